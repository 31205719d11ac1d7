/*
 * Carries a selection result, the kind picked and how many, as two ints set by the constructor and
 * changeable through setters; as a SociaxItem it gives fixed answers to the base methods.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class SelectPicOrVideoEvent extends SociaxItem {

    /**
     * Stores both values as given; nothing checks their range.
     */
    public SelectPicOrVideoEvent(int selectItem, int selectNum) {
        this.selectItem = selectItem;
        this.selectNum = selectNum;
    }

    private int selectItem;//是选中的图片还是视频 0是图片1是视频
    private int selectNum;//选中的个数

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
