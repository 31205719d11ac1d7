package com.dordeno.yulin.t4.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Unread counts pushed to the app (atme, follower, notice). A count of -10 posted on the bus means
 * that list was opened and its badge is cleared.
 */
public class ModelNotification implements Serializable {
    private int atme;
    private int follower;
    private int notice;

    public ModelNotification() {
    }

    /**
     * Reads the counts from the extras of a push; a missing count is 0.
     */
    public ModelNotification(JSONObject json) {
        atme = json.optInt("atme");
        follower = json.optInt("follower");
        notice = json.optInt("notice");
    }

    public void setAtme(int atme) {
        this.atme = atme;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    /**
     * A pushed notification is worth passing on only when it carries a count.
     */
    public boolean checkValid() {
        return atme != 0 || follower != 0 || notice != 0;
    }
}
