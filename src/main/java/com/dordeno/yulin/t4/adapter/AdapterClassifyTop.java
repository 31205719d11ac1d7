/*
 * Binds OnNavInfoModel entries into item_goods_classify_top rows, each showing the entry's title
 * and its image. The image is loaded through GlideUtils, with default_image_small shown as the
 * placeholder.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.OnNavInfoModel;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

public class AdapterClassifyTop extends BaseMyQuickAdapter<OnNavInfoModel, BaseViewHolder> {

    public AdapterClassifyTop(Context context, List<OnNavInfoModel> dataList) {
        // Sets up an empty state with the no-goods image and message, and passes false as the last
        // flag.
        super(context, R.layout.item_goods_classify_top, dataList, R.drawable.img_no_goods, "没有商品~", "", false);
    }

    public AdapterClassifyTop(Context context, List<OnNavInfoModel> dataList, boolean hasHeader) {
        // Passes hasHeader to the base adapter and gives no empty-state image or text.
        super(context, R.layout.item_goods_classify_top, dataList, hasHeader);
    }

    @Override
    protected void convert(BaseViewHolder holder, OnNavInfoModel model) {

        holder.setText(com.dordeno.tschat.R.id.tv_title, model.getTitle());

        GlideUtils.getInstance().glideLoad(mContext, model.getImage(), (ImageView) holder.getView(R.id.iv_img), R.drawable.default_image_small);
    }
}
