/*
 * Binds btn_close of ActivityCancelAccountSuccess to R.id.btn_close, looked up in the given view
 * or by default in the window's decor view. unbind clears the field, and because it nulls target
 * first, a second call throws IllegalStateException.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityCancelAccountSuccess_ViewBinding implements Unbinder {
  private ActivityCancelAccountSuccess target;

  public ActivityCancelAccountSuccess_ViewBinding(ActivityCancelAccountSuccess target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccountSuccess_ViewBinding(ActivityCancelAccountSuccess target, View source) {
    this.target = target;

    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccountSuccess target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_close = null;
  }
}
