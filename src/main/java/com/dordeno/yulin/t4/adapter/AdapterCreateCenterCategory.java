/*
 * Fills one grid cell per CreateLegalBean: the bean's title goes into the text view and its
 * formatted icon URL is loaded into the image view of the item_gridview_create_center_category
 * layout.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CreateCenterBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterCreateCenterCategory extends CShawnAdapter<CreateCenterBean.CreateLegalBean> {

    public AdapterCreateCenterCategory(Context context, List<CreateCenterBean.CreateLegalBean> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_gridview_create_center_category;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, CreateCenterBean.CreateLegalBean entity) {
        ((TextView) holder.getView(R.id.tv_name)).setText(entity.getTitle());
        // 0 is passed where other adapters in this package pass a default drawable.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), entity.getIcon_on_id_format(), 0);
    }
}
