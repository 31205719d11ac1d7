/*
 * Floating action button behavior for a CoordinatorLayout. It takes part in every vertical nested
 * scroll and shows a hidden button when the vertical delta is positive, but it never hides the
 * button.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

//上滑显示悬浮按钮
public class BehaviorTop extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout uses this Context and AttributeSet constructor when a layout names the
     * behavior.
     */
    public BehaviorTop(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            return true;
        }

        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);

        // A positive vertical delta larger than the horizontal one shows the button, for example
        // dx=2, dy=8; a negative delta has no effect.
        if (dyConsumed > 0 && Math.abs(dyConsumed) > Math.abs(dxConsumed)) {
            if (child.getVisibility() != View.VISIBLE) {
                child.show();
            }
        }
    }

}
