/*
 * Feeds a RollPagerView one ImageView per store photo, keeping its own copy of the photo list so
 * later changes to the caller's list have no effect until setData. Each page loads the middle-size
 * image, falling back to attach_url. A tap converts the whole list into ModelPhoto objects and
 * starts ActivityViewPager at the tapped index.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.widget.rollviewpager.RollPagerView;
import com.dordeno.yulin.t4.model.ModelPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a physical store in its detail screen's rolling banner; a tap opens them in the
 * picture viewer at that photo.
 */
public class RollPagerAdapterStore extends PagerAdapter {
    private final Context context;
    private final RollPagerView pagerView;
    /**
     * Never null: null inputs leave it empty rather than replacing it.
     */
    private final List<AttachInfoBean> photos = new ArrayList<>();

    public RollPagerAdapterStore(Context context, RollPagerView pagerView, List<AttachInfoBean> photos) {
        this.context = context;
        this.pagerView = pagerView;
        // The constructor does not change the pager's visibility; only setData hides or shows it.
        if (photos != null) {
            this.photos.addAll(photos);
        }
    }

    /** Shows these photos instead. */
    public void setData(List<AttachInfoBean> photos) {
        this.photos.clear();
        if (photos != null) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
        // Hides the banner when no photos remain, for example after setData(null).
        pagerView.setVisibility(this.photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object returned by instantiateItem is the ImageView itself, so matching by
        // identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AttachInfoBean photo = photos.get(position);
        Glide.with(context).load(photo.getAttach_middle() != null ? photo.getAttach_middle() : photo.getAttach_url()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ModelPhoto> list = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {
                    ModelPhoto model = new ModelPhoto();
                    // Ids are the list positions 0, 1, 2 and so on, matching the index passed as
                    // the starting page.
                    model.setId(i);
                    model.setUrl(photos.get(i).getAttach_middle());
                    model.setMiddleUrl(photos.get(i).getAttach_middle());
                    // The full-size URL prefers attach_big and falls back to attach_url when it is
                    // null.
                    model.setOriUrl(photos.get(i).getAttach_big() != null ? photos.get(i).getAttach_big() : photos.get(i).getAttach_url());
                    list.add(model);
                }
                Intent intent = new Intent(context, ActivityViewPager.class);
                intent.putExtra("index", position);
                intent.putParcelableArrayListExtra("photolist", list);
                context.startActivity(intent);
            }
        });
        // The view must be added to the container here; destroyItem removes that same view.
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // setData shows new photos even at unchanged positions.
        return POSITION_NONE;
    }
}
