/*
 * Names the "Duiba" module and declares calls that fetch and resolve a user URL.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

/**
 * 名称：兑吧url 接口
 *
 */

public interface ApiDuiba {

    /** 所属模块 */
    String MOD_NAME = "Duiba";

    String GET_DUIBA_URL = "get_user_url";

    /**
     * Each call both returns a String and takes a listener.
     */
    String getDuibaUrl(ApiHttpClient.HttpResponseListener listener) throws ApiException;

    /**
     * Takes a url from the caller rather than building one from GET_DUIBA_URL.
     */
    String getDuibaReal(String url, ApiHttpClient.HttpResponseListener listener) throws ApiException;
}
