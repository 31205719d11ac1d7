/*
 * Binds privilege beans into rows of the item_privilege_list layout through the CShawnAdapter
 * base, which supplies the holder, position and bean. Each row shows title, content text and an
 * icon loaded from the bean's icon URL.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PrivilegeBean;

public class AdapterPrivilegeList extends CShawnAdapter<PrivilegeBean> {
    public AdapterPrivilegeList(Context context) {
        super(context);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, PrivilegeBean bean) {
        TextView tv1 = (TextView) holder.getView(R.id.tv1);
        tv1.setText(bean.getTitle());
        TextView tv2 = (TextView) holder.getView(R.id.tv2);
        tv2.setText(bean.getContent());
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        // The image is loaded by URL through UIImageLoader into the row's ImageView instead of
        // being set directly.
        UIImageLoader.getInstance(mContext).displayImage(bean.getIcon_url(), iv);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_privilege_list;
    }
}
