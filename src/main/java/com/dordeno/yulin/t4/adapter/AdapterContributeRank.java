/*
 * Fills a contribution ranking list in which position 0 uses its own layout, positions 1 and 2 get
 * rank-badge and head-ring images, and later rows show their rank number. Every row then shows the
 * contribution count, user name, circular avatar, level icon and user-group views from the entry's
 * user info, falling back to defaults when that info is null. The two view types keep the
 * first-place layout from being recycled into other rows. Each type stores its holder under a
 * different tag key.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelContribution;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterContributeRank extends BaseAdapter {

    private Context mContext;
    private List<ModelContribution.RankBean> datas = new ArrayList<>();
    /**
     * When true, the name and position text are recoloured; only the three-argument constructor
     * sets it.
     */
    private boolean changeTvColor;

    public AdapterContributeRank(Context context, List<ModelContribution.RankBean> datas) {
        mContext = context;
        this.datas = datas;
    }

    public AdapterContributeRank(Context context, List<ModelContribution.RankBean> datas, boolean changeTvColor) {
        mContext = context;
        this.datas = datas;
        this.changeTvColor = changeTvColor;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There are two layouts, one for first place and one for everyone else, and ListView keeps
        // a separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the top entry gets type 0; every later position shares type 1.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HolderRank holder = new HolderRank();
        if (type == 0) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_contribute_rank_first, null);
                initHolder(holder, convertView);
                // The tag key must match the one read in the recycled branch: type 0 rows use
                // tag_viewholder and type 1 rows use tag_position.
                convertView.setTag(R.id.tag_viewholder, holder);
            } else {
                holder = (HolderRank) convertView.getTag(R.id.tag_viewholder);
            }
        } else {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_contribute_rank, null);
                initHolder(holder, convertView);
                convertView.setTag(R.id.tag_position, holder);
            } else {
                holder = (HolderRank) convertView.getTag(R.id.tag_position);
            }

            // Positions 1 and 2 hide the number and show the badge and ring images. All other
            // positions restore the number and hide both images, because a recycled type-1 row may
            // come from second or third place.
            if (position == 1) {
                holder.tv_contribute_position.setVisibility(View.GONE);
                holder.iv_contribute_sencond_third.setVisibility(View.VISIBLE);
                holder.iv_contribute_sencond_third.setBackgroundResource(R.drawable.ic_rank_two);
                holder.iv_head_ring.setVisibility(View.VISIBLE);
                holder.iv_head_ring.setImageResource(R.drawable.bg_contributerank_two_new);
            } else if (position == 2) {
                holder.tv_contribute_position.setVisibility(View.GONE);
                holder.iv_contribute_sencond_third.setVisibility(View.VISIBLE);
                holder.iv_contribute_sencond_third.setBackgroundResource(R.drawable.ic_rank_three);
                holder.iv_head_ring.setVisibility(View.VISIBLE);
                holder.iv_head_ring.setImageResource(R.drawable.bg_contributerank_third_new);
            } else {
                holder.tv_contribute_position.setVisibility(View.VISIBLE);
                holder.iv_contribute_sencond_third.setVisibility(View.INVISIBLE);
                holder.iv_head_ring.setVisibility(View.INVISIBLE);
            }

        }
        ModelContribution.RankBean rankBean = datas.get(position);
        holder.tv_contribute_fish_count.setText("贡献" + rankBean.getFish_sum() + "龙票");
        if (changeTvColor) {
            holder.tv_contribute_username.setTextColor(mContext.getResources().getColor(R.color.text_333));
            // Null check because findViewById returns null when the inflated layout lacks that id.
            if (holder.tv_contribute_position != null)
                holder.tv_contribute_position.setTextColor(mContext.getResources().getColor(R.color.text_333));
        }
        holder.tv_contribute_username.setText(rankBean.getRank_user_info() != null ? rankBean.getRank_user_info().getUname() : "");
        if (holder.tv_contribute_position != null) {
            // The addition runs before the string concatenation, so position 4 shows 5.
            holder.tv_contribute_position.setText(position + 1 + "");
        }
        if (rankBean.getRank_user_info() != null) {
            GlideUtils.getInstance().glideLoadWithCircle(mContext, rankBean.getRank_user_info().getAvatar().getAvatar_middle(), holder.iv_contribute_userhead, R.drawable.default_user);
        } else {
            holder.iv_contribute_userhead.setImageResource(R.drawable.default_user);
        }

        // The level icon is found by name, e.g. a level value of 3 looks up the drawable named
        // icon_level3; without level info the image is cleared so that a recycled row shows none.
        if (rankBean.getRank_user_info() != null && rankBean.getRank_user_info().getLevel() != null) {
            holder.iv_contribute_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + rankBean.getRank_user_info().getLevel().getLevel(), "drawable"));

        } else {
            holder.iv_contribute_level.setImageDrawable(null);
        }
        ///显示认证信息
        if (rankBean.getRank_user_info() != null && !NullUtil.isListEmpty(rankBean.getRank_user_info().getUser_group())) {
            // The first-place row passes 18 and all other rows pass 12 as the last argument to
            // addUserGroup.
            if (position == 0) {
                UnitSociax.addUserGroup(mContext, rankBean.getRank_user_info().getUser_group(), holder.ll_uname_adn, 18);
            } else {
                UnitSociax.addUserGroup(mContext, rankBean.getRank_user_info().getUser_group(), holder.ll_uname_adn, 12);
            }
        } else {
            // Clears any group views left from a recycled row; the null check covers a layout
            // without ll_uname_adn.
            if (holder.ll_uname_adn != null)
                holder.ll_uname_adn.removeAllViews();
        }

        return convertView;
    }

    private void initHolder(HolderRank holder, View view) {
        // Any exception during the lookups is printed, and the remaining holder fields stay null.
        try {
            holder.ll_parent = view.findViewById(R.id.ll_parent);
            holder.tv_contribute_username = view.findViewById(R.id.tv_contribute_username);
            holder.tv_contribute_fish_count = view.findViewById(R.id.tv_contribute_fish_count);
            holder.tv_contribute_position = view.findViewById(R.id.tv_contribute_position);
            holder.iv_contribute_userhead = view.findViewById(R.id.iv_contribute_userhead);
            holder.iv_contribute_level = view.findViewById(R.id.iv_contribute_level);
            holder.iv_contribute_sencond_third = view.findViewById(R.id.iv_contribute_sencond_third);
            holder.iv_head_ring = view.findViewById(R.id.iv_head_ring);
            holder.ll_uname_adn = view.findViewById(R.id.ll_uname_adn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class HolderRank {
        LinearLayout ll_parent;
        TextView tv_contribute_username;
        TextView tv_contribute_fish_count;
        TextView tv_contribute_position;
        ImageView iv_contribute_userhead;
        ImageView iv_contribute_level;
        ImageView iv_contribute_sencond_third;
        ImageView iv_head_ring;
        LinearLayout ll_uname_adn;
    }

    private String getBlueText(String content) {
        return String.format("<font color=\"#4C7AAD\">%s</font>", content);
    }
}
