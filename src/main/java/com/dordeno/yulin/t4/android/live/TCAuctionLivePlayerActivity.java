/*
 * Plays either a live stream with chat and a mini auction, or a recorded replay, for one room.
 * onCreate reads the live id, play type and URL from the intent and builds the live or the replay
 * views. For live play it then fetches a signature, for the account or for a random guest, and
 * loads the room record. When is_auction is set it also loads the auction goods, and only after
 * that does it join the chat group. A replay loads its info and starts playback at once. Group
 * messages arrive through the handle*Message overrides and update the shared auction state
 * (higest_price, auction_price_increase, offerPriceCount, auctionGoodsPosition, isAuctionBegin,
 * isAllAuctionFinished), which the price buttons and checkPrice read before postAuctionPrice is
 * called; lifecycle callbacks pause, resume or stop the player, and clearData releases the player,
 * the group, dialogs and a guest's IM login.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.AuctionOfferBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.ModelAuctionGoodsData;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commodity.order.ActivityMyBuyed;
import com.dordeno.yulin.t4.android.interfaces.OnLiveGiftCallBack;
import com.dordeno.yulin.t4.android.live.auction.AuctionGoodsDetailDialog;
import com.dordeno.yulin.t4.android.live.redpocket.RedPocketOpenDialog;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowFollowHostDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelLive;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Listens to player events and clicks on its own views, and handles clicks on avatar-list items
 * and chat user names. Room fields such as liveBean, mRoomId, mGroupId, mTCChatRoomMgr, the
 * dialogs and the timers come from TCBaseAuctionActivity, so a change to them affects both
 * classes.
 */
