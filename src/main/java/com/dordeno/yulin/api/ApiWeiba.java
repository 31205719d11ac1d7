/*
 * Defines the Weiba API contract: string keys for board, post, reply, digest, blacklist,
 * favourite, upload, timeline, subscription, stamp and report actions, and abstract calls that
 * delete, collect, comment on, publish, report and list posts. It holds no state, and implementing
 * classes inherit the keys unqualified as public static final fields. Only delPost returns a
 * value, a ModelBackMessage, and it takes an ApiHttpClient listener. Every other call returns void
 * and delivers its outcome to a loopj AsyncHttpResponseHandler.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

public interface ApiWeiba {

    /**
     * ApiUsers, ApiWeibaManage and ApiWeibo also declare MOD_NAME, each with a different value. A
     * class implementing more than one of these interfaces must qualify the field, because an
     * unqualified use is ambiguous and fails to compile.
     */
    static final String MOD_NAME = "Weiba";
    /**
     * Differs from WEIBAIndex only in the case of its first letter; string comparison is
     * case-sensitive, so the two are separate keys.
     */
    static final String MOD_NAME_INDEX = "WeibaIndex";
    static final String WEIBAIndex = "weibaIndex";
    static final String WEIBADETAIL = "weiba";
    static final String BRAND_DETAIL = "brandDetail";
    static final String HOBBY_DETAIL = "hobbyDetail";
    static final String POST_DETAIL = "new_post_detail";
    static final String COMMIT_COMMENT_POST = "comment_post";
    static final String DEL_REPLY = "delReply";
    static final String DIGEST_ADMIN_PASS = "digest_admin_pass";
    static final String DIGEST_ADMIN_CANCEL = "digest_admin_cancel";
    static final String CANCELREPLYTOPPING = "cancelReplyTopping";
    static final String SETREPLYTOPPING = "setReplyTopping";
    static final String ADD_REPLY_DIGG = "add_reply_digg";
    static final String DEL_REPLY_DIGG = "del_reply_digg";
    static final String DIGEST_CHECK_APPLY = "digest_check_apply";
    static final String DIGEST_CHECK_PASS = "digest_check_pass";
    /**
     * Pairs with DIGEST_CHECK_PASS; its value ends in unpass, so the field name does not predict
     * the value.
     */
    static final String DIGEST_CHECK_RECJECT = "digest_check_unpass";
    static final String DIGEST_CHECK_LIST = "digest_check_list";

    static final String NEW_DETAIL_DIGEST = "new_detail_digest";

    /**
     * Holds getUserFavorite, a separate key from FAVOURITE and UN_FAVOURITE, which hold favorite
     * and unfavorite.
     */
    static final String COLLECT_POST = "getUserFavorite";

    static final String DEL_POST = "del_post";
    static final String INFO_WEIBA = "intoWeiba";
    static final String DIGG = "add_post_digg";
    static final String BLACKLIST = "blacklist";
    /**
     * ApiWeibaManage declares a field with the same name and value, so a class implementing both
     * interfaces must qualify it.
     */
    static final String BLACKLIST_ADD = "blacklist_add";
    static final String BLACKLIST_REMOVE = "blacklist_remove";
    static final String UN_DIGG = "del_post_digg";
    static final String FAVOURITE = "favorite";
    static final String UN_FAVOURITE = "unfavorite";
    static final String ADD_WEIBA_POST = "addWeibaPost";
    static final String VIDEO_TIMELINE = "videoTimeLine";
    static final String WEIBAUPLOADPHOTO = "weiba_upload_photo";
    static final String GET_USER_BROWSE_POST = "getUserBrowsePost";
    static final String VIDEOPLAY = "videoPlay";

    static final String WEIBA_LIST = "weiba_list";

    static final String WEIBA_COUNT_CONTRIBUTION = "weibaCountContribution";

    static final String DEL_TEXT = "del_text";

    static final String DENOUNCE = "denounce_weiba";


    static final String NEW_WEIBA_COMMENTS = "newWeibaComments";

    static final String SHAREPOSTINFO = "sharePostInfo";

    static final String NEW_BRAND_WEIBA = "newBrandWeiba";

    static final String HOBBY_INFO = "hobbyInfo";

    static final String WEIBA_POST_TIME_LINE = "weibaPostTimeline";

    static final String GET_INDEX_MOREWEIBA = "getIndexMoreWeiba";

    static final String GET_POST_WEIBA = "getPostWeiba";

    static final String GET_HOT_POST_LIST = "getHotPostList";

    static final String GET_STAMP_ALL = "getStampAll";

    static final String SET_STAMP = "setStamp";

    static final String DENOUNCE_REPLY = "denounce_reply";
    static final String getNewRegisterStep3 = "getNewRegisterStep3";

    static final String getNewRegisterStep3_5 = "getNewRegisterStep3_5";
    static final String TOP_ADMIN = "top_admin";
    static final String UNTOP_ADMIN = "untop_admin";

    static final String SET_USER_SUBSCRIBE = "setUserSubscribe";

    /**
     * The value reads getChoicestUserSubscribe, which does not match the field name, so refer to
     * it only through the constant.
     */
    static final String GET_CHOICES_USER_SUBSCRIBE = "getChoicestUserSubscribe";

    static final String USER_CHOICE_TIMELINE = "userChoiceTimeline";

    static final String CANCEL_USER_SUBSCRIBE = "cancelUserSubscribe";

    static final String RECOMMENDBRANDWEIBA = "recommendBrandWeiba";

    static final String GETNEWUSERSUBSCRIBE = "getNewUserSubscribe";
    static final String GET_HISTORYINFO = "getHistoryInfo";
    static final String RECOMMENDIMAGETIMELINE = "recommendImageTimeLine";

    /**
     * 删除帖子
     *
     * @param listener
     * @return
     * @throws ApiException
     */
    ModelBackMessage delPost(int post_id, String type, ApiHttpClient.HttpResponseListener listener)
            throws ApiException;



    /**
     * Takes the same four ints as unCollectPost, so a caller switching a post's collected state
     * can pass identical arguments to either call.
     */
    void collectPost(int weiba_id, int post_id, int uid, int page, AsyncHttpResponseHandler handler) throws  ApiException;

    void unCollectPost(int weiba_id, int post_id, int uid, int page, AsyncHttpResponseHandler handler) throws  ApiException;

    /**
     * Overloaded with the version below, which adds a type string. Both versions also declare the
     * checked org.json JSONException, so callers must catch or rethrow it alongside ApiException.
     */
    void delComment(int comment_id,AsyncHttpResponseHandler handler) throws  ApiException, JSONException;

    void delComment(int comment_id, String type, AsyncHttpResponseHandler handler) throws  ApiException, JSONException;

    /**
     * Has no throws clause, so implementations cannot throw checked exceptions and failures reach
     * the caller only through the handler; lat and lon are doubles, while anonymous and isChosen
     * are ints.
     */
    void addWeibaPost(String token, int uid, int weibaId, int postId, String postCont, String pics, String videos,
                      int anonymous, double lat, double lon, String location, String levelId, String adcode,
                      String longPostTitle, String longPostCover, int isChosen, AsyncHttpResponseHandler handler);

    /**
     * 举报帖子
     *
     * @param post_id   帖子id
     * @param reason    举报原因
     * @param handler   回调
     * @throws ApiException
     */
    void reportPost(int post_id, String reason, AsyncHttpResponseHandler handler) throws  ApiException;

    /**
     * post_id is a String here, whereas delPost, collectPost and reportPost take it as an int.
     */
    void diggestCheckApply(String post_id, AsyncHttpResponseHandler handler) throws  ApiException;

    void getAllYuQuanList(AsyncHttpResponseHandler handler) throws  ApiException;

    void getDelText(AsyncHttpResponseHandler handler) throws ApiException;
}
