/*
 * A fragment that shows a paged list of auction goods for the status read from its arguments, with
 * pull-down to reload and pull-up to load more. Both pull handlers set mPage and then call
 * initData, which requests that page; the callback replaces goods_list on page 1 or appends to it
 * on later pages, and then tells the adapter, which shares that same list. When a page comes back
 * empty or short, the mode drops to PULL_FROM_START, so pull-up stays off until the next pull-down
 * restores BOTH. initView must run before initData, because the callbacks use the views and dialog
 * it creates.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.adapter.AuctionGoodsAdapter;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentAuctionGoods extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private AuctionGoodsAdapter mAdapter;
    /**
     * Handed to the adapter in initView and changed in place, so it must not be reassigned or the
     * adapter would keep showing the old list.
     */
    private List<GoodsBean> goods_list = new ArrayList<>();
    private int mPage = 1;
    /**
     * Read once from the arguments and sent as the status parameter of every request; a value of 0
     * also sets the adapter's flag and allows the loading dialog.
     */
    private int mStatus;
    private SmallDialog smallDialog;
    /**
     * isFirst lets the dialog appear on the first load only; firstEnter skips the first onResume,
     * because the initial load comes from elsewhere.
     */
    private boolean isFirst = true, firstEnter = true;
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped. Every later resume reloads the list from page 1.
        if (firstEnter) {
            firstEnter = false;
        } else {
            onPullDownToRefresh(pullListView);
        }
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        // getInt returns 0 when the key is absent, so a missing value behaves as status 0.
        mStatus = getArguments().getInt("mStatus");
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH turns on pull-down and pull-up; the success callback may narrow it and
        // onPullDownToRefresh widens it again.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListView.getRefreshableView();
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_goods);
        mEmptyLayout.setNoDataContent("没有拍卖商品哦~");
        mAdapter = new AuctionGoodsAdapter(getActivity(),mStatus==0,goods_list);
        listView.setAdapter(mAdapter);
        listView.setDivider(null);
        pullListView.setOnRefreshListener(this);
        smallDialog = new SmallDialog(getActivity(), "请稍候");
        // A ColorDrawable of 0 is fully transparent, so rows show no highlight when pressed.
        listView.setSelector(new ColorDrawable(0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
               Intent intent =     new Intent(getActivity(),ActivityAuctionDetail.class);
               // Indexes goods_list by the adapter's row id, not by the position i, so getItemId
               // must return the list index.
               intent.putExtra("auction_goods_id",goods_list.get((int) id).getAuction_goods_id());
               startActivity(intent);
            }
        });
    }


    @Override
    public void initData() {
        if (isFirst && mStatus == 0){
            smallDialog.show();
            isFirst = false;
        }
        try {
            new Api.Auction().getAuctionGoodsList(mStatus+"", mPage+"", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Ends the spinner only when a pull or resume started one; a plain first load
                    // has nothing to end.
                    if (pullListView.isRefreshing()) {
                        pullListView.setEnabled(true);
                        pullListView.onRefreshComplete();
                    }
                    if (response != null && JsonUtil.getInstance().isSuccess(response)) {
                        List<GoodsBean> list = JsonUtil.getInstance().getDataArray(response, GoodsBean.class).getData();
                        Log.i("list_goods",(list == null ? 0 : list.size())+"");
                        if (list != null && list.size() > 0) {
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            // Example: page 1 returns 20 items and replaces the list; a pull-up
                            // then asks for page 2, which returns 7, so the list grows to 27, the
                            // end toast shows and pull-up is switched off.
                            if (mPage == 1) {
                                goods_list.clear();
                            }
                            goods_list.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // a short page after the first one means there is nothing more to load
                            if (list.size() < 20 && mPage != 1) {
                                Toast.makeText(getActivity(), "已经加载到底啦！", Toast.LENGTH_LONG).show();
                                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            // An empty later page keeps the rows already shown; only an empty
                            // first page shows the no-data layout.
                            if (mPage == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取拍品列表失败"), 30);
                    }
                    if (smallDialog != null) smallDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Steps back the page that onPullUpToRefresh advanced, so the next pull-up
                    // asks for the same page again; page 1 never goes below 1.
                    if (mPage > 1) {
                        mPage--;
                    }
                    if (pullListView.isRefreshing()) {
                        pullListView.setEnabled(true);
                        pullListView.onRefreshComplete();
                    }
                    if (smallDialog != null) smallDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    if (mPage > 1) {
                        mPage--;
                    }
                    if (pullListView.isRefreshing()) {
                        pullListView.setEnabled(true);
                        pullListView.onRefreshComplete();
                    }
                    if (smallDialog != null) smallDialog.dismiss();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null) smallDialog.dismiss();
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from the first page and turns pull-up back on after a short or empty page had
        // turned it off.
        mPage = 1;
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request and is stepped back if the request fails.
        mPage++;
        initData();
    }
}
