/*
 * Names the server's "Course" module and its course, order and learning actions.
 */
package com.dordeno.yulin.api;

/**
 * INDEX is also "index" in ApiGrowthCenter and ApiGoods, so MOD_NAME picks which module answers.
 */
public interface ApiCourse {

    /** 所属模块 */
    String MOD_NAME = "Course";

    /** 获取首页幻灯片和列表 */
    String INDEX = "index";

    /** 获取首页幻灯片和更多列表 */
    String INDEX_PAGE = "indexPage";

    /** 课程详情 */
    String COURSE_DETAIL = "courseDetail";

    String COURSE_CLASS = "courseClass";

    /** 确认订单 */
    String CONFIRM_ORDER = "confirmOrder";

    /** 提交订单 */
    String SUBMIT_ORDER = "submitOrder";

    /** 课时学习 */
    String CLASS_LEARN = "classLearn";

    /** 学习历史记录 */
    String LEARN_LIST = "learnList";

    /** 获取用户学习的课程 */
    String GET_USER_COURSE = "getUserCourse";

    String COURSE_FREE_LEARN = "courseFreeLearn";

}
