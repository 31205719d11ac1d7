package com.dordeno.yulin.model;

import org.json.JSONObject;

/**
 * A sort option of the goods list, read from one entry of sort_info.
 */
public class ClassifyGoodsSort {
    private int sort_id;
    private String title;

    public ClassifyGoodsSort(JSONObject json) {
        sort_id = json.optInt("sort_id");
        title = json.optString("title");
    }

    public int getSort_id() {
        return sort_id;
    }

    public String getTitle() {
        return title;
    }
}
