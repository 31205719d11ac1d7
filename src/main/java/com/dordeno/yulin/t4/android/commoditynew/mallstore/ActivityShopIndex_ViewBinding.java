/*
 * Butterknife binding for ActivityShopIndex: the constructor assigns recyclerView and
 * refreshLayout from the given root, or the window's decor view by default. unbind clears both
 * fields and the target, so a second unbind throws.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;

public class ActivityShopIndex_ViewBinding implements Unbinder {
  private ActivityShopIndex target;

  public ActivityShopIndex_ViewBinding(ActivityShopIndex target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityShopIndex_ViewBinding(ActivityShopIndex target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is absent or of another
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", MyCustomizeSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ActivityShopIndex target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
