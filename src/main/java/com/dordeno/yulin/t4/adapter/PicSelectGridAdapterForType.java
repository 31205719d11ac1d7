package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.commodity.show.ActivityShowBigImage;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;

import java.util.ArrayList;

/**
 * The picture grid of an application form (a brand store's application, a physical store's
 * photos and licence). Each picture is uploaded to picMod/picAct under a form field that says
 * what kind of picture it is: {@code uploadType} (e.g. "store_img", "business_licence_img"), else
 * {@code type} (e.g. "apply"), else the grid's usual "pic". The licence grid of a store's
 * application ("business_licence_img") shares its screen with the store's photos, so its picker and
 * its big-picture viewer answer under their own request codes (ACT_SELECT_PHOTO1, ACT_SHOW_BIG_IMAGE1).
 */
public class PicSelectGridAdapterForType extends PicSelectGridAdapter {
    private final String fieldName;

    public PicSelectGridAdapterForType(Activity activity, String type, ArrayList<PhotoModel> list, int maxCount,
                                       boolean setMainPic, String picMod, String picAct) {
        this(activity, type, list, maxCount, setMainPic, picMod, picAct, null);
    }

    public PicSelectGridAdapterForType(Activity activity, String type, ArrayList<PhotoModel> list, int maxCount,
                                       boolean setMainPic, String picMod, String picAct, String uploadType) {
        super(activity, list, maxCount, setMainPic, picMod, picAct);
        this.fieldName = !TextUtils.isEmpty(uploadType) ? uploadType : type;
    }

    /** The pictures still to upload, under this grid's form field. */
    @Override
    public ArrayList<FormFile> parseImageList() {
        ArrayList<FormFile> files = super.parseImageList();
        if (files == null || TextUtils.isEmpty(fieldName)) {
            return files;
        }
        ArrayList<FormFile> named = new ArrayList<>();
        for (FormFile file : files) {
            if (file.getProgress() < 100 && file.getInStream() != null) {
                FormFile renamed = new FormFile(file.getInStream(), file.getFilname(), fieldName, file.getContentType());
                renamed.setProgress(file.getProgress());
                named.add(renamed);
            } else {
                named.add(file);
            }
        }
        return named;
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!"business_licence_img".equals(fieldName)) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ADD_PIC) {
            holder.itemView.setOnClickListener(v -> {
                if (!editable) {
                    ToastUtils.showToastWithImg(mContext, "图片不可编辑", 20);
                } else if (checkUploadComplete()) {
                    UnitSociax.selectMulPic(mContext, PHOTO_MAX_COUNT, mDatas, mISShowGif, ACT_SELECT_PHOTO1);
                } else {
                    ToastUtils.showToastWithImg(mContext, "上传中，请稍侯", 20);
                }
            });
        } else if ((viewType == TYPE_SHOW_PIC || viewType == TYPE_MAIN_PIC) && canShowBig && !(isEdit && !editable)) {
            holder.img.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ActivityShowBigImage.class);
                intent.putExtra("photo_position", position);
                intent.putExtra("photo_url", mDatas.get(position).getPath());
                intent.putExtra("is_set_main_pic", setMainPic);
                intent.putExtra("isShowDel", false);
                mContext.startActivityForResult(intent, ACT_SHOW_BIG_IMAGE1);
            });
        }
    }
}
