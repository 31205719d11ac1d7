package com.dordeno.yulin.api;

/**
 * 名称：成长中心
 */

public interface ApiGrowthCenter {

    /** 所属模块 */
    String MOD_NAME = "GrowthCenter";

    //成长中心首页
    String INDEX = "index";

    //经验记录
    String EXPERIENCE_RECORD = "experience_record";

    //积分记录
    String CREDIT_RECORD = "credit_record";

    //获取领取礼包的功能
    String GET_AWARD = "get_award";

    //特权详情
    String BENEFIT_DETAIL = "benefit_detail";
}
