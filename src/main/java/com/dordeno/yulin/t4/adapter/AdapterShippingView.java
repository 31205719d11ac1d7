/*
 * Supplies ViewPager pages, one per logistics record, each showing the first goods image and a
 * shipping line chosen by shipping type. Pages are inflated fresh in instantiateItem and added to
 * the container. The page view itself is the key object, so destroyItem removes it and
 * isViewFromObject compares by identity. Tapping a page opens a shipping dialog over the whole
 * list, starting at that record.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.popupwindow.DialogShipping;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterShippingView extends PagerAdapter {
    private Context mContext;
    protected List<LogisticalInfoBean> mDatas = new ArrayList<>();

    public AdapterShippingView(Context mContext, List<LogisticalInfoBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }
    @Override
    public int getCount() {
        // A null or empty list yields zero pages.
        return NullUtil.isListEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_shipping, null);
        SimpleDraweeView iv_goods_img = view.findViewById(R.id.iv_goods_img);
        TextView tv_shipping_info = view.findViewById(R.id.tv_shipping_info);
        final LogisticalInfoBean logisInfo = mDatas.get(position);
        if (logisInfo != null) {
            // Type 1 shows the latest logistics text, type 2 air transport, type 4 truck transport
            // and type 3 same-city trade; any other type leaves the layout's default text.
            if (logisInfo.getShipping_type() == 1){
                tv_shipping_info.setText(logisInfo.getLast_logistical_info());
            }else if (logisInfo.getShipping_type() == 2){
                tv_shipping_info.setText("运输方式：航空运输");
            }else if (logisInfo.getShipping_type() == 4){
                tv_shipping_info.setText("运输方式：汽车运输");
            }else if (logisInfo.getShipping_type() == 3){
                tv_shipping_info.setText("运输方式：同城交易");
            }
            // The image comes from the first goods entry and is skipped when the goods list is
            // empty.
            if (!NullUtil.isListEmpty(logisInfo.getGoods_list()))
                FrescoUtils.getInstance().setImageUri(iv_goods_img,logisInfo.getGoods_list().get(0).getGoods_image_url(), R.drawable.default_yulin);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index comes from indexOf, so it points to the first element equal to
                    // this record.
                    UnitSociax.showDialog(new DialogShipping(mContext, R.style.MedalDialog, mDatas, mDatas.indexOf(logisInfo)));
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
