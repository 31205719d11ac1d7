/*
 * Binds the twelve TextView fields of ActivityBandZhuanZhang to their layout views and clears them
 * again. The constructors look up each view by id under a root view and write it into the
 * activity's field. unbind then nulls those fields and the stored target, and it can succeed only
 * once.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityBandZhuanZhang_ViewBinding implements Unbinder {
  private ActivityBandZhuanZhang target;

  public ActivityBandZhuanZhang_ViewBinding(ActivityBandZhuanZhang target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBandZhuanZhang_ViewBinding(ActivityBandZhuanZhang target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and type; the quoted field name is used in the
    // error if the view is missing or has another type.
    target.tvTransTypeHelp = Utils.findRequiredViewAsType(source, R.id.tvTransTypeHelp, "field 'tvTransTypeHelp'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tvPayMoney, "field 'tvPayMoney'", TextView.class);
    target.tvHelp = Utils.findRequiredViewAsType(source, R.id.tvHelp, "field 'tvHelp'", TextView.class);
    target.tvRecName = Utils.findRequiredViewAsType(source, R.id.tvRecName, "field 'tvRecName'", TextView.class);
    target.tvRecNameCopy = Utils.findRequiredViewAsType(source, R.id.tvRecNameCopy, "field 'tvRecNameCopy'", TextView.class);
    target.tvBankNum = Utils.findRequiredViewAsType(source, R.id.tvBankNum, "field 'tvBankNum'", TextView.class);
    target.tvBankNumCopy = Utils.findRequiredViewAsType(source, R.id.tvBankNumCopy, "field 'tvBankNumCopy'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvBankLoc = Utils.findRequiredViewAsType(source, R.id.tvBankLoc, "field 'tvBankLoc'", TextView.class);
    target.tvSubBankName = Utils.findRequiredViewAsType(source, R.id.tvSubBankName, "field 'tvSubBankName'", TextView.class);
    target.tvSubBankCopy = Utils.findRequiredViewAsType(source, R.id.tvSubBankCopy, "field 'tvSubBankCopy'", TextView.class);
    target.tvConfirmPay = Utils.findRequiredViewAsType(source, R.id.tvConfirmPay, "field 'tvConfirmPay'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityBandZhuanZhang target = this.target;
    // target was cleared by the first unbind, so a second call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTransTypeHelp = null;
    target.tvPayMoney = null;
    target.tvHelp = null;
    target.tvRecName = null;
    target.tvRecNameCopy = null;
    target.tvBankNum = null;
    target.tvBankNumCopy = null;
    target.tvBankName = null;
    target.tvBankLoc = null;
    target.tvSubBankName = null;
    target.tvSubBankCopy = null;
    target.tvConfirmPay = null;
  }
}
