/*
 * Seller-side order list: sets personStatus to 2, reads status filters from the fragment
 * arguments, and returns an adapter whose row actions store the target order in the shared base
 * fields before opening the base class dialogs or calling the presenter.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.t4.adapter.AdapterOrderList;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class FragmentOrderSelled extends FragmentOrderList {
    private boolean nodata_norelease;
    public FragmentOrderSelled() {
        super();
        // Marks this list as the seller view; the value is passed to cancelOrder when an order is
        // closed.
        personStatus = 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are read before super.onViewCreated, so the fields the base setup uses already
        // hold their values; without a bundle they keep their defaults.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            order_status = bundle.getString("order_selled_status");
            nodata_norelease = bundle.getBoolean("nodata_norelease");
            is_auction = bundle.getInt("is_auction");
        }
        super.onViewCreated(view,savedInstanceState);
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        // The adapter gets the fixed value 1 and the auction flag; each callback below stores
        // orderId first, because the dialogs and presenter calls that follow read it from the
        // shared field.
        return new AdapterOrderList(getActivity(), 1, is_auction, new AdapterOrderList.OnOrderListener() {
            @Override
            public void onItemClick(int position) {
                ModelOrder modelOrder = mAdapter.getItem(position);
                if (modelOrder != null) {
                    Intent intent=new Intent(getActivity(),ActivityOrderDetail.class);
                    intent.putExtra("order_id", "" + modelOrder.getOrder_id());
                    startActivity(intent);
                }
            }

            @Override
            public void closeOrder(String orderId, int group) {
                FragmentOrderSelled.this.orderId = orderId;
                // group comes from the adapter row and selects which reason array the close window
                // shows.
                showCloseOrderPopUpWindow(group);
            }

            @Override
            public void remindReceiveCommodity(String orderId) {
                FragmentOrderSelled.this.orderId = orderId;
                smallDialog.show();
                orderDetailPresenter.remindReceiveCommodity(orderId);
            }

            @Override
            public void remindEvaluate(String orderId) {
                FragmentOrderSelled.this.orderId = orderId;
                smallDialog.show();
                orderDetailPresenter.remindEvaluate(orderId);
            }

            @Override
            public void remindSendCommodity(String orderId) {

            }

            @Override
            public void setLogistic(String orderId, ModelOrder order,int status) {
                FragmentOrderSelled.this.orderId = orderId;
                selectedOrder = order;
                // The status from the row becomes send_status, which decides whether the shipping
                // flow sends or edits, and selectedOrder supplies the receiver data for
                // putIntentData.
                send_status=status;
                listWindow.show();
            }

            @Override
            public void makesureReceiveCommodity(String orderId) {

            }

        });

    }

    @Override
    protected int getPresenterType() {
        // This type value is passed to OrderListPresenter when the base class builds it.
        return 1;
    }

    @Override
    public void handleNoData(String message) {

    }

}
