/*
 * Holds a shopping cart summary: overall totals and a goods count, then one CartList per store
 * that groups that store's goods with its activity, coupon and free-shipping data. Each numeric
 * total is paired with a _format string, and the two are set separately, so nothing here keeps a
 * number and its display text in step. Both classes are Serializable, so every object stored in
 * their fields must be serializable too for a cart to be written out.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.FreeShippingBean;
import com.dordeno.yulin.model.GoodsListBean;

import java.io.Serializable;
import java.util.List;

public class ModelShoppingCart implements Serializable {

    private float sum_amount;
    private String sum_amount_format;
    /**
     * An int, unlike the two float totals, so it holds only whole numbers.
     */
    private int sum_diff_amount;
    private String sum_diff_amount_format;
    /**
     * Total goods count for the whole cart, stored on its own rather than recomputed from the
     * sizes of each store's goods_list.
     */
    private int sum_goods_num;
    private List<CartList> cart_list;

    /**
     * Total after coupons, held beside sum_amount rather than derived from it; the class does no
     * subtraction.
     */
    private float sum_coupon_after_amount;
    private String sum_coupon_after_amount_format;



    public float getSum_amount() {
        return sum_amount;
    }

    public void setSum_amount(float sum_amount) {
        this.sum_amount = sum_amount;
    }

    public String getSum_amount_format() {
        return sum_amount_format;
    }

    public void setSum_amount_format(String sum_amount_format) {
        this.sum_amount_format = sum_amount_format;
    }

    public float getSum_coupon_after_amount() {
        return sum_coupon_after_amount;
    }

    public void setSum_coupon_after_amount(float sum_coupon_after_amount) {
        this.sum_coupon_after_amount = sum_coupon_after_amount;
    }

    public String getSum_coupon_after_amount_format() {
        return sum_coupon_after_amount_format;
    }

    public void setSum_coupon_after_amount_format(String sum_coupon_after_amount_format) {
        this.sum_coupon_after_amount_format = sum_coupon_after_amount_format;
    }

    public int getSum_diff_amount() {
        return sum_diff_amount;
    }

    public void setSum_diff_amount(int sum_diff_amount) {
        this.sum_diff_amount = sum_diff_amount;
    }

    public String getSum_diff_amount_format() {
        return sum_diff_amount_format;
    }

    public void setSum_diff_amount_format(String sum_diff_amount_format) {
        this.sum_diff_amount_format = sum_diff_amount_format;
    }

    public int getSum_goods_num() {
        return sum_goods_num;
    }

    public void setSum_goods_num(int sum_goods_num) {
        this.sum_goods_num = sum_goods_num;
    }

    public List<CartList> getCart_list() {
        return cart_list;
    }

    public void setCart_list(List<CartList> cart_list) {
        this.cart_list = cart_list;
    }

    /**
     * One store's block inside the cart. It identifies the store by store_id and seller_uid, names
     * it, and attaches per-store activity, coupon and shipping details alongside the goods
     * themselves.
     */
    public static class CartList implements Serializable{

        private int store_id;
        private String store_name;
        private int seller_uid;
        private String activity_type;
        /**
         * Kept as an int flag; no check ties it to whether solution_coupon or pool_money_coupon is
         * non-null.
         */
        private int is_coupon;//是否有券
        private List<GoodsListBean> goods_list;
        /**
         * activity_id and activity_type are both strings set separately; nothing here checks that
         * one is present when the other is.
         */
        private String activity_id;
        private ModelCouponNew solution_coupon;  //解决方案券
        /**
         * A second coupon slot of the same ModelCouponNew type as solution_coupon; the two are
         * held and set independently.
         */
        private ModelCouponNew pool_money_coupon;
        /**
         * Same FreeShippingBean type as ModelShopIndex uses, here scoped to a single store's
         * block.
         */
        private FreeShippingBean full_package;

        public FreeShippingBean getFull_package() {
            return full_package;
        }

        public void setFull_package(FreeShippingBean full_package) {
            this.full_package = full_package;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public int getSeller_uid() {
            return seller_uid;
        }

        public void setSeller_uid(int seller_uid) {
            this.seller_uid = seller_uid;
        }

        public String getActivity_type() {
            return activity_type;
        }

        public void setActivity_type(String activity_type) {
            this.activity_type = activity_type;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public ModelCouponNew getSolution_coupon() {
            return solution_coupon;
        }

        public void setSolution_coupon(ModelCouponNew solution_coupon) {
            this.solution_coupon = solution_coupon;
        }

        public ModelCouponNew getPool_money_coupon() {
            return pool_money_coupon;
        }

        public void setPool_money_coupon(ModelCouponNew pool_money_coupon) {
            this.pool_money_coupon = pool_money_coupon;
        }

        public int getIs_coupon() {
            return is_coupon;
        }

        public void setIs_coupon(int is_coupon) {
            this.is_coupon = is_coupon;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

    }
}
