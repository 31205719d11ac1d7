/*
 * Holds one freight template and, through sub_list, nested beans of the same type. Counts and
 * prices are strings, with separate raw and formatted price fields, area ids both as one string
 * and as a list, and area names. The eight-argument constructor fills only sub_id, is_2pay, num,
 * add_num, the formatted prices, area_ids and area_names, and leaves freight_id at 0. Equality and
 * the hash code both rest on freight_id alone, while toString prints the fields that constructor
 * sets, except sub_id and is_2pay.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * 运费模板bean
 */
public class FreightTemplateBean extends SociaxItem {
    /**
     * A list form kept apart from the area_ids string; setting one never changes the other.
     */
    private List<String> area_ids_format;
    private String title;
    private int count_goods;
    private int freight_id;
    private int sort;
    private int sub_id;
    private int store_id;
    private int is_2pay;
    private String num;
    private String price;
    private String add_num;
    private String add_price;
    private String area_ids;


    private long dateline;
    private String price_format;
    private String add_price_format;
    private String area_names;
    /**
     * Nested beans of this same type, null until setSub_list is called; each nested bean's equals
     * uses its own freight_id.
     */
    private List<FreightTemplateBean> sub_list;

    /**
     * Leaves price and add_price null, so on a bean made this way only the formatted price fields
     * hold prices.
     */
    public FreightTemplateBean(int sub_id, int is_2pay, String num, String add_num,
                               String price_format, String add_price_format, String area_ids,
                               String area_names) {
        this.sub_id = sub_id;
        this.is_2pay = is_2pay;
        this.num = num;
        this.add_num = add_num;
        this.price_format = price_format;
        this.add_price_format = add_price_format;
        this.area_ids = area_ids;
        this.area_names = area_names;
    }

    /**
     * Leaves every field at its default: 0 for the ints and dateline, null for the strings and
     * lists.
     */
    public FreightTemplateBean() {
    }

    public int getIs_2pay() {
        return is_2pay;
    }

    public void setIs_2pay(int is_2pay) {
        this.is_2pay = is_2pay;
    }

    public int getSub_id() {
        return sub_id;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }


    public int getFreight_id() {
        return freight_id;
    }

    public void setFreight_id(int freight_id) {
        this.freight_id = freight_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }



    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdd_num() {
        return add_num;
    }

    public void setAdd_num(String add_num) {
        this.add_num = add_num;
    }

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    public String getArea_ids() {
        return area_ids;
    }

    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getPrice_format() {
        return price_format;
    }

    public void setPrice_format(String price_format) {
        this.price_format = price_format;
    }

    public String getAdd_price_format() {
        return add_price_format;
    }

    public void setAdd_price_format(String add_price_format) {
        this.add_price_format = add_price_format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount_goods() {
        return count_goods;
    }

    public void setCount_goods(int count_goods) {
        this.count_goods = count_goods;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public List<FreightTemplateBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(List<FreightTemplateBean> sub_list) {
        this.sub_list = sub_list;
    }

    public String getArea_names() {
        return area_names;
    }

    public void setArea_names(String area_names) {
        this.area_names = area_names;
    }

    public List<String> getArea_ids_format() {
        return area_ids_format;
    }

    public void setArea_ids_format(List<String> area_ids_format) {
        this.area_ids_format = area_ids_format;
    }

    /**
     * Example: num "1", add_num "2" and area_ids "12" print as FreightTemplateBean{num='1',
     * add_num='2', and so on, ending area_ids=12}; area_ids is the only value printed without
     * quotes, and freight_id, title and the other fields are left out.
     */
    @Override
    public String toString() {
        return "FreightTemplateBean{" +
                "num='" + num + '\'' +
                ", add_num='" + add_num + '\'' +
                ", price_format='" + price_format + '\'' +
                ", add_price_format='" + add_price_format + '\'' +
                ", area_names='" + area_names + '\'' +
                ", area_ids=" + area_ids +
                '}';
    }

    /**
     * Two beans with freight_id 0, such as any two made by the eight-argument constructor, compare
     * equal here even when their areas differ; arguments of other types go to the superclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FreightTemplateBean) {
            FreightTemplateBean bean = (FreightTemplateBean) obj;
            return bean.getFreight_id() == freight_id;
        }
        return super.equals(obj);
    }

    /**
     * Agrees with equals, since equal beans share freight_id and so share this hash; freight_id 5
     * hashes to 5.
     */
    @Override
    public int hashCode() {
        return freight_id;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
