/*
 * Serializable pair of int values, a points amount and a points ratio, with plain accessors and no
 * conversion between them; both default to 0 when unset.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class UserFishMoney implements Serializable {
    // 积分
    private int fish_money;
    // 积分比例
    private int fish_pmoney;

    public int getFish_money() {
        return fish_money;
    }

    public void setFish_money(int fish_money) {
        this.fish_money = fish_money;
    }

    public int getFish_pmoney() {
        return fish_pmoney;
    }

    public void setFish_pmoney(int fish_pmoney) {
        this.fish_pmoney = fish_pmoney;
    }
}
