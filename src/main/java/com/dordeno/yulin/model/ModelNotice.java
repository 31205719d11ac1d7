package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * A system notice to the user. type/data, when set, say where tapping it leads (as an ad jump).
 */
public class ModelNotice extends SociaxItem {
    private int id;
    private String body;
    private int is_read;
    private long ctime;
    private String type;
    private String data;

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public int getIs_read() {
        return is_read;
    }

    public long getCtime() {
        return ctime;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    @Override
    public boolean checkValid() {
        return id > 0;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
