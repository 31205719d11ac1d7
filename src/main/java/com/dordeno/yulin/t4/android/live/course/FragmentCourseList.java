/*
 * Lists courses in one of three modes chosen by the arguments: a row id fetches
 * Baike/getProvideCourseList, an empty category fetches Course/learnList with no parameters, and a
 * category fetches Course/indexPage page by page. onAttach reads the arguments, initView builds
 * the adapter and list and then calls isCanLoadData from the base class, and loadData sends the
 * request for the current mode. Results are appended to the adapter, and the first page of a load
 * clears it first. Row-id paging uses the last item id as a max_id cursor, while the other modes
 * use a page counter. toRefresh resets both cursors, and onLoadMore continues until a short page
 * marks the end.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeCourseBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.t4.adapter.AdapterCourseList;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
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

public class FragmentCourseList extends HeaderViewPagerFragment implements View.OnClickListener, RecyclerViewBaseAdapter.OnRefreshListener
        , RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    /**
     * cat_id, species_id and row_id come only from the arguments in onAttach; missing keys leave
     * the strings null and species_id 0, as happens with the row-id factory.
     */
    private String cat_id;
    private int species_id;
    private String row_id;

    private EmptyLayout empty_layout_course;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterCourseList mAdapter;
    private List<CourseBean> courseList = new ArrayList<>();
    /**
     * mPage is the next page for the category modes and max_id the cursor for row-id mode;
     * toRefresh resets both so the next response clears the list before adding.
     */
    private int mPage = 1;
    /**
     * Set once a response brings fewer than PAGE_SIZE items or no data; while it is true
     * onLoadMore does nothing, until toRefresh clears it.
     */
    private boolean mNoMoreData = false;
    private int max_id = 0;

    public static FragmentCourseList newInstance(String cat_id, int species_id) {
        Bundle args = new Bundle();
        args.putString("cat_id", cat_id);
        args.putInt("species_id", species_id);
        FragmentCourseList fragment = new FragmentCourseList();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only row_id is stored, so cat_id stays null and this instance takes the row-id branch in
     * initView and loadData.
     */
    public static FragmentCourseList newInstance(String row_id) {
        Bundle args = new Bundle();
        args.putString("row_id", row_id);
        FragmentCourseList fragment = new FragmentCourseList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != getArguments()) {
            cat_id = getArguments().getString("cat_id");
            species_id = getArguments().getInt("species_id");
            row_id = getArguments().getString("row_id");
        }
    }

    @Override
    public void initView() {
        smallDialog = new SmallDialog(mActivity);
        empty_layout_course = (EmptyLayout) findViewById(R.id.empty_layout);
        empty_layout_course.setErrorType(EmptyLayout.NETWORK_LOADING);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        // The adapter's last flag is false in row-id mode and otherwise true only when cat_id is
        // empty, so learn-list mode is the one case that passes true.
        if(!NullUtil.isStringEmpty(row_id)){
            mAdapter = new AdapterCourseList(mActivity, rlm_recycler_view, courseList, false);
        }else {
            mAdapter = new AdapterCourseList(mActivity, rlm_recycler_view, courseList, TextUtils.isEmpty(cat_id));
        }
        rlm_recycler_view.setAdapter(mAdapter);
        // The load-more listener is attached only in category mode; the row-id and learn-list
        // modes get none.
        if (!TextUtils.isEmpty(cat_id)) {
            rlm_recycler_view.setLoadMoreListener(this);
        }
        mAdapter.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);

        // isInit is set only after the adapter and empty layout exist, because loadData's handlers
        // write into both.
        isInit = true;
        isCanLoadData();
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
        if(!NullUtil.isStringEmpty(row_id)){
            Map<String, String> params = new HashMap<>();
            params.put("row_id", "" + row_id);
            params.put("type", "2");
            params.put("max_id", "" + max_id);
            OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Baike", "getProvideCourseList"},
                    params, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // EventBeanType(5) is posted on both success and failure, so
                            // subscribers hear of every finished request in this mode whatever its
                            // result.
                            EventBus.getDefault().post(new EventBeanType(5));
                            mHasLoadedOnce = true;
                            empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            UnitSociax.hideDialog(smallDialog);
                            loadFinish();
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                BaseResponse courseBeans = JsonUtil.getInstance().getDataArray(response, BaiKeCourseBean.class);
                                List<CourseBean> list = new ArrayList<>();
                                // Each BaiKeCourseBean is unwrapped to its course_info so the
                                // adapter gets the same CourseBean type as in the other modes; a
                                // null data array yields an empty list.
                                for (int i = 0; null != courseBeans.getData() && i < ((List) courseBeans.getData()).size(); i++) {
                                    list.add(((BaiKeCourseBean) ((List) courseBeans.getData()).get(i)).getCourse_info());
                                }
                                // max_id 0 marks the first request after a refresh, and only that
                                // request clears the old list.
                                if (max_id == 0) {
                                    mAdapter.clear();
                                }
                                if(!NullUtil.isListEmpty((List) courseBeans.getData())){
                                    // The cursor becomes the id of the last item received; for
                                    // example, a page whose last entry has id 57 makes the next
                                    // request send max_id 57. An empty page keeps the old cursor.
                                    max_id = ((BaiKeCourseBean) ((List) courseBeans.getData()).get(((List) courseBeans.getData()).size() -1)).getId();
                                }
                                mAdapter.addData(list);
                                // A page shorter than PAGE_SIZE, or one with no data, counts as
                                // the end: footer 7 is shown and mNoMoreData blocks further loads.
                                if (null == courseBeans.getData() || (null != courseBeans.getData() && ((List) courseBeans.getData()).size() < PAGE_SIZE)) {
                                    mAdapter.addFooter(7);
                                    mNoMoreData = true;
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // Failure ends the refresh and load-more indicators but leaves max_id
                            // as it was, so a later request asks for the same page again.
                            EventBus.getDefault().post(new EventBeanType(5));
                            loadFinish();
                        }
                    });
        }else {
            if (TextUtils.isEmpty(cat_id)) {
                UnitSociax.showDialog(smallDialog);
                // Only this request shows the blocking dialog, and both outcomes of
                // responseHandler hide it.
                OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "learnList"}, null, responseHandler);
            } else {
                Map<String, String> params = new HashMap<>();
                params.put("cat_id", cat_id);
                params.put("species_id", "" + species_id);
                params.put("page", "" + mPage);
                //根据分类id获取课程
                OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "indexPage"}, params, responseHandler);
            }
        }

    }

    /**
     * Shared by the learnList and indexPage requests. On success it hides the loading layout and
     * dialog, clears the adapter when mPage is 1, and then increments mPage. For example, the
     * first response moves mPage from 1 to 2, so the next load-more sends page 2.
     */
    private JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            mHasLoadedOnce = true;
            empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
            UnitSociax.hideDialog(smallDialog);
            loadFinish();
            if (JsonUtil.getInstance().isSuccess(response)) {
                BaseResponse courseBeans = JsonUtil.getInstance().getDataArray(response, CourseBean.class);
                if (mPage == 1) {
                    mAdapter.clear();
                }
                mPage++;
                mAdapter.addData((List) courseBeans.getData());
                if (null == courseBeans.getData() || (null != courseBeans.getData() && ((List) courseBeans.getData()).size() < PAGE_SIZE)) {
                    mAdapter.addFooter(7);
                    mNoMoreData = true;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // mPage is left unchanged, so a later load-more retries the same page; the empty
            // layout is hidden anyway so the loading state does not stay on screen.
            UnitSociax.hideDialog(smallDialog);
            empty_layout_course.setErrorType(EmptyLayout.HIDE_LAYOUT);
            loadFinish();
        }
    };

    /**
     * Runs after every response, success or failure. It ends the adapter's refresh state, removes
     * footer 5, which onLoadMore adds, and ends the recycler's load-more state.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public View getScrollableView() {
        return rlm_recycler_view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void onClick(View v) {

    }

    public RecyclerView getRecyclerView() {
        return rlm_recycler_view;
    }

    @Override
    public void onItemClick(View view, Object object) {
        // Records a different analytics event in category mode than in the other modes, then opens
        // ActivityCourseDetail with the course id converted to a string.
        CourseBean bean = (CourseBean) object;
        if (bean != null) {
            if (!TextUtils.isEmpty(cat_id)) {
                SDKUtil.UMengSingleProperty(mActivity, "live_classroom_n", "直播_选择课堂");
                SDKUtil.UMengSingleProperty(mActivity, "classroom_course_x", "课程_全部课程详情");
            } else {
                SDKUtil.UMengSingleProperty(mActivity, "classroom_course_x", "课程_我学习的课程详情");
            }
            Intent intent = new Intent(mActivity, ActivityCourseDetail.class);
            intent.putExtra("course_id", "" + bean.getCourse_id());
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // Stops once the end has been reached; otherwise footer 5 is shown before loading, and
        // loadFinish removes it when the response arrives.
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null)
            mAdapter.addFooter(5);

        loadData();
    }

    @Override
    public void toRefresh() {
        // Removes the end footer and resets the end flag and both cursors, so whichever mode is
        // active asks for its first page and its response clears the old list.
        if (mAdapter != null)
            mAdapter.removeFooter(7);

        mNoMoreData = false;
        mPage = 1;
        max_id = 0;
        loadData();
    }
}
