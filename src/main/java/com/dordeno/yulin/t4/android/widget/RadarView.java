/*
 * Draws a radar chart from two arrays that are set independently. The axis count is the longer of
 * titles and data, and fewer than three axes draws nothing. Each setter swaps in an empty array
 * for null and then invalidates. onDraw paints, in order, the web rings, the spokes with their
 * labels, and the filled data polygon on top.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Radar (spider) chart: one axis per title, evenly spread around the centre starting at the top,
 * a web of concentric polygons, and the data polygon with values scaled to the maximum value
 * (100 unless a value is larger).
 */
public class RadarView extends View {
    /**
     * Number of concentric web rings, drawn at a quarter, a half, three quarters and the full
     * radius.
     */
    private static final int LAYERS = 4;
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private double[] data = new double[0];

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.parseColor("#DDDDDD"));
        webPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        areaPaint.setColor(Color.parseColor("#8039A1FB"));
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        invalidate();
    }

    public void setData(double[] data) {
        this.data = data == null ? new double[0] : data;
        invalidate();
    }

    private int axisCount() {
        return Math.max(titles.length, data.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = axisCount();
        if (count < 3) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves two and a half text sizes of margin so the labels outside the spoke tips fit
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2.5f;
        if (radius <= 0) return;
        // Axis i sits at angle step * i, clockwise from the top. x uses sine and y subtracts
        // cosine because screen y grows downward; with four axes, i = 1 lands at (cx + r, cy).
        double step = 2 * Math.PI / count;
        Path path = new Path();
        for (int layer = 1; layer <= LAYERS; layer++) {
            float r = radius * layer / LAYERS;
            path.reset();
            for (int i = 0; i < count; i++) {
                float x = cx + (float) (r * Math.sin(step * i));
                float y = cy - (float) (r * Math.cos(step * i));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            canvas.drawPath(path, webPaint);
        }
        for (int i = 0; i < count; i++) {
            float x = cx + (float) (radius * Math.sin(step * i));
            float y = cy - (float) (radius * Math.cos(step * i));
            canvas.drawLine(cx, cy, x, y, webPaint);
            if (i < titles.length) {
                // Labels sit 1.2 text sizes past the spoke tip; adding half the text size to y
                // lowers the baseline so the text is roughly centred on that point.
                float tx = cx + (float) ((radius + textPaint.getTextSize() * 1.2f) * Math.sin(step * i));
                float ty = cy - (float) ((radius + textPaint.getTextSize() * 1.2f) * Math.cos(step * i)) + textPaint.getTextSize() / 2f;
                canvas.drawText(titles[i], tx, ty, textPaint);
            }
        }
        if (data.length == 0) return;
        double max = 100;
        // The scale never drops below 100: with data 50, 100, 200 the maximum is 200, so the first
        // point lies at a quarter of the radius.
        for (double d : data) max = Math.max(max, d);
        path.reset();
        for (int i = 0; i < count; i++) {
            // Negative values, and axes that have a title but no value, are drawn at the centre.
            double value = i < data.length ? Math.max(0, data[i]) : 0;
            float r = (float) (radius * value / max);
            float x = cx + (float) (r * Math.sin(step * i));
            float y = cy - (float) (r * Math.cos(step * i));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        canvas.drawPath(path, areaPaint);
    }
}
