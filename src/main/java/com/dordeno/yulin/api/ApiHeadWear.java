package com.dordeno.yulin.api;

/**
 * 名称：头饰
 */

public interface ApiHeadWear {

    /**
     * 所属模块
     */
    String MOD_NAME = "HeadWear";

    //获取全部物品接口
    String GET_ALL = "getAll";

    //穿戴物品接口
    String HEAD_ON = "headOn";

    //脱下物品接口
    String BACK_ON = "backOn";

    //背景所属模块
    String MOD_NAME_BG = "BackGround";

}
