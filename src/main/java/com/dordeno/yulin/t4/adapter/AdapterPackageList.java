/*
 * Shows each shipment package of an order as a list row: how it ships, when it shipped and how
 * many goods it holds. initView switches on the package's shipping_type to fill the type label and
 * two detail lines. It then loads the first goods image and wires two clicks. The row opens the
 * package detail screen, and the modify button opens the shipping detail screen and closes the
 * current activity. personStatus, fixed at construction, decides whether express packages offer
 * the modify button.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityPackageDetail;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityShippingDetail;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterPackageList extends CShawnAdapter<LogisticalInfoBean> {
    /**
     * 2 is the only value that reveals the modify button, and only for shipping type 1.
     */
    private int personStatus;

    public AdapterPackageList(Context c,List list,int personStatus) {
        super(c, list);
        this.personStatus = personStatus;
    }


    @Override
    protected void initView(CShawnViewHolder holder, int position, final LogisticalInfoBean bean) {

        // Both detail lines are made visible before the switch because types 3 and 4 may hide one
        // of them. A reused row would otherwise keep that hidden state.
        holder.getView(R.id.tv_shipping_text1).setVisibility(View.VISIBLE);
        holder.getView(R.id.tv_shipping_text2).setVisibility(View.VISIBLE);
        // Types 1 to 4 each fill the shipping type label. Any other value leaves the label and
        // detail lines as the layout or an earlier bind set them.
        switch (bean.getShipping_type()){
            case 1:
                // When personStatus is not 2, this case leaves the button and divider visibility
                // as they were.
                if (personStatus == 2) {
                    holder.getView(R.id.btn_modify_express).setVisibility(View.VISIBLE);//修改物流方式按钮
                    holder.getView(R.id.line_modify).setVisibility(View.VISIBLE);//分割线
                }
                ((TextView)holder.getView(R.id.tv_shipping_type)).setText("运输方式：快递发货");
                ((TextView)holder.getView(R.id.tv_shipping_text1)).setText("物流服务：" + bean.getExpress_name());
                ((TextView)holder.getView(R.id.tv_shipping_text2)).setText("运单编号：" + bean.getShipping_code());
                break;
            case 2:
                holder.getView(R.id.btn_modify_express).setVisibility(View.GONE);//修改物流方式按钮
                holder.getView(R.id.line_modify).setVisibility(View.GONE);//分割线
                ((TextView)holder.getView(R.id.tv_shipping_type)).setText("运输方式：航空运输");
                ((TextView)holder.getView(R.id.tv_shipping_text1)).setText("航班号：" + bean.getFlight_num());
                ((TextView)holder.getView(R.id.tv_shipping_text2)).setText("提货单号：" + bean.getShipping_code());
                break;
            case 3:
                ((TextView)holder.getView(R.id.tv_shipping_type)).setText("运输方式：同城运输");
                // Type 3 uses only the first line, for the phone, and hides that line too when the
                // phone is empty. Such a row shows no detail lines at all.
                holder.getView(R.id.tv_shipping_text2).setVisibility(View.GONE);
                holder.getView(R.id.btn_modify_express).setVisibility(View.GONE);//修改物流方式按钮
                holder.getView(R.id.line_modify).setVisibility(View.GONE);//分割线
                if(!NullUtil.isStringEmpty(bean.getPhone())){
                    ((TextView)holder.getView(R.id.tv_shipping_text1)).setText("联系电话：" + bean.getPhone());
                }else{
                    holder.getView(R.id.tv_shipping_text1).setVisibility(View.GONE);
                }
                break;
            case 4:
                holder.getView(R.id.btn_modify_express).setVisibility(View.GONE);//修改物流方式按钮
                holder.getView(R.id.line_modify).setVisibility(View.GONE);//分割线
                ((TextView)holder.getView(R.id.tv_shipping_type)).setText("运输方式：汽车运输");
                ((TextView)holder.getView(R.id.tv_shipping_text2)).setText("联系电话：" + bean.getPhone());
                if(!NullUtil.isStringEmpty(bean.getFlight_num())){
                    ((TextView)holder.getView(R.id.tv_shipping_text1)).setText("车牌号码：" + bean.getFlight_num());
                }else{
                    holder.getView(R.id.tv_shipping_text1).setVisibility(View.GONE);
                }
                break;
        }

        // Any exception while formatting the shipping time hides the time line instead of failing
        // the bind. The line is made visible first so that a row hidden on an earlier bind shows
        // again.
        try{
            holder.getView(R.id.tv_shipping_time).setVisibility(View.VISIBLE);
            ((TextView)holder.getView(R.id.tv_shipping_time)).setText("发货时间：" + TimeHelper.getTimeNoSecond(bean.getShipping_time()));
        }catch (Exception e){
            e.printStackTrace();
            holder.getView(R.id.tv_shipping_time).setVisibility(View.GONE);
        }

        // Takes the image of the first goods entry, so goods_list must be non-null and non-empty.
        // The count shown below is the size of that list.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_goods_cover),bean.getGoods_list().get(0).getGoods_image_url(),R.drawable.default_yulin);
        ((TextView)holder.getView(R.id.tv_goods_num)).setText("商品数量：" + bean.getGoods_list().size() + "件");

        // Listeners are set again on every bind so each one captures the bean of the row it
        // currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityPackageDetail.class);
                // The package detail screen receives shipping_id and shipping_type as the values
                // the bean returns.
                intent.putExtra("shipping_id",bean.getShipping_id());
                intent.putExtra("shipping_type",bean.getShipping_type());
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.btn_modify_express).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityShippingDetail.class);
                // Here shipping_id is sent as a String, unlike on the row click, so the receiving
                // screen must read it as a string.
                intent.putExtra("shipping_id","" + bean.getShipping_id());
                mContext.startActivity(intent);

                // The host is closed only when the context is an Activity. With any other context
                // the detail screen opens and the list stays.
                if (mContext instanceof Activity){
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_package_list;
    }
}
