/*
 * A RecyclerView that snaps with a LinearSnapHelper and treats the item nearest its horizontal
 * centre as selected. Each time scrolling stops, updateSelection finds that item, tells an
 * IAutoLocateHorizontalView adapter the state of every visible holder, and calls the listener only
 * when the position changed. The first layout after setAdapter pads both sides so edge items can
 * reach the centre, then centres initPos and selects it. setAdapter resets that state, so a new
 * adapter gets the same start.
 */
package com.dordeno.yulin.t4.android.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that always comes to rest with one item in its centre: that item is the
 * selected one. The adapter is told which holders are (de)selected, and the
 * OnSelectedPositionChangedListener gets each new selection.
 */
public class AutoLocateHorizontalView extends RecyclerView {

    /** Implemented by the adapter. */
    public interface IAutoLocateHorizontalView {
        /** An item view, used to learn the item width. */
        View getItemView();

        void onViewSelected(boolean isSelect, int pos, ViewHolder holder, int currentIndex);
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int position);
    }

    private OnSelectedPositionChangedListener listener;
    /**
     * Defaults to 0. The first layout clamps it to the last item, so 10 with 5 items becomes 4.
     */
    private int initPos;
    /**
     * Starts at -1, so the first selection is always reported to the listener.
     */
    private int selectedPos = -1;
    private boolean initialised;

    public AutoLocateHorizontalView(Context context) {
        this(context, null);
    }

    public AutoLocateHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With clipping off, items still draw inside the side padding that onLayout adds.
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so the selection is taken after the snap has
                // settled and not during the scroll.
                if (newState == SCROLL_STATE_IDLE) updateSelection();
            }
        });
    }

    /** The item centred when the adapter is set. */
    public void setInitPos(int initPos) {
        this.initPos = initPos;
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        initialised = false;
        selectedPos = -1;
    }

    /** Scrolls the item at position to the centre (and so selects it). */
    public void moveToPosition(int position) {
        // A visible child is scrolled by its centre's distance from the view's centre. For
        // example, left 300 and right 500 in a view 400 wide give 400 − 200 = 200. An off-screen
        // child is only brought into view.
        View child = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (child != null) {
            int childCenter = (child.getLeft() + child.getRight()) / 2;
            smoothScrollBy(childCenter - getWidth() / 2, 0);
        } else {
            smoothScrollToPosition(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Waits until the adapter has items and children are laid out, because the padding needs
        // real widths.
        if (getAdapter() == null || getAdapter().getItemCount() == 0 || getChildCount() == 0) return;
        if (!initialised) {
            initialised = true;
            // Padding of half the free width lets the first and last items reach the centre.
            View itemView = getAdapter() instanceof IAutoLocateHorizontalView
                    ? ((IAutoLocateHorizontalView) getAdapter()).getItemView() : null;
            // Uses the adapter's item view when it has a width, otherwise the first child's width.
            int itemWidth = itemView != null && itemView.getWidth() > 0 ? itemView.getWidth() : getChildAt(0).getWidth();
            // For example, width 1080 with items 200 wide gives (1080 − 200) / 2 = 440 on each
            // side. The result is never negative.
            int side = Math.max(0, (getWidth() - itemWidth) / 2);
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
            final int pos = Math.min(initPos, getAdapter().getItemCount() - 1);
            scrollToPosition(pos);
            // Posted so it runs after the layout that scrollToPosition starts, when the child at
            // pos exists. The centring scroll comes before the selection is read.
            post(new Runnable() {
                @Override
                public void run() {
                    View child = getLayoutManager().findViewByPosition(pos);
                    if (child != null) {
                        scrollBy((child.getLeft() + child.getRight()) / 2 - getWidth() / 2, 0);
                    }
                    updateSelection();
                }
            });
        }
    }

    private void updateSelection() {
        // Distances are measured from the view's midpoint, and padding does not change it.
        int center = getWidth() / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = Math.abs((child.getLeft() + child.getRight()) / 2 - center);
            // The comparison is strict, so on a tie the child laid out earlier wins.
            if (d < best) {
                best = d;
                closest = child;
            }
        }
        if (closest == null) return;
        int pos = getChildAdapterPosition(closest);
        // Gives up when the nearest child has no adapter position, for example a view that is
        // being removed.
        if (pos == NO_POSITION) return;
        Adapter adapter = getAdapter();
        if (adapter instanceof IAutoLocateHorizontalView) {
            // Every visible holder is told. Only the one at pos gets true, and each is also given
            // the selected index.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolder(child);
                int p = getChildAdapterPosition(child);
                ((IAutoLocateHorizontalView) adapter).onViewSelected(p == pos, p, holder, pos);
            }
        }
        if (pos != selectedPos) {
            selectedPos = pos;
            if (listener != null) listener.selectedPositionChanged(pos);
        }
    }
}
