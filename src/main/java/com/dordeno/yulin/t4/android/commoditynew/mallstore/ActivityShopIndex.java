/*
 * Shows one mall store's home page: a two-column goods grid whose scrolling header holds the store
 * banner, logo, badges, follow button, coupons, free-shipping entry, discount strip and sales
 * ranking. The store id comes from the launching intent. Each initData call fetches one page: page
 * 1 (first load or pull-to-refresh) rebuilds the whole header, and every non-empty page feeds the
 * grid and advances the page counter. Vertical scrolling is summed into overallYScroll, which
 * fades in the top bar and swaps the toolbar icons from white to black. The follow button,
 * overflow popup, search box and cart badge work from modelShop and store_id, which are shared by
 * all these callbacks.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.adapter.AdapterGoodsRecycle;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityFreeShippingList;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponDetailActivity;
import com.dordeno.yulin.t4.android.commoditynew.discount.ActivityShopDiscount;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoodsResult;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyCustomizeSwipeRefreshLayout;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelShopIndex;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 商城店铺首页（新版本）
 */
public class ActivityShopIndex extends ThinksnsAbscractActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * ButterKnife injects this view and the refresh layout rather than initView, so they must
     * already be bound when initView runs, because initView uses them first.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    MyCustomizeSwipeRefreshLayout refreshLayout;
    private View headerView, view_top_bar, search_background;
    private ImageView is_live, is_old_store, is_store, is_cheng, iv_cart, iv_is_good, img_back, img_menu;
    private EditText et_search;
    private RelativeLayout rl_shopcart, ll_banner, ll_root;
    private LinearLayout lin_sale_rank, coupon, ll, lin_sale, lin_discount_rank, lin_discount, ll_man_baoyou, ll_store_star, ll_shop_name;
    private SimpleDraweeView shop_logo;
    /**
     * page is the next page to request: it is set to 1 in initView and on pull-to-refresh, and
     * goes up only after a response brings a non-empty goods list. store_id is read from the
     * intent, sent with every request and passed to every store-scoped screen opened from here.
     */
    private int page, store_id;
    private TextView tv_shoppingcart_num, shop_name, tv_discount_more, tv_man_baoyou, tv_follow;
    private List<CommonBean> salenum_rank;
    private List<ModelCoupon> coupon_data;
    /**
     * Lets onPullDistance skip its first callback, so that callback does not change ll's
     * visibility.
     */
    private boolean isFirstIn = false;
    private HorizontalScrollView scroll_hor;
    /**
     * Holds the latest successful response; every page overwrites it, and the follow button, share
     * entry and free-shipping click read whatever is stored when they fire.
     */
    private ModelShopIndex modelShop;
    private AdapterGoodsRecycle adapterGoodsRecycle;
    /**
     * The same list instance is handed to the adapter in initView.
     */
    private List<CommonBean> goodsList = new ArrayList<>();
    private PopupWindow popupWindowMore;
    /**
     * Set from the page-1 response only; later pages leave them unchanged.
     */
    private String share_title, share_description, share_icon, share_url;
    private StarBar starBar;
    private boolean isChenjin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initIntent must run before initData because the request sends store_id. The loading
        // dialog shown here is hidden by initData's success or failure callback.
        initIntent();
        initView();
        showDialog(smallDialog);
        initData();
    }

    private void initIntent() {
        // When the extra is missing, store_id becomes 0 and 0 is sent as the store id.
        store_id = getIntent().getIntExtra("store_id", 0);
    }

    private void initView() {
        adapterGoodsRecycle = new AdapterGoodsRecycle(this, goodsList);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapterGoodsRecycle);

        refreshLayout.setHeaderView(UnitSociax.createHeadView(this));
        refreshLayout.setTargetScrollWithLayout(true);
        // Pull-to-refresh resets page to 1, so the next response goes through the
        // header-rebuilding branch of initData.
        refreshLayout.setOnPullRefreshListener(new MyCustomizeSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }

            @Override
            public void onPullDistance(int distance) {
                LogUtil.d("refreshLayout1", "onPullDistance" + distance);
                // The first distance callback is swallowed here. After that, ll is shown only when
                // the pull distance is back to 0 and is hidden while the list is pulled down.
                if (!isFirstIn) {
                    isFirstIn = true;
                    return;
                }
                if (distance == 0) {
                    ll.setVisibility(View.VISIBLE);
                } else {
                    ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPullEnable(boolean enable) {
                LogUtil.d("refreshLayout1", "onPullEnable" + enable);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Takes the top edge of the first attached child. Refresh is enabled only when
                // that edge is at or below 0, that is when the list sits at its top, so a drag
                // inside a scrolled list scrolls instead of refreshing. An empty list counts as 0,
                // which keeps refresh enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);

                //记录RecyclerView总偏移量
                overallYScroll += dy;
                LogUtil.d("overallXScroll", "overallXScroll：" + dx + "===：" + overallYScroll);

                // overallYScroll is the running sum of every dy. Below TOPIC_HEIGHT_WHITE the bar
                // and search background take that sum as a fraction for alpha (150 / 300 gives
                // 0.5) and the icons stay white. From 300 on, both are fully opaque and the icons
                // switch to black.
                if (overallYScroll < TOPIC_HEIGHT_WHITE) {
                    float percen = (float) (overallYScroll) / TOPIC_HEIGHT_WHITE;
                    view_top_bar.setAlpha(percen);
                    search_background.setAlpha(percen);
                    iv_cart.setImageResource(R.drawable.ic_shoppingcart_white);
                    img_menu.setImageResource(R.drawable.ic_more_white);
                    img_back.setImageResource(R.drawable.icon_arrow_left_white);
                } else {
                    view_top_bar.setAlpha(1f);
                    search_background.setAlpha(1f);
                    iv_cart.setImageResource(R.drawable.ic_shoppingcart_black);
                    img_menu.setImageResource(R.drawable.ic_more_black);
                    img_back.setImageResource(R.drawable.icon_arrow_left_black);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll states are only logged; no behaviour depends on them.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_IDLE");
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtil.d("refreshLayout2", "SCROLL_STATE_TOUCH_SCROLL");
                        break;

                    default:
                        break;
                }
            }
        });

        // Load-more reuses initData, which requests whatever value page holds at that moment.
        adapterGoodsRecycle.setOnLoadMoreListener(() -> initData(), recyclerView);
        adapterGoodsRecycle.setOnItemChildClickListener((adapter, view, position) -> {
            // Only taps on the ll_all child open the goods detail; the position indexes the
            // adapter's own data list.
            if (view.getId() == R.id.ll_all) {
                Intent intent = new Intent(this, ActivityCommodityDetailNew.class);
                intent.putExtra("goods_commonid", adapterGoodsRecycle.getData().get(position).getGoods_commonid());
                startActivity(intent);
            }
        });

        et_search = (EditText) findViewById(R.id.et_search);
        search_background = findViewById(R.id.search_background);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        tv_shoppingcart_num = (TextView) findViewById(R.id.tv_shoppingcart_num);
        rl_shopcart = (RelativeLayout) findViewById(R.id.rl_shopcart);
        ll = (LinearLayout) findViewById(R.id.ll);

        view_top_bar = findViewById(R.id.view_top_bar);
        // The bar's height is set to the status bar height, so its fading background covers
        // exactly the status bar strip above the search row.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_top_bar.setLayoutParams(layoutParams);
        ll_root = (RelativeLayout) findViewById(R.id.ll_root);

        img_back.setOnClickListener(this);
        img_menu.setOnClickListener(this);
        rl_shopcart.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                Intent intent = new Intent(ActivityShopIndex.this, ActivityShoppingCart.class);
                startActivity(intent);
            }
        });

        // The header is inflated without a parent and attached through addHeaderView, so the store
        // section scrolls as the grid's first row. The lookups below go to this header, except
        // iv_cart, which is in the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.headview_shop_index, null, false);
        coupon = headerView.findViewById(R.id.coupon);
        lin_sale_rank = (LinearLayout) headerView.findViewById(R.id.lin_sale_rank);
        lin_sale = (LinearLayout) headerView.findViewById(R.id.lin_sale);
        lin_discount_rank = (LinearLayout) headerView.findViewById(R.id.lin_discount_rank);
        lin_discount = (LinearLayout) headerView.findViewById(R.id.lin_discount);
        tv_discount_more = (TextView) headerView.findViewById(R.id.tv_discount_more);
        tv_man_baoyou = (TextView) headerView.findViewById(R.id.tv_man_baoyou);
        ll_man_baoyou = (LinearLayout) headerView.findViewById(R.id.ll_man_baoyou);

        ll_banner = (RelativeLayout) headerView.findViewById(R.id.ll_banner);
        shop_logo = (SimpleDraweeView) headerView.findViewById(R.id.shop_logo);
        shop_name = (TextView) headerView.findViewById(R.id.shop_name);
        is_live = (ImageView) headerView.findViewById(R.id.is_live);
        is_old_store = (ImageView) headerView.findViewById(R.id.is_old_store);
        is_store = (ImageView) headerView.findViewById(R.id.is_store);
        is_cheng = (ImageView) headerView.findViewById(R.id.is_cheng);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        iv_is_good = (ImageView) headerView.findViewById(R.id.iv_is_good);
        ll_store_star = (LinearLayout) headerView.findViewById(R.id.ll_store_star);
        ll_shop_name = (LinearLayout) headerView.findViewById(R.id.ll_shop_name);
        scroll_hor = (HorizontalScrollView) headerView.findViewById(R.id.scroll_hor);
        tv_follow = (TextView) headerView.findViewById(R.id.tv_follow);
        starBar = (StarBar) headerView.findViewById(R.id.starBar);
        // The rating stars are display-only because touch input is turned off.
        starBar.setTouch(false);


        adapterGoodsRecycle.addHeaderView(headerView);

        // page starts at 1 so the first initData call from onCreate takes the header-building
        // path.
        page = 1;

        // The overflow popup is built once here and only shown later from the menu icon.
        initPopupWindow(this);
        et_search.setOnEditorActionListener(this);
        // Opens the store's discount list, keyed by the same store_id.
        tv_discount_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityShopIndex.this, ActivityShopDiscount.class);
                intent.putExtra("store_id", store_id);
                startActivity(intent);
            }
        });

        // The shop name row, the star row and the logo all open the same store detail screen.
        ll_shop_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToShopDetail();
            }
        });

        ll_store_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToShopDetail();
            }
        });

        shop_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToShopDetail();
            }
        });

        tv_follow.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                // Together these guards mean no request is sent until a page has loaded with
                // store_data present.
                if (modelShop == null) {
                    return;
                }
                if (modelShop.getStore_data() == null) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("store_id", store_id + "");
                // The request type toggles the state: "0" when the store is already followed
                // (is_follow 1), "1" otherwise.
                param.put("type", modelShop.getIs_follow() == 1 ? "0" : "1");
                OKhttpUtils.getInstance().doPost(ActivityShopIndex.this, new String[]{"MallStore", "followStore"}, param, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityShopIndex.this, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                            // On success the local flag is flipped and the button text and
                            // background are redrawn without refetching. On a failed status or
                            // network error the flag stays unchanged.
                            modelShop.setIs_follow(modelShop.getIs_follow() == 1 ? 0 : 1);
                            tv_follow.setText(modelShop.getIs_follow() == 1 ? "已关注" : "+关注");
                            tv_follow.setBackgroundResource(modelShop.getIs_follow() == 1 ? R.drawable.shape_round_gray : R.drawable.roundbackground_39a1fb_35dp);
                        } else {
                            ToastUtils.showToastWithImg(ActivityShopIndex.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        ToastUtils.showToastWithImg(ActivityShopIndex.this, "请求失败", 30);
                    }
                });
            }
        });

    }

    public void jumpToShopDetail() {
        Intent intent = new Intent(this, ActivityShopDetail.class);
        intent.putExtra("store_id", store_id);
        startActivity(intent);
    }

    private void initData() {
        // requestPage captures page when the request is sent. If page has changed by the time the
        // response arrives, for example because pull-to-refresh set it to 1 while a load-more for
        // page 3 was in flight, the response is dropped.
        final int requestPage = page;
        new Api.MallApi().getShopIndex(PrefUtils.getCurrentProvince(), page, store_id, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (requestPage != page) {
                    return;
                }
                // The spinner and dialog are dismissed before the status check, so a server error
                // stops the loading indicators just as a success does.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                hideDialog(smallDialog);
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, ModelShopIndex.class);
                ModelShopIndex data = (ModelShopIndex) baseResponse.getData();
                // Status 1 means success; any other status shows the server's message as a toast.
                if (baseResponse.getStatus() == 1) {
                    if (data != null) {
                        modelShop = data;
                        // The header is filled only for page 1; later pages change modelShop and
                        // the goods grid only.
                        if (page == 1) {
                            share_title = modelShop.getShare_title();
                            share_description = modelShop.getShare_description();
                            share_icon = modelShop.getShare_icon();
                            share_url = modelShop.getShare_url();
                            if (!NullUtil.isStringEmpty(modelShop.getStore_data().getBanner_url())) {
                                // Glide decodes the banner at 750x300 and sets it as ll_banner's
                                // background. setBackground exists only from API 16, so older
                                // devices keep the layout's default background. The application
                                // context ties the load to the app rather than to this activity.
                                Glide.with(getApplicationContext()).asBitmap()
                                        .load(modelShop.getStore_data().getBanner_url()).into(new SimpleTarget<Bitmap>(750, 300) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        BitmapDrawable bd = new BitmapDrawable(resource);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            ll_banner.setBackground(bd);
                                        }
                                    }
                                });
                            }

                            if (!NullUtil.isStringEmpty(modelShop.getStore_data().getLogo_url())) {
                                FrescoUtils.getInstance().setImageUri(shop_logo, modelShop.getStore_data().getLogo_url(), 0);
                            }
                            shop_name.setText(modelShop.getStore_data().getStore_name());
                            // Each badge is VISIBLE when its flag is 1 (or true for old_store) and
                            // GONE otherwise.
                            is_live.setVisibility(modelShop.getStore_data().getIs_live() == 1 ? View.VISIBLE : View.GONE);
                            is_old_store.setVisibility(modelShop.getStore_data().isOld_store() ? View.VISIBLE : View.GONE);
                            is_store.setVisibility(modelShop.getStore_data().getIs_store() == 1 ? View.VISIBLE : View.GONE);//是否认证，1是，0否
                            is_cheng.setVisibility(modelShop.getStore_data().getIs_sencerity() == 1 ? View.VISIBLE : View.GONE);//是否诚信认证，1是，0否
                            tv_follow.setText(modelShop.getIs_follow() == 1 ? "已关注" : "+关注");
                            tv_follow.setBackgroundResource(modelShop.getIs_follow() == 1 ? R.drawable.shape_round_gray : R.drawable.roundbackground_39a1fb_35dp);

                            // The star row is hidden for scores below 1, so 0.5 hides it and 1
                            // shows it; the bar still receives the score.
                            ll_store_star.setVisibility(modelShop.getStore_data().getStore_scores() < 1 ? View.GONE : View.VISIBLE);
                            starBar.setStarMark(modelShop.getStore_data().getStore_scores());
                            iv_is_good.setVisibility(modelShop.getStore_data().getIs_good() == 1 ? View.VISIBLE : View.GONE);

                            //店铺优惠券
                            if (!NullUtil.isListEmpty(modelShop.getCoupon_data())) {
                                // The strip is cleared first so a refresh does not duplicate
                                // coupons. The loop runs size + 1 times, giving one view per
                                // coupon plus one trailing view. For example, 2 coupons produce 3
                                // views: indices 0 and 1 are coupons and index 2 is the trailing
                                // item.
                                coupon_data = modelShop.getCoupon_data();
                                coupon.removeAllViews();
                                scroll_hor.setVisibility(View.VISIBLE);
                                for (int i = 0; i < coupon_data.size() + 1; i++) {
                                    View itemView = View.inflate(ActivityShopIndex.this, R.layout.item_coupon_view_hs, null);
                                    LinearLayout lin_coupon = (LinearLayout) itemView.findViewById(R.id.lin_coupon);
                                    TextView tv_coupon_type = (TextView) itemView.findViewById(R.id.tv_coupon_type);
                                    if (i < coupon_data.size()) {
                                        // Types 1 and 3 get the vertical two-character label;
                                        // every other type gets the three-character label.
                                        if (coupon_data.get(i).getType() == 1 || coupon_data.get(i).getType() == 3) {
                                            tv_coupon_type.setText("满\n减");
                                        } else {
                                            tv_coupon_type.setText("无\n门\n槛");
                                        }
                                    } else {
                                        lin_coupon.setVisibility(View.GONE);
                                    }
                                    LinearLayout.LayoutParams params = null;
                                    // The trailing item is fixed at 80x50dp with both of its inner
                                    // views hidden, while coupon items wrap their width at 50dp
                                    // tall. The first item gets a 12dp left margin and every later
                                    // one gets 6dp.
                                    if (i == coupon_data.size()) {
                                        params = new LinearLayout.LayoutParams(UnitSociax.dip2px(ActivityShopIndex.this, 80), UnitSociax.dip2px(ActivityShopIndex.this, 50));
                                    } else {
                                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(ActivityShopIndex.this, 50));
                                    }
                                    if (i == 0) {
                                        params.leftMargin = UnitSociax.dip2px(ActivityShopIndex.this, 12);
                                    } else {
                                        params.leftMargin = UnitSociax.dip2px(ActivityShopIndex.this, 6);
                                    }
                                    itemView.setLayoutParams(params);
                                    // flag captures the loop index for the listener. A tap on the
                                    // trailing item returns early; a coupon tap logs an event and
                                    // opens that coupon's detail by coupon_id.
                                    int flag = i;
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!NullUtil.isListEmpty(coupon_data)) {
                                                if (flag == coupon_data.size()) {
                                                    return;
                                                }
                                                SDKUtil.UMengSingleProperty(ActivityShopIndex.this, "shop_coupon_x", "店铺主页");
                                                int coupon_id = coupon_data.get(flag).getCoupon_id();
                                                Intent intent = new Intent(ActivityShopIndex.this, CouponDetailActivity.class);
                                                intent.putExtra("coupon_id", coupon_id);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    RelativeLayout rl_more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
                                    TextView tv_coupon_money = (TextView) itemView.findViewById(R.id.tv_coupon_money);
                                    FontUtil.setFont(ActivityShopIndex.this, tv_coupon_money);
                                    TextView tv_coupon_desc = (TextView) itemView.findViewById(R.id.tv_coupon_desc);

                                    if (i == coupon_data.size()) {
                                        rl_more.setVisibility(View.GONE);
                                        lin_coupon.setVisibility(View.GONE);
                                    } else {
                                        lin_coupon.setVisibility(View.VISIBLE);
                                        rl_more.setVisibility(View.GONE);
                                        // getPrice is parsed as an int and reduced by getIntPrice.
                                        // When full_price_format is "0", the threshold text is
                                        // replaced with Arith.add of price_format and "0.01".
                                        tv_coupon_money.setText(getIntPrice(Integer.parseInt(coupon_data.get(i).getPrice())));
                                        tv_coupon_desc.setText("满" + (coupon_data.get(i).getFull_price_format().equals("0") ? Arith.add(coupon_data.get(i).getPrice_format(), "0.01") : coupon_data.get(i).getFull_price_format()) + "减" + coupon_data.get(i).getPrice_format());
                                    }
                                    coupon.addView(itemView);
                                }
                            } else {
                                scroll_hor.setVisibility(View.GONE);
                            }

                            //包邮活动
                            if (modelShop.getFull_package() != null) {
                                ll_man_baoyou.setVisibility(View.VISIBLE);
                                tv_man_baoyou.setText("满" + modelShop.getFull_package().getPrice_limit_format() + "元包邮专区");
                                ll_man_baoyou.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ActivityShopIndex.this, ActivityFreeShippingList.class);
                                        intent.putExtra("full_id", modelShop.getFull_package().getFull_id());
                                        startActivity(intent);
                                    }
                                });
                            }
                            //限时折扣排行//主页横排多件商品，点击查看更多进折扣活动列表
                            if (!NullUtil.isListEmpty(modelShop.getDiscount_rank())) {
                                lin_discount.setVisibility(View.VISIBLE);
                                lin_discount_rank.removeAllViews();
                                // Null entries are skipped, so fewer views than list items can be
                                // added.
                                for (int i = 0; i < modelShop.getDiscount_rank().size(); i++) {
                                    View itemView = LayoutInflater.from(ActivityShopIndex.this).inflate(R.layout.item_shop_discount_goods, null);
                                    SimpleDraweeView iv_discount_goods_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_discount_goods_img);
                                    TextView tv_discount_goods_name = (TextView) itemView.findViewById(R.id.tv_discount_goods_name);
                                    TextView tv_discount_price = (TextView) itemView.findViewById(R.id.tv_discount_price);
                                    FontUtil.setFont(ActivityShopIndex.this, tv_discount_price);
                                    TextView tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
                                    if (modelShop.getDiscount_rank().get(i) != null) {
                                        CommonBean goods = modelShop.getDiscount_rank().get(i);
                                        FrescoUtils.getInstance().setImageUri(iv_discount_goods_img, goods.getGoods_image(), R.drawable.default_yulin);
                                        tv_discount_goods_name.setText(goods.getGoods_name());
                                        tv_discount_price.setText("¥" + goods.getActivity_price_format());
                                        // The discount label is set only when the extension object
                                        // exists; otherwise the layout's default text remains.
                                        if (goods.getActivity_ext_format() != null) {
                                            tv_discount.setText(goods.getActivity_ext_format().getDesc());
                                        }
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(ActivityShopIndex.this, ActivityCommodityDetailNew.class);
                                                intent.putExtra("goods_commonid", goods.getGoods_commonid());
                                                startActivity(intent);
                                            }
                                        });
                                        lin_discount_rank.addView(itemView);
                                    }
                                }
                            } else {
                                lin_discount.setVisibility(View.GONE);
                            }
                            //销量排行
                            if (modelShop != null && !NullUtil.isListEmpty(modelShop.getSalenum_rank())) {
                                // Kept in a field so the item listeners can look up goods by index
                                // when tapped.
                                salenum_rank = modelShop.getSalenum_rank();
                                lin_sale.setVisibility(View.VISIBLE);
                                lin_sale_rank.removeAllViews();
                                for (int i = 0; i < salenum_rank.size(); i++) {
                                    View itemView = LayoutInflater.from(ActivityShopIndex.this).inflate(R.layout.item_shop_index_goods, null);
                                    SimpleDraweeView iv_sale_goods_img = (SimpleDraweeView) itemView.findViewById(R.id.iv_sale_goods_img);
                                    TextView tv_sale_goods_name = (TextView) itemView.findViewById(R.id.tv_sale_goods_name);
                                    TextView tv_sale_goods_num = (TextView) itemView.findViewById(R.id.tv_sale_goods_num);
                                    ImageView img_rank = (ImageView) itemView.findViewById(R.id.img_rank);
                                    CommonBean goods = salenum_rank.get(i);
                                    FrescoUtils.getInstance().setImageUri(iv_sale_goods_img, goods.getGoods_image(), R.drawable.default_yulin);
                                    tv_sale_goods_name.setText(goods.getGoods_name());
                                    // Goods with is_equipment 1 show a payer count and others show
                                    // a "want" count. Either count is hidden when it is zero, so
                                    // paynum 0 shows nothing.
                                    if (goods.getIs_equipment() == 1) {
                                        tv_sale_goods_num.setVisibility(goods.getPaynum() > 0 ? View.VISIBLE : View.GONE);
                                        tv_sale_goods_num.setText(goods.getPaynum() + "人付款");
                                    } else {
                                        tv_sale_goods_num.setVisibility(goods.getWantnum() > 0 ? View.VISIBLE : View.GONE);
                                        tv_sale_goods_num.setText(goods.getWantnum() + "人想要");
                                    }

                                    // The rank badge is resolved by name: index 0 gives "ic_sale1"
                                    // and index 2 gives "ic_sale3", so a drawable must exist for
                                    // every rank position returned.
                                    img_rank.setImageResource(UnitSociax.getResId(ActivityShopIndex.this, "ic_sale" + (i + 1), "drawable"));
                                    // Zero width with weight 1 splits the row equally among the
                                    // ranked items.
                                    itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                    int finalI = i;
                                    itemView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!NullUtil.isListEmpty(salenum_rank)) {
                                                Intent intent = new Intent(ActivityShopIndex.this, ActivityCommodityDetailNew.class);
                                                intent.putExtra("goods_commonid", salenum_rank.get(finalI).getGoods_commonid());
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    lin_sale_rank.addView(itemView);
                                }
                            } else {
                                lin_sale.setVisibility(View.GONE);
                            }
                        }

                        // A non-empty goods list is passed with the current page to dealAdapter,
                        // and then page advances, so the next load-more asks for the following
                        // page. An empty list calls loadMoreEnd, which ends paging; a page-1
                        // refresh with no goods does this too.
                        if (!NullUtil.isListEmpty(modelShop.getGoods_list())) {
                            UnitSociax.dealAdapter(adapterGoodsRecycle, page, modelShop.getGoods_list(), list -> null);
                            page = page + 1;
                            if (page == 1) {
                                goodsList.clear();
                            }
                            goodsList.addAll(modelShop.getGoods_list());
                        } else {
                            adapterGoodsRecycle.loadMoreEnd();
                        }
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityShopIndex.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                ToastUtils.showToastWithImg(ActivityShopIndex.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * Divides by 100 and drops the decimals when the result is whole: 1500 gives "15", 1550 gives
     * "15.5" and 1505 gives "15.05". The int and double quotients are compared to decide which
     * form to print.
     */
    private String getIntPrice(int price) {
        int intP = price / 100;
        double doubleP = (double) price / 100;
        if (intP == doubleP) {
            return intP + "";
        } else {
            return doubleP + "";
        }
    }

    /**
     * The popup is focusable so it receives key events. Its touch interceptor returns false, so
     * touches are handled normally. A background drawable is set so that outside-touch dismissal
     * works on older Android versions.
     */
    private void initPopupWindow(Context context) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popview_commodity_detail_more, null);
        popupWindowMore = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowMore.setTouchable(true);
        popupWindowMore.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindowMore.setBackgroundDrawable(new BitmapDrawable());
        popupWindowMore.setOutsideTouchable(true);
        popupWindowMore.setFocusable(true);

        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key dismisses the popup; returning false still lets the event
                // propagate.
                if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键关闭弹窗
                    if (popupWindowMore != null) {
                        popupWindowMore.dismiss();
                    }
                }

                return false;
            }
        });
        LinearLayout ll_message = popupView.findViewById(R.id.ll_message);
        LinearLayout ll_linjie = popupView.findViewById(R.id.ll_linjie);
        LinearLayout ll_share = popupView.findViewById(R.id.ll_share);
        LinearLayout ll_jubao = popupView.findViewById(R.id.ll_jubao);
        // The report entry is hidden on this screen.
        ll_jubao.setVisibility(View.GONE);
        // Logs an event, dismisses the popup and then opens the message screen.
        ll_message.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                SDKUtil.UMengSingleProperty(ActivityShopIndex.this, "inform_system_x", "店铺主页");
                if (popupWindowMore != null) {
                    popupWindowMore.dismiss();
                }
                Intent intent = new Intent(ActivityShopIndex.this, MessageIMActivity.class);
                startActivity(intent);
            }
        });

        // Opens the home activity with select_tab set to "select_neighbor"; this entry does not
        // dismiss the popup.
        ll_linjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengSingleProperty(ActivityShopIndex.this, "tab_mall_x", "店铺主页");
                Intent intent = new Intent(ActivityShopIndex.this, ActivityHome.class);
                intent.putExtra("select_tab", "select_neighbor");
                startActivity(intent);
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is possible only after a page has loaded. The popup is dismissed, then
                // the share sheet gets modelShop and 78 and is shown from the bottom of ll_root.
                if (modelShop != null) {
                    SDKUtil.UMengSingleProperty(ActivityShopIndex.this, "share_button_x", "店铺主页");
                    popupWindowMore.dismiss();
                    new PopupWindowShare(ActivityShopIndex.this, modelShop, 78).showBottom(ll_root);
                }
            }
        });
    }

    /**
     * Drops the popup below the menu icon, shifted 95dp to the left; the vertical offset is 0.
     */
    public void showPopup() {
        if (popupWindowMore != null) {
            popupWindowMore.showAsDropDown(img_menu, -UnitSociax.dip2px(this, 95), -UnitSociax.dip2px(this, 0));
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back and menu icons are registered with this listener; other ids fall through.
        switch (view.getId()) {
            case R.id.img_back: //返回
                finish();
                break;
            case R.id.img_menu: //弹出菜单
                showPopup();
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled. It hides the keyboard, opens the search results with
        // store_id and the trimmed keyword, and returns true to consume the action; every other
        // action returns false.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent(this, ActivitySearchGoodsResult.class);
                intent.putExtra("store_id", store_id);
                intent.putExtra("keyword", textView.getText().toString().trim());
                startActivity(intent);
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-read from the stored cart count on every resume, so returning from the
        // cart shows the current count. A count of 0 hides the badge.
        if (tv_shoppingcart_num != null) {
            int cartNum = PreferenceUtils.getInt("shopping_cart_num", 0);
            tv_shoppingcart_num.setVisibility(cartNum == 0 ? View.GONE : View.VISIBLE);
            tv_shoppingcart_num.setText(cartNum + "");
        }
    }

    @Override
    public String getTitleCenter() {
        return null;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_index;
    }

    /**
     * TOPIC_HEIGHT_WHITE is the scroll distance in pixels over which the top bar fades in.
     * overallYScroll is the running total of dy since creation, and nothing resets it.
     */
    private static final int TOPIC_HEIGHT_WHITE = 300;
    private int overallYScroll = 0;
}
