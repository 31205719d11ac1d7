/*
 * Shows one shipment's details: reads a shipping id and type from the launching Intent, binds the
 * views, and then fetches the package detail from the mall API once. showByStatus picks the layout
 * from shipping_type before the request, so the right section is visible while loading. When the
 * response arrives, trace entries go to the list adapter, and setDetail fills the goods thumbnails
 * and the type-specific text from the shared logBean. Nothing here reloads the data after
 * onCreate.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ExpressState;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.LogisticalInfoBean;
import com.dordeno.yulin.t4.adapter.AdapterLogistics;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 物流详情
 */
public class ActivityPackageDetail extends ThinksnsAbscractActivity {

    /**
     * Trace list; only visible for shipping_type 1, per showByStatus.
     */
    private ListView lv_express;
    private EmptyLayout mEmptyLayout;
    private AdapterLogistics mAdapter;
    /**
     * Empty list given to AdapterLogistics at construction; trace entries are later passed to the
     * adapter through addData.
     */
    private List<ExpressState.TracesEntity> traceData = new ArrayList<>();

    /**
     * Both default to -1 when the Intent lacks the extra; -1 matches no case in showByStatus or
     * setDetail, so the layout keeps its defaults.
     */
    private int shipping_id, shipping_type;
    /**
     * Set only by a successful response; setDetail and inflateGoodsView read it and tolerate null.
     */
    private LogisticalInfoBean logBean;

    private LinearLayout ll_goods_pics, ll_shipping_info, ll_seller_phone;
    private TextView tv_package_text1, tv_package_text2, tv_seller_phone;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shipping_id = getIntent().getIntExtra("shipping_id",-1);
        shipping_type = getIntent().getIntExtra("shipping_type",-1);

