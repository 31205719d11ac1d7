// Stand-in for MultiImageSelector's ImagePagerFragment (me.nereo.multi_image_selector, not served): pages through full-size photos.
package me.nereo.multi_image_selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager with one page per photo (a URL or a local path, loaded with Glide and fitted to the
 * screen). {@link #setPhotos(List, int)} sets the photos and the page shown first.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";

    private final ArrayList<String> mPaths = new ArrayList<>();
    private int mCurrentItem = 0;
    private ViewPager mViewPager;
    private final PhotoPagerAdapter mPagerAdapter = new PhotoPagerAdapter();

    public ImagePagerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mPaths.isEmpty()) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList(ARG_PATHS);
            if (paths != null) {
                mPaths.addAll(paths);
            }
            mCurrentItem = savedInstanceState.getInt(ARG_CURRENT_ITEM, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewPager = new ViewPager(inflater.getContext());
        mViewPager.setId(View.generateViewId());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurrentItem);
        mViewPager.setOffscreenPageLimit(2);
        return mViewPager;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(ARG_PATHS, mPaths);
        outState.putInt(ARG_CURRENT_ITEM, mViewPager != null ? mViewPager.getCurrentItem() : mCurrentItem);
    }

    /** Shows these photos, starting at currentItem. */
    public void setPhotos(List<String> paths, int currentItem) {
        mPaths.clear();
        if (paths != null) {
            mPaths.addAll(paths);
        }
        mCurrentItem = currentItem;
        mPagerAdapter.notifyDataSetChanged();
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentItem);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewPager = null;
    }

    private final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPaths.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(imageView).load(mPaths.get(position)).fitCenter().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ImageView imageView = (ImageView) object;
            Glide.with(imageView).clear(imageView);
            container.removeView(imageView);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
