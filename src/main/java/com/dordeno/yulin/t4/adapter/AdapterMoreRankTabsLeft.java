/*
 * Binds the left column of rank category tabs. It shortens long titles and styles the selected
 * entry with blue text, a white background and a visible indicator line. Selection is read from
 * each item's isSelect flag.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.AuctionRankListBean;

import java.util.List;

public class AdapterMoreRankTabsLeft extends BaseMyQuickAdapter<AuctionRankListBean, BaseViewHolder> {

    public AdapterMoreRankTabsLeft(Context context, List<AuctionRankListBean> data) {
        super(context, R.layout.item_more_rank_tabs_left, data, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionRankListBean item) {
        // Titles longer than 5 characters become the first 4 plus "...": "ABCDEF" shows as
        // "ABCD...". A title of exactly 5 characters is shown whole.
        if (item.getCat_title().length() > 5) {
            helper.setText(R.id.title, item.getCat_title().substring(0,4) + "...");
        } else {
            helper.setText(R.id.title, item.getCat_title());
        }
        // The three selected-state settings (text color, background and indicator) must stay in
        // step, or a tab looks half-selected.
        helper.setTextColor(R.id.title, item.isSelect() ? mContext.getResources().getColor(R.color.color_39A1FB) : mContext.getResources().getColor(R.color.text_666));
        helper.setBackgroundColor(R.id.rl,  mContext.getResources().getColor(item.isSelect() == true ? R.color.white : R.color.color_F468));
        helper.setVisible(R.id.iv_line,item.isSelect() == true ? true : false);
    }
}
