package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.LiveBean;

/**
 * Reply of the live-room calls: status, msg and the room.
 */
public class ModelLive {
    private int status;
    private String msg;
    private LiveBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public LiveBean getData() {
        return data;
    }
}
