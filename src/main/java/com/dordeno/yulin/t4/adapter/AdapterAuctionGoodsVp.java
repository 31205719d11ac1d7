/*
 * Pages through the goods of one auction in a ViewPager, building each page from a GoodsBean.
 * instantiateItem fills the name, spec, code and description fields, then adds one ImageView per
 * attachment in two passes. First it adds placeholders at 1.3 times the window width, so each
 * child's index matches its attachment. Then Glide loads each URL into the child at that index and
 * resizes it to the picture's ratio. The page view itself is the key, which isViewFromObject and
 * destroyItem depend on.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

public class AdapterAuctionGoodsVp extends PagerAdapter {

    private Context mContext;
    /**
     * Set by the constructor to the caller's list, so setDatas clears and refills that same list
     * object.
     */
    private ListData<GoodsBean> mDatas = new ListData<>();

    public AdapterAuctionGoodsVp(Context mContext, ListData<GoodsBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Clears the held list, then adds the new items to it.
     */
    public void setDatas(ListData<GoodsBean> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself, so identity comparison is enough to
        // match page and key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.item_auction_goods_vp, null);
        final TextView tv_auction_goods_name = (TextView) view.findViewById(R.id.tv_auction_goods_name);
        TextView tv_auction_goods_spec = (TextView) view.findViewById(R.id.tv_auction_goods_spec);
        TextView tv_auction_goods_code = (TextView) view.findViewById(R.id.tv_auction_goods_code);
        TextView tv_auction_goods_desc = (TextView) view.findViewById(R.id.tv_auction_goods_desc);
        final LinearLayout ll_auction_goods_pics = (LinearLayout) view.findViewById(R.id.ll_auction_goods_pics);

        final GoodsBean goodsBean = mDatas.get(position);
        tv_auction_goods_name.setText("【名称】 " + goodsBean.getTitle());
        tv_auction_goods_spec.setText("【规格】 " + goodsBean.getSpec());
        tv_auction_goods_code.setText("【商品编码/芯片码】 " + goodsBean.getGoods_code());
        tv_auction_goods_desc.setText("【描述】 " + goodsBean.getContent());

        // The view is freshly inflated, so this starts the image column from an empty layout.
        ll_auction_goods_pics.removeAllViews();
        if (goodsBean.getAttach_info() != null && goodsBean.getAttach_info().size() > 0) {
            for (int i = 0; i < goodsBean.getAttach_info().size(); i++) {
                ImageView iv_content = new ImageView(mContext);
                // Placeholder height is a fixed 1.3 × window width, e.g. 1404 px on a 1080 px wide
                // window, until the real image arrives.
                int height = (int) (UnitSociax.getWindowWidth(mContext) * 1.3);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                iv_content.setLayoutParams(layoutParams);
                iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv_content.setImageResource(R.drawable.default_yulin);//先加载默认图片,不然后面的都乱序了

                ll_auction_goods_pics.addView(iv_content);
            }
            // The second pass looks up each placeholder by index, so the first pass must finish
            // and add every child before it.
            for (int i = 0; i < goodsBean.getAttach_info().size(); i++) {
                final AttachInfoBean attachInfoBean = goodsBean.getAttach_info().get(i);
                final ImageView imageView = (ImageView) ll_auction_goods_pics.getChildAt(i);
                final int imageIndex = i;
                // Loads go through the application context, so they follow the app's lifecycle
                // rather than the page's; placeholder and error both use the default drawable.
                Glide.with(mContext.getApplicationContext()).load(attachInfoBean.getAttach_url()).placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        int w = resource.getIntrinsicWidth();
                        int h = resource.getIntrinsicHeight();
                        int i = UnitSociax.getWindowWidth(mContext);
                        // Height-to-width ratio of the loaded picture: 800×600 gives 0.75, so on a
                        // 1080 px window the view is 810 px tall. A 600×1200 picture has ratio
                        // 2.0, which is capped at 1.3 for 1404 px.
                        float old = h / (float) w;
                        double _old = 1.3;
                        //比例小于1.3时保持原生比例显示,否则按照1.3来撑开ImageView
                        int height = old < _old ? (int) (i * old) : (int) (i * _old);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        // Every image except the last gets a 15 px bottom gap, so no gap is left
                        // under the final one.
                        if (imageIndex != goodsBean.getAttach_info().size() - 1) {
                            layoutParams.setMargins(0, 0, 0, 15);
                        }
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageDrawable(resource);
                    }
                });
            }
        }
        // The page must be added to the container before it is returned, or the ViewPager has
        // nothing to show.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the page key.
        container.removeView((View) object);
    }
}
