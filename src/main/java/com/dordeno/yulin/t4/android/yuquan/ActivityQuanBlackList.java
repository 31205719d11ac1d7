/*
 * Lists the users in a circle's blacklist ("小黑屋") with paging and pull-to-refresh, and lets a row
 * be removed. requestBlackList loads page mPage for weiba_id into content, the list shared with
 * the adapter. Page 1 replaces the rows, and later pages are appended. Pull-up increments mPage
 * before requesting, and onBlackListFailed steps it back on failure. The adapter's DeleteBlack
 * callback calls deleteFromBlacks, which reloads from page 1 after a successful removal.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelBlack;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanBlackList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//圈子-小黑屋
public class ActivityQuanBlackList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listView;
    private AdapterYuQuanBlackList blackList;
    private int mPage = 1;// 当前页
    private EmptyLayout empty_layout;
    /**
     * Shared with the adapter; the positions the adapter reports index into this list.
     */
    private List<ModelBlack> content = new ArrayList<>();
    private ListView lv;
    private int weiba_id;
    /**
     * Set to true when the first page returns fewer than 20 rows; this class never sets it back to
     * false.
     */
    private boolean belowTwenty;

    @Override
    public String getTitleCenter() {
        return "小黑屋";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityQuanBlackList.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        weiba_id = intent.getIntExtra("weiba_id", 0);
        initView();
        requestBlackList();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setOnRefreshListener(this);
        // The adapter reports the tapped row's position, which is forwarded to deleteFromBlacks.
        blackList = new AdapterYuQuanBlackList(ActivityQuanBlackList.this, content, new AdapterYuQuanBlackList.DeleteBlack() {
            @Override
            public void deleteFromBlack(int position) {
                deleteFromBlacks(position);
            }
        });
        listView.setAdapter(blackList);
        lv = listView.getRefreshableView();
        // Colour 0 makes the row selector transparent.
        lv.setSelector(new ColorDrawable(0));
        lv.setDivider(null);

        empty_layout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        empty_layout.setErrorImag(R.drawable.img_no_black);
        empty_layout.showTvNoData("暂无数据〜");
        empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        // Rows are dropped here before the request, and the adapter is notified right away.
        content.clear();
        blackList.notifyDataSetChanged();
        // Restores pull-up before the request unless a short first page was seen earlier; after
        // that, only the response's setMode can bring pull-up back.
        if (!belowTwenty) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        requestBlackList();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Moves to the next page before requesting; onBlackListFailed steps back if the request
        // fails.
        mPage++;
        requestBlackList();

    }


    private void requestBlackList() {
        showDialog(smallDialog);
        Api.WeibaApi api = new Api.WeibaApi();
        api.blackHome(weiba_id, mPage + "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                List<ModelBlack> list = null;
                try {
                    Type type = new TypeToken<List<ModelBlack>>() {
                    }.getType();
                    // If getString throws, list stays null and the response takes the empty branch
                    // below.
                    list = UnitSociax.parseJsonToList(response.getString("content"), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list != null && list.size() > 0) {
                    // Clearing again here covers the first load and the reload after a deletion,
                    // where rows were not cleared before the request.
                    if (mPage == 1) {
                        content.clear();
                    }
                    content.addAll(list);
                    blackList.notifyDataSetChanged();
                    //判断数据是否已经全部刷新
                    listView.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    // The end-of-list toast is shown only for later pages, not for a short first
                    // page.
                    if (list.size() < 20 && mPage != 1) {
                        ToastUtils.showToastWithImg(ActivityQuanBlackList.this, "已经加载到底啦！", 20);
                    }
                    if (list.size() < 20 && mPage == 1) {
                        belowTwenty = true;
                    }
                    empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                } else {
                    //数据为空
                    if (mPage == 1) {
                        content.clear();
                        blackList.notifyDataSetChanged();
                        empty_layout.setErrorType(EmptyLayout.NODATA);
                    }
                }

                // Only ends a refresh that a gesture started; the first load and reloads after a
                // deletion are not refreshing.
                if (listView.isRefreshing()) {
                    listView.setEnabled(true);
                    listView.onRefreshComplete();
                }
                hideDialog(smallDialog);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                onBlackListFailed();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                onBlackListFailed();
            }
        });
    }

    private void onBlackListFailed() {
        // Undoes the pull-up increment while keeping mPage at 1 or more.
        if (mPage > 1) {
            mPage--;
        }
        if (listView.isRefreshing()) {
            listView.setEnabled(true);
            listView.onRefreshComplete();
        }
        hideDialog(smallDialog);
    }

    private void deleteFromBlacks(int position) {
        Api.WeibaApi api = new Api.WeibaApi();
        // Reads the uid from content at tap time, so the position must still match the current
        // list.
        api.removeFromBlackHome(weiba_id, content.get(position).getUid() + "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                BaseResponse baseData = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                // Status 1 means the user was removed; any other status shows the server message.
                if (baseData.getStatus() == 1) {
                    ToastUtils.showToastWithImg(ActivityQuanBlackList.this, "移除成功", 10);
                    // Reloads from the first page so the removed user disappears; the rows are
                    // replaced in the mPage == 1 branch.
                    mPage = 1;
                    requestBlackList();
                } else {
                    ToastUtils.showToastWithImg(ActivityQuanBlackList.this, baseData.getMsg() + "", 30);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                // A failed removal shows no message and leaves the list unchanged.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }
}
