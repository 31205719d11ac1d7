/*
 * Pairs one ModleEventInfo with a list of UserInfoBean winners as a SociaxItem, whose overridden
 * hooks return fixed values.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModleLotteryDrawStop extends SociaxItem{

    private ModleEventInfo event_info;
    /**
     * Null until set; the setter stores the caller's list itself, so later edits to that list
     * appear here.
     */
    private List<UserInfoBean> winners_info;

    public ModleEventInfo getEvent_info() {
        return event_info;
    }

    public void setEvent_info(ModleEventInfo event_info) {
        this.event_info = event_info;
    }

    public List<UserInfoBean> getWinners_info() {
        return winners_info;
    }

    public void setWinners_info(List<UserInfoBean> winners_info) {
        this.winners_info = winners_info;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Returns false for every state of the object.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

}
