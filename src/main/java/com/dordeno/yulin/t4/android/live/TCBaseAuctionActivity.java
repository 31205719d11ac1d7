/*
 * Abstract base screen for an auction live room that builds the video, chat, gift, danmaku and
 * auction-panel views, then turns each incoming IM room message into chat entries, counter updates
 * and overlay animations. onReceiveMsg dispatches every message type to a handler; handlers append
 * TCChatEntity items through notifyMsg, which posts to the main-thread handler before touching the
 * chat adapter. Subclasses supply the member-list fetch, the room join that follows IM login,
 * silence and red-packet handling, and each auction lifecycle event. Shared state includes the
 * chat list, the contributor list, the auction goods list indexed by auctionGoodsPosition, and the
 * viewer, like and gift-value counters. getContributeRankData fills contributeAllList before it
 * calls getGroupMembersList, and loginTIM leads to onJoinTMRoom only once a chat room manager
 * exists.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AuctionOfferBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.LiveBean;
import com.dordeno.yulin.model.LiveUserBean;
import com.dordeno.yulin.model.ModelContribution;
import com.dordeno.yulin.model.ModelLiveSetting;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.OnLiveSettingListener;
import com.dordeno.yulin.t4.android.live.view.ErrorDialogFragment;
import com.dordeno.yulin.t4.android.live.view.FloatWindowLiveVideo;
import com.dordeno.yulin.t4.android.live.view.LiveLeftGiftView;
import com.dordeno.yulin.t4.android.live.view.TCFrequeControl;
import com.dordeno.yulin.t4.android.live.view.TCHeartLayout;
import com.dordeno.yulin.t4.android.live.view.TCInputTextMsgDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.LiveSettingPresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import master.flame.danmaku.controller.IDanmakuView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements the chat-room, live-setting, click and text-send callbacks so one instance receives
 * IM events, presenter data and user input; several of these callbacks are empty here and are
 * filled in by subclasses.
 */
public abstract class TCBaseAuctionActivity extends ThinksnsAbscractActivity implements TCChatRoomMgr.TCChatRoomListener,OnLiveSettingListener, View.OnClickListener, TCInputTextMsgDialog.OnTextSendListener {

    private static final String TAG = TCBaseAuctionActivity.class.getSimpleName();
    /**
     * Set to true right after the overlay-permission settings screen has been launched.
     */
    public boolean showedPermissionWindow;

    //房间级别
    protected int roomLevel;
    //房间管理员
    protected int is_room_admin;
    //主播id
    protected int liveHostId;
    //点击的用户id
    protected int clickUserId;
    //是否正在移动到悬浮窗
    public static boolean needShowFloatLive =false;
    protected LiveGiftDialog giftDialog;
    protected LiveGoodsListDialog goodsDialog;
    //点击用户弹窗
    protected PopupWindowDialog1 pup;
    protected Intent intent;
    protected RelativeLayout rl_root;
    protected ImageView mBgImageView;
    protected TXCloudVideoView mTXCloudVideoView;
    protected RelativeLayout mControllLayer;
    protected RecyclerView mUserAvatarList;
    protected ImageView mHeadIcon;
    protected RelativeLayout rl_live_warning_net;
    protected WindowManager wm;
    protected WindowManager.LayoutParams wmParams;
    protected FloatWindowLiveVideo floatVideoView;
    /**
     * Static, so it is shared by every instance; hideFloatLive reads it to decide whether the
     * floating view is attached, and always clears it.
     */
    public static boolean isShowingFloat;
    protected ImageView mPlayIcon;
    /**
     * General countdown timer; clearData cancels it when it is set.
     */
    protected CountDownTimer mc;

    //直播对象
    protected LiveBean liveBean;
    /*介绍内容窗口-----------------------------------------------------------------------------*/
    protected View rl_live_goods_desc;
    protected TextView tv_live_desc;
    protected SimpleDraweeView iv_live_img1, iv_live_img2, iv_live_img3, iv_live_img4;
    protected List<SimpleDraweeView> businessImages = new ArrayList<>();
    protected ErrorDialogFragment mErrDlgFragment;
    protected TCUserAvatarListAdapter mAvatarListAdapter;
    protected ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();

    protected TCChatMsgListAdapter mChatMsgListAdapter;
    protected ListView mListViewMsg;
    protected TCHeartLayout mHeartLayout;
    protected TextView tv_live_hot;
    /**
     * Created together with the activity, so it is bound to the main thread's looper; notifyMsg
     * posts through it so the chat list and its adapter only change on that thread.
     */
    protected Handler mHandler = new Handler();


    /*输入弹窗-----------------------------------------------------------------------------*/
    protected TCInputTextMsgDialog mInputTextMsgDialog;

    /*礼物相关-----------------------------------------------------------------------------*/
    protected LiveLeftGiftView leftGiftView, leftGiftView2;
    protected long sendFishMoney = 0;
    protected String mGroupId = "";

    /**
     * 进度条
     */
    protected TextView mTextProgress;
    protected SeekBar mSeekBar;
    protected long mTrackingTouchTS = 0;
    protected boolean mStartSeek = false;
    protected boolean mVideoPause = false;
    /**
     * 点赞频率控制
     */
    protected TCFrequeControl mLikeFrequeControl;
    /**
     * 消息发送频率控制
     */
    protected TCFrequeControl msgFrequeControl;
    protected String mCoverUrl = "";
    protected String mTitle = "";

    protected String mRoomId;
    protected String mLiveId;


    protected ModelAds liveRightAds;
    protected RelativeLayout layout_live_pusher_info;
    protected TextView mtvPuserName;

    protected String mUserId = "";

    protected String userSig = "";

    protected RelativeLayout rl_ads_left;
    protected FunctionAdvertise fa_ads;
    protected ImageView iv_close_ads;
    protected LinearLayout ll_redpocket_desc, ll_redpocket_icon,ll_count_time_container;

    protected TextView tv_unread_msg;
    protected View top_v_place;
    protected RelativeLayout tool_bar;
    protected long silenceTime = 0, currentSilenceTime = 0;
    /**
     * view执行相关动画
     */
    protected TCSwipeAnimationController mTCSwipeAnimationController;
    protected SimpleDraweeView img_live_pendant;
    protected Button btn_goods;

    /**
     * 悬浮播放用到的常量
     */
    protected int floatWidth;
    protected int floatHeight;
    protected boolean isShowGoods;
    protected Intent floatService;


    protected boolean isRedOpen;//是否开始抢红包
    protected boolean isRedAniming, isWarningAnimShowing;
    /**
     * Each flag marks one of the two gift slots as busy. showLeftGiftVeiw reads them and the
     * animation stop callbacks clear them, so they are volatile.
     */
    volatile boolean isGiftShowing = false, isGift2Showing = false;//是否正在展示送礼物动画
    /**
     * Queue of gifts waiting while both slots are busy; both slots take from its head, so the list
     * is synchronized.
     */
    protected List<ModelLiveGift> toShowList = Collections.synchronizedList(new LinkedList<ModelLiveGift>());

    //总贡献榜
    protected LinkedList<TCSimpleUserInfo> contributeAllList = new LinkedList<>();

    protected int textMsgCount;

    protected ImageView iv_auction_commodiy_img, iv_nomal_admin;
    protected TextView tv_auction_commodiy_number, tv_auction_title, tv_auction_starting, tv_auction_plus, tv_auction_post, tv_auction_protect;

