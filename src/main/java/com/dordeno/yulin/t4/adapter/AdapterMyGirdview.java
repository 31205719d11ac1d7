/*
 * A grid adapter for a menu of functions. Each cell shows a name, an icon, an optional red dot and
 * an unread count, and it is sized to fit four cells per row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelMyFunction;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterMyGirdview extends CShawnAdapter<ModelMyFunction> {

    private int itemWidth;
    public AdapterMyGirdview(Context context, List<ModelMyFunction> mDatas) {
        super(context, mDatas);
        // Cell width is the window width minus 24dp, split four ways. For example, a 1080 px
        // screen at density 3 gives (1080 − 72) / 4 = 252 px.
        itemWidth = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context,24)) / 4;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_fragment_my;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelMyFunction item) {
        TextView tv_function_name = holder.getView(R.id.tv_function_name);
        tv_function_name.setText(item.getFunctionName());

        TextView tv_unread_num = holder.getView(R.id.tv_unread_num);
        tv_unread_num.setText(item.getRedNum() + "");

        ImageView iv_function_img = holder.getView(R.id.iv_function_img);
        iv_function_img.setImageResource(item.getDrawbleId());

        // The red dot and the numeric badge are controlled independently; the count is shown only
        // when it is above zero.
        holder.getView(R.id.v_red_circle).setVisibility(item.isShowRedCircle() ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_unread_num).setVisibility(item.getRedNum() > 0 ? View.VISIBLE : View.GONE);

        // AbsListView.LayoutParams are used because the cell is a child of an AbsListView; every
        // cell gets the computed width and a fixed 76dp height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, UnitSociax.dip2px(mContext,76));
        holder.getConvertView().setLayoutParams(params);
    }
}
