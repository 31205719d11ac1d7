/*
 * Binds a list of WeiboBean video posts into RecyclerView items, each laid out as a full page.
 * Each item shows a cover image sized from the screen and the video's orientation, the author's
 * name, avatar and badges, a title, content that can be collapsed, a follow button, a source link,
 * one goods link, a live indicator with a pulsing head animation, and like and comment counts.
 * Taps that open another screen start it directly from here. Like, comment, share, head and cover
 * taps, and a successful follow, are instead reported through OnClickTikTokLisener as a numeric
 * type code plus the bound position. The videos list is held by reference and shared with the
 * caller, and the follow callback writes follow state back into its beans.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PostGoodsBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.FullScreenUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

/**
 * @Description: 抖音视频
 */
@Deprecated
public class TikTokMyAdapterByTXVodPlayer extends RecyclerView.Adapter<TikTokMyAdapterByTXVodPlayer.VideoHolder> {

    private static final String TAG = "TikTokAdapter";

    /**
     * Held by reference: getItemCount and every bind read it live, and a successful follow writes
     * into its beans, so the caller's list sees the change.
     */
    private List<WeiboBean> videos;
    private Context context;
    /**
     * Null until setOnClickTikTokLisener is called; every reporting click checks for null and does
     * nothing in that case, so taps before registration are dropped.
     */
    private OnClickTikTokLisener onClickTikTokLisener;
    private Activity activity;  //因为要判断全面屏手机，所以添加了此属性,切记，在使用的时候，必须穿过来

    /**
     * Context starts every activity launched here and drives size lookups; activity is used only
     * to read the window height including the status bar on notch screens.
     */
    public TikTokMyAdapterByTXVodPlayer(List<WeiboBean> videos, Context context, Activity activity) {
        this.videos = videos;
        this.context = context;
        this.activity = activity;
    }


