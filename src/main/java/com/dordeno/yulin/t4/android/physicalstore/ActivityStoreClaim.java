/*
 * A store-claim screen: each resume reloads the user's claim eligibility (phone bound, identity
 * verified) into step1Bean and updates the two status rows, and it refreshes the real-name
 * verification state. That verification state is cached in preferences under a per-user key and
 * re-fetched from the server while it is not "1"; checkAuthStatus then points the verification row
 * at the matching next screen. Submitting needs step1Bean loaded, both statuses equal to 1 and a
 * non-empty image id string from the picture adapter. It then posts sid with those ids, and on
 * success opens the status screen, sets RESULT_OK and closes. Picker and large-image results come
 * back through onActivityResult into the adapter.
 */
package com.dordeno.yulin.t4.android.physicalstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.Step1Bean;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 门店认领页面
 */
public class ActivityStoreClaim extends ThinksnsAbscractActivity {
    protected LinearLayout ll_realname_verify;
    protected ImageView arrow_realname;
    protected LinearLayout ll_bind_mobile;
    protected ImageView arrow_bind_mobile;
    protected TextView tv_realname_status;
    protected TextView tv_bind_mobile_status;
    private RecyclerView recyclerview_claim;
    private Button btn_submit_apply;
    private ImageView iv_authen_ads;
    /**
     * Handed to the adapter at construction; the adapter builds the uploaded image id string that
     * submission sends.
     */
    private ArrayList<PhotoModel> photoList = new ArrayList<>();
    /**
     * Preference key built in getAuthStatus as uid + "realNameAuth"; it stays null until a current
     * user is available.
     */
    private String realNameAuth;
    /**
     * Lets only the first bindData call show the loading dialog, so later resumes refresh without
     * it.
     */
    private boolean is_load = true;
    private PicSelectGridAdapter mAdapter;
    /**
     * Starts empty and is filled by getAuthStatus with the cached status, or "-1" when nothing is
     * cached.
     */
    private String authStatus = "";
    /**
     * Null until a doRegStep1 response with status 1 arrives; while it is null, the submit button
     * does nothing.
     */
    private Step1Bean step1Bean;
    /**
     * Store id from the launching intent, 0 when the extra is absent; it is sent with the claim
     * request.
     */
    private int sid;

