/*
 * Holds one feed entry as plain data: a post with its author, counts, media, location, share and
 * lottery fields, or a filler row that carries a block of inserted content such as live streams,
 * works, goods, topics or ads. Callers read and write fields through getters and setters, except
 * for four constructors that fill insert content directly. The bean can nest: feed_info holds one
 * more WeiboBean and recommend_content_info a list of them. No value is checked or copied; setters
 * keep exactly the value or list reference they are given.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Many fields apply to only one kind of row, so on any instance most fields stay at the Java
 * defaults (null, 0 or false). Code that reads a field must expect those defaults whenever the
 * server data or the chosen constructor did not set it.
 */
public class WeiboBean extends NewsBase {
    /**
     * Model: 动态
     */

    private boolean is_check;

    /**
     * Changed only by setEmptyWeibo and read by isEmptyWeibo(). Java allows the field and its
     * getter to share one name because fields and methods live in separate namespaces. The
     * explicit false is the same as the boolean default.
     */
    private boolean isEmptyWeibo =false;

    /**
     * The lottery id and code are kept as Strings, so whatever text arrives is passed on
     * unchanged, with no numeric parsing here.
     */
    private String winning_id;
    private String winning_code;

    /** 中奖分享 */
    private String bonus_sharetitle;
    /**
     * This lottery share set and the plain share set (sharetitle, shareurl, sharedescription,
     * shareimg) are independent fields; nothing in this class copies one set into the other.
     */
    private String bonus_sharedescription;
    private String bonus_shareimg;
    private String bonus_shareurl;
    private String sharetitle;//分享专用
    private String shareurl;//分享专用   动态分享地址
    /**
     * Kept as a String, so formatting and parsing of the amount are left to whoever reads it.
     */
    private String reward_money;// 打赏的人民币
    private int eventBusType;    /** 动态操作后，事件类型*/
    private int is_super_admin; /**  是否超级管理员1是0不是*/
    private int admin_type;    /** 超级管理员1 or 微社区管理员2  **/
    private int is_brand_admin; /**   是否品牌后台账号管理员1是0不是*/
    private String sharedescription;
    private String shareimg;
    /**
     * An int id that starts at 0, so within this class an unset feed_id cannot be told apart from
     * an id of 0.
     */
    private int feed_id;
    private String is_audit;//是否审核通过0未审核，-1未通过，1通过
    private int hot_index;//热度指数
    private int goods_id;//商品Id
    private int uid;
    private String type;
    private String app_name;
    private String stable;
    private int app_row_id;
    private int sid;// 利用的sid -uid feed_id
    private long publish_time;
    private long last_update_time;
    private int ids;

    /**
     * Changed only by setFirstInPart and read through isFirstInPart(); the constructors do not
     * assign it.
     */
    private boolean isFirstInPart;
    /*-----------猜你喜欢--------------*/
    private List<WeiboBean> recommend_content_info;
    /**
     * Holds a second WeiboBean with the same shape, so one entry can carry a whole nested entry.
     * The nesting goes as deep as the caller builds it, and the getter returns the same object,
     * not a copy.
     */
    private WeiboBean feed_info;

    //转发的id
    private int atme_id;

    /**
     * The int default is 0, so an entry whose sync type was never set reads the same as the first
     * listed case.
     */
    private int third_sync_type;//0为发动态 1为发表情 2为发布到跨地区的生意通   3为店铺宝贝  4为分享生意通 8为公众号消息 9为文章消息
    private ModelCommentInfo user_commont;

    /**
     * Reads post_goods_list, which is declared further down. Java lets methods use a field before
     * its declaration appears in the source.
     */
    public List<PostGoodsBean> getPost_goods_list() {
        return post_goods_list;
    }

    public void setPost_goods_list(List<PostGoodsBean> post_goods_list) {
        this.post_goods_list = post_goods_list;
    }

    public int getIds() {
        return ids;
    }

    public void setIds(int ids) {
        this.ids = ids;
    }

    public int getThird_sync_type() {
        return third_sync_type;
    }

    public void setThird_sync_type(int third_sync_type) {
        this.third_sync_type = third_sync_type;
    }
    public ModelCommentInfo getUser_commont() {
        return user_commont;
    }

    public void setUser_commont(ModelCommentInfo user_commont) {
        this.user_commont = user_commont;
    }
    private long ctime;//生意通请求专用
    private String table;

    private List<PostGoodsBean> post_goods_list;

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public int getAtme_id() {
        return this.atme_id;
    }

