/*
 * Searches topics by keyword and lists them page by page, with max_id as the paging cursor.
 * doSearch trims the key to 15 characters, ignores empty or repeated keys, resets the cursor and
 * starts a request. Each response is applied only if the keyword has not changed since that
 * request was sent. The first page either replaces the list or, when it is empty, shows a feedback
 * link in its place, and later pages are appended. Scrolling adds up the vertical offset so the
 * activity's create button is shown after one window height.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterTopicListBaseQuick;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type=5
 * 搜索话题
 */
public class FragmentSearchTopic extends FragmentSociax implements OnFragmentSearchListener, FragmentSearchResult.ToTopListener {

    private String keyword = "";
    private EmptyLayout mEmptyLayout;
    private LinearLayout lin_tell_us_topic;
    private RecyclerView recyclerView;

    /**
     * 0 means the first page. After each non-empty page, it becomes the topic_id of the last item
     * in the whole list and is sent with the next request.
     */
    private int max_id = 0;
    private SmartRefreshLayout smartRefreshLayout;

    private AdapterTopicListBaseQuick adapterTopicListBaseQuick;
    private List<ModelTopic> hotTopicData = new ArrayList<>();
    /**
     * Running sum of every dy from scroll events; backToTop resets it to 0 to match the scroll
     * position.
     */
    private int overallYScroll;

    public FragmentSearchTopic() {
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void isCanLoadData() {
    }

    @Override
    public int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.fragment_search_topic;
    }

    @Override
    public void initView() {
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The loading state stays until the first response and is hidden on both success and
        // failure.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);

        lin_tell_us_topic = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.lin_tell_us_topic);
        recyclerView = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.rlm_recycler_view);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(com.dordeno.yulin.android.R.id.smartRefreshLayout);
        // Pull-to-refresh is disabled here, so the refresh listener below runs only if refresh is
        // enabled elsewhere.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts from the first page, so the response replaces the list instead of being
                // appended to it.
                max_id = 0;
                initDatas();
            }
        });

        WrapContentLinearLayoutManager linearLayoutmanager = new WrapContentLinearLayoutManager(mActivity);
        linearLayoutmanager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutmanager);
        adapterTopicListBaseQuick = new AdapterTopicListBaseQuick(mActivity, hotTopicData);
        recyclerView.setAdapter(adapterTopicListBaseQuick);
        // Load-more asks for the next page with the current max_id and keyword.
        adapterTopicListBaseQuick.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initDatas();
            }
        }, recyclerView);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (null != recyclerView && recyclerView.getChildCount() != 0) {
                    recyclerView.getChildAt(0).getTop();
                }
                // For example, three scrolls of dy 300 on an 800-pixel window give 900, which is
                // not below 800, so the button is shown. Scrolling back up subtracts dy and hides
                // it again.
                overallYScroll = overallYScroll + dy;
                LogUtil.d("ov|erallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);
                if (overallYScroll < UnitSociax.getWindowHeight(mActivity)) {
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
        initEvent();
    }


    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    private void initEvent() {
        adapterTopicListBaseQuick.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, ActivityTopic.class);
                // Falls back to an empty topic name when position is past the end of the data or
                // the item is null.
                intent.putExtra("topic_name",
                        (null != adapterTopicListBaseQuick.getData() && adapterTopicListBaseQuick.getData().size() > position && null != adapterTopicListBaseQuick.getData().get(position)
                        ) ? adapterTopicListBaseQuick.getData().get(position).getTopic_name() : "");
                startActivity(intent);
            }
        });
        // Any click on the empty-result box opens the feedback screen.
        lin_tell_us_topic.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                Intent intent = new Intent(mActivity, ActivityFeedBack.class);
                startActivity(intent);

            }
        });
    }

    private void initDatas() {
        // The keyword at request time is captured, so each callback can drop a response when
        // doSearch has switched to another keyword in the meantime.
        final String requestKeyword = keyword;
        new Api.SearchApi().getResultTopic(max_id, keyword, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // Hiding the loader and finishing any refresh happen before parsing, so they also
                // apply when parsing fails.
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                smartRefreshLayout.finishRefresh();
                try {
                    JSONObject object = new JSONObject(arg2);
                    if (JsonUtil.getInstance().isSuccess(object)) {

                        if (object.has("search")) {
                            // A present but empty "search" value shows a failure toast and leaves
                            // the load-more state unchanged. A missing key does neither.
                            if (!NullUtil.isStringEmpty(object.get("search").toString())) {
                                List<ModelTopic> data = JsonUtil.getInstance().getDataArrayByName(object, "search", ModelTopic.class);
                                if (!NullUtil.isListEmpty(data)) {
                                    adapterTopicListBaseQuick.loadMoreComplete();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    lin_tell_us_topic.setVisibility(View.GONE);

                                    // A cursor of 0 means this is the first page, so the list is
                                    // replaced; otherwise the new page is appended.
                                    if (max_id == 0) {
                                        adapterTopicListBaseQuick.setNewData(data);
                                    } else {
                                        adapterTopicListBaseQuick.addData(data);
                                    }

                                    // If the last item is null, max_id keeps its old value, and
                                    // the next load repeats the same cursor.
                                    if (null != adapterTopicListBaseQuick.getData().get(adapterTopicListBaseQuick.getData().size() - 1)) {
                                        max_id = adapterTopicListBaseQuick.getData().get(adapterTopicListBaseQuick.getData().size() - 1).getTopic_id();
                                    }
                                } else {
                                    // An empty page on the first load swaps the list for the
                                    // feedback box. On any empty page, loadMoreEnd stops further
                                    // automatic loading.
                                    if (max_id == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        lin_tell_us_topic.setVisibility(View.VISIBLE);
                                    }
                                    adapterTopicListBaseQuick.loadMoreEnd();
                                }
                            } else {
                                ToastUtils.showToastWithImg(mActivity, "请求失败", 30);
                            }
                        }
                    } else {
                        // When the server reports failure, its message is shown (or a default),
                        // and load-more is marked failed so it can be retried.
                        ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance()
                                .getMsgFromResponse(object, "获取数据失败"), 30);
                        adapterTopicListBaseQuick.loadMoreFail();
                    }
                } catch (JSONException e) {
                    // A parse error is printed and ends the load as failed. The refresh has
                    // already finished.
                    e.printStackTrace();
                    adapterTopicListBaseQuick.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // A stale failure is ignored just as a stale success is, so it cannot mark the
                // current keyword's list as failed.
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                ToastUtils.showToastWithImg(getActivity(), "网络异常，请检查网络设置", 30);
                smartRefreshLayout.finishRefresh();
                adapterTopicListBaseQuick.loadMoreFail();
            }
        });
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void doSearch(String key) {
        SDKUtil.UMengClick(mActivity, "search_topic");

        // Trimming happens before the comparison: "abcdefghijklmnopqrst" (20 characters) becomes
        // "abcdefghijklmno", so two keys that differ only after the 15th character count as the
        // same search and the second is skipped.
        if (key.length() > 15) {
            key = key.substring(0, 15);
        }

        // The analytics event above is still sent for repeated or empty keys, because it runs
        // before this check.
        if (keyword.equals(key) || NullUtil.isStringEmpty(key)) {
            return;
        }

        keyword = key;

        // A new keyword always starts from the first page, so its results replace the previous
        // keyword's list.
        max_id = 0;
        initDatas();
    }

    @Override
    public void backToTop() {
        // Resets the scroll sum together with the jump so the create button's state matches the
        // top of the list.
        recyclerView.scrollToPosition(0);
        overallYScroll = 0;
        ((ActivitySearch) mActivity).toggleCreateBtn(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
