/*
 * A ListView adapter for a fan-club ranking list. Row 0 inflates a header layout that also shows
 * the fan count, the nameplate text and a settings button. Rows 1 and 2 swap the rank number for a
 * medal image and an avatar ring, and later rows show their one-based rank. setFansnum and
 * setFansname store the header strings and call notifyDataSetChanged so getView redraws row 0. A
 * click on the settings button is forwarded to whatever listener setOnClickSettingLIstener last
 * stored.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelFansContribution;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterMyFansClubRankNew extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list by assignment, so getCount
	 * and getItem read the caller's list directly and a null argument would fail in getCount.
	 */
	private List<ModelFansContribution.RankBean> datas = new ArrayList<>();
	/**
	 * Header-only strings, written into row 0 on each bind; they start empty until setFansnum or
	 * setFansname is called.
	 */
	private String fans_num = "";
	private String nameplate_text = "";

	public AdapterMyFansClubRankNew(Context context, List<ModelFansContribution.RankBean> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Only row 0 gets type 0. With getViewTypeCount returning 2, the list recycles a
		// convertView only into a row of the same type, so the holder read back from its tag
		// always matches the inflated layout.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// A fresh holder is created on every call, but for a recycled convertView it is replaced
		// by the one stored in the view's tag.
		HolderRank holderrank = new HolderRank();
		if (type == 0) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_my_fans_club_rank_first_new, null);
				initHolder(holderrank, convertView);
				// The header layout keeps its holder under tag_viewholder, while other rows use
				// tag_position; each getTag call must use the same id as its matching setTag.
				convertView.setTag(R.id.tag_viewholder, holderrank);
			} else {
				holderrank = (HolderRank) convertView.getTag(R.id.tag_viewholder);
			}
		} else {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_my_fans_club_rank_new, null);
				initHolder(holderrank, convertView);
				convertView.setTag(com.dordeno.tschat.R.id.tag_position, holderrank);
			} else {
				holderrank = (HolderRank) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
			}
			// Every branch sets the visibility of the rank text, medal and ring, so a recycled
			// view from row 1 or 2 reused at row 5 loses its medal again.
			if (position == 1) {
				holderrank.tv_contribute_position.setVisibility(View.GONE);
				holderrank.iv_contribute_sencond_third.setVisibility(View.VISIBLE);
				holderrank.iv_contribute_sencond_third.setBackgroundResource(R.drawable.ic_rank_two);
				holderrank.iv_head_ring.setVisibility(View.VISIBLE);
				holderrank.iv_head_ring.setImageResource(R.drawable.bg_contributerank_two_new);
			} else if (position == 2) {
				holderrank.tv_contribute_position.setVisibility(View.GONE);
				holderrank.iv_contribute_sencond_third.setVisibility(View.VISIBLE);
				holderrank.iv_contribute_sencond_third.setBackgroundResource(R.drawable.ic_rank_three);
				holderrank.iv_head_ring.setVisibility(View.VISIBLE);
				holderrank.iv_head_ring.setImageResource(R.drawable.bg_contributerank_third_new);
			} else {
				holderrank.tv_contribute_position.setVisibility(View.VISIBLE);
				holderrank.iv_contribute_sencond_third.setVisibility(View.INVISIBLE);
				holderrank.iv_head_ring.setVisibility(View.INVISIBLE);
			}
		}
		final ModelFansContribution.RankBean modelFansContribution = datas.get(position);
		if (position == 0) {
			// findViewById leaves a holder field null when the inflated layout has no view with
			// that id, so header-only views are checked before use.
			if (holderrank.tv_fans_num != null) {
				holderrank.tv_fans_num.setText(fans_num + "");
			}
			if (holderrank.tv_nameplate_text != null) {
				holderrank.tv_nameplate_text.setText(nameplate_text);
			}
			if (holderrank.tv_setting != null) {
				// The listener field is read when the click happens, not at bind time, so a
				// listener set after the list is drawn still receives clicks.
				holderrank.tv_setting.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onDataCallBackListener != null) {
							onDataCallBackListener.onClickSettingCallBack();
						}
					}
				});
			}
		}
		//贡献值
		holderrank.tv_contribute_fish_count.setText("亲密度" + modelFansContribution.getExp());
		// 用户名
		holderrank.tv_contribute_username.setText(modelFansContribution.getRank_user_info().getUname());
		//排名
		if (holderrank.tv_contribute_position != null) {
			// The shown rank is one-based: position 3 displays "4". For rows 1 and 2 the text is
			// set but hidden by the medal branch above.
			holderrank.tv_contribute_position.setText((position + 1) + "");
		}
		//头像
		GlideUtils.getInstance().glideLoadWithCircle(mContext, modelFansContribution.getRank_user_info().getAvatar().getAvatar_middle(), holderrank.iv_contribute_userhead, com.dordeno.tschat.R.drawable.default_user);
		//等级
		if (modelFansContribution.getRank_user_info() != null && modelFansContribution.getRank_user_info().getLevel() != null && modelFansContribution.getLevel() != null) {
			// The drawable is looked up by name. An item level of 7 becomes "ic_fans_level7" in
			// the drawable resources. The condition checks the user info's level, but the number
			// used comes from the item's own level.
			holderrank.iv_contribute_level.setImageResource(UnitSociax.getResId(mContext, "ic_fans_level" + modelFansContribution.getLevel().getLevel(), "drawable"));
		}
		//特权
		if (!NullUtil.isListEmpty(modelFansContribution.getRank_user_info().getUser_group())) {
			if (position == 0) {
				// The header row passes 18 and all other rows pass 12 as the last argument, with
				// the same user-group list and container.
				UnitSociax.addUserGroup(mContext, modelFansContribution.getRank_user_info().getUser_group(), holderrank.ll_uname_adn, 18);
			} else {
				UnitSociax.addUserGroup(mContext, modelFansContribution.getRank_user_info().getUser_group(), holderrank.ll_uname_adn, 12);
			}
		} else {
			if (holderrank.ll_uname_adn != null) {
				// Clearing the container stops a recycled row from showing badges left over from
				// the user it displayed before.
				holderrank.ll_uname_adn.removeAllViews();
			}
		}
		return convertView;
	}

	/**
	 * Fills every holder field from the given view. Any exception is printed and swallowed, so a
	 * failed cast leaves the remaining fields null.
	 */
	private void initHolder(HolderRank holderrank, View convertView) {
		try {
			holderrank.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			holderrank.tv_contribute_username = (TextView) convertView.findViewById(R.id.tv_contribute_username);
			holderrank.tv_fans_num = (TextView) convertView.findViewById(R.id.tv_fans_num);
			holderrank.tv_update_time = (TextView) convertView.findViewById(R.id.tv_update_time);
			holderrank.tv_nameplate_text = (TextView) convertView.findViewById(R.id.tv_nameplate_text);
			holderrank.tv_setting = (TextView) convertView.findViewById(R.id.tv_setting);
			holderrank.tv_contribute_fish_count = (TextView) convertView.findViewById(R.id.tv_contribute_fish_count);
			holderrank.tv_contribute_position = (TextView) convertView.findViewById(R.id.tv_contribute_position);
			holderrank.iv_contribute_userhead = (ImageView) convertView.findViewById(R.id.iv_contribute_userhead);
			holderrank.iv_contribute_level = (ImageView) convertView.findViewById(R.id.iv_contribute_level);
			holderrank.iv_contribute_sencond_third = (ImageView) convertView.findViewById(R.id.iv_contribute_sencond_third);
			holderrank.iv_head_ring = (ImageView) convertView.findViewById(R.id.iv_head_ring);
			holderrank.ll_uname_adn = (LinearLayout) convertView.findViewById(R.id.ll_uname_adn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long updatetime;


	/**
	 * Caches the views of one row; both layouts share this class, and fields absent from a layout
	 * stay null.
	 */
	class HolderRank {
		LinearLayout ll_parent;
		TextView tv_contribute_username;
		TextView tv_fans_num;
		TextView tv_update_time;
		private TextView tv_nameplate_text;
		private TextView tv_setting;
		TextView tv_contribute_fish_count;
		TextView tv_contribute_position;
		ImageView iv_contribute_userhead;
		ImageView iv_contribute_level;
		ImageView iv_contribute_sencond_third;
		ImageView iv_head_ring;
		LinearLayout ll_uname_adn;

	}

	/**
	 * Wraps the text in an HTML font tag, for example "5" becomes <font color="#4C7AAD">5</font>.
	 */
	private String getBlueText(String str) {
		return String.format("<font color=\"#4C7AAD\">%s</font>", str);
	}

	/**
	 * Stores the header count and refreshes the whole list so row 0 is rebound with the new value.
	 */
	public void setFansnum(String num) {
		this.fans_num = num;
		notifyDataSetChanged();
	}

	public void setFansname(String name) {
		this.nameplate_text = name;
		notifyDataSetChanged();
	}

	private onClickSettingLIstener onDataCallBackListener;

	/**
	 * Callback for the settings button in the header row; it carries no arguments.
	 */
	public interface onClickSettingLIstener {
		void onClickSettingCallBack();
	}

	public void setOnClickSettingLIstener(onClickSettingLIstener onDataCallBackListener) {
		this.onDataCallBackListener = onDataCallBackListener;
	}
}
