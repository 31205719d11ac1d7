/*
 * Binds rows of invited users for an auction. Each row shows the invitee's circular avatar, a
 * masked user name and a line giving how many friends they invited and the expected commission.
 * The commission wording depends on the goods bean passed to setBean, so that bean must be set
 * before the list binds any row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionInviteBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * 竞拍邀请用户列表适配器
 */
public class AdapterAuctionInvite extends BaseMyQuickAdapter<AuctionInviteBean,BaseViewHolder> {



    /**
     * Auction goods whose status and auction status choose the wording of every row's invite line.
     * convert reads it without a null check.
     */
    private AuctionGoodsBean bean;

    public AdapterAuctionInvite(Context context, List<AuctionInviteBean> list) {
        super(context, R.layout.item_auction_invite, list, R.drawable.img_no_friend, "没有相关用户哦~", "", false);
    }

    public AdapterAuctionInvite(Context context, List<AuctionInviteBean> list, boolean isEmpty) {
        super(context, R.layout.item_auction_invite, list, isEmpty);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionInviteBean model) {
        GlideUtils.getInstance().glideLoadWithCircle(mContext, model.getUser_info().getAvatar().getAvatar_middle(), (ImageView) helper.getView(R.id.image_photo), com.dordeno.tschat.R.drawable.default_user);
        String name = model.getUser_info().getUname();
        // Names are masked to the first character, three asterisks and the last character,
        // whatever their length. So "张三丰" gives "张***丰", "ab" gives "a***b" and a single "a" gives
        // "a***a".
        if (!NullUtil.isStringEmpty(name)) {
            if (name.length() > 2) {
                StringBuilder sb = new StringBuilder(name.length() - 2);
                for (int i = 0; i < 3; i++) {
                    sb.append('*');
                }
                helper.setText(R.id.tv_user_name, name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1));
            } else {
                StringBuilder sb = new StringBuilder(3);
                for (int i = 0; i < 3; i++) {
                    sb.append('*');
                }
                helper.setText(R.id.tv_user_name, name.substring(0, 1) + sb.toString() + name.substring(name.length() - 1));
            }
        } else helper.setText(R.id.tv_user_name, "无用户名");

        // Status 3 with auction status 0, 1 or 2 shows only the invite count, and status 3 with
        // any other auction status adds the expected commission in yuan. Any other status shows
        // the percentage text P, as in "邀请5个好友，标品成交预计得" + P + "佣金".
        helper.setText(R.id.tv_price, bean.getStatus() == 3 ? bean.getAuction_status() >= 0 && bean.getAuction_status() < 3 ? "邀请" + model.getInvite_num() + "个好友" : "邀请" + model.getInvite_num() + "个好友，标品成交预计得佣金" + model.getInvite_commission_expect_format() + "元" : "邀请" + model.getInvite_num() + "个好友，标品成交预计得" + model.getPercentage_expect() + "佣金");
    }

    public AuctionGoodsBean getBean() {
        return bean;
    }

    public void setBean(AuctionGoodsBean bean) {
        this.bean = bean;
    }
}
