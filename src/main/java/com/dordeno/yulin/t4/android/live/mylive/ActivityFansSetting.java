/*
 * Shows the fan-club nameplate and lets the streamer submit a new one when it has no nameplate yet
 * or the last one was rejected. The nameplate comes either from the "liveNameplate" intent extra
 * or, if that is absent, from the "LiveRoom/getLiveRoomNameplate" request, and both paths set the
 * same views by the audit status 0, 1 or 2. The text of the title's right view doubles as the
 * submit switch: it is set to "提交" only when editing is allowed, and the right-button listener
 * submits only while that text is non-empty. A successful submit returns RESULT_OK and closes the
 * screen.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelSettingNameplate;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description： 粉丝团设置
 */
public class ActivityFansSetting extends ThinksnsAbscractActivity {
    /**
     * Input for the nameplate, locked while a submitted one is pending or approved.
     */
    private EditText et_nameplate;
    private TextView tv_nameplate_status;
    /**
     * Preview label that mirrors the input text as it changes.
     */
    private TextView tv_nameplate_text;
    /**
     * Current nameplate and its audit status; null means none was passed in, and it is replaced by
     * the server's data after a successful fetch.
     */
    private ModelSettingNameplate liveNameplate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before fillingData runs, since it writes to them directly.
        initIntent();
        initView();
        fillingData();
    }

    private void initIntent() {
        // Stays null when the caller passes no extra, which makes fillingData fetch from the
        // server instead.
        liveNameplate = (ModelSettingNameplate) getIntent().getSerializableExtra("liveNameplate");
    }

    private void initView() {
        et_nameplate = (EditText) findViewById(R.id.et_nameplate);
        tv_nameplate_status = (TextView) findViewById(R.id.tv_nameplate_status);
        tv_nameplate_text = (TextView) findViewById(R.id.tv_nameplate_text);
        et_nameplate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for programmatic setText too, so filling the input from saved data also
                // fills the preview.
                tv_nameplate_text.setText(editable);
            }
        });
    }

    private void fillingData() {
        if (liveNameplate != null) {
            tv_nameplate_status.setVisibility(View.VISIBLE);
            et_nameplate.setText(liveNameplate.getNameplate());
            tv_nameplate_text.setText(liveNameplate.getNameplate());
            // Called after setText so the cursor can be placed at the end of the text just loaded.
            et_nameplate.setSelection(et_nameplate.getText().length());
            // Pending (0) and approved (1) lock the input and clear the right text so the submit
            // listener ignores clicks; rejected (2) unlocks it and shows "提交". Any other status
            // value matches no branch and leaves these views as they are.
            if (liveNameplate.getStatus() == 0) {//0待审核
                et_nameplate.setEnabled(false);
                ((TextView) getRightView()).setText("");
                tv_nameplate_status.setText("审核中，不可进行任何修改");
                tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_red));
                tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.yellow_light));
            } else if (liveNameplate.getStatus() == 1) {//1通过
                et_nameplate.setEnabled(false);
                ((TextView) getRightView()).setText("");
                tv_nameplate_status.setText("审核通过，正在使用中");
                tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.bg_bg_blue));
            } else if (liveNameplate.getStatus() == 2) {//2不通过
                et_nameplate.setEnabled(true);
                ((TextView) getRightView()).setText("提交");
                tv_nameplate_status.setText("审核失败，请重新提交");
                tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_red));
                tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.yellow_light));
            }
        } else {
            // No local data, so state is loaded from the server and applied asynchronously.
            initData();//请求接口
        }
    }

    //未传入铭牌信息时，从接口获取铭牌及其审核状态
    private void initData() {
        // Sends no parameters; the server works out whose nameplate to return.
        OKhttpUtils.getInstance().doPost(ActivityFansSetting.this, new String[]{"LiveRoom", "getLiveRoomNameplate"},
                null,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responsePublic) {
                        BaseResponse<ModelSettingNameplate> baseRes = JsonUtil.getInstance().getDataObject(responsePublic, ModelSettingNameplate.class);
                        // When the status is not 1, nothing is changed, so the right view keeps
                        // the text it was built with.
                        if (baseRes.getStatus() == 1) {
                            // Stored so the field matches what the views now show.
                            liveNameplate = baseRes.getData();
                            if (liveNameplate != null) {
                                tv_nameplate_status.setVisibility(View.VISIBLE);
                                et_nameplate.setText(liveNameplate.getNameplate());
                                tv_nameplate_text.setText(liveNameplate.getNameplate());
                                et_nameplate.setSelection(et_nameplate.getText().length());
                                if (liveNameplate.getStatus() == 0) {//0待审核
                                    et_nameplate.setEnabled(false);
                                    ((TextView) getRightView()).setText("");
                                    tv_nameplate_status.setText("审核中，不可进行任何修改");
                                    tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_red));
                                    tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.yellow_light));
                                } else if (liveNameplate.getStatus() == 1) {//1通过
                                    et_nameplate.setEnabled(false);
                                    ((TextView) getRightView()).setText("");
                                    tv_nameplate_status.setText("审核通过，正在使用中");
                                    tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                                    tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.bg_bg_blue));
                                } else if (liveNameplate.getStatus() == 2) {//2不通过
                                    et_nameplate.setEnabled(true);
                                    ((TextView) getRightView()).setText("提交");
                                    tv_nameplate_status.setText("审核失败，请重新提交");
                                    tv_nameplate_status.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_red));
                                    tv_nameplate_status.setBackgroundColor(getResources().getColor(R.color.yellow_light));
                                }
                            } else {
                                // The server has no nameplate for this room: the status banner is
                                // hidden and a first submission is allowed.
                                tv_nameplate_status.setVisibility(View.GONE);
                                et_nameplate.setEnabled(true);
                                ((TextView) getRightView()).setText("提交");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // Back arrow on the left and an empty right text, so submitting stays off until a status
        // branch sets "提交".
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "");
    }

    @Override
    public String getTitleCenter() {
        return "粉丝团名称";
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty right text means the current status does not allow changes, so the tap
                // is ignored.
                if (!TextUtils.isEmpty(((TextView) getRightView()).getText().toString())) {
                    submitNameplate();
                }
            }
        };
    }

    private void submitNameplate() {
        // Blank input stops the submit with a toast before any request or dialog.
        if (NullUtil.isTextEmpty(et_nameplate)) {
            ToastUtils.showToastWithImg(this, "请输入粉丝铭牌昵称~", 20);
            return;
        }
        // The loading dialog is hidden in both callbacks, so it closes on success, error status or
        // network failure.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<>();
        // Sent exactly as typed, without trimming.
        params.put("nameplate", et_nameplate.getText().toString());
        OKhttpUtils.getInstance().doPost(ActivityFansSetting.this, new String[]{"LiveRoom", "addLiveRoomNameplate"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject responsePublic) {
                        hideDialog(smallDialog);
                        if (JsonUtil.getInstance().isSuccess(responsePublic)) {
                            ToastUtils.showToastWithImg(ActivityFansSetting.this, JsonUtil.getInstance().getMsgFromResponse(responsePublic, ""), 10);
                            // Tells an activity that started this one for a result that a
                            // nameplate was submitted.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // The server's message is shown and the screen stays open so the user
                            // can edit and retry.
                            ToastUtils.showToastWithImg(ActivityFansSetting.this, JsonUtil.getInstance().getMsgFromResponse(responsePublic, ""), 30);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideDialog(smallDialog);
                        ToastUtils.showToastWithImg(ActivityFansSetting.this, "网络异常，请检查网络设置", 30);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fans_setting;
    }

}
