package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.dordeno.yulin.t4.model.UserInfoBean;

/**
 * Span over an "@name" in an AtEdittext: the name is drawn as one highlighted block, so it reads
 * (and is counted) as a single mention of that user.
 */
public class LDSpan extends ReplacementSpan {
    private static final int AT_COLOR = Color.parseColor("#39A1FB");
    /** The mentioned user. */
    private final UserInfoBean user;

    public LDSpan(Context context, UserInfoBean user) {
        this.user = user;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return Math.round(paint.measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(AT_COLOR);
        canvas.drawText(text, start, end, x, y, paint);
        paint.setColor(oldColor);
    }
}
