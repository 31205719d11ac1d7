/*
 * Shows a ranking list of users fetched by a POST to GET_ALL_SORTLIST, with the rank type taken
 * from the fragment arguments. newInstance stores the type, initIntentData reads it back, and
 * initView hands it to AdapterVipRankList, so the arguments must be read before the view is built.
 * initData fills the adapter, and loadFinish ends the loading state. Pull-to-refresh resets the
 * page counter and reloads. One successful load sets mNoMoreData, so later load-more calls return
 * at once until the next refresh.
 */
package com.dordeno.yulin.t4.android.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.t4.adapter.AdapterVipRankList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 排行榜列表
 */



public class FragmentVipRankList extends FragmentSociax implements RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * Set after each successful response, so this list loads at most one batch per refresh;
     * toRefresh clears it.
     */
    private boolean mNoMoreData = false;

    /**
     * Rank type sent to the server and passed to the adapter; stays 0 when no arguments are set.
     */
    private int type;

    private AdapterVipRankList adapterVipRankList;

    private List<UserInfoBean> list = new ArrayList<>();
    /**
     * Only decides whether to clear the adapter, where 1 means the next success replaces the list;
     * it is not sent with the request.
     */
    private int page = 1;

    /**
     * Stores type in the arguments Bundle under "type", the same key initIntentData reads.
     */
    public static FragmentVipRankList newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentVipRankList fragment = new FragmentVipRankList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        rlm_recycler_view.setAutoLoadMorePageCount(20);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        // The adapter gets the shared list and type, so type must already be set by initIntentData
        // at this point.
        adapterVipRankList = new AdapterVipRankList(getContext(), rlm_recycler_view, list, type);
        rlm_recycler_view.setAdapter(adapterVipRankList);
        //支持向下拉刷新
        adapterVipRankList.setCanPullToRefresh();
        //刷新监听
        adapterVipRankList.setOnRefreshListener(this);
        adapterVipRankList.setOnItemClickListener(this);
    }

    @Override
    public void initIntentData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
        }
    }

    @Override
    public void initListener() {
        // Opens ActivityUserInfo for the tapped user, passing its uid under "uid"; this is
        // registered on the same adapter after initView has registered this fragment.
        adapterVipRankList.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                UserInfoBean bean = (UserInfoBean) object;
                Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                intent.putExtra("uid", bean.getUid());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");

        OKhttpUtils.getInstance().doPost(getContext(), InterfaceUrl.GET_ALL_SORTLIST, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                // Stops the refresh animation and removes the loading footer before the result is
                // checked, so both success and error bodies end the spinner.
                loadFinish();

                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<UserInfoBean> beans = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class).getData();
                    // On the first page the old rows are cleared before appending, so a refresh
                    // replaces the list rather than adding to it.
                    if (page == 1) {
                        adapterVipRankList.clear();
                    }
                    page++;
                    //数据
                    adapterVipRankList.addData(beans);
                    adapterVipRankList.addFooter(7);
                    // The request carries no page number, so every response is treated as
                    // complete: footer 7 is shown and further load-more requests are blocked.
                    mNoMoreData = true;
                } else {
                    // Shows the server's message, or the default text when the response has none.
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(getContext(), "网络异常，请检查网络设置", 30);
                loadFinish();
            }
        });
    }

    @Override
    public void toRefresh() {
        // Removes footer 7 from the last load and resets the flags, so initData starts again at
        // page 1 and clears the old rows.
        if (adapterVipRankList != null) {
            adapterVipRankList.removeFooter(7);
        }
        mNoMoreData = false;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Returns once all data is loaded; otherwise footer 5 shows while the request runs, and
        // loadFinish removes it.
        if (mNoMoreData) {
            return;
        }
        if (adapterVipRankList != null) {
            adapterVipRankList.addFooter(5);
        }
        initData();
    }

    @Override
    public void onItemClick(View view, Object object) {
        UserInfoBean bean = (UserInfoBean) object;
        Intent intent = new Intent();
        intent.putExtra("userInfo", bean);


    }

    /**
     * Shared by the success and failure paths: stops pull-to-refresh, removes footer 5 and tells
     * the recycler view that loading more has ended.
     */
    private void loadFinish() {
        if (adapterVipRankList != null) {
            adapterVipRankList.onRefreshFinished();
            adapterVipRankList.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip_rank_list;
    }
}
