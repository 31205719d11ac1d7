/*
 * Renders the user's order list for either the buyer side or the seller side, and turns taps into
 * next-step actions. The constructor maps the adapter type to a buyer or seller role. getRealView
 * uses that role, with each order's state and lock flag, to fill a recycled row. initButtonShow
 * picks the status text, the icon and the labels of the two action buttons. Click listeners on
 * those same buttons either start a screen directly or hand the work to the OnOrderListener
 * supplied by the caller. The labels in initButtonShow and the dispatch in both click handlers
 * switch on the same state values, so a change in one must be mirrored in the other.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.bean.ModelCommodityInChat;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.android.commodity.order.ActivityEvaluationDetail;
import com.dordeno.yulin.t4.android.commodity.order.ActivityOrderDetail;
import com.dordeno.yulin.t4.android.commodity.order.ActivityPriceModify;
import com.dordeno.yulin.t4.android.commodity.order.EvaluateDealActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails;
import com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity;
import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 个人中心 订单列表适配器
 *
 */
public class AdapterOrderList extends ListBaseAdapter<ModelOrder> {

    /**
     * Tags the constructor's adapterType argument. It is retained only in source, so it has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterType {
    }

    /**
     * Adapter types passed to the constructor; each one is turned into a role in personStatus.
     */
    public static final int TYPE_BUYED = 0;// 已买到的
    public static final int TYPE_SELLED = 1;// 已卖出的

    /**
     * Role values kept in personStatus. The same value is passed to OnOrderListener.closeOrder as
     * its status argument.
     */
    public static final int ORDER_BUYER = 1;
    public static final int ORDER_SELLER = 2;

    /**
     * Values of getOrder_state. State 6 is handled only by the second button's click.
     * initButtonShow shows it like a locked order in refund: status text and a refund details
     * button.
     */
    public static final int ORDER_STATUS_CLOSE = 0;       // 已关闭  0
    /**
     * These values are compared with getOrder_state() in initButtonShow and in both click
     * handlers. For a state not listed here, the row keeps the status text, icon and button labels
     * of whatever order the recycled view showed before.
     */
    public static final int ORDER_STATUS_ONE = 10;        // 待付款  10
    public static final int ORDER_STATUS_REFUND = 6;        //退款中    6
    public static final int ORDER_STATUS_TWO = 20;        // 待发货  20
    public static final int ORDER_STATUS_THREE = 30;      // 待收货  30
    public static final int ORDER_STATUS_FOUR = 40;       // 待评价  40
    public static final int ORDER_STATUS_FIVE = 50;       // 交易成功    50

    private int adapterType;
    /**
     * Set once for the whole adapter, not per order. It only switches the buyer's first-button
     * label between appeal and refund in states 20 and 30. The contact click reads each order's
     * own getIs_auction instead.
     */
    private int is_auction;// 1 为拍卖订单
    /**
     * Role for the whole list, either ORDER_BUYER or ORDER_SELLER. It stays 0 if adapterType is
     * neither type, and then every role-dependent label and click branch is skipped.
     */
    private int personStatus;




    /**
     * Precondition: onOrderListener must be non-null for the action buttons. Only the row-tap
     * handler checks it for null before calling it.
     */
    public AdapterOrderList(Context mContext, @AdapterType int adapterType, int is_auction, OnOrderListener onOrderListener) {
        super(mContext);
        this.adapterType = adapterType;
        this.is_auction = is_auction;
        this.onOrderListener = onOrderListener;
        if (adapterType == TYPE_BUYED) {
            this.personStatus = ORDER_BUYER;// 身份为买家
        } else if (adapterType == TYPE_SELLED) {
            this.personStatus = ORDER_SELLER;// 身份为卖家
        }
    }

    /**
     * Builds or reuses the row for position, then rebinds its data and sets every listener again.
     * This is needed because a recycled view still carries the listeners and labels of the order
     * it last showed.
     */
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ModelOrder order = getItem(position);
        // The order's numeric id as text, for example 1234 becomes "1234". This is the form passed
        // to every listener call and intent below.
        final String order_id = order.getOrder_id() + "";

