/*
 * Fills a search-screen list row for each UserInfoBean with the user's name, large avatar, an
 * optional headwear image and group tags. The base adapter supplies the layout id and calls
 * initView for each position. Optional parts are set shown or hidden, or emptied, on every call,
 * so recycled rows do not keep another user's data.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterUserHead extends CShawnAdapter<UserInfoBean> {

    public AdapterUserHead(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The row layout that the base adapter inflates for each position.
        return R.layout.item_search_default_user;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, UserInfoBean item) {
        ((TextView) holder.getView(R.id.tv_search_default_uname)).setText(item.getUname());
        UIImageLoader.getInstance(mContext).displayImage(item.getAvatar_big(), ((ImageView) holder.getView(R.id.iv_search_default_uhead)));
        // Without headwear the overlay is set GONE rather than left with an earlier user's image.
        // The transparent placeholder keeps the avatar visible while the headwear loads.
        if (item.getHeadwear() != null){
            holder.getView(R.id.iv_headwear).setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(((SimpleDraweeView) holder.getView(R.id.iv_headwear)), item.getHeadwear().getImg(), R.drawable.transparent);
        }else {
            holder.getView(R.id.iv_headwear).setVisibility(View.GONE);
        }
        // Group tags are drawn at size 16, and the container is cleared when the list is empty.
        if (!NullUtil.isListEmpty(item.getUser_group())) {
            UnitSociax.addUserGroup(mContext, item.getUser_group(), (LinearLayout) holder.getView(R.id.ll_uname_adn),16);
        } else {
            ((LinearLayout) holder.getView(R.id.ll_uname_adn)).removeAllViews();
        }
    }
}
