// Stand-in for Mob ShareSDK's QQ platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** The QQ friends share target. */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
