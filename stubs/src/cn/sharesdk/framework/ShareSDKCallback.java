// Stand-in for Mob ShareSDK's ShareSDKCallback (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.framework;

/** Receives an asynchronous answer from the share SDK. */
public interface ShareSDKCallback<T> {
    void onCallback(T result);
}
