/*
 * Collects one goods review being written: the goods image, a score, the text, an anonymity flag,
 * the order item id and the attached photos. It is a mutable holder filled through setters, and
 * toString lists every field, photos included, on one line.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;

public class ModelPublishGoodEvaluate  extends SociaxItem {

    private String goods_image_url;//商品的图片
    /**
     * eval_scores is 0 until set; this class applies no range to it.
     */
    private int eval_scores;//分数
    private String eval_content;//内容
    /**
     * Defaults to 1, so a new review starts with the anonymity flag at 1 unless setIs_anonymous is
     * called with another value.
     */
    private int is_anonymous = 1;//是否匿名
    private String order_goods_id;
    /**
     * Starts as an empty list, so photos can be added through getPhotoList at once;
     * setPhotoList(null) removes that guarantee.
     */
    private ArrayList<PhotoModel> photoList = new ArrayList<>();

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public void setGoods_image_url(String goods_image_url) {
        this.goods_image_url = goods_image_url;
    }

    public int getEval_scores() {
        return eval_scores;
    }

    public void setEval_scores(int eval_scores) {
        this.eval_scores = eval_scores;
    }

    public String getEval_content() {
        return eval_content;
    }

    public void setEval_content(String eval_content) {
        this.eval_content = eval_content;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public String getOrder_goods_id() {
        return order_goods_id;
    }

    public void setOrder_goods_id(String order_goods_id) {
        this.order_goods_id = order_goods_id;
    }

    public ArrayList<PhotoModel> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<PhotoModel> photoList) {
        this.photoList = photoList;
    }

    @Override
    public String toString() {
        // photoList is printed through its own toString, so the text of each PhotoModel appears
        // here.
        return "ModelPublishGoodEvaluate{" +
                "goods_image_url='" + goods_image_url + '\'' +
                ", eval_scores=" + eval_scores +
                ", eval_content='" + eval_content + '\'' +
                ", is_anonymous=" + is_anonymous +
                ", order_goods_id='" + order_goods_id + '\'' +
                ", photoList=" + photoList +
                '}';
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
