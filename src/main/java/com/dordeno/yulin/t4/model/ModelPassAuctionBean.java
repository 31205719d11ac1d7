/*
 * Holds one auction result as plain strings: order and payment numbers, title, price, and the last
 * bidder's id and name. Each is read and written through a getter and setter with no checks.
 */
package com.dordeno.yulin.t4.model;

public class ModelPassAuctionBean {
    private String order_id;
    private String pay_sn;
    private String title;
    /**
     * Price is a String, so it must be parsed before any arithmetic and may hold text that is not
     * a number.
     */
    private String price;
    private String last_auction_uid;
    private String last_uname;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLast_auction_uid() {
        return last_auction_uid;
    }

    public void setLast_auction_uid(String last_auction_uid) {
        this.last_auction_uid = last_auction_uid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLast_uname() {
        return last_uname;
    }

    public void setLast_uname(String last_uname) {
        this.last_uname = last_uname;
    }
}
