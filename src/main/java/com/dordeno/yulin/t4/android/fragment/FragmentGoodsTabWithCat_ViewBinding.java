/*
 * Connects FragmentGoodsTabWithCat's three bound fields to views in its inflated layout and sets
 * them back to null on unbind.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;

public class FragmentGoodsTabWithCat_ViewBinding implements Unbinder {
  private FragmentGoodsTabWithCat target;

  public FragmentGoodsTabWithCat_ViewBinding(FragmentGoodsTabWithCat target, View source) {
    this.target = target;

    // Each lookup goes by id and checks the view type; the quoted field name goes into the error
    // raised when the view is missing or has another type.
    target.rv_tab = Utils.findRequiredViewAsType(source, R.id.rv_tab, "field 'rv_tab'", RecyclerView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", EmptyLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FragmentGoodsTabWithCat target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_tab = null;
    target.empty_layout = null;
    target.viewPager = null;
  }
}
