/*
 * Holds the fixed values that other classes of the live-streaming code share by name: intent and
 * bundle keys, message command codes, request and permission codes, bitrate and network-type
 * numbers, user-facing error texts, and page links. Everything here is a compile-time constant
 * except CLICK_BUY_TYME, which is a mutable static field shared process-wide. There are no
 * methods, so nothing needs calling in any order. A value only works if the code that writes it
 * and the code that reads it use the same constant, so changing a string key or code here changes
 * both sides together.
 */
package com.dordeno.yulin.t4.android.live;

/**
 *
 * 存放类名称和一些相关常量
 *
 */

public class TCConstants {
    public static final String COS_BUCKET = "YOUR_COS_BUCKET";
    public static final String COS_APPID = "YOUR_COS_APPID";
    /**
     * Base address ending in a slash, so a path can be appended directly.
     */
    public static final String SVR_POST_URL = "http://service.example/live/";


    /**
     * Key names looked up in a structured reply; a misspelling here makes the lookup find nothing,
     * not fail loudly.
     */
    public static final String SVR_RETURN_CODE = "returnValue";
    public static final String SVR_RETURN_DATA = "returnData";
    public static final String SVR_RETURN_MSG = "returnMsg";

    /**
     * Ordered FAST > NORMAL > SLOW (1600 > 1200 > 900), so picking a lower tier always lowers the
     * number; BITRATE is the key under which such a number is passed.
     */
    public static final int BITRATE_FAST = 1600;//720伪高清
    public static final int BITRATE_NORMAL = 1200;//480标清
    public static final int BITRATE_SLOW = 900;
    public static final String BITRATE = "bitrate";

    /**
     * Five distinct values from 0 to 4, with WIFI at 0 rather than NONE, so a zero value reads as
     * WIFI and not as "no network".
     */
    public static final int NETTYPE_WIFI = 0;//WIFI
    public static final int NETTYPE_NONE = 1;//无网络
    public static final int NETTYPE_2G = 2;//2G
    public static final int NETTYPE_3G = 3;//3G
    public static final int NETTYPE_4G = 4;//4G

    /**
     * Permission request codes here (2) and LOCATION_PERMISSION_REQ_CODE (1) differ, so one result
     * callback can tell the two requests apart by code.
     */
    public static final int WRITE_PERMISSION_REQ_CODE = 2;

    public static final String PUBLISH_URL = "publish_url";
    public static final String PLAY_TYPE = "play_type";
    public static final String PLAY_URL = "play_url";
    public static final String COVER_PIC = "cover_pic";
    public static final String LIVE_ID = "live_id";
    public static final String USER_ID = "user_id";


    public static final String CHAT_ROOM_ID = "chat_room_id";
    public static final String IS_SILENCE = "is_silence";//是否禁言
    public static final String MEMBER_COUNT = "member_count";
    public static final String TIMESTAMP = "timestamp";
    public static final String GROUP_ID = "group_id";



    /*************************************************腾讯云***********************************************/
    public static final String COVER_PIC_ID = "cover_pic_id";
    public static final String FILE_ID = "file_id";

    public static final String ACTIVITY_RESULT = "activity_result";

    public static final String HEART_COUNT = "heart_count";// 点赞数

    /**
     * PRAISE (3) and TEXT_TYPE (0) differ, and VIEW_TYPE is the key that carries such a value.
     */
    public static final int PRAISE = 3;
    public static final int TEXT_TYPE = 0;
    public static final String VIEW_TYPE = "view_type";

    /**
     * Member events use 1 and 2; these are separate from the IMCMD codes below, which also use 1
     * to 3 for other meanings, so the two sets must not be compared with each other.
     */
    public static final int MEMBER_ENTER = 1;
    public static final int MEMBER_EXIT = 2;


    /*************************************************UserInfo***********************************************/
    public static final String PUSHER_ID = "pusher_id";//主播ID
    public static final String PUSHER_NAME = "pusher_name";//主播名字
    public static final String PUSHER_AVATAR = "pusher_avatar";//主播头像

