/*
 * Shows one post or feed item with its comments. The detail comes from PostDetailVideoPresenter,
 * and inflateWeiboContent renders it into the list header, the compact title bar and, for type
 * postvideo, the player block. Top-level comments fill datas_comment under that header. Tapping a
 * comment opens a drag panel: its replies are fetched here page by page into datas_comment_second
 * and get their own reply bar. Presenter and API callbacks update local counts and lists, and the
 * field type picks feed ids or post ids for comment, like and stamp requests. EventBus events keep
 * the two comment lists in step.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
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
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import com.bumptech.glide.Glide;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.ModelStamp;
import com.dordeno.yulin.model.ModelStartAds;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.PlanIdeasBean;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailSecondRe;
import com.dordeno.yulin.t4.adapter.AdapterRecommendWeibo;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.adapter.WeiboCommentPicAdapter;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Listener.onWebViewLoadListener;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivityV7;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.baike.ActivityBaikeContribute;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostCommentListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.DeletePostReasonDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowCloseAds;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.popupwindow.RedPocketWeiboOpenDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailHandlePresenter;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.record.ActivityArchivesHomePage;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.weiba.ActivityPostCommon;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.TextDragLayout;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdCommon;
import com.dordeno.yulin.t4.android.widget.jzvideo.JzvdWeiboAds;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.CustomMovementMethod;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.florent37.viewanimator.ViewAnimator;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanxuwen.mydrawer.BaseDragLayout;
import com.zhy.view.flowlayout.FlowLayout;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

// Detail page of a post; video posts show a player above the content.
/**
 * This is the detail screen for a video post. Top-level comments are in a pull-to-refresh ListView
 * under a header view. Second-level replies are in a separate recycler hosted by a TextDragLayout.
 *
 * The activity acts as the listener for list refresh, load-more, item clicks, comment events and
 * image changes. Its view fields come from three places: activity content, the header view passed
 * to initHeaderView, and the user-info block found in initUserInfoViewWithVideo.
 *
 * 帖子详情界面
 *
 * Video post detail screen with a player on top, comments below and a drag-out panel that lists
 * the replies to one comment.
 *
 * Detail screen for a video post, with a comment list, two comment input bars and WeChat sharing.
 * It receives ModelCommentInfo events on the main thread and unregisters from EventBus in
 * onDestroy.
 *
 * Detail screen for a post with video. It handles likes, comments with image or video attachments,
 * and replies to comments, for both feed posts and "postrichtext" posts.
 *
 * Post detail screen with the post body, comments, recommended posts, recommended goods and an
 * inserted image or video ad. It acts as the listener for its lists, adapters and presenter.
 *
 * Post detail screen for a post with an embedded video: renders the video header and
 * author info, the digg (like) list, and handles comment, reply and digg callbacks.
 *
 * Post detail screen for video posts. It builds the bottom "more" menu from the post's admin_type
 * and handles the digest-review actions. The item-click, refresh and load-more listener roles come
 * from the implemented interfaces.
 *
 * Detail screen for a post or feed item. The field type decides which id and which API family are
 * used: "postrichtext" goes through post ids and WeibaApi, any other value through feed or comment
 * ids.
 *
 * Detail screen for a video post. It hosts the second-level comment list, like toggling, the more
 * menu (delete, report, pin) and full-screen web video in fl_rich_video.
 */
public class ActivityPostDetailVideo extends ThinksnsAbscractActivityV7 implements View.OnClickListener, OnPostDetailListener, OnPostCommentListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterPostDetailNew.onItemViewClickListener, PicSelectGridAdapter.OnItemChangeListener, PostDetailHandlePresenter.IPostDetailHandle, RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {
    protected static final String TAG = "ActivityPostDetailVideo";
    /**
     * The same CSS prefix is also written out literally wherever h5Content is built, in
     * inflateWeiboContent and setSatmp. It sets 15px paragraphs, caps images at the WebView width
     * with automatic height, and sizes emoticon images to 20px.
     */
    public static final String WEB_STYLE = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>";

    /**
     * Static, so every instance of this screen shares it. checkPlayUrl overwrites it from the
     * current url and leaves it unchanged when no rule matches, so an http URL with an unknown
     * extension keeps whatever value was set last, 4 at first.
     */
    protected static int mUrlPlayType = 4;

    /**
     * Handles report, collect, pin, digest and delete for the more menu. Its results come back
     * through the IPostDetailHandle callbacks, such as showResultWindow, collectResult,
     * adminApply, toTop and deletePost.
     */
    private PostDetailHandlePresenter handlePresenter;

    /**
     * Reply list inside the drag panel. loadFinish calls notifyMoreFinish on it after every reply
     * request, so initViewSecond must bind it before any reply load can start.
     */
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * The last HTML written into wv_content. inflateWeiboContent rebuilds it for rich-text posts,
     * and setSatmp rebuilds it when a stamp is added to or removed from an untitled rich-text
     * post.
     */
    private String h5Content = "";
    /**
     * 带视频的用户头像
     * iv_weibo_user_head_with_video视频列表布局的用户头像
     * ll_uname_adn_with_video视频列表的用户名容器图片
     * tv_weibo_user_name_with_video带视频头像旁的用户昵称
     * img_level_with_video带视频头像旁的用户的等级
     * tv_weibo_ctime_with_video带视频头像旁的用户的发帖时间
     * tv_weibo_from_with_video带视频头像旁的用户的发帖来自地址
     * tv_add_follow_with_video带视频头像旁的用户的加关注按钮
     * in_user_info_video带视频头像旁的用户的容器布局
     * iv_back_video后退按钮
     * iv_more_video更多按钮
     * iv_diggest_icon_video视频播放中的点赞图标
     * ll_bottom_container_second评论编辑区域容器
     * iv_like_second评论编辑区域内的点赞图标
     * iv_share_second评论编辑区域内的分享图标
     * et_comment_second评论文字编辑位置
     * tv_num_second评论编辑区域内的评论数量
     * iv_at_second评论编辑区域内的@按钮
     * img_face_second评论编辑区域内的表情按钮
     * tv_send_second评论编辑区域内的发布按钮
     * face_view_second评论编辑区域内的表情弹出布局
     */
    private WebView wv_content;
    /**
     * Click-wiring script that is appended after h5Content. getHtmlContent assigns it as a side
     * effect, so it matches the content only after getHtmlContent has run for that same content.
     */
    private String js;

    /**
     * Playback source for player_list_video. inflateVideoContent replaces it with the post's
     * flashvar before checkPlayUrl classifies it and startPlay hands it to the player.
     */
    private String url = "http://static3.media-files.example/2017/1210/source/15128693713916456.mp4";

    private ListView mListView;
    private PullToRefreshListView pull_refresh_ListView;
    /**
     * Top-level rows shown by adapterPostDetailNew: hot comments first, then regular ones. Adapter
     * positions and secondP are indexes into this list, so any insert or removal shifts the rows
     * after it.
     */
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    private ListFaceView face_view;
    // 要显示的微博实体
    // 当前帖子
    private WeiboBean weiboBean;
    /**
     * The default is "post". The value "postrichtext" switches comment matching from comment_id to
     * reply_id.
     */
    //来源（默认为普通微博post）
    private String type = "post";
    /**
     * Read once from the intent. While it is true, each render of the bean with a non-empty
     * comment adapter scrolls the list to position 2 after layout.
     */
    private boolean gotoComment;

    //微博红包打开的弹框
    private Dialog redPocketWeiboOpenDialog;

    //第一次手指按下的坐标
    private int mFirstDownY;
    //当前的坐标，FirstDown--CurrentScroll方向判断，最小滑动距离识别之内
    private int mCurrentScrollY;
    /**
     * Next top-level comment page to request. It starts at 2 because the detail response carries
     * the first page. changeList sets it to 1 and onClickTopWeiboComment sets it to 2, and
     * onLoadMoreCommentsComplete advances it only after a non-empty page.
     */
    private int page = 2;
    //滑动距离阈值，数值越大滑动手势识别度越小
    private int mTouchShop;
    // 评论输入内容的长度
    private int send_length;
    /**
     * showPingLunNum writes the same length into both send_length and send_length_second,
     * whichever input called it. Each 500-character send guard therefore reads the length of the
     * input that was edited last.
     */
    private int send_length_second;
    /**
     * Filled from the intent only when no weiboBean extra was given and the type is not
     * postrichtext; initData then fetches the detail with it.
     */
    private int feed_id;  //动态Id
    /**
     * Filled from the intent only for postrichtext without a weiboBean extra; initData passes it
     * to getWeibaDetail.
     */
    private int post_id;   //发帖Id
    /**
     * Target id for setStamp: the feed id for non-rich-text items, the post id for rich-text
     * posts. setSatmp writes it together with stampAsFeed before any stamp request.
     */
    private int id;
    /**
     * Delete role set by onClickMoreSecond or getAuthorityAndDelete: 8 when the current user
     * matches the comment's post_uid and the stored talent level is above 1, 1 for the comment's
     * author, 0 otherwise. showListMoreDialog deletes at once for 1 or 8 and asks for a reason
     * otherwise.
     */
    private int id_card;
    /**
     * Index in datas_comment of the comment whose replies the panel shows. The reply bar's like
     * button goes through onClickDigg(secondP), so it likes that main-list row.
     */
    private int secondP;
    /**
     * fl_rich_video布局容器是视频布局
     * rl_start是视频的封面容器（包括封面和封面点击播放按钮等控件容器）
     * player_list_video为播放一体化控件
     * iv_replay_icon是结束后的重新播放按钮
     */
    private boolean isFullScreen = false;
    /**
     * Attachments waiting for the top-level comment. Image picks rebuild it with videos kept at
     * the end, and a recorded video is appended. commitComments treats a leading video as the only
     * attachment, and otherwise sends every uploaded image id.
     */
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    //view
    private View headerView;
    /**
     * Top-level comment input. initBottomView binds it, and initView caps it at 500 characters and
     * sets a random hint.
     */
    private AtEdittext et_comment;

    //video view
    private JzvdCommon player_list_video;
    /**
     * Set after the first startPlay, so later detail renders refresh the author row above the
     * video without restarting playback.
     */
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
    //点赞布局
    private LinearLayout ll_like_new, ll_digg_users;
    /**
     * Both this container and iv_share_weixin_fav exist. This one is looked up in the header, the
     * image in the activity content.
     */
    //分享到微信的容器
    private LinearLayout ll_share_weixin, ll_share_weixin_fav, ll_recommend_goods_container;
    //点赞图标
    private ImageView iv_like_icon_new, iv_share_weixin, iv_share_weixin_fav, iv_replay_icon, iv_close_ads;

    //顶部view
    private LinearLayout ll_bottom_top_view;

    //底部view
    private LinearLayout ll_bottom_bottom_view;

    //评论
    private LinearLayout ll_comment;
    /**
     * Created in code, not taken from the layout. It is added to ll_image_and_video only after the
     * first successful upload, and it leaves again when onCommitCommentsComplete empties the
     * container.
     */
    private RecyclerView rv_comment_imgs;
    /**
     * Replaced on every tap of an upload button, in image or video mode. onActivityResult ignores
     * picker and recorder results while it is still null.
     */
    private WeiboCommentPicAdapter commentPicAdapter;
    private TextView img_face, tv_num, tv_send;
    private TextView tv_comment, tv_comment_second;
    private LinearLayout ll_goods, ll_digglist, ll_daihuo, ll_diggest_post_all, ll_diggest_post_pass, ll_diggest_post_reject;
    private SimpleDraweeView iv_daihuo;
    private TextView tv_tuzhang, tv_ads_tip, tv_video_ads_tip, tv_tuzhang_content, tv_daihuo, tv_video_ads_title, tv_ads_title;
    //发表评论的按钮喜欢数量
    private ImageView iv_back_video, iv_like, iv_comment, iv_more_video, iv_share, iv_diggest_icon_video, iv_diggest_icon;
    private ListFaceView face_view_second;
    private AtEdittext et_comment_second;

    private FlowLayout fl_specices_container;
    private TextView tv_upload_img, tv_upload_video, tv_follow_title;

    /*微博信息*/
    private TextView tv_weibo_content;
    /**
     * Host for full-screen web video. MyWebChromeClient adds the custom view here, brings it to
     * the front, and removes it on hide.
     */
    private FrameLayout fl_rich_video;

    /*微博末端*/
    private TextView tv_comment_count_red, tv_like_count_new;
    private TextView tv_weibo_diggcount, tv_weibo_count;
    private LinearLayout ll_ads, ll_uname_adn, ll_uname_adn_with_video, ll_insert_ads, ll_bottom_container, ll_bottom_container_second;
    private TextView tv_add_follow;
    private RelativeLayout rl_insert_video_ads, rl_video_container, rl_share_and_replay;
    private LinearLayout ll_recommend_weibo;
    /**
     * in_user_info是用户头像和昵称清单布局容器
     * iv_weibo_user_head是用户头像图片
     * iv_headwear是用户头像框
     * ll_uname_adn是用户昵称和标签布局容器
     * tv_weibo_user_name是用户昵称
     * img_level是普通用户的等级图片
     * tv_weibo_ctime是发帖时间
     * tv_weibo_from是来自手机
     * tv_add_follow是加关注按钮文字
     * tv_weibo_title帖子标题
     * <p>
     * 图片布局容器
     * ll_weibo_images
     * <p>
     * fl_specices_container分享出来的参数信息流布局容器
     * ll_daihuo代货
     * tv_daihuo代货数量
     * iv_daihuo代货的图片
     * <p>
     * wv_content是带H5编辑器的手打文章布局
     * fl_rich_video是h5富媒体视频的布局
     * <p>
     * rl_topic_info是帖子所属圈子，以及帖子圈的人数
     * iv_topic_small_image圈子头像
     * tv_topic_name圈子名字
     * tv_weibo_count圈子的帖子数量
     * <p>
     * fl_baike百科数据解析布局容器
     * lin_baike
     * <p>
     * tv_location_out帖子地理位置信息
     * ll_digg_users点赞人的数字量
     * ll_digglist点赞的人的头像列表
     * tv_weibo_diggcount点赞的文字
     * <p>
     * ll_recommend_goods_container商品推荐列表
     * <p>
     * ll_recommend_weibo相同动态推荐的listview列表布局
     * my_lv_recommend_weibo推荐的动态listview
     * <p>
     * ll_my_record网友评论背景布局
     * tv_record_my_or_other网友评论文字
     * ll_record_list网友评论列表布局容器
     * <p>
     * ll_goods 商品列表内容容器
     * <p>
     * ll_share_weixin可直接分享到微信的布局
     * ll_share_weixin_fav分享到微信的容器
     * <p>
     * tv_tuzhang图章图片
     * tv_tuzhang_content图章验证内容
     * <p>
     * ll_ads广告插入信息流
     * tv_ads_title广告标题
     * tv_ads_tip广告行业
     * iv_close_ads广告关闭按钮
     * iv_ads_img广告图片
     * <p>
     * rl_insert_video_ads视频广告插入布局
     * iv_close_video_ads视频广告关闭图片
     * tv_video_ads_title广告标题
     * tv_video_ads_tip视频广告行业
     * cv_video_ads包含视频容器封面以及视频播放
     */
    private RelativeLayout rl_user_info, rl_topic_info;
    private RoundedImageView iv_topic_small_image;
    private TextView tv_topic_name;
    private JzvdWeiboAds jzvd_ads;

    private View in_user_info_video;//user_info即此layout

    private LinearLayout ll_my_record, ll_record_list;
    private TextView tv_record_my_or_other;

    /**
     * Report dialog for a reply. et_denounce_content is the EditText it hands back through
     * OnEditTextListener, and that field is read when the report is confirmed.
     */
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
    /**
     * 是否显示视频广告
     */
    private boolean hasVideoAds;

    /**
     * Screenshot watcher: started in onResume and stopped in onPause. Each inflateWeiboContent
     * call installs a new listener on it.
     */
    private ScreenShotListenManager manager;

    private LinearLayout ll_bottom_bottom_view_second, ll_bottom_top_view_second;
    private TextView tv_send_second;
    private ImageView iv_like_second, iv_at, iv_at_second, iv_share_second;
    private ImageButton ib_back, ib_close;
    private TextView tv_all_count;
    private ListView my_lv_recommend_weibo;
    private TextView img_face_second;

    /**
     * Adapter for the main comment list. Created in initView over datas_comment, with this
     * activity as its item-view listener.
     */
    private AdapterPostDetailNew adapterPostDetailNew;
    /**
     * Adapter for the reply panel over datas_comment_second. It also holds the head comment set
     * through setHeadDatas.
     */
    private AdapterPostDetailSecondRe adapterPostDetailSecondRe;

    private TextView tv_num_second;

    /**
     * Titles of the stamps returned for the post's weiba, in server order. The wheel returns an
     * index into it, and setSatmp maps the chosen title back to a stamp id.
     */
    private String[] stamp_Arrays;

    /**
     * Head comment of the open reply panel, parsed from the first reply page. New replies are also
     * appended to its comment_info list, and it is posted to EventBus with type 2 or 3 so the main
     * list can follow.
     */
    ModelCommentInfo modelCommentInfoSecond;
    /**
     * Starts true, which means review actions are offered. It is only set to false after a
     * successful approval.
     */
    //加精是否处于审核中,默认true
    private boolean is_DiggestPost_Verifing = true;

    /**
     * Full stamp records behind stamp_Arrays. They are replaced on each stamp-list response, even
     * when the status is not 1.
     */
    private List<ModelStamp> list_stamp_Arrays = new ArrayList<>();
    /**
     * Title and colour of the chosen stamp, kept so the setStamp success handler can store them as
     * the post's stamp_info and draw the stamp.
     */
    private String stamp_title;
    private String stamp_color;

    /**
     * Makes the detail, comment, like, follow, delete and report requests. Results arrive through
     * the OnPostDetailListener and OnPostCommentListener callbacks further down.
     */
    private PostDetailVideoPresenter mPresenter;

    /**
     * True when a stamp targets a feed id, false when it targets a post id. setSatmp sets it
     * before each stamp request.
     */
    private boolean stampAsFeed = false;

    /**
     * Id of the chosen stamp. A removal sends the literal 0 instead of this field.
     */
    private int stamp_id = 0;
    //判断帖子的图章
    private boolean is_stamp = false;
    /**
     * Copy of the post's entry_info. The chip click handlers index into this field rather than a
     * captured list, so replacing its contents changes where existing chips lead.
     */
    private List<BaikeEntryBean> baikeEntryBeanList = new ArrayList<>();

    private LinearLayout lin_baike;
    private FlowLayout fl_baike;
    /**
     * Sort order sent with every top-level comment request. changeList flips it between desc and
     * asc and restarts from page 1.
     */
    private String list_type = "desc";

    /**
     * Set by videoPause. onResume reads it once to show the start cover instead of resuming, and
     * then clears it.
     */
    private boolean is_click_video = false;

    /**
     * Entries of the more menu, cleared and rebuilt on each initShare call before the popup is
     * created.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Type keys of the more-menu entries. initShare and initFunListener set and compare the same
     * strings written as literals.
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

    /**
     * Set through setHasGotSet. When it is true, an image pick uploads at once and a recorded
     * video is uploaded item by item. Otherwise photoList is rebuilt and upload settings are
     * fetched first.
     */
    private boolean hasGotSet = false;
    //记录第一次进来的登录状态
    private boolean mFirstComeInLoginState = false;
    //是否进行预加载
    //详情是否已加载
    private boolean isPrestrain = true;
    /**
     * True when the latest move on the main list went up by more than the touch slop, that is, the
     * finger moved toward the top. scroll preloads only in that direction.
     */
    private boolean isScrollDown = false;

    /**
     * The five hint texts for the comment inputs, filled by initCanSelectsArr each time it runs.
     */
    private ArrayList<String> canSelectStrList = new ArrayList<>();
    private String etCommentHintStr = "";
    /**
     * Replies of the open comment. diggSecond, changeDiddSecond, replyUser and onClickMoreSecond
     * index into it by adapter position.
     */
    private List<ModelCommentInfo> datas_comment_second = new ArrayList<>();
    /**
     * Next reply page. initDataSecond loads page 1 itself, so this starts at 2 and advances only
     * after a non-empty page.
     */
    private int page_second = 2;
    /**
     * Set once a reply page comes back empty; onLoadMore then stops requesting. initDataSecond and
     * toRefresh clear it.
     */
    private boolean mNoMoreData = false;
    /**
     * Post id (feed id or sid) of the open panel, captured by initDataSecond and reused by
     * getWeiboComments for later pages.
     */
    private int secondId1 = 0;
    /**
     * Comment id (comment_id or reply_id) whose replies the panel pages through, paired with
     * secondId1.
     */
    private int secondId2 = 0;
    /**
     * The open more menu for a reply. Its item handler dismisses it through this field after
     * acting.
     */
    private PopupWindowListDialog.Builder builder = null;
    /**
     * Fixed reasons offered when a delete needs a reason, that is, when the user may delete but is
     * neither author nor role 8. The chosen string is sent along with the delete request.
     */
    private String[] deleteReason = new String[]{"\u6d89\u53ca\u653f\u6cbb\u3001\u66b4\u9732\u3001\u8fdd\u6cd5\u8a00\u8bba",
            "\u5e26\u6709\u624b\u673a\u3001\u5fae\u4fe1\u7b49\u8054\u7cfb\u65b9\u5f0f",
            "\u542b\u6709\u4ea4\u6613\u6027\u8d28\uff0c\u8bf7\u53d1\u5e03\u4e8c\u624b\u4ea4\u6613",
            "\u5305\u542b\u660e\u663e\u5e7f\u544a\u5ba3\u4f20\u7b49\u5185\u5bb9",
            "\u91cd\u590d\u53d1\u5e03\u76f8\u540c\u76f8\u4f3c\u5185\u5bb9",
            "\u542b\u6709\u8c29\u9a82\u3001\u4fae\u8fb1\u3001\u6311\u8845\u7b49\u5185\u5bb9",
            "\u5185\u5bb9\u8fdd\u53cd\u9f99\u5dc5\u53d1\u5e16\u89c4\u8303"};
    /**
     * Reply-to-reply target. replyUser sets it, commitCommentsSecond sends it when non-zero, and
     * it goes back to 0 when the panel opens or the reply bar's own comment button is used, so the
     * next reply goes to the head comment.
     */
    private int parent_comment_id = 0;
    private int parent_reply_id = 0;

    /**
     * The order matters. The intent is read first because initView gives type to the adapter.
     * Views are bound before the presenters and listeners, and initData runs last because its
     * results land in those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Registered before any request starts, so refreshDiggstOrCommentCount also receives the
        // events this screen's own callbacks post. onDestroy unregisters.
        EventBus.getDefault().register(this);
        initIntentData();
        initView();
        initViewSecond();
        initPresenter();
        initListener();
        initData();

        // Sets the global idType to 500 and saves a funnel record under idType plus 10, with the
        // user's uid (0 when logged out) and the current time in whole seconds.
        Thinksns.idType = 500;
        ApiFunnelChart apiFunnelChart = new ApiFunnelChart(this);
        FunnelChartModel funnelChartModel = new FunnelChartModel(Thinksns.idType + 10, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000);
        apiFunnelChart.save(funnelChartModel);
    }

    /**
     * A serialized weiboBean takes priority: its type is used and no ids are read, since initData
     * takes ids from the bean. Without it, type falls back to post, and either feed_id or post_id
     * is read, defaulting to 0.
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
        gotoComment = getIntent().getBooleanExtra("gotoComment", false);
    }

    private RelativeLayout rl_root;
    private LinearLayout ll_top_container;
    /**
     * Guards the one-time ad request made from inflateWeiboContent.
     */
    private boolean is_first = true;
    private ImageView iv_guide_weibo_shareimg;

