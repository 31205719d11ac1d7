/*
 * Shows a paged list of courses for one content category, with a horizontal strip of sub-category
 * tabs built from the first successful response. loadData posts to "Course/index", which returns
 * both the tab categories and a page of courses. Picking a tab, pulling to refresh or calling
 * scrollToTopAndRefresh resets mPage to 1 and calls loadData again. Reaching the list end calls
 * onLoadMore, which posts to "Course/indexPage" and is handled by the shared responseHandler. Both
 * paths share mPage, mNoMoreData and cat_id: each success advances mPage, and a short page adds
 * footer 7 and stops further load-more requests.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryBean;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.ModelLiveList;
import com.dordeno.yulin.t4.adapter.AdapterCategroySecondTab;
import com.dordeno.yulin.t4.adapter.AdapterCourseList;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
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
 * Registers itself in initView as the list's load-more listener and as the course adapter's
 * refresh and item-click listener.
 */
public class FragmentCourseListByTitle extends HeaderViewPagerFragment implements View.OnClickListener, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {


    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * Stays null until a tab is picked. loadData omits it while it is empty, but getPagaData
     * always puts it into the request.
     */
    private String cat_id;
    private List<CourseBean> courseList = new ArrayList<>();
    private AdapterCourseList mAdapter;
    /**
     * The next page to request. It starts at 1 and rises by one after each successful response, so
     * after the first load it is 2 and the next load-more asks for page 2.
     */
    private int mPage = 1;
    /**
     * Set once a response holds fewer than PAGE_SIZE courses. onLoadMore returns early while it is
     * true, and only the reset paths clear it.
     */
    private boolean mNoMoreData = false;
    private RefreshLoadMoreRecyclerView rv_second_tab;
    private AdapterCategroySecondTab adapterCategroySecondTab;
    private List<CategoryBean> secondCategoryPetList = new ArrayList<>();
    private EmptyLayout empty_layout_course;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int content_category_id = 0;
    private int species_id;

    /**
     * Stores the id under the same key that onAttach reads back.
     */
    public static FragmentCourseListByTitle newInstance(int content_category_id) {
        Bundle args = new Bundle();
        args.putInt("content_category_id", content_category_id);
        FragmentCourseListByTitle fragment = new FragmentCourseListByTitle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (getArguments() != null) {
            content_category_id = getArguments().getInt("content_category_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public void initView() {
        empty_layout_course = (EmptyLayout) findViewById(R.id.empty_layout);
        // The loading state stays visible until a successful response hides it. A failure leaves
        // it unchanged.
        empty_layout_course.setErrorType(EmptyLayout.NETWORK_LOADING);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        rv_second_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_second_tab);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        rlm_recycler_view.setLayoutManager(wrapContentLinearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        mAdapter = new AdapterCourseList(mActivity, rlm_recycler_view, courseList, false);
        rlm_recycler_view.setAdapter(mAdapter);
        rlm_recycler_view.setLoadMoreListener(this);
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        // The views must exist before isCanLoadData may trigger loadData, because loadData touches
        // rlm_recycler_view and mAdapter.
        isInit = true;
        isCanLoadData();
    }


    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void loadData() {
        Map<String, String> param = new HashMap<>();
        // With no tab picked, the request carries only the content category and page.
        if (!TextUtils.isEmpty(cat_id))
            param.put("cat_id", cat_id);
        param.put("content_category_id", content_category_id + "");
        param.put("page", mPage + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "index"}, param,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        mHasLoadedOnce = true;
                        empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        // Runs before the success check, so the refresh indicator stops even when
                        // the server reports an error.
                        loadFinish();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            BaseResponse<ModelLiveList> jsonArray = JsonUtil.getInstance().getDataObject(response, ModelLiveList.class);
                            final ModelLiveList modelLiveList = jsonArray.getData();
                            // Tabs are built only while no tab adapter holds data. Later responses
                            // skip this block, so secondCategoryPetList is not appended twice. An
                            // empty category list causes another attempt on the next response.
                            if (adapterCategroySecondTab == null || NullUtil.isListEmpty(adapterCategroySecondTab.getData())) {
                                secondCategoryPetList.addAll(modelLiveList.getCategory());
                                adapterCategroySecondTab = new AdapterCategroySecondTab(mActivity, secondCategoryPetList, rv_second_tab);

                                WrapContentLinearLayoutManager wlm = new WrapContentLinearLayoutManager(mActivity);
                                wlm.setOrientation(LinearLayoutManager.HORIZONTAL);
                                rv_second_tab.setLayoutManager(wlm);
                                adapterCategroySecondTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, Object object) {
                                        rlm_recycler_view.scrollToPosition(0);
                                        CategoryBean secondCategoryPet = (CategoryBean) object;
                                        cat_id = secondCategoryPet.getCat_id() + "";
                                        // Resetting paging makes the new tab start at page 1. The
                                        // old courses are cleared only when that response arrives
                                        // with mPage still 1.
                                        mAdapter.removeFooter(7);
                                        mNoMoreData = false;
                                        mPage = 1;
                                        loadData();
                                        // The index comes from the category list of the response
                                        // that built the tabs. secondCategoryPetList was empty
                                        // before addAll, so the same index selects the same entry
                                        // in both lists. The size check below guards the get.
                                        adapterCategroySecondTab.setCheckedPosition(modelLiveList.getCategory().indexOf(object));
                                        if (!NullUtil.isListEmpty(secondCategoryPetList) && secondCategoryPetList.size() > modelLiveList.getCategory().indexOf(object))
                                            SDKUtil.UMengSingleProperty(mActivity, "course_tab_two_n", secondCategoryPetList.get(modelLiveList.getCategory().indexOf(object)).getCat_name());
                                    }
                                });

                                rv_second_tab.setHasFixedSize(true);
                                rv_second_tab.setAdapter(adapterCategroySecondTab);

                            }
                            // Only the first page replaces the list; later pages append.
                            if (mPage == 1) {
                                mAdapter.clear();
                            }

