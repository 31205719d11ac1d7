/*
 * Backs a RecyclerView grid of picture thumbnails. data holds every tile shown, and
 * inOrderFileInfoList holds the chosen items in the order they were picked. addAll replaces the
 * tiles and, when showTake is set, puts a camera tile first. onBindViewHolder draws each tile:
 * taps on the check mark or number go to selectPic, and taps on the thumbnail either post a
 * take-photo event or open the preview screen with the current picks. selectPic reads
 * mMultiplePick on every tap, updates the selected flags and the order list, then posts an event
 * telling whether anything is selected.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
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
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ActivityPicPreview;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.tencent.qcloud.ugckit.module.picker.data.TCVideoFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频/图片选择对应的Adapter
 */
public class TCPicEditerListAdapter extends RecyclerView.Adapter<TCPicEditerListAdapter.ViewHolder> {
    public static final int REQUEST_CAMERA = 100;
    private Context mContext;

    private boolean mMultiplePick;
    private File mTmpFile;

    /**
     * Limit on picks in multi mode only; changeSingleSelection never reads it.
     */
    private int maxCount;
    private List<TCVideoFileInfo> data = new ArrayList<>();
    /**
     * Index into data of the single-mode pick, or -1 when there is none; addAll resets it because
     * the old index no longer matches the new tiles.
     */
    private int mLastSelected = -1;


    /**
     * Selected items in pick order; an item's index plus one is the number drawn on its tile. The
     * same list object is returned by getInOrderMultiSelected and handed to the preview screen.
     */
    private List<TCVideoFileInfo> inOrderFileInfoList = new ArrayList<>();

    private boolean showTake = false;//是否显示拍照按钮


    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumb;
        private final TextView duration;
        private final TextView tv_selected_num;
        private final ImageView ivSelected;
        private final ImageView iv_video;


