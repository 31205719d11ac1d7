/*
 * Shows the bid log for one auction item as a paged list with pull-to-refresh and load-more, under
 * a header that shows either a live countdown or an ended state. Each load posts the item id and a
 * max_id cursor, and the same response drives both the header and the rows. maxId is the shared
 * paging state: 0 means a fresh first page that clears the list, and any other value is the id of
 * the last row already shown. toRefresh resets the cursor and the end-of-list footer, and
 * onLoadMore is blocked once mNoMoreData is set. One countdown timer is reused across reloads and
 * is cancelled when the auction ends or the activity is destroyed.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.model.AuctionOfferAPriceBean;
import com.dordeno.yulin.t4.adapter.AdapterAuctionRecordPeople;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.dordeno.yulin.utils.OnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 竞拍记录
 */
public class ActivityAuctionRecordPeople extends ThinksnsAbscractActivity implements RecyclerViewBaseAdapter.OnRefreshListener,
        RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    private LinearLayout ll_top;
    private ImageView iv_time;
    private TextView tv_time;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterAuctionRecordPeople adapterAuctionRecordPeople;

    private int auction_goods_id;
    /**
     * Paging cursor sent as max_id: 0 for the first page, otherwise the id of the last row loaded.
     */
    private int maxId;
    /**
     * Set once a page returns fewer than 10 rows, and cleared only by toRefresh.
     */
    private boolean mNoMoreData = false;
    private List<AuctionLogBean> list = new ArrayList<>();
    CountDownTimer countDownTimer;

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and a refresh icon on the right, whose click handler comes from
        // getRightListener.
        return new LeftAndRightTitle(this, R.drawable.img_back, com.dordeno.yulin.android.R.drawable.ic_refresh);
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // A refresh-icon tap goes through the adapter's own refresh entry point instead of
                // calling toRefresh directly.
                adapterAuctionRecordPeople.doAutoRefresh();
            }

            @Override
            public void onMultiClickMessage() {
                // Runs instead of onMultiClick when the listener rejects a tap, and shows an
                // "operation too frequent" toast.
                ToastUtils.showToastWithImg(ActivityAuctionRecordPeople.this, "操作频繁，稍后再试", 20);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before initData, and the views and adapter must exist before it,
        // because the response callback writes to both.
        initIntent();
        initView();
        initEvent();
        initData();
    }

    private void initIntent() {
        // Falls back to 0 when the extra is missing, and the request is still sent with that id.
        auction_goods_id = getIntent().getIntExtra("auction_goods_id", 0);
    }

    private void initView() {
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(com.dordeno.yulin.android.R.id.rlm_recycler_view);
        tv_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_time);
        iv_time = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_time);
        ll_top = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_top);
        // The 10 here matches the page-size check in initData that decides when there is no more
        // data.
        rlm_recycler_view.setAutoLoadMorePageCount(10);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(wrapContentLinearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        adapterAuctionRecordPeople = new AdapterAuctionRecordPeople(this, rlm_recycler_view, list);
        rlm_recycler_view.setAdapter(adapterAuctionRecordPeople);
        adapterAuctionRecordPeople.setCanPullToRefresh();
        //设置刷新监听
        adapterAuctionRecordPeople.setOnRefreshListener(this);
        adapterAuctionRecordPeople.setOnItemClickListener(this);
        //设置加载更多监听
        rlm_recycler_view.setLoadMoreListener(this);
    }

    /**
     * 请求AuctionLog
     */
    private void initData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("auction_goods_id", auction_goods_id + "");
        // Always 0 on the first load or after toRefresh, so the server returns the newest page.
        params.put("max_id", maxId + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "auctionLog"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseObj) {
                UnitSociax.hideDialog(smallDialog);
                // Runs before the response is parsed, so the refresh spinner and the loading
                // footer are cleared first.
                loadFinish();
                AuctionOfferAPriceBean bean = JsonUtil.getInstance().getDataObject(responseObj, AuctionOfferAPriceBean.class).getData();
                List<AuctionLogBean> auction_log = bean.getAuction_log();
                AuctionGoodsBean goods = bean.getGoods();
                // Times are compared using the server's now_time, not the device clock. The item
                // counts as ended when its end time has passed or its status is 3.
                if (goods.getEnd_time() <= (goods.getNow_time()) || goods.getStatus() == 3) {
                    //竞拍已结束
                    cancelCountDownTimers();
                    ll_top.setBackgroundColor(getResources().getColor(R.color.text_bbb));
                    iv_time.setImageResource(com.dordeno.yulin.android.R.drawable.ic_power_off_white);
                    tv_time.setText("竞拍已结束");
                } else {
                    //开始倒计时
                    ll_top.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_gradient_red_ff0707);
                    iv_time.setImageResource(com.dordeno.yulin.android.R.drawable.bg_redpocket_clock);
                    // The fields are treated as seconds. For example, an end of 1000 and a now of
                    // 940 start a 60000 ms countdown.
                    countDownstart(((goods.getEnd_time()) - (goods.getNow_time())) * 1000L);
                }
                if (maxId == 0) {
                    // A zero cursor means a fresh load, so old rows are dropped before the new
                    // page is added.
                    adapterAuctionRecordPeople.clear();
                }
                adapterAuctionRecordPeople.addData(auction_log);
                if (!NullUtil.isListEmpty(auction_log)) {
                    // Advances the cursor to the last row's id. After an empty page it keeps its
                    // old value.
                    maxId = auction_log.get(auction_log.size() - 1).getId();
                }
                if (auction_log.size() < 10) {
                    //没有更多了
                    adapterAuctionRecordPeople.addFooter(7);
                    mNoMoreData = true;
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Failure leaves maxId and mNoMoreData unchanged, so the next load-more retries
                // the same cursor.
                loadFinish();
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    private void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(View v, Object data) {

    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_auction_record_people;
    }

    @Override
    public String getTitleCenter() {
        return "竞拍记录";
    }

    /**********************
     * 下拉刷新
     **********************/
    @Override
    public void toRefresh() {
        if (adapterAuctionRecordPeople != null) {
            adapterAuctionRecordPeople.removeFooter(7);
        }
        // Resetting both flags makes initData clear the list and start paging from the top again.
        mNoMoreData = false;
        maxId = 0;
        initData();
    }

    /**********************
     * 上拉加载更多
     **********************/
    @Override
    public void onLoadMore() {
        if (mNoMoreData) return;
        if (adapterAuctionRecordPeople != null) {
            // Footer 5 is the loading indicator, which loadFinish removes on both success and
            // failure.
            adapterAuctionRecordPeople.addFooter(5);
        }
        initData();
    }

    /**
     * 加载完成
     */
    private void loadFinish() {
        if (adapterAuctionRecordPeople != null) {
            adapterAuctionRecordPeople.onRefreshFinished();
            adapterAuctionRecordPeople.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    /**
     * 处理竞拍倒计时
     *
     * @param millisInFuture 毫秒数
     */
    public void countDownstart(long millisInFuture) {
        // The timer is built only once. Later calls cancel it and reset its stop time, so a reload
        // restarts the countdown from the new remaining time instead of starting a second timer.
        if (countDownTimer == null) {
            // Ticks every 100 ms.
            countDownTimer = new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.d("CountDownTimer", millisUntilFinished);
                    // formatSecKillTime returns four parts, which are joined with colons after the
                    // "in progress, remaining" prefix.
                    String[] str = TimeHelper.formatSecKillTime(millisUntilFinished);
                    tv_time.setText("正在进行 剩余" + str[0] + ":" + str[1] + ":" + str[2] + ":" + str[3]);
                }

                @Override
                public void onFinish(String s) {
                    // Applies the same ended-state header that initData sets when the server
                    // already reports the auction as over.
                    ll_top.setBackgroundColor(getResources().getColor(R.color.text_bbb));
                    iv_time.setImageResource(com.dordeno.yulin.android.R.drawable.ic_power_off_white);
                    tv_time.setText("竞拍已结束");
                    cancelCountDownTimers();
                }
            };
        }
        countDownTimer.cancel();
        countDownTimer.setmStopTimeInFuture(millisInFuture);
        countDownTimer.start();
    }

    /**
     * 关闭定时器
     */
    public void cancelCountDownTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from writing to views after the activity is gone.
        cancelCountDownTimers();
    }
}
