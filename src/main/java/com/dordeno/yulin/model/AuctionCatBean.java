package com.dordeno.yulin.model;

/**
 * An auction type choice (id and title), built locally for the type picker.
 */
public class AuctionCatBean {
    private int id;
    private String title;

    public AuctionCatBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
