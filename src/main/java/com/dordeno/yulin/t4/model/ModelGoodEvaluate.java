/*
 * Carries one goods evaluation as a Serializable data object: ids tying it to an order, goods,
 * store and categories, int flags, a score, text, timestamps and attachment ids, plus nested user,
 * goods, store, image and video objects. Every accessor stores or returns one field unchanged and
 * none derives one value from another, so flags such as has_image and the attach_info list agree
 * only if whoever fills the object sets both. Java serialization of an instance also writes every
 * nested object it references.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.StoreDataBean;

import java.io.Serializable;
import java.util.List;

/**
 * Because of Serializable, each non-null referenced object (user_info, goods_info, store_info, the
 * attach_info elements, video_info) must itself be serializable when an instance is written, or
 * writeObject throws NotSerializableException; with no serialVersionUID declared, the runtime
 * computes one from the class shape.
 */
public class ModelGoodEvaluate implements Serializable {

    /**
     * int ids default to 0, which cannot be told apart from an id explicitly set to 0.
     */
    private int evaluate_id;
    private int to_evaluate_id;
    private int order_goods_id;
    private int store_id;
    private int cat_id_1;
    private int cat_id_2;
    /**
     * has_image through is_auto are ints, not booleans; this class gives no meaning to particular
     * values and accepts any int.
     */
    private int has_image;
    private int has_video;
    private int is_anonymous;
    private int is_buyer_to;
    private int is_seller_to;
    private int is_auto;
    private int order_id;
    /**
     * order_sn is a String while order_id is an int; they are set separately and nothing here
     * checks that they match.
     */
    private String order_sn;
    private int goods_commonid;
    private int goods_id;
    private int snapshoot_id;
    private int is_main;
    private int eval_scores;
    private String eval_content;
    private int eval_uid;
    private int group;
    private int is_del;
    /**
     * eval_time and del_time are long, unlike the int ids, so they can hold values beyond the int
     * range.
     */
    private long eval_time;
    private long del_time;
    /**
     * attach_ids is a plain String kept apart from attach_info; nothing here parses it or builds
     * attach_info from it.
     */
    private String attach_ids;
    /**
     * video_id is stored separately from video_info and is not filled from it.
     */
    private int video_id;
    private String client_ip;
    private UserInfoBean user_info;
    private GoodsListBean goods_info;
    private StoreDataBean store_info;
    /**
     * seller_to and buyer_to are separate from is_seller_to and is_buyer_to; each has its own
     * accessors and none updates another.
     */
    private int seller_to;
    private int buyer_to;
    /**
     * attach_info is null until set; setAttach_info keeps the given list reference, so later
     * changes to that list show through getAttach_info.
     */
    private List<ModelImageAttach> attach_info;


    private ModelVideo video_info;
    public ModelVideo getVideo_info() {
        return video_info;
    }

    public void setVideo_info( ModelVideo video_info ) {
        this.video_info = video_info;
    }


    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public GoodsListBean getGoods_info() {
        return goods_info;
    }

    public void setGoods_info( GoodsListBean goods_info) {
        this.goods_info = goods_info;
    }

    public StoreDataBean getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreDataBean store_info) {
        this.store_info = store_info;
    }

    public List<ModelImageAttach> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<ModelImageAttach> attach_info) {
        this.attach_info = attach_info;
    }

    public int getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id( int evaluate_id ) {
        this.evaluate_id = evaluate_id;
    }

    public int getTo_evaluate_id() {
        return to_evaluate_id;
    }

    public void setTo_evaluate_id( int to_evaluate_id ) {
        this.to_evaluate_id = to_evaluate_id;
    }

    public int getOrder_goods_id() {
        return order_goods_id;
    }

    public void setOrder_goods_id( int order_goods_id ) {
        this.order_goods_id = order_goods_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id( int store_id ) {
        this.store_id = store_id;
    }

    public int getCat_id_1() {
        return cat_id_1;
    }

    public void setCat_id_1( int cat_id_1 ) {
        this.cat_id_1 = cat_id_1;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    public void setCat_id_2( int cat_id_2 ) {
        this.cat_id_2 = cat_id_2;
    }

    public int getHas_image() {
        return has_image;
    }

    public void setHas_image( int has_image ) {
        this.has_image = has_image;
    }

    public int getHas_video() {
        return has_video;
    }

    public void setHas_video( int has_video ) {
        this.has_video = has_video;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous( int is_anonymous ) {
        this.is_anonymous = is_anonymous;
    }

    public int getIs_buyer_to() {
        return is_buyer_to;
    }

    public void setIs_buyer_to( int is_buyer_to ) {
        this.is_buyer_to = is_buyer_to;
    }

    public int getIs_seller_to() {
        return is_seller_to;
    }

    public void setIs_seller_to( int is_seller_to ) {
        this.is_seller_to = is_seller_to;
    }

    public int getIs_auto() {
        return is_auto;
    }

    public void setIs_auto( int is_auto ) {
        this.is_auto = is_auto;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id( int order_id ) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn( String order_sn ) {
        this.order_sn = order_sn;
    }

    public int getGoods_commonid() {
        return goods_commonid;
    }

    public void setGoods_commonid( int goods_commonid ) {
        this.goods_commonid = goods_commonid;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id( int goods_id ) {
        this.goods_id = goods_id;
    }

    public int getSnapshoot_id() {
        return snapshoot_id;
    }

    public void setSnapshoot_id( int snapshoot_id ) {
        this.snapshoot_id = snapshoot_id;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main( int is_main ) {
        this.is_main = is_main;
    }

    public int getEval_scores() {
        return eval_scores;
    }

    public void setEval_scores( int eval_scores ) {
        this.eval_scores = eval_scores;
    }

    public String getEval_content() {
        return eval_content;
    }

    public void setEval_content( String eval_content ) {
        this.eval_content = eval_content;
    }

    public int getEval_uid() {
        return eval_uid;
    }

    public void setEval_uid( int eval_uid ) {
        this.eval_uid = eval_uid;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup( int group ) {
        this.group = group;
    }

    public int getIs_del() {
        return is_del;
    }

    /**
     * is_del and del_time are independent; setting is_del does not set del_time.
     */
    public void setIs_del( int is_del ) {
        this.is_del = is_del;
    }

    public long getEval_time() {
        return eval_time;
    }

    public void setEval_time( long eval_time ) {
        this.eval_time = eval_time;
    }

    public long getDel_time() {
        return del_time;
    }

    public void setDel_time( long del_time ) {
        this.del_time = del_time;
    }

    public String getAttach_ids() {
        return attach_ids;
    }

    public void setAttach_ids( String attach_ids ) {
        this.attach_ids = attach_ids;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id( int video_id ) {
        this.video_id = video_id;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip( String client_ip ) {
        this.client_ip = client_ip;
    }

    public int getSeller_to() {
        return seller_to;
    }

    public void setSeller_to( int seller_to ) {
        this.seller_to = seller_to;
    }

    public int getBuyer_to() {
        return buyer_to;
    }

    public void setBuyer_to( int buyer_to ) {
        this.buyer_to = buyer_to;
    }


}
