/*
 * Holds three int ids, feed_id, post_id and archive_id, each 0 until its setter runs, with no link
 * or check between them.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * Serializable with a computed serialVersionUID, so adding or removing a field breaks the reading
 * of copies serialized earlier.
 */
public class CreateWeiboBean implements Serializable {
    private int feed_id;
    private int post_id;
    private int archive_id;

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }



    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }
}
