/*
 * Binds each express trace to one row of a vertical timeline, showing its station text and time.
 * CShawnAdapter calls initView for each row and inflates the layout that getLayoutId names. The
 * connecting lines, the dot and the divider are chosen from the row's position within mDatas.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ExpressState;

import java.util.List;

public class AdapterLogistics extends CShawnAdapter<ExpressState.TracesEntity> {

    public AdapterLogistics(Context context, List<ExpressState.TracesEntity> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ExpressState.TracesEntity bean) {

        ((TextView) holder.getView(R.id.tv_logistics_content)).setText(bean.getAcceptStation());
        ((TextView) holder.getView(R.id.tv_logistics_time)).setText(bean.getAcceptTime());

        // The first trace gets the blue dot and no line above it. Later traces get white dots.
        // The line below is hidden on the last trace.
        if (position==0){
            // With a single trace, position 0 is also the last one, so both lines are hidden and
            // the divider below is removed.
            holder.getView(R.id.logistics_top_line).setVisibility(View.INVISIBLE);
            holder.getView(R.id.logistics_bottom_line).setVisibility(position == mDatas.size()-1?View.INVISIBLE:View.VISIBLE);
            holder.getView(R.id.logistics_dot).setBackgroundResource(R.drawable.ic_dot_blue);
        }else{
            holder.getView(R.id.logistics_bottom_line).setVisibility(position == mDatas.size()-1?View.INVISIBLE:View.VISIBLE);
            holder.getView(R.id.logistics_top_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.logistics_dot).setBackgroundResource(R.drawable.ic_dot_white);
        }
        // The horizontal divider is removed from layout on the last trace, unlike the line views,
        // which keep their space as INVISIBLE.
        holder.getView(R.id.line_horizontal).setVisibility(position == mDatas.size()-1?View.GONE:View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_order_logistics;
    }

}
