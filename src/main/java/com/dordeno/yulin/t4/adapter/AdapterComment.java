/*
 * Renders a sectioned RecyclerView of comments, made of header rows and comment rows. A header row
 * shows the section title and a sort toggle; a comment row shows the avatar, badges, rich content,
 * one video cover or image strip, like and reply counts, and up to three nested replies. The
 * isOnce flag is shared by both kinds of row: it shows the header's sort row and hides each
 * comment's more button. Clicks on marked child views go to the adapter's child-click listener, so
 * the host handles likes, sorting and the more menu. Tapping an image thumbnail opens
 * ActivityViewPager directly.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelCommentInfoSection;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.widget.BaseMySectionQuickAdapter;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterComment extends BaseMySectionQuickAdapter<ModelCommentInfoSection, BaseViewHolder> {
    /**
     * Read when a row is bound, so rows that are already bound change only after they are bound
     * again; defaults to false.
     */
    private boolean isOnce = false;

    public AdapterComment(Context context, List<ModelCommentInfoSection> dataList) {
        // The first layout is for comment rows and the second for headers; the Chinese text is the
        // empty-state message, which says there are no comments yet.
        super(context, R.layout.item_comment_data, R.layout.item_comment_header, dataList, 1, 0, "还没有评论，快来抢沙发", "", false);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ModelCommentInfoSection item) {
        helper.setText(butterknife.R.id.title, item.header);
        // A sort of "desc" gives the descending label with gray text and a gray icon; any other
        // value, null included, gives the ascending label in blue. Calling equals on the literal
        // keeps a null sort from throwing.
        helper.setText(R.id.sort, "desc".equals(item.getSort()) ? "倒序" : "正序");
        // setVisible only toggles between VISIBLE and INVISIBLE, so the sort row keeps its space
        // while it is hidden.
        helper.setVisible(R.id.ll_sort, isOnce);
        helper.setTextColor(R.id.sort, mContext.getResources().getColor("desc".equals(item.getSort()) ? R.color.colorTextG4 : R.color.circle_draw_blue));
        helper.setImageDrawable(R.id.iv_zhengfan, mContext.getResources().getDrawable("desc".equals(item.getSort()) ? R.drawable.icon_sort_gray : R.drawable.icon_sort_blue));
        // The toggle only sends the click on; the host adapter listener has to change the order
        // and reload.
        helper.addOnClickListener(R.id.ll_sort);
    }

    @Override
    protected void convert(BaseViewHolder holder, ModelCommentInfoSection section) {

        final ModelCommentInfo model = section.t;
        // Header sections carry no comment item, so binding stops here for them.
        if (model == null) return;

        // Reads user_info and then avatar without checks, so both must be present for every
        // comment.
        GlideUtils.getInstance().glideLoadWithCircle(mContext, model.getUser_info().getAvatar().getAvatar_middle(), (ImageView) holder.getView(R.id.iv_img), com.dordeno.tschat.R.drawable.default_user);

        HeadWear headWear = model.getUser_info().getHeadwear();
        // setGone shows the view when its flag is true, so the headwear overlay appears only when
        // the user has headwear.
        holder.setGone(R.id.img_show, headWear != null);
        if (model.getUser_info().getHeadwear() != null) {
            SimpleDraweeView img_show = holder.getView(R.id.img_show);
            FrescoUtils.getInstance().setImageUri(img_show, model.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
        }
        // The more button shows only while isOnce is false, the opposite of the header sort row.
        holder.setGone(R.id.iv_more, !isOnce);

        holder.setGone(R.id.image_v, !NullUtil.isListEmpty(model.getUser_info().getUser_group()));
        if (!NullUtil.isListEmpty(model.getUser_info().getUser_group())) {
            SimpleDraweeView img_group = holder.getView(R.id.image_v);
            // Only the first user-group icon is shown, even when the user has several groups.
            FrescoUtils.getInstance().setImageUri(img_group, model.getUser_info().getUser_group().get(0), R.drawable.transparent);
        }

        holder.setText(R.id.name, model.getUser_info().getUname() + "");
        ImageView img_vip_level = holder.getView(R.id.img_vip_level);
        if (model.getUser_info().getVip_info() != null) {
            // Type 0 hides the badge. Types 1 and 2 show it only while the VIP is valid, and find
            // the drawable by name: level 3 gives "vip3" for type 1 or "super_vip3" for type 2.
            // Any other type leaves the badge as the recycled view had it.
            switch (model.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 0:
                    img_vip_level.setVisibility(View.GONE);
                    break;
                case 1:
                    if (model.getUser_info().getVip_info().isIs_valid()) {
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + model.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (model.getUser_info().getVip_info().isIs_valid()) {
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + model.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            img_vip_level.setVisibility(View.GONE);
        }
        // An is_digg of 0 shows the unpressed icon and any other value the pressed one. A count of
        // 0 shows the word for "like" in place of the number, so 12 shows as "12".
        holder.setImageResource(R.id.iv_like, model.getIs_digg() == 0 ? R.drawable.ic_digg : R.drawable.ic_digg_press);
        holder.setText(R.id.tv_like_count, model.getDigg_count() == 0 ? "赞" : model.getDigg_count() + "");
        FrameLayout flImgVideoContainer = holder.getView(R.id.fl_img_video_container);
        LinearLayout ll_images = holder.getView(R.id.ll_images);

        CardView cv_video_container = holder.getView(R.id.cv_video_container);
        // For topped comments six spaces go in front of the content, while tv_top is shown.
        String copyContent = model.getIs_topping() == 1 ? "      " : "";

        holder.setGone(R.id.tv_top, model.getIs_topping() == 1);

        UnitSociax.showContentLink(mContext, model.getContent_rich_span(), null, copyContent + model.getContent(), (TextView) holder.getView(R.id.tv_content));

        // A video wins over image attachments, so a comment with both shows only the video cover.
        if (model.getVideo_info() != null) {

            flImgVideoContainer.setVisibility(View.VISIBLE);
            cv_video_container.setVisibility(View.VISIBLE);
            // Clears thumbnails left by an earlier comment that was bound to this recycled row.
            ll_images.removeAllViews();

            // 加载视频封面
            Glide.with(mContext.getApplicationContext())
                    .load(model.getVideo_info().getFlashimg())
                    .centerCrop()
                    .placeholder(R.drawable.default_yulin)
                    .error(R.drawable.default_yulin)
                    .into((ImageView) holder.getView(R.id.iv_video_img));

        } else if (model.getAttach_info() != null && model.getAttach_info().size() > 0) {

            flImgVideoContainer.setVisibility(View.VISIBLE);
            cv_video_container.setVisibility(View.GONE);
            final List<ModelImageAttach> attach_info = model.getAttach_info();
            ll_images.removeAllViews();
            // Inflates one thumbnail per attachment, each 90dp square with an 8dp right margin,
            // and shows a gif marker when the extension is exactly "gif".
            for (int i = 0; i < attach_info.size(); i++) {

                final ModelImageAttach imageAttach = attach_info.get(i);

                View inflate = View.inflate(mContext, R.layout.item_append_weibo_image_simpledraweeview, null);

                SimpleDraweeView imageView = inflate.findViewById(R.id.iv_img);
                TextView tv_gif = inflate.findViewById(R.id.tv_gif);

                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(UnitSociax.dip2px(mContext, 90), UnitSociax.dip2px(mContext, 90));

                param.rightMargin = UnitSociax.dip2px(mContext, 8);

                imageView.setLayoutParams(param);

                FrescoUtils.getInstance().setImageUri(imageView, imageAttach.getAttach_middle(), R.drawable.default_yulin_filleted_corner);

                if ("gif".equals(imageAttach.getAttach_extension())) {
                    tv_gif.setVisibility(View.VISIBLE);
                } else {
                    tv_gif.setVisibility(View.GONE);
                }
                ll_images.addView(inflate);

            }

            // Builds the photo list for the viewer in attachment order, with each id set to its
            // index and the middle URL used for both url and middleUrl.
            final ArrayList<ModelPhoto> imageList = new ArrayList<>();
            for (int i = 0; i < attach_info.size(); i++) {

                final ModelImageAttach imageAttach = attach_info.get(i);

                ModelPhoto photo = new ModelPhoto();
                photo.setId(i);
                photo.setMiddleUrl(imageAttach.getAttach_middle());
                photo.setOriUrl(imageAttach.getAttach_origin());
                photo.setUrl(imageAttach.getAttach_middle());
                imageList.add(photo);
            }

            // Child i of ll_images and entry i of imageList come from the same attachment, because
            // both loops walk attach_info in order; tapping the third thumbnail opens the viewer
            // at index 2.
            for (int i = 0; i < ll_images.getChildCount(); i++) {
                final int finalI = i;
                ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ActivityViewPager.class);
                        intent.putExtra("index", finalI);
                        intent.putParcelableArrayListExtra("photolist", imageList);
                        mContext.startActivity(intent);
                        // The cast requires the adapter's context to be an Activity.
                        UnitSociax.hideSoftKeyboard((Activity) mContext);
                    }
                });
            }

        } else {

            // With neither a video nor images the whole media block is hidden, and any old
            // thumbnails stay in ll_images, out of sight.
            flImgVideoContainer.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time, TimeHelper.friendlyTime(model.getCtime() + ""));
        holder.getView(R.id.tv_reply).setVisibility(View.VISIBLE);
        // A count above 0 is shown with the reply suffix, so 5 shows as "5条回复"; otherwise only the
        // word for "reply" is shown.
        if (model.getComment_count() > 0) {
            holder.setText(R.id.tv_reply, model.getComment_count() + "条回复");
        } else {
            holder.setText(R.id.tv_reply, "回复");
        }

        LinearLayout ll_second_comment_container = holder.getView(R.id.ll_second_comment_container);

        if (model.getComment_info() != null && model.getComment_info().size() > 0) {
            ll_second_comment_container.setVisibility(View.VISIBLE);
            List<ModelCommentInfo> comment_info = model.getComment_info();
            ll_second_comment_container.removeAllViews();

            for (int i = 0; i < comment_info.size(); i++) {

                // Stops after index 2, so at most three nested replies are shown whatever the list
                // size.
                if (i > 2) {
                    break;
                }

                TextView textView = new TextView(mContext);
                textView.setMaxLines(2);
                textView.setTextSize(14);
                textView.setTextColor(mContext.getResources().getColor(R.color.smallFont));
                // Each reply is a new TextView of at most two lines; the bottom margin of 20 is in
                // raw pixels, not dp.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = 20;

                textView.setLayoutParams(layoutParams);
                ll_second_comment_container.addView(textView);

                String uname = comment_info.get(i).getUser_info().getUname() + "";
                String content = comment_info.get(i).getContent() + "";

                // 拼接整段内容
                String contentFull = uname + ":" + content;
                // Cuts the text at the first "//回复@" marker: name "bob" with content
                // "ok//回复@amy:x" becomes "bob:ok".
                if (contentFull.indexOf("//回复@") != -1) {
                    contentFull = contentFull.substring(0, contentFull.indexOf("//回复@"));
                }

                UnitSociax.showContentLinkPostDetail(mContext, uname, comment_info.get(i).getContent_rich_span(), contentFull, textView);
            }
        } else {
            ll_second_comment_container.removeAllViews();
            ll_second_comment_container.setVisibility(View.GONE);
        }

        // These ids send their clicks to the adapter's child-click listener; image thumbnails have
        // their own listeners set above.
        holder.addOnClickListener(R.id.iv_img);
        holder.addOnClickListener(R.id.iv_like);
        holder.addOnClickListener(R.id.tv_like_count);
        holder.addOnClickListener(R.id.tv_content);
        holder.addOnClickListener(R.id.cv_video_container);
        holder.addOnClickListener(R.id.iv_more);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Sets the empty view's height to 300dp 50 ms after attaching. It reads getEmptyView()
        // without a check, so an empty view must be set by then.
        recyclerView.postDelayed(() -> {
            ViewGroup.LayoutParams layoutParams = getEmptyView().getLayoutParams();
            layoutParams.height = (int) ScreenUtils.dp2px(mContext, 300);
            getEmptyView().setLayoutParams(layoutParams);
        }, 50);

    }

    /**
     * Call this before a refresh: headers and rows pick up the new value only when they are bound
     * again.
     */
    public void setOnce(boolean once) {
        isOnce = once;
    }

    public boolean isOnce() {
        return isOnce;
    }
}
