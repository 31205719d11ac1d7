package com.dordeno.yulin.api;

/**
 * 百科词条接口接口类
 */
public interface ApiBaiKe {
    /** 所属模块 */
    String MOD_NAME = "Baike";
    /** 获取左侧列表数据接口 */
    String GET_LEFT_LIST = "getContributeTopicList";
    /** 获取右侧词条列表数据接口 */
    String GET_RIGHT_LIST = "getContributeEntryList";
    /** 获取专题详情 */
    String GET_SPECIAL_INFO = "getTopicInfo";
    /** 获取百科词条信息 */
    String ENTRY_INFO = "entryInfo";
    /** 搜索数据 */
    String SEARCHZ_ENTRY = "searchEntry";
    /** 获取供应商列表 */
    String GETPROVIDEUSERLIST = "getProvideUserList";
    /** 获取供应商信息列表 */
    String GETPROVIDEGOODSLIST = "getProvideGoodsList";
    /** 词条信息赞 */
    String ENTRY_DIGG = "entryDigg";
    /** 词条信息踩 */
    String ENTRY_UNDIGG = "entryUnDigg";
    /** 投稿接口 */
    String CONTRIBUTE_POST = "contributePost";
    /** 获取供应商搜索列表*/
    String GET_PROVIDE_POSTLIST = "getProvidePostList";
    /**
     * 热搜索列表
     */
    String GET_FINGER_LING_LIST = "getFingerlingList";
    /**获取热搜索词条信息*/
    String GET_FINGER_LING_INFO = "getFingerlingInfo";
    /** 获取课程列表 */
    String GETPROVIDECOURSELIST = "getProvideCourseList";
}
