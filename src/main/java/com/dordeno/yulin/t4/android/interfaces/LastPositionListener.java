/*
 * Declares one no-argument method for callers that load further list data.
 */
package com.dordeno.yulin.t4.android.interfaces;

/**
 * 列表滚动加载更多
 *
 */
public interface LastPositionListener {
    void loadMoreData();

}
