package com.dordeno.yulin.model;

import java.util.List;

/**
 * The lots of an auction room and which one is on: num is -1 when all are done, the 1-based
 * position of the running lot, or 0 before start.
 */
public class ModelAuctionGoodsData {
    private List<GoodsBean> data;
    private int num;

    public List<GoodsBean> getData() {
        return data;
    }

    public int getNum() {
        return num;
    }
}
