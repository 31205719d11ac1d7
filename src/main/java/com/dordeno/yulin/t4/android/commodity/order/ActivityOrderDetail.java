/*
 * Shows one order to either its buyer or its seller and runs the next step of that order from the
 * bottom buttons. onCreate builds an OrderDetailPresenter only when an order_id extra is present,
 * and refreshOrder asks it for the order. The result arrives in onLoadOrderDetail, which maps
 * order_state and is_lock to one of the seven ORDER_STATUS values and group to personStatus.
 * initOrderStatus then sets which sections and buttons show, and setOrderDetail fills in the data.
 * Clicks branch on orderStatus and personStatus to call the presenter or open other screens. A
 * reported change is re-broadcast as "update_order", and this activity's own receiver reloads the
 * order on it.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.tschat.bean.ModelCommodityInChat;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.Express;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails;
import com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.presenter.OrderDetailPresenter;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.OrderStatusBar;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <订单详情>
 *
 */

public class ActivityOrderDetail extends ThinksnsAbscractActivity implements View.OnClickListener , OnOrderListener {

    /**
     * View fields are all assigned in bindViews during onCreate and are reused for every reload;
     * each load only changes their visibility and text.
     */
    private LinearLayout ll_order_status, ll_buyer_info, ll_seller_info, ll_cotact, ll_exchange_face2face, ll_btn_couple,
            ll_buyer_address, ll_order_detail;
    /**
     * Holds the seller's user-group badges; setOrderDetail rebuilds or empties it on every load,
     * so badges from an earlier load do not pile up.
     */
    public LinearLayout ll_user_group;
    private FrameLayout fl_logistics, fl_bottom_btns;
    private OrderStatusBar view_status_bar;
    private TextView tv_close_tips, tv_tips, tv_tips_extra, tv_seller_name, tv_buyer_info_name, tv_contact, tv_logistics_company,
            tv_logistics_type, tv_logistics_number, tv_logistics_tips, tv_buyer_info_address, tv_buyer_info_phone, tv_tips_face2face,
            tv_commodity_description, tv_commodity_location, tv_commodity_price, tv_commodity_freight, tv_commodity_count,
            tv_commodity_sum_price, tv_buyer_name, tv_buyer_phone, tv_buyer_address, tv_order_number, tv_order_pay_number, tv_order_time,
            tv_address_empty;
    private ImageView iv_seller_header, iv_seller_level, iv_commodity_img, iv_logistics_go, arrow_right;
    private RelativeLayout rl_logistics_normal, rl_commodity_detail, rl_select_address;
    private Button btn_single, btn_left, btn_right;
    /**
     * The latest loaded order, replaced on each onLoadOrderDetail. putIntentData, applyForRefund
     * and most onClick branches read it directly, so those paths expect a load to have finished.
     */
    private ModelOrder orderDetail;
    /**
     * Four labels for the shipping choice list; their order fixes the positions 0 to 3 handled in
     * the list's click listener.
     */
    private List<String> logistics;
    /**
     * Close-order reasons loaded by role in showCloseOrderPopUpWindow; the wheel position picked
     * by the user indexes straight into this array.
     */
    private String[] reasons;
    private String choosedReason, order_id;
    private BottomSelectDialog listWindow;
    private WheelWindow closeOrderWindow;
    private InputPasswordWindow passwordWindow;
    /**
     * Goods part of orderDetail, cached at load; setOrderDetail and the contact click read title,
     * price and cover from it.
     */
    private GoodsBean goodsBean;
    /**
     * Logistics part of the order, set at the start of setOrderDetail; it may be null, and the
     * del_address branch of the receiver only clears the address when it is not.
     */
    private LogisticalInfoBean logistical_info;
    private OrderDetailPresenter orderDetailPresenter;
    /**
     * True when the order's shipping_type is 3, the face-to-face value; statuses THREE to FIVE
     * then show the face-to-face tips instead of the normal logistics row.
     */
    private boolean face2face;
    /**
     * orderStatus holds one of the ORDER_STATUS values and personStatus holds ORDER_BUYER or
     * ORDER_SELLER; both are derived in onLoadOrderDetail, and onClick branches on them.
     * is_auction comes only from the launching intent.
     */
    private int orderStatus, personStatus, is_auction;
    private BroadcastReceiver receiver;
    /**
     * Address currently chosen for delivery; the receiver compares its add_id with an edited
     * address to decide whether to redraw.
     */
    private Address selected_address;

    //订单显示状态：待付款,待发货,待收货,待评价,已完成,已关闭,退款中
    public final int ORDER_STATUS_ONE = 0;
    /**
     * These indexes are also passed as-is to view_status_bar.setPosition, so CLOSE and REFUND get
     * positions 5 and 6 there as well.
     */
    public final int ORDER_STATUS_TWO = 1;
    public final int ORDER_STATUS_THREE = 2;
    public final int ORDER_STATUS_FOUR = 3;
    public final int ORDER_STATUS_FIVE = 4;
    public final int ORDER_STATUS_CLOSE = 5;
    public final int ORDER_STATUS_REFUND = 6;
    /**
     * 605 means first shipment and 606 means editing an existing shipment. onClick sets it just
     * before showing listWindow; putIntentData forwards it, and the face-to-face branch picks
     * sellerSendGoods or sellerEditGoods by it.
     */
    private int send_status = 605;  //标记发货或更改物流信息

    //用户身份，买家和卖家
    public static final int ORDER_BUYER = 1;
    /**
     * These match the order's group values 1 and 2 mapped in onLoadOrderDetail; any other group
     * leaves personStatus unchanged, and no role branch then runs.
     */
    public static final int ORDER_SELLER = 2;

    @Retention(RetentionPolicy.SOURCE)
    protected @interface personStatus{ }

    /**
     * Receiver address id; 0 means none. For an unpaid auction order, the buyer's pay button
     * refuses to continue while it is 0.
     */
    private int address_id = 0;  //收货地址

