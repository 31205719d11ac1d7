/*
 * Shows the user's circles: a header holding a horizontal strip of recently browsed circles and a
 * two-column grid of followed circles, placed above a vertical list of featured circles that have
 * follow buttons. getData posts to Weiba/getChoicestUserSubscribe, refills all three adapters,
 * toggles the header sections and rewrites the comma-separated "subscribeWeibaIds" preference from
 * the followed list. followQuan and unFollowQuan change that preference, post to the server and
 * broadcast EventBus events, and the fragment itself listens for QuanMsg to reload. initListener
 * relies on the views and adapters that initView creates, so initView must run first.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelMyQuan;
import com.dordeno.yulin.model.ModelWeibaids;
import com.dordeno.yulin.model.QuanMsg;
import com.dordeno.yulin.model.WeibaBean;
import com.dordeno.yulin.t4.adapter.AdapterMyQuanGuanzhu;
import com.dordeno.yulin.t4.adapter.AdapterMyQuanJingXuan;
import com.dordeno.yulin.t4.adapter.AdapterMyQuanLiulan;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentMyQuan extends FragmentSociax {


    /**
     * Static, so it is shared by every instance. newInstance sets it, and the "go follow" click
     * reads it to switch the pager to index 1.
     */
    public static ViewPager viewPager;

    @BindView(R.id.recyclerView3)
    RecyclerView recyclerView3;
    @BindView(R.id.empty_layout_quan)
    EmptyLayout empty_layout_quan;

    private AdapterMyQuanLiulan adapterMyQuanLiulan;
    private AdapterMyQuanGuanzhu adapterMyQuanGuanzhu;
    private AdapterMyQuanJingXuan adapterMyQuanJingXuan;

    /**
     * Gates the first load: initData loads once and clears the flag, and from then on
     * setUserVisibleHint reloads each time the fragment becomes visible.
     */
    private boolean isFirstView = true;


    /**
     * These lists are handed to the adapters when they are built; onFailure checks listGuanzhu to
     * decide whether to show the network-error state.
     */
    private List<WeibaBean> listLiulan = new ArrayList<>();
    private List<WeibaBean> listGuanzhu = new ArrayList<>();
    private List<WeibaBean> listJingxuan = new ArrayList<>();


    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private LinearLayout ll_guanzhu;
    private LinearLayout ll_liulan;
    private LinearLayout ll_top_empty;
    private LinearLayout ll_top;
    private TextView tv_goto_guanzhu;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * The arguments bundle stays empty and the pager goes into the static field instead, so the
     * most recent call sets the pager for all instances.
     */
    public static FragmentMyQuan newInstance(ViewPager viewPager) {
        Bundle args = new Bundle();
        FragmentMyQuan fragment = new FragmentMyQuan();
        fragment.setArguments(args);
        FragmentMyQuan.viewPager = viewPager;
        return fragment;
    }

    @Override
    public void initView() {
        // Registers onRefresh(QuanMsg), so any QuanMsg posted anywhere, including by this
        // fragment's own follow and unfollow handlers, triggers a reload.
        EventBus.getDefault().register(this);

        // Shows the loading state until the first response either hides it or replaces it with a
        // no-data or error state.
        empty_layout_quan.setErrorType(EmptyLayout.NETWORK_LOADING);


        // Inflated with no parent and then added as a header of the featured adapter, so the
        // browsed and followed sections scroll together with the featured list in recyclerView3.
        View inflate = inflater.inflate(R.layout.fragment_yuquan_my_header, null);

        ll_top_empty = inflate.findViewById(R.id.ll_top_empty);
        ll_top = inflate.findViewById(R.id.ll_top);
        ll_liulan = inflate.findViewById(R.id.ll_liulan);
        ll_guanzhu = inflate.findViewById(R.id.ll_guanzhu);
        tv_goto_guanzhu = inflate.findViewById(R.id.tv_goto_guanzhu);

        ll_top_empty = inflate.findViewById(R.id.ll_top_empty);
        recyclerView1 = inflate.findViewById(R.id.recyclerView1);
        recyclerView2 = inflate.findViewById(R.id.recyclerView2);

        adapterMyQuanLiulan = new AdapterMyQuanLiulan(getActivity(), listLiulan);
        adapterMyQuanLiulan.setShowEmptyView(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1.setAdapter(adapterMyQuanLiulan);

        adapterMyQuanGuanzhu = new AdapterMyQuanGuanzhu(getActivity(), listGuanzhu);
        adapterMyQuanGuanzhu.setShowEmptyView(1);
        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(adapterMyQuanGuanzhu);

        adapterMyQuanJingXuan = new AdapterMyQuanJingXuan(getActivity(), listJingxuan);
        adapterMyQuanJingXuan.setShowEmptyView(1);
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(mActivity);
        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.setAdapter(adapterMyQuanJingXuan);

        // The header has to be added after the featured adapter exists; getData toggles the
        // visibility of its sections later.
        adapterMyQuanJingXuan.addHeaderView(inflate);


        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // Pull-to-refresh only, because getData replaces all three lists from a single response
        // and sends no page parameter.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initListener() {
        empty_layout_quan.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        tv_goto_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is null when the fragment was not created through newInstance, and in
                // that case the click does nothing.
                if (viewPager != null) {
                    SDKUtil.UMengClick(getActivity(), "circle_add");
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // The first and second post slots open entry 0 or 1 of the circle's post list, so the list
        // must hold at least one or two posts for the tapped slot.
        adapterMyQuanJingXuan.setOnItemChildClickListener((adapter, view, position) -> {
            WeibaBean weibaBean = (WeibaBean) adapter.getData().get(position);
            switch (view.getId()) {
                case R.id.ll_tiezi1: {
                    Intent intent = new Intent(getActivity(), ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", (Serializable) weibaBean.getPost_list().get(0));
                    SDKUtil.UMengSingleProperty(mActivity, "post_list_x", "进圈_圈子精选帖子");
                    getActivity().startActivity(intent);
                }
                break;
                case R.id.ll_tiezi2: {
                    Intent intent = new Intent(getActivity(), ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", (Serializable) weibaBean.getPost_list().get(1));
                    SDKUtil.UMengSingleProperty(mActivity, "post_list_x", "进圈_圈子精选帖子");
                    getActivity().startActivity(intent);
                }
                break;
                // An is_customize value of 1 means the circle is already followed, so a tap
                // unfollows it. Otherwise an analytics event is recorded, split on cid 3 versus
                // any other cid, and then the circle is followed. A logged-out user is sent to the
                // login screen instead.
                case R.id.tv_guanzhu: {
                    if (Thinksns.isLogin()) {
                        if (weibaBean.getIs_customize() == 1) {
                            unFollowQuan(weibaBean.getWeiba_id(), (TextView) view, weibaBean);
                        } else {
                            if (weibaBean.getCid() == 3) {
                                SDKUtil.UMengSingleProperty(mActivity, "circle_brand_add_x", "圈子精选_关注品牌圈");
                            } else {
                                SDKUtil.UMengSingleProperty(mActivity, "circle_interest_add_x", "圈子精选_关注兴趣圈");
                            }
                            followQuan(weibaBean.getWeiba_id(), (TextView) view, weibaBean);
                        }
                    } else {
                        startActivity(new Intent(getActivity(), ActivityLogin.class));
                    }
                }
                break;
            }
        });


        // A row with cid 3 opens the brand circle detail screen and any other cid opens the
        // interest circle detail screen, passing weiba_id. The followed and browsed lists below
        // follow the same rule and differ only in their analytics label.
        adapterMyQuanJingXuan.setOnItemClickListener((adapter, view, position) -> {
            WeibaBean weibaBean = (WeibaBean) adapter.getData().get(position);
            Intent intent;
            if (weibaBean.getCid() == 3) {
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_brand_x", "圈子精选");
                intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
            } else {
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_interest_x", "圈子精选");
                intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
            }
            intent.putExtra("weiba_id", weibaBean.getWeiba_id());
            getContext().startActivity(intent);
        });

        adapterMyQuanGuanzhu.setOnItemClickListener((adapter, view, position) -> {
            WeibaBean weibaBean = (WeibaBean) adapter.getData().get(position);
            Intent intent;
            if (weibaBean.getCid() == 3) {
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_brand_x", "我关注的");
                intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
            } else {
                intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_interest_x", "我关注的");
            }
            intent.putExtra("weiba_id", weibaBean.getWeiba_id());
            getContext().startActivity(intent);
        });

        adapterMyQuanLiulan.setOnItemClickListener((adapter, view, position) -> {
            WeibaBean weibaBean = (WeibaBean) adapter.getData().get(position);
            Intent intent;
            if (weibaBean.getCid() == 3) {
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_brand_x", "最近浏览");
                intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
            } else {
                intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
                SDKUtil.UMengSingleProperty(mActivity, "circle_detail_interest_x", "最近浏览");
            }
            intent.putExtra("weiba_id", weibaBean.getWeiba_id());
            getContext().startActivity(intent);
        });
    }

    /**
     * Delivered on the main thread, so getData and the view updates it triggers run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(QuanMsg msg) {
        getData();
    }

    /**
     * Refuses when the stored id list splits into at most one piece, which keeps the last followed
     * circle from being dropped. For example, "12" splits into one piece and an empty store splits
     * into [""], which is also one piece, so both show a toast and return.
     */
    private void unFollowQuan(int weiba_id, TextView view, WeibaBean weibaBean) {
        Map<String, String> header = new HashMap<>();
        header.put("weiba_id", weiba_id + "");
        String s = PreferenceUtils.getString("subscribeWeibaIds", "");
        String[] split = s.split(",");
        if (split.length <= 1) {
            ToastUtils.showToastWithImg(getActivity(), "最少关注一个圈子~", 30);
            return;
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "cancelUserSubscribe"}, header, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The server answers with the remaining ids, and these are stored directly as the
                // new preference. The three events then notify other screens, and the QuanMsg also
                // reloads this fragment.
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelWeibaids.class);
                if (baseResponse.getStatus() == 1) {
                    ModelWeibaids modelWeibaids = (ModelWeibaids) baseResponse.getData();
                    weibaBean.setIs_customize(0);
                    PreferenceUtils.put("subscribeWeibaIds", modelWeibaids.getWeiba_ids());
                    ToastUtils.showToastWithImg(getActivity(), "取消关注成功", 10);
                    EventBus.getDefault().post(new EventQuan());
                    EventBus.getDefault().post(new QuanMsg());
                    EventBus.getDefault().post(new AllQuanMsg(weiba_id, false));
                } else {
                    ToastUtils.showToastWithImg(getActivity(), baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
            }
        });

    }

    /**
     * Caps follows at 16: a store of "1,2,...,16" splits into 16 pieces and is blocked, while an
     * empty store splits into [""], one piece, and passes.
     */
    private void followQuan(int weiba_id, TextView view, WeibaBean weibaBean) {
        String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");
        String[] split = subscribeWeibaIds.split(",");
        if (split.length >= 16) {
            ToastUtils.showToastWithImg(getActivity(), "最多只能选择16个", 20);
            return;
        }
        // When logged in, the full desired id list is sent to setUserSubscribe. When logged out,
        // only the local preference changes, and the QuanMsg makes getData send it as
        // customize_ids.
        if (Thinksns.isLogin()) {
            Map<String, String> map = new HashMap<>();
            // If the stored list already holds the id, the list is sent unchanged.
            // Otherwise the id is appended, and an empty store sends just the id.
            if (Arrays.asList(split).contains(weiba_id + "")) {
                map.put("weiba_ids", subscribeWeibaIds);
            } else {
                if (NullUtil.isStringEmpty(subscribeWeibaIds)) {
                    map.put("weiba_ids", weiba_id + "");
                } else {
                    map.put("weiba_ids", subscribeWeibaIds + "," + weiba_id);
                }
            }

            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "setUserSubscribe"}, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    if (baseResponse.getStatus() == 1) {
                        // The stored value puts the new id first, so "5,7" with id 9 becomes
                        // "9,5,7", while the request had appended it. The next getData rewrites
                        // the preference from the server's followed list in either case.
                        weibaBean.setIs_customize(1);
                        ToastUtils.showToastWithImg(getActivity(), "关注成功", 10);
                        if (NullUtil.isStringEmpty(subscribeWeibaIds)) {
                            PreferenceUtils.put("subscribeWeibaIds", weiba_id + "");
                        } else {
                            PreferenceUtils.put("subscribeWeibaIds", weiba_id + "," + subscribeWeibaIds);
                        }
                        EventBus.getDefault().post(new EventQuan());
                        EventBus.getDefault().post(new QuanMsg());
                        EventBus.getDefault().post(new AllQuanMsg(weiba_id, true));

                    } else {
                        ToastUtils.showToastWithImg(getActivity(), baseResponse.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
                }
            });

        } else {
            // Appends locally, so "5,7" with id 9 becomes "5,7,9", and an empty store becomes just
            // "9".
            if (NullUtil.isStringEmpty(subscribeWeibaIds)) {
                PreferenceUtils.put("subscribeWeibaIds", weiba_id + "");
            } else {
                PreferenceUtils.put("subscribeWeibaIds", subscribeWeibaIds + "," + weiba_id);
            }
            EventBus.getDefault().post(new QuanMsg());
        }

    }


    @Override
    public void initIntentData() {

    }

    @Override
    public void initData() {
        // Only the first call loads; after that, setUserVisibleHint takes over reloading.
        if (isFirstView) {
            getData();
            isFirstView = false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible after its first load. Before that first
        // load, initData handles it.
        if (!isFirstView && isVisibleToUser) {
            getData();
        }

    }

    /**
     * When logged out, the locally stored ids are sent as customize_ids so the followed section
     * reflects the local selection. When logged in, no parameters are sent.
     */
    private void getData() {
        Map<String, String> header = new HashMap<>();
        if (!Thinksns.isLogin()) {
            header.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));

        }

        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "getChoicestUserSubscribe"},
                header, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Stops the refresh spinner before the status is checked, so it ends on
                        // both the success and the error status.
                        smartRefreshLayout.finishRefresh();
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelMyQuan.class);
                        if (baseResponse.getStatus() == 1) {
                            ModelMyQuan modelMyQuan = (ModelMyQuan) baseResponse.getData();
                            // With an empty followed list, the empty prompt shows and the followed
                            // grid hides; the browsed strip hides when the browse list is empty.
                            ll_top_empty.setVisibility(NullUtil.isListEmpty(modelMyQuan.getMy_subscribe()) ? View.VISIBLE : View.GONE);
                            ll_guanzhu.setVisibility(NullUtil.isListEmpty(modelMyQuan.getMy_subscribe()) ? View.GONE : View.VISIBLE);
                            ll_liulan.setVisibility(NullUtil.isListEmpty(modelMyQuan.getBrowse()) ? View.GONE : View.VISIBLE);
                            adapterMyQuanGuanzhu.replaceData(modelMyQuan.getMy_subscribe());
                            adapterMyQuanLiulan.replaceData(modelMyQuan.getBrowse());
                            adapterMyQuanJingXuan.replaceData(modelMyQuan.getChoicest());
                            empty_layout_quan.setErrorType(EmptyLayout.HIDE_LAYOUT);

                            // Rebuilds the preference from the server's followed list: ids 3 and 8
                            // give "3,8," and the last character is trimmed to "3,8". When the
                            // list is empty, the stored value is left as it was.
                            if (modelMyQuan.getMy_subscribe().size() > 0) {
                                String weibaIds = "";
                                for (int i = 0; i < modelMyQuan.getMy_subscribe().size(); i++) {
                                    weibaIds += modelMyQuan.getMy_subscribe().get(i).getWeiba_id() + ",";
                                }
                                PreferenceUtils.put("subscribeWeibaIds", NullUtil.isStringEmpty(weibaIds) ? weibaIds : weibaIds.substring(0, weibaIds.length() - 1));
                            }


                        } else {
                            // A non-success status replaces the content with the no-data state and
                            // shows the server's message.
                            empty_layout_quan.setErrorType(EmptyLayout.NODATA);
                            empty_layout_quan.setErrorImag(R.drawable.img_no_weibo);
                            empty_layout_quan.setNoDataContent("暂无数据~");
                            ToastUtils.showToastWithImg(getActivity(), baseResponse.getMsg(), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        smartRefreshLayout.finishRefresh();
                        // On a network failure, the error state appears only when listGuanzhu is
                        // empty; otherwise whatever is on screen stays.
                        if (NullUtil.isListEmpty(listGuanzhu)) {
                            empty_layout_quan.setErrorType(EmptyLayout.NETWORK_ERROR);
                            empty_layout_quan.setErrorImag(R.drawable.img_no_network);
                        }

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yuquan_my;
    }

    /**
     * Public entry for callers outside the fragment to reload everything.
     */
    public void onRefresh() {
        getData();
    }

    /**
     * Starts the refresh layout's own refresh animation, which fires the listener registered in
     * initView and so calls getData.
     */
    public void scrollToTopAndRefresh() {
        smartRefreshLayout.autoRefresh();
    }

}
