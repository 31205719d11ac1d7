/*
 * Collects the second step of a shop registration form (shop name, phone, region, detailed
 * address, store type, certificate data and agreement checkbox), validates it in checkEmpty and
 * posts it through Api.MallApi().registerShopTwo. The region arrives either from the UnitSociax
 * city picker callback or from a result with request code 601. Certificate photos and ids come
 * back from ActivityStoreCertificateApply under request code 619. The static flag
 * ActivityopenShopstepOne.close_lock is shared with step one: a successful personal-store
 * registration sets it, and onResume finishes this screen whenever it is set.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreCertificateApply;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All listeners registered in initView point to this activity, so onClick dispatches every tap
 * through a single switch on the view id.
 */
public class ActivityopenShopstepTwo extends ThinksnsAbscractActivity implements View.OnClickListener {
    private Button btn_commit;
    private RelativeLayout rl_address_area;
    /**
     *区域
     */

    private int provinceCode;
    private int cityCode;
    private int areaCode;

    private String area_title_0;
    private String area_title_1;
    private String area_title_2;

    /**
     * checkEmpty tests this name, not the numeric codes, to decide whether a region has been
     * chosen; it stays null until the first pick.
     */
    private String area_name;

    private String area_id_0;
    private String area_id_1;
    private String area_id_2;

    private LinearLayout ll_certificate;

    private TextView city;

    private TextView tv_certificate;

    private EditText tv_shop_name;

    /**
     * The trimmed text fields are only refreshed by checkEmpty, so commitInfo must run after it.
     */
    private String shop_name_str;

    private EditText phone;
    private String phone_str;

    private EditText address;
    private String address_str;

    /**
     * Holds the message of whichever validation check in checkEmpty failed first; the commit
     * button shows it.
     */
    private String toastStr;

    private CheckBox choose;

    private TextView agreement;

    private TextView tv_call_yulin;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    /**
     * Sent to the certificate screen as "list1" and replaced by the list it returns when that list
     * is non-empty.
     */
    public ArrayList<PhotoModel> licencePhotos = new ArrayList<PhotoModel>();
    private ArrayList<PhotoModel> plusPhotos = new ArrayList<PhotoModel>();

    /**
     * num, strId1 and strId2 are filled from the certificate screen result; an enterprise store
     * needs num and strId1 before it can commit.
     */
    private String num;

    private String strId1;
    private String strId2;

    private LinearLayout ll_qiye;
    private LinearLayout ll_geren;
    private TextView tv_qiye;
    private TextView tv_geren;
    private View v_qiye;
    private View v_geren;
    private LinearLayout ll_tips;
    private TextView tv_look;

    /**
     * Defaults to 2 to match the enterprise tab and is sent to the server as the string "1" or
     * "2".
     */
    private int store_type = 2;//1个人/2企业

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // Switches the status bar to dark font so its icons stay readable on a light title bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .init();

