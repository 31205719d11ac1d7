// Stand-in for Tencent UGCKit's RecordButton (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordButton;

/**
 * The shutter: a white ring with a red centre (a square while recording). Mode 1: a tap takes a
 * photo; mode 2: a tap starts recording, the next tap pauses; mode 3: recording runs while the
 * finger is down.
 */
public class RecordButton extends View implements IRecordButton {
    private static final int MODE_PHOTO = 1;
    private static final int MODE_CLICK = 2;
    private static final int MODE_TOUCH = 3;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centrePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode = MODE_CLICK;
    private boolean recording;
    private OnRecordButtonListener listener;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        centrePaint.setColor(0xFFFF584C);
        setClickable(true);
    }

    @Override
    public void setCurrentRecordMode(int mode) {
        this.mode = mode;
        recording = false;
        invalidate();
    }

    @Override
    public void setOnRecordButtonListener(OnRecordButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MODE_TOUCH) {
                    setRecording(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_TOUCH) {
                    setRecording(false);
                } else if (mode == MODE_PHOTO) {
                    if (listener != null) {
                        listener.onTakePhoto();
                    }
                } else {
                    setRecording(!recording);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mode == MODE_TOUCH) {
                    setRecording(false);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void setRecording(boolean on) {
        if (recording == on) {
            return;
        }
        recording = on;
        invalidate();
        if (listener != null) {
            if (on) {
                listener.onRecordStart();
            } else {
                listener.onRecordPause();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (recording) {
            float s = r * 0.45f;
            canvas.drawRoundRect(cx - s, cy - s, cx + s, cy + s, s / 4, s / 4, centrePaint);
        } else {
            canvas.drawCircle(cx, cy, r * 0.8f, centrePaint);
        }
    }
}
