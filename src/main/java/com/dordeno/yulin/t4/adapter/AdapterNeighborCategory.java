/*
 * Fills a grid of category cells, each with a title (in an optional custom color) and an icon. The
 * first time a cell is bound while a listener is set, the cell measures its title and reports the
 * height to that listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterNeighborCategory extends CShawnAdapter<ModelAds> {

    private boolean isHasMeasure;
    public OnTextHeightListener onTextHeightListener;

    public void setOnTextHeightListener(OnTextHeightListener onTextHeightListener) {
        this.onTextHeightListener = onTextHeightListener;
    }

    public AdapterNeighborCategory(Context context, List<ModelAds> list) {
        super(context, list);

    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelAds item) {
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getTitle());
        // Color.parseColor throws IllegalArgumentException when the string is not a valid color,
        // so a malformed value fails the bind.
        if (item.getCat_title_color() != null) {
            ((TextView) holder.getView(R.id.tv_name)).setTextColor(Color.parseColor(item.getCat_title_color()));
        }
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), item.getImage(), 0);

        // Measured with UNSPECIFIED in both directions, so the reported height is the text's
        // natural height with no parent limit.
        if (onTextHeightListener != null && !isHasMeasure) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            holder.getView(R.id.tv_name).measure(w, h);
            onTextHeightListener.onTextHeight(holder.getView(R.id.tv_name).getMeasuredHeight());
        }
        // Set true on the first bind whether or not a listener exists, so a listener registered
        // after the first cell is bound is never called.
        isHasMeasure = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_category;
    }

    public interface OnTextHeightListener {
        void onTextHeight(int height);
    }


}
