/*
 * Builds one list that shows live auctions first and then trailers, both taken from a single
 * LiveListBean. getCount adds the sizes of the two lists, and getView picks the branch by
 * comparing the position with the live list size. Each row shows a title, goods count, host
 * avatar, name, user groups, a state label and a strip of goods pictures. Clicks open the picture
 * viewer, the share popup or the host's profile. Rows are recycled through a Holder in the view
 * tag, so every bind resets all content and listeners.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveListBean;
import com.dordeno.yulin.model.TrailerBean;
import com.dordeno.yulin.model.TrailerDetail;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class AdapterAutionList extends BaseAdapter {
	private Context context;
	/**
	 * Held as given; its live and trailer lists are read again on every call, so changes show
	 * after a refresh.
	 */
	private LiveListBean liveListBean;

	public AdapterAutionList(Context context, LiveListBean liveListBean) {
		this.context = context;
		this.liveListBean = liveListBean;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero, so 2 live rooms and 3 trailers give 5 rows, while
		// no live rooms and 3 trailers give 3.
		int count = 0;
		if(!NullUtil.isListEmpty(liveListBean.getLive_list())){
			count += liveListBean.getLive_list().size();
		}
		if(!NullUtil.isListEmpty(liveListBean.getAll_trailer())){
			count += liveListBean.getAll_trailer().size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers cannot fetch a row's bean through the
		// adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder viewHolder = null;

		if (convertView == null) {
			viewHolder = new Holder();
			convertView = View.inflate(context, R.layout.item_live_listview,null);

			viewHolder.tv_auction_title = (TextView) convertView.findViewById(R.id.tv_auction_title);
			viewHolder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);

			viewHolder.iv_avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
			viewHolder.tv_uname = (TextView) convertView.findViewById(R.id.tv_uname);
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			viewHolder.ll_goods_list = (LinearLayout) convertView.findViewById(R.id.ll_goods_list);
			viewHolder.ll_user_group = (LinearLayout) convertView.findViewById(R.id.ll_user_group);
			viewHolder.btn_share = (ImageView) convertView.findViewById(R.id.btn_share);
			viewHolder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			viewHolder.fl_user_header = (FrameLayout) convertView.findViewById(R.id.fl_user_header);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}

		// Photo list for this row only; it is filled in the first loop, before the picture
		// listeners that capture it are set.
		ArrayList<ModelPhoto> listPhoto = new ArrayList<>();

		listPhoto.clear();



		// Kept in a final local so the share listeners can use the row root as the popup anchor.
		final LinearLayout ll_root_bucket = viewHolder.ll_root;
		// Positions below the live list size are live rooms; every later position is a trailer.
		if (position < liveListBean.getLive_list().size()){
			// Each goods cover becomes one photo whose id is its index, the same index later
			// passed as the viewer's start position.
			for (int i=0; i<liveListBean.getLive_list().get(position).getGoods_list().size(); i++) {
				ModelPhoto photo = new ModelPhoto();
				photo.setId(i);
				photo.setOriUrl(liveListBean.getLive_list().get(position).getGoods_list().get(i).getCover());
				photo.setUrl(liveListBean.getLive_list().get(position).getGoods_list().get(i).getCover());
				listPhoto.add(photo);

			}

			viewHolder.tv_auction_title.setText(liveListBean.getLive_list().get(position).getTitle());
			viewHolder.tv_goods_num.setText("拍品"+liveListBean.getLive_list().get(position).getGoods_list().size()+"件");

			FrescoUtils.getInstance().setImageUri(viewHolder.iv_avatar,liveListBean.getLive_list().get(position).getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);

			// An empty group list clears the container, so a recycled row does not keep the
			// previous user's groups.
			if(!NullUtil.isListEmpty(liveListBean.getLive_list().get(position).getUser_info().getUser_group())){
				UnitSociax.addUserGroup(context, liveListBean.getLive_list().get(position).getUser_info().getUser_group(), viewHolder.ll_user_group, 10);
			}else {
				viewHolder.ll_user_group.removeAllViews();
			}
			viewHolder.tv_uname.setText(liveListBean.getLive_list().get(position).getUser_info().getUname());
			viewHolder.tv_state.setText("正在直播");

			// Cleared first because a recycled row still holds the pictures it was last bound
			// with; without this the strip would grow on each reuse.
			viewHolder.ll_goods_list.removeAllViews();
			for (int i = 0; i < liveListBean.getLive_list().get(position).getGoods_list().size(); i++) {
				View viewGoods = View.inflate(context, R.layout.item_goods_pic, null);
				final SimpleDraweeView goodsPic = (SimpleDraweeView) viewGoods.findViewById(R.id.goods_pic);

				FrescoUtils.getInstance().setImageUri(goodsPic, liveListBean.getLive_list().get(position).getGoods_list().get(i).getCover(), R.drawable.default_yulin);

				// Copies the loop index into a final local so the listener opens the viewer at the
				// tapped picture.
				final int pos = i;
				goodsPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ActivityViewPager.class);
						intent.putExtra("index", pos);
						intent.putParcelableArrayListExtra("photolist", listPhoto);
						context.startActivity(intent);
					}
				});
				viewHolder.ll_goods_list.addView(viewGoods);
			}

			// Listeners are replaced on every bind, so a recycled row acts on its current position
			// rather than the one it showed before.
			viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String encodeShareImgUrl;
					// Shares the first goods cover when there is one with a non-empty URL;
					// otherwise it uses a fixed fallback image URL.
					if (!NullUtil.isListEmpty(liveListBean.getLive_list().get(position).getGoods_list()) && !NullUtil.isStringEmpty(liveListBean.getLive_list().get(position).getGoods_list().get(0).getCover())) {
						encodeShareImgUrl = liveListBean.getLive_list().get(position).getGoods_list().get(0).getCover();
					} else {
						encodeShareImgUrl = "http://avatar.example/data/avatar/002/60/11/90_avatar_big.jpg";
					}

					// Writes the share title, description, link and image onto the live bean
					// itself, so these values stay on the object held in the list; the link
					// carries the room id.
					LiveBean b = liveListBean.getLive_list().get(position);
					b.setSharetitle("魅力主播" + b.getUser_info().getUname() + "邀您低价来竞拍！");
					b.setSharedescription(b.getUser_info().getUname() + "正在拍卖，低价起拍，快来捡漏");
					b.setShareurl("https://shop.example/index.php?app=wap&mod=Live&act=getLiveRecordInfo&is_app=1&room_id=" + b.getRoom_id());
					b.setShareimg(b.getUser_info().getAvatar().getAvatar_middle());

					PopupWindowShare pop = new PopupWindowShare(context, b, encodeShareImgUrl, 64);
					pop.showBottom(ll_root_bucket);
				}
			});

			viewHolder.fl_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityUserInfo.class);
					intent.putExtra("uid", liveListBean.getLive_list().get(position).getUser_info().getUid());
					context.startActivity(intent);
				}
			});
		} else{
			// The trailer index is the position minus the live list size, so with 2 live rooms
			// position 3 maps to trailer 1.
			final TrailerBean trailer = liveListBean.getAll_trailer().get(position-liveListBean.getLive_list().size());

			for (int i = 0; i < trailer.getGoods_list().size(); i++) {
				ModelPhoto photo = new ModelPhoto();
				photo.setId(i);
				photo.setOriUrl(trailer.getGoods_list().get(i).getCover());
				photo.setUrl(trailer.getGoods_list().get(i).getCover());
				listPhoto.add(photo);
			}

			viewHolder.tv_auction_title.setText(trailer.getTitle());
			viewHolder.tv_goods_num.setText("拍品"+trailer.getGoods_list().size()+"件");

			FrescoUtils.getInstance().setImageUri(viewHolder.iv_avatar, trailer.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);

			if(!NullUtil.isListEmpty(trailer.getUser_info().getUser_group())){
				UnitSociax.addUserGroup(context, trailer.getUser_info().getUser_group(), viewHolder.ll_user_group, 10);
			}else {
				viewHolder.ll_user_group.removeAllViews();
			}
			viewHolder.tv_uname.setText(trailer.getUser_info().getUname());
			// Same layout as the live branch, but labelled as a preview.
			viewHolder.tv_state.setText("预展中");

			viewHolder.ll_goods_list.removeAllViews();
			for (int i = 0; i < trailer.getGoods_list().size(); i++) {
				View viewGoods = View.inflate(context, R.layout.item_goods_pic, null);
				final SimpleDraweeView goodsPic = (SimpleDraweeView) viewGoods.findViewById(R.id.goods_pic);

				FrescoUtils.getInstance().setImageUri(goodsPic, trailer.getGoods_list().get(i).getCover(), R.drawable.default_yulin);

				final int pos = i;
				goodsPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ActivityViewPager.class);
						intent.putExtra("index", pos);
						intent.putParcelableArrayListExtra("photolist", listPhoto);
						context.startActivity(intent);
					}
				});
				viewHolder.ll_goods_list.addView(viewGoods);
			}


			viewHolder.btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the live branch, the share data goes into a new TrailerDetail that
					// wraps the trailer, leaving the trailer unchanged; the link carries the
					// trailer id and the image is the trailer cover.
					TrailerDetail td = new TrailerDetail();
					td.setSharetitle("魅力主播" + trailer.getUser_info().getUname() + "邀您低价来竞拍！");
					td.setSharedescription("【" + trailer.getTitle() + "】 【" + trailer.getIntroduction() + "】");
					td.setShareurl("https://shop.example/index.php?app=wap&mod=Live&act=trailer_info&trailer_id=" + trailer.getTrailer_id());
					td.setShareimg(trailer.getCover());

					td.setTrailer(trailer);

					PopupWindowShare pop = new PopupWindowShare(context, td, 67);
					pop.showBottom(ll_root_bucket);
				}
			});

			// Opens the host's profile, passing the trailer owner's uid.
			viewHolder.fl_user_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ActivityUserInfo.class);
					intent.putExtra("uid", trailer.getUser_info().getUid());
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the row's child views; filled once, when the row is inflated.
	 */
	private static class Holder {
		public SimpleDraweeView iv_avatar;
		public TextView tv_uname;

		public TextView tv_auction_title;
		public TextView tv_state;
		public TextView tv_goods_num;
		public LinearLayout ll_goods_list;
		public LinearLayout ll_user_group;
		public ImageView btn_share;
		public LinearLayout ll_root;

		public FrameLayout fl_user_header;
	}

}
