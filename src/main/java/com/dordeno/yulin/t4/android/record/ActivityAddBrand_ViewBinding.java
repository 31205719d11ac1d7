/*
 * Binds the three required views of ActivityAddBrand into its fields by id and clears them again
 * in unbind. The one-argument constructor searches the activity's decor view; the two-argument one
 * searches the given view.
 */
package com.dordeno.yulin.t4.android.record;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;

public class ActivityAddBrand_ViewBinding implements Unbinder {
  private ActivityAddBrand target;

  public ActivityAddBrand_ViewBinding(ActivityAddBrand target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAddBrand_ViewBinding(ActivityAddBrand target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is of another
    // type, naming the field in the message.
    target.tv_small_title = Utils.findRequiredViewAsType(source, R.id.tv_small_title, "field 'tv_small_title'", TextView.class);
    target.empty_layout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'empty_layout'", EmptyLayout.class);
    target.rv_template = Utils.findRequiredViewAsType(source, R.id.rv_template, "field 'rv_template'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityAddBrand target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the holder no longer references the activity.
    this.target = null;

    target.tv_small_title = null;
    target.empty_layout = null;
    target.rv_template = null;
  }
}
