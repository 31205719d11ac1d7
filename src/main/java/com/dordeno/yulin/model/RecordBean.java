/*
 * Holds one fish archive record as the server sends it: identity, counters, tank dimensions,
 * flags, time values, species and brand objects, and the first, last and next related items. Every
 * member is a plain field with a getter and setter, and no setter checks or converts its input, so
 * values stay exactly as parsed or set. Other models embed it: RecordManagerBean and
 * RecordShakyBean each hold one as archive_info, and RecordManagerBean also keeps a list of them.
 * As a SociaxItem it overrides the two required hooks with fixed results rather than values drawn
 * from its fields.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class RecordBean extends SociaxItem{


    /**
     * archive_id : 111
     * title : 大黄
     * pic_id : 111
     * uid : 1
     * entry_time : 1529050514
     * record_day : 0
     * recordtime : 1529050514
     * record_count : 0
     * read_count : 48
     * digg_count : 0
     * comment_count : 0
     * atype_id : 1363
     * chip_id : 1111
     * desc : 111
     * fishbowl_long : 50
     * fishbowl_width : 50
     * fishbowl_high : 50
     * is_del : 0
     * is_default : 0
     * is_crontab : 0
     * today_remind : 0
     * updatetime : 0
     * dateline : 1529050514
     * pic_id_format : https://cdn.example/sample.png
     * uname : 示例用户
     * face_url :
     * entry_time_format : 0
     * index:1
     */

    private int archive_id;
    private String title;
    private int pic_id;
    private int uid;
    /**
     * The time-like values entry_time, recordtime, birthday, updatetime, dateline and month are
     * all long, so large values fit without overflow. entry_time_format below is an int even
     * though its name pairs it with entry_time.
     */
    private long entry_time;
    private int record_day;
    private long recordtime;
    /**
     * The counters record_count, read_count, digg_count and comment_count are only stored. Nothing
     * here increments them or keeps them consistent with one another.
     */
    private int record_count;
    private int read_count;
    private int digg_count;
    private int comment_count;
    private int atype_id;
    /**
     * chip_id is a String even though the sample value is numeric, so leading zeros or non-digit
     * codes survive as text. Compare it as a string, not as a number.
     */
    private String chip_id;
    private String desc;
    /**
     * Tank length, width and height are separate ints with no unit or range enforced. Zero or
     * negative values are stored as given, and the sample shows 50 for each.
     */
    private int fishbowl_long;
    private int fishbowl_width;
    private int fishbowl_high;
    /**
     * is_del, is_default, is_crontab and today_remind are int flags rather than booleans, so
     * callers test them against specific values. The sample carries 0 for every one of them.
     */
    private int is_del;
    private int is_default;
    private long birthday;
    private int is_crontab;
    private int today_remind;
    private long updatetime;
    private long dateline;
    private String pic_id_format;
    private String uname;
    private String face_url;
    private int entry_time_format;
    private FishTypeBean atype_format;//鱼种对象
    /**
     * brand_1 and brand_3 each hold one brand, while brand_2 holds a list. Any of the three is
     * null until set, so read them with a null check.
     */
    private ModelRecordBrand brand_1,brand_3;
    private List<ModelRecordBrand> brand_2;
    /**
     * Weight and the cang_* values are Strings, so any numeric use needs parsing, which can fail
     * on empty or non-numeric text.
     */
    private String weight,cang_size,cang_grams,cang_price;
    private int rank_count,count;
    private int sex;//0-公 1-母
    private int is_sterilization;//0-绝育了。1-没绝育
    private long month;
    /**
     * first_feed_info and last_feed_info are whole WeiboBean objects, so one record can carry two
     * nested feed items alongside its own fields.
     */
    private WeiboBean first_feed_info;
    private WeiboBean last_feed_info;
    private int content_category_id;
    private int is_privacy;//鱼缸是否自己可见 0-公开 1-仅自己可见
    private int is_custom_atype;//是否为自己定义鱼种 0-不是 1-是
    /**
     * index matches the index key listed in the field sample. No method here assigns it, so it
     * holds only what parsing or setIndex puts in, and 0 otherwise.
     */
    private int index;
    /**
     * next_remind is typed as ArchivesRemindBean's nested DayBean, so this record can carry one
     * upcoming reminder entry. It is null until set.
     */
    private ArchivesRemindBean.DayBean next_remind;

    public ArchivesRemindBean.DayBean getNext_remind() {
        return next_remind;
    }

    public int getIs_custom_atype() {
        return is_custom_atype;
    }

    public void setIs_custom_atype(int is_custom_atype) {
        this.is_custom_atype = is_custom_atype;
    }

    public int getIs_privacy() {
        return is_privacy;
    }

    public void setIs_privacy(int is_privacy) {
        this.is_privacy = is_privacy;
    }

    public void setNext_remind(ArchivesRemindBean.DayBean next_remind) {
        this.next_remind = next_remind;
    }

    public int getContent_category_id() {
        return content_category_id;
    }

    public void setContent_category_id(int content_category_id) {
        this.content_category_id = content_category_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIs_sterilization() {
        return is_sterilization;
    }

    public void setIs_sterilization(int is_sterilization) {
        this.is_sterilization = is_sterilization;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCang_size() {
        return cang_size;
    }

    public void setCang_size(String cang_size) {
        this.cang_size = cang_size;
    }

    public String getCang_grams() {
        return cang_grams;
    }

    public void setCang_grams(String cang_grams) {
        this.cang_grams = cang_grams;
    }

    public String getCang_price() {
        return cang_price;
    }

    public void setCang_price(String cang_price) {
        this.cang_price = cang_price;
    }

    public int getRank_count() {
        return rank_count;
    }

    public void setRank_count(int rank_count) {
        this.rank_count = rank_count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public WeiboBean getFirst_feed_info() {
        return first_feed_info;
    }

    public void setFirst_feed_info(WeiboBean first_feed_info) {
        this.first_feed_info = first_feed_info;
    }

    public WeiboBean getLast_feed_info() {
        return last_feed_info;
    }

    public void setLast_feed_info(WeiboBean last_feed_info) {
        this.last_feed_info = last_feed_info;
    }

    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(long entry_time) {
        this.entry_time = entry_time;
    }

    public int getRecord_day() {
        return record_day;
    }

    public void setRecord_day(int record_day) {
        this.record_day = record_day;
    }

    public long getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(long recordtime) {
        this.recordtime = recordtime;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAtype_id() {
        return atype_id;
    }

    public void setAtype_id(int atype_id) {
        this.atype_id = atype_id;
    }

    public String getChip_id() {
        return chip_id;
    }

    public void setChip_id(String chip_id) {
        this.chip_id = chip_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFishbowl_long() {
        return fishbowl_long;
    }

    public void setFishbowl_long(int fishbowl_long) {
        this.fishbowl_long = fishbowl_long;
    }

    public int getFishbowl_width() {
        return fishbowl_width;
    }

    public void setFishbowl_width(int fishbowl_width) {
        this.fishbowl_width = fishbowl_width;
    }

    public int getFishbowl_high() {
        return fishbowl_high;
    }

    public void setFishbowl_high(int fishbowl_high) {
        this.fishbowl_high = fishbowl_high;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getIs_crontab() {
        return is_crontab;
    }

    public void setIs_crontab(int is_crontab) {
        this.is_crontab = is_crontab;
    }

    public int getToday_remind() {
        return today_remind;
    }

    public void setToday_remind(int today_remind) {
        this.today_remind = today_remind;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public String getPic_id_format() {
        return pic_id_format;
    }

    public void setPic_id_format(String pic_id_format) {
        this.pic_id_format = pic_id_format;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }

    public int getEntry_time_format() {
        return entry_time_format;
    }

    public void setEntry_time_format(int entry_time_format) {
        this.entry_time_format = entry_time_format;
    }

    public FishTypeBean getAtype_format() {
        return atype_format;
    }

    public void setAtype_format(FishTypeBean atype_format) {
        this.atype_format = atype_format;
    }

    public ModelRecordBrand getBrand_1() {
        return brand_1;
    }

    public void setBrand_1(ModelRecordBrand brand_1) {
        this.brand_1 = brand_1;
    }

    public ModelRecordBrand getBrand_3() {
        return brand_3;
    }

    public void setBrand_3(ModelRecordBrand brand_3) {
        this.brand_3 = brand_3;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this bean's
     * brand_2.
     */
    public List<ModelRecordBrand> getBrand_2() {
        return brand_2;
    }

    public void setBrand_2(List<ModelRecordBrand> brand_2) {
        this.brand_2 = brand_2;
    }

    /**
     * Returns null whatever face_url holds. Code that needs an avatar for this record has to read
     * getFace_url instead of this override.
     */
    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Always false regardless of field contents, so validity cannot be judged through this method
     * for a RecordBean.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
}
