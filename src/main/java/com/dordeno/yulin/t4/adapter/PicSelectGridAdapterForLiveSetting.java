/*
 * Reuses the parent picture grid unchanged except for its tiles, and fixes the upload target to
 * the Live module's upload_room_photo action.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhotoModel;

import java.util.ArrayList;

/**
 * The pictures of a live room's settings (ActivityLiveSetting), uploaded as room photos
 * (Live/upload_room_photo); the tiles use the live setting's item layout.
 */
public class PicSelectGridAdapterForLiveSetting extends PicSelectGridAdapter {

    /**
     * maxCount and setMainPic pass straight to the parent.
     */
    public PicSelectGridAdapterForLiveSetting(Activity activity, ArrayList<PhotoModel> list, int maxCount, boolean setMainPic) {
        super(activity, list, maxCount, setMainPic, "Live", "upload_room_photo");
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The add tile keeps the shared add-picture layout and is flagged with true; every other
        // view type gets the live setting's item layout.
        if (viewType == TYPE_ADD_PIC) {
            View add = mLayoutInflater.inflate(R.layout.img_add_pic, parent, false);
            return new GridViewHolder(add, true);
        }
        View item = mLayoutInflater.inflate(R.layout.item_grid_live_setting, parent, false);
        return new GridViewHolder(item);
    }
}
