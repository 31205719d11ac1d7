/*
 * Holds one live-chat message: sender name, text, user id, type, action and level, plus VIP,
 * fan-nameplate and room-admin values used for display. Equality and hashing use only the type,
 * sender name and text, so two messages that match on those count as the same entity in hash-based
 * collections even when user id, level or badges differ.
 */
package com.dordeno.yulin.t4.android.live;

public class TCChatEntity {
private String ldVipLevel;//VIP等级
private String ldVipStatus;//是否要展示vip
private String ldJinChangShow;//金铲铲等级

    public String getLdVipLevel() {
        return ldVipLevel;
    }

    public void setLdVipLevel(String ldVipLevel) {
        this.ldVipLevel = ldVipLevel;
    }

    public String getLdVipStatus() {
        return ldVipStatus;
    }

    public void setLdVipStatus(String ldVipStatus) {
        this.ldVipStatus = ldVipStatus;
    }

    public String getLdJinChangShow() {
        return ldJinChangShow;
    }

    public void setLdJinChangShow(String ldJinChangShow) {
        this.ldJinChangShow = ldJinChangShow;
    }

    public String getWearNameplateLevel() {
        return wearNameplateLevel;
    }

    public void setWearNameplateLevel(String wearNameplateLevel) {
        this.wearNameplateLevel = wearNameplateLevel;
    }

    public String getWearNameplateText() {
        return wearNameplateText;
    }

    public void setWearNameplateText(String wearNameplateText) {
        this.wearNameplateText = wearNameplateText;
    }

    public String getTheNameplateLevel() {
        return theNameplateLevel;
    }

    public void setTheNameplateLevel(String theNameplateLevel) {
        this.theNameplateLevel = theNameplateLevel;
    }


    /**
     * These three nameplate fields are public and also reachable through the getters above, so
     * both routes read and write the same values.
     */
    public String wearNameplateText;//主播粉丝牌子名称
public String wearNameplateLevel;//主播粉丝牌子等级
public String theNameplateLevel;//全站粉丝牌子等级

    public int getIs_room_admin() {
        return is_room_admin;
    }

    public void setIs_room_admin(int is_room_admin) {
        this.is_room_admin = is_room_admin;
    }

    public int is_room_admin;

    private String userId;
    private String grpSendName;
    /**
     * A String holding message content despite its name; it is unrelated to the Android Context
     * and is one of the three fields used for equality.
     */
    private String context;
    private int type;
    private int action;
    private String level;

    public void setSenderName(String grpSendName) {
        this.grpSendName = grpSendName;
    }

    public String getSenderName() {
        return grpSendName;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setLevel(String level) {this.level = level;}

    public String getLevel() { return level; }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Compares only type, sender name and content, each null only matching null; userId, action,
     * level, admin flag and badge fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TCChatEntity)) return false;

        TCChatEntity tcChatEntity = (TCChatEntity) o;

        if (getType() != tcChatEntity.getType()) return false;
        if (grpSendName != null ? !grpSendName.equals(tcChatEntity.grpSendName) : tcChatEntity.grpSendName != null)
            return false;
        return getContext() != null ? getContext().equals(tcChatEntity.getContext()) : tcChatEntity.getContext() == null;

    }

    /**
     * Combines the same three fields as equals, so equal entities get equal hashes. A null string
     * adds 0: a null sender and content with type 2 gives 31 * (31 * 0 + 0) + 2 = 2.
     */
    @Override
    public int hashCode() {
        int result = grpSendName != null ? grpSendName.hashCode() : 0;
        result = 31 * result + (getContext() != null ? getContext().hashCode() : 0);
        result = 31 * result + getType();
        return result;
    }
}
