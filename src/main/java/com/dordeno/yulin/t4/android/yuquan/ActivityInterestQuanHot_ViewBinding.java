/*
 * ButterKnife view binding for ActivityInterestQuanHot. The constructor finds the back arrow and
 * the RecyclerView under source, which defaults to the window's decor view, and writes them into
 * the activity's package-visible fields. findRequiredViewAsType fails with an error naming the
 * field if a view is missing or of another type. unbind clears both fields and the target, so a
 * second call throws IllegalStateException.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityInterestQuanHot_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeat call is detected.
     */
    private ActivityInterestQuanHot target;

    public ActivityInterestQuanHot_ViewBinding(ActivityInterestQuanHot target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityInterestQuanHot_ViewBinding(ActivityInterestQuanHot target, View source) {
        this.target = target;

        target.iv_back_arrow = Utils.findRequiredViewAsType(source, R.id.iv_back_arrow, "field 'iv_back_arrow'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ActivityInterestQuanHot target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back_arrow = null;
        target.recyclerView = null;
    }
}
