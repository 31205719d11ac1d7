/*
 * Plain holder for a user's wallet state: balance, payment-password settings, card binding, bound
 * nickname and a nested bank card record. It does not implement Serializable, so Java
 * serialization of it throws NotSerializableException.
 */
package com.dordeno.yulin.model;

public class WalletData {

    /**
     * uid : 1
     * balance : 5.19
     * pay_password : false
     * small_no_password : 0
     * bind_card:true
     * wx_nickname:绑定的微信昵称
     */

    private int uid;
    /**
     * A double, so a decimal balance such as the sample's 5.19 is stored as the nearest binary
     * value; format it for display instead of printing it raw.
     */
    private double balance;
    /**
     * Records only whether a payment password is set, not the password itself; defaults to false.
     */
    private boolean pay_password;
    private String salt;
    private int small_no_password;// 1 开 0 关
    private boolean bind_card; //判断是否绑卡
    private String wx_nickname; //绑定的微信昵称

    /**
     * Nested record absent from the sample, so it is null unless set, even when bind_card is true.
     */
    private ModelBankCard bank_info;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean isPay_password() {
        return pay_password;
    }

    public void setPay_password(boolean pay_password) {
        this.pay_password = pay_password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getSmall_no_password() {
        return small_no_password;
    }

    public void setSmall_no_password(int small_no_password) {
        this.small_no_password = small_no_password;
    }

    public ModelBankCard getBank_info() {
        return bank_info;
    }

    public void setBank_info(ModelBankCard bank_info) {
        this.bank_info = bank_info;
    }

    public boolean isBind_card() {
        return bind_card;
    }

    public void setBind_card(boolean bind_card) {
        this.bind_card = bind_card;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String wx_nickname) {
        this.wx_nickname = wx_nickname;
    }
}
