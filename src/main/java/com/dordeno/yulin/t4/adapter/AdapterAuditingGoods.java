/*
 * Fills each row of a list of shop goods under review from a CommonBean: verify state, image,
 * title, lowest price and total stock.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;

import java.util.List;

public class AdapterAuditingGoods extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {

    public AdapterAuditingGoods(Context context, List<CommonBean> list) {
        super(context, R.layout.item_auditing_goods, list, R.drawable.img_no_goods, "暂无审核商品~", "", false);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {

        helper.setGone(com.dordeno.tschat.R.id.tv_message, item.getGoods_verify() == 0); //0拒绝  1通过  10待审核
        // The action label shows for any positive state: state 10 labels it to start a review and
        // state 1 to move the goods back to pending. State 0 hides it and shows the rejection
        // reason instead.
        helper.setGone(R.id.tv_auditing, item.getGoods_verify() > 0);
        if (item.getGoods_verify() == 10) {
            helper.setText(R.id.tv_auditing, "去审核");
        } else if (item.getGoods_verify() == 1) {
            helper.setText(R.id.tv_auditing, "移至待审核");
        }


        FrescoUtils.getInstance().setImageUri(helper.getView(R.id.iv_img), item.getGoods_image(), R.drawable.default_yulin);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getGoods_name());
        helper.setText(R.id.tv_price, "¥" + item.getGoods_price_min_format());
        helper.setText(R.id.tv_kucun, "总库存：" + item.getStorage());
        if (item.getGoods_verify() == 0) {
            helper.setText(com.dordeno.tschat.R.id.tv_message, "拒绝理由：" + item.getGoods_verifyremark());
        }
    }
}
