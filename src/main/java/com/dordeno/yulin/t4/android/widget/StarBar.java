/*
 * Draws a row of star shapes from one path built at construction, painting part of each star in
 * the fill colour over the empty colour according to the mark. Size, gap, count and colours come
 * from XML attributes or density-based defaults, and onMeasure sizes the view from them.
 * setStarMark clamps the mark, rounds it up when integer marks are on, and invalidates so onDraw
 * repaints. Touch events turn the finger's x position into a mark through the same setter and then
 * notify the listener.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.yulin.android.R;

/**
 * A row of stars showing a mark from 0 to the star count; partly filled stars show fractions.
 * With touch on, tapping or dragging sets the mark (whole stars if integer marks are set) and
 * reports it to the OnStarChangeListener.
 */
public class StarBar extends View {

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    /**
     * Defaults to five stars; the starCount attribute overrides it, and it is the upper bound of
     * every mark.
     */
    private int starCount = 5;
    private int starSize;
    private int starDistance;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Current mark, kept within 0..starCount by setStarMark; onDraw reads it once per star.
     */
    private float starMark;
    private boolean touchable = true;
    private boolean integerMark;
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Defaults are 14dp stars with 4dp gaps, e.g. 42px and 12px at density 3, truncated to
        // whole pixels.
        starSize = (int) (14 * density);
        starDistance = (int) (4 * density);
        int emptyColor = Color.parseColor("#E5E5E5");
        int fillColor = Color.parseColor("#FFB400");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
            starCount = a.getInteger(R.styleable.StarBar_starCount, starCount);
            starSize = a.getDimensionPixelSize(R.styleable.StarBar_starSize, starSize);
            starDistance = a.getDimensionPixelSize(R.styleable.StarBar_starDistance, starDistance);
            emptyColor = a.getColor(R.styleable.StarBar_starEmptyColor, emptyColor);
            fillColor = a.getColor(R.styleable.StarBar_starFillColor, fillColor);
            // Every attribute value is copied into a field or local before the TypedArray is
            // recycled.
            a.recycle();
        }
        emptyPaint.setColor(emptyColor);
        fillPaint.setColor(fillColor);
        // Built after starSize has its final value, since the path's coordinates are scaled to it.
        buildStarPath();
    }

    public void setStarMark(float mark) {
        // Clamps first, so -1 becomes 0 and 7 becomes 5 with five stars; with integer marks on,
        // the result is then rounded up, e.g. 2.3 becomes 3.
        float m = Math.max(0, Math.min(mark, starCount));
        starMark = integerMark ? (float) Math.ceil(m) : m;
        invalidate();
    }

    /** Whether the user may change the mark by touch. */
    public void setTouch(boolean touch) {
        this.touchable = touch;
    }

    /** Whether marks set by touch are whole stars. */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.onStarChangeListener = listener;
    }

    private void buildStarPath() {
        starPath.reset();
        // The outer radius is half the star size and the inner radius 40% of it, both centred at
        // (r, r) inside a starSize square.
        float r = starSize / 2f;
        float inner = r * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees, which is the top point in
            // screen coordinates; even vertices lie on the outer radius and odd ones on the inner,
            // giving five points.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = r + (float) (radius * Math.cos(angle));
            float y = r + (float) (radius * Math.sin(angle));
            if (i == 0) starPath.moveTo(x, y);
            else starPath.lineTo(x, y);
        }
        starPath.close();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is all stars plus the gaps between them plus horizontal padding, e.g. 5 x 42 + 4 x
        // 12 = 258px before padding; resolveSize then fits it to the parent's constraints.
        int width = starSize * starCount + starDistance * (starCount - 1) + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (starSize + starDistance);
            // Each star is drawn in its own saved and translated canvas state so the clip below
            // cannot leak into the next star.
            canvas.save();
            canvas.translate(left, getPaddingTop());
            canvas.drawPath(starPath, emptyPaint);
            // Fraction of this star to fill: with mark 2.5, stars 0 and 1 get 1, star 2 gets 0.5
            // and later stars get 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                // The fill is the whole star path clipped to its left part and drawn over the
                // empty star.
                canvas.clipRect(0, 0, starSize * fill, starSize);
                canvas.drawPath(starPath, fillPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // The mark is the x offset divided by one star plus one gap, e.g. with 42px stars
                // and 12px gaps, x = 81 gives 1.5.
                float mark = x / (starSize + starDistance);
                mark = Math.max(0, Math.min(mark, starCount));
                setStarMark(integerMark ? (float) Math.ceil(mark) : mark);
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // From the first touch on, the parent may not intercept, so a scrolling
                    // container cannot take over a horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (onStarChangeListener != null) onStarChangeListener.onStarChange(starMark);
                // Consuming DOWN keeps the MOVE and UP events of the gesture coming to this view.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
