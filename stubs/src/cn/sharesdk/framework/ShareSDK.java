// Stand-in for Mob ShareSDK's ShareSDK entry point (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.framework;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one platform object per platform name. Unknown names give null, as the app only asks
 * for the names of the platform classes.
 */
public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = create(name);
            if (platform != null) {
                PLATFORMS.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform create(String name) {
        switch (name) {
            case Wechat.NAME:
                return new Wechat();
            case WechatMoments.NAME:
                return new WechatMoments();
            case QQ.NAME:
                return new QQ();
            case QZone.NAME:
                return new QZone();
            case SinaWeibo.NAME:
                return new SinaWeibo();
            case Dingding.NAME:
                return new Dingding();
            default:
                return null;
        }
    }
}
