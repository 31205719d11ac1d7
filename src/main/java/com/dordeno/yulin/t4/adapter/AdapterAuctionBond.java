/*
 * Fills item_auction_bond rows with AuctionLogBean bid records through BaseMyQuickAdapter's
 * convert callback. It uses the AuctionGoodsBean held by the adapter to decide which badges apply.
 * Each row shows either an anonymous paddle number or a masked username with avatar, then the
 * time, price and status labels; several labels also depend on Thinksns login state. The goods
 * bean comes from the first constructor or from setAuctionGoodsBean. convert reads it for every
 * row, so with the second constructor it must be set before rows are bound.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterAuctionBond extends BaseMyQuickAdapter<AuctionLogBean, BaseViewHolder> {
    private AuctionGoodsBean auctionGoodsBean;

    public AdapterAuctionBond(Context context, List<AuctionLogBean> data,AuctionGoodsBean auctionGoodsBean) {
        // Passes the empty-state drawable and text to the base class; the false flag is forwarded
        // to BaseMyQuickAdapter unchanged.
        super(context, R.layout.item_auction_bond, data, R.drawable.img_no_friend, "没有相关用户哦~", "",false);
        this.auctionGoodsBean=auctionGoodsBean;
    }
    public AdapterAuctionBond(Context context, List<AuctionLogBean> data, boolean showPageTotal) {
        super(context,R.layout.item_auction_bond,data,showPageTotal);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionLogBean item) {
        // Anonymous bids show a fixed icon and 号牌 followed by the anonymous number, in place of
        // the user's avatar and name.
        if (item.getIs_anonymous()==1) {
            helper.setImageResource(R.id.image_photo, R.drawable.icon_anonymous);
            helper.setText(R.id.unname, "号牌" + item.getAnonymous_num());
        }else {
            // user_info and its avatar are dereferenced without checks, so non-anonymous bids must
            // carry both.
            GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getUser_info().getAvatar().getAvatar_middle(), (ImageView) helper.getView(R.id.image_photo), com.dordeno.tschat.R.drawable.default_user);
            String uname= item.getUser_info().getUname();
            if(!NullUtil.isStringEmpty(uname)) {
                // Names are masked to first character, three asterisks and last character; the
                // loop always appends exactly three, whatever capacity the builder was given. For
                // example "Alice" becomes "A***e", and a one-character name "Z" becomes "Z***Z"
                // because its first and last characters are the same.
                if (uname.length()>2) {
                    int length = uname.length()-2;
                    StringBuilder buffer = new StringBuilder(length);
                    for (int i = 0; i < 3; i++) {
                        buffer.append('*');
                    }
                    helper.setText(R.id.unname, uname.substring(0, 1) + buffer.toString() + uname.substring(uname.length() - 1));
                }else {
                    StringBuilder buffer = new StringBuilder(3);
                    for (int i = 0; i < 3; i++) {
                        buffer.append('*');
                    }
                    helper.setText(R.id.unname, uname.substring(0, 1) +buffer.toString() +uname.substring(uname.length()-1));
                }
            }
            else {
                // An empty or missing name shows a fixed placeholder instead of masked text.
                helper.setText(R.id.unname, "无用户名");
            }
        }
        if(Thinksns.isLogin()) {
            // setGone shows tv_is_me only when the goods are type 2 and the bid's uid equals the
            // logged-in user's uid. When logged out it stays hidden.
            helper.setGone(R.id.tv_is_me, auctionGoodsBean.getAuction_goods_type()==2&&item.getUid() == Thinksns.getMy()
                    .getUid());//是否是自己
        }else {
            helper.setGone(R.id.tv_is_me, false);
        }
        helper.setText(R.id.tv_time, TimeHelper.getCompletedTime(item.getCtime()));
        helper.setText(R.id.tv_money, "¥" + item.getAuction_price_format());
        FontUtil.setFont(mContext, (TextView) helper.getView(R.id.tv_money));
        helper.setGone(R.id.tv_type, auctionGoodsBean.getAuction_goods_type()==1);//出价是否成交，或是否领先
        // The deal marker appears only for type 2 goods when this bid's status is 1 and the goods'
        // status is 3.
        helper.setGone(R.id.rl_chengjiao,auctionGoodsBean.getAuction_goods_type()==2&&item.getStatus()==1&&auctionGoodsBean.getStatus()==3);//标卖:出局成交
        if(Thinksns.isLogin()) {
            // tv_type2 is shown only to the seller of type 2 goods while the goods' status is 2.
            // Its clicks reach the adapter's child-click listener through addOnClickListener
            // below.
            helper.setGone(R.id.tv_type2, auctionGoodsBean.getSeller_uid()==Thinksns.getMy().getUid()&&auctionGoodsBean.getAuction_goods_type()==2&&auctionGoodsBean.getStatus()==2);//标卖是否流拍

        }else {
            helper.setGone(R.id.tv_type2,false);
        }
        helper.setGone(R.id.tv_type, auctionGoodsBean.getAuction_goods_type()==1);//出价是否成交，或是否领先
        helper.addOnClickListener(R.id.tv_type2);
        // tv_type is visible only for type 1 goods. Its text follows the bid status: 1 and 2 use
        // the red shape and 3 uses the gray shape.
        if (item.getStatus()==1) {
            helper.setText(R.id.tv_type, "成交");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.shape_round_red );
        }else if (item.getStatus()==2) {
            helper.setText(R.id.tv_type, "领先");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.shape_round_red );
        }else if (item.getStatus()==3) {
            helper.setText(R.id.tv_type, "出局");
            helper.setBackgroundRes(R.id.tv_type,R.drawable.shape_round_gray );
        }
        helper.getView(R.id.tv_type).setTag(item);
    }
    /**
     * Replaces the goods bean that convert reads; rows bound afterwards use the new values.
     */
    public void setAuctionGoodsBean(AuctionGoodsBean auctionGoodsBean) {
        this.auctionGoodsBean = auctionGoodsBean;
    }
}
