/*
 * Groups several weiba lists under one Serializable object: three lists of ModelWeiba, two of
 * WeibaListBean and one of UserInfoBean, each with a plain getter and setter. No list is created
 * here, so any list that was never set reads as null and callers must guard for that. Setters
 * store the passed list itself rather than a copy.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class WeibaData implements Serializable {
    private List<ModelWeiba> my_subscribe;
    private List<ModelWeiba> weiba_history;
    private List<ModelWeiba> weiba_recommend;
    private List<WeibaListBean> weiba_list;
    /**
     * This is the only list here whose elements are UserInfoBean rather than a weiba type.
     */
    private List<UserInfoBean> list;
    /**
     * content_category uses the same WeibaListBean element type as weiba_list, so the same code
     * can handle both, but they are stored and set separately.
     */
    private List<WeibaListBean> content_category;

    public List<ModelWeiba> getWeiba_history() {
        return weiba_history;
    }

    public void setWeiba_history(List<ModelWeiba> weiba_history) {
        this.weiba_history = weiba_history;
    }

    public List<WeibaListBean> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<WeibaListBean> content_category) {
        this.content_category = content_category;
    }

    public List<UserInfoBean> getList() {
        return list;
    }

    public void setList(List<UserInfoBean> list) {
        this.list = list;
    }

    public List<ModelWeiba> getMy_subscribe() {
        return my_subscribe;
    }

    public void setMy_subscribe(List<ModelWeiba> my_subscribe) {
        this.my_subscribe = my_subscribe;
    }

    public List<WeibaListBean> getWeiba_list() {
        return weiba_list;
    }

    public void setWeiba_list(List<WeibaListBean> weiba_list) {
        this.weiba_list = weiba_list;
    }

    public List<ModelWeiba> getWeiba_recommend() {
        return weiba_recommend;
    }

    public void setWeiba_recommend(List<ModelWeiba> weiba_recommend) {
        this.weiba_recommend = weiba_recommend;
    }
}
