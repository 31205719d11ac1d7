/*
 * Fills each grid cell of the share-platform picker with the function name and icon drawable of
 * its ModelMyFunction, inflating the layout returned by getLayoutId through the CShawnAdapter
 * base.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelMyFunction;

import java.util.List;

/***
 * 分享平台的选择
 */
public class AdapterSharePlatform extends CShawnAdapter<ModelMyFunction> {

    public AdapterSharePlatform(Context context, List<ModelMyFunction> listData) {
        super(context, listData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_share_platform;
    }

    /**
     * Both views are fetched by id through the holder and cast to their widget types.
     */
    @Override
    protected void initView(CShawnViewHolder cShawnViewHolder, int i, ModelMyFunction modelMyFunction) {
        ((TextView)cShawnViewHolder.getView(R.id.tv_platform_name)).setText(modelMyFunction.getFunctionName());
        ((ImageView)cShawnViewHolder.getView(R.id.iv_platform_icon)).setImageResource(modelMyFunction.getDrawbleId());
    }
}
