/*
 * Backs a ListView of auction participants and reuses row views through a holder kept in the view
 * tag. Each row shows either an anonymous bidder's 号牌 number or a masked name with avatar. The
 * constructor's type then picks between a bid layout (time, price and a marker for the signed-in
 * user) and an invite layout. The invite text depends on the auction type and goods passed to
 * setStatus. setStatus must run before invite rows are shown, since getView reads the stored goods
 * for them.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterAuctionPeopleBiaoChangListView extends BaseAdapter {

    private Context context;
    private List<AuctionLogBean> list;
    /**
     * 1 selects the bid layout in getView, and any other value selects the invite layout.
     */
    private int type;
    private int auctionType;


    private AuctionGoodsBean model;

    public AdapterAuctionPeopleBiaoChangListView(Context cxt, List<AuctionLogBean> list, int type) {
        this.context = cxt;
        this.list = list;
        this.type = type;
    }

    /**
     * Stores the auction type and goods that the invite layout reads. It does not refresh the
     * list, so call it before binding or follow it with notifyDataSetChanged.
     */
    public void setStatus(int auctionType, AuctionGoodsBean model) {
        this.auctionType = auctionType;
        this.model = model;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder1 holder;
        View view = convertView;
        // Inflates and caches the child views only for a new row. Recycled rows reuse the holder
        // stored in the tag, so every bind below must reset all the state it touches.
        if (view == null) {
            holder = new viewHolder1();
            view = View.inflate(context, R.layout.listitem_auction_record_people_biaochang, null);
            initViewHolder(holder, view);
            view.setTag(holder);
        } else {
            holder = (viewHolder1) view.getTag();
        }
        FontUtil.setFont(context, holder.tv_money);
        AuctionLogBean bean = list.get(position);
        // An anonymous flag of 1 hides identity. For example, anonymous number 7 shows "号牌7" with
        // the anonymous icon in place of the avatar.
        if (bean.getIs_anonymous() == 1) {
            holder.tv_user_name.setText("号牌" + bean.getAnonymous_num());
            holder.iv_user_head.setImageResource(R.drawable.icon_anonymous);
        } else {
            GlideUtils.getInstance().glideLoadWithCircle(context, bean.getUser_info().getAvatar().getAvatar_middle(), holder.iv_user_head, R.drawable.default_yulin_circle);

            String name = bean.getUser_info().getUname();
            // Masking keeps the first and last character around three asterisks regardless of
            // length, so "张三丰" shows "张***丰" and "ab" shows "a***b".
            if (!NullUtil.isStringEmpty(name)) {
                if (name.length() > 2) {
                    StringBuilder sb = new StringBuilder(name.length() - 2);
                    for (int i = 0; i < 3; i++) {
                        sb.append('*');
                    }
                    String s = name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1);
                    holder.tv_user_name.setText(s);
                } else {
                    StringBuilder sb = new StringBuilder(3);
                    for (int i = 0; i < 3; i++) {
                        sb.append('*');
                    }
                    String s = name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1);
                    holder.tv_user_name.setText(s);
                }
            } else holder.tv_user_name.setText("无用户名");
        }
        if (type == 1) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_type.setVisibility(View.GONE);
            holder.tv_money.setVisibility(View.VISIBLE);

            long ctime = bean.getCtime();
            holder.tv_time.setText(TimeHelper.getCompletedTime(ctime));
            holder.tv_money.setText("¥" + bean.getAuction_price_format());
            // With no signed-in user, the marker keeps whatever visibility the recycled row had.
            // Otherwise it appears only on the current user's bids.
            if (Thinksns.getMy() != null) {
                holder.tv_is_me.setVisibility(bean.getUid() == Thinksns.getMy().getUid() ? View.VISIBLE : View.GONE);
            }
        } else {
            holder.tv_time.setVisibility(View.GONE);
            holder.tv_money.setVisibility(View.GONE);
            holder.tv_type.setVisibility(View.VISIBLE);
            // When auctionType is 3 the goods' status is not read. Auction status -1 shows the
            // percentage, 0 to 2 only the invite count, and 3 to 5 the commission in yuan. Other
            // values leave the text unchanged.
            if (auctionType == 3||model.getStatus() == 3) {
                if (model.getAuction_status() == -1) {
                    holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友，标品成交预计得" + bean.getPercentage_expect() + "佣金");

                } else if(model.getAuction_status()==0) {
                    holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友");

                }else if(model.getAuction_status()==1) {
                    holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友");

                }else if(model.getAuction_status()==2) {
                    holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友");

                }else if( model.getAuction_status()==3|| model.getAuction_status()==4||model.getAuction_status()==5){

                    holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友，标品成交预计得佣金" + bean.getInvite_commission_expect_format() + "元");
                }


            } else if (auctionType == 2) {
                holder.tv_type.setText("邀请" + bean.getInvite_num() + "个好友，标品成交预计得" + bean.getPercentage_expect() + "佣金");
            }
        }



        return view;
    }

    private void initViewHolder(viewHolder1 holder, View view) {
        holder.iv_user_head = (ImageView) view.findViewById(R.id.image_photo);
        holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
        holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
        holder.tv_is_me = (TextView) view.findViewById(R.id.tv_is_me);
    }

    class viewHolder1 {
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_time;
        private TextView tv_type;
        private TextView tv_money;
        private TextView tv_is_me;
    }
}
