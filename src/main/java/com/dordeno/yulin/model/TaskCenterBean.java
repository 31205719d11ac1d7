/*
 * Models the task centre as a tree: the top object holds today's totals and a list of task kinds,
 * and each kind holds its list of tasks. Every class exposes only getters, so each field keeps its
 * default (0 or null) unless filled from outside, and any list may be null.
 */
package com.dordeno.yulin.model;

import java.util.List;

/**
 * The task centre: what was earned today and all tasks.
 */
public class TaskCenterBean {
    private Today today;
    private List<CreditAll> credit_all;

    public Today getToday() {
        return today;
    }

    public List<CreditAll> getCredit_all() {
        return credit_all;
    }

    /**
     * Today's gained experience and score as two ints, which read 0 when absent.
     */
    public static class Today {
        private int experience;
        private int score;

        public int getExperience() {
            return experience;
        }

        public int getScore() {
            return score;
        }
    }

    /**
     * A kind of tasks with its tasks.
     */
    public static class CreditAll {
        private String type_txt;
        private List<CreditList> credit_list;

        public String getType_txt() {
            return type_txt;
        }

        public List<CreditList> getCredit_list() {
            return credit_list;
        }

        /**
         * A task: what it gives (score, experience), how often it can be and was done, and
         * is_complete 1 when done for now.
         */
        public static class CreditList {
            private String name;
            private String alias;
            private String des;
            private String img_url;
            private int score;
            private int experience;
            /**
             * cycle_times and complete_count are separate counts. The class neither compares them
             * nor derives is_complete from them, so a caller showing progress such as 2 of 3 reads
             * both fields as given.
             */
            private int cycle_times;
            private int complete_count;
            private int is_complete;

            public String getName() {
                return name;
            }

            public String getAlias() {
                return alias;
            }

            public String getDes() {
                return des;
            }

            public String getImg_url() {
                return img_url;
            }

            public int getScore() {
                return score;
            }

            public int getExperience() {
                return experience;
            }

            public int getCycle_times() {
                return cycle_times;
            }

            public int getComplete_count() {
                return complete_count;
            }

            public int getIs_complete() {
                return is_complete;
            }
        }
    }
}
