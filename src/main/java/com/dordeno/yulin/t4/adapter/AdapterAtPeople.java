/*
 * Binds UserInfoBean entries to rows inflated from listitem_user inside a
 * RefreshLoadMoreRecyclerView, through the RecyclerViewBaseAdapter hooks for creating holders,
 * binding rows and filling the empty state. onCreateDataViewHolder builds a ContentViewHolder that
 * looks up the row's views once. onBindDataViewHolder then reads the bean at the position from the
 * base class's mData and fills in the avatar, headwear, name, intro, follower count, level icon
 * and group badges. Headwear, level and badges are shown or hidden (or cleared) on every
 * successful bind, so a recycled row does not keep the previous user's values. The bound bean is
 * stored as the row's tag.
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
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterAtPeople extends RecyclerViewBaseAdapter {
    Context mcontext;
    ActivityPostDetailVideo activity;
    String type;
    public AdapterAtPeople(Context context, RefreshLoadMoreRecyclerView recyclerView, List<UserInfoBean> list) {
        super(context, list, recyclerView);
        // Only mcontext is set here; the binding code below uses the base class's mContext, which
        // the super call receives.
        this.mcontext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int
            viewType) {
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R
                .layout.listitem_user, parent, false);
        return new ContentViewHolder(itemview);
    }

    @Override
    protected void setEmptyImage(ImageView emptyImg, TextView emptyTextView, TextView tv_sub_func) {
        emptyTextView.setText("没有相关用户哦〜");
        emptyImg.setImageResource(R.drawable.img_no_friend);
        emptyImg.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Returns early when NullUtil reports the list empty, because the position indexes mData
        // directly.
        if(NullUtil.isListEmpty(mData)){
            return;
        }
        // The cast is needed because this adapter extends the raw base type, so items come back
        // from mData as Object.
        UserInfoBean bean = (UserInfoBean) mData.get(position);

        // A null entry returns before any view is touched, so the row keeps whatever it showed
        // last.
        if (bean == null) {
            return;
        }
        if(holder instanceof ContentViewHolder) {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // The add control in the shared row layout is always hidden for this list.
            viewHolder.tv_user_add.setVisibility(View.GONE);
            // getAvatar() is dereferenced without a check, so each bean must carry an avatar
            // object; default_user from the tschat module is the placeholder.
            GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getAvatar().getAvatar_middle(), viewHolder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
            if (bean.getHeadwear() != null) {
                viewHolder.iv_headwear.setVisibility(View.VISIBLE);
                // The transparent placeholder shows nothing while the headwear image loads.
                FrescoUtils.getInstance().setImageUri(viewHolder.iv_headwear, bean.getHeadwear().getImg(), R.drawable.transparent);
            } else {
                viewHolder.iv_headwear.setVisibility(View.GONE);
            }
            viewHolder.tv_user_name.setText(bean.getUname());
            String user_intro = bean.getIntro();
            if (NullUtil.isStringEmpty(user_intro)) {
                // An empty intro is replaced with a fixed placeholder sentence rather than leaving
                // the line blank.
                user_intro = "这家伙很懒，什么也没留下";
            }
            viewHolder.tv_user_content.setText(user_intro);
            viewHolder.tv_fans.setVisibility(View.VISIBLE);
            // A bean without user_data shows a follower count of 0 instead of failing.
            if (bean.getUser_data() != null) {
                viewHolder.tv_fans.setText("粉丝 " + bean.getUser_data().getFollower_count());
            }else {
                viewHolder.tv_fans.setText("粉丝 " + 0);
            }
            // getLevel() must be non-null. A positive level picks the drawable named "icon_level"
            // plus the number, so level 3 resolves "icon_level3" through UnitSociax.getResId. Zero
            // or below hides the icon.
            if (bean.getLevel().getLevel() > 0) {
                viewHolder.img_level.setVisibility(View.VISIBLE);
                int resId = UnitSociax.getResId(mContext, "icon_level" + bean.getLevel().getLevel(), "drawable");
                viewHolder.img_level.setImageResource(resId);
            } else {
                viewHolder.img_level.setVisibility(View.GONE);
            }
            // ll_uname_adn is null-checked because the layout may not contain it. When the user
            // has groups, addUserGroup fills it with 14 as its size argument. Otherwise its
            // children are removed so a recycled row drops the old badges.
            if (viewHolder.ll_uname_adn != null && bean.getUser_group() != null && bean.getUser_group().size() > 0 ) {
                UnitSociax.addUserGroup(mContext,bean.getUser_group(), viewHolder.ll_uname_adn, 14);
            }else {
                if (viewHolder.ll_uname_adn != null ) {
                    viewHolder.ll_uname_adn.removeAllViews();
                }
            }
            holder.itemView.setTag(bean);
        }
    }


    /**
     * Holds the row's views, found once when the holder is created, so that binding does not
     * repeat findViewById.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_headwear;
        public ImageView iv_user_head;
        public TextView tv_user_name;
        public TextView tv_user_content;
        public TextView  tv_user_add;
        public ImageView  img_level;
        public LinearLayout ll_uname_adn;
        private TextView tv_fans;



        public ContentViewHolder(View itemView) {
            super(itemView);
            iv_headwear = (SimpleDraweeView) itemView.findViewById(R.id.iv_headwear);
            iv_user_head = (ImageView)itemView.findViewById(R.id.image_photo);
            img_level= (ImageView)itemView.findViewById(R.id.img_level);
            ll_uname_adn= (LinearLayout)itemView.findViewById(R.id.ll_uname_adn);
            tv_user_name = (TextView)itemView.findViewById(R.id.unnames);
            tv_user_content = (TextView)itemView.findViewById(R.id.uncontent);
            tv_user_add= (TextView)itemView.findViewById(R.id.image_add);
            tv_fans = (TextView) itemView.findViewById(R.id.tv_fans);
        }
    }

}
