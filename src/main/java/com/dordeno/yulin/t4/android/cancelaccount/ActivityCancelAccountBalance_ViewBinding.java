/*
 * Butterknife binding for ActivityCancelAccountBalance. The constructor finds the five annotated
 * views in the given root and assigns them to the activity's fields. unbind clears those fields so
 * the activity no longer holds the views.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityCancelAccountBalance_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run, which marks the binding as cleared.
   */
  private ActivityCancelAccountBalance target;

  public ActivityCancelAccountBalance_ViewBinding(ActivityCancelAccountBalance target) {
    // Searches the window's decor view, so the layout must already be set; a missing required view
    // makes findRequiredViewAsType throw.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccountBalance_ViewBinding(ActivityCancelAccountBalance target,
      View source) {
    this.target = target;

    target.btn_goto_withdraw = Utils.findRequiredViewAsType(source, R.id.btn_goto_withdraw, "field 'btn_goto_withdraw'", Button.class);
    target.tv_balance1 = Utils.findRequiredViewAsType(source, R.id.tv_balance1, "field 'tv_balance1'", TextView.class);
    target.tv_balance2 = Utils.findRequiredViewAsType(source, R.id.tv_balance2, "field 'tv_balance2'", TextView.class);
    target.ll_balance1 = Utils.findRequiredViewAsType(source, R.id.ll_balance1, "field 'll_balance1'", LinearLayout.class);
    target.ll_balance2 = Utils.findRequiredViewAsType(source, R.id.ll_balance2, "field 'll_balance2'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccountBalance target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_goto_withdraw = null;
    target.tv_balance1 = null;
    target.tv_balance2 = null;
    target.ll_balance1 = null;
    target.ll_balance2 = null;
  }
}
