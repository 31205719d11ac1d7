/*
 * Binds a list of GoodsListBean cart rows to recycled list-item views and wires each row's buttons
 * back to the hosting cart screen and the commodity presenter. getView fills a viewHolder with the
 * product info, quantity-button icons, checkbox visibility and one price display (VIP, seckill,
 * group-buy or discount), then attaches click listeners. Those listeners open the store or goods
 * pages, open a coupon dialog, toggle store and goods selection flags, and change quantities. The
 * list is shared state: listeners change its selection flags in place and then ask the host to
 * recompute totals. A single CountDownTimer, started by the first seckill row, redraws the whole
 * list each tick so seckill countdowns stay current.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.DialogCouponList;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCartOld;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Works as a plain BaseAdapter over the caller's list, using position as both item index and id.
 */
public class AdapterShoppingCart extends BaseAdapter {

    /**
     * Holder for the row being bound; it is reassigned on every getView call, and listeners
     * capture goodsBean and position instead of this field.
     */
    viewHolder vh = null;
    /**
     * One timer shared by all rows; it stays null until a seckill row calls start().
     */
    CountDownTimer countDownTimer;
    /**
     * The caller's list; click listeners change its selection flags directly, so the caller sees
     * those changes without a copy.
     */
    private List<GoodsListBean> list;
    private Activity activity;
    private CommodityDetailPresenterNew commodity;
    private SmallDialog smallDialog;
    /**
     * Stays null unless the activity passed in is an ActivityShoppingCartOld; selection, quantity
     * and coupon actions all go through it.
     */
    private ActivityShoppingCartOld shoppingCart;

    public AdapterShoppingCart(Activity activity, List<GoodsListBean> list, CommodityDetailPresenterNew commodity, SmallDialog smallDialog) {
        this.list = list;
        this.activity = activity;
        this.commodity = commodity;
        this.smallDialog = smallDialog;
        if (activity instanceof ActivityShoppingCartOld){
            shoppingCart = ((ActivityShoppingCartOld) activity);
        }
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Inflates only when there is no recycled view, and stores the holder in the view's tag so
        // later binds skip the findViewById lookups.
        if (view == null) {
            vh = new viewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_shooping_cart, null, false);

            initViewHolder(vh, view);

            view.setTag(vh);
        } else {
            vh = (viewHolder) view.getTag();
        }
        final GoodsListBean goodsBean = (GoodsListBean) getItem(position);
        vh.lin_top.setVisibility(goodsBean.isTop_is_or_no() ? View.VISIBLE : View.GONE);
        // Status 1 shows the prompt label; status 2 with a quantity above storage shows the tip
        // text, e.g. goods_num 5 and storage 3.
        if (goodsBean.getStatus()==1){
            vh.tv_goods_prompt.setVisibility(View.VISIBLE);
        }else {
            vh.tv_goods_prompt.setVisibility(View.GONE);
        }
        if (goodsBean.getStatus()==2){
            if (goodsBean.getGoods_num()>goodsBean.getStorage()){
                vh.tv_tips.setText("库存不足/存在限购");
            }else {
                vh.tv_tips.setText("");
            }
        }else {
            vh.tv_tips.setText("");
        }
        // Resets both icons to black first, because a recycled view may still carry gray icons
        // from another row.
        vh.iv_minus.setImageResource(R.drawable.ic_minus_shoopcart_black);
        vh.iv_add.setImageResource(R.drawable.ic_add_shoopcart_black);

        // Status 1 grays both buttons; otherwise a quantity of 1 or less grays only minus, since
        // minus never goes below one.
        if (goodsBean.getStatus()==1){
            vh.iv_minus.setImageResource(R.drawable.ic_minus_shoopcart_gray);
            vh.iv_add.setImageResource(R.drawable.ic_add_shoopcart_gray);
        }else if (goodsBean.getGoods_num() <= 1){
            vh.iv_minus.setImageResource(R.drawable.ic_minus_shoopcart_gray);
        }



