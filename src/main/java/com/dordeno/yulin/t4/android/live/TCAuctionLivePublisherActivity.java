/*
 * Runs the host side of a live broadcast that can also hold an auction. It reads the room setup
 * from the launching Intent, creates the chat group, asks the server for a push URL, and then
 * streams the camera through TXLivePusher. Control runs from group creation (onJoinTMRoom,
 * onJoinGroupCallback) to the publish-URL request and onGetPusherUrl, which fills the room state,
 * starts the heat timer, robot visitors and the viewer-count loop, and either shares first or
 * publishes. Auctions run item by item on one CountDownTimer: a bidding phase, then a short deal
 * phase, then a sold or unsold report before the next item. Many fields are inherited from the
 * base class and shared with it, and the heat timer runs on a background Timer thread and posts
 * its UI work back. Ending the show, from Back, the close buttons or fatal push events, goes
 * through stopBeforeQuitLive and callBackEndLive to the summary screen.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveRechargeBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.live.auction.AuctionGoodsDetailDialog;
import com.dordeno.yulin.t4.android.live.redpocket.RedPocketRecordDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.model.ModelLive;
import com.dordeno.yulin.t4.model.ModelLocation;
import com.dordeno.yulin.t4.model.ModelPassAuctionBean;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.TXLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 直播需推流，具有主播权限
 */

