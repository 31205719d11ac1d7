/*
 * Groups order counters for a user seen as buyer and as seller, plus a goods list, as a plain
 * holder with no base class. Both roles reuse the one nested BuyerBean type, so the seller side
 * has the same five wait_ counters as the buyer side. Unlike its neighbours it is neither
 * Serializable nor a SociaxItem.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsBean;

import java.util.List;

public class ModelUserManageInfo {
    private BuyerBean buyer;
    private BuyerBean seller;
    private List<GoodsBean> goods_list;

    public BuyerBean getBuyer() {
        return buyer;
    }

    public void setBuyer(BuyerBean buyer) {
        this.buyer = buyer;
    }

    public BuyerBean getSeller() {
        return seller;
    }

    public void setSeller(BuyerBean seller) {
        this.seller = seller;
    }

    public List<GoodsBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsBean> goods_list) {
        this.goods_list = goods_list;
    }


  /**
   * Five int counters, each 0 until set, so an absent value and a real zero look the same to a
   * reader.
   */
  public static class BuyerBean {

        private int wait_rate_count;
        private int wait_send_count;
        private int wait_confirm_count;
        private int wait_pay_count;
        /**
         * A field of its own, stored apart from wait_send_count and wait_confirm_count and not
         * computed from them.
         */
        private int wait_send_confirm_count;


      public int getWait_pay_count() {
          return wait_pay_count;
      }

      public void setWait_pay_count(int wait_pay_count) {
          this.wait_pay_count = wait_pay_count;
      }

      public int getWait_send_confirm_count() {
          return wait_send_confirm_count;
      }

      public void setWait_send_confirm_count(int wait_send_confirm_count) {
          this.wait_send_confirm_count = wait_send_confirm_count;
      }

      public int getWait_rate_count() {
            return wait_rate_count;
        }

        public void setWait_rate_count(int wait_rate_count) {
            this.wait_rate_count = wait_rate_count;
        }

        public int getWait_send_count() {
            return wait_send_count;
        }

        public void setWait_send_count(int wait_send_count) {
            this.wait_send_count = wait_send_count;
        }

        public int getWait_confirm_count() {
            return wait_confirm_count;
        }

        public void setWait_confirm_count(int wait_confirm_count) {
            this.wait_confirm_count = wait_confirm_count;
        }
    }

}