        // initView must run first: showByStatus and the request callback use the views it looks
        // up.
        initView();
        showByStatus();
        getLogisticsDetail();
    }
    private void initView() {
        lv_express = (ListView) findViewById(R.id.lv_express);
        // This id comes from the com.dordeno.tschat resources, not this module's R.
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // Only the image and text are set here; the empty state is switched on or off later in the
        // response handler.
        mEmptyLayout.setErrorImag(R.drawable.img_no_logistics);
        mEmptyLayout.showTvNoData("暂无物流信息哦~");

        ll_goods_pics = (LinearLayout) findViewById(R.id.ll_goods_pics);
        ll_shipping_info = (LinearLayout) findViewById(R.id.ll_shipping_info);
        ll_seller_phone = (LinearLayout) findViewById(R.id.ll_seller_phone);

        tv_package_text1 = (TextView) findViewById(R.id.tv_package_text1);
        tv_package_text2 = (TextView) findViewById(R.id.tv_package_text2);
        tv_seller_phone = (TextView) findViewById(R.id.tv_seller_phone);

        // The adapter must be attached before the request, because onSuccess feeds data straight
        // into mAdapter.
        mAdapter = new AdapterLogistics(this,traceData);
        lv_express.setAdapter(mAdapter);
    }

    private void showByStatus() {
        // Type 1 shows the trace list and hides the shipping-info block; types 2 to 4 do the
        // reverse; any other value changes neither.
        switch (shipping_type) {
            case 1:
                lv_express.setVisibility(View.VISIBLE);
                ll_shipping_info.setVisibility(View.GONE);
                break;
            case 2:
                lv_express.setVisibility(View.GONE);
                ll_shipping_info.setVisibility(View.VISIBLE);
                break;
            case 3:
                lv_express.setVisibility(View.GONE);
                ll_shipping_info.setVisibility(View.VISIBLE);
                break;
            case 4:
                lv_express.setVisibility(View.GONE);
                ll_shipping_info.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void getLogisticsDetail() {
        // Every exit below hides this dialog: onSuccess first thing, onFailure, and the
        // ApiException catch.
        showDialog(smallDialog);
        try {
            new Api.MallApi().getPackageDetail(shipping_id, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    hideDialog(smallDialog);
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // A response without the success flag only raises a toast with the server
                        // message, falling back to the given default, and leaves the views
                        // untouched.
                        if (JsonUtil.getInstance().isSuccess(json)){
                            BaseResponse<LogisticalInfoBean> baseResponse = JsonUtil.getInstance().getDataObject(json,LogisticalInfoBean.class);
                            if (baseResponse != null && baseResponse.getData() != null){
                                logBean = baseResponse.getData();
                                // Traces replace the empty state only when the list is non-empty.
                                // If they are missing, the no-data state is forced only for type
                                // 1, since the other types hide the list anyway.
                                if (logBean.getLogistics_info() != null && !NullUtil.isListEmpty(logBean.getLogistics_info().getTraces())){
                                    mAdapter.addData(logBean.getLogistics_info().getTraces());
                                    mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                } else {
                                    if (shipping_type == 1){
                                        mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    }
                                }
                            }
                            // Runs even when data was null; logBean then keeps its previous value,
                            // which is null on first load, and setDetail only clears the
                            // thumbnails.
                            setDetail();
                        }else{
                            ToastUtils.showToastWithImg(ActivityPackageDetail.this, JsonUtil.getInstance().getMsgFromResponse(json, "获取失败"), 30);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only logged; the dialog is already hidden, so the
                        // screen stays in its pre-request state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                    // Network failure just hides the dialog; no message or empty state is shown.
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    private void setDetail() {
        // Runs before the null check so the thumbnail row is cleared even when there is no data.
        inflateGoodsView();
        if (logBean == null)return;
        switch (shipping_type) {
            // Type 1 has nothing extra to fill; its content is the trace list.
            case 1:

                break;
            // Both labels are set without checking for empty values, and the seller phone row is
            // hidden.
            case 2:
                tv_package_text1.setText("航班号："+logBean.getFlight_num());
                tv_package_text2.setText("提货单号："+logBean.getShipping_code());
                ll_seller_phone.setVisibility(View.GONE);
                break;
            // The phone row, and the whole shipping-info block, stay only when a phone is present.
            // The two text lines are hidden either way.
            case 3:
                if (!NullUtil.isStringEmpty(logBean.getPhone())){
                    tv_seller_phone.setText(logBean.getPhone());
                }else{
                    ll_seller_phone.setVisibility(View.GONE);
                    ll_shipping_info.setVisibility(View.GONE);
                }

                tv_package_text1.setVisibility(View.GONE);
                tv_package_text2.setVisibility(View.GONE);
                break;
            case 4:
                // Each line appears only when its value is non-empty, so a truck with no plate
                // still shows its pickup code.
                if (!NullUtil.isStringEmpty(logBean.getFlight_num())){
                    tv_package_text1.setText("车牌号："+logBean.getFlight_num());
                }else{
                    tv_package_text1.setVisibility(View.GONE);
                }

                if (!NullUtil.isStringEmpty(logBean.getShipping_code())){
                    tv_package_text2.setText("提货单号："+logBean.getShipping_code());
                }else{
                    tv_package_text2.setVisibility(View.GONE);
                }

                tv_seller_phone.setText(logBean.getPhone());
                break;
        }
    }

    private void inflateGoodsView() {
        // Clearing first keeps repeated calls from stacking duplicate thumbnails.
        ll_goods_pics.removeAllViews();
        if (logBean != null && !NullUtil.isListEmpty(logBean.getGoods_list())){
            for (int i = 0; i < logBean.getGoods_list().size(); i++) {
                GoodsListBean goodsListBean = logBean.getGoods_list().get(i);
                // Each thumbnail is 80dp square with a 12dp right margin, so three goods take 3×80
                // + 3×12 = 276dp, including the trailing margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(UnitSociax.dip2px(ActivityPackageDetail.this,80),UnitSociax.dip2px(ActivityPackageDetail.this,80));
                lp.setMargins(0, 0, UnitSociax.dip2px(ActivityPackageDetail.this, 12), 0);
                SimpleDraweeView sdv = new SimpleDraweeView(ActivityPackageDetail.this);
                sdv.setLayoutParams(lp);
                GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
                RoundingParams roundingParams = new RoundingParams();
                // The 4dp corner rounding is applied per view, because each SimpleDraweeView has
                // its own hierarchy.
                roundingParams.setCornersRadius(UnitSociax.dip2px(ActivityPackageDetail.this, 4));
                hierarchy.setRoundingParams(roundingParams);
                sdv.setHierarchy(hierarchy);
                // default_yulin is used as the image while loading or when the URL does not load.
                FrescoUtils.getInstance().setImageUri(sdv,goodsListBean.getGoods_image_url(), R.drawable.default_yulin);
                ll_goods_pics.addView(sdv);
            }
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The back icon comes from the tschat module's resources.
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id that initView looks up, including error_layout.
        return R.layout.activity_package_detail;
    }

    @Override
    public String getTitleCenter() {
        return "物流详情";
    }
}
