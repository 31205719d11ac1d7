/*
 * Binds one WeiboBean post into a row of a user's comment list. The row shows the author's avatar,
 * level badge and group tags, and a source label whose coloured part opens a circle's detail
 * screen. It also shows the publish time, title, tag-stripped short content, the user's own
 * comment, a status stamp, and a preview of the first image or the video cover. Each optional
 * block is set shown or hidden on every bind because rows are recycled, and a view left visible
 * would keep an earlier item's data. The only state written back is on the item itself, when a
 * post awaiting review is given a stamp.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterUserCommentlistNew extends BaseMyQuickAdapter<WeiboBean, BaseRecyclerViewHolder> {
    public AdapterUserCommentlistNew(Context context, List<WeiboBean> data) {
        // This constructor passes an empty-list drawable and message to the base adapter. The
        // other constructor passes only the load-more flag.
        super(context, R.layout.list_item_user_comment_list, data, R.drawable.img_no_comment, "没有数据~", "", false);
    }

    public AdapterUserCommentlistNew(Context context, List<WeiboBean> data, boolean isLoadMore) {
        super(context, R.layout.list_item_user_comment_list, data, isLoadMore);
    }

    @Override
    protected void convert(BaseRecyclerViewHolder viewHolder, final WeiboBean item) {
        // A null entry in the data list leaves the recycled row exactly as its previous item left
        // it.
        if (item == null) {
            return;
        }
        // The badge drawable is resolved by name at runtime. For example, level 3 looks up
        // "icon_level3" in drawable, so every level above 0 needs a matching resource.
        if (item.getUser_info().getLevel().getLevel() > 0) {
            // In setGone the second argument is visibility: true shows the view and false sets it
            // GONE.
            viewHolder.setGone(R.id.img_level, true);
            viewHolder.setImageResource(R.id.img_level, UnitSociax.getResId(mContext, "icon_level" + item.getUser_info().getLevel().getLevel(), "drawable"));
        } else {
            viewHolder.setGone(R.id.img_level, false);
        }
        // Loads the avatar cropped to a circle, with the chat module's default user image as the
        // placeholder.
        GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), (ImageView) viewHolder.getView(R.id.iv_user_head), com.dordeno.tschat.R.drawable.default_user);


        viewHolder.setText(R.id.tv_uname, item.getUser_info().getUname());
        // The layout may lack ll_uname_adn, hence the null checks. When the user has no groups,
        // the container is emptied so tags from a recycled row do not remain.
        if (viewHolder.getView(R.id.ll_uname_adn) != null && item.getUser_info().getUser_group() != null && item.getUser_info().getUser_group().size() > 0) {
            UnitSociax.addUserGroup(mContext, item.getUser_info().getUser_group(), (LinearLayout) viewHolder.getView(R.id.ll_uname_adn), 14);
        } else if (viewHolder.getView(R.id.ll_uname_adn) != null) {
            ((LinearLayout) viewHolder.getView(R.id.ll_uname_adn)).removeAllViews();
        }
        //来源标注，点击进入圈子详情
        if (!NullUtil.isStringEmpty(item.getFrom()) && item.getFrom().length() > 2) {
            // Only text longer than two characters gets a label. The first two characters stay
            // plain, and the span covers index 2 to the end; for a 6-character source that is
            // characters 2 through 5.
            viewHolder.setGone(R.id.tv_weibo_from, true);
            SpannableString ss = new SpannableString(item.getFrom());
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue)),
                    2, item.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The click does nothing unless the post has circle info and a positive
                    // weiba_id.
                    if (item.getWeiba_info() != null && item.getWeiba_id() > 0) {
                        Intent intent;
                        // Category id 3 opens the brand circle screen, and any other id opens the
                        // interest circle screen. Both receive the id under "weiba_id".
                        if (item.getWeiba_info().getCid() == 3) {
                            intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                        } else {
                            intent = new Intent(mContext, ActivityInterestQuanDetail.class);
                        }
                        intent.putExtra("weiba_id", item.getWeiba_id());
                        mContext.startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the underline that ClickableSpan draws by default, so the link shows
                    // only as blue text.
                    ds.setUnderlineText(false);
                }
            }, 2, item.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) viewHolder.getView(R.id.tv_weibo_from)).setMovementMethod(CustomMovementMethod.getInstance());
            // Taps reach the ClickableSpan only because the custom movement method was set on the
            // TextView just before.
            viewHolder.setText(R.id.tv_weibo_from, ss);
        } else {
            viewHolder.setGone(R.id.tv_weibo_from, false);
        }

        viewHolder.setText(R.id.tv_uname, item.getUser_info().getUname());
        // The numeric publish time is turned into a string before being formatted as a relative
        // time.
        viewHolder.setText(R.id.tv_time, TimeHelper.friendlyTime(item.getPublish_time() + ""));

        // The title row is visible only for a non-empty title, but the text is still set on every
        // bind.
        viewHolder.setGone(R.id.ll_title, !NullUtil.isStringEmpty(item.getTitle()));
        viewHolder.setText(com.dordeno.tschat.R.id.tv_title, item.getTitle());
        UnitSociax unitSociax = new UnitSociax(true);
        String content = item.getShort_content();
        // HTML tags are stripped from the short content before it is rendered with the post's
        // rich-span data for links.
        content = unitSociax.htmlRemoveTag(content);
        UnitSociax.showContentLink(mContext, item.getContent_rich_span(), null, content, (TextView) viewHolder.getView(R.id.tv_content));

        // The user's own comment is rendered with its own rich-span data and hidden when the post
        // carries none.
        if (item.getUser_commont() != null) {
            viewHolder.setGone(R.id.tv_comment, true);
            String comment = item.getUser_commont().getContent();
            UnitSociax.showContentLink(mContext, item.getUser_commont().getContent_rich_span(), null, comment, (TextView) viewHolder.getView(R.id.tv_comment));
        } else {
            viewHolder.setGone(R.id.tv_comment, false);
        }


        //判断图章
        if (item.getStamp_info() != null || ( !NullUtil.isStringEmpty(item.getIs_audit()) && "0".equals(item.getIs_audit()))) {
            // The stamp appears when the post already has stamp info or is_audit is exactly "0".
            viewHolder.setGone(R.id.tv_title_stamp, true);

            //如果发帖后需要审核，在前端做标注
            if(!NullUtil.isStringEmpty(item.getIs_audit()) && "0".equals(item.getIs_audit())){
                // For a post under review, this overwrites the item's stamp with a pending-review
                // label and colour. The change persists on the item for later binds.
                item.setStamp_info(new ModelStamp("审核中", "#FF4f41"));
            }

            viewHolder.setText(R.id.tv_title_stamp, item.getStamp_info().getStamp_title());
            viewHolder.setTextColor(R.id.tv_title_stamp, Color.parseColor(item.getStamp_info().getStamp_color()));
            // The cast expects the layout to give this view a GradientDrawable background.
            // mutate() lets the stroke colour change here without altering other views that share
            // the same drawable state.
            GradientDrawable background = (GradientDrawable) viewHolder.getView(R.id.tv_title_stamp).getBackground().mutate();
            // Draws a 2-pixel border in the stamp's colour to match its text.
            background.setStroke(2, Color.parseColor(item.getStamp_info().getStamp_color()));
        } else {
            viewHolder.setGone(R.id.tv_title_stamp, false);
        }
        //图片
        if (NullUtil.isListEmpty(item.getImg()) && NullUtil.isListEmpty(item.getAttach_info())) {
            viewHolder.setGone(R.id.rl_img, false);
        } else {
            // Attachment info takes priority over the img list. When both are empty the block is
            // hidden, so the chosen list always has at least one entry.
            viewHolder.setGone(R.id.rl_img, true);
            List<ModelImageAttach> imgList = new ArrayList<>();
            if (!NullUtil.isListEmpty(item.getAttach_info())) {
                imgList = item.getAttach_info();
            } else if (NullUtil.isListEmpty(item.getAttach_info())) {
                imgList = item.getImg();
            }

            // The label reports the total count, for example "共3张" for three images, while only
            // the first image's middle-size URL is loaded below.
            viewHolder.setText(R.id.tv_img_count, "共" + imgList.size() + "张");
            FrescoUtils.getInstance().setImageUri(((SimpleDraweeView) viewHolder.getView(R.id.iv_img)), imgList.get(0).getAttach_middle(), R.drawable.default_yulin);
        }

        //视频
        if (item.getVideo_info() != null) {
            //说明是视频
            viewHolder.setGone(R.id.rl_video, true);
            // A post with video info shows the video's cover image, using a video-specific
            // placeholder.
            FrescoUtils.getInstance().setImageUri(((SimpleDraweeView) viewHolder.getView(R.id.iv_video)), item.getVideo_info().getFlashimg(), R.drawable.default_yulin_video);
        } else {
            viewHolder.setGone(R.id.rl_video, false);
        }

    }
}
