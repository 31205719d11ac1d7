/*
 * Turns horizontal flings over the preview into filter steps. The GestureDetector classifies each
 * fling, stepFilter moves a wrapping index into FILTERS, shows that name, and restarts a
 * one-second timer whose Runnable fades the name out. The index starts at 0 and is only changed
 * here. The BeautyPanel is optional and is only touched once setBeautyPannel has given one.
 */
package com.dordeno.yulin.t4.android.video.record;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.beauty.BeautyPanel;

/**
 * Layer over the camera preview: a horizontal swipe steps to the next (left swipe) or previous
 * (right swipe) filter, whose name shows in the middle for a moment, and turns the beauty panel to
 * its filter picker. Taps pass through to the preview.
 */
public class ScrollFilterView extends FrameLayout {
    private static final String[] FILTERS = {"原图", "自然", "清新", "暖阳", "冷调", "日系", "怀旧", "黑白"};
    /**
     * Picker type passed to the panel's setFirstPickerType on every step.
     */
    private static final int PICKER_FILTER = 1;

    private BeautyPanel mBeautyPanel;
    private int mCurrentFilter;
    private final TextView mFilterName;
    private final GestureDetector mGestureDetector;
    private final Runnable mHideName = new Runnable() {
        @Override
        public void run() {
            mFilterName.animate().alpha(0f).setDuration(300).start();
        }
    };

    public ScrollFilterView(Context context) {
        this(context, null);
    }

    public ScrollFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilterName = new TextView(context);
        mFilterName.setTextColor(Color.WHITE);
        mFilterName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mFilterName.setShadowLayer(4, 0, 1, Color.BLACK);
        mFilterName.setAlpha(0f);
        addView(mFilterName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to the detector, so
                // a fling can be recognised.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is more vertical than horizontal is left unhandled, and so is one
                // whose start event is missing.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY)) return false;
                // A negative x velocity is a leftward fling and moves forward; a rightward fling
                // moves back.
                stepFilter(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setBeautyPannel(BeautyPanel beautyPanel) {
        mBeautyPanel = beautyPanel;
    }

    private void stepFilter(int step) {
        // Adding the length before the modulo keeps the index non-negative: from 0 a step of -1
        // gives (0-1+8)%8 = 7, the last name.
        mCurrentFilter = (mCurrentFilter + step + FILTERS.length) % FILTERS.length;
        mFilterName.setText(FILTERS[mCurrentFilter]);
        mFilterName.animate().cancel();
        mFilterName.setAlpha(1f);
        // Removing the pending fade first means repeated swipes keep the name visible for a full
        // second after the last one.
        removeCallbacks(mHideName);
        postDelayed(mHideName, 1000);
        if (mBeautyPanel != null) mBeautyPanel.setFirstPickerType(PICKER_FILTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
