package com.dordeno.yulin.t4.android.commoditynew;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.model.ModelGroupBuyBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupDetailDialog;
import com.dordeno.yulin.t4.android.live.TCUtils;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.List;

/**
 * Product detail screen that fills the price area for three activity kinds: group buy (拼团),
 * seckill (秒杀) and discount (折扣). It also receives pull-to-refresh, click, presenter and
 * cart-dialog callbacks.
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {

    private TextView tv_activity_tag;
    /**
     * When true, every activity branch below hides the tv_reduce_amount pill and shows the
     * matching "起" label instead.
     */
    private boolean haveTag = false;//活动商品有优惠券，剔除下方的省mmm
    private TextView tv_new_qi;
    private TextView tv_price_yuanjia;
    private TextView tv_group_buy_end;
    /**
     * Filled from getTourdiy().getState(). Only the value 0 selects the countdown-to-start path;
     * any other value counts down to the end.
     */
    private int groupbuy_state = 0;//0开团1进行中
    /**
     * When true, the group-buy and seckill handlers still refresh prices but do not start
     * showCountDownTimer again.
     */
    private boolean isReset;
    private ModelCommodityDetailNew model;
    private TextView tv_new_price;
    private TextView tv_old_price;



    /**
     * Per-row group countdowns, keyed by the hashCode of the TextView each one updates.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();

    private LinearLayout ll_group_container;

    /**
     * 拼团
     *
     * @param tourdiy_data
     */
    private void showGroupBuyList(ModelGroupBuyBean tourdiy_data) {
        // Null data leaves whatever rows are already in the container.
        if (tourdiy_data == null) {
            return;
        }
        List<ModelGoodsGroup> tourdiy_group = tourdiy_data.getTourdiy_group();
        // A null or empty list returns before removeAllViews, so rows from an earlier call stay
        // visible.
        if (tourdiy_group != null && tourdiy_group.size() > 0) {
            // Clearing first keeps a repeat call from stacking new rows under the old ones.
            ll_group_container.removeAllViews();
            // At most two groups are shown, whatever the list size.
            for (int i = 0; i < tourdiy_group.size() && i < 2; i++) {
                View view = View.inflate(this, R.layout.layout_commodity_detail_group_buy_list, null);
                ImageView imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                TextView tvUsername = (TextView) view.findViewById(R.id.tv_group_username);
                TextView tvNumLeft = (TextView) view.findViewById(R.id.tv_num_left);
                TextView tvLeftTime = (TextView) view.findViewById(R.id.tv_left_time);
                TextView tvFightGroup = (TextView) view.findViewById(R.id.tv_fight_group);

                final ModelGoodsGroup item = tourdiy_group.get(i);
                // Only the avatar is null-checked; getSponsor_user() itself must be non-null.
                // Without an avatar the ImageView keeps its layout default.
                if (item.getSponsor_user().getAvatar() != null) {
                    Glide.with(getApplicationContext()).load(item.getSponsor_user().getAvatar().getAvatar_middle()).placeholder(com.dordeno.tschat.R.drawable.default_user).transform(new GlideCircleTransform(getApplicationContext())).into(imageAvatar);
                }
                tvUsername.setText(item.getSponsor_user().getUname() + "");
                // Missing members = member_num - member_num_real. For example, 5 - 3 shows
                // "还差2人拼成" with "2人" in red through Html.fromHtml.
                tvNumLeft.setText(Html.fromHtml("还差" + TCUtils.getRedText((item.getMember_num() - item.getMember_num_real()) + "人") + "拼成"));
                // Both times are in seconds. For example, end 1000 and current 940 leave 60 s,
                // passed on as 60000 ms.
                if (item.getEnd_time() - item.getCurrent_time() > 0) {
                    // The text is set at once so the row is not blank until the first tick. The
                    // 1000L literal makes the multiply long, so large second counts do not
                    // overflow int.
                    String[] time = TimeHelper.formatSecKillTime((item.getEnd_time() - item.getCurrent_time()) * 1000L);
                    tvLeftTime.setText("剩余" + time[0] + ":" + time[1] + ":" + time[2]);
                    showGroupBuyListCountDownTimer((item.getEnd_time() - item.getCurrent_time()) * 1000L, tvLeftTime);
                } else {
                    tvLeftTime.setText("已结束");
                }
                tvFightGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group id is turned into a String for the dialog. item is final so
                        // this listener can capture it.
                        new GoodsGroupDetailDialog(ActivityCommodityDetailNew.this, smallDialog, item.getTourdiy_group_id() + "").show();
                    }
                });
                ll_group_container.addView(view);
            }
        }
    }

    /**
     * Starts a one-second countdown that rewrites text as "剩余h:m:s" and shows "已结束" when it
     * finishes. The timer is then stored in countDownCounters.
     */
    private void showGroupBuyListCountDownTimer(long millisInFuture, final TextView text) {
        final CountDownTimer counter = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String[] j = TimeHelper.formatSecKillTime(millisUntilFinished);
                text.setText("剩余" + j[0] + ":" + j[1] + ":" + j[2]);
            }

            @Override
            public void onFinish(String s) {
                text.setText("已结束");
            }
        }.start();

        // A later timer for a view with the same hashCode replaces this map entry.
        countDownCounters.put(text.hashCode(), counter);
    }


    //秒杀
    private int seckill_state = 0;//0系未开始,1 系开始
    private int seckill_sell_out = 0;//0没有售罄，1售罄

    //拼团
    private int groupbuy_sell_out = 0;//0没有售罄，1售罄
    private boolean is_group_buy_end = false;//拼团是否结束

    /**
     * Sets the tag, prices, saving and countdown from group_buy_data; a null bean changes nothing.
     * A non-null getTourdiy_goods_common() takes the price-range path, otherwise the single-goods
     * path. getTourdiy() and getTourdiy_goods() are read after both paths, so they must be
     * non-null either way.
     */
    private void dealGroupBuyData(ModelCommodityDetailNew data) {
        ModelGroupBuyBean ModelGroupBuyBean = data.getGroup_buy_data();
        if (ModelGroupBuyBean != null) {
            if (ModelGroupBuyBean.getTourdiy_goods_common() != null) {
                //如果是拼团
                tv_activity_tag.setText(ModelGroupBuyBean.getTourdiy_goods_common().getMember_num() + "人团");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_ffdb68_2dp);

                // This base price is overwritten below when a coupon-after price exists.
                tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_price_min_format()));
                // An empty string or "0" counts as no coupon-after price, and the coupon badge is
                // hidden.
                if (!NullUtil.isStringEmpty(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format()) && !ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format().equals("0")) {
                    tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }

                // Equal min and max strings show a single price; otherwise the range is shown as
                // "min - max".
                if (ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format().equals(ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format())) {
                    tv_old_price.setText(formatPrice("¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format()));
                } else {
                    tv_old_price.setText(formatPrice("¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format() + " - " + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format() + " - " + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format()));
                }

                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_ffdb68_tran19_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    // Saving = original min minus group-buy min. For example, 100 and 80 give
                    // "购买立省20元".
                    tv_reduce_amount.setText("购买立省" + Arith.sub(ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format(), ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_price_min_format()) + "元");
                    tv_new_qi.setVisibility(View.GONE);
                } else {
                    tv_new_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }

            } else {
                // The single-goods path has one price, so the "起" label is always hidden and the
                // saving is always shown.
                tv_new_qi.setVisibility(View.GONE);
                tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods().getTourdiy_goods_price_format()));
                // The coupon-after price here comes from the top-level data, not from the group
                // bean.
                if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                    tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }

                tv_old_price.setText("¥" + formatPrice(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format()));
                tv_price_yuanjia.setText("原价 ¥" + formatPrice(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format()));

                tv_reduce_amount.setVisibility(View.VISIBLE);
                tv_reduce_amount.setBackgroundResource(R.drawable.round_ffdb68_tran19_2dp);
                tv_reduce_amount.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_reduce_amount.setText("购买立省" + Arith.sub(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format(), ModelGroupBuyBean.getTourdiy_goods().getTourdiy_goods_price_format()) + "元");

            }
            groupbuy_state = ModelGroupBuyBean.getTourdiy().getState();
            groupbuy_sell_out = ModelGroupBuyBean.getTourdiy_goods().getIs_sellout();
            // surplus_endtime is seconds left. Zero or less marks the group buy as ended and
            // starts no timer.
            if (ModelGroupBuyBean.getTourdiy().getSurplus_endtime() <= 0) {//接口返回剩余多少秒的
                tv_group_buy_end.setVisibility(View.VISIBLE);
                is_group_buy_end = true;
            } else {
                tv_group_buy_end.setVisibility(View.GONE);
                if (!isReset) {
                    if (groupbuy_state == 0) {//表示未开始
                        // Not started: counts down to the start first; the second value is the
                        // span from start to end. For example, start 60 s and end 360 s give 60000
                        // and 300000 ms.
                        long startTime = ModelGroupBuyBean.getTourdiy().getSurplus_starttime() * 1000L;
                        showCountDownTimer(startTime, ModelGroupBuyBean.getTourdiy().getSurplus_endtime() * 1000L - startTime);
                    } else {
                        // Already running: both values are the time left to the end.
                        long time = ModelGroupBuyBean.getTourdiy().getSurplus_endtime() * 1000L;
                        showCountDownTimer(time, time);
                    }
                }

            }
        }
    }

    /**
     * Sets seckill prices, saving and countdown from activity_data; a null bean changes nothing.
     * An empty seckill_goods_price takes the min/max path, otherwise the single-price path. The
     * min/max path reads the model field, so model must be set before this call.
     */
    private void dealSecKillData(ModelCommodityDetailNew data) {
        ModelCommodityDetailNew.ActivityDataBean ActivityDataBean = data.getActivity_data();
        if (ActivityDataBean != null) {
            seckill_state = ActivityDataBean.getState();
            seckill_sell_out = ActivityDataBean.getIs_sellout();
            if (NullUtil.isStringEmpty(ActivityDataBean.getSeckill_goods_price())) {
                tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_price_min()));
                if (!NullUtil.isStringEmpty(ActivityDataBean.getSeckill_coupon_after_min_format()) && !ActivityDataBean.getSeckill_coupon_after_min_format().equals("0")) {
                    tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_coupon_after_min_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }
                // The range test uses the numeric min and max from model.getCommon(), while the
                // text shown uses the activity's formatted strings.
                if ((model.getCommon().getGoods_price_min() - model.getCommon().getGoods_price_max()) == 0) {
                    tv_old_price.setText(formatPrice("¥" + ActivityDataBean.getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ActivityDataBean.getGoods_price_min_format()));
                } else {
                    tv_old_price.setText(formatPrice("¥" + ActivityDataBean.getGoods_price_min_format() + "-" + ActivityDataBean.getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ActivityDataBean.getGoods_price_min_format() + "-" + ActivityDataBean.getGoods_price_max_format()));
                }
                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_ff5151_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_FF5151));
                    // Saving = common min price minus seckill min price.
                    tv_reduce_amount.setText("购买立省" + Arith.sub(model.getCommon().getGoods_price_min_format(), ActivityDataBean.getSeckill_price_min()) + "元");
                    tv_new_qi.setVisibility(View.GONE);
                } else {
                    tv_new_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }
            } else {
                tv_new_qi.setVisibility(View.GONE);
                tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_goods_price()));
                if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                    tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }
                tv_old_price.setText(formatPrice("¥" + data.getGoods_price_format()));
                tv_price_yuanjia.setText(formatPrice("原价 ¥" + data.getGoods_price_format()));
                tv_reduce_amount.setVisibility(View.VISIBLE);
                tv_reduce_amount.setBackgroundResource(R.drawable.round_ff5151_tran7_2dp);
                tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_FF5151));
                tv_reduce_amount.setText("购买立省" + Arith.sub(data.getGoods_price_format(), ActivityDataBean.getSeckill_goods_price()) + "元");
            }
            // Unlike group buy, there is no ended check here; the timer starts whenever isReset is
            // false.
            if (!isReset) {
                if (seckill_state == 0) {//表示未开始
                    // Same split as the group-buy countdown: time to start first, then the span
                    // from start to end.
                    long startTime = ActivityDataBean.getSurplus_starttime() * 1000L;
                    showCountDownTimer(startTime, ActivityDataBean.getSurplus_endtime() * 1000L - startTime);
                } else {
                    long time = ActivityDataBean.getSurplus_endtime() * 1000L;
                    showCountDownTimer(time, time);
                }
            }
        }
    }


    private TextView tv_discount_qi;
    private TextView tv_reduce_amount;//立省
    //折扣部分
    private TextView tv_discount_price;
    private ImageView iv_quanhoujia_white1;
    private ImageView iv_quanhoujia_white2;
    private TextView tv_original_price;

    /**
     * 折扣
     *
     * @param data
     */
    private void doDiscountData(ModelCommodityDetailNew data) {
        ModelCommodityDetailNew.DiscountBean DiscountBean = data.getDiscount();
        if (DiscountBean != null) {
            if (DiscountBean.getDiscount_goods_common() != null) {
                tv_activity_tag.setText(DiscountBean.getDiscount_goods_common().getDiscount_min_format() + "折");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_3876ff_2dp);
                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_3876ff_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_3876FF));
                    tv_reduce_amount.setText("购买立省" + Arith.sub(DiscountBean.getDiscount_goods_common().getGoods_price_min_format(), DiscountBean.getDiscount_goods_common().getDiscount_goods_price_min_format()) + "元");
                    tv_discount_qi.setVisibility(View.GONE);
                } else {
                    tv_discount_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }
                tv_discount_price.setText(formatPrice(DiscountBean.getDiscount_goods_common().getDiscount_goods_price_min_format()));
                // An empty string or "0" counts as no coupon-after price, and badge 2 is hidden.
                if (!NullUtil.isStringEmpty(DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format()) && !DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format().equals("0")) {
                    tv_new_price.setText(formatPrice(DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format()));
                    iv_quanhoujia_white2.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white2.setVisibility(View.GONE);
                }
                // Equal min and max strings show a single original price; otherwise "min - max".
                if (DiscountBean.getDiscount_goods_common().getGoods_price_min_format().equals(DiscountBean.getDiscount_goods_common().getGoods_price_max_format())) {
                    tv_original_price.setText(formatPrice("¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format()));
                } else {
                    tv_original_price.setText(formatPrice("¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format() + " - " + DiscountBean.getDiscount_goods_common().getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format() + " - " + DiscountBean.getDiscount_goods_common().getGoods_price_max_format()));
                }
            } else {
                if (DiscountBean.getDiscount_goods() != null) {
                    // The single-goods path always hides the "起" label and shows the saving,
                    // whatever haveTag is.
                    tv_discount_qi.setVisibility(View.GONE);
                    tv_activity_tag.setText(DiscountBean.getDiscount_goods().getDiscount_format() + "折");
                    tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                    tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_3876ff_2dp);
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_3876ff_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_3876FF));
                    // Saving = goods price minus discounted price. For example, 50 and 40 give
                    // "购买立省10元".
                    tv_reduce_amount.setText("购买立省" + Arith.sub(DiscountBean.getDiscount_goods().getGoods_price_format(), DiscountBean.getDiscount_goods().getDiscount_goods_price_format()) + "元");
                    tv_discount_price.setText(formatPrice(DiscountBean.getDiscount_goods().getDiscount_goods_price_format()));
                    if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                        tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                        iv_quanhoujia_white2.setVisibility(View.VISIBLE);
                    } else {
                        iv_quanhoujia_white2.setVisibility(View.GONE);
                    }
                    tv_original_price.setText("¥" + formatPrice(DiscountBean.getDiscount_goods().getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 ¥" + formatPrice(DiscountBean.getDiscount_goods().getGoods_price_format()));

                }
            }
        }
    }


}
