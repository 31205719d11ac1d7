// Stand-in for a class of the Xiaomi MiPush SDK (obfuscated name bd, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push.service;

import java.util.UUID;

/** Packet ids. */
public class bd {

    private bd() {
    }

    /** A new unique packet id. */
    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
