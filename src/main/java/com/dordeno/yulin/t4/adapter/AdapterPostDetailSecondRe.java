/*
 * Binds a reply-thread list in which one header row shows a single parent comment and each data
 * row shows one reply comment with its media and up to three nested sub-replies. Both binders
 * follow the same path: guard against missing data, fill the user block (avatar, headwear, badge,
 * VIP icon), then like state, text, video or image attachments, and time. Taps on a row's avatar,
 * like, text or more button go to the hosting ActivityPostDetailVideo, most of them with the
 * adapter position. Taps on a video or an image start ActivityVideoBiLi or ActivityViewPager
 * directly. The header reads the comment and type stored by setHeadDatas and setType, so both must
 * be set before the header is bound.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityLeiLeiTest;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Header and data rows come from RecyclerViewBaseAdapter, which calls the onCreate and onBind
 * hooks below; mContext and mData used in the data binder are inherited fields, while the header
 * binder uses this class's own mcontext.
 */
public class AdapterPostDetailSecondRe extends RecyclerViewBaseAdapter {

    /**
     * Receives row and header callbacks such as diggSecond, clickTextsecond, onClickMoreSecond,
     * diggInSecond and setDiggSecondBottom; only the ActivityPostDetailVideo constructor assigns
     * it.
     */
    ActivityPostDetailVideo activity;
    /**
     * Context passed in by the caller; the header binder uses it to start activities, to load
     * images with Glide and to build user group badges.
     */
    Context mcontext;
    /**
     * Parent comment drawn in the header row; stays null until setHeadDatas is called, and while
     * it is null or has no user info the header hides its whole layout.
     */
    ModelCommentInfo modelCommentInfoSecond;
    /**
     * Selects which counter the header shows: "postrichtext" uses the reply count and any other
     * value uses the comment count; it must be non-null by the time the header binds because
     * equals is called on it.
     */
    String type;

    /**
     * Only the context and the list handed to the base class are kept from these arguments; the
     * activity parameter is not stored.
     */
    public AdapterPostDetailSecondRe(ActivityLeiLeiTest activity, Context context, RefreshLoadMoreRecyclerView recyclerView, List<ModelCommentInfo> mData) {
        super(context, mData, recyclerView);
        this.mcontext = context;
    }

    /**
     * Keeps the activity as the callback target for every click handler bound in this adapter, in
     * addition to the context and data list.
     */
    public AdapterPostDetailSecondRe(ActivityPostDetailVideo activity, Context context, RefreshLoadMoreRecyclerView recyclerView, List<ModelCommentInfo> mData) {
        super(context, mData, recyclerView);
        this.activity = activity;
        this.mcontext = context;
    }

    /**
     * Call before the header is bound, since onBindHeader1ViewHolder calls equals on this value
     * without a null check.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Every data row uses the same layout and holder, so viewType is not consulted.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_detail_new, parent, false);
        return new ContentViewHolder(viewItem);
    }

    /**
     * Empty-state hook from the base adapter: shows the "暂无内容~" text and a visible placeholder
     * image; tv_bottom_text is left untouched.
     */
    @Override
    protected void setEmptyImage(ImageView iv_superscript, TextView tv_text, TextView tv_bottom_text) {
        tv_text.setText("暂无内容~");
        iv_superscript.setImageResource(R.drawable.img_no_friend);
        iv_superscript.setVisibility(View.VISIBLE);
    }

