/*
 * Holds a store's merchant application and signing state, with links and a reject reason, plus an
 * inner Settlement object that carries the settlement account details. Both classes are plain
 * serializable fields with getters and setters and no logic; the outer model owns its Settlement
 * through one reference that stays null until setSettlement is called.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's members; changing the
 * fields makes earlier serialized data fail to read back with InvalidClassException. Serializing
 * this model also writes its Settlement.
 */
public class StorePlusModel implements Serializable {
    private int store_id;
    /**
     * sub_mchid is a string, so leading zeros and long digit runs are kept exactly.
     */
    private String sub_mchid; //二级商户号
    private int applyment_state;//申请单状态，注意，审核吗：初始值为0,跟资料填写的审核没有关系；
    private int sign_state;//签约状态，1已签约，非1待签约
    private String sign_url;//签约链接
    private String legal_validation_url;
    /**
     * reject_reason is free text stored as given; nothing clears it when the states change.
     */
    private String reject_reason;
    private Settlement settlement;

    /**
     * Returns the same Settlement object that was set, not a copy, so edits through it change this
     * model.
     */
    public Settlement getSettlement() {
        return settlement;
    }

    public void setSettlement(Settlement settlement) {
        this.settlement = settlement;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getSub_mchid() {
        return sub_mchid;
    }

    public void setSub_mchid(String sub_mchid) {
        this.sub_mchid = sub_mchid;
    }

    public int getApplyment_state() {
        return applyment_state;
    }

    public void setApplyment_state(int applyment_state) {
        this.applyment_state = applyment_state;
    }

    public int getSign_state() {
        return sign_state;
    }

    public void setSign_state(int sign_state) {
        this.sign_state = sign_state;
    }

    public String getSign_url() {
        return sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }

    public String getLegal_validation_url() {
        return legal_validation_url;
    }

    public void setLegal_validation_url(String legal_validation_url) {
        this.legal_validation_url = legal_validation_url;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    /**
     * Settlement is an inner class, not static, so every instance holds a hidden reference to a
     * StorePlusModel: it must be made as outer.new Settlement(), and serializing a Settlement also
     * serializes that enclosing model.
     */
    public class Settlement implements Serializable {

        /**
         * This store_id is separate from the outer model's store_id; nothing keeps the two equal.
         */
        private int store_id;
        private int account_type;
        private int account_name_id;
        /**
         * The _format strings are stored beside the numeric ids and code but are not derived from
         * them, so each pair must be set together to stay consistent.
         */
        private String bank_address_prov_format;
        private String bank_address_city_format;
        private int bank_address_code;
        private int bank_address_prov_id;
        private int bank_address_city_id;
        /**
         * account_number is a string, so leading zeros and digits beyond the long range are kept
         * intact.
         */
        private String account_number;
        /**
         * create_time and update_time are ints, so they cannot exceed 2147483647, and
         * create_time_format is not computed from create_time.
         */
        private int create_time;
        private int update_time;
        private String account_bank;
        private String create_time_format;
        private String account_type_format;

        public String getBank_address_city_format() {
            return bank_address_city_format;
        }

        public void setBank_address_city_format(String bank_address_city_format) {
            this.bank_address_city_format = bank_address_city_format;
        }

        public String getBank_address_prov_format() {
            return bank_address_prov_format;
        }

        public void setBank_address_prov_format(String bank_address_prov_format) {
            this.bank_address_prov_format = bank_address_prov_format;
        }

        public int getBank_address_code() {
            return bank_address_code;
        }

        public void setBank_address_code(int bank_address_code) {
            this.bank_address_code = bank_address_code;
        }

        public int getStore_id() {
            return store_id;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public int getAccount_type() {
            return account_type;
        }

        public void setAccount_type(int account_type) {
            this.account_type = account_type;
        }

        public int getAccount_name_id() {
            return account_name_id;
        }

        public void setAccount_name_id(int account_name_id) {
            this.account_name_id = account_name_id;
        }

        public int getBank_address_prov_id() {
            return bank_address_prov_id;
        }

        public void setBank_address_prov_id(int bank_address_prov_id) {
            this.bank_address_prov_id = bank_address_prov_id;
        }

        public int getBank_address_city_id() {
            return bank_address_city_id;
        }

        public void setBank_address_city_id(int bank_address_city_id) {
            this.bank_address_city_id = bank_address_city_id;
        }

        public String getAccount_number() {
            return account_number;
        }

        public void setAccount_number(String account_number) {
            this.account_number = account_number;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public String getAccount_bank() {
            return account_bank;
        }

        public void setAccount_bank(String account_bank) {
            this.account_bank = account_bank;
        }

        public String getCreate_time_format() {
            return create_time_format;
        }

        public void setCreate_time_format(String create_time_format) {
            this.create_time_format = create_time_format;
        }

        /**
         * Returns the stored text; it is not derived from account_type.
         */
        public String getAccount_type_format() {
            return account_type_format;
        }

        public void setAccount_type_format(String account_type_format) {
            this.account_type_format = account_type_format;
        }
    }


}
