/*
 * Shows goods in a two-column staggered grid, fed either by a keyword search on MallGoods/search
 * or by a fixed apiUrl given at creation. page is the shared cursor. Every load sends it. A
 * non-empty reply replaces the list on page 1, appends to it on later pages, and then increments
 * it. Each refresh path sets it back to 1 first. A non-empty apiUrl routes loads to loadData,
 * which picks responseHandlerWithCat when cat_id_2 is above 0 and responseHandler otherwise; an
 * empty apiUrl routes them to searchGoods. A touch listener sums vertical drags to toggle the
 * search activity's create button and passes the distance to an optional OnHomeScrollListener.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.WeibaCatGoodsBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.OnHomeScrollListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索商品
 */
public class FragmentSearchGoods extends HeaderViewPagerFragment implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener{

    @BindView(R.id.empty_layout)
    EmptyLayout empty_layout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    MyCustomizeSwipeRefreshLayout refreshLayout;

    private AdapterGoodsRecycle adapterGoodsRecycle;
    /**
     * Backing list handed to the adapter; the handlers and setData change it in place and then
     * notify the adapter.
     */
    private List<CommonBean> datas = new ArrayList<>();
    /**
     * Starts empty, so the first search with a non-empty keyword always runs.
     */
    private String keyword = "";
    /**
     * Next page to request; while it is 1, the next non-empty reply replaces the shown goods
     * instead of appending.
     */
    private int page = 1;

