/*
 * Shows a list of goods rows, each with image, price, name, a commission state label and, when a
 * commission proportion is set, the proportion and an estimated commission amount. A row's clicks
 * go three ways: the goods block opens the commodity detail screen, the delete label asks for
 * confirmation in a popup and then calls cancelCallBack, and the setting label calls okCallBack at
 * once. Both callbacks receive the backing list and the row position, so any change to the list is
 * left to the registered listener, which must also refresh this adapter.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterCommissionPromotion extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself, not a copy; rows always read from it, so edits made by the
     * listener show after the adapter is notified.
     */
    private List<CommonBean> list;

    public AdapterCommissionPromotion(Context context, List<CommonBean> list) {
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
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View holder pattern: only a fresh row is inflated and looked up; a recycled row brings
        // its holder back from its tag, so every view below must be reset on each bind.
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.list_item_commission_promotion, null);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_estimate_proportion = (TextView) convertView.findViewById(R.id.tv_estimate_proportion);
            holder.tv_estimate_price = (TextView) convertView.findViewById(R.id.tv_estimate_price);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_is_have_comm = (TextView) convertView.findViewById(R.id.tv_is_have_comm);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_discount_setting = (TextView) convertView.findViewById(R.id.tv_discount_setting);//设置按钮
            holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.lin_goods = (LinearLayout) convertView.findViewById(R.id.lin_goods);
            holder.lin_is_have_comm = (LinearLayout) convertView.findViewById(R.id.lin_is_have_comm);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        Glide.with(context).load(list.get(position).getGoods_image()).error(R.drawable.default_yulin).into(holder.img_goods);
        holder.tv_price.setText(list.get(position).getGoods_price_max_format());

        // An empty or "0" proportion means no commission is set; the estimate texts are still
        // cleared because a recycled row may hold a previous item's values.
        if (NullUtil.isStringEmpty(list.get(position).getCommission_proportion()) || list.get(position).getCommission_proportion().equals("0")) {//未设置
            holder.tv_estimate_price.setText("");
            holder.tv_estimate_proportion.setText("");
            holder.lin_is_have_comm.setVisibility(View.GONE);//预估佣金 预估金额
            holder.tv_is_have_comm.setVisibility(View.VISIBLE);
            holder.tv_state.setText("未设置");
        } else {//设置过佣金
            // When the server's estimate is "0" or empty it is computed here as price × proportion
            // / 100 to 2 places: price 99.00 and proportion 15 give 1485 / 100 = 14.85, shown as
            // "¥14.85"; since value is a double, a whole amount such as 14 prints as "¥14.0".
            if ("0".equals(list.get(position).getCommission_price()) || NullUtil.isStringEmpty(list.get(position).getCommission_price())) {//等于零,返回的预估金额为零，则手动帮它计算
                String temp = Arith.mul(list.get(position).getGoods_price_max_format(), list.get(position).getCommission_proportion());
                String price = Arith.div(temp, "100", 2);
                double value = Arith.round(Double.parseDouble(price), 2);

                holder.tv_estimate_price.setText("¥" + value);

            } else {
                // A non-zero server estimate is shown as sent, without rounding.
                holder.tv_estimate_price.setText("¥" + list.get(position).getCommission_price());
            }

            holder.tv_estimate_proportion.setText(list.get(position).getCommission_proportion() + "%");
            holder.lin_is_have_comm.setVisibility(View.VISIBLE);
            holder.tv_is_have_comm.setVisibility(View.GONE);
            holder.tv_state.setText("进行中");
        }
        holder.tv_content.setText(list.get(position).getGoods_name());
        // Listeners are set on every bind, not only at inflation, so a recycled row acts on its
        // current position instead of the one it was first built for.
        holder.lin_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a goods common id do not react to clicks; the id is passed on as a
                // string extra.
                if (list.get(position).getGoods_commonid() != null) {
                    Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", "" + list.get(position).getGoods_commonid());
                    context.startActivity(intent);
                }
            }
        });


        holder.tv_delete.setOnClickListener(new View.OnClickListener() {// 从活动中移除
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage("确定要将该商品从活动中移除吗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener registered, confirming does nothing and the item stays
                        // in the list.
                        if (onCallbackDiscountLisener != null) {
                            onCallbackDiscountLisener.cancelCallBack(list, position);
                        }
                    }
                });
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create();
            }
        });

        // Unlike delete, the setting button calls the listener with no confirmation step.
        holder.tv_discount_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallbackDiscountLisener != null) {
                    onCallbackDiscountLisener.okCallBack(list, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Cached view references for one row, stored in the row's tag.
     */
    class viewHolder {
        private ImageView img_goods;
        private TextView tv_content;
        private TextView tv_estimate_proportion;
        private TextView tv_estimate_price;
        private TextView tv_delete;
        private TextView tv_is_have_comm;
        private TextView tv_state;
        private TextView tv_discount_setting;
        private LinearLayout lin_goods;
        private LinearLayout lin_is_have_comm;
        private TextView tv_price;
    }

    /**
     * Registers the single listener for both buttons; a later call replaces it.
     */
    public void setChooseNumLisener(OnCallbackDiscountLisener onCallbackDiscountLisener) {
        this.onCallbackDiscountLisener = onCallbackDiscountLisener;
    }

    /**
     * Null until set; both callbacks check for null before use.
     */
    private OnCallbackDiscountLisener onCallbackDiscountLisener;

    /**
     * Callbacks get the live list and the clicked position; cancelCallBack follows the remove
     * confirmation, okCallBack the setting button.
     */
    public interface OnCallbackDiscountLisener {

        void cancelCallBack(List<CommonBean> list, int position);
        void okCallBack(List<CommonBean> list, int position);
    }

}
