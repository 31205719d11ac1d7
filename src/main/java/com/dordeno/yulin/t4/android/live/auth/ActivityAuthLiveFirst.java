/*
 * An activity for applying for live-streaming permission. It posts LiveRoom/applyLive on create
 * and on every later resume; the reply fills an ad carousel from data.slide_lists and sets
 * verified_status, which decides the status label, the arrow and whether the open-live button can
 * be tapped. Both tappable views start disabled until a reply has been parsed. Tapping the auth
 * row hands the status to UnitSociax.checkAuthStatusBeforeCreatLive, and tapping open-live posts
 * LiveRoom/initRoom, records a per-user flag, calls that same helper and finishes. The carousel
 * cycles while resumed and stops in onPause.
 */
package com.dordeno.yulin.t4.android.live.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAuthLiveFirst extends ThinksnsAbscractActivity implements View.OnClickListener {

    private TextView authen_result,tv_open_live;
    private LinearLayout ll_authen;
    /**
     * The start value matches none of the handled statuses -1, 0, 1 or 2, so until the server
     * sends one, no label branch runs and tapping the auth row does nothing.
     */
    private int verified_status = 666;
    private ImageView arrow1;
    private FunctionAdvertise fc_ads;
    /**
     * Reused across reloads: cleared and refilled on each reply that has slides.
     */
    private ListData<SociaxItem> adData = new ListData<>();
    /**
     * Turns false only after a successful reply, so onResume fetches again only once the first
     * load has worked.
     */
    private boolean isFistIn = true;
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run first, because the reply callback writes to the views it looks up.
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_auth_live_first;
    }

    private void initView() {
        ll_authen = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_authen);
        authen_result = (TextView) findViewById(com.dordeno.yulin.android.R.id.authen_result);
        tv_open_live = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_open_live);
        arrow1 = (ImageView) findViewById(com.dordeno.yulin.android.R.id.arrow1);
        fc_ads = (FunctionAdvertise) findViewById(com.dordeno.yulin.android.R.id.fc_ads);
        initAds();
        ll_authen.setOnClickListener(this);
        tv_open_live.setOnClickListener(this);

        // setOnClickListener marks a view clickable, so both views are disabled after it to block
        // taps before the status is known.
        ll_authen.setClickable(false);
        tv_open_live.setClickable(false);

    }

    private void initData() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "applyLive"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    try {
                        // getJSONObject throws when "data" is missing; the catch below then skips
                        // the ads and all status updates.
                        List adsList = JsonUtil.getInstance().getDataArrayByName(response.getJSONObject("data"), "slide_lists", ModelAds.class);
                        if ((!NullUtil.isListEmpty(adsList))) {
                            adData.clear();
                            adData.addAll(adsList);
                            fc_ads.initAds(adData);
                            fc_ads.setVisibility(View.VISIBLE);
                        } else {
                            fc_ads.setVisibility(View.GONE);
                        }

                        // If verified_status is absent, the previous value is kept and the label
                        // is redrawn from it.
                        if (response.has("data")){
                            JSONObject jsonObject = response.optJSONObject("data");
                            if (jsonObject.has("verified_status")){
                                verified_status = jsonObject.optInt("verified_status");
                            }
                        }
                        // The auth row is enabled on every parsed reply, and the open-live button
                        // only in the status 1 branch.
                        ll_authen.setClickable(true);
                        isFistIn = false;
                        if (verified_status == -1){
                            authen_result.setTextColor(ContextCompat.getColor(ActivityAuthLiveFirst.this,R.color.text_red));
                            authen_result.setText("去认证");
                            arrow1.setVisibility(View.VISIBLE);
                            tv_open_live.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                        }else if (verified_status == 0){
                            authen_result.setTextColor(ContextCompat.getColor(ActivityAuthLiveFirst.this,R.color.text_999));
                            authen_result.setText("待审核");
                            arrow1.setVisibility(View.VISIBLE);
                            tv_open_live.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                        }else if (verified_status == 1){
                            authen_result.setTextColor(ContextCompat.getColor(ActivityAuthLiveFirst.this,R.color.text_999));
                            authen_result.setText("已通过");
                            arrow1.setVisibility(View.GONE);
                            tv_open_live.setClickable(true);
                            tv_open_live.setBackgroundResource(R.drawable.bg_gradient_round_blue);
                        }else if (verified_status == 2){
                            authen_result.setTextColor(ContextCompat.getColor(ActivityAuthLiveFirst.this,R.color.text_red));
                            authen_result.setText("未通过");
                            arrow1.setVisibility(View.VISIBLE);
                            tv_open_live.setBackgroundResource(com.dordeno.yulin.android.R.drawable.shape_round_gray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showToastWithImg(ActivityAuthLiveFirst.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 10);
                }
            }

            // Failures are ignored, so after a failed first call both views stay disabled and
            // isFistIn stays true, which means onResume will not retry.
            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

        });
    }

    private void openLive(){
        OKhttpUtils.getInstance().doPost(this, new String[]{"LiveRoom", "initRoom"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityAuthLiveFirst.this, JsonUtil.getInstance().getMsgFromResponse(response, "开通成功"), 10);
                    if (Thinksns.getMy()!=null) {
                        // The flag key is the current user's uid with a fixed suffix; it is
                        // skipped when there is no current user.
                        PreferenceUtils.putBoolean(Thinksns.getMy().getUid() + "livePermissionSp", true);
                    }
                    // Passes the status from the last applyLive reply as a string, before the
                    // activity closes itself.
                    UnitSociax.checkAuthStatusBeforeCreatLive(verified_status + "", ActivityAuthLiveFirst.this);
                    ActivityAuthLiveFirst.this.finish();
                } else {
                    ToastUtils.showToastWithImg(ActivityAuthLiveFirst.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 10);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {

            }

        });
    }

    private void initAds() {
        int adWidth = UnitSociax.getWindowWidth(this);
        // The banner height is 37% of the window width, truncated: a 1080-pixel width gives 399.6,
        // stored as 399.
        int height = (int) (adWidth * 0.37);
        FrameLayout.LayoutParams adViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        fc_ads.setLayoutParams(adViewLp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard keeps a running cycle from being restarted; on the first resume it starts
        // before any ads have loaded.
        if (!fc_ads.isCycling()) {
            fc_ads.startCycle();
        }
        // Skipped on the first resume, since onCreate has already sent the request.
        if (!isFistIn) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fc_ads.stopAutoCycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.dordeno.yulin.android.R.id.ll_authen:
                // Status 1 is left out, so a passed user's tap does nothing; the row is disabled
                // to stop repeat taps until the next reply after a resume enables it again.
                if (verified_status == -1 || verified_status == 2 || verified_status == 0) {
                    ll_authen.setClickable(false);
                    UnitSociax.checkAuthStatusBeforeCreatLive(verified_status + "", ActivityAuthLiveFirst.this);
                }
                break;
            case com.dordeno.yulin.android.R.id.tv_open_live:
                openLive();
                break;
        }
    }

    @Override
    public String getTitleCenter() {
        return "申请直播权限";
    }

}
