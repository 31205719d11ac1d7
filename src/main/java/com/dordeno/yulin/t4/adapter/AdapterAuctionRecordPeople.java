/*
 * Binds a RecyclerView of auction bid records: avatar, masked name, bid time, formatted price and
 * a status badge. RecyclerViewBaseAdapter keeps the data in mData and calls onBindDataViewHolder
 * for data rows. This class casts each entry to AuctionLogBean and supplies its own empty-state
 * picture and text.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterAuctionRecordPeople extends RecyclerViewBaseAdapter {


    Context mcontext;
    ActivityPostDetailVideo activity;

    public AdapterAuctionRecordPeople(Context context, RefreshLoadMoreRecyclerView refreshLayout, List<AuctionLogBean> list) {
        super(context, list, refreshLayout);
        this.mcontext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_auction_record_people, parent, false);
        return new ContentViewHolder(view);
    }


    @Override
    protected void setEmptyImage(ImageView emptyImage, TextView emptyText, TextView emptyText1) {
        emptyText.setText("没有相关用户哦〜");
        emptyImage.setImageResource(R.drawable.img_no_friend);
        emptyImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!NullUtil.isListEmpty(mData)) {
            // The base list is raw, so every entry must be an AuctionLogBean for this cast. Null
            // entries are skipped below.
            AuctionLogBean model = (AuctionLogBean) mData.get(position);

            if (model != null) {
                if (holder instanceof ContentViewHolder) {
                    ContentViewHolder viewHolder = (ContentViewHolder) holder;
                    GlideUtils.getInstance().glideLoadWithCircle(mContext, model.getUser_info().getAvatar().getAvatar_middle(), viewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);

                    String name = model.getUser_info().getUname();
                    if (!NullUtil.isStringEmpty(name)) {
                        // Names longer than two characters keep the first and last character and
                        // replace each character between them with an asterisk. So "张三丰" shows
                        // "张*丰" and "欧阳娜娜" shows "欧**娜".
                        if (name.length() > 2) {
                            StringBuilder sb = new StringBuilder(name.length() - 2);
                            for (int i = 0; i < name.length() - 2; i++) {
                                sb.append('*');
                            }
                            String s = name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1);
                            viewHolder.tv_user_name.setText(s);
                        } else {
                            StringBuilder sb = new StringBuilder(3);
                            for (int i = 0; i < 3; i++) {
                                sb.append('*');
                            }
                            String s = name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1);
                            viewHolder.tv_user_name.setText(s);
                        }
                    } else viewHolder.tv_user_name.setText("无用户名");


                    long ctime = model.getCtime();
                    viewHolder.tv_time.setText(TimeHelper.getCompletedTime(ctime));
                    // The price text is the preformatted value with the yuan sign in front, for
                    // example "¥120.00" for a formatted price of "120.00".
                    viewHolder.tv_money.setText("¥" + model.getAuction_price_format());



                    // Status 1 (成交) and 2 (领先) use the red badge, and 3 (出局) uses the gray one.
                    // Any other status sets nothing, so a recycled holder keeps its previous
                    // badge.
                    if (model.getStatus() == 1) {
                        viewHolder.tv_type.setText("成交");
                        viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_red);

                    } else if (model.getStatus() == 2) {
                        viewHolder.tv_type.setText("领先");
                        viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_red);

                    } else if (model.getStatus() == 3) {
                        viewHolder.tv_type.setText("出局");
                        viewHolder.tv_type.setBackgroundResource(R.drawable.shape_round_gray);

                    }

                    // Tags the bound record on the item view so code holding the view can read it.
                    holder.itemView.setTag(model);
                }
            }
        }

    }


    /**
     * Static nested holder that caches the five child views, looked up once per inflated row.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_time;
        private TextView tv_type;
        private TextView tv_money;

        public ContentViewHolder(View view) {
            super(view);
            iv_user_head = (ImageView) view.findViewById(R.id.image_photo);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_type = (TextView) view.findViewById(R.id.tv_type);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
        }
    }
}
