/*
 * Plays one live room for a viewer and connects it to the room's chat. onCreate fetches a
 * signature (for a logged-in user or a guest), then getLiveDetail loads the room. onLiveDetail
 * copies the room into fields mostly inherited from TCBaseLiveActivity, builds the dialogs, calls
 * joinRoom (login, then joinGroup) and starts playback or shows the data-cost prompt. Chat
 * callbacks, gift payments and clicks update those shared fields and the screen. onStop starts
 * FloatWindowService, so the stream can move to a float window through mInstance; onResume brings
 * it back. closeRoom, jumpToOver and onDestroy all tear down through clearData.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiLive;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.ModelNameplate;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnLiveGiftCallBack;
import com.dordeno.yulin.t4.android.live.liveroom.MLVBLiveRoom;
import com.dordeno.yulin.t4.android.live.liveroom.TXPhoneStateListener;
import com.dordeno.yulin.t4.android.live.redpocket.RedPocketOpenDialog;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowFollowHostDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish;
import com.dordeno.yulin.t4.model.ModelLive;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.service.FloatWindowService;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Module:   TCLivePlayerActivity
 * <p>
 * Function: 观众观看直播 (the room of a normal, non-auction live): the intent names the live under
 * "live_id". The viewer (or a guest identity) is signed in, the room (getLiveRecordInfo) is
 * loaded, its chat group is joined and its stream played through MLVBLiveRoom. The viewer chats
 * and sends danmu, likes, sends gifts and flowers (fish coins; too few coins leads to the recharge
 * screen), follows the host, joins the fan club and does its tasks, grabs red packets, joins
 * lotteries, opens the room's goods and the contribution list. Closing returns the room's counts
 * to the list under request code 701 ("member_count", "heart_count", "pusher_id").
 */
