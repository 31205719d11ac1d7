/*
 * Shows a list of payment methods for one purchase described by the launching activity's intent
 * extras, and turns a tapped method into a server request chosen by pay_type. initPresenter copies
 * the extras into fields before initView builds the header from them, and initData creates the
 * progress dialog and password window that the handlers share. Most branches split on the result
 * the same way: a non-empty password means the wallet payment finished on the server, while an
 * empty one means the reply's data is handed to Pingpp. The WeChat branch calls the WeChat SDK
 * instead and relies on onResume to move on.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.adapter.AdapterPayWay;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenInfoInput;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenRequired;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityPaySenceritySuccess;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivitySmallShopOpenStatusSuccess;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralPaySuccess;
import com.dordeno.yulin.t4.android.presenter.PayWayListPresenter;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.SelectPayWayInputPasswordWindow;
import com.dordeno.yulin.t4.model.WXPayOrder;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.TextViewColorClickUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BaseListFragment of ModelPayWay rows. PayWayListPresenter supplies the rows and AdapterPayWay
 * draws them, while this class adds the header and footer views and runs the payment requests.
 */
public class FragmentPayWay extends BaseListFragment<ModelPayWay> {
    /**
     * Amount label in the header. It is only assigned when initHeaderView inflates a header for
     * the current pay_type.
     */
    private TextView tv_money;
    /**
     * tv_foot_tips shows the server msg after a failed payOrder call. tv_foot_tips1 shows the
     * pay_tip_txt extra when one was passed.
     */
    private TextView tv_foot_tips, tv_foot_tips1;

    private View footerView;
    private View headerView;

    /**
     * Copied from intent extras in initPresenter. String fields stay null when their extra is
     * absent, and int fields take the defaults given there.
     */
    private String order_id;
    private int tourdiy_group_id;
    private int course_id;
    /**
     * Sent only by doPayIntegral.
     */
    private String credit_order_id;
    private String pay_price;
    private int pay_type;
    private int bond_type;
    /**
     * Read from the pay_sn extra, not from an order_sn extra. payH5 may later overwrite it with
     * the order_sn key of the pay_json extra.
     */
    private String order_sn;
    private String out_sn;
    /**
     * Shared by the two bond handlers, doPayAuctionBond and doPayShopAuctionBond. It is -1 when
     * the extra is missing, like commission_order_id and package_id.
     */
    private int bond_order_id;
    private int commission_order_id;
    private int package_id;
    private int store_id;
    /**
     * Chooses the pay_type 707 header variant in initHeaderView. reduce_amount and show_money are
     * only read when reduce_type is 1 or 2.
     */
    private int reduce_type;
    private String reduce_amount;
    private String show_money;

    /**
     * Passed unchanged to the pay_type 707 order endpoints. It is -1 when the extra is missing.
     */
    private int from;

    /**
     * Filled by doPayOrderOne from a successful yulin_pay step-one reply, then read by the
     * password listener for pay_type 707. That step must succeed before the password is taken, or
     * these stay null.
     */
    private String amount;
    private String order_ids;
    private String order_no;

    private boolean errorLimit;
    /**
     * Shown before a request and hidden by UnitSociax.hideDialog in the callbacks. It is not
     * cancelable, so the user waits until a callback hides it.
     */
    private SmallDialog smallDialog;

    /**
     * Prompts for the wallet password. Its completion listener, set in initData, restarts the
     * payment with the typed password.
     */
    private SelectPayWayInputPasswordWindow passwordWindow;
    /**
     * The hosting activity, assigned in initData. It is cast to ThinksnsAbscractActivity to reach
     * the title view, so the fragment must be hosted by that type.
     */
    private Activity mContext;
    /**
     * HTML text with the amount in red, built by initHeaderView and handed to the password window.
     * It starts empty, so the header must be built before a password prompt opens.
     */
    private String tipText = "";
    private String pay_tip_txt;
    /**
     * Passed to both PayApi.doPay and OrderApi.payOrder. It is 0 when the extra is absent.
     */
    private int add_id;
    /**
     * Both are set by payH5 from the pay_json extra. android_pay_url is the address payH5 posts
     * to, and return_url is exposed through getReturnRrl.
     */
    private String android_pay_url;
    private String return_url;

    /**
     * A tap is accepted only when more than this many milliseconds have passed since the last
     * accepted tap, which is stored in lastClickTime.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;
    /**
     * Set right after a WeChat pay request is sent. onResume then treats the user's return to this
     * screen as the end of the WeChat step.
     */
    private Boolean isWeChatPay = false;


