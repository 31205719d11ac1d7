// Stand-in for Mob ShareSDK's Wechat platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** The WeChat friends share target. */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }

    /** WeChat reports a missing client with its own exception type. */
    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }
}
