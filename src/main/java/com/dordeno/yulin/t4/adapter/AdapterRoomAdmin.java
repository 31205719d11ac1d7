/*
 * Lists room admins with a circular avatar, name, formatted appointment time and user group
 * badges. The cancel button on each row hands its bean to a CancelAdminListener that the host
 * sets; if none is set, the tap does nothing.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RoomAdminBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

public class AdapterRoomAdmin extends CShawnAdapter<RoomAdminBean> {
    /**
     * Optional callback; it can be set or replaced at any time, because each click reads the
     * current value.
     */
    private CancelAdminListener cancelAdminListener;

    public void setCancelAdminListener(CancelAdminListener cancelAdminListener) {
        this.cancelAdminListener = cancelAdminListener;
    }

    public AdapterRoomAdmin(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final RoomAdminBean bean) {
        GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getUser_info().getAvatar().getAvatar_middle(), (ImageView) holder.getView(R.id.iv_uhead), com.dordeno.tschat.R.drawable.default_user);
        TextView tv_uname = (TextView) holder.getView(R.id.tv_uname);
        tv_uname.setText(bean.getUser_info().getUname());

        // Time formatting is wrapped in a try block, so a bad ctime only logs and leaves the time
        // text unchanged instead of breaking the bind.
        try {
            TextView tv_set_admin_time = ((TextView) holder.getView(R.id.tv_set_admin_time));
            tv_set_admin_time.setText("任命时间：" + TimeHelper.getTimeNoSecond(bean.getCtime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Appends the user's group badges to the name row at size 14.
        UnitSociax.addUserGroup(mContext,bean.getUser_info().getUser_group(), (LinearLayout) holder.getView(R.id.ll_uname_adn),14);


        // The listener is set again on every bind so it captures the bean now shown by this
        // recycled row.
        holder.getView(R.id.tv_cancel_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelAdminListener != null) {
                    cancelAdminListener.cancelAdmin(bean);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_room_admin;
    }

    /**
     * Implemented by the host to carry out the removal; the adapter only reports which admin was
     * tapped.
     */
    public interface CancelAdminListener {
        void cancelAdmin(RoomAdminBean roomAdminBean);
    }
}
