/*
 * A RecyclerView adapter for archive records, each shown with its most recent feed post. Binding
 * fills the record's title, type, days kept, relative update time and owner name. When latest feed
 * info exists, it also fills the author avatar, a cover picked from attachments, images or the
 * video frame, and the rich text. Otherwise those views are cleared. Tapping the row or its
 * content text logs an analytics event and opens the archive home page for that record's
 * archive_id. The empty state shows its own text and image.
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
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterRecordTrend extends RecyclerViewBaseAdapter<RecordBean> {

    /**
     * Built once per adapter and used in binding to strip HTML tags from each post's short
     * content.
     */
    private UnitSociax unit;

    public AdapterRecordTrend(Context context, List<RecordBean> list, RefreshLoadMoreRecyclerView view) {
        super(context, list, view);
        unit = new UnitSociax(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_record_trend, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against binding with no data. Null records and holders of another type are
        // skipped the same way.
        if (NullUtil.isListEmpty(mData)) return;
        final RecordBean record = mData.get(position);
        if (record == null || !(holder instanceof ContentViewHolder)) {
            return;
        }
        ContentViewHolder viewHolder = ((ContentViewHolder) holder);
        viewHolder.tv_record_name.setText(record.getTitle());
        viewHolder.tv_fish_type.setText(record.getAtype_format().getTitle());
        // Only counts strictly above 365 are split, using 365-day years. For example, 400 gives 1
        // year 35 days and 730 gives 2 years 0 days, while exactly 365 is shown as 365 days.
        if (record.getEntry_time_format() > 365) {
            int year = record.getEntry_time_format() / 365;
            int day = record.getEntry_time_format() % 365;
            viewHolder.tv_keep_days.setText("陪伴" + year + "年" + day + "天");
        } else {
            viewHolder.tv_keep_days.setText("陪伴" + record.getEntry_time_format() + "天");
        }
        // The numeric update time is turned into a string because TimeHelper.friendlyTime takes a
        // String here.
        String content_time = record.getUpdatetime() + "";
        viewHolder.tv_update_time.setText(TimeHelper.friendlyTime(content_time));
        viewHolder.tv_uname.setText((record.getUname()));
        if (record.getLast_feed_info() != null) {
            WeiboBean bean = record.getLast_feed_info();
            FrescoUtils.getInstance().setImageUri(viewHolder.iv_uhead, bean.getUser_info().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
            // The media area is hidden only when images, attachments and video info are all
            // absent.
            if (NullUtil.isListEmpty(bean.getImg()) && NullUtil.isListEmpty(bean.getAttach_info()) && bean.getVideo_info() == null) {
                viewHolder.rl_weibo_img.setVisibility(View.GONE);
            } else {
                viewHolder.rl_weibo_img.setVisibility(View.VISIBLE);
                // The play icon depends only on video info, so it is shown even when attachments
                // or images supply the cover.
                viewHolder.iv_play_icon.setVisibility(bean.getVideo_info() != null ? View.VISIBLE : View.GONE);
                // The cover source is chosen in this order: attachments, then images, then the
                // video's frame wrapped in a new ModelImageAttach. Given the outer check, each
                // branch yields at least one element for get(0).
                List<ModelImageAttach> list = new ArrayList<>();
                if (!NullUtil.isListEmpty(bean.getAttach_info())) {
                    list = bean.getAttach_info();
                } else if (!NullUtil.isListEmpty(bean.getImg())) {
                    list = bean.getImg();
                } else {
                    list.add(new ModelImageAttach(bean.getVideo_info().getFlashimg()));
                }
                FrescoUtils.getInstance().setImageUri(viewHolder.iv_weibo_cover, list.get(0).getAttach_middle(), R.drawable.default_yulin);
            }
            // Passes the post's rich span and its tag-stripped short content into the content
            // TextView.
            UnitSociax.showContentLink(mContext, bean.getContent_rich_span(), null, unit.htmlRemoveTag(bean.getShort_content()), viewHolder.tv_weibo_content);
        } else {
            // Resets avatar, media area and text so a recycled row does not keep the previous
            // record's post.
            viewHolder.iv_uhead.setImageURI((String) null);
            viewHolder.rl_weibo_img.setVisibility(View.GONE);
            viewHolder.tv_weibo_content.setText("");
        }

        // The listener is set again on every bind and captures this position's final record, so a
        // recycled row opens the record it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(mContext, "file_home_x", "品牌圈档案动态");
                Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                intent.putExtra("archive_id", record.getArchive_id());
                mContext.startActivity(intent);
            }
        });

        // Repeats the row's action on the content text, so taps on the text open the same archive
        // page.
        viewHolder.tv_weibo_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(mContext, "file_home_x", "品牌圈档案动态");
                Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                intent.putExtra("archive_id", record.getArchive_id());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the base empty-state setup, then replaces the text and image and forces the image
     * visible.
     */
    @Override
    protected void setEmptyImage(ImageView emptyImage, TextView emptyText, TextView emptySubText) {
        super.setEmptyImage(emptyImage, emptyText, emptySubText);
        emptyText.setText("品牌档案暂无最新动态");
        emptyImage.setImageResource(R.drawable.img_no_trend);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_record_name;
        TextView tv_fish_type;
        TextView tv_keep_days;
        TextView tv_uname;
        TextView tv_weibo_content;
        TextView tv_update_time;

        SimpleDraweeView iv_uhead;
        SimpleDraweeView iv_weibo_cover;
        ImageView iv_play_icon;
        RelativeLayout rl_weibo_img;

        public ContentViewHolder(View view) {
            super(view);
            tv_record_name = view.findViewById(R.id.tv_record_name);
            tv_fish_type = view.findViewById(R.id.tv_fish_type);
            tv_keep_days = view.findViewById(R.id.tv_keep_days);
            tv_uname = view.findViewById(R.id.tv_uname);
            tv_weibo_content = view.findViewById(R.id.tv_weibo_content);
            tv_update_time = view.findViewById(R.id.tv_update_time);

            iv_uhead = view.findViewById(R.id.iv_uhead);
            iv_weibo_cover = view.findViewById(R.id.iv_weibo_cover);
            iv_play_icon = view.findViewById(R.id.iv_play_icon);
            rl_weibo_img = view.findViewById(R.id.rl_weibo_img);
        }
    }
}
