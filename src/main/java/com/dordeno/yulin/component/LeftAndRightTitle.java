package com.dordeno.yulin.component;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * Title bar with a left (back) icon and a right button that runs the activity's
 * getRightListener(). The right button is a text, an icon, or, for the (icon, activity) form,
 * the activity's getRightRes() drawable when it gives one.
 */
public class LeftAndRightTitle extends CustomTitle {

    /** Left icon; on the right the activity's getRightRes() image, if not 0. */
    public LeftAndRightTitle(int leftRes, ThinksnsAbscractActivity context) {
        super(context);
        setLeftIcon(leftRes);
        int rightRes = context.getRightRes();
        if (rightRes != 0) showRightImage(rightRes);
    }

    /** No left icon, a text on the right. */
    public LeftAndRightTitle(ThinksnsAbscractActivity context, String text) {
        super(context);
        setLeftIcon(0);
        showRightText(text);
    }

    /** A text on the left in place of the icon (nothing there when it is empty), a text on the right. */
    public LeftAndRightTitle(ThinksnsAbscractActivity context, String leftText, String text) {
        super(context);
        setLeftIcon(0);
        if (!TextUtils.isEmpty(leftText)) {
            TextView leftView = new TextView(context);
            leftView.setText(leftText);
            leftView.setTextColor(rightText.getCurrentTextColor());
            leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightText.getTextSize());
            leftView.setGravity(Gravity.CENTER);
            leftView.setPadding(dp(12), 0, dp(12), 0);
            View.OnClickListener leftListener = context.getLeftListener();
            if (leftListener != null) leftView.setOnClickListener(leftListener);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layout.addView(leftView, lp);
        }
        showRightText(text);
    }

    public LeftAndRightTitle(ThinksnsAbscractActivity context, int leftRes, String text) {
        super(context);
        setLeftIcon(leftRes);
        showRightText(text);
    }

    public LeftAndRightTitle(ThinksnsAbscractActivity context, int leftRes, int rightRes) {
        super(context);
        setLeftIcon(leftRes);
        showRightImage(rightRes);
    }

    /**
     * @param colorRes  colour resource of the right text
     * @param textSize  size of the right text in sp
     */
    public LeftAndRightTitle(ThinksnsAbscractActivity context, int leftRes, String text, int colorRes, int textSize) {
        this(context, leftRes, text);
        setRightTextColor(colorRes);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
