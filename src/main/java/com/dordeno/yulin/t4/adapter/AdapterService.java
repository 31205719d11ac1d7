/*
 * Binds service entries into grid cells: each cell shows the logo through Fresco with
 * default_yulin as the placeholder, and the title. When select mode is on, a selection icon shows
 * the entry's checked flag. Row creation and view lookup come from CShawnAdapter, which calls
 * initView per cell and inflates griditem_service.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterService extends CShawnAdapter<ModelService> {
    /**
     * Off by default, so the selection icon stays hidden until setShowSelect(true). Set it before
     * the grid binds, or call notifyDataSetChanged afterward.
     */
    private boolean isShowSelect;

    public AdapterService(Context context, List data) {
        super(context, data);
    }

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelService bean) {
        FrescoUtils.getInstance().setImageUri(((SimpleDraweeView) holder.getView(R.id.iv_service_logo)), bean.getLogo(), R.drawable.default_yulin);
        ((TextView) holder.getView(R.id.tv_service_name)).setText(bean.getTitle());
        if (isShowSelect) {
            holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            ((ImageView) holder.getView(R.id.iv_select)).setImageResource(bean.isChecked() ? com.dordeno.tschat.R.drawable.btn_selected : R.drawable.ic_circle);
        } else {
            holder.getView(R.id.iv_select).setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.griditem_service;
    }
}
