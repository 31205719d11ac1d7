/*
 * Fills each row of a list of auction goods under review from an AuctionGoodsBean, showing the
 * verify state, cover image, title and the start, reserve and bond prices. The quick-adapter base
 * calls convert once for each bound row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;

import java.util.List;

public class AdapterAuditingAuction extends BaseMyQuickAdapter<AuctionGoodsBean, BaseViewHolder> {

    public AdapterAuditingAuction(Context context, List<AuctionGoodsBean> list) {
        super(context, R.layout.item_auditing_auction, list, R.drawable.img_no_goods, "暂无审核商品~", "", false);

    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionGoodsBean item) {

        // setGone shows the view when the condition is true and hides it otherwise, so the
        // rejection message appears only for state 0 and the review block only for state 10.
        helper.setGone(com.dordeno.tschat.R.id.tv_message, item.getGoods_verify() == 0);
        helper.setGone(R.id.ll_auditing, item.getGoods_verify() == 10); //0拒绝  1通过  10待审核
        if (item.getGoods_verify() == 10) {
            helper.setText(R.id.tv_auditing, "去审核");
        }
        // Without image info the row shows the default picture instead of loading a URL.
        if ((item.getGoods_image_info() != null)) {
            FrescoUtils.getInstance().setImageUri(helper.getView(R.id.iv_img), item.getGoods_image_info().getAttach_middle(), R.drawable.default_yulin);
        } else {
            helper.setImageResource(R.id.iv_img, R.drawable.default_yulin);
        }
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getGoods_name());
        helper.setText(R.id.tv_start_price, "¥" + item.getStart_price_format());
        helper.setText(R.id.tv_save_price, "¥" + item.getReserve_price_format());
        helper.setText(R.id.tv_baozheng_price, "¥" + item.getBond_format());

        if (item.getGoods_verify() == 0) {
            helper.setText(com.dordeno.tschat.R.id.tv_message, "拒绝理由：" + item.getGoods_verifyremark());
        }
    }
}