        initView();

    }

    private void initView() {


        btn_commit=findViewById(R.id.btn_commit);
        rl_address_area=findViewById(R.id.rl_address_area);
        ll_certificate=findViewById(R.id.ll_certificate);
        tv_certificate=findViewById(R.id.tv_certificate);
        city=findViewById(R.id.city);
        tv_shop_name=findViewById(R.id.tv_shop_name);
        phone=findViewById(R.id.phone);
        address=findViewById(R.id.address);
        choose=findViewById(R.id.choose);
        agreement=findViewById(R.id.agreement);
        tv_call_yulin=findViewById(R.id.tv_call_yulin);
        ll_qiye=findViewById(R.id.ll_qiye);
        ll_geren=findViewById(R.id.ll_geren);
        tv_qiye=findViewById(R.id.tv_qiye);
        tv_geren=findViewById(R.id.tv_geren);
        v_qiye=findViewById(R.id.v_qiye);
        v_geren=findViewById(R.id.v_geren);
        ll_tips=findViewById(R.id.ll_tips);
        tv_look=findViewById(R.id.tv_look);

        btn_commit.setOnClickListener(this);
        rl_address_area.setOnClickListener(this);
        ll_certificate.setOnClickListener(this);
        agreement.setOnClickListener(this);
        tv_call_yulin.setOnClickListener(this);
        ll_qiye.setOnClickListener(this);
        ll_geren.setOnClickListener(this);
        tv_look.setOnClickListener(this);

        // The right title icon opens a chat through UnitSociax.chatToIMC2C with a fixed id and
        // display name.
        getTitleBar().setRightIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.chatToIMC2C(ActivityopenShopstepTwo.this, 4052593, "商城小助手");
            }
        });

    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_two;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // close_lock is static, so once a personal-store registration has succeeded, coming back
        // to this screen finishes it at once.
        if (ActivityopenShopstepOne.close_lock){
            Thinksns.finishActivity(this);
        }
    }

    /**
     * 入驻申请
     */
    private void commitInfo() {
        // The dialog is shown before the request, and every outcome (success, failure,
        // ApiException) hides it again.
        showDialog(smallDialog);

        try {
            new Api.MallApi().registerShopTwo(shop_name_str, phone_str, provinceCode, cityCode,areaCode, address_str, strId1, strId2,num, store_type+"",new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    String msg = "";
                    // Starting at -1 means a response that cannot be parsed as JSON falls through
                    // to the error toast, with msg left empty.
                    int status = -1;
                    try {
                        JSONObject jo = new JSONObject(res);
                        status = Integer.parseInt(jo.getString("status"));
                        msg = jo.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status == 1) {
                        ToastUtils.showToastWithImg(ActivityopenShopstepTwo.this, msg, 10);
                        // A personal store closes the flow: it sets close_lock, posts
                        // EventBeanType(2) and finishes. An enterprise store opens ActivityPrompt
                        // with commit=true and leaves this screen on the stack.
                        if (store_type==1) {
                            ActivityopenShopstepOne.close_lock = true;
                            EventBus.getDefault().post(new EventBeanType(2));
                            finish();
                        }else {
                            Intent intent = new Intent(ActivityopenShopstepTwo.this, ActivityPrompt.class);
                            intent.putExtra("commit", true);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToastWithImg(ActivityopenShopstepTwo.this, msg, 30);
                    }
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String info, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityopenShopstepTwo.this,"网络错误" , 30);
                    hideDialog(smallDialog);
                }

            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // checkEmpty also copies the text fields into their string fields and sets
                // toastStr, so it must run before commitInfo or the toast.
                if (checkEmpty()) {
                    commitInfo();
                }else {
                    ToastUtils.showToastWithImg(ActivityopenShopstepTwo.this,toastStr,20);
                }
                break;
            case R.id.rl_address_area:
                UnitSociax.hideSoftKeyboard(this);
                // The picker returns ints that are turned into strings and parsed back, e.g.
                // oneCode 110000 becomes "110000" and then 110000 again. Because int+"" is never
                // empty, all three codes are set on every pick here.
                UnitSociax.getCityAdress(ActivityopenShopstepTwo.this, new UnitSociax.OnInitGetCityListener() {
                    @Override
                    public void choiceCity(String title1, String title2, String title3, int oneCode, int twoCode, int threeCode) {
                        area_id_0 = oneCode+"";
                        area_id_1 = twoCode+"";
                        area_id_2 = threeCode+"";

                        area_title_0 = title1;
                        area_title_1 = title2;
                        area_title_2 = title3;

                        // Titles are joined without separators, e.g. "A", "B", "C" gives "ABC";
                        // the 601 result path joins names with spaces instead.
                        area_name = area_title_0 + area_title_1 + area_title_2;

                        if(!NullUtil.isStringEmpty(area_id_0)){
                            provinceCode = Integer.parseInt(area_id_0);
                        }

                        if(!NullUtil.isStringEmpty(area_id_1)){
                            cityCode = Integer.parseInt(area_id_1);
                        }

                        if(!NullUtil.isStringEmpty(area_id_2)){
                            areaCode = Integer.parseInt(area_id_2);
                        }


                        // area_id_2 is always non-null after this callback, so the label updates
                        // on every pick.
                        if(area_id_2!=null) {
                            city.setText(area_name);
                        }

                    }
                });
                break;
            case R.id.ll_certificate:
                // Passes the current photo lists and num so the certificate screen can show
                // earlier entries; request code 619 is handled in onActivityResult.
                Intent intent=new Intent(this,ActivityStoreCertificateApply.class);
                intent.putExtra("list1",licencePhotos);
                intent.putExtra("list2",plusPhotos);
                intent.putExtra("type",1);
                intent.putExtra("num",num);
                startActivityForResult(intent,619);
                break;
            case R.id.agreement:
                Intent intent1 = new Intent(ActivityopenShopstepTwo.this, WebViewActivity.class);
                intent1.putExtra("title","云帆商城商户入驻协议");
                intent1.putExtra("url", "http://mall.example/index.php?app=wap&mod=RuleCenter&act=detail&id=14");
                ActivityopenShopstepTwo.this.startActivity(intent1);

                break;
            case R.id.tv_call_yulin:
                callYulin();
                break;
            // Enterprise tab: the certificate row is shown, the tips hidden, and the active colour
            // and underline move to this tab.
            case R.id.ll_qiye:
                store_type=2;
                ll_tips.setVisibility(View.GONE);
                ll_certificate.setVisibility(View.VISIBLE);

                tv_qiye.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                v_qiye.setVisibility(View.VISIBLE);

                tv_geren.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                v_geren.setVisibility(View.GONE);
                break;
            // Personal tab: the tips are shown and the certificate row is hidden, which matches
            // checkEmpty skipping the certificate check for store_type 1.
            case R.id.ll_geren:
                store_type=1;
                ll_tips.setVisibility(View.VISIBLE);
                ll_certificate.setVisibility(View.GONE);

                tv_geren.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                v_geren.setVisibility(View.VISIBLE);

                tv_qiye.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                v_qiye.setVisibility(View.GONE);
                break;
            // Opens a second agreement page in WebViewActivity under the same title as the
            // agreement link.
            case R.id.tv_look:
                Intent intent2 = new Intent(ActivityopenShopstepTwo.this, WebViewActivity.class);
                intent2.putExtra("title","云帆商城商户入驻协议");
                intent2.putExtra("url", "https://mall.example/index.php?app=wap&mod=RuleCenter&act=detail&id=147");
                ActivityopenShopstepTwo.this.startActivity(intent2);
                break;
        }
    }

    /**
     * 拨打客服电话
     */

    public void callYulin() {
        // Without CALL_PHONE permission, the code either sends the user to the app's details
        // settings (when a rationale should be shown) or requests the permission with code 1. Only
        // when the permission is already granted does it dial with ACTION_CALL.
        if (ContextCompat.checkSelfPermission(ActivityopenShopstepTwo.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityopenShopstepTwo.this, Manifest.permission.CALL_PHONE)) {

                // Ask the user to grant the permission in the app's settings page.
                Toast.makeText(this, "请进行拨打电话授权！", Toast.LENGTH_LONG).show();
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), (String) null));
                startActivity(localIntent);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(ActivityopenShopstepTwo.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // ACTION_CALL dials straight away without opening the dialer, which is why the
            // permission check above is needed.
            Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "4000000000"));
            startActivity(phoneIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves every earlier
        // value in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 601:

                    // The first two ids and names are read without a length check. The third is
                    // copied only when the array has exactly three entries, so a two-level result
                    // keeps the area_id_2 and area_title_2 left from an earlier pick.
                    String[] mIds = data.getStringArrayExtra("extra_abbr_ids");
                    String[] mNames = data.getStringArrayExtra("extra_abbr_names");

                    Log.e("abb",mIds.toString());
                    Log.e("abb",mNames.toString());
                    area_id_0 = mIds[0];
                    area_id_1 = mIds[1];
                    if (mIds.length == 3) {
                        area_id_2 = mIds[2];
                    }

                    area_title_0 = mNames[0];
                    area_title_1 = mNames[1];
                    if (mNames.length == 3) {
                        area_title_2 = mNames[2];
                    }

                    // Non-empty names are joined with a trailing space, e.g. ["A","B",""] gives "A
                    // B ".
                    StringBuilder allName = new StringBuilder();
                    if (mNames != null) {
                        for (String name : mNames) {
                            if (!TextUtils.isEmpty(name)) {
                                allName.append(name).append(" ");
                            }
                        }
                    }
                    area_name = allName.toString();

                    if(!NullUtil.isStringEmpty(area_id_0)){
                        provinceCode = Integer.parseInt(area_id_0);
                    }

                    if(!NullUtil.isStringEmpty(area_id_1)){
                        cityCode = Integer.parseInt(area_id_1);
                    }

                    // area_id_2 may be null or stale here, so areaCode is only overwritten when a
                    // third-level id exists.
                    if(!NullUtil.isStringEmpty(area_id_2)){
                        areaCode = Integer.parseInt(area_id_2);
                    }


                    // The label is only updated once some third-level id has ever been set, now or
                    // by an earlier pick.
                    if(area_id_2!=null) {
                        city.setText(area_name);
                    }
                    break;
                case 619:
                    // Each list is replaced only when the returned one is non-empty, so an empty
                    // return keeps the earlier photos.
                    boolean isEmpty = NullUtil.isListEmpty((ArrayList<PhotoModel>) data.getSerializableExtra("list1"));
                    if (!isEmpty) {
                        licencePhotos.clear();
                        licencePhotos = (ArrayList<PhotoModel>) data.getSerializableExtra("list1");
                    }
                    boolean isEmpty1 = NullUtil.isListEmpty((ArrayList<PhotoModel>) data.getSerializableExtra("list2"));
                    if (!isEmpty1) {
                        plusPhotos.clear();
                        plusPhotos = (ArrayList<PhotoModel>) data.getSerializableExtra("list2");
                    }

                    // Unlike the lists, these three are overwritten unconditionally, possibly with
                    // null, and the row is marked as filled (已填写).
                    num=data.getStringExtra("num");
                    strId1=data.getStringExtra("str1");
                    strId2=data.getStringExtra("str2");
                    tv_certificate.setText("已填写");
                    break;
            }
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins. For example, with both name and
     * phone empty, only the store-name prompt is shown. Returns true only when every check passes.
     */
    private boolean checkEmpty() {
        shop_name_str = tv_shop_name.getText().toString().trim();

        phone_str = phone.getText().toString().trim();

        address_str = address.getText().toString().trim();

        if (NullUtil.isStringEmpty(shop_name_str)) {
            toastStr="请输入店铺名称";
            return false;
        }

        if (NullUtil.isStringEmpty(phone_str)) {
            toastStr="请输入联系电话";
            return false;
        }

        // A region counts as chosen once area_name is non-empty, whichever of the two pick paths
        // set it.
        if (NullUtil.isStringEmpty(area_name)) {
            toastStr="请选择所在区域";
            return false;
        }


        if (NullUtil.isStringEmpty(address_str)) {
            toastStr="请输入详细地址";
            return false;
        }

        // The certificate is required only for enterprise stores (store_type 2), and only num and
        // strId1 are checked, not strId2.
        if (store_type==2&&(NullUtil.isStringEmpty(num)||NullUtil.isStringEmpty(strId1))) {
            toastStr="请填写证照信息";
            return false;
        }

        // The agreement checkbox is checked last, so its prompt appears only after every field is
        // valid.
        if (!choose.isChecked()){
            toastStr="请勾选服务协议";
            return false;
        }
        return true;
    }
}
