/*
 * Carries the form fields for applying for a brand community or a local community as plain
 * Strings, written and read through getters and setters with no checks. It implements Serializable
 * without declaring a serialVersionUID, so the runtime derives one from the class structure.
 * Adding or removing fields changes that id, and streams written with the old layout can then no
 * longer be read.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class YuQuanApply implements Serializable{

    /**
     * Fields starting with brand_ describe the brand community and fields starting with local_ the
     * local one; they are stored side by side and nothing here links or checks the two groups
     * against each other.
     */
    private String brand_weiba_name; //品牌微社区名称
    private String brand_logo; //品牌logo
    private String brand_bg_attach_id; //品牌背景图ID
    private String brand_intro; //品牌介绍
    private String brand_brand_attach_ids; //品牌图片列表
    private String local_op_type; //本地操作类型
    /**
     * Area ids are kept as Strings, so any value the form collects passes through without number
     * parsing.
     */
    private String local_area_id_0; //省
    private String local_area_id_1; //市
    private String local_logo; //本地微社区logo
    private String local_bg_attach_id; //本地微社区背景图ID
    private String local_intro; //本地微社区介绍
    /**
     * Here weiba_id is a String, while WeiboBean keeps its weiba_id as an int, so moving the value
     * between the two needs a conversion.
     */
    private String weiba_id;  //微社区ID
    private String op_type;  //操作类型

    public String getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(String weiba_id) {
        this.weiba_id = weiba_id;
    }

    public String getOp_type() {
        return op_type;
    }

    public void setOp_type(String op_type) {
        this.op_type = op_type;
    }

    public String getBrand_weiba_name() {
        return brand_weiba_name;
    }

    public void setBrand_weiba_name(String brand_weiba_name) {
        this.brand_weiba_name = brand_weiba_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public String getBrand_bg_attach_id() {
        return brand_bg_attach_id;
    }

    public void setBrand_bg_attach_id(String brand_bg_attach_id) {
        this.brand_bg_attach_id = brand_bg_attach_id;
    }

    public String getBrand_intro() {
        return brand_intro;
    }

    public void setBrand_intro(String brand_intro) {
        this.brand_intro = brand_intro;
    }

    public String getBrand_brand_attach_ids() {
        return brand_brand_attach_ids;
    }

    public void setBrand_brand_attach_ids(String brand_brand_attach_ids) {
        this.brand_brand_attach_ids = brand_brand_attach_ids;
    }

    public String getLocal_op_type() {
        return local_op_type;
    }

    public void setLocal_op_type(String local_op_type) {
        this.local_op_type = local_op_type;
    }

    public String getLocal_area_id_0() {
        return local_area_id_0;
    }

    public void setLocal_area_id_0(String local_area_id_0) {
        this.local_area_id_0 = local_area_id_0;
    }

    public String getLocal_area_id_1() {
        return local_area_id_1;
    }

    public void setLocal_area_id_1(String local_area_id_1) {
        this.local_area_id_1 = local_area_id_1;
    }

    public String getLocal_logo() {
        return local_logo;
    }

    public void setLocal_logo(String local_logo) {
        this.local_logo = local_logo;
    }

    public String getLocal_bg_attach_id() {
        return local_bg_attach_id;
    }

    public void setLocal_bg_attach_id(String local_bg_attach_id) {
        this.local_bg_attach_id = local_bg_attach_id;
    }

    public String getLocal_intro() {
        return local_intro;
    }

    public void setLocal_intro(String local_intro) {
        this.local_intro = local_intro;
    }
}
