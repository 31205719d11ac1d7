/*
 * Shows a two-pane picker for contributing a post to an encyclopedia entry. On start, the activity
 * reads the weiba and feed ids from the intent and loads a topic list for the left pane. It
 * selects the first topic and loads that topic's entries into the right pane. Tapping a topic
 * reloads the right pane for that topic. Tapping the contribute area of an entry not yet
 * contributed to posts the contribution, then reloads the right pane. All three requests share the
 * topic_id, feed_id and weiba_id fields, and topic_id also decides whether an entry reply is still
 * current.
 */
package com.dordeno.yulin.t4.android.baike;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.adapter.AdapterBaikeContributeLeft;
import com.dordeno.yulin.t4.adapter.AdapterBaikeContributeRight;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityBaikeContribute extends ThinksnsAbscractActivity {

    private RecyclerView recycler_view_left;
    private RecyclerView recycler_view_right;
    private AdapterBaikeContributeLeft adapterBaikeContributeLeft;
    private AdapterBaikeContributeRight adapterBaikeContributeRight;

    private List<CatBean> dataLeft = new ArrayList<>();
    private List<CatBean> dataRight = new ArrayList<>();
    /**
     * Id of the topic currently selected on the left; entry replies for any other topic are
     * dropped.
     */
    private int topic_id;
    private int feed_id;    //贴子id
    private int weiba_id;   //微吧id

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_contribute;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title variant of onCreate is used instead of the plain one, so the layout is
        // shown without the base title bar.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // When an extra is absent its field keeps 0, so requests then send "0" for that id.
        if (getIntent().hasExtra("weiba_id")) {
            weiba_id = getIntent().getIntExtra("weiba_id", 0);
        }
        if (getIntent().hasExtra("feed_id")) {
            feed_id = getIntent().getIntExtra("feed_id", 0);
        }
        initView();
        initListener();
        initData();
    }

    private void initView() {
        recycler_view_left = findViewById(R.id.recycler_view_left);
        recycler_view_right = findViewById(R.id.recycler_view_right);

        recycler_view_left.setLayoutManager(new LinearLayoutManager(this));
        adapterBaikeContributeLeft = new AdapterBaikeContributeLeft(this, null, false);
        adapterBaikeContributeLeft.setHasStableIds(true);
        // Removing the item animator stops rows from running change animations each time
        // setNewData redraws them after a selection change.
        recycler_view_left.setItemAnimator(null);
        recycler_view_left.setAdapter(adapterBaikeContributeLeft);

        recycler_view_right.setLayoutManager(new LinearLayoutManager(this));
        adapterBaikeContributeRight = new AdapterBaikeContributeRight(this, null, false);
        adapterBaikeContributeRight.setHasStableIds(true);
        recycler_view_right.setItemAnimator(null);
        recycler_view_right.setAdapter(adapterBaikeContributeRight);
    }

    private void initListener() {
        adapterBaikeContributeLeft.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The same list objects are edited in place and handed back to the adapter, so
                // selection lives in the beans themselves.
                List<BaiKeTopicBean> data = ((AdapterBaikeContributeLeft) adapter).getData();
                for (BaiKeTopicBean topicBean : data) {
                    // Clearing every flag first keeps exactly one topic selected, for example
                    // tapping row 2 after row 0 leaves only row 2 marked.
                    topicBean.setSelect(false);
                }
                data.get(position).setSelect(true);
                adapterBaikeContributeLeft.setNewData(data);
                // topic_id must be set before getRightData, since the reply handler compares its
                // own topic against this field.
                topic_id = data.get(position).getTopic_id();
                getRightData(topic_id);
            }
        });
        adapterBaikeContributeRight.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the contribute view count; other child views of an entry row are
                // ignored.
                if (view.getId() == R.id.ll_contribute) {
                    BaiKeTopicBean topicBean = ((AdapterBaikeContributeRight) adapter).getData().get(position);
                    // Entries whose is_contribute is 1 are treated as already contributed, so the
                    // tap sends no request.
                    if (topicBean.getIs_contribute() != 1) {
                        int entry_id = topicBean.getEntry_id();
                        gotoContribute(entry_id);
                    }
                }
            }
        });
    }

    private void initData() {
        getLeftData();
    }

    //获取词条专题
    private void getLeftData() {
        Map<String, String> params = new HashMap<>();
        // Topics are requested for the weiba given by the intent.
        params.put("weiba_id", "" + weiba_id);
        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getContributeTopicList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<List<BaiKeTopicBean>> baiKeTopicBeanBaseResponse = JsonUtil.getInstance().getDataArray(response, BaiKeTopicBean.class);
                if (baiKeTopicBeanBaseResponse.getStatus() == 1) {
                    List<BaiKeTopicBean> data = baiKeTopicBeanBaseResponse.getData();
                    // An empty topic list leaves both panes blank and sends no entry request.
                    if (data.size() > 0) {
                        data.get(0).setSelect(true);
                        adapterBaikeContributeLeft.setNewData(data);
                        topic_id = data.get(0).getTopic_id();
                        getRightData(topic_id);
                    }
                } else {
                    // A non-success status closes the screen after the message, since the page
                    // cannot work without topics.
                    ToastUtils.showToastWithImg(ActivityBaikeContribute.this, baiKeTopicBeanBaseResponse.getMsg(), 30);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A network failure on the topic list also leaves the screen.
                ToastUtils.showToastWithImg(ActivityBaikeContribute.this, "网络出错了~", 30);
                onBackPressed();
            }
        });
    }

    //获取投稿列表
    private void getRightData(int topic_id) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", "" + topic_id);
        // The requested topic is captured so the reply can be checked against whatever topic is
        // selected when it arrives.
        final int requestedTopicId = topic_id;
        params.put("feed_id", "" + feed_id);
        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getContributeEntryList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<List<BaiKeTopicBean>> baiKeTopicBeanBaseResponse = JsonUtil.getInstance().getDataArray(response, BaiKeTopicBean.class);
                if (baiKeTopicBeanBaseResponse.getStatus() == 1) {
                    // Drops stale replies: tapping topic 5 and then topic 7 sets topic_id to 7, so
                    // a late reply for 5 returns here and cannot overwrite topic 7's entries.
                    if (requestedTopicId != ActivityBaikeContribute.this.topic_id) {
                        return;
                    }
                    List<BaiKeTopicBean> data = baiKeTopicBeanBaseResponse.getData();
                    // Replaces the whole right list, which also refreshes each entry's contributed
                    // flag.
                    adapterBaikeContributeRight.setNewData(data);
                } else {
                    // Error messages are shown even for replies whose topic is no longer selected,
                    // because the stale check runs only on success.
                    ToastUtils.showToastWithImg(ActivityBaikeContribute.this, baiKeTopicBeanBaseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Entry failures keep the screen open, unlike topic failures, so another topic can
                // still be chosen.
                ToastUtils.showToastWithImg(ActivityBaikeContribute.this, "网络出错了~", 30);
            }
        });
    }

    //去投稿
    private void gotoContribute(int entry_id) {
        Map<String, String> params = new HashMap<>();
        // The contribution names the weiba, the feed and the chosen entry, all taken from this
        // screen's state.
        params.put("weiba_id", "" + weiba_id);
        params.put("feed_id", "" + feed_id);
        params.put("entry_id", "" + entry_id);
        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "contributePost"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse<BaiKeTopicBean> baiKeTopicBeanBaseResponse = JsonUtil.getInstance().getDataObject(response, BaiKeTopicBean.class);
                if (baiKeTopicBeanBaseResponse.getStatus() == 1) {
                    // Reloading with the current topic_id refreshes the entry flags so the
                    // contributed entry can no longer be tapped again.
                    getRightData(topic_id);
                    ToastUtils.showToastWithImg(ActivityBaikeContribute.this, "投稿成功", 10);
                } else {
                    ToastUtils.showToastWithImg(ActivityBaikeContribute.this, baiKeTopicBeanBaseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure nothing is reloaded, so the entry keeps its earlier state and can be
                // tapped again.
                ToastUtils.showToastWithImg(ActivityBaikeContribute.this, "网络出错了~", 30);
            }
        });
    }
}
