/*
 * A SociaxItem record linking an admin uid to a weiba, with a level, a province id string, start
 * and end times and the related ModelWeiba object; beyond accessors it supplies only the two
 * overrides.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelAdminWeiBa extends SociaxItem {

    private int id;
    private int weiba_id;
    private int admin_uid;
    /**
     * province_ids is held as one String and is never split or parsed here.
     */
    private String province_ids;
    private int level;
    private long start_time;
    private long end_time;
    /**
     * weiba_info is a separate object from weiba_id; setting one does not update the other.
     */
    private ModelWeiba weiba_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getAdmin_uid() {
        return admin_uid;
    }

    public void setAdmin_uid(int admin_uid) {
        this.admin_uid = admin_uid;
    }

    public String getProvince_ids() {
        return province_ids;
    }

    public void setProvince_ids(String province_ids) {
        this.province_ids = province_ids;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public ModelWeiba getWeiba_info() {
        return weiba_info;
    }

    public void setWeiba_info(ModelWeiba weiba_info) {
        this.weiba_info = weiba_info;
    }

    /**
     * Always returns false, regardless of the fields.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
