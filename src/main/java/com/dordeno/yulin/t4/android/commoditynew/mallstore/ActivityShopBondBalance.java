/*
 * Shows a store's bond balance and commission balance and lets the user top up either one.
 * initData posts two independent requests, MallStore storeCommission and storeBond, and writes
 * each returned amount into its own label. Each pay link opens an amount-entry popup; confirming
 * it posts the amount to the matching submit endpoint and forwards the returned order id to
 * SelectPayWayActivity for a result. A result code of 700 on return reloads both balances. The
 * question-mark icons open bottom popups that show the rules for each balance type.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.tencentchatim.utils.ScreenUtil;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.AnimationUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class ActivityShopBondBalance extends ThinksnsAbscractActivity {
    protected Button btn_charge_bond;
    protected TextView tv_bond_balance2;

    protected TextView tv_bond_balance;
    /**
     * These type selectors are passed through showPayDialog and showGuizeDialog: 0 picks the bond
     * flow and 1 picks the commission flow.
     */
    private int PAY_SHOP = 0;
    private int PAY_SHOP_TUIGUANG = 1;
    private TextView goto_pay;
    private TextView goto_pay2;
    /**
     * The popup is kept in a field so its own success callback can dismiss it; each showPayDialog
     * call replaces it.
     */
    private PopupWindowDialog1 pup;
    /**
     * This field is set by the popup's OnEditTextListener callback, and onTaskSuccess reads the
     * amount from it, so that callback must have run before the user confirms.
     */
    private EditText et_price;
    private ImageView iv_wenhao1,iv_wenhao2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title creation path, then sets a dark status bar font through
        // ImmersionBar.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // initView must come before initData, because the request callbacks write into the labels
        // that initView binds.
        initView();
        initData();
    }
    private void initView() {
        tv_bond_balance= (TextView) findViewById(R.id.tv_bond_balance);
        tv_bond_balance2= (TextView) findViewById(R.id.tv_bond_balance2);

        goto_pay=(TextView) findViewById(R.id.goto_pay);
        goto_pay2=(TextView) findViewById(R.id.goto_pay2);
        iv_wenhao1=(ImageView) findViewById(R.id.iv_wenhao1);
        iv_wenhao2=(ImageView) findViewById(R.id.iv_wenhao2);
        // Within each icon pair and each pay-link pair, the only difference is the type passed:
        // the first view uses PAY_SHOP and the second uses PAY_SHOP_TUIGUANG.
        iv_wenhao1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuizeDialog(PAY_SHOP);
            }
        });
        iv_wenhao2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuizeDialog(PAY_SHOP_TUIGUANG);
            }
        });
        goto_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog(PAY_SHOP);
            }
        });
        goto_pay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog(PAY_SHOP_TUIGUANG);
            }
        });

    }



    public void showPayDialog(final int type) {
        String title = "";
        String content = "充值金额（元）";
        String left = "去充值";
        String center = "取消";
        String hint = "请输入充值金额";
        pup = new PopupWindowDialog1(this,title,content,left,center,hint,2);
        pup.setOnEditTextListener(new PopupWindowDialog1.OnEditTextListener() {
            @Override
            public void setEditText(EditText et) {
                et_price= et;
            }
        });
        pup.setListenerSociax(new ListenerSociax() {
            @Override
            public void onTaskSuccess() {
                // The popup is dismissed before the request is posted; the amount is still read
                // from the EditText reference kept in et_price.
                pup.dimiss();
                // The entry is trimmed, so " 50 " becomes "50", and that value is both the posted
                // amount and the pay_price forwarded to SelectPayWayActivity.
                final String price = et_price.getText().toString().trim();
                Map<String,String> map = new HashMap<>();
                map.put("amount",price);
                map.put("from","user");
                // The endpoint is chosen by type: PAY_SHOP posts to submitStoreBond, and any other
                // type posts to submitStoreCommission.
                OKhttpUtils.getInstance().doPost(ActivityShopBondBalance.this, new String[]{"MallStore", PAY_SHOP ==type?  "submitStoreBond":"submitStoreCommission"}, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // smallDialog is hidden on both success and failure replies.
                        hideDialog(smallDialog);
                        if(JsonUtil.getInstance().isSuccess(response)){
                            try {
                                JSONObject data = response.getJSONObject("data");
                                // For example, type 0 sends pay_type 712 with bond_order_id and
                                // request code 712, while type 1 sends 718 with
                                // commission_order_id and request code 718. optInt yields 0 when
                                // the id is missing from data.
                                if(type==PAY_SHOP){
                                    Intent intent = new Intent(ActivityShopBondBalance.this, SelectPayWayActivity.class);
                                    intent.putExtra("pay_price", price);
                                    intent.putExtra("pay_type", 712);
                                    intent.putExtra("bond_order_id", data.optInt("bond_order_id"));
                                    startActivityForResult(intent, 712);
                                }else if(type==PAY_SHOP_TUIGUANG){
                                    Intent intent = new Intent(ActivityShopBondBalance.this, SelectPayWayActivity.class);
                                    intent.putExtra("pay_price", price);
                                    intent.putExtra("pay_type", 718);
                                    intent.putExtra("commission_order_id", data.optInt("commission_order_id"));
                                    startActivityForResult(intent, 718);
                                }
                            } catch (JSONException e) {
                                // A successful reply that has no data object ends here after the
                                // stack trace is printed, and no payment page opens.
                                e.printStackTrace();
                            }
                        }else {
                            // A failed reply shows a toast with the server's message, or the given
                            // default text when there is none.
                            ToastUtils.showToastWithImg(ActivityShopBondBalance.this,JsonUtil.getInstance().getMsgFromResponse(response, "提交失败"), 30);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                    }
                });
            }

            @Override
            public void onTaskError() {

            }

            @Override
            public void onTaskCancle() {

            }
        });
        pup.show();
        //显示软键盘
        Handler handler = new Handler();
        // Toggles the soft keyboard 100 ms after the popup is shown, so the amount field can be
        // typed into at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },100);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes handle a result the same way: only result code 700 reloads the
        // balances, and any other result leaves the labels as they are.
        if(requestCode==712){
            if(resultCode==700){
                initData();
            }
        }else if(requestCode==718){
            if(resultCode==700){
                initData();
            }
        }
    }
    protected void initData() {
        // One smallDialog covers two parallel requests, and each callback hides it, so it
        // disappears when the first reply arrives.
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "storeCommission"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if(JsonUtil.getInstance().isSuccess(response)){
                    try {
                        // A null or absent commission_amount leaves the label's previous text; a
                        // missing data object throws, and the exception is printed.
                        if(!response.getJSONObject("data").isNull("commission_amount")){
                            tv_bond_balance2.setText(response.getJSONObject("data").getString("commission_amount"));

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

        // This request is independent of the commission request, so the replies can arrive in
        // either order and each one updates only its own label.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "storeBond"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if(JsonUtil.getInstance().isSuccess(response)){
                    try {
                        if(!response.getJSONObject("data").isNull("bond_amount")){
                            tv_bond_balance.setText(response.getJSONObject("data").getString("bond_amount"));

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



    private void showGuizeDialog(int type) {

        int id = R.layout.dialog_shop_bond;

        // Any type other than PAY_SHOP_TUIGUANG shows the bond rules layout.
        if (type == PAY_SHOP_TUIGUANG) {
            id = R.layout.dialog_shop_tuiguang_bond;
        }

        // The popup is anchored to the bottom and spans the full screen width, with show and
        // dismiss animations from AnimationUtils; the close view is registered with an empty
        // listener and the flag true.
        QuickPopup qp = QuickPopupBuilder.with(this)
                .contentView(id)
                .width(ScreenUtil.getScreenWidth(this))
                .config(new QuickPopupConfig()
                        .withShowAnimation(AnimationUtils.getShowAnimation())
                        .withDismissAnimation(
                                AnimationUtils.getDismissAnimation()).gravity(
                                Gravity.BOTTOM)
                        .withClick(R.id.close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, true)

                ).show();

        // Only the bond rules popup wires tv_guize, which opens WebViewActivity with a url extra
        // and a title extra; the commission layout's views get no listeners here.
        if(type==PAY_SHOP){
            TextView tv1 = qp.findViewById(R.id.tv_guize);
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityShopBondBalance.this, WebViewActivity.class);
                    intent.putExtra("url","https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=94");
                    intent.putExtra("title","云帆商城店铺保证金细则说明");
                    startActivity(intent);
                }
            });
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_bond_balance;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    /**
     * The title bar id comes from com.dordeno.tschat.R, not the app's own R.
     */
    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

}
