/*
 * Carries the filters for an order search: a search type string, a keyword, and three int codes
 * for order status, order type and return status. The five-argument constructor sets all of them
 * at once, while the empty one leaves the codes at 0 and the strings null.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

public class OrderSearchBean implements Serializable {
    private String search_type;//全部订单all、我是买家buy、我是卖家sell
    private String search_title;//关键字
    private int search_order_status;//订单状态码，搜索类型为我是卖家sell需要该参数
    private int search_order_type;//订单类型，搜索类型为我是卖家sell需要该参数
    private int search_return_status;//退货状态码，搜索类型为我是卖家sell需要该参数

    public OrderSearchBean(){}
    /**
     * Assigns each argument to the field of the same name; no value is checked, so codes that do
     * not apply to the chosen type are still stored.
     */
    public OrderSearchBean(String search_type, String search_title, int search_order_status, int search_order_type, int search_return_status){
        this.search_type = search_type;
        this.search_title = search_title;
        this.search_order_status = search_order_status;
        this.search_order_type = search_order_type;
        this.search_return_status = search_return_status;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getSearch_title() {
        return search_title;
    }

    public void setSearch_title(String search_title) {
        this.search_title = search_title;
    }

    public int getSearch_order_status() {
        return search_order_status;
    }

    public void setSearch_order_status(int search_order_status) {
        this.search_order_status = search_order_status;
    }

    public int getSearch_order_type() {
        return search_order_type;
    }

    public void setSearch_order_type(int search_order_type) {
        this.search_order_type = search_order_type;
    }

    public int getSearch_return_status() {
        return search_return_status;
    }

    public void setSearch_return_status(int search_return_status) {
        this.search_return_status = search_return_status;
    }
}
