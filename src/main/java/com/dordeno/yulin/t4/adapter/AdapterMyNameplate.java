/*
 * A RecyclerView adapter for a user's fan-club nameplates. Each row shows the nameplate, the
 * streamer name, the intimacy value, a level icon, a background picked by level band, and a
 * wear/remove button. A tap toggles the tapped item's status in the local list. If it is now worn,
 * the tap clears the status of items with other ids, redraws every row, and then passes the item
 * to the optional OnWearNameplateListener. The base class supplies mData, mContext and the
 * empty-state view.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelNameplate;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterMyNameplate extends RecyclerViewBaseAdapter<ModelNameplate> {

    public AdapterMyNameplate(Context context, List datas, RefreshLoadMoreRecyclerView recyclerview) {
        super(context, datas, recyclerview);
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_nameplate, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This listener is optional; when it is null, a tap only changes the local list and redraws
     * it.
     */
    private OnWearNameplateListener onWearNameplateListener;

    public void setOnWearNameplateListener(OnWearNameplateListener onWearNameplateListener) {
        this.onWearNameplateListener = onWearNameplateListener;
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binding is skipped for an empty list; the base class handles that state through
        // setEmptyImage.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        final ModelNameplate nameplate = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        //粉丝团铭牌
        viewHolder.tv_nameplate.setText(!NullUtil.isStringEmpty(nameplate.getNameplate()) ? nameplate.getNameplate() : "昵称待定");
        //用户名
        viewHolder.tv_username.setText(nameplate.getLive_uname());
        //佩戴
        viewHolder.btn_wear_nameplate.setTextColor(nameplate.getNameplate_status() == 1 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
        // Status 1 means worn: the button gets blue text on the outlined background and the remove
        // label. Any other value gets white text on the gradient background and the wear label.
        viewHolder.btn_wear_nameplate.setBackgroundResource(nameplate.getNameplate_status() == 1 ? com.dordeno.tschat.R.drawable.roundbackground_blue : com.dordeno.tschat.R.drawable.bg_gradient_round_blue);
        viewHolder.btn_wear_nameplate.setText(nameplate.getNameplate_status() == 1 ? "卸下" : "佩戴");
        //亲密度
        viewHolder.tv_intimacy.setText(Html.fromHtml(mContext.getResources().getString(R.string.text_intimacy,nameplate.getExp())));
        //粉丝团等级
        viewHolder.iv_nameplate_level.setBackgroundResource(0);
        // Both backgrounds are reset to none first, so a recycled row never keeps the previous
        // item's background. A null level, or one outside 1–60, shows no background.
        viewHolder.rl_nameplate.setBackgroundResource(0);
        if (nameplate.getLevel() != null) {
            // The level icon is found by name, so level 12 looks up "ic_fans_club12" in the
            // drawable resources.
            viewHolder.iv_nameplate_level.setBackgroundResource(UnitSociax.getResId(mContext, "ic_fans_club" + nameplate.getLevel().getLevel(), "drawable"));
            //粉丝团等级背景
            if (nameplate.getLevel().getLevel() > 0 && nameplate.getLevel().getLevel() <= 5) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club1);
            } else if (nameplate.getLevel().getLevel() > 5 && nameplate.getLevel().getLevel() <= 10) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club2);
            } else if (nameplate.getLevel().getLevel() > 10 && nameplate.getLevel().getLevel() <= 15) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club3);
            } else if (nameplate.getLevel().getLevel() > 15 && nameplate.getLevel().getLevel() <= 20) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club4);
            } else if (nameplate.getLevel().getLevel() > 20 && nameplate.getLevel().getLevel() <= 25) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club5);
            } else if (nameplate.getLevel().getLevel() > 25 && nameplate.getLevel().getLevel() <= 30) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club6);
            } else if (nameplate.getLevel().getLevel() > 30 && nameplate.getLevel().getLevel() <= 35) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club7);
            } else if (nameplate.getLevel().getLevel() > 35 && nameplate.getLevel().getLevel() <= 40) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club8);
            } else if (nameplate.getLevel().getLevel() > 40 && nameplate.getLevel().getLevel() <= 45) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club9);
            } else if (nameplate.getLevel().getLevel() > 45 && nameplate.getLevel().getLevel() <= 50) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club10);
            } else if (nameplate.getLevel().getLevel() > 50 && nameplate.getLevel().getLevel() <= 55) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club11);
            } else if (nameplate.getLevel().getLevel() > 55 && nameplate.getLevel().getLevel() <= 60) {
                viewHolder.rl_nameplate.setBackgroundResource(R.drawable.bg_fans_club12);
            }
        }

        //佩戴/卸下
        viewHolder.btn_wear_nameplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status on the shared model object flips between 1 and 0, so the change
                // persists in mData before the listener sees it.
                nameplate.setNameplate_status(nameplate.getNameplate_status() == 1 ? 0 : 1);
                //先判断当前是否是佩戴点击 如果是佩戴点击 则将其他的设置为未佩戴
                for (ModelNameplate nameplate1 : mData) {
                    if (nameplate1.getId() != nameplate.getId() && nameplate.getNameplate_status() == 1) {//排除自身 如果非自身且点击的是佩戴 将其他的设置为否
                        nameplate1.setNameplate_status(0);
                    }
                }
                // The whole list is refreshed because rows other than the tapped one may have
                // changed status.
                notifyDataSetChanged();
                if (onWearNameplateListener != null) {
                    // The listener receives the item with its already-toggled status.
                    onWearNameplateListener.wearNameplate(nameplate);
                }
            }
        });
    }

    @Override
    protected void setEmptyImage(ImageView img, TextView tvEmpty, TextView tvEmptyTip) {
        // The empty state uses a two-line message in 13sp grey text with a nameplate image.
        tvEmpty.setTextSize(13f);
        tvEmpty.setText("当前未获得粉丝团铭牌\n" + "快去打赏主播获得粉丝团铭牌吧~");
        tvEmpty.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.gray));
        img.setImageResource(R.drawable.img_no_nameplate);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the six views of one nameplate row, looked up once when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_nameplate;
        TextView tv_nameplate;
        TextView tv_username;
        TextView tv_intimacy;
        ImageView iv_nameplate_level;
        Button btn_wear_nameplate;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_nameplate = itemView.findViewById(R.id.rl_nameplate);
            tv_nameplate = itemView.findViewById(R.id.tv_nameplate);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_intimacy = itemView.findViewById(R.id.tv_intimacy);
            iv_nameplate_level = itemView.findViewById(R.id.iv_nameplate_level);
            btn_wear_nameplate = itemView.findViewById(R.id.btn_wear_nameplate);
        }
    }

    public interface OnWearNameplateListener {
        void wearNameplate(ModelNameplate nameplate);
    }
}
