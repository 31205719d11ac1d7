/*
 * Shows a vertically paged feed of videos in which the current page plays on a TXVodPlayer while a
 * second, muted player starts the next item ahead of time, and adds a slide-out comment panel, a
 * share and admin menu, likes, stamps, reports and video downloads. loadData picks the first list
 * from the arguments or calls getData, which chooses a server endpoint by jumpType and hands every
 * answer to mMoreResponseHandler and then dealWithData, which fills mVideoList and moves the
 * max_id cursor forward. Page callbacks from ViewPagerLayoutManager call startPlay1, which sets
 * mIndex; nearly every action reads mVideoList.get(mIndex). loadData needs the adapter built in
 * initView and the fields set by initIntentData. internetOk keeps feed requests from overlapping.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.RecordManagerBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.model.YuQuanBean;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentKind;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailTiktok;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityAtPeople;
import com.dordeno.yulin.t4.android.widget.CircularProgressView;
import com.dordeno.yulin.t4.android.widget.MySingleDoubleClick;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.DownloadProgressCallback;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.utils.LogReport;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yanxuwen.mydrawer.BaseDragLayout;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Plays several listener roles at once: view clicks, refresh, load-more, click and long-click on
 * the comment list, and ITXVodPlayListener. The player listener is set only on mTXVodPlayer, so
 * onPlayEvent and onNetStatus report the visible player and not the one loading ahead.
 */
public class FragmentTikTokByTXVodPlayer extends FragmentSociax implements View.OnClickListener, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener, YfListInterface.OnItemLongClickListener, ITXVodPlayListener {

    /**
     * Used only by start() as the extra name for the index it puts on the intent.
     */
    private static final String KEY_INDEX = "index";
    /**
     * Holds the items after the current position, captured by HuanCunVideoList when jumpType is 0.
     * When it is not empty, loadData can rebuild the feed from it without a network request.
     */
    private List<WeiboBean> listWeiBoVideo;
    private ViewPagerLayoutManager layoutManager;
    private RecyclerView mRecyclerView;
    private TikTokMyAdapterByTXVodPlayer mTikTokAdapter;
    /**
     * Backs mTikTokAdapter and is read by index everywhere, so mIndex must stay below its size
     * before any get(mIndex) call.
     */
    private List<WeiboBean> mVideoList = new ArrayList<>();
    /**
     * Position that startPlay1 last started. onPageSelected compares against it so the same page
     * is not restarted, and onPageRelease uses it to report play stats only for the page that was
     * really playing.
     */
    private int mCurPos;//当前位置
    /**
     * Starts as the index passed in the arguments, or 0 when no list was passed, and is then
     * rewritten by each startPlay1 call. The like, share, comment, menu and delete paths all act
     * on mVideoList.get(mIndex).
     */
    private int mIndex;
    private RelativeLayout rl_root;
    private AdapterPostDetailTiktok adapterPostDetailTiktok;
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    /**
     * Passed to adapterPostDetailTiktok.setType each time initDataSecond resets the comment list.
     */
    private String type = "post";
    /**
     * Its meaning depends on jumpType: the endpoint for 1, the search key for 2, a user id for 3
     * and 4, a topic id for 5 to 7, the list type for 10 and 11, and an archive id for 13.
     */
    private String data;
    //评论加载之前需要初始化数据
    private boolean mNoMoreData = false;
    private LinearLayout ll_bottom_bottom_view;
    private RelativeLayout rl_back;
    private TextView tv_reply;
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private ModelCommentInfo modelCommentInfoItemSecond;//被回复的
    /**
     * The top-level comment that reply types 2 and 3 target. It is set when a comment row is
     * tapped or a nested reply is chosen, and a successful reply is added to its nested list.
     */
    private ModelCommentInfo modelCommentInfoItem;
    private int commentType;//1，评论 2，回复 3，对回复的回复
    private CommentDialogTikTok commentDialogTikTok;
    /**
     * Comment page number. initDataSecond resets it to 1, and each successful page adds one, so
     * onLoadMore asks for the next page.
     */
    private int page = 1;
    private TextView tv_comment, tv_refresh, tv_all_count;
    /**
     * Sent only with commentType 3. It is reset to 0 whenever a new top-level comment or a fresh
     * panel is started.
     */
    private int parent_comment_id = 0;//评论的父id
    private LinearLayout ll_refresh;
    /**
     * Feed paging cursor. For jumpTypes 2, 5, 6 and 7 it is a page number that starts at 1. For
     * the other types it is the id of the last item loaded, and 0 means a fresh start.
     * dealWithData clears the list when it sees the fresh-start value for the type.
     */
    private int max_id = 0;
    /**
     * False while a feed request is in flight. onPageSelected fetches more only when it is true,
     * so at most one automatic fetch runs at a time. It stays false after a non-success answer,
     * after case 8, or after an unknown jumpType.
     */
    private boolean internetOk = false;
    private int jumpType;
    /**
     * When true, the next successful feed answer empties mVideoList and puts weiboBeanIntent
     * first, so the item the user opened stays at the head of the feed.
     */
    private boolean isRequestIntent = false;
    private WeiboBean weiboBeanIntent;
    private List<WeiboBean> weiboDataIntent;
    /**
     * Set by the pull-to-refresh gesture. Once it is true, dealWithData stops dropping server
     * entries whose post_id matches weiboBeanIntent.
     */
    private boolean isRefesh = false;
    /**
     * Rebuilt from scratch by each initShare call, so the menu always matches the current item.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private PopupWindowShare mPopupWindowShareFun;

    /**
     * Type keys for the share menu. initShare stamps each ModelShareFunMore with one of them, and
     * initFunListener switches on them to choose an action.
     */
    private final String STORE = "store";
    private final String COPY_URL = "copyUrl";
    private final String DELETE = "delete";
    private final String STAMP = "stamp"; // 图章
    private final String SET_TOP = "setTop";
    private final String DIGEST = "digest";
    private final String SELF_REQUEST_DIGEST = "selfRequestDigest";
    private final String REPORT = "report";
    private final String DOWNLOAD = "downLoad";
    private final String CONTRIBUTE = "contribute";
    private final String WEIBOIMGSHARE = "weiboimgshare";
    /**
     * Whether the current item carries a stamp. initShare sets it true when stamp_info is present,
     * and setSatmp switches it after a successful set or cancel. setSatmp reads it to choose
     * between cancelling and picking a stamp.
     */
    private boolean is_stamp = false;
    private ImageView iv_start_pause;
    /**
     * mTXVodPlayer drives the visible page and reports events. mTXVodPlayer2 gets the next item
     * muted in mTXCloudVideoView2, so it is loading before the user swipes.
     */
    private TXVodPlayer mTXVodPlayer, mTXVodPlayer2;
    /**
     * One config shared by both players. It holds the cache folder and a limit of five cached
     * items.
     */
    private TXVodPlayConfig config;
    private TXCloudVideoView mTXCloudVideoView, mTXCloudVideoView2;
    /**
     * Cover frame of the page whose first video frame was last shown. onPageRelease makes it
     * visible again so the page being left shows its cover instead of a stale frame.
     */
    private FrameLayout my_fl_img;
    public ImageView my_iv_thumb1;
    private GifImageView zanGif;
    private View v;
    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    /**
     * Stamp titles built in the same order as list_stamp_Arrays, feeding the wheel picker in
     * setSatmp.
     */
    private String[] stamp_Arrays;
    private int stamp_id = 0;
    private String stamp_color, stamp_title;
    private SeekBar mSeekBar;
    /**
     * Whether the seekbar's visibility has been decided for the current video. onPageRelease
     * resets it so the next video decides again from its first progress event.
     */
    private boolean mSeekBarIsDealWith = false;
    /**
     * Time of the last seek release or the last progress update that was applied. onPlayEvent
     * drops progress events that come within 500 ms of it.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True while the user drags the seekbar. Progress events then leave the thumb alone so it does
     * not jump under the finger.
     */
    private boolean mStartSeek = false;
    private TextView mProgressTime;
    private CircularProgressView cpv;
    private TextView tv_cpv;
    private LinearLayout ll_cpv_all;
    /**
     * A single play overlay and a single loading overlay. startPlay1 moves them into whichever
     * page holder is current instead of giving each page its own player.
     */
    private View tiktokPlayView, tiktoLoadingView;
    private View v_loading;
    /**
     * Two scale animations chained in a loop: when either one ends, the other starts on v_loading.
     */
    private Animation loadAnimationTikTok1, loadAnimationTikTok2;
    TextDragLayout mTextDragLayout;

    /**
     * mVideoPlay is set once startPlay1 runs and cleared by stopPlay. mVideoPause marks a pause by
     * the user's tap. mAutoPause marks a pause made by onPause, so onResume resumes only what the
     * lifecycle paused and leaves a user pause in place.
     */
    boolean mVideoPlay = false;
    boolean mVideoPause = false;
    boolean mAutoPause = false;
    private List<EtypeBean> etypeList = new ArrayList<>();    //数据源
    private Dialog eDialog;
    /**
     * Reasons offered to post admins who delete someone else's comment. The chosen text is sent as
     * the reason in delWeiboComment.
     */
    private String[] deleteReason = new String[]{"涉及政治、暴露、违法言论", "带有手机、微信等联系方式", "含有交易性质，请发布二手交易", "包含明显广告宣传等内容", "重复发布相同相似内容", "含有谩骂、侮辱、挑衅等内容", "内容违反鹭汀发帖规范"};
    /**
     * Counts completion events for the current video. It is reset when a new page is selected and
     * sent by sendPlayCompleteNum when the playing page is released.
     */
    private int play_complete_num = 0;
    private PopupWindowDialog1 pup_denounce;
    private EditText et_denounce_content;
    private String denounceContent;

    /**
     * Packs arguments under the keys initIntentData reads back. The list is cast to Serializable,
     * so the caller must pass a List type that implements it, such as ArrayList; any other type
     * fails the cast here.
     */
    public static FragmentTikTokByTXVodPlayer newInstance(List<WeiboBean> weiboBean, WeiboBean bean, String data, int jumpType, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("mIndex", index);
        bundle.putString("data", data);
        bundle.putInt("jumpType", jumpType);
        bundle.putSerializable("weiBoList", (Serializable) weiboBean);
        bundle.putSerializable("weiboBean", bean);
        FragmentTikTokByTXVodPlayer fragment = new FragmentTikTokByTXVodPlayer();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Opens TikTokActivity with the index as an extra. It does not create this fragment itself.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, TikTokActivity.class);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        // Inflated with no parent so startPlay1 can attach it to whichever page holder becomes
        // current.
        tiktokPlayView = View.inflate(getActivity(), R.layout.tiktok_video_parent, null);

        iv_start_pause = tiktokPlayView.findViewById(R.id.iv_start_pause);
        mTXCloudVideoView = tiktokPlayView.findViewById(R.id.video_view);
        mTXCloudVideoView2 = tiktokPlayView.findViewById(R.id.video_view2);

        // Both players use hardware decoding and render rotation 0. Render mode 1 is only the
        // starting value: startPlay1 sets 0 for portrait videos and 1 for the rest before each
        // play.
        mTXVodPlayer = new TXVodPlayer(getActivity());
        mTXVodPlayer.enableHardwareDecode(true);
        mTXVodPlayer.setRenderRotation(0);
        mTXVodPlayer.setRenderMode(1);
        mTXVodPlayer.setVodListener(this);

        config = new TXVodPlayConfig();
        // Caching goes to a txcache folder under the app's external files directory when that
        // directory is available; if it is null, no cache folder is set on the config.
        File sdcardDir = getActivity().getExternalFilesDir(null);
        if (sdcardDir != null) {
            String sdcardPath = sdcardDir.getAbsolutePath();
            config.setCacheFolderPath(sdcardPath + "/txcache");
        }
        config.setMaxCacheItems(5);
        mTXVodPlayer.setConfig(config);
        mTXVodPlayer.setPlayerView(mTXCloudVideoView);

        // Set up like the main player and given the same config, but without a vod listener, so
        // its events never reach onPlayEvent.
        mTXVodPlayer2 = new TXVodPlayer(getActivity());
        mTXVodPlayer2.enableHardwareDecode(true);
        mTXVodPlayer2.setRenderRotation(0);
        mTXVodPlayer2.setRenderMode(1);
        mTXVodPlayer2.setConfig(config);
        mTXVodPlayer2.setPlayerView(mTXCloudVideoView2);

