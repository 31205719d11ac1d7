// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

/** Result of an IM operation without a value, delivered on the main thread. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
