/*
 * Lets the user bind a bank card, or see the card already bound. onCreate builds the countdown
 * timer and the save dialog in initView, attaches the field listeners in initListener, and then
 * initData fetches the saved card to pick which panel shows. The form state comes from several
 * places: selectedBank from the bank list screen, the area titles and ids from the city picker,
 * and the typed text fields. Save opens a confirmation dialog whose positive button runs
 * bindBankCard, which validates the form, encrypts it and posts it. The code button starts a
 * 60-second countdown and requests an SMS code, and the card number field is regrouped in fours as
 * the user types.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Bank;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivitySelectBank;
import com.dordeno.yulin.t4.model.BankInfoBean;
import com.dordeno.yulin.t4.unit.CountDownTimer;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has two panels: rl2 shows the saved card's details, and rl1 is shown instead when
 * getDefaultBankInfo finds no card.
 */
public class ActivityBankSetting extends ThinksnsAbscractActivity {

    /**
     * The view fields are assigned directly by ActivityBankSetting_ViewBinding from the same ids,
     * so they cannot be private.
     */
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.rl2)
    RelativeLayout rl2;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.tv_city_name)
    TextView tv_city_name;
    @BindView(R.id.tv_bank_name)
    TextView tv_bank_name;

    @BindView(R.id.et_bank_num)
    EditText et_bank_num;//银行卡号
    @BindView(R.id.et_phone_number)
    EditText et_phone_number;//电话号码
    @BindView(R.id.btn_save)
    Button btn_save;//保存

    @BindView(R.id.ll_address)
    LinearLayout ll_address;
    @BindView(R.id.ll_select_bank)
    LinearLayout ll_select_bank;
    @BindView(R.id.et_open_bank_name)
    EditText et_open_bank_name;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.et_bank_card_name)
    EditText et_bank_card_name;

    @BindView(R.id.tv_bank_card_name)
    TextView tv_bank_card_name;
    @BindView(R.id.tv_bank_name2)
    TextView tv_bank_name2;
    @BindView(R.id.tv_bank_num)
    TextView tv_bank_num;
    @BindView(R.id.tv_city_name2)
    TextView tv_city_name2;
    @BindView(R.id.tv_open_bank_name)
    TextView tv_open_bank_name;
    @BindView(R.id.tv_phone_number)
    TextView tv_phone_number;


    /**
     * Titles of the picked province, city and district; bindBankCard checks only these for
     * emptiness, while the request sends the matching ids.
     */
    private String area_title_0;//省
    private String area_title_1;//城市
    private String area_title_2;//区域

    /**
     * Area ids from the picker, stored as decimal strings; they are set in the same callback as
     * the titles, so the title check also covers them.
     */
    private String area_id_0;//省
    private String area_id_1;//市
    private String area_id_2;//区

    /**
     * The three titles joined for display in tv_city_name.
     */
    private String area_name;//地区名称

    /**
     * Countdown for the code button; it is created in initView, restarted on each send, cancelled
     * when the server rejects a send and cancelled in onDestroy.
     */
    private CountDownTimer mc;

    /**
     * Request code given to startActivityForResult for the bank list and matched again in
     * onActivityResult.
     */
    private int SELECT_BANK =666;
    /**
     * Bank returned by the selection screen; it stays null until one is chosen, and bindBankCard
     * refuses to submit while it is null.
     */
    private Bank selectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first, then the timer and listeners are built, and the fetch that picks
        // the visible panel starts last.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(ActivityBankSetting.this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Runs 60 000 ms with 1 000 ms ticks, so the label counts down from about 60s; onFinish
        // restores the label and re-enables the button that the click handler disabled.
        mc = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 59 400 ms remaining shows 59s.
                tv_get_code.setText("已发送（"+(millisUntilFinished / 1000)+"s）");
                tv_get_code.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            }

            @Override
            public void onFinish(String source) {
                tv_get_code.setText("重新获取");
                tv_get_code.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                tv_get_code.setEnabled(true);
            }
        };

        // Save does not submit directly; only the dialog's positive button calls bindBankCard,
        // which does its own validation.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityBankSetting.this);
                builder.setMessage("点击确认后，买家将按照您填写的银行卡信息进行转账交易，请确认好信息。如发生异议，平台不承担任何损失。", 16);
                builder.setTitle(null, 0);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindBankCard();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeBtnColor(com.dordeno.tschat.R.color.text_999);
                builder.setCanCancelable(true);
                builder.create();
            }
        });

    }
    /**
     * Checks the bank, account name, card number, location, branch name, phone and code in that
     * order, and stops at the first empty one with a toast. Only emptiness is checked here.
     */
    private void bindBankCard() {
        if (selectedBank == null) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请选择发卡银行", 30);
            return;
        }
        if (NullUtil.isStringEmpty(et_bank_card_name.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请填写收款人户名", 30);
            return;
        }
        if (NullUtil.isStringEmpty(et_bank_num.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请填写银行卡号", 30);
            return;
        }
        // All three titles must be set; the area picker callback assigns them together.
        if(NullUtil.isStringEmpty(area_title_0) || NullUtil.isStringEmpty(area_title_1)||NullUtil.isStringEmpty(area_title_2)){
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请选择开户行所在地", 30);
            return;
        }
        if (NullUtil.isStringEmpty(et_open_bank_name.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请输入开户行名称", 30);
            return;
        }
        if (NullUtil.isStringEmpty(et_phone_number.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请输入手机号", 30);
            return;
        }
        if (NullUtil.isStringEmpty(et_code.getText().toString())) {
            ToastUtils.showToastWithImg(ActivityBankSetting.this, "请输入验证码", 30);
            return;
        }
        // The card number goes out as typed, including the spaces added by addSpeaceByCredit, e.g.
        // 1234 5678.
        Map<String, String> data = new HashMap<>();
        // Concatenating with "" makes a String, so a null would be sent as the text null rather
        // than as a null map value.
        data.put("bank_card_name", "" + et_bank_card_name.getText().toString());
        data.put("bank_id", "" + selectedBank.getBank_id());
        data.put("bank_card_number", "" + et_bank_num.getText().toString());
        data.put("province", "" + area_id_0);
        data.put("city", "" + area_id_1);
        data.put("area", "" + area_id_2);
        data.put("open_bank_name", "" + et_open_bank_name.getText().toString());
        data.put("phone", "" + et_phone_number.getText().toString());
        data.put("code", "" + et_code.getText().toString());
        // The fields are serialized to JSON, AES-encrypted through AesUtils, and sent as the
        // single form field parameter_data.
        String tag =AesUtils.aesEncrypt(JsonUtil.getInstance().toJson(data));
        Map<String, String> params = new HashMap<>();
        params.put("parameter_data", tag);
        // Posts to MallStore bindBankCard; a success flag in the JSON closes the screen, and any
        // other reply shows the server message.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "bindBankCard"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityBankSetting.this, "绑定成功", 10);
                    // Leaves the screen after binding; the saved card is only fetched again when
                    // the screen is opened anew and initData runs.
                    onBackPressed();
                } else {
                    ToastUtils.showToastWithImg(ActivityBankSetting.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On a transport failure, hides the base class's smallDialog and then shows the
                // error text.
                UnitSociax.hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityBankSetting.this, error_msg, 30);
            }
        });
    }
    /**
     * Loads the saved card and switches panels: non-null data fills rl2 and shows it, and null
     * data shows rl1. A non-success reply only shows a toast and leaves the panel visibility as
     * laid out.
     */
    private void getDefaultBankInfo(){
        // Posted with null params, so no body fields are sent.
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "getBankCard"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BankInfoBean modelBase1 = JsonUtil.getInstance().getDataObject(response, BankInfoBean.class).getData();
                    if(modelBase1!=null){
                        rl1.setVisibility(View.GONE);
                        rl2.setVisibility(View.VISIBLE);
                        tv_bank_card_name.setText(modelBase1.getBank_card_name());
                        tv_bank_name2.setText(modelBase1.getBank_name());
                        // Concatenating with "" gives a String whatever type the getter returns; a
                        // null shows as the text null.
                        tv_bank_num.setText(""+ modelBase1.getBank_card_number());
                        // The location names are joined with no separator, matching area_name from
                        // the picker.
                        tv_city_name2.setText(modelBase1.getProvince_name()+modelBase1.getCity_name()+modelBase1.getArea_name());
                        tv_open_bank_name.setText(modelBase1.getOpen_bank_name());
                        tv_phone_number.setText(""+ modelBase1.getPhone());
                    }else{
                        rl1.setVisibility(View.VISIBLE);
                        rl2.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtils.showToastWithImg(ActivityBankSetting.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure only hides the dialog, and no toast is shown.
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    private void initListener() {
        // Sends an SMS code; the isEnabled guard blocks repeat sends while the countdown runs.
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!tv_get_code.isEnabled()) {
                    return;
                }
                String phone = et_phone_number.getText().toString().trim();
                if (NullUtil.isStringEmpty(phone)) {
                    ToastUtils.showToastWithImg(ActivityBankSetting.this, "请输入手机号", 30);
                    return;
                }
                // Accepts exactly 11 characters that begin with 1; a 10-character entry fails, and
                // the other characters are not checked.
                if (!(phone.startsWith("1") && phone.length() == 11)) {
                    ToastUtils.showToastWithImg(ActivityBankSetting.this, "手机号格式不正确", 30);
                    return;
                }
                // Cancelling, resetting the end time to 60 s and then starting stops a leftover
                // run from overlapping the new one; the button is disabled before the request goes
                // out.
                mc.cancel();
                mc.setmStopTimeInFuture(1000 * 60);
                mc.start();
                tv_get_code.setEnabled(false);
                sendVerificationCode(et_phone_number.getText().toString().trim());
            }
        });

        // Opens the bank list for a result; the chosen Bank comes back in onActivityResult under
        // the extra named bank.
        ll_select_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBankSetting.this, ActivitySelectBank.class);
                startActivityForResult(intent, SELECT_BANK);
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.hideSoftKeyboard(ActivityBankSetting.this);
                UnitSociax.getCityAdress(ActivityBankSetting.this, new UnitSociax.OnInitGetCityListener() {
                    @Override
                    public void choiceCity(String get_area_title_0, String get_area_title_1, String get_area_title_2, int get_area_id_0, int get_area_id_1, int get_area_id_2) {
                        // Ids arrive as ints and are stored as strings, e.g. 110 becomes "110".
                        area_id_0 = get_area_id_0+ "";
                        area_id_1 = get_area_id_1+ "";
                        area_id_2 = get_area_id_2+ "";
                        area_title_0 = get_area_title_0;
                        area_title_1 = get_area_title_1;
                        area_title_2 = get_area_title_2;
                        area_name = area_title_0 + area_title_1 + area_title_2;
                        if (null != area_id_2) {
                            tv_city_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                            tv_city_name.setText(area_name);
                        }
                    }
                });
            }
        });
        // Keeps the card number grouped in fours while typing: onTextChanged picks a cursor
        // position in deleteSelect, and afterTextChanged reformats the text and applies that
        // position.
        et_bank_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An edit that starts at 0 and inserts text is skipped, and this includes the
                // setText below, which replaces the whole content. Skipping it keeps the
                // deleteSelect value chosen for the edit being formatted.
                if (start == 0 && count > 0) {
                    return;
                }
                String credit = et_bank_num.getText().toString();
                // lastString is null until the first afterTextChanged, so the first edit sets no
                // cursor.
                if (!TextUtils.isEmpty(credit) && !TextUtils.isEmpty(lastString)) {
                    String newS = addSpeaceByCredit(credit);
                    // A formatted result no longer than the last one counts as a deletion, and the
                    // cursor stays at start. E.g. deleting the 5 from "1234 5" (start 5) leaves
                    // "1234 ", formatted "1234", and 4 ≤ 6 gives deleteSelect = 5. A longer result
                    // moves the cursor to the end.
                    if (newS.length() <= lastString.length()) {//删除
                        deleteSelect = start;
                    } else {
                        deleteSelect = newS.length();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String credit = et_bank_num.getText().toString();
                if (TextUtils.isEmpty(credit)) {
                    return;
                }
                // Typing 5 after "1234" gives "12345", formatted as "1234 5", so the text is
                // replaced.
                String newS = addSpeaceByCredit(credit);
                lastString = newS;
                // 仅在格式化结果不同时重设文本，并把光标限制在文本长度内
                if (!credit.equals(newS)) {
                    // setText re-enters this watcher; on the second pass credit equals newS, so no
                    // further setText happens and the recursion ends.
                    et_bank_num.setText(newS);
                    // The cursor is clamped to the new length, e.g. deleteSelect 5 on "1234" gives
                    // 4.
                    et_bank_num.setSelection(deleteSelect > newS.length() ? newS.length() : deleteSelect);
                }
                // 判断信用卡的位数  判断信用卡号的合法性；
                isCreditNumber(newS.replaceAll(" ", ""));
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // This is the only load at startup, and its result decides which panel shows.
        getDefaultBankInfo();
    }

    /*发送验证码*/
    private void sendVerificationCode(String mobile) {
        // Uses the WalletApi client with a loopj handler rather than the OKhttpUtils calls used
        // elsewhere here.
        Api.WalletApi walletApi = new Api.WalletApi();
        walletApi.sendVerificationCode(mobile, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success needs a status field equal to 1; any other status stops the
                    // countdown and re-enables the button so the user can retry at once.
                    if (response.has("status") && response.getInt("status") == 1) {
                        Toast.makeText(ActivityBankSetting.this, "验证码发送成功", Toast.LENGTH_SHORT).show();

                    } else {
                        if (response.has("msg")) {
                            Toast.makeText(ActivityBankSetting.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                        mc.cancel();
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText("重新获取");
                        tv_get_code.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityBankSetting.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            // A transport failure only shows a toast; the countdown keeps running, so the button
            // stays disabled until onFinish.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(ActivityBankSetting.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toast.makeText(ActivityBankSetting.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that the binding class looks up.
        return R.layout.activity_bank_setting;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * Cancels the countdown so its ticks stop touching the views once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the list keeps any earlier selection.
        if(requestCode== SELECT_BANK && resultCode== Activity.RESULT_OK){
            // The extra key bank must match the key the selection screen sets.
            selectedBank =(Bank)data.getSerializableExtra("bank");
            if(selectedBank!=null){
                tv_bank_name.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
                tv_bank_name.setText(selectedBank.getBank_name());
            }
        }
    }

    /**
     * The cursor target for the next reformat and the last formatted text, shared between the two
     * watcher callbacks.
     */
    private int deleteSelect;
    private String lastString;

    /**
     * 每隔四个位置显示一个空格
     */
    public String addSpeaceByCredit(String credit) {
        if (TextUtils.isEmpty(credit)) {
            return "";
        }
        credit = credit.replaceAll(" ", "");
        if (TextUtils.isEmpty(credit)) {
            return "";
        }
        // Input past 22 characters is dropped, so the field's content cannot grow beyond this
        // limit.
        if (credit.length() > 22) {
            credit = credit.substring(0, 22);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= credit.length(); i++) {
            // The i != length check stops a trailing space when the length is a multiple of 4.
            if (i % 4 == 0 && i != credit.length()) {
                sb.append(credit.charAt(i - 1) + " ");
            } else {
                sb.append(credit.charAt(i - 1));
            }
        }
        return sb.toString();
    }

    /**
     * 信用卡格式一般是16位数字
     */
    public static boolean isCreditNumber(String credit) {
        return !TextUtils.isEmpty(credit) && credit.matches("^[0-9]{16}$");
    }

    /**
     * 卡号为16位或19位数字
     */
    public static boolean isBankNumber(String credit) {
        return !TextUtils.isEmpty(credit) && credit.matches("^(\\d{16}|\\d{19})$");
    }
}
