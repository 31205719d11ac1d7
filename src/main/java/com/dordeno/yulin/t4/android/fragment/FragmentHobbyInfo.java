/*
 * Shows the info page for one group identified by weiba_id. The id comes from the fragment
 * arguments, and one POST to the Weiba/hobbyInfo endpoint returns a YuQuanBean. The success
 * callback fills the cover, name, post count and intro, then the main admin block, either the
 * manager grid or an apply link, the top-three contribution rows, and whether the index entry is
 * visible. Click listeners built in that callback capture the parsed bean and open profile,
 * ranking or web pages. initIntentData must run before initData and initListener, because both
 * read weiba_id.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaTopBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanPeople;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanInfo;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanContributionList;
import com.dordeno.yulin.t4.android.yuquan.ActivityQuanZhiShu;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:圈子信息
 */

public class FragmentHobbyInfo extends HeaderViewPagerFragment {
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
    @BindView(R.id.tv_quan_post_count)
    TextView tv_quan_post_count;
    @BindView(R.id.tv_yuquan_desc)
    TextView tv_yuquan_desc;
    @BindView(R.id.iv_user_head)
    SimpleDraweeView iv_user_head;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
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
    @BindView(R.id.ll_quan_zhishu)
    LinearLayout ll_quan_zhishu;
    @BindView(R.id.ll_shenqing_quanzhu)
    LinearLayout ll_shenqing_quanzhu;
    @BindView(R.id.ll_admins_shenqing)
    LinearLayout ll_admins_shenqing;
    /**
     * Group id taken from the arguments; it is sent as a request field and passed as an extra to
     * the contribution-list and index screens.
     */
    private int weiba_id;

    /**
     * Stores the id in the argument Bundle under "weiba_id", the same key initIntentData reads, so
     * the value travels with the fragment's arguments rather than only in a field.
     */
    public static FragmentHobbyInfo newInstance(int weiba_id) {
        FragmentHobbyInfo fragmentHobbyInfo = new FragmentHobbyInfo();
        Bundle bundle = new Bundle();
        bundle.putInt("weiba_id", weiba_id);
        fragmentHobbyInfo.setArguments(bundle);
        return fragmentHobbyInfo;
    }

