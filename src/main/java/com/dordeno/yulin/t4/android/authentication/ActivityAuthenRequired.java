/*
 * Shows the requirements screen for one of three verification kinds, chosen by the "authen_type"
 * intent extra, and decides whether the user may go on to apply. onCreate lays out the section for
 * that kind in initView, then initData fetches the applicant's current standing and enables the
 * submit button only when that kind's conditions are met. onResume separately refreshes a
 * real-name status cached in preferences under a per-user key, then wires the real-name row to the
 * matching screen. Pressing submit goes to the info form, the interest form or a payment screen,
 * depending on the kind and the reported service_status, and then closes this screen.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelAuthen;
import com.dordeno.yulin.t4.adapter.AdapterPrivilegeList;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.android.setting.ActivityBindPhone;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAuthenRequired extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * These values are matched against the "authen_type" extra and passed to the server and to the
     * next screens; each one selects which section of the layout is shown.
     */
    public static String TYPE_PERSONAL = "identity"; //个人
    public static String TYPE_BUSINESS = "enterprise"; // 企业
    public static String TYPE_INTEREST = "interest"; // 特殊人才
    /**
     * Defaults to the personal kind, but onCreate overwrites it with the intent extra before any
     * view setup reads it.
     */
    protected String authen_type = TYPE_PERSONAL;

    protected LinearLayout ll_bind_mobile;
    protected LinearLayout ll_blue_v;
    protected LinearLayout ll_realname_verify;
    protected LinearLayout ll_interest_view;
    protected LinearLayout ll_yellow_v;
    protected ImageView arrow_bind_mobile;
    protected ImageView arrow_realname;
    protected TextView tv_realname_status, tv_bind_mobile_status;
    protected Button btn_submit_apply;
    protected ImageView iv_authen_ads;
    protected TextView tv_blue_v_tips;
    private AdapterPrivilegeList adapterPrivilegeList;
    /**
     * Holds the parsed server reply from initData; it stays null until that request succeeds, and
     * onClick ignores the submit button while it is null.
     */
    protected ModelAuthen authen;
    private GridView gv_privilege_list;

    // 特殊人才
    private TextView tv_contact_name, tv_register_status, tv_post_status, tv_post_status_status, tv_checkin_status,
            tv_diggest_status, tv_stamp_status, tv_diggest_stamp_status;

    /**
     * Preference key built in getAuthStatus from the current user's uid plus a fixed suffix, so
     * each account caches its own real-name status.
     */
    private String realNameAuth;
    /**
     * Cached real-name status string: "-1" when nothing is stored yet, while "1" makes
     * checkRealNameAuth skip the network check.
     */
    private String authStatus = "";
    /**
     * Starts true so the business kind goes to payment; initData clears it when the server reports
     * the user as verified with service_status 1.
     */
    private boolean isNeedPay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // Must be read before initView and initData, because both branch on it and initData sends
        // it to the server.
        this.authen_type = getIntent().getStringExtra("authen_type");
        initView();
        initData();
    }

    protected void initView() {
        btn_submit_apply = findViewById(R.id.btn_submit_apply);
        iv_authen_ads = findViewById(R.id.iv_authen_ads);
        ll_blue_v = findViewById(R.id.ll_blue_v);
        tv_contact_name = findViewById(R.id.tv_contact_name);
        ll_realname_verify = findViewById(R.id.ll_realname_verify);
        ll_bind_mobile = findViewById(R.id.ll_bind_mobile);
        ll_interest_view = findViewById(R.id.ll_interest_view);
        ll_yellow_v = findViewById(R.id.ll_yellow_v);
        tv_blue_v_tips = findViewById(R.id.tv_blue_v_tips);
        arrow_realname = findViewById(R.id.arrow_realname);
        arrow_bind_mobile = findViewById(R.id.arrow_bind_mobile);
        tv_realname_status = findViewById(R.id.tv_realname_status);
        tv_bind_mobile_status = findViewById(R.id.tv_bind_mobile_status);
        tv_register_status = findViewById(R.id.tv_register_status);
        tv_post_status = findViewById(R.id.tv_post_status);
        tv_post_status_status = findViewById(R.id.tv_post_status_status);
        tv_checkin_status = findViewById(R.id.tv_checkin_status);
        tv_diggest_status = findViewById(R.id.tv_diggest_status);
        tv_stamp_status = findViewById(R.id.tv_stamp_status);
        tv_diggest_stamp_status = findViewById(R.id.tv_diggest_stamp_status);
        // The banner height is 37% of the window width; for example, a 1080-pixel-wide window
        // gives (int) 399.6 = 399 pixels.
        int height = (int) (UnitSociax.getWindowWidth(this) * 0.37);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        iv_authen_ads.setLayoutParams(params);
        // Business applications start with the pay-and-apply label; initData may later relabel the
        // button as plain apply when no payment is needed.
        btn_submit_apply.setText(TYPE_BUSINESS.equals(authen_type) ? "支付并申请" : "立即申请");

        // Each kind hides the mobile-binding row and shows only its own section and banner; an
        // unmatched type leaves the layout's default visibility.
        if (TYPE_PERSONAL.equals(authen_type)) {
            ll_bind_mobile.setVisibility(View.GONE);
            ll_yellow_v.setVisibility(View.VISIBLE);
            iv_authen_ads.setImageResource(R.drawable.bg_authen_personal);
        } else if (TYPE_INTEREST.equals(authen_type)) {
            ll_bind_mobile.setVisibility(View.GONE);
            ll_interest_view.setVisibility(View.VISIBLE);
            iv_authen_ads.setImageResource(R.drawable.bg_authen_daren);
        } else if (TYPE_BUSINESS.equals(authen_type)) {
            ll_bind_mobile.setVisibility(View.GONE);
            ll_blue_v.setVisibility(View.VISIBLE);
            iv_authen_ads.setImageResource(R.drawable.bg_authen_business);
            String tips = getString(R.string.tips_authen_2);
            SpannableString s = new SpannableString(tips);
            tv_blue_v_tips.setText(s);
        }
        gv_privilege_list = findViewById(R.id.gv_privilege_list);
        adapterPrivilegeList = new AdapterPrivilegeList(this);
        gv_privilege_list.setAdapter(adapterPrivilegeList);

        ll_bind_mobile.setOnClickListener(this);
        btn_submit_apply.setOnClickListener(this);

        // Only the business kind makes the right-hand title text visible, but the click listener
        // below is attached for every kind.
        if (TYPE_BUSINESS.equals(authen_type)) {  //蓝V
            getTitleBar().getRightText().setVisibility(View.VISIBLE);
            getTitleBar().setRightText("权益说明", com.dordeno.tschat.R.color.color_of_cursor);
        }
        // Opens the rules page in the app's web view screen.
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ActivityAuthenRequired.this, WebViewActivity.class);
                intent.putExtra("url", "https://portal.example/index.php?app=wap&mod=RuleCenter&act=detail&id=118");
                startActivity(intent);
            }
        });
    }

    protected void initData() {
        // Asks the server for the applicant's standing for this kind. The UI is updated only when
        // the parsed status is 1, and a failed request leaves the screen unchanged.
        new Api.Authentication().getAuthenStep2(authen_type, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                authen = new Gson().fromJson(responseString, ModelAuthen.class);
                if (authen.getStatus() == 1) {
                    // For the real-name row, verified_status 1 enables the label, shows the
                    // verified text and hides the arrow; any other value shows the unverified text
                    // with the arrow.
                    tv_realname_status.setEnabled(authen.getVerified_status() == 1);
                    tv_realname_status.setText(authen.getVerified_status() == 1 ? "已认证" : "未认证");
                    arrow_realname.setVisibility(authen.getVerified_status() == 1 ? View.GONE : View.VISIBLE);

                    tv_contact_name.setText(authen.getContact_name());
                    // The interest kind needs both a verified real name and a post_status of 1
                    // before the submit button is enabled.
                    if (TYPE_INTEREST.equals(authen_type)) {
                        tv_post_status.setText(authen.getPost_status().getStatus_txt());
                        if (authen.getPost_status().getStatus() == 1){
                            tv_post_status_status.setEnabled(true);
                            tv_post_status_status.setText("已通过");
                        } else {
                            tv_post_status_status.setEnabled(false);
                            tv_post_status_status.setText("未通过");
                        }
                        // The privilege grid is replaced only when the list is non-empty; an empty
                        // or missing list keeps the earlier items.
                        if (!NullUtil.isListEmpty(authen.getPrivilege_list())) {
                            adapterPrivilegeList.clear();
                            adapterPrivilegeList.addData(authen.getPrivilege_list());
                        }

                        if (authen.getVerified_status() == 1 && authen.getPost_status().getStatus() == 1) {
                            btn_submit_apply.setEnabled(true);
                        } else {
                            btn_submit_apply.setEnabled(false);
                        }

                    }
                    // The personal and business kinds need only verified_status 1 to enable
                    // submitting.
                    if (TYPE_BUSINESS.equals(authen_type) || TYPE_PERSONAL.equals(authen_type)) {
                        btn_submit_apply.setEnabled(authen.getVerified_status() == 1);
                    }
                    // A verified business applicant with service_status 1 skips payment: the
                    // button loses its pay label, and onClick goes straight to the info form.
                    if (TYPE_BUSINESS.equals(authen_type) && authen.getVerified_status() == 1 && authen.getService_status() == 1) {
                        btn_submit_apply.setText("立即申请");
                        isNeedPay = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bind_mobile:
                Intent intent = new Intent(this, ActivityBindPhone.class);
                // Request code 142 is checked in onActivityResult so that the standing is reloaded
                // after binding.
                startActivityForResult(intent, 142);
                break;
            case R.id.btn_submit_apply:
                // Taps made before initData has succeeded do nothing.
                if (null != authen) {
                    if (TYPE_PERSONAL.equals(authen_type)) {
                        jumpFillInfo(TYPE_PERSONAL);
                    } else if (TYPE_INTEREST.equals(authen_type)) {
                        // The agent_info from the server reply is forwarded to the interest form.
                        Intent interestIntent = new Intent(this, ActivityAuthenInterest.class);
                        interestIntent.putExtra("agent_info", authen.getAgent_info());
                        startActivity(interestIntent);
                        this.finish();
                    } else if (TYPE_BUSINESS.equals(authen_type)) {
                        if (isNeedPay) {
                            // The price string comes from service_format in the reply; pay_type is
                            // passed as the fixed code 706.
                            Intent pay = new Intent(this, SelectPayWayActivity.class);
                            pay.putExtra("pay_price", authen.getService_format());
                            pay.putExtra("pay_type", 706);
                            startActivity(pay);
                            this.finish();
                        } else {
                            jumpFillInfo(TYPE_BUSINESS);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Opens the info form with the kind as "sign" and closes this screen, so back navigation does
     * not return here.
     */
    private void jumpFillInfo(String sign) {
        Intent info = new Intent(this, ActivityAuthenInfoInput.class);
        info.putExtra("sign", sign);
        startActivity(info);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the binding screen that carries an "input" extra triggers
        // a fresh initData.
        if (requestCode == 142 && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("input")) {
                initData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a real-name check finished on another screen is
        // picked up here.
        checkRealNameAuth();
    }

    /**
     * Reads the cached status first. When it is not "1", asks the server for verified_status,
     * stores the value under the per-user key, then rewires the row. A cached "1" skips all of
     * this, so the row gets no listener from checkAuthStatus.
     */
    protected void checkRealNameAuth() {
        getAuthStatus();
        if (!authStatus.equals("1")) {
            String[] types = new String[]{"Live", "isVerified"};
            OKhttpUtils.getInstance().doPost(this, types, null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        // The value is stored only for a successful reply, but checkAuthStatus
                        // runs in either case.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            PreferenceUtils.putString(realNameAuth, response.getString("verified_status"));
                        }
                        checkAuthStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // On failure the row is wired from whatever status is already cached.
                    checkAuthStatus();
                }
            });
        }
    }

    /**
     * With no signed-in user, both fields keep their previous values, so authStatus stays "" and
     * the key stays null.
     */
    protected void getAuthStatus() {
        if (Thinksns.getMy() != null) {
            realNameAuth = Thinksns.getMy().getUid() + "realNameAuth";
            authStatus = PreferenceUtils.getString(realNameAuth, "-1");
        }
    }

    /**
     * Re-reads the cache after the network update. "-1" (never stored) sends the row to the
     * verification intro screen, "0" or "2" sends it to the status screen, and any other value,
     * including "1", adds no listener.
     */
    protected void checkAuthStatus() {
        getAuthStatus();
        if (authStatus.equals("-1")) {
            ll_realname_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityAuthenRequired.this,
                            ActivityAuthenticationKnows.class));
                }
            });
        } else if (authStatus.equals("2") || authStatus.equals("0")) {
            ll_realname_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityAuthenRequired.this,
                            ActivityAuthenticationStatus.class));
                }
            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_authen_required;
    }

    @Override
    public String getTitleCenter() {
        return "申请条件";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
