/*
 * Declares topic subscription, screening, listing and feedback action strings under MOD_NAME, plus
 * a second module string, MOD_NAME_SYSTEM. It also declares six calls that return void and report
 * through a loopj AsyncHttpResponseHandler.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 获取自己订阅话题和关闭话题数据
 */
public interface ApiTopic {


    String CLOSE_SUBSCRIBE = "userCloseSubscribe";
    String OPEN_SUBSCRIBE = "userOpenSubscribe";
    String GET_SUBSCRIBED_TOPICS = "getUserTopic";
    String GET_SUBSCRIBE_MODE = "getUserSubscribe";
    String MOD_NAME = "Topic";
    String SCREENING_TOPIC_LIST = "screeningTopicList";

    String SUBSCRIBE = "doFollowTopic";

    String CANCEL_SUBSCRIBE = "unFollowTopic";
    String WEIBA_TOPIC_LIST = "weibaTopicList";

    String TOPIC_TIMELINE = "topicTimeline";

    String GET_ALL_TOPICS = "postTopicAll";

    String ADDTOPIC = "addTopic";


    /**
     * A second module string next to MOD_NAME; the signatures do not say which actions go with it.
     */
    String MOD_NAME_SYSTEM = "System";

    String FEED_BACK_ADD = "feedbackAdd";

    String GET_FOUND_TOPIC_LIST = "getFoundTopicList";

    String GET_TOPIC_INFO = "getTopicInfo";

    String VIEWPOINT_EXPRESS = "viewpointExpress"; // 观点表达列表

    /**
     * 被屏蔽的话题
     *
     * @param responseHandler
     * @throws ApiException
     */
    void closeSubscribe(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * 未被屏蔽的话题
     *
     * @param responseHandler
     * @throws ApiException
     */
    void openSubscribe(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getSubscribedTopics(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    void getSubscribeMode(final AsyncHttpResponseHandler responseHandler) throws ApiException;

    /**
     * Unlike the other five calls, this one declares no ApiException; the four is_ flags are ints
     * passed alongside the page number.
     */
    void screeningTopicList(int inputcurrentPage,int is_official, int is_hot, int is_recommend, int is_index, final AsyncHttpResponseHandler responseHandler);


    void getFoundTopicList(final AsyncHttpResponseHandler responseHandler) throws ApiException;



}
