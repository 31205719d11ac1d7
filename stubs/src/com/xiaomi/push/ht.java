// Stand-in for a type of the Xiaomi MiPush SDK (obfuscated name ht, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

/** Notification types; a_5 is the type's name on the wire. */
public enum ht {
    ClientInfoUpdate("client_info_update");

    public final String a_5;

    ht(String name) {
        this.a_5 = name;
    }
}
