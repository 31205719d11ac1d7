// Stand-in for Tencent UGCKit's TCColorView (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** A colour bar (the hues from red round to red) from which a text colour is picked. */
public class TCColorView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TCColorView(Context context) {
        super(context);
    }

    public TCColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
    }

    /** Told about colour picks: while the finger moves, and the final one. */
    public interface OnSelectColorListener {
        void onProgressColor(int progress);

        void onFinishColor(int color);
    }
}
