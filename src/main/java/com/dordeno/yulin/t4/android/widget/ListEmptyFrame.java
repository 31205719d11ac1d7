package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds a list (its first child, or within it) and, as its last child, the list's empty view over
 * it. When the empty view shows it covers the list's rows (a screen may leave old rows in place on
 * an empty answer) but starts below the list's header views that show, so a screen's header stays
 * in sight over no rows.
 */
public class ListEmptyFrame extends FrameLayout {

    private final Rect rect = new Rect();

    public ListEmptyFrame(Context context) {
        super(context);
    }

    public ListEmptyFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View empty = getChildAt(getChildCount() - 1);
        ListView list = findList(getChildAt(0));
        if (empty == null || empty.getVisibility() == GONE || list == null) return;
        int below = 0;
        int headers = list.getHeaderViewsCount() - list.getFirstVisiblePosition();
        for (int i = 0; i < headers && i < list.getChildCount(); i++) {
            View header = list.getChildAt(i);
            if (header.getVisibility() != VISIBLE || header.getHeight() == 0) continue;
            rect.set(0, 0, header.getWidth(), header.getHeight());
            offsetDescendantRectToMyCoords(header, rect);
            below = Math.max(below, rect.bottom);
        }
        int height = getHeight();
        below = Math.min(below, height);
        if (below > 0) {
            empty.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - below, MeasureSpec.EXACTLY));
            empty.layout(0, below, getWidth(), height);
        }
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }
}
