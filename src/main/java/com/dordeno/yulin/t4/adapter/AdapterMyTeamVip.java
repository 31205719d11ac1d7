/*
 * RecyclerView adapter that lists UserInfoBean team members in listitem_vip_user_team rows, built
 * on RecyclerViewBaseAdapter with a RefreshLoadMoreRecyclerView. The constructor's type (1, 2 or
 * 3) chooses which bottom blocks, amounts and time label each row shows. After that, the bean's
 * vip_info decides whether the VIP badge appears and which drawable it uses. When the list is
 * empty, the empty-state button opens ActivityInviteFriends and reports an invite_user event
 * through SDKUtil. ContentViewHolder looks up each row's views once at creation.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.user.ActivityInviteFriends;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterMyTeamVip extends RecyclerViewBaseAdapter {

    /**
     * Used by the empty-state click handler; binding uses the inherited mContext instead.
     */
    Context mcontext;

    /**
     * Only 1, 2 and 3 are handled. With any other value the type switch is skipped, and the bottom
     * block keeps whatever state the XML or a previous bind left.
     */
    int type;

    public AdapterMyTeamVip(Context mcontext, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<UserInfoBean> mDatas, int type) {
        super(mcontext, mDatas, refreshLoadMoreRecyclerView);
        this.mcontext = mcontext;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_vip_user_team, viewGroup, false);
        return new ContentViewHolder(view);
    }

    @Override
    protected void setEmptyImage(ImageView mEmptyImageView, TextView mEmptyTextView, TextView mEmptyBtn) {
        // Configures the shared empty view: message text, the img_no_vip image and a visible
        // button whose click starts the invite screen.
        mEmptyTextView.setText("暂无会员～");
        mEmptyImageView.setImageResource(R.drawable.img_no_vip);
        mEmptyImageView.setVisibility(View.VISIBLE);
        mEmptyBtn.setText("马上去邀请");
        mEmptyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the activity from the stored adapter context, then logs the invite_user
                // event with a single property through SDKUtil.
                mcontext.startActivity(new Intent(mcontext, ActivityInviteFriends.class));
                SDKUtil.UMengSingleProperty(mcontext, "invite_user", "我的团队");
            }
        });
        mEmptyBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Binding happens only when data exists. A null bean, or a holder that is not a
        // ContentViewHolder, returns before any view is touched.
        if (!NullUtil.isListEmpty(mData)) {
            UserInfoBean bean = (UserInfoBean) mData.get(i);
            if (bean == null || !(holder instanceof AdapterMyTeamVip.ContentViewHolder)) {
                return;
            }
            ContentViewHolder content = (ContentViewHolder) holder;
            //头像
            GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getAvatar().getAvatar_middle(), content.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
            // The avatar is loaded into a circle with the default_user placeholder, then the name
            // is set from uname.
            content.tv_user_name.setText(bean.getUname());
            //显示用户认证信息行,没有内容则不显示
            if (content.ll_uname_adn != null && bean.getUser_group() != null && bean.getUser_group().size() > 0) {
                // User groups are rendered into ll_uname_adn with size 14.
                UnitSociax.addUserGroup(mContext, bean.getUser_group(), content.ll_uname_adn, 14);
            } else if (content.ll_uname_adn != null) {
                // When the bean has no groups, old group views are cleared so a recycled row does
                // not show another user's groups.
                content.ll_uname_adn.removeAllViews();
            }

            // Each case sets visibility for all the blocks it uses, because recycled rows keep
            // their earlier state.
            switch (type) {
                case 1:
                    // Type 1 shows only the registration time. It hides img_vip_level, but the
                    // vip_info block below can still make it visible again.
                    content.ll_bottom.setVisibility(View.GONE);
                    content.img_vip_level.setVisibility(View.GONE);
                    // A failing time conversion is logged and tv_time is cleared.
                    try {
                        content.tv_time.setText("注册时间：" + TimeHelper.getTimeNoSecond(bean.getCtime()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.tv_time.setText("");
                    }

                    break;
                case 2:
                    // Type 2 shows ll1 and ll2 but not ll3. It fills the invited-user count, the
                    // parent commission and the expiration time, using the same fallback that
                    // clears tv_time when time conversion fails.
                    content.ll_bottom.setVisibility(View.VISIBLE);
                    content.ll1.setVisibility(View.VISIBLE);
                    content.ll2.setVisibility(View.VISIBLE);
                    content.ll3.setVisibility(View.GONE);
                    content.tv_people_num.setText(bean.getVip_info().getInvite_user_num() + "人");
                    content.tv_money.setText("￥" + bean.getVip_info().getParent_commission_format());
                    try {
                        content.tv_time.setText("会员到期时间：" + TimeHelper.getTimeNoSecond(bean.getVip_info().getCurrent_expiration_time()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.tv_time.setText("");
                    }
                    content.img_vip_level.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Type 3 swaps ll1 for ll3 and shows the upper commission amount in tv_money
                    // instead of the parent commission.
                    content.ll_bottom.setVisibility(View.VISIBLE);
                    content.ll1.setVisibility(View.GONE);
                    content.ll2.setVisibility(View.VISIBLE);
                    content.ll3.setVisibility(View.VISIBLE);
                    content.tv_money.setText("￥" + bean.getVip_info().getParent_upper_commission_format());
                    // The inviter text is written only when parent_info is non-null. Otherwise
                    // tv_invite_people is cleared.
                    if (bean.getVip_info().getParent_info() != null)
                        content.tv_invite_people.setText("邀请人：" + bean.getVip_info().getParent_info().getUname());
                    else
                        content.tv_invite_people.setText("");
                    try {
                        content.tv_time.setText("会员到期时间：" + TimeHelper.getTimeNoSecond(bean.getVip_info().getCurrent_expiration_time()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        content.tv_time.setText("");
                    }
                    break;
            }

            // The badge is set by current_vip_type: 0 hides it, and 1 and 2 show it only when
            // is_valid is true. The drawable is looked up by name; for example, level 3 gives
            // "vip3" for type 1 and "super_vip3" for type 2. Other type values, or a null
            // vip_info, leave the visibility from the type switch unchanged.
            if (bean.getVip_info() != null) {
                switch (bean.getVip_info().getCurrent_vip_type()) {
                    case 0:
                        content.img_vip_level.setVisibility(View.GONE);
                        break;
                    case 1:
                        if (bean.getVip_info().isIs_valid()) {
                            content.img_vip_level.setVisibility(View.VISIBLE);
                            content.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + bean.getVip_info().getLevel(), "drawable"));
                        } else {
                            content.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if (bean.getVip_info().isIs_valid()) {
                            content.img_vip_level.setVisibility(View.VISIBLE);

                            content.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + bean.getVip_info().getLevel(), "drawable"));
                        } else {
                            content.img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Each bind replaces the row view's tag with the current bean.
            holder.itemView.setTag(bean);
        }
    }

    /**
     * Holds the row's views, found once per inflated item. Note the ids: image_photo maps to
     * iv_user_head and unnames maps to tv_user_name.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_headwear;
        public ImageView iv_user_head;
        public ImageView img_level;
        public ImageView img_vip_level;
        public LinearLayout ll_uname_adn;
        public TextView tv_user_name;

        private TextView tv_time;
        private TextView tv_people_num;
        private TextView tv_money;
        private TextView tv_invite_people;
        private LinearLayout ll_bottom;
        private LinearLayout ll1;
        private LinearLayout ll2;
        private LinearLayout ll3;


        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_headwear = (SimpleDraweeView) itemView.findViewById(R.id.iv_headwear);
            iv_user_head = (ImageView) itemView.findViewById(R.id.image_photo);
            img_level = (ImageView) itemView.findViewById(R.id.img_level);
            img_vip_level = (ImageView) itemView.findViewById(R.id.img_vip_level);
            ll_uname_adn = (LinearLayout) itemView.findViewById(R.id.ll_uname_adn);
            tv_user_name = (TextView) itemView.findViewById(R.id.unnames);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_people_num = (TextView) itemView.findViewById(R.id.tv_people_num);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_invite_people = (TextView) itemView.findViewById(R.id.tv_invite_people);
            ll_bottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
            ll1 = (LinearLayout) itemView.findViewById(R.id.ll1);
            ll2 = (LinearLayout) itemView.findViewById(R.id.ll2);
            ll3 = (LinearLayout) itemView.findViewById(R.id.ll3);
        }
    }


}
