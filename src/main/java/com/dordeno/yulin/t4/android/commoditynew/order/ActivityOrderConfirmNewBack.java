/*
 * Confirms a mall order before payment, covering either a cart checkout or an immediate or group
 * purchase, as described by the launching intent's extras. onCreate reads those extras, builds a
 * list with an address header and a platform-coupon footer, and then calls initData. initData asks
 * the server to confirm the order and fills confirmBean, the address block, the store list and the
 * total. Later choices update shared state: the address result (request 602), the coupon dialog,
 * quantity changes from the adapter, and address broadcasts. That state is selected_id,
 * default_address, confirmBean, the adapter's coupon id and area, and total_amount. Submitting
 * posts the per-store JSON from sendJson and opens the payment screen.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.OrderConfirmBean;
import com.dordeno.yulin.model.ShoppingCartListBean;
import com.dordeno.yulin.t4.adapter.AdapterOrderConfirm;
import com.dordeno.yulin.t4.adapter.AdapterOrderCoupon;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderConfirmNewBack extends ThinksnsAbscractActivity {

    /**
     * Wrapper whose inner ListView (mListView) receives the address header and the coupon footer.
     */
    private PullToRefreshListView pull_refresh_list;
    private ListView mListView;
    private AdapterOrderConfirm mAdapter;
    /**
     * The same list instance is handed to the adapter and later serialized by sendJson when the
     * order is submitted.
     */
    private List<ShoppingCartListBean> mDatas = new ArrayList<>();
    private TextView tv_mall_tips;
    private TextView tv_order_sum;//订单实际支付金额
    private RelativeLayout rl_select_address;//选择地址
    private RelativeLayout rl_has_address;//选择地址
    private LinearLayout ll_no_address;//选择地址
    private TextView tv_no_address;
    private TextView tv_receiver;//收货人
    private TextView tv_receiver_mobile;//收货人手机号
    private TextView tv_receive_address;//收货地址
    private Button btn_submit_order;//提交订单
    /**
     * Cart ids and goods_id are both forwarded unchanged to confirmOrder and submitOrder; which
     * one drives the purchase is decided by the server together with buynow.
     */
    private String cart_ids;//购物车列表ID
    private String goods_id;//如果传goods_id就是立即购买
    private int goods_num;//购买商品的数量
    private int buynow = 0;//是否是立即购买 1是
    private int type_daihuo = 0;//代货商品带这个参数
    private int promotion_uid = 0;//店员带这个参数
    private int tourdiy_id = 0;// 如果参数tourdiy_id和tourdiy_group_id其中一个大于0就是拼团
    private int tourdiy_group_id = 0;
    /**
     * Last total computed by the adapter as a price string; it is shown in tv_order_sum and passed
     * as pay_price and as the base of show_money after submission.
     */
    private String total_amount;
    /**
     * Address id sent with both requests. It is 0 when the intent has no extra, -1 after the
     * selected address is deleted or when a result lacks the extra, and otherwise the chosen id.
     */
    private int selected_id;

    /**
     * When true, every successful initData also builds the prompt asking whether to create or
     * choose a new address.
     */
    private boolean isChooseCity; //是否选择过城市
    private BroadcastReceiver updateOrderAddress;
    /**
     * Forwarded only to submitOrder; confirmOrder does not receive it.
     */
    private int scene = 0;//默认是0，正常普通购买

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before initView, because the adapter constructor needs buynow and
        // initData sends the ids and counts read here; goods_num defaults to 1.
        super.onCreate(savedInstanceState);
        cart_ids = getIntent().getStringExtra("cart_ids");
        goods_id = getIntent().getStringExtra("goods_id");
        goods_num = getIntent().getIntExtra("goods_num", 1);
        buynow = getIntent().getIntExtra("buynow", 0);
        tourdiy_id = getIntent().getIntExtra("tourdiy_id", 0);
        tourdiy_group_id = getIntent().getIntExtra("tourdiy_group_id", 0);
        isChooseCity = getIntent().getBooleanExtra("isChooseCity", false);
        selected_id = getIntent().getIntExtra("selected_id", 0);
        type_daihuo = getIntent().getIntExtra("type_daihuo", 0);
        promotion_uid = getIntent().getIntExtra("promotion_uid", 0);
        scene = getIntent().getIntExtra("scene", 0);
        // The order matters: initData's callbacks write to the header, footer and total views that
        // initView creates, and initReceiver comes last so broadcasts always find those views.
        initView();
        initData();
        initReceiver();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirm_new;
    }

    @Override
    public String getTitleCenter() {
        return "确认订单";
    }

    private void initView() {
        // The progress dialog shown here is hidden by initData, on success, on failure, or when
        // the API call throws.
        showDialog(smallDialog);

        pull_refresh_list = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_list.getRefreshableView();
        // The immediate-buy flag reaches the adapter as a boolean, true only when buynow is
        // exactly 1.
        mAdapter = new AdapterOrderConfirm(this,mDatas, buynow == 1);
        pull_refresh_list.setAdapter(mAdapter);

        tv_order_sum = (TextView)findViewById(R.id.tv_order_sum);
        btn_submit_order = (Button)findViewById(R.id.btn_submit_order);
        btn_submit_order.setOnClickListener(noDoubleClick);
        initHeaderView();
        initFooterView();

        // A quantity change stores the new count and requests the whole confirmation again from
        // the server. A coupon change recomputes the total locally from the current confirmBean,
        // so it needs a confirmation to have been loaded.
        onTotalChangeListener = new AdapterOrderConfirm.OnTotalChangeListener() {
            @Override
            public void changeTotalByNum(int goods_num) {
                ActivityOrderConfirmNewBack.this.goods_num = goods_num;
                initData();
            }

            @Override
            public void changeTotalByCoupon() {
                total_amount = mAdapter.getTotalMoney(confirmBean.getList(), confirmBean.getPlatform_coupon_price());
                tv_order_sum.setText(PriceUtils.parsePriceSign(total_amount));
            }
        };

        mAdapter.setOnTotalChangeListener(onTotalChangeListener);

        // When the adapter reports a store coupon in use, the platform selection index is set to
        // -1 and the footer label goes back to red with the count of usable platform coupons. This
        // only happens when such coupons exist.
        mAdapter.setOnUseCouponListener(new AdapterOrderConfirm.OnUseCouponListener(){

            @Override
            public void setPlatformCouponDisable() {
                if (confirmBean != null && !NullUtil.isListEmpty(confirmBean.getPlatform_coupon_list())){
                    confirmBean.setSelected_coupon(-1);
                    tv_platform_save_money.setBackgroundResource(R.drawable.btn_red_corner2);
                    tv_platform_save_money.setText(confirmBean.getPlatform_coupon_list().size() + "个可用");
                }
            }
        });
    }

    private TextView tv_platform_save_money;

    private View footerView;

    private AdapterOrderConfirm.OnTotalChangeListener onTotalChangeListener;

    /**
     * The header is inflated once and put into the list by initData only after the first
     * successful response, so the address views exist before they are shown.
     */
    private void initHeaderView(){
        headerView = View.inflate(this, R.layout.header_order_confirm, null);
        tv_mall_tips = (TextView)headerView.findViewById(R.id.tv_mall_tips);
        rl_select_address =(RelativeLayout) headerView.findViewById(R.id.rl_select_address);//选择地址
        rl_has_address =(RelativeLayout) headerView.findViewById(R.id.rl_has_address);//选择地址
        ll_no_address =(LinearLayout) headerView.findViewById(R.id.ll_no_address);//选择地址
        tv_no_address =(TextView) headerView.findViewById(R.id.tv_no_address);
        tv_receiver = (TextView)headerView.findViewById(R.id.tv_receiver);//收货人
        tv_receiver_mobile = (TextView)headerView.findViewById(R.id.tv_receiver_mobile);//收货人手机号
        tv_receive_address = (TextView)headerView.findViewById(R.id.tv_receive_address);//收货地址
        rl_select_address.setOnClickListener(noDoubleClick);
        tv_mall_tips.setOnClickListener(noDoubleClick);
    }

    /**
     * The footer is inflated once; initData adds or removes it depending on whether the server
     * offers platform coupons.
     */
    private void initFooterView(){
        footerView = View.inflate(this, R.layout.footer_order_confirm, null);
        tv_platform_save_money = (TextView)footerView.findViewById(R.id.tv_platform_save_money);//平台优惠券优惠
        rl_select_platform_coupon = (RelativeLayout) footerView.findViewById(R.id.rl_select_platform_coupon);
        rl_select_platform_coupon.setOnClickListener(noDoubleClick);
    }

    /**
     * Data from the most recent successful confirmation; it stays null until the first success and
     * is replaced on every later success.
     */
    private OrderConfirmBean confirmBean;
    private RelativeLayout rl_select_platform_coupon;//选择平台优惠券

    private View headerView;//头视图

    /**
     * Requests the confirmation with the current ids, quantity and selected_id. It runs at start,
     * after a quantity change, and from the address receiver, so every branch below must tolerate
     * repeated calls.
     */
    private void initData() {
        try {
            Api.MallApi mallApi = new Api.MallApi();
            mallApi.confirmOrder(cart_ids, goods_id, goods_num, buynow, tourdiy_id, tourdiy_group_id, selected_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            // Adding only when the count is 1 means that, once headerView has
                            // raised the count to 2, later calls do not add it a second time.
                            if (mListView.getHeaderViewsCount() == 1){
                                mListView.addHeaderView(headerView);
                            }
                            BaseResponse<OrderConfirmBean> response = JsonUtil.getInstance().getDataObject(jsonObject, OrderConfirmBean.class);
                            confirmBean = response.getData();
                            if (confirmBean != null) {
                                //绑定地址显示
                                if (confirmBean.getAddress_count() != 0) {
                                    if (confirmBean.getDefault_address() != null){
                                        if (is_address_change){
                                            default_address = confirmBean.getDefault_address();
                                            selected_id = default_address.getAdd_id();
                                            setAddressData();
                                            //设置查询范围
                                            mAdapter.setArea_id_0(default_address.getArea_id_0() + "");
                                            rl_has_address.setVisibility(View.VISIBLE);
                                            ll_no_address.setVisibility(View.GONE);
                                        }
                                    } else {
                                        tv_no_address.setText("请选择收货地址");
                                        ll_no_address.setVisibility(View.VISIBLE);
                                        rl_has_address.setVisibility(View.GONE);
                                    }
                                } else {
                                    tv_no_address.setText("请先填写收货地址");
                                    ll_no_address.setVisibility(View.VISIBLE);
                                    rl_has_address.setVisibility(View.GONE);
                                }

                                // A store with no coupon list, or whose type_1 and type_2 lists
                                // are both empty, gets use_coupon_type 3, which sendJson turns
                                // into is_use_coupon 0.
                                if (!NullUtil.isListEmpty(confirmBean.getList())) {
                                    for (ShoppingCartListBean bean : confirmBean.getList()) {
                                        //判断店铺优惠券使用和满减使用
                                        if (bean.getCoupon_list() != null){
                                            if (NullUtil.isListEmpty(bean.getCoupon_list().getType_2()) && NullUtil.isListEmpty(bean.getCoupon_list().getType_1())){
                                                bean.setUse_coupon_type(3);
                                            }
                                        } else {
                                            bean.setUse_coupon_type(3);
                                        }

                                        //判断平台优惠券展示
                                        if (!NullUtil.isListEmpty(confirmBean.getPlatform_coupon_list())){
                                            for (ModelCoupon coupon : confirmBean.getPlatform_coupon_list()){
                                                // Type 5 marks platform coupons for the coupon
                                                // adapter; showPlatformDialog uses type 4 for its
                                                // extra no-coupon row.
                                                coupon.setType(5);
                                            }
                                            tv_platform_save_money.setText(confirmBean.getPlatform_coupon_list().size() + "个可用");
                                            //显示平台优惠券
                                            if (mListView.getFooterViewsCount() == 1) {
                                                mListView.addFooterView(footerView);
                                            }
                                        } else {
                                            if (mListView.getFooterViewsCount() > 1) {
                                                mListView.removeFooterView(footerView);
                                            }
                                        }
                                    }
                                    // The total starts from the server's platform coupon price,
                                    // which the coupon dialog later overwrites with the chosen
                                    // coupon's price_format.
                                    mAdapter.addData(confirmBean.getList());
                                    total_amount = mAdapter.getTotalMoney(confirmBean.getList(), confirmBean.getPlatform_coupon_price());
                                    tv_order_sum.setText(PriceUtils.parsePriceSign(total_amount));
                                }
                            }

                            // The positive button routes the same way as tapping the address row:
                            // to the edit screen (type 604) when there are no addresses, otherwise
                            // to the selection screen for result 602, carrying the current
                            // selected_id.
                            if (isChooseCity) {
                                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderConfirmNewBack.this);
                                builder.setMessage("您在浏览商品过程中选择了新的收货地址，是否新建/选择一个收货地址？", 16);
                                builder.setTitle("温馨提示", 18);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (confirmBean != null && confirmBean.getAddress_count() == 0) {
                                            Intent intent = new Intent(ActivityOrderConfirmNewBack.this, ActivityAddressEdit.class);
                                            intent.putExtra("type", 604);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(ActivityOrderConfirmNewBack.this, ActivitySelectAddress.class);
                                            intent.putExtra("selected_id", selected_id);
                                            startActivityForResult(intent, 602);
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create();
                            }
                        } else {
                            // On a server-side failure this dialog cannot be cancelled, and its
                            // only button closes the screen; the message comes from the response,
                            // with a default text when the response has none.
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOrderConfirmNewBack.this);
                            builder.setMessage(JsonUtil.getInstance().getMsgFromResponse(jsonObject, "获取失败"), 14);
                            builder.setTitle("温馨提示", 18);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Thinksns.finishActivity(ActivityOrderConfirmNewBack.this);
                                }
                            });
                            PopUpWindowAlertDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    //选择平台优惠券
    private void showPlatformDialog(){
        couponDialog = new Dialog(ActivityOrderConfirmNewBack.this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View couponView = LayoutInflater.from(this).inflate(R.layout.dialog_order_select_coupon, null);

        couponDialog.addContentView(couponView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        couponDialog.setCanceledOnTouchOutside(true);

        View empty_view = couponView.findViewById(R.id.empty_view);
        Button btn_close = (Button) couponView.findViewById(R.id.btn_close);
        ((TextView) couponView.findViewById(R.id.tv_coupon_text)).setText("平台优惠券");

        final List<ModelCoupon> couponList = new ArrayList<>();
        for (ModelCoupon coupon : confirmBean.getPlatform_coupon_list()){ //这里是优惠券列表
            coupon.setType(5);
            couponList.add(coupon);
        }

        ModelCoupon coupon = new ModelCoupon(); //这个是不使用优惠券
        coupon.setPrice_format("0");
        coupon.setCoupon_rid(-1);
        coupon.setType(4);
        couponList.add(coupon);

        ListView lv_select_coupon = (ListView) couponView.findViewById(R.id.lv_select_coupon);
        final AdapterOrderCoupon cAdapter = new AdapterOrderCoupon(ActivityOrderConfirmNewBack.this, couponList);
        lv_select_coupon.setAdapter(cAdapter);
        // The stored selection is an index into couponList; -1 comes from the store-coupon
        // listener, and any other value is a position chosen earlier in this dialog.
        cAdapter.setSelectIndex(confirmBean.getSelected_coupon());
        lv_select_coupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                couponDialog.dismiss();
                ModelCoupon modelCoupon = couponList.get(position);
                // The "no coupon" row clears the platform coupon rid to 0.
                if (position != couponList.size() - 1) { //不是最后一个时都是优惠券
                    mAdapter.setPlatform_coupon_rid(modelCoupon.getCoupon_rid());
                } else {
                    mAdapter.setPlatform_coupon_rid(0);
                }
                confirmBean.setSelected_coupon(position);
                cAdapter.setSelectIndex(position);
                // The chosen row's price_format becomes the platform coupon price ("0" for the
                // no-coupon row) before changeTotalByCoupon recomputes total_amount from it.
                confirmBean.setPlatform_coupon_price(modelCoupon.getPrice_format());//设置某个优惠券的优惠金额
                onTotalChangeListener.changeTotalByCoupon();
                // A rid of -1 identifies the no-coupon row and gives a gray label. Otherwise a
                // price of "5.00" shows "已省5.00元", while a price that parses to 0 falls back to
                // the count of usable coupons.
                if (modelCoupon.getCoupon_rid() == -1) {
                    tv_platform_save_money.setBackgroundResource(R.drawable.round_gray_corner4);
                    tv_platform_save_money.setText("不使用优惠");
                } else {
                    tv_platform_save_money.setBackgroundResource(R.drawable.btn_red_corner2);
                    tv_platform_save_money.setText(UnitSociax.stringParseDouble(modelCoupon.getPrice_format()) == 0 ? confirmBean.getPlatform_coupon_list().size() + "个可用" : "已省" + modelCoupon.getPrice_format()+"元");
                }
            }
        });
        if (!couponDialog.isShowing()) {
            couponDialog.show();
        }

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });

        // Tapping the empty area, the close button or outside the dialog all simply dismiss it,
        // leaving the previous selection unchanged.
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });
    }

    //选择收货地址
    private Address default_address;
    /**
     * Starts true so that initData applies the server's default address. It becomes false once the
     * user picks an address through ActivitySelectAddress, and it is never set back.
     */
    private boolean is_address_change = true;
    /**
     * Held in a field because the row-click and close listeners created inside showPlatformDialog
     * dismiss it.
     */
    private Dialog couponDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 602:
                ll_no_address.setVisibility(View.GONE);
                rl_has_address.setVisibility(View.VISIBLE);
                default_address = (Address) data.getSerializableExtra("select_address");
                selected_id = data.getIntExtra("selected_id", -1);
                is_address_change = false;
                setAddressData();
                updateTotalByArea();
                break;
        }
    }

    /**
     * One listener serves the rules link, the address row, the coupon footer and the submit
     * button, dispatching on the view id.
     */
    NoDoubleClickListener noDoubleClick = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.tv_mall_tips:
                    Intent ruleIntent = new Intent(ActivityOrderConfirmNewBack.this, WebViewActivity.class);
                    ruleIntent.putExtra("title", "活体交易须知");
                    ruleIntent.putExtra("url", "https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=71");
                    startActivity(ruleIntent);
                    break;
                case R.id.rl_select_address://选择收货地址
                    // With no saved addresses the user is sent to create one; that screen is not
                    // started for a result, so the new address arrives through the
                    // add_or_edit_address broadcast instead.
                    if (confirmBean != null && confirmBean.getAddress_count() == 0) {
                        Intent intent = new Intent(ActivityOrderConfirmNewBack.this, ActivityAddressEdit.class);
                        intent.putExtra("type", 604);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ActivityOrderConfirmNewBack.this, ActivitySelectAddress.class);
                        intent.putExtra("selected_id", selected_id);
                        startActivityForResult(intent, 602);
                    }
                    break;
                case R.id.rl_select_platform_coupon:
                    showPlatformDialog();
                    break;
                case R.id.btn_submit_order:
                    LogUtil.print("确认订单：提交订单呀");
                    // 0 (the intent default) or -1 (after the selected address is deleted) means no
                    // address is known. Submission is refused until an address is chosen.
                    if (selected_id <= 0){
                        ToastUtils.showToastWithImg(ActivityOrderConfirmNewBack.this, "收货地址必须", 20);
                        return;
                    }
                    SDKUtil.UMengClick(ActivityOrderConfirmNewBack.this, "mall_go_pay");
                    showDialog(smallDialog);
                    try {
                        Api.MallApi mallApi = new Api.MallApi();
                        // Sends the per-store JSON built from mDatas, the adapter's platform
                        // coupon id, and the address, purchase, promotion and scene values
                        // captured at launch or chosen since.
                        mallApi.submitOrder(sendJson(mDatas), cart_ids, goods_id, goods_num, buynow, selected_id, tourdiy_id, tourdiy_group_id, mAdapter.getPlatform_coupon_rid(), type_daihuo, promotion_uid, scene, new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                hideDialog(smallDialog);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                        ToastUtils.showToastWithImg(ActivityOrderConfirmNewBack.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "下单成功"), 10);
                                        // Broadcasts update_shoppingcart so other screens can
                                        // react to the items that were just ordered.
                                        sendBroadcast(new Intent("update_shoppingcart"));
                                        Intent intent = new Intent(ActivityOrderConfirmNewBack.this, SelectPayWayActivity.class);

                                        // The amount shown for payment is the locally computed
                                        // total_amount, not a value from the submit response.
                                        intent.putExtra("pay_price", UnitSociax.stringFormat(total_amount));
                                        intent.putExtra("pay_type", 707);
                                        // getString throws when out_sn or tourdiy_group_id is
                                        // missing from the response. The catch below logs the
                                        // exception, and neither the payment screen nor finishing
                                        // the activity happens, even though the success toast was
                                        // already shown.
                                        intent.putExtra("out_sn", jsonObject.getString("out_sn"));
                                        if (!NullUtil.isStringEmpty(jsonObject.getString("tourdiy_group_id"))) {
                                            intent.putExtra("tourdiy_group_id", jsonObject.getInt("tourdiy_group_id"));
                                        }
                                        JSONObject lucky_info = (JSONObject) PublicMethodUtil.getMyJSON(jsonObject, "JSONObject", "lucky_info");
                                        if (lucky_info != null){
                                            int reduce_type = (int) PublicMethodUtil.getMyJSON(lucky_info, "int", "reduce_type");
                                            String reduce_amount = (String)PublicMethodUtil.getMyJSON(lucky_info, "String", "reduce_amount");
                                            intent.putExtra("reduce_type", reduce_type);
                                            intent.putExtra("reduce_amount", reduce_amount);

                                            // show_money is the total minus the reduction, floored
                                            // at zero. A total of "100.00" with a reduction of
                                            // "15" gives 85, while a reduction of "120" gives 0.
                                            double amount = UnitSociax.stringParseDouble(total_amount);
                                            double amount_reduce = UnitSociax.stringParseDouble(reduce_amount);
                                            intent.putExtra("show_money", UnitSociax.stringFormat((amount >= amount_reduce ? amount - amount_reduce : 0) + ""));
                                        }
                                        intent.putExtra("from", 1);
                                        startActivity(intent);
                                        // The confirmation screen closes only after the payment
                                        // screen has been started.
                                        Thinksns.finishActivity(ActivityOrderConfirmNewBack.this);
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityOrderConfirmNewBack.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "下单失败"), 30);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                                hideDialog(smallDialog);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                        hideDialog(smallDialog);
                    }
                    break;

            }
        }
    };

    /**
     * Builds one object per store with store_id, memo (empty string when null) and is_use_coupon.
     * A platform coupon id above 0 forces is_use_coupon to 0 for every store. Otherwise type 1
     * sends the store's coupon rid, type 2 sends 1, and any other type sends 0. A store whose JSON
     * fails is logged and left out.
     */
    private String sendJson(List<ShoppingCartListBean> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++){
            try {
                JSONObject json = new JSONObject();
                json.put("store_id",list.get(i).getStore_id());
                json.put("memo", list.get(i).getMemo() == null ? "" : list.get(i).getMemo());

                //这里判断是否使用平台优惠券，优先使用
                if (mAdapter.getPlatform_coupon_rid() > 0) {
                    json.put("is_use_coupon", 0);
                } else if (list.get(i).getUse_coupon_type() == 1){
                    json.put("is_use_coupon", list.get(i).getUse_coupon_rid());
                } else if (list.get(i).getUse_coupon_type() == 2){
                    json.put("is_use_coupon",1);
                } else {
                    json.put("is_use_coupon", 0);
                }

                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print("order_json：" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Keeps the address block in step with edits and deletions made on other screens. The receiver
     * is registered here and unregistered in onDestroy.
     */
    public void initReceiver() {
        updateOrderAddress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An edit to the displayed address refreshes it and the total locally. When no
                // server default address is known yet, for example right after the first one is
                // created, the whole confirmation is requested again.
                if (intent.getAction().equals("add_or_edit_address")) {
                    Address address = (Address) intent.getSerializableExtra("edit_address");
                    if (default_address != null && address != null && address.getAdd_id() == default_address.getAdd_id()) {
                        default_address = address;
                        setAddressData();
                        updateTotalByArea();
                    }
                    if (confirmBean == null || confirmBean.getDefault_address() == null) {
                        initData();
                    }
                } else if (intent.getAction().equals("del_address")) {
                    int del_id = intent.getIntExtra("del_id", 0);
                    // A count of 0 means the last address is gone, so the confirmation is
                    // requested again; the -1 default keeps a missing extra from triggering that
                    // reload.
                    int add_count = intent.getIntExtra("address_count", -1);
                    if (add_count == 0){
                        initData();
                    }

                    // Deleting the address currently in use clears it and sets selected_id to -1,
                    // which makes the submit button refuse to continue until another address is
                    // picked.
                    if (del_id == selected_id) {
                        default_address = null;
                        selected_id = -1;
                        tv_no_address.setText("请选择收货地址");
                        ll_no_address.setVisibility(View.VISIBLE);
                        rl_has_address.setVisibility(View.GONE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_or_edit_address");
        filter.addAction("del_address");
        registerReceiver(updateOrderAddress, filter);
    }

    /**
     * Needs default_address to be non-null. The three area titles and the street address are
     * joined and all spaces removed, and the receiver name is prefixed with its label.
     */
    private void setAddressData() {
        String address = default_address.getArea_title_0() + default_address.getArea_title_1() + default_address.getArea_title_2() + default_address.getAddress();
        tv_receiver.setText("收货人：" + default_address.getReal_name());
        tv_receiver_mobile.setText(default_address.getMobile());
        tv_receive_address.setText("收货地址：" + address.replace(" ",""));
    }

    /**
     * Needs both default_address and a loaded confirmBean. It passes the address's area to the
     * adapter and recomputes total_amount from the current stores and platform coupon price.
     */
    private void updateTotalByArea() {
        if (mAdapter != null) {
            mAdapter.setArea_id_0(default_address.getArea_id_0() + "");
            total_amount = mAdapter.getTotalMoney(confirmBean.getList(), confirmBean.getPlatform_coupon_price());
            tv_order_sum.setText(PriceUtils.parsePriceSign(total_amount));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before initReceiver registered the
        // receiver.
        if (updateOrderAddress != null) {
            unregisterReceiver(updateOrderAddress);
        }
    }
}
