/*
 * Describes one nameplate as a SociaxItem: its id, owner uid, room id, experience, level object,
 * nameplate text, the live host's name, a status code and an etime value. The accessors only read
 * or assign fields, and the two SociaxItem overrides return fixed results.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelUserLevel;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelNameplate extends SociaxItem {

    private int id;
    private int uid;
    private int room_id;
    /**
     * exp and level are stored independently; nothing here derives the level from the experience
     * value.
     */
    private int exp;
    private ModelUserLevel level;
    private String nameplate;
    private String live_uname;
    private int nameplate_status;
    /**
     * etime is an int, so whatever value it holds must fit in 32 bits.
     */
    private int etime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getNameplate_status() {
        return nameplate_status;
    }

    public void setNameplate_status(int nameplate_status) {
        this.nameplate_status = nameplate_status;
    }

    public int getEtime() {
        return etime;
    }

    public void setEtime(int etime) {
        this.etime = etime;
    }

    public ModelUserLevel getLevel() {
        return level;
    }

    public void setLevel(ModelUserLevel level) {
        this.level = level;
    }

    public String getNameplate() {
        return nameplate;
    }

    public void setNameplate(String nameplate) {
        this.nameplate = nameplate;
    }

    public String getLive_uname() {
        return live_uname;
    }

    public void setLive_uname(String live_uname) {
        this.live_uname = live_uname;
    }

    /**
     * Returns false for every instance, regardless of its fields.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Returns null for every instance.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
