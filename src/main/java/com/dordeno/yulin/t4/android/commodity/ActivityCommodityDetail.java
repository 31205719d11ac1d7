/*
 * Displays one goods listing and lets the viewer like, comment on, share, chat about or buy it.
 * When the viewer owns the listing, it offers delete, edit or republish instead. onCreate reads
 * goods_id from the intent, binds the views and asks CommodityDetailPresenter to load the listing;
 * the results arrive through the OnCommodityListener methods such as setCommodityDetail,
 * setDiggUsers, setCommodityComments, digCommodityUI, addComment and deleteComment. After each
 * action those methods adjust goodsBean and detail, the local copy of the server state, and redraw
 * counts and lists instead of reloading. Changes are announced to other screens by broadcasts,
 * while an "update_commodity" broadcast or a new intent triggers a full reload.
 */
package com.dordeno.yulin.t4.android.commodity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetail;
import com.dordeno.yulin.t4.adapter.AdapterSociaxList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.ActivityOrderConfirm;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.interfaces.OnCommodityListener;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.map.ActivityLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenter;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.ListFaceView;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.ButtonUtils;
import com.dordeno.yulin.t4.unit.DynamicInflateForWeibo;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.TimeIsOutFriendly;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class ActivityCommodityDetail extends ThinksnsAbscractActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnCommodityListener {
    private ListFaceView list_face;//表情列表
    private PullToRefreshListView pullRefresh;
    private ListView list_comment;
    /**
     * Built in initData from list and goods_id; the comment callbacks change list, or call
     * addItem/removeItem, and then refresh the adapter.
     */
    private AdapterCommodityDetail adapter;
    //评论气泡的listdialog
    private PopupWindowListDialog.Builder builder = null;

    private LinearLayout ll_comment_btn;//评论按钮
    private LinearLayout ll_dig_btn;//点赞按钮
    private ImageView iv_dig_icon;
    private TextView tv_dig_text;
    private TextView tv_warn;//风险提示
    private TextView btn_chat;
    private TextView btn_buy;

    private View headerView;
    private RoundedImageView iv_weibo_user_head;//头像
    private ViewStub stub_uname_adn;//用户认证圖標
    private ImageView iv_level;//等级图标
    private TextView tv_weibo_user_name;//昵称
    private TextView tv_weibo_comment;//评价数
    private TextView tv_commodity_price;//价格
    private TextView tv_commodity_stock;//库存
    private TextView tv_commodity_description;//内容
    private TextView tv_commodity_location;//地址
    private TextView tv_commodity_time;//更新时间
    private RelativeLayout rl_digg_users;//点赞用户列表
    private LinearLayout ll_digglist;//点赞用户列表
    private LinearLayout ll_commodity_pics;//商品图片
    private TextView tv_dig_num;//点赞数
    private TextView tv_read_num;//阅读数
    private TextView tv_message_num;//留言数
    private RelativeLayout rl_video;//視頻
    private ImageView iv_video_pre;//視頻預覽

    /**
     * 0 means the next comment is on the goods itself; any other value is the id of the comment
     * being replied to, and onClick then puts the reply prefix with to_name before the text.
     */
    private int to_comment_id;//回复某个人的评论的id
    /**
     * Name sent along with the comment: the seller's name for a plain comment, the comment
     * author's name for a reply.
     */
    private String to_name;//回复某个人的评论的昵称

    private RelativeLayout rl_comment;
    private EditText et_comment;
    private ImageView img_face;
    private Button btn_send;

    /**
     * Read from the "gotoEnd" extra; when true, setCommodityComments scrolls the list to its last
     * row after each load.
     */
    private boolean isGotoEnd = false;//是否滚动到底部
    /**
     * Set by getItemOptions just before the options menu opens, and read by the menu's click
     * handler to delete, reply to or copy that comment.
     */
    private ModelComment replyComment = null;//弹窗评论对象
    /**
     * Response of the last successful load; the like and comment callbacks edit its digg and
     * comment lists in place so they stay in step with what is on screen.
     */
    private ModelCommodityDetail detail;//获取到的详情
    /**
     * Rows shown by the comment adapter: either the loaded comments or a single placeholder row
     * when there are none.
     */
    private ListData<SociaxItem> list;

    /**商品详情**/
    private GoodsBean goodsBean;//商品对象
    /**
     * Key for every request made here; when the intent carries no "goods_id" no load is started
     * and most buttons do nothing.
     */
    private String goods_id;//商品ID
    /**
     * Decided in setCommodityDetail by comparing the goods owner uid with the logged-in uid; it is
     * only set while logged in, so it stays false for guests. It switches the bottom buttons
     * between owner and buyer actions.
     */
    private boolean isMyCommodity;//是否我的商品

    /**
     * Created in initData; loading, liking, commenting and comment deletion all go through it and
     * come back through the listener methods below.
     */
    private CommodityDetailPresenter detailsPresenter;

    /**
     * Registered for "update_commodity" in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver;
    /**
     * Has to run before initData, which uses goods_id to build the adapter and start the load.
     */
    private void initIntent() {
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        isGotoEnd = intent.getBooleanExtra("gotoEnd", false);

        SDKUtil.UMengClick(this, "trade_goods_detail");
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Dark status bar icons over the light page.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // The order matters: goods_id is read before initData uses it, views are bound before
        // initListener attaches handlers to them, and the receiver is registered last, once
        // detailsPresenter exists for it to call.
        initIntent();
        initView();
        initListener();
        initData();
        initReceiver();
    }

    /**
     * Binds the bottom bar and comment box from the activity layout and the goods details from a
     * separately inflated header; the header is only attached to the list in setCommodityDetail,
     * once data has arrived.
     */
    private void initView() {
        tv_warn = (TextView) findViewById(R.id.tv_warn);
        pullRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        list_comment = pullRefresh.getRefreshableView();

        ll_comment_btn = (LinearLayout) findViewById(R.id.ll_comment_btn);
        ll_dig_btn = (LinearLayout) findViewById(R.id.ll_dig_btn);
        iv_dig_icon = (ImageView) findViewById(R.id.iv_dig_icon);
        tv_dig_text = (TextView) findViewById(R.id.tv_dig_text);
        btn_chat = (TextView) findViewById(R.id.btn_chat);
        btn_buy = (TextView) findViewById(R.id.btn_buy);

        //商品详细信息
        headerView = View.inflate(this, R.layout.header_commodity_detail, null);
        iv_weibo_user_head = (RoundedImageView) headerView.findViewById(R.id.iv_weibo_user_head);
        stub_uname_adn = (ViewStub) headerView.findViewById(R.id.stub_uname_adn);
        iv_level = (ImageView) headerView.findViewById(R.id.iv_level);
        tv_weibo_user_name = (TextView) headerView.findViewById(R.id.tv_weibo_user_name);
        tv_weibo_comment = (TextView) headerView.findViewById(R.id.tv_weibo_comment);
        tv_commodity_price = (TextView) headerView.findViewById(R.id.tv_commodity_price);
        tv_commodity_stock = (TextView) headerView.findViewById(R.id.tv_commodity_stock);
        tv_commodity_description = (TextView) headerView.findViewById(R.id.tv_commodity_description);
        tv_commodity_location = (TextView)headerView.findViewById(R.id.tv_commodity_location);
        tv_commodity_time = (TextView) headerView.findViewById(R.id.tv_commodity_time);
        rl_digg_users = (RelativeLayout) headerView.findViewById(R.id.rl_digg_users);
        ll_digglist = (LinearLayout) headerView.findViewById(R.id.ll_digglist);
        ll_commodity_pics = (LinearLayout) headerView.findViewById(R.id.ll_commodity_pics);
        tv_dig_num = (TextView) headerView.findViewById(R.id.tv_dig_num);
        tv_read_num = (TextView) headerView.findViewById(R.id.tv_read_num);
        tv_message_num = (TextView) headerView.findViewById(R.id.tv_message_num);
        rl_video = (RelativeLayout) headerView.findViewById(R.id.rl_video);
        iv_video_pre = (ImageView) headerView.findViewById(R.id.iv_video_pre);

        //添加评论
        rl_comment = (RelativeLayout) findViewById(R.id.ll_send_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_send = (Button) findViewById(R.id.btn_send_comment);
        img_face = (ImageView) findViewById(R.id.img_face);
        et_comment.setHint("输入评论...");
        list_face = (ListFaceView) findViewById(R.id.face_view);
        // Guarded because findViewById returns null when the layout has no face_view.
        if (list_face != null) {
            list_face.setEditText(et_comment);
        }

        pullRefresh.setOnRefreshListener(ActivityCommodityDetail.this);
        // Both pull directions start enabled; executeDataSuccess turns pull-up off when the last
        // page was short.
        pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        btn_send.setOnClickListener(ActivityCommodityDetail.this);
        img_face.setOnClickListener(ActivityCommodityDetail.this);
        et_comment.setOnClickListener(this);

        list_comment.setDivider(getResources().getDrawable(com.dordeno.tschat.R.color.bg_listview_divider));
        list_comment.setDividerHeight(1);
        // A view keeps only one touch listener, so initListener later replaces this one with a
        // listener that does the same reset.
        list_comment.setOnTouchListener(commentBoxTouch);

        rl_digg_users.setOnClickListener(this);
        iv_weibo_user_head.setOnClickListener(this);
        tv_weibo_user_name.setOnClickListener(this);
        // Opens the box for a plain comment on the goods: to_comment_id is reset to 0 so that
        // onClick sends the text without a reply prefix, even if a reply was started earlier.
        ll_comment_btn.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                //响应评论点击，增加评论
                if (!NullUtil.isStringEmpty(goods_id) && goodsBean != null) {
                    to_name = goodsBean.getUser_info().getUname();
                    to_comment_id = 0;//不是回复，是评论
                    setCommentVisible();
                }
            }
        });
        ll_dig_btn.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // The network check comes first, so no request is made and the button stays
                // enabled while offline.
                if(!UnitSociax.isNetWorkON(ActivityCommodityDetail.this)){// 检测网络是否为打开状态
                    ToastUtils.showToastWithImg(ActivityCommodityDetail.this, "请检查网络设置", 20);
                    return;
                }

                if (!NullUtil.isStringEmpty(goods_id) && goodsBean != null) {
                    // Stays disabled until digCommodityUI re-enables it, so repeated taps cannot
                    // send a second like or unlike before the first answer arrives.
                    ll_dig_btn.setEnabled(false);
                    // Action code for the presenter: 2 removes the current like when is_digg is 1,
                    // otherwise 1 adds one; digCommodityUI receives the same code back and updates
                    // the screen by it.
                    if (goodsBean.getIs_digg() == 1) {
                        //取消赞
                        detailsPresenter.digCommodity(goods_id, 2);
                    } else {
                        //点赞
                        detailsPresenter.digCommodity(goods_id, 1);
                    }
                }
            }
        });
        btn_chat.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // For the owner this button is labelled "删除" by setCommodityDetail and asks for
                // confirmation before deleting; for anyone else it opens a one-to-one chat with
                // the seller.
                if (isMyCommodity) {
                    //  弹窗 删除
                    PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(ActivityCommodityDetail.this);
                    dialog.setMessage("您确定删除吗？", 12);
                    dialog.setTitle(null, 0);
                    dialog.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    //这里写删除方法
                                    try {
                                        // smallDialog stays up until the request answers; it is
                                        // dismissed on success, on error, or when an ApiException
                                        // is thrown while starting the request.
                                        smallDialog.show();
                                        Api.ReleaseGoodsApi api = new Api.ReleaseGoodsApi();
                                        api.deleteCommodity(goods_id, new ApiHttpClient.HttpResponseListener() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                smallDialog.dismiss();
                                                try {
                                                    JSONObject jo = (JSONObject) data;
                                                    // Only status 1 counts as success; any other status
                                                    // shows the server's msg, and a missing msg key
                                                    // throws JSONException, which ends in the generic
                                                    // failure toast.
                                                    if (jo.has("status") && jo.getInt("status") == 1) {
                                                        Toast.makeText(ActivityCommodityDetail.this, "删除商品成功", Toast.LENGTH_SHORT).show();

                                                        //删除成功，通知刷新
                                                        Intent intent = new Intent("delete_goods");
                                                        intent.putExtra("goodBean", goodsBean);
                                                        sendBroadcast(intent);
                                                        finish();
                                                    } else {
                                                        Toast.makeText(ActivityCommodityDetail.this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(ActivityCommodityDetail.this, "删除商品失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onError(Object data) {
                                                Toast.makeText(ActivityCommodityDetail.this, "删除商品失败", Toast.LENGTH_SHORT).show();
                                                smallDialog.dismiss();
                                            }
                                        });
                                    } catch (ApiException e) {
                                        e.printStackTrace();
                                        smallDialog.dismiss();
                                    }
                                    // Closes the confirm dialog right after the request is
                                    // started, without waiting for its answer.
                                    dialog.dismiss();
                                }
                            });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create();
                } else {
                    if (!NullUtil.isStringEmpty(goods_id) && goodsBean != null) {
                        //跳转聊天
                        UnitSociax.chatToIMC2C(ActivityCommodityDetail.this, goodsBean.getUser_info().getUid(), goodsBean.getUser_info().getUname());
                    }
                }
            }
        });
        btn_buy.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // For the owner the button reads "编辑" or "重新发布"; fine location permission is
                // requested first, and nothing happens if it is refused.
                if (isMyCommodity) {
                    //编辑
                    new RxPermissions(ActivityCommodityDetail.this)
                            .request(Manifest.permission.ACCESS_FINE_LOCATION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // Same test as the label in setCommodityDetail: time left
                                        // and stock not zero opens the release screen with type 41
                                        // (edit), anything else with type 42 (republish). For
                                        // example rest_time 500 with stock 0 still gives 42.
                                        if (goodsBean.getRest_time() > 0 && goodsBean.getStock_count() != 0) {
                                            //跳转编辑界面
                                            final Intent intent = new Intent(ActivityCommodityDetail.this, ActivityReleaseCommodity.class);
                                            intent.putExtra("type", 41);
                                            intent.putExtra("goods_id", goods_id);
                                            startActivity(intent);
                                        } else {
                                            //跳转重新发布界面
                                            final Intent intent = new Intent(ActivityCommodityDetail.this, ActivityReleaseCommodity.class);
                                            intent.putExtra("type", 42);
                                            intent.putExtra("goods_id", goods_id);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });

                } else {
                    // Buyers go on to order confirmation, with the id under the key "good_id".
                    if (!NullUtil.isStringEmpty(goods_id) && goodsBean != null) {
                        //确认订单
                        Intent intent = new Intent(ActivityCommodityDetail.this, ActivityOrderConfirm.class);
                        intent.putExtra("good_id", goods_id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * List and adapter are created before the presenter so that later comment callbacks find them;
     * the dialog shown here is closed by setCommodityComments, or by setCommodityDetail when
     * loading fails.
     */
    private void initData() {
        PublicMethodUtil.viewSetLocalTextAndShow(tv_warn, "linjie_risk_txt", "String");
        list = new ListData<>();
        adapter = new AdapterCommodityDetail(this, list, goods_id);

        detailsPresenter = new CommodityDetailPresenter(this);
        if (!NullUtil.isStringEmpty(goods_id)) {
            smallDialog.show();
            detailsPresenter.loadCommodityDetail(goods_id);
        }
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Share button; does nothing until goodsBean has loaded. The listing is wrapped in a
        // ModelWeibo carrying its id, favourite flag, text and cover, and passed to
        // PopupWindowShare with the value 69.
        getTitleBar().setRightIconOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (goodsBean != null) {
                    ModelWeibo weibo = new ModelWeibo();
                    weibo.setGoods_id(goods_id);
                    weibo.setFavorited(goodsBean.getIs_favorite() == 1);
                    weibo.setContent(goodsBean.getContent());
                    weibo.setCover(goodsBean.getCover());
                    //分享开始
                    PopupWindowShare share = new PopupWindowShare(ActivityCommodityDetail.this, 69, weibo);
                    share.showBottom(rl_comment);
                    share.setOnWeiboMoreClickListener(new PopupWindowShare.OnWeiboMoreClickListener() {
                        @Override
                        public void onDelete(int position) {

                        }

                        // Flips the local favourite flag (1 becomes 0, anything else becomes 1),
                        // so the next share popup shows the new state, and tells other screens
                        // with isEdit 2.
                        @Override
                        public void onCollect(int position) {
                            //收藏或者取消
                            goodsBean.setIs_favorite(goodsBean.getIs_favorite() == 1 ? 0 : 1);
                            //收藏或者取消成功，通知更新
                            Intent intent = new Intent("update_goods");
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("isEdit", 2);
                            sendBroadcast(intent);
                        }
                    });
                }
            }
        });

        // Any touch on the list hides the keyboard and comment box; returning false leaves the
        // touch to the list, so scrolling and item clicks still work.
        list_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //listview的touch监听
                //隐藏键盘
                resetComentUI();
                return false;
            }
        });
        //回复
        list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row id is checked against detail's comment list, so rows whose id falls
                // outside 0 to size minus one open no menu.
                if (id >= 0 && id < detail.getGoods_comment().size()) {

                    ModelComment comment = detail.getGoods_comment().get((int)id);
                    getItemOptions(comment);
                }
            }
        });
        et_comment.addTextChangedListener(commentTextWatcher);
        // Face and send buttons appear when the field gains focus; on losing focus only the face
        // button is hidden, so the send button stays.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    img_face.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    img_face.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取评论项操作项
     */
    private void getItemOptions(ModelComment comment) {
        // Only the author of a comment gets "删除" in the first slot, everyone else gets "评论"; "复制"
        // and "取消" always follow, so positions 1 and 2 have fixed meanings.
        boolean isMyWeibo = false;
        if (Thinksns.isLogin() && comment.getUid() == Thinksns.getMy().getUid()) {
            isMyWeibo = true;
        }
        this.replyComment = comment;
        final List<String> list = new ArrayList<>();
        if (isMyWeibo) {
            list.add("删除");
        } else {
            list.add("评论");
        }
        list.add("复制");
        list.add("取消");
        createOptionsMenu(list);
    }

    /**
     * 创建评论选项菜单
     */
    private void createOptionsMenu(List<String> menulist) {
        // Position 0 is decided again at click time by comparing the comment's uid with the
        // logged-in uid: it deletes for the author, replies for other logged-in users and opens
        // login for guests. Position 2, "取消", only dismisses.
        builder = new PopupWindowListDialog.Builder(this);
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position == 0) {
                    if (Thinksns.getMy() != null && replyComment.getUid() == Thinksns.getMy().getUid()) {
                        detailsPresenter.deleteComment(goods_id, replyComment);
                    } else if (Thinksns.isLogin()) {
                        replyUser(replyComment);
                    } else {
                        startActivity(new Intent(ActivityCommodityDetail.this, ActivityLogin.class));
                    }
                } else if (position == 1) {
                    // Copies the comment text as stored, which for replies includes the reply
                    // prefix.
                    UnitSociax.copy(replyComment.getContent(), ActivityCommodityDetail.this);
                }
                builder.dismiss();
            }
        });
        builder.create(menulist);
    }

    /**
     * @param comment 回复用户
     */
    private void replyUser(ModelComment comment) {
        // Stores the target comment's id and author name so that onClick sends the text as a
        // reply, and shows "回复name：" as the hint.
        et_comment.requestFocus();
        et_comment.setVisibility(View.VISIBLE);
        to_comment_id = comment.getGoods_comment_id();
        to_name = comment.getUser_info().getUname();
        et_comment.setHint("回复" + comment.getUser_info().getUname() + "：");
        setCommentVisible();
    }

    //listview的touch监听
    View.OnTouchListener commentBoxTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //隐藏键盘
            resetComentUI();
            return false;
        }
    };

    @Override
    public void executeDataSuccess(ListData<SociaxItem> data) {
        // A page shorter than PAGE_COUNT is taken as the last one and pulling up is turned off; a
        // full page turns it back on. The "没有更多了" toast appears only when the adapter has a
        // nonzero max id and its state equals 14.
        if (data.size() < AdapterSociaxList.PAGE_COUNT) {
            if (adapter.getMaxid() != 0 && adapter.getAdapterState() == 14) {
                Toast.makeText(ActivityCommodityDetail.this, "没有更多了", Toast.LENGTH_SHORT).show();
            }
            pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down reloads through doUpdataList and pull up loads more through doRefreshFooter;
        // both are ignored before initData has created the adapter.
        if (adapter != null)
            adapter.doUpdataList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (adapter != null)
            adapter.doRefreshFooter();
    }

    @Override
    public void setCommodityDetail(final ModelCommodityDetail detail) {
        // A null or fake detail counts as a failed load: the server's msg, or "暂无数据" when there is
        // none, is shown and the screen closes.
        if (detail == null || detail.isFakeData()) {
            if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
            Toast.makeText(ActivityCommodityDetail.this, detail != null && !NullUtil.isStringEmpty(detail.getMsg()) ? detail.getMsg() : "暂无数据", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.detail = detail;
        goodsBean = detail.getGoods();

        // Without goods there is nothing to draw, so the rest is skipped and the screen keeps what
        // it showed before.
        if (goodsBean == null) {
            return;
        }

        //页面ui更新
        if (Thinksns.isLogin()) isMyCommodity = goodsBean.getUid() == Thinksns.getMy().getUid();
        final UserInfoBean userInfo = goodsBean.getUser_info();
        if (userInfo != null) {
            if (!NullUtil.isStringEmpty(userInfo.getAvatar_big()) && iv_weibo_user_head != null) {
                Glide.with(getApplicationContext())
                        .load(userInfo.getAvatar_big())
                        .into(iv_weibo_user_head);
            }
            // Only the first user group is shown; with no group the stub stays hidden.
            if (!NullUtil.isListEmpty(userInfo.getUser_group())) {//用户组
                DynamicInflateForWeibo.addUserGroup(this, stub_uname_adn, userInfo.getUser_group().get(0));
            } else {//暂无用户组信息
                stub_uname_adn.setVisibility(View.GONE);
            }
            tv_weibo_user_name.setText(userInfo.getUname());
            if (userInfo.getLevel() != null) {
                //等级图标
                iv_level.setImageResource(UnitSociax.getResId(ActivityCommodityDetail.this, "icon_level" + userInfo.getLevel().getLevel(), "drawable"));
            }

        }
        // The review line is formatted from two counts, evaluate_count and evaluate_count_1.
        tv_weibo_comment.setText(getResources().getString(R.string.commodity_comment, goodsBean.getEvaluate_count(), goodsBean.getEvaluate_count_1()));
        tv_commodity_price.setText(PriceUtils.parsePrice(goodsBean.getPrice()));
        tv_commodity_stock.setText(getResources().getString(R.string.commodity_stock, goodsBean.getStock_count()));
        tv_commodity_description.setText(goodsBean.getContent());
        // The shown location is cut after the first "区", keeping that character, so "A市B区C路"
        // becomes "A市B区"; an address without it is shown whole. Tapping opens the map with the
        // full address and the last coordinates.
        if (goodsBean.getAddress() != null) {
            String address = goodsBean.getAddress();
            String tmp;
            if (address.contains("区")) {
                tmp = address.substring(0, address.indexOf("区") + 1);
            } else {
                tmp = address;
            }
            tv_commodity_location.setText(tmp);
            tv_commodity_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityCommodityDetail.this, ActivityLocation.class);
                    intent.putExtra("latitude", goodsBean.getLast_latitude());
                    intent.putExtra("longitude", goodsBean.getLast_longitude());
                    intent.putExtra("address", goodsBean.getAddress());
                    startActivity(intent);
                }
            });
        }
        try {
            // If friendlyTime throws TimeIsOutFriendly, the update time is left blank.
            tv_commodity_time.setText(TimeHelper.friendlyTime(goodsBean.getXtime()) + " 更新");
        } catch (TimeIsOutFriendly timeIsOutFriendly) {
            timeIsOutFriendly.printStackTrace();
            tv_commodity_time.setText("");
        }

        //照片墙处理
        ll_commodity_pics.removeAllViews();
        if (!NullUtil.isStringEmpty(goodsBean.getVideo_image_path())) {
            // Until the cover loads, the preview is 1.3 window widths tall, e.g. 1404 px on a 1080
            // px wide window.
            int height = (int) (UnitSociax.getWindowWidth(ActivityCommodityDetail.this) * 1.3);
            RelativeLayout.LayoutParams realParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            iv_video_pre.setLayoutParams(realParams);
            rl_video.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext())
                    .load(goodsBean.getVideo_image_path())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            // sourceHeght holds the intrinsic width and sourceWidth the intrinsic
                            // height, so the quotient below is height over width. Below 1.3 it
                            // scales the window width, otherwise the height is capped at 1.3
                            // widths. On a 1080 px window an image 800 wide and 600 high (ratio
                            // 0.75) gets 810 px, and one 600 wide and 1200 high (ratio 2) gets
                            // 1404 px.
                            int sourceHeght = resource.getIntrinsicWidth();
                            int sourceWidth = resource.getIntrinsicHeight();

                            int windowWidth = UnitSociax.getWindowWidth(ActivityCommodityDetail.this);
                            int actualHeight;
                            if (sourceWidth * 1f / sourceHeght < 1.3) {
                                actualHeight = (int) ((sourceWidth * 1f / sourceHeght) * windowWidth);
                            } else {
                                actualHeight = (int) (windowWidth * 1.3);
                            }
                            RelativeLayout.LayoutParams realParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
                            iv_video_pre.setLayoutParams(realParams);
                            iv_video_pre.setImageDrawable(resource);
                        }
                    });
            // The video click listener is only set when the goods has a cover path.
            rl_video.setOnClickListener(ActivityCommodityDetail.this);
        } else {
            rl_video.setVisibility(View.GONE);
        }

        // Added in both branches so that photo indexes stay offset by one.
        ll_commodity_pics.addView(rl_video);
        if (goodsBean.getAttach_info() != null && goodsBean.getAttach_info().size() > 0) {
            //相册相关
            final List<ModelPhoto> imageList = new ArrayList<>();
            for (int i = 0; i < goodsBean.getAttach_info().size(); i++) {
                RoundedImageView iv = new RoundedImageView(this);
                int height = (int) (UnitSociax.getWindowWidth(ActivityCommodityDetail.this) * 1.3);
                LinearLayout.LayoutParams realParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                iv.setLayoutParams(realParams);
                iv.setCornerRadius(UnitSociax.dip2px(this, 4));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(R.drawable.default_yulin);

                ll_commodity_pics.addView(iv);
            }
            for (int i = 0; i < goodsBean.getAttach_info().size(); i++) {
                final AttachInfoBean attachInfo = goodsBean.getAttach_info().get(i);
                // i + 1 skips rl_video at index 0.
                final ImageView img = (ImageView) ll_commodity_pics.getChildAt(i + 1);
                //默认图显示
                Glide.with(getApplicationContext())
                        .load(attachInfo.getAttach_middle())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                int sourceHeght = resource.getIntrinsicWidth();
                                int sourceWidth = resource.getIntrinsicHeight();

                                int windowWidth = UnitSociax.getWindowWidth(ActivityCommodityDetail.this);
                                int actualHeight;
                                // Same height-over-width rule as the video preview, plus a 12 dp
                                // gap under each photo once it has loaded.
                                if (sourceWidth * 1f / sourceHeght < 1.3) {
                                    actualHeight = (int) ((sourceWidth * 1f / sourceHeght) * windowWidth);
                                } else {
                                    actualHeight = (int) (windowWidth * 1.3);
                                }
                                LinearLayout.LayoutParams realParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actualHeight);
                                realParams.setMargins(0, 0, 0, UnitSociax.dip2px(ActivityCommodityDetail.this, 12));
                                img.setLayoutParams(realParams);
                                img.setImageDrawable(resource);
                            }
                        });

                ModelPhoto photo = new ModelPhoto();
                // The id is the photo's position in the attachment list.
                photo.setId(i);
                photo.setMiddleUrl(attachInfo.getAttach_url());
                photo.setOriUrl(attachInfo.getAttach_url());
                photo.setUrl(attachInfo.getAttach_url());
                imageList.add(photo);
            }
            // Starts at 1 to skip rl_video; the viewer index is the child index minus one, so the
            // second child opens photo 0.
            for (int i = 1; i < ll_commodity_pics.getChildCount(); i++) {
                final int finalI = i;
                ll_commodity_pics.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //启动viewpager
                        Intent intent = new Intent(ActivityCommodityDetail.this, ActivityViewPager.class);
                        intent.putExtra("index", finalI - 1);
                        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) imageList);
                        startActivity(intent);
                    }
                });
            }
        }

        setDigg();
        // Like, view and comment counts are formatted from string resources; later actions update
        // the like and comment counts locally.
        tv_dig_num.setText(getString(R.string.commodity_digs, goodsBean.getDigg_count()));
        tv_read_num.setText(getString(R.string.commodity_read, goodsBean.getView_count()));
        tv_message_num.setText(getString(R.string.commodity_message, goodsBean.getComment_count()));

        //数据加载完之后
        if (list_comment.getHeaderViewsCount() == 1) {
            list_comment.addHeaderView(headerView);
            list_comment.setAdapter(adapter);
        }

        // 更新button显示以及button事件处理
        if (isMyCommodity) {
            if (goodsBean.getRest_time() > 0  && goodsBean.getStock_count() != 0) {
                btn_buy.setText("编辑");
            } else {
                btn_buy.setText("重新发布");
            }
            btn_chat.setText("删除");
        } else {
            // 处理已售完
            if (goodsBean.getStock_count() == 0) {
                btn_buy.setText("已售完");
                btn_buy.setEnabled(false);
            } else {
                //处理下架
                if (goodsBean.getRest_time() <=0) {
                    btn_buy.setText("已下架");
                    btn_buy.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void setDiggUsers(final List<ModelCommodityDetail.GoodsDiggBean> diggUsers) {
        // A null list is ignored; any other list replaces the avatars shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (diggUsers != null)
                    addDigUsers(diggUsers);
            }
        });
    }

    /**
     * Rebuilds the avatar row with at most the first five likers, each a round 27 dp image with 4
     * dp space to its right.
     */
    private void addDigUsers(final List<ModelCommodityDetail.GoodsDiggBean> users) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_digglist.removeAllViews();
                for (int i = 0; i < users.size() && i < 5;i++) {
                    ImageView iv = new ImageView(getApplicationContext());
                    Glide.with(getApplicationContext())
                            .load(users.get(i).getAvatar_big())
                            .transform(new GlideCircleTransform(getApplicationContext()))
                            .into(iv);
                    int size = UnitSociax.dip2px(ActivityCommodityDetail.this, 27);
                    LinearLayout.LayoutParams realParams = new LinearLayout.LayoutParams(size, size);
                    realParams.setMargins(0, 0, UnitSociax.dip2px(getApplicationContext(), 4), 0);
                    iv.setLayoutParams(realParams);

                    ll_digglist.addView(iv);
                }
            }
        });
    }

    @Override
    public void setCommodityComments(final List<ModelComment> comments) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty list replaces the rows; an empty or null one is replaced by a single
                // ModelComment whose user uid is -1, so the list still has a row.
                if (comments != null && comments.size() > 0) {
                    list.clear();
                    list.addAll(comments);
                    adapter.notifyDataSetChanged();
                } else {
                    ModelComment comment = new ModelComment();
                    UserInfoBean bean = new UserInfoBean();
                    bean.setUid(-1);
                    comment.setUser_info(bean);
                    list.clear();
                    list.add(comment);
                    adapter.notifyDataSetChanged();
                }
                //需要时滚动到评论底部
                if (isGotoEnd && list_comment != null && adapter != null && adapter.getCount() > 0) {
                    list_comment.smoothScrollToPosition(adapter.getCount() - 1);
                }
                // The loading dialog from initData or a reload is normally closed here.
                smallDialog.dismiss();
            }
        });
    }

    @Override
    public void addDiggUser(final ModelCommodityDetail.GoodsDiggBean diggUser) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends the new liker to detail's list, creating the list if the server sent
                // none, and redraws the avatar row from it.
                List<ModelCommodityDetail.GoodsDiggBean> goods_digg = detail.getGoods_digg();
                if (goods_digg == null) {
                    goods_digg = new ArrayList<>();
                }
                goods_digg.add(diggUser);
                detail.setGoods_digg(goods_digg);
                addDigUsers(goods_digg);
            }
        });
    }

    @Override
    public void digCommodityUI(final ModelBackMessage result, final int actType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any result other than status 1 shows its message, or "操作失败" for null, and leaves
                // goodsBean unchanged; the button is re-enabled and the dialog dismissed in every
                // case.
                if (result == null || result.getStatus() != 1) {
                    Toast.makeText(ActivityCommodityDetail.this, result != null ? result.getMsg() : "操作失败", Toast.LENGTH_SHORT).show();
                } else {
                    // A like only raises the count here, and this method leaves the avatar row as
                    // it is. An unlike removes every entry with the logged-in uid from detail's
                    // list, lowers the count by one and redraws the row.
                    if (actType == 1) {
                        goodsBean.setIs_digg(1);
                        goodsBean.setDigg_count(goodsBean.getDigg_count() + 1);
                        tv_dig_num.setText(getString(R.string.commodity_digs, goodsBean.getDigg_count()));
                    } else {
                        goodsBean.setIs_digg(0);
                        List<ModelCommodityDetail.GoodsDiggBean> goods_digg = detail.getGoods_digg();
                        Iterator<ModelCommodityDetail.GoodsDiggBean> iterator = goods_digg.iterator();
                        while (iterator.hasNext()) {
                            ModelCommodityDetail.GoodsDiggBean curBean = iterator.next();
                            if (Thinksns.getMy() != null && curBean.getUid() == Thinksns.getMy().getUid()) {
                                iterator.remove();
                            }
                        }
                        detail.setGoods_digg(goods_digg);

                        goodsBean.setDigg_count(goodsBean.getDigg_count() - 1);
                        tv_dig_num.setText(getString(R.string.commodity_digs, goodsBean.getDigg_count()));
                        addDigUsers(goods_digg);
                    }

                    // Redrawn after is_digg changed, so the icon and label match the new state.
                    setDigg();

                    //通知刷新
                    Intent intent = new Intent("update_goods");
                    // Other screens are told with isEdit 0 and the goods id taken from goodsBean
                    // as a string.
                    intent.putExtra("goods_id", goodsBean.getGoods_id() + "");
                    intent.putExtra("isEdit", 0);
                    sendBroadcast(intent);
                }
                ll_dig_btn.setEnabled(true);
                smallDialog.dismiss();
            }
        });
    }

    /**
     * Icon and label follow is_digg: 1 shows the red icon and "不喜欢", anything else the black icon
     * and "喜欢".
     */
    private void setDigg() {
        if (goodsBean.getIs_digg() == 1) {
            iv_dig_icon.setImageResource(R.drawable.ic_digg_press_red);
            tv_dig_text.setText("不喜欢");
        } else {
            iv_dig_icon.setImageResource(R.drawable.ic_digg_black);
            tv_dig_text.setText("喜欢");
        }
    }

    @Override
    public void addComment(final ModelComment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    Toast.makeText(ActivityCommodityDetail.this, "评论成功", Toast.LENGTH_SHORT).show();
                    //当前评论为0
                    if (goodsBean.getComment_count() == 0) {
                        list.clear();
                    }
                    // The new comment goes at the top of both the adapter and detail's list,
                    // keeping the two in the same order.
                    adapter.addItem(0, comment);
                    List<ModelComment> goods_comment = detail.getGoods_comment();
                    goods_comment.add(0, comment);
                    detail.setGoods_comment(goods_comment);

                    goodsBean.setComment_count(goodsBean.getComment_count() + 1);
                    tv_message_num.setText(getString(R.string.commodity_message, goodsBean.getComment_count()));

                    //通知刷新
                    Intent intent = new Intent("update_comment");
                    intent.putExtra("comment", comment);
                    // isAdd 1 marks an added comment; deleteComment sends 0 for a removal.
                    intent.putExtra("isAdd", 1);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(ActivityCommodityDetail.this, "评论失败", Toast.LENGTH_SHORT).show();
                }
                smallDialog.dismiss();
            }
        });
    }

    @Override
    public void deleteComment(final ModelComment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    Toast.makeText(ActivityCommodityDetail.this, "删除评论成功", Toast.LENGTH_SHORT).show();
                    // The same object is removed from the adapter and from detail's list, and the
                    // count drops by one.
                    adapter.removeItem(comment);
                    List<ModelComment> goods_comment = detail.getGoods_comment();
                    goods_comment.remove(comment);
                    detail.setGoods_comment(goods_comment);

                    goodsBean.setComment_count(goodsBean.getComment_count() - 1);
                    tv_message_num.setText(getString(R.string.commodity_message, goodsBean.getComment_count()));

                    //通知刷新
                    Intent intent = new Intent("update_comment");
                    intent.putExtra("comment", comment);
                    intent.putExtra("isAdd", 0);
                    sendBroadcast(intent);
                } else {
                    Toast.makeText(ActivityCommodityDetail.this, "删除评论失败", Toast.LENGTH_SHORT).show();
                }
                smallDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                //点击发送评论
                if (ButtonUtils.isFastDoubleClick(1000)) return;
                list_face.setVisibility(View.GONE);
                // Blank or whitespace-only text is refused with a toast and the box stays open.
                String commentContent = et_comment.getText().toString().trim();
                if (commentContent.length() == 0) {
                    Toast.makeText(ActivityCommodityDetail.this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    resetComentUI();
                    smallDialog.show();
                    // Replies get "回复@name：" in front, e.g. replying to A with "ok" sends
                    // "回复@A：ok"; the name and comment id are also passed on separately.
                    if (to_comment_id != 0) {//判断当前是回复评论，还是评论商品
                        commentContent = "回复@" + to_name + "：" + commentContent;
                    }
                    detailsPresenter.commentCommodity(goods_id, commentContent, to_name, to_comment_id);
                }
                break;
            case R.id.img_face:
                // Switches between face panel and keyboard, swapping the icon to the other input
                // mode each time.
                if (list_face.getVisibility() == View.VISIBLE) {
                    UnitSociax.showSoftKeyborad(this, et_comment);
                    img_face.setImageResource(R.drawable.face_bar);
                    list_face.setVisibility(View.GONE);
                } else {
                    UnitSociax.hideSoftKeyboard(this, et_comment);
                    img_face.setImageResource(com.dordeno.tschat.R.drawable.key_bar2);
                    list_face.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_weibo_user_head:
            case R.id.tv_weibo_user_name:
                //点击用户进入用户详情
                Intent intent = new Intent(ActivityCommodityDetail.this, ActivityUserInfo.class);
                intent.putExtra("uid", goodsBean.getUid());
                startActivity(intent);
                break;
            case R.id.rl_digg_users:
                //进入点赞名单
                if (goodsBean.getDigg_count() > 0) {
                    intent = new Intent(ActivityCommodityDetail.this, ActivitySearchUser.class);
                    intent.putExtra("type", 400);
                    intent.putExtra("adapter_type", 401);
                    intent.putExtra("title", "点赞列表");
                    intent.putExtra("weibo_id", Integer.parseInt(goods_id));
                    startActivity(intent);
                }
                break;
            case R.id.rl_video:
                // Opens the player with the video url and its cover.
                intent = new Intent(ActivityCommodityDetail.this, ActivityVideoBiLi.class);
                intent.putExtra("video_url", goodsBean.getVideo());
                intent.putExtra("image_url", goodsBean.getVideo_image_path());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "商品详情";
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_detail;
    }
    /**
     * 显示评论框
     */
    public void setCommentVisible() {
        // The box is shown and focused first, and the keyboard is requested 100 ms later.
        rl_comment.setVisibility(View.VISIBLE);
        et_comment.requestFocus();
        rl_comment.postDelayed(new Runnable() {
            @Override
            public void run() {
                //显示键盘
                UnitSociax.showSoftKeyborad(ActivityCommodityDetail.this, et_comment);
            }
        }, 100);
    }

    /**
     * Only colours the send button, blue while the field has text and grey when empty; empty input
     * is still refused in onClick.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s.length() > 0) {
                btn_send.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.round_rect_blue_2));
            } else {
                btn_send.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.roundbackground_gray_chat_item));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    @Override
    public void onBackPressed() {
        // While the comment box is open, back closes it and does not leave the screen.
        if (rl_comment.getVisibility() == View.VISIBLE) {
            resetComentUI();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * 重置评论框
     */
    private void resetComentUI() {
        // The keyboard hides at once, but the box is hidden, cleared and unfocused 500 ms later; a
        // box reopened within that delay is still cleared and hidden by the pending task.
        UnitSociax.hideSoftKeyboard(ActivityCommodityDetail.this, et_comment);
        rl_comment.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_comment.setVisibility(View.GONE);
                et_comment.setHint("请输入评论...");
                et_comment.setText("");
                et_comment.clearFocus();
                img_face.setImageResource(R.drawable.face_bar);
            }
        }, 500);
    }
    /**
     * An "update_commodity" broadcast from another screen reloads this listing in place, with the
     * dialog shown.
     */
    private void initReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_commodity")) {
                    if (!NullUtil.isStringEmpty(goods_id)) {
                        smallDialog.show();
                        detailsPresenter.loadCommodityDetail(goods_id);
                    }
                }
            }
        };
        registerReceiver(updateReceiver, new IntentFilter("update_commodity"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and closes the dialog so that neither outlives the activity.
        super.onDestroy();
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);

        if (smallDialog != null && smallDialog.isShowing()) smallDialog.dismiss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a non-empty goods_id switches the screen to that listing and reloads
        // it; gotoEnd is not read again, and an intent without an id changes nothing.
        if (intent.hasExtra("goods_id") && !NullUtil.isStringEmpty(intent.getStringExtra("goods_id"))) {
            goods_id = intent.getStringExtra("goods_id");
            smallDialog.show();
            detailsPresenter.loadCommodityDetail(goods_id);
        }
    }
}
