/*
 * Lists avatar frames with a name, an image and a VIP badge, and highlights the frame at
 * selectItem. setSelectItem changes the highlight and rebinds every cell.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.HeadWear;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @功能描述: 头像框
 */
public class AdapterHeadWear extends CShawnAdapter<HeadWear> {
    public AdapterHeadWear(Context context, List<HeadWear> listDatas) {
        super(context, listDatas);
    }

    /**
     * -1 highlights nothing; any index outside the list also highlights nothing.
     */
    private int selectItem = -1;

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, HeadWear item) {
        ((TextView) holder.getView(R.id.tv_headwear_name)).setText(item.getName());
        // transparent is passed as the placeholder, so a frame with no image shows nothing.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_headwear_img), item.getImg(), R.drawable.transparent);
        ImageView iv_vip_img = (ImageView) holder.getView(R.id.iv_vip_img);
        if (item.getIs_vip() == 1) {
            iv_vip_img.setVisibility(View.VISIBLE);
            // A level limit of 0 is shown as level 1. Example: vip_type 2 with limit 0 builds
            // "super_vip_small1".
            int vip_level = item.getVip_level_limit();
            if (item.getVip_level_limit() == 0) {
                vip_level = 1;
            }
            // The badge drawable is looked up by a name built from the type and the level. For
            // vip_type other than 1 or 2, no image is set here.
            if (item.getVip_type() == 1) {
                iv_vip_img.setImageResource(UnitSociax.getResId(mContext, "vip_small" + vip_level, "drawable"));
            } else if (item.getVip_type() == 2) {
                iv_vip_img.setImageResource(UnitSociax.getResId(mContext, "super_vip_small" + vip_level, "drawable"));
            }
        } else {
            iv_vip_img.setVisibility(View.GONE);
        }
        // The else branch resets the background, because a recycled cell may have been the
        // selected one.
        if (position == selectItem) {
            holder.getConvertView().setBackgroundResource(R.drawable.bg_topic);
        } else {
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_headwear;
    }
}
