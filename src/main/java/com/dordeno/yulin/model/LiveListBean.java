/*
 * Carries a live listing result that extends SociaxItem: a message, a status code, a list of live
 * entries and a list of trailers.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

public class LiveListBean extends SociaxItem {

    private String msg;
    private int status;
    /**
     * Both lists start as empty ArrayLists, so the getters return an empty list rather than null
     * unless a setter was passed null.
     */
    private List<LiveBean> live_list = new ArrayList<>();
    private List<TrailerBean> all_trailer = new ArrayList<>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<LiveBean> getLive_list() {
        return live_list;
    }

    public void setLive_list(List<LiveBean> live_list) {
        this.live_list = live_list;
    }

    public List<TrailerBean> getAll_trailer() {
        return all_trailer;
    }

    public void setAll_trailer(List<TrailerBean> all_trailer) {
        this.all_trailer = all_trailer;
    }

    /**
     * Always returns false, whatever the fields hold; getUserface likewise always returns null.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

}
