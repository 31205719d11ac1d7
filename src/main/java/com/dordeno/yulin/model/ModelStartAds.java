/*
 * Carries one ad plan record: scalar plan settings, three long time values, a target given as two
 * strings, and four lists of nested records for positions, areas, interests and ideas. Every
 * accessor stores or returns its field unchanged and no method derives or checks anything, so
 * callers combine the fields themselves. The class extends SociaxItem and answers its two
 * overrides with fixed values. The three nested beans declared here are static and each repeats
 * plan_id, rule_type, position_type and refresh_type from the parent.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

/**
 * 启动页广告
 */
public class ModelStartAds extends SociaxItem {

    /**
     * Accessors sit above the fields they expose and keep the fields' underscored names; each one
     * assigns or returns the field directly, with no conversion, default or range check.
     */
    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public int getRule_id() {
        return rule_id;
    }

    public void setRule_id(int rule_id) {
        this.rule_id = rule_id;
    }

    public int getRule_snapshoot_id() {
        return rule_snapshoot_id;
    }

    public void setRule_snapshoot_id(int rule_snapshoot_id) {
        this.rule_snapshoot_id = rule_snapshoot_id;
    }

    public int getLast_operation_uid() {
        return last_operation_uid;
    }

    public void setLast_operation_uid(int last_operation_uid) {
        this.last_operation_uid = last_operation_uid;
    }

    public String getPlan_title() {
        return plan_title;
    }

    public void setPlan_title(String plan_title) {
        this.plan_title = plan_title;
    }

    /**
     * rule_type, position_type and refresh_type also appear in every nested bean below; setting
     * them here does not update those copies, and nothing compares them.
     */
    public int getRule_type() {
        return rule_type;
    }

    public void setRule_type(int rule_type) {
        this.rule_type = rule_type;
    }

    public int getPlan_uid() {
        return plan_uid;
    }

    public void setPlan_uid(int plan_uid) {
        this.plan_uid = plan_uid;
    }

    public int getAttach_type() {
        return attach_type;
    }

    public void setAttach_type(int attach_type) {
        this.attach_type = attach_type;
    }

    public int getPosition_type() {
        return position_type;
    }

    public void setPosition_type(int position_type) {
        this.position_type = position_type;
    }

    public int getRefresh_type() {
        return refresh_type;
    }

    public void setRefresh_type(int refresh_type) {
        this.refresh_type = refresh_type;
    }

    /**
     * weight_num is a plain int with no range check, so zero or negative values are stored exactly
     * as given.
     */
    public int getWeight_num() {
        return weight_num;
    }

    public void setWeight_num(int weight_num) {
        this.weight_num = weight_num;
    }

    /**
     * The three time values are long, while last_statistics_time further down is an int; nothing
     * here converts between them, so the caller must settle their units before comparing them.
     */
    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getReal_end_time() {
        return real_end_time;
    }

    public void setReal_end_time(long real_end_time) {
        this.real_end_time = real_end_time;
    }

    /**
     * is_show_once and is_suspend are int flags, not booleans, so callers compare them against
     * numbers; an unset flag reads 0.
     */
    public int getIs_show_once() {
        return is_show_once;
    }

    public void setIs_show_once(int is_show_once) {
        this.is_show_once = is_show_once;
    }

    /**
     * target_type is a String, unlike the int type codes, and target_param is kept beside it; both
     * stay null until set.
     */
    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_param() {
        return target_param;
    }

    public void setTarget_param(String target_param) {
        this.target_param = target_param;
    }

    /**
     * idea_num is stored independently of plan_ideas; no code here keeps it equal to that list's
     * size, so the two can disagree.
     */
    public int getIdea_num() {
        return idea_num;
    }

    public void setIdea_num(int idea_num) {
        this.idea_num = idea_num;
    }

    public int getIs_suspend() {
        return is_suspend;
    }

