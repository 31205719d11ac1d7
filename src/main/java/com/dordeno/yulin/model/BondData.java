/*
 * Holds a status code and two BondBean amounts, common and business, each carrying a bond and a
 * payable_bond as doubles. toString joins the fields into one line by string concatenation,
 * calling BondBean.toString for non-null members and printing null for missing ones.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;

public class BondData extends SociaxItem {
    /**
     * common : {}
     * business : {}
     */

    private int status;
    private BondBean common;
    private BondBean business;

    /**
     * For example, status 1 with both BondBean fields null gives BondData{status=1, common=null,
     * business=null}.
     */
    @Override
    public String toString() {
        return "BondData{" +
                "status=" + status +
                ", common=" + common +
                ", business=" + business +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BondBean getCommon() {
        return common;
    }

    public void setCommon(BondBean common) {
        this.common = common;
    }

    public BondBean getBusiness() {
        return business;
    }

    public void setBusiness(BondBean business) {
        this.business = business;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    /**
     * A static nested class, so it can be created without a BondData. The amounts are doubles and
     * print in Java's default form; for example, 500 and 0 give BondBean{bond=500.0,
     * payable_bond=0.0}.
     */
    public static class BondBean implements Serializable {

        private double bond;//保证金
        private double payable_bond;//待支付保证金

        @Override
        public String toString() {
            return "BondBean{" +
                    "bond=" + bond +
                    ", payable_bond=" + payable_bond +
                    '}';
        }

        public double getBond() {
            return bond;
        }

        public void setBond(double bond) {
            this.bond = bond;
        }

        public double getPayable_bond() {
            return payable_bond;
        }

        public void setPayable_bond(double payable_bond) {
            this.payable_bond = payable_bond;
        }
    }
}
