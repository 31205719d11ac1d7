package com.dordeno.yulin.t4.android.tencentchatim.base;

import com.dordeno.yulin.t4.android.tencentchatim.component.TitleBarLayout;

/**
 * Contract for layouts that can be given a parent object and that expose a title bar.
 */
public interface ILayout {
    /**
     * 设置Layout的父调用类，一般情况不需要调用
     * @param parent parent类
     */
    void setParentLayout(Object parent);

    /**
     * 获取标题栏组件类
     * @return 标题栏组件
     */
    TitleBarLayout getTitleBar();
}
