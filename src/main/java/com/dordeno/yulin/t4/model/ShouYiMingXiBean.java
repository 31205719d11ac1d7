/*
 * Carries three preformatted profit totals and a list of ListBean rows. Each row holds an id, a
 * user name, a live_uid, two money amounts as strings, a long ctime, and display strings for day,
 * profit and time. Nothing here computes, parses or formats, so raw and formatted values sit side
 * by side exactly as set. Both classes are Serializable and have only plain accessors.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;
import java.util.List;

public class ShouYiMingXiBean implements Serializable{

    /**
     * The three totals are display strings; no arithmetic over list is done here, so they agree
     * with the rows only if whoever fills the object sets them that way.
     */
    private String window_profit_format;
    private String store_profit_format;
    private String live_profit_format;
    /**
     * Null until set; the setter keeps the caller's list reference rather than a copy.
     */
    private List<ListBean> list;

    public String getWindow_profit_format() {
        return window_profit_format;
    }

    public void setWindow_profit_format(String window_profit_format) {
        this.window_profit_format = window_profit_format;
    }

    public String getStore_profit_format() {
        return store_profit_format;
    }

    public void setStore_profit_format(String store_profit_format) {
        this.store_profit_format = store_profit_format;
    }

    public String getLive_profit_format() {
        return live_profit_format;
    }

    public void setLive_profit_format(String live_profit_format) {
        this.live_profit_format = live_profit_format;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Non-static inner class. Each row holds a reference to an enclosing ShouYiMingXiBean and must
     * be created through one, and serializing a row also writes that enclosing bean.
     */
    public  class ListBean implements Serializable {

        private String uname;
        private int id;
        private int live_uid;
        /**
         * Money amounts are kept as strings, so a caller that sums or compares them must parse
         * them first; null or non-numeric text passes through unchanged.
         */
        private String total_pmoney;
        private String total_amount;
        /**
         * ctime is the raw long while day and time_format are separate strings; setting one does
         * not update the others.
         */
        private long ctime;
        private String day;
        private String profit_format;
        private String time_format;

        public String getProfit_format() {
            return profit_format;
        }

        public void setProfit_format(String profit_format) {
            this.profit_format = profit_format;
        }

        public String getTime_format() {
            return time_format;
        }

        public void setTime_format(String time_format) {
            this.time_format = time_format;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLive_uid() {
            return live_uid;
        }

        public void setLive_uid(int live_uid) {
            this.live_uid = live_uid;
        }

        public String getTotal_pmoney() {
            return total_pmoney;
        }

        public void setTotal_pmoney(String total_pmoney) {
            this.total_pmoney = total_pmoney;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }
}
