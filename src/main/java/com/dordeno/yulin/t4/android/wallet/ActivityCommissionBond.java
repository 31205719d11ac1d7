/*
 * Shows the store commission balance and lets the user withdraw part of it. initData loads the
 * balance and enables or disables the withdraw button from it. Pressing the button opens an amount
 * popup whose input field is captured into et_price. Confirming the popup hands over to the
 * password window, and a completed password calls tixian. tixian posts the amount and password,
 * then reloads the balance through initData on success. The popup must therefore have handed over
 * its field before tixian reads it.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.InputPasswordWindow;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCommissionBond extends ThinksnsAbscractActivity{
    /**
     * Shows the server's commission_amount string as received, with no reformatting.
     */
    private TextView tv_bond_balance;
    private Button btn_tixian;
    private EditText et_price;
    /**
     * A new popup is built on every button press, so the listeners set below always belong to the
     * popup being shown.
     */
    private PopupWindowDialog1 pup;
    /**
     * One instance for the activity's lifetime; its completion listener, set in initView, is the
     * only caller of tixian.
     */
    private InputPasswordWindow passwordWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initData and initListener, since both use the button and the
        // balance view it binds.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        getTitleBar().setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The title bar's right icon opens the rules page in WebViewActivity, passing its
               // address as the "url" extra.
               Intent intent=new Intent(ActivityCommissionBond.this,WebViewActivity.class);
               intent.putExtra("url","http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=209");
               startActivity(intent);
            }
        });
        btn_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pup = new PopupWindowDialog1(ActivityCommissionBond.this, "", "提现金额（元）", "去提现", "取消", "请输入提现金额", 2);
                pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
                    @Override
                    public void setEditText(EditText et) {
                        // The popup hands over its own input field, and keeping the reference is
                        // how tixian later reads the amount typed here.
                        et_price = et;
                    }
                });
                pup.setListenerSociax(new ListenerSociax() {
                    @Override
                    public void onTaskSuccess() {
                        // The popup is dismissed before the password check starts, so only the
                        // password step stays on screen.
                        pup.dimiss();
                        passwordWindow.checkHavePassword(ActivityCommissionBond.this,getTitleBar(), smallDialog, "");//校验是否需要输入密码
                    }
                    // Cancel and error leave the page unchanged: nothing is sent and no password
                    // is asked for.
                    @Override
                    public void onTaskCancle() {

                    }
                    @Override
                    public void onTaskError() {

                    }
                });
                pup.show();
                // The keyboard toggle is posted with a 100 ms delay, so it runs after show() has
                // returned and the click handler has finished.
                Handler handler=new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManagers = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManagers.toggleSoftInput(0,2);
                    }
                },100);
            }
        });
    }

    private void initData() {
        // Posts to MallStore/storeCommission with no parameters; this runs at start and again
        // after each successful withdrawal.
        OKhttpUtils.getInstance().doPost(this,new String[]{"MallStore", "storeCommission"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Both outcomes hide the shared smallDialog, the same dialog that is passed to the
                // password check.
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    try {
                        // A null commission_amount leaves the balance text and button as they
                        // were, and so do a rejected response and a JSONException.
                        if (response.getJSONObject("data").isNull("commission_amount")) {

                        } else {
                            String commission_amount=response.getJSONObject("data").getString("commission_amount");
                            tv_bond_balance.setText(commission_amount);
                            // Only exactly zero disables the button and turns it gray; any other
                            // value enables it in blue.
                            if (Double.parseDouble(commission_amount)==0){
                                btn_tixian.setEnabled(false);
                                btn_tixian.setBackground(getResources().getDrawable(R.drawable.shape_round_gray));
                            }else{
                                btn_tixian.setEnabled(true);
                                btn_tixian.setBackground(getResources().getDrawable(R.drawable.shape_round_blue));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
            }
        });
    }

    private void initView() {
        tv_bond_balance=findViewById(R.id.tv_bond_balance);
        btn_tixian=findViewById(R.id.btn_tixian);
        passwordWindow=new InputPasswordWindow(this);
        passwordWindow.setOnPassCompletedListener(new InputPasswordWindow.OnPassCompletedListener(){
            @Override
            public void onPassCompleted(String password) {
                tixian(password);
            }
        });
    }

    /**
     * The amount is read and trimmed at call time, so whatever the popup field holds when the
     * password completes is sent, e.g. " 12.5 " goes out as "12.5".
     */
    private void tixian(String password) {
        String amount=et_price.getText().toString().trim();
        Map<String,String> params=new HashMap<>();
        params.put("amount",amount);
        params.put("pay_password",password);
        // Sends amount and pay_password to MallStore/storeCommissionExtract. On success the shown
        // figure is not adjusted locally; the balance and button are refreshed through initData
        // instead.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "storeCommissionExtract"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)){
                    initData();
                }else{
                    // A rejected request shows the message taken from the response, with the fixed
                    // failure text passed in as the default. A transport failure always shows the
                    // fixed text.
                    ToastUtils.showToastWithImg(ActivityCommissionBond.this,JsonUtil.getInstance().getMsgFromResponse(response,"提交失败"),30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityCommissionBond.this,"提交失败",30);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_commission_bond;
    }
    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resources rather than this module's
        // R.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
