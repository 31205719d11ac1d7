/*
 * Binds the fragment's recycler view and refresh layout from the inflated view, failing if either
 * required view is missing. Unbinding clears those fields.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;

public class FragmentSearchGoodsResult_ViewBinding implements Unbinder {
  private FragmentSearchGoodsResult target;

  public FragmentSearchGoodsResult_ViewBinding(FragmentSearchGoodsResult target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", MyCustomizeSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSearchGoodsResult target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
