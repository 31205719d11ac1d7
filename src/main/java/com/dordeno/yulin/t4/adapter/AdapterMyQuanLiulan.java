/*
 * Binds each WeibaBean into an item_my_quan_liulan row. The row shows the avatar loaded through
 * FrescoUtils with a rounded-corner placeholder, the short circle name in tv_title, and the thread
 * count as a badge in tv_tip.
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

public class AdapterMyQuanLiulan extends BaseMyQuickAdapter<WeibaBean, BaseViewHolder> {

    public AdapterMyQuanLiulan(Context context, List<WeibaBean> data) {
        super(context, R.layout.item_my_quan_liulan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeibaBean item) {
        //头像
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) helper.getView(R.id.iv_img), item.getAvatar_middle(), R.drawable.default_yulin_filleted_corner);
        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getWeiba_name_short());

        // The badge is hidden at 0 and capped at "99+" from 99 upward, so 99 itself already shows
        // "99+". Otherwise it shows the plain number; for example, 42 becomes "42".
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
