/*
 * Collects a name, phone, reason and photos, then submits a customer-service intervention request
 * for the refund given by refund_id. PicSelectGridAdapter picks and uploads the photos and shares
 * the mSelectPath list with this activity; its picker and big-image screens report back through
 * onActivityResult. Pressing apply checks the fields in order and confirms uploads are done, then
 * applyIntervene posts the form with the uploaded attach ids and an MD5 signature. On success it
 * broadcasts update_refund and closes.
 */
package com.dordeno.yulin.t4.android.commodity.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.EditTextTool;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请客服介入类
 *
 */
public class ActivityCSIntervention extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Passed to the adapter as its count argument.
     */
    public static final int MAX_COUNT = 9;

    /**
     * Stays 0 when the extra is absent, and is still sent and signed as 0.
     */
    private int refund_id;          //退款订单id
    private EditText et_cs_name;    //姓名
    private EditText et_cs_tel;     //电话
    private EditText et_content;    //内容
    private RecyclerView cs_recyclerView;
    private Button btn_apply;       //申请按钮

    /**
     * The same list instance is given to the adapter, so attach ids the adapter records appear
     * here for putImageId to read.
     */
    private ArrayList<PhotoModel> mSelectPath = new ArrayList<>();  //相册数据

    private PicSelectGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectPath.clear();
        initIntent();
        initView();
        initGridView();
    }

    /**
     * 获取传值
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("refund_id")) {
            refund_id = intent.getIntExtra("refund_id", 0);
        }
    }

    private void initView() {
        et_cs_name = (EditText) findViewById(R.id.et_cs_name);          //姓名
        et_cs_tel = (EditText) findViewById(R.id.et_cs_tel);            //电话
        et_content = (EditText) findViewById(R.id.et_send_content);     //内容
        cs_recyclerView = (RecyclerView) findViewById(R.id.cs_recyclerView);    //相册
        btn_apply = (Button) findViewById(R.id.btn_apply);              //申请

        btn_apply.setOnClickListener(this);
        // Sets the phone field's input type; the name and reason fields keep the layout's
        // defaults.
        EditTextTool.setPhoneInput(et_cs_tel); //输入类型
    }

    /**
     * 初始化相册Grid
     */
    private void initGridView() {
        cs_recyclerView.setHasFixedSize(true);

        UnfoldGridLayoutManager layoutManager;

        layoutManager = new UnfoldGridLayoutManager(this,1,0,false);

        cs_recyclerView.setLayoutManager(layoutManager);

        // The adapter owns selection and upload from here on, working directly on mSelectPath.
        adapter = new PicSelectGridAdapter(this, mSelectPath, MAX_COUNT, false, "OrderRefund", "upload_photo");

        cs_recyclerView.setAdapter(adapter);
    }

    //附加已上传图片的 attach_id
    private void putImageId(RequestParams params) {
        // The index comes from the position in mSelectPath, not from a separate counter, so
        // skipped entries leave gaps. For example, ids at positions 0 and 2 are sent as
        // attach_ids[0] and attach_ids[2].
        for (int i = 0; i < mSelectPath.size(); i++) {
            String str = mSelectPath.get(i).getAttach_id();

            if (!NullUtil.isStringEmpty(str)) {
                params.put("attach_ids[" + i + "]", str);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picker or viewer results are ignored, so the adapter sees only RESULT_OK data.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PicSelectGridAdapter.ACT_SELECT_PHOTO: //选图返回，上传图片
                // Uploads start here; onClick blocks submission until checkUploadComplete reports
                // them finished.
                adapter.uploadPhotos(data);
                break;
            case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE: //大图页返回
                adapter.onBigImageCallBack(data);
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every close, including after a successful submit, so the keyboard does not stay
        // up over the previous screen.
        super.finish();
        et_content.clearFocus();
        UnitSociax.hideSoftKeyboard(this, et_content);
    }

    /**
     * 标题栏样式
     */
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cs_intervention;
    }

    /**
     * 标题
     */
    @Override
    public String getTitleCenter() {
        return "申请客服介入";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_apply) {   //申请按钮
            String name = et_cs_name.getText().toString();
            String phone = et_cs_tel.getText().toString();
            String message = et_content.getText().toString();
            // Checks run in order and stop at the first failure, so with both name and phone empty
            // only the name toast shows. TextUtils.isEmpty only tests length, so a value of only
            // spaces passes.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastWithImg(this, "姓名不能为空", 20);
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToastWithImg(this, "电话不能为空", 20);
                return;
            }
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToastWithImg(this, "申请理由不能为空", 20);
                return;
            }
            if (!adapter.checkUploadComplete()) {// 检查照片上传是否执行完毕
                ToastUtils.showToastWithImg(this, "上传中，请稍候...", 20);
                return;
            }

            applyIntervene(refund_id, name, phone, message);
        }
    }

    /**
     * 申请客服介入
     */
    private void applyIntervene(int refund_id, String name, String phone, String message) {
        // Every path below hides this dialog again: success, network error, and an ApiException
        // thrown by the call itself.
        showDialog(smallDialog);
        RequestParams params = new RequestParams();
        params.put("refund_id", refund_id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("message", message);

        putImageId(params);

        // 参数签名
        String sign = StringToMD5.MD5(refund_id + name + phone + message + "YOUR_PARAM_MD5_SALT");
        params.put("param_md5", sign);

        try {
            new Api.OrderRefundApi().apply(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object model) {
                    hideDialog(smallDialog);

                    try {
                        JSONObject jsonObject = (JSONObject) model;
                        // Success needs a status key equal to 1; a missing key or any other value
                        // goes to the error toast.
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {

                            // A non-empty msg only decides whether the fixed success text is
                            // shown; the server's msg itself is not displayed.
                            if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {
                                ToastUtils.showToastWithImg(ActivityCSIntervention.this, "申请提交成功,客服将于24小时内联系您，请耐心等待", 10);
                            }

                            if (jsonObject.has("order_id")) {
                                jsonObject.get("order_id");
                            }
                            if (jsonObject.has("refund_id")) {
                                jsonObject.get("refund_id");
                            }
                            if (jsonObject.has("refund_log_id")) {
                                jsonObject.get("refund_log_id");
                            }
                            // The refund list is told to refresh before this screen closes.
                            sendBroadcast(new Intent("update_refund"));//刷新退款列表
                            ActivityCSIntervention.this.finish();
                        } else {
                            // The error toast shows an empty text when the response has no msg.
                            String msg = "";
                            if (jsonObject.has("msg")) {
                                msg = jsonObject.getString("msg");
                            }
                            ToastUtils.showToastWithImg(ActivityCSIntervention.this, msg, 30);
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the dialog is already hidden, nothing is shown to the
                        // user, and the screen stays open.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object model) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityCSIntervention.this, "提交失败", 30);
                }
            });
        } catch (ApiException e) {
            // A request that fails before sending only hides the dialog and logs; no toast is
            // shown.
            hideDialog(smallDialog);
            e.printStackTrace();
        }


    }
}
