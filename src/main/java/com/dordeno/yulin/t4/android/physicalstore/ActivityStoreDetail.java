/*
 * Shows one physical store's detail page, loaded by store id from the launching intent, and lets
 * its owner, a super admin or any other visitor act on it. onCreate binds every view in initView,
 * then getStoreInfo fetches the store and fills the page, choosing owner or visitor controls by
 * comparing the logged-in uid with the store's uid. The loaded storeBean is shared state: click
 * handlers, the share popup and the permission callback all read it, and most of them do nothing
 * until it is non-null. Screens opened with startActivityForResult report back through
 * onActivityResult, which reloads the store, closes the page or inserts a newly chosen brand
 * group.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.model.RegisterOne;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.adapter.AdapterAgentBrand;
import com.dordeno.yulin.t4.adapter.AdapterService;
import com.dordeno.yulin.t4.adapter.RollPagerAdapterStore;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponDetailActivity;
import com.dordeno.yulin.t4.android.commoditynew.discount.ActivityShopDiscount;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityPrompt;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityopenShopstepOne;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.map.ActivityGetShopLocation;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.rollviewpager.RollPagerView;
import com.dordeno.yulin.t4.android.widget.rollviewpager.hintview.IconHintView;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 商家门店主页
 */
public class ActivityStoreDetail extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions for the call permission;
     * onRequestPermissionsResult acts only on results that carry this same code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Type tag on the extra "remove" item in the share popup; initFunListener switches on it to
     * choose the confirm dialog and the API call.
     */
    private static final String REMOVE_STORE = "remove_store";
    /**
     * Type tag on the extra "pin to top" item in the share popup; it must differ from REMOVE_STORE
     * because both go through the same switch.
     */
    private static final String SET_UP = "set_up";

    private LinearLayout ll_contact_seller;
    private LinearLayout ll_store_service;
    private LinearLayout lin_service_edit;
    private LinearLayout lin_store_youhui_edit;
    private LinearLayout lin_store_youhui;
    private LinearLayout ll_has_brand;
    private TextView tv_brand_submit;
    private TextView tv_store_tips;
    private TextView tv_store_youhui_content;
    private RollPagerAdapterStore vpAdapter;
    private RollPagerView vp_store_img;
    /**
     * Extra action items for the share popup, rebuilt on each initShare call, so it holds items
     * only when the current user is a super admin.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList<>();

    private TextView tv_store_name;
    private TextView tv_store_location;
    private TextView tv_store_desc;
    private TextView tv_service_tips;
    private GridView gv_service;
    private AdapterService serviceAdapter;
    private TextView tv_get_shop;
    private Button btn_enter_store;
    private Button btn_user_home;
    private RecyclerView rv_store_brand;
    private ImageView im_serve_tags;
    private View view_store_space;

    private ImageView iv_store_logo;

    private AdapterAgentBrand brandAdapter;

    // 推荐标识
    private ImageView iv_yulin_tuijian;
    //权限申请第一步是否验证绑定手机
    private int phone_status;
    //权限申请第一步是否认证
    private int verified_status;

    // 商城
    private LinearLayout ll_mall_store;
    private LinearLayout lin_goto_store;
    private LinearLayout lin_goto_goods;
    private LinearLayout lin_goto_discount;
    private LinearLayout lin_goto_coupon;
    private LinearLayout ll_coupon;
    // 商城优惠券
    private List<ModelCoupon> coupon_data;

    private RelativeLayout rl_mall_coupon;
    private RelativeLayout rl_mall_discount;
    private RelativeLayout rl_mall_goods;

    private LinearLayout discount;
    private LinearLayout goods_lin;

    private PopupWindowShare popupWindowMore;

    /**
     * Store returned by the last successful getStoreInfo; it stays null until the first response
     * arrives, so handlers that read it check for null first.
     */
    private PhysicalStoreBean storeBean;
    /**
     * String form of the store's content category, refreshed on each load and forwarded to the
     * service selection screen.
     */
    private String content_category_id;
    /**
     * List handed to the brand adapter's constructor; onActivityResult inserts newly selected
     * brand groups directly into it.
     */
    private List<ModelWeiba> brands = new ArrayList<>();

    private List<AttachInfoBean> imgs = new ArrayList<>();
    private List<ModelService> serviceList = new ArrayList<>();

    /**
     * Edit mode of the brand list, starting false, so the first tap on the edit button switches to
     * edit mode and shows "完成".
     */
    private boolean isEdit;

    /**
     * Store id read from the intent, 0 when absent; it is the id sent to the load, pin and remove
     * requests.
     */
    private int store_id;

    //等于1就是超级管理员
    private int isSuperAdmin;

    /**
     * Brand group id from the intent, -1 when absent; it is sent with store_id to the pin and
     * remove requests.
     */
    private int weiba_id;

    /**
     * True only before the first getStoreInfo call, so the loading dialog shows on the first load
     * and not on later reloads.
     */
    private boolean isLoad = true;

    /**
     * Set once the logged-in user is found to own the store; it decides whether the user-home
     * button edits the store and where a new brand is inserted.
     */
    private boolean is_self = false;

    /**
     * Copy of the store's current services, cleared and refilled on each load, passed to the
     * service selector so it can show what is already chosen.
     */
    private List<ModelService> MyService = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title variant of the base onCreate; the title bar comes from setCustomTitle
        // and getTitleRes further down.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        // Default 0 is the value of store_id when the caller passes no id; the same field is later
        // sent to the pin and remove requests.
        store_id = getIntent().getIntExtra("store_id", 0);
        weiba_id = getIntent().getIntExtra("weiba_id", -1);
        isSuperAdmin = getIntent().getIntExtra("isSuperAdmin", 0);

        // Views must be bound before getStoreInfo, because its callback writes into them.
        initView();

        // One-shot global flag: the review notice shows once and the flag is cleared, so later
        // openings of this page skip the toast.
        if (AppConstant.StoreDetailToast) {
            ToastUtils.showToastWithImg(this, "将在3个工作日审核完成", 10);
            AppConstant.StoreDetailToast = false;
        }

        // Starts the asynchronous load; the page stays mostly unfilled until onSuccess runs.
        getStoreInfo();
    }

    private void initView() {
        vp_store_img = (RollPagerView) findViewById(R.id.vp_store_img);
        // The pager adapter starts with the empty imgs list and gets the store photos later
        // through setData in getStoreInfo.
        vpAdapter = new RollPagerAdapterStore(this, vp_store_img, imgs);
        vp_store_img.setAdapter(vpAdapter);
        vp_store_img.setAnimationDurtion(500);
        vp_store_img.setHintView(new IconHintView(this, R.drawable.page_indicator_focused, R.drawable.page_indicator, getResources().getDimensionPixelSize(com.dordeno.tschat.R.dimen.dimen_size_8)));

        ll_contact_seller = (LinearLayout) findViewById(R.id.ll_contact_seller);
        ll_has_brand = (LinearLayout) findViewById(R.id.ll_has_brand);
        ll_store_service = (LinearLayout) findViewById(R.id.ll_store_service);
        iv_store_logo = (ImageView) findViewById(R.id.iv_store_logo);
        lin_service_edit = (LinearLayout) findViewById(R.id.lin_service_edit);
        lin_store_youhui_edit = (LinearLayout) findViewById(R.id.lin_store_youhui_edit);
        lin_store_youhui = (LinearLayout) findViewById(R.id.lin_store_youhui);
        tv_service_tips = (TextView) findViewById(R.id.tv_service_tips);
        iv_yulin_tuijian = (ImageView) findViewById(R.id.iv_yulin_tuijian);
        tv_store_tips = (TextView) findViewById(R.id.tv_store_tips);
        tv_store_youhui_content = (TextView) findViewById(R.id.tv_store_youhui_content);

        ll_mall_store = (LinearLayout) findViewById(R.id.ll_mall_store);
        lin_goto_store = (LinearLayout) findViewById(R.id.lin_goto_store);
        lin_goto_goods = (LinearLayout) findViewById(R.id.lin_goto_goods);
        lin_goto_discount = (LinearLayout) findViewById(R.id.lin_goto_discount);
        lin_goto_coupon = (LinearLayout) findViewById(R.id.lin_goto_coupon);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        rl_mall_coupon = (RelativeLayout) findViewById(R.id.rl_mall_coupon);
        rl_mall_discount = (RelativeLayout) findViewById(R.id.rl_mall_discount);
        rl_mall_goods = (RelativeLayout) findViewById(R.id.rl_mall_goods);
        discount = (LinearLayout) findViewById(R.id.discount);
        goods_lin = (LinearLayout) findViewById(R.id.goods);

        tv_brand_submit = (TextView) findViewById(R.id.tv_brand_submit);

        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_store_location = (TextView) findViewById(R.id.tv_store_location);
        tv_store_desc = (TextView) findViewById(R.id.tv_store_desc);
        gv_service = (GridView) findViewById(R.id.gv_service);
        // The service grid adapter also starts empty; getStoreInfo clears it and adds the store's
        // services on every load.
        serviceAdapter = new AdapterService(this, serviceList);
        gv_service.setAdapter(serviceAdapter);

        tv_get_shop = (TextView) findViewById(R.id.tv_get_shop);
        btn_enter_store = (Button) findViewById(R.id.btn_enter_store);
        btn_user_home = (Button) findViewById(R.id.btn_user_home);

        rv_store_brand = (RecyclerView) findViewById(R.id.rv_store_brand);
        im_serve_tags = (ImageView) findViewById(R.id.im_serve_tags);
        view_store_space = findViewById(R.id.view_store_space);
        // The brand adapter is built on the brands field, which onActivityResult later changes in
        // place.
        brandAdapter = new AdapterAgentBrand(this, brands);

        // setHasFixedSize tells RecyclerView that content changes do not change the view's own
        // size, so it can skip a relayout.
        rv_store_brand.setHasFixedSize(true);
        WrapContentLinearLayoutManager weibaLayoutManager = new WrapContentLinearLayoutManager(this);
        //线性，默认vertical（垂直）
        weibaLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_store_brand.setLayoutManager(weibaLayoutManager);
        rv_store_brand.setAdapter(brandAdapter);


        // These views go to this activity's onClick, which dispatches on view id; the views below
        // get their own listeners instead.
        tv_brand_submit.setOnClickListener(this);
        ll_contact_seller.setOnClickListener(this);
        tv_store_location.setOnClickListener(this);
        tv_get_shop.setOnClickListener(this);
        btn_enter_store.setOnClickListener(this);
        btn_user_home.setOnClickListener(this);
        im_serve_tags.setOnClickListener(this);

        // The brand adapter reports taps on its add entry here; the chosen brand returns under
        // request code 611 and is inserted in onActivityResult.
        brandAdapter.setClickLisener(new AdapterAgentBrand.OnCallbackClickLisener() {
            @Override
            public void ClickCallBack() {
                Intent intent = new Intent(ActivityStoreDetail.this, ActivitySelectBrand.class);
                startActivityForResult(intent, 611);
            }
        });

        // Opens the service selector in edit mode; the current services are attached only when the
        // list is non-empty, so the selector may receive no "MyService" extra.
        lin_service_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStoreDetail.this, ActivitySelectService.class);
                intent.putExtra("flag", true);
                if (!NullUtil.isListEmpty(MyService)) {
                    intent.putExtra("MyService", (Serializable) MyService);
                }
                intent.putExtra("content_category_id", content_category_id);
                startActivity(intent);
            }
        });

        // Right title icon opens the share popup, but only once storeBean has loaded, because
        // initShare reads the share title, text, url and image from it.
        getTitleBar().setRightIconOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "share_button_x", "门店详情");
                if (storeBean != null) {
                    initShare();
                }
            }
        });
    }

    /**
     * Fetches the store and rebuilds the whole page from the response; it runs on create and again
     * after a claim (616) or an offer edit (618).
     */
    private void getStoreInfo() {
        if (isLoad) {
            showDialog(smallDialog);
            isLoad = false;
        }
        // The response handler runs after the request finishes, so any field it writes is left
        // unchanged until then.
        new Api.BrandStoreApi().getStoreInfo(store_id, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is hidden on every response, even on reloads that never showed it.
                hideDialog(smallDialog);
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, PhysicalStoreBean.class);
                storeBean = (PhysicalStoreBean) baseResponse.getData();

                if (storeBean != null) {
                    if (storeBean.getLogo() != null) {
                        UIImageLoader.getInstance(ActivityStoreDetail.this)
                                .displayImageWithDefault(storeBean.getLogo().getAttach_middle(), iv_store_logo, R.drawable.default_store);
                    }
                    // Concatenation with an empty string turns the category id into its string
                    // form.
                    content_category_id = storeBean.getContent_category_id() + "";
                    // MyService and the adapter are cleared on each reload so services from an
                    // earlier response do not stay.
                    MyService.clear();
                    if (!NullUtil.isListEmpty(storeBean.getStore_service())) {
                        serviceAdapter.clear();
                        serviceAdapter.addData(storeBean.getStore_service());
                        MyService.addAll(storeBean.getStore_service());
                        ll_store_service.setVisibility(View.VISIBLE);
                    } else {
                        ll_store_service.setVisibility(View.GONE);
                    }

                    tv_store_name.setText(storeBean.getStore_name());
                    tv_store_tips.setText(storeBean.getTitle());
                    tv_store_desc.setText(storeBean.getIntroduction());

                    // The recommend badge shows only when is_recommend is exactly 1.
                    iv_yulin_tuijian.setVisibility(storeBean.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);
                    // The location line joins province, city, area and street with no separators,
                    // in that order.
                    tv_store_location.setText(storeBean.getProvince_name() + storeBean.getCity_name() + storeBean.getArea_name() + storeBean.getAddress());
                    if (!NullUtil.isListEmpty(storeBean.getPhoto_attach())) {
                        vp_store_img.setVisibility(View.VISIBLE);
                        vpAdapter.setData(storeBean.getPhoto_attach());
                    } else {
                        vp_store_img.setVisibility(View.GONE);
                    }

                    // 以接口返回的店铺id判断按钮状态
                    int store_id = storeBean.getStore_id();
                    // The user-home button is only turned visible here, never hidden, so the
                    // layout decides its state when the store has no uid.
                    if (storeBean.getUid() != 0) {
                        btn_user_home.setVisibility(View.VISIBLE);
                    }

                    // Visitors see the offer block only when act_state is 1; the owner branch
                    // below makes it visible again regardless of act_state, so the order of these
                    // two steps matters.
                    if (storeBean.getAct_state() == 1) {
                        lin_store_youhui.setVisibility(View.VISIBLE);
                        lin_store_youhui_edit.setVisibility(View.GONE);
                    } else {
                        lin_store_youhui.setVisibility(View.GONE);
                    }
                    if (!NullUtil.isStringEmpty(storeBean.getAct_content())) {
                        tv_store_youhui_content.setText(storeBean.getAct_content());
                    }

                    //店铺信息是否有平台绑定
                    if (storeBean.getStore_data() != null) {

                        //点击逛逛店铺
                        lin_goto_store.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "mall_store_x", "门店详情");
                                // Note that the mall entries use the mall store's own id from
                                // store_data, not the physical store id.
                                Intent intent = new Intent(ActivityStoreDetail.this, ActivityShopIndex.class);
                                intent.putExtra("store_id", storeBean.getStore_data().getStore_id());
                                startActivity(intent);
                            }
                        });

                        // Coupon row: one view per coupon plus one trailing blank view, all
                        // rebuilt from scratch after removeAllViews so reloads do not duplicate
                        // them.
                        if (!NullUtil.isListEmpty(storeBean.getStore_data().getCoupon_data())) {
                            coupon_data = storeBean.getStore_data().getCoupon_data();

                            ll_coupon.removeAllViews();
                            ll_mall_store.setVisibility(View.VISIBLE);
                            rl_mall_coupon.setVisibility(View.VISIBLE);

                            // Runs size + 1 times; for 2 coupons, views 0 and 1 show coupons and
                            // view 2 is the trailing blank item.
                            for (int i = 0; i < coupon_data.size() + 1; i++) {
                                View item_view = View.inflate(ActivityStoreDetail.this, R.layout.item_coupon_view_hs, null);

                                LinearLayout lin_coupon = item_view.findViewById(R.id.lin_coupon);
                                TextView tv_coupon_type = item_view.findViewById(R.id.tv_coupon_type);

                                // Coupon types 1 and 3 are labeled "满减", every other type is
                                // labeled "无门槛".
                                if (i < coupon_data.size()) {
                                    if (coupon_data.get(i).getType() == 1 || coupon_data.get(i).getType() == 3) {
                                        tv_coupon_type.setText("满\n减");
                                    } else {
                                        tv_coupon_type.setText("无\n门\n槛");
                                    }
                                } else {
                                    lin_coupon.setVisibility(View.GONE);
                                }

                                LinearLayout.LayoutParams params;
                                // The trailing item gets a fixed 80 by 50 dp size; coupon items
                                // wrap their width at 50 dp height.
                                if (i == coupon_data.size()) {
                                    params = new LinearLayout.LayoutParams(UnitSociax.dip2px(ActivityStoreDetail.this, 80), UnitSociax.dip2px(ActivityStoreDetail.this, 50));
                                } else {
                                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UnitSociax.dip2px(ActivityStoreDetail.this, 50));
                                }
                                // Only the first item has no left margin; every later item is
                                // spaced 6 dp from the one before it.
                                if (i == 0) {
                                    params.leftMargin = UnitSociax.dip2px(ActivityStoreDetail.this, 0);
                                } else {
                                    params.leftMargin = UnitSociax.dip2px(ActivityStoreDetail.this, 6);
                                }

                                item_view.setLayoutParams(params);

                                // Copies the loop index into a final local so the click listener
                                // can read it.
                                final int flag = i;
                                item_view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 点击查看优惠券详情
                                        if (!NullUtil.isListEmpty(coupon_data)) {
                                            // 判断点击的是不是领取其他优惠券
                                            if (flag != coupon_data.size()) {
                                                SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "shop_coupon_x", "店铺主页");

                                                int coupon_id = coupon_data.get(flag).getCoupon_id();
                                                Intent intent = new Intent(ActivityStoreDetail.this, CouponDetailActivity.class);
                                                intent.putExtra("coupon_id", coupon_id);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });

                                RelativeLayout rl_more = item_view.findViewById(R.id.rl_more);
                                TextView tv_coupon_money = item_view.findViewById(R.id.tv_coupon_money); // 优惠券价格
                                FontUtil.setFont(ActivityStoreDetail.this, tv_coupon_money); // 设置字体

                                TextView tv_coupon_desc = item_view.findViewById(R.id.tv_coupon_desc); // 优惠券满减显示

                                // For the trailing item both the coupon body and the more area are
                                // hidden, leaving an empty fixed-size view.
                                if (i == coupon_data.size()) {
                                    rl_more.setVisibility(View.GONE);
                                    lin_coupon.setVisibility(View.GONE);
                                } else {
                                    lin_coupon.setVisibility(View.VISIBLE);
                                    rl_more.setVisibility(View.GONE);
                                    // The price string is parsed as whole cents and turned into
                                    // yuan by getIntPrice, so 500 shows "5" and 550 shows "5.5".
                                    tv_coupon_money.setText(getIntPrice(Integer.parseInt(coupon_data.get(i).getPrice())));
                                    // A threshold of "0" means no minimum, so the text shows the
                                    // coupon value plus 0.01, computed by Arith.add, as the spend
                                    // needed; otherwise it shows the formatted full price.
                                    tv_coupon_desc.setText("满" + (coupon_data.get(i).getFull_price_format().equals("0") ? Arith.add(coupon_data.get(i).getPrice_format(), "0.01") : coupon_data.get(i).getFull_price_format()) + "减" + coupon_data.get(i).getPrice_format());
                                }

                                ll_coupon.addView(item_view);
                            }
                        } else {
                            rl_mall_coupon.setVisibility(View.GONE);
                        }


                        // Discount row: rebuilt on each load, showing only items that are not
                        // null.
                        if (!NullUtil.isListEmpty(storeBean.getStore_data().getDiscount_rank())) {
                            ll_mall_store.setVisibility(View.VISIBLE);
                            rl_mall_discount.setVisibility(View.VISIBLE);
                            discount.removeAllViews();

                            //点击逛逛
                            lin_goto_discount.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "mall_goods_x", "门店详情");
                                    Intent intent = new Intent(ActivityStoreDetail.this, ActivityShopDiscount.class);
                                    intent.putExtra("store_id", storeBean.getStore_data().getStore_id());
                                    startActivity(intent);
                                }
                            });

                            // Each item reuses the small goods layout with image, name, activity
                            // price and discount description.
                            for (int i = 0; i < storeBean.getStore_data().getDiscount_rank().size(); i++) {
                                View item_discount = LayoutInflater.from(ActivityStoreDetail.this).inflate(R.layout.item_shop_discount_goods_small, null);

                                SimpleDraweeView iv_discount_goods_img = item_discount.findViewById(R.id.iv_discount_goods_img);
                                TextView tv_discount_goods_name = item_discount.findViewById(R.id.tv_discount_goods_name);
                                TextView tv_discount_price = item_discount.findViewById(R.id.tv_discount_price);
                                TextView tv_discount = item_discount.findViewById(R.id.tv_discount);
                                // Null entries are skipped without adding a view, so the row may
                                // hold fewer views than the list has entries.
                                if (storeBean.getStore_data().getDiscount_rank().get(i) != null) {
                                    final CommonBean goods = storeBean.getStore_data().getDiscount_rank().get(i);
                                    FrescoUtils.getInstance().setImageUri(iv_discount_goods_img, goods.getGoods_image(), R.drawable.default_yulin);
                                    tv_discount_goods_name.setText(goods.getGoods_name());
                                    tv_discount_price.setText("¥" + goods.getActivity_price_format());
                                    // The discount text is set only when the activity extension
                                    // exists; otherwise it keeps the layout's text.
                                    if (goods.getActivity_ext_format() != null) {
                                        tv_discount.setText(goods.getActivity_ext_format().getDesc());
                                    }

                                    item_discount.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ActivityStoreDetail.this, ActivityCommodityDetailNew.class);
                                            intent.putExtra("goods_commonid", goods.getGoods_commonid());
                                            startActivity(intent);
                                        }
                                    });
                                    discount.addView(item_discount);
                                }

                            }
                        } else {
                            rl_mall_discount.setVisibility(View.GONE);
                        }

                        // Best-seller row: same layout and rebuild steps as the discount row, but
                        // with the discount label hidden and a sales count in place of the price.
                        if (!NullUtil.isListEmpty(storeBean.getStore_data().getSalenum_rank())) {
                            ll_mall_store.setVisibility(View.VISIBLE);
                            rl_mall_goods.setVisibility(View.VISIBLE);
                            goods_lin.removeAllViews();

                            //点击逛逛
                            lin_goto_goods.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "mall_goods_x", "门店详情");
                                    // This entry opens the mall store index, not the discount
                                    // list, using the mall store id.
                                    Intent intent = new Intent(ActivityStoreDetail.this, ActivityShopIndex.class);
                                    intent.putExtra("store_id", storeBean.getStore_data().getStore_id());
                                    startActivity(intent);
                                }
                            });

                            for (int i = 0; i < storeBean.getStore_data().getSalenum_rank().size(); i++) {
                                View item_discount = LayoutInflater.from(ActivityStoreDetail.this).inflate(R.layout.item_shop_discount_goods_small, null);

                                SimpleDraweeView iv_discount_goods_img = item_discount.findViewById(R.id.iv_discount_goods_img);
                                TextView tv_discount_goods_name = item_discount.findViewById(R.id.tv_discount_goods_name);
                                TextView tv_discount_price = item_discount.findViewById(R.id.tv_discount_price);
                                TextView tv_discount = item_discount.findViewById(R.id.tv_discount);
                                tv_discount.setVisibility(View.GONE);
                                if (storeBean.getStore_data().getSalenum_rank().get(i) != null) {
                                    final CommonBean goods = storeBean.getStore_data().getSalenum_rank().get(i);
                                    FrescoUtils.getInstance().setImageUri(iv_discount_goods_img, goods.getGoods_image(), R.drawable.default_yulin);
                                    tv_discount_goods_name.setText(goods.getGoods_name());
                                    tv_discount_price.setText("销量" + goods.getSalenum() + "笔");
                                    // Grays the price field, which here holds a sales count
                                    // instead of a price.
                                    tv_discount_price.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));

                                    item_discount.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ActivityStoreDetail.this, ActivityCommodityDetailNew.class);
                                            intent.putExtra("goods_commonid", goods.getGoods_commonid());
                                            startActivity(intent);
                                        }
                                    });
                                    goods_lin.addView(item_discount);
                                }

                            }
                        } else {
                            rl_mall_goods.setVisibility(View.GONE);
                        }

                    }
                    //展示编辑相关内容
                    if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == storeBean.getUid()) {

                        is_self = true;
                        btn_user_home.setVisibility(View.VISIBLE);
                        btn_user_home.setText("管理门店");

                        // The owner always gets the add entry first, followed by any brand groups
                        // already joined, so the list is never empty for an owner.
                        tv_brand_submit.setVisibility(View.VISIBLE); // 编辑品牌小组
                        ModelWeiba weiba = new ModelWeiba();
                        weiba.setSimulation(true);  // 用来判断是模拟加号
                        List<ModelWeiba> list = new ArrayList<>();
                        list.add(weiba);
                        if (!NullUtil.isListEmpty(storeBean.getWeiba())) { // 是否有加入其他品牌小组
                            list.addAll(storeBean.getWeiba());
                        }
                        // The adapter is cleared before adding, so a reload does not duplicate
                        // entries.
                        brandAdapter.clearData();
                        brandAdapter.addData(list);
                        ll_has_brand.setVisibility(View.VISIBLE);

                        lin_store_youhui.setVisibility(View.VISIBLE); //编辑优惠展示
                        if (!NullUtil.isStringEmpty(storeBean.getAct_content())) {
                            tv_store_youhui_content.setText(storeBean.getAct_content());
                        } else {
                            // With no offer text yet, the owner sees a prompt in its place.
                            tv_store_youhui_content.setText("添加优惠信息会在附近门店靠前展示哦~");
                        }
                        lin_store_youhui_edit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The offer editor receives the current act_state; a successful
                                // return (618) reloads the page.
                                Intent intent = new Intent(ActivityStoreDetail.this, ActivityStoreDiscount.class);
                                intent.putExtra("act_state", storeBean.getAct_state());
                                startActivityForResult(intent, 618);
                            }
                        });

                        ll_store_service.setVisibility(View.VISIBLE);
                        lin_service_edit.setVisibility(View.VISIBLE); // 编辑服务入口展示
                        lin_store_youhui_edit.setVisibility(View.VISIBLE); // 编辑优惠入口展示
                        // The "no services" tip shows only to the owner and only when the store
                        // lists no services.
                        if (!NullUtil.isListEmpty(storeBean.getStore_service()))
                            tv_service_tips.setVisibility(View.GONE);
                        else
                            tv_service_tips.setVisibility(View.VISIBLE);

                        // store_id here is the local from the response, not the intent field; 0
                        // means there is no store id for the shop button to open.
                        if (store_id == 0) {

                            if (storeBean.getHave_mall_store() == 1) {
                                // Mall verify states: 0 rejected, 1 approved, 10 under review; any
                                // other value leaves the button text unchanged.
                                switch (storeBean.getStore_data().getVerify()) {
                                    case 0: // 入驻商城被拒绝
                                        btn_enter_store.setText("入驻商城被拒绝");
                                        break;
                                    case 1: // 入驻商城审核通过
                                        btn_enter_store.setText("绑定商城店铺");
                                        break;
                                    case 10: // 入驻审核中
                                        btn_enter_store.setText("入驻商城审核中");
                                        break;
                                }
                            } else {
                                btn_enter_store.setText("入驻商城");
                            }

                        } else {
                            //状态显示
                            // 可以进入逛店铺
                            btn_enter_store.setText("进店逛逛");
                        }

                        // The owner always sees the shop button; its text decides what onClick
                        // does with it.
                        btn_enter_store.setVisibility(View.VISIBLE);

                    } else {
                        // Visitors get no edit entries for services, offers or brands.
                        lin_service_edit.setVisibility(View.GONE);
                        lin_store_youhui_edit.setVisibility(View.GONE);
                        tv_brand_submit.setVisibility(View.GONE);
                        // 判断他加入的品牌小组
                        if (!NullUtil.isListEmpty(storeBean.getWeiba())) {
                            brandAdapter.clearData();
                            brandAdapter.addData(storeBean.getWeiba());
                            ll_has_brand.setVisibility(View.VISIBLE);
                        } else {
                            ll_has_brand.setVisibility(View.GONE);
                        }

                        // Non-admin visitors get a gray share icon in place of the default more
                        // icon.
                        if (isSuperAdmin != 1) {
                            getTitleBar().getRightIcon().setImageResource(R.drawable.ic_share_gray);
                        }

                        // 判断门店有没有人已认领
                        if (storeBean.getUid() == 0) {
                            // 是否已经绑定店铺(0否，1是),是否正在申请绑定(0否，1是)
                            if (storeBean.getHave_store() == 0) {
                                //判断是否已申请
                                if (storeBean.getIs_getting() == 0)
                                    tv_get_shop.setVisibility(View.VISIBLE);
                                else
                                    tv_get_shop.setVisibility(View.GONE);
                            } else {
                                tv_get_shop.setVisibility(View.GONE);
                            }
                        } else {
                            tv_get_shop.setVisibility(View.GONE);
                        }

                        // Visitors see the shop button only when the response carries a non-zero
                        // store id, and then always as "进店逛逛".
                        if (store_id == 0) {
                            btn_enter_store.setVisibility(View.GONE);
                        } else {
                            //状态显示
                            btn_enter_store.setText("进店逛逛");
                            btn_enter_store.setVisibility(View.VISIBLE);
                        }
                    }
                    // The guarantee badge depends on mall data, so without store_data the badge
                    // and spacer keep their layout state.
                    if (storeBean.getStore_data() != null) {
                        StoreDataBean storeData = storeBean.getStore_data();
                        int is_live = storeData.getIs_live();
                        //1是交易保障
                        if (storeData.getIs_store() == 1) {
                            // 根据is_live切换保障图标
                            if (is_live == 1) {
                                im_serve_tags.setImageResource(R.drawable.bg_commodity_detail_promise);
                            } else {
                                im_serve_tags.setImageResource(R.drawable.bg_commodity_detail_seven);
                            }
                            // Badge and spacer are shown in turn, one or the other.
                            im_serve_tags.setVisibility(View.VISIBLE);
                            view_store_space.setVisibility(View.GONE);
                        } else {
                            im_serve_tags.setVisibility(View.GONE);
                            view_store_space.setVisibility(View.VISIBLE);
                        }
                    }
                    // The contact row is both shown and clickable only when a phone number exists,
                    // so the call flow in onClick always has a number to dial.
                    if (!NullUtil.isStringEmpty(storeBean.getTel())) {
                        ll_contact_seller.setVisibility(View.VISIBLE);
                        ll_contact_seller.setClickable(true);
                    } else {
                        ll_contact_seller.setVisibility(View.GONE);
                        ll_contact_seller.setClickable(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the dialog is hidden; the page keeps whatever it showed before.
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * Builds and shows the share popup from storeBean's share fields; the caller must make sure
     * storeBean is non-null.
     */
    private void initShare() {
        // The list is cleared first because this method runs on every tap of the share icon.
        if (funDataList.size() > 0) {
            funDataList.clear();
        }
        // Only super admins (isSuperAdmin 1) get the extra pin and remove actions, in that order
        // after the share targets.
        if (isSuperAdmin == 1) {
            ModelShareFunMore setUpData = new ModelShareFunMore();
            setUpData.setImageDrawbleId(R.drawable.ic_more_totop);
            setUpData.setType(SET_UP);
            setUpData.setDesc("置顶");
            setUpData.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(setUpData);

            final ModelShareFunMore delStoreData = new ModelShareFunMore();
            delStoreData.setImageDrawbleId(R.drawable.ic_more_delete);
            delStoreData.setType(REMOVE_STORE);
            delStoreData.setDesc("移除");
            delStoreData.setListenerShareButtomFunOnClick(initFunListener());
            funDataList.add(delStoreData);
        }
        // A new popup is created on each call and kept in popupWindowMore so dissmissPopupWindow
        // can close it after a pin or remove succeeds.
        popupWindowMore = new PopupWindowShare(ActivityStoreDetail.this, storeBean.getSharetitle(), storeBean.getSharedescription(), storeBean.getShareurl(), storeBean.getShareimg(), funDataList, 71);
        popupWindowMore.showBottom(getTitleBar().getRightIcon());
    }

    /**
     * Returns a listener that reads the tapped item's ModelShareFunMore from the view's tag, so
     * each item view must carry its data object as the tag.
     */
    private ListenerShareButtomFunOnClick initFunListener() {

        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore data = (ModelShareFunMore) v.getTag();
                String itemType = data.getType();

                // Both cases ask for confirmation first; only the positive button sends the
                // request.
                switch (itemType) {
                    // 置顶
                    case SET_UP:
                        new PopUpWindowAlertDialog.Builder(ActivityStoreDetail.this)
                                .setMessage("是否要置顶该门店？", Gravity.NO_GRAVITY)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Uses the weiba_id and store_id fields from the intent,
                                        // not ids from the loaded store.
                                        setTop(weiba_id, store_id);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        break;
                    // 移除
                    case REMOVE_STORE:
                        new PopUpWindowAlertDialog.Builder(ActivityStoreDetail.this)
                                .setMessage("是否要移除该门店的加盟？", Gravity.NO_GRAVITY)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        removeStore(weiba_id, store_id);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        break;
                }
            }
        };
    }

    /**
     * Closes the share popup if one was ever created; does nothing before the first share tap.
     */
    private void dissmissPopupWindow() {
        if (popupWindowMore != null) {
            popupWindowMore.dismiss();
        }
    }

    /**
     * Handles the click listeners set in initView, dispatching on view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_contact_seller:
                // A one-element array lets the dialog's inner listener read the number, since
                // locals used there must be effectively final.
                final String[] phoneNum = new String[1];
                SDKUtil.UMengClick(ActivityStoreDetail.this, "store_details_contact");
                // With no loaded store or an empty number, the tap only sends the analytics event
                // and shows nothing.
                if (storeBean != null) {
                    phoneNum[0] = storeBean.getTel();
                    if (!NullUtil.isStringEmpty(phoneNum[0])) {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityStoreDetail.this);
                        builder.setMessage("您确定联系商家吗？", 14);
                        builder.setTitle(null, Gravity.NO_GRAVITY);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 检查是否获得了权限（Android6.0运行时权限）
                                if (ContextCompat.checkSelfPermission(ActivityStoreDetail.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    // 没有获得授权，申请授权
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityStoreDetail.this,
                                            Manifest.permission.CALL_PHONE)) {
                                        // 提示并跳转到应用设置页

                                        Toast.makeText(ActivityStoreDetail.this, "请进行拨打电话授权！", Toast.LENGTH_LONG).show();
                                        // When the system says to show a rationale, this sends the
                                        // user to the app's settings page instead of asking again
                                        // in place.
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);


                                    } else {
                                        // 进行权限请求
                                        ActivityCompat.requestPermissions(ActivityStoreDetail.this,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                    }
                                } else {
                                    // 已经获得授权，可以打电话
                                    final Intent contact_tel_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum[0]));
                                    // Calling directly needs the CALL_PHONE permission, which is
                                    // checked just above; the dialog is dismissed only on this
                                    // branch.
                                    startActivity(contact_tel_intent);
                                    dialog.dismiss();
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
                }
                break;
            case R.id.tv_brand_submit: // 提交编辑品牌小组
                // Toggles edit mode and passes it to the adapter; the label shows the action the
                // next tap will take.
                isEdit = !isEdit;
                tv_brand_submit.setText(isEdit ? "完成" : "编辑");
                brandAdapter.setEdit(isEdit);
                break;
            case R.id.tv_get_shop:
                // Logged-out users go to login; logged-in users open the claim screen with the
                // store's sid, and a successful claim (616) reloads this page.
                if (Thinksns.isLogin()) {
                    if (storeBean != null) {
                        int sid = storeBean.getSid();
                        Intent intent1 = new Intent(ActivityStoreDetail.this, ActivityStoreClaim.class);
                        intent1.putExtra("sid", sid);
                        startActivityForResult(intent1, 616);
                    }
                } else {
                    startActivity(new Intent(ActivityStoreDetail.this, ActivityLogin.class));
                }
                break;
            case R.id.tv_store_location:
                if (storeBean != null) {
                    SDKUtil.UMengClick(ActivityStoreDetail.this, "store_details_navigation");
                    // Location must be switched on first; otherwise a dialog offers the system
                    // location settings.
                    if (UnitSociax.GPSIsOpen(ActivityStoreDetail.this)) {
                        RxPermissions rxPermissions = new RxPermissions(ActivityStoreDetail.this);
                        // The map opens only when fine location is granted; a denial does nothing.
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {

                                            Intent intent = new Intent(ActivityStoreDetail.this, ActivityGetShopLocation.class);
                                            intent.putExtra("title", storeBean.getStore_name());
                                            intent.putExtra("locationName", storeBean.getAddress());
                                            // The map screen receives the position as
                                            // "latitude,longitude" in a single string.
                                            intent.putExtra("location", storeBean.getLast_latitude() + "," + storeBean.getLast_longitude());
                                            startActivity(intent);
                                        }
                                    }
                                });
                    } else {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityStoreDetail.this);
                        builder.setMessage("功能受限，请开启定位服务~", 16);
                        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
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

                }
                break;
            case R.id.btn_enter_store:
                // Dispatches on the button's visible text, which getStoreInfo set; any label
                // change there needs the matching case here.
                if (btn_enter_store.getText() != null && storeBean != null) {
                    String enterText = btn_enter_store.getText().toString().trim();
                    switch (enterText) {
                        case "入驻商城": // 入驻商城
                            // The new, rejected and re-apply states all start the same mall entry
                            // check.
                            checkShopPermision();
                            break;
                        case "入驻商城审核中":
                        case "入驻商城申请审核中": // 入驻商城审核中
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, "入驻商城申请审核中...", 20);
                            break;
                        case "绑定商城店铺": // 绑定商城店铺
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, "联系小助手绑定商城店铺", 20);
                            break;
                        case "入驻商城申请被拒绝": // 审核被拒绝
                            checkShopPermision();
                            break;
                        case "入驻商城被拒绝":
                            checkShopPermision();
                            break;
                        case "进店逛逛": // 直接进入商城首页
                            Intent intent_shop = new Intent(ActivityStoreDetail.this, ActivityShopIndex.class);
                            // Opens the mall store index with the physical store's own id from the
                            // response.
                            intent_shop.putExtra("store_id", storeBean.getStore_id());
                            startActivity(intent_shop);
                            break;

                    }
                }
                break;

            case R.id.btn_user_home:
                if (storeBean != null) {
                    // For the owner this button reads "管理门店" and opens the store editor; a
                    // successful edit (614) closes this page.
                    if (is_self) { // 编辑门店信息或者管理门店：格式跟创建门店一样
                        intent = new Intent(ActivityStoreDetail.this, ActivityStoreEnterApply.class);
                        intent.putExtra("edit_type", 610);
                        intent.putExtra("is_business", "1");
                        startActivityForResult(intent, 614);
                    } else {
                        SDKUtil.UMengSingleProperty(ActivityStoreDetail.this, "user_space_x", "门店详情");
                        // Visitors go to the owner's profile by uid; the button is visible only
                        // when uid is non-zero or the viewer is the owner.
                        int uid = storeBean.getUid();
                        intent = new Intent(ActivityStoreDetail.this, ActivityUserInfo.class);
                        intent.putExtra("uid", uid);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.im_serve_tags:
                // 交易保障的介绍
                String[] siteUrl = getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
                intent = new Intent(ActivityStoreDetail.this, WebViewActivity.class);
                intent.putExtra("title", "交易保障说明");
                intent.putExtra("url", "http://" + siteUrl[0] + "/guifan/mall/introduce.html");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 616 is a successful claim: reload the store and stop.
        if (resultCode == RESULT_OK && requestCode == 616) {
            getStoreInfo();
            return;
        }

        // 614 is a successful store edit: close this page instead of reloading it.
        if (resultCode == RESULT_OK && requestCode == 614) {
            finish();
            return;
        }

        // 611 returns a chosen brand group as a Serializable extra named "selectWeiba".
        if (resultCode == RESULT_OK && requestCode == 611) {
            ModelWeiba selectWeiba = (ModelWeiba) data.getSerializableExtra("selectWeiba");
            // 自己的门店第一项是添加按钮，新品牌放在其后
            if (is_self) {

                // For the owner, index 0 holds the add entry, so the new brand goes to index 1,
                // right after it.
                brands.add(1, selectWeiba);

            } else {
                brands.add(0, selectWeiba);
            }
            // Tells the adapter its data changed and makes sure the brand section is visible.
            brandAdapter.notifyDataSetChanged();
            ll_has_brand.setVisibility(View.VISIBLE);
        }

        // 618 is a successful offer edit: reload so the offer text and visibility update.
        if (resultCode == RESULT_OK && requestCode == 618) {

            getStoreInfo();
        }

    }

    /**
     * 移除门店加盟
     */
    private void removeStore(int weiba_id, int store_id) {
        // Requires login; otherwise opens the login screen and sends nothing.
        if (Thinksns.isLogin()) {
            try {
                new Api.BrandStoreApi().storeDelete(weiba_id, store_id, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Parses only the status and message; status 1 means success, and any
                        // other status shows the server message as a failure.
                        BaseResponse storeRemoveResult = new Gson().fromJson(responseString, BaseResponse.class);
                        if (storeRemoveResult.getStatus() == 1) {
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, storeRemoveResult.getMsg(), 10);
                            // Closes the share popup only when the removal succeeded, so on
                            // failure the user can try again from it.
                            dissmissPopupWindow();
                        } else {
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, storeRemoveResult.getMsg(), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showToastWithImg(ActivityStoreDetail.this, "请求网络失败", 30);
                    }
                });
            } catch (ApiException e) {
                // ApiException is thrown while building the request, so no callback will run; it
                // is only printed.
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(ActivityStoreDetail.this, ActivityLogin.class));
        }
    }

    /**
     * 门店置顶
     */
    private void setTop(int weiba_id, int store_id) {
        // Same login check, response handling and popup closing as removeStore, but sends the pin
        // request.
        if (Thinksns.isLogin()) {
            try {
                new Api.BrandStoreApi().storeDoTop(weiba_id, store_id, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Status 1 means the store was pinned; any other status shows the server
                        // message.
                        BaseResponse storeDoTopResult = new Gson().fromJson(responseString, BaseResponse.class);
                        if (storeDoTopResult.getStatus() == 1) {
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, storeDoTopResult.getMsg(), 10);
                            dissmissPopupWindow();
                        } else {
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, storeDoTopResult.getMsg(), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        ToastUtils.showToastWithImg(ActivityStoreDetail.this, "请求网络失败", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(ActivityStoreDetail.this, ActivityLogin.class));
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout that initView binds its views from.
        return R.layout.activity_store_detail;
    }

    @Override
    public String getTitleCenter() {
        return "门店详情";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and more icon on the right; the right icon later opens the share
        // popup.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, R.drawable.ic_more);
    }

    @Override
    protected int getTitleRes() {
        // Id of the title bar view inside the layout.
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * 入驻商城
     */
    private void checkShopPermision() {
        // Checks whether the user may apply to open a mall store, then routes by the response
        // status.
        showDialog(smallDialog);
        try {

            // The loading dialog is hidden on success, on failure and when the request cannot be
            // built, so it never stays open.
            new Api.MallApi().registerShopOne(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, RegisterOne.class);
                    RegisterOne data = (RegisterOne) baseResponse.getData();
                    // When data is null the two status fields keep earlier values, which start at
                    // 0.
                    if (data != null) {
                        verified_status = data.getVerified_status();
                        phone_status = data.getPhone_status();
                    }
                    // Status 1 and any status other than -1 and 0 both open the first application
                    // step with the two status values; -1 opens the prompt page; 0 shows the
                    // server message.
                    switch (baseResponse.getStatus()) {
                        case 1: // 进入申请页面
                            Intent intent = new Intent(ActivityStoreDetail.this, ActivityopenShopstepOne.class);
                            intent.putExtra("verified_status", verified_status);
                            intent.putExtra("phone_status", phone_status);
                            startActivity(intent);
                            break;
                        case -1: // 提示信息
                            Intent intent1 = new Intent(ActivityStoreDetail.this, ActivityPrompt.class);
                            startActivity(intent1);
                            break;
                        case 0:
                            ToastUtils.showToastWithImg(ActivityStoreDetail.this, baseResponse.getMsg(), 30);
                            break;
                        default: // 申请页面
                            Intent intent3 = new Intent(ActivityStoreDetail.this, ActivityopenShopstepOne.class);
                            intent3.putExtra("verified_status", verified_status);
                            intent3.putExtra("phone_status", phone_status);
                            startActivity(intent3);
                            break;
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityStoreDetail.this, "网络走丢了", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }


    /**
     * Completes the call flow started in onClick once the user answers the permission request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array means the request was interrupted, which is treated as a
            // denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Reads the number from storeBean again, because the number chosen in the dialog
                // is not kept anywhere.
                if (storeBean != null) {
                    String storeContact = storeBean.getTel();
                    if (!NullUtil.isStringEmpty(storeContact)) {
                        final Intent contact_tel_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storeContact));
                        startActivity(contact_tel_intent);
                    }
                }

            } else {
                // Permission Denied
                Toast.makeText(ActivityStoreDetail.this, "授权失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 把以分为单位的价格转成元，整数时不带小数
     */
    private String getIntPrice(int price) {
        // Integer division drops the fraction, so for 550 a is 5 while b is 5.5; they differ and
        // "5.5" is returned.
        int a = price / 100;
        double b = (double) price / 100;
        // For whole amounts such as 500, a is 5 and b is 5.0; they compare equal, so "5" is
        // returned without a trailing ".0".
        if (a == b) {
            return a + "";
        }
        return b + "";
    }

}
