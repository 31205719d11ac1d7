/*
 * Runs a host's broadcast from sign-in to the summary screen as a chain of callbacks: login makes
 * the chat group, onJoinGroupCallback asks the server for the live, and onGetPusherUrl fills
 * liveBean and the room ids. onGetPusherUrl then starts the timer, the robot loop and either
 * pushing or a share that pushes later. Most later features test mRoomId, mLiveId or liveBean,
 * which stay empty until that server answer. A daemon Timer thread counts seconds and reports heat
 * and counts every 30 s, while two main-thread Handlers add robot viewers and raise the shown
 * viewer count. Exits such as the confirm dialog, showErrorAndQuit and the bond dialog go through
 * stopBeforeQuitLive, and the lifecycle methods pause the stream and hand the camera to a float
 * window.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveRechargeBean;
import com.dordeno.yulin.t4.android.Listener.ListenerBeautyOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.live.liveroom.MLVBLiveRoom;
import com.dordeno.yulin.t4.android.live.liveroom.TXPhoneStateListener;
import com.dordeno.yulin.t4.android.live.redpocket.RedPocketRecordDialog;
import com.dordeno.yulin.t4.android.popupwindow.AnchorToolMoreDialog;
import com.dordeno.yulin.t4.android.popupwindow.BeautyDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialogFans;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.model.ModelLive;
import com.dordeno.yulin.t4.model.ModelLocation;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.service.FloatWindowService;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Module:   TCLivePublisherActivity
 * <p>
 * Function: 主播开播 (a normal, non-auction live; needs the host's live permission). The intent
 * comes from TCPublishSettingActivity: "room_title", "cover_pic", "cover_pic_id",
 * "user_location", "user_id", "user_sign", "room_id", "real_room_id", "live_category_ids",
 * "share_platform" and "view_type" (0 portrait, 1 landscape). The host signs in, the room's chat
 * group is made, the live is created on the server (Live/createLiveRecord) and the camera is sent
 * to its push url through MLVBLiveRoom. While live: chat, the goods window and explained goods,
 * coupons, lotteries, red packets, fan club and contribution lists, beauty, torch and camera, and
 * every 30 s the room's counts and heat go to the server. Ending the live (Live/liveEnd) shows the
 * summary.
 */
