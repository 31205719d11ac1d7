/*
 * Loads the likers of one post page by page from the Weiba post_digg_list call and shows them in a
 * pull-to-refresh list. Each load posts post_id, page and count. On success the rows become
 * ModelSearchUser items. They replace the list for page 1 and are appended for later pages. The
 * page field records the last page that loaded, so pull up asks for the one after it, and the
 * empty layout is set from how many rows the adapter then holds.
 */
package com.dordeno.yulin.t4.android.weiba;

import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterPostDiggUsers;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 帖子的点赞动态: the users who liked a circle post (extra post_id), newest first, each with a follow
 * button (AdapterPostDiggUsers). Pull down reloads, pull up loads the next page.
 */
public class ActivityPostCommon extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullRefreshList;
    private EmptyLayout emptyLayout;
    private AdapterPostDiggUsers adapter;
    private String postId;
    /**
     * Last page that loaded; only a successful response moves it, so after a failed pull up the
     * same page is asked for again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The post detail puts the id as an int.
        postId = String.valueOf(getIntent().getIntExtra("post_id", 0));
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_post_digg);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout_post_digg);
        // BOTH lets the list be pulled down for page 1 and up for the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(this);
        adapter = new AdapterPostDiggUsers(this);
        pullRefreshList.setAdapter(adapter);
        loadPage(1);
    }

    private void loadPage(final int toPage) {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", postId);
        params.put("page", String.valueOf(toPage));
        params.put("count", String.valueOf(PAGE_SIZE));
        OKhttpUtils.getInstance().doPost(this, new String[]{"Weiba", "post_digg_list"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Stops the pull indicator first, whatever the response holds.
                pullRefreshList.onRefreshComplete();
                // A response the JSON helper does not mark as successful, or one without a data
                // array, gives an empty list, which still clears the list when it is page 1.
                JSONArray array = JsonUtil.getInstance().isSuccess(response) ? response.optJSONArray("data") : null;
                ListData<ModelSearchUser> users = new ListData<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    users.add(new ModelSearchUser(array.optJSONObject(i)));
                }
                // Example: with page 2 shown, pull up loads 3 and a success sets page to 3; a
                // failure leaves it at 2.
                page = toPage;
                if (toPage == 1) {
                    adapter.setData(users);
                } else {
                    adapter.addData(users);
                }
                // The no-data message shows only when the adapter ends up empty; otherwise the
                // placeholder is hidden.
                emptyLayout.setErrorType(adapter.getDataSize() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                pullRefreshList.onRefreshComplete();
                // A failure shows the network error only over an empty list, so rows already
                // loaded stay visible.
                emptyLayout.setErrorType(adapter.getDataSize() == 0 ? EmptyLayout.NETWORK_ERROR : EmptyLayout.HIDE_LAYOUT);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(page + 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_common;
    }

    @Override
    public String getTitleCenter() {
        return "点赞动态";
    }
}
