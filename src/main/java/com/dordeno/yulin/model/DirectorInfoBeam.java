/*
 * Combines commission figures, a short user record and an expiry pair into one Serializable
 * object. The two nested types are inner classes whose instances belong to an enclosing
 * DirectorInfoBeam. Getters return stored values as is, so object fields start out null and
 * is_forever starts at 0.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class DirectorInfoBeam implements Serializable {
    private CommissionData commission_data;

    public CommissionData getCommission_data() {
        return commission_data;
    }

    public void setCommission_data(CommissionData commission_data) {
        this.commission_data = commission_data;
    }

    private DirectorUserInfo user_info;

    public DirectorUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(DirectorUserInfo user_info) {
        this.user_info = user_info;
    }

    private String expired_time_date;//董事的有效期
    /**
     * is_forever is an int rather than a boolean, and nothing here ties it to expired_time_date;
     * each is set and read on its own.
     */
    private int is_forever;//是否是永久董事

    public String getExpired_time_date() {
        return expired_time_date;
    }

    public void setExpired_time_date(String expired_time_date) {
        this.expired_time_date = expired_time_date;
    }

    public int getIs_forever() {
        return is_forever;
    }

    public void setIs_forever(int is_forever) {
        this.is_forever = is_forever;
    }

    /**
     * As a non-static inner class, CommissionData keeps a hidden reference to its enclosing
     * DirectorInfoBeam, so it must be created through one. Serializing it on its own also writes
     * that enclosing object and everything the enclosing object refers to.
     */
    public class CommissionData implements Serializable {
        private int order_num;
        private String price_order_format;
        private String price_commission_format;

        public int getOrder_num() {
            return order_num;
        }

        public void setOrder_num(int order_num) {
            this.order_num = order_num;
        }

        public String getPrice_order_format() {
            return price_order_format;
        }

        public void setPrice_order_format(String price_order_format) {
            this.price_order_format = price_order_format;
        }

        public String getPrice_commission_format() {
            return price_commission_format;
        }

        public void setPrice_commission_format(String price_commission_format) {
            this.price_commission_format = price_commission_format;
        }
    }

    /**
     * DirectorUserInfo is an inner class in the same way, bound to an enclosing instance, and
     * holds only the uname and avatar strings.
     */
    public class DirectorUserInfo implements Serializable {
        private String uname;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