        mSeekBar = (SeekBar) tiktokPlayView.findViewById(R.id.seekbar);
        // Progress and max are whole seconds taken from the player's progress events, shown as
        // minutes and seconds with /60 and %60. For example, progress 75 with max 190 shows
        // 01:15/03:10.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 这里仅更新 "%02d:%02d/%02d:%02d" 字样的播放进度
                if (mProgressTime != null) {
                    mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d/%02d:%02d",
                            progress / 60, progress % 60, seekBar.getMax() / 60, seekBar.getMax() % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is raised before the look changes so any progress event arriving during
                // the drag leaves the thumb where the finger put it.
                mStartSeek = true;
                touchSeekBar(true, seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mTXVodPlayer != null) {
                    // The seekbar's progress uses the same units as the player's progress values,
                    // so it is passed to seek() unchanged.
                    mTXVodPlayer.seek(seekBar.getProgress());
                }
                // onPlayEvent skips progress updates for 500 ms after this stamp. Without it, the
                // thumb would snap back to the old position reported just before the seek took
                // effect.
                mTrackingTouchTS = System.currentTimeMillis();//记录当前时间
                mStartSeek = false;
                touchSeekBar(false, seekBar);
            }
        });
        mProgressTime = (TextView) tiktokPlayView.findViewById(R.id.progress_time);

        //评论dialog
        commentDialogTikTok = new CommentDialogTikTok(getContext(), getActivity());
        // Must run before initListener and loadData, since both use mTikTokAdapter and
        // mRecyclerView, which are created there.
        initRecyclerView();
        ll_bottom_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_bottom_view);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        tv_refresh = (TextView) findViewById(R.id.tv_refresh);
        tv_all_count = (TextView) findViewById(R.id.tv_all_count);
        zanGif = (GifImageView) findViewById(R.id.zanGif);
        v = findViewById(R.id.v);
        cpv = (CircularProgressView) findViewById(R.id.cpv);
        tv_cpv = (TextView) findViewById(R.id.tv_cpv);
        ll_cpv_all = (LinearLayout) findViewById(R.id.ll_cpv_all);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        rlm_recycler_view.setAutoLoadMorePageCount(10);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        rlm_recycler_view.setLayoutManager(layoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        // The adapter is given datas_comment. The top and delete handlers later change
        // datas_comment directly and then call notifyDataSetChanged on this adapter.
        adapterPostDetailTiktok = new AdapterPostDetailTiktok(getContext(), rlm_recycler_view, datas_comment);
        rlm_recycler_view.setAdapter(adapterPostDetailTiktok);
        adapterPostDetailTiktok.setOnRefreshListener(this);
        adapterPostDetailTiktok.setOnItemClickListener(this);
        adapterPostDetailTiktok.setOnItemLongClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);
        mTextDragLayout = (TextDragLayout) findViewById(R.id.includ_text_drag);
        //侧拉层 更改背景色
        mTextDragLayout.setNobackground();
        mTextDragLayout.setSlideable(true);
        //设置边缘拖动打开菜单
        boolean edgeSlide = mTextDragLayout.isEdgeSlide();
        mTextDragLayout.setEdgeSlide(false);
        mTextDragLayout.setRecyclerView(rlm_recycler_view);
        // When the comment panel closes, the keyboard is hidden and the bottom comment bar comes
        // back, so the layout listener's hidden state does not stay in place.
        mTextDragLayout.setOnDragViewStatusListener(new BaseDragLayout.OnDragViewStatusListener() {
            @Override
            public void onDragViewStatus(boolean open) {
                LogUtil.d("showBottomView", "=============" + open);
                if (!open) {
                    UnitSociax.hideSoftKeyboard(getActivity());
                    resetCommentUI();
                }
            }
        });

        // Set only after the adapters, panel and listeners are wired, because the load path reads
        // them.
        isInit = true;
        isCanLoadData();

        // Inflated with no parent. startPlay1 attaches it into the current holder's loading
        // container after a short delay.
        tiktoLoadingView = View.inflate(getActivity(), R.layout.tiktok_loading_view, null);
        v_loading = tiktoLoadingView.findViewById(R.id.v_loading);
        loadAnimationTikTok1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tiktok_loading_scale);
        loadAnimationTikTok2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tiktok_loading_scale1);
        // Starts the loop: each animation's end starts the other, so the pulse runs until
        // startPlay1 clears it and starts it again.
        v_loading.startAnimation(loadAnimationTikTok1);
        loadAnimationTikTok1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_loading.startAnimation(loadAnimationTikTok2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        loadAnimationTikTok2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v_loading.startAnimation(loadAnimationTikTok1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void initIntentData() {
        // Reads the keys written by newInstance. When no list was passed, mIndex is forced to 0
        // because the feed will hold either the single passed item or a fresh fetch, both starting
        // at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIndex = bundle.getInt("mIndex", 0);
            data = bundle.getString("data");
            jumpType = bundle.getInt("jumpType", 0);
            weiboDataIntent = (List<WeiboBean>) bundle.getSerializable("weiBoList");
            weiboBeanIntent = (WeiboBean) bundle.getSerializable("weiboBean");
            if (weiboDataIntent == null) {
                mIndex = 0;
            }
        }
    }

    @Override
    public void initListener() {
        tv_reply.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        v.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        // A single tap toggles pause only after playback has started. A double tap likes the
        // video, or sends a logged-out user to the login screen.
        tiktokPlayView.setOnClickListener(new MySingleDoubleClick() {
            @Override
            public void onSingleClick(View v) {
                //单机暂停
                if (mVideoPlay) {
                    // mVideoPause records that the user paused, so onPause does not mark the state
                    // for auto-resume and onResume leaves the video paused.
                    if (mVideoPause) {
                        mTXVodPlayer.resume();
                        mVideoPause = false;
                    } else {
                        mTXVodPlayer.pause();
                        mVideoPause = true;
                    }
                }
            }

            @Override
            public void onDoubleClick(View v) {
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // Passing true means a double tap can only like: on a video that is already
                    // liked, diggWeibo plays the heart animation and sends no request.
                    diggWeibo(true);
                }
            }
        });
        adapterPostDetailTiktok.setOnCallMoreLisener(new AdapterPostDetailTiktok.OnCallMoreLisener() {
            @Override
            public void TokTokCallBackSecondreplyUser(ModelCommentInfo modelCommentInfo, ModelCommentInfo modelCommentInfoSecond) {
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // Reply to a nested reply: the nested reply's id becomes parent_comment_id,
                    // and the top-level comment is kept as the reply target for commitComments
                    // type 3.
                    parent_comment_id = modelCommentInfoSecond.getComment_id();
                    modelCommentInfoItem = modelCommentInfo;
                    modelCommentInfoItemSecond = modelCommentInfoSecond;
                    commentType = 3;
                    commentDialogTikTok.show();
                }
            }

            @Override
            public void TokTokCallBackSecondDeleteComment(ModelCommentInfo modelCommentInfo, ModelCommentInfo modelCommentInfoSecond) {
                // Logged-out users get no feedback here. The 1 tells showFunctionDialog and the
                // delete path that this is a second-level comment.
                if (!Thinksns.isLogin()) return;
                showFunctionDialog(modelCommentInfoSecond, 1);
            }

            @Override
            public void digg(ModelCommentInfo modelCommentInfo) {
                onClickDigg(modelCommentInfo);
            }
        });

        //软键盘
        rl_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int h = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > h) {
                    showBottomView(true);
                }
            }
        });
        mTikTokAdapter.setOnClickTikTokLisener(new TikTokMyAdapterByTXVodPlayer.OnClickTikTokLisener() {
            @Override
            public void TokTokClick(int position, int clickType) {
                // The action code arrives in the position argument and the switch runs on it.
                // Codes not listed do nothing.
                switch (position) {
                    case 1://赞
                        if (!Thinksns.isLogin()) {
                            // The callback has no View parameter, so v here is the fragment's v
                            // field, used only to get a Context.
                            Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                            startActivity(intent);
                        } else {
                            diggWeibo(false);
                        }
                        break;
                    case 2://评论
                        SDKUtil.UMengClick(getActivity(), "video_comment");
                        openSecond();
                        break;
                    case 3://分享
                        SDKUtil.UMengClick(getActivity(), "video_share");
                        initShare();
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "post_share");
                        // Reports the share action to the server. Both handlers are empty, so the
                        // result has no effect on the UI.
                        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"GrowthCenter", "creditCallBack"}, map, new JsonResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, String error_msg) {

                            }

                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {

                            }
                        });
                        break;
                    case 4://用户头像
                        // A user with no live id (0) opens the profile screen. Otherwise the live
                        // player opens with the live id passed as a string.
                        if (mVideoList.get(mIndex).getUser_info().getLive_id() == 0) {
                            Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                            intent.putExtra("uid", mVideoList.get(mIndex).getUid());
                            getContext().startActivity(intent);
                        } else {
                            int live_id = mVideoList.get(mIndex).getUser_info().getLive_id();
                            Intent intent = new Intent(mActivity, TCLivePlayerActivity.class);
                            intent.putExtra("live_id", "" + mVideoList.get(mIndex).getUser_info().getLive_id());
                            startActivity(intent);
                        }
                        break;
                    case 6://图章
                        // Only tags the current item with event type 46 and posts it on the
                        // EventBus. Nothing else changes here.
                        mVideoList.get(mIndex).setEventBusType(46);
                        EventBus.getDefault().post(mVideoList.get(mIndex));
                        break;
                }
            }
        });
        commentDialogTikTok.setOnCommitListener(new CommentDialogTikTok.OnCommitListener() {
            @Override
            public void onCommit(EditText editText, View v) {
                if (Thinksns.isLogin()) {
                    commitComments();
                } else {
                    Intent intent = new Intent(getContext(), ActivityLogin.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onInputA() {
                Intent it = new Intent(getContext(), ActivityAtPeople.class);
                // Request code 178 is matched in onActivityResult, which passes the picked user to
                // the comment box.
                startActivityForResult(it, 178);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (weiboDataIntent != null) {
            mVideoList.clear();
            mVideoList.addAll(weiboDataIntent);
            mTikTokAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mIndex);
            // The cursor becomes the post_id of the last passed item, so the list must not be
            // empty. internetOk is set so scrolling near the end can fetch more.
            max_id = weiboDataIntent.get(weiboDataIntent.size() - 1).getPost_id();
            internetOk = true;
        } else if (weiboBeanIntent != null) {
            isRequestIntent = true;
            // Page-numbered types (search and topic lists) start at page 1. User,
            // personal-highlight, follow and newest lists use the item's feed_id. All others use
            // its post_id.
            if (jumpType == 2 || jumpType == 5 || jumpType == 6 || jumpType == 7) {
                max_id = 1;
            } else if (jumpType == 3 || jumpType == 4 || jumpType == 9 || jumpType == 14) {
                max_id = weiboBeanIntent.getFeed_id();
            } else {
                max_id = weiboBeanIntent.getPost_id();
            }
            // For the home feed with cached items, the feed is rebuilt from the passed item
            // followed by the cache, and the cursor moves to the last cached post_id.
            // isRequestIntent is cleared because no request is needed.
            if (jumpType == 0 && !NullUtil.isListEmpty(listWeiBoVideo)) {
                isRequestIntent = false;
                mVideoList.clear();
                mVideoList.add(weiboBeanIntent);
                mVideoList.addAll(listWeiBoVideo);
                mTikTokAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mIndex);
                max_id = mVideoList.get(mVideoList.size() - 1).getPost_id();
                internetOk = true;
            } else {
                getData();
            }
        } else {
            getData();
        }
    }

    /**
     * Routes the fixed views: back, comment entry, panel background and send. Actions that post
     * require login and open the login screen otherwise.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.tv_reply:
            case R.id.tv_comment:
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(view.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // Starts a top-level comment: type 1 and parent id 0, so commitComments sends
                    // only the feed id and text.
                    commentDialogTikTok.setNormal();
                    commentType = 1;
                    commentDialogTikTok.show();
                    parent_comment_id = 0;
                }
                break;
            case R.id.v:
                // Tapping outside closes the panel, and resetCommentUI hides the keyboard and
                // brings back the bottom bar.
                mTextDragLayout.close();
                resetCommentUI();
                break;
            case R.id.tv_send:
                if (Thinksns.isLogin()) {
                    commitComments();
                } else {
                    Intent intent = new Intent(getContext(), ActivityLogin.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void getData() {
        // Cleared first so onPageSelected does not start another fetch while this one is pending.
        // Every case except 8 sends its answer to mMoreResponseHandler, which sets it back.
        internetOk = false;
        switch (jumpType) {
            case 0://0｜首页视频流
                Map<String, String> map0 = new HashMap<>();
                map0.put("max_id", "" + max_id);
                // The home feed asks for 10 items and adds the stored subscription ids and device
                // code from preferences.
                map0.put("count", "10");
                map0.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
                map0.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
                OKhttpUtils.getInstance().doGet(getContext(), new String[]{"WeibaIndex", "videoTimeLine"}, map0, mMoreResponseHandler);
                break;
            case 1://1发现视频
                Map<String, String> mapDiscovery = new HashMap<>();
                mapDiscovery.put("max_id", "" + max_id);
                mapDiscovery.put("count", "" + PAGE_SIZE);
                mapDiscovery.put("is_video", "1");
                // For this type, data is the endpoint itself, not a parameter.
                OKhttpUtils.getInstance().doPost(mActivity, data, mapDiscovery, mMoreResponseHandler);
                break;
            case 2://2｜搜索视频列表
                Map<String, String> map = new HashMap<>();
                // Search pages by number, so max_id is sent as page and dealWithData adds one per
                // answer.
                map.put("page", "" + max_id);
                map.put("key", data);
                map.put("datatype", "search");
                map.put("search_type", "postvideo");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Search", "getWeibaPostList"}, map, mMoreResponseHandler);
                break;
            case 3://3｜用户视频列表
                Map<String, String> mapUser = new HashMap<>();
                mapUser.put("user_id", "" + data);
                mapUser.put("count", "" + PAGE_SIZE);
                mapUser.put("max_id", "" + max_id);
                mapUser.put("is_video", "1");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weibo", "user_timeline"}, mapUser, mMoreResponseHandler);
                break;
            case 4://4|个人精华列表
                Map<String, String> mapUserB = new HashMap<>();
                mapUserB.put("max_id", "" + max_id);
                mapUserB.put("user_id", data);
                mapUserB.put("count", "" + PAGE_SIZE);
                mapUserB.put("is_video", "1");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weiba", "userChoiceTimeline"}, mapUserB, mMoreResponseHandler);
                break;
            case 5:
            case 6:
            case 7:
                Map<String, String> mapTopic = new HashMap<>();
                mapTopic.put("topic_id", data);
                // The three topic types differ only in order_type and type. All of them page by
                // number with 10 videos per page.
                if (jumpType == 5) {
                    //5｜话题最热视频列表
                    mapTopic.put("order_type", "hot");
                    mapTopic.put("type", "0");
                } else if (jumpType == 6) {
                    //6｜话题最新视频列表
                    mapTopic.put("order_type", "time");
                    mapTopic.put("type", "0");
                } else if (jumpType == 7) {
                    //7｜话题精华视频列表
                    mapTopic.put("order_type", "hot");
                    mapTopic.put("type", "1");
                }
                mapTopic.put("page", "" + max_id);
                mapTopic.put("is_video", "1");
                mapTopic.put("count", "10");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Topic", "topicTimeline"}, mapTopic, mMoreResponseHandler);
                break;
            case 8://8|只显示传入的帖子
                // Shows only the passed item and makes no request. internetOk stays false, so
                // onPageSelected never fetches more for this type, and pull-to-refresh only
                // rebuilds the one item.
                ll_refresh.setVisibility(View.GONE);
                if (isRequestIntent && weiboBeanIntent != null) {
                    mVideoList.clear();
                    mVideoList.add(weiboBeanIntent);
                    mTikTokAdapter.notifyDataSetChanged();
                }
                isRequestIntent = false;
                break;
            case 9://9|关注列表
                Map<String, String> mapFriend = new HashMap<>();
                mapFriend.put("type", "loadmore");
                mapFriend.put("count", "" + PAGE_SIZE);
                mapFriend.put("max_id", "" + max_id);
                mapFriend.put("is_video", "1");
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"WeiboIndex", "friendsTimeline"}, mapFriend, mMoreResponseHandler);
                break;
            case 10://10|与圈广场列表 || 11|与圈最新列表
            case 11:
                Map<String, String> mapWeiba = new HashMap<>();
                // Types 10 to 12 read weiba_id from weiboBeanIntent, so they need a passed item.
                mapWeiba.put("weiba_id", "" + weiboBeanIntent.getWeiba_id());
                mapWeiba.put("type", "" + data);
                mapWeiba.put("max_id", "" + max_id);
                mapWeiba.put("count", "" + PAGE_SIZE);
                mapWeiba.put("is_video", "1");
                if (Thinksns.getMy() != null) {
                    mapWeiba.put("user_id", "" + Thinksns.getMy().getUid());
                }
                OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "brandDetail"}, mapWeiba, mMoreResponseHandler);
                break;
            case 12://12｜圈子视频精华列表
                Map<String, String> mapWeibaEssence = new HashMap<>();
                mapWeibaEssence.put("weiba_id", "" + weiboBeanIntent.getWeiba_id());
                mapWeibaEssence.put("max_id", "" + max_id);
                mapWeibaEssence.put("count", "" + PAGE_SIZE);
                mapWeibaEssence.put("is_video", "1");
                OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "new_detail_digest"}, mapWeibaEssence, mMoreResponseHandler);
                break;
            case 13://13|推荐流
                Map<String, String> mapRecord = new HashMap<>();
                mapRecord.put("archive_id", data);
                mapRecord.put("max_id", "" + max_id);
                mapRecord.put("count", "" + PAGE_SIZE);
                mapRecord.put("is_video", "1");
                // Subscription ids are sent only for logged-out users.
                if (!Thinksns.isLogin()) {
                    mapRecord.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
                }
                OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "getRecommendPostList"}, mapRecord, mMoreResponseHandler);
                break;
            case 14://14|最新流
                Map<String, String> mapNew = new HashMap<>();
                mapNew.put("max_id", "" + max_id);
                mapNew.put("is_video", "1");
                // The newest feed sends only the cursor and video flag, with no count.
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"WeiboIndex", "newTimeline"}, mapNew, mMoreResponseHandler);
                break;
            case 15:
                Map<String, String> mapDiscoverys = new HashMap<>();
                mapDiscoverys.put("max_id", "" + max_id);
                mapDiscoverys.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
                mapDiscoverys.put("subscribe_weiba_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
                // Type 15 sends the cursor with the stored device code and subscription ids.
                OKhttpUtils.getInstance().doPost(getContext(), new String[]{"WeiboIndex", "videoDiscoverTimeLine"}, mapDiscoverys, mMoreResponseHandler);
                break;
        }
    }

    // 视频playView加在container view 上面
    private void initRecyclerView() {
        // ViewPagerLayoutManager pages the list vertically, and its callbacks start playback and
        // request more items. Touch handling adds pull-to-refresh on the first item.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mTikTokAdapter = new TikTokMyAdapterByTXVodPlayer(mVideoList, getContext(), mActivity);
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // x1/y1 hold the down point and y2 the latest move. yOrientation is the downward
            // distance, which the up branch reads again to decide on a refresh.
            float x1, x2, y1, y2, x3, y3, yOrientation;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = e.getX();
                    y1 = e.getY();
                    LogUtil.d("addOnItemTouchListener", "y1-----" + y1 + "----");
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    x2 = e.getX();
                    y2 = e.getY();
                    // Positive when the finger moves down. For example, a down at y 200 and a move
                    // to 760 gives 560, which is over the 500-pixel limit and shows the
                    // release-to-refresh banner on the first item.
                    yOrientation = y2 - y1;
                    if (mIndex == 0 && yOrientation > 500) {//第0个用手指向下拉
                        LogUtil.d("addOnItemTouchListener", "y2-----" + y2 + "----yOrientation" + yOrientation);
                        ll_refresh.setVisibility(View.VISIBLE);
                        tv_refresh.setText("松开刷新");
                        // Scrolling is frozen while the banner shows so the pull does not also
                        // move the pager. The up branch always turns it back on.
                        layoutManager.setScrollEnabled(false);
                        mRecyclerView.setLayoutManager(layoutManager);
                    } else {
                        ll_refresh.setVisibility(View.GONE);
                        tv_refresh.setText("下拉刷新");
                    }
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    x3 = e.getX();
                    y3 = e.getY();
                    LogUtil.d("addOnItemTouchListener", "y3-----" + y3);
                    layoutManager.setScrollEnabled(true);
                    mRecyclerView.setLayoutManager(layoutManager);
                    if (mIndex == 0 && yOrientation > 500) {//下拉刷新处理
                        LogUtil.d("addOnItemTouchListener", "y2-----" + y2 + "----yOrientation" + yOrientation);
                        ll_refresh.setVisibility(View.VISIBLE);
                        tv_refresh.setText("正在刷新 • • •");
                        // Resets the cursor to the value dealWithData treats as a fresh start for
                        // this type (page 1 or id 0), so the answer replaces the list. isRefesh
                        // also stops the filter on the passed item.
                        if (jumpType == 2 || jumpType == 5 || jumpType == 6 || jumpType == 7) {
                            max_id = 1;
                        } else {
                            max_id = 0;
                        }
                        isRefesh = true;
                        getData();
                    }
                }
                // Always returns false, so the RecyclerView still gets every event and paging
                // keeps working.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                LogUtil.d("addOnItemTouchListener", "onTouchEvent");
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                LogUtil.d("addOnItemTouchListener", "onRequestDisallowInterceptTouchEvent");
            }
        });

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                //自动播放第一个视频
                if (mVideoList.size() <= mIndex) {
                    return;
                }
                if (mIndex < 0) {
                    return;
                }
                startPlay1(mIndex);
                if (jumpType == 0) {//视频流缓存后续列表
                    HuanCunVideoList(mIndex);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Acts only when the page being released is the one playing. It reports the play
                // count, shows that page's cover again, and hides the seekbar so the next video
                // decides its visibility afresh.
                if (mCurPos == position) {
                    LogUtil.d("现在的位置", "mVideoView.release()" + mCurPos);
                    if (mVideoList.size() > position) {
                        WeiboBean mVideoListItem = mVideoList.get(position);
                        sendPlayCompleteNum(mVideoListItem.getPost_id());
                    }
                    if (my_fl_img != null) {
                        my_fl_img.setVisibility(View.VISIBLE);
                    }
                    //播放进度条初始化
                    mSeekBarIsDealWith = false;
                    mSeekBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position, boolean bottom) {
                // Fetches more once the user reaches one of the last four items. With 20 items,
                // positions 16 to 19 qualify, since 16 > 15. internetOk stops a second fetch while
                // one is pending.
                if (position > mVideoList.size() - 5) {
                    if (internetOk) {
                        getData();
                    }
                }
                LogUtil.d("现在的位置", position + "---");
                // Landing on the page already playing does not restart it. When the layout manager
                // reports the bottom, a no-more toast shows instead.
                if (mCurPos == position) {
                    if (bottom) {
                        ToastUtils.showToastWithImg(getActivity(), "没有更多了", 20);
                    }
                    return;
                }

                startPlay1(position);
                play_complete_num = 0;
                if (jumpType == 0) {//视频流缓存后续列表
                    HuanCunVideoList(position);
                }
            }
        });
    }

    /**
     * 缓存当前位置之后的视频列表
     *
     * @param position
     */
    public void HuanCunVideoList(int position) {
        // Keeps the items after the given position. When the position is the last item, the
        // previous cache is left as it was.
        if (mVideoList.size() > position + 1) {
            listWeiBoVideo = mVideoList.subList(position + 1, mVideoList.size());
        }
    }

    /**
     * 播放位于position的视频。
     *
     * @param mIndex 要播放视频的position。
     */
    private void startPlay1(int mIndex) {
        // The holder is read from the tag of the RecyclerView's first child, so this relies on the
        // active page being child 0.
        final TikTokMyAdapterByTXVodPlayer.VideoHolder viewHolder = (TikTokMyAdapterByTXVodPlayer.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        // A View can have only one parent and Android throws when adding one that already has a
        // parent, so the overlay is detached from the previous holder first.
        UtilsTikTok.removeViewFormParent(tiktokPlayView);
        WeiboBean mVideoListItem = mVideoList.get(mIndex);
        viewHolder.mPlayerContainer.addView(tiktokPlayView, 0);
        // After 500 ms the loading overlay is moved into the new holder and its animation loop
        // restarts from the first half.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v_loading.clearAnimation();
                UtilsTikTok.removeViewFormParent(tiktoLoadingView);
                v_loading.startAnimation(loadAnimationTikTok1);
                viewHolder.container_loading.addView(tiktoLoadingView, 0);
            }
        }, 500);

        if (mVideoListItem.getVideo_info() != null) {
            // Portrait videos (height greater than width) use render mode 0 and all others use
            // mode 1. An item without video_info starts no playback, though the overlay and play
            // flags are still set.
            if (mVideoListItem.getVideo_info().getFlash_height() > mVideoListItem.getVideo_info().getFlash_width()) {
                mTXVodPlayer.setRenderMode(0);
            } else {
                mTXVodPlayer.setRenderMode(1);
            }
            mTXVodPlayer.startPlay(mVideoListItem.getVideo_info().getFlashvar());
        }
        // Starts the next item on the second player and mutes it, so it is already buffering when
        // the user swipes.
        if (mVideoList.size() > mIndex + 1 && mVideoList.get(mIndex + 1).getVideo_info() != null) {
            mTXVodPlayer2.startPlay(mVideoList.get(mIndex + 1).getVideo_info().getFlashvar());
            mTXVodPlayer2.setMute(true);
        }

        // The parameter shadows the field, so this.mIndex is needed. mCurPos and mVideoPlay then
        // mark this page as playing.
        this.mIndex = mIndex;
        mCurPos = mIndex;
        mVideoPlay = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTXCloudVideoView.onResume();
        mTXCloudVideoView2.onResume();

        if (mVideoPlay && mAutoPause) {
            mTXVodPlayer.resume();
            mTXVodPlayer2.resume();
            mAutoPause = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mTXCloudVideoView.onPause();
        mTXCloudVideoView2.onPause();

        if (mVideoPlay && !mVideoPause) {
            mTXVodPlayer.pause();
            mTXVodPlayer2.pause();
            mAutoPause = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTXCloudVideoView.onDestroy();
        mTXCloudVideoView2.onDestroy();

        stopPlay(true);
        mTXVodPlayer = null;
        mTXVodPlayer2 = null;
        config = null;
        mTXCloudVideoView = null;
        mTXCloudVideoView2 = null;
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(null);
        }
    }

    /**
     * Detaches the listener before stopping each player so no event arrives during shutdown.
     * mVideoPlay is cleared so tap and lifecycle handlers stop acting.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setVodListener(null);
            mTXVodPlayer.stopPlay(clearLastFrame);
            mVideoPlay = false;
        }
        if (mTXVodPlayer2 != null) {
            mTXVodPlayer2.setVodListener(null);
            mTXVodPlayer2.stopPlay(clearLastFrame);
            mVideoPlay = false;
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tiktok_by_txvodplayer;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("tiktok", getClass().getName() + mIndex + " ---");
    }

    /**
     * 请求成功停止刷新
     */
    private void loadFinish() {
        if (adapterPostDetailTiktok != null) {
            adapterPostDetailTiktok.onRefreshFinished();
            adapterPostDetailTiktok.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    /**
     * 评论初始加载
     */
    private void initDataSecond() {
        page = 1;
        if (adapterPostDetailTiktok != null) {
            adapterPostDetailTiktok.clear();
            adapterPostDetailTiktok.setType(type);
            adapterPostDetailTiktok.notifyDataSetChanged();
            adapterPostDetailTiktok.setFeedID(mVideoList.get(mIndex).getFeed_id());
            adapterPostDetailTiktok.removeFooter(7);
        }
        tv_all_count.setText("");
        mNoMoreData = true;
        getWeiboComments();
    }

    /**
     * Handles one comment page. A total_comment field updates the item's count, the on-screen
     * count and the EventBus copy. The page is then added and page goes up by one. An empty page
     * adds footer 7 and stops load-more, and a post with no comments opens the dialog for a first
     * comment.
     */
    public void infWeiboCommentSecond(String content) {
        loadFinish();
        try {
            JSONObject object = new JSONObject(content);
            if (JsonUtil.getInstance().isSuccess(object)) {
                if (object.has("total_comment")) {
                    int total_comment = object.optInt("total_comment");
                    mVideoList.get(mIndex).setComment_count(total_comment);
                    refreshCommentNum();
                    mVideoList.get(mIndex).setEventBusType(46);
                    EventBus.getDefault().post(mVideoList.get(mIndex));
                }
                tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                BaseResponse response = JsonUtil.getInstance().getDataArray(object, ModelCommentInfo.class);
                List<ModelCommentInfo> data = (List<ModelCommentInfo>) response.getData();
                page += 1;
                mNoMoreData = false;
                if (page == 1) {
                    adapterPostDetailTiktok.clear();
                }
                adapterPostDetailTiktok.addData(data);
                if (NullUtil.isListEmpty(data)) {
                    adapterPostDetailTiktok.addFooter(7);
                    mNoMoreData = true;
                }
                // Checks the whole adapter, not just this page, so the input opens only when the
                // post has no comments loaded at all, and it is set up as a top-level comment.
                if (adapterPostDetailTiktok.getData().size() == 0) {
                    commentType = 1;
                    commentDialogTikTok.show();
                    parent_comment_id = 0;
                }
            } else {
                // The message is read from the response but not shown.
                JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Stops at the end of the list or while the first page is pending. Otherwise it shows
        // loading footer 5 and asks for the next page.
        if (mNoMoreData) {
            return;
        }
        if (adapterPostDetailTiktok != null) {
            adapterPostDetailTiktok.addFooter(5);
        }
        getWeiboComments();
    }

    /**
     * 获取微博评论列表
     */
    public void getWeiboComments() {
        try {
            Api.StatusesApi mStatusApi = new Api.StatusesApi();
            // Asks for the current item's comments in descending order, 10 per page, at the
            // current page number.
            mStatusApi.getWeiboComments("desc", mVideoList.get(mIndex).getFeed_id(), 10, page, 0, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // Drops answers that arrive after the fragment is detached or the activity is
                    // finishing, since the handler writes to views.
                    if (!isAdded() || (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed()))) {
                        return;
                    }
                    infWeiboCommentSecond(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    loadFinish();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toRefresh() {
        mNoMoreData = false;
    }

    @Override
    public void onItemClick(View view, Object obj) {
        if (obj != null) {
            // Tapping a top-level comment makes the next send a type 2 reply to it.
            modelCommentInfoItem = (ModelCommentInfo) obj;
            commentType = 2;
            commentDialogTikTok.show();
        }
    }

    /**
     * 底部评论栏的隐藏和显示
     */
    private void showBottomView(boolean hide) {
        if (ll_bottom_bottom_view != null) {
            if (hide) {
                ll_bottom_bottom_view.setVisibility(View.GONE);
            } else {
                ll_bottom_bottom_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 打开评论
     */
    public void openSecond() {
        // Toggles the panel, and in both directions reloads the first page of comments and resets
        // the input to a top-level comment.
        if (!mTextDragLayout.isOpen()) {
            mTextDragLayout.open();
        } else {
            mTextDragLayout.close();
        }
        resetCommentUI();
        commentDialogTikTok.setNormal();
        parent_comment_id = 0;
        initDataSecond();
    }

    /**
     * 收起键盘并显示底部评论栏
     */
    private void resetCommentUI() {
        //初始化底部布局
        UnitSociax.hideSoftKeyboard(getActivity());
        if (ll_bottom_bottom_view != null) {
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 评论提交
     */
    private void commitComments() {
        // Does nothing unless mIndex points at a real item. Empty text after trimming, or more
        // than 500 by getSendLength, shows a toast and sends nothing.
        if (mVideoList.size() <= mIndex || mVideoList.get(mIndex) == null)
            return;
        String content = commentDialogTikTok.getAtEdittext().getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastWithImg(getContext(), "请输入评论内容", 20);
            return;
        }
        if (commentDialogTikTok.getSendLength() > 500) {
            ToastUtils.showToastWithImg(getContext(), "不可超过字数限制", 20);
            return;
        }
        // The keyboard and bottom bar are reset before the request, so the UI reacts at once and
        // does not wait for the network.
        resetCommentUI();
        commentDialogTikTok.setNormal();
        SDKUtil.UMengClick(getActivity(), "video_comment_bottom");
        RequestParams params;
        // The type set by the last entry point decides the request. 1 sends feed id and text. 2
        // also names the top-level comment and its author. 3 adds parent_comment_id for a reply to
        // a reply.
        switch (commentType) {
            case 1://1，评论
                params = new RequestParams();
                params.put("from", 2);
                params.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                params.put("content", content);
                try {
                    Api.StatusesApi mStatusApi = new Api.StatusesApi();
                    mStatusApi.commitWeiboComments(params, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    ModelCommentInfo modelCommentInfo = JsonUtil.getInstance().parseJsonFromResponse(object, ModelCommentInfo.class);
                                    commentDialogTikTok.setNormal();
                                    resetCommentUI();
                                    ToastUtils.showToastWithImg(getContext(), message, 10);
                                    if (modelCommentInfo != null) {
                                        // The old head loses its first-place flag before the new
                                        // comment is put at index 0, so only one row is marked
                                        // first.
                                        if (adapterPostDetailTiktok.getData().size() > 0) {
                                            if (adapterPostDetailTiktok.getData().size() > 0) {
                                                adapterPostDetailTiktok.getData().get(0).setIs_first(false);
                                            }
                                        }
                                        adapterPostDetailTiktok.getData().add(0, modelCommentInfo);
                                        adapterPostDetailTiktok.mMode = 0;
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                        // The post's count goes up by one locally and is written
                                        // to the panel label, the page holder and the EventBus
                                        // copy, with no reload.
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        refreshCommentNum();
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), message + "", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            UnitSociax.hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            case 2://2，回复
                if (mVideoList.get(mIndex) == null || modelCommentInfoItem == null)
                    return;
                params = new RequestParams();
                params.put("from", 2);
                params.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                params.put("content", content);
                params.put("to_comment_id", modelCommentInfoItem.getComment_id());
                params.put("to_comment_uid", modelCommentInfoItem.getUid());
                try {
                    Api.StatusesApi mStatusApi = new Api.StatusesApi();
                    mStatusApi.commitWeiboComments(params, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    ModelCommentInfo modelCommentInfo = JsonUtil.getInstance().parseJsonFromResponse(object, ModelCommentInfo.class);
                                    if (modelCommentInfo != null) {
                                        commentDialogTikTok.setNormal();
                                        resetCommentUI();
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        if (modelCommentInfo != null) {
                                            // The reply is put at the head of its parent's nested
                                            // list and the parent's reply count goes up by one, so
                                            // the panel shows it without reloading.
                                            modelCommentInfoItem.getComment_info().add(0, modelCommentInfo);
                                            modelCommentInfoItem.setComment_count(modelCommentInfoItem.getComment_count() + 1);
                                        }
                                        if (adapterPostDetailTiktok != null) {
                                            adapterPostDetailTiktok.notifyDataSetChanged();
                                        }
                                        refreshCommentNum();
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));
                                    }
                                    ToastUtils.showToastWithImg(getContext(), message + "", 10);
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), message + "", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            UnitSociax.hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            case 3://3，对回复的回复
                if (mVideoList.get(mIndex) == null || modelCommentInfoItem == null || modelCommentInfoItemSecond == null)
                    return;
                params = new RequestParams();
                params.put("from", 2);
                params.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                params.put("content", content);
                // The reply is sent against the top-level comment, and parent_comment_id carries
                // the nested reply being answered.
                params.put("to_comment_id", modelCommentInfoItem.getComment_id());
                params.put("to_comment_uid", modelCommentInfoItem.getUid());
                params.put("parent_comment_id", parent_comment_id);
                try {
                    Api.StatusesApi mStatusApi = new Api.StatusesApi();
                    mStatusApi.commitWeiboComments(params, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    ModelCommentInfo modelCommentInfo = JsonUtil.getInstance().parseJsonFromResponse(object, ModelCommentInfo.class);
                                    if (modelCommentInfo != null) {
                                        commentDialogTikTok.setNormal();
                                        resetCommentUI();
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        if (modelCommentInfo != null) {
                                            modelCommentInfoItem.getComment_info().add(0, modelCommentInfo);
                                            modelCommentInfoItem.setComment_count(modelCommentInfoItem.getComment_count() + 1);
                                        }
                                        if (adapterPostDetailTiktok != null) {
                                            adapterPostDetailTiktok.notifyDataSetChanged();
                                        }
                                        refreshCommentNum();
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));
                                    }
                                    ToastUtils.showToastWithImg(getContext(), message + "", 10);
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), message + "", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            UnitSociax.hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点赞
     *
     * @param modelCommentInfo
     */
    public void onClickDigg(ModelCommentInfo modelCommentInfo) {
        // Chooses digg or undigg by the comment's current is_digg. On success the local state
        // flips and the count moves by one, with a floor of 0. For example, an undigg at count 0
        // stays 0.
        if (!Thinksns.isLogin()) {
            Intent intent = new Intent(getContext(), ActivityLogin.class);
            startActivity(intent);
        } else {
            int comment_id = modelCommentInfo.getComment_id();
            if (modelCommentInfo.getIs_digg() == 0) {
                try {
                    new Api.StatusesApi().diggComment(comment_id, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    int c_id = modelCommentInfo.getComment_id();
                                    if (modelCommentInfo.getIs_digg() == 0) {
                                        modelCommentInfo.setIs_digg(1);
                                        modelCommentInfo.setDigg_count(modelCommentInfo.getDigg_count() + 1);
                                    } else {
                                        modelCommentInfo.setIs_digg(0);
                                        int currentCount = modelCommentInfo.getDigg_count() - 1;
                                        if (currentCount < 0) {
                                            currentCount = 0;
                                        }
                                        modelCommentInfo.setDigg_count(currentCount);
                                    }
                                    if (adapterPostDetailTiktok != null) {
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), message + "", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            ToastUtils.showToastWithImg(getContext(), "加载失败", 30);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    new Api.StatusesApi().unDiggComment(comment_id, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject object = new JSONObject(responseString);
                                String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    int c_id = modelCommentInfo.getComment_id();
                                    if (modelCommentInfo.getIs_digg() == 0) {
                                        modelCommentInfo.setIs_digg(1);
                                        modelCommentInfo.setDigg_count(modelCommentInfo.getDigg_count() + 1);
                                    } else {
                                        modelCommentInfo.setIs_digg(0);
                                        int currentCount = modelCommentInfo.getDigg_count() - 1;
                                        if (currentCount < 0) {
                                            currentCount = 0;
                                        }
                                        modelCommentInfo.setDigg_count(currentCount);
                                    }
                                    if (adapterPostDetailTiktok != null) {
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), message + "", 30);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            ToastUtils.showToastWithImg(getContext(), "加载失败", 30);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 分享
     */
    private void initShare() {
        // Builds the menu for the current item: always download, share image and favorite. Admin
        // types 2 and 4 add delete, stamp, contribute, and digest for weiba posts. Types 1 and 3
        // add delete only. Copy link and report always come last.
        if (mVideoList.get(mIndex) == null) return;
        if (funDataList.size() > 0) {
            funDataList.clear();
        }
        ModelShareFunMore modelShareFunMorea = new ModelShareFunMore();
        modelShareFunMorea.setImageDrawbleId(R.drawable.ic_download_tiktok);
        modelShareFunMorea.setType(DOWNLOAD);
        modelShareFunMorea.setDesc("保存本地");
        modelShareFunMorea.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFunMorea);

        ModelShareFunMore modelShareFunMored = new ModelShareFunMore();
        modelShareFunMored.setImageDrawbleId(R.drawable.ic_share_pic);
        modelShareFunMored.setType(WEIBOIMGSHARE);
        modelShareFunMored.setDesc("分享图");
        modelShareFunMored.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFunMored);

        ModelShareFunMore modelShareFunMoreb = new ModelShareFunMore();
        modelShareFunMoreb.setType(STORE);
        modelShareFunMoreb.setImageDrawbleId(R.drawable.ic_more_collect);
        modelShareFunMoreb.setDesc("收藏");
        // The favorite entry shows the undo icon and text when the item is already a favorite, and
        // setCollect reads the same flag to choose the request.
        if (mVideoList.get(mIndex).getIs_favorite() == 1) {
            modelShareFunMoreb.setImageDrawbleId(R.drawable.ic_more_collected);
            modelShareFunMoreb.setDesc("取消收藏");
        }
        modelShareFunMoreb.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFunMoreb);

        switch (mVideoList.get(mIndex).getAdmin_type()) {
            case 2:
                ModelShareFunMore modelShareFunMorec = new ModelShareFunMore();
                modelShareFunMorec.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFunMorec.setType(DELETE);
                modelShareFunMorec.setDesc("删除");
                modelShareFunMorec.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMorec);
                ModelShareFunMore modelShareFunMoreg = new ModelShareFunMore();
                modelShareFunMoreg.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelShareFunMoreg.setDesc("图章");
                modelShareFunMoreg.setType(STAMP);
                // Sets is_stamp from the item's stamp_info so a tap on this entry cancels the
                // existing stamp.
                if (mVideoList.get(mIndex) != null && mVideoList.get(mIndex).getStamp_info() != null) {
                    is_stamp = true;
                    modelShareFunMoreg.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelShareFunMoreg.setDesc("取消图章");
                }
                modelShareFunMoreg.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMoreg);

                ModelShareFunMore modelShareFunMoreo = new ModelShareFunMore();
                modelShareFunMoreo.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareFunMoreo.setType(CONTRIBUTE);
                modelShareFunMoreo.setDesc("投稿");
                modelShareFunMoreo.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMoreo);

                if ("weiba".equals(mVideoList.get(mIndex).getApp_name())) {
                    ModelShareFunMore modelShareFunMoreh = new ModelShareFunMore();
                    modelShareFunMoreh.setType(DIGEST);
                    modelShareFunMoreh.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelShareFunMoreh.setDesc("加精");
                    // digest 1 shows the undo entry. diggestAdminOperate sends the current digest
                    // value so the server can toggle it.
                    if (mVideoList.get(mIndex).getDigest() == 1) {
                        modelShareFunMoreh.setImageDrawbleId(R.drawable.ic_more_digested);
                        modelShareFunMoreh.setDesc("取消加精");
                    }
                    modelShareFunMoreh.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelShareFunMoreh);
                }
                break;
            case 1:
                ModelShareFunMore modelShareFunMoref = new ModelShareFunMore();
                modelShareFunMoref.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFunMoref.setType(DELETE);
                modelShareFunMoref.setDesc("删除");
                modelShareFunMoref.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMoref);
                break;
            case 3:
                ModelShareFunMore modelShareFunMorec2 = new ModelShareFunMore();
                modelShareFunMorec2.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFunMorec2.setType(DELETE);
                modelShareFunMorec2.setDesc("删除");
                modelShareFunMorec2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMorec2);
                break;
            case 4:
                ModelShareFunMore modelShareFunMorec3 = new ModelShareFunMore();
                modelShareFunMorec3.setImageDrawbleId(R.drawable.ic_more_delete);
                modelShareFunMorec3.setType(DELETE);
                modelShareFunMorec3.setDesc("删除");
                modelShareFunMorec3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMorec3);

                ModelShareFunMore modelShareFunMoreg2 = new ModelShareFunMore();
                modelShareFunMoreg2.setType(STAMP);
                modelShareFunMoreg2.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelShareFunMoreg2.setDesc("图章");
                if (mVideoList.get(mIndex) != null && mVideoList.get(mIndex).getStamp_info() != null) {
                    is_stamp = true;
                    modelShareFunMoreg2.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelShareFunMoreg2.setDesc("取消图章");
                }
                modelShareFunMoreg2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMoreg2);

                ModelShareFunMore modelShareFunMoreo2 = new ModelShareFunMore();
                modelShareFunMoreo2.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareFunMoreo2.setType(CONTRIBUTE);
                modelShareFunMoreo2.setDesc("投稿");
                modelShareFunMoreo2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMoreo2);

                if ("weiba".equals(mVideoList.get(mIndex).getApp_name())) {
                    ModelShareFunMore modelShareFunMoreh2 = new ModelShareFunMore();
                    modelShareFunMoreh2.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelShareFunMoreh2.setType(DIGEST);
                    modelShareFunMoreh2.setDesc("加精");
                    if (mVideoList.get(mIndex).getDigest() == 1) {
                        modelShareFunMoreh2.setImageDrawbleId(R.drawable.ic_more_digested);
                        modelShareFunMoreh2.setDesc("取消加精");
                    }
                    modelShareFunMoreh2.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelShareFunMoreh2);
                }
                break;
        }
        ModelShareFunMore modelShareFunMorej = new ModelShareFunMore();
        modelShareFunMorej.setImageDrawbleId(R.drawable.ic_copy_url);
        modelShareFunMorej.setType(COPY_URL);
        modelShareFunMorej.setDesc("复制链接");
        modelShareFunMorej.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFunMorej);
        ModelShareFunMore modelShareFunMorem = new ModelShareFunMore();
        modelShareFunMorem.setImageDrawbleId(R.drawable.ic_more_report);
        modelShareFunMorem.setType(REPORT);
        modelShareFunMorem.setDesc("举报");
        modelShareFunMorem.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareFunMorem);

        // Shown from the bottom, anchored to the reply bar. The menu gets the current item and the
        // list built above.
        mPopupWindowShareFun = new PopupWindowShare(getContext(), mVideoList.get(mIndex), funDataList, 72);
        mPopupWindowShareFun.showBottom(tv_reply);
    }

    /**
     * 更多分享弹出框的监听
     *
     * @return
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        // Each entry gets its own listener, and the action is chosen from the ModelShareFunMore
        // stored in the clicked view's tag.
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View view) {
                String type = ((ModelShareFunMore) view.getTag()).getType();
                switch (type) {
                    case STORE:
                        // Logged-out taps only close the menu. Favorite, stamp and digest leave it
                        // open on success so their entry can update its own icon and text.
                        if (Thinksns.isLogin(getContext())) {
                            setCollect(view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case COPY_URL:
                        String link = mVideoList.get(mIndex).getShareurl();
                        UnitSociax.copy(link, getContext());
                        // The copy-success toast is delayed by 500 ms.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(getContext(), "复制成功", 10);
                            }
                        }, 500);
                        dissmissPopupWindow();
                        break;
                    case DELETE:
                        if (Thinksns.isLogin(getContext())) {
                            setDelete();
                        }
                        dissmissPopupWindow();
                        break;
                    case STAMP:
                        if (Thinksns.isLogin(getContext())) {
                            setSatmp(view);
                        } else {
                            dissmissPopupWindow();
                        }

                        break;
                    case SET_TOP:
                        if (Thinksns.isLogin(getContext())) {
                            ToastUtils.showToast("置顶和取消置顶");
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case SELF_REQUEST_DIGEST:
                        if (Thinksns.isLogin(getContext())) {
                            int digest = mVideoList.get(mIndex).getDigest();
                            if (digest == 1) {
                                ToastUtils.showToastWithImg(getContext(), "自己已申请加精成功", 10);
                            } else if (digest == 2) {
                                ToastUtils.showToastWithImg(getContext(), "加精审核中", 10);
                            } else {
                                ToastUtils.showToast("加精");
                            }
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case DIGEST:
                        if (Thinksns.isLogin(getContext())) {
                            diggestAdminOperate(mVideoList.get(mIndex), view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case REPORT:
                        if (Thinksns.isLogin(getContext())) {
                            requestDelResult();
                        }
                        dissmissPopupWindow();
                        break;
                    case DOWNLOAD:
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        // Asks for storage permission first. Items published after a fixed cutoff
                        // download a variant URL, with a suffix before the .mp4 that depends on
                        // orientation, and only once more than 180 seconds have passed since
                        // publish_time. Older items download the plain URL. For example, a
                        // portrait .../a.mp4 becomes .../a_sd_vertical.mp4.
                        rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    if (mVideoList.get(mIndex).getPublish_time() > 1595779200L) {
                                        if (mVideoList.get(mIndex).getPublish_time() + 180L < (System.currentTimeMillis() / 1000L)) {
                                            String url = mVideoList.get(mIndex).getVideo_info().getFlashvar();
                                            StringBuilder sb = new StringBuilder(url);
                                            int index = sb.indexOf(".mp4");
                                            if (mVideoList.get(mIndex).getVideo_info().getFlash_height() > mVideoList.get(mIndex).getVideo_info().getFlash_width()) {
                                                sb.insert(index, "_sd_vertical");
                                            } else {
                                                sb.insert(index, "_sd_horizontal");
                                            }
                                            // Resets the progress ring to 0 percent and shows it
                                            // before the download starts.
                                            tv_cpv.setText("0%");
                                            cpv.setProgress(0);
                                            ll_cpv_all.setVisibility(View.VISIBLE);
                                            downLoadVideo(sb.toString());
                                        } else {
                                            ToastUtils.showToastWithImg(getContext(), "视频暂时无法下载，稍后再试试吧", 20);
                                        }
                                    } else {
                                        tv_cpv.setText("0%");
                                        cpv.setProgress(0);
                                        ll_cpv_all.setVisibility(View.VISIBLE);
                                        downLoadVideo(mVideoList.get(mIndex).getVideo_info().getFlashvar());
                                    }
                                }
                            }
                        });
                        // The menu closes right after the permission request is made, without
                        // waiting for the answer.
                        dissmissPopupWindow();
                        break;
                    case WEIBOIMGSHARE:
                        Intent i = new Intent(getActivity(), ActivityShareWeiBo.class);
                        i.putExtra("weiboBean", mVideoList.get(mIndex));
                        startActivity(i);
                        dissmissPopupWindow();
                        break;
                    case CONTRIBUTE:
                        Intent intent2 = new Intent(getActivity(), ActivityBaikeContribute.class);
                        intent2.putExtra("weiba_id", mVideoList.get(mIndex).getWeiba_id());
                        intent2.putExtra("feed_id", mVideoList.get(mIndex).getFeed_id());
                        startActivity(intent2);
                        dissmissPopupWindow();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 关闭分享弹出框
     */
    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null)
            mPopupWindowShareFun.dismiss();
    }

    /**
     * 下载视频
     *
     * @param s
     */
    private void downLoadVideo(final String s) {
        OKhttpUtils.getInstance().startDownLoad(s, new DownloadProgressCallback() {
            @Override
            public void onLoading(long total, long current) {
                // Computes a whole percent from bytes. For example, 512 of 2048 gives 25. A
                // negative total makes the percent negative, and the UI update below skips such
                // values.
                final int precentShow = (int) ((float) current / total * 100);
                LogUtil.print("[onLoading]" + precentShow);
                if (getActivity() != null) {
                    // Progress arrives off the main thread, so the ring and label are updated on
                    // the UI thread, and only while an activity is attached.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (precentShow >= 0) {
                                tv_cpv.setText(precentShow + "%");
                                cpv.setProgress(precentShow);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                setDownLoadCompleteResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = null;
                BufferedInputStream bis = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = response.body().byteStream();

                    // Creates the cache folder under ImageUtil.getSDPath() if it is missing; mkdir
                    // creates only this last level.
                    File f = new File(ImageUtil.getSDPath() + "yulin_cache");
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    // Each download gets a timestamp name, and an existing file with that name is
                    // deleted first.
                    File videoF = new File(ImageUtil.getSDPath() + "yulin_cache/" + UnitSociax.getTimeStamp() + ".mp4");
                    if (videoF.exists()) {
                        videoF.delete();
                    }
                    fileOutputStream = new FileOutputStream(videoF);
                    bis = new BufferedInputStream(inputStream);
                    try {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies in 1 KB chunks and flushes after each write.
                        while ((len = bis.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        // A read or write error closes and deletes the partial file, then rethrows
                        // so the outer catch reports the failure.
                        fileOutputStream.close();
                        videoF.delete();
                        throw e;
                    } finally {
                        fileOutputStream.close();
                        bis.close();
                        inputStream.close();
                    }

                    // 扫描到相册
                    if (getContext() != null) {
                        // Asks the media scanner to index the new file so it shows in the gallery.
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoF)));
                    }
                    setDownLoadCompleteResult(true);
                } catch (IOException e) {
                    setDownLoadCompleteResult(false);
                    e.printStackTrace();
                } finally {
                    // The response is closed on success and on failure.
                    response.close();
                }

            }
        });
    }

    private void setDownLoadCompleteResult(final boolean isSuc) {
        // Hides the progress ring and shows the result on the UI thread, and does nothing once the
        // activity is gone.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ll_cpv_all.setVisibility(View.GONE);
                    if (isSuc) {
                        Toast.makeText(getContext(), "保存成功, 目录:" + ImageUtil.getSDPath() + "yulin_cache", Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showToastWithImg(getContext(), "下载失败", 30);
                    }
                }
            });

        }
    }

    private void diggWeibo(boolean noShowIcon) {
        // The index and holder are captured before the request so the answer updates the video
        // that was liked even if the user has swiped on.
        final int diggP = mIndex;
        final TikTokMyAdapterByTXVodPlayer.VideoHolder viewHolder = (TikTokMyAdapterByTXVodPlayer.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        if (mVideoList.size() > mIndex && mVideoList.get(mIndex) != null) {
            boolean isDigg = false;
            // Not yet liked: the filled icon and heart show at once (the heart for 500 ms) before
            // the server answers, and isDigg asks for a like.
            if (mVideoList.get(mIndex).getIs_digg() == 0) {
                isDigg = true;
                viewHolder.iv_zan.setImageResource(R.drawable.ic_zan_ok_tiktok);
                zanGif.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zanGif.setVisibility(View.GONE);
                    }
                }, 500);
            }
            // A double tap on a video already liked only shows the heart and returns, so it never
            // unlikes.
            if (noShowIcon && !isDigg) {
                zanGif.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        zanGif.setVisibility(View.GONE);
                    }
                }, 500);
                return;
            }
            try {
                // isDigg true asks for a like and false for an unlike, which only the single-tap
                // path can send.
                new Api.StatusesApi().changeDiggWeibo(mVideoList.get(mIndex).getFeed_id(), isDigg, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UnitSociax.hideDialog(smallDialog);
                        try {
                            JSONObject object = new JSONObject(responseString);
                            String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                if (mVideoList.size() > diggP && mVideoList.get(diggP) != null) {
                                    mVideoList.get(diggP).getDigg_info();
                                    // Flips the state the server confirmed, using the item's
                                    // current is_digg. After an unlike, a count of 0 or less shows
                                    // the word label instead of a number.
                                    if (mVideoList.get(diggP).getIs_digg() == 0) {
                                        SDKUtil.UMengClick(getActivity(), "video_praise");
                                        mVideoList.get(diggP).setIs_digg(1);
                                        mVideoList.get(diggP).setDigg_count(mVideoList.get(diggP).getDigg_count() + 1);

                                        viewHolder.iv_zan.setImageResource(R.drawable.ic_zan_ok_tiktok);
                                        viewHolder.tv_zan.setText(mVideoList.get(diggP).getDigg_count() + "");
                                    } else {
                                        mVideoList.get(diggP).setIs_digg(0);
                                        mVideoList.get(diggP).setDigg_count(mVideoList.get(diggP).getDigg_count() - 1);

                                        viewHolder.iv_zan.setImageResource(R.drawable.ic_zan_no_tiktok);
                                        if (mVideoList.get(diggP).getDigg_count() <= 0) {
                                            viewHolder.tv_zan.setText("点赞");

                                        } else {
                                            viewHolder.tv_zan.setText(mVideoList.get(diggP).getDigg_count() + "");
                                        }
                                    }
                                    mVideoList.get(diggP).setEventBusType(46);
                                    EventBus.getDefault().post(mVideoList.get(diggP));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                        UnitSociax.hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(getContext(), "网络错误", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频播放统计
     *
     * @param post_id
     */
    public void sendPlayCompleteNum(int post_id) {
        // Reports the post id, the completion count and the device code. The reply is checked but
        // has no effect.
        Map<String, String> mapWeibaEssence = new HashMap<>();
        mapWeibaEssence.put("post_id", "" + post_id);
        mapWeibaEssence.put("play_complete_num", "" + play_complete_num);
        mapWeibaEssence.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        OKhttpUtils.getInstance().doPost(getContext(), new String[]{"Weiba", "videoPlay"}, mapWeibaEssence, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                JsonUtil.getInstance().isSuccess(response);
            }
        });
    }

    /**
     * 获取默认举报理由
     */
    public void requestDelResult() {
        // Loads the server's report reasons and shows them in a bottom dialog. Picking one reports
        // the current post with that text and toasts the server's message. Request failures are
        // silent.
        try {
            Api.WeibaApi weibaApi = new Api.WeibaApi();
            weibaApi.getDelText(new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, String.class);
                    if (baseResponse.getStatus() == 1) {
                        final List<String> dataList = (List<String>) baseResponse.getData();
                        BottomSelectDialog bsd = new BottomSelectDialog(getContext(), dataList);
                        bsd.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                try {
                                    Api.WeibaApi weibaApi = new Api.WeibaApi();
                                    weibaApi.reportPost(mVideoList.get(mIndex).getPost_id(), dataList.get(position), new MyJsonHttpResponseHandler() {

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                                            if (baseResponse.getStatus() == 1) {
                                                ToastUtils.showToastWithImg(getContext(), baseResponse.getMsg(), 10);
                                            } else {
                                                ToastUtils.showToastWithImg(getContext(), baseResponse.getMsg(), 30);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                                        }
                                    });
                                } catch (ApiException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        bsd.show();
                    } else {
                        Toast.makeText(getContext(), baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏
     *
     * @param view
     */
    private void setCollect(final View view) {
        // Chooses collect or uncollect by is_favorite, and only when a user is signed in.
        // collectResult gets the state the item should end in: the new state after success, the
        // old one after failure.
        if (mVideoList.get(mIndex).getIs_favorite() == 0) {// 收藏
            if (Thinksns.getMy() != null) {
                try {
                    Api.WeibaApi weibaApi = new Api.WeibaApi();
                    weibaApi.collectPost(mVideoList.get(mIndex).getPost_id(), mVideoList.get(mIndex).getWeiba_id(), mVideoList.get(mIndex).getUid(), Thinksns.getMy().getUid(), new MyJsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                            if (baseResponse.getStatus() == 1) {
                                collectResult(true, baseResponse.getMsg(), true, view);
                            } else {
                                collectResult(false, baseResponse.getMsg(), false, view);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            ToastUtils.showToastWithImg(getContext(), "网络错误", 30);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (Thinksns.getMy() != null) {// 取消收藏
                try {
                    Api.WeibaApi weibaApi = new Api.WeibaApi();
                    weibaApi.unCollectPost(mVideoList.get(mIndex).getPost_id(), mVideoList.get(mIndex).getWeiba_id(), mVideoList.get(mIndex).getUid(), Thinksns.getMy().getUid(), new MyJsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                            if (baseResponse.getStatus() == 1) {
                                collectResult(true, baseResponse.getMsg(), false, view);
                            } else {
                                collectResult(false, baseResponse.getMsg(), true, view);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            ToastUtils.showToastWithImg(getContext(), "网络错误", 30);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void collectResult(boolean result, String msg, boolean isFavorite, View view) {
        // Updates the clicked entry's icon and text and the item's is_favorite, then posts the
        // item with event type 46. This runs on failure too, restoring the earlier state.
        TextView tv_fun_icon = view.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = view.findViewById(R.id.tv_fun);
        if (result) {
            ToastUtils.showToastWithImg(getContext(), msg, 10);
        } else {
            ToastUtils.showToastWithImg(getContext(), msg, 30);
        }
        if (isFavorite) {
            tv_fun.setText("取消收藏");
            tv_fun_icon.setBackgroundResource(R.drawable.ic_more_collected);
            mVideoList.get(mIndex).setIs_favorite(1);
        } else {
            tv_fun.setText("收藏");
            tv_fun_icon.setBackgroundResource(R.drawable.ic_more_collect);
            mVideoList.get(mIndex).setIs_favorite(0);
        }
        mVideoList.get(mIndex).setEventBusType(46);
        EventBus.getDefault().post(mVideoList.get(mIndex));
    }

    /**
     * 删除
     */
    private void setDelete() {
        // The author deletes through a confirm dialog. Anyone else gets a dialog that asks for a
        // reason.
        if (Thinksns.getMy() != null && mVideoList.get(mIndex).getUser_info().getUid() == Thinksns.getMy().getUid()) {
            deletePostBySelf(mVideoList.get(mIndex));
        } else {
            DeletePostReasonDialog dprd = new DeletePostReasonDialog(getContext(), mVideoList.get(mIndex));
            dprd.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {
                    // After removal, the item at mIndex becomes the next one. If none is left at
                    // that index, the activity closes. With 3 items, deleting index 2 closes the
                    // screen, while deleting index 1 shows the following item there.
                    if (mVideoList.size() > mIndex) {
                        mVideoList.remove(mIndex);
                    }
                    if (mVideoList.size() > mIndex) {
                        mTikTokAdapter.notifyDataSetChanged();
                    } else {
                        getActivity().finish();
                    }
                }
            });
            dprd.show();
        }
    }

    /**
     * 删除帖子
     *
     * @param wBean 帖子对象
     */
    public void deletePostBySelf(final WeiboBean wBean) {
        // The request is sent only after the user confirms. On success the item is posted with
        // event type 20 before it is removed from the list, using the same index rule as
        // setDelete.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getContext());
        builder.setMessage("确认删除?", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (wBean != null) {
                    try {
                        Thinksns.getApplication().getWeibaApi().delPost(wBean.getPost_id(), null, new ApiHttpClient.HttpResponseListener() {
                            @Override
                            public void onSuccess(Object data) {
                                try {
                                    ModelBackMessage message = new ModelBackMessage(data.toString());
                                    if (message.getStatus() == 1) {
                                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                        wBean.setEventBusType(20);
                                        EventBus.getDefault().post(wBean);
                                        if (mVideoList.size() > mIndex) {
                                            mVideoList.remove(mIndex);
                                        }
                                        if (mVideoList.size() > mIndex) {
                                            mTikTokAdapter.notifyDataSetChanged();
                                        } else {
                                            getActivity().finish();
                                        }
                                    } else {
                                        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Object data) {
                                Toast.makeText(getContext(), data.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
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
     * 图章
     *
     * @param view
     */
    private void setSatmp(final View view) {
        // A stamped item is cancelled by sending stamp id 0. Otherwise the stamps of its weiba are
        // loaded into a wheel picker, and the chosen title is looked up to send its id.
        final TextView tv_fun_icon = view.findViewById(R.id.tv_fun_icon);
        final TextView tv_fun = view.findViewById(R.id.tv_fun);
        if (NullUtil.isListEmpty(mVideoList.get(mIndex).getAttach_info())) {
            mVideoList.get(mIndex).getImg();
        }
        if (is_stamp) {
            new Api.WeibaApi().setStamp(true, mVideoList.get(mIndex).getFeed_id(), 0, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    is_stamp = false;
                    ToastUtils.showToastWithImg(getContext(), "取消成功", 10);
                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamp);
                    tv_fun.setText("图章");
                    mVideoList.get(mIndex).setStamp_info(null);
                    mVideoList.get(mIndex).setEventBusType(46);
                    EventBus.getDefault().post(mVideoList.get(mIndex));
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    ToastUtils.showToastWithImg(getContext(), getResources().getString(R.string.net_fail), 30);
                }
            });
        } else {
            new Api.WeibaApi().getStampAll(mVideoList.get(mIndex).getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelStamp.class);
                    list_stamp_Arrays = (List<ModelStamp>) baseResponse.getData();
                    if (baseResponse.getStatus() == 1 && !NullUtil.isListEmpty(list_stamp_Arrays)) {
                        stamp_Arrays = new String[list_stamp_Arrays.size()];
                        for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                            stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                        }
                        WheelWindow wheelWindow = new WheelWindow(getContext());
                        wheelWindow.setData("", new ArrayWheelAdapter<>(getContext(), stamp_Arrays));
                        wheelWindow.showAtLocation(rl_root, Gravity.TOP, 0, 0);
                        wheelWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                            @Override
                            public void onSelected(int index) {
                                // The chosen title is matched against the list, and the first
                                // stamp with that title supplies the id, color and title sent to
                                // the server and stored on the item.
                                if (index < stamp_Arrays.length) {
                                    for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                        if (stamp_Arrays[index].equals(list_stamp_Arrays.get(i).getStamp_title())) {
                                            stamp_id = list_stamp_Arrays.get(i).getStamp_id();
                                            stamp_color = list_stamp_Arrays.get(i).getStamp_color();
                                            stamp_title = list_stamp_Arrays.get(i).getStamp_title();
                                            break;
                                        }
                                    }
                                    new Api.WeibaApi().setStamp(true, mVideoList.get(mIndex).getFeed_id(), stamp_id, new MyJsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String rs) {
                                            try {
                                                is_stamp = true;
                                                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                tv_fun.setText("取消图章");
                                                ModelStamp stamp_info = new ModelStamp();
                                                stamp_info.setStamp_id(stamp_id);
                                                stamp_info.setStamp_color(stamp_color);
                                                stamp_info.setStamp_title(stamp_title);

                                                // Builds stamp_info from the chosen values so the
                                                // item shows the stamp without a reload, then posts
                                                // it with event type 46.
                                                mVideoList.get(mIndex).setStamp_info(stamp_info);
                                                mVideoList.get(mIndex).setEventBusType(46);
                                                EventBus.getDefault().post(mVideoList.get(mIndex));
                                                JSONObject jsonObject = new JSONObject(rs);
                                                ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "成功"), 10);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, String rs, Throwable error) {
                                            ToastUtils.showToastWithImg(getContext(), "网络错误", 30);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        }
    }

    /**
     * 加精帖子
     */
    public void diggestAdminOperate(final WeiboBean post, final View view) {
        // digest 2 counts as under review and sends nothing. Otherwise the current digest value
        // goes to the server, and adminApply turns it into the new state.
        if (post.getDigest() == 2) {
            ToastUtils.showToast("此帖正在审核中");
            return;
        }
        new Api.WeibaApi().diggestAdminOperate(post.getWeiba_id(), post.getDigest(), post.getPost_id() + "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObj) {
                super.onSuccess(statusCode, headers, responseObj);
                if (responseObj != null) {
                    try {
                        int status = responseObj.getInt("status");
                        String msg = responseObj.getString("msg");
                        if (status == 1) {
                            adminApply(post.getDigest(), msg, view);
                        } else {
                            adminApply(-1, msg, view);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("数据异常");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToast("网络错误");
            }
        });
    }

    /**
     * 加精结果更新
     *
     * @param statu
     * @param msg
     */
    public void adminApply(int statu, String msg, View view) {
        // A negative value means failure and only shows the message. Otherwise the value is the
        // digest state before the request and is flipped. For example, 0 becomes 1 with the undo
        // label.
        if (statu >= 0) {
            TextView tv_fun_icon = view.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = view.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(getContext(), msg, 10);
            if (statu != 1) {
                mVideoList.get(mIndex).setDigest(1);
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_digested);
                tv_fun.setText("取消加精");
            } else {
                mVideoList.get(mIndex).setDigest(0);
                tv_fun_icon.setBackgroundResource(R.drawable.ic_more_digest);
                tv_fun.setText("加精");
            }
            mVideoList.get(mIndex).setEventBusType(46);
            EventBus.getDefault().post(mVideoList.get(mIndex));
        } else {
            ToastUtils.showToastWithImg(getContext(), msg, 30);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 178, from the @-picker, with a result is handled: the picked data goes to
        // the comment input.
        if (resultCode == Activity.RESULT_OK && requestCode == 178) {
            if (null != data) {
                commentDialogTikTok.getAtEdittext().handleResult(data);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, Object obj) {
        // A long press on a top-level comment opens the action list, for signed-in users only.
        if (Thinksns.isLogin() && obj != null) {
            ModelCommentInfo modelCommentInfo = (ModelCommentInfo) obj;
            showFunctionDialog(modelCommentInfo, 0);
        }
    }

    /**
     * 评论操作：1举报，2删除，3置顶
     * commentType 0 是一级评论，1是二级评论的
     *
     * @param model
     */
    private void showFunctionDialog(ModelCommentInfo model, int commentType) {
        // Builds the actions shown: report when the comment is someone else's, then delete or top
        // under the rules below, and cancel last. Action ids are 1 report, 2 delete, 3 top, 0
        // cancel.
        etypeList.clear();
        if (Thinksns.getMy() != null && Thinksns.getMy().getUid() != model.getUid()) {
            EtypeBean eb = new EtypeBean();
            eb.setName("举报");
            eb.setEtype_id(1);
            etypeList.add(eb);
        }
        // The post author with a stored level above 1 gets top/untop (on top-level comments only)
        // and delete. The preference key is the uid followed by a fixed string.
        if (mVideoList.get(mIndex).getPost_uid() == Thinksns.getMy().getUid() && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 1) {
            if (commentType == 0) {
                EtypeBean eb1 = new EtypeBean();
                if (model.getIs_topping() == 1) {
                    eb1.setName("取消置顶");
                } else {
                    eb1.setName("置顶");
                }
                eb1.setEtype_id(3);
                etypeList.add(eb1);
            }
            EtypeBean eb1 = new EtypeBean();
            eb1.setName("删除");
            eb1.setEtype_id(2);
            etypeList.add(eb1);
        } else if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == model.getUid()) {
            EtypeBean eb1 = new EtypeBean();
            eb1.setName("删除");
            eb1.setEtype_id(2);
            etypeList.add(eb1);
        } else if (mVideoList.get(mIndex).getIs_super_admin() == 1 || mVideoList.get(mIndex).getAdmin_type() == 2 || mVideoList.get(mIndex).getAdmin_type() == 3 || mVideoList.get(mIndex).getAdmin_type() == 4) {
            EtypeBean eb1 = new EtypeBean();
            eb1.setName("删除");
            eb1.setEtype_id(2);
            etypeList.add(eb1);
        }
        EtypeBean eb1 = new EtypeBean();
        eb1.setName("取消");
        eb1.setEtype_id(0);
        etypeList.add(eb1);

        eDialog = new Dialog(mActivity, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_equipment_kind_list, null);
        eDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_equipment_root = (RelativeLayout) view.findViewById(R.id.rl_equipment_root);
        PullToRefreshListView ptr_equipment_kind = (PullToRefreshListView) view.findViewById(R.id.ptr_equipment_kind);
        ptr_equipment_kind.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView actualListView = ptr_equipment_kind.getRefreshableView();
        actualListView.setVerticalScrollBarEnabled(false);
        actualListView.setSelector(mActivity.getResources().getDrawable(R.drawable.transparent));
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog.dismiss();
                // etypeList is indexed by the row id passed to the click callback. The dialog is
                // dismissed first, and cancel matches no case.
                int etype_id = etypeList.get((int) id).getEtype_id();
                switch (etype_id) {
                    case 1://举报
                        showDounceDialog(model.getComment_id());
                        break;
                    case 2://删除
                        onClickDeleteComment(model, commentType);
                        break;
                    case 3:
                        onClickTopComment(model);
                        break;
                }
            }
        });
        AdapterEquipmentKind adapterEquipmentKind = new AdapterEquipmentKind(mActivity, etypeList, 1);
        ptr_equipment_kind.setAdapter(adapterEquipmentKind);

        rl_equipment_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }

    /**
     * 置顶评论
     *
     * @param model
     */
    public void onClickTopComment(final ModelCommentInfo model) {
        // Untopping only clears the flag. Topping swaps the comment with the head of
        // datas_comment, so [A, B, C] with C topped becomes [C, B, A].
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", "" + model.getComment_id());
        if (model.getIs_topping() == 1) {
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weibo", "cancelCommentReplyTopping"}, map, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(getContext(), "网络请求失败", 10);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        model.setIs_topping(0);
                        adapterPostDetailTiktok.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                    }
                }
            });
        } else {
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weibo", "setCommentReplyTopping"}, map, new JsonResponseHandler() {
                @Override
                public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(getContext(), "网络请求失败", 10);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        int from = datas_comment.indexOf(model);
                        Collections.swap(datas_comment, from, 0);
                        model.setIs_topping(1);
                        adapterPostDetailTiktok.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                    }
                }
            });
        }
    }

    /**
     * @param model
     * @param commentType 是二级评论还是一级评论的删除，0是一级，1是二级
     */
    public void onClickDeleteComment(final ModelCommentInfo model, final int commentType) {
        // Post authors with enough level and comment owners delete after a confirm. Admins choose
        // a reason from deleteReason first. Other users get no action.
        if (!Thinksns.isLogin()) {
            Intent intent = new Intent(getActivity(), ActivityLogin.class);
            startActivity(intent);
        } else {
            boolean isLz = false;
            boolean isAuth = false;
            if (mVideoList.get(mIndex).getPost_uid() == Thinksns.getMy().getUid() && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 1) {
                isLz = true;
            }
            if (Thinksns.getMy() != null) {
                if (Thinksns.getMy().getUid() == model.getUid()) {
                    isAuth = true;
                }
            }
            if (isLz || isAuth) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getContext());
                builder.setMessage("确定要删除这条评论吗？", 16);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delWeiboComment(model, "", commentType);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            } else {
                if (mVideoList.get(mIndex).getIs_super_admin() == 1 || mVideoList.get(mIndex).getAdmin_type() == 2 || mVideoList.get(mIndex).getAdmin_type() == 3 || mVideoList.get(mIndex).getAdmin_type() == 4) {
                    final List<String> deleteDatas = new ArrayList<>();
                    for (int i = 0; i < deleteReason.length; i++) {
                        deleteDatas.add(deleteReason[i]);
                    }
                    PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(getActivity());
                    builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            delWeiboComment(model, deleteDatas.get(position), commentType);
                        }
                    });
                    builder.create(deleteDatas);
                }
            }

        }
    }

    /**
     * 删除评论
     *
     * @param model
     * @param reason
     * @param commentType 是二级评论还是一级评论的删除，0是一级，1是二级
     */
    public void delWeiboComment(final ModelCommentInfo model, String reason, final int commentType) {
        // A reason is sent only when not empty. Deleting a top-level comment removes it and
        // subtracts one plus its replies from the post, so 20 minus a comment with 3 replies gives
        // 16. A second-level comment is removed from the first parent that holds its id, and
        // parent and post each drop by one.
        Map<String, String> map = new HashMap<>();
        map.put("comment_id", "" + model.getComment_id());
        if (!NullUtil.isStringEmpty(reason)) {
            map.put("reason", "" + reason);
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weibo", "delComment"}, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 10);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                    if (commentType == 0) {
                        datas_comment.remove(model);
                        adapterPostDetailTiktok.mMode = 0;
                        adapterPostDetailTiktok.notifyDataSetChanged();
                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() - 1 - model.getComment_count());
                    } else {
                        boolean hasRemove = false;
                        for (int i = 0; i < datas_comment.size(); i++) {
                            if (!hasRemove) {
                                for (int j = 0; j < datas_comment.get(i).getComment_info().size(); j++) {
                                    if (datas_comment.get(i).getComment_info().get(j).getComment_id() == model.getComment_id()) {
                                        datas_comment.get(i).getComment_info().remove(model);
                                        datas_comment.get(i).setComment_count(datas_comment.get(i).getComment_count() - 1);
                                        adapterPostDetailTiktok.mMode = 0;
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() - 1);
                                        hasRemove = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                    refreshCommentNum();
                    mVideoList.get(mIndex).setEventBusType(46);
                    EventBus.getDefault().post(mVideoList.get(mIndex));
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                }
            }
        });
    }

    public void refreshCommentNum() {
        // Writes the item's comment count into the holder of the RecyclerView's first child, the
        // page shown.
        final TikTokMyAdapterByTXVodPlayer.VideoHolder viewHolder = (TikTokMyAdapterByTXVodPlayer.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        viewHolder.tv_comment.setText(mVideoList.get(mIndex).getComment_count() + "");
    }

    /**
     * 举报
     *
     * @param comment_id
     */
    private void showDounceDialog(final int comment_id) {
        // The dialog hands over its input through setEditText. An empty reason shows a toast and
        // returns before the dialog closes, so the user can type one.
        pup_denounce = new PopupWindowDialog1(getContext(), "温馨提示", getResources().getString(R.string.denounce_alert), "举报", "取消", "请输入举报理由");
        pup_denounce.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText et_code) {
                et_denounce_content = et_code;
            }
        });
        pup_denounce.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                denounceContent = et_denounce_content.getText().toString().trim();
                if (NullUtil.isStringEmpty(denounceContent)) {
                    ToastUtils.showToastWithImg(getActivity(), "请填写举报理由", 20);
                    return;
                } else {
                    try {
                        Api.WeiboApi weiboApi = new Api.WeiboApi();
                        weiboApi.denounceComment(comment_id, denounceContent, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                UnitSociax.hideDialog(smallDialog);
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    String message = JsonUtil.getInstance().getMsgFromResponse(object, "加载错误");
                                    if (JsonUtil.getInstance().isSuccess(object)) {
                                        ToastUtils.showToastWithImg(getActivity(), message + "", 10);
                                    } else {
                                        ToastUtils.showToastWithImg(getActivity(), message + "", 30);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                                UnitSociax.hideDialog(smallDialog);
                                ToastUtils.showToastWithImg(getActivity(), "网络错误", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
                pup_denounce.dimiss();
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        pup_denounce.show();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        LogUtil.d("onPlayEvent", "----:" + event + "+++" + mTXVodPlayer.isPlaying() + "+++" + param);
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.setLogText(null, param, event);
        }
        // Progress events show the play icon while paused and skip updates during a drag. The
        // first event with a non-zero progress and duration shows the seekbar only for durations
        // of 15 or more. Events within 500 ms of the last update or seek release are dropped:
        // after a release at 1000 ms, an event at 1300 is dropped and one at 1600 is applied.
        if (event == 2005) {//播放进度
            iv_start_pause.setVisibility(mTXVodPlayer.isPlaying() ? View.GONE : View.VISIBLE);
            if (mStartSeek) {
                return;
            }
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            LogUtil.d("myduration", progress + "----:" + duration + "+++" + mTXVodPlayer.isPlaying());
            if (progress != 0 && duration != 0 && !mSeekBarIsDealWith) {
                mSeekBarIsDealWith = true;
                mSeekBar.setVisibility(duration >= 15 ? View.VISIBLE : View.INVISIBLE);
            }
            long curTS = System.currentTimeMillis();
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {//避免滑动进度条松开的瞬间有跳动
                return;
            }
            mTrackingTouchTS = curTS;
            if (mSeekBar != null) {
                mSeekBar.setProgress(progress);
            }
            if (mProgressTime != null) {
                mProgressTime.setText(String.format(Locale.CHINA, "%02d:%02d / %02d:%02d",
                        progress / 60, progress % 60, duration / 60, duration % 60));
            }
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else if (event != -2301) {//网络断开时不处理
            if (event == 2006) {//播放结束，循环播放
                // On this event the player is resumed and the completion count goes up, so the
                // video loops while its plays are counted.
                restartPlay();
                play_complete_num = play_complete_num + 1;
            } else if (event == 2009) {
                param.getInt("EVT_PARAM1");
                param.getInt("EVT_PARAM2");
            } else if (event == 2003) {//收到首帧
                LogReport.getInstance().reportVodPlaySucc(event);
                // The first frame hides the page's cover image and keeps a reference to it so
                // onPageRelease can show it again.
                TikTokMyAdapterByTXVodPlayer.VideoHolder viewHolder = (TikTokMyAdapterByTXVodPlayer.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                if (viewHolder != null) {
                    viewHolder.fl_img.setVisibility(View.GONE);
                    my_fl_img = viewHolder.fl_img;
                }
                iv_start_pause.setVisibility(View.GONE);
            } else if (event != 2013 && event != 2004 && event < 0) {
                // Any other negative event is reported as a failure and shown as a short toast
                // with its code.
                LogReport.getInstance().reportVodPlayFail(event);
                ToastUtil.toastShortMessage("event:" + event);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
        LogUtil.d("onNetStatus", "----:" + status + "+++" + mTXVodPlayer.isPlaying());
    }

    private void restartPlay() {
        // Resumes the main player if it has not been released.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
    }

    public void touchSeekBar(boolean start, SeekBar seekBar) {
        // While dragging, the page's info block hides and the time label shows; on release they
        // swap back. The new thumb takes the old bounds so it stays put, and the tiled progress
        // drawable is set only on API 21 and up, where that method exists.
        TikTokMyAdapterByTXVodPlayer.VideoHolder viewHolder = (TikTokMyAdapterByTXVodPlayer.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        if (viewHolder != null) {
            viewHolder.ll_all.setVisibility(start ? View.GONE : View.VISIBLE);
            mProgressTime.setVisibility(start ? View.VISIBLE : View.GONE);
        }
        if (start) {
            Rect bounds = seekBar.getThumb().getBounds();
            Drawable drawable = getResources().getDrawable(R.drawable.dkplayer_seekbar_thumb_tiktok2);
            drawable.setBounds(bounds);
            seekBar.setThumb(drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                seekBar.setProgressDrawableTiled(getResources().getDrawable(R.drawable.dkplayer_layer_progress_bar_tiktok2));
            }
        } else {
            Rect bounds = seekBar.getThumb().getBounds();
            Drawable drawable = getResources().getDrawable(R.drawable.dkplayer_seekbar_thumb_tiktok1);
            drawable.setBounds(bounds);
            seekBar.setThumb(drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                seekBar.setProgressDrawableTiled(getResources().getDrawable(R.drawable.dkplayer_layer_progress_bar_tiktok1));
            }
        }
    }

    /**
     * 视频列表请求回调
     */
    private JsonResponseHandler mMoreResponseHandler = new JsonResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            dealWithData(response);
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            internetOk = true;
            ll_refresh.setVisibility(View.GONE);
            ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
        }
    };

    public void dealWithData(JSONObject response) {
        // Parses the list in the shape each jumpType returns, merges it into mVideoList and moves
        // the cursor on. A non-success answer shows a toast and leaves internetOk false.
        mHasLoadedOnce = true;
        ll_refresh.setVisibility(View.GONE);
        if (JsonUtil.getInstance().isSuccess(response)) {
            List<WeiboBean> temp = null;
            switch (jumpType) {
                case 9://9|关注列表
                case 14://14|最新流
                    try {
                        temp = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "feed_list", WeiboBean.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 10://10|与圈广场列表
                case 11://11|与圈最新列表
                    YuQuanBean mWeibaDetailBean = JsonUtil.getInstance().getDataObjectByName(response, "data", YuQuanBean.class);
                    temp = mWeibaDetailBean.getWeiba_post();
                    break;
                case 12://12｜圈子视频精华列表
                    temp = JsonUtil.getInstance().getDataArrayByName(response, "digest_post", WeiboBean.class);
                    break;
                case 13://13|推荐流
                    RecordManagerBean record = JsonUtil.getInstance().getDataObject(response, RecordManagerBean.class).getData();
                    temp = record.getFeeds();
                    break;
                default:
                    BaseResponse response1 = JsonUtil.getInstance().getDataArray(response, WeiboBean.class);
                    temp = (List<WeiboBean>) response1.getData();
                    break;
            }
            if (!NullUtil.isListEmpty(temp)) {
                // The first answer after starting from a single passed item makes the feed that
                // item followed by the results.
                if (isRequestIntent && weiboBeanIntent != null) {
                    mVideoList.clear();
                    mVideoList.add(weiboBeanIntent);
                    isRequestIntent = false;
                } else {
                    // A fresh-start cursor (page 1 or id 0) means a first load or a refresh, so
                    // the old list is cleared and the view scrolls to mIndex.
                    if (jumpType == 2 || jumpType == 5 || jumpType == 6 || jumpType == 7) {
                        if (max_id == 1) {
                            mVideoList.clear();
                            mRecyclerView.scrollToPosition(mIndex);
                        }
                    } else {
                        if (max_id == 0) {
                            mVideoList.clear();
                            mRecyclerView.scrollToPosition(mIndex);
                        }
                    }
                }
                // Drops entries with the same post_id as the passed item, which already heads the
                // list, unless a pull-to-refresh has happened.
                if (weiboBeanIntent != null && !isRefesh) {
                    for (int i = 0; i < temp.size(); i++) {
                        if (temp.get(i).getPost_id() == weiboBeanIntent.getPost_id()) {
                            if (temp.size() > i) {
                                temp.remove(i);
                            }
                        }
                    }
                }
                mVideoList.addAll(temp);
                mTikTokAdapter.notifyDataSetChanged();
                // Page types add one (1 becomes 2). User, highlight, follow, recommend and newest
                // types move to the last feed_id. Others move to the last post_id.
                if (jumpType == 2 || jumpType == 5 || jumpType == 6 || jumpType == 7) {
                    max_id = max_id + 1;
                } else if (jumpType == 3 || jumpType == 4 || jumpType == 9 || jumpType == 13 || jumpType == 14) {
                    if (temp.size() > 0) {
                        max_id = temp.get(temp.size() - 1).getFeed_id();
                    } else {
                        max_id = -1;
                    }
                } else {
                    if (temp.size() > 0) {
                        max_id = temp.get(temp.size() - 1).getPost_id();
                    } else {
                        max_id = -1;
                    }
                }
            } else {
                // When nothing comes back on a first single-item load, the passed item is still
                // shown alone.
                if (isRequestIntent && weiboBeanIntent != null) {
                    mVideoList.clear();
                    mVideoList.add(weiboBeanIntent);
                    mTikTokAdapter.notifyDataSetChanged();
                }
                isRequestIntent = false;
            }
            internetOk = true;
        } else {
            ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
        }
    }

    public boolean onBack() {
        // Closes the panel if it is open and returns isOpen() as read right after close(). Without
        // a panel it returns false.
        if (mTextDragLayout != null) {
            if (mTextDragLayout.isOpen()) {
                mTextDragLayout.close();
            }
            return mTextDragLayout.isOpen();
        }
        return false;
    }
}
