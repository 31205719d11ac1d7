/*
 * Collects a certification request in one of two forms, chosen by the "sign" intent extra: the
 * business form (organization name, code, phone) when it equals
 * ActivityAuthenRequired.TYPE_BUSINESS, otherwise the personal form (description, reason, a helper
 * who invites). onCreate reads sign first. initView then finds the views and shows one form's
 * scroll view, and initGrid attaches the shared photo adapter to that form's grid. initEvent wires
 * the agreement checkbox that gates the send button. Results from the helper picker and from the
 * adapter's photo screens return through onActivityResult. A tap on send validates the visible
 * form in order and posts it through Api.Authentication, broadcasting "update_auth_send" and
 * closing on success.
 */
package com.dordeno.yulin.t4.android.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.user.ActivityFollowUser;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.model.ModelUserOld;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAuthenInfoInput extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ScrollView sv_blue_v;
    private ScrollView sv_yellow_v;
    private RecyclerView recyclerView_blue_imgs;
    private RecyclerView recyclerView_yellow_imgs;
    private CheckBox choose;
    private TextView send;
    private TextView my_read;
    private EditText et_auth_instruction;
    private EditText et_auth_reason;
    private SimpleDraweeView iv_assist_head;
    private TextView tv_assist_hint;
    /**
     * Upper bound handed to the adapter on how many proof images can be picked.
     */
    public final int MAX_COUNT = 4;//最大上传图片数量
    /**
     * Backing list for the selected photos; the adapter receives this same list in initGrid, so
     * both work on one selection.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();
    /**
     * Request code for the helper picker started from onClick; the switch in onActivityResult also
     * holds the adapter's codes, so this value must differ from
     * PicSelectGridAdapter.ACT_SELECT_PHOTO and ACT_SHOW_BIG_IMAGE.
     */
    public final int AUTHEN_BACK = 1;
    private PicSelectGridAdapter adapter;
    private EditText et_organization_name, et_code, et_phone;
    /**
     * Form selector read from the intent; any value other than TYPE_BUSINESS, including null,
     * picks the personal form.
     */
    private String sign;
    /**
     * Uid of the chosen helper; 0 means none has been picked yet, and nextPeople rejects that.
     */
    private int invite_uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens, so the
        // focused field stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // sign must be read before initView and initGrid, because both branch on it.
        sign = getIntent().getStringExtra("sign");
        initView();
        // initGrid uses the recycler views that initView looks up, so these two calls cannot swap
        // order.
        initGrid();
        initEvent();
    }

    private void initEvent() {
        // Send has a click listener only while the box is checked, so unticking makes the button
        // inert as well as grey; onClick's send case is reachable only in the checked state.
        choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    send.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                    my_read.setTextColor(ContextCompat.getColor(ActivityAuthenInfoInput.this, com.dordeno.yulin.android.R.color.colorTextG4));
                    send.setOnClickListener(ActivityAuthenInfoInput.this);
                } else {
                    // Grey text (ARGB 0xff999999) for the unticked state.
                    my_read.setTextColor(0xff999999);
                    send.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray_ddd);
                    send.setOnClickListener(null);
                }
            }
        });
        // Called after the listener is attached, so any state change it makes goes through the
        // styling and click wiring above.
        choose.setChecked(true);
        // Tapping the label text flips the checkbox, which in turn runs the listener.
        my_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose.setChecked(!choose.isChecked());
            }
        });
    }

    private void initView() {
        sv_blue_v = findViewById(com.dordeno.yulin.android.R.id.sv_blue_v);
        sv_yellow_v = findViewById(com.dordeno.yulin.android.R.id.sv_yellow_v);
        recyclerView_blue_imgs = findViewById(com.dordeno.yulin.android.R.id.recyclerView_blue_imgs);
        recyclerView_yellow_imgs = findViewById(com.dordeno.yulin.android.R.id.recyclerView_yellow_imgs);
        choose = findViewById(com.dordeno.yulin.android.R.id.choose);
        send = findViewById(com.dordeno.yulin.android.R.id.send);
        my_read = findViewById(com.dordeno.yulin.android.R.id.my_read);
        et_auth_instruction = findViewById(com.dordeno.yulin.android.R.id.et_auth_instruction);
        et_auth_reason = findViewById(com.dordeno.yulin.android.R.id.et_auth_reason);
        tv_assist_hint = findViewById(com.dordeno.yulin.android.R.id.tv_assist_hint);
        iv_assist_head = findViewById(com.dordeno.yulin.android.R.id.iv_assist_head);
        // Only one form is shown; the other stays in the layout, hidden, and its fields are not
        // read on submit.
        if (ActivityAuthenRequired.TYPE_BUSINESS.equals(sign)) {
            sv_blue_v.setVisibility(View.VISIBLE);
            sv_yellow_v.setVisibility(View.GONE);
        } else {
            sv_blue_v.setVisibility(View.GONE);
            sv_yellow_v.setVisibility(View.VISIBLE);
        }
        et_organization_name = findViewById(com.dordeno.yulin.android.R.id.et_organization_name);
        et_code = findViewById(com.dordeno.yulin.android.R.id.et_code);
        et_phone = findViewById(com.dordeno.yulin.android.R.id.et_phone);
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_auth_infor_input;
    }

    @Override
    public String getTitleCenter() {
        return "填写认证信息";
    }

    private void initGrid() {
        // One adapter serves whichever grid is active; submission reads the attachment ids from
        // getImgIdStr and checks checkUploadComplete before sending.
        adapter = new PicSelectGridAdapter(this, mSelectPath, MAX_COUNT, false, "Verified", "upload_photo");
        if (ActivityAuthenRequired.TYPE_BUSINESS.equals(sign)) {
            recyclerView_blue_imgs.setItemAnimator(new DefaultItemAnimator());
            recyclerView_blue_imgs.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 7, getResources().getColor(R.color.white)));
            recyclerView_blue_imgs.setHasFixedSize(true);
            // Four columns, the same number as MAX_COUNT.
            recyclerView_blue_imgs.setLayoutManager(new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            recyclerView_blue_imgs.setAdapter(adapter);
        } else {
            recyclerView_yellow_imgs.setItemAnimator(new DefaultItemAnimator());
            recyclerView_yellow_imgs.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 7, getResources().getColor(R.color.white)));
            recyclerView_yellow_imgs.setHasFixedSize(true);
            recyclerView_yellow_imgs.setLayoutManager(new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
            recyclerView_yellow_imgs.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.rl_select_assist://选择协助邀请人
                Intent it = new Intent(this, ActivityFollowUser.class);
                it.putExtra("type", "follow");
                // Opens the signed-in user's follow list in picking mode; the pick comes back
                // under AUTHEN_BACK as a "user" extra.
                it.putExtra("uid", Thinksns.getMy().getUid());
                it.putExtra("chooseUser", true);
                startActivityForResult(it, AUTHEN_BACK);
                break;
            case com.dordeno.yulin.android.R.id.send://提交认证信息
                // The same sign test as in initView picks the validator for the form on screen.
                if (ActivityAuthenRequired.TYPE_BUSINESS.equals(sign)) {
                    nextCompany();
                } else {
                    nextPeople();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the earlier helper and photo state as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case AUTHEN_BACK:
                    // The hint is swapped for the avatar view before the user is checked, so a
                    // null user still leaves an empty avatar showing and invite_uid unchanged.
                    tv_assist_hint.setVisibility(View.GONE);
                    iv_assist_head.setVisibility(View.VISIBLE);
                    ModelUserOld modelSearchUser = (ModelUserOld) data.getSerializableExtra("user");
                    if (modelSearchUser != null) {
                        invite_uid = modelSearchUser.getUid();
                        FrescoUtils.getInstance().setImageUri(iv_assist_head, modelSearchUser.getAvatar(), R.drawable.default_user);
                    }
                    break;
                // These results come from screens the adapter starts, and are handed back to it
                // unchanged.
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    adapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                    adapter.onBigImageCallBack(data);
                    break;
            }
        }
    }

    /**
     * Personal form body: type "identity", description, the adapter's attachment ids, reason, and
     * invite_uid as a string; text is sent as typed, untrimmed.
     */
    private RequestParams getReleaseParamspeople() {
        RequestParams params = new RequestParams();
        params.put("type", "identity");
        params.put("info", et_auth_instruction.getText().toString());
        params.put("attach_id", adapter.getImgIdStr());
        params.put("reason", et_auth_reason.getText().toString());
        params.put("invite_uid", String.valueOf(invite_uid));
        return params;
    }

    /**
     * Business form body with type "enterprise"; it carries no reason and no helper.
     */
    private RequestParams getReleaseParamscompany() {
        RequestParams params = new RequestParams();
        params.put("type", "enterprise");
        params.put("company", et_organization_name.getText().toString());
        params.put("idcard", et_code.getText());
        params.put("phone", et_phone.getText());
        params.put("attach_id", adapter.getImgIdStr());
        return params;
    }

    /**
     * 个人认证
     */
    private void nextPeople() {
        // Checks run in order and the first failure shows its toast and stops, so one problem is
        // reported per tap. Photo checks precede the reason checks: ids must exist and all uploads
        // must have finished.
        if (TextUtils.isEmpty(et_auth_instruction.getText())) {
            ToastUtils.showToastWithImg(this, "请您填写认证说明", 20);
        } else if (TextUtils.isEmpty(adapter.getImgIdStr())) {
            ToastUtils.showToastWithImg(this, "请您上传证明材料", 20);
        } else if (!adapter.checkUploadComplete()) {
            ToastUtils.showToastWithImg(this, "上传中，请稍候...", 20);
        } else if (TextUtils.isEmpty(et_auth_reason.getText())) {
            ToastUtils.showToastWithImg(this, "请您填写认证理由", 20);
        } else if (et_auth_reason.getText().toString().trim().length() < 10) {
            ToastUtils.showToastWithImg(this, "字数不得少于10", 20);
        } else if (invite_uid == 0) {
            ToastUtils.showToastWithImg(this, "请选择辅助邀请人", 20);
        } else {
            new Api.Authentication().commitInfo(getReleaseParamspeople(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Falls back to "请求失败" (request failed) when the reply has no message; the
                        // same text is toasted on success and on error.
                        String msgFromResponse = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败");
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, msgFromResponse, 10);
                            // Tells listeners the application is now under review, with the
                            // message that it cannot be submitted again, before this screen
                            // closes.
                            Intent intent = new Intent("update_auth_send");
                            intent.putExtra("statenum", 10001);
                            intent.putExtra("msgstr", "认证审核中，不能重复提交申请");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, msgFromResponse, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, "请求失败", 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Transport failures get one fixed network-error message whatever the status
                    // code.
                    ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, "网络请求失败", 30);
                }
            });
        }
    }


    /**
     * 机构认证
     */
    private void nextCompany() {
        // Same first-failure-wins order as nextPeople; here the photo checks sit between the code
        // and phone checks.
        if (TextUtils.isEmpty(et_organization_name.getText())) {
            ToastUtils.showToastWithImg(this, "请您填写机构名称", 20);
        } else if (TextUtils.isEmpty(et_code.getText())) {
            ToastUtils.showToastWithImg(this, "请您填写机构代码", 20);
        } else if (TextUtils.isEmpty(adapter.getImgIdStr())) {
            ToastUtils.showToastWithImg(this, "请您上传证明材料", 20);
        } else if (!adapter.checkUploadComplete()) {
            ToastUtils.showToastWithImg(this, "上传中，请稍候...", 20);
        } else if (TextUtils.isEmpty(et_phone.getText())) {
            ToastUtils.showToastWithImg(this, "请您填写联系电话", 20);
        } else if (et_phone.length() < 6) {
            ToastUtils.showToastWithImg(this, "请输入正确的手机号或微信号", 20);
        } else {
            // Reply handling is the same as in nextPeople.
            new Api.Authentication().commitInfo(getReleaseParamscompany(), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String msgFromResponse = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败");
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, msgFromResponse, 10);
                            Intent intent = new Intent("update_auth_send");
                            intent.putExtra("statenum", 10001);
                            intent.putExtra("msgstr", "认证审核中，不能重复提交申请");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, msgFromResponse, 30);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, "请求失败", 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityAuthenInfoInput.this, "网络请求失败", 30);
                }
            });
        }
    }

}
