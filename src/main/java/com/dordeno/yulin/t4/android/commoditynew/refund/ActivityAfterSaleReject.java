/*
 * Lets a seller enter a reason for refusing an after-sale request and sends it with the return id
 * taken from the launching Intent. onCreate reads the id, binds the views and wires the submit
 * button, whose listener checks the trimmed text before commit posts it through the mall API. A
 * successful response broadcasts two refresh actions, sets RESULT_OK and closes the screen;
 * otherwise the server's message or a network error is shown and the screen stays open.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAfterSaleReject extends ThinksnsAbscractActivity {

    private EditText et_reject_reson;
    private TextView tv_commit;

    private int return_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // return_id falls back to 0 when the launching Intent has no "return_id" extra, and that 0
        // is then sent to sellerRefuse as is.
        return_id = intent.getIntExtra("return_id", 0);
        initView();
        initListener();
    }

    private void initView() {
        et_reject_reson = (EditText) findViewById(R.id.et_reject_reson);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
    }

    private void initListener() {
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a reason of only spaces count as empty, so it shows a toast
                // instead of submitting.
                String reject_reson = et_reject_reson.getText().toString().trim();
                if (TextUtils.isEmpty(reject_reson)) {
                    Toast.makeText(ActivityAfterSaleReject.this, "请输入拒绝原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                commit();
            }
        });
    }

    private void commit() {
        // The loading dialog opened here is closed in both onSuccess and onFailure, so each
        // finished request removes it.
        showDialog(smallDialog);
        // The text is read again here rather than passed in from the listener; trimming it again
        // yields the same value the listener checked.
        String reject_reson = et_reject_reson.getText().toString().trim();
        try {
            new Api.MallApi().sellerRefuse(reject_reson, return_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // On a failed result the server message, or the given fallback text, is
                        // shown and the method returns before any broadcast.
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            Toast.makeText(ActivityAfterSaleReject.this, JsonUtil.getInstance().getMsgFromResponse(json, "提交成功"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ActivityAfterSaleReject.this, JsonUtil.getInstance().getMsgFromResponse(json, "提交失败"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //更新列表
                        sendBroadcast(new Intent("update_refund_record_list"));
                        // The broadcasts, RESULT_OK and finish run only when isSuccess was true. A
                        // failure response or one that fails JSON parsing keeps the screen open.
                        sendBroadcast(new Intent("update_order_new"));
                        setResult(RESULT_OK);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hideDialog(smallDialog);
                    Toast.makeText(ActivityAfterSaleReject.this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with the back icon on the left and empty text on the right.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aftersale_reject;
    }

    @Override
    public String getTitleCenter() {
        // Centre title text for this screen.
        return "拒绝原因";
    }

}
