/*
 * Fills a ranked list of archive records, where each row shows a rank badge or number, the cover,
 * title, type, owner, two day counts, a preview of the latest post and a strip of brand logos. The
 * base adapter supplies mData, mContext and the empty state. This class only creates
 * ContentViewHolder rows and fills them in onBindDataViewHolder. The rank comes from the adapter
 * position, so the list must arrive already in rank order. Taps open the archive home page, the
 * post detail or a brand circle detail.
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
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.record.ActivityBrandRecordList;
import com.dordeno.yulin.t4.android.record.ActivityRecordRank;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterArchivesListAll extends RecyclerViewBaseAdapter {

    /**
     * The context, list and view are passed on in the base constructor's own order (context,
     * datas, recyclerView), which differs from this constructor's order.
     */
    public AdapterArchivesListAll(Context context, RefreshLoadMoreRecyclerView recyclerView, List<RecordBean> datas) {
        super(context, datas, recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_archives_list_all, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void setEmptyImage(ImageView iv, TextView textView, TextView tv2) {
        // The base setup runs first, then the text and image are replaced and the image is forced
        // visible.
        super.setEmptyImage(iv, textView, tv2);
        textView.setText("暂无数据");
        iv.setImageResource(R.drawable.img_no_weibo_archives);
        iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // With an empty list nothing is bound and the row keeps whatever a previous bind left.
        if (!NullUtil.isListEmpty(mData)) {
            final RecordBean record = (RecordBean) mData.get(position);
            // Null records and holders of any other type are left untouched.
            if (null != record && viewHolder instanceof ContentViewHolder) {
                final ContentViewHolder holder = (ContentViewHolder) viewHolder;
                // The first three positions get image badges and the rest get a number. Both
                // branches set both views' visibility because a recycled holder may come from the
                // other kind of row.
                if (position == 0 || position == 1 || position == 2) {
                    //设置排名为1，2，3的显示图片
                    holder.iv_rank_1to3.setVisibility(View.VISIBLE);
                    holder.tv_ranking.setVisibility(View.GONE);
                    if (position == 0) {
                        holder.iv_rank_1to3.setImageResource(R.drawable.rank_1);
                    } else if (position == 1) {
                        holder.iv_rank_1to3.setImageResource(R.drawable.rank_2);
                    } else if (position == 2) {
                        holder.iv_rank_1to3.setImageResource(R.drawable.rank_3);
                    }
                } else {
                    holder.iv_rank_1to3.setVisibility(View.GONE);
                    holder.tv_ranking.setVisibility(View.VISIBLE);
                    // The addition runs left to right, so the int sum comes first: position 3
                    // gives 3 + 1 = 4 and then the text "4".
                    holder.tv_ranking.setText(position + 1 + "");
                }
                FrescoUtils.getInstance().setImageUri(holder.iv_record_cover, record.getPic_id_format(), R.drawable.default_yulin);
                holder.tv_record_name.setText(record.getTitle());

                // The text is cleared when there is no type, so a recycled row does not show the
                // previous record's type.
                if (record.getAtype_format() != null) {
                    holder.tv_fish_type.setText(record.getAtype_format().getTitle());
                } else {
                    holder.tv_fish_type.setText("");
                }
                holder.tv_user_name.setText("by " + record.getUname());
                // Years are counted as 365 days. For example, 400 gives 400 / 365 = 1 and 400 %
                // 365 = 35, so "陪伴1年35天". Exactly 365 is not above the limit and shows "陪伴365天".
                if (record.getEntry_time_format() > 365) {//转换头部显示X年X天
                    int nian = record.getEntry_time_format() / 365;
                    int day = record.getEntry_time_format() % 365;
                    holder.tv_keep_days.setText("陪伴" + nian + "年" + day + "天");
                } else {
                    holder.tv_keep_days.setText("陪伴" + record.getEntry_time_format() + "天");
                }

                // Uses the same 365-day split, but without the prefix. For example, 730 gives
                // "2年0天", and values up to 365 show as the bare number.
                if (record.getRecord_day() > 365) {//转换显示X年X天
                    int nian = record.getRecord_day() / 365;
                    int day = record.getRecord_day() % 365;
                    holder.tv_record_days.setText(nian + "年" + day + "天");
                } else {
                    holder.tv_record_days.setText(record.getRecord_day() + "");
                }

                // The listener is replaced on every bind and captures this bind's final record, so
                // a recycled row opens the right archive.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics label depends on which activity hosts the list. Any other
                        // host logs nothing before opening the archive.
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
                // The preview block appears only when the record has a latest post.
                if (record.getLast_feed_info() != null) {
                    holder.ll_weibo.setVisibility(View.VISIBLE);
                    UnitSociax.showContentLink(mContext, "", null, record.getLast_feed_info().getShort_content(), holder.tv_weibo_content);
                    holder.rl_weibo_cover.setVisibility(View.VISIBLE);
                    // Video posts take the video's cover frame. Other posts take the first
                    // attachment's middle image, then the first image's small version, and
                    // otherwise hide the cover area and load the placeholder resource.
                    if ("postvideo".equals(record.getLast_feed_info().getType())) {
                        holder.iv_play.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(holder.iv_weibo_cover, record.getLast_feed_info().getVideo_info().getFlashimg(), R.drawable.icon_at_cover);
                    } else {
                        holder.iv_play.setVisibility(View.GONE);
                        if (record.getLast_feed_info().getAttach_info().size() > 0) {
                            FrescoUtils.getInstance().setImageUri(holder.iv_weibo_cover, record.getLast_feed_info().getAttach_info().get(0).getAttach_middle(), R.drawable.icon_at_cover);
                        } else if (record.getLast_feed_info().getImg().size() > 0) {
                            FrescoUtils.getInstance().setImageUri(holder.iv_weibo_cover, record.getLast_feed_info().getImg().get(0).getSmall(), R.drawable.icon_at_cover);
                        } else {
                            holder.rl_weibo_cover.setVisibility(View.GONE);
                            FrescoUtils.getInstance().loadResPic(mContext, holder.iv_weibo_cover, R.drawable.icon_at_cover);
                        }
                    }

                    // The container and the content text both open the same post detail, passing
                    // the whole post bean.
                    holder.ll_weibo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                            intent.putExtra("weiboBean", record.getLast_feed_info());
                            mContext.startActivity(intent);
                        }
                    });
                    holder.tv_weibo_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityPostDetailVideo.class);
                            intent.putExtra("weiboBean", record.getLast_feed_info());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.ll_weibo.setVisibility(View.GONE);
                }

                // The brands are merged so that brand_1 comes first, brand_3 second, then every
                // brand_2 entry. brand_3 is inserted at index 0 and brand_1 is then inserted at
                // index 0 ahead of it, so swapping these two blocks would swap their order.
                final ModelRecordBrand brand_1 = record.getBrand_1();
                ModelRecordBrand brand_3 = record.getBrand_3();
                List<ModelRecordBrand> brand_2 = record.getBrand_2();
                List<ModelRecordBrand> newBrand_2 = new ArrayList<ModelRecordBrand>();

                if (brand_3 != null) {
                    brand_3.setBottom_des("鱼缸");
                    newBrand_2.add(0, brand_3);
                }
                if (brand_1 != null) {
                    brand_1.setBottom_des("活体");
                    newBrand_2.add(0, brand_1);
                }
                if (!NullUtil.isListEmpty(brand_2)) {
                    newBrand_2.addAll(brand_2);
                }


                // The strip starts hidden and becomes visible only once at least one brand view is
                // added.
                holder.ll_brand_all.setVisibility(View.GONE);

                if (!NullUtil.isListEmpty(newBrand_2)) {
                    // Views from the holder's previous bind are cleared before the strip is
                    // rebuilt.
                    holder.ll_brand.removeAllViews();
                    // Because && binds tighter than ||, three cases are skipped: a brand titled
                    // "无品牌", a brand with only a custom name, and a linked brand whose weiba_id is
                    // 0.
                    for (ModelRecordBrand brand : newBrand_2) {
                        // 跳过“无品牌”、自定义品牌以及未关联品牌圈的品牌
                        if (brand.getBrand_format() != null && !NullUtil.isStringEmpty(brand.getBrand_format().getTitle()) && brand.getBrand_format().getTitle().equals("无品牌")
                                || brand.getBrand_format() == null && !NullUtil.isStringEmpty(brand.getBrand_customize())
                                || brand.getBrand_format() != null && brand.getBrand_format().getWeiba_id() == 0) {
                            continue;
                        }


                        // The view is inflated without a parent, so its layout params are set by
                        // hand below.
                        View brandView = LayoutInflater.from(mContext).inflate(R.layout.layout_archivew_home_page_brand, null);
                        SimpleDraweeView ivBrand = (SimpleDraweeView) brandView.findViewById(R.id.iv_brand_logo);
                        TextView tvTitle = (TextView) brandView.findViewById(R.id.tv);
                        TextView tvBrandName = (TextView) brandView.findViewById(R.id.tv_brand_name);
                        TextView tvBrandNameType = (TextView) brandView.findViewById(R.id.tv_brand_name_type);
                        ImageView ivSign = (ImageView) brandView.findViewById(R.id.iv_sign);
                        if (brand.getBrand_format() != null) {
                            if (!NullUtil.isStringEmpty(brand.getBrand_format().getTitle()) && !brand.getBrand_format().getTitle().equals("无品牌") && brand.getBrand_format().getWeiba_id() == 0) {
                                tvBrandNameType.setVisibility(View.VISIBLE);
                            } else {
                                tvBrandNameType.setVisibility(View.GONE);
                            }
                            ivBrand.setVisibility(View.VISIBLE);
                            tvBrandName.setVisibility(View.GONE);
                            FrescoUtils.getInstance().setImageUri(ivBrand, brand.getBrand_format().getPic_id_format(), R.drawable.default_yulin);
                        } else if (!NullUtil.isStringEmpty(brand.getBrand_customize())) {
                            FrescoUtils.getInstance().loadResPic(mContext, ivBrand, R.drawable.img_custom);
                            ivBrand.setVisibility(View.GONE);
                            tvBrandName.setVisibility(View.VISIBLE);
                            tvBrandName.setText(brand.getBrand_customize());
                            tvBrandNameType.setVisibility(View.VISIBLE);
                        } else {
                            FrescoUtils.getInstance().loadResPic(mContext, ivBrand, R.drawable.img_no_brand);
                            continue;
                        }

                        // The caption comes from the bottom description set above, then from the
                        // equipment type title, and otherwise from the fixed text "器材".
                        if (!NullUtil.isStringEmpty(brand.getBottom_des())) {
                            tvTitle.setText(brand.getBottom_des());
                        } else if (brand.getEtype_format() != null) {
                            tvTitle.setText(brand.getEtype_format().getTitle());
                        } else {
                            tvTitle.setText("器材");
                        }

                        if (brand.getBrand_format() != null) {
                            // The sign icon marks brands that have a brand circle, meaning
                            // weiba_id is above 0.
                            if (brand.getBrand_format().getWeiba_id() > 0) {
                                ivSign.setVisibility(View.VISIBLE);
                            } else {
                                ivSign.setVisibility(View.GONE);
                            }
                        } else {
                            ivSign.setVisibility(View.GONE);
                        }

                        // Each entry gets a fixed width of 54 dp and a height that wraps its
                        // content.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UnitSociax.dip2px(mContext, 54), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, UnitSociax.dip2px(mContext, 0), 0);
                        brandView.setLayoutParams(layoutParams);
                        // Tapping the logo opens the brand circle detail only for brands with a
                        // positive weiba_id, which is passed as the "weiba_id" extra.
                        ivBrand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (brand.getBrand_format() != null) {
                                    if (brand.getBrand_format().getWeiba_id() > 0) {
                                        Intent intent = new Intent(mContext, ActivityBrandQuanDetail.class);
                                        intent.putExtra("weiba_id", brand.getBrand_format().getWeiba_id());
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        });
                        holder.ll_brand.addView(brandView);
                        holder.ll_brand_all.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ll_brand_all.setVisibility(View.GONE);
                }

                // The record is stored as the row's tag for code that reads it back from the item
                // view.
                holder.itemView.setTag(record);
            }
        }
    }


    /**
     * Holds the row's views, looked up once when the row is inflated, so each bind only sets their
     * values.
     */
    private final static class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iv_weibo_cover, iv_record_cover;
        TextView tv_weibo_content, tv_user_name, tv_fish_type, tv_record_days, tv_record_name, tv_ranking, tv_keep_days;
        LinearLayout ll_weibo, ll_brand_all;
        LinearLayout ll_brand;
        ImageView iv_rank_1to3;//排行1到3使用图片
        ImageView iv_play;//视频图标
        RelativeLayout rl_weibo_cover;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_ranking = itemView.findViewById(R.id.tv_ranking);
            tv_record_name = itemView.findViewById(R.id.tv_record_name);
            tv_fish_type = itemView.findViewById(R.id.tv_fish_type);
            tv_keep_days = itemView.findViewById(R.id.tv_keep_days);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_record_days = itemView.findViewById(R.id.tv_record_days);
            iv_record_cover = itemView.findViewById(R.id.iv_record_cover);

            iv_rank_1to3 = itemView.findViewById(R.id.iv_rank_1to3);
            iv_weibo_cover = itemView.findViewById(R.id.iv_weibo_cover);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_weibo_content = itemView.findViewById(R.id.tv_weibo_content);
            ll_weibo = itemView.findViewById(R.id.ll_weibo);
            rl_weibo_cover = itemView.findViewById(R.id.rl_weibo_cover);
            ll_brand_all = itemView.findViewById(R.id.ll_brand_all);
            ll_brand = itemView.findViewById(R.id.ll_brand);
        }
    }

}
