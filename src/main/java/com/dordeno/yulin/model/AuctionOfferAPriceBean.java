/*
 * Pairs an AuctionGoodsBean with a list of AuctionLogBean bid entries as one Serializable object.
 * Both fields start null, and getAuction_log returns the stored list itself, so changes made
 * through it alter this object.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class AuctionOfferAPriceBean implements Serializable {

    /**
     * goods : {}
     * auction_log : []
     */

    private AuctionGoodsBean goods;
    private List<AuctionLogBean> auction_log;

    public AuctionGoodsBean getGoods() {
        return goods;
    }

    public void setGoods(AuctionGoodsBean goods) {
        this.goods = goods;
    }

    public List<AuctionLogBean> getAuction_log() {
        return auction_log;
    }

    public void setAuction_log(List<AuctionLogBean> auction_log) {
        this.auction_log = auction_log;
    }

}
