/*
 * Binds each CommonBean in a share-to-earn list to a row showing the goods image, name, sales
 * count, commission rate, price, a promotion tag and the money the sharer would earn. Rows are
 * reused through a view holder stored as the view's tag, so every bind sets each changing view
 * again. The price branch runs before the earnings line, because when no commission amount is
 * given the earnings are computed from the price text already shown. formatGoodsPrice drops ".00"
 * from promotion prices.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 分享赚钱
 */

public class AdapterShareMakeMoney  extends BaseAdapter {
    private Context context;
    private List<CommonBean> list;

    public AdapterShareMakeMoney(Context context, List<CommonBean> list) {
        super();
        this.context = context;
        this.list = list;
    }



    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        viewHolder holder;
        // A fresh row inflates the layout and caches its child views in a holder kept as the
        // view's tag; a recycled row takes that holder back from the tag.
        if (convertView == null) {
            holder = new viewHolder();
            view = View.inflate(context, R.layout.list_item_share_make_money, null);
            initViewHolder(holder,view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder) view.getTag();
        }
        CommonBean bean = list.get(position);

        //添加分享按钮状态
        if (bean.isChecked()){
            // A checked item shows the cannot-check icon in place of the orange add icon.
            holder.iv_add.setImageResource(R.drawable.ic_cannot_check_small);
        }else{
            holder.iv_add.setImageResource(R.drawable.ic_add_orange);
        }

        if (bean != null) {
            GlideUtils.getInstance().glideLoad(context,bean.getGoods_image(),holder.img_goods,R.drawable.default_yulin);
            holder.tv_goods_name.setText(bean.getGoods_name());
            // Equipment items (is_equipment 1) show the number of payers, others the number who
            // want it; the line is hidden when the count is zero or below, so a paynum of 5 shows
            // "5人付款".
            if (bean.getIs_equipment() == 1){
                holder.tv_sell_num.setVisibility(bean.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                holder.tv_sell_num.setText(bean.getPaynum()+"人付款");
            }else{
                holder.tv_sell_num.setVisibility(bean.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                holder.tv_sell_num.setText(bean.getWantnum()+"人想要");
            }

            // The proportion is shown with a percent sign appended, so 10 becomes "10%".
            holder.tv_estimate_proportion.setText(bean.getCommission_proportion()+"%");

            // With activity type 0 the minimum price is shown unformatted under the "现价" label,
            // and the tag appears only when the coupon id is above zero.
            if(bean.getActivity_type() == 0){
                if (bean.getCoupon_id() > 0){
                    holder.tv_price_type.setText("现价");
                    holder.tv_price.setText(bean.getGoods_price_min_format());
                    holder.tv_tag.setText("优惠券");
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setBackgroundResource(R.drawable.shape_round_yellow_2dp);
                }else {
                    holder.tv_price_type.setText("现价");
                    holder.tv_price.setText(bean.getGoods_price_min_format());
                    holder.tv_tag.setVisibility(View.GONE);
                }
            }else {
                // Any non-zero activity type shows the red tag and the "活动价" label before the
                // switch picks the tag text and the price.
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackgroundResource(R.drawable.btn_red_corner2);
                holder.tv_price_type.setText("活动价");

                // Types 1 to 3 each use the activity description when an extended format exists,
                // or a fixed word otherwise. They prefer the activity price over the minimum price
                // when it is not empty, and both pass through formatGoodsPrice, so "59.00" shows
                // as "59".
                switch (bean.getActivity_type()){
                    case 1: //秒杀
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        }else{
                            holder.tv_tag.setText("秒杀");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;
                    case 2: //拼团
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        }else{
                            holder.tv_tag.setText("拼团");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;
                    case 3://折扣
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        }else{
                            holder.tv_tag.setText("打折");
                        }
                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;
                }
            }

            //无佣金金额时按价格和佣金比例估算
            if ("0".equals(bean.getCommission_price()) || NullUtil.isStringEmpty(bean.getCommission_price())){
                // The estimate reads the price text set above, so it must run after the price
                // branch. Example: a shown price of "128" and a proportion of "10" give 128 × 10 /
                // 100 = 12.8, shown as "赚 ¥12.8".
                String estimate_money  = Arith.div(Arith.mul(holder.tv_price.getText().toString().trim(), bean.getCommission_proportion()), "100", 2);
                // The quotient from Arith.div is parsed back to a double and rounded to two places
                // for display.
                holder.tv_make_money.setText("赚"  + " ¥"+Arith.round(Double.parseDouble(estimate_money),2));
            }else{
                // A commission amount that is neither "0" nor empty is shown as the bean gives it.
                holder.tv_make_money.setText("赚"  + " ¥"+bean.getCommission_price());
            }
        }
        return view;
    }

    /**
     * Looks up every child view once per inflated row; the ids must exist in
     * list_item_share_make_money or the fields stay null.
     */
    private void initViewHolder(viewHolder holder, View view) {
        holder.img_goods = view.findViewById(R.id.img_goods);
        holder.iv_add = view.findViewById(R.id.iv_add);
        holder.tv_goods_name = view.findViewById(R.id.tv_goods_name);
        holder.tv_sell_num = view.findViewById(R.id.tv_sell_num);
        holder.tv_price = view.findViewById(R.id.tv_price);
        holder.tv_price_type = view.findViewById(R.id.tv_price_type);
        holder.tv_tag = view.findViewById(R.id.tv_tag);
        holder.tv_estimate_proportion = view.findViewById(R.id.tv_estimate_proportion);
        holder.tv_make_money = view.findViewById(R.id.tv_make_money);
    }

    /**
     * Removes every ".00" in the text, so "128.00" becomes "128" while "128.50" is left unchanged.
     */
    public String formatGoodsPrice(String amount) {
        return amount.replace(".00", "");
    }

    /**
     * Holds the row's child views so recycled rows skip the id lookups.
     */
    class viewHolder {
        private ImageView img_goods,iv_add;
        private TextView tv_goods_name,tv_price,tv_price_type,tv_tag,tv_sell_num,tv_estimate_proportion,tv_make_money;
    }
}
