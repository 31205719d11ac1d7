/*
 * Shows one pager page per VipFuctionBean: each page stacks that bean's preview images, shows its
 * text and a page counter, and hides the left or right arrow on the first and last page. Images
 * load through Glide after the page is already in the pager, and each one is resized when its
 * drawable arrives. The action button depends on the signed-in user from Thinksns.getMy(): users
 * whose current VIP status is not 1 are sent to ActivityBuyVip, and the rest follow the bean's own
 * button type and data. Pages are added to the container in instantiateItem and removed in
 * destroyItem.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dordeno.yulin.model.VipFuctionBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.vip.ActivityBuyVip;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class VpAdapterVipFun extends PagerAdapter {

    private Context mContext;

    protected List<VipFuctionBean> mDatas = new ArrayList<>();

    /**
     * Keeps the caller's list reference as the page source; getCount reports 0 pages when
     * NullUtil.isListEmpty says the list is empty.
     */
    public VpAdapterVipFun(Context context,List<VipFuctionBean> data) {
        this.mContext = context;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return NullUtil.isListEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the view is attached to the pager container only at the end
        // of this method.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_function_big, null);
        View v_left = view.findViewById(R.id.v_left);
        View v_right = view.findViewById(R.id.v_right);
        LinearLayout ll_right = view.findViewById(R.id.ll_right_pics);
        TextView tv_right_content = view.findViewById(R.id.tv_right_content);
        Button btn_vip_function = view.findViewById(R.id.btn_vip_function);
        TextView tv_cur_num = view.findViewById(R.id.tv_cur_num);

        VipFuctionBean bean = mDatas.get(position);
        // The layout is cleared before one ImageView per preview URL is appended, in list order.
        ll_right.removeAllViews();
        for (int i = 0; i < bean.getPreview_url_lists().size(); i++) {
            final ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ImageView is added below straight away at default size, and it gets its real
            // height and drawable only when Glide delivers the image.
            Glide.with(mContext).load(bean.getPreview_url_lists().get(i)).into(new SimpleTarget<Drawable>(){

                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    // Keeps the image's aspect ratio at a width of the window minus 80dp; for a
                    // 400x300 image, a 1080px window and 80dp converting to 240px: 300 / 400 * 840
                    // = 630px high.
                    int height = (int) (intrinsicHeight / (float) intrinsicWidth * (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 80)));
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    img.setLayoutParams(layoutParams);
                    img.setImageDrawable(drawable);
                }
            });

            ll_right.addView(img);
        }

        // With a single page, the first branch runs and hides both arrows; otherwise each edge
        // page hides only its outward arrow.
        if(position == 0){
            v_left.setVisibility(View.INVISIBLE);
            v_right.setVisibility( mDatas.size() == 1 ? View.INVISIBLE : View.VISIBLE);
        } else if (position == mDatas.size() - 1){
            v_left.setVisibility(mDatas.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            v_right.setVisibility(View.INVISIBLE);
        } else {
            v_left.setVisibility(View.VISIBLE);
            v_right.setVisibility(View.VISIBLE);
        }

        // Counter is one-based, e.g. position 2 of 5 pages shows "3/5".
        tv_cur_num.setText((position + 1) + "/" + mDatas.size());
        tv_right_content.setText(bean.getContent());
        // An empty button text hides the button whatever the VIP status below would set.
        btn_vip_function.setVisibility(NullUtil.isStringEmpty(bean.getButton_txt()) ? View.GONE : View.VISIBLE);
        // If there is no current user or no VIP info, the button keeps the layout's text and gets
        // no click listener.
        if(Thinksns.getMy() != null && Thinksns.getMy().getVip_info() != null){
            if(Thinksns.getMy().getVip_info().getCurrent_vip_status() != 1){
                btn_vip_function.setText("立即开通");
                btn_vip_function.setOnClickListener(v -> {
                    mContext.startActivity(new Intent(mContext, ActivityBuyVip.class));
                });
            } else {
                btn_vip_function.setText(bean.getButton_txt());
                btn_vip_function.setOnClickListener(v -> {
                    UnitSociax.adsAndNotificationJump(new ModelAds(bean.getButton_type(),bean.getButton_data()),null, mContext);
                });
            }
        }

        // Returning the same view that was added lets isViewFromObject match it and lets
        // destroyItem remove it by casting the key back to a View.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
