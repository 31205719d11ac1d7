package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line notice that scrolls its text from right to left without end. The text and speed are
 * given with {@link #initScrollTextView}; the view's own text stays empty so only the scrolling
 * text is drawn.
 */
public class MarqueeTextView extends AppCompatTextView {
    private String scrollText = "";
    private float speed = 1f;
    private float step;
    private float textWidth;
    private float viewWidth;
    private boolean scrolling;

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param windowManager gives the screen width the text starts from
     * @param speed         pixels moved per frame
     */
    public void initScrollTextView(WindowManager windowManager, String text, float speed) {
        this.scrollText = text == null ? "" : text;
        this.speed = speed;
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        viewWidth = dm.widthPixels;
        textWidth = getPaint().measureText(scrollText);
        step = 0;
    }

    public void starScroll() {
        scrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollText.isEmpty()) return;
        float width = getWidth() > 0 ? getWidth() : viewWidth;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = (getHeight() - fm.bottom - fm.top) / 2f;
        canvas.drawText(scrollText, width - step, y, paint);
        if (scrolling) {
            step += speed;
            // Once the text has left on the left, it comes in again from the right.
            if (step > width + textWidth) step = 0;
            postInvalidateOnAnimation();
        }
    }
}
