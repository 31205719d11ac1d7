/*
 * Groups one archive record with a list of WeiboBean timeline posts, a list of RecordBean monthly
 * entries and a ModelShare object. Each is stored by reference through a plain getter and setter
 * pair, with no checks or derived values.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ArchivesHomeInfoBean extends SociaxItem {

    /**
     * The single RecordBean the other three members accompany.
     */
    private RecordBean archive_info;
    /**
     * Holds the caller's list object itself, so later changes made through that list also show up
     * here.
     */
    private List<WeiboBean> archive_timeline;
    private List<RecordBean> archive_record_month;
    private ModelShare share;

    public ModelShare getShare() {
        return share;
    }

    public void setShare(ModelShare share) {
        this.share = share;
    }

    public RecordBean getArchive_info() {
        return archive_info;
    }

    public void setArchive_info(RecordBean archive_info) {
        this.archive_info = archive_info;
    }

    public List<WeiboBean> getArchive_timeline() {
        return archive_timeline;
    }

    public void setArchive_timeline(List<WeiboBean> archive_timeline) {
        this.archive_timeline = archive_timeline;
    }

    public List<RecordBean> getArchive_record_month() {
        return archive_record_month;
    }

    public void setArchive_record_month(List<RecordBean> archive_record_month) {
        this.archive_record_month = archive_record_month;
    }

    /**
     * Gives false without reading any field, so the result is the same for every instance whatever
     * it holds.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * Gives null for every instance, since no field here is consulted.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
