/*
 * Holds one record's fields as getters and setters on a SociaxItem: ids for the return, order,
 * store, buyer and seller, notes, times, video and attachment references, a nested OrderBean and a
 * list of AttachInfoBean. Values are only stored and returned. No method converts, checks or links
 * one field to another.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class AfterSaleBean extends  SociaxItem{


    private int return_id;
    private int order_id;
    /**
     * order_sn and return_sn are long while order_id and return_id are int, so a serial such as
     * 10000000000, which is past 2147483647, fits only in the long fields.
     */
    private long order_sn;
    private long return_sn;
    private int store_id;
    private String store_name;
    private int buyer_uid;
    private int seller_uid;
    /**
     * Kept as a String, so a caller must parse it before doing arithmetic. The class enforces no
     * number format.
     */
    private String return_amount;
    private int is_del;
    /**
     * attach_ids is a single String held apart from the attachInfo list. The class never builds
     * one from the other.
     */
    private String attach_ids;
    private int video_id;
    private String video_image_path;
    private String video;
    private int return_type;
    private int status;
    private int is_admin;
    /**
     * Typed as Object, so it can hold any reference type. A caller must test the runtime type
     * before casting, or the cast can throw ClassCastException.
     */
    private Object result_txt;
    private String buyer_note;
    private String seller_note;
    /**
     * add_time is a String while seller_time, finished_time and admin_time are ints, so comparing
     * them needs a conversion first.
     */
    private String add_time;
    private int seller_time;
    private int finished_time;
    private String admin_note;
    private int admin_time;

    /**
     * Stays null until setOrder_info is called. The setter and getter pass the same reference,
     * with no copy made.
     */
    private OrderBean order_info;
    private List<AttachInfoBean> attachInfo;




    public int getReturn_id() {
        return return_id;
    }

    public void setReturn_id(int return_id) {
        this.return_id = return_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public long getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(long order_sn) {
        this.order_sn = order_sn;
    }

    public long getReturn_sn() {
        return return_sn;
    }

    public void setReturn_sn(long return_sn) {
        this.return_sn = return_sn;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getBuyer_uid() {
        return buyer_uid;
    }

    public void setBuyer_uid(int buyer_uid) {
        this.buyer_uid = buyer_uid;
    }

    public int getSeller_uid() {
        return seller_uid;
    }

    public void setSeller_uid(int seller_uid) {
        this.seller_uid = seller_uid;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public void setReturn_amount(String return_amount) {
        this.return_amount = return_amount;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public String getAttach_ids() {
        return attach_ids;
    }

    public void setAttach_ids(String attach_ids) {
        this.attach_ids = attach_ids;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_image_path() {
        return video_image_path;
    }

    public void setVideo_image_path(String video_image_path) {
        this.video_image_path = video_image_path;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getReturn_type() {
        return return_type;
    }

    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(int is_admin) {
        this.is_admin = is_admin;
    }

    public Object getResult_txt() {
        return result_txt;
    }

    public void setResult_txt(Object result_txt) {
        this.result_txt = result_txt;
    }

    public String getBuyer_note() {
        return buyer_note;
    }

    public void setBuyer_note(String buyer_note) {
        this.buyer_note = buyer_note;
    }

    public String getSeller_note() {
        return seller_note;
    }

    public void setSeller_note(String seller_note) {
        this.seller_note = seller_note;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getSeller_time() {
        return seller_time;
    }

    public void setSeller_time(int seller_time) {
        this.seller_time = seller_time;
    }

    public int getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(int finished_time) {
        this.finished_time = finished_time;
    }

    public String getAdmin_note() {
        return admin_note;
    }

    public void setAdmin_note(String admin_note) {
        this.admin_note = admin_note;
    }

    public int getAdmin_time() {
        return admin_time;
    }

    public void setAdmin_time(int admin_time) {
        this.admin_time = admin_time;
    }

    public OrderBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderBean order_info) {
        this.order_info = order_info;
    }

    public List<AttachInfoBean> getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(List<AttachInfoBean> attachInfo) {
        this.attachInfo = attachInfo;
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