    public void setIs_suspend(int is_suspend) {
        this.is_suspend = is_suspend;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLast_statistics_time() {
        return last_statistics_time;
    }

    public void setLast_statistics_time(int last_statistics_time) {
        this.last_statistics_time = last_statistics_time;
    }

    /**
     * Each list getter hands back the stored list itself, not a copy, so changes made through the
     * result alter this object.
     */
    public List<PlanPositionsBean> getPlan_positions() {
        return plan_positions;
    }

    public void setPlan_positions(List<PlanPositionsBean> plan_positions) {
        this.plan_positions = plan_positions;
    }

    public List<PlanAreasBean> getPlan_areas() {
        return plan_areas;
    }

    public void setPlan_areas(List<PlanAreasBean> plan_areas) {
        this.plan_areas = plan_areas;
    }

    public List<PlanInterestsBean> getPlan_interests() {
        return plan_interests;
    }

    public void setPlan_interests(List<PlanInterestsBean> plan_interests) {
        this.plan_interests = plan_interests;
    }

    public List<PlanIdeasBean> getPlan_ideas() {
        return plan_ideas;
    }

    public void setPlan_ideas(List<PlanIdeasBean> plan_ideas) {
        this.plan_ideas = plan_ideas;
    }

    /**
     * Unset fields keep Java defaults: 0 for int and long, null for String and List.
     */
    private int plan_id;
    private int rule_id;
    private int rule_snapshoot_id;
    private int last_operation_uid;
    private String plan_title;
    private int rule_type;
    private int plan_uid;
    private int attach_type;
    private int position_type;
    private int refresh_type;
    private int weight_num;
    private long start_time;
    private long end_time;
    private long real_end_time;
    private int is_show_once;
    private String target_type;
    private String target_param;
    private int idea_num;
    private int is_suspend;
    private int status;
    private int last_statistics_time;
    /**
     * The four lists stay null rather than empty until their setters run, so iterate them only
     * after a null check.
     */
    private List<PlanPositionsBean> plan_positions;
    private List<PlanAreasBean> plan_areas;
    private List<PlanInterestsBean> plan_interests;
    private List<PlanIdeasBean> plan_ideas;


    /**
     * One entry of plan_areas, pairing province_id with city_id. Being static, it is created
     * without a ModelStartAds instance, and its plan_id and type codes are never checked against
     * the parent's.
     */
    public static class PlanAreasBean {
        private int id;
        private int plan_id;
        private int rule_type;
        private int position_type;
        private int refresh_type;
        private int province_id;
        private int city_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(int plan_id) {
            this.plan_id = plan_id;
        }

        public int getRule_type() {
            return rule_type;
        }

        public void setRule_type(int rule_type) {
            this.rule_type = rule_type;
        }

        public int getPosition_type() {
            return position_type;
        }

        public void setPosition_type(int position_type) {
            this.position_type = position_type;
        }

        public int getRefresh_type() {
            return refresh_type;
        }

        public void setRefresh_type(int refresh_type) {
            this.refresh_type = refresh_type;
        }

        public int getProvince_id() {
            return province_id;
        }

        public void setProvince_id(int province_id) {
            this.province_id = province_id;
        }

        public int getCity_id() {
            return city_id;
        }

        public void setCity_id(int city_id) {
            this.city_id = city_id;
        }


    }

    /**
     * One entry of plan_interests, carrying content_category_id and weiba_id beside the shared
     * plan keys; as with the other nested beans, nothing checks these keys against the parent.
     */
    public static class PlanInterestsBean {
        private int id;
        private int plan_id;
        private int rule_type;
        private int position_type;
        private int refresh_type;
        private int content_category_id;
        private int weiba_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(int plan_id) {
            this.plan_id = plan_id;
        }

        public int getRule_type() {
            return rule_type;
        }

        public void setRule_type(int rule_type) {
            this.rule_type = rule_type;
        }

        public int getPosition_type() {
            return position_type;
        }

        public void setPosition_type(int position_type) {
            this.position_type = position_type;
        }

        public int getRefresh_type() {
            return refresh_type;
        }

        public void setRefresh_type(int refresh_type) {
            this.refresh_type = refresh_type;
        }

        public int getContent_category_id() {
            return content_category_id;
        }

        public void setContent_category_id(int content_category_id) {
            this.content_category_id = content_category_id;
        }

        public int getWeiba_id() {
            return weiba_id;
        }

        public void setWeiba_id(int weiba_id) {
            this.weiba_id = weiba_id;
        }

    }

    /**
     * One entry of plan_positions; position is an int stored with no range check, and it defaults
     * to 0 when unset.
     */
    public static class PlanPositionsBean {
        private int id;
        private int plan_id;
        private int rule_type;
        private int position_type;
        private int refresh_type;
        private int position;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(int plan_id) {
            this.plan_id = plan_id;
        }

        public int getRule_type() {
            return rule_type;
        }

        public void setRule_type(int rule_type) {
            this.rule_type = rule_type;
        }

        public int getPosition_type() {
            return position_type;
        }

        public void setPosition_type(int position_type) {
            this.position_type = position_type;
        }

        public int getRefresh_type() {
            return refresh_type;
        }

        public void setRefresh_type(int refresh_type) {
            this.refresh_type = refresh_type;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * Returns false for every instance whatever the field values hold, so a validity check on this
     * type never passes.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    /**
     * No field feeds this; it returns null for every instance.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
