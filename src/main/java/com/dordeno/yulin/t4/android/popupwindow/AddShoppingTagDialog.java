/*
 * Shows a bottom popup where a shopper picks one spec chip of a product and a buy count, then
 * hands the chosen goods id and count back through OnTagChangeListener. The popup starts from the
 * general product model (modelDetail) and its tag list. Checking a chip reports that tag's goods
 * id through onTagSelect. setData then installs a per-spec model (modelByGoodsId), which drives
 * the price, stock, limit text, chip check states and the count limits, while unchecking a chip
 * calls clearGoodsId to go back to the general model. The view fields are bound only in
 * initDialog, so setData and the other view-touching methods need the popup to have been shown
 * first.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsVipDataBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelGroupBuyBean;
import com.dordeno.yulin.model.PriceData;
import com.dordeno.yulin.model.TagArrBean;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 加入购物车标签弹窗
 */
public class AddShoppingTagDialog implements View.OnClickListener {
    private TextView tv_limit_num;
    private OnTagChangeListener onTagChangeListener;
    private TextView tv_confirm;
    /**
     * Per-spec model given to setData; null while no spec is chosen. It decides which model the
     * price code reads and whether the plus button can raise the count.
     */
    private ModelCommodityDetailNew modelByGoodsId;
    private FlowLayout fl_specices_container;
    private ImageView iv_plus;
    private ImageView iv_minus;
    private TextView tv_buy_num;
    private TextView tv_stock;
    private TextView tv_reduce_amount;
    private TextView tv_price;
    private SimpleDraweeView iv_commodity_img;
    private Context mContext;
    private LinearLayout ll_vip_save;
    private TextView tv_vip_save_price;
    boolean is_group_buy_end = false;
    private boolean isSecKill = false;//限时秒杀
    private boolean isGroupBuy = false;//拼团
    private boolean isDiscount = false;//优惠专区
    private boolean isVipUser = false;
    /**
     * General product model from the constructor; it carries the tag list the chips are built
     * from, and tag i is paired with chip i.
     */
    private ModelCommodityDetailNew modelDetail;
    /**
     * Goods id that confirm submits; empty means no spec is chosen. Only setData fills it and
     * clearGoodsId empties it.
     */
    String goods_id = "";
    /**
     * Current buy count, kept at 1 or more and mirrored in tv_buy_num.
     */
    int goods_num = 1;

    /**
     * Puts the tag list on the general model so initTagarr and notifydataChanged read the tags
     * from modelDetail; no views exist until showDialog runs.
     */
    public AddShoppingTagDialog(Context context, boolean isVipUser, ModelCommodityDetailNew modelDetail, List<TagArrBean> tagArr, OnTagChangeListener onTagChangeListener) {
        this.onTagChangeListener = onTagChangeListener;
        this.isVipUser = isVipUser;
        this.modelDetail = modelDetail;
        modelDetail.setTag_arr(tagArr);
        this.mContext = context;
    }

    /**
     * Builds and shows a new full-width popup anchored at the bottom, then rebinds every view
     * field to that popup's views. A second call therefore replaces the old references and renders
     * the chips again from the tag list.
     */
    public void initDialog(Context context) {
        final QuickPopup pop = QuickPopupBuilder.with(context)
                .contentView(R.layout.layout_add_shopping_tag_dialog)
                .width(ScreenUtil.getScreenWidth(mContext))
                .config(new QuickPopupConfig().offsetX(0).offsetY(0)
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.ib_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true)).show();

        iv_commodity_img = pop.findViewById(R.id.iv_commodity_img);
        tv_price = pop.findViewById(R.id.tv_price);
        ll_vip_save = pop.findViewById(R.id.ll_vip_save);
        tv_vip_save_price = pop.findViewById(R.id.tv_vip_save_price);
        tv_reduce_amount = pop.findViewById(R.id.tv_reduce_amount);
        tv_stock = pop.findViewById(R.id.tv_stock);
        fl_specices_container = pop.findViewById(R.id.fl_specices_container);
        tv_limit_num = (TextView) pop.findViewById(R.id.tv_limit_num);

