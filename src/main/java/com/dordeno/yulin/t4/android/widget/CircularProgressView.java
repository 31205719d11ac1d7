/*
 * Draws a background ring and a round-capped progress arc over it in the largest square that fits
 * inside the padding. Width and both colors come from XML attributes or defaults, and setProgress
 * clamps the value and redraws.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.yulin.android.R;

/**
 * Ring showing a progress from 0 to 100 as an arc drawn clockwise from the top.
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default ring width is 4dp, e.g. 12 px on a density-3 screen.
        float width = 4 * getResources().getDisplayMetrics().density;
        int backColor = Color.parseColor("#33FFFFFF");
        int progColor = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
            width = a.getDimension(R.styleable.CircularProgressView_cpvWidth, width);
            backColor = a.getColor(R.styleable.CircularProgressView_cpvBackColor, backColor);
            progColor = a.getColor(R.styleable.CircularProgressView_cpvProgColor, progColor);
            progress = a.getInteger(R.styleable.CircularProgressView_cpvProgress, 0);
            a.recycle();
        }
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        backPaint.setColor(backColor);
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setStrokeWidth(width);
        progPaint.setColor(progColor);
    }

    /** @param progress 0..100 */
    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(backPaint.getStrokeWidth(), progPaint.getStrokeWidth());
        // The square is cut by one full stroke because a stroke lies half inside and half outside
        // its path; for a 100x80 view without padding and an 8 px stroke, size is 72.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // Centering the square: left is (100-72)/2 = 14 and top is (80-72)/2 = 4, so the stroke's
        // outer edge just touches the top and bottom.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawOval(rect, backPaint);
        // Starting at -90 degrees puts the arc's start at the top; progress 25 sweeps 90 degrees
        // clockwise to the right side, and false draws it without lines to the center.
        canvas.drawArc(rect, -90, 360f * progress / 100f, false, progPaint);
    }
}
