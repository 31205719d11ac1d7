/*
 * Builds the pages of a ViewPager that show goods. Each inner list of pageList becomes one page of
 * cards laid out in a LinearLayout. Every card is sized from a width worked out once in the
 * constructor, shows an image, a name and a price, and opens the goods detail screen when tapped.
 * Pages are inflated fresh in instantiateItem and returned as their own key, so isViewFromObject
 * and destroyItem both work on that same view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示商品信息的ViewPager适配器
 *
 */

public class VpAdapterGoodsView extends PagerAdapter {

    private Context mContext;
    private int goodsWidth;
    /**
     * One inner list per page; a null entry still takes a slot, as an empty card.
     */
    private List<List<CommonBean>> pageList = new ArrayList<>();

    public VpAdapterGoodsView(Context mContext, List<List<CommonBean>> pageList) {
        this.mContext = mContext;
        this.pageList = pageList;
        // Card width is (screen width − 60dp) / 3. On a 1080px screen where dip2px(60) gives
        // 180px, each card is (1080 − 180) / 3 = 300px wide.
        goodsWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 60)) / 3;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new page view is built on every call; no page or card views are reused.
        View pageView = LayoutInflater.from(mContext).inflate(R.layout.vp_item_subject_goods, null);
        LinearLayout parentView = (LinearLayout) pageView.findViewById(R.id.ll_goods_container);
        // Drops any children the layout declares, so the page holds only the cards added below.
        parentView.removeAllViews();

        for (int i = 0; i < pageList.get(position).size(); i++) {
            View childView = View.inflate(mContext, R.layout.item_subject_goods, null);
            //loadGoodsCthumb
            SimpleDraweeView ivGoodsImg = (SimpleDraweeView) childView.findViewById(R.id.iv_goods_img);
            TextView tvGoodsName = (TextView) childView.findViewById(R.id.tv_goods_name);
            TextView tvGoodsMoney = (TextView) childView.findViewById(R.id.tv_goods_price);
            final CommonBean theGoods = pageList.get(position).get(i);
            // A null bean is still added as an unfilled card with its default layout params and no
            // click handler.
            if (theGoods != null) {
                FrescoUtils.getInstance().setImageUri(ivGoodsImg, theGoods.getGoods_image(), R.drawable.default_yulin);

                //图片高度设为与商品宽度一致
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivGoodsImg.getLayoutParams();
                // Setting the image height to the card width makes the image square.
                lp.height = goodsWidth;
                ivGoodsImg.setLayoutParams(lp);

                tvGoodsName.setText(theGoods.getGoods_name());
                int activityType = theGoods.getActivity_type();//判断活动类型，如果不是活动类型，就直接显示价格
                // Activity types 1 to 3 show the activity price when it is non-empty and fall back
                // to the minimum price. All other types show the minimum price.
                if(activityType == 1
                        || activityType == 2
                        || activityType == 3){
                    if(!NullUtil.isStringEmpty(theGoods.getActivity_price_format())){
                        tvGoodsMoney.setText(PriceUtils.parsePriceSign(theGoods.getActivity_price_format()));
                    } else {
                        tvGoodsMoney.setText(PriceUtils.parsePriceSign(theGoods.getGoods_price_min_format()));
                    }
                } else {
                    tvGoodsMoney.setText(PriceUtils.parsePriceSign(theGoods.getGoods_price_min_format()));
                }

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(goodsWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 8dp right margin spaces the cards apart.
                layoutParam.setMargins(0, 0, UnitSociax.dip2px(mContext, 8), 0);
                childView.setLayoutParams(layoutParam);

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //友盟统计,商城首页点击商品
                        SDKUtil.UMengSingleProperty(mContext, "mall_goods_x", "商城主页");
                        SDKUtil.UMengClick(mContext, "mall_theme_goods");
                        // No FLAG_ACTIVITY_NEW_TASK is set, so mContext has to be an Activity
                        // context for this launch.
                        Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", theGoods.getGoods_commonid());
                        mContext.startActivity(intent);
                    }
                });
            }

            parentView.addView(childView);
        }
        // The page is added to the container and returned as its own key, so isViewFromObject
        // matches by identity.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the exact view returned by instantiateItem for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
