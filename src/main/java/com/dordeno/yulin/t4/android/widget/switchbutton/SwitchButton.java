/*
 * Paints its own track and thumb in place of a button drawable, and sizes itself to 48 by 28 dp
 * plus padding unless the parent's measure spec limits it. One float, thumbPosition, sets both
 * where the thumb sits and the track colour, which is blended between the off and on colours.
 * setChecked moves thumbPosition to 0 or 1, with a 200 ms animation when the view is attached and
 * laid out and at once otherwise. onDraw only reads it.
 */
package com.dordeno.yulin.t4.android.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * iOS-style on/off switch: a rounded track with a round thumb that slides to the right when
 * checked. Being a CompoundButton it toggles on click and reports through
 * OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor = Color.parseColor("#39A1FB");
    private final int offColor = Color.parseColor("#E5E5E5");
    /** 0 at the off end, 1 at the on end. */
    private float thumbPosition;
    /**
     * The running thumb animation, if any, kept so that a new toggle can cancel it and start from
     * wherever the thumb is.
     */
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Removes the default check-box drawable and the background so that only what onDraw
        // paints shows.
        setButtonDrawable(null);
        setBackground(null);
        // The thumb starts at rest on the side that matches the checked state, with no animation.
        thumbPosition = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Taken before super.setChecked changes isChecked(), so setting the same state again
        // leaves the thumb alone.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) return;
        float target = checked ? 1f : 0f;
        // Animates only when on screen and laid out; otherwise, as when the state is set from code
        // before display, the thumb jumps straight to its end.
        if (isAttachedToWindow() && isLaidOut()) {
            if (animator != null) animator.cancel();
            // Starts from the current thumbPosition, so a toggle reversed half way sends the thumb
            // back from where it is.
            animator = ValueAnimator.ofFloat(thumbPosition, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    thumbPosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            thumbPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (48 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (28 * density) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the default size unless the parent's spec is exact or smaller; at
        // density 2 with no padding that is 96 by 56 px.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the height makes the ends of the track semicircles.
        float radius = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(blend(offColor, onColor, thumbPosition));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb stays 8% of the height inside the track: at h = 56 the inset is 4.48 px and
        // the thumb radius 23.52 px.
        float inset = h * 0.08f;
        float thumbRadius = radius - inset;
        // The centre travels from left + radius to left + w - radius; with w = 96, h = 56 and
        // thumbPosition 0.5 it is at 28 + 40 * 0.5 = 48, the middle.
        float cx = left + radius + (w - 2 * radius) * thumbPosition;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Blends each ARGB channel on its own in a straight line: f = 0 gives from, f = 1 gives to,
     * and in between each channel is truncated to an int.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f);
        return Color.argb(a, r, g, b);
    }
}
