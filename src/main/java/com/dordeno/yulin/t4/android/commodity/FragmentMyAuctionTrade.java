/*
 * Fragment form of the live-auction "my trades" screen. It uses the same layout, the same
 * preference check for the manage row and the same clicks as the activity form. initView must run
 * before initData, because initData changes the visibility of a view that initView finds. Each
 * onResume requests the user's auction order summary and binds it into the bought and sold
 * containers through UnitSociax.bindBuyedSelledData. No loading dialog is shown.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMyBuyed;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMySelled;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.live.auction.ActivityAuctionGoods;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelUserManageInfo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;

/**
 * 我的交易
 */

public class FragmentMyAuctionTrade extends FragmentSociax implements View.OnClickListener {

    private RelativeLayout rl_auction_manage;
    private TextView tv_buyed_orders;
    private LinearLayout ll_buyed_orders;
    private TextView tv_sell_out_orders;
    /**
     * The two LinearLayouts are passed whole to UnitSociax.bindBuyedSelledData, which fills them.
     * The fragment only holds the references.
     */
    private LinearLayout ll_sell_out_orders;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_auction_trade;
    }

    @Override
    public void initView() {
        rl_auction_manage = (RelativeLayout) findViewById(R.id.rl_auction_manage);
        tv_buyed_orders = (TextView) findViewById(R.id.tv_buyed_orders);
        ll_buyed_orders = (LinearLayout) findViewById(R.id.ll_buyed_orders);
        tv_sell_out_orders = (TextView) findViewById(R.id.tv_sell_out_orders);
        ll_sell_out_orders = (LinearLayout) findViewById(R.id.ll_sell_out_orders);
        rl_auction_manage.setOnClickListener(this);
        tv_buyed_orders.setOnClickListener(this);
        tv_sell_out_orders.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The key and the default of 0 match the activity form: the manage row is visible only
        // when the stored value equals 1.
        int is_business = PreferenceUtils.getInt("getLive_info().getIs_business", 0);
        rl_auction_manage.setVisibility(is_business == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initIntentData() {

    }

    /**
     * Runs on every resume, so changes made on an order screen appear when the user comes back.
     */
    private void bindData() {
        try {
            new Api.Auction().getAuctionUserManageInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    ModelUserManageInfo modelUserManageInfo = JsonUtil.getInstance()
                            .getDataObject(response, ModelUserManageInfo.class)
                            .getData();
                    // The context comes from getActivity() at response time, not from the fragment
                    // itself. The containers are the views that initView found.
                    UnitSociax.bindBuyedSelledData(getActivity(), true, modelUserManageInfo,
                            ll_buyed_orders, ll_sell_out_orders);
                }

                // A failed request is ignored, so the containers keep whatever they showed before.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {

                }
            });
        } catch (ApiException e) {
            // Only logged. Nothing on screen changes when the request cannot be started.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_auction_manage) {
            startActivity(new Intent(getActivity(), ActivityAuctionGoods.class));
        } else if (i == R.id.tv_buyed_orders) {
            // Same extras as the bought orders in the activity form (isAuctionOrder true,
            // index_page 0), so both entry points open the list in the same state.
            Intent myBuyedIntent = new Intent(getActivity(), ActivityMyBuyed.class);
            myBuyedIntent.putExtra("isAuctionOrder", true);
            myBuyedIntent.putExtra("index_page", 0);
            startActivity(myBuyedIntent);
        } else if (i == R.id.tv_sell_out_orders) {
            Intent sellOutIntent = new Intent(getActivity(), ActivityMySelled.class);
            sellOutIntent.putExtra("isAuctionOrder", true);
            sellOutIntent.putExtra("index_page", 0);
            startActivity(sellOutIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindData();
    }

}