    @Override
    public void initIntentData() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment not created through
        // newInstance requests group 0.
        weiba_id = getArguments().getInt("weiba_id");
    }

    @Override
    public void initView() {
        // The spacer appears only when the host activity is ActivityInterestQuanInfo; under any
        // other host it takes no space.
        top_margin.setVisibility(mActivity instanceof ActivityInterestQuanInfo ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        // POST fields are strings: the int id is turned into text by concatenation (12 becomes
        // "12"), and the province comes from PrefUtils.
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
        params.put("province_name", PrefUtils.getCurrentProvince());
        // The endpoint is named by the two strings; the reply arrives in the handler below, which
        // is the only place the bound views are filled.
        OKhttpUtils.getInstance().doPost(mActivity,
                new String[]{"Weiba", "hobbyInfo"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject jsonObject) {
                        // Only a reply that JsonUtil reports as successful is rendered; any other
                        // reply leaves the views unchanged.
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // Declared final so every listener created below can capture it; a
                            // click always reads from this parsed object, not from later data.
                            final YuQuanBean yuQuanBean = JsonUtil.getInstance().getDataObject(jsonObject, YuQuanBean.class).getData();
                            if (yuQuanBean == null)
                                return;
                            FrescoUtils.getInstance().setImageUri(iv_yuquan_cover, yuQuanBean.getWeiba().getAvatar_big(), R.drawable.default_yulin);
                            tv_yuquan_name.setText(yuQuanBean.getWeiba().getWeiba_name());
                            // The thread count arrives as a string, is parsed to a long, and is
                            // then formatted by getWanString for display.
                            tv_quan_post_count.setText(UnitSociax.getWanString(UnitSociax.stringParseLong(yuQuanBean.getWeiba().getThread_count())));
                            tv_yuquan_desc.setText(yuQuanBean.getWeiba().getIntro());
                            // The admin block is shown only when admin info is present; when it is
                            // absent the whole block is hidden and rl_quanzhu_info gets no click
                            // listener.
                            if (yuQuanBean.getAdmin_user_info() != null) {
                                rl_admin_info.setVisibility(View.VISIBLE);
                                FrescoUtils.getInstance().setImageUri(iv_user_head, yuQuanBean.getAdmin_user_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
                                // The drawable name is built from the level value, so level 3
                                // gives "icon_level3", and it is resolved to a resource id at
                                // runtime; the icon depends on a drawable with exactly that name.
                                iv_user_level.setImageResource(UnitSociax.getResId(mActivity, "icon_level" + yuQuanBean.getAdmin_user_info().getLevel().getLevel(), "drawable"));
                                tv_user_name.setText(yuQuanBean.getAdmin_user_info().getUname());
                                // Counts are filled only when user_data is present, otherwise the
                                // text views keep their layout text; each count is a fixed label
                                // followed by the getWanString form of the number.
                                if (yuQuanBean.getAdmin_user_info().getUser_data() != null) {
                                    tv_fans_count.setText("粉丝数 " + UnitSociax.getWanString(yuQuanBean.getAdmin_user_info().getUser_data().getFollower_count()));
                                    tv_weibo_count.setText("帖子数 " + UnitSociax.getWanString(yuQuanBean.getAdmin_user_info().getUser_data().getWeibo_count()));
                                }
                                rl_quanzhu_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reports the "circle_manager_x" event with the group name
                                        // through SDKUtil, then opens the admin's profile by uid.
                                        SDKUtil.UMengSingleProperty(mActivity, "circle_manager_x", yuQuanBean.getWeiba().getWeiba_name());
                                        Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                                        intent.putExtra("uid", yuQuanBean.getAdmin_user_info().getUid());
                                        startActivity(intent);

                                    }
                                });
                            } else {
                                rl_admin_info.setVisibility(View.GONE);
                            }
                            //判断是否有吧务
                            if (NullUtil.isListEmpty(yuQuanBean.getAdmin_user_manage())) {
                                // When NullUtil reports the manager list empty, the grid is hidden
                                // and the apply entry is shown in its place.
                                rl_admins.setVisibility(View.GONE);
                                ll_admins_shenqing.setVisibility(View.VISIBLE);
                                ll_shenqing_quanzhu.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The first entry of the site_url string array supplies
                                        // the host, and the apply page path is appended to it; the
                                        // "token_url" type extra goes to WebViewActivity with the
                                        // URL.
                                        String[] siteUrls = mActivity.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("type", "token_url");
                                        intent.putExtra("url", "http://" + siteUrls[0] + "/index.php?app=wap&mod=WeibaApply");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                rl_admins.setVisibility(View.VISIBLE);
                                // The adapter and the item listener use the same manager list, so
                                // a grid position indexes straight into it to find the uid.
                                AdapterYuQuanPeople adapterYuQuanPeople = new AdapterYuQuanPeople(getContext(), yuQuanBean.getAdmin_user_manage());
                                gv_yuquan_admin.setAdapter(adapterYuQuanPeople);
                                gv_yuquan_admin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                                        intent.putExtra("uid", yuQuanBean.getAdmin_user_manage().get(position).getUid());
                                        startActivity(intent);
                                    }
                                });
                            }
                            // The block needs at least three entries: with none, one or two it is
                            // hidden, and with, say, five entries only indices 0, 1 and 2 are
                            // shown and the rest are ignored, which keeps the fixed get(0..2)
                            // calls below in range.
                            if (NullUtil.isListEmpty(yuQuanBean.getWeiba_count_contribution()) || yuQuanBean.getWeiba_count_contribution().size() < 3) {
                                rl_contribution.setVisibility(View.GONE);
                            } else {
                                rl_contribution.setVisibility(View.VISIBLE);
                                tv_name_1.setText(yuQuanBean.getWeiba_count_contribution().get(0).getUser_info().getUname());
                                tv_name_2.setText(yuQuanBean.getWeiba_count_contribution().get(1).getUser_info().getUname());
                                tv_name_3.setText(yuQuanBean.getWeiba_count_contribution().get(2).getUser_info().getUname());
                                // Each value line is a fixed label followed by count_sum exactly
                                // as returned, with no number formatting.
                                tv_active_value_1.setText("贡献值 " + yuQuanBean.getWeiba_count_contribution().get(0).getCount_sum());
                                tv_active_value_2.setText("贡献值 " + yuQuanBean.getWeiba_count_contribution().get(1).getCount_sum());
                                tv_active_value_3.setText("贡献值 " + yuQuanBean.getWeiba_count_contribution().get(2).getCount_sum());
                                // These avatars are loaded through GlideUtils with circular
                                // cropping, unlike the Fresco-loaded cover and admin head, and
                                // they fall back to default_user.
                                GlideUtils.getInstance().glideLoadWithCircle(mActivity, yuQuanBean.getWeiba_count_contribution().get(0).getUser_info().getAvatar().getAvatar_middle(), iv_head_1, com.dordeno.tschat.R.drawable.default_user);
                                GlideUtils.getInstance().glideLoadWithCircle(mActivity, yuQuanBean.getWeiba_count_contribution().get(1).getUser_info().getAvatar().getAvatar_middle(), iv_head_2, com.dordeno.tschat.R.drawable.default_user);
                                GlideUtils.getInstance().glideLoadWithCircle(mActivity, yuQuanBean.getWeiba_count_contribution().get(2).getUser_info().getAvatar().getAvatar_middle(), iv_head_3, com.dordeno.tschat.R.drawable.default_user);
                                // Each of the three heads reports the same event and then opens
                                // the profile of the entry at its own index; the three listeners
                                // differ only in that index.
                                iv_head_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity, "user_space_x","贡献榜头像");
                                        Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                                        intent.putExtra("uid", yuQuanBean.getWeiba_count_contribution().get(0).getUser_info().getUid());
                                        mActivity.startActivity(intent);
                                    }
                                });
                                iv_head_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity, "user_space_x","贡献榜头像");
                                        Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                                        intent.putExtra("uid", yuQuanBean.getWeiba_count_contribution().get(1).getUser_info().getUid());
                                        mActivity.startActivity(intent);
                                    }
                                });
                                iv_head_3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity, "user_space_x","贡献榜头像");
                                        Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                                        intent.putExtra("uid", yuQuanBean.getWeiba_count_contribution().get(2).getUser_info().getUid());
                                        mActivity.startActivity(intent);
                                    }
                                });
                                // Opens the full ranking for this group after reporting the event,
                                // passing only weiba_id as the extra.
                                tv_all_contribution.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SDKUtil.UMengSingleProperty(mActivity, "circle_rankinglist_x", yuQuanBean.getWeiba().getWeiba_name());
                                        Intent intent = new Intent(mActivity, ActivityQuanContributionList.class);
                                        intent.putExtra("weiba_id", weiba_id);
                                        startActivity(intent);
                                    }
                                });
                            }
                            //区圈指数是否展示
                            ll_quan_zhishu.setVisibility(yuQuanBean.getIs_show_index() == 1 ? View.VISIBLE : View.GONE);
                        }
                    }

                    // Request failures do nothing, so the views keep whatever they showed before.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {

                    }
                });
    }

    @Override
    public void initListener() {
        // Set here rather than in the reply handler, so the click works whether or not the request
        // succeeds; the reply decides only visibility, shown when is_show_index equals 1.
        ll_quan_zhishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mActivity, ActivityQuanZhiShu.class);
                it.putExtra("weiba_id", weiba_id);
                startActivity(it);
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Returns the ScrollView as this fragment's scrollable view for HeaderViewPagerFragment.
        return sv_hobby_info;
    }

    @Override
    public int getLayoutId() {
        // Layout id handed to the base class; the layout must contain every id that
        // FragmentHobbyInfo_ViewBinding requires.
        return R.layout.fragment_hobby_info;
    }



}
