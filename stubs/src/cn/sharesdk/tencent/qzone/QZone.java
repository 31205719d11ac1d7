// Stand-in for Mob ShareSDK's QZone platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** The QQ Zone share target. */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
