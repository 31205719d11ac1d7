/*
 * First step of a shop-opening flow: on creation it sizes an advert carousel to the screen width
 * and requests the shop registration state, whose response fills a real-name verification row and
 * a store application row. Clicks on those rows are routed by the stored verified_status and
 * open_store_status fields, which stay at 0 until that response sets them. The static close_lock
 * flag lets other code make this screen finish the next time it resumes. The carousel runs only
 * between onResume and onPause.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.RegisterOne;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城入驻一
 */
public class ActivityopenShopstepOne extends ThinksnsAbscractActivity implements View.OnClickListener {
    private FunctionAdvertise fc_ads;
    /**
     * Stays 0 until the response sets it, and 0 means unverified, so the verification row is
     * clickable before the response arrives.
     */
    private int verified_status;
    /**
     * Taken from the response's top-level status, not from the data object: 1 not submitted, -1
     * under review, -2 rejected, 0 shows the server message, any other value counts as approved.
     */
    private int open_store_status;
    private TextView authen_result;
    private TextView tv_store_result;
    private LinearLayout ll_authen;
    private LinearLayout ll_store_add;
    private RegisterOne registerOne;
    private ListData<SociaxItem> adData = new ListData<>();
    private ImageView arrow1;
    private ImageView arrow2;
    /**
     * Being static, it can be set from any class; onResume finishes the current instance when it
     * is true and clears it, so a later instance is not closed as well.
     */
    public static boolean close_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        authen_result = (TextView) findViewById(R.id.authen_result);
        tv_store_result = (TextView) findViewById(R.id.tv_store_result);
        ll_authen = (LinearLayout) findViewById(R.id.ll_authen);
        ll_store_add = (LinearLayout) findViewById(R.id.ll_store_add);
        fc_ads = (FunctionAdvertise) findViewById(R.id.fc_ads);
        ll_authen.setOnClickListener(this);
        ll_store_add.setOnClickListener(this);
        int mScreenWidth = UnitSociax.getWindowWidth(this);
        // The banner height is 0.373 of the width, truncated by the int cast; a 1080 px wide
        // screen gives 402 px.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (mScreenWidth * 0.373));
        fc_ads.setLayoutParams(mLayoutParams);
        // Called only here, so the status is loaded once per instance and is not refreshed on
        // resume.
        checkShopPermision();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset after finishing so the flag closes only one screen.
        if (close_lock) {
            Thinksns.finishActivity(this);
            close_lock = false;
        }
        // Guarded so an already cycling carousel is not restarted; onPause stops it again.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    private void checkShopPermision() {
        try {
            new Api.MallApi().registerShopOne(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    // The whole body is parsed with RegisterOne as the data type, so the status
                    // and the message come from the same object.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, RegisterOne.class);
                    open_store_status = baseResponse.getStatus();
                    registerOne = (RegisterOne) baseResponse.getData();
                    // With no data object, verified_status keeps its earlier value and the
                    // carousel visibility is left as the layout set it.
                    if (registerOne != null) {
                        verified_status = registerOne.getVerified_status();
                        // Slides are appended to adData rather than replacing it; an empty or
                        // missing list hides the banner.
                        if (!NullUtil.isListEmpty(registerOne.getSlide_info())) {
                            adData.addAll(registerOne.getSlide_info());
                            fc_ads.initAds(adData);
                            fc_ads.setVisibility(View.VISIBLE);
                        } else {
                            fc_ads.setVisibility(View.GONE);
                        }
                    }
                    // 0 shows a red call to action with an arrow; any other value shows plain
                    // verified text with no arrow.
                    if (verified_status == 0) {
                        authen_result.setTextColor(ContextCompat.getColor(ActivityopenShopstepOne.this, com.dordeno.tschat.R.color.text_red));
                        authen_result.setText("去认证");
                        arrow1.setVisibility(View.VISIBLE);
                    } else {
                        authen_result.setTextColor(ContextCompat.getColor(ActivityopenShopstepOne.this, R.color.colorTextG2));
                        authen_result.setText("已认证");
                        arrow1.setVisibility(View.GONE);
                    }
                    // For status 0 only the server message is shown and the store row keeps its
                    // layout text.
                    if (open_store_status == 0) {
                        ToastUtils.showToastWithImg(ActivityopenShopstepOne.this, baseResponse.getMsg(), 30);
                    } else if (open_store_status == 1) {
                        tv_store_result.setTextColor(ContextCompat.getColor(ActivityopenShopstepOne.this, com.dordeno.tschat.R.color.text_red));
                        tv_store_result.setText("未提交");
                        arrow2.setVisibility(View.VISIBLE);
                    } else if (open_store_status == -1) {
                        tv_store_result.setTextColor(ContextCompat.getColor(ActivityopenShopstepOne.this, com.dordeno.tschat.R.color.text_999));
                        tv_store_result.setText("审核中");
                        arrow2.setVisibility(View.VISIBLE);
                    } else if (open_store_status == -2) {
                        tv_store_result.setTextColor(ContextCompat.getColor(ActivityopenShopstepOne.this, com.dordeno.tschat.R.color.text_red));
                        tv_store_result.setText("未通过");
                        arrow2.setVisibility(View.VISIBLE);
                    } else {
                        // Reached for any status outside 0, 1, -1 and -2; the text colour is left
                        // unchanged.
                        tv_store_result.setText("通过");
                        arrow2.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errString, Throwable throwable) {
                    // The status fields keep their defaults, so the rows still act as unverified
                    // and status 0.
                    ToastUtils.showToastWithImg(ActivityopenShopstepOne.this, "网络走丢了", 30);
                }

            });
        } catch (ApiException e) {
            // If the request cannot be built, the exception is only printed and the screen keeps
            // its default state.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_authen:
                // A click on an already verified row does nothing.
                if (verified_status == 0) {
                    checkRealNameAuth();
                }
                break;
            case R.id.ll_store_add:
                // Both not submitted (1) and rejected (-2) open step two; under review (-1) opens
                // a prompt screen; 0 and approved open nothing.
                if (open_store_status == 1) {
                    startActivity(new Intent(this, ActivityopenShopstepTwo.class));
                } else if (open_store_status == -1) {
                    startActivity(new Intent(this, ActivityPrompt.class));
                } else if (open_store_status == -2) {
                    startActivity(new Intent(this, ActivityopenShopstepTwo.class));
                }
                break;
        }
    }

    protected void checkRealNameAuth() {
        // Asks the server for the current verification state instead of using the cached
        // verified_status.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Live", "isVerified"}, null, new JsonResponseHandler() {
            // A failed request is ignored: no screen opens and no message is shown.
            @Override
            public void onFailure(int statusCode, String error_msg) {

            }

            @Override
            public void onSuccess(int statusCode, JSONObject obj) {
                try {
                    if (JsonUtil.getInstance().isSuccess(obj)) {
                        // Read as a string and compared by text: -1 opens the info screen, 2 or 0
                        // opens the status screen, and any other value, such as 1, opens nothing.
                        String verifieds = obj.getString("verified_status");
                        if (verifieds.equals("-1")) {
                            startActivity(new Intent(ActivityopenShopstepOne.this, ActivityAuthenticationKnows.class));
                        } else if (verifieds.equals("2") || verifieds.equals("0")) {
                            startActivity(new Intent(ActivityopenShopstepOne.this, ActivityAuthenticationStatus.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        // Content layout used by the base activity.
        return R.layout.activity_open_one;
    }

    @Override
    public String getTitleCenter() {
        // Empty centre title for the title bar.
        return "";
    }

    @Override
    protected int getTitleRes() {
        // Title bar view id, taken from the other module's resource class.
        return com.dordeno.tschat.R.id.title_bar;
    }

}
