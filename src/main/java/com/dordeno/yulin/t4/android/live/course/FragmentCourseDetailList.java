/*
 * Shows the lessons of one course in a list with a tips header, loading them once from the
 * Course/courseClass endpoint. The course id travels from newInstance through the fragment
 * arguments to initIntentData and then into the request. data_list is one list shared by the
 * adapter, the load step, the play-position update and the play callback, so it is only ever
 * changed in place. A play click reported by the adapter is forwarded, with the whole list and the
 * position, to the listener set through setPlayLisener.
 */
package com.dordeno.yulin.t4.android.live.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.model.CourseInfoBean;
import com.dordeno.yulin.t4.adapter.AdapterFragmentClassDetailList;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程课时列表
 */
public class FragmentCourseDetailList extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private String course_id;

    /**
     * Holds the last tips dialog created; each tap on lin_tips replaces it with a new one.
     */
    private ClassListTipsDialog dialog;
    private AdapterFragmentClassDetailList adapter;

    /**
     * Created once and never reassigned, so the adapter built in initView and every later callback
     * see the same object.
     */
    private List<CourseInfoBean> data_list = new ArrayList<CourseInfoBean>();

    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private TextView tv_class_type;
    private LinearLayout lin_tips;
    private EmptyLayout mEmptyLayout;

    private int page = 1;

    private OnCallbackDataLisener onCallbackDataLisener;
    private OnCallbackPlayLisener onCallbackPlayLisener;
    /**
     * 创建新实例
     */
    public static FragmentCourseDetailList newInstance(String course_id) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id",course_id);
        FragmentCourseDetailList newFragment = new FragmentCourseDetailList();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initView() {
        // The header view is inflated on its own and holds the course type text and the tips row.
        View inflate = View.inflate(mActivity, R.layout.fragment_class_detail_list_header, null);
        tv_class_type = (TextView) inflate.findViewById(R.id.tv_class_type);
        lin_tips = (LinearLayout) inflate.findViewById(R.id.lin_tips);

        /************************上啦下拉及加载更多控件*****************************************************************************/
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);//设置共用的刷新控件
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);// 设置item之间的为null解决显示分隔行的
        // Passing false makes the header unselectable. It is added before setAdapter, which older
        // Android versions require for header views.
        mListView.addHeaderView(inflate,null,false);// 添加头布局

        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//上拉加载显示

        /************************列表适配器*****************************************************************************/
        adapter = new AdapterFragmentClassDetailList(getActivity(), data_list);
        mListView.setAdapter(adapter);
        /************************隐藏加载失败页面*****************************************************************************/
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The error layout starts hidden, and nothing here shows it again, even when loading
        // fails.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    public void initIntentData() {
        Bundle arguments = getArguments();
        if (arguments != null){
            course_id = arguments.getString("course_id");
        }
    }

    /****************************************************************
     ************************ 绑定控件的方法*************************
     ***************************************************************/
    @Override
    public void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // DISABLED turns off both pull directions, so no user gesture reaches the empty refresh
        // callbacks.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);//设置禁止上拉加载更多数据

        lin_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog with the transparent theme is made on each tap and shown through
                // UnitSociax.showDialog.
                dialog = new ClassListTipsDialog(mActivity,R.style.Theme_Transparent);
                UnitSociax.showDialog(dialog);
            }
        });
        adapter.setPlayClickLisener(new AdapterFragmentClassDetailList.OnCallbackPlayClickLisener() {
            @Override
            public void PlayClickCallBack(int position) {
                // The click is dropped when no play listener is registered.
                if (onCallbackPlayLisener != null){
                    onCallbackPlayLisener.PlayCallBack(data_list,position);
                }
            }
        });
    }

    /****************************************************************
     ************** 处理数据的相关方法***************************
     ****************************************************************/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    // 改变播放位置
    public void changePosposition(int position){
        // Marks the item at position as playing and learned (is_learn 1), sets is_playing false on
        // every other item, then redraws. For a list of four and position 2, item 2 becomes
        // playing, items 0, 1 and 3 stop playing, and their is_learn values stay as they were. A
        // position outside 0..size-1 leaves every item not playing. Positions index data_list, not
        // the ListView rows, which are shifted by the header.
        for (int i = 0; i < data_list.size(); i++) {
            if (i == position) {//改变播放位置

                data_list.get(i).setIs_playing(true);
                data_list.get(i).setIs_learn(1);
            } else {//其他的全部不播放
                data_list.get(i).setIs_playing(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        initDatas();
    }

    /**
     * Posts course_id to Course/courseClass. Only a success response with a non-null bean and a
     * non-empty class_infos replaces the list contents; an empty list or a failure keeps whatever
     * is already shown.
     */
    private void initDatas() {
        Map<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        OKhttpUtils.getInstance().doPost(mActivity,new String[]{"Course","courseClass"},params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    CourseBean data = JsonUtil.getInstance().getDataObject(jsonObject, CourseBean.class).getData();
                    if (data != null){
                        if (!NullUtil.isListEmpty(data.getClass_infos())){
                            // The list is emptied and refilled in place, so data_list stays the
                            // object given to the adapter in initView.
                            data_list.clear();
                            data_list.addAll(data.getClass_infos());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void setPlayLisener(OnCallbackPlayLisener onPlayLisener) {
        this.onCallbackPlayLisener = onPlayLisener;
    }

    public void setDataLisener(OnCallbackDataLisener onDataLisener) {
        this.onCallbackDataLisener = onDataLisener;
    }

    public interface OnCallbackDataLisener {
        void DataCallBack();
    }

    /**
     * Receives the full lesson list and the clicked position as the adapter reported it.
     */
    public interface OnCallbackPlayLisener {
        void PlayCallBack(List<CourseInfoBean> data_list,int position);
    }
}