    public void setAtme_id(int atme_id) {
        this.atme_id = atme_id;
    }

    public WeiboBean getFeed_info() {
        return this.feed_info;
    }

    public void setFeed_info(WeiboBean feed_info) {
        this.feed_info = feed_info;
    }


    public List<WeiboBean> getRecommend_content_info() {
        return recommend_content_info;
    }

    public void setRecommend_content_info(List<WeiboBean> recommend_content_info) {
        this.recommend_content_info = recommend_content_info;
    }

    /**
     * The name follows the bean rule for a boolean field: a field called is_check gets
     * isIs_check() and setIs_check().
     */
    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }
    /* ---------------------------- 以下变量常规 ---------------------------- */

    private int weiba_id;
    /* ---------------------------- 以下变量属于广场页 ---------------------------- */
    private List<ModelWeiba> insert_weiba;
    /**
     * These lists use the shared SociaxItem element type so that the two-argument constructor can
     * route any list to them. The concrete element class is known only from which field holds the
     * list.
     */
    private List<SociaxItem> insert_archives;
    private List<SociaxItem> insert_goods;
    private List<SociaxItem> insert_brand_weiba;
    private List<SociaxItem> insert_auction_goods;
    private List<SociaxItem> insert_shop_goods;//店铺宝贝
    private List<SociaxItem> insert_live;//直播
    /**
     * A single object, not a list. It is set by the ModelStartAds constructor or by setInsert_ads,
     * and is separate from the ModelAds lists stored in recommend_slide_info.
     */
    private ModelStartAds insert_ads;//加载页广告
    private List<ModelTopic> insert_topic;//圈子页面的插入话题列表
    /**
     * There are two topic lists: insert_topic is filled by the (List<ModelTopic>, int)
     * constructor, and insert_topic_home by the two-argument SociaxItem constructor when its first
     * element is a ModelTopic.
     */
    private List<SociaxItem> insert_topic_home;//广场页插入的话题
    private List<SociaxItem> recommend_slide_info;//微社区推荐列表


    private int post_id;
    /* ---------------------------- 以下变量属于tab_warea_video页面 ---------------------------- */
    private List<RecordBean> user_archives;// 折叠的作品列表
    private RecordBean archive_info;// 作品信息
    private int archive_id;
    private String slide_image;
    private String topic_ids;//新建帖子的结构

    /* ---------------------------- 以下重新定义 ---------------------------- */
    private int post_uid;
    /* ---------------------------- 以下变量属于圈子页面 ---------------------------- */
    private long post_time;
    private int reply_count;
    private int digest;
    private int is_bad_post;//1是盗贴（质量较差）
    private int is_bad;// 0为屏蔽当前用户，1为没有屏蔽，如果之前已经屏蔽则将其取消屏蔽
    private int top;
    private int lock;
    private int reply_all_count;
    /**
     * hot_comment_info and comment_info are separate lists of the same element type; setting one
     * does not touch the other.
     */
    private List<ModelCommentInfo> hot_comment_info;
    private int praise;
    /* ---------------------------- 以下变量跟帖子有关 ---------------------------- */
    private int tid;
    private ModelWeiba weiba_info;//隶属圈子信息
    /**
     * digg_count is a separate int and is not derived from the size of this list. If one is
     * changed, the other has to be updated by hand to stay consistent.
     */
    private List<UserInfoBean> digg_info;//赞过的人
    private List<ModelCommentInfo> comment_info;// 帖子的评论
    private List<BaikeEntryBean> entry_info;// 词条信息
    private List<CommonBean> recommend_goods_info;// 推荐商品信息
    private List<ModelTopic> topic_info;// 话题信息

    /* ---------------------------- 以下变量常规 ---------------------------- */

    private String short_content;
    private String content_rich_span;
    private String content;
    private ModelVideo video_info;
    private String latitude;//纬度
    private String longitude;//经度
    private String address;// 地址
    private int comment_count;
    private int digg_count;//点赞数目
    /**
     * Unlike the other counters, this one is a long, so it can go above the int limit of
     * 2147483647.
     */
    private long read_count;//阅读数目
    private String from;//发布来源
    private UserInfoBean user_info;
    private ModelStamp stamp_info;//个人印记
    /**
     * The flag and digg_count are separate fields. Setting is_digg through setIs_digg does not
     * adjust digg_count.
     */
    private int is_digg;//是否点过赞
    private int is_favorite;//是否收藏过
    private int recommend_num;
    private int is_recommend_pool;
    private int is_ad;//是否广告
    private int can_comment;//是否可以评论


    /**
     * img and attach_info hold the same element type but are kept apart; neither is filled from
     * the other.
     */
    private List<ModelImageAttach> img;
    private List<ModelImageAttach> attach_info;


    public WeiboBean() {
    }

    // 按首个元素的类型决定放入哪个插入列表
    public WeiboBean(List<SociaxItem> insert_list, boolean isFirstInPart) {
        // Only the element at index 0 decides where the list goes. An empty list makes get(0)
        // throw IndexOutOfBoundsException, and a null list throws NullPointerException. A null
        // first element fails every instanceof test, so nothing is stored. The list reference
        // itself is kept, so later changes the caller makes to it show up here.
        SociaxItem m = insert_list.get(0);
        // The branches are tested in order and the first match wins. An element whose class passes
        // more than one of these tests goes to the earliest matching field. If nothing matches,
        // every insert field stays null, just as after the no-argument constructor.
        if (m instanceof LiveBean) {
            this.insert_live = insert_list;
        } else if (m instanceof RecordBean) {
            this.insert_archives = insert_list;
        } else if (m instanceof CommonBean) {
            this.insert_goods = insert_list;
        } else if (m instanceof AuctionGoodsBean) {
            this.insert_auction_goods = insert_list;
        } else if (m instanceof ModelWeiba) {
            this.insert_brand_weiba = insert_list;
        } else if (m instanceof GoodsBean) {
            this.insert_shop_goods = insert_list;
        } else if (m instanceof ModelTopic) {
            this.insert_topic_home = insert_list;
        } else if (m instanceof ModelAds) {
            // ModelAds lists go into recommend_slide_info, not into insert_ads; insert_ads holds a
            // single ModelStartAds and is set by another constructor.
            this.recommend_slide_info = insert_list;
        }
    }

    /**
     * Fills only insert_weiba and keeps the given list reference. It differs from the SociaxItem
     * constructor by its parameter count, so the two do not clash after generic type erasure.
     */
    public WeiboBean(List<ModelWeiba> insert_weiba) {
        this.insert_weiba = insert_weiba;
    }


    /**
     * Fills only insert_ads; every other field keeps its default.
     */
    public WeiboBean(ModelStartAds insert_ads) {
        this.insert_ads = insert_ads;
    }


    /**
     * Fills insert_topic and stores the position argument in weiba_id. For example, new
     * WeiboBean(topics, 5) gives getWeiba_id() == 5 and leaves insert_topic_home null.
     */
    public WeiboBean(List<ModelTopic> insert_topic, int insert_topic_position) {
        this.insert_topic = insert_topic;
        // For rows built by this constructor, weiba_id holds the position number, not a community
        // id; anyone reading getWeiba_id() has to know which kind of row they have.
        this.weiba_id = insert_topic_position;
    }

    /**
     * Returns false unless setEmptyWeibo(true) was called; no constructor changes it.
     */
    public boolean isEmptyWeibo() {
        return isEmptyWeibo;
    }

    public void setEmptyWeibo(boolean emptyWeibo) {
        isEmptyWeibo = emptyWeibo;
    }

    /*---------以下接口为了接收抽奖信息-----------------*/
    public String getWinning_id() {
        return winning_id;
    }

    public void setWinning_id(String winning_id) {
        this.winning_id = winning_id;
    }

    public String getWinning_code() {
        return winning_code;
    }

    public void setWinning_code(String winning_code) {
        this.winning_code = winning_code;
    }
    /*---------以上接口为了接收抽奖信息---------------*/


    public String getBonus_sharetitle() {
        return bonus_sharetitle;
    }

    public void setBonus_sharetitle(String bonus_sharetitle) {
        this.bonus_sharetitle = bonus_sharetitle;
    }

    public String getBonus_sharedescription() {
        return bonus_sharedescription;
    }

    public void setBonus_sharedescription(String bonus_sharedescription) {
        this.bonus_sharedescription = bonus_sharedescription;
    }

    public String getBonus_shareimg() {
        return bonus_shareimg;
    }

    public void setBonus_shareimg(String bonus_shareimg) {
        this.bonus_shareimg = bonus_shareimg;
    }

    public String getBonus_shareurl() {
        return bonus_shareurl;
    }

    public void setBonus_shareurl(String bonus_shareurl) {
        this.bonus_shareurl = bonus_shareurl;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getReward_money() {
        return reward_money;
    }

    public void setReward_money(String reward_money) {
        this.reward_money = reward_money;
    }

    public int getEventBusType() {
        return eventBusType;
    }

    public void setEventBusType(int eventBusType) {
        this.eventBusType = eventBusType;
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

    public int getIs_brand_admin() {
        return is_brand_admin;
    }

    public void setIs_brand_admin(int is_brand_admin) {
        this.is_brand_admin = is_brand_admin;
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

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    public int getHot_index() {
        return hot_index;
    }

    public void setHot_index(int hot_index) {
        this.hot_index = hot_index;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getStable() {
        return stable;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    public int getApp_row_id() {
        return app_row_id;
    }

    public void setApp_row_id(int app_row_id) {
        this.app_row_id = app_row_id;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(long publish_time) {
        this.publish_time = publish_time;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    /**
     * Reads the flag set through setFirstInPart; it is false for every new instance, including
     * ones built with the two-argument constructor.
     */
    public boolean isFirstInPart() {
        return isFirstInPart;
    }

    public void setFirstInPart(boolean firstInPart) {
        isFirstInPart = firstInPart;
    }

    public String getShort_content() {
        return short_content;
    }

    public void setShort_content(String short_content) {
        this.short_content = short_content;
    }

    public String getContent_rich_span() {
        return content_rich_span;
    }

    public void setContent_rich_span(String content_rich_span) {
        this.content_rich_span = content_rich_span;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ModelVideo getVideo_info() {
        return video_info;
    }

    public void setVideo_info(ModelVideo video_info) {
        this.video_info = video_info;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public long getRead_count() {
        return read_count;
    }

    public void setRead_count(long read_count) {
        this.read_count = read_count;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ModelStamp getStamp_info() {
        return stamp_info;
    }

    public void setStamp_info(ModelStamp stamp_info) {
        this.stamp_info = stamp_info;
    }

    public int getIs_digg() {
        return is_digg;
    }

    /**
     * Changes only the flag. A caller that updates the like state must adjust digg_count and
     * digg_info itself.
     */
    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getRecommend_num() {
        return recommend_num;
    }

    public void setRecommend_num(int recommend_num) {
        this.recommend_num = recommend_num;
    }

    public int getIs_recommend_pool() {
        return is_recommend_pool;
    }

    public void setIs_recommend_pool(int is_recommend_pool) {
        this.is_recommend_pool = is_recommend_pool;
    }

    public int getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(int is_ad) {
        this.is_ad = is_ad;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public List<ModelImageAttach> getImg() {
        return img;
    }

    /**
     * Stores the caller's list as is; later changes to that list show up through getImg().
     */
    public void setImg(List<ModelImageAttach> img) {
        this.img = img;
    }

    public List<ModelImageAttach> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<ModelImageAttach> attach_info) {
        this.attach_info = attach_info;
    }

    public List<ModelCommentInfo> getHot_comment_info() {
        return hot_comment_info;
    }

    public void setHot_comment_info(List<ModelCommentInfo> hot_comment_info) {
        this.hot_comment_info = hot_comment_info;
    }

    /**
     * Returns the list given to the List<ModelWeiba> constructor or to setInsert_weiba, or null if
     * neither was used.
     */
    public List<ModelWeiba> getInsert_weiba() {
        return insert_weiba;
    }

    public void setInsert_weiba(List<ModelWeiba> insert_weiba) {
        this.insert_weiba = insert_weiba;
    }

    public List<SociaxItem> getInsert_archives() {
        return insert_archives;
    }

    public void setInsert_archives(List<SociaxItem> insert_archives) {
        this.insert_archives = insert_archives;
    }

    public List<SociaxItem> getInsert_goods() {
        return insert_goods;
    }

    public void setInsert_goods(List<SociaxItem> insert_goods) {
        this.insert_goods = insert_goods;
    }

    public List<SociaxItem> getInsert_brand_weiba() {
        return insert_brand_weiba;
    }

    public void setInsert_brand_weiba(List<SociaxItem> insert_brand_weiba) {
        this.insert_brand_weiba = insert_brand_weiba;
    }

    public List<SociaxItem> getInsert_auction_goods() {
        return insert_auction_goods;
    }

    public void setInsert_auction_goods(List<SociaxItem> insert_auction_goods) {
        this.insert_auction_goods = insert_auction_goods;
    }

    public List<SociaxItem> getInsert_shop_goods() {
        return insert_shop_goods;
    }

    public void setInsert_shop_goods(List<SociaxItem> insert_shop_goods) {
        this.insert_shop_goods = insert_shop_goods;
    }

    public List<SociaxItem> getInsert_live() {
        return insert_live;
    }

    public void setInsert_live(List<SociaxItem> insert_live) {
        this.insert_live = insert_live;
    }

    public ModelStartAds getInsert_ads() {
        return insert_ads;
    }

    public void setInsert_ads(ModelStartAds insert_ads) {
        this.insert_ads = insert_ads;
    }

    public List<ModelTopic> getInsert_topic() {
        return insert_topic;
    }

    public void setInsert_topic(List<ModelTopic> insert_topic) {
        this.insert_topic = insert_topic;
    }

    public List<SociaxItem> getInsert_topic_home() {
        return insert_topic_home;
    }

    public void setInsert_topic_home(List<SociaxItem> insert_topic_home) {
        this.insert_topic_home = insert_topic_home;
    }

    /**
     * Holds the list routed here by the two-argument constructor when its first element is a
     * ModelAds, or whatever setRecommend_slide_info stored.
     */
    public List<SociaxItem> getRecommend_slide_info() {
        return recommend_slide_info;
    }

    public void setRecommend_slide_info(List<SociaxItem> recommend_slide_info) {
        this.recommend_slide_info = recommend_slide_info;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public List<RecordBean> getUser_archives() {
        return user_archives;
    }

    public void setUser_archives(List<RecordBean> user_archives) {
        this.user_archives = user_archives;
    }

    public RecordBean getArchive_info() {
        return archive_info;
    }

    public void setArchive_info(RecordBean archive_info) {
        this.archive_info = archive_info;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }

    /**
     * On topic insert rows built by the (List<ModelTopic>, int) constructor, this returns the
     * stored position, not a community id.
     */
    public int getWeiba_id() {
        return weiba_id;
    }

    public void setWeiba_id(int weiba_id) {
        this.weiba_id = weiba_id;
    }

    public int getPost_uid() {
        return post_uid;
    }

    public void setPost_uid(int post_uid) {
        this.post_uid = post_uid;
    }

    public String getSlide_image() {
        return slide_image;
    }

    public void setSlide_image(String slide_image) {
        this.slide_image = slide_image;
    }

    public String getTopic_ids() {
        return topic_ids;
    }

    public void setTopic_ids(String topic_ids) {
        this.topic_ids = topic_ids;
    }

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public int getDigest() {
        return digest;
    }

    public void setDigest(int digest) {
        this.digest = digest;
    }

    public int getIs_bad_post() {
        return is_bad_post;
    }

    public void setIs_bad_post(int is_bad_post) {
        this.is_bad_post = is_bad_post;
    }

    public int getIs_bad() {
        return is_bad;
    }

    public void setIs_bad(int is_bad) {
        this.is_bad = is_bad;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getReply_all_count() {
        return reply_all_count;
    }

    public void setReply_all_count(int reply_all_count) {
        this.reply_all_count = reply_all_count;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public ModelWeiba getWeiba_info() {
        return weiba_info;
    }

    public void setWeiba_info(ModelWeiba weiba_info) {
        this.weiba_info = weiba_info;
    }

    /**
     * Returns the stored list reference or null. Its size is not tied to getDigg_count().
     */
    public List<UserInfoBean> getDigg_info() {
        return digg_info;
    }

    public void setDigg_info(List<UserInfoBean> digg_info) {
        this.digg_info = digg_info;
    }

    public List<ModelCommentInfo> getComment_info() {
        return comment_info;
    }

    public void setComment_info(List<ModelCommentInfo> comment_info) {
        this.comment_info = comment_info;
    }

    public List<BaikeEntryBean> getEntry_info() {
        return entry_info;
    }

    public void setEntry_info(List<BaikeEntryBean> entry_info) {
        this.entry_info = entry_info;
    }

    public List<CommonBean> getRecommend_goods_info() {
        return recommend_goods_info;
    }

    public void setRecommend_goods_info(List<CommonBean> recommend_goods_info) {
        this.recommend_goods_info = recommend_goods_info;
    }

    /**
     * Separate from insert_topic and insert_topic_home; each of the three topic lists is set
     * through its own path.
     */
    public List<ModelTopic> getTopic_info() {
        return topic_info;
    }

    public void setTopic_info(List<ModelTopic> topic_info) {
        this.topic_info = topic_info;
    }


}
