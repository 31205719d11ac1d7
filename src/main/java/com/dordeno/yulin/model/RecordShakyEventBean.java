package com.dordeno.yulin.model;

/**
 * An event tab of the tank-record lists; select is the local selection.
 */
public class RecordShakyEventBean {
    private int event_id;
    private String title;
    private boolean select;

    public int getEvent_id() {
        return event_id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
