package com.dordeno.yulin.model;

/**
 * A goods card placed in a post or a live room, as sent to the server in the post JSON
 * (goods_commonid, goods_name, type).
 */
public class CommonJsonBean {
    private String goods_commonid;
    private String goods_name;
    private int type;

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
