/*
 * Lets a seller enter the shipment details for an order's goods and submit them. With no
 * shipping_id extra it creates a new shipment; with one it edits that shipment. The transport mode
 * lives in shipping_type: showShippingDetail shows the matching input block, checkReady validates
 * its fields, and getSellerParams turns them into the request body. For courier shipments the
 * courier list is loaded into expressList, and a typed or scanned tracking number is debounced and
 * looked up remotely to pick the courier. Courier-picker and scan results come back through
 * onActivityResult with request codes 607 and 589.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Express;
import com.dordeno.yulin.model.Express100;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.ActivitySelectLogistics;
import com.dordeno.yulin.t4.android.erweima.CaptureActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonArrayResponseHandler;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:发货详情页面activity
 */

public class ActivityShippingDetail extends ThinksnsAbscractActivity implements View.OnClickListener {
    private RelativeLayout rl_select_shipping;
    private RelativeLayout rl_select_express;
    private TextView tv_shipping_type;
    private TextView tv_express_name;
    /**
     * Stays 0 until the seller picks a mode or the server supplies a default; checkReady refuses
     * to submit while it is 0.
     */
    private int shipping_type;//1快递运输 2航空运输 3同城运输 4汽运运输
    private LinearLayout ll_express;
    private LinearLayout ll_flight;
    private EditText et_express_code;
    private EditText et_flight_num;
    private EditText et_flight_shipping_code;
    private EditText et_car_mobile;
    private EditText et_car_num;
    private EditText et_car_shipping_code;
    private EditText et_seller_mobile;
    private Button btn_send;
    private ImageButton ib_qc_code;
    /**
     * Bottom list of transport modes; the same dialog is reopened when the same-city confirmation
     * is cancelled.
     */
    private BottomSelectDialog listWindow;
    /**
     * The display order here differs from the shipping_type codes: position 1 maps to code 4 and
     * position 2 to code 2, so the mapping lives in the item listener rather than in the index.
     */
    private List<String> logistics;
    private RelativeLayout rl_same_city;
    private LinearLayout ll_car;
    private String goods_ids, order_id;
    /**
     * Starts empty and is replaced wholesale by getExpressData; while it is empty, delayRun skips
     * the tracking-number lookup and auto-detection cannot match anything.
     */
    private List<Express> expressList = new ArrayList<>();
    /**
     * Created during field initialisation on the main thread, so delayRun posted here runs on the
     * UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Latest text of the tracking-number field, captured in afterTextChanged and read later by
     * delayRun.
     */
    private String editExpressNum;
    /**
     * Courier id sent as shipping_express_id for courier shipments; set either from the courier
     * picker result or by auto-detection from the tracking number.
     */
    private String shipping_express_id;
    /**
     * A non-empty value switches the screen into edit mode, which changes the request endpoint and
     * the parameters sent.
     */
    private String shipping_id;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shipping_detail;
    }


    @Override
    public String getTitleCenter() {
        return "发货详情";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extras may be absent; goods_ids and order_id are only sent for a new shipment,
        // shipping_id only for an edit.
        goods_ids = getIntent().getStringExtra("goods_ids");
        order_id = getIntent().getStringExtra("order_id");
        shipping_id = getIntent().getStringExtra("shipping_id");
        // Views must be bound before showShippingDetail runs, since every branch touches them.
        initView();
        // getShippingType is asynchronous. Its response sets shipping_type only for a new
        // shipment, so it does not override the edit branch below.
        getShippingType();
        if (!NullUtil.isStringEmpty(shipping_id)) {//说明不是新增，而是编辑的场景
            // Edit mode always opens as a courier shipment and hides the mode selector, so the
            // seller cannot switch the transport mode of an existing shipment here.
            shipping_type = 1;
            rl_select_shipping.setVisibility(View.GONE);
            btn_send.setText("提交");
            showShippingDetail(shipping_type);
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Binds every widget this screen uses and wires clicks to onClick; must run before any
        // other method touches a view field.
        rl_select_shipping = (RelativeLayout) findViewById(R.id.rl_select_shipping);
        rl_select_express = (RelativeLayout) findViewById(R.id.rl_select_express);
        ll_express = (LinearLayout) findViewById(R.id.ll_express);
        ll_flight = (LinearLayout) findViewById(R.id.ll_flight);
        ll_car = (LinearLayout) findViewById(R.id.ll_car);
        rl_same_city = (RelativeLayout) findViewById(R.id.rl_same_city);
        ib_qc_code = (ImageButton) findViewById(R.id.ib_qc_code);
        tv_shipping_type = (TextView) findViewById(R.id.tv_shipping_type);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        et_express_code = (EditText) findViewById(R.id.et_express_code);
        et_flight_num = (EditText) findViewById(R.id.et_flight_num);
        et_flight_shipping_code = (EditText) findViewById(R.id.et_flight_shipping_code);
        et_car_mobile = (EditText) findViewById(R.id.et_car_mobile);
        et_car_num = (EditText) findViewById(R.id.et_car_num);
        et_car_shipping_code = (EditText) findViewById(R.id.et_car_shipping_code);
        et_seller_mobile = (EditText) findViewById(R.id.et_seller_mobile);
        btn_send = (Button) findViewById(R.id.btn_send);
        rl_select_shipping.setOnClickListener(this);
        rl_select_express.setOnClickListener(this);
        ib_qc_code.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        logistics = new ArrayList<String>();
        logistics.add("快递运输");
        logistics.add("汽运运输");
        logistics.add("航空运输");
        logistics.add("同城运输");

        // Builds the mode picker once; item clicks set shipping_type and refresh the visible
        // fields.
        listWindow = new BottomSelectDialog(this, logistics);
        listWindow.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0://快递运输
                        shipping_type = 1;
                        showShippingDetail(shipping_type);
                        break;
                    case 1:
                        shipping_type = 4;
                        //汽运运输
                        showShippingDetail(shipping_type);
                        break;
                    case 2://航空运输
                        shipping_type = 2;
                        showShippingDetail(shipping_type);
                        break;
                    case 3://同城运输
                        // Same-city shipping needs a confirmation first: shipping_type only
                        // becomes 3 when the seller taps the positive button, and cancelling
                        // reopens the mode list so another mode can be chosen.
                        final String tips = getString(R.string.order_tips_send_commodity_seller);
                        final PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityShippingDetail.this);
                        builder.setMessage(tips, 14);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                shipping_type = 3;
                                showShippingDetail(shipping_type);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listWindow.show();
                            }
                        });
                        builder.create();
                        break;
                }
            }
        });

        et_express_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit cancels the pending lookup before scheduling a new one, giving an 800
                // ms debounce: typing 12 digits quickly triggers one lookup after the last key,
                // not twelve.
                if (delayRun != null) {
                    //每次editText有变化的时候，则移除上次发出的延迟线程
                    handler.removeCallbacks(delayRun);
                }
                editExpressNum = s.toString();
                handler.postDelayed(delayRun, 800);
            }
        });
    }


    /**
     * des:展示不同运输的详情
     * @param shipping_type 1快递运输 2航空运输 3同城运输 4汽运运输
     * */
    private void showShippingDetail(int shipping_type) {
        // Each known code shows exactly one block and hides the other three; any other value
        // leaves the views as they are. Choosing courier also refetches the courier list each
        // time, so auto-detection has fresh data.
        switch (shipping_type) {
            case 1:
                //快递运输
                getExpressData();
                tv_shipping_type.setText("快递运输");
                ll_express.setVisibility(View.VISIBLE);
                rl_same_city.setVisibility(View.GONE);
                ll_car.setVisibility(View.GONE);
                ll_flight.setVisibility(View.GONE);
                break;
            case 2:
                //航空运输
                tv_shipping_type.setText("航空运输");
                ll_flight.setVisibility(View.VISIBLE);
                ll_express.setVisibility(View.GONE);
                rl_same_city.setVisibility(View.GONE);
                ll_car.setVisibility(View.GONE);
                break;
            case 3:
                //同城运输
                tv_shipping_type.setText("同城运输");
                rl_same_city.setVisibility(View.VISIBLE);
                ll_flight.setVisibility(View.GONE);
                ll_express.setVisibility(View.GONE);
                ll_car.setVisibility(View.GONE);
                break;
            case 4:
                //汽运运输
                tv_shipping_type.setText("汽运运输");
                ll_car.setVisibility(View.VISIBLE);
                ll_flight.setVisibility(View.GONE);
                ll_express.setVisibility(View.GONE);
                rl_same_city.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * des:卖家发货参数
     * */
    private Map<String, String> getSellerParams() {
        // Edit mode sends only shipping_id to identify the shipment; a new shipment instead sends
        // goods_ids, order_id and the chosen shipping_type.
        Map<String, String> params = new HashMap<>();
        if (!NullUtil.isStringEmpty(shipping_id)) {
            params.put("shipping_id", shipping_id);
        } else {
            params.put("goods_ids", goods_ids);
            params.put("order_id", order_id);
            params.put("shipping_type", shipping_type + "");
        }

        // Mode-specific fields, mirroring checkReady: an air shipment sends flight_num and
        // shipping_code from the two flight fields; a truck shipment always sends phone, and plate
        // number and pickup code only when filled; same city sends phone only when the seller
        // typed one.
        switch (shipping_type) {
            case 1:
                params.put("shipping_express_id", shipping_express_id);
                params.put("shipping_code", et_express_code.getText().toString());
                break;
            case 2:
                params.put("flight_num", et_flight_num.getText().toString());
                params.put("shipping_code", et_flight_shipping_code.getText().toString());
                break;
            case 3:
                if (!NullUtil.isTextEmpty(et_seller_mobile)) {
                    params.put("phone", et_seller_mobile.getText().toString());
                }
                break;
            case 4:
                params.put("phone", et_car_mobile.getText().toString());
                if (!NullUtil.isTextEmpty(et_car_num)) {
                    params.put("flight_num", et_car_num.getText().toString());
                }
                if (!NullUtil.isTextEmpty(et_car_shipping_code)) {
                    params.put("shipping_code", et_car_shipping_code.getText().toString());
                }
                break;
        }
        return params;
    }

    /**
     * des:从服务器获取默认的shipping_type
     * */
    private void getShippingType() {
        // The progress dialog is hidden in both callbacks, so a failed request does not leave it
        // on screen.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        params.put("goods_ids", goods_ids);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallOrder", "getShippingType"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int httpStatusCode, JSONObject data) {
                        hideDialog(smallDialog);
                        try {
                            // The default is applied only for a new shipment, so a late response
                            // cannot overwrite the courier mode forced in edit mode. A missing
                            // shipping_type key throws JSONException, which is logged and leaves
                            // the screen unchanged.
                            if (JsonUtil.getInstance().isSuccess(data) && NullUtil.isStringEmpty(shipping_id)) {
                                shipping_type = data.getInt("shipping_type");
                                showShippingDetail(shipping_type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String headers) {
                        hideDialog(smallDialog);
                    }
                });
    }

    /**
     * des:发货按钮点击之前检测是否所有的信息都已填写
     * */
    private boolean checkReady() {
        // Same city needs no input. A type of 0 means none was chosen and is rejected.
        if (shipping_type == 0) {
            ToastUtils.showToastWithImg(this, "请选择运输方式", 20);
            return false;
        } else if (shipping_type == 1) {
            // Checks the displayed courier name rather than shipping_express_id; both are set
            // together by the picker and by auto-detection.
            if (TextUtils.isEmpty(tv_express_name.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请选择物流公司", 20);
                return false;
            } else if (TextUtils.isEmpty(et_express_code.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写快递单号", 20);
                return false;
            }
        } else if (shipping_type == 2) {
            if (TextUtils.isEmpty(et_flight_num.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写航班号", 20);
                return false;
            } else if (TextUtils.isEmpty(et_flight_shipping_code.getText().toString())) {
                ToastUtils.showToastWithImg(this, "请填写提货号", 20);
                return false;
            }
        }else if(shipping_type == 4 && TextUtils.isEmpty(et_car_mobile.getText().toString())){
            ToastUtils.showToastWithImg(this, "请填写联系方式", 20);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_shipping:
                // Hides the keyboard so it does not cover the bottom mode list.
                UnitSociax.hideSoftKeyboard(this);
                listWindow.show();
                break;
            case R.id.rl_select_express:
                //选择物流公司
                startActivityForResult(new Intent(this, ActivitySelectLogistics.class), 607);
                break;
            case R.id.ib_qc_code:
                //扫描二维码
                RxPermissions rxPermission = new RxPermissions(this);
                // The scanner opens only when camera permission is granted; a denial does nothing
                // and shows no message.
                rxPermission
                        .request("android.permission.CAMERA")
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    Intent intent = new Intent(ActivityShippingDetail.this, CaptureActivity.class);
                                    startActivityForResult(intent, 589);
                                }
                            }
                        });
                break;
            case R.id.btn_send:
                if (checkReady()) {
                    //发货
                    showDialog(smallDialog);
                    // The endpoint follows the same edit test as getSellerParams: sellerShipping
                    // for a new shipment, sellerEditShipping when shipping_id is set.
                    OKhttpUtils.getInstance().doPost(this, new String[]{"MallOrder",
                                    NullUtil.isStringEmpty(shipping_id) ?
                                            "sellerShipping" :
                                            "sellerEditShipping"},
                            getSellerParams(), new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int httpStatusCode, JSONObject data) {
                                    hideDialog(smallDialog);
                                    if (JsonUtil.getInstance().isSuccess(data)) {
                                        ToastUtils.showToastWithImg(ActivityShippingDetail.this, JsonUtil.getInstance().getMsgFromResponse(data, ""), 10);
                                        // Broadcasts the order id with the update_order_new action
                                        // so listening order screens can refresh, then returns
                                        // RESULT_OK to the caller and closes.
                                        Intent refresh = new Intent("update_order_new");
                                        refresh.putExtra("order_id", order_id);
                                        sendBroadcast(refresh);
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        // On a server-side rejection the server's message is shown
                                        // and the screen stays open so the seller can correct the
                                        // input.
                                        ToastUtils.showToastWithImg(ActivityShippingDetail.this, JsonUtil.getInstance().getMsgFromResponse(data, ""), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int httpStatusCode, String headers) {
                                    // A transport failure only hides the progress dialog; the
                                    // entered data stays for a retry.
                                    hideDialog(smallDialog);
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous courier and tracking number
        // remain.
        if (resultCode == RESULT_OK) {
            if (requestCode == 607) {
                //物流公司选择回来
                Express express = (Express) data.getSerializableExtra("express");
                // Stored as a string because request parameters are all strings.
                shipping_express_id = express.getId() + "";
                tv_express_name.setText(express.getE_name());
            } else if (requestCode == 589) {
                //二维码识别回来
                String result = data.getStringExtra("result");
                // Setting the scanned text fires the tracking-number watcher, so a scan also
                // triggers courier auto-detection.
                et_express_code.setText(result);
            }
        }
    }

    /**
     * des:获取快递公司数据
     * */
    private void getExpressData() {
        // Sends no parameters; on success the parsed list replaces expressList, and on failure the
        // previous list is kept.
        OKhttpUtils.getInstance().doPost(ActivityShippingDetail.this, new String[]{"Order", "get_express"},
                null, new JsonArrayResponseHandler() {
                    @Override
                    public void onSuccess(int httpStatusCode, JSONArray data) {
                        Gson gson = new Gson();
                        // Gson builds a LinkedList of Express from the JSON array text via the
                        // TypeToken.
                        expressList = gson.fromJson(data.toString(), new TypeToken<LinkedList<Express>>() {
                        }.getType());
                    }

                    @Override
                    public void onFailure(int httpStatusCode, String headers) {

                    }
                });
    }

    /**
     * des:输入了新的物流单号后获取物流公司
     * @param expressNum
     * */
    private void getExpress100(String expressNum) {
        // The tracking number is put into the query string as typed. Failures are ignored, so the
        // courier simply stays unset.
        OKhttpUtils.getInstance().get("http://www.kuaidi100.com/autonumber/auto?num=" + expressNum + "&key=YOUR_KUAIDI100_KEY", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Gson gson = new Gson();
                    String result = response.body().string();
                    List<Express100> list = gson.fromJson(result, new TypeToken<LinkedList<Express100>>() {
                    }.getType());
                    // Only the first candidate company code is used. It is compared with each
                    // loaded courier's e_code, and each match posts a UI update; if several
                    // couriers share a code, the last one posted wins. Any parsing error is
                    // swallowed, leaving the fields unchanged.
                    if (!NullUtil.isListEmpty(list)) {
                        for (final Express express : expressList) {
                            if (express.getE_code().equals(list.get(0).getComCode())) {
                                // The name and id are set on the UI thread because this callback
                                // may run off the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_express_name.setText(express.getE_name());
                                        shipping_express_id = express.getId() + "";
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Debounced task posted by the tracking-number watcher; it reads editExpressNum at run time,
     * so it always sees the latest text.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // The lookup runs only once the courier list is loaded and the number is longer than 7
            // characters: an 8-character number triggers it, a 7-character one does not.
            if (!NullUtil.isListEmpty(expressList) && editExpressNum.length() > 7) {
                //根据快递单号查询所属的物流公司
                getExpress100(editExpressNum);
            }
        }
    };
}
