// Stand-in for Mob ShareSDK's WechatHandlerActivity (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Base of the activity WeChat calls back into (the app's wxapi.WXEntryActivity). Requests WeChat
 * sends with a message are handed to the two methods below; the app's subclass decides what they
 * do. No WeChat client exists on this host, so only the served WeChat OpenSDK the subclass uses
 * (IWXAPI.handleIntent) ever delivers anything here.
 */
public abstract class WechatHandlerActivity extends Activity {

    /** WeChat asks this app for content to send back. */
    public abstract void onGetMessageFromWXReq(WXMediaMessage message);

    /** WeChat asks this app to show a message it received. */
    public abstract void onShowMessageFromWXReq(WXMediaMessage message);
}
