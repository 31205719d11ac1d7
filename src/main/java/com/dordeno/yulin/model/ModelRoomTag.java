package com.dordeno.yulin.model;

/**
 * A tag shown on a live room.
 */
public class ModelRoomTag {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
