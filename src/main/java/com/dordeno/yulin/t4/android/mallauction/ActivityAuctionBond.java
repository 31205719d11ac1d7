/*
 * Shows the bid log of one auction item, named by the auction_goods_id extra, in a paged list
 * under a header that counts down to the auction's end or says it has ended. Each page comes from
 * a POST to MallAuctionGoods/auctionLog. max_id is the paging cursor: zero for the first page,
 * then the id of the last row received. Pull-to-refresh resets it, and the adapter's load-more
 * reuses it. Each successful response also replaces the goods model, restyles the header and
 * restarts or cancels the single CountDownTimer. After a confirm dialog, tapping a row's tv_type2
 * view posts chooseAuctionEnd for that bid and reloads from the first page.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.model.AuctionOfferAPriceBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterAuctionBond;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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

public class ActivityAuctionBond extends ThinksnsAbscractActivity {


    private ImageView iv_time;
    private TextView tv_time;
    private LinearLayout ll_top;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recycler_view;

    private List<AuctionLogBean> list = new ArrayList<>();
    private AdapterAuctionBond adapterAuctionBond;

    /**
     * Paging cursor sent as max_id: 0 asks for the first page, and after each non-empty page it
     * holds the id of that page's last log row.
     */
    private int max_id;
    private String auction_goods_id;

    /**
     * Goods state from the latest auctionLog response. It is null until the first response arrives
     * and is read by the countdown's onFinish.
     */
    private AuctionGoodsBean model;
    /**
     * Built on the first live response and reused after that; countDownstart resets and restarts
     * it, and each ended path cancels it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // Read before initData runs, since every auctionLog request sends it.
        auction_goods_id = getIntent().getStringExtra("auction_goods_id");

        ImmersionBar.with(this).statusBarDarkFont(true, 0.20f).init();

        // Order matters: initView builds the adapter that initData's callback and initListener
        // both use.
        initView();

        initData();

        initListener();
    }


    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_bond;
    }

    private void initView() {
        iv_time = findViewById(R.id.iv_time);
        tv_time = findViewById(R.id.tv_time);
        ll_top = findViewById(R.id.ll_top);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Only pull-to-refresh is taken from this layout; paging runs through the adapter's own
        // load-more.
        smartRefreshLayout.setEnableLoadMore(false);

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, setNewData and addData redraw the list without change animations.
        recycler_view.setItemAnimator(null);
        // model is still null here; each auctionLog response later hands the goods bean to the
        // adapter through setAuctionGoodsBean.
        adapterAuctionBond = new AdapterAuctionBond(ActivityAuctionBond.this, list, model);
        adapterAuctionBond.setHasStableIds(true);
        recycler_view.setAdapter(adapterAuctionBond);
    }

    private void initListener() {
        adapterAuctionBond.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Keeps the current max_id, so the next page starts after the last row already
                // shown.
                initData();
            }
        }, recycler_view);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset so the response replaces the list instead of appending to it.
                max_id = 0;
                initData();
            }
        });

        adapterAuctionBond.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the tv_type2 child acts; other child clicks are ignored.
                if (view.getId() == R.id.tv_type2) {
                    String auction_price_format = ((AuctionLogBean) adapter.getData().get(position)).getAuction_price_format();
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAuctionBond.this);
                    builder.setMessage("您确定要以" + auction_price_format + "价格成交，提前结束拍卖吗？", 16);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is read again at confirm time, and the id of the bid at that
                            // position is sent.
                            chooseAuctionEnd(((AuctionLogBean) adapter.getData().get(position)).getId());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create();
                }
            }
        });
    }

    /**
     * Posts the chosen bid's id, as a string, to MallAuctionGoods/chooseAuctionEnd. On status 1 it
     * stops the countdown and reloads the log from the first page, so the header and rows show the
     * ended auction. Any other status shows the response's message, with a fallback text, and a
     * transport failure shows a network-error toast.
     */
    private void chooseAuctionEnd(int id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "chooseAuctionEnd"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                smartRefreshLayout.finishRefresh();
                BaseResponse<AuctionOfferAPriceBean> auctionOfferAPriceBeanBaseResponse = JsonUtil.getInstance().getDataObject(response, AuctionOfferAPriceBean.class);
                if (auctionOfferAPriceBeanBaseResponse.getStatus() == 1) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    max_id = 0;
                    initData();
                } else {
                    ToastUtils.showToastWithImg(ActivityAuctionBond.this, JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"), 30);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                ToastUtils.showToastWithImg(ActivityAuctionBond.this, "网络错误", 30);
            }
        });
    }

    /**
     * Requests one page of the bid log for auction_goods_id after max_id. On status 1 the goods
     * model and header are refreshed first, then the page is handled. Rows replace the list when
     * max_id is 0, or are appended otherwise, and max_id moves to the last row's id. An empty page
     * ends load-more, and an empty first page also clears the list and shows the empty view. A
     * status other than 1, or a transport failure, marks load-more as failed.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("auction_goods_id", auction_goods_id + "");
        map.put("max_id", max_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "auctionLog"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                smartRefreshLayout.finishRefresh();
                BaseResponse<AuctionOfferAPriceBean> auctionOfferAPriceBeanBaseResponse = JsonUtil.getInstance().getDataObject(response, AuctionOfferAPriceBean.class);
                if (auctionOfferAPriceBeanBaseResponse.getStatus() == 1) {
                    AuctionOfferAPriceBean auctionOfferAPriceBean = auctionOfferAPriceBeanBaseResponse.getData();
                    List<AuctionLogBean> auction_log = auctionOfferAPriceBean.getAuction_log();
                    model = auctionOfferAPriceBean.getGoods();
                    adapterAuctionBond.setAuctionGoodsBean(model);
                    // The auction counts as live only while end_time is ahead of the server's
                    // now_time and status is not 3; otherwise the ended header is shown.
                    if (model.getEnd_time() > model.getNow_time() && model.getStatus() != 3) {
                        // Type 2 gets the dark gradient style, and any other type gets the red
                        // one.
                        if (model.getAuction_goods_type() == 2) {
                            ll_top.setBackgroundResource(R.drawable.bg_gradient_000_333);
                            iv_time.setImageResource(R.drawable.icon_biaochang_face);
                            tv_time.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_FADAAD));
                        } else {
                            ll_top.setBackgroundResource(R.drawable.bg_gradient_red_ff0707);
                            iv_time.setImageResource(R.drawable.bg_redpocket_clock);
                            tv_time.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                        }
                        // The difference is converted to milliseconds from the server's two times.
                        // For example, end_time 1000 and now_time 940 give a 60,000 ms countdown.
                        countDownstart((model.getEnd_time() - model.getNow_time()) * 1000L);
                    } else {
                        // Stops a countdown left running from an earlier live response.
                        cancelCountDownTimers();
                        ll_top.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
                        iv_time.setImageResource(R.drawable.ic_power_off_white);
                        tv_time.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                        // An auction_status of 0, 1 or 2 shows the ended-and-unsold text; any
                        // other value shows the plain ended text.
                        if (model.getAuction_status() >= 0 && model.getAuction_status() < 3) {
                            tv_time.setText("竞拍已结束，已流拍");
                        } else {
                            tv_time.setText("竞拍已结束");
                        }
                    }
                    if (!NullUtil.isListEmpty(auction_log)) {
                        adapterAuctionBond.loadMoreComplete();
                        if (max_id == 0) {
                            adapterAuctionBond.setNewData(auction_log);
                        } else {
                            adapterAuctionBond.addData(auction_log);
                        }
                        // Cursor for the next page: a page whose last row has id 57 makes the next
                        // request send max_id 57.
                        max_id = auction_log.get(auction_log.size() - 1).getId();
                    } else {
                        // On a first page this clears rows left from before a refresh; on a later
                        // page the rows already shown stay.
                        if (max_id == 0) {
                            adapterAuctionBond.getData().clear();
                            adapterAuctionBond.setEmptyView(R.layout.archives_empty_view, recycler_view);
                            adapterAuctionBond.notifyDataSetChanged();
                        }
                        // No more rows, so load-more stops requesting.
                        adapterAuctionBond.loadMoreEnd();
                    }
                } else {
                    adapterAuctionBond.loadMoreFail();
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                smartRefreshLayout.finishRefresh();
                adapterAuctionBond.loadMoreFail();
            }
        });
    }

    /**
     * Counts down mill milliseconds and rewrites tv_time every 100 ms. The timer object is built
     * on the first call only. Later calls cancel it, set the new stop time and start it again, so
     * each response restarts the one timer.
     */
    public void countDownstart(long mill) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(mill, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.d("CountDownTimer", millisUntilFinished);
                    // formatSecKillTime splits the remaining milliseconds into four parts, which
                    // are shown joined by colons.
                    String[] times = TimeHelper.formatSecKillTime(millisUntilFinished);
                    tv_time.setText("正在进行  剩余 " + times[0] + ":" + times[1] + ":" + times[2] + ":" + times[3]);
                }

                @Override
                public void onFinish(String asin) {
                    // Switches the header to the ended style. model is already set here, since the
                    // timer only starts after a response has stored it.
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
        countDownTimer.cancel();
        countDownTimer.setmStopTimeInFuture(mill);
        countDownTimer.start();
    }

    /**
     * Null-safe, since no timer exists until the first live response.
     */
    public void cancelCountDownTimers() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep writing to this activity's views after it is
        // destroyed.
        cancelCountDownTimers();
    }

}
