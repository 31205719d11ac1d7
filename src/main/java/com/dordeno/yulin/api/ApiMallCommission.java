/*
 * Declares nine further operations, each returning void and reporting through an
 * AsyncHttpResponseHandler, followed by String constants headed by MOD_NAME. Paging, keyword and
 * rate inputs are Strings, so callers pass text, while store_id and is_used stay ints.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface ApiMallCommission {

    void getPromotionerInfo(AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getStoreInfo(int store_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void setStoreProportion(String commis_rate, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void setStoreUsed(int is_used, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getPromotionerOrderList(String page, String state_type, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getStoreOrderList(String page, String keyword, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Receives a caller-built RequestParams instead of separate arguments, so the filter fields
     * are chosen by the caller.
     */
    void getPromotionerGoodsList(RequestParams params, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void setStoreGoodsProportion(String goods_id, String commis_rate, AsyncHttpResponseHandler responseHandler) throws ApiException;

    void delStoreGoods(String goods_id, AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * MOD_NAME is also declared, with different values, in ApiMallCoupon, ApiMallDiscount,
     * ApiMallEvaluate, ApiMallWelfare, ApiMedal, ApiMessage and ApiOauth. Code implementing two of
     * these interfaces must qualify it with the interface name.
     */
    static final String MOD_NAME                        = "MallCommission";
    static final String GET_PROMOTION_ORDER_LIST        = "getPromotionerOrderList";
    static final String GET_PROMOTION_GOODS_LIST        = "getPromotionerGoodsList";
    /**
     * ADDGOODS holds the same text as ApiMall.ADD_GOODS, and SEARCH and GET_STORE_INFO below
     * repeat ApiMall's values too.
     */
    static final String ADDGOODS                        = "addGoods";
    static final String DEL_STORE_GOODS                 = "delStoreGoods";
    static final String GET_STORE_INFO                  = "getStoreInfo";
    static final String REMOVEGOODS                     = "removeGoods";
    /**
     * Holds the same text as ApiMall.MALL_FULL_PACKAGE_MOD.
     */
    static final String MALLFULLPACKAGE                 = "MallFullPackage";
    static final String SETFULLPACKAGE                  = "setFullPackage";
    static final String SEARCH                          = "search";
    static final String GET_PROMOTIONER_INFO            = "getPromotionerInfo";
    static final String SET_STORE_PROPORTION            = "setStoreProportion";
    static final String GET_STORE_GOODS_COMMON_LIST     = "getStoreGoodsCommonList";
    static final String SET_STORE_USED                  = "setStoreUsed";
    static final String GET_STORE_ORDER_LIST            = "getStoreOrderList";
    static final String SET_STORE_GOODS_PROPORTION      = "setStoreGoodsProportion";
}
