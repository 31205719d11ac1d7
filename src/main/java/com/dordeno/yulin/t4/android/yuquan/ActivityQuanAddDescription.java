/*
 * Edits a circle's introduction and short name. onCreate fills both fields from the data and
 * data_name_short extras and puts each cursor at the end. The "提交" title button sends both values
 * through WeibaManageApi.setIntroduction. A status of 1 shows a success toast and finishes the
 * activity; any other status shows the server's msg when it has one, and both failure overloads
 * show "修改失败".
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityQuanAddDescription extends ThinksnsAbscractActivity {
    private int weibaId;
    private EditText et_description;
    private EditText et_name_short;
    private String description;
    private String name_short;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; it is sent as a string.
        weibaId = intent.getIntExtra("weiba_id", 0);
        name_short = intent.getStringExtra("data_name_short");
        description = intent.getStringExtra("data");
        et_description = (EditText) findViewById(R.id.et_description);
        et_name_short = (EditText) findViewById(R.id.et_name_short);
        et_description.setText(description);
        et_name_short.setText(name_short);
        //设置光标的位置到文字的尾部
        et_description.setSelection(et_description.length());
        et_name_short.setSelection(et_name_short.length());

    }

    @Override
    public String getTitleCenter() {
        return "简介编辑";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "提交");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the description is checked before sending; the short name is read at click
                // time and sent as typed, even when empty.
                if (!NullUtil.isTextEmpty(et_description)) {
                    description = et_description.getText().toString();
                    Api.WeibaManageApi api = new Api.WeibaManageApi();
                    try {
                        api.setIntroduction(weibaId + "", description, et_name_short.getText().toString(), new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                // A response without status gives no feedback, and the screen
                                // stays open.
                                if (response.has("status")) {
                                    if (response.optInt("status") == 1) {
                                        ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, "修改成功", 10);
                                        finish();
                                    } else {
                                        // A non-1 status with no msg field also shows nothing.
                                        if (response.has("msg")) {
                                            String msg = response.optString("msg");
                                            ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, msg, 20);
                                        }
                                    }
                                }
                            }

                            // The two onFailure overloads handle text and JSON error bodies; both
                            // show the same toast and keep the screen open so the user can submit
                            // again.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String
                                    responseString, Throwable throwable) {
                                super.onFailure(statusCode, headers, responseString, throwable);
                                ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, "修改失败", 30);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, "修改失败", 30);
                            }
                        });
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }

                } else if (NullUtil.isTextEmpty(et_name_short)) {
                    ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, "请输入品牌简称", 20);
                } else {
                    ToastUtils.showToastWithImg(ActivityQuanAddDescription.this, "请输入圈子介绍", 20);
                }
            }

        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quan_add_description;
    }


}
