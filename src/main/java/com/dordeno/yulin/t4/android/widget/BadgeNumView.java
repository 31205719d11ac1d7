/*
 * Red circular badge that shows a positive count, capped at 99, and stays hidden for zero or
 * negative counts.
 */
package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

public class BadgeNumView extends TextView {
    private static final int MAX_COUNT = 99;

    public BadgeNumView(Context context) {
        super(context);
        initView();
    }

    public BadgeNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.circle_red);
        setVisibility(GONE);
    }

    public void setNumCount(int count) {
        if(count <= 0) {
            setVisibility(GONE);
        } else {
            // Counts above 99 display as 99, e.g. 150 shows "99".
            setText((count > MAX_COUNT ? MAX_COUNT : count) + "");
            setVisibility(VISIBLE);
        }
    }
}
