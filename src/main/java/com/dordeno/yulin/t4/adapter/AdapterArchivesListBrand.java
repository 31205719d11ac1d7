/*
 * Shows one logo per record brand in a quick-adapter list, using the layout and empty-state setup
 * from BaseMyQuickAdapter.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 参数档案-列表-品牌
 */

public class AdapterArchivesListBrand extends BaseMyQuickAdapter<ModelRecordBrand, BaseViewHolder> {

    /**
     * Uses the no-post image and text "暂无帖子" for the empty state.
     */
    public AdapterArchivesListBrand(Context context, List<ModelRecordBrand> modelAttachList) {

        super(context, R.layout.item_archives_brand, modelAttachList, R.drawable.img_no_weibo, "暂无帖子", "", false);
    }

    /**
     * Lets the caller decide whether the empty view is used.
     */
    public AdapterArchivesListBrand(Context context, List<ModelRecordBrand> modelAttachList, boolean isUseEmpty) {
        super(context, R.layout.item_archives_brand, modelAttachList, isUseEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelRecordBrand item) {
        // A brand without format data loads no image, so its view keeps whatever it showed before.
        if (item.getBrand_format() != null) {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_brand), item.getBrand_format().getPic_id_format(), R.drawable.default_yulin);
        }
    }
}
