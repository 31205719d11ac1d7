package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;

import java.util.ArrayList;

/**
 * The picture grid of an application form (a brand store's application, a physical store's
 * photos and licence). Each picture is uploaded to picMod/picAct under a form field that says
 * what kind of picture it is: {@code uploadType} (e.g. "store_img", "business_licence_img"), else
 * {@code type} (e.g. "apply"), else the grid's usual "pic".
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
}
