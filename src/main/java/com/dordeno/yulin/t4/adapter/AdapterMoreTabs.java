/*
 * Binds pill-shaped navigation tabs from OnNavInfoModel items. It truncates long titles, styles
 * the selected tab with a blue background, blue text and bold type, and optionally forces every
 * tab to a fixed width.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.OnNavInfoModel;

import java.util.List;

public class AdapterMoreTabs extends BaseMyQuickAdapter<OnNavInfoModel, BaseViewHolder> {

    /**
     * Both constructors overwrite this, so the initial -1 is never used at bind time.
     */
    private int itemW = -1;

    public AdapterMoreTabs(Context context, List<OnNavInfoModel> data, int itemW) {
        // This constructor sets an empty view with an image and a message; the other one passes
        // only the useEmptyView flag to the base class.
        super(context, R.layout.item_more_tabs, data, R.drawable.img_no_coupon, "暂无优惠券~", "", false);
        this.itemW = itemW;
    }

    public AdapterMoreTabs(Context context, List<OnNavInfoModel> data, boolean useEmptyView, int itemW) {
        super(context, R.layout.item_more_tabs, data, useEmptyView);
        this.itemW = itemW;
    }

    @Override
    protected void convert(BaseViewHolder helper, OnNavInfoModel item) {
        // Titles longer than 5 characters are cut to 4 plus "...", so "ABCDEF" becomes "ABCD...".
        if (item.getTitle().length() > 5) {
            helper.setText(R.id.title, item.getTitle().substring(0,4) + "...");
        } else {
            helper.setText(R.id.title, item.getTitle());
        }
        helper.setBackgroundRes(R.id.title, item.isSelect() ? R.drawable.roundbackground_0f_blue18dp : R.drawable.roundbackground_f9f9f9_18dp);
        helper.setTextColor(R.id.title, item.isSelect() ? mContext.getResources().getColor(R.color.color_39A1FB) : mContext.getResources().getColor(R.color.text_666));
        helper.setTypeface(R.id.title, item.isSelect() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        // A width of 0 leaves the layout width as inflated. Any other value is written directly,
        // so -1 equals ViewGroup.LayoutParams.MATCH_PARENT.
        if (itemW != 0) {
            helper.getView(R.id.title).getLayoutParams().width = itemW;//容器的宽
        }
    }
}
