/*
 * Holds one category title and its list of topics, each read through a getter; the class has no
 * setters.
 */
package com.dordeno.yulin.model;

import java.util.List;

/**
 * A Baike category with its topics.
 */
public class BaikeCatListBean {
    private String title;
    private List<BaiKeTopicBean> topic_list;

    public String getTitle() {
        return title;
    }

    public List<BaiKeTopicBean> getTopic_list() {
        return topic_list;
    }
}
