/*
 * Single no-argument callback for presenting the bottom guide.
 */
package com.dordeno.yulin.t4.android.interfaces;

/**
 * 第一次安装打开首页后
 */
public interface OnHomeGuideListener {
    void showBottomGuide();
}
