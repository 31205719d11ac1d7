// Stand-in for Mob ShareSDK's WXMediaMessage (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.utils;

/** A message exchanged with WeChat; mediaObject holds its typed content (e.g. WXAppExtendObject). */
public class WXMediaMessage {
    public Object mediaObject;
}
