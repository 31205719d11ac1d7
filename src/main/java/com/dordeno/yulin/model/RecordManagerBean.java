/*
 * Groups one archive's details (archive_info) with three lists: feeds and archive_feeds of
 * WeiboBean items, and user_archives of RecordBean records. It is Serializable and only stores
 * what it is given, so each list is null until set, and the getters return the stored list itself.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

public class RecordManagerBean implements Serializable {

    private RecordBean archive_info;
    private List<WeiboBean> feeds;
    private List<WeiboBean> archive_feeds;
    private List<RecordBean> user_archives;

    public List<RecordBean> getUser_archives() {
        return user_archives;
    }

    public void setUser_archives(List<RecordBean> user_archives) {
        this.user_archives = user_archives;
    }

    public List<WeiboBean> getArchive_feeds() {
        return archive_feeds;
    }

    public void setArchive_feeds(List<WeiboBean> archive_feeds) {
        this.archive_feeds = archive_feeds;
    }

    public List<WeiboBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<WeiboBean> feeds) {
        this.feeds = feeds;
    }

    public RecordBean getArchive_info() {
        return archive_info;
    }

    public void setArchive_info(RecordBean archive_info) {
        this.archive_info = archive_info;
    }

}
