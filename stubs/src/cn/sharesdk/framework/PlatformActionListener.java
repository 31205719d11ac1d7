// Stand-in for Mob ShareSDK's PlatformActionListener (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Receives the outcome of a platform action such as a share. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