    @Override
    protected CustomTitle setCustomTitle() {
        // The right-hand "帮助" button is handled by getRightListener, which opens a help page.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "帮助");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_claim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if (getIntent() != null) {
            // Read after initView, which is enough because the submit listener reads sid only when
            // it is clicked.
            sid = getIntent().getIntExtra("sid", 0);
        }
    }

    protected void initView() {
        btn_submit_apply = findViewById(R.id.btn_submit_apply);
        iv_authen_ads = findViewById(R.id.iv_authen_ads);
        ll_realname_verify = findViewById(R.id.ll_realname_verify);
        ll_bind_mobile = findViewById(R.id.ll_bind_mobile);
        arrow_realname = findViewById(R.id.arrow_realname);
        arrow_bind_mobile = findViewById(R.id.arrow_bind_mobile);
        tv_realname_status = findViewById(R.id.tv_realname_status);
        tv_bind_mobile_status = findViewById(R.id.tv_bind_mobile_status);
        recyclerview_claim = findViewById(R.id.recyclerview_claim);
        recyclerview_claim.setVisibility(View.VISIBLE);
        recyclerview_claim.setHasFixedSize(true);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview_claim.setLayoutManager(manager);
        mAdapter = new PicSelectGridAdapter(this, photoList, 9, false, "BrandStore", "upload");
        recyclerview_claim.setAdapter(mAdapter);

        // The ad image height is 37% of the window width, truncated by the int cast; for example a
        // 1080 px wide window gives 399.6, stored as 399.
        int window_width = (int) (UnitSociax.getWindowWidth(this) * 0.37);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, window_width);
        iv_authen_ads.setLayoutParams(layoutParams);

        btn_submit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If eligibility has not loaded yet or its request failed, the click is ignored
                // with no message.
                if (step1Bean != null) {
                    // Both phone binding and identity verification must equal exactly 1 before a
                    // claim can be sent.
                    if (step1Bean.getPhone_status() != 1 || step1Bean.getVerified_status() != 1) {
                        ToastUtils.showToastWithImg(ActivityStoreClaim.this, "还不够申请认领的资格哦", 20);
                        return;
                    }
                    // An empty id string means no picture has finished uploading, so there is
                    // nothing to attach.
                    if (NullUtil.isStringEmpty(mAdapter.getImgIdStr())) {
                        ToastUtils.showToastWithImg(ActivityStoreClaim.this, "请上传营业执照或名片照片", 20);
                        return;
                    }
                    try {
                        showDialog(smallDialog);
                        Api.BrandStoreApi brandStoreApi = new Api.BrandStoreApi();
                        brandStoreApi.getStore(sid, mAdapter.getImgIdStr(), new MyJsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                hideDialog(smallDialog);
                                try {
                                    JSONObject object = new JSONObject(responseString);
                                    String message = JsonUtil.getInstance().getMsgFromResponse(object, "");
                                    boolean isSuccess = JsonUtil.getInstance().isSuccess(object);
                                    // On success it opens the status screen with "0", reports
                                    // RESULT_OK to the caller and closes this screen; the server
                                    // message is then shown as a toast.
                                    if (isSuccess) {
                                        Intent intent = new Intent(ActivityStoreClaim.this, ActivityGetStoreStatus.class);
                                        intent.putExtra("status", "0");
                                        startActivity(intent);
                                        setResult(RESULT_OK);
                                        Thinksns.finishActivity(ActivityStoreClaim.this);
                                        ToastUtils.showToastWithImg(ActivityStoreClaim.this, message, 10);
                                    } else {
                                        ToastUtils.showToastWithImg(ActivityStoreClaim.this, message, 30);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // A failed request only dismisses the dialog and shows no message.
                                hideDialog(smallDialog);
                            }
                        });
                    } catch (Exception e) {
                        // A synchronous exception while building the request also dismisses the
                        // dialog, so it does not stay on screen.
                        hideDialog(smallDialog);
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both calls are asynchronous, so each resume, for example after returning from a
        // verification screen, refreshes the status rows and the row listeners.
        checkRealNameAuth();
        bindData();
    }

    /**
     * Requests step 1 of store registration and maps its two status flags onto the verification
     * and phone rows.
     */
    private void bindData() {
        if (is_load) {
            showDialog(smallDialog);
            is_load = false;
        }
        Api.BrandStoreApi brandStoreApi = new Api.BrandStoreApi();
        brandStoreApi.doRegStep1(new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hideDialog(smallDialog);
                BaseResponse<Step1Bean> response = JsonUtil.getInstance().getDataObject(responseString, Step1Bean.class);
                // Only status 1 replaces step1Bean; otherwise the previous bean and row texts stay
                // as they were.
                if (response.getStatus() == 1) {
                    step1Bean = response.getData();
                    if (step1Bean != null) {
                        tv_realname_status.setText(step1Bean.getVerified_status() == 1 ? "已认证" : "去认证");
                        tv_bind_mobile_status.setText(step1Bean.getPhone_status() == 1 ? "已绑定" : "去绑定");
                        // A status text is enabled only once that step is done, and the phone row
                        // accepts clicks only while the phone is still unbound.
                        tv_realname_status.setEnabled(step1Bean.getVerified_status() == 1);
                        tv_bind_mobile_status.setEnabled(step1Bean.getPhone_status() == 1);
                        ll_bind_mobile.setClickable(step1Bean.getPhone_status() != 1);
                        // Each arrow shows only while its step is unfinished, for example verified
                        // 0 shows the arrow and verified 1 hides it.
                        arrow_realname.setVisibility(step1Bean.getVerified_status() == 1 ? View.GONE : View.VISIBLE);
                        arrow_bind_mobile.setVisibility(step1Bean.getPhone_status() == 1 ? View.GONE : View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * 实名认证的状态
     */
    protected void checkRealNameAuth() {
        //        -1:未认证，0:审核中，1:已通过，2:未审核通过
        getAuthStatus();
        // An approved cached status ("1") skips the server query, and checkAuthStatus is not
        // called, so no row listener is set from here.
        if (!authStatus.equals("1")) {
            OKhttpUtils.getInstance().doPost(this, new String[]{"Live", "isVerified"}, null, new JsonResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject rspJsonObject) {
                    try {
                        if (JsonUtil.getInstance().isSuccess(rspJsonObject)) {
                            // The server value is written under the per-user key, which
                            // checkAuthStatus then re-reads.
                            PreferenceUtils.putString(realNameAuth, rspJsonObject.getString("verified_status"));
                        }
                        // Runs whether or not the response reported success; a JSONException from
                        // getString skips it.
                        checkAuthStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorEvent, String msg) {
                    // On network failure the row is wired from whatever status is already cached.
                    checkAuthStatus();
                }
            });
        }

    }

    /**
     * 获取认证状态
     */
    protected void getAuthStatus() {
        if (Thinksns.getMy() != null) {
            // For example uid 42 gives the key "42realNameAuth"; a missing preference reads as
            // "-1", not verified.
            realNameAuth = Thinksns.getMy().getUid() + "realNameAuth";
            authStatus = PreferenceUtils.getString(realNameAuth, "-1");
        }
    }

    /**
     * 判断认证的状态
     */
    protected void checkAuthStatus() {
        // Re-reads the preference so that a value just saved from the server takes effect.
        getAuthStatus();
        // "-1" leads to the verification info page and "0" or "2" to the status page; any other
        // value leaves the row's current listener in place.
        if (authStatus.equals("-1")) {//未认证
            ll_realname_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳知识页面
                    startActivity(new Intent(ActivityStoreClaim.this, ActivityAuthenticationKnows.class));
                }
            });
        } else if (authStatus.equals("2") || authStatus.equals("0")) {//未通过或者审核中
            ll_realname_verify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转审核认证页面
                    startActivity(new Intent(ActivityStoreClaim.this, ActivityAuthenticationStatus.class));
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // ACT_SELECT_PHOTO is the picker result, whose photos start uploading.
                // ACT_SHOW_BIG_IMAGE is the large-image view, which is applied only after every
                // upload has finished.
                case PicSelectGridAdapter.ACT_SELECT_PHOTO:
                    mAdapter.uploadPhotos(data);
                    break;
                case PicSelectGridAdapter.ACT_SHOW_BIG_IMAGE:
                    if (mAdapter.checkUploadComplete()) {
                        mAdapter.onBigImageCallBack(data);
                    } else {
                        Toast.makeText(this, "上传中，请稍候", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStoreClaim.this, WebViewActivity.class);
                // The help page is opened in the in-app web view, passed under the "url" extra.
                String qian = "http://store.example/index.php?app=wap&mod=RuleCenter&act=detail&id=22";
                intent.putExtra("url", qian);
                startActivity(intent);
            }
        };
    }

    @Override
    public String getTitleCenter() {
        // The centre title of the custom title bar, "门店认领".
        return "门店认领";
    }
}
