/*
 * Builds a horizontal title bar entirely in code, with no layout file: the left icon, title and
 * right icon are added in that order, and the public setters only pass listeners, text or an image
 * to those children. The right icon starts invisible and becomes visible the first time
 * setRightIcon is called; nothing here hides it again.
 */
package com.dordeno.yulin.t4.android.tencentchatim.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the chat screens: a back button on the left, the title in the middle and an
 * optional icon button on the right (hidden until an icon is set).
 */
public class TitleBarLayout extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView middleTitle;
    private final ImageView rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp and turned into pixels with the screen density. At density 3.0,
        // for example, the bar is at least 144 px high and each icon has 36 px of padding.
        float density = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight((int) (48 * density));
        int pad = (int) (12 * density);

        leftIcon = new ImageView(context);
        leftIcon.setImageResource(com.dordeno.tschat.R.drawable.img_back);
        leftIcon.setPadding(pad, pad, pad, pad);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        middleTitle = new TextView(context);
        middleTitle.setTextColor(Color.parseColor("#333333"));
        middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        middleTitle.setGravity(Gravity.CENTER);
        middleTitle.setSingleLine();
        // Width 0 with weight 1 gives the title all the width the two icons leave, so a long title
        // is cut to one line instead of pushing the right icon off the bar.
        addView(middleTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        rightIcon = new ImageView(context);
        rightIcon.setPadding(pad, pad, pad, pad);
        // INVISIBLE rather than GONE, so the empty right slot still takes its padding width in the
        // row.
        rightIcon.setVisibility(View.INVISIBLE);
        addView(rightIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    /** The title in the middle (e.g. the name of the conversation). */
    public void setTitle(CharSequence title) {
        middleTitle.setText(title);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(View.VISIBLE);
    }
}
