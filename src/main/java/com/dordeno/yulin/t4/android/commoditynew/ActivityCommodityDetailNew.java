/*
 * Builds the product detail page from one load request and keeps its price area and bottom buttons
 * in step with later choices. Intent extras are read first, then the views and listeners are set
 * up, and the presenter is asked to load the goods by goods_commonid and province. Its callback
 * fills the page in inflateContent, which sets the shared flags isSecKill, isGroupBuy, isDiscount,
 * haveTag and hasStorage and then calls showPriceOtherView. The spec dialog reports a chosen SKU,
 * a cleared SKU or a new quantity through the listener methods. Those callbacks change goods_id
 * and goods_num, which the buy and cart handlers read. The shared timer mc runs the activity
 * countdown, the timers in countDownCounters run the per-group countdowns, and onDestroy cancels
 * them all.
 */
package com.dordeno.yulin.t4.android.commoditynew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.GoodsVipDataBean;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.ModelGoodsGroup;
import com.dordeno.yulin.model.ModelGroupBuyBean;
import com.dordeno.yulin.model.PriceData;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.adapter.AdapterBiaoQIanPinTuan;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailBanner;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailNew;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.DialogCouponList;
import com.dordeno.yulin.t4.android.commoditynew.freight.DialogMyAdressList;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupDetailDialog;
import com.dordeno.yulin.t4.android.commoditynew.groupbuy.GoodsGroupListDialog;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareAndSavePic;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareToMakeMoneyDetail;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenGoodsDetail;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateList;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.live.DialogShowLiveGoodsCoupon;
import com.dordeno.yulin.t4.android.live.TCUtils;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityVipCenter;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.zhy.view.flowlayout.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

