/*
 * Binds certification entries, showing the type, the description, and a badge icon and label
 * chosen by user group id. The icon view is registered as a child click target, so taps on it
 * reach the adapter's item-child click listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.VInfoBean;

public class AdapterRenZheng extends BaseQuickAdapter<VInfoBean, BaseViewHolder> {

    private Context context;

    public AdapterRenZheng(Context context) {
        super(R.layout.item_renzheng_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, VInfoBean item) {
        ImageView iv_leixing = holder.getView(R.id.iv_leixing);
        holder.setText(R.id.tv_auth_type, item.getType());
        holder.setText(R.id.tv_auth_introduce, item.getInfo());
        int userGroupId = item.getUsergroup_id();
        // Only user groups 5, 6 and 20 set the icon and label. Any other id clears both.
        switch (userGroupId) {
            case 5:
                iv_leixing.setImageResource(R.drawable.icon_v_yellow);
                holder.setText(R.id.tv_leixing, "身份认证");
                break;
            case 6:
                iv_leixing.setImageResource(R.drawable.icon_v_blue);
                holder.setText(R.id.tv_leixing, "企业认证");
                break;
            case 20:
                iv_leixing.setImageResource(R.drawable.icon_v_orange);
                holder.setText(R.id.tv_leixing, "达人认证");
                break;
            default:
                // Clearing is needed because a recycled row would otherwise keep the previous
                // item's badge.
                iv_leixing.setImageDrawable(null);
                holder.setText(R.id.tv_leixing, "");
                break;
        }
        // Registering the view here sends its clicks to the OnItemChildClickListener of
        // BaseQuickAdapter, not to the row click.
        holder.addOnClickListener(R.id.iv_leixing);
    }
}
