/*
 * Draws item views from the adapter straight onto its canvas, without adding them as children, and
 * caches one view per index. The scroll state is currentItem plus scrollOffset: doScroll adds a
 * distance, turns whole item heights into a new current item through setCurrentItem and keeps the
 * rest as the offset, so the current item changes half way between items. A drag calls doScroll
 * directly. On release, a fling or justify starts the Scroller, and computeScroll passes its
 * movement to doScroll frame by frame until justify leaves no offset. The item height is measured
 * from item 0 and cached until a new adapter is set.
 */
package com.dordeno.yulin.t4.android.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dordeno.yulin.t4.android.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows a few items of its adapter around the current one, which sits between two
 * lines in the middle. Dragging or flinging scrolls the items; when the wheel comes to rest it
 * snaps to an item. Every change of the current item is reported to the changing listeners. A
 * cyclic wheel wraps from the last item to the first.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /**
     * Rows in the measured height; onDraw also draws one extra row past each edge.
     */
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean isCyclic;
    /**
     * Cached item height in px; 0 means it has not been measured yet.
     */
    private int itemHeight;
    /** How far the items are moved up from the current item's rest position, in px. */
    private float scrollOffset;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Item views by adapter index, each made once and drawn on every frame until the data or the
     * adapter changes.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float lastTouchY;
    /**
     * Last Scroller y passed on; computeScroll scrolls by the difference, so this is reset to 0
     * whenever the Scroller restarts from 0.
     */
    private int lastScrollerY;
    /**
     * While a finger is down, computeScroll ignores the Scroller and the drag alone moves the
     * wheel.
     */
    private boolean touching;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Dropped views are asked of the adapter again; setCurrentItem with the same index
            // fits it to the new count and clears the offset.
            itemViews.clear();
            setCurrentItem(currentItem);
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) viewAdapter.unregisterDataSetObserver(dataObserver);
        viewAdapter = adapter;
        if (viewAdapter != null) viewAdapter.registerDataSetObserver(dataObserver);
        itemViews.clear();
        // Makes the height be measured again from the new adapter's first item.
        itemHeight = 0;
        scroller.forceFinished(true);
        scrollOffset = 0;
        int count = getItemsCount();
        // With 10 items and currentItem 12 the index becomes 9, which also notifies the listeners.
        if (count > 0 && currentItem >= count) {
            setCurrentItem(count - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least one row, so the wheel never measures to a height of zero rows.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) return;
        // Clamped when not cyclic and wrapped when cyclic: with 10 items, -1 becomes 0 or 9 and 12
        // becomes 9 or 2.
        if (index < 0 || index >= count) {
            if (!isCyclic) index = Math.max(0, Math.min(index, count - 1));
            else index = ((index % count) + count) % count;
        }
        // Clears the offset even when the index is unchanged; doScroll sets its own offset back
        // right after this call.
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy is walked, so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // The adapter gets null for both the view to reuse and the parent.
            view = viewAdapter.getItem(index, null, null);
            if (view != null) itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        if (itemHeight > 0) return itemHeight;
        // Lower bound of 40 dp: at density 2 an item measured at 60 px still gets 80 px.
        int min = (int) (40 * getResources().getDisplayMetrics().density);
        if (getItemsCount() > 0) {
            View view = getItemView(0);
            if (view != null) {
                // At most the wheel's own width (at least 1 px, as it is 0 before layout) and as
                // tall as the item wants.
                view.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = Math.max(min, view.getMeasuredHeight());
                return itemHeight;
            }
        }
        // Not cached here, so the next call tries again once there is an item view.
        return min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit from the parent the wheel is 80 dp wide.
            width = (int) (80 * getResources().getDisplayMetrics().density);
        }
        // 5 rows of 80 px with no padding make 400 px, unless the parent's spec limits it.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int h = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
        canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);
        if (count == 0) return;
        // With 5 visible rows, rows -3 to 3 are drawn, so a row that is partly scrolled in is
        // already there.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            if (view == null) continue;
            // The views are not children, so they are measured and laid out by hand at the item
            // size before each draw.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            // With h = 80, a height of 400 and an offset of 20, row 1's top is 160 + 80 - 20 =
            // 220.
            float top = centerY - h / 2f + i * h - scrollOffset;
            // Items fade with their distance from the middle.
            float distance = Math.abs(top + h / 2f - centerY) / (h * (visibleItems / 2f + 0.5f));
            // The denominator is visibleItems / 2 + 0.5 rows: with 5 rows and h = 80 that is 240
            // px, so row 1 at rest gets distance 80 / 240 and alpha 2/3; the floor keeps far rows
            // faint but visible.
            view.setAlpha(Math.max(0.15f, 1f - distance));
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
    }

    /** Moves the items by delta px (positive: towards later items). */
    private void doScroll(float delta) {
        int count = getItemsCount();
        if (count == 0) return;
        int h = getItemHeight();
        scrollOffset += delta;
        int steps = (int) (scrollOffset / h);
        float rest = scrollOffset - steps * (float) h;
        // Whole rows are truncated towards zero and a remainder over half a row counts as one
        // more: with h = 80 and an offset of 130, steps 1 and rest 50 give 2 steps and a new
        // offset of 130 - 160 = -30.
        if (Math.abs(rest) > h / 2f) {
            steps += rest > 0 ? 1 : -1;
        }
        int target = currentItem + steps;
        // A wheel that is not cyclic clamps the target to the item range.
        if (!isCyclic) {
            if (target < 0) target = 0;
            if (target > count - 1) target = count - 1;
        }
        // A clamped end keeps the whole overscroll in the offset, which is then capped: at the
        // last item with h = 90, an offset of 50 is cut to 30.
        float newOffset = scrollOffset - (target - currentItem) * (float) h;
        if (!isCyclic) {
            // Past either end only a third of an item of overscroll is allowed.
            if (target == 0) newOffset = Math.max(newOffset, -h / 3f);
            if (target == count - 1) newOffset = Math.min(newOffset, h / 3f);
        }
        // setCurrentItem clears scrollOffset, so the offset is set only after it.
        setCurrentItem(target);
        scrollOffset = newOffset;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are taken and ignored while disabled or empty.
        if (!isEnabled() || getItemsCount() == 0) return true;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Catching the wheel stops a running fling or snap at once.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which brings later items towards the
                // middle.
                doScroll(lastTouchY - event.getY());
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Both fling and justify start the Scroller at y 0.
                lastScrollerY = 0;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Negated because a finger moving down, a positive velocity, brings earlier
                    // items; the wide bounds leave the ends to computeScroll.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                } else {
                    // Too slow to fling, so the wheel snaps to the nearest item.
                    justify();
                }
                invalidate();
                break;
        }
        return true;
    }

    private void justify() {
        lastScrollerY = 0;
        // Scrolls the offset back to 0 over 200 ms; an offset under 1 px is set to 0 directly.
        if (Math.abs(scrollOffset) >= 1) {
            scroller.startScroll(0, 0, 0, Math.round(-scrollOffset), 200);
        } else {
            scrollOffset = 0;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (touching) return;
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) doScroll(delta);
            // At an end of a wheel that is not cyclic, once the overscroll reaches its
            // third-of-an-item cap, a fling still running is stopped and the wheel snaps back.
            boolean atEnd = !isCyclic && (currentItem == 0 || currentItem == getItemsCount() - 1)
                    && Math.abs(scrollOffset) >= getItemHeight() / 3f - 1;
            if (atEnd && scroller.getFinalY() != scroller.getCurrY()) {
                scroller.forceFinished(true);
                justify();
                return;
            }
            // A finished fling or snap ends with justify; once the offset is under 1 px, justify
            // starts no scroll and the loop ends.
            if (scroller.isFinished()) {
                justify();
            } else {
                // Asks for the next frame, which calls computeScroll again.
                postInvalidateOnAnimation();
            }
        }
    }
}
