// Stand-in for the Tencent IM SDK (com.tencent.imsdk, old TIM API; cloud + native SDK that can't run here): its messages go through the stand-in API server.
package com.tencent.imsdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Profiles of the accounts met: the server sends the sender's profile with every message and the
 * peer's with every one-to-one conversation; queryUserProfile reads what is kept.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The kept profile of identifier, null when none came yet. */
    public synchronized TIMUserProfile queryUserProfile(String identifier) {
        return profiles.get(identifier);
    }

    /** Keeps a profile the server sent ({identifier, nick, face}). */
    synchronized void remember(JSONObject profile) {
        if (profile == null || profile.optString("identifier").isEmpty()) {
            return;
        }
        String identifier = profile.optString("identifier");
        profiles.put(identifier, new TIMUserProfile(identifier, profile.optString("nick", identifier), profile.optString("face")));
    }
}
