/*
 * Sets up the shared picture/video grid for auction publishing, with uploads sent to the Goods
 * photo and video endpoints.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhotoModel;

import java.util.ArrayList;

//发布拍卖时使用的Adapter
public class PicSelectGridAdapterForAuction extends PicSelectGridAdapter {

    public PicSelectGridAdapterForAuction(Activity activity, ArrayList<PhotoModel> list, int photo_max_count, int column_count, boolean isShowGif) {
        super(activity, list, photo_max_count, column_count, isShowGif, "Goods", "upload_photo", "Goods", "upload_video");
    }

    /**
     * Both add tiles use img_add, told apart by the holder's constructor arguments. Items use
     * item_grid, and their main-sign label is left as the layout defines it.
     */
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_ADD_PIC:
                v = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(v, true);
            case TYPE_ADD_VIDEO:
                v = mLayoutInflater.inflate(R.layout.img_add, parent, false);
                return new GridViewHolder(v, "添加视频");
            default:
                v = mLayoutInflater.inflate(R.layout.item_grid, parent, false);
                return new GridViewHolder(v);
        }
    }
}
