/*
 * Shows a paged list of team members of one type, fetched 20 at a time from the team-list
 * endpoint. The shared page counter holds the next page to request and moves forward only after a
 * reply for the current page is handled. Pull-to-refresh resets it to 1 and clears the list when
 * that reply arrives. Scrolling to the end loads the next page until a short page sets
 * mNoMoreData. Tapping a member opens that user's profile.
 */
package com.dordeno.yulin.t4.android.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.t4.adapter.AdapterMyTeamVip;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的VIP - 我的团队
 */

public class FragmentMyTeamVip extends FragmentSociax implements RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private AdapterMyTeamVip adapterMyTeamVip;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * Read from the fragment arguments, then passed both to the adapter and to every request.
     */
    private int type;
    /**
     * Set once a page returns fewer than 20 members or none, which stops onLoadMore; toRefresh
     * clears it.
     */
    private boolean mNoMoreData = false;
    private List<UserInfoBean> list = new ArrayList<>();
    private int page = 1;
    private TextView tv_people_num;

    public static FragmentMyTeamVip newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentMyTeamVip fragmentMyTeamVip = new FragmentMyTeamVip();
        fragmentMyTeamVip.setArguments(bundle);
        return fragmentMyTeamVip;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_team_vip;
    }

    @Override
    public void initView() {
        tv_people_num = (TextView) findViewById(R.id.tv_people_num);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // Matches the page size of 20 sent as "limit" in initData.
        rlm_recycler_view.setAutoLoadMorePageCount(20);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        rlm_recycler_view.setLayoutManager(layoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        // type must already have been read from the arguments by initIntentData, otherwise the
        // adapter receives 0.
        adapterMyTeamVip = new AdapterMyTeamVip(getContext(), rlm_recycler_view, list, type);
        rlm_recycler_view.setAdapter(adapterMyTeamVip);
        adapterMyTeamVip.setCanPullToRefresh();
        adapterMyTeamVip.setOnRefreshListener(this);
        adapterMyTeamVip.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);
    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public void initListener() {
        adapterMyTeamVip.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                // Items are UserInfoBean objects, and the uid extra tells the profile screen which
                // user to show.
                UserInfoBean um = (UserInfoBean) o;
                Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                intent.putExtra("uid", um.getUid());
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("limit", "20");
        params.put("type", type + "");
        final int requestPage = page;
        OKhttpUtils.getInstance().doPost(getContext(), InterfaceUrl.GET_MY_TEAM_LISTS, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, JSONObject jsonObject) {
                // A response for a page other than the current one is out of date and is dropped.
                if (requestPage != page) {
                    return;
                }
                // Runs on every success for the current page, so refresh and load-more indicators
                // stop even when the reply reports an error.
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    try {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        List<UserInfoBean> userInfoBeanList = JsonUtil.getInstance().getDataArrayByName(jsonObject1, "user_lists", UserInfoBean.class);
                        // A reply for page 1 sets the header and clears old rows before adding new
                        // ones, so a refresh replaces the list: a count of 35 shows "total users:
                        // 35 people", and 0 shows nothing.
                        if (page == 1) {
                            int count = jsonObject1.optInt("count");
                            if (count == 0) {
                                tv_people_num.setText("");
                            } else {
                                tv_people_num.setText("共计用户：" + count + "人");
                            }
                            adapterMyTeamVip.clear();
                        }
                        // Advanced only here, so after a failure the next attempt asks for the
                        // same page again.
                        page++;
                        adapterMyTeamVip.addData(userInfoBeanList);
                        // A short page ends loading: 13 members means fewer than 20, so footer 7
                        // is added and mNoMoreData is set.
                        if (userInfoBeanList == null || (userInfoBeanList != null && userInfoBeanList.size() < 20)) {
                            adapterMyTeamVip.addFooter(7);
                            mNoMoreData = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtils.showToastWithImg(getContext(), "网络异常，请检查网络设置", 30);
                loadFinish();
            }
        });
    }

    @Override
    public void toRefresh() {
        if (adapterMyTeamVip != null) {
            // Removes the footer 7 that a short page added, so loading can start again from page
            // 1.
            adapterMyTeamVip.removeFooter(7);
        }
        //重置加载更多标示
        mNoMoreData = false;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Once a short page has arrived, no further requests are made until a refresh.
        if (mNoMoreData) {return;}
        if (adapterMyTeamVip != null) {
            // Footer 5 is shown while the page loads and is removed again in loadFinish.
            adapterMyTeamVip.addFooter(5);
        }
        initData();
    }

    @Override
    public void onItemClick(View view, Object o) {
        UserInfoBean userInfo = (UserInfoBean) o;
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfo);
    }

    /**
     * Shared by success and failure: ends the pull-to-refresh state, removes the loading footer
     * and tells the recycler view that loading has finished.
     */
    private void loadFinish() {
        if (adapterMyTeamVip != null) {
            adapterMyTeamVip.onRefreshFinished();
            adapterMyTeamVip.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }
}
