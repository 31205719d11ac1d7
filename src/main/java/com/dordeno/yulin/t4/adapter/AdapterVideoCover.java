/*
 * Shows a list of video cover bitmaps, one image per row, inside a RefreshLoadMoreRecyclerView;
 * RecyclerViewBaseAdapter calls onCreateDataViewHolder and onBindDataViewHolder for the data rows.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

public class AdapterVideoCover extends RecyclerViewBaseAdapter {

    Context mContext;

    public AdapterVideoCover(Context cxt, RefreshLoadMoreRecyclerView refreshLoadMoreRecyclerView, List<Bitmap> dataList) {
        super(cxt, dataList, refreshLoadMoreRecyclerView);
        mContext = cxt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_video_cover, parent, false);
        return new AdapterVideoCover.ContentViewHolder(view);
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty or null list binds nothing.
        if (NullUtil.isListEmpty(mData)) {
            return;
        }
        Bitmap dataBean = (Bitmap) mData.get(position);
        // A null bitmap or a holder of another type is left unbound; otherwise the row shows the
        // bitmap and carries it as its tag so code holding the row view can get the bitmap back.
        if (dataBean != null && holder instanceof AdapterVideoCover.ContentViewHolder) {
            AdapterVideoCover.ContentViewHolder contentVH = (AdapterVideoCover.ContentViewHolder) holder;
            contentVH.iv_video_cover.setImageBitmap(dataBean);
            contentVH.itemView.setTag(dataBean);
        }
    }

    /**
     * Caches the cover ImageView, found once when the row is inflated.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_video_cover;

        public ContentViewHolder(View view) {
            super(view);
            iv_video_cover = view.findViewById(R.id.iv_video_cover);
        }
    }
}
