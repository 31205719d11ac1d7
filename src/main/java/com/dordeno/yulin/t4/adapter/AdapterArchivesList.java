/*
 * Binds WeiboBean posts into archive rows showing a cover (video frame or first image), a title,
 * archive type, days of companionship, author, like state, and a horizontal strip of up to three
 * brands. convert registers child click ids so the surrounding code can handle like, brand, user
 * and archive taps. It then merges the brand_1, brand_3 and filtered brand_2 entries into one
 * ordered list. The brand strip's inner adapter is created once per row view and refilled on later
 * binds, and any brand tap opens the post's archive home page.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.DateUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterArchivesList extends BaseMyQuickAdapter<WeiboBean, BaseViewHolder> {


    /**
     * Supplies the item_archives row layout together with the img_no_weibo drawable and the "暂无帖子"
     * text. The second constructor passes only the layout and the caller's flag.
     */
    public AdapterArchivesList(Context context, List<WeiboBean> data) {
        super(context, R.layout.item_archives, data, R.drawable.img_no_weibo, "暂无帖子", "", false);
    }

    public AdapterArchivesList(Context context, List<WeiboBean> data, boolean b) {
        super(context, R.layout.item_archives, data, b);
    }


    @Override
    protected void convert(BaseViewHolder helper, final WeiboBean item) {
        // Registered ids are delivered to the adapter's child-click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.ll_digg);
        helper.addOnClickListener(R.id.ll_brand);
        helper.addOnClickListener(R.id.ll_uesr);
        helper.addOnClickListener(R.id.ll_goto_danganzhuye);

        // typeUrl stays empty for types other than video and image, and for image posts with no
        // attachments; an empty URL hides the whole cover block below.
        String typeUrl = "";
        if (item.getType().equals("postvideo")) {//视频
            helper.setVisible(R.id.iv_video, true);
            helper.setVisible(R.id.tv_pic_num, false);
            typeUrl = item.getVideo_info().getFlashimg();
        } else if (item.getType().equals("postimage")) {//图片
            helper.setVisible(R.id.iv_video, false);
            helper.setVisible(R.id.tv_pic_num, true);
            FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_pic_num));
            // The counter always starts at 1, for example "1/4" for four attachments, since only
            // the first image is shown.
            helper.setText(R.id.tv_pic_num, "1/" + item.getAttach_info().size());
            if (item.getAttach_info().size() > 0) {
                typeUrl = item.getAttach_info().get(0).getAttach_middle();
            } else {
                typeUrl = "";
            }
        } else {//全部不存在
            helper.setVisible(R.id.iv_video, false);
            helper.setVisible(R.id.tv_pic_num, false);
        }

        if (NullUtil.isStringEmpty(typeUrl)) {
            helper.setGone(R.id.ll_img, false);
        } else {
            helper.setGone(R.id.ll_img, true);
            FrescoUtils.getInstance().setImageUri(((SimpleDraweeView) helper.getView(R.id.img)), typeUrl, R.drawable.default_yulin);
        }

        // The title falls back to short_content, and the view is hidden only when both are empty.
        String title = NullUtil.isStringEmpty(item.getTitle()) ? item.getShort_content() : item.getTitle();//先取title，再取short_content
        UnitSociax.showContentLink(mContext, null, null, title, (TextView) helper.getView(com.dordeno.tschat.R.id.tv_title));

        helper.setGone(com.dordeno.tschat.R.id.tv_title, !(NullUtil.isStringEmpty(item.getTitle()) && NullUtil.isStringEmpty(item.getShort_content())));
        helper.setText(R.id.tv_quan, item.getArchive_info().getAtype_format().getTitle());
        // entry_time is multiplied by 1000L so the seconds-to-milliseconds product is computed in
        // long; in int, a value like 1,700,000,000 times 1000 would overflow.
        helper.setText(R.id.tv_peiban, "陪伴" + DateUtil.getDayBetweenTwoMillis(System.currentTimeMillis(), item.getArchive_info().getEntry_time() * 1000L));
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_head), item.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_yulin);
        helper.setText(R.id.tv_name, item.getUser_info().getUname());
        helper.setText(R.id.tv_digg_num, item.getDigg_count() + "");
        // is_digg equal to 1 selects the red pressed icon; any other value shows the black one.
        helper.setImageResource(R.id.iv_digg, item.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);

        List<ModelRecordBrand> brand_2 = item.getArchive_info().getBrand_2();
        ModelRecordBrand brand_3 = item.getArchive_info().getBrand_3();
        ModelRecordBrand brand_1 = item.getArchive_info().getBrand_1();
        List<ModelRecordBrand> brandList = new ArrayList<>();
        // brandList starts as a copy of brand_2, and the loop walks brand_2 itself, so removing
        // from brandList does not disturb the iteration. An entry is dropped if it is null, has no
        // format, has no icon, has weiba_id 0, is titled "无品牌", or shares its brand_id with
        // brand_1 or brand_3, so those two are not repeated.
        if (brand_2.size() > 0) {
            brandList.addAll(brand_2);
            for (ModelRecordBrand brand : brand_2) {
                if (brand == null || brand.getBrand_format() == null) {//为空
                    brandList.remove(brand);
                    continue;
                } else {
                    if (NullUtil.isStringEmpty(brand.getBrand_format().getPic_id_format())) {//图标不存在
                        brandList.remove(brand);
                    }
                    if (brand.getBrand_format().getWeiba_id() == 0) {//weiba_id为0
                        brandList.remove(brand);
                    }
                    if ("无品牌".equals(brand.getBrand_format().getTitle())) {//无品牌
                        brandList.remove(brand);
                    }
                    if (brand_1 != null && brand.getBrand_id() == brand_1.getBrand_id()) {//去重
                        brandList.remove(brand);
                    }
                    if (brand_3 != null && brand.getBrand_id() == brand_3.getBrand_id()) {//去重
                        brandList.remove(brand);
                    }
                }
            }
        }
        // brand_3 and then brand_1 are inserted at index 0 when they pass the same checks, so the
        // final order is brand_1, brand_3, then the surviving brand_2 entries.
        if (brand_3 != null && brand_3.getBrand_format() != null && !NullUtil.isStringEmpty(brand_3.getBrand_format().getPic_id_format()) && brand_3.getBrand_format().getWeiba_id() != 0 &&
                !"无品牌".equals(brand_3.getBrand_format().getTitle())) {
            brandList.add(0, brand_3);
        }

        if (brand_1 != null && brand_1.getBrand_format() != null && !NullUtil.isStringEmpty(brand_1.getBrand_format().getPic_id_format()) && brand_1.getBrand_format().getWeiba_id() != 0 &&
                !"无品牌".equals(brand_1.getBrand_format().getTitle())) {
            brandList.add(0, brand_1);
        }

        List<ModelRecordBrand> brandListThree = new ArrayList<>();
        // Only the first three are kept. For example, with a valid brand_1, an invalid brand_3 and
        // four valid brand_2 entries, the strip shows brand_1 and the first two brand_2 entries.
        if (brandList.size() > 3) {
            brandListThree.add(brandList.get(0));
            brandListThree.add(brandList.get(1));
            brandListThree.add(brandList.get(2));
        } else {
            brandListThree.addAll(brandList);
        }

        helper.setGone(R.id.ll_brand, brandListThree.size() > 0 ? true : false);
        RecyclerView recycler_view = helper.getView(R.id.recycler_view);

        AdapterArchivesListBrand adapterArchivesListBrand;
        // The inner adapter, horizontal layout manager and disabled item animator are set up only
        // the first time this row view is bound. Recycled rows reuse the same adapter and just
        // receive the new list through setNewData.
        if (recycler_view.getAdapter() == null) {
            adapterArchivesListBrand = new AdapterArchivesListBrand(mContext, brandListThree, false);
            adapterArchivesListBrand.setHasStableIds(false);
            recycler_view.setItemAnimator(null);
            WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler_view.setLayoutManager(linearLayoutManager);
            recycler_view.setAdapter(adapterArchivesListBrand);
        } else {
            adapterArchivesListBrand = (AdapterArchivesListBrand) recycler_view.getAdapter();
        }

        adapterArchivesListBrand.setNewData(brandListThree);
        // The listener is replaced on every bind so it captures the current item. A tap on any
        // brand opens the post's archive page, not a brand page.
        adapterArchivesListBrand.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                intent.putExtra("archive_id", item.getArchive_info().getArchive_id());
                mContext.startActivity(intent);
            }
        });
    }


}
