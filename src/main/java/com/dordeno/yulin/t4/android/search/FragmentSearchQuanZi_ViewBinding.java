/*
 * Binds the fragment's recyclerView and refreshLayout from an inflated view, failing if either id
 * is missing or has the wrong type. unbind nulls both fields again.
 */
package com.dordeno.yulin.t4.android.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;

public class FragmentSearchQuanZi_ViewBinding implements Unbinder {
  private FragmentSearchQuanZi target;

  public FragmentSearchQuanZi_ViewBinding(FragmentSearchQuanZi target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", MyCustomizeSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FragmentSearchQuanZi target = this.target;
    // Unbinding is allowed once: the target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
