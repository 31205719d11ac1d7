/*
 * Shows the live-auction "my trades" screen and fills its bought and sold order summaries from the
 * server. onCreate wires the views and sets the manage row's visibility from a stored preference.
 * Each onResume fetches the user's auction order summary and hands the two summary containers to
 * UnitSociax.bindBuyedSelledData. The loading dialog appears only until the first successful load,
 * so later resumes refresh quietly. Clicks route by view id to the auction goods screen or to the
 * bought and sold order lists.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMyBuyed;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMySelled;
import com.dordeno.yulin.t4.android.live.auction.ActivityAuctionGoods;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelUserManageInfo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;

/**
 * 直播拍卖-我的
 */

public class ActivityMyAuctionTrade extends ThinksnsAbscractActivity implements View.OnClickListener {

    private RelativeLayout rl_auction_manage;
    private TextView tv_buyed_orders;
    private LinearLayout ll_buyed_orders;
    private TextView tv_sell_out_orders;
    private LinearLayout ll_sell_out_orders;
    /**
     * Starts true so the first resume shows the loading dialog; only a successful response clears
     * it, so after a failure the next resume shows the dialog again.
     */
    private boolean mIsShowLoadingDialog = true;

    @Override
    protected CustomTitle setCustomTitle() {
        // The back icon comes from com.dordeno.tschat.R, while the views and layout use
        // com.dordeno.yulin.android.R.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData sets the visibility of
        // rl_auction_manage, which initView looks up.
        initView();
        initData();
    }

    private void initView() {
        rl_auction_manage = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_auction_manage);
        tv_buyed_orders = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_buyed_orders);
        ll_buyed_orders = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_buyed_orders);
        tv_sell_out_orders = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_sell_out_orders);
        ll_sell_out_orders = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_sell_out_orders);
        rl_auction_manage.setOnClickListener(this);
        tv_buyed_orders.setOnClickListener(this);
        tv_sell_out_orders.setOnClickListener(this);
    }

    private void initData() {
        // A missing preference reads as 0, so the manage row stays hidden unless the stored value
        // is exactly 1.
        int is_business = PreferenceUtils.getInt("getLive_info().getIs_business", 0);
        rl_auction_manage.setVisibility(is_business == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from every onResume, so returning from an order screen re-fetches the summary and
     * redraws both containers.
     */
    private void bindData(boolean isShowLoadingDialog) {
        try {
            if (isShowLoadingDialog)
                showDialog(smallDialog);
            new Api.Auction().getAuctionUserManageInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // The dialog is hidden on success, on failure and when the request call
                    // throws, so it is never left up after a shown request. Hiding it when it was
                    // not shown is harmless.
                    hideDialog(smallDialog);
                    // Cleared here and never set back to true, so every later resume of this
                    // instance refreshes without a dialog.
                    mIsShowLoadingDialog = false;
                    ModelUserManageInfo modelUserManageInfo = JsonUtil.getInstance()
                                                                      .getDataObject(response, ModelUserManageInfo.class)
                                                                      .getData();
                    // The true argument marks the data as auction orders, matching the
                    // isAuctionOrder extra sent by the click handlers.
                    UnitSociax.bindBuyedSelledData(ActivityMyAuctionTrade.this, true, modelUserManageInfo,
                            ll_buyed_orders, ll_sell_out_orders);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            // If the request cannot be started, the trace is logged and the screen keeps whatever
            // summary it already shows.
            e.printStackTrace();
            hideDialog(smallDialog);
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.dordeno.yulin.android.R.id.rl_auction_manage) {
            startActivity(new Intent(ActivityMyAuctionTrade.this, ActivityAuctionGoods.class));
        } else if (i == com.dordeno.yulin.android.R.id.tv_buyed_orders) {
            // Both order screens get the same extras: isAuctionOrder true and index_page 0. They
            // differ only in the target activity.
            Intent myBuyedIntent = new Intent(ActivityMyAuctionTrade.this, ActivityMyBuyed.class);
            myBuyedIntent.putExtra("isAuctionOrder", true);
            myBuyedIntent.putExtra("index_page", 0);
            startActivity(myBuyedIntent);
        } else if (i == com.dordeno.yulin.android.R.id.tv_sell_out_orders) {
            Intent sellOutIntent = new Intent(ActivityMyAuctionTrade.this, ActivityMySelled.class);
            sellOutIntent.putExtra("isAuctionOrder", true);
            sellOutIntent.putExtra("index_page", 0);
            startActivity(sellOutIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindData(mIsShowLoadingDialog);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_my_auction_trade;
    }

    @Override
    public String getTitleCenter() {
        return "直播拍卖";
    }
}
