/*
 * Binds one list row per shop for an order-confirmation screen, showing the store name, a nested
 * goods list, a coupon picker, a quantity stepper (buy-now mode only), the freight subtotal, the
 * shop total and a buyer memo field. Rows read from and write back into their
 * ShoppingCartListBean. Picking a coupon opens a dialog that stores the choice in the bean, calls
 * OnTotalChangeListener.changeTotalByCoupon so the host can recompute, then rebinds every row.
 * platform_coupon_rid is shared by all rows: when it is positive, shop coupons are reset during
 * binding and left out of each shop total. area_id_0 feeds every freight-template lookup, and
 * mTouchItemPosition keeps memo focus across rebinds.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.ShoppingCartListBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdapterOrderConfirm extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's list object, so addData's clear and
     * addAll change that same list.
     */
    private List<ShoppingCartListBean> cartList = new ArrayList<>();
    private Context mContext;
    /**
     * Points to this adapter so the coupon dialog's anonymous listener can call
     * notifyDataSetChanged on it.
     */
    private AdapterOrderConfirm orderAdapter;
    /**
     * Holds the most recently built dialog. Each showCouponDialog call replaces it, and every
     * dismiss listener goes through this field.
     */
    private Dialog couponDialog;
    /**
     * A positive value means a platform-wide coupon is in use. Binding then resets each shop that
     * has a coupon list to "no selection", getSingleShopTotal ignores shop coupon prices, and
     * getTotalMoney subtracts the platform price.
     */
    private int platform_coupon_rid;
    private boolean isBuyNow;
    private OnTotalChangeListener onTotalChangeListener;
    private OnUseCouponListener onUseCouponListener;
    /**
     * Position of the row whose memo was last touched. It starts at -1, meaning no row, and lets a
     * rebind give focus back to the same memo field.
     */
    private int mTouchItemPosition;
    /**
     * Region id passed to UnitSociax.getSingleGoodsFreight and to each AdapterOrderGoods. Setting
     * it rebinds the rows so freight and totals are recomputed.
     */
    private String area_id_0 = "";

    public void setArea_id_0(String area_id_0) {
        this.area_id_0 = area_id_0;
        notifyDataSetChanged();
    }

    public void setOnTotalChangeListener(OnTotalChangeListener onTotalChangeListener) {
        this.onTotalChangeListener = onTotalChangeListener;
    }

    public void setOnUseCouponListener(OnUseCouponListener onUseCouponListener) {
        this.onUseCouponListener = onUseCouponListener;
    }

    public interface OnTotalChangeListener {
        /**
         * Called by the minus and plus buttons with the new quantity, which is already stepped by
         * one.
         */
        void changeTotalByNum(int change_num);

        /**
         * Called after a shop coupon is chosen in the dialog and before the rows are rebound.
         */
        void changeTotalByCoupon();
    }

    public interface OnUseCouponListener {
        /**
         * Called when any dialog entry other than the trailing "no use" entry is chosen, right
         * after platform_coupon_rid is cleared to 0.
         */
        void setPlatformCouponDisable();
    }

    public void setPlatform_coupon_rid(int platform_coupon_rid) {
        this.platform_coupon_rid = platform_coupon_rid;
        notifyDataSetChanged();
    }

    public int getPlatform_coupon_rid() {
        return platform_coupon_rid;
    }

    /**
     * A null or empty result leaves the current rows in place, but the adapter still notifies.
     */
    public void addData(List<ShoppingCartListBean> result) {
        if (cartList != null && result != null && !result.isEmpty()) {
            cartList.clear();
            cartList.addAll(result);
        }
        notifyDataSetChanged();
    }

    public AdapterOrderConfirm(Context mContext, List<ShoppingCartListBean> cartList, boolean isBuyNow) {
        this.mContext = mContext;
        this.cartList = cartList;
        this.isBuyNow = isBuyNow;
        this.orderAdapter = this;
        this.mTouchItemPosition = -1;
    }

    @Override
    public int getCount() {
        return !NullUtil.isListEmpty(cartList) ? cartList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is built on every call. When a view is reused, it is thrown away for the
        // one stored in the view's tag.
        ViewHolder holder = new ViewHolder();
        // A recycled view that has no holder under tag_object is treated like a new one and
        // inflated again.
        if (convertView == null || convertView.getTag(R.id.tag_object) == null) {
            convertView = View.inflate(mContext, R.layout.item_order_confirm, null);
            initHolder(holder, convertView);
            convertView.setTag(R.id.tag_object, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_object);
        }
        final ShoppingCartListBean cartBean = (ShoppingCartListBean) getItem(position);
        holder.tv_shop_name.setText(cartBean.getStore_name());
        // A new goods adapter is built on every bind. The minus and plus listeners below capture
        // this instance to push quantity changes into it.
        final AdapterOrderGoods adapterGoods = new AdapterOrderGoods(mContext, cartBean.getGoods_list(), isBuyNow, area_id_0);
        holder.lv_order_goods.setAdapter(adapterGoods);
        // params1 aligns the label to the right edge and is used when the arrow is hidden. params2
        // places the label left of the arrow with a 4dp gap.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(mContext, 22));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(mContext, 22));
        params2.addRule(RelativeLayout.LEFT_OF, R.id.iv_arrow);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.setMargins(0, 0, UnitSociax.dip2px(mContext, 4), 0);
        // Splits the comma-separated activity types. For example "1,4" gives ["1","4"], and a
        // value without a comma is kept as a single entry.
        List<String> activity_type = new ArrayList<>();
        if (cartBean.getActivity_type().contains(",")) {
            activity_type.addAll(Arrays.asList(cartBean.getActivity_type().split(",")));
        } else {
            activity_type.add(cartBean.getActivity_type());
        }
        // Clears any click listener left from an earlier binding of this recycled view, so rows
        // that install none stay unclickable.
        holder.rl_select_coupon.setOnClickListener(null);
        // Types 1, 2 or 4 disable shop coupons no matter what use_coupon_type holds.
        if (activity_type.contains("1") || activity_type.contains("2") || activity_type.contains("4")) {
            holder.tv_save_money.setText("暂无可用优惠");
            holder.tv_save_money.setLayoutParams(params1);
            holder.iv_arrow.setVisibility(View.GONE);
            holder.tv_save_money.setBackgroundResource(R.drawable.round_gray_corner4);
        } else {
            // Use_coupon_type 3 shows no usable coupon and installs no click listener. 4 shows the
            // "no use" choice, which reopens this shop's coupon dialog.
            if (cartBean.getUse_coupon_type() == 3) {
                holder.tv_save_money.setText("暂无可用优惠");
                holder.tv_save_money.setLayoutParams(params1);
                holder.iv_arrow.setVisibility(View.GONE);
                holder.tv_save_money.setBackgroundResource(R.drawable.round_gray_corner4);
            } else if (cartBean.getUse_coupon_type() == 4) {
                holder.tv_save_money.setText("不使用优惠");
                holder.tv_save_money.setLayoutParams(params2);
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_save_money.setBackgroundResource(R.drawable.round_gray_corner4);
                final ViewHolder fHolder = holder;
                holder.rl_select_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCouponDialog(fHolder, cartBean);
                    }
                });
            } else if (cartBean.getCoupon_list() != null) {
                // Type_2 coupons count as one combined entry. For example, 3 type_1 and 2 type_2
                // coupons give 4, while 3 type_1 and no type_2 give 3.
                int couponNum = NullUtil.isListEmpty(cartBean.getCoupon_list().getType_2())
                        ? cartBean.getCoupon_list().getType_1().size()
                        : (cartBean.getCoupon_list().getType_1().size() + 1);
                holder.tv_save_money.setLayoutParams(params2);
                holder.iv_arrow.setVisibility(View.VISIBLE);
                holder.tv_save_money.setBackgroundResource(R.drawable.btn_red_corner2);
                // This changes the bean itself. The label then shows the available count, and the
                // dialog later gets -1 as its select index.
                if (platform_coupon_rid > 0) {
                    cartBean.setUse_coupon_type(0);
                    cartBean.setSelected_coupon(-1);
                }
                // Type 0 shows how many coupons are usable. Any other type shows the saved amount
                // from use_coupon_price.
                holder.tv_save_money.setText(
                        cartBean.getUse_coupon_type() == 0
                                ? (couponNum + "个可用")
                                : ("已省" + cartBean.getUse_coupon_price() + "元")
                );

                // 选择优惠券按钮
                final ViewHolder fHolder = holder;
                holder.rl_select_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCouponDialog(fHolder, cartBean);
                    }
                });
            }
        }

        // 商品数量
        GoodsListBean goodsBean = cartBean.getGoods_list().get(0);
        // The stepper is shown only in buy-now mode, and it drives only the first goods item.
        holder.rl_change_num.setVisibility(!isBuyNow ? View.GONE : View.VISIBLE);
        holder.line_num.setVisibility(!isBuyNow ? View.GONE : View.VISIBLE);
        // The watcher from the previous binding is detached before setText, so the programmatic
        // text change is not written into that binding's goods bean.
        holder.tv_change_goods_num.removeTextChangedListener(holder.goodsNumWatcher);
        holder.tv_change_goods_num.setText(goodsBean.getGoods_num() + "");
        showSingleShopTotal(holder, cartBean);
        showBtnStatus(holder.tv_change_goods_num.getText().toString(), goodsBean, holder);

        // 监听输入
        final GoodsListBean goods = goodsBean;
        final ViewHolder fHolder = holder;
        // The new watcher is kept in the holder so the next binding can detach it. On each edit it
        // writes the parsed count into the goods bean and refreshes the buttons, but it does not
        // recompute totals.
        holder.tv_change_goods_num.addTextChangedListener(holder.goodsNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                goods.setGoods_num(UnitSociax.stringParseInt(editable.toString()));
                showBtnStatus(editable.toString(), goods, fHolder);

            }
        });

        // 减少商品数量
        holder.iv_goods_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the count from the text field, which binding fills with goods_num.
                // Integer.parseInt throws if the text is not a plain integer.
                int num = Integer.parseInt(fHolder.tv_change_goods_num.getText().toString());
                num--;
                adapterGoods.setGoodsNum(num);
                // Called without a null check, so setOnTotalChangeListener must run before the
                // user taps the stepper.
                onTotalChangeListener.changeTotalByNum(num);
            }
        });

        // 增加商品数量
        holder.iv_goods_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(fHolder.tv_change_goods_num.getText().toString());
                num++;
                adapterGoods.setGoodsNum(num);
                onTotalChangeListener.changeTotalByNum(num);
            }
        });
        // Points the shared memo watcher at this row's bean before setText. The still-attached
        // watcher then writes the memo back into the same bean, not into the bean of the view's
        // previous row.
        holder.updateCartBean(cartBean);
        holder.et_buyer_words.setText(cartBean.getMemo());
        holder.et_buyer_words.setTag(position);
        // Removing before adding keeps exactly one registration of this holder's watcher.
        holder.et_buyer_words.removeTextChangedListener(holder.mTextWatcher);
        holder.et_buyer_words.addTextChangedListener(holder.mTextWatcher);
        // A rebind would otherwise drop focus from the memo being typed in. The cursor is put back
        // at the end of its text.
        if (mTouchItemPosition == position) {
            holder.et_buyer_words.requestFocus();
            holder.et_buyer_words.setSelection(holder.et_buyer_words.getText().length());
        } else {
            holder.et_buyer_words.clearFocus();
        }
        holder.et_buyer_words.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reads the row position stored in the tag. Returning false lets the EditText
                // still handle the touch normally.
                mTouchItemPosition = (Integer) v.getTag();
                return false;
            }
        });
        return convertView;
    }

    /**
     * The plus button is disabled when the count reaches storage, or reaches limitation when
     * limitation is non-zero. The minus button is disabled at 1 or below. For example, with
     * storage 5, limitation 3 and count 3, plus is off and minus is on.
     */
    private void showBtnStatus(String num, GoodsListBean goodsBean, ViewHolder holder) {
        if (UnitSociax.stringParseInt(num) >= goodsBean.getStorage()
                || (goodsBean.getLimitation() != 0 && UnitSociax.stringParseInt(num) >= goodsBean.getLimitation())) {
            holder.iv_goods_plus.setEnabled(false);
            holder.iv_goods_plus.setImageResource(R.drawable.ic_commodity_detail_plus_grey);
        } else {
            holder.iv_goods_plus.setEnabled(true);
            holder.iv_goods_plus.setImageResource(R.drawable.ic_commodity_detail_plus);
        }

        if (UnitSociax.stringParseInt(num) <= 1) {
            holder.iv_goods_minus.setEnabled(false);
            holder.iv_goods_minus.setImageResource(R.drawable.ic_commodity_detail_minus_grey);
        } else {
            holder.iv_goods_minus.setEnabled(true);
            holder.iv_goods_minus.setImageResource(R.drawable.ic_commodity_detail_minus);
        }
    }

    /**
     * 显示优惠券对话框
     */
    private void showCouponDialog(ViewHolder holder, ShoppingCartListBean cartBean) {
        // A new dialog is built on every open and stored in couponDialog.
        couponDialog = new Dialog(mContext, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_order_select_coupon, null);
        couponDialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        couponDialog.setCanceledOnTouchOutside(true);

        View emptyView = view.findViewById(R.id.empty_view);
        Button btn_close = (Button) view.findViewById(R.id.btn_close);
        ListView lv_select_coupon = (ListView) view.findViewById(R.id.lv_select_coupon);

        List<ModelCoupon> couponList = new ArrayList<>();
        // Combined entry for all type_2 coupons, typed 2 and priced at their sum. It is listed
        // first, and only when stringParseInt of that sum is above zero.
        ModelCoupon allMjCoupon = new ModelCoupon();
        allMjCoupon.setType(2);
        allMjCoupon.setPrice_format(getSumCoupon(cartBean));

        // The "no use" entry is always last, priced "0" and typed 4, which matches the
        // use_coupon_type 4 branch in getView.
        ModelCoupon noUseCoupon = new ModelCoupon();
        noUseCoupon.setPrice_format("0");
        noUseCoupon.setType(4);

        if (UnitSociax.stringParseInt(getSumCoupon(cartBean)) > 0) {

            couponList.add(allMjCoupon);
        }
        couponList.addAll(cartBean.getCoupon_list().getType_1());
        couponList.add(noUseCoupon);

        final AdapterOrderCoupon couponAdapter = new AdapterOrderCoupon(mContext, couponList);
        lv_select_coupon.setAdapter(couponAdapter);
        // selected_coupon is an index into this list, so its meaning depends on whether the
        // combined entry was added.
        couponAdapter.setSelectIndex(cartBean.getSelected_coupon());

        lv_select_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                couponDialog.dismiss();
                cartBean.setSelected_coupon(position);
                couponAdapter.setSelectIndex(position);
                ModelCoupon item = couponList.get(position);
                // Every choice except the trailing "no use" entry turns off the platform coupon.
                // setPlatform_coupon_rid also rebinds the rows, and the host is told. Choosing "no
                // use" leaves the platform coupon as it was.
                if (position != couponList.size() - 1) {
                    setPlatform_coupon_rid(0);
                    if (onUseCouponListener != null)
                        onUseCouponListener.setPlatformCouponDisable();
                }

                // The entry's type becomes the bean's use_coupon_type: 2 for the combined entry, 4
                // for "no use", and each type_1 coupon's own type otherwise. This decides which
                // label branch the next binding takes.
                cartBean.setUse_coupon_price(item.getPrice_format());
                cartBean.setUse_coupon_type(item.getType());
                cartBean.setUse_coupon_rid(item.getCoupon_rid());
                // The host recomputes first, and then the rows are rebound so the labels and shop
                // totals reflect the new choice.
                onTotalChangeListener.changeTotalByCoupon();
                orderAdapter.notifyDataSetChanged();
            }
        });

        if (!couponDialog.isShowing()) {
            couponDialog.show();
        }

        // The close button and the empty area both just dismiss the dialog. Neither changes the
        // selection.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });
    }

    /**
     * 初始化ViewHolder
     */
    private void initHolder(ViewHolder holder, View convertView) {
        // Any exception is printed and swallowed, which leaves the remaining holder fields null.
        try {
            holder.rl_select_coupon = (RelativeLayout) convertView.findViewById(R.id.rl_select_coupon);
            holder.rl_change_num = (RelativeLayout) convertView.findViewById(R.id.rl_change_num);
            holder.line_num = convertView.findViewById(R.id.line_num);
            holder.tv_change_goods_num = (TextView) convertView.findViewById(R.id.tv_change_goods_num);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.iv_goods_minus = (ImageView) convertView.findViewById(R.id.iv_goods_minus);
            holder.iv_goods_plus = (ImageView) convertView.findViewById(R.id.iv_goods_plus);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_goods_freight = (TextView) convertView.findViewById(R.id.tv_goods_freight);
            holder.tv_part_daofu = (TextView) convertView.findViewById(R.id.tv_part_daofu);
            holder.tv_save_money = (TextView) convertView.findViewById(R.id.tv_save_money);
            holder.tv_shop_total_num = (TextView) convertView.findViewById(R.id.tv_shop_total_num);
            holder.tv_shop_total_money = (TextView) convertView.findViewById(R.id.tv_shop_total_money);
            holder.et_buyer_words = (EditText) convertView.findViewById(R.id.et_buyer_words);
            holder.lv_order_goods = (ListView) convertView.findViewById(R.id.lv_order_goods);
            // Each holder gets one memo watcher, which updateCartBean points at a new bean on
            // every bind.
            holder.mTextWatcher = new MyTextWatcher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored on the row view under R.id.tag_object. goodsNumWatcher is replaced on every bind.
     */
    class ViewHolder {
        RelativeLayout rl_select_coupon, rl_change_num;
        View line_num;
        TextView tv_change_goods_num;
        private ImageView iv_arrow, iv_goods_minus, iv_goods_plus;
        private TextView tv_shop_name, tv_shop_total_num, tv_goods_freight, tv_save_money, tv_shop_total_money, tv_part_daofu;
        private EditText et_buyer_words;
        private ListView lv_order_goods;
        private MyTextWatcher mTextWatcher;
        private TextWatcher goodsNumWatcher;

        public void updateCartBean(ShoppingCartListBean cartBean) {
            mTextWatcher.setCartBean(cartBean);
        }
    }

    /**
     * Freight result for one shop. deliveryFee is a decimal string. daofuType is 0 when no goods
     * are marked "到付", 1 when all are, and 2 when only some are.
     */
    class ShowFreight {
        String deliveryFee;
        int daofuType = 0;

        public ShowFreight(String deliveryFee, int daofuType) {
            this.deliveryFee = deliveryFee;
            this.daofuType = daofuType;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public void setDeliveryFee(String deliveryFee) {
            this.deliveryFee = deliveryFee;
        }

        public int getDaofuType() {
            return daofuType;
        }

        public void setDaofuType(int daofuType) {
            this.daofuType = daofuType;
        }
    }

    /**
     * 获取单个店铺运费小计
     */
    public ShowFreight getSingleShopFreight(ViewHolder holder, List<GoodsListBean> goodsList) {
        // Goods with a freight template use the region-based fee, and a "到付" fee is counted and
        // adds 0. Other goods add goods_freight_format times the quantity, which in buy-now mode
        // is read from the row's text field. For example, one "到付" item plus one item with fee 5
        // gives fee "5" and type 2.
        String deliveryFee = "0";
        int daofuCount = 0;
        int daofuType = 0;
        if (!NullUtil.isListEmpty(goodsList)) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsListBean goodsListBean = goodsList.get(i);
                if (goodsListBean.getFreight_template() != null) {
                    String singleFee = UnitSociax.getSingleGoodsFreight(area_id_0, goodsListBean);
                    if ("到付".equals(singleFee)) {
                        daofuCount++;
                        singleFee = "0";
                    }
                    deliveryFee = Arith.add(deliveryFee, singleFee);
                } else {
                    if (isBuyNow) {
                        int goodsNum = Integer.parseInt(holder.tv_change_goods_num.getText().toString());
                        deliveryFee = Arith.add(deliveryFee, Arith.mul(goodsListBean.getGoods_freight_format(), goodsNum + ""));
                    } else {
                        deliveryFee = Arith.add(deliveryFee, Arith.mul(goodsListBean.getGoods_freight_format(), goodsListBean.getGoods_num() + ""));
                    }
                }
            }
        }
        // An empty list also gives 0 == 0, so daofuType becomes 1.
        if (daofuCount == goodsList.size())
            daofuType = 1;
        else if (daofuCount > 0)
            daofuType = 2;
        return new ShowFreight(deliveryFee, daofuType);
    }

    /**
     * 获取单个店铺总计
     */
    public String getSingleShopTotal(ShoppingCartListBean cartBean) {
        // Adds price times goods_num for every item. Template goods add their region freight once,
        // while other goods have freight_format multiplied by goods_num. For example, price 10,
        // freight 2 and count 3 give 36; a template item priced 20 with count 1 and freight "6"
        // adds 26; a coupon of 5 then leaves 57.
        List<GoodsListBean> list = cartBean.getGoods_list();
        String use_coupon_price = cartBean.getUse_coupon_price();
        // The shop coupon is ignored when it is empty or when a platform coupon is active.
        if (NullUtil.isStringEmpty(use_coupon_price) || platform_coupon_rid > 0) {
            use_coupon_price = "0";
        }

        String price = "0";
        if (!NullUtil.isListEmpty(list)) {
            for (GoodsListBean goodsListBean : list) {
                if (goodsListBean.getFreight_template() == null) {
                    price = Arith.add(price, Arith.mul(Arith.add(goodsListBean.getGoods_price_format(), goodsListBean.getGoods_freight_format()), goodsListBean.getGoods_num() + ""));
                } else {
                    String freight_price = UnitSociax.getSingleGoodsFreight(area_id_0, goodsListBean);
                    if ("到付".equals(freight_price))
                        freight_price = "0";
                    price = Arith.add(price, Arith.add(freight_price, Arith.mul(goodsListBean.getGoods_price_format(), goodsListBean.getGoods_num() + "")));
                }
            }
        }
        return Arith.sub(price, use_coupon_price);
    }

    /**
     * 获取所有店铺总计
     */
    public String getTotalMoney(List<ShoppingCartListBean> cartBean, String platform_coupon_price) {
        // Sums every shop total and subtracts the platform coupon price. That price is zeroed
        // inside the loop, so with an empty list the given price is subtracted from "0" unchanged.
        String tmpPrice = "0";
        for (ShoppingCartListBean bean : cartBean) {
            tmpPrice = Arith.add(tmpPrice, getSingleShopTotal(bean));
            if (platform_coupon_rid <= 0 || NullUtil.isStringEmpty(platform_coupon_price)) {
                platform_coupon_price = "0";
            }
        }
        return Arith.sub(tmpPrice, platform_coupon_price);
    }

    /**
     * 获取满减总计
     */
    public String getSumCoupon(ShoppingCartListBean cartBean) {
        // Adds the price_format of every type_2 coupon. With none, it returns "0".
        String price = "0";
        for (int i = 0; i < cartBean.getCoupon_list().getType_2().size(); i++) {
            price = Arith.add(price, cartBean.getCoupon_list().getType_2().get(i).getPrice_format());
        }
        return price;
    }

    /**
     * 显示单个店铺总计和运费小计
     */
    private void showSingleShopTotal(ViewHolder holder, ShoppingCartListBean cartBean) {
        // In buy-now mode the count is the first item's goods_num. Otherwise it is the total from
        // Arith.getTotalNum over the goods list.
        if (isBuyNow) {
            holder.tv_shop_total_num.setText(mContext.getResources().getString(
                    R.string.text_order_sum, cartBean.getGoods_list().get(0).getGoods_num()));
        } else {
            holder.tv_shop_total_num.setText(mContext.getResources().getString(
                    R.string.text_order_sum, Arith.getTotalNum(cartBean.getGoods_list())));
        }
        ShowFreight showFreight = getSingleShopFreight(holder, cartBean.getGoods_list());
        if (showFreight != null) {
            // Type 1 shows "到付" in place of an amount. Type 2 shows the amount and the partial
            // "到付" label. Type 0 shows only the amount.
            if (showFreight.getDaofuType() == 1) {
                holder.tv_goods_freight.setText("到付");
                holder.tv_part_daofu.setVisibility(View.GONE);
            } else if (showFreight.getDaofuType() == 2) {
                holder.tv_goods_freight.setText(PriceUtils.parsePriceSign(showFreight.getDeliveryFee()));
                holder.tv_part_daofu.setVisibility(View.VISIBLE);
            } else {
                holder.tv_goods_freight.setText(PriceUtils.parsePriceSign(showFreight.getDeliveryFee()));
                holder.tv_part_daofu.setVisibility(View.GONE);
            }
        }
        holder.tv_shop_total_money.setText(PriceUtils.parsePriceSign(getSingleShopTotal(cartBean)));
    }

    /**
     * Writes every edit of the memo field into whichever bean setCartBean last supplied.
     */
    class MyTextWatcher implements TextWatcher {
        private ShoppingCartListBean cartBean;

        public void setCartBean(ShoppingCartListBean cartBean) {
            this.cartBean = cartBean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            cartBean.setMemo(s.toString());
        }
    }

}
