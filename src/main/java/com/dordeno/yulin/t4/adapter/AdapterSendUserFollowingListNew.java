/*
 * Shows the user's followed users so one recipient can be picked. Each row has an avatar, optional
 * headwear, name, intro, level icon, approval groups and a check box tied to the user's select
 * flag. getRealView reuses a row only when its tag under tag_viewholder holds a HolderSociax;
 * otherwise it inflates a new row and fills a fresh holder. Tapping a row's container selects that
 * user, clears the flag on every other loaded user and refreshes, so only the tapped user stays
 * checked. getMaxId reports the follow_id of the last loaded user.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 选择发送对象的关注用户列表（单选）
 */
public class AdapterSendUserFollowingListNew extends ListBaseAdapter<ModelSearchUser> {

	public AdapterSendUserFollowingListNew(Context context) {
		super(context);
	}

	@Override
	public int getMaxId() {
		// Returns 0 when nothing is loaded, otherwise the follow_id of the last element, so the
		// result depends on the list's order.
		if(mDatas == null || mDatas.size() == 0){
			return 0;
		}else{
			return mDatas.get(mDatas.size()-1).getFollow_id();
		}

	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent) {
		HolderSociax holder = null;
		// A recycled view without a holder under this key is treated like no view, and a new row
		// is inflated.
		if (null != convertView
				&& convertView.getTag(R.id.tag_viewholder) != null) {
			holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
		} else {
			LayoutInflater inflater = getLayoutInflater(mContext);
			holder = new HolderSociax() ;
			convertView = inflater.inflate(R.layout.listitem_send_user, null);
			holder.iv_headwear = (SimpleDraweeView) convertView.findViewById(R.id.iv_headwear);
			holder.iv_user_head = (ImageView) convertView.findViewById(R.id.image_photo);
			holder.ll_uname_adn = (LinearLayout) convertView.findViewById(R.id.ll_uname_adn);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.unnames);
			holder.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);
			holder.ck_users = (CheckBox) convertView.findViewById(R.id.ck_users);
			holder.lin_ck_users = (LinearLayout) convertView.findViewById(R.id.lin_ck_users);
			holder.rl_select_chat_user = (RelativeLayout) convertView.findViewById(R.id.rl_all);
			holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
			convertView.setTag(R.id.tag_viewholder, holder);
		}
		GlideUtils.getInstance().glideLoadWithCircle(mContext,getItem(position).getUserface(), holder.iv_user_head,com.dordeno.tschat.R.drawable.default_user);
		// The headwear overlay shows only when the user has one and is hidden otherwise, so a
		// recycled row does not keep another user's overlay.
		if (getItem(position).getHeadwear()!=null) {
			holder.iv_headwear.setVisibility(View.VISIBLE);
			FrescoUtils.getInstance().setImageUri(holder.iv_headwear, getItem(position).getHeadwear().getImg(),R.drawable.transparent);
		}else {
			holder.iv_headwear.setVisibility(View.GONE);
		}
		holder.tv_user_name.setText(getItem(position).getUname());
		String intro = getItem(position).getIntro();
		// An empty intro is replaced with a fixed placeholder before it is shown.
		if (NullUtil.isStringEmpty(intro)){
			intro = "这家伙很懒，什么也没留下";
		}

		// The level icon is resolved by name, e.g. level 3 gives drawable "icon_level3". Level 0
		// clears the icon.
		if (holder.img_level != null && getItem(position).getLevel() != 0) {
			holder.img_level.setImageResource(UnitSociax.getResId(mContext,"icon_level" + getItem(position).getLevel(), "drawable"));
		} else if (holder.img_level != null) {
			holder.img_level.setImageDrawable(null);
		}

		holder.tv_user_content.setText(intro);
		holder.ck_users.setChecked(getItem(position).isSelect());
		// Approval groups are drawn when the list is non-empty; otherwise the container is emptied
		// so a recycled row drops a previous user's badges. The null checks let layouts without
		// this container pass.
		if (holder.ll_uname_adn != null && getItem(position).getUserApprove() != null && getItem(position).getUserApprove().getApprove().size() > 0) {
			UnitSociax.addUserGroup(mContext, getItem(position).getUserApprove().getApprove(), holder.ll_uname_adn, 17);
		}else if (holder.ll_uname_adn != null ){
			holder.ll_uname_adn.removeAllViews();
		}
		
		// Example with three users: tapping row 1 selects user 1 and deselects users 0 and 2, then
		// notifyDataSetChanged redraws each check box from these flags.
		holder.rl_select_chat_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getItem(position).setSelect( true);
				for (int i = 0; i < mDatas.size(); i++) {
					if (i != position && mDatas.size() > position) getData().get(i).setSelect(false);	
				}
				notifyDataSetChanged();
				
			}
		});
		
		return convertView;
	}

}
