package com.dordeno.yulin.thinksnsbase.exception;

/**
 * Thrown by TimeHelper.friendlyTime when a time is too far back for a "friendly" text
 * ("刚刚", "3分钟前", ...); callers then show the plain date. Unchecked: some callers catch it,
 * others let it pass.
 */
public class TimeIsOutFriendly extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TimeIsOutFriendly() {
        super();
    }

    public TimeIsOutFriendly(String message) {
        super(message);
    }
}
