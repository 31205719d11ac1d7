// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

/**
 * Hears that the IM session was ended from outside (TIMManager.setUserStatusListener): the same
 * account logged in on another device. Called on the main thread, after the session has ended.
 */
public interface TIMUserStatusListener {
    void onForceOffline();
}
