/*
 * Drives a RefreshLoadMoreRecyclerView feed of WeiboBean posts with one optional header that shows
 * either a strip of verified users or a list of sticky posts. The header layout is picked when its
 * holder is created, and binding checks the same order: the user list first, then the sticky
 * posts, otherwise a blank View. Data rows are inflated from item_common_weibo and filled by a
 * shared AppendWeiboData helper. That helper also receives the tab title, play position and API
 * URL set through this adapter. setHeadData and setTopWeiboList swap a list between removing and
 * re-adding the same header.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.data.AppendWeiboData;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.interfaces.LastPositionListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivitySearchUserWeiBo;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.user.ActivityVerfiedUser;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeiBoHistory;
import com.dordeno.yulin.t4.android.weibo.ActivityMyWeibo;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.List;

public class AdapterCommonWeiBoRecyclerView extends RecyclerViewBaseAdapter {

	private boolean showHeadPadding;
	/**
	 * Users for the header strip; when non-empty they take priority over topWeiboList in both
	 * header creation and binding.
	 */
	private List<UserInfoBean> userList;
	/**
	 * Sticky posts for the header, used only while userList is null or empty.
	 */
	private List<WeiboBean> topWeiboList;
	/**
	 * Row filler created by both constructors with a reference back to this adapter; binding data
	 * rows and setAppendWeibo use it without a null check.
	 */
	private AppendWeiboData appendWeibo;
	/**
	 * Called when the last-position strip of a part's first row is tapped; may be null, in which
	 * case taps do nothing.
	 */
	private LastPositionListener lastPositionListener;
	/**
	 * Compared with "friend" in setEmptyImage to decide whether a logged-out user gets a login
	 * prompt; stays null with the three-argument constructor.
	 */
	private String home_tab_type;

	/**
	 * @param playPosition 当前播放视频的位置
	 */
	public void setPlayPosition(int playPosition) {
		// Stores the position in the helper and then rebinds every row, so row binding sees the
		// new value.
		if (appendWeibo != null) {
			appendWeibo.setPlayPosition(playPosition);
			notifyDataSetChanged();
		}
	}

	public AdapterCommonWeiBoRecyclerView(Context context, RefreshLoadMoreRecyclerView recyclerView, List<WeiboBean> mData) {
		super(context, mData, recyclerView);
		appendWeibo = new AppendWeiboData(context, this);
	}

	public AdapterCommonWeiBoRecyclerView(Context context, RefreshLoadMoreRecyclerView recyclerView, List<WeiboBean> mData, String home_tab_type, boolean showHeadPadding) {
		super(context, mData, recyclerView);
		appendWeibo = new AppendWeiboData(context, this);
		this.home_tab_type = home_tab_type;
		this.showHeadPadding = showHeadPadding;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
		// A bare View is the fallback; its findViewById lookups return null, so HeadViewHolder's
		// fields stay null and binding skips both branches.
		View view = new View(parent.getContext());
		if (!NullUtil.isListEmpty(userList)) {
			// Inflated without a parent, so the layout's root LayoutParams are not applied here.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_friend_weibo_bigv, null);
		} else if (!NullUtil.isListEmpty(topWeiboList)) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_sticky, null);
		}
		return new HeadViewHolder(view);
	}

	public void setTabTitle(String title) {
		if (appendWeibo != null) {
			appendWeibo.setTabTitle(title);
			notifyDataSetChanged();
		}
	}

	/**
	 * Unlike setTabTitle, this does not call notifyDataSetChanged, so the values take effect only
	 * on the next bind.
	 */
	public void setYuQuanTab(String title, String yuquanId, String apiUrl) {
		if (appendWeibo != null) {
			appendWeibo.setWeibaTabTitle(title, yuquanId);
			appendWeibo.setApiUrl(apiUrl);
		}
	}

	@Override
	public void onBindHeader1ViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// Both the list and the view are checked, because the holder may have been created from a
		// different layout than the current lists would pick.
		if (!NullUtil.isListEmpty(userList) && ((HeadViewHolder) viewHolder).ll_user_info != null) {
			((HeadViewHolder) viewHolder).rl_more_user.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mContext.startActivity(new Intent(mContext, ActivityVerfiedUser.class));
				}
			});
			((HeadViewHolder) viewHolder).ll_user_info.removeAllViews();
			// ll_user_info was cleared just above, so each bind builds exactly one card per user
			// instead of appending to old ones.
			for (int index = 0; index < userList.size(); index++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.item_verified_user_bigv, null);
				TextView tv_user_name = view.findViewById(R.id.tv_user_name);
				SimpleDraweeView iv_uhead = view.findViewById(R.id.iv_uhead);
				SimpleDraweeView iv_headwear = view.findViewById(R.id.iv_headwear);
				ImageView iv_group = view.findViewById(R.id.iv_group);
				TextView tv_user_intro = view.findViewById(R.id.tv_user_intro);
				TextView tv_add_follow = view.findViewById(R.id.tv_add_follow);
				tv_user_name.setText(userList.get(index).getUname());
				tv_user_intro.setText(userList.get(index).getCertInfo());
				setFollowStatus(userList.get(index), tv_add_follow);
				FrescoUtils.getInstance().setImageUri(iv_uhead, userList.get(index).getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
				if (userList.get(index).getHeadwear() != null) {
					iv_headwear.setVisibility(View.VISIBLE);
					FrescoUtils.getInstance().setImageUri(iv_headwear, userList.get(index).getHeadwear().getImg(), R.drawable.transparent);
				} else {
					iv_headwear.setVisibility(View.GONE);
				}
				// Only the first user-group entry is loaded into the badge; with an empty list
				// iv_group keeps whatever the inflated layout shows.
				if (!NullUtil.isListEmpty(userList.get(index).getUser_group())) {
					GlideUtils.getInstance().glideLoad(mContext, userList.get(index).getUser_group().get(0), iv_group, R.drawable.transparent);
				}
				// Each card gets a fixed size of 120 by 154 dp, converted to pixels, with an 8 dp
				// right margin as the gap between cards.
				final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 120), UnitSociax.dip2px(mContext, 154));
				params.setMargins(0, 0, UnitSociax.dip2px(mContext, 8), 0);
				view.setLayoutParams(params);
				((HeadViewHolder) viewHolder).ll_user_info.addView(view);
				// Final copy of the loop index so the anonymous listeners below can capture it and
				// read the matching user on click.
				final int userIndex = index;
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SDKUtil.UMengClick(mContext, "user_space");
						Intent intent = new Intent(mContext, ActivityUserInfo.class);
						intent.putExtra("uid", userList.get(userIndex).getUid());
						mContext.startActivity(intent);
					}
				});
				tv_add_follow.setOnClickListener(new NoLoginClickListener() {
					@Override
					public void onNoLoginClick(View v) {
						FunctionChangeStatus function = new FunctionChangeStatus(mContext);
						function.setListenerSociax(new ListenerSociax() {
							@Override
							public void onTaskSuccess() {
								SDKUtil.UMengClick(mContext, "user_follow");
								// On success the local flag flips: 1 becomes 0, and any other
								// value becomes 1. The button is then redrawn from the bean
								// without refetching the user.
								userList.get(userIndex).getFollow_state().setFollowing(userList.get(userIndex).getFollow_state().getFollowing() == 1 ? 0 : 1);
								setFollowStatus(userList.get(userIndex), tv_add_follow);
							}

							@Override
							public void onTaskError() {
								ToastUtils.showToastWithImg(mContext, "网络请求失败", 30);
							}

							@Override
							public void onTaskCancle() {

							}
						});
						// The second argument is whether the user is followed now (following ==
						// 1); the local flag changes only later, in onTaskSuccess.
						function.changeUserInfoFollow(userList.get(userIndex).getUid(), userList.get(userIndex).getFollow_state().getFollowing() == 1);
					}
				});
			}
		} else if (!NullUtil.isListEmpty(topWeiboList) && ((HeadViewHolder) viewHolder).lv_sticky_post != null) {
			// A new adapter is made on every bind, and the item click reads the post from this
			// adapter's data by the clicked index.
			final AdapterYuQuanStickyPost stickyPostAdapter = new AdapterYuQuanStickyPost(mContext, topWeiboList);
			((HeadViewHolder) viewHolder).lv_sticky_post.setAdapter(stickyPostAdapter);
			((HeadViewHolder) viewHolder).lv_sticky_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The analytics property depends on the host activity type; any other host
					// logs nothing but still opens the post.
					if (mContext instanceof ActivityBrandQuanDetail) {
						SDKUtil.UMengSingleProperty(mContext, "post_top_x", "品牌圈详情页");
					} else if (mContext instanceof ActivityInterestQuanDetail) {
						SDKUtil.UMengSingleProperty(mContext, "post_top_x", "兴趣圈详情页");
					} else if (mContext instanceof ActivityHome) {
						SDKUtil.UMengSingleProperty(mContext, "post_top_x", "兴趣圈主页");
					}
					Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
					intent.putExtra("weiboBean", (Serializable) stickyPostAdapter.getData().get(i));
					mContext.startActivity(intent);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int i) {
		// Inflated against the parent without attaching, so the row's XML layout params are kept.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_weibo, parent, false);
		return new BaseRecyclerViewHolder(view);
	}

	@Override
	public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		// mData is expected to hold WeiboBean items; the helper fills the row before the extra
		// views below are adjusted.
		WeiboBean weiboFavorite = (WeiboBean) mData.get(i);
		/* 填充数据 */
		appendWeibo.appendWeiboRecyclerViewItem(i, weiboFavorite, viewHolder);
		if (viewHolder instanceof BaseRecyclerViewHolder) {
			if (!(mContext instanceof ActivityTopic) && !(mContext instanceof ActivityMyWeibo)
					&& !(mContext instanceof ActivityMyWeiBoHistory)) {
				boolean isSearchUserWeibo = mContext instanceof ActivitySearchUserWeiBo;
			}
			((BaseRecyclerViewHolder) viewHolder).getView(R.id.v_margin_top).setVisibility(View.GONE);

			// Visibility is set in both branches because holders are recycled and would otherwise
			// keep the previous row's strip state.
			if (weiboFavorite.isFirstInPart()) {
				((BaseRecyclerViewHolder) viewHolder).getView(R.id.ll_last_position).setVisibility(View.VISIBLE);
				((BaseRecyclerViewHolder) viewHolder).getView(R.id.ll_last_position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (lastPositionListener != null) {
							lastPositionListener.loadMoreData();
						}
					}
				});
			} else {
				((BaseRecyclerViewHolder) viewHolder).getView(R.id.ll_last_position).setVisibility(View.GONE);
			}
		}
		// The bound post is kept as the row's tag so code holding only itemView can get the post
		// back.
		viewHolder.itemView.setTag(weiboFavorite);
	}

	@Override
	protected void setEmptyImage(ImageView emptyImage, final TextView emptyTv, TextView tv_add) {
		// Only the friend tab looks at login state: logged out shows a login text and button and
		// hides the image, otherwise it falls through to the generic empty-post image and text.
		if ("friend".equals(home_tab_type)) {
			if (!Thinksns.isLogin()) {
				emptyTv.setText("您还没有登录哦~登录后查看订阅更新");
				tv_add.setText("登录");
				tv_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mContext.startActivity(new Intent(mContext, ActivityLogin.class));
					}
				});
				emptyImage.setVisibility(View.GONE);
				tv_add.setVisibility(View.VISIBLE);
			} else {
				emptyTv.setText(mContext.getResources().getString(R.string.empty_post));
				emptyImage.setImageResource(R.drawable.img_no_weibo);
				emptyImage.setVisibility(View.VISIBLE);
				tv_add.setVisibility(View.GONE);
			}
		} else {
			emptyTv.setText(mContext.getResources().getString(R.string.empty_post));
			emptyImage.setImageResource(R.drawable.img_no_weibo);
			emptyImage.setVisibility(View.VISIBLE);
			tv_add.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the button look from the two flags. Following and follower both 1 gives the mutual
	 * style, following 1 alone gives followed, and following 0 gives add-follow. For example
	 * following=1, follower=0 shows fav_followed; any other following value leaves the view
	 * unchanged.
	 */
	private void setFollowStatus(UserInfoBean bean, TextView textView) {
		if (bean.getFollow_state().getFollowing() == 1 && bean.getFollow_state().getFollower() == 1) {
			textView.setBackgroundResource(R.drawable.bg_stroke_bg_gray);
			textView.setText(R.string.follow_each);
			textView.setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
		} else if (bean.getFollow_state().getFollowing() == 1) {
			textView.setText(R.string.fav_followed);
			textView.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
			textView.setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
		} else if (bean.getFollow_state().getFollowing() == 0) {
			textView.setText(R.string.fav_add_follow);
			textView.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
			textView.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
		}

	}

	/**
	 * A field stays null when the inflated header lacks that id, which is how binding tells which
	 * header layout it holds.
	 */
	private class HeadViewHolder extends RecyclerView.ViewHolder {

		LinearLayout ll_user_info;
		RelativeLayout rl_more_user;
		ListView lv_sticky_post;

		public HeadViewHolder(View itemView) {
			super(itemView);
			ll_user_info = itemView.findViewById(R.id.ll_user_info);
			rl_more_user = itemView.findViewById(R.id.rl_more_user);
			lv_sticky_post = itemView.findViewById(R.id.lv_sticky_post);
		}
	}

	public void setHeadData(List<UserInfoBean> userList) {
		// The list is replaced between removing and re-adding the same header; topWeiboList is
		// left as is, but users win when both are non-empty.
		removeHeader(6);
		this.userList = userList;
		addHeader(6);
	}

	/**
	 * The new sticky posts show in the header only while userList is null or empty.
	 */
	public void setTopWeiboList(List<WeiboBean> topWeiboList) {
		removeHeader(6);
		this.topWeiboList = topWeiboList;
		addHeader(6);
	}

	/***
	 * 已经到最后一条数据 加载下一个作者或圈子的最新帖子
	 *
	 * @param lastPositionListener
	 */
	public void setLastPositionListener(LastPositionListener lastPositionListener) {
		this.lastPositionListener = lastPositionListener;
	}

	public void setAppendWeibo(String weiboTabName, int pt) {
		// Maps pt to a fixed label that is passed along with the tab name; cases 0 and 1 share a
		// comment but pass different labels, and values outside 0 to 10 change nothing.
		switch (pt) {
			case 0: // 个人主页
				appendWeibo.setTabTitle(weiboTabName, "个人主页精选");
				break;
			case 1: // 个人主页
				appendWeibo.setTabTitle(weiboTabName, "个人主页全部");
				break;
			case 2: // 话题最热
				appendWeibo.setTabTitle(weiboTabName, "话题最热");
				break;
			case 3: // 话题最新
				appendWeibo.setTabTitle(weiboTabName, "话题最新");
				break;
			case 4: // 话题精选
				appendWeibo.setTabTitle(weiboTabName, "话题精选");
				break;
			case 5: // 推荐
				appendWeibo.setTabTitle(weiboTabName, "recommend_list");
				break;
			case 6: // 单纯跳短视频
				appendWeibo.setTabTitle(weiboTabName, "单纯跳短视频");
				break;
			case 7://官方发布
				appendWeibo.setTabTitle(weiboTabName, "官方发布");
				break;
			case 8://粉丝交流
				appendWeibo.setTabTitle(weiboTabName, "粉丝交流");
				break;
			case 9://圈内必读
				appendWeibo.setTabTitle(weiboTabName, "圈内必读");
				break;
			case 10://我的分享
				appendWeibo.setTabTitle(weiboTabName, "我的分享");
				break;
			default:
				break;
		}
	}
}
