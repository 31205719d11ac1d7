/*
 * Groups a coupon summary with two lists of CommonBean goods. The nested WelfareCouponInfo holds a
 * list of ModelCouponNew coupons, a surplus_time count and a preformatted total price string. Both
 * classes implement Serializable and expose only plain accessors, so nothing is computed or
 * validated here.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.CommonBean;

import java.io.Serializable;
import java.util.List;

public class NewUserModel implements Serializable{

    private WelfareCouponInfo welfare_coupon_info;
    /**
     * Two separate goods lists; the code keeps no link between them or to the coupons in
     * welfare_coupon_info.
     */
    private List<CommonBean> welfare_goods;
    private List<CommonBean> welfare_coupon_goods;

    public WelfareCouponInfo getWelfare_coupon_info() {
        return welfare_coupon_info;
    }

    public void setWelfare_coupon_info(WelfareCouponInfo welfare_coupon_info) {
        this.welfare_coupon_info = welfare_coupon_info;
    }

    public List<CommonBean> getWelfare_goods() {
        return welfare_goods;
    }

    public void setWelfare_goods(List<CommonBean> welfare_goods) {
        this.welfare_goods = welfare_goods;
    }

    public List<CommonBean> getWelfare_coupon_goods() {
        return welfare_coupon_goods;
    }

    public void setWelfare_coupon_goods(List<CommonBean> welfare_coupon_goods) {
        this.welfare_coupon_goods = welfare_coupon_goods;
    }

    /**
     * Non-static inner class. Each instance holds a reference to an enclosing NewUserModel and can
     * only be created through one, as in model.new WelfareCouponInfo(). Java serialization writes
     * that enclosing object along with it.
     */
    public class WelfareCouponInfo implements Serializable{

        /**
         * Plain int, zero by default; its unit is not fixed by anything in this class.
         */
        private int surplus_time;
        private List<ModelCouponNew> welfare_coupon_list;
        /**
         * Already formatted text that is set directly, never summed from welfare_coupon_list, so
         * it matches the list only if the filler sets both consistently.
         */
        private String coupon_sum_price_format;

        public String getCoupon_sum_price_format() {
            return coupon_sum_price_format;
        }

        public void setCoupon_sum_price_format(String coupon_sum_price_format) {
            this.coupon_sum_price_format = coupon_sum_price_format;
        }

        public int getSurplus_time() {
            return surplus_time;
        }

        public void setSurplus_time(int surplus_time) {
            this.surplus_time = surplus_time;
        }

        public List<ModelCouponNew> getWelfare_coupon_list() {
            return welfare_coupon_list;
        }

        public void setWelfare_coupon_list(List<ModelCouponNew> welfare_coupon_list) {
            this.welfare_coupon_list = welfare_coupon_list;
        }

    }
}