public class TCAuctionLivePublisherActivity extends TCBaseAuctionActivity implements ITXLivePushListener,
        View.OnClickListener, TCPusherMgr.PusherListener,
        BeautyDialogFragment.SeekBarCallback, TCUserAvatarListAdapter.OnItemClickListener, TCChatMsgListAdapter.OnUserClickListener {


    private static final String TAG = "TCAuctionLivePublisherActivity";
    /**
     * Static handle on the live screen, set in onCreate and cleared in onDestroy; the
     * floating-window code passes it as the context and checks whether it is on top.
     */
    public static TCAuctionLivePublisherActivity mInstance = null;

    // 分享的视频来源，qq还是微信
    private String mShare_meidia;

    /**
     * Singleton helper that reports live-status changes; this activity registers as its listener
     * in onCreate and detaches in onDestroy.
     */
    private TCPusherMgr mTCPusherMgr;

    // 推流器
    private TXLivePusher mTXLivePusher;
    // 推流地址
    private String mPushUrl;
    // 直播间标题
    private String mTitle;
    // 封面
    private String mCoverPicUrl;
    // 封面id
    private String mCoverPicId;
    // 位置
    private ModelLocation mLocation;
    /**
     * Category ids from the Intent, forwarded unchanged to the publish-URL request.
     */
    private String live_category_ids;

    // 计时器
    private Timer mBroadcastTimer;
    /**
     * Task counting broadcast seconds; kept next to the Timer so stopTiming can cancel both and
     * startTiming can recreate them.
     */
    private BroadcastTimerTask mBroadcastTimerTask;
    private LinearLayout ll_flash;


    /*拍卖相关属性*/
    private ImageView btn_auction;
    /**
     * Shows the remaining bidding time, or a deal notice during the final countdown.
     */
    private TextView tv_auction_timer_counter;


    // 统计的时间
    private long mSecond = 0;

    // PushSDK的配置
    private TXLivePushConfig mTXPushConfig = new TXLivePushConfig();

    // 是否开启闪光灯
    private boolean mFlashOn = false;

    // 是否处于暂停推流状态
    private boolean mPasuing = false;

    /**
     * Separate from mPasuing. Only the floating-window code uses it: it records that
     * stopFloatVideo already stopped the preview and paused the pusher, so a second call does not
     * pause again. showFloatLive clears it.
     */
    private boolean paused = false;

    // 群id
    protected String mChatRoomId = "";
    /**
     * True while a share started by startShare is still pending and the stream has not begun;
     * onResume publishes while it is set, and startPublish clears it.
     */
    private boolean mSharedNotPublished = false;
    /**
     * Makes startCameraPreview and the saved camera flip happen only on the first startPublish,
     * not on later republish calls.
     */
    private boolean isStartPreview = false;

    // 码率
    private int code_rate = 720;
    /**
     * Lower bound for the adaptive bitrate and the bitrate used by the low-end fallback.
     * code_rate, the upper bound, is replaced by the server value in onGetPusherUrl before
     * startPublish reads it.
     */
    private int code_rate_min = 400;
    /**
     * Shared handler with no overrides, used for the periodic heat upload whose reply is not read.
     */
    private JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler();


    /*----------------------
     *---      生命周期函数
     *----------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus
        EventBus.getDefault().register(this);

        mInstance = this;


        // 获取传进来的参数
        mUserId = intent.getStringExtra("user_id");
        // 直播间标题
        mTitle = intent.getStringExtra("room_title");
        // 封面
        mCoverPicUrl = intent.getStringExtra("cover_pic");
        // 封面id
        mCoverPicId = intent.getStringExtra("cover_pic_id");
        // 分享平台
        mShare_meidia = intent.getStringExtra("share_platform");
        // 位置
        mLocation = (ModelLocation) intent.getSerializableExtra("user_location");
        // 聊天室ID
        mChatRoomId = "YULIN@" + intent.getStringExtra("room_id");
        // 密钥
        userSig = intent.getStringExtra("user_sign");

        /*判断业务类型*/
        isBusiness = intent.getBooleanExtra("is_business", false);
        /*拍卖参数*/
        is_auction = intent.getBooleanExtra("is_auction", false);
        // Goods id string sent unchanged with the publish-URL request; the goods objects
        // themselves arrive in all_auctionGoodsList below.
        auction_goods_ids = intent.getStringExtra("auction_goods_ids");
        // Raw-cast list of the selected auction goods. The auction flow indexes it by
        // auctionGoodsPosition, so its order is the order in which items are offered.
        all_auctionGoodsList = (List) intent.getSerializableExtra("selected_auction_goods");
        live_category_ids = intent.getStringExtra("live_category_ids");
        // initView must run before initListener and before any push or chat callback, because
        // those touch the views it looks up.
        initView();
        initListener();
        // Created up front so the popup's beauty entry can show it at any time.
        mBeautyDialogFragment = new BeautyDialogFragment();


        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.disableLog(true);
        }
        mTCChatRoomMgr = TCChatRoomMgr.getInstance(this);
        mTCChatRoomMgr.setMessageListener(this);
        // Both managers are singletons. Setting the listeners here points their callbacks at this
        // activity, and it is done before loginTIM so nothing is missed; onDestroy clears the
        // pusher listener.
        mTCPusherMgr = TCPusherMgr.getInstance();
        mTCPusherMgr.setPusherListener(this);
        loginTIM();
    }


    /**
     * Looks up the publisher-only views and installs the touch, mic and popup handlers. It relies
     * on views and adapters already bound by the base class, such as rl_root and mUserAvatarList.
     */
    private void initView() {
        btn_more = (Button) findViewById(R.id.btn_more);
        cb_mic = (CheckBox) findViewById(R.id.btn_voice);
        // 直播间滑动状态监听
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch first closes an open goods list; the event then always goes to the swipe
                // controller, whose result decides whether the touch is consumed.
                if (isShowGoods) {
                    hideGoodsList();
                }
                return mTCSwipeAnimationController.processEvent(event);
            }
        });

        // UI start

        // 粉丝列表的容器
        mAvatarListAdapter = new TCUserAvatarListAdapter(this, mUserId);
        // Avatar taps are routed to onAvatarItemClick.
        mAvatarListAdapter.setOnItemClickListener(this);
        mUserAvatarList.setAdapter(mAvatarListAdapter);

        // 消息列表的容器
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        // Taps on names in the chat list are routed to onClickUser.
        mChatMsgListAdapter.setOnUserClickListener(this);
        mListViewMsg.setAdapter(mChatMsgListAdapter);


        // 更多按钮弹框
        initPopUpWindow(this);

        // 点击麦克风，闭麦按钮
        cb_mic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored so that onResume can apply the same mute state again after the pusher
                // resumes.
                isMicChecked = isChecked;
                mTXLivePusher.setMute(isChecked);
            }
        });

        // 红包倒计时
        ll_count_time_container.setVisibility(View.GONE);


        /*拍卖相关属性的初始化*/
        btn_auction = (ImageView) findViewById(R.id.btn_auction);
        tv_auction_timer_counter = (TextView) findViewById(R.id.tv_auction_timer_counter);
        tv_network_speed = (TextView) findViewById(R.id.tv_network_speed);
        // 拍卖直播隐藏观众头像列表和商品按钮
        if (is_auction) {
            mUserAvatarList.setVisibility(View.GONE);
            btn_goods.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
        // Adds the red-packet icon handler on top of the base listeners. Each tap builds a new
        // record dialog from the current countdown state and live id.
        super.initListener();
        ll_redpocket_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPocketRecordDialog = new RedPocketRecordDialog(TCAuctionLivePublisherActivity.this, isCounting, mLiveId);
                redPocketRecordDialog.setOnShowSendDialogListener(new RedPocketRecordDialog.OnShowSendDialogListener() {
                    @Override
                    public void onShowSendDialog(Dialog sendRedPocketDialog) {
                        // Kept so that onDestroy can dismiss the send dialog if it is still open.
                        TCAuctionLivePublisherActivity.this.sendRedPocketDialog = sendRedPocketDialog;
                    }
                });
                redPocketRecordDialog.show();
            }
        });
    }

    /**
     * Kept so that onDestroy can dismiss it if it is still showing.
     */
    private RedPocketRecordDialog redPocketRecordDialog;
    private Dialog sendRedPocketDialog;
    /**
     * 弹窗
     */
    private PopupWindow popupWindowMore;
    private View popupWindowView;

    /**
     * 更多弹框
     */
    private void initPopUpWindow(Context context) {
        // Builds the more-options popup once. It holds the beauty and flashlight entries, and both
        // are routed to onClick.
        popupWindowView = LayoutInflater.from(context).inflate(R.layout.popup_window_live_more, null);

        // 计算contentView的高宽
        popupWindowView.measure(0, 0);
        // measure(0, 0) above is an unspecified measure spec. It gives the natural size that
        // onClick uses to centre the popup above btn_more.
        popupWindowMore = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //点击外部关闭。
        popupWindowMore.setTouchable(true);//可点击
        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popupWindowMore.setBackgroundDrawable(new BitmapDrawable()); //要为popWindow设置一个背景才有效
        popupWindowMore.setOutsideTouchable(true);//点击外部popupWindow消失，如果不想要这个效果，可以去掉

        popupWindowMore.setFocusable(true);//如果不设置焦点，popupwndow中的editText无法弹出输入法
        //监听返回键。
        popupWindowView.setFocusableInTouchMode(true);
        popupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup, and returning false still lets the key travel on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindowMore != null) {
                        popupWindowMore.dismiss();
                    }
                }
                return false;
            }
        });


        tv_beauty = (TextView) popupWindowView.findViewById(R.id.tv_beauty);
        ll_flash = (LinearLayout) popupWindowView.findViewById(R.id.ll_flash);
        iv_flash = (ImageView) popupWindowView.findViewById(R.id.iv_flash);

        // The icon starts out matching mFlashOn, which is false when the screen is created.
        iv_flash.setImageResource(mFlashOn ? R.drawable.icon_live_flash : R.drawable.icon_live_flash_no);

        tv_beauty.setOnClickListener(this);
        ll_flash.setOnClickListener(this);
    }


    /**
     * 开始推流
     */
    private void startPublish() {
        // The flag is cleared first so that a later onResume does not republish once this call has
        // started the stream.
        mSharedNotPublished = false;
        // The pusher and its configuration are built only once and reused afterwards, so code_rate
        // changes made after the first call do not reach the config here.
        if (mTXLivePusher == null) {
            mTXLivePusher = new TXLivePusher(this);
            mTXLivePusher.setPushListener(this);

            // The adaptive bitrate stays between code_rate_min and code_rate. With the defaults
            // that is 400 to 720, but code_rate is normally replaced by the server value first.
            mTXPushConfig.setAutoAdjustBitrate(true);
            mTXPushConfig.setTouchFocus(false);
            mTXPushConfig.setMinVideoBitrate(code_rate_min);
            mTXPushConfig.setMaxVideoBitrate(code_rate);
            mTXPushConfig.setAutoAdjustStrategy(2);//自动调整策略


            // Devices below JELLY_BEAN_MR2 get resolution 0, the minimum bitrate and software
            // encoding. All others start at resolution 1 and code_rate with hardware encoding.
            // onPushEvent switches to the same low settings later on event 1103.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.d(TAG, "当前手机API级别过低（最低16）,不支持硬件编码");
                mTXPushConfig.setVideoBitrate(code_rate_min);
                mTXPushConfig.setVideoResolution(0);
                mTXPushConfig.setHardwareAcceleration(0);
            } else {
                mTXPushConfig.setVideoResolution(1);
                mTXPushConfig.setVideoBitrate(code_rate);

                mTXPushConfig.setHardwareAcceleration(1);
            }

            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置颜色格式
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The picture sent in place of camera frames while the pusher is paused, as in onStop
            // and stopFloatVideo.
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish_vertical, options);
            mTXPushConfig.setPauseImg(300, 5);
            mTXPushConfig.setPauseImg(bitmap);
            mTXPushConfig.setPauseFlag(3);


            mTXLivePusher.setConfig(mTXPushConfig);
        }

        mTXCloudVideoView.setVisibility(View.VISIBLE);


        // Slider values pass through TCUtils.filtNumber before they reach the filter, the same way
        // as in onProgressChanged.
        int beautyValue = TCUtils.filtNumber(9, 100, mBeautyLevel);
        int whiteningValue = TCUtils.filtNumber(3, 100, mWhiteningLevel);

        // A false return means the filter could not be applied; the stream carries on without it.
        if (!mTXLivePusher.setBeautyFilter(0,
                beautyValue,
                whiteningValue,
                0)) {
            ToastUtils.showToastWithImg(getApplicationContext(), "当前机型的性能无法支持美颜功能", 20);
        }

        // The preview starts only on the first call. A stored false for startLiveIsQian flips the
        // camera once and writes true back, so the flip is not repeated next session.
        if (!isStartPreview) {
            mTXLivePusher.startCameraPreview(mTXCloudVideoView);
            isStartPreview = true;
            boolean isqian = PreferenceUtils.getBoolean("startLiveIsQian", true);
            if (!isqian) {
                mTXLivePusher.switchCamera();
                PreferenceUtils.put("startLiveIsQian", true);
            }
        }
        // Every path reaches this call after onGetPusherUrl has set mPushUrl, including the
        // onResume path, because only startShare sets mSharedNotPublished.
        mTXLivePusher.startPusher(mPushUrl);
    }

    /*
    结束推流
     */
    private void stopPublish() {
        // The pusher object is kept, so startPublish would reuse it. The listener is cleared first
        // so that later push events stop reaching onPushEvent.
        if (mTXLivePusher != null) {
            mTXLivePusher.stopCameraPreview(false);
            mTXLivePusher.setPushListener(null);
            mTXLivePusher.stopPusher();
        }
    }

    /**
     * 开始计时
     */
    private void startTiming() {
        // The guard keeps a single timer, so a second call while it runs does nothing. The daemon
        // Timer ticks once a second after a one-second delay.
        if (mBroadcastTimer == null) {
            mBroadcastTimer = new Timer(true);
            mBroadcastTimerTask = new BroadcastTimerTask();
            mBroadcastTimer.schedule(mBroadcastTimerTask, 1000, 1000);
        }
    }

    /**
     * 关闭计时
     */
    private void stopTiming() {
        // Both objects are cancelled and set to null so startTiming can create new ones. mSecond
        // is not reset, so a restarted timer keeps counting from the old total.
        if (mBroadcastTimer != null) {
            if (mBroadcastTimerTask != null) {
                mBroadcastTimerTask.cancel();
                mBroadcastTimer.cancel();
                mBroadcastTimerTask = null;
                mBroadcastTimer = null;
            }
        }
    }

    @Override
    public void onTextSend(String msg, boolean danmuOpen, boolean barrageOpen) {
        // Empty text is dropped, and text is capped at 160 UTF-8 bytes: 53 three-byte CJK
        // characters (159 bytes) pass, while 54 (162 bytes) are refused.
        if (msg.length() == 0) {
            return;
        }
        try {
            if (msg.getBytes("utf8").length > 160) {
                ToastUtils.showToastWithImg(TCAuctionLivePublisherActivity.this, "内容过长", 20);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // The entity is added to the local list before it is sent, so the host sees the line at
        // once.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(Thinksns.getMy().getUserName());
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_PAILN_TEXT);
        // The level falls back to 1 when the user has no level object.
        if (Thinksns.getMy().getUserLevel() != null) {
            entity.setLevel(Thinksns.getMy().getUserLevel().getLevel() + "");
        } else {
            entity.setLevel("1");
        }
        entity.setUserId(Thinksns.getMy().getUid() + "");

        notifyMsg(entity);
        // The scroll is posted so that it runs after the list has taken in the new row.
        mListViewMsg.post(new Runnable() {
            @Override
            public void run() {
                //scroll to last line
                mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
            }
        });
        // Sending clears the unread badge and its counter, since the list has just been scrolled
        // to the newest line.
        if (tv_unread_msg.getVisibility() == View.VISIBLE) {
            tv_unread_msg.setVisibility(View.GONE);
            unReadMsgCount = 0;
            isShowUnread = false;
        }
        // In bullet-comment mode the danmu is added locally and a danmu message is sent; otherwise
        // a plain text message is sent.
        if (danmuOpen) {
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(Thinksns.getMy().getUserface(), Thinksns.getMy().getUserName(), msg);
            }
            mTCChatRoomMgr.sendDanmuMessage(msg);
        } else {
            mTCChatRoomMgr.sendTextMessage(msg);
        }

    }


    /**
     * 直播结束
     */
    public void jumpToOver(int fishCount, String e) {
        // Hands the session summary to LiveOverActivity and finishes this screen; e is an optional
        // note for the summary. The timer stops first so mSecond, formatted as the duration, stops
        // changing.
        stopTiming();

        Intent intent = new Intent(TCAuctionLivePublisherActivity.this, LiveOverActivity.class);
        intent.putExtra("time", TCUtils.formattedTime(mSecond));
        intent.putExtra("hotCount", finalHot);
        intent.putExtra("totalMemberCount", String.format(Locale.CHINA, "%d", mTotalWatchMemberCount));
        intent.putExtra("fishCount", String.format(Locale.CHINA, "%d", fishCount));
        intent.putExtra("liveBean", liveBean);
        intent.putExtra("liveEndType", 61);
        intent.putExtra("e", e);
        startActivity(intent);
        finish();
    }


    /**
     * 是否退出直播
     */
    public void showComfirmDialog(String title, Boolean isQuit) {
        // With isQuit false, the dialog asks first and only a positive answer ends the show. With
        // isQuit true, streaming and the room stop at once, and the button only stops timing and
        // reports the end.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        if (!isQuit) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // 结束直播并退出
                    dialog.dismiss();
                    // The end request is sent before the local teardown. Its reply, success or
                    // failure, opens the summary through jumpToOver.
                    callBackEndLive("");
                    stopBeforeQuitLive();
                    Log.d(TAG, "removecallback");
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        } else {
            // Streaming and the room are stopped before the dialog even appears, so the show ends
            // whatever the host taps.
            stopPublish();
            quitRoom();

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    stopTiming();
                    callBackEndLive("");
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Outside taps are ignored, while setCancelable(true) still lets Back close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }


    /*结束房间的一切*/
    private void stopBeforeQuitLive() {
        // Stops streaming, closes the chat room and sends the end status, stops the heat timer,
        // and cancels pending robot visits and viewer-count posts.
        stopPublish();
        quitRoom();
        stopTiming();
        isRobotComing = false;
        mRobotHandler.removeCallbacks(runnable);
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
    }

    /*调用接口结束房间网络请求*/
    private void callBackEndLive(final String e) {
        // Reports the end of the show. Every reply path, success or either failure, goes to
        // jumpToOver: it passes the fish count when the reply parses and 0 otherwise, and always
        // forwards e as the summary note.
        try {
            new Api.Live().stopLive(mLiveId, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    //停止播放并退出
                    ModelLive live = new Gson().fromJson(response.toString(), ModelLive.class);
                    if (live != null && live.getData() != null) {
                        jumpToOver(live.getData().getFish_count(), e);
                    } else {
                        jumpToOver(0, e);
                    }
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
        }
    }

    // 主播退出关闭聊天室
    public void quitRoom() {
        // Destroys the chat group under the same prefixed id that onJoinTMRoom created. The status
        // sent here is 1, while onPushEvent sends 0 on event 1002.
        mTCChatRoomMgr.destroyGroup(mChatRoomId);


        // 调用中转服务器关闭直播间
        mTCPusherMgr.changeLiveStatus(mUserId, 1);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        showComfirmDialog("当前正在直播，是否结束本场直播？", false);
    }

    @Override
    protected void onResume() {
        // Coming back to the foreground hides the floating window and resumes the danmu and the
        // video view.
        super.onResume();
        // 回到前台，隐藏悬浮窗
        needShowFloatLive = false;
        hideFloatLive();
        if (mDanmuMgr != null) {
            mDanmuMgr.resume();
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onResume();
        }
        // 开始推流
        if (mPasuing) {
            mPasuing = false;
            if (mTXLivePusher != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTXLivePusher.setMute(isMicChecked);//恢复之前的状态
                    }
                }, 1000);
                mTXLivePusher.resumePusher();
            }
        }

        // 检测没结束直播前已经启动但是因为分享还未推流的这一情况
        if (mSharedNotPublished) {
            // Starts the stream when a share left it unstarted.
            startPublish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mDanmuMgr != null) {
            mDanmuMgr.pause();
        }
    }

    @Override
    protected void onStop() {
        // Stopping pauses the pusher and flags the floating window for display; onResume undoes
        // both.
        super.onStop();

        mPasuing = true;

        if (mTXLivePusher != null) {
            mTXLivePusher.pausePusher();
        }
        // 显示悬浮窗
        needShowFloatLive = true;
    }

    @Override
    protected void onDestroy() {
        // Tears down everything this screen started: event bus, base data, video view, pusher
        // listener, stream, timers and handlers, floating-window fields and the static instance.
        // Red-packet dialogs that are still showing are dismissed last.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册
        clearData(false);
        //使用云直播
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        mTCPusherMgr.setPusherListener(null);
        stopPublish();
        stopTiming();
        mRobotHandler.removeCallbacks(runnable);
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
        // Removes every pending praise message, not just one.
        praiseHandler.removeCallbacksAndMessages(null);
        needShowFloatLive = false;
        isShowingFloat = false;
        showedPermissionWindow = false;
        wm = null;
        wmParams = null;
        floatVideoView = null;
        mInstance = null;
        if (redPocketRecordDialog != null && redPocketRecordDialog.isShowing()) {
            redPocketRecordDialog.dismiss();
        }
        if (sendRedPocketDialog != null && sendRedPocketDialog.isShowing()) {
            sendRedPocketDialog.dismiss();
        }
    }

    /**
     * Runs on the main thread for each posted FishMoney event; the value feeds the heat formula in
     * BroadcastTimerTask.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFishMoney(LiveRechargeBean.FishMoney isPullByFlow) {
        sendFishMoney = isPullByFlow.getFish_money();
        LogUtil.print("拍卖直播发出去的龙币" + sendFishMoney);
    }

    @Override
    public void onClick(View v) {
        // Central click handler for the popup entries and for the buttons bound in the base class.
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btn_close2:
                showComfirmDialog("当前正在直播，是否结束本场直播？", false);
                break;
            case R.id.switch_cam:
                if (mTXLivePusher != null) {
                    mTXLivePusher.switchCamera();
                }
                break;
            case R.id.btn_more:
                // Centres the popup over btn_more and lifts it above the button. For a 100 by 60
                // px button and a 300 by 200 px popup, x is (100 − 300) / 2 = −100 and y is −(60 +
                // 200) = −260.
                popupWindowMore.showAsDropDown(btn_more, (btn_more.getMeasuredWidth() - popupWindowView.getMeasuredWidth()) / 2, (-btn_more.getMeasuredHeight() - popupWindowView.getMeasuredHeight()));
                break;
            case R.id.tv_beauty:
                mBeautyDialogFragment.show(getFragmentManager(), "");
                if (popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
                break;
            // mFlashOn and the icon change only when the pusher accepts the new flash state. On
            // failure both stay as they were, and the popup still closes.
            case R.id.ll_flash:
                // 切换闪光灯
                if (mTXLivePusher == null || !mTXLivePusher.turnOnFlashLight(!mFlashOn)) {
                    ToastUtils.showToast("打开闪光灯失败");
                    if (popupWindowMore != null) {
                        popupWindowMore.dismiss();
                    }
                    break;
                }

                mFlashOn = !mFlashOn;
                iv_flash.setImageResource(mFlashOn ? R.drawable.icon_live_flash : R.drawable.icon_live_flash_no);
                if (popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
                break;
            case R.id.btn_message_input:
                // 输入聊天内容
                showInputMsgDialog();
                break;
            case R.id.btn_share:
                // Sharing needs liveBean from the server. The picture is the current auction
                // item's cover when it has one, otherwise the fixed default link.
                if (liveBean != null) {
                    String imagesLink = "http://passport.example/data/avatar/002/60/11/90_avatar_big.jpg";
                    if (all_auctionGoodsList.size() > 0) {
                        if (!TextUtils.isEmpty(all_auctionGoodsList.get(auctionGoodsPosition).getCover())) {
                            imagesLink = all_auctionGoodsList.get(auctionGoodsPosition).getCover();
                        }
                    }
                    PopupWindowShare popupWindowShare = new PopupWindowShare(this, liveBean, imagesLink, 64);
                    popupWindowShare.showBottom(btn_goods);
                }
                break;
            case R.id.btn_auction:
                // The auction button works in three states. During the deal countdown it only
                // shows a notice; during bidding it asks to close the deal; otherwise it starts
                // the auction from the first item, if there are goods.
                if (isDealProcess) {
                    ToastUtils.showToast("成交阶段");
                } else {
                    if (isAuction_Counting) {
                        startIntoDealProcess();
                    } else {
                        if (all_auctionGoodsList.size() == 0) {
                            return;
                        }
                        startAuctionCountTime();
                    }
                }
                break;
            case R.id.iv_auction_commodiy_img:
                // Opens or closes the goods description panel, depending on its current state.
                if (isAunctionCommidyDescOpened) {
                    showCloseAuctionCommodiyDescAnim();
                } else {
                    showOpenAuctionCommodiyDescAnim();
                }
                break;
            case R.id.ll_auction_commodiy_desc:
                AuctionGoodsDetailDialog auctionGoodsDetailDialog = new AuctionGoodsDetailDialog(this, all_auctionGoodsList, auctionGoodsPosition);
                auctionGoodsDetailDialog.show();
                break;
            case R.id.btn_goods:
                // Does nothing until initLiveUI has built goodsDialog.
                if (goodsDialog != null) {
                    if (isShowGoods)
                        hideGoodsList();
                    else
                        showGoodsList();
                }
                break;
            case R.id.iv_head_icon:
                loadUserInfoThread(liveHostId, true, null);
                break;
            default:
                break;
        }
    }

    /**
     * 显示贡献榜
     */
    private void showContributionList() {
        // Opens the contribution ranking for this host and room.
        PopupWindowContributeDialog1 dialog = new PopupWindowContributeDialog1(TCAuctionLivePublisherActivity.this, liveHostId + "", mRoomId);
        dialog.show();
    }


    /**
     * 直播一旦中断就不能恢复了
     */
    @Override
    protected void showErrorAndQuit(String errorMsg) {
        // Pauses the video view and runs the full local teardown before the base class shows the
        // message and quits.
        mTXCloudVideoView.onPause();
        stopBeforeQuitLive();
        super.showErrorAndQuit(errorMsg);
    }

    /**
     * 推流事件回调
     */
    @Override
    public void onPushEvent(int event, Bundle param) {
        // Negative events are errors. Codes -1307 and -1313 end the show with a note for the
        // summary. Codes -1301 and -1302 show their permission text and quit. Any other error
        // toasts the SDK text and runs the full end sequence.
        if (event < 0) {
            if (event == -1307 || event == -1313) {
                showErrorAndQuit("网络走丢了，再试一次吧～");
                callBackEndLive("网络中断，优化网络重新开播吧~");
            } else if (event == -1301) {
                showErrorAndQuit("无法打开摄像头，需要摄像头权限");
            } else if (event == -1302) {
                ToastUtils.showToastWithImg(getApplicationContext(), param.getString("EVT_MSG"), 30);
                showErrorAndQuit("无法打开麦克风，需要麦克风权限");
            } else {
                ToastUtils.showToastWithImg(getApplicationContext(), param.getString("EVT_MSG"), 30);
                mTXCloudVideoView.onPause();
                TCPusherMgr.getInstance().changeLiveStatus(mUserId, 1);
                stopTiming();
                stopBeforeQuitLive();
                callBackEndLive("");
            }
        }
        // On event 1103 the configuration drops to the low-end values used below API 18:
        // resolution 0, minimum bitrate and software encoding.
        if (event == 1103) {
            mTXPushConfig.setVideoResolution(0);
            mTXPushConfig.setVideoBitrate(code_rate_min);
            mTXPushConfig.setHardwareAcceleration(0);
            mTXLivePusher.setConfig(mTXPushConfig);
        }
        if (event == 1002) {
            // Status 0 is sent on event 1002; quitRoom sends 1.
            TCPusherMgr.getInstance().changeLiveStatus(mUserId, 0);
        } else if (event == 1103) {
            Log.d(TAG, "当前机型不支持视频硬编码");
            mTXPushConfig.setVideoBitrate(code_rate_min);
            mTXPushConfig.setVideoResolution(0);
            mTXPushConfig.setHardwareAcceleration(0);
            mTXLivePusher.setConfig(mTXPushConfig);
        }

        if (event == 1101) {
            showWarningNetAnim();
        }
    }

    // 显示网速，低于音视频码率之和时标红
    @Override
    public void onNetStatus(Bundle status) {
        // NET_SPEED is divided by 8 for display, so 800 shows as 100K/s. The colour compares the
        // raw value with AUDIO_BITRATE plus VIDEO_BITRATE: 800 against 64 + 700 = 764 is green.
        int netSpeed = status.getInt("NET_SPEED");
        int audioBitrate = status.getInt("AUDIO_BITRATE");
        int videoBitrate = status.getInt("VIDEO_BITRATE");
        tv_network_speed.setText(netSpeed / 8 + "K/s");
        tv_network_speed.setBackgroundResource(netSpeed >= (audioBitrate + videoBitrate) ? R.drawable.shape_round_green : R.drawable.shape_round_red);
    }

    @Override
    public void onGetPusherUrl(int code, String groupId, final ModelLive model) {
        // Handles the publish-URL reply. Code 1 with data starts the show. Codes 202 and 203 with
        // a message offer the bond screen. Any other message quits with that text, and a reply
        // with no message quits with a network warning.
        if (model != null) {
            if (code == 1) {
                if (model.getData() != null) {
                    liveBean = model.getData();
                    if (liveBean == null) {
                        return;
                    }
                    liveBean.setStatus(1);
                    hotIndex = liveBean.getHot_index();
                    weight = liveBean.getWeight();
                    stepHotIndex = liveBean.getStep_hot_index();
                    mRoomId = liveBean.getRoom_id() + "";
                    mGroupId = liveBean.getChat_room_id() + "";
                    // Server values are copied before startPublish, which reads mPushUrl and
                    // code_rate, and before the heat timer, which reads hotIndex, weight and
                    // stepHotIndex.
                    mPushUrl = liveBean.getPush_url();
                    lfishCount = liveBean.getFish_pmoney();
                    mLiveId = liveBean.getId() + "";
                    liveHostId = liveBean.getUser_info().getUid();
                    code_rate = liveBean.getCode_rate();
                    step_count = liveBean.getStep_count();
                    system_message = liveBean.getSystem_message();
                    system_announcement = liveBean.getOfficial_system_message();
                    showWarningMsg();
                    showRoomAnnouncementMsg();
                    initLiveUI(model);
                    // Timing starts as soon as the room is set up, even while a share delays
                    // publishing.
                    startTiming();
                    // A chosen share platform shares first and publishes later through startShare;
                    // without one, the stream starts right away.
                    if (!TextUtils.isEmpty(mShare_meidia) && liveBean != null) {
                        startShare(mShare_meidia, liveBean);
                    } else {
                        startPublish();
                    }
                    /*显示拍卖直播界面*/
                    if (is_auction) {
                        // The server gives the auction span in seconds, and it is turned into
                        // milliseconds: 600 becomes 600000, a ten-minute bidding phase.
                        showAuctionViews();
                        // 设置定时器的毫秒数
                        AUCTION_COUNTDOWN_TIME = liveBean.getAuction_time_span() * 1000L;
                    }
                    getContributeRankData();
                    // Robot fetching starts from the first page while last_uid is still 0.
                    getRobotData(last_uid, PAGE_COUNT);
                    startSendFakeMemberCount();
                    /*商家直播获取直播设置*/
                    if (isBusiness) {
                        liveSettingPresenter.getLiveSetting(mRoomId);
                    }
                }
            } else if (!NullUtil.isStringEmpty(model.getMsg())) {
                if (code == 202 || code == 203) {
                    // Both buttons stop everything and close this screen; only the positive one
                    // opens the bond payment screen first.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCAuctionLivePublisherActivity.this);
                    builder.setMessage(model.getMsg(), 16);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton("缴纳保证金", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(TCAuctionLivePublisherActivity.this, ActivityLiveBond.class));
                            stopBeforeQuitLive();
                            Thinksns.finishActivity(TCAuctionLivePublisherActivity.this);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            stopBeforeQuitLive();
                            Thinksns.finishActivity(TCAuctionLivePublisherActivity.this);
                        }

                    });
                    builder.create();
                } else {
                    showErrorAndQuit(model.getMsg());
                }
            } else {
                // The wording changes when a group id was passed in.
                String warn = "当前网络不佳，请重启路由器或切换网络";
                if (groupId != null) {
                    warn = "网络异常中断，优化网络后重新开播吧^_^";
                }
                showErrorAndQuit(warn);
            }
        }
    }


    /**
     * 随机延时后让下一个机器人进入直播间
     */
    private void startRobotJoinIn() {

        // Schedules the robot runnable after the random number of seconds from
        // TCUtils.getRebotRadomSeconds, converted to milliseconds.
        int time = TCUtils.getRebotRadomSeconds();

        mRobotHandler.postDelayed(runnable, time * 1000);
    }


    /**
     * WeChat targets need the app installed; without it the host gets a notice and the stream
     * starts at once. Otherwise FunctionThirdPlatForm runs the share. A share error starts the
     * stream, and a successful share leaves mSharedNotPublished set so onResume starts it.
     */
    private void startShare(String media, LiveBean mModelLive) {
        if ((Wechat.NAME.equals(media) || WechatMoments.NAME.equals(media))) {
            IWXAPI mWXApi = WXAPIFactory.createWXAPI(TCAuctionLivePublisherActivity.this, getString(R.string.wx_app_id), false);
            if (!mWXApi.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(TCAuctionLivePublisherActivity.this, "您没有安装微信客户端~", 20);
                startPublish();
                return;
            }
        }

        // The share picture here is always the fixed default link, whereas the share button
        // prefers the auction cover.
        String imgUrl = "http://passport.example/data/avatar/002/60/11/90_avatar_big.jpg";
        FunctionThirdPlatForm funcPlatForm = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(media));
        funcPlatForm.doShareLive(mModelLive, imgUrl);
        funcPlatForm.setOnShareFinishedListener(new FunctionThirdPlatForm.OnShareFinishedListener() {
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


    /**
     * Fills the host header, room level, watermark style, goods area and ad areas from the publish
     * reply. It reads both model and the liveBean field, which onGetPusherUrl sets from the same
     * data.
     */
    private void initLiveUI(final ModelLive model) {
        // 直播开始，麦克风可以点
        cb_mic.setEnabled(true);

        // 头像、名字显示
        UserInfoBean userInfoBean = model.getData().getUser_info();
        if (userInfoBean != null) {
            // The name is shortened by TCUtils.getLimitString with a limit of 5.
            mtvPuserName.setText(TCUtils.getLimitString(userInfoBean.getUname(), 5));
            Glide.with(getApplicationContext())
                    .load(userInfoBean.getAvatar().getAvatar_middle())
                    .transform(new GlideCircleTransform(getApplicationContext()))
                    .into(mHeadIcon);
        }

        // 等级显示
        if (liveBean.getRoom_level() != null) {
            if (liveBean.getRoom_level().getLevel() != null) {
                roomLevel = liveBean.getRoom_level().getLevel().getLevel();
            }
        }
        updateFishCount(0);

        /*-----------------------直播标签--------------------------*/
        if (liveBean.getSuper_room_info() != null) {//超级房间号
            // Super rooms get their label from is_official and their colour from show_level 1 to
            // 4; any other level keeps the current background. Ordinary rooms use the white style
            // and the plain room id.
            if (liveBean.getSuper_room_info().getIs_official() == 1) {
                tv_super_live_name_auction.setText("官方直播");//超级房间名
            } else {
                tv_super_live_name_auction.setText("超级房间号");//超级房间名
            }
            if (liveBean.getSuper_room_info().getShow_level() == 1) {//蓝色
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_blue);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_blue_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 2) {//黄色
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_yellow);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_yellow_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 3) {//红色
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_red);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_red_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 4) {//紫色
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_purple);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_purple_solid);
            }
            tv_super_live_name_auction.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
            tv_live_id_auction.setText("ID:" + liveBean.getSuper_room_info().getSuper_room_id());
        } else {
            ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_white);
            tv_super_live_name_auction.setTextColor(getResources().getColor(R.color.trans_fant_color));
            tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_white_solid);
            tv_super_live_name_auction.setText("星鱼直播");//超级房间名
            tv_live_id_auction.setText("ID:" + liveBean.getRoom_id());//房间号
        }

        // 商品按钮 && 购物车
        btn_goods.setVisibility(model.getData().getGoods_num() > 0 ? View.VISIBLE : View.GONE);

        /*拍卖直播隐藏商品按钮*/
        if (is_auction) {
            // Auction rooms hide the goods button whatever goods_num is.
            btn_goods.setVisibility(View.GONE);
        }

        // 商品列表弹框
        goodsDialog = new LiveGoodsListDialog(this, R.style.BottomDialog, liveHostId, true);
        // Closing the dialog by Back or an outside tap takes the same hideGoodsList path as the
        // goods button.
        goodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideGoodsList();
            }
        });
        // 礼品广告
        if (model.getData().getLive_self_event() != null) {
            liveRightAds = model.getData().getLive_self_event();
            // The pendant is shown only when the event has an image.
            if (NullUtil.isStringEmpty(liveRightAds.getImage())) {
                img_live_pendant.setVisibility(View.GONE);
            } else {
                img_live_pendant.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(img_live_pendant, liveRightAds.getImage(), 0);
            }
        }
        if (!NullUtil.isListEmpty(model.getData().getLive_ad())) {
            rl_ads_left.setVisibility(View.VISIBLE);
            // Ads are appended to leftAdsList before initAds reads the list.
            leftAdsList.addAll(model.getData().getLive_ad());
            fa_ads.initAds(leftAdsList);
        } else {
            rl_ads_left.setVisibility(View.GONE);
        }
    }


    @Override
    public void onChangeLiveStatus(int code) {
        Log.d(TAG, "onChangeLiveStatus:" + code);
    }

    /**
     * 加群结果
     */
    @Override
    public void onJoinGroupCallback(int code, final String msg) {
        // Code 0 means the group is ready: the red-packet icon appears and the publish URL is
        // requested with the room settings from the Intent. The reply's status, or the HTTP status
        // when parsing yields nothing, goes to onGetPusherUrl along with the group id. Code 1265
        // is only logged.
        if (code == 0) {
            showRedPocketIcon();
            Log.d(TAG, "onJoin group success" + msg);
            // is_auction is sent as 1 or 0.
            new Api.Live().getPublishUrl(0, msg, mTitle, mCoverPicUrl, mCoverPicId, is_auction ? 1 : 0, auction_goods_ids, mLocation, live_category_ids,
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
                    });
        } else if (1265 == code) {
            // 群已经在了
            TXLog.d(TAG, "onJoin group failed" + msg);
        }
        Log.d(TAG, "onJoinGroupCallback: 加入聊天室成功或者失败的回调");
    }

    private void showRedPocketIcon() {
        ll_redpocket_icon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleSendMessageCallback(String jsonData) {
        // Reacts to this host's own sent messages; only userAction 9 is handled. Its msg field
        // holds a time in minutes, so 3 gives 3 × 60 × 1000 = 180000 ms for the red-packet
        // countdown, and a system line is added. Any parse error is printed and ignored.
        try {
            JSONTokener jsonTokener = new JSONTokener(jsonData);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int userAction = (int) jsonObject.get("userAction");
            if (userAction == 9) {//发送红包指令回调
                Log.d(TAG, "_send_redpocket");
                String parseTime = UnitSociax.getFieldValue(jsonObject.getString("msg"), "time");
                long parseLong = Long.parseLong(parseTime);
                long millisTime = parseLong * 60 * 1000;
                showCountTime(millisTime);
                TCChatEntity entity = new TCChatEntity();
                // 系统消息
                entity.setSenderName("系统消息");
                entity.setContext("主播" + jsonObject.getString("nickName") + "在直播间发了一个红包");
                entity.setType(0);
                entity.setAction(TCConstants.IMCMD_SEND_REDPOCKET);
                notifyMsg(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*机器人与热度相关属性*/
    private final int PAGE_COUNT = 100;
    /**
     * The robot that joined most recently; praiseHandler reads it when its delayed message fires.
     */
    private UserInfoBean currentRobot;
    private String robotHeadPic;
    private int weight;
    /**
     * Count of real, non-robot joins, uploaded with the heat data.
     */
    private long lRealMemberWatchCount = 0;
    /**
     * Base heat from the server, and also the floor for finalHot.
     */
    private long hotIndex;
    /**
     * Heat recomputed every 30 seconds. It is displayed, broadcast, uploaded and passed to the
     * summary screen.
     */
    private long finalHot;
    /**
     * Decaying activity score used in the heat formula.
     */
    private long lastRange;
    /**
     * Activity total at the previous heat tick; it is subtracted so that only new activity adds to
     * lastRange.
     */
    private long lastCD;
    private int stepHotIndex;
    /**
     * Number of viewers added to the fake count on each run of sendMemberRunnable.
     */
    private int step_count;

    @Override
    protected void handleMemberJoinMsg(TCSimpleUserInfo userInfo, boolean isRobot) {
        // Each real join raises the robot cap by GRADRUEN_ROBOT_NUM and counts a real viewer. If
        // robot visits had stopped, they restart at once along with the viewer-count loop. The
        // robot runnable calls this with isRobot true, which skips the cap change.
        super.handleMemberJoinMsg(userInfo, isRobot);
        // 真实用户进入，机器人上限+11
        if (!isRobot) {
            maxRobotNum = maxRobotNum + GRADRUEN_ROBOT_NUM;
            lRealMemberWatchCount++;
        }
        if (!isRobotComing) {
            mRobotHandler.postDelayed(runnable, 0);
            Log.d(TAG, "[robotRestart]");
            startSendFakeMemberCount();
        }
    }

    @Override
    protected void handleMemberQuitMsg(TCSimpleUserInfo userInfo) {
        // Every quit, robot or real, lowers the cap by 11 but never below BASE_ROBOT_NUM: from 66,
        // a quit gives 55, which is raised to 61.
        super.handleMemberQuitMsg(userInfo);
        // 有人退出，机器人上限减11，最低为BASE_ROBOT_NUM
        maxRobotNum = maxRobotNum - GRADRUEN_ROBOT_NUM;
        if (maxRobotNum <= BASE_ROBOT_NUM) {
            maxRobotNum = BASE_ROBOT_NUM;
        }
    }

    @Override
    public void triggerSearch(String keyword, Bundle mSearchParam) {
        super.triggerSearch(keyword, mSearchParam);
    }


    @Override
    protected void handleSilenceMsg(TCSimpleUserInfo userInfo, String msg) {
        try {
            // Builds a system line from silenceName. getString on silenceId throws when that key
            // is missing, so such messages are dropped by the catch.
            JSONObject jsonObj = new JSONObject(msg);
            jsonObj.getString("silenceId");
            String msgContent = jsonObj.getString("silenceName") + "已被禁言";
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(msgContent);
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onModifyMemberSetSilence(int code, final String id, String name, long time) {
        // The system line is posted only when the silence call succeeded with code 0.
        if (code == 0) {
            String msg = name + "已被禁言";
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(msg);
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        }
    }

    /*美颜的一些属性*/
    private TextView tv_beauty;
    /**
     * Shown from the popup; its slider changes come back through onProgressChanged.
     */
    private BeautyDialogFragment mBeautyDialogFragment;
    /**
     * Beauty starts at 50 and whitening at 0; startPublish and onProgressChanged both read these
     * values.
     */
    private int mBeautyLevel = 50;
    private int mWhiteningLevel = 0;
    private ImageView iv_flash;

    // 麦克风状态
    private boolean isMicChecked;
    private Button btn_more;

    private CheckBox cb_mic;
    private TextView tv_network_speed;


    @Override
    public void onProgressChanged(int progress, int index) {
        // Index 0 sets beauty and index 1 sets whitening. The filter is reapplied with both
        // current values, and nothing is applied before the pusher exists.
        if (index == 0) {
            mBeautyLevel = progress;
        } else if (index == 1) {
            mWhiteningLevel = progress;
        }
        if (mTXLivePusher != null && !mTXLivePusher.
                setBeautyFilter(0
                        , TCUtils.filtNumber(9, 100, mBeautyLevel),
                        TCUtils.filtNumber(3, 100, mWhiteningLevel),
                        0)) {
            ToastUtils.showToastWithImg(getApplicationContext(), "当前机型的性能无法支持美颜功能", 20);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Room and chat room event
     */
    @Override
    public void onJoinTMRoom() {
        // Creates the chat group under the prefixed room id built in onCreate; quitRoom destroys
        // the same id.
        mTCChatRoomMgr.createGroup(mChatRoomId, null);
    }

    /**
     * Whether the most recently tapped user is the host; passed to loadUserInfoThread.
     */
    private boolean isHot;


    @Override
    public void onAvatarItemClick(int position, TCSimpleUserInfo userInfo) {
        Log.d(TAG, "onAvatarItemClick: [position]:" + position + "[userInfoID]" + userInfo.userid);
        // User ids are parsed as ints, so an id that is not numeric throws NumberFormatException
        // here.
        clickUserId = Integer.parseInt(userInfo.userid);
        isHot = liveHostId == clickUserId ? true : false;
        loadUserInfoThread(clickUserId, isHot, new UserBoxCallback() {
            @Override
            public void setUserBox(PopupWindowDialog1 userMsg) {
                pup = userMsg;
            }
        });
    }

    @Override
    public void onClickUser(String userId) {

        Log.d(TAG, "onClickUser: 点击用户名回调");
        // 弹出框显示个人信息
        clickUserId = Integer.parseInt(userId);
        isHot = liveHostId == clickUserId ? true : false;

        loadUserInfoThread(clickUserId, isHot, new UserBoxCallback() {
            @Override
            public void setUserBox(PopupWindowDialog1 userMsg) {
                pup = userMsg;
            }
        });
    }

    /**
     * Renders a view off-screen. It is measured with unspecified specs, laid out at its natural
     * size, and copied from a newly built drawing cache, which is then turned off and destroyed.
     */
    private static Bitmap getBitmapFromView(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = null;

        bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }


    /**
     * 显示悬浮窗
     */
    public void showFloatLive(Context context) {
        // Moves the camera preview into a system overlay window. It needs the pusher and overlay
        // permission. Without permission, the request is made only once, as tracked by
        // showedPermissionWindow. A zero-size layout leaves the overlay hidden.
        if (mTXLivePusher != null) {
            if (isSystemAlertPermissionGranted(context)) {
                initFloatWindowAfterPermisson(context, mInstance);
                paused = false;
                needShowFloatLive = true;
                if (wmParams.width > 0 && wmParams.height > 0) {
                    floatVideoView.setVisibility(View.VISIBLE);
                    isShowingFloat = true;
                    wm.addView(floatVideoView, wmParams);
                    mTXLivePusher.startCameraPreview(floatVideoView.getFloatTXVideoView());
                    mTXLivePusher.resumePusher();
                } else {
                    floatVideoView.setVisibility(View.GONE);
                }
            } else if (!showedPermissionWindow) {
                requestSystemAlertPermission();
            }
        }
    }

    /**
     *停止悬浮视频
     */
    public void stopFloatVideo() {
        // Removes the overlay and pauses the stream unless it is already paused.
        hideFloatLive();
        mPasuing = true;
        // 需要先判断是否在前台
        if (!paused) {
            if (mTXLivePusher != null) {
                mTXLivePusher.stopCameraPreview(false);
                mTXLivePusher.pausePusher();
                paused = true;
            }
        }
        // The preview returns to the main view only when this activity is on top; otherwise the
        // stream stays paused and mPasuing stays true, so onResume resumes it later.
        if (UnitSociax.isActivityTop(mInstance.getClass(), mInstance)) {
            needShowFloatLive = false;
            mTXCloudVideoView.onResume();
            mPasuing = false;
            if (mTXLivePusher != null) {
                mTXLivePusher.resumePusher();
                mTXLivePusher.startCameraPreview(mTXCloudVideoView);
            }
        }
    }


    /**
     * True while robot visits are being scheduled. When false, the fake viewer loop stops at its
     * next run, and the next real join restarts the robots.
     */
    private boolean isRobotComing = true;
    /*机器人进入的handler*/
    private Handler mRobotHandler = new Handler();
    /**
     * Each run adds one robot visitor. An empty list fetches the next page, and reaching
     * maxRobotNum stops the chain. Otherwise a random robot joins locally and over chat, is
     * removed from the list so it cannot repeat, may trigger a praise, and the run reschedules
     * itself after a random delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            Log.d(TAG, "[size]" + robotList.size());
            if (robotList.size() == 0) {
                mRobotHandler.removeCallbacks(runnable);
                /*机器人用完后重新获取一页机器人数据*/
                getRobotData(last_uid, PAGE_COUNT);
            } else {
                if (currentrobotNum >= maxRobotNum) {
                    mRobotHandler.removeCallbacks(runnable);
                    isRobotComing = false;
                } else {
                    isRobotComing = true;

                    Log.d(TAG, "run: [time:]" + TCUtils.formattedTime(mSecond) + "[currentrobotNum]" + currentrobotNum);
                    Random random = new Random();
                    int index = random.nextInt(robotList.size());

                    currentRobot = robotList.get(index);
                    robotHeadPic = String.format("http://passport.example//avatar.php?uid=%s&size=small&time=%s", "" + currentRobot.getUid(), System.currentTimeMillis() + "");
                    handleMemberJoinMsg(new TCSimpleUserInfo("" + currentRobot.getUid(), currentRobot.getUname(), robotHeadPic, "1"), true);
                    mTCChatRoomMgr.sendRobotJoinInMessage(new TCSimpleUserInfo("" + currentRobot.getUid(), currentRobot.getUname(), "1", "1"));
                    robotList.remove(index);

                    // nextInt(5) is 0 one time in five, so about 20% of robot joins send a praise
                    // three seconds later.
                    int praise = random.nextInt(5);
                    Log.d(TAG, "run: [praise]" + praise);
                    if (praise == 0) {
                        praiseHandler.sendEmptyMessageDelayed(0, 3000);
                    }

                    currentrobotNum++;

                    int time = TCUtils.getRebotRadomSeconds() * 1000;
                    mRobotHandler.postDelayed(runnable, time);
                }
            }
        }
    };
    /**
     * Robot cap. It starts high and moves in steps of GRADRUEN_ROBOT_NUM with real joins and
     * quits.
     */
    private int maxRobotNum = 20000;
    private static final int BASE_ROBOT_NUM = 61;
    private static final int GRADRUEN_ROBOT_NUM = 11;
    /**
     * Robots sent so far, compared against maxRobotNum.
     */
    private int currentrobotNum = 0;

    /**
     * Paging cursor: the uid of the last robot in the latest page.
     */
    private int last_uid = 0;
    private List<UserInfoBean> robotList = new ArrayList<>();

    /**
     * Fetches a page of robot users after lastUid. A non-empty page replaces robotList, moves
     * last_uid to the page's last uid and schedules the next visit. An empty page or a failure
     * schedules nothing, so visits stop.
     */
    protected void getRobotData(int lastUid, int pageCount) {
        try {
            new Api.Live().getLiveRobot(lastUid, pageCount, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    BaseResponse listBaseResponse = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class);
                    if (!NullUtil.isListEmpty((List) listBaseResponse.getData())) {
                        robotList = (List<UserInfoBean>) listBaseResponse.getData();
                        last_uid = robotList.get(robotList.size() - 1).getUid();
                        startRobotJoinIn();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message's what value is ignored. Each message makes the current robot send a praise,
     * except in auction rooms.
     */
    private Handler praiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "praiseMessage:");
            if (!is_auction) {
                handlePraiseMsg(new TCSimpleUserInfo(currentRobot.getUid() + "", currentRobot.getUname(), robotHeadPic, "1"), "1");
                mTCChatRoomMgr.sendRobotPraiseMessage(new TCSimpleUserInfo(currentRobot.getUid() + "", currentRobot.getUname(), "1", "1"));
            }
        }
    };

    // 造假跑龙套人数
    private Handler sendMemberCountHandler = new Handler();

    /**
     * Repeats while robots are coming: it adds step_count to the total viewer count, broadcasts
     * the total, and reschedules itself after 3, 4 or 5 seconds (nextInt(3) + 3).
     */
    private Runnable sendMemberRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRobotComing) {
                sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
            } else {
                long l = (System.currentTimeMillis() - sendMemberLastSeconds) / 1000;

                TCAuctionLivePublisherActivity.this.mTotalWatchMemberCount += step_count;
                mTCChatRoomMgr.sendFakeMemberCountMessage(mTotalWatchMemberCount + "");

                Random random = new Random();
                int nextInt = random.nextInt(3) + 3;

                sendMemberCountHandler.postDelayed(sendMemberRunnable, nextInt * 1000);
                sendMemberLastSeconds = System.currentTimeMillis();
            }
        }
    };
    private long sendMemberLastSeconds = System.currentTimeMillis();

    // 计时器任务
    private class BroadcastTimerTask extends TimerTask {
        /**
         * Runs on the Timer thread once a second. Every 30th second it recomputes the heat,
         * uploads the stats, and posts the display and broadcast to the UI thread.
         */
        @Override
        public void run() {
            mSecond++;
            if (mSecond % 30 == 0) {
                // Example: lastRange 1000, a new total of 500 and lastCD 300 give 1000 × 0.999 +
                // 500 − 300 = 1199, and lastCD becomes 500. With hotIndex 100, two current
                // viewers, roomLevel 3 and weight 1, finalHot is 100 + 198 + 300 + 1199 = 1797,
                // plus stepHotIndex.
                lastRange = (long) ((lastRange * 0.999) + cfishCount + sendFishMoney + textMsgCount - lastCD);
                lastCD = (cfishCount + sendFishMoney + textMsgCount);
                finalHot = (hotIndex + mCurrentMemberCount * 99L + roomLevel * 100 + lastRange) * weight + (stepHotIndex);
                // The heat never drops below the server base hotIndex.
                if (finalHot < hotIndex) {
                    finalHot = hotIndex;
                }
                new Api.Live().updateLive(mHeartCount, mTotalWatchMemberCount, lRealMemberWatchCount, mCurrentMemberCount, mSecond, mLiveId, finalHot, jsonHandler);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_live_hot.setText(UnitSociax.getWanString(finalHot));
                        if (mTCChatRoomMgr != null) {
                            mTCChatRoomMgr.sendHotMessage(finalHot + "");
                        }
                    }
                });
            }
        }
    }

    /**
     * Red-packet countdown. The timer is created once with the first duration. Later calls set a
     * new end time and start it only when no countdown is running, so a call during a running
     * countdown is ignored.
     */
    public void showCountTime(long countTime) {
        if (ll_count_time_container.getVisibility() == View.GONE) {
            ll_count_time_container.setVisibility(View.VISIBLE);
        }
        if (mc == null) {
            mc = new CountDownTimer(countTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    isCounting = true;
                    // UTC formatting keeps the time zone from shifting the minutes: 125000 ms
                    // shows as 02:05.
                    SimpleDateFormat df = new SimpleDateFormat("mm:ss");
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));


                    tv_count_time.setText(df.format(new Date(millisUntilFinished)));
                }

                @Override
                public void onFinish(String finishMsg) {
                    isCounting = false;
                    tv_count_time.setText("00:00");
                    ll_count_time_container.setVisibility(View.GONE);
                }

            };
        }
        if (!isCounting) {
            mc.setmStopTimeInFuture(countTime);
            mc.start();
        }
    }


    /**
     * 重写TCBaseAuctionActivity 父类的方法
     */

    @Override
    protected void handleOfferPriceMessage(TCSimpleUserInfo userInfo, String msg) {
        // Bids are ignored when no auction timer is ticking; currentTickingTime is 0 before the
        // first tick and after each finish.
        if (currentTickingTime == 0) {
            return;
        }
        super.handleOfferPriceMessage(userInfo, msg);

        // A bid with under five minutes left restarts bidding at 300000 ms and leaves the deal
        // phase, so 40 seconds left becomes 5:00. Bids with more time left do not touch the timer.
        if (currentTickingTime < 300000 && currentTickingTime > 0) {
            if (mc_auction != null) {
                mc_auction.cancel();
                mc_auction.setmStopTimeInFuture(300000L);
                mc_auction.start();
                isDealProcess = false;
            }
        }
    }

    /**
     * Creates the shared auction timer on first use and starts the auction at the first goods
     * item. When the timer finishes in the bidding phase, an 11-second deal phase begins with an
     * announcement. When the deal phase finishes, the item is reported sold if there were offers,
     * or unsold otherwise.
     */
    public void startAuctionCountTime() {
        if (mc_auction == null) {
            mc_auction = new CountDownTimer(AUCTION_COUNTDOWN_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    currentTickingTime = millisUntilFinished;
                    // Takes the seconds field, so 9500 ms gives 9. The number is shown only in the
                    // last 11 seconds of the deal phase; otherwise the full remaining time is
                    // shown.
                    SimpleDateFormat df = new SimpleDateFormat("ss");
                    String substring = df.format(new Date(millisUntilFinished));
                    try {
                        if (millisUntilFinished < 11000L && isDealProcess) {
                            int second = Integer.parseInt(substring);
                            tv_count_down_10s.setVisibility(View.VISIBLE);
                            tv_count_down_10s.setText(second + "");
                            tv_auction_timer_counter.setText("正在成交");
                        } else {
                            tv_auction_timer_counter.setText(TimeHelper.getTimems(millisUntilFinished));
                            tv_count_down_10s.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(String finishMsg) {
                    currentTickingTime = 0;
                    if (!isDealProcess) {
                        mc_auction.setmStopTimeInFuture(11000L);
                        mc_auction.start();
                        isDealProcess = true;
                        send10scountDownTimeMsg();
                    } else {
                        tv_count_down_10s.setVisibility(View.GONE);
                        if (offerPriceCount == 0) {
                            uploadMissAuction();
                        } else {
                            uploadpassAuction();
                        }
                    }
                }
            };
        }
        // Always restarts from the first goods item and clears the screen before the server call.
        auctionGoodsPosition = 0;
        clearScreenMsg();
        startAuction();
    }

    /**
     * Broadcasts the sale details as JSON and shows the congratulation line locally, with the
     * price in red.
     */
    private void sendAuctionSuccessMsg(ModelPassAuctionBean modelPassAuctionBean) {
        try {
            String last_uname = modelPassAuctionBean.getLast_uname();
            String price = modelPassAuctionBean.getPrice();
            String title = modelPassAuctionBean.getTitle();
            String last_auction_uid = modelPassAuctionBean.getLast_auction_uid();
            JSONObject object = new JSONObject();
            object.put("auction_name", last_uname);
            object.put("goodsPrice", price);
            object.put("goodsName", title);
            object.put("auction_id", last_auction_uid);
            mTCChatRoomMgr.sendDealSuccessMessage(object.toString());
            showAuctionSystemMsg(15, "恭喜" + last_uname + "以" + TCUtils.getRedText(price + "元") + "的价格成功拍下了" + title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the host end bidding. It is refused when there are no offers. After confirmation the
     * timer restarts at 12000 ms in the deal phase, and isDealedByHost makes the announcement use
     * the host-deal message.
     */
    private void startIntoDealProcess() {
        if (offerPriceCount <= 0) {
            ToastUtils.showToastWithImg(this, "本件拍品尚未出价", 20);
            return;
        } else {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCAuctionLivePublisherActivity.this);
            if (auctionOfferBean != null) {
                builder.setMessage("将以" + auctionOfferBean.getGoodsPrice() + "元的价格完成该笔买卖", 16);
            }
            builder.setTitle(null, 0);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDealedByHost = true;
                    if (mc_auction != null) {
                        mc_auction.cancel();
                        mc_auction.setmStopTimeInFuture(12000L);
                        mc_auction.start();
                        isDealProcess = true;
                        send10scountDownTimeMsg();
                    }
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create();
        }
    }


    /**
     * Shows the auction panels and the current item, and opens its description.
     */
    public void showAuctionViews() {
        ll_live_watermark_auction.setVisibility(View.VISIBLE);
        ll_offer_msg_count.setVisibility(View.VISIBLE);
        ll_auction_commodity.setVisibility(View.VISIBLE);
        btn_auction.setVisibility(View.VISIBLE);
        tv_auction_timer_counter.setVisibility(View.VISIBLE);
        showCurrentGoodsInfo();
        showOpenAuctionCommodiyDescAnim();
    }

    /**
     * Announces the current item with a one-based index, so position 0 is sent as item 1, then
     * marks the item with status 1.
     */
    public void sendAuctionBeginMsgAndShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goodsIndex", auctionGoodsPosition + 1);
            jsonObject.put("goodsName", all_auctionGoodsList.get(auctionGoodsPosition).getTitle());
            String info = jsonObject.toString();
            mTCChatRoomMgr.sendAuctionBeginMessage(info);
            showAuctionSystemMsg(11, "现在开拍第" + (auctionGoodsPosition + 1) + "件拍品 " + all_auctionGoodsList.get(auctionGoodsPosition).getTitle() + "，欢迎大家踊跃出价");
            showCurrentGoodsInfo();
            setCurrentAuctionGoodsStatus(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*进入成交倒计时，发送对应的消息*/
    public void send10scountDownTimeMsg() {
        // Chooses the announcement. A deal ended by the host sends the top offer as a host-deal
        // message. With no offers, the start price, cast to int, is sent as an automatic deal.
        // Otherwise the top offer is sent as automatic.
        if (isDealedByHost && auctionOfferBean != null) {
            String goodsPrice = auctionOfferBean.getGoodsPrice();
            mTCChatRoomMgr.sendDealByHostMessage(goodsPrice);
            showAuctionSystemMsg(13, "目前最高价" + TCUtils.getRedText(goodsPrice + "元") + "，无人加价，将进入倒计时");
        } else if (offerPriceCount == 0) {
            int startPrice = (int) all_auctionGoodsList.get(auctionGoodsPosition).getStart_price();
            mTCChatRoomMgr.sendDealAutoMessage(startPrice + "");
            showAuctionSystemMsg(14, "目前最高价" + TCUtils.getRedText(startPrice + "元") + "，无人加价，自动进入倒计时");
        } else if (auctionOfferBean != null) {
            String goodsPrice = auctionOfferBean.getGoodsPrice();
            mTCChatRoomMgr.sendDealAutoMessage(goodsPrice);
            showAuctionSystemMsg(14, "目前最高价" + TCUtils.getRedText(goodsPrice + "元") + "，无人加价，自动进入倒计时");
        }
    }


    /**
     * 网络接口
     */

    public void startAuction() {
        // Asks the server to open bidding on the current item. On success it announces the item,
        // starts the timer with the full span and enters bidding; a refusal or a failure offers to
        // retry this same call.
        showDialog(smallDialog);
        String goodsId = all_auctionGoodsList.get(auctionGoodsPosition).getAuction_goods_id() + "";
        try {
            new Api.Auction().startAuction(goodsId, mRoomId, mLiveId + "", new JsonHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (response != null) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            sendAuctionBeginMsgAndShow();//发送拍卖开始
                            mc_auction.setmStopTimeInFuture(AUCTION_COUNTDOWN_TIME);
                            mc_auction.start();
                            isAuction_Counting = true;
                            isDealProcess = false;
                        } else {
                            showRetryDialog(true);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    showRetryDialog(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    showRetryDialog(true);
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    /**
     * isStartAction picks the retry: true repeats startAuction, and false repeats the sold or
     * unsold report, chosen again from offerPriceCount.
     */
    private void showRetryDialog(final boolean isStartAction) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(TCAuctionLivePublisherActivity.this);
        if (auctionOfferBean != null) {
            builder.setMessage("服务器请求失败", 16);
        }
        builder.setTitle(null, 0);
        builder.setPositiveButton("重连一下", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isStartAction) {
                    startAuction();
                } else {
                    if (offerPriceCount > 0) {
                        uploadpassAuction();
                    } else {
                        uploadMissAuction();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();

    }

    /**
     * 流拍上传
     */
    private void uploadMissAuction() {
        // Reports the current item unsold. On success it marks the item with status 2, announces
        // it, and moves on through resetDataAndBeginNext; failures offer a retry.
        showDialog(smallDialog);
        String goodsId = all_auctionGoodsList.get(auctionGoodsPosition).getAuction_goods_id() + "";
        try {
            new Api.Auction().missAuction(goodsId, mRoomId, mLiveId + "", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (response != null) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            clearScreenMsg();
                            setCurrentAuctionGoodsStatus(2);
                            String skipIndexText = all_auctionGoodsList.get(auctionGoodsPosition).getTitle();
                            mTCChatRoomMgr.sendDealFailedMessage(skipIndexText);
                            String s = "由于拍品 " + skipIndexText + "，无人出价，该拍品已自动流拍";
                            showAuctionSystemMsg(16, s);
                            resetDataAndBeginNext();
                        } else {
                            showRetryDialog(false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    showRetryDialog(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    showRetryDialog(false);
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    /**
     * 成交上传
     */
    private void uploadpassAuction() {
        // Reports the current item sold. On success it records status 3 and the deal price from
        // the reply, announces the buyer, plays the sound and moves on.
        showDialog(smallDialog);
        String goodsId = all_auctionGoodsList.get(auctionGoodsPosition).getAuction_goods_id() + "";
        try {
            new Api.Auction().passAuction(goodsId, mRoomId, mLiveId + "", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (response != null) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ModelPassAuctionBean dataObject = JsonUtil.getInstance().getDataObject(response, ModelPassAuctionBean.class).getData();
                            clearScreenMsg();
                            setCurrentAuctionGoodsStatus(3);
                            setCurrentAuctionGoodsDealPrice(dataObject.getPrice());
                            sendAuctionSuccessMsg(dataObject);
                            playSuccessSound();
                            resetDataAndBeginNext();
                        } else {
                            showRetryDialog(false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    showRetryDialog(false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    showRetryDialog(false);
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    /**
     * Resets the per-item offer state, then ends the auction after the last item or opens the next
     * one. With three goods, positions 0 and 1 lead to startAuction, and position 2 hides the
     * auction controls.
     */
    private void resetDataAndBeginNext() {
        offerPriceCount = 0;
        isDealedByHost = false;
        auctionOfferBean = null;
        if (auctionGoodsPosition == all_auctionGoodsList.size() - 1) {
            isAuction_Counting = false;
            isDealProcess = false;
            btn_auction.setVisibility(View.GONE);
            tv_auction_timer_counter.setVisibility(View.GONE);
            showOfferMsgFinished();
        } else {
            auctionGoodsPosition++;
            startAuction();
        }
    }

    /**
     * 开始定时发送观众人数
     */
    public void startSendFakeMemberCount() {
        // Any pending post is removed first, so repeated calls never leave two loops running; the
        // first update comes after five seconds.
        sendMemberLastSeconds = System.currentTimeMillis();
        sendMemberCountHandler.removeCallbacks(sendMemberRunnable);
        sendMemberCountHandler.postDelayed(sendMemberRunnable, 5000L);
    }


    @Override
    public void getGroupMembersList() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_live_publish;
    }

    /**
     * This host sends these auction and red-packet broadcasts itself, so incoming copies get no
     * handling here.
     */
    @Override
    protected void handleDealSuccessMessage(TCSimpleUserInfo userInfo, String msg) {

    }

    @Override
    protected void handleDealAutoMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void handleActionBeginMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void handleDealFailedMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void handleDealByHostMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void handleSendMemberCountMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void handleSendRedPocketMessage(TCSimpleUserInfo simpleUserInfo, String msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
