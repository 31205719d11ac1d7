/*
 * A screen for editing a store's discount activity: a 0/1 on-off switch drawn as an image, plus
 * free text. act_state comes from the intent and is flipped by taps on the switch. The right title
 * button posts both values to BrandStore/storeSetActivity and closes with RESULT_OK once the
 * server reports success. The left button hides the keyboard and closes without saving.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 门店优惠页面
 */

public class ActivityStoreDiscount extends ThinksnsAbscractActivity {
    /**
     * Expected to be 0 or 1. initData shows "on" only for 1, and a tap sets 1 only from 0, so an
     * intent value of 2 shows "off" and becomes 0 on the first tap.
     */
    private int act_state;
    private ImageView iv_switch;
    private EditText et_content;
    private String act_content;

    @Override
    protected CustomTitle setCustomTitle() {
        // Replaces the default title with a back icon on the left and a "确定" (confirm) button on
        // the right that saves.
        return new LeftAndRightTitle(this, R.drawable.img_back, "确定");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_store_discount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initListener and initData use the views and act_state it
        // sets up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Defaults to 0 (off) when the extra is absent.
        act_state = getIntent().getIntExtra("act_state", 0);
        iv_switch = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_switch);
        et_content = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_content);
    }

    private void initData() {
        if (act_state == 1) {
            iv_switch.setImageResource(com.dordeno.yulin.android.R.drawable.check_open_blue);
        } else {
            iv_switch.setImageResource(com.dordeno.yulin.android.R.drawable.check_off_blue);
        }
    }


    private void initListener() {
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than 0 counts as "on" here and is switched to 0.
                if (act_state == 0) {
                    act_state = 1;
                    iv_switch.setImageResource(com.dordeno.yulin.android.R.drawable.check_open_blue);
                } else {
                    act_state = 0;
                    iv_switch.setImageResource(com.dordeno.yulin.android.R.drawable.check_off_blue);
                }
            }
        });
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // peekDecorView returns null when the window has no decor yet; in that case there
                // is no keyboard to hide and the screen just closes.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        };
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, empty included; nothing is validated before the
                // request.
                act_content = et_content.getText().toString();
                Map<String, String> params = new HashMap<>();
                // The state is sent as the string "0" or "1".
                params.put("act_state", "" + act_state);
                params.put("act_content", act_content);
                OKhttpUtils.getInstance().doPost(ActivityStoreDiscount.this, new String[]{"BrandStore", "storeSetActivity"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject rspJsonObject) {
                        // Success shows the server message, or "设置成功" if there is none, then
                        // reports RESULT_OK and closes.
                        if (JsonUtil.getInstance().isSuccess(rspJsonObject)) {
                            ToastUtils.showToastWithImg(ActivityStoreDiscount.this, JsonUtil.getInstance().getMsgFromResponse(rspJsonObject, "设置成功"), 10);
                            ActivityStoreDiscount.this.setResult(RESULT_OK);
                            ActivityStoreDiscount.this.finish();
                        } else {
                            // A server-side rejection keeps the screen open with the server
                            // message, or "设置失败" if there is none.
                            ToastUtils.showToastWithImg(ActivityStoreDiscount.this, JsonUtil.getInstance().getMsgFromResponse(rspJsonObject, "设置失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String msg) {
                        // A transport failure also keeps the screen open, so the user can retry.
                        ToastUtils.showToastWithImg(ActivityStoreDiscount.this, "网络请求失败", 30);
                    }
                });
            }
        };
    }

    @Override
    public String getTitleCenter() {
        // The centre title of the custom title bar, "门店优惠".
        return "门店优惠";
    }
}
