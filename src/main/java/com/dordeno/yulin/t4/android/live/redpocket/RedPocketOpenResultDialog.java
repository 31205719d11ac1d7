/*
 * Shows the outcome of a red-packet grab in a centred dialog. A value of -1 for isGrabedYupiao
 * selects the failure background and hides the amount row; any other value selects the success
 * background and shows that number. mViewType 1 picks the small layout. The close button is the
 * only listener and dismisses the dialog.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;

public class RedPocketOpenResultDialog extends Dialog implements View.OnClickListener {

    private View btn_close;
    private int isGrabedYupiao;
    private RelativeLayout rl_result_bg;
    private TextView tv_yupiao_num;
    private LinearLayout ll_grab_result;
    private int mViewType = 0;

    /**
     * The context is passed only to the Dialog superclass and is not stored.
     */
    public RedPocketOpenResultDialog(Context context, int isGrabedYupiao, int viewType) {
        super(context, R.style.my_dialog);
        this.isGrabedYupiao = isGrabedYupiao;
        mViewType = viewType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mViewType == 1) {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_open_result_small);
        } else {
            setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_open_result);
        }

        // initView must run after setContentView, because findViewById searches the content just
        // set, and before initListener, which needs btn_close.
        initView();
        initListener();
        initData();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        ll_grab_result = findViewById(com.dordeno.yulin.android.R.id.ll_grab_result);
        rl_result_bg = findViewById(com.dordeno.yulin.android.R.id.rl_result_bg);
        tv_yupiao_num = findViewById(com.dordeno.yulin.android.R.id.tv_yupiao_num);
        // Only -1 counts as failure, so a value of 0 still shows the success background with "0".
        if (isGrabedYupiao == -1) {//未领取到鱼票
            rl_result_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_redpocket_no);
            ll_grab_result.setVisibility(View.GONE);
        }else {
            rl_result_bg.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_redpocket_ok);
            ll_grab_result.setVisibility(View.VISIBLE);
            tv_yupiao_num.setText(isGrabedYupiao + "");
        }

        btn_close = findViewById(com.dordeno.yulin.android.R.id.btn_close);
    }

    private void initListener() {
        btn_close.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == com.dordeno.yulin.android.R.id.btn_close) {
            this.dismiss();
        }

    }

    @Override
    public void show() {
        super.show();
        // Here the window animation is set after super.show has run.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.red_pocket_open_animation);
    }
}
