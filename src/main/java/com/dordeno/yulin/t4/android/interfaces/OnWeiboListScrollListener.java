/*
 * Lets a scrolling list hide or show the title bar and query the tab and title heights.
 */
package com.dordeno.yulin.t4.android.interfaces;

/**
 * 微吧首页滚动监听
 *
 */

public interface OnWeiboListScrollListener {

    /**
     * 搜索框隐藏
     */
    void onTitleHide();
    /**
     * 搜索框显示
     */
    void onTitleShow();

    /**
     * 获取到tab位置
     * @return
     */
    int getTabHeight();

    int getTitleHeight();
}
