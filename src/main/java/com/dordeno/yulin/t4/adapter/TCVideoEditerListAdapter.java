package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.SelectPicOrVideoEvent;
import com.dordeno.yulin.model.TakePicOrVideoEvent;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频选择对应的Adapter: the grid of the device's videos (thumbnail and length), picked one at a
 * time or several (joining). With {@code showTake} the first tile records a new video instead.
 * A pick or unpick tells the host screen whether anything is picked (SelectPicOrVideoEvent of
 * item 1, videos).
 */
public class TCVideoEditerListAdapter extends RecyclerView.Adapter<TCVideoEditerListAdapter.ViewHolder> {
    private final Context mContext;
    private final boolean showTake;
    private boolean mMultiplePick;
    private final List<TCVideoFileInfo> data = new ArrayList<>();
    /** Picked videos in the order they were picked. */
    private final List<TCVideoFileInfo> inOrder = new ArrayList<>();
    private int mLastSelected = -1;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumb;
        private final TextView duration;
        private final TextView tv_selected_num;
        private final ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            duration = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_duration);
            tv_selected_num = (TextView) itemView.findViewById(R.id.tv_selected_num);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    public TCVideoEditerListAdapter(Context context) {
        this(context, false);
    }

    public TCVideoEditerListAdapter(Context context, boolean showTake) {
        this.mContext = context.getApplicationContext();
        this.showTake = showTake;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_ugc_video, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TCVideoFileInfo fileInfo = data.get(position);
        if (fileInfo.isTake()) {
            holder.thumb.setImageResource(fileInfo.getResId());
            holder.duration.setVisibility(View.GONE);
            holder.ivSelected.setVisibility(View.GONE);
            holder.tv_selected_num.setVisibility(View.GONE);
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new TakePicOrVideoEvent(1));
                }
            });
            return;
        }
        holder.duration.setVisibility(View.VISIBLE);
        holder.duration.setText(formatDuration(fileInfo.getDuration()));
        if (fileInfo.isSelected() && mMultiplePick) {
            holder.tv_selected_num.setVisibility(View.VISIBLE);
            holder.tv_selected_num.setText(String.valueOf(inOrder.indexOf(fileInfo) + 1));
            holder.ivSelected.setVisibility(View.GONE);
        } else {
            holder.tv_selected_num.setVisibility(View.GONE);
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.ivSelected.setImageResource(fileInfo.isSelected() ? com.dordeno.tschat.R.drawable.btn_selected : com.dordeno.tschat.R.drawable.btn_unselected);
        }
        if (!TextUtils.isEmpty(fileInfo.getThumbPath())) {
            Glide.with(mContext).load(fileInfo.getThumbPath()).into(holder.thumb);
        } else if (!TextUtils.isEmpty(fileInfo.getFilePath())) {
            Glide.with(mContext).load(fileInfo.getFilePath()).into(holder.thumb);
        } else {
            Glide.with(mContext).load(fileInfo.getFileUri()).into(holder.thumb);
        }
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideo(position);
            }
        };
        holder.thumb.setOnClickListener(pick);
        holder.ivSelected.setOnClickListener(pick);
        holder.tv_selected_num.setOnClickListener(pick);
    }

    /** "mm:ss" of a length in milliseconds. */
    private static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setMultiplePick(boolean multi) {
        this.mMultiplePick = multi;
    }

    /** Picks (or, when picked, unpicks) the video at {@code position}. */
    public void selectVideo(int position) {
        if (position < 0 || position >= data.size() || data.get(position).isTake()) {
            return;
        }
        TCVideoFileInfo file = data.get(position);
        if (mMultiplePick) {
            file.setSelected(!file.isSelected());
            if (file.isSelected()) {
                inOrder.add(file);
            } else {
                inOrder.remove(file);
            }
            notifyDataSetChanged();
        } else {
            if (mLastSelected != -1 && mLastSelected < data.size() && mLastSelected != position) {
                data.get(mLastSelected).setSelected(false);
                notifyItemChanged(mLastSelected);
            }
            file.setSelected(!file.isSelected());
            notifyItemChanged(position);
            mLastSelected = file.isSelected() ? position : -1;
        }
        EventBus.getDefault().post(new SelectPicOrVideoEvent(1, getMultiSelected().isEmpty() ? 0 : 1));
    }

    /** The picked videos: in the order picked when several may be picked, else the one picked. */
    public ArrayList<TCVideoFileInfo> getMultiSelected() {
        ArrayList<TCVideoFileInfo> selected = new ArrayList<>();
        if (mMultiplePick) {
            selected.addAll(inOrder);
        } else {
            for (TCVideoFileInfo info : data) {
                if (info.isSelected()) {
                    selected.add(info);
                }
            }
        }
        return selected;
    }

    /** Shows these videos (a record tile first with showTake); earlier picks are dropped. */
    public void addAll(List<TCVideoFileInfo> files) {
        data.clear();
        inOrder.clear();
        mLastSelected = -1;
        if (showTake) {
            TCVideoFileInfo take = new TCVideoFileInfo();
            take.setTake(true);
            take.setResId(R.drawable.icon_take_photo);
            data.add(take);
        }
        if (files != null) {
            for (TCVideoFileInfo file : files) {
                if (!file.isTake()) {
                    data.add(file);
                }
            }
        }
        notifyDataSetChanged();
    }
}
