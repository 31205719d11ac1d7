/*
 * Binds a list of WeiboBean video posts to full-screen RecyclerView items. Each bind queues
 * preload tasks for the item's video and the next one, sizes and loads the cover, and fills in the
 * author, title, text, badges and counters. It also wires the click handlers, most of which only
 * report a numeric button type and the bound position to the single OnClickTikTokLisener. The list
 * is stored as given, so the follow-state changes made here are visible to whoever owns it.
 * Detaching a view removes the preload task queued for the video at that holder's last bound
 * position.
 */
package com.dordeno.yulin.t4.android.tikTok;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.List;

/**
 * Adapter whose item views come from item_tik_tok. All per-item state lives in VideoHolder, except
 * the shared list, context, listener and isExpand flag.
 */
@Deprecated
public class TikTokMyAdapter extends RecyclerView.Adapter<TikTokMyAdapter.VideoHolder> {

    private static final String TAG = "TikTokAdapter";
    /**
     * Indexed directly by adapter position in binding, detaching and the follow callback. The
     * follow callback writes into its beans.
     */
    private List<WeiboBean> videos;
    /**
     * Used for the window width, resource lookups by name, the follow request and starting circle
     * detail activities.
     */
    private Context context;
    private boolean isExpand = true;

    public TikTokMyAdapter(List<WeiboBean> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    /**
     * May stay null; every handler checks it first, so clicks that only report are then ignored.
     */
    private OnClickTikTokLisener onClickTikTokLisener;

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "onCreateViewHolder: ");
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tik_tok, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, final int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        final WeiboBean item = videos.get(position);
        // Records which item this holder now shows. onViewDetachedFromWindow uses it to find the
        // video to drop, and the follow callback uses it to see whether the holder was rebound
        // meanwhile.
        holder.mPosition = position;
        PreloadManager.getInstance(holder.itemView.getContext()).addPreloadTask(item.getVideo_info().getFlashvar(), position);

