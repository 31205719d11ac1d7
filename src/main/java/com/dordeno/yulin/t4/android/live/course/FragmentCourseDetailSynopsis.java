/*
 * Shows a course's introduction: a list of its teachers framed by a header with the title and
 * counts and a footer with a description, all filled from one courseDetail request. The course id
 * travels in the fragment arguments, is read by initIntentData and is sent by initDatas. initView
 * must have built the list, adapter, header and footer before the response lands, since the
 * success handler writes into them. The shared data_list backs the adapter and is what the item
 * click indexes into, and after a successful response the parsed course is also handed to an
 * optional listener.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.adapter.AdapterFragmentClassDetailSynopsis;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe:简介Fragment
 */
public class FragmentCourseDetailSynopsis extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<GridView> {

    /**
     * Set only from the arguments in initIntentData and stays null when the fragment was created
     * without arguments.
     */
    private String course_id;
    private TextView tv_title;
    private TextView tv_update_num;
    private TextView tv_study_num;
    private LinearLayout ll_teacher;
    private ListView list_view;
    private TextView tv_teacher_des;
    private AdapterFragmentClassDetailSynopsis adapter;
    /**
     * Filled only from the response's teacher list and read by the item click to find which
     * teacher was tapped.
     */
    private List<UserInfoBean> data_list = new ArrayList<>();

    /**
     * Stores the id under the same "course_id" key that initIntentData reads back, so it comes
     * back with the arguments Bundle when the fragment is recreated.
     */
    public static FragmentCourseDetailSynopsis newInstance(String course_id) {
        Bundle args = new Bundle();
        args.putString("course_id", course_id);
        FragmentCourseDetailSynopsis fragment = new FragmentCourseDetailSynopsis();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView() {
        View head_view = View.inflate(mActivity, R.layout.fragment_class_detail_synopsis_header, null);
        ll_teacher = (LinearLayout) head_view.findViewById(R.id.ll_teacher);
        tv_title = head_view.findViewById(com.dordeno.tschat.R.id.tv_title);
        tv_update_num =  head_view.findViewById(R.id.tv_update_num);
        tv_study_num = head_view.findViewById(R.id.tv_study_num);

        View foot_view = View.inflate(mActivity, R.layout.fragment_class_detail_synopsis_foot, null);
        tv_teacher_des = foot_view.findViewById(R.id.tv_teacher_des);

        list_view = (ListView) findViewById(R.id.list_view);

        adapter = new AdapterFragmentClassDetailSynopsis(getActivity(), data_list);
        list_view.setAdapter(adapter);
        // Header and footer are added with isSelectable false, so taps on them never reach the
        // item click listener and only teacher rows do.
        list_view.addHeaderView(head_view, null, false);
        list_view.addFooterView(foot_view, null, false);
    }

    @Override
    public void initIntentData() {
        if (null != getArguments()) {
            course_id = getArguments().getString("course_id");
        }
    }

    @Override
    public void initListener() {
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SDKUtil.UMengSingleProperty(mActivity, "user_space_x", "课程详情_讲师介绍");
                Intent intent = new Intent(mActivity, ActivityUserInfo.class);
                // The position counts the header row, so the item id rather than the position
                // indexes data_list; this relies on the adapter's item ids matching teacher
                // indexes.
                intent.putExtra("uid", data_list.get((int) id).getUid());
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        initDatas();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_detail_synopsis;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void initDatas() {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", course_id);

        // A failed request, or a response that is not successful, leaves the header, list and
        // footer unchanged and notifies no listener.
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Course", "courseDetail"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse result = JsonUtil.getInstance().getDataObject(response, CourseBean.class);
                    CourseBean course_bean = (CourseBean) result.getData();
                    if (null != course_bean) {
                        // A course without teachers only hides the teacher block; data_list is
                        // replaced only when the new teacher list is non-empty.
                        if (!NullUtil.isListEmpty(course_bean.getTeachers())) {
                            data_list.clear();
                            data_list.addAll(course_bean.getTeachers());
                            adapter.notifyDataSetChanged();
                            ll_teacher.setVisibility(View.VISIBLE);
                        } else {
                            ll_teacher.setVisibility(View.GONE);
                        }

                        tv_title.setText(course_bean.getTitle());
                        // For example a class_num of 12 shows as 已更新12期, and a learn_num of 300
                        // shows as 当前有300人在学.
                        tv_update_num.setText("已更新" + course_bean.getClass_num() + "期");
                        tv_study_num.setText("当前有" + course_bean.getLearn_num() + "人在学");
                        tv_teacher_des.setText(course_bean.getMessage());
                    }

                    // Runs for every successful response, even when the data object was missing,
                    // so the listener can receive null.
                    if (onCallbackHomeDataLisener != null) {
                        onCallbackHomeDataLisener.HomeDataCallBack(course_bean);
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

            }
        });


    }

    /**
     * Both pull callbacks are empty, so the course is fetched only when initData runs.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    /**
     * Only the listener in place when the response arrives is called; setting a new one replaces
     * the old one.
     */
    private OnCallbackHomeDataLisener onCallbackHomeDataLisener;

    public void setHomeDataLisener(OnCallbackHomeDataLisener onCallbackHomeDataLisener) {
        this.onCallbackHomeDataLisener = onCallbackHomeDataLisener;
    }

    public interface OnCallbackHomeDataLisener {
        void HomeDataCallBack(CourseBean data);
    }
}
