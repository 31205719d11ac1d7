/*
 * Makes the picture below look rounded by painting over it, not by clipping it: each draw fills
 * the view's whole rectangle minus a rounded rectangle with the same bounds, using one solid
 * colour. The ccvRadius and ccvCoverColor attributes set the radius and colour; without them the
 * radius is 8 dp and the colour is white.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.yulin.android.R;

/**
 * Laid over a picture, it paints the four corners outside a rounded rectangle in the background
 * colour, so the picture beneath looks rounded.
 */
public class CircularCoverView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 dp default in pixels, e.g. 24 px at density 3; ccvRadius from the layout replaces
        // it below.
        radius = 8 * getResources().getDisplayMetrics().density;
        int coverColor = Color.WHITE;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularCoverView);
            radius = a.getDimension(R.styleable.CircularCoverView_ccvRadius, radius);
            coverColor = a.getColor(R.styleable.CircularCoverView_ccvCoverColor, coverColor);
            a.recycle();
        }
        paint.setColor(coverColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // With even-odd filling, points inside both shapes stay unpainted, so only the four
        // corners outside the rounded outline get the colour.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(rect, Path.Direction.CW);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
