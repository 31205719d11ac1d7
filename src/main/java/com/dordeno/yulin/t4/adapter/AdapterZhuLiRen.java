/*
 * Binds each CommonBean into a ListView row. The row shows the goods image and name, a sales
 * count, the commission percentage, a price with its label and tag, and an estimated earning. Rows
 * are reused through a holder stored in the view's tag. When activity_type is 0, the row shows the
 * plain minimum price and adds a coupon tag if coupon_id is positive. Any other type shows a red
 * tag and an activity price. The earning is the server's commission_price when present; otherwise
 * it is computed from the price text already set, so the price must be bound first.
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

public class AdapterZhuLiRen extends BaseAdapter {
    private Context context;
    private List<CommonBean> list;

    public AdapterZhuLiRen(Context context, List<CommonBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must be non-null. An empty list gives zero rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        viewHolder holder = null;
        // A row is inflated and its holder built only when there is no view to reuse. Otherwise
        // the holder saved in the tag is used.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.list_item_zhuliren, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        CommonBean bean = list.get(position);
        // For a null entry nothing is bound, and the view is returned as it is.
        if (bean != null) {
            GlideUtils.getInstance().glideLoad(context, bean.getGoods_image(), holder.img_goods, R.drawable.default_yulin);
            holder.tv_goods_name.setText(bean.getGoods_name());

            // When is_equipment is 1 the row shows the payer count, and otherwise the want count.
            // The label is hidden unless the count is positive; for example, paynum 12 shows
            // 12人付款.
            if (bean.getIs_equipment() == 1) {
                holder.tv_sell_num.setVisibility(bean.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                holder.tv_sell_num.setText(bean.getPaynum() + "人付款");
            } else {
                holder.tv_sell_num.setVisibility(bean.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                holder.tv_sell_num.setText(bean.getWantnum() + "人想要");
            }

            // For example, a proportion of 15 is shown as 15%.
            holder.tv_estimate_proportion.setText(bean.getCommission_proportion() + "%");

            if (bean.getActivity_type() == 0) {
                // A positive coupon_id adds a yellow coupon tag. Either way the minimum price is
                // shown as given, without formatGoodsPrice.
                if (bean.getCoupon_id() > 0) {
                    holder.tv_price_type.setText("现价");
                    holder.tv_price.setText(bean.getGoods_price_min_format());
                    holder.tv_tag.setText("优惠券");
                    holder.tv_tag.setVisibility(View.VISIBLE);
                    holder.tv_tag.setBackgroundResource(R.drawable.shape_round_yellow_2dp);
                } else {
                    holder.tv_price_type.setText("现价");
                    holder.tv_price.setText(bean.getGoods_price_min_format());
                    holder.tv_tag.setVisibility(View.GONE);
                }
            } else {
                // Every nonzero activity type shares the red tag and the 活动价 label. The switch
                // below sets only the tag text and the price.
                holder.tv_tag.setVisibility(View.VISIBLE);
                holder.tv_tag.setBackgroundResource(R.drawable.btn_red_corner2);
                holder.tv_price_type.setText("活动价");
                // Types 1 to 3 differ only in their default tag text, which the server's desc
                // replaces when present. An empty activity price falls back to the minimum goods
                // price. Other nonzero types are priced the same way and hide the tag without a desc.
                switch (bean.getActivity_type()) {
                    case 1:
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            holder.tv_tag.setText("秒杀");
                        }

                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;

                    case 2:
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            holder.tv_tag.setText("拼团");
                        }

                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;

                    case 3:
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            holder.tv_tag.setText("打折");
                        }

                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;

                    default:
                        if (bean.getActivity_ext_format() != null) {
                            holder.tv_tag.setText(bean.getActivity_ext_format().getDesc());
                        } else {
                            // With no ext data, the tag is hidden for types outside 1 to 3.
                            holder.tv_tag.setVisibility(View.GONE);
                        }

                        if (!NullUtil.isStringEmpty(bean.getActivity_price_format())) {
                            holder.tv_price.setText(formatGoodsPrice(bean.getActivity_price_format()));
                        } else {
                            holder.tv_price.setText(formatGoodsPrice(bean.getGoods_price_min_format()));
                        }
                        break;
                }
            }

            // A commission_price of "0" or empty switches to computing the earning. It multiplies
            // the displayed price by the proportion, divides by 100 to two places, and rounds
            // again. For example, a price of 99 and a proportion of 15 give 14.85, shown as 赚
            // ¥14.85.
            if ("0".equals(bean.getCommission_price()) || NullUtil.isStringEmpty(bean.getCommission_price())) {
                // The price is read back from tv_price, so this step must stay after the branches
                // that set it.
                String total = Arith.div(Arith.mul(holder.tv_price.getText().toString().trim(), bean.getCommission_proportion()), "100", 2);
                holder.tv_make_money.setText("赚 ¥" + Arith.round(Double.parseDouble(total), 2));
            } else {
                holder.tv_make_money.setText("赚 ¥" + bean.getCommission_price());
            }

        }
        return convertView;
    }

    /**
     * Views are looked up once per inflated row and cached in the holder.
     */
    private void initViewHolder(viewHolder holder, View inflate) {
        holder.img_goods = (ImageView) inflate.findViewById(R.id.img_goods);
        holder.iv_add = (ImageView) inflate.findViewById(R.id.iv_add);
        holder.tv_goods_name = (TextView) inflate.findViewById(R.id.tv_goods_name);
        holder.tv_sell_num = (TextView) inflate.findViewById(R.id.tv_sell_num);
        holder.tv_price = (TextView) inflate.findViewById(R.id.tv_price);
        holder.tv_price_type = (TextView) inflate.findViewById(R.id.tv_price_type);
        holder.tv_tag = (TextView) inflate.findViewById(R.id.tv_tag);
        holder.tv_estimate_proportion = (TextView) inflate.findViewById(R.id.tv_estimate_proportion);
        holder.tv_make_money = (TextView) inflate.findViewById(R.id.tv_make_money);
    }

    class viewHolder {
        private ImageView img_goods;
        private ImageView iv_add;
        private TextView tv_goods_name;
        private TextView tv_sell_num;
        private TextView tv_price;
        private TextView tv_price_type;
        private TextView tv_tag;
        private TextView tv_estimate_proportion;
        private TextView tv_make_money;
    }

    /**
     * Removes every ".00" in the text, so "12.00" becomes "12" while "12.50" is unchanged. price
     * must be non-null, or contains throws a NullPointerException.
     */
    public String formatGoodsPrice(String price) {
        String mPriceFormat = price;
        if (mPriceFormat.contains(".00")) {
            mPriceFormat = mPriceFormat.replace(".00", "");
        }
        return mPriceFormat;
    }

}