    /**
     * Binds the main list with its inflated header, then both comment bars. initBottomView must
     * run before the hint and the 500-character limit are applied to the two inputs.
     */
    private void initView() {
        // Created with the application context. Its listener is attached later, in
        // inflateWeiboContent.
        manager = ScreenShotListenManager.newInstance(this.getApplication());
        // The loading dialog cannot be dismissed by the user while detail or review requests run.
        smallDialog.setCancelable(false);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        ll_top_container = (LinearLayout) findViewById(R.id.ll_top_container);
        // Runs before the header is inflated and added to the list, so lookups by ids that the
        // header layout also uses can only match the activity's own views.
        initVideoView();
        initTitleView();
        pull_refresh_ListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_ListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        // Only pulling from the end is enabled. inflateComment and onLoadMoreCommentsComplete
        // later switch between this mode and DISABLED.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        headerView = View.inflate(this, R.layout.header_post_detail_video, null);
        initHeaderView(headerView);
        // The header takes list positions ahead of the comments. The item click handler filters it
        // out by its id.
        mListView.addHeaderView(headerView);

        // datas_comment is passed here, and this file then changes that list in place and calls
        // notifyDataSetChanged.
        adapterPostDetailNew = new AdapterPostDetailNew(this, this, datas_comment);
        adapterPostDetailNew.setListener(this);
        // Receives the type known at this point, from the intent or the intent's bean;
        // inflateWeiboContent can later set type from the loaded bean.
        adapterPostDetailNew.setType(type);
        mListView.setAdapter(adapterPostDetailNew);


        initBottomView(); //初始化 底部布局
        ll_diggest_post_all = (LinearLayout) findViewById(R.id.ll_diggest_post_all);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment); //评论
        ll_diggest_post_reject = (LinearLayout) findViewById(R.id.ll_diggest_post_reject);
        ll_diggest_post_pass = (LinearLayout) findViewById(R.id.ll_diggest_post_pass);

        // Both inputs share one randomly chosen hint.
        etCommentHintStr = initCanSelectsArr();
        et_comment.setHint(etCommentHintStr);
        et_comment_second.setHint(etCommentHintStr);

        // The 500 limit matches the thresholds in showPingLunNum and the length guards in both
        // commit methods.
        et_comment.setMax(500);
        et_comment_second.setMax(500);

        iv_guide_weibo_shareimg = (ImageView) findViewById(R.id.iv_guide_weibo_shareimg);

