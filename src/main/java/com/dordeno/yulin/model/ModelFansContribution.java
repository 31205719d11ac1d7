/*
 * Holds a fan-club ranking as read-only data. The outer object wraps one DataBean, which carries
 * the ranked members as a list and one extra entry, all of them RankBean values. No constructor or
 * setter in these classes assigns a field, so each keeps its Java default (0 or null) unless it is
 * filled from outside the class.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelUserLevel;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Fan-club ranking of a live room.
 */
public class ModelFansContribution {
    /**
     * Null until filled, so callers must check it before reading any part of the ranking.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * is_day 1 for the ranking of today; mid_rank is the place of the user.
     */
    public static class DataBean {
        private int is_day;
        private int fans_count;
        private List<RankBean> rankList;
        /**
         * Uses the same type as the list entries, so it is read with the same getters; it stays
         * null when not filled.
         */
        private RankBean mid_rank;

        public int getIs_day() {
            return is_day;
        }

        public int getFans_count() {
            return fans_count;
        }

        public List<RankBean> getRankList() {
            return rankList;
        }

        public RankBean getMid_rank() {
            return mid_rank;
        }
    }

    /**
     * One member of the fan club: rank, intimacy (exp, day_exp of today), fan level.
     */
    public static class RankBean implements Serializable {
        private int uid;
        private int rank;
        private int exp;
        private int day_exp;
        private int is_live_fans;
        private ModelUserLevel level;
        private UserInfoBean rank_user_info;

        public int getUid() {
            return uid;
        }

        public int getRank() {
            return rank;
        }

        public int getExp() {
            return exp;
        }

        public int getDay_exp() {
            return day_exp;
        }

        public int getIs_live_fans() {
            return is_live_fans;
        }

        public ModelUserLevel getLevel() {
            return level;
        }

        public UserInfoBean getRank_user_info() {
            return rank_user_info;
        }
    }
}
