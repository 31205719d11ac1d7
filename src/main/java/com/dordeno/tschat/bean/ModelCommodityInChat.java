/*
 * Immutable holder of the goods a chat is about: the constructor sets its four fields once and
 * getters only read them. It implements Serializable, so every field must stay a serializable
 * type.
 */
package com.dordeno.tschat.bean;

import java.io.Serializable;

/**
 * The goods a chat is about, shown on top of the chat.
 */
public class ModelCommodityInChat implements Serializable {
    private int goods_id;
    private String content;
    private float price;
    private String cover;

    public ModelCommodityInChat(int goods_id, String content, float price, String cover) {
        this.goods_id = goods_id;
        this.content = content;
        this.price = price;
        this.cover = cover;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getContent() {
        return content;
    }

    public float getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }
}