public class TCAuctionLivePlayerActivity extends TCBaseAuctionActivity implements
        ITXLivePlayListener, View.OnClickListener,
        TCUserAvatarListAdapter.OnItemClickListener, TCChatMsgListAdapter.OnUserClickListener {
    private static final String TAG = TCAuctionLivePlayerActivity.class.getSimpleName();
    /**
     * True only when play_type is 1. Every other type, including 6, takes the replay path in view
     * setup, URL checking, the lifecycle callbacks and the end screen.
     */
    protected boolean mIsLivePlay;//是否为直播
    /**
     * Counts only this viewer's likes that passed the frequency control. It is sent with each
     * praise message, and it decides when the local system line appears: on the 1st, 51st, 101st
     * like and so on.
     */
    protected int mLikeCount = 0;   //点赞数
    /**
     * Set in onPause during live play. onResume reads it to restart a stream that was playing, and
     * then clears it.
     */
    protected boolean mPausing = false;
    private String mNickname = "";
    private String mHeadPic = "";
    protected TXLivePlayer mTXLivePlayer;   //直播的播放器
    /**
     * Set by the close button and by back. onPause then stops the stream instead of leaving it
     * running, and onResume resets the flag if the screen returns.
     */
    private boolean willFinish = false;
    protected int mPlayType = 0;  //直播类型
    protected TXLivePlayConfig mTXPlayConfig = new TXLivePlayConfig();  //直播配置类
    protected String mPusherAvatar;
    protected String mPusherNickname;
    private String mLocation;
    /**
     * A value of 1 means the viewer already follows the host; any other value shows the follow
     * button and schedules the follow prompt after the join. It starts at 1, so the button stays
     * hidden until room data or a replay says otherwise.
     */
    private int following = 1;
    private int mPusherLevel = 1;
    /**
     * Static handle to the running activity. It is set in onCreate and cleared only by
     * clearData(true), that is, by close or back, not by onDestroy.
     */
    public static TCAuctionLivePlayerActivity mInstance;
    private BroadcastReceiver networkConnectReceiver;
    private boolean isRelogin = false;
    /**
     * Static, so showFloatLive can restart the same stream. It holds the intent value at first and
     * is then replaced by the URL from the room record or the replay info.
     */
    protected static String mPlayUrl = "";  //直播拉流地址
    /**
     * Set by startPlay and cleared by stopPlay. The play button uses it to choose between
     * pause/resume and a fresh start, and onResume uses it to decide whether to restart the
     * stream.
     */
    protected static boolean mPlaying;
    /**
     * Muted flag. While it is true, onTextSend still adds the message to the local list but does
     * not send it to the group. It starts from the room's is_disable value and is recomputed from
     * the silence window on each send.
     */
    protected boolean isSilence;//是否禁言
    private TextView tv_like_count;
    private TextView tv_live_follow_host;
    private boolean isClickComment;
    /**
     * Created on the main thread. Follow results posted from followHost's worker thread are
     * therefore handled on the UI thread, and the same handler also runs the delayed follow
     * prompt.
     */
    private Handler followHostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideDialog(smallDialog);
            super.handleMessage(msg);
            // A null obj comes from sendEmptyMessage(0), which the worker sends when
            // changeFollowing throws.
            if (msg.obj == null) {
                ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "操作失败", 30);
            } else {
                JSONObject result = (JSONObject) msg.obj;
                try {
                    // Only status "1" counts as success. It marks the viewer as following, hides
                    // the button and tells the room, with the viewer's name, that the host was
                    // followed.
                    if (result.getString("status").equals("1")) {
                        ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, result.getString("msg"), 10);
                        following = 1;
                        setFollowState(1);
                        if (mTCChatRoomMgr != null && Thinksns.getMy() != null) {
                            mTCChatRoomMgr.sendFollowMessage(Thinksns.getMy().getUserName() + "关注了主播");
                        }
                    } else {
                        ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "操作失败", 30);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "操作失败", 30);
                }
            }
        }
    };
    /**
     * Replay length in seconds, taken from the seek bar's maximum on each progress change.
     * jumpToOver passes it to the end screen for replays.
     */
    private int replayTime;
    /**
     * Player type chosen by checkPlayUrl from the URL scheme and extension. startPlay and
     * showFloatLive pass it to the player together with mPlayUrl.
     */
    protected static int mUrlPlayType;

    /*---------------mini拍卖参数----------------*/
    private LinearLayout ll_offer_price;
    private TextView tv_price_show;
    private ModelUser userNow;
    /**
     * Bid step. The default of 100 is replaced by the current item's add price when an item starts
     * and when the goods list loads with an item on sale.
     */
    private int auction_price_increase = 100;
    private TextView btn_offer_price_commit;
    private ImageView iv_minus_price, iv_add_price;
    /**
     * Highest bid so far, or the start price while the item has no bids. After at least one bid,
     * the smallest valid bid is this value plus auction_price_increase.
     */
    private int higest_price = 0;
    /**
     * Start price of the item on sale. checkPrice accepts a first bid exactly equal to it without
     * adding a step.
     */
    private double currentAuctionGoodsStartPrice;
    /**
     * True while an item is open for bids. It is set when an item begins or the loaded data shows
     * one on sale, and cleared on a deal, a no-bid close, or when every item is done.
     */
    private boolean isAuctionBegin;
    /**
     * Set once the item that just closed is the last one in all_auctionGoodsList. After that
     * checkPrice rejects every bid.
     */
    private boolean isAllAuctionFinished;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_live_play;
    }

    // 游客登录后重新登录
    private boolean isTouristRelogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here so refreshAll receives ModelUser events for this screen; the matching
        // unregister is in clearData.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        mInstance = this;
        // The intent is read before initView, because mIsLivePlay decides which views and
        // listeners are built. play_type defaults to 1 (live) when the extra is missing.
        mLiveId = intent.getStringExtra("live_id");
        mPlayType = intent.getIntExtra("play_type", 1);
        mPlayUrl = intent.getStringExtra("play_url");
        mIsLivePlay = mPlayType == 1;
        // is_auction defaults to true, so a caller that omits the extra gets the auction layout
        // and the goods-list load.
        is_auction = intent.getBooleanExtra("is_auction", true);
        initView();
        // Shows a blurred built-in picture until getLiveDetail replaces it with the blurred room
        // cover.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_join_room);
        bmp = TCUtils.blurBitmap(bmp, getApplicationContext());
        mBgImageView.setImageBitmap(bmp);// 模糊化后的结果

        // userNow is null for a guest. mUserId, mNickname and mHeadPic then keep their defaults
        // until touristReLogin fills them.
        userNow = Thinksns.getMy();
        if (userNow != null) {
            mUserId = userNow.getUid() + "";
            mNickname = userNow.getUserName();
            mHeadPic = userNow.getFace();
        }

        // The loading dialog stays up until the player reports event 2004, or until a request
        // failure hides it.
        showDialog(smallDialog);
        if (mIsLivePlay) {  //进入直播
            // A logged-in viewer gets a signature for the account; a guest gets one for a random
            // guest identity. Both paths continue to getLiveDetail.
            if (Thinksns.isLogin()) {
                getGenSign();
            } else {
                getTouristGenSign();
            }
        } else {
            // Type 6 plays the intent URL directly and hides the host info bar. Other replay types
            // first load replay info, which supplies the URL.
            if (mPlayType == 6) {
                startPlay();
                layout_live_pusher_info.setVisibility(View.GONE);
            } else {
                getReplayInfo(UnitSociax.stringParseInt(mLiveId));
            }
        }
        // The network check runs after the requests were started. With no connection, the activity
        // shows the error and quits.
        if (!TCUtils.isNetworkAvailable(this)) {
            showErrorAndQuit("网络走丢了，再试一次吧～");
        }
    }

    /**
     * Creates a random guest identity and fetches its signature into tourist_userSig. When the
     * response's data field is present and not empty, it continues to getLiveDetail; otherwise it
     * shows a network toast. An ApiException is only printed.
     */
    private void getTouristGenSign() {
        tourist_identify = TCUtils.getRandomGuestIdentify();
        try {
            new Api.Live().getTouristTencentGenSIGN(tourist_identify, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        try {
                            if (jsonObject.has("data") && !NullUtil.isStringEmpty(jsonObject.getString("data"))) {
                                tourist_userSig = jsonObject.getString("data");
                                getLiveDetail(UnitSociax.stringParseInt(mLiveId));
                            } else {
                                ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                            hideDialog(smallDialog);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void getReplayInfo(int id) {
        try {
            // This handler takes a JSONObject, unlike the guest-signature call, which parses the
            // raw response string itself.
            new Api.Live().getReplayInfo(id, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    ModelLive data = new Gson().fromJson(response.toString(), ModelLive.class);
                    // Everything below needs a non-null body and data. Without them nothing is
                    // filled in and playback does not start.
                    if (data != null && data.getData() != null) {
                        liveBean = data.getData();
                        mPusherAvatar = liveBean.getUser_info().getAvatar().getAvatar_middle();
                        mRoomId = liveBean.getRoom_id() + "";
                        liveHostId = liveBean.getLive_uid();
                        mPlayUrl = liveBean.getVideo_url();
                        showHeadIcon(mHeadIcon, mPusherAvatar);
                        mPusherNickname = liveBean.getUser_info().getUname();
                        mtvPuserName.setText(TCUtils.getLimitString(mPusherNickname, 5));
                        mTotalWatchMemberCount = liveBean.getWatch_count();
                        // Without follow state the viewer counts as following, so the follow
                        // button stays hidden.
                        following = liveBean.getFollow_state() != null ? liveBean.getFollow_state().getFollowing() : 1;
                        setFollowState(following);
                        // The comment entry appears only when the topic count parses to non-zero.
                        // The badge shows the same count formatted by getKString.
                        rl_comment_replay.setVisibility(UnitSociax.stringParseInt(liveBean.getTopic_count()) == 0 ? View.GONE : View.VISIBLE);
                        badge_comment_count.setText(UnitSociax.getKString(UnitSociax.stringParseLong(liveBean.getTopic_count())));
                        // Playback starts only after mPlayUrl holds the replay's video URL,
                        // because checkPlayUrl validates that field.
                        startPlay();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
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
     * Fetches the logged-in user's signature into userSig. On first entry it continues to
     * getLiveDetail. After a guest logs in (isTouristRelogin), the room is already loaded, so it
     * only logs in to IM again with the new identity.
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
                            if (isTouristRelogin) { // 游客登录直播时关注登录
                                loginTIM();
                            } else {
                                getLiveDetail(UnitSociax.stringParseInt(mLiveId));
                            }
                        } else {
                            ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                        hideDialog(smallDialog);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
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
     * Loads the room record and copies it into the shared fields that the chat, gift, goods,
     * auction and red-packet code read. It then either loads the auction goods, which calls
     * joinRoom afterwards, or joins at once. Finally it sets up the ads and the watermark UI, and
     * starts play or first asks about mobile data. A status other than 1 shows the server message,
     * or a default, and quits.
     */
    private void getLiveDetail(int liveID) {
        try {
            new Api.Live().getLiveRecordInfo(liveID, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    ModelLive data = new Gson().fromJson(response.toString(), ModelLive.class);
                    if (data.getStatus() == 1) {
                        liveBean = data.getData();
                        // A successful status without data stops here, before any field is
                        // touched.
                        if (liveBean == null) return;

                        is_room_admin = liveBean.getIs_room_admin();
                        // Also saved under the key isRoomManager with PreferenceUtils, besides
                        // being kept in is_room_admin.
                        PreferenceUtils.put("isRoomManager", is_room_admin);
                        liveHostId = liveBean.getLive_uid();
                        mRoomId = liveBean.getRoom_id() + "";
                        mPlayUrl = liveBean.getPlay_url();
                        lfishCount = liveBean.getFish_pmoney();
                        mGroupId = liveBean.getChat_room_id();
                        mPusherNickname = liveBean.getUser_info().getUname();
                        mPusherAvatar = liveBean.getUser_info().getAvatar().getAvatar_middle();
                        if (liveBean.getUser_info().getLevel() != null) {
                            mPusherLevel = liveBean.getUser_info().getLevel().getLevel();
                        }
                        mHeartCount = liveBean.getAdmire_count();
                        // mCurrentMemberCount is reduced by one again, clamped at zero, when the
                        // result intent is built on close or back.
                        mCurrentMemberCount = liveBean.getWatch_count() + 1;
                        mTotalWatchMemberCount = liveBean.getWatch_count() + 1;
                        mTitle = liveBean.getTitle();
                        // Location text: the city when its name has at most 4 characters.
                        // Otherwise a short form of the province is used: its first two characters
                        // when it contains 自治, the text before 省 when it contains that, or else
                        // the whole province. Example: a five-character city in 广东省 gives 广东.
                        mLocation = liveBean.getCity().length() > 4 ?
                                (liveBean.getProvince().contains("自治") ?
                                        liveBean.getProvince().substring(0, 2) :
                                        (liveBean.getProvince().contains("省") ?
                                                liveBean.getProvince().substring(0, liveBean.getProvince().indexOf("省")) : liveBean.getProvince())) :
                                liveBean.getCity();

                        mCoverUrl = liveBean.getCover();
                        // An is_disable of 1 starts the viewer muted. onTextSend may later clear
                        // the flag once a silence window has passed.
                        isSilence = liveBean.getIs_disable() == 1;
                        if (liveBean.getFollow_state() != null) {
                            following = liveBean.getFollow_state().getFollowing();
                        }
                        setFollowState(following);
                        isBusiness = liveBean.getIs_business() == 1;
                        // A red-packet status of 1 marks an active packet. Timing is in seconds
                        // and is turned into milliseconds when the countdown starts after the
                        // join.
                        if (liveBean.getLive_redpackage() != null) {
                            hasRedPocket = liveBean.getLive_redpackage().getStatus() == 1;
                            Timing = liveBean.getLive_redpackage().getTiming();
                            redPackage_id = liveBean.getLive_redpackage().getRedpackage_id();
                        }
                        system_message = liveBean.getSystem_message();
                        system_announcement = liveBean.getOfficial_system_message();
                        mtvPuserName.setText(TCUtils.getLimitString(mPusherNickname, 5));
                        // The adapter gets the host id so that it can tell the host apart from the
                        // other avatars.
                        mAvatarListAdapter = new TCUserAvatarListAdapter(TCAuctionLivePlayerActivity.this, "" + liveHostId);
                        mUserAvatarList.setAdapter(mAvatarListAdapter);
                        mAvatarListAdapter.setOnItemClickListener(TCAuctionLivePlayerActivity.this);

                        // In auction rooms, joinRoom is called from getAuctionGoodsData after
                        // all_auctionGoodsList is filled, so auction messages arriving after the
                        // join find the list loaded.
                        if (is_auction) {
                            getAuctionGoodsData();
                        } else {
                            joinRoom();
                        }
                        if (mTXCloudVideoView != null) {
                            mTXCloudVideoView.disableLog(true);
                        }
                        TCUtils.blurBgPic(TCAuctionLivePlayerActivity.this, mBgImageView, mCoverUrl, R.drawable.default_yulin);
                        showHeadIcon(mHeadIcon, mPusherAvatar);
                        btn_goods.setVisibility(liveBean.getGoods_num() > 0 ? View.VISIBLE : View.GONE);
                        // Auction rooms always hide the goods button, whatever the goods count.
                        if (is_auction) {
                            btn_goods.setVisibility(View.GONE);
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        LogUtil.d(TAG, " [isBusiness]" + isBusiness);
                        if (mTCSwipeAnimationController != null) {
                            mTCSwipeAnimationController.setBusiness(isBusiness);
                        }
                        // Only business rooms fetch live settings. The swipe controller is told
                        // the business flag first.
                        if (isBusiness && liveSettingPresenter != null) {
                            liveSettingPresenter.getLiveSetting(mRoomId);
                        }
                        //获取直播间的活动悬浮广告
                        if (liveBean.getLive_self_event() != null) {
                            // The floating event image is shown only when its image URL is not
                            // empty.
                            liveRightAds = liveBean.getLive_self_event();
                            if (NullUtil.isStringEmpty(liveRightAds.getImage())) {
                                img_live_pendant.setVisibility(View.GONE);
                            } else {
                                img_live_pendant.setVisibility(View.VISIBLE);
                                FrescoUtils.getInstance().setImageUri(img_live_pendant, liveRightAds.getImage(), 0);
                            }
                        }
                        //获取直播间的左侧广告
                        if (!NullUtil.isListEmpty(liveBean.getLive_ad())) {
                            rl_ads_left.setVisibility(View.VISIBLE);
                            leftAdsList.addAll(liveBean.getLive_ad());
                            fa_ads.initAds(leftAdsList);
                        } else {
                            rl_ads_left.setVisibility(View.GONE);
                        }
                        // initLiveUI reads liveBean and mRoomId, so it must run after those fields
                        // are set above.
                        initLiveUI();
                        // Play starts at once when getNetWorkType returns 0 or when
                        // NOT_SHOW_4G_ALERT is already set. Otherwise the mobile-data warning is
                        // shown, and play starts only if the viewer picks 继续观看.
                        if (!(TCUtils.getNetWorkType(TCAuctionLivePlayerActivity.this) != 0 && !AppConstant.NOT_SHOW_4G_ALERT)) {
                            startPlay();
                        } else {
                            showIsContinuePlay(true);
                        }
                    } else {
                        // Uses the server message when there is one, so the reason shown on quit
                        // comes from the server.
                        showErrorAndQuit(!NullUtil.isStringEmpty(data.getMsg()) ? data.getMsg() : "网络走丢了，请检查网络");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "网络走丢了，请检查网络", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(this, "网络走丢了，请检查网络", 30);
            hideDialog(smallDialog);

        }
    }

    /**
     * Takes the shared chat room manager. Only live play registers this activity as message
     * listener and logs in to IM. A replay keeps the manager but never joins a group, which is why
     * quitRoom also checks mIsLivePlay.
     */
    public void joinRoom() {
        mTCChatRoomMgr = TCChatRoomMgr.getInstance(this);
        if (mIsLivePlay) {
            mTCChatRoomMgr.setMessageListener(this);
            loginTIM();
        }
    }

    /**
     * Binds the views that both layouts use, including the mini-auction price controls. It must
     * run before initLiveView or initReplayView, which use these views.
     */
    private void findViews() {
        tv_like_count = (TextView) findViewById(R.id.tv_like_count);
        badge_comment_count = (TextView) findViewById(R.id.badge_comment_count);
        rl_comment_replay = (RelativeLayout) findViewById(R.id.rl_comment_replay);
        mBgImageView = (ImageView) findViewById(R.id.background);
        tv_live_follow_host = (TextView) findViewById(R.id.tv_live_follow_host);
        mTextProgress = (TextView) findViewById(R.id.progress_time);
        mPlayIcon = (ImageView) findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        progressBar = findViewById(R.id.progressbar_container);
        circle = (Button) findViewById(R.id.circle);
        /*-----------mini拍卖------------*/
        ll_offer_price = (LinearLayout) findViewById(R.id.ll_offer_price);
        iv_minus_price = (ImageView) findViewById(R.id.iv_minus_price);
        iv_add_price = (ImageView) findViewById(R.id.iv_add_price);
        tv_price_show = (TextView) findViewById(R.id.tv_price_show);
        btn_offer_price_commit = (TextView) findViewById(R.id.btn_offer_price_commit);
    }

    /**
     * Replay layout: hides the tool bar, the pendant and the goods button, shows the progress bar
     * and labels the room as a replay. The seek bar drives seeking; its maximum comes from the
     * duration in onPlayEvent.
     */
    private void initReplayView() {
        tool_bar.setVisibility(View.GONE);
        img_live_pendant.setVisibility(View.GONE);
        btn_goods.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tv_live_hot.setText("正在回放");
        badge_comment_count.setTextSize(8);
        badge_comment_count.setTypeface(Typeface.DEFAULT);
        badge_comment_count.setPadding(UnitSociax.dip2px(this, 2), 0, UnitSociax.dip2px(this, 2), 0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the total length for jumpToOver. The label shows h:m:s from whole seconds;
                // for example, a maximum of 3725 reads 01:02:05.
                replayTime = seekBar.getMax();
                if (mTextProgress != null)
                    mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, progress % 3600 / 60, progress % 60, seekBar.getMax() / 3600, seekBar.getMax() % 3600 / 60, seekBar.getMax() % 3600 % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, onPlayEvent ignores progress events, so the thumb stays
                // where the user drags it.
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖动结束的时候，直播流seek到新的位置
                mTXLivePlayer.seek(seekBar.getProgress());
                // The release time feeds the 500 ms guard in onPlayEvent, which also covers the
                // first progress event after the seek.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    private void initLiveView() {
        // A touch that ends within 5 px of where it began, on both axes, counts as a tap. Example:
        // down at (100,200) and up at (104,197) is a tap; up at (106,200) is passed on as a swipe.
        // Down, move and every other action always go to the swipe controller.
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            float x = 0;
            float y = 0;
            float xInView = 0;
            float yInView = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xInView = event.getX();
                        yInView = event.getY();
                        return mTCSwipeAnimationController.processEvent(event);
                    case MotionEvent.ACTION_MOVE:
                        return mTCSwipeAnimationController.processEvent(event);
                    case MotionEvent.ACTION_UP:
                        x = event.getX();
                        y = event.getY();
                        if (x <= xInView + 5 && x >= xInView - 5
                                && y <= yInView + 5 && y >= yInView - 5) {
                            // Guests get no like; the tap is consumed anyway and does not reach
                            // the swipe controller.
                            if (Thinksns.isLogin()) {
                                digg();
                            }
                        } else {
                            return mTCSwipeAnimationController.processEvent(event);
                        }
                        return true;
                    default:
                        return mTCSwipeAnimationController.processEvent(event);
                }
            }
        });

        //将消息列表绑定到msg_list_view上
        mChatMsgListAdapter = new TCChatMsgListAdapter(this, mListViewMsg, mArrayListChatEntity);
        mChatMsgListAdapter.setOnUserClickListener(this);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
        // Auction rooms hide the avatars, gifts, likes and goods. initListener is still wired
        // after this.
        if (is_auction) {
            letNormalViewsGone();
        }

        initListener();
    }

    /**
     * Shows the watermark, the offer counter, the price controls and the current item, and opens
     * the item description. onJoinGroupCallback calls it only for auction rooms after a successful
     * join.
     */
    private void showAuctionView() {
        ll_live_watermark_auction.setVisibility(View.VISIBLE);
        ll_offer_msg_count.setVisibility(View.VISIBLE);
        ll_offer_price.setVisibility(View.VISIBLE);
        ll_auction_commodity.setVisibility(View.VISIBLE);
        showOpenAuctionCommodiyDescAnim();

    }

    /**
     * btn_gift and btn_like become INVISIBLE rather than GONE, so they keep their space in the
     * layout while the other views collapse.
     */
    private void letNormalViewsGone() {
        mUserAvatarList.setVisibility(View.GONE);
        btn_goods.setVisibility(View.GONE);
        findViewById(R.id.btn_gift).setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_like).setVisibility(View.INVISIBLE);
        tv_like_count.setVisibility(View.GONE);
    }

    /**
     * Adds the red-packet icon click to the base listeners. The icon opens the packet dialog with
     * the room, the host and nowmillis, the time left on the countdown.
     */
    @Override
    protected void initListener() {
        super.initListener();
        ll_redpocket_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拆开红包，修改打开状态，关闭小红包
                redPocketOpenDialog = new RedPocketOpenDialog(TCAuctionLivePlayerActivity.this, mLiveId, redPackage_id + "", mRoomId, mPusherAvatar, mPusherNickname, nowmillis);
                redPocketOpenDialog.show();
                ((RedPocketOpenDialog) redPocketOpenDialog).setOnClickOpenListener(new RedPocketOpenDialog.OnClickOpenListener() {
                    @Override
                    public void openCallBack() {
                        ll_redpocket_icon.setVisibility(View.GONE);
                    }
                });
                // The icon is hidden at once as well as in the open callback, so it disappears
                // even if the dialog is closed without opening the packet.
                ll_redpocket_icon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses isRedAniming as a lock: while the 200 ms slide runs, further calls do nothing.
     * isRedOpen becomes true only in the onStop callback, once the slide ends.
     */
    private void showOpenRedPocketAnim() {
        //如果当前没有在动画，执行展开动画，将动画设置成占用锁
        if (!isRedAniming) {
            isRedAniming = true;
            //可见
            ll_redpocket_desc.setVisibility(View.VISIBLE);
            // Both views start shifted left by the description's width and slide back to 0, while
            // the description also fades in.
            ViewAnimator.animate(ll_count_time_container).translationX(-ll_redpocket_desc.getWidth(), 0f)
                    .andAnimate(ll_redpocket_desc).alpha(0f, 1f).translationX(-ll_redpocket_desc.getWidth(), 0f)
                    .duration(200)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            //更改状态  表示打开状态  取消占用
                            isRedOpen = true;
                            isRedAniming = false;
                        }
                    })
                    .start();
        }
    }

    /**
     * Clears both flags immediately and hides the description without animation. A running open
     * animation therefore no longer holds the lock, but its onStop still sets isRedOpen to true.
     */
    private void showCloseRedPocketAnim() {
        isRedOpen = false;
        isRedAniming = false;
        ll_redpocket_desc.setVisibility(View.GONE);
    }

    private void initView() {
        findViews();
        // The player is created before the live/replay branch because both paths, the lifecycle
        // methods and stopPlay use it.
        mTXLivePlayer = new TXLivePlayer(this);
        if (mIsLivePlay) {
            initLiveView();
        } else {
            initReplayView();
        }
    }

    /***
     * 设置关注状态
     */
    private void setFollowState(int following) {
        // Only the value 1 hides the follow button; every other value shows it.
        tv_live_follow_host.setVisibility(following == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 检测播放地址是否合法
     */
    private boolean checkPlayUrl() {
        // Accepts only http, https or rtmp URLs. Live play needs rtmp, or http(s) with .flv. A
        // replay needs http(s) with .flv, then .m3u8, then .mp4, checked in that order; only the
        // .mp4 test ignores case. Example: an https replay URL containing both .flv and .m3u8
        // plays as FLV. Every rejection shows a toast and returns false.
        if (TextUtils.isEmpty(mPlayUrl) || (!mPlayUrl.startsWith("http://") && !mPlayUrl.startsWith("https://") && !mPlayUrl.startsWith("rtmp://"))) {
            ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", 20);
            return false;
        }
        if (mIsLivePlay) {
            if (mPlayUrl.startsWith("rtmp://")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
            } else if ((mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) && mPlayUrl.contains(".flv")) {
                mUrlPlayType = TXLivePlayer.PLAY_TYPE_LIVE_FLV;
            } else {
                ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，直播目前仅支持rtmp,flv播放方式!", 20);
                return false;
            }
        } else {
            if (mPlayUrl.startsWith("http://") || mPlayUrl.startsWith("https://")) {
                if (mPlayUrl.contains(".flv")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
                } else if (mPlayUrl.contains(".m3u8")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
                } else if (mPlayUrl.toLowerCase().contains(".mp4")) {
                    mUrlPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
                } else {
                    ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", 20);
                    return false;
                }
            } else {
                ToastUtils.showToastWithImg(getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", 20);
                return false;
            }
        }
        return true;
    }

    private void startPlay() {
        initReceiver();
        // initReceiver runs first, so a rejected URL still replaces the network receiver but never
        // starts the player.
        if (!checkPlayUrl()) return;
        mTXLivePlayer.setPlayerView(mTXCloudVideoView);
        // Rotation 0 here may be changed by onNetStatus once the video size is known.
        mTXLivePlayer.setRenderRotation(0);
        mTXLivePlayer.setRenderMode(0);
        mTXLivePlayer.setPlayListener(this);
        // The same mTXPlayConfig object is applied on every start, so its settings carry over
        // between restarts.
        mTXPlayConfig.setAutoAdjustCacheTime(true);// 是否自动设置缓存时间
        mTXLivePlayer.setConfig(mTXPlayConfig);
        mTXLivePlayer.startPlay(mPlayUrl, mUrlPlayType);
        // Set only after startPlay has been issued. A rejected URL leaves the flag as it was.
        mPlaying = true;
    }

    /**
     * Detaches the listener before stopping, so no further events reach onPlayEvent.
     * clearLastFrame decides whether the last picture stays on the video view.
     */
    private void stopPlay(boolean clearLastFrame) {
        if (mTXLivePlayer != null) {
            mTXLivePlayer.setPlayListener(null);
            mTXLivePlayer.stopPlay(clearLastFrame);
            mPlaying = false;
        }
    }

    /**
     * Picks the watermark label and colours from the super room info. is_official 1 reads 官方直播,
     * anything else 超级房间号. show_level 1 to 4 each pick one colour pair, and any other level keeps
     * the current background. Without super room info, the white style with the room id is used.
     * It then builds the goods and gift dialogs and refreshes the like text.
     */
    private void initLiveUI() {
        if (liveBean.getSuper_room_info() != null) {
            if (liveBean.getSuper_room_info().getIs_official() == 1) {
                tv_super_live_name_auction.setText("官方直播");
            } else {
                tv_super_live_name_auction.setText("超级房间号");
            }
            if (liveBean.getSuper_room_info().getShow_level() == 1) {
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_blue);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_blue_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 2) {
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_yellow);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_yellow_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 3) {
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_red);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_red_solid);
            } else if (liveBean.getSuper_room_info().getShow_level() == 4) {
                ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_purple);
                tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_purple_solid);
            }
            tv_super_live_name_auction.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
            tv_live_id_auction.setText("ID:" + liveBean.getSuper_room_info().getSuper_room_id());
        } else {
            ll_live_watermark_auction.setBackgroundResource(R.drawable.shape_watter_mark_white);
            tv_super_live_name_auction.setTextColor(getResources().getColor(R.color.trans_fant_color));
            tv_super_live_name_auction.setBackgroundResource(R.drawable.shape_water_mark_white_solid);
            tv_super_live_name_auction.setText("示例直播");
            tv_live_id_auction.setText("ID:" + mRoomId);
        }
        // Passing 0 refreshes the shown fish count without adding to it.
        updateFishCount(0);
        tv_live_hot.setText(UnitSociax.getWanString(liveBean.getHot_index()));
        // Both dialogs need the host id. With an id of 0 neither dialog exists, and the goods and
        // gift buttons do nothing because onClick checks for null.
        if (liveHostId != 0) {
            goodsDialog = new LiveGoodsListDialog(TCAuctionLivePlayerActivity.this, R.style.BottomDialog, liveHostId, false);
            goodsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    hideGoodsList();
                }
            });
            giftDialog = new LiveGiftDialog(this, mRoomId, R.style.BottomDialog, true);
            giftDialog.setOnSendGiftListener(new OnLiveGiftCallBack() {
                @Override
                public void onGiftSendByJson(List<ModelLiveGift> jsonGift) {

                }

                // Shows the viewer's own gift at once with this viewer's info. The fish count then
                // grows by fish money times number; for example, 3 gifts at 10 add 30.
                @Override
                public void onSelfGiftSendShowAnimation(ModelLiveGift giftJson) {
                    TCSimpleUserInfo userInfo = new TCSimpleUserInfo(mUserId, mNickname, mHeadPic, "1");
                    giftJson.setUserInfo(userInfo);
                    showLeftGiftVeiw(giftJson);
                    if (giftJson != null) {
                        updateFishCount(giftJson.getFish_money() * giftJson.getNum());
                    }
                }

                @Override
                public void onFlowerSendByJson(List<ModelLiveGift> jsonGift) {

                }

                // Posts the gift to the server. On status 1 it stamps the sender info on the gift,
                // broadcasts it as JSON to the group, updates the balance when user_fish_money is
                // present and adds it to the gift list. Any other status shows the server message
                // or a default. A null gift does nothing.
                @Override
                public void onGiftSend(ModelLiveGift gift) {
                    if (gift != null) {
                        try {
                            showDialog(smallDialog);
                            new Api.Live().sendGift(gift.getGift_id(), liveHostId + "", mRoomId, mLiveId, gift.getNum(), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);
                                    try {
                                        hideDialog(smallDialog);
                                        if (response.has("status") && response.getInt("status") == 1) {
                                            TCSimpleUserInfo userInfo = new TCSimpleUserInfo(mUserId, mNickname, mHeadPic, "1");
                                            gift.setUserInfo(userInfo);
                                            String giftMessage = new Gson().toJson(gift);
                                            mTCChatRoomMgr.sendGiftMessage(giftMessage);
                                            if (response.has("user_fish_money")) {
                                                giftDialog.setYubi(response.getInt("user_fish_money"));
                                            }
                                            showGiftMsgList(gift);
                                        } else {
                                            String errorMsg = "礼物赠送失败";
                                            if (response.has("msg")) {
                                                errorMsg = response.getString("msg");
                                            }
                                            ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, errorMsg, 30);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                    String msg = "礼物赠送失败";
                                    try {
                                        hideDialog(smallDialog);
                                        // The failure body is parsed for a msg field; when it
                                        // cannot be parsed, the default text is kept.
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        if (jsonObject.has("msg")) {
                                            msg = jsonObject.getString("msg");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, msg, 30);
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                    hideDialog(smallDialog);
                                    ToastUtils.showToastWithImg(TCAuctionLivePlayerActivity.this, "礼物赠送失败", 30);
                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        setLikeText();
    }

    /**
     * Pauses the video view and stops play, clearing the last frame, before the base class shows
     * the message and quits.
     */
    @Override
    protected void showErrorAndQuit(String errorMsg) {
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        stopPlay(true);
        Intent intent = new Intent();
        intent.putExtra("activity_result", errorMsg);
        super.showErrorAndQuit(errorMsg);
    }

    /**
     * Most actions that change state or send something first check login and otherwise open the
     * login screen. Close, share, goods, play, item details, the avatar click and comments do not.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btn_close2:
                // Returns the member count minus this viewer (never below 0), the heart count and
                // the host id as the result. It then finishes and clears with isClear true, which
                // also drops the float-window state and mInstance.
                willFinish = true;
                Intent intent = new Intent();
                long count = mCurrentMemberCount - 1;
                intent.putExtra("member_count", count < 0 ? 0 : count);
                intent.putExtra("heart_count", mHeartCount);
                intent.putExtra("pusher_id", liveHostId);
                setResult(Activity.RESULT_OK, intent);
                Thinksns.finishActivity(this);
                clearData(true);
                break;
            case R.id.tv_live_follow_host:
                if (Thinksns.isLogin()) {

                    // The loading dialog is hidden by followHostHandler when the result arrives.
                    showDialog(smallDialog);
                    followHost();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.btn_share:
                if (liveBean != null) {
                    String shareCover="";
                    // Uses the current auction item's cover when the goods list is not empty and
                    // the cover text is not empty. Otherwise it falls back to a fixed image
                    // address.
                    if(all_auctionGoodsList.size()>0&&!TextUtils.isEmpty(all_auctionGoodsList.get(auctionGoodsPosition).getCover())){
                        shareCover=all_auctionGoodsList.get(auctionGoodsPosition).getCover();
                    }else {
                        shareCover="http://passport.appsite.example/data/avatar/002/60/11/90_avatar_big.jpg";
                    }
                    new PopupWindowShare(TCAuctionLivePlayerActivity.this, liveBean,shareCover, 64).showBottom(btn_goods);
                }
                break;
            case R.id.btn_message_input:
                if (Thinksns.isLogin()) {
                    // Plain message mode. tv_price_show opens the same dialog in offer-price mode,
                    // and onTextSend then hands its text to checkPrice.
                    mInputTextMsgDialog.clearOfferPriceMode();
                    showInputMsgDialog();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.btn_like:
                if (Thinksns.isLogin()) {
                    digg();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.btn_gift:
                if (Thinksns.isLogin()) {
                    if (giftDialog != null)
                        giftDialog.show();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.btn_goods:
                if (goodsDialog != null) {
                    if (isShowGoods) {
                        hideGoodsList();
                    } else {
                        showGoodsList();
                    }
                }
                break;
            case R.id.play_btn:
                // While a stream is set up, the button toggles pause and resume and swaps the
                // icon. After stopPlay, for example at the end of a replay, it starts a fresh
                // play.
                if (mPlaying) {
                    if (mVideoPause) {
                        mTXLivePlayer.resume();
                        if (mPlayIcon != null)
                            mPlayIcon.setBackgroundResource(R.drawable.zanting);
                    } else {
                        mTXLivePlayer.pause();
                        if (mPlayIcon != null)
                            mPlayIcon.setBackgroundResource(R.drawable.ic_play);
                    }
                    mVideoPause = !mVideoPause;
                } else {
                    if (mPlayIcon != null)
                        mPlayIcon.setBackgroundResource(R.drawable.zanting);
                    startPlay();
                }
                break;
            case R.id.iv_auction_commodiy_img:
                if (isAunctionCommidyDescOpened) {
                    showCloseAuctionCommodiyDescAnim();
                } else {
                    showOpenAuctionCommodiyDescAnim();
                }
                break;
            case R.id.tv_price_show:
                if (Thinksns.isLogin()) {
                    mInputTextMsgDialog.setOfferPriceMode();
                    showInputMsgDialog();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.btn_offer_price_commit:
                if (Thinksns.isLogin()) {
                    // Bids with the number shown in tv_price_show, as adjusted by the minus/plus
                    // buttons or the input dialog.
                    checkPrice(tv_price_show.getText().toString());
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.ll_auction_commodiy_desc:
                new AuctionGoodsDetailDialog(TCAuctionLivePlayerActivity.this, all_auctionGoodsList, auctionGoodsPosition).show();
                break;
            case R.id.iv_minus_price:
                if (Thinksns.isLogin()) {
                    minusPrice();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.iv_add_price:
                if (Thinksns.isLogin()) {
                    addPrice();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            case R.id.iv_head_icon:
                // The user box opens only for live play with a known host. Its follow callback
                // updates following and the follow button.
                if (liveHostId != 0 && mIsLivePlay) {
                    loadUserInfoThread(liveHostId, true, new UserBoxCallback() {
                        @Override
                        public void setUserBox(PopupWindowDialog1 up) {
                            pup = up;
                            pup.setOnFollowListener(new PopupWindowDialog1.OnFollowSuccessListener() {
                                @Override
                                public void onFollow(int following) {
                                    TCAuctionLivePlayerActivity.this.following = following;
                                    setFollowState(TCAuctionLivePlayerActivity.this.following);
                                }
                            });
                        }
                    });
                }
                break;

            case R.id.rl_comment_replay:
                // isClickComment keeps onPause from pausing the replay while the topic page opens;
                // onResume clears it. The page opens only when the room has a topic name.
                isClickComment = true;
                Intent i_topic = new Intent(this, ActivityTopic.class);
                if(liveBean!=null&&liveBean.getTopic_name()!=null){
                    i_topic.putExtra("topic_name",liveBean.getTopic_name());
                    startActivity(i_topic);
                }

                break;
        }
    }

    /**
     * Lowers the shown bid by one step, but never below a floor. Before any bid, the floor is
     * higest_price, which holds the start price. After a bid it is highest plus step. Example:
     * highest 500, step 100, shown 700: one tap gives 600, and a further tap stays at 600 because
     * 500 is below it. Text that is not a number is ignored.
     */
    private void minusPrice() {
        try {
            int price_inner_show = Integer.parseInt(tv_price_show.getText().toString());
            if (offerPriceCount == 0) { // 第一次出价
                //出价不能小于起拍价
                if ((price_inner_show - auction_price_increase) < higest_price) {
                    tv_price_show.setText(higest_price + "");
                } else {
                    tv_price_show.setText(price_inner_show - auction_price_increase + "");
                }

            } else { //已经不是第一次出价,需要比较最新竞拍者出的价格和价格显示
                if ((price_inner_show - auction_price_increase) < (higest_price + auction_price_increase)) {
                    tv_price_show.setText((higest_price + auction_price_increase) + "");
                } else {
                    tv_price_show.setText(price_inner_show - auction_price_increase + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the shown bid by one step with no upper limit. Text that is not a number is ignored.
     */
    private void addPrice() {
        try {
            int price_inner_show = Integer.parseInt(tv_price_show.getText().toString());
            tv_price_show.setText((price_inner_show + auction_price_increase) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: all items ended, then no item open. A first bid equal to the start price
     * goes straight to confirmation. Any other bid must be at least highest plus step. Example:
     * start 500, step 100, no bids: 500 passes, 550 is rejected, 600 passes. Text that is not an
     * integer shows 请输入数字.
     */
    private void checkPrice(String price) {
        if (isAllAuctionFinished) {
            ToastUtils.showToast("拍卖结束");
            return;
        }
        if (!isAuctionBegin) {
            ToastUtils.showToast("还未开拍");
            return;
        }
        try {
            int offer_price = Integer.parseInt(price);
            if (offerPriceCount == 0 && offer_price == currentAuctionGoodsStartPrice) { // 第一次出价 出价等于起拍价
                offerPriceCommit(offer_price);
                return;
            }
            if ((offer_price < (higest_price + auction_price_increase))) {
                ToastUtils.showToast("出价不合理");
                return;
            }
            offerPriceCommit(offer_price);
        } catch (Exception e) {
            ToastUtils.showToast("请输入数字");
            e.printStackTrace();
        }
    }


    /**
     * Called from the follow button and from the delayed follow prompt. The handler always hides
     * smallDialog, even when the prompt path did not show it.
     */
    private void followHost() {
        new Thread() {
            public void run() {
                super.run();
                try {
                    Message msg = new Message();
                    // The follow request runs on a worker thread. Its result reaches
                    // followHostHandler, which handles it on the main thread. A thrown exception
                    // sends an empty message.
                    msg.obj = new Api.Users().changeFollowing(liveHostId, 1);
                    followHostHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    followHostHandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Every call adds a floating heart. The count and the praise message go out only when the
     * frequency control allows it and a chat manager exists, so a guest tap before joinRoom only
     * animates. The control is built once with init(2, 1).
     */
    private void digg() {
        if (mHeartLayout != null) {
            mHeartLayout.addFavor();
        }

        if (mLikeFrequeControl == null) {
            mLikeFrequeControl = new TCFrequeControl();
            mLikeFrequeControl.init(2, 1);
        }
        if (mLikeFrequeControl.canTrigger() && mTCChatRoomMgr != null) {
            mHeartCount++;
            mLikeCount++;
            setLikeText();
            mTCChatRoomMgr.sendPraiseMessage(mLikeCount);
            // (mLikeCount - 1) % 50 == 0 holds for likes 1, 51, 101 and so on. Auction rooms never
            // get this system line.
            if ((mLikeCount - 1) % 50 == 0 && !is_auction) {
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext(mNickname + "点亮了❤");
                entity.setType(1);
                entity.setAction(TCConstants.IMCMD_PRAISE);
                notifyMsg(entity);
            }

        }
    }

    /**
     * Same result and cleanup as the close button, so back and close leave the room the same way.
     */
    @Override
    public void onBackPressed() {
        willFinish = true;
        Intent intent = new Intent();
        long count = mCurrentMemberCount - 1;
        intent.putExtra("member_count", count < 0 ? 0 : count);
        intent.putExtra("heart_count", mHeartCount);
        intent.putExtra("pusher_id", liveHostId);
        setResult(Activity.RESULT_OK, intent);
        Thinksns.finishActivity(this);
        clearData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        needShowFloatLive = false;
        isClickComment = false;
        willFinish = false;//重新获取焦点时，重置需要销毁activity开关
        hideFloatLive();//隐藏悬浮窗
        if (mTXCloudVideoView != null)
            mTXCloudVideoView.onResume();
        // A replay simply resumes the player. Live play resumes the danmu and, only after a real
        // pause, restarts the stream when it was playing and stops the float service.
        if (!mIsLivePlay) {  //点播
            if (mTXLivePlayer != null) {
                mTXLivePlayer.resume();
            }
        } else {//直播
            if (mDanmuMgr != null) {
                mDanmuMgr.resume();
            }
            if (mPausing) {
                mPausing = false;
                if (mPlaying) startPlay();
                stopFloatService();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!mIsLivePlay) {//点播
            // The replay keeps playing behind the topic page opened from the comment entry.
            if (mTXLivePlayer != null && !isClickComment) {
                mTXLivePlayer.pause();
            }
        } else {//直播
            if (mDanmuMgr != null) {
                mDanmuMgr.pause();
            }
            // The live stream is not stopped here unless the room is being left. The restart
            // decision is left to onResume through mPausing.
            mPausing = true;
            if (willFinish) {
                stopPlay(false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only live play marks the float window as wanted. onResume and clearData(true) clear the
        // mark.
        if (mIsLivePlay) {
            needShowFloatLive = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that startPlay registered; without this the receiver would stay
        // registered after the activity is gone.
        if (networkConnectReceiver != null) unregisterReceiver(networkConnectReceiver);
        // clearData(false) keeps the float-window fields and mInstance; only close and back pass
        // true.
        clearData(false);
    }

    /**
     * Runs with true on close or back, and again with false from onDestroy. It releases the video
     * view, stops play, leaves the group, dismisses the follow and red-packet dialogs, removes the
     * pending follow prompt, and logs a guest out of IM.
     */
    @Override
    protected void clearData(boolean isClear) {
        super.clearData(isClear);
        EventBus.getDefault().unregister(this);
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        stopPlay(true);
        quitRoom();
        if (isClear){
            needShowFloatLive = false;
            isShowingFloat = false;
            showedPermissionWindow=false;
            wm=null;
            wmParams=null;
            floatVideoView=null;
            mInstance = null;
        }
        if(followHostDialog!=null&&followHostDialog.isShowing()){
            followHostDialog.dismiss();
        }
        if(followHostHandler!=null){
            // Cancels the five-minute follow prompt if it has not run yet, so it cannot open a
            // dialog after the room is left.
            followHostHandler.removeCallbacks(followHostRunnable);
        }
        if(redPocketOpenDialog!=null&&redPocketOpenDialog.isShowing()){
            redPocketOpenDialog.dismiss();
        }
        // 游客退出时登出IM
        if (!Thinksns.isLogin()){
            TIMManager.getInstance().logout(null);
        }
    }

    /**
     * Replays never joined a group, so only live play leaves mGroupId.
     */
    public void quitRoom() {
        if (mIsLivePlay && mTCChatRoomMgr != null) {
            mTCChatRoomMgr.quitGroup(mGroupId);
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event == 2005) { // progress event
            // Progress updates are dropped while the user drags the seek bar.
            if (mStartSeek) {
                return;
            }
            // Progress and duration are whole seconds, as the h:m:s format shows. Example:
            // progress 125 with duration 3600 reads 00:02:05/01:00:00.
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            // Moving the stamp forward also limits label and bar updates to one per 500 ms during
            // normal play.
            mTrackingTouchTS = curTS;

            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mTextProgress != null) {
                mTextProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d",
                        progress / 3600, (progress % 3600) / 60, (progress % 60),
                        duration / 3600, (duration % 3600) / 60, (duration % 60)));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event == 2004) {
            // Event 2004 closes the loading dialog opened in onCreate, or by event 2007 during a
            // replay.
            hideDialog(smallDialog);
        } else if (event == -2301) { //网络中断
            // Shows the host-away text when the device still reports a network, otherwise the
            // network text. Both quit.
            if (UnitSociax.isNetWorkON(this)) {
                showErrorAndQuit("主播暂时不在家，去其他直播间看看吧^_^");
            } else {
                showErrorAndQuit("网络走丢了，再试一次吧～");
            }
        } else if (event == 2006) {  //点播：播放结束
            // At the end of a replay the progress UI is reset and the activity closes; the end
            // screen is not opened here.
            stopPlay(false);
            mVideoPause = false;
            if (mTextProgress != null) {
                mTextProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
            }
            if (mSeekBar != null) {
                mSeekBar.setProgress(0);
            }
            if (mPlayIcon != null) {
                mPlayIcon.setBackgroundResource(R.drawable.ic_play);
            }

            Thinksns.finishActivity(this);
        } else if (event == 2007) {
            if (!mIsLivePlay) {
                showDialog(smallDialog);
            }
        }
    }


    @Override
    public void onNetStatus(Bundle bundle) {
        Log.d(TAG, "Current status: " + bundle.toString());
        // Landscape video, with width greater than height, is rotated 270 degrees; square or
        // portrait video uses 0. Example: 1280x720 rotates, 720x1280 does not.
        if (bundle.getInt("VIDEO_WIDTH") > bundle.getInt("VIDEO_HEIGHT")) {
            if (mTXLivePlayer != null) {
                mTXLivePlayer.setRenderRotation(270);
            }
        } else {
            if (mTXLivePlayer != null) {
                mTXLivePlayer.setRenderRotation(0);
            }
        }
    }

    /**
     * On code 0 it runs the post-join steps: the join message, the red-packet countdown and the
     * follow prompt for logged-in users, and the auction view. Other codes quit with a message
     * chosen by code.
     */
    @Override
    public void onJoinGroupCallback(int code, String msg) {
        if (code == 0) {
            Log.d(TAG, "onJoin group success" + msg);
            if (isRelogin) return;
            // After a guest login the rank, warning and announcement were already shown, so only
            // the join message and the later steps run again.
            if (!isTouristRelogin) {
                getContributeRankData(); // 游客登录直播时关注登录之后无需调送礼排行榜 isTouristRelogin=true
                showWarningMsg();
                showRoomAnnouncementMsg();
            }
            if(userNow != null) {
                String level = "1";
                if (userNow.getUserLevel() != null) {
                    level = userNow.getUserLevel().getLevel() + "";
                }
                // The join message uses the viewer's level, or "1" when the user has no level.
                showMemberJoinMsg(new TCSimpleUserInfo(mUserId, mNickname, mHeadPic,level, is_room_admin));
            }

            if(hasRedPocket&&Thinksns.isLogin()){
                // Timing is in seconds; for example, 120 starts a 120000 ms countdown.
                showCountTime(Timing*1000,redPackage_id+"");
            }
            // The prompt is scheduled only for logged-in viewers who do not follow the host yet.
            if(following != 1 && Thinksns.isLogin()) {
                showFollowHostDialog();
            }
            if (is_auction) {
                showAuctionView();
            }
        } else if (1265 == code) {
            TXLog.d(TAG, "onJoin group failed" + msg);
            showErrorAndQuit("您的账号已在其他设备登录");
        } else if (code == 10010) {
            showErrorAndQuit("主播暂时不在家，去其他直播间看看吧^_^");
        } else {
            TXLog.d(TAG, "onJoin group failed" + msg);
            showErrorAndQuit("加入房间失败");
        }
    }

    private PopupWindowFollowHostDialog followHostDialog;

    /**
     * Red-packet countdown length in seconds, from the room record.
     */
    private Long Timing;
    private boolean hasRedPocket;
    /**
     * Id of the current red packet. It is set from the room record or from a red-packet message
     * and passed to the open dialog.
     */
    private int redPackage_id;
    private Dialog redPocketOpenDialog;
    /**
     * Posts the prompt 5 minutes (300000 ms) later. The runnable is kept in followHostRunnable so
     * clearData can cancel it.
     */
    private void showFollowHostDialog() {
        followHostHandler.postDelayed(followHostRunnable=new Runnable() {
            @Override
            public void run() {
                followHostDialog = new PopupWindowFollowHostDialog(TCAuctionLivePlayerActivity.this, mPusherAvatar, mPusherNickname, mPusherLevel);
                followHostDialog.setOnFollowHostListener(new PopupWindowFollowHostDialog.OnFollowHostListener() {
                    @Override
                    public void clickFollow(View view) {
                        Log.d("FollowHostDialog", "clickFollow");
                        if (followHostDialog.isShowing()) followHostDialog.dismiss();
                        followHost();
                    }
                });
                // Rechecks following when the prompt fires, so a follow made during the wait skips
                // the dialog.
                if (following != 1)
                    showDialog(followHostDialog);
            }
        },5*60*1000);
    }

    private Runnable followHostRunnable;

    /**
     * Parses the callback as JSON. userAction 10 posts a system line saying that nickName grabbed
     * the amount in msg. Other actions, and any parse or type error, are ignored.
     */
    @Override
    protected void handleSendMessageCallback(String messageCallback) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(messageCallback).nextValue();
            // The cast needs an integer userAction; any other type throws and is swallowed by the
            // catch.
            int userAction = (int) jsonObject.get("userAction");

            if (userAction == 10) {
                TCChatEntity entity = new TCChatEntity();
                entity.setSenderName("系统消息");
                entity.setContext(jsonObject.getString("nickName")+"抢到" + jsonObject.getString("msg") + "龙票");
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
            // Only the total count changes. A count that cannot be parsed keeps the old value.
            mTotalWatchMemberCount = Long.parseLong(countNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The current item closed with no bids. It clears the screen messages, posts the notice,
     * closes bidding, cancels a running deal countdown, marks the item status 2 and calls
     * showOfferMsgFinished, which may mark every auction as finished.
     */
    @Override
    protected void handleDealFailedMessage(TCSimpleUserInfo userInfo, String goodsname) {
        String msg = "由于拍品 " + goodsname + "，无人出价，该拍品已自动流拍";
        clearScreenMsg();
        showAuctionSystemMsg(16, msg);
        isAuctionBegin = false;
        // currentTickingTime is above zero only while the deal countdown runs; onFinish and the
        // cancel paths reset it to 0.
        if (currentTickingTime > 0l) {
            if (mc_auction != null) {
                mc_auction.cancel();
                currentTickingTime = 0l;
            }
            tv_count_down_10s.setVisibility(View.GONE);
        }
        setCurrentAuctionGoodsStatus(2);
        showOfferMsgFinished();
    }


    /**
     * Expects JSON with auction_name, goodsPrice, goodsName and auction_id. A missing key aborts
     * every step after it, including closing bidding. The winner, whose auction_id equals mUserId,
     * also gets the pay dialog.
     */
    @Override
    protected void handleDealSuccessMessage(TCSimpleUserInfo userInfo, String dealPrice) {
        try {
            JSONObject jsonObject = new JSONObject(dealPrice);
            String nickname = jsonObject.getString("auction_name");
            String goodsPrice = jsonObject.getString("goodsPrice");
            String goodsName = jsonObject.getString("goodsName");
            String userId = jsonObject.getString("auction_id");
            String msg = "恭喜" + nickname + "以" + TCUtils.getRedText(goodsPrice + "元") + "的价格成功拍下了" + goodsName;
            clearScreenMsg();
            showAuctionSystemMsg(15, msg);
            playSuccessSound();
            isAuctionBegin = false;
            if (currentTickingTime > 0l) {
                if (mc_auction != null) {
                    mc_auction.cancel();
                    currentTickingTime = 0l;
                }
                tv_count_down_10s.setVisibility(View.GONE);
            }
            // mUserId is empty for a guest, so a guest never matches the winner id.
            if (userId.equals(mUserId)) {
                showGotoPayDialog("恭喜你成功拍下");
            }
            setCurrentAuctionGoodsStatus(3);
            setCurrentAuctionGoodsDealPrice(goodsPrice);
            showOfferMsgFinished();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server closed the bids automatically; the shared ten-second countdown starts or
     * restarts.
     */
    @Override
    protected void handleDealAutoMessage(TCSimpleUserInfo userInfo, String dealPrice) {
        showAuctionSystemMsg(14, "目前最高价" + TCUtils.getRedText(dealPrice + "元") + "，无人加价，自动进入倒计时");
        startAuctionDealCountTime();
    }

    /**
     * The second argument is shown as the current highest price in the notice before the countdown
     * starts.
     */
    @Override
    protected void handleDealByHostMessage(TCSimpleUserInfo userInfo, String nickname) {
        showAuctionSystemMsg(13, "目前最高价" + TCUtils.getRedText(nickname + "元") + "，无人加价，将进入倒计时");
        startAuctionDealCountTime();
    }

    /**
     * Starts a new item. goodsIndex is 1-based, so "3" selects position 2, and item "1" also
     * clears the screen. It resets the bid count, the last offer and the highest price. When the
     * goods list is loaded, it takes the start price as highest, the item's add price as step, and
     * shows the start price as the suggested bid.
     */
    @Override
    protected void handleActionBeginMessage(TCSimpleUserInfo userInfo, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String currentIndex = jsonObject.getString("goodsIndex");
            String msg = "现在开拍第" + currentIndex + "件拍品 " + jsonObject.getString("goodsName") + "，欢迎大家踊跃出价";
            if (currentIndex.equals("1")) {
                clearScreenMsg();
            }
            showAuctionSystemMsg(11, msg);
            offerPriceCount = 0;
            auctionOfferBean = null;
            higest_price = 0;
            isAuctionBegin = true;
            try {
                // An index that cannot be parsed keeps the previous position, while the bid state
                // above is reset anyway.
                auctionGoodsPosition = Integer.parseInt(currentIndex) - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With an empty list, higest_price stays 0 and the step keeps its old value, so
            // checkPrice accepts any bid of at least one step.
            if (!NullUtil.isListEmpty(all_auctionGoodsList)){
                GoodsBean currentBean = all_auctionGoodsList.get(auctionGoodsPosition);
                currentAuctionGoodsStartPrice = currentBean.getStart_price();
                higest_price = (int) currentAuctionGoodsStartPrice;
                auction_price_increase = (int) currentBean.getAdd_price();
                tv_price_show.setText(higest_price + "");
            }
            showCurrentGoodsInfo();
            setCurrentAuctionGoodsStatus(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every bid applies here, including this viewer's own after a successful post. It sets the
     * highest price, suggests highest plus step and stops the countdown. Example: an offer of 800
     * with step 100 shows 900. An offer that cannot be parsed keeps the old highest.
     */
    @Override
    protected void handleOfferPriceMessage(TCSimpleUserInfo userInfo, String offerPrice) {
        super.handleOfferPriceMessage(userInfo, offerPrice);
        try {
            higest_price = Integer.parseInt(offerPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_price_show.setText((higest_price + auction_price_increase) + "");
        if (currentTickingTime > 0l) {
            if (mc_auction != null) {
                mc_auction.cancel();
                currentTickingTime = 0l;
            }
            tv_count_down_10s.setVisibility(View.GONE);
        }

    }

    /**
     * 收到红包消息
     */
    @Override
    protected void handleSendRedPocketMessage(TCSimpleUserInfo userInfo, String message) {
        // Ignored while a countdown is already running. time is in minutes: "5" gives 300000 ms.
        // Only logged-in viewers get the countdown, but every viewer gets the system line, which
        // names the host by id when the nickname is empty.
        try {
            //如果当前有倒计时，return掉
            if (isCounting) return;
            JSONObject jsonObject = new JSONObject(message);
            String time = jsonObject.getString("time");
            String redpackage_id = jsonObject.getString("redpackage_id");
            // The packet id is stored before the login check, so the open dialog uses the newest
            // id.
            redPackage_id = Integer.parseInt(redpackage_id);
            long millisInfuture = Long.parseLong(time) * 60 * 1000;
            if(Thinksns.isLogin()) {
                showCountTime(millisInfuture, redpackage_id);
            }
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(userInfo.nickName.equals("")?"主播"+userInfo.userid+"在直播间发了一个红包":"主播" + userInfo.nickName + "在直播间发了一个红包");
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SEND_REDPOCKET);
            notifyMsg(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 posts the system line that the user was muted.
     */
    @Override
    public void onModifyMemberSetSilence(int code, final String uid, final String userName, long callbackNow) {
        if (code == 0) {
            String msg = userName + "已被禁言";
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            entity.setContext(msg);
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_SILENCE);
            notifyMsg(entity);
        }
    }

    /**
     * Applies only when silenceId matches this user. It stores silenceTime (seconds, as onTextSend
     * uses it) and the local time of receipt; onTextSend then checks whether the mute is still
     * active. silenceName is read only, so a missing key still throws into the catch.
     */
    @Override
    protected void handleSilenceMsg(TCSimpleUserInfo userInfo, String silenceTime) {
        try {
            JSONObject jsonObject = new JSONObject(silenceTime);
            String silenceId = jsonObject
                    .getString("silenceId");
            jsonObject.getString("silenceName");
            if (silenceId.equals(mUserId)) {
                this.silenceTime = Long.parseLong(jsonObject.getString("silenceTime"));
                currentSilenceTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group was deleted, so playback stops with the last frame cleared and the end screen
     * opens.
     */
    @Override
    public void onGroupDelete() {
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        stopPlay(true);
        jumpToOver();
    }

    @Override
    public void handlePraiseMsg(TCSimpleUserInfo userInfo, String likeNum) {
        super.handlePraiseMsg(userInfo, likeNum);
        setLikeText();
    }

    /**
     * Shows mHeartCount, which also includes likes from other viewers, formatted by getWanString.
     */
    private void setLikeText() {
        tv_like_count.setText(UnitSociax.getWanString(mHeartCount));
    }

    /**
     * Fetches all group member ids and builds avatar entries, skipping the host.
     * checkContributeUserOrNot marks the contributors. The contributors go to the adapter's
     * contribute list, and every entry goes to the avatar list; the list then scrolls to the
     * start.
     */
    @Override
    public void getGroupMembersList() {

        mTCChatRoomMgr.setGetMemberListListener(new TCChatRoomMgr.GetMemberListListener() {
            @Override
            public void onGetGroupMembersListSuccess(List<String> userIdList) {
                Log.d(TAG,"onGetGroupMembersListSuccess: userIdList[0]"+userIdList.get(0));
                LinkedList<TCSimpleUserInfo> userHeadPicList = new LinkedList<TCSimpleUserInfo>();
                LinkedList<TCSimpleUserInfo> userContributorList = new LinkedList<>();
                // 最多处理约100个成员，跳过主播本人
                int i = 0;
                for (String userId : userIdList) {
                     // i counts only members that were added, so the loop stops after 101 entries.
                     if(i>100)break;
                    if(userId.equals(""+liveHostId))continue;
                    // The avatar address carries the current time as a parameter, so each fetch
                    // asks for a fresh small avatar.
                    String avatarUrl = String.format("http://passport.appsite.example//avatar.php?uid=%s&size=small&time=%s",
                            userId, System.currentTimeMillis() + "");
                    TCSimpleUserInfo tempUserInfo = new TCSimpleUserInfo(userId, "", avatarUrl,"1");
                    // 匹配一下是不是贡献榜用户
                    TCSimpleUserInfo userInfo = checkContributeUserOrNot(tempUserInfo);
                    // A non-zero fish sum marks a contributor, who is added to both lists.
                    if (userInfo.getFish_sum() != 0) {
                        userContributorList.add(userInfo);
                    }
                    userHeadPicList.add(userInfo);
                    i++;
                }
                mAvatarListAdapter.addContributeData(userContributorList);
                mAvatarListAdapter.addData(userHeadPicList);

                if (userIdList.size() > 0) {
                    mUserAvatarList.scrollToPosition(0);
                }
            }

            @Override
            public void onGetGroupMembersListError(int code, String error) {
                Log.d(TAG,"onGetGroupMembersListError: [msg]"+error);
            }
        });
        mTCChatRoomMgr.getAllGroupMemberList(mGroupId);
    }

    /**
     * In offer mode the text is passed to checkPrice. Otherwise it updates the mute state, drops
     * empty text and text over 160 UTF-8 bytes, builds a chat entry with the user's level (default
     * 1), scrolls to the end and clears the unread badge. It then sends the text as danmu or plain
     * text unless muted. The entry is added to the local list in both cases.
     */
    @Override
    public void onTextSend(String msg, final boolean danmuOpen,boolean isOfferPrice) {
        if(isOfferPrice){ // 出价模式下按出价处理
            checkPrice(msg);
            return;
        }
        // silenceTime is in seconds, counted from currentSilenceTime. Example: 600 mutes for
        // 600000 ms. isSilence is cleared here again once that window has passed.
        if (silenceTime != 0L && currentSilenceTime != 0L && (System.currentTimeMillis() - currentSilenceTime) < (silenceTime * 1000)) {
            // silenceTime counts in seconds from currentSilenceTime, the moment the silence
            // message arrived. Once that window has passed, isSilence is cleared here.
            Log.d(TAG, "onTextSend: [剩余]" + (System.currentTimeMillis() - currentSilenceTime));
            isSilence = true;
        } else if (silenceTime != 0L && currentSilenceTime != 0L) {
            isSilence = false;
        }
        if (msg.length() == 0) {
            return;
        }
        try {
            // 160 bytes is about 53 Chinese characters at 3 UTF-8 bytes each, or 160 ASCII
            // characters.
            byte[] bytes = msg.getBytes("utf8");
            if (bytes.length > 160) {
                ToastUtils.showToastWithImg(this, "内容过长", 20);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // Thinksns.getMy() is dereferenced, so this path needs a logged-in user; the input buttons
        // check login before opening the dialog.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(Thinksns.getMy().getUserName());
        entity.setContext(msg);
        entity.setType(0);
        entity.setIs_room_admin(is_room_admin);
        entity.setAction(TCConstants.IMCMD_PAILN_TEXT);
        if (Thinksns.getMy().getUserLevel() != null) {
            entity.setLevel(Thinksns.getMy().getUserLevel().getLevel() + "");
        } else {
            entity.setLevel("1");
        }
        entity.setUserId(Thinksns.getMy().getUid() + "");
        mListViewMsg.post(new Runnable() {
            @Override
            public void run() {
                mListViewMsg.setSelection(mListViewMsg.getCount() - 1);
            }
        });
        // Sending counts as reading: the unread badge and its counter are reset.
        if (tv_unread_msg.getVisibility() == View.VISIBLE) {
            tv_unread_msg.setVisibility(View.GONE);
            unReadMsgCount = 0;
            isShowUnread = false;
        }
        if (danmuOpen) { // 发送弹幕
            if (mDanmuMgr != null) {
                mDanmuMgr.addDanmu(mHeadPic, mNickname, msg);
            }
            if (mTCChatRoomMgr != null) {
                if (!isSilence) mTCChatRoomMgr.sendDanmuMessage(msg);
            }
            notifyMsg(entity);
        } else { // 发送文本消息
            if (mTCChatRoomMgr != null) {
                if (!isSilence) mTCChatRoomMgr.sendTextMessage(msg);
            }
            notifyMsg(entity);
        }
    }

    /**
     * 在requestSystemAlertPermission()发起的授权页面执行过操作之后，不管用户是给予了还是取消了权限，都会跳回原activity界面，并走到onActivityResult()方法里，
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1211 is the one checked after the system-alert permission page. The float
        // window is set up only if the permission was granted.
        super.onActivityResult(requestCode, resultCode, data);
        //检查系统弹窗权限是否成功给予
        if (requestCode == 1211) {
            if (isSystemAlertPermissionGranted(this)) initFloatWindowAfterPermisson(this, this);
        }
    }

    /**
     * Joins mGroupId for both guests and logged-in users.
     */
    @Override
    public void onJoinTMRoom() {
        if (Thinksns.isLogin()) {
            mTCChatRoomMgr.joinGroup(mGroupId);
        } else {
            mTCChatRoomMgr.joinGroup(mGroupId);
        }
    }

    /**
     * Opens the user box for the tapped avatar. isHot marks the host. An id that is not a number
     * is caught and nothing opens.
     */
    @Override
    public void onAvatarItemClick(int position, TCSimpleUserInfo userInfo) {
        Log.d(TAG, "onAvatarItemClick: [position]:" + position);
        try {
            clickUserId = Integer.parseInt(userInfo.userid);
            isHot = liveHostId == clickUserId;
            loadUserInfoThread(clickUserId, isHot, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as the avatar click, for names tapped in the chat list.
     */
    @Override
    public void onClickUser(String userId) {
        Log.d(TAG, "onClickUser: 点击用户名回调");
        clickUserId = Integer.parseInt(userId);
        isHot = liveHostId == clickUserId;
        loadUserInfoThread(clickUserId, isHot, null);

    }

    // ====================悬浮窗================================
    /**
     * 直播点击悬浮窗之后的展示方法
     */
    public void showFloatLive(final Context context) {
        // Needs a player. With overlay permission it sets up the window, restarts the stream on
        // mPlayUrl, and adds the float view with the player attached when the window parameters
        // have a positive size; otherwise it hides the view. Without the permission it asks unless
        // showedPermissionWindow is set.
        if (mTXLivePlayer != null) {
            //系统弹窗权限给予之后的展示逻辑
            if (isSystemAlertPermissionGranted(context)) {
                initFloatWindowAfterPermisson(context, context);
                mTXLivePlayer.startPlay(mPlayUrl, mUrlPlayType);
                needShowFloatLive = true;
                // A zero or negative size leaves the float view hidden and isShowingFloat
                // unchanged, while the stream has already been restarted.
                if (wmParams.width > 0 && wmParams.height > 0) {
                    floatVideoView.setVisibility(View.VISIBLE);
                    wm.addView(floatVideoView, wmParams);
                    mTXLivePlayer.setPlayerView(floatVideoView.getFloatTXVideoView());
                    isShowingFloat = true;
                } else {
                    floatVideoView.setVisibility(View.GONE);
                }
            } else {
                if (!showedPermissionWindow) {
                    requestSystemAlertPermission();
                }
            }
        }
    }

    public void stopFloatVideo() {
        hideFloatLive();
    }

    /**
     * With isFinished false it asks first, and only 确定 stops play, leaves the group and opens the
     * end screen. With isFinished true it stops and leaves at once, and 确定 only opens the end
     * screen.
     */
    public void showComfirmDialog(String msg, Boolean isFinished) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setCancelable(true);
        normalDialog.setTitle(msg);
        if (!isFinished) {
            normalDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            stopPlay(true);
                            quitRoom();
                            jumpToOver();
                        }
                    });
            normalDialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        } else {
            stopPlay(true);
            quitRoom();
            normalDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            jumpToOver();
                        }
                    });
        }

        // 显示
        AlertDialog dialog = normalDialog.create();
        // Outside touches stop closing the dialog only from here, after show has been called.
        dialog.show();
        // 设置点击外部不可取消
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns at once when the activity is already finishing, so a second caller cannot open
     * another end screen. It passes the hot count, total watchers, follow state, room data and,
     * for replays, the length.
     */
    public void jumpToOver() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LiveOverActivity.class);
        intent.putExtra("time", "");
        intent.putExtra("hotCount", hotCount);
        intent.putExtra("totalMemberCount", String.format(Locale.CHINA, "%d", mTotalWatchMemberCount));
        intent.putExtra("following", following);
        intent.putExtra("liveBean", liveBean);
        if (!mIsLivePlay) {
            intent.putExtra("replayTime", replayTime);
        }
        intent.putExtra("liveEndType", 61);
        startActivity(intent);
        finish();
    }

    /**
     * The pay button opens the bought-orders page with isAuctionOrder true and index_page 1; the
     * other button only closes the dialog.
     */
    private void showGotoPayDialog(String tip) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage(tip, 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("去付款", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(TCAuctionLivePlayerActivity.this, ActivityMyBuyed.class);
                intent.putExtra("isAuctionOrder",true);
                intent.putExtra("index_page",1);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("继续看直播", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }

    /**
     * Asks the user to confirm the price; only 确定 posts the bid through offerPrice.
     */
    private void offerPriceCommit(final int price) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
        builder.setMessage("您将出价" + price + "元的价格参加本次竞拍", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                offerPrice(price);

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
     * Time left on the red-packet countdown, in milliseconds. It is 0 after the countdown finishes
     * and is passed to the open dialog.
     */
    private Long nowmillis;
    /**
     * Creates the timer once, with the first duration. Later calls reuse it and, when it is not
     * counting, set the new end time and packet id and start again. Each tick shows the red-packet
     * icon and the time left. Finish hides the timer text and switches the background.
     */
    public void showCountTime(long millisInfuture,final String redPackageId) {
        ll_count_time_container.setBackgroundResource(R.drawable.shape_round_yellow_4dp);
        iv_counttime_icon.setVisibility(View.VISIBLE);
        tv_count_time.setVisibility(View.VISIBLE);
        if(mc==null) {
            mc = new CountDownTimer(millisInfuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isCounting = true;
                    nowmillis = millisUntilFinished;
                    if(ll_redpocket_icon.getVisibility()==View.GONE||ll_redpocket_icon.getVisibility()==View.INVISIBLE){
                        ll_redpocket_icon.setVisibility(View.VISIBLE);
                    }
                    // Formats in UTC, so the remaining milliseconds read as minutes and seconds:
                    // 125000 ms shows 02:05. Durations of an hour or more wrap; 3725000 ms also
                    // shows 02:05.
                    SimpleDateFormat mFormat = new SimpleDateFormat("mm:ss");
                    mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    tv_count_time.setText(mFormat.format(new Date(millisUntilFinished)));
                }

                @Override
                public void onFinish(String s) {
                    isCounting = false;
                    nowmillis = 0L;
                    iv_counttime_icon.setVisibility(View.INVISIBLE);
                    tv_count_time.setVisibility(View.INVISIBLE);
                    ll_redpocket_desc.setVisibility(View.GONE);
                    ll_count_time_container.setBackgroundResource(R.drawable.bg_grab_red_pocket);
                }
            };
        }
        // A running countdown is not replaced, which is also why handleSendRedPocketMessage
        // returns early while counting.
        if(!isCounting) {
            mc.setmStopTimeInFuture(millisInfuture);
            mc.setRedpackage_id(redPackageId);
            mc.start();
        }
    }

/*---------------------------mini拍卖相关操作-----------------------------*/

    private void getAuctionGoodsData() {
        // Prepends the server's goods list and reads num. When num is -1, bidding stays closed at
        // the last item. A positive num is the 1-based item on sale; for example, 3 selects
        // position 2. When num is 0, only the goods info is shown. It joins the room in each of
        // these cases, and any failed response quits.
        try {
            new Api.Auction().getAuctionLiveGoodsData(liveHostId + "", mRoomId, mLiveId, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null && JsonUtil.getInstance().isSuccess(response)) {
                        ModelAuctionGoodsData data = UnitSociax.parseJsonToBean(response.toString(), ModelAuctionGoodsData.class);
                        if (data.getData() != null) {
                            // addAll at index 0 puts the loaded goods before anything already in
                            // the list.
                            all_auctionGoodsList.addAll(0, data.getData());
                        }
                        int num = data.getNum();
                        if (num == -1) {// 所有拍品已拍卖完成
                            isAuctionBegin = false;
                            auctionGoodsPosition = all_auctionGoodsList.size() - 1;
                            showCurrentGoodsInfo();
                            showOfferMsgFinished();
                        } else if (num > 0) { // 正在拍卖第num件拍品 拍品索引从0到num-1
                            auctionGoodsPosition = num - 1;
                            isAuctionBegin = true;
                            GoodsBean currentBean = all_auctionGoodsList.get(auctionGoodsPosition);
                            auction_price_increase = (int) currentBean.getAdd_price();
                            offerPriceCount = currentBean.getAuction_num();
                            currentAuctionGoodsStartPrice = (int) currentBean.getStart_price();
                            // With bids, it restores the highest price and the last bidder, shows
                            // the count and the leader, and suggests highest plus step. Without
                            // bids, the start price is both the highest price and the suggestion.
                            if (offerPriceCount > 0) {
                                higest_price = (int) currentBean.getPrice();
                                auctionOfferBean = new AuctionOfferBean();
                                auctionOfferBean.setGoodsPrice(higest_price + "");
                                auctionOfferBean.setAuction_id(currentBean.getLast_auction_uid() + "");
                                auctionOfferBean.setAuction_name(currentBean.getLast_uname());
                                auctionOfferBean.setGoodsName(currentBean.getTitle());
                                showCurrentGoodsInfo();
                                // The leading price is wrapped in yellow markup, so the text goes
                                // through Html.fromHtml.
                                String msg = "共" + offerPriceCount + "次出价  " + currentBean.getLast_uname()
                                        + TCUtils.getYellowText("\u00A5" + higest_price)
                                        + "领先";
                                tv_offer_count.setText(Html.fromHtml(msg));
                                tv_price_show.setText((higest_price + auction_price_increase) + "");
                            } else {
                                higest_price =(int) currentBean.getStart_price();
                                showCurrentGoodsInfo();
                                tv_price_show.setText(higest_price + "");
                            }
                        } else if (num == 0) {
                            showCurrentGoodsInfo();
                        }
                        // Joining only here, after the list is filled, is what the is_auction
                        // branch in getLiveDetail relies on.
                        joinRoom();
                    } else {
                        showErrorAndQuit("网络走丢了，再试一次吧～");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showErrorAndQuit("网络走丢了，再试一次吧～");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    showErrorAndQuit("网络走丢了，再试一次吧～");
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始10 秒倒计时
     */
    private void startAuctionDealCountTime() {
        // One timer is created and each deal message restarts it: 11000 ms with 1000 ms ticks.
        // currentTickingTime above 0 marks it as running, and new bids and deal results cancel it.
        if (mc_auction == null) {
            mc_auction = new CountDownTimer(11000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    currentTickingTime = millisUntilFinished;
                    // Only the seconds field is read from the date, so 10500 ms shows 10.
                    SimpleDateFormat mFormat = new SimpleDateFormat("ss");
                    String seconds = mFormat.format(new Date(millisUntilFinished));
                    if (millisUntilFinished < 11000) {
                        try {
                            int sec = Integer.parseInt(seconds);
                            tv_count_down_10s.setVisibility(View.VISIBLE);
                            tv_count_down_10s.setText(sec + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish(String o) {
                    tv_count_down_10s.setVisibility(View.GONE);
                    currentTickingTime = 0l;
                }
            };
        }
        mc_auction.start();
    }

    /**
     * 提交竞拍价格
     */
    private void offerPrice(final int offer_price) {
        // Posts the bid for the item at auctionGoodsPosition. On status 1 it broadcasts the offer
        // and applies it locally through handleOfferPriceMessage, so this viewer's UI updates the
        // same way as for others' bids. Statuses 101 and 102 show the bond dialog with the server
        // message, 104 shows the pay dialog, and any other status shows a toast.
        showDialog(smallDialog);
        // auctionGoodsPosition must point into all_auctionGoodsList here; checkPrice allows a bid
        // only while isAuctionBegin is set.
        String mGoodsId = all_auctionGoodsList.get(auctionGoodsPosition).getAuction_goods_id() + "";
        try {
            new Api.Auction().postAuctionPrice(mGoodsId, liveHostId + "", mRoomId, mLiveId, offer_price, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);
                    if (response != null) {
                        try {
                            int status = response.getInt("status");
                            String msg = response.getString("msg");
                            if (status == 1) {
                                // 广播出价并更新本地出价UI
                                mTCChatRoomMgr.sendOfferPriceMessage(offer_price + "");
                                String level = "1";
                                if (userNow != null && userNow.getUserLevel() != null) {
                                    level = userNow.getUserLevel().getLevel() + "";
                                }
                                TCSimpleUserInfo userInfo = new TCSimpleUserInfo(mUserId, mNickname, mHeadPic, level);
                                // Passing this viewer's info makes the local update match the one
                                // other viewers get from the broadcast.
                                handleOfferPriceMessage(userInfo, offer_price + "");
                            } else if (status == 101) {
                                showPayBondDialog(msg);
                            } else if (status == 102) {
                                showPayBondDialog(msg);
                            } else if(status == 104){
                                showGotoPayDialog(msg);
                            }else {
                                ToastUtils.showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("出价失败");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("出价失败");
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            ToastUtils.showToast("出价失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void showOfferMsgFinished() {
        super.showOfferMsgFinished();
        // When the closed item is the last in the list, the price is cleared and
        // isAllAuctionFinished blocks every later bid.
        if (auctionGoodsPosition == all_auctionGoodsList.size() - 1) {
            //拍品已交完
            tv_price_show.setText("");
            isAllAuctionFinished = true;
        }
    }

    private void initReceiver() {
        // Unregisters the earlier receiver first, so repeated startPlay calls leave only one
        // registered.
        if (networkConnectReceiver != null) unregisterReceiver(networkConnectReceiver);
        networkConnectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Only a connected mobile network triggers the warning. It is shown with
                    // isStartPlay false, so 继续观看 does not restart play here.
                    if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                        hideDialog(smallDialog);
                        //接入移动网络
                        showIsContinuePlay(false);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkConnectReceiver, intentFilter);
    }

    private void showIsContinuePlay(final boolean isStartPlay) {
        if (!AppConstant.NOT_SHOW_4G_ALERT) {
            // The global flag is set before the dialog is built, so later calls skip the warning
            // while it stays set. 继续观看 starts play only when isStartPlay is true, and 停止观看 leaves
            // the room the same way as back.
            AppConstant.NOT_SHOW_4G_ALERT = true;
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage("您正在使用非Wi-Fi网络，继续观看将产生流量费用", 16);
            builder.setTitle(null, 0);
            builder.setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (isStartPlay)
                        startPlay();
                }
            });
            builder.setNegativeButton("停止观看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    onBackPressed();
                }
            });
            builder.create();
        }
    }


    /**
     * A ModelUser event first logs the current IM identity out; only a successful logout leads to
     * touristReLogin, and a logout error ends the sequence.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(ModelUser user) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {}
            @Override
            public void onSuccess() {
                touristReLogin();
            }
        });
    }

    /**
     * Reloads the user fields and clears the mute. isTouristRelogin makes getGenSign log in to IM
     * with the new signature instead of loading the room again.
     */
    private void touristReLogin() {
        isTouristRelogin = true;
        userNow = Thinksns.getMy();
        if (userNow != null) {
            mUserId = userNow.getUid() + "";
            mNickname = userNow.getUserName();
            mHeadPic = userNow.getFace();
        }
        isSilence = false;
        getGenSign();
    }

}
