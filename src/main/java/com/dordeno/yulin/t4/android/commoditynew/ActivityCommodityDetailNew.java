package com.dordeno.yulin.t4.android.commoditynew;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailBanner;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.view.flowlayout.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Detail screen for one commodity. It handles pull-to-refresh on the list, the presenter callbacks
 * and the add-to-cart dialog's button text, and routes buy, cart and chat clicks by the goods type
 * (seckill, group buy or plain).
 */
public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener
        , AddShoppingCartDialog.ChangeTextButton {
    public static final int TYPE_BUY_NOW = 0;
    /**秒杀商品              */
    public static final int TYPE_BUY_NOW_SECKILL = 1;
    private int DefaultBannerHeight;
    private AdapterCommodityDetailNew adapter;
    private AdapterCommodityDetailBanner adapterCommodityDetailBanner;
    private AddShoppingCartDialog addShoppingCartDialog;
    private String chooseArea;
    private String chooseCity;
    private String chooseProvince;
    private FlowLayout fl_goods_biaoqian_tag_container;
    private FlowLayout fl_goods_coupons;
    private FlowLayout fl_goods_fuwu_tag_container;
    private String group_name;
    private HorizontalScrollView hsv_show_image;
    private ImageButton ib_back;
    private ImageButton ib_back_out;
    private ImageButton ib_pop_more;
    private ImageButton ib_pop_more_title;
    private ImageButton ib_share;
    private ImageButton ib_share_title;
    private ImageButton ib_shopping_cart;
    private ImageButton ib_shopping_cart_title;
    private View in_group_view;
    private boolean isChooseCity;
    private boolean isDiscount;
    private boolean isFromLive;
    private boolean isReset;
    private boolean isVipUser;
    private ImageView iv_cheng;
    private ImageView iv_collect;
    private ImageView iv_entity;
    private ImageView iv_is_good;
    private ImageView iv_old;
    private ImageView iv_protect;
    private ImageView iv_quanhoujia_white1;
    private ImageView iv_quanhoujia_white2;
    private SimpleDraweeView iv_shop_img;
    private ImageView iv_tags;
    private ImageView iv_zhuliren_share;
    private LinearLayout ll_activity_tag;
    private LinearLayout ll_auditing_daishenhe;
    private LinearLayout ll_auditing_shenhe;
    private LinearLayout ll_auditing_weitongguo;
    private LinearLayout ll_bottom_container;
    private LinearLayout ll_buy_vip;
    private LinearLayout ll_chat;
    private LinearLayout ll_choose_adress;
    private LinearLayout ll_collect;
    private LinearLayout ll_detail_img_container;
    private LinearLayout ll_evaluate;
    private LinearLayout ll_goods_fuwu_tag_container;
    private LinearLayout ll_group_all;
    private LinearLayout ll_group_container;
    private LinearLayout ll_group_rules;
    private LinearLayout ll_main_price;
    private LinearLayout ll_rank;
    private LinearLayout ll_seller_reply;
    private LinearLayout ll_shop;
    private LinearLayout ll_shop_bottom;
    private LinearLayout ll_show_image;
    private LinearLayout ll_spec;
    private LinearLayout ll_store_star;
    private RelativeLayout ll_title_content;
    private LinearLayout ll_vip_save;
    private LinearLayout ll_vip_tag;
    private ListView mListView;
    private PopupWindowShare mPopupWindowShareFun;
    private ScreenShotListenManager manager;
    private CountDownTimer mc;
    private ModelCommodityDetailNew model;
    private String platform_coupon_rid;
    private PopupWindow popupWindowMore;
    private CommodityDetailPresenterNew presenterNew;
    private PullToRefreshListView pull_refresh_ListView;
    private StarBar rateStarBar;
    private int rlTitleHeight;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_coupon_container;
    private RelativeLayout rl_discount_price;
    private RelativeLayout rl_goto_shop;
    private RelativeLayout rl_group_all_empty;
    private RelativeLayout rl_group_zong;
    private RelativeLayout rl_shopping_cart;
    private RelativeLayout rl_shopping_cart_title;
    private RelativeLayout rl_tags;
    private RelativeLayout rl_title_content;
    private LinearLayout rl_two_btns;
    private RelativeLayout rl_vip_container;
    private SimpleDraweeView sdv_head;
    private StarBar starBar;
    private TextView tv_activity_tag;
    private TextView tv_all_evaluate;
    private TextView tv_buy;
    private TextView tv_day;
    private TextView tv_desc;
    private TextView tv_detail_content;
    private TextView tv_detail_group_rules;
    private TextView tv_discount_price;
    private TextView tv_discount_qi;
    private TextView tv_evaluate_count;
    private TextView tv_freight;
    private TextView tv_goto_daishenhe;
    private TextView tv_group_tips;
    private TextView tv_hour;
    private TextView tv_jujue;
    private TextView tv_location;
    private TextView tv_main_price;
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
    private TextView tv_reduce_amount;
    private TextView tv_sale_num;
    private TextView tv_seckill_text;
    private TextView tv_second;
    private TextView tv_seller_reply;
    private TextView tv_shop_name;
    private TextView tv_shopping_cart;
    private TextView tv_shoppingcart_num;
    private TextView tv_shoppingcart_num_title;
    private TextView tv_show_more_group;
    private TextView tv_small_vip_goods_price;
    private TextView tv_spec_pingjia;
    private TextView tv_spec_status;
    private TextView tv_time_pingjia;
    private TextView tv_title;
    private TextView tv_tongguo;
    private TextView tv_vip_origin_price;
    private TextView tv_vip_price;
    private TextView tv_vip_save_price;
    private TextView tv_yijia;
    private TextView tv_zixun_buy;
    private View view_content;
    private ViewPager vp_banner;
    private boolean isSecKill = false;
    private boolean hasStorage = true;
    private boolean haveTag = false;
    private boolean isGroupBuy = false;
    /**
     * An empty goods_id means no spec has been chosen yet. The buy and cart handlers test for
     * this.
     */
    private String goods_id = "";
    private int goods_num = 1;
    private int seckill_state = 0;
    private int seckill_sell_out = 0;
    private String goods_commonid = "";
    private int type_daihuo = 0;
    private int promotion_uid = 0;
    private int scene = 0;
    private int groupbuy_state = 0;
    private int groupbuy_sell_out = 0;
    private boolean is_group_buy_end = false;
    /**
     * Countdown timers kept by int key.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
    private int selected_id = 0;
    private int isFromAuditing = 0;
    private int weiba_id = 0;
    private List<ModelShareFunMore> funDataList = new ArrayList<>();
    private final String COPY_URL;
    private final String SAVEIMAGE;
    private final String SHAREMAKEMONERY;
    private int type;
    private CountDownTimer countDownTimer;

    /**
     * type starts at -1, outside both TYPE_BUY_NOW (0) and TYPE_BUY_NOW_SECKILL (1).
     */
    public ActivityCommodityDetailNew() {
        COPY_URL = "copyUrl";
        SAVEIMAGE = "saveimage";
        SHAREMAKEMONERY = "sharemakemonery";
        type = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initNoLoginClick and the listeners use the view fields directly, so the intent and views
        // must be set up before them.
        initIntent();
        initView();
        initNoLoginClick();
        initListener();
        initData();
        ApiFunnelChart apiFunnelChart = new ApiFunnelChart(this);
        // The time is sent in seconds (milliseconds / 1000), and the uid falls back to 0 when no
        // user is signed in.
        apiFunnelChart.save(new FunnelChartModel(Thinksns.idType + 2, (Thinksns.getMy() != null
                ? Thinksns.getMy().getUid() : 0), System.currentTimeMillis() / 1000));
        if (countDownTimer == null){
            cancelTaskDownTimer();
            // A 60 s timer ticking every 1 s. When it finishes it posts one "preview_goods" credit
            // callback. Both the success and failure replies are ignored.
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish(String flag) {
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
            // The guard keeps the timer from being started twice.
            if (!countDownTimer.isStarted()){
                countDownTimer.start();
            }
        }

    }

    /**
     * Cancels the timer and clears the field. Repeat calls do nothing, and a cleared field lets
     * the onCreate null check build a new timer.
     */
    public void cancelTaskDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private LinearLayout ll_group_success_head;
    private TextView tv_new_price;
    private TextView tv_new_qi;
    private ImageView iv_quanhoujia_red;
    private RelativeLayout rl_seckillgroup_price;
    private TextView tv_group_buy_starttime;
    private TextView tv_group_buy_end;

    @Override
    protected void onResume() {
        super.onResume();
        // manager may be null. Screenshot listening runs only while the screen is resumed, paired
        // with stopListen in onPause.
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
                // The analytics label depends on type. The constructor sets it to -1, which
                // matches neither constant, so the label stays at the default "商品详情" unless type
                // is changed.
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


        ll_chat.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {

                // This is sent before the model null check, so it also fires before the details
                // load, when goods_commonid may still be "".
                updateWantNum();
                SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "userspace_chat_x", "商品详情");
                if (model != null) {
                    // Comparing the store owner's uid with the current user's keeps a seller from
                    // chatting with their own shop.
                    if (model.getStore_data().getUid() == Thinksns.getMy().getUid()) {
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "不能和自己聊天", 20);
                    } else {
                        // A jump_info from the server overrides the default group chat for this
                        // button only. The consult-to-buy button always uses groupchat().
                        if (model.getJump_info() != null){
                            UnitSociax.adsAndNotificationJump(model.getJump_info(), null, ActivityCommodityDetailNew.this);
                        } else {
                            groupchat();
                        }
                    }

                }

            }
        });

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

        tv_buy.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // Priority is seckill, then group buy, then plain goods. A goods flagged both
                // seckill and group buy takes the seckill path.
                if (isSecKill) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_snapup");
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "秒杀商品");
                    // A value of 1 means sold out and blocks buying. When seckill_state is 0 the
                    // sale has not opened, so the click asks for a start notice instead of
                    // ordering.
                    if (seckill_sell_out == 1) {
                        ToastUtils.showToastWithImg(ActivityCommodityDetailNew.this, "已售罄", 20);
                    } else {
                        if (seckill_state == 0) {
                            showDialog(smallDialog);
                            if (model != null && presenterNew != null) {
                                presenterNew.beginSeckillNotice(model.getActivity_id());
                            }
                        } else {
                            // An empty goods_id with spec tags present means no spec has been
                            // picked yet, so the spec dialog opens first. Mode 2 is the buy mode,
                            // against 1 for the cart.
                            if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                                showSpecDialog(2);
                            } else {
                                // Argument 1 marks a seckill order. The plain path passes 0.
                                jumpConfirmOrder(1);
                            }
                        }
                    }

                } else if (isGroupBuy) {
                    SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_go_group");
                    SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "拼团商品");
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(2);
                    } else {
                        jumpConfirmOrderGroupBuy();
                    }

                } else {
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(2);
                    } else {
                        // Unlike the seckill and group branches, the plain branch logs the buy
                        // event only when it goes straight to the order, not when the spec dialog
                        // opens.
                        SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "goods_go_buy", "普通商品");
                        jumpConfirmOrder(0);
                    }
                }

            }
        });

        tv_shopping_cart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_addtocart");
                // For group buy goods the cart button does not add to the cart. It opens the spec
                // dialog or goes to a plain (0) order.
                if (isGroupBuy) {
                    if (haveTag && NullUtil.isStringEmpty(goods_id)) {
                        showSpecDialog(1);
                    } else {
                        jumpConfirmOrder(0);
                    }

                } else {
                    // Goods without spec tags go to the cart at once, using goods_id and goods_num
                    // (1 unless changed). Goods with tags always open the spec dialog, even when a
                    // spec is already chosen.
                    if (!haveTag) {
                        showDialog(smallDialog);
                        if (presenterNew != null) {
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
        // The result is only logged on success. A failure is dropped without telling the user.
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

}
