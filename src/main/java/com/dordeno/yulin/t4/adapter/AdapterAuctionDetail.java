/*
 * Adapter for the classic ListView API that shows AuctionPriceBean bids from item_auction_detail
 * as a status label, circular avatar, name, time and price. The first time a row is built, getView
 * inflates it and caches its views in a Holder stored as the view's tag. Afterwards it reuses that
 * Holder whenever the framework passes back a recycled convertView. The constructor keeps the
 * caller's list reference, so getCount reports that list's current size.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionPriceBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterAuctionDetail extends BaseAdapter {

    /**
     * The empty list is replaced by the constructor's argument.
     */
    private List<AuctionPriceBean> mAuctionLog = new ArrayList<AuctionPriceBean>();
    private Context context;

    public AdapterAuctionDetail(Context context, List<AuctionPriceBean> mAuctionLog) {
        this.mAuctionLog = mAuctionLog;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mAuctionLog.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflated with a null parent; the Holder is built once and attached as the tag so
            // later recycles skip findViewById.
            convertView = View.inflate(context, R.layout.item_auction_detail, null);
            holder = new Holder();
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.iv_photo = (ImageView)convertView.findViewById(R.id.iv_photo);
            // The name and time IDs come from the tschat and butterknife R classes, so the layout
            // must define views with those IDs.
            holder.name = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.name);
            holder.time = (TextView) convertView.findViewById(butterknife.R.id.time);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AuctionPriceBean auctionPriceBean = mAuctionLog.get(position);
        // Status 1 and 2 share the blue background, while 3 uses light gray.
        if (auctionPriceBean.getStatus()==1) {
            holder.state.setText("成交");
            holder.state.setBackgroundResource(R.drawable.round_rect_blue_2);
        }else if (auctionPriceBean.getStatus()==2){
            holder.state.setText("领先");
            holder.state.setBackgroundResource(R.drawable.round_rect_blue_2);
        }else if (auctionPriceBean.getStatus()==3){
            holder.state.setText("出局");
            holder.state.setBackgroundResource(R.drawable.round_rect_light_gray_2);
        }

        // user_info and avatar must be non-null. DiskCacheStrategy.ALL lets Glide keep the image
        // on disk, and GlideCircleTransform crops the avatar to a circle.
        Glide.with(context).load(auctionPriceBean.getUser_info().getAvatar().getAvatar_middle())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new GlideCircleTransform(context))
                .into(holder.iv_photo);
        holder.name.setText(auctionPriceBean.getUser_info().getUname());
        // When friendlyTime throws TimeIsOutFriendly, the time text is cleared.
        try {
            holder.time.setText(TimeHelper.friendlyTime(auctionPriceBean.getCtime()));
        } catch (TimeIsOutFriendly e) {
            e.printStackTrace();
            holder.time.setText("");
        }
        // The price is shown with a full-width ￥ prefix.
        holder.price.setText("￥" + auctionPriceBean.getPrice());
        return convertView;
    }

    /**
     * View cache for one row, kept as the convertView's tag.
     */
    private static class Holder {
        public TextView state;
       public ImageView iv_photo;
        public TextView name;
        public TextView time;
        public TextView price;
    }
}
