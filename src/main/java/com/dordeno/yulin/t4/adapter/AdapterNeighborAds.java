/*
 * Fills a grid of ad images. In 3- or 4-column mode each image is sized as a square whose side is
 * that share of the window width, and Glide then loads it with a placeholder.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterNeighborAds extends CShawnAdapter<ModelAds> {
    /**
     * Only 3 and 4 trigger resizing; any other value leaves the image at the size from its layout
     * file.
     */
    private int columns = 3;//默认三列布局

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public AdapterNeighborAds(Context context, List<ModelAds> list) {
        super(context, list);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelAds item) {
        if (columns == 3) {
            // For example, a 1080px-wide window in 3 columns gives 360x360px, and in 4 columns
            // 270x270px; the division is integer and drops any remainder.
            int screenWidth = UnitSociax.getWindowWidth(mContext) / 3;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            holder.getView(R.id.iv_ads).setLayoutParams(layoutParams);
        }
        if (columns == 4) {
            int screenWidth = UnitSociax.getWindowWidth(mContext) / 4;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            holder.getView(R.id.iv_ads).setLayoutParams(layoutParams);
        }
        // DiskCacheStrategy.RESOURCE caches the decoded resource on disk rather than the original
        // download.
        Glide.with(mContext).load(item.getImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.default_yulin).into((ImageView) holder.getView(R.id.iv_ads));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_ads_6_8;
    }
}
