/*
 * Backs the live room's avatar row with two LinkedLists. mUserAvatarList holds the rows shown;
 * mContributeAvatarList holds contributors, and its size sets where new viewers are inserted. The
 * pusher's own id is never added, and single adds reject a userid already in the row list. Rows
 * are re-sorted by fish_sum, highest first, when a batch or a contributor is added, and single
 * adds cap the row at TOP_STORGE_MEMBER entries. A tap maps the holder's adapter position back to
 * its row entry for the click listener.
 */
package com.dordeno.yulin.t4.android.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Module: TCUserAvatarListAdapter 直播间里的头像列表
 *
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Applied by addItem and addContributeItem only; addData adds without trimming.
     */
    private final static int TOP_STORGE_MEMBER = 100;

    Context mContext;
    LinkedList<TCSimpleUserInfo> mUserAvatarList;
    /**
     * Never bound to a view; only its size matters here, as the insertion point for addItem.
     */
    LinkedList<TCSimpleUserInfo> mContributeAvatarList;
    private String mPusherId;


    public interface OnItemClickListener{
        void onAvatarItemClick(int position,TCSimpleUserInfo userInfo);
    }
    private OnItemClickListener onItemClickListener;

    public TCUserAvatarListAdapter(Context context,String pusherId){
        mContext        = context;
        mPusherId       = pusherId;
        mUserAvatarList = new LinkedList<>();
        mContributeAvatarList = new LinkedList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public boolean addItem(TCSimpleUserInfo id){
        // id.userid must be non-null, since equals is called on it.
        if(id.userid.equals(mPusherId)){
            return false;
        }
        for(TCSimpleUserInfo mem : mUserAvatarList){
            if(mem.userid.equals(id.userid)){
                return false;
            }
        }
        //保证排名的头像往后插入
        // The contributor list can outgrow the row (the row alone is capped), so the index stops at its end.
        int index = Math.min(mContributeAvatarList.size(), mUserAvatarList.size());
        mUserAvatarList.add(index,id);
        //观看直播的成员最多存储TOP_STORGE_MEMBER个
        if(mUserAvatarList.size() > TOP_STORGE_MEMBER){
            // New viewers are inserted right after the contributor block, which keeps ranked
            // avatars in front. The tail entry is the one dropped; the view still has it as its
            // last row (TOP_STORGE_MEMBER - 1), since the insert below is notified after this.
            mUserAvatarList.remove(TOP_STORGE_MEMBER);
            notifyItemRemoved(TOP_STORGE_MEMBER - 1);
        }
        notifyItemInserted(index);
        return true;
    }
    /**
     * Scans the whole list, so with repeated userids only the last match is removed. An unknown id
     * changes nothing, and any removal redraws the whole row.
     */
    public void removeItem(String id){
        TCSimpleUserInfo targetMem = null;
        for(TCSimpleUserInfo mem : mUserAvatarList){
            if(mem.userid.equals(id)){
                targetMem = mem;
            }
        }
        if(targetMem != null){
            mUserAvatarList.remove(targetMem);
        }else {
            return;
        }
        notifyDataSetChanged();
    }
    /**
     * Touches only the contributor list and notifies nothing, so the user's row stays shown until
     * removeItem is called for it.
     */
    public void removeContributeItem(String id){
        TCSimpleUserInfo targetMem = null;
        for(TCSimpleUserInfo mem : mContributeAvatarList){
            if(mem.userid.equals(id)){
                targetMem = mem;
            }
        }
        if(targetMem != null){
            mContributeAvatarList.remove(targetMem);
        }else {
            return;
        }
    }
    /**
     * Appends without the pusher check, duplicate check or cap; the stable sort keeps arrival
     * order among equal fish_sum values.
     */
    public void addData(LinkedList<TCSimpleUserInfo> idList){
        mUserAvatarList.addAll(idList);
        Collections.sort(mUserAvatarList,comparator);//按照点赞数从大到小顺序
        notifyDataSetChanged();
    }
    /**
     * Descending by fish_sum: s1 with 5 and s2 with 3 gives 3 - 5 = -2, so 5 sorts first.
     */
    static Comparator<TCSimpleUserInfo> comparator = new Comparator<TCSimpleUserInfo>(){
        public int compare(TCSimpleUserInfo s1, TCSimpleUserInfo s2) {
            //按照点赞数排序
            return s2.getFish_sum() - s1.getFish_sum();
        }
    };


    public boolean addContributeItem(TCSimpleUserInfo id){
        if(id.userid.equals(mPusherId)){
            return false;
        }
        // The duplicate test looks at the row list, so a user already shown as a viewer is refused
        // as a contributor too.
        for(TCSimpleUserInfo mem : mUserAvatarList){
            if(mem.userid.equals(id.userid)){
                return false;
            }
        }
        mContributeAvatarList.add(id);
        Collections.sort(mContributeAvatarList,comparator);
        mUserAvatarList.add(id);
        //按照点赞数排序
        Collections.sort(mUserAvatarList,comparator);
        // After the sort the tail holds the lowest fish_sum, so trimming drops the lowest-ranked
        // row.
        if(mUserAvatarList.size() > TOP_STORGE_MEMBER){
            mUserAvatarList.remove(TOP_STORGE_MEMBER);
        }
        notifyDataSetChanged();
        return true;
    }
    /**
     * No sort and no redraw; it only shifts where later addItem calls insert.
     */
    public void addContributeData(LinkedList<TCSimpleUserInfo> idList){
        mContributeAvatarList.addAll(idList);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(mContext).inflate(R.layout.item_user_avatar, parent, false);
        final AvatarViewHolder avatarViewHolder = new AvatarViewHolder(v);
        avatarViewHolder.ivAvatar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                TCSimpleUserInfo userInfo = null;
                // getAdapterPosition can be -1 or stale while a layout is pending, so out-of-range
                // positions skip the click.
                if(mUserAvatarList.size()>avatarViewHolder.getAdapterPosition() && avatarViewHolder.getAdapterPosition()>=0 ){
                    userInfo = mUserAvatarList.get(avatarViewHolder.getAdapterPosition());
                    if(onItemClickListener != null){
                        onItemClickListener.onAvatarItemClick(avatarViewHolder.getAdapterPosition(),userInfo);
                    }
                }
            }
        });
        return avatarViewHolder;
    }
    //显示列表数据
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
        TCSimpleUserInfo memberInfo = mUserAvatarList.get(position);
        TCUtils.showPicWithUrl(mContext, avatarViewHolder.ivAvatar, memberInfo.headPic, com.dordeno.tschat.R.drawable.default_user);
        // Ranks 0 to 2 get the three crown images. Any other rank, including the default -1, hides
        // the crown, which also clears one left on a recycled holder.
        if (memberInfo.getRank()==0){
            //头像上加皇冠
            avatarViewHolder.iv_avatar_crown.setVisibility(View.VISIBLE);
            avatarViewHolder.iv_avatar_crown.setImageResource(R.drawable.ic_avatar_1);
        }else if (memberInfo.getRank()==1){
            //头像上加皇冠
            avatarViewHolder.iv_avatar_crown.setVisibility(View.VISIBLE);
            avatarViewHolder.iv_avatar_crown.setImageResource(R.drawable.ic_avatar_2);
        }else if (memberInfo.getRank()==2){
            //头像上加皇冠
            avatarViewHolder.iv_avatar_crown.setVisibility(View.VISIBLE);
            avatarViewHolder.iv_avatar_crown.setImageResource(R.drawable.ic_avatar_3);
        }else{
            avatarViewHolder.iv_avatar_crown.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mUserAvatarList != null ? mUserAvatarList.size() : 0;
    }

    private class  AvatarViewHolder extends RecyclerView.ViewHolder{
        ImageView ivAvatar;
        ImageView iv_avatar_crown;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            iv_avatar_crown = (ImageView) itemView.findViewById(R.id.iv_avatar_crown);
        }
    }
}
