/*
 * Gathers everything about one refund: the RefundBean record, the goods, the order, three
 * UserInfoBean users and a list of LogBean entries. The accessors only read or assign fields, and
 * RefundBean holds the refund's own ids, counts, amount and codes. Buyer, seller and user are
 * separate references, and nothing here links them to each other or to the uids inside RefundBean.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.util.List;

public class ModelRefund{

    private RefundBean refund;
    private GoodsBean goods;
    private ModelOrder order;
    /**
     * The same UserInfoBean may be set in more than one of these three fields; nothing here
     * prevents or requires it.
     */
    private UserInfoBean buyer;
    private UserInfoBean seller;
    private UserInfoBean user;
    /**
     * Null until setLog_list runs. The getter returns the list as it was set, so any change a
     * caller makes to it shows through here.
     */
    private List<LogBean> log_list;

    public RefundBean getRefund() {
        return refund;
    }

    public void setRefund(RefundBean refund) {
        this.refund = refund;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public ModelOrder getOrder() {
        return order;
    }

    public void setOrder(ModelOrder order) {
        this.order = order;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public UserInfoBean getSeller() {
        return seller;
    }

    public void setSeller(UserInfoBean seller) {
        this.seller = seller;
    }

    public UserInfoBean getBuyer() {
        return buyer;
    }

    public void setBuyer(UserInfoBean buyer) {
        this.buyer = buyer;
    }

    public List<LogBean> getLog_list() {
        return log_list;
    }

    public void setLog_list(List<LogBean> log_list) {
        this.log_list = log_list;
    }

    /**
     * Ids, counts and status codes are ints and the amount is a double; all stay 0 or null until
     * set.
     */
    public static class RefundBean {
        private int refund_id;
        private String refund_sn;
        private int order_id;
        private String order_sn;
        /**
         * buyer_uid and seller_uid are bare ids, and nothing checks them against the buyer and
         * seller objects in the outer class.
         */
        private int buyer_uid;
        private int seller_uid;
        private int goods_id;
        private int snapshoot_id;
        private int goods_num;
        /**
         * A double cannot hold every decimal amount exactly; for example, 0.1 + 0.2 gives
         * 0.30000000000000004. Sums of refund_amount need rounding before display or comparison.
         */
        private double refund_amount;
        /**
         * return_type, is_admin, status and is_result are integer codes, and this class gives no
         * meaning to their values.
         */
        private int return_type;
        private int is_admin;
        private int status;
        private int is_result;
        /**
         * refund_log_id is a plain int, and this class does not tie it to any entry of log_list.
         */
        private int refund_log_id;


        public int getRefund_id() {
            return refund_id;
        }

        public void setRefund_id(int refund_id) {
            this.refund_id = refund_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getRefund_sn() {
            return refund_sn;
        }

        public void setRefund_sn(String refund_sn) {
            this.refund_sn = refund_sn;
        }

        public int getBuyer_uid() {
            return buyer_uid;
        }

        public void setBuyer_uid(int buyer_uid) {
            this.buyer_uid = buyer_uid;
        }

        public int getSeller_uid() {
            return seller_uid;
        }

        public void setSeller_uid(int seller_uid) {
            this.seller_uid = seller_uid;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getSnapshoot_id() {
            return snapshoot_id;
        }

        public void setSnapshoot_id(int snapshoot_id) {
            this.snapshoot_id = snapshoot_id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public double getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(double refund_amount) {
            this.refund_amount = refund_amount;
        }

        public int getReturn_type() {
            return return_type;
        }

        public void setReturn_type(int return_type) {
            this.return_type = return_type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIs_admin() {
            return is_admin;
        }

        public void setIs_admin(int is_admin) {
            this.is_admin = is_admin;
        }

        public int getIs_result() {
            return is_result;
        }

        public void setIs_result(int is_result) {
            this.is_result = is_result;
        }

        public int getRefund_log_id() {
            return refund_log_id;
        }

        public void setRefund_log_id(int refund_log_id) {
            this.refund_log_id = refund_log_id;
        }
    }

}
