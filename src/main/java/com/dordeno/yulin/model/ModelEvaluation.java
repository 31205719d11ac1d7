/*
 * Holds one evaluation record: author and target ids, the order and goods it belongs to, a score
 * and text, a time, three attachment id slots plus attachment details, user info, order info and a
 * list of replies. Replies are themselves ModelEvaluation objects, so records nest to any depth,
 * and code that walks evaluate_comments recursively must handle a null list at each level. Every
 * member is a plain field with a getter and setter, so nothing is validated or derived here.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelOrder;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Package: com.dordeno.yulin.model
 */

public class ModelEvaluation extends SociaxItem {
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    private String msg;//返回提示
    private int id;//评价id
    private int order_id;
    private String order_sn;
    private int goods_id;
    /**
     * is_main and is_buyer are ints, not booleans, and their setters accept any value.
     */
    private int is_main;
    /**
     * eval_scores takes any int; no range is enforced here.
     */
    private int eval_scores;
    private String eval_content;
    /**
     * eval_uid, eval_uname and user_info are set separately, so nothing here keeps the id, the
     * name and the user object in agreement.
     */
    private int eval_uid;
    private int to_eval_uid;
    private String eval_uname;
    private int is_buyer;
    private long eval_time;
    /**
     * The three attachment ids are fixed slots that default to 0 when never set; attach_info is a
     * separate list, so its length need not match the number of nonzero slots.
     */
    private int attach_id1;
    private int attach_id2;
    private int attach_id3;
    private UserInfoBean user_info;
    private ModelOrder order_info;
    private List<AttachInfoBean> attach_info;
    /**
     * Each element has its own evaluate_comments, which stays null unless set, so a recursive walk
     * stops at the first null or empty list.
     */
    private List<ModelEvaluation> evaluate_comments;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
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

    public int getEval_uid() {
        return eval_uid;
    }

    public void setEval_uid(int eval_uid) {
        this.eval_uid = eval_uid;
    }

    public int getTo_eval_uid() {
        return to_eval_uid;
    }

    public void setTo_eval_uid(int to_eval_uid) {
        this.to_eval_uid = to_eval_uid;
    }

    public String getEval_uname() {
        return eval_uname;
    }

    public void setEval_uname(String eval_uname) {
        this.eval_uname = eval_uname;
    }

    public int getIs_buyer() {
        return is_buyer;
    }

    public void setIs_buyer(int is_buyer) {
        this.is_buyer = is_buyer;
    }

    public long getEval_time() {
        return eval_time;
    }

    public void setEval_time(long eval_time) {
        this.eval_time = eval_time;
    }

    public int getAttach_id1() {
        return attach_id1;
    }

    public void setAttach_id1(int attach_id1) {
        this.attach_id1 = attach_id1;
    }

    public int getAttach_id2() {
        return attach_id2;
    }

    public void setAttach_id2(int attach_id2) {
        this.attach_id2 = attach_id2;
    }

    public int getAttach_id3() {
        return attach_id3;
    }

    public void setAttach_id3(int attach_id3) {
        this.attach_id3 = attach_id3;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelOrder getOrder_info() {
        return order_info;
    }

    public void setOrder_info(ModelOrder order_info) {
        this.order_info = order_info;
    }

    public List<AttachInfoBean> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<AttachInfoBean> attach_info) {
        this.attach_info = attach_info;
    }

    public List<ModelEvaluation> getEvaluate_comments() {
        return evaluate_comments;
    }

    /**
     * Stores the given list by reference, so replies added to it later appear here too.
     */
    public void setEvaluate_comments(List<ModelEvaluation> evaluate_comments) {
        this.evaluate_comments = evaluate_comments;
    }
}
