/*
 * Binds BalanceModel entries to a RefreshLoadMoreRecyclerView through RecyclerViewBaseAdapter and
 * reads the inherited mData list. Each row shows a type description, an amount coloured by its
 * sign, a formatted time and a status. The isSelectDate flag only changes the empty-state text,
 * telling an empty history apart from a filtered query that found nothing. setIsSelectDate changes
 * that flag after construction.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BalanceModel;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 列表适配器
 */
public class AdapterBalanceList extends RecyclerViewBaseAdapter {
    /**
     * False selects the plain empty-history message; true selects the no-results message used when
     * a date has been chosen.
     */
    private boolean isSelectDate = false;
    public AdapterBalanceList(Context context, RefreshLoadMoreRecyclerView recyclerView, List<BalanceModel> columnList,boolean isSelectDate) {
        super(context, columnList, recyclerView);
        this.isSelectDate = isSelectDate;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance_list, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void setEmptyImage(ImageView iv_empty, TextView tv_empty_text, TextView tv_empty_text2) {
        tv_empty_text.setText(!isSelectDate ? "暂无余额明细~" : "没有找到相关数据~");
        iv_empty.setImageResource(R.drawable.img_no_balance);
        iv_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound when mData is empty or the entry is null. Otherwise the holder is cast
        // to ContentViewHolder, which onCreateDataViewHolder always returns.
        if (!NullUtil.isListEmpty(mData)) {
            BalanceModel data = (BalanceModel) mData.get(position);
            if (data != null) {
                // 设置标题
                ContentViewHolder viewHolder = (ContentViewHolder)holder;
                PublicMethodUtil.setStringContent(viewHolder.tv_title,data.getType_desc());
                String value = data.getValue();
                if (!NullUtil.isStringEmpty(value)) {
                    // Any plus sign in the string selects the first colour, so "+12.00" uses it
                    // and "-5.00" does not. An empty or null value skips both the colour and the
                    // text.
                    if (value.contains("+")) {
                        viewHolder.tv_money.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    } else {
                        viewHolder.tv_money.setTextColor(mContext.getResources().getColor(R.color.trans_fant_color));
                    }
                    PublicMethodUtil.setStringContent(viewHolder.tv_money, value);
                }
                // ctime is in seconds, and multiplying by 1000L does the work in long. For
                // example, 3,000,000 seconds becomes 3,000,000,000 ms, which is above the int
                // maximum of 2,147,483,647.
                String time = PublicMethodUtil.longToStringTime("yyyy年MM月dd日 HH:mm", data.getCtime() * 1000L);
                PublicMethodUtil.setStringContent(viewHolder.tv_time,time);// 时间
                PublicMethodUtil.setStringContent(viewHolder.tv_balance_status, data.getStatus_desc());
            }
        }
    }

    /**
     * Only stores the flag; the new text appears the next time setEmptyImage runs.
     */
    public void setIsSelectDate(boolean selectDate) {
        isSelectDate = selectDate;
    }

    /**
     * Looks up the four row views once per holder. The title id comes from the tschat R class,
     * while the others come from the app's R class.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;//标题
        TextView tv_time;// 时间
        TextView tv_money;//价格
        TextView tv_balance_status; //状态

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(com.dordeno.tschat.R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_balance_status = itemView.findViewById(R.id.tv_balance_status);
        }
    }
}
