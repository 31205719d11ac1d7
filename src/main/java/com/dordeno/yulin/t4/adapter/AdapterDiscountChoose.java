/*
 * Lists the goods chosen for a marketing activity. Each row shows an image, a name, the current
 * price and, when a discount exists, the discount and a struck-through original price. A row can
 * open the goods detail screen, remove the item after a confirmation dialog, or hand the list and
 * position to a registered OnCallbackDiscountLisener to set up the discount. The adapter keeps a
 * reference to the caller's list and edits it in place: deletions and check toggles change that
 * list, report the change through the callback, and refresh the rows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 发起营销活动，选择已有优惠的商品
 */

public class AdapterDiscountChoose extends BaseAdapter{

    /**
     * Both callbacks are optional. Every call site checks the listener for null, so nothing is
     * reported until setChooseNumLisener has been called.
     */
    public interface OnCallbackDiscountLisener{
        //勾选商品之后回调用于选择商品数量
        void discountNumCallBack();
        //点击设置活动之后回调到活动发起页面
        void discountCallBack(List<CommonBean> list, int position);
    }

    private List<CommonBean> list;
    private Context context;
    private OnCallbackDiscountLisener onCallbackDiscountLisener;

    public AdapterDiscountChoose(Context context, List<CommonBean> list) {
        this.context = context;
        this.list = list;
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
        viewHolder holder = null;
        if (view == null) {
            holder = new viewHolder();
            view = View.inflate(context, R.layout.list_item_discouint_choose, null);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            holder.tv_price_before= (TextView) view.findViewById(R.id.tv_price_before);
            holder.tv_discount= (TextView) view.findViewById(R.id.tv_discount);
            holder.tv_discount_setting = (TextView) view.findViewById(R.id.tv_discount_setting);
            holder.img_goods= (ImageView) view.findViewById(R.id.img_goods);
            holder.ck_goods= (CheckBox) view.findViewById(R.id.ck_goods);
            holder.lin_goods= (LinearLayout) view.findViewById(R.id.lin_goods);
            holder.lin_ck_goods= (LinearLayout) view.findViewById(R.id.lin_ck_goods);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }
        // The checkbox row is hidden on every bind, whatever the item's state; ck_goods still
        // receives the item's sign_check value below.
        holder.lin_ck_goods.setVisibility(View.GONE);
        Glide.with(context).load(list.get(position).getGoods_image()).error(R.drawable.default_yulin).into(holder.img_goods);
        String price="";
        String discount="";
        String price_before="";

        //先判断有没有商品规格，如果有，再看列表中最低价的商品是已经设置折扣的还是没有设置的
        if(!NullUtil.isListEmpty(list.get(position).getTag_arr())){
            // Among specs with is_check equal to 1 and a non-empty discount price, the lowest
            // discount price wins, together with its discount and formatted original price. For
            // example, checked specs priced "30", "25" and "28" give the price "25". A
            // temp_goods_price of 0 means no candidate has been found yet, so a spec priced
            // exactly 0 is replaced by any later candidate.
            double temp_goods_price=0;      //商品规格中的最小价
            double d_goods_price=0;
            for(int i=0;i<list.get(position).getTag_arr().size();i++){
                if(!NullUtil.isStringEmpty(list.get(position).getTag_arr().get(i).getDiscount_goods_price())&& list.get(position).getTag_arr().get(i).getIs_check() == 1){
                    // The discount price string must parse as a double; otherwise
                    // NumberFormatException escapes getView.
                    d_goods_price = Double.parseDouble(list.get(position).getTag_arr().get(i).getDiscount_goods_price());
                    if(temp_goods_price==0||d_goods_price<temp_goods_price){
                        temp_goods_price=d_goods_price;
                        price=list.get(position).getTag_arr().get(i).getDiscount_goods_price();
                        discount=list.get(position).getTag_arr().get(i).getDiscount();
                        price_before=list.get(position).getTag_arr().get(i).getGoods_price_format();
                    }
                }
            }

            // When no checked spec supplied a discount, only the goods-level minimum price is
            // shown, and the discount views are hidden below. That minimum price string must also
            // parse as a double.
            if(NullUtil.isStringEmpty(discount)){

                double aa= Double.parseDouble(list.get(position).getGoods_price_min_format());
                price=list.get(position).getGoods_price_min_format();
            }
        }else{
            // Without specs, a non-empty goods_data discount shows the discounted price together
            // with the discount and the original price. Otherwise, or when goods_data is null, the
            // goods minimum price is shown. Each path first parses the chosen string as a double,
            // so a non-numeric value throws.
            if(list.get(position).getGoods_data()!=null) {
                if (!NullUtil.isStringEmpty(list.get(position).getGoods_data().getDiscount())) {
                    double aa = Double.parseDouble(list.get(position).getGoods_data().getDiscount_goods_price());
                    price = list.get(position).getGoods_data().getDiscount_goods_price();
                    discount = list.get(position).getGoods_data().getDiscount();
                    price_before = list.get(position).getGoods_data().getGoods_price_format();
                } else {
                    double aa = Double.parseDouble(list.get(position).getGoods_price_min_format());
                    price = list.get(position).getGoods_price_min_format();
                }
            }else{
                double aa = Double.parseDouble(list.get(position).getGoods_price_min_format());
                price = list.get(position).getGoods_price_min_format();
            }
        }

        holder.tv_price.setText(""+price);
        // Whether the discount views show depends only on the discount being present. For example,
        // discount "8.5" is shown as "8.5折", with the original price after "¥ " and struck
        // through.
        if(!NullUtil.isStringEmpty(discount)){
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_price_before.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(discount +"折");
            holder.tv_price_before.setText("¥ "+price_before);
            // setFlags replaces every paint flag with strike-through alone, which is why
            // anti-aliasing is turned back on in the next line.
            holder.tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_price_before.getPaint().setAntiAlias(true);
        }else{
            holder.tv_discount.setVisibility(View.GONE);
            holder.tv_price_before.setVisibility(View.GONE);
        }

        holder.tv_content.setText(list.get(position).getGoods_name());
        holder.ck_goods.setChecked(list.get(position).isSign_check());


        holder.lin_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen opens only when goods_commonid is non-null, and the id is
                // passed as a string under "goods_commonid".
                if (list.get(position).getGoods_commonid()!=null) {
                    Intent intent1 = new Intent(context,
                            ActivityCommodityDetailNew.class);
                    intent1.putExtra("goods_commonid", list.get(position) .getGoods_commonid()+"");
                    context.startActivity(intent1);
                }
            }
        });
        //删除本地商品
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the confirmation dialog; only its positive button removes the item.
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage("确定要将该商品从活动中移除吗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {      //确定删除
                                // position is the value captured when this row was bound. The size
                                // check skips the removal when the list has shrunk below that
                                // position.
                                if(list.size()>position){
                                    list.remove(position);
                                    if(onCallbackDiscountLisener!=null){
                                        onCallbackDiscountLisener.discountNumCallBack();
                                    }
                                    notifyDataSetChanged();
                                }
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
            }
        });

        //设置优惠，跳转相应页面
        holder.tv_discount_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onCallbackDiscountLisener!=null){
                    // Hands over the whole shared list together with the row position, so the
                    // receiver can work on that entry in the caller's list.
                    onCallbackDiscountLisener.discountCallBack(list,position);
                }
            }
        });

        //选择商品
        holder.lin_ck_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the item's sign_check flag in the shared list, reports the change, and
                // then redraws so ck_goods shows the new state.
                list.get(position).setSign_check(!list.get(position).isSign_check());
                if(onCallbackDiscountLisener!=null){
                    onCallbackDiscountLisener.discountNumCallBack();
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    //给页面传值。选择商品数量
    public void setChooseNumLisener(OnCallbackDiscountLisener onCallbackLisener){
        // Stores the single listener used for both callbacks; a later call replaces the earlier
        // listener.
        this.onCallbackDiscountLisener=onCallbackLisener;
    }

    /**
     * A holder is created once per inflated row and stored in the view tag.
     */
    class viewHolder {
        private TextView tv_content,tv_price,tv_discount,tv_price_before,tv_discount_setting,tv_delete;
        private ImageView img_goods;
        private CheckBox ck_goods;
        private LinearLayout lin_goods;
        private LinearLayout lin_ck_goods;
    }
}
