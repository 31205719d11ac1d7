/*
 * Lists blocked users in a refreshable recycler list and lets each one be unblocked from its row.
 * Rows are created and bound through the RecyclerViewBaseAdapter hooks, which read users from the
 * base class's mData. Binding fills the avatar, headwear, name, intro, follower count, level icon
 * and group tags, and wires the unblock button. A successful unblock request removes the user from
 * mData, then either redraws the list or, if the list is now empty, hands the user to the
 * listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterShieldUser extends RecyclerViewBaseAdapter {
    /**
     * Called only when removing a user leaves the list empty; it may be null, and then nothing is
     * reported.
     */
    private OnDeleteShidleUser onDeleteShidleUser;

    public AdapterShieldUser(Context context, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<UserInfoBean> list) {
        super(context, list, refreshLoadMoreRecyclerView);
    }

    public void setOnDeleteShidleUser(OnDeleteShidleUser onDeleteShidleUser) {
        this.onDeleteShidleUser = onDeleteShidleUser;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_user,
                parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding returns without touching the row when the data list is empty or the item at this
        // position is null.
        if (NullUtil.isListEmpty(mData)) return;
        final UserInfoBean userInfoBean = (UserInfoBean) mData.get(position);
        if (userInfoBean == null) return;
        if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            contentViewHolder.tv_cancel_shield.setText("解除屏蔽");
            // The avatar placeholder comes from the com.dordeno.tschat R class, not this app's R.
            GlideUtils.getInstance().glideLoadWithCircle(mContext,userInfoBean.getAvatar().getAvatar_middle(),contentViewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
             //添加挂件
            if (userInfoBean.getHeadwear() != null) {
                // The headwear is shown, with a transparent placeholder, only when the user has
                // one; otherwise it is hidden so a recycled row does not keep the previous user's
                // image.
                contentViewHolder.iv_headwear.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(contentViewHolder.iv_headwear, userInfoBean.getHeadwear().getImg(),R.drawable.transparent);
            } else {
                contentViewHolder.iv_headwear.setVisibility(View.GONE);
            }
            contentViewHolder.tv_user_name.setText(userInfoBean.getUname());
            String intro = userInfoBean.getIntro();
            // An empty intro is replaced by a fixed placeholder text.
            if (NullUtil.isStringEmpty(intro)) {
                intro = "这家伙很懒，什么也没留下";
            }
            contentViewHolder.tv_user_content.setText(intro);
            contentViewHolder.tv_fans.setVisibility(View.VISIBLE);//显示粉丝数
            contentViewHolder.tv_fans.setText("粉丝 "+userInfoBean.getFollower_count());
            //显示会员等级
            if (userInfoBean.getLevel().getLevel() > 0) {
                // Level icons are looked up by name, so level 3 loads the drawable "icon_level3";
                // a level of zero or below hides the icon.
                contentViewHolder.img_level.setVisibility(View.VISIBLE);
                contentViewHolder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + userInfoBean.getLevel().getLevel(), "drawable"));
            } else {
                contentViewHolder.img_level.setVisibility(View.GONE);
            }
            //添加用户标签
            if (contentViewHolder.ll_uname_adn != null && userInfoBean.getUser_group() != null && userInfoBean.getUser_group().size() > 0) {
                // The tag container may be absent from the layout, so both branches check it for
                // null. When the user has no groups, the container is cleared so that tags from a
                // recycled row do not remain.
                UnitSociax.addUserGroup(mContext, userInfoBean.getUser_group(), contentViewHolder.ll_uname_adn, 14);
            } else if (contentViewHolder.ll_uname_adn != null) {
                contentViewHolder.ll_uname_adn.removeAllViews();
            }
            // The click captures this row's bean, so the request and the removal target the user
            // shown when the row was bound.
            contentViewHolder.tv_cancel_shield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> options = new HashMap<>();
                    // The user to unblock is sent in the fid field, filled with the user's uid.
                    options.put("fid",String.valueOf(userInfoBean.getUid()));
                    OKhttpUtils.getInstance().doPost(mContext, new String[]{"User", "delShieldUser"}, options, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            // Removal is by object rather than by position, so the right bean is
                            // removed even if the list shifted after binding.
                            if (JsonUtil.getInstance().isSuccess(response)){
                                mData.remove(userInfoBean);
                                // When the last user is removed, no refresh is requested here and
                                // the listener receives the removed user instead; otherwise the
                                // whole list is redrawn.
                                if (mData.size() == 0 ) {
                                    if (onDeleteShidleUser != null) onDeleteShidleUser.cancelShield(userInfoBean);
                                }else {
                                    notifyDataSetChanged();
                                }
                                // Success and rejection both toast the server's message, falling
                                // back to an empty string, and differ only in the last argument to
                                // the toast helper.
                                ToastUtils.showToastWithImg(mContext,JsonUtil.getInstance().getMsgFromResponse(response,""),10);
                            }else {
                                ToastUtils.showToastWithImg(mContext,JsonUtil.getInstance().getMsgFromResponse(response,""),30);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String responseString) {
                            // A request failure shows a fixed unblock-failed message.
                            ToastUtils.showToastWithImg(mContext, "解除屏蔽失败", 30);
                        }
                    });
                }
            });
            holder.itemView.setTag(userInfoBean);
        }
    }

    /**
     * Holds the row's child views. The unblock button is looked up by the image_add id, and the
     * name and intro by unnames and uncontent.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_headwear;

        public ImageView iv_user_head;
        public ImageView img_level;
        public TextView tv_user_name;
        public TextView tv_user_content;
        public TextView tv_cancel_shield;
        public LinearLayout ll_uname_adn;
        private TextView tv_fans;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_headwear = itemView.findViewById(R.id.iv_headwear);
            iv_user_head = itemView.findViewById(R.id.image_photo);
            img_level = itemView.findViewById(R.id.img_level);
            ll_uname_adn = itemView.findViewById(R.id.ll_uname_adn);
            tv_user_name = itemView.findViewById(R.id.unnames);
            tv_user_content = itemView.findViewById(R.id.uncontent);
            tv_cancel_shield = itemView.findViewById(R.id.image_add);
            tv_fans = itemView.findViewById(R.id.tv_fans);


        }
    }


    /**
     * Callback for the case where unblocking empties the list.
     */
    public interface OnDeleteShidleUser{
        void cancelShield(UserInfoBean userInfoBean);
    }
}
