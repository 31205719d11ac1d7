/*
 * Binds each WeibaBean into an item_my_quan_jingxuan row for a quick adapter. The row header shows
 * the circle's avatar, name and follower and thread counts, and tv_guanzhu is hidden when
 * is_customize is 1. The first two entries of post_list then fill the ll_tiezi1 and ll_tiezi2
 * slots: each slot picks a cover image by post type, shows or hides its play overlay (iv_bofang1
 * or iv_bofang2), and writes a title. Slots without a matching post are made invisible.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterMyQuanJingXuan extends BaseMyQuickAdapter<WeibaBean, BaseViewHolder> {

    public AdapterMyQuanJingXuan(Context context, List<WeibaBean> data) {
        // The row layout is fixed to item_my_quan_jingxuan, and the context and list go unchanged
        // to BaseMyQuickAdapter.
        super(context, R.layout.item_my_quan_jingxuan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeibaBean item) {
        // These three child views report clicks through the quick adapter's child-click callback
        // rather than the whole-row click, so a handler can tell them apart by view id.
        helper.addOnClickListener(R.id.tv_guanzhu);
        helper.addOnClickListener(R.id.ll_tiezi1);
        helper.addOnClickListener(R.id.ll_tiezi2);
        // setGone shows the view when its flag is true and sets GONE when it is false, so
        // tv_guanzhu is gone only for is_customize == 1 and is visible for any other value, such
        // as 0 or 2.
        helper.setGone(R.id.tv_guanzhu, item.getIs_customize() == 1 ? false : true);

        // Both counts pass through UnitSociax.getWString before the label prefix is added.
        helper.setText(R.id.tv_guanzhu_num, "关注" + UnitSociax.getWString(item.getFollower_count()));
        helper.setText(R.id.tv_tiezi_num, "帖子" + UnitSociax.getWString(item.getThread_count()));
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img), item.getAvatar_middle(), R.drawable.default_yulin_filleted_corner);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getWeiba_name());
        // setVisible toggles between VISIBLE and INVISIBLE, so an empty slot still keeps its space
        // in the row.
        if (item.getPost_list().size() > 0) {
            helper.setVisible(R.id.ll_tiezi1, true);
            TextView textView1=helper.getView(R.id.tv_title1);
            // A video post takes its cover from video_info's flashimg and always shows the play
            // overlay. Rows are recycled, so every branch below sets iv_bofang1 explicitly;
            // otherwise a previous row's overlay could remain.
            if ("postvideo".equals(item.getPost_list().get(0).getType())) {
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), item.getPost_list().get(0).getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                helper.setGone(R.id.iv_bofang1, true);

            } else if ("postrichtext".equals(item.getPost_list().get(0).getType())) {
                // For rich text the overlay starts hidden. The image is chosen in this order: the
                // first attach_info entry, then the first img entry, then the video_info cover,
                // which is the only case that shows the overlay again. Otherwise an empty string
                // goes to setImageUri with the default_yulin_h placeholder.
                helper.setGone(R.id.iv_bofang1, false);
                if (!NullUtil.isListEmpty(item.getPost_list().get(0).getAttach_info())) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), item.getPost_list().get(0).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);

                } else if (item.getPost_list().get(0).getImg().size() > 0) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), item.getPost_list().get(0).getImg().get(0).getAttach_middle(), R.drawable.default_yulin_h);
                } else if (item.getPost_list().get(0).getVideo_info() != null) {
                    helper.setGone(R.id.iv_bofang1, true);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), item.getPost_list().get(0).getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                } else {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), "", R.drawable.default_yulin_h);
                }
            } else if ("postimage".equals(item.getPost_list().get(0).getType())) {
                // Image posts look only at attach_info, not at img or video_info.
                if (!NullUtil.isListEmpty(item.getPost_list().get(0).getAttach_info())) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), item.getPost_list().get(0).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);

                } else {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), "", R.drawable.default_yulin_h);
                }
                helper.setGone(R.id.iv_bofang1, false);
            } else {
                // Any other or unknown type gets the placeholder image with no overlay.
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img1), "", R.drawable.default_yulin_h);
                helper.setGone(R.id.iv_bofang1, false);
            }
            // A non-empty title is written as plain text. Otherwise showContentLink renders the
            // post's rich span or short content into textView1, which was fetched before the type
            // branches.
            if (!NullUtil.isStringEmpty(item.getPost_list().get(0).getTitle())) {
                helper.setText(R.id.tv_title1, item.getPost_list().get(0).getTitle());
            } else {
                UnitSociax.showContentLink(mContext, item.getPost_list().get(0).getContent_rich_span(), null, item.getPost_list().get(0).getShort_content(),textView1);
            }

        } else {
            helper.setVisible(R.id.ll_tiezi1, false);

        }
        // The second slot repeats the first slot's logic at index 1, so a change to one slot's
        // type handling usually has to be made in the other as well.
        if (item.getPost_list().size() > 1) {
            helper.setVisible(R.id.ll_tiezi2, true);
            TextView textView2=helper.getView(R.id.tv_title2);
            if ("postvideo".equals(item.getPost_list().get(1).getType())) {

                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), item.getPost_list().get(1).getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                helper.setGone(R.id.iv_bofang2, true);

            } else if ("postrichtext".equals(item.getPost_list().get(1).getType())) {
                helper.setGone(R.id.iv_bofang2, false);
                if (!NullUtil.isListEmpty(item.getPost_list().get(1).getAttach_info())) {

                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), item.getPost_list().get(1).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
                } else if (item.getPost_list().get(1).getImg().size() > 0) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), item.getPost_list().get(1).getImg().get(0).getAttach_middle(), R.drawable.default_yulin_h);
                } else if (item.getPost_list().get(1).getVideo_info() != null) {
                    helper.setGone(R.id.iv_bofang2, true);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), item.getPost_list().get(1).getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                } else {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), "", R.drawable.default_yulin_h);
                }
            } else if ("postimage".equals(item.getPost_list().get(1).getType())) {
                if (!NullUtil.isListEmpty(item.getPost_list().get(1).getAttach_info())) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), item.getPost_list().get(1).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
                } else {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), "", R.drawable.default_yulin_h);
                }
                helper.setGone(R.id.iv_bofang2, false);

            } else {
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img2), "", R.drawable.default_yulin_h);
                helper.setGone(R.id.iv_bofang2, false);
            }
            if (!NullUtil.isStringEmpty(item.getPost_list().get(1).getTitle())) {
                helper.setText(R.id.tv_title2, item.getPost_list().get(1).getTitle());
            } else {
                UnitSociax.showContentLink(mContext, item.getPost_list().get(1).getContent_rich_span(), null, item.getPost_list().get(1).getShort_content(),textView2);

            }


        } else {
            // A circle with fewer than two posts gets an invisible second slot. For example,
            // post_list.size() == 1 fills only ll_tiezi1.
            helper.setVisible(R.id.ll_tiezi2, false);

        }


    }
}
