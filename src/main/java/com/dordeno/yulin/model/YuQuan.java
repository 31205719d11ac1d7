/*
 * Holds a single list of circle groups; its getter returns null when never filled.
 */
package com.dordeno.yulin.model;

import java.util.List;

/**
 * Circles grouped by category.
 */
public class YuQuan {
    private List<WeibaListBean> weiba_list;

    public List<WeibaListBean> getWeiba_list() {
        return weiba_list;
    }
}
