package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Action names and calls of the BrandStore module. Actions marked as needing a logged-in user
 * depend on the current session. Store ids are int in every method. For brandStoreDoApply and
 * getBrandShopApply, the status or type value 1 submits an application and 0 rolls it back and
 * deletes it. The result parameter is passed along with no documented range. getStore also takes a
 * scene string. All methods report through the given handler and throw ApiException.
 */
public interface ApiBrandStore {
    /** 所属模块 */
    String MOD_NAME = "BrandStore";

    /** 通过名称搜索品牌接口 */
    String STORE_LISTSEARCH = "storeListSearch";
    /** 品牌列表页面接口 */
    String STORE_LIST_BRAND = "storeListBrand";
    /** 品牌列表页面-附近的品牌接口(必须登录用户) */
    String STORE_LIST_NEAR = "storeListNear";
    /** 品牌详情接口 */
    String STORE_INFO = "storeInfo";

    /** 申请入驻页面提交接口 */
    String TORE_CLAIM = "storeClaim";

    /** 品牌拥有者申请页面提交接口 */
    String OWNWE_APPLY = "ownerApply";

    /** 品牌编辑页面-联系我们接口(必须登录用户) */
    String STORE_SET = "storeSet";

    /** 品牌编辑页面-服务设置接口(必须登录用户) */
    String STORE_SET_SERVICE = "storeSetService";

    /** 品牌编辑页面-活动设置接口(必须登录用户) */
    String STORE_SET_ACTIVITY = "storeSetActivity";

    /**
     * 品牌编辑页面-授权初始化（必须登录用户）
     */
    String STROR_ADD_OWNER = "storeAddOwner";

    /**
     * 品牌编辑页面-新增授权用户提交（必须登录用户）
     */
    String STROR_ADD_OWNER_SUBMIT = "storeAddOwnerSubmit";

    /** 对品牌-服务-活动进行赞和踩(必须登录用户) */
    String BUSINESS = "business";

    /** 对品牌的服务进行申请或赞和踩接口(必须登录用户) */
    String SERVICE = "service";

    /** 上传 */
    String UPLOAD = "upload";

    /** 添加子帐号 */
    String STORE_ADD_USER = "storeAddUser";

    /**
     * 商家帐号注销
     */
    String OWNER_CANCEL = "ownerCancel";

    /**
     * 平台认证申请列表
     */
    String ADMIN_VERIFY_LIST = "adminVerifyList";

    /**
     * 平台认证审核
     */
    String ADMIN_VERIFY = "adminVerify";

    /**
     * 置顶商家
     */
    String ADMIN_DO_TOP = "adminDoTop";

    /**
     * 注销商家
     */
    String ADMIN_CANCEL = "adminCancel";

    /**
     * @param keyword      通过名称搜索品牌接口
     * @param asyncHandler
     */
    void getListByName(String keyword, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 品牌详情接口
     *
     * @param store_id     品牌ID
     * @param scene        场景
     * @param asyncHandler
     */
    void getStore(int store_id, String scene, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 申请入驻页面提交接口
     *
     * @param store_id
     * @param status       1是提交申请,0是回退删除
     * @param remark
     * @param asyncHandler
     */
    void brandStoreDoApply(int store_id, int status, int result, String remark, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 品牌详情页-下/踩确定按钮添加
     *
     * @param store_id
     * @param type         1是提交申请,0是回退删除
     * @param result
     * @param asyncHandler
     */
    void getBrandShopApply(int store_id, int type, int result, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 商家帐号注销
     *
     * @param store_id
     * @param asyncHandler
     */
    void storeDelete(int store_id, int status, AsyncHttpResponseHandler asyncHandler) throws ApiException;

    /**
     * 置顶商家
     *
     * @param store_id
     * @param asyncHandler
     */
    void storeDoTop(int store_id, int type, AsyncHttpResponseHandler asyncHandler) throws ApiException;
}
