/*
 * Shows one order's detail screen and runs the actions a buyer or seller can take on it. The order
 * id from the launching intent goes to an OrderPresenter, whose onLoadOrderDetail callback stores
 * the OrderBean, derives orderStatus and personStatus, then calls setOrderStatus (visibility,
 * group-buy panel, button labels) and setOrderDetail (texts and goods list). Clicks are dispatched
 * on the same orderStatus/personStatus pair, either calling presenter methods or opening other
 * screens. The presenter answers through handleSimpleMsg, handleMsg and handleNoData. A reload is
 * triggered by the "update_order_new" broadcast, an EventBus event of type 6, or the group
 * countdown ending, and onDestroy releases the timer, receiver and EventBus registration.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.model.OrderBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterGroupHead;
import com.dordeno.yulin.t4.adapter.AdapterOrderGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityApplyRefund;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.interfaces.OnOrderListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.OrderPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ActivityOrderDetailNew extends ThinksnsAbscractActivity implements OnOrderListener, View.OnClickListener {

    /**
     * Switched to the loading state in initView and hidden once an OrderBean arrives; a
     * non-OrderBean result leaves it showing.
     */
    private EmptyLayout mEmptyLayout;//错误界面
    /**
     * Read once from the "order_id" intent extra and reused for every presenter request and for
     * the screens opened from here.
     */
    private String order_id;
    /**
     * Built with this activity as its OnOrderListener, so every request it makes reports back
     * through onLoadOrderDetail or one of the handle* methods.
     */
    private OrderPresenter orderPresenter;
    /**
     * Rebuilt on every detail load in setOrderDetail; the goods list click handler reads items
     * from it by position.
     */
    private AdapterOrderGoods mAdapter;
    /**
     * Registered in initReceiver and unregistered in onDestroy; its only job is to reload the
     * order on "update_order_new".
     */
    private BroadcastReceiver orderReceiver;

    /**
     * Reused for both buyer and seller cancel reasons; its data and listener are replaced each
     * time showCloseOrderPopUpWindow runs.
     */
    private WheelWindow closeOrderWindow;
    /**
     * Collects the payment password before receipt is confirmed; the listener set in initView
     * sends the entered password to the presenter.
     */
    private InputPasswordWindow passwordWindow;
    /**
     * Filled by showCloseOrderPopUpWindow; the wheel's selected position is used as an index into
     * this array.
     */
    private String[] reasons;
    private String choosedReason;

    /**
     * Null until the first successful load and replaced on every reload, so button handlers always
     * act on the latest fetched state.
     */
    private OrderBean orderBean;
    /**
     * Same as the server order_status, except that an order with a refund in progress becomes 50
     * unless it is closed (0); onClick and setOrderStatus both switch on this value.
     */
    private int orderStatus;//订单状态
    /**
     * Set to 1 for group 1 and 2 for group 2 in onLoadOrderDetail; any other group value leaves
     * the previous value in place.
     */
    private int personStatus;//用户身份，默认为普通用户，为2时标识为卖家

    private ListView lv_order_goods;

    private ImageView iv_order_status;//订单状态图片
    private View line_logistics;//物流横线
    private View line_address;//买家寄语横线
    private RelativeLayout rl_logistics_info;//物流信息
    private RelativeLayout rl_buyer_words;//买家寄语
    private RelativeLayout rl_coupon;//趣券抵扣
    private TextView tv_logistics_time;//物流时间
    private TextView tv_logistics_info;//物流信息
    private TextView tv_receiver;//收货人
    private TextView tv_receiver_mobile;//收货人联系方式
    private TextView tv_receive_address;//收货地址
    private TextView tv_copy_address;
    private TextView tv_order_words;//买家寄语
    private TextView tv_store_name;//商家名称
    private TextView tv_chat_with_other;
    private TextView tv_order_save;//订单省了
    private TextView tv_order_freight;//订单运费
    private TextView tv_part_daofu;//部分到付
    private TextView tv_order_sum;//订单总额
    private TextView tv_order_sn;//订单编号
    private TextView tv_copy;//复制订单编号
    private TextView tv_order_time;//订单时间

    private LinearLayout ll_btn_couple;//操作按钮
    private LinearLayout ll_chat_with_yulin;//联系客服

    private LinearLayout ll_fight_group;
    private LinearLayout ll_count_down_timer;//倒计时

    private ImageView iv_group_tag;
    private GridView gv_group_head;
    private TextView tv_group_tip;//成团or未成团
    private TextView tv_left_hour;
    private TextView tv_left_minute;
    private TextView tv_left_second;
    private Button btn_group_action;//成团or未成团操作

    private Button btn_one;
    private Button btn_two;
    private Button btn_three;

    /**
     * Created at most once while a group is still open; cancelGroupDownTimer nulls it so a later
     * load can build a new one.
     */
    private CountDownTimer downTimerGroup;

    /**
     * Backing list shared with hAdapter; setOrderStatus rebuilds it in place with one entry per
     * group slot, and an empty string marks a slot not yet taken.
     */
    private List<String> heads = new ArrayList<>();
    private AdapterGroupHead hAdapter;

    /**
     * Computed in groupchat and read inside the IM callback, so it must be set before the group
     * request is sent.
     */
    private String group_name;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before any data is loaded so refreshData can receive events; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        order_id = getIntent().getStringExtra("order_id");
        orderPresenter = new OrderPresenter(this);
        // initView ends by requesting the order, so the request is already in flight when
        // initReceiver registers the broadcast receiver.
        initView();
        initReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_new;
    }

    private void initView() {
        // The reason picker is prepared up front, but its contents are chosen only when a cancel
        // button is pressed.
        closeOrderWindow = new WheelWindow(this);
        closeOrderWindow.setTipVisible();
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The loading state stays visible until onLoadOrderDetail gets an OrderBean.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        iv_order_status = (ImageView) findViewById(R.id.iv_order_status);
        line_logistics = findViewById(R.id.line_logistics);
        line_address = findViewById(R.id.line_address);
        rl_logistics_info = (RelativeLayout) findViewById(R.id.rl_logistics_info);
        rl_buyer_words = (RelativeLayout) findViewById(R.id.rl_buyer_words);
        rl_coupon = (RelativeLayout) findViewById(R.id.rl_coupon);
        tv_logistics_time = (TextView) findViewById(R.id.tv_logistics_time);
        tv_logistics_info = (TextView) findViewById(R.id.tv_logistics_info);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_receiver_mobile = (TextView) findViewById(R.id.tv_receiver_mobile);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_copy_address = (TextView) findViewById(R.id.tv_copy_address);
        tv_order_words = (TextView) findViewById(R.id.tv_order_words);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_chat_with_other = (TextView) findViewById(R.id.tv_chat_with_other);
        tv_order_save = (TextView) findViewById(R.id.tv_order_save);
        tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
        tv_part_daofu = (TextView) findViewById(R.id.tv_part_daofu);
        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_sn = (TextView) findViewById(R.id.tv_order_sn);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        ll_btn_couple = (LinearLayout) findViewById(R.id.ll_btn_couple);
        ll_chat_with_yulin = (LinearLayout) findViewById(R.id.ll_chat_with_yulin);
        ll_fight_group = (LinearLayout) findViewById(R.id.ll_fight_group);
        ll_count_down_timer = (LinearLayout) findViewById(R.id.ll_count_down_timer);
        iv_group_tag = (ImageView) findViewById(R.id.iv_group_tag);
        gv_group_head = (GridView) findViewById(R.id.gv_group_head);
        hAdapter = new AdapterGroupHead(this, heads);
        gv_group_head.setAdapter(hAdapter);
        tv_group_tip = (TextView) findViewById(R.id.tv_group_tip);
        tv_left_hour = (TextView) findViewById(R.id.tv_left_hour);
        tv_left_minute = (TextView) findViewById(R.id.tv_left_minute);
        tv_left_second = (TextView) findViewById(R.id.tv_left_second);
        btn_group_action = (Button) findViewById(R.id.btn_group_action);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_three = (Button) findViewById(R.id.btn_three);
        lv_order_goods = (ListView) findViewById(R.id.lv_order_goods);
        // Order type 6 opens the auction detail screen with the item's goods_id; any other type
        // opens the commodity detail screen with goods_commonid. The row id cast to int is used as
        // the adapter index.
        lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (orderBean.getOrder_type() == 6) {
                    Intent intent = new Intent(ActivityOrderDetailNew.this, ActivityAuctionDetailNew.class);
                    intent.putExtra("auction_goods_id", mAdapter.getItem((int) id).getGoods_id() + "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ActivityOrderDetailNew.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", mAdapter.getItem((int) id).getGoods_commonid() + "");
                    startActivity(intent);
                }
            }
        });

        tv_store_name.setOnClickListener(this);
        tv_copy_address.setOnClickListener(this);
        tv_chat_with_other.setOnClickListener(this);
        ll_chat_with_yulin.setOnClickListener(this);
        rl_logistics_info.setOnClickListener(this);
        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        tv_copy.setOnClickListener(this);

        // Once the full password is typed, a progress dialog is shown and receipt is confirmed
        // with that password; the outcome comes back through handleSimpleMsg on success or
        // handleMsg on a password failure.
        passwordWindow = new InputPasswordWindow(this);
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String s) {
                showDialog(smallDialog);
                orderPresenter.makesureReceiveCommodity(order_id, s);
            }
        });

        // Starts the first detail request; everything shown depends on the onLoadOrderDetail
        // callback it produces.
        getOrderInfo();
    }

    private void getOrderInfo() {
        orderPresenter.getOrderDetail(order_id);
    }

    @Override
    public void onLoadOrderDetail(Object datas) {
        // Only an OrderBean payload updates the screen; anything else is ignored and leaves the
        // loading layout in place.
        if (datas instanceof OrderBean) {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            orderBean = (OrderBean) datas;

            int order_status = orderBean.getOrder_status();//订单状态 0：已取消（订单关闭）10：未付款，20：已付款（待发货）30：已发货（待收货），40：交易成功（已完成）
            int return_status = orderBean.getReturn_status();//退款状态 1：退款中（*与主表订单状态对应），2:退款成功
            // Worked cases: order_status 30 with return_status 1 becomes 50 (refunding);
            // order_status 0 with return_status 1 stays 0; return_status 2 keeps order_status
            // unchanged, for example 40.
            if (return_status == 1) {
                orderStatus = (order_status == 0) ? 0 : 50;
            } else {
                orderStatus = order_status;
            }
            int group = orderBean.getGroup();
            // The chat button's label follows the viewer's role, and personStatus chosen here
            // decides which buttons and actions apply for the rest of the screen.
            if (group == 1) {//买家身份
                personStatus = 1;
                tv_chat_with_other.setText("联系卖家");
            } else if (group == 2) {//卖家身份
                personStatus = 2;
                tv_chat_with_other.setText("联系买家");
            }
            // The order matters: setOrderStatus fills the group panel and buttons first, then
            // setOrderDetail rebuilds the adapter and sets its evaluate flag from orderStatus.
            setOrderStatus();
            setOrderDetail();
        }
    }

    private void setOrderStatus() {
        // The buyer's message row and its divider appear only when a memo is present.
        if (!NullUtil.isStringEmpty(orderBean.getMemo())) {//买家寄语
            rl_buyer_words.setVisibility(View.VISIBLE);
            line_address.setVisibility(View.VISIBLE);
        } else {
            rl_buyer_words.setVisibility(View.GONE);
            line_address.setVisibility(View.GONE);
        }
        // The logistics row and its divider appear only when at least one shipment exists.
        if ((orderBean.getShipping_count()) > 0) {//物流信息
            rl_logistics_info.setVisibility(View.VISIBLE);
            line_logistics.setVisibility(View.VISIBLE);
        } else {
            rl_logistics_info.setVisibility(View.GONE);
            line_logistics.setVisibility(View.GONE);
        }

        // With no platform coupon, only the store coupon decides visibility. Otherwise the two
        // amounts are summed with Arith.add; for example "3" and "2" give 5, which is above 0, so
        // the row is shown.
        if (NullUtil.isStringEmpty(orderBean.getPlatform_coupon_price())) {//趣券抵扣
            rl_coupon.setVisibility(((UnitSociax.stringParseDouble(orderBean.getCoupon_price())) > 0) ? View.VISIBLE : View.GONE);
        } else {
            double reduceAllAmount = UnitSociax.stringParseDouble(Arith.add(orderBean.getCoupon_price(), orderBean.getPlatform_coupon_price()));
            rl_coupon.setVisibility(reduceAllAmount > 0 ? View.VISIBLE : View.GONE);
        }

//          拼团信息
        ll_btn_couple.setVisibility(View.VISIBLE);
        // The group-buy panel is shown only to buyers, only when the order has a group, and not
        // while the order is unpaid (10).
        if (personStatus == 1 && orderBean.getTourdiy_group() != null && orderStatus != 10) {
            ll_fight_group.setVisibility(View.VISIBLE);
            // The avatar list is rebuilt in place: the first member_num_real entries come from the
            // member uid array, and the rest up to member_num are blanks. For example, member_num
            // 3 with 1 real member gives one avatar and two empty slots.
            heads.clear();
            ModelGoodsGroup tourdiy_group = orderBean.getTourdiy_group();
            for (int i = 0; i < tourdiy_group.getMember_num_real(); i++) {
                // Indexes the member uid array directly, so it relies on the array holding at
                // least member_num_real entries.
                heads.add("http://passport.example/avatar.php?uid=" + tourdiy_group.getTourdiy_group_member_uids()[i] + "&size=middle");
            }
            for (int i = tourdiy_group.getMember_num_real(); i < tourdiy_group.getMember_num(); i++) {
                heads.add("");
            }
            hAdapter.notifyDataSetChanged();
            setGroupView(tourdiy_group);

//                倒计时
            if (tourdiy_group.getStatus() == 0 && tourdiy_group.getEnd_time() * 1000L > System.currentTimeMillis()) {
                // Reusing an existing timer stops a reload from starting a second one; the
                // remaining time is fixed when the timer is first created.
                if (downTimerGroup == null) {
                    downTimerGroup = new CountDownTimer(tourdiy_group.getEnd_time() * 1000L - System.currentTimeMillis(), 1000L) {
                        @Override
                        public void onTick(long time) {
                            // formatSecKillTime returns hour, minute and second parts in indexes
                            // 0, 1 and 2, which feed the three digit views.
                            tv_left_hour.setText(TimeHelper.formatSecKillTime(time)[0]);
                            tv_left_minute.setText(TimeHelper.formatSecKillTime(time)[1]);
                            tv_left_second.setText(TimeHelper.formatSecKillTime(time)[2]);
                        }

                        @Override
                        public void onFinish(String finished) {
                            // When time runs out the timer is dropped, and the broadcast is picked
                            // up by this activity's own receiver, which reloads the order to show
                            // the group's new state.
                            cancelGroupDownTimer();
                            sendBroadcast(new Intent("update_order_new"));
                        }
                    };
                }
                if (!downTimerGroup.isStarted()) {
                    downTimerGroup.start();
                }
            }
        } else {
            ll_fight_group.setVisibility(View.GONE);
        }
//         复制地址按钮
        tv_copy_address.setVisibility(personStatus == 2 ? View.VISIBLE : View.GONE);

        // Each handled status sets the status image and the labels of up to three buttons, and
        // btn_three is visible in every case. An orderStatus not listed here leaves the buttons as
        // the previous load left them.
        switch (orderStatus) {
            //订单各种状态
            case 0://已取消（订单关闭）
                iv_order_status.setImageResource(R.drawable.bg_order_close);
                btn_one.setVisibility(View.GONE);
                btn_two.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                btn_three.setText("删除订单");
                break;
            case 10://10：未付款
                iv_order_status.setImageResource(R.drawable.bg_order_wait_pay);
                btn_one.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                if (personStatus == 1) {//买家
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("取消订单");
                    btn_three.setText("立即付款");
                } else if (personStatus == 2) {//卖家
                    btn_two.setVisibility(View.GONE);
                    btn_three.setText("修改价格");
                }
                break;
            case 11:
                iv_order_status.setImageResource(R.drawable.bg_order_wait_pay_card);
                btn_one.setVisibility(View.GONE);
                btn_two.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                if (personStatus == 1) {//买家
                    btn_three.setText("联系卖家");
                } else if (personStatus == 2) {//卖家
                    btn_three.setText("确认收款");
                }
                break;
            case 20://20：已付款（待发货）
                iv_order_status.setImageResource(R.drawable.bg_order_wait_send);//已付款
                btn_one.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                // An open group (status 0) changes the buyer's main action to inviting friends and
                // hides after-sale until the group completes.
                if (orderBean.getTourdiy_group() != null && orderBean.getTourdiy_group().getStatus() == 0 && personStatus == 1) {//未成团时
                    btn_two.setVisibility(View.GONE);
                    btn_three.setText("邀请好友拼团");
                } else if (personStatus == 1) {//买家
                    btn_two.setVisibility(View.VISIBLE);
                    btn_two.setText("申请售后");
                    btn_three.setText("提醒发货");
                } else if (personStatus == 2) {//卖家
                    btn_two.setVisibility(View.GONE);
                    btn_three.setText("立即发货");
                }
                break;
            case 30://30：已发货（待收货）
                btn_three.setVisibility(View.VISIBLE);
                if (personStatus == 1) {//买家
                    iv_order_status.setImageResource(R.drawable.bg_order_seller_send);
                    btn_one.setVisibility(View.VISIBLE);
                    btn_two.setVisibility(View.VISIBLE);
                    btn_one.setText("延长收货");
                    btn_two.setText("申请售后");
                    btn_three.setText("确认收货");
                } else if (personStatus == 2) {//卖家
                    iv_order_status.setImageResource(R.drawable.bg_order_wait_confirm);
                    btn_one.setVisibility(View.GONE);
                    btn_two.setVisibility(View.GONE);
                    btn_three.setText("提醒收货");
                }
                break;
            case 40://40：交易成功（已完成）
                // evaluate_status 1 chooses the finished image and makes the main action deleting
                // the order; otherwise the main action asks for or reminds about an evaluation.
                iv_order_status.setImageResource(orderBean.getEvaluate_status() == 1 ? R.drawable.bg_order_finish : R.drawable.bg_order_evaluate);
                btn_one.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                if (personStatus == 1) {//买家
                    btn_three.setText(orderBean.getEvaluate_status() == 1 ? "删除订单" : "评价有奖");
                    // After-sale is hidden once now_time minus finished_time exceeds 15*24*3600 =
                    // 1296000. For example, a gap of 1300000 hides it, while 1000000 shows it
                    // unless auction_goods_type is 2.
                    if ((orderBean.getNow_time() - orderBean.getFinished_time()) > 15 * 24 * 3600) {
                        btn_two.setVisibility(View.GONE);
                    } else {
                        btn_two.setVisibility((orderBean.getAuction_goods_type() == 2) ? View.GONE : View.VISIBLE);
                        btn_two.setText("申请售后");
                    }
                } else if (personStatus == 2) {//卖家
                    btn_two.setVisibility(View.GONE);
                    btn_three.setText(orderBean.getEvaluate_status() == 1 ? "删除订单" : "提醒评价");
                }
                break;
            case 50://退款中
                iv_order_status.setImageResource(R.drawable.bg_aftersale_ing);//退款中icon
                btn_one.setVisibility(View.GONE);
                btn_two.setVisibility(View.GONE);
                btn_three.setVisibility(View.VISIBLE);
                btn_three.setText("查看进度");
                break;
        }

        // Background shapes follow which buttons are visible: three buttons give btn_two a middle
        // gradient, two buttons get left and right rounded ends, and a lone btn_three gets a fully
        // rounded shape.
        if (btn_one.getVisibility() == View.VISIBLE) {
            btn_three.setBackgroundResource(R.drawable.bg_blue_right_radius30);
            btn_two.setBackgroundResource(R.drawable.bg_gradient_yellow);
        } else if (btn_two.getVisibility() == View.VISIBLE) {
            btn_two.setBackgroundResource(R.drawable.bg_yellow_left30);
            btn_three.setBackgroundResource(R.drawable.bg_blue_right_radius30);
        } else {
            btn_three.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
        }
    }

    /**
     * @param group 底部成团规则变化
     *              0 拼团中
     *              -1 未成功
     *              1成功
     */
    private void setGroupView(final ModelGoodsGroup group) {
        // The tag icon is hidden while the group is open; otherwise it shows the sad icon for -1
        // and the success icon for any other status.
        iv_group_tag.setVisibility(group.getStatus() == 0 ? View.GONE : View.VISIBLE);
        iv_group_tag.setImageResource(group.getStatus() == -1 ? R.drawable.ic_sad : R.drawable.ic_red_yes);

        ll_count_down_timer.setVisibility(group.getStatus() == 0 ? View.VISIBLE : View.GONE);
        if (group.getStatus() == -1) {
            tv_group_tip.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.gray));
            tv_group_tip.setText("很遗憾，您没有拼到该商品");
            btn_group_action.setText("查看拼团详情");
        } else if (group.getStatus() == 0) {
            tv_group_tip.setTextColor(getResources().getColor(R.color.colorTextG4));
            // Slots still needed equals member_num minus member_num_real; for example 5 - 3 puts 2
            // into the HTML string resource.
            tv_group_tip.setText(Html.fromHtml(getResources().getString(R.string.group_need_person, (group.getMember_num() - group.getMember_num_real()))));
            btn_group_action.setText("快快邀请好友参团");
        } else if (group.getStatus() == 1) {
            tv_group_tip.setTextColor(getResources().getColor(R.color.red_seckill));
            tv_group_tip.setText("拼团成功");
            btn_group_action.setText("查看拼团详情");
        }
        // The listener is replaced on every load and holds the group passed in, so clicks always
        // use the latest fetched status.
        btn_group_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.getStatus() == 0) {//未成团时，启动分享面板
                    inviteFriendGroup(group);
                } else {//其余情况跳转到拼团详情页
                    // The detail page URL is built from the first entry of the site_url array plus
                    // the group id and opened in the web view with the "token_url" type.
                    String[] site_url = getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                    Intent intent = new Intent(ActivityOrderDetailNew.this, WebViewActivity.class);
                    intent.putExtra("url", "http://" + site_url[0] + "/index.php?app=wap&mod=MallTourdiy&act=group&group_id=" + group.getTourdiy_group_id());
                    intent.putExtra("type", "token_url");
                    startActivity(intent);
                }
            }
        });

    }

    private void setOrderDetail() {
        // The shipping count string comes from a seller or buyer template depending on
        // personStatus.
        tv_logistics_time.setText(TimeHelper.getCompletedTime(orderBean.getShipping_time()));
        tv_logistics_info.setText(getResources().getString(2 == personStatus ? R.string.text_shipping_count_seller : R.string.text_shipping_count_buyer, orderBean.getShipping_count()));

        // The logistics info is read without a null check, so it must be present in every loaded
        // order.
        LogisticalInfoBean logisticalInfoBean = orderBean.getLogistical_info();
        tv_receiver.setText("收货人：" + logisticalInfoBean.getReciver_name());
        tv_receiver_mobile.setText(logisticalInfoBean.getReciver_mobile());
        tv_receive_address.setText("收货地址：" + logisticalInfoBean.getReciver_info());
        tv_order_words.setText(orderBean.getMemo());
        tv_store_name.setText(orderBean.getStore_name());
        // Uses the same coupon rule as setOrderStatus: the store coupon alone, or store plus
        // platform coupon when a platform amount is present.
        if (NullUtil.isStringEmpty(orderBean.getPlatform_coupon_price())) {//趣券抵扣
            tv_order_save.setText(PriceUtils.parsePriceSign(orderBean.getCoupon_price()));
        } else {
            tv_order_save.setText(PriceUtils.parsePriceSign(Arith.add(orderBean.getCoupon_price(), orderBean.getPlatform_coupon_price())));
        }
        tv_order_sum.setText(PriceUtils.parsePriceSign(orderBean.getTotal_amount()));
        tv_order_sn.setText("订单编号：" + orderBean.getOrder_sn());
        tv_order_time.setText("下单时间：" + TimeHelper.getCompletedTime(orderBean.getAdd_time()));

//            运费问题
        int daofu = 0;
        for (int i = 0; i < orderBean.getGoods_list().size(); i++) {
            GoodsListBean goodsListBean = orderBean.getGoods_list().get(i);
            if ("-1".equals(goodsListBean.getFreight_result())) {
                daofu++;
            }
        }

        // For example, with 3 goods all marked "-1" freight shows "到付"; with 1 of 3 marked it
        // shows delivery_fee plus the partial label; with none it shows only delivery_fee. An
        // empty goods list also counts as 0 == 0 and shows "到付".
        if (daofu == orderBean.getGoods_list().size()) {
//                    全部到付
            tv_part_daofu.setVisibility(View.GONE);
            tv_order_freight.setText("到付");
        } else if (daofu > 0) {
//                    部分到付
            tv_part_daofu.setVisibility(View.VISIBLE);
            tv_order_freight.setText(PriceUtils.parsePriceSign(orderBean.getDelivery_fee()));
        } else {
//                    无到付商品
            tv_part_daofu.setVisibility(View.GONE);
            tv_order_freight.setText(PriceUtils.parsePriceSign(orderBean.getDelivery_fee()));
        }
        // A new adapter is made on each load instead of updating the old one, so the flags below
        // must be set again every time.
        mAdapter = new AdapterOrderGoods(this, orderBean.getGoods_list());
        lv_order_goods.setAdapter(mAdapter);

        // The evaluate flag is on only when orderStatus is 40, which is why setOrderStatus must
        // run first.
        mAdapter.setIsSeller(2 == personStatus);
        mAdapter.setShowEvaluate(orderStatus == 40);
    }

    @Override
    public void handleSimpleMsg(String msg, boolean isNeedRefresh) {
        ToastUtils.showToast(msg);
        hideDialog(smallDialog);
        if (isNeedRefresh) {
            getOrderInfo();
        }
    }

    @Override
    public void handleMsg(String msg, int code) {
        // A failed password confirmation is packed into a JSON object with "status" and "msg" and
        // handed to the password window, which decides what to show next.
        hideDialog(smallDialog);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", code);
            jsonObject.put("msg", msg);
            passwordWindow.afterPayFailure(this, getCustomTitle().getCenter(), jsonObject, msg,
                    getString(R.string.tips_password_buyer_receive));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleNoData(String msg) {
        // When the order can't be loaded, the message is shown and the screen closes.
        hideDialog(smallDialog);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        Thinksns.finishActivity(this);
    }

    public void initReceiver() {
        orderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any "update_order_new" broadcast, including the one sent when the group
                // countdown ends, triggers a full reload.
                if (intent.getAction().equals("update_order_new")) {
                    getOrderInfo();
                }
            }
        };
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("update_order_new");
        registerReceiver(orderReceiver, iFilter);
    }

    @Override
    public void onClick(View view) {
        // The outer switch picks the clicked view, and for the action buttons an inner switch on
        // orderStatus must match the labels that setOrderStatus gave them.
        switch (view.getId()) {
            case R.id.btn_one:
                // btn_one is only made visible for a buyer while the order is shipped (30), so it
                // always means extending receipt.
                orderPresenter.buyerExtended(order_id);//延长收货
                break;
            case R.id.btn_three:
                switch (orderStatus) {
                    case 0://已取消（订单关闭）
                        deleteOrder();
                        break;
                    case 10://10：未付款
                        if (personStatus == 1) {//买家
                            // Order type 3, or an order carrying a platform coupon, can't be paid
                            // here; the dialog's OK button only closes it.
                            if (orderBean.getOrder_type() == 3 || orderBean.getHas_platform_coupon() == 1) {
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetailNew.this);
                                builder.setMessage("平台优惠券订单，不能在此进行支付，请取消后重新下单支付", 14);
                                builder.setTitle("温馨提示", 18);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create();
                            } else {
                                // Opens the payment screen with the order's amounts, serial
                                // numbers, reduction and store data; pay_type and from are fixed
                                // values the payment screen reads.
                                Intent intent = new Intent(this, SelectPayWayActivity.class);
                                intent.putExtra("pay_price", orderBean.getTotal_amount());
                                intent.putExtra("pay_type", 707);
                                intent.putExtra("pay_sn", orderBean.getOrder_sn());
                                intent.putExtra("out_sn", orderBean.getOut_sn());
                                intent.putExtra("reduce_type", orderBean.getReduce_type());
                                intent.putExtra("reduce_amount", orderBean.getReduce_amount());

                                intent.putExtra("show_money", orderBean.getTotal_amount());
                                intent.putExtra("from", 2);
                                intent.putExtra("store_id", orderBean.getStore_id());
                                intent.putExtra("pay_tip_txt", orderBean.getPay_tip_txt());

                                startActivity(intent);
                            }
                        } else if (personStatus == 2) {//卖家
                            // For the seller the same type 3 or platform coupon check blocks price
                            // editing; otherwise the edit screen receives the order's price and
                            // freight.
                            if (orderBean.getOrder_type() == 3 || orderBean.getHas_platform_coupon() == 1) {
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetailNew.this);
                                builder.setMessage("平台优惠券订单，无法进行价格修改操作", 14);
                                builder.setTitle("温馨提示", 18);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create();
                            } else {
                                Intent intent = new Intent(this, ActivityEditPrice.class);
                                intent.putExtra("order_id", order_id);
                                intent.putExtra("order_price", orderBean.getTotal_price());
                                intent.putExtra("order_freight", orderBean.getDelivery_fee());
                                startActivity(intent);
                            }
                        }
                        break;
                    case 11:
                        if (personStatus == 1) {//买家
                            // The buyer is asked to confirm before a call to the store's phone
                            // number starts with ACTION_CALL, which on Android needs the
                            // CALL_PHONE permission.
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetailNew.this);
                            builder.setMessage("确认要给卖家拨打电话吗？", 16);
                            builder.setTitle(null, 0);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL,

                                            Uri.parse("tel:" + orderBean.getStore_info().getTel()));
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create();
                        } else if (personStatus == 2) {//卖家
                            // The seller's confirmation is sent with the order serial number, not
                            // order_id.
                            orderPresenter.confirmMoney(orderBean.getOrder_sn());
                        }
                        break;
                    case 20://20：已付款（待发货）
                        if (personStatus == 1) {//买家
                            // While the group is open, the buyer's main button shares an
                            // invitation; otherwise it reminds the seller to ship.
                            if (orderBean.getTourdiy_group() != null && orderBean.getTourdiy_group().getStatus() == 0) {
//                                邀请好友，拼团分享
                                inviteFriendGroup(orderBean.getTourdiy_group());
                            } else {
                                orderPresenter.remindSendCommodity(order_id);
                            }
                        } else if (personStatus == 2) {//卖家
                            // The seller can't ship until the group completes and gets a notice
                            // instead; otherwise the shipping screen opens.
                            if (orderBean.getTourdiy_group() != null && orderBean.getTourdiy_group().getStatus() == 0) {
//                                点击直接提示拼团还未拼完
                                ToastUtils.showToastWithImg(ActivityOrderDetailNew.this, "拼团还未成功！", 20);
                            } else {
                                Intent intent = new Intent(this, ActivityWaitShippingGoods.class);
                                intent.putExtra("order_id", order_id);
                                startActivity(intent);
                            }
                        }
                        break;
                    case 30://30：已发货（待收货）
                        if (personStatus == 1) {//买家
                            // 确认收货前校验支付密码
                            passwordWindow.checkHavePassword(this, getCustomTitle().getCenter(), smallDialog,
                                    getString(R.string.tips_password_buyer_receive));
                        } else if (personStatus == 2) {//卖家
                            // 提醒收货
                            orderPresenter.remindReceiveCommodity(order_id);
                        }
                        break;
                    case 40://40：交易成功（已完成）
                        // An evaluated order can only be deleted; otherwise a buyer opens the
                        // evaluation screen and a seller sends an evaluation reminder.
                        if (orderBean.getEvaluate_status() == 1) {
//                            已评价时删除订单
                            deleteOrder();
                        } else {
                            //买家进行评价，卖家提醒评价
                            if (this.personStatus == 1) {
                                Intent intent = new Intent(this, ActivityGoodEvaluatePublish.class);
                                // The evaluation screen expects the order id as an int, parsed
                                // from the bean's string value.
                                intent.putExtra("order_id", UnitSociax.stringParseInt(this.orderBean.getOrder_id()));
                                startActivity(intent);
                            } else {
                                orderPresenter.remindBuyerEvaluate(order_id);
                            }
                        }
                        break;
                    case 50://退款中
                        // Any refund in progress (50) opens the refund progress screen for this
                        // order.
                        Intent intent = new Intent(this, ActivityRefundDetail.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        break;
                }
                break;
            case R.id.btn_two:
                // btn_two is only visible in these statuses: cancel while unpaid, after-sale for a
                // buyer or cancel for a seller once paid, and after-sale once shipped or finished.
                switch (orderStatus) {
                    case 10://10：未付款
                        showCloseOrderPopUpWindow();
                        break;
                    case 20://20：已付款（待发货）
                        if (personStatus == 1) {//买家
                            jumpApplyForRefund();
                        } else if (personStatus == 2) {//卖家
                            showCloseOrderPopUpWindow();
                        }
                        break;
                    case 30://30：已发货（待收货）
                    case 40://40：交易成功（已完成）
                        jumpApplyForRefund();
                        break;
                }
                break;
            case R.id.rl_logistics_info:
                // Opens the package list and passes personStatus so that screen can adapt to the
                // viewer's role.
                Intent intent = new Intent(this, ActivityPackageList.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("personStatus", personStatus);
                startActivity(intent);
                break;
            case R.id.tv_store_name:
                Intent shopIntent = new Intent(this, ActivityShopIndex.class);
                shopIntent.putExtra("store_id", orderBean.getStore_id());
                startActivity(shopIntent);
                break;
            case R.id.tv_chat_with_other:
                // For buyers a server-supplied jump target takes priority; without one, a group
                // chat with the store's service staff is tried, but only if both store and seller
                // info are present.
                if (personStatus == 1) {//买家
                    if (orderBean.getJump_info() != null) {
                        UnitSociax.adsAndNotificationJump(orderBean.getJump_info(), null, this);
                    } else {
                        if (orderBean.getStore_info() != null && orderBean.getSeller_info() != null) {
                            groupchat(orderBean.getStore_info(), orderBean.getSeller_info());
                        }
                    }
                } else if (personStatus == 2) {//卖家
                    // Sellers open a one-to-one chat with the buyer by uid and name.
                    if (orderBean.getBuyer_info() != null) {
                        UnitSociax.chatToIMC2C(this, orderBean.getBuyer_info().getUid(),
                                orderBean.getBuyer_info() != null ? orderBean.getBuyer_info().getUname() : "");
                    }
                }
                break;
            case R.id.tv_copy:
                if (orderBean != null) {
                    UnitSociax.copy(orderBean.getOrder_sn(), this);
                }
                break;
            case R.id.tv_copy_address:
                if (orderBean != null && orderBean.getLogistical_info() != null) {
                    LogisticalInfoBean logistical_info = orderBean.getLogistical_info();
                    // Copies name, mobile and address joined by commas, for example
                    // "name,mobile,address".
                    String xinxi = logistical_info.getReciver_name() + "," + logistical_info.getReciver_mobile() + "," + logistical_info.getReciver_info();
                    UnitSociax.copy(xinxi, this);
                }
                break;
            case R.id.ll_chat_with_yulin:
                // Opens a one-to-one chat with a fixed customer service user id and an empty name.
                UnitSociax.chatToIMC2C(this, 4052593, "");
                // 跳转到客服
                break;
        }
    }

    private void showCloseOrderPopUpWindow() {
        Resources resources = getResources();
        // The reason list depends on the viewer's role; any other personStatus keeps whatever
        // reasons were loaded before.
        if (personStatus == 1) {//买家
            reasons = resources.getStringArray(R.array.close_order_reason_buyer);
        } else if (personStatus == 2) {//卖家
            reasons = resources.getStringArray(R.array.close_order_reason_seller);
        }
        closeOrderWindow.setData("", new ArrayWheelAdapter(this, reasons));
        // The picked position indexes the current reasons array, and the chosen text is sent with
        // the cancel request while a progress dialog shows.
        closeOrderWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                showDialog(smallDialog);

                choosedReason = reasons[position];
                orderPresenter.cancelOrder(order_id, personStatus, choosedReason);
            }
        });
        // The picker is anchored to the title's center view at the top of the screen.
        closeOrderWindow.showAtLocation(getCustomTitle().getCenter(), Gravity.TOP, 0, 0);
    }

    private void deleteOrder() {
        // Deleting needs an explicit confirmation; only the confirm button calls the presenter,
        // passing the viewer's role.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderDetailNew.this);
        builder.setMessage("订单删除后不可恢复，是否删除？", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                orderPresenter.deleteOrder(order_id, personStatus);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    private void jumpApplyForRefund() {
        // The refund request screen gets the order's full total_amount as the amount to return.
        Intent applyIntent = new Intent(this, ActivityApplyRefund.class);
        applyIntent.putExtra("order_id", order_id);
        applyIntent.putExtra("return_amount", orderBean.getTotal_amount());
        startActivity(applyIntent);
    }

    /**
     * 拼团邀请好友参团
     */
    private void inviteFriendGroup(ModelGoodsGroup group) {
        // The share title states the slots left (member_num minus member_num_real) and the first
        // goods item's price and name; only that first item is used for the text and image.
        String group_title = "【仅剩" + (group.getMember_num() - group.getMember_num_real()) + "个名额】，" + "我" +
                orderBean.getGoods_list().get(0).getGoods_price() + "元拼了【" + orderBean.getGoods_list().get(0).getGoods_name() + "】";
        String goods_img = orderBean.getGoods_list().get(0).getGoods_image_url();
        String[] site_url = getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
        String url = "http://" + site_url[0] + "/index.php?app=wap&mod=MallTourdiy&act=group&group_id=" + group.getTourdiy_group_id();
        PopupWindowShare share = new PopupWindowShare(this,
                group_title, "我在示例商城发现了一件超值的商品，赶快来看看吧！",
                url,
                goods_img, 71);
        // The share panel is shown from the bottom, using the countdown view as its anchor.
        share.showBottom(ll_count_down_timer);
    }

    /**
     * 联系卖家
     */
    private void groupchat(StoreDataBean storeBean, UserInfoBean userBean) {
        // The member list starts from the store's comma-separated service uids; if the current
        // user is one of them, a toast is shown and no chat opens.
        List<String> member = new ArrayList<>();
        if (!TextUtils.isEmpty(storeBean.getService_uids())) {
            if (storeBean.getService_uids().contains(",")) {
                String[] strings = storeBean.getService_uids().split(",");
//                循环添加客服id
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].equals(String.valueOf(Thinksns.getMy().getUid()))) {
                        ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                        return;
                    } else {
                        member.add(strings[i]);
                    }
                }
            } else {
                if (storeBean.getService_uids().equals(String.valueOf(Thinksns.getMy().getUid()))) {
                    ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                    return;
                }
                member.add(storeBean.getService_uids());
            }
        } else {
//            没有客服时直接单聊
            UnitSociax.chatToIMC2C(this, userBean.getUid(), userBean.getUname());
            return;
        }
        // The seller and the current user are added after the service staff, so the group holds
        // staff, seller and buyer.
        member.add(userBean.getUid() + "");
        member.add(Thinksns.getMy().getUid() + "");

        String self_name = Thinksns.getMy().getUserName();
        // Names longer than 5 characters are cut to 4 plus "..."; for example "abcdefg" becomes
        // "abcd...". The store part includes its leading "/", so "/Shop" stays whole and
        // "/MyStore" becomes "/MyS...".
        self_name = self_name.length() > 5 ? self_name.substring(0, 4) + "..." : self_name;

        String store_name = "/" + storeBean.getStore_name();
        store_name = store_name.length() > 5 ? store_name.substring(0, 4) + "..." : store_name;

        group_name = self_name + store_name;
        final UserInfoBean finalUserBean = userBean;

