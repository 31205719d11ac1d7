/*
 * Holds one video attachment as read-only data: id, play address, cover address and frame size. An
 * int field absent from the source stays 0, so a width or height of 0 means the size is unknown.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

/**
 * A video attachment: flashvar is the play address, flashimg the cover.
 */
public class ModelVideo implements Serializable {
    private int video_id;
    private String flashvar;
    private String flashimg;
    private int flash_width;
    private int flash_height;

    public int getVideo_id() {
        return video_id;
    }

    public String getFlashvar() {
        return flashvar;
    }

    public String getFlashimg() {
        return flashimg;
    }

    public int getFlash_width() {
        return flash_width;
    }

    public int getFlash_height() {
        return flash_height;
    }
}
