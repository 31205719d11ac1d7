/*
 * Binds a list of comment records to rows shown under a post's video, with the commenter's avatar,
 * headwear, badge, level and VIP icons, name, like state and count, rich text, and either a video
 * cover or a strip of image thumbnails. When the list is empty the adapter still reports one row
 * and returns a blank View for it, so the list shows one empty placeholder row. Rows are reused
 * through a ViewHolder that initViewHolder fills once and that is stored as the view's tag. Taps
 * on the avatar, text, like icon or count, and the more icon go to an optional
 * onItemViewClickListener set with setListener, while taps on the video or images start activities
 * directly.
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
import com.bumptech.glide.RequestBuilder;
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

public class AdapterPostDetailTikTokListView extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; ListView uses them as indexes into its recycler,
     * so they must stay below getViewTypeCount, which is 2.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_EMPTY = 0;
    Context mContext;
    /**
     * Set only by the three-argument constructor; the video tap handler calls its videoPause after
     * starting the player activity.
     */
    ActivityPostDetailVideo mactivity;
    List<ModelCommentInfo> datas;
    /**
     * Stored for callers through setComment_count and getComment_count; nothing in getView reads
     * it, so the rendered rows do not depend on it.
     */
    private int comment_count;

    /**
     * Keeps the caller's list by reference, so the caller can change it and call
     * notifyDataSetChanged without building a new adapter.
     */
    public AdapterPostDetailTikTokListView(ActivityPostDetailVideo activity, Context context, List<ModelCommentInfo> datas) {
        mactivity = activity;
        mContext = context;
        this.datas = datas;
    }

    /**
     * Stores only the context and the list; mactivity stays unset with this constructor.
     */
    public AdapterPostDetailTikTokListView(Context context, List<ModelCommentInfo> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public int getViewTypeCount() {
        // One type for comment rows and one for the empty placeholder row.
        return 2;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row so that the placeholder from getView appears; for
        // example 0 comments gives a count of 1, and 3 comments give 3.
        if (datas.size() == 0) {
            return 1;
        }
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Not reached for the placeholder row, because getView returns before reading an item when
        // the list is empty.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: with no comments the single row
        // is TYPE_EMPTY, otherwise every row is TYPE_NORMAL.
        if (datas != null && datas.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            // A blank View stands in for the empty state; a recycled view of this type carries no
            // data, so it is returned unchanged.
            return convertView != null ? convertView : new View(mContext);
        }
        View convertview;
        ViewHolder holder;
        // Inflates with a null parent and keeps the found children in a ViewHolder tag, so later
        // binds of a recycled row skip findViewById.
        if (convertView == null) {
            convertview = View.inflate(mContext, R.layout.item_post_detail_tiktok_listview, null);
            holder = new ViewHolder();
            initViewHolder(convertview, holder);
            convertview.setTag(holder);
        } else {
            convertview = convertView;
            holder = (ViewHolder) convertview.getTag();
        }
        ModelCommentInfo item = (ModelCommentInfo) getItem(position);

        //头像
        GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);

        //头像装饰
        if (item.getUser_info().getHeadwear() != null) {
            // Visibility is set in both branches because a recycled row may still show the
            // previous commenter's headwear.
            holder.iv_headwear.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.iv_headwear, item.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
        } else {
            holder.iv_headwear.setVisibility(View.GONE);
        }
        //认证
        if (!NullUtil.isListEmpty(item.getUser_info().getUser_group())) {
            holder.image_v.setVisibility(View.VISIBLE);
            // Only the first entry of user_group is shown as the badge image.
            FrescoUtils.getInstance().setImageUri(holder.image_v, (item.getUser_info().getUser_group()).get(0), R.drawable.transparent);
        } else {
            holder.image_v.setVisibility(View.GONE);
        }
        //等级处理
        if (item.getUser_info().getLevel().getLevel() > 0) {
            holder.img_level.setVisibility(View.VISIBLE);
            // The drawable is looked up by name; for example level 3 resolves "icon_level3" among
            // drawable resources, and level 0 or below hides the icon.
            holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + item.getUser_info().getLevel().getLevel(), "drawable"));
        } else {
            holder.img_level.setVisibility(View.GONE);
        }
        //会员特权
        if (item.getUser_info().getVip_info() != null) {
            // Types 1 and 2 choose the drawable prefix vip or super_vip and show the icon only
            // while is_valid is true; type 0 hides it.
            switch (item.getUser_info().getVip_info().getCurrent_vip_type()) {
                case 0:
                    holder.img_vip_level.setVisibility(View.GONE);
                    break;
                case 1://黄v
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        // For example VIP level 2 resolves the drawable "vip2".
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" +
                                item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2://红v
                    if (item.getUser_info().getVip_info().isIs_valid()) {
                        holder.img_vip_level.setVisibility(View.VISIBLE);
                        // For example VIP level 2 resolves the drawable "super_vip2".
                        holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" +
                                item.getUser_info().getVip_info().getLevel(), "drawable"));
                    } else {
                        holder.img_vip_level.setVisibility(View.GONE);
                    }
                    break;

            }
        } else {
            holder.img_vip_level.setVisibility(View.GONE);
        }
        //头像点击事件
        holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind so the captured position and item match
                // the row's current data after recycling; with no listener the tap does nothing.
                if (listener != null) {
                    listener.onClickUserHead(position);
                }
            }
        });

        //用户名
        holder.tv_user_name.setText("" + item.getUser_info().getUname());
        //点赞
        if (item.getIs_digg() == 0) {
            // An is_digg of 0 shows the plain icon; any other value shows the pressed icon.
            holder.iv_like.setImageResource(R.drawable.ic_digg);
        } else {
            holder.iv_like.setImageResource(R.drawable.ic_digg_press);
        }
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the comment object rather than its position, unlike the other
                    // callbacks.
                    listener.onClickDigg(item);
                }
            }
        });
        // A zero count shows the fixed like label instead of "0"; a count of 5 shows "5".
        holder.tv_like_count.setText(item.getDigg_count() == 0 ? "赞" : item.getDigg_count() + "");
        // The count text is a second tap target for the same like callback as the icon.
        holder.tv_like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickDigg(item);
                }
            }
        });
        //评论内容
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickText(position);
                }
            }
        });
        UnitSociax.showContentLink(mContext, item.getContent_rich_span(), null, item.getContent() + "", holder.tv_content);
        //评论图片视频
        if (item.getVideo_info() != null) {
            //视频
            holder.fl_img_video_container.setVisibility(View.VISIBLE);
            // Video takes precedence: when video_info is present, any image attachments are not
            // shown.
            holder.cv_video_container.setVisibility(View.VISIBLE);

            // Clears thumbnails that a recycled row may still hold from an image comment.
            holder.ll_images.removeAllViews();

            // Loading through the application context keeps the request from being tied to the
            // activity's lifecycle.
            Glide.with(mContext.getApplicationContext())
                    .load(item.getVideo_info().getFlashimg())
                    .centerCrop()
                    .placeholder(R.drawable.default_yulin)
                    .error(R.drawable.default_yulin)
                    .into(holder.iv_video_img);
            holder.cv_video_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the player with the video and cover URLs as extras, then pauses the
                    // host page's own video through mactivity.
                    Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                    intent.putExtra("video_url", item.getVideo_info().getFlashurl());//视频链接
                    intent.putExtra("image_url", item.getVideo_info().getFlashimg());//视频截图
                    mContext.startActivity(intent);
                    mactivity.videoPause();
                }
            });
        } else {
            //图片
            if (item.getAttach_info() != null && item.getAttach_info().size() > 0) {
                // Shows the media area but hides the video card, which a recycled video row may
                // have left visible.
                holder.fl_img_video_container.setVisibility(View.VISIBLE);
                holder.cv_video_container.setVisibility(View.GONE);

                List<ModelImageAttach> mModelImageAttachList = item.getAttach_info();
                // Old thumbnails are removed first; otherwise rebinding a recycled row would
                // append to the previous set.
                holder.ll_images.removeAllViews();

                for (int j = 0; j < mModelImageAttachList.size(); j++) {
                    ModelImageAttach mModelImageAttach = mModelImageAttachList.get(j);
                    final View imgView = View.inflate(mContext, R.layout.item_append_weibo_image_simpledraweeview, null);
                    SimpleDraweeView simpleDraweeView = imgView.findViewById(R.id.iv_img);
                    TextView tvGif = imgView.findViewById(R.id.tv_gif);
                    // Each thumbnail is fixed at 90 by 90 dp with an 8 dp right gap, converted to
                    // pixels for the current density by dip2px.
                    RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(UnitSociax.dip2px(mContext, 90), UnitSociax.dip2px(mContext, 90));
                    mParam.rightMargin = UnitSociax.dip2px(mContext, 8);
                    simpleDraweeView.setLayoutParams(mParam);
                    FrescoUtils.getInstance().setImageUri(simpleDraweeView, mModelImageAttach.getAttach_middle(), R.drawable.default_yulin_filleted_corner);
                    // The GIF marker shows only when the extension is exactly "gif".
                    if ("gif".equals(mModelImageAttach.getAttach_extension())) {
                        tvGif.setVisibility(View.VISIBLE);
                    } else {
                        tvGif.setVisibility(View.GONE);
                    }
                    holder.ll_images.addView(imgView);
                }
                //大图查看序列图片
                final ArrayList<ModelPhoto> imageList = new ArrayList<>();
                // Builds the viewer's photo list in the same order as the thumbnails, with id j,
                // so the index passed to the viewer selects the tapped image.
                for (int j = 0; j < mModelImageAttachList.size(); j++) {
                    ModelImageAttach mModelImageAttach = mModelImageAttachList.get(j);
                    ModelPhoto mPhotoModel = new ModelPhoto();
                    mPhotoModel.setId(j);
                    mPhotoModel.setMiddleUrl(mModelImageAttach.getAttach_middle());
                    mPhotoModel.setOriUrl(mModelImageAttach.getAttach_origin());
                    // url repeats the middle-size address; the original-size address goes only
                    // into oriUrl.
                    mPhotoModel.setUrl(mModelImageAttach.getAttach_middle());
                    imageList.add(mPhotoModel);
                }
                // Handlers are attached after all thumbnails exist, each capturing its own index;
                // tapping the third thumbnail opens the viewer at index 2 with the whole list.
                for (int j = 0; j < holder.ll_images.getChildCount(); j++) {
                    final int index = j;
                    holder.ll_images.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityViewPager.class);
                            intent.putExtra("index", index);
                            intent.putParcelableArrayListExtra("photolist", imageList);
                            mContext.startActivity(intent);
                            // mContext is cast to Activity here, so this path requires the adapter
                            // to be built with an Activity context.
                            UnitSociax.hideSoftKeyboard((Activity) mContext);
                        }
                    });
                }
            } else {
                // With neither a video nor images, the whole media area is hidden.
                holder.fl_img_video_container.setVisibility(View.GONE);
            }
        }
        //评论时间
        holder.tv_time.setText(TimeHelper.friendlyTime(item.getCtime() + ""));
        //评论回复
        holder.tv_reply.setText("回复");
        //更多
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickMore(position);
                }
            }
        });
        return convertview;
    }

    /**
     * Must run once per newly inflated row, before the holder is stored as the tag; the ids belong
     * to the item_post_detail_tiktok_listview layout.
     */
    private void initViewHolder(View convertview, ViewHolder holder) {
        holder.iv_user_head = convertview.findViewById(R.id.iv_user_head);
        holder.iv_headwear = convertview.findViewById(R.id.iv_headwear);
        holder.image_v = convertview.findViewById(R.id.image_v);
        holder.tv_user_name = convertview.findViewById(R.id.tv_user_name);
        holder.iv_like = convertview.findViewById(R.id.iv_like);
        holder.tv_like_count = convertview.findViewById(R.id.tv_like_count);
        holder.tv_content = convertview.findViewById(R.id.tv_content);
        holder.fl_img_video_container = convertview.findViewById(R.id.fl_img_video_container);
        holder.ll_images = convertview.findViewById(R.id.ll_images);
        holder.cv_video_container = convertview.findViewById(R.id.cv_video_container);
        holder.iv_video_img = convertview.findViewById(R.id.iv_video_img);
        holder.tv_time = convertview.findViewById(R.id.tv_time);
        holder.tv_reply = convertview.findViewById(R.id.tv_reply);
        holder.iv_more = convertview.findViewById(R.id.iv_more);
        holder.img_level = convertview.findViewById(R.id.img_level);
        holder.img_vip_level = convertview.findViewById(R.id.img_vip_level);
    }

    /**
     * Holds a row's child views so rebinding a recycled row avoids repeated lookups; its fields
     * are filled only by initViewHolder.
     */
    static class ViewHolder {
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
        public ImageView img_level; //等级标识
        public ImageView img_vip_level; //vip等级标识
        TextView tv_time;
        TextView tv_reply;
        ImageView iv_more;
    }

    public void setComment_count(int commentCount) {
        comment_count = commentCount;
    }

    public int getComment_count() {
        return comment_count;
    }

    //region 点击事件
    public void setListener(onItemViewClickListener listener) {
        // The row handlers read this field when tapped, not when bound, so replacing the listener
        // takes effect on the next tap even for rows already shown.
        this.listener = listener;
    }

    private onItemViewClickListener listener;

    /**
     * Callbacks for taps inside a row; three receive the row position and onClickDigg receives the
     * comment object.
     */
    public interface onItemViewClickListener {
        void onClickUserHead(int position);

        void onClickText(int position);

        void onClickDigg(ModelCommentInfo itemData);

        void onClickMore(int position);
    }
    //endregion
}