//        群AVChatRoom
//        公开群Public
//        会议群ChatRoom
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", group_name);
        List<TIMGroupMemberInfo> list = new ArrayList<>();
        for (int i = 0; i < member.size(); i++) {
            list.add(new TIMGroupMemberInfo(member.get(i)));
        }
        param.setMembers(list);
        param.setFaceUrl(storeBean.getLogo_url());
        // The id is the current user's uid, an underscore and the store id, so the same buyer and
        // store always map to the same group.
        param.setGroupId(Thinksns.getMy().getUid() + "_" + storeBean.getStore_id());//当前用户id_店铺id
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                Log.d("create group", "create group failed. code: " + code + " errmsg: " + desc);
                // Code 80001 falls back to a one-to-one chat with the seller; 10025 reopens the
                // existing group with the same composed id; any other error shows a toast and also
                // falls back to one-to-one chat.
                if (code == 80001) {
                    UnitSociax.chatToIMC2C(ActivityOrderDetailNew.this, finalUserBean.getUid(), finalUserBean.getUname());
                } else if (code == 10025) {
//                    群id已存在
                    UnitSociax.chatToIMGroup(ActivityOrderDetailNew.this, Thinksns.getMy().getUid() + "_" + storeBean.getStore_id(), group_name);
                } else {
                    ToastUtils.showToastWithImg(ActivityOrderDetailNew.this, "接入客服失败,走单聊", 20);
                    UnitSociax.chatToIMC2C(ActivityOrderDetailNew.this, finalUserBean.getUid(), finalUserBean.getUname());
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.d("create group", "create group succ, groupId:" + s);
                // On success the chat opens on the group id returned by the SDK.
                UnitSociax.chatToIMGroup(ActivityOrderDetailNew.this, s, group_name);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "订单详情";
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks don't send broadcasts after the screen is gone,
        // then removes the receiver and the EventBus registration made at creation.
        super.onDestroy();
        cancelGroupDownTimer();
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    public void cancelGroupDownTimer() {
        // Nulling the field lets setOrderStatus build a fresh timer on a later load, since it only
        // creates one when the field is null.
        if (downTimerGroup != null) {
            downTimerGroup.cancel();
            downTimerGroup = null;
        }
    }

    /**
     * Runs on the main thread; only events of type 6 trigger a reload, and null events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventBeanType eventBeanType) {
        if (eventBeanType != null) {
            if (eventBeanType.getType() == 6) {
                getOrderInfo();
            }
        }
    }
}
