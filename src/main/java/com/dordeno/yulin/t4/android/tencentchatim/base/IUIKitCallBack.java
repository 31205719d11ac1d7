/*
 * Async result callback: data on success, or module, error code and message.
 */
package com.dordeno.yulin.t4.android.tencentchatim.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, final int errCode, final String errMsg);
}
