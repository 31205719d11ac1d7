/*
 * Shows the encyclopedia-entry tab of the search results as a paged list loaded from the
 * "Baike"/"searchEntry" endpoint. doSearch sets a new keyword and resets to page 1, and the
 * adapter's load-more listener asks for each following page. Any response whose keyword no longer
 * matches the current one is ignored. Page 1 replaces the list and later pages append to it, and
 * page only advances after a non-empty successful response. A scroll listener adds up the vertical
 * scroll and shows the screen's back-to-top button once the total reaches one window height;
 * backToTop scrolls to the top and resets that total.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeListBaseQuick;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/***
 * 搜索-百科
 */
public class FragmentSearchBaiKe extends FragmentSociax implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener {


    /**
     * The running sum of every dy in pixels, reset only by backToTop. For example, three scrolls
     * of 400 give 1200, so on a 1920-pixel window the button stays hidden.
     */
    private int overallYScroll = 0;
    /**
     * The adapter is built with this list, and the refresh handler clears it before reloading.
     */
    private List<BaikeEntryBean> datas = new ArrayList<>();
    /**
     * It starts empty, so the first doSearch with any non-empty text sends a request, while
     * repeating the same keyword sends nothing.
     */
    private String keyword = "";
    /**
     * The 1-based page number for the next request. Only requestData moves it forward, and
     * doSearch or refresh set it back to 1.
     */
    private int page = 1;
    private AdapterBaiKeListBaseQuick adapterBaiKeListBaseQuick;
    private EmptyLayout mEmptyLayout;
    private RecyclerView recyclerView;

    private SmartRefreshLayout smartRefreshLayout;


    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_search_baike;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        //增加空布局视图
        mEmptyLayout = findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_baike);
        mEmptyLayout.setNoDataContent("暂无相关百科哦~");
        // The loading state shows until the first response for the current keyword replaces it.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);


        recyclerView = findViewById(com.dordeno.yulin.android.R.id.rlm_recycler_view);

        smartRefreshLayout = findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        // Pull-to-refresh and the layout's own load-more are turned off, so paging goes through
        // the adapter's load-more listener instead.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                datas.clear();
                requestData();
            }
        });

        //RecyclerView创建LayoutManager与Adapter
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);//设置LayoutManager为LinearLayoutManager类型
        adapterBaiKeListBaseQuick = new AdapterBaiKeListBaseQuick(mActivity, datas);
        recyclerView.setAdapter(adapterBaiKeListBaseQuick);


        //设置滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //获取第一个可见view的位置
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topView = recyclerView.getChildAt(0);//获取可视部分的顶部第一个view
                    int top = topView.getTop();//获取第一个view的顶部距离可视部分顶部的距离
                }
                // Upward scrolls have a negative dy, so the total shrinks again as the list moves
                // back toward the top.
                overallYScroll = overallYScroll + dy;// 每次滑动时都是前一次的结果累加滑动距离的结果
                LogUtil.d("ov|erallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                // The button appears once the total reaches the window height, and disappears
                // again when scrolling back brings it below that.
                if (overallYScroll < UnitSociax.getWindowHeight(mActivity)) {//当可视的距离小于一个屏幕的时候，键隐藏
                    ((ActivitySearch) mActivity).toggleCreateBtn(false);
                } else {
                    ((ActivitySearch) mActivity).toggleCreateBtn(true);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    @Override
    public void initListener() {
        adapterBaiKeListBaseQuick.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page now held in page, which advances only after a successful
                // non-empty load, so a failed page is requested again.
                requestData();
            }
        }, recyclerView);

        adapterBaiKeListBaseQuick.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, ActivityBaiKeDetail2022.class);
                // The entry id is sent to the detail screen as a string extra.
                intent.putExtra("entry_id", "" + adapterBaiKeListBaseQuick.getData().get(position).getEntry_id());
                mActivity.startActivity(intent);
            }
        });

    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + page);
        params.put("key", keyword);
        // The keyword is captured per request so a late response for an earlier search cannot
        // overwrite the results of a newer one.
        final String requestKeyword = keyword;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Baike", "searchEntry"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<BaikeEntryBean> list = JsonUtil.getInstance().getDataArray(response, BaikeEntryBean.class).getData();
                    // On a non-empty page the load-more spinner is completed, the data is replaced
                    // or appended, and page moves to the next number.
                    if (!NullUtil.isListEmpty(list)) {
                        adapterBaiKeListBaseQuick.loadMoreComplete();
                        if (page == 1) {
                            adapterBaiKeListBaseQuick.setNewData(list);
                        } else {
                            adapterBaiKeListBaseQuick.addData(list);
                        }
                        page++;
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty page 1 shows the no-data layout. On any page, loadMoreEnd stops
                        // the adapter from asking for more.
                        if (page == 1) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        adapterBaiKeListBaseQuick.loadMoreEnd();
                    }
                } else {
                    // A server-side failure keeps page unchanged and shows the message from the
                    // response, or a default text if it has none.
                    if (page == 1) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                    adapterBaiKeListBaseQuick.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // A network failure also keeps page, and on the first page it ends the loading state.
                if (page == 1) {
                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                }
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterBaiKeListBaseQuick.loadMoreFail();
            }
        });
    }


    @Override
    public void doSearch(String searchStr) {
        // The analytics event is recorded on every call, even when the keyword is unchanged and no
        // request is sent.
        SDKUtil.UMengClick(mActivity, "search_baike");
        if (!searchStr.equals(keyword)) {
            page = 1;
            // datas is not cleared here; the page 1 response replaces the shown list through
            // setNewData.
            keyword = searchStr;
            requestData();
        }
    }

    @Override
    public void backToTop() {
        recyclerView.scrollToPosition(0);
        // The scroll total is reset here because scrollToPosition does not feed its jump back
        // through onScrolled in a way that guarantees the total reaches zero.
        overallYScroll = 0;
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
