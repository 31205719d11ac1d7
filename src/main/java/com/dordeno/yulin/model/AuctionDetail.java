package com.dordeno.yulin.model;

import java.util.List;

/**
 * Detail of one auction lot: the goods and its bid log.
 */
public class AuctionDetail {
    private GoodsBean goods;
    private List<AuctionPriceBean> auction_log;

    public GoodsBean getGoods() {
        return goods;
    }

    public List<AuctionPriceBean> getAuction_log() {
        return auction_log;
    }
}
