package com.dordeno.yulin.model;

/**
 * A goods item linked to a Baike entry; id is the link id used for paging.
 */
public class BaiKeGoodsCommonBean {
    private int id;
    private CommonBean goods_info;

    public int getId() {
        return id;
    }

    public CommonBean getGoods_info() {
        return goods_info;
    }
}
