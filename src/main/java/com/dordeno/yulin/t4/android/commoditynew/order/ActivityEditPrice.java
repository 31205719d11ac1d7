/*
 * Shows an order's goods total and freight, passed in as intent extras, lets the shop edit both,
 * and posts the new values to the MallOrder editOrder endpoint. onCreate reads the extras before
 * initView, because initView formats them into the labels and sums them into the starting total. A
 * single text watcher on both input fields recomputes the displayed total on every edit.
 * Submitting checks both fields, shows a progress dialog and sends the request. On success it
 * broadcasts a refresh intent and closes the screen; on error it keeps the screen open with the
 * input intact.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺端修改价格
 */
public class ActivityEditPrice extends ThinksnsAbscractActivity {
    private TextView tv_order_price;
    private TextView tv_order_freight;
    private TextView tv_order_total_price;
    private EditText et_modify_price;
    private EditText et_modify_freight;
    private Button btn_ok;
    /**
     * Order key and original amounts exactly as passed in the intent; they are read once and never
     * changed.
     */
    private String order_id;
    private String order_price;      //商品总额
    private String order_freight;   //商品运费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getIntent().getStringExtra("order_id");
        order_price = getIntent().getStringExtra("order_price");
        order_freight = getIntent().getStringExtra("order_freight");
        initView();
    }

    private void initView() {
        tv_order_price = findViewById(R.id.tv_order_price);
        tv_order_freight = findViewById(R.id.tv_order_freight);
        tv_order_total_price = findViewById(R.id.tv_order_total_price);
        et_modify_price = findViewById(R.id.et_modify_price);
        et_modify_freight = findViewById(R.id.et_modify_freight);
        btn_ok = findViewById(R.id.btn_ok);

        PriceUtils.setPricePoint(et_modify_price);
        et_modify_price.addTextChangedListener(amoutWatcher);
        et_modify_freight.addTextChangedListener(amoutWatcher);
        tv_order_price.setText(PriceUtils.parsePriceSign(order_price));
        tv_order_freight.setText(PriceUtils.parsePriceSign(order_freight));

        // Starting total is the sum of the two original extras; the watcher replaces it as soon as
        // either field changes.
        String priceAll = Arith.add(order_price, order_freight);
        tv_order_total_price.setText(PriceUtils.parsePriceSign(priceAll));

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required; each check returns before the dialog or request, so an
                // empty field sends nothing.
                if (NullUtil.isTextEmpty(et_modify_price)) {
                    ToastUtils.showToastWithImg(ActivityEditPrice.this, "请输入修改价格", 20);
                    return;
                }
                if (NullUtil.isTextEmpty(et_modify_freight)) {
                    ToastUtils.showToastWithImg(ActivityEditPrice.this, "请输入修改运费", 20);
                    return;
                }
                // The dialog is shown before the request and hidden in both callbacks, so it
                // cannot stay open after a reply.
                showDialog(smallDialog);
                Map<String, String> params = new HashMap<>();
                params.put("order_id", order_id);
                // The raw field text is sent, not the parsed doubles that setTotalPrice uses for
                // display.
                params.put("total_price", et_modify_price.getText().toString());
                params.put("delivery_fee", et_modify_freight.getText().toString());
                OKhttpUtils.getInstance().doPost(ActivityEditPrice.this, new String[]{"MallOrder", "editOrder"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityEditPrice.this, JsonUtil.getInstance().getMsgFromResponse(response, "修改成功"), 10);
                            // Screens listening for the "update_order_new" action can reload the
                            // edited order before this one finishes.
                            sendBroadcast(new Intent("update_order_new"));
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityEditPrice.this, JsonUtil.getInstance().getMsgFromResponse(response, "修改失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String error_msg) {
                        // A transport failure closes the dialog and shows the error; the screen
                        // stays open with the input intact so it can be resubmitted.
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityEditPrice.this, error_msg == null || error_msg.isEmpty() ? "修改失败" : error_msg, 30);
                    }
                });
            }
        });
    }

    /**
     * Shared by both fields, so editing either one recomputes the total from both current values.
     */
    private TextWatcher amoutWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setTotalPrice();
        }
    };

    private void setTotalPrice() {
        // Both fields are parsed to doubles and then turned back into strings for Arith.add, so
        // the total always reflects both inputs together.
        double price = UnitSociax.stringParseDouble(et_modify_price.getText().toString());
        double freight = UnitSociax.stringParseDouble(et_modify_freight.getText().toString());
        tv_order_total_price.setText(PriceUtils.parsePriceSign(Arith.add("" + price, "" + freight)));
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with only a back icon; the center text comes from getTitleCenter.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_price;
    }

    @Override
    public String getTitleCenter() {
        return "修改价格";
    }
}
