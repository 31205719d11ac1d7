/*
 * Fixes the shared picture/video grid to one column with no GIFs and points uploads at the
 * MallAfterSale image and video endpoints. Its only change is to give the add tiles and items
 * their own layouts.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhotoModel;

import java.util.ArrayList;

//申请退款时使用的Adapter
public class PicSelectGridAdapterForApplyRefund extends PicSelectGridAdapter {

    public PicSelectGridAdapterForApplyRefund(Activity activity, ArrayList<PhotoModel> list, int photo_max_count) {
        super(activity, list, photo_max_count, 1, false, "MallAfterSale",
                "uploadImage", "MallAfterSale", "uploadVideo");
    }

    /**
     * Unlike the other grids, the picture and video add tiles use separate layouts, and items use
     * item_grid_live_setting.
     */
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_ADD_PIC:
                v = mLayoutInflater.inflate(R.layout.img_add_pic, parent, false);
                return new GridViewHolder(v, true);
            case TYPE_ADD_VIDEO:
                v = mLayoutInflater.inflate(R.layout.img_add_video, parent, false);
                return new GridViewHolder(v, "添加视频");
            default:
                v = mLayoutInflater.inflate(R.layout.item_grid_live_setting, parent, false);
                return new GridViewHolder(v);
        }
    }
}
