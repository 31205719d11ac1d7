/*
 * Holds one goods listing as plain fields: the item, poster and auction ids, three category id
 * levels with two titles, three area id levels with three titles, price, freight and stock
 * figures, counters, media and attachment references, location text, auction prices, times and
 * bidder, a nested user info and a list of digg users. Each field has a getter and a setter that
 * read or assign it directly, with no checks or conversions, and no field is derived from another,
 * so related fields such as counts and lists can disagree. The only overloaded setter is the one
 * for rest_time, whose int and long forms write one long field.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * Carries both a goods_id and an auction_goods_id, and equals uses whichever of them both
 * objects have set. checkValid always returns false and getUserface always returns null.
 */
public class GoodsBean extends SociaxItem {
    private String goods_code;
    private String spec;
    /**
     * Starts false and changes only through setChecked; equals never reads it, so toggling it
     * never changes whether two beans are equal.
     */
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getGoods_id() {
        return goods_id;
    }

    /**
     * A goods_id of 0 counts as unset in equals, so setting 0 makes comparisons with this bean
     * fall back to auction_goods_id and then to the superclass.
     */
    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Three category levels are stored as separate ints with no check that they belong together;
     * only levels 0 and 1 have title fields.
     */
    public int getCat_id_0() {
        return cat_id_0;
    }

    public void setCat_id_0(int cat_id_0) {
        this.cat_id_0 = cat_id_0;
    }

    public int getCat_id_1() {
        return cat_id_1;
    }

    public void setCat_id_1(int cat_id_1) {
        this.cat_id_1 = cat_id_1;
    }

    public int getCat_id_2() {
        return cat_id_2;
    }

    public void setCat_id_2(int cat_id_2) {
        this.cat_id_2 = cat_id_2;
    }

    /**
     * The three area levels pair with area_title_0 to area_title_2, but setting an id never
     * updates its title, so the two can disagree.
     */
    public int getArea_id_0() {
        return area_id_0;
    }

    public void setArea_id_0(int area_id_0) {
        this.area_id_0 = area_id_0;
    }

    public int getArea_id_1() {
        return area_id_1;
    }

    public void setArea_id_1(int area_id_1) {
        this.area_id_1 = area_id_1;
    }

    public int getArea_id_2() {
        return area_id_2;
    }

    public void setArea_id_2(int area_id_2) {
        this.area_id_2 = area_id_2;
    }

    /**
     * A plain string kept apart from attach_info; setting one leaves the other as it was.
     */
    public String getAttach_ids() {
        return attach_ids;
    }

    public void setAttach_ids(String attach_ids) {
        this.attach_ids = attach_ids;
    }

    /**
     * A stored count, not the size of digg_users; setDigg_users leaves it unchanged, so a count of
     * 3 can sit beside a list of 2.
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

    public int getView_count() {
        return view_count;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    /**
     * price is float while freight is double, so an expression adding them widens price and is
     * computed in double.
     */
    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    /**
     * stock_count and stock_surplus are separate fields; neither setter changes the other or
     * checks that the surplus stays within the count.
     */
    public int getStock_count() {
        return stock_count;
    }

    public void setStock_count(int stock_count) {
        this.stock_count = stock_count;
    }

    /**
     * Coordinates are kept as strings, unparsed and without a range check, so any text set here is
     * returned unchanged.
     */
    public String getLast_latitude() {
        return last_latitude;
    }

    public void setLast_latitude(String last_latitude) {
        this.last_latitude = last_latitude;
    }

    public String getLast_longitude() {
        return last_longitude;
    }

