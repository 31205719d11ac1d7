/*
 * Fetches the hot posts of one circle and lists them in a RecyclerView; tapping a post opens its
 * detail screen. The circle id comes from the "weiba_id" extra and is 0 if absent. The screen uses
 * onCreateNoTitle and its own back arrow instead of a title bar, and its two views are bound by
 * ActivityInterestQuanHot_ViewBinding. initView must run before initData, because initData fills
 * the adapter that initView creates and attaches a click listener to it.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterInterestQuanHot;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子热帖子列表
 */

public class ActivityInterestQuanHot extends ThinksnsAbscractActivity {
    /**
     * Filled by the binding class, which must happen before initView runs.
     */
    @BindView(R.id.iv_back_arrow)
    ImageView iv_back_arrow;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Empty backing list given to the adapter; loaded posts replace the adapter's data through
     * setNewData rather than being added to this list.
     */
    private List<WeiboBean> list = new ArrayList<>();
    private AdapterInterestQuanHot adapterInterestQuanHot;
    private int weiba_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        initView();
        initData();
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//如果不支持状态栏变色，会默认颜色加深
                .init();
        iv_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A fresh loading dialog with empty text, shown during the request and hidden in both
        // callbacks.
        smallDialog = new SmallDialog(this, "");
        adapterInterestQuanHot = new AdapterInterestQuanHot(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapterInterestQuanHot);
        adapterInterestQuanHot.setShowEmptyView(1);
        //统计友盟
        SDKUtil.UMengClick(this, "hot_post_list");
    }

    private void initData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<>();
        // The id is sent as a form string, so 12 becomes "12".
        map.put("weiba_id", weiba_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "getHotPostList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject bean) {
                BaseResponse<List<WeiboBean>> parseJson = JsonUtil.getInstance().getDataArray(bean, WeiboBean.class);
                // Only status 1 counts as success. Any other status shows the server's message and
                // leaves the list as it was.
                if (parseJson.getStatus() == 1) {
                    List<WeiboBean> data = parseJson.getData();
                    adapterInterestQuanHot.setNewData(data);
                    adapterInterestQuanHot.setShowEmptyView(1);
                    adapterInterestQuanHot.notifyDataSetChanged();
                } else {
                    ToastUtils.showToastWithImg(ActivityInterestQuanHot.this, parseJson.getMsg(), 30);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int i, String error_msg) {
                ToastUtils.showToastWithImg(ActivityInterestQuanHot.this, "网络出错了~", 30);
                UnitSociax.hideDialog(smallDialog);
            }
        });
        //热帖子列表点击事件
        adapterInterestQuanHot.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //统计友盟
                SDKUtil.UMengSingleProperty(ActivityInterestQuanHot.this, "post_list_x", "热帖榜列表帖子");
                // Reads from the adapter's current data, which after loading is the list passed to
                // setNewData.
                WeiboBean weiboItem = (WeiboBean) adapter.getData().get(position);
                Intent intent = new Intent(ActivityInterestQuanHot.this, ActivityPostDetailVideo.class);
                intent.putExtra("weiboBean", weiboItem);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interest_quan_hot;
    }

    @Override
    public String getTitleCenter() {
        // Empty because this screen shows no title bar.
        return "" ;
    }
}
