/*
 * Drives an order confirmation screen: it reads the purchase parameters from the launching intent,
 * asks the mall API for a priced order preview, and shows stores, goods, coupons, address and
 * totals in a RecyclerView with a header and a footer view. Each change of quantity, address or
 * coupon sends the preview request again with the current choices, and the response replaces
 * confirmBean and refreshes the views. confirmBean, selected_id, goods_num and use_plat_coupon_rid
 * are the shared state that both the preview request and the final submit read. Submitting sends
 * each store's memo and coupon choice, then opens the payment screen with the returned order
 * number and closes this activity.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.ApiFunnelChart;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.FunnelChartModel;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.OrderConfirmBeanNew;
import com.dordeno.yulin.t4.adapter.AdapterOrderConfirmChild;
import com.dordeno.yulin.t4.adapter.AdapterOrderConfirmNew;
import com.dordeno.yulin.t4.adapter.AdapterOrderSelectCoupon;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityFreeShippingList;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * Builds on the app's base activity, which supplies smallDialog, the layout id hook and the title
 * bar hooks overridden at the end of the class.
 */
@SuppressWarnings("ALL")
public class ActivityOrderConfirmNew extends ThinksnsAbscractActivity {
    private TextView tv_mall_tips;
    private LinearLayout ll_select_address;
    private LinearLayout ll_edit_address;
    private TextView tv_select_address_name;
    private TextView tv_select_address_phone;
    private TextView tv_select_address;
    private RecyclerView recyclerView;
    /**
     * Holds one item per store from the last preview; its data is the source for every per-store
     * JSON this class builds, so it must hold the latest response before a submit.
     */
    private AdapterOrderConfirmNew adapter;

    private TextView tv_goods_price_total;//商品总计
    private TextView tv_tag_daofu;
    private TextView tv_daofu_price_total;//货到付款
    private LinearLayout ll_pingtai_youhui;
    private TextView all_coupon_price;

    private TextView tv_total_price;//合计
    private TextView tv_total_count;
    private TextView tv_total_discount;//总优惠
    private Button btn_submit;

    /**
     * Passed unchanged to both the preview and the submit request; it is never changed after
     * onCreate.
     */
    private String cart_ids;
    private String goods_id;//立即购买商品id
    /**
     * Defaults to 1 and is the only quantity this class sends; the plus and minus buttons change
     * this field, not the item, and then request a new preview.
     */
    private int goods_num;//商品数量
    /**
     * Compared with 1 to tell the adapter which mode to render in, and sent as-is to both
     * requests.
     */
    private int buynow;
    private int tourdiy_id;
    private int tourdiy_group_id;
    /**
     * Set from the preview response or from the address picker result; setAddressData reads it, so
     * it must be non-null before that call.
     */
    private Address default_address;//选中地址
    /**
     * Zero means no address is chosen, and the submit button refuses to send an order in that
     * case; a preview response with an address overwrites it with that address's id.
     */
    private int selected_id;//当前选中地址id
    private int type_daihuo = 0;//默认0
    private int promotion_uid = 0;//分销员id
    private int scene = 0;