        // For status 2, add turns gray once quantity reaches storage, e.g. 3 of 3, and stays black
        // below it.
        if (goodsBean.getStatus()==2){
            if (goodsBean.getGoods_num()>=goodsBean.getStorage()){
                vh.iv_add.setImageResource(R.drawable.ic_add_shoopcart_gray);
            }else {
                vh.iv_add.setImageResource(R.drawable.ic_add_shoopcart_black);
            }
        }else if (goodsBean.getGoods_num() <= 1){
            vh.iv_minus.setImageResource(R.drawable.ic_minus_shoopcart_gray);
        }

        // Applies to every status and runs last, so add is gray whenever goods_num >= storage, for
        // example status 0 with 3 of 3 in stock.
        if (goodsBean.getGoods_num() >= goodsBean.getStorage()) {
            vh.iv_add.setImageResource(R.drawable.ic_add_shoopcart_gray);
        }

        vh.tv_store.setText(goodsBean.getStore_name());

        // The coupon entry is hidden only when is_coupon is 0; any other value shows it.
        if (goodsBean.getIs_coupon() == 0) {
            vh.tv_coupon.setVisibility(View.GONE);
        } else {
            vh.tv_coupon.setVisibility(View.VISIBLE);
        }

        vh.tv_goods_name.setText(goodsBean.getGoods_name());

        Glide.with(activity).load(goodsBean.getGoods_image_url())
                .placeholder(R.drawable.default_yulin)
                .error(R.drawable.default_yulin)
                .into(vh.goods_img);

        DecimalFormat df = new DecimalFormat("#.00");
        vh.tv_price.setText("¥" + goodsBean.getGoods_price_format());
        vh.tv_goods_size.setText(!NullUtil.isStringEmpty(goodsBean.getGoods_tag()) ? "规格：" + goodsBean.getGoods_tag() : "");

        vh.tv_goods_num.setText("" + goodsBean.getGoods_num());
        // Checkbox state comes from the bean, so a recycled row cannot keep another row's check
        // state.
        vh.ckb_goods.setChecked(goodsBean.is_or_no());

        // Taken together with the next block: in edit mode both checkboxes are visible; outside
        // edit mode ckb_goods is invisible for status 1 or 2 and visible for other statuses. For
        // status 2 the second block sets nothing, so this block's INVISIBLE stands.
        if (goodsBean.isEdit_is_or_no()) {
            vh.ckb_store.setVisibility(View.VISIBLE);
            vh.ckb_goods.setVisibility(View.VISIBLE);
        } else {
            if (goodsBean.getStatus()==2){
                if (goodsBean.isEdit_is_or_no()){
                    vh.ckb_store.setVisibility(View.VISIBLE);
                    vh.ckb_goods.setVisibility(View.VISIBLE);
                }else {
                    vh.ckb_store.setVisibility(View.INVISIBLE);
                    vh.ckb_goods.setVisibility(View.INVISIBLE);
                }
            }else {
                vh.ckb_goods.setVisibility(View.VISIBLE);
                vh.ckb_goods.setChecked(goodsBean.is_or_no());
            }
        }

        if (goodsBean.isEdit_is_or_no()) {
            vh.ckb_store.setVisibility(View.VISIBLE);
            vh.ckb_goods.setVisibility(View.VISIBLE);
        } else {
            if (goodsBean.getStatus()==1){
                if (goodsBean.isEdit_is_or_no()){
                    vh.ckb_store.setVisibility(View.VISIBLE);
                    vh.ckb_goods.setVisibility(View.VISIBLE);
                }else {
                    vh.ckb_store.setVisibility(View.INVISIBLE);
                    vh.ckb_goods.setVisibility(View.INVISIBLE);
                }
            }else if (goodsBean.getStatus()!=2){

                vh.ckb_store.setVisibility(View.VISIBLE);
                vh.ckb_goods.setVisibility(View.VISIBLE);
            }
        }

