/*
 * Floating action button behavior for a CoordinatorLayout. It takes part in every vertical nested
 * scroll, and before the scrolling view moves it hides the button on a positive vertical delta and
 * shows it on a negative one.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

//下滑显示悬浮按钮，上滑隐藏
public class BehaviorRelease extends FloatingActionButton.Behavior {

    /**
     * A constructor taking Context and AttributeSet is what CoordinatorLayout needs to create the
     * behavior when a layout names it.
     */
    public BehaviorRelease(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Claiming vertical scrolls is what makes CoordinatorLayout send the later
        // onNestedPreScroll calls here.
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        }

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);

        // Reacts only when the vertical movement is larger than the horizontal one: dx=3, dy=10
        // hides the button, while dx=12, dy=10 leaves it as it is.
        if (dyConsumed > 0 && Math.abs(dyConsumed) > Math.abs(dxConsumed)) {
            if (child.getVisibility() == View.VISIBLE) {
                child.hide();
            }
        } else if (dyConsumed < 0 && Math.abs(dyConsumed) > Math.abs(dxConsumed)) {
            if (child.getVisibility() != View.VISIBLE) {
                child.show();
            }
        }
    }

}
