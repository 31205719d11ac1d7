/*
 * Fills each grid cell from a ModelAds item, putting its title in tv_name and loading its image
 * into img_icon via FrescoUtils, with default_image as fallback. The CShawnAdapter hooks initView
 * and getLayoutId supply the binding and the cell layout.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterHomeCategorySimple extends CShawnAdapter<ModelAds> {

    public AdapterHomeCategorySimple(Context context, List<ModelAds> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelAds item) {
        ((TextView) holder.getView(R.id.tv_name)).setText(item.getTitle());
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), item.getImage(), R.drawable.default_image);
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide tv_name as a TextView and img_icon as a SimpleDraweeView for
        // the casts in initView.
        return R.layout.griditem_home_category_simple;
    }
}
