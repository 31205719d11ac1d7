/*
 * RecyclerView adapter over BaikeWeiboAndUser items, each showing the WeiboBean in post_info. The
 * row layout (card or plain) is fixed by isCardBg. A bind fills avatar, name, an optional title,
 * content that UnitSociax renders from the rich span and the tag-stripped short content, read and
 * digg counts, and one preview image. Tapping a row opens ActivityPostDetailVideo with the whole
 * WeiboBean.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeWeiboAndUser;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterBaiKeWeibo extends RecyclerViewBaseAdapter<BaikeWeiboAndUser> {

    /**
     * One UnitSociax built with true is shared by all binds and used here for htmlRemoveTag.
     */
    private UnitSociax unit = new UnitSociax(true);
    /**
     * Set only in the constructor, so every holder this adapter creates uses the same layout.
     */
    private boolean isCardBg;

    public AdapterBaiKeWeibo(Context mContext, List<BaikeWeiboAndUser>mData, RefreshLoadMoreRecyclerView recyclerView, boolean isCardBg) {
        super(mContext, mData, recyclerView);
        this.isCardBg = isCardBg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Both layouts must contain every id that ContentViewHolder looks up, because binding
        // writes to them without null checks.
        View view = null;
        if (isCardBg) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_baike_weibo_card, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_baike_weibo, parent, false);
        }

        return new ContentViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Guards against an empty or null data list before get(position) is called.
        if (NullUtil.isListEmpty(mData)) return;

        final BaikeWeiboAndUser bean =mData.get(position);

        // Null items are skipped, and any holder that is not a ContentViewHolder is left
        // untouched.
        if (null == bean || !(holder instanceof ContentViewHolder)) return;

        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        // post_info, its user_info and its avatar must be non-null, because the getter chains
        // below dereference them directly.
        final WeiboBean weibo = bean.getPost_info();
        FrescoUtils.getInstance().setImageUri(contentHolder.iv_uhead, weibo.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
        PublicMethodUtil.setStringContent(contentHolder.tv_uname, weibo.getUser_info().getUname());
        // The title view is hidden for an empty title and shown again otherwise, so recycled rows
        // stay correct.
        if (!NullUtil.isStringEmpty(weibo.getTitle())) {
            contentHolder.tv_weibo_title.setText(weibo.getTitle());
            contentHolder.tv_weibo_title.setVisibility(View.VISIBLE);

        } else {
            contentHolder.tv_weibo_title.setVisibility(View.GONE);
        }
        //解析Html
        UnitSociax.showContentLink(mContext,
                weibo.getContent_rich_span(), null, unit.htmlRemoveTag(weibo.getShort_content()), contentHolder.tv_weibo_content);

        // The counts are turned into text by concatenation, e.g. 7 becomes "7".
        PublicMethodUtil.setStringContent(contentHolder.tv_read_count, weibo.getRead_count() + "");
        PublicMethodUtil.setStringContent(contentHolder.tv_digg_count, weibo.getDigg_count() + "");

        // The preview area is hidden only when the post has no images, no attachments and no
        // video.
        if (NullUtil.isListEmpty(weibo.getImg()) && NullUtil.isListEmpty(weibo.getAttach_info()) && weibo.getVideo_info() == null) {
            contentHolder.rl_weibo_img.setVisibility(View.GONE);
        } else {
            contentHolder.rl_weibo_img.setVisibility(View.VISIBLE);

            // The play icon shows whenever a video exists, even if the preview comes from an image
            // list.
            contentHolder.iv_play.setVisibility(weibo.getVideo_info() != null ? View.VISIBLE : View.GONE);

            // The preview source is chosen in order: attach_info first, then img, then the video
            // cover. A post with images and a video therefore shows its first image with the play
            // icon.
            List<ModelImageAttach> list = new ArrayList<>();
            if (!NullUtil.isListEmpty(weibo.getAttach_info())) {

                list = weibo.getAttach_info();
            } else if (!NullUtil.isListEmpty(weibo.getImg())) {
                list = weibo.getImg();
            } else {
                // This branch runs only when video_info is non-null, because the outer check rules
                // out all three sources being empty. The cover URL is wrapped in a
                // ModelImageAttach so the same getAttach_middle read below works.
                list.add(new ModelImageAttach(weibo.getVideo_info().getFlashimg()));

            }
            // Only the first entry of the chosen list is displayed.
            FrescoUtils.getInstance().setImageUri(contentHolder.iv_weibo_img, list.get(0).getAttach_middle(), R.drawable.default_yulin);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                // Passing the bean as an extra compiles only because WeiboBean is Serializable or
                // Parcelable, and the receiver reads it back under the key "weiboBean".
                intent.putExtra("weiboBean", weibo);
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Static holder that caches every view lookup once per inflated row.
     */
    private final static class ContentViewHolder extends RecyclerView.ViewHolder {

        TextView tv_uname, tv_weibo_title, tv_weibo_content, tv_read_count, tv_digg_count;
        //头像
        SimpleDraweeView iv_uhead, iv_weibo_img;
        ImageView iv_play;
        //微博图片
        RelativeLayout rl_weibo_img;


        public ContentViewHolder(View v) {
            super(v);
            tv_uname = (TextView) v.findViewById(R.id.tv_uname);
            tv_weibo_title = (TextView) v.findViewById(R.id.tv_weibo_title);
            tv_weibo_content = (TextView) v.findViewById(R.id.tv_weibo_content);
            tv_read_count = v.findViewById(R.id.tv_read_count);
            tv_digg_count = v.findViewById(R.id.tv_digg_count);
            iv_uhead = (SimpleDraweeView) v.findViewById(R.id.iv_uhead);
            iv_weibo_img = v.findViewById(R.id.iv_weibo_img);
            iv_play = v.findViewById(R.id.iv_play);
            rl_weibo_img = v.findViewById(R.id.rl_weibo_img);
        }

    }

}
