/*
 * A serializable category node that can nest: each node holds its id, title, parent id, logo data
 * and level, a list of child nodes of the same type, and a list of ranked goods entries. Together
 * child and goods_list let one root object carry a whole tree, with each node's goods attached to
 * it. A selection flag, changed only through setSelect, rides along with the data. The class does
 * no validation or linking of its own: parent_id is stored as given and is not checked against any
 * enclosing node's cat_id.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape; adding
 * or removing a field changes it, and objects serialized before the change will then fail to
 * deserialize.
 */
public class AuctionRankListBean implements Serializable {

    /**
     * Numeric fields default to 0 and String fields to null until their setters run; no setter
     * checks ranges.
     */
    private int cat_id;
    private String cat_title;
    private int parent_id;
    private int logo_id;
    private int is_open_rank;
    private String logo_middle;
    private String default_logo;
    private int level;
    //增加属性
    private boolean isSelect = false;
    /**
     * Child nodes of the same type, so the tree can be any depth; null until setChild is called,
     * and a leaf may keep it null, so walkers must null-check before iterating.
     */
    private List<AuctionRankListBean> child;
    /**
     * Ranked goods for this node; null until set.
     */
    private List<GoodsListBeanDTO> goods_list;



    /**
     * Returns the flag held in isSelect, which starts false; this getter and setSelect are the
     * only access to it, and it is serialized along with the data because it is not transient.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_title() {
        return cat_title;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getLogo_id() {
        return logo_id;
    }

    public void setLogo_id(int logo_id) {
        this.logo_id = logo_id;
    }

    public int getIs_open_rank() {
        return is_open_rank;
    }

    public void setIs_open_rank(int is_open_rank) {
        this.is_open_rank = is_open_rank;
    }

    public String getLogo_middle() {
        return logo_middle;
    }

    public void setLogo_middle(String logo_middle) {
        this.logo_middle = logo_middle;
    }

    public String getDefault_logo() {
        return default_logo;
    }

    public void setDefault_logo(String default_logo) {
        this.default_logo = default_logo;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * node's subtree directly.
     */
    public List<AuctionRankListBean> getChild() {
        return child;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up in
     * this node.
     */
    public void setChild(List<AuctionRankListBean> child) {
        this.child = child;
    }

    /**
     * As with getChild, the live list is returned, so edits by the caller alter this node's goods.
     */
    public List<GoodsListBeanDTO> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBeanDTO> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Static nested, so an entry holds no reference to an enclosing node and can be built or
     * serialized on its own; it also declares no serialVersionUID.
     */
    public static class GoodsListBeanDTO implements Serializable{

        private int id;
        private int rank_type;
        private int rank_num;
        private int rank_index;
        private int goods_commonid;
        private int store_id;
        private int content_category_id;
        private int cat_id_1;
        private int cat_id_2;
        private String goods_name;
        /**
         * goods_image is an int while goods_image_format is a String; the class keeps both side by
         * side and derives neither from the other.
         */
        private int goods_image;
        private int goods_salenum_180;
        private int eval_scores_1;
        private int eval_scores_4;
        private int eval_scores_5;
        private int no_auto_scores;
        private int store_weight;
        /**
         * ctime is an int here, whereas other beans in this package store ctime as a long; it is
         * kept exactly as set.
         */
        private int ctime;
        private String goods_image_format;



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

        public int getRank_num() {
            return rank_num;
        }

        public void setRank_num(int rank_num) {
            this.rank_num = rank_num;
        }

        public int getRank_index() {
            return rank_index;
        }

        public void setRank_index(int rank_index) {
            this.rank_index = rank_index;
        }

        public int getGoods_commonid() {
            return goods_commonid;
        }

        public void setGoods_commonid(int goods_commonid) {
            this.goods_commonid = goods_commonid;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public int getContent_category_id() {
            return content_category_id;
        }

        public void setContent_category_id(int content_category_id) {
            this.content_category_id = content_category_id;
        }

        public int getCat_id_1() {
            return cat_id_1;
        }

        public void setCat_id_1(int cat_id_1) {
            this.cat_id_1 = cat_id_1;
        }

        public int getCat_id_2() {
            return cat_id_2;
        }

        public void setCat_id_2(int cat_id_2) {
            this.cat_id_2 = cat_id_2;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public int getGoods_image() {
            return goods_image;
        }

        public void setGoods_image(int goods_image) {
            this.goods_image = goods_image;
        }

        public int getGoods_salenum_180() {
            return goods_salenum_180;
        }

        public void setGoods_salenum_180(int goods_salenum_180) {
            this.goods_salenum_180 = goods_salenum_180;
        }

        public int getEval_scores_1() {
            return eval_scores_1;
        }

        public void setEval_scores_1(int eval_scores_1) {
            this.eval_scores_1 = eval_scores_1;
        }

        public int getEval_scores_4() {
            return eval_scores_4;
        }

        public void setEval_scores_4(int eval_scores_4) {
            this.eval_scores_4 = eval_scores_4;
        }

        public int getEval_scores_5() {
            return eval_scores_5;
        }

        public void setEval_scores_5(int eval_scores_5) {
            this.eval_scores_5 = eval_scores_5;
        }

        public int getNo_auto_scores() {
            return no_auto_scores;
        }

        public void setNo_auto_scores(int no_auto_scores) {
            this.no_auto_scores = no_auto_scores;
        }

        public int getStore_weight() {
            return store_weight;
        }

        public void setStore_weight(int store_weight) {
            this.store_weight = store_weight;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }



        public String getGoods_image_format() {
            return goods_image_format;
        }

        public void setGoods_image_format(String goods_image_format) {
            this.goods_image_format = goods_image_format;
        }
    }
}
