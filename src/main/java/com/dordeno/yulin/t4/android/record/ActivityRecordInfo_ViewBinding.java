/*
 * Binds the views of an ActivityRecordInfo layout to that activity's fields, and later clears
 * them. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each view by id under that root and casts it to the field's type. unbind
 * nulls every bound field. It may succeed once per binding; a second call throws.
 */
package com.dordeno.yulin.t4.android.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityRecordInfo_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; it becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private ActivityRecordInfo target;

  /**
   * Searches the whole window content, so it must run after the activity's layout is set, or the
   * required lookups find nothing.
   */
  public ActivityRecordInfo_ViewBinding(ActivityRecordInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: a missing id throws an IllegalStateException that names the field
   * from the description string, and a view of another class fails the cast.
   */
  public ActivityRecordInfo_ViewBinding(ActivityRecordInfo target, View source) {
    this.target = target;

    target.tv_record_name = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tv_record_name'", TextView.class);
    target.tv_record_type = Utils.findRequiredViewAsType(source, R.id.tv_record_type, "field 'tv_record_type'", TextView.class);
    target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", TextView.class);
    target.tv_xinpian_code = Utils.findRequiredViewAsType(source, R.id.tv_xinpian_code, "field 'tv_xinpian_code'", TextView.class);
    target.tv_fishbowl_size = Utils.findRequiredViewAsType(source, R.id.tv_fishbowl_size, "field 'tv_fishbowl_size'", TextView.class);
    target.tv_live_brand = Utils.findRequiredViewAsType(source, R.id.tv_live_brand, "field 'tv_live_brand'", TextView.class);
    target.tv_live_other = Utils.findRequiredViewAsType(source, R.id.tv_live_other, "field 'tv_live_other'", TextView.class);
    target.tv_fishbowl_brand = Utils.findRequiredViewAsType(source, R.id.tv_fishbowl_brand, "field 'tv_fishbowl_brand'", TextView.class);
    target.tv_small_title = Utils.findRequiredViewAsType(source, R.id.tv_small_title, "field 'tv_small_title'", TextView.class);
    target.lv_pet = Utils.findRequiredViewAsType(source, R.id.lv_pet, "field 'lv_pet'", ListView.class);
    target.lv_wenwan = Utils.findRequiredViewAsType(source, R.id.lv_wenwan, "field 'lv_wenwan'", ListView.class);
    target.iv_live_brand_tag = Utils.findRequiredViewAsType(source, R.id.iv_live_brand_tag, "field 'iv_live_brand_tag'", ImageView.class);
    target.iv_fishbowl_brand_tag = Utils.findRequiredViewAsType(source, R.id.iv_fishbowl_brand_tag, "field 'iv_fishbowl_brand_tag'", ImageView.class);
    // The cover and the two logos are typed as Fresco's SimpleDraweeView, so the layout must use
    // that class for these ids.
    target.iv_record_cover = Utils.findRequiredViewAsType(source, R.id.iv_record_cover, "field 'iv_record_cover'", SimpleDraweeView.class);
    target.iv_live_logo = Utils.findRequiredViewAsType(source, R.id.iv_live_logo, "field 'iv_live_logo'", SimpleDraweeView.class);
    target.iv_fishbowl_logo = Utils.findRequiredViewAsType(source, R.id.iv_fishbowl_logo, "field 'iv_fishbowl_logo'", SimpleDraweeView.class);
    target.ll_live_brand = Utils.findRequiredViewAsType(source, R.id.ll_live_brand, "field 'll_live_brand'", LinearLayout.class);
    target.ll_live_other = Utils.findRequiredViewAsType(source, R.id.ll_live_other, "field 'll_live_other'", LinearLayout.class);
    target.ll_xinpian_code = Utils.findRequiredViewAsType(source, R.id.ll_xinpian_code, "field 'll_xinpian_code'", LinearLayout.class);
    target.ll_fishbowl_size = Utils.findRequiredViewAsType(source, R.id.ll_fishbowl_size, "field 'll_fishbowl_size'", LinearLayout.class);
    target.ll_fishbowl_brand = Utils.findRequiredViewAsType(source, R.id.ll_fishbowl_brand, "field 'll_fishbowl_brand'", LinearLayout.class);
    target.ll_equipment_info = Utils.findRequiredViewAsType(source, R.id.ll_equipment_info, "field 'll_equipment_info'", LinearLayout.class);
    target.rv_equipment = Utils.findRequiredViewAsType(source, R.id.rv_equipment, "field 'rv_equipment'", RecyclerView.class);
    // The two line views are bound as plain View with no cast, so any view class with these ids is
    // accepted.
    target.line_fishbowl = Utils.findRequiredView(source, R.id.line_fishbowl, "field 'line_fishbowl'");
    target.line_xinpian = Utils.findRequiredView(source, R.id.line_xinpian, "field 'line_xinpian'");
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the nulling below still reaches the
    // activity.
    ActivityRecordInfo target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the activity that touches these fields sees null rather than the old
    // views.
    target.tv_record_name = null;
    target.tv_record_type = null;
    target.tv_record_time = null;
    target.tv_xinpian_code = null;
    target.tv_fishbowl_size = null;
    target.tv_live_brand = null;
    target.tv_live_other = null;
    target.tv_fishbowl_brand = null;
    target.tv_small_title = null;
    target.lv_pet = null;
    target.lv_wenwan = null;
    target.iv_live_brand_tag = null;
    target.iv_fishbowl_brand_tag = null;
    target.iv_record_cover = null;
    target.iv_live_logo = null;
    target.iv_fishbowl_logo = null;
    target.ll_live_brand = null;
    target.ll_live_other = null;
    target.ll_xinpian_code = null;
    target.ll_fishbowl_size = null;
    target.ll_fishbowl_brand = null;
    target.ll_equipment_info = null;
    target.rv_equipment = null;
    target.line_fishbowl = null;
    target.line_xinpian = null;
  }
}
