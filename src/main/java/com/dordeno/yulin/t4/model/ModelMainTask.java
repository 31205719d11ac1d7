/*
 * Holds one task's fields with package-private access and no accessors, so only code in this
 * package reads or writes them.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class ModelMainTask extends SociaxItem {

    String id;
    String name;
    String desc;
    int exp;
    int score;
    boolean iscomplete;
    String surplus;
    boolean receive;

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
