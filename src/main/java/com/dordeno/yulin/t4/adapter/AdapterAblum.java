/*
 * Fills an album list row from an Ablum with its name, its photo count and a cover image loaded
 * through Fresco with a fallback drawable. The row layout is supplied through getLayoutId.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Ablum;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterAblum extends CShawnAdapter<Ablum> {

	public AdapterAblum(Context context, List<Ablum> allBeans) {
		super(context, allBeans);
	}

	@Override
	protected void initView(CShawnViewHolder holder, int pos, Ablum t) {

		((TextView) holder.getView(R.id.tv_ablum_name)).setText(t.getAblum_name());
		((TextView) holder.getView(R.id.tv_photo_count)).setText(String.valueOf(t.getPhoto_count()));
		SimpleDraweeView sdv_pic_admin = (SimpleDraweeView) holder.getView(R.id.iv_ablum_cover);
		FrescoUtils.getInstance().setImageUri(sdv_pic_admin, t.getAblum_cover(), R.drawable.default_yulin);

	}
	

	@Override
	protected int getLayoutId() {
		return R.layout.listitem_ablum;
	} 

}
