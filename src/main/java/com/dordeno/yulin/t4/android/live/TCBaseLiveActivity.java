/*
 * Shared base for the host and viewer live-room screens. onCreate binds the overlay views and
 * creates the chat-room manager, danmu manager and input dialog. Chat-room events then arrive in
 * onReceiveMsg, which sends each message type to a handler that updates the chat list, avatar bar,
 * banners, lottery panels, goods tips and counters. Every chat line goes through notifyMsg, which
 * changes the one entity list that both message adapters share, on the UI thread. Banner
 * animations chain themselves: each stop callback takes the next queued item from a synchronized
 * list or clears a showing flag. Lottery state is set by showLotteryDraw, updated by join-count,
 * text and danmu messages, and ended through server calls and the end message.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CommonLiveSendJsonBean;
import com.dordeno.yulin.model.CommonLiveSendJsonBeanNew;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LivePlayerGoodsBean;
import com.dordeno.yulin.model.LiveUserBean;
import com.dordeno.yulin.model.ModelContribution;
import com.dordeno.yulin.model.ModelLiveSetting;
import com.dordeno.yulin.model.ModelNameplate;
import com.dordeno.yulin.model.UserFishMoney;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnLiveSettingListener;
import com.dordeno.yulin.t4.android.live.liveroom.MLVBLiveRoom;
import com.dordeno.yulin.t4.android.live.view.ErrorDialogFragment;
import com.dordeno.yulin.t4.android.live.view.FloatWindowLiveVideo;
import com.dordeno.yulin.t4.android.live.view.LiveLeftGiftView;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.live.view.TCHeartLayout;
import com.dordeno.yulin.t4.android.live.view.TCInputTextMsgDialog;
import com.dordeno.yulin.t4.android.live.view.TCVideoWidget;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.LiveSettingPresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModleEventInfo;
import com.dordeno.yulin.t4.model.ModleLotteryDrawStop;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import master.flame.danmaku.controller.IDanmakuView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   TCBaseLiveActivity
 * <p>
 * Function: 观众界面和主播界面的基类
 * <p>
 * 1. 界面主要UI作用和演示，主要是：视频图像、聊天列表、点赞、礼物
 * <p>
 * 2. TCChatRoomMgr：聊天室登录功能管理 TCChatMsgListAdapter：用于聊天消息的ListView适配器
 * TCInputTextMsgDialog：聊天消息输入Dialog TCChatEntity：表示聊天list中的每一项 （比如送礼物、点赞、加入、离开、聊天等）
 * TCHeartLayout：用于点赞动画效果 通过上述TCBaseLiveActivity里面的持有对象，来实现这些功能
 * <p>
 */


