/*
 * Shows one user's courses as a paged list from Course/getUserCourse, posting user_id and a page
 * number. onAttach resolves uid from the "user_id" argument written by newInstance, and falls back
 * to the logged-in user when it is 0 or absent. Each successful response clears the adapter on
 * page 1, appends otherwise, increments mPage, and marks the end when the data is null or shorter
 * than PAGE_SIZE. Scroll deltas add up in totalDy, and a host implementing ToggleTopBtnInterface
 * is told whether the list has moved past one window height.
 */
package com.dordeno.yulin.t4.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.adapter.AdapterCourseList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.android.interfaces.ToggleTopBtnInterface;
import com.dordeno.yulin.t4.android.live.course.ActivityCourseDetail;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentUserCourse extends HeaderViewPagerFragment implements RefreshLoadMoreRecyclerView.LoadMoreListener {

    /**
     * List handed to AdapterCourseList at construction.
     */
    private List<CourseBean> courseList = new ArrayList<>();
    private RecyclerViewBaseAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It is incremented after every successful response,
     * including one that returns an empty page.
     */
    private int mPage = 1;
    private int uid;

    private EmptyLayout empty_layout;
    private RefreshLoadMoreRecyclerView recyclerView;

    /**
     * Set by a null or short page; onLoadMore returns early while it is true, and refeshUserInfo
     * clears it.
     */
    private boolean mNoMoreData;//没有更多数据
    /**
     * Running sum of vertical scroll deltas, so scrolling down adds and scrolling up subtracts.
     * For example, with a 1920 px window, 2000 px of downward scrolling makes the toggle true.
     */
    private int totalDy = 0;

    public static FragmentUserCourse newInstance(int uid) {
        Bundle args = new Bundle();
        args.putInt("user_id", uid);
        FragmentUserCourse fragment = new FragmentUserCourse();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);

        if (getArguments() != null)
            uid = getArguments().getInt("user_id", 0);

        // An argument of 0, or no arguments at all, falls back to the signed-in user's uid. If
        // nobody is signed in, uid stays 0.
        if (uid == 0 && Thinksns.getMy() != null) {
            uid = Thinksns.getMy().getUid();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public int getLayoutId() {
        return R.layout.activity_course_recyclerview;
    }

    @Override
    public void initView() {

        empty_layout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        recyclerView = (RefreshLoadMoreRecyclerView) view.findViewById(R.id.rlm_recycler_view);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);

        //线性布局
        WrapContentLinearLayoutManager mLinearLayoutManager = new WrapContentLinearLayoutManager(mActivity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AdapterCourseList(mActivity, recyclerView, courseList, false);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                CourseBean courseBean = (CourseBean) object;
                if (courseBean != null) {
                    Intent intent = new Intent(mActivity, ActivityCourseDetail.class);
                    // The id is turned into a String by concatenation, so ActivityCourseDetail
                    // receives "course_id" as a String extra.
                    intent.putExtra("course_id", "" + courseBean.getCourse_id());
                    startActivity(intent);
                }
            }
        });

        // Set after the adapter and the click listener exist, because a load started by
        // isCanLoadData reaches a handler that uses them.
        isInit = true;
        isCanLoadData();

        recyclerView.setCustomListener(new RefreshLoadMoreRecyclerView.CustomListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The comparison is repeated on every scroll callback, so the host gets a true or
                // false update each time.
                totalDy += dy;
                if (mActivity instanceof ToggleTopBtnInterface) {
                    ((ToggleTopBtnInterface) mActivity).onToggleTopBtn(totalDy > UnitSociax.getWindowHeight(mActivity));
                }
            }

            @Override
            public void onMyScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    /**
     * Lets callers overwrite the accumulated offset, which otherwise changes only through
     * onScrolled deltas.
     */
    public void setTotalDy(int totalDy) {
        this.totalDy = totalDy;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * mPage is reset, so this requests page 1 again and replaces the list.
     */
    public void refeshUserInfo() {
        // Clearing the flag lets onLoadMore fetch again after the list has been reloaded from page
        // 1.
        mNoMoreData = false;
        mPage = 1;
        loadData();
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }


    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + uid);
        params.put("page", "" + mPage);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "getUserCourse"}, params, responseHandler);
    }

    private JsonResponseHandler responseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            UnitSociax.hideDialog(smallDialog);
            loadFinish();
            mHasLoadedOnce = true;
            empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            // A non-success response changes nothing beyond the dialog, footer and loading-state
            // cleanup done above.
            if (JsonUtil.getInstance().isSuccess(response)) {
                BaseResponse mUserCourseBean = JsonUtil.getInstance().getDataArray(response, CourseBean.class);
                if (mPage == 1) {
                    mAdapter.clear();
                }
                // The page counter moves forward before the data is added. For example, after the
                // first response mPage is 2, and the next load-more posts page "2".
                mPage++;
                mAdapter.addData((List<?>) mUserCourseBean.getData());
                // A null data list, or one with fewer than PAGE_SIZE items, adds end footer 7 and
                // stops load-more.
                if (mUserCourseBean.getData() == null || (mUserCourseBean.getData() != null && ((List<?>) mUserCourseBean.getData()).size() < PAGE_SIZE)) {
                    //加载完毕
                    mAdapter.addFooter(7);
                    mNoMoreData = true;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            UnitSociax.hideDialog(smallDialog);
            loadFinish();
            // A network failure closes the host activity only before anything has been loaded.
            if (!mHasLoadedOnce) {
                mActivity.finish();
            }
        }
    };

    /**
     * Ends the refresh state, removes footer 5 from onLoadMore, and reports the load-more as
     * finished to the RecyclerView.
     */
    private void loadFinish() {
        if (mAdapter != null) {
            mAdapter.onRefreshFinished();
            mAdapter.removeFooter(5);
        }
        recyclerView.notifyMoreFinish(true);
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) {
            return;
        }
        if (mAdapter != null)
            mAdapter.addFooter(5);
        loadData();
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
