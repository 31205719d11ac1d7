/*
 * Lets a buyer file a new refund request, edit an existing one, or add to one. The tag_from extra
 * picks the mode, and the other extras supply the order id, the refund ids and the cap on the
 * amount. In modify mode, onCreate builds the form and photo grid and then loads the existing
 * refund log; the handler copies that log into the views. The refund type comes back from
 * RefundWayActivity as a result code and is kept in current_refund_type. onClick validates the
 * form and calls one of three senders; each posts the fields, the attachment ids and an MD5 of the
 * fields, and on status 1 broadcasts list refreshes and finishes.
 */
package com.dordeno.yulin.t4.android.commodity.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.LogBean;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.WordCount;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForRefundActivity extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * Intent extra key whose int value selects the mode. The three VALUE_ constants are its
     * accepted values, and a missing extra falls back to VALUE_APPLY_REFUND.
     */
    public static final String TAG_FROM = "tag_from";
    public static final int VALUE_APPLY_REFUND = 0x001;
    public static final int VALUE_MODIFY_APPLY_REFUND = 0x002;
    public static final int VALUE_PLUS_ADD_APPLY = 0x003;
    private int flag = VALUE_APPLY_REFUND;
    private TextView tv_refund_content;
    /**
     * From the is_return extra, defaulting to true. When false, the refund-type row gets no click
     * listener and is disabled, so only the initial type can be sent.
     */
    private boolean isReturn;
    private EditText et_refund_reason;
    private EditText et_refund_edit_price;
    private String order_id;
    /**
     * Upper bound for the entered amount, from the refund_amount extra (0.00 when absent).
     * checkBeforeSubmit rejects anything larger, so with no extra every positive amount is
     * refused.
     */
    private double refund_amount;
    private Button btn_arrly_for;
    private String refund_log_id;
    private WordCount mWordCount;
    private TextView overWordCount;

    /**
     * Set only in modify mode from the get_LogInfo response, and read by the handler to prefill
     * the form.
     */
    private LogBean logBean;
    private String refund_id;

    private RelativeLayout rl_refund_type;
    /**
     * Request code for RefundWayActivity, whose chosen type comes back as the result code itself
     * rather than as RESULT_OK plus data.
     */
    private final int REQUEST_REFUND_TYPE_CODE = 0x65;
    /**
     * Starts equal to RefundWayActivity.TUIKUAN, so submitting without opening the selector sends
     * return_type 1.
     */
    private int current_refund_type = 0x5AF;
    private ImageView iv_refund_arrow;

    private void initIntent() {
        Intent it = getIntent();
        // Every extra has a fallback except the three strings, which stay null when absent and are
        // then posted as they are.
        flag = it.getIntExtra(TAG_FROM, VALUE_APPLY_REFUND);
        isReturn = it.getBooleanExtra("is_return", true);
        order_id = it.getStringExtra("order_id");
        refund_amount = it.getDoubleExtra("refund_amount", 0.00d);
        refund_id = it.getStringExtra("refund_id");
        refund_log_id = it.getStringExtra("refund_log_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so flag already holds the intent value
        // whenever getTitleCenter is called, including during the base class's own creation.
        initIntent();
        super.onCreate(savedInstanceState);
        // Starts the photo list empty before initGridView hands it to the adapter.
        mSelectPath.clear();
        initView();
        initGridView();
        // Only modify mode prefills the form; the other two modes start from the cap amount and an
        // empty reason.
        if (flag == VALUE_MODIFY_APPLY_REFUND) {
            getLogInfo(refund_id, refund_log_id);
        }
    }

    private void initView() {
        tv_refund_content = (TextView) findViewById(R.id.tv_refund_content);
        overWordCount = (TextView) findViewById(R.id.tv_text_num);
        rl_refund_type = (RelativeLayout) findViewById(R.id.rl_refund_type);
        iv_refund_arrow = (ImageView) findViewById(R.id.iv_refund_arrow);

        et_refund_edit_price = (EditText) findViewById(R.id.et_refund_edit_price);
        // The cap is shown as the starting amount, and the cursor is placed after it so typing
        // edits from the end.
        PriceUtils.setPricePoint(et_refund_edit_price);
        et_refund_edit_price.setText(PriceUtils.parsePrice(refund_amount));
        et_refund_edit_price.setSelection(et_refund_edit_price.length());

        et_refund_edit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each non-empty change is checked against the cap, so an over-cap entry shows a
                // toast at once. The boolean result is ignored and the text stays, so onClick
                // repeats the check before sending.
                if (!TextUtils.isEmpty(s.toString())) {
                    checkBeforeSubmit(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_refund_reason = (EditText) findViewById(R.id.et_refund_reason);
        btn_arrly_for = (Button) findViewById(R.id.btn_arrly_for);
        release_recyclerView = (RecyclerView) findViewById(R.id.release_recyclerView);

        // This default label matches the default current_refund_type.
        tv_refund_content.setText("仅退款");
        btn_arrly_for.setOnClickListener(this);
        mWordCount = new WordCount(et_refund_reason, overWordCount);
        mWordCount.setMaxCount(140);
        et_refund_reason.addTextChangedListener(mWordCount);

        // Only a returnable order lets the row open RefundWayActivity; otherwise the arrow is
        // hidden and the row is disabled.
        if (isReturn) {
            rl_refund_type.setOnClickListener(this);
            iv_refund_arrow.setVisibility(View.VISIBLE);
        } else {
            rl_refund_type.setEnabled(false);
            iv_refund_arrow.setVisibility(View.GONE);
        }
    }

    private RecyclerView release_recyclerView;
    /**
     * Passed to the adapter as the photo limit.
     */
    public final int MAX_COUNT = 3;
    private PicSelectGridAdapter adapter;
    /**
     * Given to the adapter at construction. The handler appends server attachments to this list
     * and then notifies the adapter, and putImageId reads attach ids from it at submit time.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();

    private void initGridView() {
        release_recyclerView.setItemAnimator(new DefaultItemAnimator());
        release_recyclerView.setHasFixedSize(true);
        // 设置成展开
        final UnfoldGridLayoutManager manager = new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        release_recyclerView.setLayoutManager(manager);

        adapter = new PicSelectGridAdapter(ApplyForRefundActivity.this, mSelectPath, MAX_COUNT, false, "OrderRefund",
                "upload_photo");
        adapter.setIsEdit(true);
        release_recyclerView.setAdapter(adapter);
    }

    private void getLogInfo(String refund_id, String refund_log_id) {
        // The dialog is hidden on every exit: by the handler on success, by the fall-through
        // below, by onError, or in the ApiException catch.
        showDialog(smallDialog);
        RequestParams params = new RequestParams();

        params.put("refund_id", refund_id);
        params.put("refund_log_id", refund_log_id);

        try {
            Api.OrderRefundApi api = new Api.OrderRefundApi();
            api.get_LogInfo(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object obj) {
                    try {
                        JSONObject json = (JSONObject) obj;
                        // Any miss (status not 1, no content, no refund_log, or a JSONException)
                        // falls through to the failure toast after the try block.
                        if (json.has("status") && json.getInt("status") == 1) {
                            if (json.has("content")) {
                                JSONObject info = json.getJSONObject("content");
                                if(info.has("refund_log")){
                                    JSONObject refund_log = info.getJSONObject("refund_log");
                                    Gson gsonBean = new Gson();
                                    logBean = gsonBean.fromJson(refund_log.toString(), LogBean.class);

                                    // Parsing stays here, and the view updates go through the
                                    // handler. The return skips the failure toast, so hiding the
                                    // dialog is left to the handler.
                                    handler.sendEmptyMessage(0);
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "数据加载失败", 30);
                }

                @Override
                public void onError(Object obj) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "数据加载失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so the view updates in
     * handleMessage run on that thread. Only message 0, sent by getLogInfo, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideDialog(smallDialog);
                    if (logBean != null) {
                        // Type 1 re-applies the same row enabling as initView. Type 2 also
                        // switches current_refund_type, so a later submit sends return_type 2
                        // unless the user picks again.
                        if(logBean.getReturn_type() == 1){  //仅退款
                            tv_refund_content.setText("仅退款");
                            if(isReturn){
                                rl_refund_type.setOnClickListener(ApplyForRefundActivity.this);
                                iv_refund_arrow.setVisibility(View.VISIBLE);
                            }else{
                                rl_refund_type.setEnabled(false);
                                iv_refund_arrow.setVisibility(View.GONE);
                            }
                        }else if(logBean.getReturn_type() == 2){    //退货退款
                            tv_refund_content.setText("退货退款");
                            current_refund_type = RefundWayActivity.TUIKUANTUIHUO;
                        }
                        // The amount is turned into text by string concatenation. It bypasses no
                        // check, because onTextChanged fires on setText and onClick checks again
                        // before sending.
                        et_refund_edit_price.setText(logBean.getNote().getContent().getRefund_amount() + "");//默认金额
                        et_refund_reason.setText(logBean.getNote().getContent().getBuyer_note());//默认退款理由

                        // Each server attachment becomes a PhotoModel carrying its URL and
                        // attach_id, so putImageId sends it again with the edit. Progress is set
                        // to 100 for these entries.
                        ArrayList<AttachInfoBean> attachInfo = logBean.getNote().getContent().getAttachInfo();
                        if(attachInfo != null){
                            for(int i = 0;i < attachInfo.size();i++){
                                String attach_url = attachInfo.get(i).getAttach_url();
                                PhotoModel model = new PhotoModel();
                                model.setPath(attach_url);
                                model.setAttach_id(String.valueOf(attachInfo.get(i).getAttach_id()));
                                model.setProgress(100);

                                mSelectPath.add(model);
                            }
                            adapter.setIsEdit(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public String getTitleCenter() {
        // Any flag value outside the three constants leaves the title null.
        String title = null;
        switch (flag) {
            case VALUE_APPLY_REFUND:
            case VALUE_PLUS_ADD_APPLY:
                title = "申请退款";
                break;
            case VALUE_MODIFY_APPLY_REFUND:
                title = "修改退款";
                break;
        }
        return title;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ApplyForRefundActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_arrly_for:
                // Maps current_refund_type to the server's code: TUIKUAN gives 1, TUIKUANTUIHUO
                // gives 2, and any other value keeps 0.
                int return_type = 0;
                //退货类型：1 仅退款 2 退货退款
                if (RefundWayActivity.TUIKUAN == current_refund_type) {
                    return_type = 1;//仅退款
                } else if (RefundWayActivity.TUIKUANTUIHUO == current_refund_type) {
                    return_type = 2;//退货退款
                }

                String et_price = et_refund_edit_price.getText().toString();
                String et_reason = et_refund_reason.getText().toString();
                // Checks run in order and stop at the first failure: empty amount, a reason that
                // is blank after trimming, unfinished photo uploads, then the cap check for the
                // mode.
                if (TextUtils.isEmpty(et_price)) {
                    ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "金额不能为空", 20);
                } else if (TextUtils.isEmpty(et_reason.trim())) {
                    ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "退款理由不能为空", 20);
                } else {
                    //图片的上传没有完成（正在上传中）
                    if (!adapter.checkUploadComplete()) {
                        ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "上传中，请稍候...", 20);
                        return;
                    }

                    // Each mode runs the cap check and then its own sender. A flag outside the
                    // three constants sends nothing.
                    if (flag == VALUE_APPLY_REFUND) { //申请退款
                        if(checkBeforeSubmit(et_price)){
                            submitRefund(order_id, return_type, et_price, et_reason);
                        }
                    } else if (flag == VALUE_MODIFY_APPLY_REFUND) {//修改退款
                        if(checkBeforeSubmit(et_price)){
                            editRefund(refund_id, refund_log_id, return_type, et_price, et_reason);
                        }
                    } else if(flag == VALUE_PLUS_ADD_APPLY){
                        if(checkBeforeSubmit(et_price)){
                            plusAddRefund(refund_id, et_price, return_type, et_reason);
                        }
                    }
                }
                break;

            // The result arrives in onActivityResult under REQUEST_REFUND_TYPE_CODE.
            case R.id.rl_refund_type:
                Intent it = new Intent(ApplyForRefundActivity.this, RefundWayActivity.class);
                startActivityForResult(it, REQUEST_REFUND_TYPE_CODE);
                break;
        }
    }

    private boolean checkBeforeSubmit(String et_price) {
        // Parses the text as a double and compares it with refund_amount. For example, with a cap
        // of 50.00, "60" shows the over-limit toast and returns false, while "50" returns true
        // because equality passes.
        double toPrice = Double.parseDouble(et_price);
        if (toPrice > refund_amount) {//退款金额大于订单中最多可退款的金额（超额）
            ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "退款金额已超额", 20);
            return false;
        }
        return true;
    }

    /**
     * 追加退款申请（原先已申请退款再加个退款申请）
     * @param refund_id
     * @param refund_amount
     * @param return_type
     * @param content
     */
    private void plusAddRefund(String refund_id, String refund_amount, int return_type, String content) {
        showDialog(smallDialog);
        RequestParams params = new RequestParams();

        params.put("refund_id", refund_id);
        params.put("refund_amount", refund_amount);
        params.put("return_type", return_type);
        params.put("buyer_note", content);

        // Attachment ids are added to the request but are not part of the signed string below.
        putImageId(params);                                             //put 图片(存在于服务器上并返回attach_id)
        // Concatenates refund_id, the amount text, the type and the note, then appends a fixed
        // suffix, and sends the MD5 as param_md5. For example, refund_id "R9", "12.5", 1 and
        // "late" give "R912.51late" plus the suffix.
        String param = "";
        param += refund_id;
        param += refund_amount;
        param += return_type;
        param += content;
        param += "YOUR_PARAM_SIGNATURE_SALT";
        params.put("param_md5", StringToMD5.MD5(param));

        try {
            Api.OrderRefundApi api = new Api.OrderRefundApi();
            api.plusAddRefundApply(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    hideDialog(smallDialog);
                    // The log line uses the order_id field; in this mode it is whatever the intent
                    // carried.
                    Log.e("refund", "追加申请退款 order_id:" + order_id + "  result:" + result.toString());

                    try {
                        JSONObject json = (JSONObject) result;
                        if (json.has("status") && json.getInt("status") == 1) {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),10);
                            }
                            // Both broadcasts go out before finishing, so list screens listening
                            // for these actions can reload.
                            sendBroadcast(new Intent("update_order"));//通知刷新订单列表
                            sendBroadcast(new Intent("update_refund"));//通知刷新退款列表
                            finish();
                        } else {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),30);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object errorMsg) {
                    // A transport failure only hides the dialog; the form stays open for another
                    // try.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void putImageId(RequestParams params) {
        // The key uses the list index, so skipped entries leave gaps. For example, three photos
        // where the second has no attach_id yield attach_ids[0] and attach_ids[2].
        for (int i = 0; i < mSelectPath.size(); i++) {
            PhotoModel model = mSelectPath.get(i);
            String attach_id = model.getAttach_id();
            if (!NullUtil.isStringEmpty(attach_id)) {
                params.put("attach_ids[" + i + "]", attach_id);
            }
        }
    }

    /**
     * 提交申请退款（order_id）
     *
     * @param order_id
     * @param return_type
     * @param refund_amount
     * @param context
     */
    public void submitRefund(String order_id, int return_type, String refund_amount, String context) {
        showDialog(smallDialog);
        RequestParams params = new RequestParams();

        params.put("order_id", order_id);//订单号
        params.put("refund_amount", refund_amount);
        params.put("return_type", return_type);//1仅退款  2退货退款
        params.put("buyer_note", context);
        putImageId(params);//put 图片(存在于服务器上并返回attach_id)
        // The signed order here is order_id, amount, type, note and then the suffix. For example,
        // "A1", "12.5", 2 and "broken" hash "A112.52broken" plus the suffix.
        String param_md5 = "";
        param_md5 += order_id;
        param_md5 += refund_amount;
        param_md5 += return_type;
        param_md5 += context;
        param_md5 += "YOUR_PARAM_SIGNATURE_SALT";
        params.put("param_md5", StringToMD5.MD5(param_md5));

        try {
            Api.OrderRefundApi api = new Api.OrderRefundApi();
            api.submitRefundApply(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    hideDialog(smallDialog);
                    Log.e("refund", "申请退款 order_id:" + order_id + "  result:" + result.toString());

                    try {
                        JSONObject json = (JSONObject) result;
                        if (json.has("status") && json.getInt("status") == 1) {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),10);
                            }
                            sendBroadcast(new Intent("update_order"));//通知刷新订单列表
                            sendBroadcast(new Intent("update_refund"));//通知刷新退款列表
                            finish();
                            // After finishing, opens the refund details for the same order_id.
                            Intent intent = new Intent(ApplyForRefundActivity.this, ActivityRefundDetails.class);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                        } else {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),30);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object errorMsg) {
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ApplyForRefundActivity.this, "提交失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * 修改退款申请
     *
     * @param returnType
     * @param context
     */
    public void editRefund(String refund_id, String refund_log_id, int returnType, String refund_amount, String context) {
        showDialog(smallDialog);
        RequestParams params = new RequestParams();
        params.put("refund_id", refund_id);
        params.put("refund_log_id", refund_log_id);
        params.put("return_type", returnType);//1仅退款  2退货退款
        params.put("refund_amount", refund_amount);
        params.put("buyer_note", context);
        putImageId(params);//put 图片(存在于服务器上并返回attach_id)
        // The signed order here is refund_id, refund_log_id, amount, type, note and then the
        // suffix. The amount comes before the type, unlike the field order the request is built
        // in.
        String param_md5 = "";
        param_md5 += refund_id;
        param_md5 += refund_log_id;
        param_md5 += refund_amount;
        param_md5 += returnType;
        param_md5 += context;
        param_md5 += "YOUR_PARAM_SIGNATURE_SALT";
        params.put("param_md5", StringToMD5.MD5(param_md5));

        try {
            Api.OrderRefundApi api = new Api.OrderRefundApi();
            api.editRefundApply(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    hideDialog(smallDialog);

                    try {
                        JSONObject json = (JSONObject) result;
                        if (json.has("status") && json.getInt("status") == 1) {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),10);
                            }
                            sendBroadcast(new Intent("update_order"));//通知刷新订单列表
                            sendBroadcast(new Intent("update_refund"));//通知刷新退款列表
                            finish();
                        } else {
                            if(json.has("msg")){
                                ToastUtils.showToastWithImg(ApplyForRefundActivity.this,json.getString("msg"),30);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object errorMsg) {
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen type arrives as the result code. Backing out gives RESULT_CANCELED, which
        // matches neither case, so the current type and label stay.
        if (requestCode == REQUEST_REFUND_TYPE_CODE) {
            switch (resultCode) {
                case RefundWayActivity.TUIKUAN:
                    current_refund_type = RefundWayActivity.TUIKUAN;
                    tv_refund_content.setText("仅退款");
                    break;
                case RefundWayActivity.TUIKUANTUIHUO:
                    current_refund_type = RefundWayActivity.TUIKUANTUIHUO;
                    tv_refund_content.setText("退款退货");
                    break;
            }
        }

        // Photo results use RESULT_OK with the adapter's own request codes and are passed back to
        // the adapter for upload or for removal after viewing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case PicSelectGridAdapter.ACT_SELECT_PHOTO://多选
                    adapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE://查看大图（进行删减）
                    adapter.onBigImageCallBack(data);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_for_refund;
    }
}
