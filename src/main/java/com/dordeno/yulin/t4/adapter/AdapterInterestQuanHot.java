/*
 * Renders a ranked list of hot posts in an interest circle. Each row shows a title or rich-content
 * fallback, the author's avatar and name, comment and like counts, a cover image picked by post
 * type, and a rank badge. Video posts use the video's frame image and show a play icon. Rich-text
 * posts try the attachments, then the img list, then the video. Image posts use the first
 * attachment. Other types get an empty URL. The rank comes from the row's list position, not from
 * the item.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 兴趣圈热门的 适配器
 */
public class AdapterInterestQuanHot extends BaseMyQuickAdapter<WeiboBean,BaseViewHolder>{

    public AdapterInterestQuanHot(Context context, List data) {
        super(context, R.layout.list_item_hot_top,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeiboBean item) {
        // A non-empty title is shown as plain text. Otherwise UnitSociax.showContentLink renders
        // the rich span and short content into the same view.
        if(!NullUtil.isStringEmpty(item.getTitle())){
            helper.setText(R.id.tv_hot_title, item.getTitle());
        }else{
            UnitSociax.showContentLink(mContext, item.getContent_rich_span(), null, item.getShort_content(), (TextView) helper.getView(R.id.tv_hot_title));
        }
        // getUser_info and its avatar are dereferenced directly, so every item must carry both.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_hot_head),item.getUser_info().getAvatar().getAvatar_middle(), R.drawable.default_yulin_h);

        helper.setText(R.id.tv_hot_username, item.getUser_info().getUname());
        helper.setText(R.id.tv_hot_pinglun, item.getComment_count() + "人评论");
        helper.setText(R.id.tv_hot_ding, item.getDigg_count() + "人点赞");
        if ("postvideo".equals(item.getType())) {
            // Video posts read getVideo_info without a check, so it must be present for the
            // "postvideo" type.
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img), item.getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
            helper.setGone(R.id.iv_bofang, true);
        } else if ("postrichtext".equals(item.getType())) {
            // The play icon is hidden first and re-shown only if the cover falls through to the
            // video's frame image.
            helper.setGone(R.id.iv_bofang, false);
            if (!NullUtil.isListEmpty(item.getAttach_info())) {
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),item.getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
            } else {
                // This line is reached only when there are no attachments. getImg is then read
                // directly, so it must not be null.
                if (item.getImg().size() > 0) {
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),item.getImg().get(0).getAttach_middle(), R.drawable.default_yulin_h);
                } else if (item.getVideo_info() != null) {
                    helper.setGone(R.id.iv_bofang, true);
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),item.getVideo_info().getFlashimg(), R.drawable.default_yulin_h);
                } else {
                    // With no attachment, image or video, the view gets an empty URL with the same
                    // placeholder resource.
                    FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),"", R.drawable.default_yulin_h);
                }
            }
        } else if ("postimage".equals(item.getType())) {
            if (!NullUtil.isListEmpty(item.getAttach_info())) {
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),item.getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_h);
            } else {
                FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),"", R.drawable.default_yulin_h);
            }
            helper.setGone(R.id.iv_bofang, false);
        } else {
            FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img),"", R.drawable.default_yulin_h);
            helper.setGone(R.id.iv_bofang, false);
        }
        //排名显示
        int position = helper.getLayoutPosition();

        switch (position){
            // Positions 0, 1 and 2 get the first, second and third rank drawables, and the numeric
            // text is removed.
            case 0:
                helper.setImageDrawable(R.id.iv_hot_paiming,mContext.getResources().getDrawable(R.drawable.icon_paihang_one));
                helper.setGone(R.id.iv_hot_paiming, true);
                helper.setGone(R.id.tv_hot_paming, false);
                break;
            case 1:
                helper.setImageDrawable(R.id.iv_hot_paiming,mContext.getResources().getDrawable(R.drawable.icon_paihang_two));
                helper.setGone(R.id.iv_hot_paiming, true);
                helper.setGone(R.id.tv_hot_paming, false);
                break;
            case 2:
                helper.setImageDrawable(R.id.iv_hot_paiming,mContext.getResources().getDrawable(R.drawable.icon_paihang_three));
                helper.setGone(R.id.iv_hot_paiming, true);
                helper.setGone(R.id.tv_hot_paming, false);
                break;
            // Later rows hide the image badge and show a 1-based number. For example, position 3
            // shows "4".
            default:
                helper.setGone(R.id.iv_hot_paiming, false);
                helper.setGone(R.id.tv_hot_paming, true);
                helper.setText(R.id.tv_hot_paming, (helper.getLayoutPosition()+1)+"");
                break;
        }
    }
}
