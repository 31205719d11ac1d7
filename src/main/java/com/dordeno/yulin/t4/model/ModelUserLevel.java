package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * A level (user level, fan-club level, ...).
 */
public class ModelUserLevel implements Serializable {
    private int level;

    public int getLevel() {
        return level;
    }
}
