/*
 * Grid adapter for HeadWear card backgrounds. Each cell shows the item's name and image, gets a
 * thicker border when its position is the selected one, and shows a membership badge for VIP
 * items. The selected index is kept in selectItem and changed only through setSelectItem, which
 * redraws the grid.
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
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterCardBg extends CShawnAdapter<HeadWear> {

    /**
     * -1 matches no position, so no cell is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public AdapterCardBg(Context context, List<HeadWear> mList) {
        super(context, mList);
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final HeadWear entity) {
        ((TextView) holder.getView(R.id.tv_name)).setText(entity.getName());
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_card_img), entity.getImg(), R.drawable.transparent);
        GenericDraweeHierarchy hierarchy_header = ((SimpleDraweeView) holder.getView(R.id.iv_card_img)).getHierarchy();
        // The current rounding settings are changed and then set back on the hierarchy, which
        // applies the new border. The selected cell gets a 2dp border in one colour, and every
        // other cell a 1dp border in another.
        RoundingParams rp = hierarchy_header.getRoundingParams();
        if (position == selectItem) {
            rp.setBorderColor(mContext.getResources().getColor(R.color.all_btn_collect));
            rp.setBorderWidth(UnitSociax.dip2px(mContext, 2));
        } else {
            rp.setBorderColor(mContext.getResources().getColor(R.color.bg_blue));
            rp.setBorderWidth(UnitSociax.dip2px(mContext, 1));
        }
        hierarchy_header.setRoundingParams(rp);


        //vip图片
        ImageView iv_vip_img = (ImageView) holder.getView(R.id.iv_vip_img);
        if (entity.getIs_vip() == 1) {
            iv_vip_img.setVisibility(View.VISIBLE);
            // A limit of 0 is treated as level 1, so the drawable name always ends in a level.
            // Type 1 with limit 3 looks up "vip_small3", and type 2 with limit 0 looks up
            // "super_vip_small1".
            int vip_level_limit = entity.getVip_level_limit() == 0 ? 1 : entity.getVip_level_limit();

            if (entity.getVip_type() == 1) {
//                普通会员
                iv_vip_img.setImageResource(UnitSociax.getResId(mContext, "vip_small" + vip_level_limit, "drawable"));
            } else if (entity.getVip_type() == 2) {
//                 超级会员
                iv_vip_img.setImageResource(UnitSociax.getResId(mContext, "super_vip_small" + vip_level_limit, "drawable"));
            }

        } else {
            // GONE also clears a badge left on a recycled cell by an earlier VIP item.
            iv_vip_img.setVisibility(View.GONE);
        }

    }

    /**
     * Layout whose views initView looks up by id for each cell.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_card_bg;
    }
}