public class TCLivePlayerActivity extends TCBaseLiveActivity implements ITXLivePlayListener,
        TCUserAvatarListAdapter.OnItemClickListener, TCChatMsgListAdapter.OnUserClickListener {
    private static final String TAG = TCLivePlayerActivity.class.getSimpleName();

    /**
     * The room being watched; FloatWindowService shows it in the float window while the viewer is
     * on another screen. Set in onCreate and cleared only by clearData(true).
     */
    public static TCLivePlayerActivity mInstance;

    /**
     * Shows a blurred default picture, then the blurred room cover; onPlayEvent hides it at the
     * first video frame.
     */
    private ImageView mBgImageView;
    /**
     * Built in initLiveUI with the last argument true. It shares giftCallBack with giftDialog, and
     * onGiftPaid updates its coin balance together with giftDialog's.
     */
    private LiveGiftDialog clubGiftDialog;//加入粉丝团的礼物
    /**
     * Created in onCreate around mLiveRoom and released and nulled in clearData.
     */
    private TXPhoneStateListener mPhoneListener;
    /**
     * Null for a guest; readUser fills it again after a guest logs in from the room.
     */
    private ModelUser userNow;

    /**
     * Empty until onLiveDetail runs; showFloatLive does nothing while it is empty.
     */
    private String mPlayUrl = "";
    /**
     * Set by checkPlayUrl and reused when the stream is moved into the float window.
     */
    private int mUrlPlayType;
    /**
     * True after startPlay and showFloatLive, false after stopPlay or a network error. onResume
     * uses it to decide whether to restart the stream, and onStop uses it to decide whether to
     * start the float service.
     */
    private boolean mPlaying;
    /**
     * Set on every onPause and consumed by the next onResume, which then moves the stream back
     * from the float window.
     */
    private boolean mPausing;
    /**
     * Set by closeRoom. onPause then stops the stream, and onStop does not start the float
     * service. onResume resets it.
     */
    private boolean willFinish;
    /**
     * Starts from the room's is_disable flag; onTextSend recomputes it from the mute window
     * recorded by handleSilenceMsg.
     */
    private boolean isSilence;
    /**
     * Set when a guest logs in. getGenSign then signs in to the room again instead of reloading
     * it, and onJoinGroupCallback skips the rank and notices.
     */
    private boolean isTouristRelogin;
    private String mPusherAvatar;
    private String mPusherNickname;
    /**
     * Kept at 1 when the room's user info has no level; only the follow prompt uses it.
     */
    private int mPusherLevel = 1;
    /**
     * The user whose box was opened last from the avatar list or the chat list.
     */
    private int clickUserId;
    private boolean isBusiness;
    /**
     * Makes quitRoom send quitGroup at most once for this activity, although clearData can run
     * twice.
     */
    private boolean mRoomQuit;

    // 红包
    private boolean hasRedPocket;
    /**
     * Seconds until the red packet can be grabbed; onJoinGroupCallback multiplies it by 1000 for
     * the countdown.
     */
    private long Timing;
    /**
     * Taken from the room, then replaced by a host red packet message only while no countdown
     * runs.
     */
    private int redPackage_id;
    /**
     * Milliseconds left on the red packet countdown (0 once it is finished); openRedPocket passes
     * it to the open dialog.
     */
    private long nowmillis;
    private RedPocketOpenDialog redPocketOpenDialog;

    private PopupWindowFollowHostDialog followHostDialog;
    /**
     * Kept so clearData can remove the pending follow prompt.
     */
    private Runnable followHostRunnable;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper. The worker thread of followHost hands its result here, and the prompt
     * delay also runs on it.
     */
    private Handler followHostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog(smallDialog);
            // obj stays null when changeFollowing threw on the worker thread.
            if (msg.obj == null) {
                ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "操作失败", 30);
                return;
            }
            try {
                // The answer may come as its text or already parsed.
                JSONObject result = new JSONObject(msg.obj.toString());
                // An answer such as {"status":"1","msg":"..."} hides the follow button, and the
                // room is told that this viewer followed the host.
                if ("1".equals(result.getString("status"))) {
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, result.getString("msg"), 10);
                    // The delayed follow prompt also checks this field, so it will not appear
                    // after the viewer follows the host.
                    following = 1;
                    setFollowState(1);
                    if (mTCChatRoomMgr != null && Thinksns.getMy() != null) {
                        mTCChatRoomMgr.sendFollowMessage(Thinksns.getMy().getUserName() + "关注了主播");
                    }
                } else {
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "操作失败", 30);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "操作失败", 30);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered early so refreshAll can receive the ModelUser posted when a guest logs in;
        // clearData unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mInstance = this;
        mLiveId = getIntent().getStringExtra("live_id");

        initView();
        // A placeholder until onLiveDetail blurs the room cover into the same view.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_yulin);
        if (bmp != null) {
            mBgImageView.setImageBitmap(TCUtils.blurBitmap(bmp, getApplicationContext()));
        }
        // Runs before the signature request, because loginRoom later signs in with mUserId.
        readUser();
        registerPhoneListener();

        // The loading dialog stays up until playback begins or an error path hides it.
        showDialog(smallDialog);
        // Both branches end in getLiveDetail once a signature arrives.
        if (Thinksns.isLogin()) {
            getGenSign();
        } else {
            getTouristGenSign();
        }
        // Checked after the request has started; showErrorAndQuit stops playback and leaves the
        // room even if the request is still on its way.
        if (!TCUtils.isNetworkAvailable(this)) {
            showErrorAndQuit("网络走丢了，再试一次吧～");
        }
    }

    private void readUser() {
        userNow = Thinksns.getMy();
        if (userNow != null) {
            // The chat identity is the uid as text; userId keeps the number.
            mUserId = userNow.getUid() + "";
            mNickName = userNow.getUserName();
            mHeadPic = userNow.getFace();
            userId = userNow.getUid();
        }
    }

    private void initView() {
        mBgImageView = (ImageView) findViewById(R.id.iv_live_background);
        tv_live_follow_host = (TextView) findViewById(R.id.tv_live_follow_host);
        ImageButton btn_close = (ImageButton) findViewById(R.id.btn_close);
        FrameLayout fl_live_bottom_actions = (FrameLayout) findViewById(R.id.fl_live_bottom_actions);
        // Attached at once (third argument true), so the views of the bar can be found from the
        // activity below.
        LayoutInflater.from(this).inflate(R.layout.layout_tc_live_player_bar, fl_live_bottom_actions, true);

        btn_close.setOnClickListener(this);
        tv_live_follow_host.setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_like).setOnClickListener(this);
        btn_message_input.setOnClickListener(this);
        btn_landscape_message_input.setOnClickListener(this);
        btn_goods.setOnClickListener(this);
        btn_goods_horizontal.setOnClickListener(this);
        btn_contribution_list.setOnClickListener(this);
        ll_fans_club.setOnClickListener(this);
        ll_landscape_red_bag.setOnClickListener(this);

        mChatMsgListAdapter.setOnUserClickListener(this);

        // A tap that stays within 5 px likes (for logged-in viewers); anything else swipes the
        // controls away or back.
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            // Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
            float xInView;
            float yInView;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xInView = event.getX();
                        yInView = event.getY();
                        return mTCSwipeAnimationController.processEvent(event);
                    case MotionEvent.ACTION_UP:
                        float x = event.getX();
                        float y = event.getY();
                        // A press at (100,200) that is released at (103,198) moves 3 and 2 px and
                        // likes. A release at (100,260) goes to the swipe controller.
                        if (Math.abs(x - xInView) <= 5 && Math.abs(y - yInView) <= 5) {
                            if (Thinksns.isLogin()) {
                                digg();
                            }
                            // A tap is consumed even for a guest, so it never reaches the swipe
                            // controller.
                            return true;
                        }
                        return mTCSwipeAnimationController.processEvent(event);
                    default:
                        return mTCSwipeAnimationController.processEvent(event);
                }
            }
        });
        // The override below adds the portrait red packet click to the base class's listeners.
        initListener();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Portrait red packet icon; the landscape icon (ll_landscape_red_bag) goes through
        // onClick.
        ll_redpocket_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPocket();
            }
        });
    }

    /**
     * Calls make the room pause (TXPhoneStateListener); reading the call state may need a
     * permission the app doesn't have, and then calls simply don't pause it.
     */
    private void registerPhoneListener() {
        // The listener is bound to mLiveRoom as it is at this point.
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

    private void unregisterPhoneListener() {
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && mPhoneListener != null) {
            try {
                tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            } catch (SecurityException e) {
                LogUtil.d(TAG, "no phone state permission: " + e.getMessage());
            }
        }
        // Nulled so the second clearData (closeRoom, then onDestroy) skips the listen call.
        mPhoneListener = null;
    }

    /*------------------------------ 签名与房间信息 ------------------------------*/

    /**
     * A guest gets a random identity and its signature before the room is loaded.
     */
    private void getTouristGenSign() {
        // A fresh guest identity is made each time the room is opened.
        tourist_identify = TCUtils.getRandomGuestIdentify();
        try {
            new Api.Live().getTouristTencentGenSIGN(tourist_identify, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // The signature is the "data" string; a missing or empty value counts as a
                        // failure, and the loading dialog is closed.
                        if (jsonObject.has("data") && !NullUtil.isStringEmpty(jsonObject.getString("data"))) {
                            tourist_userSig = jsonObject.getString("data");
                            getLiveDetail(UnitSociax.stringParseInt(mLiveId));
                        } else {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * A logged-in viewer's signature; after a guest has logged in from the room it signs in again
     * at once, otherwise the room is loaded.
     */
    private void getGenSign() {
        try {
            new Api.Live().getTencentGenSIGN(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    try {
                        if (response.has("data") && !NullUtil.isStringEmpty(response.getString("data"))) {
                            userSig = response.getString("data");
                            // After a guest logs in, the room is already loaded, so only the chat
                            // session is opened again under the user's identity.
                            if (isTouristRelogin) {
                                loginRoom();
                            } else {
                                getLiveDetail(UnitSociax.stringParseInt(mLiveId));
                            }
                        } else {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void getLiveDetail(int liveId) {
        try {
            new Api.Live().getLiveRecordInfo(liveId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The whole answer is parsed with Gson; only status 1 with a data object goes
                    // on to the room.
                    ModelLive data = new Gson().fromJson(response.toString(), ModelLive.class);
                    if (data != null && data.getStatus() == 1 && data.getData() != null) {
                        onLiveDetail(data.getData());
                    } else {
                        hideDialog(smallDialog);
                        // The server's own message is shown when it has one, otherwise a generic
                        // network text.
                        showErrorAndQuit(data != null && !NullUtil.isStringEmpty(data.getMsg()) ? data.getMsg() : "网络走丢了，请检查网络");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(this, "网络走丢了，请检查网络", 30);
            hideDialog(smallDialog);
        }
    }

    /**
     * The room is known: its state is copied, the screen turned to the room's orientation
     * (type 1 landscape), the dialogs made, the chat group joined and the stream played (after the
     * data-cost prompt off Wi-Fi).
     */
    private void onLiveDetail(LiveBean bean) {
        liveBean = bean;
        is_room_admin = liveBean.getIs_room_admin();
        // Stored so that other screens can read this viewer's admin flag for the room.
        PreferenceUtils.put("isRoomManager", is_room_admin);
        liveHostId = liveBean.getLive_uid();
        mRoomId = liveBean.getRoom_id() + "";
        mPlayUrl = liveBean.getPlay_url();
        lfishCount = liveBean.getFish_pmoney();
        mGroupId = liveBean.getChat_room_id();
        brandId = liveBean.getWeiba_id();
        // Any room type other than horizontal is treated as portrait.
        mViewType = liveBean.getType() == ORIENTATION_HORIZONTAL ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
        if (liveBean.getUser_info() != null) {
            mPusherNickname = liveBean.getUser_info().getUname();
            if (liveBean.getUser_info().getAvatar() != null) {
                mPusherAvatar = liveBean.getUser_info().getAvatar().getAvatar_middle();
            }
            if (liveBean.getUser_info().getLevel() != null) {
                mPusherLevel = liveBean.getUser_info().getLevel().getLevel();
            }
            talentLevel = liveBean.getUser_info().getIs_talent();
        }
        if (liveBean.getRoom_level() != null && liveBean.getRoom_level().getLevel() != null) {
            roomLevel = liveBean.getRoom_level().getLevel().getLevel();
        }
        mHeartCount = liveBean.getAdmire_count();
        hotCount = liveBean.getHot_index();
        // The +1 counts this viewer; it is taken off again when the counts go back to the list.
        mCurrentMemberCount = liveBean.getWatch_count() + 1;
        mTotalWatchMemberCount = liveBean.getWatch_count() + 1;
        isSilence = liveBean.getIs_disable() == 1;
        if (liveBean.getFollow_state() != null) {
            following = liveBean.getFollow_state().getFollowing();
        }
        setFollowState(following);
        // A fan level for this room means the viewer is already in the fan club, so the fan club
        // button opens the tasks instead of the join dialog.
        can_task_dialog = liveBean.getFans_room_level() != null;
        if (liveBean.getLive_redpackage() != null) {
            // Only a packet with status 1 is counted down; the countdown starts once the chat
            // group is joined.
            hasRedPocket = liveBean.getLive_redpackage().getStatus() == 1;
            Timing = liveBean.getLive_redpackage().getTiming();
            redPackage_id = liveBean.getLive_redpackage().getRedpackage_id();
        }
        system_message = liveBean.getSystem_message();
        system_announcement = liveBean.getOfficial_system_message();

        // Must come before the views below, which pick their landscape or portrait versions from
        // mViewType.
        initOrientation();
        initRightLiveView();

        // The host's name is cut by TCUtils.getLimitString with a limit of 5.
        mtvPuserName.setText(TCUtils.getLimitString(mPusherNickname, 5));
        showHeadIcon(mHeadIcon, mPusherAvatar);
        TCUtils.blurBgPic(this, mBgImageView, liveBean.getCover(), R.drawable.default_yulin);
        iv_brand.setVisibility(brandId > 0 ? View.VISIBLE : View.GONE);
        initLiveUI();
        // Needs liveBean, so it runs only after the room has been copied.
        saveEntryInfo();

        // The host id is given to the adapter so it can tell the host's entry apart.
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, "" + liveHostId);
        mUserAvatarList.setAdapter(mAvatarListAdapter);
        mAvatarListAdapter.setOnItemClickListener(this);

        isBusiness = liveBean.getIs_business() == 1;
        if (isBusiness && liveSettingPresenter != null) {
            liveSettingPresenter.getLiveSetting(mRoomId);
        }
        // An event id of 0 means the room has no lottery.
        if (liveBean.getEvent_info() != null && liveBean.getEvent_info().getEvent_id() != 0) {
            showLotteryDraw(liveBean.getEvent_info());
        }
        // The product being explained when the viewer came in, and the goods count.
        showGoodsTips(null, liveBean);

        // Joining the chat and starting the stream are started one after the other and then go on
        // in parallel.
        joinRoom();
        // Plays at once when getNetWorkType returns 0 or the prompt has already been shown in this
        // process. On mobile data the first room asks, while a later room plays directly, because
        // showIsContinuePlay sets NOT_SHOW_4G_ALERT.
        if (!(TCUtils.getNetWorkType(this) != 0 && !AppConstant.NOT_SHOW_4G_ALERT)) {
            startPlay();
        } else {
            showIsContinuePlay();
        }
    }

    private void initLiveUI() {
        // A super room shows its own name and id in place of the room id.
        if (liveBean.getSuper_room_info() != null) {
            tv_super_live_name.setText(liveBean.getSuper_room_info().getIs_official() == 1 ? "官方直播" : "超级房间号");
            tv_live_id.setText("ID:" + liveBean.getSuper_room_info().getSuper_room_id());
        } else {
            tv_super_live_name.setText("直播");
            tv_live_id.setText("ID:" + mRoomId);
        }
        // Adding 0 only refreshes the coin display with the room's starting count.
        updateFishCount(0);
        tv_live_hot.setText(UnitSociax.getWanString(hotCount));
        setLikeText();

        // 左侧广告与右侧活动
        if (liveBean.getLive_self_event() != null) {
            liveRightAds = liveBean.getLive_self_event();
            if (NullUtil.isStringEmpty(liveRightAds.getImage())) {
                img_live_pendant.setVisibility(View.GONE);
            } else {
                // The pendant is chosen by the room's orientation.
                SimpleDraweeView pendant = mViewType == ORIENTATION_HORIZONTAL ? img_live_pendant_landscape : img_live_pendant;
                pendant.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(pendant, liveRightAds.getImage(), 0);
            }
        }
        if (!NullUtil.isListEmpty(liveBean.getLive_ad())) {
            // Appended to the shared list that the ad view of the current orientation shows.
            leftAdsList.addAll(liveBean.getLive_ad());
            if (mViewType == ORIENTATION_HORIZONTAL) {
                rl_ads_landscape.setVisibility(View.VISIBLE);
                fa_ads_landscape.initAds(leftAdsList);
            } else {
                rl_ads_left.setVisibility(View.VISIBLE);
                fa_ads.initAds(leftAdsList);
            }
        }

        // Both gift panels share giftCallBack, so every gift ends in sendGift or sendFlowers.
        giftDialog = new LiveGiftDialog(this, mRoomId, R.style.BottomDialog, false);
        giftDialog.setOnSendGiftListener(giftCallBack);
        clubGiftDialog = new LiveGiftDialog(this, mRoomId, R.style.BottomDialog, true);
        clubGiftDialog.setOnSendGiftListener(giftCallBack);

        livePlayerGoodsDialog = new LivePlayerGoodsDialog(this, mRoomId, mLiveId, mTCChatRoomMgr, liveHostId);

        joinDialog = new LiveJoinClubDialog(this, R.style.BottomDialog, mRoomId, liveHostId, store_id, false, liveBean);
        joinDialog.setOnOkListener(new LiveJoinClubDialog.OnOkListener() {
            @Override
            public void okCallBack() {
                // Joining the fan club is sending it a gift.
                clubGiftDialog.show();
            }
        });
        // The task dialog reports the chosen task's position to doTask.
        taskDialog = new LiveTaskDialog(this, R.style.BottomDialog, liveHostId, mRoomId, store_id);
        taskDialog.setOnClickPostionListener(new LiveTaskDialog.OnClickPostionListener() {
            @Override
            public void clickCallBack(int position) {
                doTask(position);
            }
        });
    }

    /**
     * Goes to where a fan-club task is done: 2 share, 3 comment, 4 flowers and 5 fish coins (the
     * gift panel), 6 the goods. Watching (0, 1) counts by itself.
     */
    private void doTask(int position) {
        switch (position) {
            case 2:
                share();
                break;
            case 3:
                showInputMsgDialog();
                break;
            case 4:
            case 5:
                giftDialog.show();
                break;
            case 6:
                livePlayerGoodsDialog.showOrientationDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Tells the room's chat messages who this viewer is: the name, the fan nameplate of this room,
     * the VIP level and the entrance show the viewer chose (LiveRoom/getUserEntryShow; 2 fan club,
     * 3 VIP). TCChatRoomMgr sends them with every message of this user.
     */
    private void saveEntryInfo() {
        // A guest has no name or nameplate, so nothing is stored or asked.
        if (userNow == null) {
            return;
        }
        PreferenceUtils.put("live_watch_name", userNow.getUserName());
        if (liveBean.getFans_room_level() != null) {
            // Empty strings rather than null are stored, so every chat message carries these
            // fields.
            wearNameplateText = NullUtil.isStringEmpty(liveBean.getFans_room_level().getNameplate()) ? "" : liveBean.getFans_room_level().getNameplate();
            wearNameplateLevel = liveBean.getFans_room_level().getLevel() != null ? liveBean.getFans_room_level().getLevel().getLevel() + "" : "";
            theNameplateLevel = wearNameplateLevel;
        } else {
            wearNameplateText = "";
            wearNameplateLevel = "";
            theNameplateLevel = "";
        }
        // A VIP status of 0 leaves both VIP fields empty.
        if (userNow.getVip_info() != null && userNow.getVip_info().getCurrent_vip_status() != 0) {
            ldVipStatus = userNow.getVip_info().getCurrent_vip_status() + "";
            ldVipLevel = userNow.getVip_info().getLevel() + "";
        } else {
            ldVipStatus = "";
            ldVipLevel = "";
        }
        PreferenceUtils.put("wearNameplateLevel", wearNameplateLevel);
        PreferenceUtils.put("wearNameplateText", wearNameplateText);
        PreferenceUtils.put("theNameplateLevel", theNameplateLevel);
        PreferenceUtils.put("ldVipLevel", ldVipLevel);
        PreferenceUtils.put("ldVipStatus", ldVipStatus);
        // The previous choice is stored first, and the answer below replaces it when it arrives.
        PreferenceUtils.put("ldJinChangShow", ldJinChangShow);
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiLive.MOD_LIVE_NAME, ApiLive.GETUSERENTRYSHOW}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // optInt gives 0 when show_id is missing.
                        ldJinChangShow = data.optInt("show_id") + "";
                        PreferenceUtils.put("ldJinChangShow", ldJinChangShow);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }
        });
    }

    /*------------------------------ 聊天室 ------------------------------*/

    private void joinRoom() {
        // TCChatRoomMgr.getInstance(this) provides the manager, and this activity receives its
        // messages.
        mTCChatRoomMgr = TCChatRoomMgr.getInstance(this);
        mTCChatRoomMgr.setMessageListener(this);
        loginRoom();
    }

    /**
     * Signs in (the viewer, or the guest identity) and joins the room's chat group.
     */
    private void loginRoom() {
        // A guest signs in with the random identity and its signature from getTouristGenSign.
        String identity = Thinksns.isLogin() ? mUserId : tourist_identify;
        String sig = Thinksns.isLogin() ? userSig : tourist_userSig;
        mLiveRoom.login(identity, sig, new MLVBLiveRoom.LoginCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                LogUtil.print("login room failed. code: " + errCode + " msg: " + errInfo);
                // An error that arrives after the screen has closed is dropped.
                if (!isDestroyed() && !isFinishing()) {
                    showErrorAndQuit("网络走丢了，再试一次吧～");
                }
            }

            @Override
            public void onSuccess() {
                if (mTCChatRoomMgr != null) {
                    // Set again here, because after a guest logs in loginRoom is reached without
                    // going through joinRoom.
                    mTCChatRoomMgr.setMessageListener(TCLivePlayerActivity.this);
                    mTCChatRoomMgr.joinGroup(mGroupId);
                }
            }
        });
    }

    @Override
    public void onJoinGroupCallback(int code, String msg) {
        super.onJoinGroupCallback(code, msg);
        // Code 0 means the viewer is in the group; the other codes each close the room with their
        // own message.
        if (code == 0) {
            Log.d(TAG, "onJoin group success" + msg);
            // After a guest logged in, the rank and notices are already on screen.
            if (!isTouristRelogin) {
                getContributeRankData();
                showWarningMsg();
                showRoomAnnouncementMsg();
            }
            if (userNow != null) {
                // The join message uses level "1" when the user has no level.
                String level = userNow.getUserLevel() != null ? userNow.getUserLevel().getLevel() + "" : "1";
                showMemberJoinMsg(new TCSimpleUserInfo(mUserId, mNickName, mHeadPic, level, is_room_admin));
            }
            // Timing is in seconds; 90, for example, starts a 90000 ms countdown that shows 01:30.
            if (hasRedPocket && Thinksns.isLogin()) {
                showRedPocketCountTime(Timing * 1000, redPackage_id + "");
            }
            // The follow prompt is only scheduled for logged-in viewers who do not follow the
            // host.
            if (following != 1 && Thinksns.isLogin()) {
                showFollowHostDialog();
            }
        } else if (code == TCConstants.NO_LOGIN_CACHE) {
            showErrorAndQuit(TCConstants.ERROR_MSG_NO_LOGIN_CACHE);
        } else if (code == TCConstants.ERROR_GROUP_NOT_EXIT) {
            showErrorAndQuit(TCConstants.ERROR_MSG_LIVE_STOPPED);
        } else {
            showErrorAndQuit(TCConstants.ERROR_MSG_JOIN_GROUP_FAILED);
        }
    }

    /**
     * Leaves the chat group (the room is told once, however often the screen tears down).
     */
    public void quitRoom() {
        if (!mRoomQuit && mTCChatRoomMgr != null && !TextUtils.isEmpty(mGroupId)) {
            mRoomQuit = true;
            mTCChatRoomMgr.quitGroup(mGroupId);
        }
    }

    @Override
    public void getGroupMembersList() {
        // The listener is replaced on every call, so only the latest request's answer is used.
        mTCChatRoomMgr.setGetMemberListListener(new TCChatRoomMgr.GetMemberListListener() {
            @Override
            public void onGetGroupMembersListSuccess(List<String> userIdList) {
                LinkedList<TCSimpleUserInfo> userHeadPicList = new LinkedList<>();
                LinkedList<TCSimpleUserInfo> userContributorList = new LinkedList<>();
                int i = 0;
                for (String memberId : userIdList) {
                    // The check comes before adding, so at most 101 members other than the host
                    // are listed.
                    if (i > 100) break;
                    // The host is skipped without counting toward the limit.
                    if (memberId.equals("" + liveHostId)) continue;
                    // HEAD_PIC is filled with the member id and the current time in milliseconds,
                    // so the URL differs on each load.
                    String avatarUrl = String.format(TCConstants.HEAD_PIC, memberId, System.currentTimeMillis() + "");
                    TCSimpleUserInfo userInfo = checkContributeUserOrNot(new TCSimpleUserInfo(memberId, "", avatarUrl, "1"));
                    // Members with a non-zero fish_sum are also listed as contributors; every
                    // listed member goes to the head list.
                    if (userInfo.getFish_sum() != 0) {
                        userContributorList.add(userInfo);
                    }
                    userHeadPicList.add(userInfo);
                    i++;
                }
                if (mAvatarListAdapter != null) {
                    mAvatarListAdapter.addContributeData(userContributorList);
                    mAvatarListAdapter.addData(userHeadPicList);
                    // The list scrolls back to the start only when the group returned members.
                    if (userIdList.size() > 0) {
                        mUserAvatarList.scrollToPosition(0);
                    }
                }
            }

            @Override
            public void onGetGroupMembersListError(int errCode, String errMsg) {
                Log.d(TAG, "onGetGroupMembersListError: " + errMsg);
            }
        });
        mTCChatRoomMgr.getAllGroupMemberList(mGroupId);
    }

    /**
     * The host closed the room.
     */
    @Override
    public void onGroupDelete() {
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        // The last frame is cleared before the summary screen opens.
        stopPlay(true);
        jumpToOver();
    }

    @Override
    protected void handleSendMessageCallback(String messageCallback) {
        try {
            // Any value that is not a JSON object fails the cast and is caught below, like bad
            // JSON.
            JSONObject jsonObject = (JSONObject) new JSONTokener(messageCallback).nextValue();
            if (jsonObject.getInt("userAction") == TCConstants.IMCMD_RECEIVE_REDPOCKET) {
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext(jsonObject.getString("nickName") + "抢到" + jsonObject.getString("msg") + "龙票");
                entity.setType(0);
                entity.setAction(TCConstants.IMCMD_RECEIVE_REDPOCKET);
                notifyMsg(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleSendMemberCountMessage(TCSimpleUserInfo userInfo, String countNum) {
        try {
            // A count that is not a number leaves the previous total.
            mTotalWatchMemberCount = Long.parseLong(countNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host sent a red packet: "time" (minutes) until it can be grabbed and its id.
     */
    @Override
    protected void handleSendRedPocketMessage(TCSimpleUserInfo userInfo, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String time = jsonObject.getString("time");
            String redpackage_id = jsonObject.getString("redpackage_id");
            // While a countdown runs, a new packet does not replace the id or the timer, but its
            // message is still shown.
            if (!isCounting_red) {
                redPackage_id = Integer.parseInt(redpackage_id);
                if (Thinksns.isLogin()) {
                    // "time" is in minutes: "3", for example, gives 3 * 60 * 1000 = 180000 ms.
                    showRedPocketCountTime(Long.parseLong(time) * 60 * 1000, redpackage_id);
                }
            }
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            // The host's user id is shown when the nickname is empty.
            entity.setContext(userInfo.nickName.equals("") ? "主播" + userInfo.userid + "在直播间发了一个红包" : "主播" + userInfo.nickName + "在直播间发了一个红包");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SEND_REDPOCKET);
            notifyMsg(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A mute aimed at this viewer starts the mute window (silenceTime seconds from now).
     */
    @Override
    protected void handleSilenceMsg(TCSimpleUserInfo userInfo, String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String silenceId = jsonObject.getString("silenceId");
            // Only a mute aimed at this viewer starts the window; the notice goes to everyone.
            if (silenceId.equals(mUserId)) {
                // silenceTime is in seconds; onTextSend compares it with the time passed since
                // currentSilenceTime.
                silenceTime = Long.parseLong(jsonObject.getString("silenceTime"));
                currentSilenceTime = System.currentTimeMillis();
            }
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(jsonObject.getString("silenceName") + "已被禁言");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This viewer (an admin) muted someone through the user box.
     */
    @Override
    public void onModifyMemberSetSilence(int code, String uid, String userName, long remainTime) {
        if (code == 0) {
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(userName + "已被禁言");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        }
    }

    /*------------------------------ 发言 ------------------------------*/

    @Override
    public void onTextSend(String msg, boolean danmuOpen, boolean isBarrage) {
        if (msg.length() == 0) {
            return;
        }
        // With a 60 s mute, a message 30 s later is blocked. At 61 s isSilence goes false and
        // silenceTime goes to 0. Without a recorded window, isSilence keeps its value from
        // is_disable or from the last check.
        if (silenceTime != 0L && currentSilenceTime != 0L && (System.currentTimeMillis() - currentSilenceTime) < (silenceTime * 1000)) {
            isSilence = true;
        } else if (silenceTime != 0L && currentSilenceTime != 0L) {
            isSilence = false;
            silenceTime = 0L;
        }
        try {
            // The limit is 160 UTF-8 bytes. A Chinese character takes 3 bytes, so 53 of them pass
            // and 54 (162 bytes) are too long.
            if (msg.getBytes("utf8").length > 160) {
                ToastUtils.showToastWithImg(this, "内容过长", 20);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The length check comes first, so a too-long message from a muted viewer gets "内容过长".
        if (isSilence) {
            ToastUtils.showToastWithImg(this, "你已被禁言", 20);
            return;
        }
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(mNickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setIs_room_admin(is_room_admin);
        entity.setAction(danmuOpen ? TCConstants.IMCMD_DANMU : TCConstants.IMCMD_PAILN_TEXT);
        entity.setLevel(userNow != null && userNow.getUserLevel() != null ? userNow.getUserLevel().getLevel() + "" : "1");
        entity.setUserId(mUserId);
        entity.setWearNameplateLevel(wearNameplateLevel);
        entity.setWearNameplateText(wearNameplateText);
        entity.setTheNameplateLevel(theNameplateLevel);
        // Posted so the jump to the last row happens after the list has taken the new message.
        mListViewMsg.post(new Runnable() {
            @Override
            public void run() {
                mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
            }
        });
        // Sending a message counts as reading, so the unread badge and its count are cleared.
        if (tv_unread_msg.getVisibility() == View.VISIBLE) {
            tv_unread_msg.setVisibility(View.GONE);
            unReadMsgCount = 0;
            isShowUnread = false;
        }
        // The message is shown on this screen before it is sent to the room.
        notifyMsg(entity);
        if (danmuOpen) {
            // A danmu crosses the screen and is paid for: they are counted in the room's report.
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(mHeadPic, mNickName, msg);
            }
            if (mTCChatRoomMgr != null) {
                mTCChatRoomMgr.sendDanmuMessage(msg);
            }
            danmuConsume(msg);
        } else if (mTCChatRoomMgr != null) {
            mTCChatRoomMgr.sendTextMessage(msg);
        }
        // Saying the password of a message lottery joins it.
        if (modleEventInfoStart != null && modleEventInfoStart.getEvent_type() == 2 && !isLotteryDrawEnd
                && !isJoinMessage && msg.equals(modleEventInfoStart.getJoin_password())) {
            // Called only while isJoinMessage is false, so the password joins the lottery at most
            // once.
            sendGiftOrMessage();
        }
    }

    /**
     * A lottery asks for a gift (joinType 1) or for its password as a message (joinType 2).
     */
    @Override
    public void alertGift(int joinType, String password) {
        // Both ways of joining need a logged-in viewer.
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(this, ActivityLogin.class));
            return;
        }
        if (joinType == 2) {
            showInputMsgDialogByText(password);
        } else if (giftDialog != null) {
            giftDialog.show();
        }
    }

    /*------------------------------ 礼物 ------------------------------*/

    private final OnLiveGiftCallBack giftCallBack = new OnLiveGiftCallBack() {
        @Override
        public void onGiftSend(ModelLiveGift liveGift) {
            sendGift(liveGift);
        }

        @Override
        public void onGiftSendByJson(List<ModelLiveGift> liveGifts) {
            // Each gift in the list is paid by a request of its own.
            for (ModelLiveGift gift : liveGifts) {
                sendGift(gift);
            }
        }

        @Override
        public void onFlowerSendByJson(List<ModelLiveGift> liveGifts) {
            // All flowers go in one request with their summed count.
            sendFlowers(liveGifts);
        }

        @Override
        public void onSelfGiftSendShowAnimation(ModelLiveGift liveGift) {
            // Only the local animation is shown here, with this viewer as the sender.
            if (liveGift == null) {
                return;
            }
            liveGift.setUserInfo(selfInfo());
            showLeftGiftVeiw(liveGift);
        }
    };

    private TCSimpleUserInfo selfInfo() {
        // The level is "1" for a guest or a user without a level.
        String level = userNow != null && userNow.getUserLevel() != null ? userNow.getUserLevel().getLevel() + "" : "1";
        return new TCSimpleUserInfo(mUserId, mNickName, mHeadPic, level);
    }

    /**
     * Pays for one gift (Live/giveGift). On success the room is told, the contribution and the
     * balance are updated; a first gift to the fan club makes the viewer a member. Too few coins
     * lead to the recharge screen.
     */
    private void sendGift(final ModelLiveGift gift) {
        if (gift == null) {
            return;
        }
        try {
            // The gift's count is paid in one request.
            new Api.Live().sendGift(gift.getGift_id(), liveHostId + "", mRoomId, mLiveId, gift.getNum(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Wrapped in a one-element list so single gifts and flowers share onGiftPaid.
                    onGiftPaid(Collections.singletonList(gift), response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "礼物赠送失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flowers are free (the viewer's own stock): Live/giveFlowers with the count.
     */
    private void sendFlowers(final List<ModelLiveGift> flowers) {
        int num = 0;
        for (ModelLiveGift flower : flowers) {
            // Entries of 3 and 2 flowers, for example, send num 5.
            num += flower.getNum();
        }
        Map<String, String> params = new HashMap<>();
        params.put("live_uid", liveHostId + "");
        params.put("room_id", mRoomId);
        params.put("id", mLiveId);
        params.put("num", num + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiLive.MOD_NAME, ApiLive.SEND_GIFT_FLOWER}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                onGiftPaid(flowers, response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(TCLivePlayerActivity.this, "鲜花赠送失败", 30);
            }
        });
    }

    /**
     * The shared success path for gifts and flowers; a null answer is ignored.
     */
    private void onGiftPaid(List<ModelLiveGift> gifts, JSONObject response) {
        if (response == null) {
            return;
        }
        if (JsonUtil.getInstance().isSuccess(response)) {
            TCSimpleUserInfo me = selfInfo();
            for (ModelLiveGift gift : gifts) {
                // Each gift gets this viewer as its sender before the list is sent to the room as
                // JSON.
                gift.setUserInfo(me);
                // The room's coin count grows by price times count: 3 gifts of 10 coins add 30.
                updateFishCount(gift.getFish_money() * gift.getNum());
            }
            mTCChatRoomMgr.sendGiftMessage(new Gson().toJson(gifts));
            showGiftMsgListJson(gifts);
            // Both panels show the new balance; only giftDialog takes the flower count.
            if (response.has("user_fish_money")) {
                giftDialog.setYubi(response.optInt("user_fish_money"));
                clubGiftDialog.setYubi(response.optInt("user_fish_money"));
            }
            if (response.has("flowers_money")) {
                giftDialog.setFlower(response.optInt("flowers_money"));
            }
            // A fans_init object means this payment made the viewer a fan club member, so the fan
            // club button opens the tasks from now on.
            if (JsonUtil.getInstance().getDataObjectByName(response, "fans_init", ModelNameplate.class) != null) {
                can_task_dialog = true;
            }
        } else {
            String msg = JsonUtil.getInstance().getMsgFromResponse(response, "礼物赠送失败");
            // The recharge prompt depends on this exact message text from the server; any other
            // message is shown as a toast.
            if ("龙币不够".equals(msg)) {
                showRechargeDialog();
            } else {
                ToastUtils.showToastWithImg(this, msg, 30);
            }
        }
    }

    private void showRechargeDialog() {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("当前龙币数不足，请前往充值", 16);
        builder.setTitle("温馨提示", 18);
        builder.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(TCLivePlayerActivity.this, ActivityRechargeFish.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /*------------------------------ 播放 ------------------------------*/

    /**
     * Live streams play as rtmp, or as http(s) flv.
     */
    private boolean checkPlayUrl() {
        if (TextUtils.isEmpty(mPlayUrl)) {
            ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", 20);
            return false;
        }
        if (mPlayUrl.startsWith("rtmp://")) {
            mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {
            mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        } else {
            ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", 20);
            return false;
        }
        return true;
    }

    private void startPlay() {
        // With a bad address only the loading dialog is closed; the room and chat stay open.
        if (!checkPlayUrl()) {
            hideDialog(smallDialog);
            return;
        }
        mLiveRoom.startPlay(mPlayUrl, mUrlPlayType, mTXCloudVideoView, this);
        mPlaying = true;
    }

    private void stopPlay(boolean clearLastFrame) {
        if (mLiveRoom != null) {
            mLiveRoom.stopPlay(clearLastFrame);
        }
        mPlaying = false;
    }

    /**
     * Off Wi-Fi the viewer is asked once per process whether to play.
     */
    private void showIsContinuePlay() {
        // The flag is set before the viewer answers, so later rooms in this process do not ask,
        // whatever the answer.
        AppConstant.NOT_SHOW_4G_ALERT = true;
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("您正在使用非Wi-Fi网络，继续观看将产生流量费用", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startPlay();
            }
        });
        builder.setNegativeButton("停止观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stopping goes through onBackPressed, so the counts are returned as when closing.
                onBackPressed();
            }
        });
        builder.create();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            hideDialog(smallDialog);
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideDialog(smallDialog);
            // The background is hidden only when the first frame arrives, so it covers the view
            // while the stream connects.
            mBgImageView.setVisibility(View.GONE);
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            hideDialog(smallDialog);
            mPlaying = false;
            // The network is still up, so the stream itself ended; otherwise the device lost its
            // network.
            if (UnitSociax.isNetWorkON(this)) {
                showErrorAndQuit(TCConstants.ERROR_MSG_LIVE_STOPPED);
            } else {
                showErrorAndQuit(TCConstants.ERROR_MSG_NET_DISCONNECTED);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // At the end of the stream the last frame is kept, and the summary opens.
            stopPlay(false);
            jumpToOver();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // A picture wider than tall in a portrait room is turned to fit.
        if (mViewType == ORIENTATION_VERTICAL && status.getInt("VIDEO_WIDTH") > status.getInt("VIDEO_HEIGHT")) {
            // Checked on every status report, so the rotation follows changes of the picture size.
            mLiveRoom.setRenderRotation(270);
        } else {
            mLiveRoom.setRenderRotation(0);
        }
    }

    @Override
    protected void showErrorAndQuit(String errorMsg) {
        // Pauses the view and stops the stream before the base class shows the message and leaves.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        stopPlay(true);
        super.showErrorAndQuit(errorMsg);
    }

    /*------------------------------ 点击 ------------------------------*/

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            closeRoom();
        } else if (id == R.id.tv_live_follow_host) {
            if (Thinksns.isLogin()) {
                showDialog(smallDialog);
                followHost();
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (id == R.id.btn_share) {
            share();
        } else if (id == R.id.btn_message_input || id == R.id.btn_landscape_message_input) {
            if (Thinksns.isLogin()) {
                showInputMsgDialog();
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (id == R.id.btn_like) {
            if (Thinksns.isLogin()) {
                digg();
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (id == R.id.btn_gift) {
            if (Thinksns.isLogin()) {
                if (giftDialog != null) {
                    giftDialog.show();
                }
            } else {
                startActivity(new Intent(this, ActivityLogin.class));
            }
        } else if (id == R.id.btn_goods || id == R.id.btn_goods_horizontal) {
            if (livePlayerGoodsDialog != null) {
                livePlayerGoodsDialog.showOrientationDialog();
            }
        } else if (id == R.id.btn_contribution_list) {
            // liveHostId stays 0 until the room is loaded, so the list opens only after that.
            if (liveHostId != 0) {
                new PopupWindowContributeDialog1(this, liveHostId + "", mRoomId).showOrientationDialog();
            }
        } else if (id == R.id.ll_fans_club) {
            // can_task_dialog is true once the viewer has a fan level here or has just joined by a
            // gift.
            if (!Thinksns.isLogin()) {
                startActivity(new Intent(this, ActivityLogin.class));
            } else if (can_task_dialog) {
                if (taskDialog != null) {
                    taskDialog.showOrientationDialog();
                }
            } else if (joinDialog != null) {
                joinDialog.showOrientationDialog();
            }
        } else if (id == R.id.ll_landscape_red_bag) {
            openRedPocket();
        } else if (id == R.id.iv_head_icon) {
            if (liveHostId != 0) {
                // The host's box keeps the follow button in step with a follow made from the box.
                loadUserInfoThread(liveHostId, true, new UserBoxCallback() {
                    @Override
                    public void setUserBox(PopupWindowDialog1 box) {
                        pup = box;
                        pup.setOnFollowListener(new PopupWindowDialog1.OnFollowSuccessListener() {
                            @Override
                            public void onFollow(int status) {
                                following = status;
                                setFollowState(following);
                            }
                        });
                    }
                });
            }
        }
    }

    private void share() {
        // Share is ignored until the room is loaded.
        if (liveBean != null) {
            new PopupWindowShare(this, liveBean, liveBean.getCover(), 64).showBottom(btn_message_input);
        }
    }

    private void setFollowState(int following) {
        tv_live_follow_host.setVisibility(following == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Api.Users.changeFollowing blocks, so it runs on a worker thread; followHostHandler takes the
     * answer.
     */
    private void followHost() {
        // Each tap starts a thread of its own; the loading dialog shown by onClick stays until
        // followHostHandler answers.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // An exception leaves obj null, which the handler shows as a failure.
                    msg.obj = new Api.Users().changeFollowing(liveHostId, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                followHostHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 5 minutes in the room without following the host brings the follow prompt.
     */
    private void showFollowHostDialog() {
        followHostHandler.postDelayed(followHostRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again when the delay ends, since the viewer may have followed the host
                // or left meanwhile.
                if (following == 1 || isFinishing()) {
                    return;
                }
                followHostDialog = new PopupWindowFollowHostDialog(TCLivePlayerActivity.this, mPusherAvatar, mPusherNickname, mPusherLevel);
                followHostDialog.setOnFollowHostListener(new PopupWindowFollowHostDialog.OnFollowHostListener() {
                    @Override
                    public void clickFollow(View view) {
                        if (followHostDialog.isShowing()) followHostDialog.dismiss();
                        followHost();
                    }
                });
                showDialog(followHostDialog);
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Hearts always fly; the count and the room message are limited to 2 a second.
     */
    private void digg() {
        // The heart animation is shown even when the count is limited.
        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }
        if (mLikeFrequeControl == null) {
            mLikeFrequeControl = new TCFrequeControl();
            mLikeFrequeControl.init(2, 1);
        }
        // Without a chat manager a like is only animated, not counted.
        if (mLikeFrequeControl.canTrigger() && mTCChatRoomMgr != null) {
            mHeartCount++;
            mLikeCount++;
            setLikeText();
            mTCChatRoomMgr.sendPraiseMessage(mLikeCount);
            // A room notice is shown for the 1st, 51st, 101st, and every 50th like after that.
            if ((mLikeCount - 1) % 50 == 0) {
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext(mNickName + "点亮了❤");
                entity.setType(1);
                entity.setAction(TCConstants.IMCMD_PRAISE);
                notifyMsg(entity);
            }
        }
    }

    /*------------------------------ 红包 ------------------------------*/

    /**
     * The red packet icon counts down until the packet can be grabbed; the open dialog gets what
     * is left.
     */
    private void showRedPocketCountTime(long millisInFuture, final String redPackageId) {
        // The icon and its time label match the room's orientation.
        final LinearLayout icon = mViewType == ORIENTATION_HORIZONTAL ? ll_landscape_red_bag : ll_redpocket_icon;
        final TextView timeView = mViewType == ORIENTATION_HORIZONTAL ? tv_landscape_count_time : tv_count_time;
        icon.setVisibility(View.VISIBLE);
        // A running countdown is cancelled first, so only one timer updates the label.
        if (mc_red != null && mc_red.isStarted()) {
            mc_red.cancel();
        }
        mc_red = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting_red = true;
                nowmillis = millisUntilFinished;
                // Formatted in UTC, so milliseconds read as minutes and seconds: 90000 shows
                // 01:30.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.CHINA);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeView.setText(format.format(new Date(millisUntilFinished)));
            }

            @Override
            public void onFinish(String uuid) {
                // nowmillis 0 tells the open dialog that the packet can be grabbed now.
                isCounting_red = false;
                nowmillis = 0L;
                timeView.setText("抢红包");
            }
        };
        mc_red.setRedpackage_id(redPackageId);
        mc_red.setmStopTimeInFuture(millisInFuture);
        mc_red.start();
    }

    private void openRedPocket() {
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(this, ActivityLogin.class));
            return;
        }
        // A new dialog is made on each open, with the countdown time left at that moment.
        redPocketOpenDialog = new RedPocketOpenDialog(this, mLiveId, redPackage_id + "", mRoomId, mPusherAvatar, mPusherNickname, mViewType, nowmillis);
        redPocketOpenDialog.setOnClickOpenListener(new RedPocketOpenDialog.OnClickOpenListener() {
            @Override
            public void openCallBack() {
                // After opening, both icons are hidden, whichever orientation the room has.
                ll_redpocket_icon.setVisibility(View.GONE);
                ll_landscape_red_bag.setVisibility(View.GONE);
            }
        });
        redPocketOpenDialog.show();
    }

    /*------------------------------ 悬浮窗 ------------------------------*/

    /**
     * The viewer left the room for another screen of the app: the stream goes on in the float
     * window (after the overlay permission, which is asked for once).
     */
    public void showFloatLive(final Context context) {
        if (mLiveRoom == null || TextUtils.isEmpty(mPlayUrl)) {
            return;
        }
        if (isSystemAlertPermissionGranted(context)) {
            initFloatWindowAfterPermisson(context, context);
            needShowFloatLive = true;
            // The stream moves only when the window parameters have a positive size; otherwise the
            // float view stays hidden.
            if (wmParams.width > 0 && wmParams.height > 0) {
                floatVideoView.setVisibility(View.VISIBLE);
                wm.addView(floatVideoView, wmParams);
                isShowingFloat = true;
                // Playback is restarted into the float view's own video view.
                mLiveRoom.startPlay(mPlayUrl, mUrlPlayType, floatVideoView.getFloatTXVideoView(), this);
                mPlaying = true;
            } else {
                floatVideoView.setVisibility(View.GONE);
            }
        } else if (!showedPermissionWindow) {
            // showedPermissionWindow is meant to keep the permission screen from being asked for
            // again.
            requestSystemAlertPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Granting the overlay permission only prepares the window; it shows on the next
        // showFloatLive.
        if (requestCode == OVERLAY_REQUEST_CODE && isSystemAlertPermissionGranted(this)) {
            initFloatWindowAfterPermisson(this, this);
        }
    }

    /*------------------------------ 生命周期 ------------------------------*/

    private void closeRoom() {
        // Set before finishing, so the coming onPause stops the stream and onStop does not start
        // the float service.
        willFinish = true;
        Intent intent = new Intent();
        // The +1 for this viewer is taken off and the count is kept at 0 or above: a watch_count
        // of 9 gives 10 in the room and returns 9.
        long count = mCurrentMemberCount - 1;
        intent.putExtra("member_count", count < 0 ? 0 : count);
        intent.putExtra("heart_count", mHeartCount);
        intent.putExtra("pusher_id", liveHostId);
        setResult(Activity.RESULT_OK, intent);
        Thinksns.finishActivity(this);
        // onDestroy later calls clearData(false) again; mRoomQuit, the isRegistered check and the
        // nulled listener keep the second run from repeating those steps.
        clearData(true);
    }

    @Override
    public void onBackPressed() {
        closeRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        needShowFloatLive = false;
        willFinish = false;
        // Back in the room, the float window is hidden and no longer needed.
        hideFloatLive();
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onResume();
        }
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
        // Back from another screen: the stream comes back into the room's own view.
        if (mPausing) {
            mPausing = false;
            // The float service's work ends when the room is shown again.
            stopFloatService();
            // The stream is started again in the room's view only if it was playing before.
            if (liveBean != null && mPlaying) {
                startPlay();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
        mPausing = true;
        // The stream keeps running while pausing for another screen, so the float window can take
        // it.
        if (willFinish) {
            stopPlay(false);
        }
    }

    /**
     * Leaving the room for another screen keeps the stream for the float window, which
     * FloatWindowService puts up.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the room for another screen while the stream plays starts the float service,
        // which needs mInstance.
        if (!willFinish && !isFinishing() && mPlaying) {
            needShowFloatLive = true;
            // The service intent is kept, so the service is started at most once for this
            // activity.
            if (floatService == null) {
                floatService = new Intent(this, FloatWindowService.class);
                startService(floatService);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // false keeps mInstance and the float window state; only closeRoom and jumpToOver pass
        // true.
        clearData(false);
    }

    /**
     * isClear is true when the viewer leaves; then the float window state and mInstance go too.
     */
    @Override
    protected void clearData(boolean isClear) {
        super.clearData(isClear);
        // Checked first, because clearData can run twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterPhoneListener();
        // The last frame is cleared, and the chat group is left.
        stopPlay(true);
        quitRoom();
        if (isClear) {
            needShowFloatLive = false;
            isShowingFloat = false;
            showedPermissionWindow = false;
            wm = null;
            wmParams = null;
            floatVideoView = null;
            mInstance = null;
        }
        if (followHostDialog != null && followHostDialog.isShowing()) {
            followHostDialog.dismiss();
        }
        // The pending follow prompt is removed so it cannot fire after the room is gone.
        if (followHostRunnable != null) {
            followHostHandler.removeCallbacks(followHostRunnable);
        }
        if (redPocketOpenDialog != null && redPocketOpenDialog.isShowing()) {
            redPocketOpenDialog.dismiss();
        }
        // The red packet timer is stopped so it no longer updates the label.
        if (mc_red != null) {
            mc_red.cancel();
        }
        // A guest's chat session ends with the room.
        if (!Thinksns.isLogin() && mLiveRoom != null) {
            mLiveRoom.logout();
        }
    }

    /**
     * The room closed: the viewer's summary.
     */
    public void jumpToOver() {
        // Both the group's deletion and the end of the stream lead here; the check keeps a second
        // call from opening the summary again.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LiveOverActivity.class);
        intent.putExtra("time", "");
        intent.putExtra("hotCount", hotCount);
        // The latest total sent by the room, as text.
        intent.putExtra("totalMemberCount", String.format(Locale.CHINA, "%d", mTotalWatchMemberCount));
        intent.putExtra("following", following);
        intent.putExtra("liveBean", liveBean);
        intent.putExtra("liveEndType", 61);
        startActivity(intent);
        Thinksns.finishActivity(this);
        clearData(true);
    }

    /**
     * A guest logged in from the room (a ModelUser is posted when the login is done): the chat
     * session is changed to the user's own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(ModelUser user) {
        isTouristRelogin = true;
        readUser();
        // A mute from the guest session does not carry over to the logged-in user.
        isSilence = false;
        // With isTouristRelogin set, the new signature leads straight to loginRoom.
        getGenSign();
    }

    @Override
    public void onAvatarItemClick(int position, TCSimpleUserInfo userInfo) {
        try {
            // A user id that is not a number is caught, and no box is opened.
            clickUserId = Integer.parseInt(userInfo.userid);
            // isHot is true when the tapped avatar is the host.
            isHot = liveHostId == clickUserId;
            loadUserInfoThread(clickUserId, isHot, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickUser(String userId) {
        try {
            clickUserId = Integer.parseInt(userId);
            // Same as an avatar tap, but for a name tapped in the chat list.
            isHot = liveHostId == clickUserId;
            loadUserInfoThread(clickUserId, isHot, null);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
