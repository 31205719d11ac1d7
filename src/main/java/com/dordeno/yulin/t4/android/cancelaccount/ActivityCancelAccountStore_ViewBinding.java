/*
 * Butterknife binding for ActivityCancelAccountStore. The constructor fills the activity's view
 * fields from the given root. unbind sets those fields back to null and drops the activity
 * reference.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds the store page's five views. Every view is required, and tv_title is looked up with the id
 * from com.dordeno.tschat.R.
 */
public class ActivityCancelAccountStore_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are already gone.
   */
  private ActivityCancelAccountStore target;

  public ActivityCancelAccountStore_ViewBinding(ActivityCancelAccountStore target) {
    // Uses the window's decor view as the root, so it must run after the layout is set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCancelAccountStore_ViewBinding(ActivityCancelAccountStore target, View source) {
    this.target = target;

    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv_yuquan_cover = Utils.findRequiredViewAsType(source, R.id.iv_yuquan_cover, "field 'iv_yuquan_cover'", SimpleDraweeView.class);
    target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, com.dordeno.tschat.R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityCancelAccountStore target = this.target;
    // Calling unbind twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is nulled so the activity no longer holds its views after unbinding.
    target.btn_submit = null;
    target.tv_content = null;
    target.iv_yuquan_cover = null;
    target.tv_addr = null;
    target.tv_title = null;
  }
}
