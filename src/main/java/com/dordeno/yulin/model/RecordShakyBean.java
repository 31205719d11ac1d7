/*
 * Adapts one WeiboBean feed item into a row whose view type comes from getItemType, as the
 * MultiItemEntity interface requires. The only constructor copies twelve values from the WeiboBean
 * and fixes the item type at 0. The remaining fields stay at their defaults until a setter fills
 * them. Object references, including the attach_info list and the nested video and user objects,
 * are shared with the source WeiboBean rather than duplicated.
 */
package com.dordeno.yulin.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class RecordShakyBean implements Serializable, MultiItemEntity {

    /**
     * uid : 25
     * archive_id : 73
     * is_digg : 0
     * digg_count : 0
     * is_rank : 0
     * rank_count : 0
     * feed_id : 358
     */
    private String type;//当动态为转发动态时=transpond,type =转发动态的类型。feed=普通动态、post=专栏动态、video=视频动态、red_packet=红包动态、group=群组动态、vote=投票动态、rank=排行动态、question=提问动态、QANDA=问答动态
    private String title;
    private String short_content;
    /**
     * uname, pic_id_format and record_day are not among the constructor's copies, so they start as
     * null, null and 0.
     */
    private String uname;
    private int uid;
    /**
     * entry_time is an int here, while RecordBean stores the same-named value as a long. The
     * constructor does not copy it, so it reads 0 unless setEntry_time is called.
     */
    private int entry_time;
    private String pic_id_format;
    private int record_day;
    private int archive_id;
    private int is_digg;
    private int digg_count;
    private int feed_id;
    private RecordBean archive_info;
    /**
     * event_id is not taken from the WeiboBean either, so a row built by the constructor reports
     * event_id 0 until setEvent_id runs.
     */
    private int event_id;
    private List<ModelImageAttach> attach_info;
    private ModelVideo video_info;
    private UserInfoBean user_info;
    /**
     * itemType is what getItemType hands to a multi-type adapter. The constructor sets only 0, so
     * every constructed row is type 0 unless a caller changes it afterwards.
     */
    private int itemType;

    /**
     * Dereferences weiboBean at once, so passing null throws NullPointerException. Because this is
     * the only constructor declared, Java gives the class no no-argument constructor, and every
     * instance built in code starts from a WeiboBean.
     */
    public RecordShakyBean(WeiboBean weiboBean) {
        setItemType(0);
        this.archive_info = weiboBean.getArchive_info();
        this.uid = weiboBean.getUid();
        this.archive_id = weiboBean.getArchive_id();
        this.is_digg = weiboBean.getIs_digg();
        this.digg_count = weiboBean.getDigg_count();
        this.feed_id = weiboBean.getFeed_id();
        this.title = weiboBean.getTitle();
        this.video_info = weiboBean.getVideo_info();
        this.user_info = weiboBean.getUser_info();
        this.short_content = weiboBean.getShort_content();
        // Stores the same List object the WeiboBean holds, so later changes to that list through
        // either bean show up in both.
        this.attach_info = weiboBean.getAttach_info();
        this.type = weiboBean.getType();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ModelVideo getVideo_info() {
        return video_info;
    }

    public void setVideo_info(ModelVideo video_info) {
        this.video_info = video_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getShort_content() {
        return short_content;
    }

    public void setShort_content(String short_content) {
        this.short_content = short_content;
    }

    public List<ModelImageAttach> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<ModelImageAttach> attach_info) {
        this.attach_info = attach_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public RecordBean getArchive_info() {
        return archive_info;
    }

    public void setArchive_info(RecordBean archive_info) {
        this.archive_info = archive_info;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }

    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public String getPic_id_format() {
        return pic_id_format;
    }

    public void setPic_id_format(String pic_id_format) {
        this.pic_id_format = pic_id_format;
    }

    public int getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(int entry_time) {
        this.entry_time = entry_time;
    }

    public int getRecord_day() {
        return record_day;
    }

    public void setRecord_day(int record_day) {
        this.record_day = record_day;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
