/*
 * Single callback receiving the feed's vertical scroll value as an int.
 */
package com.dordeno.yulin.t4.android.interfaces;

/**
 * 首页信息流滚动
 */
public interface OnHomeScrollListener {
    void scrollY(int y);
}
