/*
 * Shows a paged list of orders through OrderListsPresenter, and carries out per-order actions from
 * AdapterOrderLists through a separate OrderPresenter. The list is set up either from an order
 * status, person status and search title, or from an OrderSearchBean, matching the two newInstance
 * factories. Actions that need input first open a reason wheel (cancel), a confirmation dialog
 * (delete) or a password window (confirm receipt). Meanwhile orderId holds the order being acted
 * on until that UI calls back. Presenter results arrive in handleSimpleMsg and handleMsg, which
 * close the shared smallDialog. A refreshing result broadcasts "update_order_new", and the
 * receiver registered in initReceiver handles it until onDestroy unregisters it.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.OrderBean;
import com.dordeno.yulin.model.OrderSearchBean;
import com.dordeno.yulin.t4.adapter.AdapterOrderLists;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.presenter.OrderListsPresenter;
import com.dordeno.yulin.t4.android.presenter.OrderPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class FragmentOrderLists extends BaseListFragment<OrderBean> implements OnOrderListener {

    /**
     * This is the list's order status. Together with personStatus equal to 2, the value 20 selects
     * local removal instead of a reload in the update receiver.
     */
    protected int orderStatus;
    protected int personStatus;
    protected BroadcastReceiver updateOrderReceiver;
    protected OrderSearchBean orderSearchBean;
    protected SmallDialog smallDialog;
    /**
     * Holds the order chosen by cancel, remind-to-ship or confirm-receipt. The wheel and password
     * callbacks read it later, so each new action overwrites it.
     */
    protected String orderId;
    protected InputPasswordWindow passwordWindow;
    /**
     * Filled by showCloseOrderPopUpWindow. The wheel selection indexes into it.
     */
    private String[] reasons;
    protected WheelWindow closeOrderWindow;
    protected String searchTitle;
    protected IntentFilter intentFilter;
    private OrderPresenter orderPresenter;
    private String choosedReason;

    public static FragmentOrderLists newInstance(int order_status, int person_status, String search_title) {
        Bundle bundle = new Bundle();
        bundle.putInt("person_status", person_status);
        bundle.putInt("order_status", order_status);
        bundle.putString("search_title", search_title);
        FragmentOrderLists pager = new FragmentOrderLists();
        pager.setArguments(bundle);
        return pager;
    }

    /**
     * This factory puts no order_status or search_title into the arguments, so onViewCreated reads
     * 0 and null for them. The non-null orderSearchBean then selects the search-based presenter.
     */
    public static FragmentOrderLists newInstance(int person_status, OrderSearchBean orderSearchBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("person_status", person_status);
        bundle.putSerializable("orderSearchBean", orderSearchBean);
        FragmentOrderLists pager = new FragmentOrderLists();
        pager.setArguments(bundle);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, and getSerializable and getString return
            // null.
            orderStatus = bundle.getInt("order_status");
            personStatus = bundle.getInt("person_status");
            orderSearchBean = (OrderSearchBean) bundle.getSerializable("orderSearchBean");
            searchTitle = bundle.getString("search_title");
        }
        super.onViewCreated(view, savedInstanceState);
        // The empty layout starts hidden and is given order-specific image and text for the case
        // where the list turns out empty.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_order);
        mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_order));
    }

    @Override
    protected void initPresenter() {
        orderPresenter = new OrderPresenter(this);
        // A search bean takes precedence over the status, person and title triple.
        if (orderSearchBean != null) {
            mPresenter = new OrderListsPresenter(getActivity(), this, orderSearchBean);
        } else {
            mPresenter = new OrderListsPresenter(getActivity(), this, orderStatus, personStatus, searchTitle);
        }
        // Caching is turned off, so cached data is not saved for this order list.
        mPresenter.setSaveCache(false);
        ((OrderListsPresenter) mPresenter).setOnOrderCountListener(new OrderListsPresenter.OnOrderCountListener() {
            @Override
            public void onOrderCount(int status, int count) {
                // Counts reach the tab badges only when the host is ActivityOrderLists. Any other
                // host ignores them.
                if (mActivity instanceof ActivityOrderLists) {
                    ((ActivityOrderLists) mActivity).setTabRed(status, count);
                }
            }
        });
    }

    @Override
    protected ListBaseAdapter getListAdapter() {
        return new AdapterOrderLists(getActivity(), personStatus, new AdapterOrderLists.OnOrderListListener() {
            @Override
            public void onItemClick(int position) {
                // A position with no item is ignored.
                OrderBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(getActivity(), ActivityOrderDetailNew.class);
                    intent.putExtra("order_id", bean.getOrder_id());
                    startActivity(intent);
                }
            }

            @Override
            public void buyerExtended(String order_id) {
                orderPresenter.buyerExtended(order_id);
            }


            @Override
            public void cancelOrder(String order_id, int orderStatus) {
                // The order is stored because the reason wheel only reports a position when a
                // reason is picked.
                orderId = order_id;
                showCloseOrderPopUpWindow(orderStatus);
            }

            @Override
            public void deleteOrder(String order_id, int orderStatus) {
                delOrder(order_id);
            }


            @Override
            public void remindSendCommodity(String order_id) {
                orderId = order_id;
                // This dialog stays up until the presenter answers through handleSimpleMsg,
                // handleMsg or a successful list load.
                smallDialog.show();
                orderPresenter.remindSendCommodity(order_id);
            }


            @Override
            public void makesureReceiveCommodity(String order_id) {
                orderId = order_id;
                // The password window checks whether a password exists. Once one is entered,
                // onPassCompleted sends the stored orderId with it.
                passwordWindow.checkHavePassword(context, mListView, smallDialog, getString(R.string.tips_password_buyer_receive));
            }


            @Override
            public void remindReceiveCommodity(String order_id) {
                // Reminders, extension and money confirmation go straight to the presenter, with
                // no confirmation and no progress dialog.
                orderPresenter.remindReceiveCommodity(order_id);
            }


            @Override
            public void remindBuyerEvaluate(String order_id) {
                orderPresenter.remindBuyerEvaluate(order_id);
            }


            @Override
            public void confirmMoney(String order_id) {
                orderPresenter.confirmMoney(order_id);
            }

        });
    }

    @Override
    public void initData() {
        super.initData();
        // smallDialog, closeOrderWindow and passwordWindow are created here. The action callbacks
        // that use them depend on initData having run first.
        smallDialog = new SmallDialog(getActivity(), "请稍候");

        closeOrderWindow = new WheelWindow(getActivity());
        closeOrderWindow.setTipVisible();//设置是否隐藏提示

        passwordWindow = new InputPasswordWindow(getActivity());
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String pass) {
                smallDialog.show();
                orderPresenter.makesureReceiveCommodity(orderId, pass);
            }
        });
    }



    /**
     * The list is reset to its first page: scrolled to the top, maxId set to 0 and page set to 1
     * before a new network load.
     */
    protected void refreshOrder() {
        mListView.setSelection(0);
        mPresenter.setMaxId(0);
        mPresenter.setCurrentPage(1);
        mPresenter.loadNetData();
    }

    private void delOrder(final String order_id) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
        builder.setMessage("订单删除后不可恢复，是否删除？", 16);
        builder.setTitle(null, 0);
        // Only the positive button calls deleteOrder, passing personStatus. Cancel only closes the
        // dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                orderPresenter.deleteOrder(order_id, personStatus);
            }
        });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
    }

    @Override
    protected void initReceiver() {
        updateOrderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_order_new")) {
                    String order_id = intent.getStringExtra("order_id");
                    // With an order id, status 20 and person status 2, matching rows are removed
                    // in place with no request. For example, an intent carrying "A1" drops every
                    // row whose order id is "A1". Any other case reloads from the first page.
                    if (!NullUtil.isStringEmpty(order_id) && orderStatus == 20 && personStatus == 2) {
                        Iterator iterator = mAdapter.getData().iterator();
                        while (iterator.hasNext()) {
                            SociaxItem item = (SociaxItem) iterator.next();
                            if (item != null && order_id.equals(((OrderBean) item).getOrder_id())) {
                                // The iterator removes from the adapter's data list without
                                // breaking the loop. The view is notified after each match.
                                iterator.remove();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        refreshOrder();
                    }
                }
            }
        };
        intentFilter = new IntentFilter();
        intentFilter.addAction("update_order_new");
        getActivity().registerReceiver(updateOrderReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceiver() {
        try {
            // The guards skip the call when nothing was registered or the fragment is detached.
            // Any exception from unregistering is printed, not thrown.
            if (intentFilter != null && updateOrderReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(updateOrderReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the base class tears down, so no broadcast reaches a
        // destroyed fragment.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onLoadDataSuccess(ListData<OrderBean> data) {
        super.onLoadDataSuccess(data);
        // A successful reload also closes any action dialog still showing.
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setSelector(com.dordeno.tschat.R.drawable.list_selector);
        mListView.setDivider(null);
    }

    @Override
    public void onLoadOrderDetail(Object object) {

    }

    @Override
    public void handleSimpleMsg(String msg, boolean refresh) {
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
        ToastUtils.showToast(msg);
        if (refresh) {
            // The broadcast reaches every registered receiver, this fragment's own included, which
            // then removes the order or reloads.
            mActivity.sendBroadcast(new Intent("update_order_new"));
        }
    }

    @Override
    public void handleNoData(String msg) {

    }

    @Override
    public void handleMsg(String msg, int status) {
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
        // Status and message are packed into a JSON object, for example {"status":0,"msg":"…"},
        // for afterPayFailure together with the receipt password tip.
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("msg", msg);
            passwordWindow.afterPayFailure(getActivity(), mListView, json, msg, getString(R.string.tips_password_buyer_receive));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    protected void showCloseOrderPopUpWindow(int orderStatus) {
        Resources res = getResources();
        // This orderStatus is the adapter's argument, which shadows the field. A value of 1 loads
        // buyer reasons and 2 loads seller reasons. Any other value keeps whatever array an
        // earlier call loaded.
        if (orderStatus == 1) {
            reasons = res.getStringArray(R.array.close_order_reason_buyer);//买家的关闭订单的原因
        } else if (orderStatus == 2) {
            reasons = res.getStringArray(R.array.close_order_reason_seller);//卖家的关闭订单的原因
        }
        closeOrderWindow.setData("", new ArrayWheelAdapter<>(getActivity(), reasons));
        closeOrderWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                smallDialog.show();
                // The picked position indexes the reasons loaded above. That text is sent with the
                // stored orderId and personStatus.
                choosedReason = FragmentOrderLists.this.reasons[position];
                orderPresenter.cancelOrder(orderId, personStatus, choosedReason);
            }
        });
        // The wheel is anchored to the list view at the top with no offset.
        closeOrderWindow.showAtLocation(mListView, Gravity.TOP, 0, 0);
    }
}
