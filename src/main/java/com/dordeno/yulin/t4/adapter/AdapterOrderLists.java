/*
 * Binds each OrderBean to one row of an order list for either a buyer (personStatus 1) or a seller
 * (personStatus 2). The row shows the store or order number, a goods sub-list, totals, a status
 * line and up to three action buttons. getRealView reuses a ViewHolder tagged on recycled rows and
 * derives an effective order state, letting after-sales override the stored status. initButtonShow
 * then sets labels and visibility from that state, and the click handlers switch on the same
 * state. Those handlers start activities, open confirmation dialogs or a share popup, or call the
 * OnOrderListListener passed to the constructor. A buyer's group purchase whose group status is 0
 * overrides both the labels and the button-three action in every state except 10.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.model.OrderBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityEditPrice;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityPackageList;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityWaitShippingGoods;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityApplyRefund;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

/**
 * Role-dependent order row adapter. The personStatus given at construction fixes buyer or seller
 * behaviour for every row. Whether the logged-in user owns the store is checked separately, per
 * order, against Thinksns.getMy().
 */
public class AdapterOrderLists extends ListBaseAdapter<OrderBean> {
    private int personStatus;//用于判断是卖家还是买家   1  买家  2 卖家
    /**
     * Receives the actions that this adapter does not handle itself. Row and goods-list clicks
     * check it for null before calling it. The button handlers call it directly.
     */
    private OnOrderListListener onOrderListener;

    /**
     * personStatus should be 1 or 2. Any other value leaves the role branches in initButtonShow
     * and the click handlers doing nothing, while shared labels such as the status text are still
     * set.
     */
    public AdapterOrderLists(Context context, int personStatus, OnOrderListListener onOrderListener) {
        super(context);
        this.onOrderListener = onOrderListener;
        this.personStatus = personStatus;
    }

