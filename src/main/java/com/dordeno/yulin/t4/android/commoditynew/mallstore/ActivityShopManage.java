/*
 * Shows the merchant's own store summary and acts as a hub to the store's sub-screens. onCreate
 * wires the views, then initData sends two independent requests: a GET to MallStore/edit that
 * fills the header, the subscription line and the button mode, and a POST for the WeChat Pay
 * signing status. The parsed results go into storeDataBean and storePlusModel, which onClick later
 * passes to other screens. onResume repeats both requests one second later, so the page refreshes
 * whenever the user comes back to it.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.model.StorePlusModel;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityExperienceIndex;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityFreightTemplateList;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShopManage extends ThinksnsAbscractActivity implements View.OnClickListener {
    private SimpleDraweeView iv_image;
    private TextView tv_name, tv_location, tv_xiaodian_endtime, tv_kaitong, tv_red, tv_zhuanzhang,tv_text_qianyue;
    private LinearLayout ll_zhuti, ll_tiyan, ll_baozheng, ll_yunfei, ll_top,ll_zhuanzhang,ll_c_zhuanzhang;
    private StoreDataBean storeDataBean;
    private StorePlusModel storePlusModel;
    /**
     * Decides where tv_kaitong leads. getStoreData resets it to 0 on each refresh and sets it to 1
     * only while the subscription has more than 30 days left.
     */
    private int type = 0; //0立即开通 1查看特权
    /**
     * 为1时弹窗提示完善店铺信息
     */
    private int is_init_edit;
    /**
     * Keeps the "complete your store info" prompt to one showing per activity instance. Without
     * it, every delayed refresh from onResume would raise the prompt again.
     */
    private boolean isFirstShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the no-title variant of the base class's create step; the header is drawn by this
        // layout instead.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();//状态栏深色字体
        initView();
        initData();
    }

    private void initView() {
        iv_image = findViewById(R.id.iv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_location = findViewById(R.id.tv_location);
        tv_xiaodian_endtime = findViewById(R.id.tv_xiaodian_endtime);
        tv_kaitong = findViewById(R.id.tv_kaitong);
        tv_red = findViewById(R.id.tv_red);
        ll_zhuti = findViewById(R.id.ll_zhuti);
        ll_tiyan = findViewById(R.id.ll_tiyan);
        ll_baozheng = findViewById(R.id.ll_baozheng);
        ll_yunfei = findViewById(R.id.ll_yunfei);
        ll_top = findViewById(R.id.ll_top);
        tv_text_qianyue = findViewById(R.id.tv_text_qianyue);
        ll_zhuanzhang = findViewById(R.id.ll_zhuanzhang);
        ll_c_zhuanzhang = findViewById(R.id.ll_c_zhuanzhang);
        tv_zhuanzhang = findViewById(R.id.tv_zhuanzhang);

        ll_zhuanzhang.setOnClickListener(this);
        tv_kaitong.setOnClickListener(this);
        ll_top.setOnClickListener(this);
        ll_zhuti.setOnClickListener(this);
        ll_tiyan.setOnClickListener(this);
        ll_baozheng.setOnClickListener(this);
        ll_yunfei.setOnClickListener(this);
    }

    private void initData() {
        // The two requests run separately, so their responses can arrive in either order. Each one
        // updates only its own views and field.
        getStoreData();
        getStorePlus();
    }

    //获取微信签约状态
    private void getStorePlus() {
        OKhttpUtils.getInstance().doPost(this, InterfaceUrl.getStorePlus, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                        // This first call is overridden just below, because the final visibility
                        // depends on the signing state.
                        tv_text_qianyue.setVisibility(View.VISIBLE);
                        BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, StorePlusModel.class);
                        storePlusModel = (StorePlusModel) baseResponse.getData();
                        // The label stays visible only for sign_state 1 together with
                        // applyment_state 4. For example, sign_state 1 with applyment_state 2
                        // hides it.
                        if(storePlusModel.getSign_state()==1 && storePlusModel.getApplyment_state() == 4){
                            tv_text_qianyue.setVisibility(View.VISIBLE);
                        }else {
                            tv_text_qianyue.setVisibility(View.GONE);
                        }
                        // The text is set even when the label is hidden. An applyment_state of -1
                        // picks the failure wording; any other value picks "pending WeChat Pay
                        // signing".
                        if(storePlusModel.getApplyment_state() == -1){
                            tv_text_qianyue.setText("微信签约失败");
                        }else {
                            tv_text_qianyue.setText("待签约微信支付");
                        }

                        hideDialog(smallDialog);
                    }else {
                        tv_text_qianyue.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityShopManage.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }

    private void getStoreData() {
        OKhttpUtils.getInstance().doGet(this, new String[]{"MallStore", "edit"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, StoreDataBean.class);
                String msg = baseResponse.getMsg();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    storeDataBean = (StoreDataBean) baseResponse.getData();
                    FrescoUtils.getInstance().setImageUri(iv_image, storeDataBean.getLogo_url(), R.drawable.default_yulin);
                    tv_name.setText(storeDataBean.getStore_name());
                    tv_location.setText(storeDataBean.getCity_name() + " " + storeDataBean.getArea_name());
                    // Current time in epoch seconds, which matches small_store_time being compared
                    // as seconds.
                    long time = System.currentTimeMillis() / 1000;
                    //开启银行转账时显示转账入口
                    ll_c_zhuanzhang.setVisibility(storeDataBean.getIs_bank_pay()==1?View.VISIBLE:View.GONE);
                    tv_zhuanzhang.setVisibility(storeDataBean.getIs_bank_pay()==1?View.VISIBLE:View.GONE);
                    // Resets the mode before the checks below, so a store whose long subscription
                    // has since expired doesn't keep mode 1.
                    type = 0;
                    // If the subscription is still running, the branch depends on the time left:
                    // fewer than 2,592,000 seconds (30 days) gives "renew now" with mode 0,
                    // otherwise "view privileges" with mode 1. For example, 10 days left (864,000
                    // s) gives renew, and 40 days left gives privileges. An expiry at or before
                    // now gives "open now".
                    if ((long) storeDataBean.getSmall_store_time() > time) {
                        tv_xiaodian_endtime.setText("已开通" + TimeHelper.getCustomerTime(storeDataBean.getSmall_store_time()) + "到期");
                        if ((long) storeDataBean.getSmall_store_time() - time < 30 * 24 * 60 * 60) {
                            //到期前30天
                            tv_kaitong.setText("立即续费");
                        } else {
                            tv_kaitong.setText("查看特权");
                            type = 1;
                        }
                    } else {
                        tv_kaitong.setText("立即开通");
                        tv_xiaodian_endtime.setText("开通小店服务，享直播带货特权");
                    }
                    // The red marker appears only when store_type is exactly 1.
                    if (storeDataBean.getStore_type() == 1) {
                        tv_red.setVisibility(View.VISIBLE);
                    } else {
                        tv_red.setVisibility(View.GONE);
                    }
                    is_init_edit = storeDataBean.getIs_init_edit();
                    // Asks at most once per instance, and only when the server flags is_init_edit
                    // as 1.
                    if (is_init_edit == 1&&!isFirstShowDialog) {
                        isFirstShowDialog = true;
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityShopManage.this);
                        builder.setMessage("完善店铺信息可获得更多关注哦~", 16);
                        builder.setTitle("温馨提示", 18);
                        builder.setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Forwards the flag so the edit screen knows this is the
                                // first-time completion flow.
                                Intent intent = new Intent(ActivityShopManage.this, ActivityShopEdit.class);
                                intent.putExtra("is_init_edit",is_init_edit);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityShopManage.this, "网络走丢了", 30);
                hideDialog(smallDialog);
            }
        });
    }


    /**
     * Routes taps from the seven views registered in initView. Of these, only ll_top triggers a
     * network call before navigating.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_baozheng:
                startActivity(new Intent(this, ActivityShopBondBalance.class));
                break;
            case R.id.ll_tiyan:
                startActivity(new Intent(this, ActivityExperienceIndex.class));
                break;
            case R.id.ll_top:
                resShopInfo();
                break;
            case R.id.ll_yunfei:
                startActivity(new Intent(this, ActivityFreightTemplateList.class));
                break;
            case R.id.ll_zhuanzhang:
                startActivity(new Intent(this, ActivityBankSetting.class));
                break;
            case R.id.ll_zhuti:
                Intent intent = new Intent(this, ActivityShopZhuTiXinXi.class);
                // Both extras are null until their requests have succeeded, so a quick tap passes
                // null models.
                intent.putExtra("storeDataBean", storeDataBean);
                intent.putExtra("storePlusModel",storePlusModel);
                startActivity(intent);
                break;
            case R.id.tv_kaitong:
                // Mode 1, meaning an active subscription with more than 30 days left, opens the
                // privileges web page. Opening or renewing goes to the status screen with the
                // current store data.
                if (type == 1) {
                    Intent intent1 = new Intent(this, WebViewActivity.class);
                    intent1.putExtra("url", "https://shop.example/index.php?app=wap&mod=RuleCenter&act=detail&id=151");
                    intent1.putExtra("title", "查看特权");
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(this, ActivitySmallShopOpenStatus.class);
                    intent1.putExtra("storeDataBean", storeDataBean);
                    startActivity(intent1);
                }
                break;
        }
    }

    // 获取店铺信息
    private void resShopInfo() {
        // The progress dialog is shown here and dismissed on every exit path below: success,
        // failure and ApiException.
        smallDialog.show();
        try {
            new Api.MallApi().getShopInfo(new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(responseString, StoreDataBean.class);
                    int status = baseResponse.getStatus();
                    String msg = baseResponse.getMsg();
                    StoreDataBean baseActModel = (StoreDataBean) baseResponse.getData();
                    // Status 1 opens the edit screen with the freshly fetched store data rather
                    // than the cached storeDataBean. Any other status shows the server's message.
                    if (status == 1) {
                        Intent intent = new Intent(ActivityShopManage.this, ActivityShopEdit.class);
                        intent.putExtra("storeDataBean", baseActModel);
                        intent.putExtra("is_init_edit",is_init_edit);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastWithImg(ActivityShopManage.this, msg, 30);
                    }
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToastWithImg(ActivityShopManage.this, "网络走丢了", 30);
                    if (smallDialog != null) {
                        smallDialog.dismiss();
                    }
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            if (smallDialog != null) {
                smallDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-argument Handler is bound to the main looper because onResume runs on the UI
        // thread, so initData and the view updates stay on that thread. On first launch, onCreate
        // has already requested once, so each request goes out twice.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_manager;
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resource package, not from the one
        // imported for the views.
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        // Empty, so no centre title text is shown.
        return "";
    }
}
