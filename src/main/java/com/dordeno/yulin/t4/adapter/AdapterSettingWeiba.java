/*
 * Binds weiba entries with their name, a big avatar loaded by Glide with default_yulin as the
 * placeholder, and a background that turns blue when the entry is checked. The base quick adapter
 * supplies row creation and an empty view, and a tap on the empty view shows a toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

/**
 * 选择微吧
 */
public class AdapterSettingWeiba extends BaseMyQuickAdapter<ModelWeiba, BaseViewHolder> {
    public AdapterSettingWeiba(Context context, List<ModelWeiba> list) {
        // Sets the empty state: img_no_coupon image with 暂无数据~ ("no data yet"), an empty second
        // string and false as the final flag.
        super(context, R.layout.item_setting_weiba, list, R.drawable.img_no_coupon, "暂无数据~", "", false);
    }

    public AdapterSettingWeiba(Context context, List<ModelWeiba> data, boolean isCancelEnable) {
        // Passes isCancelEnable on to the base adapter, with no empty-state image or text given
        // here.
        super(context, R.layout.item_setting_weiba, data, isCancelEnable);
    }

    @Override
    protected void convert(BaseViewHolder holder, ModelWeiba modelWeiba) {
        // The title view id is taken from butterknife's R class, not from the app's R.
        holder.setText(butterknife.R.id.title, modelWeiba.getWeiba_name());
        GlideUtils.getInstance().glideLoad(mContext, modelWeiba.getAvatar_big(), (ImageView) holder.getView(R.id.img), R.drawable.default_yulin);
        // Selection state is shown only through the background: shape16_solid_blue when checked,
        // shape16_white otherwise.
        holder.setBackgroundRes(R.id.ll_setting_weiba, modelWeiba.isChecked()
                ? R.drawable.shape16_solid_blue : R.drawable.shape16_white);
    }

    @Override
    public void onClickEmpty() {
        // Called by the base adapter for a tap on the empty layout; the toast text means "tapped
        // the empty layout".
        ToastUtils.showToast("点击空布局");
    }
}
