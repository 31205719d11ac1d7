package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelWeiba;

import java.util.List;

/**
 * A group of circles (a content category with its circles). check is the local selection.
 */
public class WeibaListBean {
    private int id;
    private String title;
    private String name;
    private List<ModelWeiba> list;
    private boolean check;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public List<ModelWeiba> getList() {
        return list;
    }

    public void setList(List<ModelWeiba> list) {
        this.list = list;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
