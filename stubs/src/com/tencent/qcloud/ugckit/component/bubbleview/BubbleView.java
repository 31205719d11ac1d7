// Stand-in for Tencent UGCKit's BubbleView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.bubbleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.tencent.qcloud.ugckit.component.floatlayer.FloatLayerView;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCBubbleInfo;
import com.tencent.qcloud.ugckit.module.effect.bubble.TCSubtitleInfo;

/**
 * A subtitle layer: the text of its BubbleViewParams drawn in the subtitle's colour, on the
 * bubble's picture (inside the style's text area) when there is one, otherwise on its own.
 */
public class BubbleView extends FloatLayerView {
    private BubbleViewParams params;

    public BubbleView(Context context) {
        super(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleViewParams getBubbleParams() {
        return params;
    }

    /** Shows these params (the picture is redrawn). */
    public void setBubbleParams(BubbleViewParams params) {
        this.params = params;
        setContentBitmap(params == null ? null : render(params));
    }

    private Bitmap render(BubbleViewParams p) {
        float density = getResources().getDisplayMetrics().density;
        String text = p.text == null ? "" : p.text;
        TCSubtitleInfo look = p.wordParamsInfo;
        TCBubbleInfo style = look == null ? null : look.getBubbleInfo();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(look == null ? Color.WHITE : look.getTextColor());
        String shadow = style == null ? null : style.getTextShadowColor1();
        if (shadow != null) {
            paint.setShadowLayer(2 * density, 1 * density, 1 * density, parse(shadow, Color.BLACK));
        }
        float defaultSize = style != null && style.getDefaultSize() > 0 ? style.getDefaultSize() : 40;
        paint.setTextSize(defaultSize * density / 2f);

        Bitmap background = p.bubbleBitmap;
        Bitmap out;
        RectF area;
        if (background != null) {
            out = background.copy(Bitmap.Config.ARGB_8888, true);
            float sx = style != null && style.getWidth() > 0 ? out.getWidth() / (float) style.getWidth() : 1f;
            float sy = style != null && style.getHeight() > 0 ? out.getHeight() / (float) style.getHeight() : 1f;
            area = style == null ? new RectF(0, 0, out.getWidth(), out.getHeight())
                    : new RectF(style.getLeft() * sx, style.getTop() * sy,
                    out.getWidth() - style.getRight() * sx, out.getHeight() - style.getBottom() * sy);
            if (area.width() <= 0 || area.height() <= 0) {
                area = new RectF(0, 0, out.getWidth(), out.getHeight());
            }
        } else {
            Rect bounds = new Rect();
            paint.getTextBounds(text.length() == 0 ? " " : text, 0, Math.max(1, text.length()), bounds);
            int pad = (int) (8 * density);
            int w = Math.max(1, (int) paint.measureText(text) + 2 * pad);
            int h = Math.max(1, bounds.height() + 2 * pad);
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            area = new RectF(pad, pad, w - pad, h - pad);
        }
        float width = paint.measureText(text);
        if (width > area.width() && width > 0) {
            paint.setTextSize(paint.getTextSize() * area.width() / width);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = area.centerX() - paint.measureText(text) / 2f;
        float y = area.centerY() - (fm.ascent + fm.descent) / 2f;
        new Canvas(out).drawText(text, x, y, paint);
        return out;
    }

    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
