/*
 * Binds room tags into grid cells by loading each tag's image through FrescoUtils with a
 * transparent placeholder, then sizing the image view to a third of the window width left after
 * 148 dp, at a 3.8 to 1 width-to-height ratio.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRoomTag;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterLiveTag extends CShawnAdapter<ModelRoomTag> {
    public AdapterLiveTag(Context context, List<ModelRoomTag> data) {
        super(context, data);
    }

    @Override
    protected void initView(CShawnViewHolder viewHolder, int position, ModelRoomTag item) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) viewHolder.getView(R.id.iv_live_tag), item.getImage_url(), R.drawable.transparent);
        // For example, a 1080 px window where 148 dp is 444 px gives width (1080-444)/3 = 212 and
        // height (int)(212/3.8) = 55.
        int width = (UnitSociax.getWindowWidth(mContext)-UnitSociax.dip2px(mContext,148.0F)) / 3;
        int height = (int) (width / 3.8);
        viewHolder.getView(R.id.iv_live_tag).setLayoutParams(new AbsListView.LayoutParams(width, height));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.griditem_live_tag;
    }


}
