/*
 * Wraps a TrailerBean together with a separate auction_goods list and four share strings; it is
 * Serializable, so the nested TrailerBean and GoodsBean must be serializable too.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;
import java.util.List;

/**
 * A trailer with its lots and the share data.
 */
public class TrailerDetail implements Serializable {
    private TrailerBean trailer;
    /**
     * Has a getter but no setter, unlike the trailer and the share fields, so it can only be read
     * here.
     */
    private List<GoodsBean> auction_goods;
    private String sharetitle;
    private String sharedescription;
    private String shareurl;
    private String shareimg;

    public TrailerBean getTrailer() {
        return trailer;
    }

    /**
     * Replaces the whole nested trailer; the previous instance is left as it was.
     */
    public void setTrailer(TrailerBean trailer) {
        this.trailer = trailer;
    }

    public List<GoodsBean> getAuction_goods() {
        return auction_goods;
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

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }
}
