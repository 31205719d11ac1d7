// Stand-in for Tencent UGCKit's RecordSpeedLayout (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.module.record;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.ugckit.module.record.interfaces.IRecordSpeedLayout;

/** The five recording speeds as a row of choices; normal is chosen at first. */
public class RecordSpeedLayout extends LinearLayout implements IRecordSpeedLayout {
    private static final String[] LABELS = {"极慢", "慢", "标准", "快", "极快"};
    private static final int NORMAL = 2;

    private final TextView[] choices = new TextView[LABELS.length];
    private int selected = NORMAL;
    private OnRecordSpeedListener listener;

    public RecordSpeedLayout(Context context) {
        super(context);
        init();
    }

    public RecordSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(0x66000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LABELS.length; i++) {
            final int speed = i;
            TextView choice = new TextView(getContext());
            choice.setText(LABELS[i]);
            choice.setGravity(Gravity.CENTER);
            choice.setPadding(pad, pad, pad, pad);
            choice.setOnClickListener(v -> select(speed));
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            choices[i] = choice;
        }
        mark();
    }

    @Override
    public void setOnRecordSpeedListener(OnRecordSpeedListener listener) {
        this.listener = listener;
    }

    private void select(int speed) {
        selected = speed;
        mark();
        if (listener != null) {
            listener.onSpeedSelect(speed);
        }
    }

    private void mark() {
        for (int i = 0; i < choices.length; i++) {
            choices[i].setTextColor(i == selected ? Color.WHITE : 0x99FFFFFF);
            choices[i].setBackgroundColor(i == selected ? 0x33FFFFFF : Color.TRANSPARENT);
        }
    }
}
