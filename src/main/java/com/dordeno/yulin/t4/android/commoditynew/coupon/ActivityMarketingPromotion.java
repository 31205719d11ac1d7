/*
 * Builds the marketing hub screen: five tappable rows that each open their own screen, plus an
 * auto-cycling ad banner. onCreate uses the no-title setup, restyles the status bar, and then runs
 * initView, initEvent and initData in that order, because the listeners and the banner callback
 * use the views found in initView. The banner is sized from the window width and filled from the
 * slide API. onResume starts its cycling and onPause stops it. The commission row is shown only
 * when the stored "is_open_commission" preference equals 1.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityCampaignList;
import com.dordeno.yulin.t4.android.commoditynew.active.ActivityFreeShipping;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityCommissionPromotion;
import com.dordeno.yulin.t4.android.commoditynew.discount.ActivityDiscountList;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
*描述：获利营销页面
*/


public class ActivityMarketingPromotion extends ThinksnsAbscractActivity {
    private LinearLayout lin_coupon;
    private LinearLayout lin_seckill;
    private LinearLayout lin_discount;
    private LinearLayout lin_baoyou;
    private LinearLayout lin_commission_promotion;

    private FunctionAdvertise fc_ads;
    /**
     * Ad items accumulated from the slide response and passed to the banner. addAll appends, and
     * only the single initData call in onCreate fills it.
     */
    private ListData<SociaxItem> adData = new ListData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateNoTitle is used instead of onCreate, and getTitleRes below supplies the title
        // bar id for this layout.
        super.onCreateNoTitle(savedInstanceState);
        //子类在父类基础上修改状态栏
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();//activity中直接重新设置就可以
        initView();
        initEvent();
        initData();
    }


    private void initData(){
        try {
            Api.MallApi mallApi=new Api.MallApi();
            mallApi.getSlide(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        boolean success = JsonUtil.getInstance().isSuccess(jsonObject);
                        // A response that is not successful changes nothing, so the banner keeps
                        // whatever visibility the layout gives it.
                        if (success) {
                            com.dordeno.yulin.model.BaseResponse<List<ModelAds>> modelGoodsCats= JsonUtil.getInstance().getDataArray(responseString, ModelAds.class);
                            List<ModelAds> modelAds=modelGoodsCats.getData();
                            // A null or empty ad list hides the banner; otherwise it is filled and
                            // made visible.
                            if(!NullUtil.isListEmpty(modelAds)){
                                adData.addAll(modelAds);
                                fc_ads.initAds(adData);
                                fc_ads.setVisibility(View.VISIBLE);
                            }else{
                                fc_ads.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are ignored here, with no toast and no change to the banner.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        lin_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityMarketingPromotion.this,ActivityCouponIssuance.class);
                startActivity(intent);
            }
        });

        lin_seckill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityMarketingPromotion.this,ActivityCampaignList.class);
                startActivity(intent);
            }
        });
        lin_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityMarketingPromotion.this,ActivityDiscountList.class);
                startActivity(intent);
            }
        });
        lin_commission_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMarketingPromotion.this, ActivityCommissionPromotion.class);
                // Passes type 1 to the commission screen as the list type.
                intent.putExtra("type",1);//列表中类型
                startActivity(intent);
            }
        });
        lin_baoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivityMarketingPromotion.this, ActivityFreeShipping.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        lin_coupon = (LinearLayout) findViewById(R.id.lin_coupon);
        lin_seckill = (LinearLayout) findViewById(R.id.lin_seckill);
        lin_discount = (LinearLayout) findViewById(R.id.lin_discount);
        lin_baoyou = (LinearLayout) findViewById(R.id.lin_baoyou);
        lin_commission_promotion = (LinearLayout)findViewById(R.id.lin_commission_promotion);
        fc_ads=(FunctionAdvertise)findViewById(R.id.fc_ads);

        // Defaults to 0 when the preference was never stored, which hides the commission row.
        int is_open_commission = PreferenceUtils.getInt("is_open_commission",0);
        if(is_open_commission==1){
            lin_commission_promotion.setVisibility(View.VISIBLE);
        }else{
            lin_commission_promotion.setVisibility(View.GONE);
        }

        initAds();
    }

    private void initAds(){
        int width= UnitSociax.getWindowWidth(this);
        // The banner height is 0.373 of the window width. For example, a 1080-pixel-wide window
        // gives 402.84, which the int cast makes 402.
        double height=width*0.373;
        // These are LinearLayout params, so the banner's parent in the layout is expected to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,(int)height);
        fc_ads.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The isCycling check keeps startCycle from being called again while the banner is already
        // cycling.
        if(!fc_ads.isCycling()){
            fc_ads.startCycle();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cycling stops while the screen is paused and restarts in onResume.
        fc_ads.stopAutoCycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_marketing_promotion;
    }

    @Override
    public String getTitleCenter() {
        // An empty centre title. The screen's heading comes from its own layout.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
