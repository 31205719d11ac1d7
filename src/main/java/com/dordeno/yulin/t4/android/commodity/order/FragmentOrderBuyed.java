/*
 * Shows the buyer's order list as a FragmentOrderList subclass. It reads the order status and
 * auction flag from its arguments before the base class sets up its view. It then supplies an
 * order adapter whose listener turns row actions into calls on inherited members: opening the
 * order detail, reminding the seller to ship, closing an order, or confirming receipt behind a
 * password check. Each action that targets an order first stores its id in the inherited orderId
 * field.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterOrderList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

/**
 * 买家
 */
public class FragmentOrderBuyed extends FragmentOrderList {

    public FragmentOrderBuyed() {
        // Set in the constructor so every instance works as the buyer side before any lifecycle
        // method runs.
        personStatus = 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super.onViewCreated so order_status and is_auction are already set when the
        // base class runs; with no arguments both keep their earlier values.
        Bundle args = getArguments();
        if (args != null) {
            order_status = args.getString("order_selled_status");
            is_auction = args.getInt("is_auction");
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new AdapterOrderList(getActivity(), 0, is_auction, new AdapterOrderList.OnOrderListener() {
            @Override
            public void onItemClick(int position) {
                ModelOrder order = mAdapter.getItem(position);
                if (order != null) {
                    Intent intent = new Intent(getActivity(), ActivityOrderDetail.class);
                    // The numeric id becomes a String through concatenation.
                    intent.putExtra("order_id", order.getOrder_id() + "");
                    intent.putExtra("is_auction", is_auction);
                    startActivity(intent);
                }
            }

            @Override
            public void remindSendCommodity(String orderId) {
                // The dialog is shown before the presenter call, and the id is kept on the
                // fragment for the work that follows.
                FragmentOrderBuyed.this.orderId = orderId;
                smallDialog.show();
                orderDetailPresenter.remindSendCommodity(orderId);
            }

            @Override
            public void remindEvaluate(String orderId) {

            }

            @Override
            public void remindReceiveCommodity(String orderId) {

            }

            @Override
            public void closeOrder(String orderId, int status) {
                FragmentOrderBuyed.this.orderId = orderId;
                // The order's status is passed to the close popup.
                showCloseOrderPopUpWindow(status);
            }

            @Override
            public void makesureReceiveCommodity(String orderId) {
                FragmentOrderBuyed.this.orderId = orderId;
                // Receipt is confirmed only after the password check, which gets the title's
                // center element, the shared dialog and the buyer-receive prompt text.
                passwordWindow.checkHavePassword(context, ((ThinksnsAbscractActivity) getActivity()).getCustomTitle().getCenter(), smallDialog, getString(R.string.tips_password_buyer_receive));
            }

            @Override
            public void setLogistic(String orderId, ModelOrder order, int position) {

            }
        });
    }

    @Override
    protected int getPresenterType() {
        return 0;
    }

    @Override
    public void handleNoData(String msg) {

    }
}
