/*
 * Holds one balance or commission entry. title and price_format can only be read here, while
 * type_desc, status_desc, value and ctime also have setters, so a caller can fill in or adjust a
 * record after it is built.
 */
package com.dordeno.yulin.model;

/**
 * One balance or commission record. value is the signed amount text.
 */
public class BalanceModel {
    private String title;
    private String type_desc;
    private String status_desc;
    /**
     * A String rather than a number, so this class does no arithmetic or rounding on the amount.
     */
    private String value;
    private String price_format;
    private long ctime;

    public String getTitle() {
        return title;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPrice_format() {
        return price_format;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }
}
