/*
 * Names the server's "Verified" module and its actions for the verification flow.
 */
package com.dordeno.yulin.api;

/**
 * UPDATELOADPHOTO uses the same "upload_photo" action as ApiGoods.UPLOAD_PIC, so it differs only
 * by module.
 */
public interface ApiAuthentication {
    /**
     * 所属模块
     */
    String MOD_NAME = "Verified";

    /**
     * 认证主页
     */
    String SHOW = "show";

    /**
     * 认证步骤1
     */
    String STEP1 = "step1";

    /**
     * 认证步骤2
     */
    String STEP2 = "step2";

    /**
     * 认证步骤3
     */
    String STEP3 = "step3";

    /**
     * 保存认证信息
     */
    String SAVE_VERIFIED_INFO = "save_verified_info";

    /**
     * 付费认证
     */
    String PAY_SERVICE = "payService";

    /**
     * 图片上传
     */
    String UPDATELOADPHOTO = "upload_photo";
    /**
     * 获取全部类型按认证
     */
    String ALL_USER_VERIFY = "verifyUserList";
}
