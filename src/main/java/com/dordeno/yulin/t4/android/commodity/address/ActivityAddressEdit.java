/*
 * Screen for creating or changing one delivery address: the intent's "type" picks add (604) or
 * edit (603), and an optional serialized Address fills the form and supplies the id sent back to
 * the server. The region is kept as three id strings and three titles. They are set from the
 * prefilled Address, from the city picker callback, or from a result with request code 601. Saving
 * runs checkReady, then addAddress or editAddress, and both build their request from getAllParams.
 * On a reply with status 1 the form values are copied into an Address through setAddressInfo,
 * broadcast under the action "add_or_edit_address", and the screen finishes.
 */
package com.dordeno.yulin.t4.android.commodity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: ActivityAddressEdit
 * @Description: 添加或编辑地址
 */
public class ActivityAddressEdit extends ThinksnsAbscractActivity implements View.OnClickListener{
    private RelativeLayout rl_address_area;
    private EditText et_address_receiver;
    private EditText et_address_tel;
    private EditText et_address_detail;
    private TextView tv_city_name;
    private Button btn_address_save;

    /**
     * Region ids are held as strings and turned back into ints only when sent or copied into an
     * Address; level 2 can be empty after a two-level pick.
     */
    private String area_id_2;
    private String area_id_1;
    private String area_id_0;
    private String area_title_2;
    private String area_title_1;
    private String area_title_0;
    /**
     * Display text of the chosen region, rebuilt by each picker path.
     */
    private String area_name;

    private Address addressInfo;
    /**
     * 604 means add and 603 means edit; any other value leaves the title unset and makes saving do
     * nothing.
     */
    private int type;
    private int add_id = -1; // 新增收货地址为-1，修改收货地址传id

    /**
     * With no "type" extra the mode is 0, and with no "address" extra the form starts empty and
     * add_id stays -1.
     */
    private void initIntent() {
        type = getIntent().getIntExtra("type", 0);
        addressInfo = (Address) getIntent().getSerializableExtra("address");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        //改变状态栏字体颜色为黑色;
        initIntent();
        // initIntent has to run first, because initView reads type to set the title and initData
        // reads addressInfo.
        initView();
        initData();
    }

