/*
 * Runs a keyword search for posts and shows the results in a two-column grid that pages in more
 * results as the user scrolls. doSearch and the two EventBus handlers reset the paging state and
 * call requestdata, which posts the keyword, page and datatype to the server. Its callback fills
 * or extends the adapter, or shows the empty or error state. Responses that arrive after the
 * keyword has changed are dropped. EventBus events also replace or remove single posts, and the
 * scroll listener tells the hosting ActivitySearch whether the list has scrolled past one screen
 * height.
 */
package com.dordeno.yulin.t4.android.search;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDraft;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentSearchWeibo extends FragmentSociax implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Passed to the adapter at creation; resets clear it before a first-page request.
     */
    protected List<WeiboBean> weiboList = new ArrayList<>();
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    protected boolean isRefresh;
    protected EmptyLayout mEmptyLayout;
    private String keyword = "";
    /**
     * The next page to request; starts at 1 and advances only after a successful response that
     * carries data.
     */
    private int page = 1;
    private int overallYScroll;
    /**
     * Sent with each request and reset to "search" for a new keyword; a response that carries its
     * own datatype replaces it, so later pages use the server's value.
     */
    private String datatype = "search";


    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe handlers below to receive events; it is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorImag(R.drawable.img_no_weibo);
        mEmptyLayout.setNoDataContent("暂无任何内容~");
        if (!mHasLoadedOnce) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        // The loading state stays until the first response for the current keyword hides it or
        // replaces it with the empty state.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(R.id.rlm_recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and the layout's own load-more are turned off; further pages come from
        // the adapter's load-more listener set in initListener.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from the first page, the same way doSearch and
                // refreshWeibo reset.
                page = 1;
                weiboList.clear();
                requestdata();
            }
        });
        // Two columns stacked vertically, so items of different heights interleave.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(mActivity,weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    recyclerView.getChildAt(0).getTop();
                }
                // This sums vertical dy. It is reset to 0 in backToTop.
                overallYScroll=overallYScroll+dy;
              LogUtil.d("ov|erallXScroll","overallXScroll："+dx+"==="+"："+overallYScroll);
                // Compares the running total with one window height: with a 1920px window, a total
                // of 2000px calls toggleCreateBtn(true), and scrolling back to 1500px calls it
                // with false.
                if (overallYScroll < UnitSociax.getWindowHeight(mActivity) ) {
                    ((ActivitySearch) mActivity).toggleCreateBtn(false);
                } else {
                    ((ActivitySearch) mActivity).toggleCreateBtn(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        isInit = true;
        isCanLoadData();
    }
    @Override
    public void initListener() {
        // Each load-more request fetches the current value of page, which the last successful
        // response has already advanced.
        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestdata();
            }
        },recyclerView);
    }

    @Override
    public void initData() {

    }

    public void requestdata() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", ""+page);
        params.put("keyword", keyword);
        params.put("datatype", datatype);
        // Captures the keyword the request was made for: if the user searches "a" and then "b"
        // before "a" returns, the late "a" response fails the check below and is ignored.
        final String requestKeyword = keyword;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Search", "getWeibaPostList"},   params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        // Any response for the current keyword ends the loading overlay and the
                        // refresh animation, even when the server reports an error.
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if(response.has("datatype")){
                                datatype = response.optString("datatype");
                                datatype.equals("recommend");
                            }
                            List<WeiboBean> data = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                            if (!NullUtil.isListEmpty(data)) {
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                                // The first page replaces whatever the adapter held and scrolls
                                // back to the top; later pages are appended.
                                if(page == 1) {
                                    adapterCommonWeiBoBaseQuickByGrid.setNewData(data);
                                    backToTop();
                                } else {
                                    adapterCommonWeiBoBaseQuickByGrid.addData(data);
                                }
                                page++;
                            } else {
                                // An empty first page shows the no-content state. An empty later
                                // page only ends load-more, so the items already shown stay
                                // visible.
                                if(page == 1) {
                                    mEmptyLayout.setErrorImag(R.drawable.img_no_weibo);
                                    mEmptyLayout.setNoDataContent("暂无任何内容~");
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                            }
                            // Runs after every successful response, whether or not it carried
                            // data.
                            adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo(keyword, 11);
                        } else {
                            // The server reported a failure: page is not advanced, so the next
                            // load-more asks for the same page again; the toast uses the server's
                            // message, or fallback text if it has none.
                            if(page == 1) {
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"),30);
                            adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (!requestKeyword.equals(keyword)) {
                            return;
                        }
                        // A network failure keeps page, and on the first page it ends the loading state.
                        if(page == 1) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置",30);
                        smartRefreshLayout.finishRefresh();
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                    }
                });
    }


    /**
     * Event type 46 replaces each matching post with the incoming one, and type 20 removes it. A
     * post matches by sid when the incoming post_id is 0, otherwise by post_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean weiboBean) {
        if (weiboBean.getEventBusType() == 46) {
            for (WeiboBean weibo : adapterCommonWeiBoBaseQuickByGrid.getData()) {
                if (weiboBean.getPost_id() == 0) {
                    if (weiboBean.getSid() == weibo.getSid()) {
                        int index = adapterCommonWeiBoBaseQuickByGrid.getData().indexOf(weibo);
                        adapterCommonWeiBoBaseQuickByGrid.getData().set(index, weiboBean);
                        adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                    }
                } else {
                    if (weiboBean.getPost_id() == weibo.getPost_id()) {
                        int index = adapterCommonWeiBoBaseQuickByGrid.getData().indexOf(weibo);
                        adapterCommonWeiBoBaseQuickByGrid.getData().set(index, weiboBean);
                        adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                    }
                }
            }
        }
        if (weiboBean.getEventBusType() == 20) {
            deleteFromView(weiboBean);
        }
    }

    /**
     * Removing through the iterator lets every matching item be dropped during the walk; the
     * adapter is notified once per removal.
     */
    private void deleteFromView(WeiboBean weiboBean) {
        Iterator<WeiboBean> iterator = adapterCommonWeiBoBaseQuickByGrid.getData().iterator();
        while (iterator.hasNext()) {
            WeiboBean weibo = iterator.next();
            if (weiboBean.getPost_id() == 0) {
                if (weiboBean.getSid() == weibo.getSid()) {
                    iterator.remove();
                    adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                }
            } else {
                if (weiboBean.getPost_id() == weibo.getPost_id()) {
                    //删除主要微博
                    iterator.remove();
                    adapterCommonWeiBoBaseQuickByGrid.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Any ModelDraft event reloads the first page for the current keyword and keeps the current
     * datatype.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(ModelDraft fresh) {
        page = 1;
        weiboList.clear();
        requestdata();
    }

    @Override
    public void doSearch(String query) {
        SDKUtil.UMengClick(mActivity,"search_post");
        // Repeating the same query only records the click; it does not restart paging or send a
        // request.
        if(!keyword.equals(query)){
            keyword = query;
            page = 1;
            datatype = "search";
            weiboList.clear();
            requestdata();
        }
    }

    /**
     * Clearing the scroll total keeps the next onScrolled comparison in step with the list being
     * at its top.
     */
    @Override
    public void backToTop() {
        recyclerView.scrollToPosition(0);
        overallYScroll=0;
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops events from reaching the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_weibo;
    }

    @Override
    public void initIntentData() {

    }
}
