/*
 * Wraps one goods entry for a live player: a type code, a CommonBean with the goods details, o_num
 * and an is_explain flag.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

public class LivePlayerGoodsBean extends SociaxItem {

    private int type;
    private CommonBean goods_info;
    private int o_num;
    /**
     * is_explain is stored as an int rather than a boolean, so callers compare it against numbers.
     */
    private int is_explain;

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

    public int getO_num() {
        return o_num;
    }

    public void setO_num(int o_num) {
        this.o_num = o_num;
    }

    public int getIs_explain() {
        return is_explain;
    }

    public void setIs_explain(int is_explain) {
        this.is_explain = is_explain;
    }

    /**
     * checkValid returns false and getUserface returns null for every instance, whatever the
     * fields hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
