/*
 * Shows one lot's bid history in a ListView, one row per bid with avatar, name, price, outcome
 * badge and time. Rows are recycled through a holder stored in the view's tag under tag_position.
 * addData appends a page of bids and refreshes, while clear empties the list without notifying.
 * getView casts each item to AuctionPriceBean, so the list's elements must be of that type despite
 * the generic T.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionPriceBean;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterAuctionGoodsPriceLog<T extends SociaxItem> extends BaseAdapter {

    private Context mContext;
    /**
     * Replaced by the constructor's list, so additions and clears act on the caller's ListData.
     */
    private ListData<T> mDatas = new ListData<>();

    public AdapterAuctionGoodsPriceLog(Context context, ListData<T> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    /**
     * The list is refreshed even when the new page is null or empty.
     */
    public void addData(ListData<T> list) {
        if (null != mDatas && !NullUtil.isListEmpty(list)) {
            mDatas.addAll(list);
        }
        AdapterAuctionGoodsPriceLog.this.notifyDataSetChanged();
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh or add data for the list to redraw.
     */
    public void clear() {
        if(null!=mDatas){
            mDatas.clear();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever rows are removed or inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = new MyHolder();
        // A new row view gets a filled holder stored in its tag; a recycled view's holder is read
        // back and the fresh one is dropped.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_auction_goods_price, null);
            initHolder(holder, convertView);
            convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
        }else{
            holder = (MyHolder) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
        }
        // Assumes user_info and its avatar are present, since both are read without checks.
        AuctionPriceBean priceBean = (AuctionPriceBean) getItem(position);
        UIImageLoader.getInstance(mContext).displayImageWithDefault(priceBean.getUser_info().getAvatar().getAvatar_middle(), holder.iv_auction_head, com.dordeno.tschat.R.drawable.default_user);
        holder.tv_auction_user_name.setText(priceBean.getUser_info().getUname());
        holder.tv_auction_price.setText(PriceUtils.parsePriceSign(priceBean.getPrice()));
        // Status 1 gives a "deal" badge and 2 a "leading" badge, both blue; 3 gives a grey "out"
        // badge. Any other status leaves the badge as it was.
        if (priceBean.getStatus() == 1) {
            holder.tv_auction_status.setText("成交");
            holder.tv_auction_status.setBackgroundResource(R.drawable.round_rect_blue_2);
        } else if (priceBean.getStatus() == 2) {
            holder.tv_auction_status.setText("领先");
            holder.tv_auction_status.setBackgroundResource(R.drawable.round_rect_blue_2);
        } else if (priceBean.getStatus() == 3) {
            holder.tv_auction_status.setText("出局");
            holder.tv_auction_status.setBackgroundResource(R.drawable.round_rect_light_gray_2);
        }
        // If friendlyTime throws, the time text is cleared.
        try {
            holder.tv_auction_time.setText(TimeHelper.friendlyTime(priceBean.getCtime()));
        } catch (TimeIsOutFriendly timeIsOutFriendly) {
            timeIsOutFriendly.printStackTrace();
            holder.tv_auction_time.setText("");
        }
        return convertView;
    }

    /**
     * A failed lookup is only logged, so the holder may keep null fields.
     */
    private void initHolder(MyHolder holder, View convertView) {
        try {
            holder.tv_auction_user_name = convertView.findViewById(R.id.tv_auction_user_name);
            holder.tv_auction_time = convertView.findViewById(R.id.tv_auction_time);
            holder.tv_auction_price = convertView.findViewById(R.id.tv_auction_price);
            holder.tv_auction_status = convertView.findViewById(R.id.tv_auction_status);
            holder.iv_auction_head = convertView.findViewById(R.id.iv_auction_head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyHolder {
        private TextView tv_auction_user_name;
        private TextView tv_auction_time;
        private TextView tv_auction_price;
        private TextView tv_auction_status;
        private ImageView iv_auction_head;
    }
}
