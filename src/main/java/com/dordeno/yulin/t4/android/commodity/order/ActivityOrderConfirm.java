/*
 * Shows a confirmation screen for buying one goods item and turns it into an order. On create it
 * reads good_id from the intent and loads the item together with the user's default address from
 * the order API. The user then steps a quantity between 1 and the item's stock count, picks or
 * adds a delivery address, and submits. The total shown is quantity × price + freight, recomputed
 * on each quantity change. The address state in select_address and selected_id is shared by three
 * paths: the initial load, the select-address result for request 602, and a broadcast receiver
 * that reacts to address edits or deletions made on other screens. A successful submit opens
 * SelectPayWayActivity with the order id, pay_sn and price, then closes this screen.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.OrderBeforeBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.google.gson.Gson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityOrderConfirm extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ImageView iv_order_goods_img, iv_num_del, iv_num_add;
    private TextView tv_order_content, tv_order_goods_price, tv_order_money, tv_order_freight, tv_submit_order;
    private TextView tv_get_location;
    private TextView tv_address_receiver, tv_address_receiver_tel, tv_address_empty, tv_address_info;
    private TextView tv_num_value;
    private RelativeLayout rl_order_address, rl_address_info;
    private EmptyLayout emptyLayout;
    private GoodsBean goodsBean;
    private OrderBeforeBean orderBefore;

    /**
     * Stock limit for the quantity stepper, taken from the loaded item. While it is 0, before the
     * load or on an empty stock, the add button never raises the quantity because num < maxNum
     * fails.
     */
    private int maxNum = 0;
    private String good_id;
    private Address select_address;
    private String order_id;
    private String pay_sn;
    /**
     * -1 means no address is selected; onActivityResult and the delete broadcast both fall back to
     * this value.
     */
    private int selected_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // good_id must be read before getDataBeforeOrder sends it. The views from initView must
        // exist before the response callback fills them.
        initIntent();
        getDataBeforeOrder();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is only assigned in initReceiver.
        if (updateOrderAddress != null) {
            unregisterReceiver(updateOrderAddress);
        }
    }

    private void initView() {
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);

        iv_order_goods_img = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_order_goods_img);
        tv_order_content = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_order_content);
        tv_get_location = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_get_location);
        tv_order_goods_price = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_order_goods_price);
        tv_order_freight = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_order_freight);
        tv_order_money = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_order_money);

        tv_address_receiver = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_address_receiver);
        tv_address_receiver_tel = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_address_receiver_tel);
        tv_address_info = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_address_info);

        iv_num_del = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_num_del);
        tv_num_value = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_num_value);
        iv_num_add = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_num_add);
        tv_submit_order = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_submit_order);
        tv_address_empty = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_address_empty);
        rl_order_address = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_order_address);
        rl_address_info = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.rl_address_info);

        iv_num_add.setOnClickListener(this);
        iv_num_del.setOnClickListener(this);
        tv_address_empty.setOnClickListener(this);
        rl_order_address.setOnClickListener(this);
        tv_submit_order.setOnClickListener(this);
    }

    private void initIntent() {
        good_id = getIntent().getStringExtra("good_id");
    }

    /**
     * Needs goodsBean to be set, so it is called only after the item has loaded. The total uses
     * whatever quantity tv_num_value currently shows.
     */
    private void initData() {
        tv_get_location.setText(goodsBean.getAddress() != null ? goodsBean.getAddress() : "");
        tv_order_goods_price.setText(PriceUtils.parsePriceSign(goodsBean.getPrice()));
        tv_order_freight.setText(PriceUtils.parsePriceSign(goodsBean.getFreight()));
        tv_order_content.setText(goodsBean.getContent());
        UIImageLoader.getInstance(this).displayImage(goodsBean.getCover(), iv_order_goods_img);
        tv_order_money.setText(getTotalPrice());
    }

    private void getDataBeforeOrder() {
        showDialog(smallDialog);
        new Api.OrderApi().getGoodsAndDefaultAddress(good_id, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                hideDialog(smallDialog);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only an explicit status of 0 counts as "no data". A response with no status
                    // field, or any other status, goes on to Gson parsing.
                    if (obj.has("status") && obj.getInt("status") == 0) {
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                        return;
                    }

                    Gson gson = new Gson();
                    orderBefore = gson.fromJson(response, OrderBeforeBean.class);
                    // If goods_info is missing, goodsBean stays unset, so maxNum stays 0 and
                    // submitOrder is never reached.
                    if (orderBefore.getGoods_info() != null) {
                        goodsBean = orderBefore.getGoods_info();
                        maxNum = goodsBean.getStock_count();
                        initData();
                    }
                    // There are three address states: addresses exist and one is the default, so
                    // it is shown and selected; addresses exist but none is default, so the user
                    // is prompted to choose; no addresses exist, so the user is prompted to add
                    // one.
                    if (orderBefore.getUser_address_count() != 0) {
                        if (orderBefore.getDefault_address() != null) {
                            select_address = orderBefore.getDefault_address();
                            selected_id = select_address.getAdd_id();
                            setAddressData();
                            rl_address_info.setVisibility(View.VISIBLE);
                            tv_address_empty.setVisibility(View.GONE);
                        } else {
                            tv_address_empty.setText("请选择收货地址");
                            tv_address_empty.setVisibility(View.VISIBLE);
                            rl_address_info.setVisibility(View.GONE);
                        }
                    } else {
                        tv_address_empty.setText("请添加收货地址");
                        tv_address_empty.setVisibility(View.VISIBLE);
                        rl_address_info.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // The loading dialog was already hidden above, so a parse error only leaves
                    // the screen partly filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityOrderConfirm.this, "网络连接失败，请检查您的网络设置", 30);
                emptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        });
    }


    private BroadcastReceiver updateOrderAddress;

    public void initReceiver() {
        updateOrderAddress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Sent after an address is added or edited elsewhere. It refreshes the card only
                // when the edited address has the same add_id as the one selected here.
                if (intent.getAction().equals("add_or_edit_address")) {
                    Address add = (Address) intent.getSerializableExtra("edit_address");
                    if (select_address != null && add != null) {
                        if (add.getAdd_id() == select_address.getAdd_id()) {
                            select_address = add;
                            setAddressData();
                        }
                    }
                    // If no default address was loaded and none is selected yet, the whole page is
                    // reloaded so a newly added address can appear.
                    if (select_address == null && (orderBefore == null || orderBefore.getDefault_address() == null)) {
                        // A reload re-reads the default address and the address count, so an
                        // address created from the add screen (opened when the count was 0) shows
                        // up here.
                        getDataBeforeOrder();
                    }
                } else if (intent.getAction().equals("del_address")) {
                    // Defaults to -1, so a broadcast without address_count never triggers a
                    // reload. A count of 0 reloads so that the stored address count becomes 0 and
                    // the next address click opens the add screen instead of the list.
                    int count = intent.getIntExtra("address_count", -1);
                    int del_id = intent.getIntExtra("del_id", 0);

                    if (count == 0) {
                        getDataBeforeOrder();
                    }

                    // Clears the selection only when the deleted address is the one chosen here.
                    // With nothing selected, selected_id is -1 and del_id defaults to 0, so these
                    // do not match.
                    if (del_id == selected_id) {
                        select_address = null;
                        selected_id = -1;
                        tv_address_empty.setText("请选择收货地址");
                        tv_address_empty.setVisibility(View.VISIBLE);
                        rl_address_info.setVisibility(View.GONE);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_or_edit_address");
        intentFilter.addAction("del_address");
        registerReceiver(updateOrderAddress, intentFilter);
    }


    @Override
    public void onClick(View v) {
        int num;
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.iv_num_add:
                num = UnitSociax.stringParseInt(tv_num_value.getText().toString());
                // Capped at the stock: with maxNum 3 and 3 shown, the value stays 3. showBtnStatus
                // still runs to refresh the buttons and the total.
                if (num < maxNum)
                    num += 1;
                showBtnStatus(num);
                break;
            case com.dordeno.yulin.android.R.id.iv_num_del:
                num = UnitSociax.stringParseInt(tv_num_value.getText().toString());
                if (num > 1)
                    num -= 1;
                showBtnStatus(num);
                break;
            case com.dordeno.yulin.android.R.id.rl_order_address:
            case com.dordeno.yulin.android.R.id.tv_address_empty:
                // Ignored until the first load succeeds. With no saved addresses it opens the edit
                // screen without waiting for a result, because the new address comes back through
                // the broadcast receiver. Otherwise it opens the address list with request code
                // 602, which onActivityResult handles.
                if (orderBefore != null) {
                    if (orderBefore.getUser_address_count() == 0) {
                        Intent intent = new Intent(ActivityOrderConfirm.this, ActivityAddressEdit.class);
                        intent.putExtra("type", 604);
                        startActivity(intent);
                    } else {
                        Intent selectIntent = new Intent(this, ActivitySelectAddress.class);
                        selectIntent.putExtra("selected_id", selected_id);
                        startActivityForResult(selectIntent, 602);
                    }
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_submit_order:
                // An address is required. goodsBean must also be loaded, otherwise the tap does
                // nothing.
                if (select_address == null) {
                    ToastUtils.showToastWithImg(this, "请选择收货地址", 20);
                } else if (goodsBean != null) {
                    submitOrder();
                }
                break;
        }
    }

    private void submitOrder() {
        showDialog(smallDialog);
        try {
            Api.OrderApi orderApi = new Api.OrderApi();
            // The quantity is read from the text on screen, which showBtnStatus keeps between 1
            // and maxNum.
            orderApi.addOrder(goodsBean.getGoods_id(), select_address.getAdd_id(), Integer.parseInt(tv_num_value.getText().toString().trim()), new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object obj) {
                    hideDialog(smallDialog);

                    try {
                        String result = obj.toString();

                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 1 counts as success. The order_id and pay_sn from the reply
                        // are passed on to the payment screen.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            order_id = jsonObject.getString("order_id");
                            pay_sn=jsonObject.getString("pay_sn");
                            ToastUtils.showToastWithImg(ActivityOrderConfirm.this, "下单成功", 10);
                            Intent intent = new Intent(ActivityOrderConfirm.this, SelectPayWayActivity.class);
                            intent.putExtra("order_id", order_id);
                            // Uses the same formula as getTotalPrice but without the price sign.
                            // For example, quantity 2, price 10.5 and freight 6 give 2 × 10.5 + 6
                            // = 27.
                            intent.putExtra("pay_price", Arith.add(Arith.mul(tv_num_value.getText().toString().trim(), goodsBean.getPrice() + ""), goodsBean.getFreight() + ""));
                            intent.putExtra("pay_type", 702);
                            intent.putExtra("pay_sn",pay_sn);
                            startActivity(intent);
                            // Removes this screen, so going back from the payment screen does not
                            // land on an already placed order.
                            finish();
                        } else {
                            String error;
                            // The server's msg is shown when present; otherwise a generic failure
                            // text is shown.
                            if (jsonObject.has("msg")) {
                                error = jsonObject.getString("msg");
                            } else {
                                error = "下单失败";
                            }
                            ToastUtils.showToastWithImg(ActivityOrderConfirm.this, error, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object obj) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityOrderConfirm.this, "下单失败", 30);
                }
            });
        } catch (ApiException e) {
            // The dialog shown at the start of submitOrder is also hidden when addOrder throws.
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }


    /**
     * Works out button states from num: add is disabled at num ≥ maxNum and minus at num ≤ 1. With
     * maxNum 5, a value of 5 greys out add and a value of 1 greys out minus. It then writes num
     * and refreshes the total, so a single call keeps the stepper, the quantity and the price in
     * step.
     */
    private void showBtnStatus(int num) {
        if (num >= maxNum) {
            iv_num_add.setEnabled(false);
            iv_num_add.setImageResource(com.dordeno.yulin.android.R.drawable.ic_commodity_detail_plus_grey);
        } else {
            iv_num_add.setEnabled(true);
            iv_num_add.setImageResource(com.dordeno.yulin.android.R.drawable.ic_commodity_detail_plus);
        }

        if (num <= 1) {
            iv_num_del.setEnabled(false);
            iv_num_del.setImageResource(com.dordeno.yulin.android.R.drawable.ic_commodity_detail_minus_grey);
        } else {
            iv_num_del.setEnabled(true);
            iv_num_del.setImageResource(com.dordeno.yulin.android.R.drawable.ic_commodity_detail_minus);
        }
        tv_num_value.setText(String.valueOf(num));
        tv_order_money.setText(getTotalPrice());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled selection keeps the current address unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 602:
                tv_address_empty.setVisibility(View.GONE);
                rl_address_info.setVisibility(View.VISIBLE);
                // The list screen returns both the address object and its id. selected_id is later
                // matched against delete broadcasts.
                select_address = (Address) data.getSerializableExtra("select_address");
                selected_id = data.getIntExtra("selected_id", -1);
                setAddressData();
                break;
        }

    }

    private void setAddressData() {
        // Requires select_address to be non-null. The three area titles and the detail address are
        // joined, then all spaces are removed when the text is shown.
        String area = select_address.getArea_title_0() + select_address.getArea_title_1() + select_address.getArea_title_2() + select_address.getAddress();
        tv_address_receiver.setText(select_address.getReal_name());
        tv_address_receiver_tel.setText(select_address.getMobile());
        tv_address_info.setText(area.replace(" ", ""));
    }

    private String getTotalPrice() {
        if (goodsBean == null) {
            // Before the item loads, the shown text is returned unchanged, so the total is not
            // overwritten.
            return tv_order_money.getText().toString();
        }
        // For quantity 3, price 20 and freight 5, the total is 3 × 20 + 5 = 65, formatted by
        // PriceUtils.
        String total = Arith.add(Arith.mul(tv_num_value.getText().toString().trim(), goodsBean.getPrice() + ""), goodsBean.getFreight() + "");
        return PriceUtils.parsePriceSign(total);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityOrderConfirm.this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_order_confirm;
    }

    @Override
    public String getTitleCenter() {
        return "确认订单";
    }
}
