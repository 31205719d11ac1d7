/*
 * Adapter for a contribution ranking list in a RecyclerView: one header shows the first three
 * entries in fixed slots and every data row shows a later entry with its rank. Row data is read
 * from the base adapter's mData list, while header data lives in top_datas, which setTopData fills
 * before registering the header through addHeader. Both bind methods read their lists at bind
 * time, so the lists are expected to be in place before the RecyclerView binds. Tapping a header
 * avatar opens ActivityUserInfo for that entry's uid.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeibaTopBean;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterContributionList extends RecyclerViewBaseAdapter {


    /**
     * Header entries; null until setTopData runs, and only indices 0 to 2 are ever read.
     */
    private List<WeibaTopBean> top_datas;

    /**
     * Rows are read back from the base class's mData list in onBindDataViewHolder; top_datas is
     * not set here, so the header stays empty until setTopData.
     */
    public AdapterContributionList(Context context, RefreshLoadMoreRecyclerView refreshRecyclerView, List<WeibaTopBean> data) {
        super(context, data, refreshRecyclerView);
    }


    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.listitem_contribution_list, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // mData is read as raw objects, so each element is cast to WeibaTopBean; an empty list or
        // a null element binds nothing.
        if (!NullUtil.isListEmpty(mData)) {
            WeibaTopBean data = (WeibaTopBean) mData.get(position);
            if (data != null) {
                if (holder instanceof ContentViewHolder) {
                    ContentViewHolder mVH = (ContentViewHolder) holder;
                    // Rows whose bean has no user info skip every text and image update but still
                    // get the tag below.
                    if (data.getUser_info() != null) {
                        final UserInfoBean userinfo = data.getUser_info();
                        // ranks 1-3 are shown in the header, list rows start at 4
                        mVH.tv_my_rank.setText(position + 4 + "");
                        mVH.tv_my_name.setText(userinfo.getUname());
                        mVH.tv_contribution_value.setText(data.getCount_sum());

                        // getAvatar() is dereferenced without a check, so user info shown in a row
                        // is expected to carry an avatar.
                        FrescoUtils.getInstance().setImageUri(mVH.iv_my_head, userinfo.getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);

                        // Only the first user group entry is shown as the badge; an empty list
                        // clears the image so a recycled row does not keep a previous user's
                        // badge.
                        if (!NullUtil.isListEmpty(userinfo.getUser_group())) {
                            FrescoUtils.getInstance().setImageUri(mVH.iv_my_v, userinfo.getUser_group().get(0), R.drawable.transparent);
                        } else {
                            mVH.iv_my_v.setImageURI((android.net.Uri) null);
                        }

                        // Headwear and level both set visibility in each branch because recycled
                        // views may still hold the state of an earlier row.
                        if (userinfo.getHeadwear() != null) {
                            mVH.iv_headwear.setVisibility(View.VISIBLE);
                            FrescoUtils.getInstance().setImageUri(mVH.iv_headwear, userinfo.getHeadwear().getImg(), R.drawable.transparent);
                        } else {
                            mVH.iv_headwear.setVisibility(View.GONE);
                        }

                        if (userinfo.getLevel() != null) {
                            mVH.iv_my_level.setVisibility(View.VISIBLE);
                            // The drawable name is built by concatenation, so level 5 looks up a
                            // resource named "icon_level5" of type "drawable".
                            mVH.iv_my_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + userinfo.getLevel().getLevel(), "drawable"));
                        } else {
                            mVH.iv_my_level.setVisibility(View.GONE);
                        }

                    }
                    // Lets code that holds only the row view recover the bound bean.
                    holder.itemView.setTag(data);
                }
            }
        }

    }



    /**
     * The list is stored as given and read at header bind time and again on avatar clicks, so
     * later changes to it show up there.
     */
    public void setTopData(List<WeibaTopBean> top_datas) {
        this.top_datas = top_datas;
        addHeader(6);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
        // Layout holds three fixed slots, rl1 to rl3, filled by onBindHeader1ViewHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.header_contribution_list, parent, false);
        return new HeadViewHolder(itemView);
    }

    @Override
    public void onBindHeader1ViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // All slots are hidden first so a rebind with fewer entries does not leave stale slots
        // showing; INVISIBLE keeps their space, so the slot positions do not shift.
        HeadViewHolder mVH = (HeadViewHolder)holder;
        mVH.rl1.setVisibility(View.INVISIBLE);
        mVH.rl2.setVisibility(View.INVISIBLE);
        mVH.rl3.setVisibility(View.INVISIBLE);
        if (NullUtil.isListEmpty(top_datas) || top_datas.size() < 1) {
            return;
        }else{

            mVH.rl1.setVisibility(View.VISIBLE);

            // Unlike the data rows, header entries are read without null checks on user info,
            // avatar or level, so each shown entry needs all three.
            mVH.tv_name_1.setText(top_datas.get(0).getUser_info().getUname());
            mVH.tv_active_value_1.setText("贡献值 " + top_datas.get(0).getCount_sum());
            GlideUtils.getInstance().glideLoadWithCircle(mContext, top_datas.get(0).getUser_info().getAvatar().getAvatar_middle(), mVH.iv_head_1, com.dordeno.tschat.R.drawable.default_user);
            mVH.iv_level_1.setImageResource(UnitSociax.getResId(mContext, "icon_level" + top_datas.get(0).getUser_info().getLevel().getLevel(), "drawable"));
            // The listener reads top_datas when tapped, not when bound, so replacing the list
            // after binding changes which uid is opened.
            mVH.iv_head_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDKUtil.UMengSingleProperty(mContext, "user_space_x", "贡献榜头像");
                    Intent intent_user = new Intent(mContext, ActivityUserInfo.class);
                    intent_user.putExtra("uid", top_datas.get(0).getUser_info().getUid());
                    mContext.startActivity(intent_user);
                }
            });


            // A second slot appears only for two or more entries; with exactly two, rl1 and rl2
            // show and rl3 stays invisible.
            if (top_datas.size()>1) {
                mVH.rl2.setVisibility(View.VISIBLE);

                mVH.tv_name_2.setText(top_datas.get(1).getUser_info().getUname());
                mVH.tv_active_value_2.setText("贡献值 " + top_datas.get(1).getCount_sum());
                GlideUtils.getInstance().glideLoadWithCircle(mContext, top_datas.get(1).getUser_info().getAvatar().getAvatar_middle(), mVH.iv_head_2, com.dordeno.tschat.R.drawable.default_user);
                mVH.iv_level_2.setImageResource(UnitSociax.getResId(mContext, "icon_level" + top_datas.get(1).getUser_info().getLevel().getLevel(), "drawable"));
                mVH.iv_head_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(mContext, "user_space_x", "贡献榜头像");
                        Intent intent_user = new Intent(mContext, ActivityUserInfo.class);
                        intent_user.putExtra("uid", top_datas.get(1).getUser_info().getUid());
                        mContext.startActivity(intent_user);
                    }
                });

            }

            // Entries past index 2 are ignored here; they are expected to be in the row list
            // instead.
            if (top_datas.size()>2) {

                mVH.rl3.setVisibility(View.VISIBLE);


                mVH.tv_name_3.setText(top_datas.get(2).getUser_info().getUname());
                mVH.tv_active_value_3.setText("贡献值 " + top_datas.get(2).getCount_sum());
                GlideUtils.getInstance().glideLoadWithCircle(mContext, top_datas.get(2).getUser_info().getAvatar().getAvatar_middle(), mVH.iv_head_3, com.dordeno.tschat.R.drawable.default_user);
                mVH.iv_level_3.setImageResource(UnitSociax.getResId(mContext, "icon_level" + top_datas.get(2).getUser_info().getLevel().getLevel(), "drawable"));
                mVH.iv_head_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengSingleProperty(mContext, "user_space_x", "贡献榜头像");
                        Intent intent_user = new Intent(mContext, ActivityUserInfo.class);
                        intent_user.putExtra("uid", top_datas.get(2).getUser_info().getUid());
                        mContext.startActivity(intent_user);
                    }
                });
            }


        }
    }

    /**
     * Non-static inner class; its fields come in numbered sets that match header slots 1 to 3 and
     * are looked up once when the header is inflated.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder {


        private TextView tv_name_1;
        private TextView tv_active_value_1;
        private RelativeLayout rl1;

        private TextView tv_name_2;
        private TextView tv_active_value_2;
        private RelativeLayout rl2;

        private TextView tv_name_3;
        private TextView tv_active_value_3;
        private RelativeLayout rl3;

        private ImageView iv_head_1;
        private ImageView iv_head_2;
        private ImageView iv_head_3;

        private ImageView iv_level_1;
        private ImageView iv_level_2;
        private ImageView iv_level_3;

        public HeadViewHolder(View itemView) {
            super(itemView);

            tv_name_1 = (TextView) itemView.findViewById(R.id.tv_name_1);
            tv_name_2 = (TextView) itemView.findViewById(R.id.tv_name_2);
            tv_name_3 = (TextView) itemView.findViewById(R.id.tv_name_3);

            tv_active_value_1 = (TextView) itemView.findViewById(R.id.tv_active_value_1);
            tv_active_value_2 = (TextView) itemView.findViewById(R.id.tv_active_value_2);
            tv_active_value_3 = (TextView) itemView.findViewById(R.id.tv_active_value_3);

            iv_head_1 = (ImageView) itemView.findViewById(R.id.iv_head_1);
            iv_head_2 = (ImageView) itemView.findViewById(R.id.iv_head_2);
            iv_head_3 = (ImageView) itemView.findViewById(R.id.iv_head_3);

            iv_level_1 = (ImageView) itemView.findViewById(R.id.iv_level_1);
            iv_level_2 = (ImageView) itemView.findViewById(R.id.iv_level_2);
            iv_level_3 = (ImageView) itemView.findViewById(R.id.iv_level_3);

            rl1 = (RelativeLayout) itemView.findViewById(R.id.rl1);
            rl2 = (RelativeLayout) itemView.findViewById(R.id.rl2);
            rl3 = (RelativeLayout) itemView.findViewById(R.id.rl3);


        }



    }



    /**
     * Caches each row's view lookups once per inflated layout so binding does not search the view
     * tree again.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {


        private SimpleDraweeView iv_my_head;
        private SimpleDraweeView iv_headwear;
        private SimpleDraweeView iv_my_v;
        private TextView tv_my_rank;
        private TextView tv_my_name;
        private TextView tv_contribution_value;
        private ImageView iv_my_level;

        public ContentViewHolder(View itemView) {
            super(itemView);

            iv_my_head = (SimpleDraweeView) itemView.findViewById(R.id.iv_my_head);
            // No cast is needed here because findViewById is generic and infers SimpleDraweeView
            // from the field type.
            iv_headwear = itemView.findViewById(R.id.iv_headwear);
            iv_my_v = (SimpleDraweeView) itemView.findViewById(R.id.iv_my_v);
            tv_my_rank = (TextView) itemView.findViewById(R.id.tv_my_rank);
            tv_my_name = (TextView) itemView.findViewById(R.id.tv_my_name);
            tv_contribution_value = (TextView) itemView.findViewById(R.id.tv_contribution_value);
            iv_my_level = (ImageView) itemView.findViewById(R.id.iv_my_level);


        }
    }

}