    /**
     * Null until the first successful preview; getData() uses that to decide whether to send the
     * per-store coupon JSON, and the platform coupon button does nothing while it is null.
     */
    private OrderConfirmBeanNew confirmBean;//重新获取的确认订单
    /**
     * When true, the first successful preview prompts the user to pick or create an address.
     */
    private boolean isChooseCity;
    /**
     * Guards the prompt so it appears at most once per activity instance, even though the preview
     * is requested again after every change.
     */
    private boolean isChooseCityOnce;
    /**
     * Starts at 0, becomes the chosen platform coupon id, or -1 once the user explicitly picks "no
     * coupon" in the platform popup; sent with both requests.
     */
    private int use_plat_coupon_rid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the base class's no-title variant of onCreate instead of the plain one.
        super.onCreateNoTitle(savedInstanceState);
        cart_ids = getIntent().getStringExtra("cart_ids");
        goods_id = getIntent().getStringExtra("goods_id");
        goods_num = getIntent().getIntExtra("goods_num", 1);
        buynow = getIntent().getIntExtra("buynow", 0);
        tourdiy_id = getIntent().getIntExtra("tourdiy_id", 0);
        tourdiy_group_id = getIntent().getIntExtra("tourdiy_group_id", 0);
        isChooseCity = getIntent().getBooleanExtra("isChooseCity", false);
        selected_id = getIntent().getIntExtra("selected_id", 0);//默认是0
        type_daihuo = getIntent().getIntExtra("type_daihuo", 0);//默认是0
        promotion_uid = getIntent().getIntExtra("promotion_uid", 0);//默认是0
        scene = getIntent().getIntExtra("scene", 0);//默认是0
        // The order matters: listeners attach to views that initView creates, and initData fills
        // the adapter that initView builds.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(false)
                .init();
        // Header and footer are inflated without a parent because the adapter adds them as its own
        // header and footer rows, not into the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_order_confire_header, null);
        View footerView = LayoutInflater.from(this).inflate(R.layout.activity_order_confire_footer, null);
        tv_mall_tips = (TextView) headerView.findViewById(R.id.tv_mall_tips);
        ll_select_address = (LinearLayout) headerView.findViewById(R.id.ll_select_address);
        ll_edit_address = (LinearLayout) headerView.findViewById(R.id.ll_edit_address);
        tv_select_address_name = (TextView) headerView.findViewById(R.id.tv_select_address_name);
        tv_select_address_phone = (TextView) headerView.findViewById(R.id.tv_select_address_phone);
        tv_select_address = (TextView) headerView.findViewById(R.id.tv_select_address);

        tv_goods_price_total = (TextView) footerView.findViewById(R.id.tv_goods_price_total);
        tv_tag_daofu = (TextView) footerView.findViewById(R.id.tv_tag_daofu);
        tv_daofu_price_total = (TextView) footerView.findViewById(R.id.tv_daofu_price_total);
        ll_pingtai_youhui = (LinearLayout) footerView.findViewById(R.id.ll_pingtai_youhui);
        all_coupon_price = (TextView) footerView.findViewById(R.id.all_coupon_price);

        // These four views and the list live in the activity layout itself, so they are found on
        // the activity rather than on the header or footer.
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_total_discount = (TextView) findViewById(R.id.tv_total_discount);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Starts with an empty list; the store list arrives only when the first preview succeeds.
        adapter = new AdapterOrderConfirmNew(this, new ArrayList<>(), buynow == 1);
        adapter.setHasStableIds(true);
        // Removing the item animator stops change animations when setNewData swaps in each new
        // preview.
        recyclerView.setItemAnimator(null);
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        FontUtil.setFont(this, tv_select_address_phone);
        FontUtil.setFont(this, tv_goods_price_total);
        FontUtil.setFont(this, tv_daofu_price_total);
        FontUtil.setFont(this, tv_total_price);
        FontUtil.setFont(this, tv_total_count);
        FontUtil.setFont(this, tv_total_discount);

