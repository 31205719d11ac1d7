/*
 * Single callback delivering the loaded check-in info bean.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.t4.model.ModelCheckInfo;

public interface OnLoadCheckInDataListener {
    void onLoadCheckInData(ModelCheckInfo.CheckInfoBean data);
}
