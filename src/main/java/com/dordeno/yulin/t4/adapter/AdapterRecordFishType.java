/*
 * Shows fish types as rows with a name and an image. The selected row's image gets a 2-pixel blue
 * border and all others a zero-width transparent one.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterRecordFishType extends CShawnAdapter<FishTypeBean> {

    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public AdapterRecordFishType(Context context) {
        super(context);
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        // Redraws every row so the old selection loses its border.
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int i, FishTypeBean bean) {

        ((TextView) holder.getView(R.id.tv_fish_name)).setText(bean.getTitle());
        // A placeholder of 0 is passed, so no placeholder resource is requested.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_fish_type),bean.getPic_id_format(), 0);

        // The image's current rounding params are edited and then written back with
        // setRoundingParams; the border change is applied only by that write.
        RoundingParams roundingParams = ((SimpleDraweeView) holder.getView(R.id.iv_fish_type)).getHierarchy().getRoundingParams();
        // Both branches set width and colour so a recycled image never keeps the previous row's
        // border.
        if (i == selectItem) {

            roundingParams.setBorderColor(mContext.getResources().getColor(R.color.bg_text_blue));
            roundingParams.setBorderWidth(2);
        } else {

            roundingParams.setBorderColor(mContext.getResources().getColor(R.color.transparent));
            roundingParams.setBorderWidth(0);
        }
        ((SimpleDraweeView) holder.getView(R.id.iv_fish_type)).getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fish_type;
    }
}
