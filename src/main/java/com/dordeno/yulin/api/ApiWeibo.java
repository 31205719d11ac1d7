/*
 * Defines the Weibo API contract: string keys for feed, timeline, discovery, comment, digg,
 * report, share, recommendation and welfare actions, plus two calls that delete a comment and
 * fetch a page of notices addressed to the user.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

public interface ApiWeibo {

	static final String MOD_NAME = "Weibo";
	/**
	 * ApiWeiba also declares MOD_NAME_INDEX, with the value WeibaIndex, so a class implementing
	 * both interfaces needs qualified references.
	 */
	static final String MOD_NAME_INDEX = "Index";
	static final String MOD_NAME_WEIBO_INDEX = "WeiboIndex";
	static final String DELETE_COMMENT = "delComment";
	static final String WEIBO_DIGG_ME = "userDiggsList";
	static final String NEWTIMELINE = "newTimeline";
	static final String INDEX = "index";
	static final String DISCOVER = "discover";
	static final String ADDBADPOST = "addBadPost";

	static final String WEIBO_MY = "user_timeline";
	static final String WEIBO_COMMENTT_ME = "user_comments_to_me";

	static final String DENOUNCE_COMMENT = "denounce_comment";


    static final String USER_NOTICE_TO_ME = "user_notice_to_me";
    /**
     * Named in lower camel case exactly like its value, unlike the upper-case keys around it.
     */
    static final String friendsTimeline = "friendsTimeline";

    static final String VIDEODISCOVERTIMELINE = "videoDiscoverTimeLine";

	static final String SHAREFEEDINFO = "shareFeedInfo";

    static final String DISCOVERIMAGETIMELINE = "discoverImageTimeLine";
    static final String GETRECOMMENDBRANDWEIBA = "getRecommendBrandWeiba";
	static final String ADDRECOMMENDPOOL = "addRecommendPool";
	static final String SETCOMMENTREPLYTOPPING = "setCommentReplyTopping";
	static final String CANCELCOMMENTREPLYTOPPING = "cancelCommentReplyTopping";
	static final String WELFARE = "welfare";
	static final String WELFARE_WEIBA = "welfareWeiba";
	static final String GETADPOST = "getAdPost";


	/**
	 * 删除微博评论
	 *
	 * @return
	 * @throws ApiException
	 */
	Object deleteWeiboComment(
			int uid)
			throws ApiException;

	/**
	 * Returns the page's items as a ListData of SociaxItem while also taking a listener; failures
	 * are declared as ApiException.
	 */
	ListData<SociaxItem> getNoticeToMe(
			int page, ApiHttpClient.HttpResponseListener listener)
			throws ApiException;
}
