/*
 * Butter Knife binding for FragmentAucGoodsList: the constructor finds rlm_recycler_view in the
 * source view and assigns it to the fragment's field, failing if it is missing or of the wrong
 * type.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;

public class FragmentAucGoodsList_ViewBinding implements Unbinder {
    private FragmentAucGoodsList target;

    public FragmentAucGoodsList_ViewBinding(FragmentAucGoodsList target, View source) {
        this.target = target;


        target.loadMoreRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlm_recycler_view,
                "field 'loadMoreRecyclerView'", RefreshLoadMoreRecyclerView.class);
    }

    @Override
    public void unbind() {
        FragmentAucGoodsList target = this.target;
        // unbind clears the field and the stored target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.loadMoreRecyclerView = null;
    }
}
