/*
 * Lists users as rows showing a name, an intro, an avatar and an optional badge image, using the
 * classic ListView adapter pattern. getView inflates a row only when no recycled view is offered,
 * caches the row's child views in a holder stored as the view's tag, and then rebinds every field
 * from the item at that position so a recycled row never keeps another user's content.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterFragmentClassDetailSynopsis extends BaseAdapter {

	private Context context;
	private List<UserInfoBean> data_list;

	public AdapterFragmentClassDetailSynopsis(Context context,
			List<UserInfoBean> data_list) {
		this.context = context;
		this.data_list = data_list;
	}

	@Override
	public int getCount() {
		return data_list.size();
	}

	@Override
	public Object getItem(int position) {
		return data_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			// Inflated without a parent, so the row root's layout_ attributes are not resolved
			// against the list at this point.
			View inflate = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_class_detail_synopsis, null, false);
			initViewHolder(holder, inflate);
			inflate.setTag(holder);
			convertView = inflate;
		} else {
			// Views created here always carry a viewHolder tag, so the cast holds for any row this
			// adapter produced.
			holder = (viewHolder) convertView.getTag();
		}

		holder.tv_name.setText(data_list.get(position).getUname());
		holder.tv_des.setText(data_list.get(position).getIntro());

		// The avatar comes from the big-size avatar URL through the Fresco wrapper, with the
		// default user drawable passed along with it.
		FrescoUtils.getInstance().setImageUri(holder.iv_head,
				data_list.get(position).getAvatar().getAvatar_big(),
				com.dordeno.tschat.R.drawable.default_user);
		// Only the first user group entry is shown as the badge; visibility is set in both
		// branches because a recycled row may come from a user who had one.
		if (!NullUtil.isListEmpty(data_list.get(position).getUser_group())) {
			holder.img_v.setVisibility(View.VISIBLE);
			GlideUtils.getInstance().glideLoad(context,
					data_list.get(position).getUser_group().get(0),
					holder.img_v, R.drawable.transparent);
		} else {
			holder.img_v.setVisibility(View.GONE);
		}

		return convertView;
	}

	class viewHolder {
		private SimpleDraweeView iv_head;
		private TextView tv_name, tv_des;
		private ImageView img_v;
	}

	/**
	 * Looks up the four child views once per inflated row; getView calls it before tagging the
	 * row.
	 */
	private void initViewHolder(viewHolder holder, View inflate) {
		holder.iv_head = (SimpleDraweeView) inflate.findViewById(R.id.iv_head);
		holder.tv_name = (TextView) inflate.findViewById(R.id.tv_name);
		holder.tv_des = (TextView) inflate.findViewById(R.id.tv_des);
		holder.img_v = (ImageView) inflate.findViewById(R.id.img_v);
	}
}
