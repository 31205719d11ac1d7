/*
 * Animates likes in a live room: each addFavor call adds a small heart view of a random colour at
 * the bottom centre and moves it with a ValueAnimator along a random cubic curve to the top edge.
 * The heart fades out as it rises and grows in over the first moments. The layout must already
 * have a size, since the start and control points come from its width and height. Each heart
 * removes itself when its animation ends, so only hearts still in flight stay as children, and
 * HeartView draws its shape from its own size.
 */
package com.dordeno.yulin.t4.android.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Like animation of the live room: each {@link #addFavor()} sends a heart of a random colour
 * floating up from the bottom centre along a random curve, fading out as it rises.
 */
public class TCHeartLayout extends RelativeLayout {
    private static final int[] COLORS = {0xFFFF5C7A, 0xFFFFB400, 0xFF39A1FB, 0xFF7ED321, 0xFFB57BFF, 0xFFFF8A3D};
    private final Random random = new Random();
    private final int heartSize;

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hearts are 30 dp square; at density 3 that is 90 px.
        heartSize = (int) (30 * getResources().getDisplayMetrics().density);
    }

    public void addFavor() {
        // Before the first layout the size is zero and every point below would collapse, so the
        // call does nothing.
        if (getWidth() == 0 || getHeight() == 0) return;
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        LayoutParams lp = new LayoutParams(heartSize, heartSize);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        final float startX = (getWidth() - heartSize) / 2f;
        final float startY = getHeight() - heartSize;
        // Horizontal points stay within 0..width-heartSize so the heart never leaves the layout
        // sideways.
        final float endX = random.nextFloat() * (getWidth() - heartSize);
        final float c1x = random.nextFloat() * (getWidth() - heartSize);
        final float c2x = random.nextFloat() * (getWidth() - heartSize);
        // The first control point lies in the lower half (0.5 to 1 of startY) and the second in
        // the upper half, so the path keeps rising.
        final float c1y = startY * (0.5f + random.nextFloat() * 0.5f);
        final float c2y = startY * random.nextFloat() * 0.5f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Each heart flies for 2500 to 3499 ms.
        animator.setDuration(2500 + random.nextInt(1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                float u = 1 - t;
                // Cubic Bezier from the bottom centre to a random point at the top.
                float x = u * u * u * startX + 3 * u * u * t * c1x + 3 * u * t * t * c2x + t * t * t * endX;
                // y has no end term, so it reaches 0, the top edge, at t = 1.
                float y = u * u * u * startY + 3 * u * u * t * c1y + 3 * u * t * t * c2y;
                heart.setX(x);
                heart.setY(y);
                heart.setAlpha(1 - t);
                // Pops in over the first tenth: scale 0.4 at t = 0, 0.7 at t = 0.05, 1.0 at t =
                // 0.1, then it stays 1.
                float scale = t < 0.1f ? 0.4f + 6 * t : 1f;
                heart.setScaleX(scale);
                heart.setScaleY(scale);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without this, finished invisible hearts would pile up as children.
                removeView(heart);
            }
        });
        animator.start();
    }

    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final int color;

        HeartView(Context context, int color) {
            super(context);
            this.color = color;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2, h * 0.9f);
            // Left lobe from the bottom tip at 0.9h up to the notch at 0.28h, then the mirrored
            // right lobe back down; control points beyond the view's edges widen the lobes.
            path.cubicTo(-w * 0.1f, h * 0.5f, w * 0.15f, -h * 0.05f, w / 2, h * 0.28f);
            path.cubicTo(w * 0.85f, -h * 0.05f, w * 1.1f, h * 0.5f, w / 2, h * 0.9f);
            path.close();
            paint.setColor(color);
            canvas.drawPath(path, paint);
            // A translucent white dot (alpha 90 of 255) drawn over the left lobe as a highlight.
            paint.setColor(Color.argb(90, 255, 255, 255));
            canvas.drawCircle(w * 0.32f, h * 0.32f, w * 0.08f, paint);
        }
    }
}
