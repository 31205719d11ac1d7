/*
 * Shows a paged, pull-to-refresh list of posts awaiting essence review for one circle, identified
 * by the weiba_id extra. onCreate builds the views, registers this activity as the refresh
 * listener, registers a broadcast receiver and loads the first page. Both pull gestures go through
 * initData, which appends each page into weiboBeansList, the list the adapter shares. A pull-down
 * resets page to 1 and sets isRefresh so the next successful response clears the old rows first.
 * The receiver drops a reviewed post when an update_diggest_verifing_list broadcast arrives, and
 * it is unregistered in onDestroy.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterCommonWeibo;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 圈主查看审核列表
 */

public class ActivityPostDiggestVerifingList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a pull-down, and moves forward only
     * after a non-empty page arrives, so a failed or empty load asks for the same page again.
     */
    private int page = 1;
    /**
     * Set by a pull-down so the response clears the list before adding rows; the old rows stay on
     * screen until that response arrives.
     */
    private boolean isRefresh;
    /**
     * Backing list shared with adapterDiggestList; every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<WeiboBean> weiboBeansList;
    private AdapterCommonWeibo adapterDiggestList;
    private BroadcastReceiver mReceiver;
    private int weiba_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, and is sent to the server unchanged.
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        // Order matters: initView creates the list view and adapter that initListener, the
        // receiver and initData all use.
        initView();
        initListener();
        initReceiver();
        initData();
    }

    private void initView() {
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);//设置类型
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_essence);
        mEmptyLayout.showTvNoData("空空如也〜");
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // BOTH allows pull-down and pull-up until a short page limits it to pull-down.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = tv_pull_refresh_list.getRefreshableView();
        weiboBeansList = new ArrayList<>();
        adapterDiggestList = new AdapterCommonWeibo(ActivityPostDiggestVerifingList.this, weiboBeansList);
        mListView.setAdapter(adapterDiggestList);
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setDivider(null);
    }

    private void initReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_diggest_verifing_list")) {
                    // -1 when the broadcast carries no post_id; it is still passed to
                    // removeCheckedItem.
                    int post_id = intent.getIntExtra("post_id", -1);
                    adapterDiggestList.removeCheckedItem(post_id);
                    // Checks the shared list after the removal, so the empty view appears once the
                    // last pending post is reviewed.
                    if (weiboBeansList.size() == 0) {
                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                    }

                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_diggest_verifing_list");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // activity.
        registerReceiver(mReceiver, filter);
    }

    private void initData() {
        showDialog(smallDialog);
        new Api.WeibaApi().diggestCheckList(weiba_id, page, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                // Ends the pull animation on every success path, whether or not data came back.
                tv_pull_refresh_list.onRefreshComplete();
                if (response != null && JsonUtil.getInstance().isSuccess(response)) {
                    List<WeiboBean> list = JsonUtil.getInstance().getDataArrayByName(response, "content", WeiboBean.class);
                    // The list is cleared only here, after a successful response; after a failed
                    // refresh the old rows stay and isRefresh stays set until a later success.
                    if (isRefresh) {
                        weiboBeansList.clear();
                        isRefresh = false;
                    }
                    if (!NullUtil.isListEmpty(list)) {
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        weiboBeansList.addAll(list);
                        //判断数据是否已经全部刷新
                        tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                        page++;
                        adapterDiggestList.notifyDataSetChanged();
                    } else {
                        // The empty view is shown only when the first page is empty; an empty
                        // later page just stops further loading.
                        if (page == 1) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // 刷新时列表可能已被清空
                        adapterDiggestList.notifyDataSetChanged();

                    }
                } else {
                    // 请求失败或返回错误
                    String err_str = "访问失败";
                    // Falls back to "访问失败" when the response has no message of its own.
                    String msgFromResponse = JsonUtil.getInstance().getMsgFromResponse(response, err_str);
                    if (msgFromResponse != null) {
                        ToastUtils.showToast(msgFromResponse);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject
                    errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Leaves page and isRefresh unchanged, so the next pull repeats the same request.
                ToastUtils.showToast("网络异常");
                hideDialog(smallDialog);
                tv_pull_refresh_list.onRefreshComplete();
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return "精华帖审核";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, com.dordeno.yulin.android.R.drawable.ic_mylive_help);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到webview
                Intent data = new Intent(ActivityPostDiggestVerifingList.this, WebViewActivity.class);
                data.putExtra("title", "精华帖审核");
                data.putExtra("url", "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=12");
                startActivity(data);

            }
        };
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only resets paging here; the old rows are cleared when the response arrives.
        page = 1;
        isRefresh = true;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the current page, which already points past the last page that loaded.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

}
