package com.dordeno.yulin.model;

/**
 * One step of the purchase funnel: the step id (Thinksns.idType plus an offset), the user and the
 * time in seconds. It is stored and sent as JSON, so the field names are the keys.
 */
public class FunnelChartModel {
    private int id;
    private int uid;
    private long ctime;

    public FunnelChartModel(int id, int uid, long ctime) {
        this.id = id;
        this.uid = uid;
        this.ctime = ctime;
    }

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public long getCtime() {
        return ctime;
    }
}
