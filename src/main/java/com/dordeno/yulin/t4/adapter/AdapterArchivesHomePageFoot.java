/*
 * Binds a list of RecordBean records into rows that each show the record's first feed: its text, a
 * month label from the publish time, the record count, and either a video cover or a strip of up
 * to three image tiles. getView reuses rows through viewHolder1 and chooses the video or image
 * branch by the feed type. Image lists go to inflateWeiboImgs, which rebuilds the tile strip on
 * every bind. Tapping the row or its text opens ActivityArchivesList for that record's archive and
 * month.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.record.ActivityArchivesList;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化档案页底部item适配器
 */
public class AdapterArchivesHomePageFoot extends BaseAdapter {
    /**
     * Used for inflating rows, converting dp to px and starting activities from the click
     * handlers.
     */
    private Context context;
    /**
     * Held by reference, not copied, so getCount and the click handlers read the caller's list as
     * it is when they run; changes made by the caller need notifyDataSetChanged to reach the rows.
     */
    private List<RecordBean> list;

    public AdapterArchivesHomePageFoot(Context context, List<RecordBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move whenever entries are inserted or removed.
        return position;
    }

    /**
     * Returns 1 or 2 based on the first feed. "postvideo" always gives 1. "postrichtext" gives 2
     * when attach_info has more than one entry, or when attach_info is empty and img has more than
     * one; otherwise 1. Any other type gives 2 only when attach_info has more than one entry. For
     * example, a rich-text feed with no attachments and three img entries returns 2. getView
     * inflates the same layout for either value.
     */
    @Override
    public int getItemViewType(int position) {
        if (("postvideo").equals(list.get(position).getFirst_feed_info().getType())) {
            return 1;
        } else if (("postrichtext").equals(list.get(position).getFirst_feed_info().getType())) {
            if (list.get(position).getFirst_feed_info().getAttach_info().size() > 0) {
                if (list.get(position).getFirst_feed_info().getAttach_info().size() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else if (list.get(position).getFirst_feed_info().getImg().size() > 0) {
                if (list.get(position).getFirst_feed_info().getImg().size() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
        else if (list.get(position).getFirst_feed_info().getAttach_info().size() > 0) {
            if (list.get(position).getFirst_feed_info().getAttach_info().size() > 1) {
                return 2;
            } else {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are cached in a tag only when there is no
        // recycled view; otherwise the cached holder from the recycled row is reused, so every
        // field below must be set again on each bind.
        viewHolder1 holder = null;
        View view = null;
        if (convertView == null) {
            holder = new viewHolder1();
            view = View.inflate(context, R.layout.list_item_archives_home_page_foot, null);
            initViewHolder(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (viewHolder1) convertView.getTag();
        }

        // Non-empty content is rendered through showContentLink into tv_title2. Empty content
        // hides the view so it takes no space in a recycled row.
        if (!NullUtil.isStringEmpty(list.get(position).getFirst_feed_info().getContent())) {
            UnitSociax.showContentLink(context, "", null, list.get(position).getFirst_feed_info().getContent(), holder.tv_title2);
            holder.tv_title2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title2.setVisibility(View.GONE);
        }
        String month = TimeHelper.getMonthTime(list.get(position).getFirst_feed_info().getPublish_time());
        holder.tv_big_time.setText(month);
        // Shows the record's count, not the number of images in the first feed.
        holder.tv_num.setText("共有" + list.get(position).getCount() + "条记录");

        // Video feeds show only the cover frame from video_info, with default_yulin_slide as the
        // placeholder, and hide the image strip. Every other type hides the video block and fills
        // the strip.
        if (("postvideo").equals(list.get(position).getFirst_feed_info().getType())) {
            FrescoUtils.getInstance().setImageUri(holder.iv_video, list.get(position).getFirst_feed_info().getVideo_info().getFlashimg(), R.drawable.default_yulin_slide);
            holder.rl_video.setVisibility(View.VISIBLE);
            holder.ll_imgs.setVisibility(View.GONE);
        } else {
            holder.rl_video.setVisibility(View.GONE);
            holder.ll_imgs.setVisibility(View.VISIBLE);
            List<ModelImageAttach> imgs = new ArrayList<>();
            // attach_info takes priority, and the feed's img list is the fallback when attach_info
            // is empty.
            if (!NullUtil.isListEmpty(list.get(position).getFirst_feed_info().getAttach_info())) {
                imgs = list.get(position).getFirst_feed_info().getAttach_info();
            } else if (NullUtil.isListEmpty(list.get(position).getFirst_feed_info().getAttach_info())) {
                imgs = list.get(position).getFirst_feed_info().getImg();
            }

            inflateWeiboImgs(holder.ll_imgs, imgs);
        }

        // The title text gets the same handler as the row so that taps landing on it also open the
        // list. Both handlers are recreated on every bind, so a recycled row always navigates for
        // its current position.
        holder.tv_title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityArchivesList.class);
                String time = TimeHelper.getMonthTime(list.get(position).getFirst_feed_info().getPublish_time());
                // The month is passed as a string, built by string concatenation. The "time" extra
                // is the same formatted label that tv_big_time shows.
                String month = ""+list.get(position).getMonth();
                intent.putExtra("time",time );
                intent.putExtra("archive_id",list.get(position).getArchive_id() );
                intent.putExtra("month",month );
                context.startActivity(intent);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityArchivesList.class);
                String time = TimeHelper.getMonthTime(list.get(position).getFirst_feed_info().getPublish_time());
                String month = ""+list.get(position).getMonth();
                intent.putExtra("time",time );
                intent.putExtra("archive_id",list.get(position).getArchive_id() );
                intent.putExtra("month",month );
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Looks up each child once per inflated row, so recycled rows skip findViewById.
     */
    private void initViewHolder(viewHolder1 holder, View view) {
        holder.tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        holder.ll_imgs = (LinearLayout) view.findViewById(R.id.ll_imgs);
        holder.iv_video = (SimpleDraweeView) view.findViewById(R.id.iv_video);
        holder.rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
        holder.tv_big_time = (TextView) view.findViewById(R.id.tv_big_time);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
    }

    /**
     * 填充微博图片
     */
    private void inflateWeiboImgs(LinearLayout ll_imgs, List<ModelImageAttach> imgs) {
        //清除view以及控件,避免view重复
        ll_imgs.removeAllViews();

        // The count is clamped to 0..3. For example, 5 images give 3 tiles, 2 images give 2, and
        // an empty list gives 0.
        int imgCount = NullUtil.isListEmpty(imgs) ? 0 : (imgs.size() > 0 && imgs.size() <= 3 ? imgs.size() : 3);//最多显示3张图片
        int width = 0;
        int height = 0;
        int imgType = 0;//0九宫格，1单张
        // A single image spans the window width minus 88dp and is 160dp tall. Otherwise, tiles are
        // square, one third of the width left after the 88dp and a 7dp gap between each pair of
        // tiles. With a 1080px window where 88dp is 264px and 7dp is 21px, three tiles are
        // (1080-264-42)/3 = 258px each, and two tiles are (1080-264-21)/3 = 265px.
        if (imgCount == 1) {
            ModelImageAttach attach = imgs.get(0);
            width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 88);
            height = UnitSociax.dip2px(context, 160);
            imgType = 1;
        } else {
            width = (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 88) - UnitSociax.dip2px(context, 7) * (imgCount - 1)) / 3;
            height = width;
            imgType = 0;
        }

        List<ModelPhoto> photos = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            ModelPhoto photo = new ModelPhoto();
            photo.setId(i);
            photo.setOriUrl(imgs.get(i).getAttach_origin());
            photo.setMiddleUrl(imgs.get(i).getAttach_middle());
            photo.setUrl(imgs.get(i).getAttach_small());
            photo.setAttach_watermark(imgs.get(i).getAttach_watermark());
            photos.add(photo);
        }

        for (int i = 0; i < imgCount; i++) {
            final int index = i;
            final ModelImageAttach img = imgs.get(index);
            final View view = View.inflate(context, R.layout.item_weibo_img, null);
            RelativeLayout rl_weibo_img = (RelativeLayout) view.findViewById(R.id.rl_weibo_img);
            SimpleDraweeView iv_weibo_img = (SimpleDraweeView) view.findViewById(R.id.iv_weibo_img);
            TextView tv_img_count = (TextView) view.findViewById(R.id.tv_img_count);
            TextView tv_gif = (TextView) view.findViewById(R.id.tv_gif);
            //设置占位图
            if (imgType == 0) {
                FrescoUtils.getInstance().setImageUri(iv_weibo_img, img.getAttach_middle(), R.drawable.default_yulin);
            } else if (imgType == 1) {
                FrescoUtils.getInstance().setImageUri(iv_weibo_img, img.getAttach_middle(), R.drawable.default_yulin_h);
            }

            // The image and its container get the same size, so the tile matches the width
            // computed above.
            iv_weibo_img.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            // Each tile except the last gets a 7dp right margin, matching the gaps subtracted in
            // the width formula.
            if (index != imgCount - 1) {
                params.setMargins(0, 0, UnitSociax.dip2px(context, 7), 0);
            }
            rl_weibo_img.setLayoutParams(params);

            //gif标识
            tv_gif.setVisibility("gif".equals(img.getAttach_extension()) ? View.VISIBLE : View.GONE);

            ll_imgs.addView(view);

            //最后一张设置图片数量
            if (index == imgCount - 1) {
                // Only the last tile carries the total, and it shows only when more than three
                // images exist. For example, with 5 images the third tile reads "共5张" while the
                // other tiles hide their counters.
                tv_img_count.setVisibility(imgs.size() > 3 ? View.VISIBLE : View.GONE);
                tv_img_count.setText("共" + imgs.size() + "张");
            } else {
                tv_img_count.setVisibility(View.GONE);
            }
        }

        // Resets the strip to wrap its content so its size follows the tiles just added.
        ll_imgs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 微博跳转到视频详情页
     *
     * @param weiboBean
     */
    private void jumpToVideoDetail(WeiboBean weiboBean) {

        // Opens the video player with the play URL and cover from video_info; a null bean does
        // nothing.
        if (weiboBean != null) {
            Intent intent = new Intent(context, ActivityVideoBiLi.class);
            intent.putExtra("video_url", weiboBean.getVideo_info().getFlashvar());
            intent.putExtra("image_url", weiboBean.getVideo_info().getFlashimg());
            context.startActivity(intent);
        }
    }

    /**
     * Caches the six child views of one row; it is stored as the row's tag in getView and read
     * back when the row is recycled.
     */
    class viewHolder1 {
        private TextView tv_title2;
        private TextView tv_big_time;
        private TextView tv_num;
        private LinearLayout ll_imgs;
        private SimpleDraweeView iv_video;
        private RelativeLayout rl_video;
    }
};
