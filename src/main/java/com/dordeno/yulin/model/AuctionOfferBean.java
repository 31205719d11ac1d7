package com.dordeno.yulin.model;

/**
 * The current winning offer of a live auction, filled from the chat message or the lot state.
 */
public class AuctionOfferBean {
    private String auction_id;
    private String auction_name;
    private String goodsName;
    private String goodsPrice;

    public void setAuction_id(String auction_id) {
        this.auction_id = auction_id;
    }

    public void setAuction_name(String auction_name) {
        this.auction_name = auction_name;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
