/*
 * Builds a 48dp white title bar in code for a ThinksnsAbscractActivity, with a left icon button, a
 * centred single-line title and a right slot that shows either a text button or an icon button,
 * plus an optional bottom divider. The constructor reads the activity's title text, left listener
 * and titleShowLine() only once. Subclasses then pick icons through setLeftIcon, showRightText and
 * showRightImage. The right listener is fetched from the activity when a right view is switched
 * in, and the field right records which right view is showing.
 */
package com.dordeno.yulin.component;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * The title bar a ThinksnsAbscractActivity returns from setCustomTitle(): a left button, the
 * centred title (the activity's getTitleCenter()) and an optional right button, built in code.
 * The activity adds {@link #getLayout()} to its title container (getTitleRes()).
 */
public abstract class CustomTitle {
    protected final ThinksnsAbscractActivity context;
    protected final RelativeLayout layout;
    protected final ImageView left;
    protected final TextView center;
    protected final TextView rightText;
    protected final ImageView rightImage;
    /** The right-hand view in use: rightText or rightImage (null when the bar has none). */
    protected View right;

    protected CustomTitle(ThinksnsAbscractActivity context) {
        this.context = context;
        layout = new RelativeLayout(context);
        // The bar is 48dp tall, converted through dp(); at density 2.0 that is 96 px.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        layout.setBackgroundColor(Color.WHITE);

        left = new ImageView(context);
        left.setScaleType(ImageView.ScaleType.CENTER);
        left.setPadding(dp(12), 0, dp(12), 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(left, lp);

        center = new TextView(context);
        center.setTextColor(Color.parseColor("#333333"));
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        center.setSingleLine(true);
        center.setEllipsize(TextUtils.TruncateAt.END);
        center.setGravity(Gravity.CENTER);
        // Caps the title width at the screen width minus 160dp, so a long title ends in an
        // ellipsis rather than running under the side buttons, which share the same bar; a 1080 px
        // screen at density 3.0 gives 1080 - 480 = 600 px.
        center.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - dp(160));
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(center, lp);

        rightText = new TextView(context);
        rightText.setTextColor(Color.parseColor("#333333"));
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dp(12), 0, dp(12), 0);
        // Both right views start GONE and both use ALIGN_PARENT_RIGHT, so they overlap; only
        // showRightText or showRightImage makes one of them visible.
        rightText.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(rightText, lp);

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER);
        rightImage.setPadding(dp(12), 0, dp(12), 0);
        rightImage.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.addView(rightImage, lp);

        if (context.titleShowLine()) {
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // The divider is 1 px high with no dp conversion, so it stays a hairline on every
            // density.
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(line, lp);
        }

        center.setText(context.getTitleCenter());
        View.OnClickListener leftListener = context.getLeftListener();
        // A null listener leaves the left button without a click handler until setListenerLeft is
        // called.
        if (leftListener != null) left.setOnClickListener(leftListener);
    }

    /** The whole bar, to be placed in the activity's title container. */
    public View getLayout() {
        return layout;
    }

    public View getCenter() {
        return center;
    }

    public View getRight() {
        return right;
    }

    public void setCenterText(String text) {
        center.setText(text);
    }

    /** Shows text on the right (replacing a right icon); it stays in place while empty, so a text set on it later shows. */
    public void setRightText(String text) {
        showRightText(text);
    }

    /** @param colorRes a colour resource id */
    public void setRightTextColor(int colorRes) {
        // The argument is looked up as a resource id, so a raw ARGB colour value passed here would
        // not be used as a colour.
        rightText.setTextColor(context.getResources().getColor(colorRes));
    }

    public void setListenerLeft(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    protected void setLeftIcon(int resId) {
        // A zero id hides the button instead of setting an image, since 0 is never a valid
        // resource id.
        if (resId != 0) {
            left.setImageResource(resId);
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }
    }

    protected void showRightText(String text) {
        rightImage.setVisibility(View.GONE);
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        // The listener is bound only when switching to text from the image or from no right view,
        // so later text updates do not query the activity again and keep a listener set on
        // rightText in between.
        if (right != rightText) {
            View.OnClickListener listener = context.getRightListener();
            if (listener != null) rightText.setOnClickListener(listener);
        }
        right = rightText;
    }

    protected void showRightImage(int resId) {
        rightText.setVisibility(View.GONE);
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
        // Unlike showRightText, this rebinds the listener on every call, even when the image was
        // already showing.
        View.OnClickListener listener = context.getRightListener();
        if (listener != null) rightImage.setOnClickListener(listener);
        right = rightImage;
    }

    protected int dp(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 13dp at density 1.75 is 22.75
        // + 0.5 = 23.25, which gives 23 px.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
