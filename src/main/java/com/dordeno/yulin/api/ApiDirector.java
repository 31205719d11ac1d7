package com.dordeno.yulin.api;

/**
 * 名称：单位会员 接口
 */

public interface ApiDirector {

    /**
     * 所属模块
     */
    String MOD_NAME = "Director";

    //获取全部的会员
    String GETDIRECTOR = "getDirector";
    //获取当前用户的认证情况
    String IS_DIRECTOR = "isDirector";

}
