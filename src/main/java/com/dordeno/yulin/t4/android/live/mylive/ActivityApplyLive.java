/*
 * Form screen where a user applies for live-streaming permission: it collects a reason, a phone
 * number, a WeChat id, optional photos and agreement to the service terms, then posts them through
 * Api.Live.addLiveApply. Views are bound first, then the photo strip's adapter is built over
 * mSelectPath, then intent data and click handlers are attached. Photo picks and previews come
 * back through onActivityResult into that adapter, which also supplies the uploaded image ids at
 * submit. Submitting runs checkReady and then commit, which shows a blocking dialog until the
 * server answers and, on success, opens the permission status screen and closes this one.
 */
package com.dordeno.yulin.t4.android.live.mylive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.EditTextTool;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请直播权限界面
 */

public class ActivityApplyLive extends ThinksnsAbscractActivity implements View.OnClickListener {
    private EditText et_live_reason;
    private EditText et_phone_number;
    private EditText et_weichat_number;
    private TextView tv_choice;
    private TextView tv_agree;
    private TextView tv_finish;
    private String info;
    private String phone;
    private String wx;
    /**
     * Agreement state toggled by tv_choice; checkReady refuses to submit while it is false.
     */
    private boolean mIsChoice = false;
    private RecyclerView recyclerView_goods_imgs;
    /**
     * Passed to the photo adapter together with mSelectPath.
     */
    public final int MAX_COUNT = 5;
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<>();
    private PicSelectGridAdapter adapter;
    /**
     * Read from the launching intent (0 when absent) and sent unchanged as the is_business field.
     */
    private int is_business;
    /**
     * Filled from the adapter's uploaded image id string at submit time; the field is sent only
     * when this string is non-empty.
     */
    private String shoprealattach_ids = "";
    private int has_essences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ADJUST_PAN pans the window rather than resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // Order matters: initView must bind the views first, because initGrid configures
        // recyclerView_goods_imgs, and initData and initListener attach handlers to tv_agree,
        // tv_choice and tv_finish.
        initView();
        initGrid();
        initData();
        initListener();
    }

    private void initGrid() {
        recyclerView_goods_imgs.setItemAnimator(new DefaultItemAnimator());
        recyclerView_goods_imgs.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.HORIZONTAL, 7, getResources().getColor(R.color.white)));
        recyclerView_goods_imgs.setHasFixedSize(true);
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_goods_imgs.setLayoutManager(llm);
        // The adapter receives the mSelectPath list itself, so the adapter and this field refer to
        // the same list.
        adapter = new PicSelectGridAdapter(this, mSelectPath, MAX_COUNT, false, "Live", "upload_room_photo");
        recyclerView_goods_imgs.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach the adapter; a cancelled pick or preview changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //上传图片
                case 111:
                    adapter.uploadPhotos(data);
                    break;
                //查看大图
                case 222:
                    adapter.onBigImageCallBack(data);
                    break;
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra falls back to 0 when the extra is missing.
            is_business = intent.getIntExtra("is_business", 0);
        }

        // The terms link opens the rule page in WebViewActivity, passing its url and title as
        // extras.
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityApplyLive.this, WebViewActivity.class);
                intent.putExtra("url", "http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=52");
                intent.putExtra("title", "示例直播服务协议");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // smallDialog comes from the base activity; touches outside it do not dismiss it, so it
        // stays up while the submission runs.
        smallDialog.setCanceledOnTouchOutside(false);
        et_live_reason = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_live_reason);
        et_phone_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_phone_number);
        et_weichat_number = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_weichat_number);
        tv_choice = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_choice);
        tv_agree = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_agree);
        tv_finish = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_finish);
        recyclerView_goods_imgs = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.recyclerView_goods_imgs);
    }

    private void initListener() {
        EditTextTool.setPhoneInput(et_phone_number);
        tv_choice.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_apply_live;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "直播权限申请";
    }


    //提交直播权限申请
    private void commit() {
        // All fields are read when the button is pressed rather than as they are typed, so the
        // values sent are those on screen at that moment.
        shoprealattach_ids = adapter.getImgIdStr();
        info = et_live_reason.getText().toString().trim();
        phone = et_phone_number.getText().toString().trim();
        // Removes every space, including those inside the number, so for example "12 34 56"
        // becomes "123456".
        phone = phone.replace(" ", "");
        wx = et_weichat_number.getText().toString();
        RequestParams params = new RequestParams();
        params.put("is_business", is_business);
        params.put("info", info);
        params.put("phone", phone);
        params.put("wx", wx);
        // When the id string is empty, the key is left out of the request entirely.
        if (!NullUtil.isStringEmpty(shoprealattach_ids)) {
            params.put("shoprealattach_ids", shoprealattach_ids);
        }
        try {
            // Shown before the request starts; each success and failure callback hides it before
            // acting.
            showDialog(smallDialog);
            new Api.Live().addLiveApply(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("GetLivePermission", "onSuccess: " + response);
                    hideDialog(smallDialog);
                    // A successful response opens the status screen with status 0 and finishes
                    // this activity, so Back does not return to the submitted form.
                    if (response != null && JsonUtil.getInstance().isSuccess(response)) {
                        Intent intent = new Intent(ActivityApplyLive.this, ActivityLivePermissionStatus.class);
                        intent.putExtra("status", 0);
                        startActivity(intent);
                        ToastUtils.showToast("提交成功");
                        finish();
                    } else if (response != null && response.has("msg")) {
                        // Otherwise the server's msg text is shown; a response without msg falls
                        // through to the generic failure toast.
                        try {
                            ToastUtils.showToast(response.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast("提交失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("网络异常");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    ToastUtils.showToast("网络异常");
                }
            });
        } catch (ApiException e) {
            // If addLiveApply throws, the exception is only printed and none of the callbacks run.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles agreement and swaps both backgrounds, so the submit button's look follows
            // the checkbox state.
            case com.dordeno.yulin.android.R.id.tv_choice:
                if (mIsChoice) {
                    mIsChoice = false;
                    tv_choice.setBackgroundResource(com.dordeno.yulin.android.R.drawable.check_false);
                    tv_finish.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                } else {
                    mIsChoice = true;
                    tv_choice.setBackgroundResource(R.drawable.btn_selected);
                    tv_finish.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_finish:
                // Submission happens only when every check in checkReady passes.
                if (checkReady()) {
                    commit();
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a single-button
     * dialog and returns false. The empty test uses the raw text but the length test uses trimmed
     * text. A reason made only of spaces therefore passes the first check and then fails the
     * second, with a trimmed length of 0. A reason of 49 characters after trimming also fails; 50
     * passes.
     */
    private boolean checkReady() {
        if (TextUtils.isEmpty(et_live_reason.getText())) {
            UnitSociax.createSingleBtnDialog(this, "申请理由不能为空", "确定");
            return false;
        } else if (et_live_reason.getText().toString().trim().length() < 50) {
            UnitSociax.createSingleBtnDialog(this, "直播优势不得少于50字", "确定");
            return false;
        } else if (TextUtils.isEmpty(et_phone_number.getText())) {
            UnitSociax.createSingleBtnDialog(this, "电话号码不能为空", "确定");
            return false;
        } else if (TextUtils.isEmpty(et_weichat_number.getText())) {
            UnitSociax.createSingleBtnDialog(this, "微信号不能为空", "确定");
            return false;
        } else if (!mIsChoice) {
            UnitSociax.createSingleBtnDialog(this, "您还没有阅读并同意《示例直播服务条款》", "确定");
            return false;
        } else if (!adapter.checkUploadComplete()) {
            // Blocks submission while the adapter reports an upload still in progress, so the
            // image ids read in commit are complete.
            UnitSociax.createSingleBtnDialog(this, "上传中，请稍候...", "确定");
            return false;
        } else {
            return true;
        }
    }
}
