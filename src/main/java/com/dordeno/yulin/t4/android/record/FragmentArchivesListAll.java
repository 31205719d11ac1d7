/*
 * Shows a paged list of archive records for one content category. Each page comes from a POST to
 * Archive/getRecommendArchiveList that carries the category id and a 1-based page number. A first
 * load or a refresh goes through loadData, while reaching the end of the list goes through
 * onLoadMore and getPagaData. Both paths share mPage and mNoMoreData and treat replies the same
 * way: page 1 replaces the rows, later pages append, and a short or null page ends paging until a
 * refresh resets it. Tapping a record opens ActivityArchivesHomePage for its archive id.
 */
package com.dordeno.yulin.t4.android.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ArchivesListHomeBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesListAll;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentArchivesListAll extends HeaderViewPagerFragment implements View.OnClickListener,
        RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private AdapterArchivesListAll mAdapter;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * recordList is passed to the adapter's constructor; after that, rows are added and cleared
     * only through mAdapter.
     */
    private List<RecordBean> recordList = new ArrayList<>();
    /**
     * The next page to request, starting at 1. Each successful reply increments it, so once page 1
     * arrives it is 2 and the next onLoadMore sends page=2. Both refresh paths set it back to 1.
     */
    private int mPage = 1;
    /**
     * Becomes true once a page comes back null or shorter than PAGE_SIZE. While it is true,
     * onLoadMore sends no request.
     */
    private boolean mNoMoreData = false;

    private int content_category_id = 0;
    private EmptyLayout empty_layout_course;

    /**
     * The id is stored under content_category_id, the key onAttach reads back, and every request
     * sends it as the id parameter.
     */
    public static FragmentArchivesListAll newInstance(int content_category_id) {
        Bundle args = new Bundle();
        args.putInt("content_category_id", content_category_id);
        FragmentArchivesListAll fragment = new FragmentArchivesListAll();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments, content_category_id stays 0 and requests send id=0.
        if (getArguments() != null) {
            content_category_id = getArguments().getInt("content_category_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archives_list_all;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initView() {
        empty_layout_course = (EmptyLayout) findViewById(R.id.empty_layout);
        // 2: loading state
        empty_layout_course.setErrorType(EmptyLayout.NETWORK_LOADING);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);

        // The adapter gets both the recycler view and the list, and this fragment receives its
        // refresh, load-more and item-click callbacks.
        mAdapter = new AdapterArchivesListAll(mActivity, rlm_recycler_view, recordList);
        rlm_recycler_view.setAdapter(mAdapter);
        rlm_recycler_view.setLoadMoreListener(this);
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // isInit is set only after mAdapter and empty_layout_course exist, because loadData's
        // reply handlers use both if isCanLoadData starts a load.
        isInit = true;
        isCanLoadData();
    }

    @Override
    protected void loadData() {

        // Both values are sent as strings; for example, the first load after a refresh sends
        // page=1.
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + content_category_id);
        map.put("page", "" + mPage);

        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "getRecommendArchiveList"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The loading indicators are cleared before the reply is checked. A reply that
                // fails isSuccess still stops them but leaves the rows and mPage unchanged.
                mHasLoadedOnce = true;
                empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<ArchivesListHomeBean> baseResponse = JsonUtil.getInstance().getDataObject(response, ArchivesListHomeBean.class);
                    ArchivesListHomeBean archivesListHomeBean = baseResponse.getData();
                    // Only page 1 clears the adapter, so a refresh replaces the old rows while
                    // later pages append. mPage grows even when the returned page is empty.
                    if (mPage == 1) {
                        mAdapter.clear();
                    }
                    mPage++;
                    mAdapter.addData(archivesListHomeBean.getRecommend_archives());
                    // A null list, or one shorter than PAGE_SIZE, marks the last page: footer 7 is
                    // shown and further onLoadMore calls return early.
                    if (archivesListHomeBean.getRecommend_archives() == null || (archivesListHomeBean.getRecommend_archives() != null && archivesListHomeBean.getRecommend_archives().size() < PAGE_SIZE)) {
                        // 7: "no more data" footer
                        mAdapter.addFooter(7);
                        mNoMoreData = true;
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure, the rows and mPage keep their values, so the same page is requested
                // again next time.
                empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
                loadFinish();
            }
        });

    }


    /**
     * Handles load-more replies the same way as the handler inside loadData, except that its
     * onFailure only calls loadFinish.
     */
    private JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            mHasLoadedOnce = true;
            empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
            loadFinish();
            if (JsonUtil.getInstance().isSuccess(response)) {
                BaseResponse<ArchivesListHomeBean> baseResponse = JsonUtil.getInstance().getDataObject(response, ArchivesListHomeBean.class);
                ArchivesListHomeBean archivesListHomeBean = baseResponse.getData();
                if (mPage == 1) {
                    mAdapter.clear();
                }
                mPage++;
                mAdapter.addData(archivesListHomeBean.getRecommend_archives());
                if (archivesListHomeBean.getRecommend_archives() == null ||
                        (archivesListHomeBean.getRecommend_archives() != null && archivesListHomeBean.getRecommend_archives().size() < PAGE_SIZE)) {
                    mAdapter.addFooter(7);
                    mNoMoreData = true;
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            loadFinish();
        }
    };

    /**
     * Requests the page held in mPage through the shared responseHandler; only onLoadMore calls
     * it.
     */
    private void getPagaData() {

        Map<String, String> map = new HashMap<>();
        map.put("id", "" + content_category_id);
        map.put("page", "" + mPage);

        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "getRecommendArchiveList"}, map, responseHandler);

    }

    /**
     * Ends both kinds of loading: the pull-to-refresh state, and footer 5 that onLoadMore adds. It
     * then tells the recycler view that load-more is finished. rlm_recycler_view is used without a
     * null check, so this must run after initView.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            // 5: "loading more" footer
            mAdapter.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View getScrollableView() {
        return rlm_recycler_view;
    }

    public RecyclerView getRecyclerView() {
        return rlm_recycler_view;
    }


    /**
     * data is cast to RecordBean, so item clicks must carry RecordBean objects; a null item opens
     * nothing.
     */
    @Override
    public void onItemClick(View v, Object data) {
        RecordBean recordBean = (RecordBean) data;
        if (recordBean == null) {
            return;
        }

        Intent intent = new Intent(mActivity, ActivityArchivesHomePage.class);
        intent.putExtra("archive_id", recordBean.getArchive_id());
        startActivity(intent);


    }

    @Override
    public void onLoadMore() {

        // After the last page nothing is requested. Otherwise footer 5 is added here and
        // loadFinish removes it when the reply arrives.
        if (mNoMoreData) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.addFooter(5);
        }
        getPagaData();
    }

    @Override
    public void toRefresh() {
        // Footer 7 is removed and mNoMoreData cleared before going back to page 1, so paging can
        // continue after the refreshed first page.
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        mPage = 1;
        loadData();
    }

    /**
     * Does the same as toRefresh, but scrolls to the first row first. The old rows stay until the
     * page-1 reply clears them.
     */
    public void scrollToTopAndRefresh() {
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        rlm_recycler_view.scrollToPosition(0);
        mPage = 1;
        loadData();
    }
}
