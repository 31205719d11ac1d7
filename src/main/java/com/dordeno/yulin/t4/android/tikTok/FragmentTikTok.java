/*
 * Shows a vertical pager of video posts, plays the post on screen with one shared player, and lets
 * the user like, comment on, collect, share, report, stamp, download or moderate that post. Posts
 * come from the arguments or from a server timeline paged by max_id into mVideoList, and pager
 * callbacks move the player and fetch more posts near the end. Nearly every action works on
 * mVideoList.get(mIndex), which startPlay moves to the visible page, so code that edits the list
 * must keep mIndex valid. Comments load page by page into a slide-up panel, and one dialog sends a
 * comment, reply or nested reply according to commentType.
 */
package com.dordeno.yulin.t4.android.tikTok;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.dordeno.tschat.unit.ImageUtil;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailTiktok;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityAtPeople;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yanxuwen.mydrawer.BaseDragLayout;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as its own click handler for the comment buttons and as the refresh, load-more and
 * row-click listener of the comment list, so these callbacks all share the comment paging fields
 * declared below (page, mNoMoreData, commentType).
 */
public class FragmentTikTok extends FragmentSociax implements View.OnClickListener, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    /**
     * Extra name under which start() puts the position; newInstance stores the position under the
     * different key "mIndex", which is the key initIntentData reads.
     */
    private static final String KEY_INDEX = "index";

    /**
     * Position whose video startPlay last started; onPageSelected skips a restart when the new
     * page equals it, and onPageRelease only releases the player and reports the play count when
     * the released page equals it.
     */
    private int mCurPos;
    private RecyclerView mRecyclerView;
    /**
     * Built over mVideoList itself, so code here changes that list in place and then calls
     * notifyDataSetChanged rather than giving the adapter a new list.
     */
    private TikTokMyAdapter mTikTokAdapter;
    /**
     * Backing list of the pager; its positions are the positions the layout manager reports, and
     * getData appends to it, or clears it first when max_id is 0.
     */
    private List<WeiboBean> mVideoList = new ArrayList<>();
    /**
     * One player shared by every page: startPlay releases it, detaches it from whichever holder it
     * sat in and adds it to the holder on screen.
     */
    private VideoView mVideoView;
    private ViewPagerLayoutManager layoutManager;
    private TikTokController mController;
    /**
     * Input dialog shared by all comment kinds; what it submits is decided by commentType and the
     * target comment fields at the moment commitComments runs.
     */
    private CommentDialogTikTok commentDialogTikTok;
    /**
     * Comment list inside the slide-up panel, paged through onLoadMore with page and mNoMoreData.
     */
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterPostDetailTiktok adapterPostDetailTiktok;
    private LinearLayout ll_bottom_bottom_view;
    private TextView tv_comment, tv_refresh;
    private GifImageView zanGif;
    /**
     * Slide-up panel holding the comment list; openSecond toggles it, and its status listener
     * restores the bottom bar when it closes.
     */
    TextDragLayout mTextDragLayout;
    private RelativeLayout rl_root;
    private LinearLayout ll_refresh;
    private TextView tv_all_count;
    private TextView tv_download_progress_video;
    /**
     * Selects the request commitComments sends: 1 for a comment on the post (set by the comment
     * buttons and when a loaded list is empty), 2 for a reply to a comment row (onItemClick), 3
     * for a reply inside a comment's child list (the adapter's second-level callback).
     */
    private int commentType;
    /**
     * Targets for commentType 2 and 3: the first is the comment whose child list receives the
     * reply, the second is the child comment tapped for type 3.
     */
    private ModelCommentInfo modelCommentInfoItem, modelCommentInfoItemSecond;
    //*************************************
    private String type = "post";
    private View v;
    private TextView tv_reply;
    private RelativeLayout rl_back;
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    /**
     * Becomes true when a comment page returns fewer than 10 rows; onLoadMore then returns at
     * once, and initDataSecond and toRefresh set it back to false.
     */
    private boolean mNoMoreData = false;
    /**
     * Incremented by the player state listener, sent with the post id by sendPlayCompleteNum when
     * the playing page is released, and set back to 0 in onPageSelected after another post starts.
     */
    private int play_complete_num = 0;
    /**
     * Next comment page to request; initDataSecond sets it to 1 and each parsed response
     * increments it, so after the first load it is 2.
     */
    private int page = 1;
    /**
     * 0 for a comment on the post or a reply to a top-level row; set to the tapped child comment's
     * id for commentType 3 and sent as parent_comment_id only in that case.
     */
    private int parent_comment_id = 0;
    //******************************************
    private int mIndex;
    //列表调用的时加载数据
    private List<WeiboBean> weiboDataIntent;
    /**
     * Post the screen was opened from when no list was passed; getDataIntent puts it ahead of the
     * fetched posts at position 0.
     */
    private WeiboBean weiboBeanIntent;
    //是否可以加载更多
    private boolean internetOk = false;
    //*************************************
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Rebuilt by initShare each time the more popup opens, so it only holds the entries for the
     * post on screen at that moment.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    /**
     * Type keys stored on each ModelShareFunMore; initFunListener switches on them to decide what
     * a tapped popup entry does.
     */
    private final String STORE = "store";
    private final String COPY_URL = "copyUrl";
    private final String DELETE = "delete";
    private final String STAMP = "stamp";
    private final String SET_TOP = "setTop";
    private final String DIGEST = "digest";
    private final String SELF_REQUEST_DIGEST = "selfRequestDigest";
    private final String REPORT = "report";
    private final String DOWNLOAD = "downLoad";
    private final String CONTRIBUTE = "contribute";
    /**
     * Stamp titles shown in the wheel, index-aligned with list_stamp_Arrays as setSatmp builds
     * them.
     */
    private String[] stamp_Arrays;
    /**
     * Tells setSatmp whether to remove the stamp or let the user pick one; initShare sets it when
     * the post has stamp_info, and setSatmp updates it after each successful request.
     */
    private boolean is_stamp = false;
    private String stamp_color;
    private String stamp_title;
    /**
     * Stamps the server returned for the post's weiba_id; replaced on each getStampAll response.
     */
    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    /**
     * Together with stamp_color and stamp_title, holds the stamp picked in the wheel between the
     * selection and the success callback, which builds a ModelStamp from them for the post bean.
     */
    private int stamp_id = 0;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; data
     * arrives through the arguments set by newInstance instead.
     */
    public FragmentTikTok() {
    }

    /**
     * Opens TikTokActivity with the position as an extra; it does not create this fragment itself.
     */
    public static void start(Context context, int index) {
        Intent starter = new Intent(context, TikTokActivity.class);
        starter.putExtra(KEY_INDEX, index);
        context.startActivity(starter);
    }

    /**
     * weiboList  传进来的list
     * weiboBean  传进来点击的weibeBean
     */

    public static FragmentTikTok newInstance(List<WeiboBean> weiboList, WeiboBean weiboBean, int mIndex) {
        // The list is cast to Serializable, so callers must pass a List implementation that is
        // Serializable, such as ArrayList, or the cast throws ClassCastException. The keys written
        // here are the ones initIntentData reads back.
        Bundle args = new Bundle();
        args.putInt("mIndex", mIndex);
        args.putSerializable("weiBoList", (Serializable) weiboList);
        args.putSerializable("weiboBean", weiboBean);
        FragmentTikTok fragment = new FragmentTikTok();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the player, its controller and both lists. initListener dereferences mTikTokAdapter,
     * adapterPostDetailTiktok, commentDialogTikTok and the views found here, so it relies on this
     * method having run first.
     */
    @Override
    public void initView() {
        commentDialogTikTok = new CommentDialogTikTok(getContext(), getActivity());
        // The player is created in code rather than taken from a layout, which lets startPlay move
        // it into whichever page holder is visible.
        mVideoView = new VideoView<>(getContext());
        mVideoView.addOnStateChangeListener(mOnStateChangeListener);
        TikTokRenderViewFactory mTikTokRenderViewFactory = TikTokRenderViewFactory.create();
        mVideoView.setRenderViewFactory(mTikTokRenderViewFactory);
        // Looping keeps replaying the same post until the user moves to another page.
        mVideoView.setLooping(true);
        mController = new TikTokController(getContext());
        mVideoView.setVideoController(mController);
        // Controller callbacks: dragging the progress bar toggles the page overlay, and a double
        // tap likes the post.
        mController.setOnCallBackTikTokLisener(new TikTokController.OnCallBackTikTokLisener() {
            @Override
            public void TokTokCallBackTouchProgress(boolean touchProgress) {
                // Takes the holder stored as the tag of the first attached child, treating it as
                // the page on screen; startPlay, the comment callbacks and diggWeibo use the same
                // lookup.
                TikTokMyAdapter.VideoHolder mVideoHolder =
                        (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                if (mVideoHolder != null) {
                    // Hides the post overlay while the user drags the progress bar and shows it
                    // again when dragging stops.
                    mVideoHolder.ll_all.setVisibility(touchProgress ? View.GONE : View.VISIBLE);
                }
            }

            // A double tap only ever likes: diggWeibo(true) sends no request when the post is
            // already liked and just replays the animation.
            @Override
            public void TokTokCallBackDouble() {
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(v.getContext(), ActivityLogin.class));
                } else {
                    //双击点赞
                    diggWeibo(true);
                }
            }
        });
        initRecyclerView();
        ll_bottom_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_bottom_view);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_refresh = (LinearLayout)findViewById(R.id.ll_refresh);
        tv_refresh = (TextView)findViewById(R.id.tv_refresh);
        tv_all_count = (TextView) findViewById(R.id.tv_all_count);
        tv_download_progress_video = (TextView) findViewById(R.id.tv_download_progress_video);
        zanGif = (GifImageView) findViewById(R.id.zanGif);
        v = findViewById(R.id.v);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // The comment list loads ten rows per request, matching the count of 10 sent by
        // getWeiboComments and the fewer-than-10 check in infWeiboCommentSecond.
        rlm_recycler_view.setAutoLoadMorePageCount(10);
        WrapContentLinearLayoutManager localObject = new WrapContentLinearLayoutManager(getContext());
        rlm_recycler_view.setLayoutManager(localObject);
        rlm_recycler_view.setHasFixedSize(true);
        // The adapter is handed datas_comment; the rest of the code reads rows back through
        // getData() and changes them through clear and addData.
        adapterPostDetailTiktok = new AdapterPostDetailTiktok(getContext(), rlm_recycler_view, datas_comment);
        rlm_recycler_view.setAdapter(adapterPostDetailTiktok);
        adapterPostDetailTiktok.setOnRefreshListener(this);
        adapterPostDetailTiktok.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);
        // The panel is made slideable with edge sliding off and is given the comment list through
        // setRecyclerView.
        mTextDragLayout = (TextDragLayout) findViewById(R.id.includ_text_drag);
        mTextDragLayout.setNobackground();
        mTextDragLayout.setSlideable(true);
        mTextDragLayout.isEdgeSlide();
        mTextDragLayout.setEdgeSlide(false);
        mTextDragLayout.setRecyclerView(rlm_recycler_view);
        mTextDragLayout.setOnDragViewStatusListener(new BaseDragLayout.OnDragViewStatusListener() {
            @Override
            public void onDragViewStatus(boolean status) {
                LogUtil.d("showBottomView", "=============" + status);
                // status false is handled as the panel closing: the keyboard is hidden and the
                // bottom bar shown again.
                if (!status) {
                    UnitSociax.hideSoftKeyboard(getActivity());
                    resetCommentUI();
                }
            }
        });

        // Marks the views as built before the base class decides whether to load; loadData uses
        // mTikTokAdapter and mRecyclerView, which exist only from this point.
        isInit = true;
        isCanLoadData();
    }

    /**
     * Reads the arguments written by newInstance. A missing list forces mIndex to 0, because the
     * feed is then fetched from scratch and the opened post, if any, is placed at position 0.
     */
    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            //获取第几个
            mIndex = bundle.getInt("mIndex", 0);
            //获取intent过来的数据
            weiboDataIntent = (List<WeiboBean>) bundle.getSerializable("weiBoList");
            weiboBeanIntent = (WeiboBean) bundle.getSerializable("weiboBean");
            if (weiboDataIntent == null) {
                mIndex = 0;
            }
        }
    }

    /**
     * Wires the buttons and the callbacks of both adapters, the comment dialog and the root
     * layout, all of which initView creates.
     */
    @Override
    public void initListener() {
        tv_reply.setOnClickListener(this);
        tv_comment.setOnClickListener(this);
        v.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        // Callbacks from comment rows: a reply under a child comment and a like on a comment, each
        // checked for a login before acting.
        adapterPostDetailTiktok.setOnCallMoreLisener(new AdapterPostDetailTiktok.OnCallMoreLisener() {
            @Override
            public void TokTokCallBackSecondreplyUser(ModelCommentInfo model_comment, ModelCommentInfo modelCommentChildInfo) {
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(getContext(), ActivityLogin.class));
                } else {
                    // For a nested reply the tapped child's id becomes parent_comment_id, while
                    // model_comment stays the top-level target whose id and uid are sent as
                    // to_comment_id and to_comment_uid.
                    parent_comment_id = modelCommentChildInfo.getComment_id();
                    modelCommentInfoItem = model_comment;
                    modelCommentInfoItemSecond = modelCommentChildInfo;
                    commentType = 3;
                    commentDialogTikTok.show();
                }
            }

            @Override
            public void digg(ModelCommentInfo loadDiggModelCommentInfo) {
                // onClickDigg does its own login check and toggles according to the comment's
                // is_digg.
                onClickDigg(loadDiggModelCommentInfo);
            }

            @Override
            public void TokTokCallBackSecondDeleteComment(ModelCommentInfo MyModelCommentInfo, ModelCommentInfo deleteModelCommentInfo) {

            }
        });
        // A drop of the root's bottom edge by more than a third of the display height, as when the
        // soft keyboard opens, hides the bottom bar. Example: a display height of 1920 gives a
        // threshold of 640; bottom moving from 1800 to 1000 is a drop of 800, so the bar is
        // hidden. The zero checks skip a pass with no previous bottom.
        rl_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int rootHeigh = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 3;
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > rootHeigh)) {
                    showBottomView(true);
                }
            }
        });
        // Tags from the page overlay: 1 likes or unlikes, 2 opens the comment panel, 3 opens the
        // more popup, 4 opens the author's profile or live room, 6 posts the current bean on
        // EventBus; any other tag is ignored.
        mTikTokAdapter.setOnClickTikTokLisener(new TikTokMyAdapter.OnClickTikTokLisener() {
            @Override
            public void TokTokClick(int tag, int position) {
                switch (tag) {
                    case 1:
                        if (!Thinksns.isLogin()) {
                            startActivity(new Intent(v.getContext(), ActivityLogin.class));
                        } else {
                            diggWeibo(false);
                        }
                        break;
                    case 2:
                        SDKUtil.UMengClick(getActivity(), "video_comment");
                        openSecond();
                        break;
                    case 3:
                        SDKUtil.UMengClick(getActivity(), "video_share");
                        initShare();
                        break;
                    case 4:
                        {
                            //跳转个人信息界面
                            if (mVideoList.get(mIndex).getUser_info().getLive_id() == 0) {
                                // A live_id of 0 opens the profile with the post's uid; any other
                                // value opens the live player with the id passed as a string.
                                Intent intent = new Intent(getContext(), ActivityUserInfo.class);
                                intent.putExtra("uid", mVideoList.get(mIndex).getUid());
                                getContext().startActivity(intent);
                            } else {
                                //跳转直播
                                int live_id = mVideoList.get(mIndex).getUser_info().getLive_id();
                                Intent intent = new Intent(mActivity, TCLivePlayerActivity.class);
                                intent.putExtra("live_id", "" + mVideoList.get(mIndex).getUser_info().getLive_id());
                                startActivity(intent);

                            }
                        }
                        break;
                    case 6:
                        // The bean itself is the event object, so its event type is set on it
                        // before posting.
                        mVideoList.get(mIndex).setEventBusType(46);
                        EventBus.getDefault().post(mVideoList.get(mIndex));
                        break;
                    default:
                        break;
                }
            }
        });
        commentDialogTikTok.setOnCommitListener(new CommentDialogTikTok.OnCommitListener() {
            @Override
            public void onCommit(EditText et, View v) {
                if (Thinksns.isLogin())
                    commitComments();
                else
                    startActivity(new Intent(getContext(), ActivityLogin.class));
            }

            @Override
            public void onInputA() {
                // Request code 178 is matched in onActivityResult, which hands the chosen users to
                // the dialog's edit text.
                Intent intent = new Intent(getContext(), ActivityAtPeople.class);
                startActivityForResult(intent, 178);
            }
        });
    }

    /**
     * Picks the first data source: a passed list is shown as is, a single opened post is fetched
     * together with the timeline after it, and otherwise the timeline is fetched from max_id 0.
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (this.weiboDataIntent != null) {
            mVideoList.clear();
            mVideoList.addAll(this.weiboDataIntent);
            mTikTokAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(mIndex);
            // Sets the paging cursor to the last passed post so the next getData continues after
            // the list; this reads the last element, so a passed list is expected to hold at least
            // one post.
            max_id = weiboDataIntent.get(weiboDataIntent.size() - 1).getPost_id();
            // Enables prefetching in onPageSelected right away, since no feed request is pending.
            internetOk = true;
        } else if (this.weiboBeanIntent != null) {
            getDataIntent();
        } else {
            getData();
        }
    }

    //监听事件
    @Override
    public void onClick(View view) {
        // Views registered in initListener reach this switch: tv_reply, tv_comment, v and rl_back.
        switch (view.getId()) {
            case R.id.rl_back:
                getActivity().finish();
                break;
            case R.id.tv_reply:
            case R.id.tv_comment:
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(view.getContext(), ActivityLogin.class));
                } else {
                    // Both buttons start a top-level comment: type 1 with parent_comment_id
                    // cleared, so a reply target left from an earlier tap is not used.
                    commentDialogTikTok.setNormal();
                    commentType = 1;
                    commentDialogTikTok.show();
                    // Cleared after the dialog is shown; commitComments only reads it when the
                    // text is sent, so this order does not matter.
                    parent_comment_id = 0;
                }
                break;
            case R.id.tv_send:
                if (Thinksns.isLogin()) commitComments();
                else startActivity(new Intent(getContext(), ActivityLogin.class));
                break;
            case R.id.v:
                //点击空白处关闭评论
                mTextDragLayout.close();
                // After closing the panel the keyboard is hidden and the bottom bar restored; the
                // case then falls through to default, which does nothing.
                resetCommentUI();
            default:
                break;
        }

    }

    /**
     * Paging cursor of the feed: 0 means a first page, which replaces mVideoList; after each
     * non-empty response it holds the post_id of the last returned post.
     */
    private int max_id = 0;

    /**
     * Fetches the next ten posts of the timeline. internetOk is false while the request is
     * pending, which keeps onPageSelected from starting a second one, and both callbacks set it
     * back to true. The subscribed ids and device code come from stored preferences, with empty
     * strings when absent.
     */
    public void getData() {
        internetOk = false;
        Map<String, String> maps = new HashMap<>();
        maps.put("max_id", "" + max_id);
        maps.put("count", "" + 10);
        maps.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        maps.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        Context mContext = getContext();
        String[] wayKey = new String[]{"WeibaIndex", "videoTimeLine"};
        OKhttpUtils.getInstance().doGet(mContext, wayKey, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mHasLoadedOnce = true;
                internetOk = true;
                ll_refresh.setVisibility(View.GONE);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<WeiboBean> list_data = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                    // An empty page changes nothing, so max_id stays as it was and the next
                    // prefetch asks for the same page.
                    if (NullUtil.isListEmpty(list_data)) {
                        return;
                    }
                    /*一开始数据没有加载完成，max_id为0滑动到当前数据*/
                    if (max_id == 0){
                        // On a first page the pager is scrolled to mIndex before the list is
                        // replaced. After a pull refresh mIndex is 0, because the refresh gesture
                        // is only accepted on the first post.
                        mRecyclerView.scrollToPosition(mIndex);
                    }
                    // Only a first page replaces the list; later pages are appended, so positions
                    // already shown stay valid.
                    if (max_id == 0)
                        mVideoList.clear();
                    mVideoList.addAll(list_data);
                    mTikTokAdapter.notifyDataSetChanged();
                    // Example: posts with ids 90 through 81 arrive in that order, so max_id
                    // becomes 81 and the next request sends max_id=81.
                    max_id = list_data.get(list_data.size() - 1).getPost_id();
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            // A failed request also re-enables prefetching and hides the refresh hint, so
            // scrolling or pulling again can retry.
            @Override
            public void onFailure(int statusCode, String res) {
                internetOk = true;
                ll_refresh.setVisibility(View.GONE);
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * Same request as getData, but the opened post is inserted ahead of the fetched posts and the
     * pager jumps to position 0. Only loadData calls it; later pages come through getData.
     */
    public void getDataIntent() {
        internetOk = false;
        Map<String, String> maps = new HashMap<>();
        maps.put("max_id", "" + max_id);
        maps.put("count", "" + 10);
        maps.put("customize_ids", PreferenceUtils.getString("subscribeWeibaIds", ""));
        maps.put("dev_code", PreferenceUtils.getString("phoneIMEI", ""));
        Context mContext = getContext();
        String[] wayKey = new String[]{"WeibaIndex", "videoTimeLine"};
        OKhttpUtils.getInstance().doGet(mContext, wayKey, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                mHasLoadedOnce = true;
                internetOk = true;
                ll_refresh.setVisibility(View.GONE);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<WeiboBean> list_data = JsonUtil.getInstance().getDataArray(response, WeiboBean.class).getData();
                    if (NullUtil.isListEmpty(list_data)) {
                        return;
                    }
                    if (max_id == 0)
                        mVideoList.clear();
                    // This runs only after a non-empty response; if the server returns no posts
                    // the method has already returned and the opened post is not added.
                    mVideoList.add(weiboBeanIntent);
                    mVideoList.addAll(list_data);
                    mTikTokAdapter.notifyDataSetChanged();
                    max_id = list_data.get(list_data.size() - 1).getPost_id();
                    // Position 0 is where the opened post was just placed.
                    mRecyclerView.scrollToPosition(0);
                } else {
                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String res) {
                internetOk = true;
                ll_refresh.setVisibility(View.GONE);
                ToastUtils.showToastWithImg(getContext(), "网络请求失败", 30);
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Sets up the post pager: one page per post, a touch listener for pull-to-refresh on the
        // first post, and page callbacks that drive playback and prefetching.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mTikTokAdapter = new TikTokMyAdapter(mVideoList, getContext());
        // The vertical ViewPagerLayoutManager supplies the onInitComplete, onPageRelease and
        // onPageSelected callbacks registered below.
        layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTikTokAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }
        });
        // Pull-to-refresh: the drag distance is measured from the down point in pixels, and a
        // downward drag of more than 500 on the first post shows the hint and locks scrolling
        // until release. Example: down at y 200 and a move to y 760 gives 560, so releasing there
        // resets max_id to 0 and reloads.
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            //拖拽的x坐标，y坐标
            public float x1;
            public float y1;
            //拖拽中的x坐标，y坐标
            public float x2;
            public float y2;
            //拖拽放开的x坐标，y坐标
            public float x3;
            public float y3;
            //上下拖拽的高度
            public float yOrientation;
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下
                    x1 = e.getX();
                    y1 = e.getY();
                    LogUtil.d("addOnItemTouchListener", "y1-----" + y1 + "----");
                }
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    // 滑动
                    x2 = e.getX();
                    y2 = e.getY();
                    yOrientation = y2 - y1;
                    // Only mIndex 0 qualifies; on any other post, or for shorter drags, the hint
                    // is hidden.
                    if (mIndex == 0 && yOrientation > 500) {
                        LogUtil.d("addOnItemTouchListener", "y2-----" + y2 + "----yOrientation" + yOrientation);
                        ll_refresh.setVisibility(View.VISIBLE);
                        tv_refresh.setText("松开刷新");
                        // Scrolling stays locked while the hint shows, so the pager does not
                        // change page during the pull; ACTION_UP unlocks it.
                        layoutManager.setScrollEnabled(false);//设置不能滑动
                        mRecyclerView.setLayoutManager(layoutManager);
                    } else {
                        ll_refresh.setVisibility(View.GONE);
                        tv_refresh.setText("下拉刷新");
                    }
                }
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    //抬起
                    x3 = e.getX();
                    y3 = e.getY();
                    LogUtil.d("addOnItemTouchListener", "y3-----" + y3);
                    // Scrolling is unlocked on every release, whether or not a refresh starts.
                    layoutManager.setScrollEnabled(true);//设置能够滑动
                    mRecyclerView.setLayoutManager(layoutManager);
                    if (mIndex == 0 && yOrientation > 500) {
                        LogUtil.d("addOnItemTouchListener", "y2-----" + y2 + "----yOrientation" + yOrientation);
                        ll_refresh.setVisibility(View.VISIBLE);
                        tv_refresh.setText("正在刷新 • • •");
                        // Resetting max_id makes getData replace the list instead of appending to
                        // it.
                        max_id = 0;
                        getData();
                    }
                }
                // Returning false leaves every touch to the pager; this listener only watches the
                // gesture.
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
            // Starts the post at mIndex once the first page is laid out, unless mIndex is outside
            // the list, as when the list is still empty before the first response.
            @Override
            public void onInitComplete() {
                //初始化完成，自动播放当前条
                if (mVideoList.size() <= mIndex) return;
                if (mIndex < 0) return;
                startPlay(mIndex);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only the page that owns the player is released; releasing any other page leaves
                // playback alone.
                if (mCurPos == position) {
                    mVideoView.release();
                    LogUtil.d("现在的位置", "mVideoView.release()" + position);
                    WeiboBean tiktokBean = mVideoList.get(position);
                    // Reports the released post's id with the completion count built up while it
                    // played.
                    sendPlayCompleteNum(tiktokBean.getPost_id());
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
        // Prefetch window: a page is fetched once the selected position is within the last four
        // items and no feed request is pending. Example: with 20 posts, positions 16 to 19 satisfy
        // position > 15 and trigger getData.
        if (position > mVideoList.size() - 5&&internetOk) {
                    getData();
                }
                LogUtil.d("现在的位置", position + "---");
                if (mCurPos == position) return;
                // Starting the new page moves mIndex and mCurPos to it; the completion counter is
                // reset only after that.
                startPlay(position);
                play_complete_num = 0;
            }
        });
    }

    /**
     * Moves the single player into the visible page and starts the post at position. The player is
     * released and detached from its old parent before being added, since an Android view can have
     * only one parent. mIndex is updated last, so code running after this call acts on the newly
     * played post.
     */
    private void startPlay(int position) {
        TikTokMyAdapter.VideoHolder viewHolder =
                (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
        mVideoView.release();
        // UtilsTikTok.removeViewFormParent takes the player out of the previous page's container.
        UtilsTikTok.removeViewFormParent(mVideoView);
        WeiboBean tiktokBean = mVideoList.get(position);
        String tiktokurl = tiktokBean.getVideo_info().getFlashvar();
        // The post's flashvar URL is passed through PreloadManager, and the URL it returns is the
        // one given to the player.
        String playUrl = PreloadManager.getInstance(getContext()).getPlayUrl(tiktokurl);
        LogUtil.d("startPlay", "startPlay: " + "position: " + position + "  url: " + playUrl);
        mVideoView.setUrl(playUrl);
        // Adds the holder's mTikTokView to the shared controller as a control component.
        mController.addControlComponent(viewHolder.mTikTokView, true);
        // Index 0 puts the player first among the container's children, so the other children are
        // drawn over it.
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        // mCurPos is copied from the new mIndex so later onPageSelected calls for this same page
        // are ignored.
        this.mIndex = position;
        this.mCurPos = mIndex;
        // The playing position is also stored in preferences under "tiktokPlayingPosition".
        PreferenceUtils.putInt("tiktokPlayingPosition", mIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tiktok;
    }

    @Override
    public void initData() {
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    /**
     * The null checks cover lifecycle calls that arrive before initView has created the player.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * The player is released when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    /**
     * Fragment可见时恢复播放，不可见时暂停播放
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can be called before the view exists, hence the null check on the
        // player.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d("tiktok", getClass().getName() + mIndex + " ---");
        if (mVideoView != null) {
            if (isVisibleToUser) {
                mVideoView.resume();
            } else {
                mVideoView.pause();
            }
        }
    }

    /**
     * 监听视频播放状态：播放时打印视频尺寸，播放完成时记录次数，状态6、7时重新播放
     */
    private VideoView.OnStateChangeListener mOnStateChangeListener = new VideoView.SimpleOnStateChangeListener() {
        // The player state callback is left empty; only the play state switch below has effects.
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                case 3:
                    //获取视频尺寸
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
                case 5:
                    // Counts completions while one post stays selected; sendPlayCompleteNum later
                    // sends this total for that post.
                    play_complete_num++;

                    break;
                case 6:
                case 7:
                    mVideoView.replay(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends a comment load: stops the refresh state, removes the loading footer 5 that onLoadMore
     * adds, and tells the list the load is finished.
     */
    private void loadFinish() {
        if (adapterPostDetailTiktok != null) {
            adapterPostDetailTiktok.onRefreshFinished();
            adapterPostDetailTiktok.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    /**
     * Restarts the comment list for the current post: page 1, no end reached, empty rows, the
     * post's feed_id given to the adapter and the count label blanked until the first response
     * fills it.
     */
    private void initDataSecond() {
        mNoMoreData = false;
        page = 1;
        if (adapterPostDetailTiktok != null) {
            adapterPostDetailTiktok.clear();
            adapterPostDetailTiktok.setType(type);
            adapterPostDetailTiktok.notifyDataSetChanged();
            // The feed id comes from the post at mIndex, so a different post needs this run again,
            // which openSecond does every time.
            adapterPostDetailTiktok.setFeedID(mVideoList.get(mIndex).getFeed_id());
        }
        tv_all_count.setText("");
        getWeiboComments();
    }

    public void infWeiboCommentSecond(String response) {
        // loadFinish runs first, so the footer and loading state are cleared even when parsing
        // fails.
        loadFinish();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(jsonObject, ModelCommentInfo.class);
                List<ModelCommentInfo> itemsCount = (List<ModelCommentInfo>) baseResponse.getData();
                // page moves on after each parsed response, so a following onLoadMore asks for the
                // next page. Example: the first load asks for page 1 and leaves page at 2.
                page++;
                if (page == 1) {
                    adapterPostDetailTiktok.clear();
                }
                adapterPostDetailTiktok.addData(itemsCount);

                // A short page ends paging. Example: 7 rows arrive, 7 < 10, so footer 7 is added
                // and mNoMoreData stops onLoadMore.
                if (itemsCount.size() < 10) {
                    adapterPostDetailTiktok.addFooter(7);
                    mNoMoreData = true;
                }
                // When the post has no comments at all, the dialog opens straight away for a
                // top-level comment, type 1 with parent 0.
                if (adapterPostDetailTiktok.getData().size() == 0) {
                    commentType = 1;
                    commentDialogTikTok.show();
                    parent_comment_id = 0;
                }
            } else {
                JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Returns once the last page has been reached; otherwise shows footer 5 and requests the
        // page number held in page.
        if (mNoMoreData)
            return;
        // Footer 5 is the loading footer; loadFinish removes it on success and on failure.
        if (adapterPostDetailTiktok != null)
            adapterPostDetailTiktok.addFooter(5);
        getWeiboComments();
    }

    public void getWeiboComments() {
        try {
            Api.StatusesApi weeboApi = new Api.StatusesApi();
            // Requests the current page of the post's comments, 10 per page, with "desc" and 0 as
            // the remaining arguments.
            weeboApi.getWeiboComments("desc", mVideoList.get(mIndex).getFeed_id(), 10, page, 0, new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The total label comes from the bean's comment_count, not from the response.
                    tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                    infWeiboCommentSecond(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    // A failed request only ends the loading state; page is unchanged, so the same
                    // page is asked for next time.
                    loadFinish();
                }
            });

        } catch (ApiException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void toRefresh() {
        // Only clears the end flag; page is left as it is.
        mNoMoreData = false;
    }

    @Override
    public void onItemClick(View v, Object data) {
        // A tap on a comment row with non-null data targets that comment for a reply, type 2;
        // parent_comment_id is sent only for type 3.
        if (data != null) {
            modelCommentInfoItem = (ModelCommentInfo) data;
            commentType = 2;
            commentDialogTikTok.show();
        }
    }

    /**
     * 隐藏或显示底部布局
     *
     * @param showOrHide true时隐藏，false时显示
     */
    private void showBottomView(boolean showOrHide) {
        // true hides the bar and false shows it; the only caller here passes true when the root
        // shrinks, and resetCommentUI shows the bar again directly.
        if (ll_bottom_bottom_view != null)
            if (showOrHide) {
                ll_bottom_bottom_view.setVisibility(View.GONE);
            } else {
                ll_bottom_bottom_view.setVisibility(View.VISIBLE);
            }
    }

    /**
     * Toggles the panel and, whether it opens or closes, resets to a top-level comment and reloads
     * the current post's comments from page 1.
     */
    public void openSecond() {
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

    private void resetCommentUI() {
        // Hides the keyboard and shows the bottom bar; called before sending, after a successful
        // send and whenever the panel closes.
        UnitSociax.hideSoftKeyboard(getActivity());
        if (ll_bottom_bottom_view != null)
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
    }

    /**
     * Validates the text and sends it as the kind of comment commentType selects. The text is
     * trimmed, so whitespace-only input counts as empty, and input over 500 by getSendLength is
     * refused. Each success updates the comment adapter, the post bean, the count label and the
     * visible page's comment count, then posts the bean on EventBus.
     */
    private void commitComments() {
        // This reads the element at mIndex, so mIndex must lie inside mVideoList here.
        if (mVideoList.get(mIndex) == null) return;
        String content = commentDialogTikTok.getAtEdittext().getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToastWithImg(getContext(), "请输入评论内容", 20);
            return;
        }
        // The limit is checked with getSendLength, not with the length of the trimmed string.
        if (commentDialogTikTok.getSendLength() > 500) {
            ToastUtils.showToastWithImg(getContext(), "不可超过字数限制", 20);
            return;
        }
        resetCommentUI();
        commentDialogTikTok.setNormal();
        SDKUtil.UMengClick(getActivity(), "video_comment_bottom");
        switch (commentType) {
            // Top-level comment: the returned comment goes first in the adapter's rows, and the
            // adapter's comment count and the post's count each go up by one.
            case 1:
                RequestParams weiboMap = new RequestParams();
                weiboMap.put("from", 2);
                weiboMap.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                weiboMap.put("content", content);
                try {
                    Api.StatusesApi statusesApi = new Api.StatusesApi();
                    statusesApi.commitWeiboComments(weiboMap, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    ModelCommentInfo comment = JsonUtil.getInstance().parseJsonFromResponse(jsonObject, ModelCommentInfo.class);
                                    commentDialogTikTok.setNormal();
                                    resetCommentUI();
                                    ToastUtils.showToastWithImg(getContext(), msg, 10);
                                    // A success whose data does not parse into a comment only
                                    // shows the message; the lists are left unchanged.
                                    if (comment != null) {
                                        if (adapterPostDetailTiktok.getData().size() > 0 && adapterPostDetailTiktok.getData().size() > 0) {
                                            // The previous first row loses its is_first flag
                                            // before the new comment takes position 0.
                                            adapterPostDetailTiktok.getData().get(0).setIs_first(false);
                                        }
                                        adapterPostDetailTiktok.getData().add(0, comment);
                                        // The adapter keeps its own comment count, raised here
                                        // separately from the count on the post bean.
                                        adapterPostDetailTiktok.setComment_count(adapterPostDetailTiktok.getComment_count() + 1);
                                        adapterPostDetailTiktok.mMode = 0;
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                        //进行评论数的自增
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        // Writes the new count straight into the holder of the
                                        // page on screen.
                                        TikTokMyAdapter.VideoHolder viewHolder = (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                                        viewHolder.tv_comment.setText("" + mVideoList.get(mIndex).getComment_count());
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));

                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
            // Reply to a comment row, sent with the target's id and uid; on success the reply goes
            // first in that comment's child list and both the comment's count and the post's count
            // go up by one.
            case 2:
                if (mVideoList.get(mIndex) == null || modelCommentInfoItem == null) return;
                RequestParams fromMap = new RequestParams();
                fromMap.put("from", 2);
                fromMap.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                fromMap.put("content", content);
                fromMap.put("to_comment_id", modelCommentInfoItem.getComment_id());
                fromMap.put("to_comment_uid", modelCommentInfoItem.getUid());
                try {
                    Api.StatusesApi statusesApi = new Api.StatusesApi();
                    statusesApi.commitWeiboComments(fromMap, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    ModelCommentInfo comment = JsonUtil.getInstance().parseJsonFromResponse(jsonObject, ModelCommentInfo.class);
                                    if (comment != null) {
                                        commentDialogTikTok.setNormal();
                                        resetCommentUI();
                                        //进行评论数的自增
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        // The child list is changed in place on the target row,
                                        // and notifyDataSetChanged below redraws it.
                                        modelCommentInfoItem.getComment_info().add(0, comment);
                                        modelCommentInfoItem.setComment_count(modelCommentInfoItem.getComment_count() + 1);
                                        if (adapterPostDetailTiktok != null) {
                                            adapterPostDetailTiktok.notifyDataSetChanged();
                                        }
                                        TikTokMyAdapter.VideoHolder viewHolder = (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                                        viewHolder.tv_comment.setText("" + mVideoList.get(mIndex).getComment_count());
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));
                                    }
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 10);
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
            // Nested reply: the same fields as type 2 plus parent_comment_id; the reply is added
            // to the top-level comment's child list, not under the tapped child.
            case 3:
                if (mVideoList.get(mIndex) == null || modelCommentInfoItem == null || modelCommentInfoItemSecond == null)
                    return;
                RequestParams weiboMaps = new RequestParams();
                weiboMaps.put("from", 2);
                weiboMaps.put("feed_id", mVideoList.get(mIndex).getFeed_id());
                weiboMaps.put("content", content);
                weiboMaps.put("to_comment_id", modelCommentInfoItem.getComment_id());
                weiboMaps.put("to_comment_uid", modelCommentInfoItem.getUid());
                // The value set by the second-level callback, the id of the tapped child comment.
                weiboMaps.put("parent_comment_id", parent_comment_id);
                try {
                    Api.StatusesApi statusesApi = new Api.StatusesApi();
                    statusesApi.commitWeiboComments(weiboMaps, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    ModelCommentInfo comment = JsonUtil.getInstance().parseJsonFromResponse(jsonObject, ModelCommentInfo.class);
                                    if (comment != null) {
                                        commentDialogTikTok.setNormal();
                                        resetCommentUI();
                                        mVideoList.get(mIndex).setComment_count(mVideoList.get(mIndex).getComment_count() + 1);
                                        tv_all_count.setText(mVideoList.get(mIndex).getComment_count() + "条回复");
                                        modelCommentInfoItem.getComment_info().add(0, comment);
                                        modelCommentInfoItem.setComment_count(modelCommentInfoItem.getComment_count() + 1);
                                        if (adapterPostDetailTiktok != null) {
                                            adapterPostDetailTiktok.notifyDataSetChanged();
                                        }
                                        TikTokMyAdapter.VideoHolder viewHolder = (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                                        viewHolder.tv_comment.setText("" + mVideoList.get(mIndex).getComment_count());
                                        mVideoList.get(mIndex).setEventBusType(46);
                                        EventBus.getDefault().post(mVideoList.get(mIndex));
                                    }
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 10);

                                } else {
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
     * Likes or unlikes one comment according to its is_digg, after a login check. Both success
     * handlers flip the local state by reading is_digg, which still holds the value from before
     * the request, so the flip matches the request sent.
     */
    public void onClickDigg(ModelCommentInfo mode) {
        if (!Thinksns.isLogin())
            startActivity(new Intent(getContext(), ActivityLogin.class));
        else {
            int id = mode.getComment_id();
            // is_digg 0 means not yet liked, so diggComment is sent; any other value sends
            // unDiggComment.
            if (mode.getIs_digg() == 0) {
                try {
                    new Api.StatusesApi().diggComment(id, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    mode.getComment_id();
                                    //修改点赞数量
                                    if (mode.getIs_digg() == 0) {
                                        mode.setIs_digg(1);
                                        mode.setDigg_count(mode.getDigg_count() + 1);
                                    } else {
                                        mode.setIs_digg(0);
                                        int num = mode.getDigg_count() - 1;
                                        // The count never goes below zero. Example: digg_count 0
                                        // with is_digg 1 gives -1, which is clamped to 0.
                                        num = num < 0 ? 0 : num;
                                        mode.setDigg_count(num);
                                    }
                                    if (adapterPostDetailTiktok != null) {
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
                // Unlike branch, with the same success handling as the like branch.
                try {
                    new Api.StatusesApi().unDiggComment(id, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            UnitSociax.hideDialog(smallDialog);
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    mode.getComment_id();
                                    //修改点赞数量
                                    if (mode.getIs_digg() == 0) {
                                        mode.setIs_digg(1);
                                        mode.setDigg_count(mode.getDigg_count() + 1);
                                    } else {
                                        mode.setIs_digg(0);
                                        int num = mode.getDigg_count() - 1;
                                        num = num < 0 ? 0 : num;
                                        mode.setDigg_count(num);
                                    }
                                    if (adapterPostDetailTiktok != null) {
                                        adapterPostDetailTiktok.notifyDataSetChanged();
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
     * Builds the more-popup entries for the post on screen: collect first, then entries chosen by
     * admin_type, then copy link and report last. Example: admin_type 2 on a "weiba" post gives
     * collect, delete, stamp, contribute, digest, copy link and report, seven entries; an
     * admin_type outside 1 to 4 gives only collect, copy link and report.
     */
    private void initShare() {
        if (mVideoList.get(mIndex) == null) return;
        // The list is cleared before rebuilding, so entries from the previous post never carry
        // over.
        if (funDataList.size() > 0)
            funDataList.clear();
        ModelShareFunMore collect = new ModelShareFunMore();
        collect.setType(STORE);
        collect.setImageDrawbleId(R.drawable.ic_more_collect);
        collect.setDesc("收藏");
        //判断是否收藏取消收藏
        if (mVideoList.get(mIndex).getIs_favorite() == 1) {
            // A post already collected, with is_favorite 1, shows the collected icon and the
            // cancel label instead.
            collect.setImageDrawbleId(R.drawable.ic_more_collected);
            collect.setDesc("取消收藏");
        }
        // Every entry gets its own listener instance; the listener learns which entry was tapped
        // from the clicked view's tag.
        collect.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(collect);
        // admin_type 1 and 3 add only delete; 2 and 4 add delete, stamp and contribute, plus
        // digest for posts whose app_name is "weiba".
        switch (mVideoList.get(mIndex).getAdmin_type()) {
            case 1:
                ModelShareFunMore cope1 = new ModelShareFunMore();
                cope1.setImageDrawbleId(R.drawable.ic_more_delete);
                cope1.setType(DELETE);
                cope1.setDesc("删除");
                cope1.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(cope1);
                break;
            case 2:
                ModelShareFunMore cope2 = new ModelShareFunMore();
                cope2.setImageDrawbleId(R.drawable.ic_more_delete);
                cope2.setType(DELETE);
                cope2.setDesc("删除");
                cope2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(cope2);

                ModelShareFunMore item2 = new ModelShareFunMore();
                item2.setImageDrawbleId(R.drawable.ic_more_stamp);
                item2.setDesc("图章");
                item2.setType(STAMP);
                // A post carrying stamp_info offers removal, and is_stamp is set so setSatmp
                // removes the stamp instead of showing the chooser.
                if (mVideoList.get(mIndex) != null && mVideoList.get(mIndex).getStamp_info() != null) {
                    is_stamp = true;
                    item2.setImageDrawbleId(R.drawable.ic_more_stamped);
                    item2.setDesc("取消图章");

                }
                item2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(item2);

                ModelShareFunMore contribute2 = new ModelShareFunMore();
                contribute2.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                contribute2.setType(CONTRIBUTE);
                contribute2.setDesc("投稿");
                contribute2.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(contribute2);

                // Digest is offered only for app_name "weiba"; a post with digest 1 shows the
                // cancel label.
                if ("weiba".equals(mVideoList.get(mIndex).getApp_name())) {
                    ModelShareFunMore item4 = new ModelShareFunMore();
                    item4.setImageDrawbleId(R.drawable.ic_more_digest);
                    item4.setType(DIGEST);
                    item4.setDesc("加精");
                    if (mVideoList.get(mIndex).getDigest() == 1) {
                        item4.setImageDrawbleId(R.drawable.ic_more_digested);
                        item4.setDesc("取消加精");
                    }
                    item4.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(item4);
                }
                break;
            case 3:
                ModelShareFunMore delete3 = new ModelShareFunMore();
                delete3.setImageDrawbleId(R.drawable.ic_more_delete);
                delete3.setType(DELETE);
                delete3.setDesc("删除");
                delete3.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete3);
                break;
            case 4:
                ModelShareFunMore delete = new ModelShareFunMore();
                delete.setImageDrawbleId(R.drawable.ic_more_delete);
                delete.setType(DELETE);
                delete.setDesc("删除");
                delete.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(delete);

                ModelShareFunMore stamp = new ModelShareFunMore();
                stamp.setImageDrawbleId(R.drawable.ic_more_stamp);
                stamp.setDesc("图章");
                stamp.setType(STAMP);
                if (mVideoList.get(mIndex) != null && mVideoList.get(mIndex).getStamp_info() != null) {
                    is_stamp = true;
                    stamp.setImageDrawbleId(R.drawable.ic_more_stamped);
                    stamp.setDesc("取消图章");
                }
                stamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(stamp);

                ModelShareFunMore contribute = new ModelShareFunMore();
                contribute.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                contribute.setType(CONTRIBUTE);
                contribute.setDesc("投稿");
                contribute.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(contribute);
                if ("weiba".equals(mVideoList.get(mIndex).getApp_name())) {
                    ModelShareFunMore item4 = new ModelShareFunMore();
                    item4.setType(DIGEST);
                    item4.setImageDrawbleId(R.drawable.ic_more_digest);
                    item4.setDesc("加精");
                    if (mVideoList.get(mIndex).getDigest() == 1) {
                        item4.setImageDrawbleId(R.drawable.ic_more_digested);
                        item4.setDesc("取消加精");
                    }
                    item4.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(item4);
                }
                break;
            default:
                break;
        }
        // Copy link and report are added whatever the admin_type.
        ModelShareFunMore cope = new ModelShareFunMore();
        cope.setImageDrawbleId(R.drawable.ic_copy_url);
        cope.setType(COPY_URL);
        cope.setDesc("复制链接");
        cope.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(cope);
        ModelShareFunMore report = new ModelShareFunMore();
        report.setImageDrawbleId(R.drawable.ic_more_report);
        report.setType(REPORT);
        report.setDesc("举报");
        report.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(report);
        // The popup receives the current post and the built entries and is anchored on tv_reply.
        mPopupWindowShareFun = new PopupWindowShare(getContext(), mVideoList.get(mIndex), funDataList, 72);
        mPopupWindowShareFun.showBottom(tv_reply);
    }

    /**
     * Returns a listener that reads the tapped ModelShareFunMore from the view's tag and acts on
     * the post at mIndex. Collect, stamp and digest pass the tapped view on and leave the popup
     * open when logged in, so their callbacks can update that row; copy link, delete, contribute,
     * report and download dismiss it.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View view) {
                ModelShareFunMore shareFunMore = (ModelShareFunMore) view.getTag();
                switch (shareFunMore.getType()) {
                    case STORE://收藏
                        if (Thinksns.isLogin(getContext()))
                            setCollect(view);
                        else
                            dissmissPopupWindow();

                        break;
                    // The toast is posted 500 ms later, while the popup is dismissed at once.
                    case COPY_URL://复制url
                        UnitSociax.copy(mVideoList.get(mIndex).getShareurl(), getContext());
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(getContext(), "复制成功", 10);
                            }
                        };
                        handler.postDelayed(runnable, 500);
                        dissmissPopupWindow();

                        break;
                    // Deletion goes through setDelete, which picks the confirmation for the user's
                    // own post or the reason dialog otherwise.
                    case DELETE://删除
                        if (Thinksns.isLogin(getContext())) setDelete();
                        dissmissPopupWindow();

                        break;
                    case STAMP://图章
                        if (Thinksns.isLogin(getContext()))
                            setSatmp(view);
                        else
                            dissmissPopupWindow();

                        break;
                    // Opens ActivityBaikeContribute with the post's weiba_id and feed_id and
                    // closes the popup.
                    case CONTRIBUTE://投稿
                        Intent intent = new Intent(getActivity(), ActivityBaikeContribute.class);
                        intent.putExtra("weiba_id", mVideoList.get(mIndex).getWeiba_id());
                        intent.putExtra("feed_id", mVideoList.get(mIndex).getFeed_id());
                        startActivity(intent);
                        dissmissPopupWindow();

                        break;
                    case DIGEST://加精
                        if (Thinksns.isLogin(getContext()))
                            diggestAdminOperate(mVideoList.get(mIndex), view);
                        else
                            dissmissPopupWindow();

                        break;
                    // The report flow runs only when logged in; the popup is closed either way.
                    case REPORT://举报
                        if (Thinksns.isLogin(getContext())) requestDelResult();
                        dissmissPopupWindow();

                        break;
                    case SET_TOP://置顶
                        if (Thinksns.isLogin(getContext()))
                            ToastUtils.showToast("置顶和取消置顶");
                        else
                            dissmissPopupWindow();

                        break;
                    case SELF_REQUEST_DIGEST://自己申请加精
                        if (Thinksns.isLogin(getContext())) {
                            // digest 1 and 2 each show their own message; any other value shows a
                            // plain toast, and no request is sent in any case.
                            int digest = mVideoList.get(mIndex).getDigest();
                            if (digest == 1) {
                                ToastUtils.showToastWithImg(getContext(), "自己已申请加精成功", 10);
                            } else if (digest == 2) {
                                ToastUtils.showToastWithImg(getContext(), "加精审核中", 10);
                            } else {
                                ToastUtils.showToast("加精");
                            }
                        }else
                            dissmissPopupWindow();

                        break;
                    // Storage permission is requested first, and the download starts only when it
                    // is granted, with the progress label shown from 0%. The popup is dismissed
                    // straight away without waiting for the permission result.
                    case DOWNLOAD: {
                        RxPermissions permissions = new RxPermissions(getActivity());
                        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {//申请权限成功
                                            tv_download_progress_video.setText("0%");
                                            tv_download_progress_video.setVisibility(View.VISIBLE);
                                            downLoadVideo(mVideoList.get(mIndex).getVideo_info().getFlashvar());
                                        }
                                    }
                                });
                    }
                    dissmissPopupWindow();
                    break;
                    default:
                        break;
                }
            }
        };
    }

    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null)
            mPopupWindowShareFun.dismiss();
    }

    /**
     * Downloads the video at url into a yulin_cache folder under the path from
     * ImageUtil.getSDPath(), naming the file after the current time in milliseconds. Progress and
     * the final result go through runOnUiThread, since Android views may only be changed on the UI
     * thread.
     */
    private void downLoadVideo(String url) {
        OKhttpUtils.getInstance().startDownLoad(url, new DownloadProgressCallback() {
            @Override
            public void onLoading(long total, long current) {
                // Example: 512000 of 2048000 bytes gives 0.25 times 100, shown as "25%".
                final int precentShow = (int) (((float) current / (float) total) * 100);
                LogUtil.print("[onLoading]" + precentShow);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_download_progress_video.setText(precentShow + "%");
                    }
                });

            }

            @Override
            public void onFailure(Call call, IOException e) {
                setDownLoadCompleteResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    InputStream is = response.body().byteStream();
                    FileOutputStream fileOutputStream = null;
                    // The folder name is appended directly, so getSDPath() must end with a
                    // separator; mkdir creates only this last folder.
                    File cacheDirFile = new File(ImageUtil.getSDPath() + "yulin_cache");
                    if (!cacheDirFile.exists()) {
                        cacheDirFile.mkdir();
                    }
                    // The millisecond timestamp makes the name distinct per download, so the
                    // delete below only matters on a clash.
                    File file = new File(ImageUtil.getSDPath() + "yulin_cache/" + System.currentTimeMillis() + ".mp4");
                    if (file.exists()) {
                        file.delete();
                    }
                    fileOutputStream = new FileOutputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    try {
                        // Copies in 1024-byte chunks, flushing after each write.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = bis.read(buffer)) != -1) {
                            //写到本地
                            fileOutputStream.write(buffer, 0, len);
                            fileOutputStream.flush();
                        }
                    } catch (IOException e) {
                        // On a read or write error the partial file is closed and deleted, and the
                        // error is rethrown to the outer catch, which reports failure.
                        fileOutputStream.close();
                        file.delete();
                        throw e;
                    } finally {
                        fileOutputStream.close();
                        bis.close();
                        is.close();
                    }
                    // The media scan broadcast lets the saved file show up in media apps.
                    getContext()
                            .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    // Success is reported only after the streams are closed and the scan broadcast
                    // sent.
                    setDownLoadCompleteResult(true);
                } catch (IOException e) {
                    setDownLoadCompleteResult(false);
                    e.printStackTrace();
                } finally {
                    // The response is closed whether the copy succeeded or not.
                    response.close();
                }
            }
        });
    }

    private void setDownLoadCompleteResult(boolean result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress label is hidden in both outcomes.
                tv_download_progress_video.setVisibility(View.GONE);
                if (result) {
                    Toast.makeText(getContext(), "保存成功, 目录:" + ImageUtil.getSDPath() + "yulin_cache", Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showToastWithImg(getContext(), "下载失败", 30);
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void diggWeibo(boolean doubleClickTag) {
        // Likes or unlikes the post at mIndex. A double tap on a post already liked only replays
        // the 600 ms animation and sends no request; otherwise changeDiggWeibo is sent with doDigg
        // true to like and false to unlike.
        if (mVideoList.size() <= mIndex) return;
        if (mVideoList.get(mIndex) == null) return;
        boolean doDigg = false;
        // doDigg is true when the post is not yet liked, which makes the request a like.
        if (mVideoList.get(mIndex).getIs_digg() == 0) {
            doDigg = true;
        }
        if (doubleClickTag && !doDigg) {
            zanGif.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    zanGif.setVisibility(View.GONE);
                }
            }, 600);
        } else {
            try {
                Api.StatusesApi statusesApi = new Api.StatusesApi();
                statusesApi.changeDiggWeibo(mVideoList.get(mIndex).getFeed_id(), doDigg, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        UnitSociax.hideDialog(smallDialog);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String msg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "加载错误");
                            if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                // The counters are written into the holder of the first attached
                                // child, the page on screen.
                                TikTokMyAdapter.VideoHolder viewHolder = (TikTokMyAdapter.VideoHolder) mRecyclerView.getChildAt(0).getTag();
                                if (mVideoList.get(mIndex) != null) {
                                    mVideoList.get(mIndex).getDigg_info();
                                    // is_digg still holds the value from before the request, so
                                    // liking adds one and unliking subtracts one. Example: an
                                    // unliked post with 4 likes becomes liked with 5.
                                    if (mVideoList.get(mIndex).getIs_digg() == 0) {
                                        //点赞的友盟统计
                                        SDKUtil.UMengClick(getActivity(), "video_praise");
                                        mVideoList.get(mIndex).setIs_digg(1);
                                        mVideoList.get(mIndex).setDigg_count(mVideoList.get(mIndex).getDigg_count() + 1);
                                        viewHolder.iv_zan.setImageResource(R.drawable.ic_zan_ok_tiktok);
                                        viewHolder.tv_zan.setText("" + mVideoList.get(mIndex).getDigg_count());
                                        zanGif.setVisibility(View.VISIBLE);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                zanGif.setVisibility(View.GONE);
                                            }
                                        }, 600);

                                    } else {
                                        mVideoList.get(mIndex).setIs_digg(0);
                                        mVideoList.get(mIndex).setDigg_count(mVideoList.get(mIndex).getDigg_count() - 1);
                                        viewHolder.iv_zan.setImageResource(R.drawable.ic_zan_no_tiktok);
                                        // A count of zero or less shows the "点赞" text instead of a
                                        // number. Example: unliking a post with 1 like leaves 0,
                                        // so the text is shown.
                                        if (mVideoList.get(mIndex).getDigg_count() <= 0) {
                                            viewHolder.tv_zan.setText("点赞");
                                        } else {
                                            viewHolder.tv_zan.setText("" + mVideoList.get(mIndex).getDigg_count());
                                        }
                                    }
                                    // Both outcomes post the updated bean with its event type set
                                    // first.
                                    mVideoList.get(mIndex).setEventBusType(46);
                                    EventBus.getDefault().post(mVideoList.get(mIndex));
                                }

                            } else {
                                ToastUtils.showToastWithImg(getContext(), "" + msg, 30);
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
     * Posts the post id and the completion count to the Weiba videoPlay endpoint; neither the
     * response nor a failure leads to any action.
     */
    public void sendPlayCompleteNum(int post_id) {
        Map<String, String> maps = new HashMap<>();
        maps.put("post_id", post_id + "");
        maps.put("play_complete_num", play_complete_num + "");
        Context mContext = getContext();
        String[] wayKey = new String[]{"Weiba", "videoPlay"};
        OKhttpUtils.getInstance().doPost(mContext, wayKey, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {

                }
            }

            @Override
            public void onFailure(int statusCode, String res) {

            }
        });
    }

    /**
     * Loads the report reasons, shows them in a bottom dialog, and reports the current post with
     * the text of the reason tapped. A status other than 1 shows the server message instead of the
     * dialog.
     */
    public void requestDelResult() {
        Api.WeibaApi weibaApi = new Api.WeibaApi();
        try {
            weibaApi.getDelText(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The reasons arrive as a list of strings in the data field.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, String.class);
                    if (baseResponse.getStatus() == 1) {
                        List<String> dataList = (List<String>) baseResponse.getData();
                        final BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(getContext(), dataList);
                        bottomSelectDialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                try {
                                    // The reason is sent as its text, taken by position from the
                                    // same list the dialog shows.
                                    new Api.WeibaApi().reportPost(mVideoList.get(mIndex).getPost_id(), dataList.get(position), new MyJsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            BaseResponse baseResponse1 = JsonUtil.getInstance().getDataArray(responseString, BaseResponse.class);
                                            if (baseResponse1.getStatus() == 1) {
                                                ToastUtils.showToastWithImg(getContext(), baseResponse1.getMsg(), 10);
                                            } else {
                                                ToastUtils.showToastWithImg(getContext(), baseResponse1.getMsg(), 30);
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
                        bottomSelectDialog.show();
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
     * Collects or uncollects according to is_favorite, sending the post, weiba and author ids with
     * the uid from Thinksns.getMy(). The third argument of collectResult is the state the row
     * shows afterwards: collected after a successful collect or a failed uncollect, not collected
     * otherwise.
     */
    private void setCollect(final View view) {
        if (mVideoList.get(mIndex).getIs_favorite() == 0) {
            // Without a current user nothing is sent and no message is shown.
            if (Thinksns.getMy() != null) {
                try {
                    Api.WeibaApi weibaApi = new Api.WeibaApi();
                    weibaApi.collectPost(mVideoList.get(mIndex).getPost_id(),
                            mVideoList.get(mIndex).getWeiba_id(),
                            mVideoList.get(mIndex).getUid(),
                            Thinksns.getMy().getUid(),
                            new MyJsonHttpResponseHandler() {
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
            if (Thinksns.getMy() != null) {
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

    /**
     * Updates the popup row and the bean to the given state and posts the bean; the toast uses the
     * success or the failure style.
     */
    public void collectResult(boolean isSuccess, String msg, boolean isMyCollect, View view) {
        TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        if (isSuccess) {
            ToastUtils.showToastWithImg(getContext(), msg, 10);
        } else {
            ToastUtils.showToastWithImg(getContext(), msg, 30);
        }
        if (isMyCollect) {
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
     * Own post: confirmation then delete; otherwise the reason dialog, which reports success
     * through its callback. Either way the post at mIndex is then removed; if another post moves
     * into that position the adapter is refreshed, otherwise the activity finishes. Example: with
     * 3 posts and mIndex 2, removal leaves 2, so the activity finishes; with mIndex 0 the next
     * post slides into position 0.
     */
    private void setDelete() {
        // A post counts as the user's own when the author uid in user_info equals the uid of
        // Thinksns.getMy().
        if (Thinksns.getMy() != null && mVideoList.get(mIndex).getUser_info().getUid() == Thinksns.getMy().getUid()) {
            deletePostBySelf(mVideoList.get(mIndex));
        } else {
            DeletePostReasonDialog deletePostReasonDialog = new DeletePostReasonDialog(getContext(), mVideoList.get(mIndex));
            deletePostReasonDialog.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {
                    // The size is checked before removing, so a list that already shrank is not
                    // indexed out of range.
                    if (mVideoList.size() > mIndex)
                        mVideoList.remove(mIndex);
                    if (mVideoList.size() > mIndex) {
                        mTikTokAdapter.notifyDataSetChanged();
                    } else {
                        getActivity().finish();
                    }
                }
            });
            deletePostReasonDialog.show();
        }
    }

    /**
     * Builds a confirmation dialog; confirming deletes the post on the server and, on status 1,
     * posts the bean and removes it from the list the same way setDelete does. A response that
     * fails to parse counts as a failed delete.
     */
    public void deletePostBySelf(final WeiboBean wBean) {
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(getContext());
        builder.setMessage("确认删除?", 16);
        builder.setTitle(null, 0);
        builder.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                        if (wBean != null) {
                            try {
                                Thinksns.getApplication().getWeibaApi().delPost(wBean.getPost_id(), null, new ApiHttpClient.HttpResponseListener() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        try {
                                            ModelBackMessage msg = new ModelBackMessage(response.toString());
                                            if (msg.getStatus() == 1) {
                                                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                                // Event type 20 is set on the bean before posting,
                                                // in place of the 46 used for updates elsewhere.
                                                wBean.setEventBusType(20);
                                                EventBus.getDefault().post(wBean);
                                                if (mVideoList.size() > mIndex)
                                                    mVideoList.remove(mIndex);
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
                                    public void onError(Object error) {
                                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (ApiException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.dismiss();
                    }
                }
        );
        builder.create();
    }

    /**
     * Removes the stamp when is_stamp is set; otherwise fetches the stamps for the post's
     * weiba_id, shows their titles in a wheel and applies the chosen one. The popup row's icon and
     * label, the bean's stamp_info and is_stamp are updated after each successful request.
     */
    private void setSatmp(View view) {
        final TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
        final TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        String mStrImg="";
        if (!NullUtil.isListEmpty(mVideoList.get(mIndex).getAttach_info())){
        }else {
            mVideoList.get(mIndex).getImg();
        }
        //判断是否已有图章
        if (is_stamp) {//true为取消图章
            // Removal is sent as stamp id 0; the success callback does not read the response body.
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
            // Fetches the stamps available for the post's weiba_id.
            new Api.WeibaApi().getStampAll(mVideoList.get(mIndex).getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(responseString, ModelStamp.class);
                    list_stamp_Arrays = (List<ModelStamp>) baseResponse.getData();
                    if (baseResponse.getStatus() == 1) {
                        if (!NullUtil.isListEmpty(list_stamp_Arrays)) {
                            // Titles are copied into a parallel array in list order for the wheel
                            // adapter.
                            stamp_Arrays = new String[list_stamp_Arrays.size()];
                            for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                            }
                            final WheelWindow wheelWindow = new WheelWindow(getContext());
                            wheelWindow.setData("", new ArrayWheelAdapter(getContext(), stamp_Arrays));
                            // The wheel opens at the top of rl_root.
                            wheelWindow.showAtLocation(rl_root, Gravity.TOP, 0, 0);
                            wheelWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                                @Override
                                public void onSelected(int position) {
                                    // The selected title is matched back to a stamp by comparing
                                    // titles, so with duplicate titles the first match wins.
                                    // Example: stamps A with id 3 and B with id 7, picking
                                    // position 1 gives title B and stamp_id 7.
                                    if (position < stamp_Arrays.length) {
                                        for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                            if (stamp_Arrays[position].equals(list_stamp_Arrays.get(i).getStamp_title())) {
                                                stamp_id = list_stamp_Arrays.get(i).getStamp_id();
                                                stamp_color = list_stamp_Arrays.get(i).getStamp_color();
                                                stamp_title = list_stamp_Arrays.get(i).getStamp_title();
                                                break;
                                            }
                                        }
                                        // The chosen stamp is applied with the same setStamp call
                                        // as removal, but with the chosen stamp_id instead of 0.
                                        new Api.WeibaApi().setStamp(true, mVideoList.get(mIndex).getFeed_id(), stamp_id, new MyJsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                try {
                                                    is_stamp = true;
                                                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                    tv_fun.setText("取消图章");
                                                    ModelStamp stamp = new ModelStamp();
                                                    stamp.setStamp_id(stamp_id);
                                                    stamp.setStamp_color(stamp_color);
                                                    stamp.setStamp_title(stamp_title);
                                                    // A new ModelStamp is built from the remembered id,
                                                    // color and title; the response is used only for the
                                                    // toast message.
                                                    mVideoList.get(mIndex).setStamp_info(stamp);
                                                    mVideoList.get(mIndex).setEventBusType(46);
                                                    EventBus.getDefault().post(mVideoList.get(mIndex));
                                                    JSONObject jsonObject = new JSONObject(responseString);
                                                    ToastUtils.showToastWithImg(getContext(), JsonUtil.getInstance().getMsgFromResponse(jsonObject, "成功"), 10);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                                                ToastUtils.showToastWithImg(getContext(), "网络错误", 30);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                }
            });
        }
    }

    /**
     * Toggles the digest flag through the admin endpoint, sending the current digest value. On
     * status 1 adminApply receives the digest value from before the request; any other status
     * passes -1, which shows the server message.
     */
    public void diggestAdminOperate(WeiboBean post, final View view) {

        // digest 2 only shows the under-review toast and sends no request.
        if (post.getDigest() == 2) {
            ToastUtils.showToast("此帖正在审核中");
        } else {
            new Api.WeibaApi().diggestAdminOperate(post.getWeiba_id(), post.getDigest(), "" + post.getPost_id(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (response != null) {
                        try {
                            int status = response.getInt("status");
                            String msg = response.getString("msg");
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
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    ToastUtils.showToast("网络错误");
                }

            });
        }

    }

    /**
     * status is the digest value before the request, or -1 for a failure. A previous value other
     * than 1 ends as 1 with the cancel label; 1 ends as 0. Example: digest 0 succeeds, so the post
     * becomes digest 1.
     */
    public void adminApply(int status, String msg, View view) {
        if (status >= 0) {
            TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(getContext(), msg, 10);
            if (status != 1) {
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
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 178 from onInputA with RESULT_OK is handled; the result data goes to
        // the dialog's edit text.
        if (resultCode == Activity.RESULT_OK && requestCode == 178) {
            if (data != null)
                commentDialogTikTok.getAtEdittext().handleResult(data);
        }
    }
}