public class TCLivePublisherActivity extends TCBaseLiveActivity implements ITXLivePushListener,
        TCPusherMgr.PusherListener, TCUserAvatarListAdapter.OnItemClickListener, TCChatMsgListAdapter.OnUserClickListener {

    private static final String TAG = "TCLivePublisherActivity";

    /**
     * The host's running live; FloatWindowService puts it in the float window and stops that
     * again. Set in onCreate, cleared in onDestroy.
     */
    public static TCLivePublisherActivity mInstance = null;

    /**
     * ShareSDK platform name chosen on the setting screen; when it isn't empty, onGetPusherUrl
     * shares the live through startShare and pushing waits instead of starting at once.
     */
    private String mShare_meidia;
    /**
     * Shared TCPusherMgr instance used to report the live online or offline; this activity is its
     * pusher listener from onCreate until onDestroy sets the listener to null.
     */
    private TCPusherMgr mTCPusherMgr;
    /**
     * Stream address from the server's create answer; it stays null until onGetPusherUrl succeeds,
     * so startPublish only runs after that.
     */
    private String mPushUrl;
    /**
     * Title, cover url and cover id come only from the intent and go to the server unchanged when
     * the live is created.
     */
    private String mTitle;
    private String mCoverPicUrl;
    private String mCoverPicId;
    /**
     * Null when the intent carries no location; it is passed to getPublishUrl as it is.
     */
    private ModelLocation mLocation;
    /**
     * Category ids string from the intent, passed unchanged to getPublishUrl.
     */
    private String live_category_ids;
    /** The chat group of the room: "YULIN@" and the room id. */
    protected String mChatRoomId = "";
    /**
     * Forwards call-state changes to the live room; built in registerPhoneListener around
     * mLiveRoom and dropped in unregisterPhoneListener.
     */
    private TXPhoneStateListener mPhoneListener;

    /**
     * Daemon timer that runs BroadcastTimerTask once a second on its own thread; both fields are
     * null whenever timing is stopped, which is how startTiming avoids a second timer.
     */
    private Timer mBroadcastTimer;
    private BroadcastTimerTask mBroadcastTimerTask;
    /** Seconds live. */
    private long mSecond = 0;

    /**
     * One push config for the whole live: startPublish fills it, and onPushEvent edits the same
     * object for event 1103 and hands it to the room again.
     */
    private final TXLivePushConfig mTXPushConfig = new TXLivePushConfig();
    /**
     * Torch state as this screen keeps it; it changes only when enableTorch succeeds and is reset
     * to off when the camera is switched.
     */
    private boolean mFlashOn = false;
    /** Pushing was paused by onStop; onResume goes on. */
    private boolean mPasuing = false;
    /** stopFloatVideo paused the pusher; showFloatLive clears it. */
    private boolean paused = false;
    /** A share was started before pushing; onResume starts pushing. */
    private boolean mSharedNotPublished = false;
    /**
     * True once the local preview has started; startPublish starts the preview only the first
     * time, and the float window and resume paths touch the camera only when it is set.
     */
    private boolean isStartPreview = false;
    /** The camera this live started with (the setting screen's choice); restarts of the preview use it. */
    private boolean startLiveIsQian = true;
    /**
     * Highest video bitrate, 720 unless the server's code_rate is above zero; code_rate_min is the
     * floor for the automatic bitrate and the fixed bitrate on old devices or after event 1103.
     */
    private int code_rate = 720;
    private final int code_rate_min = 400;
    /**
     * Shared handler for the 30-second updateLive reports; none of its callbacks are overridden,
     * so the answers are not read.
     */
    private final JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler();

    /**
     * Checked means muted: its listener passes the checked state straight to setMute and keeps it
     * in isMicChecked, which onResume applies again.
     */
    private CheckBox cb_mic;
    private boolean isMicChecked;
    /**
     * Shows the upload speed from onNetStatus, with a background colour that depends on whether
     * the speed covers the stream's bitrates.
     */
    private TextView tv_network_speed;
    /** Beauty and whitening as BeautyDialog shows them (it reports twice the label). */
    private int mBeautyLabel = 2;
    private int mWhiteLabel = 2;
    /**
     * Built the first time the beauty tool is chosen and reused after that, so its starting levels
     * are the labels at that first moment.
     */
    private BeautyDialog beautyDialog;
    private AnchorToolMoreDialog anchorToolMoreDialog;
    /**
     * The last opened red packet record dialog and the send dialog it reported through its
     * listener; onDestroy dismisses either if it is still showing.
     */
    private RedPocketRecordDialog redPocketRecordDialog;
    private Dialog sendRedPocketDialog;
    /**
     * Numeric id of the last user tapped in the avatar list or the chat, compared with liveHostId
     * to set isHot.
     */
    private int clickUserId;
    /** The room was closed (quitRoom runs once). */
    private boolean mRoomQuit;

    /*机器人与热度*/
    private static final int PAGE_COUNT = 100;
    /**
     * Lowest value the robot cap can fall to when real viewers leave.
     */
    private static final int BASE_ROBOT_NUM = 61;
    /**
     * Amount by which each real viewer's join raises, and each leave lowers, the robot cap.
     */
    private static final int GRADRUEN_ROBOT_NUM = 11;
    /**
     * Robot cap; robotRunnable stops once currentrobotNum reaches it, and real joins and leaves
     * move it by GRADRUEN_ROBOT_NUM.
     */
    private int maxRobotNum = 20000;
    private int currentrobotNum = 0;
    /**
     * Paging cursor: uid of the last robot of the latest non-empty page, sent as lastUid when the
     * next page is asked for.
     */
    private int last_uid = 0;
    /**
     * Robots of the current page not yet shown; each one shown is removed, and a new page replaces
     * the whole list.
     */
    private List<UserInfoBean> robotList = new ArrayList<>();
    private UserInfoBean currentRobot;
    private String robotHeadPic;
    /**
     * True while robots are being added; sendMemberRunnable stops when it is false, and a real
     * join while it is false restarts both loops.
     */
    private boolean isRobotComing = true;
    /**
     * Multiplier from the server for the heat formula in BroadcastTimerTask; with 0 the computed
     * heat is only stepHotIndex, which is then raised to hotIndex if smaller.
     */
    private int weight;
    /**
     * Real viewers who joined, counted apart from robots and sent in each 30-second report.
     */
    private long lRealMemberWatchCount = 0;
    /**
     * Server's starting heat; the heat shown and reported never falls below it.
     */
    private long hotIndex;
    /**
     * Last computed heat; it is shown, sent to the room and passed to the summary screen as
     * hotCount.
     */
    private long finalHot;
    /**
     * lastRange is a decaying activity score and lastCD the activity total at the previous
     * 30-second tick, so each tick adds only the activity that is new since then.
     */
    private long lastRange;
    private long lastCD;
    /**
     * stepHotIndex is added after the weight is applied; step_count is how much the shown viewer
     * count grows on each sendMemberRunnable run.
     */
    private int stepHotIndex;
    private int step_count;
    /**
     * Both handlers are made with the activity on the main thread, so robot joins and count
     * messages run there; stopBeforeQuitLive and onDestroy remove their pending callbacks.
     */
    private final Handler mRobotHandler = new Handler();
    private final Handler sendMemberCountHandler = new Handler();

    /**
     * Layout shared with the base class; initView inflates the host's bottom bar into it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live_room;
    }

    /**
     * Reads the intent and wires the views and listeners before signing in; the rest of the
     * start-up goes on in the login callback, onJoinGroupCallback and onGetPusherUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here for updateFishMoney; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mInstance = this;

        Intent intent = getIntent();
        mUserId = intent.getStringExtra("user_id");
        mTitle = intent.getStringExtra("room_title");
        mCoverPicUrl = intent.getStringExtra("cover_pic");
        mCoverPicId = intent.getStringExtra("cover_pic_id");
        mShare_meidia = intent.getStringExtra("share_platform");
        mLocation = (ModelLocation) intent.getSerializableExtra("user_location");
        // A missing room_id extra makes this "YULIN@null" through string concatenation.
        mChatRoomId = "YULIN@" + intent.getStringExtra("room_id");
        userSig = intent.getStringExtra("user_sign");
        live_category_ids = intent.getStringExtra("live_category_ids");
        // Without a signed-in user the name, head picture and ids keep whatever the base class
        // held.
        ModelUser my = Thinksns.getMy();
        if (my != null) {
            mNickName = my.getUserName();
            mHeadPic = my.getFace();
            userId = my.getUid();
            liveHostId = my.getUid();
        }

        // The views are wired before login, so the callbacks that follow can fill them.
        initView();
        initListener();
        initOrientation();
        initRightLiveView();
        registerPhoneListener();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.disableLog(true);
        }

        mTCChatRoomMgr = TCChatRoomMgr.getInstance(this);
        mTCChatRoomMgr.setMessageListener(this);
        mTCPusherMgr = TCPusherMgr.getInstance();
        mTCPusherMgr.setPusherListener(this);
        // The progress dialog stays up until onGetPusherUrl or a login or group failure hides it.
        showDialog(smallDialog);
        login();
    }

    /**
     * Hides the follow button and background picture, inflates the host's bottom bar into
     * fl_live_bottom_actions and routes its buttons to onClick; the bar must be inflated before
     * its ids are looked up.
     */
    private void initView() {
        // The camera fills the screen; the cover picture is for viewers.
        findViewById(R.id.iv_live_background).setVisibility(View.GONE);
        tv_live_follow_host = (TextView) findViewById(R.id.tv_live_follow_host);
        tv_live_follow_host.setVisibility(View.GONE);
        FrameLayout fl_live_bottom_actions = (FrameLayout) findViewById(R.id.fl_live_bottom_actions);
        LayoutInflater.from(this).inflate(R.layout.layout_tc_live_publisher_bar, fl_live_bottom_actions, true);
        cb_mic = (CheckBox) findViewById(R.id.btn_voice);
        tv_network_speed = (TextView) findViewById(R.id.tv_network_speed);
        Button btn_more = (Button) findViewById(R.id.btn_more);
        ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);

        btn_close.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        findViewById(R.id.switch_cam).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        btn_message_input.setOnClickListener(this);
        btn_landscape_message_input.setOnClickListener(this);
        btn_goods.setOnClickListener(this);
        btn_goods_horizontal.setOnClickListener(this);
        btn_contribution_list.setOnClickListener(this);
        ll_fans_club.setOnClickListener(this);

        // Touches on the root go to the swipe controller, whose return value decides whether the
        // touch is consumed.
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTCSwipeAnimationController.processEvent(event);
            }
        });

        // The adapter gets the host's user id, and avatar taps come back to onAvatarItemClick.
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, mUserId);
        mAvatarListAdapter.setOnItemClickListener(this);
        mUserAvatarList.setAdapter(mAvatarListAdapter);
        mChatMsgListAdapter.setOnUserClickListener(this);

        cb_mic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMicChecked = isChecked;
                mLiveRoom.setMute(isChecked);
            }
        });
        // Built here so that btn_more's click finds the tool dialog ready.
        initToolDialog();
    }

    /**
     * Both red packet icons, portrait and landscape, open the same record dialog.
     */
    @Override
    protected void initListener() {
        super.initListener();
        View.OnClickListener redPocketClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRedPocketRecord();
            }
        };
        ll_redpocket_icon.setOnClickListener(redPocketClick);
        ll_landscape_red_bag.setOnClickListener(redPocketClick);
    }

    /**
     * Phone calls reach the live room through TXPhoneStateListener; without the phone permission
     * listen throws SecurityException, which is only logged, and the live goes on without call
     * handling.
     */
    private void registerPhoneListener() {
        mPhoneListener = new TXPhoneStateListener(mLiveRoom);
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                LogUtil.d(TAG, "no phone state permission: " + e.getMessage());
            }
        }
    }

    /**
     * LISTEN_NONE stops the callbacks; the listener reference is dropped even when that call
     * throws.
     */
    private void unregisterPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && mPhoneListener != null) {
            try {
                tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            } catch (SecurityException e) {
                LogUtil.d(TAG, "no phone state permission: " + e.getMessage());
            }
        }
        mPhoneListener = null;
    }

    /*------------------------------ 工具 ------------------------------*/

    private static final String TOOL_BEAUTY = "beauty";
    /**
     * Type keys stored in each ModelShareFunMore and matched in onTool; a key without a case there
     * does nothing.
     */
    private static final String TOOL_FLASH = "flash";
    private static final String TOOL_GOODS = "goods";
    private static final String TOOL_SHARE = "share";
    private static final String TOOL_LOTTERY = "lottery";
    private static final String TOOL_RED_POCKET = "red_pocket";
    private static final String TOOL_FANS = "fans";
    private static final String TOOL_CLEAR = "clear";

    /**
     * Builds one tool entry from a type key, a platform drawable and a label.
     */
    private ModelShareFunMore tool(String type, int icon, String desc) {
        ModelShareFunMore tool = new ModelShareFunMore();
        tool.setType(type);
        tool.setImageDrawbleId(icon);
        tool.setDesc(desc);
        return tool;
    }

    /**
     * "···": the live tools (beauty, torch, goods, share) and the interaction tools (lottery, red
     * packet, fan club, clearing the chat).
     */
    private void initToolDialog() {
        // Two lists for the dialog's two groups; the dialog is closed before onTool runs the
        // chosen tool.
        List<ModelShareFunMore> liveTools = new ArrayList<>();
        liveTools.add(tool(TOOL_BEAUTY, android.R.drawable.ic_menu_gallery, "美颜"));
        liveTools.add(tool(TOOL_FLASH, android.R.drawable.ic_menu_view, "闪光灯"));
        liveTools.add(tool(TOOL_GOODS, android.R.drawable.ic_menu_agenda, "商品"));
        liveTools.add(tool(TOOL_SHARE, android.R.drawable.ic_menu_share, "分享"));
        List<ModelShareFunMore> interactTools = new ArrayList<>();
        interactTools.add(tool(TOOL_LOTTERY, android.R.drawable.ic_menu_rotate, "幸运抽奖"));
        interactTools.add(tool(TOOL_RED_POCKET, android.R.drawable.ic_menu_send, "红包"));
        interactTools.add(tool(TOOL_FANS, android.R.drawable.ic_menu_myplaces, "粉丝团"));
        interactTools.add(tool(TOOL_CLEAR, android.R.drawable.ic_menu_delete, "清屏"));
        anchorToolMoreDialog = new AnchorToolMoreDialog(this, liveTools, interactTools, false, new AnchorToolMoreDialog.LiveToolListener() {
            @Override
            public void onClickTool(ModelShareFunMore tool) {
                anchorToolMoreDialog.dismiss();
                onTool(tool.getType());
            }
        });
    }

    /**
     * Dispatches on the type key. The goods, lottery and fan club tools need the dialog or room id
     * that onGetPusherUrl sets up, so before the live exists they do nothing.
     */
    private void onTool(String type) {
        switch (type) {
            case TOOL_BEAUTY:
                if (beautyDialog == null) {
                    // The dialog reports a level for type 1 (beauty) or 2 (whitening); half the
                    // level is kept as the label, so level 7 gives label 3, which applyBeauty
                    // turns back into 6.
                    beautyDialog = new BeautyDialog(this, mBeautyLabel, mWhiteLabel, new ListenerBeautyOnClick() {
                        @Override
                        public void onBeauty(int beautyType, int level) {
                            if (beautyType == 1) {
                                mBeautyLabel = level / 2;
                            } else if (beautyType == 2) {
                                mWhiteLabel = level / 2;
                            }
                            applyBeauty();
                        }
                    });
                }
                beautyDialog.show();
                break;
            case TOOL_FLASH:
                // The torch toggles only if the camera accepts; on failure a toast shows and
                // mFlashOn keeps its old value.
                if (!mLiveRoom.enableTorch(!mFlashOn)) {
                    ToastUtils.showToast("打开闪光灯失败");
                    break;
                }
                mFlashOn = !mFlashOn;
                break;
            case TOOL_GOODS:
                if (liveGoodsManagerDialog != null) {
                    liveGoodsManagerDialog.showOrientationDialog();
                }
                break;
            case TOOL_SHARE:
                share();
                break;
            case TOOL_LOTTERY:
                // A new lottery dialog each time, bound to the room id and the chat manager.
                if (!TextUtils.isEmpty(mRoomId)) {
                    liveLotteryDrawCreateActivityDialog = new LiveLotteryDrawCreateActivityDialog(this, mRoomId, mTCChatRoomMgr);
                    liveLotteryDrawCreateActivityDialog.showOrientationDialog();
                }
                break;
            case TOOL_RED_POCKET:
                showRedPocketRecord();
                break;
            case TOOL_FANS:
                if (!TextUtils.isEmpty(mRoomId)) {
                    new PopupWindowContributeDialogFans(this, liveHostId + "", mRoomId, false, null, null, null).showOrientationDialog();
                }
                break;
            case TOOL_CLEAR:
                clearScreenMsg();
                break;
            default:
                break;
        }
    }

    /**
     * Beauty and whitening levels for the pusher (0..9).
     */
    private void applyBeauty() {
        // Labels are doubled and capped at 9: label 2 gives 4, label 5 gives 10, which is capped
        // to 9.
        int beauty = Math.min(9, mBeautyLabel * 2);
        int white = Math.min(9, mWhiteLabel * 2);
        // setBeautyStyle returning false shows the unsupported-device toast; the labels are kept
        // as they are.
        if (!mLiveRoom.setBeautyStyle(0, beauty, white, 0)) {
            ToastUtils.showToastWithImg(getApplicationContext(), "当前机型的性能无法支持美颜功能", 20);
        }
    }

    /**
     * Nothing happens before the live has an id; otherwise a new record dialog is built each time
     * and told whether the red packet countdown is running.
     */
    private void showRedPocketRecord() {
        if (TextUtils.isEmpty(mLiveId)) {
            return;
        }
        redPocketRecordDialog = new RedPocketRecordDialog(this, isCounting_red, mLiveId);
        // The send dialog it opens is kept so onDestroy can dismiss it.
        redPocketRecordDialog.setOnShowSendDialogListener(new RedPocketRecordDialog.OnShowSendDialogListener() {
            @Override
            public void onShowSendDialog(Dialog dialog) {
                sendRedPocketDialog = dialog;
            }
        });
        redPocketRecordDialog.show();
    }

    /**
     * Nothing happens until a successful create sets liveBean; the popup is anchored to the
     * message button.
     */
    private void share() {
        if (liveBean != null) {
            new PopupWindowShare(this, liveBean, liveBean.getCover(), 64).showBottom(btn_message_input);
        }
    }

    /*------------------------------ 开播 ------------------------------*/

    /**
     * Signs the host in and makes the room's chat group; onJoinGroupCallback goes on.
     */
    private void login() {
        // Both outcomes arrive as callbacks; on success createGroup's result arrives in
        // onJoinGroupCallback.
        mLiveRoom.login(mUserId, userSig, new MLVBLiveRoom.LoginCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                LogUtil.print("login room failed. code: " + errCode + " msg: " + errInfo);
                hideDialog(smallDialog);
                // Skips the error dialog when the activity is already closing.
                if (!isDestroyed() && !isFinishing()) {
                    showErrorAndQuit(TCConstants.ERROR_MSG_CREATE_GROUP_FAILED);
                }
            }

            @Override
            public void onSuccess() {
                mTCChatRoomMgr.createGroup(mChatRoomId, null);
            }
        });
    }

    /**
     * The chat group is there: the live is created on the server with it (type is the
     * orientation), which answers with the push url.
     */
    @Override
    public void onJoinGroupCallback(int code, final String msg) {
        // code 0 means the group exists; msg then carries the group id, which goes to the server
        // and on to onGetPusherUrl as groupId.
        super.onJoinGroupCallback(code, msg);
        if (code == 0) {
            // Each outcome becomes an onGetPusherUrl call: the model's status on success, or the
            // HTTP status with no model when Gson gives null or either failure callback runs.
            new Api.Live().getPublishUrl(mViewType, msg, mTitle, mCoverPicUrl, mCoverPicId, 0, "", mLocation, live_category_ids,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            ModelLive model = new Gson().fromJson(response.toString(), ModelLive.class);
                            if (model != null) {
                                onGetPusherUrl(model.getStatus(), msg, model);
                            } else {
                                onGetPusherUrl(statusCode, msg, null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            onGetPusherUrl(statusCode, msg, null);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            onGetPusherUrl(statusCode, msg, null);
                        }
                    });
        } else if (code == TCConstants.NO_LOGIN_CACHE) {
            hideDialog(smallDialog);
            showErrorAndQuit(TCConstants.ERROR_MSG_NO_LOGIN_CACHE);
        } else {
            hideDialog(smallDialog);
            showErrorAndQuit(TCConstants.ERROR_MSG_CREATE_GROUP_FAILED);
        }
    }

    /**
     * Status 1 starts the live; 202 / 203 (no bond) offer the bond page; any other status ends it
     * with the server's message. A failed request (no model) ends it with a network message.
     */
    @Override
    public void onGetPusherUrl(int code, String groupId, final ModelLive model) {
        // The progress dialog goes first on every path.
        hideDialog(smallDialog);
        if (model == null) {
            // Without a model the message depends on groupId: null selects the group-failure text,
            // anything else the push-url text.
            showErrorAndQuit(groupId != null ? TCConstants.ERROR_MSG_GET_PUSH_URL_FAILED : TCConstants.ERROR_MSG_CREATE_GROUP_FAILED);
            return;
        }
        // Only status 1 with data starts the live; the fields copied here (room, live and group
        // ids, push url and heat inputs) are what every later step reads.
        if (code == 1 && model.getData() != null) {
            liveBean = model.getData();
            // The bean is marked live before it is shared or passed to the summary screen.
            liveBean.setStatus(1);
            hotIndex = liveBean.getHot_index();
            weight = liveBean.getWeight();
            stepHotIndex = liveBean.getStep_hot_index();
            step_count = liveBean.getStep_count();
            mRoomId = liveBean.getRoom_id() + "";
            mGroupId = liveBean.getChat_room_id();
            mPushUrl = liveBean.getPush_url();
            lfishCount = liveBean.getFish_pmoney();
            mLiveId = liveBean.getId() + "";
            if (liveBean.getUser_info() != null) {
                liveHostId = liveBean.getUser_info().getUid();
                talentLevel = liveBean.getUser_info().getIs_talent();
            }
            // A zero or negative code_rate keeps the default of 720.
            if (liveBean.getCode_rate() > 0) {
                code_rate = liveBean.getCode_rate();
            }
            system_message = liveBean.getSystem_message();
            system_announcement = liveBean.getOfficial_system_message();
            showWarningMsg();
            showRoomAnnouncementMsg();
            initLiveUI();
            // Start order: timer first, then the share or the push, then ranks, robots and fake
            // counts.
            startTiming();
            if (!TextUtils.isEmpty(mShare_meidia)) {
                startShare(mShare_meidia, liveBean);
            } else {
                startPublish();
            }
            getContributeRankData();
            // Robot paging starts from last_uid, which is still 0 here.
            getRobotData(last_uid, PAGE_COUNT);
            startSendFakeMemberCount();
            // Rooms with is_business 1 also load their live setting, if the presenter exists.
            if (liveBean.getIs_business() == 1 && liveSettingPresenter != null) {
                liveSettingPresenter.getLiveSetting(mRoomId);
            }
        } else if (!NullUtil.isStringEmpty(model.getMsg())) {
            // 202 and 203 offer the bond page; either button stops the room and closes this
            // screen, and the positive one opens ActivityLiveBond first.
            if (code == 202 || code == 203) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage(model.getMsg(), 16);
                builder.setTitle(null, 0);
                builder.setPositiveButton("缴纳保证金", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(TCLivePublisherActivity.this, ActivityLiveBond.class));
                        stopBeforeQuitLive();
                        Thinksns.finishActivity(TCLivePublisherActivity.this);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopBeforeQuitLive();
                        Thinksns.finishActivity(TCLivePublisherActivity.this);
                    }
                });
                builder.create();
            } else {
                // Any other status with a message ends with that message; with no message the
                // generic push-url text is used.
                showErrorAndQuit(model.getMsg());
            }
        } else {
            showErrorAndQuit(TCConstants.ERROR_MSG_GET_PUSH_URL_FAILED);
        }
    }

    @Override
    public void onChangeLiveStatus(int code) {
        Log.d(TAG, "onChangeLiveStatus:" + code);
    }

    /**
     * Fills the header, heat, room id, brand, red packet and goods views from liveBean, so it
     * needs liveBean set; only onGetPusherUrl's success path calls it.
     */
    private void initLiveUI() {
        cb_mic.setEnabled(true);
        UserInfoBean host = liveBean.getUser_info();
        if (host != null) {
            // The name is cut by getLimitString to 5; the head uses the server avatar and falls
            // back to the signed-in user's face.
            mtvPuserName.setText(TCUtils.getLimitString(host.getUname(), 5));
            showHeadIcon(mHeadIcon, host.getAvatar() != null ? host.getAvatar().getAvatar_middle() : mHeadPic);
        }
        if (liveBean.getRoom_level() != null && liveBean.getRoom_level().getLevel() != null) {
            roomLevel = liveBean.getRoom_level().getLevel().getLevel();
        }
        updateFishCount(0);
        tv_live_hot.setText(UnitSociax.getWanString(hotIndex));
        if (liveBean.getSuper_room_info() != null) {
            // A super room shows its super room id and an official or super label; any other room
            // shows the plain room id.
            tv_super_live_name.setText(liveBean.getSuper_room_info().getIs_official() == 1 ? "官方直播" : "超级房间号");
            tv_live_id.setText("ID:" + liveBean.getSuper_room_info().getSuper_room_id());
        } else {
            tv_super_live_name.setText("直播");
            tv_live_id.setText("ID:" + liveBean.getRoom_id());
        }
        brandId = liveBean.getWeiba_id();
        iv_brand.setVisibility(brandId > 0 ? View.VISIBLE : View.GONE);
        // Only the red packet entry of the current orientation shows; both start with the send
        // label until a countdown replaces it.
        ll_redpocket_icon.setVisibility(mViewType == ORIENTATION_HORIZONTAL ? View.GONE : View.VISIBLE);
        ll_landscape_red_bag.setVisibility(mViewType == ORIENTATION_HORIZONTAL ? View.VISIBLE : View.GONE);
        tv_count_time.setText("发红包");
        tv_landscape_count_time.setText("发红包");

        // The goods dialog needs the room and live ids, so it is made here, after the create
        // answer.
        liveGoodsManagerDialog = new LiveGoodsManagerDialog(this, mRoomId, mLiveId, talentLevel, mTCChatRoomMgr);
        liveGoodsManagerDialog.setOnLiveGoodsNumeLisener(new LiveGoodsManagerDialog.OnLiveGoodsNumeLisener() {
            @Override
            public void LiveGoodsNumCallBack(int goodsnum) {
                // The viewers' cart shows the new count.
                mTCChatRoomMgr.sendShowGoodsNumMessage(goodsnum + "");
                // Count 0 hides both carts; otherwise only the one for this orientation shows,
                // while both goods buttons show either way.
                boolean has = goodsnum > 0;
                rl_goods.setVisibility(has && mViewType == ORIENTATION_VERTICAL ? View.VISIBLE : View.GONE);
                rl_goods_horizontal.setVisibility(has && mViewType == ORIENTATION_HORIZONTAL ? View.VISIBLE : View.GONE);
                btn_goods.setVisibility(View.VISIBLE);
                btn_goods_horizontal.setVisibility(View.VISIBLE);
            }
        });

        // The right pendant shows only with an image; the left ads show only with a non-empty
        // list, which is added to leftAdsList.
        if (liveBean.getLive_self_event() != null && !NullUtil.isStringEmpty(liveBean.getLive_self_event().getImage())) {
            liveRightAds = liveBean.getLive_self_event();
            img_live_pendant.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(img_live_pendant, liveRightAds.getImage(), 0);
        }
        if (!NullUtil.isListEmpty(liveBean.getLive_ad())) {
            rl_ads_left.setVisibility(View.VISIBLE);
            leftAdsList.addAll(liveBean.getLive_ad());
            fa_ads.initAds(leftAdsList);
        }
        setLikeText();
    }

    /**
     * Pushing the camera: settings once, then the preview (the camera the host chose on the
     * setting screen, "startLiveIsQian") and the stream.
     */
    private void startPublish() {
        // Clearing the flag first means onResume won't push again once a share error has already
        // started pushing.
        mSharedNotPublished = false;
        // Automatic bitrate between code_rate_min (400) and code_rate, 720 by default.
        mTXPushConfig.setAutoAdjustBitrate(true);
        mTXPushConfig.setTouchFocus(false);
        mTXPushConfig.setMinVideoBitrate(code_rate_min);
        mTXPushConfig.setMaxVideoBitrate(code_rate);
        mTXPushConfig.setAutoAdjustStrategy(2);
        // Below API 18 (Android 4.3) the stream starts at the minimum bitrate with hardware
        // encoding off; newer devices start at the maximum with it on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTXPushConfig.setVideoBitrate(code_rate_min);
            mTXPushConfig.setVideoResolution(0);
            mTXPushConfig.setHardwareAcceleration(0);
        } else {
            mTXPushConfig.setVideoResolution(1);
            mTXPushConfig.setVideoBitrate(code_rate);
            mTXPushConfig.setHardwareAcceleration(1);
        }
        // The pause picture is decoded as ARGB_8888 and set with the pause settings, for the times
        // pausePusher runs in onStop or stopFloatVideo.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap pauseImage = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish_vertical, options);
        mTXPushConfig.setPauseImg(300, 5);
        mTXPushConfig.setPauseImg(pauseImage);
        mTXPushConfig.setPauseFlag(3);
        mLiveRoom.setPusherConfig(mTXPushConfig);

        mTXCloudVideoView.setVisibility(View.VISIBLE);
        // The stored camera choice is read for this live and then reset to true; later restarts of
        // the preview reuse startLiveIsQian, not the preference.
        if (!isStartPreview) {
            startLiveIsQian = PreferenceUtils.getBoolean("startLiveIsQian", true);
            mLiveRoom.startLocalPreview(startLiveIsQian, mTXCloudVideoView);
            PreferenceUtils.put("startLiveIsQian", true);
            isStartPreview = true;
        }
        // Beauty is applied again before each push start.
        applyBeauty();
        mLiveRoom.startPushStream(mPushUrl, this);
    }

    /**
     * Stops preview and stream; on a normal end it runs twice, once from stopBeforeQuitLive and
     * once from onDestroy.
     */
    private void stopPublish() {
        if (mLiveRoom != null) {
            mLiveRoom.stopLocalPreview();
            mLiveRoom.stopPushStream();
        }
    }

    /**
     * WeChat targets without WeChat installed push at once; otherwise pushing starts after the
     * share (onResume) or when the share fails.
     */
    private void startShare(String media, LiveBean bean) {
        // For WeChat targets without the WeChat app the share is skipped and pushing starts now.
        if (Wechat.NAME.equals(media) || WechatMoments.NAME.equals(media)) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
            if (!api.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
                startPublish();
                return;
            }
        }
        // The listener is set after doShareLive starts: a failure pushes at once, while a success
        // leaves it to onResume through mSharedNotPublished.
        FunctionThirdPlatForm platForm = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(media));
        platForm.doShareLive(bean, bean.getCover());
        platForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
            @Override
            public void shareError() {
                startPublish();
            }

            @Override
            public void shareSuccess() {
            }
        });
        mSharedNotPublished = true;
    }

    /*------------------------------ 推流事件 ------------------------------*/

    @Override
    public void onPushEvent(int event, Bundle param) {
        // Negative events are errors. The two disconnect events also end the live on the server
        // with the network message; camera and mic failures show their error and stop the room;
        // any other error toasts EVT_MSG, reports offline and ends the live with no message.
        if (event < 0) {
            if (event == -1307 || event == -1313) {
                showErrorAndQuit(TCConstants.ERROR_MSG_NET_DISCONNECTED);
                callBackEndLive("网络中断，优化网络重新开播吧~");
            } else if (event == -1301) {
                showErrorAndQuit(TCConstants.ERROR_MSG_OPEN_CAMERA_FAIL);
            } else if (event == -1302) {
                showErrorAndQuit(TCConstants.ERROR_MSG_OPEN_MIC_FAIL);
            } else {
                ToastUtils.showToastWithImg(getApplicationContext(), param.getString("EVT_MSG"), 30);
                mTCPusherMgr.changeLiveStatus(mUserId, TCPusherMgr.TCLiveStatus_Offline);
                stopTiming();
                stopBeforeQuitLive();
                callBackEndLive("");
            }
        } else if (event == 1002) {
            // On 1002 the live is reported online.
            mTCPusherMgr.changeLiveStatus(mUserId, TCPusherMgr.TCLiveStatus_Online);
        } else if (event == 1103) {
            // No hardware encoder: the smallest settings.
            mTXPushConfig.setVideoResolution(0);
            mTXPushConfig.setVideoBitrate(code_rate_min);
            mTXPushConfig.setHardwareAcceleration(0);
            mLiveRoom.setPusherConfig(mTXPushConfig);
        } else if (event == 1101) {
            // On 1101 the weak-network animation shows.
            showWarningNetAnim();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        int netSpeed = status.getInt("NET_SPEED");
        int audioBitrate = status.getInt("AUDIO_BITRATE");
        int videoBitrate = status.getInt("VIDEO_BITRATE");
        tv_network_speed.setText(netSpeed / 8 + "K/s");
        tv_network_speed.setBackgroundColor(netSpeed >= (audioBitrate + videoBitrate) ? 0xCC3CB371 : 0xCCE8433B);
    }

    /**
     * The live can't go on: the push and the room stop before the message.
     */
    @Override
    protected void showErrorAndQuit(String errorMsg) {
        // The video view is paused before the push and room stop.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        stopBeforeQuitLive();
        super.showErrorAndQuit(errorMsg);
    }

    /*------------------------------ 结束直播 ------------------------------*/

    public void showComfirmDialog(String title, boolean isQuit) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        if (!isQuit) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    callBackEndLive("");
                    stopBeforeQuitLive();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        } else {
            stopBeforeQuitLive();
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    callBackEndLive("");
                }
            });
        }
        // Touching outside no longer closes the dialog, but back still does because it is
        // cancelable.
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Can run more than once on one exit; quitRoom guards itself, and the other steps only repeat
     * the stop.
     */
    private void stopBeforeQuitLive() {
        stopPublish();
        quitRoom();
        stopTiming();
        isRobotComing = false;
        mRobotHandler.removeCallbacks(robotRunnable);
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
    }

    /**
     * Live/liveEnd, then the summary; its answer carries the fish coins of the live.
     */
    private void callBackEndLive(final String e) {
        // Without a live id there is nothing to end on the server, so the screen just closes.
        if (TextUtils.isEmpty(mLiveId)) {
            Thinksns.finishActivity(this);
            return;
        }
        try {
            // Every outcome ends in jumpToOver, with the fish count from the answer or 0.
            new Api.Live().stopLive(mLiveId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    ModelLive live = new Gson().fromJson(response.toString(), ModelLive.class);
                    jumpToOver(live != null && live.getData() != null ? live.getData().getFish_count() : 0, e);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    jumpToOver(0, e);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    jumpToOver(0, e);
                }
            });
        } catch (ApiException e1) {
            e1.printStackTrace();
            // A request that can't be built still shows the summary, with 0 fish coins.
            jumpToOver(0, e);
        }
    }

    /**
     * The host's summary (liveEndType 60).
     */
    public void jumpToOver(int fishCount, String e) {
        // The timer stops first so mSecond, shown through formattedTime, no longer moves; finalHot
        // is the last 30-second value.
        stopTiming();
        Intent intent = new Intent(this, LiveOverActivity.class);
        intent.putExtra("time", TCUtils.formattedTime(mSecond));
        intent.putExtra("hotCount", finalHot);
        intent.putExtra("heartCount", mHeartCount);
        intent.putExtra("totalMemberCount", String.format(Locale.CHINA, "%d", mTotalWatchMemberCount));
        intent.putExtra("fishCount", String.format(Locale.CHINA, "%d", fishCount));
        intent.putExtra("liveBean", liveBean);
        intent.putExtra("liveEndType", 60);
        intent.putExtra("e", e);
        startActivity(intent);
        finish();
    }

    /**
     * The chat group goes, and the live is reported offline; only once.
     */
    public void quitRoom() {
        // The flag is set before the calls, so a repeated call returns at once.
        if (mRoomQuit) {
            return;
        }
        mRoomQuit = true;
        if (mTCChatRoomMgr != null) {
            mTCChatRoomMgr.destroyGroup(mChatRoomId);
        }
        mTCPusherMgr.changeLiveStatus(mUserId, TCPusherMgr.TCLiveStatus_Offline);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing.
        showComfirmDialog(TCConstants.TIPS_MSG_STOP_PUSH, false);
    }

    /*------------------------------ 计时与热度 ------------------------------*/

    private void startTiming() {
        // Only one timer at a time; the first tick comes one second after start.
        if (mBroadcastTimer == null) {
            mBroadcastTimer = new Timer(true);
            mBroadcastTimerTask = new BroadcastTimerTask();
            mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000);
        }
    }

    /**
     * Cancels and drops both, so startTiming could start again; several exits call it, and it does
     * nothing when already stopped.
     */
    private void stopTiming() {
        if (mBroadcastTimer != null) {
            mBroadcastTimerTask.cancel();
            mBroadcastTimer.cancel();
            mBroadcastTimerTask = null;
            mBroadcastTimer = null;
        }
    }

    /**
     * Every second counts the live time; every 30 s the heat is worked out from the room's
     * activity since the last time (decaying by 0.1%) and sent with the counts to the server and
     * to the room.
     */
    private class BroadcastTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread, not the UI thread; mSecond counts whole seconds since
            // startTiming, and the report fires at 30, 60, 90 s and so on.
            mSecond++;
            if (mSecond % 30 == 0) {
                // Example: first tick with lastRange 0, lastCD 0 and an activity total of 50 gives
                // lastRange 50, lastCD 50; next tick with total 80 gives 49.95 + 80 - 50 = 79.95,
                // cut to 79.
                lastRange = (long) ((lastRange * 0.999) + cfishCount + sendFishMoney + textMsgCount - lastCD);
                lastCD = (cfishCount + sendFishMoney + textMsgCount);
                // Example: hotIndex 1000, 10 viewers, room level 2, lastRange 50, weight 1 and
                // stepHotIndex 0 give (1000 + 990 + 200 + 50) * 1 = 2240.
                finalHot = (hotIndex + mCurrentMemberCount * 99L + roomLevel * 100 + lastRange) * weight + stepHotIndex;
                if (finalHot < hotIndex) {
                    finalHot = hotIndex;
                }
                // Sent from the timer thread with the shared jsonHandler.
                new Api.Live().updateLive(mHeartCount, mTotalWatchMemberCount, lRealMemberWatchCount, mCurrentMemberCount, mSecond, mLiveId, finalHot, jsonHandler);
                // The label and the room message must change on the main thread, so they are
                // posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hotCount = finalHot;
                        tv_live_hot.setText(UnitSociax.getWanString(finalHot));
                        if (mTCChatRoomMgr != null) {
                            mTCChatRoomMgr.sendHotMessage(finalHot + "");
                        }
                    }
                });
            }
        }
    }

    /*------------------------------ 机器人 ------------------------------*/

    /**
     * A page of robot viewers; an empty page schedules no more.
     */
    protected void getRobotData(int lastUid, int pageCount) {
        // On a non-empty page the list is replaced, the cursor moves to that page's last uid and
        // robotRunnable is posted after getRebotRadomSeconds seconds; a failed request or an
        // ApiException is not retried.
        try {
            new Api.Live().getLiveRobot(lastUid, pageCount, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    BaseResponse listBaseResponse = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class);
                    if (listBaseResponse != null && !NullUtil.isListEmpty((List) listBaseResponse.getData())) {
                        // The new page replaces the list rather than adding to it; robotRunnable
                        // only asks for a page once the list is empty.
                        robotList = (List<UserInfoBean>) listBaseResponse.getData();
                        last_uid = robotList.get(robotList.size() - 1).getUid();
                        mRobotHandler.postDelayed(robotRunnable, TCUtils.getRebotRadomSeconds() * 1000L);
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the next robot in after a random delay, up to maxRobotNum; an empty page fetches the
     * next one.
     */
    private final Runnable robotRunnable = new Runnable() {
        @Override
        public void run() {
            // Empty list: the next page is fetched, and its answer posts this runnable again.
            if (robotList.size() == 0) {
                mRobotHandler.removeCallbacks(robotRunnable);
                getRobotData(last_uid, PAGE_COUNT);
            } else if (currentrobotNum >= maxRobotNum) {
                mRobotHandler.removeCallbacks(robotRunnable);
                isRobotComing = false;
            } else {
                isRobotComing = true;
                // A random robot from the page is shown joining locally and announced to the room,
                // then removed so it doesn't come twice from this page.
                Random random = new Random();
                int index = random.nextInt(robotList.size());
                currentRobot = robotList.get(index);
                // The head picture url is built from the robot uid and the current time.
                robotHeadPic = String.format(TCConstants.HEAD_PIC, "" + currentRobot.getUid(), System.currentTimeMillis() + "");
                handleMemberJoinMsg(new TCSimpleUserInfo("" + currentRobot.getUid(), currentRobot.getUname(), robotHeadPic, "1"), true);
                mTCChatRoomMgr.sendRobotJoinInMessage(new TCSimpleUserInfo("" + currentRobot.getUid(), currentRobot.getUname(), "1", "1"));
                robotList.remove(index);
                // About one robot in five (nextInt(5) == 0) also sends a like 3 s later through
                // praiseHandler.
                if (random.nextInt(5) == 0) {
                    praiseHandler.sendEmptyMessageDelayed(0, 3000);
                }
                currentrobotNum++;
                mRobotHandler.postDelayed(robotRunnable, TCUtils.getRebotRadomSeconds() * 1000L);
            }
        }
    };

    /**
     * Likes as whichever robot is current when the message runs, which may be a later robot than
     * the one that scheduled it.
     */
    private final Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (currentRobot != null) {
                handlePraiseMsg(new TCSimpleUserInfo(currentRobot.getUid() + "", currentRobot.getUname(), robotHeadPic, "1"), "1");
                mTCChatRoomMgr.sendRobotPraiseMessage(new TCSimpleUserInfo(currentRobot.getUid() + "", currentRobot.getUname(), "1", "1"));
            }
        }
    };

    /**
     * While robots come, the viewer count grows by step_count every 3 to 5 s and goes to the room.
     */
    private final Runnable sendMemberRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops once robots stop; otherwise adds step_count to the total, sends it to the room
            // and runs again after 3, 4 or 5 s.
            if (!isRobotComing) {
                sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
            } else {
                mTotalWatchMemberCount += step_count;
                mTCChatRoomMgr.sendFakeMemberCountMessage(mTotalWatchMemberCount + "");
                sendMemberCountHandler.postDelayed(sendMemberRunnable, (new Random().nextInt(3) + 3) * 1000L);
            }
        }
    };

    /**
     * Removes any pending run first so only one chain of count updates exists; the first comes
     * after 5 s.
     */
    public void startSendFakeMemberCount() {
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
        sendMemberCountHandler.postDelayed(sendMemberRunnable, 5000L);
    }

    /**
     * A real viewer raises the robot cap by 11 and restarts robots that had stopped.
     */
    @Override
    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo, boolean isRobot) {
        // Robots come through here too, with isRobot true, so only real viewers move the cap and
        // the real count.
        super.handleMemberJoinMsg(userInfo, isRobot);
        if (!isRobot) {
            maxRobotNum = maxRobotNum + GRADRUEN_ROBOT_NUM;
            lRealMemberWatchCount++;
        }
        // Example: robots stopped when the cap of 20000 was reached; a real viewer lifts it to
        // 20011 and restarts robots at once, letting up to 11 more in.
        if (!isRobotComing && !TextUtils.isEmpty(mLiveId)) {
            isRobotComing = true;
            mRobotHandler.postDelayed(robotRunnable, 0);
            startSendFakeMemberCount();
        }
    }

    @Override
    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo) {
        super.handleMemberQuitMsg(userInfo);
        // Each leave lowers the cap by 11 but never below 61: 20011 becomes 20000, and 70 becomes
        // 61.
        maxRobotNum = Math.max(BASE_ROBOT_NUM, maxRobotNum - GRADRUEN_ROBOT_NUM);
    }

    /*------------------------------ 消息 ------------------------------*/

    @Override
    public void onTextSend(String msg, boolean danmuOpen, boolean isBarrage) {
        // Empty text is ignored and text over 160 UTF-8 bytes is refused; at 3 bytes per Chinese
        // character, 53 characters fit and 54 don't.
        if (msg.length() == 0) {
            return;
        }
        try {
            if (msg.getBytes("utf8").length > 160) {
                ToastUtils.showToastWithImg(this, "内容过长", 20);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The host's own message shows at once with his user level, or 1 without one, and the list
        // scrolls to the end once layout has run.
        ModelUser my = Thinksns.getMy();
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(mNickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(danmuOpen ? TCConstants.IMCMD_DANMU : TCConstants.IMCMD_PAILN_TEXT);
        entity.setLevel(my != null && my.getUserLevel() != null ? my.getUserLevel().getLevel() + "" : "1");
        entity.setUserId(mUserId);
        notifyMsg(entity);
        mListViewMsg.post(new Runnable() {
            @Override
            public void run() {
                mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
            }
        });
        // Sending clears the unread badge and its count.
        if (tv_unread_msg.getVisibility() == View.VISIBLE) {
            tv_unread_msg.setVisibility(View.GONE);
            unReadMsgCount = 0;
            isShowUnread = false;
        }
        // Danmu also shows in the local danmu view before it goes to the room.
        if (danmuOpen) {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(mHeadPic, mNickName, msg);
            }
            mTCChatRoomMgr.sendDanmuMessage(msg);
        } else {
            mTCChatRoomMgr.sendTextMessage(msg);
        }
    }

    /**
     * The host's own commands went to the room: a red packet ("time" in minutes) counts down the
     * icon; a lottery's start and end show and close his panel.
     */
    @Override
    protected void handleSendMessageCallback(String jsonData) {
        // Any parse error, missing field or non-numeric time is caught and only printed.
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(jsonData).nextValue();
            if (jsonObject.getInt("userAction") == TCConstants.IMCMD_SEND_REDPOCKET) {
                // Example: time 3 starts a 180000 ms countdown.
                long minutes = Long.parseLong(UnitSociax.getFieldValue(jsonObject.getString("msg"), "time"));
                showRedPocketCountTime(minutes * 60 * 1000);
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext("主播" + jsonObject.getString("nickName") + "在直播间发了一个红包");
                entity.setType(0);
                entity.setAction(TCConstants.IMCMD_SEND_REDPOCKET);
                notifyMsg(entity);
            } else if (jsonObject.getInt("userAction") == TCConstants.IMCMD_DRAW_LOTTERY) {
                // The lottery handlers are called with no sender.
                handleDrawLotteryMsg(null, jsonObject.getString("msg"));
            } else if (jsonObject.getInt("userAction") == TCConstants.IMCMD_DRAW_LOTTERY_END) {
                handleDrawLotteryEndMsg(null, jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a running countdown so only one updates the label; ticks show mm:ss in UTC, 180000
     * ms as 03:00, and the end puts back the send label.
     */
    private void showRedPocketCountTime(long countTime) {
        final TextView timeView = mViewType == ORIENTATION_HORIZONTAL ? tv_landscape_count_time : tv_count_time;
        if (mc_red != null && mc_red.isStarted()) {
            mc_red.cancel();
        }
        mc_red = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // isCounting_red is set on each tick and cleared at the end; showRedPocketRecord
                // passes it to the record dialog.
                isCounting_red = true;
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeView.setText(format.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish(String finishMsg) {
                isCounting_red = false;
                timeView.setText("发红包");
            }
        };
        mc_red.setmStopTimeInFuture(countTime);
        mc_red.start();
    }

    /**
     * Member count messages from the room are ignored here; the host sends his own through
     * sendMemberRunnable.
     */
    @Override
    protected void handleSendMemberCountMessage(TCSimpleUserInfo userInfo, String msg) {
    }

    /**
     * Another host's red packet can't come into this room; only this host sends them.
     */
    @Override
    protected void handleSendRedPocketMessage(TCSimpleUserInfo userInfo, String msg) {
    }

    @Override
    protected void handleSilenceMsg(TCSimpleUserInfo userInfo, String msg) {
        try {
            JSONObject jsonObj = new JSONObject(msg);
            // silenceId is only read as a check: without it getString throws and no notice shows.
            jsonObj.getString("silenceId");
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(jsonObj.getString("silenceName") + "已被禁言");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModifyMemberSetSilence(int code, String id, String name, long time) {
        // A successful mute (code 0) shows a system notice in the local chat; time isn't used.
        if (code == 0) {
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(name + "已被禁言");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        }
    }

    /**
     * The members shown are the ones who join while the host is live.
     */
    @Override
    public void getGroupMembersList() {
        // The listener is set before the request so the answer finds it.
        mTCChatRoomMgr.setGetMemberListListener(new TCChatRoomMgr.GetMemberListListener() {
            @Override
            public void onGetGroupMembersListSuccess(List<String> list) {
                LinkedList<TCSimpleUserInfo> members = new LinkedList<>();
                LinkedList<TCSimpleUserInfo> contributors = new LinkedList<>();
                for (String memberId : list) {
                    // The host's own id is skipped; members with a non-zero fish_sum also go to
                    // the contributor list, and every other member goes to the members list.
                    if (memberId.equals(mUserId)) continue;
                    String avatarUrl = String.format(TCConstants.HEAD_PIC, memberId, System.currentTimeMillis() + "");
                    TCSimpleUserInfo info = checkContributeUserOrNot(new TCSimpleUserInfo(memberId, "", avatarUrl, "1"));
                    if (info.getFish_sum() != 0) {
                        contributors.add(info);
                    }
                    members.add(info);
                }
                mAvatarListAdapter.addContributeData(contributors);
                mAvatarListAdapter.addData(members);
            }

            @Override
            public void onGetGroupMembersListError(int errCode, String errMsg) {
                Log.d(TAG, "onGetGroupMembersListError: " + errMsg);
            }
        });
        mTCChatRoomMgr.getAllGroupMemberList(mGroupId);
    }

    /*------------------------------ 点击 ------------------------------*/

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            showComfirmDialog(TCConstants.TIPS_MSG_STOP_PUSH, false);
        } else if (id == R.id.switch_cam) {
            mLiveRoom.switchCamera();
            // Switching camera resets mFlashOn, so the next torch tap tries to turn it on.
            mFlashOn = false;
        } else if (id == R.id.btn_more) {
            anchorToolMoreDialog.showOrientationDialog();
        } else if (id == R.id.btn_share) {
            share();
        } else if (id == R.id.btn_message_input || id == R.id.btn_landscape_message_input) {
            showInputMsgDialog();
        } else if (id == R.id.btn_goods || id == R.id.btn_goods_horizontal) {
            if (liveGoodsManagerDialog != null) {
                liveGoodsManagerDialog.showOrientationDialog();
            }
        } else if (id == R.id.btn_contribution_list) {
            // The rank and fan dialogs need mRoomId, so taps before the live exists do nothing.
            if (!TextUtils.isEmpty(mRoomId)) {
                new PopupWindowContributeDialog1(this, liveHostId + "", mRoomId).showOrientationDialog();
            }
        } else if (id == R.id.ll_fans_club) {
            if (!TextUtils.isEmpty(mRoomId)) {
                new PopupWindowContributeDialogFans(this, liveHostId + "", mRoomId, false, null, null, null).showOrientationDialog();
            }
        } else if (id == R.id.iv_head_icon) {
            // The host's own head opens his card with isHot true.
            loadUserInfoThread(liveHostId, true, null);
        }
    }

    @Override
    public void onAvatarItemClick(int position, TCSimpleUserInfo userInfo) {
        try {
            clickUserId = Integer.parseInt(userInfo.userid);
            isHot = liveHostId == clickUserId;
            loadUserInfoThread(clickUserId, isHot, new UserBoxCallback() {
                @Override
                public void setUserBox(PopupWindowDialog1 box) {
                    pup = box;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickUser(String userId) {
        try {
            clickUserId = Integer.parseInt(userId);
            isHot = liveHostId == clickUserId;
            loadUserInfoThread(clickUserId, isHot, new UserBoxCallback() {
                @Override
                public void setUserBox(PopupWindowDialog1 box) {
                    pup = box;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fish coins the host gave away in red packets count towards the heat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFishMoney(LiveRechargeBean.FishMoney fishMoney) {
        // Runs on the main thread while BroadcastTimerTask reads sendFishMoney on its own thread;
        // each event replaces the value rather than adding to it.
        sendFishMoney = fishMoney.getFish_money();
    }

    /*------------------------------ 悬浮窗 ------------------------------*/

    /**
     * The host went to another screen of the app: the camera goes on in the float window (after
     * the overlay permission, asked for once) and the stream resumes.
     */
    public void showFloatLive(Context context) {
        // Nothing happens before the preview exists; with zero-sized window params the float view
        // stays hidden and the camera doesn't move.
        if (!isStartPreview) {
            return;
        }
        if (isSystemAlertPermissionGranted(context)) {
            initFloatWindowAfterPermisson(context, mInstance);
            paused = false;
            needShowFloatLive = true;
            // addView then moves the preview into the float view's video and resumes the stream
            // that onStop paused.
            if (wmParams.width > 0 && wmParams.height > 0) {
                floatVideoView.setVisibility(View.VISIBLE);
                isShowingFloat = true;
                wm.addView(floatVideoView, wmParams);
                mLiveRoom.startLocalPreview(startLiveIsQian, floatVideoView.getFloatTXVideoView());
                mLiveRoom.resumePusher();
            } else {
                floatVideoView.setVisibility(View.GONE);
            }
        } else if (!showedPermissionWindow) {
            requestSystemAlertPermission();
        }
    }

    /**
     * The app went to the background (or to the recharge screen): the float window goes and the
     * stream pauses; back on this screen the camera returns to it.
     */
    public void stopFloatVideo() {
        // Pauses first: the float window goes and the preview and stream stop once, guarded by
        // paused. If this screen is on top, the camera returns to mTXCloudVideoView and the stream
        // resumes.
        hideFloatLive();
        mPasuing = true;
        if (!paused && isStartPreview) {
            mLiveRoom.stopLocalPreview();
            mLiveRoom.pausePusher();
            paused = true;
        }
        if (UnitSociax.isActivityTop(getClass(), this)) {
            needShowFloatLive = false;
            if (mTXCloudVideoView != null) {
                mTXCloudVideoView.onResume();
            }
            mPasuing = false;
            if (isStartPreview) {
                mLiveRoom.resumePusher();
                mLiveRoom.startLocalPreview(startLiveIsQian, mTXCloudVideoView);
                paused = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request with permission granted builds the float window; showFloatLive
        // must still run to show it.
        if (requestCode == OVERLAY_REQUEST_CODE && isSystemAlertPermissionGranted(this)) {
            initFloatWindowAfterPermisson(this, this);
        }
    }

    /*------------------------------ 生命周期 ------------------------------*/

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back removes the float window and its service before the camera returns here.
        needShowFloatLive = false;
        hideFloatLive();
        stopFloatService();
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onResume();
        }
        // Only a pause from onStop or stopFloatVideo resumes, and the preview returns only if it
        // had started.
        if (mPasuing) {
            mPasuing = false;
            if (isStartPreview) {
                mLiveRoom.startLocalPreview(startLiveIsQian, mTXCloudVideoView);
                mLiveRoom.resumePusher();
                // The mute choice is set again one second after resuming.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveRoom.setMute(isMicChecked);
                    }
                }, 1000);
            }
        }
        // After a share the screen resumes here, which starts the first push.
        if (mSharedNotPublished) {
            startPublish();
        }
    }

    @Override
    protected void onPause() {
        // Only the danmu pauses here; the stream keeps going until onStop.
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
    }

    /**
     * Leaving the screen pauses the stream (viewers see the pause picture); FloatWindowService
     * puts the camera in the float window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mPasuing = true;
        // The stream pauses even while finishing; the float service starts only when not
        // finishing, once the preview exists and only if floatService is still null.
        mLiveRoom.pausePusher();
        if (!isFinishing() && isStartPreview) {
            needShowFloatLive = true;
            if (floatService == null) {
                floatService = new Intent(this, FloatWindowService.class);
                startService(floatService);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate and the live: EventBus, phone listener, push, timer, robot loops, float
        // window state, the static instance, open red packet dialogs and the countdown.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        clearData(true);
        unregisterPhoneListener();
        // The room itself was closed by ending the live (or by the error that ended it).
        stopPublish();
        stopTiming();
        isRobotComing = false;
        mRobotHandler.removeCallbacks(robotRunnable);
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
        // The listener is cleared so the shared manager no longer calls back into this activity.
        mTCPusherMgr.setPusherListener(null);
        needShowFloatLive = false;
        isShowingFloat = false;
        showedPermissionWindow = false;
        wm = null;
        wmParams = null;
        floatVideoView = null;
        // The static reference is cleared along with the activity.
        mInstance = null;
        if (redPocketRecordDialog != null && redPocketRecordDialog.isShowing()) {
            redPocketRecordDialog.dismiss();
        }
        if (sendRedPocketDialog != null && sendRedPocketDialog.isShowing()) {
            sendRedPocketDialog.dismiss();
        }
        if (mc_red != null) {
            mc_red.cancel();
        }
    }
}
