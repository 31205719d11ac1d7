package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Contribution ranking of a live room. type is "day" or "all"; fish_pmoney is the total received.
 */
public class ModelContribution {
    private int status;
    private String type;
    private int fish_pmoney;
    private List<RankBean> data;

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getFish_pmoney() {
        return fish_pmoney;
    }

    public List<RankBean> getData() {
        return data;
    }

    /**
     * One user of the ranking with what he gave (fish_sum).
     */
    public static class RankBean implements Serializable {
        private int uid;
        private int fish_sum;
        private UserInfoBean rank_user_info;

        public int getUid() {
            return uid;
        }

        public int getFish_sum() {
            return fish_sum;
        }

        public UserInfoBean getRank_user_info() {
            return rank_user_info;
        }
    }
}
