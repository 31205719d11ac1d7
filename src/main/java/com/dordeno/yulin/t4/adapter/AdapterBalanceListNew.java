/*
 * Shows balance rows on top of BaseMyQuickAdapter, which calls convert with a BaseViewHolder for
 * each BalanceModel. The first constructor gives the base class the empty-state image and a text
 * chosen by isSelectDate. The second constructor passes only the isShowEmpty switch.
 * setIsSelectDate later rewrites the text already shown in the empty view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BalanceModel;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 列表适配器
 */
public class AdapterBalanceListNew extends BaseMyQuickAdapter<BalanceModel, BaseViewHolder> {
    /**
     * Set by setIsSelectDate, which also uses it to pick the empty-view text.
     */
    private boolean isSelectDate = false;

    public AdapterBalanceListNew(Context context, List<BalanceModel> columnList, boolean isSelectDate) {
        super(context, R.layout.item_balance_list, columnList, R.drawable.img_no_balance, isSelectDate ? "没有找到相关数据~" : "暂无余额明细~", "", false);
    }

    public AdapterBalanceListNew(Context context, List<BalanceModel> columnList, boolean isSelectDate, boolean isShowEmpty) {
        super(context, R.layout.item_balance_list, columnList, isShowEmpty);
    }

    /**
     * Finds tvEmptyText inside the current empty view and dereferences it directly, so an empty
     * view holding that id must exist before this call.
     */
    public void setIsSelectDate(boolean selectDate) {
        isSelectDate = selectDate;
        TextView tv_empty_text = getEmptyView().findViewById(R.id.tvEmptyText);
        tv_empty_text.setText(!isSelectDate ? "暂无余额明细~" : "没有找到相关数据~");
    }

    @Override
    protected void convert(BaseViewHolder holder, BalanceModel item) {
        if (item != null) {
            // 设置标题
            holder.setText(com.dordeno.tschat.R.id.tv_title,item.getType_desc());
            String value = item.getValue();
            if (!NullUtil.isStringEmpty(value)) {
                // A value containing a plus sign, such as "+3.50", gets the first colour. An empty
                // or null value leaves the money view's colour and text untouched.
                if (value.contains("+")) {
                    holder.setTextColor(R.id.tv_money,mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                } else {
                    holder.setTextColor(R.id.tv_money,mContext.getResources().getColor(R.color.trans_fant_color));
                }
                holder.setText(R.id.tv_money,value);
            }
            // Converts seconds to milliseconds in long arithmetic before formatting, the same way
            // AdapterBalanceList does.
            String time = PublicMethodUtil.longToStringTime("yyyy年MM月dd日 HH:mm", item.getCtime() * 1000L);
            holder.setText(R.id.tv_time,time);// 时间
            holder.setText(R.id.tv_balance_status,item.getStatus_desc());
        }
    }
}
