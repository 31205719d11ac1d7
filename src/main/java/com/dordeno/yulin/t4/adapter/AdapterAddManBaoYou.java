/*
 * Binds CommonBean goods into item_man_baoyou_choose rows showing the image, minimum price text
 * and name. Taps on the delete button go to the quick adapter's child-click listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterAddManBaoYou extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {

    private int type;

    public AdapterAddManBaoYou(Context context, List<CommonBean> goodsList) {
        // Passes the no-goods image and "没有数据~" as the empty-view content; the other constructor
        // passes only the flag.
        super(context, R.layout.item_man_baoyou_choose, goodsList,
                R.drawable.img_no_goods, "没有数据~", "", false);
    }

    public AdapterAddManBaoYou(Context context, List<CommonBean> goodsList,boolean is) {
        super(context, R.layout.item_man_baoyou_choose, goodsList, is);
    }



    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_goods);
        helper.setText(R.id.tv_price, item.getGoods_price_min_format());
        helper.setText(R.id.tv_content, item.getGoods_name());
        FrescoUtils.getInstance().setImageUri(simpleDraweeView, item.getGoods_image(), R.drawable.default_yulin);
        // Registers tv_delete so a tap reaches the adapter's child-click listener with this row's
        // position.
        helper.addOnClickListener(R.id.tv_delete);
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

}
