/*
 * Connects each @BindView field of FragmentBrandHobbyInfo to its view in an inflated layout, and
 * later disconnects them. The constructor looks up every id under the given root view and writes
 * the result straight into the fragment's fields. unbind sets the same fields back to null, so the
 * fragment holds no views once they are released. The ids, field names and types here must match
 * the annotations in FragmentBrandHobbyInfo, and a field added there needs a line in both the
 * constructor and unbind.
 */
package com.dordeno.yulin.t4.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FragmentBrandHobbyInfo_ViewBinding implements Unbinder  {
    /**
     * The fragment being bound. The constructor sets it and unbind clears it, and unbind uses that
     * null value to detect a second call.
     */
    private FragmentBrandHobbyInfo target;

    /**
     * view is the root of the inflated layout, and each lookup searches under it by id.
     */
    public FragmentBrandHobbyInfo_ViewBinding(FragmentBrandHobbyInfo target,View view) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException quoting the description string,
        // such as "field 'sv_hobby_info'", when the id is missing or the view has another type. A
        // layout that no longer matches therefore fails here at bind time instead of later in the
        // fragment.
        target.sv_hobby_info = Utils.findRequiredViewAsType(view, R.id.sv_hobby_info, "field 'sv_hobby_info'", ScrollView.class);
        target.rl_admin_info = Utils.findRequiredViewAsType(view, R.id.rl_admin_info, "field 'rl_admin_info'", RelativeLayout.class);
        target.rl_quanzhu_info = Utils.findRequiredViewAsType(view, R.id.rl_quanzhu_info, "field 'rl_quanzhu_info'", RelativeLayout.class);
        target.rl_contribution = Utils.findRequiredViewAsType(view, R.id.rl_contribution, "field 'rl_contribution'", RelativeLayout.class);
        target.iv_yuquan_cover = Utils.findRequiredViewAsType(view, R.id.iv_yuquan_cover, "field 'iv_yuquan_cover'", SimpleDraweeView.class);
        target.tv_yuquan_name = Utils.findRequiredViewAsType(view, R.id.tv_yuquan_name, "field 'tv_yuquan_name'", TextView.class);
        target.tv_quan_hot_count = Utils.findRequiredViewAsType(view, R.id.tv_quan_hot_count, "field 'tv_quan_hot_count'", TextView.class);
        target.tv_yuquan_desc = Utils.findRequiredViewAsType(view, R.id.tv_yuquan_desc, "field 'tv_yuquan_desc'", TextView.class);
        target.iv_user_head = Utils.findRequiredViewAsType(view, R.id.iv_user_head, "field 'iv_user_head'", SimpleDraweeView.class);
        target.tv_user_name = Utils.findRequiredViewAsType(view, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
        target.iv_user_level = Utils.findRequiredViewAsType(view, R.id.iv_user_level, "field 'iv_user_level'", ImageView.class);
        target.tv_fans_count = Utils.findRequiredViewAsType(view, R.id.tv_fans_count, "field 'tv_fans_count'", TextView.class);
        target.tv_weibo_count = Utils.findRequiredViewAsType(view, R.id.tv_weibo_count, "field 'tv_weibo_count'", TextView.class);
        target.tv_all_contribution = Utils.findRequiredViewAsType(view, R.id.tv_all_contribution, "field 'tv_all_contribution'", TextView.class);
        target.tv_name_1 = Utils.findRequiredViewAsType(view, R.id.tv_name_1, "field 'tv_name_1'", TextView.class);
        target.tv_name_2 = Utils.findRequiredViewAsType(view, R.id.tv_name_2, "field 'tv_name_2'", TextView.class);
        target.tv_name_3 = Utils.findRequiredViewAsType(view, R.id.tv_name_3, "field 'tv_name_3'", TextView.class);
        target.tv_active_value_1 = Utils.findRequiredViewAsType(view, R.id.tv_active_value_1, "field 'tv_active_value_1'", TextView.class);
        target.tv_active_value_2 = Utils.findRequiredViewAsType(view, R.id.tv_active_value_2, "field 'tv_active_value_2'", TextView.class);
        target.tv_active_value_3 = Utils.findRequiredViewAsType(view, R.id.tv_active_value_3, "field 'tv_active_value_3'", TextView.class);
        target.iv_head_1 = Utils.findRequiredViewAsType(view, R.id.iv_head_1, "field 'iv_head_1'", ImageView.class);
        target.iv_head_2 = Utils.findRequiredViewAsType(view, R.id.iv_head_2, "field 'iv_head_2'", ImageView.class);
        target.iv_head_3 = Utils.findRequiredViewAsType(view, R.id.iv_head_3, "field 'iv_head_3'", ImageView.class);
        // top_margin and rl_admins are declared as plain View, so findRequiredView is enough and
        // no type is checked.
        target.top_margin = Utils.findRequiredView(view,R.id.top_margin,"field 'top_margin'");

        target.rl_admins = Utils.findRequiredView(view,R.id.rl_admins,"field 'rl_admins'");
        // The custom grid view is type-checked the same way as the framework widgets above.
        target.gv_yuquan_admin = Utils.findRequiredViewAsType(view,R.id.gv_yuquan_admin,"field 'gv_yuquan_admin'",GridViewNoScroll.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local first so that it can be cleared before the fragment's
        // fields are reset.
        FragmentBrandHobbyInfo target = this.target;
        // Calling unbind a second time is an error, because the first call has already cleared
        // target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting every bound field to null lets the views be garbage-collected even while the
        // fragment object stays alive. Fragment code that reads these fields after unbind sees
        // null.
        target.sv_hobby_info = null;
        target.rl_admin_info = null;
        target.rl_quanzhu_info = null;
        target.rl_contribution = null;
        target.iv_yuquan_cover = null;
        target.tv_yuquan_name = null;
        target.tv_quan_hot_count = null;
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
    }

}
