package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelAdminWeiBa;

import java.util.List;

/**
 * Binds managed circles into item_quan_manage rows through the CShawnAdapter base, showing each
 * circle's name and an optional red badge. The constructor's type picks what drives the badge: 0
 * always hides it, 1 shows it when the audit digest count is positive, and 2 shows it when the
 * goods verify count is positive. Each setter records one row whose badge is forced hidden and
 * refreshes the list.
 */
public class AdapterQuanManage extends CShawnAdapter<ModelAdminWeiBa> {
    private int type;
    /**
     * -1 matches no row, so no badge is suppressed until setSelectGone is called; it only applies
     * when type is 1.
     */
    private int selectIndex = -1;
    /**
     * Works like selectIndex but only applies when type is 2.
     */
    private int selectIndex2 = -1;

    public AdapterQuanManage(Context context, List<ModelAdminWeiBa> list, int type) {
        super(context, list);
        this.type = type;
    }

    public void setSelectGone(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public void setSelect2Gone(int selectIndex2) {
        this.selectIndex2 = selectIndex2;
        notifyDataSetChanged();
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, ModelAdminWeiBa mData) {
        TextView tvQuanName = (TextView) holder.getView(R.id.tv_quan_name);
        tvQuanName.setText(mData.getWeiba_info().getWeiba_name());
        if (type == 0) {
            //我管理的
            holder.getView(R.id.tv_unpass_red).setVisibility(View.GONE);
        } else if (type == 1) {
            //大神推荐数
            holder.getView(R.id.tv_unpass_red).setVisibility(mData.getWeiba_info().getAudit_digest_count() > 0 && position != selectIndex ? View.VISIBLE : View.GONE);
        } else if (type == 2) {
            // 商品待审核数
            holder.getView(R.id.tv_unpass_red).setVisibility(mData.getWeiba_info().getGoods_verify_count() > 0 && position != selectIndex2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_quan_manage;
    }
}
