/*
 * Binds the list of "@ mentions" as WeiboBean rows inside a RefreshLoadMoreRecyclerView through
 * RecyclerViewBaseAdapter, which calls onCreateDataViewHolder and onBindDataViewHolder for data
 * rows and setEmptyImage for the empty state. Each row shows the author, time, the mentioned
 * post's title, excerpt and cover, and whether the mention came from a comment or from a post. A
 * missing feed_info is treated as a deleted post in both the layout and the content-click handler.
 * Tapping the avatar opens the author's profile, and tapping the content opens the post detail.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterAtMeWeiBo extends RecyclerViewBaseAdapter {
    /**
     * Only used here to strip HTML tags from the post excerpt before it is rendered.
     */
    private UnitSociax unit = new UnitSociax(true);

    public AdapterAtMeWeiBo(Context context, RefreshLoadMoreRecyclerView rv_base, List<WeiboBean> data) {
        super(context, data, rv_base);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_me_weibo, parent, false);
        return new com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // mData is cast without checks, so every entry handed to this adapter must be a WeiboBean.
        final WeiboBean weibo = (WeiboBean) mData.get(position);
        if (viewHolder instanceof com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder) {
            com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder holder = (com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder) viewHolder;
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_weibo_uhead), weibo.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_user);
            // Only the first user-group badge is loaded; an empty group list hides the badge view
            // so a recycled row does not keep an earlier author's badge.
            if (!NullUtil.isListEmpty(weibo.getUser_info().getUser_group())) {
                GlideUtils.getInstance().glideLoad(mContext, weibo.getUser_info().getUser_group().get(0), (ImageView) holder.getView(R.id.image_group), -1);
                holder.getView(R.id.image_group).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.image_group).setVisibility(View.GONE);
            }
            ((TextView) holder.getView(R.id.tv_weibo_uname)).setText(weibo.getUser_info().getUname());
            ((TextView) holder.getView(R.id.tv_weibo_ctime)).setText(TimeHelper.friendlyTime(weibo.getCtime() + ""));
            // A null feed_info means the mentioned post is gone, so the else branch shows a
            // deleted notice, hides the title and play icon, and shows the placeholder cover.
            if (weibo.getFeed_info() != null) {
                if (!NullUtil.isStringEmpty(weibo.getFeed_info().getTitle())) {
                    ((TextView) holder.getView(R.id.tv_weibo_title)).setText(weibo.getFeed_info().getTitle());
                    holder.getView(R.id.tv_weibo_title).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_weibo_title).setVisibility(View.GONE);
                }
                // HTML tags are removed from short_content first, so showContentLink works on
                // plain text.
                UnitSociax.showContentLink(mContext, "", null, unit.htmlRemoveTag(weibo.getFeed_info().getShort_content()), (TextView) holder.getView(R.id.tv_weibo_content));
                // Cover priority: the video's flash image with the play icon, else the first
                // attachment's middle size, else the first img entry's small size, else the
                // bundled placeholder; a post with no attachments but two img entries uses img[0].
                if ("postvideo".equals(weibo.getFeed_info().getType())) {
                    holder.getView(R.id.iv_play).setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_weibo_cover), weibo.getFeed_info().getVideo_info().getFlashimg(), R.drawable.icon_at_cover);
                } else {
                    holder.getView(R.id.iv_play).setVisibility(View.GONE);
                    if (weibo.getFeed_info().getAttach_info().size() > 0) {
                        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_weibo_cover), weibo.getFeed_info().getAttach_info().get(0).getAttach_middle(), R.drawable.icon_at_cover);
                    } else if (weibo.getFeed_info().getImg().size() > 0) {
                        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_weibo_cover), weibo.getFeed_info().getImg().get(0).getSmall(), R.drawable.icon_at_cover);
                    } else {
                        FrescoUtils.getInstance().loadResPic(mContext, (SimpleDraweeView) holder.getView(R.id.iv_weibo_cover), R.drawable.icon_at_cover);
                    }
                }
            } else {
                holder.getView(R.id.tv_weibo_title).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_weibo_content)).setText("\n抱歉，该帖已被删除");
                FrescoUtils.getInstance().loadResPic(mContext, (SimpleDraweeView) holder.getView(R.id.iv_weibo_cover), R.drawable.icon_at_cover);
                holder.getView(R.id.iv_play).setVisibility(View.GONE);
            }
            // getTable must be non-null; "comment" shows the comment text with its rich spans and
            // the comment label, and any other table hides that text and shows the post label.
            if (weibo.getTable().equals("comment")) {
                holder.getView(R.id.tv_at_content).setVisibility(View.VISIBLE);
                UnitSociax.showContentLink(mContext, weibo.getContent_rich_span(), null, weibo.getContent(), (TextView) holder.getView(R.id.tv_at_content));
                ((TextView) holder.getView(R.id.tv_at_type)).setText("评论中提到了你");
            } else {
                holder.getView(R.id.tv_at_content).setVisibility(View.GONE);

                ((TextView) holder.getView(R.id.tv_at_type)).setText("帖子中提到了你");
            }
            // Both click listeners are replaced on every bind so they capture this row's weibo
            // rather than that of an earlier item in a recycled view.
            holder.getView(R.id.iv_weibo_uhead).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ActivityUserInfo.class);
                    intent.putExtra("uid", weibo.getUser_info().getUid());
                    mContext.startActivity(intent);
                }
            });
            holder.getView(R.id.tv_weibo_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // feed_info is checked again at tap time, because the content view stays
                    // clickable on rows for deleted posts.
                    if (weibo.getFeed_info() == null) {
                        ToastUtils.showToastWithImg(mContext, "帖子不存在", 20);
                        return;
                    }
                    Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", weibo.getFeed_info());
                    mContext.startActivity(intent);
                }
            });
        }
        // The bound bean is stored on the row view, so code that only holds the view can get the
        // item back.
        viewHolder.itemView.setTag(weibo);
    }

    @Override
    protected void setEmptyImage(ImageView imageView, TextView tv_tip_1, TextView tv_tip_2) {
        tv_tip_1.setText("还没有收到@");
        imageView.setImageResource(R.drawable.img_no_at);
        imageView.setVisibility(View.VISIBLE);
        tv_tip_2.setVisibility(View.GONE);
    }
}
