/*
 * A test screen that plays a demo video and shows placeholder ModelWeiba items in a 4-column list
 * with pull-to-refresh and load-more. loadData builds each batch of 10 items, either at once or on
 * a worker thread after a 3 s pause, and posts it to handler. handler runs on the main thread,
 * appends the batch to mAllList or replaces the list, creates the adapter on the first batch, and
 * finishes the refresh and load-more indicators. Loading more stops once mAllList holds num items,
 * and then the end footer is shown.
 */
package com.dordeno.yulin.t4.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.jzvideo.JZMediaCustom;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.SpacingItemDecoration;
import com.dordeno.yulin.t4.android.widget.recyclerview.TestAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.ArrayList;
import java.util.List;

public class ActivityTest extends ThinksnsAbscractActivity implements RefreshLoadMoreRecyclerView.LoadMoreListener, RecyclerViewBaseAdapter.OnRefreshListener, YfListInterface.OnItemClickListener, View.OnClickListener {
    private RefreshLoadMoreRecyclerView loadMoreRecyclerView;
    private TestAdapter brandAdapter;
    /**
     * The adapter displays this list, and handleMessage is the only code that changes it.
     */
    private List<ModelWeiba> mAllList = new ArrayList<>();
    /**
     * A buffer that the synchronous path in loadData reuses, clearing it on each call.
     */
    private List<ModelWeiba> mEveryList = new ArrayList<>();
    /**
     * Captured by loadData when a batch is scheduled: true makes that batch replace mAllList
     * instead of appending to it.
     */
    private boolean isRefresh = false;
    //所有数据
    private int num = 100;
    /**
     * 1 requests portrait and 2 requests landscape. Any other value leaves the requested
     * orientation unchanged.
     */
    private int orientation = 1;
    /**
     * Set in onDestroy so that a batch still posted by a sleeping worker thread is dropped instead
     * of touching views.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //测试视频播放页面的横竖屏

        JzvdStd jzvdStd = (JzvdStd) findViewById(R.id.video_play);
        JZMediaCustom jzMediaCustom = new JZMediaCustom(jzvdStd);
        jzvdStd.setUp("http://media.example/demo/sample-video.mp4"
                , "", 0);
        Glide.with(this).load("http://media.example/demo/sample-thumb.png").into(jzvdStd.thumbImageView);

        jzvdStd.setMediaInterface(jzMediaCustom.getClass());
        // Starts playback at once, without waiting for the user to press play.
        jzvdStd.startButton.performClick();

        loadMoreRecyclerView = (RefreshLoadMoreRecyclerView) findViewById(R.id.loadMoreRecyclerView);
        loadMoreRecyclerView.setHasFixedSize(true);
        WrapContentGridLayoutManager layoutManager = new WrapContentGridLayoutManager(this, 4);
        loadMoreRecyclerView.addItemDecoration(new SpacingItemDecoration(5,4));
        loadMoreRecyclerView.setLayoutManager(layoutManager);
        // Even the synchronous path only posts a message, so brandAdapter stays null until
        // handleMessage runs after onCreate.
        loadData(false);
        loadMoreRecyclerView.setLoadMoreListener(this);
        switch (orientation) {
            case 1://竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2://横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops batches that are already queued. Batches sent later by a worker thread are caught
        // by the destroyed check instead.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Jzvd handles the back press itself when the player consumes it, for example to leave
        // fullscreen.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void toRefresh() {
        brandAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        // Makes the next batch replace mAllList, and removes any end-of-list footer, because the
        // list starts over.
        isRefresh = true;
        loadData(true);
    }


    @Override
    public void onLoadMore() {

        //测试刷新到底了布局显示
        if (mAllList.size() == num) {
            brandAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW1);
            return;
        }
        isRefresh = false;
        loadData(true);
        // Loading footer; handleMessage removes it when the batch arrives about 3 s later.
        brandAdapter.addFooter(YfListMode.MODE_FOOTER_VIEW);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // arg1 carries the clear flag that loadData captured: 1 replaces the items, 0 appends
            // to them.
            if (msg.arg1 == 1) {
                mAllList.clear();
            }
            mAllList.addAll((List<ModelWeiba>) msg.obj);
            if (brandAdapter == null) {
                // First batch: the adapter is built around mAllList itself, then configured with
                // pull-to-refresh, a header and item clicks.
                brandAdapter = new TestAdapter(ActivityTest.this, loadMoreRecyclerView, mAllList);
                loadMoreRecyclerView.setAdapter(brandAdapter);
                brandAdapter.setOnRefreshListener(ActivityTest.this);
                brandAdapter.setCanPullToRefresh();
                brandAdapter.addHeader(YfListMode.MODE_HEADER_VIEW1);
                brandAdapter.setOnItemClickListener(ActivityTest.this);
            } else {
                brandAdapter.setData(mAllList);
            }
            if (brandAdapter != null) {
                // Both indicators are finished for every batch, whichever of refresh or load-more
                // asked for it.
                brandAdapter.onRefreshFinished();
            }
            loadMoreRecyclerView.notifyMoreFinish(true);
            brandAdapter.removeFooter(YfListMode.MODE_FOOTER_VIEW);
        }
    };

    /**
     * The parameter chooses the worker-thread path (true) or the immediate path (false), while the
     * isRefresh field chooses replace or append. For example, toRefresh sets the field to true and
     * calls loadData(true), so a 3 s worker batch is posted with arg1 1 and replaces the list.
     */
    private void loadData(boolean isRefresh) {
        // Captured now, so a later change to the field does not alter a batch that is already
        // scheduled.
        final int clear = this.isRefresh ? 1 : 0;
        if (isRefresh) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Simulated delay. Any exception, including an interruption, is swallowed,
                        // so that batch is never sent.
                        Thread.sleep(3000);
                        List<ModelWeiba> batch = new ArrayList<>();
                        for (int i = 0; i < 10; i++) {
                            ModelWeiba modelWeiba = new ModelWeiba();
                            batch.add(modelWeiba);
                        }
                        // Sends what 0, arg1 set to the clear flag, and the batch list as obj.
                        handler.obtainMessage(0, clear, 0, batch).sendToTarget();
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else {
            mEveryList.clear();
            for (int i = 0; i < 10; i++) {
                ModelWeiba modelWeiba = new ModelWeiba();
                mEveryList.add(modelWeiba);
            }
            handler.obtainMessage(0, clear, 0, mEveryList).sendToTarget();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.test;
    }

    @Override
    public String getTitleCenter() {
        return "测试";
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Shows the same toast for every item, whatever the data is.
        ToastUtils.showToast("点击了我");
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
