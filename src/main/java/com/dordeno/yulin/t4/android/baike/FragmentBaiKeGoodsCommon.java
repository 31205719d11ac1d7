/*
 * Shows a two-column staggered grid of goods for one row_id, loaded page by page from the Baike
 * getProvideGoodsList endpoint using a max_id cursor. newInstance stores row_id in the arguments,
 * initIntentData reads it back, initView builds the adapter over an empty list, initData fetches
 * the first page, and initListener wires pull-to-refresh, adapter-driven load-more, item clicks
 * and retry. Every fetch goes through getMoreGoods, which shares max_id with the refresh paths:
 * zero means replace the list, any other value means append. A host HeaderViewPager is passed in
 * through setHeaderViewPagerView and is told when its header may scroll.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeGoodsCommonBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.HeaderViewPager;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FragmentBaiKeGoodsCommon extends HeaderViewPagerFragment implements View.OnClickListener {

    /**
     * Starts as the adapter's backing list; later pages reach the adapter through setNewData or
     * addData, not through this field.
     */
    private List<CommonBean> commonBeanList;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    /**
     * Paging cursor sent with each request; 0 asks for the first page, and after each non-empty
     * page it becomes the id of that page's last entry.
     */
    private int max_id = 0;
    private EmptyLayout mEmptyLayout;

    /**
     * row_id travels in the arguments Bundle, so it survives fragment recreation and is read back
     * in initIntentData.
     */
    public static FragmentBaiKeGoodsCommon newInstance(String row_id) {
        Bundle args = new Bundle();
        args.putString("row_id", row_id);
        FragmentBaiKeGoodsCommon fragment = new FragmentBaiKeGoodsCommon();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sent unchanged with every request, so it must be set by initIntentData before getMoreGoods
     * first runs.
     */
    private String row_id;
    /**
     * Must be supplied through setHeaderViewPagerView before the refresh header starts moving,
     * because onHeaderMoving uses it.
     */
    private HeaderViewPager scrollableLayout;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);

        mEmptyLayout = findViewById(R.id.mEmptyLayout);
        // The loading state stays up until the first response hides it or swaps it for an error
        // state.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        commonBeanList = new ArrayList<>();
        adapterGoodsRecycle = new AdapterGoodsRecycle(getActivity(), commonBeanList);

        // Two columns laid out vertically; toTopAndRefresh casts the layout manager back to this
        // type.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapterGoodsRecycle);

    }

    @Override
    public void initIntentData() {
        if (getArguments() != null) {
            row_id = getArguments().getString("row_id");
        }

    }

    @Override
    public void initData() {
        getMoreGoods();

    }

    @Override
    public void initListener() {
        // Both start disabled: pages after the first are requested through the adapter's own
        // load-more listener, and pull refresh can be switched on later through setEnableRefresh.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnMultiListener(new OnMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                LogUtil.d("leileide1++++++++", "onHeaderMoving-----" + offset + "======" + headerHeight);
                // The header pager may scroll its header only while the refresh header is fully
                // collapsed (offset 0), so the two gestures do not compete.
                scrollableLayout.setIsHeaderCanScroll(offset == 0);
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting the cursor before fetching makes the reply replace the list instead of
                // appending to it.
                max_id = 0;
                getMoreGoods();
            }
        });
        // Fires when the grid nears its end; getMoreGoods then sends the current max_id, so the
        // next page is appended.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> {
            //加载更多
            getMoreGoods();
        }, recyclerView);
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ll_all) {
                //跳转商品详情-新
                Intent intent = new Intent(getContext(), ActivityCommodityDetailNew.class);
                // position indexes the adapter's current data, which is what the grid shows after
                // setNewData or addData.
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                getContext().startActivity(intent);
            }
        });

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error state is only shown while max_id is 0, so this retry asks for the
                // first page again.
                initData();
            }
        });
    }

    /**
     * scrollToPositionWithOffset(0, 0) aligns the first item with the top edge; autoRefresh then
     * plays the header animation, and the refresh listener resets max_id and reloads.
     */
    public void toTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        staggeredGridLayoutManager.scrollToPositionWithOffset(0, 0);
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Same reload as a pull refresh, but with no scrolling or header animation.
     */
    public void doAutoRefresh() {
        max_id = 0;
        getMoreGoods();
    }

    private void getMoreGoods() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("row_id", row_id);
        maps.put("max_id", max_id + "");
        maps.put("type", "2");
        // Snapshot of the cursor this request was sent with. If a refresh resets max_id from 20 to
        // 0 while the request for 20 is still pending, its reply finds 20 != 0 and is dropped.
        final int requestMaxId = max_id;
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Baike", "getProvideGoodsList"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (requestMaxId != max_id) {
                    return;
                }
                smartRefreshLayout.finishRefresh();
                // This event is posted on every finished request, success or failure, before the
                // result is examined; a reply overtaken by a newer request (max_id has moved on)
                // returns above.
                EventBus.getDefault().post(new EventBeanType(5));
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<List<BaiKeGoodsCommonBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, BaiKeGoodsCommonBean.class);
                    List<BaiKeGoodsCommonBean> baiKeGoodsCommonBeanList = baseResponse.getData();
                    // This local list shadows the field of the same name; only the goods_info of
                    // each entry is kept for the adapter.
                    List<CommonBean> commonBeanList = new ArrayList<>();
                    for (int index = 0; index < baiKeGoodsCommonBeanList.size(); index++) {
                        commonBeanList.add(baiKeGoodsCommonBeanList.get(index).getGoods_info());
                    }

                    if (!NullUtil.isListEmpty(commonBeanList)) {
                        adapterGoodsRecycle.loadMoreComplete();
                        // Checked before max_id is advanced below, so 0 still means this reply is
                        // the first page.
                        if (max_id == 0) {
                            adapterGoodsRecycle.setNewData(commonBeanList);
                        } else {
                            adapterGoodsRecycle.addData(commonBeanList);
                        }
                        // If the page's last entry has id 20, the next load-more sends max_id=20.
                        max_id = baseResponse.getData().get(baseResponse.getData().size() - 1).getId();
                    } else {
                        // An empty first page also clears any items left from before; loadMoreEnd
                        // then stops further load-more calls.
                        if (max_id == 0) {
                            adapterGoodsRecycle.getData().clear();
                            adapterGoodsRecycle.notifyDataSetChanged();
                        }
                        adapterGoodsRecycle.loadMoreEnd();
                    }

                    // Hidden on any successful response, including an empty page, so an empty list
                    // shows the bare grid rather than an error.
                    if (mEmptyLayout != null) {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }
                } else {
                    adapterGoodsRecycle.loadMoreFail();
                    // A failed later page only marks load-more as failed and keeps the items
                    // already shown; the full-screen error appears only when nothing has loaded
                    // yet.
                    if (mEmptyLayout != null && max_id == 0) {
                        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike onSuccess, this path has no stale-request check, so it also resets the
                // refresh and load-more states for a request that has been overtaken.
                EventBus.getDefault().post(new EventBeanType(5));
                smartRefreshLayout.finishRefresh();
                adapterGoodsRecycle.loadMoreFail();
                if (mEmptyLayout != null && max_id == 0) {
                    mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                    // Only transport failures get the no-network image; a server-side failure in
                    // onSuccess keeps the default error image.
                    mEmptyLayout.setErrorImag(R.drawable.img_no_network);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns the grid as the view the base class treats as scrollable.
     */
    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Turns on pull refresh, which initListener turned off; refreshing then goes through the
     * OnRefreshListener that resets max_id.
     */
    public void setEnableRefresh(boolean enableRefresh) {
        smartRefreshLayout.setEnableRefresh(enableRefresh);
    }

    public void setHeaderViewPagerView(HeaderViewPager view) {
        this.scrollableLayout = view;
    }
}
