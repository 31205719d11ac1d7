package com.dordeno.yulin.model;

/**
 * EventBus signal with a type: 1 shop window changed, 2 shop opened, 3 archive created, 4 cart
 * count (str holds the count), 5 Baike/course list refreshed, 6 payment finished.
 */
public class EventBeanType {
    private int type;
    private String str;

    public EventBeanType(int type) {
        this.type = type;
    }

    public EventBeanType(int type, String str) {
        this.type = type;
        this.str = str;
    }

    public int getType() {
        return type;
    }

    public String getStr() {
        return str;
    }
}
