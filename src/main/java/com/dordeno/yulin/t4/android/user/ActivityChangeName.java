/*
 * Lets the signed-in user pick a new user name. onCreate finds the views and fills the box with
 * the cached name, wires the submit and text listeners, then asks the server when the name was
 * last edited. Typing is screened by two input filters and a watcher that enables submit only for
 * 2 to 15 characters. Submitting sends the text to the server. On success the cached user from
 * Thinksns.getMy() is renamed and written through UserSqlHelper, a ModelPayWay event is posted on
 * EventBus, and the screen closes.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.vip.ActivityVipCenter;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户名
 */
public class ActivityChangeName extends ThinksnsAbscractActivity {
    private TextView tv_buy_vip;
    private TextView tv_last_edit_time;
    private TextView tv_sure;
    private EditText et_username;
    private String name;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, ActivityChangeName.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because the listeners and the request callback use the views it
        // looks up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_buy_vip = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_buy_vip);
        tv_last_edit_time = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_last_edit_time);
        tv_sure = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_sure);
        et_username = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_username);
        if (Thinksns.getMy() != null) {
            et_username.setText(Thinksns.getMy().getUserName());
            // The cursor goes after the last character so typing appends to the current name.
            et_username.setSelection(et_username.getText().length());

            if (Thinksns.getMy().getVip_info() != null) {
                // The buy-VIP link is hidden when the current VIP status is 1 and shown for any
                // other value; with no VIP info it keeps its layout visibility and gets no click
                // handler.
                tv_buy_vip.setVisibility(Thinksns.getMy().getVip_info().getCurrent_vip_status() == 1 ? View.GONE : View.VISIBLE);
                tv_buy_vip.setOnClickListener(v -> {
                    Intent intent = new Intent(ActivityChangeName.this, ActivityVipCenter.class);
                    startActivity(intent);
                });
            }
        }

        InputFilter filter1 = new InputFilter() {
            // Matches any character that is not an ASCII letter, digit, underscore or a CJK
            // ideograph in U+4E00..U+9FA5.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the whole inserted text at once: pasting "ab!" finds '!' and returns "",
                // so none of it is inserted, while returning null keeps the input as typed.
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        //限制15个字
        int maxLength = 15;
        InputFilter filter2 = new InputFilter.LengthFilter(maxLength);
        // Filters run in array order, so text first passes the character check and then
        // LengthFilter trims whatever would push the name past 15 characters; for example, adding
        // 3 characters to 14 keeps only 1.
        et_username.setFilters(new InputFilter[]{filter1, filter2});
    }

    private void initData() {
        try {
            // Only a successful response changes the screen; a failure leaves the last-edit label
            // as the layout defines it.
            new Api.Users().getEditUname(new MyJsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    try {
                        JSONObject json = new JSONObject(content);
                        if (JsonUtil.getInstance().isSuccess(json)) {
                            if (json.has("data") && !json.isNull("data")) {
                                JSONObject datJsonObject = json.optJSONObject("data");
                                if (datJsonObject.has("last_edit_time") && !datJsonObject.isNull("last_edit_time")) {
                                    // A positive last_edit_time is formatted by
                                    // TimeHelper.getDateTime and shown as item 4 of the notes;
                                    // zero or less hides the label, and a missing or null key
                                    // leaves it unchanged.
                                    if (datJsonObject.getLong("last_edit_time") > 0) {
                                        tv_last_edit_time.setVisibility(View.VISIBLE);
                                        long millisecond = datJsonObject.getLong("last_edit_time");
                                        String date = TimeHelper.getDateTime(millisecond);
                                        tv_last_edit_time.setText("4.上次修改时间：" + date + "。");
                                    } else {
                                        tv_last_edit_time.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, and the label keeps its current state.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting the unchanged name is refused locally with a toast, so no request is
                // sent; if there is no cached user the check is skipped and the text is sent.
                if (Thinksns.getMy() != null && et_username.getText().toString().equals(Thinksns.getMy().getUserName())) {
                    ToastUtils.showToastWithImg(ActivityChangeName.this, "不可与原用户名相同", 20);
                } else {
                    try {
                        new Api.Users().postEditUname(et_username.getText().toString(), new MyJsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                ToastUtils.showToastWithImg(ActivityChangeName.this, "网络错误", 30);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String content) {
                                try {
                                    JSONObject json = new JSONObject(content);
                                    if (JsonUtil.getInstance().isSuccess(json)) {
                                        // Local state changes only after the server accepts the
                                        // name: the cached ModelUser is renamed in place and then
                                        // written through UserSqlHelper.updateUser before the
                                        // screen closes.
                                        ToastUtils.showToastWithImg(ActivityChangeName.this, "修改成功", 20);
                                        EventBus.getDefault().post(new ModelPayWay());
                                        // The returned helper is not kept; getInstance is called
                                        // with this context before the static updateUser below.
                                        UserSqlHelper.getInstance(ActivityChangeName.this);
                                        ModelUser my = Thinksns.getMy();
                                        my.setUserName(et_username.getText().toString());
                                        UserSqlHelper.updateUser(my);
                                        finish();
                                    } else {
                                        // When the server rejects the name its msg text is shown;
                                        // without a msg key the user gets no message.
                                        if (json.has("msg")) {
                                            ToastUtils.showToastWithImg(ActivityChangeName.this, json.optString("msg"), 20);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only for 2 to 15 characters: "a" greys the button out and makes
                // it unclickable, while "ab" turns it blue and clickable.
                if (s.length() < 2) {
                    tv_sure.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray_ddd);
                    tv_sure.setClickable(false);
                } else if (s.length() > 15) {
                    tv_sure.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray_ddd);
                    tv_sure.setClickable(false);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                    tv_sure.setClickable(true);
                }
            }
        });
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return v -> {
            // The decor view supplies the window token for hiding the keyboard; if the window has
            // none yet, the activity just finishes.
            View view1 = getWindow().peekDecorView();
            if (view1 != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
            finish();
        };
    }

    @Override
    public String getTitleCenter() {
        return "修改用户名";
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_change_name;
    }

}
