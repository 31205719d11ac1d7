// Stand-in for Tencent UGCKit's SampleProgressButton (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded button with a text that can also show progress: state 1 is the plain button filled
 * with the normal colour, state 2 fills the part progress / max of it.
 */
public class SampleProgressButton extends View {
    private static final int STATE_NORMAL = 1;
    private static final int STATE_PROGRESS = 2;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text = "";
    private int state = STATE_NORMAL;
    private int max = 100;
    private int progress;
    private int normalColor = 0xFF39A1FB;

    public SampleProgressButton(Context context) {
        super(context);
        init();
    }

    public SampleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        trackPaint.setColor(0x33FFFFFF);
        setClickable(true);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        fillPaint.setColor(normalColor);
        if (state == STATE_PROGRESS) {
            canvas.drawRoundRect(rect, radius, radius, trackPaint);
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * progress / (float) max, getHeight());
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(rect, radius, radius, fillPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
