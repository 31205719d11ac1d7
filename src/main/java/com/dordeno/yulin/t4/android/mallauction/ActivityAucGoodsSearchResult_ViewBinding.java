/*
 * Ties the views of ActivityAucGoodsSearchResult to its @BindView fields through the ButterKnife
 * Unbinder interface. The constructor looks up each view by ID inside source, checks its type and
 * assigns it to the matching package-private field. unbind sets those same fields back to null.
 * Each field needs a line in both places, and the two lists must stay in step with the activity's
 * annotated fields.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityAucGoodsSearchResult_ViewBinding implements Unbinder {
  private ActivityAucGoodsSearchResult target;

  /**
   * Searches the window's decor view, so any view in the activity's window can be found.
   */
  public ActivityAucGoodsSearchResult_ViewBinding(ActivityAucGoodsSearchResult target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAucGoodsSearchResult_ViewBinding(ActivityAucGoodsSearchResult target, View source) {
    this.target = target;

    // Throws if a view with this ID is missing from source or has another type. The quoted field
    // description is used in that error's message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_search_content = Utils.findRequiredViewAsType(source, R.id.et_search_content, "field 'et_search_content'", EditText.class);
    target.tv_search_default = Utils.findRequiredViewAsType(source, R.id.tv_search_default, "field 'tv_search_default'", TextView.class);
    target.ll_price_sort = Utils.findRequiredViewAsType(source, R.id.ll_price_sort, "field 'll_price_sort'", LinearLayout.class);
    target.ll_start_time_sort = Utils.findRequiredViewAsType(source, R.id.ll_start_time_sort, "field 'll_start_time_sort'", LinearLayout.class);
    target.ll_end_time_sort = Utils.findRequiredViewAsType(source, R.id.ll_end_time_sort, "field 'll_end_time_sort'", LinearLayout.class);
    target.tv_price_sort = Utils.findRequiredViewAsType(source, R.id.tv_price_sort, "field 'tv_price_sort'", TextView.class);
    target.tv_start_time_sort = Utils.findRequiredViewAsType(source, R.id.tv_start_time_sort, "field 'tv_start_time_sort'", TextView.class);
    target.tv_end_time_sort = Utils.findRequiredViewAsType(source, R.id.tv_end_time_sort, "field 'tv_end_time_sort'", TextView.class);
    target.iv_price_sort = Utils.findRequiredViewAsType(source, R.id.iv_price_sort, "field 'iv_price_sort'", ImageView.class);
    target.iv_start_time_sort = Utils.findRequiredViewAsType(source, R.id.iv_start_time_sort, "field 'iv_start_time_sort'", ImageView.class);
    target.iv_end_time_sort = Utils.findRequiredViewAsType(source, R.id.iv_end_time_sort, "field 'iv_end_time_sort'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityAucGoodsSearchResult target = this.target;
    // A second call to unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields are nulled, so this object no longer holds
    // the activity.
    this.target = null;

    target.iv_back = null;
    target.et_search_content = null;
    target.tv_search_default = null;
    target.ll_price_sort = null;
    target.ll_start_time_sort = null;
    target.ll_end_time_sort = null;
    target.tv_price_sort = null;
    target.tv_start_time_sort = null;
    target.tv_end_time_sort = null;
    target.iv_price_sort = null;
    target.iv_start_time_sort = null;
    target.iv_end_time_sort = null;
  }
}
