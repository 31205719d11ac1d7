/*
 * Binds FishTypeBean items into item_custom_class rows of a BaseMyQuickAdapter: each row gets the
 * item's title, its picture, and a click hook on the edit view. The two constructors differ only
 * in what they pass to the base class.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;

import java.util.List;

public class AdapterCustomClass extends BaseMyQuickAdapter<FishTypeBean, BaseViewHolder> {
    public AdapterCustomClass(Context context, List<FishTypeBean> data) {
        // Passes an empty-state drawable and message, an empty string and false to the base.
        super(context, R.layout.item_custom_class, data, R.drawable.img_no_trend, "暂无自定义类别", "", false);
    }

    public AdapterCustomClass(Context context, List<FishTypeBean> data, boolean hasAddBtn) {
        // Forwards the caller's hasAddBtn flag to the base in place of the empty-state arguments.
        super(context, R.layout.item_custom_class, data, hasAddBtn);
    }

    @Override
    protected void convert(BaseViewHolder holder, FishTypeBean item) {
        // Registers the edit view so its taps go to the adapter's item-child click listener rather
        // than the whole-row click.
        holder.addOnClickListener(R.id.edit);
        holder.setText(R.id.title, item.getTitle());
        // default_yulin is the fallback image when the picture is missing.
        FrescoUtils.getInstance().setImageUri(holder.getView(R.id.img), item.getPic_id_format(), R.drawable.default_yulin);
    }
}
