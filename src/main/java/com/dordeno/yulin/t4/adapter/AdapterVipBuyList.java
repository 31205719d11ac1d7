/*
 * Lists a user's VIP purchase orders: each row shows the membership type, a duration text, start
 * and end times and the order number. RecyclerViewBaseAdapter drives row creation and binding, and
 * setEmptyImage fills the empty view shown when there are no orders, with a button that closes the
 * order list screen.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.VipOrder;
import com.dordeno.yulin.t4.android.vip.ActivityBuyList;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * function: 数据适配器
 */
public class AdapterVipBuyList extends RecyclerViewBaseAdapter<VipOrder> {

    /**
     * The list must hold VipOrder items, since binding reads each one as a VipOrder.
     */
    public AdapterVipBuyList(Context cxt, List dataList, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView) {
        super(cxt, dataList, refreshLoadMoreRecyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_buy_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list binds nothing.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        VipOrder data = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Type 1 maps to the diamond icon and the label "钻石会员专享"; every other value, such as 2,
        // maps to the supreme icon and label.
        viewHolder.iv_vip_type.setImageResource(data.getOrder_package_vip_type() == 1 ? R.drawable.icon_vip : R.drawable.icon_super_vip);
        viewHolder.tv_vip_type.setText(data.getOrder_package_vip_type() == 1 ? "钻石会员专享" : "至尊会员专享");
        viewHolder.tv_vip_days.setText(data.getTime_desc());
        // Times are formatted by TimeHelper.getTimeNoSecond and prefixed with labels for opening
        // time and expiry; the order number gets its own label.
        viewHolder.tv_vip_start_time.setText("开通时间：" + TimeHelper.getTimeNoSecond(data.getAdd_time()));
        viewHolder.tv_vip_end_time.setText("有效期至：" + TimeHelper.getTimeNoSecond(data.getVip_end_time()));
        viewHolder.tv_vip_order_sn.setText("订单编号：" + data.getOrder_sn());
        // Tags the row with its order.
        holder.itemView.setTag(data);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_vip_type;
        TextView tv_vip_type;
        TextView tv_vip_days;
        TextView tv_vip_end_time;
        TextView tv_vip_start_time;
        TextView tv_vip_order_sn;

        public ViewHolder(View view) {
            super(view);
            iv_vip_type = (ImageView) view.findViewById(R.id.iv_vip_type);
            tv_vip_type = (TextView) view.findViewById(R.id.tv_vip_type);
            tv_vip_days = (TextView) view.findViewById(R.id.tv_vip_days);
            tv_vip_end_time = (TextView) view.findViewById(R.id.tv_vip_end_time);
            tv_vip_start_time = (TextView) view.findViewById(R.id.tv_vip_start_time);
            tv_vip_order_sn = (TextView) view.findViewById(R.id.tv_vip_order_sn);
        }
    }

    @Override
    protected void setEmptyImage(ImageView emptyImage, TextView emptyText, TextView emptyButton) {
        // Empty state: a no-VIP image, a message that no membership is active yet and a button
        // labelled "立即开通" (open now).
        emptyText.setText("目前暂未开通会员哦");
        emptyImage.setImageResource(R.drawable.img_no_vip);
        emptyImage.setVisibility(View.VISIBLE);
        emptyButton.setVisibility(View.VISIBLE);
        emptyButton.setText("立即开通");
        // The button only finishes the screen when the context is an ActivityBuyList; in any other
        // context a tap does nothing.
        emptyButton.setOnClickListener(v -> {
            if (mContext instanceof ActivityBuyList) {
                ((ActivityBuyList) mContext).finish();
            }
        });
    }
}
