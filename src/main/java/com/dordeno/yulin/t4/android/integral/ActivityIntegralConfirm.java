/*
 * Shows a confirmation screen for exchanging points (and possibly cash) for one goods item,
 * identified by the "credit_goods_id" intent extra. On creation it binds the views, wires the
 * listeners, then posts to CreditNgoods/confirmOrder to fill in the goods details and any address
 * the server returns. The address picker, started with request code 602, writes its choice back
 * through onActivityResult. The fields selected_id, liuyan and credit_goods_id carry state from
 * these steps to the submit handler. That handler posts CreditNgoods/submitOrder and, depending on
 * the returned status, opens a success screen, a payment screen or shows the server's message.
 */
package com.dordeno.yulin.t4.android.integral;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.IntegralConfirmOrder;
import com.dordeno.yulin.model.IntegralSumbitOrder;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description：积分兑换确定订单
 */
public class ActivityIntegralConfirm extends ThinksnsAbscractActivity {

    //选择的收货地址默认布局区域
    private LinearLayout ll_edit_address;
    //手动选择的收货地址布局
    private LinearLayout ll_select_address;
    //收货人
    private TextView tv_select_address_name;
    //电话
    private TextView tv_select_address_phone;
    //选择的地址
    private TextView tv_select_address;
    //商品图片
    private ImageView iv_goods_cover;
    //商品标题
    private TextView tv_goods_title;
    //所需积分多少(或者 所需积分+价格) + 元  积分换购
    private TextView tv_jifen;
    //商品标签
    private TextView tv_goods_spec;
    //底下所需要花费的积分
    private TextView tv_jifen_bottom;
    //底部的花费金额
    private TextView tv_price_bottom;
    //金额的单位 元
    private TextView tv_price_type;
    private TextView tv_price_type2;
    //留言内容
    private EditText et_memo;
    //提交
    private Button btn_submit;

    /**
     * Holds the address last returned by the picker; it is only read by setAddressData, right
     * after onActivityResult assigns it.
     */
    private Address default_address;

    /**
     * Mirrors the memo box text on every change; it stays null until the user types, and an empty
     * value is left out of the submit request.
     */
    private String liuyan;
    /**
     * Starts at 0, which the submit handler treats as "no address". It is set either from the
     * server's address in initData or from the picker result, where a missing extra gives -1.
     */
    private int selected_id;//选择的地址的id
    /**
     * Stays 0 when the intent carries no "credit_goods_id" extra, and 0 is then sent to the server
     * as is.
     */
    private int credit_goods_id;//商品id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Goes through the no-title variant of the base class setup; the title bar is resolved
        // separately through getTitleRes.
        super.onCreateNoTitle(savedInstanceState);

