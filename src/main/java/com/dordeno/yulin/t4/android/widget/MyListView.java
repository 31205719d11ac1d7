package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that shows all its rows (it measures to its full content height), for use inside a
 * scrolling parent or another list's row.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /** A list with no item listener leaves a tap on its rows to the view around it (a row of an outer list). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return getOnItemClickListener() != null && super.onTouchEvent(ev);
    }
}
