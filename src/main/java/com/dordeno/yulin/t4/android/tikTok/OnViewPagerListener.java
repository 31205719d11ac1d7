package com.dordeno.yulin.t4.android.tikTok;

/**
 * Paging callbacks: a release carries the direction, and a selection says whether the page is the
 * last one.
 */
@Deprecated
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放视图
     *
     * @param isNext   下一个
     * @param position 位置
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中
     *
     * @param position 位置
     * @param isBottom 是否是底部
     */
    void onPageSelected(int position, boolean isBottom);
}
