/*
 * Shows the detail page for one auction item and runs bidding on it. initData posts goodsDetail
 * for the id from the launching Intent. inflateContent turns the returned AuctionGoodsBean into
 * the header sections, a phase in auctionType (1 not started, 2 running, 3 ended), the
 * bottom-button action held in okType, and a countdown. A confirmed bid or a manual log refresh
 * passes the server's goods and log to inflateRefeshData. Anonymity changes, address picks, review
 * decisions, countdown end, payment results and each resume after the first reload or re-inflate
 * the whole page.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.AuctionGoodsBean;
import com.dordeno.yulin.model.AuctionLogBean;
import com.dordeno.yulin.model.AuctionOfferAPriceBean;
import com.dordeno.yulin.t4.adapter.AdapterAuctionPeopleBiaoChangListView;
import com.dordeno.yulin.t4.adapter.AdapterAuctionRecordPeopleListView;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailBanner;
import com.dordeno.yulin.t4.adapter.AdapterCommodityDetailNew;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.DialogMyAdressList;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.ScreenShotListenManager;
import com.dordeno.yulin.t4.unit.ScreenShotUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.dordeno.yulin.utils.OnMultiClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.yy.mobile.rollingtextview.RollingTextView;
import com.yy.mobile.rollingtextview.strategy.Strategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Implements OnRefreshListener2 with empty callbacks, because initView sets the pull-to-refresh
 * mode to DISABLED. Its own onClick handles the view ids that initListener registers with this
 * activity.
 */
