/*
 * Holds one day's digest: a time stamp and a list of articles, each with a cover, a title and a
 * type/data pair giving where it leads. The digest counts as usable only when it has at least one
 * article.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.io.Serializable;
import java.util.List;

/**
 * A daily digest: the articles of one day.
 */
public class ModelDaily extends SociaxItem {
    private long mtime;
    private List<DailyContent> daily;

    public long getMtime() {
        return mtime;
    }

    public List<DailyContent> getDaily() {
        return daily;
    }

    @Override
    public boolean checkValid() {
        // A null list and an empty one both make the digest invalid, so a day without articles is
        // rejected.
        return daily != null && !daily.isEmpty();
    }

    @Override
    public String getUserface() {
        // A digest has no author picture.
        return null;
    }

    /**
     * One article of a digest; type/data say where it leads (as an ad jump).
     */
    public static class DailyContent implements Serializable {
        private int cover_id;
        private String title;
        private String cover;
        private String type;
        private String data;

        public int getCover_id() {
            return cover_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getType() {
            return type;
        }

        public String getData() {
            return data;
        }
    }
}
