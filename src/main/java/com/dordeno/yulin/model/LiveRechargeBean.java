/*
 * Holds a recharge listing: a status code, the user's current balance as a FishMoney and the
 * options on offer as a list of RechargeFishBean. Both nested static classes are plain holders
 * that can be built on their own. Nothing is computed here; each getter returns what its setter
 * stored.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class LiveRechargeBean extends SociaxItem{

    private int status;
    /**
     * Both user_fish_money and data start as null, so callers must check them before reading a
     * balance or looping over the options.
     */
    private FishMoney user_fish_money;
    private List<RechargeFishBean> data;

    public FishMoney getUser_fish_money() {
        return user_fish_money;
    }

    public void setUser_fish_money(FishMoney user_fish_money) {
        this.user_fish_money = user_fish_money;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<RechargeFishBean> getData() {
        return data;
    }

    public void setData(List<RechargeFishBean> data) {
        this.data = data;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    public static class FishMoney {

        private int fish_pmoney; //现金money
        private int fish_money; //鱼票money

        /**
         * Sets only fish_money, so fish_pmoney keeps its default of 0: new FishMoney(50) reads 50
         * for fish_money and 0 for fish_pmoney.
         */
        public FishMoney(int fish_money) {
            this.fish_money = fish_money;
        }

        /**
         * Leaves both amounts at 0.
         */
        public FishMoney() {
        }

        public int getFish_pmoney() {
            return fish_pmoney;
        }

        public void setFish_pmoney(int fish_pmoney) {
            this.fish_pmoney = fish_pmoney;
        }

        public int getFish_money() {
            return fish_money;
        }

        public void setFish_money(int fish_money) {
            this.fish_money = fish_money;
        }
    }

    public static class RechargeFishBean {

        private int live_goods_id;
        /**
         * price is a String while the amounts are ints, so any arithmetic on price needs parsing
         * first and can fail on non-numeric text.
         */
        private String price;
        private int fish_money;
        private int give_fish_money; //赠送鱼票
        /**
         * is_del and ctime are raw ints, and this class does not filter entries out by is_del.
         */
        private int is_del;
        private int ctime;

        public int getLive_goods_id() {
            return live_goods_id;
        }

        public void setLive_goods_id(int live_goods_id) {
            this.live_goods_id = live_goods_id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getFish_money() {
            return fish_money;
        }

        public void setFish_money(int fish_money) {
            this.fish_money = fish_money;
        }

        public int getGive_fish_money() {
            return give_fish_money;
        }

        public void setGive_fish_money(int give_fish_money) {
            this.give_fish_money = give_fish_money;
        }

        public int getIs_del() {
            return is_del;
        }

        public void setIs_del(int is_del) {
            this.is_del = is_del;
        }

        public int getCtime() {
            return ctime;
        }

        public void setCtime(int ctime) {
            this.ctime = ctime;
        }
    }
}
