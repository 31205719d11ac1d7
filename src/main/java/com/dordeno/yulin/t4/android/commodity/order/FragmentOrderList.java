/*
 * Shows a paged list of orders and lets the user act on one: close it with a reason, choose a
 * shipping method and send or edit the shipment, or confirm receipt with a pay password. Each
 * action first stores the target in orderId (plus selectedOrder and send_status for shipping),
 * then opens a dialog whose callback reads those fields and calls OrderDetailPresenter or
 * Api.OrderApi. On success an "update_order" broadcast or a direct call reaches refreshOrder,
 * which reloads page 1. onLoadDataSuccess then dismisses the shared smallDialog that each action
 * showed. Subclasses supply the presenter type, the adapter and the arguments behind order_status
 * and is_auction.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.presenter.OrderDetailPresenter;
import com.dordeno.yulin.t4.android.presenter.OrderListPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityForgetPayPassword;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because getPresenterType has no body here; the shown getListAdapter returns null, so a
 * subclass must also return a real adapter.
 */
public abstract class FragmentOrderList extends BaseListFragment<ModelOrder> implements OnOrderListener {
    protected SmallDialog smallDialog;
    protected WheelWindow closeOrderWindow;
    protected String orderId;//当前操作订单Id
    protected String order_status;//订单state
    protected int is_auction;//拍卖订单为1
    protected OrderDetailPresenter orderDetailPresenter;
    protected ModelOrder selectedOrder;//当前操作订单
    protected int personStatus;//买家订单1，卖家订单2
    protected BottomSelectDialog listWindow;
    /**
     * Starts at 605, so shipping goes through the send path until a subclass stores another status
     * before opening listWindow; putIntentData and the face-to-face dialog both branch on it.
     */
    protected int send_status=605;
    protected InputPasswordWindow passwordWindow;
    /**
     * Set to true by handleMsg when the password-error limit is reported.
     */
    protected boolean errorLimit;
    public static final int ORDER_BUYER = 1;
    public static final int ORDER_SELLER = 2;

    @Override
    protected void initPresenter() {
        // order_status and is_auction are read here, once, when the presenter is built, so they
        // must already be assigned by then; a later change does not alter what the list loads.
        mPresenter = new OrderListPresenter(getActivity(), this, getPresenterType(), order_status, is_auction);
        // Caching is turned off, so each load comes from the network and not from a stored copy.
        mPresenter.setSaveCache(false);
        orderDetailPresenter = new OrderDetailPresenter(this);
    }
    @Override
    public void initView(View view) {
        super.initView(view);
        // The empty layout starts hidden; the no-order image and text set here are what it shows
        // when it is used later.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_order);
        mEmptyLayout.showTvNoData(getResources().getString(R.string.empty_order));
    }

