// Stand-in for Mob ShareSDK's SinaWeibo platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/** The Sina Weibo share target. */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
