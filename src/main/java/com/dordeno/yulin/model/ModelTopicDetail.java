/*
 * Bundles a topic object, its theme object, a list of WeiboBean entries and four share strings
 * into one SociaxItem. The accessors store and return each value unchanged, and the two overrides
 * return fixed values.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelTopicDetail extends SociaxItem {
    private ModelTopic topic_info;
    private ModelTopicTheme topic_theme_info;
    /**
     * topic_timeline is null until set, and its getter returns the stored list, not a copy.
     */
    private List<WeiboBean> topic_timeline;

    /**
     * The four share strings are independent fields; none is built from topic_info or the theme,
     * so each must be set on its own.
     */
    private String sharetitle;
    private String sharedescription;
    private String shareimg;
    private String shareurl;

    public ModelTopic getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(ModelTopic topic_info) {
        this.topic_info = topic_info;
    }

    public ModelTopicTheme getTopic_theme_info() {
        return topic_theme_info;
    }

    public void setTopic_theme_info(ModelTopicTheme topic_theme_info) {
        this.topic_theme_info = topic_theme_info;
    }

    public List<WeiboBean> getTopic_timeline() {
        return topic_timeline;
    }

    public void setTopic_timeline(List<WeiboBean> topic_timeline) {
        this.topic_timeline = topic_timeline;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharedescription() {
        return sharedescription;
    }

    public void setSharedescription(String sharedescription) {
        this.sharedescription = sharedescription;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }


    /**
     * Returns false for every instance; getUserface below likewise returns null whatever is
     * stored.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
