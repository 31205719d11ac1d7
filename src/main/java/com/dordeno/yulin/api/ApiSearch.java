/*
 * Declares the search calls for hot keywords, default results, shared feeds, goods, users, posts,
 * channels, topics and combined archive results, plus MOD_NAME and the action strings. Every call
 * returns void, takes a callback and may throw ApiException. getHotKey uses an
 * ApiHttpClient.HttpResponseListener; the rest use a loopj AsyncHttpResponseHandler.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public interface ApiSearch {


    String GET_HOT_WORDS = "get_hot_key";
    String MOD_NAME = "Search";
    String GET_SEARCH_DEFAULT_DATA = "index";
    String GET_SEARCH_SHARE_DATA = "getFeedList";
    String GET_GOODS_DATA = "goods";
    String ACT_TOPIC_RESULT = "getTopicList";
    String GET_USER_LIST = "getUserList";
    String GETWEIBALIST = "getWeibaList";

    /**
     * GET_SEARCH_POST_DATA below holds the same string, so the two constants are interchangeable
     * by value.
     */
    String GET_WEIBA_POST_LIST = "getWeibaPostList";


    String GET_SEARCH_POST_DATA = "getWeibaPostList";
    String GET_SEARCH_CHANNEL_DATA = "getChannelList";

    void getHotKey(ApiHttpClient.HttpResponseListener httpResponseListener) throws ApiException;

    /**
     * 获取默认搜索数据
     *
     * @param keyWords        关键字
     * @param type            类型
     * @param responseHandler 响应处理器
     * @throws ApiException 异常
     */
    void getSearchDefaultData(String keyWords, int type, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * 获取转发搜索数据
     *
     * @param keyWords        关键字
     * @param type            类型
     * @param responseHandler 响应处理器
     * @throws ApiException 异常
     */
    void getSearchShareList(String keyWords, String type, int type2, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Here the second argument is an int type, while the share, user, post and channel calls take
     * a String second argument followed by an int type2.
     */
    void getSearchGoodsData(String keyWords, int type, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * getSearchAllNoteList reverses this pattern, taking an int type and then a String type2, so
     * arguments must follow each signature's own order.
     */
    void getSearchUserList(String keyWords, String type, int type2, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * The second argument is named pid here and in getSearchChannelList, rather than type.
     */
    void getSearchPostList(String keyWords, String pid, int type2, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getSearchChannelList(String keyWords, String pid, int type2, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * 关于本话题pop窗
     */
    void getResultTopic(int page, String topicId, final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * 获取档案动态以及文章总数搜索结果数据
     *
     * @param keyWords        关键字
     * @param type            类型
     * @param responseHandler 响应处理器
     * @throws ApiException 异常
     */
    void getSearchAllNoteList(String keyWords, int type, String type2, final AsyncHttpResponseHandler responseHandler) throws ApiException;


}