        tv_buy_num = pop.findViewById(R.id.tv_buy_num);
        iv_minus = pop.findViewById(R.id.iv_minus);
        iv_plus = pop.findViewById(R.id.iv_plus);
        tv_confirm = pop.findViewById(R.id.tv_confirm);
        // goods_num is a field, so a reopened popup starts from the last count rather than from 1.
        tv_buy_num.setText(goods_num + "");
        setBtnStatus();

        FontUtil.setFont(context, tv_price);

        // If setData already ran, the chosen spec is redrawn with its own price, checked chip and
        // limit; otherwise the general model is shown and the limit label is hidden.
        if (modelByGoodsId != null) {
            notifydataChanged();
        } else if (modelDetail != null) {
            showPriceAndImg(modelDetail);
            initTagarr();
            tv_limit_num.setVisibility(View.GONE);
        }

        tv_confirm.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                // goods_id is filled only by setData, so checking a chip alone does not allow a
                // submit until the per-spec model has been set.
                if (NullUtil.isStringEmpty(goods_id)) {
                    ToastUtils.showToastWithImg(mContext, "请选择规格", 20);
                    return;
                }
                // The popup is dismissed only when a listener exists to receive the submission;
                // without one the click has no visible effect.
                if (onTagChangeListener != null) {
                    onTagChangeListener.onTagSubmit(goods_id, goods_num);
                    pop.dismiss();
                }

            }
        });
        // Both count buttons share the onClick switch below, keyed by view id.
        iv_minus.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
    }

    /**
     * Fills the image, price, savings line and stock for one model. Callers pass either
     * modelByGoodsId (from notifydataChanged) or modelDetail while modelByGoodsId is null (from
     * initDialog and clearGoodsId), so the modelByGoodsId null tests below tell which kind of
     * model mcdn is.
     */
    public void showPriceAndImg(ModelCommodityDetailNew mcdn) {
        // Only the first attachment is used as the product image; with no attachments the image
        // view keeps what it showed before.
        if (!NullUtil.isListEmpty(mcdn.getAttachInfo())) {
            FrescoUtils.getInstance().setImageUri(iv_commodity_img, mcdn.getAttachInfo().get(0).getAttach_url(), R.drawable.default_yulin);
        }

        // A per-spec model carries its activity type and storage at the top level, while the
        // general model keeps them under getCommon(); every stock line below follows the same
        // split.
        if (modelByGoodsId != null) {
            isSecKill = mcdn.getActivity_type() == 1;
            isGroupBuy = mcdn.getActivity_type() == 2;
            isDiscount = mcdn.getActivity_type() == 3;
        } else {
            isSecKill = mcdn.getCommon().getActivity_type() == 1;
            isGroupBuy = mcdn.getCommon().getActivity_type() == 2;
            isDiscount = mcdn.getCommon().getActivity_type() == 3;
        }

        // The VIP price path takes precedence over any activity type, but only when the product is
        // flagged VIP and the user is a VIP.
        if (mcdn.getIs_vip() == 1 && isVipUser) {
            tv_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_reduce_amount.setVisibility(View.GONE);
            GoodsVipDataBean goods_vip_data = mcdn.getGoods_vip_data();
            // Without VIP range data, one VIP price is shown along with the saving from Arith.sub;
            // for example, a regular price of 99.00 and a VIP price of 79.00 give a saving of 20.
            if (goods_vip_data == null) {
                ll_vip_save.setVisibility(View.VISIBLE);
                String save_price = Arith.sub(mcdn.getGoods_price_format(), mcdn.getGoods_vip_price_format());
                tv_vip_save_price.setText(formatPrice("¥" + save_price));
                tv_price.setText(formatPrice("¥" + mcdn.getGoods_vip_price_format()));
            } else {
                PriceData priceMin = goods_vip_data.getPrice_min();
                PriceData priceMax = goods_vip_data.getPrice_max();
                ll_vip_save.setVisibility(View.GONE);
                // With range data, equal min and max show a single price through PriceUtils;
                // otherwise a "¥min-max" range is shown without formatPrice, so ".00" is kept.
                if (priceMin.getGoods_vip_price().equals(priceMax.getGoods_vip_price())) {
                    tv_price.setText(PriceUtils.parsePriceSign(priceMin.getGoods_vip_price()));
                } else {
                    tv_price.setText("¥" + priceMin.getGoods_vip_price() + "-" + priceMax.getGoods_vip_price());
                }
            }
            tv_stock.setText(modelByGoodsId != null ? ("库存：" + mcdn.getStorage()) : ("库存：" + mcdn.getCommon().getStorage()));
        } else {
            tv_price.setTextColor(mContext.getResources().getColor(R.color.color_title_red));
            ll_vip_save.setVisibility(View.GONE);
            if (isSecKill) {//活动类型(1秒杀，0默认，2拼团,3折扣)
                // Seckill without activity data leaves the price text untouched and only the stock
                // line below is updated.
                if (mcdn.getActivity_data() != null) {
                    if (!NullUtil.isStringEmpty(mcdn.getActivity_data().getSeckill_goods_price())) {
                        tv_price.setText(formatPrice("¥" + mcdn.getActivity_data().getSeckill_goods_price()));
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        String price = mcdn.getGoods_price_format();
                        String reduceAmount = mcdn.getActivity_data().getSeckill_goods_price();
                        // The savings text is set only when both prices are present; otherwise
                        // tv_reduce_amount is visible with whatever text it had before.
                        if (!NullUtil.isStringEmpty(price) && !NullUtil.isStringEmpty(reduceAmount)) {
                            tv_reduce_amount.setText("购买立省" + Arith.sub(price, reduceAmount) + "元");
                        }
                    } else {
                        // With no seckill price, the common price range is shown instead, and it
                        // collapses to one price when min and max match.
                        if (mcdn.getCommon().getGoods_price_min() == mcdn.getCommon().getGoods_price_max()) {
                            tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format() + " - "
                                    + mcdn.getCommon().getGoods_price_max_format()));
                        }
                        tv_reduce_amount.setVisibility(View.GONE);
                    }
                }
                tv_stock.setText(modelByGoodsId != null ? ("库存：" + mcdn.getStorage()) : ("库存：" + mcdn.getCommon().getStorage()));
            } else if (isGroupBuy) {//活动类型(1秒杀，0默认，2拼团,3折扣)

                if (mcdn.getGroup_buy_data() != null) {
                    ModelGroupBuyBean model = mcdn.getGroup_buy_data();
                    if (model.getTourdiy().getSurplus_endtime() <= 0) {
                        is_group_buy_end = true;
                    }
                    //建团多规格
                    if (model.getTourdiy_goods_common() != null) {
                        // A group buy with common data (multi-spec) shows a price range and no
                        // savings line. A single group-buy goods item shows its group price and
                        // the saving against its regular goods price.
                        if (model.getTourdiy_goods_common().getGoods_price_min_format()
                                .equals(model.getTourdiy_goods_common().getGoods_price_max_format())) {
                            tv_price.setText(formatPrice("¥" + model.getTourdiy_goods_common().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + model.getTourdiy_goods_common().getGoods_price_min_format() + " - "
                                    + model.getTourdiy_goods_common().getGoods_price_max_format()));
                        }
                        tv_reduce_amount.setVisibility(View.GONE);
                    } else {
                        tv_price.setText(formatPrice("¥" + model.getTourdiy_goods().getTourdiy_goods_price_format()));
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        tv_reduce_amount.setText("购买立省" + Arith.sub(model.getTourdiy_goods()
                                .getGoods_price_format(), model.getTourdiy_goods()
                                .getTourdiy_goods_price_format()) + "元");
                    }

                    // Group-buy stock is the amount minus the amount sold, clamped at 0; for
                    // example, 10 and 12 give 0. It is shown only for a per-spec model, while the
                    // general model shows common storage.
                    int stock = model.getTourdiy_goods().getAmount() - model.getTourdiy_goods()
                            .getAmount_sell();
                    if (stock < 0) {
                        stock = 0;
                    }
                    tv_stock.setText(modelByGoodsId != null ? ("库存：" + stock) : ("库存：" + mcdn.getCommon().getStorage()));
                }
            } else if (isDiscount) {
                if (mcdn.getDiscount() != null) {
                    // Discount follows the same pattern: a range with no savings for multi-spec,
                    // or the discount price with a savings line for a single goods item. When
                    // neither is present, the price text is left untouched.
                    if (mcdn.getDiscount().getDiscount_goods_common() != null) {//折扣多规格
                        if (mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format()
                                .equals(mcdn.getDiscount().getDiscount_goods_common().getGoods_price_max_format())) {
                            tv_price.setText(formatPrice("¥" + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format()));
                        } else {
                            tv_price.setText(formatPrice("¥" + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_min_format() + " - "
                                    + mcdn.getDiscount().getDiscount_goods_common().getGoods_price_max_format()));
                        }
                        //隐藏优惠
                        tv_reduce_amount.setVisibility(View.GONE);
                    } else if (mcdn.getDiscount().getDiscount_goods() != null) {
                        //显示折扣
                        tv_reduce_amount.setVisibility(View.VISIBLE);
                        tv_reduce_amount.setText("购买立省" + Arith.sub(mcdn.getDiscount()
                                .getDiscount_goods().getGoods_price_format(), mcdn.getDiscount()
                                .getDiscount_goods().getDiscount_goods_price_format()) + "元");
                        tv_price.setText(formatPrice("¥" + mcdn.getDiscount().getDiscount_goods().getDiscount_goods_price_format()));
                    }
                    tv_stock.setText(modelByGoodsId != null ? ("库存：" + mcdn.getStorage()) : ("库存：" + mcdn.getCommon().getStorage()));
                }
            } else {
                tv_reduce_amount.setVisibility(View.GONE);
                //商品通用数据
                if (mcdn.getCommon() != null) {
                    // Without an activity, the common price range is shown; goods_price_format is
                    // used only when the model has no common data.
                    if (mcdn.getCommon().getGoods_price_min_format()
                            .equals(mcdn.getCommon().getGoods_price_max_format())) {
                        tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_price.setText(formatPrice("¥" + mcdn.getCommon().getGoods_price_min_format() + " - "
                                + mcdn.getCommon().getGoods_price_max_format()));
                    }
                } else {
                    tv_price.setText(formatPrice("¥" + mcdn.getGoods_price_format()));
                }
                tv_stock.setText(modelByGoodsId != null ? ("库存：" + mcdn.getStorage()) : ("库存：" + mcdn.getCommon().getStorage()));
            }

        }
    }

    /**
     * Builds one chip per tag, but only while the container is empty, so repeated calls from
     * initDialog or notifydataChanged add no duplicates. Chips are added in tag-list order, and
     * notifydataChanged relies on that order to map child i to tag i.
     */
    public void initTagarr() {
        if (modelDetail == null) {
            return;
        }
        List<TagArrBean> tagArr = modelDetail.getTag_arr();
        int count = fl_specices_container.getChildCount();
        if (count == 0) {
            for (int i = 0; i < tagArr.size(); i++) {
                View item = View.inflate(mContext, R.layout.item_specs_label, null);
                TextView tv_specs_name = item.findViewById(R.id.tv_specs_name);
                ImageView iv_specs_type = item.findViewById(R.id.iv_specs_type);
                final TagArrBean tagarrBean = tagArr.get(i);
                tv_specs_name.setText(tagarrBean.getTag_name() + "");
                showSpecsType(tagarrBean, tv_specs_name, iv_specs_type);
                // The chip's index is stored as its tag so the click handler can look the tag up
                // again in tagArr.
                tv_specs_name.setTag(i);
                tv_specs_name.setOnClickListener(v -> {
                    int pos = (int) v.getTag();
                    // A click toggles only this tag's check flag. Other chips keep their state
                    // until notifydataChanged re-checks every chip against the chosen goods id.
                    if (tagarrBean.isCheck()) {
                        tagarrBean.setCheck(false);
                        showSpecsType(tagarrBean, tv_specs_name, iv_specs_type);
                        // Unchecking drops the per-spec model and returns the popup to the general
                        // model's price and stock.
                        clearGoodsId();
                    } else {
                        tagarrBean.setCheck(true);
                        showSpecsType(tagarrBean, tv_specs_name, iv_specs_type);
                        // Checking resets the count to 1 for the newly picked spec; goods_id is
                        // not changed here.
                        tv_buy_num.setText("1");
                        goods_num = 1;
                        setBtnStatus();
                        //tagarrbean.getGoods_id()是当前选中的商品id

                        if (onTagChangeListener != null) {
                            // Reports the clicked tag's goods id. goods_id, the price and the
                            // limits stay on the previous state until setData is called.
                            onTagChangeListener.onTagSelect(tagArr.get(pos).getGoods_id());
                        }

                    }
                });
                fl_specices_container.addView(item);
            }
        }
    }

    /**
     * Styles one chip from its tag. A VIP tag shown to a VIP user gets the VIP badge first;
     * otherwise activity type 1, 2 or 3 picks the seckill, group-buy or discount badge, and any
     * other type hides the badge. Checked chips get a bold font and a badge-specific background
     * and colour, while unchecked chips all share the grey background, normal font and text_333
     * colour.
     */
    private void showSpecsType(TagArrBean tagarrBean, TextView tv_specs_name, ImageView iv_specs_type) {
        if (tagarrBean.getIs_vip() == 1 && isVipUser) {
            //只显示VIP
            iv_specs_type.setImageResource(R.drawable.ic_specs_vip);
            iv_specs_type.setVisibility(View.VISIBLE);

            if (tagarrBean.isCheck()) {
                tv_specs_name.setBackgroundResource(R.drawable.bg_round_black100);
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.vip_text_color));
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (tagarrBean.getActivity_type() == 1) {
            //显示秒杀
            iv_specs_type.setImageResource(R.drawable.ic_specs_miao_sha);
            iv_specs_type.setVisibility(View.VISIBLE);
            if (tagarrBean.isCheck()) {
                tv_specs_name.setBackgroundResource(R.drawable.round_stroke_5151_tran6_in);
                tv_specs_name.setTextColor(mContext.getResources().getColor(R.color.color_FF5151));
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (tagarrBean.getActivity_type() == 2) {
            //显示拼团
            iv_specs_type.setImageResource(R.drawable.ic_specs_ping_tuan);
            iv_specs_type.setVisibility(View.VISIBLE);
            if (tagarrBean.isCheck()) {
                tv_specs_name.setBackgroundResource(R.drawable.round_stroke_ffdb68_tran6_in);
                tv_specs_name.setTextColor(mContext.getResources().getColor(R.color.color_FFDB68));
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (tagarrBean.getActivity_type() == 3) {
            //显示折扣
            iv_specs_type.setImageResource(R.drawable.ic_specs_zhe_kou);
            iv_specs_type.setVisibility(View.VISIBLE);
            if (tagarrBean.isCheck()) {
                tv_specs_name.setBackgroundResource(R.drawable.round_stroke_3a91fb_tran6_in);
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            iv_specs_type.setVisibility(View.GONE);
            if (tagarrBean.isCheck()) {
                tv_specs_name.setBackgroundResource(R.drawable.round_stroke_333_35_white_in);
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tv_specs_name.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_specs_name.setBackgroundResource(R.drawable.roundbackground_f9f9f9_35dp);
                tv_specs_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Installs the per-spec model, copies its id into goods_id so confirm can submit, and redraws.
     * It needs the popup's views, so it must come after showDialog.
     */
    public void setData(ModelCommodityDetailNew modelByGoodsId) {
        this.modelByGoodsId = modelByGoodsId;
        goods_id = modelByGoodsId.getGoods_id() + "";
        notifydataChanged();
    }

    /**
     * Redraws for modelByGoodsId: the price through showPriceAndImg, then the chips, checking
     * those whose tag goods id matches the model's id and unchecking the rest.
     */
    public void notifydataChanged() {
        showPriceAndImg(modelByGoodsId);

        int tagcount = fl_specices_container.getChildCount();
        if (tagcount > 0) {
            for (int i = 0; i < tagcount; i++) {
                View view = fl_specices_container.getChildAt(i);
                TextView tv_specs_name = view.findViewById(R.id.tv_specs_name);
                ImageView iv_specs_type = view.findViewById(R.id.iv_specs_type);
                // Child i is paired with tag i, which holds because initTagarr adds chips in
                // tag-list order.
                TagArrBean tagarrBean = modelDetail.getTag_arr().get(i);

                // Ids are compared as ints after parsing the tag's string id with
                // UnitSociax.stringParseInt.
                if (modelByGoodsId.getGoods_id() == UnitSociax.stringParseInt(tagarrBean.getGoods_id())) {
                    tagarrBean.setCheck(true);
                    showSpecsType(tagarrBean, tv_specs_name, iv_specs_type);
                } else {
                    tagarrBean.setCheck(false);
                    showSpecsType(tagarrBean, tv_specs_name, iv_specs_type);
                }
            }
        } else {
            // If no chips exist yet, they are built from the tag list and keep whatever check
            // flags the tags already carry.
            initTagarr();
        }
        // The limit label is made visible but left empty when the limitation is 0 or less; a
        // limitation of 3, for example, shows "[限购3件]".
        tv_limit_num.setVisibility(View.VISIBLE);

        if (modelByGoodsId.getLimitation() > 0) {
            tv_limit_num.setText("[限购" + modelByGoodsId.getLimitation() + "件]");
        } else {
            tv_limit_num.setText("");
        }

    }

    /**
     * Reads the count back from tv_buy_num rather than goods_num, then writes both and refreshes
     * the button images.
     */
    @Override
    public void onClick(View v) {
        int buy_num;
        switch (v.getId()) {
            case R.id.iv_minus:

                buy_num = UnitSociax.stringParseInt(tv_buy_num.getText().toString());
                // Minus never goes below 1: from 1 the count stays at 1.
                if (buy_num > 1) {
                    buy_num--;
                } else {
                    buy_num = 1;
                }
                goods_num = buy_num;
                tv_buy_num.setText(buy_num + "");
                setBtnStatus();
                break;
            case R.id.iv_plus:
                buy_num = UnitSociax.stringParseInt(tv_buy_num.getText().toString());
                // Plus works only once a per-spec model is set. It raises the count while the
                // count is below storage and, when the limitation is non-zero, below the
                // limitation; for example, storage 5 and limitation 3 stop at 3. A limitation of 0
                // means no cap.
                if (modelByGoodsId != null) {
                    if (buy_num < modelByGoodsId.getStorage()) {
                        if (modelByGoodsId.getLimitation() == 0 || (modelByGoodsId.getLimitation() != 0
                                && buy_num < modelByGoodsId.getLimitation())) {
                            buy_num++;
                        }
                    }
                }
                goods_num = buy_num;
                tv_buy_num.setText(buy_num + "");
                setBtnStatus();
                break;
        }
    }

    /**
     * Removes every ".00" in the text, so "¥12.00 - 15.00" becomes "¥12 - 15", while "¥12.50"
     * stays as it is.
     */
    public String formatPrice(String price) {
        return price.replace(".00", "");
    }

    /**
     * Greys minus at count 1, and greys plus when the count reaches storage or a non-zero
     * limitation, matching the onClick checks. With no per-spec model, the plus image is left as
     * it was.
     */
    private void setBtnStatus() {
        int buy_num = goods_num;
        iv_minus.setBackgroundResource(buy_num == 1 ? R.drawable.ic_minus_gray : R.drawable.ic_minus_black);
        if (modelByGoodsId != null) {
            if (buy_num >= modelByGoodsId.getStorage()
                    || (modelByGoodsId.getLimitation() != 0 && buy_num >= modelByGoodsId.getLimitation())) {
                iv_plus.setBackgroundResource(R.drawable.ic_add_grayy);
            } else {
                iv_plus.setBackgroundResource(R.drawable.ic_add_black);
            }
        }
    }

    /**
     * 清除服务器传回的商品id
     */
    public void clearGoodsId() {
        // Resets the selection so confirm is blocked again and the count returns to 1.
        // showPriceAndImg runs after modelByGoodsId is cleared, so it reads the activity type and
        // storage from getCommon().
        modelByGoodsId = null;
        goods_id = "";
        goods_num = 1;
        tv_buy_num.setText("1");
        setBtnStatus();
        showPriceAndImg(modelDetail);
        tv_limit_num.setVisibility(View.GONE);
    }

    /**
     * 接口回调
     */
    public interface OnTagChangeListener {
        /**
         * Called with the goods id of a chip that was just checked.
         */
        void onTagSelect(String goods_id);

        /**
         * Called by confirm with the goods id set by setData and the current count, just before
         * the popup is dismissed.
         */
        void onTagSubmit(String goods_id, int goods_num);
    }

    /**
     * Creates and shows a new popup on each call, using the constructor's context.
     */
    public void showDialog() {
        initDialog(mContext);
    }

}