    /**
     * 如果有多种条目，可以根据viewType的不同创建不同的View加载器，然后初始化不同的ViewHolder
     */
    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        // Passing attachToRoot false leaves attaching the item view to the RecyclerView itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_tik_tok_by_txvodplayer, viewGroup, false);
        return new VideoHolder(view);
    }

    /**
     * 绑定数据，传入ViewHolder及条目索引
     */
    @Override
    public void onBindViewHolder(@NonNull final VideoHolder videoHolder, final int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        final WeiboBean item = videos.get(position);
        // Records the position of this bind on the holder, so later callbacks can find which bean
        // the holder currently shows.
        videoHolder.mPosition = position;

        // The cast assumes the cover view sits directly inside a FrameLayout in the item layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoHolder.iv_thumb1.getLayoutParams();
        int width = UnitSociax.getWindowWidth(context); //屏幕的宽
        int height=0;
        int drawableId = 0;
        // Without video_info, cover sizing, the cover click and image loading are all skipped.
        if (item.getVideo_info() != null) {
            // Portrait only when height is strictly greater than width; a square video goes to the
            // landscape branch.
            if(item.getVideo_info().getFlash_height() > item.getVideo_info().getFlash_width()){  //竖向
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                drawableId = R.drawable.ic_tiktok_shu;
                try {
                    // The target height is the window height minus 36dp. Notch screens measure the
                    // window including the status bar. If the cast of context or the notch check
                    // throws, the catch adds the status bar height to the plain window height
                    // instead.
                    if (FullScreenUtils.hasNotchScreen((TikTokActivityByTabs)context)) {
                        height = UnitSociax.getWindowHeightHaveStatuBarHeight(activity) - UnitSociax.dip2px(context, 36);
                    } else {
                        height = UnitSociax.getWindowHeight(context) - UnitSociax.dip2px(context, 36);
                    }
                } catch (Exception e) {
                    height = UnitSociax.getWindowHeight(context) - UnitSociax.dip2px(context, 36) + TDevice.getStatuBarHeight(context);
                }
            }else{  //横向
                // Floats keep the ratio from truncating early; for a 1080px screen and a 1280x720
                // video, 1080 / 1280 * 720 = 607.5, cast to 607. If both sides are 0, 1080 / 0f is
                // Infinity, times 0 gives NaN, and the cast yields a height of 0.
                float flash_width = item.getVideo_info().getFlash_width();
                float flash_height = item.getVideo_info().getFlash_height();
                height = (int) (UnitSociax.getWindowWidth(context) / flash_width * flash_height);
                layoutParams.height = height;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                drawableId = R.drawable.ic_tiktok_heng;
            }
            videoHolder.iv_thumb1.setLayoutParams(layoutParams);
            videoHolder.iv_thumb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickTikTokLisener != null) {
                        // Type 5 reports a tap on the cover image.
                        onClickTikTokLisener.TokTokClick(5, position);
                    }
                }
            });
            videoHolder.iv_thumb1.setVisibility(View.VISIBLE);
            // Glide's override needs positive sizes, so any non-positive dimension becomes
            // Target.SIZE_ORIGINAL and is loaded at its source size.
            int widthSize = width<=0?Target.SIZE_ORIGINAL:width ;
            int heightSize = height<=0?Target.SIZE_ORIGINAL:height ;
            // The placeholder is the orientation-specific drawable chosen above, and it shows
            // until the cover loads.
            Glide.with(videoHolder.iv_thumb1.getContext())
                    .load(item.getVideo_info().getFlashimg())
                    .placeholder(drawableId)
                    .override(widthSize, heightSize)
                    .centerCrop()
                    .into(videoHolder.iv_thumb1);
        }


        videoHolder.tv_uname.setText("@" + item.getUser_info().getUname());

        videoHolder.tv_uname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userInfo = new Intent(context, ActivityUserInfo.class);
                // The profile screen receives the author's uid under the key "uid".
                userInfo.putExtra("uid", item.getUser_info().getUid());
                context.startActivity(userInfo);
            }
        });


        // Loads the middle-size avatar, falling back to the default drawable.
        FrescoUtils.getInstance().setImageUri(videoHolder.iv_head, item.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_yulin);
        //帖子标题
        if (!NullUtil.isStringEmpty(item.getTitle())) {
            videoHolder.tv_my_title.setText(item.getTitle());
            videoHolder.tv_my_title.setVisibility(View.VISIBLE);
        } else {
            videoHolder.tv_my_title.setVisibility(View.GONE);
        }

        //帖子的内容
        videoHolder.isExpand = true;
        videoHolder.tv_my_content.setMaxLines(Integer.MAX_VALUE);
        UnitSociax.showContentLink(context, item.getContent_rich_span(),
                null, item.getContent(), videoHolder.tv_my_content); // 解析#号

        // Runs after layout, so getLineCount reflects the full text. It then always collapses to 3
        // lines, and shows the toggle only when there were more. For example, 5 lines shows the
        // toggle and 3 ellipsized lines, while 2 lines hides it.
        videoHolder.tv_my_content.post(new Runnable() {
            @Override
            public void run() {
                if (videoHolder.tv_my_content.getLineCount() > 3) {
                    videoHolder.ll_open_close.setVisibility(View.VISIBLE);
                } else {
                    videoHolder.ll_open_close.setVisibility(View.GONE);
                }
                videoHolder.isExpand = false;
                videoHolder.tv_my_content.setMaxLines(3);

                videoHolder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);

                videoHolder.iv_open_close.setImageResource(R.drawable.arrow_down_gray);
                videoHolder.tv_open_close.setText("展开");

            }
        });

        videoHolder.ll_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is reported through SDKUtil before the state flips, on every tap in
                // either direction.
                SDKUtil.UMengClick(context, "video_spread_button");
                // Toggles between 3 ellipsized lines with a down arrow and "展开", and unlimited
                // lines with an up arrow and "收起"; isExpand tracks which one is showing.
                if (videoHolder.isExpand) { //true
                    videoHolder.isExpand = false;
                    videoHolder.tv_my_content.setMaxLines(3);

                    videoHolder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);
                    videoHolder.iv_open_close.setImageResource(R.drawable.arrow_down_gray);
                    videoHolder.tv_open_close.setText("展开");
                } else {
                    videoHolder.isExpand = true;
                    videoHolder.tv_my_content.setMaxLines(Integer.MAX_VALUE);

                    videoHolder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);

                    videoHolder.iv_open_close.setImageResource(R.drawable.arrow_up_gray);
                    videoHolder.tv_open_close.setText("收起");
                }
            }
        });


        // A following value of exactly 1 hides the button; any other value shows it.
        if (item.getUser_info().getFollow_state().getFollowing() == 1) {
            videoHolder.tv_guanzhu.setVisibility(View.GONE);
        } else {
            videoHolder.tv_guanzhu.setVisibility(View.VISIBLE);
        }
        // The author's own posts never show the follow button when a current user is available and
        // the uids match, overriding the check above.
        if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == item.getUser_info().getUid()) {
            videoHolder.tv_guanzhu.setVisibility(View.GONE);
        }
        videoHolder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the tap only opens the login screen and sends no follow
                // request.
                if (Thinksns.isLogin()) {
                    //已登录状态
                    FunctionChangeStatus functionChangeStatus = new FunctionChangeStatus(context);
                    functionChangeStatus.setListenerSociax(new ListenerSociax() {
                        @Override
                        public void onTaskSuccess() {
                            // Every bean by the same author is marked as followed, so later binds
                            // of that author's other posts also hide the button.
                            item.getUser_info().getFollow_state().setFollowing(1);
                            //同一用户的其他条目一并标记为已关注
                            for (int i = 0; i < videos.size(); i++) {
                                if (videos.get(i).getUser_info().getUid() == item.getUser_info().getUid()) {
                                    videos.get(i).getUser_info().getFollow_state().setFollowing(1);
                                }
                            }
                            // By the time the request finishes the holder may have been recycled
                            // for another position, or the list may have shrunk. The button is
                            // hidden only if mPosition is still in range and still shows this
                            // author.
                            if (videoHolder.mPosition < videos.size()
                                    && videos.get(videoHolder.mPosition).getUser_info().getUid() == item.getUser_info().getUid()) {
                                videoHolder.tv_guanzhu.setVisibility(View.GONE);
                            }
                            if (onClickTikTokLisener != null) {
                                // Type 6 reports the follow, using the position captured at bind
                                // time rather than mPosition.
                                onClickTikTokLisener.TokTokClick(6, position);
                            }

                        }

                        // On error or cancel the button is left as it is, so the user can tap
                        // again.
                        @Override
                        public void onTaskError() {

                        }

                        @Override
                        public void onTaskCancle() {

                        }
                    });
                    // Starts the follow request for the author's uid; its result arrives in the
                    // listener set above.
                    functionChangeStatus.changeUserInfoFollow(item.getUser_info().getUid(), false);

                } else {//未登录状态.登录
                    Intent intent = new Intent(context, ActivityLogin.class);
                    context.startActivity(intent);
                }
            }
        });


        // A positive archive_id shows a fixed archive label; otherwise the post's from text is
        // shown as given.
        if (item.getArchive_id() > 0) {
            videoHolder.tv_from.setText("来自TA的档案");
        } else {
            videoHolder.tv_from.setText(item.getFrom());
        }

        // The archive takes priority. Otherwise the weiba page opens only when weiba_info is
        // present and weiba_id is positive; in any other case the tap does nothing.
        videoHolder.ll_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getArchive_id() > 0) {
                    Intent intent = new Intent(context, ActivityArchivesHomePage.class);
                    intent.putExtra("archive_id", item.getArchive_id());
                    context.startActivity(intent);
                } else if (item.getWeiba_info() != null && item.getWeiba_id() > 0) {
                    Intent intent;
                    // cid 3 opens the brand circle detail and every other cid opens the interest
                    // tribe detail; both receive weiba_id.
                    if (item.getWeiba_info().getCid() == 3) {  //跳转到品牌圈详情
                        intent = new Intent(context, ActivityBrandQuanDetail.class);
                    } else { //跳转到兴趣部落详情
                        intent = new Intent(context, ActivityInterestQuanDetail.class);
                    }

                    intent.putExtra("weiba_id", item.getWeiba_id());
                    context.startActivity(intent);
                }
            }
        });

        //等级
        if (item.getUser_info().getLevel().getLevel() > 0) {
            videoHolder.img_level.setVisibility(View.VISIBLE);
            // The drawable is found by name: level 5 looks up "icon_level5" in the drawable
            // resources.
            int resId1 = UnitSociax.getResId(context, "icon_level" + item.getUser_info().getLevel().getLevel(), "drawable");
            videoHolder.img_level.setImageResource(resId1);
        } else {
            videoHolder.img_level.setVisibility(View.GONE);
        }

        //VIP标识
        if (item.getUser_info().getVip_info() != null) {
            // Type 0 hides the badge. Types 1 and 2 show "vip" or "super_vip" plus the level, for
            // example "super_vip3", but only while is_valid is true. Any other type matches no
            // case and leaves the badge as the previous bind left it.
            switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 0:
                    videoHolder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1:
                    //普通VIP
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        videoHolder.img_vip_level.setVisibility(View.VISIBLE);
                        int vip_level = UnitSociax.getResId(context, "vip" + item.getUser_info().getVip_info().getLevel(), "drawable");
                        videoHolder.img_vip_level.setImageResource(vip_level);
                    } else {
                        videoHolder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //超级VIP
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        videoHolder.img_vip_level.setVisibility(View.VISIBLE);
                        int super_vip = UnitSociax.getResId(context, "super_vip" + item.getUser_info().getVip_info().getLevel(), "drawable");
                        videoHolder.img_vip_level.setImageResource(super_vip);
                    } else {
                        videoHolder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            videoHolder.img_vip_level.setVisibility(View.GONE);
        }


        //带货
        if (!NullUtil.isListEmpty(item.getPost_goods_list())) {
            videoHolder.ll_daihuo.setVisibility(View.VISIBLE);
            // Only the first goods entry is shown and opened, even if the list holds more.
            videoHolder.tv_daihuo.setText(item.getPost_goods_list().get(0).getGoods_info().getGoods_name());
            videoHolder.ll_daihuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent11 = new Intent(context, ActivityCommodityDetailNew.class);
                    intent11.putExtra("goods_commonid", item.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                    intent11.putExtra("type_daihuo", item.getPost_goods_list().get(0).getType());
                    intent11.putExtra("promotion_uid", item.getPost_goods_list().get(0).getPost_uid());
                    // The detail screen receives the goods id, the promotion type and the promoter
                    // uid, with scene fixed to 1.
                    intent11.putExtra("scene", 1);
                    context.startActivity(intent11);
                }
            });
        } else {
            videoHolder.ll_daihuo.setVisibility(View.GONE);
        }
        //直播
        Animation animation_1 = AnimationUtils.loadAnimation(videoHolder.iv_head.getContext(), R.anim.anim_repeat_scale1);
        Animation animation_2 = AnimationUtils.loadAnimation(videoHolder.iv_head.getContext(), R.anim.anim_repeat_scale_second1);
        RelativeLayout rl = videoHolder.rl_head;
        // Clearing a running animation can report its end. Detaching the old listener first stops
        // a chain from an earlier bind of this recycled holder from restarting on the view.
        if (rl.getAnimation() != null) {
            rl.getAnimation().setAnimationListener(null);
        }
        rl.clearAnimation();
        // Any non-zero live_id counts as live: it starts the pulse, shows the living icon and
        // ring, and hides the plain ring. Offline reverses all three.
        if (item.getUser_info().getLive_id() != 0) {
            rl.startAnimation(animation_1);
            videoHolder.iv_living.setVisibility(View.VISIBLE);
            videoHolder.rl_living_ring.setVisibility(View.VISIBLE);
            videoHolder.v_ring.setVisibility(View.INVISIBLE);
        } else {
            rl.clearAnimation();
            videoHolder.iv_living.setVisibility(View.INVISIBLE);
            videoHolder.rl_living_ring.setVisibility(View.INVISIBLE);
            videoHolder.v_ring.setVisibility(View.VISIBLE);
        }

        // The listeners are set after startAnimation, but the end callback fires only after the
        // animation has run, so the chain still takes hold.
        animation_1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.startAnimation(animation_2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animation_2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.startAnimation(animation_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        // Zero or negative counts show the label text instead of a number; for example, 0 shows
        // "评论" and 12 shows "12".
        if (item.getComment_count() <= 0) {
            videoHolder.tv_comment.setText("评论");
        } else {
            videoHolder.tv_comment.setText(item.getComment_count() + "");
        }

        if (item.getDigg_count() <= 0) {
            videoHolder.tv_zan.setText("点赞");
        } else {
            videoHolder.tv_zan.setText(item.getDigg_count() + "");
        }

        // is_digg 0 shows the unliked icon; any other value shows the liked one.
        if (item.getIs_digg() == 0) {
            videoHolder.iv_zan.setImageResource(R.drawable.ic_zan_no_tiktok);
        } else {
            videoHolder.iv_zan.setImageResource(R.drawable.ic_zan_ok_tiktok);
        }


        // Reports type 1 and plays a 400ms bounce, scaling from 1 to 1.5 and back, only when a
        // listener is set. The adapter itself changes neither the icon nor the count.
        videoHolder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null) {
                    onClickTikTokLisener.TokTokClick(1, position);
                    ViewAnimator.animate(videoHolder.ll_zan)
                            .scale(1f, 1.5f)
                            .duration(200)
                            .thenAnimate(videoHolder.ll_zan)
                            .scale(1.5f, 1f)
                            .duration(200)
                            .start();
                }
            }
        });
        // Type 2 reports a comment tap.
        videoHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null) {
                    onClickTikTokLisener.TokTokClick(2, position);
                }
            }
        });
        // Type 3 reports a share tap.
        videoHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null) {
                    onClickTikTokLisener.TokTokClick(3, position);
                }
            }
        });

        // Type 4 reports a tap on the head area, which is the area that pulses while live.
        videoHolder.rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null) {
                    onClickTikTokLisener.TokTokClick(4, position);
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The size check keeps the lookup in range if the list shrank after this holder was bound.
        if (videos.size() > holder.mPosition) {
            WeiboBean trackBean = videos.get(holder.mPosition);
        }
    }

    /**
     * 条目的数量
     */
    @Override
    public int getItemCount() {
        // The count follows the shared list directly; changes to it take effect only once the
        // caller notifies the adapter.
        return videos.size();
    }


    /**
     * 声明变量并初始化
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public FrameLayout mPlayerContainer;
        public ImageView iv_thumb1;
        public TextView tv_my_title;             //帖子标题
        public TextView tv_my_content;          //帖子内容
        public TextView tv_from;               //来源
        public TextView tv_guanzhu;
        public TextView tv_uname;
        public ImageView iv_open_close;        //帖子内容在收起和展开的状态切换
        public TextView tv_open_close;
        public LinearLayout ll_open_close;
        public LinearLayout ll_all;
        private SimpleDraweeView iv_head;
        public FrameLayout container_loading;
        RelativeLayout rl_head, rl_living_ring;
        public ImageView iv_living;
        public FrameLayout fl_img;
        View v_ring;
        private LinearLayout ll_daihuo;
        private TextView tv_daihuo;


        public TextView tv_zan;
        public TextView tv_comment;
        public LinearLayout ll_zan;
        public LinearLayout ll_comment;
        public LinearLayout ll_share;
        public LinearLayout ll_from;
        public ImageView iv_zan;
        public ImageView img_level;
        public ImageView img_vip_level;


        /**
         * mPosition is the last bound position, set in onBindViewHolder. isExpand is true while
         * the content shows unlimited lines.
         */
        public int mPosition;
        boolean isExpand = true;

        VideoHolder(@NonNull View itemView) {
            super(itemView);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            ll_zan = itemView.findViewById(R.id.ll_zan);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            ll_share = itemView.findViewById(R.id.ll_share);
            iv_zan = itemView.findViewById(R.id.iv_zan);
            tv_my_title = itemView.findViewById(R.id.tv_my_title);
            tv_uname = itemView.findViewById(R.id.tv_uname);
            mPlayerContainer = itemView.findViewById(com.mobile.auth.R.id.container);
            container_loading = itemView.findViewById(R.id.container_loading);
            fl_img = itemView.findViewById(R.id.fl_img);
            iv_thumb1 = itemView.findViewById(R.id.iv_thumb1);
            tv_my_content = itemView.findViewById(R.id.tv_my_content);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu); //关注
            iv_open_close = itemView.findViewById(R.id.iv_open_close);
            tv_open_close = itemView.findViewById(R.id.tv_open_close);
            ll_open_close = itemView.findViewById(R.id.ll_open_close);
            ll_from = itemView.findViewById(R.id.ll_from);
            img_level = itemView.findViewById(R.id.img_level);
            img_vip_level = itemView.findViewById(R.id.img_vip_level);
            ll_all = itemView.findViewById(R.id.ll_all);
            iv_head = itemView.findViewById(R.id.iv_head);
            rl_head = itemView.findViewById(R.id.rl_head);
            rl_living_ring = itemView.findViewById(R.id.rl_living_ring);
            iv_living = itemView.findViewById(R.id.iv_living);
            v_ring = itemView.findViewById(R.id.v_ring);
            ll_daihuo = itemView.findViewById(R.id.ll_daihuo);
            tv_daihuo = itemView.findViewById(R.id.tv_daihuo);
            // Tagging the item view with its holder lets code that has only the view get back to
            // these references.
            itemView.setTag(this);


        }
    }

    /**
     * Type codes: 1 like, 2 comment, 3 share, 4 live head, 5 cover, 6 follow succeeded. The
     * position is the one bound when the click listener was created.
     */
    public interface OnClickTikTokLisener {
        /**
         * @param type     //1点赞  2评论 3分享 4直播头像 5第一帧位置 6关注
         * @param position
         */
        void TokTokClick(int type, int position);

    }

    /**
     * Replaces any earlier listener; passing null turns off every reporting click.
     */
    public void setOnClickTikTokLisener(OnClickTikTokLisener onClickTikTokLisener) {
        this.onClickTikTokLisener = onClickTikTokLisener;
    }


}
