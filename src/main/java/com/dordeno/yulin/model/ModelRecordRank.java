package com.dordeno.yulin.model;

import java.util.List;

/**
 * A ranking of tank records with the place of the user's own record (count 0 = not ranked).
 */
public class ModelRecordRank {
    private int count;
    private RecordBean mine;
    private List<RecordBean> data;

    public int getCount() {
        return count;
    }

    public RecordBean getMine() {
        return mine;
    }

    public List<RecordBean> getData() {
        return data;
    }
}
