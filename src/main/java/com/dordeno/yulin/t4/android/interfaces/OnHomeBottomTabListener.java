/*
 * Single method taking a boolean that selects the tab's visibility.
 */
package com.dordeno.yulin.t4.android.interfaces;

/**
 * 显示隐藏首页的底部TAB
 *
 */
public interface OnHomeBottomTabListener {
    void showTab(boolean action);
}