        if (getIntent().hasExtra("credit_goods_id")) {
            credit_goods_id = getIntent().getIntExtra("credit_goods_id", 0);
        }
        // Views must be bound before initListener attaches handlers to them, and initData fills
        // those same views when its response arrives, so this order is required.
        initView();
        initListener();
        initData();

    }


    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        ll_edit_address = (LinearLayout) findViewById(R.id.ll_edit_address);
        ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
        tv_select_address_name = (TextView) findViewById(R.id.tv_select_address_name);
        tv_select_address_phone = (TextView) findViewById(R.id.tv_select_address_phone);
        tv_select_address = (TextView) findViewById(R.id.tv_select_address);
        iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        tv_jifen = (TextView) findViewById(R.id.tv_jifen);
        // Only the three numeric fields (this one and the two bottom amounts) get the custom font;
        // the other text views keep the layout font.
        FontUtil.setFont(this, tv_jifen);
        tv_goods_spec = (TextView) findViewById(R.id.tv_goods_spec);
        tv_jifen_bottom = (TextView) findViewById(R.id.tv_jifen_bottom);
        tv_price_bottom = (TextView) findViewById(R.id.tv_price_bottom);
        tv_price_type = (TextView) findViewById(R.id.tv_price_type);
        tv_price_type2 = (TextView) findViewById(R.id.tv_price_type2);
        FontUtil.setFont(this, tv_jifen_bottom);
        FontUtil.setFont(this, tv_price_bottom);
        et_memo = (EditText) findViewById(R.id.et_memo);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * Both address rows open the same picker with request code 602, so onActivityResult handles a
     * new or a changed address the same way.
     */
    private void initListener() {
        //修改地址
        ll_select_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityIntegralConfirm.this, ActivitySelectAddress.class);
                // Passing the current id lets the picker know which address is already chosen; the
                // "new address" row below passes 0 instead.
                intent.putExtra("selected_id", selected_id);
                startActivityForResult(intent, 602);
            }
        });

        //新增地址
        ll_edit_address.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityIntegralConfirm.this, ActivitySelectAddress.class);
                intent.putExtra("selected_id", 0);
                startActivityForResult(intent, 602);
            }
        });


        //提交订单事件
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 0 id blocks submission with a toast. A negative id from a picker result
                // without "selected_id" passes this check, but add_id is then not sent, because it
                // is only added when the id is greater than 0.
                if (selected_id == 0) {
                    ToastUtils.showToastWithImg(ActivityIntegralConfirm.this, "收货地址必须", 20);

                } else {
                    UnitSociax.createTwoBtnDialog(ActivityIntegralConfirm.this, "是否确认兑换？", 14, "确定", "取消", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request is built when the user confirms, so it uses the current
                            // selected_id and memo rather than the values at click time.
                            Map<String, String> params = new HashMap<>();
                            params.put("credit_goods_id", "" + credit_goods_id);
                            if (selected_id > 0) {
                                params.put("add_id", "" + selected_id);
                            }
                            if (!NullUtil.isStringEmpty(liuyan)) {
                                params.put("note", liuyan);
                            }

                            OKhttpUtils.getInstance().doPost(ActivityIntegralConfirm.this, new String[]{"CreditNgoods", "submitOrder"}, params, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    // The status checked below comes from the parsed wrapper, not
                                    // from isSuccess, so statuses other than 1 and 2 reach the
                                    // else branch with the server's message.
                                    BaseResponse<IntegralSumbitOrder> baseResponse_order = JsonUtil.getInstance().getDataObject(response, IntegralSumbitOrder.class);
                                    IntegralSumbitOrder dataBean = baseResponse_order.getData();

                                    //状态=1:成功 = 2:支付
                                    if (baseResponse_order.getStatus() == 1) {
                                        // Status 1 means the order is finished without payment:
                                        // the success screen opens and this screen closes, so Back
                                        // does not return to a spent order.
                                        Intent intent = new Intent(ActivityIntegralConfirm.this, ActivityIntegralPaySuccess.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (baseResponse_order.getStatus() == 2) {//跳转到支付界面
                                        // Status 2 hands the new order id and price to the payment
                                        // chooser. This screen is not finished, so Back from
                                        // payment returns here.
                                        Intent intent = new Intent(ActivityIntegralConfirm.this, SelectPayWayActivity.class);
                                        intent.putExtra("credit_order_id", dataBean.getCredit_order_id());//积分订单号
                                        // The returned goods price is divided by 100 before being
                                        // turned into a string for the payment screen.
                                        intent.putExtra("pay_price", String.valueOf(dataBean.getCredit_goods_price()/100));//商品价格
                                        intent.putExtra("pay_type", 717);//下单的时候的type写死是717
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityIntegralConfirm.this, baseResponse_order.getMsg(), 30);
                                    }

                                }

                                @Override
                                public void onFailure(int statusCode, String error_msg) {
                                    ToastUtils.showToastWithImg(ActivityIntegralConfirm.this, "网络出错了~", 30);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });


        // Only onTextChanged does work; it copies the whole current text into liuyan, so the field
        // always holds the latest full memo.
        et_memo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                liuyan = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //回显选好的地址内容
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes or a cancelled picker are ignored, leaving the current
        // address and selected_id unchanged.
        if (resultCode == RESULT_OK && requestCode == 602) {
            ll_select_address.setVisibility(View.VISIBLE);
            ll_edit_address.setVisibility(View.GONE);
            // With RESULT_OK the code assumes data is present; the address and id are read from
            // the same result so the displayed address matches the id sent on submit.
            default_address = (Address) data.getSerializableExtra("select_address");
            selected_id = data.getIntExtra("selected_id", -1);
            setAddressData();

        }
    }

    private void setAddressData() {
        // Relies on default_address having just been set by onActivityResult, which is the only
        // caller.
        tv_select_address_name.setText(default_address.getReal_name());
        tv_select_address_phone.setText(default_address.getMobile());
        tv_select_address.setText(getAddressFormat(default_address));
    }


    /**
     * Called only from onCreate, where selected_id is still 0. So add_id is not included here and
     * the server decides which address, if any, to return.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("credit_goods_id", "" + credit_goods_id);
        if (selected_id > 0) {
            params.put("add_id", "" + selected_id);
        }
        OKhttpUtils.getInstance().doPost(this, new String[]{"CreditNgoods", "confirmOrder"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // When the server reports failure, nothing on the screen is filled in and no
                // message is shown; only a transport failure reaches onFailure's toast.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse<IntegralConfirmOrder> baseResponse = JsonUtil.getInstance().getDataObject(response, IntegralConfirmOrder.class);
                    IntegralConfirmOrder dataBean = baseResponse.getData();

                    // These two lines give both rows the same visibility; the branch below then
                    // sets them to opposite states, which is the result that remains on screen.
                    ll_edit_address.setVisibility(dataBean.getUser_address_info() != null ? View.GONE : View.VISIBLE);
                    ll_select_address.setVisibility(dataBean.getUser_address_info() != null ? View.GONE : View.VISIBLE);
                    if (dataBean != null) {
                        if (dataBean.getUser_address_info() != null) {
                            ll_edit_address.setVisibility(View.GONE);
                            ll_select_address.setVisibility(View.VISIBLE);
                            // Taking the server's add_id lets the user submit straight away
                            // without opening the picker, because selected_id is no longer 0.
                            selected_id = dataBean.getUser_address_info().getAdd_id();
                            tv_select_address_name.setText(dataBean.getUser_address_info().getReal_name());
                            tv_select_address_phone.setText(dataBean.getUser_address_info().getMobile());
                            tv_select_address.setText(getAddressFormat(dataBean.getUser_address_info()));
                        } else {
                            ll_edit_address.setVisibility(View.VISIBLE);
                            ll_select_address.setVisibility(View.GONE);
                        }

                    } else {
                        ll_edit_address.setVisibility(View.VISIBLE);
                        ll_select_address.setVisibility(View.GONE);
                    }


                    GlideUtils.getInstance().glideLoad(ActivityIntegralConfirm.this, dataBean.getCredit_goods().getImg_url(), iv_goods_cover,R.drawable.default_yulin);//确定订单兑换商品图片
                    tv_goods_title.setText(dataBean.getCredit_goods().getTitle());//商品标题
                    String jifen;
                    // The cash part is shown only when price is greater than 0. For example, a
                    // score of 500 with price_format "9.90" gives "500积分+9.90元", while a price of
                    // 0 gives just "500积分".
                    if (dataBean.getCredit_goods().getPrice() > 0) {
                        jifen = dataBean.getCredit_goods().getScore() + "积分+" + dataBean.getCredit_goods().getPrice_format() + "元";
                    } else {
                        jifen = dataBean.getCredit_goods().getScore() + "积分";
                    }
                    tv_jifen.setText(jifen);

                    tv_goods_spec.setText(dataBean.getCredit_goods().getTag());//商品的标签
                    tv_jifen_bottom.setText("" + dataBean.getCredit_goods().getScore());//底下需要花费的积分
                    tv_price_bottom.setText(dataBean.getCredit_goods().getPrice_format());//底部的价格
                    // The bottom amount and both unit labels share the same price > 0 test, so
                    // they are shown or hidden together.
                    tv_price_bottom.setVisibility(dataBean.getCredit_goods().getPrice() > 0 ? View.VISIBLE : View.GONE);//价格是否需要显示
                    tv_price_type.setVisibility(dataBean.getCredit_goods().getPrice() > 0 ? View.VISIBLE : View.GONE);
                    tv_price_type2.setVisibility(dataBean.getCredit_goods().getPrice() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityIntegralConfirm.this, "网络出错了~", 30);
            }
        });


    }

    /**
     * 获取完整的地址的格式
     */
    private String getAddressFormat(Address reg) {
        // The four area titles and the street address are joined with no separators in between; a
        // null address gives an empty string so callers can pass it straight to setText.
        return reg != null ? reg.getArea_title_0() + reg.getArea_title_1() + reg.getArea_title_2() + reg.getArea_title_3() + reg.getAddress() : "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integral_confirm;
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the R class of another package, not from this app's own R.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String  getTitleCenter() {
        // An empty centre title keeps the title bar blank on this screen.
        return "";
    }
}
