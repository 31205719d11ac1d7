/*
 * Describes one item offered for points, with score and price, a count, sort, status, a time and
 * two sets of image fields, plus a list of nested AttachInfo image records. Every accessor reads
 * or writes only its own field, so no value is derived from another. The raw price and its
 * formatted text, or an image id and its URL, can disagree if only one is set. Ints default to 0,
 * and the strings and the list default to null until set.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so an instance can go through Java serialization only if every object
 * it references can too; AttachInfo is marked Serializable for that reason.
 */
public class IntegralShoppingGoods implements Serializable {
    private int credit_goods_id;
    //积分商品类型
    private int goods_type;
    private String title;
    private String tag;
    /**
     * score and price are separate ints; nothing here ties one to the other or checks that either
     * is non-negative.
     */
    private int score;
    private int price;
    /**
     * There are six image id slots, the first one unnumbered; each is an independent int that
     * reads 0 when never set.
     */
    private int img_id;
    private int img_id_1;
    private int img_id_2;
    private int img_id_3;
    private int img_id_4;
    private int img_id_5;
    private int goods_num;
    /**
     * sort, status and goods_num are raw ints whose meanings are not defined in this class, and
     * each setter stores any value as given.
     */
    private int sort;
    private int status;
    /**
     * ctime is kept as an int, not a date type, so any conversion to a date happens outside this
     * class.
     */
    private int ctime;
    /**
     * The URL strings mirror the id fields by name only; setting an id does not fill its URL, and
     * setting a URL does not fill its id.
     */
    private String img_url;
    private String img_1_url;
    private String img_2_url;
    private String img_3_url;
    private String img_4_url;
    private String img_5_url;
    //价格（格式化后的）
    private String price_format;


    /**
     * Null until setAttach_info is called; the getter returns the same list reference, so changes
     * a caller makes to that list show up in this object.
     */
    private List<AttachInfo> attach_info;

    public int getCredit_goods_id() {
        return credit_goods_id;
    }

    public void setCredit_goods_id(int credit_goods_id) {
        this.credit_goods_id = credit_goods_id;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getImg_id() {
        return img_id;
    }

    public void setImg_id(int img_id) {
        this.img_id = img_id;
    }

    public int getImg_id_1() {
        return img_id_1;
    }

    public void setImg_id_1(int img_id_1) {
        this.img_id_1 = img_id_1;
    }

    public int getImg_id_2() {
        return img_id_2;
    }

    public void setImg_id_2(int img_id_2) {
        this.img_id_2 = img_id_2;
    }

    public int getImg_id_3() {
        return img_id_3;
    }

    public void setImg_id_3(int img_id_3) {
        this.img_id_3 = img_id_3;
    }

    public int getImg_id_4() {
        return img_id_4;
    }

    public void setImg_id_4(int img_id_4) {
        this.img_id_4 = img_id_4;
    }

    public int getImg_id_5() {
        return img_id_5;
    }

    public void setImg_id_5(int img_id_5) {
        this.img_id_5 = img_id_5;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getImg_1_url() {
        return img_1_url;
    }

    public void setImg_1_url(String img_1_url) {
        this.img_1_url = img_1_url;
    }

    public String getImg_2_url() {
        return img_2_url;
    }

    public void setImg_2_url(String img_2_url) {
        this.img_2_url = img_2_url;
    }

    public String getImg_3_url() {
        return img_3_url;
    }

    public void setImg_3_url(String img_3_url) {
        this.img_3_url = img_3_url;
    }

    public String getImg_4_url() {
        return img_4_url;
    }

    public void setImg_4_url(String img_4_url) {
        this.img_4_url = img_4_url;
    }

    public String getImg_5_url() {
        return img_5_url;
    }

    public void setImg_5_url(String img_5_url) {
        this.img_5_url = img_5_url;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    public List<AttachInfo> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<AttachInfo> attach_info) {
        this.attach_info = attach_info;
    }

    /**
     * Static nested, so an instance can be built without an IntegralShoppingGoods; being
     * Serializable itself lets it sit in a goods object that is serialized.
     */
    public static class AttachInfo implements Serializable{
        private int attach_id;  //附件id
        private String attach_name;   //附件名称
        private String attach_extension;   //附件类型
        /**
         * Width and height describe the original image only, and the middle, small and big
         * variants carry no sizes here, so any aspect ratio must come from these two: for example,
         * 800 by 600 gives 4:3.
         */
        private int attach_origin_width; //原图宽
        private int attach_origin_height;  //原图高
        /**
         * Each size variant is a separate string that may be null, so a caller that wants one size
         * has to handle a missing value for it on its own.
         */
        private String attach_origin;   //原图
        private String attach_middle;   //中图
        private String attach_small;   //小图
        private String attach_big;   //大图

        public int getAttach_id() {
            return attach_id;
        }

        public void setAttach_id(int attach_id) {
            this.attach_id = attach_id;
        }

        public String getAttach_name() {
            return attach_name;
        }

        public void setAttach_name(String attach_name) {
            this.attach_name = attach_name;
        }

        public String getAttach_extension() {
            return attach_extension;
        }

        public void setAttach_extension(String attach_extension) {
            this.attach_extension = attach_extension;
        }

        public int getAttach_origin_width() {
            return attach_origin_width;
        }

        public void setAttach_origin_width(int attach_origin_width) {
            this.attach_origin_width = attach_origin_width;
        }

        public int getAttach_origin_height() {
            return attach_origin_height;
        }

        public void setAttach_origin_height(int attach_origin_height) {
            this.attach_origin_height = attach_origin_height;
        }

        public String getAttach_origin() {
            return attach_origin;
        }

        public void setAttach_origin(String attach_origin) {
            this.attach_origin = attach_origin;
        }

        public String getAttach_middle() {
            return attach_middle;
        }

        public void setAttach_middle(String attach_middle) {
            this.attach_middle = attach_middle;
        }

        public String getAttach_small() {
            return attach_small;
        }

        public void setAttach_small(String attach_small) {
            this.attach_small = attach_small;
        }

        public String getAttach_big() {
            return attach_big;
        }

        public void setAttach_big(String attach_big) {
            this.attach_big = attach_big;
        }
    }

    /**
     * Declared after the nested class, but it is still an ordinary instance field of the goods and
     * reads 0 when never set.
     */
    private int salenum;

    public int getSalenum() {
        return salenum;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }
}
