/*
 * Serializable record for one ranking entry: integer ids and rank values, a name, and a CommonBean
 * holding goods data, reached only through getters and setters.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * No version id is declared, so Java serialization derives one from the class itself, and adding
 * or removing fields changes it.
 */
public class CatRankBean implements Serializable {
    /**
     * Every int field defaults to 0, so an unset id or rank cannot be told apart from a real 0.
     */
    private int id;
    private int rank_index;
    private String cat_2_name;
    private int cat_id_2;
    private int rank_num;
    private int rank_type;
    /**
     * Java-serializing this object also serializes this nested bean, which therefore must be
     * serializable too.
     */
    private CommonBean goods_info;

    public int getRank_index() {
        return rank_index;
    }

    public void setRank_index(int rank_index) {
        this.rank_index = rank_index;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    public void setCat_id_2(int cat_id_2) {
        this.cat_id_2 = cat_id_2;
    }

    public String getCat_2_name() {
        return cat_2_name;
    }

    public void setCat_2_name(String cat_2_name) {
        this.cat_2_name = cat_2_name;
    }

    public int getRank_num() {
        return rank_num;
    }

    public void setRank_num(int rank_num) {
        this.rank_num = rank_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRank_type() {
        return rank_type;
    }

    public void setRank_type(int rank_type) {
        this.rank_type = rank_type;
    }

    public CommonBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(CommonBean goods_info) {
        this.goods_info = goods_info;
    }
}
