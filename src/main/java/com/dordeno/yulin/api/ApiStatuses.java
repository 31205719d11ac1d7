/*
 * Declares the action strings for verification codes, posting, comments, diggs, favorites, reports
 * and deletion, plus five calls. changeWeiboDigg and getDiggList return their result directly and
 * may also throw JSONException. collectWeibo, unCollectWeibo and reportWeibo report through a
 * loopj handler.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;

public interface ApiStatuses {

    /**
     * The explicit public static final changes nothing, since interface fields are implicitly
     * public, static and final.
     */
    public static final String FINBACK_VERIFY = "sendCodeByPhone";
    public static final String BIND_VERIFY = "send_bind_code";
    public static final String REGISTER_VERIFY = "send_register_code";
    public static final String DO_VERIFY_MOBILE = "do_verify_mobile";
    public static final String CREATE_VIDEO_WEIBO = "upload_video";
    /**
     * COMMENT further down holds this same string.
     */
    public static final String COMMIT_COMMENT = "comment_weibo";
    public static final String ADD_DIGG = "digg_weibo";
    public static final String DEL_DIG = "undigg_weibo";
    public static final String DIG_LIST = "weibo_diggs";
    public static final String WEIBO_DETAIL = "weibo_detail";
    public static final String CHECK_REGISTER_VERIFY = "check_register_code";
    public static final String CHECK_FINDBACK_VERIFY = "checkCodeByPhone";
    public static final String DENOUNCE = "denounce_weibo";
    public static final String DELETE = "del_weibo";
    public static final String MOD_NAME = "Weibo";
    /**
     * OAUTH sits beside MOD_NAME as a second module-style string; ApiUpgrade declares the same
     * value.
     */
    public static final String OAUTH = "Oauth";
    public static final String UPLOAD = "upload";
    public static final String FAVORITE = "favorite_weibo";
    public static final String UNFAVORITE = "unfavorite_weibo";
    public static final String COMMENT ="comment_weibo";
    public static final String DIGG_COMMENT = "digg_comment";
    public static final String UNDIGG_COMMENT = "undigg_comment";
    public static final String NEW_WEIBO_COMMENTS = "newWeiboComments";
    public static final String SAVA_USER_PWD = "saveUserPasswordByPhone";
    public static final String THIDR_REG_INFO = "get_other_login_info";


    /**
     * Returns a typed ModelBackMessage, and callers must handle JSONException as well as
     * ApiException.
     */
    ModelBackMessage changeWeiboDigg(int weiboId, boolean isDigg) throws ApiException, JSONException;

    /**
     * 获取微博赞列表
     *
     * @param weiboId
     * @param max_id
     * @return
     * @throws ApiException
     * @throws JSONException
     */
    Object getDiggList(int weiboId, int max_id)
            throws ApiException, JSONException;

    void collectWeibo(final int feed_id, final AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Unlike collectWeibo and reportWeibo, the handler parameter here is not final; that modifier
     * only affects the method body, never callers.
     */
    void unCollectWeibo(final int feed_id, AsyncHttpResponseHandler handler) throws ApiException;


    void reportWeibo(final int feed_id, String desc, final AsyncHttpResponseHandler handler) throws ApiException;


}