    /**************************************************CMD***********************************************/
    public static final int IMCMD_PAILN_TEXT    = 1;//弹幕消息
    public static final int IMCMD_ENTER_LIVE    = 2;//用户加入直播
    public static final int IMCMD_EXIT_LIVE     = 3;//用户退出直播
    public static final int IMCMD_PRAISE        = 4;//点赞消息
    public static final int IMCMD_DANMU         = 5;//弹幕消息
    public static final int IMCMD_FLLOW        = 8;//关注主播的消息
    public static final int IMCMD_SILENCE = 7;//设置禁言
    public static final int IMCMD_SEND_REDPOCKET = 9;//发红包
    public static final int IMCMD_RECEIVE_REDPOCKET = 10;//收到红包
    public static final int IMCMD_AUCTION_BEGIN = 11;//参拍成功

    public static final int IMCMD_SEND_MEMBERCOUNT = 17;//发送观众数量

    public static final int IMCMD_UPDATE_HOT = 18;//通知主播房间热度增加 红心热度等

    public static final int IMCMD_LINKMIC_BEAGIN = 19;//开始连麦
    public static final int IMCMD_LINKMIC_END =20;//结束连麦

    public static final int IMCMD_ANNOUNCEMENT = 21;//发布公告

    public static final int IMCMD_DRAW_LOTTERY = 22;//开始抽奖

    public static final int IMCMD_DRAW_LOTTERY_END = 23;//抽奖结束

    public static final int IMCMD_JOIN_NUM = 24;//通知主播最新参与人数

    public static final int IMCMD_GIFT = 25;//接收礼物

    public static final int IMCMD_ADD_ADMIN = 26;//新增一个管理员

    public static final int IMCMD_DEL_ADMIN = 27;//取消一个管理员

    public static final int IMCMD_SHOW_GOODS = 28;//主播展示商品

    public static final int IMCMD_SHOW_COUPON = 29;//主播展示优惠券

    public static final int IMCMD_BUY_GOODS = 30;//主播刷新商品

    public static final int IMCMD_BUY_GOODS_NUM = 31;//主播刷新商品

    /**
     * These auction codes 12 to 16 sit after 31 in the file but fill the gap between 11 and 17;
     * across all IMCMD constants each number from 1 to 31 except 6 appears exactly once, and a new
     * code needs a value not already taken.
     */
    public static final int IMCMD_OFFER_PRICE = 12;//拍卖报价
    public static final int IMCMD_DEAL_BY_HOST = 13;//主播在线确认成交
    public static final int IMCMD_DEAL_AUTO = 14;//拍卖无人操作
    public static final int IMCMD_DEAL_SUCCESS = 15;//拍卖成交
    public static final int IMCMD_DEAL_FAILED = 16;//流拍


    /**
     * Key under which an IMCMD number is carried.
     */
    public static final String CMD_KEY = "userAction";



    /*************************************************ERROR***********************************************/
    public static final String ERROR_MSG_JOIN_GROUP_FAILED = "加入房间失败";
    public static final String ERROR_MSG_CREATE_GROUP_FAILED = "当前网络不佳，请重启路由器或切换网络";
    /**
     * Numeric codes 10010 and 1265, unlike the neighbouring strings, are values to compare
     * against, not texts to show.
     */
    public static final int ERROR_GROUP_NOT_EXIT = 10010;// 群组不存在
    public static final String ERROR_MSG_GET_PUSH_URL_FAILED = "网络异常中断，优化网络后重新开播吧^_^";
    public static final String ERROR_MSG_NET_DISCONNECTED = "网络走丢了，再试一次吧～";
    public static final int NO_LOGIN_CACHE = 1265;
    public static final String ERROR_MSG_NO_LOGIN_CACHE = "您的账号已在其他设备登录";
    public static final String ERROR_MSG_OPEN_CAMERA_FAIL = "无法打开摄像头，需要摄像头权限";
    public static final String ERROR_MSG_OPEN_MIC_FAIL = "无法打开麦克风，需要麦克风权限";
    public static final String ERROR_MSG_LIVE_STOPPED = "主播暂时不在家，去其他直播间看看吧^_^";

