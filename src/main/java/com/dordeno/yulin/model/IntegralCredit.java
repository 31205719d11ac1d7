package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * The points of the user: the current score and the part that expires at the end of a year.
 */
public class IntegralCredit implements Serializable {
    private UserBean user;
    private OverdueYearBean overdue_year;

    public UserBean getUser() {
        return user;
    }

    public OverdueYearBean getOverdue_year() {
        return overdue_year;
    }

    public static class UserBean implements Serializable {
        private int score;

        public int getScore() {
            return score;
        }
    }

    /**
     * Points that expire; overdue_year is the year they expire in.
     */
    public static class OverdueYearBean implements Serializable {
        private int score;
        private String overdue_year;

        public int getScore() {
            return score;
        }

        public String getOverdue_year() {
            return overdue_year;
        }
    }
}
