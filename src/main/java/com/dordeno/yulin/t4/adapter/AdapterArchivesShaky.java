/*
 * Binds a two-layout feed of RecordShakyBean items: type 1 draws an archive summary card, and
 * every other type draws a post card with a cover, text, archive details, author, like state and a
 * horizontal strip of brands. The brand strip is rebuilt on each bind from brand_1, brand_3 and
 * the brand_2 list, filtered, ordered and capped at three, then pushed into a nested RecyclerView.
 * That nested adapter is created the first time a row view is bound and reused on later binds,
 * because row views are recycled. Taps on four child views of the post card go to the owner's
 * child-click listener, while a tap on a brand opens the archive home page directly.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.RecordShakyBean;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.DateUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterArchivesShaky extends BaseMultiItemQuickAdapter<RecordShakyBean, BaseViewHolder> {


    /**
     * Registers layout item_archives for type 0 and item_archives_shaky for type 1; convert
     * chooses which views to fill from the same getItemType value.
     */
    public AdapterArchivesShaky(List<RecordShakyBean> data) {
        super(data);
        addItemType(0, R.layout.item_archives);
        addItemType(1, R.layout.item_archives_shaky);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordShakyBean item) {
        // Case 1 is the archive card; the default branch fills the post card for type 0 and any
        // other value.
        switch (item.getItemType()) {
            case 1:
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img), item.getPic_id_format(), R.drawable.default_yulin);
                helper.setText(R.id.title, item.getTitle());
                helper.setText(R.id.jilu, "记录" + item.getRecord_day() + "天");
                helper.setText(R.id.name, item.getUname());
                // entry_time is in seconds, and multiplying by 1000L makes the product a long, so
                // a value such as 1600000000 becomes 1600000000000 ms without int overflow before
                // the day difference from now is taken.
                helper.setText(R.id.peiban, "陪伴" + DateUtil.getDayBetweenTwoMillis(System.currentTimeMillis(), item.getEntry_time() * 1000L));
                break;
            default:
                // These ids are only registered here; what each tap does is decided by the
                // child-click listener set on this adapter by its owner.
                helper.addOnClickListener(R.id.ll_digg);
                helper.addOnClickListener(R.id.ll_brand);
                helper.addOnClickListener(R.id.ll_uesr);
                helper.addOnClickListener(R.id.ll_goto_danganzhuye);

                //拿出当前post的封面图
                String img = "";
                // getType is dereferenced directly, so every post bean must carry a type;
                // "postvideo" and "postimage" pick the cover source, and anything else leaves img
                // empty.
                if (item.getType().equals("postvideo")) {
                    helper.setVisible(R.id.iv_video, true);
                    helper.setVisible(R.id.tv_pic_num, false);
                    img = item.getVideo_info().getFlashimg();
                } else if (item.getType().equals("postimage")) {
                    helper.setVisible(R.id.iv_video, false);
                    helper.setVisible(R.id.tv_pic_num, true);

                    TextView pic_num = helper.getView(R.id.tv_pic_num);
                    FontUtil.setFont(mContext, pic_num);

                    // The counter always shows the first image of the total, e.g. three
                    // attachments give "1/3"; with no attachments img stays empty and the image
                    // block is hidden below.
                    helper.setText(R.id.tv_pic_num, "1/" + item.getAttach_info().size());
                    if (item.getAttach_info().size() > 0) {
                        img = item.getAttach_info().get(0).getAttach_middle();
                    }
                } else {
                    helper.setVisible(R.id.iv_video, false);
                    helper.setVisible(R.id.tv_pic_num, false);
                }

                // setGone shows the view when its second argument is true and hides it with GONE
                // when false.
                if (NullUtil.isStringEmpty(img)) {
                    //如果封面地址为空，就隐藏显示图片的控件
                    helper.setGone(R.id.ll_img, false);
                } else {
                    helper.setGone(R.id.ll_img, true);
                    //如果有图
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.img), img, R.drawable.default_yulin);
                }
                // The title is preferred and short_content is the fallback, so a post without a
                // title still shows its excerpt.
                UnitSociax.showContentLink(mContext, null, null, !NullUtil.isStringEmpty(item.getTitle()) ? item.getTitle() : item.getShort_content(), helper.getView(R.id.tv_title));
                // The text view is hidden only when both title and short_content are empty.
                helper.setGone(R.id.tv_title, !NullUtil.isStringEmpty(item.getTitle()) || !NullUtil.isStringEmpty(item.getShort_content()));
                // archive_info and its atype_format are read without checks, so every post bean
                // must carry them.
                helper.setText(R.id.tv_quan, item.getArchive_info().getAtype_format().getTitle());
                helper.setText(R.id.tv_peiban, "陪伴" + DateUtil.getDayBetweenTwoMillis(System.currentTimeMillis(), item.getArchive_info().getEntry_time() * 1000L));
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_head), item.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_yulin);
                helper.setText(R.id.tv_name, item.getUser_info().getUname());
                helper.setText(R.id.tv_digg_num, item.getDigg_count() + "");

                // Only is_digg == 1 shows the red liked icon; any other value shows the black one.
                helper.setImageResource(R.id.iv_digg, item.getIs_digg() == 1 ? R.drawable.ic_digg_press_red : R.drawable.ic_digg_black);
                // 对品牌进行去重排序
                List<ModelRecordBrand> brand_2 = item.getArchive_info().getBrand_2();
                ModelRecordBrand brand_3 = item.getArchive_info().getBrand_3();
                ModelRecordBrand brand_1 = item.getArchive_info().getBrand_1();
                // brands starts as a copy of brand_2 and entries are removed from the copy while
                // brand_2 is iterated, so the loop never changes the list it is walking.
                List<ModelRecordBrand> brands = new ArrayList<>();
                // brand_2 itself must be non-null, since size() is called on it; an entry is
                // dropped when it is null, has no brand_format, has an empty picture, has weiba_id
                // 0, is titled "无品牌", or repeats the id of brand_1 or brand_3.
                if (brand_2.size() > 0) {
                    brands.addAll(brand_2);
                    for (ModelRecordBrand modelRecordBrand : brand_2) {
                        if (modelRecordBrand != null && modelRecordBrand.getBrand_format() != null) {
                            if (NullUtil.isStringEmpty(modelRecordBrand.getBrand_format().getPic_id_format())) {
                                brands.remove(modelRecordBrand);
                            }
                            if (modelRecordBrand.getBrand_format().getWeiba_id() == 0) {
                                brands.remove(modelRecordBrand);
                            }
                            if ("无品牌".equals(modelRecordBrand.getBrand_format().getTitle())) {
                                brands.remove(modelRecordBrand);
                            }
                            if (brand_1 != null && modelRecordBrand.getBrand_id() == brand_1.getBrand_id()) {
                                brands.remove(modelRecordBrand);
                            }
                            if (brand_3 != null && modelRecordBrand.getBrand_id() == brand_3.getBrand_id()) {
                                brands.remove(modelRecordBrand);
                            }
                        } else {
                            brands.remove(modelRecordBrand);
                        }
                    }
                }
                // brand_3 must pass the same filters before it is put in front, and brand_1 is
                // then put ahead of it, so the order becomes brand_1, brand_3, then surviving
                // brand_2 entries.
                if (brand_3 != null && brand_3.getBrand_format() != null && !NullUtil.isStringEmpty(brand_3.getBrand_format().getPic_id_format()) && brand_3.getBrand_format().getWeiba_id() != 0 && !"无品牌".equals(brand_3.getBrand_format().getTitle())) {
                    brands.add(0, brand_3);
                }
                if (brand_1 != null && brand_1.getBrand_format() != null && !NullUtil.isStringEmpty(brand_1.getBrand_format().getPic_id_format()) && brand_1.getBrand_format().getWeiba_id() != 0 && !"无品牌".equals(brand_1.getBrand_format().getTitle())) {
                    brands.add(0, brand_1);

                }
                List<ModelRecordBrand> brands1 = new ArrayList<>();
                // Only the first three are kept: e.g. brand_1, brand_3 and four valid brand_2
                // entries give brand_1, brand_3 and the first brand_2 entry.
                if (brands.size() > 3) {
                    brands1.add(brands.get(0));
                    brands1.add(brands.get(1));
                    brands1.add(brands.get(2));
                } else {
                    brands1.addAll(brands);
                }
                // The whole brand row is hidden when no brand survives.
                helper.setGone(R.id.ll_brand, brands1.size() > 0);
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                AdapterArchivesListBrand brandAdapter;
                // A recycled row keeps its nested adapter, so the horizontal layout manager, the
                // disabled animator and the adapter are set up only on the first bind; the later
                // cast expects that same adapter type.
                if (recyclerView.getAdapter() == null) {
                    brandAdapter = new AdapterArchivesListBrand(mContext, brands1, false);
                    brandAdapter.setHasStableIds(false);
                    recyclerView.setItemAnimator(null);
                    LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(brandAdapter);
                } else {
                    brandAdapter = (AdapterArchivesListBrand) recyclerView.getAdapter();
                }
                // setNewData runs on both paths, so a reused strip always shows this item's brands
                // rather than those of the row's earlier item.
                brandAdapter.setNewData(brands1);
                //进入此档案页面
                brandAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(mContext, ActivityArchivesHomePage.class);
                        intent.putExtra("archive_id", item.getArchive_info().getArchive_id());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }

    }
}
