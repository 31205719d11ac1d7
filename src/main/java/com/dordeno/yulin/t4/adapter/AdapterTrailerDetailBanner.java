/*
 * Pages a banner that mixes videos and images taken from one untyped list. Each page is inflated
 * fresh in instantiateItem, added to the container and returned as its own key object, which is
 * why isViewFromObject compares by identity and destroyItem removes it. A video page shows its
 * cover with a play icon and opens the video player with its URLs. An image page opens the photo
 * viewer over only the image entries, positioned on the tapped one.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelVideo;

import java.util.ArrayList;
import java.util.List;

public class AdapterTrailerDetailBanner extends PagerAdapter {
    private Context mContext;
    private List list;


    public AdapterTrailerDetailBanner(Context mContext, List list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the key and the view are the same
        // object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View rootView = View.inflate(mContext, R.layout.adapter_commodity_detail_banner, null);
        ImageView imageView = rootView.findViewById(R.id.iv_image_banner);
        ImageView img_video_play = rootView.findViewById(R.id.img_video_play);
        // An empty list yields a blank page; elements that are neither video nor image get no
        // image load and no click action.
        if (list != null && list.size() > 0) {
            Object obj = list.get(position);
            if (obj instanceof ModelVideo) {
                final ModelVideo video = (ModelVideo) obj;
                img_video_play.setVisibility(View.VISIBLE);
                // Loading through the application context ties the request to the app's lifecycle
                // rather than to the hosting screen.
                Glide.with(mContext.getApplicationContext())
                        .load(video.getFlashimg())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityVideoBiLi.class);
                        intent.putExtra("video_url", video.getFlashvar());
                        intent.putExtra("image_url", video.getFlashimg());
                        mContext.startActivity(intent);
                    }
                });
            } else if (obj instanceof ModelImageAttach) {
                final ModelImageAttach imageAttach = (ModelImageAttach) obj;
                img_video_play.setVisibility(View.GONE);
                Glide.with(mContext.getApplicationContext())
                        .load(imageAttach.getAttach_middle())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityViewPager.class);
                        // Videos are skipped when counting, so the index points into the
                        // image-only photo list; for [video, image, image], tapping position 2
                        // gives index 1.
                        int index = 0;
                        for (int j = 0; j < position; j++) {
                            if (list.get(j) instanceof ModelImageAttach) {
                                index++;
                            }
                        }
                        intent.putExtra("index", index);
                        ArrayList<ModelPhoto> photoList = new ArrayList<>();
                        ModelPhoto photo;
                        // Builds the viewer's list from every image entry in banner order,
                        // carrying the original and middle-size URLs.
                        for (int i = 0; i < list.size(); i++) {
                            Object o = list.get(i);
                            if (o instanceof ModelImageAttach) {
                                ModelImageAttach attach = (ModelImageAttach) o;
                                photo = new ModelPhoto();
                                photo.setOriUrl(attach.getAttach_origin());
                                photo.setUrl(attach.getAttach_middle());
                                photoList.add(photo);
                            }
                        }
                        intent.putParcelableArrayListExtra("photolist", photoList);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        // ViewPager only shows pages that the adapter has added to the container before returning
        // them.
        container.addView(rootView);
        return rootView;
    }
}
