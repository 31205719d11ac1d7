/*
 * Builds a full-width dialog anchored to the bottom of the screen that invites the user to buy
 * VIP. When it is created, it fetches the agreement text from the Vip/getAgreement endpoint and
 * shows it. The confirm button hands control to an OnBuyVipListener and then closes, and the close
 * button only dismisses.
 */
package com.dordeno.yulin.t4.android.vip;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 开通会员提示弹窗
 */

public class DialogBuyVipTips extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tv;
    private Button btn_ok;
    private ImageButton ib_close;
    private OnBuyVipListener onBuyVipListener;

    public DialogBuyVipTips(Context context) {
        super(context, R.style.my_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_buy_vip_tips);
        initView();
        Window dialogWindow = getWindow();
        // Widens the window to the screen, fits its height to the content and pins it to the
        // bottom edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        initData();
    }

    @Override
    public void show() {
        super.show();
        // The window animation is set after super.show, so it applies to the window that is
        // already showing.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.follow_host_animation);
    }

    private void initView() {
        btn_ok = (Button) findViewById(com.dordeno.yulin.android.R.id.btn_ok);
        tv = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv);
        ib_close = (ImageButton) findViewById(com.dordeno.yulin.android.R.id.ib_close);
        ib_close.setOnClickListener(this);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, the confirm button neither calls anything nor dismisses
                // the dialog.
                if (onBuyVipListener != null) {
                    onBuyVipListener.OnBuyVip();
                    dismiss();
                }
            }
        });
    }

    private void initData() {
        // Sends no parameters, and the text view is replaced only when the reply reports success
        // and contains "data"; otherwise the layout's own text stays.
        OKhttpUtils.getInstance().doPost(context, new String[]{"Vip", "getAgreement"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject object) {
                if (JsonUtil.getInstance().isSuccess(object)) {
                    if (object.has("data")) {
                        String data = object.optString("data");
                        tv.setText(data);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(context, "网络走丢了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ib_close is the only view registered with this listener; the confirm button has its own
        // handler.
        if (v.getId() == com.dordeno.yulin.android.R.id.ib_close) {
            dismiss();
        }
    }

    public void setOnBuyVipListener(OnBuyVipListener l) {
        this.onBuyVipListener = l;
    }

    /**
     * Implemented by the caller to start the purchase when the user confirms.
     */
    public interface OnBuyVipListener {
        public void OnBuyVip();
    }
}
