/*
 * Shows one comment as a list header with its replies below it, and lets the user reply, like,
 * share, delete or report. Intent extras are read first, and the passed comment, if any, fills the
 * header at once. The presenter is then asked for page 1 of the comment detail; its result reaches
 * onLoadWeiboOrWeibaDetailSecond, which refills the header and replaces the reply list through
 * inflateContent and inflateSecondCommentList. Pulling up fetches later pages, and the results of
 * likes, replies and deletions come back through the OnPostDetailListener callbacks, which update
 * datas_comment, the header comment and the adapter. Most requests take one of two routes chosen
 * by type: "postrichtext" uses sid and reply_id, anything else feed_id and comment_id. Changes to
 * the header comment are posted on EventBus with eventbus_type 1 for a like, 2 for a new reply and
 * 3 when it is deleted or comes back missing.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommentInfo;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterPostDetailNew;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnPostDetailListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.popupwindow.RedPocketWeiboOpenDialog;
import com.dordeno.yulin.t4.android.presenter.PostDetailVideoPresenter;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.AtEdittext;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名: ActivityPostDetailSecond
 * info: 二级评论页
 */
public class ActivityPostDetailSecond extends ThinksnsAbscractActivity
        implements AdapterPostDetailNew.onItemViewClickListener, OnPostDetailListener,
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    protected static final String TAG = "ActivityPostDetailSecond";
    /**
     * Every branch on this value only tests for "postrichtext"; any other value, including the
     * default, takes the feed_id/comment_id route. initIntentData overwrites it with the intent
     * extra.
     */
    private String type = "post";//默认楼层类型为微博，如果是帖子，传入的值为postrichtext
    /**
     * In fromComments mode this is replaced by the comment's data_feed inside inflateContent, so
     * sharing, opening the post, paging and sending only work once that data has arrived.
     */
    private WeiboBean weiboBean = null;//帖子的bean
    private PullToRefreshListView pull_refresh_ListView;//刷新控件
    private ListView mListView;//内容控件
    private PostDetailVideoPresenter mPresenter;
    private View headerView;//头部视图
    private ImageView iv_more_header;//头部的更多按钮
    ImageView iv_comment_title_img;//头部的评论标题图标

    //头部视图之评论
    LinearLayout ll_comment_title; //头部的完整评论标题
    ImageView iv_user_head; //头像
    LinearLayout ll_uname_adn; //用户等级
    TextView tv_user_name; //用户名
    ImageView iv_like_header; //点赞按钮
    RelativeLayout rl_like_header;//点赞按钮区域
    TextView tv_like_count; //点赞数量
    TextView tv_comment_content; //评论内容
    FrameLayout fl_img_video_container; //附图 视频容器
    LinearLayout ll_images; //附图容器
    CardView cv_video_container; //视频容器
    ImageView iv_video_img; //视频封面图
    TextView tv_time; //时间

    //头部视图之正文 fromComments=true
    private boolean fromComments;//是否需要根据comment_id接口来获取全部的评论数据
    LinearLayout ll_post_content; //正文区域
    TextView tv_post_content; //正文
    /**
     * Also decides where a newly sent reply is placed: "asc" appends it at the end, anything else
     * inserts it at the top, so it matches the server's list order.
     */
    private String order;//下载数据的顺序 正常asc 从上个页面跳转则为desc
    /**
     * Read from the intent only when fromComments is true; otherwise both ids stay 0 and the ids
     * come from weiboBean and modelCommentInfo.
     */
    private int feed_id;//上个页面传来的父帖子id
    private int comment_id;//上个页面传来的评论id

    //头部视图之二次评论区
    LinearLayout ll_second_comment_container; //评论容器
    TextView tv_num_head; //头部评论数

    //底部视图
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_bottom_top_view;
    private LinearLayout ll_bottom_bottom_view;
    private AtEdittext et_comment;
    private TextView img_face;
    private ImageView iv_at;
    private ListFaceView face_view;
    private TextView tv_comment;
    private ImageView iv_like;
    private ImageView iv_share;
    private TextView tv_send;
    private TextView tv_num;

    private LinearLayout ll_image_and_video;//底部的图片视频按钮容器
    private TextView tv_upload_img; //图片按钮
    private TextView tv_upload_video; //视频按钮
    private RelativeLayout rl_root; //根布局，计算输入法的收起

    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than reassigned; replacing the reference would leave the adapter showing the old list.
     */
    private List<ModelCommentInfo> datas_comment = new ArrayList<>();
    private AdapterPostDetailNew adapterPostDetailNew;//评论列表适配器

    /**
     * Updated by showPingLunNum on each text change; commitComments refuses to send while it is
     * above 500.
     */
    private int send_length = 0;//评论框输入的文字长度

    private ImageView fab_top; //滑到顶部按钮
    private String denounceContent;//举报内容，获取输入框的内容
    /**
     * Reset to 0 before every permission check. It becomes 1 only when the current user wrote the
     * comment, and that value picks direct deletion over the reason list in showListMoreDialog.
     */
    private int id_card;//判断是否自己可以删除

    /**
     * A value of 0 means "no quoted reply", and commitComments then leaves the field out of the
     * request. replyUser sets one of the two ids, and the tv_comment click clears both.
     */
    private int parent_comment_id = 0;//引用的父评论回复id
    private int parent_reply_id = 0;//引用的父帖子回复id
    /**
     * Kept as a field so onDestroy can dismiss it if it is still showing when the activity goes
     * away.
     */
    private Dialog redPocketWeiboOpenDialog;//开启红包入口
    private PopupWindowListDialog.Builder builder = null;
    private PopupWindowDialog1 pup_denounce;
    private EditText et_denounce_content;
    /**
     * Page 1 is already requested through the detail call in initData, so pull-up loading starts
     * at 2; onLoadMoreCommentsComplete increments it only after a non-empty page.
     */
    private int page = 2; //当前为第几页，默认为第2页评论
    /**
     * Starts as the intent extra and is replaced by every non-empty result passed to
     * inflateContent; the header, like state, reply counts and permission checks all read from it.
     */
    private ModelCommentInfo modelCommentInfo;//传过来的评论对象
    private RelativeLayout rl_title_view;
    private ImageButton ib_back; //返回按钮
    private TextView tv_normal_title; //标题


    //整个评论页面的删除原因
    private String deleteReason[] = {
            "涉及政治、暴露、违法言论",
            "带有手机、微信等联系方式",
            "含有交易性质，请发布二手交易",
            "包含明显广告宣传等内容",
            "重复发布相同相似内容",
            "含有谩骂、侮辱、挑衅等内容",
            "内容违反星河发帖规范"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the init calls matters: type must be read before initView hands it to the
        // adapter, the views must exist before initListener attaches to them, and the presenter
        // must exist before initData starts requests.
        super.onCreateNoTitle(savedInstanceState);
        //对intent传来的数据进行解析
        initIntentData();
        //对整个页面控件进行初始化，包含外层和头部
        initView();
        //初始化Presenter
        initPresenter();
        //初始化所有的监听器
        initListener();
        //初始化数据
        initData();

        // Installed last because it needs mListView, which initView creates.
        slideChange();
    }

    /**
     * 对intent传来的数据进行解析
     */
    private void initIntentData() {
        // Either extra may be absent, giving null; initData and the click handlers check both for
        // null before using them.
        modelCommentInfo = (ModelCommentInfo) getIntent().getSerializableExtra("modelCommentInfo");
        weiboBean = (WeiboBean) getIntent().getSerializableExtra("weiboBean");
        type = getIntent().getStringExtra("type");
        fromComments = getIntent().getBooleanExtra("fromComments", false);
        // In this mode the screen only has the two ids and must fetch the comment, and its parent
        // post, from the server.
        if (fromComments) {//需要请求评论接口取回传的数据
            order = "desc";
            feed_id = getIntent().getIntExtra("feed_id", 0);
            comment_id = getIntent().getIntExtra("comment_id", 0);
        } else {
            order = "asc";
        }
    }

    /**
     * 对整个页面控件进行初始化，包含外层和头部
     */
    private void initView() {
        // smallDialog is also the dialog given to the presenter, so making it non-cancelable stops
        // the user from closing it while a request runs.
        smallDialog.setCancelable(false);
        //初始化外层控件
        initTitleView();
        pull_refresh_ListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_ListView.getRefreshableView();
        mListView.setDivider(null);
        // Only pull-up loading is enabled; onPullDownToRefresh is empty. The mode is later
        // switched to DISABLED when a page comes back empty.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //添加头部区域，再添加内容list区域
        headerView = View.inflate(this, R.layout.header_post_detail_second, null);
        //初始化头部控件，包含评论和二次回复
        initHeaderView(headerView);
        // Adding the header makes it the first row of the list, ahead of the adapter's rows. The
        // item click listener therefore relies on the row id rather than the raw position.
        mListView.addHeaderView(headerView);
        adapterPostDetailNew = new AdapterPostDetailNew(this, datas_comment);
        adapterPostDetailNew.setListener(this);
        adapterPostDetailNew.setType(type);
        adapterPostDetailNew.setIs_second(true);
        mListView.setAdapter(adapterPostDetailNew);
        //初始化输入框底部视图
        initBottomView();

        // The random hint is kept in etCommentHintStr as well as shown in the input box.
        etCommentHintStr = initCanSelectsArr();
        et_comment.setHint(etCommentHintStr);//输入框显示随机提示语
        // 500 is the same limit that showPingLunNum counts down from and that commitComments
        // enforces.
        et_comment.setMax(500);

    }

    /**
     * 初始化底部视图
     */
    private void initBottomView() {
        //初始化底部输入框区域
        ll_bottom_container = (LinearLayout) findViewById(R.id.ll_bottom_container);
        ll_bottom_top_view = (LinearLayout) findViewById(R.id.ll_bottom_top_view);
        et_comment = (AtEdittext) findViewById(R.id.et_comment);
        // Starting without focus keeps the keyboard from opening when the screen appears; focus is
        // requested explicitly by the reply actions.
        et_comment.clearFocus();
        img_face = (TextView) findViewById(R.id.img_face);
        iv_at = (ImageView) findViewById(R.id.iv_at);
        tv_upload_img = (TextView) findViewById(R.id.tv_upload_img);
        tv_upload_video = (TextView) findViewById(R.id.tv_upload_video);
        face_view = (ListFaceView) findViewById(R.id.face_view);
        // face_view is guarded here and in resetCommentUI and the et_comment click, but img_face's
        // click and the layout listener use it without a check.
        if (face_view != null) {
            face_view.setEditText(et_comment);
        }

        //初始化非输入的模块
        ll_bottom_bottom_view = (LinearLayout) findViewById(R.id.ll_bottom_bottom_view);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_like = (ImageView) findViewById(R.id.iv_like);
        iv_share = (ImageView) findViewById(R.id.iv_share);

        ll_image_and_video = (LinearLayout) findViewById(R.id.ll_image_and_video);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_num = (TextView) findViewById(R.id.tv_num);

        fab_top = (ImageView) findViewById(R.id.fab_top);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);

    }

    /**
     * 初始化头部控件，包含评论和二次回复
     */
    private void initHeaderView(View headerView) {
        //初始化评论的模块
        ll_comment_title = (LinearLayout) headerView.findViewById(R.id.ll_comment_title);
        iv_comment_title_img = (ImageView) headerView.findViewById(R.id.iv_comment_title_img);
        iv_user_head = (ImageView) headerView.findViewById(R.id.iv_head);
        ll_uname_adn = (LinearLayout) headerView.findViewById(R.id.ll_uname_adn);
        tv_user_name = (TextView) headerView.findViewById(R.id.tv_uname);
        iv_like_header = (ImageView) headerView.findViewById(R.id.iv_like_header);
        rl_like_header = (RelativeLayout) headerView.findViewById(R.id.rl_like_header);
        tv_like_count = (TextView) headerView.findViewById(R.id.tv_like_count);
        tv_comment_content = (TextView) headerView.findViewById(R.id.tv_comment_content);
        fl_img_video_container = (FrameLayout) headerView.findViewById(R.id.fl_img_video_container);
        ll_images = (LinearLayout) headerView.findViewById(R.id.ll_images);
        cv_video_container = (CardView) headerView.findViewById(R.id.cv_video_container);
        iv_video_img = (ImageView) headerView.findViewById(R.id.iv_video_img);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);

        //初始化帖子的模块
        ll_second_comment_container = (LinearLayout) headerView.findViewById(R.id.ll_second_comment_container);
        iv_more_header = (ImageView) headerView.findViewById(R.id.iv_more);
        ll_post_content = (LinearLayout) headerView.findViewById(R.id.ll_post_content);
        tv_post_content = (TextView) headerView.findViewById(R.id.tv_post_content);
        tv_num_head = (TextView) headerView.findViewById(R.id.tv_num_head);
    }

    private void initTitleView() {
        rl_title_view = (RelativeLayout) findViewById(R.id.rl_title_view);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_normal_title = (TextView) findViewById(R.id.tv_normal_title);
    }


    private void initPresenter() {
        mPresenter = new PostDetailVideoPresenter(this, this, smallDialog);
    }


    private void initListener() {
        iv_user_head.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        ll_post_content.setOnClickListener(this);
        pull_refresh_ListView.setOnRefreshListener(this);
        // A plain click on the bottom "comment" bar opens the input area for a reply to the header
        // comment itself.
        tv_comment.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (et_comment != null) {
                    ll_bottom_top_view.setVisibility(View.VISIBLE);
                    ll_bottom_bottom_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailSecond.this, et_comment);
                }
                // Clearing both ids drops any row chosen earlier through replyUser, so the next
                // send addresses only the header comment.
                parent_comment_id = 0;
                parent_reply_id = 0;
            }
        });
        img_face.setOnClickListener(this);
        iv_at.setOnClickListener(this);
        et_comment.setOnClickListener(this);
        ll_bottom_container.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no replies loaded, clicks on the header row would otherwise reach
                // replyUser.
                if (datas_comment.size() == 0) {//如果没数据防止闪退
                    return;
                }
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
                } else {
                    // ListView reports a negative id for header rows, so a tap on the header does
                    // nothing here; any other id is passed to replyUser as an index into
                    // datas_comment.
                    if ((int) id >= 0) {
                        replyUser((int) id);
                    }
                }
            }
        });
        iv_like.setOnClickListener(this);
        rl_like_header.setOnClickListener(this);
        fab_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row and hides the button right away, since no touch
                // event is produced to update it.
                mListView.setSelection(0);
                toggleCreateBtn(false);
            }
        });
        iv_more_header.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        //@跳转页面
        et_comment.setOnJumpListener(new AtEdittext.OnJumpListener() {
            @Override
            public void goToChooseContact() {
                SDKUtil.UMengSingleProperty(ActivityPostDetailSecond.this, "at_x", "回复评论");
                // 178 is the request code that onActivityResult checks to pass the picked users
                // back to et_comment.
                startActivityForResult(new Intent(ActivityPostDetailSecond.this, ActivityAtPeople.class), 178);
            }
        });

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so the count it reports is
                // corrected by the two later callbacks for the same edit.
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }

            @Override
            public void afterTextChanged(Editable s) {
                showPingLunNum(s.length(), tv_num, tv_send);
            }
        });

        //键盘弹起事件
        rl_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // bj is one third of the screen height; for example, a 1920-pixel screen gives
                // 640.
                int screenheight = getWindowManager().getDefaultDisplay().getHeight();
                int bj = screenheight / 3;

                // Both bottoms must be non-zero so the first layout pass, where oldBottom is 0, is
                // ignored. With bj = 640, the root shrinking from 1800 to 1000 (a drop of 800)
                // counts as the keyboard opening, and growing back counts as closing. On closing,
                // the input area stays open if the emoji panel is visible.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > bj)) {
                    //键盘弹起
                    toggleCreateBtn(false);
                    showBottomView(true);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > bj)) {
                    //键盘收起，不是表情页收起的
                    if (face_view.getVisibility() != View.VISIBLE)
                        showBottomView(false);
                }

            }
        });
    }

    /**
     * 计算输入的文字长度
     *
     * @param length  长度
     * @param tv_num  计数显示控件
     * @param tv_send 按钮显示控件
     */
    public void showPingLunNum(int length, TextView tv_num, TextView tv_send) {
        // Examples: length 0 hides the counter; 100 hides it and colours send blue; 490 shows "10"
        // with a blue send; 505 shows "-5" and turns send grey. The colour is not changed for
        // length 0, so it keeps its previous value.
        send_length = length;
        if (length == 0) {
            tv_num.setVisibility(View.GONE);
        } else if (length > 0 && length < 480) {
            tv_num.setVisibility(View.GONE);
            tv_send.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else if (length >= 480 && length <= 500) {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + (500 - length));
            tv_send.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.bg_text_blue));
        } else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + (500 - length));
            tv_send.setTextColor(getResources().getColorStateList(com.dordeno.tschat.R.color.gray));
        }
    }

    /**
     * 回复用户 二级评论不限制层级回复
     */
    private void replyUser(int position) {
        // position must be a valid index; out of range, the parent ids are left as they are, but
        // the keyboard still opens for a reply to the header.
        if (datas_comment.size() > position) {
            if (!type.equals("postrichtext")) {
                parent_comment_id = datas_comment.get(position).getComment_id();
            } else {
                parent_reply_id = datas_comment.get(position).getReply_id();
            }
        }
        if (et_comment != null) {
            et_comment.setFocusable(true);
            et_comment.setFocusableInTouchMode(true);
            et_comment.requestFocus();
            UnitSociax.showSoftKeyborad(ActivityPostDetailSecond.this, et_comment);
        }
    }

    /**
     * 初始化数据 1.先用传入的评论填充头部 2.请求评论详情
     */
    private void initData() {
        // Filling from the intent first lets the header show at once; the network result later
        // replaces it through the same method.
        if (modelCommentInfo != null) {//请求接口前先用传入的评论数据填充
            inflateContent(modelCommentInfo);
        }
        if (fromComments) {//是通过需要请求评论接口的跳转方式
            // The fromComments path always uses the feed_id/comment_id request, whatever type
            // holds.
            mPresenter.getWeiboDetailSecond(order, feed_id, 1, comment_id);
        } else {
            // Without both extras, no request is made and the screen keeps whatever the intent
            // supplied.
            if (weiboBean != null && modelCommentInfo != null) {//其它数据完整的跳转方式
                if (!type.equals("postrichtext")) {
                    mPresenter.getWeiboDetailSecond(order, weiboBean.getFeed_id(), 1, modelCommentInfo.getComment_id());
                } else {
                    mPresenter.getWeibaDetailSecond(order, weiboBean.getSid(), 1, modelCommentInfo.getReply_id());
                }
            }
        }
    }


    @Override
    public void onFollowCommplete(int code, String msg) {
    }

    /**
     * position is an index into datas_comment, and it is passed through the presenter so
     * onDiggCommentComplete can update the same row. The current is_digg value decides between
     * like and unlike.
     */
    @Override
    public void onClickDigg(int position) {
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
        } else {
            if (!type.equals("postrichtext")) {
                int comment_id = datas_comment.get(position).getComment_id();
                if (datas_comment.get(position).getIs_digg() == 0) {
                    mPresenter.digg_weibo(comment_id, position);
                } else {
                    mPresenter.undigg_weibo(comment_id, position);
                }
            } else {
                int reply_id = datas_comment.get(position).getReply_id();
                if (datas_comment.get(position).getIs_digg() == 0) {
                    mPresenter.digg_weiba(reply_id, position);
                } else {
                    mPresenter.undigg_weiba(reply_id, position);
                }
            }
        }

    }

    @Override
    public void onClickUserHead(int position) {
        // jumpToUserInfo ignores a null user, so a reply without user info does nothing.
        jumpToUserInfo(datas_comment.get(position).getUser_info());
    }

    @Override
    public void onLoadMoreCommentsComplete(int code, List<ModelCommentInfo> datas, String msg) {
        // Called first so the loading indicator stops on every outcome, including errors.
        pull_refresh_ListView.onRefreshComplete();//刷新完成，不管有数据还是没数据
        if (code == 1) {
            if (datas != null) {
                // An empty page means there is nothing more to load, so pulling is disabled; a
                // non-empty page re-enables it.
                if (NullUtil.isListEmpty(datas)) {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
                // page grows only after real data, so a failed or empty load requests the same
                // page next time. A null list leaves everything but the refresh state untouched.
                if (datas.size() > 0) {
                    page++;
                    datas_comment.addAll(datas);
                    adapterPostDetailNew.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "" + msg, 30);
        }
    }

    /**
     * Reports the result of commitComments; modelCommentInfo here is the new reply, while
     * this.modelCommentInfo is the header comment whose count is raised.
     */
    @Override
    public void onCommitCommentsComplete(int code, ModelCommentInfo modelCommentInfo,
                                         String msg, String redpocket_info, String title, String desc) {
        if (code == 1) {//发送评论成功
            if (modelCommentInfo != null) {
                if (et_comment != null) {
                    et_comment.setText("");
                    et_comment.clearFocus();//释放内容以及焦点
                }
                // The count field matches the route: comment_count for the feed route, reply_count
                // for "postrichtext". Both the title and the header line show the new number, e.g.
                // 4 becomes "5条回复".
                if (!type.equals("postrichtext")) {
                    //评论数加一
                    this.modelCommentInfo.setComment_count(this.modelCommentInfo.getComment_count() + 1);
                    tv_normal_title.setText(this.modelCommentInfo.getComment_count() + "条回复");
                    tv_num_head.setText("全部" + this.modelCommentInfo.getComment_count() + "条回复");
                } else {
                    //评论数加一
                    this.modelCommentInfo.setReply_count(this.modelCommentInfo.getReply_count() + 1);
                    tv_normal_title.setText(this.modelCommentInfo.getReply_count() + "条回复");
                    tv_num_head.setText("全部" + this.modelCommentInfo.getReply_count() + "条回复");
                }

                // In fromComments mode the title stays "评论详情" rather than showing the count just
                // set.
                if (fromComments) {
                    tv_normal_title.setText("评论详情");
                }
                // Matches the list order: with "asc" the newest reply belongs at the end, with
                // "desc" at the top.
                if (("asc").equals(order)) {
                    datas_comment.add(modelCommentInfo);
                } else {
                    datas_comment.add(0, modelCommentInfo);
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }

                //发送刷新数据事件
                this.modelCommentInfo.setEventbus_type(2);
                EventBus.getDefault().post(this.modelCommentInfo);
            }
            ToastUtils.showToastWithImg(this, "" + msg, 10);

            //评论完成,打开评论抢红包
            if (!NullUtil.isStringEmpty(redpocket_info)) {
                // A non-empty redpocket_info after a successful send opens the red-packet dialog,
                // which is kept in the field so onDestroy can close it.
                redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(ActivityPostDetailSecond.this, redpocket_info, title, desc);
                redPocketWeiboOpenDialog.show();
            }
        } else {
            ToastUtils.showToastWithImg(this, "" + msg, 30);
        }

    }

    @Override
    public void onCommitCommentsCompleteSecond(int code, ModelCommentInfo modelCommentInfo, String msg, String redpocket_info, String title, String desc) {
    }

    @Override
    public void onDiggCommentComplete(int code, String msg, int position, String redpocket_info, String title, String desc) {
        if (code == 1) {
            ToastUtils.showToastWithImg(this, "" + msg, 10);
            // -1 is the position digg() sends for the header comment; any other value is a row
            // index from onClickDigg.
            if (position == -1) {//更新评论的点赞数据状态
                if (modelCommentInfo.getIs_digg() == 0) {
                    modelCommentInfo.setIs_digg(1);
                    modelCommentInfo.setDigg_count(modelCommentInfo.getDigg_count() + 1);
                } else {
                    modelCommentInfo.setIs_digg(0);
                    int count = modelCommentInfo.getDigg_count() - 1;
                    // Unliking subtracts one but never shows a negative count: a count of 0
                    // becomes -1 and is set back to 0.
                    if (count < 0) {
                        count = 0;
                    }
                    modelCommentInfo.setDigg_count(count);
                }
                // The header icon and the bottom-bar icon are kept in the same like state.
                if (modelCommentInfo.getIs_digg() == 0) {
                    iv_like_header.setBackgroundResource(R.drawable.ic_digg);
                    iv_like.setBackgroundResource(R.drawable.ic_like_detail);
                } else {
                    iv_like_header.setBackgroundResource(R.drawable.ic_digg_press);
                    iv_like.setBackgroundResource(R.drawable.ic_like_detail_blue);
                }
                tv_like_count.setText("" + modelCommentInfo.getDigg_count());
                //发送EventBus
                modelCommentInfo.setEventbus_type(1);
                EventBus.getDefault().post(modelCommentInfo);


                //点赞完成,打开帖子抢红包
                if (!NullUtil.isStringEmpty(redpocket_info)) {
                    redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(ActivityPostDetailSecond.this, redpocket_info, title, desc);
                    redPocketWeiboOpenDialog.show();
                }

            } else {//更新二级列表中的点赞状态
                // The row's state is flipped locally on success, in the same way as the header:
                // liked rows lose one like, clamped at 0, and unliked rows gain one.
                if (datas_comment.get(position).getIs_digg() == 0) {
                    datas_comment.get(position).setIs_digg(1);
                    datas_comment.get(position).setDigg_count(datas_comment.get(position).getDigg_count() + 1);
                } else {
                    datas_comment.get(position).setIs_digg(0);
                    int count = datas_comment.get(position).getDigg_count() - 1;
                    if (count < 0) {
                        count = 0;
                    }
                    datas_comment.get(position).setDigg_count(count);
                }
                if (adapterPostDetailNew != null) {
                    adapterPostDetailNew.notifyDataSetChanged();
                }
                //点赞完成,打开帖子抢红包
                if (!NullUtil.isStringEmpty(redpocket_info)) {
                    redPocketWeiboOpenDialog = new RedPocketWeiboOpenDialog(ActivityPostDetailSecond.this, redpocket_info, title, desc);
                    redPocketWeiboOpenDialog.show();
                }
            }
        } else {
            ToastUtils.showToastWithImg(this, "" + msg, 30);
        }
    }

    @Override
    public void onDiggWeiboOrWeibaComplete(int code, String msg, String redpocket_info, String title, String desc) {

    }

    @Override
    public void onLoadWeiboDetail(int code, WeiboBean weiboBean, String msg) {

    }

    /**
     * Result of the page-1 detail request from initData; on success inflateContent refills the
     * header and replaces the reply list.
     */
    @Override
    public void onLoadWeiboOrWeibaDetailSecond(int code, ModelCommentInfo modelCommentInfo, String msg) {
        if (code == 1) {//请求成功则填充头部内容
            inflateContent(modelCommentInfo);
        } else {
            ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "" + msg, 30);
        }
    }

    @Override
    public void onLoadWeibaDetail(int code, WeiboBean weiboBean, String msg) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //这个listview不需要下拉刷新
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is requested until both the post and the header comment are known; in
        // fromComments mode weiboBean is set only when the detail includes data_feed.
        if (weiboBean != null && modelCommentInfo != null) {
            if (!type.equals("postrichtext")) {
                mPresenter.getWeiboComments(order, weiboBean.getFeed_id(), page, modelCommentInfo.getComment_id());
            } else {
                mPresenter.getWeibaComments(order, weiboBean.getSid(), page, modelCommentInfo.getReply_id());
            }
        }
    }

    @Override
    public void onDeleteCommentComplete(int code, String msg, int comment_id) {
        if (code == 1) {
            ToastUtils.showToastWithImg(this, "" + msg, 10);
            if (!type.equals("postrichtext")) {//删除评论成功接口，更新数据源，移除这条删除的评论
                // The returned id is compared with the header first: deleting the header comment
                // closes the screen and posts type 3 so other screens can drop it. The event is
                // posted after finish() is called, while the activity is still running its
                // callback.
                if (comment_id == modelCommentInfo.getComment_id()) {
                    finish();//主评论已删除则关闭当前界面
                    //发送评论删除事件
                    modelCommentInfo.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfo);
                } else {
                    ModelCommentInfo temp = null;
                    //二级评论中
                    for (int i = 0; i < datas_comment.size(); i++) {//查找出要删除的是哪一条二级评论
                        // The search runs over the whole list; if several rows shared the id, only
                        // the last one found would be removed.
                        if (comment_id == datas_comment.get(i).getComment_id()) {
                            temp = datas_comment.get(i);
                        }
                    }
                    //刷新列表，移除要删除的评论对应的数据
                    if (temp != null) {
                        datas_comment.remove(temp);
                        adapterPostDetailNew.notifyDataSetChanged();
                    }
                }
            } else {
                if (comment_id == modelCommentInfo.getReply_id()) {
                    finish();//主评论已删除则关闭当前界面
                    //发送评论删除事件
                    modelCommentInfo.setEventbus_type(3);
                    EventBus.getDefault().post(modelCommentInfo);
                } else {
                    ModelCommentInfo temp = null;
                    //二级评论中
                    for (int i = 0; i < datas_comment.size(); i++) {//查找出要删除的是哪一条二级评论
                        if (comment_id == datas_comment.get(i).getReply_id()) {
                            temp = datas_comment.get(i);
                        }
                    }
                    //刷新列表，移除要删除的评论对应的数据
                    if (temp != null) {
                        datas_comment.remove(temp);
                        adapterPostDetailNew.notifyDataSetChanged();
                    }
                }
            }
        } else {
            ToastUtils.showToastWithImg(this, "" + msg, 30);
        }

    }

    @Override
    public void onDenouceCommentComplete(int code, String msg) {
        ToastUtils.showToastWithImg(this, "" + msg, 10);
    }


    @Override
    public void onClickMore(int position) {
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
        } else {
            boolean is_can_delete = false;
            id_card = 0;
            // Authors may delete their own reply directly (id_card 1). Otherwise, the admin flags
            // are read from the header comment, not from the clicked row; is_super_admin 1 or
            // admin_type 2 to 4 allow deletion with a chosen reason. Anyone else gets the report
            // option.
            if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == datas_comment.get(position).getUid()) {
                is_can_delete = true;//评论的作者有权删除自己的评论
                id_card = 1;//通过id卡号标志，评论的作者可以直接删除
            } else if (modelCommentInfo.getIs_super_admin() == 1 || modelCommentInfo.getAdmin_type() == 2
                    || modelCommentInfo.getAdmin_type() == 3 || modelCommentInfo.getAdmin_type() == 4) {
                is_can_delete = true;//圈主、管理员、帖子论坛管理组人员有权删除评论
            }
            // The id passed on matches the route, so later delete or report requests use
            // comment_id or reply_id consistently.
            if (!type.equals("postrichtext")) {
                showListMoreDialog(datas_comment.get(position).getComment_id(), is_can_delete);
            } else {
                showListMoreDialog(datas_comment.get(position).getReply_id(), is_can_delete);
            }
        }
    }

    /**
     * Tapping a reply's text behaves like tapping its row: it sets that reply as the quoted parent
     * and opens the keyboard.
     */
    @Override
    public void onClickText(int position) {
        if (datas_comment.size() == 0) {//如果没数据防止闪退
            return;
        }
        if (!Thinksns.isLogin()) {
            startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
        } else {
            replyUser(position);
        }
    }

    /**
     * 头部内容赋值
     *
     * @param modelCommentInfo 后台获取到的二次评论数据
     */
    private void inflateContent(ModelCommentInfo modelCommentInfo) {
        // A null comment or one without user info is treated as deleted: the old header comment,
        // if any, is posted with type 3 before the screen closes, so listeners can remove it.
        if (modelCommentInfo == null || modelCommentInfo.getUser_info() == null) {
            ToastUtils.showToastWithImg(this, "评论已删除", 20);
            if (this.modelCommentInfo != null) {
                this.modelCommentInfo.setEventbus_type(3);
                EventBus.getDefault().post(this.modelCommentInfo);
            }
            Thinksns.finishActivity(this);
            return;
        }
        //设置传过来的这个评论和二次评论
        this.modelCommentInfo = modelCommentInfo;

        //设置头部标题
        if (fromComments) {
            // Past this point modelCommentInfo is non-null and has user info, and it has already
            // replaced the stored header comment used by the other handlers.
            tv_normal_title.setText("评论详情");
        } else {
            if (!type.equals("postrichtext")) {
                tv_normal_title.setText(modelCommentInfo.getComment_count() + "条回复");
                tv_num_head.setText("全部" + modelCommentInfo.getComment_count() + "条回复");
            } else {
                tv_normal_title.setText(modelCommentInfo.getReply_count() + "条回复");
                tv_num_head.setText("全部" + modelCommentInfo.getReply_count() + "条回复");
            }
        }

        // The group labels row is cleared when there are no groups, so labels from an earlier fill
        // do not stay behind.
        if (!NullUtil.isListEmpty(modelCommentInfo.getUser_info().getUser_group()) && modelCommentInfo.getUser_info().getUser_group().size() > 0) {
            UnitSociax.addUserGroup(this, modelCommentInfo.getUser_info().getUser_group(), ll_uname_adn, 14);
        } else {
            ll_uname_adn.removeAllViews();
        }

        // Loaded through the application context with a circular transform; the default avatar is
        // shown while loading and on error.
        Glide.with(getApplicationContext()).load(modelCommentInfo.getUser_info().getAvatar().getAvatar_middle())
                .placeholder(com.dordeno.tschat.R.drawable.default_user)
                .error(com.dordeno.tschat.R.drawable.default_user).transform(new GlideCircleTransform(getApplicationContext())).into(iv_user_head);

        tv_user_name.setText("" + modelCommentInfo.getUser_info().getUname());

        // fromComments is the only mode that shows the parent post; without data_feed the area is
        // shown but keeps its empty text.
        if (fromComments) {//需要展示出评论下面那块展示父帖子的布局
            ll_post_content.setVisibility(View.VISIBLE);
            //此时隐藏底部点赞和分享按钮
            iv_like.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
            // Replacing weiboBean here is what lets sending, paging, sharing and opening the post
            // work in fromComments mode.
            if (modelCommentInfo.getData_feed() != null) {//父帖子数据不为空
                this.weiboBean = modelCommentInfo.getData_feed();
                UnitSociax.showContentLink(this, this.weiboBean.getContent_rich_span(), null, this.weiboBean.getContent(), tv_post_content);
            }
        }

        // Sets both like icons from the fetched state, matching what onDiggCommentComplete does
        // after a toggle.
        if (modelCommentInfo.getIs_digg() == 0) {//未点赞
            iv_like_header.setBackgroundResource(R.drawable.ic_digg);
            iv_like.setBackgroundResource(R.drawable.ic_like_detail);
        } else {
            iv_like_header.setBackgroundResource(R.drawable.ic_digg_press);
            iv_like.setBackgroundResource(R.drawable.ic_like_detail_blue);
        }

        tv_like_count.setText("" + modelCommentInfo.getDigg_count());

        // The text is joined with "" so a null content shows as the text "null" rather than
        // failing.
        UnitSociax.showContentLink(this, modelCommentInfo.getContent_rich_span(), null, modelCommentInfo.getContent() + "", tv_comment_content);

        //视频和图片同时只能有一个展示
        if (modelCommentInfo.getVideo_info() != null) {//视频
            // A video takes precedence: the image row is emptied even when attachments exist, and
            // only the cover and its click to the player remain.
            fl_img_video_container.setVisibility(View.VISIBLE);
            cv_video_container.setVisibility(View.VISIBLE);
            ll_images.removeAllViews();
            //加载视频封面
            Glide.with(getApplicationContext()).load(modelCommentInfo.getVideo_info().getFlashimg())
                    .centerCrop().placeholder(R.drawable.default_yulin).error(R.drawable.default_yulin).into(iv_video_img);
            //设置点击事件，直接进入视频详情页播放视频
            fl_img_video_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityPostDetailSecond.this, ActivityVideoBiLi.class);
                    intent.putExtra("video_url", modelCommentInfo.getVideo_info().getFlashurl());
                    intent.putExtra("image_url", modelCommentInfo.getVideo_info().getFlashimg());

                    startActivity(intent);
                    // Hides the keyboard and input area as the player opens, so the screen returns
                    // to the action bar.
                    resetCommentUI();
                }
            });
        } else if (modelCommentInfo.getAttach_info() != null && modelCommentInfo.getAttach_info().size() > 0) {//图片
            // The video card is hidden so that only the image row shows inside the shared
            // container.
            fl_img_video_container.setVisibility(View.VISIBLE);
            cv_video_container.setVisibility(View.GONE);
            List<ModelImageAttach> attachList = modelCommentInfo.getAttach_info();
            // Cleared because this method can run twice, first with intent data and then with the
            // server result, and images would otherwise be added twice.
            ll_images.removeAllViews();
            //动态添容器和图片
            for (int i = 0; i < attachList.size(); i++) {
                ModelImageAttach imageAttach = attachList.get(i);
                View view = View.inflate(this, R.layout.item_append_weibo_image_simpledraweeview, null);
                SimpleDraweeView imageView = view.findViewById(R.id.iv_img);
                TextView tv_gif = view.findViewById(R.id.tv_gif);

                // Each thumbnail is a 90 dp square with an 8 dp gap to its right, converted to
                // pixels for the current screen density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (UnitSociax.dip2px(this, 90), UnitSociax.dip2px(this, 90));
                params.rightMargin = UnitSociax.dip2px(this, 8);
                imageView.setLayoutParams(params);
                FrescoUtils.getInstance().setImageUri(imageView, imageAttach.getAttach_middle() + "", R.drawable.default_yulin_filleted_corner);
                if ("gif".equals(imageAttach.getAttach_extension())) {
                    tv_gif.setVisibility(View.VISIBLE);
                } else {
                    tv_gif.setVisibility(View.GONE);
                }
                ll_images.addView(view);
            }

            //动态图片添加完成，开始设置点击事件
            final ArrayList<ModelPhoto> imageList = new ArrayList<>();
            // The photo list is built in the same order as the thumbnails, with id equal to the
            // index, so a thumbnail's index also points to its photo in the viewer.
            for (int i = 0; i < attachList.size(); i++) {
                ModelImageAttach imageAttach = attachList.get(i);
                ModelPhoto imageInfo = new ModelPhoto();
                imageInfo.setId(i);
                imageInfo.setMiddleUrl(imageAttach.getAttach_middle());
                imageInfo.setOriUrl(imageAttach.getAttach_origin());
                imageInfo.setUrl(imageAttach.getAttach_middle());
                imageInfo.setAttach_watermark(imageAttach.getAttach_watermark());
                imageList.add(imageInfo);
            }
            // One child was added per attachment, so child i matches imageList entry i; index is
            // captured as a final copy for the listener.
            for (int i = 0; i < ll_images.getChildCount(); i++) {
                final int index = i;
                ll_images.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityPostDetailSecond.this, ActivityViewPager.class);
                        intent.putExtra("index", index);
                        intent.putParcelableArrayListExtra("photolist", imageList);
                        startActivity(intent);
                        resetCommentUI();
                    }
                });
            }
        } else {
            fl_img_video_container.setVisibility(View.GONE);
        }
        // ctime is turned into a string and formatted as a relative time.
        tv_time.setText(TimeHelper.friendlyTime("" + modelCommentInfo.getCtime()));
        //二级评论区一块数据
        inflateSecondCommentList(modelCommentInfo.getComment_info());
    }

    /**
     * 更新二次评论列表数据源，刷新列表
     */
    private void inflateSecondCommentList(List<ModelCommentInfo> list) {
        // A null list leaves the current replies and pull mode untouched; only an actual list
        // replaces them.
        if (list == null) {
            return;
        }
        // With no replies yet, the input box is focused and the keyboard opened, inviting the
        // first reply.
        if (list.size() == 0) {
            et_comment.setFocusable(true);
            et_comment.setFocusableInTouchMode(true);
            et_comment.requestFocus();
            UnitSociax.showSoftKeyborad(ActivityPostDetailSecond.this, et_comment);
        }
        // The adapter's list is refilled in place and pull-up loading is enabled only when there
        // is something to page after.
        datas_comment.clear();
        datas_comment.addAll(list);
        if (NullUtil.isListEmpty(list)) {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            pull_refresh_ListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        if (adapterPostDetailNew != null) {
            adapterPostDetailNew.notifyDataSetChanged();
        }
    }

    /**
     * 头部更多按钮的权限判断
     */
    private void getAuthorityAndDelete() {
        boolean is_can_delete = false;
        id_card = 0;
        // Same rules as onClickMore, but checked against the header comment's author; the guards
        // let the method work before any comment has loaded.
        if (Thinksns.getMy() != null && modelCommentInfo != null
                && modelCommentInfo.getUser_info() != null
                && modelCommentInfo.getUser_info().getUid() == Thinksns.getMy().getUid()) {
            is_can_delete = true;//作者有权删除自己的评论
            id_card = 1;//通过id卡号标志，作者可以直接删除自己的评论
        } else {
            // Without a header comment there is nothing to act on, so no dialog is shown.
            if (modelCommentInfo == null) {
                return;
            }
            if (modelCommentInfo.getIs_super_admin() == 1
                    || modelCommentInfo.getAdmin_type() == 2
                    || modelCommentInfo.getAdmin_type() == 3
                    || modelCommentInfo.getAdmin_type() == 4) {
                is_can_delete = true;//圈主、管理员、帖子论坛管理组人员有权删除评论
            }
        }
        if (modelCommentInfo != null) {
            if (!type.equals("postrichtext")) {
                showListMoreDialog(modelCommentInfo.getComment_id(), is_can_delete);
            } else {
                showListMoreDialog(modelCommentInfo.getReply_id(), is_can_delete);
            }
        }
    }

    /**
     * 关闭前重置布局
     */
    @Override
    public void finish() {
        // The keyboard and input area are reset before the screen closes, so nothing is left open
        // over the next screen.
        resetCommentUI();
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // ib_back, iv_share, iv_head, ll_post_content, img_face, iv_at, et_comment, tv_send,
        // iv_like, rl_like_header and iv_more are registered with this handler in initListener;
        // the tv_post_content case has no registration in the shown code.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.rl_like_header:
            case R.id.iv_like:
                // The header like area and the bottom like button both toggle the header comment's
                // like through digg().
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
                } else {
                    digg();
                }
                break;
            case R.id.iv_share:
                if (weiboBean != null) {
                    // Only the post's share title and share URL are given to the share popup; the
                    // other arguments are empty or null.
                    PopupWindowShare popup = new PopupWindowShare(ActivityPostDetailSecond.this, weiboBean.getSharetitle(), "", weiboBean.getShareurl(), "", null, 72);
                    popup.showBottom(iv_share);
                }
                break;
            case R.id.iv_head:
                if (modelCommentInfo != null) {
                    jumpToUserInfo(modelCommentInfo.getUser_info());
                }
                break;
            case R.id.ll_post_content:
            case R.id.tv_post_content:
                // A post of type "postvideo" opens the video feed screen with jumpType 8; any
                // other type opens the post detail with gotoComment set. A missing post or type
                // shows "帖子不存在~".
                if (weiboBean != null && !NullUtil.isStringEmpty(weiboBean.getType())) {
                    if (weiboBean.getType().equals("postvideo")) {
                        Intent intent = new Intent(this, TikTokActivityByTabs.class);
                        intent.putExtra("weiboBean", weiboBean);
                        intent.putExtra("jumpType", 8);
                        startActivity(intent);
                        UnitSociax.hideSoftKeyboard(ActivityPostDetailSecond.this);
                    } else {
                        Intent intent = new Intent(ActivityPostDetailSecond.this, ActivityPostDetailVideo.class);
                        intent.putExtra("weiboBean", weiboBean);
                        intent.putExtra("gotoComment", true);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "帖子不存在~", 20);
                }
                break;
            case R.id.iv_at:
                if (et_comment != null) {
                    // Inserts "@" at the cursor position of the input box.
                    et_comment.getText().insert(et_comment.getSelectionStart(), "@");
                }
                break;
            case R.id.img_face:
                // Toggles between the emoji panel and the keyboard: closing the panel refocuses
                // the box and shows the keyboard, opening it hides the keyboard.
                if (face_view.getVisibility() == View.VISIBLE) {
                    face_view.setVisibility(View.GONE);
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailSecond.this, et_comment);
                } else {
                    face_view.setVisibility(View.VISIBLE);
                    UnitSociax.hideSoftKeyboard(ActivityPostDetailSecond.this, et_comment);
                }
                break;
            case R.id.tv_send:
                if (Thinksns.isLogin()) {
                    commitComments();
                } else {
                    startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
                }
                break;
            case R.id.et_comment:
                // Tapping the input box while the emoji panel is open hides the panel.
                if (face_view != null) {
                    if (face_view.getVisibility() == View.VISIBLE) {
                        face_view.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_more:
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityPostDetailSecond.this, ActivityLogin.class));
                } else {
                    getAuthorityAndDelete();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The same reset as in finish runs when the screen is left for another, so the input area
        // is closed on return.
        resetCommentUI();
    }

    /**
     * 更多操作弹窗（删除或举报）
     */
    private void showListMoreDialog(final int comment_or_reply_id, final boolean is_can_delete) {
        // Kept in the field so the click listener below can dismiss this first dialog after any
        // choice.
        builder = new PopupWindowListDialog.Builder(ActivityPostDetailSecond.this);
        List<String> datas = new ArrayList<>();
        // The reasons are copied to a list so the second dialog can map a clicked position
        // straight to its reason text.
        final List<String> deleteDatas = new ArrayList<>();
        for (int i = 0; i < deleteReason.length; i++) {
            deleteDatas.add(deleteReason[i]);
        }

        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "删除" or "举报", depending on is_can_delete; position 1, "取消", only
                // closes the dialog.
                if (position == 0) {
                    if (is_can_delete) {//删除评论
                        // id_card is read when the item is clicked, not when the dialog was built;
                        // it holds the value set by the last permission check.
                        if (id_card == 1) {//评论作者拥有删除自己的评论的权限，给出快捷删除
                            if (!type.equals("postrichtext")) {
                                mPresenter.delWeiboComment(comment_or_reply_id);
                            } else {
                                mPresenter.delWeibaComment(comment_or_reply_id);
                            }
                        } else {//管理员删除评论，需选择删除原因
                            // This local builder hides the field; it shows the reason list, and
                            // the picked reason is sent with the delete request.
                            PopupWindowListDialog.Builder builder = new PopupWindowListDialog.Builder(ActivityPostDetailSecond.this);
                            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (!type.equals("postrichtext")) {
                                        mPresenter.delWeiboComment(comment_or_reply_id, deleteDatas.get(position));
                                    } else {
                                        mPresenter.delWeibaComment(comment_or_reply_id, deleteDatas.get(position));
                                    }

                                }
                            });
                            //调出删除原因弹窗
                            builder.create(deleteDatas);
                        }

                    } else {//举报评论
                        showDounceDialog(comment_or_reply_id);
                    }
                }
                // Closes the first dialog on every click, including when the reason list was just
                // opened from it.
                builder.dismiss();//弹框消失
            }
        });
        // The dialog offers exactly two items: a delete or report action first, then cancel.
        if (is_can_delete) {
            datas.add("删除");
        } else {
            datas.add("举报");
        }
        datas.add("取消");
        builder.create(datas);
    }

    /**
     * 举报对话框
     */
    private void showDounceDialog(final int id) {
        // The dialog supplies its input box through setOnEditTextListener, which stores it so the
        // confirm handler can read the reason.
        pup_denounce = new PopupWindowDialog1(this, "温馨提示", getResources().getString(R.string.denounce_alert), "举报", "取消", "请输入举报理由");
        pup_denounce.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText et) {
                et_denounce_content = et;
            }
        });
        pup_denounce.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                // An empty reason, after trimming, shows a hint and returns without closing the
                // dialog, so the user can type one.
                denounceContent = et_denounce_content.getText().toString().trim();
                if (NullUtil.isStringEmpty(denounceContent)) {
                    ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "请填写举报理由", 20);
                    return;
                }
                //举报请求方式
                if (!type.equals("postrichtext")) {
                    mPresenter.denounceComment(id, denounceContent);
                } else {
                    mPresenter.denouceReply(id, denounceContent);
                }

                // The dialog is closed only after the report request has been sent.
                pup_denounce.dimiss();
            }

            @Override
            public void onTaskCancle() {

            }

            @Override
            public void onTaskError() {

            }
        });

        pup_denounce.show();
    }

    /**
     * 点赞请求
     */
    private void digg() {
        // digg() always passes -1 as the position, which onDiggCommentComplete reads as "the
        // header comment".
        if (modelCommentInfo == null) {
            return;
        }
        if (!type.equals("postrichtext")) {
            int comment_id = modelCommentInfo.getComment_id();
            if (modelCommentInfo.getIs_digg() == 0) {
                mPresenter.digg_weibo(comment_id, -1);
            } else {
                mPresenter.undigg_weibo(comment_id, -1);
            }
        } else {
            int reply_id = modelCommentInfo.getReply_id();
            if (modelCommentInfo.getIs_digg() == 0) {
                mPresenter.digg_weiba(reply_id, -1);
            } else {
                mPresenter.undigg_weiba(reply_id, -1);
            }
        }
    }

    /**
     * 点击回复按钮的方法,提交评论给http
     */
    private void commitComments() {
        // Both the post and the header comment are needed to build the request; in fromComments
        // mode the post arrives only with the detail result.
        if (weiboBean == null || modelCommentInfo == null) {
            ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "帖子不存在~", 20);
            return;
        }
        String comment_content = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(comment_content)) {
            ToastUtils.showToastWithImg(ActivityPostDetailSecond.this, "评论文字不可为空", 20);
            return;
        }
        // send_length is the untrimmed length from the TextWatcher, so e.g. 501 characters are
        // refused here without a message while the counter shows "-1".
        if (send_length > 500) {
            return;
        }
        RequestParams params = new RequestParams();
        // Both routes send from = 2 with the content and the header comment as the target; the
        // parent id is added only when a row was chosen with replyUser.
        params.put("from", 2);
        if (!type.equals("postrichtext")) {
            params.put("feed_id", weiboBean.getFeed_id());
            params.put("content", comment_content);
            params.put("to_comment_id", modelCommentInfo.getComment_id());
            params.put("to_comment_uid", modelCommentInfo.getUid());
            if (parent_comment_id != 0) {//如果有引用回复父评论id
                params.put("parent_comment_id", parent_comment_id);
            }
            mPresenter.commitWeiboComments(params, 1);
            // The input area is reset right after the request is sent; the text itself is cleared
            // only on success in onCommitCommentsComplete.
            resetCommentUI();
        } else {
            params.put("post_id", weiboBean.getSid());
            params.put("content", comment_content);
            params.put("to_reply_id", modelCommentInfo.getReply_id());
            params.put("to_reply_uid", modelCommentInfo.getUid());
            if (parent_reply_id != 0) {//如果有引用回复父评论id
                params.put("parent_reply_id", parent_reply_id);
            }
            mPresenter.commitWeibaComments(params, 1);
            resetCommentUI();
        }
    }

    /**
     * 重置布局
     */
    private void resetCommentUI() {
        // Hides the keyboard, closes the emoji panel and brings back the action bar; the views are
        // null-checked so the method can run in any lifecycle state.
        UnitSociax.hideSoftKeyboard(ActivityPostDetailSecond.this, et_comment);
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

    private void jumpToUserInfo(UserInfoBean userInfo) {
        // Only the uid is passed to the profile screen; a null user does nothing.
        if (userInfo != null) {
            Intent intent = new Intent(ActivityPostDetailSecond.this, ActivityUserInfo.class);
            Bundle data = new Bundle();
            data.putInt("uid", userInfo.getUid());
            intent.putExtras(data);
            startActivity(intent);
        }
    }

    /**
     * 监听滑动来改变按钮的显隐
     */
    private void slideChange() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float lastY;
            float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the list, including a tap, closes the keyboard and the input
                // area.
                resetCommentUI();//每次滑动都 重置布局，隐藏输入法
                // While the first row is still visible, tracking is reset and fab_top is left
                // unchanged by this listener.
                if (mListView.getFirstVisiblePosition() < 1) {
                    lastY = 0;
                    distance = 0;
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float action_now = event.getY();
                        // lastY is 0 when the gesture started while the first row was still
                        // visible, so that first move only sets the baseline and adds nothing.
                        if (lastY != 0) {
                            distance = distance + action_now - lastY;
                        }
                        lastY = action_now;
                        break;
                    // distance is the total vertical travel of the gesture; for example, moving
                    // from y 400 to 430 gives +30 and hides fab_top, and 400 to 370 gives -30 and
                    // shows it. Travel within 5 pixels either way leaves it as it is.
                    case MotionEvent.ACTION_UP:
                        //向上滑动，坐标在减少。向下滑动，坐标再增加
                        if (distance > 5) {
                            toggleCreateBtn(false);
                        } else if (distance < -5) {
                            toggleCreateBtn(true);
                        }
                        lastY = 0;
                        distance = 0;
                        break;
                }
                // Returning false lets the list still scroll and handle clicks normally.
                return false;
            }
        });
    }

    /**
     * 控制按钮的显隐
     */
    public void toggleCreateBtn(boolean visability) {
        // The null check lets this run before initBottomView has found the button.
        if (fab_top != null) {
            if (visability) {
                fab_top.setVisibility(View.VISIBLE);

            } else {
                fab_top.setVisibility(View.GONE);
            }
        }
    }

    /**
     * * 键盘弹起的话 则显示回复框，键盘收起的话 则显示底部操作栏
     *
     * @param flag 显示状态
     */
    private void showBottomView(boolean flag) {
        // Exactly one of the two bars is visible at any time: the input row when the keyboard is
        // up, the action bar when it is down.
        if (ll_bottom_top_view == null || ll_bottom_bottom_view == null) {
            return;
        }
        if (flag) {
            ll_bottom_top_view.setVisibility(View.VISIBLE);
            ll_bottom_bottom_view.setVisibility(View.GONE);
        } else {
            ll_bottom_top_view.setVisibility(View.GONE);
            ll_bottom_bottom_view.setVisibility(View.VISIBLE);
        }

    }

    private ArrayList<String> canSelectStrList = new ArrayList<>();
    private String etCommentHintStr = "";

    /**
     * 随机选取输入框提示语
     */
    private String initCanSelectsArr() {
        canSelectStrList.clear();
        canSelectStrList.add("高手都是在言语中切磋出来的");
        canSelectStrList.add("精彩评论将被优先展示");
        canSelectStrList.add("默默观看不如留下您的高见");
        canSelectStrList.add("点赞都是套路，评论才叫真诚");
        canSelectStrList.add("友善发言是良好沟通的起点");
        // nextInt(5) returns 0 to 4, so each of the five hints can be picked, and the result is
        // logged.
        int index = new Random().nextInt(canSelectStrList.size());
        Log.d("随机的评论提示", canSelectStrList.get(index));
        return canSelectStrList.get(index);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed when the activity is destroyed, so they do not outlive it.
        if (redPocketWeiboOpenDialog != null && redPocketWeiboOpenDialog.isShowing()) {
            redPocketWeiboOpenDialog.dismiss();
        }
        if (pup_denounce != null) {
            pup_denounce.dimiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request code 178, started in goToChooseContact, is handled;
        // handleResult inserts the chosen users into the input box.
        if (resultCode == RESULT_OK && requestCode == 178) {//从@好友界面返回
            et_comment.handleResult(data);
            // The focus and keyboard request is posted with a 50 ms delay instead of running
            // inline while the result is being delivered.
            et_comment.postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_comment.setFocusable(true);
                    et_comment.setFocusableInTouchMode(true);
                    et_comment.requestFocus();
                    UnitSociax.showSoftKeyborad(ActivityPostDetailSecond.this, et_comment);
                }
            }, 50);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every id that initView, initTitleView and initBottomView look
        // up, or those fields stay null.
        return R.layout.activity_post_detail_second;
    }

    @Override
    public String getTitleCenter() {
        return "回复";
    }
}
