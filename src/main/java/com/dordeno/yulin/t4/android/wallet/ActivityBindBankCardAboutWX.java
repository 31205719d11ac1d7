/*
 * Collects the details needed to bind a bank card and sends them to the server. The account type
 * comes from a bottom dialog, the bank name from a selection screen returned through
 * onActivityResult, and the province and city from a picker whose data is fetched on each accepted
 * tap. The card number is read from a text field. Each selection callback writes its own field:
 * account_type, selectedBank, bank_address_code and the province and city ids. bindBankCard checks
 * those fields and the card number in a fixed order, then bindBankCardCommit posts them. A
 * successful response closes the screen.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.CityAllBeanAboutWX;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityBindBankCardAboutWX extends ThinksnsAbscractActivity {

    /**
     * Request code for the bank selection screen; onActivityResult accepts a result only when its
     * request code matches this value.
     */
    private final int SELECT_BANK = 6;//选择银行

    private TextView tv_select_type;//选择个人账户，对公账户
    private Dialog bankCardTypeDialog;//选择银行卡类型

    private TextView tv_bank_name; //开户银行
    private String selectedBank;    //选择的银行

    private TextView tv_bank_local; //开户银行所在地
    /**
     * These lists are static, so every instance of this screen shares them, and every accepted tap
     * in getCityAdress replaces them. Index i of this list holds the cities of province i in
     * options1ItemsCity, so the picker's positions index all three lists in step.
     */
    private static ArrayList<ArrayList<CityAllBeanAboutWX>> options2ItemsCity;
    /**
     * Entry [i][c] holds the districts of city c in province i. A city with no districts gets a
     * single placeholder entry instead, so no entry is ever empty.
     */
    private static ArrayList<ArrayList<ArrayList<CityAllBeanAboutWX>>> options3ItemsCity;
    private static List<CityAllBeanAboutWX> options1ItemsCity;

    private EditText et_card_number; //银行卡号
    private EditText et_verification_code;//验证码

    private Button btn_bind_bank_card;//绑定银行卡按钮

    /**
     * Zero means no city has been picked yet, and bindBankCard rejects zero. Only the picker
     * callback sets this field, to the chosen city's code.
     */
    private int bank_address_code=0;//开户银行所在地编码
    private int bank_address_prov_id;//开户省
    private int bank_address_city_id;//开户市
    /**
     * Zero means no type chosen. The dialog sets 1 for a personal account and 2 for a corporate
     * one, and that number is sent as the account_type parameter.
     */
    private int account_type = 0;//账户类型
    /**
     * This field is static, so the 2000 ms tap guard in getCityAdress holds across instances of
     * this screen, not just within one.
     */
    private static long lastClickTime;
    private TextView tv_id_tips;

    @Override
    public String getTitleCenter() {
        return "绑定银行卡";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_bank_card_about_wx;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        et_card_number = (EditText) findViewById(R.id.et_card_number);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_bank_local = (TextView) findViewById(R.id.tv_bank_local);

        tv_select_type = (TextView) findViewById(R.id.tv_select_type);
        tv_id_tips = (TextView) findViewById(R.id.tv_id_tips);

        btn_bind_bank_card = (Button) findViewById(R.id.btn_bind_bank_card);
        // Colors parts of the tip text before any listener is attached; it depends only on
        // tv_id_tips being found above.
        setTips();
        tv_bank_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBindBankCardAboutWX.this, ActivitySelectBankAboutWX.class);
                // The chosen bank comes back through onActivityResult under SELECT_BANK.
                startActivityForResult(intent, SELECT_BANK);
            }
        });
        tv_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBankCardType();
            }
        });
        tv_bank_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCityAdress(ActivityBindBankCardAboutWX.this);
            }
        });

        btn_bind_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindBankCard();
            }
        });
    }

    private void setTips() {
        SpannableString ss = new SpannableString("1.绑定银行卡用于微信商户余额提现。为保障您的资金安全，平台目前只支持绑定一张银行卡。\n" +
                "2.仅可使用储蓄卡，请不要填写信用卡。\n" +
                "3.每个身份证、银行卡只能鄉定一个微信商户号，无法重复绑定。提现金额只会汇入到绑定的银行卡中，确保您的资金安全。\n" +
                "4.填写时请仔细核对。确保信息录入正确。");

        // The span bounds are character offsets into the string above, start inclusive and end
        // exclusive. If the text is edited, these numbers must be changed with it. An end offset
        // past the text length makes setSpan throw.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.text_red)),
                32, 43,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.text_red)),
                66, 87,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_id_tips.setText(ss);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the earlier bank choice as it was.
        if (requestCode == SELECT_BANK && resultCode == RESULT_OK) {
            selectedBank = data.getStringExtra("bank");
            if (selectedBank != null) {
                tv_bank_name.setText(selectedBank);
            }
        }
    }

    //选择银行卡类型---个人账户、对公账户
    public void chooseBankCardType() {
        // Each call builds a new dialog and replaces the field, so the click handlers below always
        // dismiss the dialog that is currently showing.
        bankCardTypeDialog = new Dialog(this, com.dordeno.tschat.R.style.my_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_bank_card_type, null);
        bankCardTypeDialog.setContentView(dialogView);
        Window window = bankCardTypeDialog.getWindow();
        // Bottom gravity and a MATCH_PARENT width make the dialog a full-width sheet at the foot
        // of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        TextView tv_type1 = (TextView) dialogView.findViewById(R.id.tv_type1);
        TextView tv_type2 = (TextView) dialogView.findViewById(R.id.tv_type2);

        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                account_type = 1;
                tv_select_type.setText("个人账户");
                bankCardTypeDialog.dismiss();

            }
        });
        tv_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                account_type = 2;
                tv_select_type.setText("对公账户");
                bankCardTypeDialog.dismiss();

            }
        });

        // Tapping outside closes the dialog without changing account_type.
        bankCardTypeDialog.setCanceledOnTouchOutside(true);
        if (!bankCardTypeDialog.isShowing()) {
            bankCardTypeDialog.show();
        }

    }


    public void getCityAdress(final Context context) {

        // A tap counts only when more than 2000 ms have passed since the last accepted tap. For
        // example, with the last accepted tap at 10000, a tap at 11500 gives 1500 and is ignored,
        // while a tap at 12001 is accepted. The time is stored before the request starts, so taps
        // during a slow request are dropped too.
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - lastClickTime > 2000) {
            lastClickTime = current;

            //选项1
            options1ItemsCity = new ArrayList<>();
            //选项2
            options2ItemsCity = new ArrayList<>();
            //选项3
            options3ItemsCity = new ArrayList<>();

            // No parameters are sent. The lists were just emptied, so until this request succeeds
            // the picker state has no data.
            OKhttpUtils.getInstance()
                    .doPost(context, InterfaceUrl.MallWithdrawAreaList, null, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int code, JSONObject response) {
                            if (JsonUtil.getInstance().isSuccess(response)) {

                                // The response's data array is parsed into province beans, each
                                // carrying its cities as children.
                                options1ItemsCity = (List) JsonUtil.getInstance().getDataArray(response, CityAllBeanAboutWX.class).getData();

                                for (int i = 0; i < options1ItemsCity.size(); i++) {//遍历省份
                                    ArrayList<CityAllBeanAboutWX> options2ItemsCityItem = new ArrayList<>();//该省的城市列表（第二级）
                                    ArrayList<ArrayList<CityAllBeanAboutWX>> options3ItemsCityItem = new ArrayList<>();//该省各城市的地区列表


                                    // Builds the aligned lists. For example, a province with city
                                    // A (no districts) and city B (three districts) yields [A, B]
                                    // at level two, and [[placeholder], [d1, d2, d3]] at level
                                    // three.
                                    for (int c = 0; c < options1ItemsCity.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                                        options2ItemsCityItem.add(options1ItemsCity.get(i).getChildren().get(c));


                                        ArrayList<CityAllBeanAboutWX> CityAreaList = new ArrayList<>();
                                        // A null or empty district list is replaced by one
                                        // placeholder bean named "其他". That keeps every
                                        // third-level entry non-empty for the index checks in the
                                        // select handler.
                                        if (options1ItemsCity.get(i).getChildren().get(c).getChildren() == null ||
                                                options1ItemsCity.get(i).getChildren().get(c).getChildren().size() == 0) {
                                            CityAllBeanAboutWX allBeanWX = new CityAllBeanAboutWX();
                                            allBeanWX.setName("其他");
                                            CityAreaList.add(allBeanWX);
                                        } else {
                                            CityAreaList.addAll(options1ItemsCity.get(i).getChildren().get(c).getChildren());
                                        }

                                        LogUtil.d("OptionsPickerViewData", i + "----" + c + "---" + current + "====" + lastClickTime);

                                        options3ItemsCityItem.add(CityAreaList);//添加该城市的地区数据
                                    }
                                    options2ItemsCity.add(options2ItemsCityItem);
                                    options3ItemsCity.add(options3ItemsCityItem);
                                }

                                OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                        //返回的分别是三个级别的选中位置
                                        String provice = "";
                                        String city = "";
                                        String quyu = "";
                                        if (options1ItemsCity.size() > 0) {
                                            provice = options1ItemsCity.get(options1).getPickerViewText();
                                            options1ItemsCity.get(options1).getId();
                                        }
                                        if (options2ItemsCity.size() > 0
                                                && options2ItemsCity.get(options1).size() > 0) {
                                            city = options2ItemsCity.get(options1).get(option2).getPickerViewText();
                                            options2ItemsCity.get(options1).get(option2).getId();
                                        }

                                        if (options2ItemsCity.size() > 0
                                                && options3ItemsCity.get(options1).size() > 0
                                                && options3ItemsCity.get(options1).get(option2).size() > 0) {

                                            quyu = options3ItemsCity.get(options1).get(option2).get(options3).getPickerViewText();
                                            options3ItemsCity.get(options1).get(option2).get(options3).getId();
                                        }

                                        // A province with no cities stops here. The earlier
                                        // address fields and label stay as they were, and
                                        // bank_address_code stays zero if nothing was ever picked.
                                        if (options2ItemsCity.get(options1).size() == 0) {
                                            return;
                                        }
                                        // The code and both ids come from the same province and
                                        // city positions, so the values sent on submit always
                                        // describe one consistent city.
                                        bank_address_code = options2ItemsCity.get(options1).get(option2).getBank_address_code();
                                        bank_address_prov_id = options1ItemsCity.get(options1).getId();
                                        bank_address_city_id = options2ItemsCity.get(options1).get(option2).getId();

                                        //选中了,显示
                                        tv_bank_local.setText(options1ItemsCity.get(options1).getPickerViewText() + " " + options2ItemsCity.get(options1).get(option2).getPickerViewText());

                                    }
                                })
                                        .setTitleText("城市选择")
                                        .setSubCalSize(16)
                                        .setTitleSize(18)
                                        .setTitleColor(Color.BLACK)
                                        .setSubmitColor(context.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor))
                                        .setCancelColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333))
                                        .setTitleBgColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color))
                                        .setBgColor(context.getResources().getColor(com.dordeno.tschat.R.color.white))
                                        .setContentTextSize(18)
                                        .setDividerColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999))
                                        .setTextColorCenter(Color.BLACK)
                                        .setContentTextSize(20)
                                        .isCenterLabel(false)
                                        .setCyclic(false, false, false)
                                        .setOutSideCancelable(true)
                                        .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                                        .build();
                                // The picker is given only the province and city levels, so a
                                // selection reports positions into those two lists.
                                pvOptions.setPicker(options1ItemsCity, options2ItemsCity);
                                pvOptions.show();
                            } else {
                                // On a server-reported failure, the message from the response is
                                // shown, or "操作失败" when the response has none.
                                ToastUtils.showToastWithImg(ActivityBindBankCardAboutWX.this, JsonUtil.getInstance().getMsgFromResponse(response, "操作失败"), 20);
                            }
                        }

                        // A failure shows an error toast. A retry is accepted only once 2 s have
                        // passed since the last accepted tap.
                        @Override
                        public void onFailure(int code, String error) {
                            ToastUtils.showToastWithImg(ActivityBindBankCardAboutWX.this, "网络错误", 30);
                        }
                    });
        }
    }

    /**
     * Runs the checks in a fixed order: account type, bank, location, card number. The first check
     * that fails shows a one-button dialog and stops, so the user sees one problem at a time.
     */
    private void bindBankCard() {
        if (account_type == 0) {
            UnitSociax.createSingleBtnDialog(this, "请选择账户类型", "确定");
            return;
        }
        if (NullUtil.isStringEmpty(selectedBank)) {
            UnitSociax.createSingleBtnDialog(this, "请选择发卡银行", "确定");
            return;
        }
        if (bank_address_code == 0) {
            UnitSociax.createSingleBtnDialog(this, "请选择开户银行所在省市", "确定");
            return;
        }
        // The trimmed card number is only tested for being empty; its length and digits are not
        // checked here.
        if (TextUtils.isEmpty(et_card_number.getText().toString().trim())) {
            UnitSociax.createSingleBtnDialog(this, "请输入银行卡号", "确定");
            return;
        }

        bindBankCardCommit();

    }

    //提交绑定银行卡
    private void bindBankCardCommit() {
        // smallDialog is shown for the whole request, and both callbacks hide it before doing
        // anything else.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        // Every value is sent as a string. The int fields are turned into text by appending "".
        // selectedBank is known to be non-empty here because bindBankCard checked it.
        params.put("account_type", account_type + "");// 账户类型 ;
        params.put("account_bank", selectedBank + "");// 银行名称 ;
        params.put("bank_address_code", bank_address_code + "");// 银行地址  ;
        params.put("bank_address_prov_id", bank_address_prov_id + "");// 银行地址  ;
        params.put("bank_address_city_id", bank_address_city_id + "");// 银行地址  ;
        // The card number is trimmed the same way as in the emptiness check, so what is validated
        // matches what is sent.
        params.put("account_number", et_card_number.getText().toString().trim());// 绑定的银行卡号 ;
        OKhttpUtils.getInstance().doPost(ActivityBindBankCardAboutWX.this, InterfaceUrl.MallWithdrawModifySettlement, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // On success the screen closes and a toast confirms it. On a server error the
                    // screen stays open with the user's input, so it can be corrected and sent
                    // again.
                    finish();
                    ToastUtils.showToastWithImg(ActivityBindBankCardAboutWX.this, "操作成功", 10);
                } else {
                    String resultMsg = JsonUtil.getInstance().getMsgFromResponse(response, "操作失败");
                    ToastUtils.showToastWithImg(ActivityBindBankCardAboutWX.this, resultMsg, 20);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityBindBankCardAboutWX.this, "网络错误", 30);
            }
        });
    }
}
