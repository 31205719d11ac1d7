package com.dordeno.yulin.t4.model;

/**
 * A medal of the user.
 */
public class ModelMedals {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
