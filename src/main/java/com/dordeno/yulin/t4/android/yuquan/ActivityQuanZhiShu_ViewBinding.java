/*
 * Fills the view fields of ActivityQuanZhiShu from a view tree and clears them again. Each field
 * is looked up by its id, checked against its type, and assigned in the constructor. unbind nulls
 * the same fields and the stored target.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.RadarView;

public class ActivityQuanZhiShu_ViewBinding implements Unbinder {
  private ActivityQuanZhiShu target;

  public ActivityQuanZhiShu_ViewBinding(ActivityQuanZhiShu target) {
    // Binds against the window's decor view, so all ids are searched in the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityQuanZhiShu_ViewBinding(ActivityQuanZhiShu target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or has the wrong type.
    target.radarView = Utils.findRequiredViewAsType(source, R.id.radarview, "field 'radarView'", RadarView.class);
    target.tv_zhishu_zong = Utils.findRequiredViewAsType(source, R.id.tv_zhishu_zong, "field 'tv_zhishu_zong'", TextView.class);
    target.tv_zhishu1 = Utils.findRequiredViewAsType(source, R.id.tv_zhishu1, "field 'tv_zhishu1'", TextView.class);
    target.tv_zhishu2 = Utils.findRequiredViewAsType(source, R.id.tv_zhishu2, "field 'tv_zhishu2'", TextView.class);
    target.tv_zhishu3 = Utils.findRequiredViewAsType(source, R.id.tv_zhishu3, "field 'tv_zhishu3'", TextView.class);
    target.tv_zhishu4 = Utils.findRequiredViewAsType(source, R.id.tv_zhishu4, "field 'tv_zhishu4'", TextView.class);
    target.tv_zhishu5 = Utils.findRequiredViewAsType(source, R.id.tv_zhishu5, "field 'tv_zhishu5'", TextView.class);
    target.tv_num_zong = Utils.findRequiredViewAsType(source, R.id.tv_num_zong, "field 'tv_num_zong'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityQuanZhiShu target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the binding no longer
    // holds the activity.
    this.target = null;

    target.radarView = null;
    target.tv_zhishu_zong = null;
    target.tv_zhishu1 = null;
    target.tv_zhishu2 = null;
    target.tv_zhishu3 = null;
    target.tv_zhishu4 = null;
    target.tv_zhishu5 = null;
    target.tv_num_zong = null;
  }
}
