/*
 * Binds TagArrBeanSimple tags into rows that show a tag name and a description, using
 * BaseMyQuickAdapter with the caller's empty-view switch. It also keeps a selected id whose setter
 * redraws the whole list. Tapping the empty layout shows a toast.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;

import java.util.List;

public class AdapterBiaoQIanPinTuan extends BaseMyQuickAdapter<TagArrBeanSimple, BaseViewHolder> {

    private int selectedId;

    public AdapterBiaoQIanPinTuan(Context context, List<TagArrBeanSimple> data, boolean showEmptyView) {
        super(context, R.layout.item_biaoqian_fuwu_list, data, showEmptyView);
    }

    /**
     * notifyDataSetChanged rebinds every visible row after the id changes.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(BaseViewHolder holder, TagArrBeanSimple item) {
        TextView tv_tag_desc = holder.getView(R.id.tv_tag_desc);
        // 赋值
        TextView tv_tag_name = holder.getView(R.id.tv_tag_name);
        tv_tag_name.setText(item.getTag_name());
        tv_tag_desc.setText(item.getTag_desc());
    }

    /**
     * Overrides the base class hook for clicks on the empty layout and shows a fixed toast.
     */
    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
