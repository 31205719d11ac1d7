/*
 * Receives loaded live settings, and a web code and message after a commit.
 */
package com.dordeno.yulin.t4.android.interfaces;

import com.dordeno.yulin.model.ModelLiveSetting;

public interface OnLiveSettingListener {
    void onGetLiveSettingData(ModelLiveSetting modelLiveSetting);
    void onCommitCallBack(int webCode, String msg);
}
