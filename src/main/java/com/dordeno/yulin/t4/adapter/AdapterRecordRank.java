/*
 * Shows a ranked list of RecordBean rows, with an optional header card for the "mine" entry of a
 * ModelRecordRank. setHeadData stores the model and re-adds header type 6, so the next header bind
 * reads it; the header hides itself when the model or its mine entry is null. Data rows use medal
 * images for the first three positions and a number for the rest. Both the header and the rows
 * open ActivityArchivesHomePage for their archive id, reporting an event property chosen by the
 * host Activity's class. weiba_id, set once in the constructor, controls the header's tips and top
 * margin.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordRank;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.record.ActivityBrandRecordList;
import com.dordeno.yulin.t4.android.record.ActivityRecordRank;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterRecordRank extends RecyclerViewBaseAdapter<RecordBean> {
    /**
     * Stays null until setHeadData is called; onBindHeader1ViewHolder reads it on every header
     * bind.
     */
    private ModelRecordRank recordRank;
    private int weiba_id;//微吧的id，大于0时隐藏提示并加大顶部边距

    public AdapterRecordRank(Context context, List<RecordBean> data, RefreshLoadMoreRecyclerView rv, int weiba_id) {
        super(context, data, rv);
        this.weiba_id = weiba_id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the layout_ attributes on the XML root are not applied;
        // the data rows, by contrast, inflate against the parent with false.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_record_rank, null);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindHeader1ViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        // With no model or no mine entry, the header root is set to GONE and nothing else is
        // bound.
        if (null==recordRank||null==recordRank.getMine()){
            genericHolder.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is restored explicitly because an earlier bind with missing data may have
        // hidden this same view.
        genericHolder.itemView.setVisibility(View.VISIBLE);
        final HeadViewHolder headHolder = (HeadViewHolder) genericHolder;
        // Tips show whenever weiba_id is zero or negative, and are hidden only for a positive id.
        headHolder.ll_record_tips.setVisibility(weiba_id<=0?View.VISIBLE:View.GONE);
        headHolder.iv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips pop_rank between VISIBLE and GONE, so a second tap hides it
                // again.
                headHolder.pop_rank.setVisibility(headHolder.pop_rank.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        //ll_record_rank_top的边距
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headHolder.ll_record_rank_top.getLayoutParams();
        // The card gets 10dp side margins and no bottom margin. Its top margin is 30dp when
        // weiba_id > 0 and 13dp otherwise. The cast above requires ll_record_rank_top to sit
        // directly inside a RelativeLayout in header_record_rank.
        layoutParams.setMargins(UnitSociax.dip2px(mContext, 10), weiba_id>0?UnitSociax.dip2px(mContext, 30):UnitSociax.dip2px(mContext, 13),  UnitSociax.dip2px(mContext, 10), 0);
        headHolder.ll_record_rank_top.setLayoutParams(layoutParams);

        // A count of 0 shows the 榜外 label instead of a number; any other count is shown as is, for
        // example 12 shows as "12".
        headHolder.tv_ranking.setText(recordRank.getCount() == 0 ? "榜外" : recordRank.getCount() + "");
        FrescoUtils.getInstance().setImageUri(headHolder.iv_record_cover, recordRank.getMine().getPic_id_format(), R.drawable.default_yulin);
        // The fixed 我的档案 title replaces the record title only when Thinksns.getMy() is non-null
        // and its uid equals mine's uid. A null getMy() falls through to the record title.
        if (Thinksns.getMy()!=null&&recordRank.getMine().getUid() == Thinksns.getMy().getUid()) {
            headHolder.tv_record_name.setText("我的档案");
        } else {
            headHolder.tv_record_name.setText(recordRank.getMine().getTitle());
        }
        if (recordRank.getMine().getAtype_format()!=null) {
            headHolder.tv_fish_type.setText(recordRank.getMine().getAtype_format().getTitle());
        }else {
            headHolder.tv_fish_type.setText("");
        }
        headHolder.tv_user_name.setText(recordRank.getMine().getUname());
        // Above 365 days the value is split into 365-day years plus a remainder, so 400 shows as
        // 陪伴1年35天 and 365 shows as 陪伴365天.
        if (recordRank.getMine().getEntry_time_format() > 365) {
            int year = recordRank.getMine().getEntry_time_format() / 365;
            int day = recordRank.getMine().getEntry_time_format() % 365;
            headHolder.tv_keep_days.setText("陪伴" + year + "年" + day + "天");
        } else {
            headHolder.tv_keep_days.setText("陪伴" + recordRank.getMine().getEntry_time_format() + "天");
        }

        if (recordRank.getMine().getRecord_day() > 365) {
            int year = recordRank.getMine().getRecord_day() / 365;
            int day = recordRank.getMine().getRecord_day() % 365;
            headHolder.tv_record_days.setText(year + "年" + day + "天");
        } else {
            // Up to 365 only the bare number is shown, with no unit: 200 shows as "200", while 400
            // would show as "1年35天".
            headHolder.tv_record_days.setText(recordRank.getMine().getRecord_day() + "");
        }

        genericHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only ActivityBrandRecordList and ActivityRecordRank report a property; any other
                // host context skips the report but still navigates.
                if (mContext instanceof ActivityBrandRecordList) {
                    SDKUtil.UMengSingleProperty(mContext, "file_home_x", "品牌圈成长排行榜");
                } else if (mContext instanceof ActivityRecordRank) {
                    SDKUtil.UMengSingleProperty(mContext, "file_home_x", "档案排行榜");
                }
                Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                // Reads the archive id from recordRank when tapped, not when bound, so it uses
                // whatever model setHeadData stored most recently.
                intent.putExtra("archive_id", recordRank.getMine().getArchive_id());
                mContext.startActivity(intent);
            }
        });
    }

    public void setHeadData(ModelRecordRank recordRank) {
        Integer headerType = 6;
        // Removing the header before storing the model and adding it back makes the header rebind
        // against the new value. A null model is accepted, and the header then hides itself on
        // bind.
        removeHeader(headerType);
        this.recordRank = recordRank;
        addHeader(headerType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_record_rank, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder genericHolder, int position) {
        if (!NullUtil.isListEmpty(mData)) {
            // The position is used directly as an index into mData; a null entry skips all content
            // binding, but the margin step below still runs.
            RecordBean record = mData.get(position);
            if (null != record) {
                if (genericHolder instanceof ContentViewHolder) {
                    ContentViewHolder contentHolder = (ContentViewHolder) genericHolder;

                    // Positions 0, 1 and 2 show the rank_1, rank_2 and rank_3 images and hide the
                    // number. Both views are toggled in each branch so recycled rows are reset.
                    if (position==0||position==1||position==2){
                        contentHolder.iv_rank_1to3.setVisibility(View.VISIBLE);
                        contentHolder.tv_ranking.setVisibility(View.GONE);
                        if (position==0){
                            contentHolder.iv_rank_1to3.setImageResource(R.drawable.rank_1);
                        }else if (position==1){
                            contentHolder.iv_rank_1to3.setImageResource(R.drawable.rank_2);
                        }else if (position==2){
                            contentHolder.iv_rank_1to3.setImageResource(R.drawable.rank_3);
                        }
                    }else {
                        contentHolder.iv_rank_1to3.setVisibility(View.GONE);
                        contentHolder.tv_ranking.setVisibility(View.VISIBLE);
                        // The rank is the list order, not a server field: position 5 shows "6".
                        contentHolder.tv_ranking.setText((position + 1) + "");
                    }

                    FrescoUtils.getInstance().setImageUri(contentHolder.iv_record_cover, record.getPic_id_format(), R.drawable.default_yulin);
                    contentHolder.tv_record_name.setText(record.getTitle());
                    if (null!=record.getAtype_format()) {
                        contentHolder.tv_fish_type.setText(record.getAtype_format().getTitle());
                    }else {
                        contentHolder.tv_fish_type.setText("");
                    }
                    // The uploader name is prefixed with "by ".
                    contentHolder.tv_user_name.setText("by " + record.getUname());
                    if (record.getEntry_time_format() > 365) {
                        int year = record.getEntry_time_format() / 365;
                        int day = record.getEntry_time_format() % 365;
                        contentHolder.tv_keep_days.setText("陪伴" + year + "年" + day + "天");
                    } else {
                        contentHolder.tv_keep_days.setText("陪伴" + record.getEntry_time_format() + "天");
                    }

                    // This uses the same split as the header: 400 shows as "1年35天", and 365 or
                    // less shows as the bare count.
                    if (record.getRecord_day() > 365) {
                        int year = record.getRecord_day() / 365;
                        int day = record.getRecord_day() % 365;
                        contentHolder.tv_record_days.setText(year + "年" + day + "天");
                    } else {
                        contentHolder.tv_record_days.setText(record.getRecord_day() + "");
                    }

                    genericHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This is the same host-class check as in the header, so analytics
                            // tell the brand ranking apart from the general ranking.
                            if (mContext instanceof ActivityBrandRecordList) {
                                SDKUtil.UMengSingleProperty(mContext, "file_home_x", "品牌圈成长排行榜");
                            } else if (mContext instanceof ActivityRecordRank) {
                                SDKUtil.UMengSingleProperty(mContext, "file_home_x", "档案排行榜");
                            }
                            Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id", record.getArchive_id());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            // Runs for every holder whenever mData is non-empty, even for a null record. Every row
            // gets 10dp top and side margins; only the last data row gets a 20dp bottom margin,
            // and the else branch resets recycled rows to 0.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) genericHolder.itemView.getLayoutParams();
            if (position == mData.size() - 1) {
                layoutParams.setMargins(UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 20));
            } else {
                layoutParams.setMargins(UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), UnitSociax.dip2px(mContext, 10), 0);
            }
            genericHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Keeps the base empty-state setup, then overrides its text and image with ranking-specific
     * ones and forces the image to be visible.
     */
    @Override
    protected void setEmptyImage(ImageView iv_none, TextView tv_none, TextView tvRefresh) {
        super.setEmptyImage(iv_none, tv_none, tvRefresh);
        tv_none.setText("暂无档案排行~");
        iv_none.setImageResource(R.drawable.img_no_rank);
        iv_none.setVisibility(View.VISIBLE);
    }


    /**
     * Holds the header card's views. ll_record_tips, iv_question and pop_rank drive the tips line
     * and the toggled popup.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ranking;
        TextView tv_record_name;
        TextView tv_fish_type;
        TextView tv_keep_days;
        TextView tv_user_name;
        TextView tv_record_days;
        SimpleDraweeView iv_record_cover;
        LinearLayout ll_record_rank_top;
        LinearLayout ll_record_tips;
        ImageView iv_question;
        ImageView pop_rank;


        public HeadViewHolder(View view) {
            super(view);
            ll_record_rank_top = (LinearLayout) view.findViewById(R.id.ll_record_rank_top);
            ll_record_tips = view.findViewById(R.id.ll_record_tips);
            iv_question = view.findViewById(R.id.iv_question);
            pop_rank = view.findViewById(R.id.pop_rank);

            tv_ranking = (TextView) view.findViewById(R.id.tv_ranking);
            tv_record_name = (TextView) view.findViewById(R.id.tv_record_name);
            tv_fish_type = (TextView) view.findViewById(R.id.tv_fish_type);
            tv_keep_days = (TextView) view.findViewById(R.id.tv_keep_days);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_record_days = (TextView) view.findViewById(R.id.tv_record_days);
            iv_record_cover = (SimpleDraweeView) view.findViewById(R.id.iv_record_cover);
        }
    }

    /**
     * Declared static because it needs no reference to the adapter; it only caches each ranked
     * row's child views.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ranking;
        TextView tv_record_name;
        TextView tv_fish_type;
        TextView tv_keep_days;
        TextView tv_user_name;
        TextView tv_record_days;
        SimpleDraweeView iv_record_cover;
        ImageView iv_rank_1to3;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_ranking = (TextView) itemView.findViewById(R.id.tv_ranking);
            tv_record_name = (TextView) itemView.findViewById(R.id.tv_record_name);
            tv_fish_type = (TextView) itemView.findViewById(R.id.tv_fish_type);
            tv_keep_days = (TextView) itemView.findViewById(R.id.tv_keep_days);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_record_days = (TextView) itemView.findViewById(R.id.tv_record_days);
            iv_record_cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_record_cover);
            iv_rank_1to3=itemView.findViewById(R.id.iv_rank_1to3);
        }
    }
}