    protected SoundPool soundPool;
    protected int sourceSuccessId;
    protected CountDownTimer mc_auction;
    protected LinearLayout ll_offer_msg_count, ll_auction_commodity, ll_auction_commodiy_desc, ll_join_msg_auction, ll_live_watermark_auction;
    protected TextView tv_offer_count, tv_super_live_name_auction, tv_live_id_auction, tv_count_time, tv_count_down_10s, tv_join_msg_auction, badge_comment_count;
    protected ImageView iv_counttime_icon;
    protected int unReadMsgCount;
    protected boolean isShowUnread;
    protected boolean isCounting;
    protected long currentTickingTime;
    protected String system_message, system_announcement;
    protected RelativeLayout rl_comment_replay;
    protected ScreenShotListenManager manager;
    protected boolean is_auction;
    protected boolean isDealProcess;
    protected boolean isDealedByHost;
    protected boolean isBusiness;
    protected boolean isHot;
    protected Button circle;
    /**
     * lfishCount and cfishCount are both raised by updateFishCount; the member counts are changed
     * by the join and quit handlers, and mHeartCount by each praise.
     */
    protected long lfishCount = 0, cfishCount = 0, mTotalWatchMemberCount = 0, mCurrentMemberCount = 0, mHeartCount = 0, hotCount;
    protected View progressBar;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    protected long AUCTION_COUNTDOWN_TIME = 10 * 60 * 1000;
    /**
     * Index into all_auctionGoodsList for the item on auction; the goods helpers read the list at
     * this index whenever the list is non-empty.
     */
    protected int auctionGoodsPosition;
    protected String auction_goods_ids;
    protected boolean isAuction_Counting;
    protected List<GoodsBean> all_auctionGoodsList = new ArrayList<>();
    /**
     * Set true when the open animation ends and false when the close animation ends; the 5-second
     * auto-close only runs while it is still true.
     */
    protected boolean isAunctionCommidyDescOpened = false;
    /**
     * Holds the most recent bid, rebuilt by each offer-price message.
     */
    protected AuctionOfferBean auctionOfferBean;
    /**
     * Number of bids received, shown in the bid summary line.
     */
    protected int offerPriceCount;

    protected ListData<SociaxItem> leftAdsList = new ListData<>();
    protected LiveSettingPresenter liveSettingPresenter;

    protected TCChatRoomMgr mTCChatRoomMgr;
    protected TCDanmuMgr mDanmuMgr;

    //游客
    protected String tourist_identify = "";
    protected String tourist_userSig = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Created once so showErrorAndQuit can check isAdded and never add the same dialog twice.
        mErrDlgFragment = new ErrorDialogFragment();
        // A translucent status bar lets content draw beneath it; top_v_place below is sized to the
        // status bar height to act as a spacer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 防止系统锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();