        // The guide image stays until it is tapped; onClick then stores false under the same key
        // and hides it.
        if (PreferenceUtils.getBoolean("PostDetailGuide", true)) {
            iv_guide_weibo_shareimg.setVisibility(View.VISIBLE);
        }
    }

    //添加包裹listView的拖拉view
    TextDragLayout mTextDragLayout;

    /**
     * Sets up the reply panel: a recycler whose adapter shows datas_comment_second, with this
     * activity as refresh, item-click and load-more listener, and a drag layout that owns the
     * recycler.
     */
    private void initViewSecond() {
        ib_close = (ImageButton) findViewById(R.id.ib_close);
        tv_all_count = (TextView) findViewById(R.id.tv_all_count);
        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // Ten matches the page size sent by initDataSecond and getWeiboComments.
        rlm_recycler_view.setAutoLoadMorePageCount(10);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);

        adapterPostDetailSecondRe = new AdapterPostDetailSecondRe(this, this, rlm_recycler_view, datas_comment_second);
        rlm_recycler_view.setAdapter(adapterPostDetailSecondRe);
        adapterPostDetailSecondRe.setOnRefreshListener(this);
        adapterPostDetailSecondRe.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);
        adapterPostDetailSecondRe.setHeadData();

        mTextDragLayout = (TextDragLayout) findViewById(R.id.includ_text_drag);
        mTextDragLayout.setSlideable(true);
        // The return value of isEdgeSlide is not used; setEdgeSlide(false) on the next statement
        // turns edge dragging off.
        mTextDragLayout.isEdgeSlide();
        mTextDragLayout.setEdgeSlide(false);
        mTextDragLayout.setRecyclerView(rlm_recycler_view);
        // When the panel closes, the keyboard is hidden so it does not stay open over the main
        // list.
        mTextDragLayout.setOnDragViewStatusListener(new BaseDragLayout.OnDragViewStatusListener() {
            @Override
            public void onDragViewStatus(boolean openOrClose) {//监听底部界面是否打开
                LogUtil.d("showBottomViewSecond", "=============" + openOrClose);
                if (!openOrClose) {//关闭
                    UnitSociax.hideSoftKeyboard(ActivityPostDetailVideo.this);
                }
            }
        });
    }

    private RelativeLayout rl_title_view;

    /**
     * Binds the compact title bar. scroll() switches it between a plain title and the author's
     * avatar, name and follow button as the header scrolls away.
     */
    private void initTitleView() {
        rl_title_view = (RelativeLayout) findViewById(R.id.rl_title_view);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_follow_title = (TextView) findViewById(R.id.tv_follow_title);
        iv_weibo_user_head_title = (ImageView) findViewById(R.id.iv_weibo_user_head_title);
        tv_weibo_user_name_title = (TextView) findViewById(R.id.tv_weibo_user_name_title);
        tv_normal_title = (TextView) findViewById(R.id.tv_normal_title);

        bt_more = (ImageView) findViewById(R.id.bt_more);
    }

    /**
     * handlePresenter receives the weiboBean held at this moment, which is null when the screen
     * was opened with only an id. Later assignments to the field are not passed to it here.
     */
    private void initPresenter() {
        mPresenter = new PostDetailVideoPresenter(this, this, smallDialog);
        handlePresenter = new PostDetailHandlePresenter(weiboBean, this, smallDialog);
    }

    /**
     * Binds both comment bars. Each has a collapsed row, the bottom view, and an expanded editor
     * row, the top view, which showBottomView and showBottomViewSecond swap.
     */
    private void initBottomView() {
        ll_bottom_top_view = (LinearLayout) findViewById(R.id.ll_bottom_top_view);
        ll_bottom_top_view_second = (LinearLayout) this.findViewById(R.id.ll_bottom_top_view_second);
        et_comment = (AtEdittext) this.findViewById(R.id.et_comment);
        et_comment_second = (AtEdittext) this.findViewById(R.id.et_comment_second);

        // Both inputs start without focus, so the keyboard does not open on entry.
        et_comment.clearFocus();
        et_comment_second.clearFocus();

        img_face = (TextView) this.findViewById(R.id.img_face);
        img_face_second = (TextView) this.findViewById(R.id.img_face_second);
        iv_at = (ImageView) this.findViewById(R.id.iv_at);
        iv_at_second = (ImageView) this.findViewById(R.id.iv_at_second);
        tv_upload_img = (TextView) this.findViewById(R.id.tv_upload_img);
        tv_upload_video = (TextView) this.findViewById(R.id.tv_upload_video);

        face_view = (ListFaceView) this.findViewById(R.id.face_view);
        face_view_second = (ListFaceView) this.findViewById(R.id.face_view_second);
        // Each face panel inserts emoticons into its own input.
        if (face_view != null) {
            face_view.setEditText(et_comment);
        }

        if (face_view_second != null) {
            face_view_second.setEditText(et_comment_second);
        }

        ll_bottom_bottom_view = (LinearLayout) this.findViewById(R.id.ll_bottom_bottom_view);
        ll_bottom_bottom_view_second = (LinearLayout) this.findViewById(R.id.ll_bottom_bottom_view_second);
        tv_comment = (TextView) this.findViewById(R.id.tv_comment);
        tv_comment_second = (TextView) this.findViewById(R.id.tv_comment_second);
        iv_like = (ImageView) this.findViewById(R.id.iv_like);
        iv_like_second = (ImageView) this.findViewById(R.id.iv_like_second);
        iv_share = (ImageView) this.findViewById(R.id.iv_share);
        iv_share_second = (ImageView) this.findViewById(R.id.iv_share_second);
        tv_comment_count_red = (TextView) this.findViewById(R.id.tv_comment_count_red);
        iv_comment = (ImageView) this.findViewById(R.id.iv_comment);

        ll_image_and_video = (LinearLayout) this.findViewById(R.id.ll_image_and_video);
        tv_send = (TextView) this.findViewById(R.id.tv_send);
        tv_send_second = (TextView) this.findViewById(R.id.tv_send_second);
        tv_num = (TextView) this.findViewById(R.id.tv_num);
        tv_num_second = (TextView) this.findViewById(R.id.tv_num_second);

        // Thumbnail strip for the top-level comment's attachments, laid out horizontally. It is
        // attached to ll_image_and_video after the first upload succeeds.
        rv_comment_imgs = new RecyclerView(this);
        rv_comment_imgs.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rv_comment_imgs.setHasFixedSize(true);
        // This local manager shadows the screenshot-watcher field of the same name.
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        rv_comment_imgs.setLayoutManager(manager);
    }

    /**
     * Every lookup goes through the header view, so these fields point at the header's copies even
     * where the activity layout uses the same ids.
     */
    private void initHeaderView(View headerView) {
        rl_user_info = (RelativeLayout) headerView.findViewById(R.id.in_user_info);
        iv_weibo_user_head = (ImageView) headerView.findViewById(R.id.iv_weibo_user_head);
        iv_headwear = (SimpleDraweeView) headerView.findViewById(R.id.iv_headwear);
        ll_uname_adn = (LinearLayout) headerView.findViewById(R.id.ll_uname_adn);
        tv_weibo_user_name = (TextView) headerView.findViewById(R.id.tv_weibo_user_name);
        img_level = (ImageView) headerView.findViewById(R.id.img_level);
        img_vip_level = headerView.findViewById(R.id.img_vip_level);
        tv_weibo_ctime = (TextView) headerView.findViewById(R.id.tv_weibo_ctime);
        tv_weibo_from = (TextView) headerView.findViewById(R.id.tv_weibo_from);
        tv_add_follow = (TextView) headerView.findViewById(R.id.tv_add_follow);

        tv_weibo_title = (TextView) headerView.findViewById(R.id.tv_weibo_title);
        tv_weibo_content = (TextView) headerView.findViewById(R.id.tv_weibo_content);

        ll_weibo_images = (LinearLayout) headerView.findViewById(R.id.ll_weibo_images);

        fl_specices_container = (FlowLayout) headerView.findViewById(R.id.fl_specices_container);

        ll_daihuo = (LinearLayout) headerView.findViewById(R.id.ll_daihuo);
        tv_daihuo = (TextView) headerView.findViewById(R.id.tv_daihuo);
        iv_daihuo = (SimpleDraweeView) headerView.findViewById(R.id.iv_daihuo);

        rl_topic_info = (RelativeLayout) headerView.findViewById(R.id.rl_topic_info);
        iv_topic_small_image = (RoundedImageView) headerView.findViewById(R.id.iv_topic_small_image);
        tv_topic_name = (TextView) headerView.findViewById(R.id.tv_topic_name);
        tv_weibo_count = (TextView) headerView.findViewById(R.id.tv_weibo_count);

        fl_baike = (FlowLayout) headerView.findViewById(R.id.fl_baike);
        lin_baike = headerView.findViewById(R.id.lin_baike);

        tv_location_out = (TextView) headerView.findViewById(R.id.tv_location_out);
        ll_digg_users = (LinearLayout) headerView.findViewById(R.id.ll_digg_users);
        ll_digglist = (LinearLayout) headerView.findViewById(R.id.ll_digglist);
        tv_weibo_diggcount = (TextView) headerView.findViewById(R.id.tv_weibo_diggcount);

        wv_content = (WebView) headerView.findViewById(R.id.wv_content);
        fl_rich_video = (FrameLayout) headerView.findViewById(R.id.fl_rich_video);
        ll_recommend_goods_container = (LinearLayout) headerView.findViewById(R.id.ll_recommend_goods_container);
        ll_goods = (LinearLayout) headerView.findViewById(R.id.ll_goods);
        ll_recommend_weibo = (LinearLayout) headerView.findViewById(R.id.ll_recommend_weibo);
        my_lv_recommend_weibo = (ListView) headerView.findViewById(R.id.my_lv_recommend_weibo);
        tv_record_my_or_other = (TextView) headerView.findViewById(R.id.tv_record_my_or_other);
        ll_my_record = (LinearLayout) headerView.findViewById(R.id.ll_my_record);
        ll_record_list = (LinearLayout) headerView.findViewById(R.id.ll_record_list);

        iv_diggest_icon = (ImageView) headerView.findViewById(R.id.iv_diggest_icon);
        ll_like_new = (LinearLayout) headerView.findViewById(R.id.ll_like_new);
        tv_like_count_new = (TextView) headerView.findViewById(R.id.tv_like_count_new);
        iv_like_icon_new = (ImageView) headerView.findViewById(R.id.iv_like_icon_new);

        ll_share_weixin = (LinearLayout) headerView.findViewById(R.id.ll_share_weixin);
        ll_share_weixin_fav = (LinearLayout) headerView.findViewById(R.id.ll_share_weixin_fav);

        tv_tuzhang = (TextView) headerView.findViewById(R.id.tv_tuzhang);
        tv_tuzhang_content = (TextView) headerView.findViewById(R.id.tv_tuzhang_content);

        ll_ads = (LinearLayout) headerView.findViewById(R.id.ll_ads);

        ll_insert_ads = (LinearLayout) headerView.findViewById(R.id.ll_insert_ads);

        // The ad containers' margins are set to zero in code, whatever the layout specified.
        LinearLayout.LayoutParams ll_insert_ads_params = (LinearLayout.LayoutParams) ll_insert_ads.getLayoutParams();
        ll_insert_ads_params.setMargins(0, 0, 0, 0);

        tv_ads_title = (TextView) headerView.findViewById(R.id.tv_ads_title);
        tv_ads_tip = (TextView) headerView.findViewById(R.id.tv_ads_tip);
        iv_close_ads = (ImageView) headerView.findViewById(R.id.iv_close_ads);
        iv_ads_img = (SimpleDraweeView) headerView.findViewById(R.id.iv_ads_img);

        rl_insert_video_ads = (RelativeLayout) headerView.findViewById(R.id.rl_insert_video_ads);
        LinearLayout.LayoutParams rl_insert_video_ads_params = (LinearLayout.LayoutParams) rl_insert_video_ads.getLayoutParams();
        rl_insert_video_ads_params.setMargins(0, 0, 0, 0);
        iv_close_video_ads = (ImageView) headerView.findViewById(R.id.iv_close_video_ads);
        tv_video_ads_title = (TextView) headerView.findViewById(R.id.tv_video_ads_title);
        tv_video_ads_tip = (TextView) headerView.findViewById(R.id.tv_video_ads_tip);
        cv_video_ads = (CardView) headerView.findViewById(R.id.cv_video_ads);
        jzvd_ads = (JzvdWeiboAds) headerView.findViewById(R.id.jzvd_ads);
    }

    /**
     * Binds the player area from the activity content. rl_video_container must be found before
     * initJCplayerSize reads its layout params.
     */
    private void initVideoView(){
        rl_video_container = (RelativeLayout) this.findViewById(R.id.rl_video_container);
        initJCplayerSize();
        pb_loading = (ProgressBar) this.findViewById(R.id.pb_loading);
        iv_back_video = (ImageView) this.findViewById(R.id.iv_back_video);
        iv_more_video = (ImageView) this.findViewById(R.id.iv_more_video);
        ll_bottom_container = (LinearLayout) this.findViewById(R.id.ll_bottom_container);
        ll_bottom_container_second = (LinearLayout) this.findViewById(R.id.ll_bottom_container_second);
        iv_diggest_icon_video = (ImageView) this.findViewById(R.id.iv_diggest_icon_video);
        initUserInfoViewWithVideo();
        player_list_video = (JzvdCommon) this.findViewById(R.id.player_list_video);
        rl_share_and_replay = (RelativeLayout) this.findViewById(R.id.rl_share_and_replay);
        rl_start = (RelativeLayout) this.findViewById(R.id.rl_start);
        iv_share_weixin = (ImageView) this.findViewById(R.id.iv_share_weixin);
        iv_share_weixin_fav = (ImageView) this.findViewById(R.id.iv_share_weixin_fav);
        iv_replay_icon = (ImageView) this.findViewById(R.id.iv_replay_icon);
    }

    /**
     * Full screen fills the parent. Otherwise the height is width/16*9 with integer division: a
     * 1080px window gives 67*9 = 603px, a little under the exact 607.5. The method reads
     * isFullScreen, so onConfigurationChanged sets that flag first.
     */
    private void initJCplayerSize(){
        LinearLayout.LayoutParams rl_video_container_params = (LinearLayout.LayoutParams)
                rl_video_container.getLayoutParams();
        int windowWidth = UnitSociax.getWindowWidth(this);
        rl_video_container_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        if (isFullScreen) {//全屏
            rl_video_container_params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            // 16:9 aspect ratio based on the window width
            rl_video_container_params.height = windowWidth / 16 * 9;
        }
        rl_video_container.setLayoutParams(rl_video_container_params);
    }
    /**
     * Author row above the video. The same child ids exist in the header, so every lookup is
     * scoped to in_user_info_video.
     */
    private void initUserInfoViewWithVideo(){
        in_user_info_video = findViewById(R.id.in_user_info);
        iv_headwear_with_video = (SimpleDraweeView) in_user_info_video.findViewById(R.id.iv_headwear);
        iv_weibo_user_head_with_video = (ImageView) in_user_info_video.findViewById(R.id.iv_weibo_user_head);
        ll_uname_adn_with_video = (LinearLayout) in_user_info_video.findViewById(R.id.ll_uname_adn);
        tv_weibo_user_name_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_user_name);
        img_level_with_video = (ImageView) in_user_info_video.findViewById(R.id.img_level);
        tv_weibo_ctime_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_ctime);
        tv_weibo_from_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_weibo_from);
        tv_add_follow_with_video = (TextView) in_user_info_video.findViewById(R.id.tv_add_follow);
    }

    /**
     * Wires every touch, scroll, click and text listener. All views and mTextDragLayout must
     * already be bound, so it runs after initView and initViewSecond.
     */
    private void initListener() {
        // The device's touch slop in pixels. Movements smaller than this leave the scroll
        // direction unchanged.
        mTouchShop = ViewConfiguration.get(this).getScaledTouchSlop();
        ll_top_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the top area collapses the comment bar and hides the keyboard.
                // Returning false lets the touch carry on to the views.
                resetCommentUI();
                return false;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example with a slop of 24: down at y=800 and a move to 770 gives 800-770=30 >
                // 24, so isScrollDown becomes true. A move to 790 changes nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentScrollY = (int) event.getY();
                        //离第一次按下坐标移动了一定距离后
                        if (mCurrentScrollY - mFirstDownY > mTouchShop) {
                            //向上滑动了
                            isScrollDown = false;
                        } else if (mFirstDownY - mCurrentScrollY > mTouchShop) {
                            //向下滑动了
                            isScrollDown = true;
                        }
                        break;
                }
                // Every list touch, the down event included, collapses the top-level editor; false
                // keeps scrolling and clicks working.
                resetCommentUI();
                return false;
            }
        });

        rlm_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the reply list collapse only the reply bar.
                resetCommentUISecond();
                return false;
            }
        });
        tv_upload_img.setOnClickListener(this);
        tv_upload_video.setOnClickListener(this);
        pull_refresh_ListView.setOnRefreshListener(this);
        // Scroll callbacks drive both the preload and the title-bar switch, through scroll().
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        tv_comment.setOnClickListener(this);
        tv_comment_second.setOnClickListener(this);
        img_face.setOnClickListener(this);
        img_face_second.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        iv_at_second.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        et_comment_second.setOnClickListener(this);
        ll_bottom_container.setOnClickListener(this);
        ll_bottom_container_second.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_send_second.setOnClickListener(this);
        iv_back_video.setOnClickListener(this);
        iv_more_video.setOnClickListener(this);
        tv_follow_title.setOnClickListener(this);
        tv_add_follow.setOnClickListener(this);
        tv_add_follow_with_video.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_like_second.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows with a non-negative id open the panel. The list's header wrapper
                // reports -1 for header rows, and the id is then used as an index into
                // datas_comment.
                if (datas_comment.size() != 0 && id >= 0)
                    openSecond((int) id);
            }
        });
        iv_share.setOnClickListener(this);
        iv_share_second.setOnClickListener(this);
        bt_more.setOnClickListener(this);
        iv_weibo_user_head.setOnClickListener(this);
        iv_weibo_user_head_with_video.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_close.setOnClickListener(this);
        ll_diggest_post_reject.setOnClickListener(this);
        ll_diggest_post_pass.setOnClickListener(this);
        iv_guide_weibo_shareimg.setOnClickListener(this);
        // All three watcher phases refresh the counter. beforeTextChanged passes the old text, so
        // its call sees the previous length before onTextChanged and afterTextChanged report the
        // new one.
        et_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }
        });

        // 跳转@监听
        et_comment.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                // When the input asks for a contact, an analytics property is recorded and the
                // picker opens with request code 178, handled in onActivityResult.
                SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "at_x", "评论");
                startActivityForResult(new Intent(ActivityPostDetailVideo.this, ActivityAtPeople.class), 178);
            }
        });

        et_comment_second.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num_second, tv_send_second);
            }
        });

        // 跳转@监听
        et_comment_second.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                // The same picker for the reply input uses request code 179, so the result goes to
                // et_comment_second.
                SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "at_x", "回复评论");
                startActivityForResult(new Intent(ActivityPostDetailVideo.this, ActivityAtPeople.class), 179);
            }
        });


        iv_comment.setOnClickListener(this);
        ll_like_new.setOnClickListener(this);
        ll_share_weixin.setOnClickListener(this);
        ll_share_weixin_fav.setOnClickListener(this);

        initVideoListener();

        // Layout changes of the root detect the keyboard: a drop of more than a third of the
        // display height counts as opening. On a 1920px display the threshold is 640, so a bottom
        // moving from 1920 to 1100 (a change of 820) expands both editors.
        rl_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int heightThird = getWindowManager().getDefaultDisplay().getHeight() / 3;
                //软键盘弹起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > heightThird)) {

                    showBottomView(true);
                    showBottomViewSecond(true);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > heightThird)) {//软件盘蹦下
                    if (face_view.getVisibility() != View.VISIBLE)
                        showBottomView(false);
                    if (face_view_second.getVisibility() != View.VISIBLE)
                        showBottomViewSecond(false);
                }
            }
        });

    }
    /**
     * Counter and send colour by length. 0 hides the counter and leaves the colour as it was. 1 to
     * 479 hide it with a blue send. 480 to 500 show the remaining count, so 490 shows 10. Above
     * 500 a negative count shows, so 505 shows -5, with a grey send.
     */
    public void showPingLunNum(int newStart, TextView tv_num,
                               TextView tv_send_input) {
        send_length = newStart;
        send_length_second = newStart;
        if (send_length == 0) {
            tv_num.setVisibility(View.GONE);
        } else if (send_length > 0 && send_length < 480) {
            tv_num.setVisibility(View.GONE);
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (send_length >= 480 && send_length <= 500) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((500 - send_length) + "");
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText((500 - send_length) + "");
            tv_send_input.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.gray));
        }
    }

    /**
     * Toggles the panel rather than only opening it. It then clears the reply input and the parent
     * ids and loads the replies of datas_comment[secondP]. The load runs whether the panel opened
     * or closed, and secondP must be a valid index.
     */
    public void openSecond(int secondP){
        if ( !mTextDragLayout.isOpen()){
            mTextDragLayout.open();
        } else {
            mTextDragLayout.close();
        }
        resetCommentUISecond();
        if (et_comment_second != null){
            et_comment_second.setText("");
            et_comment_second.clearFocus();
        }

        // Zero ids send the next reply to the head comment until a reply row is tapped.
        parent_comment_id = 0;
        parent_reply_id = 0;

        initDataSecond(datas_comment.get(secondP));
        this.secondP = secondP;
    }


    private void initVideoListener() {

        // An empty listener makes the share-and-replay overlay clickable, so taps on it are
        // consumed there.
        rl_share_and_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Replay hides the overlay before restarting playback.
        iv_replay_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_share_and_replay.setVisibility(View.GONE);
                player_list_video.replay();
            }
        });
        // onResume shows the start cover after another video has played; tapping it hides the
        // cover and restarts this one.
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_start.setVisibility(View.GONE);
                player_list_video.replay();
            }
        });

        iv_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat sharing needs a loaded bean with a share URL; without one the tap does
                // nothing.
                if (weiboBean != null && !TextUtils.isEmpty(weiboBean.getShareurl())) {
                    shareWeibo(Wechat.NAME);
                }
            }
        });
        iv_share_weixin_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weiboBean != null && !TextUtils.isEmpty(weiboBean.getShareurl())) {
                    shareWeibo(WechatMoments.NAME);
                }
            }
        });
        // When playback ends, the share-and-replay overlay appears. Pause clicks are not handled
        // here.
        player_list_video.setOnAutoCompleteListener(new OnVideoAutoCompleteListener() {
            @Override
            public void onAutoCompltete() {
                rl_share_and_replay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickPause(boolean isCurrentPlay) {

            }
        });

    }

    /**
     * 滚动监听
     */
    private void scroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        //预加载
        if (adapterPostDetailNew != null) {
            // Preloading fires once per page. The last visible position must be at least 5 and
            // equal getCount()-5, and the user must be scrolling toward the end. With 25 rows it
            // fires at position 20; isPrestrain then blocks repeats until
            // onLoadMoreCommentsComplete re-arms it.
            int last = view.getLastVisiblePosition();
            int preloadResTotalCount = adapterPostDetailNew.getCount() - 5;
            LogUtil.i("onScroll", last +
                    "|" + preloadResTotalCount
                    + "||" + last + isScrollDown
            );
            //滑动到倒数第5个条目的时候预加载下一页数据
            if (last >= 5 && last == preloadResTotalCount && isScrollDown) {
                LogUtil.i("isPrestrain", isPrestrain + "");
                if (isPrestrain) {//表示加载更多
                    onPullUpToRefresh(pull_refresh_ListView);
                    isPrestrain = false;
                }
            }
        }

        // Comments count as visible when the first visible row is 1 with at least two rows on
        // screen, or when the first visible row is beyond 1. The comment button then shows its
        // back-to-top icon and the red count hides.
        if (headerView != null && tv_follow_title != null) {
            if (mListView.getFirstVisiblePosition() == 1 && mListView
                    .getLastVisiblePosition() -
                    mListView.getFirstVisiblePosition() >= 1 || mListView
                    .getFirstVisiblePosition() > 1) {
                iv_comment.setBackgroundResource(R.drawable.ic_top_withbg);
                tv_comment_count_red.setVisibility(View.GONE);
            } else {
                // Out of the comments, the count badge returns only for a loaded bean with at
                // least one comment.
                if (weiboBean != null && weiboBean.getComment_count() > 0) {
                    tv_comment_count_red.setVisibility(View.VISIBLE);
                }
                iv_comment.setBackgroundResource(R.drawable.ic_comment_detail);
            }

            // Once the first visible row is past the header, the title bar shows the author. The
            // return skips the pixel test below.
            if (firstVisibleItem > 0) {
                if (weiboBean != null && weiboBean.getUser_info() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
                    tv_follow_title.setVisibility(View.VISIBLE);
                }
                // A viewer's own post never shows a follow button, in the title bar or the header.
                if (Thinksns.getMy() != null) {
                    if (weiboBean.getUid() == Thinksns.getMy().getUid()) {
                        tv_add_follow.setVisibility(View.GONE);
                        tv_follow_title.setVisibility(View.GONE);
                    }
                }

                iv_weibo_user_head_title.setVisibility(View.VISIBLE);
                tv_weibo_user_name_title.setVisibility(View.VISIBLE);
                tv_normal_title.setVisibility(View.GONE);
                return;
            }
            // While the header is still first, the author moves into the title bar after the
            // header has scrolled up 90dp; before that the plain title shows and the follow button
            // hides.
            if (-headerView.getTop() >= UnitSociax.dip2px(this, 90)) {
                if (weiboBean != null && weiboBean.getUser_info() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
                    tv_follow_title.setVisibility(View.VISIBLE);
                }
                if (Thinksns.getMy() != null) {
                    if (weiboBean.getUid() == Thinksns.getMy().getUid()) {
                        tv_add_follow.setVisibility(View.GONE);
                        tv_follow_title.setVisibility(View.GONE);
                    }
                }
                iv_weibo_user_head_title.setVisibility(View.VISIBLE);
                tv_weibo_user_name_title.setVisibility(View.VISIBLE);
                tv_normal_title.setVisibility(View.GONE);
            } else {
                tv_follow_title.setVisibility(View.GONE);
                iv_weibo_user_head_title.setVisibility(View.GONE);
                tv_weibo_user_name_title.setVisibility(View.GONE);
                tv_normal_title.setVisibility(View.VISIBLE);

            }
        }

    }


    /**
     * Renders whatever bean is at hand at once, then asks for the full detail. Without a bean, the
     * dialog shows until onLoadWeiboDetail or onLoadWeibaDetail hides it. It also records the
     * login state, and it runs again from onResume after a login change and after pinning a reply.
     */
    private void initData() {
        // Every type other than postrichtext, postvideo included, takes the feed path.
        if (!"postrichtext".equals(type)) {
            inflateWeiboContent(weiboBean);
            if (weiboBean != null) {
                mPresenter.getWeiboDetail(weiboBean.getFeed_id());
            } else {
                showDialog(smallDialog);
                mPresenter.getWeiboDetail(feed_id);
            }
        } else {
            inflateWeibaContent(weiboBean);
            if (weiboBean != null) {
                mPresenter.getWeibaDetail(weiboBean.getSid());
            } else {
                showDialog(smallDialog);
                mPresenter.getWeibaDetail(post_id);
            }
        }
        //获取登录状态
        mFirstComeInLoginState = Thinksns.isLogin();
    }

    /**
     * Resets the panel, then asks for reply page 1 of the comment, ascending, ten per page. The
     * response's object becomes the head comment and its comment_info list the first replies.
     * weiboBean must be loaded, since its ids are read without a check.
     */
    private void initDataSecond(ModelCommentInfo info) {
        // A newly opened panel may load more again, from page 2.
        mNoMoreData = false;
        page_second = 2;
        if (adapterPostDetailSecondRe != null) {
            // The previous comment's head and rows are cleared before the request, so they are not
            // shown while it runs.
            adapterPostDetailSecondRe.setHeadDatas(null);
            adapterPostDetailSecondRe.clear();
            adapterPostDetailSecondRe.setType(type);
            adapterPostDetailSecondRe.notifyDataSetChanged();
            adapterPostDetailSecondRe.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        }
        if (!type.equals("postrichtext")) {
            secondId1 = weiboBean.getFeed_id();
            secondId2 = info.getComment_id();
            try {
                // Arguments are the order, the feed id, the page size 10, page 1 and the comment
                // id whose replies are wanted.
                new Api.StatusesApi().getWeiboComments("asc", secondId1, 10, 1, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Both outcomes end the refresh state and release the load-more lock
                        // first.
                        loadFinish();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                modelCommentInfoSecond = JsonUtil.getInstance().parseJsonFromResponse(json, ModelCommentInfo.class);
                                adapterPostDetailSecondRe.setHeadDatas(modelCommentInfoSecond);
                                adapterPostDetailSecondRe.notifyDataSetChanged();
                                if (modelCommentInfoSecond != null) {
                                    // The reply total shown is comment_count for feed items and
                                    // reply_count for posts.
                                    if (!type.equals("postrichtext")) {
                                        tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                                    } else {
                                        tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                                    }
                                }
                                if (modelCommentInfoSecond != null && modelCommentInfoSecond.getComment_info() != null) {
                                    // With no replies yet, the reply editor opens with the
                                    // keyboard after 500 ms.
                                    if (modelCommentInfoSecond.getComment_info().size() == 0) {
                                        if (et_comment_second != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showBottomViewSecond(true);
                                                    et_comment_second.setFocusable(true);
                                                    et_comment_second.setFocusableInTouchMode(true);
                                                    et_comment_second.requestFocus();
                                                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                                                }
                                            }, 500);
                                        }
                                    }
                                    // An empty first page shows the end footer and stops
                                    // load-more.
                                    if (!NullUtil.isListEmpty(modelCommentInfoSecond.getComment_info())) {
                                        adapterPostDetailSecondRe.addData(modelCommentInfoSecond.getComment_info());
                                    } else {
                                        adapterPostDetailSecondRe.addFooter(YfListMode.MODE_FOOTER_VIEW1);
                                        mNoMoreData = true;
                                        if (page_second == 1) {
                                            adapterPostDetailSecondRe.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
                                        }
                                    }
                                }
                            } else {
                                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            // Posts use sid and reply_id, and the WeibaApi endpoint.
            secondId1 = weiboBean.getSid();
            secondId2 = info.getReply_id();
            try {
                new Api.WeibaApi().getWeibaComments("asc", secondId1, 10, 1, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        loadFinish();
                        try {
                            JSONObject json = new JSONObject(responseString);
                            if (JsonUtil.getInstance().isSuccess(json)) {
                                modelCommentInfoSecond = JsonUtil.getInstance().parseJsonFromResponse(json, ModelCommentInfo.class);
                                adapterPostDetailSecondRe.setHeadDatas(modelCommentInfoSecond);
                                adapterPostDetailSecondRe.notifyDataSetChanged();
                                if (modelCommentInfoSecond != null) {
                                    if (!type.equals("postrichtext")) {
                                        tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                                    } else {
                                        tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                                    }
                                }
                                if (modelCommentInfoSecond != null && modelCommentInfoSecond.getComment_info() != null) {
                                    if (modelCommentInfoSecond.getComment_info().size() == 0) {
                                        if (et_comment_second != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showBottomViewSecond(true);
                                                    et_comment_second.setFocusable(true);
                                                    et_comment_second.setFocusableInTouchMode(true);
                                                    et_comment_second.requestFocus();
                                                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                                                }
                                            }, 500);
                                        }
                                    }
                                    // This branch clears the rows again right before adding the
                                    // first page.
                                    adapterPostDetailSecondRe.clear();
                                    if (!NullUtil.isListEmpty(modelCommentInfoSecond.getComment_info())) {
                                        adapterPostDetailSecondRe.addData(modelCommentInfoSecond.getComment_info());
                                    } else {
                                        adapterPostDetailSecondRe.addFooter(YfListMode.MODE_FOOTER_VIEW1);
                                        mNoMoreData = true;
                                        if (page_second == 1) {
                                            adapterPostDetailSecondRe.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
                                        }
                                    }
                                }
                            } else {
                                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles later reply pages. A non-empty page is appended and advances page_second; an empty
     * one shows the end footer and sets mNoMoreData, so onLoadMore stops asking. Server errors are
     * read out of the response, and JSON errors are printed.
     */
    public void infWeiboCommentSecond(String response) {
        loadFinish();
        try {
            JSONObject json = new JSONObject(response);
            if (JsonUtil.getInstance().isSuccess(json)) {
                List<ModelCommentInfo> data = JsonUtil.getInstance().getDataArray(json, ModelCommentInfo.class).getData();
                if (!NullUtil.isListEmpty(data)) {
                    page_second++;
                    if (page_second == 1) {
                        adapterPostDetailSecondRe.clear();
                    }
                    adapterPostDetailSecondRe.addData(data);
                } else {
                    // An empty page adds footer MODE_FOOTER_VIEW1 and sets mNoMoreData.
                    adapterPostDetailSecondRe.addFooter(YfListMode.MODE_FOOTER_VIEW1);
                    mNoMoreData = true;
                    if (page_second == 1) {
                        adapterPostDetailSecondRe.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
                    }
                }
            } else {
                JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests reply page page_second with the ids captured by initDataSecond. Both paths end in
     * loadFinish, through infWeiboCommentSecond or onFailure.
     */
    public void getWeiboComments() {
        if (!type.equals("postrichtext")) {
            try {
                new Api.StatusesApi().getWeiboComments("asc", secondId1, 10, page_second, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        infWeiboCommentSecond(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            try {
                new Api.WeibaApi().getWeibaComments("asc", secondId1, 10, page_second, secondId2, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        infWeiboCommentSecond(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        loadFinish();
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both success and failure paths call this to end the refresh indicator, drop footer MODE_FOOTER_VIEW and
     * release the load-more lock. rlm_recycler_view has no null check, so it must already be
     * bound.
     */
    private void loadFinish() {
        if (adapterPostDetailSecondRe != null) {
            adapterPostDetailSecondRe.onRefreshFinished();
            adapterPostDetailSecondRe.removeFooter(YfListMode.MODE_FOOTER_VIEW);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    /**
     * Collapses the top-level bar to its one-line row and hides its face panel and the keyboard.
     * Called on touches, in onStop and finish, after sending, and when an image is opened.
     */
    private void resetCommentUI() {
        UnitSociax.hideSoftKeyboard(this);
        if (ll_bottom_top_view != null) {
            ll_bottom_top_view.setVisibility(View.GONE);
        }
        if (ll_bottom_bottom_view != null) {
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }
        if (face_view != null) {
            face_view.setVisibility(View.GONE);
        }
    }

    /**
     * The same reset for the reply bar only; the top-level bar is left alone.
     */
    private void resetCommentUISecond() {
        UnitSociax.hideSoftKeyboard(this);
        if (ll_bottom_top_view_second != null) {
            ll_bottom_top_view_second.setVisibility(View.GONE);
        }
        if (ll_bottom_bottom_view_second != null) {
            ll_bottom_bottom_view_second.setVisibility(View.VISIBLE);
        }
        if (face_view_second != null) {
            face_view_second.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the editor row and the collapsed row of the top-level bar, and does nothing until both
     * are bound.
     */
    private void showBottomView(boolean show) {
        if (ll_bottom_top_view == null || ll_bottom_bottom_view == null) {
            return;
        }
        if (show) {
            ll_bottom_top_view.setVisibility(View.VISIBLE);
            ll_bottom_bottom_view.setVisibility(View.GONE);
        } else {
            ll_bottom_top_view.setVisibility(View.GONE);
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The same swap for the reply bar. The keyboard listener, initDataSecond and replyUser call it
     * before focusing the input.
     */
    private void showBottomViewSecond(boolean show) {
        if (ll_bottom_top_view_second == null || ll_bottom_bottom_view_second == null) {
            return;
        }
        if (show) {
            ll_bottom_top_view_second.setVisibility(View.VISIBLE);
            ll_bottom_bottom_view_second.setVisibility(View.GONE);
        } else {
            ll_bottom_top_view_second.setVisibility(View.GONE);
            ll_bottom_bottom_view_second.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Classifies url by scheme and extension: a string without an http(s) scheme gives 6, .flv
     * gives 2, .m3u8 gives 3, and .mp4 in any letter case gives 4. The .flv and .m3u8 tests are
     * case-sensitive.
     */
    private void checkPlayUrl() {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            mUrlPlayType = 0x06;
        } else {
            if (url.contains(".flv")) {
                mUrlPlayType = 0x02;
            } else if (url.contains(".m3u8")) {
                mUrlPlayType = 0x03;
            } else if (url.toLowerCase().contains(".mp4")) {
                mUrlPlayType = 0x04;
            }
        }
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Needs weiboBean.getVideo_info() to be non-null, which inflateVideoContent checks. The
        // loading bar is shown and hidden within this call; playback itself starts from a
        // start-button click posted 100 ms later.
        startLoadingAnimation();
        player_list_video.setUp(url, "", Jzvd.SCREEN_NORMAL);
        JzvdCommon.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
        GlideUtils.getInstance().glideLoad(this, weiboBean.getVideo_info().getFlashimg(), player_list_video.thumbImageView, R.drawable.transparent);
        // Full-screen playback follows the sensor between the two landscape orientations.
        JzvdCommon.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        stopLoadingAnimation();
        //延时点击播放按钮开始播放
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                player_list_video.startButton.performClick();
            }
        }, 100);
    }

    /**
     * 开始动画
     */
    private void startLoadingAnimation() {
        pb_loading.setVisibility(View.VISIBLE);
    }

    /**
     * 停止动画
     */
    private void stopLoadingAnimation() {
        pb_loading.setVisibility(View.GONE);
    }

    /**
     * 横屏时进入全屏并隐藏底部栏和系统栏，竖屏时恢复
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources. isFullScreen must be set before
        // initJCplayerSize, which sizes the container from it.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            ll_bottom_container.setVisibility(View.GONE);
            JZUtils.hideStatusBar(this);
            JZUtils.hideSystemUI(this);
        } else {
            isFullScreen = false;
            ll_bottom_container.setVisibility(View.VISIBLE);
            JZUtils.showStatusBar(this);
            JZUtils.showSystemUI(this);
        }
        initJCplayerSize();
    }

    /**
     * An alternative sizing. Full screen removes the top container's bottom margin and hides the
     * bar. Otherwise the player is a fixed 200dp tall with a 50dp margin, not the 16:9 height used
     * by initJCplayerSize.
     */
    private void setVideoViewScale(boolean isFullScreen) {
        if (isFullScreen) {
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_video_container.getLayoutParams();
            rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_video_container.setLayoutParams(rlParams);
            RelativeLayout.LayoutParams llBottomParams = (RelativeLayout.LayoutParams) ll_top_container.getLayoutParams();
            llBottomParams.bottomMargin = UnitSociax.dip2px(this, 0);
            ll_top_container.setLayoutParams(llBottomParams);
            ll_bottom_container.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) rl_video_container.getLayoutParams();
            rlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlParams.height = UnitSociax.dip2px(this, 200);
            rl_video_container.setLayoutParams(rlParams);
            RelativeLayout.LayoutParams llBottomParams = (RelativeLayout.LayoutParams) ll_top_container.getLayoutParams();
            llBottomParams.bottomMargin = UnitSociax.dip2px(this, 50);
            ll_top_container.setLayoutParams(llBottomParams);
            ll_bottom_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听返回键手动控制全屏/返回/关闭窗口事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in this order: leave full-screen video, then close the reply panel, and
        // only then fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                JzvdCommon.backPress();
                return true;
            }
            if (mTextDragLayout != null && mTextDragLayout.isOpen()) {
                mTextDragLayout.close();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps top-level rows in step with changes made elsewhere. This includes this screen's own
     * posts of modelCommentInfoSecond, which EventBus delivers back here because the activity is
     * registered. Type 1 toggles a like, type 2 copies a reply count, and any other type removes
     * the comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDiggstOrCommentCount(ModelCommentInfo bean) {
        if (bean == null) {
            return;
        }

        int event_bus_type = bean.getEventbus_type();

        if (event_bus_type == 1) {
            // The loop does not break, so when an id appears twice, as a hot and a regular row,
            // the later index is used. onDiggCommentComplete then toggles every row with that id
            // anyway.
            int int_position = -1;
            if (!"postrichtext".equals(type)) {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getComment_id() == bean.getComment_id()) {
                        int_position = i;
                    }
                }
            } else {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getReply_id() == bean.getReply_id()) {
                        int_position = i;
                    }
                }
            }

            // When no loaded comment matches, the position stays -1, so no like update is made.
            if (int_position >= 0 && int_position < datas_comment.size()) {
                onDiggCommentComplete(1, "", int_position, "", "", "");
            }

        } else if (event_bus_type == 2) {
            // Only the count field is copied; the row keeps its place, and the adapter refreshes
            // even when nothing matched.
            int int_p = -1;
            if (!"postrichtext".equals(type)) {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getComment_id() == bean.getComment_id()) {
                        int_p = i;
                    }
                }
                if (int_p >= 0 && int_p < datas_comment.size()) {
                    datas_comment.get(int_p).setComment_count(bean.getComment_count());
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }

            } else {
                for (int i = 0; i < datas_comment.size(); i++) {
                    if (datas_comment.get(i).getReply_id() == bean.getReply_id()) {
                        int_p = i;
                    }
                }
                if (int_p >= 0 && int_p < datas_comment.size()) {
                    if (bean!=null){
                        datas_comment.get(int_p).setReply_count(bean.getReply_count());
                    }
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }
            }

        } else {

            // Any other type, such as the 3 posted by onDeleteCommentComplete, removes the last
            // matching row and lowers the post's count by one, even when no row matched.
            ModelCommentInfo findBean = null;
            for (int i = 0; i < datas_comment.size(); i++) {
                if (!"postrichtext".equals(type)) {
                    if (bean.getComment_id() == datas_comment.get(i).getComment_id()) {
                        findBean = datas_comment.get(i);
                    }
                } else {
                    if (bean.getReply_id() == datas_comment.get(i).getReply_id()) {
                        findBean = datas_comment.get(i);
                    }
                }
            }
            if (findBean != null) {// 已有评论  同步到列表
                datas_comment.remove(findBean);
                adapterPostDetailNew.notifyDataSetChanged();
            }

            //删除评论后帖子详情也要同步
            weiboBean.setComment_count(weiboBean.getComment_count() - 1);
            // A count of 0 or below hides the badge. For example, 1 drops to 0 and the badge goes.
            if (weiboBean.getComment_count() <= 0) {
                tv_comment_count_red.setVisibility(View.GONE);
            } else {
                tv_comment_count_red.setVisibility(View.VISIBLE);
                tv_comment_count_red.setText(weiboBean.getComment_count() + "");
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the player is paused but not by the user (onPause clears the click-pause flag), the
        // start button is clicked to resume. Otherwise, after videoPause, and unless playback had
        // finished, the start cover shows once.
        if (!player_list_video.isClickPause() && player_list_video.state == Jzvd.STATE_PAUSE) {
            player_list_video.startButton.performClick();
        } else if (is_click_video && !player_list_video.isClickPause() && player_list_video.state != Jzvd.STATE_AUTO_COMPLETE) {//点击其他的视频暂停了
            is_click_video = false;
            rl_start.setVisibility(View.VISIBLE);
        }


        if (manager != null) {
            //开始监听截屏动作
            manager.startListen();
        }

        //监听登录返回的值
        if (mFirstComeInLoginState != Thinksns.isLogin()) {
            // initData also updates mFirstComeInLoginState, so each login change triggers exactly
            // one reload.
            initData();
        }
    }


    /**
     * Only records that another video paused this one; onResume reads and clears the flag.
     */
    public void videoPause() {
        is_click_video = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // While playing, the shared media player is paused directly and the pause is marked as not
        // user-initiated, so onResume resumes it. Errors from pause are logged and ignored.
        if (player_list_video.state == Jzvd.STATE_PLAYING) {
            if (JCMediaManager.instance().mediaPlayer != null) {
                try {
                    JCMediaManager.instance().mediaPlayer.pause();
                } catch (Exception e) {
                    Log.d("节操", e.toString());
                }
            }
            player_list_video.setClickPause(false);
        }

        if (manager != null) {
            //停止监听截屏动作
            manager.stopListen();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard and the expanded top-level editor close whenever the screen stops.
        resetCommentUI();
    }

    @Override
    protected void onDestroy() {
        // Dismisses an open red-packet dialog, releases both video player libraries and destroys
        // the content WebView. wv_content must have been bound by initHeaderView.
        super.onDestroy();

        if (redPocketWeiboOpenDialog != null && redPocketWeiboOpenDialog.isShowing()) {
            redPocketWeiboOpenDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
        JCVideoPlayer.releaseAllVideos();
        Jzvd.releaseAllVideos();
        wv_content.destroy();
        if (player_list_video != null) {
            player_list_video.setOnAutoCompleteListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views registered in initListener. Actions that need an account
        // send logged-out users to the login screen instead.
        switch (v.getId()) {
            case R.id.bt_more://更多 分享
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                } else {
                    initShare();
                }
                break;
            case R.id.ib_back://我论坛的返回键

                Thinksns.finishActivity(this);
                break;
            case R.id.ib_close:
                // This button only closes the panel and never opens it.
                if (mTextDragLayout.isOpen()) {
                    mTextDragLayout.close();
                }
                break;

            case R.id.iv_at:
                if (et_comment != null) {
                    // Inserts @ at the cursor position of the input.
                    et_comment.getText().insert(et_comment.getSelectionStart(), "@");
                }
                break;
            case R.id.iv_at_second:
                if (et_comment_second != null) {
                    et_comment_second.getText().insert(et_comment_second.getSelectionStart(), "@");
                }
                break;
            case R.id.img_face:
                // The face panel and the keyboard take turns. Showing the panel hides the
                // keyboard; hiding it refocuses the input and raises the keyboard.
                if (face_view.getVisibility() != View.VISIBLE) {
                    face_view.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(this, et_comment);
                } else {
                    face_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(this, et_comment);
                }
                break;
            case R.id.img_face_second:
                if (face_view_second.getVisibility() != View.VISIBLE) {
                    face_view_second.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(this, et_comment_second);
                } else {
                    face_view_second.setVisibility(View.GONE);
                    et_comment_second.setFocusable(true);
                    et_comment_second.setFocusableInTouchMode(true);
                    et_comment_second.requestFocus();
                    UnitSociax.showSoftKeyborad(this, et_comment_second);
                }
                break;

            case R.id.et_comment:
                // Tapping the input while the face panel is up hides the panel.
                if (face_view != null && face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                }
                break;
            case R.id.et_comment_second:
                if (face_view_second != null && face_view_second.getVisibility() == View.VISIBLE) {
                    face_view_second.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_more_video://分享
                // This button waits for a loaded bean; the share buttons below call initShare
                // directly, and initShare itself returns after its credit request when no bean is
                // loaded.
                if (weiboBean != null) {

                    initShare();
                }
                break;
            case R.id.iv_share://发表评论的按钮 分享
            case R.id.iv_share_second://回复好友评论 分享
                initShare();
                break;
            case R.id.iv_back_video://视频的返回键
                // In full screen the back arrow forces portrait, and the resulting configuration
                // change restores the layout; otherwise the screen finishes.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.iv_comment://在item点击评论
                // Uses the same visibility test as scroll(). If the comments are not on screen the
                // list jumps to position 2, and if they are it returns to 0, matching the button's
                // icon.
                if (!(mListView.getFirstVisiblePosition() == 1 && mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() >= 1) && !(mListView.getFirstVisiblePosition() > 1)) {//当前没有显示评论
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(2);
                        }
                    });
                } else if ((mListView.getFirstVisiblePosition() == 1 && mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() >= 1) || (mListView.getFirstVisiblePosition() > 1)) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(0);
                        }
                    });

                }
                break;
            case R.id.iv_like://喜欢和取消喜欢的按钮
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    // The icon scales to 1.5x and back over 200 ms each, and the like request
                    // starts at the same time.
                    ViewAnimator.animate(iv_like).scale(1f, 1.5f).duration(200).thenAnimate(iv_like).scale(1.5f, 1f).duration(200).start();
                    digg();
                }
                break;
            case R.id.iv_like_second:
                // The reply bar's like button likes the panel's comment through its main-list row
                // at secondP. onClickDigg performs the login check.
                onClickDigg(secondP);
                break;
            case R.id.ll_like_new://喜欢和取消喜欢的按钮
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    ViewAnimator.animate(iv_like_icon_new).scale(1f, 1.5f).duration(200).thenAnimate(iv_like_icon_new).scale(1.5f, 1f).duration(200).start();
                    digg();
                }
                break;

            case R.id.tv_comment://发表评论
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (et_comment != null) {
                        // Shows the editor row directly, the same effect as showBottomView(true),
                        // and raises the keyboard.
                        ll_bottom_top_view.setVisibility(View.VISIBLE);
                        ll_bottom_bottom_view.setVisibility(View.GONE);
                        et_comment.setFocusable(true);
                        et_comment.setFocusableInTouchMode(true);
                        et_comment.requestFocus();
                        UnitSociax.showSoftKeyborad(this, et_comment);
                    }
                }
                break;
            case R.id.tv_comment_second:// 回复好友评论
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (et_comment_second != null) {
                        showBottomViewSecond(true);
                        et_comment_second.setFocusable(true);
                        et_comment_second.setFocusableInTouchMode(true);
                        et_comment_second.requestFocus();
                        UnitSociax.showSoftKeyborad(this, et_comment_second);
                    }
                    // Writing through this button replies to the head comment, so any pending
                    // reply-to-reply target is dropped.
                    parent_comment_id = 0;
                    parent_reply_id = 0;
                }
                break;
            case R.id.tv_add_follow://关注
            case R.id.tv_follow_title:
                if (!Thinksns.isLogin()) {
                    Intent intent = new Intent(v.getContext(), ActivityLogin.class);
                    startActivity(intent);
                } else {
                    if (weiboBean != null) {
                        // The result arrives in onFollowCommplete, which hides all three follow
                        // buttons on success.
                        mPresenter.addFollowing(weiboBean.getUid(), false);
                    }
                }
                break;
            case R.id.tv_upload_video://添加视频
                // A new adapter replaces the old one on every tap, here with flag 1 for video,
                // before the recorder opens.
                commentPicAdapter = new WeiboCommentPicAdapter(ActivityPostDetailVideo.this, photoList, 0, 1, this);
                commentPicAdapter.setFlag(1);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);

                UnitSociax.jumpRecordVideo(ActivityPostDetailVideo.this, true);
                break;
            case R.id.tv_upload_img://添加图片
                // Image mode allows up to 3 pictures. The picker gets the same limit and
                // photoList, and returns with request code 111.
                commentPicAdapter = new WeiboCommentPicAdapter(ActivityPostDetailVideo.this, photoList, 3, this);
                commentPicAdapter.setFlag(0);
                commentPicAdapter.setOnItemChangeListener(this);
                rv_comment_imgs.setAdapter(commentPicAdapter);

                UnitSociax.selectMulPic(ActivityPostDetailVideo.this, 3, photoList, false, 111);
                UnitSociax.hideSoftKeyboard(this, et_comment);
                break;
            case R.id.tv_send://评论的发送按钮
                // Sending needs an account; the comment itself is checked and built in
                // commitComments.
                if (Thinksns.isLogin()) {
                    commitComments();
                } else {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_send_second:// 回复好友发送按钮
                if (Thinksns.isLogin()) {
                    commitCommentsSecond();
                } else {
                    Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv_weibo_user_head:
                if (weiboBean != null) {
                    jumpToUserInfo(weiboBean.getUser_info());
                }
                break;

            case R.id.ll_share_weixin://分享给好友
                if (weiboBean != null) {
                    // The credit request is sent whether or not sharing went ahead, for example
                    // even when shareWeibo returned because WeChat is missing.
                    shareWeibo(Wechat.NAME);
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "post_share");
                    OKhttpUtils
                            .getInstance()
                            .doPost(this, new String[]{"GrowthCenter", "creditCallBack"}, params, new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {

                                }
                            });
                }
                break;
            case R.id.ll_share_weixin_fav://分享到朋友圈
                if (weiboBean != null) {
                    shareWeibo(WechatMoments.NAME);
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "post_share");
                    OKhttpUtils
                            .getInstance()
                            .doPost(this, new String[]{"GrowthCenter", "creditCallBack"}, params, new JsonResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {

                                }
                            });
                }
                break;
            case R.id.ll_diggest_post_pass:
                // Pass and reject both ask for confirmation first; the dialog's positive button
                // sends the request.
                showConfimDialog(true);
                break;
            case R.id.ll_diggest_post_reject:
                showConfimDialog(false);
                break;
            case R.id.iv_guide_weibo_shareimg://帖子引导图
                PreferenceUtils.putBoolean("PostDetailGuide",false);
                iv_guide_weibo_shareimg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * WeChat targets are first checked for an installed client, using the app id from resources.
     * Any platform then shares a web page with the bean's title, description, URL and image, and
     * nothing is sent when the share URL is empty.
     */
    private void shareWeibo(String name) {
        if ((Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name))) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, ActivityPostDetailVideo.this.getString(R.string.wx_app_id), false);
            boolean hasInstall = api.isWXAppInstalled();
            if (!hasInstall) {
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "您没有安装微信客户端", 30);
                return;
            }
        }
        FunctionThirdPlatForm share = new FunctionThirdPlatForm(this, ShareSDK.getPlatform(name));
        if (!TextUtils.isEmpty(weiboBean.getShareurl())) {
            share.doShareWeb(weiboBean.getSharetitle(), weiboBean.getSharedescription(), weiboBean.getShareurl(), weiboBean.getShareimg());
        }

    }

    @Override
    public void finish() {
        // Every exit collapses the editor and posts the bean with event type 46, so subscribers
        // get its current like, comment and favorite state. This also runs when a delete or a
        // digest review closes the screen.
        resetCommentUI();
        if (weiboBean != null) {
            weiboBean.setEventBusType(46);
            EventBus.getDefault().post(weiboBean);
        }
        super.finish();
    }

    /**
     * Null user info is ignored, so a tap on a row without an author does nothing.
     */
    public void jumpToUserInfo(UserInfoBean user_info) {
        if (user_info != null) {
            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityUserInfo.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("uid", user_info.getUid());
            intent.putExtras(mBundle);
            startActivity(intent);
        }

    }


    /**
     * Picks like or unlike from the local is_digg. onDiggWeiboOrWeibaComplete flips the local
     * state on success, so it must still match the state the request was based on.
     */
    private void digg() {

        if (!"postrichtext".equals(type)) {
            if (weiboBean != null) {
                if (weiboBean.getIs_digg() == 0) {
                    mPresenter.changeDiggWeiboAll(weiboBean.getFeed_id(), true);
                } else {
                    mPresenter.changeDiggWeiboAll(weiboBean.getFeed_id(), false);
                }
            }
        } else {
            if (weiboBean != null) {
                if (weiboBean.getIs_digg() == 0) {
                    mPresenter.diggWeibaAll(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getPost_uid());
                } else {
                    mPresenter.delDiggWeibaAll(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getPost_uid());
                }
            }
        }
    }

    /**
     * Posts a top-level comment, action 1, after a non-blank check and the 500-character guard.
     * The from parameter is 2 on every comment. A leading video sends video_id; otherwise every
     * uploaded image id is joined.
     */
    private void commitComments() {
        if (weiboBean != null) {
            String content = et_comment.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(this, "请输入评论内容", 20);
                return;
            }
            // send_length may hold the reply input's length, since showPingLunNum writes both
            // counters.
            if (send_length > 500) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("from", 2);
            if (!"postrichtext".equals(type)) {
                params.put("feed_id", weiboBean.getFeed_id());
                params.put("content", content);
                // Only the first item is tested for a video. The video button is enabled only
                // while photoList is empty, and the image button is disabled again after a video
                // upload succeeds.
                if (photoList.size() > 0 && photoList.get(0).isVideo()) {
                    params.put("video_id", photoList.get(0).getAttach_id());
                } else if (photoList.size() > 0) {
                    params.put("attach_ids", getImgIdStr());
                }
                mPresenter.commitWeiboComments(params, 1);
                resetCommentUI();
            } else {
                params.put("post_id", weiboBean.getSid());
                params.put("content", content);
                if (photoList.size() > 0 && photoList.get(0).isVideo()) {
                    params.put("video_id", photoList.get(0).getAttach_id());
                } else if (photoList.size() > 0) {
                    params.put("attach_ids", getImgIdStr());
                }
                mPresenter.commitWeibaComments(params, 1);
                resetCommentUI();
            }
        }
    }

    /**
     * Sends a reply, action 2, addressed to the head comment and its author. A non-zero parent id
     * adds the reply-to-reply target chosen in replyUser. Nothing happens until the panel's first
     * page has loaded the head.
     */
    private void commitCommentsSecond() {
        if (weiboBean != null && modelCommentInfoSecond != null) {
            String content = et_comment_second.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToastWithImg(this, "评论文字不可为空", 20);
                return;
            }
            if (send_length_second > 500) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("from", 2);
            if (!type.equals("postrichtext")) {
                params.put("feed_id", weiboBean.getFeed_id());
                params.put("content", content);
                params.put("to_comment_id", modelCommentInfoSecond.getComment_id());
                params.put("to_comment_uid", modelCommentInfoSecond.getUid());
                if (parent_comment_id != 0) {
                    params.put("parent_comment_id", parent_comment_id);
                }
                mPresenter.commitWeiboComments(params, 2);
                resetCommentUISecond();
            } else {
                params.put("post_id", weiboBean.getSid());
                params.put("content", content);
                params.put("to_reply_id", modelCommentInfoSecond.getReply_id());
                params.put("to_reply_uid", modelCommentInfoSecond.getUid());
                if (parent_reply_id != 0) {
                    params.put("parent_reply_id", parent_reply_id);
                }
                mPresenter.commitWeibaComments(params, 2);
                resetCommentUISecond();
            }
        }
    }

    /**
     * Records which reply is being answered, by comment_id or reply_id, then opens the reply
     * editor with the keyboard. position comes from the adapter or from indexOf.
     */
    private void replyUser(int position) {
        if (datas_comment_second.size() > position) {
            if (!type.equals("postrichtext")) {
                parent_comment_id = datas_comment_second.get(position).getComment_id();
            } else {
                parent_reply_id = datas_comment_second.get(position).getReply_id();
            }
        }
        if (face_view_second != null) {
            face_view_second.setVisibility(View.GONE);
        }
        if (et_comment_second != null) {
            showBottomViewSecond(true);
            et_comment_second.setFocusable(true);
            et_comment_second.setFocusableInTouchMode(true);
            et_comment_second.requestFocus();
            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
        }
    }

    /**
     * 获取照片id字符串
     */
    public String getImgIdStr() {
        // Joins the attach ids of finished uploads and skips items without an id. For ids 12,
        // empty and 34 the result is 12,34.
        String imgIds = "";
        for (PhotoModel photoModel : photoList) {
            if (!NullUtil.isStringEmpty(photoModel.getAttach_id())) {
                imgIds += (photoModel.getAttach_id() + ",");
            }
        }
        return removeComma(imgIds);
    }

    /**
     * 去掉末尾的逗号
     */
    private String removeComma(String str) {
        // Drops a single trailing comma: 12,34, becomes 12,34. Empty or null input and strings
        // without a trailing comma come back unchanged.
        if (NullUtil.isStringEmpty(str) || !str.endsWith(",")) {
            return str;
        } else {
            return str.substring(0, str.length() - 1);
        }
    }

    /**
     * 图片上传完成
     */
    @Override
    public void onImgUploadComplete(int code, String filePath, String info) {
        // On success the video button stays enabled only with an empty list, and the image button
        // while fewer than 3 items exist. The strip is attached once and the input is refocused
        // after 50 ms. filePath is the toast text in both outcomes.
        hideDialog(smallDialog);
        if (code == 1) {
            ToastUtils.showToastWithImg(this, filePath, 10);
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);
            tv_upload_img.setEnabled(photoList.size() >= 3 ? false : true);
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                }
            }, 50);

        } else {
            ToastUtils.showToastWithImg(this, "" + filePath, 30);
        }
    }

    /**
     * 视频上传完成
     */
    @Override
    public void onVideoUploadComplete(int code, String filePath, String info) {
        // After a video upload both buttons are disabled while any item exists, so a video stays
        // the only attachment.
        hideDialog(smallDialog);
        if (code == 1) {
            ToastUtils.showToastWithImg(this, filePath, 10);
            tv_upload_img.setEnabled(photoList.size() > 0 ? false : true);
            tv_upload_video.setEnabled(photoList.size() > 0 ? false : true);
            if (ll_image_and_video.getChildCount() == 0) {
                ll_image_and_video.addView(rv_comment_imgs);
            }
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                }
            }, 50);
        } else {
            ToastUtils.showToastWithImg(this, "" + filePath, 30);
        }
    }

    @Override
    public void onLoadWeiboDetail(int code, WeiboBean weibo, String info) {
        // Success renders the bean and re-arms preloading, and a reward_money value opens the
        // red-packet dialog. Failure shows info and closes the screen.
        hideDialog(smallDialog);
        if (code == 1) {
            inflateWeiboContent(weibo);
            //打开红包
            if (weibo != null && !NullUtil.isStringEmpty(weibo.getReward_money())) {
                redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, weibo.getReward_money(), weibo.getWinning_id(), weibo.getWinning_code());
                redPocketWeiboOpenDialog.show();
            }
            isPrestrain = true;
        } else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + info, 20);
            Thinksns.finishActivity(this);
        }

    }

    /**
     * Renders a bean into the header, the title bar and the player block, and can run many times:
     * on open with the intent bean, on each detail load, and on reloads after login or pinning. It
     * replaces this.weiboBean and type, so later requests follow the loaded bean.
     */
    private void inflateWeiboContent(final WeiboBean weiboBean) {
        if (weiboBean != null) {
            this.weiboBean = weiboBean;
            // A postvideo type is treated like any other non-rich-text type by every postrichtext
            // check.
            type = weiboBean.getType() + "";
            // Without user info nothing else is rendered, including comments, the video and the
            // ad.
            if(weiboBean.getUser_info() == null){
                return;
            }
            //用户认证
            if (NullUtil.isListEmpty(weiboBean.getUser_info().getUser_group()) || weiboBean.getUser_info().getUser_group().size() <= 0) {
                ll_uname_adn.removeAllViews();
            } else {
                UnitSociax.addUserGroup(this,weiboBean.getUser_info().getUser_group(),ll_uname_adn,14);
            }
            GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info()
                    .getAvatar().getAvatar_middle(), iv_weibo_user_head, com.dordeno.tschat.R.drawable.default_user);
            if (weiboBean.getUser_info().getHeadwear() != null){
                iv_headwear.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(iv_headwear, weiboBean.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
            }else {
                iv_headwear.setVisibility(View.GONE);
            }
            GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info()
                    .getAvatar().getAvatar_middle(),  iv_weibo_user_head_title, com.dordeno.tschat.R.drawable.default_user);
            tv_weibo_user_name.setText(weiboBean.getUser_info().getUname()+"");
            tv_weibo_user_name_title.setText(weiboBean.getUser_info().getUname()+"");

            //用户等级
            if (weiboBean.getUser_info().getLevel() != null){
                // Level icons are looked up by name, so level 3 uses drawable icon_level3. Levels
                // 0 and 1 keep the image the view already had.
                if(weiboBean.getUser_info().getLevel().getLevel() > 1){
                    img_level.setImageResource(UnitSociax.getResId(this,
                            "icon_level" + weiboBean.getUser_info().getLevel().getLevel(),"drawable"));
                }
            }
            if (weiboBean.getUser_info().getVip_info() != null){

                // A valid VIP hides the level icon and shows vip<level> or super_vip<level>. Type
                // 0, an invalid VIP or missing VIP info hide the VIP icon and leave the level icon
                // alone.
                switch (weiboBean.getUser_info().getVip_info().getCurrent_vip_type()) {
                    case 0:
                        img_vip_level.setVisibility(View.GONE);
                        break;
                    case 1:
                        //普通VIP
                        if (weiboBean.getUser_info().getVip_info().isIs_valid()) {
                            img_level.setVisibility(View.GONE);
                            img_vip_level.setVisibility(View.VISIBLE);
                            img_vip_level.setImageResource(UnitSociax.getResId(ActivityPostDetailVideo.this,
                                    "vip" + weiboBean.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        //超级VIP
                        if (weiboBean.getUser_info().getVip_info().isIs_valid()) {
                            img_level.setVisibility(View.GONE);
                            img_vip_level.setVisibility(View.VISIBLE);
                            img_vip_level.setImageResource(UnitSociax.getResId(ActivityPostDetailVideo.this,
                                    "super_vip" + weiboBean.getUser_info().getVip_info().getLevel(), "drawable"));
                        } else {
                            img_vip_level.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                img_vip_level.setVisibility(View.GONE);
            }

            tv_weibo_ctime.setText(TimeHelper.friendlyTime(weiboBean.getPublish_time() + ""));

            // The source line shows, in this order of priority: nothing for a post with an
            // archive, then the author's certification text, then the from text.
            if(weiboBean.getArchive_id() > 0){ // 不显示来自哪里
                tv_weibo_from.setVisibility(View.GONE);
            }else if (!NullUtil.isStringEmpty(weiboBean.getUser_info().getCertInfo())) {
                tv_weibo_from.setVisibility(View.VISIBLE);
                tv_weibo_from.setText(weiboBean.getUser_info().getCertInfo());
            }
            else {
                // Only a from text longer than 2 characters is shown. Its characters from index 2
                // onward are blue and clickable, so a length of 6 spans indexes 2 to 5. Otherwise
                // the view keeps its previous visibility.
                if(weiboBean.getFrom() != null && weiboBean.getFrom().length() > 2) {
                    tv_weibo_from.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(weiboBean.getFrom());
                    ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    // 33 is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, the flag the click span
                    // uses too.
                    spannableString.setSpan(span, 2, weiboBean.getFrom().length(), 33);
                    ClickableSpan clickSpam = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // The click opens the weiba: cid 3 goes to the brand detail, any other
                            // cid to the interest detail. Nothing happens without weiba info or a
                            // positive weiba id.
                            if (weiboBean.getWeiba_info() != null && weiboBean.getWeiba_id() > 0){
                                Intent intent;
                                if (weiboBean.getWeiba_info().getCid() == 3) {
                                    intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                                } else {
                                    intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                                }
                                intent.putExtra("weiba_id", weiboBean.getWeiba_id());
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }

                    };
                    spannableString.setSpan(clickSpam, 2, weiboBean.getFrom().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_weibo_from.setMovementMethod(CustomMovementMethod.getInstance());
                    tv_weibo_from.setText(spannableString);
                }
            }

            // The follow button needs follow_state with following 0 and a post by someone else.
            if(weiboBean.getUser_info().getFollow_state() != null && weiboBean.getUser_info().getFollow_state().getFollowing() == 0){
                tv_add_follow.setVisibility(View.VISIBLE);
                if(Thinksns.getMy() != null && weiboBean.getUid() == Thinksns.getMy().getUid()){  //自己的帖子布局不需要加关注
                    tv_add_follow.setVisibility(View.GONE);
                }
            }else{
                tv_add_follow.setVisibility(View.GONE);
            }

            tv_weibo_title.setText(weiboBean.getTitle()+"");
            //内容
            if (!TextUtils.isEmpty(weiboBean.getContent())) {
                // Non-rich-text content goes into the TextView with links, and rich text into the
                // WebView. With empty content both keep their earlier visibility.
                if(!"postrichtext".equals(type)){
                    UnitSociax.showContentLink(ActivityPostDetailVideo.this,weiboBean.getContent_rich_span(), null,weiboBean.getContent(),tv_weibo_content);


                    wv_content.setVisibility(View.GONE);

                    // Without a title the stamp sits next to the content (tv_tuzhang_content);
                    // with one it sits next to the title (tv_tuzhang). Both get a 2dp-corner
                    // outline in the stamp colour, which Color.parseColor must accept.
                    if(TextUtils.isEmpty(weiboBean.getTitle())){
                        tv_weibo_title.setVisibility(View.GONE);
                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang_content.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang_content.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }
                    }else{
                        tv_weibo_title.setVisibility(View.VISIBLE);
                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setVisibility(View.GONE);

                            tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color()+""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }
                    }

                    tv_weibo_content.setVisibility(View.VISIBLE);
                }else{
                    wv_content.setVisibility(View.VISIBLE);
                    tv_weibo_content.setVisibility(View.GONE);

                    // Images for the WebView come from attach_info, and from img when that is
                    // empty.
                    List imageList = weiboBean.getAttach_info();
                    if(imageList == null || imageList.size() == 0){
                        imageList = weiboBean.getImg();
                    }
                    if(TextUtils.isEmpty(weiboBean.getTitle())){
                        tv_weibo_title.setVisibility(View.GONE);
                        if(weiboBean.getStamp_info() != null){
                            // The stamp colour and title are HTML-encoded before they go into the
                            // span's style and text.
                            String stampColor = TextUtils.htmlEncode(weiboBean.getStamp_info().getStamp_color() + "");
                            String stampTitle = TextUtils.htmlEncode(weiboBean.getStamp_info().getStamp_title() + "");
                            String postStamp = "<span style=\" line-height:10px; text-align:center; border:1px solid "+stampColor+"; border-radius:2px; font-size:10px;color:"+stampColor+";padding:2px; float:left; margin:2px 5px 0 0; \">"+stampTitle+"</span><span style=\"margin-left:0px; font-size:15px;color:#010101;\">"+ getHtmlContent(weiboBean) +"</span>";
                            h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>"+postStamp;
                        }else {
                            h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>" + getHtmlContent(weiboBean);

                        }
                    }else{
                        tv_weibo_title.setVisibility(View.VISIBLE);

                        if(weiboBean.getStamp_info() != null){
                            tv_tuzhang.setVisibility(View.VISIBLE);
                            tv_tuzhang_content.setVisibility(View.GONE);

                            tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                            tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                            GradientDrawable gd = new GradientDrawable();
                            gd.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2));
                            gd.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                            gd.setColor(Color.TRANSPARENT);
                            tv_tuzhang.setBackground(gd);
                        }else{
                            tv_tuzhang.setVisibility(View.GONE);
                            tv_tuzhang_content.setVisibility(View.GONE);
                        }

                        h5Content = "<style>p {font-size:15px;}img { max-width: 100% !important; height:auto}img.emot {width:20px; height:20px}</style>" + getHtmlContent(weiboBean);

                    }
                    // Content scripts written as webkit.messageHandlers.X.postMessage(v) become
                    // yulinjs.X(v). For example, webkit.messageHandlers.openImage.postMessage(u)
                    // turns into yulinjs.openImage(u).
                    h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                    h5Content = h5Content.replace(".postMessage","");
                    // js comes from the getHtmlContent call above, which set it for this content.
                    UnitSociax.appendWebViewContent(wv_content, h5Content + js, imageList, new onWebViewLoadListener() {
                        @Override
                        public void onPageStarted() {

                        }

                        @Override
                        public void onPageFinished() {

                        }
                    });
                }
            }

            // Images are laid out natively only for non-rich-text items; rich text shows its
            // images inside the WebView.
            if ((weiboBean.getAttach_info() != null && weiboBean.getAttach_info().size() > 0) && !"postrichtext".equals(type)) {
                List<ModelImageAttach> imglists = weiboBean.getAttach_info();

                ll_weibo_images.setGravity(Gravity.CENTER_HORIZONTAL);
                // Item views are inflated only when the container is empty, so a later render
                // reuses the existing ones by index.
                if (ll_weibo_images.getChildCount() == 0) {
                    for (int i = 0; i < imglists.size(); i++) {
                        View imgheadview = getLayoutInflater().inflate(R.layout.item_append_weibo_image, null);
                        ll_weibo_images.addView(imgheadview);
                    }
                }
                // Photo list for the full-screen viewer. Each id equals the image's index, and the
                // viewer receives the tapped index.
                final ArrayList<ModelPhoto> imageList = new ArrayList<ModelPhoto>();
                for (int i = 0; i < imglists.size(); i++) {
                    ModelImageAttach downloadBean = imglists.get(i);
                    ModelPhoto photoItem = new ModelPhoto();
                    photoItem.setId(i);
                    photoItem.setMiddleUrl(downloadBean.getAttach_origin());
                    photoItem.setOriUrl(downloadBean.getAttach_origin());
                    photoItem.setUrl(downloadBean.getAttach_big());
                    photoItem.setAttach_watermark(downloadBean.getAttach_watermark());
                    imageList.add(photoItem);
                }
                for (int i = 0; i < imglists.size(); i++) {
                    final int finalI = i;
                    final ModelImageAttach downloadBean = imglists.get(i);
                    String picurl = downloadBean.getAttach_big();
                    final String ext = downloadBean.getAttach_extension();
                    // A missing big URL falls back to the middle size.
                    if (NullUtil.isStringEmpty(picurl)) {
                        picurl = imglists.get(i).getAttach_middle();
                    }
                    View childViews = ll_weibo_images.getChildAt(i);
                    ImageView iv_img = (ImageView) childViews.findViewById(R.id.iv_img);
                    TextView tv_gif = (TextView) childViews.findViewById(R.id.tv_gif);
                    // The long-image test below uses integer division. 3000x1000 gives 3 and uses
                    // the WebView, while 1900x1000 gives 1 and uses the ImageView. A width of 0
                    // always takes the ImageView path.
                    WebView webview_long_img = (WebView) childViews.findViewById(R.id.webview_long_img);

                    // 长图用WebView显示
                    if (downloadBean.getAttach_origin_width() > 0 && downloadBean.getAttach_origin_height() / downloadBean.getAttach_origin_width() >= 2) {
                        webview_long_img.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        tv_gif.setVisibility(View.GONE);

                        WebSettings webSettings = webview_long_img.getSettings();
                        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        webSettings.setDomStorageEnabled(true);  // 设置DOM storage API是否可用，默认false。
                        webSettings.setUseWideViewPort(true);// 关键点
                        webSettings.setLoadWithOverviewMode(true);
                        if (Build.VERSION.SDK_INT >= 21) {
                            // From API 21 the WebView loads http resources inside https pages too.
                            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        }
                        webview_long_img.loadUrl(picurl);
                    } else {
                        // The height keeps the aspect ratio at the available width, the screen
                        // minus 20dp. For a 1020px width and an 800x600 original it is
                        // 600*1020/800 = 765px; with width 0 the image is square.
                        int screenWidth = UnitSociax.getWindowWidth(ActivityPostDetailVideo.this) - UnitSociax.dip2px(ActivityPostDetailVideo.this, 20);
                        int imgWidth = screenWidth;
                        int imgHeight = downloadBean.getAttach_origin_width() > 0 ? downloadBean.getAttach_origin_height() * imgWidth / downloadBean.getAttach_origin_width() : imgWidth;

                        webview_long_img.setVisibility(View.GONE);
                        iv_img.setVisibility(View.VISIBLE);
                        if ("gif".equals(ext)) {
                            tv_gif.setVisibility(View.VISIBLE);
                        } else {
                            tv_gif.setVisibility(View.GONE);
                        }
                        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                        linearParams.setMargins(0, 0, 0, 15);
                        iv_img.setLayoutParams(linearParams);
                        GlideUtils.getInstance().glideLoadSetImageWidthHeight(ActivityPostDetailVideo.this, picurl, iv_img, R.drawable.default_yulin,linearParams);

                        // A tap opens the viewer at this image and collapses the comment bar.
                        iv_img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityViewPager.class);
                                intent.putExtra("index", finalI);
                                intent.putParcelableArrayListExtra("photolist", imageList);
                                startActivity(intent);//全屏的图片
                                resetCommentUI();
                            }
                        });
                    }

                }
                ll_weibo_images.setVisibility(View.VISIBLE);
            } else {
                ll_weibo_images.setVisibility(View.GONE);
            }

            //话题信息
            if (!NullUtil.isListEmpty(weiboBean.getTopic_info())) {
                // Only the first topic is shown, and its click opens that topic and records
                // analytics.
                rl_topic_info.setVisibility(View.VISIBLE);
                UIImageLoader.getInstance(ActivityPostDetailVideo.this).displayImageWithDefault(weiboBean.getTopic_info().get(0).getPic_120(), iv_topic_small_image,
                        R.drawable.default_topic);
                tv_topic_name.setText("#" + weiboBean.getTopic_info().get(0).getTopic_name() + "#");
                tv_weibo_count.setText(weiboBean.getTopic_info().get(0).getCount() + "条帖子");
                rl_topic_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //友盟统计
                        SDKUtil.UMengClick(ActivityPostDetailVideo.this, "post_topic");
                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"topic_x","帖子详情页");
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityTopic.class);
                        intent.putExtra("topic_name", weiboBean.getTopic_info().get(0).getTopic_name());
                        startActivity(intent);
                    }
                });
            }else{
                rl_topic_info.setVisibility(View.GONE);
            }

            //带货商品
            if(NullUtil.isListEmpty(weiboBean.getPost_goods_list()) || "postrichtext".equals(type)){
                // Only the first promoted good is shown, and never on rich-text posts.
                ll_daihuo.setVisibility(View.GONE);
            }else{
                ll_daihuo.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(iv_daihuo, weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_image(),R.drawable.default_yulin);
                tv_daihuo.setText(weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_name());
                ll_daihuo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", weiboBean.getPost_goods_list().get(0).getGoods_info().getGoods_commonid());
                        intent.putExtra("type_daihuo", weiboBean.getPost_goods_list().get(0).getType());
                        intent.putExtra("promotion_uid", weiboBean.getPost_goods_list().get(0).getPost_uid());
                        intent.putExtra("scene", 1);
                        startActivity(intent);
                    }
                });
            }


            // The tag row lists at most the weiba name, plus an archive link when the post has an
            // archive.
            List<String> specicesList = new ArrayList<>();
            if(weiboBean.getWeiba_info() != null){
                specicesList.add(weiboBean.getWeiba_info().getWeiba_name()+"");
            }

            //帖子物种
            fl_specices_container.removeAllViews();
            // The row is cleared first, so re-renders do not stack tags.
            if(specicesList.size() > 0){
                ImageView imageView = new ImageView(ActivityPostDetailVideo.this);
                imageView.setImageResource(R.drawable.ic_post_detail_tag);
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLp.setMargins(0,0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                imageView.setLayoutParams(imgLp);
                imageView.setPadding(0,UnitSociax.dip2px(ActivityPostDetailVideo.this,2),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,2));
                fl_specices_container.addView(imageView);

                //TA的档案
                if(weiboBean.getArchive_id() > 0){
                    TextView textView = new TextView(ActivityPostDetailVideo.this);
                    textView.setText("TA的档案");
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,4),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView.setLayoutParams(layoutParams);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityArchivesHomePage.class);
                            intent.putExtra("archive_id",weiboBean.getArchive_id());
                            startActivity(intent);
                        }
                    });
                    fl_specices_container.addView(textView);
                }
                // Names containing 档案 are skipped, and the archive link is added separately above.
                for (int i = 0; i < specicesList.size(); i++) {

                    TextView textView = new TextView(ActivityPostDetailVideo.this);
                    final String s = specicesList.get(i);
                    if(s.contains("档案")){
                        continue;
                    }
                    textView.setText(s);
                    textView.setTextSize(14);
                    textView.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,4),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView.setLayoutParams(layoutParams);
                    final int finalI = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(weiboBean.getWeiba_info() != null){
                                // Index 0 is the weiba entry, and any later index would open a
                                // topic with # removed. With at most one name, index 0 is the only
                                // one that occurs.
                                if(finalI == 0){
                                    Intent intent;
                                    if (weiboBean.getWeiba_info().getCid() == 3) {
                                        intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                                        //友盟统计
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"post_detail_brand_n",weiboBean.getWeiba_info().getWeiba_name());
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"brand_list_x","帖子详情页");
                                    } else {
                                        intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"post_detail_interest_n",weiboBean.getWeiba_info().getWeiba_name());
                                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this,"yq_edit_detail_interest_x","帖子详情页");
                                    }
                                    intent.putExtra("weiba_id", weiboBean.getWeiba_info().getWeiba_id());
                                    startActivity(intent);
                                }else{
                                    //进入话题
                                    String queryTopic = specicesList.get(finalI).replace("#","");
                                    Intent intent = new Intent(ActivityPostDetailVideo.this,ActivityTopic.class);
                                    intent.putExtra("topic_name",queryTopic);
                                    startActivity(intent);
                                }
                            }else{
                                String queryTopic = specicesList.get(finalI).replace("#","");
                                Intent intent = new Intent(ActivityPostDetailVideo.this,ActivityTopic.class);
                                intent.putExtra("topic_name",queryTopic);
                                startActivity(intent);
                            }
                        }
                    });
                    fl_specices_container.addView(textView);
                }
            }

            // 帖子入选百科
            List<String> baikeList = new ArrayList<>();
            // entry_info is copied into the field that the chips' click handlers index.
            if(weiboBean.getEntry_info() != null && weiboBean.getEntry_info().size() > 0){
                baikeEntryBeanList.clear();
                baikeEntryBeanList.addAll(weiboBean.getEntry_info());
                if(baikeEntryBeanList != null){

                    for (int i = 0; i < baikeEntryBeanList.size(); i++) {
                        baikeList.add(baikeEntryBeanList.get(i).getEntry_title());
                    }
                }
                lin_baike.setVisibility(View.VISIBLE);
            }else{
                lin_baike.setVisibility(View.GONE);
            }

            fl_baike.removeAllViews();
            if(baikeList.size() > 0){
                ImageView imageView = new ImageView(ActivityPostDetailVideo.this);
                imageView.setImageResource(R.drawable.icon_joined_contribute);
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLp.setMargins(0,0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                imageView.setLayoutParams(imgLp);
                imageView.setPadding(0, UnitSociax.dip2px(ActivityPostDetailVideo.this,7),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,7));
                fl_baike.addView(imageView);

                TextView textView = new TextView(ActivityPostDetailVideo.this);
                textView.setText("入选百科");
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(UnitSociax.dip2px(ActivityPostDetailVideo.this,4),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                textView.setLayoutParams(layoutParams);
                textView.setPadding(0, UnitSociax.dip2px(ActivityPostDetailVideo.this,5),0,UnitSociax.dip2px(ActivityPostDetailVideo.this,5));
                fl_baike.addView(textView);
                for (int i = 0; i < baikeList.size(); i++) {

                    CheckedTextView textView2 = new CheckedTextView(ActivityPostDetailVideo.this);

                    textView2.setText(baikeList.get(i));
                    textView2.setTextSize(14);
                    textView2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    textView2.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);

                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.setMargins(0,0,UnitSociax.dip2px(ActivityPostDetailVideo.this,8),UnitSociax.dip2px(ActivityPostDetailVideo.this,8));
                    textView2.setLayoutParams(layoutParams2);
                    textView2.setPadding(UnitSociax.dip2px(ActivityPostDetailVideo.this,12), UnitSociax.dip2px(ActivityPostDetailVideo.this,5),UnitSociax.dip2px(ActivityPostDetailVideo.this,12),UnitSociax.dip2px(ActivityPostDetailVideo.this,5));

                    final int finalI = i;
                    textView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            //进入百科
                            Intent intent2 = new Intent(ActivityPostDetailVideo.this, ActivityBaiKeDetail2022.class);
                            // entry_id is passed as a string.
                            intent2.putExtra("entry_id",baikeEntryBeanList.get(finalI).getEntry_id()+"");
                            startActivity(intent2);
                        }
                    });
                    fl_baike.addView(textView2);
                }
            }

            //地址
            if (!TextUtils.isEmpty(weiboBean.getAddress())) {
                tv_location_out.setText(weiboBean.getAddress() + "");
                tv_location_out.setVisibility(View.VISIBLE);
            } else {
                tv_location_out.setVisibility(View.GONE);
            }

            //赞
            addDiggestUsers(weiboBean.getDigg_info());
            //带货商品推荐
            inflateRecommandGoods();
            //圈子帖子推荐
            inflateRecommandWeiBo();

            // The archive heading reads as the viewer's own when they wrote the post.
            if(Thinksns.getMy() != null && Thinksns.getMy().getUid() == weiboBean.getUser_info().getUid()){
                tv_record_my_or_other.setText("我的档案");
            }else{
                tv_record_my_or_other.setText("TA的档案");
            }

            //盆友档案
            if (!NullUtil.isListEmpty(weiboBean.getUser_archives())) {
                // The author sees every archive. Other viewers see only those with is_privacy
                // other than 1, and the block hides when none remain.
                ll_my_record.setVisibility(View.VISIBLE);
                List<RecordBean> list = new ArrayList<>();
                for (int i = 0; i < weiboBean.getUser_archives().size(); i++) {
                    // 只保留非隐私档案
                    if(weiboBean.getUser_archives().get(i).getIs_privacy() != 1){
                        list.add(weiboBean.getUser_archives().get(i));
                    }
                }
                if(Thinksns.getMy() != null && Thinksns.getMy().getUid() == weiboBean.getUser_info().getUid()){
                    UnitSociax.inflateRecordItem(ll_record_list,ActivityPostDetailVideo.this,weiboBean.getUser_archives());
                }else{
                    if(list.size()>0){
                        UnitSociax.inflateRecordItem(ll_record_list,ActivityPostDetailVideo.this,list);
                    }else{
                        ll_my_record.setVisibility(View.GONE);
                    }
                }
            }else{
                ll_my_record.setVisibility(View.GONE);
            }

            // Ads are requested once per screen, not on every re-render.
            if (is_first) {
                is_first = false;
                getInsertAds();
            }

            // postvideo swaps the layouts: the player block with its own author row replaces the
            // header's author row and the title bar, and the digest icon moves to the player
            // block.
            if("postvideo".equals(weiboBean.getType())){ // 视频帖
                rl_video_container.setVisibility(View.VISIBLE);
                in_user_info_video.setVisibility(View.VISIBLE);

                iv_diggest_icon_video.setVisibility(weiboBean.getDigest() == 1? View.VISIBLE:View.GONE);
                iv_diggest_icon.setVisibility(View.GONE);

                rl_user_info.setVisibility(View.GONE);
                rl_title_view.setVisibility(View.GONE);

                inflateVideoContent(weiboBean);


            }else{ //普通帖子
                rl_video_container.setVisibility(View.GONE);
                in_user_info_video.setVisibility(View.GONE);

                iv_diggest_icon_video.setVisibility(View.GONE);
                iv_diggest_icon.setVisibility(weiboBean.getDigest() == 1? View.VISIBLE:View.GONE);

                rl_user_info.setVisibility(View.VISIBLE);
                rl_title_view.setVisibility(View.VISIBLE);
            }
            // Comments are rebuilt from the bean, replacing datas_comment.
            inflateComment(weiboBean, false);

            //点赞状态
            iv_like.setBackgroundResource(weiboBean.getIs_digg() == 1 ? R.drawable.ic_like_detail_blue : R.drawable.ic_like_detail);
            iv_like_icon_new.setBackgroundResource(weiboBean.getIs_digg() == 1 ? R.drawable.ic_digg_press : R.drawable.ic_digg);
            //十字星标识
            if(weiboBean != null && weiboBean.getStamp_info() != null) {
                // is_stamp is only set to true here; setSatmp clears it when a stamp is removed.
                is_stamp = true;
            }
            // 查询是否推荐
            checkIsPostVerifing(weiboBean);
            // The review buttons show only for a super admin on a post with digest 2; otherwise
            // the normal comment bar is shown.
            changeVerifingButtonStatus(is_DiggestPost_Verifing);

            //进入评论框
            if (gotoComment && mListView != null && adapterPostDetailNew != null && adapterPostDetailNew.getCount() > 0) {

                // Scrolls to the comments after the list lays out, when the screen was opened with
                // gotoComment.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(2);
                    }
                });
            }

            // Each render installs a new screenshot handler. Outside full-screen video it saves
            // the shot with a code for the share URL and offers it in a share popup.
            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    LogUtil.i("alex", "imagePath:" + imagePath);
                    if(!isFullScreen){
                        ScreenShotUtils screenShotUtils = new ScreenShotUtils(ActivityPostDetailVideo.this);
                        File file = screenShotUtils.saveScreenShotAndCode(weiboBean.getShareurl(),imagePath);
                        PopupWindowShare popupWindowShare = new PopupWindowShare(ActivityPostDetailVideo.this, file,imagePath,75);
                        popupWindowShare.showBottom(iv_share);
                    }

                }
            });
        }
    }

    /**
     * The recommended posts list appears only when the bean has some.
     */
    private void inflateRecommandWeiBo() {

        if (!NullUtil.isListEmpty(weiboBean.getRecommend_content_info())) {
            ll_recommend_weibo.setVisibility(View.VISIBLE);
            adapterRecommendWeibo = new AdapterRecommendWeibo(this, weiboBean.getRecommend_content_info());
            my_lv_recommend_weibo.setAdapter(adapterRecommendWeibo);
        } else {
            ll_recommend_weibo.setVisibility(View.GONE);
        }
    }

    /**
     * 动态加载推荐商品
     */
    private void inflateRecommandGoods() {
        // Rebuilds the goods row from scratch: one 90dp card per good with a 6dp gap, each opening
        // the goods detail.
        if (weiboBean.getRecommend_goods_info() != null && weiboBean.getRecommend_goods_info().size() > 0) {
            ll_recommend_goods_container.setVisibility(View.VISIBLE);
            List<CommonBean> goodsList = weiboBean.getRecommend_goods_info();
            ll_goods.removeAllViews();
            for (int i = 0; i < goodsList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_seckill_goods, null);
                SimpleDraweeView iv_seckill_goods_modleview = view.findViewById(R.id.iv_seckill_goods);
                RelativeLayout rl_goods_img = view.findViewById(R.id.rl_goods_img);
                iv_seckill_goods_modleview.setLayoutParams(new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 90), UnitSociax.dip2px(this, 90)));
                rl_goods_img.setLayoutParams(new LinearLayout.LayoutParams(UnitSociax.dip2px(this, 90), UnitSociax.dip2px(this, 90)));
                ImageView iv_vip = view.findViewById(R.id.iv_vip_tag);
                TextView tv_seckill_price = view.findViewById(R.id.tv_seckill_price);
                TextView tv_original_price = view.findViewById(R.id.tv_original_price);
                TextView tv_activity_goods_name = view.findViewById(R.id.tv_goods_name);
                ImageView iv_quanhou = view.findViewById(R.id.iv_quanhou);
                final CommonBean commonBean = goodsList.get(i);

                try {
                    FrescoUtils.getInstance().setImageUri(iv_seckill_goods_modleview, commonBean.getGoods_image(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (commonBean.getNo_threshold_coupon() != null) {
                    iv_quanhou.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhou.setVisibility(View.GONE);
                }

                // Price choice: for an activity good, the coupon price unless it is the string 0,
                // then the activity price. Otherwise the lowest coupon price unless it is 0, then
                // the lowest price. A coupon price of 0 with an activity price of 59 shows ¥59.
                if (commonBean.getActivity_type() > 0) {
                    if (!commonBean.getActivity_coupon_after_price_format().equals("0")) {
                        tv_seckill_price.setText("¥" + commonBean.getActivity_coupon_after_price_format());
                    } else {
                        tv_seckill_price.setText("¥" + commonBean.getActivity_price_format());
                    }
                } else {
                    if (!commonBean.getGoods_coupon_after_price_min_format().equals("0")) {
                        tv_seckill_price.setText("¥" + commonBean.getGoods_coupon_after_price_min_format());
                    } else {
                        tv_seckill_price.setText("¥" + commonBean.getGoods_price_min_format());
                    }
                }

                if (commonBean.getIs_vip() == 1) {
                    iv_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_vip.setVisibility(View.GONE);
                }

                tv_activity_goods_name.setVisibility(View.VISIBLE);
                tv_activity_goods_name.setText("" + commonBean.getGoods_name());
                tv_original_price.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = UnitSociax.dip2px(this, 6);
                view.setLayoutParams(params);
                ll_goods.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SDKUtil.UMengSingleProperty(ActivityPostDetailVideo.this, "mall_goods_x", "长帖详情");
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityCommodityDetailNew.class);
                        intent.putExtra("goods_commonid", commonBean.getGoods_commonid());
                        startActivity(intent);
                    }
                });
            }


        } else {
            ll_recommend_goods_container.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds datas_comment: hot comments first, marked hot with the first one flagged, then
     * regular comments with the first one flagged. With isAnonymouse true it stops after the hot
     * list; onLoadMoreCommentsComplete uses that before a page-1 reload.
     */
    private void inflateComment(WeiboBean weiboBean, boolean isAnonymouse) {
        List<ModelCommentInfo> hotList = weiboBean.getHot_comment_info();
        datas_comment.clear();
        if (hotList != null && hotList.size() > 0) {
            for (int i = 0; i < hotList.size(); i++) {
                hotList.get(i).setIs_hot(true);
                if (i == 0) {
                    hotList.get(i).setIs_first(true);
                }
            }
            datas_comment.addAll(hotList);

        }

        if (isAnonymouse) {
            return;
        }
        List<ModelCommentInfo> comentList = weiboBean.getComment_info();
        if (comentList != null && comentList.size() > 0) {
            comentList.get(0).setIs_first(true);
            datas_comment.addAll(comentList);
        }
        // With no regular comments, pull-to-load-more is disabled.
        if (NullUtil.isListEmpty(comentList)) {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        if (adapterPostDetailNew != null) {
            // The adapter's comment_count is the post's total, not the number of rows.
            adapterPostDetailNew.setComment_count(weiboBean.getComment_count());
            adapterPostDetailNew.notifyDataSetChanged();
        }
        if (weiboBean.getComment_count() > 0) {
            tv_comment_count_red.setVisibility(View.VISIBLE);
            tv_comment_count_red.setText("" + weiboBean.getComment_count());
        } else {
            tv_comment_count_red.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the HTML to render and sets js. If the content has a div, each div whose subtree
     * holds exactly three elements and a video loses its first child and gets a cover div with
     * videoUrl and videoCover plus a centred play icon; js then also routes div taps to
     * yulinjs.playVideo. Otherwise the raw content is returned, and js wires only image taps.
     */
    private String getHtmlContent(WeiboBean weiboBean) {
        Document doc_original = Jsoup.parse(weiboBean.getContent());
        // This reparse is used only to test for divs; the edits go to doc_original.
        Document doc = Jsoup.parse(doc_original.toString());
        if (doc.select("div").size() > 0) {
            for (Element ele : doc_original.getAllElements()) {
                // getAllElements counts the div itself, so 3 means the div plus two descendants.
                if (ele.tagName().equals("div") && ele.getAllElements().size() == 3 && Jsoup.parse(ele.html()).getElementsByTag("video").size() > 0) {
                    String video_url = Jsoup.parse(ele.html()).getElementsByTag("video").attr("src");
                    String img_url = Jsoup.parse(ele.html()).getElementsByTag("video").attr("poster");
                    ele.child(0).remove();
                    Element videoCoverDiv = ele.appendElement("div");
                    videoCoverDiv.attr("videoUrl", video_url);
                    videoCoverDiv.attr("videoCover", img_url);
                    // The poster URL goes inside url('...') in a style attribute, so it is
                    // CSS-escaped first.
                    videoCoverDiv.attr("style", "position:absolute;width: 100%;height: 100%; background: url('" + escapeCssString(img_url) + "') no-repeat center; background-size: contain");
                    videoCoverDiv.appendElement("img")
                            .attr("src", "file:///android_res/drawable/bofang.png")
                            .attr("style", "width:16vw;position: absolute;top:calc(50% - 8vw);left: calc(50% - 8vw)");
                }
            }
            // Image taps call yulinjs.openImage unless the image already has an onclick function.
            js = "<script type=\"text/javascript\">" +
                    "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"div\"); " +
                    "for(var i=0;i<objs.length;i++) {objs[i]." +
                    "onclick=function() " +
                    " {window.event? window.event.cancelBubble = true : e.stopPropagation();" +
                    "var videoUrl,videoCover;videoUrl=this.getAttribute('videoUrl');videoCover=this.getAttribute('videoCover');" +
                    "if(videoUrl&& videoCover) {" +
                    "window.yulinjs.playVideo(videoUrl,videoCover); " +
                    " }" +
                    "}" +
                    "}" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) { " +
                    "if (typeof (objs[i].onclick) != \"function\") {" +
                    "objs[i].onclick=function() { " +
                    "window.yulinjs.openImage(this.src); " +
                    " } " +
                    "} " +
                    "}" +
                    "})()" +
                    "</script>";
            return doc_original.body().html().toString();
        } else {
            js = "<script type=\"text/javascript\">" +
                    "javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++) " +
                    " {" +
                    "if (typeof (objs[i].onclick) != \"function\") { " +
                    "   objs[i].onclick=function() " +
                    "     {  " +
                    "window.yulinjs.openImage(this.src);  " +
                    "    } " +
                    " } " +
                    "}" +
                    "})()" +
                    "</script>";
            return weiboBean.getContent();
        }
    }

    /**
     * Backslashes are doubled first, so the escapes added afterwards are not doubled again. a'b
     * becomes a\'b, a newline becomes \A followed by a space, and null gives an empty string.
     */
    private static String escapeCssString(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\A ")
                .replace("\r", "\\D ");
    }

    /**
     * 获取插入广告
     */
    private void getInsertAds() {
        // Weibas with cid 3 get no ad. The request sends position 4, the current city or a fixed
        // fallback name, the current time in milliseconds and the weiba id.
        if (weiboBean.getWeiba_info() != null) {
            if (weiboBean.getWeiba_info().getCid() == 3) {
                return;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("position", "4");
        if (!NullUtil.isStringEmpty(PrefUtils.getCurrentCity())) {
            map.put("city_name", PrefUtils.getCurrentCity());
        } else {
            map.put("city_name", "全国");
        }
        map.put("app_startup_num", String.valueOf(System.currentTimeMillis()));

        map.put("weiba_id", String.valueOf(weiboBean.getWeiba_id()));

        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getOtherAdvert, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(int code, JSONObject response) {
                // Responses that arrive after the screen has closed are dropped before they touch
                // any view.
                if (ActivityPostDetailVideo.this.isFinishing() || ActivityPostDetailVideo.this.isDestroyed()) {
                    return;
                }
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelStartAds.class);
                if (baseResponse.getData() != null) {
                    ModelStartAds ads = (ModelStartAds) baseResponse.getData();
                    if (!NullUtil.isListEmpty(ads.getPlan_ideas())) {
                        ll_ads.setVisibility(View.VISIBLE);
                        final PlanIdeasBean planIdeasBean = ads.getPlan_ideas().get(0);
                        // Attach type 1 fills the image ad and type 2 the muted video ad; the
                        // other container is hidden in each case.
                        if (ads.getAttach_type() == 1) {
                            tv_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            tv_ads_title.setText(planIdeasBean.getIdea_title());
                            ll_insert_ads.setVisibility(View.VISIBLE);
                            rl_insert_video_ads.setVisibility(View.GONE);
                            // The close icon asks through a popup, and confirming hides the whole
                            // ad block.
                            iv_close_ads.setOnClickListener(view -> {
                                final PopupWindowCloseAds popupWindowCloseAds = new PopupWindowCloseAds(ActivityPostDetailVideo.this);
                                popupWindowCloseAds.backgroundAlpha(0.4f);
                                popupWindowCloseAds.showAsDropDown(iv_close_ads, 0, -10);
                                popupWindowCloseAds.setOnCloseAdsClickListener(() -> ll_ads.setVisibility(View.GONE));
                            });

                            FrescoUtils.getInstance().setImageUri(iv_ads_img, planIdeasBean.getAttach_info().getAttach_middle(), R.drawable.default_yulin_slide);

                            ll_ads.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    UnitSociax.adsAndNotificationJump(new ModelAds(ads.getTarget_type(), ads.getTarget_param()), null, ActivityPostDetailVideo.this);

                                }
                            });

                        }
                        //是视频广告的
                        else if (ads.getAttach_type() == 2) {
                            hasVideoAds = true;
                            rl_insert_video_ads.setVisibility(View.VISIBLE);
                            ll_insert_ads.setVisibility(View.GONE);
                            tv_video_ads_title.setText(planIdeasBean.getIdea_title());
                            tv_video_ads_tip.setVisibility(planIdeasBean.getIs_ad_tips() == 1 ? View.VISIBLE : View.GONE);
                            // The ad video height is width*9/16, so a 1080px width gives 607px.
                            cv_video_ads.getLayoutParams().height = UnitSociax.getWindowWidth(ActivityPostDetailVideo.this) * 9 / 16;

                            jzvd_ads.setMute(true);
                            JzvdWeiboAds.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);
                            jzvd_ads.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            jzvd_ads.setUp(planIdeasBean.getVideo_info().getFlashvar(), "", Jzvd.SCREEN_NORMAL);

                            Glide.with(ActivityPostDetailVideo.this).load(planIdeasBean.getVideo_info().getFlashimg()).into(jzvd_ads.thumbImageView);

                            iv_close_video_ads.setOnClickListener(view -> {
                                final PopupWindowCloseAds popupWindowCloseAds = new PopupWindowCloseAds(ActivityPostDetailVideo.this);
                                popupWindowCloseAds.backgroundAlpha(0.4f);
                                popupWindowCloseAds.showAsDropDown(iv_close_video_ads, 0, -10);
                                popupWindowCloseAds.setOnCloseAdsClickListener(() -> ll_ads.setVisibility(View.GONE));
                            });

                            rl_insert_video_ads.setOnClickListener(view -> {
                                UnitSociax.adsAndNotificationJump(new ModelAds(ads.getTarget_type(), ads.getTarget_param()), null, ActivityPostDetailVideo.this);
                            });

                        }

                    }
                }
            }
        });
    }

    /**
     * Fills the author row above the video from the same bean as the header row, then starts
     * playback once. inflateWeiboContent calls it only for postvideo beans with user info.
     */
    private void inflateVideoContent(WeiboBean weiboBean) {

        if (!NullUtil.isListEmpty(weiboBean.getUser_info().getUser_group()) && weiboBean.getUser_info().getUser_group().size() > 0) {
            UnitSociax.addUserGroup(this, weiboBean.getUser_info().getUser_group(), ll_uname_adn_with_video, 14);
        } else {
            ll_uname_adn_with_video.removeAllViews();
        }

        GlideUtils.getInstance().glideLoadWithCircle(this, weiboBean.getUser_info().getAvatar().getAvatar_middle(), iv_weibo_user_head_with_video, com.dordeno.tschat.R.drawable.default_user);
        if (weiboBean.getUser_info().getHeadwear() != null) {
            iv_headwear_with_video.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(iv_headwear_with_video, weiboBean.getUser_info().getHeadwear().getImg(), R.drawable.transparent);
        } else {
            iv_headwear_with_video.setVisibility(View.GONE);
        }

        tv_weibo_user_name_with_video.setText("" + weiboBean.getUser_info().getUname());
        if (weiboBean.getUser_info().getLevel() != null) {
            if (weiboBean.getUser_info().getLevel().getLevel() > 1) {
                img_level_with_video.setImageResource(UnitSociax.getResId(this, "icon_level" + weiboBean.getUser_info().getLevel().getLevel(), "drawable"));
            }
        }

        tv_weibo_ctime_with_video.setText(TimeHelper.friendlyTime("" + weiboBean.getPublish_time()));

        // 处理一下来源
        if (weiboBean.getArchive_id() > 0) {
            // Posts with an archive hide the source. Otherwise the view is made visible before the
            // from-length test, so a short from text leaves it visible with its old text.
            tv_weibo_from_with_video.setVisibility(View.GONE);
        } else if (!NullUtil.isStringEmpty(weiboBean.getUser_info().getCertInfo())) {
            // 如果用户认证语
            tv_weibo_from_with_video.setVisibility(View.VISIBLE);
            tv_weibo_from_with_video.setText(weiboBean.getUser_info().getCertInfo());
        } else {
            tv_weibo_from_with_video.setVisibility(View.VISIBLE);
            if (weiboBean.getFrom() != null && weiboBean.getFrom().length() > 2) {
                SpannableString spannableString = new SpannableString(weiboBean.getFrom());
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue)), 2, weiboBean.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (weiboBean.getWeiba_info() != null && weiboBean.getWeiba_id() > 0) {
                            Intent intent;
                            if (weiboBean.getWeiba_info().getCid() == 3) {
                                intent = new Intent(ActivityPostDetailVideo.this, ActivityBrandQuanDetail.class);
                            } else {
                                intent = new Intent(ActivityPostDetailVideo.this, ActivityInterestQuanDetail.class);
                            }
                            intent.putExtra("weiba_id", weiboBean.getWeiba_id());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, 2, weiboBean.getFrom().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_weibo_from_with_video.setMovementMethod(CustomMovementMethod.getInstance());
                tv_weibo_from_with_video.setText(spannableString);
            }
        }


        if (weiboBean.getUser_info().getFollow_state().getFollowing() == 0) {
            tv_add_follow_with_video.setVisibility(View.VISIBLE);
            if (Thinksns.getMy()!=null&&weiboBean.getUid()== Thinksns.getMy().getUid()){
                tv_add_follow.setVisibility(View.GONE);
            }
        } else {
            tv_add_follow_with_video.setVisibility(View.GONE);
        }

        // is_video_init keeps later detail renders from restarting the player, and the URL is
        // classified before startPlay.
        if (weiboBean.getVideo_info() != null&&!is_video_init) {
            url = weiboBean.getVideo_info().getFlashvar();
            checkPlayUrl();
            startPlay();
            is_video_init = true;
        }

    }

    /**
     * Rebuilds the liker avatars, 30dp each with a 4dp gap. The row opens the post's like feed for
     * rich text, or the liker list (type 400) for feed items. The count goes into
     * tv_like_count_new, and the text count stays hidden.
     */
    public void addDiggestUsers(List<UserInfoBean> digg_info) {
        if (digg_info != null && digg_info.size() > 0) {
            ll_digg_users.setVisibility(View.VISIBLE);
            ll_digglist.removeAllViews();
            for (int i = 0; i < digg_info.size(); i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                GlideUtils.getInstance().glideLoadWithCircle(this, digg_info.get(i).getAvatar_big(), imageView, com.dordeno.tschat.R.drawable.default_user);
                int width = UnitSociax.dip2px(this, 30);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(getApplicationContext(), 4), 0);
                imageView.setLayoutParams(layoutParams);
                ll_digglist.addView(imageView);

                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToUserInfo(digg_info.get(finalI));
                    }
                });
            }
            ll_digg_users.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("postrichtext".equals(type)) {
                        // 帖子 帖子不跳转点赞列表直接跳入帖子的点赞动态
                        if (weiboBean != null) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityPostCommon.class);
                            intent.putExtra("post_id", weiboBean.getSid());
                            startActivity(intent);
                        }
                    } else {
                        if (weiboBean != null) {
                            Intent intent = new Intent(ActivityPostDetailVideo.this, ActivitySearchUser.class);
                            intent.putExtra("type", 400);
                            intent.putExtra("title", "点赞列表");
                            intent.putExtra("weibo_id", weiboBean.getFeed_id());
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {
            ll_digg_users.setVisibility(View.GONE);
        }

        if (weiboBean != null) {
            tv_weibo_diggcount.setText(weiboBean.getDigg_count() + "人点赞");
            tv_weibo_diggcount.setVisibility(View.GONE);
            tv_like_count_new.setVisibility(View.VISIBLE);
            tv_like_count_new.setText(weiboBean.getDigg_count() + "");
        }
    }
    @Override
    public void onLoadWeibaDetail(int status, WeiboBean weiboBean, String error) {
        // Same handling as onLoadWeiboDetail for posts: render, then offer the red packet when
        // reward_money is set. Preloading is not re-armed here.
        hideDialog(smallDialog);
        if (status == 1) {
            inflateWeibaContent(weiboBean);
            if (weiboBean ==null||NullUtil.isStringEmpty(weiboBean.getReward_money())) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, weiboBean.getReward_money(), weiboBean.getWinning_id(), weiboBean.getWinning_code());
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + error, 20);
            Thinksns.finishActivity(this);
        }
    }

    @Override
    public void onLoadMoreCommentsComplete(int actid, List<ModelCommentInfo> comment_list, String message) {
        // Handles top-level pages coming from scroll preloading, pull-up and changeList. The
        // refresh indicator always stops, and action 1 applies the page.
        pull_refresh_ListView.onRefreshComplete();
        if (actid == 1) {
            if (comment_list != null) {
                if (NullUtil.isListEmpty(comment_list)) {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                if (comment_list.size() > 0) {
                    // A page-1 load comes from changeList. The list is reset to the hot comments,
                    // and the first new row is flagged first with the sort flag, false for desc
                    // and true for asc.
                    if (page == 1) {
                        inflateComment(weiboBean, true);
                        comment_list.get(0).setIs_first(true);
                        if (list_type.equals("desc")) {
                            comment_list.get(0).setIs_sort(false);
                        } else {
                            comment_list.get(0).setIs_sort(true);
                        }
                    }
                    page++;
                    datas_comment.addAll(comment_list);
                    adapterPostDetailNew.notifyDataSetChanged();
                    // Preloading is re-armed only after a non-empty page, so an empty page leaves
                    // it off.
                    isPrestrain = true;
                }
            }
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 20);
        }
    }

    @Override
    public void onCommitCommentsComplete(int actid, ModelCommentInfo createComment, String message, String reward_money, String winning_id, String winning_code) {
        // After a top-level comment, the input, attachments and strip are cleared. The new comment
        // goes right after the hot comments as the new first regular row: with 2 hot comments it
        // lands at index 2, and the row previously there loses its first flag. The count rises by
        // one and is posted with type 46.
        if (actid == 1) {
            if (ll_image_and_video != null) {
                ll_image_and_video.removeAllViews();
            }
            if (et_comment != null) {
                et_comment.setText("");
                et_comment.clearFocus();
            }
            photoList.clear();
            resetCommentUI();
            if (createComment != null) {
                List<ModelCommentInfo> hot = weiboBean.getHot_comment_info();
                int hot_size = 0;
                if (hot != null) {
                    hot_size = hot.size();
                }
                if (datas_comment.size() > 0 && hot_size < datas_comment.size()) {
                    datas_comment.get(hot_size).setIs_first(false);
                }

                createComment.setIs_first(true);
                createComment.setIs_hot(false);
                datas_comment.add(hot_size, createComment);
                adapterPostDetailNew.setComment_count(adapterPostDetailNew.getComment_count() + 1);
                adapterPostDetailNew.notifyDataSetChanged();
                weiboBean.setComment_count(weiboBean.getComment_count() + 1);
                weiboBean.setEventBusType(46);
                EventBus.getDefault().post(weiboBean);


                tv_comment_count_red.setVisibility(View.VISIBLE);
                tv_comment_count_red.setText(weiboBean.getComment_count() + "");

            }
            // Both upload buttons are enabled again, since photoList is now empty.
            tv_upload_video.setEnabled(true);
            tv_upload_img.setEnabled(true);


            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, message, 30);
        }

    }


    @Override
    public void onCommitCommentsCompleteSecond(int actid, ModelCommentInfo createComment, String message, String reward_money, String winning_id, String winning_code) {

        // Appends the new reply to the head's comment_info and to datas_comment_second, bumps the
        // head's count, and posts the head with type 2 so refreshDiggstOrCommentCount copies the
        // count to the matching main-list row. It relies on the head and its comment_info being
        // present.
        if (actid == 1) {
            if (createComment != null) {
                if (et_comment_second != null) {
                    et_comment_second.setText("");
                    et_comment_second.clearFocus();
                }
                if (!type.equals("postrichtext")) {
                    modelCommentInfoSecond.setComment_count(modelCommentInfoSecond.getComment_count() + 1);
                    tv_all_count.setText(modelCommentInfoSecond.getComment_count() + "条回复");
                } else {
                    modelCommentInfoSecond.setReply_count(modelCommentInfoSecond.getReply_count() + 1);
                    tv_all_count.setText(modelCommentInfoSecond.getReply_count() + "条回复");
                }
                modelCommentInfoSecond.getComment_info().add(createComment);
                datas_comment_second.add(createComment);
                if (adapterPostDetailSecondRe != null) {
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
                modelCommentInfoSecond.setEventbus_type(2);
                EventBus.getDefault().post(modelCommentInfoSecond);
            }


            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }

    }

    @Override
    public void onDiggCommentComplete(int actid, String message, int position, String reward_money, String winning_id, String winning_code) {
        // Runs after a like or unlike of a main-list comment and for type-1 events. Every row with
        // the same id toggles, and counts never drop below 0. When a head comment is loaded, its
        // like state and the reply bar's icon toggle as well.
        if (actid == 1) {
            boolean isReply = "postrichtext".equals(type);
            // position must be a valid index into datas_comment.
            int before_digg = isReply ? datas_comment.get(position).getReply_id() : datas_comment.get(position).getComment_id();
            for (int i = 0; i < datas_comment.size(); i++) {
                if (before_digg == (isReply ? datas_comment.get(i).getReply_id() : datas_comment.get(i).getComment_id())) {
                    if (datas_comment.get(i).getIs_digg() == 0) {
                        datas_comment.get(i).setIs_digg(1);
                        datas_comment.get(i).setDigg_count(datas_comment.get(i).getDigg_count() + 1);
                    } else {
                        datas_comment.get(i).setIs_digg(0);
                        int digggg = datas_comment.get(i).getDigg_count() - 1;
                        if (digggg < 0) {
                            digggg = 0;
                        }
                        datas_comment.get(i).setDigg_count(digggg);
                    }
                }
            }
            if (adapterPostDetailNew != null) {
                adapterPostDetailNew.notifyDataSetChanged();
            }
            if (modelCommentInfoSecond != null && adapterPostDetailSecondRe != null) {
                if (modelCommentInfoSecond.getIs_digg() == 0) {
                    modelCommentInfoSecond.setIs_digg(1);
                    modelCommentInfoSecond.setDigg_count(modelCommentInfoSecond.getDigg_count() + 1);
                    iv_like_second.setBackgroundResource(R.drawable.ic_like_detail_blue);
                } else {
                    modelCommentInfoSecond.setIs_digg(0);
                    int digggg = modelCommentInfoSecond.getDigg_count() - 1;
                    if (digggg < 0) {
                        digggg = 0;
                    }
                    modelCommentInfoSecond.setDigg_count(digggg);
                    iv_like_second.setBackgroundResource(R.drawable.ic_like_detail);
                }
                adapterPostDetailSecondRe.notifyDataSetChanged();
            }
            if (NullUtil.isStringEmpty(reward_money)) {
                return;
            }
            redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
            redPocketWeiboOpenDialog.show();
        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }
    }


    /**
     * Sets the reply bar's like icon directly: blue when liked, plain otherwise.
     */
    public void setDiggSecondBottom(boolean isDigg) {
        if (isDigg) {
            iv_like_second.setBackgroundResource(R.drawable.ic_like_detail_blue);
        } else {
            iv_like_second.setBackgroundResource(R.drawable.ic_like_detail);
        }
    }

    @Override
    public void onDiggWeiboOrWeibaComplete(int actid, String message, String reward_money, String winning_id, String winning_code) {
        // Flips the post's like state to the opposite of before. A like appends an entry for the
        // current user to digg_info, and an unlike removes the user's last entry. With no
        // digg_info list the method returns before the event post and the avatar redraw, and a
        // like then also skips the red packet.
        if (actid == 1) {
            if (weiboBean == null) {
                return;
            }
            ToastUtils.showToastWithImg(this, "" + message, 10);
            List<UserInfoBean> digg_info = weiboBean.getDigg_info();
            if (weiboBean.getIs_digg() == 0) {
                weiboBean.setIs_digg(1);
                weiboBean.setDigg_count(weiboBean.getDigg_count() + 1);
                iv_like.setBackgroundResource(R.drawable.ic_like_detail_blue);
                iv_like_icon_new.setBackgroundResource(R.drawable.ic_digg_press);
                if (digg_info == null) {
                    return;
                }
                UserInfoBean userInfoBean = new UserInfoBean();
                if (Thinksns.getMy() != null) {
                    ModelUser my = Thinksns.getMy();
                    userInfoBean.setUid(my.getUid());
                    userInfoBean.setUname(my.getUserName());
                    userInfoBean.setAvatar_big("" + my.getUserface());
                }
                digg_info.add(userInfoBean);
                if (!NullUtil.isStringEmpty(reward_money)) {
                    redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(this, reward_money, winning_id, winning_code);
                    redPocketWeiboOpenDialog.show();
                }
            } else {
                weiboBean.setIs_digg(0);
                weiboBean.setDigg_count(weiboBean.getDigg_count() - 1);
                iv_like.setBackgroundResource(R.drawable.ic_like_detail);
                iv_like_icon_new.setBackgroundResource(R.drawable.ic_digg);
                if (digg_info == null) {
                    return;
                }
                UserInfoBean userInfoBean = null;
                for (int i = 0; i < digg_info.size(); i++) {
                    if (Thinksns.getMy() != null && digg_info.get(i).getUid() == Thinksns.getMy().getUid()) {
                        userInfoBean = digg_info.get(i);
                    }
                }
                if (digg_info != null && userInfoBean != null) {
                    digg_info.remove(userInfoBean);
                }
            }
            weiboBean.setEventBusType(46);
            EventBus.getDefault().post(weiboBean);
            addDiggestUsers(digg_info);


        } else {
            ToastUtils.showToastWithImg(this, "" + message, 30);
        }
    }

    @Override
    public void onFollowCommplete(int status, String msg) {
        // Success marks the author as followed and hides all three follow buttons; failure shows
        // nothing.
        if (status == 1) {
            if (weiboBean != null && weiboBean.getUser_info() != null) {
                weiboBean.getUser_info().getFollow_state().setFollowing(1);
            }
            tv_add_follow_with_video.setVisibility(View.GONE);
            tv_add_follow.setVisibility(View.GONE);
            tv_follow_title.setVisibility(View.GONE);

        }

    }

    @Override
    public void onDeleteCommentComplete(int status, String msg, int comId) {
        // Deleting the head comment closes the panel and posts the head with type 3, which removes
        // its main-list row and lowers the post's count. Deleting a reply removes it from the
        // panel only. modelCommentInfoSecond must be set.
        if (status == 1) {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 10);
            ModelCommentInfo modelCommentInfo = null;
            if (type.equals("postrichtext")) {
                //二级
                if (comId == modelCommentInfoSecond.getReply_id()) {
                    if(mTextDragLayout != null && mTextDragLayout.isOpen()){
                        mTextDragLayout.close();
                    }
                    modelCommentInfoSecond.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfoSecond);
                    return;
                }
                for (int i = 0; i < datas_comment_second.size(); i++) {
                    if (comId == datas_comment_second.get(i).getReply_id()) {
                        modelCommentInfo = datas_comment_second.get(i);
                    }
                }
                //删除
                if (modelCommentInfo != null) {
                    datas_comment_second.remove(modelCommentInfo);
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }


            } else {
                if (comId == modelCommentInfoSecond.getComment_id()) {
                    if(mTextDragLayout != null && mTextDragLayout.isOpen()){
                        mTextDragLayout.close();
                    }
                    modelCommentInfoSecond.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfoSecond);
                    return;
                }
                //二级
                for (int i = 0; i < datas_comment_second.size(); i++) {
                    if (comId == datas_comment_second.get(i).getComment_id()) {
                        modelCommentInfo = datas_comment_second.get(i);
                    }
                }
                //删除
                if (modelCommentInfo != null) {
                    datas_comment_second.remove(modelCommentInfo);
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
            }

        } else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 30);
        }
    }

    @Override
    public void onDenouceCommentComplete(int status, String msg) {
            // The message is shown the same way whatever the status.
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "" + msg, 10);

    }




    private void inflateWeibaContent(WeiboBean weiboBean) {
        // Posts render through the same path; only a null bean is filtered out here.
        if (weiboBean != null) {
            inflateWeiboContent(weiboBean);
        }
    }

    public void setHasGotSet(boolean hasGotSet) {
        // Called from outside this file; it decides between direct upload and fetching upload
        // settings first in onActivityResult.
        this.hasGotSet = hasGotSet;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 111 is the image picker. When hasGotSet is false, photoList is rebuilt in the
                // new selection order: paths picked before keep their progress, id and label, new
                // ones start at 0, and any existing videos are re-added at the end.
                case 111:
                    if (data != null && commentPicAdapter != null) {
                        showDialog(smallDialog);
                        if (hasGotSet) {
                            //oss上传
                            commentPicAdapter.uploadPhotos(data);
                        } else {
                            ArrayList<String> select_result = data.getStringArrayListExtra("select_result");
                            if (!NullUtil.isListEmpty(select_result)) {

                                ArrayList<PhotoModel> tempList = new ArrayList<>();
                                tempList.addAll(photoList);
                                photoList.clear();

                                for (String url : select_result) {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setPath(url);
                                    // Matching uses PhotoModel.equals on a model that holds only
                                    // the path.
                                    if (tempList.contains(photoModel)) {
                                        photoModel.setProgress(tempList.get(tempList.indexOf(photoModel)).getProgress());
                                        photoModel.setAttach_id(tempList.get(tempList.indexOf(photoModel)).getAttach_id());
                                        photoModel.setProText(tempList.get(tempList.indexOf(photoModel)).getProText());
                                    } else {
                                        photoModel.setProgress(0);
                                        photoModel.setProText("压缩中");
                                    }
                                    photoList.add(photoModel);
                                }
                                for (PhotoModel video : tempList) {
                                    if (video.isVideo()) {
                                        photoList.add(video);
                                    }
                                }
                                commentPicAdapter.notifyDataSetChanged();
                            }
                        }
                        // Upload settings are requested whenever the list is non-empty, after
                        // either branch.
                        if (!NullUtil.isListEmpty(photoList)) {
                            commentPicAdapter.getOssSetting();
                        }
                    }
                    break;

                // 178 and 179 put a picked contact into the matching input, which is refocused
                // after 50 ms even when nothing was picked.
                case 178:
                    if (data != null) {
                        et_comment.handleResult(data);
                    }
                    et_comment.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment.setFocusable(true);
                            et_comment.setFocusableInTouchMode(true);
                            et_comment.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                        }
                    }, 50);
                    break;
                case 179:
                    if (data != null) {
                        et_comment_second.handleResult(data);
                    }
                    et_comment_second.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment_second.setFocusable(true);
                            et_comment_second.setFocusableInTouchMode(true);
                            et_comment_second.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment_second);
                        }
                    }, 50);
                    break;

                //视频上传选择返回
                case 308:
                    // 308 appends the recorded video with its duration. With settings ready, every
                    // video item with a path is uploaded; otherwise the settings are fetched
                    // first.
                    if (data != null && commentPicAdapter != null) {
                        String videopath = data.getStringExtra("video_path");
                        int duration = data.getIntExtra("duration", 0);
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setPath(videopath);
                        photoModel.setVideo(true);
                        photoList.add(photoModel);
                        commentPicAdapter.setDuration(duration);
                        commentPicAdapter.notifyDataSetChanged();
                        if (hasGotSet) {
                            if (photoList != null && photoList.size() > 0) {
                                for (int i = 0; i < photoList.size(); i++) {
                                    PhotoModel video = photoList.get(i);
                                    if (video.isVideo() && !NullUtil.isStringEmpty(video.getPath())) {
                                        commentPicAdapter.doUploadVideosApi(video, i);
                                    }
                                }
                            }
                        } else {
                            if (!NullUtil.isListEmpty(photoList)) {
                                commentPicAdapter.getOssSetting();
                            }
                        }

                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case 111:
                case 308:
                    // A cancelled image or video pick refocuses the top-level input after 100 ms.
                    et_comment.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            et_comment.setFocusable(true);
                            et_comment.setFocusableInTouchMode(true);
                            et_comment.requestFocus();
                            UnitSociax.showSoftKeyborad(ActivityPostDetailVideo.this, et_comment);
                        }
                    }, 100);
                    break;
            }

        }
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next top-level page in the current order, with 0 as the last argument. Both
        // the list and the scroll preload call it.
        if (weiboBean != null) {
            if (!"postrichtext".equals(type)) {
                int feedId = weiboBean.getFeed_id();
                mPresenter.getWeiboComments(list_type, feedId, page, 0);
            } else {
                int postId = weiboBean.getSid();
                mPresenter.getWeibaComments(list_type, postId, page, 0);
            }
        }
    }


    //评论列表正序倒序更换
    public void changeList() {
        // Flips the order, treating an empty value as desc, and reloads from page 1. The result
        // handler then resets the list in onLoadMoreCommentsComplete.
        page =1;
        if(NullUtil.isStringEmpty(list_type) || list_type.equals("desc")){
            list_type ="asc";

        }else if(list_type.equals("asc")){
            list_type =  "desc";

        }
        if (weiboBean != null) {
            if (!"postrichtext".equals(type)) {
                int feedId = weiboBean.getFeed_id();
                mPresenter.getWeiboComments(list_type, feedId, page, 0);
            } else {
                int postId = weiboBean.getSid();
                mPresenter.getWeibaComments(list_type, postId, page, 0);
            }
        }

    }

    public void diggInSecond(){
        // Logged-out users go to login; otherwise the panel's comment is liked through its
        // main-list row.
        if(!Thinksns.isLogin()){
            Intent login = new Intent(this, ActivityLogin.class);
            startActivity(login);
        }else {
            onClickDigg(secondP);
        }
    }

    @Override
    public void onClickDigg(int position) {
        // Likes or unlikes the main-list comment at position by comment_id or reply_id. The result
        // arrives in onDiggCommentComplete with the same position.
        if(!Thinksns.isLogin()){
            Intent login = new Intent(this, ActivityLogin.class);
            startActivity(login);
            return;
        }
        if (!"postrichtext".equals(type)) {
            ModelCommentInfo modelCommentInfo = datas_comment.get(position);
            int comment_id = modelCommentInfo.getComment_id();
            if (datas_comment.get(position).getIs_digg() == 0) {
                mPresenter.digg_weibo(comment_id, position);
            } else {
                mPresenter.undigg_weibo(comment_id, position);
            }
        } else {
            ModelCommentInfo modelCommentInfo = datas_comment.get(position);
            int reply_id = modelCommentInfo.getReply_id();
            if (datas_comment.get(position).getIs_digg() == 0) {
                mPresenter.digg_weiba(reply_id, position);
            } else {
                mPresenter.undigg_weiba(reply_id, position);
            }
        }

    }

    @Override
    public void onClickUserHead(int position) {
        // Opens the profile of the comment author at that main-list position.
        ModelCommentInfo modelCommentInfo = datas_comment.get(position);
        jumpToUserInfo(modelCommentInfo.getUser_info());

    }

    @Override
    public void showResultWindow(final List<String> dataList) {
        // Shows the report reasons. Weiba items are reported by post id and other items by feed
        // id, sending the chosen text.
        final BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(this, dataList);
        bottomSelectDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if("weiba".equals(weiboBean.getApp_name())){
                    handlePresenter.requestPostReport(weiboBean.getPost_id(),dataList.get(position));
                }else {
                    handlePresenter.requestWeiboReport(weiboBean.getFeed_id(),dataList.get(position));
                }

            }
        });
        bottomSelectDialog.show();
    }

    @Override
    public void showResultToast(boolean success,String msg) {
        // Success and failure differ only in the toast's second argument.
        if(success){
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }

    }

    @Override
    public void collectResult(boolean success, String msg, boolean isCollected, View funView) {
        // Updates the tapped menu row and the favorite flag, then posts the bean with 18 after
        // collecting or 19 after removing.
        TextView textView = funView.findViewById(R.id.tv_fun_icon);
        TextView tv_fun = funView.findViewById(R.id.tv_fun);
        if(success){
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
        if(isCollected){
            tv_fun.setText("取消收藏");
            textView.setBackgroundResource(R.drawable.ic_more_collected);
            weiboBean.setIs_favorite(1);
            weiboBean.setEventBusType(18);
        }else {
            tv_fun.setText("收藏");
            textView.setBackgroundResource(R.drawable.ic_more_collect);
            weiboBean.setIs_favorite(0);
            weiboBean.setEventBusType(19);
        }
        EventBus.getDefault().post(weiboBean);
    }

    @Override
    public void deletePost() {
        //删除成功
        finish();
    }

    @Override
    public void adminApply(int status ,String msg, View funView) {
        if(status>=0){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
            if(status!=1){
                weiboBean.setDigest(1);
                iv_diggest_icon.setVisibility(View.VISIBLE);
                textView.setBackgroundResource(R.drawable.ic_more_digested);
                tv_fun.setText("取消加精");
            }else {
                weiboBean.setDigest(0);
                iv_diggest_icon.setVisibility(View.GONE);
                textView.setBackgroundResource(R.drawable.ic_more_digest);
                tv_fun.setText("加精");
            }
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }


    @Override
    public void selfApplyDigest(boolean success, String msg, View funView) {
        // Success sets digest to 2, the value checkIsPostVerifing treats as under review.
        if(success){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this,msg,10);
            weiboBean.setDigest(2);
            textView.setBackgroundResource(R.drawable.ic_self_digested);
            tv_fun.setText("申请加精中");
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }

    @Override
    public void toTop(boolean success, String msg, View funView) {
        // The label shows the next action based on the old top value. Then top flips between 0 and
        // 1 and an update_yuquan_detail broadcast is sent.
        if(success){
            TextView textView = funView.findViewById(R.id.tv_fun_icon);
            TextView tv_fun = funView.findViewById(R.id.tv_fun);
            ToastUtils.showToastWithImg(this,msg,10);
            int top = weiboBean.getTop();
            if(top==1){
                tv_fun.setText("置顶");
                textView.setBackgroundResource(R.drawable.ic_more_totop);
            }else {
                tv_fun.setText("取消置顶");
                textView.setBackgroundResource(R.drawable.ic_more_totoped);
            }
            weiboBean.setTop(top==1?0:1);
            Intent broadCastYuquanDetail = new Intent();
            broadCastYuquanDetail.setAction("update_yuquan_detail");
            sendBroadcast(broadCastYuquanDetail);
        }else {
            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,30);
        }
    }

    @Override
    public void onClickText(int position) {
        openSecond(position);
    }

    /**
     * Opens the separate reply screen with the comment, the bean and type; a null comment is
     * ignored.
     */
    private void jumpToSecondComment(ModelCommentInfo bean){
        if(bean!=null) {
            Intent intent = new Intent(this, ActivityPostDetailSecond.class);
            intent.putExtra("modelCommentInfo", bean);
            intent.putExtra("weiboBean",weiboBean);
            intent.putExtra("type",type);
            startActivity(intent);
        }
    }

    //设置加精是否显示
    private void changeVerifingButtonStatus(boolean is_verifing) {
        // true shows the review bar. false hides it and shows the comment bar; the true branch
        // leaves ll_comment as it was.
        if (is_verifing) {
            ll_diggest_post_all.setVisibility(View.VISIBLE);
        } else {
            ll_diggest_post_all.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
        }
    }

    //检查当前用户是不是超级管理员
    private void checkIsPostVerifing(WeiboBean data) {
        // Review mode needs both digest 2 and a super admin; any other combination turns it off.
        if (data.getDigest() == 2 && data.getIs_super_admin() == 1) {
            is_DiggestPost_Verifing = true;
        } else {
            is_DiggestPost_Verifing = false;
        }
    }

    //不通过
    private void commitRejectDiggest() {
        // Rejects the digest request. On status 1 the bar hides, digest becomes 0,
        // update_diggest_verifing_list is broadcast with the post id, and the screen closes. Both
        // failure overloads show the network error.
        showDialog(smallDialog);
        Api.WeibaApi weibaApi = new Api.WeibaApi();
        weibaApi.diggestCheckReject(weiboBean.getWeiba_id(), weiboBean.getPost_id()+"", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                if (response != null) {
                    try {
                        int status = response.getInt("status");
                        String msg = response.getString("msg");
                        if (status == 1) {
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 10);
                            is_DiggestPost_Verifing = false;
                            changeVerifingButtonStatus(is_DiggestPost_Verifing);

                            weiboBean.setDigest(0);
                            //通知更新基础数据详情
                            Intent updateIntent = new Intent("update_diggest_verifing_list");
                            updateIntent.putExtra("post_id", weiboBean.getPost_id());
                            sendBroadcast(updateIntent);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 30);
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
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, getResources().getString(R.string.net_fail),30);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, getResources().getString(R.string.net_fail),30);
            }
        });

    }


    private void commitPassDiggest() {
        // Approves the digest. On status 1 review mode ends, digest becomes 1 with its icon shown,
        // the same list broadcast is sent and the screen closes.
        showDialog(smallDialog);
        new Api.WeibaApi().digestCheckPass(weiboBean.getWeiba_id(),weiboBean.getPost_id()+"",new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideDialog(smallDialog);
                if(response != null){
                    try {
                        int status = response.getInt("status");
                        String msg = response.getString("msg");
                        if(status == 1){
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,msg,10);
                            is_DiggestPost_Verifing = false;
                            changeVerifingButtonStatus(is_DiggestPost_Verifing);//加精审核通过后，则无加精功能
                            //动态设置该帖子已加精
                            weiboBean.setDigest(1);
                            iv_diggest_icon.setVisibility(View.VISIBLE);

                            //待处理加精广播通知
                            Intent intent = new Intent("update_diggest_verifing_list");//广播通知，取消加精标识
                            intent.putExtra("post_id",weiboBean.getPost_id());
                            sendBroadcast(intent);

                            finish();
                        }else{
                            ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, msg, 30);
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
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,getResources().getString(R.string.net_fail),30);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,getResources().getString(R.string.net_fail),30);
            }
        });
    }

    /**
     * 弹出确认框
     */
    private void showConfimDialog(final boolean isPass){
        // Builds a confirmation dialog whose positive button runs pass or reject; the dialog comes
        // from builder.create().
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityPostDetailVideo.this);
        //设置message
        if(isPass){
            builder.setMessage("确定要将该帖设置为精华帖?", 16);
        } else {
            builder.setMessage("确定要将该申请请求驳回?", 16);
        }
        builder.setTitle(null,0);
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isPass) {
                            commitPassDiggest();
                        } else {
                            commitRejectDiggest();
                        }
                    }
                });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
    }


    /**
     * The credit request is sent on every call, even before the bean check. The menu is then
     * rebuilt: collect, share image, entries by admin_type, and report last. For admin_type 3 that
     * is collect, share image, delete, copy link and report.
     */
    private void initShare(){
        Map<String,String> creditMap = new HashMap<>();
        creditMap.put("action","post_share");
        OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{"GrowthCenter", "creditCallBack"}, creditMap, new JsonResponseHandler() {
            @Override
            public void onFailure(int errorCode, String message) {
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
            }
        });

        if(weiboBean == null){
            return;
        }
        if(funDataList.size() > 0){
            funDataList.clear();
        }

        ModelShareFunMore modelShareStore = new ModelShareFunMore();
        modelShareStore.setType("store");
        modelShareStore.setImageDrawbleId(R.drawable.ic_more_collect);
        modelShareStore.setDesc("收藏");
        if (weiboBean.getIs_favorite() == 1){
            modelShareStore.setImageDrawbleId(R.drawable.ic_more_collected);
            modelShareStore.setDesc("取消收藏");
        }
        modelShareStore.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareStore);

        ModelShareFunMore modelSharepic = new ModelShareFunMore();
        modelSharepic.setImageDrawbleId(R.drawable.ic_share_pic);
        modelSharepic.setType("weiboimgshare");
        modelSharepic.setDesc("分享图");
        modelSharepic.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelSharepic);

        // 按管理员类型追加更多操作
        switch (weiboBean.getAdmin_type()){
            // Type 1 and type 3 add delete and copy link. Type 2 adds delete, copy link, stamp,
            // contribute, pin and, for weiba items, digest; type 4 adds the same set without pin.
            // Type 0 adds copy link only, and any other value adds nothing here.
            case 1:
                ModelShareFunMore modelDeleteOther = new ModelShareFunMore();
                modelDeleteOther.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDeleteOther.setType("delete");
                modelDeleteOther.setDesc("删除");
                modelDeleteOther.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteOther);

                ModelShareFunMore modelShareCopyUrl = new ModelShareFunMore();
                modelShareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareCopyUrl.setType("copyUrl");
                modelShareCopyUrl.setDesc("复制链接");
                modelShareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCopyUrl);
                break;
            case 2:
                ModelShareFunMore modelCircle = new ModelShareFunMore();
                modelCircle.setImageDrawbleId(R.drawable.ic_more_delete);
                modelCircle.setType("delete");
                modelCircle.setDesc("删除");
                modelCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle);


                ModelShareFunMore modelCircle_shareCopyUrl = new ModelShareFunMore();
                modelCircle_shareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelCircle_shareCopyUrl.setType("copyUrl");
                modelCircle_shareCopyUrl.setDesc("复制链接");
                modelCircle_shareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_shareCopyUrl);

                ModelShareFunMore modelCircle_stamp = new ModelShareFunMore();
                modelCircle_stamp.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelCircle_stamp.setType("stamp");
                modelCircle_stamp.setDesc("图章");
                if(is_stamp){
                    modelCircle_stamp.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelCircle_stamp.setDesc("取消图章");
                }
                modelCircle_stamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_stamp);

                ModelShareFunMore modelShare = new ModelShareFunMore();
                modelShare.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShare.setType("contribute");
                modelShare.setDesc("投稿");
                modelShare.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShare);

                ModelShareFunMore modelCircle_setTop = new ModelShareFunMore();
                modelCircle_setTop.setImageDrawbleId(R.drawable.ic_more_totop);
                modelCircle_setTop.setDesc("置顶");
                if (1 == weiboBean.getTop()) {
                    modelCircle_setTop.setImageDrawbleId(R.drawable.ic_more_totoped); //置顶的时候，需要相应变灰
                    modelCircle_setTop.setDesc("取消置顶");
                }
                modelCircle_setTop.setType("setTop");
                modelCircle_setTop.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelCircle_setTop);

                if ("weiba".equals(weiboBean.getApp_name())) {
                    //圈子社区下的帖子可以加精
                    ModelShareFunMore digestTop = new ModelShareFunMore();
                    digestTop.setType("digest");
                    digestTop.setImageDrawbleId(R.drawable.ic_more_digest);
                    digestTop.setDesc("加精");
                    if (weiboBean.getDigest() == 1) {
                        digestTop.setImageDrawbleId(R.drawable.ic_more_digested); //加精的时候，需要相应变灰
                        digestTop.setDesc("取消加精");
                    }
                    digestTop.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(digestTop);
                }
                break;
            case 3:
                ModelShareFunMore modelDelete = new ModelShareFunMore();
                modelDelete.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDelete.setType("delete");
                modelDelete.setDesc("删除");
                modelDelete.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDelete);

                ModelShareFunMore modelDeleteAnd = new ModelShareFunMore();
                modelDeleteAnd.setImageDrawbleId(R.drawable.ic_copy_url);
                modelDeleteAnd.setType("copyUrl");
                modelDeleteAnd.setDesc("复制链接");
                modelDeleteAnd.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteAnd);
                break;
            case 4:
                ModelShareFunMore modelDeleteStaamp = new ModelShareFunMore();
                modelDeleteStaamp.setImageDrawbleId(R.drawable.ic_more_delete);
                modelDeleteStaamp.setType("delete");
                modelDeleteStaamp.setDesc("删除");
                modelDeleteStaamp.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteStaamp);

                ModelShareFunMore modelDeleteShareCopyUrl = new ModelShareFunMore();
                modelDeleteShareCopyUrl.setImageDrawbleId(R.drawable.ic_copy_url);
                modelDeleteShareCopyUrl.setType("copyUrl");
                modelDeleteShareCopyUrl.setDesc("复制链接");
                modelDeleteShareCopyUrl.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelDeleteShareCopyUrl);

                ModelShareFunMore modelStampCircle = new ModelShareFunMore();
                modelStampCircle.setImageDrawbleId(R.drawable.ic_more_stamp);
                modelStampCircle.setType("stamp");
                modelStampCircle.setDesc("图章");
                if (is_stamp) {
                    modelStampCircle.setImageDrawbleId(R.drawable.ic_more_stamped);
                    modelStampCircle.setDesc("取消图章");
                }
                modelStampCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelStampCircle);

                ModelShareFunMore modelShareCircle = new ModelShareFunMore();
                modelShareCircle.setImageDrawbleId(R.drawable.icon_goto_contribute_gary);
                modelShareCircle.setType("contribute");
                modelShareCircle.setDesc("投稿");
                modelShareCircle.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCircle);

                if ("weiba".equals(weiboBean.getApp_name())) {
                    ModelShareFunMore modelDigestCircle = new ModelShareFunMore();
                    modelDigestCircle.setImageDrawbleId(R.drawable.ic_more_digest);
                    modelDigestCircle.setDesc("加精");
                    modelDigestCircle.setType("digest");
                    if (weiboBean.getDigest() == 1){
                        modelDigestCircle.setImageDrawbleId(R.drawable.ic_more_digested);//加精的时候，需要相应变灰
                        modelDigestCircle.setDesc("取消加精");
                    }
                    modelDigestCircle.setListenerShareButtomFunOnClick(initFunListener());
                    funDataList.add(modelDigestCircle);
                }
                break;
            case 0:
                //复制链接
                ModelShareFunMore modelShareCopyUrls = new ModelShareFunMore();
                modelShareCopyUrls.setImageDrawbleId(R.drawable.ic_copy_url);
                modelShareCopyUrls.setType("copyUrl");
                modelShareCopyUrls.setDesc("复制链接");
                modelShareCopyUrls.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareCopyUrls);
                break;
        }

        //举报
        ModelShareFunMore modelShareReport = new ModelShareFunMore();
        modelShareReport.setImageDrawbleId(R.drawable.ic_more_report);
        modelShareReport.setType("report");
        modelShareReport.setDesc("举报");
        modelShareReport.setListenerShareButtomFunOnClick(initFunListener());
        funDataList.add(modelShareReport);

        // The popup is anchored to the share icon of the top-level bar.
        mPopupWindowShareFun = new PopupWindowShare(ActivityPostDetailVideo.this, weiboBean,funDataList, 72);
        mPopupWindowShareFun.showBottom(iv_share);

    }

    private ListenerShareButtomFunOnClick initFunListener(){
        // Each entry gets its own listener, but every one reads the entry from the clicked view's
        // tag and switches on its type.
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View view) {
                ModelShareFunMore modelShareFunMore = (ModelShareFunMore) view.getTag();
                switch (modelShareFunMore.getType()) {
                    case "weiboimgshare"://微博长图分享
                        Intent intent = new Intent(ActivityPostDetailVideo.this, ActivityShareWeiBo.class);
                        intent.putExtra("weiboBean", weiboBean);
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;
                    case "report"://举报
                        // Report and delete need an account, and the popup closes either way.
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.requestDelResult(ActivityPostDetailVideo.this);
                        }
                        dissmissPopupWindow();
                        break;
                    case "delete"://删除
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setDelete();
                        }
                        dissmissPopupWindow();
                        break;
                    // Collect, stamp, pin and digest keep the popup open when logged in, so their
                    // callbacks can update the tapped row; it closes only for logged-out users.
                    case "store"://添加及删除 收藏
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setCollect(view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "stamp"://添加图章
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            setSatmp(view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "copyUrl":
                        // The confirmation toast appears 500 ms after copying.
                        UnitSociax.copy(weiboBean.getShareurl(),ActivityPostDetailVideo.this);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "复制成功",10);
                            }
                        }, 500);
                        dissmissPopupWindow();
                        break;
                    case "setTop":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.topPost(weiboBean.getWeiba_id(),weiboBean.getPost_id(),weiboBean.getTop(),view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "digest":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {
                            handlePresenter.diggestAdminOperate(weiboBean,view);
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "selfRequestDigest":
                        if (Thinksns.isLogin(ActivityPostDetailVideo.this)) {//是否申请加精
                            int status = weiboBean.getDigest();
                            if (status == 1) {//已加精
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "自己已申请加精成功", 10);
                            } else if (status == 2) {//避免重复点击
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "加精审核中", 10);
                            } else {//提交加精申请
                                handlePresenter.diggestCheckApply(weiboBean.getPost_id(),view);
                            }
                        } else {
                            dissmissPopupWindow();
                        }
                        break;
                    case "contribute":
                        //投稿功能，需要跳转到我要投稿
                        Intent intent2 = new Intent(ActivityPostDetailVideo.this, ActivityBaikeContribute.class);
                        intent2.putExtra("weiba_id", weiboBean.getWeiba_id());
                        intent2.putExtra("feed_id", weiboBean.getFeed_id());
                        startActivity(intent2);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    private void setSatmp(final View view) {
        // With a stamp present, setStamp with stamp id 0 removes it. Otherwise the weiba's stamp
        // list is fetched and a wheel picks one. stampAsFeed and id are set first, and attach_info
        // or img is kept for re-rendering rich text.
        final TextView tv_fun_icon = (TextView) view.findViewById(R.id.tv_fun_icon);
        final TextView tv_fun = (TextView) view.findViewById(R.id.tv_fun);
        List<ModelImageAttach> attach_info1 = weiboBean.getAttach_info();
        if (NullUtil.isListEmpty(attach_info1)) {
            attach_info1 = weiboBean.getImg();
        }
        // Sets the fields used by every later setStamp call. Non-rich-text items send stampAsFeed=true
        // with the feed id; rich-text posts send stampAsFeed=false with the post id.
        if(!"postrichtext".equals(type)){
            stampAsFeed=true;
            id = weiboBean.getFeed_id();
        }else {
            stampAsFeed=false;
            id = weiboBean.getPost_id();
        }

        if(is_stamp){
            final List<ModelImageAttach> finalAttach_info = attach_info1;
            new Api.WeibaApi().setStamp(stampAsFeed, id, 0, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // On removal both stamp views hide, the row returns to its add state,
                    // stamp_info is cleared, and untitled rich text is re-rendered without the
                    // stamp span.
                    is_stamp=false;
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"取消成功", 10);
                    tv_tuzhang.setVisibility(View.GONE);
                    tv_tuzhang_content.setVisibility(View.GONE);
                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamp);
                    tv_fun.setText("图章");
                    weiboBean.setStamp_info(null);
                    if("postrichtext".equals(type)&&TextUtils.isEmpty(weiboBean.getTitle())){
                        h5Content ="<style>p {font-size:15px;}" +
                                "img { max-width: 100% !important; height:auto}" +
                                "img.emot {width:20px; height:20px}</style>" +
                                getHtmlContent(weiboBean);
                        h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                        h5Content = h5Content.replace(".postMessage","");
                        UnitSociax.appendWebViewContent(wv_content, h5Content+js, finalAttach_info, new onWebViewLoadListener() {
                            @Override
                            public void onPageFinished() {

                            }

                            @Override
                            public void onPageStarted() {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,getResources().getString(R.string.net_fail), 30);
                }
            });
        }else {
            final List<ModelImageAttach> finalAttach_info = attach_info1;
            new Api.WeibaApi().getStampAll(weiboBean.getWeiba_id(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    BaseResponse<List<ModelStamp>> baseResponse = JsonUtil.getInstance().getDataArray(response, ModelStamp.class);
                    list_stamp_Arrays = baseResponse.getData();
                    if (baseResponse.getStatus() == 1) {
                        if (!NullUtil.isListEmpty(list_stamp_Arrays)) {
                            stamp_Arrays = new String[list_stamp_Arrays.size()];
                            for (int i = 0; i < list_stamp_Arrays.size(); i++) {
                                stamp_Arrays[i] = list_stamp_Arrays.get(i).getStamp_title();
                            }
                            final WheelWindow wheelWindow = new WheelWindow(ActivityPostDetailVideo.this);
                            wheelWindow.setData("", new ArrayWheelAdapter(ActivityPostDetailVideo.this, stamp_Arrays));
                            wheelWindow.showAtLocation(tv_normal_title, Gravity.TOP, 0, 0);
                            wheelWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                                @Override
                                public void onSelected(int position) {
                                    // The picked title is matched back to the first stamp with
                                    // that title, so duplicate titles resolve to the earliest.
                                    if(position<stamp_Arrays.length){
                                        for (int j = 0; j < list_stamp_Arrays.size(); j++) {
                                            if(stamp_Arrays[position].equals(list_stamp_Arrays.get(j).getStamp_title())){
                                                stamp_id=list_stamp_Arrays.get(j).getStamp_id();
                                                stamp_color=list_stamp_Arrays.get(j).getStamp_color();
                                                stamp_title=list_stamp_Arrays.get(j).getStamp_title();
                                                break;
                                            }
                                        }
                                        // stampAsFeed and id are read from the fields here, not captured.
                                        // They are the values setSatmp wrote before the stamp list
                                        // was requested.
                                        new Api.WeibaApi().setStamp(stampAsFeed, id,stamp_id, new MyJsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                                try {
                                                    // Local state and the menu row change before the
                                                    // response is parsed; a parse error skips only the
                                                    // toast and the view update after it.
                                                    is_stamp=true;
                                                    tv_fun_icon.setBackgroundResource(R.drawable.ic_more_stamped);
                                                    tv_fun.setText("取消图章");
                                                    ModelStamp modelStamp = new ModelStamp();
                                                    modelStamp.setStamp_id(stamp_id);
                                                    modelStamp.setStamp_color(stamp_color);
                                                    modelStamp.setStamp_title(stamp_title);
                                                    weiboBean.setStamp_info(modelStamp);
                                                    JSONObject jsonData = new JSONObject(response);
                                                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,JsonUtil.getInstance().getMsgFromResponse(jsonData,"成功"), 10);
                                                    if (TextUtils.isEmpty(weiboBean.getTitle())) {
                                                        if("postrichtext".equals(type)){
                                                            // Builds the stamp span floated left of the content,
                                                            // outlined and coloured with the stamp colour, for
                                                            // untitled rich text.
                                                            String str = "<span style=\" line-height:10px; text-align:center; border:1px solid " +
                                                                    weiboBean.getStamp_info().getStamp_color() +
                                                                    "; border-radius:2px; font-size:10px;color:" +
                                                                    weiboBean.getStamp_info().getStamp_color() +
                                                                    ";padding:2px; float:left; margin:2px 5px 0 0; \">" +
                                                                    weiboBean.getStamp_info().getStamp_title() +
                                                                    "</span><span style=\"margin-left:0px; font-size:15px;color:#010101;\">" +
                                                                    getHtmlContent(weiboBean) +"</span>";
                                                            h5Content ="<style>p {font-size:15px;}" +
                                                                    "img { max-width: 100% !important; height:auto}" +
                                                                    "img.emot {width:20px; height:20px}</style>" +
                                                                    str;
                                                            h5Content = h5Content.replace("webkit.messageHandlers","yulinjs");
                                                            h5Content = h5Content.replace(".postMessage","");
                                                            UnitSociax.appendWebViewContent(wv_content, h5Content+js, finalAttach_info, new onWebViewLoadListener() {
                                                                @Override
                                                                public void onPageFinished() {

                                                                }

                                                                @Override
                                                                public void onPageStarted() {

                                                                }
                                                            });
                                                        }else {
                                                            tv_tuzhang.setVisibility(View.GONE);
                                                            tv_tuzhang_content.setVisibility(View.VISIBLE);
                                                            tv_tuzhang_content.setText(weiboBean.getStamp_info().getStamp_title() + "");
                                                            tv_tuzhang_content.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                            GradientDrawable drawable = new GradientDrawable();
                                                            drawable.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2.0f));
                                                            drawable.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                            drawable.setColor(Color.TRANSPARENT);
                                                            tv_tuzhang_content.setBackground(drawable);
                                                        }
                                                    } else {
                                                        tv_tuzhang.setVisibility(View.VISIBLE);
                                                        tv_tuzhang_content.setVisibility(View.GONE);
                                                        tv_tuzhang.setText(weiboBean.getStamp_info().getStamp_title() + "");
                                                        tv_tuzhang.setTextColor(Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                        GradientDrawable drawable = new GradientDrawable();
                                                        drawable.setCornerRadius(UnitSociax.dip2px(ActivityPostDetailVideo.this, 2.0f));
                                                        drawable.setStroke(2, Color.parseColor(weiboBean.getStamp_info().getStamp_color() + ""));
                                                        drawable.setColor(Color.TRANSPARENT);
                                                        tv_tuzhang.setBackground(drawable);
                                                    }
                                                }catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"操作失败", 30);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        }

    }

    /**
     * Weiba items send post, weiba, author and viewer ids and need a viewer; other items send the
     * feed id. The current favorite flag picks add or remove.
     */
    private void setCollect(View view) {
        if ("weiba".equals(weiboBean.getApp_name())) {
            if (weiboBean.getIs_favorite() == 0){
                if (Thinksns.getMy() != null){
                    handlePresenter.requsetPostCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), view);
                }
            }else{
                if (Thinksns.getMy() != null){
                    handlePresenter.requsetPostUnCollect(weiboBean.getPost_id(), weiboBean.getWeiba_id(), weiboBean.getUid(), Thinksns.getMy().getUid(), view);
                }
            }
        } else {
            if (weiboBean.getIs_favorite() == 0) {
                handlePresenter.requsetWeiboCollect(weiboBean.getFeed_id(), view);
            } else {
                handlePresenter.requsetWeiboUnCollect(weiboBean.getFeed_id(), view);
            }
        }
    }

    private void setDelete() {
        // The author deletes directly. Anyone else gets the reason dialog, and a successful delete
        // there closes the screen.
        if (Thinksns.getMy() != null && weiboBean.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            handlePresenter.deletePostBySelf(this, weiboBean);
        } else {
            deletePostReasonDialog = new DeletePostReasonDialog(this, weiboBean);
            deletePostReasonDialog.setOnDeleteSuccessListener(new DeletePostReasonDialog.OnDeleteSuccessListener() {
                @Override
                public void onDeleteSuccess() {
                    finish();
                }
            });
            deletePostReasonDialog.show();
        }
    }

    private void dissmissPopupWindow() {
        // Safe to call before the menu was ever shown; a null popup is skipped.
        if (mPopupWindowShareFun != null)
            mPopupWindowShareFun.dismiss();
    }

    @Override
    public void onDeleteItem(int count) {
        // After an image is removed, images are allowed below 3 items, and video only on an empty
        // list.
        tv_upload_img.setEnabled(photoList.size() < 3);
        tv_upload_video.setEnabled(photoList.size() <= 0);
    }

    @Override
    public void onDeleteVideo(int size, int picSize) {
        // After the video is removed, either kind is allowed again only on an empty list.
        tv_upload_img.setEnabled(photoList.size() <= 0);
        tv_upload_video.setEnabled(photoList.size() <= 0);
    }

    private String initCanSelectsArr() {
        // nextInt(5) picks index 0 to 4 of the five hints; the pick is logged.
        canSelectStrList.clear();
        canSelectStrList.add("高手都是在言语中切磋出来的");
        canSelectStrList.add("精彩评论将被优先展示");
        canSelectStrList.add("默默观看不如留下您的高见");
        canSelectStrList.add("点赞都是套路，评论才叫真诚");
        canSelectStrList.add("友善发言是良好沟通的起点");

        int ranNum = new Random().nextInt(canSelectStrList.size());
        Log.d("随机的评论提示", canSelectStrList.get(ranNum));
        return canSelectStrList.get(ranNum);
    }

    public void diggSecond(final int position) {
        // Likes or unlikes a reply in the panel by comment_id or reply_id, chosen from its
        // is_digg. changeDiddSecond applies the result at the same position.
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(ActivityPostDetailVideo.this, ActivityLogin.class));
        }else {
            if (datas_comment_second.get(position).getIs_digg() == 0) {
                if (!type.equals("postrichtext")) {
                    final int id = datas_comment_second.get(position).getComment_id();
                    try {
                        new Api.StatusesApi().diggComment(id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                } else {
                    final int reply_id = datas_comment_second.get(position).getReply_id();
                    try {
                        new Api.WeibaApi().diggComment(reply_id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (!type.equals("postrichtext")) {
                    final int id = datas_comment_second.get(position).getComment_id();
                    try {
                        new Api.StatusesApi().unDiggComment(id, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                } else {
                    final int reply_id = datas_comment_second.get(position).getReply_id();
                    try {
                        new Api.WeibaApi().unDiggComment(reply_id, new MyJsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                                changeDiddSecond(responseBody,position);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityPostDetailVideo.this,"网络请求失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Stops once the end is reached; otherwise it shows the loading footer, which loadFinish
        // removes.
        if (mNoMoreData) {
            return;
        }
        if (adapterPostDetailSecondRe != null) {
            adapterPostDetailSecondRe.addFooter(YfListMode.MODE_FOOTER_VIEW);
        }
        getWeiboComments();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(View view, Object data) {
        // Reply rows are found with indexOf, so the row must be in datas_comment_second.
        ModelCommentInfo info = (ModelCommentInfo) data;
        replyUser(datas_comment_second.indexOf(info));
    }

    /**
     * Shows web full-screen video inside fl_rich_video, one custom view at a time.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // A second request while one view is shown is refused by telling its callback the view
            // is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            mCustomViewCallback = callback;
            fl_rich_video.addView(mCustomView);
            fl_rich_video.setVisibility(View.VISIBLE);
            fl_rich_video.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            // Removes the view and clears the field before notifying the stored callback;
            // exceptions from the callback are ignored.
            super.onHideCustomView();
            if (mCustomView == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            fl_rich_video.removeView(mCustomView);
            mCustomView = null;
            fl_rich_video.setVisibility(View.GONE);
            try {
                mCustomViewCallback.onCustomViewHidden();
            } catch (Exception ignored) {
            }
        }
    }


    public void changeDiddSecond(String str_result, int position) {
        // Reward fields default to empty strings when data or a key is missing. On success the
        // reply at position toggles its like with a floor of 0, and a non-empty reward opens the
        // red packet.
        UnitSociax.hideDialog(smallDialog);
        try {
            JSONObject json = new JSONObject(str_result);
            String msg = JsonUtil.getInstance().getMsgFromResponse(json, "加载错误");
            String publisher_reward_money = "";
            String winning_id = "";
            String winning_code = "";
            if (json.has("data")) {
                JSONObject json_object = json.getJSONObject("data");
                if (json_object.has("reward_money")) {
                    publisher_reward_money = json_object.optString("reward_money");
                }
                if (json_object.has("winning_id")) {
                    winning_id = json_object.optString("winning_id");
                }
                if (json_object.has("winning_code")) {
                    winning_code = json_object.optString("winning_code");
                }
            }
            if (JsonUtil.getInstance().isSuccess(json)) {
                ToastUtils.showToastWithImg(this, "" + msg, 10);

                if (datas_comment_second.get(position).getIs_digg() == 0) {
                    datas_comment_second.get(position).setIs_digg(1);
                    datas_comment_second.get(position).setDigg_count(datas_comment_second.get(position).getDigg_count() + 1);
                } else {
                    datas_comment_second.get(position).setIs_digg(0);
                    int choose_count = datas_comment_second.get(position).getDigg_count() - 1;
                    if (choose_count < 0) {
                        choose_count = 0;
                    }
                    datas_comment_second.get(position).setDigg_count(choose_count);
                }
                if (adapterPostDetailSecondRe != null) {
                    adapterPostDetailSecondRe.notifyDataSetChanged();
                }
                if (!NullUtil.isStringEmpty(publisher_reward_money)) {
                    redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(ActivityPostDetailVideo.this, publisher_reward_money, winning_id, winning_code);
                    redPocketWeiboOpenDialog.show();
                }

            } else {
                ToastUtils.showToastWithImg(this, "" + msg, 30);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickMoreSecond(int position) {
        // Picks the delete role for a reply: 8 for a matching post_uid with a stored talent level
        // above 1, 1 for the author, plain delete rights for a super admin or admin types 2 to 4,
        // and report only otherwise.
        if (Thinksns.isLogin()) {
            int current_id = Thinksns.getMy().getUid();
            // Talent level is read from preferences under the uid followed by a fixed suffix, with
            // a default of 0.
            int talent_level = PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0);
            boolean is_can_delete = false;
            id_card = 0;
            if (datas_comment_second.get(position).getPost_uid() == current_id && talent_level > 1) {
                is_can_delete = true;
                id_card = 8;
            } else if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == datas_comment_second.get(position).getUid()) {
                is_can_delete = true;
                id_card = 1;
            } else if (modelCommentInfoSecond.getIs_super_admin() == 1 || modelCommentInfoSecond.getAdmin_type() == 2 || modelCommentInfoSecond.getAdmin_type() == 3
                    || modelCommentInfoSecond.getAdmin_type() == 4) {
                is_can_delete = true;
            }
            if (!type.equals("postrichtext")) {
                showListMoreDialog(datas_comment_second.get(position).getComment_id(), is_can_delete, false, datas_comment_second.get(position));
            } else {
                showListMoreDialog(datas_comment_second.get(position).getReply_id(), is_can_delete, false, datas_comment_second.get(position));
            }
        } else {
            startActivity(new Intent(this, ActivityLogin.class));
        }
    }


    /**
     * 楼主 或 管理员 具有 删除权限
     */
    public void getAuthorityAndDelete() {
        // Same role test for the head comment, but the author comes from its user_info, and the
        // menu may offer pinning.
        boolean is_can_delete = false;
        id_card = 0;
        if (modelCommentInfoSecond != null && modelCommentInfoSecond.getPost_uid() == Thinksns.getMy().getUid() &&
                PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 1) {
            is_can_delete = true;
            id_card = 8;
        } else if (Thinksns.getMy() != null && modelCommentInfoSecond != null && modelCommentInfoSecond.getUser_info() != null && modelCommentInfoSecond.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            is_can_delete = true;
            id_card = 1;
        } else if (modelCommentInfoSecond != null && (modelCommentInfoSecond.getIs_super_admin() == 1 || modelCommentInfoSecond.getAdmin_type() == 2 || modelCommentInfoSecond.getAdmin_type() == 3
                || modelCommentInfoSecond.getAdmin_type() == 4)) {
            is_can_delete = true;
        }
        if (modelCommentInfoSecond != null) {
            if (!type.equals("postrichtext")) {
                showListMoreDialog(modelCommentInfoSecond.getComment_id(), is_can_delete, true, modelCommentInfoSecond);
            } else {
                showListMoreDialog(modelCommentInfoSecond.getReply_id(), is_can_delete, true, modelCommentInfoSecond);
            }
        }
    }

    private void showListMoreDialog(final int comment_or_reply_id, final boolean is_can_delete, final boolean canTop, final ModelCommentInfo model) {
        // Item 0 is delete or report. Pin or unpin follows only for role 8 when canTop is set, and
        // cancel comes last. Delete is immediate for roles 1 and 8; any other delete right first
        // picks a reason.
        builder = new PopupWindowListDialog.Builder(this);
        final List<String> datas = new ArrayList<>();
        final List<String> call_back_datas = new ArrayList<>();
        for (int i = 0; i < deleteReason.length; i++) {
            call_back_datas.add(deleteReason[i]);
        }
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int index, long l) {
                if (index == 0) {
                    if (is_can_delete) {
                        if (id_card == 1 || id_card == 8) {
                            if (!type.equals("postrichtext")) {
                                mPresenter.delWeiboComment(comment_or_reply_id);
                            } else {
                                mPresenter.delWeibaComment(comment_or_reply_id);
                            }
                        } else {
                            //删除原因
                            PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(ActivityPostDetailVideo.this);
                            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (!type.equals("postrichtext")) {
                                        mPresenter.delWeiboComment(comment_or_reply_id, call_back_datas.get(i));
                                    } else {
                                        mPresenter.delWeibaComment(comment_or_reply_id, call_back_datas.get(i));
                                    }
                                }
                            });
                            builder.create(call_back_datas);
                        }
                    } else {
                        showDounceDialog(comment_or_reply_id);
                    }
                } else {
                    // Pin and unpin both contain 置顶, so either calls onClickTopWeiboComment, which
                    // reads is_topping to choose the action.
                    if (datas.get(index).contains("置顶")) {
                        onClickTopWeiboComment(model);
                    }
                }
                builder.dismiss();
            }
        });
        if (is_can_delete) {
            datas.add("删除");
            if (id_card == 8 && canTop) {
                if (model.getIs_topping() == 1) {
                    datas.add("取消置顶");
                } else {
                    datas.add("置顶");
                }
            }
        } else {
            datas.add("举报");
        }
        datas.add("取消");
        builder.create(datas);
    }

    /**
     * 举报
     */
    private void showDounceDialog(final int id) {
        // An empty reason keeps the dialog open with a toast. Otherwise the comment or reply is
        // reported and the dialog closes.
        pup_denounce = new PopupWindowDialog1(this, "温馨提示", getResources().getString(R.string.denounce_alert), "举报", "取消", "请输入举报理由");
        pup_denounce.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText editText) {
                et_denounce_content = editText;
            }
        });
        pup_denounce.setListenerSociax(new ListenerSociax() {

            @Override
            public void onTaskSuccess() {
                denounceContent = et_denounce_content.getText().toString().trim();
                if (NullUtil.isStringEmpty(denounceContent)) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "请填写举报理由", 20);
                    return;
                }
                if (!type.equals("postrichtext")) {
                    mPresenter.denounceComment(id, denounceContent);
                } else {
                    mPresenter.denouceReply(id, denounceContent);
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
    public void toRefresh() {
        // A refresh of the panel only allows load-more again; the rows are left as they are.
        mNoMoreData = false;
    }

    public void clickTextsecond(int position) {
        // Tapping a reply's text targets that reply for the next answer.
        replyUser(position);
    }

    /**
     * 置顶 或 取消置顶
     */
    public void onClickTopWeiboComment(final ModelCommentInfo model) {
        // Feed items call Weibo setCommentReplyTopping or cancelCommentReplyTopping with
        // comment_id; posts call Weiba setReplyTopping or cancelReplyTopping with reply_id. The
        // current is_topping picks cancel or set.
        Map<String, String> maps = new HashMap<>();
        String module = "Weibo";
        String method = "setCommentReplyTopping";
        String cancelmethod = "cancelCommentReplyTopping";

        if (!type.equals("postrichtext")) {
            maps.put("comment_id", "" + model.getComment_id());
        } else {
            module = "Weiba";
            method = "setReplyTopping";
            cancelmethod = "cancelReplyTopping";
            maps.put("reply_id", "" + model.getReply_id());
        }
        if (model.getIs_topping() == 1) {
            OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{module, cancelmethod}, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        // Success resets paging and reloads the whole detail, so the pinned order
                        // comes from the server; the panel head is updated locally.
                        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        page = 2;

                        initData();
                        model.setIs_topping(0);
                        adapterPostDetailSecondRe.setHeadDatas(model);
                        adapterPostDetailSecondRe.notifyDataSetChanged();
                    } else {
                        String message = JsonUtil.getInstance().getMsgFromResponse(response, "失败");
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, message, 20);
                    }
                }

                @Override
                public void onFailure(int errorNumber, String msg) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "网络请求失败", 10);
                }
            });
        } else {
            OKhttpUtils.getInstance().doPost(ActivityPostDetailVideo.this, new String[]{module, method}, maps, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        page = 2;
                        initData();
                        model.setIs_topping(1);
                        adapterPostDetailSecondRe.setHeadDatas(model);
                        adapterPostDetailSecondRe.notifyDataSetChanged();
                    } else {
                        String message = JsonUtil.getInstance().getMsgFromResponse(response, "失败");
                        ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, message, 20);
                    }
                }

                @Override
                public void onFailure(int errorNumber, String msg) {
                    ToastUtils.showToastWithImg(ActivityPostDetailVideo.this, "网络请求失败", 10);
                }
            });
        }
    }

    @Override
    public void onClickMore(int position) {
    }

    @Override
    protected int getLayoutId() {
        // The base activity inflates this layout; every findViewById in the init methods depends
        // on it.
        return R.layout.activity_post_detail_video;
    }

    @Override
    public String getTitleCenter() {
        return "帖子详情";
    }

    @Override
    public void onLoadWeiboOrWeibaDetailSecond(int position, ModelCommentInfo info, String message) {
    }

}
