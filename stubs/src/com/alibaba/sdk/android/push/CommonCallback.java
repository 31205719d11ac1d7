// Stand-in for Aliyun EMAS push's CommonCallback (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

/** The outcome of a call to the push cloud. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
