/*
 * A ViewPager adapter for a shipping dialog. Each page shows one LogisticalInfoBean: the image of
 * its first goods item, a shipping-method label, fields chosen by shipping type, and a button that
 * opens the order details. instantiateItem inflates a fresh page every time, adds it to the
 * container, and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes it. The dialog passed to the constructor is hidden before the
 * order screen opens.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterDialogShippingView extends PagerAdapter {
    private Context mContext;
    private List<LogisticalInfoBean> mDatas = new ArrayList<>();
    private Dialog shippingDialog;

    public AdapterDialogShippingView(Context context, List<LogisticalInfoBean> datas,Dialog shippingDialog) {
        mContext = context;
        mDatas = datas;
        this.shippingDialog = shippingDialog;
    }

    @Override
    public int getCount() {
        return NullUtil.isListEmpty(mDatas) ? 0:mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are never reused, so every view starts from its layout defaults. A branch below
        // that leaves a row's visibility untouched shows whatever the layout declares; for
        // example, type 2 never sets ll_shipping1 or ll_shipping2.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_vp_dialog_shipping, null);
        SimpleDraweeView iv_goods_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_goods_img);
        TextView tv_shipping_type = (TextView) itemView.findViewById(R.id.tv_shipping_type);
        ListView lv_express = (ListView) itemView.findViewById(R.id.lv_express);
        final LinearLayout ll_other_shipping = (LinearLayout) itemView.findViewById(R.id.ll_other_shipping);
        LinearLayout ll_shipping1 = (LinearLayout) itemView.findViewById(R.id.ll_shipping1);
        LinearLayout ll_shipping2 = (LinearLayout) itemView.findViewById(R.id.ll_shipping2);
        TextView tv_shipping_left1 = (TextView) itemView.findViewById(R.id.tv_shipping_left1);
        TextView tv_shipping_right1 = (TextView) itemView.findViewById(R.id.tv_shipping_right1);
        TextView tv_shipping_left2 = (TextView) itemView.findViewById(R.id.tv_shipping_left2);
        TextView tv_shipping_right2 = (TextView) itemView.findViewById(R.id.tv_shipping_right2);
        TextView tv_send_time = (TextView) itemView.findViewById(R.id.tv_send_time);
        Button btn_goto_order = (Button) itemView.findViewById(R.id.btn_goto_order);

        final LogisticalInfoBean logBean = mDatas.get(position);
        // A null entry leaves the page in its layout defaults with no button listener, but the
        // page is still added to the container.
        if (null!=logBean) {
            // The image comes from the first element of the goods list, so each bean needs at
            // least one goods entry. default_yulin is passed as the drawable resource for this
            // call.
            FrescoUtils.getInstance()
                    .setImageUri(iv_goods_img,logBean.getGoods_list().get(0).getGoods_image_url(), R.drawable.default_yulin);
            // Only type 1 uses the tracking list. It binds an AdapterLogistics built from the
            // logistics traces and hides the other-shipping block. A type outside 1 to 4 sets
            // nothing beyond the image and the button.
            if (logBean.getShipping_type() == 1) {
                //运输方式 (1快递运输 2航空运输 3同城交易 4汽车运输)
                tv_shipping_type.setText("运输方式：快递运输");
                lv_express.setVisibility(View.VISIBLE);
                ll_other_shipping.setVisibility(View.GONE);
                AdapterLogistics adapterLogistics = new AdapterLogistics(mContext,logBean.getLogistics_info().getTraces());
                lv_express.setAdapter(adapterLogistics);
            } else if(logBean.getShipping_type() == 4) {
                tv_shipping_type.setText("运输方式：汽车运输");
                ll_other_shipping.setVisibility(View.VISIBLE);
                lv_express.setVisibility(View.GONE);
                if (!NullUtil.isStringEmpty(logBean.getFlight_num())) {
                    tv_shipping_left1.setText("车牌号：");
                    tv_shipping_right1.setText(logBean.getFlight_num());
                    ll_shipping1.setVisibility(View.VISIBLE);
                } else {
                    ll_shipping1.setVisibility(View.GONE);
                }
                tv_shipping_left2.setText("联系电话：");
                tv_shipping_right2.setText(logBean.getPhone());
                // The send time is formatted from shipping_time by TimeHelper.getCompletedTime.
                // Types 2, 3 and 4 fill it; type 1 does not.
                tv_send_time.setText(TimeHelper.getCompletedTime(logBean.getShipping_time()));

            } else if(logBean.getShipping_type() == 2) {
                tv_shipping_type.setText("运输方式：航空运输");
                ll_other_shipping.setVisibility(View.VISIBLE);
                lv_express.setVisibility(View.GONE);
                tv_shipping_left1.setText("航班号：");
                tv_shipping_right1.setText(logBean.getFlight_num());
                tv_shipping_left2.setText("提货单号：");
                tv_shipping_right2.setText(logBean.getShipping_code());
                tv_send_time.setText(TimeHelper.getCompletedTime(logBean.getShipping_time()));
            } else if(logBean.getShipping_type() == 3) {
                tv_shipping_type.setText("运输方式：同城交易");
                ll_other_shipping.setVisibility(View.VISIBLE);
                lv_express.setVisibility(View.GONE);
                ll_shipping1.setVisibility(View.GONE);
                if (!NullUtil.isStringEmpty(logBean.getPhone())) {
                    tv_shipping_left2.setText("联系电话：");
                    tv_shipping_right2.setText(logBean.getPhone());
                    ll_shipping2.setVisibility(View.VISIBLE);
                } else {
                    ll_shipping2.setVisibility(View.GONE);
                }
                tv_send_time.setText(TimeHelper.getCompletedTime(logBean.getShipping_time()));
            }

            // logBean is final so the listener can read its order id at click time. The dialog is
            // hidden first, then ActivityOrderDetailNew starts with the id under "order_id".
            btn_goto_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnitSociax.hideDialog(shippingDialog);
                    Intent intent = new Intent(mContext, ActivityOrderDetailNew.class);
                    intent.putExtra("order_id",logBean.getOrder_id());
                    mContext.startActivity(intent);
                }
            });
        }


        // The page has to be added to the container here, because a PagerAdapter is responsible
        // for attaching its own pages. destroyItem later removes this same view.
        container.addView(itemView);
        return itemView;
    }
}
