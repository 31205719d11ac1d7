/*
 * Declares the live-streaming request contract: a block of string constants naming modules and
 * actions, followed by one method per remote operation. The constant values mix camelCase and
 * snake_case and do not always match their constant names, so a value must be copied exactly and
 * never derived from the name. Every method returns void except upLoadIdPhoto, which returns an
 * Object directly. The others hand results back through either a loopj AsyncHttpResponseHandler or
 * an ApiHttpClient.HttpResponseListener passed in, while startLive takes neither. The interface
 * holds no state, and its declarations impose no call order.
 */
package com.dordeno.yulin.api;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public interface ApiLive {
    /***************
     * 模块,接口名
     ***************************/
    public static final String MOD_NAME = "Live";
    public static final String MOD_LIVE_NAME = "LiveRoom";
    public static final String MOD_LIVE_TALENT_GOODS = "LiveTalentGoods";
    public static final String NEW_INDEX = "newIndex";
    public static final String ADD_LIVE_TRAILER = "add_live_trailer";
    public static final String NEW_TRAILER_LIST = "new_trailer_list";
    public static final String MY_LIVE = "my_live";
    public static final String MY_LIVE_TRAILER_LIST = "my_trailer_list";
    public static final String LIVE_TRAILER_LIST = "live_trailer_list";
    public static final String ADD_LIVE_APPLY = "add_live_apply";
    /**
     * Holds the same value as UPLOAD_ROOM_PHOTO further down, so both constants yield
     * "upload_room_photo". Editing one leaves the other unchanged.
     */
    public static final String UPLOAD_SETTING_PIC = "upload_room_photo";
    public static final String LIVE_APPLY_INFO = "live_apply_info";
    public static final String TRAILER_INFO = "trailer_info";
    public static final String UN_FOLLOW_TRAILER = "un_follow_trailer";
    public static final String DO_FOLLOW_TRAILER = "do_follow_trailer";
    public static final String MY_LIVE_LIST = "my_live_list";
    public static final String LIVE_TRAILER_INFO = "live_trailer_info";
    public static final String UPDATE_LIVE_SETTING = "updateBusinessRoom";
    public static final String GET_LIVE_SETTING = "getBusinessRoomInfo";
    public static final String UPLOAD_ROOM_PHOTO = "upload_room_photo";
    public static final String UPDATE_LIVE = "upLiveDate";
    /**
     * Holds "index", the same string as ApiIntegral.INDEX, so the value alone does not tell which
     * interface's action is meant.
     */
    public static final String LIVE_LIST = "index";
    public static final String WEAR_FANS_NAMEPLATE = "wearFansNameplate";
    public static final String GET_FANS_LEVEL_ALL = "getFansLevelAll";
    public static final String GET_LIVE_GOODS = "getLiveGoods";
    /**
     * The value's mixed case, "getUserfishPMoney", must be kept exactly, since it differs from the
     * constant's capitalisation.
     */
    public static final String GET_USER_FISHPMONEY = "getUserfishPMoney";
    public static final String BEFORE_CREATE_LIVE_RECORD = "beforeCreateLiveRecord";
    public static final String CREATE_LIVE = "createLiveRecord";
    public static final String GET_LIVE_USER_BOX = "getLiveUserBox";
    public static final String LUCKY_POST = "luckyTime";
    public static final String SILENCE_STATUS = "isDisable";
    public static final String KEEP_SILENCE = "addDisable";
    public static final String START_LIVE = "liveStart";
    public static final String STOP_LIVE = "liveEnd";
    public static final String EVENT_LISTS = "eventlists";
    public static final String EVENT_POST = "eventPost";
    public static final String EVENT_WINNERS = "eventWinners";
    public static final String EVENT_ROOM_LISTS = "eventRoomlists";
    public static final String GET_LIVE_RECORDINFO = "getLiveRecordInfo";
    public static final String UPLOADIDPHOTO = "uploadVerified";
    public static final String IS_AUTHED = "isVerified";
    public static final String COMMIT_AUTH = "addVerified";
    public static final String DENOUNCE = "denounce";
    public static final String SEND_GIFT_FLOWER = "giveFlowers";
    public static final String GET_PLAY_BACKLIST = "getPlayBackList";
    public static final String GET_PLAY_BACKINFO = "getPlayBackInfo";
    public static final String LIVE_SPEAK = "liveSpeak";
    public static final String LIVE_CALL_BACK = "LiveCallBack";
    /**
     * LiveShareCallback, like SendRedPackage and RedPackageInfo below, breaks the upper-case
     * naming of the other constants, so it must be referenced by this exact identifier.
     */
    public static final String LiveShareCallback = "LiveShareCallback";
    public static final String LIVE_EVENT = "LiveEvent";
    public static final String CLASSIFY_LIVE_LIST = "classify_live_list";
    public static final String GETLIVETALENTGOODS = "getLiveTalentGoods";
    public static final String SEND_GIFT = "giveGift";
    public static final String LIVE_BIND_WXUSER = "liveBindWxUser";
    public static final String WEIXIN_EXTRACT = "weixin_extract";
    /**
     * 获取直播商品
     */
    public static final String GET_GOODS = "getHostMallGoods";
    public final static String GET_INDEX_LIVE_DATA = "getIndexLiveData";
    public final static String APPLYLIVE = "applyLive";
    public final static String SETEXPLAIN = "setExplain";
    public final static String INITROOM = "initRoom";
    public final static String SETLIVETALENTGOODS = "setLiveTalentGoods";
    public final static String TOPICTLIVETALENTGOODS = "topictLiveTalentGoods";
    public final static String DELLIVETALENTGOODS = "delLiveTalentGoods";
    public final static String IS_USER_HAS_LIVE = "isUserHasLive";
    public final static String SETUSERENTRYSHOW = "setUserEntryShow";
    public final static String GETUSERENTRYSHOW = "getUserEntryShow";
    public final static String BUY_LIVE_GOODS = "buyLiveGoods";
    public final static String GET_LIVE_CATEGORY = "getliveCategory";
    public final static String GIVE_GIFT_JOIN = "giveGiftJoin";
    public final static String SendRedPackage = "sendRedPackage";
    public final static String RedPackageInfo = "redPackageInfo";
    public final static String REDPACKAGE_LIST = "redPackageList";
    public final static String GRAB_REDPACKAGE = "grabRedPackage";
    public static final String LIVE_IS_OPEN = "liveIsOpen";
    /**
     * Its value is the list form of the FISH_PMONEY_TO_BALANCE action declared just below.
     */
    public static final String YUPIAO_RECORD = "userFishPMoneyToBalanceList";
    // 鱼币兑换鱼票
    public static final String FISH_PMONEY_TO_BALANCE = "fishPMoneyToBalance";
    public static final String ADD_LIVEROOM_NAMEPLATE = "addLiveRoomNameplate";
    public static final String GET_LIVEROOM_NAMEPLATE = "getLiveRoomNameplate";
    public static final String MESSAGE_JOIN = "messageJoin";
    public final static String SEND_ROOM_TEXT_MSG = "sendRoomTextMsg";
    public static final String GET_LIVE_ROOM_FANS_RANK = "getLiveRoomFansRank";
    public static final String GET_LIVE_ROOM_FANS_DAY_RANK = "getLiveRoomFansDayRank";
    public static final String GET_ROOM_TASK_LIST = "getRoomTaskList";
    public static final String GET_ROOM_ADMIN_LIST = "getRoomAdminList";
    /**
     * The value "fishMoneyToExp" has no P, unlike "fishPMoneyToBalance" above, even though both
     * constant names contain PMONEY.
     */
    public static final String FISH_PMONEY_TO_Exp = "fishMoneyToExp";
    public static final String GET_LIVE_CONTRIBUTE_RANK = "getLiveRoomContributeRank";
    public static final String GET_LIVE_CONTRIBUTE_DAY_RANK = "getLiveRoomContributeDayRank";
    public static final String DEL_ROOM_ADMIN = "delRoomAdmin";
    public static final String ADD_ROOM_ADMIN = "addRoomAdmin";
    public static final String GET_GIFT = "getGift";
    /**
     * The values end in "GenSig" while the constant names end in GENSIGN; the tourist variant is a
     * separate action string, not a parameter.
     */
    public static final String GET_GENSIGN = "getGenSig";
    public static final String TOURIST_GENSIGN = "getTouristGenSig";
    public static final String GET_LIVE_ROBOT = "getLiveRobot";
    public final static String LIVE_SHARE = "liveShare";
    public final static String LIVE_WATCH = "liveWatch";
    public final static String LIVE_OPEN_GOODS = "liveOpenGoods";

    /**
     * Amount and password both travel as Strings. Like the rank methods, bindWeChatForExtract,
     * getLiveUserBox, postClassifyLiveList and updateLive, this method declares no ApiException.
     */
    void WeChatExtract(String amount, String password, AsyncHttpResponseHandler handler);

    /**
     * Takes a ready-built RequestParams, so the caller assembles every field; commitAuthentication
     * and updateLiveSetting follow the same pattern.
     */
    void addLiveApply(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException;

    void bindWeChatForExtract(String code, AsyncHttpResponseHandler handler);

    /**
     * Reports through ApiHttpClient.HttpResponseListener rather than a loopj handler, as do
     * pfishMoneyToBalance, pfishMoneyToExp, updateLiveSetting and uploadLiveSettingPic. A caller
     * switching between methods must supply the matching callback type.
     */
    void buyLiveGoods(int goodsId, String roomId, String password, ApiHttpClient.HttpResponseListener listener) throws ApiException;

    void commitAuthentication(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException;

    void doFollowTrailer(String trailerId, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * The four rank methods share the parameter order (roomId, userId, page, handler), so
     * switching between them changes only the method called. Here userId is a String, whereas
     * getGoods takes it as an int.
     */
    void getContributeDayRank(String roomId, String userId, int page, AsyncHttpResponseHandler handler);

    void getContributeRank(String roomId, String userId, int page, AsyncHttpResponseHandler handler);

    void getFansAllRank(String roomId, String userId, int page, AsyncHttpResponseHandler handler);

    void getFansDayRank(String roomId, String userId, int page, AsyncHttpResponseHandler handler);

    /**
     * Unlike the other methods, the handler comes first and roomId second.
     */
    void getGift(AsyncHttpResponseHandler handler, String roomId) throws ApiException;

    void getGoods(int userId, int page, int count, AsyncHttpResponseHandler handler) throws ApiException;

    void getLastCover(AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * liveId is an int here and in getSilenceStatus and getLiveRobot, a String in sendGift,
     * grabRedPackage, startLive and stopLive, and a long in updateLive. Callers convert it to
     * whichever type each method expects.
     */
    void getLiveRecordInfo(int liveId, AsyncHttpResponseHandler handler) throws ApiException;

    void getLiveRobot(int liveId, int count, AsyncHttpResponseHandler handler) throws ApiException;

    void getLiveSetting(String roomId, AsyncHttpResponseHandler handler) throws ApiException;

    void getLiveTrailerList(int page, int count, AsyncHttpResponseHandler handler) throws ApiException;

    void getLiveUserBox(int userId, String roomId, AsyncHttpResponseHandler handler);

    void getMyLiveInfo(AsyncHttpResponseHandler handler) throws ApiException;

    void getMyLiveList(int page, AsyncHttpResponseHandler handler) throws ApiException;

    void getMyLiveTrailerList(int page, int count, AsyncHttpResponseHandler handler) throws ApiException;

    void getRechargeGoods(AsyncHttpResponseHandler handler) throws ApiException;

    void getRedPackageList(String roomId, int page, AsyncHttpResponseHandler handler) throws ApiException;

    void getSilenceStatus(int liveId, int userId, AsyncHttpResponseHandler handler) throws ApiException;

    void getTencentGenSIGN(AsyncHttpResponseHandler handler) throws ApiException;

    void getTrailerInfo(String trailerId, AsyncHttpResponseHandler handler) throws ApiException;

    void getUserFishpmoney(AsyncHttpResponseHandler handler) throws ApiException;

    void getYuPiaoRecordList(int page, int count, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * All three identifiers are Strings, so the compiler cannot catch swapped packageId, roomId
     * and liveId arguments.
     */
    void grabRedPackage(String packageId, String roomId, String liveId, AsyncHttpResponseHandler handler) throws ApiException;

    void isShowLiveOfFind(AsyncHttpResponseHandler handler) throws ApiException;

    void isUserHasLive(AsyncHttpResponseHandler handler) throws ApiException;

    void pfishMoneyToBalance(String amount, ApiHttpClient.HttpResponseListener listener) throws ApiException;

    void pfishMoneyToExp(String amount, ApiHttpClient.HttpResponseListener listener) throws ApiException;

    void postClassifyLiveList(int page, String categoryId, AsyncHttpResponseHandler handler);

    void postNewTrailerList(int page, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Of the four String parameters, roomId, liveId and receiverId are adjacent. The gift id and
     * count are ints, so a swap between the two ints also goes unnoticed by the compiler.
     */
    void sendGift(int giftId, String roomId, String liveId, String receiverId, int count, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Takes no handler or listener, so this declaration gives the caller no response callback. Its
     * only declared failure signal is ApiException.
     */
    void startLive(String liveId) throws ApiException;

    void stopLive(String liveId, AsyncHttpResponseHandler handler) throws ApiException;

    void unFollowTrailer(String trailerId, AsyncHttpResponseHandler handler) throws ApiException;

    /**
     * Returns its result directly instead of through a callback, typed only as Object, so the
     * caller must know the concrete type before using it.
     */
    Object upLoadIdPhoto(String path) throws ApiException;

    /**
     * watchCount, likeCount, giftCount and duration are four adjacent longs, so an argument in the
     * wrong position still compiles. The same holds for liveId and time, which are also longs.
     */
    void updateLive(long liveId, long watchCount, long likeCount, long giftCount, long duration, String roomId, long time, AsyncHttpResponseHandler handler);

    void updateLiveSetting(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException;

    /**
     * Takes two callbacks of different types, a FormPost.UploadListener and an
     * ApiHttpClient.HttpResponseListener, and both must be supplied.
     */
    void uploadLiveSettingPic(FormFile file, FormPost.UploadListener uploadListener, ApiHttpClient.HttpResponseListener listener)
            throws ApiException;

}
