// Stand-in for a type of the Xiaomi MiPush SDK (obfuscated name ii, used by the in-tree MiPushClient$3); a plain stand-in.
package com.xiaomi.push;

import java.util.HashMap;
import java.util.Map;

/** A notification packet: id, app id, type and extras. */
public class ii {
    private String id;
    private String appId;
    private String type;
    private Map<String, String> extras;

    /** Sets the packet id. */
    public ii a(String id) {
        this.id = id;
        return this;
    }

    /** Sets the app id. */
    public ii b(String appId) {
        this.appId = appId;
        return this;
    }

    /** Sets the notification type. */
    public ii c(String type) {
        this.type = type;
        return this;
    }

    /** Sets the extras map (kept as given, so later puts on a_6() go into it). */
    public ii a(Map<String, String> extras) {
        this.extras = extras;
        return this;
    }

    /** The extras map; an empty one is made when none was set. */
    public Map<String, String> a_6() {
        if (extras == null) {
            extras = new HashMap<>();
        }
        return extras;
    }

    @Override
    public String toString() {
        return "ii{id=" + id + ", appId=" + appId + ", type=" + type + ", extras=" + extras + "}";
    }
}
