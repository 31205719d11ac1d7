/*
 * Lets a store owner fill in and submit a bank settlement account: account type, issuing bank, the
 * bank's province and city, and the card number. The launching Intent may carry a StorePlusModel
 * under "storePlusModel", and onCreate reads it before initView. initView pre-fills the fields
 * from its settlement data and uses the application state to make the form editable or read-only.
 * Each editable row gathers one value into the activity's fields: a bottom dialog for the type,
 * another activity for the bank, and a fetched area list shown in a picker for the location.
 * commit checks those same fields, asks the user to confirm in a tips dialog and only then posts
 * them to InterfaceUrl.MallStoreSettlement.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.StorePlusModel;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivitySelectBankAboutWX;
import com.dordeno.yulin.t4.android.wallet.DialogToWeChatQianYueTips;
import com.dordeno.yulin.t4.model.CityAllBeanAboutWX;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityWeiXinSign extends ThinksnsAbscractActivity implements View.OnClickListener {
    private TextView tv_bank_local;
    private TextView tv_select_type;
    private TextView tv_bank_name;
    private EditText et_card_number;
    private String selectedBank;
    /**
     * Zero means no location has been picked yet; commit refuses to submit while it is zero, and
     * only the city picker or the pre-filled settlement sets it.
     */
    private int bank_address_code=0;
    private int bank_address_prov_id;
    private int bank_address_city_id;
    /**
     * Zero means no type has been chosen, which commit rejects; the type dialog sets 1 for a
     * personal account and 2 for an enterprise account.
     */
    private int account_type=0;
    private RelativeLayout rl_bottom;
    private Button btn_commit;
    private StorePlusModel storePlusModel;
    private ImageView im_arrow1;
    private ImageView im_arrow2;
    private ImageView im_arrow3;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;

    /**
     * Request code matched in onActivityResult to recognise the result of the bank selection
     * screen.
     */
    private final int SELECT_BANK=6;
    /**
     * Static, so the two-second throttle in getCityAdress spans every instance of this activity,
     * not just the current screen.
     */
    private static long lastClickTime;
    /**
     * Static picker data: province list, per-province city lists and per-city area lists, indexed
     * in parallel so that options2ItemsCity.get(i) holds the cities of options1ItemsCity.get(i).
     * getCityAdress rebuilds all three on each accepted request.
     */
    private static List<CityAllBeanAboutWX> options1ItemsCity;
    private static ArrayList<ArrayList<CityAllBeanAboutWX>> options2ItemsCity;
    private static ArrayList<ArrayList<ArrayList<CityAllBeanAboutWX>>> options3ItemsCity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The model may be absent; initView then skips all pre-filling and state handling, so the
        // views keep their layout defaults and the fields stay zero or null.
        storePlusModel = (StorePlusModel) getIntent().getSerializableExtra("storePlusModel");
        initView();
    }

    private void initView() {
        tv_bank_local = (TextView) findViewById(R.id.tv_bank_local);
        tv_select_type = (TextView) findViewById(R.id.tv_select_type);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        et_card_number = (EditText) findViewById(R.id.et_card_number);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        im_arrow1 = (ImageView) findViewById(R.id.im_arrow1);
        im_arrow2 = (ImageView) findViewById(R.id.im_arrow2);
        im_arrow3 = (ImageView) findViewById(R.id.im_arrow3);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_1.setOnClickListener(this);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_2.setOnClickListener(this);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_3.setOnClickListener(this);
        // Settlement values are copied into the fields as well as the views, so a form that is
        // submitted unchanged re-sends the saved data.
        if(storePlusModel!=null){
            if(storePlusModel.getSettlement()!=null) {
                bank_address_code=storePlusModel.getSettlement().getBank_address_code();
                bank_address_prov_id=storePlusModel.getSettlement().getBank_address_prov_id();
                bank_address_city_id=storePlusModel.getSettlement().getBank_address_city_id();
                account_type=storePlusModel.getSettlement().getAccount_type();
                selectedBank=storePlusModel.getSettlement().getAccount_bank();
                tv_bank_name.setText(storePlusModel.getSettlement().getAccount_bank());
                tv_select_type.setText(storePlusModel.getSettlement().getAccount_type_format());
                et_card_number.setText(storePlusModel.getSettlement().getAccount_number() + "");
                tv_bank_local.setText(storePlusModel.getSettlement().getBank_address_prov_format()+" "+storePlusModel.getSettlement().getBank_address_city_format());
            }
            // The form is editable for states below 1 except -2; for example, states 0 and -1 get
            // an active submit button and clickable rows.
            if(storePlusModel.getApplyment_state()<1&&storePlusModel.getApplyment_state()!=-2){//新提交
                et_card_number.setEnabled(true);
                rl_bottom.setVisibility(View.VISIBLE);
                im_arrow1.setVisibility(View.VISIBLE);
                im_arrow2.setVisibility(View.VISIBLE);
                im_arrow3.setVisibility(View.VISIBLE);
                ll_1.setClickable(true);
                ll_2.setClickable(true);
                ll_3.setClickable(true);
                btn_commit.setClickable(true);
                btn_commit.setText("提交申请");
                btn_commit.setBackground(getResources().getDrawable(com.dordeno.tschat.R.drawable.btn_blue_round_39a1fb_27dp));
            }else{
                // States 1 to 3 show a disabled "under review" button with the bottom bar still
                // visible. The early return keeps the fully hidden read-only branch below from
                // also running.
                if(storePlusModel.getApplyment_state()==1||storePlusModel.getApplyment_state()==2||storePlusModel.getApplyment_state()==3){
                    btn_commit.setText("审核中");
                    btn_commit.setBackground(getResources().getDrawable(R.drawable.btn_blue_round_disable));
                    et_card_number.setEnabled(false);
                    rl_bottom.setVisibility(View.VISIBLE);
                    im_arrow1.setVisibility(View.GONE);
                    im_arrow2.setVisibility(View.GONE);
                    im_arrow3.setVisibility(View.GONE);
                    ll_1.setClickable(false);
                    ll_2.setClickable(false);
                    ll_3.setClickable(false);
                    btn_commit.setClickable(false);
                    return;
                }
                // Every other state, such as -2 or anything above 3, makes the form read-only and
                // hides the bottom bar with the submit button.
                et_card_number.setEnabled(false);
                rl_bottom.setVisibility(View.GONE);
                im_arrow1.setVisibility(View.GONE);
                im_arrow2.setVisibility(View.GONE);
                im_arrow3.setVisibility(View.GONE);
                ll_1.setClickable(false);
                ll_2.setClickable(false);
                ll_3.setClickable(false);
                btn_commit.setClickable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own chooser, and the chooser writes the picked value back into this
        // activity's fields. Row 2 returns its result through onActivityResult under SELECT_BANK.
        switch (v.getId()){
            case R.id.ll_1:
                chooseBankCardType();
                break;
            case R.id.ll_2:
                startActivityForResult(new Intent(ActivityWeiXinSign.this,ActivitySelectBankAboutWX.class),SELECT_BANK);
                break;
            case R.id.ll_3:
                getCityAdress(ActivityWeiXinSign.this);
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }
    /**
     * The checks run in a fixed order, and only the first missing value gets a single-button
     * dialog before the method stops: type, then bank, then location, then card number.
     */
    private void commit() {
        if(account_type==0){
            UnitSociax.createSingleBtnDialog(ActivityWeiXinSign.this, "请选择账户类型", "确定");
            return;
        }
        if(NullUtil.isStringEmpty(selectedBank)){
            UnitSociax.createSingleBtnDialog(ActivityWeiXinSign.this, "请选择发卡银行", "确定");
            return;
        }
        if(bank_address_code==0){
            UnitSociax.createSingleBtnDialog(ActivityWeiXinSign.this, "请选择开户银行所在省市", "确定");
            return;
        }
        // The card number is trimmed, so input made only of spaces counts as empty; the same
        // trimmed text is what gets sent.
        if (TextUtils.isEmpty(et_card_number.getText().toString().trim())) {
            UnitSociax.createSingleBtnDialog(ActivityWeiXinSign.this, "请输入银行卡号", "确定");
            return;
        }
        // Nothing is sent until the user confirms in the tips dialog; the request is built inside
        // chooseOk, so it reads the field values as they are at the moment of confirmation.
        DialogToWeChatQianYueTips dialogToWeChatQianYueTips=new DialogToWeChatQianYueTips(ActivityWeiXinSign.this);
        dialogToWeChatQianYueTips.showOrientationDialog();
        dialogToWeChatQianYueTips.setOnLiveCouponSetListener(new DialogToWeChatQianYueTips.OnChooseOkListener() {
            @Override
            public void chooseOk() {
                Map<String, String> map = new HashMap<>();
                // All values go as strings; the ids and the code are sent even when they are still
                // zero, because only bank_address_code is checked for zero.
                map.put("account_type", account_type+"");
                map.put("account_bank", selectedBank+"");//开户银行名称
                map.put("bank_address_code", bank_address_code+"");
                map.put("bank_address_prov_id", bank_address_prov_id+"");
                map.put("bank_address_city_id", bank_address_city_id+"");
                map.put("account_number", et_card_number.getText().toString().trim());//银行卡号

                OKhttpUtils.getInstance().doPost(ActivityWeiXinSign.this, InterfaceUrl.MallStoreSettlement, map, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        // smallDialog is hidden on both success and failure before any result is
                        // shown.
                        hideDialog(smallDialog);
                        // On success the screen closes and a toast is shown. On a rejected request
                        // the screen stays open with the server message, or the fallback text when
                        // the response has none.
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            ActivityWeiXinSign.this.finish();
                            ToastUtils.showToastWithImg(ActivityWeiXinSign.this, "操作成功", 10);
                        }else{
                            String msg = JsonUtil.getInstance().getMsgFromResponse(response,"操作失败");
                            ToastUtils.showToastWithImg(ActivityWeiXinSign.this, msg, 20);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityWeiXinSign.this, "网络错误", 30);
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weixin_sign;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar view id comes from the other R class, not this module's R.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only for SELECT_BANK with RESULT_OK, so a cancelled selection
        // keeps the previous bank.
        if(requestCode==SELECT_BANK&&resultCode==RESULT_OK){
            String bank = data.getStringExtra("bank");
            // selectedBank is overwritten even when the extra is null, while the label keeps the
            // old text; commit's empty check then rejects the null bank.
            selectedBank=bank;
            if(bank!=null)
            tv_bank_name.setText(bank);
        }
    }

    //选择银行卡类型
    private Dialog bankCardTypeDialog;
    /**
     * A new dialog is built on every call, anchored to the bottom and as wide as the screen. Each
     * option sets account_type and its label, then closes the dialog, and tapping outside also
     * closes it.
     */
    public void chooseBankCardType() {

        bankCardTypeDialog = new Dialog(this,com.dordeno.tschat.R.style.my_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_bank_card_type2,null);
        bankCardTypeDialog.setContentView(view);
        Window window = bankCardTypeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        TextView tv_type1 = (TextView) view.findViewById(R.id.tv_type1);
        TextView tv_type2 = (TextView) view.findViewById(R.id.tv_type2);
        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //个人账户
                account_type=1;
                tv_select_type.setText("个人");
                bankCardTypeDialog.dismiss();
            }
        });
        tv_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //企业账户
                account_type=2;
                tv_select_type.setText("企业");
                bankCardTypeDialog.dismiss();
            }
        });

        bankCardTypeDialog.setCanceledOnTouchOutside(true);

        if (!bankCardTypeDialog.isShowing()) {

            bankCardTypeDialog.show();
        }
    }
    /**
     * Fetches the province, city and area tree from InterfaceUrl.MallWithdrawAreaList and opens a
     * province/city picker whose choice sets the bank location fields.
     */
    public void getCityAdress(final Context context) {
        //两秒内重复点击不再请求
        final long mCurrentPressTime = Calendar.getInstance().getTimeInMillis();
        // Requests are throttled to one per two seconds. With lastClickTime at 9000 ms, a press at
        // 10000 ms gives a difference of 1000, is not above 2000 and is ignored. lastClickTime
        // changes only on accepted presses, so the first press, measured against 0, always passes.
        if (mCurrentPressTime - lastClickTime > 2000) {
            lastClickTime = mCurrentPressTime;
            // The lists are reset before the request, so no data from an earlier fetch survives a
            // later one.
            options1ItemsCity = new ArrayList<>();
            options2ItemsCity = new ArrayList<>();
            options3ItemsCity = new ArrayList<>();

            OKhttpUtils.getInstance().doPost(context, InterfaceUrl.MallWithdrawAreaList, null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject response) {
                    if (JsonUtil.getInstance().isSuccess(response)) {
                        options1ItemsCity = (List) JsonUtil.getInstance().getDataArray(response, CityAllBeanAboutWX.class).getData();
                        // For each province, its children become the second-level city list. Each
                        // city's children become its third-level area list, and a city with no
                        // children gets a single placeholder entry named "其他", so no third-level
                        // list is empty.
                        for (int i = 0; i < options1ItemsCity.size(); i++) {//遍历省份
                            ArrayList<CityAllBeanAboutWX> CityList = new ArrayList<>();//该省的城市列表（第二级）
                            ArrayList<ArrayList<CityAllBeanAboutWX>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）
                            for (int c = 0; c < options1ItemsCity.get(i).getChildren().size(); c++) {//遍历该省份的所有城市
                                CityAllBeanAboutWX CityName = options1ItemsCity.get(i).getChildren().get(c);
                                CityList.add(CityName);//添加城市
                                ArrayList<CityAllBeanAboutWX> City_AreaList = new ArrayList<>();//该城市的所有地区列表
                                //如果无地区数据or无下一级数据,添加一项"其他"
                                if (options1ItemsCity.get(i).getChildren().get(c).getChildren() == null
                                        || options1ItemsCity.get(i).getChildren().get(c).getChildren().size() == 0) {
                                    CityAllBeanAboutWX city = new CityAllBeanAboutWX();
                                    city.setName("其他");
                                    City_AreaList.add(city);//添加该城市所有地区数据
                                } else {
                                    City_AreaList.addAll(options1ItemsCity.get(i).getChildren().get(c).getChildren());
                                }
                                LogUtil.d("OptionsPickerViewData", i + "----" + c + "---" + mCurrentPressTime + "====" + lastClickTime);
                                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
                            }
                            options2ItemsCity.add(CityList);
                            options3ItemsCity.add(Province_AreaList);
                        }

                        // The selection is applied only when the chosen province has cities.
                        // bank_address_code and the city id come from the selected city, the
                        // province id from the selected province, and the label reads "province
                        // city".
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                if (options1ItemsCity.size() > 0) {
                                    options1ItemsCity.get(options1).getPickerViewText();
                                    options1ItemsCity.get(options1).getId();
                                }
                                if (options2ItemsCity.size() > 0
                                        && options2ItemsCity.get(options1).size() > 0) {
                                    options2ItemsCity.get(options1).get(option2).getPickerViewText();
                                    options2ItemsCity.get(options1).get(option2).getId();
                                }
                                if (options2ItemsCity.size() > 0
                                        && options3ItemsCity.get(options1).size() > 0
                                        && options3ItemsCity.get(options1).get(option2).size() > 0) {
                                    options3ItemsCity.get(options1).get(option2).get(options3).getPickerViewText();
                                    options3ItemsCity.get(options1).get(option2).get(options3).getId();
                                }
                                // A province with no cities leaves every field and the label
                                // unchanged, so a location chosen earlier stays in place.
                                if (options2ItemsCity.get(options1).size() == 0) {
                                    return;
                                }
                                bank_address_code=options2ItemsCity.get(options1).get(option2).getBank_address_code();
                                bank_address_prov_id=options1ItemsCity.get(options1).getId();
                                bank_address_city_id=options2ItemsCity.get(options1).get(option2).getId();
                                tv_bank_local.setText(options1ItemsCity.get(options1).getPickerViewText()+" "+options2ItemsCity.get(options1).get(option2).getPickerViewText());
                            }
                        })
                                .setTitleText("城市选择").setSubCalSize(16).setTitleSize(18)
                                .setTitleColor(Color.BLACK)//标题文字颜色
                                .setSubmitColor(context.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor))//确定按钮文字颜色
                                .setCancelColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333))//取消按钮文字颜色
                                .setTitleBgColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_content_color))//标题背景颜色
                                .setBgColor(context.getResources().getColor(com.dordeno.tschat.R.color.white))//滚轮背景颜色
                                .setContentTextSize(18)//滚轮文字大小
                                .setDividerColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999))//设置分割线的颜色
                                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                                .setContentTextSize(20)
                                .isCenterLabel(false)
                                .setCyclic(false, false, false)//循环与否
                                .setOutSideCancelable(true)// 点击外部dismiss default
                                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                                .build();
                        // Only the province and city lists are handed to the picker, so it shows
                        // two wheels and the third-level area lists are not shown.
                        pvOptions.setPicker(options1ItemsCity, options2ItemsCity);//二级选择器
                        pvOptions.show();
                    }else{
                        // A rejected response shows the server's message, or the fallback text
                        // when it has none, and no picker opens.
                        String msg = JsonUtil.getInstance().getMsgFromResponse(response,"操作失败");
                        ToastUtils.showToastWithImg(ActivityWeiXinSign.this, msg, 20);
                    }
                }

                // On failure the lists stay empty and no picker is shown; an error toast appears.
                @Override
                public void onFailure(int code, String msg) {
                    // The throttle timestamp was already updated, so a retry within two seconds of
                    // the failed attempt is ignored.
                    ToastUtils.showToastWithImg(ActivityWeiXinSign.this, "网络错误", 30);
                }
            });


        }
    }
}
