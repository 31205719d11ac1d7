package com.dordeno.yulin.model;

/**
 * Where a recommended block is inserted into the home feed: type names the block, position the
 * index.
 */
public class ModelIndexRecommen {
    private String type;
    private int position;

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }
}