    /**
     * 根据返回和创建的viewHolder绑定View和数据
     */
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding entirely when the list is empty, when the entry at this position is null,
        // or when the holder is not a ContentViewHolder, so nothing is reset in those cases.
        if (!NullUtil.isListEmpty(mData)) {
            ModelCommentInfo item = (ModelCommentInfo) mData.get(position);
            if (item != null) {
                if (holder instanceof ContentViewHolder) {
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    // Only the first entry gets a section title. A first entry that is also hot
                    // gets the hot icon, "热门回复" and no sort toggle; a first entry that is not hot
                    // gets the normal icon, the layout's own title text and a visible sort toggle;
                    // every other entry hides the title block.
                    if (item.isIs_first() && item.isIs_hot()) {
                        contentViewHolder.ll_comment_title.setVisibility(View.VISIBLE);
                        contentViewHolder.iv_comment_title_img.setImageResource(R.drawable.ic_hot_comment);
                        contentViewHolder.tv_comment_text.setText("热门回复");
                        contentViewHolder.lin_zhengfan.setVisibility(View.GONE);
                    } else if (item.isIs_first()) {
                        contentViewHolder.ll_comment_title.setVisibility(View.VISIBLE);
                        contentViewHolder.iv_comment_title_img.setImageResource(R.drawable.ic_normal_comment);
                        // Restores the text captured from the layout when the holder was built,
                        // because a recycled holder may still show "热门回复" from an earlier hot
                        // item.
                        contentViewHolder.tv_comment_text.setText(contentViewHolder.defaultCommentText);
                        contentViewHolder.lin_zhengfan.setVisibility(View.VISIBLE);
                    } else {
                        contentViewHolder.ll_comment_title.setVisibility(View.GONE);
                    }

                    // The sort toggle reflects is_sort: false shows "倒序" in grey with the grey
                    // icon, true shows "正序" in blue with the blue icon; both branches set text,
                    // colour and icon so a recycled view never mixes states.
                    if (!item.isIs_sort()) {
                        contentViewHolder.tv_zhengfan.setText("倒序");
                        contentViewHolder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.colorTextG4));
                        contentViewHolder.iv_zhengfan.setImageResource(R.drawable.icon_sort_gray);

                    } else {
                        contentViewHolder.tv_zhengfan.setText("正序");
                        contentViewHolder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.circle_draw_blue));
                        contentViewHolder.iv_zhengfan.setImageResource(R.drawable.icon_sort_blue);
                    }


                    // Avatar is loaded as a circle with a default user image as fallback; user
                    // info and avatar are dereferenced without checks, so every reply is expected
                    // to carry both.
                    GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), contentViewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
                    //设置头像挂件
                    if (item.getUser_info().getHeadwear() != null) {
                        contentViewHolder.iv_headwear.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(contentViewHolder.iv_headwear, item.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
                    } else {
                        contentViewHolder.iv_headwear.setVisibility(View.GONE);
                    }
                    //设置认证图标
                    if (!NullUtil.isListEmpty(item.getUser_info().getUser_group())) {
                        contentViewHolder.image_v.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(contentViewHolder.image_v, item.getUser_info().getUser_group().get(0), R.drawable.transparent);
                    } else {
                        contentViewHolder.image_v.setVisibility(View.GONE);
                    }
                    // Avatar taps hand this reply's user info to the activity, which decides how
                    // to open the profile.
                    contentViewHolder.iv_user_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.jumpToUserInfo(item.getUser_info());
                        }
                    });
                    // Appending an empty string turns a null name into the text "null" instead of
                    // throwing.
                    contentViewHolder.tv_user_name.setText(item.getUser_info().getUname() + "");


                    //显示vip标签
                    if (item.getUser_info().getVip_info() != null) {
                        // The VIP icon resource is looked up by name: type 1 builds "vip" plus the
                        // level and type 2 builds "super_vip" plus the level, so level 3 gives
                        // "vip3" or "super_vip3". Type 0 or an expired (is_valid false) VIP hides
                        // the icon; any other type matches no case and leaves visibility as it
                        // was.
                        switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {
                            case 0:
                                contentViewHolder.img_vip_level.setVisibility(View.GONE);
                                break;
                            case 1:
                                if (item.getUser_info().getVip_info().isIs_valid()) {//过期后不显示
                                    contentViewHolder.img_vip_level.setVisibility(View.VISIBLE);
                                    contentViewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                                } else {
                                    contentViewHolder.img_vip_level.setVisibility(View.GONE);
                                }
                                break;
                            case 2:
                                if (item.getUser_info().getVip_info().isIs_valid()) {//过期后不显示
                                    contentViewHolder.img_vip_level.setVisibility(View.VISIBLE);
                                    contentViewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                                } else {
                                    contentViewHolder.img_vip_level.setVisibility(View.GONE);
                                }
                                break;
                        }
                    } else {
                        contentViewHolder.img_vip_level.setVisibility(View.GONE);
                    }

                    // A digg flag of 0 shows the plain like icon; any other value shows the
                    // pressed icon.
                    if (item.getIs_digg() == 0) {
                        contentViewHolder.iv_like.setImageResource(R.drawable.ic_digg);
                    } else {
                        contentViewHolder.iv_like.setImageResource(R.drawable.ic_digg_press);
                    }
                    // Both the icon and the count forward the same binding-time position to
                    // diggSecond, so the activity works out which reply is liked from that index.
                    contentViewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.diggSecond(position);
                        }
                    });
                    // A count of 0 shows the word "赞", any other value is shown as its number,
                    // e.g. 12 shows "12".
                    contentViewHolder.tv_like_count.setText(item.getDigg_count() == 0 ? "赞" : item.getDigg_count() + "");
                    contentViewHolder.tv_like_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.diggSecond(position);
                        }
                    });
                    // Text taps pass the position to clickTextsecond; the listener is attached
                    // before showContentLink fills the text with its rich-text spans.
                    contentViewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.clickTextsecond(position);
                        }
                    });
                    // Renders content plus rich span data into tv_content; the empty-string append
                    // turns null content into "null" text.
                    UnitSociax.showContentLink(mContext, item.getContent_rich_span(), null,
                            item.getContent() + "", contentViewHolder.tv_content);

                    // Media is chosen in a fixed order: a video wins over image attachments,
                    // images come next, and with neither the whole media frame is hidden.
                    if (item.getVideo_info() != null) {
                        contentViewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
                        contentViewHolder.cv_video_container.setVisibility(View.VISIBLE);
                        // Clears image thumbnails a recycled holder may still hold, so a video row
                        // never shows images from its previous binding.
                        contentViewHolder.ll_images.removeAllViews();
                        // Glide uses the application context here so the thumbnail request is not
                        // tied to a particular activity; the same default image serves as
                        // placeholder and error image.
                        Glide.with(mContext.getApplicationContext()).load(item.getVideo_info().getFlashimg()).centerCrop()
                                .placeholder(R.drawable.default_yulin)
                                .error(R.drawable.default_yulin)
                                .into(contentViewHolder.iv_video_img);
                        // Video taps open ActivityVideoBiLi directly with the stream URL and cover
                        // image URL as extras; no activity callback is involved.
                        contentViewHolder.cv_video_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                                intent.putExtra("video_url", item.getVideo_info().getFlashurl());
                                intent.putExtra("image_url", item.getVideo_info().getFlashimg());
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (item.getAttach_info() != null && item.getAttach_info().size() > 0) {
                        contentViewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
                        contentViewHolder.cv_video_container.setVisibility(View.GONE);
                        //在添加图片之前类似移除所有的view的操作有必要
                        List<ModelImageAttach> attachList = item.getAttach_info();
                        // Needed because holders are reused: without this, each rebind would
                        // append another full set of thumbnails to the strip.
                        contentViewHolder.ll_images.removeAllViews();

                        // One inflated child per attachment, in list order, so child i of
                        // ll_images always matches attachment i, which the click loop below relies
                        // on.
                        for (int i = 0; i < attachList.size(); i++) {
                            final ModelImageAttach imageAttach = attachList.get(i);
                            View view = View.inflate(mContext, R.layout.item_append_weibo_image_simpledraweeview, null);
                            SimpleDraweeView iv_img = (SimpleDraweeView) view.findViewById(R.id.iv_img);
                            TextView tv_gif = (TextView) view.findViewById(R.id.tv_gif);
                            // Each thumbnail is a 90dp square with an 8dp right margin, converted
                            // to pixels for the current density.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    UnitSociax.dip2px(mContext, 90), UnitSociax.dip2px(mContext, 90));
                            layoutParams.rightMargin = UnitSociax.dip2px(mContext, 8);
                            iv_img.setLayoutParams(layoutParams);
                            // Fresco loads the middle-size URL; a "gif" extension (exact lowercase
                            // match) shows the GIF label on that thumbnail.
                            FrescoUtils.getInstance().setImageUri(iv_img, imageAttach.getAttach_middle(), R.drawable.default_yulin_filleted_corner);
                            if ("gif".equals(imageAttach.getAttach_extension())) {
                                tv_gif.setVisibility(View.VISIBLE);
                            } else {
                                tv_gif.setVisibility(View.GONE);
                            }
                            contentViewHolder.ll_images.addView(view);

                        }

                        // Builds the list handed to the image viewer: id is the index, middle and
                        // display URLs use attach_middle, and the original URL uses attach_origin.
                        final ArrayList<ModelPhoto> imageList1 = new ArrayList<ModelPhoto>();
                        for (int i = 0; i < attachList.size(); i++) {
                            ModelImageAttach imageAttach = attachList.get(i);
                            ModelPhoto photo = new ModelPhoto();
                            photo.setId(i);
                            photo.setMiddleUrl(imageAttach.getAttach_middle());
                            photo.setOriUrl(imageAttach.getAttach_origin());
                            photo.setUrl(imageAttach.getAttach_middle());
                            imageList1.add(photo);
                        }

                        // Each child's listener captures its own index, so tapping the third
                        // thumbnail starts ActivityViewPager with index 2 and the full photo list.
                        for (int i = 0; i < contentViewHolder.ll_images.getChildCount(); i++) {
                            final int finalI = i;
                            contentViewHolder.ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, ActivityViewPager.class);
                                    intent.putExtra("index", finalI);
                                    intent.putParcelableArrayListExtra("photolist", imageList1);
                                    mContext.startActivity(intent);
                                    // Casts mContext to Activity, so this tap requires the adapter
                                    // to have been built with an Activity context.
                                    UnitSociax.hideSoftKeyboard((Activity) mContext);
                                }
                            });
                        }
                    } else {
                        contentViewHolder.fl_img_video_container.setVisibility(View.GONE);
                    }
                    // Ctime is turned into a string and formatted by TimeHelper into a relative
                    // time label.
                    contentViewHolder.tv_time.setText(TimeHelper.friendlyTime(item.getCtime() + ""));
                    contentViewHolder.tv_reply.setVisibility(View.VISIBLE);
                    contentViewHolder.tv_reply.setText("回复");
                    contentViewHolder.iv_more.setVisibility(View.VISIBLE);
                    // Reply and more buttons are always made visible on data rows; the more button
                    // reports the position to onClickMoreSecond.
                    contentViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.onClickMoreSecond(position);
                        }
                    });
                    // Nested replies are drawn as plain TextViews made at bind time, after
                    // clearing any left from an earlier binding.
                    if (item.getComment_info() != null && item.getComment_info().size() > 0) {
                        contentViewHolder.ll_second_comment_container.setVisibility(View.VISIBLE);
                        List<ModelCommentInfo> modelCommentInfoList = item.getComment_info();
                        contentViewHolder.ll_second_comment_container.removeAllViews();

                        for (int i = 0; i < modelCommentInfoList.size(); i++) {
                            // Caps the preview at three nested replies: with five replies, indices
                            // 0, 1 and 2 are added and the loop stops at index 3.
                            if (i > 2) break;
                            TextView tv_second_comment_content = new TextView(mContext);
                            // Each preview line is 14sp, uses the small font colour and wraps to
                            // at most two lines; the bottom margin is 20 raw pixels, not dp.
                            tv_second_comment_content.setMaxLines(2);
                            tv_second_comment_content.setTextSize(14);
                            tv_second_comment_content.setTextColor(mContext.getResources().getColor(R.color.smallFont));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            layoutParams.bottomMargin = 20;
                            tv_second_comment_content.setLayoutParams(layoutParams);
                            contentViewHolder.ll_second_comment_container.addView(tv_second_comment_content);

                            String UserName = modelCommentInfoList.get(i).getUser_info().getUname() + "";
                            String ContentText = modelCommentInfoList.get(i).getContent() + "";
                            // Each preview reads "name:content", with null parts appearing as
                            // "null" due to the empty-string appends.
                            String allContent = UserName + ":" + ContentText;

                            // Text from the first "//回复@" onward is dropped, so
                            // "Tom:nice//回复@Ann:ok" becomes "Tom:nice".
                            if (allContent.indexOf("//回复@") != -1) {
                                allContent = allContent.substring(0, allContent.indexOf("//回复@"));
                            }
                            // showContentLinkPostDetail gets the user name separately from the
                            // combined text along with the reply's rich spans to render the line.
                            UnitSociax.showContentLinkPostDetail(mContext, UserName, modelCommentInfoList.get(i).getContent_rich_span(),
                                    allContent, tv_second_comment_content);
                        }
                    } else {
                        // Clears and hides the container so a recycled row does not keep
                        // sub-replies from another comment.
                        contentViewHolder.ll_second_comment_container.removeAllViews();
                        contentViewHolder.ll_second_comment_container.setVisibility(View.GONE);
                    }
                    // Attaches the bound comment to the row view as its tag.
                    holder.itemView.setTag(item);
                }
            }
        }
    }

    /**
     * Holds view references for one reply row; all lookups run once when the holder is created.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_comment_title;
        ImageView iv_comment_title_img;
        TextView tv_comment_text;
        CharSequence defaultCommentText;
        ImageView iv_user_head;
        SimpleDraweeView iv_headwear;
        SimpleDraweeView image_v;
        TextView tv_user_name;
        ImageView iv_like;
        TextView tv_like_count;
        TextView tv_content;
        FrameLayout fl_img_video_container;
        LinearLayout ll_images;
        CardView cv_video_container;
        ImageView iv_video_img;
        TextView tv_time;
        TextView tv_reply;
        LinearLayout ll_second_comment_container;
        ImageView iv_more;
        LinearLayout lin_zhengfan;
        TextView tv_zhengfan;
        ImageView iv_zhengfan;
        ImageView img_vip_level;//vip标签等级

        public ContentViewHolder(View itemView) {
            super(itemView);
            ll_comment_title = itemView.findViewById(R.id.ll_comment_title);
            iv_comment_title_img = itemView.findViewById(R.id.iv_comment_title_img);
            tv_comment_text = itemView.findViewById(R.id.tv_comment_text);
            // Captures the title text defined in the layout before any binding changes it, so the
            // normal first-item title can be restored later.
            defaultCommentText = tv_comment_text.getText();
            iv_user_head = itemView.findViewById(R.id.iv_user_head);
            iv_headwear = itemView.findViewById(R.id.iv_headwear);
            image_v = itemView.findViewById(R.id.image_v);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            iv_like = itemView.findViewById(R.id.iv_like);
            tv_like_count = itemView.findViewById(R.id.tv_like_count);
            tv_content = itemView.findViewById(R.id.tv_content);
            fl_img_video_container = itemView.findViewById(R.id.fl_img_video_container);
            ll_images = itemView.findViewById(R.id.ll_images);
            cv_video_container = itemView.findViewById(R.id.cv_video_container);
            iv_video_img = itemView.findViewById(R.id.iv_video_img);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            ll_second_comment_container = itemView.findViewById(R.id.ll_second_comment_container);
            iv_more = itemView.findViewById(R.id.iv_more);
            lin_zhengfan = itemView.findViewById(R.id.lin_zhengfan);
            tv_zhengfan = itemView.findViewById(R.id.tv_zhengfan);
            iv_zhengfan = itemView.findViewById(R.id.iv_zhengfan);
            img_vip_level = itemView.findViewById(R.id.img_vip_level);
        }
    }

    //显示将要头部
    public void setHeadData() {
        // Asks the base adapter to add the header row; the header then builds via
        // onCreateHeader1ViewHolder and binds via onBindHeader1ViewHolder.
        addHeader(6);
    }

    /**
     * Only stores the comment; the header shows it the next time it is bound.
     */
    public void setHeadDatas(ModelCommentInfo modelCommentInfoSecond) {
        this.modelCommentInfoSecond = modelCommentInfoSecond;

    }

    /**
     * Inflates the parent-comment header layout and wraps it in a HeadViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_post_detail_second_recycle, parent, false);
        return new HeadViewHolder(headerView);
    }

    /**
     * Every bind starts by hiding the "no replies" block, then redraws the whole header from
     * modelCommentInfoSecond, or hides the header layout when that comment or its user is missing.
     */
    @Override
    public void onBindHeader1ViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder headerViewHolder = (HeadViewHolder) holder;
        headerViewHolder.ll_no_content_second.setVisibility(View.GONE);
        if (modelCommentInfoSecond != null && modelCommentInfoSecond.getUser_info() != null) {
            headerViewHolder.rl_all.setVisibility(View.VISIBLE);
            // The "no replies" block appears only when the parent comment's nested comment list is
            // null or empty.
            if (NullUtil.isListEmpty(modelCommentInfoSecond.getComment_info())) {
                headerViewHolder.ll_no_content_second.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.ll_no_content_second.setVisibility(View.GONE);
            }
            //type为动态detail获取回复条数
            /**
             * recyclerview类型   下一级postrichtext    下下一级 post
             */

            if (!type.equals("postrichtext")) {
                // Chooses the counter by type: with type "postrichtext" and reply_count 7 the
                // header reads "全部7条回复"; any other type shows comment_count instead.
                headerViewHolder.tv_num_head.setText("全部" + modelCommentInfoSecond.getComment_count() + "条回复");
            } else {
                headerViewHolder.tv_num_head.setText("全部" + modelCommentInfoSecond.getReply_count() + "条回复");
            }

            // User group badges are added into ll_uname_adn at size 14; with no groups the
            // container is emptied so a previous user's badges disappear.
            if (!NullUtil.isListEmpty(modelCommentInfoSecond.getUser_info().getUser_group()) && modelCommentInfoSecond.getUser_info().getUser_group().size() > 0) {
                UnitSociax.addUserGroup(mcontext, modelCommentInfoSecond.getUser_info().getUser_group(), headerViewHolder.ll_uname_adn, 14);
            } else {
                headerViewHolder.ll_uname_adn.removeAllViews();
            }

            //显示vip标签
            if (modelCommentInfoSecond.getUser_info().getVip_info() != null) {
                // Same VIP rule as data rows: type 1 uses "vip" plus the level, type 2 uses
                // "super_vip" plus the level, and type 0 or an expired VIP hides the icon.
                switch (modelCommentInfoSecond.getUser_info().getVip_info().getCurrent_vip_type()) {
                    case 0:
                        headerViewHolder.img_vip_level.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (modelCommentInfoSecond.getUser_info().getVip_info().isIs_valid()) {//过期后不显示
                            headerViewHolder.img_vip_level.setVisibility(View.VISIBLE);
                            headerViewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + modelCommentInfoSecond.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            headerViewHolder.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (modelCommentInfoSecond.getUser_info().getVip_info().isIs_valid()) {//过期后不显示
                            headerViewHolder.img_vip_level.setVisibility(View.VISIBLE);
                            headerViewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + modelCommentInfoSecond.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            headerViewHolder.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                }
            } else {
                headerViewHolder.img_vip_level.setVisibility(View.GONE);
            }

            // The header avatar goes through Glide with a circle transform and the default user
            // image as both placeholder and error image.
            Glide.with(mcontext).
                    load(modelCommentInfoSecond.getUser_info().getAvatar().getAvatar_middle())
                    .placeholder(com.dordeno.tschat.R.drawable.default_user)
                    .error(com.dordeno.tschat.R.drawable.default_user)
                    .transform(new GlideCircleTransform(mcontext))
                    .into(headerViewHolder.iv_user_head);
            headerViewHolder.iv_user_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-checks user info at tap time, then opens ActivityUserInfo directly with
                    // the uid in a bundle instead of calling back into the activity.
                    if (modelCommentInfoSecond.getUser_info() != null) {
                        Intent intent = new Intent(mcontext, ActivityUserInfo.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("uid", modelCommentInfoSecond.getUser_info().getUid());
                        intent.putExtras(bundle);
                        mcontext.startActivity(intent);
                    }
                }
            });
            headerViewHolder.tv_user_name.setText(modelCommentInfoSecond.getUser_info().getUname() + "");


            // Besides choosing the like icon, each header bind tells the activity whether the
            // parent comment is liked through setDiggSecondBottom, so the activity's state follows
            // the header on every rebind.
            if (modelCommentInfoSecond.getIs_digg() == 0) {
                headerViewHolder.iv_like_header.setBackgroundResource(R.drawable.ic_digg);
                activity.setDiggSecondBottom(false);
            } else {
                headerViewHolder.iv_like_header.setBackgroundResource(R.drawable.ic_digg_press);
                activity.setDiggSecondBottom(true);
            }
            // A positive digg count shows the number; zero or less shows "赞".
            headerViewHolder.tv_like_count.setText(modelCommentInfoSecond.getDigg_count() > 0 ? "" + modelCommentInfoSecond.getDigg_count() : "赞");

            //是否置顶
            String ContentText;
            // A topping value of 1 shows the tv_top label and puts six leading spaces in front of
            // the content; any other value hides the label and uses the content unchanged.
            if (modelCommentInfoSecond.getIs_topping() == 1) {
                headerViewHolder.tv_top.setVisibility(View.VISIBLE);
                ContentText = "      " + modelCommentInfoSecond.getContent();
            } else {
                headerViewHolder.tv_top.setVisibility(View.GONE);
                ContentText = modelCommentInfoSecond.getContent();
            }
            UnitSociax.showContentLink(mcontext, modelCommentInfoSecond.getContent_rich_span(), null,
                    ContentText + "", headerViewHolder.tv_comment_content);

            // Same media order as data rows: a video first, then image attachments, otherwise the
            // media frame is hidden.
            if (modelCommentInfoSecond.getVideo_info() != null) {
                headerViewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
                headerViewHolder.cv_video_container.setVisibility(View.VISIBLE);
                headerViewHolder.ll_images.removeAllViews();
                Glide.with(mcontext).load(modelCommentInfoSecond.getVideo_info().getFlashimg()).centerCrop()
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(headerViewHolder.iv_video_img);
                // Here the tap target is the whole media frame rather than the video card, and it
                // opens ActivityVideoBiLi with the stream and cover URLs.
                headerViewHolder.fl_img_video_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mcontext, ActivityVideoBiLi.class);
                        intent.putExtra("video_url", modelCommentInfoSecond.getVideo_info().getFlashurl());
                        intent.putExtra("image_url", modelCommentInfoSecond.getVideo_info().getFlashimg());
                        mcontext.startActivity(intent);
                    }
                });
            } else if (modelCommentInfoSecond.getAttach_info() != null && modelCommentInfoSecond.getAttach_info().size() > 0) {
                headerViewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
                headerViewHolder.cv_video_container.setVisibility(View.GONE);
                //在添加图片之前类似移除所有的view的操作有必要
                List<ModelImageAttach> attachList = modelCommentInfoSecond.getAttach_info();
                // Clears old thumbnails before rebuilding, so a rebind of the header does not
                // duplicate images.
                headerViewHolder.ll_images.removeAllViews();

                for (int i = 0; i < attachList.size(); i++) {
                    final ModelImageAttach imageAttach = attachList.get(i);
                    View view = View.inflate(mcontext, R.layout.item_append_weibo_image_simpledraweeview, null);
                    SimpleDraweeView iv_img = (SimpleDraweeView) view.findViewById(R.id.iv_img);
                    TextView tv_gif = (TextView) view.findViewById(R.id.tv_gif);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            UnitSociax.dip2px(mcontext, 90), UnitSociax.dip2px(mcontext, 90));
                    layoutParams.rightMargin = UnitSociax.dip2px(mcontext, 8);
                    iv_img.setLayoutParams(layoutParams);
                    // The empty-string prefix passes "null" rather than a null URL to Fresco when
                    // attach_middle is missing.
                    FrescoUtils.getInstance().setImageUri(iv_img, "" + imageAttach.getAttach_middle(), R.drawable.default_yulin_filleted_corner);
                    if ("gif".equals(imageAttach.getAttach_extension())) {
                        tv_gif.setVisibility(View.VISIBLE);
                    } else {
                        tv_gif.setVisibility(View.GONE);
                    }
                    headerViewHolder.ll_images.addView(view);

                }

                // Builds the viewer list the same way as data rows, with the attachment's
                // watermark value also copied into each photo.
                final ArrayList<ModelPhoto> imageList1 = new ArrayList<ModelPhoto>();
                for (int i = 0; i < attachList.size(); i++) {
                    ModelImageAttach imageAttach = attachList.get(i);
                    ModelPhoto photo = new ModelPhoto();
                    photo.setId(i);
                    photo.setMiddleUrl(imageAttach.getAttach_middle());
                    photo.setOriUrl(imageAttach.getAttach_origin());
                    photo.setUrl(imageAttach.getAttach_middle());
                    photo.setAttach_watermark(imageAttach.getAttach_watermark());
                    imageList1.add(photo);
                }

                // Child i of ll_images matches attachment i because the strip was just cleared and
                // refilled in list order; unlike data rows, this tap does not hide the soft
                // keyboard.
                for (int i = 0; i < headerViewHolder.ll_images.getChildCount(); i++) {
                    final int finalI = i;
                    headerViewHolder.ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mcontext, ActivityViewPager.class);
                            intent.putExtra("index", finalI);
                            intent.putParcelableArrayListExtra("photolist", imageList1);
                            mcontext.startActivity(intent);
                        }
                    });
                }
            } else {
                headerViewHolder.fl_img_video_container.setVisibility(View.GONE);
            }
            headerViewHolder.tv_time.setText(TimeHelper.friendlyTime(modelCommentInfoSecond.getCtime() + ""));
            //点赞
            headerViewHolder.rl_like_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Likes on the parent comment go to diggInSecond with no position, since the
                    // header always shows the single stored comment.
                    activity.diggInSecond();
                }
            });
            // The more button in the header checks login first: logged-out users get
            // ActivityLogin, logged-in users trigger getAuthorityAndDelete on the activity.
            headerViewHolder.iv_more_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Thinksns.isLogin()) {
                        mcontext.startActivity(new Intent(mcontext, ActivityLogin.class));
                    } else {
                        activity.getAuthorityAndDelete();
                    }
                }
            });
        } else {
            // Without a parent comment or its user info the whole header layout is hidden, leaving
            // only the data rows visible.
            headerViewHolder.rl_all.setVisibility(View.GONE);
        }
    }


    /**
     * Holds view references for the header row; several are looked up but never read by this
     * adapter's binding code.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_top;
        TextView tv_num_head;
        LinearLayout ll_comment_title;
        ImageView iv_comment_title_img;
        RelativeLayout rl_like_header;
        private ImageView img_vip_level;//vip标签等级
        ImageView iv_user_head;
        LinearLayout ll_uname_adn;
        TextView tv_user_name;
        ImageView iv_like_header;
        TextView tv_like_count;
        TextView tv_comment_content;
        LinearLayout ll_images;
        FrameLayout fl_img_video_container;
        CardView cv_video_container;
        ImageView iv_video_img;
        TextView tv_time;
        private ImageView iv_more_header;
        LinearLayout ll_second_comment_container;
        LinearLayout ll_post_content;
        TextView tv_post_content;
        private RelativeLayout rl_all;
        private LinearLayout ll_no_content_second;
        private TextView tv_contact;
        private TextView tv_wechat;

        /**
         * The more button is looked up by the id iv_more and stored as iv_more_header; the header
         * layout's view ids are distinct from the data row layout's.
         */
        public HeadViewHolder(View headerView) {
            super(headerView);
            rl_all = headerView.findViewById(R.id.rl_all);
            ll_no_content_second = headerView.findViewById(R.id.ll_no_content_second);
            tv_contact = headerView.findViewById(R.id.tv_contact);
            tv_wechat = headerView.findViewById(R.id.tv_wechat);
            ll_comment_title = headerView.findViewById(R.id.ll_comment_title);
            iv_comment_title_img = headerView.findViewById(R.id.iv_comment_title_img);
            iv_user_head = headerView.findViewById(R.id.iv_user_head);
            ll_uname_adn = headerView.findViewById(R.id.ll_uname_adn);
            tv_user_name = headerView.findViewById(R.id.tv_user_name);
            iv_like_header = headerView.findViewById(R.id.iv_like_header);
            rl_like_header = headerView.findViewById(R.id.rl_like_header);
            tv_like_count = headerView.findViewById(R.id.tv_like_count);
            tv_comment_content = headerView.findViewById(R.id.tv_comment_content);
            tv_top = headerView.findViewById(R.id.tv_top);
            fl_img_video_container = headerView.findViewById(R.id.fl_img_video_container);
            ll_images = headerView.findViewById(R.id.ll_images);
            cv_video_container = headerView.findViewById(R.id.cv_video_container);
            iv_video_img = headerView.findViewById(R.id.iv_video_img);
            tv_time = headerView.findViewById(R.id.tv_time);
            ll_second_comment_container = headerView.findViewById(R.id.ll_second_comment_container);
            iv_more_header = headerView.findViewById(R.id.iv_more);
            ll_post_content = headerView.findViewById(R.id.ll_post_content);
            tv_post_content = headerView.findViewById(R.id.tv_post_content);
            tv_num_head = headerView.findViewById(R.id.tv_num_head);
            img_vip_level = headerView.findViewById(R.id.img_vip_level);
        }
    }


}
