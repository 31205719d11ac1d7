/*
 * Lets the user change an order's price and freight. The order id and current amounts arrive as
 * Intent extras and are shown in two edit fields. On confirm, both fields are posted to the
 * order-edit API while a small dialog is shown. A reply with status 1 shows a success toast, sends
 * an update_order broadcast and closes the screen. Any other reply shows the server's msg or a
 * fallback failure text.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改价格
 */
public class ActivityPriceModify extends ThinksnsAbscractActivity {

    /**
     * Starts as an empty string but is overwritten by the extra, which is null when the caller did
     * not supply order_id.
     */
    private String order_id = "";
    /**
     * Both amounts come from the caller's extras and default to 0 when an extra is missing.
     */
    private double before_price;
    private double before_freight;
    private Button btn_modify_ok;
    private EditText et_modify_price;
    private EditText et_modify_freight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initIntent must run before initView, because initView formats before_price and
        // before_freight into the fields.
        initIntent();
        initView();
    }

    private void initIntent() {
        order_id = getIntent().getStringExtra("order_id");
        before_price = getIntent().getDoubleExtra("price", 0);
        before_freight = getIntent().getDoubleExtra("freight", 0);
    }

    private void initView() {
        et_modify_price = findViewById(R.id.et_modify_price);
        et_modify_freight = findViewById(R.id.et_modify_freight);
        et_modify_price.setText(PriceUtils.parsePrice(before_price));
        // Freight is shown in the same price format as the price, keeping any fractional part.
        et_modify_freight.setText(PriceUtils.parsePrice(before_freight));
        // The PriceUtils input handling is attached only to the price field, not to the freight
        // field.
        PriceUtils.setPricePoint(et_modify_price);
        // Puts the cursor at the end of the pre-filled text in both fields.
        et_modify_price.setSelection(et_modify_price.length());
        et_modify_freight.setSelection(et_modify_freight.length());

        btn_modify_ok = findViewById(R.id.btn_modify_ok);
        btn_modify_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both amounts are sent as the trimmed field text, so an emptied field is sent as
                // an empty string.
                RequestParams params = new RequestParams();
                params.put("order_id", order_id);
                params.put("order_price", et_modify_price.getText().toString().trim());
                params.put("order_freight", et_modify_freight.getText().toString().trim());
                // The dialog shown here is hidden on every path below: success, error and the
                // ApiException catch.
                ActivityPriceModify.this.showDialog(ActivityPriceModify.this.smallDialog);
                try {
                    new Api.OrderApi().editOrder(params, new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object responseInfo) {
                            hideDialog(smallDialog);
                            JSONObject jsonObject = (JSONObject) responseInfo;
                            try {
                                // Success needs a status key equal to 1, and a missing key counts
                                // as failure. For example, {status:0,msg:"x"} toasts x, while
                                // {status:0} toasts the fallback text.
                                if (!jsonObject.has("status") || jsonObject.getInt("status") != 1) {
                                    String errorMsg;
                                    if (jsonObject.has("msg")) {
                                        errorMsg = jsonObject.getString("msg");
                                    } else {
                                        errorMsg = "修改失败";
                                    }
                                    ToastUtils.showToastWithImg(ActivityPriceModify.this, errorMsg, 30);
                                    return;
                                }
                                ToastUtils.showToastWithImg(ActivityPriceModify.this, "修改成功", 10);
                                ActivityPriceModify.this.sendBroadcast(new Intent("update_order"));

                                ActivityPriceModify.this.finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Object error) {
                            hideDialog(smallDialog);
                            ToastUtils.showToastWithImg(ActivityPriceModify.this, "修改失败", 30);
                        }
                    });
                } catch (ApiException e) {
                    // The dialog shown before the call is hidden here too, and nothing is shown to
                    // the user.
                    e.printStackTrace();
                    hideDialog(smallDialog);
                }
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_price_modify;
    }

    @Override
    public String getTitleCenter() {
        return "修改价格";
    }
}
