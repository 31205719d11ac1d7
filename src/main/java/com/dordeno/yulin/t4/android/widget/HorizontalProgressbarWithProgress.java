/*
 * Draws a horizontal progress bar with the percentage text riding at the end of the filled part.
 * The measured height fits the thicker of the bar and the text. onDraw splits the width into three
 * parts from left to right: the reached line, the text with a gap on each side, and the unreached
 * line for the rest.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with its percentage written at the head of the reached part.
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachColor = Color.parseColor("#39A1FB");
    private final int unreachColor = Color.parseColor("#DDDDDD");
    private final int barHeight;
    private final int textOffset;

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        float density = getResources().getDisplayMetrics().density;
        // The bar is 2dp thick and the text has a 6dp gap on each side, both converted to pixels
        // with the screen density.
        barHeight = (int) (2 * density);
        textOffset = (int) (6 * density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (paint.descent() - paint.ascent());
        int height = getPaddingTop() + getPaddingBottom() + Math.max(barHeight, textHeight);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The division is done on integers and rounds down, so progress 1 of max 3 shows "33%"; a
        // max of 0 shows "0%" and avoids dividing by zero.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float textWidth = paint.measureText(text);
        float ratio = getMax() > 0 ? (float) getProgress() / getMax() : 0;
        // The text and its two gaps are taken out of the width first, so at 100% the text still
        // fits. For example, width 300, text 30 and gap 12 at 50% give 300 - 30 - 24 = 246, times
        // 0.5, which puts the end 123px after the left padding.
        float reachEnd = getPaddingLeft() + (width - textWidth - textOffset * 2) * ratio;
        paint.setStrokeWidth(barHeight);
        paint.setColor(reachColor);
        if (reachEnd > getPaddingLeft()) canvas.drawLine(getPaddingLeft(), centerY, reachEnd, centerY, paint);
        float textX = reachEnd + textOffset;
        canvas.drawText(text, textX, centerY - (paint.descent() + paint.ascent()) / 2f, paint);
        float unreachStart = textX + textWidth + textOffset;
        // Near 100% the text can reach the right edge, and then no unreached line is drawn.
        if (unreachStart < getPaddingLeft() + width) {
            paint.setColor(unreachColor);
            canvas.drawLine(unreachStart, centerY, getPaddingLeft() + width, centerY, paint);
        }
    }
}
