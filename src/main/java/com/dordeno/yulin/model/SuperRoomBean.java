package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A super room: id, colour level (1 blue, 2 yellow, 3 red, 4 purple), official flag and end time.
 */
public class SuperRoomBean implements Serializable {
    private int super_room_id;
    private int show_level;
    private int is_official;
    private long end_time;

    public int getSuper_room_id() {
        return super_room_id;
    }

    public int getShow_level() {
        return show_level;
    }

    public int getIs_official() {
        return is_official;
    }

    public long getEnd_time() {
        return end_time;
    }
}
