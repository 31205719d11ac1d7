/*
 * Binds each share-menu entry to a row of an icon and a caption, taking the icon as a drawable
 * resource id and the caption from the item's description. Taps that reach onClickEmpty only raise
 * a toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelShareFunMore;

import java.util.List;

public class AdapteWeiBoImgShareMenu extends BaseMyQuickAdapter<ModelShareFunMore, BaseViewHolder> {

    public AdapteWeiBoImgShareMenu(Context context, List<ModelShareFunMore> data) {
        super(context, R.layout.item_weiboshareimg_menu, data, 1, R.drawable.img_no_zonghe, "暂时没有找到您搜索的圈子~", "", false);
    }

    public AdapteWeiBoImgShareMenu(Context context, List<ModelShareFunMore> data, boolean isShowLoadMore) {
        super(context, R.layout.item_weiboshareimg_menu, data, isShowLoadMore);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModelShareFunMore item) {
        ImageView iv = helper.getView(R.id.iv);
        TextView tv = helper.getView(R.id.tv);
        // The model holds the icon as a resource id, so it is set directly with no image loading.
        iv.setImageResource(item.getImageDrawbleId());
        tv.setText(item.getDesc());
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
