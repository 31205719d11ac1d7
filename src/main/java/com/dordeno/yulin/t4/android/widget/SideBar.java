/*
 * Draws 27 index entries in equal slices of its height and turns touches into slice indexes.
 * dispatchTouchEvent takes every event, highlights the touched slice through choose, tints the
 * background and reports each new letter. Lifting or cancelling the touch clears the highlight and
 * hides the text view.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z index bar for a sorted list: touching or dragging over a letter reports it and shows it in
 * the TextView given with {@link #setTextView}.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted entry, or -1 for none; onDraw colours and bolds this entry.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The TextView that shows the touched letter (hidden when the touch ends). */
    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#39A1FB") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Puts the baseline at the slice centre plus a third of the text size, which roughly
            // centres the glyphs vertically.
            float y = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 3f;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a slice: with a height of 540 each letter gets 20 px, and y = 45 gives 45 /
        // 540 * 27 = 2.25, truncated to 2, which is C.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // Reports only when the index changes, so a drag within one letter reports it
                // once; the range check drops indexes past either end when the finger leaves the
                // bar.
                if (c != choose && c >= 0 && c < LETTERS.length) {
                    if (listener != null) listener.onTouchingLetterChanged(LETTERS[c]);
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move and up events of a gesture coming to this view
        // after its down event.
        return true;
    }
}
