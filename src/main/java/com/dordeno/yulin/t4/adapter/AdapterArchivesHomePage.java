/*
 * Backs a ListView of WeiboBean posts shown as a timeline. Each row shows the post text, a date
 * marker, comment and like counts, and either a video cover or up to three image thumbnails.
 * getView recycles rows through viewHolder1, and each bind resets visibilities and reattaches
 * listeners, because a recycled row may still hold another post's state. Taps on the text or the
 * row open a detail screen, image taps open ActivityViewPager with all of the post's images, and
 * the like button runs doDigg, which changes the bean before the API call and restores it if the
 * call fails. getItemForPosition and setItem let callers find and replace beans in the shared
 * list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AdapterArchivesHomePage extends BaseAdapter{

    private Context      context;
    private List<WeiboBean> list;

    public AdapterArchivesHomePage(Context context, List<WeiboBean> list) {
        // Keeps the caller's list itself, so changes made outside show up after the next
        // notifyDataSetChanged.
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for videos and for posts with at most one image, and 2 for several images. For
        // postrichtext a non-empty attach_info wins; otherwise img is counted, so an empty
        // attach_info with 3 img entries gives 2. Other types look only at attach_info, so their
        // img list never makes them type 2.
        if ("postvideo".equals(list.get(position).getType())) {
            return 1;
        } else if ("postrichtext".equals(list.get(position).getType())) {
            if (list.get(position).getAttach_info().size() > 0) {
                if (list.get(position).getAttach_info().size() <= 1) {
                    return 1;
                }
                else {
                    return 2;
                }
            }
            else if (list.get(position).getImg().size() > 0) {
                if (list.get(position).getImg().size() <= 1) {
                    return 1;
                }else return 2;
            } else {
                return 1;
            }
        }
        if (list.get(position).getAttach_info().size() > 0) {
            if (list.get(position).getAttach_info().size() <= 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final viewHolder1 holder;
        // A new row is inflated and its child views looked up once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new viewHolder1();
            convertView = View.inflate(context, R.layout.list_item_archives_home_page, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);

        } else {
            holder = (viewHolder1) convertView.getTag();
        }
        //显示内容，没有的话隐藏
        if (!NullUtil.isStringEmpty(list.get(position).getContent())) {
            UnitSociax.showContentLink(context, "", null, list.get(position).getContent(), holder.tv_title2);
            holder.tv_title2.setVisibility(View.VISIBLE);
        } else holder.tv_title2.setVisibility(View.GONE);
        // The title and the whole row route the same way: a non-null type other than postvideo
        // opens ActivityPostDetailVideo, while postvideo or a null type opens TikTokActivityByTabs
        // with jumpType 8. The bean is read from list at click time, not at bind time.
        holder.tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeiboBean locationWeiboBean = list.get(position);
                if (locationWeiboBean.getType() != null && !locationWeiboBean.getType().equals("postvideo")) {
                    Intent intent = new Intent(context, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", locationWeiboBean);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", locationWeiboBean);
                    intent.putExtra("jumpType", 8);
                    context.startActivity(intent);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeiboBean locationWeiboBean = list.get(position);
                if (locationWeiboBean.getType() != null && !locationWeiboBean.getType().equals("postvideo")) {
                    Intent intent = new Intent(context, ActivityPostDetailVideo.class);
                    intent.putExtra("weiboBean", locationWeiboBean);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, TikTokActivityByTabs.class);
                    intent.putExtra("weiboBean", locationWeiboBean);
                    intent.putExtra("jumpType", 8);
                    context.startActivity(intent);
                }
            }
        });
        //把时间戳转化成各种日期显示方式
        TimeHelper.isSameDayOfMillis(1554127600000L, 1554228400000L);
        // The text getDayTime returns decides the layout: if it contains "月", the date is split
        // into a small month label and a large day number; otherwise the whole text goes into
        // tv_day_time.
        String sonTime = TimeHelper.getDayTime(list.get(position).getPublish_time());
        if (sonTime.contains("月")) {
            holder.tv_day_time.setVisibility(View.GONE);
            holder.tv_big_time.setVisibility(View.VISIBLE);
            holder.tv_small_time.setVisibility(View.VISIBLE);
            holder.v_circle.setVisibility(View.VISIBLE);
            //如果有月份则需要分开
            String sonMonth = sonTime.substring(5, 7) + "月";
            holder.tv_small_time.setText(sonMonth);
            String sonDay = sonTime.substring(8, 10);
            holder.tv_big_time.setText(sonDay);
        } else {
            holder.tv_day_time.setVisibility(View.VISIBLE);
            holder.tv_big_time.setVisibility(View.GONE);
            holder.tv_small_time.setVisibility(View.GONE);
            holder.v_circle.setVisibility(View.VISIBLE);
            holder.tv_day_time.setText(sonTime);
        }
        // Runs after the date branch, so a checked bean always ends with every date view and the
        // circle hidden, whatever was set above.
        if(list.get(position).isIs_check()){
            holder.tv_day_time.setVisibility(View.GONE);
            holder.tv_big_time.setVisibility(View.GONE);
            holder.tv_small_time.setVisibility(View.GONE);
            holder.v_circle.setVisibility(View.GONE);
        }
        //展示评论数，默认显示"评论"
        String sonCommentCount = list.get(position).getComment_count() == 0 ? "评论" :
                UnitSociax.getWanString(list.get(position).getComment_count());
        holder.tv_comment_count.setText(sonCommentCount);
        //展示点赞数，默认显示"点赞"
        String sonDiggCount = list.get(position).getDigg_count() == 0 ? "点赞" :
                UnitSociax.getWanString(list.get(position).getDigg_count());
        holder.tv_digg_count.setText(sonDiggCount);
        //展示点赞图标
        int sonDiggStatus = list.get(position).getIs_digg() == 1 ? R.drawable.ic_digg_press : R.drawable.ic_digg;
        holder.iv_digg_status.setImageResource(sonDiggStatus);
        //展示有关视频的一些内容
        if ("postvideo".equals(list.get(position).getType())) {
            //视屏页设置
            int windowWidth = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 88);
            int imgHeight = UnitSociax.dip2px(context, 160);
            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) holder.iv_video.getLayoutParams();
            videoParams.height = imgHeight;
            videoParams.width = windowWidth;
            holder.iv_video.setLayoutParams(videoParams);
            //加载视频图片
            FrescoUtils.getInstance().setImageUri(holder.iv_video, list.get(position).getVideo_info().getFlashimg(), R.drawable.default_yulin_slide);
            // The video and image areas are mutually exclusive, and each branch sets both
            // visibilities because the row may be recycled from the other kind.
            holder.rl_video.setVisibility(View.VISIBLE);
            holder.ll_imgs.setVisibility(View.GONE);
        } else {
            //如果不是视频页就隐藏掉视频页
            holder.rl_video.setVisibility(View.GONE);
            holder.ll_imgs.setVisibility(View.VISIBLE);
            // attachList is replaced by attach_info when that has entries and by img otherwise; if
            // both are empty, inflateWeiboImgs only clears ll_imgs.
            List<ModelImageAttach> attachList = new ArrayList<ModelImageAttach>();
            //有附件图片就用附件图片
            if (!NullUtil.isListEmpty(list.get(position).getAttach_info())) {
                attachList = list.get(position).getAttach_info();
            } else if (NullUtil.isListEmpty(list.get(position).getAttach_info())) {
                //否则用帖子图片
                attachList = list.get(position).getImg();
            }
            //处理视图图片
            inflateWeiboImgs(holder.ll_imgs, attachList);
        }
        final viewHolder1 finalHolder = holder;
        // doDigg receives the tapped view to disable, the icon to animate and the bean at this
        // position.
        holder.ll_do_digg.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                doDigg(view, finalHolder.iv_digg_status, list.get(position));
            }
        });
        // Tapping the video box always goes through jumpToVideoDetail to TikTokActivityByTabs.
        holder.rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToVideoDetail(list.get(position));
            }
        });
        return convertView;
    }


    /**
     * Caches each child view once per inflated row; every id looked up here must exist in
     * list_item_archives_home_page.
     */
    private void initViewHolder(viewHolder1 holder, View view) {
        holder.tv_title2 = view.findViewById(R.id.tv_title2);
        holder.ll_imgs = view.findViewById(R.id.ll_imgs);
        holder.iv_video = view.findViewById(R.id.iv_video);
        holder.rl_video = view.findViewById(R.id.rl_video);
        holder.tv_comment_count = view.findViewById(R.id.tv_comment_count);
        holder.tv_digg_count = view.findViewById(R.id.tv_digg_count);
        holder.ll_do_digg = view.findViewById(R.id.ll_do_digg);
        holder.iv_digg_status = view.findViewById(R.id.iv_digg_status);
        holder.tv_day_time = view.findViewById(R.id.tv_day_time);
        holder.tv_big_time = view.findViewById(R.id.tv_big_time);
        holder.v_circle = view.findViewById(R.id.v_circle);
        holder.tv_small_time = view.findViewById(R.id.tv_small_time);
    }

    /**
     * Row view cache stored in the convertView tag; its fields are filled only by initViewHolder.
     */
    class viewHolder1 {
        private TextView tv_title2, tv_comment_count, tv_digg_count, tv_day_time, tv_big_time, tv_small_time;
        private ImageView iv_digg_status;
        private View      v_circle;
        private SimpleDraweeView  iv_video;
        private LinearLayout      ll_imgs, ll_do_digg;
        private RelativeLayout rl_video;

    }

    private void inflateWeiboImgs(LinearLayout ll_images, final List<ModelImageAttach> attach_info) {
        // Clears the container first, because a recycled row still holds the previous post's
        // thumbnails.
        ll_images.removeAllViews();
        int imgWidth = 0;
        // limit is the number of tiles to show: 0 for a null or empty list, otherwise the size
        // capped at 3, so 5 images give 3 tiles.
        int limit = NullUtil.isListEmpty(attach_info) ? 0 :
                (attach_info.size() > 0 && attach_info.size() <= 3) ? attach_info.size() : 3;
        // Exactly one image is shown large, window width minus 88dp by 160dp, loaded from its
        // middle-size URL with default_yulin_h as the placeholder.
        if (limit == 1) {
            ModelImageAttach imgAttach = attach_info.get(0);
            // 大图需要宽度填充
            int windowWidth = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 88);
            int imgHeight = UnitSociax.dip2px(context, 160);

            ll_images.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            View view = View.inflate(context, R.layout.item_weibo_img, null);
            RelativeLayout view_ri = view.findViewById(R.id.rl_weibo_img);
            final SimpleDraweeView tv_weibo_img = view.findViewById(R.id.iv_weibo_img);
            TextView tv_img_count = view.findViewById(R.id.tv_img_count);
            TextView tv_gif = view.findViewById(R.id.tv_gif);
            FrescoUtils.getInstance().setImageUri(tv_weibo_img, imgAttach.getAttach_middle(), R.drawable.default_yulin_h);
            tv_weibo_img.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, imgHeight));
            view_ri.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, imgHeight));
            boolean isGif = "gif".equals(imgAttach.getAttach_extension());
            tv_gif.setVisibility(isGif ? View.VISIBLE : View.GONE);
            ll_images.addView(view);
            // photoList mirrors every attachment, not only the tiles shown, so the viewer can page
            // through them all; each id is the attachment's list index.
            final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
            for (int j = 0; j < attach_info.size(); j++) {
                ModelPhoto topicPhoto = new ModelPhoto();
                topicPhoto.setId(j);
                topicPhoto.setOriUrl(attach_info.get(j).getAttach_origin());
                topicPhoto.setMiddleUrl(attach_info.get(j).getAttach_middle());
                topicPhoto.setUrl(attach_info.get(j).getAttach_small());
                topicPhoto.setAttach_watermark(attach_info.get(j).getAttach_watermark());
                photoList.add(topicPhoto);
            }

            // 用户通过点击图片进入查看大图
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ActivityViewPager.class);
                    // The single large image always opens the viewer at index 0.
                    intent.putExtra("index", 0);
                    intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                    context.startActivity(intent);
                }
            });
            tv_img_count.setVisibility(attach_info.size() > 3 ? View.VISIBLE : View.GONE);
            tv_img_count.setText("共" + attach_info.size() + "张");
        } else {// 小图平分剩余空间
            // Tiles split the width. For example, a 1080px window at density 3 gives 1080 − 264 =
            // 816px; with limit 3 and 21px spacing, avaiWidth is 816 − 42 = 774 and each tile is
            // 258px square. The divisor stays 3 even when limit is 2, so two tiles come out the
            // same size as three.
            int windowWidth = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 88);
            int spacingWidth = UnitSociax.dip2px(context, 7);
            int avaiWidth = windowWidth - (limit - 1) * spacingWidth;
            imgWidth = avaiWidth / 3;

            ll_images.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // As in the single-image branch, the viewer list covers every attachment, including
            // those past the third.
            final List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
            for (int j = 0; j < attach_info.size(); j++) {
                ModelPhoto topicPhoto = new ModelPhoto();
                topicPhoto.setId(j);
                topicPhoto.setOriUrl(attach_info.get(j).getAttach_origin());
                topicPhoto.setMiddleUrl(attach_info.get(j).getAttach_middle());
                topicPhoto.setUrl(attach_info.get(j).getAttach_small());
                topicPhoto.setAttach_watermark(attach_info.get(j).getAttach_watermark());
                photoList.add(topicPhoto);
            }
            // Each tile except the last gets a right margin of spacingWidth, so spacing falls only
            // between tiles.
            for (int i = 0; i < limit; i++) {
                final ModelImageAttach imgAttach = attach_info.get(i);
                View view = View.inflate(context, R.layout.item_weibo_img, null);
                RelativeLayout view_ri = view.findViewById(R.id.rl_weibo_img);
                SimpleDraweeView tv_weibo_img = view.findViewById(R.id.iv_weibo_img);
                TextView tv_img_count = view.findViewById(R.id.tv_img_count);
                TextView tv_gif = view.findViewById(R.id.tv_gif);
                FrescoUtils.getInstance().setImageUri(tv_weibo_img, imgAttach.getAttach_middle(), R.drawable.default_yulin);
                tv_weibo_img.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgWidth));
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                if (i != limit - 1) {
                    imgLp.setMargins(0, 0, spacingWidth, 0);
                }
                view_ri.setLayoutParams(imgLp);
                boolean isGif = "gif".equals(imgAttach.getAttach_extension());
                tv_gif.setVisibility(isGif ? View.VISIBLE : View.GONE);
                ll_images.addView(view);
                // finalIndex lets each tile open the viewer on its own image within the full
                // photoList.
                final int finalIndex = i;
                // 用户通过点击图片进入查看大图
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivityViewPager.class);
                        intent.putExtra("index", finalIndex);
                        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                        context.startActivity(intent);

                    }
                });

                if (i == limit - 1) {// 多余3张时处理最后一张
                    // With 7 images, for example, the third tile shows "共7张"; at 3 or fewer images
                    // the label stays hidden.
                    tv_img_count.setVisibility(attach_info.size() > 3 ? View.VISIBLE : View.GONE);
                    tv_img_count.setText("共" + attach_info.size() + "张");
                } else
                    tv_img_count.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 跳转到视频页
     *
     * @param model
     */
    private void jumpToVideoDetail(WeiboBean model) {
        // A null model is ignored.
        if (model != null) {
            Intent intent = new Intent(context, TikTokActivityByTabs.class);
            intent.putExtra("weiboBean", model);
            intent.putExtra("jumpType", 8);
            context.startActivity(intent);
        }
    }

    /**
     * 处理用户点击微吧帖子的点赞
     * 1、点赞完毕后刷新局部数据源
     * 2、在数据源改变后刷新当前adapter
     *
     * @param btn_digg
     * @param model
     */
    private void doDigg(final View btn_digg, View diggStatus, final WeiboBean model) {
        // The like button stays disabled until the request succeeds or fails, so repeated taps
        // cannot send overlapping toggles.
        btn_digg.setEnabled(false);
        FunctionChangeStatus function = new FunctionChangeStatus(context);

        //处理需要点赞的帖子
        final boolean hasDigg = model.getIs_digg() != 1 ? true : false;
        final int updateStatus = hasDigg ? 1 : 0;
        final int oldStatus = model.getIs_digg();
        final int diggCount = model.getDigg_count();
        int updateDiggCount = hasDigg ? diggCount + 1 : diggCount - 1;
        // The bean is changed and the list redrawn before the request, so the new state shows at
        // once.
        model.setIs_digg(updateStatus);
        model.setDigg_count(updateDiggCount);
        notifyDataSetChanged();
        //做动画效果
        ViewAnimator.animate(diggStatus)
                .scale(1, 1.5f).duration(200)
                .thenAnimate(diggStatus)
                .scale(1.5f, 1f).duration(200).start();
        try {
            // updateStatus 1 asks the server to like the post, and 0 to unlike it.
            new Api.StatusesApi().changeDiggWeibo(model.getFeed_id(), updateStatus == 1 ? true : false, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Success only re-enables the button; the response body is not checked, and
                    // the changed values stay.
                    btn_digg.setEnabled(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failure puts back the captured is_digg and count, then redraws.
                    model.setIs_digg(oldStatus);
                    model.setDigg_count(diggCount);
                    notifyDataSetChanged();
                    btn_digg.setEnabled(true);
                }
            });
        } catch (ApiException e) {
            // An ApiException thrown while sending is rolled back the same way as a failed
            // response.
            e.printStackTrace();
            model.setIs_digg(oldStatus);
            model.setDigg_count(diggCount);
            notifyDataSetChanged();
            btn_digg.setEnabled(true);
        }
    }

    /**
     * Returns the index of the last element equal to modelWeiba, or 0 when nothing matches or the
     * list is empty, so a return of 0 cannot tell a match at the front from no match.
     */
    public int getItemForPosition(Object modelWeiba) {
        int position = 0;

        if (!NullUtil.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(modelWeiba)) {
                    position = i;
                }
            }
        }
        return position;
    }

    /**
     * 修改单个列表项的数据源
     * 1、修改单个列表项的数据源
     * 2、刷新列表数据
     *
     * @param position
     * @param modelWeiba
     */
    public void setItem(int position, WeiboBean modelWeiba) {
        //修改单个列表项的数据源
        if (list != null) {
            // Replaces the element in place, so position must lie within the list;
            // notifyDataSetChanged runs even when list is null.
            list.set(position, modelWeiba);
        }
        //修改数据源后刷新数据
        notifyDataSetChanged();
    }
}
