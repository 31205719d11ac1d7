/*
 * Declares three void operations that report through an AsyncHttpResponseHandler, plus String
 * constants under MOD_NAME. getGoodEvaluateDetail takes order_sn as an int.
 * publishGoodEvaluateReply passes score as an int and comment, remark and images as Strings, so
 * several images must be packed into one String.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiMallEvaluate {


    void getGoodEvaluateDetail(int order_sn,AsyncHttpResponseHandler handler) throws ApiException;

    void delEvaluate(int evaluate_id,AsyncHttpResponseHandler handler) throws ApiException;

    void publishGoodEvaluateReply(int evaluate_id,int score,String comment,String remark,String images,AsyncHttpResponseHandler handler) throws ApiException;

    static final String MOD_NAME                                        = "MallEvaluate";
    static final String TO_GOODS_EVALUATE1                              = "toGoodsEvaluate1";
    /**
     * Repeats the value of ApiMall.SELLER_REMIND.
     */
    static final String SELLER_REMIND                              = "sellerRemind";
    static final String DEL_EVALUATE1                              = "delEvaluate1";
    static final String EVALUATE1_INFO                              = "evaluate1Info";
    static final String SCREENING_EVALUATE1_LIST                    = "screeningEvaluate1List";
    static final String WAIT_EVALUATE_GOODS                    = "waitEvaluateGoods";
    static final String POST_GOODS_EVALUATE                     = "postGoodsEvaluate";
}
