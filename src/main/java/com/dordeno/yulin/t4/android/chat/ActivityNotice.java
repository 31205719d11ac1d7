/*
 * Lists notices in a pull-to-refresh list that starts with pulling allowed in both directions.
 * onCreate finds the views, binds AdapterNoticeList and a click handler to the shared nDatas list,
 * then fetches notices once through Api.WeiboApi. A successful fetch posts a ModelNotification on
 * the default EventBus before the rows are appended. Pulls in either direction are forwarded to
 * the adapter, whose results come back through executeDataSuccess, which narrows or widens the
 * pull mode. Tapping a notice that has a type passes its type and data to UnitSociax as a
 * ModelAds.
 */
package com.dordeno.yulin.t4.android.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ModelNotice;
import com.dordeno.yulin.t4.adapter.AdapterNoticeList;
import com.dordeno.yulin.t4.adapter.AdapterSociaxList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelNotification;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统通知
 */
public class ActivityNotice extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullRefresh;
    private ListView nListView;
    private EmptyLayout emptyLayout;

    /**
     * The only row list, shared with the adapter and filled in place by the fetch.
     */
    private ListData<SociaxItem> nDatas = new ListData<SociaxItem>();
    private AdapterNoticeList noticeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

        getNoticeTask();
    }

    private void initView() {
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        pullRefresh = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        pullRefresh.setOnRefreshListener(this);
        // BOTH lets pulls in either direction reach the adapter; executeDataSuccess may later drop
        // pull-up.
        pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        nListView = pullRefresh.getRefreshableView();
        nListView.setDivider(null);
    }

    private void initData() {
        noticeAdapter = new AdapterNoticeList(this, nDatas);
        nListView.setAdapter(noticeAdapter);

        nListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes nDatas by the row id cast to int; each row is expected to be a
                // ModelNotice.
                ModelNotice notice = (ModelNotice) nDatas.get((int) id);
                // Notices with an empty type do nothing when tapped, and no dialog is passed to
                // the jump.
                if (!NullUtil.isStringEmpty(notice.getType())) {
                    UnitSociax.adsAndNotificationJump(
                            new ModelAds(notice.getType(), notice.getData()),
                            null, ActivityNotice.this);
                }
            }
        });
    }


    private void getNoticeTask() {
        showDialog(smallDialog);
        try {
            // Requests with argument 0; an ApiException raised while setting up the call is caught
            // below and closes the dialog.
            new Api.WeiboApi().getNoticeToMe(0, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    hideDialog(smallDialog);

                    // Posted on every successful response, before the result is checked, with
                    // notice set to -10.
                    ModelNotification notificationBean = new ModelNotification();
                    notificationBean.setNotice(-10);
                    EventBus.getDefault().post(notificationBean);

                    if (object instanceof ListData) {
                        if (null != object) {
                            ListData<SociaxItem> list = (ListData<SociaxItem>) object;
                            // All rows are appended even when the list is empty, so an empty
                            // ListData leaves the empty layout unchanged.
                            nDatas.addAll(list);
                            noticeAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                }

                @Override
                public void onError(Object errorMsg) {
                    hideDialog(smallDialog);
                    // On error only a toast is shown; the list and pull mode are untouched.
                    ToastUtils.showToastWithImg(ActivityNotice.this, "数据加载失败，请稍后再试", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "系统通知";
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefresh;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down asks the adapter to update the list; the call is skipped until initData has
        // built the adapter.
        if (null != noticeAdapter)
            noticeAdapter.doUpdataList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks the adapter to load its footer, under the same null check.
        if (null != noticeAdapter)
            noticeAdapter.doRefreshFooter();
    }

    @Override
    public void executeDataSuccess(ListData<SociaxItem> nListSociaxItem) {
        {
            // A batch shorter than AdapterSociaxList.PAGE_COUNT drops pull-up by switching to
            // PULL_FROM_START, with a toast only when the max id is nonzero and the state equals
            // 14; a full batch restores BOTH so pull-up works again.
            if (nListSociaxItem.size() < AdapterSociaxList.PAGE_COUNT) {
                if (noticeAdapter.getMaxid() != 0 && noticeAdapter.getAdapterState() == 14
                ) {
                    Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                }
                pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }
}
