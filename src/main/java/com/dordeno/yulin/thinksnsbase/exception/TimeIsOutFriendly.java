package com.dordeno.yulin.thinksnsbase.exception;

/**
 * Thrown by TimeHelper.friendlyTime(String) when the time text is no number, so no "friendly"
 * text ("刚刚", "3分钟前", ...) can be made; callers keep or blank the label. Unchecked: some
 * callers catch it, others let it pass.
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
