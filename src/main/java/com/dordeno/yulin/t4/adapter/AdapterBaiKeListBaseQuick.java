/*
 * BaseMyQuickAdapter that renders BaikeEntryBean rows in item_baike_search with title, short info
 * and an optional cover. The two constructors differ in what they pass to the superclass: the
 * first adds a drawable, the text "没有数据~", an empty string and false, while the second passes only
 * the load-more switch given by the caller.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterBaiKeListBaseQuick extends BaseMyQuickAdapter<BaikeEntryBean, BaseViewHolder> {

    public AdapterBaiKeListBaseQuick(Context context, List<BaikeEntryBean> datas) {
        super(context, R.layout.item_baike_search, datas, R.drawable.img_no_baike, "没有数据~", "", false);}

    public AdapterBaiKeListBaseQuick(Context context, List<BaikeEntryBean> datas, boolean canLoadMore) {
        super(context, R.layout.item_baike_search, datas, canLoadMore);
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    @Override
    protected void convert(BaseViewHolder holder, BaikeEntryBean bean) {

        SimpleDraweeView ivHead = holder.getView(R.id.iv_head);

        // tv_title is resolved from the com.dordeno.tschat R class, while tv_des and iv_head come
        // from the app's own R.
        holder.setText(com.dordeno.tschat.R.id.tv_title, bean.getEntry_title());
        holder.setText(R.id.tv_des, bean.getEntry_info());

        // The cover loads only when a URL is present. Otherwise the view is GONE, and it is set
        // VISIBLE again when a recycled row gets an entry with a cover, so both branches are
        // needed.
        if (!NullUtil.isStringEmpty(bean.getEntry_cover_url())) {
            FrescoUtils.getInstance().setImageUri(ivHead, bean.getEntry_cover_url(), 0);
            ivHead.setVisibility(View.VISIBLE);
        } else {
            ivHead.setVisibility(View.GONE);
        }

    }
}
