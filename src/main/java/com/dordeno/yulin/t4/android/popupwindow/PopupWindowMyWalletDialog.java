/*
 * Shows a centered dialog holding one introduction image, chosen by the integer type passed to the
 * constructor. onCreate inflates the layout, picks the image, wires the handlers that close the
 * dialog, and then sizes the window to wrap its content.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordeno.tschat.R;

/**
 * 钱包相关说明弹窗，按类型显示不同的说明图
 */
public class PopupWindowMyWalletDialog extends Dialog {

    private View btn_close;
    private ImageView iv_wallet_introduction;
    /**
     * Read only once, in initView; changing it after onCreate does not change the image shown.
     */
    int introduction_type;

    public PopupWindowMyWalletDialog(Context context, int introduction_type) {
        super(context, R.style.my_dialog);
        this.introduction_type=introduction_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_my_wallet);
        initView();
        initListener();
        // Attributes are set after the content view, so the dialog sits in the screen center at
        // its content's own size.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        iv_wallet_introduction = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_wallet_introduction);
        // Types 0, 1, 3 and 4 each map to their own drawable; any other value, including 2 or a
        // negative number, falls through to bg_live_gift_introduction.
        if (introduction_type==0){
            iv_wallet_introduction.setImageResource(com.dordeno.yulin.android.R.drawable.bg_balance_introduction);
        }else if (introduction_type==1){
            iv_wallet_introduction.setImageResource(com.dordeno.yulin.android.R.drawable.bg_yubi_introduction);
        }else if (introduction_type==3){
            iv_wallet_introduction.setImageResource(com.dordeno.yulin.android.R.drawable.bg_my_team_introduction);
        }else if (introduction_type==4){
            iv_wallet_introduction.setImageResource(com.dordeno.yulin.android.R.drawable.bg_shouyi_tixian_introduction);
        }else {
            iv_wallet_introduction.setImageResource(com.dordeno.yulin.android.R.drawable.bg_live_gift_introduction);
        }
        btn_close = findViewById(com.dordeno.yulin.android.R.id.btn_close);

    }

    /**
     * Both the close button and a tap on the image itself dismiss the dialog.
     */
    private void initListener() {
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_wallet_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
