/*
 * Lists a buyer's auction records of one type in a RecyclerView with pull-to-refresh and
 * load-more, paging with a max_id cursor. newInstance stores the type in the arguments, and
 * initIntentData reads it back. initData posts to MallAuctionOrder, using userSubscriptionList for
 * type 3 and bondUserGoodsList otherwise. toRefresh resets the cursor and end flag before
 * reloading, and onLoadMore adds a loading footer and fetches the next page. loadFinish clears
 * both indicators after every response.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.MallBondBean;
import com.dordeno.yulin.t4.adapter.AdapterBuyerAuctionList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 买家竞拍订单-不同状态的商品展示
 */
public class FragmentBuyerAuctionList extends FragmentSociax implements
        RefreshLoadMoreRecyclerView.LoadMoreListener,
        RecyclerViewBaseAdapter.OnRefreshListener, YfListInterface.OnItemClickListener{
    private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
    private AdapterBuyerAuctionList mAdapter;
    private List<MallBondBean> auctionGoodsList = new ArrayList<>();
    /**
     * Paging cursor: 0 means a fresh first page; after each non-empty page it holds the last
     * item's auction id.
     */
    protected int maxId = 0;
    /**
     * Set when a page comes back with fewer than PAGE_SIZE items; it blocks onLoadMore until
     * toRefresh clears it.
     */
    private boolean mNoMoreData = false;
    private int auctionType;

    public static FragmentBuyerAuctionList newInstance(int auctionType) {

        Bundle args = new Bundle();
        args.putInt("auctionType",auctionType);
        FragmentBuyerAuctionList fragment = new FragmentBuyerAuctionList();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initIntentData() {
        // Without arguments auctionType stays 0, which is sent as type "0".
        if (getArguments()!=null){
            auctionType=getArguments().getInt("auctionType");
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity);
        loadMoreRecyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setNestedScrollingEnabled(false);
        WrapContentLinearLayoutManager layoutManage = new WrapContentLinearLayoutManager(mActivity);
        loadMoreRecyclerView.setLayoutManager(layoutManage);
        mAdapter = new AdapterBuyerAuctionList(mActivity, auctionGoodsList, loadMoreRecyclerView);
        // Pull-to-refresh on the adapter is routed to toRefresh through the listener set on the
        // next line.
        mAdapter.setCanPullToRefresh();
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        loadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View v, Object item) {
        // Only MallBondBean items open the detail screen; other items are ignored.
        if (item instanceof MallBondBean) {
            // Records an analytics event before opening the detail screen.
            SDKUtil.UMengSingleProperty(mActivity,"auction_goods_x","我的拍卖");
            MallBondBean bondBean = (MallBondBean) item;
            Intent intent = new Intent(mActivity, ActivityAuctionDetailNew.class);
            intent.putExtra("auction_goods_id", String.valueOf(bondBean.getAuction_goods_id()));
            startActivity(intent);
        }
    }

    @Override
    public void initListener() {
        // onLoadMore relies on mAdapter, which initView has already built by the time this
        // listener is attached.
        loadMoreRecyclerView.setLoadMoreListener(this);
    }
    @Override
    public void initData() {
        Map<String, String> map=new HashMap<String,String>();
        // Example: auctionType 3 sends no type and calls userSubscriptionList; auctionType 1 sends
        // type "1" and calls bondUserGoodsList.
        if (auctionType!=3){
            map.put("type", auctionType+"");
        }
        map.put("max_id", maxId+"");

        OKhttpUtils.getInstance().doPost(mActivity,
                new String[]{"MallAuctionOrder", auctionType == 3 ? "userSubscriptionList" : "bondUserGoodsList"},
                map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // Runs on every outcome so the refresh indicator and loading footer 5
                            // are removed.
                            loadFinish();
                            UnitSociax.hideDialog(smallDialog);
                            List<MallBondBean> data = JsonUtil.getInstance().getDataArrayByName(response, "data", MallBondBean.class);
                            // A zero cursor means a fresh load, so old rows are cleared before the
                            // new ones are added.
                            if (maxId == 0) {
                                mAdapter.clear();
                            }
                            if (!NullUtil.isListEmpty(data)) {
                                // Example: if the last item's auction id is 812, the next request
                                // sends max_id "812".
                                maxId = data.get(data.size() - 1).getAuction_id();
                            }
                            mAdapter.addData(data);
                            // A null page or one shorter than PAGE_SIZE marks the end: footer 7 is
                            // added and further load-more calls are ignored.
                            if (data == null || (data != null && data.size() < PAGE_SIZE)) {
                                mAdapter.addFooter(7);
                                mNoMoreData = true;
                            }
                        } else {
                            loadFinish();
                            UnitSociax.hideDialog(smallDialog);
                            // Shows the server's message, falling back to an empty string when
                            // there is none.
                            ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // maxId is unchanged on failure, so the next load-more retries the same
                        // cursor.
                        loadFinish();
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            // Removes the end-of-list footer, because a refreshed list may have more pages again.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        maxId = 0;
        initData();
    }

    @Override
    public void onLoadMore() {
        // Once the end has been reached, further load-more events do nothing.
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null) {
            // Footer 5 stays visible while the request runs and is removed in loadFinish.
            mAdapter.addFooter(5);
        }
        initData();
    }

    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        // Reports the load-more round as finished, passing true on every outcome.
        loadMoreRecyclerView.notifyMoreFinish(true);
    }
}