    private int cat_id_2 = 0;//二级分类ID
    private String apiUrl;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * No cat_id_2 is stored here, so initIntentData reads getInt's default of 0 and loadData uses
     * responseHandler.
     */
    public static FragmentSearchGoods newInstance(String apiUrl) {

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        FragmentSearchGoods fragment = new FragmentSearchGoods();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentSearchGoods newInstance(String apiUrl, int catId2) {

        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        args.putInt("cat_id_2", catId2);
        FragmentSearchGoods fragment = new FragmentSearchGoods();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // The loading state stays until one of the response handlers hides the layout.
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        adapterGoodsRecycle = new AdapterGoodsRecycle(getActivity(),datas);
        // Two columns, scrolling vertically, with rows of uneven height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        adapterGoodsRecycle.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapterGoodsRecycle);
        // isInit is set only after the adapter and layout manager are in place.
        isCanLoadData();
        isInit = true;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_goods_home_result;
    }

    @Override
    public void initIntentData() {
        // Without arguments, apiUrl stays null and every load path falls back to searchGoods.
        if(getArguments()!=null){
            apiUrl=getArguments().getString("apiUrl");
            // Returns 0 when the key is absent, and loadData treats 0 as no category.
            cat_id_2=getArguments().getInt("cat_id_2");
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setHeaderView(UnitSociax.createHeadView(getContext()));
        refreshLayout.setTargetScrollWithLayout(true);
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }

            @Override
            public void onRefresh() {
                // Same reset-and-dispatch as autoRefresh: page 1, then loadData or searchGoods
                // depending on apiUrl.
                page = 1;
                if (!TextUtils.isEmpty(apiUrl)) {
                    loadData();
                } else {
                    searchGoods();
                }
            }

        });
        // Pull-to-refresh starts disabled.
        refreshLayout.setEnabled(false);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               // top stays 0 when the grid has no children; otherwise it is the first child's top
               // edge.
               int top=0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    top = recyclerView.getChildAt(0).getTop();
                }
                //只有在顶部的时候才可以触发刷新
                refreshLayout.setEnabled(top>=0);

                refreshLayout.setEnabled(false);
            }
        });

        // Load-more dispatches the same way as a refresh but keeps the current page, so the next
        // page is fetched.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> {
            if (!TextUtils.isEmpty(apiUrl)) {
                loadData();
            } else {
                searchGoods();
            }
        }, recyclerView);

        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the ll_all view open the detail screen, and position indexes the
            // adapter's data.
            if (view.getId() == R.id.ll_all) {
                //兴趣圈商品列表埋点
                if(!TextUtils.isEmpty(apiUrl)&&apiUrl.contains("weiba_id")){
                    SDKUtil.UMengSingleProperty(getContext(),"mall_goods_x","\u5174\u8da3\u5708\u5546\u54c1\u5217\u8868");
                }

                Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                getContext().startActivity(intent);
            }
        });


        // Releasing after a drag of more than 50 down hides the create button, and releasing after
        // one beyond -50 shows it. Unlike the friends list, this runs at any scroll position and
        // checks the host type before casting.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float lastY;
            float distance;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        LogUtil.print("lastY=" + lastY);
                        LogUtil.print("currentY=" + currentY);
                        // A lastY of 0 means there is no start point yet, so that move only
                        // records a position.
                        if (lastY != 0) {
                            distance += currentY - lastY;
                            LogUtil.print("distance=" + distance);
                        }
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (distance > 50) {
                            if (mActivity instanceof ActivitySearch) {
                                ((ActivitySearch) mActivity).toggleCreateBtn(false);
                            }
                        } else if (distance < -50) {
                            if (mActivity instanceof ActivitySearch) {
                                ((ActivitySearch) mActivity).toggleCreateBtn(true);
                            }
                        }
                        // The listener gets the summed distance on every release, small drags
                        // included, truncated to int by the cast.
                        if(onScrollListener!=null){
                            onScrollListener.scrollY((int)distance);
                        }
                        lastY = 0;

                        distance = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    private OnHomeScrollListener onScrollListener;

    public void setOnScrollListener(OnHomeScrollListener listener){
        this.onScrollListener=listener;
    }



    /**
     * Handles replies whose data is a plain array of CommonBean.
     */
    JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The empty layout is hidden on every reply, so an empty result shows an empty grid
            // rather than a no-data view.
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // A reply that is not a success only marks load-more as failed; the data and page stay
            // as they were.
            if (JsonUtil.getInstance().isSuccess(response)) {
                mHasLoadedOnce = true;
                List<CommonBean> data = JsonUtil.getInstance().getDataArray(response, CommonBean.class).getData();
                if (data != null && data.size() > 0) {
                    adapterGoodsRecycle.loadMoreComplete();
                    // Example: with page 1 the list is replaced and page becomes 2; with page 3
                    // the items are appended and page becomes 4.
                    if (page == 1) {
                        datas.clear();
                        datas.addAll(data);
                        adapterGoodsRecycle.setNewData(datas);
                    } else {
                        datas.addAll(data);
                        adapterGoodsRecycle.notifyDataSetChanged();
                    }

                    page++;
                } else {
                    // An empty reply clears the shown rows only on page 1; on any page it marks
                    // load-more as ended.
                    if (page == 1) {
                        adapterGoodsRecycle.getData().clear();
                        adapterGoodsRecycle.notifyDataSetChanged();
                    }
                    adapterGoodsRecycle.loadMoreEnd();
                }

            } else {
                adapterGoodsRecycle.loadMoreFail();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Network failure shows a toast and marks load-more as failed, leaving page unchanged
            // so a retry asks for the same page.
            ToastUtils.showToastWithImg(mActivity, mActivity.getResources().getString(R.string.net_fail), 30);
            adapterGoodsRecycle.loadMoreFail();
        }
    };


    @Override
    public void loadData() {
        // Does nothing when apiUrl is empty; the callers route that case to searchGoods.
        if (!TextUtils.isEmpty(apiUrl)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("page", page + "");
            // area_name is sent only when a current province is stored.
            if (!TextUtils.isEmpty(PrefUtils.getCurrentProvince())) {
                params.put("area_name", PrefUtils.getCurrentProvince());
            }
            // A cat_id_2 above 0 adds the parameter and switches to responseHandlerWithCat, which
            // reads the reply's nested goods_list.
            if (cat_id_2 > 0) {
                params.put("cat_id_2", cat_id_2 + "");
                OKhttpUtils.getInstance().doPost(mActivity, apiUrl,params,responseHandlerWithCat);
            }else{
                OKhttpUtils.getInstance().doPost(mActivity, apiUrl,params,responseHandler);
            }

        }


    }

    /**
     * 搜索商品
     */
    public void searchGoods() {
        // keyword is empty until the first doSearch, so an early load sends an empty keyword.
        HashMap<String, String> mMap = new HashMap<>();
        mMap.put("page", page + "");
        mMap.put("keyword",keyword);
        if (!TextUtils.isEmpty(PrefUtils.getCurrentProvince())) {
            mMap.put("area_name", PrefUtils.getCurrentProvince());
        }
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallGoods", "search"}, mMap, responseHandler);
    }

    /**
     * 重置数据
     */
    public void setData(List<CommonBean> list) {
        // Replaces the contents in place. page becomes 2 only when the adapter exists, so the next
        // load-more asks for page 2; before initView, page is left unchanged.
        datas.clear();
        datas.addAll(list);
        if (adapterGoodsRecycle != null) {
            adapterGoodsRecycle.notifyDataSetChanged();
            adapterGoodsRecycle.loadMoreComplete();
            page = 2;
        }
    }

    @Override
    public void doSearch(final String keyword) {
        SDKUtil.UMengClick(mActivity, "search_goods");
        // Searching the same keyword again sends no request.
        if (!keyword.equals(this.keyword)) {
            page = 1;
            this.keyword = keyword;
            searchGoods();
        }
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        // Restarts from page 1 and picks loadData or searchGoods by whether apiUrl is empty.
        page = 1;
        if (!TextUtils.isEmpty(apiUrl)) {
            loadData();
        } else {
            searchGoods();
        }
    }

    /**
     * FragmentSearchResult回到顶部callback
     */
    @Override
    public void backToTop() {
        // Jumps to the first item; the cast throws ClassCastException if the host is not an
        // ActivitySearch.
        recyclerView.scrollToPosition(0);
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }


    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    /**
     * Same flow as responseHandler, but the goods are read from goods_list inside a
     * WeibaCatGoodsBean data object.
     */
    JsonResponseHandler responseHandlerWithCat = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            if (JsonUtil.getInstance().isSuccess(response)) {
                mHasLoadedOnce = true;
                List<CommonBean> data = JsonUtil.getInstance().getDataObject(response, WeibaCatGoodsBean.class).getData().getGoods_list();
                if (data != null && data.size() > 0) {
                    adapterGoodsRecycle.loadMoreComplete();
                    if (page == 1) {
                        datas.clear();
                        datas.addAll(data);
                        adapterGoodsRecycle.setNewData(datas);
                    } else {
                        datas.addAll(data);
                        adapterGoodsRecycle.notifyDataSetChanged();
                    }
                    page++;
                } else {
                    // An empty reply clears the shown rows only on page 1; on any page it marks
                    // load-more as ended.
                    if(page==1){
                        adapterGoodsRecycle.getData().clear();
                        adapterGoodsRecycle.notifyDataSetChanged();
                    }
                    adapterGoodsRecycle.loadMoreEnd();
                }
            } else {
                adapterGoodsRecycle.loadMoreFail();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Network failure shows a toast and marks load-more as failed, leaving page unchanged.
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showToastWithImg(mActivity, mActivity.getResources().getString(R.string.net_fail), 30);
            adapterGoodsRecycle.loadMoreFail();
        }
    };

    /**
     * Clears the backing list and reloads from page 1 through loadData, which sends nothing when
     * apiUrl is empty.
     */
    public void catRefresh() {
        datas.clear();
        page = 1;
        loadData();

    }
}
