/*
 * A ListView adapter for a post's comment list that shows one placeholder row when the list is
 * empty and a full comment row for each entry otherwise. getCount and getItemViewType choose
 * between the two layouts, and getView binds each ModelCommentInfo into a recycled ViewHolder:
 * section header, sort toggle, author badges, like state, text, video or image thumbnails, time,
 * reply label and up to three nested replies. Taps on the avatar, like, text and more button go to
 * an onItemViewClickListener with the row position. The sort toggle and video tap call the
 * ActivityPostDetailVideo instead. The fields comment_count, type and is_second are set through
 * setters and read on every bind.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterPostDetailNew extends BaseAdapter {
    /**
     * These two values are returned by getItemViewType and must stay within 0 to
     * getViewTypeCount() - 1, which BaseAdapter requires for view recycling.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_NORMAL = 1;
    public int getComment_count() {
        return comment_count;
    }

    /**
     * Total shown in the header of the first comment as "N条回复". It is set from outside through
     * setComment_count and is not derived from datas.
     */
    private int comment_count;
    Context mContext;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only the exact value "postrichtext" changes behaviour: reply labels then read reply_count
     * instead of comment_count.
     */
    private String type="post";

    /**
     * When true, each row shows a plain "回复" label and a more button wired to onClickMore, instead
     * of a reply counter.
     */
    private boolean is_second = false;
    List<ModelCommentInfo> datas;
    /**
     * May be null; every callback that uses it checks for null first, so taps are ignored until
     * setListener is called.
     */
    private onItemViewClickListener listener;

    /**
     * Stores the caller's list reference itself, so later changes to that list are seen on the
     * next refresh.
     */
    public AdapterPostDetailNew(Context mContext, List<ModelCommentInfo> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Only this constructor sets mactivity, which the sort toggle and the video thumbnail call
     * into.
     */
    public AdapterPostDetailNew(ActivityPostDetailVideo mactivity, Context mContext, List<ModelCommentInfo> datas) {
        this.mactivity = mactivity;
        this.mContext = mContext;
        this.datas = datas;
    }

    ActivityPostDetailVideo mactivity;

    @Override
    public int getCount() {
        // An empty list still yields one row so the empty-state layout can be shown. For example,
        // 0 comments gives a count of 1, and that row gets TYPE_EMPTY.
        if(datas.size() == 0){
            return 1;
        }else{
            return datas.size();
        }
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * With two view types, ListView keeps separate recycle pools, so a convertView passed to
     * getView always matches the row's type.
     */
    @Override
    public int getViewTypeCount() {
        //这里由默认的1个修改为2个
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        //根据数据集合的长度是否为0来判断当前的类型是1或者是0
        if (datas != null && datas.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_NORMAL;
    }

    /**
     * Binds one row. Because views are recycled, every branch below sets visibility, text or
     * listeners explicitly so nothing from a previously bound comment leaks through.
     */
    @Override
    public View getView(final int position_final, View view, ViewGroup viewGroup) {
        //获取当前的item类型
        int viewType = getItemViewType(position_final);
        //通过判断获得的类型填充不同的item类型
        if (viewType != TYPE_NORMAL) {
            // The empty layout has no data to bind, so a recycled view is returned unchanged.
            if(view == null){
                view = View.inflate(mContext, R.layout.item_post_detail_new_empty, null);
            }
            //填充为空的时候的布局
            return view;
        }

        final ViewHolder viewHolder;
        // The holder is stored in the view's tag so findViewById runs once per inflated view
        // rather than on every bind.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_post_detail_new, null);
            viewHolder = new ViewHolder();
            initViewHolder(view, viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ModelCommentInfo item = (ModelCommentInfo) getItem(position_final);
        // Hot first comment gets the hot header without the sort toggle. A plain first comment
        // gets the normal header with the total count and the toggle. Every other row hides the
        // header.
        if(item.isIs_first()&&item.isIs_hot()){
            viewHolder.ll_comment_title.setVisibility(View.VISIBLE);
            viewHolder.iv_comment_title_img.setImageResource(R.drawable.ic_hot_comment);
            viewHolder.tv_comment_text.setText("热门回复");
            viewHolder.lin_zhengfan.setVisibility(View.GONE);
        }else if(item.isIs_first()){
            viewHolder.ll_comment_title.setVisibility(View.VISIBLE);
            viewHolder.iv_comment_title_img.setImageResource(R.drawable.ic_normal_comment);
            viewHolder.lin_zhengfan.setVisibility(View.VISIBLE);
            viewHolder.tv_comment_text.setText(comment_count+"条回复");
        }else{
            viewHolder.ll_comment_title.setVisibility(View.GONE);
        }
        // The label reflects the item's own is_sort flag: false shows gray "倒序", true shows blue
        // "正序".
        if(!item.isIs_sort()){
            viewHolder.tv_zhengfan.setText("倒序");
            viewHolder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.colorTextG4));
            viewHolder.iv_zhengfan.setImageResource(R.drawable.icon_sort_gray);
        }else{
            viewHolder.tv_zhengfan.setText("正序");
            viewHolder.tv_zhengfan.setTextColor(mContext.getResources().getColor(R.color.circle_draw_blue));
            viewHolder.iv_zhengfan.setImageResource(R.drawable.icon_sort_blue);
        }

        //头像
        GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), viewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        //头像框
        if (item.getUser_info().getHeadwear() != null) {
            viewHolder.iv_headwear.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(viewHolder.iv_headwear, item.getUser_info().getHeadwear().getImg(),R.drawable.transparent);
        }else{
            viewHolder.iv_headwear.setVisibility(View.GONE);
        }
        //用户组
        if (!NullUtil.isListEmpty(item.getUser_info().getUser_group())) {
            viewHolder.image_v.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(viewHolder.image_v, item.getUser_info().getUser_group().get(0),R.drawable.transparent);
        } else {
            viewHolder.image_v.setVisibility(View.GONE);
        }

        viewHolder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickUserHead(position_final);
                }
            }
        });

        viewHolder.tv_user_name.setText("" + item.getUser_info().getUname());
        //用户的vip显示
        if (item.getUser_info().getVip_info() != null){
            // Type 0 hides the badge. Types 1 and 2 show it only while the VIP is valid, building
            // a drawable name from a prefix and the level. For example, type 1 level 3 looks up
            // "vip3" and type 2 level 3 looks up "super_vip3".
            switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 0:
                    viewHolder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1:
                    if(item.getUser_info().getVip_info().isIs_valid()){
                        viewHolder.img_vip_level.setVisibility(View.VISIBLE);
                        viewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    }else{
                        viewHolder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if(item.getUser_info().getVip_info().isIs_valid()){
                        viewHolder.img_vip_level.setVisibility(View.VISIBLE);
                        viewHolder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + item.getUser_info().getVip_info().getLevel(), "drawable"));
                    }else{
                        viewHolder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            viewHolder.img_vip_level.setVisibility(View.GONE);
        }

        // An is_digg of 0 means not liked; any other value shows the pressed icon.
        if (item.getIs_digg() == 0) {
            viewHolder.iv_like.setImageResource(R.drawable.ic_digg);
        } else {
            viewHolder.iv_like.setImageResource(R.drawable.ic_digg_press);
        }
        // Both the like icon and the like count forward to onClickDigg with the same position.
        viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickDigg(position_final);
                }
            }
        });
        // A count of zero shows the word "赞" instead of the number.
        viewHolder.tv_like_count.setText(item.getDigg_count() == 0 ? "赞" : "" + item.getDigg_count());
        viewHolder.tv_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickDigg(position_final);
                }
            }
        });

        viewHolder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickText(position_final);
                }
            }
        });

        // Changing the sort order is delegated to the activity's changeList.
        viewHolder.lin_zhengfan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mactivity.changeList();
            }
        });


        String text;
        // For pinned comments the top label is made visible and the displayed text gets a
        // six-space prefix, while the unprefixed content is used otherwise.
        if(item.getIs_topping() == 1){
            viewHolder.tv_top.setVisibility(View.VISIBLE);
            text = "      "+item.getContent();
        }else{
            viewHolder.tv_top.setVisibility(View.GONE);
            text = item.getContent();
        }
        //显示文本表情及链接
        UnitSociax.showContentLink(mContext, item.getContent_rich_span(), null, text + "", viewHolder.tv_content);
        //显示图片或视频
        if (item.getVideo_info() != null) {
            viewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
            viewHolder.cv_video_container.setVisibility(View.VISIBLE);
            viewHolder.ll_images.removeAllViews();
            Glide.with(mContext.getApplicationContext())
                    .load(item.getVideo_info().getFlashimg())
                    .centerCrop()
                    .placeholder(R.drawable.default_yulin)
                    .error(R.drawable.default_yulin)
                    .into(viewHolder.iv_video_img);
            // After starting the player, the activity's own video is paused via videoPause.
            viewHolder.cv_video_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(mContext, ActivityVideoBiLi.class);
                    i.putExtra("video_url", item.getVideo_info().getFlashurl());
                    i.putExtra("image_url", item.getVideo_info().getFlashimg());
                    mContext.startActivity(i);
                    mactivity.videoPause();
                }
            });

        } else if (item.getAttach_info() != null && item.getAttach_info().size() > 0) {
            viewHolder.fl_img_video_container.setVisibility(View.VISIBLE);
            viewHolder.cv_video_container.setVisibility(View.GONE);
            final List<ModelImageAttach> attach_info = item.getAttach_info();
            // Thumbnails are rebuilt from scratch on each bind, one inflated view per attachment.
            viewHolder.ll_images.removeAllViews();
            for (int i = 0; i < attach_info.size(); i++) {
                ModelImageAttach modelImageAttach = attach_info.get(i);
                View v = View.inflate(mContext, R.layout.item_append_weibo_image_simpledraweeview, null);
                SimpleDraweeView iv_img = (SimpleDraweeView) v.findViewById(R.id.iv_img);
                TextView tv_gif = (TextView) v.findViewById(R.id.tv_gif);
                // Each thumbnail is a 90dp square with an 8dp right margin, converted to pixels
                // for the current density.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UnitSociax.dip2px(mContext, 90), UnitSociax.dip2px(mContext, 90));
                lp.rightMargin = UnitSociax.dip2px(mContext, 8);
                iv_img.setLayoutParams(lp);
                FrescoUtils.getInstance().setImageUri(iv_img,modelImageAttach.getAttach_middle(),R.drawable.default_yulin_filleted_corner);
                // Only the exact lowercase extension "gif" shows the GIF label.
                if ("gif".equals(modelImageAttach.getAttach_extension())) {
                    // 判断是否是gif格式
                    tv_gif.setVisibility(View.VISIBLE);
                } else {
                    tv_gif.setVisibility(View.GONE);
                }
                viewHolder.ll_images.addView(v);
            }
            // Builds a photo list in the same order as the thumbnails, with each id set to the
            // attachment's index.
            final ArrayList<ModelPhoto> imageList = new ArrayList<ModelPhoto>();
            for (int i = 0; i < attach_info.size(); i++) {
                ModelImageAttach modelImageAttach = attach_info.get(i);
                ModelPhoto modelPhoto = new ModelPhoto();
                modelPhoto.setId(i);
                modelPhoto.setMiddleUrl(modelImageAttach.getAttach_middle());
                modelPhoto.setOriUrl(modelImageAttach.getAttach_origin());
                modelPhoto.setUrl(modelImageAttach.getAttach_middle());
                imageList.add(modelPhoto);
            }
            // Each thumbnail captures its own index, so the viewer opens at the tapped image. For
            // example, tapping the third thumbnail passes index 2. The keyboard-hiding call casts
            // mContext, so it must be an Activity.
            for (int i = 0; i < viewHolder.ll_images.getChildCount(); i++) {
                final int finalI = i;
                viewHolder.ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent dIntent = new Intent(mContext, ActivityViewPager.class);
                        dIntent.putExtra("index", finalI);
                        dIntent.putParcelableArrayListExtra("photolist", imageList);
                        mContext.startActivity(dIntent);
                        UnitSociax.hideSoftKeyboard((Activity) mContext);
                    }
                });
            }
        } else {
            viewHolder.fl_img_video_container.setVisibility(View.GONE);
        }
        // ctime is turned into a string before being formatted as a relative time.
        viewHolder.tv_time.setText(TimeHelper.friendlyTime("" + item.getCtime()));
        if(!is_second){
            viewHolder.tv_reply.setVisibility(View.VISIBLE);
            // Chooses the counter by type. For example, a count of 5 shows "5条回复", and a count of
            // 0 shows just "回复".
            if(!type.equals("postrichtext")){
                if(item.getComment_count() > 0){
                    viewHolder.tv_reply.setText(item.getComment_count()+"条回复");
                }else{
                    viewHolder.tv_reply.setText("回复");
                }
            }else{
                if(item.getReply_count() > 0){
                    viewHolder.tv_reply.setText(item.getReply_count()+"条回复");
                }else{
                    viewHolder.tv_reply.setText("回复");
                }
            }

            // The more button belongs only to the is_second mode, so it is hidden here.
            viewHolder.iv_more.setVisibility(View.GONE);
        }else{
            viewHolder.tv_reply.setText("回复");
            viewHolder.iv_more.setVisibility(View.VISIBLE);
            viewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClickMore(position_final);
                    }
                }
            });
        }
        // Nested replies are rebuilt as plain TextViews each time; the container is emptied first
        // to drop views from a recycled row.
        if(item.getComment_info() != null && item.getComment_info().size() > 0){
            viewHolder.ll_second_comment_container.setVisibility(View.VISIBLE);
            List<ModelCommentInfo> commentInfoList = item.getComment_info();
            viewHolder.ll_second_comment_container.removeAllViews();
            // 最多显示3条二级回复
            for(int s = 0;s < commentInfoList.size() && s <= 2;s++){
                TextView textView = new TextView(mContext);
                textView.setMaxLines(2);
                textView.setTextSize(14);
                textView.setTextColor(mContext.getResources().getColor(R.color.smallFont));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // This margin is a raw pixel value, not converted from dp like the thumbnail
                // sizes.
                layoutParams.bottomMargin = 20;
                textView.setLayoutParams(layoutParams);
                viewHolder.ll_second_comment_container.addView(textView);

                String uname = ""+commentInfoList.get(s).getUser_info().getUname();
                String content_second = "" + commentInfoList.get(s).getContent();
                String content_second_all = uname+":"+content_second;


                // Cuts the text at the first "//回复@" marker. For example, "A:ok//回复@B:hi" becomes
                // "A:ok".
                if(content_second_all.indexOf("//回复@")!=-1){
                    int index = content_second_all.indexOf("//回复@");
                    content_second_all = content_second_all.substring(0,index);
                }

                //显示文本表情及链接
                UnitSociax.showContentLinkPostDetail(mContext, uname,commentInfoList.get(s).getContent_rich_span(), content_second_all, textView);
            }
        }else{
            // Cleared and hidden so a recycled row does not show another comment's replies.
            viewHolder.ll_second_comment_container.removeAllViews();
            viewHolder.ll_second_comment_container.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Runs only when a new row layout is inflated; the holder it fills is then reused through the
     * view tag.
     */
    private void initViewHolder(View view, ViewHolder viewHolder){
        viewHolder.ll_comment_title = (LinearLayout) view.findViewById(R.id.ll_comment_title);
        viewHolder.iv_comment_title_img = (ImageView) view.findViewById(R.id.iv_comment_title_img);
        viewHolder.tv_comment_text = (TextView) view.findViewById(R.id.tv_comment_text);
        viewHolder.iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
        viewHolder.iv_headwear = (SimpleDraweeView) view.findViewById(R.id.iv_headwear);
        viewHolder.image_v = (SimpleDraweeView) view.findViewById(R.id.image_v);
        viewHolder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        viewHolder.img_vip_level = (ImageView) view.findViewById(R.id.img_vip_level);
        viewHolder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
        viewHolder.tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
        viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        viewHolder.tv_top = (TextView) view.findViewById(R.id.tv_top);
        viewHolder.fl_img_video_container = (FrameLayout) view.findViewById(R.id.fl_img_video_container);
        viewHolder.ll_images = (LinearLayout) view.findViewById(R.id.ll_images);
        viewHolder.cv_video_container = (CardView) view.findViewById(R.id.cv_video_container);
        viewHolder.iv_video_img = (ImageView) view.findViewById(R.id.iv_video_img);
        viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
        viewHolder.ll_second_comment_container = (LinearLayout) view.findViewById(R.id.ll_second_comment_container);
        viewHolder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
        viewHolder.lin_zhengfan = (LinearLayout) view.findViewById(R.id.lin_zhengfan);
        viewHolder.tv_zhengfan = (TextView) view.findViewById(R.id.tv_zhengfan);
        viewHolder.iv_zhengfan = (ImageView) view.findViewById(R.id.iv_zhengfan);
    }

    /**
     * Caches child views of one inflated comment row; it is attached to that row through setTag.
     */
    static class ViewHolder {
        LinearLayout ll_comment_title;
        ImageView iv_comment_title_img;
        TextView tv_comment_text;
        ImageView iv_user_head;
        SimpleDraweeView iv_headwear, image_v;
        TextView tv_user_name;
        ImageView img_vip_level;
        ImageView iv_like;
        TextView tv_like_count;
        TextView tv_content;
        TextView tv_top;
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
    }


    /**
     * Takes effect when rows are next bound; the setter does not refresh the list itself.
     */
    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }


    /**
     * Every callback receives the adapter position of the row whose control was tapped.
     */
    public interface onItemViewClickListener {
        void onClickDigg(int position);
        void onClickUserHead(int position);
        void onClickText(int position);
        void onClickMore(int position);
    }

    public void setListener(onItemViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Like the other setters, this changes only how rows are bound on the next getView call.
     */
    public void setIs_second(boolean is_second) {
        this.is_second = is_second;
    }

}
