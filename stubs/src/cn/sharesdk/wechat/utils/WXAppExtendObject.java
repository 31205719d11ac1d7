// Stand-in for Mob ShareSDK's WXAppExtendObject (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.utils;

/** App-defined content carried in a WXMediaMessage; extInfo is the app's own data. */
public class WXAppExtendObject {
    public String extInfo;
}
