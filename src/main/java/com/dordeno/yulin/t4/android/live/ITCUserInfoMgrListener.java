/*
 * Callbacks giving a result code and message for setting or querying user info.
 */
package com.dordeno.yulin.t4.android.live;

public interface ITCUserInfoMgrListener {
    void OnSetUserInfo(int code, String errmsg);
    void OnQueryUserInfo(int code, String errmsg);
}
