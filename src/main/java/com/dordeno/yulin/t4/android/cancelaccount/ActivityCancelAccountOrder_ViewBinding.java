/*
 * Butterknife binding for ActivityCancelAccountOrder that sets its single btn_submit field from
 * the root view and clears it again on unbind.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityCancelAccountOrder_ViewBinding implements Unbinder {
  private ActivityCancelAccountOrder target;

  public ActivityCancelAccountOrder_ViewBinding(ActivityCancelAccountOrder target) {
    // Looks up the button in the window's decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccountOrder_ViewBinding(ActivityCancelAccountOrder target, View source) {
    this.target = target;

    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccountOrder target = this.target;
    // Throws if unbind has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_submit = null;
  }
}