        // A view counts as reusable only if it carries a ViewHolder under the tag_viewholder key.
        // Otherwise the row layout is inflated, and its child views are looked up once and cached
        // in a new holder.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_order, null);
            holder = new ViewHolder();
            holder.tv_commodity_description = (TextView) convertView.findViewById(R.id.tv_commodity_description);
            holder.tv_commodity_price = (TextView) convertView.findViewById(R.id.tv_commodity_price);
            holder.tv_commodity_count = (TextView) convertView.findViewById(R.id.tv_commodity_count);
            holder.tv_commodity_sumprice = (TextView) convertView.findViewById(R.id.tv_commodity_sumprice);
            holder.tv_contact = (TextView) convertView.findViewById(R.id.tv_contact);
            holder.iv_commodity = (SimpleDraweeView) convertView.findViewById(R.id.iv_commodity);
            holder.tv_order_next_status = (TextView) convertView.findViewById(R.id.tv_order_next_status);
            holder.iv_order_status = (ImageView) convertView.findViewById(R.id.iv_order_status);
            holder.ll_order_contact = (LinearLayout) convertView.findViewById(R.id.ll_order_contact);
            holder.btn_order_one = (Button) convertView.findViewById(R.id.btn_order_one);
            holder.btn_order_two = (Button) convertView.findViewById(R.id.btn_order_two);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        }

        // A row tap reports only the position; the listener must resolve which order that is.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderListener != null) {
                    onOrderListener.onItemClick(position);
                }
            }
        });

        if (order != null) {
            GoodsBean goodsBean = order.getGoods_info();
            // default_yulin is passed as the default image for the cover.
            FrescoUtils.getInstance().setImageUri(holder.iv_commodity, goodsBean.getCover(),R.drawable.default_yulin);
            holder.tv_commodity_description.setText(goodsBean.getContent());
            // The unit price comes from the goods record, while the total below comes from the
            // order itself.
            holder.tv_commodity_price.setText(PriceUtils.parsePriceSign(order.getGoods_info().getPrice()));
            holder.tv_commodity_count.setText("×" + order.getGoods_num());
            // The total shown is order price plus freight, summed by Arith.add from their string
            // forms; for example, 99.5 and 10 give 109.5 before the price sign is added. The same
            // sum is used as the refund amount and the payment amount.
            holder.tv_commodity_sumprice.setText(PriceUtils.parsePriceSign(Arith.add("" + order.getOrder_price(), "" + order.getOrder_freight())));
            // The label names the other party: a buyer contacts the seller and a seller contacts
            // the buyer.
            if (personStatus == ORDER_BUYER) {
                holder.tv_contact.setText("联系卖家");
            } else if (personStatus == ORDER_SELLER) {
                holder.tv_contact.setText("联系买家");
            }

            // Opens a one-to-one chat with the other party's uid and name. Nothing happens if that
            // party's info is null.
            holder.ll_order_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personStatus == ORDER_BUYER) {// 身份为买家
                        UserInfoBean userInfoBean = order.getSeller_info();
                        if (userInfoBean != null) {
                            // Both branches make the same call, so auction orders and regular
                            // orders open the same chat.
                            if (order.getIs_auction() == 1){//拍卖商品
                                UnitSociax.chatToIMC2C((Activity) mContext, userInfoBean.getUid(), userInfoBean.getUname());
                            } else {//普通商品
                                UnitSociax.chatToIMC2C((Activity) mContext, userInfoBean.getUid(), userInfoBean.getUname());
                            }
                        }
                    } else if (personStatus == ORDER_SELLER) {// 身份为卖家
                        UserInfoBean userInfoBean = order.getBuyer_info();
                        GoodsBean goods_info = order.getGoods_info();
                        ModelCommodityInChat modelCommodityInChat = null;
                        if (goods_info != null){
                            modelCommodityInChat = new ModelCommodityInChat(goods_info.getGoods_id(),goods_info.getContent(),goods_info.getPrice(),goods_info.getCover());
                        }
                        if (userInfoBean != null) {
                            if (order.getIs_auction() == 1){//拍卖商品
                                UnitSociax.chatToIMC2C((Activity) mContext, userInfoBean.getUid(), userInfoBean.getUname());
                            } else {//普通商品
                                UnitSociax.chatToIMC2C((Activity) mContext, userInfoBean.getUid(), userInfoBean.getUname());
                            }
                        }
                    }
                }
            });

            // The state is read once and captured by both click handlers, so each handler acts on
            // the state the row was bound with.
            final int orderState = order.getOrder_state();
            // Labels and visibility are set here so that each visible button's text matches the
            // case its click handler takes for the same state.
            initButtonShow(holder, order, orderState, personStatus);
            // First button: cancel in state 10 for either role, refund or cancel in state 20,
            // refund or logistics change in state 30. States 0, 40, 50 and 6 do nothing here, and
            // initButtonShow hides this button for those states and for locked orders.
            holder.btn_order_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (orderState) {
                        case ORDER_STATUS_CLOSE:// 关闭订单

                            break;
                        case ORDER_STATUS_ONE:// 取消交易
                            // The role is passed along so the listener can tell a buyer's cancel
                            // from a seller's.
                            onOrderListener.closeOrder(order_id, personStatus);
                            break;
                        case ORDER_STATUS_TWO:// 申请退款
                            if (personStatus == ORDER_BUYER) {// 买家身份操作
                                // The buyer's refund amount is price plus freight. The state
                                // passed in decides whether a return is requested as well.
                                applyForRefund(order_id,Arith.add(""+order.getOrder_price(),""+order.getOrder_freight()),orderState);
                            } else if (personStatus == ORDER_SELLER) {// 卖家身份操作
                                // In state 20 the seller gets the same cancel call as in state 10,
                                // matching the 取消交易 label.
                                onOrderListener.closeOrder(order_id, personStatus);
                            }
                            break;
                        case ORDER_STATUS_THREE:// 申请退款/修改物流
                            if (personStatus == ORDER_BUYER) {// 买家身份操作
                                applyForRefund(order_id,Arith.add(""+order.getOrder_price(),""+order.getOrder_freight()),orderState);
                            } else if (personStatus == ORDER_SELLER) {// 卖家身份操作
                                // Tag 606 marks a logistics change. Tag 605 is used instead by the
                                // second button when the seller ships in state 20.
                                onOrderListener.setLogistic(order_id, order, 606);
                            }
                            break;
                        case ORDER_STATUS_FOUR:

                            break;
                        case ORDER_STATUS_FIVE:

                            break;
                    }
                }
            });

            // Second button: a locked order always opens refund details, whatever its state,
            // matching the 退款详情 label that initButtonShow gives it. Otherwise the action follows
            // the state and the role.
            holder.btn_order_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order.getIs_lock() == 1){//锁定交易
                        Intent intent1 = new Intent(mContext, ActivityRefundDetails.class);
                        intent1.putExtra("order_id", order_id);
                        mContext.startActivity(intent1);
                    } else {//正常交易
                        switch (orderState) {
                            case ORDER_STATUS_CLOSE:// 已关闭
                                break;
                            case ORDER_STATUS_ONE:// 立即付款
                                if (personStatus == ORDER_BUYER) {
                                    // A buyer's unpaid order with no logistics info opens the
                                    // order detail screen instead of payment. With logistics info
                                    // present, SelectPayWayActivity receives the id, the
                                    // price-plus-freight total, pay type 702 and the pay serial.
                                    if (order.getLogistical_info()==null){//地址为null
                                        Intent intent1 = new Intent(mContext, ActivityOrderDetail.class);
                                        intent1.putExtra("order_id", "" + order.getOrder_id());
                                        mContext.startActivity(intent1);
                                    }else {
                                        Intent intent = new Intent(mContext, SelectPayWayActivity.class);
                                        intent.putExtra("order_id", order_id);
                                        intent.putExtra("pay_price", Arith.add("" + order.getOrder_price(), "" + order.getOrder_freight()));
                                        intent.putExtra("pay_type", 702);
                                        intent.putExtra("pay_sn", "" + order.getPay_sn());
                                        mContext.startActivity(intent);
                                    }
                                } else if (personStatus == ORDER_SELLER) {//修改价格
                                    // The seller's price change passes price and freight as two
                                    // separate extras of their own types, not the summed string.
                                    Intent intent = new Intent(mContext, ActivityPriceModify.class);
                                    intent.putExtra("order_id", order_id);
                                    intent.putExtra("price", order.getOrder_price());
                                    intent.putExtra("freight", order.getOrder_freight());
                                    mContext.startActivity(intent);
                                }
                                break;
                            // State 6 opens refund details even when the lock flag is not 1.
                            case ORDER_STATUS_REFUND:// 退款点击
                                Intent intent1 = new Intent(mContext, ActivityRefundDetails.class);
                                intent1.putExtra("order_id", order_id);
                                mContext.startActivity(intent1);
                                break;
                            case ORDER_STATUS_TWO:// 提醒发货
                                if (personStatus == ORDER_BUYER) {
                                    onOrderListener.remindSendCommodity(order_id);
                                } else if (personStatus == ORDER_SELLER) {// 确认物流
                                    // The seller ships from state 20 with tag 605, as listed on
                                    // setLogistic.
                                    onOrderListener.setLogistic(order_id, order, 605);

                                }
                                break;
                            case ORDER_STATUS_THREE:// 确认收货
                                if (personStatus == ORDER_BUYER) {
                                    onOrderListener.makesureReceiveCommodity(order_id);
                                } else if (personStatus == ORDER_SELLER) {
                                    onOrderListener.remindReceiveCommodity(order_id);
                                }
                                break;
                            case ORDER_STATUS_FOUR:// 评价交易
                                if (personStatus == ORDER_BUYER) {//  买家身份
                                    Intent intent = new Intent(mContext, EvaluateDealActivity.class);
                                    intent.putExtra("order_id", order_id);
                                    // The buyer's evaluation screen is opened with type 1.
                                    intent.putExtra("type", 1);
                                    mContext.startActivity(intent);
                                } else if (personStatus == ORDER_SELLER) {//  卖家身份
                                    onOrderListener.remindEvaluate(order_id);
                                }
                                break;
                            case ORDER_STATUS_FIVE:// 查看评价
                                // In state 50, both roles open the same evaluation view.
                                Intent intent = new Intent(mContext, ActivityEvaluationDetail.class);
                                intent.putExtra("order_id", order_id);
                                mContext.startActivity(intent);
                                break;
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Opens the refund request with the total parsed to a double. is_return is false only in state
     * 20, so the state 30 call from the first button asks for a return as well as a refund.
     * tag_from is always 1 here.
     */
    private void applyForRefund(String order_id,String amount,int orderState){
            Intent intent = new Intent(mContext, ApplyForRefundActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("refund_amount", UnitSociax.stringParseDouble(amount));
            if (orderState == ORDER_STATUS_TWO) {
                intent.putExtra("is_return", false);
            } else {
                intent.putExtra("is_return", true);
            }
        LogUtil.e("yulin","amount:" + amount);
        intent.putExtra("tag_from", 1);
        mContext.startActivity(intent);
    }

    /**
     * Returns the id of the last order held, or 0 when getLast returns null. For example, orders
     * with ids 90, 85 and 80 give 80.
     */
    @Override
    public int getMaxId() {
        if (getLast() == null) {
            return 0;
        }
        return getLast().getOrder_id();
    }

    /**
     * Caches a row's child views so a recycled row skips the lookups. It is stored on the row
     * under tag_viewholder.
     */
    private class ViewHolder {
        SimpleDraweeView iv_commodity;
        LinearLayout ll_order_contact;
        TextView tv_commodity_description, tv_commodity_price, tv_commodity_count,tv_commodity_sumprice,tv_contact;
        TextView tv_order_next_status;
        ImageView iv_order_status;
        Button btn_order_one;
        Button btn_order_two;
    }

    /**
     * Set only in the constructor. It is read by the row tap and by the button actions that do not
     * start a screen themselves.
     */
    private OnOrderListener onOrderListener;

    /**
     * Callbacks for the actions this adapter does not perform itself. Every other button action
     * starts an Activity directly from mContext.
     */
    public interface OnOrderListener {
        void onItemClick(int position);

        void closeOrder(String order_id, int status);// 关闭订单 / 取消交易

        void remindSendCommodity(String order_id);// 提醒发货

        /**
         * tag is 605 when the seller ships from state 20, and 606 when the seller changes
         * logistics in state 30.
         */
        void setLogistic(String order_id, ModelOrder order, int tag);// 设置 / 修改物流

        void makesureReceiveCommodity(String order_id);// 确认收货

        void remindReceiveCommodity(String order_id);// 提醒收货

        void remindEvaluate(String order_id);// 提醒评价
    }

    /**
     * 初始化 按钮显示
     */
    private void initButtonShow(ViewHolder holder, ModelOrder order, int orderState, int status) {

        // A locked order shows 已关闭 in state 0 and 退款中 in any other state, with only the refund
        // details button visible.
        if (order.getIs_lock() == 1){
            if (orderState == 0)
                holder.tv_order_next_status.setText("已关闭");
            else
                holder.tv_order_next_status.setText("退款中");
            holder.iv_order_status.setImageResource(R.drawable.ic_order_finish);
            holder.btn_order_one.setVisibility(View.GONE);
            holder.btn_order_two.setVisibility(View.VISIBLE);
            holder.btn_order_two.setText("退款详情");
            holder.btn_order_two.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder.btn_order_two.setBackgroundResource(R.drawable.round_rectange_stroke_gray_35);
        } else {
            holder.btn_order_two.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_666));
            holder.btn_order_two.setBackgroundResource(R.drawable.round_rectange_stroke_gray_35);
            switch (orderState) {
                case ORDER_STATUS_CLOSE:// 已关闭
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_finish);
                    holder.tv_order_next_status.setText("已关闭");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.GONE);
                    break;
                case ORDER_STATUS_ONE:// 待付款
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_doing);
                    holder.tv_order_next_status.setText("待付款");
                    holder.btn_order_one.setVisibility(View.VISIBLE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    // Only the buyer's pay button gets the blue highlight. The seller's 修改价格 keeps
                    // the gray style reset above.
                    if (status == ORDER_BUYER) {
                        holder.btn_order_one.setText("取消交易");
                        holder.btn_order_two.setText("立即付款");
                        holder.btn_order_two.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                        holder.btn_order_two.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
                    } else if (status == ORDER_SELLER) {
                        holder.btn_order_one.setText("取消交易");
                        holder.btn_order_two.setText("修改价格");
                    }
                    break;
                case ORDER_STATUS_REFUND:// 退款中
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_finish);
                    holder.tv_order_next_status.setText("退款中");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    holder.btn_order_two.setText("退款详情");
                    break;
                case ORDER_STATUS_TWO:// 待发货
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_doing);
                    holder.tv_order_next_status.setText("待发货");
                    holder.btn_order_one.setVisibility(View.VISIBLE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    if (status == ORDER_BUYER) {
                        // Auction buyers see 申 诉 instead of 申请退款. The first button's click still
                        // calls applyForRefund either way.
                        if (is_auction == 1) {
                            holder.btn_order_one.setText("申 诉");
                        } else {
                            holder.btn_order_one.setText("申请退款");
                        }
                        holder.btn_order_two.setText("提醒发货");
                    } else if (status == ORDER_SELLER) {
                        holder.btn_order_one.setText("取消交易");
                        holder.btn_order_two.setText("立即发货");
                    }
                    break;
                case ORDER_STATUS_THREE:// 待收货
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_doing);
                    holder.tv_order_next_status.setText("待收货");
                    holder.btn_order_one.setVisibility(View.VISIBLE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    if (status == ORDER_BUYER) {
                        if (is_auction ==1){
                            holder.btn_order_one.setText("申 诉");
                        } else{
                            holder.btn_order_one.setText("申请退款");
                        }
                        holder.btn_order_two.setText("确认收货");
                    } else if (status == ORDER_SELLER) {
                        // The seller's labels here match the first handler's setLogistic call with
                        // tag 606 and the second handler's remindReceiveCommodity call.
                        holder.btn_order_one.setText("修改物流");
                        holder.btn_order_two.setText("提醒收货");
                    }
                    break;
                case ORDER_STATUS_FOUR:// 待评价
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_doing);
                    holder.tv_order_next_status.setText("待评价");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    // In state 40 only the second button shows: the buyer opens the evaluation
                    // screen and the seller sends a reminder through the listener.
                    if (status == ORDER_BUYER) {
                        holder.btn_order_two.setText("立即评价");
                    } else if (status == ORDER_SELLER) {
                        holder.btn_order_two.setText("提醒评价");
                    }
                    break;
                case ORDER_STATUS_FIVE:// 交易成功
                    holder.iv_order_status.setImageResource(R.drawable.ic_order_finish);
                    holder.tv_order_next_status.setText("交易成功");
                    holder.btn_order_one.setVisibility(View.GONE);
                    holder.btn_order_two.setVisibility(View.VISIBLE);
                    holder.btn_order_two.setText("查看评价");
                    break;

            }
        }

    }

}
