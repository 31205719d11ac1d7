/*
 * Lists the users the account has blocked, in a pull-to-refresh recycler that loads more pages as
 * the list scrolls. initData posts the "User/shieldUserLists" request for page mPage, 10 items per
 * page. On success it clears the adapter for page 1, appends the items and advances mPage; a short
 * page shows the end footer and sets mNoMoreData. toRefresh resets the page and the flag before
 * fetching, and onLoadMore fetches only while more data may exist. loadFinish stops the indicators
 * after every response, and tapping a row opens ActivityUserInfo for that user's uid.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterShieldUser;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShieldUser extends ThinksnsAbscractActivity implements RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private EmptyLayout empty_shield_user;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * Set once a page returns fewer than 10 items, so onLoadMore stops requesting; only toRefresh
     * clears it.
     */
    private boolean mNoMoreData = false;
    private AdapterShieldUser mAdapter;
    private List<UserInfoBean> list = new ArrayList<>();
    /**
     * One-based number of the next page to request; it only grows after a response with status 1,
     * so a failed request asks for the same page again.
     */
    private int mPage = 1;

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)   //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();

        // initView must run first, because the response handler in initData uses mAdapter and
        // empty_shield_user.
        initView();
        initData();
    }

    private void initView() {
        empty_shield_user = (EmptyLayout) findViewById(R.id.empty_shield_user);
        empty_shield_user.showTvNoData("您还没有屏蔽的用户哦〜");
        empty_shield_user.setErrorImag(R.drawable.img_no_shiled_user);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        rlm_recycler_view.setLayoutManager(new WrapContentLinearLayoutManager(ActivityShieldUser.this));
        rlm_recycler_view.setHasFixedSize(true);
        mAdapter = new AdapterShieldUser(this, rlm_recycler_view, list);
        rlm_recycler_view.setAdapter(mAdapter);
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // Each time a row reports a cancelled block, the empty layout is switched to its no-data
        // state.
        mAdapter.setOnDeleteShidleUser(new AdapterShieldUser.OnDeleteShidleUser() {
            @Override
            public void cancelShield(UserInfoBean userInfoBean) {
                empty_shield_user.setErrorType(EmptyLayout.NODATA);
            }
        });
        rlm_recycler_view.setLoadMoreListener(this);
    }


    /**
     * 获取屏蔽列表
     */
    private void initData() {
        Map<String, String> mapparams = new HashMap<>();
        mapparams.put("page", String.valueOf(mPage));
        mapparams.put("count", "10");
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "shieldUserLists"}, mapparams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                // Called before the status check, so the refresh and load-more indicators stop
                // even when the server reports an error.
                loadFinish();
                BaseResponse<List<UserInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(json, UserInfoBean.class);
                if (baseResponse.getStatus() == 1) {
                    List<UserInfoBean> listBean = baseResponse.getData();
                    // Page 1 means a first load or a refresh, so the old rows are dropped before
                    // the new ones are added.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mAdapter.addData(listBean);
                    if (NullUtil.isListEmpty(mAdapter.getData())) {
                        empty_shield_user.setErrorType(EmptyLayout.NODATA);
                    }
                    mPage++;
                    // Example: a page of 7 users gives 7 < 10, so the end footer is shown and
                    // loading stops; a full page of 10 keeps loading enabled, and the next request
                    // may return 0 items before it stops.
                    if (listBean.size() < 10) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                loadFinish();
            }
        });
    }

    @Override
    public void toRefresh() {
        // Drops the end footer left by an earlier short page, because the refreshed list may have
        // more pages.
        if (mAdapter != null) mAdapter.removeFooter(7);
        mNoMoreData = false;
        mPage = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) {
            return;
        }
        // Footer 5 marks loading in progress; loadFinish removes it when the response arrives.
        if (mAdapter != null)
            mAdapter.addFooter(5);
        initData();
    }

    @Override
    public void onItemClick(View view, Object tag) {
        // The adapter's tag must be a UserInfoBean; any other tag type throws ClassCastException
        // here.
        UserInfoBean listBean = (UserInfoBean) tag;
        Intent intent = new Intent(this, ActivityUserInfo.class);
        intent.putExtra("uid", listBean.getUid());
        startActivity(intent);
    }

    /**
     * Shared by the success and failure paths, so the pull-to-refresh state, loading footer and
     * load-more lock are all released whatever the outcome.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shield_user;
    }

    @Override
    public String getTitleCenter() {
        return "屏蔽设置";
    }
}
