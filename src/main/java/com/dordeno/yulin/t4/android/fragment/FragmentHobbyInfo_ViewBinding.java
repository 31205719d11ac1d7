/*
 * Connects FragmentHobbyInfo's view fields to an inflated view hierarchy and later disconnects
 * them. The constructor looks up each id in source and assigns the found view to the matching
 * field on target. unbind sets the same fields to null, so the fragment no longer holds the views.
 * The stored target is the shared state that enforces the call order: bind once per layout, then
 * release once.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * target is set for the life of a binding and cleared by unbind; it is the only state this class
 * keeps.
 */
public class FragmentHobbyInfo_ViewBinding implements Unbinder {
  private FragmentHobbyInfo target;

  public FragmentHobbyInfo_ViewBinding(FragmentHobbyInfo target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, and the quoted field name appears in that error.
    target.sv_hobby_info = Utils.findRequiredViewAsType(source, R.id.sv_hobby_info, "field 'sv_hobby_info'", ScrollView.class);
    target.rl_admin_info = Utils.findRequiredViewAsType(source, R.id.rl_admin_info, "field 'rl_admin_info'", RelativeLayout.class);
    target.rl_quanzhu_info = Utils.findRequiredViewAsType(source, R.id.rl_quanzhu_info, "field 'rl_quanzhu_info'", RelativeLayout.class);
    target.rl_contribution = Utils.findRequiredViewAsType(source, R.id.rl_contribution, "field 'rl_contribution'", RelativeLayout.class);
    target.iv_yuquan_cover = Utils.findRequiredViewAsType(source, R.id.iv_yuquan_cover, "field 'iv_yuquan_cover'", SimpleDraweeView.class);
    target.tv_yuquan_name = Utils.findRequiredViewAsType(source, R.id.tv_yuquan_name, "field 'tv_yuquan_name'", TextView.class);
    target.tv_quan_post_count = Utils.findRequiredViewAsType(source, R.id.tv_quan_post_count, "field 'tv_quan_post_count'", TextView.class);
    target.tv_yuquan_desc = Utils.findRequiredViewAsType(source, R.id.tv_yuquan_desc, "field 'tv_yuquan_desc'", TextView.class);
    target.iv_user_head = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'iv_user_head'", SimpleDraweeView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
    target.iv_user_level = Utils.findRequiredViewAsType(source, R.id.iv_user_level, "field 'iv_user_level'", ImageView.class);
    target.tv_fans_count = Utils.findRequiredViewAsType(source, R.id.tv_fans_count, "field 'tv_fans_count'", TextView.class);
    target.tv_weibo_count = Utils.findRequiredViewAsType(source, R.id.tv_weibo_count, "field 'tv_weibo_count'", TextView.class);
    target.tv_all_contribution = Utils.findRequiredViewAsType(source, R.id.tv_all_contribution, "field 'tv_all_contribution'", TextView.class);
    target.tv_name_1 = Utils.findRequiredViewAsType(source, R.id.tv_name_1, "field 'tv_name_1'", TextView.class);
    target.tv_name_2 = Utils.findRequiredViewAsType(source, R.id.tv_name_2, "field 'tv_name_2'", TextView.class);
    target.tv_name_3 = Utils.findRequiredViewAsType(source, R.id.tv_name_3, "field 'tv_name_3'", TextView.class);
    target.tv_active_value_1 = Utils.findRequiredViewAsType(source, R.id.tv_active_value_1, "field 'tv_active_value_1'", TextView.class);
    target.tv_active_value_2 = Utils.findRequiredViewAsType(source, R.id.tv_active_value_2, "field 'tv_active_value_2'", TextView.class);
    target.tv_active_value_3 = Utils.findRequiredViewAsType(source, R.id.tv_active_value_3, "field 'tv_active_value_3'", TextView.class);
    target.iv_head_1 = Utils.findRequiredViewAsType(source, R.id.iv_head_1, "field 'iv_head_1'", ImageView.class);
    target.iv_head_2 = Utils.findRequiredViewAsType(source, R.id.iv_head_2, "field 'iv_head_2'", ImageView.class);
    target.iv_head_3 = Utils.findRequiredViewAsType(source, R.id.iv_head_3, "field 'iv_head_3'", ImageView.class);
    // top_margin and rl_admins are declared as plain View in the fragment, so only their presence
    // is checked, not their type.
    target.top_margin = Utils.findRequiredView(source, R.id.top_margin, "field 'top_margin'");
    target.rl_admins = Utils.findRequiredView(source, R.id.rl_admins, "field 'rl_admins'");
    // The layout must use GridViewNoScroll for this id, or the typed lookup fails.
    target.gv_yuquan_admin = Utils.findRequiredViewAsType(source, R.id.gv_yuquan_admin, "field 'gv_yuquan_admin'", GridViewNoScroll.class);
    target.ll_quan_zhishu = Utils.findRequiredViewAsType(source, R.id.ll_quan_zhishu, "field 'll_quan_zhishu'", LinearLayout.class);
    target.ll_shenqing_quanzhu = Utils.findRequiredViewAsType(source, R.id.ll_shenqing_quanzhu, "field 'll_shenqing_quanzhu'", LinearLayout.class);
    target.ll_admins_shenqing = Utils.findRequiredViewAsType(source, R.id.ll_admins_shenqing, "field 'll_admins_shenqing'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local first, so the guard can clear the field and the fields below can
    // still be reached through the local.
    FragmentHobbyInfo target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the fragment no longer references any bound view, and any later code
    // that touches these fields sees null.
    target.sv_hobby_info = null;
    target.rl_admin_info = null;
    target.rl_quanzhu_info = null;
    target.rl_contribution = null;
    target.iv_yuquan_cover = null;
    target.tv_yuquan_name = null;
    target.tv_quan_post_count = null;
    target.tv_yuquan_desc = null;
    target.iv_user_head = null;
    target.tv_user_name = null;
    target.iv_user_level = null;
    target.tv_fans_count = null;
    target.tv_weibo_count = null;
    target.tv_all_contribution = null;
    target.tv_name_1 = null;
    target.tv_name_2 = null;
    target.tv_name_3 = null;
    target.tv_active_value_1 = null;
    target.tv_active_value_2 = null;
    target.tv_active_value_3 = null;
    target.iv_head_1 = null;
    target.iv_head_2 = null;
    target.iv_head_3 = null;
    target.top_margin = null;
    target.rl_admins = null;
    target.gv_yuquan_admin = null;
    target.ll_quan_zhishu = null;
    target.ll_shenqing_quanzhu = null;
    target.ll_admins_shenqing = null;
  }
}
