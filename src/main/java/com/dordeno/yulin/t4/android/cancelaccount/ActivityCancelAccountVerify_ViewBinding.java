/*
 * Binds the four views used by ActivityCancelAccountVerify: the get-code button, the code field,
 * the masked-number text and the cancel button. They are looked up in the given view, or by
 * default in the window's decor view. findRequiredViewAsType throws if an id is missing or has the
 * wrong type, so the layout must contain all four. unbind nulls target before it clears the
 * fields, so a second call throws IllegalStateException.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityCancelAccountVerify_ViewBinding implements Unbinder {
  private ActivityCancelAccountVerify target;

  public ActivityCancelAccountVerify_ViewBinding(ActivityCancelAccountVerify target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccountVerify_ViewBinding(ActivityCancelAccountVerify target,
      View source) {
    this.target = target;

    target.tv_getVerify = Utils.findRequiredViewAsType(source, R.id.tv_getVerify, "field 'tv_getVerify'", Button.class);
    target.et_verifycode = Utils.findRequiredViewAsType(source, R.id.et_verifycode, "field 'et_verifycode'", EditText.class);
    target.tv_phone_num = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'tv_phone_num'", TextView.class);
    target.btn_cancel_account = Utils.findRequiredViewAsType(source, R.id.btn_cancel_account, "field 'btn_cancel_account'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccountVerify target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_getVerify = null;
    target.et_verifycode = null;
    target.tv_phone_num = null;
    target.btn_cancel_account = null;
  }
}
