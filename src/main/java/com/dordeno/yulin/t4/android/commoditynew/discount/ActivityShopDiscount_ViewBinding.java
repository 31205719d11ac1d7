/*
 * Binds the activity's two annotated view fields to views found by id in a source view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as the
 * source. A required view that is missing or of the wrong type makes the lookup fail.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;

public class ActivityShopDiscount_ViewBinding implements Unbinder {
    private ActivityShopDiscount target;

    public ActivityShopDiscount_ViewBinding(ActivityShopDiscount target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityShopDiscount_ViewBinding(ActivityShopDiscount target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", MyCustomizeSwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ActivityShopDiscount target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
