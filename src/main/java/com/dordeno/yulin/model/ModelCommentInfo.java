/*
 * Carries one comment with its author, target ids, counts, flags, attachments, linked feed and
 * video data, and nested replies. Replies are held as ModelCommentInfo lists, so a comment can
 * contain comments to any depth. It also keeps a few view-state fields with their own starting
 * values: isOpen false, secondCommentPage 1 and eventbus_type 1. Every method is a plain accessor
 * with no checks. List and object fields start null, and setters store the given reference, so
 * changes to a passed-in list show through the getter.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.UserInfoBean;

import java.io.Serializable;
import java.util.List;

public class ModelCommentInfo implements Serializable {
    private String app;
    private String table;
    private String content_rich_span;
    /**
     * row_id, to_comment_id, to_comment_uid and to_uid are plain ints defaulting to 0, so an unset
     * target reads as 0 rather than as missing.
     */
    private int row_id;
    private int to_comment_uid;
    private int uid;
    private int to_comment_id;
    private int to_uid;

    private int video_id;
    private int storey;
    /**
     * Typed as Object, so whatever is set is returned as is. Callers must check its runtime type
     * before use.
     */
    private Object app_detail_url;
    private String client_ip;
    private String client_port;
    private WeiboBean data_feed;
    private int digg_count;
    private int comment_count;
    /**
     * Held as an int, unlike is_hot and is_first below, which are booleans. No conversion between
     * the two styles is done.
     */
    private int is_digg;
    private UserInfoBean user_info;
    /**
     * Reuses the nested VideoInfoBean type from ModelCommodityDetailNew and is null until
     * setVideo_info is called.
     */
    private ModelCommodityDetailNew.VideoInfoBean video_info;
    private int weiba_id;
    private int post_id;
    private int post_uid;
    /**
     * The only long field, so a value beyond the int range, such as 3000000000, is stored without
     * loss.
     */
    private long ctime;
    private int reply_count;

    private int comment_id;
    /**
     * type, is_super_admin and admin_type are plain ints with no range check, so any value passed
     * to a setter is kept.
     */
    private int type;
    private int is_super_admin;
    private int admin_type;
    /**
     * A single String, separate from attach_info below. Nothing here parses it or keeps the two in
     * step.
     */
    private String attach_ids;
    private int is_del;
    private int is_audit;
    private int client_type;
    private String content;
    private String app_detail_summary;
    private String data;
    private int app_uid;
    /**
     * Nested replies of the same type. The list is null until set, so code walking the tree must
     * check each level.
     */
    private List<ModelCommentInfo> comment_info;
    /**
     * A second reply list kept apart from comment_info. Setting one does not touch the other, so
     * callers must fill each themselves.
     */
    private List<ModelCommentInfo> comment_infoShow;
    /**
     * Starts false and only changes through setOpen. The accessor pair is isOpen/setOpen, which
     * gives a bean property named open.
     */
    private boolean isOpen = false;
    /**
     * Starts at 1, not 0, so a read before any setter runs gives page 1. No bounds check stops
     * zero or negative values.
     */
    private int secondCommentPage = 1;
    private List<ModelImageAttach> attach_info;
    /**
     * A boolean whose accessor is isIs_hot, the doubled prefix coming from the field name.
     */
    private boolean is_hot;
    private boolean is_first;

    /**
     * is_topping, reply_id, to_reply_id, to_reply_uid, pid and to_pid all default to 0 and are
     * only read back as stored.
     */
    private int is_topping;
    private int reply_id;

    private int to_reply_id;
    private int to_reply_uid;

    private int pid;
    private int to_pid;

    /**
     * Defaults to 1 at construction, and any int can replace it through the setter.
     */
    private int eventbus_type = 1;

    /**
     * Starts false, and its accessor is isIs_sort.
     */
    private boolean is_sort;

    /**
     * content_rich_span is a String separate from content, so setting one leaves the other as it
     * was.
     */
    public String getContent_rich_span() {
        return content_rich_span;
    }

    public int getIs_topping() {
        return is_topping;
    }

    public void setIs_topping(int is_topping) {
        this.is_topping = is_topping;
    }

    public void setContent_rich_span(String content_rich_span) {
        this.content_rich_span = content_rich_span;
    }

    public int getIs_super_admin() {
        return is_super_admin;
    }

    public void setIs_super_admin(int is_super_admin) {
        this.is_super_admin = is_super_admin;
    }

    public int getAdmin_type() {
        return admin_type;
    }

    public void setAdmin_type(int admin_type) {
        this.admin_type = admin_type;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

    public int getApp_uid() {
        return app_uid;
    }

    public void setApp_uid(int app_uid) {
        this.app_uid = app_uid;
    }

    public int getTo_comment_uid() {
        return to_comment_uid;
    }

    public void setTo_comment_uid(int to_comment_uid) {
        this.to_comment_uid = to_comment_uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTo_comment_id() {
        return to_comment_id;
    }

    public void setTo_comment_id(int to_comment_id) {
        this.to_comment_id = to_comment_id;
    }

    public int getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(int to_uid) {
        this.to_uid = to_uid;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getAttach_ids() {
        return attach_ids;
    }

    public void setAttach_ids(String attach_ids) {
        this.attach_ids = attach_ids;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public int getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(int is_audit) {
        this.is_audit = is_audit;
    }

    public int getStorey() {
        return storey;
    }

    public void setStorey(int storey) {
        this.storey = storey;
    }

    public Object getApp_detail_url() {
        return app_detail_url;
    }

    public void setApp_detail_url(Object app_detail_url) {
        this.app_detail_url = app_detail_url;
    }

    public String getApp_detail_summary() {
        return app_detail_summary;
    }

    public void setApp_detail_summary(String app_detail_summary) {
        this.app_detail_summary = app_detail_summary;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getClient_port() {
        return client_port;
    }

    public void setClient_port(String client_port) {
        this.client_port = client_port;
    }

    /**
     * digg_count and comment_count are stored as given, and nothing here recomputes them.
     */
    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    public List<ModelImageAttach> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<ModelImageAttach> attach_info) {
        this.attach_info = attach_info;
    }

    /**
     * Reads the view-state flag, which no other method here sets or reads.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Returns the stored page number unchanged. No method here advances it, so callers must set
     * the next value themselves.
     */
    public int getSecondCommentPage() {
        return secondCommentPage;
    }

    public void setSecondCommentPage(int secondCommentPage) {
        this.secondCommentPage = secondCommentPage;
    }

    public List<ModelCommentInfo> getComment_infoShow() {
        return comment_infoShow;
    }

    public void setComment_infoShow(List<ModelCommentInfo> comment_infoShow) {
        this.comment_infoShow = comment_infoShow;
    }

    public List<ModelCommentInfo> getComment_info() {
        return comment_info;
    }

    /**
     * Stores the reference. Passing null clears the replies, and getComment_info then returns
     * null.
     */
    public void setComment_info(List<ModelCommentInfo> comment_info) {
        this.comment_info = comment_info;
    }

    public WeiboBean getData_feed() {
        return data_feed;
    }

    public void setData_feed(WeiboBean data_feed) {
        this.data_feed = data_feed;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelCommodityDetailNew.VideoInfoBean getVideo_info() {
        return video_info;
    }

    public void setVideo_info(ModelCommodityDetailNew.VideoInfoBean video_info) {
        this.video_info = video_info;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public boolean isIs_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(int post_uid) {
        this.post_uid = post_uid;
    }

    public int getTo_reply_id() {
        return to_reply_id;
    }

    public void setTo_reply_id(int to_reply_id) {
        this.to_reply_id = to_reply_id;
    }

    public int getTo_reply_uid() {
        return to_reply_uid;
    }

    public void setTo_reply_uid(int to_reply_uid) {
        this.to_reply_uid = to_reply_uid;
    }

    /**
     * A stored number only, not derived from the size of comment_info or comment_infoShow.
     */
    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getTo_pid() {
        return to_pid;
    }

    public void setTo_pid(int to_pid) {
        this.to_pid = to_pid;
    }

    public int getEventbus_type() {
        return eventbus_type;
    }

    public void setEventbus_type(int eventbus_type) {
        this.eventbus_type = eventbus_type;
    }

    public boolean isIs_sort() {
        return is_sort;
    }

    public void setIs_sort(boolean is_sort) {
        this.is_sort = is_sort;
    }
}
