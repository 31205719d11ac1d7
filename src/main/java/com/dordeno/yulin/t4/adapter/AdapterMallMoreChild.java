/*
 * Shows goods cells (image plus formatted price) and limits how many appear by overriding
 * getItemCount with the isAll flag that AdapterMallMore toggles.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterMallMoreChild extends BaseMyQuickAdapter<GoodsListBean, BaseViewHolder> {
    private boolean isAll = false;

    public AdapterMallMoreChild(Context context, List<GoodsListBean> datas) {
        // Supplies the empty-goods drawable and the "no goods" message to the base adapter.
        super(context, R.layout.item_mall_more_child, datas, R.drawable.img_no_goods, "没有商品~", "", false);
    }

    public AdapterMallMoreChild(Context context, List<GoodsListBean> datas, boolean isAutoLoadMore) {
        super(context, R.layout.item_mall_more_child, datas, isAutoLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean item) {
        // A null entry binds nothing, leaving whatever the cell showed before.
        if (item == null) {
            return;
        }
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_course_cover), item.getGoods_image_url(), R.drawable.default_yulin);
        helper.setText(R.id.tv_course_price, "¥" + item.getGoods_price_format());
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_course_price));
    }

    @Override
    public int getItemCount() {
        // Lists under five show in full; otherwise five unless isAll, e.g. 3 goods give 3, and 8
        // goods give 5 folded or 8 expanded.
        return mData.size() < 5 ? mData.size() : (isAll ? mData.size() : 5);
    }

    public boolean isAll() {
        return isAll;
    }

    /**
     * Only stores the flag; the caller must notify the adapter for the count change to show.
     */
    public void setAll(boolean all) {
        isAll = all;
    }
}
