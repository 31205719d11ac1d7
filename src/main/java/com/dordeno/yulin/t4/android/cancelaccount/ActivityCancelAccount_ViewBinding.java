/*
 * Binds the eleven views of ActivityCancelAccount: five tv_manage and five tv_success text views
 * plus the btn_next button. They are looked up in the given view, or by default in the window's
 * decor view. Each lookup goes through findRequiredViewAsType, so every id must exist in the
 * layout with a matching type or construction throws. unbind may run only once: it nulls target
 * before clearing the fields, so a repeated call throws IllegalStateException. A new bound field
 * in the activity needs both a lookup here and a reset in unbind.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityCancelAccount_ViewBinding implements Unbinder {
  private ActivityCancelAccount target;

  public ActivityCancelAccount_ViewBinding(ActivityCancelAccount target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccount_ViewBinding(ActivityCancelAccount target, View source) {
    this.target = target;

    target.tv_manage1 = Utils.findRequiredViewAsType(source, R.id.tv_manage1, "field 'tv_manage1'", TextView.class);
    target.tv_manage2 = Utils.findRequiredViewAsType(source, R.id.tv_manage2, "field 'tv_manage2'", TextView.class);
    target.tv_manage3 = Utils.findRequiredViewAsType(source, R.id.tv_manage3, "field 'tv_manage3'", TextView.class);
    target.tv_manage4 = Utils.findRequiredViewAsType(source, R.id.tv_manage4, "field 'tv_manage4'", TextView.class);
    target.tv_manage5 = Utils.findRequiredViewAsType(source, R.id.tv_manage5, "field 'tv_manage5'", TextView.class);
    target.tv_success1 = Utils.findRequiredViewAsType(source, R.id.tv_success1, "field 'tv_success1'", TextView.class);
    target.tv_success2 = Utils.findRequiredViewAsType(source, R.id.tv_success2, "field 'tv_success2'", TextView.class);
    target.tv_success3 = Utils.findRequiredViewAsType(source, R.id.tv_success3, "field 'tv_success3'", TextView.class);
    target.tv_success4 = Utils.findRequiredViewAsType(source, R.id.tv_success4, "field 'tv_success4'", TextView.class);
    target.tv_success5 = Utils.findRequiredViewAsType(source, R.id.tv_success5, "field 'tv_success5'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccount target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the activity stops referring to its views after unbind.
    target.tv_manage1 = null;
    target.tv_manage2 = null;
    target.tv_manage3 = null;
    target.tv_manage4 = null;
    target.tv_manage5 = null;
    target.tv_success1 = null;
    target.tv_success2 = null;
    target.tv_success3 = null;
    target.tv_success4 = null;
    target.tv_success5 = null;
    target.btn_next = null;
  }
}
