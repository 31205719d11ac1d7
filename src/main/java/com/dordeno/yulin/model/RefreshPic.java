/*
 * Carries a single picture position, set by the constructor or the setter with no range check, so
 * negative or out-of-range positions pass through unchanged. Its SociaxItem overrides return null
 * and false.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

/**
 * 刷新看图页
 */

public class RefreshPic extends SociaxItem {
    private int pic_position;

    public int getPic_position() {
        return pic_position;
    }

    public void setPic_position(int pic_position) {
        this.pic_position = pic_position;
    }

    public RefreshPic(int pic_position) {
        this.pic_position = pic_position;
    }

    @Override
    public String getUserface() {
        return null;
    }

    @Override
    public boolean checkValid() {
        return false;
    }
}
