/*
 * Holds one live-streaming host's summary as plain data: a room id and host uid, a status code and
 * message, this and last month's totals in MonthBean, the top three ranking entries, a trailer, a
 * room level, a super-room record and an ad list. Every field has a matching getter and setter
 * that only read or assign it, with no checks. So each value is null or zero until its setter
 * runs, and each list is returned as the same reference that was set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;

import java.util.List;

public class ModelMyLiveBean {

    /**
     * Field names keep their snake_case spelling and the accessors mirror them, so any code that
     * fills or reads fields by name depends on these exact spellings.
     */
    private SuperRoomBean super_room_info;
    private MonthBean last_month;
    private String live_uid;
    private String msg;
    private String room_id;
    /**
     * status and has_nameplate are plain ints, not booleans. This class gives no meaning to their
     * values, and both default to 0.
     */
    private int status;
    private int has_nameplate;
    private MonthBean this_month;
    /**
     * Ranking entries reuse ModelContribution.RankBean, and nothing here limits the list to three
     * items.
     */
    private List<ModelContribution.RankBean> top3;
    private TrailerBean trailer;
    private List<ModelAds> ad_list;
    private RoomLevelBean room_level;

    public SuperRoomBean getSuper_room_info() {
        return super_room_info;
    }

    public void setSuper_room_info(SuperRoomBean super_room_info) {
        this.super_room_info = super_room_info;
    }

    public MonthBean getLast_month() {
        return last_month;
    }

    public void setLast_month(MonthBean last_month) {
        this.last_month = last_month;
    }

    public String getLive_uid() {
        return live_uid;
    }

    public void setLive_uid(String live_uid) {
        this.live_uid = live_uid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MonthBean getThis_month() {
        return this_month;
    }

    public void setThis_month(MonthBean this_month) {
        this.this_month = this_month;
    }

    public List<ModelContribution.RankBean> getTop3() {
        return top3;
    }

    public void setTop3(List<ModelContribution.RankBean> top3) {
        this.top3 = top3;
    }

    public TrailerBean getTrailer() {
        return trailer;
    }

    public void setTrailer(TrailerBean trailer) {
        this.trailer = trailer;
    }

    public List<ModelAds> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<ModelAds> ad_list) {
        this.ad_list = ad_list;
    }

    public int getHas_nameplate() {
        return has_nameplate;
    }

    public void setHas_nameplate(int has_nameplate) {
        this.has_nameplate = has_nameplate;
    }

    public RoomLevelBean getRoom_level() {
        return room_level;
    }

    public void setRoom_level(RoomLevelBean room_level) {
        this.room_level = room_level;
    }


    /**
     * Totals for one month. The uid is an int here while the outer class keeps live_uid as a
     * String, so comparing the two needs a conversion.
     */
    public static class MonthBean {

        private int live_uid;
        /**
         * The fish, hot-index and watch sums are Strings, so any arithmetic on them must parse
         * them first; only the time span is numeric, as a long.
         */
        private String sum_fish_count;
        private long sum_time_span;
        private String sum_hot_index;
        private String sum_watch_count;

        public int getLive_uid() {
            return live_uid;
        }

        public void setLive_uid(int live_uid) {
            this.live_uid = live_uid;
        }

        public String getSum_fish_count() {
            return sum_fish_count;
        }

        public void setSum_fish_count(String sum_fish_count) {
            this.sum_fish_count = sum_fish_count;
        }

        public long getSum_time_span() {
            return sum_time_span;
        }

        public void setSum_time_span(long sum_time_span) {
            this.sum_time_span = sum_time_span;
        }

        public String getSum_hot_index() {
            return sum_hot_index;
        }

        public void setSum_hot_index(String sum_hot_index) {
            this.sum_hot_index = sum_hot_index;
        }

        public String getSum_watch_count() {
            return sum_watch_count;
        }

        public void setSum_watch_count(String sum_watch_count) {
            this.sum_watch_count = sum_watch_count;
        }
    }


}
