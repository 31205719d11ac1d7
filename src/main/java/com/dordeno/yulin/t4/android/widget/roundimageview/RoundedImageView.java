/*
 * Clips the image drawing to a rounded rectangle or an oval fitted inside the padding, then
 * strokes a border along the same shape on top of it. The XML attributes are read once in the
 * constructor. Each setter stores its value and calls invalidate, and onDraw rebuilds the shape
 * from the current size on every frame.
 */
package com.dordeno.yulin.t4.android.widget.roundimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordeno.yulin.android.R;

/**
 * ImageView drawn with rounded corners, or as an oval, with an optional border.
 */
public class RoundedImageView extends AppCompatImageView {
    /**
     * Corner radius in px, used for both x and y and ignored when oval is true.
     */
    private float cornerRadius;
    private boolean oval;
    /**
     * Border width in px: getDimension gives XML values in px, while setBorderWidth converts its
     * argument from dp.
     */
    private float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke style draws the border as an outline instead of filling the shape over the image.
        borderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            cornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            oval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            borderWidth = a.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
            borderPaint.setColor(a.getColor(R.styleable.RoundedImageView_riv_border_color, 0));
            a.recycle();
        }
    }

    /** @param radius corner radius in px */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** @param width border width in dp */
    public void setBorderWidth(float width) {
        // Converts dp to px: 2 dp at a density of 3 gives 6 px.
        borderWidth = width * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** @param color colour value; 0 (transparent) hides the border */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape fills the area inside the padding, and the padding stays outside the clip.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Restoring to the saved count removes the clip again, so it only affects the image drawn
        // by super.onDraw and not the border.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // A width of 0 or a colour value of 0 draws no border.
        if (borderWidth > 0 && borderPaint.getColor() != 0) {
            borderPaint.setStrokeWidth(borderWidth);
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so an inset of half the width keeps it inside the
            // shape: a 6 px border on a rect from 0 to 100 is drawn along 3 to 97 and covers 0 to
            // 6 and 94 to 100.
            rect.inset(half, half);
            if (oval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
