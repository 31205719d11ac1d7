/*
 * Binds one user per row of a list: avatar, optional headwear, name, certification text, a level
 * or VIP badge, group badges and a follow button. The base adapter calls convert for each visible
 * row and reuses row views, so each optional part is shown or hidden explicitly on every bind. The
 * level badge is set before the VIP badge because a valid VIP membership hides the level badge
 * again. Tapping the follow button hands the change to FunctionChangeFollow, or opens the login
 * screen when no user is logged in.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeFollow;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelUserOld;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterUserListBaseQuick extends BaseMyQuickAdapter<ModelUserOld, BaseViewHolder> {
    private int type;

    public AdapterUserListBaseQuick(Context cxt, List<ModelUserOld> list) {
        // Passes the row layout, an image, the text "没有用户~" (no users), an empty string and false
        // to the base adapter; the other constructor passes only the layout, the list and the
        // isEmpty flag.
        super(cxt, R.layout.listitem_user, list, R.drawable.img_no_shiled_user, "没有用户~", "", false);
    }

    public AdapterUserListBaseQuick(Context cxt, List<ModelUserOld> list, boolean isEmpty) {
        super(cxt, R.layout.listitem_user, list, isEmpty);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ModelUserOld model) {
        ImageView imagePhoto = viewHolder.getView(R.id.image_photo);
        ImageView imglevel = viewHolder.getView(R.id.img_level);
        ImageView img_vip_level = viewHolder.getView(R.id.img_vip_level);
        SimpleDraweeView headwearImage = viewHolder.getView(R.id.image_headwear);
        LinearLayout userGroupLayout = viewHolder.getView(R.id.ll_uname_adn);
        TextView imageAdd = viewHolder.getView(R.id.image_add);
        //点击事件列表
        viewHolder.addOnClickListener(R.id.ll_all);
        viewHolder.addOnClickListener(R.id.tv_del);

        GlideUtils.getInstance().glideLoadWithCircle(mContext,
                model.getAvatar(), imagePhoto, R.drawable.default_user);
        //显示头饰
        if (model.getHeadwear() != null) {
            headwearImage.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(headwearImage, model.getHeadwear().getImg(), R.drawable.transparent);
        } else {
            headwearImage.setVisibility(View.GONE);
        }
        viewHolder.setText(R.id.unnames, model.getUname());
        // In this view holder, setGone with true makes the view visible and with false removes it,
        // so empty or missing certification text takes no space.
        if (!NullUtil.isStringEmpty(model.getCertInfo())) {
            viewHolder.setText(R.id.uncontent, model.getCertInfo());
            viewHolder.setGone(R.id.uncontent, true);
        } else {
            viewHolder.setGone(R.id.uncontent, false);
        }
        // 用户等级
        if (model.getLevel().getLevel() != 0) {
            imglevel.setVisibility(View.VISIBLE);
            imglevel.setImageResource(UnitSociax.getResId(mContext, "icon_level"
                    + model.getLevel().getLevel(), "drawable"));
        } else {
            imglevel.setVisibility(View.GONE);
        }

        // 判断是否为vip
        if (model.getVip_info() != null) {
            // Type 0 means no membership; types 1 and 2 show a badge only while the membership is
            // valid, named by a prefix plus the VIP level, e.g. type 2 at level 4 gives
            // "super_vip4", and they also hide the level badge set above.
            switch (model.getVip_info().getCurrent_vip_type()) {
                case 0:
                    img_vip_level.setVisibility(View.GONE);
                    break;
                case 1:
                    //钻石会员
                    if (model.getVip_info().getIs_valid()) {
                        imglevel.setVisibility(View.GONE);
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip"
                                + model.getVip_info().getLevel(), "drawable"));
                    } else {
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    //至尊会员
                    if (model.getVip_info().getIs_valid()) {
                        imglevel.setVisibility(View.GONE);
                        img_vip_level.setVisibility(View.VISIBLE);
                        img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip"
                                + model.getVip_info().getLevel(), "drawable"));
                    } else {
                        img_vip_level.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            img_vip_level.setVisibility(View.GONE);
        }

        // 用户组
        if (userGroupLayout != null && !NullUtil.isListEmpty(model.getUser_group())) {
            UnitSociax.addUserGroup(mContext, model.getUser_group(), userGroupLayout, 14);
        } else if (userGroupLayout != null) {
            userGroupLayout.removeAllViews();
        }
        // Button states: following and follower both 1 is mutual follow, following 0 offers to
        // follow, and following 1 alone shows followed; the gray stroke marks both followed states
        // and the blue fill marks the follow action.
        if (model.getFollow_status().getFollowing() == 1
                && model.getFollow_status().getFollower() == 1) {
            imageAdd.setBackgroundResource(R.drawable.bg_stroke_gray);
            imageAdd.setText(R.string.follow_each);
            imageAdd.setTextColor(mContext.getResources().getColor(R.color.text_bbb));
        } else if (model.getFollow_status().getFollowing() == 0) {
            imageAdd.setBackgroundResource(R.drawable.roundbackground_blue);
            imageAdd.setText(R.string.fav_add_follow);
            imageAdd.setTextColor(mContext.getResources().getColor(R.color.color_of_cursor));
        } else if (model.getFollow_status().getFollowing() == 1) {
            imageAdd.setBackgroundResource(R.drawable.bg_stroke_gray);
            imageAdd.setText(R.string.fav_followed);
            imageAdd.setTextColor(mContext.getResources().getColor(R.color.text_bbb));
        }
        // Stores the model's position from getParentPosition on the button under tag_position.
        imageAdd.setTag(R.id.tag_position, getParentPosition(model));
        imageAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Thinksns.isLogin()) {
                    // The button is made unclickable before the change starts so repeated taps do
                    // not start a second one; FunctionChangeFollow receives this adapter, the
                    // button, the model and the value 1.
                    v.setClickable(false);
                    FunctionChangeFollow functionChangeFollow = new FunctionChangeFollow(mContext, AdapterUserListBaseQuick.this, v, model, 1);
                    functionChangeFollow.changeListFollow();
                } else {
                    mContext.startActivity(new Intent(mContext, ActivityLogin.class));
                }
            }
        });
    }

    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }
}
