package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A fan-club level in a room: the fan-club name and the level.
 */
public class RoomLevelBean implements Serializable {
    private String nameplate;
    private LevelBean level;

    public String getNameplate() {
        return nameplate;
    }

    public LevelBean getLevel() {
        return level;
    }

    /**
     * Level number, the experience in it (show_now_exp of show_end_exp) and what the next level
     * needs.
     */
    public static class LevelBean implements Serializable {
        private int level;
        private int show_now_exp;
        private int show_end_exp;
        private int next_need;

        public int getLevel() {
            return level;
        }

        public int getShow_now_exp() {
            return show_now_exp;
        }

        public int getShow_end_exp() {
            return show_end_exp;
        }

        public int getNext_need() {
            return next_need;
        }
    }
}
