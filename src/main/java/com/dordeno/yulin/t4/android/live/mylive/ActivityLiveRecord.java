/*
 * Shows a paged list of the user's past live streams, loaded with Api.Live.getMyLiveList. max_id
 * is the paging cursor: 0 asks for the first page, and after each page it moves to the id of the
 * last row received. Pulling up from the end loads the next page, and paging stops for good once a
 * page is empty, has a non-1 status or holds fewer than 20 rows. The first load shows a blocking
 * dialog, and an empty first page shows the empty layout.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.os.Bundle;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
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
 * description：直播记录
 */

public class ActivityLiveRecord extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView tv_pull_refresh_list;
    private EmptyLayout mEmptyLayout;
    /**
     * Backing list for the adapter; pages are appended through adapterLiveRecord.addData.
     */
    private List<LiveBean> datas = new ArrayList<LiveBean>();
    /**
     * 0 means no page has been loaded yet, which is also what lets an empty result show the
     * no-data layout.
     */
    private int max_id = 0;
    private AdapterLiveRecord<LiveBean> adapterLiveRecord;
    private ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // The first-load dialog can't be dismissed by tapping outside it, so the list is not used
        // before the first response arrives.
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);
        // R here is com.dordeno.tschat.R. The layout, list id and empty image come from
        // com.dordeno.yulin.android.R.
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // Hidden until the first response decides between rows and the no-data message.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.showTvNoData("您还没有直播记录~");
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_discount_record);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // Only pulling up from the end is enabled; onPullDownToRefresh is empty, so there is no
        // reload from the top.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapterLiveRecord = new AdapterLiveRecord<LiveBean>(this, datas);
        mListView.setAdapter(adapterLiveRecord);
        tv_pull_refresh_list.setOnRefreshListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        try {
            new Api.Live().getMyLiveList(max_id, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The dialog is hidden on each response; after the first page it is usually
                    // already closed.
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    BaseResponse baseRes = JsonUtil.getInstance().getDataArray(response, LiveBean.class);
                    List<LiveBean> list = (List<LiveBean>) baseRes.getData();
                    // A non-1 status or an empty list ends paging. The no-data layout is shown
                    // only on the first page, so rows already loaded stay on screen.
                    if (baseRes.getStatus() != 1 || NullUtil.isListEmpty(list)) {
                        if (max_id == 0) {//第一页提示没有数据
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        tv_pull_refresh_list.onRefreshComplete();
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        return;
                    }
                    adapterLiveRecord.addData(list);
                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    tv_pull_refresh_list.onRefreshComplete();
                    // A short page is treated as the last one. For example, 20 rows keep pull-up
                    // on, while 13 rows turn it off.
                    tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                    // Requires a non-empty list, which the check above guarantees.
                    max_id = list.get(list.size() - 1).getId();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The library has two failure callbacks, one for a JSON error body and one for
                    // a text body; both toast, close the dialog and stop a running pull animation.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToast("网络异常");
                    hideDialog(smallDialog);
                    //停止刷新
                    if (tv_pull_refresh_list.isRefreshing()) {
                        tv_pull_refresh_list.setEnabled(true);
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToast("网络异常");
                    hideDialog(smallDialog);
                    if (tv_pull_refresh_list.isRefreshing()) {
                        tv_pull_refresh_list.setEnabled(true);
                        tv_pull_refresh_list.onRefreshComplete();
                    }
                }
            });
        } catch (ApiException e) {
            // The request call itself threw, so no callback will run; the dialog is closed here so
            // it does not stay on screen.
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "");
    }

    @Override
    public String getTitleCenter() {
        return "直播记录";
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the page after the current max_id cursor.
        initData();
    }
}
