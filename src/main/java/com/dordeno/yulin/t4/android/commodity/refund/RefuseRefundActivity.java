/*
 * Lets a seller reject a buyer's refund request. It shows the refund kind, amount, buyer note and
 * attached images from a LogBean passed in the Intent, takes a reason of up to 200 characters, and
 * posts it with the refund id to the order refund API. onCreate must run initIntent before
 * initView, because the view setup reads logBean. A tap on submit checks that the reason is not
 * empty. submitRefuse then shows a waiting dialog, signs the two parameters with an MD5 digest and
 * sends them, and it dismisses the dialog on success, error and ApiException alike.
 */
package com.dordeno.yulin.t4.android.commodity.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.LogBean;
import com.dordeno.yulin.t4.adapter.AdapterEvaluationImg;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.StringToMD5;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.WordCount;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseRefundActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditText et_refuse_reason;

    private WordCount mWordCount;
    private TextView overWordCount;
    /**
     * Stays 0 when the Intent has no refund_id extra, and is sent unchanged on submit.
     */
    private int refund_id;
    private SmallDialog dialog;
    /**
     * May be null; the summary views then keep their layout text and the image grid gets no
     * adapter.
     */
    private LogBean logBean;

    private TextView tv_refund_type, tv_refund_money, tv_refund_reason;
    private LinearLayout ll_imgs;
    private GridView gv_imgs;
    private AdapterEvaluationImg adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refuse_refund;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "拒绝退款申请";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the reason EditText
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before initView, which fills the summary views from logBean.
        initIntent();
        initView();
    }


    private void initIntent(){
        Intent intent = getIntent();
        if(intent.hasExtra("refund_id")){
            refund_id = intent.getIntExtra("refund_id", 0);
        }
        if(intent.hasExtra("logBean")){
            logBean = (LogBean) intent.getSerializableExtra("logBean");
        }

    }

    private void initView() {
        dialog = new SmallDialog(RefuseRefundActivity.this, "请稍候...");

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        et_refuse_reason = (EditText) findViewById(R.id.et_refuse_reason);
        overWordCount = this.findViewById(R.id.tv_text_num);
        // WordCount gets both the input and the counter view; the 200 limit is set before the
        // watcher is attached, so it holds from the first keystroke.
        mWordCount = new WordCount(et_refuse_reason,overWordCount);
        mWordCount.setMaxCount(200);
        et_refuse_reason.addTextChangedListener(mWordCount);

        tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
        gv_imgs = (GridView) findViewById(R.id.gv_imgs);

        if(logBean != null){
            int return_type = logBean.getReturn_type();
            // A return_type of 1 shows "refund only" and 2 shows "return and refund"; any other
            // value leaves the layout's text in place.
            if(return_type == 1){
                tv_refund_type.setText("仅退款");
            }else if(return_type == 2){
                tv_refund_type.setText("退货退款");
            }

            tv_refund_money.setText(PriceUtils.parsePriceSign(logBean.getNote().getContent().getRefund_amount()));
            tv_refund_reason.setText(logBean.getNote().getContent().getBuyer_note());
            // Images are shown only when the attachment list is non-null and non-empty; otherwise
            // gv_imgs has no adapter and stays blank.
            if(logBean.getNote().getContent().getAttachInfo() == null
                    || logBean.getNote().getContent().getAttachInfo().isEmpty()) {
            } else {
                adapter = new AdapterEvaluationImg(this, logBean.getNote().getContent().getAttachInfo(), gv_imgs);
                gv_imgs.setAdapter(adapter);
            }


        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit){
            // TextUtils.isEmpty rejects only a zero-length reason, so a reason made only of spaces
            // is still submitted.
            if(TextUtils.isEmpty(et_refuse_reason.getText().toString())){
                ToastUtils.showToastWithImg(this,"拒绝理由不能为空",20);
            }else{
                submitRefuse(refund_id, et_refuse_reason.getText().toString());
            }
        }
    }

    private void submitRefuse(int refund_id, String seller_note){
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("refund_id",refund_id);
        params.put("seller_note",seller_note);
        // The digest covers the same two values that are sent, in the same order: for refund_id 15
        // and note "x", the input is "15x" followed by the constant suffix. Any change to how
        // either value is formatted changes the digest.
        String md5 = StringToMD5.MD5(refund_id + seller_note + "PARAM_MD5_SALT_PLACEHOLDER");
        params.put("param_md5",md5);
        try {
            new Api.OrderRefundApi().submitRefuseRefund(params, new ApiHttpClient.HttpResponseListener() {
                @Override
                public void onSuccess(Object object) {

                    // Dismissed before parsing, so the dialog closes even when the reply has no
                    // status or fails to parse.
                    dialog.dismiss();
                    try {
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("status")){
                            int status = jsonObject.getInt("status");
                            // The broadcasts and finish() run only when a status 1 reply also
                            // carries msg; without msg the screen stays open and nothing is
                            // broadcast.
                            if (1 == status){
                                if (jsonObject.has("msg")){
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showToastWithImg(RefuseRefundActivity.this,msg,10);
                                    sendBroadcast(new Intent("update_refund"));
                                    sendBroadcast(new Intent("update_order"));
                                    finish();
                                }
                                if (jsonObject.has("order_id")){
                                    jsonObject.get("order_id");
                                }
                                if (jsonObject.has("refund_id")){
                                    jsonObject.get("refund_id");
                                }
                                if (jsonObject.has("refund_log_id")){
                                    jsonObject.get("refund_log_id");
                                }
                            }else if (0 == status){
                                if (jsonObject.has("msg")){
                                    String msg = jsonObject.getString("msg");
                                    ToastUtils.showToastWithImg(RefuseRefundActivity.this,msg, 30);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply leaves the screen open with no message to the user.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Object object) {

                    dialog.dismiss();
                    // On a network or server error, a generic "submit failed" toast is shown and
                    // the entered reason is kept for a retry.
                    ToastUtils.showToastWithImg(RefuseRefundActivity.this,"提交失败", 30);
                }
            });
        } catch (ApiException e) {
            // Thrown synchronously when the request cannot be started, so no callback will ever
            // dismiss the dialog; it is dismissed here instead.
            e.printStackTrace();
            dialog.dismiss();
        }

    }
}
