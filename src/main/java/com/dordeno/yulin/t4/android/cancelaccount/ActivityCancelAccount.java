/*
 * Runs the pre-cancellation check for the signed-in account and lets the user continue only when
 * nothing is left to settle. initData posts to UserCancel/check. For each of five flags (purse,
 * mall store, mall bond, live bond, mall order) it shows either that row's manage link or its
 * success mark. Each manage link opens the screen that deals with that item, and the next button
 * passes the phone number from the last successful check to ActivityCancelAccountVerify. Because
 * initView clears isFirstView during onCreate, onResume calls initData again on every resume, so
 * coming back from a manage screen refreshes the rows.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.UserCancelCheck;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.android.wallet.ActivityMallBond;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import org.json.JSONObject;

/**
 * Describe: 注销账号检测数据页面
 * {@link com.dordeno.yulin.t4.android.cancelaccount.ActivityCancelAccount}
 */
public class ActivityCancelAccount extends ThinksnsAbscractActivity {

    /**
     * Manage links, one per check item in the order purse, mall store, mall bond, live bond, mall
     * order; each is visible only while its flag equals 1.
     */
    @BindView(R.id.tv_manage1)
    TextView tv_manage1;
    @BindView(R.id.tv_manage2)
    TextView tv_manage2;
    @BindView(R.id.tv_manage3)
    TextView tv_manage3;
    @BindView(R.id.tv_manage4)
    TextView tv_manage4;
    @BindView(R.id.tv_manage5)
    TextView tv_manage5;
    /**
     * Success marks paired by number with tv_manage1 to tv_manage5; each is shown exactly when its
     * manage link is hidden.
     */
    @BindView(R.id.tv_success1)
    TextView tv_success1;
    @BindView(R.id.tv_success2)
    TextView tv_success2;
    @BindView(R.id.tv_success3)
    TextView tv_success3;
    @BindView(R.id.tv_success4)
    TextView tv_success4;
    @BindView(R.id.tv_success5)
    TextView tv_success5;
    /**
     * Enabled by the check only when the check succeeds and no flag equals 1.
     */
    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Gates the reload in onResume; initView sets it to false during onCreate, before the first
     * onResume runs.
     */
    private boolean isFirstView = true;
    /**
     * Phone number from the latest successful check, forwarded to the verify screen; stays null
     * until a check succeeds.
     */
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Only starts the asynchronous check; the rows and button keep their layout state until
        // the response is handled.
        initData();
        initListener();
    }

    private void initView() {
        if (isFirstView) {
            isFirstView = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstView) {
            initData();
        }
    }

    private void initData() {
        // The check sends no parameters; the endpoint is given as the two path parts UserCancel
        // and check.
        OKhttpUtils.getInstance().doPost(this, new String[]{"UserCancel", "check"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(json, UserCancelCheck.class);
                // Only status 1 updates the screen; any other status leaves rows and button
                // unchanged and shows the server's message.
                if (baseResponse.getStatus() == 1) {
                    UserCancelCheck data = (UserCancelCheck) baseResponse.getData();
                    // Each pair toggles on one flag: has_purse equal to 1 shows tv_manage1 and
                    // hides tv_success1, while 0 or any other value does the reverse.
                    tv_manage1.setVisibility(data.getHas_purse() == 1 ? View.VISIBLE : View.GONE);
                    tv_success1.setVisibility(data.getHas_purse() == 1 ? View.GONE : View.VISIBLE);
                    tv_manage2.setVisibility(data.getHas_mall_store() == 1 ? View.VISIBLE : View.GONE);
                    tv_success2.setVisibility(data.getHas_mall_store() == 1 ? View.GONE : View.VISIBLE);
                    tv_manage3.setVisibility(data.getHas_mall_bond() == 1 ? View.VISIBLE : View.GONE);
                    tv_success3.setVisibility(data.getHas_mall_bond() == 1 ? View.GONE : View.VISIBLE);
                    tv_manage4.setVisibility(data.getHas_live_bond() == 1 ? View.VISIBLE : View.GONE);
                    tv_success4.setVisibility(data.getHas_live_bond() == 1 ? View.GONE : View.VISIBLE);
                    tv_manage5.setVisibility(data.getHas_mall_order() == 1 ? View.VISIBLE : View.GONE);
                    tv_success5.setVisibility(data.getHas_mall_order() == 1 ? View.GONE : View.VISIBLE);

                    phoneNum = data.getUser_phone();

                    //全部正常，才可以点击“下一步”按钮
                    if (data.getHas_purse() == 1 || data.getHas_mall_store() == 1 || data.getHas_mall_bond() == 1 || data.getHas_live_bond() == 1 || data.getHas_mall_order() == 1) {
                        // Any single flag equal to 1 disables the button. For example, purse 0,
                        // store 0, mall bond 1, live bond 0, order 0 keeps it disabled, while all
                        // zeros enable it.
                        btn_next.setEnabled(false);
                    } else {
                        btn_next.setEnabled(true);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityCancelAccount.this, baseResponse.getMsg(), 30);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // A network failure only shows a toast; rows and button keep whatever the previous
                // check left.
                ToastUtils.showToastWithImg(ActivityCancelAccount.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * The links open item screens without finishing this page, so returning here goes through
     * onResume and runs a fresh check.
     */
    private void initListener() {
        tv_manage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityCancelAccountBalance.class);
                startActivity(intent);
            }
        });
        tv_manage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityCancelAccountStore.class);
                startActivity(intent);
            }
        });
        tv_manage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityMallBond.class);
                startActivity(intent);
            }
        });
        tv_manage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityLiveBond.class);
                startActivity(intent);
            }
        });
        tv_manage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityCancelAccountOrder.class);
                startActivity(intent);
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityCancelAccount.this, ActivityCancelAccountVerify.class);
                // The verify screen reads the number under the key phoneNum.
                intent.putExtra("phoneNum",phoneNum);
                startActivity(intent);
                // Removes the check page from the back stack, so leaving the verify screen does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account;
    }

    @Override
    public String getTitleCenter() {
        return "账号注销";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
