/*
 * Searches topics by keyword and shows the results in a list that loads more rows when pulled up
 * from the bottom. Pressing the keyboard's search action starts a fresh search, and each pull-up
 * fetches the next batch. search() sends the current keyword and max_id as a cursor. Its callback
 * fills hotTopicData, a list the adapter also reads, and updates page and max_id for the next
 * request. When a fresh search returns nothing, the list is hidden and a feedback entry is shown
 * instead; tapping a row opens that topic by name.
 */
package com.dordeno.yulin.t4.android.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNew;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题搜索列表
 */
public class ActivityTopicListSearch extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EditText et_search;
    private ImageView iv_back;
    private LinearLayout lin_tell_us_topic;
    private PullToRefreshListView pull_refresh_list;
    private ListView lv;
    private AdapterTopicListNew adapterTopicListNew;

    /**
     * Number of the next page to load. While it is 1, a response replaces the list instead of
     * adding to it, and an empty result shows the feedback entry.
     */
    private int page = 1;
    /**
     * Topic id of the last loaded row, sent as the cursor for the next batch; 0 starts a fresh
     * search.
     */
    private int max_id = 0;
    /**
     * Keyword of the current search. It starts empty, so the first non-empty query always differs
     * from it.
     */
    private String keyword = "";

    /**
     * The adapter is built with this same list instance, which is cleared and refilled in place,
     * so it must not be reassigned.
     */
    private List<ModelTopic> hotTopicData = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        this.onCreateNoTitle(savedInstanceState);
        SDKUtil.UMengSingleProperty(ActivityTopicListSearch.this, "topic_x", "话题列表");
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_list_search;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    private void initEvent() {
        pull_refresh_list.setOnRefreshListener(this);
        // Only pulling up from the end is enabled, which is why onPullDownToRefresh is left empty.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        //反馈
        lin_tell_us_topic.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                Intent intent = new Intent(ActivityTopicListSearch.this, ActivityFeedBack.class);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the search action; any other editor action returns false
                // and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword = et_search.getText().toString().trim();
                    // A search only runs if the trimmed text is non-empty and differs from the
                    // last keyword, so submitting "abc" twice sends one request.
                    if (!ActivityTopicListSearch.this.keyword.equals(keyword) && !NullUtil.isStringEmpty(keyword)) {
                        ActivityTopicListSearch.this.keyword = keyword;
                        // Resetting page and cursor makes the response replace the current rows
                        // instead of being appended.
                        page = 1;
                        max_id = 0;
                        search();
                    }
                    return true;
                }
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(ActivityTopicListSearch.this, ActivityTopic.class);
                // The row id, not the position, is used as the index into hotTopicData.
                intent.putExtra("topic_name", hotTopicData != null && hotTopicData.get((int) id) != null ? hotTopicData.get((int) id).getTopic_name() : "");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        et_search = (EditText) findViewById(R.id.et_search);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lin_tell_us_topic = (LinearLayout) findViewById(R.id.lin_tell_us_topic);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The adapter and the item click listener are set on the inner ListView, not on the
        // pull-to-refresh wrapper.
        lv = pull_refresh_list.getRefreshableView();
        adapterTopicListNew = new AdapterTopicListNew(ActivityTopicListSearch.this, hotTopicData);
        lv.setAdapter(adapterTopicListNew);

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next batch with the unchanged keyword and the max_id from the last response.
        search();
    }


    // 搜索
    private void search() {
        Api.SearchApi searchApi = new Api.SearchApi();
        searchApi.getResultTopic(max_id, keyword, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The refresh indicator is stopped before parsing, so it also stops when the body
                // is malformed or has no "search" key.
                if (null != pull_refresh_list) {
                    pull_refresh_list.onRefreshComplete();
                }
                try {
                    JSONObject response = new JSONObject(responseString);
                    if (response.has("search")) {
                        if (!NullUtil.isStringEmpty(response.get("search").toString())) {//返回值不为空
                            // Parses the "search" array of the response into topic models.
                            List<ModelTopic> tempList = JsonUtil.getInstance().getDataArrayByName(response, "search",ModelTopic.class);
                            int size = tempList.size();
                            if (size > 0) {
                                lv.setVisibility(View.VISIBLE);
                                lin_tell_us_topic.setVisibility(View.GONE);
                                // Only a first page clears the old rows; later pages are appended.
                                if (page == 1) {
                                    hotTopicData.clear();
                                }
                                hotTopicData.addAll(tempList);
                                adapterTopicListNew.notifyDataSetChanged();
                                page++;

                                //当前最大的id
                                if (hotTopicData.get(hotTopicData.size() - 1) != null) {
                                    max_id = hotTopicData.get(hotTopicData.size() - 1).getTopic_id();
                                }

                                //没有更多的数据
                                if (tempList.size() < 20) {
                                    pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                            } else {
                                // An empty first page hides the list and shows the feedback entry.
                                // Any empty page stops further loading.
                                if (page == 1) {
                                    lv.setVisibility(View.GONE);
                                    lin_tell_us_topic.setVisibility(View.VISIBLE);
                                }
                                pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // A "search" value that is present but empty is treated as a failed
                            // request.
                            ToastUtils.showToastWithImg(ActivityTopicListSearch.this, "请求失败", 30);
                        }

                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; the list, page and cursor stay as they
                    // were.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // If a first page fails, the keyword is cleared so submitting the same text again
                // retries it. Later-page failures keep keyword, page and cursor, so another
                // pull-up repeats the same request.
                if (page == 1) {
                    ActivityTopicListSearch.this.keyword = "";
                }
                if (null != pull_refresh_list) {
                    pull_refresh_list.onRefreshComplete();
                    ToastUtils.showToastWithImg(ActivityTopicListSearch.this, "请求失败", 30);

                }
            }
        });
    }


}