    public static final String ERROR_MSG_NOT_QCLOUD_LINK = "非腾讯云链接，若要放开限制请联系腾讯云商务团队";


    /*************************************************Intent***********************************************/
    public static final String USER_INFO = "user_info";
    public static final String USER_HEADPIC = "user_headpic";
    public static final String USER_COVER = "user_cover";
    public static final String USER_NICK = "user_nick";
    public static final String USER_SIGN = "user_sign";
    public static final String USER_LOC = "user_location";
    public static final String REAL_ROOM_ID = "real_room_id";
    public static final String ROOM_ID = "room_id";
    public static final String IS_BUSINESS = "is_business";// 是否为商家

    public static final String IS_AUCTION = "is_auction";//是否为拍卖直播

    public static final String AUCTION_GOODS_IDS = "auction_goods_ids";// 参拍ID
    public static final String SELECT_LIST = "selected_commodities";// 已选商品列表
    public static final String SELECTED_AUCTION_GOODS = "selected_auction_goods";// 已选的拍卖商品

    /**
     * Four auction item states from 0 to 3; NOT_BEGIN is 0, so an int that was never set reads as
     * "not begun".
     */
    public static final int AUCTION_CURRENT_GOODS_STATUS_NOT_BEGIN = 0; //拍卖商品未开始
    public static final int AUCTION_CURRENT_GOODS_STATUS_BEGIN = 1; //拍卖商品拍卖进行中
    public static final int AUCTION_CURRENT_GOODS_STATUS_FAILED = 2; //拍卖商品流拍
    public static final int AUCTION_CURRENT_GOODS_STATUS_SUCCESS = 3; //拍卖商品成交

    /**
     * Activity request codes 501, 502 and 701 are all different from each other and from the
     * permission codes 1 and 2, so they can share one result handler.
     */
    public static final int GET_AUCTION_GOODS = 502;
    public static final int UPLOAD_COVER = 501;

    public static final int REQUEST_PLAYER_DATA = 701;//请求播放数据

    public static final String SHARE_PLATFORM = "share_platform";
    public static final String LIVE_CATEGORY_IDS = "live_category_ids";
    public static final String EXIT_APP = "EXIT_APP";


    /*************************************************Tip***********************************************/
    public static final String TIPS_MSG_STOP_PUSH = "当前正在直播，是否结束本场直播？";



    /*************************************************Server***********************************************/// 临时头像地址
    public static final String HEAD_PIC = "http://account.example//avatar.php?uid=%s&size=small&time=%s";

    /**
     * Both are 0; they are int constants, so reading them needs no parsing.
     */
    public static final int IMSDK_APPID = 0; //腾讯云即时通信 appID
    public static final int IMSDK_ACCOUNT_TYPE = 0; //腾讯云即时通信 accountType


    /*****************  权限申请 *******************/
    public static final int LOCATION_PERMISSION_REQ_CODE = 1; // 定位权限请求码


    /********************** 拍卖规则 ********************/
    public static final String live_item_url = "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=52";
    /**
     * Page links, each a complete address used as is with no format placeholders, unlike HEAD_PIC
     * above, which takes two %s arguments in order, first the user id and then the time.
     */
    public static final String paimai_url = "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=51";
    public static final String reward_program_url = "http://rules.example/zhibo/jlfa.html";
    public static final String introduction_url = "http://rules.example/zhibo/zhubo_assess.html";
    public static final String verify_url = "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=7";
    public static final String help_url = "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=31";
    public static final String paipin_trade_url = "http://rules.example/index.php?app=wap&mod=RuleCenter&act=detail&id=50";
    /**
     * Not final, so any class can overwrite it and every reader sees the latest write; as a long
     * field it starts at 0 until first assigned.
     */
    public static long CLICK_BUY_TYME;


}
