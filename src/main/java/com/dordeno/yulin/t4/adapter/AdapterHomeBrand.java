/*
 * Fills a brand grid through the CShawnAdapter hooks: getLayoutId gives the cell layout, and
 * initView loads each ModelWeiba's avatar_middle URL into the cell's SimpleDraweeView via
 * FrescoUtils, with default_image as fallback.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterHomeBrand extends CShawnAdapter<ModelWeiba> {

    public AdapterHomeBrand(Context context, List<ModelWeiba> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelWeiba item) {

        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), item.getAvatar_middle(), R.drawable.default_image);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain img_icon as a SimpleDraweeView, because initView casts it to
        // that type.
        return R.layout.griditem_home_brand;
    }
}
