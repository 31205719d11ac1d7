package com.dordeno.yulin.model;

/**
 * EventBus signal from the video picker: 1 picker closed, 2 recording finished, 3 everything
 * finished.
 */
public class FinishUGCRecord {
    private int status;

    public FinishUGCRecord(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