        // Posted so the scroll runs after the current setup work on the UI thread, which keeps the
        // header with the address at the top.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        tv_mall_tips.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityOrderConfirmNew.this, WebViewActivity.class);
                intent.putExtra("title", "示例商城交易须知");
                intent.putExtra("url", "https://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=71");
                startActivity(intent);
            }
        });
        // Both address rows open the same picker with the same request code, 602, that
        // onActivityResult checks; this row passes the current id so the picker can mark it, the
        // edit row passes 0.
        ll_select_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityOrderConfirmNew.this, ActivitySelectAddress.class);
                intent.putExtra("selected_id", selected_id);
                startActivityForResult(intent, 602);
            }
        });
        ll_edit_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityOrderConfirmNew.this, ActivitySelectAddress.class);
                intent.putExtra("selected_id", 0);
                startActivityForResult(intent, 602);
            }
        });
        // Builds the platform coupon list: usable coupons first, then unusable ones marked
        // notEnable so the popup ignores taps on them; store_id -1 tags the popup as
        // platform-wide.
        ll_pingtai_youhui.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                SDKUtil.UMengClick(ActivityOrderConfirmNew.this, "order_platform_coupon");
                List<ModelCouponNew> availableList = new ArrayList<>();
                List<ModelCouponNew> notAvailableList = new ArrayList<>();
                if (confirmBean == null) {
                    return;
                }
                // Each unusable coupon object is changed in place, so the flag stays set on
                // confirmBean's own list until the next preview replaces it.
                for (ModelCouponNew modelCouponNew : confirmBean.getPlat_not_available_coupon()) {
                    modelCouponNew.setNotEnable(true);
                    notAvailableList.add(modelCouponNew);
                }
                if (confirmBean.getPlat_solution_coupon() != null) {
                    availableList.addAll(confirmBean.getPlat_available_coupon());
                    availableList.addAll(notAvailableList);
                    // The popup pre-selects the coupon the server chose for the platform, or none
                    // (-1) when it chose none.
                    getCouponPopup(availableList, true, -1, confirmBean.getPlat_solution_coupon().getCoupon_rid());
                } else {
                    availableList.addAll(confirmBean.getPlat_available_coupon());
                    availableList.addAll(notAvailableList);
                    getCouponPopup(availableList, true, -1, -1);
                }
            }
        });
        adapter.setOnItemRVChildChickListener(new AdapterOrderConfirmNew.OnRvChildClickListener() {
            @Override
            public void success(AdapterOrderConfirmChild adapter, View view, int position) {
                // The child adapter belongs to one store row; the item tapped is one goods entry
                // in it.
                GoodsListBean goodsListBeans = adapter.getItem(position);
                if (goodsListBeans == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.iv_minus:
                        // Decrease stops at 1: with an item count of 1, num becomes 0 and nothing
                        // is sent, while a count of 3 lowers goods_num by one and requests a new
                        // preview.
                        int num = goodsListBeans.getGoods_num() - 1;
                        if (num < 1) {
                            return;
                        }
                        goods_num--;
                        initData();
                        break;
                    case R.id.iv_plus:
                        goods_num++;
                        initData();
                        break;
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter1, @NonNull View view, int position) {
                if (view.getId() == R.id.ll_more_coupon) {
                    SDKUtil.UMengClick(ActivityOrderConfirmNew.this, "order_shop_coupon");
                    // Position indexes the adapter's data list, so the cast assumes the tapped
                    // view belongs to a store row.
                    OrderConfirmBeanNew.StoreGoodsList storeGoodsList = (OrderConfirmBeanNew.StoreGoodsList) adapter1.getData().get(position);
                    if (storeGoodsList.getSolution_coupon() == null) {
                        // Store popups list only that store's usable coupons and pre-select the
                        // server's chosen coupon, or none when there is none.
                        getCouponPopup(storeGoodsList.getAvailable_coupon(), false, storeGoodsList.getStore_id(), -1);
                    } else {
                        getCouponPopup(storeGoodsList.getAvailable_coupon(), false, storeGoodsList.getStore_id(), storeGoodsList.getSolution_coupon().getCoupon_rid());
                    }
                } else if (view.getId() == R.id.ll_baoyou) {
                    // Opens the free shipping list for this store's promotion and closes the
                    // confirmation screen, so coming back means starting a new confirmation.
                    Intent intent = new Intent(ActivityOrderConfirmNew.this, ActivityFreeShippingList.class);
                    intent.putExtra("full_id", ((OrderConfirmBeanNew.StoreGoodsList) adapter1.getData().get(position)).getFull_package().getFull_id());
                    startActivity(intent);
                    finish();
                }
            }
        });
        //确认下单
        btn_submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Records a funnel event before any checks run, so it is logged even when the
                // address check below blocks the submit; the user id falls back to 0 when no user
                // is logged in.
                new ApiFunnelChart(ActivityOrderConfirmNew.this).save(new FunnelChartModel(Thinksns.idType + 3, Thinksns.getMy() != null ? Thinksns.getMy().getUid() : 0, System.currentTimeMillis() / 1000), Thinksns.idType + 2, Thinksns.idType + 6);
                SDKUtil.UMengClick(ActivityOrderConfirmNew.this, "mall_go_pay");
                if (selected_id == 0) {
                    ToastUtils.showToastWithImg(ActivityOrderConfirmNew.this, "收货地址必须", 20);
                    return;
                }
                // The loading dialog is hidden on every exit path below: success, failure and an
                // ApiException while the request is being built.
                showDialog(smallDialog);
                try {
                    // sendConfirmJson reads the current store rows, so the memo and coupon sent
                    // are whatever the last preview and the user's edits left in the adapter.
                    new Api.MallApi().submitOrder(sendConfirmJson(adapter.getData()), cart_ids, goods_id, goods_num, buynow, selected_id, tourdiy_id, tourdiy_group_id, use_plat_coupon_rid, type_daihuo, promotion_uid, scene, new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                            hideDialog(smallDialog);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                    ToastUtils.showToastWithImg(ActivityOrderConfirmNew.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "下单成功"), 10);
                                    // Tells other screens that the shopping cart changed, through
                                    // a broadcast with this action string.
                                    sendBroadcast(new Intent("update_shoppingcart"));
                                    Intent intent = new Intent(ActivityOrderConfirmNew.this, SelectPayWayActivity.class);
                                    // The price shown on the payment screen is taken from the last
                                    // preview, not from the submit response.
                                    intent.putExtra("pay_price", UnitSociax.stringFormat(confirmBean.getSum_total_amount_format()));
                                    intent.putExtra("pay_type", 707);
                                    intent.putExtra("out_sn", jsonObject.getString("out_sn"));
                                    // tourdiy_group_id is forwarded only when the response holds a
                                    // non-empty value; getString throws if the key is missing, and
                                    // that lands in the catch below.
                                    if (!NullUtil.isStringEmpty(jsonObject.getString("tourdiy_group_id"))) {
                                        intent.putExtra("tourdiy_group_id", jsonObject.getInt("tourdiy_group_id"));
                                    }
                                    // lucky_info is optional; when present, its reduce type and
                                    // amount are passed on, together with the amount left to pay.
                                    JSONObject lucky_info = (JSONObject) PublicMethodUtil.getMyJSON(jsonObject, "JSONObject", "lucky_info");
                                    if (lucky_info != null) {
                                        int reduce_type = (int) PublicMethodUtil.getMyJSON(lucky_info, "int", "reduce_type");
                                        String reduce_amount = (String) PublicMethodUtil.getMyJSON(lucky_info, "String", "reduce_amount");
                                        intent.putExtra("reduce_type", reduce_type);//优惠类型
                                        intent.putExtra("reduce_amount", reduce_amount);
                                        double sum_total_amount = UnitSociax.stringParseDouble(confirmBean.getSum_total_amount_format());
                                        double amount = UnitSociax.stringParseDouble(reduce_amount);
                                        double show_money = 0;//优惠后要支付的金额
                                        // The amount left to pay never goes below zero: a total of
                                        // 100 with a reduction of 30 gives 70, while a reduction
                                        // of 120 leaves show_money at 0.
                                        if (sum_total_amount >= amount) {
                                            show_money = sum_total_amount - amount;
                                        }
                                        intent.putExtra("show_money", UnitSociax.stringFormat("" + show_money));
                                    }

                                    intent.putExtra("from", 1);
                                    startActivity(intent);
                                    // Closes this screen through the app's own helper once the
                                    // payment screen has started.
                                    Thinksns.finishActivity(ActivityOrderConfirmNew.this);
                                } else {
                                    ToastUtils.showToastWithImg(ActivityOrderConfirmNew.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "下单失败"), 30);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            hideDialog(smallDialog);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                    hideDialog(smallDialog);
                }
            }
        });
    }

    /**
     * 优惠券选择
     */
    private void getCouponPopup(List<ModelCouponNew> list, boolean isPlatform, int store_id, int coupon_rid) {
        // Shows a bottom sheet built from the coupon dialog layout; the same method serves
        // platform coupons (isPlatform true, store_id -1) and a single store's coupons.
        QuickPopup quickPopup = QuickPopupBuilder.with(ActivityOrderConfirmNew.this)
                .contentView(R.layout.dialog_order_select_coupon_new)
                .config(new QuickPopupConfig()
                        .offsetX(0)
                        .offsetY(0)
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(AnimationUtils.getDismissAnimation())
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }, true))
                .show();
        ImageView iv_select_no_coupon = quickPopup.findViewById(R.id.iv_select_no_coupon);
        TextView title = quickPopup.findViewById(butterknife.R.id.title);
        title.setText(isPlatform ? "平台优惠" : "店铺优惠");
        RecyclerView recyclerView = quickPopup.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityOrderConfirmNew.this));
        // The adapter gets coupon_rid so it can mark the pre-selected coupon; -1 marks none.
        AdapterOrderSelectCoupon adapterOrderSelectCoupon = new AdapterOrderSelectCoupon(ActivityOrderConfirmNew.this, list, coupon_rid);
        adapterOrderSelectCoupon.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapterOrderSelectCoupon);
        //没有选中优惠券时选中"不使用"
        iv_select_no_coupon.setImageResource(coupon_rid > 0 ? R.drawable.ic_unselected_white : R.drawable.ic_selected_blue);

        // The parameter named adapter here is the coupon adapter, which is why the order list is
        // reached through ActivityOrderConfirmNew.this.adapter below.
        adapterOrderSelectCoupon.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (view.getId() == R.id.iv_select) {
                    // Taps on coupons flagged notEnable are ignored, so unusable platform coupons
                    // can be seen but not chosen.
                    if (((AdapterOrderSelectCoupon) adapter).getData().get(position).isNotEnable()) {
                        return;
                    }
                    iv_select_no_coupon.setImageResource(R.drawable.ic_unselected_white);
                    adapterOrderSelectCoupon.setCoupon_rid(adapterOrderSelectCoupon.getData().get(position).getCoupon_rid());
                    adapterOrderSelectCoupon.notifyDataSetChanged();
                    // A platform choice is kept in use_plat_coupon_rid and the preview is
                    // requested again from the current store choices; a store choice changes only
                    // that store's entry in the JSON sent.
                    if (isPlatform) {
                        use_plat_coupon_rid = adapterOrderSelectCoupon.getData().get(position).getCoupon_rid();
                        initData();
                    } else {
                        List<OrderConfirmBeanNew.StoreGoodsList> storeGoodsLists = ActivityOrderConfirmNew.this.adapter.getData();
                        // Calls getData with the JSON directly, so the chosen coupon for this
                        // store overrides its current solution coupon while every other store
                        // keeps its own.
                        getData(sendOrderJson(storeGoodsLists, adapterOrderSelectCoupon.getData().get(position).getCoupon_rid(), store_id));
                    }
                    if (quickPopup != null) {
                        quickPopup.dismiss();
                    }
                }
            }
        });
        // Choosing "no coupon" sends -1, in the platform field or in this store's entry, and
        // requests a new preview just like picking a coupon.
        iv_select_no_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_select_no_coupon.setImageResource(R.drawable.ic_selected_blue);
                adapterOrderSelectCoupon.setCoupon_rid(-1);
                adapterOrderSelectCoupon.notifyDataSetChanged();
                if (isPlatform) {
                    use_plat_coupon_rid = -1;
                    initData();
                } else {
                    // No parameter shadows the name inside this listener, so adapter here is the
                    // order list adapter field.
                    List<OrderConfirmBeanNew.StoreGoodsList> storeGoodsLists = adapter.getData();
                    getData(sendOrderJson(storeGoodsLists, -1, store_id));
                }
                if (quickPopup != null) {
                    quickPopup.dismiss();
                }
            }
        });
    }

    /**
     * Builds the submit payload: one object per store with its id, its memo (an empty string when
     * there is none) and the id of its current solution coupon, or -1 when there is none.
     */
    private String sendConfirmJson(List<OrderConfirmBeanNew.StoreGoodsList> storeGoodsLists) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < storeGoodsLists.size(); i++) {
            try {
                JSONObject tmp = new JSONObject();
                tmp.put("store_id", storeGoodsLists.get(i).getStore_id());
                tmp.put("memo", NullUtil.isStringEmpty(storeGoodsLists.get(i).getMemo()) ? "" : storeGoodsLists.get(i).getMemo());
                if (storeGoodsLists.get(i).getSolution_coupon() != null) {
                    tmp.put("use_coupon_rid", storeGoodsLists.get(i).getSolution_coupon().getCoupon_rid());
                } else {
                    tmp.put("use_coupon_rid", -1);
                }
                jsonArray.put(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print("order_json：" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Passing -1 as store_id means that, for any store whose id is not -1, the else branch keeps
     * its current solution coupon.
     */
    private String sendOrderJson(List<OrderConfirmBeanNew.StoreGoodsList> storeGoodsLists) {
        return sendOrderJson(storeGoodsLists, -1, -1);
    }

    //发送优惠券json
    private String sendOrderJson(List<OrderConfirmBeanNew.StoreGoodsList> storeGoodsLists, int coupon_rid, int store_id) {
        // Example: stores 5 and 8, with coupon 42 picked for store 5, gives
        // [{store_id:5,use_coupon_rid:42},{store_id:8,use_coupon_rid:<store 8's solution coupon or
        // -1>}].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < storeGoodsLists.size(); i++) {
            try {
                JSONObject tmp = new JSONObject();
                if (store_id == storeGoodsLists.get(i).getStore_id()) {
                    tmp.put("store_id", storeGoodsLists.get(i).getStore_id());
                    tmp.put("use_coupon_rid", coupon_rid);
                } else {
                    tmp.put("store_id", storeGoodsLists.get(i).getStore_id());
                    if (storeGoodsLists.get(i).getSolution_coupon() != null) {
                        tmp.put("use_coupon_rid", storeGoodsLists.get(i).getSolution_coupon().getCoupon_rid());
                    } else {
                        tmp.put("use_coupon_rid", -1);
                    }

                }
                jsonArray.put(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print("order_json：" + jsonArray.toString());
        return jsonArray.toString();
    }

    private String getAddressFormat(Address address) {
        // Joins the four area titles and the street with no separator between them; returns an
        // empty string for a null address.
        return address != null ? (address.getArea_title_0() + address.getArea_title_1() + address.getArea_title_2() + address.getArea_title_3() + address.getAddress()) : "";
    }

    /**
     * 确认下单
     *
     * @param sendOrderJson 选中优惠券list转json
     */
    private void getData(String sendOrderJson) {
        try {
            // Sends the current quantity, address, platform coupon and per-store coupon JSON; an
            // empty JSON string means the server chooses the coupons itself.
            new Api.MallApi().confirmOrderNew(cart_ids, goods_id, goods_num, buynow, tourdiy_id, tourdiy_group_id, selected_id, use_plat_coupon_rid, sendOrderJson, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    // The loading dialog is hidden even though this method never shows it; the
                    // submit path and other callers manage when it is shown.
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            BaseResponse<OrderConfirmBeanNew> response = JsonUtil.getInstance().getDataObject(jsonObject, OrderConfirmBeanNew.class);
                            confirmBean = response.getData();
                            if (confirmBean != null) {
                                // An address is shown only when the user has at least one address
                                // and the response names one; in every other case the "add
                                // address" row appears instead.
                                if (confirmBean.getAddress_count() != 0) {
                                    if (confirmBean.getUser_address_info() != null) {
                                        default_address = confirmBean.getUser_address_info();
                                        // The server's choice replaces selected_id, so an address
                                        // picked earlier can be overwritten by the address the
                                        // preview returns.
                                        selected_id = default_address.getAdd_id();
                                        ll_select_address.setVisibility(View.VISIBLE);
                                        ll_edit_address.setVisibility(View.GONE);
                                        tv_select_address_name.setText(confirmBean.getUser_address_info().getReal_name());
                                        tv_select_address_phone.setText(confirmBean.getUser_address_info().getMobile());
                                        tv_select_address.setText(getAddressFormat(confirmBean.getUser_address_info()));
                                    } else {
                                        ll_select_address.setVisibility(View.GONE);
                                        ll_edit_address.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    ll_select_address.setVisibility(View.GONE);
                                    ll_edit_address.setVisibility(View.VISIBLE);
                                }
                                // An empty or missing store list keeps the rows from the previous
                                // preview instead of clearing them.
                                if (!NullUtil.isListEmpty(confirmBean.getStore_goods_list())) {
                                    adapter.setNewData(confirmBean.getStore_goods_list());
                                }
                                tv_goods_price_total.setText("¥" + confirmBean.getSum_total_price_format());
                                tv_daofu_price_total.setText("¥" + confirmBean.getSum_total_delivery_fee_format());
                                tv_total_price.setText("￥" + confirmBean.getSum_total_amount_format());
                                tv_total_count.setText("" + confirmBean.getSum_goods_num());
                                tv_total_discount.setText("￥" + confirmBean.getSum_total_coupon_price_format());
                                if (confirmBean.getPlat_solution_coupon() != null) {
                                    all_coupon_price.setText("¥" + confirmBean.getPlat_solution_coupon().getPrice_format());
                                } else {
                                    // Shows ¥0 when the server applied no platform coupon.
                                    all_coupon_price.setText("¥0");
                                }
                                //是否包含货到付款
                                boolean isContainDaoFu = false;
                                if (!NullUtil.isListEmpty(confirmBean.getStore_goods_list())) {
                                    for (int i = 0; i < confirmBean.getStore_goods_list().size(); i++) {
                                        // The flag becomes true as soon as any store has freight
                                        // status -2, and the loop stops there.
                                        isContainDaoFu = (confirmBean.getStore_goods_list().get(i)).getFreight_status() == -2;
                                        if (isContainDaoFu) {
                                            break;
                                        }
                                    }
                                }
                                tv_tag_daofu.setVisibility(isContainDaoFu ? View.VISIBLE : View.GONE);
                            }


                            // Runs only after a successful response, whether or not confirmBean
                            // parsed, and never again once isChooseCityOnce is set.
                            if (isChooseCity && !isChooseCityOnce) {
                                isChooseCityOnce = true;
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderConfirmNew.this);
                                builder.setMessage("您在浏览商品过程中选择了新的收货地址，是否新建/选择一个收货地址？", 16);
                                builder.setTitle("温馨提示", 18);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // With no saved address the picker opens with no id
                                        // marked; otherwise it marks the current selection.
                                        if (confirmBean != null && confirmBean.getAddress_count() == 0) {
                                            Intent intent = new Intent(ActivityOrderConfirmNew.this, ActivitySelectAddress.class);
                                            intent.putExtra("selected_id", 0);
                                            startActivityForResult(intent, 602);
                                        } else {
                                            Intent intent = new Intent(ActivityOrderConfirmNew.this, ActivitySelectAddress.class);
                                            intent.putExtra("selected_id", selected_id);
                                            startActivityForResult(intent, 602);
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

                        } else {
                            // A failed preview shows a dialog that cannot be cancelled by touch or
                            // back, and its only button closes this screen.
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderConfirmNew.this);
                            builder.setMessage(JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取失败"), 14);
                            builder.setTitle("温馨提示", 18);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Thinksns.finishActivity(ActivityOrderConfirmNew.this);
                                }
                            });
                            PopUpWindowAlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.print(e.getMessage());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            LogUtil.print(e.getExceptionMessage());
            hideDialog(smallDialog);
        }
    }

    /**
     * 获取订单确认信息
     */
    private void getData() {
        //第一次请求时还没有确认订单，不用传递Json订单集合
        if (confirmBean == null) {
            getData("");
        } else {
            getData(sendOrderJson(adapter.getData()));
        }
    }

    /**
     * 重新请求订单确认接口
     */
    private void initData() {
        // Every refresh in this class goes through here, except a store coupon pick, which calls
        // getData with its own JSON.
        getData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the address picker, started with request code 602, is handled; a cancelled pick
        // leaves the current address as it is.
        if (resultCode == RESULT_OK && requestCode == 602) {
            ll_select_address.setVisibility(View.VISIBLE);
            ll_edit_address.setVisibility(View.GONE);
            default_address = (Address) data.getSerializableExtra("select_address");
            // Falls back to -1, not 0, when the picker returns no id, so the submit check against
            // 0 would not catch a missing id.
            selected_id = data.getIntExtra("selected_id", -1);
            setAddressData();
            // The new address can change delivery fees and totals, so a new preview is requested
            // right after the display is updated.
            getData();//切换地址重新请求页面
        }
    }

    /**
     * 设置地址显示
     */
    private void setAddressData() {
        // Reads default_address without a null check, so callers must set it first.
        tv_select_address_name.setText(default_address.getReal_name());
        tv_select_address_phone.setText(default_address.getMobile());
        tv_select_address.setText(getAddressFormat(default_address));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from another module's resource class.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the total, count, discount, submit and list views that initView
        // finds directly on the activity.
        return R.layout.activity_order_confirm_new2;
    }


}