        // Whatever the two blocks above chose, the store checkbox ends up visible; only ckb_goods
        // keeps their result.
        vh.ckb_store.setVisibility(View.VISIBLE);

        // A selected row gets the edit background color and an unselected one gets white, so the
        // background follows is_or_no.
        if (goodsBean.is_or_no()){
            vh.lin_goods_all.setBackgroundResource(com.dordeno.tschat.R.color.bg_edit_color);
        }else{
            vh.lin_goods_all.setBackgroundResource(com.dordeno.tschat.R.color.white);
        }


        vh.ckb_store.setChecked(goodsBean.isStore_is_or_no());

        // Hides all three activity views before the activity check below, so a recycled row never
        // shows another product's seckill, group or discount section.
        vh.ll_seckill.setVisibility(View.GONE);
        vh.ll_assemble.setVisibility(View.GONE);
        vh.tv_discount.setVisibility(View.GONE);


        // The VIP price replaces the normal price block only when the goods and the user both have
        // VIP flag 1 and a formatted VIP price exists.
        if(goodsBean.getIs_vip()==1&&goodsBean.getIs_vip_user()==1&&!NullUtil.isStringEmpty(goodsBean.getGoods_vip_price_format())){
            vh.tv_vip_goods_price.setText(PriceUtils.parsePriceSign(goodsBean.getGoods_vip_price_format()));
            vh.tv_vip_goods_price.setVisibility(View.VISIBLE);
            vh.ll_normal_price.setVisibility(View.GONE);
        }else{
            vh.tv_vip_goods_price.setVisibility(View.GONE);
            vh.ll_normal_price.setVisibility(View.VISIBLE);
        }


