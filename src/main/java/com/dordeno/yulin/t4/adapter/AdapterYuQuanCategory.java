/*
 * Binds each ModelAds item into a category grid cell. The cell hides its countdown area, shows the
 * title at 12sp, and loads the image through Fresco into a 44dp square icon, with a default
 * drawable passed as the fallback.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterYuQuanCategory extends CShawnAdapter<ModelAds> {

	public AdapterYuQuanCategory(Context context, List<ModelAds> listSource) {
		super(context, listSource);
	}

	@Override
	protected void initView(CShawnViewHolder holder, int position, ModelAds model) {
		// The countdown block is hidden on every bind because this adapter never uses it.
		holder.getView(R.id.ll_count_down_timer).setVisibility(View.GONE);

		((TextView)holder.getView(R.id.tv_name)).setText(model.getTitle());
		((TextView)holder.getView(R.id.tv_name)).setTextSize(12f);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.getView(R.id.img_icon).getLayoutParams();
		// The 44dp size is converted to pixels for the screen density. The cast needs the icon's
		// parent to be a RelativeLayout, or a ClassCastException is thrown.
		layoutParams.width = UnitSociax.dip2px(mContext, 44);
		layoutParams.height = UnitSociax.dip2px(mContext, 44);
		holder.getView(R.id.img_icon).setLayoutParams(layoutParams);
		FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.img_icon), model.getImage(), R.drawable.default_image);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.griditem_home_category;
	}
}
