package com.dordeno.yulin.t4.unit;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the app's popups (BasePopup withShowAnimation / withDismissAnimation).
 * Bottom sheets slide in from below their own height and out the same way; top panels slide in
 * from above and out upwards. Each call returns a new animation, since a running animation
 * cannot be shared between popups.
 */
public class AnimationUtils {

    private static final long DURATION = 300;

    private AnimationUtils() {
    }

    /** Bottom sheet in: from one own height below to its place. */
    public static Animation getShowAnimation() {
        return slide(1f, 0f, true);
    }

    /** Bottom sheet out: from its place to one own height below. */
    public static Animation getDismissAnimation() {
        return slide(0f, 1f, false);
    }

    /** Top panel in: from one own height above to its place. */
    public static Animation getTopToBottomShowAnimation() {
        return slide(-1f, 0f, true);
    }

    /** Top panel out: from its place to one own height above. */
    public static Animation getTopToBottomDismissAnimation() {
        return slide(0f, -1f, false);
    }

    private static Animation slide(float fromY, float toY, boolean entering) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setInterpolator(entering ? new DecelerateInterpolator() : new AccelerateInterpolator());
        return animation;
    }
}
