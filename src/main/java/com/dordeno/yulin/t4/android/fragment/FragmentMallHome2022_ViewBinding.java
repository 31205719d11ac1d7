package com.dordeno.yulin.t4.android.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class FragmentMallHome2022_ViewBinding implements Unbinder {
  private FragmentMallHome2022 target;

  /**
   * The goods list is required, and Butter Knife throws if its id is missing from the inflated
   * layout.
   */
  public FragmentMallHome2022_ViewBinding(FragmentMallHome2022 target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentMallHome2022 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
