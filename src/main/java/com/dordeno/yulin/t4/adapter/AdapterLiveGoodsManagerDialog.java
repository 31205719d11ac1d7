/*
 * Binds each CommonBean to a row of a goods list that has two layouts: a normal view, and an edit
 * view with pin and delete actions. One convert pass sets visibility, labels and price in steps,
 * and later steps overwrite earlier ones. So the order of the coupon, explanation, price and VIP
 * blocks decides what a recycled row finally shows. Taps on the coupon, explain, pin and delete
 * buttons go as child clicks to whatever listener the host attaches. Taps on the empty view show a
 * toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterLiveGoodsManagerDialog extends BaseMyQuickAdapter<CommonBean, BaseViewHolder> {
    private int type;

    /**
     * Passes the row layout, an image, the message "no goods yet", an empty string and false to
     * the base adapter. The second constructor passes only the layout, the list and the caller's
     * isEmptyShown flag.
     */
    public AdapterLiveGoodsManagerDialog(Context context, List<CommonBean> list) {
        super(context, R.layout.item_live_goods_manager_doalog,list, R.drawable.img_no_goods,"暂无商品~","",false);
    }

    public AdapterLiveGoodsManagerDialog(Context context, List<CommonBean> list, boolean isEmptyShown) {
        super(context,R.layout.item_live_goods_manager_doalog,list,isEmptyShown);
    }

    /**
     * Rows are reused, so most item-dependent views are set again on every call. tv_to_top text
     * and tv_del visibility are updated only in edit mode, where those views are shown.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommonBean item) {
        SimpleDraweeView iv_goods_img = helper.getView(R.id.iv_goods_img);
        TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
        TextView tv_index = helper.getView(R.id.tv_index);
        LinearLayout ll_coupon = helper.getView(R.id.ll_coupon);
        LinearLayout ll_huodong = helper.getView(R.id.ll_huodong);
        TextView tv_live_coupon = helper.getView(R.id.tv_live_coupon);
        TextView tv_coupon_num = helper.getView(R.id.tv_coupon_num);
        TextView tv_type_price = helper.getView(R.id.tv_type_price);
        ImageView iv_vip = helper.getView(R.id.iv_vip);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_tag = helper.getView(R.id.tv_tag);
        TextView tv_action_coupon = helper.getView(R.id.tv_action_coupon);
        TextView tv_action_talk = helper.getView(R.id.tv_action_talk);
        TextView tv_to_top = helper.getView(R.id.tv_to_top);
        TextView tv_del = helper.getView(R.id.tv_del);
        TextView tv_talking = helper.getView(R.id.tv_talking);
        LinearLayout ll_normal = helper.getView(R.id.ll_normal);
        LinearLayout ll_edit = helper.getView(R.id.ll_edit);
        ImageView iv_quanhou = helper.getView(R.id.iv_quanhou);
        // Registers the four action buttons as child clicks, so their taps reach the adapter's
        // child-click listener instead of the row click, and the host tells them apart by view id.
        helper.addOnClickListener(R.id.tv_action_coupon);
        helper.addOnClickListener(R.id.tv_action_talk);
        helper.addOnClickListener(R.id.tv_to_top);
        helper.addOnClickListener(R.id.tv_del);
        // In edit mode the pin button reads "unpin" when is_top is 1 and "pin" otherwise. Delete
        // is hidden while is_explain is 1, so the item being presented cannot be removed from this
        // row.
        if (item.isIs_edit()){
            ll_normal.setVisibility(View.GONE);
            ll_edit.setVisibility(View.VISIBLE);
            tv_to_top.setText(item.getIs_top() ==1 ? "取消置顶" :"置顶");
            tv_del.setVisibility(item.getIs_explain() == 1 ? View.GONE :View.VISIBLE);
        }else{
            ll_normal.setVisibility(View.VISIBLE);
            ll_edit.setVisibility(View.GONE);
        }
        // The explaining badge follows is_explain in both modes.
        tv_talking.setVisibility(item.getIs_explain() == 1 ? View.VISIBLE : View.GONE);
        FrescoUtils.getInstance().setImageUri(iv_goods_img, item.getGoods_image(), R.drawable.default_yulin);
        tv_goods_name.setText(item.getGoods_name());
        tv_index.setText(item.getO_num() + "");
        // A coupon whose endtime, in seconds, is at or before now counts as expired. With endtime
        // 100 and currentTimeMillis 100900, the division gives 100, so the button offers to
        // configure a coupon and the coupon strip is hidden. A live coupon instead offers to pop
        // it up and shows its price and the count still unclaimed.
        if (item.getCoupon() != null) {
            if (item.getCoupon().getEndtime()<=System.currentTimeMillis()/1000){
                tv_action_coupon.setText("配置专享券");
                ll_coupon.setVisibility(View.GONE);
            }else{
                tv_action_coupon.setText("弹出专享券");
                ll_coupon.setVisibility(View.VISIBLE);
                ll_huodong.setVisibility(View.GONE);
                tv_tag.setVisibility(View.GONE);
                tv_live_coupon.setText("直播专享" + item.getCoupon().getPrice_format() + "元券");
                tv_coupon_num.setText("剩" + item.getCoupon().getUnget_amount() + "张");
            }
            // The coupon button is shown only when type is 1 and the seller uid equals the current
            // user's uid; the no-coupon branch applies the same rule.
            if (item.getType()==1&&item.getSeller_uid() == Thinksns.getMy().getUid()){
                tv_action_coupon.setVisibility(View.VISIBLE);
            }else{
                tv_action_coupon.setVisibility(View.GONE);
            }
        } else {
            tv_action_coupon.setText("配置专享券");
            if (item.getType()==1&&item.getSeller_uid() == Thinksns.getMy().getUid()){
                tv_action_coupon.setVisibility(View.VISIBLE);
            }else{
                tv_action_coupon.setVisibility(View.GONE);
            }
            // The price block below sets ll_huodong and tv_tag again, so their final visibility
            // comes from the activity type and the VIP flag, not from this coupon block.
            ll_huodong.setVisibility(View.VISIBLE);
            ll_coupon.setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
        }
        // The explain button switches between "cancel explanation" (filled blue, white text) and
        // "mark explanation" (blue outline), following is_explain.
        if (item.getIs_explain() == 1){
            tv_action_talk.setText("取消讲解");
            tv_action_talk.setBackgroundResource(R.drawable.bg_gradient_round_blue_new);
            tv_action_talk.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
        }else{
            tv_action_talk.setText("标记讲解");
            tv_action_talk.setBackgroundResource(R.drawable.stroke_blue_radius35);
            tv_action_talk.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }
        iv_quanhou.setVisibility(item.getNo_threshold_coupon() !=null ? View.VISIBLE :View.GONE);
        // Activity type 0 means the goods' own price. No tag is shown, and the strip under the
        // price appears only when is_vip is 1.
        if (item.getActivity_type() == 0) {
            //原价
            tv_tag.setVisibility(View.GONE);
            tv_price.setText(item.getGoods_price_min_format());
            if (item.getIs_vip() == 1) {//会员
                ll_huodong.setVisibility(View.VISIBLE);
                tv_type_price.setVisibility(View.VISIBLE);
                // Clearing the paint flags removes a strike-through that a recycled activity row
                // may have left, because here the VIP price is a real price. It also clears
                // anti-aliasing, which the next line sets back.
                tv_type_price.getPaint().setFlags(0);
                tv_type_price.getPaint().setAntiAlias(true);//抗锯齿
                iv_vip.setVisibility(View.VISIBLE);
                tv_type_price.setText("¥ " + item.getGoods_vip_data().getPrice_min().getGoods_vip_price());
                tv_type_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
            } else {
                ll_huodong.setVisibility(View.GONE);
            }
            // Shows the goods' coupon-after price, falling back to the minimum goods price when
            // that value is "0".
            if (!item.getGoods_coupon_after_price_min_format().equals("0")) {
                helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
            } else {
                helper.setText(R.id.tv_price, item.getGoods_price_min_format());
            }
        } else {
            // Any non-zero activity type shows a red tag and the original minimum price struck
            // through in grey. The VIP icon is made INVISIBLE, so it still holds its space.
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_red));
            tv_tag.setBackgroundResource(R.drawable.rect_stroke_red_1);
            ll_huodong.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.INVISIBLE);
            tv_type_price.setVisibility(View.VISIBLE);
            tv_type_price.setText("¥ " + item.getGoods_price_min_format());
            tv_type_price.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
            tv_type_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_type_price.getPaint().setAntiAlias(true);//抗锯齿
            // Types 1, 2 and 3 take the tag text from activity_ext_format's desc when present,
            // else the flash-sale, group-buy or discount label. They show the activity
            // coupon-after price, or the plain activity price when that is "0". Other types use
            // the goods coupon-after price and treat "" or "0" as absent.
            switch (item.getActivity_type()) {
                case 1:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("秒杀");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                case 2:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("拼团");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                case 3:
                    if (item.getActivity_ext_format() != null)
                        tv_tag.setText(item.getActivity_ext_format().getDesc());
                    else
                        tv_tag.setText("打折");
                    if (item.getActivity_coupon_after_price_format().equals("0"))
                        helper.setText(R.id.tv_price, item.getActivity_price_format());
                    else
                        helper.setText(R.id.tv_price, item.getActivity_coupon_after_price_format());
                    break;
                default:
                    if (item.getGoods_coupon_after_price_min_format().equals("") || item.getGoods_coupon_after_price_min_format().equals("0")) {
                        helper.setText(R.id.tv_price, item.getGoods_price_min_format());
                    } else {
                        helper.setText(R.id.tv_price, item.getGoods_coupon_after_price_min_format());
                    }
                    break;
            }
        }
        // Runs last, so it replaces any price set above, and it checks only the goods' is_vip
        // flag. For example, activity_type 1 with is_vip 1 ends showing the VIP coupon-after
        // price, or the VIP minimum price when that is "0".
        if (item.getIs_vip() == 1) {//会员
            if (!item.getGoods_vip_coupon_after_price_min_format().equals("0")) {
                helper.setText(R.id.tv_price, item.getGoods_vip_coupon_after_price_min_format());
            } else {
                helper.setText(R.id.tv_price, item.getGoods_vip_price_min_format());
            }
        }
    }

    /**
     * Shows a toast saying the empty layout was clicked.
     */
    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