    @Override
    protected View getRealView(int position, View view, ViewGroup parent) {
        // A fresh holder is created first. For a recycled row it is replaced by the one stored on
        // the view, so it only survives when a new row is inflated.
        ViewHolder holder = new ViewHolder();
        final OrderBean order = getItem(position);
        // A recycled view is reused only if it carries a holder under R.id.tag_viewholder. Any
        // other view is discarded and a new row is inflated.
        if (view != null && view.getTag(R.id.tag_viewholder) != null) {
            holder = (ViewHolder) view.getTag(R.id.tag_viewholder);
        } else {
            // Inflated with a null parent, so the item layout's own layout params are not applied
            // from the ListView here.
            view = getLayoutInflater(mContext).inflate(R.layout.item_order_list, null);
            initHolder(holder, view);
            view.setTag(R.id.tag_viewholder, holder);
        }
        // When getItem returns null, the view is returned without rebinding and keeps whatever a
        // recycled row last showed.
        if (order != null) {
            // The logistics strip appears only for buyers with at least one shipment. Its text and
            // time are still filled for hidden strips, so a later bind that shows it always has
            // current values.
            holder.rl_logistics_info.setVisibility(order.getShipping_count() > 0 && personStatus == 1 ? View.VISIBLE : View.GONE);
            holder.tv_logistics_info.setText(mContext.getResources().getString(R.string.text_shipping_count_buyer, order.getShipping_count()));
            holder.tv_logistics_time.setText(TimeHelper.getCompletedTime(order.getShipping_time()));
            // Listeners are reattached on every bind so the anonymous classes capture this row's
            // order, not the one a recycled view was last bound to.
            holder.rl_logistics_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityPackageList.class);
                    intent.putExtra("order_id", order.getOrder_id());
                    intent.putExtra("personStatus", personStatus);
                    mContext.startActivity(intent);
                }
            });
            holder.tv_order_reduce.setVisibility(order.getReduce_type() > 0 ? View.VISIBLE : View.GONE);
            if (Thinksns.getMy() != null) { //当前是否登录的状态：登录才有可能进入
                // Ownership is decided by comparing the order's seller uid with the logged-in
                // user's uid, independently of personStatus. A user viewing as buyer sees no
                // commission or settlement tags unless they also sell the order.
                if (order.getSeller_uid() == Thinksns.getMy().getUid()) {//当前登录用户是卖家
                    // The commission tag needs both a promoter uid above 0 and a commission
                    // proportion string that is not exactly "0".
                    holder.tv_order_commprom.setVisibility(order.getPromotion_uid() > 0 && !"0".equals(order.getCommission_proportion()) ? View.VISIBLE : View.GONE);
                    // Settlement is only shown for status 40 (completed). is_settlement 1 reads as
                    // settled and anything else as pending.
                    if (order.getOrder_status() == 40) {//订单结算状态
                        holder.tv_is_settlement.setVisibility(View.VISIBLE);
                        if (order.getIs_settlement() == 1) {
                            holder.tv_is_settlement.setText("已结算");
                        } else {
                            holder.tv_is_settlement.setText("待结算");
                        }
                    } else {
                        holder.tv_is_settlement.setVisibility(View.GONE);
                    }
                } else {//当前登录用户不是卖家
                    holder.tv_order_commprom.setVisibility(View.GONE);
                    holder.tv_is_settlement.setVisibility(View.GONE);
                }
            } else {//当前用户处于退出登录的状态
                holder.tv_order_commprom.setVisibility(View.GONE);
                holder.tv_is_settlement.setVisibility(View.GONE);
            }

            // Sellers see the order number in the header line, and buyers see the store name
            // instead.
            holder.tv_order_sn.setText(personStatus == 2 ? "订单号：" + order.getOrder_sn() : order.getStore_name());
            if (!NullUtil.isListEmpty(order.getGoods_list())) {
                // A new goods adapter is built on every bind. Its seller flag follows this
                // adapter's role, not the uid comparison above.
                AdapterOrderGoods adapterOrderGoods = new AdapterOrderGoods(mContext, order.getGoods_list());
                adapterOrderGoods.setIsSeller(personStatus == 2);
                holder.lv_order_goods.setAdapter(adapterOrderGoods);
            }
            // Effective state used for labels and clicks. While after-sales is running
            // (return_status 1), every order becomes 50 except a closed order (status 0), which
            // stays 0 and keeps its delete button. Example: return_status 1 with status 30 gives
            // 50 and the "view progress" button, while return_status 0 with status 30 stays 30.
            final int orderState;
            if (order.getReturn_status() == 1) {//售后进行中
                if (order.getOrder_status() == 0) {
                    orderState = 0;
                } else {
                    orderState = 50;
                }
            } else {
                orderState = order.getOrder_status();
            }
            // Must run after orderState is fixed, because the button labels it sets have to match
            // the switch in the click handlers below.
            initButtonShow(holder, order, orderState, personStatus);
            holder.tv_goods_num.setText(mContext.getResources().getString(R.string.text_goods_num, Arith.getTotalNum(order.getGoods_list())));
            holder.tv_order_total_price.setText(PriceUtils.parsePriceSign(order.getTotal_amount()));
            holder.tv_order_freight.setText(mContext.getResources().getString(R.string.text_order_freight, PriceUtils.parsePriceSign(order.getDelivery_fee())));
            // Button one is only made visible for a buyer in state 30 (extend receipt), so its
            // handler does not check the state.
            holder.btn_order_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderListener.buyerExtended(order.getOrder_id());
                }
            });
            // Button two is shown only to buyers, in states 10, 20, 30 and 40. Its meaning follows
            // orderState: cancel in 10, after-sales request in 20, 30 and 40.
            holder.btn_order_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (orderState) {
                        case 10://等待付款
                            // Order type 6 first shows a warning that cancelling counts as a
                            // breach. The cancel callback runs only from the positive button,
                            // while the negative button just dismisses.
                            if (order.getOrder_type() == 6) {
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                                builder.setTitle("温馨提示", 18);
                                builder.setMessage("取消订单，将自动视为违约，承担违约责任。", 16);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onOrderListener.cancelOrder(order.getOrder_id(), personStatus);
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
                                onOrderListener.cancelOrder(order.getOrder_id(), personStatus);
                            }
                            break;
                        case 20://等待发货
                            if (personStatus == 1) {
                                jumpApplyForRefund(order);
                            } else if (personStatus == 2) {
                                onOrderListener.cancelOrder(order.getOrder_id(), personStatus);
                            }
                            break;
                        case 30://等待收货
                        case 40://交易完成
                            jumpApplyForRefund(order);
                            break;
                        default:
                            break;
                    }
                }
            });
            // holder is reassigned above, so it is not effectively final. Java requires a final
            // copy before the anonymous listener can capture it.
            final ViewHolder finalHolder = holder;
            holder.btn_order_three.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same condition as the top branch of initButtonShow, where this button is
                    // labelled "invite friends". Returning early keeps the state switch from
                    // running a second, mismatched action.
                    if (order.getTourdiy_group() != null && orderState != 10 && order.getTourdiy_group().getStatus() == 0 && personStatus == 1) {
                        inviteFriendGroup(order, order.getTourdiy_group(), finalHolder);
                        return;
                    }
                    switch (orderState) {
                        // State 0 (closed) always deletes, for either role.
                        case 0://交易关闭
                            onOrderListener.deleteOrder(order.getOrder_id(), personStatus);
                            break;
                        case 10://等待付款
                            if (personStatus == 1) {
                                // For order type 3, or an order with a platform coupon, payment
                                // from the list is refused with a notice. Its OK button has an
                                // empty handler, so nothing else happens.
                                if (order.getOrder_type() == 3 || order.getHas_platform_coupon() == 1) {
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                                    builder.setMessage("平台优惠券订单，不能在此进行支付，请取消后重新下单支付", 14);
                                    builder.setTitle("温馨提示", 18);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.create();
                                } else {
                                    // Every extra comes from the order. pay_type 707 and from 2
                                    // are fixed values passed on to SelectPayWayActivity, and
                                    // total_amount is sent as both the pay price and the shown
                                    // money.
                                    Intent intent = new Intent(mContext, SelectPayWayActivity.class);
                                    intent.putExtra("pay_price", order.getTotal_amount());
                                    intent.putExtra("pay_type", 707);
                                    intent.putExtra("pay_sn", order.getOrder_sn());
                                    intent.putExtra("out_sn", order.getOut_sn());
                                    intent.putExtra("tourdiy_group_id", order.getTourdiy_group_id());//拼团订单
                                    intent.putExtra("reduce_type", order.getReduce_type());
                                    intent.putExtra("reduce_amount", order.getReduce_amount());
                                    intent.putExtra("show_money", order.getTotal_amount());
                                    intent.putExtra("store_id", order.getStore_id());
                                    intent.putExtra("from", 2);
                                    intent.putExtra("pay_tip_txt", order.getPay_tip_txt());
                                    mContext.startActivity(intent);
                                }

                            } else if (personStatus == 2) {
                                // Sellers get the same block for type-3 or platform-coupon orders,
                                // but here it prevents price editing.
                                if (order.getOrder_type() == 3 || order.getHas_platform_coupon() == 1) {
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                                    builder.setMessage("平台优惠券订单，无法进行价格修改操作", 14);
                                    builder.setTitle("温馨提示", 18);
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.create();
                                } else {
                                    // The price editor receives total_price rather than
                                    // total_amount, together with the delivery fee, so the goods
                                    // price and freight arrive as separate values.
                                    Intent intent = new Intent(mContext, ActivityEditPrice.class);
                                    intent.putExtra("order_id", order.getOrder_id());
                                    intent.putExtra("order_price", order.getTotal_price());
                                    intent.putExtra("order_freight", order.getDelivery_fee());
                                    mContext.startActivity(intent);
                                }

                            }
                            break;
                        // State 11 waits for the seller to confirm a payment. The buyer can phone
                        // the store, and the seller confirms receipt of the money by order_sn, not
                        // order_id.
                        case 11:
                            if (personStatus == 1) {
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
                                builder.setMessage("确认要给卖家拨打电话吗？", 16);
                                builder.setTitle(null, 0);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Intent.ACTION_CALL dials straight away instead of
                                        // opening the dialer. Android only allows it when the app
                                        // holds the CALL_PHONE permission.
                                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getStore_info().getTel()));
                                        mContext.startActivity(callIntent);
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                            } else if (personStatus == 2) {
                                onOrderListener.confirmMoney(order.getOrder_sn());
                            }
                            break;
                        case 20://等待发货
                            if (personStatus == 1) {
                                if (order.getTourdiy_group() != null && order.getTourdiy_group().getStatus() == 0) {
                                    inviteFriendGroup(order, order.getTourdiy_group(), finalHolder);
                                } else {
                                    onOrderListener.remindSendCommodity(order.getOrder_id());
                                }
                            } else if (personStatus == 2) {
                                // A seller cannot ship while the group is still forming (status
                                // 0), so a toast is shown instead of opening the shipping screen.
                                if (order.getTourdiy_group() != null && order.getTourdiy_group().getStatus() == 0) {
                                    ToastUtils.showToastWithImg(mContext, "拼团还未成功！", 20);
                                } else {
                                    Intent intent = new Intent(mContext, ActivityWaitShippingGoods.class);
                                    intent.putExtra("order_id", order.getOrder_id());
                                    mContext.startActivity(intent);
                                }

                            }
                            break;
                        case 30://等待收货
                            if (personStatus == 1) {
                                // State 30 on button three: the buyer confirms receipt, and the
                                // seller sends a receipt reminder.
                                onOrderListener.makesureReceiveCommodity(order.getOrder_id());
                            } else if (personStatus == 2) {
                                onOrderListener.remindReceiveCommodity(order.getOrder_id());
                            }

                            break;
                        case 40://交易完成
                            // Once the order is evaluated (evaluate_status 1), button three reads
                            // "delete order" for both roles, matching the label initButtonShow set
                            // from the same flag.
                            if (order.getEvaluate_status() == 1) {//删除订单
                                onOrderListener.deleteOrder(order.getOrder_id(), personStatus);
                            } else {
                                if (personStatus == 1) {
                                    Intent intent = new Intent(mContext, ActivityGoodEvaluatePublish.class);
                                    // The evaluation screen takes the order id as an int, parsed
                                    // with UnitSociax.stringParseInt, while the other screens get
                                    // the string id.
                                    intent.putExtra("order_id", UnitSociax.stringParseInt(order.getOrder_id()));
                                    mContext.startActivity(intent);
                                } else {
                                    onOrderListener.remindBuyerEvaluate(order.getOrder_id());
                                }

                            }
                            break;
                        case 50://售后进行中
                            // State 50 comes from return_status 1 and always opens the refund
                            // detail for the order, whatever the role.
                            Intent intent = new Intent(mContext, ActivityRefundDetail.class);
                            intent.putExtra("order_id", order.getOrder_id());
                            mContext.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOrderListener != null) {
                        // Passes the adapter position captured at bind time, so the receiver maps
                        // it back to the item itself.
                        onOrderListener.onItemClick(position);
                    }
                }
            });
            // Taps inside the nested goods list are forwarded as a click on the whole order row.
            // The goods item position is ignored.
            holder.lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long id) {
                    if (onOrderListener != null) {
                        onOrderListener.onItemClick(position);
                    }
                }
            });
        }
        return view;
    }


    /**
     * Sets the status text and the visibility and labels of all three buttons for one row. Every
     * named state sets all three buttons explicitly, so a recycled row never keeps buttons from
     * its previous order.
     */
    private void initButtonShow(ViewHolder holder, OrderBean order, int orderState, int personStatus) {
        // A buyer's unfinished group purchase (group status 0) replaces the normal buttons in
        // every state except 10 (awaiting payment). Only the label changes here. The click on
        // button three checks the same condition and opens the share sheet.
        if (order.getTourdiy_group() != null && orderState != 10 && order.getTourdiy_group().getStatus() == 0 && personStatus == 1) {
            //拼团，且拼团状态是拼团中
            holder.btn_order_one.setVisibility(View.GONE);
            holder.btn_order_two.setVisibility(View.GONE);
            holder.btn_order_three.setVisibility(View.VISIBLE);
            holder.btn_order_three.setText("邀请好友拼团");
            holder.tv_youjiang.setVisibility(View.GONE);
            // Remaining slots are member_num minus member_num_real. Example: a 5-person group with
            // 3 joined shows "待分享，差2人" (2 more needed).
            holder.tv_order_status.setText("待分享，差" + (order.getTourdiy_group().getMember_num() - order.getTourdiy_group().getMember_num_real()) + "人");
        } else {
            holder.tv_youjiang.setVisibility(View.GONE);
            // Shared "delete order" label, used in state 40 once the order has been evaluated.
            String comment = "删除订单";
            switch (orderState) {
                case 0:
                    //1.交易状态 订单状态：   交易关闭
                    //2.操作按钮：   删除订单
                    setOrderStatus(holder, order, orderState, "交易关闭");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.GONE);
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    holder.btn_order_three.setText("删除订单");
                    break;
                case 10:
                    //1.交易状态 订单状态：   等待付款
                    setOrderStatus(holder, order, orderState, "等待付款");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    // Awaiting payment: the buyer gets cancel plus pay now, and the seller gets
                    // only edit price on button three.
                    if (personStatus == 1) {
                        holder.btn_order_two.setVisibility(View.VISIBLE);
                        holder.btn_order_two.setText("取消订单");
                        holder.btn_order_three.setText("立即付款");
                    } else if (personStatus == 2) {
                        holder.btn_order_two.setVisibility(View.GONE);
                        holder.btn_order_three.setText("修改价格");
                    }
                    break;
                case 11:
                    //2.操作按钮 卖家联系：   联系卖家
                    setOrderStatus(holder, order, orderState, "等待确认收款");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.GONE);
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    // In state 11 only button three shows: "contact seller" for the buyer and
                    // "confirm payment" for the seller.
                    if (personStatus == 1) {
                        holder.btn_order_three.setText("联系卖家");
                    } else if (personStatus == 2) {
                        holder.btn_order_three.setText("确认收款");
                    }

                    break;
                case 20:
                    //1.交易状态 订单状态：   等待发货
                    setOrderStatus(holder, order, orderState, "等待发货");
                    holder.btn_order_one.setVisibility(View.GONE);
                    //2.操作按钮：   申请售后   提醒发货
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    // Awaiting shipment: the buyer gets after-sales plus remind shipment, and the
                    // seller gets ship now.
                    if (personStatus == 1) {
                        holder.btn_order_two.setVisibility(View.VISIBLE);
                        holder.btn_order_two.setText("申请售后");
                        holder.btn_order_three.setText("提醒发货");
                    } else if (personStatus == 2) {

                        holder.btn_order_two.setVisibility(View.GONE);
                        holder.btn_order_three.setText("立即发货");
                    }
                    break;
                case 30:
                    //1.交易状态 订单状态：   等待收货
                    setOrderStatus(holder, order, orderState, "等待确认收货");
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    // Awaiting receipt is the only state that shows button one (extend receipt),
                    // and only to buyers.
                    if (personStatus == 1) {
                        holder.btn_order_one.setVisibility(View.VISIBLE);
                        holder.btn_order_two.setVisibility(View.VISIBLE);
                        //2.操作按钮：   延长收货   申请售后  确认收货
                        holder.btn_order_one.setText("延长收货");
                        holder.btn_order_two.setText("申请售后");
                        holder.btn_order_three.setText("确认收货");
                    } else if (personStatus == 2) {
                        holder.btn_order_one.setVisibility(View.GONE);
                        holder.btn_order_two.setVisibility(View.GONE);
                        //2.操作按钮 卖家：   提醒收货
                        holder.btn_order_three.setText("提醒收货");
                    }
                    break;
                case 40:
                    setOrderStatus(holder, order, orderState, "交易完成");
                    holder.btn_order_one.setVisibility(View.GONE);
                    //2.操作按钮：    申请售后   评价/提醒评价/删除订单
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    if (personStatus == 1) {
                        // An unevaluated order shows "review with reward" and its reward badge.
                        // After evaluation both switch to delete with no badge.
                        holder.btn_order_three.setText(order.getEvaluate_status() == 1 ? comment : "评价有奖");
                        holder.tv_youjiang.setVisibility(order.getEvaluate_status() == 1 ? View.GONE : View.VISIBLE);
                        // 完成超过15天不显示申请售后
                        long diff = order.getNow_time() - order.getFinished_time();
                        if (diff > 15 * 24 * 3600) {
                            holder.btn_order_two.setVisibility(View.GONE);
                        } else {
                            // Within the window, after-sales is still hidden for auction goods
                            // type 2.
                            holder.btn_order_two.setVisibility(order.getAuction_goods_type() == 2 ? View.GONE : View.VISIBLE);
                            holder.btn_order_two.setText("申请售后");
                        }
                    } else if (personStatus == 2) {
                        holder.btn_order_two.setVisibility(View.GONE);
                        // Sellers never get after-sales. Button three reminds the buyer to
                        // evaluate, or deletes once the order has been evaluated.
                        holder.btn_order_three.setText(order.getEvaluate_status() == 1 ? comment : "提醒评价");
                    }
                    break;
                case 50:
                    // After-sales rows show the same "view progress" action to both roles.
                    setOrderStatus(holder, order, orderState, "售后处理中");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.GONE);
                    holder.btn_order_three.setVisibility(View.VISIBLE);
                    holder.btn_order_three.setText("查看进度");
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Writes the status line, letting group-purchase state replace the per-state label except
     * while awaiting payment (state 10). Group status -1 reads as failed. Status 0 reads as
     * waiting for sellers and as the remaining-slot count for buyers. Status 1 uses the per label.
     * Any other group status sets no text here.
     */
    private void setOrderStatus(ViewHolder holder, OrderBean order, int orderState, String per) {
        if (order.getTourdiy_group() != null && orderState != 10) {
            if (order.getTourdiy_group().getStatus() == -1) {
                holder.tv_order_status.setText("拼团失败");
            } else if (order.getTourdiy_group().getStatus() == 0) {
                if (personStatus == 2) {
                    holder.tv_order_status.setText("等待拼团");
                } else {
                    holder.tv_order_status.setText("待分享，差" + (order.getTourdiy_group().getMember_num() - order.getTourdiy_group().getMember_num_real()) + "人");
                }
            } else if (order.getTourdiy_group().getStatus() == 1) {
                holder.tv_order_status.setText(per);
            }
        } else {
            holder.tv_order_status.setText(per);
        }
    }

    /**
     * The refund request is opened with the order's full total_amount as the return amount.
     */
    private void jumpApplyForRefund(OrderBean bean) {
        Intent intent = new Intent(mContext, ActivityApplyRefund.class);
        intent.putExtra("order_id", bean.getOrder_id());
        intent.putExtra("return_amount", bean.getTotal_amount());
        mContext.startActivity(intent);
    }

    /**
     * Builds a share popup that invites others into the buyer's group. The title combines the
     * remaining slot count with the first goods item's price and name, and that item's image is
     * the cover. The link uses the first entry of the site_url array plus the group id. The popup
     * is anchored at button three.
     */
    private void inviteFriendGroup(OrderBean bean, ModelGoodsGroup group, ViewHolder holder) {

        String title = "【仅剩" + (group.getMember_num() - group.getMember_num_real()) + "个名额】" + "，" + "我" + bean.getGoods_list().get(0).getGoods_price() + "元拼了" + "【" + bean.getGoods_list().get(0).getGoods_name() + "】";

        String cover = bean.getGoods_list().get(0).getGoods_image_url();
        String title_url = "http://" + mContext.getResources().getStringArray(com.dordeno.tschat.R.array.site_url)[0] + "/index.php?app=wap&mod=MallTourdiy&act=group&group_id=" + group.getTourdiy_group_id();
        String content = "我在示例商城发现了一件超值的商品，赶快来看看吧！";

        PopupWindowShare share = new PopupWindowShare(mContext,
                title,
                content,
                title_url,
                cover, 71);
        share.showBottom(holder.btn_order_three);
    }

    /**
     * Looks up every view in the row once so later binds avoid findViewById. If a lookup throws,
     * the exception is only printed, and the fields not yet assigned stay null.
     */
    private void initHolder(ViewHolder holder, View view) {
        try {
            holder.tv_order_reduce = (TextView) view.findViewById(R.id.tv_order_reduce);
            holder.tv_order_commprom = (TextView) view.findViewById(R.id.tv_order_commprom);
            holder.tv_is_settlement = (TextView) view.findViewById(R.id.tv_is_settlement);
            holder.tv_order_sn = (TextView) view.findViewById(R.id.tv_order_sn);
            holder.tv_logistics_info = (TextView) view.findViewById(R.id.tv_logistics_info);
            holder.tv_logistics_time = (TextView) view.findViewById(R.id.tv_logistics_time);
            holder.lv_order_goods = (ListView) view.findViewById(R.id.lv_order_goods);
            holder.tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
            holder.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
            holder.tv_order_total_price = (TextView) view.findViewById(R.id.tv_order_total_price);
            holder.tv_order_freight = (TextView) view.findViewById(R.id.tv_order_freight);
            holder.btn_order_one = (Button) view.findViewById(R.id.btn_order_one);
            holder.btn_order_two = (Button) view.findViewById(R.id.btn_order_two);
            holder.btn_order_three = (Button) view.findViewById(R.id.btn_order_three);
            holder.rl_logistics_info = (RelativeLayout) view.findViewById(R.id.rl_logistics_info);
            holder.tv_youjiang = (TextView) view.findViewById(R.id.tv_youjiang);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-row cache of views, stored on the row view under R.id.tag_viewholder.
     */
    private class ViewHolder {
        TextView tv_order_reduce, tv_order_commprom, tv_is_settlement, tv_order_sn, tv_logistics_info, tv_logistics_time,
                tv_order_status, tv_goods_num, tv_order_total_price, tv_order_freight, tv_youjiang;
        ListView lv_order_goods;
        Button btn_order_one, btn_order_two, btn_order_three;
        RelativeLayout rl_logistics_info;
    }

    /**
     * Returns 0 when there is no last item. Otherwise it returns the last item's order id parsed
     * with UnitSociax.stringParseInt.
     */
    @Override
    public int getMaxId() {
        if (getLast() == null) {
            return 0;
        }
        return UnitSociax.stringParseInt(getLast().getOrder_id());
    }

    /**
     * Actions the row delegates to its host. Every status argument uses the same 1 = buyer, 2 =
     * seller code as personStatus.
     */
    public interface OnOrderListListener {
        /**
         * Called for taps on the row itself and on any goods item inside it.
         */
        void onItemClick(int position);

        //卖家：确认对方已经打款
        void confirmMoney(String order_sn);

        /**
         * Sent by a buyer from button three in state 20 when no group is still forming.
         */
        void remindSendCommodity(String order_id);

        /**
         * Sent by a seller from button three in state 30.
         */
        void remindReceiveCommodity(String order_id);

        /**
         * Sent by a seller from button three in state 40 before the buyer has evaluated.
         */
        void remindBuyerEvaluate(String order_id);

        //status   :1是买家，2是卖家
        void cancelOrder(String order_id, int status);

        /**
         * Sent from button one, which is only visible to buyers in state 30.
         */
        void buyerExtended(String order_id);

        /**
         * Sent by a buyer from button three in state 30.
         */
        void makesureReceiveCommodity(String order_id);

        /**
         * Sent from button three in state 0, or in state 40 once the order has been evaluated.
         */
        void deleteOrder(String order_id, int status);
    }
}
