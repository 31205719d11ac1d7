/*
 * Shows a VIP package price and, when pay is tapped, dismisses itself and posts package_id to the
 * server to get an order string. On success it runs the Alipay SDK PayTask.payV2 on a new thread,
 * off the main thread. The result map goes back as message 1 to mHandler. mHandler posts a
 * ModelPayWay EventBus event on status "9000"; otherwise it logs the details and toasts a cancel
 * or failure message.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.InterfaceUrl;
import com.dordeno.yulin.model.AliPayResult;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.utils.LogUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipPayDialog extends Dialog{
    private TextView tv_vip_pay_price;
    private ImageView iv_close_pay;
    private Button btn_vip_pay;
    private String vip_price;
    private int package_id;
    /**
     * Used as the context for the request, PayTask and the result toast, all of which run after
     * the dialog is dismissed.
     */
    private Activity mActivity;
    public VipPayDialog(Activity activity, String price, int package_id) {
        super(activity, R.style.DialogNoFullscreen);
        vip_price=price;
        this.package_id=package_id;
        mActivity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_vip_pay);
        // Tapping outside the dialog closes it without paying.
        setCanceledOnTouchOutside(true);
        tv_vip_pay_price=findViewById(com.dordeno.yulin.android.R.id.tv_vip_pay_price);
        iv_close_pay=findViewById(com.dordeno.yulin.android.R.id.iv_close_pay);
        btn_vip_pay=findViewById(com.dordeno.yulin.android.R.id.btn_vip_pay);
        // vip_price is shown only after PriceUtils formats it.
        tv_vip_pay_price.setText(PriceUtils.parsePriceSign(vip_price));
        iv_close_pay.setOnClickListener(v -> dismiss());
        btn_vip_pay.setOnClickListener(v -> {
            // The dialog closes before the request; the callbacks still work because they use
            // mActivity and mHandler, not the dialog's views.
            dismiss();
            Map<String, String> params = new HashMap<>();
            params.put("package_id",String.valueOf(package_id));
            OKhttpUtils.getInstance().doPost(mActivity, InterfaceUrl.getAliPayCode, params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject obj) {
                    try {
                        // The "data" field is read only when the response reports success; it is
                        // the order string passed to payV2.
                        if (JsonUtil.getInstance().isSuccess(obj)){
                            String data = obj.getString("data");
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(mActivity);
                                // The second argument true asks the SDK to show its own loading UI
                                // while paying.
                                Map<String, String> result = alipay.payV2(data, true);
                                Log.i("msp", result.toString());
                                // Sends the result to mHandler so the toast and event are handled
                                // on the looper of the thread that built this dialog.
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {

                }
            });
        });
    }
    /**
     * Created at construction time with the no-argument Handler constructor, so it binds to the
     * constructing thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                // Only what == 1 messages reach here, and those always carry the payV2 result map.
                AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付成功
                    EventBus.getDefault().post(new ModelPayWay());
                } else {
                    LogUtil.print("resultInfo="+resultInfo+"memo="+payResult.getMemo()+"resultStatus="+resultStatus);
                    // 判断resultStatus 为非9000则代表可能支付失败
                    String messagess="";
                    // TextUtils.equals tolerates null, so a missing status falls through to the
                    // generic failure message.
                    if (TextUtils.equals(resultStatus, "6001")) {
                        messagess = "您已取消支付";
                    }else {
                        messagess = "支付失败";
                    }

                    ToastUtils.showToastWithImg(mActivity, messagess,30);
                }
            }
        }
    };
}
