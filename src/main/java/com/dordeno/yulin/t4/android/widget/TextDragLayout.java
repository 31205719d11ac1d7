package com.dordeno.yulin.t4.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yanxuwen.mydrawer.BaseDragLayout;

/**
 * The bottom drawer of the comment and reply panels (post detail, short videos): its last child
 * slides up with open() and is dragged or tapped away; MyDrawer's BaseDragLayout does the work.
 */
public class TextDragLayout extends BaseDragLayout {

    public TextDragLayout(Context context) {
        super(context);
    }

    public TextDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
