/*
 * Binds feed posts (WeiboBean) into a grid-style item layout. Per-item rendering, the play
 * position and the tab and circle labels are handed to one AppendWeiboDataByGrid helper, which
 * every constructor creates. Each bind also decides whether the item's top spacer is shown, based
 * on the host activity and the showHeadPadding flag. Callers can put a header at index 0: either a
 * horizontal strip of followed users with follow toggles, or a list of sticky posts. On the
 * "friend" tab with no logged-in user, the empty view becomes a login prompt, and clicking it
 * opens ActivityLogin.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.data.AppendWeiboDataByGrid;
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
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.widget.MyListView;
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

public class AdapterHomeWeiBoBaseQuickByGrid extends BaseMyQuickAdapter<WeiboBean, BaseRecyclerViewHolder> {

    /**
     * Shared renderer for every item; the setters below forward the tab, play and circle state to
     * it.
     */
    private AppendWeiboDataByGrid appendWeibo;
    /**
     * When false, convert hides the top spacer; only the four-argument constructor sets it, so the
     * other constructors leave it false.
     */
    private boolean showHeadPadding;
    /**
     * Home tab key; only the value "friend" changes behaviour, by enabling the login empty view
     * and its click handling.
     */
    private String home_tab_type;
    private LastPositionListener lastPositionListener;

    /**
     * Passes the index of the item to play to the helper and rebinds all rows, so both the old and
     * the new position redraw; does nothing when there is no helper.
     */
    public void setPlayPosition(int position) {
        if (appendWeibo != null) {
            appendWeibo.setPlayPosition(position);
            notifyDataSetChanged();
        }
    }

    /**
     * This form leaves home_tab_type null and showHeadPadding false, so convert hides the spacer
     * in every host activity.
     */
    public AdapterHomeWeiBoBaseQuickByGrid(Context context, List<WeiboBean> mData) {
        super(context, R.layout.item_common_weibo_by_grid, mData, R.drawable.img_no_weibo, "没有数据~", "", false);
        appendWeibo = new AppendWeiboDataByGrid(context, this);
    }

    public AdapterHomeWeiBoBaseQuickByGrid(Context context, List<WeiboBean> mData, String home_tab_type, boolean showHeadPadding) {
        super(context, R.layout.item_common_weibo_by_grid, mData, R.drawable.img_no_weibo, "没有数据~", "", false);
        appendWeibo = new AppendWeiboDataByGrid(context, this);
        this.home_tab_type = home_tab_type;
        this.showHeadPadding = showHeadPadding;
        // When no user is logged in and this is the friend tab, the default empty view is replaced
        // with a prompt that carries a button label; clicks on it are then handled by
        // onClickEmpty.
        if (!Thinksns.isLogin() && "friend".equals(home_tab_type)) {
            setCustomEmptyView(context, R.drawable.img_no_weibo, "您还没有登录哦~登录后查看订阅更新",
                    "登录", true, 0);
        }
    }

    /**
     * Uses the parent's shorter constructor with showFinishNum, so the empty image and text passed
     * by the other constructors are not supplied here.
     */
    public AdapterHomeWeiBoBaseQuickByGrid(Context context, List<WeiboBean> mData, boolean showFinishNum) {
        super(context, R.layout.item_common_weibo_by_grid, mData, showFinishNum);
        appendWeibo = new AppendWeiboDataByGrid(context, this);
    }

    @Override
    public void onClickEmpty() {
        // Only the friend tab reacts to an empty-view click; on any other tab, including a null
        // tab type, the click does nothing.
        if (!"friend".equals(home_tab_type)) {
            return;
        }
        mContext.startActivity(new Intent(mContext, ActivityLogin.class));

    }

    @Override
    protected void convert(BaseRecyclerViewHolder helper, WeiboBean item) {
        // The position given to the helper comes from indexOf, so it is the first index equal to
        // the item; if the same bean appears twice, both rows get that first index.
        appendWeibo.appendWeiboRecyclerViewItem(getData().indexOf(item), item, helper);
        if (helper instanceof BaseRecyclerViewHolder) {
            // Topic, my-posts, post-history and user-post-search hosts always hide the spacer; any
            // other host shows it only when showHeadPadding is true.
            if (mContext instanceof ActivityTopic
                    || mContext instanceof ActivityMyWeibo
                    || mContext instanceof ActivityMyWeiBoHistory
                    || mContext instanceof ActivitySearchUserWeiBo) {//我的动态加，话题详情去除帖子之间的间距
                helper.getView(R.id.v_margin_top).setVisibility(View.GONE);
            } else if (!showHeadPadding) {
                helper.getView(R.id.v_margin_top).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.v_margin_top).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a numeric sort code to a fixed label that is sent with type to the helper; for example,
     * sort 5 sends "recommend_list". Codes outside 0–11 and 20, such as 12 or -1, leave the
     * helper's label as it was. Unlike setTabTitle, this does not rebind the rows.
     */
    public void setAppendWeibo(String type, int sort) {
        switch (sort) {
            case 0:
                appendWeibo.setTabTitle(type,"个人主页精选");
                break;
            case 1:
                appendWeibo.setTabTitle(type,"个人主页全部");
                break;
            case 2:
                appendWeibo.setTabTitle(type,"话题最热");
                break;
            case 3:
                appendWeibo.setTabTitle(type,"话题最新");
                break;
            case 4:
                appendWeibo.setTabTitle(type,"话题精选");
                break;
            case 5:
                appendWeibo.setTabTitle(type,"recommend_list");
                break;
            case 6:
                appendWeibo.setTabTitle(type,"单纯跳短视频");
                break;
            case 7:
                appendWeibo.setTabTitle(type,"官方发布");
                break;
            case 8:
                appendWeibo.setTabTitle(type,"粉丝交流");
                break;
            case 9:
                appendWeibo.setTabTitle(type,"圈内必读");
                break;
            case 10:
                appendWeibo.setTabTitle(type,"我的分享");
                break;
            case 11:
                appendWeibo.setTabTitle(type,"搜索帖子");
                break;
            case 20:
                appendWeibo.setTabTitle(type,"主页发现");
                break;
        }
    }

    /**
     * Sets a single tab title on the helper and rebinds every row so the visible items use it;
     * does nothing when there is no helper.
     */
    public void setTabTitle(String tabTitle) {
        if (appendWeibo != null) {
            appendWeibo.setTabTitle(tabTitle);
            notifyDataSetChanged();
        }
    }


    /**
     * Passes the circle skin, the tab name and the API url to the helper; no rebind is triggered
     * here, so rows already on screen keep their current binding until they are redrawn.
     */
    public void setYuQuanTab(String skin, String tabName,String url) {
        if (appendWeibo != null) {
            appendWeibo.setWeibaTabTitle(skin,tabName);
            appendWeibo.setApiUrl(url);
        }
    }

    public void setLastPositionListener(LastPositionListener lastPositionListener) {
        this.lastPositionListener = lastPositionListener;
    }

    /**
     * Delegates directly to the helper that the constructor created.
     */
    public void cancelZheZhao() {
        appendWeibo.cancelZheZhao();
    }

    /* ==========================友录========================== */

    /**
     * @Description: 给关注的用户消息添加头部数据
     */
    public void setGuanZhuHeadData(List<UserInfoBean> userList) {
        // Builds the followed-users header only for a non-empty list; an empty list adds no
        // header. Each user becomes a card in a horizontal container, and the finished header is
        // inserted at index 0.
        if (!NullUtil.isListEmpty(userList)) {
            //头部View
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_friend_weibo_bigv, null);
            RelativeLayout rl_more = headerView.findViewById(R.id.rl_more_user);
            LinearLayout ll_user_root = headerView.findViewById(R.id.ll_user_info);
            // The more button opens the verified-user list.
            rl_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, ActivityVerfiedUser.class));
                }
            });
            //头部用户信息
            ll_user_root.removeAllViews();
            for (int i = 0; i < userList.size(); i++) {
                View mediaItem = LayoutInflater.from(mContext).inflate(R.layout.item_verified_user_bigv, null);
                TextView tv_user_name = (TextView) mediaItem.findViewById(R.id.tv_user_name);
                SimpleDraweeView iv_user_head = (SimpleDraweeView) mediaItem.findViewById(R.id.iv_uhead);
                SimpleDraweeView iv_headwear = (SimpleDraweeView) mediaItem.findViewById(R.id.iv_headwear);
                ImageView iv_usergroup = (ImageView) mediaItem.findViewById(R.id.iv_usergroup);
                TextView tv_user_intro = (TextView) mediaItem.findViewById(R.id.tv_user_intro);
                TextView tv_add_follow = (TextView) mediaItem.findViewById(R.id.tv_add_follow);
                tv_user_name.setText(userList.get(i).getUname());
                tv_user_intro.setText(userList.get(i).getCertInfo());
                // The follow button is styled from the user's current follow state before any
                // click happens.
                setFollowStatus(userList.get(i), tv_add_follow);
                FrescoUtils.getInstance().setImageUri(iv_user_head, userList.get(i).getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
                // Headwear is shown only when the bean has one; otherwise its view is hidden.
                if (userList.get(i).getHeadwear() != null) {
                    iv_headwear.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv_headwear, userList.get(i).getHeadwear().getImg(), R.drawable.transparent);
                }else {
                    iv_headwear.setVisibility(View.GONE);
                }
                // Only the first user-group entry is loaded as the badge; with no groups, the
                // badge stays as inflated.
                if (!NullUtil.isListEmpty(userList.get(i).getUser_group())) {
                    GlideUtils.getInstance().glideLoad(mContext, userList.get(i).getUser_group().get(0), iv_usergroup, R.drawable.transparent);
                }
                // Cards are inflated without a parent, which drops their XML layout params, so
                // size and margin are set in code: 120×154 dp with an 8 dp right margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UnitSociax.dip2px(mContext, 120), UnitSociax.dip2px(mContext, 154));
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(mContext, 8), 0);
                mediaItem.setLayoutParams(layoutParams);
                ll_user_root.addView(mediaItem);

                // Effectively final copy of i, so the click listeners below read this card's user
                // when they fire later.
                int finalI = i;
                mediaItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records a user_space analytics event, then opens the profile for this
                        // card's uid.
                        SDKUtil.UMengClick(mContext, "user_space");
                        Intent intent = new Intent(mContext, ActivityUserInfo.class);
                        intent.putExtra("uid", userList.get(finalI).getUid());
                        mContext.startActivity(intent);
                    }
                });
                tv_add_follow.setOnClickListener(new NoLoginClickListener() {
                    @Override
                    public void onNoLoginClick(View v) {
                        FunctionChangeStatus status = new FunctionChangeStatus(mContext);
                        status.setListenerSociax(new ListenerSociax() {
                            @Override
                            public void onTaskSuccess() {
                                SDKUtil.UMengClick(mContext, "user_follow");
                                // Flips following locally: 1 becomes 0, and any other value
                                // becomes 1, while follower is left unchanged. For example,
                                // following 0 with follower 1 becomes 1/1 and shows the mutual
                                // label.
                                userList.get(finalI).getFollow_state().setFollowing(userList.get(finalI).getFollow_state().getFollowing() == 1 ? 0 : 1);
                                setFollowStatus(userList.get(finalI), tv_add_follow);
                            }

                            @Override
                            public void onTaskError() {
                                ToastUtils.showToastWithImg(mContext, "网络请求失败", 30);
                            }

                            @Override
                            public void onTaskCancle() {

                            }
                        });
                        // Asks to unfollow when following is 1 and to follow otherwise; only
                        // onTaskSuccess changes the local state and repaints, so an error leaves
                        // the button as it was and shows a toast.
                        status.changeUserInfoFollow(userList.get(finalI).getUid(), userList.get(finalI).getFollow_state().getFollowing() == 1);
                    }
                });
            }
            //将自定义的头部View添加到adapter里
            setHeaderView(headerView, 0);
        }
    }

    /* ==========================引导页========================== */

    /**
     * @Description: 设置关注信息
     */
    private void setFollowStatus(UserInfoBean userInfoBean, TextView tv_add_follow) {
        // Picks the button look from follow_state: following 1 with follower 1 shows the mutual
        // label, following 1 alone shows the followed label, and following 0 shows the add-follow
        // label; any other following value leaves the button unchanged.
        if (userInfoBean.getFollow_state().getFollowing() == 1 && userInfoBean.getFollow_state().getFollower() == 1) {
            //相互关注
            tv_add_follow.setBackgroundResource(R.drawable.bg_stroke_bg_gray);
            tv_add_follow.setText(R.string.follow_each);
            tv_add_follow.setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
        } else if (userInfoBean.getFollow_state().getFollowing() == 1) {
            //已关注
            tv_add_follow.setText(R.string.fav_followed);
            tv_add_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            tv_add_follow.setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
        } else if (userInfoBean.getFollow_state().getFollowing() == 0) {
            //未关注
            tv_add_follow.setText(R.string.fav_add_follow);
            tv_add_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            tv_add_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }
    }

    /* ==========================圈子置顶信息========================== */

    /**
     * @Description: 设置圈子置顶帖子的信息
     */
    public void setTopWeiboList(List<WeiboBean> stickyPostList, Activity activity) {
        // Adds a sticky-post header at index 0 only when the list is non-empty; inflation and the
        // inner list adapter use the passed activity, while the click handling uses the adapter's
        // own context.
        if (!NullUtil.isListEmpty(stickyPostList)) {
            //头部View
            View headerView = LayoutInflater.from(activity).inflate(R.layout.header_sticky, null);
            AdapterYuQuanStickyPost stickyPostAdapter = new AdapterYuQuanStickyPost(activity, stickyPostList);
            //置顶帖子LV
            MyListView lv_sticky = (MyListView) headerView.findViewById(R.id.lv_sticky_post);
            lv_sticky.setAdapter(stickyPostAdapter);
            lv_sticky.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //动作统计
                    if (mContext instanceof ActivityBrandQuanDetail) {
                        SDKUtil.UMengSingleProperty(mContext, "post_top_x", "品牌圈详情页");
                    } else if (mContext instanceof ActivityInterestQuanDetail) {
                        SDKUtil.UMengSingleProperty(mContext, "post_top_x", "兴趣圈详情页");
                    }else if (mContext instanceof ActivityHome) {
                        SDKUtil.UMengSingleProperty(mContext, "post_top_x", "兴趣圈主页");
                    }
                    Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                    // The tapped position indexes the sticky adapter's data, and that bean is sent
                    // as a Serializable extra under "weiboBean".
                    intent.putExtra("weiboBean", (Serializable) stickyPostAdapter.getData().get(position));
                    mContext.startActivity(intent);
                }
            });
            //将自定义的头部View添加到adapter里
            setHeaderView(headerView, 0);
        }
    }
}
