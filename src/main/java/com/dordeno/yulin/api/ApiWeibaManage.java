/*
 * Defines the Weiba management contract: string keys for admin actions such as photo upload,
 * intro, logo, background and goods verification, and two void calls that report through a loopj
 * AsyncHttpResponseHandler.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiWeibaManage {

    static final String MOD_NAME = "WeibaManage";
    static final String UPLOADPHOTO = "upload_photo";
    /**
     * Has the same name and value as ApiWeiba.BLACKLIST_ADD, so a class implementing both must
     * qualify it.
     */
    static final String BLACKLIST_ADD = "blacklist_add";
    static final String GETADMINWEIBA = "getAdminWeiba";
    static final String DO_INTRO = "doIntro";
    static final String DO_LOGO = "doLogo";
    static final String DO_BG = "doBg";
    static final String GET_WEIBA_AUCTION_GOODS = "getWeibaAuctionGoods";
    static final String GET_WEIBA_GOODS = "getWeibaGoods";
    static final String VERIFY_WEIBA_AUCTION_GOODS = "verifyWeibaAuctionGoods";
    static final String VERIFY_WEIBA_GOODS = "verifyWeibaGoods";

    void setIntroduction(String intro, String id, String type, AsyncHttpResponseHandler handler) throws  ApiException;

    void setYuQuanBg(String photo, String yuQuanId, AsyncHttpResponseHandler handler) throws  ApiException;

}
