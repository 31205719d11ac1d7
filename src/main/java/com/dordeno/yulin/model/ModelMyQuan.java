/*
 * Groups three lists of WeibaBean (subscribed, browsed and chosen entries) as a SociaxItem with
 * plain getters and setters.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelMyQuan extends SociaxItem {

    private List<WeibaBean> my_subscribe;
    private List<WeibaBean> browse;
    private List<WeibaBean> choicest;

    public List<WeibaBean> getMy_subscribe() {
        return my_subscribe;
    }
    public void setMy_subscribe(List<WeibaBean> my_subscribe) {
        this.my_subscribe = my_subscribe;
    }

    public List<WeibaBean> getBrowse() {
        return browse;
    }
    public void setBrowse(List<WeibaBean> browse) {
        this.browse = browse;
    }

    public List<WeibaBean> getChoicest() {
        return choicest;
    }
    public void setChoicest(List<WeibaBean> choicest) {
        this.choicest = choicest;
    }



    /**
     * Always returns false, whatever the lists hold.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Always returns null; this type carries no userface string.
     */
    @Override
    public String getUserface() {
        return null;
    }

}
