/*
 * Groups two lists: content categories as WeibaListBean entries and items as BaiKeBean entries. It
 * satisfies SociaxItem with fixed results, checkValid always false and getUserface always null,
 * and both lists stay null until set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class BaiKeFenLeiBean extends SociaxItem {


    private List<WeibaListBean> content_category;
    private List<BaiKeBean> fingerling_list;


    public List<WeibaListBean> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<WeibaListBean> content_category) {
        this.content_category = content_category;
    }

    public List<BaiKeBean> getFingerling_list() {
        return fingerling_list;
    }

    public void setFingerling_list(List<BaiKeBean> fingerling_list) {
        this.fingerling_list = fingerling_list;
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