// Activity that shows the commodity detail page.
/**
 * Detail screen for one commodity. It handles pull-to-refresh on the list, the presenter callbacks
 * and the add-to-cart dialog's button text, and routes buy, cart and chat clicks by the goods type
 * (seckill, group buy or plain).
 *
 * 商品详情
 *
 * Product detail screen: a pull-to-refresh list whose header holds the banner, prices, shop,
 * group-buy and review sections. It also receives the detail presenter's callbacks and text
 * updates from the add-to-cart dialog.
 *
 * Commodity detail screen. The price area and the bottom buttons are rebuilt from the flags below
 * each time showPriceOtherView runs.
 *
 * Product detail screen that fills the price area for three activity kinds: group buy (拼团),
 * seckill (秒杀) and discount (折扣). It also receives pull-to-refresh, click, presenter and
 * cart-dialog callbacks.
 *
 * 商品详情
 *
 * Product detail screen. It implements the presenter callbacks that fill the page and the spec
 * dialog's callbacks that report the chosen SKU and quantity. Buy and cart button states follow
 * the activity flags kept in the fields below.
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener
        , AddShoppingCartDialog.ChangeTextButton {
    /**
     * Compared only with the intent extra type, which defaults to -1, to pick the analytics label
     * for a click on the lower cart icon; any value other than 0 or 1 falls back to the plain
     * detail label.
     */
    public static final int TYPE_BUY_NOW = 0;
    /**秒杀商品              */
    public static final int TYPE_BUY_NOW_SECKILL = 1;
    // The default banner height
    private int DefaultBannerHeight;
    /**
     * List adapter for the pull-to-refresh list; the page content itself lives in the header view
     * added before this adapter is set.
     */
    private AdapterCommodityDetailNew adapter;
    /**
     * Banner pager adapter; it is given the attach images plus an optional video, and its count is
     * the denominator of the page label such as "3/5".
     */
    private AdapterCommodityDetailBanner adapterCommodityDetailBanner;
    //添加到购物车弹出框
    private AddShoppingCartDialog addShoppingCartDialog;
    /**
     * The chosen area, city and province start from the stored current location in initData and
     * are replaced by the address picker; only the province is sent with each reload request.
     */
    private String chooseArea;
    private String chooseCity;
    private String chooseProvince;
    //商品标签容器
    private FlowLayout fl_goods_biaoqian_tag_container;
    //优惠劵商品入口
    private FlowLayout fl_goods_coupons;
    //商品服务标签容器
    private FlowLayout fl_goods_fuwu_tag_container;
    /**
     * Built in groupchat from a shortened user name and a shortened "/" + store name; kept in a
     * field so the group-create callbacks can reuse it.
     */
    private String group_name;
    private HorizontalScrollView hsv_show_image;
    //收藏分享更多
    //返回 更多 分享
    private ImageButton ib_back;
    private ImageButton ib_back_out;
    private ImageButton ib_pop_more;
    //更多 顶部
    private ImageButton ib_pop_more_title;
    private ImageButton ib_share;
    //分享 顶部
    private ImageButton ib_share_title;
    private ImageButton ib_shopping_cart;
    private ImageButton ib_shopping_cart_title;
    private View in_group_view;
    /**
     * True after a region was picked from the city picker and false after a saved address was
     * chosen; forwarded to order confirmation as isChooseCity.
     */
    private boolean isChooseCity;
    /**
     * True when the loaded activity_type is 3; showPriceOtherView then shows the discount price
     * block.
     */
    private boolean isDiscount;
    /**
     * From the intent; when true the banner gets no video and the page label counts only the
     * images.
     */
    private boolean isFromLive;
    /**
     * Set true by onCancelGoodsId and false by inflateContentByGoodsId; while true,
     * dealSecKillData and dealGroupBuyData skip restarting the countdown, so clearing a SKU keeps
     * the running timer.
     */
    private boolean isReset;
    /**
     * True when the loaded is_vip_user is 1; combined with a goods-level is_vip of 1 it selects
     * the member price layout.
     */
    private boolean isVipUser;
    private ImageView iv_cheng;
    //收藏按钮
    private ImageView iv_collect;
    private ImageView iv_entity;
    private ImageView iv_is_good;
    private ImageView iv_old;
    private ImageView iv_protect;
    private ImageView iv_quanhoujia_white1;
    private ImageView iv_quanhoujia_white2;
    private SimpleDraweeView iv_shop_img;
    private ImageView iv_tags;
    //助力人帐户
    private ImageView iv_zhuliren_share;
    private LinearLayout ll_activity_tag;
    /*商家审核view*/
    private LinearLayout ll_auditing_daishenhe;
    private LinearLayout ll_auditing_shenhe;
    private LinearLayout ll_auditing_weitongguo;
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_buy_vip;
    private LinearLayout ll_chat;
    private LinearLayout ll_choose_adress;
    //收藏
    private LinearLayout ll_collect;
    private LinearLayout ll_detail_img_container;
    private LinearLayout ll_evaluate;
    //商品服务labelcontainer
    private LinearLayout ll_goods_fuwu_tag_container;
    private LinearLayout ll_group_all;
    private LinearLayout ll_group_container;
    private LinearLayout ll_group_rules;
    private LinearLayout ll_main_price;
    private LinearLayout ll_rank;
    private LinearLayout ll_seller_reply;
    //商铺
    //店铺
    private LinearLayout ll_shop;
    private LinearLayout ll_shop_bottom;
    private LinearLayout ll_show_image;
    //商品规格
    private LinearLayout ll_spec;
    private LinearLayout ll_store_star;
    private RelativeLayout ll_title_content;
    private LinearLayout ll_vip_save;
    private LinearLayout ll_vip_tag;
    /**
     * The refreshable ListView inside pull_refresh_ListView; its scroll events drive the fading
     * title bar through scroll().
     */
    private ListView mListView;
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Screenshot watcher created in initView; it listens only between onResume and onPause, and
     * its callback is set each time inflateContent runs.
     */
    private ScreenShotListenManager manager;
    /**
     * Single countdown for the seckill or group-buy activity; created once by showCountDownTimer
     * and restarted with new durations on each later call.
     */
    private CountDownTimer mc;
    /**
     * The last full detail from onLoadCommodityDetail; SKU results from the spec dialog do not
     * replace it, so onCancelGoodsId and reloads read the goods-level data from here.
     */
    private ModelCommodityDetailNew model;
    //平台红包id
    private String platform_coupon_rid;
    /**
     * Built once in initPopupWindow, shown below ib_pop_more by showPopup and dismissed in
     * onDestroy.
     */
    private PopupWindow popupWindowMore;
    /**
     * Created in initData with this activity as its listener, so every request result comes back
     * to the On... callbacks near the end of this class.
     */
    private CommodityDetailPresenterNew presenterNew;
    private PullToRefreshListView pull_refresh_ListView;
    private StarBar rateStarBar;
    /**
     * Measured together with DefaultBannerHeight in onWindowFocusChanged; scroll() does nothing
     * until both are non-zero.
     */
    private int rlTitleHeight;
    private RelativeLayout rl_banner;
    //领取优惠券的View
    private RelativeLayout rl_coupon_container;
    private RelativeLayout rl_discount_price;
    //店铺
    private RelativeLayout rl_goto_shop;
    private RelativeLayout rl_group_all_empty;
    private RelativeLayout rl_group_zong;
    //购物车
    private RelativeLayout rl_shopping_cart;
    private RelativeLayout rl_shopping_cart_title;
    private RelativeLayout rl_tags;
    // 标题栏布局
    private RelativeLayout rl_title_content;
    private LinearLayout rl_two_btns;
    private RelativeLayout rl_vip_container;
    private SimpleDraweeView sdv_head;
    private StarBar starBar;
    private TextView tv_activity_tag;
    //全部评论
    private TextView tv_all_evaluate;
    //购买按钮
    private TextView tv_buy;
    //活动倒计时 秒杀 拼团开始
    private TextView tv_day;
    private TextView tv_desc;
    private TextView tv_detail_content;
    private TextView tv_detail_group_rules;
    //折扣部分
    private TextView tv_discount_price;
    private TextView tv_discount_qi;
    private TextView tv_evaluate_count;
    private TextView tv_freight;
    //商品审核重新上架按钮
    private TextView tv_goto_daishenhe;
    private TextView tv_group_tips;
    private TextView tv_hour;
    //驳回按钮
    private TextView tv_jujue;
    private TextView tv_location;
    //主价格
    private TextView tv_main_price;
    //主价格 未折扣 划线价格
    private TextView tv_main_price_gray;
    private TextView tv_man_baoyou;
    private TextView tv_minute;
    private TextView tv_name;
    private TextView tv_old_price;
    private TextView tv_open_group;
    private TextView tv_original_price;
    private TextView tv_page_count;
    private TextView tv_price_yuanjia;
    private TextView tv_qi;
    private TextView tv_rank_num;
    private TextView tv_receive_location;
    //立省
    private TextView tv_reduce_amount;
    private TextView tv_sale_num;
    private TextView tv_seckill_text;
    private TextView tv_second;
    private TextView tv_seller_reply;
    private TextView tv_shop_name;
    private TextView tv_shopping_cart;
    private TextView tv_shoppingcart_num;
    private TextView tv_shoppingcart_num_title;
    //查看更多拼团
    private TextView tv_show_more_group;
    private TextView tv_small_vip_goods_price;
    private TextView tv_spec_pingjia;
    //商品规格状态
    private TextView tv_spec_status;
    private TextView tv_time_pingjia;
    private TextView tv_title;
    //审核通过按钮
    private TextView tv_tongguo;
    private TextView tv_vip_origin_price;
    private TextView tv_vip_price;
    private TextView tv_vip_save_price;
    //议价标签
    private TextView tv_yijia;
    private TextView tv_zixun_buy;
    private View view_content;
    private ViewPager vp_banner;
    /**
     * True when activity_type is 1. Every branch that checks activity flags tests this first, so a
     * seckill product never takes the group-buy path even if isGroupBuy were also set.
     */
    private boolean isSecKill = false;
    /**
     * Starts true so that nothing shows as sold out before the first load; afterwards it is
     * storage > 0 from either the goods-level or the SKU-level data.
     */
    private boolean hasStorage = true;
    /**
     * When true, every activity branch below hides the tv_reduce_amount pill and shows the
     * matching "起" label instead.
     */
    //活动商品有优惠券，剔除下方的省mmm
    private boolean haveTag = false;
    /**
     * True when activity_type is 2; selects the group-buy price block, the group list section and
     * the group-buy button rules.
     */
    private boolean isGroupBuy = false;
    /**
     * An empty goods_id means no spec has been chosen yet. The buy and cart handlers test for
     * this.
     */
    //商品id
    private String goods_id = "";
    /**
     * The purchase quantity starts at 1 and is sent as goods_num when ordering.
     */
    //默认购买数量默认1个
    private int goods_num = 1;
    /**
     * Flash sale state. 0 shows the countdown to the start, 1 the countdown to the end. Any other
     * value leaves the buy button text as it was.
     */
    //秒杀
    //0系未开始,1 系开始
    /**
     * This moves from 0 to 1 only when the pre-start countdown ends.
     */
    //秒杀未开始0 已经开始1
    private int seckill_state = 0;
    //0没有售罄，1售罄
    private int seckill_sell_out = 0;
    //商品主id
    //商品编号
    private String goods_commonid = "";
    /**
     * Read from the intent with default 0 and forwarded unchanged, with promotion_uid and scene,
     * to both order-confirmation intents and to the spec dialog.
     */
    private int type_daihuo = 0;
    private int promotion_uid = 0;
    private int scene = 0;
    /**
     * Filled from getTourdiy().getState(). Only the value 0 selects the countdown-to-start path;
     * any other value counts down to the end.
     */
    //0开团1进行中
    private int groupbuy_state = 0;
    /**
     * 1 means the group buy stock is sold out. This is checked before the end flag and the state.
     */
    //拼团
    //0没有售罄，1售罄
    private int groupbuy_sell_out = 0;
    //拼团是否结束
    private boolean is_group_buy_end = false;
    /**
     * Per-row group countdown timers, keyed by the hashCode of the TextView each one updates;
     * cancelAllTimers walks it in onDestroy.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
    /**
     * Address id for the order: the default address id after a load, the picked saved address id,
     * or 0 after a region pick; also passed to the address list dialog as the current choice.
     */
    private int selected_id = 0;
    //是否来自审核列表页
    private int isFromAuditing = 0;
    /**
     * Sent as weiba_id with every verifyGoods request.
     */
    private int weiba_id = 0;
    /**
     * Extra share actions; filled with two entries on the first call to initShare and reused on
     * later calls.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    /**
     * These three constants are set in the constructor and hold the same literals that initShare
     * and initFunListener write out directly.
     */
    private final String COPY_URL;
    private final String SAVEIMAGE;
    private final String SHAREMAKEMONERY;
    /**
     * Set to -1 in the constructor and then replaced by the intent extra in initIntent.
     */
    private int type;
    /**
     * One-minute timer started in onCreate whose finish posts a preview action;
     * cancelTaskDownTimer stops it and clears the field.
     */
    private CountDownTimer countDownTimer;

    /**
     * Final string fields must be assigned in the constructor; type gets -1 here before initIntent
     * reads the real value.
     */
    public ActivityCommodityDetailNew() {
        COPY_URL = "copyUrl";
        SAVEIMAGE = "saveimage";
        SHAREMAKEMONERY = "sharemakemonery";
        type = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title create variant; the layout comes from getLayoutId.
        super.onCreateNoTitle(savedInstanceState);
        // Dark status-bar icons so they stay readable over the light page.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initIntent must run before initData, which sends goods_commonid and platform_coupon_rid,
        // and initView must run before the two listener setups, which attach to the views it
        // finds.
        initIntent();
        initView();
        initNoLoginClick();
        initListener();
        initData();
        // Records one funnel entry with the current user's uid, or 0 when there is no current
        // user, and the time in whole seconds.
        ApiFunnelChart apiFunnelChart = new ApiFunnelChart(this);
        apiFunnelChart.save(new FunnelChartModel(Thinksns.idType + 2, (Thinksns.getMy() != null
                ? Thinksns.getMy().getUid() : 0), System.currentTimeMillis() / 1000));
        // The field is null on first creation, so cancelTaskDownTimer here finds nothing to
        // cancel.
        if (countDownTimer == null){
            cancelTaskDownTimer();
            // Total 60,000 ms with a 1,000 ms tick; ticks do nothing and only the finish sends a
            // request.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish(String flag) {
                    // Posts action=preview_goods to GrowthCenter/creditCallBack; both success and
                    // failure are ignored.
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "preview_goods");
                    OKhttpUtils.getInstance().doPost(ActivityCommodityDetailNew.this, new String[]{"GrowthCenter","creditCallBack"},
                            map, new JsonResponseHandler() {
                                @Override
                                public void onFailure(int i, String s) {

                                }

                                @Override
                                public void onSuccess(int i, JSONObject object) {

                                }
                            });
                }
            };
            // Starts the timer only if it is not already running.
            if (!countDownTimer.isStarted()){
                countDownTimer.start();
            }
        }

    }

    /**
     * Cancels the preview timer and clears the field; onDestroy calls this so the request is not
     * sent after the screen closes early.
     */
    public void cancelTaskDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Price, countdown and group views declared here are bound in initHeaderView and initGroupView
     * like the fields above.
     */
    private LinearLayout ll_group_success_head;
    private TextView tv_new_price;
    private TextView tv_new_qi;
    private ImageView iv_quanhoujia_red;
    private RelativeLayout rl_seckillgroup_price;
    private TextView tv_group_buy_starttime;
    //团购结束
    private TextView tv_group_buy_end;

    /**
     * Screenshots are watched only while the screen is in the foreground; onPause stops the watch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (manager != null) {
            manager.startListen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) {
            manager.stopListen();
        }
    }

    /**
     * Sets the listeners that go through NoLoginClickListener, whose onNoLoginClick holds the
     * action for the top cart, bottom cart, chat, quick-consult, buy and add-to-cart controls.
     */
    private void initNoLoginClick() {
        ib_shopping_cart_title.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "mall_shoppingcart_x", "商品详情");
                startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityShoppingCart.class));
            }
        });

        ib_shopping_cart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Only the analytics label depends on type; the navigation to the cart screen is
                // the same in every case.
                if (type == TYPE_BUY_NOW){
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "mall_shoppingcart_x", "新人福利商品");
                } else if (type == TYPE_BUY_NOW_SECKILL){
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "mall_shoppingcart_x", "新人优惠券商品");
                } else {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "mall_shoppingcart_x", "商品详情");
                }
                startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityShoppingCart.class));
            }
        });


        // The want-count request is sent first, even before the model has loaded. After loading, a
        // store owned by the current user is refused, a jump_info from the server takes priority,
        // and otherwise groupchat opens a customer-service chat.
        ll_chat.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {

                updateWantNum();
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "userspace_chat_x", "商品详情");
                if (model != null) {
                    if (model.getStore_data().getUid() == Thinksns.getMy().getUid()) {
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "不能和自己聊天", 20);
                    } else {
                        if (model.getJump_info() != null){
                            UnitSociax.adsAndNotificationJump(model.getJump_info(), null, ActivityCommodityDetailNew.this);
                        } else {
                            groupchat();
                        }
                    }

                }

            }
        });

        // Same flow as the chat button, except that jump_info is not consulted and groupchat is
        // always used.
        tv_zixun_buy.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {

                updateWantNum();
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "userspace_chat_x", "商品详情");
                if (model != null) {

                    if (model.getStore_data().getUid() == Thinksns.getMy().getUid()) {
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "不能和自己聊天", 20);
                    } else {
                        groupchat();
                    }

                }
            }
        });

        // Buy routing. For a seckill item: sold out shows a toast. State 0 asks for a start
        // reminder, and onSeckillbeginRemind later hides the loading dialog. State 1 either opens
        // the spec dialog or goes to order confirmation. Group buy and plain goods follow the same
        // spec rule before their own order screens.
        tv_buy.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                if (isSecKill) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_snapup");
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "秒杀商品");
                    if (seckill_sell_out == 1) {
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "已售罄", 20);
                    } else {
                        // seckill_state is 0 before the sale begins; the countdown's finish moves
                        // it to 1, so the same button changes from reminder to purchase without a
                        // reload.
                        if (seckill_state == 0) {
                            showDialog(smallDialog);
                            if (model != null && presenterNew != null) {
                                presenterNew.beginSeckillNotice(model.getActivity_id());
                            }
                        } else {
                            // With specs and no SKU chosen yet (goods_id empty), the spec dialog
                            // opens in mode 2, the mode this file passes for a purchase.
                            if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                                showSpecDialog(2);
                            } else {
                                jumpConfirmOrder(1);
                            }
                        }
                    }

                } else if (isGroupBuy) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_go_group");
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "拼团商品");
                    // A group purchase carries the activity id, so it goes through
                    // jumpConfirmOrderGroupBuy rather than the plain order path.
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(2);
                    } else {
                        jumpConfirmOrderGroupBuy();
                    }

                } else {
                    // Only the plain-goods branch records its analytics label after the spec
                    // check, so opening the spec dialog records nothing.
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(2);
                    } else {
                        SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "普通商品");
                        jumpConfirmOrder(0);
                    }
                }

            }
        });

        // For group buy, showPriceOtherView relabels this button as a single purchase, so it goes
        // straight to order confirmation. Otherwise goods without specs are added to the cart
        // directly with the current goods_id and quantity. Goods with specs always open the spec
        // dialog in mode 1, even after a SKU was chosen.
        tv_shopping_cart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_addtocart");
                if (isGroupBuy) {
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(1);
                    } else {
                        jumpConfirmOrder(0);
                    }

                } else {
                    if (!haveTag) {
                        showDialog(smallDialog);
                        if (presenterNew != null) {
                            // The result comes back in onAddToShoppingCart, which hides the
                            // loading dialog shown just above.
                            presenterNew.addToShoppingCart(goods_id, goods_num, 1);
                        }
                    } else {
                        showSpecDialog(1);
                    }
                }

            }
        });
    }

    /**
     * 想要数量加1
     */
    private void updateWantNum() {
        // Sends the goods common id to MallGoods/updateWantnum; success is only logged and failure
        // is ignored, so chat opens whatever the request returns.
        Map<String, String> params = new HashMap<>();
        params.put("common_id", goods_commonid);
        OKhttpUtils.getInstance().doPost(ActivityCommodityDetailNew.this, new String[]{"MallGoods", "updateWantnum"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int i, JSONObject object) {
                        if (JsonUtil.getInstance().isSuccess(object)) {
                            LogUtil.print("更新商品想要数量成功");
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
    }

    /**
     * 立即下单（团购）
     */
    private void jumpConfirmOrderGroupBuy() {

        // Same extras as jumpConfirmOrder plus tourdiy_id, the activity id from the goods-level
        // data; model must already be loaded, which holds because the buttons are set up before
        // load but routed here only through the group-buy flag set by a load.
        Intent intent = new Intent(this, ActivityOrderConfirmNew.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("goods_num", goods_num);
        intent.putExtra("buynow", 1);
        intent.putExtra("tourdiy_id", model.getCommon().getActivity_id());
        intent.putExtra("isChooseCity",isChooseCity);
        intent.putExtra("selected_id", selected_id);
        intent.putExtra("type_daihuo", type_daihuo);
        intent.putExtra("promotion_uid", promotion_uid);
        intent.putExtra("scene", scene);
        startActivity(intent);
    }

    /**
     * Reads the launch extras. A missing goods_commonid becomes an empty string so later
     * concatenations and requests never carry null; platform_coupon_rid may stay null.
     */
    private void initIntent() {
        Intent intent = getIntent();
        isFromLive = intent.getBooleanExtra("isFromLive",false);
        goods_commonid = intent.getStringExtra("goods_commonid");
        goods_commonid = goods_commonid == null ? "" : goods_commonid;
        type = intent.getIntExtra("type",-1);
        isFromAuditing = intent.getIntExtra("isFromAuditing",0);//是否来自审核列表页
        weiba_id = intent.getIntExtra("weiba_id", 0);//微吧id
        type_daihuo = intent.getIntExtra("type_daihuo",0);
        promotion_uid = intent.getIntExtra("promotion_uid",0);
        platform_coupon_rid =intent.getStringExtra("platform_coupon_rid");
        scene =  intent.getIntExtra("scene",0); //场景值
    }

    // 整个UI界面初始化
    private void initView() {
        // Created here so onResume, which runs after onCreate, finds a manager to start.
        manager = ScreenShotListenManager.newInstance(getApplication());
        pull_refresh_ListView = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        ll_title_content = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.ll_title_content);

        rl_title_content = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_title_content);
        // The floating title bar starts fully transparent and hidden; scroll() fades it in as the
        // banner scrolls away.
        rl_title_content.setAlpha(0);
        // Both title bars are pushed down by the status-bar height so their buttons sit below the
        // status bar.
        RelativeLayout.LayoutParams ll_params = (RelativeLayout.LayoutParams) ll_title_content.getLayoutParams();
        ll_params.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        ll_title_content.setLayoutParams(ll_params);
        rl_title_content.setPadding(0, TDevice.getStatuBarHeight(this), 0, 0);
        ib_back = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back);
        ib_pop_more_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_pop_more_title);
        rl_shopping_cart_title = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_shopping_cart_title);
        ib_share_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share_title);
        ib_shopping_cart_title = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_shopping_cart_title);
        ib_shopping_cart = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_shopping_cart);
        ib_back_out = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_back_out);
        ib_pop_more = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_pop_more);
        rl_shopping_cart = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_shopping_cart);
        tv_shoppingcart_num = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shoppingcart_num);
        tv_shoppingcart_num_title = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shoppingcart_num_title);
        ib_share = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_share);
        ll_chat = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_chat);
        ll_shop = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_shop);
        tv_shopping_cart = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_shopping_cart);
        tv_buy = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_buy);
        rl_two_btns = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.rl_two_btns);
        ll_bottom_container = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_bottom_container);
        tv_zixun_buy = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_zixun_buy);
        iv_collect = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_collect);
        ll_collect = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_collect);

        iv_zhuliren_share = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_zhuliren_share);

        // Pull-to-refresh is disabled, which is why both refresh callbacks are empty.
        mListView = pull_refresh_ListView.getRefreshableView();
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is bound before it is added to the list, so every header field is set before
        // any listener or load touches it.
        view_content = View.inflate(this, com.dordeno.yulin.android.R.layout.header_commodity_detail_content, null);
        initHeaderView(view_content);
        mListView.addHeaderView(view_content);
        adapter = new AdapterCommodityDetailNew(this);
        mListView.setAdapter(adapter);
        // The more-menu popup is built once here and only shown later.
        initPopupWindow(this);

        ll_auditing_daishenhe = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_daishenhe);
        ll_auditing_shenhe = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_shenhe);
        ll_auditing_weitongguo = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_auditing_weitongguo);
        tv_jujue = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_jujue);
        tv_tongguo = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_tongguo);
        tv_goto_daishenhe = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_goto_daishenhe);
        tv_yijia = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_yijia);

    }

    /**
     *
     * @方法功能说明：初始化popupWindow
     * @param @param context
     * @return void
     */
    private void initPopupWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(com.dordeno.yulin.android.R.layout.popview_commodity_detail_more, null);
        // A focusable popup, so it takes key events such as back while open.
        popupWindowMore = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMore.setTouchable(true);
        // Returning false lets touches reach the popup content as usual.
        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        });

        // A background drawable is set so that outside touches can dismiss the popup.
        popupWindowMore.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMore.setOutsideTouchable(true);
        // The content view must be focusable in touch mode to receive the back key in the listener
        // below.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the event carry on after the popup is dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
                return false;
            }
        });

        LinearLayout ll_message = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_message);//消息
        LinearLayout ll_linjie = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_linjie);//领界
        LinearLayout ll_share = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_share);//分享
        LinearLayout ll_jubao = (LinearLayout) view.findViewById(com.dordeno.yulin.android.R.id.ll_jubao);//举报

        //消息
        ll_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"inform_system", "商品详情");

                startActivity(new Intent(ActivityCommodityDetailNew.this, MessageIMActivity.class));
                if (popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
            }
        });

        //领界
        ll_linjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityHome.class);
                intent.putExtra("select_tab","select_neighbor");
                startActivity(intent);
                Thinksns.finishActivity(ActivityCommodityDetailNew.this);
            }
        });

        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"share_button_x", "商品详情");
                    popupWindowMore.dismiss();
                    initShare();
                }
            }
        });

        //举报
        ll_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到举报界面
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityJuBaoCommodity.class);
                intent.putExtra("goods_commonid", goods_commonid);
                startActivity(intent);
                popupWindowMore.dismiss();
            }
        });


        // The helper-share icon's listener is set here; inflateContent decides whether the icon is
        // visible.
        iv_zhuliren_share.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // 跳转到助力人商品详情
                Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityZhuLiRenGoodsDetail.class);
                intent.putExtra("goods_commonid", goods_commonid);
                startActivity(intent);

            }
        });
    }
    /**
     * Opens a store chat. It collects every service uid, then the store owner's uid and the
     * current uid, and creates a public group with id "<current uid>_<store id>", e.g. "12_7".
     * Create errors: 80001 opens a one-to-one chat with the store owner, 10025 opens the group
     * under that same id, any other code shows a toast and then opens one-to-one chat. With no
     * service uids it goes straight to one-to-one chat. The model must be loaded.
     */
    public void groupchat(){

        // This local goods_id holds the common id as a string and hides the SKU field of the same
        // name inside this method.
        final String goods_id = String.valueOf(model.getGoods_commonid());
        final String img = model.getShare_icon();
        final String title =model.getGoods_name();
        final String price =model.getCommon().getGoods_price_min_format();


        final List<String> list = new ArrayList<>();
        if(!TextUtils.isEmpty(model.getStore_data().getService_uids())){
            // A comma means several service uids; each is checked against the current uid before
            // it is added, so a match returns partway without creating anything.
            if(model.getStore_data().getService_uids().contains(",")){
                String[] uids = model.getStore_data().getService_uids().split(",");
                for (int i=0;i<uids.length;i++){
                    if(uids[i].equals(String.valueOf(Thinksns.getMy().getUid()))){
                        ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                        return;
                    }
                    list.add(uids[i]);
                }
            }else{
                //判断如果咨询的客服是自己，禁止咨询
                if(model.getStore_data().getService_uids().equals(String.valueOf(Thinksns.getMy().getUid()))){
                    ToastUtils.showToastWithImg(this, "不能在本店聊天", 20);
                    return;
                }
                list.add(model.getStore_data().getService_uids());
            }
            // The store owner and the current user are appended after the service accounts so that
            // all of them become group members.
            list.add(model.getStore_data().getUid()+"");
            list.add(Thinksns.getMy().getUid()+"");

            {
                // Names longer than 5 characters keep 4 and get "...": user "abcdefg" gives
                // "abcd...", store "MyShop" becomes "/MyShop" and then "/MyS...", so the group
                // name is "abcd.../MyS...".
                String uname1 = Thinksns.getMy().getUserName();
                if(uname1.length() > 5){
                    uname1 = uname1.substring(0,4) + "...";
                }
                String group_name2 = "/"+model.getStore_data().getStore_name();
                if(group_name2.length() > 5){
                    group_name2 = group_name2.substring(0,4) + "...";
                }
                group_name = uname1 + group_name2;
            }


            // "Public" is the group type string passed to the chat SDK along with the built name.
            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", group_name);
            List<TIMGroupMemberInfo> infos = new ArrayList<>();
            for (int i = 0; i < list.size(); i++){
                infos.add(new TIMGroupMemberInfo(list.get(i)));
            }
            param.setMembers(infos);
            param.setFaceUrl(model.getStore_data().getLogo_url());
            //自定义群组Id
            param.setGroupId(Thinksns.getMy().getUid() + "_" +model.getStore_data().getStore_id());
            // The fixed group id makes a second attempt for the same user and store collide with
            // the existing group; the 10025 branch then opens that group.
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {

                    Log.d("create group", "create group failed. code: " + code + " errmsg: " + desc);
                    if(code == 80001){
                        //单聊
                        UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),
                                model.getStore_data().getUname(),goods_id,img,title,price);

                    }else if(code == 10025){
                        //加入已创建群
                        UnitSociax.chatToIMGroupByGoods(ActivityCommodityDetailNew.this,Thinksns.getMy().getUid() + "_" +model.getStore_data().getStore_id(),group_name,goods_id,img,title,price);

                    }else{
                        // Any other error still opens one-to-one chat with the store owner after
                        // the toast.
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "接入客服失败,走单聊", 20);
                        //单聊
                        UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),
                                model.getStore_data().getUname(),goods_id,img,title,price);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("create group", "create group succ, groupId:" + s);
                    // On success the chat opens with the group id the SDK returned, carrying the
                    // goods id, icon, title and lowest price.
                    UnitSociax.chatToIMGroupByGoods(ActivityCommodityDetailNew.this,s,group_name,goods_id,img,title,price);

                }
            });
        }else{
            //单聊
            UnitSociax.chatToIMC2CByGoods(ActivityCommodityDetailNew.this,model.getStore_data().getUid(),model.getStore_data().getUname(),goods_id,img,title,price);
        }

    }

    /**
     * Heights are measured with unspecified specs once the window has focus; scroll() ignores
     * scrolling until both values are non-zero.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //获取bannerheight
        if (hasFocus) {
            rl_title_content.measure(0, 0);
            rl_banner.measure(0, 0);
            DefaultBannerHeight = rl_banner.getMeasuredHeight();
            rlTitleHeight = rl_title_content.getMeasuredHeight();
        }

    }

    private void initHeaderView(View headView) {
        // The banner is made square at the window width, e.g. 1080 px wide gives a 1080 × 1080
        // banner.
        LinearLayout.LayoutParams WH = (LinearLayout.LayoutParams) (rl_banner = (RelativeLayout) headView.findViewById(R.id.rl_banner)).getLayoutParams();
        WH.width = ViewGroup.LayoutParams.MATCH_PARENT;
        WH.height = UnitSociax.getWindowWidth(this);
        rl_banner.setLayoutParams(WH);
        ll_buy_vip = headView.findViewById(R.id.ll_buy_vip);
        tv_small_vip_goods_price = headView.findViewById(R.id.tv_small_vip_goods_price);
        rl_vip_container = headView.findViewById(R.id.rl_vip_container);
        tv_vip_price = headView.findViewById(R.id.tv_vip_price);
        tv_vip_origin_price = headView.findViewById(R.id.tv_vip_origin_price);
        // Member original price is drawn struck through; the old-price views below get the same
        // flags.
        tv_vip_origin_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        ll_vip_tag = headView.findViewById(R.id.ll_vip_tag);
        ll_vip_save = headView.findViewById(R.id.ll_vip_save);
        tv_vip_save_price = headView.findViewById(R.id.tv_vip_save_price);
        vp_banner = (ViewPager) headView.findViewById(R.id.vp_banner);
        adapterCommodityDetailBanner = new AdapterCommodityDetailBanner(this);
        vp_banner.setAdapter(adapterCommodityDetailBanner);

        tv_page_count = headView.findViewById(R.id.tv_page_count);
        FontUtil.setFont(this, tv_page_count);

        tv_discount_price = headView.findViewById(R.id.tv_discount_price);
        tv_discount_qi = headView.findViewById(R.id.tv_discount_qi);
        FontUtil.setFont(this, tv_discount_price);
        tv_original_price = headView.findViewById(R.id.tv_original_price);

        tv_original_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        tv_new_price = headView.findViewById(R.id.tv_new_price);
        tv_new_qi = headView.findViewById(R.id.tv_new_qi);
        FontUtil.setFont(this, tv_new_price);
        tv_old_price = headView.findViewById(R.id.tv_old_price);
        tv_old_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        rl_seckillgroup_price = headView.findViewById(R.id.rl_seckill_container);
        rl_discount_price = headView.findViewById(R.id.rl_discount_price);
        tv_seckill_text = headView.findViewById(R.id.tv_seckill_text);
        tv_day = headView.findViewById(R.id.tv_day);
        tv_hour = headView.findViewById(R.id.tv_hour);
        tv_minute = headView.findViewById(R.id.tv_minute);
        tv_second = headView.findViewById(R.id.tv_second);
        // This id comes from the com.dordeno.tschat R class, not from this module's R.
        tv_title = headView.findViewById(com.dordeno.tschat.R.id.tv_title);
        FontUtil.setFont(this, tv_day);
        FontUtil.setFont(this, tv_hour);
        FontUtil.setFont(this, tv_minute);
        FontUtil.setFont(this, tv_second);

        tv_main_price = headView.findViewById(R.id.tv_main_price);
        tv_qi = headView.findViewById(R.id.tv_qi);
        tv_main_price_gray = headView.findViewById(R.id.tv_main_price_gray);
        iv_quanhoujia_red = headView.findViewById(R.id.iv_quanhoujia_red);
        iv_quanhoujia_white1 = headView.findViewById(R.id.iv_quanhoujia_white1);
        iv_quanhoujia_white2 = headView.findViewById(R.id.iv_quanhoujia_white2);
        tv_price_yuanjia = headView.findViewById(R.id.tv_price_yuanjia);
        FontUtil.setFont(this, tv_main_price);
        FontUtil.setFont(this, tv_main_price_gray);
        FontUtil.setFont(this, tv_price_yuanjia);
        ll_main_price = headView.findViewById(R.id.ll_main_price);
        tv_location = headView.findViewById(R.id.tv_location);
        tv_receive_location = headView.findViewById(R.id.tv_receive_location);
        ll_choose_adress = headView.findViewById(R.id.ll_choose_adress);
        tv_freight = headView.findViewById(R.id.tv_freight);
        tv_man_baoyou = headView.findViewById(R.id.tv_man_baoyou);
        fl_goods_coupons = headView.findViewById(R.id.fl_goods_coupons);
        fl_goods_biaoqian_tag_container = headView.findViewById(R.id.fl_goods_biaoqian_tag_container);
        ll_goods_fuwu_tag_container = headView.findViewById(R.id.ll_goods_fuwu_tag_container);
        fl_goods_fuwu_tag_container = headView.findViewById(R.id.fl_goods_fuwu_tag_container);
        ll_rank = headView.findViewById(R.id.ll_rank);
        tv_rank_num = headView.findViewById(R.id.tv_rank_num);
        rl_coupon_container = headView.findViewById(R.id.rl_coupon_container);
        tv_sale_num = headView.findViewById(R.id.tv_sale_num);
        ll_spec = headView.findViewById(R.id.ll_spec);
        tv_spec_status = headView.findViewById(R.id.tv_spec_status);
        iv_tags = headView.findViewById(R.id.iv_tags);
        rl_tags = headView.findViewById(R.id.rl_tags);
        iv_shop_img = headView.findViewById(R.id.iv_shop_img);
        tv_shop_name = headView.findViewById(R.id.tv_shop_name);
        ll_shop_bottom = headView.findViewById(R.id.ll_shop_bottom);
        ll_store_star = headView.findViewById(R.id.ll_store_star);
        iv_is_good = headView.findViewById(R.id.iv_is_good);
        starBar = headView.findViewById(R.id.starBar);
        rateStarBar = headView.findViewById(R.id.rateStarBar);
        // Both star bars are display-only, so touches do not change the shown score.
        starBar.setTouch(false);
        rateStarBar.setTouch(false);
        rl_goto_shop = headView.findViewById(R.id.rl_goto_shop);
        iv_protect = headView.findViewById(R.id.iv_protect);
        iv_entity = headView.findViewById(R.id.iv_entity);
        iv_old = headView.findViewById(R.id.iv_old);
        iv_cheng = headView.findViewById(R.id.iv_cheng);
        ll_activity_tag = headView.findViewById(R.id.ll_activity_tag);
        ll_detail_img_container = headView.findViewById(R.id.ll_detail_img_container);
        tv_detail_content = headView.findViewById(R.id.tv_detail_content);
        tv_activity_tag = headView.findViewById(R.id.tv_activity_tag);
        tv_reduce_amount = headView.findViewById(R.id.tv_reduce_amount);
        initGroupView(headView);
        ll_evaluate = headView.findViewById(R.id.ll_evaluate);
        tv_evaluate_count = headView.findViewById(R.id.tv_evaluate_count);
        sdv_head = headView.findViewById(R.id.sdv_head);
        tv_name = headView.findViewById(R.id.tv_name);
        tv_time_pingjia = headView.findViewById(R.id.tv_time_pingjia);
        tv_spec_pingjia = headView.findViewById(R.id.tv_spec_pingjia);
        tv_desc = headView.findViewById(R.id.tv_desc);
        ll_seller_reply = headView.findViewById(R.id.ll_seller_reply);
        tv_seller_reply = headView.findViewById(R.id.tv_seller_reply);
        hsv_show_image = headView.findViewById(R.id.hsv_show_image);
        ll_show_image = headView.findViewById(R.id.ll_show_image);
        tv_all_evaluate = headView.findViewById(R.id.tv_all_evaluate);
    }

    /**
     * Binds the group-buy section: the open-group panel, the group list, the rules and the
     * start/end labels.
     */
    private void initGroupView(View headView) {
        in_group_view = headView.findViewById(R.id.in_group_view);
        rl_group_zong = headView.findViewById(R.id.rl_group_zong);
        rl_group_all_empty = headView.findViewById(R.id.rl_group_all_empty);
        ll_group_success_head = headView.findViewById(R.id.ll_group_success_head);
        tv_open_group = headView.findViewById(R.id.tv_open_group);
        tv_group_tips = headView.findViewById(R.id.tv_group_tips);
        ll_group_all = headView.findViewById(R.id.ll_group_all);
        tv_show_more_group = headView.findViewById(R.id.tv_show_more_group);
        ll_group_container = headView.findViewById(R.id.ll_group_container);
        ll_group_rules = headView.findViewById(R.id.ll_group_rules);
        tv_detail_group_rules = headView.findViewById(R.id.tv_detail_group_rules);
        tv_group_buy_end = headView.findViewById(R.id.tv_group_buy_end);
        tv_group_buy_starttime = headView.findViewById(R.id.tv_group_buy_starttime);
    }

    /**
     * Sets the list scroll handler and the banner page handler, and routes the remaining views to
     * this activity's onClick.
     */
    private void initListener() {
        pull_refresh_ListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll event goes to scroll(), which fades the title bar by how far the
                // header has moved.
                scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        ib_pop_more.setOnClickListener(this);
        ib_back_out.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_choose_adress.setOnClickListener(this);
        ll_buy_vip.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_pop_more_title.setOnClickListener(this);
        ib_share_title.setOnClickListener(this);
        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label shows position + 1 over the adapter count, e.g. page index 2 of 5
                // gives "3/5".
                if (tv_page_count != null && adapterCommodityDetailBanner != null)
                    tv_page_count.setText((position + 1) + "/" + adapterCommodityDetailBanner.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ib_share.setOnClickListener(this);
        ib_share_title.setOnClickListener(this);
        ll_spec.setOnClickListener(this);
        rl_goto_shop.setOnClickListener(this);
        tv_show_more_group.setOnClickListener(this);
        tv_all_evaluate.setOnClickListener(this);
        ll_collect.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_tongguo.setOnClickListener(this);
        tv_goto_daishenhe.setOnClickListener(this);
        // Empty listeners make the review bars clickable, so taps on their empty areas are
        // consumed there.
        ll_auditing_weitongguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_auditing_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ll_auditing_daishenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Shows the loading dialog, creates the presenter, seeds the location from stored preferences
     * and requests the detail; onLoadCommodityDetail hides the dialog.
     */
    private void initData() {
        showDialog(smallDialog);
        presenterNew = new CommodityDetailPresenterNew(this, this);

        chooseProvince = PrefUtils.getCurrentProvince();
        chooseCity = PrefUtils.getCurrentCity();
        chooseArea = PrefUtils.getCurrentDistrict();
        presenterNew.loadCommodityDetail(goods_commonid, platform_coupon_rid, chooseProvince);
    }

	public void initGoodsCouponTagarr(){
		// Called from inflateContent after model is set; it returns early only when no model
		// exists.
		if(model==null){
			return;
		}
		List<ModelCoupon> list_coupon=model.getGoods_common_coupon();
		if(!NullUtil.isListEmpty(list_coupon)){
			rl_coupon_container.setVisibility(View.VISIBLE);
			// Chips are built only into an empty container, so a reload after an address change
			// keeps the first set.
			if(fl_goods_coupons.getChildCount()==0) {
				for (int i = 0; i < list_coupon.size(); i++) {
					View view = View.inflate(this, R.layout.item_goods_coupon_label, null);
					TextView tv_goods_biaoqian_name = (TextView) view.findViewById(R.id.tv_goods_coupon_name);
					ModelCoupon coupon_bean=list_coupon.get(i);
					// Label is "满X减Y". When the full price is "0", X becomes price + 0.01: price
					// "5" and full "0" give "满5.01减5"; full "50" and price "5" give "满50减5".
					tv_goods_biaoqian_name.setText("满"+(coupon_bean.getFull_price_format().equals("0")?Arith.add(coupon_bean.getPrice_format(),"0.01"):coupon_bean.getFull_price_format()) + "减" + coupon_bean.getPrice_format());
					fl_goods_coupons.addView(view);
				}
			}
			rl_coupon_container.setOnClickListener(new NoLoginClickListener(){

				@Override
				public void onNoLoginClick(View v) {
					if(model!=null){
						SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "shoppingcart_coupon", "商品详情");
                        int gid=model.getGoods_commonid();
						// Opens the coupon list for this goods common id and store id; the empty
						// string and 1 are passed as given.
						new DialogCouponList(ActivityCommodityDetailNew.this, com.dordeno.tschat.R.style.my_dialog_coupon, gid+"", model.getStore_data().getStore_id()+"","",1).show();
					}
				}
			});
	     }else{
			// No coupons hides both the entry row and the chip container.
			rl_coupon_container.setVisibility(View.GONE);
			fl_goods_coupons.setVisibility(View.GONE);
		}
	}

	public void initGoodsTagarr(){
		if(model==null){
			return;
		}
		 // Same build-once pattern as the coupons: tag chips are added only when the container is
		 // empty.
		 List<TagArrBeanSimple> biaoqiantag=model.getCommon().getGoods_tags();
		 if(!NullUtil.isListEmpty(biaoqiantag)) {
			 fl_goods_biaoqian_tag_container.setVisibility(View.VISIBLE);
			 if(fl_goods_biaoqian_tag_container.getChildCount()==0){
				 for (int i = 0; i<biaoqiantag.size(); i++) {
					 View view = View.inflate(this, R.layout.item_goods_biaoqian_label, null);
					 TextView tv_goods_biaoqian_name = (TextView) view.findViewById(R.id.tv_goods_biaoqian_name);
					 ImageView iv_specs_type = (ImageView) view.findViewById(R.id.iv_specs_type);
					 tv_goods_biaoqian_name.setText(""+biaoqiantag.get(i).getTag_name());
					 fl_goods_biaoqian_tag_container.addView(view);
				 }
			 }
		 }else{
            fl_goods_biaoqian_tag_container.setVisibility(View.GONE);
		 }
	}

	//审核处理
	public void initAuditing(ModelCommodityDetailNew mcdn){
		// Runs only when opened from the review list. goods_verify 10 shows the pending bar, 1 the
		// approved bar and 0 the rejected bar, and any other value hides all three.
		if(isFromAuditing==1){
			tv_yijia.setVisibility(mcdn.getIs_negotiate_price()==1?View.VISIBLE:View.GONE);
			if(mcdn.getGoods_verify()==10){
				ll_auditing_daishenhe.setVisibility(View.VISIBLE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}else if(mcdn.getGoods_verify()==1){
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.VISIBLE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}else if(mcdn.getGoods_verify()==0){
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.VISIBLE);
			}else {
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}
		}
	}
	//商品服务
	public void initGoodsFuwu(){
		// Service tags are shown only for stores with is_good 1; inflateContent calls this only in
		// that case, so the same check is repeated here.
		if(model==null){
			return;
		}
		if(model.getStore_data().getIs_good()==1) {
           ll_goods_fuwu_tag_container.setVisibility(View.VISIBLE);
           final List<TagArrBeanSimple> FuwuTagList=model.getCommon().getGoods_services();
		   if (!NullUtil.isListEmpty(FuwuTagList)) {
			   fl_goods_fuwu_tag_container.setVisibility(View.VISIBLE);
			   // Build-once like the other chip containers, while the click listener is set again
			   // on every call.
			   if(fl_goods_fuwu_tag_container.getChildCount()==0){
				   for (int i = 0; i < FuwuTagList.size(); i++) {
					   View view = View.inflate(this, R.layout.item_goods_fuwu_label, null);
					   TextView tv_goods_fuwu_name = (TextView) view.findViewById(R.id.tv_goods_fuwu_name);
					   tv_goods_fuwu_name.setText("" + FuwuTagList.get(i).getTag_name());
					   fl_goods_fuwu_tag_container.addView(view);
				   }
			   }
			   ll_goods_fuwu_tag_container.setOnClickListener(new NoDoubleClickListener() {
				   @Override
				   public void onNoDoubleClick(View v) {
					   showBiaoQianOrFuWuDialog(FuwuTagList);
					   SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_service_tag");
				   }
			   });
		   } else {
			   fl_goods_fuwu_tag_container.setVisibility(View.GONE);
		   }
	   }else{
           ll_goods_fuwu_tag_container.setVisibility(View.GONE);
	   }
	}


    private void inflateContent(ModelCommodityDetailNew model) {
        // The field is set first because the helpers called below read this.model rather than the
        // parameter.
        this.model = model;
        if (model != null) {
            ll_bottom_container.setVisibility(View.VISIBLE);
            // With a video (not from live) the video takes an extra slot: 4 images give "1/5" and
            // an offscreen limit of 3. Without it, 4 images give "1/4" and a limit of 4.
            if (this.model.getVideoInfo() != null && !isFromLive) {
                tv_page_count.setText("1/" + (this.model.getAttachInfo().size() + 1));
                vp_banner.setOffscreenPageLimit(this.model.getAttachInfo().size() - 1);
            } else {
                tv_page_count.setText("1/" + this.model.getAttachInfo().size());
                vp_banner.setOffscreenPageLimit(this.model.getAttachInfo().size());
            }
            adapterCommodityDetailBanner.addData(model.getAttachInfo(),
                isFromLive ? null : model.getVideoInfo());
            tv_title.setText(this.model.getCommon().getGoods_name());
            // haveTag decides whether a SKU must be picked in the spec dialog before buying; when
            // false, goods_id is taken from the model below.
            haveTag = this.model.isHave_tag();
            // The cart badge is hidden at 0. The count is also stored under "shopping_cart_num",
            // which onAddToShoppingCart reads back, and posted on the EventBus as event type 4.
            tv_shoppingcart_num.setVisibility(this.model.getCart_goods_num() == 0 ? View.GONE :
                View.VISIBLE);
            tv_shoppingcart_num.setText(this.model.getCart_goods_num() + "");
            tv_shoppingcart_num_title.setVisibility(this.model.getCart_goods_num() == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num_title.setText(this.model.getCart_goods_num() + "");
            PreferenceUtils.putInt("shopping_cart_num", this.model.getCart_goods_num());

            EventBus.getDefault().post(new EventBeanType(4, this.model.getCart_goods_num() + ""));
            if (haveTag) {
                // A coupon-after price of "" or "0" means no coupon price. Then the main price is
                // the minimum with ".00" removed, plus the "起" label when min and max differ, e.g.
                // 12.00–20.00 shows "¥12" and "起".
                if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals("") || this.model.getCommon().getGoods_coupon_after_price_min_format().equals("0")) {
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    if (this.model.getCommon().getGoods_price_min() - this.model.getCommon().getGoods_price_max() ==
                        0) {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                        tv_qi.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_main_price_gray.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    if (this.model.getCommon().getGoods_price_min() - this.model.getCommon().getGoods_price_max() ==
                        0) {
                        tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    } else {
                        tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()) + " - " + formatPrice(this.model.getCommon().getGoods_price_max_format()));
                    }
                    // With a coupon price the red coupon-after mark is shown and the main price is
                    // the coupon-after minimum, with "起" when its min and max strings differ.
                    if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals(this.model.getCommon().getGoods_coupon_after_price_max_format())) {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format()));
                    } else {
                        tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format()));
                        tv_qi.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Goods without specs have one SKU, so its id is stored now and buy or cart can
                // proceed without the spec dialog.
                goods_id = this.model.getGoods_id() + "";
                if (this.model.getCommon().getGoods_coupon_after_price_min_format().equals("") || this.model.getCommon().getGoods_coupon_after_price_min_format().equals("0")) {
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                } else {
                    tv_main_price_gray.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price_gray.setText("¥" + formatPrice(this.model.getCommon().getGoods_price_min_format()));
                    tv_main_price.setText("¥" + formatPrice(this.model.getCommon().getGoods_coupon_after_price_min_format
                        ()));
                }
            }

            if (this.model.getCommon().getIs_equipment() == 1) {
                // Equipment goods show "N人付款" from paynum, others "N人想要" from wantnum; a count of
                // 0 hides the line.
                tv_sale_num.setVisibility(this.model.getCommon().getPaynum() > 0 ? View
                    .VISIBLE : View.GONE);
                tv_sale_num.setText(this.model.getCommon().getPaynum() + "人付款");
            } else {
                tv_sale_num.setVisibility(this.model.getCommon().getWantnum() > 0 ? View
                    .VISIBLE : View.GONE);
                tv_sale_num.setText(this.model.getCommon().getWantnum() + "人想要");
            }
            // freight_result "-1" shows "到付", "0" shows "包邮", anything else shows the amount plus
            // "元". Each branch adds a "满X元包邮" line when full_package is present.
            if ("-1".equals(this.model.getCommon().getFreight_result())) {
                tv_freight.setText("到付");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            } else if ("0".equals(this.model.getCommon().getFreight_result())) {
                tv_freight.setText("包邮");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            } else {
                tv_freight.setText(this.model.getCommon().getFreight_result() + "元");
                if (this.model.getFull_package() != null) {
                    tv_man_baoyou.setText("满" + this.model.getFull_package().getPrice_limit_format() + "元包邮");
                    tv_man_baoyou.setVisibility(View.VISIBLE);
                } else {
                    tv_man_baoyou.setVisibility(View.GONE);
                }
            }
            tv_location.setText(this.model.getStore_data().getCity_name() + "");
            // Coupon chips, tag chips and the rank row are filled after the price so they all read
            // the same stored model.
            initGoodsCouponTagarr();

            initGoodsTagarr();

            initGoodsRank();

            // Stores with is_good 1 get their server service tags. Other stores get a tags row
            // whose tap shows one fixed 7-day return tag built here.
            if (this.model.getStore_data().getIs_good
                () == 1) {
                initGoodsFuwu();
            } else {
                rl_tags.setVisibility(View.VISIBLE);

                rl_tags.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {

                        List<TagArrBeanSimple> infos = new ArrayList<>();
                        TagArrBeanSimple tag_arr_bean = new TagArrBeanSimple();
                        tag_arr_bean.setTag_name("7天无理由退换");
                        tag_arr_bean.setTag_desc("自签收商品之日起7天内（按照签收后次日开始计算时间），商品完好且不影响二次销售的情况下，消费者可申请7天无理由退换货。");
                        infos.add(tag_arr_bean);
                        showBiaoQianOrFuWuDialog(infos);
                        SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_service_tag");
                    }
                });
            }


            // All three chosen parts must be non-empty to show the chosen location. Otherwise the
            // default address titles are used, or a fixed district when there is no default
            // address.
            if (!NullUtil.isStringEmpty(chooseProvince) && !NullUtil.isStringEmpty(chooseCity) && !NullUtil
                .isStringEmpty(chooseArea)) {
                tv_receive_location.setText(chooseProvince + chooseCity + chooseArea);

            } else {
                if (model.getDefault_address() != null) {
                    tv_receive_location.setText(model.getDefault_address().getArea_title_0() + model.getDefault_address().getArea_title_1() + model.getDefault_address().getArea_title_2());
                } else {
                    tv_receive_location.setText("北京市东城区");

                }

            }

            // The default address becomes the preselected order address until the user picks
            // another.
            if (model.getDefault_address() != null) {
                selected_id = model.getDefault_address().getAdd_id();
            }

            //商品规格
            ll_spec.setVisibility(haveTag ? View.VISIBLE : View.GONE);

            FrescoUtils.getInstance().setImageUri(iv_shop_img, model.getStore_data().getLogo_url(), 0);
            tv_shop_name.setText(model.getStore_data().getStore_name());
            // Stores scoring below 1 hide the star row.
            ll_store_star.setVisibility(model.getStore_data().getStore_scores() < 1 ? View.GONE : View.VISIBLE);
            starBar.setStarMark(model.getStore_data().getStore_scores());
            iv_is_good.setVisibility(model.getStore_data().getIs_good() == 1 ? View.VISIBLE : View.GONE);

            // The shop's bottom row is hidden only when both the stars and the is_good badge are
            // hidden.
            if (ll_store_star.getVisibility() == View.GONE && iv_is_good.getVisibility() == View.GONE) {
                ll_shop_bottom.setVisibility(View.GONE);
            } else {
                ll_shop_bottom.setVisibility(View.VISIBLE);
            }
            iv_protect.setVisibility(model.getStore_data().getIs_live() == 1 ? View.VISIBLE : View.GONE);
            iv_entity.setVisibility(model.getStore_data().getIs_store() == 1 ? View.VISIBLE : View.GONE);
            iv_old.setVisibility(model.getStore_data().isOld_store() ? View.VISIBLE : View.GONE);
            iv_cheng.setVisibility(model.getStore_data().getIs_sencerity() == 1 ? View.VISIBLE : View.GONE);

            if (!NullUtil.isStringEmpty(this.model.getCommon().getGoods_body())) {
                tv_detail_content.setText(this.model.getCommon().getGoods_body());
            } else {
                tv_detail_content.setVisibility(View.GONE);
            }


            /**
             * 商品详情图
             */
            List<AttachInfoBean> new_bodyAttach = this.model.getCommon().getBodyAttach();
            // Two passes. The first clears old children and adds one placeholder per image, 1.3 ×
            // window width tall (1080 gives 1404 px), so the page has height before loading. The
            // second loads each image and resizes its view to its real aspect ratio.
            if (new_bodyAttach != null && new_bodyAttach.size() > 0) {
                ll_detail_img_container.removeAllViews();//先移除子view，避免dataChanged时多次加载
                for (int i = 0; i < new_bodyAttach.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    int needHeight = (int) (UnitSociax.getWindowWidth(this) * 1.3);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT,
                        needHeight);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageResource(R.drawable.default_yulin);

                    // Tapping a detail image opens the viewer with only that one image, at index
                    // 0.
                    final int pos = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityViewPager.class);
                            intent.putExtra("index", 0);
                            ArrayList<Parcelable> images = new ArrayList<>();
                            ModelPhoto modelPhoto = new ModelPhoto();
                            modelPhoto.setOriUrl(ActivityCommodityDetailNew.this.model.getCommon().getBodyAttach().get(pos).getAttach_url());
                            images.add(modelPhoto);
                            intent.putParcelableArrayListExtra("photolist", images);
                            startActivity(intent);
                        }
                    });
                    ll_detail_img_container.addView(imageView, layoutParams);
                }

                for (int i = 0; i < new_bodyAttach.size(); i++) {
                    final AttachInfoBean img_data = new_bodyAttach.get(i);
                    // The child is fetched by the same index i, which holds because the first loop
                    // added exactly one view per image in order.
                    final ImageView imageView = (ImageView) ll_detail_img_container.getChildAt(i);

                    Glide.with(getApplicationContext())
                        .load(img_data.getAttach_url())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // Height = window width / (width / height). An 800 × 1200 image on
                                // a 1080 px screen gives a ratio of about 0.667 and a height of
                                // about 1620 px.
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                // height = window width / (image width / image height)
                                String ratio = Arith.div(width + "", height + "");
                                String div_height = Arith.div(UnitSociax.getWindowWidth
                                    (ActivityCommodityDetailNew.this) + "", ratio);
                                int height_int = (int) Double.parseDouble(div_height);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                                    .LayoutParams.MATCH_PARENT,
                                    height_int);
                                layoutParams.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setImageDrawable(resource);
                            }
                        });

                }
            }

            // The activity flags come from the goods-level data here; inflateContentByGoodsId
            // later replaces them with SKU-level values.
            isSecKill = model.getCommon().getActivity_type() == 1;
            hasStorage = model.getCommon().getStorage() > 0;
            isGroupBuy = model.getCommon().getActivity_type() == 2;
            isDiscount = model.getCommon().getActivity_type() == 3;
            isVipUser = model.getIs_vip_user() == 1;

            //当商品本身is_vip==1并且当前用户不是vip --> 显示购买vip区域
            if (model.getCommon().getIs_vip() == 1 && isVipUser == false) {
                // The buy-membership strip appears only for member goods viewed by a non-member,
                // showing the lowest member price.
                ll_buy_vip.setVisibility(View.VISIBLE);
                tv_small_vip_goods_price.setText(model.getGoods_vip_data().getPrice_min().getGoods_vip_price());
            } else {
                ll_buy_vip.setVisibility(View.GONE);
            }

            // false makes showPriceOtherView read is_vip from the goods-level data; it also sets
            // the countdown and the bottom buttons.
            showPriceOtherView(model, false);

            // The favourite icon follows is_favorite; the ll_collect click flips both the icon and
            // the stored flag.
            if (model.getCommon().getIs_favorite() == 1) {
                iv_collect.setImageResource(R.drawable.ic_collect_yes);
            } else {
                iv_collect.setImageResource(R.drawable.ic_collect_no);
            }
            /**
             * 快速咨询入口
             */
            tv_zixun_buy.setVisibility(model.getCommon().getIs_negotiate_price() == 1 ? View.VISIBLE :
                View.GONE);

            // The spec dialog is rebuilt on every load with the current model, presenter and
            // flags; it reports back through the listener methods, so a reload after an address
            // change replaces the old one.
            addShoppingCartDialog = new AddShoppingCartDialog(ActivityCommodityDetailNew.this,
                smallDialog, this.isVipUser, presenterNew, model, this, type_daihuo,
                promotion_uid, scene);

            /**
             * 商品最新评价（仅需要第一条数据即可）
             */
            List<ModelGoodEvaluateList> evaluate_list = model.getEvaluate_list();
            if (!NullUtil.isListEmpty(evaluate_list)) {
                // Only the first review is shown on this page; the full list opens from
                // tv_all_evaluate.
                ModelGoodEvaluateList first_evaluate = evaluate_list.get(0);
                ModelGoodEvaluate main_info = first_evaluate.getMain_info();
                UserInfoBean user_info = main_info.getUser_info();
                int is_anonymous = main_info.getIs_anonymous();
                if (user_info != null) {
                    UserInfoBean.AvatarBean avatar = user_info.getAvatar();
                    if (avatar != null) {
                        String avatar_middle = avatar.getAvatar_middle();
                        // An anonymous review shows a fixed head image instead of the avatar; both
                        // need a non-null avatar object.
                        if (is_anonymous == 1) {
                            sdv_head.setImageResource(R.drawable.ic_anonymous_head);
                        } else {
                            FrescoUtils.getInstance().setImageUri(sdv_head, avatar_middle, com.dordeno.tschat.R.drawable.default_user);
                        }
                    }
                    String uname = user_info.getUname();
                    // Names of two or more characters are masked to first + "***" + last: "Alice"
                    // gives "A***e" and "Bo" gives "B***o"; a single character is left as is.
                    if (uname.length() >= 2) {
                        uname = uname.substring(0, 1) + "***" + uname.substring(uname.length() - 1, uname.length());
                    }
                    PublicMethodUtil.setStringContent(tv_name, uname);
                }
                //评分
                int eval_scores = main_info.getEval_scores();
                rateStarBar.setStarMark(eval_scores);
                long eval_time = main_info.getEval_time();
                String goods_tag = "";
                if (main_info.getGoods_info() != null) {
                    goods_tag = main_info.getGoods_info().getGoods_tag();
                }
                // eval_time is in seconds, so it is multiplied by 1000 before formatting as
                // yyyy-MM-dd.
                String datetime = PublicMethodUtil.longToStringTime("yyyy-MM-dd", eval_time * 1000);
                //评价时间
                PublicMethodUtil.setStringContent(tv_time_pingjia, datetime);
                //评价规格标签
                if (!NullUtil.isStringEmpty(goods_tag)) {
                    tv_spec_pingjia.setVisibility(View.VISIBLE);
                    PublicMethodUtil.setStringContent(tv_spec_pingjia, "规格：" + goods_tag);
                } else {
                    tv_spec_pingjia.setVisibility(View.GONE);
                }

                //评价内容
                String eval_content = main_info.getEval_content();

                // An empty review text shows a placeholder string in a lighter colour.
                if (!NullUtil.isStringEmpty(eval_content)) {
                    tv_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    PublicMethodUtil.setStringContent(tv_desc, eval_content);
                } else {
                    tv_desc.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    PublicMethodUtil.setStringContent(tv_desc, getResources().getString(R.string
                        .evaluate_content));
                }
                //卖家回复
                List<ModelGoodEvaluate> to_main_info = first_evaluate.getTo_main_info();
                // The seller reply is the first or second reply whose group is 2; if neither has
                // group 2 the reply row is hidden.
                if (!NullUtil.isListEmpty(to_main_info)) {
                    ll_seller_reply.setVisibility(View.VISIBLE);
                    if (to_main_info.get(0).getGroup() == 2) {
                        tv_seller_reply.setText("卖家留言：" + to_main_info.get(0).getEval_content
                            ());
                    } else if (to_main_info.size() > 1 && to_main_info.get(1).getGroup() == 2) {
                        tv_seller_reply.setText("卖家留言：" + to_main_info.get(1).getEval_content
                            ());
                    } else {
                        ll_seller_reply.setVisibility(View.GONE);
                    }
                } else {
                    ll_seller_reply.setVisibility(View.GONE);
                }
                //评价图片和视频
                boolean isHavaVideo = false;
                // The video, if any, is placed first and the images follow, so with a video an
                // image's tile index is one more than its index in attach_info.
                List<ModelImageAttach> attach_info;
                List other_model = new ArrayList();
                ModelVideo video_info = main_info.getVideo_info();
                attach_info = main_info.getAttach_info();
                //拼接模型
                if (video_info != null) {
                    other_model.add(video_info);
                    isHavaVideo = true;
                }

                if (!NullUtil.isListEmpty(attach_info)) {
                    other_model.addAll(attach_info);
                }

                if (!NullUtil.isListEmpty(other_model)) {
                    ll_show_image.removeAllViews();

                    for (int i = 0; i < other_model.size(); i++) {
                        Object m = other_model.get(i);
                        View img_item_view = View.inflate(ActivityCommodityDetailNew.this, R.layout
                            .item_common_media_new, null);
                        RelativeLayout rl_all = (RelativeLayout) img_item_view.findViewById(R.id.rl_all);
                        int width = UnitSociax.getWindowWidth(ActivityCommodityDetailNew.this);
                        // Each tile is window width / 3.75 square, e.g. 1080 px gives 288 px, with
                        // a 4 dp gap on the right.
                        String div_width = Arith.div("" + width, Arith.div("375", "100"));

                        int height_int = (int) Double.parseDouble(div_width);
                        RelativeLayout.LayoutParams params_all = (RelativeLayout.LayoutParams) rl_all.getLayoutParams();
                        params_all.width = height_int;
                        params_all.height = height_int;
                        params_all.setMargins(0, 0, UnitSociax.dip2px(ActivityCommodityDetailNew.this, 4), 0);
                        rl_all.setLayoutParams(params_all);
                        SimpleDraweeView siv_good_image = (SimpleDraweeView) img_item_view.findViewById(R.id.iv_img);
                        ImageView iv_play = (ImageView) img_item_view.findViewById(R.id.iv_play);
                        TextView tv_img_count = (TextView) img_item_view.findViewById(R.id.tv_img_count);
                        TextView tv_gif = (TextView) img_item_view.findViewById(R.id.tv_gif);
                        if (m instanceof ModelImageAttach) {
                            ModelImageAttach myModelMoments = (ModelImageAttach) m;
                            iv_play.setVisibility(View.GONE);
                            FrescoUtils.getInstance().setImageUri(siv_good_image, myModelMoments
                                .getAttach_middle(), R.drawable.default_yulin);

                            // Each image tile gets its own list of all review images for the
                            // viewer, built from attach_info in the same order.
                            ArrayList<Parcelable> imageShowList = new ArrayList<>();
                            imageShowList.clear();
                            for (ModelImageAttach img : attach_info) {
                                if (img instanceof ModelImageAttach) {
                                    ModelPhoto modelPhoto = new ModelPhoto();
                                    modelPhoto.setMiddleUrl(img.getAttach_middle());
                                    modelPhoto.setOriUrl(img.getAttach_origin());

                                    modelPhoto.setUrl(img.getAttach_middle());

                                    modelPhoto.setAttach_watermark(img.getAttach_watermark());
                                    imageShowList.add(modelPhoto);
                                }
                            }

                            boolean finalIsHavaVideo = isHavaVideo;
                            int finalI = i;
                            siv_good_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ActivityCommodityDetailNew.this,
                                        ActivityViewPager.class);
                                    // With a video first, tile i is image i - 1: tiles video, img,
                                    // img give viewer indexes 0 and 1 for tiles 1 and 2.
                                    if (finalIsHavaVideo) {
                                        intent.putExtra("index", finalI - 1);
                                    } else {
                                        intent.putExtra("index", finalI);
                                    }
                                    intent.putParcelableArrayListExtra("photolist", imageShowList);
                                    startActivity(intent);
                                }
                            });
                        } else if (m instanceof ModelVideo) {
                            // A video tile shows the play icon and opens the video player with the
                            // clip and cover URLs.
                            ModelVideo myModelVideo = (ModelVideo) m;
                            iv_play.setVisibility(View.VISIBLE);
                            FrescoUtils.getInstance().setImageUri(siv_good_image, myModelVideo.getFlashimg(),
                                R.drawable
                                    .default_yulin);

                            siv_good_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ActivityCommodityDetailNew.this,
                                        ActivityVideoBiLi.class);
                                    intent.putExtra("video_url", myModelVideo.getFlashvar());
                                    intent.putExtra("image_url", myModelVideo.getFlashimg());
                                    startActivity(intent);
                                }
                            });
                        }


                        // Only the last tile shows the count "共N张", and N includes the video tile.
                        int result = other_model.size();

                        if (result > 0) {
                            if (other_model.size() == result) {
                                if (i == result - 1) {
                                    tv_img_count.setText("共" + other_model.size() + "张");
                                    tv_img_count.setVisibility(View.VISIBLE);
                                } else {
                                    tv_img_count.setVisibility(View.GONE);
                                }

                            } else {
                                tv_img_count.setVisibility(View.GONE);
                            }
                        } else {
                            tv_img_count.setVisibility(View.GONE);
                        }

                        ll_show_image.addView(img_item_view);
                    }
                    hsv_show_image.setVisibility(View.VISIBLE);
                } else {
                    hsv_show_image.setVisibility(View.GONE);
                }

                //评价总数量
                int evaluate_count = this.model.getEvaluate_count();
                // The header count is the total review count from the server, not the size of the
                // list shown.
                tv_evaluate_count.setText("评价（" + evaluate_count + "）");

                ll_evaluate.setVisibility(View.VISIBLE);

            } else {

                ll_evaluate.setVisibility(View.GONE);
            }

            /**
             * 监听截屏事件
             */
            manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    LogUtil.i("devlog", "imagePath:" + imagePath);
                    //保存二维码和截屏
                    ScreenShotUtils screenShotUtils = new ScreenShotUtils(ActivityCommodityDetailNew.this);
                    // On a screenshot, a combined image built from the screenshot and the share
                    // URL is saved and offered in a share popup anchored at the share button.
                    File file = screenShotUtils.saveScreenShotAndCode(ActivityCommodityDetailNew.this.model.getShare_url(), imagePath);
                    PopupWindowShare popupWindowShare = new PopupWindowShare(ActivityCommodityDetailNew.this,
                        file, imagePath, 75);
                    popupWindowShare.showBottom(ib_share);
                }
            });

            // The helper-share icon shows only when is_director is 1 and commission_proportion is
            // not "0".
            iv_zhuliren_share.setVisibility(this.model.getIs_director() == 1 && !"0".equals(this.model.getCommon
                ().getCommission_proportion()) ? View.VISIBLE : View.GONE);

        }

    }


    /**
     * Text is category name + list name + "·第N名": category "Tea", rank_type 1 and rank 3 give
     * "Tea热卖榜·第3名". A tap opens the rank screen with type 0 for rank_type 1 and type 1 for any
     * other value.
     */
    private void initGoodsRank() {
        if (this.model.getGoods_rank() != null) {
            ll_rank.setVisibility(View.VISIBLE);
            tv_rank_num.setText(model.getGoods_rank().getCat_2_name() + (model.getGoods_rank().getRank_type() == 1 ? "热卖榜" : "推荐榜") + "·第" + model.getGoods_rank().getRank_num() + "名");
            ll_rank.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent it = new Intent(ActivityCommodityDetailNew.this, ActivityCommodityRank.class);
                    it.putExtra("cat_id_2", model.getGoods_rank().getCat_id_2());
                    if (model.getGoods_rank().getRank_type() == 1) {
                        it.putExtra("type", 0);
                    } else {
                        it.putExtra("type", 1);
                    }
                    startActivity(it);
                }
            });
        } else {
            ll_rank.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the price block, then the bottom buttons. isVip picks which is_vip flag to read: true
     * reads the SKU-level flag from inflateContentByGoodsId, false the goods-level one. The deal*
     * helpers called in the first half set seckill_state and the group-buy state that the second
     * half reads.
     */
    private void showPriceOtherView(ModelCommodityDetailNew data, boolean isVip) {
        if (((isVip ? data.getIs_vip() == 1 : data.getCommon().getIs_vip() == 1)) && isVipUser) {
            rl_vip_container.setVisibility(View.GONE);
            ll_vip_tag.setVisibility(View.VISIBLE);
            rl_seckillgroup_price.setVisibility(View.GONE);
            rl_discount_price.setVisibility(View.GONE);
            ll_activity_tag.setVisibility(View.GONE);
            tv_main_price.setVisibility(View.GONE);
            tv_price_yuanjia.setVisibility(View.VISIBLE);
            // Member price data present means a min–max range; absent means a single SKU, whose
            // own price fields are used in the else branch.
            GoodsVipDataBean goods_vip_data = data.getGoods_vip_data();
            if (goods_vip_data != null) {
                PriceData price_min = goods_vip_data.getPrice_min();
                PriceData price_max = goods_vip_data.getPrice_max();
                if (!haveTag) {
                    ll_vip_save.setVisibility(View.VISIBLE);
                    // The saving is normal price minus member price at the low end, e.g. 100 − 88
                    // gives 12; with specs the saving line is hidden.
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(price_min.getGoods_price(), price_min.getGoods_vip_price())));
                } else {
                    ll_vip_save.setVisibility(View.GONE);
                }
                if (data.getCommon().getGoods_vip_coupon_after_price_min_format().equals("") || data.getCommon().getGoods_vip_coupon_after_price_min_format().equals("0")) {
                    //暂时没有券后价,根据价格区间设置主价格和会员价
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    // Equal member min and max give single prices; otherwise ranges like "¥88-120"
                    // with "起" after the main price.
                    if (price_min.getGoods_vip_price().equals(price_max.getGoods_vip_price())) {
                        tv_vip_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_vip_price()));
                        tv_main_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_vip_price()));
                        tv_vip_origin_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_price()));
                        tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(price_min.getGoods_price()));
                    } else {
                        tv_vip_price.setText("¥" + price_min.getGoods_vip_price() + "-" + price_max.getGoods_vip_price());
                        tv_main_price.setText("¥" + price_min.getGoods_vip_price());
                        tv_qi.setVisibility(View.VISIBLE);
                        tv_vip_origin_price.setText("¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                        tv_price_yuanjia.setText("原价 ¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                    }
                } else {
                    //有券后价,显示券后价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    // With a member coupon price, the coupon-after values replace the member
                    // prices in the main and member price views.
                    if (data.getCommon().getGoods_vip_coupon_after_price_min_format().equals(data.getCommon().getGoods_vip_coupon_after_price_max_format())) {
                        tv_vip_price.setText(PriceUtils.parsePriceSign(data.getCommon().getGoods_vip_coupon_after_price_min_format()));
                        tv_main_price.setText(PriceUtils.parsePriceSign(data.getCommon().getGoods_vip_coupon_after_price_min_format()));
                        tv_vip_origin_price.setText(PriceUtils.parsePriceSign(price_min.getGoods_price()));
                        tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(price_min.getGoods_price()));
                    } else {
                        tv_vip_price.setText("¥" + data.getCommon().getGoods_vip_coupon_after_price_min_format() + "-" + data.getCommon().getGoods_vip_coupon_after_price_max_format());
                        tv_main_price.setText("¥" + data.getCommon().getGoods_vip_coupon_after_price_min_format());
                        tv_qi.setVisibility(View.VISIBLE);
                        tv_vip_origin_price.setText("¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                        tv_price_yuanjia.setText("原价 ¥" + price_min.getGoods_price() + "-" + price_max.getGoods_price());
                    }
                }
            } else {
                tv_qi.setVisibility(View.GONE);
                // Single-SKU member view: the saving is normal price minus member price, and the
                // coupon-after member price, when present, becomes the main price.
                if (data.getGoods_vip_coupon_after_price_format().equals("") || data.getGoods_vip_coupon_after_price_format().equals("0")) {
                    //暂时没有券后价,显示会员价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.GONE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    ll_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(data.getGoods_price_format(), data.getGoods_vip_price_format())));
                    tv_vip_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_price_format()));
                    tv_main_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_price_format()));
                    tv_vip_origin_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(data.getGoods_price_format()));
                } else {
                    //有券后价,显示券后价为主价格
                    tv_main_price_gray.setVisibility(View.GONE);
                    iv_quanhoujia_red.setVisibility(View.VISIBLE);
                    tv_main_price.setVisibility(View.VISIBLE);
                    ll_vip_save.setVisibility(View.VISIBLE);
                    tv_vip_save_price.setText(PriceUtils.parsePriceSign(Arith.sub(data.getGoods_price_format(), data.getGoods_vip_price_format())));
                    tv_vip_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_coupon_after_price_format()));
                    tv_main_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_coupon_after_price_format()));
                    tv_vip_origin_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 " + PriceUtils.parsePriceSign(data.getGoods_price_format()));
                }
            }
        } else {
            rl_vip_container.setVisibility(View.GONE);
            ll_vip_tag.setVisibility(View.GONE);
            // Non-member view: seckill and group buy share one price block with a red or yellow
            // background, discount has its own block, and plain goods show only the main price.
            if (isSecKill) {
                rl_seckillgroup_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setBackgroundResource(R.drawable.bg_skill_price_red);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_activity_tag.setText("秒杀");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_ff5151_2dp);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                dealSecKillData(data);
            } else if (isGroupBuy) {
                rl_seckillgroup_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setBackgroundResource(R.drawable.bg_group_price_yelleow);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                dealGroupBuyData(data);
            } else if (isDiscount) {
                rl_discount_price.setVisibility(View.VISIBLE);
                rl_seckillgroup_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_qi.setVisibility(View.GONE);
                tv_price_yuanjia.setVisibility(View.VISIBLE);
                doDiscountData(data);
            } else {
                rl_seckillgroup_price.setVisibility(View.GONE);
                rl_discount_price.setVisibility(View.GONE);
                ll_activity_tag.setVisibility(View.GONE);
                tv_main_price.setVisibility(View.VISIBLE);
                tv_price_yuanjia.setVisibility(View.GONE);
            }
        }
        // Seckill buttons. Without stock the cart is hidden and buy shows sold out. Otherwise
        // state 0 shows the reminder label, state 1 shows the purchase label, and any other state
        // leaves the text as it was.
        if (isSecKill) {
            tv_shopping_cart.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            if (!hasStorage) { //没库存
                tv_shopping_cart.setVisibility(View.GONE);
                setBtnNoStorage(tv_buy);
                tv_seckill_text.setText("距结束还剩");
            } else {
                if (seckill_state == 0) {
                    tv_buy.setText("开售提醒");
                    tv_seckill_text.setText("距开始还剩");
                    tv_buy.setClickable(true);
                } else if (seckill_state == 1) {
                    tv_buy.setText("立即抢购");
                    tv_seckill_text.setText("距结束还剩");
                    tv_buy.setClickable(true);
                }
            }
        } else {
            // Group-buy buttons are decided in order: sold-out flag, then the ended flag, then the
            // state. The cart button becomes a single-purchase button when stock remains.
            if (isGroupBuy) {
                in_group_view.setVisibility(View.VISIBLE);
                tv_shopping_cart.setVisibility(View.VISIBLE);
                tv_buy.setVisibility(View.VISIBLE);
                // Group stock sold out: the buy button shows sold out and the group list is
                // hidden, while single purchase stays possible if the goods still have stock.
                if (groupbuy_sell_out == 1) { //拼团已售罄
                    if (!hasStorage) { //没库存
                        tv_shopping_cart.setVisibility(View.GONE);
                    } else {
                        setBtnBuy(tv_shopping_cart);
                    }
                    setBtnNoStorage(tv_buy);
                    tv_seckill_text.setText("距结束还剩");
                    rl_group_zong.setVisibility(View.GONE);
                } else {
                    // Ended: buy is disabled with the ended label, but any open groups are still
                    // listed.
                    if (is_group_buy_end) { //已结束
                        if (!hasStorage) { //没库存
                            setBtnNoStorage(tv_shopping_cart);
                        } else {
                            setBtnBuy(tv_shopping_cart);
                        }
                        tv_seckill_text.setText("距结束还剩");
                        tv_buy.setText("活动已结束");
                        tv_buy.setClickable(false);
                        tv_buy.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        if (data.getGroup_buy_data().getTourdiy_group() != null && data.getGroup_buy_data().getTourdiy_group().size() > 0) {
                            rl_group_zong.setVisibility(View.VISIBLE);
                            rl_group_all_empty.setVisibility(View.GONE);
                            ll_group_all.setVisibility(View.VISIBLE);
                            showGroupBuyList(data.getGroup_buy_data());
                        } else {
                            rl_group_zong.setVisibility(View.GONE);
                        }

                    } else {
                        // Not started: buy is disabled with the coming-soon label and the group
                        // list is hidden until the countdown finish enables it.
                        if (groupbuy_state == 0) { //未开始
                            if (!hasStorage) { //没库存
                                setBtnNoStorage(tv_shopping_cart);
                            } else {
                                setBtnBuy(tv_shopping_cart);
                            }

                            tv_seckill_text.setText("距开抢还剩：");
                            tv_buy.setText("即将开始");
                            tv_buy.setClickable(false);
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                            rl_group_zong.setVisibility(View.GONE);
                        } else {
                            if (!hasStorage) { //没库存
                                setBtnNoStorage(tv_shopping_cart);
                            } else {
                                setBtnBuy(tv_shopping_cart);
                            }

                            tv_buy.setClickable(true);
                            // Running: buy says "0元开团" when is_zero is 1, otherwise "发起拼团".
                            if (data.getGroup_buy_data().getTourdiy_goods().getIs_zero() == 1) {
                                tv_buy.setText("0元开团");

                            } else {
                                tv_buy.setText("发起拼团");

                            }
                            tv_seckill_text.setText("距结束还剩");
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                            // Open groups are listed. With none, the empty panel shows avatars of
                            // finished groups or an invitation, plus its own open-group button.
                            if (data.getGroup_buy_data().getTourdiy_group() != null) {
                                if (data.getGroup_buy_data().getTourdiy_group().size() > 0) {
                                    rl_group_zong.setVisibility(View.VISIBLE);
                                    rl_group_all_empty.setVisibility(View.GONE);
                                    ll_group_all.setVisibility(View.VISIBLE);
                                    showGroupBuyList(data.getGroup_buy_data());
                                } else {
                                    rl_group_zong.setVisibility(View.VISIBLE);
                                    rl_group_all_empty.setVisibility(View.VISIBLE);
                                    if (!NullUtil.isListEmpty(data.getGroup_buy_data().getTourdiy_group_success())) {
                                        tv_group_tips.setText("他们都已经拼团成功啦〜");
                                        ll_group_success_head.removeAllViews();
                                        for (int it1 = 0; it1 < data.getGroup_buy_data().getTourdiy_group_success().size(); it1++) {
                                            ImageView iv_head_lay = new ImageView(ActivityCommodityDetailNew.this);
                                            // Each finished-group avatar is 30 dp square with a 9
                                            // dp right gap; all of them are added.
                                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(UnitSociax.dip2px(ActivityCommodityDetailNew.this, 30), UnitSociax.dip2px(ActivityCommodityDetailNew.this, 30));
                                            layoutparams.setMargins(0, 0, UnitSociax.dip2px(ActivityCommodityDetailNew.this, 9), 0);
                                            iv_head_lay.setLayoutParams(layoutparams);
                                            GlideUtils.getInstance().glideLoadWithCircle(ActivityCommodityDetailNew.this, data.getGroup_buy_data().getTourdiy_group_success().get(it1).getSponsor_user().getAvatar().getAvatar_middle(), iv_head_lay, com.dordeno.tschat.R.drawable.default_user);
                                            ll_group_success_head.addView(iv_head_lay);
                                        }

                                    } else {
                                        tv_group_tips.setText("还没有人开团，赶紧来开团吧〜");
                                    }
                                    tv_open_group.setOnClickListener(new NoLoginClickListener() {
                                        @Override
                                        public void onNoLoginClick(View v) {
                                            // The open-group button follows the same rule as the
                                            // buy button: pick a SKU first when specs exist and
                                            // none is chosen.
                                            if (haveTag && NullUtil.isStringEmpty(goods_id)) { //有规格
                                                showSpecDialog(2);
                                            } else {
                                                jumpConfirmOrderGroupBuy();
                                            }
                                        }
                                    });
                                    ll_group_all.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                // The rules row is shown for every group-buy state; its click listener does
                // nothing.
                ll_group_rules.setVisibility(View.VISIBLE);
                ll_group_rules.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_detail_group_rules.setText(data.getGroup_buy_data().getTourdiy().getActivity_rule() + "");
                tv_group_buy_starttime.setText(TimeHelper.getCustomerTimeGroupBuy(data.getGroup_buy_data().getTourdiy().getLive_starttime()) + "开始");
            } else {
                // Plain goods: without stock the cart is hidden and buy shows sold out; otherwise
                // both buttons get their normal labels and colours.
                if (!hasStorage) { //没库存
                    tv_shopping_cart.setVisibility(View.GONE);
                    tv_buy.setVisibility(View.VISIBLE);
                    setBtnNoStorage(tv_buy);
                } else {
                    tv_shopping_cart.setVisibility(View.VISIBLE);
                    tv_shopping_cart.setText("加入购物车");
                    tv_buy.setVisibility(View.VISIBLE);
                    tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
                    tv_buy.setText("立即购买");
                }
                in_group_view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Sold-out look: fixed label, not clickable, grey background.
     */
    private void setBtnNoStorage( TextView btn_view) {
        btn_view.setText("已售罄");
        btn_view.setClickable(false);
        btn_view.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
    }

    /**
     * Single-purchase look used for the cart button during group buy: label, clickable, light
     * background.
     */
    private void setBtnBuy(TextView btn_view) {
        btn_view.setText("单独购买");
        btn_view.setClickable(true);
        btn_view.setBackgroundResource(R.drawable.roundbackground_fadaad_35dp);
    }

    /**
     * 拼团
     *
     * @param tourdiy_data
     */
    private void showGroupBuyList(ModelGroupBuyBean tourdiy_data) {
        // Shows at most two open groups. Remaining members = member_num − member_num_real, e.g. 5
        // − 3 gives "还差2人拼成" with the number part in red.
        if (tourdiy_data == null) {
            return;
        }
        List<ModelGoodsGroup> tourdiy_group = tourdiy_data.getTourdiy_group();
        if (tourdiy_group != null && tourdiy_group.size() > 0) {
            ll_group_container.removeAllViews();
            for (int i = 0; i < tourdiy_group.size() && i < 2; i++) {
                View view = View.inflate(this, R.layout.layout_commodity_detail_group_buy_list, null);
                ImageView imageAvatar = (ImageView) view.findViewById(R.id.image_avatar);
                TextView tvUsername = (TextView) view.findViewById(R.id.tv_group_username);
                TextView tvNumLeft = (TextView) view.findViewById(R.id.tv_num_left);
                TextView tvLeftTime = (TextView) view.findViewById(R.id.tv_left_time);
                TextView tvFightGroup = (TextView) view.findViewById(R.id.tv_fight_group);

                final ModelGoodsGroup item = tourdiy_group.get(i);
                if (item.getSponsor_user().getAvatar() != null) {
                    Glide.with(getApplicationContext()).load(item.getSponsor_user().getAvatar().getAvatar_middle()).placeholder(com.dordeno.tschat.R.drawable.default_user).transform(new GlideCircleTransform(getApplicationContext())).into(imageAvatar);
                }
                tvUsername.setText(item.getSponsor_user().getUname() + "");
                tvNumLeft.setText(Html.fromHtml("还差" + TCUtils.getRedText((item.getMember_num() - item.getMember_num_real()) + "人") + "拼成"));
                // Remaining time is end_time − current_time in seconds, turned into milliseconds
                // for the row timer; zero or less shows the ended label with no timer.
                if (item.getEnd_time() - item.getCurrent_time() > 0) {
                    String[] time = TimeHelper.formatSecKillTime((item.getEnd_time() - item.getCurrent_time()) * 1000L);
                    tvLeftTime.setText("剩余" + time[0] + ":" + time[1] + ":" + time[2]);
                    showGroupBuyListCountDownTimer((item.getEnd_time() - item.getCurrent_time()) * 1000L, tvLeftTime);
                } else {
                    tvLeftTime.setText("已结束");
                }
                tvFightGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joining opens the group detail dialog for this group id.
                        new GoodsGroupDetailDialog(ActivityCommodityDetailNew.this, smallDialog, item.getTourdiy_group_id() + "").show();
                    }
                });
                ll_group_container.addView(view);
            }
        }
    }

    /**
     * A row timer rewrites its label every second and shows the ended label when finished; it is
     * stored so onDestroy can cancel it.
     */
    private void showGroupBuyListCountDownTimer(long millisInFuture, final TextView text) {
        final CountDownTimer counter = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String[] j = TimeHelper.formatSecKillTime(millisUntilFinished);
                text.setText("剩余" + j[0] + ":" + j[1] + ":" + j[2]);
            }

            @Override
            public void onFinish(String s) {
                text.setText("已结束");
            }
        }.start();

        countDownCounters.put(text.hashCode(), counter);
    }

    /**
     * Group-buy prices come from the goods-level group data when present, otherwise from
     * single-goods group data. Then the state, sold-out and ended flags are stored and the
     * countdown is started unless isReset is set.
     */
    private void dealGroupBuyData(ModelCommodityDetailNew data) {
        ModelGroupBuyBean ModelGroupBuyBean = data.getGroup_buy_data();
        if (ModelGroupBuyBean != null) {
            if (ModelGroupBuyBean.getTourdiy_goods_common() != null) {
                //如果是拼团
                tv_activity_tag.setText(ModelGroupBuyBean.getTourdiy_goods_common().getMember_num() + "人团");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_ffdb68_2dp);

                // The group minimum price shows first and is replaced by the coupon-after minimum
                // when that is non-empty and not "0".
                tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_price_min_format()));
                if (!NullUtil.isStringEmpty(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format()) && !ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format().equals("0")) {
                    tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_coupon_after_min_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }

                // Equal min and max give one struck-through old price; otherwise a range, e.g.
                // "¥99 - 129".
                if (ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format().equals(ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format())) {
                    tv_old_price.setText(formatPrice("¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format()));
                } else {
                    tv_old_price.setText(formatPrice("¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format() + " - " + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format() + " - " + ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_max_format()));
                }

                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_ffdb68_tran19_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                    // Without specs the saving is normal minimum minus group minimum, e.g. 99 − 79
                    // gives a saving of 20; with specs the "起" label shows instead.
                    tv_reduce_amount.setText("购买立省" + Arith.sub(ModelGroupBuyBean.getTourdiy_goods_common().getGoods_price_min_format(), ModelGroupBuyBean.getTourdiy_goods_common().getTourdiy_price_min_format()) + "元");
                    tv_new_qi.setVisibility(View.GONE);
                } else {
                    tv_new_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }

            } else {
                tv_new_qi.setVisibility(View.GONE);
                // Single-goods group data: the group price, or the activity coupon-after price
                // when present, and a saving of normal minus group price.
                tv_new_price.setText(formatPrice(ModelGroupBuyBean.getTourdiy_goods().getTourdiy_goods_price_format()));
                if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                    tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }

                tv_old_price.setText("¥" + formatPrice(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format()));
                tv_price_yuanjia.setText("原价 ¥" + formatPrice(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format()));

                tv_reduce_amount.setVisibility(View.VISIBLE);
                tv_reduce_amount.setBackgroundResource(R.drawable.round_ffdb68_tran19_2dp);
                tv_reduce_amount.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_reduce_amount.setText("购买立省" + Arith.sub(ModelGroupBuyBean.getTourdiy_goods().getGoods_price_format(), ModelGroupBuyBean.getTourdiy_goods().getTourdiy_goods_price_format()) + "元");

            }
            // These are read after the prices so that showPriceOtherView, which runs this first,
            // sees them when it sets the buttons.
            groupbuy_state = ModelGroupBuyBean.getTourdiy().getState();
            groupbuy_sell_out = ModelGroupBuyBean.getTourdiy_goods().getIs_sellout();
            // surplus_endtime is the number of seconds left; 0 or less marks the group buy as
            // ended.
            if (ModelGroupBuyBean.getTourdiy().getSurplus_endtime() <= 0) {//接口返回剩余多少秒的
                tv_group_buy_end.setVisibility(View.VISIBLE);
                is_group_buy_end = true;
            } else {
                tv_group_buy_end.setVisibility(View.GONE);
                if (!isReset) {
                    if (groupbuy_state == 0) {//表示未开始
                        // Before the start, the first phase lasts surplus_starttime and the second
                        // the rest up to the end: start 600 s and end 4200 s give 600,000 ms, then
                        // 3,600,000 ms after the switch.
                        long startTime = ModelGroupBuyBean.getTourdiy().getSurplus_starttime() * 1000L;
                        showCountDownTimer(startTime, ModelGroupBuyBean.getTourdiy().getSurplus_endtime() * 1000L - startTime);
                    } else {
                        long time = ModelGroupBuyBean.getTourdiy().getSurplus_endtime() * 1000L;
                        showCountDownTimer(time, time);
                    }
                }

            }
        }
    }

    private void dealSecKillData(ModelCommodityDetailNew data) {
        // Seckill data: state and sold-out flag are stored first; an empty per-SKU seckill price
        // means the goods-level range path is taken.
        ModelCommodityDetailNew.ActivityDataBean ActivityDataBean = data.getActivity_data();
        if (ActivityDataBean != null) {
            seckill_state = ActivityDataBean.getState();
            seckill_sell_out = ActivityDataBean.getIs_sellout();
            if (NullUtil.isStringEmpty(ActivityDataBean.getSeckill_goods_price())) {
                tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_price_min()));
                if (!NullUtil.isStringEmpty(ActivityDataBean.getSeckill_coupon_after_min_format()) && !ActivityDataBean.getSeckill_coupon_after_min_format().equals("0")) {
                    tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_coupon_after_min_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }
                // Equal goods-level min and max give a single old price, otherwise a "min-max"
                // range.
                if ((model.getCommon().getGoods_price_min() - model.getCommon().getGoods_price_max()) == 0) {
                    tv_old_price.setText(formatPrice("¥" + ActivityDataBean.getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ActivityDataBean.getGoods_price_min_format()));
                } else {
                    tv_old_price.setText(formatPrice("¥" + ActivityDataBean.getGoods_price_min_format() + "-" + ActivityDataBean.getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + ActivityDataBean.getGoods_price_min_format() + "-" + ActivityDataBean.getGoods_price_max_format()));
                }
                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_ff5151_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_FF5151));
                    // Without specs the saving is goods minimum minus seckill minimum, e.g. 50 −
                    // 35 gives 15; with specs the "起" label shows instead.
                    tv_reduce_amount.setText("购买立省" + Arith.sub(model.getCommon().getGoods_price_min_format(), ActivityDataBean.getSeckill_price_min()) + "元");
                    tv_new_qi.setVisibility(View.GONE);
                } else {
                    tv_new_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }
            } else {
                tv_new_qi.setVisibility(View.GONE);
                // With a per-SKU seckill price, that price or the activity coupon-after price is
                // shown, and the saving is normal price minus seckill price.
                tv_new_price.setText(formatPrice(ActivityDataBean.getSeckill_goods_price()));
                if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                    tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                    iv_quanhoujia_white1.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white1.setVisibility(View.GONE);
                }
                tv_old_price.setText(formatPrice("¥" + data.getGoods_price_format()));
                tv_price_yuanjia.setText(formatPrice("原价 ¥" + data.getGoods_price_format()));
                tv_reduce_amount.setVisibility(View.VISIBLE);
                tv_reduce_amount.setBackgroundResource(R.drawable.round_ff5151_tran7_2dp);
                tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_FF5151));
                tv_reduce_amount.setText("购买立省" + Arith.sub(data.getGoods_price_format(), ActivityDataBean.getSeckill_goods_price()) + "元");
            }
            // isReset is true only right after onCancelGoodsId, so clearing the SKU does not
            // restart the running countdown.
            if (!isReset) {
                if (seckill_state == 0) {//表示未开始
                    long startTime = ActivityDataBean.getSurplus_starttime() * 1000L;
                    showCountDownTimer(startTime, ActivityDataBean.getSurplus_endtime() * 1000L - startTime);
                } else {
                    long time = ActivityDataBean.getSurplus_endtime() * 1000L;
                    showCountDownTimer(time, time);
                }
            }
        }
    }

    /**
     * 折扣
     *
     * @param data
     */
    private void doDiscountData(ModelCommodityDetailNew data) {
        // Discount prices come from the goods-level discount data when present, otherwise from the
        // single-goods data; the tag reads the discount value plus "折".
        ModelCommodityDetailNew.DiscountBean DiscountBean = data.getDiscount();
        if (DiscountBean != null) {
            if (DiscountBean.getDiscount_goods_common() != null) {
                tv_activity_tag.setText(DiscountBean.getDiscount_goods_common().getDiscount_min_format() + "折");
                tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_3876ff_2dp);
                // Without specs the saving is normal minimum minus discount minimum, e.g. 80 − 64
                // gives 16; with specs the "起" label shows instead.
                if (!haveTag) {
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_3876ff_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_3876FF));
                    tv_reduce_amount.setText("购买立省" + Arith.sub(DiscountBean.getDiscount_goods_common().getGoods_price_min_format(), DiscountBean.getDiscount_goods_common().getDiscount_goods_price_min_format()) + "元");
                    tv_discount_qi.setVisibility(View.GONE);
                } else {
                    tv_discount_qi.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setVisibility(View.GONE);
                }
                tv_discount_price.setText(formatPrice(DiscountBean.getDiscount_goods_common().getDiscount_goods_price_min_format()));
                if (!NullUtil.isStringEmpty(DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format()) && !DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format().equals("0")) {
                    // A non-empty coupon-after discount price that is not "0" is written into
                    // tv_new_price and turns on the second white coupon mark.
                    tv_new_price.setText(formatPrice(DiscountBean.getDiscount_goods_common().getDiscount_coupon_after_min_format()));
                    iv_quanhoujia_white2.setVisibility(View.VISIBLE);
                } else {
                    iv_quanhoujia_white2.setVisibility(View.GONE);
                }
                if (DiscountBean.getDiscount_goods_common().getGoods_price_min_format().equals(DiscountBean.getDiscount_goods_common().getGoods_price_max_format())) {
                    tv_original_price.setText(formatPrice("¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format()));
                } else {
                    tv_original_price.setText(formatPrice("¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format() + " - " + DiscountBean.getDiscount_goods_common().getGoods_price_max_format()));
                    tv_price_yuanjia.setText(formatPrice("原价 ¥" + DiscountBean.getDiscount_goods_common().getGoods_price_min_format() + " - " + DiscountBean.getDiscount_goods_common().getGoods_price_max_format()));
                }
            } else {
                if (DiscountBean.getDiscount_goods() != null) {
                    tv_discount_qi.setVisibility(View.GONE);
                    // Single-goods discount: the tag, a saving of normal minus discount price, and
                    // the discount price are always shown.
                    tv_activity_tag.setText(DiscountBean.getDiscount_goods().getDiscount_format() + "折");
                    tv_activity_tag.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.white));
                    tv_activity_tag.setBackgroundResource(R.drawable.roundbackground_3876ff_2dp);
                    tv_reduce_amount.setVisibility(View.VISIBLE);
                    tv_reduce_amount.setBackgroundResource(R.drawable.round_3876ff_tran7_2dp);
                    tv_reduce_amount.setTextColor(getResources().getColor(R.color.color_3876FF));
                    tv_reduce_amount.setText("购买立省" + Arith.sub(DiscountBean.getDiscount_goods().getGoods_price_format(), DiscountBean.getDiscount_goods().getDiscount_goods_price_format()) + "元");
                    tv_discount_price.setText(formatPrice(DiscountBean.getDiscount_goods().getDiscount_goods_price_format()));
                    if (!NullUtil.isStringEmpty(data.getActivity_coupon_after_price_format()) && !data.getActivity_coupon_after_price_format().equals("0")) {
                        tv_new_price.setText(formatPrice(data.getActivity_coupon_after_price_format()));
                        iv_quanhoujia_white2.setVisibility(View.VISIBLE);
                    } else {
                        iv_quanhoujia_white2.setVisibility(View.GONE);
                    }
                    tv_original_price.setText("¥" + formatPrice(DiscountBean.getDiscount_goods().getGoods_price_format()));
                    tv_price_yuanjia.setText("原价 ¥" + formatPrice(DiscountBean.getDiscount_goods().getGoods_price_format()));

                }
            }
        }
    }

    /**
     * 倒计时 带天
     *
     * @param seckillTime 当前阶段的倒计时时长
     * @param start_time  活动开始后到结束的倒计时时长
     */
    private void showCountDownTimer(final long seckillTime, final long start_time) {
        // mc is created once, so onFinish uses the second-phase length from the first call. Later
        // calls only change the first-phase length before restarting.
        if (mc == null) {
            mc = new CountDownTimer(seckillTime, 1000) {//1s回调一次onTick方法
                //计时过程显示
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick splits the remaining time into day, hour, minute and second
                    // strings for the four countdown cells.
                    String time[] = TimeHelper.formatSecKillTimeByDays(millisUntilFinished);
                    tv_day.setText(time[0]);
                    tv_hour.setText(time[1]);
                    tv_minute.setText(time[2]);
                    tv_second.setText(time[3]);
                }

                //结束计时
                @Override
                public void onFinish(String finishStr) {
                    // Seckill finish: in the pre-start phase the state moves to 1, the buttons and
                    // spec dialog switch to selling, and the timer restarts for the second phase;
                    // after the sale it shows all zeros.
                    if (isSecKill) {
                        if (seckill_state == 0) {
                            seckill_state = 1;
                            tv_buy.setText("立即抢购");
                            tv_seckill_text.setText("距结束还剩");
                            if (addShoppingCartDialog != null) {
                                addShoppingCartDialog.setDialogSecKillState();
                            }
                            mc.cancel();
                            mc.setmStopTimeInFuture(start_time);
                            //重新开始
                            mc.start();
                        } else {
                            tv_day.setText("00");
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");
                        }
                    } else if (isGroupBuy) {
                        // Group-buy finish: in the pre-start phase it switches to running and
                        // restarts; after the end it zeroes the cells, sets the ended flag and
                        // disables buy.
                        if (groupbuy_state == 0) {
                            groupbuy_state = 1;//未开始转为已开始
                            if (addShoppingCartDialog != null) {
                                addShoppingCartDialog.setDialogSecKillState();
                            }

                            tv_buy.setText("发起拼团");
                            tv_buy.setClickable(true);
                            tv_seckill_text.setText("距结束还剩");
                            mc.cancel();
                            mc.setmStopTimeInFuture(start_time);
                            //重新开始
                            mc.start();
                        } else {
                            tv_day.setText("00");
                            tv_hour.setText("00");
                            tv_minute.setText("00");
                            tv_second.setText("00");
                            tv_group_buy_end.setVisibility(View.VISIBLE);
                            is_group_buy_end = true;//团购结束
                            tv_buy.setText("活动已结束");
                            tv_buy.setClickable(false);
                            tv_buy.setBackgroundResource(R.drawable.roundbackground_eaedef_35dp);
                        }
                    }
                }
            };
        }
        // Every call cancels any running countdown first, so a reload or SKU change never leaves
        // two phases running on the same timer.
        mc.cancel();
        mc.setmStopTimeInFuture(seckillTime);//设置结束时间
        mc.start();
    }


    /**
     * 根据商品详情填充内容
     */
    private void inflateContentByGoodsId(ModelCommodityDetailNew model) {
        // Applies a chosen SKU. It stores goods_id so buy and cart skip the spec dialog and clears
        // isReset so the countdown restarts. It takes the activity flags and stock from the SKU
        // data, redraws the prices with the SKU-level is_vip, and passes the SKU to the spec
        // dialog. The stored model keeps its goods-level data.
        if (model != null) {
            tv_qi.setVisibility(View.GONE);
            goods_id = model.getGoods_id() + "";
            isReset = false;
            isSecKill = model.getActivity_type() == 1;//是否秒杀
            isGroupBuy = model.getActivity_type() == 2;//是否拼团
            isDiscount = model.getActivity_type() == 3;//是否折扣
            hasStorage = model.getStorage() > 0;
            // A non-empty, non-"0" coupon-after price shows the red coupon mark and uses that
            // price as the main price; otherwise the SKU's own price is shown.
            if (!model.getGoods_coupon_after_price_format().equals("") && !model.getGoods_coupon_after_price_format().equals("0")) {
                tv_main_price_gray.setVisibility(View.VISIBLE);
                tv_main_price_gray.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.VISIBLE);
                tv_main_price.setVisibility(View.VISIBLE);
                tv_main_price_gray.setText("¥" + formatPrice(model.getGoods_price_format()));
                tv_main_price.setText("¥" + formatPrice(model.getGoods_coupon_after_price_format()));
            } else {
                tv_main_price_gray.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                iv_quanhoujia_red.setVisibility(View.GONE);
                tv_main_price.setText("¥" + formatPrice(model.getGoods_price_format()));
            }
            tv_spec_status.setText(model.getGoods_tag() + "");
            showPriceOtherView(model, true);
            addShoppingCartDialog.setData(model);
        }
    }

    public void showPopup() {
        if (popupWindowMore != null) {
            // The menu drops below the more button, shifted 90 dp left so it lines up with the
            // screen edge side of the button.
            popupWindowMore.showAsDropDown(ib_pop_more, -UnitSociax.dip2px(this, 90f), -UnitSociax.dip2px(this, 0f));
        }
    }

    /**
     * 渐显效果
     *
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    private void scroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
        // scrollY is how far the header has moved up. Alpha = scrollY / banner height until
        // scrollY reaches banner − title height, then 1: banner 1080 and title 200 give 0.41 at
        // 440 and 1 from 880.
        if (view_content != null && rl_title_content != null) {
            int scrollY = -view_content.getTop();

            if (DefaultBannerHeight != 0 && rlTitleHeight != 0) {
                float res;
                if (scrollY < (DefaultBannerHeight - rlTitleHeight)) {
                    res = scrollY / (DefaultBannerHeight * 1.0f);
                } else {
                    res = 1.0f;
                }

                if (res < 0) {
                    res = 0;
                }

                // At the top the floating buttons show and the title bar is hidden; anywhere else
                // the reverse, with alpha set on every event.
                if (res == 0) {
                    if (ib_back_out.getVisibility() != View.VISIBLE) {
                        ib_back_out.setVisibility(View.VISIBLE);
                        ib_pop_more.setVisibility(View.VISIBLE);
                        ib_share.setVisibility(View.VISIBLE);
                        rl_shopping_cart.setVisibility(View.VISIBLE);
                    }
                    if (rl_title_content.getVisibility() != View.GONE) {
                        rl_title_content.setVisibility(View.GONE);
                    }
                } else {
                    if (ib_back_out.getVisibility() != View.GONE) {
                        ib_back_out.setVisibility(View.GONE);
                        ib_pop_more.setVisibility(View.GONE);
                        ib_share.setVisibility(View.GONE);
                        rl_shopping_cart.setVisibility(View.GONE);
                    }
                    if (rl_title_content.getVisibility() != View.VISIBLE) {
                        rl_title_content.setVisibility(View.VISIBLE);
                    }

                }
                rl_title_content.setAlpha(res);
            }
        }
    }


    /**
     * Shared click handler for the views set up in initListener, switched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_buy_vip:
                // Membership needs a logged-in user; otherwise the login screen opens instead.
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                } else {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"open_membership_x","会员商品立即开通");
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityVipCenter.class));
                }
                break;
            case R.id.ib_back:
            case R.id.ib_back_out:
                Thinksns.finishActivity(ActivityCommodityDetailNew.this);
                break;
            case R.id.ib_pop_more:
            case R.id.ib_pop_more_title:
                showPopup();
                break;
            case R.id.ib_share_title:
            case R.id.ib_share:
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"share_button_x","商品详情");
                    initShare();
                }
                break;
            // Toggles the favourite by the stored is_favorite: 0 sends favorite, anything else
            // sends unfavorite. Success updates the icon and the flag so the next tap does the
            // opposite; failure only hides the loading dialog.
            case R.id.ll_collect:
                if (!Thinksns.isLogin()) {
                    startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("goods_commonid", goods_commonid + "");
                    if (model.getCommon() != null && model.getCommon().getIs_favorite() == 0) {//收藏
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "favorite"}, data, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "收藏成功"), 10);
                                    iv_collect.setImageResource(R.drawable.ic_collect_yes);
                                    model.getCommon().setIs_favorite(1);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                hideDialog(smallDialog);
                            }
                        });
                    } else {//取消收藏
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallGoods", "unfavorite"}, data, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int code, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "取消收藏成功"), 10);
                                    iv_collect.setImageResource(R.drawable.ic_collect_no);
                                    model.getCommon().setIs_favorite(0);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                hideDialog(smallDialog);
                            }
                        });
                    }
                }

                break;
            case R.id.ll_spec://点击规格 弹出框
                // Mode 0 is what the spec row passes, separate from the cart (1) and buy (2) modes
                // used by the buttons.
                showSpecDialog(0);
                break;
            case R.id.ll_shop://店铺
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"mall_store_x","商品详情");
                    int store_id = model.getStore_data()
                            .getStore_id();
                    Intent intent = new Intent(this,
                            ActivityShopIndex.class);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
                break;
            // Same target as the shop button, but this path also checks that store data exists.
            case R.id.rl_goto_shop://店铺信息
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this,"mall_store_x","商品详情");
                if (model != null && model.getStore_data() != null) {
                    int store_id = model.getStore_data()
                            .getStore_id();
                    Intent intent = new Intent(this,
                            ActivityShopIndex.class);
                    intent.putExtra("store_id", store_id);
                    startActivity(intent);
                }
                break;
            case R.id.tv_all_evaluate://全部评论
                // Needs at least one review, since the list screen is opened with the first
                // review's goods id and store id; with no reviews the tap does nothing.
                if (model != null) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this,"goods_evaluate");
                    List<ModelGoodEvaluateList> modelGoodEvaluateList = model.getEvaluate_list();
                    int cat_id_1 = model.getCat_id_1();
                    int commodity_id = model.getGoods_commonid();
                    if (!NullUtil.isListEmpty(modelGoodEvaluateList)) {
                        ModelGoodEvaluateList goodEvaluateList = modelGoodEvaluateList.get(0);
                        if (goodEvaluateList != null) {
                            ModelGoodEvaluate modelGoodEvaluate = goodEvaluateList.getMain_info();
                            int goods_id = modelGoodEvaluate.getGoods_id();
                            StoreDataBean storeDataBean = modelGoodEvaluate.getStore_info();
                            int store_id = 0;
                            if (storeDataBean != null) {
                                store_id = storeDataBean.getStore_id();
                            }
                            Intent intent = new Intent(this, ActivityGoodEvaluateList.class);
                            intent.putExtra("goods_commonid", commodity_id);
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("store_id", store_id);
                            intent.putExtra("cat_id_1", cat_id_1);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.tv_show_more_group:
                // More groups opens only for group-buy goods, using the goods-level common id and
                // activity id.
                if (model != null && model.getCommon() != null) {//查看更多拼团
                    final String goods_commonid = model.getCommon().getGoods_commonid();
                    final int activity_id = model.getCommon().getActivity_id();
                    if (isGroupBuy) {
                        new GoodsGroupListDialog(this, smallDialog, goods_commonid, activity_id).show();
                    }
                }
                break;
            case R.id.ll_choose_adress://地址 选择
                // With saved addresses a list dialog opens. A saved choice sets isChooseCity false
                // and its id; "other city" and the no-address case use the region picker, which
                // sets isChooseCity true and selected_id 0. Each choice reloads the detail.
                if (model == null) return;
                if (model.getAddress_count() > 0) {
                    final DialogMyAdressList dialogMyAdressList = new DialogMyAdressList(this, selected_id);
                    dialogMyAdressList.show();
                    dialogMyAdressList.setOnAdressChooseListener(new DialogMyAdressList.OnAdressChooseListener() {
                        @Override
                        public void OnAdressChoose(Address item) {
                            chooseProvince = item.getArea_title_0();
                            chooseCity = item.getArea_title_1();
                            chooseArea = item.getArea_title_2();
                            setChooseAdress();
                            isChooseCity = false;
                            selected_id = item.getAdd_id();
                        }

                        @Override
                        public void OnOtherCityChoose() {//其他城市 请重新选择
                            UnitSociax.getCityAdress(ActivityCommodityDetailNew.this, new UnitSociax.OnInitGetCityListener() {
                                @Override
                                public void choiceCity(String province, String city, String area, int provinceCode, int cityCode, int areaCode) {
                                    chooseProvince = province;
                                    chooseCity = city;
                                    chooseArea = area;
                                    setChooseAdress();
                                    isChooseCity = true;
                                    selected_id = 0;
                                }
                            });
                        }
                    });
                } else {
                    UnitSociax.getCityAdress(this, new UnitSociax.OnInitGetCityListener() {
                        @Override
                        public void choiceCity(String province, String city, String area, int provinceCode, int cityCode, int areaCode) {
                            chooseProvince = province;
                            chooseCity = city;
                            chooseArea = area;
                            setChooseAdress();
                            isChooseCity = true;
                            selected_id = 0;
                        }
                    });
                }
                break;
            case R.id.tv_goto_daishenhe://重新上架 弹出询问
                // Confirms moving the goods back to pending review; verify type 3 is sent on
                // confirm.
                PopUpWindowAlertDialog.Builder builder_daishenhe = new PopUpWindowAlertDialog.Builder(this);
                builder_daishenhe.setMessage("是否确认将该商品移至待审核？", 14);
                builder_daishenhe.setTitle(null, 0);
                builder_daishenhe.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//移至待审核
                        verifyGoods(3, "");
                    }
                });
                builder_daishenhe.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder_daishenhe.create();
                break;
            case R.id.tv_tongguo://审核通过 弹出询问
                // Confirms approval; verify type 1 is sent on confirm.
                PopUpWindowAlertDialog.Builder builder_tongguo = new PopUpWindowAlertDialog.Builder(this);
                builder_tongguo.setMessage("是否确认审核通过？", 14);
                builder_tongguo.setTitle(null, 0);
                builder_tongguo.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//审核通过
                        verifyGoods(1, "");
                    }
                });
                builder_tongguo.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder_tongguo.create();
                break;
            case R.id.tv_jujue://驳回 驳回理由
                // Rejection needs a typed reason, collected by showEditDialog and sent as verify
                // type 2.
                showEditDialog();
                break;
        }
    }

    /**
     * Shows the new location and reloads the detail; only the province goes to the server, and the
     * reload refills the page and rebuilds the spec dialog.
     */
    public void setChooseAdress() {
        tv_receive_location.setText(chooseProvince + chooseCity + chooseArea);
        if (presenterNew != null) {
            presenterNew.loadCommodityDetail(goods_commonid, platform_coupon_rid, chooseProvince);
        }
    }

    /**
     * Sends goods_id, quantity, buy-now flag, address choice and the pass-through extras to order
     * confirmation; the requestCode argument is not placed in the intent.
     */
    private void jumpConfirmOrder(int requestCode) {
        Intent intent = new Intent(this, ActivityOrderConfirmNew.class);
        intent.putExtra("goods_id", goods_id);
        intent.putExtra("goods_num", goods_num);
        intent.putExtra("buynow", 1);
        intent.putExtra("isChooseCity", isChooseCity);
        intent.putExtra("selected_id", selected_id);
        intent.putExtra("type_daihuo", type_daihuo);
        intent.putExtra("promotion_uid", promotion_uid);
        intent.putExtra("scene", scene);

        startActivity(intent);
    }

    /**
     * Does nothing before the first load, because the dialog is created in inflateContent. The
     * mode comes from the caller, and negotiated-price goods also switch on the consult-to-buy
     * option.
     */
    public void showSpecDialog(int shoppingcart_type) {
        if (addShoppingCartDialog != null) {
            addShoppingCartDialog.setShoppingcartType(shoppingcart_type);
            if (model != null && model.getCommon().getIs_negotiate_price() == 1) {
                // 当价格为当面谈时显示，否则不显示
                addShoppingCartDialog.setZiXunGouMai(this, model.getCommon().getIs_negotiate_price());
            }
            addShoppingCartDialog.show();
        }
    }

    /**
     * Same as the single-argument version but also hands the dialog a group id before showing it.
     */
    public void showSpecDialog(int shoppingcart_type, int TourdiyGroupId) {
        if (addShoppingCartDialog != null) {
            addShoppingCartDialog.setShoppingcartType(shoppingcart_type);
            addShoppingCartDialog.setTourdiy_group_id(TourdiyGroupId);
            if (model != null && model.getCommon().getIs_negotiate_price() == 1) {
                // 当价格为当面谈时显示，否则不显示
                addShoppingCartDialog.setZiXunGouMai(this, model.getCommon().getIs_negotiate_price());
            }
            addShoppingCartDialog.show();
        }

    }

    /**
     * Removes every ".00": "12.00" gives "12", "12.50" stays, and "¥10.00 - 20.00" gives "¥10 -
     * 20".
     */
    public String formatPrice(String price) {
        return price.replace(".00", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commodity_detailnew;
    }

    @Override
    public String getTitleCenter() {
        return "商品详情";
    }

    /**
     * Empty because the list's refresh mode is set to disabled in initView.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    protected void onDestroy() {
        // Tear-down closes the popup, loading dialog and spec dialog, then cancels the activity
        // countdown, the group row timers and the preview timer.
        super.onDestroy();
        if (popupWindowMore != null) {
            popupWindowMore.dismiss();
        }
        hideDialog(smallDialog);
        if (addShoppingCartDialog != null && addShoppingCartDialog.isShowing()) {
            addShoppingCartDialog.dismiss();
        }
        if (mc != null) {
            mc.cancel();
        }
        cancelAllTimers();

        cancelTaskDownTimer();
    }

    /**
     * 销毁定时器
     */
    public void cancelAllTimers() {
        // Cancels every stored row timer without removing the entries.
        if (countDownCounters == null) return;
        int size = countDownCounters.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Hides the loading dialog. On success it fills the page and the review bars, then shows the
     * coupon dialog when coupon_info exists and is_coupon_rid is not 1; otherwise it shows the
     * server message.
     */
    @Override
    public void onLoadCommodityDetail(int result, ModelCommodityDetailNew model, String desc) {
        hideDialog(smallDialog);
        if (result == 1) {
            inflateContent(model);
            initAuditing(model);
            if (model != null && model.getCoupon_info() != null && model.getCoupon_info().getIs_coupon_rid() != 1) {
                DialogShowLiveGoodsCoupon couponView = new DialogShowLiveGoodsCoupon(this, model.getCoupon_info(), model, 2, R.style.MedalDialog);
                couponView.getWindow().setWindowAnimations(R.style.ActivityAnim);
                UnitSociax.showDialog(couponView);
            }
        } else {
            ToastUtils.showToastWithImg(this, desc, 30);
        }
    }

    /**
     * Result of picking a SKU in the spec dialog; success applies the SKU to the price area and
     * buttons.
     */
    @Override
    public void onloadCommodityDetailByGoodsId(int result, ModelCommodityDetailNew model, String desc) {
        hideDialog(smallDialog);
        if (result == 1) {
            inflateContentByGoodsId(model);
        } else {
            ToastUtils.showToastWithImg(this, desc, 30);
        }
    }

    /**
     * The toast shows the server info either way. On success a cart-update broadcast is sent and
     * both badges are redrawn from the stored "shopping_cart_num".
     */
    @Override
    public void onAddToShoppingCart(int result, String info, int add_cart_id, int type) {
        hideDialog(smallDialog);
        ToastUtils.showToastWithImg(this, info, result == 1 ? 10 : 20);
        if (result == 1) {
            sendBroadcast(new Intent("update_shoppingcart"));

            int shopping_cart_num = PreferenceUtils.getInt("shopping_cart_num", 0);
            tv_shoppingcart_num.setVisibility(shopping_cart_num == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText(shopping_cart_num + "");

            tv_shoppingcart_num_title.setVisibility(shopping_cart_num == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num_title.setText(shopping_cart_num + "");
        }
    }

    /**
     * Clearing the SKU empties goods_id, resets quantity to 1 and sets isReset so the countdown
     * keeps running. The flags come back from the goods-level data, and the price shows the goods
     * minimum, with "起" when min and max differ.
     */
    @Override
    public void onCancelGoodsId() {
        goods_id = "";
        goods_num = 1;
        isReset = true;
        isSecKill = model.getCommon().getActivity_type() == 1;
        isGroupBuy = model.getCommon().getActivity_type() == 2;
        isDiscount = model.getCommon().getActivity_type() == 3;
        hasStorage = model.getCommon().getStorage() > 0;
        if (model != null) {
            if (model.getCommon().getGoods_price_min() - model.getCommon().getGoods_price_max() == 0) {
                tv_main_price.setText("¥" + formatPrice(model.getCommon().getGoods_price_min_format()));
                tv_qi.setVisibility(View.GONE);
            } else {
                tv_main_price.setText("¥" + formatPrice(model.getCommon().getGoods_price_min_format()));
                tv_qi.setVisibility(View.VISIBLE);
            }

            tv_spec_status.setText("");
            showPriceOtherView(model, false);
        }

    }

    /**
     * The dialog's quantity replaces goods_num, which the order intents and direct cart add use.
     */
    @Override
    public void onNumChange(int goodsNum) {
        this.goods_num = goodsNum;
    }

    /**
     * Hides the loading dialog shown by the buy click and shows the server's message for the start
     * reminder.
     */
    @Override
    public void onSeckillbeginRemind(int result, String info) {
        hideDialog(smallDialog);
        if (result == 1) {
            ToastUtils.showToastWithImg(this, info, 10);
        } else {
            ToastUtils.showToastWithImg(this, info, 30);
        }
    }

    /**
     * Stock or start change reported by the spec dialog. No stock hides the cart and shows sold
     * out. Otherwise the buy button is reset to the purchase label, with seckill overrides: state
     * 0 shows the reminder label, and state 1 with isStart shows the snap-up label.
     */
    @Override
    public void isChange(boolean isEmptyStoke, boolean isStart) {
        if (isEmptyStoke) {
            tv_shopping_cart.setVisibility(View.GONE);
            tv_buy.setVisibility(View.VISIBLE);
            setBtnNoStorage(tv_buy);
        } else {
            tv_shopping_cart.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            tv_buy.setText("立即购买");
            if (isSecKill) {//是秒杀商品
                if (seckill_state == 0) {
                    tv_buy.setText("开售提醒");
                } else {
                    if (isStart) {
                        tv_buy.setText("立即抢购");
                    }
                }
            }
            tv_buy.setClickable(true);
            tv_buy.setBackgroundResource(R.drawable.roundbackground_39a1fb_35dp);
        }
    }

    private void initShare() {
        // The two extra actions, copy link and picture share, are created only on the first share.
        if (NullUtil.isListEmpty(funDataList)) {
            ModelShareFunMore mode = new ModelShareFunMore();
            mode.setImageDrawbleId(R.drawable.ic_copy_url);
            mode.setType("copyUrl");
            mode.setDesc("复制链接");
            mode.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(mode);

            ModelShareFunMore modeImage = new ModelShareFunMore();
            modeImage.setImageDrawbleId(R.drawable.ic_share_pic);
            modeImage.setType("saveimage");
            modeImage.setDesc("图片分享");
            modeImage.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(modeImage);
        }


        String title = "" + model.getShare_title();
        String content = "" + model.getShare_description();
        String url = "" + model.getShare_url();
        String loadImgUri = "" + model.getShare_icon();
        // The share popup is built on the first call with that call's title, text, URL and icon,
        // and later calls show the same instance.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.showBottom(ib_share);
        } else {
            mPopupWindowShareFun = new PopupWindowShare(this, title, content, url, loadImgUri, funDataList, 71);
            mPopupWindowShareFun.showBottom(ib_share);
        }
    }

    /**
     * Each action reads its ModelShareFunMore from the clicked view's tag and switches on its type
     * string; the earning-share type sends users without a login to the login screen first.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore modelShareFunMore = (ModelShareFunMore) v.getTag();
                String type = modelShareFunMore.getType();
                switch (type) {
                    case "saveimage":
                        Intent intent = new Intent(ActivityCommodityDetailNew.this, ActivityShareAndSavePic.class);
                        intent.putExtra("ModelCommodityDetailNew", model);
                        startActivity(intent);
                        dissmissPopupWindow();
                        break;

                    case "copyUrl":
                        UnitSociax.copy(model.getShare_url(), ActivityCommodityDetailNew.this);
                        dissmissPopupWindow();
                        break;

                    case "sharemakemonery":
                        if (!Thinksns.isLogin()) {
                            SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "share_commission_goods", "商品详情");
                            startActivity(new Intent(ActivityCommodityDetailNew.this, ActivityLogin.class));
                            return;
                        }
                        SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "share_commission_goods");
                        // This local Intent is named model, so the detail model is reached through
                        // the outer instance.
                        Intent model = new Intent(ActivityCommodityDetailNew.this, ActivityShareToMakeMoneyDetail.class);
                        model.putExtra("ModelCommodityDetailNew", ActivityCommodityDetailNew.this.model);
                        startActivity(model);
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }

    /**
     * Bottom sheet showing the group-buy start time and rules from the loaded model; the close
     * icon dismisses it.
     */
    private void showPinTuanRulesDialog() {
        final Dialog dialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_pintuan_rules, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        TextView tv_time = (TextView) root.findViewById(R.id.tv_time);
        TextView tv_group_rules = (TextView) root.findViewById(R.id.tv_group_rules);

        tv_time.setText(TimeHelper.getCustomerTimeGroupBuy(model.getGroup_buy_data().getTourdiy().getLive_starttime()) + "开始");
        tv_group_rules.setText(model.getGroup_buy_data().getTourdiy().getActivity_rule() + "");

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Bottom sheet listing the given tags in a one-column vertical grid; both the close icon and
     * the OK button dismiss it.
     */
    private void showBiaoQianOrFuWuDialog(List<TagArrBeanSimple> tagList) {
        final Dialog dialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_biaoqian_fuwu, null);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        ImageView iv_close = (ImageView) root.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) root.findViewById(R.id.tv_ok);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        AdapterBiaoQIanPinTuan adapterBiaoQianFuWu = new AdapterBiaoQIanPinTuan(this, tagList, false);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterBiaoQianFuWu);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Reject-reason popup. The reason must be 1 to 50 characters, and a valid reason is sent as
     * verify type 2 before the popup closes. The keyboard is opened 100 ms after showing, once the
     * field is in place.
     */
    public void showEditDialog() {
        QuickPopup quickPopup = QuickPopupBuilder.with(this)
                .contentView(R.layout.dialog_edit_auditing)
                .config(new QuickPopupConfig()
                        .offsetX(0)
                        .offsetY(0)
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true))
                .show();
        EditText et_auditing = (EditText) quickPopup.findViewById(R.id.et_auditing);
        TextView btn_commit = (TextView) quickPopup.findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = et_auditing.getText().toString();
                if (reason.length() > 50) {
                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "拒绝理由不得超过50个字", 30);
                    return;
                }

                if (reason.length() <= 0) {
                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "请填写拒绝理由", 30);
                    return;
                }

                verifyGoods(2, et_auditing.getText().toString());
                quickPopup.dismiss();
            }
        });
        et_auditing.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnitSociax.showSoftKeyborad(ActivityCommodityDetailNew.this, et_auditing);
            }
        }, 100);
    }

    /**
     * Sends the goods common id, weiba id, verify type and, when non-empty, the remark to
     * WeibaManage/verifyWeibaGoods. Success closes this screen; any other result shows a toast.
     */
    public void verifyGoods(int verify_type, String remark) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_commonid", "" + goods_commonid);
        params.put("weiba_id", "" + weiba_id);
        if (!NullUtil.isStringEmpty(remark)) {
            params.put("goods_verifyremark", remark);
        }
        params.put("verify_type", "" + verify_type);
        OKhttpUtils.getInstance().doPost(ActivityCommodityDetailNew.this, new String[]{"WeibaManage", "verifyWeibaGoods"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ActivityCommodityDetailNew.this.finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "网络出错了~", 30);
            }
        });
    }

}
