/*
 * Bundles the point totals, held in an IntegralCredit, with a list of Record entries; each record
 * may point to a ShippingInfo carrying a courier name and a tracking code. Every field here is
 * read through a getter and none has a setter. Both nested classes are static, so they need no
 * outer instance.
 */
package com.dordeno.yulin.model;

import java.util.List;

/**
 * A page of the points record with the point totals of the user.
 */
public class IntegralDetailBean {
    private IntegralCredit user;
    private List<Record> record;

    public IntegralCredit getUser() {
        return user;
    }

    public List<Record> getRecord() {
        return record;
    }

    /**
     * One points record. price is in cents.
     */
    public static class Record {
        private int rid;
        private int type;
        private String action;
        private String img_url;
        private int value;
        /**
         * Stored as whole cents in an int, so 1250 means 12.50; divide by 100 before showing it.
         */
        private int price;
        private long ctime;
        /**
         * Null unless filled, so check it before reading the courier name or code.
         */
        private ShippingInfo shipping_info;

        public int getRid() {
            return rid;
        }

        public int getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getValue() {
            return value;
        }

        public int getPrice() {
            return price;
        }

        public long getCtime() {
            return ctime;
        }

        public ShippingInfo getShipping_info() {
            return shipping_info;
        }
    }

    /**
     * Courier data of an exchanged gift.
     */
    public static class ShippingInfo {
        private String shipping_name;
        private String shipping_code;

        public String getShipping_name() {
            return shipping_name;
        }

        public String getShipping_code() {
            return shipping_code;
        }
    }
}