        public ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            duration = (TextView) itemView.findViewById(com.dordeno.tschat.R.id.tv_duration);
            tv_selected_num = (TextView) itemView.findViewById(R.id.tv_selected_num);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }

    public TCPicEditerListAdapter(Context mContext, int maxCount, boolean showTake) {
        // Only the application context is kept, so starting the preview needs
        // FLAG_ACTIVITY_NEW_TASK, and Glide loads are tied to the application rather than to an
        // Activity.
        this.mContext = mContext.getApplicationContext();
        this.maxCount = maxCount;
        this.showTake = showTake;
    }

    @Override
    public TCPicEditerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_ugc_video, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TCPicEditerListAdapter.ViewHolder holder, final int position) {
        final TCVideoFileInfo fileInfo = data.get(position);
        // Holders are recycled, so the video icon and duration are hidden again on every bind.
        holder.iv_video.setVisibility(View.GONE);
        holder.duration.setVisibility(View.GONE);

        // The camera tile shows neither the check mark nor a number.
        if (fileInfo.isTake()) {
            holder.ivSelected.setVisibility(View.GONE);
            holder.tv_selected_num.setVisibility(View.GONE);
        } else {
            if (fileInfo.isSelected()) {
                holder.tv_selected_num.setVisibility(View.VISIBLE);
                // Shows the 1-based pick order, so the third item picked reads "3"; an item
                // flagged selected but absent from the list gives indexOf -1 and reads "0".
                holder.tv_selected_num.setText(inOrderFileInfoList.indexOf(fileInfo) + 1 + "");
                holder.ivSelected.setVisibility(View.GONE);
            } else {
                holder.ivSelected.setVisibility(View.VISIBLE);
                holder.tv_selected_num.setVisibility(View.GONE);
            }
            holder.ivSelected.setImageResource(fileInfo.isSelected() ? com.dordeno.tschat.R.drawable.btn_selected : com.dordeno.tschat.R.drawable.btn_unselected);
        }

        if (fileInfo.isTake()) {
            holder.thumb.setImageResource(fileInfo.getResId());
        } else {
            // A local path is preferred, and the content Uri is used only when the path is null or
            // empty.
            if (!TextUtils.isEmpty(fileInfo.getFilePath())) {
                Glide.with(mContext)
                        .load(fileInfo.getFilePath())
                        .into(holder.thumb);
            } else {
                Glide.with(mContext)
                        .load(fileInfo.getFileUri())
                        .into(holder.thumb);
            }
        }

        // The click listeners capture the position at bind time, and selectPic indexes data with
        // it.
        holder.ivSelected.setOnClickListener(v -> selectPic(position));
        holder.tv_selected_num.setOnClickListener(v -> selectPic(position));

        holder.thumb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A camera tile acts as the camera only while showTake is set; otherwise it falls
                // through to the preview branch.
                if (showTake && fileInfo.isTake()) {
                    //发送拍照消息
                    EventBus.getDefault().post(new TakePicOrVideoEvent(0));
                } else {
                    //打开图片预览
                    Intent intent = new Intent(mContext, ActivityPicPreview.class);
                    intent.putExtra("image_url", fileInfo.getFilePath());
                    intent.putExtra("fileInfo", fileInfo);
                    intent.putExtra("pic_position", position);
                    intent.putExtra("maxCount", maxCount);
                    // The cast holds because the field is always the ArrayList created at its
                    // declaration.
                    intent.putParcelableArrayListExtra("selectedPicList", (ArrayList<? extends Parcelable>) inOrderFileInfoList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    public void selectPic(int position) {
        if (mMultiplePick) {
            changeMultiSelection(position);
        } else {
            changeSingleSelection(position);
        }
        // Scans the selected flags in data rather than the order list, so the 1 or 0 sent is
        // correct in both single and multi mode.
        if (getMultiSelected().size() > 0) {
            //发送Pic或者Video选择消息
            EventBus.getDefault().post(new SelectPicOrVideoEvent(0, 1));
        } else {
            EventBus.getDefault().post(new SelectPicOrVideoEvent(0, 0));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setMultiplePick(boolean multi) {
        this.mMultiplePick = multi;
    }

    /**
     * Returns a new list in grid order, not pick order; use getInOrderMultiSelected for pick
     * order.
     */
    public ArrayList<TCVideoFileInfo> getMultiSelected() {
        ArrayList<TCVideoFileInfo> selected = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                selected.add(data.get(i));
            }
        }
        return selected;
    }

    public List<TCVideoFileInfo> getInOrderMultiSelected() {
        // The live list is returned, so changes the caller makes to it show up in the adapter's
        // numbering.
        return inOrderFileInfoList;
    }

    public TCVideoFileInfo getSingleSelected() {
        // First flagged item in grid order, or null when nothing is selected.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                return data.get(i);
            }
        }
        return null;
    }

    public void addAll(List<TCVideoFileInfo> files) {
        try {
            // inOrderFileInfoList is not touched here, so picks from the previous contents stay in
            // it.
            data.clear();
            mLastSelected = -1;
            // Skips the insert when the first item is already a camera tile, so passing the same
            // list twice does not add a second one. The tile is inserted into the caller's own
            // list.
            if (showTake && (files.size() == 0 || !files.get(0).isTake())) {
                //有些页面，比如空间，是不需要拍照功能的，在这，可以决定是否显示相机
                TCVideoFileInfo tcVideoFileInfo = new TCVideoFileInfo();
                tcVideoFileInfo.setTake(true);
                tcVideoFileInfo.setResId(R.drawable.icon_take_photo);

                files.add(0, tcVideoFileInfo);
            }

            data.addAll(files);
        } catch (Exception e) {
            // A null list or a list that rejects add ends up here, leaving data empty but still
            // refreshed below.
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Single-pick mode moves the one selection here; inOrderFileInfoList holds only that pick.
     */
    public void changeSingleSelection(int position) {
        // Update view
        if (mLastSelected != -1) {
            // Clears the previous pick by its stored index before flagging the new one.
            data.get(mLastSelected).setSelected(false);
        }
        notifyItemChanged(mLastSelected);
        // Tapping the item already picked keeps it selected, and the order list is rebuilt to hold
        // just this item.
        data.get(position).setSelected(true);
        inOrderFileInfoList.clear();
        inOrderFileInfoList.add(data.get(position));
        notifyItemChanged(position);
        this.mLastSelected = position;
    }

    public void changeMultiSelection(int position) {
        TCVideoFileInfo file = data.get(position);
        // Toggles the item: a selected item is unflagged and removed from the order list, and an
        // unselected one is appended unless the limit is reached.
        if (file.isSelected()) {
            file.setSelected(false);


            //获取要移除选中图片的索引
            int removePosition = -1;
            for (int i = 0; i < inOrderFileInfoList.size(); i++) {
                // Entries are matched by identity or by file path.
                if (inOrderFileInfoList.get(i) == file || (file.getFilePath() != null && file.getFilePath().equals(inOrderFileInfoList.get(i).getFilePath()))) {
                    removePosition = i;
                    break;
                }
            }
            // If no matching entry is found, the flag is still cleared and the list is left as it
            // was.
            if (removePosition != -1) {
                inOrderFileInfoList.remove(removePosition);
            }
        } else {
            // 超过可选个数返回
            if (inOrderFileInfoList.size() >= maxCount) {
                ToastUtils.showToastWithImg(mContext, "最多选择" + maxCount + "个图片", 20);
                return;
            }
            file.setSelected(true);
            //添加到顺序的索引
            inOrderFileInfoList.add(file);
        }
        // Refreshes every tile because removing one pick renumbers the later ones: dropping pick 2
        // of 4 turns 3 and 4 into 2 and 3.
        notifyDataSetChanged();
    }
}
