/*
 * Shows the invite list for one auction item, named by the auction_goods_id intent extra, with a
 * top bar that counts down to the item's end. initData posts that id and the current page to
 * MallAuctionGoods/inviteList. A success response updates the goods model, the bar and the
 * adapter, replacing rows for page 1 and appending them for later pages. Pull-to-refresh resets
 * the page to 1, and the adapter's load-more callback asks for the page already advanced by the
 * last non-empty response. One reusable CountDownTimer is restarted on each response and cancelled
 * when the item has ended or the activity is destroyed.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionInviteBean;
import com.dordeno.yulin.model.AuctionOfferInviteBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterAuctionInvite;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityAuctionInvite extends ThinksnsAbscractActivity {
    /**
     * Starts at 1, is reset to 1 by a refresh, and grows by one after each non-empty response.
     */
    private int page = 1;
    private List<AuctionInviteBean> list = new ArrayList<>();
    private AdapterAuctionInvite adapterAuctionInvite;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recycler_view;
    /**
     * A missing extra stays null, and the concatenation in initData then sends the text null as
     * the id.
     */
    private String auction_goods_id;
    /**
     * Set from every status-1 response before the countdown starts, so the timer's onFinish always
     * finds it assigned.
     */
    private AuctionGoodsBean model;
    private LinearLayout ll_top;
    private ImageView iv_time;
    private TextView tv_time;
    /**
     * Created on the first countDownstart call and reused after that.
     */
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_invite;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        auction_goods_id = getIntent().getStringExtra("auction_goods_id");
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because the response handler uses smartRefreshLayout and the
        // adapter.
        initView();
        initData();
        initListener();
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    private void initView() {
        iv_time = findViewById(R.id.iv_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Paging comes from the adapter's load-more instead, so this layout only handles
        // pull-to-refresh.
        smartRefreshLayout.setEnableLoadMore(false);//是否启用加载更多功能
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(null);
        adapterAuctionInvite = new AdapterAuctionInvite(this, list);
        adapterAuctionInvite.setHasStableIds(true);
        recycler_view.setAdapter(adapterAuctionInvite);
    }

    private void initListener() {
        adapterAuctionInvite.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // The page is not changed here. The previous non-empty response already advanced
                // it.
                initData();
            }
        }, recycler_view);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the next response replace the rows instead of appending to
                // them.
                page = 1;
                initData();
            }
        });
        // The title bar's right icon opens WebViewActivity on a fixed rules page, passed under the
        // extra key url.
        getTitleBar().setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityAuctionInvite.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=210");
                startActivity(intent);
            }
        });
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("auction_goods_id", "" + auction_goods_id);
        params.put("page", page + "");
        OKhttpUtils.getInstance().doPost(ActivityAuctionInvite.this, new String[]{"MallAuctionGoods", "inviteList"}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        // Runs first in both callbacks, so the refresh spinner stops whatever the
                        // outcome.
                        smartRefreshLayout.finishRefresh();
                        BaseResponse<AuctionOfferInviteBean> baseResponse = JsonUtil.getInstance().getDataObject(response, AuctionOfferInviteBean.class);
                        // Only status 1 is treated as data. Any other status reports load-more as
                        // failed and leaves the page unchanged.
                        if (baseResponse.getStatus() == 1) {
                            AuctionOfferInviteBean data = baseResponse.getData();
                            List<AuctionInviteBean> invite_list = data.getInvite_list();
                            model = data.getGoods();
                            adapterAuctionInvite.setBean(model);
                            //倒计时显示
                            if (model.getEnd_time() > model.getNow_time() && model.getStatus() != 3) {
                                ll_top.setBackgroundResource(R.drawable.bg_gradient_000_333);
                                iv_time.setImageResource(R.drawable.icon_face_white);
                                countDownstart((model.getEnd_time() - model.getNow_time()) * 1000L);
                            } else {
                                cancelCountDownTimers();
                                ll_top.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
                                iv_time.setImageResource(R.drawable.ic_power_off_white);
                                // An auction_status of 0, 1 or 2 shows the ended-and-unsold text,
                                // and any other value shows the plain ended text. onFinish repeats
                                // this choice.
                                if (model.getAuction_status() >= 0 && model.getAuction_status() < 3) {
                                    tv_time.setText("竞拍已结束，已流拍");
                                } else {
                                    tv_time.setText("竞拍已结束");
                                }
                            }

                            // Example: if page 1 returns 10 rows, they replace the list and page
                            // becomes 2, so the next load-more posts page=2.
                            if (!NullUtil.isListEmpty(invite_list)) {
                                adapterAuctionInvite.loadMoreComplete();
                                if (page == 1) {
                                    adapterAuctionInvite.setNewData(invite_list);
                                } else {
                                    adapterAuctionInvite.addData(invite_list);
                                }
                                page++;
                            } else {
                                // An empty first page clears the old rows, so a refresh of a
                                // now-empty list shows nothing. loadMoreEnd stops further
                                // load-more, and the page stays where it was.
                                if (page == 1) {
                                    adapterAuctionInvite.getData().clear();
                                    adapterAuctionInvite.notifyDataSetChanged();
                                }
                                adapterAuctionInvite.loadMoreEnd();
                            }
                        } else {
                            adapterAuctionInvite.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int failureCode, String msg) {
                        smartRefreshLayout.finishRefresh();
                        // A failed request leaves the page unchanged, so a load-more retry asks
                        // for the same page again.
                        adapterAuctionInvite.loadMoreFail();
                    }
                });

    }

    /**
     * 倒计时   1000 = 1秒
     *
     * @param aLong
     */
    public void countDownstart(final long aLong) {
        if (countDownTimer == null) {
            // The timer ticks every 100 ms. Only the first call's aLong goes to this constructor,
            // and later calls pass their duration through setmStopTimeInFuture below.
            countDownTimer = new CountDownTimer(aLong, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.d("CountDownTimer", millisUntilFinished);
                    // The remaining milliseconds are split into four parts that are joined with
                    // colons in the bar text.
                    String[] s = TimeHelper.formatSecKillTime(millisUntilFinished);
                    tv_time.setText("正在进行  剩余 " + s[0] + ":" + s[1] + ":" + s[2] + ":" + s[3]);
                }

                @Override
                public void onFinish(String messagecreated) {
                    // Switches the bar to the ended style, the same one the response handler uses
                    // when the item has already ended.
                    ll_top.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
                    iv_time.setImageResource(R.drawable.ic_power_off_white);
                    if (model.getAuction_status() >= 0 && model.getAuction_status() < 3) {
                        tv_time.setText("竞拍已结束，已流拍");
                    } else {
                        tv_time.setText("竞拍已结束");
                    }
                    cancelCountDownTimers();
                }
            };
        }
        // Cancelling before the duration is reset and the timer restarted stops a running
        // countdown from continuing alongside the new one.
        countDownTimer.cancel();
        countDownTimer.setmStopTimeInFuture(aLong);
        countDownTimer.start(); //开始倒计时
    }

    public void cancelCountDownTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消计时器
        cancelCountDownTimers();
    }
}
