/*
 * Serializable description of one VIP package offer: type codes, length in days, platform,
 * activity flag and prices. Money is kept twice, as int amounts in cents and as ready-made
 * strings, and the class never derives one from the other, so the source must keep them
 * consistent.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class VipPackage implements Serializable {
    /**
     * id : 111
     * vip_type : 2
     * package_type : 1
     * day_span : 28
     * platform : 2
     * is_activity : 1  //是否活动价 1活动 0原价
     * first_amount : 0
     * single_amount : 298     //单位 分
     * product_identifiers :       苹果支付凭证
     * first_amount_format : 0.00
     * single_amount_format : 2.98
     * normal_amount : 29.80
     * normal_amount_format : ¥29.80
     */

    private int id;
    private int vip_type;              //会员类型
    private int package_type;          //套餐类型：1包月 2包年
    /**
     * Nothing ties this to package_type: both sample packages have package_type 1 yet spans of 28
     * and 365, so read the span from this field rather than inferring it from the type.
     */
    private int day_span;              //套餐时间
    private int platform;              //套餐类型：0不限制 1微信、支付宝转账  2苹果内购
    private int is_activity;           //是否活动价 1活动 0原价
    /**
     * Int cents like single_amount; the sample has 0 here with first_amount_format 0.00.
     */
    private int first_amount;
    /**
     * Worked example from the sample: 298 cents gives single_amount_format 2.98, and 2998 gives
     * 29.98; an int in cents passes 21 million currency units before it overflows.
     */
    private int single_amount;         //单位 分
    private String product_identifiers;       //苹果支付凭证
    private String first_amount_format;
    private String single_amount_format;
    /**
     * Unlike first_amount and single_amount this is a decimal String, not int cents, so 29.80 here
     * matches 2980 in the cents fields.
     */
    private String normal_amount;
    /**
     * Can be abbreviated, as ¥1.20K for 1200.00 in the sample, so it is for display only.
     */
    private String normal_amount_format;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVip_type() {
        return vip_type;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }

    public int getPackage_type() {
        return package_type;
    }

    public void setPackage_type(int package_type) {
        this.package_type = package_type;
    }

    public int getDay_span() {
        return day_span;
    }

    public void setDay_span(int day_span) {
        this.day_span = day_span;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getIs_activity() {
        return is_activity;
    }

    public void setIs_activity(int is_activity) {
        this.is_activity = is_activity;
    }

    public int getFirst_amount() {
        return first_amount;
    }

    public void setFirst_amount(int first_amount) {
        this.first_amount = first_amount;
    }

    public int getSingle_amount() {
        return single_amount;
    }

    public void setSingle_amount(int single_amount) {
        this.single_amount = single_amount;
    }

    public String getProduct_identifiers() {
        return product_identifiers;
    }

    public void setProduct_identifiers(String product_identifiers) {
        this.product_identifiers = product_identifiers;
    }

    public String getFirst_amount_format() {
        return first_amount_format;
    }

    public void setFirst_amount_format(String first_amount_format) {
        this.first_amount_format = first_amount_format;
    }

    public String getSingle_amount_format() {
        return single_amount_format;
    }

    public void setSingle_amount_format(String single_amount_format) {
        this.single_amount_format = single_amount_format;
    }

    public String getNormal_amount() {
        return normal_amount;
    }

    public void setNormal_amount(String normal_amount) {
        this.normal_amount = normal_amount;
    }

    public String getNormal_amount_format() {
        return normal_amount_format;
    }

    public void setNormal_amount_format(String normal_amount_format) {
        this.normal_amount_format = normal_amount_format;
    }
}
