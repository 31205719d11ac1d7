/*
 * Fills a paged RecyclerView list of ranked users. Each row shows the rank, avatar, name, level
 * icon, user-group tags, VIP badge and either a growth value or an invite count, chosen by the
 * type passed in. The constructor hands the list and the refreshing RecyclerView to
 * RecyclerViewBaseAdapter; these overrides supply the data rows and the empty state. The empty
 * state offers an action that opens the invite-friends screen and records an analytics event.
 * ContentViewHolder caches a row's child views once per inflated row.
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
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @describe 会员排行榜（成长值或邀请人数）
 */

public class AdapterVipRankList extends RecyclerViewBaseAdapter {
    /**
     * Context kept from the constructor; the empty-state action uses it to start the invite screen
     * and to log the event.
     */
    Context mcontext;
    /**
     * Selects the figure shown in each row: 1 means growth value, and any other value means invite
     * count.
     */
    int type;

    public AdapterVipRankList(Context context, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<UserInfoBean> list_data,int type) {
        super(context, list_data, refreshLoadMoreRecyclerView);
        this.mcontext = context;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), because RecyclerView attaches the
        // returned holder's view itself.
        View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_vip_rank_list, parent, false);
        return new ContentViewHolder(cell);
    }

    @Override
    protected void setEmptyImage(ImageView emptyImage, TextView emptyText, TextView actionText) {
        // The empty state is a message, an image and a visible action text that also serves as the
        // invite button.
        emptyText.setText("暂无会员～");
        emptyImage.setImageResource(R.drawable.img_no_vip);
        emptyImage.setVisibility(View.VISIBLE);

        actionText.setText("马上去邀请");
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mcontext.startActivity(new Intent(mcontext,ActivityInviteFriends.class));
                // Logs the click as an invite_user event with a source label, after the invite
                // screen has been requested.
                SDKUtil.UMengSingleProperty(mcontext, "invite_user", "会员榜单");
            }
        });
        actionText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Binding is skipped while the list is empty; otherwise the position indexes mData, the
        // base adapter's list, and the item is cast to UserInfoBean.
        if (!NullUtil.isListEmpty(mData)) {
            final UserInfoBean bean = (UserInfoBean) mData.get(position);
            // A null item or a holder of any other type leaves the view untouched.
            if (bean != null && viewHolder instanceof ContentViewHolder) {
                final ContentViewHolder holder = (ContentViewHolder) viewHolder;
                // The level icon is looked up by resource name, so level 3 becomes the drawable
                // name icon_level3; a level of 0 or below hides the icon.
                if( bean.getLevel().getLevel()>0){
                    holder.img_level.setVisibility(View.VISIBLE);
                    holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level"+bean.getLevel().getLevel(), "drawable"));
                }else{
                    holder.img_level.setVisibility(View.GONE);
                }
                // The first three positions show medal images instead of a number. From position 3
                // on, the text shows the 1-based rank, so position 3 displays 4. Each case sets
                // the visibility of both views, so a reused row never shows both.
                switch (position){
                    case 0:
                        holder.tv_rank_num.setVisibility(View.GONE);
                        holder.iv_rank_num.setVisibility(View.VISIBLE);
                        holder.iv_rank_num.setImageResource(R.drawable.ic_rank_one);
                        break;
                    case 1:
                        holder.tv_rank_num.setVisibility(View.GONE);
                        holder.iv_rank_num.setVisibility(View.VISIBLE);
                        holder.iv_rank_num.setImageResource(R.drawable.ic_rank_two);
                        break;
                    case 2:
                        holder.tv_rank_num.setVisibility(View.GONE);
                        holder.iv_rank_num.setVisibility(View.VISIBLE);
                        holder.iv_rank_num.setImageResource(R.drawable.ic_rank_three);
                        break;
                    default:
                        holder.tv_rank_num.setVisibility(View.VISIBLE);
                        holder.iv_rank_num.setVisibility(View.GONE);
                        holder.tv_rank_num.setText(""+(position+1));
                        break;
                }

                // The avatar is loaded as a circle, falling back to the default user drawable from
                // the chat module's resources.
                GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getAvatar().getAvatar_middle(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);

                holder.tv_user_name.setText(bean.getUname());
                //设置成长值
                if(type == 1){
                    // With no vip_info the figure is blank; the label next to it says which figure
                    // is shown.
                    holder.tv_vip_growth_value.setText(bean.getVip_info() == null ? "" : bean.getVip_info().getGrowth_value()+"");
                    holder.tv_type_word.setText("会员成长值");
                }else{
                    holder.tv_vip_growth_value.setText(bean.getVip_info() == null ? "" : bean.getVip_info().getInvite_user_num()+"");
                    holder.tv_type_word.setText("邀请人数");
                }

                //设置名片
                if (null != holder.ll_uname_adn) {
                    // An empty or missing group list clears the container, so tags from a user
                    // bound earlier do not stay; otherwise UnitSociax fills it with this user's
                    // group tags.
                    if (bean.getUser_group() == null || bean.getUser_group().size() <= 0) {
                        holder.ll_uname_adn.removeAllViews();
                    } else {
                        UnitSociax.addUserGroup(mContext, bean.getUser_group(), holder.ll_uname_adn, 14);
                    }
                }

                //判断是否有会员等级，有则显示徽章
                if (bean.getVip_info()!= null) {
                    // The badge depends on the VIP kind: 0 hides it, while 1 and 2 show it only
                    // while the membership is valid. Those two use drawable names built from the
                    // VIP level, such as vip2 or super_vip2.
                    switch (bean.getVip_info().getCurrent_vip_type()) {
                        case 0:
                            //普通用户
                            holder.img_vip_level.setVisibility(View.GONE);
                            break;
                        case 1:
                            //普通VIP
                            if(bean.getVip_info().isIs_valid()){
                                holder.img_vip_level.setVisibility(View.VISIBLE);
                                holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "vip" + bean.getVip_info().getLevel(), "drawable"));
                            }else{
                                holder.img_vip_level.setVisibility(View.GONE);
                            }
                            break;
                        case 2:
                            //超级VIP
                            if(bean.getVip_info().isIs_valid()) {
                                holder.img_vip_level.setVisibility(View.VISIBLE);
                                holder.img_vip_level.setImageResource(UnitSociax.getResId(mContext, "super_vip" + bean.getVip_info().getLevel(), "drawable"));
                            }else{
                                holder.img_vip_level.setVisibility(View.GONE);
                            }
                            break;
                    }
                }

                // The bound bean is stored on the row view so that code holding only the view can
                // get the item back.
                viewHolder.itemView.setTag(bean);
            }
        }
    }

    /**
     * 会员榜
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView img_level,img_vip_level,iv_user_head,iv_rank_num;
        public TextView tv_user_name;
        private TextView tv_rank_num,tv_vip_growth_value,tv_type_word;
        public LinearLayout ll_uname_adn;
        public SimpleDraweeView iv_headwear;

        /**
         * Looks up each child view once when the row is inflated, so binding needs no findViewById
         * calls.
         */
        public ContentViewHolder(View view) {
            super(view);
            iv_headwear = (SimpleDraweeView) view.findViewById(R.id.iv_headwear);
            iv_user_head = (ImageView) view.findViewById(R.id.image_photo);
            img_level = (ImageView) view.findViewById(R.id.img_level);
            img_vip_level = (ImageView) view.findViewById(R.id.img_vip_level);
            ll_uname_adn = (LinearLayout) view.findViewById(R.id.ll_uname_adn);
            tv_user_name = (TextView) view.findViewById(R.id.unnames);
            iv_rank_num = (ImageView) view.findViewById(R.id.iv_rank_num);
            tv_rank_num = (TextView) view.findViewById(R.id.tv_rank_num);
            tv_vip_growth_value = (TextView) view.findViewById(R.id.tv_vip_growth_value);
            tv_type_word = (TextView) view.findViewById(R.id.tv_type_word);
        }
    }

}
