/*
 * Binds auction deposit records into a load-more RecyclerView whose base class supplies mData,
 * mContext and the empty-state view. Each row shows the payment order number, the auction item's
 * name and image, and the deposit amount. The rest of the row depends on bondType, which is fixed
 * at construction. Type 1 shows a breach notice with a contact-support link when the record is
 * flagged. Type 2 shows the withdrawable amount and a withdraw button that hands the order id to
 * the BondToBalanceListener, and type 3 replaces that button with plain grey text.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.MallBondBean;
import com.dordeno.yulin.t4.android.interfaces.BondToBalanceListener;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 保证金列表
 */
public class AdapterMallBond extends RecyclerViewBaseAdapter<MallBondBean> {

    /**
     * Expected to be 1, 2 or 3. Any other value leaves the breach and withdraw areas as the layout
     * inflates them.
     */
    private int bondType;

    public AdapterMallBond(Context context, List list, RefreshLoadMoreRecyclerView refreshRecyclerView, int bondType) {
        super(context, list, refreshRecyclerView);
        this.bondType = bondType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_bond, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mData comes from the base class, and an empty list binds nothing.
        if (!NullUtil.isListEmpty(mData)) {
            final MallBondBean mallBondBean = mData.get(position);
            final ViewHolder vh = (ViewHolder) holder;
            vh.tv_bond_order_sn.setText("支付订单编号：" + mallBondBean.getBond_order_sn());
            // getAuction_goods must not return null, because this line and the image check below
            // both call through it.
            vh.tv_aucgoods_title.setText(mallBondBean.getAuction_goods().getGoods_name());//拍品信息
            vh.tv_bond_amount.setText(PriceUtils.parsePriceSign(mallBondBean.getBond_amount_format()));//保证金金额
            // Rows without image info fall back to default_yulin, so a recycled view does not keep
            // an old picture.
            if (mallBondBean.getAuction_goods().getGoods_image_info() != null)
                FrescoUtils.getInstance().setImageUri(vh.iv_mall_aucgoods,
                        mallBondBean.getAuction_goods().getGoods_image_info().getAttach_url(), R.drawable.default_yulin);
            else vh.iv_mall_aucgoods.setImageResource(R.drawable.default_yulin);

            //根据保证金类型更改页面布局
            if (bondType == 1) {//已支付未中拍
                // The breach row and its divider line both follow is_breach and are shown only
                // when it equals 1.
                vh.rl_freeze_breach.setVisibility(mallBondBean.getIs_breach() == 1 ? View.VISIBLE : View.GONE);//违约问题处理
                vh.line.setVisibility(mallBondBean.getIs_breach() == 1 ? View.VISIBLE : View.GONE);//违约问题处理
                vh.ll_withdraw.setVisibility(View.GONE);//提现问题处理
                vh.tv_contact_customer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//联系客服
                        // The cast needs mContext to be an Activity. The chat target is a fixed
                        // user id with a fixed display name.
                        UnitSociax.chatToIMC2C((Activity) mContext, 4052593, "商城小助手");
                    }
                });
            } else if (bondType == 2) {//可提现
                vh.rl_freeze_breach.setVisibility(View.GONE);//违约问题处理
                vh.ll_withdraw.setVisibility(View.VISIBLE);//提现问题处理
                vh.tv_withdraw_bond_amount.setVisibility(View.VISIBLE);
                // The string resource text_withdrawable is formatted with the available amount and
                // passed through Html.fromHtml, so markup in that resource is rendered rather than
                // shown as text.
                vh.tv_withdraw_bond_amount.setText(Html.fromHtml(mContext.getResources().getString(R.string.text_withdrawable,
                        PriceUtils.parsePriceSign(mallBondBean.getAvailable_bond_amount_format())))); //提现金额
                vh.tv_go_withdraw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the record captured at bind time. Without a listener, it
                        // only updates the field.
                        bond_order_id = mallBondBean.getBond_order_id();
                        if (null != bondToBalanceListener)
                            bondToBalanceListener.bandToBalance(bond_order_id);
                    }
                });
                // 70 dp is converted to pixels for the screen's density. Width, text, size, color
                // and background are all set because type 3 changes every one of them on the same
                // layout.
                vh.tv_go_withdraw.getLayoutParams().width = UnitSociax.dip2px(mContext, 70);//更改提现按钮的宽度，文字大小，文字颜色，背景
                vh.tv_go_withdraw.setText("提现");
                vh.tv_go_withdraw.setTextSize(12);
                vh.tv_go_withdraw.setTextColor(mContext.getResources().getColor(R.color.bg_text_blue));
                vh.tv_go_withdraw.setBackgroundResource(R.drawable.roundbackground_blue);
            } else if (bondType == 3) {//已完成
                vh.rl_freeze_breach.setVisibility(View.GONE);//违约问题处理
                vh.ll_withdraw.setVisibility(View.VISIBLE);//提现问题处理
                // INVISIBLE keeps the amount's space in the row, unlike GONE, which would collapse
                // it.
                vh.tv_withdraw_bond_amount.setVisibility(View.INVISIBLE);
                vh.tv_go_withdraw.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                vh.tv_go_withdraw.setText("可在钱包余额查看");
                vh.tv_go_withdraw.setTextSize(14);
                vh.tv_go_withdraw.setTextColor(mContext.getResources().getColor(R.color.text_999));
                vh.tv_go_withdraw.setBackgroundResource(R.drawable.transparent);
            }
            // Tagging the item view with its record lets code that holds only the view read back
            // what it shows.
            holder.itemView.setTag(mallBondBean);
        }
    }

    /**
     * Holds the order id from the most recent withdraw tap.
     */
    private int bond_order_id;

    @Override
    protected void setEmptyImage(ImageView iv_empty, TextView tv_empty, TextView tv_empty_hits) {
        // Only the main text and image are set, and tv_empty_hits is not touched here.
        tv_empty.setText("还没有相关拍卖哦~");
        iv_empty.setImageResource(R.drawable.img_no_auction);
        iv_empty.setVisibility(View.VISIBLE);
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_bond_order_sn;//支付订单编号
        TextView tv_aucgoods_title; //拍卖商品标题
        TextView tv_bond_amount;//保证金金额
        TextView tv_withdraw_bond_amount;//可提现金额
        SimpleDraweeView iv_mall_aucgoods;//拍品图片
        RelativeLayout rl_freeze_breach;//违约
        LinearLayout ll_withdraw;//提现
        TextView tv_contact_customer;//联系客服
        TextView tv_go_withdraw;//提现按钮
        View line;

        public ViewHolder(View view) {
            super(view);
            line = view.findViewById(R.id.line);
            tv_bond_order_sn = (TextView) view.findViewById(R.id.tv_bond_order_sn);
            tv_aucgoods_title = (TextView) view.findViewById(R.id.tv_aucgoods_title);
            tv_bond_amount = (TextView) view.findViewById(R.id.tv_bond_amount);
            tv_withdraw_bond_amount = (TextView) view.findViewById(R.id.tv_withdraw_bond_amount);
            iv_mall_aucgoods = (SimpleDraweeView) view.findViewById(R.id.iv_mall_aucgoods);
            rl_freeze_breach = (RelativeLayout) view.findViewById(R.id.rl_freeze_breach);
            ll_withdraw = (LinearLayout) view.findViewById(R.id.ll_withdraw);
            tv_contact_customer = (TextView) view.findViewById(R.id.tv_contact_customer);
            tv_go_withdraw = (TextView) view.findViewById(R.id.tv_go_withdraw);
        }
    }

    /**
     * May stay null, since the withdraw click checks it before calling.
     */
    private BondToBalanceListener bondToBalanceListener;

    public void setBondToBalanceListener(BondToBalanceListener bondToBalanceListener) {
        this.bondToBalanceListener = bondToBalanceListener;
    }
}
