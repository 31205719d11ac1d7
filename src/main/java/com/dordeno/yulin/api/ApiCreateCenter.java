package com.dordeno.yulin.api;

/**
 * 名称：创作者中心 接口
 */

public interface ApiCreateCenter {

    /** 所属模块 */
    String MOD_NAME = "CreateCenter";

    //获取主页信息
    String MAIN_INFO = "mainInfo";

    //获取收益信息
    String CREATEPROFIT = "createProfit";

}
