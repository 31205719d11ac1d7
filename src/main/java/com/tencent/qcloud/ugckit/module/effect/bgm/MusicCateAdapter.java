/*
 * Lists music categories by name and marks the selected one with a line under it. onBindVH sets
 * the category name and shows v_line only at mCurrentSelectedPos. setCurrentSelectedPos rebinds
 * just the previous and the new positions, so only those two rows redraw.
 */
package com.tencent.qcloud.ugckit.module.effect.bgm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.ugckit.R;
import com.tencent.qcloud.ugckit.module.effect.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐分类
 */
public class MusicCateAdapter extends BaseRecyclerAdapter<MusicCateAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first category is marked on first display; with an empty list no row is
     * marked.
     */
    private int mCurrentSelectedPos = 0;
    private List<MusicCatBean> stationsList = new ArrayList<>();

    public MusicCateAdapter(List<MusicCatBean> stationsList) {
        // Keeps the caller's list reference instead of copying it, so later edits to that list
        // show up here only after a notify call. Passing null makes getItemCount throw.
        this.stationsList = stationsList;
    }

    public void setCurrentSelectedPos(int pos) {
        // The old position is saved before it is overwritten, so the row that loses its line still
        // gets rebound. Moving from 0 to 3, for example, rebinds rows 0 and 3.
        int lastSelectedPos = mCurrentSelectedPos;
        mCurrentSelectedPos = pos;
        notifyItemChanged(lastSelectedPos);
        notifyItemChanged(mCurrentSelectedPos);
    }

    @Override
    public void onBindVH(ViewHolder holder, int position) {
        holder.tv_music_cat_name.setText(stationsList.get(position).getName());
        // GONE rather than INVISIBLE, so an unselected row's line takes up no space.
        holder.v_line.setVisibility(mCurrentSelectedPos == position ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateVH(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_cat, parent, false));
    }

    @Override
    public int getItemCount() {
        return stationsList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_music_cat_name;
        View v_line;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_music_cat_name=itemView.findViewById(R.id.tv_music_cat_name);
            v_line=itemView.findViewById(R.id.v_line);

        }
    }
}