    @Override
    public void initData() {
        super.initData();
        smallDialog = new SmallDialog(getActivity(), "请稍候");
        closeOrderWindow = new WheelWindow(getActivity());
        logistics = new ArrayList<>();
        logistics.add("快递发货");
        logistics.add("汽运发货");
        logistics.add("空运物流");
        logistics.add("当面交易");
        // Item positions in the chooser follow the order of the logistics list, 0 to 3, which the
        // switch below relies on.
        listWindow = new BottomSelectDialog(getActivity(), logistics);
        listWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent;
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), NormalTrafficActivity.class);
                        // The first three positions all open NormalTrafficActivity and differ only
                        // in the logistics type passed along with the stored order data.
                        putIntentData(intent, NormalTrafficActivity.NORMAL_LOGISTICS);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), NormalTrafficActivity.class);
                        putIntentData(intent, NormalTrafficActivity.CAR_LOGISTICS);
                        startActivity(intent);
                        break;
                    case 2:
                        intent= new Intent(getActivity(), NormalTrafficActivity.class);
                        putIntentData(intent, NormalTrafficActivity.AIR_LOGISTICS);
                        startActivity(intent);
                        break;
                    case 3:
                        // Face-to-face handover needs no tracking data, so it skips the form and
                        // goes straight to a confirm dialog that sends shipping_type 3.
                        String tips = getString(R.string.order_tips_send_commodity_seller);
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                        builder.setMessage(tips, 14);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                smallDialog.show();
                                RequestParams params = new RequestParams();
                                params.put("order_id", orderId);
                                params.put("shipping_type", 3); //发货类型 1快递 3当面
                                // 605 calls sellerSendGoods and 606 calls sellerEditGoods, with
                                // the same params and the same reply handling apart from the
                                // messages.
                                if (send_status == 605) {
                                    //发货
                                    try {
                                        new Api.OrderApi().sellerSendGoods(params, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                smallDialog.dismiss();
                                                JSONObject jsonObject = (JSONObject) o;
                                                try {
                                                    // A reply counts as success only when it has
                                                    // "status" equal to 1; a missing field, or any other
                                                    // value, is treated as failure.
                                                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                                        ToastUtils.showToastWithImg(getActivity(), "发货成功", 10);
                                                        refreshOrder();
                                                    } else {
                                                        // The local failure text is used only when the
                                                        // server reply carries no "msg".
                                                        String msg = "发货失败";
                                                        if (jsonObject.has("msg")) {
                                                            msg = jsonObject.getString("msg");
                                                        }
                                                        ToastUtils.showToastWithImg(getActivity(), msg, 30);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Object o) {
                                                // On a network error the loading dialog is closed
                                                // and no toast is shown.
                                                smallDialog.dismiss();
                                            }
                                        });
                                    } catch (ApiException e) {
                                        // If the request cannot even be built, the dialog opened
                                        // just above is closed here so it does not stay on screen.
                                        e.printStackTrace();
                                        smallDialog.dismiss();
                                    }
                                } else if (send_status == 606) {
                                    try {
                                        new Api.OrderApi().sellerEditGoods(params, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                smallDialog.dismiss();
                                                JSONObject jsonObject = (JSONObject) o;
                                                try {
                                                    if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                                                        ToastUtils.showToastWithImg(getActivity(), "修改成功", 10);
                                                        refreshOrder();
                                                    } else {
                                                        String msg = "修改失败";
                                                        if (jsonObject.has("msg")) {
                                                            msg = jsonObject.getString("msg");
                                                        }
                                                        ToastUtils.showToastWithImg(getActivity(), msg, 30);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Object o) {
                                                smallDialog.dismiss();
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        smallDialog.dismiss();
                                    }
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancel reopens the shipping chooser, so the seller can pick
                                // another method instead of leaving the flow.
                                listWindow.show();
                            }
                        });
                        builder.create();
                        break;
                }
            }
        });
        passwordWindow = new InputPasswordWindow(getActivity());
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String psw) {
                // The dialog stays up until a callback closes it; for example, handleMsg dismisses
                // it on a password error.
                smallDialog.show();
                // orderId must have been set by the row action that opened the password window
                // before the user finishes typing.
                orderDetailPresenter.makesureReceiveCommodity(orderId, psw);
            }
        });
    }
    private List<String> logistics;

    private void putIntentData(Intent intent, int type) {
        intent.putExtra("order_id", orderId);
        intent.putExtra("status", send_status);
        intent.putExtra("logistics_type", type);
        // Assumes selectedOrder and its logistical info are non-null; they are set by the row
        // action just before listWindow is shown.
        intent.putExtra("receiver_name", selectedOrder.getLogistical_info().getReciver_name());
        intent.putExtra("receiver_phone", selectedOrder.getLogistical_info().getReciver_mobile());
        intent.putExtra("receive_address", selectedOrder.getLogistical_info().getReciver_info());
        // Existing logistics are prefilled only when editing (606) and the chosen method matches
        // the stored one. With status 606, an order shipped as type 1 and the user picking type 1
        // gets logistics_info; picking type 2 opens a blank form.
        if (send_status == 606 && selectedOrder.getShipping_type() == type) {
            intent.putExtra("logistics_info", selectedOrder.getLogistical_info());
        }
    }

    protected void refreshOrder() {
        // Paging is reset to page 1 so the whole list is reloaded from the start and does not
        // append a further page.
        mPresenter.setCurrentPage(1);
        mPresenter.loadNetData();
        mPresenter.setMaxId(0);
    }
    @Override
    protected void initReceiver() {
        updateOrderReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action check matters when a subclass adds more actions in getIntentFilter:
                // only "update_order" triggers a reload and the rest are ignored.
                if(intent.getAction().equals("update_order")){
                    refreshOrder();
                }
            }
        };
        intentFilter=getIntentFilter();
        // A subclass can return null from getIntentFilter to skip registration; unregisterReceiver
        // then skips too because it checks the same field.
        if(intentFilter!=null){
            getActivity().registerReceiver(updateOrderReceiver,intentFilter);
        }
    }

    protected IntentFilter intentFilter;
    protected BroadcastReceiver updateOrderReceiver;

    protected IntentFilter getIntentFilter(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("update_order");
        return intentFilter;
    }

    @Override
    protected void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws on Android, so any failure here
        // is caught and logged.
        try {
            if(intentFilter!=null&&updateOrderReceiver!=null&&getActivity()!=null){
                getActivity().unregisterReceiver(updateOrderReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no broadcast can reach a fragment that is being
        // destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onLoadDataSuccess(ListData<ModelOrder> data) {
        super.onLoadDataSuccess(data);
        // This closes the loading dialog left open by actions whose result triggers a refresh,
        // such as a successful send or a refresh via handleSimpleMsg.
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
    }

    @Override
    public void onLoadOrderDetail(Object obj) {

    }

    protected abstract int getPresenterType();

    @Override
    protected ListBaseAdapter<ModelOrder> getListAdapter() {
        return null;
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setSelector(com.dordeno.tschat.R.drawable.list_selector);
        mListView.setDivider(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes mAdapter is set, which depends on the subclass adapter; a null item is ignored.
        ModelOrder modelOrder = mAdapter.getItem(position);
        if (modelOrder != null) {
            Intent intent=new Intent(getActivity(),ActivityOrderDetail.class);
            // The order id is made into a String by concatenation, so a numeric id such as 42
            // becomes "42".
            intent.putExtra("order_id", "" + modelOrder.getOrder_id());
            startActivity(intent);
        }
    }

    @Override
    public void handleSimpleMsg(final String msg, final boolean isNeedRefresh) {
        // Toast and dialog work is posted to the UI thread, so the method can be called from any
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a refresh follows, the dialog stays open and is closed by onLoadDataSuccess
                // once the reloaded list arrives.
                if (!isNeedRefresh) {
                    smallDialog.dismiss();
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        if (isNeedRefresh) {
            // The broadcast is sent at once, not from the posted Runnable; it reaches every
            // registered order list, including this one, which reloads through refreshOrder.
            getActivity().sendBroadcast(new Intent("update_order"));
        }
    }

    @Override
    public void handleMsg(final String msg, final int status) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                smallDialog.dismiss();
                // -1 marks the password-error limit: only a toast is shown, with a fixed text when
                // msg is empty. Any other status opens a retry dialog that also offers the
                // forgot-password screen.
                if (status == -1) {
                    errorLimit = true;
                    if (NullUtil.isStringEmpty(msg)) {
                        Toast.makeText(getActivity(), "密码错误超限，请24小时后再试或联系客服人员", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getActivity());
                    if (!NullUtil.isStringEmpty(msg)) {
                        builder.setMessage(msg, 12);
                    } else {
                        builder.setMessage("您输入的密码有误，请重新输入。密码错误超限将会冻结账户", 12);
                    }
                    builder.setTitle(null, 0);
                    builder.setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 突转到忘记密码
                            startActivity(new Intent(getActivity(), ActivityForgetPayPassword.class));
                        }
                    });
                    builder.setNegativeButton("重新输入", new DialogInterface.OnClickListener() {
                        @Override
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
     * 取消订单原因Popup
     * 1:买家列表，2卖家列表
     */
    private String[] reasons;
    private String choosedReason;

    /**
     * group picks the reason array: 1 for buyer reasons, 2 for seller reasons; any other value
     * leaves reasons as it was from the last call.
     */
    protected void showCloseOrderPopUpWindow(final int group) {
        Resources res = getResources();
        if (group == 1) {
            reasons = res.getStringArray(R.array.close_order_reason_buyer);
        } else if (group == 2) {
            reasons = res.getStringArray(R.array.close_order_reason_seller);
        }
        closeOrderWindow.setData("", new ArrayWheelAdapter<String>(getActivity(),
                reasons));
        closeOrderWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
            public void onSelected(final int curPosition) {
                // Only a buyer cancelling an auction order must first confirm a warning. Every
                // other case cancels as soon as a reason is picked.
                if (group == 1&&is_auction==1) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder
                            (context);
                    builder.setMessage("取消订单，将自动视为违约，承担违约责任。", 14);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            smallDialog.show();
                            // curPosition indexes the reasons array that was loaded when this
                            // window was opened, and the text of that reason is sent to the
                            // presenter.
                            choosedReason = reasons[curPosition];
                            orderDetailPresenter.cancelOrder(orderId, personStatus, choosedReason);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                } else {
                    smallDialog.show();
                    choosedReason = reasons[curPosition];
                    orderDetailPresenter.cancelOrder(orderId, personStatus, choosedReason);
                }
            }
        });
        // The window is anchored to the title bar center, so the host activity must be a
        // ThinksnsAbscractActivity or this cast fails.
        closeOrderWindow.showAtLocation(((ThinksnsAbscractActivity) getActivity()).getCustomTitle().getCenter(), Gravity.TOP, 0, 0);
    }
}