        liveSettingPresenter = new LiveSettingPresenter(this);

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        this.top_v_place = findViewById(R.id.top_v_place);
        this.top_v_place.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this)));
        btn_goods = (Button) findViewById(R.id.btn_goods);

        tool_bar = (RelativeLayout) findViewById(R.id.tool_bar);

        leftGiftView = (LiveLeftGiftView) findViewById(R.id.left_gift_view1);
        leftGiftView2 = (LiveLeftGiftView) findViewById(R.id.left_gift_view2);
        mTXCloudVideoView = (TXCloudVideoView) findViewById(R.id.video_view);
        mListViewMsg = (ListView) findViewById(R.id.im_msg_listview);
        tv_live_hot = (TextView) findViewById(R.id.tv_live_hot);

        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);
        mControllLayer = (RelativeLayout) findViewById(R.id.rl_controllLayer);
        mUserAvatarList = (RecyclerView) findViewById(R.id.rv_user_avatar);
        // Horizontal layout for the row of viewer avatars.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserAvatarList.setLayoutManager(layoutManager);
        mHeadIcon = (ImageView) findViewById(R.id.iv_head_icon);
        img_live_pendant = (SimpleDraweeView) findViewById(R.id.img_live_pendant);

        rl_ads_left = (RelativeLayout) findViewById(R.id.rl_ads_left);
        fa_ads = (FunctionAdvertise) findViewById(R.id.fa_ads);
        iv_close_ads = (ImageView) findViewById(R.id.iv_close_ads);
        iv_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the left ad only hides its container; the ad cycling is still driven by
                // onResume and onPause.
                rl_ads_left.setVisibility(View.GONE);
            }
        });
        mHeadIcon.setOnClickListener(this);
        rl_live_warning_net = (RelativeLayout) findViewById(R.id.rl_live_warning_net);
        rl_live_warning_net.setVisibility(View.GONE);
        tv_unread_msg = (TextView) findViewById(R.id.tv_unread_msg);
        tv_unread_msg.setVisibility(View.GONE);

        tv_count_time = (TextView) findViewById(R.id.tv_count_time);
        iv_counttime_icon = (ImageView) findViewById(R.id.iv_counttime_icon);
        ll_redpocket_icon = (LinearLayout) findViewById(R.id.ll_redpocket_icon);
        ll_redpocket_desc = (LinearLayout) findViewById(R.id.ll_redpocket_desc);
        ll_count_time_container = (LinearLayout) findViewById(R.id.ll_count_time_container);

        mtvPuserName = (TextView) findViewById(R.id.tv_host_name);
        layout_live_pusher_info = (RelativeLayout) findViewById(R.id.layout_live_pusher_info);
        // The goods description panel is inflated here rather than found in the layout;
        // initBusinessViews must run after this line because it looks up the panel's children.
        rl_live_goods_desc = View.inflate(this, R.layout.layout_goods_desc, null);
        initBusinessViews();
        rl_root.addView(rl_live_goods_desc);
        // Moving the panel left by the full window width puts it fully off-screen; the swipe
        // controller slides it in place of the control layer.
        rl_live_goods_desc.setX(-UnitSociax.getWindowWidth(this));
        rl_live_goods_desc.setY(0);
        mTCSwipeAnimationController = new TCSwipeAnimationController(this);
        mTCSwipeAnimationController.setAnimationView(mControllLayer, rl_live_goods_desc);
        IDanmakuView mDanmakuView = (IDanmakuView) findViewById(R.id.danmakuView);
        mDanmuMgr = new TCDanmuMgr(this);
        // clearData destroys this manager and sets it to null, which is why the danmaku handlers
        // check for null.
        mDanmuMgr.setDanmakuView(mDanmakuView);
        mInputTextMsgDialog = new TCInputTextMsgDialog(this, false, R.style.InputDialog);
        // The input dialog reports sent text to onTextSend, which is empty here and is meant for
        // subclasses.
        mInputTextMsgDialog.setmOnTextSendListener(this);

        // The auction views and the sound pool must be ready before any auction message arrives,
        // so both are set up during creation.
        initAuctionView();
        initSoundPool();

        manager = ScreenShotListenManager.newInstance(this.getApplication());
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    // On each screenshot, if a live room is loaded, the image is saved with a code
                    // for the room's share URL and a share popup is shown, anchored at the goods
                    // button; without liveBean the screenshot is ignored.
                    @Override
                    public void onShot(String imagePath) {
                        LogUtil.i("zhangyi", "imagePath:" + imagePath);
                        if (null != liveBean) {
                            ScreenShotUtils help = new ScreenShotUtils(TCBaseAuctionActivity.this);
                            File file = null;
                            String url = getShareUrl(liveBean);
                            file = help.saveScreenShotAndCode(url, imagePath);
                            PopupWindowShare windowShare = new PopupWindowShare(TCBaseAuctionActivity.this, file, imagePath, 75);
                            windowShare.showBottom(btn_goods);
                        }


                    }
                });
    }

    protected void initAuctionView() {

        ll_live_watermark_auction = (LinearLayout) findViewById(R.id.ll_live_watermark_auction);
        tv_live_id_auction = (TextView) findViewById(R.id.tv_live_id_auction);
        tv_super_live_name_auction = (TextView) findViewById(R.id.tv_super_live_name_auction);
        ll_join_msg_auction = (LinearLayout) findViewById(R.id.ll_join_msg_auction);
        iv_nomal_admin = (ImageView) findViewById(R.id.iv_nomal_admin);
        tv_join_msg_auction = (TextView) findViewById(R.id.tv_join_msg_auction);

        ll_offer_msg_count = (LinearLayout) findViewById(R.id.ll_offer_msg_count);
        tv_offer_count = (TextView) findViewById(R.id.tv_offer_count);
        ll_auction_commodity = (LinearLayout) findViewById(R.id.ll_auction_commodity);
        iv_auction_commodiy_img = (ImageView) findViewById(R.id.iv_auction_commodiy_img);
        tv_auction_commodiy_number = (TextView) findViewById(R.id.tv_auction_commodiy_number);
        ll_auction_commodiy_desc = (LinearLayout) findViewById(R.id.ll_auction_commodiy_desc);
        tv_auction_title = (TextView) findViewById(R.id.tv_auction_title);
        tv_auction_starting = (TextView) findViewById(R.id.tv_auction_starting);
        tv_auction_plus = (TextView) findViewById(R.id.tv_auction_plus);
        tv_auction_post = (TextView) findViewById(R.id.tv_auction_post);
        tv_auction_protect = (TextView) findViewById(R.id.tv_auction_protect);
        tv_count_down_10s = (TextView) findViewById(R.id.tv_count_down_10s);

        // The description panel spans the window width minus 68 dp and is 58 dp tall, aligned
        // right; for example a 1080 px window at density 3 gives 1080 - 204 = 876 px wide and 174
        // px high.
        int width = UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 68);
        RelativeLayout.LayoutParams linelp = (RelativeLayout.LayoutParams) ll_auction_commodiy_desc.getLayoutParams();
        linelp.width = width;
        linelp.height = UnitSociax.dip2px(this, 58);
        linelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ll_auction_commodiy_desc.setLayoutParams(linelp);
    }

    /**
     * Resets the stored room-manager flag, removes the floating window, stops its service, cancels
     * both timers and destroys the danmaku manager; every step checks for null, so calling this
     * more than once is harmless.
     */
    protected void clearData(final boolean isClear) {
        PreferenceUtils.put("isRoomManager", 0);
        hideFloatLive();
        stopFloatService();

        if (null != mc) {
            mc.cancel();
        }
        if (null != mc_auction) {
            mc_auction.cancel();
        }
        if (mDanmuMgr!= null) {
            mDanmuMgr.destroy();
            mDanmuMgr = null;
        }
    }

    /**
     * Fills businessImages in the order img1 to img4; showBusinessLiveRoomDatas maps image URL
     * index i to this list's slot i.
     */
    protected void initBusinessViews() {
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
     * 清除后台任务
     */
    protected void stopFloatService() {
        // The intent is set to null after stopping, so a second call does nothing.
        if (null != floatService) {
            stopService(floatService);
            floatService = null;
        }
    }


    public abstract void getGroupMembersList();

    @Override
    protected void onResume() {
        super.onResume();
        // Screenshots are listened for only while the activity is in the foreground; onPause stops
        // the listener.
        if (null != manager) {
            manager.startListen();
        }
        // Restarts the ad rotation only when it is not already running, so repeated resumes do not
        // start a second cycle.
        if (!fa_ads.isCycling()) {
            fa_ads.startCycle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != manager) {
            manager.stopListen();
        }
        // The cloud video view is paused along with the activity.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }
        fa_ads.stopAutoCycle();
    }


    /**
     * Shows a non-cancelable error dialog only when it is not already added and the activity is
     * not finishing; commitAllowingStateLoss lets this run even after the state has been saved,
     * for example when an IM callback arrives late.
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
     * Routes a gift to slot 2 first, then to slot 1, otherwise to the queue. For example, three
     * gifts arriving while both slots are idle go to slot 2, slot 1 and the queue; when either
     * slot's animation ends it takes the queued gift.
     */
    protected synchronized void showLeftGiftVeiw(final ModelLiveGift giftBean) {
        // The busy flags and views are touched only on the UI thread, so the choice of slot runs
        // there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isGift2Showing) {
                    showGift2Derect(giftBean);
                } else {
                    if (!isGiftShowing) {
                        showGift1Derect(giftBean);
                    } else {
                        toShowList.add(giftBean);
                    }
                }
            }
        });
    }

    /**
     * Timeline after a 2000 ms delay: 600 ms fading and sliding in from one view-width to the
     * left, 800 ms held, then 800 ms fading out while rising 1.5 view heights; the end callback
     * chains straight into the next queued gift.
     */
    protected void showGift1Derect(final ModelLiveGift giftBean) {
        isGiftShowing = true;
        leftGiftView.setVisibility(View.VISIBLE);
        leftGiftView.setGift(giftBean);
        // Clears the rise left by the previous run so every gift starts from the same height.
        leftGiftView.setTranslationY(0);
        ViewAnimator.animate(leftGiftView).alpha(0, 1).translationX(-leftGiftView.getWidth(), 0).duration(600)
                .thenAnimate(leftGiftView).alpha(1, 1).duration(800)
                .thenAnimate(leftGiftView)
                .alpha(1, 0).translationY(-1.5f * leftGiftView.getHeight()).duration(800).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                ModelLiveGift gift = null;
                try {
                    // Removing from an empty list throws; the catch leaves gift null, which frees
                    // the slot below.
                    gift = toShowList.remove(0);
                } catch (Exception e) {

                }
                if (gift != null) {
                    showGift1Derect(gift);
                } else {
                    isGiftShowing = false;
                }
            }

        }).startDelay(2000).start();
    }

    /**
     * Same timeline and queue handling as slot 1, but on the second view and its own busy flag.
     */
    protected void showGift2Derect(final ModelLiveGift giftBean) {
        isGift2Showing = true;
        leftGiftView2.setVisibility(View.VISIBLE);
        leftGiftView2.setGift(giftBean);
        leftGiftView2.setTranslationY(0);
        ViewAnimator.animate(leftGiftView2).alpha(0, 1).translationX(-leftGiftView2.getWidth(), 0).duration(600)
                .thenAnimate(leftGiftView2).alpha(1, 1).duration(800)
                .thenAnimate(leftGiftView2)
                .alpha(1, 0).translationY(-1.5f * leftGiftView2.getHeight()).duration(800).onStop(new AnimationListener.Stop() {
            @Override
            public void onStop() {
                ModelLiveGift gift = null;
                try {
                    gift = toShowList.remove(0);
                } catch (Exception e) {

                }
                if (gift != null) {
                    showGift2Derect(gift);
                } else {
                    isGift2Showing = false;
                }
            }

        }).startDelay(2000).start();
    }

    /*---------------------------悬浮窗口相关-----------------------*/
    protected void showGoodsList() {
        isShowGoods = true;
        // Despite the names, screenWidth holds a third of the height and screenHeight a third of
        // the width; the layout parameters below use them in that order.
        int screenWidth = mTXCloudVideoView.getMeasuredHeight() / 3;
        int screenHeight = mTXCloudVideoView.getMeasuredWidth() / 3;

        floatHeight = mTXCloudVideoView.getMeasuredHeight() / 4;
        floatWidth = mTXCloudVideoView.getMeasuredWidth() / 4;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenHeight, screenWidth);
        layoutParams.setMargins(screenHeight, 0, 0, 0);
        mTXCloudVideoView.setLayoutParams(layoutParams);
        mUserAvatarList.setVisibility(View.GONE);
        mListViewMsg.setVisibility(View.GONE);
        mHeartLayout.setVisibility(View.GONE);
        btn_goods.setVisibility(View.GONE);
        tool_bar.setVisibility(View.GONE);

        goodsDialog.showOrientationDialog();

    }

    /**
     * Restores the video by tripling its current measured size, so it relies on showGoodsList
     * having shrunk it and on a layout pass since then; for example 360 x 640 goes back to 1080 x
     * 1920. The float size is reset to 0.
     */
    protected void hideGoodsList() {
        isShowGoods = false;
        int lastScreenWidth = mTXCloudVideoView.getMeasuredHeight() * 3;
        int lastScreenHeigh = mTXCloudVideoView.getMeasuredWidth() * 3;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                lastScreenHeigh, lastScreenWidth);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.setMargins(0, 0, 0, 0);
        mTXCloudVideoView.setLayoutParams(layoutParams);
        mUserAvatarList.setVisibility(View.VISIBLE);
        mListViewMsg.setVisibility(View.VISIBLE);
        mHeartLayout.setVisibility(View.VISIBLE);
        btn_goods.setVisibility(View.VISIBLE);
        tool_bar.setVisibility(View.VISIBLE);
        floatHeight = 0;
        floatWidth = 0;

    }

    //悬浮窗权限
    protected final static int OVERLAY_REQUEST_CODE = 1211;

    /**
     * 回调如果大于6.0进行提示授权
     */
    public void requestSystemAlertPermission() {
        //大于6.0才启用悬浮窗口
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        try {
            String packageName = getPackageName();
            // Opens the overlay settings page for this app's package; if no activity can handle
            // the intent, the exception is caught and a toast is shown.
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + packageName));
            startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            showedPermissionWindow = true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastWithImg(this, "开启悬浮窗权限失败", 30);
        }
    }

    /**
     * 判断框的悬浮权限是否已经开启
     *
     * @param context
     * @return
     */
    public boolean isSystemAlertPermissionGranted(Context context) {
        //6.0以下直接返回true
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /**
     * The first call builds window parameters: a phone-type overlay with a transparent format, not
     * focusable and not touch-modal so key input stays with the app and outside touches pass
     * through, anchored top-left and offset from the first and second values of UnitSociax.getDpi,
     * minus 80 dp on y, and sized from floatWidth and floatHeight. Later calls only resize to a
     * quarter of those two values. The floating view is created once and reused.
     */
    protected void initFloatWindowAfterPermisson(Context activityContext, Context context) {
        //赋值WindowManager&LayoutParam.
        if (null == wm) {
            wm = (WindowManager) activityContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (null == wmParams) {
            wmParams = new WindowManager.LayoutParams();
            //设置type.系统提示型窗口，一般都在应用程序窗口之上.
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            //设置效果为背景透明.
            //设置窗口焦点及触摸：
            //FLAG_NOT_FOCUSABLE(不能获得按键输入焦点)
            wmParams.format = PixelFormat.TRANSPARENT;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //调整悬浮窗口屏幕位置
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.x = UnitSociax.getDpi(activityContext)[0];
            wmParams.y = UnitSociax.getDpi(activityContext)[1] - TCUtils.dp2pxConvertInt(this, 80);
            // 这个表示悬浮窗的宽，不设置就能适配window
            wmParams.width = floatWidth;
            // 这个表示悬浮窗的高，不设置就能适配window
            wmParams.height = floatHeight;
        } else {

            floatWidth = UnitSociax.getDpi(activityContext)[0] / 4;
            // 这个表示悬浮窗的高，不设置就能适配window
            floatHeight = UnitSociax.getDpi(activityContext)[1] / 4;
            // 这个表示悬浮窗的宽，不设置就能适配window
            wmParams.width = floatWidth;
            // 这个表示悬浮窗的高，不设置就能适配window
            wmParams.height = floatHeight;
        }

        if (null == floatVideoView) {
            floatVideoView = new FloatWindowLiveVideo(wm, context);
            floatVideoView.setParams(wmParams);
        }

    }

    //移除悬浮窗
    public void hideFloatLive() {
        // removeView runs only while the view is flagged as shown, so calling this twice never
        // removes a view that is already detached.
        if (null != this.wm && this.floatVideoView != null && isShowingFloat) {
            wm.removeView(floatVideoView);
        }
        isShowingFloat = false;
    }
    //---------------------TC消息相关处理----------------------------------------------------------------------------

    protected void notifyMsg(final TCChatEntity entity) {
        // Posting moves the list change and the adapter notification onto the main thread,
        // whatever thread the caller is on.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mArrayListChatEntity.add(entity);
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });

    }
    //-------------------im related----------------------------------------------------------------------------------------------------

    public TCSimpleUserInfo checkContributeUserOrNot(TCSimpleUserInfo userInfo) {

        //如果充榜列表里有，将其置为充榜用户
        for (TCSimpleUserInfo tcSimpleUserInfo : contributeAllList) {
            if (tcSimpleUserInfo.userid.equals(userInfo.userid)) {
                userInfo.setFish_sum(tcSimpleUserInfo.getFish_sum());
                userInfo.setRank(tcSimpleUserInfo.getRank());
                break;
            }
        }
        return userInfo;
    }

    //显示网络警告提示控件的动画
    protected void showWarningNetAnim() {
        rl_live_warning_net.setVisibility(View.VISIBLE);
        if (!isWarningAnimShowing) {
            isWarningAnimShowing = true;
            ViewAnimator.animate(rl_live_warning_net)
                    .alpha(0, 1)
                    .translationY(-rl_live_warning_net.getHeight(), 0).duration(1500)
                    .thenAnimate(rl_live_warning_net)
                    .alpha(1, 1).duration(3500)
                    .thenAnimate(rl_live_warning_net)
                    .alpha(1, 0).translationY(0, -rl_live_warning_net.getHeight()).duration(1500)
                    .onStop(new AnimationListener.Stop() {
                        @Override
                        public void onStop() {
                            isWarningAnimShowing = false;
                            rl_live_warning_net.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }

    // 更改 未读消息 提示
    protected void handleUnreadMsg() {
        // isShowUnread is set by the scroll listener when the user is away from the bottom; for
        // example, three text messages arriving then show "3条新消息". At the bottom the count resets
        // and the badge hides.
        if (isShowUnread) {
            unReadMsgCount++;
            tv_unread_msg.setVisibility(View.VISIBLE);
            tv_unread_msg.setText(unReadMsgCount + "条新消息");
        } else {
            unReadMsgCount = 0;
            tv_unread_msg.setVisibility(View.GONE);
        }
    }

    /**
     * 处理消息发送频率控制
     */
    protected boolean handleFrequence() {
        // The limiter is created lazily with arguments 2 and 1 and reused for every member join;
        // when canTrigger is false handleMemberJoinMsg drops the join entirely.
        if (msgFrequeControl == null) {
            msgFrequeControl = new TCFrequeControl();
            msgFrequeControl.init(2, 1);
        }
        if (msgFrequeControl.canTrigger()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 直播间进群通知
     *
     * @param userInfo
     */
    protected void showMemberJoinMsg(TCSimpleUserInfo userInfo) {
        ll_join_msg_auction.setVisibility(View.VISIBLE);
        ForegroundColorSpan span;//前景色
        String addstr = "";
        String str = "";
        // Falls back to the user id when the nickname is empty; the nickname must not be null
        // because equals is called on it.
        if (userInfo.nickName.equals("")) {
            span = new ForegroundColorSpan(Color.parseColor("#FACB38"));
            addstr = userInfo.userid;
            str = addstr + " 进入直播间";
        } else {
            span = new ForegroundColorSpan(Color.parseColor("#FACB38"));
            addstr = userInfo.nickName;
            str = userInfo.nickName + " 进入直播间";
        }
        SpannableString sp = new SpannableString(str);
        // The name sits at the start of the string, so the colour and bold spans cover [0, name
        // length); for "Ann" they cover characters 0 to 3.
        sp.setSpan(span, str.indexOf(addstr), str.indexOf(addstr) + addstr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置选中的范围
        StyleSpan sty = new StyleSpan(Typeface.BOLD);
        sp.setSpan(sty, str.indexOf(addstr), str.indexOf(addstr) + addstr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_join_msg_auction.setText(sp);
        // The admin badge is shown only when the joining user's is_room_admin is 1.
        if (userInfo.is_room_admin == 1) {
            iv_nomal_admin.setVisibility(View.VISIBLE);
        } else {
            iv_nomal_admin.setVisibility(View.GONE);
        }
    }


    /**
     * 展示相关商业信息
     *
     * @param setting
     */
    protected void showBusinessLiveRoomDatas(ModelLiveSetting setting) {

        // The text and all four image slots are hidden first, so a null setting leaves them all
        // hidden and does not touch the swipe controller.
        tv_live_desc.setVisibility(View.INVISIBLE);

        for (SimpleDraweeView imageView : businessImages) {
            imageView.setVisibility(View.INVISIBLE);
        }
        if (null != setting) {
            List<String> images = setting.getShopreal();
            boolean hasDatas = true;
            // The panel counts as having content unless both the introduction and the image list
            // are empty, and the swipe controller is told whether there is business content to
            // swipe to.
            if (TextUtils.isEmpty(setting.getIntroduction()) && NullUtil.isListEmpty(images)) {
                hasDatas = false;
            }
            if (hasDatas) {
                mTCSwipeAnimationController.setBusiness(true);
            } else {
                mTCSwipeAnimationController.setBusiness(false);
            }
            tv_live_desc.setVisibility(View.VISIBLE);
            if (null != setting.getIntroduction()) {
                tv_live_desc.setText(setting.getIntroduction());
            }
            if (null != images) {
                // At most four images are shown (i from 0 to 3); with six URLs, slots 0 to 3 show
                // the first four, and each click opens a viewer over all six starting at that
                // slot's index.
                for (int i = 0; i < images.size() && i <= 3; i++) {
                    final SimpleDraweeView imageView = businessImages.get(i);
                    imageView.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(imageView, images.get(i), 0);
                    final int index = i;
                    setImageClickJump(imageView, index, images);
                }
            }
        }
    }

    /**
     * Builds a photo list from every URL, not only the visible ones, and opens the pager viewer at
     * the given index when the image is clicked.
     */
    private void setImageClickJump(ImageView imageView, final int index, final List<String> urls) {

        final ArrayList<ModelPhoto> photoList = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            ModelPhoto targetDetailPhoto = new ModelPhoto();
            targetDetailPhoto.setOriUrl(urls.get(i));
            photoList.add(targetDetailPhoto);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TCBaseAuctionActivity.this, ActivityViewPager.class);
                intent.putExtra("index", index);
                intent.putParcelableArrayListExtra("photolist", photoList);
                startActivity(intent);
            }
        });
    }

    /**
     * Adds the same amount to both running totals; gift handling passes the unit value times the
     * quantity.
     */
    protected void updateFishCount(int num) {
        lfishCount += num;
        cfishCount += num;
    }

    protected void initListener() {
        mListViewMsg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only idle scroll states are checked: stopping on the last row hides the badge
                // and stops counting, and stopping anywhere else makes new text messages count as
                // unread.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 滑到底部时隐藏未读提示
                    if (mListViewMsg != null && mListViewMsg.getLastVisiblePosition() == mListViewMsg.getCount() - 1) {
                        if (tv_unread_msg.getVisibility() == View.VISIBLE) {
                            tv_unread_msg.setVisibility(View.GONE);
                            unReadMsgCount = 0;
                        }
                        isShowUnread = false;
                    } else {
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
            public void onClick(View v) {
                // Posted so the jump to the last row happens after pending layout; it also resets
                // the unread state.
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
            public void onClick(View v) {
                // The pendant opens whatever the right-side ad model points to.
                UnitSociax.adsAndNotificationJump(liveRightAds, null, TCBaseAuctionActivity.this);
            }
        });
    }

    protected void showHeadIcon(ImageView view, String headPic) {
        // A default avatar image is used as the placeholder or fallback.
        TCUtils.showPicWithUrl(this, view, headPic, com.dordeno.tschat.R.drawable.default_user);
    }

    /**
     * Empty here; mHeadIcon registers this activity as its listener, so subclasses override this
     * to handle clicks.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Empty here; the input dialog calls it with the text and its danmaku and tidy-screen
     * switches.
     */
    @Override
    public void onTextSend(String msg, boolean danmuOpen, boolean tidyScreenOpen) {

    }

    protected abstract void handleSendMessageCallback(String msg);

    //----------------------------------------------------------------------------------------------------------------

    /**
     * 处理弹幕信息
     *
     * @param senderInfo
     * @param msg
     */
    public void handleDanmuMsg(TCSimpleUserInfo senderInfo, String msg) {
        // A danmaku message is both added to the chat list and, while the danmaku manager still
        // exists, drawn as a floating comment with the sender's avatar.
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(senderInfo.nickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_DANMU);
        notifyMsg(entity);
        if (mDanmuMgr != null) {
            mDanmuMgr.addDanmu(senderInfo.headPic, senderInfo.nickName, msg);
        }
    }

    /**
     * 处理送礼物的消息
     *
     * @param senderInfo
     * @param msg
     */
    public void handleGiftMsg(TCSimpleUserInfo senderInfo, String msg) {
        //播放动画
        Gson gson = new Gson();
        // The message body is gift JSON; the value added is fish_money times num, for example 10 *
        // 3 = 30, and the gift is both animated and written to the chat list.
        ModelLiveGift pGift = gson.fromJson(msg.toString(), ModelLiveGift.class);
        if (pGift != null) {
            pGift.setUserInfo(senderInfo);
            updateFishCount(pGift.getFish_money() * pGift.getNum());
            showLeftGiftVeiw(pGift);
            showGiftMsgList(pGift);
        }
    }

    /**
     * 处理主播收到当前直播间热度
     *
     * @param msg
     */
    public void handleHotMsg(String msg) {
        // Replaces the hot value with the parsed number and shows it through
        // UnitSociax.getWanString.
        hotCount = UnitSociax.stringParseLong(msg);
        tv_live_hot.setText(UnitSociax.getWanString(hotCount));

    }


    public void showGiftMsgList(ModelLiveGift gift) {
        TCChatEntity entity = new TCChatEntity();
        TCSimpleUserInfo userInfo = gift.getUserInfo();
        entity.setSenderName("系统消息");
        // The chat line reads as a system message naming the sender, the quantity and the gift
        // name.
        entity.setContext(userInfo.nickName + "送了" + gift.getNum() + "个" + gift.getGift_name());
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_GIFT);
        notifyMsg(entity);
    }

    /**
     * 处理送礼物的消息
     *
     * @param msg
     */
    public void showGiftMsgListJson(List<ModelLiveGift> msg) {
        // Merges the gifts in the list, where ModelLiveGift.indexOf matching adds num to the
        // earlier entry, and consumes the input with iterator.remove, so the caller's list is
        // empty afterwards. The shown count is num times giftNumber, with 0 treated as 1: two
        // matching gifts of num 2 with giftNumber 5 merge to num 4 and show 20.
        ToastUtils.showToast(msg.size()+"");
        ArrayList<ModelLiveGift> ModelLiveGifts = new ArrayList<ModelLiveGift>();
        for (Iterator<ModelLiveGift> iterator = msg.iterator(); iterator.hasNext(); ) {
            ModelLiveGift pGift = iterator.next().copy();
            int indexOf = ModelLiveGifts.indexOf(pGift);
            if (indexOf >= 0 && indexOf < ModelLiveGifts.size()) {
                ModelLiveGifts.get(indexOf).addNum(pGift.getNum());
            } else {
                ModelLiveGifts.add(pGift);
            }
            iterator.remove();
        }
        for (ModelLiveGift gift : ModelLiveGifts) {
            TCChatEntity entity = new TCChatEntity();
            TCSimpleUserInfo userInfo = gift.getUserInfo();
            entity.setSenderName("系统消息");
            entity.setContext(userInfo.nickName + "送了" + (gift.getNum()*(gift.getGiftNumber()==0?1:gift.getGiftNumber())) + "个" + gift.getGift_name());
            entity.setType(0);
            entity.setAction(TCConstants.IMCMD_GIFT);
            notifyMsg(entity);
        }
    }


    public void handleTextMsg(TCSimpleUserInfo senderInfo, String msg) {
        //显示到列表
        textMsgCount++;
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(senderInfo.nickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_PAILN_TEXT);
        entity.setIs_room_admin(senderInfo.is_room_admin);
        entity.setLevel(senderInfo.level);
        entity.setUserId(senderInfo.userid);
        notifyMsg(entity);
        // 更改未读消息量
        handleUnreadMsg();
    }

    protected abstract void handleSilenceMsg(TCSimpleUserInfo senderInfo, String msg);

    protected void showWarningMsg() {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        // An empty system_message falls back to the warning string resource; the action value 2 is
        // set directly.
        if (NullUtil.isStringEmpty(system_message)) {
            entity.setContext(getResources().getString(R.string.live_warning_msg));
        } else {
            entity.setContext(system_message);
        }
        entity.setType(0);
        entity.setAction(2);
        notifyMsg(entity);
    }


    protected void showRoomAnnouncementMsg() {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("官方公告：");
        // An empty system_announcement falls back to a fixed notice about the risks of private
        // trades.
        if (NullUtil.isStringEmpty(system_announcement)) {
            String town_content_rule = "私下交易有风险，请谨慎选择。如主播在直播过程中推广商品或服务，我们建议您通过示例店铺等正规渠道交易。";
            entity.setContext(town_content_rule);
        } else {
            entity.setContext(system_announcement);
        }
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_ANNOUNCEMENT);
        notifyMsg(entity);
    }

    /**
     * Login result for the IM service: an error shows the quit dialog only while the activity is
     * alive, and success joins the room only when the chat room manager exists.
     */
    TIMCallBack imCallBack = new TIMCallBack() {
        @Override
        public void onError(int code, String errmsg) {

            LogUtil.print("LoginTIM onFailure.code: " + code + " errmsg: " + errmsg);
            if (!isDestroyed() && !isFinishing())
                showErrorAndQuit("网络走丢了，再试一次吧～");
        }

        @Override
        public void onSuccess() {
            LogUtil.d(TAG, "LoginTIM onSuccess: ");
            if (mTCChatRoomMgr != null) {
                onJoinTMRoom();
            }
        }
    };

    protected void loginTIM() {
        try {
            // An empty login user means no IM session yet, so it logs in as the signed-in user or
            // as the tourist identity; otherwise it joins the room straight away. Any exception is
            // printed and swallowed.
            if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                if (Thinksns.isLogin()) {
                    TIMManager.getInstance().login(mUserId, userSig, imCallBack);
                } else {
                    TIMManager.getInstance().login(tourist_identify, tourist_userSig, imCallBack);
                }

            } else {

                Log.d(TAG, "Already LoginTIM");
                if (mTCChatRoomMgr != null) {
                    onJoinTMRoom();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onJoinTMRoom();



    public void getContributeRankData() {
        // Asks for page 1 of the host's contribution ranking in this room. Both the success and
        // failure paths end with getGroupMembersList, so members are loaded only after
        // contributors are known and joins can be matched against them.
        new Api.Live().getContributeRank(liveHostId + "", mRoomId, 1, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("contribute", "onSuccess: " + response.toString());
                ModelContribution contribution = UnitSociax.parseJsonToBean(response.toString(), ModelContribution.class);
                if (contribution != null) {
                    if (contribution.getStatus() == 1) {
                        if (contribution.getData() != null && contribution.getData().size() > 0) {
                            List<ModelContribution.RankBean> rankBeans = contribution.getData();
                            for (int i = 0; i < rankBeans.size(); i++) {
                                ModelContribution.RankBean tmpBean = rankBeans.get(i);
                                // Each entry becomes a TCSimpleUserInfo built from id, name and
                                // middle avatar, with level "1" when the level object is missing;
                                // rank is the 0-based list index, and entries are appended to
                                // whatever contributeAllList already holds.
                                TCSimpleUserInfo contributeUserInfo = new TCSimpleUserInfo(tmpBean.getRank_user_info().getUid() + "", tmpBean.getRank_user_info().getUname() + "", tmpBean.getRank_user_info().getAvatar().getAvatar_middle() + "", tmpBean.getRank_user_info().getLevel() != null ? tmpBean.getRank_user_info().getLevel().getLevel() + "" : "1");
                                contributeUserInfo.setFish_sum(tmpBean.getFish_sum());
                                contributeUserInfo.setRank(i);
                                contributeAllList.add(contributeUserInfo);
                            }
                        }
                    }
                }
                getGroupMembersList();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getGroupMembersList();
            }
        });
    }



    @Override
    public void onJoinGroupCallback(int code, String msg) {

    }

    @Override
    public void onCommitCallBack(int code, String msg) {

    }

    @Override
    public void onSendMsgCallback(int code, TIMMessage msg) {
        if (msg != null) {
            // Code 0 means the send succeeded; each text element's text goes to
            // handleSendMessageCallback, custom elements are only logged, and a non-zero code is
            // logged.
            if (code == 0) {
                for (int i = 0; i < msg.getElementCount(); i++) {
                    if (msg.getElement(i) != null) {
                        TIMElem elem = msg.getElement(i);
                        TIMElemType elemType = elem.getType();
                        if (elemType == TIMElemType.Text) {


                            Log.d(TAG, "onSendTextMsgsuccess:" + code);
                            TIMTextElem textMsg = (TIMTextElem) elem;

                            handleSendMessageCallback(textMsg.getText());
                        } else if (elemType == TIMElemType.Custom) {


                            Log.d(TAG, "onSendCustomMsgsuccess:" + code);
                        }
                    }
                }
            } else {

                Log.d(TAG, "onSendMsgfail:" + code + " msg:");
            }
        }
    }

    @Override
    public void onReceiveMsg(int type, TCSimpleUserInfo senderInfo, String msg) {

        // Dispatches on the IM command type; unknown types are ignored. Enter events are handled
        // with isWarning false, so they count as current viewers.
        switch (type) {
            case TCConstants.IMCMD_ENTER_LIVE:
                handleMemberJoinMsg(senderInfo, false);
                break;
            case TCConstants.IMCMD_EXIT_LIVE:
                handleMemberQuitMsg(senderInfo);
                break;
            case TCConstants.IMCMD_PAILN_TEXT:
                handleTextMsg(senderInfo, msg);
                break;
            case TCConstants.IMCMD_PRAISE:
                handlePraiseMsg(senderInfo, msg);
                break;
            case TCConstants.IMCMD_UPDATE_HOT:
                handleHotMsg(msg);
                Log.d(TAG, "onReceiveMsg: [HOT] " + msg);
                break;
            case TCConstants.IMCMD_DANMU:
                handleDanmuMsg(senderInfo, msg);
                break;
            case TCConstants.IMCMD_GIFT:
                // Gift messages are animated and counted only in non-auction rooms, but they are
                // logged either way.
                if(!is_auction) {
                    handleGiftMsg(senderInfo, msg);
                }
                Log.d(TAG, "onReceiveMsg: [GIFT] " + msg);
                break;
            case TCConstants.IMCMD_ADD_ADMIN:
                handleAddAdminMsg(msg);
                break;
            case TCConstants.IMCMD_DEL_ADMIN:
                handleDelAdminMsg(msg);
                break;
            case TCConstants.IMCMD_SEND_REDPOCKET:
                handleSendRedPocketMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_RECEIVE_REDPOCKET:
                handleReceiveRedpocketMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_FLLOW:
                Log.d(TAG, "onReceiveMsg: [follow] " + msg);
                handleFollowMsg(senderInfo, msg);
                break;
            case TCConstants.IMCMD_SILENCE:
                Log.d(TAG, "onReceiveMsg: [Slience] " + msg);
                handleSilenceMsg(senderInfo, msg);
                break;
            case TCConstants.IMCMD_AUCTION_BEGIN:
                handleActionBeginMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_OFFER_PRICE:
                handleOfferPriceMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_DEAL_BY_HOST:
                handleDealByHostMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_DEAL_AUTO:
                handleDealAutoMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_DEAL_SUCCESS:
                handleDealSuccessMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_DEAL_FAILED:
                handleDealFailedMessage(senderInfo, msg);
                break;
            case TCConstants.IMCMD_SEND_MEMBERCOUNT:
                handleSendMemberCountMessage(senderInfo, msg);
                break;
            default:
                break;
        }


    }


    protected abstract void handleActionBeginMessage(TCSimpleUserInfo senderInfo, String msg);

    protected abstract void handleSendMemberCountMessage(TCSimpleUserInfo senderInfo, String msg);


    protected abstract void handleDealByHostMessage(TCSimpleUserInfo senderInfo, String msg);


    protected abstract void handleDealAutoMessage(TCSimpleUserInfo senderInfo, String msg);

    protected abstract void handleDealFailedMessage(TCSimpleUserInfo senderInfo, String msg);

    protected abstract void handleDealSuccessMessage(TCSimpleUserInfo senderInfo, String msg);

    /**
     * Records a bid: it is added to the chat, the bid count goes up, and auctionOfferBean is
     * rebuilt from the bidder and the current item's title with the message text as the price. For
     * example, the third bid by Ann at 150 shows "共3次出价  Ann¥150领先" with the price in yellow.
     */
    protected void handleOfferPriceMessage(TCSimpleUserInfo senderInfo, String msg) {
        showOfferPriceMsg(senderInfo, msg);
        offerPriceCount++;
        //保存到本地一下，方便调用
        {
            auctionOfferBean = new AuctionOfferBean();
            auctionOfferBean.setAuction_id(senderInfo.userid);
            auctionOfferBean.setAuction_name(senderInfo.nickName);
            if (!NullUtil.isListEmpty(all_auctionGoodsList) && all_auctionGoodsList.get(auctionGoodsPosition) != null) {
                auctionOfferBean.setGoodsName(all_auctionGoodsList.get(auctionGoodsPosition).getTitle());
            }
            auctionOfferBean.setGoodsPrice(msg);
        }
        // 昵称和出价来自消息内容，转义后再拼入 HTML
        String tmpInfo = "共" + offerPriceCount + "次出价  " + TextUtils.htmlEncode(senderInfo.nickName) + TCUtils.getYellowText("¥" + TextUtils.htmlEncode(msg)) + "领先";
        tv_offer_count.setText(Html.fromHtml(tmpInfo));
    }

    protected void handleMemberJoinMsg(TCSimpleUserInfo senderInfo, boolean isWarning) {
        // Throttled joins return before any counter changes, so viewer counts only include joins
        // that pass the limiter.
        if (!handleFrequence()) {
            return;
        }

        TCSimpleUserInfo contributeUserInfo = checkContributeUserOrNot(senderInfo);
        if (contributeUserInfo.getFish_sum() != 0) {
            // When the adapter declines the item, the method returns without counting the user or
            // showing a join notice.
            if (mAvatarListAdapter.addContributeItem(contributeUserInfo)) {
                mUserAvatarList.scrollToPosition(0);
            } else {
                return;
            }
        } else {
            if (mAvatarListAdapter.addItem(contributeUserInfo)) {
                mUserAvatarList.scrollToPosition(0);
            } else {
                return;
            }
        }
        // isWarning true skips the current-viewer count, but the total watch count always goes up.
        if (!isWarning) {
            mCurrentMemberCount++;
        }
        mTotalWatchMemberCount++;
        showMemberJoinMsg(contributeUserInfo);
    }

    protected void handleMemberQuitMsg(TCSimpleUserInfo senderInfo) {
        // The current count never goes below 0; extra quit events are only logged.
        if (mCurrentMemberCount > 0) {
            mCurrentMemberCount--;
        } else {
            Log.d(TAG, "接受多次退出请求，目前人数为负数");
        }
        TCSimpleUserInfo contributeUserInfo = checkContributeUserOrNot(senderInfo);
        if (contributeUserInfo.getFish_sum() != 0) {

            // Contributors are removed from both avatar lists by user id; other users only from
            // the normal list.
            mAvatarListAdapter.removeContributeItem(contributeUserInfo.userid);
        }
        mAvatarListAdapter.removeItem(contributeUserInfo.userid);
    }

    protected void handlePraiseMsg(TCSimpleUserInfo senderInfo, String msg) {
        int heartcount = 0;
        try {
            // The message is the sender's like count; if parsing fails it stays 0.
            heartcount = Integer.parseInt(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLikeFrequeControl == null) {
            mLikeFrequeControl = new TCFrequeControl();
            mLikeFrequeControl.init(10, 1);
        }
        // The limiter, created with arguments 10 and 1, only limits the heart animation;
        // mHeartCount still counts every praise.
        if (mLikeFrequeControl.canTrigger() && mHeartLayout != null) {
            mHeartLayout.addFavor();
        }
        mHeartCount++;
        // 聊天区域显示
        if ((heartcount - 1) % 50 == 0 && !is_auction) {
            TCChatEntity entity = new TCChatEntity();
            entity.setSenderName("系统消息");
            if (senderInfo.nickName.equals("")) {
                entity.setContext(senderInfo.userid + "点亮了❤");
            } else {
                entity.setContext(senderInfo.nickName + "点亮了❤");
            }
            entity.setType(3);
            entity.setAction(TCConstants.IMCMD_PRAISE);

            notifyMsg(entity);
        }

    }

    protected void handleFollowMsg(TCSimpleUserInfo senderInfo, String msg) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        // The follow notice text comes from the message as it is.
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_FLLOW);
        notifyMsg(entity);
    }

    protected abstract void handleSendRedPocketMessage(TCSimpleUserInfo senderInfo, String msg);


    protected void handleReceiveRedpocketMessage(TCSimpleUserInfo senderInfo, String msg) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("系统消息");
        String contextStr;
        // The amount grabbed comes from the message; the user id is used when the nickname is
        // empty.
        if (senderInfo.nickName.equals("")) {
            contextStr = senderInfo.userid + "抢到" + msg + "龙票";
            entity.setContext(contextStr);
        } else {
            contextStr = senderInfo.nickName + "抢到" + msg + "龙票";
            entity.setContext(contextStr);
        }

        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_RECEIVE_REDPOCKET);
        notifyMsg(entity);
    }

    protected void handleAddAdminMsg(String msg) {
        if (Thinksns.getMy() != null) {
            // The message carries a user id; only when it equals the signed-in user's uid does
            // this device become room admin, in memory and in preferences. handleDelAdminMsg and
            // clearData reset it.
            if (msg.equals(Thinksns.getMy().getUid() + "")) {
                is_room_admin = 1;
                PreferenceUtils.put("isRoomManager", 1);
            }
        }

    }

    protected void handleDelAdminMsg(String msg) {
        if (Thinksns.getMy() != null) {
            if (msg.equals(Thinksns.getMy().getUid() + "")) {
                is_room_admin = 0;
                PreferenceUtils.put("isRoomManager", 0);
            }
        }

    }

    /**
     * 弹出评论输入框
     */
    protected void showInputMsgDialog() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mInputTextMsgDialog.getWindow().getAttributes();
        // The dialog is widened to the full display width and opens with the soft keyboard shown.
        lp.width = display.getWidth();
        mInputTextMsgDialog.getWindow().setAttributes(lp);
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }


    /**
     * 显示系统消息
     */
    protected void showAuctionSystemMsg(int action, String msg) {
        // Auction system entries carry no sender name, only the action and text.
        TCChatEntity entity = new TCChatEntity();
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(action);
        notifyMsg(entity);
    }

    protected void showOfferPriceMsg(TCSimpleUserInfo senderInfo, String msg) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(senderInfo.nickName);
        entity.setContext(msg);
        entity.setType(0);
        entity.setAction(TCConstants.IMCMD_OFFER_PRICE);
        entity.setLevel(senderInfo.level);
        entity.setUserId(senderInfo.userid);
        notifyMsg(entity);
    }


    /**
     * 清屏
     */
    protected void clearScreenMsg() {
        // Clears messages through the adapter; how that affects mArrayListChatEntity depends on
        // the adapter.
        mChatMsgListAdapter.clearMessage();
    }


    /**
     * 初始化SoundPool
     */
    protected void initSoundPool() {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);//(最多能容几条音频，音频质量);
        // Loading happens while the activity is created, so the success sound is normally ready by
        // the time a deal message arrives.
        sourceSuccessId = soundPool.load(getApplicationContext(), R.raw.sound_deal_success, 5);
    }

    protected void playSuccessSound() {
        // Plays the loaded sound once (loop 0) at normal rate (1.0) with priority 1.
        soundPool.play(sourceSuccessId, 2, 2, 1, 0, 1);
    }

    protected void showOpenAuctionCommodiyDescAnim() {
        ll_auction_commodiy_desc.setVisibility(View.VISIBLE);
        // Over 800 ms the description slides in from the right by its own width while the item
        // card slides left by the same width; with an 876 px panel the description goes from 876
        // to 0 and the card from 0 to -876.
        ViewAnimator.animate(ll_auction_commodiy_desc).duration(800).translationX(ll_auction_commodiy_desc.getWidth(), 0)
                .andAnimate(ll_auction_commodity).duration(800).translationX(0, -ll_auction_commodiy_desc.getWidth())
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {

                        isAunctionCommidyDescOpened = true;
                        ll_auction_commodiy_desc.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the panel after 5 s only if it is still open, so a manual
                                // close in the meantime is not repeated.
                                if (isAunctionCommidyDescOpened) {
                                    showCloseAuctionCommodiyDescAnim();
                                }
                            }
                        }, 5 * 1000);

                    }
                })
                .start();
    }

    protected void showCloseAuctionCommodiyDescAnim() {
        // Reverse of the open animation: the description slides out right and the card returns to
        // 0, after which the panel is made invisible and marked closed.
        ViewAnimator.animate(ll_auction_commodiy_desc).duration(800).translationX(0, ll_auction_commodiy_desc.getWidth())
                .andAnimate(ll_auction_commodity).duration(800).translationX(-ll_auction_commodiy_desc.getWidth(), 0)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        ll_auction_commodiy_desc.setVisibility(View.INVISIBLE);
                        isAunctionCommidyDescOpened = false;
                    }
                })
                .start();
    }

    public void showCurrentGoodsInfo() {
        if (!NullUtil.isListEmpty(all_auctionGoodsList)) {
            // Uses the item at auctionGoodsPosition and shows 1-based numbering; position 2 in a
            // list of 5 shows "3/5", and the starting price is shown in yellow in the summary
            // line.
            GoodsBean goodsBean = all_auctionGoodsList.get(auctionGoodsPosition);
            String tmpInfo = "当前第" + (auctionGoodsPosition + 1) + "件商品，起拍价" + TCUtils.getYellowText(PriceUtils.parsePriceOnlyRMB(goodsBean.getStart_price()));
            tv_offer_count.setText(Html.fromHtml(tmpInfo));
            UIImageLoader.getInstance(this).displayImage(goodsBean.getCover(), iv_auction_commodiy_img);
            tv_auction_commodiy_number.setText(String.valueOf((auctionGoodsPosition + 1) + "/" + all_auctionGoodsList.size()));
            tv_auction_title.setText(goodsBean.getTitle());
            tv_auction_starting.setText(PriceUtils.parsePriceSign(goodsBean.getStart_price()));
            tv_auction_plus.setText(PriceUtils.parsePriceSign(goodsBean.getAdd_price()));
            tv_auction_post.setText(PriceUtils.parsePriceSign(goodsBean.getFreight()));
            tv_auction_protect.setText(goodsBean.getIs_assure_loss() == 1 ? "是" : "否");
        }
    }

    public void setCurrentAuctionGoodsStatus(int goodStatus) {
        if (!NullUtil.isListEmpty(all_auctionGoodsList)) {
            // Changes only the item at the current position, and only when the list is non-empty.
            all_auctionGoodsList.get(auctionGoodsPosition).setStatus(goodStatus);
        }
    }

    public void setCurrentAuctionGoodsDealPrice(String price) {
        if (!NullUtil.isListEmpty(all_auctionGoodsList)) {
            // The deal price is parsed as a float, so text that is not a number throws
            // NumberFormatException.
            all_auctionGoodsList.get(auctionGoodsPosition).setPrice(Float.parseFloat(price));
        }
    }


    protected void showOfferMsgFinished() {
        {
            // The end-of-auction text appears only when the current item is the last one, such as
            // position 4 of 5; an empty list gives -1 and never matches.
            if (auctionGoodsPosition == all_auctionGoodsList.size() - 1) {
                tv_offer_count.setText("本场拍卖已结束");
            }
        }
    }


    protected void showPayBondDialog(String message) {

        PopUpWindowAlertDialog.Builder  dialog = new PopUpWindowAlertDialog.Builder(this);
        dialog.setMessage(message, 16);
        dialog.setTitle(null, 0);
        // The positive button opens the bond payment screen and the negative button dismisses the
        // dialog.
        dialog.setPositiveButton("缴纳保证金", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TCBaseAuctionActivity.this.startActivity(new Intent(TCBaseAuctionActivity.this, ActivityLiveBond.class));
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create();
    }

    public String getShareUrl(LiveBean object) {
        String url;
        // Status 0 gives a playback link by live id; any other status gives a live-room link by
        // room id.
        if (object.getStatus() == 0) {
            url = "http://app.example/index.php?app=wap&mod=Live&act=playBack&id=" + object.getId();
        } else {
            url = "https://app.example/index.php?app=wap&mod=Live&is_app=1&act=getLiveRecordInfo&room_id=" + object.getRoom_id();
        }
        return url;
    }

    /**
     * Receives the user popup once its user info has loaded with status 1.
     */
    public interface UserBoxCallback{
        public void setUserBox(PopupWindowDialog1 pup);
    }
    protected void  loadUserInfoThread(int id,boolean isManager,final UserBoxCallback userBoxCallback) {

        final SmallDialog smallDialog = new SmallDialog(this, "请稍候");
        if (!isFinishing() && !isDestroyed()) {
            smallDialog.show();
        }
        // The popup opens right away and is filled when the response arrives, while a wait dialog
        // is shown only if the activity is still alive.
        final PopupWindowDialog1 pup = new PopupWindowDialog1(this, mRoomId, mGroupId, mLiveId, isManager,null);
        pup.showOrientationDialog();
        Api.Live api = new Api.Live();
        api.getLiveUserBox(id, mLiveId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The wait dialog is dismissed before parsing; status 1 fills the popup and hands
                // it to the callback, and any other status shows the server's message.
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
                Gson gson = new Gson();
                LiveUserBean data = gson.fromJson(response.toString(),
                        LiveUserBean.class);
                if (data != null) {
                    if (data.getStatus() == 1) {
                        pup.setUserInfoView(data);
                        if(userBoxCallback != null) {
                            userBoxCallback.setUserBox(pup);
                        }
                    } else {
                        ToastUtils.showToastWithImg(TCBaseAuctionActivity.this, data.getMsg(), 10);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToastWithImg(TCBaseAuctionActivity.this, "获取用户信息失败", 30);
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Both failure overloads show the same toast and dismiss the wait dialog.
                ToastUtils.showToastWithImg(TCBaseAuctionActivity.this, "获取用户信息失败", 30);
                if (!isFinishing() && !isDestroyed()) {
                    smallDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    public void onGetLiveSettingData(ModelLiveSetting data) {
        // Business data is shown even when data is null, which hides the panel content;
        // recommended goods reach the goods dialog only when both exist.
        showBusinessLiveRoomDatas(data);
        if (data != null) {
            if (data.getRec_goods() != null && goodsDialog != null) {
                goodsDialog.setRec_goods(data.getRec_goods());
            }
        }
    }

    @Override
    public void onGroupDelete() {

    }

    @Override
    public void onModifyMemberSetSilence(int code, String id, String msg, long shutUpTime) {

    }
}
