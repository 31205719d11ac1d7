/*
 * Collects shipment details for an order or a refund and posts them to the server. The launching
 * Intent supplies the receiver details, the two ids, a status code and a logistics type, and
 * initIntent reads them before the base onCreate runs. initData relabels the same two or three
 * input fields for the type and prefills them from an optional LogisticalInfoBean. The send button
 * validates through checkReady, then status 605 calls submitSendGoods and 606 calls editSendGoods.
 * The company picker and QR scanner return through onActivityResult and fill the fields that
 * getSellerParams and getBuyerParams read later.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Express;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.erweima.CaptureActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.loopj.android.http.RequestParams;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalTrafficActivity extends ThinksnsAbscractActivity implements View.OnClickListener {
    private TextView tv_receiver_name;
    private TextView tv_receiver_phone;
    private TextView tv_address;
    private TextView tv_commpany_tag;
    private TextView tv_no;
    private EditText et_logistics;
    private EditText et_express_no;
    private EditText et_take_no;
    private ImageView iv_qc_code;
    private Button btn_send;
    private RelativeLayout rl_choose_commpany;
    private RelativeLayout rl_hide_item;
    private View line_bottom;
    private ImageView iv_select;

    /**
     * initIntent overwrites these defaults, and a missing extra leaves null; submitSendGoods tests
     * both ids with TextUtils.isEmpty, so null and "" act alike there.
     */
    private String order_id = "";
    private String refund_id = "";
    private String receiver_name;
    private String receiver_tel;
    private String address;
    private String shipping_express_name;//快递公司名字
    /**
     * Set from the prefilled bean or the picker result in courier mode; getBuyerParams also
     * overwrites it with typed text in air and road mode, and it is part of the MD5 input.
     */
    private String shipping_express_id;//快递公司ID
    private LogisticalInfoBean logisticalBean;


    /**
     * 605 makes the button label "确认发货" and run submitSendGoods, 606 makes it "修改" and run
     * editSendGoods; the default is 605 when the extra is absent.
     */
    private int status;//订单状态 发货 编辑发货
    /**
     * Compared against the three constants below, with a default of 1; it decides titles, labels,
     * validation and which request keys are sent.
     */
    private int shipping_type;//物流类型

    /**
     * These values must match what callers put in the "logistics_type" extra; a value outside 1, 2
     * and 4 matches no branch, so no field gets a label and no request key depends on the type.
     */
    public static final int NORMAL_LOGISTICS = 1;
    public static final int AIR_LOGISTICS = 2;//空运
    private SmallDialog dialog;
    public static final int CAR_LOGISTICS = 4;//汽运

    /**
     * Reads every extra into fields; onCreate calls it before anything else so that the view setup
     * can branch on shipping_type and status.
     */
    private void initIntent() {
        Intent intent = getIntent();
        receiver_name = intent.getStringExtra("receiver_name");
        receiver_tel = intent.getStringExtra("receiver_phone");
        address = intent.getStringExtra("receive_address");
        order_id = intent.getStringExtra("order_id");
        refund_id = intent.getStringExtra("refund_id");
        status = intent.getIntExtra("status", 605);
        shipping_type = intent.getIntExtra("logistics_type", 1);
        logisticalBean = (LogisticalInfoBean) intent.getSerializableExtra("logistics_info");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_traffic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the fields are already filled when the base class does
        // its own setup.
        initIntent();
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        dialog = new SmallDialog(this, "请稍候");
        tv_receiver_name = (TextView) findViewById(R.id.tv_receiver_name);
        tv_receiver_phone = (TextView) findViewById(R.id.tv_receiver_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_commpany_tag = (TextView) findViewById(R.id.tv_commpany_tag);
        tv_no = (TextView) findViewById(R.id.tv_no);
        et_logistics = (EditText) findViewById(R.id.et_logistics);
        et_express_no = (EditText) findViewById(R.id.et_express_no);
        et_take_no = (EditText) findViewById(R.id.et_take_no);
        rl_choose_commpany = (RelativeLayout) findViewById(R.id.rl_choose_commpany);
        rl_hide_item = (RelativeLayout) findViewById(R.id.rl_hide_item);
        line_bottom = findViewById(R.id.line_bottom);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_qc_code = (ImageView) findViewById(R.id.iv_qc_code);
        btn_send = (Button) findViewById(R.id.btn_send);
        // Only courier mode opens the company picker; the other types type straight into
        // et_logistics instead.
        if (shipping_type == NORMAL_LOGISTICS) {
            rl_choose_commpany.setOnClickListener(this);
        }
        iv_qc_code.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        tv_receiver_name.setText(receiver_name);
        tv_receiver_phone.setText(receiver_tel);
        tv_address.setText(address);
        if (shipping_type == NORMAL_LOGISTICS) {
            tv_commpany_tag.setText("物流公司");
            tv_no.setText("快递单号");
            // Made unfocusable so the company name can only come from the picker, which also sets
            // shipping_express_id to match.
            et_logistics.setFocusable(false);
            et_logistics.setHint("请选择物流公司");
            et_express_no.setHint("请填写快递单号");
            iv_select.setVisibility(View.VISIBLE);
            iv_qc_code.setVisibility(View.VISIBLE);
        } else if (shipping_type == AIR_LOGISTICS) {
            tv_commpany_tag.setText("航班号");
            tv_no.setText("提货号");
            et_logistics.setHint("请填写航班号");
            et_express_no.setHint("请填写提货号");
        } else if (shipping_type == CAR_LOGISTICS) {
            tv_commpany_tag.setText("联系方式");
            tv_no.setText("车牌号码");
            et_logistics.setHint("请填写物流联系方式");
            // Road mode reuses et_logistics for a contact phone: phone keyboard and at most 11
            // characters.
            et_logistics.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            et_logistics.setFilters(filters);
            et_express_no.setHint("（选填）");
            // Only road mode shows the third field, et_take_no, and its divider.
            rl_hide_item.setVisibility(View.VISIBLE);
            line_bottom.setVisibility(View.VISIBLE);
        }
        if (status == 605) {
            btn_send.setText("确认发货");
        } else if (status == 606) {
            btn_send.setText("修改");
        }
        // The prefill keeps each value in the field that the param builders read it from. In road
        // mode, phone goes to et_logistics, flight_num to et_express_no and shipping_code to
        // et_take_no, matching the keys in getSellerParams.
        if (logisticalBean != null) {
            if (shipping_type == NORMAL_LOGISTICS) {
                if (logisticalBean.getShipping_express_info() != null)
                    et_logistics.setText(logisticalBean.getShipping_express_info().getE_name());
                et_express_no.setText(logisticalBean.getShipping_code());
                // Keeps the stored id so an edit can be sent without opening the picker again;
                // appending "" turns the getter's value into a String.
                shipping_express_id = logisticalBean.getShipping_express_id() + "";
            } else if (shipping_type == AIR_LOGISTICS) {
                et_logistics.setText(logisticalBean.getFlight_num());
                et_express_no.setText(logisticalBean.getShipping_code());
            } else if (shipping_type == CAR_LOGISTICS) {
                et_logistics.setText(logisticalBean.getPhone());
                et_express_no.setText(logisticalBean.getFlight_num());
                et_take_no.setText(logisticalBean.getShipping_code());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_commpany:
                // Request code 607 is matched in onActivityResult to read the chosen Express.
                startActivityForResult(new Intent(this, ActivitySelectLogistics.class), 607);
                break;
            case R.id.iv_qc_code:
                // The camera permission is requested on each tap; the scanner starts only when it
                // is granted, and a refusal does nothing.
                RxPermissions rxPermissions = new RxPermissions(NormalTrafficActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent1 = new Intent(NormalTrafficActivity.this, CaptureActivity.class);
                            // Request code 589 routes the scanned text into et_express_no in
                            // onActivityResult.
                            startActivityForResult(intent1, 589);
                        }
                    }
                });
                break;
            case R.id.btn_send:
                // Nothing is sent unless checkReady passes; it has already shown a toast for the
                // first empty required field.
                if (checkReady()) {
                    if (status == 605) {
                        submitSendGoods();
                    } else if (status == 606) {
                        editSendGoods();
                    }
                }
                break;
        }
    }

    /**
     * Returns false at the first empty required field and shows that field's prompt. Courier and
     * air modes need both fields; road mode needs only the contact, leaving the plate and
     * et_take_no optional. Any other shipping_type passes without checks.
     */
    private boolean checkReady() {
        if (shipping_type == NORMAL_LOGISTICS) {
            if (TextUtils.isEmpty(et_logistics.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请选择物流公司", 20);
                return false;
            }
            if (TextUtils.isEmpty(et_express_no.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写快递单号", 20);
                return false;
            }
        } else if (shipping_type == AIR_LOGISTICS) {
            if (TextUtils.isEmpty(et_logistics.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写航班号", 20);
                return false;
            }
            if (TextUtils.isEmpty(et_express_no.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写提货号", 20);
                return false;
            }
        } else if (shipping_type == CAR_LOGISTICS) {
            if (TextUtils.isEmpty(et_logistics.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写物流联系方式", 20);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the seller request from order_id, shipping_type and the trimmed field text, with
     * different keys per mode. Example, road mode with phone "13800000000", empty plate and take
     * number "A1": order_id, shipping_type=4, phone=13800000000 and shipping_code=A1 are sent, and
     * flight_num is left out.
     */
    private RequestParams getSellerParams() {
        RequestParams params = new RequestParams();
        params.put("order_id", order_id);
        params.put("shipping_type", shipping_type);
        if (shipping_type == NORMAL_LOGISTICS) {
            params.put("shipping_express_id", shipping_express_id);
            params.put("shipping_code", et_express_no.getText().toString().trim());
        } else if (shipping_type == AIR_LOGISTICS) {
            params.put("shipping_code", et_express_no.getText().toString().trim());
            params.put("flight_num", et_logistics.getText().toString().trim());
        } else if (shipping_type == CAR_LOGISTICS) {
            params.put("phone", et_logistics.getText().toString().trim());
            // Optional road fields are only sent when non-empty after trimming, so a blank plate
            // omits flight_num instead of sending an empty value.
            if (!TextUtils.isEmpty(et_express_no.getText().toString().trim())) {
                params.put("flight_num", et_express_no.getText().toString().trim());
            }
            if (!TextUtils.isEmpty(et_take_no.getText().toString().trim())) {
                params.put("shipping_code", et_take_no.getText().toString().trim());
            }
        }
        return params;
    }

    /**
     * Builds the refund request. It uses other key names than the seller request: the air flight
     * number and road plate travel as shipping_express_id, the road contact as shipping_mobile. It
     * also fills the local shipping_code and the field shipping_express_id, which feed the
     * signature below.
     */
    private RequestParams getBuyerParams() {
        RequestParams params = new RequestParams();
        params.put("refund_id", refund_id);
        params.put("shipping_type", shipping_type);
        // Starts as "" so that a road shipment with an empty et_take_no adds nothing to the signed
        // string.
        String shipping_code = "";
        if (shipping_type == NORMAL_LOGISTICS) {
            params.put("shipping_express_id", shipping_express_id);
            shipping_code = et_express_no.getText().toString().trim();
            params.put("shipping_code", shipping_code);
        } else if (shipping_type == AIR_LOGISTICS) {
            shipping_code = et_express_no.getText().toString().trim();
            params.put("shipping_code", shipping_code);
            // Overwrites the field shipping_express_id as well, so the typed flight number is what
            // gets signed.
            shipping_express_id = et_logistics.getText().toString().trim();
            params.put("shipping_express_id", shipping_express_id);
        } else if (shipping_type == CAR_LOGISTICS) {
            params.put("shipping_mobile", et_logistics.getText().toString().trim());
            if (!TextUtils.isEmpty(et_express_no.getText().toString().trim())) {
                shipping_express_id = et_express_no.getText().toString().trim();
                params.put("shipping_express_id", shipping_express_id);
            }
            if (!TextUtils.isEmpty(et_take_no.getText().toString().trim())) {
                shipping_code = et_take_no.getText().toString().trim();
                params.put("shipping_code", shipping_code);
            }
        }
        // The signed string joins refund_id, the type number, the express id, the code and a fixed
        // suffix, in that order; the server must build the same string. Example: refund_id "12",
        // type 2, flight "CA1", code "P9" gives "122CA1P9" followed by the suffix, which is then
        // hashed.
        String paramStr = refund_id + shipping_type + shipping_express_id + shipping_code + "SECRET_KEY_PLACEHOLDER";
        String param_md5 = StringToMD5.MD5(paramStr);
        params.put("param_md5", param_md5);
        return params;
    }

    /**
     * Shows the progress dialog, then sends the seller request when order_id is set and the refund
     * request when refund_id is set. Each path dismisses the dialog in its callbacks, or at once
     * when the Api call throws ApiException.
     */
    private void submitSendGoods() {
        dialog.show();
        if (!TextUtils.isEmpty(order_id)) {
            try {
                new Api.OrderApi().sellerSendGoods(getSellerParams(), new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        JSONObject res = (JSONObject) o;
                        try {
                            // Success needs a "status" key equal to 1. Anything else shows the
                            // server's "msg" if present, otherwise the default failure text, and
                            // the screen stays open for a retry.
                            if (res.has("status") && res.getInt("status") == 1) {
                                ToastUtils.showToastWithImg(NormalTrafficActivity.this, "发货成功", 10);
                                // Both broadcast actions are sent before finish whichever kind of
                                // request this was.
                                sendBroadcast(new Intent("update_order"));
                                sendBroadcast(new Intent("update_refund"));
                                finish();
                            } else {
                                String message = "发货失败";
                                if (res.has("msg")) {
                                    message = res.getString("msg");
                                }
                                ToastUtils.showToastWithImg(NormalTrafficActivity.this, message, 30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        dialog.dismiss();
                        ToastUtils.showToastWithImg(NormalTrafficActivity.this, "发货失败", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
        // The refund path posts getBuyerParams, which carries the param_md5 signature, through
        // OrderRefundApi; its reply handling matches the seller path.
        if (!TextUtils.isEmpty(refund_id)) {
            try {
                new Api.OrderRefundApi().buyerSendGoods(getBuyerParams(), new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        JSONObject res = (JSONObject) o;
                        try {
                            if (res.has("status") && res.getInt("status") == 1) {
                                ToastUtils.showToastWithImg(NormalTrafficActivity.this, "发货成功", 10);
                                sendBroadcast(new Intent("update_order"));
                                sendBroadcast(new Intent("update_refund"));
                                finish();
                            } else {
                                String message = "发货失败";
                                if (res.has("msg")) {
                                    message = res.getString("msg");
                                }
                                ToastUtils.showToastWithImg(NormalTrafficActivity.this, message, 30);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Object o) {
                        dialog.dismiss();
                        ToastUtils.showToastWithImg(NormalTrafficActivity.this, "发货失败", 30);
                    }
                });
            } catch (ApiException e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
    }

    /**
     * The edit path always posts the seller parameters through sellerEditGoods and never looks at
     * refund_id. It shows the same dialog and handles the reply like the send path, but with the
     * "修改" messages.
     */
    private void editSendGoods() {
        dialog.show();
        try {
            new Api.OrderApi().sellerEditGoods(getSellerParams(), new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object o) {
                    dialog.dismiss();
                    JSONObject res = (JSONObject) o;
                    try {
                        if (res.has("status") && res.getInt("status") == 1) {
                            ToastUtils.showToastWithImg(NormalTrafficActivity.this, "修改成功", 10);
                            sendBroadcast(new Intent("update_order"));
                            sendBroadcast(new Intent("update_refund"));
                            finish();
                        } else {
                            String message = "修改失败";
                            if (res.has("msg")) {
                                message = res.getString("msg");
                            }
                            ToastUtils.showToastWithImg(NormalTrafficActivity.this, message, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object o) {
                    dialog.dismiss();
                    ToastUtils.showToastWithImg(NormalTrafficActivity.this, "修改失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Builds a title bar with the back drawable from the tschat resources, with this activity
        // passed in.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }


    /**
     * The title follows shipping_type; an unknown type returns null.
     */
    @Override
    public String getTitleCenter() {
        if (shipping_type == NORMAL_LOGISTICS) {
            return "快递发货";
        } else if (shipping_type == AIR_LOGISTICS) {
            return "空运发货";
        } else if (shipping_type == CAR_LOGISTICS) {
            return "汽运发货";
        } else {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are read, so cancelling the picker or scanner leaves the fields
        // as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 607) {
                // The picker must return a Serializable Express under "express"; its id goes to
                // shipping_express_id for the params and its name goes into the unfocusable
                // company field.
                Express express = (Express) data.getSerializableExtra("express");
                shipping_express_id = express.getId() + "";
                shipping_express_name = express.getE_name();
                et_logistics.setText(shipping_express_name);
            }
            if (requestCode == 589) {
                // The scanner's "result" text replaces whatever tracking number was typed, without
                // trimming; the param builders trim it when sending.
                String result = data.getStringExtra("result");
                et_express_no.setText(result);
            }
        }
    }
}
