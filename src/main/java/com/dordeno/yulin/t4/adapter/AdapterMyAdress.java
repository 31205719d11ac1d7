/*
 * Lists the user's shipping addresses, each with a select icon and the full address text.
 * setSelectedId records the chosen add_id and rebinds all rows. convert then highlights only the
 * row whose add_id matches, with a blue check icon and bold blue text.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterMyAdress extends BaseMyQuickAdapter<Address, BaseViewHolder> {
    /**
     * Defaults to 0, so no row is highlighted unless an address has add_id 0.
     */
    private int selectedId;

    public AdapterMyAdress(Context context, List<Address> addressList) {
        super(context, R.layout.item_my_address_list, addressList, R.drawable.img_no_address, "暂无收货地址~", "", false);
    }

    public AdapterMyAdress(Context context, List<Address> addressList, boolean useEmptyView) {
        super(context, R.layout.item_my_address_list, addressList, useEmptyView);
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
        // Rebinds all rows, because both the previously selected row and the newly selected row
        // change.
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(BaseViewHolder helper, Address item) {
        ImageView ivSelect = (ImageView) helper.getView(R.id.iv_select);
        TextView tvInfo = (TextView) helper.getView(R.id.tv_address_info);
        // Joins the three area titles and the street address with no separators.
        tvInfo.setText(item.getArea_title_0() + item.getArea_title_1() + item.getArea_title_2() + item.getAddress());
        // Matches by add_id, not by list position, so the selection survives reordering of the
        // list.
        if (selectedId == item.getAdd_id()) {
            ivSelect.setImageResource(R.drawable.ic_selected_blue);
            tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvInfo.setTextColor(mContext.getResources().getColor(R.color.color_39A1FB));
        } else {
            ivSelect.setImageResource(R.drawable.ic_unselected_white);
            tvInfo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvInfo.setTextColor(mContext.getResources().getColor(R.color.text_999));
        }
    }

    /**
     * Only shows a toast; the address list is not reloaded here.
     */
    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