    private void initView() {
        et_address_receiver = (EditText) findViewById(R.id.et_address_receiver);
        et_address_tel = (EditText) findViewById(R.id.et_address_tel);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        rl_address_area = (RelativeLayout) findViewById(R.id.rl_address_area);
        btn_address_save = (Button) findViewById(R.id.btn_address_save);
        rl_address_area.setOnClickListener(this);
        btn_address_save.setOnClickListener(this);
        if(type == 604) {
            getTitleBar().setTitleText("新增地址", com.dordeno.tschat.R.color.text_333);
        }else if(type == 603){
            getTitleBar().setTitleText("编辑地址", com.dordeno.tschat.R.color.text_333);
        }
        // The title bar's right text saves just like the save button, going through the same
        // checks.
        getTitleBar().setRightTextOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveAddress();
            }
        });
    }

    private void initData() {
        // Only an Address from the intent prefills the form, and its add_id is then sent with the
        // request.
        if(addressInfo != null){
            et_address_receiver.setText(addressInfo.getReal_name());
            et_address_tel.setText(addressInfo.getMobile());
            // Titles are joined and all spaces removed for display, so titles "A ", "B" and "C"
            // show as "ABC".
            String area_name = addressInfo.getArea_title_0()+addressInfo.getArea_title_1()+addressInfo.getArea_title_2();
            tv_city_name.setText(area_name.replace(" ",""));
            et_address_detail.setText(addressInfo.getAddress());
            // Ids are stored as strings by concatenation, the same form the pickers produce, so
            // getAllParams can treat both sources alike.
            area_id_0 = addressInfo.getArea_id_0() + "";
            area_id_1 = addressInfo.getArea_id_1() + "";
            area_id_2 = addressInfo.getArea_id_2() + "";
            area_title_0 = addressInfo.getArea_title_0();
            area_title_1 = addressInfo.getArea_title_1();
            area_title_2 = addressInfo.getArea_title_2();

            add_id = addressInfo.getAdd_id();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_address_save:
                saveAddress();
                break;
            case R.id.rl_address_area:
                // The keyboard is hidden before the picker opens.
                UnitSociax.hideSoftKeyboard(ActivityAddressEdit.this);
                UnitSociax.getCityAdress(ActivityAddressEdit.this, new UnitSociax.OnInitGetCityListener() {
                    @Override
                    public void choiceCity(String city0, String city1, String city2, int city0_n, int city1_n, int city2_n) {
                        area_id_0 = city0_n + "";
                        area_id_1 = city1_n + "";
                        area_id_2 = city2_n + "";
                        area_title_0 = city0;
                        area_title_1 = city1;
                        area_title_2 = city2;
                        area_name = area_title_0 + area_title_1 + area_title_2;
                        if(area_id_2 != null){
                            tv_city_name.setText(area_name);
                        }
                    }
                });
                break;
        }
    }

    private void saveAddress() {
        // Validation runs before either request; a failed check shows a toast and sends nothing.
        if(checkReady()){
            if(type == 604){
                addAddress();
            }else if(type == 603){
                editAddress();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a region chosen on a screen started with request code 601; the code indexes the
        // first two ids and names, so both arrays need at least two entries.
        if(Activity.RESULT_OK == resultCode && 601 == requestCode){
            String[] ids = data.getStringArrayExtra("extra_abbr_ids"); // id
            String[] names = data.getStringArrayExtra("extra_abbr_names"); // 地址名字
            Log.e("abb",ids.toString());
            Log.e("abb",names.toString());
            area_id_0 = ids[0];
            area_id_1 = ids[1];
            // With a two-level result, area_id_2 and area_title_2 are cleared to empty.
            if(ids.length == 3){
                area_id_2 = ids[2];
            }else{
                area_id_2 = "";
            }
            area_title_0 = names[0];
            area_title_1 = names[1];
            if(names.length == 3){
                area_title_2 = names[2];
            }else{
                area_title_2 = "";
            }
            // Display text joins the non-empty names, each followed by a space, so names {"X",
            // "Y", ""} give "X Y ".
            StringBuilder builder = new StringBuilder();
            if (names != null){
                for (String name : names) {
                    if (!TextUtils.isEmpty(name)) {
                        builder.append(name).append(" ");
                    }
                }
            }
            area_name = builder.toString();
            if(area_id_2 != null){
                tv_city_name.setText(area_name);
            }
        }
    }

    /**
     * 数据校验
     */
    private boolean checkReady(){
        // Fields are checked in order and only the first missing one is reported; input made only
        // of spaces counts as missing after trim.
        if(TextUtils.isEmpty(et_address_receiver.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "请输入收货人姓名", 20);
            return false;
        }
        if(TextUtils.isEmpty(et_address_tel.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "请输入收货人手机号", 20);
            return false;
        }
        if(TextUtils.isEmpty(et_address_detail.getText().toString().trim())){
            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "请输入详细地址", 20);
            return false;
        }
        // Only the first region level is required; the lower levels are not checked here.
        if(TextUtils.isEmpty(area_id_0)){
            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "请选择省市区", 20);
            return false;
        }
        return true;
    }

    /**
     * 传递全部参数
     */
    private RequestParams getAllParams() {
        RequestParams params = new RequestParams();
        // add_id is sent only for an address taken from the intent, so the -1 default never
        // reaches the server.
        if(add_id != -1){
            params.put("add_id", add_id);
        }
        params.put("real_name", et_address_receiver.getText().toString().trim());
        params.put("area_id_0", UnitSociax.stringParseInt(area_id_0));
        params.put("area_id_1", UnitSociax.stringParseInt(area_id_1));
        // The level 2 id and title are left out when empty, as after a two-level region choice.
        if(!TextUtils.isEmpty(area_id_2)){
            params.put("area_id_2", UnitSociax.stringParseInt(area_id_2));
        }
        params.put("area_title_0", area_title_0);
        params.put("area_title_1", area_title_1);
        if(!TextUtils.isEmpty(area_title_2)){
            params.put("area_title_2", area_title_2);
        }
        // The default flag is passed back unchanged when an Address came with the intent;
        // otherwise it is not sent.
        if(addressInfo != null){
            params.put("is_default", addressInfo.getIs_default());
        }
        params.put("address", et_address_detail.getText().toString().trim());
        params.put("mobile", et_address_tel.getText().toString().trim());
        return params;
    }

    /**
     * @Description: 添加地址
     *
     */
    private void addAddress() {
        // The progress dialog is hidden on every exit: success, network error and ApiException.
        showDialog(smallDialog);
        try {
            new Api.OrderApi().addAddress(getAllParams(), new ApiHttpClient.HttpResponseListener() {

                @Override
                public void onSuccess(Object response) {
                    hideDialog(smallDialog);
                    JSONObject json = (JSONObject) response;
                    try {
                        // Only status 1 counts as success; otherwise the server's msg, when
                        // present, replaces the generic failure text.
                        if (json.has("status") && json.getInt("status") == 1) {
                            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "添加成功", 10);
                            Intent intent = new Intent("add_or_edit_address");
                            // The broadcast Address is built fresh from the form values; nothing
                            // from the response is read into it.
                            addressInfo = new Address();
                            setAddressInfo(addressInfo);
                            intent.putExtra("add_address", (Serializable) addressInfo);
                            sendBroadcast(intent);
                            // The same intent goes to broadcast receivers and to a caller
                            // waiting for a result.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            String msg = "添加失败";
                            if(json.has("msg")){
                                msg = json.getString("msg");
                            }
                            ToastUtils.showToastWithImg(ActivityAddressEdit.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object response) {
                    // A failed request only shows a toast; the form stays open with its input, so
                    // the user can save again.
                    ToastUtils.showToastWithImg(ActivityAddressEdit.this, "添加失败", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            hideDialog(smallDialog);
            e.printStackTrace();
        }
    }

    /**
     * @Description: 编辑地址
     *
     */
    private void editAddress() {
        showDialog(smallDialog);
        try {
            new Api.OrderApi().editAddress(getAllParams(), new ApiHttpClient.HttpResponseListener() {

                @Override
                public void onSuccess(Object response) {
                    hideDialog(smallDialog);
                    JSONObject json = (JSONObject) response;
                    try {
                        if (json.has("status") && json.getInt("status") == 1) {
                            ToastUtils.showToastWithImg(ActivityAddressEdit.this, "编辑成功", 10);
                            // Edit mode updates the Address passed in through the intent in place,
                            // then broadcasts it under "edit_address".
                            setAddressInfo(addressInfo);
                            Intent intent = new Intent("add_or_edit_address");
                            intent.putExtra("edit_address", (Serializable) addressInfo);
                            sendBroadcast(intent);
                            // Unlike adding, editing finishes without setting a result.
                            finish();
                        } else {
                            String msg = "编辑失败";
                            if(json.has("msg")){
                                msg = json.getString("msg");
                            }
                            ToastUtils.showToastWithImg(ActivityAddressEdit.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object response) {
                    ToastUtils.showToastWithImg(ActivityAddressEdit.this, "编辑失败", 30);
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_edit;
    }

    @Override
    public String getTitleCenter(){
        // Null for any type other than 603 or 604.
        if(type == 604) {
            return "新增地址";
        }else if(type == 603){
            return "编辑地址";
        }
        return null;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    /**
     * 对传过来的本地addressInfo进行赋值
     * @param address
     */
    private void setAddressInfo(Address address){
        // Copies the current form and region fields onto the given Address; a null argument leaves
        // everything unchanged.
        if(address != null){
            address.setReal_name(et_address_receiver.getText().toString().trim());
            address.setMobile(et_address_tel.getText().toString().trim());
            // Ids are converted back to ints with the same helper getAllParams uses.
            address.setArea_id_0(UnitSociax.stringParseInt(area_id_0));
            address.setArea_id_1(UnitSociax.stringParseInt(area_id_1));
            address.setArea_id_2(UnitSociax.stringParseInt(area_id_2));
            address.setArea_title_0(area_title_0);
            address.setArea_title_1(area_title_1);
            address.setArea_title_2(area_title_2);
            address.setAddress(et_address_detail.getText().toString().trim());
        }
    }
}
