/*
 * Links a post to one goods record: the row id, the poster, post, feed and weiba ids, the goods
 * common id, a type code and the nested goods details. The sample above shows the matching keys.
 * Each accessor just reads or writes its own field.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class PostGoodsBean implements Serializable{
    /**
     "id": 3,
     "post_uid": 30,
     "post_id": 9,
     "feed_id": 0,
     "weiba_id": 2,
     "goods_commonid": 2,
     "type": 1,
     "goods_info": {
     "commonid": 2,
     "goods_name": "Woolen Scarf",
     "store_id": 1,
     "class_id": 54,
     "category_id": "2,42",
     "qr_code": "2_20210128100125.jpg",
     "image": "1554.jpg",
     "price": 110,
     "evaluate": 0,
     "salenum": 7,
     "goods_status": 1
     }
     */

    private int id;
    private int post_uid;
    private int post_id;
    private int feed_id;
    private int weiba_id;
    /**
     * In the sample this matches the commonid inside goods_info, but nothing here keeps the two
     * equal.
     */
    private int goods_commonid;
    /**
     * An int, so codes other than those listed beside it are stored as they are.
     */
    private int type;//1小黄车商品,2:一日游
    /**
     * Null until set; callers should check before reading goods details.
     */
    private CommonBean goods_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(int post_uid) {
        this.post_uid = post_uid;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid(int goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CommonBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(CommonBean goods_info) {
        this.goods_info = goods_info;
    }
}
