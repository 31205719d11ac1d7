/*
 * Binds a list of fan ranking entries to list rows, using one layout for row 0 and a shared
 * compact layout for every other row. getView picks the layout through getItemViewType and reuses
 * the holder stored in the view's tag. For rows 1 and 2 it shows a medal and head ring, and for
 * later rows the plain rank number. It then fills the intimacy text, name, circular avatar, level
 * icon and user group badges from the bean at that position. The isToday flag is fixed at
 * construction and chooses between daily and total intimacy for every row.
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
import com.dordeno.yulin.model.ModelFansContribution;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献排行榜adapter
 */
public class AdapterContributeRankFans extends BaseAdapter {
    /**
     * Context used to inflate rows, load avatars and look up level drawables.
     */
    private Context mContext;
    /**
     * After the constructor runs this holds the caller's list by reference, so changes to that
     * list show once the adapter is refreshed; a null list makes getCount throw.
     */
    private List<ModelFansContribution.RankBean> datas = new ArrayList();
    /**
     * When true every row shows getDay_exp with the 今日 prefix, otherwise getExp.
     */
    private boolean isToday = false;

    public AdapterContributeRankFans(Context context, List<ModelFansContribution.RankBean> rankBeans, boolean isToday) {
        mContext = context;
        this.datas = rankBeans;
        this.isToday = isToday;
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
        // The position doubles as the id, so an id stays tied to an entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is type 0 with its own layout; all other rows share type 1.
        if (position == 0) {
            return 0;
        }
        return 1;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the two values from getItemViewType so the list only hands back a recycled
        // view of the same type, which keeps the tag key read in getView equal to the one that was
        // set.
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // This fresh holder is filled only when a view is inflated; for a recycled view it is
        // replaced by the one stored in the tag.
        HolderRank holder = new HolderRank();
        if (type == 0) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_contribute_rank_fans_first, null);
                initHolder(holder, convertView);
                // Type 0 stores its holder under tag_viewholder while type 1 uses tag_position;
                // each branch must read back with the key it set, or the read returns null.
                convertView.setTag(R.id.tag_viewholder, holder);
            } else {
                holder = (HolderRank) convertView.getTag(R.id.tag_viewholder);
            }
        } else {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_contribute_rank_fans, null);
                initHolder(holder, convertView);
                convertView.setTag(com.dordeno.tschat.R.id.tag_position, holder);
            } else {
                holder = (HolderRank) convertView.getTag(com.dordeno.tschat.R.id.tag_position);
            }
            // Each branch sets visibility for the rank text, the medal and the head ring, because
            // a recycled row may still show the state of the row it last held; for example
            // position 5 shows the text and hides both images.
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
        ModelFansContribution.RankBean bean = datas.get(position);
        if (isToday) {
            holder.tv_contribute_fish_count.setText("今日亲密度" + bean.getDay_exp());
        } else {
            holder.tv_contribute_fish_count.setText("亲密度" + bean.getExp());
        }
        holder.tv_contribute_username.setText(bean.getRank_user_info() != null ? bean.getRank_user_info().getUname() : "");

        // The guard lets a holder whose lookup found no such view skip this step; the rank shown
        // is one-based, so position 4 displays 5.
        if (null != holder.tv_contribute_position) {
            holder.tv_contribute_position.setText("" + (position + 1));
        }
        // Without user info the default image is set directly so a reused row does not keep an
        // earlier avatar.
        if (bean.getRank_user_info() != null) {
            GlideUtils.getInstance().glideLoadWithCircle(mContext, bean.getRank_user_info().getAvatar().getAvatar_middle(), holder.iv_contribute_userhead, com.dordeno.tschat.R.drawable.default_user);
        } else {
            holder.iv_contribute_userhead.setImageResource(com.dordeno.tschat.R.drawable.default_user);
        }

        if (bean.getRank_user_info() != null && bean.getRank_user_info().getLevel() != null) {
            // The drawable name is "ic_fans_level" followed by a level number, passed to
            // UnitSociax.getResId with type drawable; the else branch clears the image so a reused
            // row shows no stale level.
            holder.iv_contribute_level.setImageResource(UnitSociax.getResId(mContext, "ic_fans_level" + bean.getLevel().getLevel(), "drawable"));
        } else {
            holder.iv_contribute_level.setImageDrawable(null);
        }

        //排行榜粉籍
        if (bean.getRank_user_info() != null && !NullUtil.isListEmpty(bean.getRank_user_info().getUser_group())) {
            // The top row passes 18 and the others 12 as the last argument to addUserGroup.
            if (position == 0) {
                UnitSociax.addUserGroup(mContext, bean.getRank_user_info().getUser_group(), holder.ll_uname_adn, 18);
            } else {
                UnitSociax.addUserGroup(mContext, bean.getRank_user_info().getUser_group(), holder.ll_uname_adn, 12);
            }
        } else {
            // With no user info or an empty group list the container is emptied, so badges from
            // the bean a reused row last showed do not remain.
            if (null != holder.ll_uname_adn) {
                holder.ll_uname_adn.removeAllViews();
            }
        }

        return convertView;
    }

    private void initHolder(HolderRank holderRank, View view) {
        // A failed lookup or cast is printed and stops the remaining assignments, leaving those
        // holder fields null.
        try {
            holderRank.ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
            holderRank.tv_contribute_username = (TextView) view.findViewById(R.id.tv_contribute_username);
            holderRank.tv_contribute_fish_count = (TextView) view.findViewById(R.id.tv_contribute_fish_count);
            holderRank.tv_contribute_position = (TextView) view.findViewById(R.id.tv_contribute_position);
            holderRank.iv_contribute_userhead = (ImageView) view.findViewById(R.id.iv_contribute_userhead);
            holderRank.iv_contribute_level = (ImageView) view.findViewById(R.id.iv_contribute_level);
            holderRank.iv_contribute_sencond_third = (ImageView) view.findViewById(R.id.iv_contribute_sencond_third);
            holderRank.iv_head_ring = (ImageView) view.findViewById(R.id.iv_head_ring);
            holderRank.ll_uname_adn = view.findViewById(R.id.ll_uname_adn);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private String getBlueText(String text) {
        // Wraps text in an HTML font tag with a fixed colour, so "abc" becomes <font
        // color="#4C7AAD">abc</font>.
        return String.format("<font color=\"%s\">%s</font>", "#4C7AAD", text);
    }

    /**
     * View references for one row, looked up once in initHolder and kept in the row's tag.
     */
    class HolderRank {
        LinearLayout ll_parent;
        TextView tv_contribute_username;
        TextView tv_contribute_fish_count;
        TextView tv_contribute_position;
        ImageView iv_contribute_userhead;
        ImageView iv_contribute_sencond_third;
        ImageView iv_head_ring;
        ImageView iv_contribute_level;
        LinearLayout ll_uname_adn;
    }
}
