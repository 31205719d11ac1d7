/*
 * Binds one shopping-cart goods row: quantity buttons, checkbox, image, price and coupon price,
 * plus a status-dependent promotion area. Clicks on the row's child views are registered here, and
 * the hosting adapter handles them. Rows in a seckill activity call start(), which creates at most
 * one timer per adapter; each tick calls notifyDataSetChanged, so convert runs again and
 * recomputes the remaining time from the current clock. Call cancelCountDownTimers when the list
 * goes away so the ticks stop.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterShoppingCartChildNew extends BaseMyQuickAdapter<GoodsListBean, BaseViewHolder> {

    /**
     * Shared by every row of this adapter; null while no timer is running.
     */
    private CountDownTimer countDownTimer;

    public AdapterShoppingCartChildNew(Context context, List<GoodsListBean> list) {
        super(context, R.layout.item_shopping_cart_child_new, list, R.drawable.img_no_shoppingcart, "购物车竟然是空的~", "", false);
    }

    public AdapterShoppingCartChildNew(Context context, List<GoodsListBean> list, boolean EmptyStatus) {
        super(context, R.layout.item_shopping_cart_child_new, list, EmptyStatus);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        // These child ids are reported through the item-child click listener that the parent
        // adapter installs.
        helper.addOnClickListener(R.id.iv_child_checkbox);
        helper.addOnClickListener(R.id.iv_minus);
        helper.addOnClickListener(R.id.iv_plus);
        helper.addOnClickListener(R.id.ll_goods_info);
        helper.addOnClickListener(R.id.iv_img);
        helper.addOnClickListener(R.id.tv_goto_pintuan);
        helper.addOnClickListener(R.id.ll_goods_guige);
        // In BaseQuickAdapter, setGone(id, true) shows the view and false removes it from layout,
        // so the purchase-limit tag appears only for status 2.
        helper.setGone(R.id.tv_xiangou, item.getStatus() == 2);//限购
        if(item.getStorage() < item.getGoods_num()){
            helper.setTextColor(R.id.tv_price_left, mContext.getResources().getColor(R.color.color_FF5151));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.color_FF5151));
        }
        helper.setVisible(R.id.tv_baoyou, item.getIs_full_package() == 1);
        // With a quantity of 1 the minus icon is grey; with 2 or more it is black.
        helper.setImageResource(R.id.iv_minus, 1 < item.getGoods_num() ? R.drawable.ic_minus_black : R.drawable.ic_minus_gray);//数量不大于1的时候不能减
        // For example, 5 in the cart against storage 5 gives the grey plus; 4 against 5 gives
        // black.
        helper.setImageResource(R.id.iv_plus, item.getGoods_num() < item.getStorage() ? R.drawable.ic_add_black : R.drawable.ic_add_grayy);//达到库存的时候不能加
        helper.setText(R.id.tv_price, item.getCart_goods_price_format());
        helper.setText(R.id.tv_buy_num, item.getGoods_num() + "");
        helper.setText(R.id.tv_good_name, item.getGoods_name());
        FrescoUtils.getInstance().setImageUri(helper.getView(R.id.iv_img), item.getGoods_image_url(), R.drawable.default_yulin);
        helper.setImageResource(R.id.iv_child_checkbox, item.getIs_checked() == 1 ? R.drawable.ic_selected_blue : R.drawable.ic_unselected_white);
        helper.setText(R.id.tv_tags, item.getGoods_tag());
        helper.setText(R.id.tv_coupon_after_price, "预估到手价：¥" + item.getCoupon_after_price_format());//优惠券后价格
        // The coupon price line is laid out only when its total is above zero; otherwise it takes
        // no space.
        helper.setGone(R.id.tv_coupon_after_price, item.getCoupon_after_price_total() > 0f);
        helper.setVisible(R.id.ll_goods_guige, !NullUtil.isStringEmpty(item.getGoods_tag()));

        // The VIP badge needs both the user flag and the goods flag to be 1.
        helper.setGone(R.id.iv_vip, item.getIs_vip_user() == 1 && item.getIs_vip() == 1);//VIP商品用户会员标iv_vip

        helper.setTextColor(R.id.tv_good_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        helper.setTextColor(R.id.tv_tags, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
        helper.setTextColor(R.id.tv_buy_num, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        FontUtil.setFont(mContext, helper.getView(R.id.tv_price));
        FontUtil.setFont(mContext, helper.getView(R.id.tv_coupon_after_price));
        FontUtil.setFont(mContext, helper.getView(R.id.tv_tuangou_title));//拼团价

        if (item.getStatus() == 0) {//商品状态 0正常 1已经失效
            helper.setGone(R.id.tv_wuxiao, false);
            if (item.getIs_vip_user() == 1 && item.getIs_vip() == 1) {
                helper.setTextColor(R.id.tv_price_left, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            }else {
                helper.setGone(R.id.ll_tuangou, item.getGroup_buy_data() != null);//拼团
                helper.setGone(R.id.ll_miaosha, item.getActivity_data() != null);//秒杀
                helper.setGone(R.id.tv_zhekou, item.getDiscount() != null);//折扣
                if (item.getActivity_data() != null) {
                    // Called on every bind of a seckill row, but only the first call creates a
                    // timer.
                    start();
                    if (item.getActivity_data().getState() == 0) {//0活动未开始 1活动正在进行中 99 活动已经结束
                        // The start time is multiplied by 1000 before the current milliseconds are
                        // subtracted. For example, a start 100 units ahead gives 100000, which is
                        // positive, so the "not started" countdown is shown.
                        long miaosha_time = item.getActivity_data().getLive_starttime() * 1000L - System.currentTimeMillis();
                        if (miaosha_time > 0) {
                            helper.setText(R.id.tv_miaosha_timer, "秒杀");
                            String miaosha_time_str[] = TimeHelper.formatSecKillTimeByDays(miaosha_time);
                            helper.setText(R.id.tv_timer, "距活动开始还剩 " + miaosha_time_str[0] + ":" + miaosha_time_str[1] + ":" + miaosha_time_str[2] + ":" + miaosha_time_str[3]);
                        } else {
                            // Changing the state on the bean makes the next tick's rebind take the
                            // state-1 branch, so the text switches to the ending countdown without
                            // a reload.
                            item.getActivity_data().setState(1);
                            helper.setText(R.id.tv_timer, "距活动开始还剩 00:00:00:00");
                        }
                    } else if (item.getActivity_data().getState() == 1) {
                        long miaosha_time = item.getActivity_data().getLive_endtime() * 1000L - System.currentTimeMillis();
                        if (miaosha_time > 0) {
                            helper.setText(R.id.tv_miaosha_timer, "抢购中");
                            String miaosha_time_str[] = TimeHelper.formatSecKillTimeByDays(miaosha_time);
                            helper.setText(R.id.tv_timer, "距活动结束还剩 " + miaosha_time_str[0] + ":" + miaosha_time_str[1] + ":" + miaosha_time_str[2] + ":" + miaosha_time_str[3]);
                        } else {
                            // After state 99, neither timer branch matches, so later binds leave
                            // the timer text unchanged.
                            item.getActivity_data().setState(99);
                            helper.setText(R.id.tv_timer, "距活动结束还剩 00:00:00:00");
                        }
                    }
                } else if (item.getDiscount() != null) {
                    // The discount label is taken from the activity extension data, not from the
                    // discount object tested above.
                    helper.setText(R.id.tv_zhekou, item.getActivity_ext_format().getDesc());
                    helper.setTextColor(R.id.tv_price_left, mContext.getResources().getColor(R.color.color_FF5151));
                    helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(R.color.color_FF5151));
                } else if (item.getGroup_buy_data() != null) {
                    helper.setText(R.id.tv_tuangou_title, "拼团价：¥" + item.getActivity_price_format());
                }
            }
        } else if (item.getStatus() == 1) {
            // Invalid goods show the invalid tag, hide the coupon price, grey out all text, and
            // force both quantity icons grey, overriding the choices made above.
            helper.setGone(R.id.tv_wuxiao, true);
            helper.setGone(R.id.tv_coupon_after_price, false);
            helper.setTextColor(R.id.tv_price_left, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
            helper.setTextColor(R.id.tv_good_name, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
            helper.setTextColor(R.id.tv_tags, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
            helper.setTextColor(R.id.tv_price, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
            helper.setTextColor(R.id.tv_buy_num, mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
            helper.setImageResource(R.id.iv_minus, R.drawable.ic_minus_gray);
            helper.setImageResource(R.id.iv_plus, R.drawable.ic_add_grayy);
        } else if (item.getStatus() == 2) {
            // Status 2 only hides the invalid tag; the limit tag was already shown above.
            helper.setGone(R.id.tv_wuxiao, false);
        }
        // This runs last, so the coupon rule sets the final price color for every status except
        // invalid goods, which stay grey: dark when a coupon price exists, red otherwise.
        helper.setTextColor(R.id.tv_price, item.getStatus() == 1 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc) : item.getCoupon_after_price_total() > 0f ? mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333) : mContext.getResources().getColor(R.color.color_FF5151));
        helper.setTextColor(R.id.tv_price_left, item.getStatus() == 1 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc) : item.getCoupon_after_price_total() > 0f ? mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333) : mContext.getResources().getColor(R.color.color_FF5151));
    }

    /**
     * Does nothing when no timer was ever started. The field is cleared after cancel, so a later
     * start() creates a new timer.
     */
    public void cancelCountDownTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Only the first call creates the timer; later calls do nothing until it is cancelled or
     * finishes.
     */
    public void start() {
        if (countDownTimer == null) {
            // Because the callbacks call notifyDataSetChanged, every row of this adapter rebinds
            // on each tick, not just the seckill rows.
            countDownTimer = new CountDownTimer(86400 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtil.d("CountDownTimer", millisUntilFinished);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish(String timerId) {
                    // Clearing the field lets a later start() build a fresh timer.
                    cancelCountDownTimers();
                }
            }.start();
        }
    }
}
