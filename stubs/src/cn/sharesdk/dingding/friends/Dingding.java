// Stand-in for Mob ShareSDK's Dingding platform (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.dingding.friends;

import cn.sharesdk.framework.Platform;

/** The DingTalk share target. */
public class Dingding extends Platform {
    public static final String NAME = "Dingding";

    public Dingding() {
        super(NAME);
    }
}
