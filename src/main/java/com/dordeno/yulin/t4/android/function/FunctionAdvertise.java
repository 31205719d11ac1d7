/*
 * Builds its two children in the constructor: a full-size ViewPager and a row of dots pinned
 * bottom-centre. initAds refills the ads list that the pager adapter reads directly, rebuilds the
 * dots and returns to page 0. Cycling is a self-reposting Runnable on a main-looper Handler gated
 * by the cycling flag: startCycle posts it, each run advances one page with wraparound and
 * reposts, and stopAutoCycle or detaching removes it. Every page change, by swipe or timer,
 * repaints the dots through onPageSelected.
 */
package com.dordeno.yulin.t4.android.function;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of ads (ModelAds): the pictures slide one after the other every few seconds while
 * cycling runs, with a dot per ad; a tap opens the ad's target (UnitSociax.adsAndNotificationJump).
 * Screens start the cycling in onResume and stop it in onPause.
 */
public class FunctionAdvertise extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, and also the wait before the first turn.
     */
    private static final long CYCLE_DELAY = 4000;

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ModelAds> ads = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With one ad or none the runnable stops without reposting, so cycling resumes only
            // through startCycle or an initAds call while cycling is on.
            if (cycling && ads.size() > 1) {
                // Wraps to the start: with 3 ads, page 2 goes to (2 + 1) % 3 = 0, animated.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % ads.size(), true);
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public FunctionAdvertise(Context context) {
        this(context, null);
    }

    public FunctionAdvertise(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsLp.bottomMargin = UnitSociax.dip2px(context, 8);
        addView(dots, dotsLp);
        // The adapter reads the ads list, which stays empty until initAds.
        pager.setAdapter(new AdsAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /** Shows these ads (items that are not ads are left out) from the first one. */
    public void initAds(List<? extends SociaxItem> items) {
        ads.clear();
        if (items != null) {
            for (SociaxItem item : items) {
                if (item instanceof ModelAds) {
                    ads.add((ModelAds) item);
                }
            }
        }
        // getItemPosition returns POSITION_NONE, so this notify makes the pager rebuild every page
        // from the new list.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        dots.removeAllViews();
        // A single ad gets no dots, as there is nothing to page to; markDot then has no children
        // to paint.
        if (ads.size() > 1) {
            int size = UnitSociax.dip2px(getContext(), 6);
            for (int i = 0; i < ads.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // Half a dot's width on each side, so neighbouring dots sit one dot-width apart.
                lp.setMargins(size / 2, 0, size / 2, 0);
                dots.addView(dot, lp);
            }
        }
        // The first dot is marked directly, since setCurrentItem(0) may not fire onPageSelected
        // when the pager is already on page 0.
        markDot(0);
        // With cycling on the timer restarts, giving the first page a full delay; removing first
        // keeps a single pending post.
        if (cycling) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, CYCLE_DELAY);
        }
    }

    public boolean isCycling() {
        return cycling;
    }

    public void startCycle() {
        cycling = true;
        // Removing before posting keeps repeated startCycle calls from queuing a second runnable,
        // which would turn pages twice as fast.
        handler.removeCallbacks(next);
        handler.postDelayed(next, CYCLE_DELAY);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is dropped; cycling stays true and nothing here reposts when the
        // view is attached again.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private void markDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // A new oval for every dot on each call: white for the current page, half-transparent
            // white for the rest.
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private class AdsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ModelAds ad = ads.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(ad.getImage()).into(image);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad is captured per page, so a tap opens the ad that page was built for;
                    // null is passed as the second argument.
                    UnitSociax.adsAndNotificationJump(ad, null, getContext());
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page counts as changed, so notifyDataSetChanged drops and rebuilds them all
            // instead of keeping old pictures.
            return POSITION_NONE;
        }
    }
}
