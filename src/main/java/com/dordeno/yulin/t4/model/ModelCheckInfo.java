/*
 * Holds the reply of the check-in calls as nested beans. The top level carries status, msg and
 * data. DataBean carries the user's check-in counters, level, rewards, ads and the list of days.
 * LevelBean appears both directly in DataBean and inside CheckInfoBean. Every field is read-only
 * except the two make-up flags of DetailBean, which have setters so a day's state can be changed
 * in place.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * Reply of the check-in calls.
 */
public class ModelCheckInfo {
    private int status;
    private String msg;
    /**
     * Left null when the reply has no data object; the getter returns it as it is.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Check-in state of the user.
     */
    public static class DataBean {
        private boolean ischeck;
        /**
         * Kept as text, not as a number.
         */
        private String percent;
        private int total_num;
        private int con_num;
        private LevelBean level;
        private int get_score;
        private int get_exp;
        /**
         * Ads shown with the check-in, as ModelAds entries whose type and data drive the jump.
         */
        private List<ModelAds> ad;
        private int max_id;
        private CheckInfoBean check_info;
        /**
         * One entry per check-in day.
         */
        private List<DetailBean> detail;

        public boolean isIscheck() {
            return ischeck;
        }

        public String getPercent() {
            return percent;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getCon_num() {
            return con_num;
        }

        public LevelBean getLevel() {
            return level;
        }

        public int getGet_score() {
            return get_score;
        }

        public int getGet_exp() {
            return get_exp;
        }

        public List<ModelAds> getAd() {
            return ad;
        }

        public int getMax_id() {
            return max_id;
        }

        public CheckInfoBean getCheck_info() {
            return check_info;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }
    }

    /**
     * The level badge of the user (src) and how much is missing to the next level.
     */
    public static class LevelBean {
        private String src;
        private int nextNeed;
        private int show_now_exp;
        private int show_end_exp;

        public String getSrc() {
            return src;
        }

        public int getNextNeed() {
            return nextNeed;
        }

        public int getShow_now_exp() {
            return show_now_exp;
        }

        public int getShow_end_exp() {
            return show_end_exp;
        }
    }

    /**
     * Summary of the check-ins; posted on the bus after a make-up check-in.
     */
    public static class CheckInfoBean {
        private LevelBean level;

        /**
         * An explicit no-argument constructor, so code can create an empty summary.
         */
        public CheckInfoBean() {
        }

        public LevelBean getLevel() {
            return level;
        }
    }

    /**
     * One check-in day: sign_day, the score and experience got, and whether it needs (need_patch)
     * or got (is_patch) a make-up check-in.
     */
    public static class DetailBean extends SociaxItem {
        private String sign_day;
        private int score;
        private int experience;
        /**
         * Both make-up flags are ints rather than booleans and can be changed through their
         * setters.
         */
        private int need_patch;
        private int is_patch;

        public String getSign_day() {
            return sign_day;
        }

        public int getScore() {
            return score;
        }

        public int getExperience() {
            return experience;
        }

        public int getNeed_patch() {
            return need_patch;
        }

        public void setNeed_patch(int need_patch) {
            this.need_patch = need_patch;
        }

        public int getIs_patch() {
            return is_patch;
        }

        public void setIs_patch(int is_patch) {
            this.is_patch = is_patch;
        }

        /**
         * A day counts as valid only when NullUtil.isStringEmpty reports its sign_day as not
         * empty.
         */
        @Override
        public boolean checkValid() {
            return !NullUtil.isStringEmpty(sign_day);
        }

        /**
         * A check-in day has no avatar, so this always returns null.
         */
        @Override
        public String getUserface() {
            return null;
        }
    }
}
