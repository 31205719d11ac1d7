/*
 * Runs a paged list of blocked users. onCreate builds the views and asks for the first page. A
 * pull down asks for it again, and a pull up asks for the page after the adapter's cursor.
 * loadPage's handler either replaces or extends the adapter's rows, then picks the pull mode and
 * the empty-layout state. The adapter is shared state: both the success handler and the data-set
 * observer read its count to decide between the "no data" layout and the list.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterBlackList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单管理
 * The users the logged-in user has blocked (User/user_blacklist, newest first, paged by the
 * follow_id of the last row as max_id). Each row's "解除" takes the user off the list
 * (AdapterBlackList -> FunctionChangeBlackList, User/remove_blacklist); a tap on a row opens the
 * user's page.
 */
public class ActivityUserBlackList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page size sent as "count"; a reply with fewer rows than this switches off pull-up in
     * loadPage.
     */
    private static final int COUNT = 20;

    private PullToRefreshListView pullToRefreshListView;
    private EmptyLayout emptyLayout;
    private AdapterBlackList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadPage(0);
    }

    private void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Both directions start on, because nothing is known yet about further pages; each
        // successful load then resets the mode.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(new ColorDrawable(0xffeeeeee));
        listView.setDividerHeight(1);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.showTvNoData("黑名单里还没有人哦～");

        adapter = new AdapterBlackList(this);
        // A row taken off the list may leave it empty.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Fires whenever the adapter reports a change, so a removal made inside the
                // adapter updates the empty state without a reload.
                emptyLayout.setErrorType(adapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report an id below 0; the id of a data row is its index.
                if (id < 0 || id >= adapter.getCount()) {
                    return;
                }
                ModelSearchUser user = adapter.getItem((int) id);
                Intent intent = new Intent(ActivityUserBlackList.this, ActivityUserInfo.class);
                intent.putExtra("uid", user.getUid());
                startActivity(intent);
            }
        });
    }

    /** Loads the page below maxId (0: the first page, which replaces the list). */
    private void loadPage(final int maxId) {
        Map<String, String> params = new HashMap<>();
        params.put("max_id", String.valueOf(maxId));
        params.put("count", String.valueOf(COUNT));
        // POSTs to User/user_blacklist with max_id and count; the handler runs the list updates
        // below.
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "user_blacklist"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Stopped first so the refresh indicator ends on the error path as well as the
                // success path.
                pullToRefreshListView.onRefreshComplete();
                if (!JsonUtil.getInstance().isSuccess(response)) {
                    // The server's message is shown if it has one, else the default text; the rows
                    // already shown are kept.
                    ToastUtils.showToastWithImg(ActivityUserBlackList.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取黑名单失败"), 30);
                    return;
                }
                ListData<ModelSearchUser> page = new ListData<>();
                JSONArray array = response.optJSONArray("data");
                // A reply without a "data" array counts as an empty page: on a first page it
                // clears the list, and on a later page it appends nothing.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            page.add(new ModelSearchUser(item));
                        }
                    }
                }
                // maxId 0 marks a first-page load, from onCreate or a pull down, so the rows are
                // replaced; any other cursor appends. If the adapter's cursor is itself 0, a pull
                // up therefore reloads and replaces the list.
                if (maxId == 0) {
                    adapter.setData(page);
                } else {
                    adapter.addData(page);
                }
                // A short page is the last one.
                pullToRefreshListView.setMode(page.size() < COUNT ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                emptyLayout.setErrorType(adapter.getCount() == 0 ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                pullToRefreshListView.onRefreshComplete();
                // A failed request only replaces the list with the network-error layout when
                // nothing is loaded yet; rows already shown stay.
                if (adapter.getCount() == 0) {
                    emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is addressed by the cursor the adapter derives from its rows, not by a
        // page number.
        loadPage(adapter.getMaxId());
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullToRefreshListView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_blacklist;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The back icon comes from another module's resource class.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "黑名单";
    }
}
