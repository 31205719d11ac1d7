/*
 * Shows a discover feed as a two-column staggered grid inside a header view pager. It posts to the
 * WeiboIndex discover endpoint with a max_hot_index cursor, the stored phoneIMEI value and the
 * stored subscribed Weiba ids. Loading runs through loadData, and initData is left empty.
 * Pull-to-refresh and the layout's load-more are both off. A fresh load comes from doAutoRefresh,
 * which scrolls to the top and resets the cursor, while the adapter's load-more listener continues
 * from the current cursor. Every response, success or failure, posts an empty EventBean.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.model.EventBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeiBoBaseQuickByGrid;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FragmentWeiBoFaxian extends HeaderViewPagerFragment {
    protected EmptyLayout mEmptyLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private AdapterCommonWeiBoBaseQuickByGrid adapterCommonWeiBoBaseQuickByGrid;
    private List<WeiboBean> weiboList = new ArrayList<>();
    /**
     * Feed cursor. 0 requests the first page; afterwards it holds getHot_index() of the last item
     * loaded.
     */
    private int max_hot_index = 0;

    public static FragmentWeiBoFaxian newInstance() {
        Bundle args = new Bundle();
        FragmentWeiBoFaxian fragment = new FragmentWeiBoFaxian();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        // isInit is set before isCanLoadData is called, and both happen before any view is looked
        // up.
        isInit = true;
        isCanLoadData();
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);

        // Paging comes from the adapter listener, and reloading comes from doAutoRefresh.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);//不允许加载
        smartRefreshLayout.setEnableOverScrollDrag(false);

        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);
        adapterCommonWeiBoBaseQuickByGrid = new AdapterCommonWeiBoBaseQuickByGrid(getActivity(), weiboList);
        recyclerView.setAdapter(adapterCommonWeiBoBaseQuickByGrid);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursor makes the next response replace the grid.
                max_hot_index = 0;
                loadData();
            }
        });
        adapterCommonWeiBoBaseQuickByGrid.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps max_hot_index, so the request continues after the last item shown.
                loadData();
            }
        }, recyclerView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void loadData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("max_hot_index", max_hot_index + "");
        // A preference that was never stored is sent as an empty string.
        maps.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        maps.put("subscribe_weiba_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"WeiboIndex", "discover"}, maps,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Set on the first successful response, whatever its body holds.
                        if(!mHasLoadedOnce){
                            mHasLoadedOnce = true;
                        }
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        smartRefreshLayout.finishRefresh();
                        // Posted before the body is checked, so every finished request is
                        // announced; onFailure posts one too. Unlike the history screens, no
                        // stale-cursor check is made before this.
                        EventBus.getDefault().post(new EventBean());
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<WeiboBean> weiBoList = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                            if (!NullUtil.isListEmpty(weiBoList)) {
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreComplete();
                                // A zero cursor replaces the grid, and any other cursor appends
                                // the page.
                                if (max_hot_index == 0) {
                                    adapterCommonWeiBoBaseQuickByGrid.setNewData(weiBoList);
                                } else {
                                    adapterCommonWeiBoBaseQuickByGrid.addData(weiBoList);
                                }
                                // Advances the cursor. If the last item's hot index is 830, the
                                // next request sends max_hot_index=830.
                                max_hot_index = weiBoList.get(weiBoList.size() - 1).getHot_index();
                            } else {
                                // An empty page only ends load-more. Even on the first page the
                                // grid keeps whatever it showed.
                                adapterCommonWeiBoBaseQuickByGrid.loadMoreEnd();
                            }
                            adapterCommonWeiBoBaseQuickByGrid.setAppendWeibo("", 20);
                        } else {
                            // The server reported failure, so its message or the default text is
                            // shown and load-more is marked failed. The cursor stays, so the same
                            // page is requested again.
                            ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "获取数据失败"), 30);
                            adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Posts the same empty EventBean as onSuccess, then performs the usual
                        // failure cleanup without touching the cursor.
                        EventBus.getDefault().post(new EventBean());
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        adapterCommonWeiBoBaseQuickByGrid.loadMoreFail();
                    }
                });
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    /**
     * Scrolls to the top first so the replaced grid is seen from its start, then reloads from
     * cursor 0. recyclerView must already be set by initView.
     */
    public void doAutoRefresh(){
        recyclerView.scrollToPosition(0);
        max_hot_index = 0;
        loadData();
    }

    @Override
    public int getLayoutId() {
        // Reuses the history screen's layout, which provides the views that initView looks up.
        return com.dordeno.yulin.android.R.layout.fragment_my_weibo_history;
    }

}