public abstract class TCBaseLiveActivity extends ThinksnsAbscractActivity implements
        TCChatRoomMgr.TCChatRoomListener, OnLiveSettingListener, View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener {
    /**
     * Log tag used by the send callback and the message dispatcher below.
     */
    private final static String TAG = TCBaseLiveActivity.class.getSimpleName();

    /**
     * Values that mViewType is compared against; initOrientation, initRightLiveView and the banner
     * and goods layouts all branch on them. Any other value matches neither branch in
     * initOrientation.
     */
    public static final int ORIENTATION_VERTICAL = 0;//竖屏
    public static final int ORIENTATION_HORIZONTAL = 1;//横屏
    /**
     * Message code used by danmuHandler; danmuConsume posts it with a 500 ms delay so that several
     * danmus are reported in a single request.
     */
    protected final static int SEND_DANMU = 888;//直播间刷屏
    /**
     * Request code that requestSystemAlertPermission passes to the overlay-permission settings
     * screen; the activity result for that screen comes back with this code.
     */
    protected static final int OVERLAY_REQUEST_CODE = 1211;
    /**
     * Single list behind both message adapters. Only the runnable in notifyMsg appends to it, and
     * that runnable also trims it, so all changes happen on the UI thread.
     */
    protected ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
    protected TCChatMsgListAdapter mChatMsgListAdapter;//消息adapter
    /**
     * Created only by initRightLiveView in landscape, so it stays null in portrait; notifyMsg
     * checks it for null before notifying it.
     */
    protected TCChatMsgListAdapter mChatMsgAdapterRight;//消息adapter
    protected TCUserAvatarListAdapter mAvatarListAdapter;//头像adapter
    /**
     * Animates the control layer, the goods description panel and, in landscape, the right message
     * panel. The business flag and view type it holds decide how a swipe or an announcement tap
     * moves them.
     */
    protected TCSwipeAnimationController mTCSwipeAnimationController;
    protected MLVBLiveRoom mLiveRoom;
    protected TCVideoWidget mTCVideoWidget;


    //view 相关
    protected RelativeLayout mControllLayer;//用于显示聊天消息、头像、点赞，退出，关注主播等部分.
    protected TXCloudVideoView mTXCloudVideoView;
    protected ListView mListViewMsg;//消息ListView
    protected ListView mListViewMsgRight;//消息ListView
    protected RecyclerView mUserAvatarList;//点赞用户头像列表
    protected TCHeartLayout mHeartLayout;//点赞布局
    /**
     * clearData destroys this manager and sets it to null, so every later use, such as adding a
     * danmu in handleDanmuMsg, checks it for null first.
     */
    protected TCDanmuMgr mDanmuMgr;
    protected IDanmakuView mDanmuView;//直播间弹幕view

    /**
     * One fragment instance is reused. showErrorAndQuit checks isAdded so that it never adds the
     * same fragment twice.
     */
    protected ErrorDialogFragment mErrDlgFragment;//错误提示框

    protected ImageButton btn_switch_full;//全屏按钮(横竖屏切换按钮)
    protected Button btn_goods;//商品按钮
    protected Button btn_goods_horizontal;//商品按钮(横屏)
    protected ImageButton btn_kick_out1;//踢出房间按钮

    protected Button btn_message_input;//文本输入框触发按钮
    protected Button btn_landscape_message_input;//文本输入框触发按钮
    protected TextView tv_like_count;//点赞总数的TextView
    protected TextView tv_unread_msg;//未读消息
    protected TextView tv_join_msg;
    protected TextView tv_by_goods;
    protected TextView tv_join_msg_right;
    protected TextView btn_contribution_list;//送礼排行按钮
    protected TextView tv_live_follow_host;
    protected RelativeLayout rl_live_warning_net;//主播网络链接不佳警告条

    /**
     * True while the lottery countdown held in mc is ticking. showCountTime and showLotteryDraw
     * clear it before they cancel or replace that timer.
     */
    protected boolean isCounting;
    protected boolean isCounting_red;
    /**
     * Set once the overlay-permission settings screen has been launched, so callers can tell that
     * the user has already been sent there.
     */
    public boolean showedPermissionWindow;//系统级悬浮窗幕是否显示过

    /**
     * isShowUnread is set by the scroll listener when the list comes to rest away from its last
     * row; handleUnreadMsg only increments unReadMsgCount while it is true.
     */
    protected boolean isShowUnread;
    protected int unReadMsgCount;//未读消息

    /**
     * danmuWaiting is true from the moment danmuConsume arms the 500 ms message until danmuHandler
     * runs. waitingDanmus holds the texts that have not been reported yet; only their count is
     * sent to the server.
     */
    protected boolean danmuWaiting;
    protected List<String> waitingDanmus = new ArrayList<>();
    protected RelativeLayout tool_bar;

    protected TCChatRoomMgr mTCChatRoomMgr;
    protected long silenceTime = 0;
    protected long currentSilenceTime = 0;

    /**
     * Incremented once for each received plain text message in handleTextMsg.
     */
    protected int textMsgCount;
    //繁忙提示
    protected boolean isWarningAnimShowing;
    protected TextView tv_live_id;
    protected TextView tv_super_live_name;
    protected ImageView mHeadIcon; // 头像相关UI资源
    protected TextView mtvPuserName;//主播昵称
    protected TextView tv_live_hot;//直播热度
    protected RelativeLayout rl_root;
    protected View left_h_place;
    protected View top_v_place;

    //动画礼物用同一个控件
    protected LiveLeftGiftView leftGiftView;
    protected LiveLeftGiftView leftGiftView2;
    //礼物展示框监测
    volatile boolean isGiftShowing = false;
    volatile boolean isGift2Showing = false;

    //加入粉丝团展示框检测
    volatile boolean isFansJoinShowing = false;
    volatile boolean isBuyGoodsShowing = false;
    //动画礼物缓存数多列由于做了2个礼物控件所以必须是同步的list
    protected List<ModelLiveGift> toShowList = Collections.synchronizedList(new LinkedList<ModelLiveGift>());
    protected List<TCSimpleUserInfo> fansJoinList = Collections.synchronizedList(new LinkedList<TCSimpleUserInfo>());
    protected List<TCSimpleUserInfo> buyGoodsList = Collections.synchronizedList(new LinkedList<TCSimpleUserInfo>());
    /**
     * Filled by getContributeRankData with rank and fish_sum for each listed user. Each successful
     * call appends to it; no method here clears it. checkContributeUserOrNot searches it by
     * userid.
     */
    protected LinkedList<TCSimpleUserInfo> contributeAllList = new LinkedList<>();
    protected  SimpleDraweeView img_live_pendant,img_live_pendant_landscape;//直播间右上角广告图
    protected SimpleDraweeView iv_tips_goods_img1, iv_tips_goods_img2;
    protected TextView tv_tips_goods_price1, tv_tips_goods_price2, tv_tips_num1, tv_tips_num2, tv_tips_goods_name1, tv_tips_goods_name2;
    protected ImageView iv_quanhou1,iv_quanhou2;

    protected ImageView iv_tips_close1, iv_tips_close2, iv_fans_join_msg_vip, iv_fans_join_grade, iv_fans_admin;
    protected RelativeLayout rl_buy_goods, rl_fans_join_msg;
    protected LinearLayout ll_goods_tips_heng, ll_goods_tips_shu, ll_fans_join_msg, ll_live_watermark;
    protected TextView tv_fans_join_name, tv_fans_join_name_right, tv_live_desc;
    protected SimpleDraweeView iv_live_img1, iv_live_img2, iv_live_img3, iv_live_img4;
    /**
     * The four business images in the order initBusinessViews adds them; showBusinessLiveRoomDatas
     * uses indices 0 to 3 of this list.
     */
    protected List<SimpleDraweeView> businessImages = new ArrayList<>();
    protected LiveGiftDialog giftDialog;
    protected UserFishMoney userFishMoney;
    protected LiveGoodsListDialog goodsDialog;//点击商品按钮弹出来的直播间商品列表
    protected PopupWindowDialog1 pup;
    protected int store_id;
    protected ImageView iv_brand;
    protected int brandId;
    protected String mId;
    protected String mUserId = "";
    // 昵称
    protected String mNickName = "";
    protected String mHeadPic = "";
    protected String userSig = "";
    protected LiveBean liveBean;
    protected FrameLayout fl_linkmic;//小窗连麦
    protected boolean isSmallMic;//是否小窗模式
    /**
     * Both counters grow by the same amount in updateFishCount; only lfishCount is shown on the
     * contribution button.
     */
    protected long lfishCount = 0;
    protected long cfishCount = 0;
    /**
     * Compared with the uid from Thinksns.getMy() throughout the lottery code to choose between
     * the host panels and the viewer panels.
     */
    protected int liveHostId;//主播ID
    protected int is_room_admin;//是否管理员
    protected int roomLevel;
    protected int talentLevel;
    protected int userId;
    /**
     * Read from the "view_type" intent extra in onCreate, defaulting to 0 (portrait) when the
     * extra is absent.
     */
    protected int mViewType;// 0：竖屏  1：横屏
    protected String mRoomId;//房间号
    protected String mLiveId;
    protected RelativeLayout rl_goods, rl_goods_horizontal;//购物车整体布局
    protected ImageView iv_goods_horizontal_add, iv_goods_shu_add, iv_nomal_admin;
    protected TextView tv_goods_num_heng;
    protected TextView tv_goods_num_shu;
    protected  ImageView iv_show_announcement;//点击查看公告图标
    protected  String system_announcement;//系统公告信息
    protected  String system_message;//警告信息
    protected WindowManager wm;  //窗口管理器
    protected WindowManager.LayoutParams wmParams;   //窗口管理参数
    protected FloatWindowLiveVideo floatVideoView;
    protected FrameLayout fl_live_guide;//创建直播间引导

    protected Handler mHandler = new Handler();
    /**
     * Static, so the flags are shared by every live activity instance. hideFloatLive removes the
     * float view only while isShowingFloat is true.
     */
    public static boolean needShowFloatLive;
    public static boolean isShowingFloat;
    /**
     * Float-window size in pixels. hideGoodsList resets both to 0; the else branch of
     * initFloatWindowAfterPermisson sets them to a quarter of the window.
     */
    protected boolean isShowGoods;
    protected int floatWidth;
    protected int floatHeight;

    protected FunctionAdvertise fa_ads;//直播左下角广告
    protected FunctionAdvertise fa_ads_landscape;//直播横屏左下角广告
    protected ImageView iv_close_ads,iv_close_ads_landscape;//关闭广告
    protected RelativeLayout rl_ads_left,rl_ads_landscape;//直播间广告布局

    protected long hotCount;
    protected boolean isHot;
    protected ModelAds liveRightAds;//直播间右侧广告
    /**
     * Empty here; the lottery click handlers call it with 2 and the event password for message
     * lotteries, and with 1 and an empty string otherwise, so a subclass overrides it to open its
     * gift or input UI.
     */
    public void alertGift(int joinType, String password) {}

    /**
     * Treated as "already in the fan club". joinAndSend sets it when a giveGiftJoin response
     * carries fans_init, and sendGiftOrMessage asks the user to join the club for join types 3 and
     * 4 while it is false.
     */
    protected boolean can_task_dialog;//能否显示任务弹窗
    protected ListData<SociaxItem> leftAdsList = new ListData<>();//左侧广告资源位

    //加入粉丝团弹窗
    protected LiveJoinClubDialog joinDialog;
    protected LiveTaskDialog taskDialog;
    protected  LivePlayerGoodsDialog livePlayerGoodsDialog;
    protected  LiveLotteryDrawCreateActivityDialog liveLotteryDrawCreateActivityDialog;
    protected  LiveLotteryDrawDetailsDialog liveLotteryDrawDetailsDialog;
    protected  LiveLotteryDrawNowDialog liveLotteryDrawNowDialog;
    protected  LiveLotteryDrawNowPlayerDialog liveLotteryDrawNowPlayerDialog;
    protected  LiveGoodsManagerDialog liveGoodsManagerDialog;
    /**
     * stopFloatService stops this service and sets the field to null, so calling it a second time
     * does nothing.
     */
    protected  Intent floatService;

    protected LinearLayout ll_join_msg, ll_goods, ll_redpocket_icon,ll_fans_club,ll_landscape_red_bag,ll_lottery_draw_h,ll_lottery_draw_v;
    /**
     * mc is the lottery countdown built in showCountTime, and mcGoodsShow is the 60-second timer
     * built in showGoodsShowCountTime that hides the goods tips. clearData cancels all three of
     * these fields when they are set.
     */
    protected  CountDownTimer mc,mc_red,mcGoodsShow;
    protected  TextView tv_count_time,tv_landscape_count_time,tv_player_type1_time,tv_player_type2_time,tv_publisher_type1_gift_num,tv_publisher_type1_people_num,tv_publisher_type1_end_time
    ,tv_publisher_type2_danmu_num,tv_publisher_type2_people_num,tv_publisher_type2_end_time,tv_publisher_type3_gift_num,tv_publisher_type3_people_num;
    protected ImageView iv_head_level;
    protected boolean isCountingGoodsShow = false;
    protected  LiveSettingPresenter liveSettingPresenter;
    protected ProgressBar pb_player_type3_progress,pb_publisher_type3_progress;
    /**
     * Lottery event id, set by showLotteryDraw and sent with the messageJoin, giveGiftJoin and
     * luckyTime requests; it stays 0 until a lottery has been shown.
     */
    protected  int event_id = 0;//抽奖ID
    /**
     * Winners taken from the last lottery-end message; handleDrawLotteryEndMsg joins their names
     * into the closing chat line.
     */
    private  List<UserInfoBean> peopleGiftList = new ArrayList<>();

    /**
     * The user's own nameplate and VIP values. sendGiftOrMessage copies the nameplate fields into
     * the chat entity it appends locally for its own password message.
     */
    protected String wearNameplateLevel = "";
    protected String wearNameplateText = "";

    protected String theNameplateLevel = "";
    protected String ldVipLevel = "";
    protected String ldVipStatus = "";
    protected String ldJinChangShow = "";
    /**
     * Set to 1 and the follow button hidden when a lottery join succeeds for join types that
     * include following the host.
     */
    protected int following = 1;
    protected String tourist_identify = "";//游客账号
    protected String tourist_userSig = "";//游客账号签名
    /**
     * Event type of the running lottery, copied from the event in showLotteryDraw. By the prompt
     * texts, 1 is a timed gift lottery, 2 a timed message lottery that matches the join password,
     * and 3 a gift-target lottery with a progress bar.
     */
    protected int lotteryDrawEventType = 0;
    /**
     * Running count for the lottery panel. showLotteryDraw seeds it from other_count; join-count
     * messages add gift numbers for types 1 and 3, and matching text or danmu messages add one
     * each for type 2.
     */
    protected int NumPublisher = 0;
    /**
     * Set once a messageJoin request gets any response. sendGiftOrMessage skips the message branch
     * while it is true, and showLotteryDraw resets it for each new event.
     */
    protected boolean isJoinMessage = false;
    //当前礼物抽奖是否结束
    protected boolean isLotteryDrawEnd = false;
    /**
     * Whether this user has joined the current lottery. It comes from join_state in
     * showLotteryDraw, is set again after a successful join, and is passed to the viewer dialogs.
     */
    protected boolean isJoinLotteryDraw = false;
    //当前抽奖ID
    protected ModleEventInfo modleEventInfoStart,modleEventInfoEnd;
    /**
     * Participant count, seeded from the event's join_count and replaced by join_count from each
     * join-count message.
     */
    protected int joinPeopleCount = 0;
    /**
     * Progress of a type-3 lottery. It is kept equal to NumPublisher and shown on the host or
     * viewer progress bar, whose maximum is end_gift_num.
     */
    protected int progress = 0;
    protected String joinPassword = "";
    protected long sendFishMoney = 0;
    /**
     * Set from onJoinGroupCallback when the join succeeds; loadUserInfoThread passes it to the
     * user box dialog.
     */
    protected String mGroupId = "";//聊天室ID
    /**
     * handleMemberJoinMsg increases the total on every accepted join and the current count only
     * for joins that are not fake. handleMemberQuitMsg lowers the current count but never below 0.
     */
    protected long mTotalWatchMemberCount = 0 ;//观看总人数 （含临时离开的用户）
    protected long mCurrentMemberCount = 0 ;//当前成员人数（即在房间里的人数）
    /**
     * mHeartCount grows by one for each praise message, whatever its count, and setLikeText shows
     * it.
     */
    protected int mLikeCount = 0;//点赞数
    protected long mHeartCount = 0;

    /**
     * Milliseconds left on the lottery countdown, updated on every tick and set to 0 at finish.
     * The host dialog receives it when the lottery panel is tapped.
     */
    protected long cut_time = 0;
    /**
     * Created only in the portrait branch of initOrientation, which is why onResume and onPause
     * check it for null.
     */
    protected ScreenShotListenManager manager;
    protected TCInputTextMsgDialog mInputTextMsgDialog; //键盘输入框
    protected View rl_live_goods_desc,view_msg_and_join;
    protected View left_h_place2;
    /**
     * Both limiters are created on first use: the message limiter with init(2,1) in
     * handleFrequence, the like limiter with init(10,1) in handlePraiseMsg.
     */
    protected TCFrequeControl msgFrequeControl;//限制消息频率
    protected TCFrequeControl mLikeFrequeControl;//点赞频率控制器

    /**
     * loadUserInfoThread calls setUserBox only after a response with status 1 has filled the
     * dialog with the user's data.
     */
    public interface UserBoxCallback{
        void setUserBox(PopupWindowDialog1 pup);
    }
    //弹幕缓冲，500ms后统一上报弹幕条数
    private Handler danmuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs once per 500 ms window armed by danmuConsume. The reported entries are removed
            // from waitingDanmus only when the report succeeds. After a failed report the same entries stay in the list
            // and are counted again in the next report, together with any new ones.
            if(msg.what == SEND_DANMU){
                if(!NullUtil.isListEmpty(waitingDanmus)){
                    Map<String,String> params = new HashMap<>();
                    params.put("live_uid",liveHostId+"");
                    params.put("room_id",mRoomId);
                    params.put("id",mLiveId);
                    // The size is captured before the request because more danmus may be added
                    // while it is in flight; they are not part of this count.
                    final int sentCount = waitingDanmus.size();
                    params.put("num",sentCount+"");
                    // Only the host uid, room id, live id and the number of waiting texts are
                    // posted; the texts themselves are not sent. Example: three danmus in one
                    // window give num=3.
                    OKhttpUtils.getInstance().doPost(TCBaseLiveActivity.this,new String[]{"LiveRoom","sendRoomTextMsg"},params,
                            new JsonResponseHandler(){
                                @Override
                                public void onSuccess(int code, JSONObject response) {
                                    // Removes only the first sentCount entries, which are the ones
                                    // this request reported; Math.min guards against the list
                                    // having shrunk in the meantime. A user_fish_money value in
                                    // the reply updates the cached balance.
                                    waitingDanmus.subList(0, Math.min(sentCount, waitingDanmus.size())).clear();
                                    if(response.has("user_fish_money")){
                                        int userFish = response.optInt("user_fish_money");
                                        if(userFishMoney != null){
                                            userFishMoney.setFish_money(userFish);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {

                                }
                            });
                }
                // Cleared as soon as the request has been sent, not when it answers, so the next
                // danmuConsume arms a new 500 ms window even while this report is still pending.
                danmuWaiting = false;
            }
        }
    };

    /**
     * Binds the shared overlay views and creates the helper objects. initListener, initOrientation
     * and initRightLiveView use the views bound here, so they can only run after this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // 0 is portrait and 1 is landscape; a missing extra falls back to portrait.
        mViewType = getIntent().getIntExtra("view_type", 0);// 0：竖屏  1：横屏
        // The shared live-room instance is given the application context, so the singleton does
        // not keep a reference to this activity.
        mLiveRoom = MLVBLiveRoom.sharedInstance(this.getApplicationContext());

        mErrDlgFragment = new ErrorDialogFragment();
        // The translucent status bar lets content draw under it, which is why top_v_place is later
        // sized to the status bar height. The other two flags turn the screen on and keep it on
        // while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The presenter reports back to this activity as its OnLiveSettingListener; its results
        // arrive in onGetLiveSettingData.
        liveSettingPresenter = new LiveSettingPresenter(this);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

        fl_live_guide = (FrameLayout) findViewById(R.id.fl_live_guide);
        left_h_place = findViewById(R.id.left_h_place);
        top_v_place = findViewById(R.id.top_v_place);

        // These sizes are raw pixels, not dp. On the next line the height equals the status bar,
        // which FLAG_TRANSLUCENT_STATUS otherwise lets content overlap.
        left_h_place.setLayoutParams(new RelativeLayout.LayoutParams(89,800));
        top_v_place.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));

        mControllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);
        // 视频
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);

        fl_linkmic = (FrameLayout) findViewById(R.id.fl_linkmic);

        btn_switch_full = (ImageButton) findViewById(R.id.btn_switch_full);
        btn_kick_out1 = (ImageButton) findViewById(R.id.btn_kick_out1);
        ll_join_msg = (LinearLayout) findViewById(R.id.ll_join_msg);
        iv_fans_admin = (ImageView) findViewById(R.id.iv_fans_admin);
        iv_nomal_admin = (ImageView) findViewById(R.id.iv_nomal_admin);
        rl_buy_goods = (RelativeLayout) findViewById(R.id.rl_buy_goods);
        tv_by_goods = (TextView) findViewById(R.id.tv_by_goods);
        rl_fans_join_msg = (RelativeLayout) findViewById(R.id.rl_fans_join_msg);
        ll_fans_join_msg = (LinearLayout) findViewById(R.id.ll_fans_join_msg);
        iv_fans_join_msg_vip = (ImageView) findViewById(R.id.iv_fans_join_msg_vip);
        iv_fans_join_grade = (ImageView) findViewById(R.id.iv_fans_join_grade);
        tv_fans_join_name = (TextView) findViewById(R.id.tv_fans_join_name);
        tv_fans_join_name_right = (TextView) findViewById(R.id.tv_fans_join_name_right);
        // The three banners start hidden. The show methods make them visible when an entrance, a
        // fan entrance or a purchase has to be announced.
        ll_join_msg.setVisibility(View.GONE);
        rl_buy_goods.setVisibility(View.GONE);
        rl_fans_join_msg.setVisibility(View.GONE);

        // 聊天信息列表

        mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
        rl_live_warning_net = (RelativeLayout) findViewById(R.id.rl_live_warning_net);
        tv_unread_msg = (TextView) findViewById(R.id.tv_unread_msg);
        tv_unread_msg.setVisibility(View.GONE);
        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);


        mUserAvatarList = (RecyclerView) findViewById(R.id.rv_user_avatar);
        // A horizontal avatar row. handleMemberJoinMsg scrolls it to position 0 after each
        // accepted join, so the newest entry shows at the front.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(TCBaseLiveActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserAvatarList.setLayoutManager(layoutManager);
        mtvPuserName = (TextView) findViewById(R.id.tv_host_name);
        tv_live_hot = (TextView) findViewById(R.id.tv_live_hot);
        btn_contribution_list = (TextView) findViewById(R.id.btn_contribution_list);//送礼排行
        tool_bar = (RelativeLayout) findViewById(R.id.tool_bar);
        tv_live_id = (TextView) findViewById(R.id.tv_live_id);
        tv_super_live_name = (TextView) findViewById(R.id.tv_super_live_name);
        iv_show_announcement = (ImageView) findViewById(R.id.iv_show_announcement);
        leftGiftView = (LiveLeftGiftView) findViewById(R.id.left_gift_view1);
        leftGiftView2 = (LiveLeftGiftView) findViewById(R.id.left_gift_view2);
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        mDanmuView = (IDanmakuView) findViewById(R.id.danmakuView);
        // The danmu manager draws onto the danmaku view bound just above; clearData later destroys
        // it.
        mDanmuMgr = new TCDanmuMgr(this);
        mDanmuMgr.setDanmakuView(mDanmuView);
        // Text sent from the input dialog reaches onTextSend, which is empty here, so the real
        // sending lives in an override.
        mInputTextMsgDialog = new TCInputTextMsgDialog(this, true, R.style.InputDialog);

        mInputTextMsgDialog.setmOnTextSendListener(this);
        tv_join_msg = (TextView) findViewById(R.id.tv_join_msg);

        iv_brand = (ImageView) findViewById(R.id.iv_brand);
        img_live_pendant = (SimpleDraweeView) findViewById(R.id.img_live_pendant);
        img_live_pendant_landscape = (SimpleDraweeView) findViewById(R.id.img_live_pendant_landscape);
        ll_lottery_draw_h = (LinearLayout) findViewById(R.id.ll_lottery_draw_h);
        ll_lottery_draw_v = (LinearLayout) findViewById(R.id.ll_lottery_draw_v);
        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_live_watermark = (LinearLayout) findViewById(R.id.ll_live_watermark);
        ll_redpocket_icon = (LinearLayout) findViewById(R.id.ll_redpocket_icon);
        tv_count_time = (TextView) findViewById(R.id.tv_count_time);
        ll_landscape_red_bag = (LinearLayout) findViewById(R.id.ll_landscape_red_bag);
        tv_landscape_count_time = (TextView) findViewById(R.id.tv_landscape_count_time);
        mHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
        iv_head_level = (ImageView) findViewById(R.id.iv_head_level);
        ll_fans_club = (LinearLayout) findViewById(R.id.ll_fans_club);

        rl_ads_left = (RelativeLayout) findViewById(R.id.rl_ads_left);
        fa_ads = (FunctionAdvertise) findViewById(R.id.fa_ads);
        iv_close_ads = (ImageView) findViewById(R.id.iv_close_ads);
        // Closing only hides the ad container. The FunctionAdvertise inside keeps the cycling
        // state that onResume and onPause control.
        iv_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ads_left.setVisibility(View.GONE);
            }
        });

        rl_ads_landscape = (RelativeLayout) findViewById(R.id.rl_ads_landscape);
        fa_ads_landscape= (FunctionAdvertise) findViewById(R.id.fa_ads_landscape);
        iv_close_ads_landscape = (ImageView) findViewById(R.id.iv_close_ads_landscape);
        iv_close_ads_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ads_landscape.setVisibility(View.GONE);
            }
        });

        btn_goods = (Button) findViewById(R.id.btn_goods);
        btn_goods_horizontal = (Button) findViewById(R.id.btn_goods_horizontal);
        rl_goods = (RelativeLayout) findViewById(R.id.rl_goods);
        rl_goods_horizontal = (RelativeLayout) findViewById(R.id.rl_goods_horizontal);
        tv_goods_num_heng = (TextView) findViewById(R.id.tv_goods_num_heng);
        tv_goods_num_shu = (TextView) findViewById(R.id.tv_goods_num_shu);
        iv_goods_shu_add = (ImageView) findViewById(R.id.iv_goods_shu_add);
        iv_goods_horizontal_add = (ImageView) findViewById(R.id.iv_goods_horizontal_add);

        mHeadIcon.setOnClickListener(this);
        // 商品相关
        ll_goods_tips_heng = (LinearLayout) findViewById(R.id.ll_goods_tips_heng);
        ll_goods_tips_shu = (LinearLayout) findViewById(R.id.ll_goods_tips_shu);
        iv_tips_goods_img1 = (SimpleDraweeView) findViewById(R.id.iv_tips_goods_img1);
        iv_tips_goods_img2 = (SimpleDraweeView) findViewById(R.id.iv_tips_goods_img2);
        tv_tips_goods_price1 = (TextView) findViewById(R.id.tv_tips_goods_price1);
        tv_tips_goods_price2 = (TextView) findViewById(R.id.tv_tips_goods_price2);
        iv_quanhou1 = (ImageView) findViewById(R.id.iv_quanhou1);
        iv_quanhou2 = (ImageView) findViewById(R.id.iv_quanhou2);
        iv_tips_close1 = (ImageView) findViewById(R.id.iv_tips_close1);
        iv_tips_close2 = (ImageView) findViewById(R.id.iv_tips_close2);
        tv_tips_num1 = (TextView) findViewById(R.id.tv_tips_num1);
        tv_tips_num2 = (TextView) findViewById(R.id.tv_tips_num2);
        tv_tips_goods_name1 = (TextView) findViewById(R.id.tv_tips_goods_name1);
        tv_tips_goods_name2 = (TextView) findViewById(R.id.tv_tips_goods_name2);

        // Both views are inflated without a parent. initOrientation adds rl_live_goods_desc to
        // rl_root and initRightLiveView adds view_msg_and_join, each parked off-screen to the
        // left.
        rl_live_goods_desc = View.inflate(TCBaseLiveActivity.this, R.layout.layout_goods_desc, null);
        view_msg_and_join = View.inflate(TCBaseLiveActivity.this, R.layout.layout_live_message_join, null);

        // Must run after rl_live_goods_desc is inflated, because it looks up the description text
        // and the four images inside that view.
        initBusinessViews();
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        // The controller moves the control layer and the goods description panel together when the
        // panel is swiped or toggled.
        mTCSwipeAnimationController.setAnimationView(mControllLayer, rl_live_goods_desc);

        tv_unread_msg = (TextView) findViewById(R.id.tv_unread_msg);
        tv_unread_msg.setVisibility(View.GONE);

        btn_message_input = (Button) findViewById(R.id.btn_message_input);

        btn_landscape_message_input = (Button) findViewById(R.id.btn_landscape_message_input);


        // The main adapter shares mArrayListChatEntity with the landscape right-side adapter, so
        // one append shows in both lists.
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);//send adapter
        mListViewMsg.setAdapter(mChatMsgListAdapter);

        // Events from the chat room come back through the TCChatRoomListener methods that this
        // activity implements, above all onReceiveMsg.
        mTCChatRoomMgr = TCChatRoomMgr.getInstance(this);

    }

    /**
     * Landscape only. Adds a second message and join panel, backed by the same entity list with
     * its height capped at 280 dp, and hands it to the swipe controller, which can slide it in.
     */
    protected void initRightLiveView(){
        if(mViewType == ORIENTATION_HORIZONTAL){//横屏时额外加入右侧消息布局
            mTCSwipeAnimationController.setViewType(mViewType);
            rl_root.addView(view_msg_and_join);
            tv_join_msg_right = (TextView) view_msg_and_join.findViewById(R.id.tv_join_msg_right);
            mListViewMsgRight = (ListView) view_msg_and_join.findViewById(R.id.lv_im_msg_right);
            left_h_place2 = view_msg_and_join.findViewById(R.id.left_h_place2);
            left_h_place2.setLayoutParams(new LinearLayout.LayoutParams(89,800));

            // The extra spacer appears only when the first getDpi value divided by the second is
            // greater than 2.
            if(UnitSociax.getDpi(this)[0]/UnitSociax.getDpi(this)[1]>2){
                left_h_place2.setVisibility(View.VISIBLE);
            }

            mChatMsgAdapterRight = new TCChatMsgListAdapter(this, mListViewMsgRight, mArrayListChatEntity);//send adapter
            mChatMsgAdapterRight.setMaxlistViewHeight(UnitSociax.dip2px(this,280));
            mListViewMsgRight.setAdapter(mChatMsgAdapterRight);

            mTCSwipeAnimationController.setMsgJoinView(view_msg_and_join);
            // Moves the panel one full first-dimension getDpi value to the left, so it starts
            // off-screen until the swipe controller moves it.
            view_msg_and_join.setX(-UnitSociax.getDpi(this)[0]);
        }
    }

    /**
     * Tear-down shared by host and viewer. It resets the stored room-manager flag to 0, removes
     * the float window, stops the float service and cancels the three timers. It then destroys and
     * nulls the danmu manager and the video view, so later code must check both for null, as
     * onPause and handleDanmuMsg do.
     */
    protected void clearData(boolean isHost){
        PreferenceUtils.put("isRoomManager", 0);
        hideFloatLive();
        stopFloatService();

        if(mc != null){
            mc.cancel();
        }

        if(mc_red != null){
            mc_red.cancel();
        }

        if(mcGoodsShow != null){
            mcGoodsShow.cancel();
        }

        if (mDanmuMgr != null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
        if(mTXCloudVideoView != null){
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
    }

    /**
     * Stops the float service only if one was started and clears the reference.
     */
    protected void stopFloatService(){
        if(floatService!=null){
            stopService(floatService);
            floatService=null;
        }
    }

    /**
     * Restarts each ad carousel only when it is not already cycling, and starts screenshot
     * listening only when initOrientation created a manager, which happens in portrait.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(!fa_ads.isCycling()){
            fa_ads.startCycle();
        }

        if(!fa_ads_landscape.isCycling()){
            fa_ads_landscape.startCycle();
        }

        if(manager!=null){
            manager.startListen();//开始截屏监听
        }
    }

    /**
     * Mirrors onResume: stops both carousels and the screenshot listener, then pauses the video
     * view if clearData has not already destroyed it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        fa_ads.stopAutoCycle();
        fa_ads_landscape.stopAutoCycle();

        if(manager!=null){
            manager.stopListen();//停止截屏监听
        }

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
    }


    /**
     * Skips the work when the fragment is already added or the activity is finishing, so the
     * dialog cannot be shown twice. commitAllowingStateLoss lets it appear even after the activity
     * state has been saved, where a plain commit would throw.
     */
    protected void showErrorAndQuit(String errorMsg) {
        if (!mErrDlgFragment.isAdded() && !isFinishing()) {
            Bundle args = new Bundle();
            args.putString("errorMsg", errorMsg);
            mErrDlgFragment.setArguments(args);
            mErrDlgFragment.setCancelable(false);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mErrDlgFragment, "loading");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Slot choice happens on the UI thread, where the flags are read. Example: three gifts
     * arriving together go to banner 2, then banner 1, and the third is queued until one of them
     * finishes.
     */
    protected synchronized void showLeftGiftVeiw(final ModelLiveGift gift) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isGift2Showing ){//先显示2
                    showGift2Derect(gift);
                }else if(!isGiftShowing){
                    showGift1Derect(gift);
                }else{
                    toShowList.add(gift);
                }
            }
        });
    }

    /**
     * Shows the purchase banner right away when it is idle; otherwise the user is queued and
     * played after the current banner by the stop callback in showBuyGoods.
     */
    protected synchronized void showBuyGoodsView(final TCSimpleUserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isBuyGoodsShowing) {
                    showBuyGoods(userInfo, false);
                } else {
                    buyGoodsList.add(userInfo);
                }
            }
        });

    }

    /**
     * An exact "0" hides the cart button and count for the current orientation; any other string
     * shows it. Example: "3" in portrait shows tv_goods_num_shu with "3" and hides the landscape
     * cart.
     */
    private void setShowGoodsNum(String goodsNum) {
        if(!goodsNum.equals("0")){
            if(mViewType == ORIENTATION_VERTICAL) {
                tv_goods_num_shu.setVisibility(View.VISIBLE);
                tv_goods_num_shu.setText(goodsNum);
                btn_goods.setVisibility(View.VISIBLE);
                btn_goods_horizontal.setVisibility(View.GONE);
                rl_goods.setVisibility(View.VISIBLE);
                rl_goods_horizontal.setVisibility(View.GONE);
            }else{
                tv_goods_num_heng.setVisibility(View.VISIBLE);
                tv_goods_num_heng.setText(goodsNum);
                btn_goods_horizontal.setVisibility(View.VISIBLE);
                btn_goods.setVisibility(View.GONE);
                rl_goods_horizontal.setVisibility(View.VISIBLE);
                rl_goods.setVisibility(View.GONE);
            }
        }else{
            if(mViewType == ORIENTATION_VERTICAL) {
                tv_goods_num_shu.setText(goodsNum);
                tv_goods_num_shu.setVisibility(View.GONE);
                btn_goods.setVisibility(View.GONE);
                rl_goods.setVisibility(View.GONE);
            }else{
                tv_goods_num_heng.setVisibility(View.GONE);
                tv_goods_num_heng.setText(goodsNum);
                btn_goods_horizontal.setVisibility(View.GONE);
                rl_goods_horizontal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the fan-entrance banner right away when it is idle, otherwise queues the user for the
     * stop callback in showFansJoin.
     */
    protected synchronized void showFansJoinView(final TCSimpleUserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFansJoinShowing ){
                    showFansJoin(userInfo, false);
                }else{
                    fansJoinList.add(userInfo);
                }
            }
        });
    }

    /**
     * Display time depends on the total value fish_money*num: 100 or less gives 2000 ms, 101 to
     * 600 gives 3000 ms, above 600 gives 4000 ms. Example: 30*5=150 gives 3000 ms.
     */
    protected void showGift1Derect(final ModelLiveGift gift){
        int stayTime = 2000;
        if(gift.getFish_money()*gift.getNum() > 100){
            stayTime = 3000;
            if(gift.getFish_money()*gift.getNum() > 600){
                stayTime = 4000;
            }
        }
        // The flag is set before animating so that showLeftGiftVeiw queues anything that arrives
        // during the animation.
        isGiftShowing = true;
        leftGiftView.setVisibility(View.VISIBLE);
        leftGiftView.setGift(gift);
        // The exit step moves the view up by 1.5 times its height, so it is reset to 0 before each
        // new gift is shown.
        leftGiftView.setTranslationY(0);
        ViewAnimator.animate(leftGiftView)
                .alpha(0,1)
                .translationX(-leftGiftView.getWidth(),0)
                .duration(600)
                .thenAnimate(leftGiftView)
                .alpha(1,1)
                .duration(800)
                .thenAnimate(leftGiftView)
                .alpha(1,0)
                .translationY(-1.5f*leftGiftView.getHeight())
                .duration(800)
                .onStop(new AnimationListener.Stop() {
                    // Takes the next queued gift and plays it in this same banner. remove(0) on an
                    // empty queue throws, which is caught and leaves null, and only then is the
                    // banner marked free.
                    @Override
                    public void onStop() {
                        ModelLiveGift giftLater = null;
                        try{
                            giftLater = toShowList.remove(0);
                        }catch (Exception ex){

                        }
                        if(giftLater != null){
                            showGift1Derect(giftLater);
                        }else{
                            isGiftShowing = false;
                        }
                    }
                })
                .startDelay(stayTime)
                .start();

    }
    /**
     * Same sequence as showGift1Derect, but for banner 2 and its flag; both banners draw from the
     * same toShowList.
     */
    protected void showGift2Derect(final ModelLiveGift gift){
        int stayTime = 2000;
        if(gift.getFish_money()*gift.getNum() > 100){
            stayTime = 3000;
            if(gift.getFish_money()*gift.getNum() > 600){
                stayTime = 4000;
            }
        }
        isGift2Showing = true;
        leftGiftView2.setVisibility(View.VISIBLE);
        leftGiftView2.setGift(gift);
        leftGiftView2.setTranslationY(0);
        ViewAnimator.animate(leftGiftView2)
                .alpha(0,1)
                .translationX(-leftGiftView2.getWidth(),0)
                .duration(600)
                .thenAnimate(leftGiftView2)
                .alpha(1,1)
                .duration(800)
                .thenAnimate(leftGiftView2)
                .alpha(1,0)
                .translationY(-1.5f*leftGiftView2.getHeight())
                .duration(800)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        ModelLiveGift giftLater = null;
                        try{
                            giftLater = toShowList.remove(0);
                        }catch (Exception ex){

                        }
                        if(giftLater != null){
                            showGift2Derect(giftLater);
                        }else{
                            isGift2Showing = false;
                        }
                    }
                })
                .startDelay(stayTime)
                .start();

    }

    /**
     * initOrientation calls this with null and true, which runs one animation cycle on a banner
     * that stays invisible and without text. Real calls pass a user and false.
     */
    public void showBuyGoods(TCSimpleUserInfo userInfo, boolean needInvisable) {
        isBuyGoodsShowing = true;
        rl_buy_goods.setVisibility(View.VISIBLE);
        if (needInvisable) {
            rl_buy_goods.setVisibility(View.INVISIBLE);
        }

        if (userInfo != null) {
            String nickName = userInfo.nickName;
            // An empty nickname falls back to the user id before masking.
            if (userInfo.nickName.equals("")) {
                nickName = userInfo.userid;
            }
            // Only the first and last characters stay visible. Example: "abcde" becomes
            // "a***e正在去买"; a one-character name "x" becomes "x***x".
            if(!NullUtil.isStringEmpty(nickName)){
                String start = nickName.substring(0,1);
                String end = nickName.substring(nickName.length()-1,nickName.length());
                String name = start+"***"+end;
                tv_by_goods.setText(name + "正在去买");
            }
        }

        rl_buy_goods.setTranslationY(0);
        ViewAnimator.animate(rl_buy_goods)
                .alpha(0, 1)
                .translationX(-rl_buy_goods.getWidth(), 0)
                .descelerate()
                .duration(300)
                .thenAnimate(rl_buy_goods)
                .alpha(1, 1)
                .duration(1500)
                .thenAnimate(rl_buy_goods)
                .alpha(1, 0)
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        TCSimpleUserInfo userInfoLater = null;
                        try {
                            userInfoLater = buyGoodsList.remove(0);
                        } catch (Exception ex) {

                        }
                        if (userInfoLater != null) {
                            showBuyGoods(userInfoLater, false);
                        } else {
                            isBuyGoodsShowing = false;
                        }
                    }
                })
                .start();


    }

    /**
     * Fan-entrance banner. A ldJinChangShow of "2" styles it by fan level, "3" by VIP status, and
     * any other value keeps the previous styling. The name falls back to the userid when empty,
     * and the stop callback chains the next queued user.
     */
    public void showFansJoin(TCSimpleUserInfo userInfo, boolean needInvisable) {
        isFansJoinShowing = true;
        rl_fans_join_msg.setVisibility(View.VISIBLE);
        if (needInvisable) {
            rl_fans_join_msg.setVisibility(View.INVISIBLE);
        }

        if (userInfo != null) {
            iv_fans_admin.setVisibility(userInfo.is_room_admin == 1?View.VISIBLE:View.GONE);

            // For "2" the badge drawable is "ic_fans_level" plus the level, and the background
            // goes up one step for every five levels.
            if(!NullUtil.isStringEmpty(userInfo.ldJinChangShow)){
                if(userInfo.ldJinChangShow.equals("2")){
                    iv_fans_join_msg_vip.setVisibility(View.GONE);
                    if(!NullUtil.isStringEmpty(userInfo.theNameplateLevel)){
                        iv_fans_join_grade.setImageResource(UnitSociax.getResId(TCBaseLiveActivity.this,"ic_fans_level"+userInfo.theNameplateLevel,"drawable"));
                        // Bands: below 6 gives img_fans_join1, below 11 gives join2, and so on up
                        // to below 61, which gives join12. Example: level 13 gives ic_fans_level13
                        // and img_fans_join3. Levels of 61 and above keep the previous background.
                        if(Integer.valueOf(userInfo.theNameplateLevel)<6){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join1);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<11){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join2);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<16){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join3);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<21){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join4);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<26){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join5);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<31){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join6);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<36){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join7);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<41){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join8);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<46){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join9);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<51){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join10);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<56){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join11);
                        }else if(Integer.valueOf(userInfo.theNameplateLevel)<61){
                            ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join12);
                        }
                        tv_fans_join_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                        tv_fans_join_name_right.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                    }
                }else if(userInfo.ldJinChangShow.equals("3")){
                    // For "3" the VIP marker shows; status "1" picks "vip" plus level, "2" picks
                    // "super_vip" plus level, and the background and text colours switch to the
                    // VIP style.
                    iv_fans_join_msg_vip.setVisibility(View.VISIBLE);
                    if(userInfo.ldVipStatus.equals("1")){
                        iv_fans_join_grade.setImageResource(UnitSociax.getResId(TCBaseLiveActivity.this,"vip"+userInfo.ldVipLevel,"drawable"));
                    }else if(userInfo.ldVipStatus.equals("2")){
                        iv_fans_join_grade.setImageResource(UnitSociax.getResId(TCBaseLiveActivity.this,"super_vip"+userInfo.ldVipLevel,"drawable"));
                    }
                    ll_fans_join_msg.setBackgroundResource(R.drawable.img_fans_join_vip);
                    tv_fans_join_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.vip_btn_color));
                    tv_fans_join_name_right.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                }
            }

            if(userInfo.nickName.equals("")){
                tv_fans_join_name.setText(userInfo.userid);
            }else{
                tv_fans_join_name.setText(userInfo.nickName);
            }
        }

        // Cleared because nothing else resets it between runs; the animation below enters from one
        // banner width to the right and leaves to the left by 1.2 widths, lasting 300+2250+250 ms.
        rl_fans_join_msg.setTranslationY(0);


        // The stop callback pops the next user from fansJoinList or, when it is empty, clears
        // isFansJoinShowing.
        ViewAnimator.animate(rl_fans_join_msg)
                .alpha(0, 1)
                .translationX(rl_fans_join_msg.getWidth(), 0)
                .descelerate()
                .duration(300)
                .thenAnimate(rl_fans_join_msg)
                .alpha(1, 1)
                .translationX(-rl_fans_join_msg.getHeight())
                .descelerate()
                .duration(2250)
                .thenAnimate(rl_fans_join_msg)
                .alpha(1, 0)
                .translationX(rl_fans_join_msg.getWidth()*-1.2f)
                .accelerate()
                .duration(250)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        TCSimpleUserInfo userInfoLater = null;
                        try {
                            userInfoLater = fansJoinList.remove(0);
                        } catch (Exception ex) {

                        }
                        if (userInfoLater != null) {
                            showFansJoin(userInfoLater, false);
                        } else {
                            isFansJoinShowing = false;
                        }
                    }
                })
                .start();

    }



    /**
     * Runs only while the video widget is in use. It swaps which of the two videos is full screen
     * and which is the small bottom-right window: 205x135 dp with a 60 dp bottom margin in
     * landscape, 135x175 dp with a 225 dp margin in portrait.
     */
    protected void switchLinkMic() {
        if(mTCVideoWidget!= null && mTCVideoWidget.getUsed()){
            if (isSmallMic) {
                isSmallMic = false;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                fl_linkmic.setLayoutParams(params);

                if (mTXCloudVideoView != null) {
                    FrameLayout.LayoutParams paramsPusher = (FrameLayout.LayoutParams) mTXCloudVideoView.getLayoutParams();
                    paramsPusher.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    if (mViewType == ORIENTATION_HORIZONTAL) {
                        paramsPusher.width = UnitSociax.dip2px(this, 205);
                        paramsPusher.height = UnitSociax.dip2px(this, 135);
                        paramsPusher.bottomMargin = UnitSociax.dip2px(this, 60);
                    } else {
                        paramsPusher.width = UnitSociax.dip2px(this, 135);
                        paramsPusher.height = UnitSociax.dip2px(this, 175);
                        paramsPusher.bottomMargin = UnitSociax.dip2px(this, 225);
                    }
                    mTXCloudVideoView.bringToFront();
                }
            } else {
                // Shrinks the link-mic frame and brings it to the front, because otherwise the
                // full-screen pusher video drawn over it would hide it.
                isSmallMic = true;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)fl_linkmic.getLayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                if (mViewType == ORIENTATION_HORIZONTAL) {
                    params.width = UnitSociax.dip2px(this, 205);
                    params.height = UnitSociax.dip2px(this, 135);
                    params.bottomMargin = UnitSociax.dip2px(this, 60);
                }else{
                    params.width = UnitSociax.dip2px(this, 135);
                    params.height = UnitSociax.dip2px(this, 175);
                    params.bottomMargin = UnitSociax.dip2px(this, 225);
                }
                fl_linkmic.bringToFront();

                if (mTXCloudVideoView != null) {
                    FrameLayout.LayoutParams paramsPusher = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mTXCloudVideoView.setLayoutParams(paramsPusher);
                }
            }
        }
    }

    /**
     * Called from both callbacks of getContributeRankData, so member loading starts after the rank
     * request finishes, whether it succeeded or failed.
     */
    public abstract void getGroupMembersList();

    /**
     * goodsDialog is never assigned in this class, so it has to be set before this method runs.
     */
    protected void showGoodsList(){
        isShowGoods = true;
        goodsDialog.showOrientationDialog();
    }

    /**
     * Besides clearing the flag, it zeroes the float size; the first branch of
     * initFloatWindowAfterPermisson copies these values into new window params.
     */
    protected void hideGoodsList(){
        isShowGoods = false;
        floatHeight = 0;
        floatWidth = 0;
    }

    /**
     * Below API 23 the overlay permission is granted at install, so nothing is requested.
     * Otherwise it opens the system overlay settings for this package; the result returns with
     * OVERLAY_REQUEST_CODE, and a failure to launch only shows a toast.
     */
    public void requestSystemAlertPermission() {
        if (Build.VERSION.SDK_INT < 23) {
            //版本号小于"6.0"的不用动态申请权限。
            return;
        }
        try {
            String pkName= this.getPackageName();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + pkName));
            startActivityForResult(intent,OVERLAY_REQUEST_CODE);
            showedPermissionWindow = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(this,"开启悬浮窗权限失败",30);
        }
    }

    /**
     * 判断是否有系统级悬浮窗授权
     * @param context
     * @return
     */
    public boolean isSystemAlertPermissionGranted(Context context) {
        // Before Android M no runtime check exists, so the permission counts as granted; from M on
        // the answer comes from Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Needs the overlay permission, since the params use a phone-level system window type. The
     * first call builds the params; later calls only resize them to a quarter of the window. The
     * float view is created once and keeps the params object it was given.
     */
    protected  void initFloatWindowAfterPermisson(Context activity, final Context appContext){
        if (wm == null) {
            wm = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
        }
        if (wmParams == null) {
            //设置window type
            wmParams = new WindowManager.LayoutParams();
            // Not focusable and not touch-modal, so touches outside the float window still reach
            // the windows below it.
            wmParams.type =  WindowManager.LayoutParams.TYPE_PHONE;
            //设置图片格式，效果为背景透明
            wmParams.format = PixelFormat.TRANSLUCENT;
            //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            //调整悬浮窗指定为左上
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wm.getDefaultDisplay();

            // The float window starts at the right edge and 80 dp above the bottom, with top-left
            // gravity, using the current floatWidth and floatHeight.
            wmParams.x = UnitSociax.getWindowWidth(activity);
            wmParams.y = UnitSociax.getWindowHeight(activity) - TCUtils.dp2pxConvertInt(TCBaseLiveActivity.this,80);

            wmParams.width = floatWidth;
            wmParams.height = floatHeight;
        } else {
            // Example: a 1080x1920 window gives a 270x480 float window.
            floatWidth = UnitSociax.getWindowWidth(activity) /4;
            floatHeight = UnitSociax.getWindowHeight(activity)/4;
            wmParams.width = floatWidth;
            wmParams.height = floatHeight;
        }

        if(floatVideoView == null){
            floatVideoView  = new FloatWindowLiveVideo(wm,appContext);
            floatVideoView.setParams(wmParams);
        }
    }

    /**
     * Removes the view only when it is shown, so a second call does not remove it again; the flag
     * is cleared in every case.
     */
    public void hideFloatLive(){
        if (wm != null && floatVideoView != null && isShowingFloat) {
            wm.removeView(floatVideoView);
        }
        isShowingFloat = false;
    }



    /**
     * Both message adapters are changed from the UI thread, since a ListView adapter may not
     * change its data off that thread. The entity is appended after trimming and both lists are
     * refreshed.
     */
    protected void notifyMsg(final TCChatEntity entity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //消息超过1000条时只保留最新的900条
                if (mArrayListChatEntity.size() > 1000){
                    // Example: with 1001 entries the loop drops the oldest 101, leaving 900, and
                    // the new entry makes 901.
                    while (mArrayListChatEntity.size() > 900){
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
                if(mChatMsgAdapterRight != null){
                    mChatMsgAdapterRight.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 检查用户为贡献值用户,并在最新在线贡献值用户列表中取出
     */
    public TCSimpleUserInfo checkContributeUserOrNot(TCSimpleUserInfo userInfo){
        // Linear search by userid. On a match, fish_sum and rank are copied onto the passed object
        // and the search stops; the same object is returned in every case, unchanged when no
        // contributor matches.
        for(TCSimpleUserInfo userInfo2:contributeAllList){
            if(userInfo2.userid.equals(userInfo.userid)){
                userInfo.setFish_sum(userInfo2.getFish_sum());
                userInfo.setRank(userInfo2.getRank());
                break;
            }
        }
        return userInfo;
    }

    /**
     * Creates the limiter on first use. When canTrigger refuses, handleMemberJoinMsg drops that
     * join completely, so the counts and the join line do not change.
     */
    protected boolean handleFrequence(){
        if (msgFrequeControl == null){
            msgFrequeControl = new TCFrequeControl();
            msgFrequeControl.init(2,1);
        }

        if (!msgFrequeControl.canTrigger()){
            //频率太快，暂停
            return false;
        }
        return true;
    }

    /**
     * Writes the entrance line into both join views; an empty nickname falls back to the userid,
     * and the admin marker follows is_room_admin.
     */
    protected void showMemberJoinMsg(TCSimpleUserInfo userInfo){
        if (ll_join_msg != null && ll_join_msg.getVisibility() == View.GONE) {
            ll_join_msg.setVisibility(View.VISIBLE);
        }
        String join_msg;
        String nick_name;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FACB38"));
        if(userInfo.nickName.equals("")){
            nick_name = userInfo.userid;
            join_msg =  userInfo.userid + " 进入直播间";
        }else{
            nick_name = userInfo.nickName;
            join_msg =  userInfo.nickName + " 进入直播间";
        }

        SpannableString spannableString = new SpannableString(join_msg);
        // The message starts with the name, so indexOf gives 0. Example: "abc 进入直播间" gets the
        // colour and bold spans on [0,3).
        spannableString.setSpan(foregroundColorSpan,join_msg.indexOf(nick_name),join_msg.indexOf(nick_name)+nick_name.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),join_msg.indexOf(nick_name),join_msg.indexOf(nick_name)+nick_name.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_join_msg.setText(spannableString);
        if(tv_join_msg_right != null){
            tv_join_msg_right.setText(spannableString);
        }
        iv_nomal_admin.setVisibility(userInfo.is_room_admin == 1?View.VISIBLE:View.GONE);
    }


    /**
     * The order of the four images here is the order that showBusinessLiveRoomDatas indexes.
     */
    protected void initBusinessViews(){
        tv_live_desc = (TextView) rl_live_goods_desc.findViewById(R.id.tv_live_desc);
        iv_live_img1 = (SimpleDraweeView) rl_live_goods_desc.findViewById(R.id.iv_live_img1);
        iv_live_img2 = (SimpleDraweeView) rl_live_goods_desc.findViewById(R.id.iv_live_img2);
        iv_live_img3 = (SimpleDraweeView) rl_live_goods_desc.findViewById(R.id.iv_live_img3);
        iv_live_img4 = (SimpleDraweeView) rl_live_goods_desc.findViewById(R.id.iv_live_img4);

        businessImages.add(iv_live_img1);
        businessImages.add(iv_live_img2);
        businessImages.add(iv_live_img3);
        businessImages.add(iv_live_img4);
    }

    /**
     * Hides the description and all four images first, so content from earlier data does not stay
     * on screen. The announcement icon and the swipe controller's business flag are turned on when
     * an introduction or any image exists.
     */
    protected void showBusinessLiveRoomDatas(ModelLiveSetting dataBean){
        tv_live_desc.setVisibility(View.INVISIBLE);
        for(SimpleDraweeView iv:businessImages){
            iv.setVisibility(View.INVISIBLE);
        }
        if(dataBean != null){
            List<String> shopreal = dataBean.getShopreal();
            String introduction = dataBean.getIntroduction();
            if(!TextUtils.isEmpty(introduction) || !NullUtil.isListEmpty(shopreal)){
                iv_show_announcement.setVisibility(View.VISIBLE);
                mTCSwipeAnimationController.setBusiness(true);
            }else{
                mTCSwipeAnimationController.setBusiness(false);
                iv_show_announcement.setVisibility(View.GONE);
            }
            tv_live_desc.setVisibility(View.VISIBLE);
            if(dataBean.getIntroduction() != null){
                tv_live_desc.setText(dataBean.getIntroduction());
            }

            if(shopreal != null){
                // Shows at most four images (i from 0 to 3). Example: six URLs fill the four
                // views, but each tap opens a viewer over all six, because setImageClickJump
                // receives the full list.
                for(int i=0;i < shopreal.size() && i<= 3;i++){
                    SimpleDraweeView iv = businessImages.get(i);
                    iv.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(iv,shopreal.get(i),0);
                    setImageClickJump(iv,i,shopreal);
                }
            }

        }
    }

    /**
     * Builds the photo list from every URL once; a tap opens the pager at the tapped index.
     */
    private void setImageClickJump(ImageView iv, final int position,List<String> imgLists){
        final ArrayList<ModelPhoto> photoList = new ArrayList<>();
        for (int j = 0; j < imgLists.size(); j++) {
            ModelPhoto modelPhoto = new ModelPhoto();
            modelPhoto.setOriUrl(imgLists.get(j));
            photoList.add(modelPhoto);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TCBaseLiveActivity.this, ActivityViewPager.class);
                intent.putExtra("index", position);
                intent.putParcelableArrayListExtra("photolist", photoList);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the same amount to both fish counters and shows lfishCount in the 万 format that
     * UnitSociax.getWanString produces.
     */
    protected void updateFishCount(int money){
        lfishCount += money;
        cfishCount += money;
        btn_contribution_list.setText("龙票："+ UnitSociax.getWanString(lfishCount));
    }


    /**
     * Binds the listeners that depend on views from onCreate, including the lottery panels, whose
     * clicks differ for the host and for viewers.
     */
    protected void initListener(){
        mListViewMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops on the last row, the unread badge is hidden and reset;
                // stopping anywhere else makes later messages count as unread.
                if(scrollState == SCROLL_STATE_IDLE){
                    if (mListViewMsg != null &&
                            (mListViewMsg.getLastVisiblePosition() == mListViewMsg.getCount() - 1)) {
                        if(tv_unread_msg.getVisibility() == View.VISIBLE){
                            tv_unread_msg.setVisibility(View.GONE);
                            unReadMsgCount = 0;
                        }
                        isShowUnread = false;
                    }else {
                        isShowUnread = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        tv_unread_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting lets the selection happen after pending list updates, so it lands on the
                // real last row.
                mListViewMsg.post(new Runnable() {
                    @Override
                    public void run() {
                        mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
                        tv_unread_msg.setVisibility(View.GONE);
                        unReadMsgCount = 0;
                        isShowUnread = false;
                    }
                });
            }
        });

        img_live_pendant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitSociax.adsAndNotificationJump(liveRightAds, null, TCBaseLiveActivity.this);
            }
        });
        img_live_pendant_landscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitSociax.adsAndNotificationJump(liveRightAds, null, TCBaseLiveActivity.this);
            }
        });

        // The host (uid equal to liveHostId) gets the host dialog with the current counts and
        // cut_time, and its stop button ends the lottery early with 1. Everyone else gets the
        // player dialog, whose callbacks join through sendGiftOrMessage or alertGift.
        ll_lottery_draw_h.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                if (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid()){
                    if(modleEventInfoStart!= null){
                        liveLotteryDrawNowDialog = new LiveLotteryDrawNowDialog(TCBaseLiveActivity.this, 1, modleEventInfoStart,joinPeopleCount,NumPublisher,progress,cut_time);
                        liveLotteryDrawNowDialog.showOrientationDialog();
                        liveLotteryDrawNowDialog.setOnCallStopLotteryDrawLisener(new LiveLotteryDrawNowDialog.OnCallStopLotteryDrawLisener() {
                            @Override
                            public void StopCallBack() {
                                stopLotteryDrawStop(1);
                            }
                        });
                    }
                }
                else {
                    liveLotteryDrawNowPlayerDialog = new LiveLotteryDrawNowPlayerDialog(TCBaseLiveActivity.this,progress,modleEventInfoStart,isJoinLotteryDraw);
                    liveLotteryDrawNowPlayerDialog.showOrientationDialog();
                    liveLotteryDrawNowPlayerDialog.setOnCallJoinLotteryDrawLisener(new LiveLotteryDrawNowPlayerDialog.OnCallJoinLotteryDrawLisener() {
                        @Override
                        public void joinCallBack() {
                            sendGiftOrMessage();
                        }

                        @Override
                        public void joinCallBackDialog() {
                            // A message lottery opens the gift or input UI with the event's
                            // password, or an empty one when it is unset; every other type uses
                            // join type 1 and no password.
                            if(modleEventInfoStart != null && modleEventInfoStart.getEvent_type() == 2) {
                                alertGift(2,!NullUtil.isStringEmpty(modleEventInfoStart.getJoin_password())? modleEventInfoStart.getJoin_password():"");
                            }else {
                                alertGift(1,"");
                            }
                        }
                    });
                }
            }
        });


        // Same behaviour as the landscape panel above, for the portrait lottery panel.
        ll_lottery_draw_v.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                if (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid()){
                    if(modleEventInfoStart!= null){
                        liveLotteryDrawNowDialog = new LiveLotteryDrawNowDialog(TCBaseLiveActivity.this, 1, modleEventInfoStart,joinPeopleCount,NumPublisher,progress,cut_time);
                        liveLotteryDrawNowDialog.showOrientationDialog();
                        liveLotteryDrawNowDialog.setOnCallStopLotteryDrawLisener(new LiveLotteryDrawNowDialog.OnCallStopLotteryDrawLisener() {
                            @Override
                            public void StopCallBack() {
                                stopLotteryDrawStop(1);
                            }
                        });
                    }
                }
                else {
                    liveLotteryDrawNowPlayerDialog = new LiveLotteryDrawNowPlayerDialog(TCBaseLiveActivity.this,progress,modleEventInfoStart,isJoinLotteryDraw);
                    liveLotteryDrawNowPlayerDialog.showOrientationDialog();
                    liveLotteryDrawNowPlayerDialog.setOnCallJoinLotteryDrawLisener(new LiveLotteryDrawNowPlayerDialog.OnCallJoinLotteryDrawLisener() {
                        @Override
                        public void joinCallBack() {
                            sendGiftOrMessage();
                        }

                        @Override
                        public void joinCallBackDialog() {
                            if(modleEventInfoStart != null && modleEventInfoStart.getEvent_type() == 2) {
                                alertGift(2,!NullUtil.isStringEmpty(modleEventInfoStart.getJoin_password())? modleEventInfoStart.getJoin_password():"");
                            }else {
                                alertGift(1,"");
                            }
                        }
                    });
                }
            }
        });

        // Opens the brand page for brandId, which is passed as "weiba_id".
        iv_brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TCBaseLiveActivity.this, ActivityBrandQuanDetail.class);
                intent.putExtra("weiba_id", brandId);
                startActivity(intent);
            }
        });


        // Lets the swipe controller show or hide the description panel, the same as a swipe.
        iv_show_announcement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTCSwipeAnimationController != null){
                    mTCSwipeAnimationController.processEventClick();
                }
            }
        });
    }

    /**
     * One-tap lottery join. Types 1 and 3 send the event gift through joinAndSend: type 1 with
     * live_gift_num as the count, type 3 with a count of 1. Type 2 posts the password as a chat
     * message and calls messageJoin, at most once per event. For join types 3 and 4, a user who is
     * not in the fan club is asked to join first.
     */
    public void sendGiftOrMessage() {
        if(modleEventInfoStart!= null){
            if(modleEventInfoStart.getEvent_type() == 1){
                modleEventInfoStart.getJoin_type();
                //送礼参与，判断是否已经加入了粉丝团
                if( (modleEventInfoStart.getJoin_type() == 3 ||modleEventInfoStart.getJoin_type() == 4) && !can_task_dialog) {
                    // The prompt's confirm button opens joinDialog. In this branch the player
                    // dialog is closed even when joinDialog is null; in the type 2 and 3 branches
                    // only when it exists.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCBaseLiveActivity.this);
                    builder.setMessage("你还没加入粉丝团",16);
                    builder.setTitle(null,0);
                    builder.setPositiveButton("去加入", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if(joinDialog != null){
                                joinDialog.showOrientationDialog();

                            }
                            if(liveLotteryDrawNowPlayerDialog != null){
                                liveLotteryDrawNowPlayerDialog.dismiss();
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create();
                }else{
                    // The count is written into the event's own gift object before it is
                    // serialized, so the event keeps that count afterwards.
                    List<ModelLiveGift> giftLists = new ArrayList<>();
                    modleEventInfoStart.getGift_info().setNum(modleEventInfoStart.getLive_gift_num());
                    giftLists.add(modleEventInfoStart.getGift_info());
                    joinAndSend(giftLists);
                }
            }else if(modleEventInfoStart.getEvent_type() == 2 && !isJoinMessage){
                modleEventInfoStart.getJoin_type();
                //消息参与
                if( (modleEventInfoStart.getJoin_type() == 3 ||modleEventInfoStart.getJoin_type() == 4) && !can_task_dialog) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCBaseLiveActivity.this);
                    builder.setMessage("你还没加入粉丝团",16);
                    builder.setTitle(null,0);
                    builder.setPositiveButton("去加入", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if(joinDialog != null){
                                joinDialog.showOrientationDialog();
                                if(liveLotteryDrawNowPlayerDialog != null){
                                    liveLotteryDrawNowPlayerDialog.dismiss();
                                }
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create();
                }else{

                    // Sends the password as ordinary text so it is counted by the host's
                    // handleTextMsg, then appends the same line locally with the user's own level
                    // and nameplate.
                    mTCChatRoomMgr.sendTextMessage(modleEventInfoStart.getJoin_password());
                    TCChatEntity entity = new TCChatEntity();
                    entity.setSenderName(Thinksns.getMy().getUserName());
                    entity.setUserId(Thinksns.getMy().getUid() + "");
                    // Users without a level object are shown as level "1".
                    entity.setLevel(Thinksns.getMy().getUserLevel() != null ? Thinksns.getMy().getUserLevel().getLevel() + "" : "1");
                    entity.setContext(modleEventInfoStart.getJoin_password());
                    if(!NullUtil.isStringEmpty(theNameplateLevel)){
                        entity.setTheNameplateLevel(theNameplateLevel);
                    }
                    if(!NullUtil.isStringEmpty(wearNameplateLevel) && !NullUtil.isStringEmpty(wearNameplateText)){
                        entity.setWearNameplateLevel(wearNameplateLevel);
                        entity.setWearNameplateText(wearNameplateText);
                    }
                    entity.setType(0);
                    entity.setAction(TCConstants.IMCMD_PAILN_TEXT);

                    // The user has just spoken, so the list jumps to the bottom and any unread
                    // badge is cleared.
                    mListViewMsg.post(new Runnable() {
                        @Override
                        public void run() {
                            mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
                        }
                    });
                    if(tv_unread_msg.getVisibility() == View.VISIBLE){
                        tv_unread_msg.setVisibility(View.GONE);
                        unReadMsgCount = 0;
                        isShowUnread = false;
                    }
                    notifyMsg(entity);
                    // Reports the password join for event_id; the reply says whether the join
                    // counted.
                    Map<String,String> maps = new HashMap<>();
                    maps.put("join_password", modleEventInfoStart.getJoin_password());
                    maps.put("is_join", "1");
                    maps.put("event_id", event_id+"");
                    OKhttpUtils.getInstance().doPost(this,new String[] {"LiveEvent","messageJoin"},maps,
                            new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int code, JSONObject response) {
                                    // Set before the status is checked, so any reply, even one
                                    // that rejects the join, stops sendGiftOrMessage from sending
                                    // the password again in this event.
                                    isJoinMessage = true;
                                    try {
                                        hideDialog(TCBaseLiveActivity.this.smallDialog);
                                        // A status of 1 with join_data and is_success_join=1 marks
                                        // the user as joined and disables the dialog's button; any
                                        // other status shows the server's msg, or "参与失败".
                                        if(response.has("status") && response.getInt("status")==1){
                                            if(response.has("data")){
                                                JSONObject data = response.optJSONObject("data");
                                                if(data.has("join_data")) {
                                                    JSONObject join_data = data.optJSONObject("join_data");
                                                    String jsonMsg = join_data.toString();
                                                    if (join_data.has("is_success_join") && join_data.optInt("is_success_join")==1){
                                                        if (liveLotteryDrawNowPlayerDialog!=null){
                                                            liveLotteryDrawNowPlayerDialog.setClick(false);
                                                        }
                                                        isJoinLotteryDraw = true;
                                                        // Broadcasts the join data to the room and applies
                                                        // it locally through the same handler other clients
                                                        // use, so everyone's counts move together.
                                                        mTCChatRoomMgr.sendJoinNumMessage(jsonMsg);
                                                        handleJoinNumMsg(jsonMsg);

                                                        if(modleEventInfoStart != null && modleEventInfoStart.getJoin_type() ==2||modleEventInfoStart.getJoin_type() ==4){
                                                            following = 1;
                                                            tv_live_follow_host.setVisibility(View.GONE);
                                                        }
                                                    }

                                                }
                                            }

                                        }else{
                                            String msg = "参与失败";
                                            if(response.has("msg")){
                                                msg = response.getString("msg");
                                            }

                                            ToastUtils.showToastWithImg(TCBaseLiveActivity.this,msg,30);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    ToastUtils.showToastWithImg(TCBaseLiveActivity.this,msg,30);
                                }

                            });
                }
            }else if(modleEventInfoStart.getEvent_type() == 3){
                modleEventInfoStart.getJoin_type();
                //礼物参与，判断是否已经加入了粉丝团
                if( (modleEventInfoStart.getJoin_type() == 3 ||modleEventInfoStart.getJoin_type() == 4) && !can_task_dialog) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCBaseLiveActivity.this);
                    builder.setMessage("你还没加入粉丝团",16);
                    builder.setTitle(null,0);
                    builder.setPositiveButton("去加入", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if(joinDialog != null){
                                joinDialog.showOrientationDialog();
                                if(liveLotteryDrawNowPlayerDialog != null){
                                    liveLotteryDrawNowPlayerDialog.dismiss();
                                }
                            }
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create();
                }else{
                    List<ModelLiveGift> giftLists = new ArrayList<>();
                    // Type 3 always joins with a single gift, whatever the event's gift count.
                    modleEventInfoStart.getGift_info().setNum(1);

                    giftLists.add(modleEventInfoStart.getGift_info());

                    joinAndSend(giftLists);
                }
            }
        }
    }


    /**
     * Posts the gift list as JSON to giveGiftJoin with is_join=1. On success the gifts are shown
     * in the local banners with the sender's own info, the same JSON is broadcast as a gift
     * message, and chat lines are added. A failure text of exactly "龙币不够" opens a recharge prompt;
     * any other failure is shown as a toast.
     */
    public void joinAndSend(final List<ModelLiveGift> giftLists) {
        // The same JSON string is posted to the server and later broadcast, so other clients parse
        // exactly what was paid for.
        final String jsonMsg = new Gson().toJson(giftLists);
        Map<String,String> maps = new HashMap<>();
        maps.put("live_uid", liveHostId+"");
        maps.put("room_id",mRoomId);
        maps.put("id",mLiveId);
        maps.put("gift_json", jsonMsg);
        maps.put("event_id", event_id+"");
        LogUtil.d("event_id", "一键参与礼物-----"+event_id);
        maps.put("is_join", "1");
        OKhttpUtils.getInstance().doPost(this,new String[] {"LiveEvent","giveGiftJoin"},maps,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        try {
                            if(JsonUtil.getInstance().isSuccess(response)){
                                // The local sender info uses level "1"; each gift gets this info
                                // before showLeftGiftVeiw queues or shows it.
                                TCSimpleUserInfo userInfo = new TCSimpleUserInfo(mUserId,
                                        mNickName,
                                        mHeadPic,
                                        "1");
                                //本地直接显示
                                for(ModelLiveGift gift:giftLists){
                                    if(gift != null){
                                        gift.setUserInfo(userInfo);
                                        showLeftGiftVeiw(gift);
                                    }
                                }

                                mTCChatRoomMgr.sendGiftMessage(jsonMsg);

                                showGiftMsgListJson(giftLists);

                                if (response.has("data")){
                                    JSONObject data = response.optJSONObject("data");
                                    if(data.has("join_data")) {
                                        JSONObject join_data = data.optJSONObject("join_data");
                                        String joinMsg = join_data.toString();
                                        if (join_data.has("is_success_join") && join_data.optInt("is_success_join")==1){
                                            isJoinLotteryDraw = true;
                                            if (liveLotteryDrawNowPlayerDialog!=null){
                                                liveLotteryDrawNowPlayerDialog.setClick(false);
                                            }
                                            mTCChatRoomMgr.sendJoinNumMessage(joinMsg);
                                            handleJoinNumMsg(joinMsg);
                                            if(modleEventInfoStart != null && modleEventInfoStart.getJoin_type() ==2||modleEventInfoStart.getJoin_type() ==4){
                                                following = 1;
                                                tv_live_follow_host.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }


                                // A fans_init object in the reply means the user is now in the fan
                                // club, which lifts the join prompt in sendGiftOrMessage.
                                ModelNameplate modelNameplate = JsonUtil.getInstance().getDataObjectByName(response,"fans_init",ModelNameplate.class);
                                if( modelNameplate != null){
                                    can_task_dialog = true;
                                }


                            }else{
                                String msg = "礼物赠送失败";
                                if(response.has("msg")){
                                    msg = response.getString("msg");
                                }
                                if(msg.equals("龙币不够")){
                                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCBaseLiveActivity.this);
                                    builder.setMessage("当前龙币数不足，请前往充值",16);
                                    builder.setTitle("温馨提示",18);
                                    builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            startActivity(new Intent(TCBaseLiveActivity.this, ActivityRechargeFish.class));
                                        }
                                    });

                                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                        }
                                    });
                                    builder.create();
                                }else{
                                    ToastUtils.showToastWithImg(TCBaseLiveActivity.this, msg, 30);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.showToastWithImg(TCBaseLiveActivity.this,msg,30);
                    }

                });

    }

    /**
     * Falls back to the default avatar drawable when the picture cannot be shown.
     */
    protected void showHeadIcon(ImageView cirHeadIcon, String headPic){
        TCUtils.showPicWithUrl(TCBaseLiveActivity.this, cirHeadIcon, headPic, com.dordeno.tschat.R.drawable.default_user);
    }

    /**
     * Presenter callback. Refreshes the business panel, which also handles null, and passes the
     * recommended goods to the goods dialog only when both exist.
     */
    @Override
    public void onGetLiveSettingData(ModelLiveSetting dataBean) {
        showBusinessLiveRoomDatas(dataBean);
        if(dataBean != null && dataBean.getRec_goods() != null){
            if(goodsDialog != null){
                goodsDialog.setRec_goods(dataBean.getRec_goods());
            }
        }
    }

    /**
     * 1 means the host pressed the stop button early; 0 comes from the countdown finishing or a
     * type-3 target being reached. On success the returned data is broadcast as the end message.
     * This method does not set isLotteryDrawEnd; handleDrawLotteryEndMsg does that when the end
     * message is handled.
     */
    public void stopLotteryDrawStop(final int isClieck) {
        if (isLotteryDrawEnd){
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("is_early", isClieck+"");
        maps.put("event_id", event_id+"");
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveEvent", "luckyTime"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(TCBaseLiveActivity.this, JsonUtil.getInstance().getMsgFromResponse(response,"设置成功"), 10);


                    if (response.has("data")){
                        JSONObject js = response.optJSONObject("data");
                        mTCChatRoomMgr.sendDrawLotteryEndMessage(js.toString());
                    }

                }
            }
            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showToastWithImg(TCBaseLiveActivity.this, "网络错误", 30);
            }


        });
    }

    /**
     * Example: danmus at 0, 100 and 400 ms arm a single message at 500 ms, which reports num=3; a
     * danmu at 600 ms arms the next window.
     */
    protected void danmuConsume(String msg){
        waitingDanmus.add(msg);
        if(!danmuWaiting){
            danmuWaiting = true;
            //500ms内的弹幕合并成一次上报
            Message message = Message.obtain();
            message.what = SEND_DANMU;
            danmuHandler.sendMessageDelayed(message,500);
        }
    }

    /**
     * Adds the danmu to the chat list and the flying-comment layer. While a type-2 lottery is
     * running, the host counts each danmu whose text equals the join password.
     */
    public void handleDanmuMsg(TCSimpleUserInfo userInfo,String json){
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickName);
        entity.setUserId(userInfo.userid);
        entity.setContext(json);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_DANMU);

        if(!NullUtil.isStringEmpty(userInfo.theNameplateLevel)){
            entity.setTheNameplateLevel(userInfo.theNameplateLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.wearNameplateLevel)){
            entity.setWearNameplateLevel(userInfo.wearNameplateLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.wearNameplateText)){
            entity.setWearNameplateText(userInfo.wearNameplateText);
        }
        if(!NullUtil.isStringEmpty(userInfo.ldVipLevel)){
            entity.setLdVipLevel(userInfo.ldVipLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.ldVipStatus)){
            entity.setLdVipStatus(userInfo.ldVipStatus);
        }

        notifyMsg(entity);

        if (mDanmuMgr != null){
            mDanmuMgr.addDanmu(userInfo.headPic, userInfo.nickName, json);
        }

        // Example: with password "abc", each danmu "abc" adds 1 to NumPublisher and updates the
        // host's message count and dialog.
        if (!isLotteryDrawEnd){
            if (modleEventInfoStart!=null && modleEventInfoStart.getEvent_type()==2){
                if ((json.equals(modleEventInfoStart.getJoin_password())) && (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid())){
                    NumPublisher += 1;
                    tv_publisher_type2_danmu_num.setText("消息数量 " + NumPublisher);
                    if (liveLotteryDrawNowDialog!=null){
                        liveLotteryDrawNowDialog.setTypeNum(NumPublisher);
                    }
                }
            }

        }
    }

    /**
     * Parses the gift array, merges entries that ModelLiveGift.equals treats as the same gift, and
     * shows each merged gift once. Any exception, such as malformed JSON, is swallowed and nothing
     * is shown.
     */
    public void handleGiftMsg(TCSimpleUserInfo userInfo, String msg){
        try {
            ModelLiveGift[] giftListsAll = new Gson().fromJson(msg, ModelLiveGift[].class);
            List<ModelLiveGift> giftSumListsALl = new ArrayList<>();
            for (ModelLiveGift gift : giftListsAll) {
                giftSumListsALl.add(gift);
            }
            //相同礼物合并数量
            ArrayList<ModelLiveGift> giftSumListAll = new ArrayList<>();
            Iterator<ModelLiveGift> iterator = giftSumListsALl.iterator();
            while (iterator.hasNext()) {
                // Working on copies keeps addNum from changing the parsed objects. Example: [A×1,
                // A×2, B×1] becomes A×3 and B×1.
                ModelLiveGift giftSum = iterator.next().copy();
                int index = giftSumListAll.indexOf(giftSum);
                if (index >= 0 && index < giftSumListAll.size()) {
                    giftSumListAll.get(index).addNum(giftSum.getNum());
                } else {
                    giftSumListAll.add(giftSum);
                }
                iterator.remove();
            }

            for (ModelLiveGift gift : giftSumListAll){
                if(gift != null){
                    gift.setUserInfo(userInfo);
                    // Value is fish_money*num*giftNumber, with a giftNumber of 0 treated as 1.
                    // Example: fish_money 10, num 3, giftNumber 0 gives 30.
                    updateFishCount(gift.getFish_money()*gift.getNum()*(gift.getGiftNumber() == 0?1:gift.getGiftNumber()));
                    showLeftGiftVeiw(gift);
                    showGiftMsgList(gift);
                }
            }
        } catch (Exception ex){

        }
    }

    /**
     * Only users with a real fan level (show "2", level not empty and not "0") or a VIP status
     * (show "3", status not "0") get the entrance banner; everyone else gets only the normal join
     * line.
     */
    public void handleFansJoinMsg(TCSimpleUserInfo userInfo){
        if(userInfo != null){
            if(!NullUtil.isStringEmpty(userInfo.ldJinChangShow)){
                if(userInfo.ldJinChangShow.equals("2") ){
                    if(!NullUtil.isStringEmpty(userInfo.theNameplateLevel) && !userInfo.theNameplateLevel.equals("0")){
                        showFansJoinView(userInfo);
                    }
                }else if(userInfo.ldJinChangShow.equals("3") ){
                    if(!NullUtil.isStringEmpty(userInfo.ldVipStatus) && !userInfo.ldVipStatus.equals("0")){
                        showFansJoinView(userInfo);
                    }
                }
            }
        }

    }

    /**
     * The message body is the new heat value, parsed as a long and shown in the 万 format.
     */
    public void handleHotMsg(String json) {
        hotCount = UnitSociax.stringParseLong(json);
        tv_live_hot.setText(UnitSociax.getWanString(hotCount));
    }

    /**
     * The count is num*giftNumber, with 0 treated as 1. Example: num 2 and giftNumber 5 give
     * "…送了10个…".
     */
    public void showGiftMsgList(ModelLiveGift gift) {
        TCChatEntity entity = new TCChatEntity();
        TCSimpleUserInfo userInfo = gift.getUserInfo();
        entity.setSenderName("系统消息");
        String userName = "";
        if (userInfo != null) {
            userName = userInfo.nickName;
        }
        entity.setContext(userName + "送了" + gift.getNum() * (gift.getGiftNumber() == 0?1:gift.getGiftNumber()) + "个" + gift.getGift_name());
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_GIFT);

        notifyMsg(entity);
    }

    /**
     * Copies the list first, because the merge loop empties its source with iterator.remove and
     * the caller's list must stay intact.
     */
    public void showGiftMsgListJson(List<ModelLiveGift> giftList) {
        // The merging and the text follow showGiftMsgList: one system line per distinct gift with
        // the merged count.
        List<ModelLiveGift> giftListsAll = new ArrayList<>();
        for (int i=0;i <  giftList.size();i++){
            giftListsAll.add( giftList.get(i));
        }
        //相同礼物合并数量后显示在消息列表
        ArrayList<ModelLiveGift> giftSumListAll = new ArrayList<>();
        Iterator<ModelLiveGift> iterator = giftListsAll.iterator();
        while (iterator.hasNext()){
            ModelLiveGift giftSum = iterator.next().copy();
            int index = giftSumListAll.indexOf(giftSum);
            if (index >= 0 && index < giftSumListAll.size()){
                giftSumListAll.get(index).addNum(giftSum.getNum());
            }else {
                giftSumListAll.add(giftSum);
            }
            iterator.remove();
        }


        for (ModelLiveGift gift : giftSumListAll) {
            TCChatEntity entity = new TCChatEntity();
            TCSimpleUserInfo userInfo = gift.getUserInfo();
            entity.setSenderName("系统消息");
            String userName = "";
            if (userInfo != null) {
                userName = userInfo.nickName;
            }
            entity.setContext(userName + "送了" + gift.getNum() * (gift.getGiftNumber() == 0?1:gift.getGiftNumber()) + "个" + gift.getGift_name());
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_GIFT);

            notifyMsg(entity);
        }
    }

    /* 消息处理 */
    protected void handleTextMsg(TCSimpleUserInfo userInfo, String msg) {
        // Counts every received text message, before any filtering.
        textMsgCount++;

        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(userInfo.nickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_PAILN_TEXT);
        entity.setLevel(userInfo.level);
        entity.setUserId(userInfo.userid);
        entity.setIs_room_admin(userInfo.is_room_admin);

        if(!NullUtil.isStringEmpty(userInfo.theNameplateLevel)){
            entity.setTheNameplateLevel(userInfo.theNameplateLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.wearNameplateLevel)){
            entity.setWearNameplateLevel(userInfo.wearNameplateLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.wearNameplateText)){
            entity.setWearNameplateText(userInfo.wearNameplateText);
        }


        // Unlike danmus, VIP level and status equal to "0" are left off the entity.
        if(!NullUtil.isStringEmpty(userInfo.ldVipLevel)&& !userInfo.ldVipLevel.equals("0")){
            entity.setLdVipLevel(userInfo.ldVipLevel);
        }
        if(!NullUtil.isStringEmpty(userInfo.ldVipStatus)&& !userInfo.ldVipStatus.equals("0")){
            entity.setLdVipStatus(userInfo.ldVipStatus);
        }

        notifyMsg(entity);

        handleUnreadMsg();


        // The same host-side password counting as in handleDanmuMsg, so a type-2 lottery counts
        // text and danmu messages alike.
        if (!isLotteryDrawEnd){
            if (modleEventInfoStart!=null && modleEventInfoStart.getEvent_type()==2){
                if ((msg.equals(modleEventInfoStart.getJoin_password())) && (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid())){
                    NumPublisher += 1;
                    tv_publisher_type2_danmu_num.setText("消息数量 " + NumPublisher);
                    if (liveLotteryDrawNowDialog!=null){
                        liveLotteryDrawNowDialog.setTypeNum(NumPublisher);
                    }
                }
            }
        }
    }

    /**
     * Uses the server's warning text when one is set, otherwise the bundled live_warning_msg
     * string.
     */
    protected void showWarningMsg(){
        //显示系统消息
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        if(NullUtil.isStringEmpty(system_message)){
            entity.setContext(getResources().getString(R.string.live_warning_msg));
        }else{
            entity.setContext(system_message);
        }
        entity.setType(0);
        entity.setAction(2);
        notifyMsg(entity);
    }

    /**
     * 显示房间公告
     */
    protected void showRoomAnnouncementMsg(){
        //显示系统消息
        TCChatEntity entity = new TCChatEntity();
        // Uses system_announcement when it is set, otherwise the built-in notice text.
        entity.setSenderName("官方公告：");
        if(NullUtil.isStringEmpty(system_announcement)){
            entity.setContext("私下交易有风险，请谨慎选择。如主播在直播过程中推广商品或服务，我们建议您通过海星店铺等正规渠道交易。");
        }else{
            entity.setContext(system_announcement);
        }
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_ANNOUNCEMENT);
        notifyMsg(entity);
    }
    /**
     * Example: three messages while the user is scrolled up show "3条新消息"; while the user is at the
     * bottom, the count is reset and the badge hidden.
     */
    protected void handleUnreadMsg() {
        if(isShowUnread){
            unReadMsgCount ++;
            tv_unread_msg.setVisibility(View.VISIBLE);
            tv_unread_msg.setText(unReadMsgCount + "条新消息");
        }else{
            unReadMsgCount = 0;
            tv_unread_msg.setVisibility(View.GONE);
        }
    }

    /* IMHandler回调 */
    @Override
    public void onJoinGroupCallback(int code, String msg) {
        // On success the callback's msg carries the group id, which is kept for the user box.
        if (code == 0) {
            mGroupId = msg;
        }
    }

    /**
     * Text elements of a successfully sent message are passed to handleSendMessageCallback; custom
     * elements and failures are only logged, and null elements are skipped.
     */
    @Override
    public void onSendMsgCallback(int code, TIMMessage msg) {
        if (msg == null) {
            return;
        }
        if (code == 0) {
            for (int i = 0; i < msg.getElementCount(); ++i) {
                if (msg.getElement(i) == null) {
                    continue;
                }
                TIMElem elem = msg.getElement(i);
                TIMElemType type = elem.getType();
                if (type == TIMElemType.Text) {
                    LogUtil.d(TAG,"onSendTextMsgsuccess:" + code);
                    handleSendMessageCallback(((TIMTextElem) elem).getText());
                } else if (type == TIMElemType.Custom) {
                    LogUtil.d(TAG,"onSendCustomMsgsuccess:" + code);
                }
            }
        } else {
            LogUtil.d(TAG,"onSendMsgfail:" + code + " msg:");
        }
    }

    /**
     * Dispatches each room message type to its handler; types that no case matches are ignored.
     */
    @Override
    public void onReceiveMsg(int type,TCSimpleUserInfo userInfo, String msg) {
        switch (type) {
            case TCConstants.IMCMD_PAILN_TEXT: {//文本消息
                handleTextMsg(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_ENTER_LIVE: {//用户进入直播间
                // An entrance updates the avatar list and the join line first; the fan banner is
                // then handled on its own, regardless of whether the join was rate-limited.
                handleMemberJoinMsg(userInfo, false);
                handleFansJoinMsg(userInfo);
                break;
            }
            case TCConstants.IMCMD_EXIT_LIVE: {//用户退出直播间
                handleMemberQuitMsg(userInfo);
                break;
            }
            case TCConstants.IMCMD_PRAISE: {//点赞
                handlePraiseMsg(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_DANMU: {//弹幕
                handleDanmuMsg(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_SILENCE: {//禁言
                LogUtil.d(TAG, "onReceiveMsg: [Slience] " + msg);
                handleSilenceMsg(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_FLLOW:
            case 19:
            case 20: {//关注
                LogUtil.d(TAG, "onReceiveMsg: [follow] " + msg);
                handleFollowMsg(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_SEND_REDPOCKET: {
                handleSendRedPocketMessage(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_RECEIVE_REDPOCKET: {
                handleReceiveRedpocketMessage(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_SEND_MEMBERCOUNT: {
                handleSendMemberCountMessage(userInfo, msg);
                break;
            }
            case TCConstants.IMCMD_UPDATE_HOT: {//热度
                handleHotMsg(msg);
                break;
            }
            case TCConstants.IMCMD_DRAW_LOTTERY: {//抽奖开始
                handleDrawLotteryMsg(userInfo,msg);
                break;
            }
            case TCConstants.IMCMD_DRAW_LOTTERY_END: {//抽奖结束
                handleDrawLotteryEndMsg(userInfo,msg);
                break;
            }
            case TCConstants.IMCMD_JOIN_NUM: {//抽奖参与人数
                handleJoinNumMsg(msg);
                LogUtil.d(TAG, "onReceiveMsg: [JOIN_NUM] " + msg);
                break;
            }
            case TCConstants.IMCMD_GIFT: {//礼物
                handleGiftMsg(userInfo,msg);
                LogUtil.d(TAG, "onReceiveMsg: [GIFT] " + msg);
                break;
            }
            case TCConstants.IMCMD_ADD_ADMIN: {//添加管理员
                handleAddAdminMsg(msg);
                break;
            }
            case TCConstants.IMCMD_DEL_ADMIN: {//删除管理员
                handleDelAdminMsg(msg);
                break;
            }
            case TCConstants.IMCMD_SHOW_GOODS: {//讲解商品
                handleShowGoodsMsg(userInfo,msg);
                break;
            }
            case TCConstants.IMCMD_SHOW_COUPON: {//优惠券
                handleShowCouponMsg(userInfo,msg);
                break;
            }
            case TCConstants.IMCMD_BUY_GOODS: {//用户正在去买
                showBuyGoodsView(userInfo);
                break;
            }
            case TCConstants.IMCMD_BUY_GOODS_NUM: {//商品数量
                setShowGoodsNum(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The join is dropped entirely when the rate limit refuses or the avatar adapter rejects the
     * user, so counts and the join line change only for accepted joins. Fake joins add to the
     * total but not to the current count.
     */
    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo ,boolean fake) {
        if(!handleFrequence()){
            return;
        }

        //处理用户贡献榜单结构
        checkContributeUserOrNot(userInfo);

        // Users with a fish_sum from the rank list go in through addContributeItem, everyone else
        // through addItem; a false return ends the method before any counting.
        if(mAvatarListAdapter != null){
            if(userInfo.getFish_sum() == 0){
                if(!mAvatarListAdapter.addItem(userInfo)){
                    return;
                }
                mUserAvatarList.scrollToPosition(0);
            }else{
                if(!mAvatarListAdapter.addContributeItem(userInfo)){
                    return;
                }
                mUserAvatarList.scrollToPosition(0);
            }
        }

        if(!fake){
            mCurrentMemberCount ++;
        }
        mTotalWatchMemberCount++;
        showMemberJoinMsg(userInfo);
    }

    /**
     * Lowers the current count without going below 0 and removes the user from the avatar list,
     * and also from the contributor part when the rank list gives the user a fish_sum.
     */
    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo) {
        if (mCurrentMemberCount > 0) {
            mCurrentMemberCount--;
        }else{
            LogUtil.d(TAG, "接受多次退出请求，目前人数为负数");
        }
        if (mAvatarListAdapter != null){
            TCSimpleUserInfo userInfoCheck = checkContributeUserOrNot(userInfo);
            if(userInfoCheck.getFish_sum() != 0){
                mAvatarListAdapter.removeContributeItem(userInfoCheck.userid);
            }
            mAvatarListAdapter.removeItem(userInfoCheck.userid);
        }
    }

    /**
     * A body that is not a number leaves count at 0. The heart animation is rate-limited, but
     * mHeartCount grows on every praise message.
     */
    protected void handlePraiseMsg(TCSimpleUserInfo userInfo, String msg) {
        int count = 0;
        try {
            count = Integer.parseInt(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mLikeFrequeControl == null){
            mLikeFrequeControl = new TCFrequeControl();
            mLikeFrequeControl.init(10,1);
        }
        if (mLikeFrequeControl.canTrigger()) {
            if (mHeartLayout != null) {
                mHeartLayout.addFavor();
            }
        }
        mHeartCount++;
        // A chat line appears when count is 1, 51, 101 and so on. Example: count 0 gives (0-1)%50
        // = -1 in Java, so no line is added.
        if((count-1) % 50 == 0){
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            String like_msg = "点亮了❤";
            if(userInfo.nickName.equals("")){
                entity.setContext(userInfo.userid + like_msg);
            }else{
                entity.setContext(userInfo.nickName +  like_msg);
            }

            entity.setType(3);
            entity.setAction(TCConstants.IMCMD_PRAISE);
            notifyMsg(entity);
        }
        setLikeText();
    }

    /**
     * The message body is shown as the line's text, unchanged.
     */
    protected void handleFollowMsg(TCSimpleUserInfo userInfo, String msg) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_FLLOW);
        notifyMsg(entity);
    }

    /**
     * The body is a uid. Only a match with the signed-in user changes is_room_admin and the stored
     * room-manager flag, which clearData resets to 0.
     */
    protected void handleAddAdminMsg(String msg) {
        if (Thinksns.getMy() != null && msg.equals(Thinksns.getMy().getUid() + "")) {
            is_room_admin = 1;
            PreferenceUtils.put("isRoomManager", 1);
        }
    }

    protected void handleDelAdminMsg(String msg) {
        if (Thinksns.getMy() != null && msg.equals(Thinksns.getMy().getUid() + "")) {
            is_room_admin = 0;
            PreferenceUtils.put("isRoomManager", 0);
        }
    }

    /**
     * Restarts the 60-second goods-tip timer. Only onFinish has a visible effect: it hides both
     * tip layouts.
     */
    public void showGoodsShowCountTime(long cut_time) {
        isCountingGoodsShow = false;
        if (mcGoodsShow != null && mcGoodsShow.isStarted()) {
            mcGoodsShow.cancel();
        }
        mcGoodsShow  = new CountDownTimer(cut_time, 1000) {
            @Override
            public void onTick(long millisInFuture) {
                isCountingGoodsShow = true;

            }

            @Override
            public void onFinish(String uuid) {
                isCountingGoodsShow = false;
                ll_goods_tips_shu.setVisibility(View.GONE);
                ll_goods_tips_heng.setVisibility(View.GONE);
            }
        };
        if (!isCountingGoodsShow) {
            mcGoodsShow.setmStopTimeInFuture(cut_time);
            mcGoodsShow.start();
        }
    }


    /**
     * Replaces any running lottery countdown. Each tick stores the remaining time in cut_time and
     * shows it as mm:ss, with the "距结束 " prefix for the host. At finish the host's view shows
     * 00:00 and ends the lottery with 0.
     */
    public void showCountTime(long cut_time, final TextView timeView,final boolean is_liver) {
        // Cleared before the check at the end so that the new timer starts even when an older one
        // was running.
        isCounting = false;
        if (mc != null && mc.isStarted()) {
            mc.cancel();
        }
        mc  = new CountDownTimer(cut_time, 1000) {
            @Override
            public void onTick(long millisInFuture) {
                isCounting = true;
                TCBaseLiveActivity.this.cut_time = millisInFuture;
                // Formatting in UTC turns the remaining milliseconds into a duration without any
                // time-zone offset. Example: 125000 ms shows "02:05"; a duration over an hour,
                // such as 3665000 ms, shows only "01:05".
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                if(is_liver){
                    timeView.setText("距结束 " + formatter.format(new Date(millisInFuture)));
                }else{
                    timeView.setText( formatter.format(new Date(millisInFuture)));
                }
            }

            @Override
            public void onFinish(String uuid) {
                isCounting = false;
                TCBaseLiveActivity.this.cut_time = 0;
                if(is_liver){
                    timeView.setText("距结束 00:00");
                    stopLotteryDrawStop(0);
                }else{
                    timeView.setText("00:00");


                }
            }
        };
        if (!isCounting) {
            mc.setmStopTimeInFuture(cut_time);
            mc.start();
        }
    }


    /**
     * Needs both "num" and "join_count". Type 1 adds num to the host's gift count. Type 2 updates
     * only the host's people count. Type 3 adds num to progress for everyone and ends the lottery
     * when the host's progress reaches end_gift_num.
     */
    public void handleJoinNumMsg(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("num")&& jsonObject.has("join_count")){
                int num = jsonObject.optInt("num");
                joinPeopleCount = jsonObject.optInt("join_count");
                if (modleEventInfoStart!=null && lotteryDrawEventType == 1) {
                    //礼物抽奖人数设置
                    if (Thinksns.getMy() != null && liveHostId == Thinksns.getMy().getUid()){
                        NumPublisher += num;
                        tv_publisher_type1_gift_num.setText("礼物数量 " + NumPublisher);
                        tv_publisher_type1_people_num.setText("参与人数 " + joinPeopleCount);
                        if (liveLotteryDrawNowDialog!=null){
                            liveLotteryDrawNowDialog.setNum(NumPublisher,joinPeopleCount);
                        }
                    }
                }else if (modleEventInfoStart!=null && lotteryDrawEventType == 2) {
                    if (Thinksns.getMy() != null && liveHostId == Thinksns.getMy().getUid()){
                        tv_publisher_type2_people_num.setText("有效人数 " + joinPeopleCount);
                        if (liveLotteryDrawNowDialog!=null){
                            liveLotteryDrawNowDialog.setPeopleNum(joinPeopleCount);
                        }
                    }


                } else if(modleEventInfoStart!=null && lotteryDrawEventType == 3){
                    NumPublisher += num;
                    progress = NumPublisher;
                    if (Thinksns.getMy() != null && liveHostId == Thinksns.getMy().getUid()){
                        tv_publisher_type3_gift_num.setText("礼物数量 " + NumPublisher);
                        tv_publisher_type3_people_num.setText("参与人数 " + joinPeopleCount);
                        pb_publisher_type3_progress.setProgress(progress);
                        // Example: end_gift_num 100, previous count 95, num 10 gives progress 105,
                        // so the host sends the stop request with 0.
                        if (progress  >= modleEventInfoStart.getEnd_gift_num()){
                            stopLotteryDrawStop(0);
                        }
                        if (liveLotteryDrawNowDialog!=null){
                            liveLotteryDrawNowDialog.setProgress(progress);
                            liveLotteryDrawNowDialog.setNum(NumPublisher,joinPeopleCount);
                        }
                    }else{
                        pb_player_type3_progress.setProgress(progress);
                        if (liveLotteryDrawNowPlayerDialog!=null){
                            liveLotteryDrawNowPlayerDialog.setProgress(progress);
                        }
                    }


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the lottery state from the event, then inflates the host or viewer panel for its type
     * and puts it into the container for the current orientation. Types 1 and 2 start a countdown;
     * type 3 shows progress and cancels any countdown. An unknown type shows nothing.
     */
    protected void showLotteryDraw(final ModleEventInfo modleEventInfo){
        modleEventInfoStart = modleEventInfo;
        lotteryDrawEventType = modleEventInfo.getEvent_type();
        event_id = modleEventInfo.getEvent_id();
        LogUtil.d("event_id", "-----"+event_id);

        // Counts come from the server, so a client that joins mid-lottery starts from the current
        // totals.
        NumPublisher = modleEventInfo.getOther_count();
        joinPassword = modleEventInfo.getJoin_password();
        joinPeopleCount = modleEventInfo.getJoin_count();
        isJoinMessage = false;
        // A join_state of 1 means this user has already joined this event; any other value resets
        // the flag.
        if (modleEventInfo.getJoin_state() == 1){
            isJoinLotteryDraw = true;
        }else{
            isJoinLotteryDraw = false;
        }


        // 开始显示抽奖界面
        View showLotteryDrawView = null;
        if (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid()){
            if (modleEventInfo.getEvent_type() == 1) {
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_publiser_show_type1, null);
                tv_publisher_type1_gift_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type1_gift_num);
                tv_publisher_type1_people_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type1_people_num);
                tv_publisher_type1_end_time = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type1_end_time);

                tv_publisher_type1_gift_num.setText("礼物数量 " + NumPublisher);
                tv_publisher_type1_people_num.setText("参与人数 " + joinPeopleCount);

                // Remaining time is expire_time minus now_time, both in seconds from the server,
                // times 1000. Example: 1000 and 700 give 300000 ms, which shows as "05:00". The
                // device clock plays no part.
                showCountTime((modleEventInfo.getExpire_time()-modleEventInfo.getNow_time())*1000L,tv_publisher_type1_end_time,true);
            }else if (modleEventInfo.getEvent_type() == 2){
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_publiser_show_type2, null);
                tv_publisher_type2_danmu_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type2_danmu_num);
                tv_publisher_type2_people_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type2_people_num);
                tv_publisher_type2_end_time = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type2_end_time);

                tv_publisher_type2_danmu_num.setText("消息数量 " + NumPublisher);
                tv_publisher_type2_people_num.setText("有效人数 " + joinPeopleCount);
                showCountTime((modleEventInfo.getExpire_time()-modleEventInfo.getNow_time())*1000L,tv_publisher_type2_end_time,true);
            } else if (modleEventInfo.getEvent_type() == 3){
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_publiser_show_type3, null);
                tv_publisher_type3_gift_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type3_gift_num);
                tv_publisher_type3_people_num = (TextView) showLotteryDrawView.findViewById(R.id.tv_publisher_type3_people_num);
                pb_publisher_type3_progress = (ProgressBar) showLotteryDrawView.findViewById(R.id.pb_publisher_type3_progress);

                tv_publisher_type3_gift_num.setText("礼物数量 " + NumPublisher);
                tv_publisher_type3_people_num.setText("参与人数 " + joinPeopleCount);
                progress = NumPublisher;
                pb_publisher_type3_progress.setMax(modleEventInfo.getEnd_gift_num());
                pb_publisher_type3_progress.setProgress(progress);
                // A type-3 lottery ends by reaching its gift target, not by time, so any countdown
                // left over from an earlier event is stopped.
                isCounting = false;
                if (mc != null && mc.isStarted()) {
                    mc.cancel();
                }
            }

            // Returns before touching the containers when the type matched none of the layouts.
            if (showLotteryDrawView == null) return;
            if(mViewType == ORIENTATION_HORIZONTAL){
                ll_lottery_draw_h.removeAllViews();
                ll_lottery_draw_h.addView(showLotteryDrawView);
                ll_lottery_draw_h.setVisibility(View.VISIBLE);
            }else{
                ll_lottery_draw_v.removeAllViews();
                ll_lottery_draw_v.addView(showLotteryDrawView);
                ll_lottery_draw_v.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Viewers get simpler panels: a countdown for types 1 and 2, and a progress bar for
            // type 3 whose maximum is end_gift_num.
            if (modleEventInfo.getEvent_type() == 1) {
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_player_show_type1, null);
                tv_player_type1_time = (TextView) showLotteryDrawView.findViewById(R.id.tv_player_type1_time);
                showCountTime((modleEventInfo.getExpire_time()-modleEventInfo.getNow_time())*1000L,tv_player_type1_time,false);

            }else if (modleEventInfo.getEvent_type() == 2){
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_player_show_type2, null);
                tv_player_type2_time = (TextView) showLotteryDrawView.findViewById(R.id.tv_player_type2_time);
                showCountTime((modleEventInfo.getExpire_time()-modleEventInfo.getNow_time())*1000L,tv_player_type2_time,false);
            } else if (modleEventInfo.getEvent_type() == 3){
                showLotteryDrawView = View.inflate(TCBaseLiveActivity.this,R.layout.live_player_show_type3, null);
                pb_player_type3_progress = (ProgressBar) showLotteryDrawView.findViewById(R.id.pb_player_type3_progress);
                progress = NumPublisher;
                pb_player_type3_progress.setMax(modleEventInfo.getEnd_gift_num());
                pb_player_type3_progress.setProgress(progress);
            }

            if (showLotteryDrawView == null) return;
            if(mViewType == ORIENTATION_HORIZONTAL){
                ll_lottery_draw_h.removeAllViews();
                ll_lottery_draw_h.addView(showLotteryDrawView);
                ll_lottery_draw_h.setVisibility(View.VISIBLE);
            }else{
                ll_lottery_draw_v.removeAllViews();
                ll_lottery_draw_v.addView(showLotteryDrawView);
                ll_lottery_draw_v.setVisibility(View.VISIBLE);
            }

        }

    }
    //抽奖开始的消息通知
    protected void handleDrawLotteryMsg(TCSimpleUserInfo userInfo, String msg){
        // Gson returns null for an empty body, in which case the message is ignored; otherwise the
        // end flag is cleared, the panel shown and a system line announces the lottery type.
        ModleEventInfo modleEventInfo = new Gson().fromJson(msg, ModleEventInfo.class);
        if (modleEventInfo != null){
            isLotteryDrawEnd = false;
            showLotteryDraw(modleEventInfo);
            String prompt = "";
            if (modleEventInfo.getEvent_type() == 1){
                prompt = "礼物抽奖";
            }else if (modleEventInfo.getEvent_type() == 2){
                prompt = "刷屏抽奖";
            } else if(modleEventInfo.getEvent_type() == 3){
                prompt = "爆灯抽奖";
            }

            //显示系统消息
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext("主播创建了一个" + prompt + "，大家赶快来试试手气哈~");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_DRAW_LOTTERY);

            notifyMsg(entity);

        }
    }

    /**
     * Marks the lottery as ended, hides the panel for the current orientation, announces the
     * winners and closes any open lottery dialogs. The host then sees a details dialog that can
     * start a new lottery; viewers see the result in the player dialog.
     */
    protected void handleDrawLotteryEndMsg(TCSimpleUserInfo userInfo,String json){
        ModleLotteryDrawStop lotteryDrawStop = new Gson().fromJson(json, ModleLotteryDrawStop.class);
        if (lotteryDrawStop!=null){
            // From here on, text and danmu messages are no longer counted and stopLotteryDrawStop
            // returns at once.
            isLotteryDrawEnd = true;
            modleEventInfoEnd = lotteryDrawStop.getEvent_info();
            peopleGiftList = lotteryDrawStop.getWinners_info();
            if(modleEventInfoEnd != null){
                String prompt = "";
                if (modleEventInfoEnd.getEvent_type() == 1){
                    prompt = "礼物抽奖";
                }else if (modleEventInfoEnd.getEvent_type() == 2){
                    prompt = "刷屏抽奖";
                }else if (modleEventInfoEnd.getEvent_type() == 3){
                    prompt = "爆灯抽奖";
                }
                // Each name is followed by "、". Example: winners "a" and "b" give "…恭喜用户a、b、中奖啦~";
                // no winners give the other ending.
                String users = "";
                if (!NullUtil.isListEmpty(peopleGiftList)){
                    for (int i = 0;i < peopleGiftList.size();i++){
                        users += peopleGiftList.get(i).getUname() + "、";
                    }
                    prompt += "抽奖已结束，恭喜用户"+users+"中奖啦~";
                }else {
                    prompt += "抽奖已结束，大家太不给力了...\uD83D\uDE22";
                }

                if(mViewType == ORIENTATION_HORIZONTAL) {
                    ll_lottery_draw_h.setVisibility(View.GONE);
                }else{
                    ll_lottery_draw_v.setVisibility(View.GONE);
                }

                //显示系统消息
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext(prompt);
                entity.setType(0);
                entity.setAction(TCConstants.IMCMD_DRAW_LOTTERY_END);
                notifyMsg(entity);

                if (liveLotteryDrawNowDialog!=null && liveLotteryDrawNowDialog.isShowing()){
                    liveLotteryDrawNowDialog.dismiss();
                }

                if (liveLotteryDrawNowPlayerDialog!=null && liveLotteryDrawNowPlayerDialog.isShowing()){
                    liveLotteryDrawNowPlayerDialog.dismiss();
                }

                if (Thinksns.getMy()!=null && liveHostId == Thinksns.getMy().getUid()){
                    liveLotteryDrawDetailsDialog = new LiveLotteryDrawDetailsDialog(TCBaseLiveActivity.this, lotteryDrawStop);
                    liveLotteryDrawDetailsDialog.showOrientationDialog();
                    liveLotteryDrawDetailsDialog.setOnCallStopLotteryDrawLisener(new LiveLotteryDrawDetailsDialog.OnCreateLotteryDrawLisener() {
                        @Override
                        public void CreateCallBack() {
                            liveLotteryDrawCreateActivityDialog = new LiveLotteryDrawCreateActivityDialog(TCBaseLiveActivity.this, mRoomId,mTCChatRoomMgr);
                            liveLotteryDrawCreateActivityDialog.showOrientationDialog();
                        }
                    });
                }else {
                        // Viewers get a result dialog built from the stop data, the progress and
                        // their own join state.
                        liveLotteryDrawNowPlayerDialog = new LiveLotteryDrawNowPlayerDialog(TCBaseLiveActivity.this, progress, isJoinLotteryDraw, lotteryDrawStop);
                        liveLotteryDrawNowPlayerDialog.showOrientationDialog();


                }
            }

        }
    }

    /**
     * A goods push updates the cart count and shows the tip for that goods item; the bean is
     * passed as the first argument, so the live-bean path is not used.
     */
    protected void handleShowGoodsMsg(TCSimpleUserInfo userInfo,String json){
        CommonLiveSendJsonBeanNew buyGoods = new Gson().fromJson(json, CommonLiveSendJsonBeanNew.class);
        if(buyGoods != null){
            setShowGoodsNum(buyGoods.getGoodsNum());
            showGoodsTips(buyGoods,null);
        }
    }

    /**
     * Two sources: a pushed goods bean, or the entry-time live bean, where the first goods item
     * with is_explain==1 is used. Either way both tip layouts are filled, the one for the current
     * orientation is shown, and it is hidden after 60 seconds.
     */
    protected void showGoodsTips(final  CommonLiveSendJsonBeanNew goodsBean,LiveBean liveBean1){
        if(goodsBean != null){
            //商品货架开始倒计时
            showGoodsShowCountTime(60000);
            // Both tip layouts are filled below so that either one shows correct data, but only
            // the one for the current orientation is made visible.
            if(mViewType == ORIENTATION_HORIZONTAL) {
                ll_goods_tips_heng.setVisibility(View.VISIBLE);
                ll_goods_tips_shu.setVisibility(View.GONE);
            }else{
                ll_goods_tips_heng.setVisibility(View.GONE);
                ll_goods_tips_shu.setVisibility(View.VISIBLE);
            }
            FrescoUtils.getInstance().setImageUri(iv_tips_goods_img1,goodsBean.getGoodsImage(),R.drawable.default_yulin);
            FrescoUtils.getInstance().setImageUri(iv_tips_goods_img2,goodsBean.getGoodsImage(),R.drawable.default_yulin);

            tv_tips_num1.setText(""+goodsBean.getO_num());
            tv_tips_num2.setText(""+goodsBean.getO_num());

            tv_tips_goods_name1.setText(goodsBean.getGoodsName());
            tv_tips_goods_name2.setText(goodsBean.getGoodsName());



            // The coupon marker shows whenever a no-threshold coupon object exists.
            iv_quanhou1.setVisibility(goodsBean.getNo_threshold_coupon() != null?View.VISIBLE:View.GONE);
            iv_quanhou2.setVisibility(goodsBean.getNo_threshold_coupon() != null?View.VISIBLE:View.GONE);
            // Activity type 0 shows the lowest coupon-adjusted price, or the lowest plain price
            // when that is empty or "0". Other types show the activity coupon price, or the
            // activity price under the same rule.
            if(goodsBean.getActivity_type() == 0){
                if(!NullUtil.isStringEmpty(goodsBean.getGoods_coupon_after_price_min_format())&&!goodsBean.getGoods_coupon_after_price_min_format().equals("0")){
                    tv_tips_goods_price1.setText(goodsBean.getGoods_coupon_after_price_min_format());
                    tv_tips_goods_price2.setText(goodsBean.getGoods_coupon_after_price_min_format());
                }else{
                    tv_tips_goods_price1.setText(goodsBean.getGoods_price_min_format());
                    tv_tips_goods_price2.setText(goodsBean.getGoods_price_min_format());
                }
            }else{
                if(!NullUtil.isStringEmpty(goodsBean.getActivity_coupon_after_price_format())&&!goodsBean.getActivity_coupon_after_price_format().equals("0")){
                    tv_tips_goods_price1.setText(goodsBean.getActivity_coupon_after_price_format());
                    tv_tips_goods_price2.setText(goodsBean.getActivity_coupon_after_price_format());
                }else{
                    tv_tips_goods_price1.setText(goodsBean.getActivity_price_format());
                    tv_tips_goods_price2.setText(goodsBean.getActivity_price_format());
                }
            }

            // Each close button hides only its own layout: close1 the portrait one, close2 the
            // landscape one.
            iv_tips_close1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_goods_tips_shu.setVisibility(View.GONE);

                }
            });
            iv_tips_close2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_goods_tips_heng.setVisibility(View.GONE);
                }
            });


            // A tap opens the goods detail with scene 2 and the host as promotion uid, then
            // broadcasts a buy message, which other clients show through showBuyGoodsView.
            ll_goods_tips_shu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TCBaseLiveActivity.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", goodsBean.getGoodsId());
                    intent.putExtra("platform_coupon_rid",goodsBean.getCouponsId());
                    intent.putExtra("promotion_uid",liveHostId);
                    intent.putExtra("type_daihuo",goodsBean.getType());
                    intent.putExtra("scene",2);
                    startActivity(intent);
                    // Only the goods name is broadcast; receivers build the masked purchase banner
                    // from the sender's user info.
                    mTCChatRoomMgr.sendBuyGoodsMessage(goodsBean.getGoodsName());
                }
            });
            ll_goods_tips_heng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TCBaseLiveActivity.this, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid", goodsBean.getGoodsId());
                    intent.putExtra("platform_coupon_rid",goodsBean.getCouponsId());
                    intent.putExtra("promotion_uid",liveHostId);
                    intent.putExtra("type_daihuo",goodsBean.getType());
                    intent.putExtra("scene",2);
                    startActivity(intent);
                    mTCChatRoomMgr.sendBuyGoodsMessage(goodsBean.getGoodsName());
                }
            });


        }else{
            // The live-bean path runs only when the goods list is not empty, and it shows a tip
            // only when some item is marked as being explained.
            if(liveBean1 != null && !NullUtil.isListEmpty(liveBean1.getLive_goods_commons_list())) {
                List<LivePlayerGoodsBean> live_goods_commons_list = liveBean1.getLive_goods_commons_list();
                setShowGoodsNum(""+liveBean1.getLive_goods_num());
                LivePlayerGoodsBean beanNowGoods = null;
                for(int i = 0;i< live_goods_commons_list.size();i++){
                    if(live_goods_commons_list.get(i).getIs_explain() == 1){
                        beanNowGoods = live_goods_commons_list.get(i);
                        break;
                    }
                }

                if(beanNowGoods != null){
                    //商品货架开始倒计时
                    showGoodsShowCountTime(60000);
                    if(mViewType == ORIENTATION_HORIZONTAL) {
                        ll_goods_tips_heng.setVisibility(View.VISIBLE);
                        ll_goods_tips_shu.setVisibility(View.GONE);
                    }else{
                        ll_goods_tips_heng.setVisibility(View.GONE);
                        ll_goods_tips_shu.setVisibility(View.VISIBLE);

                    }
                    FrescoUtils.getInstance().setImageUri(iv_tips_goods_img1,beanNowGoods.getGoods_info().getGoods_image(),R.drawable.default_yulin);
                    FrescoUtils.getInstance().setImageUri(iv_tips_goods_img2,beanNowGoods.getGoods_info().getGoods_image(),R.drawable.default_yulin);

                    tv_tips_num1.setText(""+beanNowGoods.getO_num());
                    tv_tips_num2.setText(""+beanNowGoods.getO_num());

                    tv_tips_goods_name1.setText(beanNowGoods.getGoods_info().getGoods_name());
                    tv_tips_goods_name2.setText(beanNowGoods.getGoods_info().getGoods_name());


                    iv_quanhou1.setVisibility(beanNowGoods.getGoods_info().getNo_threshold_coupon() != null?View.VISIBLE:View.GONE);
                    iv_quanhou2.setVisibility(beanNowGoods.getGoods_info().getNo_threshold_coupon() != null?View.VISIBLE:View.GONE);

                    if(beanNowGoods.getGoods_info().getActivity_type() == 0){
                        if(!NullUtil.isStringEmpty(beanNowGoods.getGoods_info().getGoods_coupon_after_price_min_format())&&!beanNowGoods.getGoods_info().getGoods_coupon_after_price_min_format().equals("0")){
                            tv_tips_goods_price1.setText(beanNowGoods.getGoods_info().getGoods_coupon_after_price_min_format());
                            tv_tips_goods_price2.setText(beanNowGoods.getGoods_info().getGoods_coupon_after_price_min_format());
                        }else{
                            tv_tips_goods_price1.setText(beanNowGoods.getGoods_info().getGoods_price_min_format());
                            tv_tips_goods_price2.setText(beanNowGoods.getGoods_info().getGoods_price_min_format());
                        }
                    }else{
                        if(!beanNowGoods.getGoods_info().getActivity_coupon_after_price_format().equals("0")){
                            tv_tips_goods_price1.setText(beanNowGoods.getGoods_info().getActivity_coupon_after_price_format());
                            tv_tips_goods_price2.setText(beanNowGoods.getGoods_info().getActivity_coupon_after_price_format());
                        }else{
                            tv_tips_goods_price1.setText(beanNowGoods.getGoods_info().getActivity_price_format());
                            tv_tips_goods_price2.setText(beanNowGoods.getGoods_info().getActivity_price_format());
                        }
                    }

                    iv_tips_close1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ll_goods_tips_shu.setVisibility(View.GONE);

                        }
                    });
                    iv_tips_close2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ll_goods_tips_heng.setVisibility(View.GONE);
                        }
                    });

                    final LivePlayerGoodsBean finalBeanNowGoods = beanNowGoods;
                    ll_goods_tips_shu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TCBaseLiveActivity.this, ActivityCommodityDetailNew.class);
                            intent.putExtra("goods_commonid", finalBeanNowGoods.getGoods_info().getGoods_commonid());
                            // A coupon id is added only when the goods item has a coupon;
                            // otherwise the detail screen receives no coupon extra.
                            if(finalBeanNowGoods.getGoods_info().getCoupon() != null){
                                intent.putExtra("platform_coupon_rid",finalBeanNowGoods.getGoods_info().getCoupon().getCoupon_id());
                            }
                            intent.putExtra("promotion_uid",liveHostId);
                            intent.putExtra("type_daihuo",finalBeanNowGoods.getType());
                            intent.putExtra("scene",2);
                            startActivity(intent);
                            mTCChatRoomMgr.sendBuyGoodsMessage(finalBeanNowGoods.getGoods_info().getGoods_name());
                        }
                    });
                    ll_goods_tips_heng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TCBaseLiveActivity.this, ActivityCommodityDetailNew.class);
                            intent.putExtra("goods_commonid", finalBeanNowGoods.getGoods_info().getGoods_commonid());
                            if(finalBeanNowGoods.getGoods_info().getCoupon() != null){
                                intent.putExtra("platform_coupon_rid",finalBeanNowGoods.getGoods_info().getCoupon().getCoupon_id());
                            }
                            intent.putExtra("promotion_uid",liveHostId);
                            intent.putExtra("type_daihuo",finalBeanNowGoods.getType());
                            intent.putExtra("scene",2);
                            startActivity(intent);
                            mTCChatRoomMgr.sendBuyGoodsMessage(finalBeanNowGoods.getGoods_info().getGoods_name());
                        }
                    });


                }

            }
        }
    }

    /**
     * Shows the pushed coupon in a dialog that also gets the chat manager, after updating the cart
     * count from the same message.
     */
    protected void handleShowCouponMsg(TCSimpleUserInfo userInfo,String json){
        CommonLiveSendJsonBean commonLiveSendJsonBean = new Gson().fromJson(json, CommonLiveSendJsonBean.class);
        if(commonLiveSendJsonBean != null){
            setShowGoodsNum(commonLiveSendJsonBean.getGoodsNum());
            // Type 1 and the MedalDialog style are passed to the coupon dialog; the window
            // animation is set before it is shown.
            DialogShowLiveGoodsCoupon liveGoodsCoupon = new DialogShowLiveGoodsCoupon(this,mTCChatRoomMgr,commonLiveSendJsonBean,1,R.style.MedalDialog);
            liveGoodsCoupon.getWindow().setWindowAnimations(R.style.ActivityAnim);
            UnitSociax.showDialog(liveGoodsCoupon);
        }
    }



    /**
     * Builds "name抢到amount龙票", falling back to the userid when the nickname is empty.
     */
    protected void handleReceiveRedpocketMessage(TCSimpleUserInfo userInfo, String smoney) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        String contextString = userInfo.nickName + "抢到" + smoney + "龙票";
        if (userInfo.nickName.equals("")) {
            contextString = userInfo.userid + "抢到" + smoney + "龙票";
        }
        entity.setContext(contextString);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_RECEIVE_REDPOCKET);
        notifyMsg(entity);
    }


    /**
     * Loads only the first page of the contribution rank and appends each entry to
     * contributeAllList, then loads the room members in both callbacks.
     */
    public void getContributeRankData(){
        Map<String, String> maps = new HashMap<>();
        maps.put("live_uid", liveHostId + "");
        maps.put("room_id", mRoomId);
        // Only page 1 is requested, so only users on that page are recognised as contributors in
        // checkContributeUserOrNot.
        maps.put("page", "1");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Live", "getLiveRoomContributeRank"}, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                LogUtil.d("contribute", "onSuccess: "+response.toString());
                ModelContribution modelContribution = UnitSociax.parseJsonToBean(response.toString(),ModelContribution.class) ;
                if(modelContribution != null && modelContribution.getStatus() == 1){
                    if(modelContribution.getData() != null && modelContribution.getData().size()>0){
                        List<ModelContribution.RankBean> rankBeans = modelContribution.getData();
                        for(int i=0;i<rankBeans.size();i++){
                            ModelContribution.RankBean rankBean = rankBeans.get(i);
                            // The level falls back to "1" when the rank user has no level object.
                            TCSimpleUserInfo userInfo = new TCSimpleUserInfo(rankBean.getRank_user_info().getUid()+"",
                                    rankBean.getRank_user_info().getUname()+"",
                                    rankBean.getRank_user_info().getAvatar().getAvatar_middle()+"",
                                    rankBean.getRank_user_info().getLevel() != null?rankBean.getRank_user_info().getLevel().getLevel()+"":"1");

                            userInfo.setFish_sum(rankBean.getFish_sum());
                            // Rank is the index in the returned list, starting at 0.
                            userInfo.setRank(i);
                            contributeAllList.add(userInfo);
                        }
                    }
                }

                //查询当前房间用户信息
                getGroupMembersList();
            }

            // A failed rank request still loads the members; joins are then treated as having no
            // contribution.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                //查询当前房间用户信息
                getGroupMembersList();

            }
        });
    }

    /**
     * Stretches the input dialog to the full display width and asks for the soft keyboard when it
     * shows.
     */
    protected void showInputMsgDialog() {
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is read from the default display on every call, so it follows the current
        // orientation.
        p.width = d.getWidth();    //宽度设置为全屏

        mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();

    }

    /**
     * Same as showInputMsgDialog, but after showing, the text field is filled with msg.
     */
    protected void showInputMsgDialogByText(String msg) {
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();    //宽度设置为全屏

        mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
        mInputTextMsgDialog.setmessageTextView(msg);

    }

    /**
     * Shows mHeartCount in the 万 format.
     */
    protected void setLikeText() {
        tv_like_count.setText(UnitSociax.getWanString(mHeartCount));
    }

    /**
     * Clears messages through the main adapter only.
     */
    protected void clearScreenMsg() {
        mChatMsgListAdapter.clearMessage();
    }

    /**
     * Offers the live-bond screen; cancel only dismisses the dialog.
     */
    protected void showPayBondDialog(String msg) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCBaseLiveActivity.this);
        builder.setMessage(msg,16);
        builder.setTitle(null,0);
        builder.setPositiveButton("缴纳保证金", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(TCBaseLiveActivity.this, ActivityLiveBond.class));
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    public String getShareUrl(LiveBean bean) {
        //已结束的直播分享回放地址
        if (bean.getStatus() == 0) {
            // A live with status 0 has ended, so its share link points at the playback page by
            // live id; any other status shares the room's live page by room id.
            return "http://live-share.example/index.php?app=wap&mod=Live&act=playBack&id=" + bean.getId();
        }
        return "https://live-share.example/index.php?app=wap&mod=Live&is_app=1&act=getLiveRecordInfo&room_id="
                + bean.getRoom_id();
    }

    /**
     * Drops the warning bar in over 1500 ms, holds it for 3500 ms and raises it out over 1500 ms.
     * Calls made during the animation only keep the bar visible and do not restart it.
     */
    protected void showWarningNetAnim() {
        rl_live_warning_net.setVisibility(View.VISIBLE);
        if (!isWarningAnimShowing) {
            isWarningAnimShowing = true;
            ViewAnimator.animate(rl_live_warning_net)
                    .alpha(0, 1)
                    .translationY(-rl_live_warning_net.getHeight(), 0)
                    .duration(1500)
                    .thenAnimate(rl_live_warning_net)
                    .alpha(1, 1)
                    .duration(3500)
                    .thenAnimate(rl_live_warning_net)
                    .alpha(1, 0)
                    .translationY(0, -rl_live_warning_net.getHeight())
                    .duration(1500)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isWarningAnimShowing = false;
                            rl_live_warning_net.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Locks the orientation and adjusts the overlay layout for it. Portrait also starts screenshot
     * sharing; landscape moves the gift banner, brand icon, message list and description panel.
     * Both then run each banner once invisibly and add the description panel off-screen.
     */
    protected void initOrientation() {
        if (mViewType == ORIENTATION_VERTICAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            btn_message_input.setVisibility(View.VISIBLE);
            btn_landscape_message_input.setVisibility(View.GONE);
            btn_goods_horizontal.setVisibility(View.GONE);
            img_live_pendant_landscape.setVisibility(View.GONE);
            // A new manager is created here each time; onResume and onPause start and stop its
            // listening.
            manager = ScreenShotListenManager.newInstance(getApplication());
            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    LogUtil.i("ScreenShot", "imagePath:" + imagePath);
                    if (liveBean != null) {
                        ScreenShotUtils screenShotUtils = new ScreenShotUtils(TCBaseLiveActivity.this);
                        // A screenshot is shared only once liveBean is set: the image is saved
                        // together with the share code for the live and offered in a share popup
                        // anchored on the goods button.
                        File file = screenShotUtils.saveScreenShotAndCode(getShareUrl(liveBean), imagePath);
                        new PopupWindowShare(TCBaseLiveActivity.this, file, imagePath, 75).showBottom(btn_goods);
                    }
                }
            });
            // Runs each banner once, invisible and without content, before any real data arrives.
            showFansJoin(null, true);
            showBuyGoods(null, true);
        } else if (mViewType == ORIENTATION_HORIZONTAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            img_live_pendant.setVisibility(View.GONE);
            // In landscape, gift banner 2 sits above the join line, with 8 dp on the left and 23
            // dp at the bottom.
            RelativeLayout.LayoutParams giftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            giftParams.addRule(RelativeLayout.ABOVE, ll_join_msg.getId());
            giftParams.setMargins(UnitSociax.dip2px(this, 8), 0, 0, UnitSociax.dip2px(this, 23));
            leftGiftView2.setLayoutParams(giftParams);
            RelativeLayout.LayoutParams brandParams = new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 50),
                    UnitSociax.dip2px(this, 54));
            brandParams.addRule(RelativeLayout.BELOW, ll_live_watermark.getId());
            brandParams.addRule(RelativeLayout.LEFT_OF, ll_goods.getId());
            brandParams.setMargins(0, UnitSociax.dip2px(this, 5), 0, 0);
            iv_brand.setLayoutParams(brandParams);
            btn_message_input.setVisibility(View.GONE);
            btn_landscape_message_input.setVisibility(View.VISIBLE);
            btn_goods.setVisibility(View.GONE);
            // In landscape the message list is capped at 118 dp high and 350 dp wide.
            mChatMsgListAdapter.setMaxlistViewHeight(TCUtils.dp2pxConvertInt(this, 118));
            mChatMsgListAdapter.notifyDataSetChanged();
            RelativeLayout.LayoutParams msgListParams = (RelativeLayout.LayoutParams) mListViewMsg.getLayoutParams();
            msgListParams.width = UnitSociax.dip2px(this, 350);
            msgListParams.setMargins(UnitSociax.dip2px(this, 6), 0, 0, UnitSociax.dip2px(this, 5));
            mListViewMsg.setLayoutParams(msgListParams);
            RelativeLayout.LayoutParams unreadParams = (RelativeLayout.LayoutParams) tv_unread_msg.getLayoutParams();
            unreadParams.setMargins(UnitSociax.dip2px(this, 15), 0, 0, UnitSociax.dip2px(this, 7));
            tv_unread_msg.setLayoutParams(unreadParams);
            RelativeLayout.LayoutParams joinMsgParams = (RelativeLayout.LayoutParams) ll_join_msg.getLayoutParams();
            joinMsgParams.setMargins(UnitSociax.dip2px(this, 13), 0, 0, UnitSociax.dip2px(this, 125));
            ll_join_msg.setLayoutParams(joinMsgParams);
            LinearLayout ll_goods_desc = (LinearLayout) rl_live_goods_desc.findViewById(R.id.ll_goods_desc);
            RelativeLayout.LayoutParams goodsDescParams = new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 350),
                    UnitSociax.dip2px(this, 207));
            goodsDescParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            goodsDescParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ll_goods_desc.setLayoutParams(goodsDescParams);
            // The spacer on the left shows when the ratio of the two getDpi values, computed by
            // Arith.div and parsed to an int, is greater than 2.
            if (UnitSociax.stringParseInt(Arith.div("" + UnitSociax.getDpi(this)[0], "" + UnitSociax.getDpi(this)[1])) > 2) {
                left_h_place.setVisibility(View.VISIBLE);
            }
            showFansJoin(null, true);
            showBuyGoods(null, true);
        }
        // The controller is told the orientation in both cases, after the views it moves have been
        // laid out.
        mTCSwipeAnimationController.setViewType(mViewType);
        // The Integer set as the tag below equals the boxed R.id.tag_first used for the search, so
        // repeated calls find the panel and do not add it twice.
        if (rl_root.findViewWithTag(R.id.tag_first) == null) {
            rl_live_goods_desc.setTag(Integer.valueOf(R.id.tag_first));
            rl_root.addView(rl_live_goods_desc);
        }
        // Parks the panel one first-dimension getDpi value to the left, so it stays hidden until
        // the swipe controller brings it in.
        rl_live_goods_desc.setX(-UnitSociax.getDpi(this)[0]);
        rl_live_goods_desc.setY(0);
    }

    /**
     * Shows a wait dialog and the empty user box at once, then fills the box from the server.
     * Every dismiss is skipped when the activity is finishing or destroyed.
     */
    protected void loadUserInfoThread(int uid, boolean showManage, final UserBoxCallback userBoxCallback) {
        final SmallDialog smallDialog = new SmallDialog(this, "请稍候");
        if (!isFinishing() && !isDestroyed()) {
            smallDialog.show();
        }
        // The box is shown before the data arrives, and is filled later through setUserInfoView.
        final PopupWindowDialog1 userBox = new PopupWindowDialog1(this, mRoomId, mGroupId, mLiveId, showManage, null);
        userBox.showOrientationDialog();
        // On status 1 the box is filled and handed to the callback; any other status shows the
        // server's msg. Both failure overloads show the same toast.
        new Api.Live().getLiveUserBox(uid, mLiveId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
                LiveUserBean userBean = new Gson().fromJson(response.toString(), LiveUserBean.class);
                if (userBean != null) {
                    if (userBean.getStatus() == 1) {
                        userBox.setUserInfoView(userBean);
                        if (userBoxCallback != null) {
                            userBoxCallback.setUserBox(userBox);
                        }
                    } else {
                        ToastUtils.showToastWithImg(TCBaseLiveActivity.this, userBean.getMsg(), 10);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToastWithImg(TCBaseLiveActivity.this, "获取用户信息失败", 30);
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                ToastUtils.showToastWithImg(TCBaseLiveActivity.this, "获取用户信息失败", 30);
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
            }
        });
    }

    /**
     * Returns 0 and no centre title; the layout is not chosen through getLayoutId.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    /**
     * Gets member-count messages that onReceiveMsg does not handle itself.
     */
    protected abstract void handleSendMemberCountMessage(TCSimpleUserInfo userInfo, String msg);

    /**
     * Gets the text of each text element in a message that was sent successfully, from
     * onSendMsgCallback.
     */
    protected abstract void handleSendMessageCallback(String text);

    /**
     * Gets red-packet send messages; the receive side is handled in handleReceiveRedpocketMessage
     * above.
     */
    protected abstract void handleSendRedPocketMessage(TCSimpleUserInfo userInfo, String msg);

    /**
     * Gets silence messages after onReceiveMsg has logged them.
     */
    protected abstract void handleSilenceMsg(TCSimpleUserInfo userInfo, String msg);

    /**
     * Empty default for the click listener that onCreate sets on the host avatar.
     */
    @Override
    public void onClick(View view) {}

    /**
     * Empty defaults for the chat-room callbacks this class has no use for.
     */
    @Override
    public void onCommitCallBack(int code, String desc) {}

    @Override
    public void onGroupDelete() {}

    @Override
    public void onModifyMemberSetSilence(int code,String groupId, String memberId, long remainTime) {}

    /**
     * Empty here, so text typed in the input dialog is not sent unless this method is overridden.
     */
    @Override
    public void onTextSend(String msg, boolean danmuOpen,boolean isBarrage) {}
}
