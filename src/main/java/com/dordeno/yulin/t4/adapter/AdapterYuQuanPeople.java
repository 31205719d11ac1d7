/*
 * Binds each UserInfoBean into a grid cell that shows the user's name and middle-size avatar,
 * loaded through Fresco with a default drawable.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterYuQuanPeople extends CShawnAdapter<UserInfoBean> {

	public AdapterYuQuanPeople(Context context, List<UserInfoBean> listSource) {
		super(context, listSource);
	}

	@Override
	protected void initView(CShawnViewHolder holder, int position, UserInfoBean model) {
		((TextView)holder.getView(R.id.tv_name)).setText(model.getUname());
		// getAvatar() must return non-null here, because its middle URL is read without a check.
		FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_uhead), model.getAvatar().getAvatar_middle(), R.drawable.default_image);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.griditem_yuquan_admin_people;
	}
}