public class ActivityAuctionDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
    private PullToRefreshListView pull_refresh_ListView;
    /**
     * tvl1–tvl3 and tvr1–tvr3 are filled by inflateContent only for auction type 1. They hold the
     * type label, bond, start time, start price, increment and end time, in that order.
     * inflateRefeshData also rewrites tvr3 while the auction is running.
     */
    private TextView tv_page_count, tv_title, tv_price, tv_price_state, tv_state, tvl1, tvl2, tvl3, tvr1, tvr2, tvr3, tv_countdown, tv_countdown_type, tv_ok, tv_ok_bottom,tv_hao_ma_pai;
    private AdapterCommodityDetailBanner adapterCommodityDetailBanner;
    private View view_content;
    private RelativeLayout rl_title_content, rl_time_all, rl_goto_shop;
    private ImageButton ib_back, ib_share_title, ib_share, ib_back_out;
    private ImageView iv_state, iv_add, iv_subtract, iv_is_good, iv_protect, iv_entity, iv_old, iv_cheng, iv_collect, iv_close_haopai,iv_niming,iv_yaoqingjiangli;
    private SimpleDraweeView iv_shop_img;
    /**
     * DefaultBannerHeight and rlTitleHeight are set in onWindowFocusChanged. While either is still
     * 0, scroll() returns without changing the title bar.
     */
    private int DefaultBannerHeight;
    private int rlTitleHeight;
    private RollingTextView rollingTextView;
    private GifImageView gif_haopai;
    private RelativeLayout rl_bottom_haopai;
    /**
     * Holds the current goods state and is null until the first goodsDetail response is inflated.
     * inflateContent replaces it. inflateRefeshData works on its own argument and copies back only
     * auction_num and auction_log, and only for type 2.
     */
    private AuctionGoodsBean model;
    private AdapterCommodityDetailNew adapter;
    private ViewPager vp_banner;
    private LinearLayout ll_shop, ll_is_baoliujia, ll_have_people, ll_have_people_biaochang, ll_chat, ll_store, ll_ok, ll_remind, ll_choose_adress, ll_niming,
            ll_zengjiapai_tips, ll_zengjiapai_tips2, ll_biaochang_tips, ll_address, ll_tags, ll_paimai_liucheng_zengjiapai, ll_paimai_liucheng_biaochang,
            ll_auction_record, ll_auction_record_biaochang, ll_yaoqing_biaochang, ll_biaochang_show_price, ll_zenngjia_show_price;
    private AdapterAuctionRecordPeopleListView adapterAuctionRecordPeopleListView;
    private AdapterAuctionPeopleBiaoChangListView adapterAuctionPeopleBiaoChangListView1, adapterAuctionPeopleBiaoChangListView2;
    private TextView tv_look, tv_sign_up, tv_set_remind, tv_shop_name, tv_biaochang_baozhengjin, tv_biaochang_baoliujia, tv_content, tv_people_buy_num, tv_no_people, tv_look_more, tv_location, tv_guafen, tv_refresh, tv_freight,
            tv_detail_content, tv_collect, tv_niming, tv_jinpaijilu_num, tv_jinpaijilu_more, tv_no_people_biaochang, tv_yaoqing_more, tv_receive_location, tv_look_detail, tv_look_detail_biaochang,tv_yaoqing;
    private MyListView lv_have_people, lv_have_people_biaochang, lv_yaoqing_biaochang;
    private StarBar starBar;
    private ListView mListView;
    private LinearLayout ll_detail_img_container, ll_store_star, ll_auditing_daishenhe, ll_auditing_weitongguo;
    /**
     * 底部按钮点击类型：1报名，2出价，3订单列表，4支付保证金，0无操作
     */
    private int okType = 0;
    /**
     * Taken from the Intent and sent as-is by initData, verifyGoods and the two record-list
     * screens. The bid, subscription and log-refresh requests use model.getAuction_goods_id()
     * instead.
     */
    private String auction_goods_id = "";
    /**
     * Backing lists for the three record adapters created in initView. They are cleared and
     * refilled in place, each time followed by notifyDataSetChanged, rather than swapped for new
     * lists.
     */
    private List<AuctionLogBean> peopleList = new ArrayList<AuctionLogBean>();
    private List<AuctionLogBean> peopleListBiaoChang1 = new ArrayList<AuctionLogBean>();
    private List<AuctionLogBean> peopleListBiaoChang2 = new ArrayList<AuctionLogBean>();
    /**
     * Created lazily by countDownstart and then reused, so one timer serves both the
     * time-until-start and the time-until-end countdowns.
     */
    private CountDownTimer countDownTimer;
    private TextView tv_tongguo, tv_jujue;
    /**
     * 未开始   1
     * 正在进行 2
     * 已结束   3
     */
    private int auctionType;
    /**
     * Lowest accepted bid for type 1. setEtContent sets it to nowPrice + addPrice, and the confirm
     * and minus buttons in the bid dialog compare against it.
     */
    private int minPrice;
    private Dialog offerPriceDialog;
    private EditText et_input_price;
    private TextView tv_now_price, tv_add_price, tv_qipaijia, tv_dialog_qipaijia, tv_dialog_cankaojia;
    private RelativeLayout rl_have_pic, rl_yaoqing_biaochang_listview;
    /**
     * Address id passed to DialogMyAdressList and ActivityAuctionToBond. It is 0 after a city is
     * picked by hand; otherwise it is the chosen address id or the default address id set by
     * inflateContent.
     */
    private int selected_id = 0;
    /**
     * Whole-number current price and increment, parsed from the formatted price strings for type
     * 1. For type 2 they are not assigned and keep whatever value they last had.
     */
    private int nowPrice, addPrice;
    /**
     * Receiving area shown in tv_receive_location. It is seeded from PrefUtils in onCreate, and
     * chooseProvince is sent as area_name with each goodsDetail request.
     */
    private String chooseProvince, chooseCity, chooseArea;
    /**
     * True when the area came from the free city picker rather than a saved address. It is
     * forwarded to ActivityAuctionToBond together with selected_id.
     */
    private boolean isChooseCity;
    /**
     * Screenshot listener manager. onResume starts it, onPause stops it, and inflateContent sets
     * its callback.
     */
    private ScreenShotListenManager manager;
    /**
     * A value of 1 means the page was opened for review. Only then does initAuditing show the
     * approve/reject bars.
     */
    private int isFromAuditing = 0;
    /**
     * Sent along with the review decision in verifyGoods; the value defaults to 0 when the extra
     * is absent.
     */
    private int weiba_id = 0;
    /**
     * Lets the first onResume skip a reload, because onCreate has already called initData.
     */
    private boolean isFirstView = true;
    /**
     * Holds the coloured confirmation text built in the bid dialog's confirm handler.
     */
    private SpannableStringBuilder sb;
    /**
     * 分享   copyUrl
     */
    private final String COPY_URL = "copyUrl";
    /**
     * COPY_URL and SAVEIMAGE are type keys that initShare gives to the two extra share buttons and
     * that the switch in initFunListener matches on.
     */
    private final String SAVEIMAGE = "saveimage";

    /**
     * Startup builds the views, listeners and bid dialog first, then loads the remembered area,
     * and only then requests data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initNoLoginClick and initListener, because those attach
        // listeners to views looked up in initView and initHeaderView. initOfferPriceDialog
        // creates et_input_price, which setEtContent writes once data arrives.
        initIntent();
        initView();
        initNoLoginClick();
        initListener();
        initOfferPriceDialog();

        // The saved province, city and district are read before initData, so the first goodsDetail
        // request can already include area_name.
        chooseProvince = PrefUtils.getCurrentProvince();
        chooseCity = PrefUtils.getCurrentCity();
        chooseArea = PrefUtils.getCurrentDistrict();
        initData();
    }

    /**
     * 出价面板Dialog
     */
    private void initOfferPriceDialog() {
        // Builds the bottom bid panel once, up front. It is shown only when okType is 2, and its
        // text is filled later by setEtContent.
        offerPriceDialog = new Dialog(this, R.style.MedalDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_auction_input_bottom, null);
        offerPriceDialog.setContentView(view);
        // 设置点击Dialog外部任意区域关闭Dialog
        offerPriceDialog.setCanceledOnTouchOutside(true);
        // The same dialog Window is configured for soft input, animation, padding and layout
        // below.
        Window dialogWin = offerPriceDialog.getWindow();

        // Keeps the keyboard hidden when the panel first appears, and lets the window resize when
        // the keyboard does open.
        offerPriceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWin.setWindowAnimations(R.style.AnimBottom);
        // Zero decor padding plus MATCH_PARENT width and BOTTOM gravity below make the panel span
        // the full screen width at the bottom edge.
        dialogWin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWin.setAttributes(lp);
        }
        // Confirm handler: it validates the typed amount, asks for a second confirmation, and only
        // then posts the bid.
        view.findViewById(R.id.tv_confrim).setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                // An empty entry or the exact text "0" is rejected with a toast before any
                // parsing.
                if (NullUtil.isStringEmpty(et_input_price.getText().toString()) || et_input_price.getText().toString().equals("0")) {
                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "出价金额不可为0", 20);
                    return;
                }
                // Only type 1 enforces the minimum. For example, a current price of 100 and
                // increment of 10 give minPrice 110, so an entry of 105 is refused. Type 2 accepts
                // any non-zero amount here.
                if (model.getAuction_goods_type() == 1) {
                    if (Integer.valueOf(et_input_price.getText().toString()) < minPrice) {
                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "出价不符合规定", 20);
                        return;
                    }
                }

                // The message embeds the amount with a currency sign. The same "¥"-plus-amount key
                // is searched for so that only that part is coloured. For input 120, the key
                // "¥120" spans from its index to index plus 4.
                String message = "您将要以¥" + et_input_price.getText().toString() + "的价格进行出价";

                String key = "¥" + et_input_price.getText().toString();
                int keyStartindex = message.indexOf(key);
                int keyEndIndex = keyStartindex + key.length();

                // 设置字体颜色
                sb = new SpannableStringBuilder(message);
                // The red span covers exactly the key range computed above.
                ForegroundColorSpan foregroundColorSpanKing = new ForegroundColorSpan(getResources().getColor(R.color.red));
                sb.setSpan(foregroundColorSpanKing, keyStartindex, keyEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(ActivityAuctionDetailNew.this);
                dialog.setSpannnMessage(sb, 16);
                dialog.setTitle("确定出价", 18);
                // The positive button is the only path that posts userPostAuctionPrice, sending
                // the id and the entry text as it stands at that moment.
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is shown before the request and hidden in both
                        // onSuccess and onFailure.
                        UnitSociax.showDialog(smallDialog);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("auction_goods_id", "" + model.getAuction_goods_id());
                        map.put("price", et_input_price.getText().toString());
                        OKhttpUtils.getInstance().doPost(ActivityAuctionDetailNew.this, new String[]{"MallAuctionGoods", "userPostAuctionPrice"}, map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                UnitSociax.hideDialog(smallDialog);
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "出价成功"), 10);
                                    // On success the bid panel closes, the keyboard is hidden a
                                    // little later, and the page is updated from the response
                                    // rather than reloaded.
                                    if (offerPriceDialog != null) {
                                        offerPriceDialog.dismiss();
                                    }
                                    // Hiding the keyboard is posted 500 ms later on a new Handler
                                    // instead of being done at once, after the dismiss.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            UnitSociax.hideSoftKeyboard(ActivityAuctionDetailNew.this);
                                        }
                                    }, 500);

                                    // The bid response carries both the updated goods and the
                                    // latest log. inflateRefeshData updates the page from them
                                    // without another goodsDetail request; the third argument is
                                    // true for this call.
                                    AuctionOfferAPriceBean aaopb = JsonUtil.getInstance().getDataObject(response, AuctionOfferAPriceBean.class).getData();
                                    List<AuctionLogBean> auction_log = aaopb.getAuction_log();
                                    AuctionGoodsBean model = aaopb.getGoods();
                                    inflateRefeshData(model, auction_log, true);

                                } else {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                UnitSociax.hideDialog(smallDialog);
                            }
                        });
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
        });
        // The close control only dismisses the panel; the typed value stays in et_input_price for
        // the next opening.
        view.findViewById(R.id.rl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offerPriceDialog != null) {
                    offerPriceDialog.dismiss();
                }
            }
        });
        // These views live in the dialog layout, so they are looked up through the inflated view.
        // The confirm handler above reads et_input_price only on click, after this assignment has
        // run.
        et_input_price = (EditText) view.findViewById(R.id.et_input_price);
        iv_subtract = (ImageView) view.findViewById(R.id.iv_subtract);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        tv_now_price = (TextView) view.findViewById(R.id.tv_now_price);
        tv_add_price = (TextView) view.findViewById(R.id.tv_add_price);
        ll_zenngjia_show_price = (LinearLayout) view.findViewById(R.id.ll_zenngjia_show_price);
        ll_biaochang_show_price = (LinearLayout) view.findViewById(R.id.ll_biaochang_show_price);
        tv_qipaijia = (TextView) view.findViewById(R.id.tv_qipaijia);
        rl_have_pic = (RelativeLayout) view.findViewById(R.id.rl_have_pic);
        tv_dialog_qipaijia = (TextView) view.findViewById(R.id.tv_dialog_qipaijia);
        tv_dialog_cankaojia = (TextView) view.findViewById(R.id.tv_dialog_cankaojia);
        // Minus lowers the entry by one increment unless that would fall below minPrice. With
        // increment 10 and min 110, the entry 130 becomes 120 and the icon stays dark. The next
        // tap gives 110, and the icon greys because 100 would be below the minimum.
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出价-提价
                if (!NullUtil.isStringEmpty(et_input_price.getText().toString())) {
                    // When a step would go below minPrice, the empty branch leaves the entry
                    // unchanged.
                    if (Integer.valueOf(et_input_price.getText().toString()) - addPrice < minPrice) {

                    } else {
                        et_input_price.setText("" + (Integer.valueOf(et_input_price.getText().toString()) - addPrice));
                        et_input_price.setSelection(et_input_price.getText().length());
                        // After stepping down, the icon greys if one more step would break the
                        // minimum.
                        if (Integer.valueOf(et_input_price.getText().toString()) - addPrice < minPrice) {
                            iv_subtract.setImageResource(R.drawable.ic_subtract_gary_circle);
                        }
                    }
                }
            }
        });
        // Plus raises the entry by one increment and restores the dark minus icon, since a step
        // back down is now possible. An empty entry is left untouched.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //出价+提价
                if (!NullUtil.isStringEmpty(et_input_price.getText().toString())) {
                    // Integer.valueOf parses the current text, so the entry has to hold a plain
                    // whole number.
                    et_input_price.setText("" + (Integer.valueOf(et_input_price.getText().toString()) + addPrice));
                    et_input_price.setSelection(et_input_price.getText().length());
                    // The dark icon is set unconditionally, even if it was already dark.
                    iv_subtract.setImageResource(R.drawable.ic_subtract_black_circle);
                }
            }
        });
    }

    /**
     * 未登录点击
     */
    private void initNoLoginClick() {
        // Chat button: it blocks chatting with one's own store and otherwise hands off to
        // groupchat. A null model makes the tap do nothing apart from the analytics call.
        ll_chat.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityAuctionDetailNew.this, "userspace_chat_x", "商品详情");
                // Nothing happens before the first successful load, because groupchat reads the
                // store data from model.
                if (model != null) {
                    //如果为自己店铺
                    if (model.getStore_data().getUid() == Thinksns.getMy().getUid()) {
                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "不能和自己聊天", 20);
                    } else {
                        // groupchat picks between a group chat and a one-to-one chat from the
                        // store's service uids.
                        groupchat();
                    }
                }
            }
        });
        // Reminder button: it subscribes to the auction on the server. Once is_subscription is 1,
        // further taps do nothing.
        ll_remind.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                //提醒     is_subscription   0未设置    1已设置
                if (model == null) return;
                // Only the unsubscribed state (0) acts; there is no request that unsubscribes.
                if (model.getIs_subscription() == 0) {
                    // Notification permission is checked first, so the subscription is never
                    // posted while notifications are off.
                    boolean isOpened = NotificationManagerCompat.from(ActivityAuctionDetailNew.this).areNotificationsEnabled();// areNotificationsEnabled方法的有效性官方只最低支持到API 19，低于19的仍可调用此方法不过只会返回true，即默认为用户已经开启了通知。
                    // Both the permission prompt and the request sit inside this branch, so below
                    // API 19 a tap does nothing.
                    if (Build.VERSION.SDK_INT >= 19) {
                        //API 19及以上
                        if (!isOpened) {
                            // With notifications off, a dialog offers a shortcut to the system
                            // settings through UnitSociax.toSetting instead of subscribing.
                            PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(ActivityAuctionDetailNew.this);
                            dialog.setMessage("还未开启通知推送权限", 16);
                            dialog.setTitle(null, 0);
                            dialog.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UnitSociax.toSetting(ActivityAuctionDetailNew.this);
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
                            //已开启
                            UnitSociax.showDialog(smallDialog);
                            // The request carries only the auction goods id.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("auction_goods_id", "" + model.getAuction_goods_id());
                            // On success the model flag and the button look switch to subscribed
                            // locally, without reloading the page.
                            OKhttpUtils.getInstance().doPost(ActivityAuctionDetailNew.this, new String[]{"MallAuctionGoods", "subscriptionGoods"}, map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    UnitSociax.hideDialog(smallDialog);
                                    if (JsonUtil.getInstance().isSuccess(response)) {
                                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "设置成功"), 20);
                                        // Updating model keeps the state consistent with the
                                        // button until the next reload replaces model.
                                        model.setIs_subscription(1);
                                        iv_collect.setImageResource(R.drawable.ic_clock_orange);
                                        tv_collect.setText("已提醒");
                                        tv_collect.setTextColor(getResources().getColor(R.color.color_FF5151));
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    UnitSociax.hideDialog(smallDialog);
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "网络错误", 30);
                                }
                            });
                        }
                    }
                }
            }
        });
        // Main action button. It dispatches on okType, which inflateContent, inflateRefeshData and
        // onActivityResult set; 0 and any other value do nothing.
        ll_ok.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View v) {
                SDKUtil.UMengClick(ActivityAuctionDetailNew.this, "auction_goods_sign");
                // okType 1 means no bond order exists yet, so ActivityAuctionToBond is opened with
                // the goods, the chosen address id and the isChooseCity flag.
                if (okType == 1) {
                    // The bond screen is started with request code 711, so its result arrives in
                    // onActivityResult as pay_success or pay_cancel.
                    Intent intent = new Intent(ActivityAuctionDetailNew.this, ActivityAuctionToBond.class);
                    intent.putExtra("AuctionGoodsBean", model);
                    intent.putExtra("isChooseCity", isChooseCity);
                    intent.putExtra("selected_id", selected_id);
                    // The request code 711 is shared with the okType 4 payment path below.
                    startActivityForResult(intent, 711);
                } else if (okType == 2) {
                    //出个价
                    if (offerPriceDialog != null) {
                        // okType 2, set when the user has signed up and the auction is running,
                        // opens the bid panel already prepared by setEtContent.
                        offerPriceDialog.show();
                        // The keyboard is requested 100 ms after show, by posting on
                        // et_input_price.
                        et_input_price.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UnitSociax.showSoftKeyborad(ActivityAuctionDetailNew.this, et_input_price);
                            }
                        }, 100);

                    }
                } else if (okType == 3) {
                    // okType 3 opens the order list with person_status 1; none of the methods here
                    // assigns 3.
                    Intent intent = new Intent(ActivityAuctionDetailNew.this, ActivityOrderLists.class);
                    intent.putExtra("person_status", 1);
                    startActivity(intent);
                } else if (okType == 4) {
                    //报名
                    Intent intent = new Intent(ActivityAuctionDetailNew.this, SelectPayWayActivity.class);
                    // okType 4 means a bond order already exists. Its id and the bond amount go to
                    // SelectPayWayActivity with pay_type 711 and request code 711.
                    intent.putExtra("pay_price", model.getBond_format());
                    intent.putExtra("pay_type", 711);
                    // getBond_order() is non-null whenever okType is 4, because inflateContent
                    // sets 4 only inside that check.
                    intent.putExtra("bond_order_id", model.getBond_order().getBond_order_id());
                    startActivityForResult(intent, 711);
                }
            }
        });
    }

    /**
     * Set by groupchat and read back in the IM callbacks to name the chat.
     */
    private String group_name;

    /**
     * Opens a chat with the store. If the store lists service uids, it creates a public IM group
     * of those uids, the store owner and the current user. If it lists none, it opens a one-to-one
     * chat with the owner. If the current user is one of the service uids, it stops with a toast.
     */
    private void groupchat() {
        // goodsId, imageUrl, goodsName and price are read but not used further down.
        String goodsId = String.valueOf(model.getGoods_commonid());
        String imageUrl = model.getShare_icon();
        String goodsName = model.getGoods_name();
        String price = model.getStart_price_format();
        List<String> uids = new ArrayList<>();
        //店铺客服表示多个
        if (!TextUtils.isEmpty(model.getStore_data().getService_uids())) {
            // The field is a comma-separated list when it holds more than one uid. For example,
            // "12,34" yields members 12 and 34, and the store uid and own uid are then appended.
            if (model.getStore_data().getService_uids().contains(",")) {
                // split drops trailing empty strings, so "12,34," gives two entries.
                String[] split = model.getStore_data().getService_uids().split(",");
                // The first entry equal to the current uid returns from the method at once,
                // discarding the uids collected so far.
                for (int i = 0; i < split.length; i++) {
                    // Uids are compared as strings against the current user's uid converted with
                    // String.valueOf.
                    if (split[i].equals(String.valueOf(Thinksns.getMy().getUid()))) {
                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "不能在本店聊天", 20);
                        return;
                    } else {
                        uids.add(split[i]);
                    }
                }
            } else {
                //店铺客服表示单个
                if (model.getStore_data().getService_uids().equals(String.valueOf(Thinksns.getMy().getUid()))) {
                    // A single service uid equal to the current user also ends the method with the
                    // same toast.
                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "不能在本店聊天", 20);
                    return;
                } else {
                    uids.add(model.getStore_data().getService_uids());
                }
            }
            // The owner and the current user are added after the service uids, whatever those
            // contain.
            uids.add(model.getStore_data().getUid() + "");
            uids.add(Thinksns.getMy().getUid() + "");
            // The group name is a shortened user name plus a shortened "/storename".
            String user_name = Thinksns.getMy().getUserName();
            // Names over 5 characters are cut to their first 4 plus "...": "abcdefg" becomes
            // "abcd...".
            if (user_name.length() > 5) {
                user_name = user_name.substring(0, 4) + "...";
            }
            // The slash counts toward the length: "/Shop1" is 6 characters, so it becomes
            // "/Sho...".
            String store_name = "/" + model.getStore_data().getStore_name();
            if (store_name.length() > 5) {
                store_name = store_name.substring(0, 4) + "...";
            }
            // The combined name is stored in the field so that both IM callbacks can use it.
            group_name = user_name + store_name;
            // A "Public" group with the members, the store logo as avatar, and an id joined from
            // the own uid and the store id.
            TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("Public", group_name);
            List<TIMGroupMemberInfo> members = new ArrayList<>();
            for (int m = 0; m < uids.size(); m++) {
                TIMGroupMemberInfo p = new TIMGroupMemberInfo(uids.get(m));
                members.add(p);
            }
            // Each uid string becomes one TIMGroupMemberInfo, in the order collected above.
            param.setMembers(members);
            //设置群头像
            param.setFaceUrl(model.getStore_data().getLogo_url());
            //设置群ID
            param.setGroupId(Thinksns.getMy().getUid() + "_" + model.getStore_data().getStore_id());
            // On success the chat opens with the group id returned by the SDK.
            TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                @Override
                public void onError(int code, String desc) {
                    Log.d("create group", "create group failed. code: " + code + " errmsg: " + desc);
                    // Error 80001 falls back to one-to-one chat with the owner. Error 10025 opens
                    // the group using the id built above, since no id came back. Any other code
                    // toasts and falls back to one-to-one chat.
                    if (code == 80001) {
                        // Both fallbacks open a chat with the owner's uid and uname.
                        UnitSociax.chatToIMC2C(ActivityAuctionDetailNew.this, model.getStore_data().getUid(), model.getStore_data().getUname());
                    } else if (code == 10025) {
                        UnitSociax.chatToIMGroup(ActivityAuctionDetailNew.this, Thinksns.getMy().getUid() + "_" + model.getStore_data().getStore_id(), group_name);
                    } else {
                        //接入客服失败，走单聊
                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "接入客服失败,走单聊", 20);
                        UnitSociax.chatToIMC2C(ActivityAuctionDetailNew.this, model.getStore_data().getUid(), model.getStore_data().getUname());
                    }
                }

                @Override
                public void onSuccess(String data) {
                    Log.d("create group", "create group succ, groupId:" + data);
                    UnitSociax.chatToIMGroup(ActivityAuctionDetailNew.this, data, group_name);
                }
            });
        } else {
            // No service uids: direct chat with the store owner, with no group created.
            UnitSociax.chatToIMC2C(this, model.getStore_data().getUid(), model.getStore_data().getUname());
        }

    }

    /**
     * Reads the launch parameters. The goods id is used verbatim, and a missing extra leaves it
     * null, which "" + null then sends as the text "null".
     */
    private void initIntent() {
        Intent intent = getIntent();
        // This id is the key for goodsDetail, the review call and the two record-list screens.
        auction_goods_id = intent.getStringExtra("auction_goods_id");
        // Defaults to 0, so the review bars stay hidden unless the caller passes 1.
        isFromAuditing = intent.getIntExtra("isFromAuditing", 0);
        //0  普通进入
        //1审核进入
        weiba_id = intent.getIntExtra("weiba_id", 0);
    }


    /**
     * Looks up the activity-level views and builds the list. The auction content is a header view
     * of the ListView, and the product details use AdapterCommodityDetailNew.
     */
    private void initView() {
        // The manager is created here, but its callback is set only in inflateContent, after data
        // arrives.
        manager = ScreenShotListenManager.newInstance(getApplication());
        pull_refresh_ListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        rl_title_content = (RelativeLayout) findViewById(R.id.rl_title_content);
        rl_title_content1 = (RelativeLayout) findViewById(R.id.rl_title_content1);
        // Both title bars clear the status bar: rl_title_content1 through a top margin, and the
        // fading rl_title_content through top padding.
        android.widget.RelativeLayout.LayoutParams layoutParam = (android.widget.RelativeLayout.LayoutParams) rl_title_content1.getLayoutParams();
        layoutParam.setMargins(0, TDevice.getStatuBarHeight(this), 0, 0);
        rl_title_content1.setLayoutParams(layoutParam);
        // The status bar height is added as top padding on the fading bar, so rl_title_content's
        // measured height in onWindowFocusChanged includes it.
        rl_title_content.setPadding(0, TDevice.getStatuBarHeight(this), 0, 0);
        // Starts fully transparent; scroll() raises the alpha as the banner scrolls away.
        rl_title_content.setAlpha(0);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_share_title = (ImageButton) findViewById(R.id.ib_share_title);
        ib_back_out = (ImageButton) findViewById(R.id.ib_back_out);
        ib_share = (ImageButton) findViewById(R.id.ib_share);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
        tv_ok_bottom = (TextView) findViewById(R.id.tv_ok_bottom);
        tv_hao_ma_pai = (TextView) findViewById(R.id.tv_hao_ma_pai);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
        ll_niming = (LinearLayout) findViewById(R.id.ll_niming);
        iv_niming = (ImageView) findViewById(R.id.iv_niming);
        tv_niming = (TextView) findViewById(R.id.tv_niming);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        rl_bottom_haopai = (RelativeLayout) findViewById(R.id.rl_bottom_haopai);
        gif_haopai = (GifImageView) findViewById(R.id.gif_haopai);
        iv_close_haopai = (ImageView) findViewById(R.id.iv_close_haopai);
        rollingTextView = (RollingTextView) findViewById(R.id.alphaBetView);
        // The inner ListView carries the header and adapter; pull_refresh_ListView only wraps it.
        mListView = pull_refresh_ListView.getRefreshableView();
        // Pulling is disabled, so the OnRefreshListener2 callbacks at the end of the class never
        // do anything.
        pull_refresh_ListView.setMode(PullToRefreshBase.Mode.DISABLED);

        // initHeaderView must fill lv_have_people and the other two MyListViews before the record
        // adapters below are attached to them.
        view_content = View.inflate(this, R.layout.header_auction_detail_content, null);
        initHeaderView(view_content);
        // Adding the header before setAdapter keeps it as the first row of the list.
        mListView.addHeaderView(view_content);

        // The product details adapter fills the rows below the header.
        adapter = new AdapterCommodityDetailNew(this);
        mListView.setAdapter(adapter);


        //竞拍记录/////////////////////////
        adapterAuctionRecordPeopleListView = new AdapterAuctionRecordPeopleListView(this, peopleList);
        // peopleList is filled by inflateContent and inflateRefeshData, each followed by
        // notifyDataSetChanged.
        lv_have_people.setAdapter(adapterAuctionRecordPeopleListView);


        //标场出价记录

        adapterAuctionPeopleBiaoChangListView1 = new AdapterAuctionPeopleBiaoChangListView(this, peopleListBiaoChang1, 1);
        // Holds the type-2 bid log; the constructor's last argument is 1 here and 2 for the invite
        // list.
        lv_have_people_biaochang.setAdapter(adapterAuctionPeopleBiaoChangListView1);

        //标场邀请出价记录

        adapterAuctionPeopleBiaoChangListView2 = new AdapterAuctionPeopleBiaoChangListView(this, peopleListBiaoChang2, 2);
        // Holds at most three invite entries, trimmed by inflateContent.
        lv_yaoqing_biaochang.setAdapter(adapterAuctionPeopleBiaoChangListView2);

        // The review bars and their two buttons belong to the activity layout, not to the header.
        ll_auditing_daishenhe = (LinearLayout) findViewById(R.id.ll_auditing_daishenhe);
        ll_auditing_weitongguo = (LinearLayout) findViewById(R.id.ll_auditing_weitongguo);
        tv_jujue = (TextView) findViewById(R.id.tv_jujue);
        tv_tongguo = (TextView) findViewById(R.id.tv_tongguo);
    }

    /**
     * Measures the title bar and banner once the window has focus. The heights it stores are what
     * scroll() needs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, so the stored heights are refreshed each time the window
        // regains focus.
        if (hasFocus) {
            // UNSPECIFIED specs return each view's natural size, free of any parent constraint.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            rl_title_content.measure(w, h);
            rl_banner.measure(w, h);
            // The banner height was fixed to the window width in initHeaderView, so this reads
            // back that square size.
            DefaultBannerHeight = rl_banner.getMeasuredHeight();
            rlTitleHeight = rl_title_content.getMeasuredHeight();
        }
    }

    /**
     * 滚动标题栏随   商品banner滚动
     */
    private RelativeLayout rl_banner, rl_title_content1;
    /**
     * Shows the same "拍品详情" or "商品详情" text as tv_content, depending on auction type.
     */
    private TextView tv_title_bar;

    /**
     * Looks up the header views. It also sizes the banner square and attaches the banner adapter.
     */
    private void initHeaderView(View view) {
        rl_banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        // The banner sits in a LinearLayout, so its params are cast to that type.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_banner.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Sets the banner height to the window width: a 1080-pixel-wide window gives a 1080-pixel
        // banner.
        params.height = UnitSociax.getWindowWidth(this);
        rl_banner.setLayoutParams(params);


        // The banner adapter starts empty; inflateContent calls addData with the images and the
        // optional video.
        vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
        adapterCommodityDetailBanner = new AdapterCommodityDetailBanner(this);
        vp_banner.setAdapter(adapterCommodityDetailBanner);
        tv_page_count = (TextView) view.findViewById(R.id.tv_page_count);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        // Applies the custom font to the big price figure; the dialog prices get the same in
        // setEtContent.
        FontUtil.setFont(this, tv_price);

        // ①增价拍
        ll_zengjiapai_tips = (LinearLayout) view.findViewById(R.id.ll_zengjiapai_tips);
        ll_zengjiapai_tips2 = (LinearLayout) view.findViewById(R.id.ll_zengjiapai_tips2);
        //②标场
        ll_biaochang_tips = (LinearLayout) view.findViewById(R.id.ll_biaochang_tips);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);

        tv_biaochang_baozhengjin = (TextView) view.findViewById(R.id.tv_biaochang_baozhengjin);
        tv_biaochang_baoliujia = (TextView) view.findViewById(R.id.tv_biaochang_baoliujia);

        tv_price_state = (TextView) view.findViewById(R.id.tv_price_state);
        tv_countdown = (TextView) view.findViewById(R.id.tv_countdown);
        tv_countdown_type = (TextView) view.findViewById(R.id.tv_countdown_type);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        tvl1 = (TextView) view.findViewById(R.id.tvl1);
        tvl2 = (TextView) view.findViewById(R.id.tvl2);
        tvl3 = (TextView) view.findViewById(R.id.tvl3);
        tvr1 = (TextView) view.findViewById(R.id.tvr1);
        tvr2 = (TextView) view.findViewById(R.id.tvr2);
        tvr3 = (TextView) view.findViewById(R.id.tvr3);

        ll_is_baoliujia = (LinearLayout) view.findViewById(R.id.ll_is_baoliujia);

        iv_state = (ImageView) view.findViewById(R.id.iv_state);
        //标场
        // ②报名出价记录layout
        ll_auction_record_biaochang = (LinearLayout) view.findViewById(R.id.ll_auction_record_biaochang);
        ll_have_people_biaochang = (LinearLayout) view.findViewById(R.id.ll_have_people_biaochang);
        //③标场邀请出价记录layout
        ll_yaoqing_biaochang = (LinearLayout) view.findViewById(R.id.ll_yaoqing_biaochang);
        rl_yaoqing_biaochang_listview = (RelativeLayout) view.findViewById(R.id.rl_yaoqing_biaochang_listview);
        tv_jinpaijilu_num = (TextView) view.findViewById(R.id.tv_jinpaijilu_num);
        tv_jinpaijilu_more = (TextView) view.findViewById(R.id.tv_jinpaijilu_more);
        tv_yaoqing_more = (TextView) view.findViewById(R.id.tv_yaoqing_more);
        tv_no_people_biaochang = (TextView) view.findViewById(R.id.tv_no_people_biaochang);
        tv_yaoqing = (TextView) view.findViewById(R.id.tv_yaoqing);
        iv_yaoqingjiangli = (ImageView) view.findViewById(R.id.iv_yaoqingjiangli);
        lv_have_people_biaochang = (MyListView) view.findViewById(R.id.lv_have_people_biaochang);
        lv_yaoqing_biaochang = (MyListView) view.findViewById(R.id.lv_yaoqing_biaochang);

        ll_have_people = (LinearLayout) view.findViewById(R.id.ll_have_people);
        ll_auction_record = (LinearLayout) view.findViewById(R.id.ll_auction_record);
        lv_have_people = (MyListView) view.findViewById(R.id.lv_have_people);
        tv_no_people = (TextView) view.findViewById(R.id.tv_no_people);
        tv_look_more = (TextView) view.findViewById(R.id.tv_look_more);
        tv_people_buy_num = (TextView) view.findViewById(R.id.tv_people_buy_num);
        tv_guafen = (TextView) view.findViewById(R.id.tv_guafen);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        ll_paimai_liucheng_zengjiapai = (LinearLayout) view.findViewById(R.id.ll_paimai_liucheng_zengjiapai);
        ll_paimai_liucheng_biaochang = (LinearLayout) view.findViewById(R.id.ll_paimai_liucheng_biaochang);
        tv_look_detail = (TextView) view.findViewById(R.id.tv_look_detail);
        tv_look_detail_biaochang = (TextView) view.findViewById(R.id.tv_look_detail_biaochang);
        ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
        rl_time_all = (RelativeLayout) view.findViewById((R.id.rl_time_all));
        tv_freight = (TextView) view.findViewById(R.id.tv_freight);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_receive_location = (TextView) view.findViewById(R.id.tv_receive_location);
        ll_choose_adress = (LinearLayout) view.findViewById(R.id.ll_choose_adress);
        tv_look = (TextView) view.findViewById(R.id.tv_look);
        tv_sign_up = (TextView) view.findViewById(R.id.tv_sign_up);
        tv_set_remind = (TextView) view.findViewById(R.id.tv_set_remind);
        iv_shop_img = (SimpleDraweeView) view.findViewById(R.id.iv_shop_img);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        iv_is_good = (ImageView) view.findViewById(R.id.iv_is_good);

        ll_store_star = (LinearLayout) view.findViewById(R.id.ll_store_star);
        starBar = (StarBar) view.findViewById(R.id.starBar);
        // The store rating is display-only, so touches are turned off.
        starBar.setTouch(false);

        rl_goto_shop = (RelativeLayout) view.findViewById(R.id.rl_goto_shop);
        ll_store = (LinearLayout) view.findViewById(R.id.ll_store);
        iv_protect = (ImageView) view.findViewById(R.id.iv_protect);
        iv_entity = (ImageView) view.findViewById(R.id.iv_entity);
        iv_old = (ImageView) view.findViewById(R.id.iv_old);
        iv_cheng = (ImageView) view.findViewById(R.id.iv_cheng);
        ll_detail_img_container = (LinearLayout) view.findViewById(R.id.ll_detail_img_container);
        tv_detail_content = (TextView) view.findViewById(R.id.tv_detail_content);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * Wires scroll fading, the rate-limited record refresh, the page counter and the click targets
     * that this class's onClick handles.
     */
    private void initListener() {
        // Registered even though pulling is disabled in initView.
        pull_refresh_ListView.setOnRefreshListener(this);
        // Each scroll event runs scroll(), which recomputes the title bar alpha.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });

        // The refresh link reloads only the goods and the latest log through refeshData; the toast
        // in onMultiClickMessage asks the user to wait.
        tv_refresh.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // refeshData reads model, so this link is usable only after data has been loaded.
                refeshData();
            }

            @Override
            public void onMultiClickMessage() {
                ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "操作频繁，稍后再试", 20);
            }
        });

        // Each of these ids has a case in onClick; ids that are not listed there fall to the
        // default and do nothing.
        ib_back_out.setOnClickListener(this);
        ib_share.setOnClickListener(this);
        ll_shop.setOnClickListener(this);
        ll_niming.setOnClickListener(this);
        iv_close_haopai.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        ib_share_title.setOnClickListener(this);
        tv_yaoqing.setOnClickListener(this);
        iv_yaoqingjiangli.setOnClickListener(this);
        tv_jinpaijilu_more.setOnClickListener(this);
        tv_yaoqing_more.setOnClickListener(this);
        tv_jujue.setOnClickListener(this);
        tv_tongguo.setOnClickListener(this);
        // Only onPageSelected is used, to update the page counter.
        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of 5 pages shows "1/5". getCount includes the
                // video page when one exists.
                if (tv_page_count != null && adapterCommodityDetailBanner != null) {
                    tv_page_count.setText((position + 1) + "/" + adapterCommodityDetailBanner.getCount());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // rl_goto_shop and ll_shop both open the same store page.
        rl_goto_shop.setOnClickListener(this);
        tv_look_detail.setOnClickListener(this);
        tv_look_detail_biaochang.setOnClickListener(this);
        tv_look_more.setOnClickListener(this);
        ll_tags.setOnClickListener(this);
        ll_choose_adress.setOnClickListener(this);
    }

    /**
     * Full reload. It posts goodsDetail and, on success, runs inflateContent and then initAuditing
     * with the returned bean. A server-side failure closes the screen; a network failure leaves it
     * as it was, with a toast.
     */
    private void initData() {
        // The progress dialog is hidden in both callbacks.
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<String, String>();
        map.put("auction_goods_id", "" + auction_goods_id);
        // area_name is sent only when a province is known, so freight can be worked out for that
        // area.
        if (!TextUtils.isEmpty(chooseProvince)) {
            map.put("area_name", chooseProvince);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "goodsDetail"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                // inflateContent runs first, and initAuditing then applies the review state from
                // the same bean.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // getDataObject parses the response into an AuctionGoodsBean; inflateContent
                    // returns early if that bean or its attachInfo is null.
                    AuctionGoodsBean model = JsonUtil.getInstance().getDataObject(response, AuctionGoodsBean.class).getData();
                    inflateContent(model);
                    initAuditing(model);
                } else {
                    // An unsuccessful result ends the activity, and the server message is shown as
                    // a toast afterwards.
                    finish();
                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure leaves the current content and model untouched.
                UnitSociax.hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "网络异常，请检查网络配置", 30);
            }
        });
    }

    /**
     * Light refresh. It asks auctionLog for the newest entries and passes goods and log to
     * inflateRefeshData with false. It reads model, so a completed load is needed first.
     */
    private void refeshData() {
        UnitSociax.showDialog(smallDialog);
        Map<String, String> map = new HashMap<String, String>();
        map.put("auction_goods_id", "" + model.getAuction_goods_id());
        // max_id 0 with count 3 requests the first page of three entries.
        map.put("max_id", "" + 0);
        map.put("count", "" + 3);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "auctionLog"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                // No isSuccess check is made before the data object is read here.
                AuctionOfferAPriceBean aaopb = JsonUtil.getInstance().getDataObject(response, AuctionOfferAPriceBean.class).getData();
                List<AuctionLogBean> auction_log = aaopb.getAuction_log();
                AuctionGoodsBean model = aaopb.getGoods();
                inflateRefeshData(model, auction_log, false);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }


    /**
     * Rebuilds the whole page from one bean. It shows the type-1 or type-2 sections, sets the
     * phase from start, now and end times, and sets the price, colours, okType and countdown for
     * that phase. It also fills the bid panel, store block, description images and screenshot
     * callback. It is also re-run with the current model after anonymity changes.
     */
    private void inflateContent(final AuctionGoodsBean model) {
        // The bean is stored before the null checks, so a null bean also clears model.
        this.model = model;
        // With no bean or no attachInfo, the method returns before touching any view, leaving the
        // page as it was.
        if (model == null) return;
        // attachInfo is required because the banner counter and adapter below use it.
        if (model.getAttachInfo() == null) return;

        // The time bar and action button become visible only once valid data is present.
        rl_time_all.setVisibility(View.VISIBLE);
        ll_ok.setVisibility(View.VISIBLE);
        // Type 1 shows the store, the tips, the address, the auction record and chat. Type 2, in
        // the else branch, shows its own tips, bid log and optional invite list.
        if (this.model.getAuction_goods_type() == 1) {
            //增价拍
            tv_content.setText("拍品详情");
            tv_title_bar.setText("拍品详情");
            //店铺
            ll_shop.setVisibility(View.VISIBLE);
            //①增价拍
            ll_zengjiapai_tips.setVisibility(View.VISIBLE);
            ll_zengjiapai_tips2.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
            //竞拍记录
            ll_auction_record.setVisibility(View.VISIBLE);
            ll_paimai_liucheng_zengjiapai.setVisibility(View.VISIBLE);
            ll_paimai_liucheng_biaochang.setVisibility(View.GONE);
            //语聊
            ll_chat.setVisibility(View.VISIBLE);
            ll_biaochang_tips.setVisibility(View.GONE);
            //标场
            ll_auction_record_biaochang.setVisibility(View.GONE);
            ll_yaoqing_biaochang.setVisibility(View.GONE);
            //围观数
            if (this.model.getVisit_count() == 0) {
                // Each counter is hidden at zero and shown with its number otherwise.
                tv_look.setVisibility(View.GONE);
            } else {
                tv_look.setVisibility(View.VISIBLE);
                tv_look.setText("围观" + this.model.getVisit_count() + "人");
            }
            //报名
            if (this.model.getJoin_count() == 0) {
                tv_sign_up.setVisibility(View.GONE);
            } else {
                tv_sign_up.setVisibility(View.VISIBLE);
                tv_sign_up.setText("报名" + this.model.getJoin_count() + "人");
            }
            //设置提醒
            if (this.model.getSubscription_count() == 0) {
                tv_set_remind.setVisibility(View.GONE);
            } else {
                tv_set_remind.setVisibility(View.VISIBLE);
                tv_set_remind.setText("提醒" + this.model.getSubscription_count() + "人");
            }
            // tvl1 receives the fixed type-1 label.
            tvl1.setText("增价拍");
            tvl2.setText("¥" + this.model.getBond_format());
            // Start and end times go straight to TimeHelper. The countdowns below multiply time
            // differences by 1000, so the server times are treated as seconds.
            long milliesecond = model.getStart_time();
            tvl3.setText(TimeHelper.getStandardTimeWithDateHourChina(milliesecond));
            tvr1.setText("¥" + this.model.getStart_price_format());
            tvr2.setText("¥" + this.model.getAdd_price_format());
            long end_time = this.model.getEnd_time();
            tvr3.setText(TimeHelper.getStandardTimeWithDateHourChina(end_time));

            // The heading shows the server's total, which can be larger than the entries listed.
            tv_people_buy_num.setText("竞拍记录 (" + this.model.getAuction_num() + ")");
            // The list is cleared first, so an empty or missing log leaves no stale entries.
            this.peopleList.clear();

            // The entries are added before notifyDataSetChanged.
            if (!NullUtil.isListEmpty(this.model.getAuction_log())) {
                this.peopleList.addAll(this.model.getAuction_log());
            }
            adapterAuctionRecordPeopleListView.notifyDataSetChanged();
            if (NullUtil.isListEmpty(peopleList)) {
                tv_no_people.setVisibility(View.VISIBLE);
                ll_have_people.setVisibility(View.GONE);
            } else {
                tv_no_people.setVisibility(View.GONE);
                ll_have_people.setVisibility(View.VISIBLE);
            }
            // "More" shows when the total exceeds what is listed: auction_num 8 with 3 entries
            // shows it, and 3 with 3 hides it.
            if (this.model.getAuction_num() > peopleList.size()) {
                tv_look_more.setVisibility(View.VISIBLE);
            } else {
                tv_look_more.setVisibility(View.GONE);
            }
        } else {
            //标场
            tv_content.setText("商品详情");
            tv_title_bar.setText("商品详情");
            ll_shop.setVisibility(View.GONE);
            //标场提示
            ll_zengjiapai_tips.setVisibility(View.GONE);
            ll_zengjiapai_tips2.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
            //竞拍记录
            ll_auction_record.setVisibility(View.GONE);
            ll_paimai_liucheng_zengjiapai.setVisibility(View.GONE);
            ll_paimai_liucheng_biaochang.setVisibility(View.VISIBLE);
            ll_store.setVisibility(View.GONE);
            //语聊
            ll_chat.setVisibility(View.GONE);
            //标场
            ll_biaochang_tips.setVisibility(View.VISIBLE);
            ll_auction_record_biaochang.setVisibility(View.VISIBLE);
            //标场邀请出价记录
            if (model.getIs_commission() == 1) {
                // The invite section appears only when is_commission is 1.
                ll_yaoqing_biaochang.setVisibility(View.VISIBLE);
            } else {
                ll_yaoqing_biaochang.setVisibility(View.GONE);
            }
            // The reward description text is shown as given by the server.
            tv_guafen.setText(model.getReward_describe());
            tv_biaochang_baozhengjin.setText("保证金 " + model.getBond_format() + " 元");
            // Only whether a reserve price exists is shown, never its amount.
            tv_biaochang_baoliujia.setText(model.getReserve_price() > 0 ? "保留价 有" : "保留价 无");

            tv_jinpaijilu_num.setText("出价记录  (" + model.getAuction_num() + ")");
            // "More" appears for type 2 when there are over 3 bids: 4 shows it, 3 hides it.
            tv_jinpaijilu_more.setVisibility(model.getAuction_num() > 3 ? View.VISIBLE : View.GONE);

            // The type-2 bid log is reset and refilled just like peopleList.
            peopleListBiaoChang1.clear();

            if (!NullUtil.isListEmpty(model.getAuction_log())) {
                peopleListBiaoChang1.addAll(model.getAuction_log());
            }
            adapterAuctionPeopleBiaoChangListView1.notifyDataSetChanged();
            if (NullUtil.isListEmpty(peopleListBiaoChang1)) {
                tv_no_people_biaochang.setVisibility(View.VISIBLE);
                ll_have_people_biaochang.setVisibility(View.GONE);
            } else {
                tv_no_people_biaochang.setVisibility(View.GONE);
                ll_have_people_biaochang.setVisibility(View.VISIBLE);
            }

            // The invite list is rebuilt on every inflate.
            peopleListBiaoChang2.clear();
            // A null or empty invite list leaves the list empty, which hides its container below.
            if (!NullUtil.isListEmpty(model.getInvite_list())) {
                // Invites are trimmed to the first 3, with "more" leading to
                // ActivityAuctionInvite: 5 invites show 3 and the link.
                if (model.getInvite_list().size() > 3) {
                    tv_yaoqing_more.setVisibility(View.VISIBLE);
                    peopleListBiaoChang2.addAll(model.getInvite_list().subList(0, 3));
                } else {
                    tv_yaoqing_more.setVisibility(View.GONE);
                    peopleListBiaoChang2.addAll(model.getInvite_list());
                }
            }
            adapterAuctionPeopleBiaoChangListView2.notifyDataSetChanged();
            if (NullUtil.isListEmpty(peopleListBiaoChang2)) {
                rl_yaoqing_biaochang_listview.setVisibility(View.GONE);
            } else {
                rl_yaoqing_biaochang_listview.setVisibility(View.VISIBLE);
            }
        }

        // The main goods image is inserted at index 0 unless the list already contains it. A
        // repeat call with the same model finds the image already there and does not insert it
        // again.
        if (this.model.getGoods_image_info() != null && !model.getAttachInfo().contains(model.getGoods_image_info())) {
            model.getAttachInfo().add(0, model.getGoods_image_info());
        }
        // A video adds one page, so the counter reads size + 1: 4 images and a video show "1/5".
        if (this.model.getVideoInfo() != null) {
            tv_page_count.setText("1/" + (model.getAttachInfo().size() + 1));
            // The offscreen limit is derived from the attachInfo size, one lower when a video is
            // present.
            vp_banner.setOffscreenPageLimit(model.getAttachInfo().size() - 1);
        } else {
            tv_page_count.setText("1/" + model.getAttachInfo().size());
            vp_banner.setOffscreenPageLimit(model.getAttachInfo().size());
        }

        // The images and the optional video are handed to the banner adapter together.
        adapterCommodityDetailBanner.addData(model.getAttachInfo(), model.getVideoInfo());
        tv_title.setText(this.model.getGoods_name());


        // freight_result "-1" shows the collect-on-delivery text, "0" shows free shipping, and any
        // other value is shown followed by "元".
        if("-1".equals(this.model.getFreight_result())){
            tv_freight.setText("到付");
        }else if("0".equals(this.model.getFreight_result())){
            tv_freight.setText("包邮");
        }else{
            tv_freight.setText(model.getFreight_result() + "元");
        }
        // The shipping-from field is the store's city; "" turns a null into the text "null".
        tv_location.setText(this.model.getStore_data().getCity_name() + "");

        // The chosen area is shown only when all three parts are non-empty. Otherwise the default
        // address's first area title plus the store city is shown, or a fixed fallback city when
        // there is no default address.
        if (!NullUtil.isStringEmpty(chooseProvince) && !NullUtil.isStringEmpty(chooseCity) && !NullUtil.isStringEmpty(chooseArea)) {
            tv_receive_location.setText(chooseProvince + chooseCity + chooseArea);
        } else {
            // In this fallback the city part comes from the store data, not from the address.
            if (this.model.getDefault_address() != null) {
                tv_receive_location.setText(this.model.getDefault_address().getArea_title_0() + this.model.getStore_data().getCity_name());
            } else {
                tv_receive_location.setText("北京市东城区");
            }
        }
        // selected_id is set to the default address id whenever the server sends one.
        if(this.model.getDefault_address() != null){
            selected_id= this.model.getDefault_address().getAdd_id();
        }

        // The reminder button follows is_subscription: 1 gives the orange clock and "已提醒",
        // anything else the black clock.
        if (this.model.getIs_subscription() == 1) {
            iv_collect.setImageResource(R.drawable.ic_clock_orange);
            tv_collect.setText("已提醒");
            tv_collect.setTextColor(getResources().getColor(R.color.color_FF5151));
        } else {
            iv_collect.setImageResource(R.drawable.ic_clock_black);
            tv_collect.setText("提醒");
            tv_collect.setTextColor(getResources().getColor(R.color.text_333));
        }
        // Phase from server times. Start 1000 and now 900 give 1. Start 1000, now 1500 and end
        // 2000 give 2. Now at 2000 or later gives 3. The end bound is exclusive for the running
        // phase.
        if (this.model.getStart_time() > this.model.getNow_time()) {
            auctionType = 1;
        } else if (this.model.getStart_time() <= this.model.getNow_time() && this.model.getNow_time() < this.model.getEnd_time()) {
            auctionType = 2;
        } else if (this.model.getEnd_time() <= this.model.getNow_time()) {
            auctionType = 3;
        }
        // Only the type-2 invite adapter receives the phase and the model.
        if (model.getAuction_goods_type() == 2) {
            this.adapterAuctionPeopleBiaoChangListView2.setStatus(auctionType, model);
        }

        // A status of 3 also forces the ended layout, whatever the times say.
        if (auctionType == 3 || this.model.getStatus() == 3) {
            //已结束
            rl_time_all.setBackgroundColor(getResources().getColor(R.color.text_bbb));
            iv_state.setImageResource(R.drawable.ic_power_off_white);
            tv_state.setText("已结束");
            tv_state.setTextColor(getResources().getColor(R.color.white));
            tv_hao_ma_pai.setTextColor(getResources().getColor(R.color.white));
            tv_refresh.setVisibility(View.GONE);
            // Ended sub-states come from auction_status: -1 waiting for the result, 0 and 2
            // unsold, 1 unsold for missing the reserve, and 3 to 5 sold. Every one of these sets
            // okType 0.
            if (this.model.getAuction_status() == -1) {
                // Only the -1 state keeps type-specific colours and shows a notice dialog.
                tv_countdown_type.setText("等待拍卖结果");
                if (this.model.getAuction_goods_type() == 1) {
                    this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_red_ff0707);
                    tv_state.setTextColor(getResources().getColor(R.color.white));
                    tv_countdown.setTextColor(getResources().getColor(R.color.white));
                    tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
                } else {
                    this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_000_333);
                    tv_state.setTextColor(getResources().getColor(R.color.vip_text_color));
                    tv_countdown.setTextColor(getResources().getColor(R.color.vip_text_color));
                    tv_countdown_type.setTextColor(getResources().getColor(R.color.vip_text_color));
                }
                // The countdown is hidden because the time is over; the price shown is the final
                // auction price.
                tv_countdown.setVisibility(View.GONE);
                tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
                tv_price_state.setText("结束价");
                ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok.setText("已结束");
                // okType 0 makes the action button do nothing.
                okType = 0;
                // The notice is built on every inflate in this state, so it appears again on each
                // reload, for example each resume.
                PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(ActivityAuctionDetailNew.this);
                dialog.setMessage("结果正在处理中\n（已报名的用户稍后请前往“我的拍卖”中查看结果）", 16);
                dialog.setTitle("温馨提示", 18);
                dialog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                dialog.create();
            } else if (this.model.getAuction_status() == 0) {
                // States 0 and 2 show the same unsold text.
                tv_countdown_type.setText("拍品已流拍");
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setVisibility(View.GONE);
                tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
                tv_price_state.setText("结束价");
                ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok.setText("已结束");
                okType = 0;
            } else if (this.model.getAuction_status() == 1) {
                // State 1 shows that the reserve price was not reached.
                tv_countdown_type.setText("不足保留价，已流拍");
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setVisibility(View.GONE);

                tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
                tv_price_state.setText("结束价");
                ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok.setText("已结束");
                okType = 0;
            } else if (this.model.getAuction_status() == 2) {
                tv_countdown_type.setText("拍品已流拍");
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setVisibility(View.GONE);

                tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
                tv_price_state.setText("结束价");
                ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok.setText("已结束");
                okType = 0;
            } else if (this.model.getAuction_status() == 3 || this.model.getAuction_status() == 4 || this.model.getAuction_status() == 5) {
                // States 3, 4 and 5 show the sale text and label the price as the deal price.
                tv_countdown_type.setText("拍品已成交");
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setVisibility(View.GONE);
                tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
                tv_price_state.setText("成交价");
                ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok.setText("已结束");
                okType = 0;
            }

            // Common tail for all ended states. It hides the bond line and plate, stops the
            // countdown, and keeps the record section for type 1.
            tv_ok_bottom.setVisibility(View.GONE);
            tv_hao_ma_pai.setVisibility(View.GONE);
            // Cancelling here stops the countdown, so its onFinish does not reload the page in the
            // ended state.
            cancelCountDownTimers();
            tv_countdown.setVisibility(View.GONE);
            // Type 1 keeps its auction record visible after the end.
            if (this.model.getAuction_goods_type() == 1) {
                ll_auction_record.setVisibility(View.VISIBLE);
            }
        } else if (auctionType == 1) {
            //等待拍卖
            if (this.model.getAuction_goods_type() == 1) {

            } else {
                // Before the start, the type-2 bid log section is hidden.
                ll_auction_record_biaochang.setVisibility(View.GONE);
            }

            // Before the start, the price shown is the start price, with ".00" removed by
            // formatPrice.
            tv_price.setText("¥" + formatPrice(this.model.getStart_price_format()));

            tv_price_state.setText("起拍价");
            // Type 1 uses white text on an orange gradient, while type 2 uses vip_text_color on a
            // dark gradient; the running phase repeats the same split.
            if (this.model.getAuction_goods_type() == 1) {
                this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_yellow_ff7112);
                iv_state.setImageResource(R.drawable.bg_redpocket_clock);
                tv_state.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setTextColor(getResources().getColor(R.color.white));
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_000_333);
                iv_state.setImageResource(R.drawable.icon_biaochang_face);
                tv_state.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_countdown.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_countdown_type.setTextColor(getResources().getColor(R.color.vip_text_color));
            }
            tv_state.setText("即将开拍");

            // is_pay_bond_order 20 marks the user as signed up (onActivityResult sets the same
            // value after payment). Before the start the button only says to wait.
            if (this.model.getIs_pay_bond_order() == 20) {
                //已报名
                okType = 0;
                tv_ok_bottom.setVisibility(View.GONE);
                tv_ok.setText("等待开拍");
            } else {

                //是否交了保证金
                if (this.model.getBond_order() != null) {
                    // An existing bond order leads to okType 4, which pays that order. Without
                    // one, okType 1 opens ActivityAuctionToBond.
                    okType = 4;
                    tv_ok_bottom.setText("（出价保证金¥" + model.getBond_order().getBond_amount_format() + ")");
                    tv_ok.setText("立即报名");
                } else {
                    // okType 1 also shows the bond amount line under the button.
                    okType = 1;
                    tv_ok_bottom.setVisibility(View.VISIBLE);
                    tv_ok_bottom.setText("（出价保证金¥" + this.model.getBond_format() + ")");
                    tv_ok.setText("立即报名");
                }
            }

            // The button colours follow the auction type, matching the time bar.
            if (model.getAuction_goods_type() == 1) {
                ll_ok.setBackgroundResource(R.drawable.bg_gradient_round_red_ff0707);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok_bottom.setTextColor(getResources().getColor(R.color.white));
            } else {
                ll_ok.setBackgroundResource(R.drawable.bg_round_333);
                tv_ok.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_ok_bottom.setTextColor(getResources().getColor(R.color.vip_text_color));
            }
            // Before the start, the time bar shows the start date instead of a running counter.
            tv_countdown_type.setText(TimeHelper.getStandardTimeWithDateHourChina(this.model.getStart_time()) + " 开拍");
            tv_countdown.setVisibility(View.GONE);
            // The type-1 record section is hidden until bidding starts.
            if (this.model.getAuction_goods_type() == 1) {
                ll_auction_record.setVisibility(View.GONE);
            }
            // Counts down to the start in milliseconds: start 1000 s and now 940 s give 60000 ms.
            // When it finishes, onFinish calls initData, and the reload lands in phase 2.
            countDownstart((this.model.getStart_time() - this.model.getNow_time()) * 1000);
        } else if (auctionType == 2) {
            //正在进行
            tv_price.setText("¥" + formatPrice(this.model.getAuction_price_format()));
            tv_price_state.setText("当前价");
            //已开始

            if (model.getAuction_goods_type() == 1) {
                // Running type 1 switches to the red gradient; type 2 keeps the dark one.
                this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_red_ff0707);
                iv_state.setImageResource(R.drawable.bg_redpocket_clock);

                tv_state.setTextColor(getResources().getColor(R.color.white));
                tv_countdown.setTextColor(getResources().getColor(R.color.white));
                tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
            } else {
                this.rl_time_all.setBackgroundResource(R.drawable.bg_gradient_000_333);
                iv_state.setImageResource(R.drawable.icon_biaochang_face);

                tv_state.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_countdown.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_countdown_type.setTextColor(getResources().getColor(R.color.vip_text_color));
            }
            // Once signed up (20), the running phase sets okType 2, so the button opens the bid
            // panel.
            tv_state.setText("正在进行");
            //是否交了保证金
            if (this.model.getIs_pay_bond_order() == 20) {
                //已报名
                okType = 2;
                // Signed-up users no longer see the bond line.
                tv_ok_bottom.setVisibility(View.GONE);
                if (this.model.getAuction_goods_type() == 1) {
                    tv_ok.setText("出个价");
                } else {
                    tv_ok.setText("标场出价");
                }
            } else {
                //未报名
                //是否交了保证金
                if (this.model.getBond_order() != null) {
                    // Users not signed up get the same okType 4 or 1 choice as in the not-started
                    // phase.
                    okType = 4;
                    tv_ok_bottom.setText("（出价保证金¥" + model.getBond_order().getBond_amount_format() + ")");
                    tv_ok.setText("立即报名");
                } else {
                    okType = 1;
                    tv_ok_bottom.setVisibility(View.VISIBLE);
                    tv_ok_bottom.setText("（出价保证金¥" + this.model.getBond_format() + ")");
                    tv_ok.setText("立即报名");
                }
            }
            if (model.getAuction_goods_type() == 1) {
                ll_ok.setBackgroundResource(R.drawable.bg_gradient_round_red_ff0707);
                tv_ok.setTextColor(getResources().getColor(R.color.white));
                tv_ok_bottom.setTextColor(getResources().getColor(R.color.white));
            } else {
                ll_ok.setBackgroundResource(R.drawable.bg_round_333);
                tv_ok.setTextColor(getResources().getColor(R.color.vip_text_color));
                tv_ok_bottom.setTextColor(getResources().getColor(R.color.vip_text_color));
            }

            // While running, the time bar shows "剩余" followed by the live countdown.
            tv_countdown_type.setText("剩余");
            tv_countdown.setVisibility(View.VISIBLE);

            if (this.model.getAuction_goods_type() == 1) {
                ll_auction_record.setVisibility(View.VISIBLE);
            }

            // Counts to the end: end 5000 s and now 4400 s give 600000 ms. countDownstart restarts
            // the one shared timer with this value.
            countDownstart((this.model.getEnd_time() - this.model.getNow_time()) * 1000);
        }

        // The number plate is shown whenever is_anonymous is non-zero. It is hidden in the ended
        // state and is hidden here when anonymity is cancelled.
        if (this.model.getIs_anonymous() != 0) {
            // The plate text is "号牌" followed by the anonymous number stored in the model.
            tv_hao_ma_pai.setVisibility(View.VISIBLE);
            tv_hao_ma_pai.setText("号牌" + this.model.getAnonymous_num());
        } else {
            tv_hao_ma_pai.setVisibility(View.GONE);
        }

        // For type 1, the current price and increment are parsed after formatPrice removes ".00".
        // "150.00" becomes 150, while a value like "150.5" makes Integer.valueOf throw
        // NumberFormatException.
        if (model.getAuction_goods_type() == 1) {
            //当前价
            nowPrice = Integer.valueOf(formatPrice(this.model.getAuction_price_format()));
            //出价加价 递增
            addPrice = Integer.valueOf(formatPrice(this.model.getAdd_price_format()));
        }
        // Called for both types. Type 2 uses the model's own price fields inside setEtContent.
        setEtContent(nowPrice, addPrice);

        // The anonymity button is redrawn from model.is_anonymous.
        setAnonymous();

        // The store logo, name and badges below come from store_data, which must be present.
        FrescoUtils.getInstance().setImageUri(iv_shop_img, model.getStore_data().getLogo_url(), 0);
        tv_shop_name.setText(this.model.getStore_data().getStore_name());
        iv_is_good.setVisibility(this.model.getStore_data().getIs_good() == 1 ? View.VISIBLE : View.GONE);
        // Scores below 1 hide the star row: 0.5 hides it, 1 shows it.
        ll_store_star.setVisibility(this.model.getStore_data().getStore_scores() < 1 ? View.GONE : View.VISIBLE);

        // The score is still passed to starBar even when the row is hidden.
        starBar.setStarMark(this.model.getStore_data().getStore_scores());
        iv_protect.setVisibility(this.model.getStore_data().getIs_live() == 1 ? View.VISIBLE : View.GONE);
        iv_entity.setVisibility(this.model.getStore_data().getIs_store() == 1 ? View.VISIBLE : View.GONE);
        iv_old.setVisibility(this.model.getStore_data().isOld_store() ? View.VISIBLE : View.GONE);
        iv_cheng.setVisibility(this.model.getStore_data().getIs_sencerity() == 1 ? View.VISIBLE : View.GONE);


        // An empty goods body hides the text view. A non-empty one sets the text but does not
        // reset a previously set GONE.
        if (!NullUtil.isStringEmpty(this.model.getGoods_body())) {
            tv_detail_content.setText(this.model.getGoods_body());
        } else {
            tv_detail_content.setVisibility(View.GONE);
        }

        // Description images are drawn in two passes. First a placeholder view per attachment is
        // added; then Glide loads each image into the view at the same index and resizes it to the
        // image's own proportions.
        List<AttachInfoBean> mGoodsAttachs = model.getBodyAttach();
        // A null or empty list leaves the container as it is.
        if (mGoodsAttachs != null && mGoodsAttachs.size() > 0) {
            // The container is cleared first, so repeated inflates do not stack duplicate images.
            ll_detail_img_container.removeAllViews();
            // Placeholder height = (window width − 32 dp) × 1.3. With 1080 px and 32 dp = 96 px at
            // density 3, that is 984 × 1.3 = 1279 px.
            for (int index = 0; index < mGoodsAttachs.size(); index++) {
                ImageView imageView = new ImageView(this);
                //宽高比   1.3
                int height = (int) ((UnitSociax.getWindowWidth(this) - UnitSociax.dip2px(this, 32)) * 1.3);
                // The same params are set on the view and passed to addView.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                imageView.setLayoutParams(layoutParams);
                // FIT_XY stretches the placeholder to the fixed box until the real image arrives.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_yulin);
                // pos captures the loop index for the click handler.
                final int pos = index;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the tapped image is sent, as a one-item list, so index 0 points at
                        // it.
                        Intent intent = new Intent(ActivityAuctionDetailNew.this, ActivityViewPager.class);
                        // The index stays 0 because the list holds a single photo.
                        intent.putExtra("index", 0);

                        List<ModelPhoto> mPhotolist = new ArrayList<ModelPhoto>();

                        // The URL is re-read from the activity's model at click time, not taken
                        // from the loop variable.
                        ModelPhoto tModelPhoto = new ModelPhoto();
                        tModelPhoto.setOriUrl(ActivityAuctionDetailNew.this.model.getBodyAttach().get(pos).getAttach_url());
                        mPhotolist.add(tModelPhoto);

                        intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) mPhotolist);
                        startActivity(intent);

                    }
                });
                ll_detail_img_container.addView(imageView, layoutParams);
            }
            // The second loop relies on child index i matching attachment i, which holds because
            // the container was cleared and filled in the same order.
            for (int index = 0; index < mGoodsAttachs.size(); index++) {

                AttachInfoBean attachInfoBean = mGoodsAttachs.get(index);
                // The view is final so that the Glide target can resize it later.
                final ImageView imageView = (ImageView) ll_detail_img_container.getChildAt(index);
                // Loading with the application context ties the request to the app rather than to
                // this activity.
                Glide.with(getApplicationContext())
                        .load(attachInfoBean.getAttach_url())
                        .placeholder(R.drawable.default_yulin)
                        .error(R.drawable.default_yulin)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The loaded drawable's intrinsic size gives the aspect ratio.
                                int width = resource.getIntrinsicWidth();
                                int height = resource.getIntrinsicHeight();
                                // The available width is the window width minus 32 dp, the same
                                // width used for the placeholder.
                                int w2 = UnitSociax.getWindowWidth(ActivityAuctionDetailNew.this) - UnitSociax.dip2px(ActivityAuctionDetailNew.this, 32);
                                //按图片宽高比计算显示高度
                                String h2 = Arith.div(Arith.mul("" + height, "" + w2), "" + width);
                                // Display height = intrinsic height × available width ÷ intrinsic
                                // width, computed with Arith string arithmetic. An 800 × 1200
                                // image at 984 px gives 1200 × 984 ÷ 800 = 1476 px.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UnitSociax.stringParseDouble(h2));
                                layoutParams.setMargins(0, 0, 0, 0);
                                imageView.setLayoutParams(layoutParams);
                                imageView.setImageDrawable(resource);
                            }
                        });
            }
        }
        // Set again on every inflate, replacing the previous callback. On a screenshot it passes
        // share_url and the shot path to ScreenShotUtils and opens a PopupWindowShare with the
        // returned file.
        manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            public void onShot(String imagePath) {
                LogUtil.i("ScreenShot","imagePath:"+imagePath);
                // The captured method parameter is used here, not the field, for the share URL.
                File code = new ScreenShotUtils(ActivityAuctionDetailNew.this).saveScreenShotAndCode(model.getShare_url(), imagePath);
                new PopupWindowShare(ActivityAuctionDetailNew.this, code,imagePath, 75).showBottom(ib_share);
            }
        });

    }

    /**
     * 设置匿名状态。
     */
    public void setAnonymous() {
        // Mirrors is_anonymous on the bottom button: 0 gives the black face and "匿名", anything
        // else the orange face and "已匿名".
        if (this.model.getIs_anonymous() == 0) {
            iv_niming.setImageResource(R.drawable.icon_anonymous_black_face);
            tv_niming.setText("匿名");
            tv_niming.setTextColor(getResources().getColor(R.color.text_333));
        } else {
            iv_niming.setImageResource(R.drawable.icon_anonymous_orange_face);
            tv_niming.setText("已匿名");
            tv_niming.setTextColor(getResources().getColor(R.color.color_ff5151));
        }
    }

    /**
     * Prepares the bid panel. Type 1 shows the current price and increment, sets minPrice to their
     * sum and pre-fills the entry with it. Type 2 hides the +/− buttons and shows either the chart
     * prices or the start price, leaving the entry text alone.
     */
    public void setEtContent(int nowPrice, int addPrice) {
        //出价点击后

        if (model.getAuction_goods_type() == 1) {
            // Type 1 shows the current-price and increment row and hides the type-2 price row.
            ll_zenngjia_show_price.setVisibility(View.VISIBLE);
            ll_biaochang_show_price.setVisibility(View.GONE);
            tv_now_price.setText("¥" + nowPrice);
            tv_add_price.setText("¥" + addPrice);
                // Current price 100 and increment 10 give minPrice 110 and the entry "110".
                minPrice = nowPrice + addPrice;
                // The entry is built from the fields; every call in this class passes those same
                // fields as arguments.
                et_input_price.setText("" + (this.nowPrice + this.addPrice));
        } else {
            // For type 2 the entry keeps whatever was typed before, and minPrice is not changed
            // here.
            ll_zenngjia_show_price.setVisibility(View.GONE);
            // INVISIBLE keeps the space taken by the hidden buttons, so the layout does not shift.
            iv_subtract.setVisibility(View.INVISIBLE);
            iv_add.setVisibility(View.INVISIBLE);
            //标场：是否显示参考价
            if (model.getIs_open_chart() == 1) {
                // is_open_chart 1 shows the block with the temporary start price and the reserve
                // price; otherwise only the start price row is shown.
                rl_have_pic.setVisibility(View.VISIBLE);
                ll_biaochang_show_price.setVisibility(View.GONE);

                tv_dialog_qipaijia.setText("¥" + model.getTemp_start_price_format());
                tv_dialog_cankaojia.setText("¥" + model.getReserve_price_format());
                FontUtil.setFont(this, tv_dialog_qipaijia);
                FontUtil.setFont(this, tv_dialog_cankaojia);
            } else {
                // Without the chart, only the start price row is visible.
                rl_have_pic.setVisibility(View.GONE);
                ll_biaochang_show_price.setVisibility(View.VISIBLE);

                tv_qipaijia.setText("¥" + model.getStart_price_format());
            }

        }
        // The cursor is moved to the end of whatever the entry holds.
        et_input_price.setSelection(et_input_price.getText().length());
        // The check is skipped for an empty entry, which avoids parsing "".
        if (!NullUtil.isStringEmpty(et_input_price.getText().toString())) {
            // Right after pre-filling at minPrice, entry − increment is below minPrice (110 − 10 <
            // 110), so the minus icon starts grey.
            if (Integer.valueOf(et_input_price.getText().toString()) - this.addPrice < minPrice) {
                iv_subtract.setImageResource(R.drawable.ic_subtract_gary_circle);
            }
        }


    }

    /**
     * 滚动监听
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    private void scroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Either view missing means initView has not run yet.
        if (view_content == null || rl_title_content == null) {
            return;
        }
        //getTop()获取的ListView的顶部到它父组件的顶部的距离
        int top = -view_content.getTop();
        // Until onWindowFocusChanged has measured both heights, nothing is done; this also keeps
        // the division below away from zero.
        if (DefaultBannerHeight == 0 || rlTitleHeight == 0) {
            return;
        }
        // Alpha = scrolled distance ÷ banner height until the distance reaches banner height minus
        // title height, and 1 from there on. With banner 1080 and title 200: 540 px gives 0.5, and
        // 880 px or more gives 1.
        float alpha = 1f;
        // The alpha is allowed to jump straight to 1 at the threshold, even though the ratio there
        // is below 1.
        if (top < DefaultBannerHeight - rlTitleHeight) {
            alpha = (float) top / (1f * DefaultBannerHeight);
        }
        // A header below its resting position gives a negative distance, so the alpha is clamped
        // to 0.
        if (alpha < 0) {
            alpha = 0;
        }
        // At 0 the floating back/share buttons show and the title bar is GONE; at any other value
        // it is the reverse.
        if (alpha == 0) {
            if (ib_back_out.getVisibility() != View.VISIBLE) {
                ib_back_out.setVisibility(View.VISIBLE);
            }
            if (ib_share.getVisibility() != View.VISIBLE) {
                ib_share.setVisibility(View.VISIBLE);
            }

            if (rl_title_content.getVisibility() != View.GONE) {
                rl_title_content.setVisibility(View.GONE);
            }
        } else {
            if (ib_back_out.getVisibility() != View.GONE) {
                ib_back_out.setVisibility(View.GONE);
            }
            if (ib_share.getVisibility() != View.GONE) {
                ib_share.setVisibility(View.GONE);
            }

            if (rl_title_content.getVisibility() != View.VISIBLE) {
                rl_title_content.setVisibility(View.VISIBLE);
            }
        }
        // The alpha is applied after the visibility change, so a bar just made visible fades in at
        // the right level.
        rl_title_content.setAlpha(alpha);
    }

    /**
     * Bottom popup for a rejection reason. The close button's listener is empty, and submit
     * validates the reason before calling verifyGoods with type 2.
     */
    public void showEditDialog() {
        // dialog is effectively final, so the submit handler can dismiss it.
        QuickPopup dialog = QuickPopupBuilder.with(this)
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
        // Both views come from the popup's content layout, not from the activity.
        final EditText et_auditing = (EditText) dialog.findViewById(R.id.et_auditing);
        TextView btn_commit = (TextView) dialog.findViewById(R.id.btn_commit);

        // Reasons of 1 to 50 characters are accepted: 51 is refused, and empty asks for input.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etString = et_auditing.getText().toString();
                // String length counts UTF-16 units, so 50 Chinese characters pass.
                if (etString.length() > 50) {
                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "拒绝理由不得超过50个字", 30);
                    return;
                } else if (etString.length() <= 0) {
                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "请填写拒绝理由", 30);
                    return;
                } else {
                    // The popup closes right after the request starts, without waiting for the
                    // result.
                    verifyGoods(2, et_auditing.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        // The keyboard is requested 100 ms after show, by posting on the text field.
        et_auditing.postDelayed(new Runnable() {
            @Override
            public void run() {
                UnitSociax.showSoftKeyborad(ActivityAuctionDetailNew.this, et_auditing);
            }
        }, 100);

    }

    /**
     * @param verifyType
     * @param remark
     */
    public void verifyGoods(int verifyType, String remark) {
        // Sends the review decision for the Intent's goods id and weiba_id. A successful result
        // reloads the page so initAuditing can redraw the bars from the new goods_verify; an
        // unsuccessful result code shows nothing.
        Map<String, String> map = new HashMap<String, String>();
        map.put("auction_goods_id", "" + auction_goods_id);
        map.put("weiba_id", "" + weiba_id);
        // The remark is added only when non-empty; approval passes "".
        if (!NullUtil.isStringEmpty(remark)) {
            map.put("goods_verifyremark", remark);
        }
        map.put("verify_type", "" + verifyType);  //审核状态 2:审核不通过 1:审核通过
        // There is no progress dialog here, unlike the other requests.
        OKhttpUtils.getInstance().doPost(this, new String[]{"WeibaManage", "verifyWeibaAuctionGoods"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A reload on success hides or switches the review bars through initAuditing.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    initData();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * 获取手动添加商品状态，
     *
     * @param bean
     */
    public void initAuditing(AuctionGoodsBean bean) {
        // Works only for review entries. goods_verify 10 shows ll_auditing_daishenhe, 0 shows
        // ll_auditing_weitongguo, and 1 or any other value hides both.
        if (isFromAuditing == 1) {

            // Two separate bars are used, each shown alone or neither.
            if (bean.getGoods_verify() == 10) {
                ll_auditing_daishenhe.setVisibility(View.VISIBLE);
                ll_auditing_weitongguo.setVisibility(View.GONE);
            } else if (bean.getGoods_verify() == 1) {
                ll_auditing_daishenhe.setVisibility(View.GONE);
                ll_auditing_weitongguo.setVisibility(View.GONE);
            } else if (bean.getGoods_verify() == 0) {
                ll_auditing_daishenhe.setVisibility(View.GONE);
                ll_auditing_weitongguo.setVisibility(View.VISIBLE);
            } else {
                //隐藏所有的按钮
                ll_auditing_daishenhe.setVisibility(View.GONE);
                ll_auditing_weitongguo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the view ids registered in initListener; the bid, chat, reminder and main buttons
     * have their own listeners.
     */
    @Override
    public void onClick(View v) {
        // Switching on resource ids relies on them being constants, as in an application module.
        switch (v.getId()) {
            // The invite icon and the invite text share one action.
            case R.id.iv_yaoqingjiangli:
            case R.id.tv_yaoqing:
                //邀请拍卖
                if (Thinksns.isLogin()) {
                    // Logged-in users open the share-picture screen with the whole model; others
                    // are sent to login.
                    Intent intent = new Intent(this, ActivityAuctionShareAndSavePic2022.class);
                    intent.putExtra("AuctionGoodsBean", model);
                    startActivity(intent);
                    // The share popup is dismissed in case this was reached while it was open.
                    dissmissPopupWindow();
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            // Reject opens the reason popup; approve asks for confirmation first.
            case R.id.tv_jujue:
                showEditDialog();
                break;
            // Approval posts verify_type 1 only after the dialog is confirmed.
            case R.id.tv_tongguo:
                PopUpWindowAlertDialog.Builder dialog = new PopUpWindowAlertDialog.Builder(ActivityAuctionDetailNew.this);
                dialog.setMessage("是否确认审核通过？", 14);
                dialog.setTitle(null, 0);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Approval sends an empty remark, which verifyGoods leaves out of the
                        // request.
                        verifyGoods(1, "");
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create();
                break;
            // Both back buttons (title bar and floating) finish through Thinksns.finishActivity.
            case R.id.ib_back:
            case R.id.ib_back_out:
                Thinksns.finishActivity(this);
                break;
            // Both share buttons open the same popup, and only once model is loaded.
            case R.id.ib_share:
            case R.id.ib_share_title:
                // initShare reads share fields from model, hence the check.
                if (model != null) {
                    initShare();
                }
                break;
            // Closing the plate banner only hides it; no state changes.
            case R.id.iv_close_haopai:
                rl_bottom_haopai.setVisibility(View.GONE);
                break;
            // The record list screen receives the id from model, not from the Intent.
            case R.id.tv_look_more:
                Intent intent = new Intent(this, ActivityAuctionBond.class);
                intent.putExtra("auction_goods_id", "" + model.getAuction_goods_id());
                startActivity(intent);
                break;
            // Toggles anonymity on the server. Logged-out users are sent to login.
            case R.id.ll_niming:
                // A null model returns before any request is made.
                if (Thinksns.isLogin()) {
                    //设置匿名
                    if (model == null) return;
                    // is_anonymous 0 sets anonymity; any other value cancels it.
                    if (this.model.getIs_anonymous() == 0) {
                        //未设置的时候
                        Map<String, String> map = new HashMap<String, String>();
                        // Both requests send only the goods id.
                        map.put("auction_goods_id", "" + model.getAuction_goods_id());
                        // On success the plate number from msg is stored, the flag is set to 1,
                        // and the whole page is re-inflated.
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "setAnonymous"}, map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    // The anonymous number comes back in the msg field, not in
                                    // data.
                                    String msg = response.optString("msg");
                                    model.setAnonymous_num(msg);
                                    ToastUtils.showToast("设置匿名成功，匿名为“号牌:" + model.getAnonymous_num());
                                    // The flag is set before setAnonymous and inflateContent so
                                    // that both read the new state.
                                    model.setIs_anonymous(1);
                                    setAnonymous();
                                    // Re-inflating rebuilds every section and restarts the
                                    // countdown from the model's stored now_time.
                                    inflateContent(ActivityAuctionDetailNew.this.model);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "请求失败", 30);
                            }
                        });
                    } else {
                        //已经设置
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("auction_goods_id", "" + model.getAuction_goods_id());
                        // Cancelling resets the flag to 0 and re-inflates, which hides the plate.
                        OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "cancelAnonymous"}, map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "已取消匿名"), 20);
                                    // The field is used explicitly because the method parameter
                                    // and the field share the name model here.
                                    ActivityAuctionDetailNew.this.model.setIs_anonymous(0);
                                    setAnonymous();
                                    inflateContent(ActivityAuctionDetailNew.this.model);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "请求失败", 20);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "请求失败", 30);
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(this, ActivityLogin.class));
                }
                break;
            // Opens the store home page with the store id from store_data.
            case R.id.ll_shop:
                if (model != null) {
                    SDKUtil.UMengSingleProperty(ActivityAuctionDetailNew.this, "mall_store_x", "商品详情");
                    // store_data is read without a null check here, unlike in the rl_goto_shop
                    // case.
                    int store_id = model.getStore_data().getStore_id();
                    Intent intent2 = new Intent(ActivityAuctionDetailNew.this, ActivityShopIndex.class);
                    intent2.putExtra("store_id", store_id);
                    startActivity(intent2);
                }
                break;
            // The analytics event is sent before the null checks, so it fires even with no data.
            case R.id.rl_goto_shop:
                // A different event label from ll_shop is recorded.
                SDKUtil.UMengSingleProperty(this, "mall_store_x", "拍品详情页");
                if (model == null) return;
                if (model.getStore_data() == null) return;
                int store_id = this.model.getStore_data().getStore_id();
                Intent intent2 = new Intent(this, ActivityShopIndex.class);
                intent2.putExtra("store_id", store_id);
                startActivity(intent2);
                break;
            // Picks a receiving area. A null model returns at once.
            case R.id.ll_choose_adress:
                if (model == null) return;

                // With saved addresses the list dialog opens, including an "other city" choice;
                // with none the city picker opens directly.
                if (this.model.getAddress_count() > 0) {
                    // The current selected_id is passed so the dialog can mark that address.
                    DialogMyAdressList dialog1 = new DialogMyAdressList(ActivityAuctionDetailNew.this, selected_id);
                    dialog1.show();
                    // A saved address sets isChooseCity false and selected_id to its id. A picked
                    // city sets true and 0.
                    dialog1.setOnAdressChooseListener(new DialogMyAdressList.OnAdressChooseListener() {
                        @Override
                        public void OnAdressChoose(Address address) {
                            chooseProvince = address.getArea_title_0();
                            chooseCity = address.getArea_title_1();
                            chooseArea = address.getArea_title_2();
                            // setChooseAdress updates the label and calls initData, so goodsDetail
                            // is requested again with the new province.
                            setChooseAdress();
                            // These assignments run after setChooseAdress has started the request,
                            // so they are in place before its response arrives.
                            isChooseCity = false;
                            selected_id = address.getAdd_id();
                        }

                        @Override
                        public void OnOtherCityChoose() {
                            // The "other city" path uses the same city picker as the no-address
                            // branch.
                            UnitSociax.getCityAdress(ActivityAuctionDetailNew.this, new UnitSociax.OnInitGetCityListener() {
                                @Override
                                public void choiceCity(String province, String city, String area, int provinceId, int cityId, int areaId) {
                                    chooseProvince = province;
                                    chooseCity = city;
                                    chooseArea = area;
                                    setChooseAdress();
                                    isChooseCity = true;
                                    // 0 marks that no saved address is selected.
                                    selected_id = 0;
                                }
                            });
                        }
                    });
                } else {
                    // Same handling as OnOtherCityChoose, for users with no saved addresses.
                    UnitSociax.getCityAdress(ActivityAuctionDetailNew.this, new UnitSociax.OnInitGetCityListener() {
                        @Override
                        public void choiceCity(String province, String city, String area, int provinceId, int cityId, int areaId) {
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
            // Opens the type-1 process rules page in WebViewActivity with a fixed title.
            case R.id.tv_look_detail:
                Intent intn1 = new Intent(this, WebViewActivity.class);
                intn1.putExtra("url", "https://yulin.example/index.php?app=wap&mod=RuleCenter&act=detail&id=105");
                intn1.putExtra("title", "示例商城拍卖流程说明");
                startActivity(intn1);
                break;
            // Opens the type-2 rules page in the same way.
            case R.id.tv_look_detail_biaochang:
                Intent intn2 = new Intent(this, WebViewActivity.class);
                intn2.putExtra("url", "http://yulin.example/index.php?app=wap&mod=RuleCenter&act=detail&id=208");
                intn2.putExtra("title", "示例商城标场拍卖说明");
                startActivity(intn2);
                break;
            // Full type-2 bid log, keyed by the Intent's goods id.
            case R.id.tv_jinpaijilu_more:

                // ActivityAuctionBond is also the target of tv_look_more for type 1.
                Intent intent1 = new Intent(this, ActivityAuctionBond.class);  //标场  竞拍出价记录
                intent1.putExtra("auction_goods_id", auction_goods_id);
                startActivity(intent1);
                break;
            // Full invite list, keyed by the Intent's goods id.
            case R.id.tv_yaoqing_more:
                Intent intent3 = new Intent(this, ActivityAuctionInvite.class);  //标场  邀请记录
                intent3.putExtra("auction_goods_id", auction_goods_id);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the new area at once and then reloads. inflateContent later writes the same text,
     * provided all three parts are non-empty.
     */
    public void setChooseAdress() {
        // The leading "" makes null parts print as "null" rather than fail.
        tv_receive_location.setText("" + chooseProvince + chooseCity + chooseArea);
        initData();
    }


    /**
     * Partial update after a bid or a log refresh, using the given model without storing it. It
     * recomputes auctionType, restarts the end countdown while running, switches to the sold look
     * for auction_status 3–5, and refreshes type-1 counts, price, log and bid panel or the type-2
     * bid log. The type checks read this.model, so inflateContent must have run before.
     */
    public void inflateRefeshData(AuctionGoodsBean model, List<AuctionLogBean> auction_log, boolean isFromOfferPrice) {
        // Same phase rule as inflateContent: start after now gives 1, start ≤ now < end gives 2,
        // end ≤ now gives 3.
        if (model.getStart_time() > model.getNow_time()) {
            //等待拍卖
            auctionType = 1;
        } else if (model.getStart_time() <= model.getNow_time() && model.getNow_time() < model.getEnd_time()) {
            //正在进行
            auctionType = 2;

            //开始倒计时
            countDownstart((model.getEnd_time() - model.getNow_time()) * 1000);

            // The end time may have changed on the server, so tvr3 is rewritten from the fresh
            // goods.
            long end_time = model.getEnd_time();
            tvr3.setText(TimeHelper.getStandardTimeWithDateHourChina(end_time));
        } else if (model.getEnd_time() <= model.getNow_time()) {
            //已结束
            auctionType = 3;
        }

        // Only the sold states are handled here; other ended states wait for a full reload.
        if (model.getAuction_status() == 3 || model.getAuction_status() == 4 || model.getAuction_status() == 5) {

            //已结束
            rl_time_all.setBackgroundColor(getResources().getColor(R.color.text_bbb));
            // The sold look matches inflateContent's states 3–5, and also hides the refresh link.
            tv_state.setText("已结束");
            tv_state.setTextColor(getResources().getColor(R.color.white));
            tv_countdown_type.setText("拍品已成交");
            tv_countdown_type.setTextColor(getResources().getColor(R.color.white));
            tv_countdown.setVisibility(View.GONE);

            tv_price.setText("¥" + formatPrice(model.getAuction_price_format()));
            tv_price_state.setText("成交价");
            ll_ok.setBackgroundResource(R.drawable.shape_round_gray_ddd);
            tv_ok.setTextColor(getResources().getColor(R.color.white));
            tv_ok.setText("已结束");
            okType = 0;
            // Hiding the refresh link stops further log refreshes once sold.
            tv_refresh.setVisibility(View.GONE);
        }
        // The branch follows this.model's type, which is taken from the last full inflate.
        if (this.model.getAuction_goods_type() == 1) {


            //围观数
            if (model.getVisit_count() == 0) {
                tv_look.setVisibility(View.GONE);
            } else {
                tv_look.setVisibility(View.VISIBLE);
                tv_look.setText("围观" + model.getVisit_count() + "人");
            }
            //报名
            if (model.getJoin_count() == 0) {
                tv_sign_up.setVisibility(View.GONE);
            } else {
                tv_sign_up.setVisibility(View.VISIBLE);
                tv_sign_up.setText("报名" + model.getJoin_count() + "人");
            }
            //设置提醒
            if (model.getSubscription_count() == 0) {
                tv_set_remind.setVisibility(View.GONE);
            } else {
                tv_set_remind.setVisibility(View.VISIBLE);
                tv_set_remind.setText("提醒" + model.getSubscription_count() + "人");
            }
            // The header price shows the latest auction price from the response.
            tv_price.setText("¥" + formatPrice(model.getAuction_price_format()));

            // The heading total comes from the response, even when the listed entries are fewer.
            tv_people_buy_num.setText("竞拍记录 (" + model.getAuction_num() + ")");
            // The log is replaced only when the response has entries, so an empty response keeps
            // the old list.
            if (!NullUtil.isListEmpty(auction_log)) {
                this.peopleList.clear();
                this.peopleList.addAll(auction_log);
            }
            // Visibility follows the list after the possible replacement.
            if (NullUtil.isListEmpty(peopleList)) {
                tv_no_people.setVisibility(View.VISIBLE);
                ll_have_people.setVisibility(View.GONE);
            } else {
                tv_no_people.setVisibility(View.GONE);
                ll_have_people.setVisibility(View.VISIBLE);
            }
            // "More" shows when the total exceeds the entries held: 5 with 3 shows it.
            if (model.getAuction_num() > peopleList.size()) {
                tv_look_more.setVisibility(View.VISIBLE);
            } else {
                tv_look_more.setVisibility(View.GONE);
            }
            // The adapter is notified after the list has been updated.
            adapterAuctionRecordPeopleListView.notifyDataSetChanged();

            // Both prices are whole yuan; formatPrice drops a trailing ".00" of the formatted
            // values before Integer.valueOf. After parsing, the bid panel is reset to the new minimum.
            nowPrice = Integer.valueOf(formatPrice(model.getAuction_price_format()));
            addPrice = Integer.valueOf(formatPrice(model.getAdd_price_format()));
            // The entry is reset to the new minimum, overwriting whatever was typed.
            setEtContent(nowPrice, addPrice);
        } else {

            // Type 2 shows the new total and stores it, so later checks use the current count.
            tv_jinpaijilu_num.setText("出价记录  (" + model.getAuction_num() + ")");
            // auction_num is copied into the stored model, which the "more" check reads on the
            // next line.
            this.model.setAuction_num(model.getAuction_num());
            // Over 3 bids shows "more": 4 shows it, 3 hides it.
            tv_jinpaijilu_more.setVisibility(this.model.getAuction_num() > 3 ? View.VISIBLE : View.GONE);
            //标场
            if (!NullUtil.isListEmpty(auction_log)) {
                // As for type 1, an empty log response keeps the current list.
                peopleListBiaoChang1.clear();
                peopleListBiaoChang1.addAll(auction_log);
                // The stored model's log is also replaced, so the next inflateContent with this
                // model shows the new entries.
                this.model.setAuction_log(auction_log);
            }
            adapterAuctionPeopleBiaoChangListView1.notifyDataSetChanged();
            if (NullUtil.isListEmpty(peopleListBiaoChang1)) {
                tv_no_people_biaochang.setVisibility(View.VISIBLE);
                ll_have_people_biaochang.setVisibility(View.GONE);
            } else {
                tv_no_people_biaochang.setVisibility(View.GONE);
                ll_have_people_biaochang.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Removes every ".00" in the string: "1200.00" becomes "1200", and "12.50" is returned
     * unchanged. A null key throws NullPointerException.
     */
    public String formatPrice(String key) {
        return key.replace(".00", "");
    }


    /**
     * Cancels the countdown and hides the progress dialog when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels through the same helper used for the ended phase.
        cancelCountDownTimers();
        UnitSociax.hideDialog(smallDialog);


    }

    /**
     * One listener handles both extra share buttons. The clicked view's tag carries a
     * ModelShareFunMore whose type selects copy-link or the share-picture screen.
     */
    private ListenerShareButtomFunOnClick initFunListener() {

        return new ListenerShareButtomFunOnClick() {

            @Override
            public void onClick(View v) {
                // The tag is expected to be set by the share popup from the list built in
                // initShare.
                ModelShareFunMore shareFunMore = (ModelShareFunMore) v.getTag();
                String type = shareFunMore.getType();
                // A switch on a String compares with equals; a type matching neither case does
                // nothing.
                switch (type) {
                    // COPY_URL and SAVEIMAGE are final fields set from literals, which makes them
                    // valid case labels.
                    case COPY_URL:
                        UnitSociax.copy(model.getShare_url(), ActivityAuctionDetailNew.this);
                        dissmissPopupWindow();
                        break;
                    // The share-picture screen is opened only when logged in, as in onClick.
                    case SAVEIMAGE:
                        if (Thinksns.isLogin()) {
                            Intent intent = new Intent(ActivityAuctionDetailNew.this, ActivityAuctionShareAndSavePic2022.class);
                            intent.putExtra("AuctionGoodsBean", model);
                            startActivity(intent);
                            dissmissPopupWindow();
                        } else {
                            startActivity(new Intent(ActivityAuctionDetailNew.this, ActivityLogin.class));
                        }
                        break;
                }
            }
        };
    }

    /**
     * The popup is created once and reused; funDataList is filled once.
     */
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Starts empty, which lets initShare detect the first call.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<ModelShareFunMore>();

    /**
     * Builds the two extra buttons on the first call and creates the popup once, with the model's
     * share fields at that moment. Later calls show the same popup without re-reading them.
     */
    private void initShare() {
        // The empty-list check keeps the buttons from being added again on later calls.
        if (NullUtil.isListEmpty(funDataList)) {
            ModelShareFunMore mShareFunMoreBean = new ModelShareFunMore();
            mShareFunMoreBean.setImageDrawbleId(R.drawable.ic_copy_url);
            mShareFunMoreBean.setType(COPY_URL);
            mShareFunMoreBean.setDesc("复制链接");
            mShareFunMoreBean.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(mShareFunMoreBean);

            ModelShareFunMore mShareFunMoreBean2 = new ModelShareFunMore();
            mShareFunMoreBean2.setImageDrawbleId(R.drawable.ic_share_pic);
            mShareFunMoreBean2.setType(SAVEIMAGE);
            mShareFunMoreBean2.setDesc("图片分享");
            mShareFunMoreBean2.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(mShareFunMoreBean2);
        }
        // The share fields are read on every call but used only when the popup is first created.
        String share_title = model.getShare_title() + "";
        String share_description = model.getShare_description() + "";
        String share_url = model.getShare_url() + "";
        String share_icon = model.getShare_icon() + "";
        // The popup is anchored to ib_share in both branches.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.showBottom(ib_share);
        } else {
            mPopupWindowShareFun = new PopupWindowShare(this, share_title, share_description, share_url, share_icon, funDataList, 71);
            mPopupWindowShareFun.showBottom(ib_share);
        }
    }

    /**
     * Safe to call before any popup exists; it checks for null.
     */
    private void dissmissPopupWindow() {
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }


    /**
     * One timer is reused for both phases. It is created on the first call with a 100 ms tick,
     * then cancelled, given the new end and restarted, so a second call replaces the countdown
     * instead of adding one.
     */
    public void countDownstart(long millisInFuture) {
        // The constructor's duration matters only on the first call; the setter below supplies it
        // on every call.
        if (countDownTimer == null) {
            // The 100 ms interval keeps the display close to the second boundaries.
            countDownTimer = new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    // formatSecKillTime returns four parts, which are joined with ":" on the
                    // countdown label.
                    String[] DaoJiShi = TimeHelper.formatSecKillTime(millisUntilFinished);
                    tv_countdown.setText(DaoJiShi[0] + ":" + DaoJiShi[1] + ":" + DaoJiShi[2] + ":" + DaoJiShi[3]);
                    LogUtil.d("CountDownTimer", DaoJiShi[0] + ":" + DaoJiShi[1] + ":" + DaoJiShi[2] + ":" + DaoJiShi[3]);
                }

                // When the countdown ends, the page reloads, which moves it to the next phase.
                public void onFinish(String CountNum) {
                    initData();
                    LogUtil.d("CountDownTimer", "完了啊");
                }
            };
        }
        // Cancelling first keeps a running countdown from continuing alongside the new one.
        countDownTimer.cancel();
        // The new duration is applied before start.
        countDownTimer.setmStopTimeInFuture(millisInFuture);
        countDownTimer.start();
    }

    /**
     * Stops the countdown if one has been created; repeated calls are harmless.
     */
    public void cancelCountDownTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Handles request 711 from both bond paths. pay_success marks the user as signed up locally
     * and sets the button from auctionType; for type 2 without anonymity it then requests
     * anonymity and plays the plate animation. pay_cancel reloads the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 711:

                    // Both flags are read from the same result Intent; either, both or neither may
                    // be set.
                    if (intent.getBooleanExtra("pay_success", false)) {
                        if (model != null) {
                            // 20 is the signed-up value that inflateContent checks, so later
                            // re-inflates of this model keep the button state.
                            model.setIs_pay_bond_order(20);
                            tv_ok_bottom.setVisibility(View.GONE);
                            // Before the start, the button waits (okType 0); otherwise it opens
                            // the bid panel (okType 2).
                            if (auctionType == 1) {
                                okType = 0;
                                tv_ok.setText("等待开拍");
                            } else {
                                okType = 2;
                                if (this.model.getAuction_goods_type() == 1) {
                                    tv_ok.setText("出个价");
                                } else {
                                    tv_ok.setText("标场出价");
                                }
                            }
                        }
                        // Type 2 buyers who are not yet anonymous are made anonymous automatically
                        // after paying.
                        if (model.getAuction_goods_type() == 2 && model.getIs_anonymous() == 0) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("auction_goods_id", "" + model.getAuction_goods_id());
                            // Same request as the ll_niming case, followed by a plate reveal.
                            OKhttpUtils.getInstance().doPost(this, new String[]{"MallAuctionGoods", "setAnonymous"}, map, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    if (JsonUtil.getInstance().isSuccess(response)) {
                                        // The plate number comes back in msg, as in the ll_niming
                                        // case.
                                        String msg = response.optString("msg");
                                        model.setAnonymous_num(msg);
                                        model.setIs_anonymous(1);
                                        setAnonymous();
                                        inflateContent(ActivityAuctionDetailNew.this.model);
                                        // The banner is shown at once, the digits roll in 500 ms
                                        // later, and the banner hides after 3000 × 2 = 6000 ms.
                                        rl_bottom_haopai.setVisibility(View.VISIBLE);
                                        // The rolling text is set up inside the delayed runnable,
                                        // so the animation begins after the banner is visible.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                rollingTextView.setVisibility(View.VISIBLE);
                                                rollingTextView.setAnimationDuration(1000L);
                                                rollingTextView.setCharStrategy(Strategy.CarryBitAnimation());
                                                // Digit order "0123456789" makes each character roll
                                                // through the digits.
                                                rollingTextView.addCharOrder("0123456789");
                                                rollingTextView.setAnimationInterpolator(new AccelerateDecelerateInterpolator());// 设置插值器
                                                rollingTextView.addAnimatorListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                    }
                                                });
                                                rollingTextView.setText(model.getAnonymous_num());
                                            }
                                        }, 500);
                                        // The GIF is played once; an IOException is only printed
                                        // and the banner shows without it.
                                        try {
                                            GifDrawable gifFromResource = new GifDrawable(getResources(), R.drawable.niming_haopai);
                                            gif_haopai.setImageDrawable(gifFromResource);
                                            gifFromResource.start();
                                            // The loop count is set after start, limiting the
                                            // playback to one loop.
                                            gifFromResource.setLoopCount(1);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        // A separate delayed runnable hides the banner.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                rl_bottom_haopai.setVisibility(View.GONE);
                                            }
                                        }, 3000 * 2);
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    ToastUtils.showToastWithImg(ActivityAuctionDetailNew.this, "请求失败", 30);
                                }
                            });
                        }
                    }
                    // A cancelled payment reloads the page to pick up the current server state.
                    if (intent.getBooleanExtra("pay_cancel", false)) {
                        initData();
                    }
                    break;
            }
        }
    }

    /**
     * Listens for screenshots only while the page is resumed, and reloads the page on every resume
     * after the first one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Checked for null even though initView creates the manager before the first resume.
        if (manager != null) {
            manager.startListen();
        }
        // The first resume follows onCreate's initData, so only later resumes reload, for example
        // after returning from payment, the bond screen or the shop.
        if (isFirstView) {
            isFirstView = false;
        } else {
            initData();
        }
    }

    /**
     * Stops screenshot listening while the page is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (manager != null) {
            manager.stopListen();
        }
    }

    /**
     * The base activity inflates this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_detailnew;
    }

    /**
     * The base activity uses this as the title text.
     */
    @Override
    public String getTitleCenter() {
        return "商品详情";
    }

    /**
     * Pull-down and pull-up callbacks are empty because initView disables pulling.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
