// Stand-in for a type of the Xiaomi MiPush SDK (obfuscated name hj, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

/** The kind of packet sent to the push service. */
public enum hj {
    Notification
}
