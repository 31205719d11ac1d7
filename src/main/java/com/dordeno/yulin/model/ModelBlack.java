package com.dordeno.yulin.model;

/**
 * A user put in the black room of a circle, with the admin who did it.
 */
public class ModelBlack {
    private int uid;
    private String username;
    private String avatar;
    private long dateline;
    private AdminLog admin_log;

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public AdminLog getAdmin_log() {
        return admin_log;
    }

    public static class AdminLog {
        private String admin_uname;

        public String getAdmin_uname() {
            return admin_uname;
        }
    }
}