                            mPage++;
                            mAdapter.addData(modelLiveList.getCourse());

                            // PAGE_SIZE comes from the base fragment. If it is 10 and 3 courses
                            // arrive, footer 7 is added and load-more stops. A full page of
                            // exactly 10 keeps load-more on, so one more request is made.
                            if (modelLiveList.getCourse() == null || (modelLiveList.getCourse() != null && modelLiveList.getCourse().size() < PAGE_SIZE)) {
                                mAdapter.addFooter(7);
                                mNoMoreData = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // mPage is not advanced on failure, so the next attempt asks for the same
                        // page again.
                        loadFinish();
                    }
                });
    }


    /**
     * 分页加载数据
     */
    private void getPagaData() {
        // Uses the same page counter as loadData. Because of this, page numbering continues from
        // whichever call last succeeded.
        Map<String, String> param = new HashMap<>();
        param.put("cat_id", cat_id);
        param.put("content_category_id", content_category_id + "");
        param.put("page", mPage + "");
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "indexPage"}, param,
                responseHandler);
    }

    /**
     * Kept as a field so each paged request reuses it. It parses the data as a plain course array
     * and leaves the tabs untouched.
     */
    private JsonResponseHandler responseHandler = new JsonResponseHandler() {

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The rest mirrors loadData's success path: clear on page 1, advance mPage, append,
            // and mark the end on a short or null page.
            mHasLoadedOnce = true;
            empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
            loadFinish();
            if (JsonUtil.getInstance().isSuccess(response)) {
                BaseResponse<List<CourseBean>> jsonArray = JsonUtil.getInstance().getDataArray(response, CourseBean.class);
                if (mPage == 1) {
                    mAdapter.clear();
                }

                mPage++;

                mAdapter.addData(jsonArray.getData());

                if (jsonArray.getData() == null || (jsonArray.getData() != null && jsonArray.getData().size() < PAGE_SIZE)) {
                    mAdapter.addFooter(7);
                    mNoMoreData = true;
                }
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            loadFinish();
        }
    };


    /**
     * 处理完数据后finish刷新
     */
    private void loadFinish() {
        // Removes footer 5, which onLoadMore adds while a page is in flight. It then tells the
        // list the load has finished, so another load-more can fire.
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }


    @Override
    public View getScrollableView() {
        // Gives the header pager the list whose scroll position it follows.
        return rlm_recycler_view;
    }


    public RecyclerView getRecyclerView() {
        return rlm_recycler_view;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(View view, Object object) {
        // A null item is ignored, so no detail screen opens.
        CourseBean courseBean = (CourseBean) object;
        if (courseBean != null) {
            // The analytics label depends on whether a tab has been picked, that is, whether
            // cat_id is non-empty.
            if (!TextUtils.isEmpty(cat_id)) {
                SDKUtil.UMengSingleProperty(mActivity, "live_classroom_n", "直播_选择课堂");
                SDKUtil.UMengSingleProperty(mActivity, "classroom_course_x", "课程_全部课程详情");
            } else {
                SDKUtil.UMengSingleProperty(mActivity, "classroom_course_x", "课程_我学习的课程详情");
            }
            Intent intent = new Intent(mActivity, ActivityCourseDetail.class);
            // The course id is passed as a string extra.
            intent.putExtra("course_id", courseBean.getCourse_id() + "");
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Prevents requests past the last page. It stays true until a reset path clears it.
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null) {
            // Footer 5 stays until loadFinish removes it, on both success and failure.
            mAdapter.addFooter(5);
        }
        getPagaData();
    }

    @Override
    public void toRefresh() {
        if (mAdapter != null) {
            // Footer 7 is removed before reloading, so a refreshed list that is not at its end
            // shows no end marker.
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        mPage = 1;
        loadData();
    }


    /**
     * Works like toRefresh but also jumps to the top. cat_id is kept, so the refresh stays on the
     * selected tab.
     */
    public void scrollToTopAndRefresh() {
        if (mAdapter != null) {
            mAdapter.removeFooter(7);
        }
        mNoMoreData = false;
        // Scrolls before the request, so the list is already at the top when page 1 replaces the
        // old items.
        rlm_recycler_view.scrollToPosition(0);
        mPage = 1;
        loadData();
    }
}
