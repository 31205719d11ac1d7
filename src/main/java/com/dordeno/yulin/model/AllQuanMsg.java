/*
 * Pairs an int weiba_id with a boolean check flag. Both are set by the constructor and can be
 * changed later through setters.
 */
package com.dordeno.yulin.model;

public class AllQuanMsg {
    private int weiba_id;
    private boolean check;

    public AllQuanMsg(int weiba_id, boolean check) {
        this.weiba_id = weiba_id;
        this.check = check;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
