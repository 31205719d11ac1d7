/*
 * Shows each ModleYuQuanCat category as an item_weiba_cat_goods row through BaseMyQuickAdapter,
 * highlighting the checked one.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModleYuQuanCat;

import java.util.List;

public class AdapterWeibaCatGoods extends BaseMyQuickAdapter<ModleYuQuanCat, BaseViewHolder> {
    public AdapterWeibaCatGoods(Context mContext, List<ModleYuQuanCat> mData, boolean showEmptyView) {
        super(mContext, R.layout.item_weiba_cat_goods, mData, showEmptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModleYuQuanCat item) {
        helper.setText(R.id.tv_cat, item.getCat_title());
        // Color and typeface are both set on every bind: checked rows are blue and bold, others
        // gray and normal. A recycled row therefore never keeps a stale highlight.
        helper.setTextColor(R.id.tv_cat,mContext.getResources().getColor(item.isChecked()?R.color.color_39A1FB:R.color.text_666));
        helper.setTypeface(R.id.tv_cat, Typeface.defaultFromStyle(item.isChecked()? Typeface.BOLD:Typeface.NORMAL));
    }
}
