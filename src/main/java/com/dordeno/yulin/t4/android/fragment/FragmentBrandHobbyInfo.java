/*
 * Shows a summary of one circle (weiba), chosen by the id passed to newInstance, as a page inside
 * a header view pager. newInstance stores the id in the fragment arguments, initIntentData copies
 * it into weiba_id, and initData posts it to the Weiba/weiba endpoint. From the reply it fills the
 * cover image, name, hot index and intro. getScrollableView gives the header pager this page's
 * ScrollView so the two can scroll together.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanInfo;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentBrandHobbyInfo extends HeaderViewPagerFragment{
    @BindView(R.id.sv_hobby_info)
    ScrollView sv_hobby_info;
    @BindView(R.id.rl_admin_info)
    RelativeLayout rl_admin_info;
    @BindView(R.id.rl_quanzhu_info)
    RelativeLayout rl_quanzhu_info;
    @BindView(R.id.rl_contribution)
    RelativeLayout rl_contribution;
    @BindView(R.id.iv_yuquan_cover)
    SimpleDraweeView iv_yuquan_cover;
    @BindView(R.id.tv_yuquan_name)
    TextView tv_yuquan_name;
    @BindView(R.id.tv_quan_hot_count)
    TextView tv_quan_hot_count;
    @BindView(R.id.tv_yuquan_desc)
    TextView tv_yuquan_desc;
    @BindView(R.id.iv_user_head)
    SimpleDraweeView iv_user_head;  //圈主头像
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;  //圈主名称
    @BindView(R.id.iv_user_level)
    ImageView iv_user_level;
    @BindView(R.id.tv_fans_count)
    TextView tv_fans_count;
    @BindView(R.id.tv_weibo_count)
    TextView tv_weibo_count;
    @BindView(R.id.tv_all_contribution)
    TextView tv_all_contribution;
    @BindView(R.id.tv_name_1)
    TextView tv_name_1;
    @BindView(R.id.tv_name_2)
    TextView tv_name_2;
    @BindView(R.id.tv_name_3)
    TextView tv_name_3;
    @BindView(R.id.tv_active_value_1)
    TextView tv_active_value_1;
    @BindView(R.id.tv_active_value_2)
    TextView tv_active_value_2;
    @BindView(R.id.tv_active_value_3)
    TextView tv_active_value_3;
    @BindView(R.id.iv_head_1)
    ImageView iv_head_1;
    @BindView(R.id.iv_head_2)
    ImageView iv_head_2;
    @BindView(R.id.iv_head_3)
    ImageView iv_head_3;
    @BindView(R.id.top_margin)
    View top_margin;

    @BindView(R.id.rl_admins)
    View rl_admins;
    @BindView(R.id.gv_yuquan_admin)
    GridViewNoScroll gv_yuquan_admin;


    /**
     * Stays 0 until initIntentData copies it from the arguments; initData sends whatever value it
     * holds at that moment.
     */
    private int weiba_id;    //圈子id


    /**
     * The id travels in the arguments Bundle under the key "weiba_id", and initIntentData reads it
     * back with the same key, so the two keys must stay equal.
     */
    public static FragmentBrandHobbyInfo newInstance(int weiba_id) {
        FragmentBrandHobbyInfo fragmentBrandHobbyInfo = new FragmentBrandHobbyInfo();
        Bundle bundle = new Bundle();
        bundle.putInt("weiba_id", weiba_id);
        fragmentBrandHobbyInfo.setArguments(bundle);
        return fragmentBrandHobbyInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_quan_info;
    }

    @Override
    public void initIntentData() {
        // getArguments() is null for an instance created without arguments, so the fragment has to
        // be built through newInstance.
        weiba_id = getArguments().getInt("weiba_id");
    }


    @Override
    public void initView() {
        // The spacer is visible only when the host activity is ActivityBrandQuanInfo; under any
        // other host it is GONE and takes no space.
        top_margin.setVisibility(mActivity instanceof ActivityBrandQuanInfo ?View.VISIBLE:View.GONE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        Map<String, String> param = new HashMap<>();
        // The id is sent as a decimal string, so 42 becomes "42".
        param.put("weiba_id", weiba_id+"");
        OKhttpUtils.getInstance().doPost(mActivity,new String[]{"Weiba","weiba"},param,new JsonResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reply that JsonUtil does not judge successful changes nothing on screen, just
                // like a failed request.
                if(JsonUtil.getInstance().isSuccess(response)){
                    BaseResponse<ModelWeiba> baseResponse = JsonUtil.getInstance().getDataObject(response,ModelWeiba.class);
                    ModelWeiba weiba = baseResponse.getData();
                    // With no data object the views keep whatever the layout gave them.
                    if(weiba==null){
                        return;
                    }
                    // default_yulin is passed as the fallback image for the logo.
                    FrescoUtils.getInstance().setImageUri(iv_yuquan_cover,weiba.getLogo(),R.drawable.default_yulin);
                    tv_yuquan_name.setText(weiba.getWeiba_name());
                    // The hot index goes through UnitSociax.getWanString before display instead of
                    // being shown as the raw number.
                    tv_quan_hot_count.setText(UnitSociax.getWanString(weiba.getHot_index()));
                    tv_yuquan_desc.setText(weiba.getIntro());
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });
    }


    @Override
    public View getScrollableView() {
        // Tells the header pager which view scrolls for this page; it is null until the views are
        // bound.
        return sv_hobby_info;
    }
}
