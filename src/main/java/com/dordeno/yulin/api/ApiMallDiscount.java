/*
 * Declares void operations that each end with an AsyncHttpResponseHandler, with String constants
 * placed both before and after the methods. Most inputs are Strings, including ids and discount
 * values, so callers turn numbers into text first.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiMallDiscount{


    static final String INDEX                           = "index";
    static final String ADD                             = "add";
    static final String DETAIL                          = "detail";
    static final String EDIT                            = "edit";
    static final String DEL                             = "del";

    static final String MOD_NAME                        = "MallDiscount";


    /**
     * classifyId is an int here but a String in the other methods of this interface.
     */
    void getDiscountGoodsList(int classifyId,String classifyId2,AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * discountSet is overloaded: this form takes start_time and end_time, and the one below takes
     * only start_time; Java chooses between them by argument count.
     */
    void discountSet(String start_time,String end_time, AsyncHttpResponseHandler handler) throws ApiException;

    void discountDoSet(String rebate_name,String up_range,String down_range,String discount
            ,AsyncHttpResponseHandler handler) throws ApiException;

    void discountSet(String start_time,AsyncHttpResponseHandler handler) throws ApiException;

    void DiscountGoodsDetail(String start_time,int page,AsyncHttpResponseHandler handler) throws ApiException;

    void delDiscountGoodsList(String classifyId,AsyncHttpResponseHandler handler) throws ApiException;

    void delDiscountGoods(String classifyId,String id,AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Four Strings come in a row before the handler, so swapping two of them at a call site still
     * compiles.
     */
    void setGoodsDiscount(String classifyId,String id,String contactId,String discount,
                          AsyncHttpResponseHandler handler) throws ApiException;

    static final String GOODS_COMMON_LIST                       = "goodsCommonList";
    static final String GOODS_DEL                               = "goodsDel";
    static final String SET_PAGE                                    = "setPage";

}
