/*
 * Shows the topics of one circle, whose id comes from the "weiba_id" intent extra, as a paged list
 * that can be searched by keyword, refreshed by pulling down and extended by pulling up. Every
 * load goes through searchTopic, which posts the circle id, the keyword and the current page. The
 * page and lastKeyword fields are shared by the search box, the pull listeners and the response
 * handler, and they decide whether a reply is kept or dropped. When the first page comes back
 * empty, the list is hidden and the feedback entry is shown instead. A button to create a topic
 * appears only for users whose stored level and circle match this one.
 */
package com.dordeno.yulin.t4.android.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：话题列表
 */
public class ActivityQuanTopicList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The same list instance is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged updates the rows on screen.
     */
    private List<ModelTopic> topicList = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_right;
    private EditText et_search_topic;
    private LinearLayout ll_tell_us_topic;
    private PullToRefreshListView pull_refresh_list;
    private ListView lv_topic_list;
    /**
     * Falls back to 0 when the intent carries no "weiba_id" extra.
     */
    private int weiba_id;
    private AdapterTopicListNew adapterTopicList;
    /**
     * The keyword of the current search, or null for the full list; searchTopic's response check
     * compares against it.
     */
    private String lastKeyword;
    /**
     * The page number the next request will ask for, not the last one shown; it only goes up after
     * a reply that has data.
     */
    private int page = 1;   //页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        initView();
        // The first load has no keyword, which matches lastKeyword's initial null, so its reply
        // passes the stale check.
        searchTopic(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quan_topic_list;
    }

    @Override
    public String getTitleCenter() {
        return "精彩话题";
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        et_search_topic = (EditText) findViewById(R.id.et_search_topic);
        ll_tell_us_topic = (LinearLayout) findViewById(R.id.ll_tell_us_topic);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        lv_topic_list = pull_refresh_list.getRefreshableView();
        adapterTopicList = new AdapterTopicListNew(this, topicList);
        lv_topic_list.setAdapter(adapterTopicList);
        pull_refresh_list.setOnRefreshListener(this);
        // Both directions are allowed at first; a reply with no data later limits this to
        // pull-down.
        pull_refresh_list.setMode(Mode.BOTH);
        //我要反馈
        ll_tell_us_topic.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                Intent intent = new Intent(ActivityQuanTopicList.this, ActivityFeedBack.class);
                startActivity(intent);
            }
        });
        //输入法键盘搜索按钮
        et_search_topic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String keyword = et_search_topic.getText().toString().trim();
                    // An empty keyword, or the same one again, starts no request. The page is
                    // reset and lastKeyword is set before the call, so replies still in flight for
                    // the old keyword fail the stale check.
                    if (!NullUtil.isStringEmpty(keyword) && !keyword.equals(lastKeyword)) {
                        page = 1;
                        lastKeyword = keyword;
                        searchTopic(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
        //输入框内容改变监听
        et_search_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the unfiltered first page; lastKeyword goes back to
                // null so the null-keyword reply is accepted.
                if (s.length() == 0) {
                    page = 1;
                    lastKeyword = null;
                    searchTopic(null);
                }
            }
        });
        //item点击
        lv_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityQuanTopicList.this, ActivityTopic.class);
                // The row id, not the position, is used as the index into topicList. A null entry
                // passes an empty topic name.
                intent.putExtra("topic_name", topicList.get((int) id) != null ? topicList.get((int) id).getTopic_name() : "");
                startActivity(intent);
            }
        });
        //创建话题按钮
        if (Thinksns.getMy() != null && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3 && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getWeiba_id()", 0) == weiba_id) {
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setVisibility(View.INVISIBLE);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityQuanTopicList.this, ActivityCreateTopic.class));
            }
        });
    }

    /**
     * 搜索话题
     */
    private void searchTopic(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("weiba_id", weiba_id + "");
        params.put("keyword", keyword);
        params.put("page", page + "");
        // The keyword and page are copied at send time so the reply can be checked against the
        // state when it arrives.
        final String requestKeyword = keyword;
        final int requestPage = page;
        OKhttpUtils.getInstance().doPost(this, new String[]{"Topic", "weibaTopicList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A response for a page or keyword that is no longer current is dropped.
                if (requestPage != page || (requestKeyword == null ? lastKeyword != null : !requestKeyword.equals(lastKeyword))) {
                    return;
                }
                // The refresh indicator is stopped only for replies that pass the stale check.
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, ModelTopic.class);
                // A reply counts as data only when the status is 1 and the list is non-empty; any
                // other reply goes to the else branch.
                if (baseResponse.getStatus() == 1 && !NullUtil.isListEmpty((List) baseResponse.getData())) {
                    lv_topic_list.setVisibility(View.VISIBLE);
                    ll_tell_us_topic.setVisibility(View.GONE);
                    // Page 1 replaces the list, as for a new search or a pull-down; later pages
                    // append. After a page-1 reply the counter moves to 2, so the next pull-up
                    // asks for page 2.
                    if (page == 1) {
                        topicList.clear();
                    }
                    topicList.addAll((Collection) baseResponse.getData());
                    adapterTopicList.notifyDataSetChanged();
                    page++;
                    pull_refresh_list.setMode(Mode.BOTH);
                } else {
                    // An empty reply only swaps in the feedback view on the first page. On later
                    // pages the loaded rows stay, and pull-up is turned off because nothing more
                    // came back.
                    if (page == 1) {
                        lv_topic_list.setVisibility(View.GONE);
                        ll_tell_us_topic.setVisibility(View.VISIBLE);
                    }
                    pull_refresh_list.setMode(Mode.PULL_FROM_START);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Page is left unchanged, so a retry asks for the same page again.
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                    ToastUtils.showToastWithImg(ActivityQuanTopicList.this, "请求失败", 30);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the reply clear the list before it fills it again.
        page = 1;
        searchTopic(lastKeyword);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the page already advanced by the last successful reply, so this fetches the next
        // page with the same keyword.
        searchTopic(lastKeyword);
    }
}