        // Splits the comma list of activity types, e.g. "1,3" gives ["1","3"]. The else-if chain
        // below gives seckill ("1") priority over group-buy ("2"), then discount ("3"), and each
        // branch also needs its data object to be non-null.
        List<String> strings=new ArrayList<>();
        if(goodsBean.getActivity_type().contains(",")){
            strings.addAll(Arrays.asList(goodsBean.getActivity_type().split(",")));
        }else{
            strings.add(goodsBean.getActivity_type());
        }
        if(strings.contains("1")&&goodsBean.getActivity_data()!=null){
            vh.ll_seckill.setVisibility(View.VISIBLE);
            vh.ll_assemble.setVisibility(View.GONE);
            vh.tv_discount.setVisibility(View.GONE);
            vh.tv_price.setText(goodsBean.getActivity_price_format());
            // Starts the shared refresh timer only if none is running, so many seckill rows still
            // share one timer.
            start();
            if (goodsBean.getActivity_data().getState() == 0) {
                vh.tv_seckill_type_text.setText("秒杀");
                // live_starttime is multiplied by 1000 before subtracting the current millisecond
                // clock. For example, a start 3600 s from now gives 3,600,000 ms, which TimeHelper
                // splits into three display fields.
                long difference =goodsBean.getActivity_data().getLive_starttime()*1000L- System.currentTimeMillis();
                if (difference > 0) {
                    String time[] = TimeHelper.formatSecKillTime(difference);
                    vh.tv_count_down.setText("距活动开始还剩  " + time[0] + ":" + time[1] + ":" + time[2]);
                } else {
                    // Moves the bean to state 1 once the start time has passed, so the next
                    // timer-driven redraw takes the in-progress branch and counts down to the end
                    // time.
                    goodsBean.getActivity_data().setState(1);
                    vh.tv_count_down.setText("距活动开始还剩  " + "00:00:00");
                }
            } else if (goodsBean.getActivity_data().getState() == 1) {
                vh.tv_seckill_type_text.setText("抢购中");
                long difference =goodsBean.getActivity_data().getLive_endtime()*1000L- System.currentTimeMillis();
                if (difference > 0) {
                    String time[] = TimeHelper.formatSecKillTime(difference);
                    vh.tv_count_down.setText("距活动结束还剩  " + time[0] + ":" + time[1]+ ":" + time[2]);
                } else {
                    // State 99 matches neither branch, so later binds leave the seckill label and
                    // countdown text as they are.
                    goodsBean.getActivity_data().setState(99);
                    vh.tv_count_down.setText("距活动开始还剩  " + "00:00:00");
                }
            }
        }else if(strings.contains("2")&&goodsBean.getGroup_buy_data()!=null){
            vh.ll_seckill.setVisibility(View.GONE);
            vh.ll_assemble.setVisibility(View.VISIBLE);
            vh.tv_discount.setVisibility(View.GONE);
            vh.tv_assemble_price.setText("拼团购买价 ¥" + goodsBean.getActivity_price_format());
        }else if(strings.contains("3")&&goodsBean.getDiscount()!=null){
            vh.ll_seckill.setVisibility(View.GONE);
            vh.ll_assemble.setVisibility(View.GONE);
            vh.tv_discount.setVisibility(View.VISIBLE);
            vh.tv_price.setText("¥"+goodsBean.getActivity_price_format());
            // Discount rows show the activity price with a currency sign and the description from
            // activity_ext_format.
            vh.tv_discount.setText(goodsBean.getActivity_ext_format().getDesc());
        }
        // Opens the store page, passing store_id as an Intent extra.
        vh.tv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(activity, ActivityShopIndex.class);
                it.putExtra("store_id", goodsBean.getStore_id());
                activity.startActivity(it);
            }
        });
        // Records an analytics event for every tap, but opens the detail page only when status is
        // not 1.
        vh.lin_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKUtil.UMengSingleProperty(activity, "mall_goods_x","购物车");

                if (goodsBean.getStatus()!=1){
                    Intent intent = new Intent(activity, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", goodsBean.getGoods_commonid() + "");
                    activity.startActivity(intent);
                }


            }
        });
        // Joins the goods_commonid of every row with the same store name as this row, then drops
        // the trailing comma. For example, ids 11 and 12 give "11,12" for the coupon dialog.
        vh.tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string = goodsBean.getStore_name();
                String params = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getStore_name().equals(string)) {
                        String one = list.get(i).getGoods_commonid() + ",";
                        params = params + one;
                    }
                }

                // Rows are matched by store name only, and the dialog receives the cart activity
                // as its context plus this row's store id and name.
                if (params.length() > 0) {
                    params = params.substring(0, params.length() - 1);
                    DialogCouponList dialogCoupon = new DialogCouponList(shoppingCart,
                            com.dordeno.tschat.R.style.my_dialog_coupon, params, goodsBean.getStore_id() + "", goodsBean.getStore_name(), 0);
                    dialogCoupon.show();
                }
            }
        });
        // Flips the store flag on this row and tells the host whether the store at this position
        // is now chosen or cleared. The host is expected to spread that choice to the store's
        // goods.
        vh.lin_ckb_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsBean.setStore_is_or_no(!goodsBean.isStore_is_or_no());

                if (shoppingCart!=null) {
                    if (goodsBean.isStore_is_or_no()) {
                        shoppingCart.storeChoose(position, true);
                    } else {
                        shoppingCart.storeChoose(position, false);
                    }

                }
                shoppingCart.noStatus();
                String string = goodsBean.getStore_name();


            }
        });
        // Flips this item's selection and lets the host report which store it belongs to. If any
        // row of that store is now unselected, every row of that store has its store flag cleared,
        // so a store stays checked only while all its goods are.
        vh.lin_ckb_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsBean.setIs_or_no(!goodsBean.is_or_no());
                shoppingCart.noStatus();
                if (shoppingCart!=null){
                    String storeName= shoppingCart.goodsChoose(position);//拿到store_name只有哪家店铺下的某件商品被取消勾选了。需要将店铺的勾选取消
                    for (int i=0;i<list.size();i++){
                        if(list.get(i).getStore_name().equals(storeName)&&!list.get(i).is_or_no()){//找到被点击商品对应的store_name，且没有勾选的商品
                            for (int j=0;j<list.size();j++){
                                if (list.get(j).getStore_name().equals(storeName)){
                                    list.get(j).setStore_is_or_no(false);
                                }
                            }
                        }
                    }
                    // Outside edit mode, the store flag is also cleared when no row of the store
                    // has status 0, so a store holding only status 1 or 2 goods never shows as
                    // fully chosen.
                    if (!goodsBean.isEdit_is_or_no()&&!isStatus(position)){
                        for (int i=0;i<list.size();i++){
                            if(list.get(i).getStore_name().equals(storeName)){
                                list.get(i).setStore_is_or_no(false);
                            }
                        }
                    }

                    //刷新一次总价
                    shoppingCart.allPrice();
                    // Redraws after the host has recomputed the total, so the cleared store
                    // checkboxes become visible.
                    notifyDataSetChanged();
                }

            }
        });
        // Shows the blocking dialog before any check; only the failure paths hide it here. Status
        // 1 is refused, and otherwise the quantity goes up only while goods_num + 1 <= storage,
        // e.g. 2 to 3 with storage 3 but not 3 to 4.
        vh.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallDialog.setCanceledOnTouchOutside(false);
                shoppingCart.showDialog(smallDialog);
                if (goodsBean.getStatus()==1){
                    ToastUtils.showToastWithImg(activity, "商品已失效", 20);
                    shoppingCart.hideDialog(smallDialog);
                }else {
                    if (goodsBean.getGoods_num() + 1 <= goodsBean.getStorage()) {
                        shoppingCart.goodsCount(position, true);
                        // Sends the new quantity to the server through the presenter with mode
                        // argument 2, after the host's local count update.
                        commodity.addToShoppingCart(String.valueOf(goodsBean.getGoods_id()), goodsBean.getGoods_num() + 1, 2);
                    } else {
                        ToastUtils.showToastWithImg(activity, "商品库存不足", 30);
                        shoppingCart.hideDialog(smallDialog);
                    }
                }
            }
        });
        // Decrease is allowed only while goods_num - 1 > 0, that is from 2 or more, so the
        // quantity never falls below one. As with add, the dialog is hidden here only when the
        // change is refused.
        vh.iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallDialog.setCanceledOnTouchOutside(false);
                shoppingCart.showDialog(smallDialog);
                if (goodsBean.getStatus()==1){
                    ToastUtils.showToastWithImg(activity, "商品已失效", 30);
                    shoppingCart.hideDialog(smallDialog);
                }else {
                    if (goodsBean.getGoods_num() - 1 > 0) {
                        shoppingCart.goodsCount(position, false);
                        commodity.addToShoppingCart(String.valueOf(goodsBean.getGoods_id()), goodsBean.getGoods_num() - 1, 2);
                    } else {
                        ToastUtils.showToastWithImg(activity, "最少选择一件", 20);
                        shoppingCart.hideDialog(smallDialog);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Returns true when any row sharing this row's store name, this row included, has status 0.
     * For example, a store with rows of status 1 and 0 returns true, and one with only status 1
     * rows returns false.
     */
    public boolean isStatus(int position) {
        String txt=list.get(position).getStore_name();
        for (int i=0;i<list.size();i++){
            if (list.get(i).getStore_name().equals(txt)){
                if (list.get(i).getStatus()==0){
                    return true;
                }
            }
        }
        return false;
    }

    //格式化显示商品价格
    public String formatGoodsPrice(String goodsPrice) {
        goodsPrice = goodsPrice.replace(".00", "");
        return goodsPrice;
    }

    /**
     * Looks up every child view once per inflated row; getView then uses only these cached
     * references.
     */
    private void initViewHolder(viewHolder vh, View view) {
        vh.tv_store = (TextView) view.findViewById(R.id.tv_store);
        vh.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        vh.tv_goods_size = (TextView) view.findViewById(R.id.tv_goods_size);
        vh.tv_goods_num = (TextView) view.findViewById(R.id.tv_goods_num);
        vh.tv_price = (TextView) view.findViewById(R.id.tv_price);
        vh.tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        vh.tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
        vh.tv_goods_prompt = (TextView) view.findViewById(R.id.tv_goods_prompt);

        vh.goods_img = (ImageView) view.findViewById(R.id.goods_img);

        vh.iv_add = (ImageView) view.findViewById(R.id.iv_add);
        vh.iv_minus = (ImageView) view.findViewById(R.id.iv_minus);

        vh.ckb_store = (CheckBox) view.findViewById(R.id.ckb_store);
        vh.ckb_goods = (CheckBox) view.findViewById(R.id.ckb_goods);
        vh.lin_ckb_store = (LinearLayout) view.findViewById(R.id.lin_ckb_store);
        vh.lin_ckb_goods = (LinearLayout) view.findViewById(R.id.lin_ckb_goods);

        vh.under_line_small = view.findViewById(R.id.under_line_small);
        vh.under_line_big = view.findViewById(R.id.under_line_big);

        vh.lin_top = (LinearLayout) view.findViewById(R.id.lin_top);
        vh.lin_goods = (LinearLayout) view.findViewById(R.id.lin_goods);
        vh.lin_goods_all = (LinearLayout) view.findViewById(R.id.lin_goods_all);
        vh.ll_normal_price = (LinearLayout) view.findViewById(R.id.ll_normal_price);
        vh.ll_seckill = (LinearLayout) view.findViewById(R.id.ll_seckill);
        vh.ll_assemble = (LinearLayout) view.findViewById(R.id.ll_assemble);
        vh.tv_count_down = (TextView) view.findViewById(R.id.tv_count_down);
        vh.tv_seckill_type_text = (TextView) view.findViewById(R.id.tv_seckill_type_text);
        vh.tv_assemble_price = (TextView) view.findViewById(R.id.tv_assemble_price);
        vh.tv_discount = (TextView) view.findViewById(R.id.tv_discount);
        vh.tv_vip_goods_price = (TextView) view.findViewById(R.id.tv_vip_goods_price);
    }
    /**
     * The field is cleared after cancel, so a later start() creates a new timer.
     */
    public void cancelCountDownTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Creates the timer only when none exists, with 24*60*60*1000 and 1000 ms. Each tick calls
     * notifyDataSetChanged, so getView recomputes every visible countdown from the current clock.
     */
    public void start() {
        if (countDownTimer == null) {
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long count) {
                LogUtil.d("CountDownTimer", count);
                notifyDataSetChanged();
            }

            @Override
            public void onFinish(String string) {
                // Clears the field on finish, so a later seckill bind can start a fresh timer.
                cancelCountDownTimers();
            }
        }.start();
        }

    }

    /**
     * Cache of one row's child views, kept in that row's tag and filled once by initViewHolder.
     */
    class viewHolder {

        private TextView tv_store, tv_goods_name, tv_goods_size, tv_goods_num, tv_tips,tv_price,tv_coupon,tv_goods_prompt,tv_vip_goods_price;

        private TextView tv_count_down, tv_seckill_type_text, tv_assemble_price, tv_discount;

        private ImageView goods_img, iv_add, iv_minus;

        private CheckBox ckb_store, ckb_goods;

        private LinearLayout lin_ckb_store, lin_ckb_goods, lin_top, lin_goods, lin_goods_all, ll_normal_price;
        private LinearLayout ll_seckill,ll_assemble;

        private View under_line_small, under_line_big;
    }

}
