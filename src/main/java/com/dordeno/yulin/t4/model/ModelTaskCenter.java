/*
 * Maps the growth-centre reply onto nested plain classes that Gson fills by field name. The head
 * holds name, avatar and two counters; credit_info and experience give level and progress; three
 * lists give benefits, reward tasks and records. No field has a setter, so values come only from
 * deserialization, and missing keys leave objects and lists null and numbers 0. Callers walk the
 * tree through getters and must check each nested object for null.
 */
package com.dordeno.yulin.t4.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The growth centre of the user: level and credits, medals, benefits, rewards and the
 * experience/shell records.
 */
public class ModelTaskCenter {
    private String uname;
    private String avatar;
    /**
     * madel_num and benefit_num are counts as sent; they are not computed from the benefit list,
     * so they can differ from its size.
     */
    private int madel_num;
    private int benefit_num;
    private CreditInfo credit_info;
    private Experience experience;
    private List<BenefitBean> benefit;
    /**
     * credit_day and credit_one share the Credit shape but are kept as separate lists.
     */
    private List<Credit> credit_day;
    private List<Credit> credit_one;
    private List<RecordBean> record;

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMadel_num() {
        return madel_num;
    }

    public int getBenefit_num() {
        return benefit_num;
    }

    public CreditInfo getCredit_info() {
        return credit_info;
    }

    public Experience getExperience() {
        return experience;
    }

    public List<BenefitBean> getBenefit() {
        return benefit;
    }

    public List<Credit> getCredit_day() {
        return credit_day;
    }

    public List<Credit> getCredit_one() {
        return credit_one;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    /**
     * Level and credit values of the user.
     */
    public static class CreditInfo {
        private ModelUserLevel level;
        private CreditValues credit;

        public ModelUserLevel getLevel() {
            return level;
        }

        public CreditValues getCredit() {
            return credit;
        }
    }

    /**
     * The experience and score values.
     */
    public static class CreditValues {
        /**
         * The JSON key experience is bound to experienceX; the Java name can change freely, but
         * the annotation must keep the key or Gson leaves the value null.
         */
        @SerializedName("experience")
        private CreditValue experienceX;
        private CreditValue score;

        public CreditValue getExperienceX() {
            return experienceX;
        }

        public CreditValue getScore() {
            return score;
        }
    }

    /**
     * Wraps one number, so a score of 120 arrives as {"score":{"value":120}} and is read as
     * getScore().getValue().
     */
    public static class CreditValue {
        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * Progress to the next level.
     */
    public static class Experience {
        /**
         * Progress figures are kept raw; any percentage or remaining amount is left to the caller.
         */
        private int experience;
        private int end;
        private String nextName;
        private int nextNeed;

        public int getExperience() {
            return experience;
        }

        public int getEnd() {
            return end;
        }

        public String getNextName() {
            return nextName;
        }

        public int getNextNeed() {
            return nextNeed;
        }
    }

    /**
     * A benefit of a level; is_have 1 when the user has it (img, else img_no).
     */
    public static class BenefitBean {
        private int benefit_id;
        private String name;
        private String content;
        private int level;
        private int is_have;
        private String img;
        private String img_no;

        public int getBenefit_id() {
            return benefit_id;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public int getLevel() {
            return level;
        }

        public int getIs_have() {
            return is_have;
        }

        public String getImg() {
            return img;
        }

        public String getImg_no() {
            return img_no;
        }
    }

    /**
     * A reward task: what it gives (score, experience) and how often it was done.
     */
    public static class Credit {
        private String name;
        private String alias;
        private int score;
        /**
         * Same key mapping as in CreditValues: JSON experience fills experienceX, here a plain int
         * that is 0 when absent.
         */
        @SerializedName("experience")
        private int experienceX;
        private String every_text;
        /**
         * Both counts are kept as sent; no limit or remainder is computed here.
         */
        private int cycle_times;
        private int complete_times;
        private String button_text;

        public String getName() {
            return name;
        }

        public String getAlias() {
            return alias;
        }

        public int getScore() {
            return score;
        }

        public int getExperienceX() {
            return experienceX;
        }

        public String getEvery_text() {
            return every_text;
        }

        public int getCycle_times() {
            return cycle_times;
        }

        public int getComplete_times() {
            return complete_times;
        }

        public String getButton_text() {
            return button_text;
        }
    }

    /**
     * One experience or shell record (type 1 a gain).
     */
    public static class RecordBean {
        private int rid;
        private int type;
        private String action;
        private int value;
        /**
         * score is a string while value is an int, so they cannot be compared as numbers without
         * parsing.
         */
        private String score;
        /**
         * ctime is a long as sent; its unit is not fixed here.
         */
        private long ctime;

        public int getRid() {
            return rid;
        }

        public int getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public int getValue() {
            return value;
        }

        public String getScore() {
            return score;
        }

        public long getCtime() {
            return ctime;
        }
    }
}
