/*
 * Binds FragmentMyQuan's recyclerView3 and empty_layout_quan fields to views found under the given
 * root, and fails fast if an id is missing or has the wrong type. unbind clears those fields.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;

public class FragmentMyQuan_ViewBinding implements Unbinder {
  private FragmentMyQuan target;

  public FragmentMyQuan_ViewBinding(FragmentMyQuan target, View source) {
    this.target = target;

    target.recyclerView3 = Utils.findRequiredViewAsType(source, R.id.recyclerView3, "field 'recyclerView3'", RecyclerView.class);
    target.empty_layout_quan = Utils.findRequiredViewAsType(source, R.id.empty_layout_quan, "field 'empty_layout_quan'", EmptyLayout.class);
  }

  @Override
  public void unbind() {
    FragmentMyQuan target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView3 = null;
    target.empty_layout_quan = null;
  }
}
