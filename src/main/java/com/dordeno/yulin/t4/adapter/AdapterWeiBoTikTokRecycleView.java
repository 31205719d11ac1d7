/*
 * Binds a list of WeiboBean posts into item_weibo_tiktok cards for a refresh-and-load-more
 * RecyclerView. List storage and the empty view come from RecyclerViewBaseAdapter.
 * onCreateDataViewHolder inflates a card and caches its views in ContentViewHolder.
 * onBindDataViewHolder then fills in the author name, avatar, title and video cover, and sets the
 * card height from half the window width minus 12dp, scaled by the video's orientation.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterWeiBoTikTokRecycleView extends RecyclerViewBaseAdapter {

    public AdapterWeiBoTikTokRecycleView(Context mContext, RefreshLoadMoreRecyclerView refreshRecycleView, List<WeiboBean> mData) {
        super(mContext, mData, refreshRecycleView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_tiktok, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound while the list is empty, so the holder keeps whatever it showed before.
        if (!NullUtil.isListEmpty(mData)) {
            // The base adapter holds the list untyped, hence the cast back to WeiboBean.
            final WeiboBean tempWeibo = (WeiboBean) mData.get(position);
            ContentViewHolder holderc = (ContentViewHolder) holder;
            holderc.tv_weibo_uname.setText(tempWeibo.getUser_info().getUname());
            // An empty title falls back to the short content, so cards without a title still show
            // the post's text.
            if (!NullUtil.isStringEmpty(tempWeibo.getTitle())) {
                holderc.tv_weibo_title.setText(tempWeibo.getTitle());
            }else {
                holderc.tv_weibo_title.setText(tempWeibo.getShort_content());
            }
            // Item height is scaled from a 171-wide design: 256 for portrait videos, 128 otherwise
            if(tempWeibo.getVideo_info() != null){
                // Portrait means height strictly greater than width, so square videos take the 128
                // branch. Example: a 1080px window where dip2px(12) yields 36 gives mTop = 540 -
                // 36 = 504, so the height is 504 / 171 * 256, about 754px.
                if (tempWeibo.getVideo_info().getFlash_height() > tempWeibo.getVideo_info().getFlash_width()) {
                    int mTop = UnitSociax.getWindowWidth(mContext) / 2 - UnitSociax.dip2px(mContext, 12);
                    double flashHeight = mTop / 171.0f * 256;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)flashHeight);
                    // The params are replaced rather than edited, so margins set in XML on
                    // rl_weibo_item do not carry over.
                    holderc.rl_weibo_item.setLayoutParams(layoutParams);
                } else {
                    // Same base width with half the factor: 504 / 171 * 128 is about 377px in the
                    // example above.
                    int mTop = UnitSociax.getWindowWidth(mContext) / 2 - UnitSociax.dip2px(mContext, 12);
                    double flashHeight = mTop / 171.0f * 128;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)flashHeight);
                    holderc.rl_weibo_item.setLayoutParams(layoutParams);
                }
                // The cover is loaded through Fresco, with the video placeholder drawable shown
                // until it arrives.
                FrescoUtils.getInstance().setImageUri(holderc.iv_video_cover, tempWeibo.getVideo_info().getFlashimg(), R.drawable.default_yulin_video);
            }else{
                // Posts without video_info get the same height as landscape videos.
                int mTop = UnitSociax.getWindowWidth(mContext) / 2 - UnitSociax.dip2px(mContext, 12);
                double flashHeight = mTop / 171.0f * 128;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)flashHeight);
                holderc.rl_weibo_item.setLayoutParams(layoutParams);
                // Clearing the URI keeps a recycled card from showing the previous post's cover.
                holderc.iv_video_cover.setImageURI((String) null);
            }
            // The avatar is loaded as a circle, with default_user as the placeholder.
            GlideUtils.getInstance().glideLoadWithCircle(mContext, tempWeibo.getUser_info().getAvatar().getAvatar_middle(),holderc.iv_weibo_user_head, R.drawable.default_user);
            // The bound post is stored as the item view's tag, so code reading that tag gets the
            // post.
            holder.itemView.setTag(tempWeibo);
        }
    }

    @Override
    protected void setEmptyImage(ImageView iv_empty, TextView tv_empty1, TextView tv_empty2) {
        // Empty state: the first text line and the no-post image are shown, and the second text
        // line is hidden.
        tv_empty1.setText(mContext.getResources().getString(R.string.empty_more_data));
        iv_empty.setImageResource(R.drawable.img_no_weibo);
        iv_empty.setVisibility(View.VISIBLE);
        tv_empty2.setVisibility(View.GONE);
    }

    /**
     * Looks up the card's views once per holder, so binding needs no findViewById calls.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_video_cover;
        TextView tv_weibo_title;
        TextView tv_weibo_uname;
        ImageView iv_weibo_user_head;
        RelativeLayout rl_weibo_item;

        public ContentViewHolder(final View itemView) {
            super(itemView);
            iv_weibo_user_head = (ImageView) itemView.findViewById(R.id.iv_weibo_user_head);
            rl_weibo_item = (RelativeLayout) itemView.findViewById(R.id.rl_weibo_item);
            tv_weibo_uname = (TextView) itemView.findViewById(R.id.tv_weibo_uname);
            tv_weibo_title = (TextView) itemView.findViewById(R.id.tv_weibo_title);
            iv_video_cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_video_cover);
        }
    }
}
