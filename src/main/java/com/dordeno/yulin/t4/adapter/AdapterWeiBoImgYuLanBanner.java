/*
 * Serves weibo image attachments as ViewPager pages; each page inflates its own view, loads the
 * big image and opens the full-screen preview when tapped. addData replaces the list and the post
 * together and then notifies. Because getItemPosition always returns POSITION_NONE, each notify
 * makes ViewPager drop and rebuild every page. clickPic builds the ModelPhoto list from all
 * attachments and starts ActivityShowWeiBoYuLan with the tapped index and the post.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.weibo.ActivityShowWeiBoYuLan;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博图片banner
 */

public class AdapterWeiBoImgYuLanBanner extends PagerAdapter {
    /**
     * Owned by the adapter: addData copies the caller's items into it rather than keeping the
     * caller's list.
     */
    List<ModelImageAttach> datas = new ArrayList<>();
    private Context mContext;
    /**
     * Null until addData runs, so a tap before then sends a null post.
     */
    WeiboBean weiboBean;
    public AdapterWeiBoImgYuLanBanner(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == o;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = View.inflate(mContext, R.layout.adapter_weibo_img_yulan_banner, null);
        final ImageView imageView = view.findViewById(R.id.iv_image_banner);
        // The first page is cropped to fill its frame; later pages are scaled to fit whole.
        if(position==0){
            //第一张
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ModelImageAttach modelImage = datas.get(position);
        GlideUtils.getInstance().glideLoad(mContext, modelImage.getAttach_big(), imageView, R.drawable.default_yulin);
        imageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // position is captured when the page is built; pages are rebuilt after every data
                // change, so it stays in step with datas.
                clickPic(position,imageView);
            }
        });
        // The page is added to the container here and removed in destroyItem, matching the view
        // returned as the key.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //把页面从 container 中移除
        container.removeView((View) object);
    }

    public void addData(List<ModelImageAttach> datas, WeiboBean weiboData) {
        // Clearing before adding means an empty argument leaves zero pages.
        this.datas.clear();
        this.datas.addAll(datas);
        this.weiboBean = weiboData;
        notifyDataSetChanged();

    }

    private void clickPic(int postion, ImageView startView) {
        List<ModelPhoto> photoList = new ArrayList<ModelPhoto>();
        // For example, with 4 attachments and a tap on page 1, four photos with ids 0 to 3 are
        // sent along with index 1.
        for(int i=0;i<datas.size();i++){
            ModelPhoto photo = new ModelPhoto();
            photo.setId(i);
            photo.setOriUrl(datas.get(i).getAttach_origin());
            photo.setMiddleUrl(datas.get(i).getAttach_middle());
            photo.setUrl(datas.get(i).getAttach_small());
            photo.setAttach_watermark(datas.get(i).getAttach_watermark());
            photoList.add(photo);
        }
        Intent intent = new Intent(mContext, ActivityShowWeiBoYuLan.class);
        intent.putExtra("index", postion);
        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
        intent.putExtra("weiboBean",weiboBean);
        mContext.startActivity(intent);
    }
}