    /**
     * Title bar with a back image on the left; the centre text comes from getTitleCenter.
     */
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public String getTitleCenter() {
        return "订单信息";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else because initOrderStatus and the close-order popup use it for
        // button labels and the penalty warning; the rest of the code uses
        // orderDetail.getIs_auction instead.
        is_auction = getIntent().getIntExtra("is_auction", 0);  //0表示直接购买，1表示拍卖

        // Views must be bound before the dialogs and the first load below touch them.
        bindViews();

        // 初始化物流信息
        logistics = new ArrayList<>();
        logistics.add("快递发货");
        logistics.add("汽运发货");
        logistics.add("空运物流");
        logistics.add("当面交易");
        // A single bottom list serves both first shipment and logistics edits; send_status, set
        // before show, tells the two apart.
        listWindow = new BottomSelectDialog(this, logistics);
        listWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 to 2 open NormalTrafficActivity with a logistics type; position 3,
                // face to face, needs no details and is submitted from here after a confirmation.
                switch (position) {
                    case 0:  //快递
                        Intent intent = new Intent(ActivityOrderDetail.this, NormalTrafficActivity.class);
                        putIntentData(intent, NormalTrafficActivity.NORMAL_LOGISTICS);
                        startActivity(intent);
                        break;
                    case 1:  //汽运物流
                        intent = new Intent(ActivityOrderDetail.this, NormalTrafficActivity.class);
                        putIntentData(intent, NormalTrafficActivity.CAR_LOGISTICS);
                        startActivity(intent);
                        break;
                    case 2: //空运
                        intent = new Intent(ActivityOrderDetail.this, NormalTrafficActivity.class);
                        putIntentData(intent, NormalTrafficActivity.AIR_LOGISTICS);
                        startActivity(intent);
                        break;
                    // Face to face skips the detail screen. The seller confirms a tips dialog, and
                    // the request goes straight to Api.OrderApi rather than through the presenter.
                    case 3:
                        String tips = getString(R.string.order_tips_send_commodity_seller);
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetail.this);
                        builder.setMessage(tips, 14);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed and the spinner shown before the
                                // request, so the spinner covers the network call.
                                dialog.dismiss();
                                showDialog(smallDialog);
                                RequestParams p = new RequestParams();
                                p.put("order_id", order_id);
                                // 3 is the same shipping_type value that onLoadOrderDetail treats
                                // as face to face and setOrderDetail labels "当面交易".
                                p.put("shipping_type", 3);   //当面交易
                                // send_status 605 is a first shipment and 606 an edit of the
                                // logistics; onClick sets it before the list is shown.
                                if(send_status == 605) {
                                    try {
                                        new Api.OrderApi().sellerSendGoods(p, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                // The spinner is hidden first, so every path below,
                                                // including a JSON error, leaves it closed.
                                                hideDialog(smallDialog);
                                                JSONObject object = (JSONObject) data;
                                                try {
                                                    // Only status 1 counts as success; anything else
                                                    // shows the server's msg if present, or the default
                                                    // text.
                                                    if (object.has("status") && object.getInt("status") == 1) {
                                                        ToastUtils.showToastWithImg(ActivityOrderDetail.this, "发货成功", 10);
                                                        // Reloading redraws the screen in the next status,
                                                        // for example waiting for receipt after shipping.
                                                        refreshOrder();
                                                    } else {
                                                        String msg = "发货失败";
                                                        if (object.has("msg"))
                                                            msg = object.getString("msg");
                                                        ToastUtils.showToastWithImg(ActivityOrderDetail.this, msg, 30);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Object data) {
                                                hideDialog(smallDialog);
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        hideDialog(smallDialog);
                                    }
                                } else if(send_status == 606) {
                                    try {
                                        new Api.OrderApi().sellerEditGoods(p, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                hideDialog(smallDialog);
                                                JSONObject object = (JSONObject) data;
                                                try {
                                                    if (object.has("status") && object.getInt("status") == 1) {
                                                        ToastUtils.showToastWithImg(ActivityOrderDetail.this, "修改成功", 10);
                                                        refreshOrder();
                                                    } else {
                                                        String msg = "修改失败";
                                                        if (object.has("msg"))
                                                            msg = object.getString("msg");
                                                        ToastUtils.showToastWithImg(ActivityOrderDetail.this, msg, 30);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Object data) {
                                                hideDialog(smallDialog);
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        hideDialog(smallDialog);
                                    }
                                }
                            }
                        });
                        // Cancelling returns the seller to the shipping list so another method can
                        // be picked.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listWindow.show();
                            }
                        });
                        builder.create();
                        break;
                }
            }
        });

        //密码框
        passwordWindow = new InputPasswordWindow(this);
        // Once the buyer has entered the payment password, receipt is confirmed through the
        // presenter together with that password; handleMsg below hands a failed result back to
        // this window.
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String intput) {
                showDialog(smallDialog);
                orderDetailPresenter.makesureReceiveCommodity(order_id, intput);
            }
        });

        // The presenter is created only here, so refreshOrder and every presenter call need an
        // order_id extra at launch; without one the screen stays empty apart from its receiver.
        Intent intent = getIntent();
        if (intent.hasExtra("order_id") && !NullUtil.isStringEmpty(intent.getStringExtra("order_id"))) {
            order_id = intent.getStringExtra("order_id");
            showDialog(smallDialog);
            orderDetailPresenter = new OrderDetailPresenter(this);
            refreshOrder();
        }
        // The receiver is registered whether or not an order was loaded, and onDestroy unregisters
        // it.
        initReceiver();
    }

    //公用的发货数据
    private void putIntentData(Intent intent, int type) {
        // Extras shared by all three detail-entry logistics types. The receiver name, phone and
        // address come from the loaded order's logistics info, so this needs orderDetail and its
        // logistical info to be present.
        intent.putExtra("order_id", order_id);
        intent.putExtra("status", send_status);
        intent.putExtra("logistics_type", type);
        intent.putExtra("receiver_name", orderDetail.getLogistical_info().getReciver_name());
        intent.putExtra("receiver_phone", orderDetail.getLogistical_info().getReciver_mobile());
        intent.putExtra("receive_address", orderDetail.getLogistical_info().getReciver_info());
        // When editing, the old logistics details are passed only if the chosen type equals the
        // order's current shipping_type, so the next screen can prefill them; switching type
        // starts blank.
        if(send_status == 606 && orderDetail.getShipping_type() == type) {
            intent.putExtra("logistics_info", orderDetail.getLogistical_info());
        }
    }

    /**
     * 监听广播
     */
    public void initReceiver() {
        // Listens for order updates and for address add, edit and delete made on other screens, so
        // this page stays current without a manual reload.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // "update_order" is also what handleSimpleMsg sends after a successful action, so
                // actions taken here and elsewhere both trigger a reload.
                if(intent.getAction().equals("update_order")) {
                    refreshOrder();
                } else if(intent.getAction().equals("add_or_edit_address")) {
                    //编辑地址
                    Address edit_address = (Address) intent.getSerializableExtra("edit_address");
                    // An edited address is redrawn only when it is the one currently selected;
                    // edits to other addresses are ignored.
                    if(selected_address != null && edit_address != null && edit_address.getAdd_id() == selected_address.getAdd_id())
                        setAddressData(edit_address);
                    //添加地址
                    Address new_address = (Address) intent.getSerializableExtra("add_address");
                    // Runs on every add_or_edit_address broadcast; setAddressData ignores null, so
                    // a broadcast carrying only edit_address leaves the display as it is, while a
                    // new address becomes the selected one.
                    setAddressData(new_address);
                } else if(intent.getAction().equals("del_address")) {
                    //删除地址
                    if(intent.getIntExtra("did", -1) == address_id) {
                        // Reached only when did equals address_id; the -1 default means a
                        // broadcast without did never matches, even when address_id is 0. The
                        // display is cleared only when the order has logistics info, and the empty
                        // hint then invites picking another address.
                        if(logistical_info != null) {
                            selected_address = null;
                            address_id = 0;
                            tv_address_empty.setVisibility(View.VISIBLE);
                            rl_select_address.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };

        // The filter lists exactly the three actions handled in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_order");
        filter.addAction("add_or_edit_address");
        filter.addAction("del_address");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because receiver is assigned only by initReceiver; this pairs with
        // registerReceiver there.
        if(receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * 刷新订单
     */
    private void refreshOrder() {
        // Shows the spinner, which onLoadOrderDetail or handleNoData hides. It relies on
        // orderDetailPresenter having been created in onCreate.
        showDialog(smallDialog);
        orderDetailPresenter.getOrderDetail(order_id);
    }

    //初始化控件
    private void bindViews() {
        // All ids come from activity_order_detail; the casts must match the widget types declared
        // in that layout.
        ll_order_status = (LinearLayout) findViewById(R.id.ll_order_status);
        tv_close_tips = (TextView) findViewById(R.id.tv_close_tips);
        view_status_bar = (OrderStatusBar) findViewById(R.id.view_status_bar);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        tv_tips_extra = (TextView) findViewById(R.id.tv_tips_extra);
        ll_seller_info = (LinearLayout) findViewById(R.id.ll_seller_info);
        iv_seller_header = (ImageView) findViewById(R.id.iv_seller_header);
        ll_user_group = (LinearLayout) findViewById(R.id.ll_user_group);
        tv_seller_name = (TextView) findViewById(R.id.tv_seller_name);
        iv_seller_level = (ImageView) findViewById(R.id.iv_seller_level);
        ll_buyer_info = (LinearLayout) findViewById(R.id.ll_buyer_info);
        tv_buyer_info_name = (TextView) findViewById(R.id.tv_buyer_info_name);
        tv_buyer_info_address = (TextView) findViewById(R.id.tv_buyer_info_address);
        tv_buyer_info_phone = (TextView) findViewById(R.id.tv_buyer_info_phone);
        ll_cotact = (LinearLayout) findViewById(R.id.ll_cotact);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        fl_logistics = (FrameLayout) findViewById(R.id.fl_logistics);
        tv_logistics_company = (TextView) findViewById(R.id.tv_logistics_company);
        tv_logistics_type = (TextView) findViewById(R.id.tv_logistics_type);
        tv_logistics_number = (TextView) findViewById(R.id.tv_logistics_number);
        tv_logistics_tips = (TextView) findViewById(R.id.tv_logistics_tips);
        ll_exchange_face2face = (LinearLayout) findViewById(R.id.ll_exchange_face2face);
        tv_tips_face2face = (TextView) findViewById(R.id.tv_tips_face2face);
        rl_logistics_normal = (RelativeLayout) findViewById(R.id.rl_logistics_normal);
        rl_commodity_detail = (RelativeLayout) findViewById(R.id.rl_commodity_detail);
        iv_commodity_img = (ImageView) findViewById(R.id.iv_commodity_img);
        tv_commodity_description = (TextView) findViewById(R.id.tv_commodity_description);
        tv_commodity_location = (TextView) findViewById(R.id.tv_commodity_location);
        tv_commodity_price = (TextView) findViewById(R.id.tv_commodity_price);
        tv_commodity_freight = (TextView) findViewById(R.id.tv_commodity_freight);
        tv_commodity_count = (TextView) findViewById(R.id.tv_commodity_count);
        tv_commodity_sum_price = (TextView) findViewById(R.id.tv_commodity_sum_price);
        ll_buyer_address = (LinearLayout) findViewById(R.id.ll_buyer_address);
        rl_select_address = (RelativeLayout) findViewById(R.id.rl_select_address);
        tv_address_empty = (TextView) findViewById(R.id.tv_address_empty);
        arrow_right = (ImageView) findViewById(R.id.arrow_right);
        tv_buyer_name = (TextView) findViewById(R.id.tv_buyer_name);
        tv_buyer_phone = (TextView) findViewById(R.id.tv_buyer_phone);
        tv_buyer_address = (TextView) findViewById(R.id.tv_buyer_address);
        iv_logistics_go = (ImageView) findViewById(R.id.iv_logistics_go);
        ll_order_detail = (LinearLayout) findViewById(R.id.ll_order_detail);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_pay_number = (TextView) findViewById(R.id.tv_order_pay_number);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        fl_bottom_btns = (FrameLayout) findViewById(R.id.fl_bottom_btns);
        btn_single = (Button) findViewById(R.id.btn_single);
        ll_btn_couple = (LinearLayout) findViewById(R.id.ll_btn_couple);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);

        // Fixed click targets; rl_select_address and tv_address_empty get their listener only in
        // setOrderDetail, for an unpaid auction order seen by the buyer.
        ll_seller_info.setOnClickListener(this);
        rl_commodity_detail.setOnClickListener(this);
        ll_cotact.setOnClickListener(this);
        fl_logistics.setOnClickListener(this);
        btn_single.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // The close-order wheel is created once; its data and listener are set again each time
        // showCloseOrderPopUpWindow runs.
        closeOrderWindow = new WheelWindow(this);
    }

    //重置订单状态
    private void initOrderStatus(ModelOrder order, int orderStatus, int personStatus) {
        // The status bar receives the display status directly, whichever of the seven it is.
        view_status_bar.setPosition(orderStatus); //设置状态条位置
        // Remaining time is expire_time minus now_time from the same response, for example 1000
        // minus 400 gives 600, formatted by TimeHelper. Only statuses ONE and THREE display it.
        String remainTime = TimeHelper.getOrderStandardTime(order.getExpire_time() - order.getNow_time());   //关闭交易的时间

        // Each case sets the visibility of the main sections for that status, then role-specific
        // text and the buyer or seller card; the buyer sees the seller card and the receiver
        // address, and the seller sees the buyer card.
        switch (orderStatus) {
            // Unpaid: both roles get two buttons, with cancel on the left; the right button is pay
            // for the buyer and change price for the seller.
            case ORDER_STATUS_ONE:  //等待买家付款
                ll_order_status.setVisibility(View.VISIBLE);
                tv_close_tips.setVisibility(View.GONE);
                fl_logistics.setVisibility(View.GONE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.GONE);
                ll_btn_couple.setVisibility(View.VISIBLE);

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.order_tips_buyer_one));
                    tv_tips_extra.setText(getString(R.string.order_tips_buyer_ones, remainTime));
                    btn_left.setText("取消交易");
                    btn_right.setText("立即付款");

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                    tv_tips.setText(getString(R.string.order_tips_seller_one));
                    tv_tips_extra.setText(getString(R.string.order_tips_seller_ones, remainTime));
                    btn_left.setText("取消交易");
                    btn_right.setText("修改价格");
                }
                break;
            // Paid and awaiting shipment: there are no logistics yet, so the logistics panel and
            // the extra tip are hidden.
            case ORDER_STATUS_TWO:  //等待卖家发货
                ll_order_status.setVisibility(View.VISIBLE);
                tv_close_tips.setVisibility(View.GONE);
                fl_logistics.setVisibility(View.GONE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.GONE);
                ll_btn_couple.setVisibility(View.VISIBLE);
                tv_tips_extra.setVisibility(View.GONE);

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.order_tips_buyer_two));
                    // The auction label differs, but onClick still routes btn_left for the buyer
                    // to applyForRefund in this status.
                    btn_left.setText(is_auction == 1 ? "申 诉" : "申请退款");
                    btn_right.setText("提醒发货");
                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                    tv_tips.setText(getString(R.string.order_tips_seller_two));
                    btn_left.setText("取消交易");
                    btn_right.setText("立即发货");
                }
                break;
            // Shipped and awaiting receipt: the logistics panel appears, and a face-to-face order
            // replaces the tracking row with role-specific tips.
            case ORDER_STATUS_THREE:  //等待买家收货
                ll_order_status.setVisibility(View.VISIBLE);
                tv_close_tips.setVisibility(View.GONE);
                fl_logistics.setVisibility(View.VISIBLE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.GONE);
                ll_btn_couple.setVisibility(View.VISIBLE);
                tv_tips_extra.setVisibility(View.VISIBLE);

                if(face2face) {
                    ll_exchange_face2face.setVisibility(View.VISIBLE);
                    if(personStatus == ORDER_BUYER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_buyer));
                    } else if(personStatus == ORDER_SELLER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_seller));
                    }
                    rl_logistics_normal.setVisibility(View.GONE);
                } else {
                    ll_exchange_face2face.setVisibility(View.GONE);
                    rl_logistics_normal.setVisibility(View.VISIBLE);
                }

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.order_tips_buyer_three));
                    tv_tips_extra.setText(getString(R.string.order_tips_buyer_threes, remainTime));
                    btn_left.setText(is_auction == 1 ? "申 诉" : "申请退款");
                    btn_right.setText("确认收货");

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                    tv_tips.setText(getString(R.string.order_tips_seller_three));
                    tv_tips_extra.setText(getString(R.string.order_tips_seller_threes, remainTime));
                    // The seller's left button becomes an edit of the logistics; onClick sets
                    // send_status to 606 before showing the shipping list.
                    btn_left.setText("修改物流");
                    btn_right.setText("提醒收货");
                }
                break;
            // Received and awaiting review: a single button replaces the pair, "立即评价" for the
            // buyer and "提醒评价" for the seller.
            case ORDER_STATUS_FOUR:  //等待买家评价
                ll_order_status.setVisibility(View.VISIBLE);
                tv_close_tips.setVisibility(View.GONE);
                fl_logistics.setVisibility(View.VISIBLE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.VISIBLE);
                ll_btn_couple.setVisibility(View.GONE);
                tv_tips_extra.setVisibility(View.GONE);

                if(face2face) {
                    ll_exchange_face2face.setVisibility(View.VISIBLE);
                    if(personStatus == ORDER_BUYER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_buyer));
                    } else if(personStatus == ORDER_SELLER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_seller));
                    }
                    rl_logistics_normal.setVisibility(View.GONE);
                } else {
                    ll_exchange_face2face.setVisibility(View.GONE);
                    rl_logistics_normal.setVisibility(View.VISIBLE);
                }

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.order_tips_buyer_four));
                    btn_single.setText("立即评价");

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                    tv_tips.setText(getString(R.string.order_tips_seller_four));
                    btn_single.setText("提醒评价");
                }
                break;
            // Completed: both roles get the same single "查看评价" button.
            case ORDER_STATUS_FIVE:  //交易完成
                ll_order_status.setVisibility(View.VISIBLE);
                tv_close_tips.setVisibility(View.GONE);
                fl_logistics.setVisibility(View.VISIBLE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.VISIBLE);
                ll_btn_couple.setVisibility(View.GONE);
                tv_tips_extra.setVisibility(View.GONE);

                if(face2face) {
                    ll_exchange_face2face.setVisibility(View.VISIBLE);
                    if(personStatus == ORDER_BUYER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_buyer));
                    } else if(personStatus == ORDER_SELLER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_seller));
                    }
                    rl_logistics_normal.setVisibility(View.GONE);
                } else {
                    ll_exchange_face2face.setVisibility(View.GONE);
                    rl_logistics_normal.setVisibility(View.VISIBLE);
                }

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);
                    tv_tips.setText(getString(R.string.order_tips_buyer_five));
                    btn_single.setText("查看评价");

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                    tv_tips.setText(getString(R.string.order_tips_seller_five));
                    btn_single.setText("查看评价");
                }
                break;
            // Closed: the status bar is replaced by a closing note, and the note's wording and the
            // bottom button depend on is_lock.
            case ORDER_STATUS_CLOSE:  //已关闭
                ll_order_status.setVisibility(View.GONE);
                tv_close_tips.setVisibility(View.VISIBLE);
                fl_logistics.setVisibility(View.GONE);
                ll_order_detail.setVisibility(View.VISIBLE);

                //根据订单详情中的 is_lock状态判断是否显示底部按钮
                if(order.getIs_lock() == 1) {
                    // is_lock 1 with order_state 0 maps here in onLoadOrderDetail; the order
                    // closed through a refund, so the refund details button is offered.
                    fl_bottom_btns.setVisibility(View.VISIBLE);
                    btn_single.setVisibility(View.VISIBLE);
                    ll_btn_couple.setVisibility(View.GONE);
                    btn_single.setText("查看退款详情");
                    tv_close_tips.setText("订单已关闭");
                } else {
                    // Plain cancellation has no follow-up action, so the whole bottom bar is
                    // hidden.
                    fl_bottom_btns.setVisibility(View.GONE);
                    tv_close_tips.setText("订单已取消");
                }

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                }
                break;

            // Any locked order whose state is not 0 maps here, whatever its underlying state.
            case ORDER_STATUS_REFUND:  //退款处理中
                ll_order_status.setVisibility(View.GONE);
                tv_close_tips.setVisibility(View.VISIBLE);
                tv_close_tips.setText("退款处理中");
                // Tracking is shown only when the underlying state is 30, that is, the goods were
                // shipped before the refund started.
                fl_logistics.setVisibility(order.getOrder_state() == 30  ? View.VISIBLE : View.GONE);
                ll_order_detail.setVisibility(View.VISIBLE);
                fl_bottom_btns.setVisibility(View.VISIBLE);
                btn_single.setVisibility(View.VISIBLE);
                btn_single.setText("查看退款详情");
                ll_btn_couple.setVisibility(View.GONE);

                if(personStatus == ORDER_BUYER) {   //买家
                    ll_buyer_info.setVisibility(View.GONE);
                    ll_seller_info.setVisibility(View.VISIBLE);
                    tv_contact.setText("联系卖家");
                    ll_buyer_address.setVisibility(View.VISIBLE);

                } else if(personStatus == ORDER_SELLER) {  //卖家
                    ll_buyer_info.setVisibility(View.VISIBLE);
                    ll_seller_info.setVisibility(View.GONE);
                    tv_contact.setText("联系买家");
                    ll_buyer_address.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fills the wheel with the reason list for the current role and shows it under the title.
     * Picking a reason cancels the order through the presenter; an auction buyer must first
     * confirm a warning dialog.
     */
    private void showCloseOrderPopUpWindow() {
        Resources resources = getResources();
        if(personStatus == ORDER_BUYER) {
            reasons = resources.getStringArray(R.array.close_order_reason_buyer);
        } else if(personStatus == ORDER_SELLER) {
            reasons = resources.getStringArray(R.array.close_order_reason_seller);
        }
        // The wheel is filled again on each show, so the reasons always match the current
        // personStatus.
        closeOrderWindow.setData("", new ArrayWheelAdapter<>(this, reasons));
        // The listener is replaced on each show; curPosition indexes the reasons array set just
        // above.
        closeOrderWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
            @Override
            public void onSelected(final int curPosition) {
                // Only an auction buyer gets the extra confirmation; every other pick cancels at
                // once.
                if(personStatus == ORDER_BUYER && is_auction == 1) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetail.this);
                    builder.setMessage("取消订单，将自动视为违约，承担违约责任。", 14);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showDialog(smallDialog);
                            // The reason is read when the user confirms, from the array filled for
                            // this role.
                            choosedReason = reasons[curPosition];
                            orderDetailPresenter.cancelOrder(order_id, personStatus, choosedReason);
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
                    showDialog(smallDialog);
                    choosedReason = reasons[curPosition];
                    orderDetailPresenter.cancelOrder(order_id, personStatus, choosedReason);
                }
            }
        });
        // Anchored to the title's centre view with top gravity.
        closeOrderWindow.showAtLocation(getCustomTitle().getCenter(), Gravity.TOP, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Branches on the view id first, and for the bottom buttons also on orderStatus and
        // personStatus, so one button starts different actions in different statuses.
        switch (v.getId()) {
            case R.id.ll_seller_info://查看卖家详细信息
                // Both checks are needed because the seller card can be tapped before the first
                // load finishes.
                if(orderDetail != null && orderDetail.getSeller_info() != null) {
                    Intent intent = new Intent(ActivityOrderDetail.this, ActivityUserInfo.class);
                    intent.putExtra("uid", orderDetail.getSeller_info().getUid());
                    startActivity(intent);
                }
                break;
            case R.id.rl_commodity_detail: //跳详情
                if(orderDetail != null && orderDetail.getGoods_info() != null) {
                    // Only a direct purchase opens the goods page; for an auction this tap does
                    // nothing.
                    if(orderDetail.getIs_auction() == 0) {   //0表示直接购买，跳转到详情页
                        Intent intent = new Intent(ActivityOrderDetail.this, ActivityCommodityDetail.class);
                        intent.putExtra("goods_id", "" + orderDetail.getGoods_info().getGoods_id());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_address_empty: //添加地址
            // Both address views open the picker with the current id preselected; request code 602
            // is matched in onActivityResult.
            case R.id.rl_select_address: {
                Intent intent = new Intent(this, ActivitySelectAddress.class);
                intent.putExtra("selected_id", address_id);
                startActivityForResult(intent, 602);
                break;
            }

            // The buyer opens a chat with the seller's uid and name, and the seller with the
            // buyer's; the auction and direct branches make the same call. This reads orderDetail
            // and goodsBean without a null check.
            case R.id.ll_cotact: //联系
                if(personStatus == ORDER_BUYER) {  //买家联系，跳转到卖家聊天页
                    UserInfoBean info = orderDetail.getSeller_info();
                    new ModelCommodityInChat(goodsBean.getGoods_id(),goodsBean.getContent(),goodsBean.getPrice(),goodsBean.getCover());

                    if(orderDetail.getIs_auction() == 1) {  //拍卖的
                        UnitSociax.chatToIMC2C(this, info.getUid(),info.getUname());
                    } else {
                        UnitSociax.chatToIMC2C(this, info.getUid(),info.getUname());
                    }
                } else if(personStatus == ORDER_SELLER) {  //卖家联系，跳转到买家聊天页
                    UserInfoBean info = orderDetail.getBuyer_info();
                    new ModelCommodityInChat(goodsBean.getGoods_id(),goodsBean.getContent(),goodsBean.getPrice(),goodsBean.getCover());
                    if(orderDetail.getIs_auction() == 1) {  //拍卖的
                        UnitSociax.chatToIMC2C(this, info.getUid(),info.getUname());
                    } else {
                        UnitSociax.chatToIMC2C(this, info.getUid(),info.getUname());
                    }
                }
                break;

            case R.id.fl_logistics: //查看物流
                // Tracking opens only for shipping_type 1 with express info, the same type for
                // which setOrderDetail shows the forward arrow.
                if(orderDetail.getShipping_type() == 1 && orderDetail.getLogistical_info() != null
                        && orderDetail.getLogistical_info().getShipping_express_info() != null) {
                    Intent intent = new Intent(this, ActivityLogisticsInfo.class);
                    intent.putExtra("orderCode",orderDetail.getOrder_sn() + "");
                    intent.putExtra("logisticCode",orderDetail.getLogistical_info().getShipping_code());
                    intent.putExtra("shipperCode",orderDetail.getLogistical_info().getShipping_express_info().getF_code());
                    intent.putExtra("logisticName",orderDetail.getLogistical_info().getShipping_express_info().getE_name());
                    startActivity(intent);
                }
                break;

            case R.id.btn_single:
                // Each status gives the single button its own action: review or remind in FOUR,
                // view the review in FIVE, refund details in REFUND and CLOSE.
                switch (orderStatus) {
                    case ORDER_STATUS_FOUR: //等待买家评价
                        if(personStatus == ORDER_BUYER) { //买家评价
                            Intent intent = new Intent(this, EvaluateDealActivity.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else if(personStatus == ORDER_SELLER) { //卖家提醒评价
                            showDialog(smallDialog);
                            orderDetailPresenter.remindEvaluate(order_id);
                        }
                        break;
                    case ORDER_STATUS_FIVE:  //交易完成,查看评价
                        Intent intent = new Intent(this, ActivityEvaluationDetail.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        break;
                    case ORDER_STATUS_REFUND:   //查看退款
                    case ORDER_STATUS_CLOSE:   //退款详情
                        // REFUND and CLOSE share the refund screen; CLOSE shows this button only
                        // when the order was locked.
                        intent = new Intent(ActivityOrderDetail.this, ActivityRefundDetails.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        break;
                }
                break;

            case R.id.btn_left:
                // The left button cancels while unpaid, offers refund or cancel while awaiting
                // shipment, and offers refund or a logistics edit while awaiting receipt; other
                // statuses hide it.
                switch (orderStatus) {
                    case ORDER_STATUS_ONE: //等待买家付款
                        showCloseOrderPopUpWindow();
                        break;
                    case ORDER_STATUS_TWO: //等待卖家发货
                        if(personStatus == ORDER_BUYER) {
                            applyForRefund();
                        } else if(personStatus == ORDER_SELLER) {
                            showCloseOrderPopUpWindow();
                        }
                        break;
                    case ORDER_STATUS_THREE: //等待买家收货
                        if(personStatus == ORDER_BUYER) {
                            applyForRefund();
                        } else if(personStatus == ORDER_SELLER) {  //修改物流
                            // Marks the next shipping choice as an edit before the list opens, so
                            // both putIntentData and the face-to-face branch take the edit path.
                            send_status = 606;
                            listWindow.show();
                        }
                        break;
                }
                break;

            case R.id.btn_right:
                switch (orderStatus) {
                    case ORDER_STATUS_ONE: //等待买家付款
                        if(personStatus == ORDER_BUYER) {    //买家的去支付
                            // An auction order cannot be paid until a receiver address is chosen;
                            // address_id 0 stops here with a toast.
                            if(orderDetail.getIs_auction() == 1 && address_id == 0) {
                                ToastUtils.showToastWithImg(this, "收货地址必须！", 20);
                                break;
                            }
                            Intent intent = new Intent(this, SelectPayWayActivity.class);
                            intent.putExtra("order_id", order_id);
                            // The payable amount is price plus freight, summed by Arith.add from
                            // their string forms; price 100 and freight 10 are passed as "100" and
                            // "10".
                            intent.putExtra("pay_price", Arith.add(orderDetail.getOrder_price() + "",orderDetail.getOrder_freight() + ""));
                            intent.putExtra("pay_type", 702);
                            intent.putExtra("pay_sn", orderDetail.getPay_sn() + "");
                            intent.putExtra("add_id", this.address_id);
                            startActivity(intent);
                        } else if(personStatus == ORDER_SELLER) { //卖家修改价格
                            Intent intent = new Intent(this, ActivityPriceModify.class);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("price", orderDetail.getOrder_price());
                            intent.putExtra("freight", orderDetail.getOrder_freight());
                            startActivity(intent);
                        }
                    break;
                    case ORDER_STATUS_TWO: //等待卖家发货
                        if(personStatus == ORDER_BUYER) {
                            showDialog(smallDialog);
                            orderDetailPresenter.remindSendCommodity(order_id);   //提醒发货
                        } else if(personStatus == ORDER_SELLER) {
                            // Marks the next choice as a first shipment.
                            send_status = 605;
                            listWindow.show();
                        }
                        break;
                    case ORDER_STATUS_THREE: //等待买家收货
                        if(personStatus == ORDER_BUYER) {
                            // The password window first checks whether a payment password exists;
                            // entering it fires onPassCompleted, set up in onCreate.
                            passwordWindow.checkHavePassword(this, getCustomTitle().getCenter(), smallDialog, getString(R.string.tips_password_buyer_receive));
                        } else if(personStatus == ORDER_SELLER) {
                            showDialog(smallDialog);
                            orderDetailPresenter.remindReceiveCommodity(order_id);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Opens the refund form for the current order. The amount is built with + from order price and
     * freight, unlike the Arith.add used for pay_price.
     */
    private void applyForRefund() { //申请退款
        Intent intent = new Intent(this, ApplyForRefundActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("refund_amount", orderDetail.getOrder_price() + orderDetail.getOrder_freight());
        // Only the awaiting-shipment status asks for money back alone; the other caller, awaiting
        // receipt, asks for return plus refund.
        if(orderStatus == ORDER_STATUS_TWO) {  //发货前
            intent.putExtra("is_return", false);
        } else { //发货后，退货退款
            intent.putExtra("is_return", true);
        }
        intent.putExtra("tag_from", 1);
        startActivity(intent);
    }

    @Override
    public void onLoadOrderDetail(final Object data) {
        // Anything other than a ModelOrder is ignored, and the spinner then stays up. The fields
        // are stored before the UI runnable, which reads them.
        if(data instanceof ModelOrder) {
            orderDetail = (ModelOrder) data;
            goodsBean = orderDetail.getGoods_info();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An order_state outside 0, 10 to 50 leaves orderStatus as it was, which is
                    // ORDER_STATUS_ONE on a first load.
                    switch (orderDetail.getOrder_state()) {
                        case 0:
                            orderStatus = ORDER_STATUS_CLOSE;  // 订单已取消
                            break;
                        case 10:
                            orderStatus = ORDER_STATUS_ONE;  // 等待买家付款
                            break;
                        case 20:
                            orderStatus = ORDER_STATUS_TWO;  // 等待卖家发货（买家已付款）
                            break;
                        case 30:
                            orderStatus = ORDER_STATUS_THREE; // 等待买家收货
                            break;
                        case 40:
                            orderStatus = ORDER_STATUS_FOUR; // 等待买家评价（买家已收货）
                            break;
                        case 50:
                            orderStatus = ORDER_STATUS_FIVE; // 交易完成
                            break;
                    }

                    // 如果是退款订单
                    if (orderDetail.getIs_lock() == 1) {
                        // A lock overrides the mapping above. State 0 with a lock becomes CLOSE
                        // and any other locked state becomes REFUND; for example state 30 with a
                        // lock shows "退款处理中" with tracking visible.
                        orderStatus = orderDetail.getOrder_state() == 0 ? ORDER_STATUS_CLOSE : ORDER_STATUS_REFUND;
                    }

                    switch (orderDetail.getGroup()) {
                        case 1:  //买家
                            personStatus = ORDER_BUYER;
                            break;
                        case 2:
                            personStatus = ORDER_SELLER;  //卖家
                            break;
                    }
                    // Shipping type 3 is face to face; initOrderStatus reads this field rather
                    // than the order.
                    face2face = orderDetail.getShipping_type() == 3 ? true : false;

                    // initOrderStatus must run first: setOrderDetail then hides the logistics
                    // panel when there is no logistics info and sets up the face-to-face panel,
                    // and the reverse order would undo those changes.
                    initOrderStatus(orderDetail, orderStatus, personStatus);
                    setOrderDetail(orderDetail, orderStatus, personStatus);
                    hideDialog(smallDialog);
                }
            });
        }
    }

    @Override
    public void handleSimpleMsg(final String msg, final boolean isNeedRefresh) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isNeedRefresh) {
                    hideDialog(smallDialog);
                }
                Toast.makeText(ActivityOrderDetail.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        if (isNeedRefresh) {
            // Sent outside the UI runnable; any other screen registered for "update_order" also
            // reloads.
            sendBroadcast(new Intent("update_order"));
        }
    }

    @Override
    public void handleMsg(final String msg, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog(smallDialog);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", status);
                    jsonObject.put("msg", msg);
                    passwordWindow.afterPayFailure(ActivityOrderDetail.this, getCustomTitle().getCenter(), jsonObject, msg, getString(R.string.tips_password_buyer_receive));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handleNoData(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog(smallDialog);
                Toast.makeText(ActivityOrderDetail.this, msg, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    //设置订单详情
    private void setOrderDetail(ModelOrder order, int orderStatus, int personStatus) {
        // Cached for the receiver's delete branch; it may be null, and every use below checks it.
        logistical_info = order.getLogistical_info();

        //设置收货人地址
        if(personStatus == ORDER_BUYER) {
            // The buyer sees the seller's card: avatar, groups, name and level icon.
            UserInfoBean info = order.getSeller_info();
            if(info != null) {
                GlideUtils.getInstance().glideLoadWithCircle(getApplicationContext(), info.getAvatar().getAvatar_middle(), iv_seller_header, com.dordeno.tschat.R.drawable.default_user);
                // The groups are cleared when the list is empty, so badges from an earlier load do
                // not remain.
                if(!NullUtil.isListEmpty(info.getUser_group()))
                    UnitSociax.addUserGroup(this, info.getUser_group(), ll_user_group, 12);
                else
                    ll_user_group.removeAllViews();
                tv_seller_name.setText(info.getUname());
                // The level picks a drawable by name; level 3 looks up "icon_level3".
                iv_seller_level.setImageResource(UnitSociax.getResId(this, "icon_level" + info.getLevel().getLevel(), "drawable"));
            }
            if (goodsBean != null) {
                tv_commodity_description.setText(goodsBean.getContent());
                String location = goodsBean.getAddress(); //截取到“区”为止
                // The location is cut after the first "区"; "X市Y区Z路" becomes "X市Y区". A null or
                // empty location hides the line.
                if (!NullUtil.isStringEmpty(location) && location.contains("区")) {
                    location = location.substring(0, location.indexOf("区") + 1);
                }
                tv_commodity_location.setVisibility(!NullUtil.isStringEmpty(location) ? View.VISIBLE : View.GONE);
                tv_commodity_location.setText(location);
            }
            // The buyer's own receiver details. selected_address is built from the id alone so the
            // receiver's edit check can compare add_id.
            if(logistical_info != null) {   //地址信息
                tv_buyer_name.setText(logistical_info.getReciver_name());
                tv_buyer_address.setText(logistical_info.getReciver_info());
                tv_buyer_phone.setText(logistical_info.getReciver_mobile());
                address_id = logistical_info.getBuyer_adress_id();
                selected_address = new Address(address_id);
            }

            // Only an unpaid auction order lets the buyer pick an address: without logistics info
            // the empty hint shows, otherwise the address row with an arrow, and both become
            // clickable.
            if(orderStatus == ORDER_STATUS_ONE && order.getIs_auction() == 1) {
                rl_select_address.setVisibility(logistical_info == null ? View.GONE : View.VISIBLE);
                arrow_right.setVisibility(logistical_info == null ? View.GONE : View.VISIBLE);
                tv_address_empty.setVisibility(logistical_info == null ? View.VISIBLE : View.GONE);
                rl_select_address.setOnClickListener(this);
                tv_address_empty.setOnClickListener(this);
            } else {
                // In every other case the address is display only: no arrow and no empty hint.
                rl_select_address.setVisibility(View.VISIBLE);
                arrow_right.setVisibility(View.GONE);
                tv_address_empty.setVisibility(View.GONE);
            }

        } else if(personStatus == ORDER_SELLER) {
            // The seller sees the buyer card, filled from the order's receiver details.
            if(logistical_info != null) {
                tv_buyer_info_name.setText(logistical_info.getReciver_name());
                tv_buyer_info_address.setText(logistical_info.getReciver_info());
                tv_buyer_info_phone.setText(logistical_info.getReciver_mobile());
            }
        }

        // Filled for both roles; for the buyer this sets the description a second time with the
        // same text.
        if (goodsBean != null) {
            tv_commodity_description.setText(goodsBean.getContent());
            tv_commodity_price.setText(PriceUtils.parsePriceRMB(goodsBean.getPrice()));
        }
        tv_commodity_count.setText("×" + order.getGoods_num());
        // The total is price plus freight summed by Arith.add, and the freight line shows freight
        // alone, for example a total of 110 and "（含10元运费）".
        tv_commodity_sum_price.setText(PriceUtils.parsePriceSign(Arith.add(order.getOrder_price()+"",order.getOrder_freight()+"")));
        tv_commodity_freight.setText("（含" + PriceUtils.parsePrice(order.getOrder_freight()) + "元运费）");
        if (goodsBean != null)
            Glide.with(getApplicationContext()).load(goodsBean.getCover()).placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(iv_commodity_img);

        if (logistical_info != null) {
            // Types 1 to 4 get their own label. Only type 1 shows the arrow that opens tracking in
            // onClick, and type 3 swaps the tracking row for face-to-face tips.
            switch (order.getShipping_type()) { //物流
                case 1://普通物流
                    tv_logistics_type.setText("普通物流");
                    iv_logistics_go.setVisibility(View.VISIBLE);
                    break;
                case 2://空运物流
                    tv_logistics_type.setText("空运物流");
                    iv_logistics_go.setVisibility(View.GONE);
                    break;
                case 3://交易
                    tv_logistics_type.setText("当面交易");
                    ll_exchange_face2face.setVisibility(View.VISIBLE);
                    if(personStatus == ORDER_BUYER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_buyer));
                    } else if(personStatus == ORDER_SELLER) {
                        tv_tips_face2face.setText(getString(R.string.order_tips_face2face_seller));
                    }
                    rl_logistics_normal.setVisibility(View.GONE);
                    break;
                case 4://汽运物流
                    tv_logistics_type.setText("汽运物流");
                    iv_logistics_go.setVisibility(View.GONE);
                    break;
            }

            // Company name and number first come from the express info; the air and road branches
            // below overwrite them.
            Express express = logistical_info.getShipping_express_info();
            if (express != null)
                tv_logistics_company.setText(express.getE_name());
            tv_logistics_number.setText(logistical_info.getShipping_code());

            // The air type replaces the company with a fixed label and shows the pickup number and
            // flight number on two lines.
            if(orderDetail.getShipping_type() == 2) {  //空运物流
                tv_logistics_company.setText("航空物流");
                tv_logistics_number.setText("提货单号  " + logistical_info.getShipping_code() + "\n航班号  " + logistical_info.getFlight_num());
                tv_logistics_tips.setText("温馨提示  航班物流一般在飞机落地后1.5小时方可提取，请合理安排时间");

            } else if(orderDetail.getShipping_type() == 4) {  //汽运物流
                // Road transport joins only the non-empty parts, with a newline between them; a
                // phone and a plate with no pickup number give two lines.
                tv_logistics_company.setText("汽运物流");
                String number = "";
                if (!NullUtil.isStringEmpty(logistical_info.getPhone())) {
                    number += "联系方式  " + logistical_info.getPhone(); // 联系电话
                }
                if (!NullUtil.isStringEmpty(logistical_info.getShipping_code())) {
                    if (!"".equals(number)) {
                        number += "\n";
                    }
                    number += "提货单号  " + logistical_info.getShipping_code(); // 提货单号
                }
                if (!NullUtil.isStringEmpty(logistical_info.getFlight_num())) {
                    if (!"".equals(number)) {
                        number += "\n";
                    }
                    number += "车牌号  " + logistical_info.getFlight_num(); // 车牌号
                }
                tv_logistics_number.setText(number);
            }
            // The latest tracking text, when present, replaces the tips, including the air pickup
            // tip set above.
            if(!NullUtil.isStringEmpty(logistical_info.getLast_logistical_info()))
                tv_logistics_tips.setText(logistical_info.getLast_logistical_info());

        } else {
            // With no logistics info the panel is hidden even in statuses where initOrderStatus
            // showed it.
            fl_logistics.setVisibility(View.GONE);
        }

        tv_order_number.setText(order.getOrder_sn() + "");
        tv_order_pay_number.setText(order.getPay_sn() + "");
        // The order time is formatted by TimeHelper from add_time.
        tv_order_time.setText(TimeHelper.getCompletedTime(order.getAdd_time()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with an order_id switches this screen to that order; is_auction is not read
        // again from the new intent.
        if (intent.hasExtra("order_id") && !NullUtil.isStringEmpty(intent.getStringExtra("order_id"))) {
            order_id = intent.getStringExtra("order_id");
            refreshOrder();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 602 is the request code used for the address picker in onClick.
        if(resultCode == RESULT_OK && requestCode == 602) {
            // setAddressData overwrites address_id with the address's add_id when the address is
            // not null, so selected_id matters only when no address object comes back.
            selected_address = (Address) data.getSerializableExtra("select_address");
            address_id = data.getIntExtra("selected_id", 0);
            setAddressData(selected_address);
        }
    }

    /**
     * Does nothing on null. Otherwise it makes the address current, shows the row with its arrow,
     * and joins three area titles with the street address.
     */
    private void setAddressData(Address address) {
        if(address != null) {
            address_id = address.getAdd_id();
            tv_address_empty.setVisibility(View.GONE);
            rl_select_address.setVisibility(View.VISIBLE);
            arrow_right.setVisibility(View.VISIBLE);
            String info = address.getArea_title_0() + address.getArea_title_1() + address.getArea_title_2() + address.getAddress();
            tv_buyer_name.setText(address.getReal_name());
            // All spaces are removed after joining, so "A省 B市 C区 D路" shows as "A省B市C区D路".
            tv_buyer_address.setText(info.replace(" ", ""));
            tv_buyer_phone.setText(address.getMobile());
        }
    }
}
