/*
 * Binds the view fields of ActivityAddRecord to views in its layout and clears them again. The
 * constructor looks up each view by id under a root view and assigns it straight into the matching
 * field of the activity. unbind() sets the same fields back to null and drops the activity
 * reference. Binding must come first, and unbind() may run only once per binding object, because a
 * second call throws. The bound fields cover the shared inputs (name, time, type, cover, submit,
 * expand toggle) and the separate groups for live, fish, cat-dog pet and wen_wan entries.
 */
package com.dordeno.yulin.t4.android.record;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;

public class ActivityAddRecord_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind() can reach the activity's fields; null means this binding has already
   * been cleared.
   */
  private ActivityAddRecord target;

  /**
   * Searches the activity's whole window through its decor view, so the activity's content layout
   * has to be set before this runs or the lookups below find nothing.
   */
  public ActivityAddRecord_ViewBinding(ActivityAddRecord target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Writes directly into the target's fields, so those fields must not be private. Any view that
   * is missing from the layout, or that has a different class than its field, makes the lookup
   * fail with an exception instead of leaving the field null.
   */
  public ActivityAddRecord_ViewBinding(ActivityAddRecord target, View source) {
    this.target = target;

    // The quoted text is used only to name the field in the error when the lookup fails.
    target.ll_expand_more = Utils.findRequiredViewAsType(source, R.id.ll_expand_more, "field 'll_expand_more'", LinearLayout.class);
    target.iv_upload_cover = Utils.findRequiredViewAsType(source, R.id.iv_upload_cover, "field 'iv_upload_cover'", ImageView.class);
    target.iv_expand = Utils.findRequiredViewAsType(source, R.id.iv_expand, "field 'iv_expand'", ImageView.class);
    target.ll_more_content = Utils.findRequiredViewAsType(source, R.id.ll_more_content, "field 'll_more_content'", LinearLayout.class);
    target.btn_submit_record = Utils.findRequiredViewAsType(source, R.id.btn_submit_record, "field 'btn_submit_record'", Button.class);
    target.et_record_name = Utils.findRequiredViewAsType(source, R.id.et_record_name, "field 'et_record_name'", EditText.class);
    target.tv_record_time = Utils.findRequiredViewAsType(source, R.id.tv_record_time, "field 'tv_record_time'", TextView.class);
    target.tv_record_type = Utils.findRequiredViewAsType(source, R.id.tv_record_type, "field 'tv_record_type'", TextView.class);
    target.tv_expand = Utils.findRequiredViewAsType(source, R.id.tv_expand, "field 'tv_expand'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.tv_live_brand = Utils.findRequiredViewAsType(source, R.id.tv_live_brand, "field 'tv_live_brand'", TextView.class);
    target.tv_xinpian_tips = Utils.findRequiredViewAsType(source, R.id.tv_xinpian_tips, "field 'tv_xinpian_tips'", TextView.class);
    target.et_live_desc = Utils.findRequiredViewAsType(source, R.id.et_live_desc, "field 'et_live_desc'", EditText.class);
    target.et_xinpian_code = Utils.findRequiredViewAsType(source, R.id.et_xinpian_code, "field 'et_xinpian_code'", EditText.class);
    target.et_fishbowl_long = Utils.findRequiredViewAsType(source, R.id.et_fishbowl_long, "field 'et_fishbowl_long'", EditText.class);
    target.et_fishbowl_width = Utils.findRequiredViewAsType(source, R.id.et_fishbowl_width, "field 'et_fishbowl_width'", EditText.class);
    target.et_fishbowl_height = Utils.findRequiredViewAsType(source, R.id.et_fishbowl_height, "field 'et_fishbowl_height'", EditText.class);
    // The containers from here through ll_wen_wan hold the category-specific input groups; binding
    // them all up front lets the activity toggle their visibility without further lookups.
    target.rl_xinpian = Utils.findRequiredViewAsType(source, R.id.rl_xinpian, "field 'rl_xinpian'", RelativeLayout.class);
    target.ll_brand_live = Utils.findRequiredViewAsType(source, R.id.ll_brand_live, "field 'll_brand_live'", LinearLayout.class);
    target.ll_other_live = Utils.findRequiredViewAsType(source, R.id.ll_other_live, "field 'll_other_live'", LinearLayout.class);
    target.ll_fish_pet = Utils.findRequiredViewAsType(source, R.id.ll_fish_pet, "field 'll_fish_pet'", LinearLayout.class);
    target.ll_catdog_pet = Utils.findRequiredViewAsType(source, R.id.ll_catdog_pet, "field 'll_catdog_pet'", LinearLayout.class);
    target.ll_wen_wan = Utils.findRequiredViewAsType(source, R.id.ll_wen_wan, "field 'll_wen_wan'", LinearLayout.class);
    target.tv_kind_left_word = Utils.findRequiredViewAsType(source, R.id.tv_kind_left_word, "field 'tv_kind_left_word'", TextView.class);
    target.tv_fishbowl_brand = Utils.findRequiredViewAsType(source, R.id.tv_fishbowl_brand, "field 'tv_fishbowl_brand'", TextView.class);
    target.tv_equipment_name = Utils.findRequiredViewAsType(source, R.id.tv_equipment_name, "field 'tv_equipment_name'", TextView.class);
    target.tv_pet_sex = Utils.findRequiredViewAsType(source, R.id.tv_pet_sex, "field 'tv_pet_sex'", TextView.class);
    target.tv_pet_birthday = Utils.findRequiredViewAsType(source, R.id.tv_pet_birthday, "field 'tv_pet_birthday'", TextView.class);
    target.tv_is_neuter = Utils.findRequiredViewAsType(source, R.id.tv_is_neuter, "field 'tv_is_neuter'", TextView.class);
    target.et_pet_weight = Utils.findRequiredViewAsType(source, R.id.et_pet_weight, "field 'et_pet_weight'", EditText.class);
    target.tv_pet_brand = Utils.findRequiredViewAsType(source, R.id.tv_pet_brand, "field 'tv_pet_brand'", TextView.class);
    target.et_wenwan_size = Utils.findRequiredViewAsType(source, R.id.et_wenwan_size, "field 'et_wenwan_size'", EditText.class);
    target.et_wenwan_weight = Utils.findRequiredViewAsType(source, R.id.et_wenwan_weight, "field 'et_wenwan_weight'", EditText.class);
    target.et_wenwan_price = Utils.findRequiredViewAsType(source, R.id.et_wenwan_price, "field 'et_wenwan_price'", EditText.class);
    // rl_my and rl_all are bound as a pair with their icons iv_my and iv_all, so the activity can
    // mark which of the two options is chosen.
    target.rl_my = Utils.findRequiredViewAsType(source, R.id.rl_my, "field 'rl_my'", RelativeLayout.class);
    target.rl_all = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rl_all'", RelativeLayout.class);
    target.iv_my = Utils.findRequiredViewAsType(source, R.id.iv_my, "field 'iv_my'", ImageView.class);
    target.iv_all = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'iv_all'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local and nulls the field before anything else, so a repeated call
    // hits the null check and throws instead of clearing the fields twice.
    ActivityAddRecord target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the activity with no references to its views after
    // unbinding; any field added to the constructor needs a matching line here.
    target.ll_expand_more = null;
    target.iv_upload_cover = null;
    target.iv_expand = null;
    target.ll_more_content = null;
    target.btn_submit_record = null;
    target.et_record_name = null;
    target.tv_record_time = null;
    target.tv_record_type = null;
    target.tv_expand = null;
    target.tv_tips = null;
    target.tv_live_brand = null;
    target.tv_xinpian_tips = null;
    target.et_live_desc = null;
    target.et_xinpian_code = null;
    target.et_fishbowl_long = null;
    target.et_fishbowl_width = null;
    target.et_fishbowl_height = null;
    target.rl_xinpian = null;
    target.ll_brand_live = null;
    target.ll_other_live = null;
    target.ll_fish_pet = null;
    target.ll_catdog_pet = null;
    target.ll_wen_wan = null;
    target.tv_kind_left_word = null;
    target.tv_fishbowl_brand = null;
    target.tv_equipment_name = null;
    target.tv_pet_sex = null;
    target.tv_pet_birthday = null;
    target.tv_is_neuter = null;
    target.et_pet_weight = null;
    target.tv_pet_brand = null;
    target.et_wenwan_size = null;
    target.et_wenwan_weight = null;
    target.et_wenwan_price = null;
    target.rl_my = null;
    target.rl_all = null;
    target.iv_my = null;
    target.iv_all = null;
  }
}
