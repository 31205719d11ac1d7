package com.dordeno.yulin.t4.android.widget.rollviewpager.hintview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Page dots of a RollPagerView: one icon per page, the focused icon on the current page.
 */
public class IconHintView extends LinearLayout {
    private final int focusResId;
    private final int normalResId;
    private final int size;

    /**
     * @param focusResId drawable of the current page's dot
     * @param normalResId drawable of the other dots
     * @param size       dot size in px
     */
    public IconHintView(Context context, int focusResId, int normalResId, int size) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        this.size = size;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Makes one dot per page. */
    public void initView(int length) {
        removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            dot.setImageResource(normalResId);
            addView(dot, lp);
        }
        if (length > 0) setCurrent(0);
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == current ? focusResId : normalResId);
        }
    }
}
