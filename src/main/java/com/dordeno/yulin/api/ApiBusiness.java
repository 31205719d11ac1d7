/*
 * Names the "Business" module and declares its one call, doubleWinning.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiBusiness {

    /** 所属模块 */
    String MOD_NAME = "Business";

    /** 双11翻倍 */
    String DOUBLE_WINNING = "doubleWinning";

    /**
     * Both order_id and status are passed as Strings, and the result comes back through the
     * handler.
     */
    void doubleWinning(String order_id, String status, AsyncHttpResponseHandler handler) throws ApiException;
}
