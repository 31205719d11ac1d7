/*
 * Keeps a row of tab labels in step with a ViewPager. setViewPager registers a PageListener on the
 * pager and rebuilds one TextView per adapter page. From then on, the listener's callbacks write
 * currentPosition and currentPositionOffset, scroll the strip so the active tab stays centred, and
 * invalidate so onDraw slides the indicator between neighbouring tabs. Selecting a page recolours
 * the labels, and each callback is passed on to the delegate listener afterwards. setTabBackground
 * and setTypeface restyle the tabs that already exist; tabs built later pick up the same settings
 * through notifyDataSetChanged.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;

/**
 * Tab strip for a ViewPager: one TextView per page (the adapter's page titles) in a LinearLayout
 * that is this scroll view's only child, and an indicator under the current tab that follows the
 * pager while it scrolls. Tapping a tab selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    /**
     * Index of the page at the pager's left edge while it scrolls; onDraw and updateTabStyles read
     * it, and onPageScrolled and onPageSelected write it.
     */
    private int currentPosition;
    /**
     * Fraction, from 0 up to but not including 1, of the way the pager has moved from
     * currentPosition toward the next page.
     */
    private float currentPositionOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPadding;
    private int textSize;
    private int textColor;
    private int selectedTextColor;
    private boolean shouldExpand;
    private int tabBackgroundResId;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.BOLD;
    /**
     * The scroll position last applied by scrollToChild, so repeated callbacks asking for the same
     * position do not call scrollTo again.
     */
    private int lastScrollX;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab container to at least the strip's width, so weighted tabs can share
        // that width when shouldExpand is on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this call the indicator and underline would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        // The defaults below are converted from dp and sp to pixels; XML attributes, when present,
        // replace them.
        float density = getResources().getDisplayMetrics().density;

        int indicatorColor = Color.parseColor("#39A1FB");
        int underlineColor = Color.TRANSPARENT;
        indicatorHeight = (int) (2 * density);
        underlineHeight = 0;
        tabPadding = (int) (12 * density);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        textColor = Color.parseColor("#666666");
        selectedTextColor = Color.parseColor("#333333");
        shouldExpand = true;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
            indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
            underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
            indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
            underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
            tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
            textSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTextSize, textSize);
            textColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextColor, textColor);
            selectedTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsSelectedTextColor, selectedTextColor);
            shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
            // Returns the TypedArray to the system; it must not be read after this.
            a.recycle();
        }
        // The paint colours are set only after the attributes are read, so colours given in XML
        // take effect.
        indicatorPaint.setColor(indicatorColor);
        underlinePaint.setColor(underlineColor);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /** Builds a tab per page of the pager's adapter and starts following the pager. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This listener is what keeps the strip in step; without it the tabs would be built but
        // would never follow the pager.
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /** Listener told of the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** @param resId background drawable of each tab, 0 for none */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        // Old tabs are removed first so a rebuild never duplicates them; with no adapter the strip
        // is left empty.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title gets an empty label instead of a call on null.
            addTab(i, title == null ? "" : title.toString());
        }
        // New tabs are created unstyled, so size, typeface, colours and background are applied
        // here.
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed for each tab when it is built, so each label selects its own
                // page.
                pager.setCurrentItem(position);
            }
        });
        // With shouldExpand each tab gets width 0 and weight 1, splitting the strip equally;
        // otherwise each tab takes its text width and the strip may scroll.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // A resource id of 0 clears any earlier background instead of leaving it in place.
            if (tabBackgroundResId != 0) {
                v.setBackgroundResource(tabBackgroundResId);
            } else {
                v.setBackground(null);
            }
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                // textSize is already in pixels, so the pixel unit avoids scaling it a second
                // time.
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(tabTypeface, tabTypefaceStyle);
                tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) return;
        View child = tabsContainer.getChildAt(position);
        if (child == null) return;
        // Keeps the selected tab near the middle of the strip.
        int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        // For a tab at left 300 with width 100 in a 400 px strip and offset 0, newScrollX is 300 -
        // (400 - 100) / 2 = 150; HorizontalScrollView's scrollTo keeps targets near either end
        // within the scrollable range.
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        // In edit mode, or with no tabs, nothing is drawn beyond the base view.
        if (isInEditMode() || tabCount == 0) return;
        int height = getHeight();
        if (underlineHeight > 0) {
            // The underline spans the whole tab container, which can be wider than the visible
            // strip.
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        }
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab == null) return;
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between pages the indicator is interpolated toward the next tab; the bound check keeps
        // the last tab from looking for a neighbour it lacks.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // With the current tab at 0 to 100, the next at 100 to 250 and an offset of 0.5, the
            // indicator runs from 50 to 175 before the padding inset.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // The indicator spans the tab's text, not its padding.
        canvas.drawRect(lineLeft + tabPadding, height - indicatorHeight, lineRight - tabPadding, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            // Scrolls the strip by the same fraction of the tab's width that the pager has moved,
            // so the tab row glides along with the page.
            if (tab != null) scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            // Redraws so onDraw picks up the new position and offset.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the pager settles, the strip snaps to centre the current tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clearing the fraction puts the indicator fully under the selected tab, and the
            // restyle moves the selected text colour to it.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
