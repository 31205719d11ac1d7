/*
 * Binds a CommonBean to a grid cell that shows the goods image and name and, when VIP data is
 * present, a VIP price and a saving amount. The CShawnAdapter superclass is handed the context and
 * list; this subclass supplies only the per-item binding and the layout id.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterVipGoods extends CShawnAdapter<CommonBean> {
    public AdapterVipGoods(Context context, List<CommonBean> datas) {
        super(context, datas);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, CommonBean model) {
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_vip_goods_img), model.getGoods_image()+"", R.drawable.default_yulin);
        ((TextView)holder.getView(R.id.tv_vip_goods_title)).setText(model.getGoods_name());
        // The VIP price and saving views are shown or hidden together. The price comes from the
        // minimum-price entry, and the saving text puts a fixed prefix character before the
        // formatted reduction amount.
        if(model.getGoods_vip_data()!=null){
            holder.getView(R.id.tv_vip_goods_price).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_vip_save_price).setVisibility(View.VISIBLE);
            String vip_price = model.getGoods_vip_data().getPrice_min().getGoods_vip_price();
            ((TextView)holder.getView(R.id.tv_vip_goods_price)).setText(PriceUtils.parsePriceSign(vip_price));
            ((TextView)holder.getView(R.id.tv_vip_save_price)).setText("省"+PriceUtils.parsePriceSign(model.getGoods_vip_data().getReduce_vip_price_format()));
        }else{
            holder.getView(R.id.tv_vip_goods_price).setVisibility(View.GONE);
            holder.getView(R.id.tv_vip_save_price).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.grid_item_vip_goods;
    }
}
