package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.AdapterRecommendWeibo;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboCommentPicAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yanxuwen.mydrawer.BaseDragLayout;
import com.zhy.view.flowlayout.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * This is the detail screen for a video post. Top-level comments are in a pull-to-refresh ListView
 * under a header view. Second-level replies are in a separate recycler hosted by a TextDragLayout.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    protected static final String TAG = "ActivityPostDetailVideo";
    /**
     * This CSS is for web content. Text is 15px, images are scaled to the view's width with their
     * ratio kept, and emoticon images are fixed at 20x20.
     */
    public static final String WEB_STYLE = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>";

    protected static int mUrlPlayType = 4;

    private PostDetailHandlePresenter handlePresenter;

    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private String h5Content = "";
    private WebView wv_content;
    private String js;

    private String url = "http://static3.media-files.example/2017/1210/source/15128693713916456.mp4";

    private ListView mListView;
    private PullToRefreshListView pull_refresh_ListView;
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    private ListFaceView face_view;
    private WeiboBean weiboBean;
    /**
     * This default is used when no weiboBean is passed and the intent carries no type.
     */
    private String type = "post";
    private boolean gotoComment;

    private Dialog redPocketWeiboOpenDialog;

    private int mFirstDownY;
    private int mCurrentScrollY;
    private int page = 2;
    private int mTouchShop;
    private int send_length;
    private int send_length_second;
    /**
     * At most one of feed_id and post_id is set from the intent. Which one depends on whether type
     * is "postrichtext".
     */
    private int feed_id;  //动态Id
    private int post_id;   //发帖Id
    private int id;
    private int id_card;
    private int secondP;
    private boolean isFullScreen = false;
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    //view
    private View headerView;
    private AtEdittext et_comment;

    //video view
    private JzvdCommon player_list_video;
    private boolean is_video_init;
    private ProgressBar pb_loading;

    //listheaderview
    private TextView tv_weibo_user_name;   //用户名
    private TextView tv_weibo_ctime;     //时间
    private TextView tv_weibo_from;    //来自哪
    private ImageView iv_weibo_user_head;
    private ImageView img_level;
    private ImageView img_vip_level;
    private TextView tv_location_out;

    //video header
    private TextView tv_weibo_title;

    //与视频相关联的header
    private TextView tv_add_follow_with_video;
    private ImageView iv_weibo_user_head_with_video;
    private TextView tv_weibo_user_name_with_video;   //用户名
    private TextView tv_weibo_ctime_with_video;     //时间
    private TextView tv_weibo_from_with_video;    //来自哪
    private SimpleDraweeView iv_headwear;
    private SimpleDraweeView iv_headwear_with_video;
    private ImageView img_level_with_video;

    private LinearLayout ll_image_and_video, ll_weibo_images;

    //Bottom view
    private LinearLayout ll_like_new, ll_digg_users;
    private LinearLayout ll_share_weixin, ll_share_weixin_fav, ll_recommend_goods_container;
    private ImageView iv_like_icon_new, iv_share_weixin, iv_share_weixin_fav, iv_replay_icon, iv_close_ads;

    //顶部view
    private LinearLayout ll_bottom_top_view;

    //底部view
    private LinearLayout ll_bottom_bottom_view;

    //评论
    private LinearLayout ll_comment;
    private RecyclerView rv_comment_imgs;
    private WeiboCommentPicAdapter commentPicAdapter;
    private TextView img_face, tv_num, tv_send;
    private TextView tv_comment, tv_comment_second;
    private LinearLayout ll_goods, ll_digglist, ll_daihuo, ll_diggest_post_all, ll_diggest_post_pass, ll_diggest_post_reject;
    private SimpleDraweeView iv_daihuo;
    private TextView tv_tuzhang, tv_ads_tip, tv_video_ads_tip, tv_tuzhang_content, tv_daihuo, tv_video_ads_title, tv_ads_title;
    private ImageView iv_back_video, iv_like, iv_comment, iv_more_video, iv_share, iv_diggest_icon_video, iv_diggest_icon;
    private ListFaceView face_view_second;
    private AtEdittext et_comment_second;

    private FlowLayout fl_specices_container;
    private TextView tv_upload_img, tv_upload_video, tv_follow_title;

    /*微博信息*/
    private TextView tv_weibo_content;
    private FrameLayout fl_rich_video;

    /*微博末端*/
    private TextView tv_comment_count_red, tv_like_count_new;
    private TextView tv_weibo_diggcount, tv_weibo_count;
    private LinearLayout ll_ads, ll_uname_adn, ll_uname_adn_with_video, ll_insert_ads, ll_bottom_container, ll_bottom_container_second;
    private TextView tv_add_follow;
    private RelativeLayout rl_insert_video_ads, rl_video_container, rl_share_and_replay;
    private LinearLayout ll_recommend_weibo;
    private RelativeLayout rl_user_info, rl_topic_info;
    private RoundedImageView iv_topic_small_image;
    private TextView tv_topic_name;
    private JzvdWeiboAds jzvd_ads;

    private View in_user_info_video;//user_info即此layout

    private LinearLayout ll_my_record, ll_record_list;
    private TextView tv_record_my_or_other;

    private PopupWindowDialog1 pup_denounce;
    private EditText et_denounce_content;
    private String denounceContent;
    private DeletePostReasonDialog deletePostReasonDialog;

    // 推荐微博 adapter
    private AdapterRecommendWeibo adapterRecommendWeibo;

    private CardView cv_video_ads;//带广告标识的View
    private ImageView iv_close_video_ads;//关闭视频广告的x 按钮
    private SimpleDraweeView iv_ads_img;
    private RelativeLayout rl_start;//视频区域的开始按钮和关闭广告的按钮
    private boolean hasVideoAds;

    private ScreenShotListenManager manager;

    private LinearLayout ll_bottom_bottom_view_second, ll_bottom_top_view_second;
    private TextView tv_send_second;
    private ImageView iv_like_second, iv_at, iv_at_second, iv_share_second;
    private ImageButton ib_back, ib_close;
    private TextView tv_all_count;
    private ListView my_lv_recommend_weibo;
    private TextView img_face_second;

    private AdapterPostDetailNew adapterPostDetailNew;
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;

    private TextView tv_num_second;

    private String[] stamp_Arrays;

    /**
     * This holds the comment whose replies are shown in the second-level panel.
     */
    ModelCommentInfo modelCommentInfoSecond;
    private boolean is_DiggestPost_Verifing = true;

    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    private String stamp_title;
    private String stamp_color;

    private PostDetailVideoPresenter mPresenter;

    private boolean flag = false;

    private int stamp_id = 0;
    private boolean is_stamp = false;
    private List<BaikeEntryBean> baikeEntryBeanList = new ArrayList<>();

    private LinearLayout lin_baike;
    private FlowLayout fl_baike;
    private String list_type = "desc";

    private boolean is_click_video = false;

    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * These are keys for the share-panel actions. They identify which extra function was picked.
     */
    private final String COPY_URL = "copyUrl"; //复制链接
    private final String STORE = "store";//收藏
    private final String DELETE = "delete";//删除
    private final String STAMP = "stamp"; //盖章
    private final String SET_TOP = "setTop";//置顶
    private final String DIGEST = "digest"; //加精
    private final String SELF_REQUEST_DIGEST = "selfRequestDigest"; //自行申请加精
    private final String REPORT = "report"; //举报

    private final String CONTRIBUTE = "contribute"; //投稿
    private final String WEIBOIMGSHARE = "weiboimgshare"; //微博分享长图


    private TextView tv_weibo_user_name_title;
    private ImageView iv_weibo_user_head_title;
    private TextView tv_normal_title;
    private ImageView bt_more;

    private boolean hasGotSet = false;
    private boolean mFirstComeInLoginState = false;
    private boolean isPrestrain = true;
    private boolean isScrollDown = false;

    private ArrayList<String> canSelectStrList = new ArrayList<>();
    private String etCommentHintStr = "";
    private List<ModelCommentInfo> datas_comment_second = new ArrayList<>();
    private int page_second = 2;
    private boolean mNoMoreData = false;
    private int secondId1 = 0;
    private int secondId2 = 0;
    private PopupWindowListDialog.Builder builder = null;
    private String[] deleteReason = new String[]{"\u6d89\u53ca\u653f\u6cbb\u3001\u66b4\u9732\u3001\u8fdd\u6cd5\u8a00\u8bba",
            "\u5e26\u6709\u624b\u673a\u3001\u5fae\u4fe1\u7b49\u8054\u7cfb\u65b9\u5f0f",
            "\u542b\u6709\u4ea4\u6613\u6027\u8d28\uff0c\u8bf7\u53d1\u5e03\u4e8c\u624b\u4ea4\u6613",
            "\u5305\u542b\u660e\u663e\u5e7f\u544a\u5ba3\u4f20\u7b49\u5185\u5bb9",
            "\u91cd\u590d\u53d1\u5e03\u76f8\u540c\u76f8\u4f3c\u5185\u5bb9",
            "\u542b\u6709\u8c29\u9a82\u3001\u4fae\u8fb1\u3001\u6311\u8845\u7b49\u5185\u5bb9",
            "\u5185\u5bb9\u8fdd\u53cd\u9f99\u5dc5\u53d1\u5e16\u89c4\u8303"};
    /**
     * When both of these are 0, a comment is not aimed at a parent comment or reply.
     */
    private int parent_comment_id = 0;
    private int parent_reply_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base class's no-title setup. The order of the calls below matters.
        // initIntentData fills type before initView passes it to the comment adapter. The
        // presenters are built only after weiboBean has been read.
        super.onCreateNoTitle(savedInstanceState);
        // EventBus holds this activity from here on, so it has to be unregistered when the
        // activity is destroyed. Otherwise the bus keeps a reference to a dead screen.
        EventBus.getDefault().register(this);
        initIntentData();
        initView();
        initViewSecond();
        initPresenter();
        initListener();
        initData();

        // This writes a global static that other screens share. The funnel event below records
        // idType + 10, which is 510 here.
        Thinksns.idType = 500;
        ApiFunnelChart apiFunnelChart = new ApiFunnelChart(this);
        // Uid is 0 when nobody is logged in. The timestamp is in whole seconds, e.g. 1700000000123
        // ms becomes 1700000000.
        FunnelChartModel funnelChartModel = new FunnelChartModel(Thinksns.idType + 10, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000);
        apiFunnelChart.save(funnelChartModel);
    }

    /**
     * A passed weiboBean takes priority, and its own type is used. Without one, type comes from
     * the extra and falls back to "post". Only one id is read: post_id for "postrichtext", feed_id
     * for anything else. The other id stays 0.
     */
    private void initIntentData() {
        weiboBean = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
        if (weiboBean != null) {
            type = weiboBean.getType();
        } else {
            type = getIntent().getStringExtra("type"); //type = >post  帖子
            if (type == null) {
                type = "post";
            }
            if (!"postrichtext".equals(type)) {
                feed_id = getIntent().getIntExtra("feed_id", 0);
            } else {
                post_id = getIntent().getIntExtra("post_id", 0);
            }
        }
        // This is read in both cases, with or without a weiboBean.
        gotoComment = getIntent().getBooleanExtra("gotoComment", false);
    }

    private RelativeLayout rl_root;
    private LinearLayout ll_top_container;
    private boolean is_first = true;
    private ImageView iv_guide_weibo_shareimg;

    private void initView() {
        manager = ScreenShotListenManager.newInstance(this.getApplication());
        // The shared loading dialog cannot be dismissed with the back key while a request is
        // running.
        smallDialog.setCancelable(false);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_top_container = (LinearLayout) findViewById(R.id.ll_top_container);
        initVideoView();
        initTitleView();
        pull_refresh_ListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_ListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        // Only pulling up from the bottom triggers the listener. There is no pull-down refresh on
        // this list.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        headerView = View.inflate(this, R.layout.header_post_detail_video, null);
        initHeaderView(headerView);
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter is set.
        mListView.addHeaderView(headerView);

        adapterPostDetailNew = new AdapterPostDetailNew(this, this, datas_comment);
        adapterPostDetailNew.setListener(this);
        // This depends on initIntentData having run, so the adapter sees the final type rather
        // than the field default.
        adapterPostDetailNew.setType(type);
        mListView.setAdapter(adapterPostDetailNew);


        initBottomView(); //初始化 底部布局
        ll_diggest_post_all = (LinearLayout) findViewById(R.id.ll_diggest_post_all);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment); //评论
        ll_diggest_post_reject = (LinearLayout) findViewById(R.id.ll_diggest_post_reject);
        ll_diggest_post_pass = (LinearLayout) findViewById(R.id.ll_diggest_post_pass);

        // Both comment inputs share one hint. This relies on initBottomView having already bound
        // et_comment and et_comment_second.
        etCommentHintStr = initCanSelectsArr();
        et_comment.setHint(etCommentHintStr);
        et_comment_second.setHint(etCommentHintStr);

        // Both inputs are capped at 500, so a reply typed in the second-level panel has the same
        // limit as a top-level comment.
        et_comment.setMax(500);
        et_comment_second.setMax(500);

        iv_guide_weibo_shareimg = (ImageView) findViewById(R.id.iv_guide_weibo_shareimg);

        // The share guide is shown only while the "PostDetailGuide" preference is true. It
        // defaults to true, so it appears on a first visit. This method only ever makes it visible
        // and never hides it.
        if (PreferenceUtils.getBoolean("PostDetailGuide", true)) {
            iv_guide_weibo_shareimg.setVisibility(View.VISIBLE);
        }
    }

    TextDragLayout mTextDragLayout;

    /**
     * This sets up the second-level reply panel: a recycler inside a drag layout that slides over
     * the main screen.
     */
    private void initViewSecond() {
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        tv_all_count = (TextView) findViewById(R.id.tv_all_count);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // Load-more is driven by pages of 10 items.
        rlm_recycler_view.setAutoLoadMorePageCount(10);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);

        adapterPostDetailSecondRe = new AdapterPostDetailSecondRe(this, this, rlm_recycler_view, datas_comment_second);
        rlm_recycler_view.setAdapter(adapterPostDetailSecondRe);
        adapterPostDetailSecondRe.setOnRefreshListener(this);
        adapterPostDetailSecondRe.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);
        // The head data is set after the adapter and listeners are attached, so the header exists
        // before any replies are added.
        adapterPostDetailSecondRe.setHeadData();

        mTextDragLayout = (TextDragLayout) findViewById(R.id.includ_text_drag);
        mTextDragLayout.setSlideable(true);
        mTextDragLayout.isEdgeSlide();
        // Edge sliding is turned off, so the panel is dragged from its content rather than from
        // the screen edge.
        mTextDragLayout.setEdgeSlide(false);
        mTextDragLayout.setRecyclerView(rlm_recycler_view);
        mTextDragLayout.setOnDragViewStatusListener(new BaseDragLayout.OnDragViewStatusListener() {
            @Override
            public void onDragViewStatus(boolean openOrClose) {//监听底部界面是否打开
                LogUtil.d("showBottomViewSecond", "=============" + openOrClose);
                // A false value means the panel closed. The keyboard is hidden then, so it does
                // not stay up over the main list.
                if (!openOrClose) {//关闭
                    UnitSociax.hideSoftKeyboard(ActivityPostDetailVideo.this);
                }
            }
        });
    }

    private RelativeLayout rl_title_view;

    private void initTitleView() {
        rl_title_view = (RelativeLayout) findViewById(R.id.rl_title_view);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_follow_title = (TextView) findViewById(R.id.tv_follow_title);
        iv_weibo_user_head_title = (ImageView) findViewById(R.id.iv_weibo_user_head_title);
        tv_weibo_user_name_title = (TextView) findViewById(R.id.tv_weibo_user_name_title);
        tv_normal_title = (TextView) findViewById(R.id.tv_normal_title);

        bt_more = (ImageView) findViewById(R.id.bt_more);
    }

    private void initPresenter() {
        // Both presenters share the base class's smallDialog for progress display.
        mPresenter = new PostDetailVideoPresenter(this, this, smallDialog);
        // This gets weiboBean as it is right now. When the screen is opened only by feed_id or
        // post_id, that value is null here.
        handlePresenter = new PostDetailHandlePresenter(weiboBean, this, smallDialog);
    }

}
