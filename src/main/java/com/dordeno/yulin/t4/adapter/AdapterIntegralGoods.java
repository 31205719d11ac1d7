/*
 * Shows each goods attachment image at the full screen width, with its height scaled from the
 * image's original size. Every bind builds fresh layout params and sets them on the image view
 * before Glide loads into it. The two-argument constructor leaves the empty-state text blank.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.IntegralShoppingGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

public class AdapterIntegralGoods extends BaseMyQuickAdapter<IntegralShoppingGoods.AttachInfo, BaseViewHolder> {
    public AdapterIntegralGoods(Context context, List<IntegralShoppingGoods.AttachInfo> data) {
        super(context, R.layout.item_integral_goods, data, R.drawable.img_no_weibo, "", "", false);
    }

    public AdapterIntegralGoods(Context context, List<IntegralShoppingGoods.AttachInfo> data, boolean show_empty_view) {
        super(context, R.layout.item_integral_goods, data, show_empty_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralShoppingGoods.AttachInfo item) {
        //宽高计算规则
        int height = item.getAttach_origin_width() > 0 ? (int) ((item.getAttach_origin_height() / item.getAttach_origin_width()) * TDevice.getScreenWidth(Thinksns.getApplication())) : (int) TDevice.getScreenWidth(Thinksns.getApplication());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) TDevice.getScreenWidth(Thinksns.getApplication()), height);
        // Margins are set to zero so the image spans the full row.
        linearParams.setMargins(0, 0, 0, 0);
        helper.getView(R.id.img).setLayoutParams(linearParams);
        // The same params object is handed to the loader, so the load uses the size just computed.
        GlideUtils.getInstance().glideLoadSetImageWidthHeight(mContext, item.getAttach_origin(), (ImageView) helper.getView(R.id.img), R.drawable.default_yulin, linearParams);
    }
}
