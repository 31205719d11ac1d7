/*
 * Binds three required views (the goods list, its refresh layout and the empty-state layout) from
 * an inflated source view onto a FragmentSearchGoods instance, and unbind() clears them again.
 */
package com.dordeno.yulin.t4.android.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;

public class FragmentSearchGoods_ViewBinding implements Unbinder {
  private FragmentSearchGoods target;

  /**
   * Each lookup goes through ButterKnife's findRequiredViewAsType, which fails with an exception
   * when the id is absent from source or the view has a different class. So the layout must
   * contain all three ids.
   */
  public FragmentSearchGoods_ViewBinding(FragmentSearchGoods target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", MyCustomizeSwipeRefreshLayout.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSearchGoods target = this.target;
    // Unbinding is allowed once per binding: target is nulled on the first call, so a second call
    // reaches this throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.empty_layout = null;
  }
}
