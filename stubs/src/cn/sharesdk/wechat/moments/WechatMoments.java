// Stand-in for Mob ShareSDK's WechatMoments platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** The WeChat Moments share target. */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }

    /** WeChat reports a missing client with its own exception type. */
    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }
}