        // The next item's video is queued too. On the last item the bounds check skips it, so only
        // the current video is queued.
        int nextPosition = position + 1;
        if (nextPosition < videos.size())
            PreloadManager.getInstance(holder.itemView.getContext()).addPreloadTask(videos.get(nextPosition).getVideo_info().getFlashvar(), nextPosition);

        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) holder.thumb.getLayoutParams();
        int defaultImg = R.drawable.ic_tiktok_heng;
        // Portrait videos fill the container. Square and landscape ones keep full width and get a
        // height scaled to the aspect ratio.
        if (item.getVideo_info().getFlash_height() > item.getVideo_info().getFlash_width()) {
            //竖版图片
            para.height = ViewGroup.LayoutParams.MATCH_PARENT;
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            defaultImg = R.drawable.ic_tiktok_shu;
        } else {
            // Despite their names, scale holds the video width and pW the video height.
            float scale = item.getVideo_info().getFlash_width();
            float pW = item.getVideo_info().getFlash_height();
            // Height = window width / video width * video height. For example, a 1080 px window
            // and a 1920x1080 video give 1080 / 1920 * 1080 = 607.5, cast down to 607.
            para.height = (int) ((UnitSociax.getWindowWidth(context) / scale) * pW);
            para.width = ViewGroup.LayoutParams.MATCH_PARENT;
            defaultImg = R.drawable.ic_tiktok_heng;
        }

        // The params object is the holder's own and is edited in place. It is set back so the new
        // size is laid out, since recycled holders carry the last item's size.
        holder.thumb.setLayoutParams(para);
        // 加载封面图
        Glide.with(holder.thumb.getContext())
                .load(item.getVideo_info().getFlashimg())
                .placeholder(android.R.color.white)
                .placeholder(defaultImg)
                .error(defaultImg)
                .into(holder.thumb);
        // Tapping the cover reports button type 5.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickTikTokLisener != null)
                    onClickTikTokLisener.TokTokClick(5, position);
            }
        });
        // The same cover image is loaded a second time into iv_thumb1, which has no size
        // adjustment.
        Glide.with(holder.iv_thumb1.getContext()).load(item.getVideo_info().getFlashimg()).placeholder(android.R.color.white).into(holder.iv_thumb1);
        holder.tv_uname.setText(item.getUser_info().getUname());
        // Avatar via Fresco, with default_yulin as the fallback image.
        FrescoUtils.getInstance().setImageUri(holder.iv_head, item.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_yulin);//头像
        if (!NullUtil.isStringEmpty(item.getTitle())) {
            holder.tv_my_title.setText(item.getTitle());
            holder.tv_my_title.setVisibility(View.VISIBLE);
        } else {
            //隐藏标题，并不显示
            holder.tv_my_title.setVisibility(View.GONE);
        }

        // The text is first laid out with no line limit so that getLineCount reflects the full
        // content.
        isExpand = true;
        holder.tv_my_content.setMaxLines(Integer.MAX_VALUE);
        UnitSociax.showContentLink(context, item.getContent_rich_span(), null, item.getContent(), holder.tv_my_content);
        // Runs after layout, because the line count is only valid once the TextView has been
        // measured. The toggle is shown only for text longer than three lines, and every item then
        // starts collapsed to three lines with an ellipsis.
        holder.tv_my_content.post(new Runnable() {
            @Override
            public void run() {
                if (holder.tv_my_content.getLineCount() > 3) {
                    holder.ll_open_close.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_open_close.setVisibility(View.GONE);
                }
                isExpand = false;
                holder.tv_my_content.setMaxLines(3);
                holder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);
                holder.iv_open_close.setImageResource(R.drawable.arrow_down_gray);
                holder.tv_open_close.setText("展开");
            }
        });
        holder.ll_open_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(context, "video_spread_button");
                // The current expand state is read from the TextView's max lines rather than from
                // isExpand. Integer.MAX_VALUE means expanded, anything else means collapsed.
                if (holder.tv_my_content.getMaxLines() == Integer.MAX_VALUE) {//展开变收起
                    isExpand = false;
                    holder.tv_my_content.setMaxLines(3);
                    holder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.iv_open_close.setImageResource(R.drawable.arrow_down_gray);
                    holder.tv_open_close.setText("展开");

                } else {//收起变展开
                    isExpand = true;
                    holder.tv_my_content.setMaxLines(Integer.MAX_VALUE);
                    holder.tv_my_content.setEllipsize(TextUtils.TruncateAt.END);
                    holder.iv_open_close.setImageResource(R.drawable.arrow_up_gray);
                    holder.tv_open_close.setText("收起");
                }
            }
        });

        // Hidden when the post's author is already followed (following == 1).
        if (item.getUser_info().getFollow_state().getFollowing() == 1)
            holder.tv_guanzhu.setVisibility(View.GONE);
        else
            holder.tv_guanzhu.setVisibility(View.VISIBLE);

        // Also hidden on the signed-in user's own posts, whatever the follow state.
        if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == item.getUser_info().getUid()) {
            holder.tv_guanzhu.setVisibility(View.GONE);
        }

        holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new FunctionChangeStatus is made per click. Only success has an effect; error
                // and cancel do nothing, so the control stays visible for another try.
                FunctionChangeStatus changeStatus = new FunctionChangeStatus(context);
                changeStatus.setListenerSociax(new ListenerSociax() {

                    @Override
                    public void onTaskSuccess() {
                        // 关注成功后修改videos里同一用户的关注状态
                        item.getUser_info().getFollow_state().setFollowing(1);
                        for (int i = 0; i < videos.size(); i++) {
                            if (videos.get(i).getUser_info().getUid() == item.getUser_info().getUid()) {
                                videos.get(i).getUser_info().getFollow_state().setFollowing(1);
                            }
                        }
                        // The request is asynchronous, so the holder may already show another
                        // item. The control is hidden only if it is still bound to this position.
                        if (holder.mPosition == position)
                            holder.tv_guanzhu.setVisibility(View.GONE);
                        // Success is then reported as button type 6.
                        if (onClickTikTokLisener != null)
                            onClickTikTokLisener.TokTokClick(6, position);

                    }

                    @Override
                    public void onTaskError() {
                    }

                    @Override
                    public void onTaskCancle() {
                    }
                });
                changeStatus.changeUserInfoFollow(item.getUser_info().getUid(), false);
            }
        });


        holder.tv_from.setText(item.getFrom());

        // Level images are looked up by name, e.g. level 3 gives "icon_level3" in drawable. Level
        // 0 or below hides the image.
        if (item.getUser_info().getLevel().getLevel() > 0) {
            holder.img_level.setVisibility(View.VISIBLE);
            //显示等级图片
            holder.img_level.setImageResource(UnitSociax.getResId(context, "icon_level" + item.getUser_info().getLevel().getLevel(), "drawable"));

        } else
            holder.img_level.setVisibility(View.GONE);

        //VIP级别

        if (item.getUser_info().getVip_info() != null) {
            // Type 1 uses "vip" plus the level and type 2 uses "super_vip" plus the level, both
            // only while is_valid is true. Type 0 hides the image. Any other type leaves the
            // visibility from the holder's previous bind.
            switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 1:
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        //显示vip类别图片
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        //显示等级图片
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(context,
                                "vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else
                        holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 2:
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        //显示vip类别图片
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        //显示等级图片
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(context,
                                "super_vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else
                        holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 0:
                    holder.img_vip_level.setVisibility(View.GONE);
                    break;
            }
        } else
            holder.img_vip_level.setVisibility(View.GONE);

        // The two scale animations form an endless loop: each one's end starts the other.
        final Animation animation = AnimationUtils.loadAnimation(holder.iv_head.getContext(), R.anim.anim_repeat_scale1);
        final Animation animation2 = AnimationUtils.loadAnimation(holder.iv_head.getContext(), R.anim.anim_repeat_scale_second1);

        final RelativeLayout rl = holder.rl_head;
        // The listener of any animation left from a previous bind is removed first, so clearing it
        // cannot run that old end callback and restart the old loop.
        if (rl.getAnimation() != null) {
            rl.getAnimation().setAnimationListener(null);
        }
        rl.clearAnimation();
        // A nonzero live_id counts as live. The pulsing head, live icon and live ring are shown
        // and the plain ring hidden; otherwise the reverse applies.
        if (item.getUser_info().getLive_id() != 0) {//正在直播
            // Starting before the listeners are attached below is fine, because they are only
            // needed when this first run ends.
            rl.startAnimation(animation);
            holder.iv_living.setVisibility(View.VISIBLE);
            holder.rl_living_ring.setVisibility(View.VISIBLE);
            holder.v_ring.setVisibility(View.INVISIBLE);
        } else {
            //未在直播，要清除动画，显示隐藏等
            rl.clearAnimation();
            holder.iv_living.setVisibility(View.INVISIBLE);
            holder.rl_living_ring.setVisibility(View.INVISIBLE);
            holder.v_ring.setVisibility(View.VISIBLE);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                rl.startAnimation(animation);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        //底部按钮数字
        if (item.getComment_count() <= 0)
            holder.tv_comment.setText("评论");
        else
            holder.tv_comment.setText(item.getComment_count() + "");

        if (item.getDigg_count() <= 0)
            holder.tv_zan.setText("点赞");
        else
            holder.tv_zan.setText(item.getDigg_count() + "");

        //图片
        if (item.getIs_digg() == 0) {
            holder.iv_zan.setImageResource(R.drawable.ic_zan_no_tiktok);
        } else {
            holder.iv_zan.setImageResource(R.drawable.ic_zan_ok_tiktok);
        }

        holder.ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is reported as type 1. The 200 ms grow to 1.5x and 200 ms shrink back
                // play only when a listener is set.
                if (onClickTikTokLisener != null){
                    onClickTikTokLisener.TokTokClick(1, position);
                    //放大动画
                    ViewAnimator.animate(holder.ll_zan).scale(1f, 1.5f).duration(200)
                            .thenAnimate(holder.ll_zan).scale(1.5f, 1f).duration(200).start();
                }
            }
        });
        //评论
        holder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null)
                    onClickTikTokLisener.TokTokClick(2, position);
            }
        });
        //分享
        holder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null)
                    onClickTikTokLisener.TokTokClick(3, position);
            }
        });
        //头像
        holder.rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTikTokLisener != null)
                    onClickTikTokLisener.TokTokClick(4, position);
            }
        });

        holder.ll_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when circle info exists and weiba_id is positive. cid 3 opens the
                // brand circle detail and other cids the interest circle detail, both given
                // weiba_id as an extra.
                if (item.getWeiba_info() != null && item.getWeiba_id() > 0) {
                    Intent intent;
                    if (item.getWeiba_info().getCid() == 3) {
                        //品牌圈
                        intent = new Intent(context, ActivityBrandQuanDetail.class);
                    } else {
                        //兴趣圈
                        intent = new Intent(context, ActivityInterestQuanDetail.class);
                    }
                    intent.putExtra("weiba_id", item.getWeiba_id());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(VideoHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The size check keeps a list that shrank since the bind from throwing. The position is
        // the last bound one, so the removed task is for whatever video now sits at that index.
        if (videos.size() > holder.mPosition) {
            WeiboBean weiboBean = videos.get(holder.mPosition);
            PreloadManager.getInstance(holder.itemView.getContext()).removePreloadTask(weiboBean.getVideo_info().getFlashvar());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to it need a notify call on
        // the adapter to show.
        return videos.size();
    }

    /**
     * Caches every view that binding touches so findViewById runs once per holder.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        public TextView tv_zan, tv_comment, tv_my_title, tv_uname, tv_my_content, tv_from, tv_guanzhu, tv_open_close;
        public LinearLayout ll_zan, ll_comment, ll_share, ll_open_close, ll_from, ll_all;
        public ImageView iv_zan, img_level, img_vip_level, iv_open_close, iv_living;
        public TikTokView mTikTokView;
        public FrameLayout mPlayerContainer;
        /**
         * Set on each bind to the bound adapter position. Default 0 until the first bind.
         */
        public int mPosition;
        private SimpleDraweeView iv_head;
        private ImageView iv_thumb1;
        RelativeLayout rl_head, rl_living_ring;
        View v_ring;

        VideoHolder(View itemView) {
            super(itemView);
            tv_zan = itemView.findViewById(R.id.tv_zan);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            ll_zan = itemView.findViewById(R.id.ll_zan);
            ll_comment = itemView.findViewById(R.id.ll_comment);
            ll_share = itemView.findViewById(R.id.ll_share);
            iv_zan = itemView.findViewById(R.id.iv_zan);

            tv_my_title = itemView.findViewById(R.id.tv_my_title);
            tv_uname = itemView.findViewById(R.id.tv_uname);
            mTikTokView = itemView.findViewById(R.id.tiktok_View);
            // The cover is looked up inside mTikTokView rather than in the whole item view.
            thumb = mTikTokView.findViewById(R.id.iv_thumb);
            mPlayerContainer = itemView.findViewById(R.id.container);
            iv_thumb1 = itemView.findViewById(R.id.iv_thumb1);
            tv_my_content = itemView.findViewById(R.id.tv_my_content);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu);
            //是否显示全文
            iv_open_close = itemView.findViewById(R.id.iv_open_close);
            tv_open_close = itemView.findViewById(R.id.tv_open_close);
            ll_open_close = itemView.findViewById(R.id.ll_open_close);
            //微吧
            ll_from = itemView.findViewById(R.id.ll_from);
            img_level = itemView.findViewById(R.id.img_level);
            img_vip_level = itemView.findViewById(R.id.img_vip_level);
            ll_all = itemView.findViewById(R.id.ll_all);

            //头像控件
            iv_head = itemView.findViewById(R.id.iv_head);
            //正在直播
            rl_head = itemView.findViewById(R.id.rl_head);
            rl_living_ring = itemView.findViewById(R.id.rl_living_ring);
            iv_living = itemView.findViewById(R.id.iv_living);
            v_ring = itemView.findViewById(R.id.v_ring);
            // Stores the holder as the item view's tag so it can be got back from the view alone.
            itemView.setTag(this);
        }
    }

    /**
     * The position passed is the value captured when the item was bound, not re-read when the tap
     * happens.
     */
    public interface OnClickTikTokLisener {
        /**
         * @param buttonType 1点赞，2评论，3分享，4头像，5点击封面，6关注成功
         * @param position
         */
        void TokTokClick(int buttonType, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns off the reporting clicks.
     */
    public void setOnClickTikTokLisener(OnClickTikTokLisener onClickTikTokLisener) {
        this.onClickTikTokLisener = onClickTikTokLisener;
    }
}