    @Override
    protected ListBaseAdapter<ModelPayWay> getListAdapter() {
        return new AdapterPayWay(getActivity());
    }

    /**
     * Copies the intent extras into fields before the views are built, because initHeaderView and
     * the payment calls read these fields. isRecharge, isFree and store_id go to
     * PayWayListPresenter.
     */
    @Override
    protected void initPresenter() {
        Intent intent = getActivity().getIntent();
        add_id = intent.getIntExtra("add_id", 0);
        order_id = intent.getStringExtra("order_id");
        tourdiy_group_id = intent.getIntExtra("tourdiy_group_id", 0);
        course_id = intent.getIntExtra("course_id", 0);
        credit_order_id = intent.getStringExtra("credit_order_id");
        pay_price = intent.getStringExtra("pay_price");
        pay_type = intent.getIntExtra("pay_type", 0);
        bond_type = intent.getIntExtra("bond_type", 704);
        order_sn = intent.getStringExtra("pay_sn");
        out_sn = intent.getStringExtra("out_sn");
        from = intent.getIntExtra("from", -1);
        bond_order_id = intent.getIntExtra("bond_order_id", -1);
        commission_order_id = intent.getIntExtra("commission_order_id", -1);
        package_id = intent.getIntExtra("package_id", -1);
        store_id = intent.getIntExtra("store_id", 0);
        pay_tip_txt = intent.getStringExtra("pay_tip_txt");
        // pay_type 701 is also the case that sendToPay routes through WalletApi.recharge.
        boolean isRecharge = 701 == pay_type;
        // Holds only when pay_price parses to exactly zero.
        boolean isFree = UnitSociax.stringParseDouble(pay_price) == 0;
        reduce_type = intent.getIntExtra("reduce_type", 0);
        reduce_amount = intent.getStringExtra("reduce_amount");
        show_money = intent.getStringExtra("show_money");
        mPresenter = new PayWayListPresenter(mActivity, this, isRecharge, isFree, store_id);
        mPresenter.setSaveCache(false);
    }

    /**
     * Builds the header before adding the footer, since the header depends on pay_type and
     * pay_price read in initPresenter. tv_foot_tips1 is only filled and made visible when
     * pay_tip_txt is non-empty.
     */
    @Override
    public void initView(View view) {
        super.initView(view);

        initHeaderView();

        footerView = View.inflate(context, R.layout.activity_payway_footer, null);

        tv_foot_tips = (TextView) footerView.findViewById(R.id.tv_foot_tips);
        tv_foot_tips1 = (TextView) footerView.findViewById(R.id.tv_foot_tips1);

        if (!NullUtil.isStringEmpty(pay_tip_txt)) {
            tv_foot_tips1.setText(pay_tip_txt);
            tv_foot_tips1.setVisibility(View.VISIBLE);
        }

        mListView.addFooterView(footerView);
    }

    /**
     * Disables pull-to-refresh, then creates the shared progress dialog and the password window.
     * The window's listener routes the typed password back into a payment call.
     */
    @Override
    public void initData() {
        super.initData();
        setRefreshMode(PullToRefreshBase.Mode.DISABLED);

        smallDialog = new SmallDialog(getActivity(), "请稍候");
        smallDialog.setCancelable(false);

        mContext = getActivity();
        passwordWindow = new SelectPayWayInputPasswordWindow(mContext);
        // For pay_type 707 this window is opened only from doPayOrderOne, after amount, order_ids
        // and order_no were stored, so it finishes the order with those. Every other pay_type
        // reruns sendToPay with the yulin_pay code and the password.
        passwordWindow.setOnPassCompletedListener(new SelectPayWayInputPasswordWindow.OnPassCompletedListener() {
            @Override
            public void onPassCompleted(String password) {
                if (pay_type == 707) {
                    // This branch bypasses sendToPay, which normally shows the dialog, so it shows
                    // the dialog itself.
                    smallDialog.show();
                    doPayOrderByYuLin("yulin_pay", from, amount, order_ids, order_no, password);
                } else {
                    sendToPay("yulin_pay", pay_price, password);
                }
            }
        });
    }


