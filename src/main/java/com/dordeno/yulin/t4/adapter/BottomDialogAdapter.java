/*
 * Renders each string as a text row for a bottom dialog, using CShawnAdapter's holder reuse. The
 * first row gets a separate background drawable. The 取消 row is drawn in text_999 while the others
 * use text_333.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

import java.util.List;

/*
底部弹出框adapter
 */
public class BottomDialogAdapter extends CShawnAdapter<String> {

    /**
     * Index of the highlighted row when isChooseColor is on; -1 matches no row.
     */
    private int position = -1;
    private boolean isChooseColor = false;

    public BottomDialogAdapter(Context context, List<String> datas, boolean isChooseColor) {
        super(context, datas);
        this.isChooseColor = isChooseColor;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_text;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final String data) {
        holder.getView(R.id.tv_text).setBackgroundResource(position == 0 ? R.drawable.btn_press_selector_top_radius : R.drawable.btn_press_selector);
        ((TextView) holder.getView(R.id.tv_text)).setText(data);
        Resources resources = mContext.getResources();
        ((TextView) holder.getView(R.id.tv_text)).setTextColor(resources.getColor("取消".equals(data) ? R.color.text_999 : R.color.text_333));
        // In choose mode this color replaces the one above for every row, the cancel row included.
        // setPosition does not redraw, so callers refresh the list after calling it.
        if (isChooseColor)
            ((TextView) holder.getView(R.id.tv_text)).setTextColor(mContext.getResources().getColor(this.position == position ? R.color.color_39A1FB : R.color.text_333));
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
