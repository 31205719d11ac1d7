/*
 * Binds one row of either list into a HolderSociax. initHolder finds the views, then
 * appendCommentWeiboData or appendDiggMeData fills them, chosen by the item's class; each returns
 * without touching the row when the item is of the other class. Both show the avatar, the name and
 * the tap-to-profile through showUser, and the time through friendlyTime. Only like rows quote a
 * target in tv_weibo_content, and comment rows hide it. Neither the position nor the type argument
 * is read.
 */
package com.dordeno.yulin.t4.android.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.DiggMeBean;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

/**
 * Rows of the "comments on me" and "likes of mine" lists (listitem_commentme_weibo): who, when,
 * what they wrote (or that they liked), and below it the post or comment it is about
 * (view_click, tapped to open it through the list's item click).
 */
public class AppendCommentList {
    private final Context context;

    public AppendCommentList(Context context) {
        this.context = context;
    }

    /** Finds the row's views. {@code type} 0: the only row kind of these lists. */
    public HolderSociax initHolder(View convertView, int type) {
        HolderSociax holder = new HolderSociax();
        holder.img_comment_userface = (ImageView) convertView.findViewById(R.id.img_comment_userface);
        holder.tv_comment_user_name = (TextView) convertView.findViewById(R.id.tv_comment_user_name);
        holder.tv_comment_ctime = (TextView) convertView.findViewById(R.id.tv_comment_ctime);
        holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        holder.tv_weibo_content = (TextView) convertView.findViewById(R.id.tv_weibo_content);
        holder.view_click = convertView.findViewById(R.id.view_click);
        return holder;
    }

    /** A comment on the user's content (ModelComment). */
    public void appendCommentWeiboData(int position, HolderSociax holder, Object item) {
        // Any other item type returns before touching the views, so they keep whatever they last
        // showed.
        if (!(item instanceof ModelComment)) {
            return;
        }
        ModelComment comment = (ModelComment) item;
        showUser(holder, comment.getUser_info(), comment.getUid(), comment.getUname());
        holder.tv_comment_ctime.setText(friendlyTime(comment.getCtime()));
        UnitSociax.showContentLink(context, null, null, comment.getContent(), holder.tv_comment_content);
        // Set explicitly because appendDiggMeData can make this view visible, and that setting
        // stays on the view until it is changed.
        holder.tv_weibo_content.setVisibility(View.GONE);
    }

    /** A like of the user's post, comment or goods (DiggMeBean). */
    public void appendDiggMeData(int position, HolderSociax holder, Object item) {
        if (!(item instanceof DiggMeBean)) {
            return;
        }
        DiggMeBean digg = (DiggMeBean) item;
        UserInfoBean user = digg.getUser_info();
        // With no user info, the name is empty and a tap on the avatar or name opens the profile
        // of uid 0.
        showUser(holder, user, user == null ? 0 : user.getUid(), user == null ? "" : user.getUname());
        // ctime is a number here, turned into text for friendlyTime, which parses it back.
        holder.tv_comment_ctime.setText(friendlyTime(String.valueOf(digg.getCtime())));
        String target = null;
        String what = "赞了你的帖子";
        // The first target present wins, in this order: comment, reply, goods, then post or feed.
        // A like carrying both a comment and a post is therefore labelled as a comment like. The
        // fallback keeps 赞了你的帖子 even when neither post nor feed exists.
        if (digg.getData_comment() != null) {
            target = digg.getData_comment().getContent();
            what = "赞了你的评论";
        } else if (digg.getData_reply() != null) {
            target = digg.getData_reply().getContent();
            what = "赞了你的回复";
        } else if (digg.getData_shop_goods() != null) {
            target = digg.getData_shop_goods().getTitle();
            what = "赞了你的宝贝";
        } else {
            WeiboBean post = digg.getData_post() != null ? digg.getData_post() : digg.getData_feed();
            if (post != null) {
                // short_content is preferred; when it is null or empty, the full content is used.
                target = TextUtils.isEmpty(post.getShort_content()) ? post.getContent() : post.getShort_content();
            }
        }
        holder.tv_comment_content.setText(what);
        // Visibility is set in both branches, so a reused holder never keeps the quote state of
        // the item it showed before.
        if (TextUtils.isEmpty(target)) {
            holder.tv_weibo_content.setVisibility(View.GONE);
        } else {
            holder.tv_weibo_content.setVisibility(View.VISIBLE);
            UnitSociax.showContentLink(context, null, null, new UnitSociax(true).htmlRemoveTag(target), holder.tv_weibo_content);
        }
    }

    /**
     * uid is final because the click listener captures it. A new listener is set on every bind, so
     * a reused row opens the current user's profile.
     */
    private void showUser(HolderSociax holder, UserInfoBean user, final int uid, String uname) {
        // A missing user passes null to load, and both the placeholder and the error drawable are
        // the default avatar.
        Glide.with(context).load(user == null ? null : user.getAvatar_big())
                .placeholder(com.dordeno.tschat.R.drawable.default_user)
                .error(com.dordeno.tschat.R.drawable.default_user)
                .transform(new GlideCircleTransform(context)).into(holder.img_comment_userface);
        holder.tv_comment_user_name.setText(uname);
        View.OnClickListener openUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityUserInfo.class);
                intent.putExtra("uid", uid);
                context.startActivity(intent);
            }
        };
        holder.img_comment_userface.setOnClickListener(openUser);
        holder.tv_comment_user_name.setOnClickListener(openUser);
    }

    /** A relative time ("3分钟前") of a time in seconds, or the text itself when it is not one. */
    private static String friendlyTime(String seconds) {
        // Example: "1500" parses and goes to TimeHelper. "abc" or null makes parseLong throw
        // NumberFormatException and is shown as is, with null becoming "". A number that
        // TimeHelper rejects with TimeIsOutFriendly is shown as its digits.
        try {
            return TimeHelper.friendlyTime(Long.parseLong(seconds));
        } catch (NumberFormatException | TimeIsOutFriendly e) {
            return seconds == null ? "" : seconds;
        }
    }
}