    public void setLast_longitude(String last_longitude) {
        this.last_longitude = last_longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * cover and cover_id are independent; setting the id does not fill in the cover string.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCover_id() {
        return cover_id;
    }

    public void setCover_id(int cover_id) {
        this.cover_id = cover_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * content_display is stored, not computed from content; each setter assigns only its own
     * field.
     */
    public String getContent_display() {
        return content_display;
    }

    public void setContent_display(String content_display) {
        this.content_display = content_display;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * video, video_id and video_image_path are three separate fields here, and none is derived
     * from another.
     */
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_image_path() {
        return video_image_path;
    }

    public void setVideo_image_path(String video_image_path) {
        this.video_image_path = video_image_path;
    }

    /**
     * Overload of the long setRest_time further down; both write the same long field. An int
     * argument binds here by exact match, so setRest_time(90) stores 90L and getRest_time returns
     * 90.
     */
    public void setRest_time(int rest_time) {
        this.rest_time = rest_time;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    /**
     * Returns the object passed to setUser_info itself, not a copy, so changes made through it
     * show in this bean; null until set.
     */
    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public String getArea_title_0() {
        return area_title_0;
    }

    public void setArea_title_0(String area_title_0) {
        this.area_title_0 = area_title_0;
    }

    public String getArea_title_1() {
        return area_title_1;
    }

    public void setArea_title_1(String area_title_1) {
        this.area_title_1 = area_title_1;
    }

    public String getArea_title_2() {
        return area_title_2;
    }

    public void setArea_title_2(String area_title_2) {
        this.area_title_2 = area_title_2;
    }

    public String getCat_title_0() {
        return cat_title_0;
    }

    public void setCat_title_0(String cat_title_0) {
        this.cat_title_0 = cat_title_0;
    }

    public String getCat_title_1() {
        return cat_title_1;
    }

    public void setCat_title_1(String cat_title_1) {
        this.cat_title_1 = cat_title_1;
    }

    /**
     * evaluate_count and evaluate_count_1 are set independently; nothing here keeps one within the
     * other.
     */
    public int getEvaluate_count() {
        return evaluate_count;
    }

    public void setEvaluate_count(int evaluate_count) {
        this.evaluate_count = evaluate_count;
    }

    public int getEvaluate_count_1() {
        return evaluate_count_1;
    }

    public void setEvaluate_count_1(int evaluate_count_1) {
        this.evaluate_count_1 = evaluate_count_1;
    }

    public int getStock_surplus() {
        return stock_surplus;
    }

    public void setStock_surplus(int stock_surplus) {
        this.stock_surplus = stock_surplus;
    }

    /**
     * is_digg, like the other is_ fields, is an int rather than a boolean, so callers compare it
     * to a number.
     */
    public int getIs_digg() {
        return is_digg;
    }

    public void setIs_digg(int is_digg) {
        this.is_digg = is_digg;
    }

    /**
     * Holds the list reference given to the setter; it stays null until set, and adding to the
     * returned list changes this bean's list.
     */
    public List<AttachInfoBean> getAttach_info() {
        return attach_info;
    }

    public void setAttach_info(List<AttachInfoBean> attach_info) {
        this.attach_info = attach_info;
    }

    public List<ModelCommodityDetail.GoodsDiggBean> getDigg_users() {
        return digg_users;
    }

    public void setDigg_users(List<ModelCommodityDetail.GoodsDiggBean> digg_users) {
        this.digg_users = digg_users;
    }

    /**
     * ctime and xtime are longs with no unit fixed here; they are stored and returned as given.
     */
    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getXtime() {
        return xtime;
    }

    public void setXtime(long xtime) {
        this.xtime = xtime;
    }

    /**
     * Always returns long, whichever overload stored the value.
     */
    public long getRest_time() {
        return rest_time;
    }

    public void setRest_time(long rest_time) {
        this.rest_time = rest_time;
    }

    /**
     * equals reads this when at least one side's goods_id is 0; a value of 0 here also counts as
     * unset, and then the superclass decides.
     */
    public int getAuction_goods_id() {
        return auction_goods_id;
    }

    public void setAuction_goods_id(int auction_goods_id) {
        this.auction_goods_id = auction_goods_id;
    }

    /**
     * start_price and add_price are floats and, like price, are not checked against each other or
     * against zero.
     */
    public float getStart_price() {
        return start_price;
    }

    public void setStart_price(float start_price) {
        this.start_price = start_price;
    }

    public float getAdd_price() {
        return add_price;
    }

    public void setAdd_price(float add_price) {
        this.add_price = add_price;
    }

    public int getIs_assure_loss() {
        return is_assure_loss;
    }

    public void setIs_assure_loss(int is_assure_loss) {
        this.is_assure_loss = is_assure_loss;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    /**
     * start_time, miss_time, pass_time and last_auction_time are plain longs assigned as given; no
     * order between them is enforced.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getMiss_time() {
        return miss_time;
    }

    public void setMiss_time(long miss_time) {
        this.miss_time = miss_time;
    }

    public long getPass_time() {
        return pass_time;
    }

    public void setPass_time(long pass_time) {
        this.pass_time = pass_time;
    }

    public long getLast_auction_time() {
        return last_auction_time;
    }

    public void setLast_auction_time(long last_auction_time) {
        this.last_auction_time = last_auction_time;
    }

    /**
     * Held as long while uid is int; comparing the two widens uid, so uid 42 matches
     * last_auction_uid 42L.
     */
    public long getLast_auction_uid() {
        return last_auction_uid;
    }

    public void setLast_auction_uid(long last_auction_uid) {
        this.last_auction_uid = last_auction_uid;
    }

    public int getAuction_num() {
        return auction_num;
    }

    public void setAuction_num(int auction_num) {
        this.auction_num = auction_num;
    }

    /**
     * Returns the raw int; the setter does not check it against the values listed on the field, so
     * any int, such as 7, is stored.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLast_uname() {
        return last_uname;
    }

    public void setLast_uname(String last_uname) {
        this.last_uname = last_uname;
    }

    private String area_title_0;
    private String area_title_1;
    private String area_title_2;
    private String cat_title_0;
    private String cat_title_1;

    private String content;//内容
    private String content_display;//内容

    private String cover;
    private int cover_id;
    private int video_id;
    private String video;
    private String video_image_path;
    private String mobile;
    private String from;//来自
    private String address;//地址
    private String client_ip;
    private String last_latitude;
    private String last_longitude;

    private int goods_id;//商品id
    private int uid;//发贴人id
    private int cat_id_0;
    private int cat_id_1;
    private int cat_id_2;
    private int area_id_0;
    private int area_id_1;
    private int area_id_2;
    private String attach_ids;

    private float price;
    private double freight;
    private int stock_count;

    private int digg_count;
    private int comment_count;
    private int evaluate_count;
    private int evaluate_count_1;
    private int view_count;
    private int stock_surplus;
    private int is_del;
    private int is_recommend;
    private int is_favorite;
    private int is_digg;

    private int auction_goods_id;
    private float start_price;                                                                                             //起拍价
    private float add_price;                                                                                               //加价幅度

    private int is_assure_loss;
    private String title;
    private List<AttachInfoBean> attach_info;

    private long start_time;                                                                                               //开始竞拍时间
    private long rest_time;
    private long miss_time;                                                                                                //是否取消竞拍
    private long pass_time;                                                                                                //结束竞拍是否流拍（即没有人出价）
    private long last_auction_time;                                                                                        //竞拍结束时竞拍出价时间
    private long last_auction_uid;                                                                                         //竞拍结束时竞拍人uid
    private int auction_num;                                                                                               //参拍人数
    private int status;                                                                                                    //拍卖状态（0-未审核，1-待参拍，2-申请拍卖中，3-竞拍中，4-竞拍结束）
    private String last_uname;                                                                                             //竞拍者
    private long ctime;
    private long xtime;

    private List<ModelCommodityDetail.GoodsDiggBean> digg_users;
    private UserInfoBean user_info;

    /**
     * Which id is compared depends on both objects. If both goods_ids are non-zero, only goods_id
     * is compared. Otherwise, if both auction_goods_ids are non-zero, auction_goods_id is compared,
     * and else the superclass decides. Example: this has goods_id 0 and auction_goods_id 9 (a pick
     * restored from a trailer's auction_goods_ids), and the argument has goods_id 3 and
     * auction_goods_id 9. The result is true in either order through the auction ids.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GoodsBean) {
            GoodsBean bean = (GoodsBean) obj;
            // goods_id takes precedence. When both have it set, a matching auction_goods_id is
            // never consulted.
            if (bean.getGoods_id() != 0 && goods_id != 0) {
                return bean.getGoods_id() == goods_id;
            } else if (bean.getAuction_goods_id() != 0 && auction_goods_id != 0) {
                return bean.getAuction_goods_id() == auction_goods_id;
            }
        }
        // Reached for arguments that are not GoodsBean, and for beans that have neither id set
        // on both sides.
        return super.equals(obj);
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

}
