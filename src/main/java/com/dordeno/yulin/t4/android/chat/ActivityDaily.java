/*
 * Fetches and shows a list of daily entries in a pull-to-refresh list. onCreate finds the views,
 * binds an AdapterDaily to the shared nDatas list, then requests the list once through
 * Api.Message. A successful result is appended to nDatas, which the adapter reads, and pulling is
 * switched off when the result is short. Tapping an entry inside a row turns it into a ModelAds
 * and hands it to UnitSociax for navigation. Pull-down is forwarded to the adapter, and adapter
 * results come back through executeDataSuccess.
 */
package com.dordeno.yulin.t4.android.chat;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterDaily;
import com.dordeno.yulin.t4.adapter.AdapterSociaxList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelDaily;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 日报
 */
public class ActivityDaily extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullRefresh;
    private ListView mListView;
    private EmptyLayout emptyLayout;

    /**
     * The only row list, shared with the adapter; rows are appended in place and the adapter sees
     * them after notifyDataSetChanged.
     */
    private ListData<SociaxItem> nDatas = new ListData<SociaxItem>();
    private AdapterDaily dailyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView finds mListView, which initData uses, and initData must build
        // dailyAdapter before the fetch callback refers to it.
        initView();
        initData();

        getDailyTask();
    }

    private void initView() {
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        pullRefresh = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        pullRefresh.setOnRefreshListener(this);
        // Only pull-down is enabled at start; the fetch result may later switch pulling off
        // entirely.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = pullRefresh.getRefreshableView();
        mListView.setDivider(null);
    }

    private void initData() {
        // The click listener gets a row index plus an index into that row's list of daily entries.
        dailyAdapter = new AdapterDaily(this, nDatas, new AdapterDaily.OnDailyClickListener() {
            @Override
            public void onDailyClick(int position, int postion2) {
                // Each row is expected to be a ModelDaily; any other row type would throw
                // ClassCastException here.
                ModelDaily.DailyContent daily = ((ModelDaily) nDatas.get(position)).getDaily().get(postion2);
                LogUtil.print("点了第" + position + "--" + postion2);
                // A null entry is ignored; otherwise its type and data become a ModelAds, and
                // UnitSociax chooses the target using the small dialog.
                if (daily != null)
                    UnitSociax.adsAndNotificationJump(
                            new ModelAds(daily.getType(), daily.getData()),
                            smallDialog, ActivityDaily.this);
            }
        });
        mListView.setAdapter(dailyAdapter);
    }

    private void getDailyTask() {
        // The dialog is shown before the request and hidden on success, on error and on a thrown
        // exception, so every exit closes it.
        showDialog(smallDialog);
        try {
            // Requests with argument 1; the result arrives as a plain Object and is used only when
            // it is a ListData.
            new Api.Message().getDailyList(1, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    hideDialog(smallDialog);
                    if (object instanceof ListData) {
                        if (null != object) {
                            ListData<SociaxItem> list = (ListData<SociaxItem>) object;
                            if (list.size() != 0) {
                                nDatas.addAll(list);
                                dailyAdapter.notifyDataSetChanged();

                                // A result shorter than AdapterDaily.PAGE_COUNT is treated as the
                                // last page and pulling becomes DISABLED; a full page keeps
                                // pull-down.
                                if (list.size() < AdapterDaily.PAGE_COUNT) {
                                    pullRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            } else {
                                // An empty list shows the no-data state; a result that is not a
                                // ListData changes neither rows nor the empty layout.
                                emptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                        } else {
                            emptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                    }

                    // An empty list selects 0; otherwise the selection is one past the row count,
                    // so 5 rows gives 6. Posting runs it later on the UI thread, after this
                    // callback returns.
                    final int newPos = nDatas.size() == 0 ? 0 : nDatas.size() + 1;
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(newPos);
                        }
                    });
                }

                @Override
                public void onError(Object errorMsg) {
                    hideDialog(smallDialog);
                    // On error only a toast is shown; nDatas and the pull mode stay as they were.
                    ToastUtils.showToastWithImg(ActivityDaily.this, "数据加载失败，请稍后再试", 30);
                }
            });
        } catch (Exception e) {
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
        return "示例日报";
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefresh;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The null check covers a pull that arrives before initData has built the adapter.
        if (null != dailyAdapter)
            dailyAdapter.doRefreshFooter();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    @Override
    public void executeDataSuccess(ListData<SociaxItem> nListSociaxItem) {
        {
            // A batch shorter than AdapterSociaxList.PAGE_COUNT shows a toast only when the
            // adapter's max id is nonzero and its state equals 14; both branches leave the mode at
            // PULL_FROM_START.
            if (nListSociaxItem.size() < AdapterSociaxList.PAGE_COUNT) {
                if (dailyAdapter.getMaxid() != 0 && dailyAdapter.getAdapterState() == 14
                ) {
                    Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
                }
                pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Scrolls to the batch size, so a batch of 8 selects position 8 and an empty batch
            // selects 0.
            final int newPos = nListSociaxItem.size() == 0 ? 0 : nListSociaxItem.size();
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(newPos);
                }
            });
        }
    }
}
