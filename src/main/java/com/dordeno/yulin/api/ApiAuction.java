/*
 * Names the server's "Auction" module and its actions, and declares the calls for them.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * GET_GOODS_INFO, POST_GOODS, DEL_GOODS and GET_AUCTION_USER_MANAGE_INFO use the same action
 * strings as ApiGoods, so only MOD_NAME tells the two modules apart.
 */
public interface ApiAuction {
    /** 所属模块 */
    String MOD_NAME = "Auction";

    /** 获取拍卖直播页面商品列表 */
    String GET_AUCTION_LIVE_GOODS = "get_auction_live_goods";

    /** 获取竞拍记录 */
    String AUCTION_LOG = "auction_log";

    /** 通过 */
    String PASS_AUCTION = "pass_auction";

    /** 下一个 */
    String MISS_AUCTION = "miss_auction";

    /** 拍卖方开始拍卖 */
    String START_AUCTION = "start_auction";

    /** 会员提交竞拍价 */
    String USER_POST_AUCTION_PRICE = "user_post_auction_price";
    /** 检查是否已缴纳保证金 */
    String GET_USER_BOND_INFO = "get_user_bond_info";

    /** 保证金余额转竞拍 */
    String BOND_TO_BALANCE = "bond_to_balance";

    /** 获取自己的管理信息 */
    String GET_AUCTION_USER_MANAGE_INFO = "getUserManageInfo";

    /** 支付保证金 */
    String PAY_BOND = "payBond";

    /** 获取商品列表 */
    String GET_MY_GOODS_LIST = "get_my_goods_list";

    /** 获取商品详情 */
    String GET_GOODS_INFO = "get_goods_info";

    /** 上传商品 */
    String POST_GOODS = "post_goods";

    /** 删除商品 */
    String DEL_GOODS = "del_goods";

    /**
     * Results arrive asynchronously through the handler; failures building the request surface as
     * ApiException.
     */
    void getAuctionLiveGoodsData(String adrv_id, String latitude, String longitude, AsyncHttpResponseHandler handler) throws ApiException;

    void getAuctionLog(String auction_id, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Pass, miss and start share the same goods, adrv and auction id arguments and differ only in
     * action.
     */
    void passAuction(String goods_id, String adrv_id, String auction_id, AsyncHttpResponseHandler handler) throws ApiException;

    void missAuction(String goods_id, String adrv_id, String auction_id, AsyncHttpResponseHandler handler) throws ApiException;

    void startAuction(String goods_id, String adrv_id, String auction_id, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The price is passed as a String while paper_price is an int.
     */
    void postAuctionPrice(String goods_id, String adrv_id, String auction_id, String price, int paper_price, AsyncHttpResponseHandler handler) throws ApiException;

    void getAuctionUserManageInfo(AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Unlike getAuctionLiveGoodsData, this takes a latitude but no longitude.
     */
    void getAuctionGoodsList(String adrv_id, String latitude, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The caller fills the RequestParams, so the goods fields are not fixed by this signature.
     */
    void createAuctionGoods(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Delete and info take goods_id as an int, while the live auction calls take it as a String.
     */
    void deleteAuctionGoods(int goods_id, AsyncHttpResponseHandler handler) throws ApiException;

    void getAuctionGoodsInfo(int goods_id, AsyncHttpResponseHandler handler) throws ApiException;
}
