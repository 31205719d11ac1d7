/*
 * Shows the user attached to each BaikeWeiboAndUser item: the user's name and middle-size avatar.
 * Tapping a row opens ActivityUserInfo for that user. Row inflation and view lookup come from the
 * CShawnAdapter base class; this class supplies only the layout id and the per-item binding.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaikeWeiboAndUser;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.model.UserInfoBean;

public class AdapterBaikeThanksUser extends CShawnAdapter<BaikeWeiboAndUser> {

    public AdapterBaikeThanksUser(Context context) {
        super(context);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final BaikeWeiboAndUser data) {
        // The user info and its avatar are dereferenced without checks, so both must be non-null
        // for every item.
        final UserInfoBean user = data.getUser_info();
        TextView tv_thanks_uname = holder.getView(R.id.tv_thanks_uname);
        ImageView iv_thanks_uhead = holder.getView(R.id.iv_thanks_uhead);
        tv_thanks_uname.setText(user.getUname());
        UIImageLoader.getInstance(mContext).displayImage(user.getAvatar().getAvatar_middle(), iv_thanks_uhead);
        // The listener is replaced on each bind, so a recycled row opens the user of its current
        // item. The uid is passed under the extra key uid.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityUserInfo.class);
                intent.putExtra("uid", user.getUid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_baike_thanks_user;
    }
}
