/*
 * Pages auction goods into a two-column grid in one of two modes. When type is above 0 it loads
 * the auction home feed. Otherwise it runs a search by keyword, sort and category filters taken
 * from the host activity's intent. Both loaders share the paging state: page 1 clears the adapter,
 * each successful reply advances mPage and appends rows, and a page shorter than PAGE_SIZE adds
 * footer 7 and sets mNoMoreData, which stops onLoadMore. Footer 5 marks a page in flight and is
 * removed in loadFinish. Home replies are also posted on EventBus.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionHome;
import com.dordeno.yulin.t4.adapter.AdapterAucGoodsList;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.SpacingItemDecoration;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FragmentAucGoodsList extends HeaderViewPagerFragment implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener {
    private int type;//拍卖类型，大于0时拉取首页数据
    private String keyword;//搜索拍品关键字
    private String sort;//排序规则
    private AdapterAucGoodsList mAdapter;

    /**
     * This is the next page to request. Each successful reply increments it, and a page-1 search
     * or refreshAuctionHome resets it to 1.
     */
    private int mPage = 1;
    /**
     * Set when a reply comes back short. While it is true, onLoadMore does nothing, until
     * searchData(page 1) or refreshAuctionHome clears it.
     */
    private boolean mNoMoreData = false;
    private String cat_id_1;//分类id 一级
    private String cat_id_2;//分类id 二级
    private String content_category_id;//拍品内容分类id
    private int no_reserve;//底价筛选

    @BindView(R.id.rlm_recycler_view)
    RefreshLoadMoreRecyclerView loadMoreRecyclerView;

    private List<AuctionGoodsBean> aucGoodsList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }


    /**
     * The keyword factory stores no type, so getInt returns 0 and initData takes the search path.
     */
    public static FragmentAucGoodsList newInstance(String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        FragmentAucGoodsList fragment = new FragmentAucGoodsList();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type factory leaves keyword null, so only values above 0 lead to the home feed.
     */
    public static FragmentAucGoodsList newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentAucGoodsList fragment = new FragmentAucGoodsList();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initIntentData() {
        if (mActivity != null) {
            // The filters come from the activity's intent, not the arguments. Missing string
            // extras stay null and are left out of the search, and no_reserve defaults to 0.
            cat_id_1 = mActivity.getIntent().getStringExtra("cat_id_1");
            cat_id_2 = mActivity.getIntent().getStringExtra("cat_id_2");
            no_reserve = mActivity.getIntent().getIntExtra("no_reserve", 0);
            content_category_id = mActivity.getIntent().getStringExtra("content_category_id");
        }

        if (getArguments() != null) {
            type = getArguments().getInt("type");
            keyword = getArguments().getString("keyword");
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity);
        loadMoreRecyclerView.setHasFixedSize(true);
        loadMoreRecyclerView.setNestedScrollingEnabled(false);
        loadMoreRecyclerView.addItemDecoration(new SpacingItemDecoration(0, 2));
        // Two columns; items come from aucGoodsList through the adapter.
        loadMoreRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(mActivity, 2));
        loadMoreRecyclerView.setPadding(0, 0, UnitSociax.dip2px(mActivity, 8), 0);
        mAdapter = new AdapterAucGoodsList(mActivity, aucGoodsList, loadMoreRecyclerView);
        loadMoreRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        loadMoreRecyclerView.setLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item) {
                // Sends an analytics event tagged by the host screen, and no event for other
                // hosts, then opens the detail screen with the goods id as a string.
                if (mActivity instanceof ActivityAucGoodsSearchResult) {
                    SDKUtil.UMengSingleProperty(mActivity, "auction_goods_x", "拍卖搜索结果页");
                } else if (mActivity instanceof ActivityAuctionHome) {//拍卖首页
                    SDKUtil.UMengSingleProperty(mActivity, "auction_goods_x", "拍卖主页");
                }
                AuctionGoodsBean auctionGoodsBean = (AuctionGoodsBean) item;
                Intent intent = new Intent(mActivity, ActivityAuctionDetailNew.class);
                intent.putExtra("auction_goods_id", auctionGoodsBean.getAuction_goods_id() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        //首页数据
        if (type > 0) {
            homeData();
        } else {//搜索结果
            // On the first load, sort is still null, because only searchData assigns it.
            searchData(true, mPage, keyword, sort);
        }
    }

    /**
     * 拍品搜索
     *
     * @param keyword 搜索内容
     * @param sort    排序规则
     */
    public void searchData(boolean isShowDialog, int page, String keyword, String sort) {
        // Stores the query so onLoadMore can request the next page with the same keyword and sort.
        mPage = page;
        this.sort = sort;
        this.keyword = keyword;
        // A new search drops the end-of-list footer and allows loading again.
        if (page == 1) {
            mAdapter.removeFooter(7);
            mNoMoreData = false;
        }

        if (isShowDialog) {
            UnitSociax.showDialog(smallDialog);
        }

        Map<String, String> params = new HashMap<>();
        // Category filters are sent only when non-empty. no_reserve, keyword, page and sort are
        // always put, and keyword and sort may be null.
        if (!NullUtil.isStringEmpty(cat_id_1)) {
            params.put("cat_id_1", cat_id_1);
        }
        if (!NullUtil.isStringEmpty(cat_id_2)) {
            params.put("cat_id_2", cat_id_2);
        }
        if (!NullUtil.isStringEmpty(content_category_id)) {
            params.put("content_category_id", content_category_id);
        }
        params.put("no_reserve", no_reserve + "");
        params.put("keyword", keyword);
        params.put("page", page + "");
        params.put("sort", sort);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallAuctionGoods", "search"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    if (mActivity instanceof ActivityAucGoodsSearchResult) {
                        ((ActivityAucGoodsSearchResult) mActivity).showBtnDefault();
                    }
                    List<AuctionGoodsBean> dataArray = JsonUtil.getInstance().getDataArrayByName(response, "data", AuctionGoodsBean.class);
                    // On page 1 the old results are replaced and the list scrolls back to the top.
                    if (mPage == 1) {
                        mAdapter.clear();
                        loadMoreRecyclerView.scrollToPosition(0);
                    }
                    // Advanced before appending, so the next onLoadMore asks for the following
                    // page. For example, after page 1 succeeds, mPage is 2.
                    mPage++;
                    mAdapter.addData(dataArray);
                    // A null list or one shorter than PAGE_SIZE counts as the last page. It shows
                    // the end footer and blocks further loads.
                    if (dataArray == null || (dataArray != null && dataArray.size() < PAGE_SIZE)) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                } else {
                    loadFinish();
                    UnitSociax.hideDialog(smallDialog);
                    // When the server reports failure, its message is shown and mPage is left
                    // unchanged.
                    ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On a network failure only the indicators stop. mPage is unchanged, so the next
                // load retries the same page.
                loadFinish();
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * Uses the current mPage and type without resetting them; resetting is done by
     * refreshAuctionHome.
     */
    public void homeData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", mPage + "");
        params.put("type", type + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallAuctionGoods", "index"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                // Stops the home screen's refresh indicator whether or not the reply reports
                // success.
                if (mActivity != null && mActivity instanceof ActivityAuctionHome) {
                    ((ActivityAuctionHome) mActivity).setRefreshingFalse();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    loadFinish();
                    AuctionHome auctionHome = JsonUtil.getInstance().getDataObjectByName(response, "data", AuctionHome.class);
                    // The whole parsed home object is posted on the default EventBus for any
                    // subscribers, before the goods are added here.
                    EventBus.getDefault().post(auctionHome);
                    // Unlike search, page 1 here clears the rows without scrolling to the top.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mPage++;
                    mAdapter.addData(auctionHome.getGoods_list());
                    if (auctionHome.getGoods_list() == null || (auctionHome.getGoods_list() != null && auctionHome.getGoods_list().size() < PAGE_SIZE)) {
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }
                } else {
                    loadFinish();
                    ToastUtils.showToastWithImg(mActivity, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // No dialog to hide, because homeData never shows one.
                loadFinish();
            }
        });
    }

    @Override
    public RecyclerView getScrollableView() {
        return loadMoreRecyclerView;
    }

    @Override
    public void onLoadMore() {
        // Once the last page has arrived, scroll-triggered loads are ignored.
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null) {
            // Footer 5 is the loading marker that loadFinish removes.
            mAdapter.addFooter(5);
        }
        if (type > 0) {
            homeData();
        } else {
            // Search load-more runs without the dialog and reuses the stored page, keyword and
            // sort.
            searchData(false, mPage, keyword, sort);
        }
    }

    /**
     * Does nothing; refreshing the home list goes through refreshAuctionHome instead.
     */
    @Override
    public void toRefresh() {

    }

    /**
     * Switches the home feed to a new type: it clears the end footer and flag, sets the page back
     * to 1 and loads that type's first page.
     */
    public void refreshAuctionHome(int type) {
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        this.type = type;
        mPage = 1;
        homeData();
    }

    /**
     * Every reply path calls this. It ends the adapter's refresh state, removes loading footer 5
     * and tells the recycler view that the load finished.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        loadMoreRecyclerView.notifyMoreFinish(true);
    }


}
