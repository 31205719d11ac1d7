// Stand-in for Mob ShareSDK's WeChat "client not installed" error (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.utils;

/**
 * Reported to PlatformActionListener.onError when a WeChat share finds no WeChat client. The app
 * recognises it by its simple class name (FunctionThirdPlatForm).
 */
public class WechatClientNotExistException extends Exception {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