    /**
     * Header and footer rows report an id of -1 through the ListView's header wrapper and are
     * skipped. For data rows, the id is used as the index into mAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (id < 0)
            return;
        //防止多次点击
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict. After a tap accepted at 10000 ms, a tap at 12000 ms (a
        // difference of exactly 2000) is ignored and one at 12001 ms is accepted. lastClickTime
        // starts at 0, so the first tap passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            ModelPayWay modelPayWay = mAdapter.getItem((int) id);
            String payCode = modelPayWay.getPaycode();

            // For pay_type 707 every method goes to sendToPay, even yulin_pay, because the
            // password listener needs the values that step one returns. For the other types,
            // choosing yulin_pay opens the password prompt at once.
            if (pay_type == 707) {
                sendToPay(payCode, pay_price, "");
            } else {
                if ("yulin_pay".equals(payCode)) {
                    // The title's center view serves as the anchor for the password window. The
                    // shared dialog and the tipText built in initHeaderView are passed along with
                    // it.
                    passwordWindow.checkHavePassword(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), smallDialog, tipText);
                } else
                    sendToPay(payCode, pay_price, "");
            }
        }
    }


    /**
     * Used for pay_type 707 with paycode wx. It posts the step-one request to MALLPAYMENT_PAYSTEP1
     * and, when the reply carries an appid, builds a WeChat PayReq from the returned fields. The
     * request is sent through the SDK instance created with the wx_app_id string resource.
     */
    private void payOrder(Map<String, String> params) {
        OKhttpUtils.getInstance().doPost(getActivity(), InterfaceUrl.MALLPAYMENT_PAYSTEP1, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    WXPayOrder result = JsonUtil.getInstance().getDataObject(response, WXPayOrder.class).getData();
                    // An empty appid ends here, with the dialog hidden and no request sent.
                    if (!NullUtil.isStringEmpty(result.getAppid())) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), getString(R.string.wx_app_id));
                        PayReq request = new PayReq();
                        request.appId = result.getAppid();
                        request.partnerId = result.getPartnerid();
                        request.prepayId = result.getPrepayid();
                        // Fixed package value that the WeChat SDK expects for app payments. The
                        // other PayReq fields are copied from the server reply unchanged.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = result.getNoncestr();
                        request.timeStamp = result.getTimestamp();
                        request.sign = result.getSign();
                        api.sendReq(request);
                        // Set only after sendReq, so onResume moves to the wait-result screen once
                        // the user comes back from WeChat.
                        isWeChatPay = true;
                    }
                } else {
                    // A failed reply shows its msg as a toast, falling back to "失败", and again in
                    // the footer. A reply without msg throws JSONException at getString, which
                    // skips the footer.
                    ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                    try {
                        tv_foot_tips.setText(response.getString("msg"));
                        tv_foot_tips.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });

    }


    /**
     * 支付流程
     *
     * @param paycode 支付方式
     */
    private void sendToPay(String paycode, String pay_price, String password) {
        // Shown before dispatch. Branches that start a request hide it in their callbacks. A
        // pay_type with no case sends nothing.
        smallDialog.show();
        switch (pay_type) {
            case 701:
                smallDialog.show();

                // Creates a recharge order first. The payment itself is then requested by doPay,
                // using the action_sn that this call returns.
                new Api.WalletApi().recharge(pay_price, paycode, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // A status-1 reply with a non-empty data.action_sn is the only path
                            // onward. A status-1 reply without it just hides the dialog, while
                            // another status shows the server msg.
                            if (response.has("status") && 1 == response.getInt("status")) {
                                if (response.has("data")) {
                                    JSONObject data = response.getJSONObject("data");
                                    if (data.has("action_sn")) {
                                        String noticeSn = data.getString("action_sn");
                                        if (!NullUtil.isStringEmpty(noticeSn)) {
                                            // Returning here skips the hideDialog below, so the
                                            // dialog stays up across both requests until doPay's
                                            // callback hides it.
                                            doPay(pay_type, noticeSn, paycode);//生成充值订单后拉起支付
                                            return;
                                        }
                                    }
                                }
                            } else {
                                if (response.has("msg")) {
                                    Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UnitSociax.hideDialog(smallDialog);
                        }
                        UnitSociax.hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // Both onFailure overloads are overridden because the async client calls
                        // the one that matches whether the error body parsed as JSON.
                        Toast.makeText(mContext, "生成充值订单失败", Toast.LENGTH_SHORT).show();
                        UnitSociax.hideDialog(smallDialog);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Toast.makeText(mContext, "生成充值订单失败", Toast.LENGTH_SHORT).show();
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
                break;

            case 702:
                // yulin_pay goes to payByWallet with the password. Other codes pay order_sn (the
                // pay_sn extra) directly through doPay and are skipped when it is empty.
                if ("yulin_pay".equals(paycode)) {
                    payByWallet(pay_price, paycode, password);
                } else {
                    if (!TextUtils.isEmpty(order_sn))
                        doPay(pay_type, order_sn, paycode);//直接拉起支付
                }
                break;
            case 703:
                doPayBond(paycode, password);
                break;
            case 711:
                doPayAuctionBond(paycode, password);
                break;
            case 712:
                doPayShopAuctionBond(paycode, password);
                break;
            case 709:
                doPaySincere(paycode, password);//诚信保证金
                break;
            case 710://付费成为报名付款
                doPayCourse(paycode, password);
                break;
            case 706:
                doPayCompanyAuth(paycode, password);
                break;
            // Needs at least one of out_sn and order_sn. wx goes to payOrder and the WeChat SDK,
            // and bank_pay opens ActivityBandZhuanZhang with order_sn for request code 719. Every
            // other code, yulin_pay included, runs doPayOrderOne.
            case 707:
                if (!TextUtils.isEmpty(out_sn) || !TextUtils.isEmpty(order_sn)) {
                    if (paycode.equals("wx")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("from", from + "");
                        params.put("out_sn", out_sn);
                        params.put("paycode", paycode);
                        params.put("order_sn", order_sn);
                        payOrder(params);
                    } else if (paycode.equals("bank_pay")) {
                        // No request is made for bank_pay, so the dialog is hidden before the next
                        // screen opens.
                        UnitSociax.hideDialog(smallDialog);
                        Intent intent = new Intent(getActivity(), ActivityBandZhuanZhang.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivityForResult(intent, 719);
                    } else {
                        doPayOrderOne(paycode, from, out_sn, order_sn, password);
                    }
                }
                break;
            case 713://会员支付
                doPayVip(paycode, password);
                break;
            case 718://佣金
                doPayShopAuctionCommission(paycode, password);
                break;
            case 714://创建小店支付
                doPayXiaoDian(paycode, password);
                break;

            case 715://h5支付
                payH5(paycode, password);
                break;

            case 717: //积分支付
                doPayIntegral(paycode, password);
                break;
        }
    }

    /**
     * Posts to CreditNgoods/payOrder with credit_order_id and paycode as plain fields. Only the
     * password goes inside the AES-encrypted parameter_data, which is sent even when no password
     * was typed.
     */
    private void doPayIntegral(final String paycode, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("credit_order_id", credit_order_id);
        params.put("paycode", paycode);
        Map<String, String> parameter_data = new HashMap<>();

        if (!NullUtil.isStringEmpty(password))
            parameter_data.put("input_password", password);
        String jsonStr = JsonUtil.getInstance().toJson(parameter_data);
        String encrypt = AesUtils.aesEncrypt(jsonStr);
        params.put("parameter_data", encrypt);

        String url_request[] = new String[]{
                "CreditNgoods",
                "payOrder"
        };
        OKhttpUtils.getInstance().doPost(mActivity, url_request, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // A non-empty password only arrives from the password listener, so the wallet
                    // payment is done and ActivityIntegralPaySuccess opens. Without a password,
                    // the reply's data is passed to Pingpp.
                    if (!NullUtil.isStringEmpty(password)) {
                        Intent intent = new Intent(getActivity(), ActivityIntegralPaySuccess.class);
                        startActivity(intent);
                        UnitSociax.hideDialog(smallDialog);
                        getActivity().finish();
                    } else {
                        if (response.has("data")) {
                            try {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Server failures go to the password window together with the raw reply and
                    // the fallback text "支付失败". The later handlers use the same pattern.
                    passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * Sends pay_type, the order or action number, the method and add_id to PayApi. A status-1
     * reply's data string is handed to Pingpp.createPayment. It serves pay_type 702 orders
     * directly and 701 recharges after their order is created.
     */
    private void doPay(int pay_type, String noticeSn, final String paycode) {
        new Api.PayApi().doPay(pay_type, noticeSn, paycode, add_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.has("status") && 1 == response.getInt("status")) {
                        if (response.has("data")) {
                            // A status-1 reply without data ends with only the dialog hidden.
                            // Other statuses toast the server msg when there is one.
                            Pingpp.createPayment(getActivity(), response.getString("data"));
                        }
                    } else {
                        if (response.has("msg")) {
                            Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 支付结账--课程订单报名
     */
    private void doPayCourse(String paycode, final String password) {
        // Posts course_id and paycode as plain fields to Course/submitOrder, adding input_password
        // only when one was typed. A wallet success closes the activity and posts an empty
        // ModelPayWay on EventBus for subscribers. Without a password, data goes to Pingpp.
        Map<String, String> params = new HashMap<>();
        params.put("course_id", course_id + "");
        params.put("paycode", paycode);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);

        OKhttpUtils.getInstance().doPost(mActivity, new String[]{
                "Course",
                "submitOrder"
        }, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (!NullUtil.isStringEmpty(password)) {
                        getActivity().finish();
                        EventBus.getDefault().post(new ModelPayWay());
                    } else {
                        if (response.has("data")) {
                            try {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 保证金--商寄拍
     */
    private void doPayBond(String paycode, final String password) {
        // bond_type 704, which is also the default when the extra is missing, maps to 1 and any
        // other value maps to 2. A wallet success broadcasts update_wallet, returns result code
        // 700 to the caller and closes.
        new Api.Auction().payBond(bond_type == 704 ? 1 : 2, paycode, password, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                UnitSociax.hideDialog(smallDialog);
                try {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        if (!NullUtil.isStringEmpty(password)) {
                            getActivity().sendBroadcast(new Intent("update_wallet"));
                            getActivity().setResult(700);
                            getActivity().finish();
                        } else {
                            if (response.has("data")) {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            }
                        }
                    } else {
                        passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 余额支付
     */
    private void payByWallet(final String pay_price, final String paycode, final String password) {

        // Pays order_id from the wallet through OrderApi, whose listener returns a plain Object
        // that is re-parsed from its string form. Status 1 shows a toast, broadcasts update_order,
        // opens ActivityOrderDetail for the same order_id and closes. Other statuses go to the
        // password window with the raw object.
        new Api.OrderApi().payOrder(order_id, pay_price, paycode, password, add_id, new ApiHttpClient.HttpResponseListener() {

            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject json = new JSONObject(object.toString());

                    if (json.has("status") && 1 == json.getInt("status")) {
                        ToastUtils.showToastWithImg(mContext, "支付成功", 10);
                        mContext.sendBroadcast(new Intent("update_order"));
                        Intent intent = new Intent(mContext, ActivityOrderDetail.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                        UnitSociax.hideDialog(smallDialog);
                        mContext.finish();
                    } else {
                        passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), object, "支付失败", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a JSONException, so the dialog is hidden on
                // any reply that reaches onSuccess.
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onError(Object s) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 诚信保证金
     */
    private void doPaySincere(String paycode, final String password) {
        // Handles pay_type 709 against MallApi.paySencerity, with the same split between password
        // and Pingpp. A wallet success opens ActivityPaySenceritySuccess before closing.
        new Api.MallApi().paySencerity(paycode, password, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                UnitSociax.hideDialog(smallDialog);
                try {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        if (!NullUtil.isStringEmpty(password)) {
                            Intent intent = new Intent(getActivity(), ActivityPaySenceritySuccess.class);
                            startActivity(intent);
                            UnitSociax.hideDialog(smallDialog);
                            getActivity().finish();
                        } else {
                            if (response.has("data")) {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            }
                        }
                    } else {
                        passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 支付步骤1
     */
    private void doPayOrderOne(String paycode, int from, final String out_sn, final String order_sn, final String password) {
        // Step one for pay_type 707 orders, sent through MallApi.doPayStep1. For yulin_pay the
        // reply's data must hold amount, order_ids and order_no; they are stored and the password
        // window opens, so the payment finishes later in doPayOrderByYuLin. A missing key throws
        // JSONException, which is caught and skips the prompt.
        new Api.MallApi().doPayStep1(paycode, from, out_sn, order_sn, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject result;
                try {
                    result = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(result)) {
                        if (result.has("data")) {
                            if ("yulin_pay".equals(paycode)) {
                                JSONObject json = (JSONObject) result.get("data");
                                amount = json.getString("amount");
                                order_ids = json.getString("order_ids");
                                order_no = json.getString("order_no");
                                passwordWindow.checkHavePassword(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), smallDialog, tipText);
                            } else {
                                Pingpp.createPayment(getActivity(), result.getString("data"));
                            }
                        }
                    } else {
                        // Failures go to the password window only for yulin_pay. Other codes get a
                        // toast with the server msg, or "支付失败" when msg is missing.
                        if ("yulin_pay".equals(paycode)) {
                            passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), result, "支付失败", "");
                        } else {
                            ToastUtils.showToastWithImg(getActivity(), JsonUtil.getInstance().getMsgFromResponse(result, "支付失败"), 30);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 余额完成支付
     */
    private void doPayOrderByYuLin(String paycode, int from, String amount, String order_id, String order_no, String password) {

        // Second step of a pay_type 707 wallet payment. It sends the values stored by
        // doPayOrderOne with the typed password; the order_id parameter receives order_ids and
        // shadows the order_id field. Success broadcasts update_order_new, opens
        // ActivityPayWaitResult with tourdiy_group_id and closes.
        new Api.MallApi().doPayByYuLin(paycode, from, amount, order_id, order_no, password, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                JSONObject result;
                try {
                    result = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(result)) {
                        UnitSociax.hideDialog(smallDialog);
                        mContext.sendBroadcast(new Intent("update_order_new"));
                        Intent intent = new Intent(mContext, ActivityPayWaitResult.class);
                        intent.putExtra("tourdiy_group_id", tourdiy_group_id);
                        startActivity(intent);
                        mContext.finish();
                    } else {
                        passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), result, "支付失败", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 企业认证支付
     */
    private void doPayCompanyAuth(String paycode, final String password) {
        // Handles pay_type 706. A wallet success shows a toast and broadcasts update_auth_send
        // with statenum 10004 and a message. It then opens ActivityAuthenInfoInput with sign set
        // to ActivityAuthenRequired.TYPE_BUSINESS and closes. Unlike most handlers here, a
        // JSONException or a network failure also shows a toast.
        new Api.Authentication().doPayCompanyAuth(paycode, password, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    if (JsonUtil.getInstance().isSuccess(json)) {
                        if (!NullUtil.isStringEmpty(password)) {
                            ToastUtils.showToastWithImg(mContext, "支付成功", 10);
                            Intent sendintent = new Intent("update_auth_send");
                            sendintent.putExtra("statenum", 10004);
                            sendintent.putExtra("msgstr", "存在未完成的企业认证");
                            getActivity().sendBroadcast(sendintent);
                            Intent intent = new Intent(getActivity(), ActivityAuthenInfoInput.class);
                            intent.putExtra("sign", ActivityAuthenRequired.TYPE_BUSINESS);
                            startActivity(intent);
                            UnitSociax.hideDialog(smallDialog);
                            getActivity().finish();
                        } else {
                            if (json.has("data")) {
                                Pingpp.createPayment(getActivity(), json.getString("data"));
                            }
                        }

                    } else {

                        passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), json, "支付失败", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToastWithImg(getActivity(), "数据错误", 30);
                }
                UnitSociax.hideDialog(smallDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UnitSociax.hideDialog(smallDialog);
                ToastUtils.showToastWithImg(getActivity(), "网络异常", 30);
            }
        });
    }

    /**
     * 添加VIP会员
     */
    private void doPayVip(String pay_way, final String password) {
        // Sends package_id and the method under payment_code rather than paycode. The whole map,
        // password included, is serialized to JSON and AES-encrypted into the single
        // parameter_data field posted to InterfaceUrl.vipPay. A wallet success posts an empty
        // ModelPayWay on EventBus before finishing.
        Map<String, String> params = new HashMap<>();
        params.put("package_id", String.valueOf(package_id));
        params.put("payment_code", pay_way);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);

        String jsonStr = JsonUtil.getInstance().toJson(params);
        String parameter_data = AesUtils.aesEncrypt(jsonStr);
        Map<String, String> params1 = new HashMap<>();
        params1.put("parameter_data", parameter_data);

        OKhttpUtils.getInstance().doPost(mActivity, InterfaceUrl.vipPay, params1, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (!NullUtil.isStringEmpty(password)) {
                        EventBus.getDefault().post(new ModelPayWay());
                        getActivity().finish();
                    } else {
                        if (response.has("data")) {
                            try {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else
                    passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * 商寄拍-- 保证金
     */
    private void doPayAuctionBond(String paycode, final String password) {
        // Uses the same encrypted parameter_data scheme for bond_order_id, posted to
        // MallAuctionOrder/payBond. A wallet success returns RESULT_OK with pay_success set to
        // true, instead of opening a new screen.
        Map<String, String> params = new HashMap<>();
        params.put("bond_order_id", bond_order_id + "");//保证金ID
        params.put("paycode", paycode);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);
        String jsonStr = JsonUtil.getInstance().toJson(params);
        String parameter_data = AesUtils.aesEncrypt(jsonStr);
        Map<String, String> params1 = new HashMap<>();
        params1.put("parameter_data", parameter_data);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{
                        "MallAuctionOrder",
                        "payBond"},
                params1, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if (!NullUtil.isStringEmpty(password)) {
                                Intent intent = new Intent();
                                intent.putExtra("pay_success", true);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                if (response.has("data")) {
                                    try {
                                        Pingpp.createPayment(getActivity(), response.getString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    /**
     * Handles pay_type 714. Only the method (under pay_way) and an optional password are encrypted
     * and posted to MallSmallStore/step2, with no id. Success is split by paycode, not by
     * password: yulin_pay opens ActivitySmallShopOpenStatusSuccess, and other codes pass data to
     * Pingpp.
     */
    private void doPayXiaoDian(String paycode, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_way", paycode);//清单列表传递的支付方式
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);
        String jsonStr = JsonUtil.getInstance().toJson(params);
        String parameter_data = AesUtils.aesEncrypt(jsonStr);
        Map<String, String> params1 = new HashMap<>();
        params1.put("parameter_data", parameter_data);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{
                        "MallSmallStore",
                        "step2"},
                params1, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if ("yulin_pay".equals(paycode)) {
                                startActivity(new Intent(getActivity(), ActivitySmallShopOpenStatusSuccess.class));
                                getActivity().finish();
                            } else {
                                if (response.has("data")) {
                                    try {
                                        Pingpp.createPayment(getActivity(), response.getString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }


    /**
     * 支付H5页面
     */
    private void payH5(final String paycode, final String password) {
        // Reads the pay_json extra on each call. It supplies order_sn (overwriting the pay_sn
        // value), the post address android_pay_url and return_url, each only when its key is
        // present. A parse failure is printed, and the request still goes out with the earlier
        // field values.
        String pay_json = getActivity().getIntent().getStringExtra("pay_json");
        try {
            JSONObject jsonObject = new JSONObject(pay_json);
            if (jsonObject.has("order_sn")) {
                order_sn = jsonObject.optString("order_sn");
            }
            if (jsonObject.has("android_pay_url")) {
                android_pay_url = jsonObject.optString("android_pay_url");
            }
            if (jsonObject.has("return_url")) {
                return_url = jsonObject.optString("return_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("order_sn", order_sn);
        params.put("paycode", paycode);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);
        OKhttpUtils.getInstance().doPost(getActivity(), android_pay_url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    if (!NullUtil.isStringEmpty(password)) {
                        Intent intent = new Intent(getActivity(), ActivityPayWaitResult.class);
                        intent.putExtra("type", "h5");
                        // A wallet success opens the wait-result screen for request code 716 and
                        // keeps this activity open.
                        startActivityForResult(intent, 716);
                    } else {
                        if (response.has("data")) {
                            try {
                                Pingpp.createPayment(getActivity(), response.getString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    /**
     * Returns return_url, which stays null until payH5 has read pay_json.
     */
    public String getReturnRrl() {
        return return_url;
    }

    /**
     * 拍卖店保证金--商寄拍
     */
    private void doPayShopAuctionBond(String paycode, final String password) {
        // Handles pay_type 712. It encrypts bond_order_id, paycode and an optional password into
        // parameter_data for MallStore/payStoreBond. Success is split by paycode: yulin_pay
        // returns result code 700 and closes, and other codes pass data to Pingpp.
        Map<String, String> params = new HashMap<>();
        params.put("bond_order_id", bond_order_id + "");//保证金ID
        params.put("paycode", paycode);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);
        String jsonStr = JsonUtil.getInstance().toJson(params);
        String parameter_data = AesUtils.aesEncrypt(jsonStr);
        Map<String, String> params1 = new HashMap<>();
        params1.put("parameter_data", parameter_data);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{
                        "MallStore",
                        "payStoreBond"},
                params1, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if ("yulin_pay".equals(paycode)) {
                                getActivity().setResult(700);
                                getActivity().finish();
                            } else {
                                if (response.has("data")) {
                                    try {
                                        Pingpp.createPayment(getActivity(), response.getString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    /**
     * 拍卖店-佣金
     */
    private void doPayShopAuctionCommission(String paycode, final String password) {
        // Handles pay_type 718 like doPayShopAuctionBond, but sends commission_order_id to
        // MallStore/payStoreCommission. A yulin_pay success also returns result code 700.
        Map<String, String> params = new HashMap<>();
        params.put("commission_order_id", commission_order_id + "");
        params.put("paycode", paycode);
        if (!NullUtil.isStringEmpty(password))
            params.put("input_password", password);
        String jsonStr = JsonUtil.getInstance().toJson(params);
        String parameter_data = AesUtils.aesEncrypt(jsonStr);
        Map<String, String> params1 = new HashMap<>();
        params1.put("parameter_data", parameter_data);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{
                        "MallStore",
                        "payStoreCommission"},
                params1, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        UnitSociax.hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            if ("yulin_pay".equals(paycode)) {
                                getActivity().setResult(700);
                                getActivity().finish();
                            } else {
                                if (response.has("data")) {
                                    try {
                                        Pingpp.createPayment(getActivity(), response.getString("data"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            passwordWindow.afterPayFailure(context, ((ThinksnsAbscractActivity) mContext).getCustomTitle().getCenter(), response, "支付失败", "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        UnitSociax.hideDialog(smallDialog);
                    }
                });
    }

    /**
     * Wraps the text in an HTML font tag with color #FF0000. For pay_price 12.5, tipText becomes
     * 本次需支付 followed by the tag around 12.5元.
     */
    private String getRedText(String str) {
        return String.format("<font color=\"#FF0000\">%s</font>", str);
    }

    /**
     * 头部 tip
     */
    private void initHeaderView() {
        // Builds tipText from pay_price, then picks a header by pay_type: 706 uses
        // activity_payway_header, eight listed types use header_common_pay, and 707 also shows a
        // reduction tip. Types outside these branches, such as 701, 702, 703 and 710, get no
        // header, and tv_money stays null.
        tipText = "本次需支付" + getRedText(pay_price + "元");
        if (pay_type == 706) {
            headerView = View.inflate(context, R.layout.activity_payway_header, null);
            tv_money = (TextView) headerView.findViewById(R.id.tv_money);
            // The ¥ sign is prefixed to the raw pay_price string without number formatting.
            tv_money.setText("¥" + pay_price);
            mListView.addHeaderView(headerView);
        } else if (pay_type == 709
                || pay_type == 711
                || pay_type == 713
                || pay_type == 712
                || pay_type == 718
                || pay_type == 714
                || pay_type == 715
                || pay_type == 717
                ) {
            headerView = View.inflate(context, R.layout.header_common_pay, null);
            tv_money = (TextView) headerView.findViewById(R.id.tv_money);
            tv_money.setText("¥" + pay_price);
            mListView.addHeaderView(headerView);
        } else if (pay_type == 707) {
            headerView = View.inflate(context, R.layout.header_common_pay, null);
            TextView tv_tip = (TextView) headerView.findViewById(R.id.tv_tip);
            tv_money = (TextView) headerView.findViewById(R.id.tv_money);
            // reduce_type 0 shows pay_price, while 1 and 2 use show_money in both the header and
            // tipText. Any other value leaves tv_money with its layout text and tipText based on
            // pay_price.
            if (reduce_type == 0) {
                tv_money.setText("¥" + pay_price);
            } else if (reduce_type == 1) {
                tv_money.setText("¥" + show_money);
                tv_tip.setText("已为您减免了" + reduce_amount + "元");
                // Index 6 skips the six-character prefix 已为您减免了, and the end stops before the
                // trailing 元. With reduce_amount 5 the text has length 8, and the range from 6 to
                // 7 holds only the 5.
                TextViewColorClickUtil.setTextDifferentColor(tv_tip, 6, tv_tip.getText().length() - 1, getResources().getColor(com.dordeno.tschat.R.color.red));
                tv_tip.setVisibility(View.VISIBLE);
                tipText = "本次需支付" + getRedText(show_money + "元");
            } else if (reduce_type == 2) {
                tv_money.setText("¥" + show_money);
                tv_tip.setText("恭喜您获得了一个免单的机会!");
                // Colors the whole free-order message, from index 0 to its full length.
                TextViewColorClickUtil.setTextDifferentColor(tv_tip, 0, tv_tip.getText().length(), getResources().getColor(com.dordeno.tschat.R.color.red));
                tv_tip.setVisibility(View.VISIBLE);
                tipText = "本次需支付" + getRedText(show_money + "元");
            }
            mListView.addHeaderView(headerView);
        }
    }

    /**
     * Also runs when the user comes back from the WeChat app. Once isWeChatPay is set, it opens
     * ActivityPayWaitResult with tourdiy_group_id and out_sn and closes this activity, without
     * reading a payment result here. On earlier resumes the flag is false and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isWeChatPay) {
            Intent intent = new Intent(mContext, ActivityPayWaitResult.class);
            intent.putExtra("tourdiy_group_id", tourdiy_group_id);
            intent.putExtra("out_sn", out_sn);
            startActivity(intent);
            mContext.finish();
        }
    }
}
