/*
 * Lists user names in a two-column grid whose rows alternate between two blue shades, with the
 * current user's name in yellow. getView reuses views through a holder kept under a tag key. It
 * then picks each cell's background from its row number and its place in the last row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterLiveLotteryDrawDetailsDialog extends BaseAdapter {
    private Context mContext;
    private List<UserInfoBean> datas = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so changes made to that list appear after the adapter
     * is notified.
     */
    public AdapterLiveLotteryDrawDetailsDialog(Context mContext, List<UserInfoBean> datas){
        this.mContext = mContext;
        this.datas = datas;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        View view;
        final HolderRank holderRank;
        if (convertView == null) {
            holderRank = new HolderRank();
            view = View.inflate(mContext, R.layout.item_live_lottery_draw_detail, null);
            initHolder(holderRank,view);
            // The holder is stored under the tag_position key, and the recycled branch reads it
            // back with the same key.
            view.setTag(com.dordeno.tschat.R.id.tag_position,holderRank);
        } else {
            view = convertView;
            holderRank = (HolderRank) view.getTag(com.dordeno.tschat.R.id.tag_position);
        }
        UserInfoBean model = this.datas.get(position);
        holderRank.tv_title.setText(model.getUname());
        // Colors the entry whose uid matches the logged-in user. When no user is available, the
        // null check leaves every name grey.
        if (Thinksns.getMy()!=null&&model.getUid() == Thinksns.getMy().getUid()){
            holderRank.tv_title.setTextColor(mContext.getResources().getColorStateList(R.color.color_yellow3));
        }else {
            holderRank.tv_title.setTextColor(mContext.getResources().getColorStateList(com.dordeno.tschat.R.color.text_666));
        }
        // Items sit two per row, so this gives the 1-based row number. Positions 2 and 3 give
        // ceil(1.5) and ceil(2.0), both 2, so row 2. Even rows use the eef8ff shade and odd rows
        // the e3f4ff shade.
        double a = Math.ceil((double) (position + 1) / 2);//进位到最近的整数
        if (a % 2 == 0) {
            // In the last row, the right cell rounds its bottom-right corner and the left cell its
            // bottom-left corner. For example, with 6 items these are positions 5 and 4; with 5
            // items only position 4. All other items use a flat color.
            if (position == (datas.size() - 1) && position % 2 == 1)
                view.setBackgroundResource(R.drawable.round_blue_eef8ff_right_bottom_6);
            else if (position >= (datas.size() - 2) && position % 2 == 0)
                view.setBackgroundResource(R.drawable.round_blue_eef8ff_left_bottom_6);
            else
                view.setBackgroundResource(R.color.blue_eee8ff);
        } else {
            // Odd rows follow the same last-row corner rule, using the e3f4ff shade.
            if (position == (datas.size() - 1) && position % 2 == 1)
                view.setBackgroundResource(R.drawable.round_blue_e3f4ff_right_bottom_6);
            else if (position >= (datas.size() - 2) && position % 2 == 0)
                view.setBackgroundResource(R.drawable.round_blue_e3f4ff_left_bottom_6);
            else
                view.setBackgroundResource(R.color.blue_e3f4ff);
        }

        return view;
    }

    /**
     * If the lookup fails, the stack trace is printed and tv_title stays null.
     */
    private void initHolder(HolderRank holderRank, View view) {
        try {
            holderRank.tv_title = (TextView) view.findViewById(com.dordeno.tschat.R.id.tv_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class HolderRank {
        TextView tv_title;
    }
}
