/*
 * Opens a full-screen dialog listing the bid history of one auction goods item, given by its id.
 * onCreate builds the views and starts the request, and the request's callbacks fill the adapter
 * or show a no-bids message. A small loading dialog is created in initView, shown by show() and
 * dismissed by every outcome of the request. The log is fetched in one request with no paging:
 * pull-down clears the rows and fetches again, and pull-up does nothing.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AuctionPriceBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterAuctionGoodsPriceLog;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuctionPriceLogDialog extends Dialog implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mPullToRefreshListView;
    private ListData<AuctionPriceBean> mDatas = new ListData<>();
    private AdapterAuctionGoodsPriceLog mAdapter;
    private EmptyLayout mEmptyLayout;
    private ImageButton ib_back;
    private SmallDialog smallDialog;
    /**
     * Sent to the API as a decimal string.
     */
    private int auction_goods_id;

    public AuctionPriceLogDialog(@NonNull Context context, int aution_goods_id) {
        super(context, R.style.my_dialog);
        auction_goods_id = aution_goods_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.layout_auction_log);
        initView();
        initData();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        attr.gravity = Gravity.TOP;
        attr.width = width;
        attr.height = height;
        window.setAttributes(attr);
    }

    private void initView() {
        // Created here, in onCreate, because show() relies on it; the first Dialog.show() runs
        // onCreate before show() reaches smallDialog.show().
        smallDialog = new SmallDialog(getContext(), "请稍候");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // Only pull-down is ever enabled, because the whole log comes back in one response.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setOnRefreshListener(this);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        ib_back = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back);
        // The empty layout starts hidden and only appears once a request fails or returns no bids.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("没有出价记录");
        mAdapter = new AdapterAuctionGoodsPriceLog(getContext(), mDatas);
        mPullToRefreshListView.setAdapter(mAdapter);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initData() {
        try {
            Api.Auction auction = new Api.Auction();
            // Asynchronous; all view updates happen in the handler callbacks below.
            auction.getAuctionLog(auction_goods_id + "", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                    super.onSuccess(i, headers, jsonObject);
                    smallDialog.dismiss();
                    ListData<AuctionPriceBean> listData = new ListData<>();
                    BaseResponse<ArrayList<AuctionPriceBean>> s = JsonUtil.getInstance().getDataArray(jsonObject, AuctionPriceBean.class);
                    // A non-1 status and an empty data list are treated alike, as no bids.
                    if (s.getStatus() != 1 || NullUtil.isListEmpty(s.getData())) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        // Rows are appended to the adapter; old rows are cleared by the pull-down
                        // handler before the request, not here.
                        listData.addAll(s.getData());
                        mAdapter.addData(listData);
                        mEmptyLayout.setVisibility(View.GONE);
                        mPullToRefreshListView.onRefreshComplete();
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // Failures show the empty layout over whatever rows are already present.
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    smallDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    smallDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            // Request setup failed: the loading dialog and pull spinner are closed and the list
            // stays as it is.
            e.printStackTrace();
            smallDialog.dismiss();
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void show() {
        // The loading dialog goes on top of this one and is closed by the request callbacks.
        super.show();
        smallDialog.show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing before the fetch stops the appended result from duplicating the old rows.
        mAdapter.clear();
        initData();
    }

    /**
     * Never called in practice, since the mode set in initView and on success does not enable
     * pull-up.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
