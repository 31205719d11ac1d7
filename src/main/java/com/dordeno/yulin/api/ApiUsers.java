/*
 * Defines the user-account API contract: string keys for server actions, and abstract calls for
 * profile, home page, follow, third-party binding, area, tag, follower, video, photo, contact
 * search, blacklist and notification requests. It keeps no state. Interface fields are implicitly
 * public static final, so implementing classes can use these keys unqualified. Calls come in two
 * styles: void methods that report only through a loopj AsyncHttpResponseHandler, and methods that
 * return a ModelUser, Map, ListData or Object, several of which also take an
 * ApiHttpClient.HttpResponseListener. The declared exceptions vary between Exception, ApiException
 * and none.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

public interface ApiUsers {


    /**
     * MOD_NAME and MOD_VIP are capitalised like ATME and FINDPEOPLE, while most other keys are
     * lower case; each value is case-sensitive text and must be kept exactly as written.
     */
    static final String MOD_NAME = "User";
    static final String MOD_VIP = "Vip";
    static final String SHOW  = "show";

    static final String HOMEPAGE  = "homepage";

    static final String FOLLOW  = "follow";
    static final String UNFOLLOW  = "unfollow";

    static final String BIND_OTHER  = "bind_other";
    /**
     * The value is unbind rather than anything derived from the field name, so always refer to it
     * through the constant.
     */
    static final String UN_BIND_OTHER  = "unbind";
    static final String LOCAL_USER  = "local_user";
    static final String BIND_PHONE  = "do_bind_phone";
    /**
     * Holds userFollowing, which is a different key from FOOLOWING's user_following, so the two
     * are not interchangeable.
     */
    static final String USERFOLLOWING="userFollowing";

    static final String UPLOAD_FACE  = "upload_face";
    static final String SAVE_USER_INFO  = "save_user_info";
    static final String EDIT_UNAME  = "editUname";
    static final String SAVEUSERNOTICE  = "save_user_notice";
    static final String USERNOTICE  = "user_notice";

    static final String ATME  = "Atme";
    static final String GET_ATME_LIST  = "getAtmeList";

    static final String UNPHONE_SEND_VERIFY_CODE  = "unphone_send_verify_code";

    static final String CONTRACT = "search_by_tel";
    static final String TAG = "search_by_tag";

    static final String FINDPEOPLE  = "FindPeople";

    static final String BLACK_LIST  = "user_blacklist";
    /**
     * DELTOBLACKLIST and REMOVE_BLACK hold the same string, so a comparison by value cannot tell
     * them apart, and editing only one of them makes them diverge.
     */
    static final String DELTOBLACKLIST  = "remove_blacklist";
    static final String ADDTOBLACKLIST  = "add_blacklist";
    static final String REMOVE_BLACK  = "remove_blacklist";

    static final String GET_AREA  = "getArea";
    static final String GET_USER_TAGS  = "get_user_tags";

    static final String FOLLOWERS  = "user_follower";
    /**
     * Pairs with FOLLOWERS; reference this field by the name FOOLOWING, exactly as it is declared.
     */
    static final String FOOLOWING  = "user_following";

    static final String USER_VIDEO  = "user_video";
    static final String USER_PHOTO  = "user_photo";

    static final String MY_HOME = "myHome";

    static final String GETAGREEMENT = "getAgreement";

    static final String USER_BIND = "user_bind";

    static final String INVITEDETAIL = "inviteDetail";

    static final String INVITE_RECORD = "invite_record";

    static final String INVITE_DETIAL = "invite_detail";

    static final String DENOUNCE_USER = "denounceUser";
    /**
     * These lower-case constants are named exactly after their own values.
     */
    static final String shieldUserLists = "shieldUserLists";
    static final String addShieldUser = "addShieldUser";
    static final String delShieldUser = "delShieldUser";
    static final String addInviteUser = "addInviteUser";
    static final String SET_USER_BIRTHDAY = "setUserBirthday";
    /**
     * 获取我的主页信息
     * @param handler
     */
    void getMyHome(AsyncHttpResponseHandler handler) throws Exception;

    /**
     * Takes nothing but the handler and returns void, so its result arrives only through that
     * handler's callbacks.
     */
    void postUserBind(AsyncHttpResponseHandler handler) throws Exception;

    /**
     * p is passed as an int next to the handler; like the two calls above, this one declares the
     * broad Exception rather than ApiException.
     */
    void postInviteRecord(int p,AsyncHttpResponseHandler handler) throws Exception;


    /**
     * 获取某个用户信息
     *
     * @param user
     * @return
     * @throws ApiException
     */
    public ModelUser show(ModelUser user,
                          ApiHttpClient.HttpResponseListener listener)
            throws ApiException;

    /**
     * 改变关注状态
     *
     * @param uid
     * @param followType 1:粉丝 0:非粉丝
     * @return true:有效 false:失败
     * @throws ApiException
     */
    public Object changeFollowing(int uid, int followType)
            throws ApiException;
    /**
     * 获取地域信息
     *
     * @param pid
     * @return
     */
    public Map<String,List<ModelAreaInfo>> getArea(String pid);

    /**
     * 获取corp第三方登录地址
     *
     * @param callback
     * @param uid
     * @param tab
     * @param key
     * @return
     */
    public Object bindQQ(String callback, String uid, String tab, String key,
                         ApiHttpClient.HttpResponseListener listener);

    /**
     * 获取第三方登录地址
     *
     * @param tab
     * @param key
     * @return
     */
    public Object bindOther(String tab, String uid, String key);

    /**
     * 解除绑定信息
     *
     * @param tab
     * @return
     */
    public Object unbindOther(String tab);

    /**
     * 查询所有标签
     *
     * @return
     */
    ListData<SociaxItem> getTagList();
    /**
     * 查询粉丝或者关注
     *
     * @return
     */
    public ListData<SociaxItem> getUserFollowingList(int uid, String type, int count, ApiHttpClient.HttpResponseListener listener) throws ApiException;
    /**
     * 查询用户视频
     *
     * @return
     */
    public ListData<SociaxItem> getUserVedio(int uid, int maxid, int count, ApiHttpClient.HttpResponseListener listener) throws ApiException;
    /**
     * 查询用户相册
     *
     * @return
     */
    public ListData<SociaxItem> getUserPhoto(int uid, int maxid, int count, ApiHttpClient.HttpResponseListener listener) throws ApiException;

    /**
     * 检索通讯录好友
     *
     * @param tagStr(自定义格式)
     * @param listener
     * @return
     * @throws ApiException
     */
    public ListData<SociaxItem> searchUserByContract(String tagStr, ApiHttpClient.HttpResponseListener listener)
            throws ApiException;

    /**
     * Returns an untyped Object, so callers must cast it, and it takes no listener, so failure is
     * signalled only through ApiException.
     */
    public Object removeBlackList(int id) throws ApiException;

    /**
     * Handler-based like getMyHome, but it declares ApiException instead of Exception, so callers
     * catch the narrower type.
     */
    void notificationManager(AsyncHttpResponseHandler handler) throws ApiException;


}
