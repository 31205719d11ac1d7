/*
 * Shows the user's live trailers as a paged list, with pull-to-refresh, load-more and a button
 * that opens the trailer setup screen. onCreate builds the views, loads page 1 behind a dialog,
 * registers a broadcast receiver and then wires the listeners. Refresh, load-more and a resume
 * after an update broadcast all go through bindData. On page 1 bindData clears the adapter, then
 * it appends the page, and it marks the list finished when a page comes back short. Each
 * successful response also carries post_status, which styles the button and decides where a tapped
 * trailer opens.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.t4.adapter.AdapterMyLiveTrailerList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的直播预告列表
 */
public class ActivityMyLiveTrailerList extends ThinksnsAbscractActivity implements View.OnClickListener, RecyclerViewBaseAdapter.OnRefreshListener
        , RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterMyLiveTrailerList mAdapter;
    /**
     * page is 1-based and is advanced before each load-more request; count is the page size, and a
     * page that returns fewer than count items ends paging.
     */
    private int page = 1, count = 10;

    /**
     * Handed to the adapter at construction; this class never changes it directly, and all
     * clearing and appending goes through mAdapter.
     */
    private List<TrailerBean> allTrailerList = new ArrayList<>();
    // 是否数据全部加载完毕
    private boolean mNoMoreData = false;

    /**
     * Read from every successful response in setBtnPublish; onItemClick uses it only for trailers
     * whose live_status is 2.
     */
    private int post_status;

    private TextView tv_finish;

    private BroadcastReceiver updateReceiver;
    // 是否直接刷新数据
    private boolean mIsUpdateLoadData = false;


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_recyclerview;
    }

    @Override
    public String getTitleCenter() {
        return "我的预告";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initReceiver();
        initListener();
    }

    private void initView() {
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(com.dordeno.yulin.android.R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        mAdapter = new AdapterMyLiveTrailerList(this, rlm_recycler_view, allTrailerList);
        rlm_recycler_view.setAdapter(mAdapter);
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);

        tv_finish = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_finish);
        tv_finish.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Only this first load shows the blocking dialog; refresh and load-more rely on the list's
        // own indicators.
        bindData(true);
    }

    private void initListener() {
        tv_finish.setOnClickListener(this);

        rlm_recycler_view.setLoadMoreListener(this);
    }

    @Override
    public void onLoadMore() {
        // After a short page, scroll triggers are ignored until toRefresh or onResume clears the
        // flag.
        if (mNoMoreData) {
            return;
        }

        // Incremented before the request; onFailure steps it back so the same page is asked for
        // again, e.g. page 2 fails, page returns to 1, and the next scroll requests 2 again.
        ++page;
        // 加载更多
        // 添加底部
        if (mAdapter != null) {
            // Footer 5 is added before each load-more request and removed in loadFinish whether
            // the request succeeds or fails.
            mAdapter.addFooter(5);
        }
        // 获取数据
        bindData(false);

    }

    @Override
    public void toRefresh() {
        // 隐藏结束文案
        if (mAdapter != null) {
            // Drops footer 7, which was added when the last page arrived, so paging can start
            // again from page 1.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        page = 1;
        // With page at 1, onSuccess clears the adapter before appending, so the list is replaced
        // rather than extended.
        bindData(false);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == com.dordeno.yulin.android.R.id.tv_finish) {
            startActivity(new Intent(this, ActivitySettingTrailer.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same reset as toRefresh, run only after an update broadcast, and the flag is cleared so
        // later resumes do not reload.
        if (mIsUpdateLoadData) {
            if (mAdapter != null) {
                mAdapter.removeFooter(7);
            }
            mNoMoreData = false;
            page = 1;
            bindData(false);

            mIsUpdateLoadData = false;
        }
    }

    /**
     * 获取数据
     *
     * @param isShowDialog // 是否展示对话框
     */
    private void bindData(boolean isShowDialog) {
        try {

            if (isShowDialog) {
                showDialog(smallDialog);
            }
            // The request is asynchronous and both callbacks call loadFinish and hide the dialog;
            // an ApiException thrown while starting it is caught below with the same cleanup.
            new Api.Live().getMyLiveTrailerList(page, count, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    loadFinish();
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(response);
                        // A response whose status is not success leaves the list, paging state and
                        // button as they were.
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            // 设置发布按钮的样式
                            setBtnPublish(json);

                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, TrailerBean.class);

                            // 刷新数据时需要清空数据源
                            if (page == 1) {
                                // Clearing only on page 1 lets a refresh replace the content while
                                // load-more appends to it.
                                mAdapter.clear();
                            }

                            mAdapter.addData((List) baseResponse.getData());


                            // With count 10, null data or a page of 7 items adds footer 7 and
                            // stops load-more; a full page of 10 keeps paging open, so a following
                            // page with fewer than 10 items ends it.
                            if (baseResponse.getData() == null || (baseResponse.getData() != null && ((List) baseResponse.getData()).size() < count)) {
                                // 加载完毕
                                mAdapter.addFooter(7);
                                mNoMoreData = true;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Never lowered below 1, so a failed first load leaves page at 1.
                    if (page > 1) {
                        --page;
                    }
                    loadFinish();
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            loadFinish();
            hideDialog(smallDialog);
        }
    }

    /**
     * 加载完成
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        // Called on every completion path, including failures and the ApiException case.
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    public void onItemClick(View view, Object object) {
        TrailerBean trailerBean = (TrailerBean) object;
        if (trailerBean != null) {
            int live_status = trailerBean.getLive_status();
            String trailer_id = trailerBean.getTrailer_id();
            // live_status 0, 1, 3 and 4 open the detail screen; 2 opens the setup screen only when
            // post_status is 2; any other value does nothing.
            if (live_status == 0 || live_status == 1) {
                Intent intent = new Intent(this, ActivityTrailerDetail.class);
                intent.putExtra("trailer_id", trailer_id);
                startActivity(intent);
            } else if (live_status == 2) {
                if (post_status == 2) {
                    Intent intent = new Intent(this, ActivitySettingTrailer.class);
                    intent.putExtra("trailer_id", trailer_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ActivityTrailerDetail.class);
                    intent.putExtra("trailer_id", trailer_id);
                    startActivity(intent);
                }
            } else if (live_status == 3 || live_status == 4) {
                Intent intent = new Intent(this, ActivityTrailerDetail.class);
                intent.putExtra("trailer_id", trailer_id);
                startActivity(intent);
            }
        }
    }

    private void initReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("update_my_trailer_list")) {
                    mIsUpdateLoadData = true;
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("update_my_trailer_list");
        // Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
        registerReceiver(updateReceiver, intentFilter);

    }

    private void setBtnPublish(JSONObject jsonObject) {
        // The value comes back as an Object and is cast to Integer, then unboxed into the int
        // field.
        post_status = (Integer) PublicMethodUtil.getMyJSON(jsonObject, "int", "post_status");
        // Only post_status 1 enables the button; every other value disables it and gives it the
        // gray background.
        if (post_status == 1) {
            tv_finish.setBackgroundResource(R.drawable.bg_gradient_round_blue);
            tv_finish.setTextColor(getResources().getColor(R.color.white));
            tv_finish.setEnabled(true);
        } else {
            tv_finish.setEnabled(false);
            tv_finish.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray_ddd);
            tv_finish.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
}
