/*
 * Supplies the banner pages at the top of a goods detail screen: the image attachments, preceded
 * by a video cover page when video info is present. When a video exists, page n shows attachment n
 * − 1; without one, page and attachment indexes match. addData replaces the images and the video
 * info together and notifies the pager. Tapping the cover opens the video player with the video
 * and cover URLs, and tapping an image opens a full-screen viewer over all attachments, starting
 * at that image.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.video.ActivityByTXVodPlayer;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情顶部轮播图
 */
public class AdapterCommodityDetailBanner extends PagerAdapter {

    private Context mContext;
    /**
     * Replaced in place by addData, so its contents are emptied and refilled on each update.
     */
    List<AttachInfoBean> datas = new ArrayList<>();
    private ModelCommodityDetailNew.VideoInfoBean videoInfo;
    public AdapterCommodityDetailBanner(Context context) {
        mContext = context;
    }
    @Override
    public int getCount() {
        // The cover page adds one: 3 images plus a video give 4 pages.
        if (videoInfo != null) {
            return datas.size()+1;
        }else{
            return datas.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view returned from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is inflated for every page and removed again in destroyItem; views are not
        // reused.
        View view = View.inflate(mContext, R.layout.adapter_commodity_detail_banner, null);
        final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image_banner);
        ImageView img_video_play = (ImageView) view.findViewById(R.id.img_video_play);
        if (videoInfo != null ) {

            if (position == 0) {// 有视频是,第一张是视频截图
                img_video_play.setVisibility(View.VISIBLE);
                GlideUtils.getInstance().glideLoad(mContext,videoInfo.getFlashimg(),iv_image,R.drawable.default_yulin);
            }else{
                img_video_play.setVisibility(View.GONE);
                // With a video, page 2 shows datas[1].
                AttachInfoBean infoBean = datas.get(position - 1);
                GlideUtils.getInstance().glideLoad(mContext,infoBean.getAttach_middle(),iv_image,R.drawable.default_yulin);
            }

        }else{
            img_video_play.setVisibility(View.GONE);
            AttachInfoBean infoBean = datas.get(position);
            GlideUtils.getInstance().glideLoad(mContext,infoBean.getAttach_middle(),iv_image,R.drawable.default_yulin);
        }

        //点击大图预览
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo != null ) {
                    if (position == 0) {// 点击的是视频封面图
                        // Reports the goods_video_play click event through SDKUtil before the
                        // player is opened.
                        SDKUtil.UMengClick(mContext,"goods_video_play");
                        Intent intent = new Intent(mContext, ActivityByTXVodPlayer.class);
                        intent.putExtra("video_url",videoInfo.getFlashurl());
                        intent.putExtra("image_url", videoInfo.getFlashimg());
                        mContext.startActivity(intent);
                    } else {
                        //查看图片，下标去掉视频封面
                        clickPic(position - 1, iv_image);
                    }
                }else{
                    //查看图片
                    clickPic(position, iv_image);
                }
            }
        });

        container.addView(view);
        return view;
    }
    /**
     * Passing null video info removes the cover page, and the page count drops by one.
     */
    public void addData(List<AttachInfoBean> list, ModelCommodityDetailNew.VideoInfoBean videoInfoBean){
        datas.clear();
        datas.addAll(list);
        videoInfo = videoInfoBean;
        notifyDataSetChanged();
    }


    /**
     * indext indexes datas, so it never counts the cover page; the viewer gets each attachment's
     * attach_url, while the banner itself shows attach_middle.
     */
    private void clickPic(int indext, ImageView imageView) {

        Intent intent = new Intent(mContext, ActivityViewPager.class);
        intent.putExtra("index", indext);

        ArrayList<ModelPhoto> pictures = new ArrayList<ModelPhoto>();
        for (int i = 0; i < datas.size(); i++) {
            ModelPhoto picture = new ModelPhoto();
            picture.setOriUrl(datas.get(i).getAttach_url());
            pictures.add(picture);
        }

        intent.putParcelableArrayListExtra("photolist", pictures);
        mContext.startActivity(intent);
    }

}
