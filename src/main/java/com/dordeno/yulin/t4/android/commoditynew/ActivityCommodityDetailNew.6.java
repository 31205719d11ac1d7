package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsVipDataBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.PriceData;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Commodity detail screen. The price area and the bottom buttons are rebuilt from the flags below
 * each time showPriceOtherView runs.
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {
    private ModelCommodityDetailNew model;
    private LinearLayout ll_rank;
    private TextView tv_rank_num;
    private TextView tv_shopping_cart;
    private TextView tv_buy;
    private boolean isSecKill = false;
    /**
     * Starts as true, so the buttons stay buyable until the data says stock is gone.
     */
    private boolean hasStorage = true;
    /**
     * When true, the goods has specs. This hides the VIP saving line for range prices, and a group
     * buy must pick a spec before ordering.
     */
    private boolean haveTag = false;
    private RelativeLayout rl_seckillgroup_price;
    private RelativeLayout rl_discount_price;
    private RelativeLayout rl_group_zong;
    private RelativeLayout rl_group_all_empty;
    private TextView tv_qi;
    private TextView tv_group_buy_starttime;
    private TextView tv_seckill_text;
    private TextView tv_main_price;
    private TextView tv_main_price_gray;
    private LinearLayout ll_vip_tag;
    private RelativeLayout rl_vip_container;
    private TextView tv_vip_price;
    private LinearLayout ll_vip_save;
    private TextView tv_vip_save_price;
    private TextView tv_vip_origin_price;
    private ImageView iv_quanhoujia_red;
    private TextView tv_price_yuanjia;
    private TextView tv_group_tips;
    private LinearLayout ll_group_success_head;
    private TextView tv_open_group;
    private LinearLayout ll_group_all;
    private boolean isGroupBuy = false;
    private View in_group_view;
    private TextView tv_detail_group_rules;
    private LinearLayout ll_group_rules;
    private LinearLayout ll_activity_tag;
    private TextView tv_activity_tag;
    /**
     * Empty means no concrete spec item is picked yet. Together with haveTag, this opens the spec
     * dialog instead of going straight to the group buy order.
     */
    private String goods_id = "";
    private boolean isVipUser;

    /**
     * Flash sale state. 0 shows the countdown to the start, 1 the countdown to the end. Any other
     * value leaves the buy button text as it was.
     */
    private int seckill_state = 0;
    /**
     * Group buy state. 0 is treated as not started; any other value counts as running, unless
     * is_group_buy_end or groupbuy_sell_out override it.
     */
    private int groupbuy_state = 0;
    /**
     * 1 means the group buy stock is sold out. This is checked before the end flag and the state.
     */
    private int groupbuy_sell_out = 0;
    private boolean is_group_buy_end = false;
    private boolean isDiscount;


    /**
     * Shows the rank bar only when the goods has a rank; otherwise the bar is removed from the
     * layout.
     */
    private void initGoodsRank() {
        if (this.model.getGoods_rank() != null) {
            ll_rank.setVisibility(View.VISIBLE);
            // The label is the category name, then the list name (rank_type 1 is the hot-sale
            // list, anything else the recommended list), then the position.
            tv_rank_num.setText(model.getGoods_rank().getCat_2_name() + (model.getGoods_rank().getRank_type() == 1 ? "热卖榜" : "推荐榜") + "·第" + model.getGoods_rank().getRank_num() + "名");
            ll_rank.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent it = new Intent(ActivityCommodityDetailNew.this, ActivityCommodityRank.class);
                    it.putExtra("cat_id_2", model.getGoods_rank().getCat_id_2());
                    // The mapping is inverted on purpose: rank_type 1 opens the rank screen with
                    // type 0, and every other rank_type opens it with type 1.
                    if (model.getGoods_rank().getRank_type() == 1) {
                        it.putExtra("type", 0);
                    } else {
                        it.putExtra("type", 1);
                    }
                    startActivity(it);
                }
            });
        } else {
            ll_rank.setVisibility(View.GONE);
        }
    }

    /**
     * isVip chooses where the goods VIP flag is read: the top-level field when true, the common
     * block when false. The VIP price layout is used only if that flag is 1 and the user is also
     * VIP. Otherwise one activity layout is chosen, in the order flash sale, group buy, discount,
     * plain.
     */
    private void showPriceOtherView(ModelCommodityDetailNew data, boolean isVip) {
        if (((isVip ? data.getIs_vip() == 1 : data.getCommon().getIs_vip() == 1)) && isVipUser) {
            rl_vip_container.setVisibility(View.GONE);
            ll_vip_tag.setVisibility(View.VISIBLE);
            rl_seckillgroup_price.setVisibility(View.GONE);
            rl_discount_price.setVisibility(View.GONE);
            ll_activity_tag.setVisibility(View.GONE);
            tv_main_price.setVisibility(View.GONE);
            tv_price_yuanjia.setVisibility(View.VISIBLE);
            GoodsVipDataBean goods_vip_data = data.getGoods_vip_data();
            if (goods_vip_data != null) {
                PriceData price_min = goods_vip_data.getPrice_min();
                PriceData price_max = goods_vip_data.getPrice_max();
                // The saving is the goods price minus the VIP price of the cheapest entry. For
                // example, 100 and 80 give a saving of 20. It is shown only for goods without
                // specs.
                if (!haveTag) {
                    ll_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(price_min.getGoods_price(), price_min.getGoods_vip_price())));
                } else {
                    ll_vip_save.setVisibility(View.GONE);
                }
                // An empty string and "0" both count as having no after-coupon price.
                if (data.getCommon().getGoods_vip_coupon_after_price_min_format().equals("") || data.getCommon().getGoods_vip_coupon_after_price_min_format().equals("0")) {
                    //暂时没有券后价,根据价格区间设置主价格和会员价
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    // When the lowest and highest VIP prices match, single prices are shown.
                    // Otherwise a range is shown: the main price shows only the lower bound, and
                    // tv_qi marks it as a starting price.
                    if (price_min.getGoods_vip_price().equals(price_max.getGoods_vip_price())) {
                        tv_vip_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_vip_price()));
                        tv_main_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_vip_price()));
                        tv_vip_origin_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_price()));
                        tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(price_min.getGoods_price()));
                    } else {
                        tv_vip_price.setText("¥" + price_min.getGoods_vip_price() + "-" + price_max.getGoods_vip_price());
                        tv_main_price.setText("¥" + price_min.getGoods_vip_price());
                        tv_qi.setVisibility(View.VISIBLE);
                        tv_vip_origin_price.setText("¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                        tv_price_yuanjia.setText("原价 ¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                    }
                } else {
                    //有券后价,显示券后价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    // Same rule as above, but applied to the after-coupon VIP prices. The original
                    // price still comes from the plain goods price range.
                    if (data.getCommon().getGoods_vip_coupon_after_price_min_format().equals(data.getCommon().getGoods_vip_coupon_after_price_max_format())) {
                        tv_vip_price.setText(PriceUtils.parsePriceSign(data.getCommon().getGoods_vip_coupon_after_price_min_format()));
                        tv_main_price.setText(PriceUtils.parsePriceSign(data.getCommon().getGoods_vip_coupon_after_price_min_format()));
                        tv_vip_origin_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_price()));
                        tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(price_min.getGoods_price()));
                    } else {
                        tv_vip_price.setText("¥" + data.getCommon().getGoods_vip_coupon_after_price_min_format() + "-" + data.getCommon().getGoods_vip_coupon_after_price_max_format());
                        tv_main_price.setText("¥" + data.getCommon().getGoods_vip_coupon_after_price_min_format());
                        tv_qi.setVisibility(View.VISIBLE);
                        tv_vip_origin_price.setText("¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                        tv_price_yuanjia.setText("原价 ¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                    }
                }
            } else {
                // Without range data, the single top-level price fields are used. The saving line
                // is then shown whether or not the goods has specs.
                tv_qi.setVisibility(View.GONE);
                if (data.getGoods_vip_coupon_after_price_format().equals("") || data.getGoods_vip_coupon_after_price_format().equals("0")) {
                    //暂时没有券后价,显示会员价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    ll_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(data.getGoods_price_format(), data.getGoods_vip_price_format())));
                    tv_vip_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_price_format()));
                    tv_main_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_price_format()));
                    tv_vip_origin_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(data.getGoods_price_format()));
                } else {
                    //有券后价,显示券后价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    ll_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(data.getGoods_price_format(), data.getGoods_vip_price_format())));
                    tv_vip_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_coupon_after_price_format()));
                    tv_main_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_coupon_after_price_format()));
                    tv_vip_origin_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(data.getGoods_price_format()));
                }
            }
        } else {
            rl_vip_container.setVisibility(View.GONE);
            ll_vip_tag.setVisibility(View.GONE);
            // The order of these checks sets the priority: a flash sale wins over a group buy, and
            // a group buy wins over a discount.
            if (isSecKill) {
                rl_seckillgroup_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setBackgroundResource(R.drawable.bg_skill_price_red);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_activity_tag.setText("秒杀");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_ff5151_2dp);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                dealSecKillData(data);
            } else if (isGroupBuy) {
                rl_seckillgroup_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setBackgroundResource(R.drawable.bg_group_price_yelleow);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                dealGroupBuyData(data);
            } else if (isDiscount) {
                rl_discount_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                doDiscountData(data);
            } else {
                rl_seckillgroup_price.setVisibility(View.GONE);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.GONE);
                tv_main_price.setVisibility(View.VISIBLE);
                tv_price_yuanjia.setVisibility(View.GONE);
            }
        }
        // This button section runs for both the VIP and the non-VIP price layouts. It depends only
        // on the activity flags and the stock.
        if (isSecKill) {
            tv_shopping_cart.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            // With no stock during a flash sale, the cart button is hidden and the buy button is
            // disabled, whatever seckill_state is.
            if (!hasStorage) { //没库存
                tv_shopping_cart.setVisibility(View.GONE);
                setBtnNoStorage(tv_buy);
                tv_seckill_text.setText("距结束还剩");
            } else {
                if (seckill_state == 0) {
                    tv_buy.setText("开售提醒");
                    tv_seckill_text.setText("距开始还剩");
                    tv_buy.setClickable(true);
                } else if (seckill_state == 1) {
                    tv_buy.setText("立即抢购");
                    tv_seckill_text.setText("距结束还剩");
                    tv_buy.setClickable(true);
                }
            }
        } else {
            if (isGroupBuy) {
                in_group_view.setVisibility(View.VISIBLE);
                tv_shopping_cart.setVisibility(View.VISIBLE);
                tv_buy.setVisibility(View.VISIBLE);
                // A sold-out group buy hides the group list. The cart button stays as a "buy
                // alone" option while there is still regular stock.
                if (groupbuy_sell_out == 1) { //拼团已售罄
                    if (!hasStorage) { //没库存
                        tv_shopping_cart.setVisibility(View.GONE);
                    } else {
                        setBtnBuy(tv_shopping_cart);
                    }
                    setBtnNoStorage(tv_buy);
                    tv_seckill_text.setText("距结束还剩");
                    rl_group_zong.setVisibility(View.GONE);
                } else {
                    // After a group buy has ended, the buy button is disabled. Groups that already
                    // exist are still listed, if there are any.
                    if (is_group_buy_end) { //已结束
                        if (!hasStorage) { //没库存
                            setBtnNoStorage(tv_shopping_cart);
                        } else {
                            setBtnBuy(tv_shopping_cart);
                        }
                        tv_seckill_text.setText("距结束还剩");
                        tv_buy.setText("活动已结束");
                        tv_buy.setClickable(false);
                        tv_buy.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        // Both a null list and an empty list hide the group panel here.
                        if (data.getGroup_buy_data().getTourdiy_group() != null && data.getGroup_buy_data().getTourdiy_group().size() > 0) {
                            rl_group_zong.setVisibility(View.VISIBLE);
                            rl_group_all_empty.setVisibility(View.GONE);
                            ll_group_all.setVisibility(View.VISIBLE);
                            showGroupBuyList(data.getGroup_buy_data());
                        } else {
                            rl_group_zong.setVisibility(View.GONE);
                        }

                    } else {
                        if (groupbuy_state == 0) { //未开始
                            if (!hasStorage) { //没库存
                                setBtnNoStorage(tv_shopping_cart);
                            } else {
                                setBtnBuy(tv_shopping_cart);
                            }

                            tv_seckill_text.setText("距开抢还剩：");
                            tv_buy.setText("即将开始");
                            tv_buy.setClickable(false);
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                            rl_group_zong.setVisibility(View.GONE);
                        } else {
                            if (!hasStorage) { //没库存
                                setBtnNoStorage(tv_shopping_cart);
                            } else {
                                setBtnBuy(tv_shopping_cart);
                            }

                            tv_buy.setClickable(true);
                            // is_zero equal to 1 selects the zero-yuan label for opening a group.
                            if (data.getGroup_buy_data().getTourdiy_goods().getIs_zero() == 1) {
                                tv_buy.setText("0元开团");

                            } else {
                                tv_buy.setText("发起拼团");

                            }
                            tv_seckill_text.setText("距结束还剩");
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                            // A null group list leaves the group panel as it was. An empty list
                            // shows the empty state with an open-group entry.
                            if (data.getGroup_buy_data().getTourdiy_group() != null) {
                                if (data.getGroup_buy_data().getTourdiy_group().size() > 0) {
                                    rl_group_zong.setVisibility(View.VISIBLE);
                                    rl_group_all_empty.setVisibility(View.GONE);
                                    ll_group_all.setVisibility(View.VISIBLE);
                                    showGroupBuyList(data.getGroup_buy_data());
                                } else {
                                    rl_group_zong.setVisibility(View.VISIBLE);
                                    rl_group_all_empty.setVisibility(View.VISIBLE);
                                    if (!NullUtil.isListEmpty(data.getGroup_buy_data().getTourdiy_group_success())) {
                                        tv_group_tips.setText("他们都已经拼团成功啦〜");
                                        // Old avatars are cleared before adding new ones, so
                                        // calling this again does not stack duplicate avatars.
                                        ll_group_success_head.removeAllViews();
                                        for (int it1 = 0; it1 < data.getGroup_buy_data().getTourdiy_group_success().size(); it1++) {
                                            ImageView iv_head_lay = new ImageView(ActivityCommodityDetailNew.this);
                                            // Each avatar is a 30dp square with a 9dp gap on its
                                            // right.
                                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(UnitSociax.dip2px(ActivityCommodityDetailNew.this, 30), UnitSociax.dip2px(ActivityCommodityDetailNew.this, 30));
                                            layoutparams.setMargins(0, 0, UnitSociax.dip2px(ActivityCommodityDetailNew.this, 9), 0);
                                            iv_head_lay.setLayoutParams(layoutparams);
                                            GlideUtils.getInstance().glideLoadWithCircle(ActivityCommodityDetailNew.this, data.getGroup_buy_data().getTourdiy_group_success().get(it1).getSponsor_user().getAvatar().getAvatar_middle(), iv_head_lay, com.dordeno.tschat.R.drawable.default_user);
                                            ll_group_success_head.addView(iv_head_lay);
                                        }

                                    } else {
                                        tv_group_tips.setText("还没有人开团，赶紧来开团吧〜");
                                    }
                                    tv_open_group.setOnClickListener(new NoLoginClickListener() {
                                        @Override
                                        public void onNoLoginClick(View v) {
                                            // A spec must be chosen first only when the goods has
                                            // specs and no spec item is picked yet.
                                            if (haveTag && NullUtil.isStringEmpty(goods_id)) { //有规格
                                                showSpecDialog(2);
                                            } else {
                                                jumpConfirmOrderGroupBuy();
                                            }
                                        }
                                    });
                                    ll_group_all.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // The rules panel and the start time are shown in every group buy state, including
                // sold out and ended.
                ll_group_rules.setVisibility(View.VISIBLE);
                ll_group_rules.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_detail_group_rules.setText(data.getGroup_buy_data().getTourdiy().getActivity_rule() + "");
                tv_group_buy_starttime.setText(TimeHelper.getCustomerTimeGroupBuy(data.getGroup_buy_data().getTourdiy().getLive_starttime()) + "开始");
            } else {
                // For plain goods, running out of stock hides the cart button and turns the buy
                // button into a disabled sold-out button.
                if (!hasStorage) { //没库存
                    tv_shopping_cart.setVisibility(View.GONE);
                    tv_buy.setVisibility(View.VISIBLE);
                    setBtnNoStorage(tv_buy);
                } else {
                    tv_shopping_cart.setVisibility(View.VISIBLE);
                    tv_shopping_cart.setText("加入购物车");
                    tv_buy.setVisibility(View.VISIBLE);
                    tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_buy.setText("立即购买");
                }
                in_group_view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Turns the button into a grey, non-clickable sold-out button.
     */
    private void setBtnNoStorage( TextView btn_view) {
        btn_view.setText("已售罄");
        btn_view.setClickable(false);
        btn_view.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
    }

    /**
     * Turns the button into a clickable "buy alone" button. This sits next to the group buy
     * button.
     */
    private void setBtnBuy(TextView btn_view) {
        btn_view.setText("单独购买");
        btn_view.setClickable(true);
        btn_view.setBackgroundResource(R.drawable.roundbackground_fadaad_35dp);
    }

}
