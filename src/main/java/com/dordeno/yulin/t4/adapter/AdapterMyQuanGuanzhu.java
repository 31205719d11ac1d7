/*
 * A quick adapter for a list of WeibaBean items. Each row shows an avatar with a rounded-corner
 * placeholder, a short name, and a thread-count badge.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterMyQuanGuanzhu extends BaseMyQuickAdapter<WeibaBean, BaseViewHolder> {


    public AdapterMyQuanGuanzhu(Context context, List<WeibaBean> data) {
        super(context, R.layout.item_my_quan_guanzhu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeibaBean item) {
        SimpleDraweeView iv_img = helper.getView(R.id.iv_img);
        FrescoUtils.getInstance().setImageUri(iv_img, item.getAvatar_middle(), R.drawable.default_yulin_filleted_corner);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getWeiba_name_short());
        // BaseViewHolder.setGone(id, false) hides the badge, so a count of 0 shows nothing. Counts
        // of 99 or more show "99+", for example 120 shows "99+" while 42 shows "42".
        if (item.getThread_count() == 0) {
            helper.setGone(R.id.tv_tip, false);
        } else if (item.getThread_count() >= 99) {
            helper.setText(R.id.tv_tip, "99+");
            helper.setGone(R.id.tv_tip, true);
        } else {
            helper.setText(R.id.tv_tip, item.getThread_count() + "");
            helper.setGone(R.id.tv_tip, true);
        }
    }
}
