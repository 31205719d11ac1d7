/*
 * Splits reminder entries into two DayBean lists, today and other, each set and read as a whole by
 * reference. A DayBean carries ids, schedule numbers, and two nested beans: a RecordBean for the
 * archive and an EtypeBean for the reminder type. Nothing in either class computes anything; the
 * schedule fields and the reminded flag hold only what was last set.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ArchivesRemindBean extends SociaxItem {


    /**
     * Kept apart from other; an entry placed in one list is not removed from or checked against
     * the other.
     */
    private List<DayBean> today;
    private List<DayBean> other;

    public List<DayBean> getToday() {
        return today;
    }

    public void setToday(List<DayBean> today) {
        this.today = today;
    }

    public List<DayBean> getOther() {
        return other;
    }

    public void setOther(List<DayBean> other) {
        this.other = other;
    }

    /**
     * Constant false, so validity never depends on the two lists.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
    /**
     * Constant null for this container.
     */
    @Override
    public String getUserface() {
        return null;
    }

    /**
     * Declared static, so instances exist without an enclosing ArchivesRemindBean and can be built
     * on their own. It has its own checkValid and getUserface overrides with the same constant
     * results as the outer class.
     */
    public static class DayBean extends SociaxItem {

    private int remind_id;
    private int archive_id;
    /**
     * An int like the other ids, so an unset value reads as 0.
     */
    private int uid;
    private int rtype_id;
    /**
     * Free text stored as given, with no link enforced to rtype_id or rtype_format.
     */
    private String customize;
    /**
     * Plain int with no range check; 0 or a negative value is stored unchanged.
     */
    private int interval_day;
    /**
     * start_time, next_time and dateline are int, so each is limited to 2147483647. next_time is
     * only stored, never advanced from start_time and interval_day here.
     */
    private int start_time;
    private int next_time;
    private int dateline;
    /**
     * Nested record objects held by reference alongside the numeric archive_id and rtype_id.
     * Nothing keeps the ids and the nested objects matching.
     */
    private RecordBean archive_format;
    private EtypeBean rtype_format;
    /**
     * An int flag whose values are not interpreted in this class.
     */
    private int is_reminded;

    public int getIs_reminded() {
        return is_reminded;
    }

    public void setIs_reminded(int is_reminded) {
        this.is_reminded = is_reminded;
    }

    public EtypeBean getRtype_format() {
        return rtype_format;
    }

    public void setRtype_format(EtypeBean rtype_format) {
        this.rtype_format = rtype_format;
    }


    public int getRemind_id() {
        return remind_id;
    }

    public void setRemind_id(int remind_id) {
        this.remind_id = remind_id;
    }


    public int getArchive_id() {
        return archive_id;
    }

    public void setArchive_id(int archive_id) {
        this.archive_id = archive_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRtype_id() {
        return rtype_id;
    }

    public void setRtype_id(int rtype_id) {
        this.rtype_id = rtype_id;
    }

    public String getCustomize() {
        return customize;
    }

    public void setCustomize(String customize) {
        this.customize = customize;
    }

    public int getInterval_day() {
        return interval_day;
    }

    public void setInterval_day(int interval_day) {
        this.interval_day = interval_day;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getNext_time() {
        return next_time;
    }

    public void setNext_time(int next_time) {
        this.next_time = next_time;
    }

    public int getDateline() {
        return dateline;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public RecordBean getArchive_format() {
        return archive_format;
    }

    public void setArchive_format(RecordBean archive_format) {
        this.archive_format = archive_format;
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

}
