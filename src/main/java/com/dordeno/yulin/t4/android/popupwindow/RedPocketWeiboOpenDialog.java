/*
 * Shows an unopened red pocket. Tapping the open image swaps in a GIF, and after a fixed delay
 * opens RedPocketWeiboOpenResultDialog with the same reward amount, winning id and winning code,
 * then dismisses itself. The three strings are only carried through to the result dialog and are
 * not read here. While the GIF plays, the close button and cancelling are disabled, so the user
 * cannot leave between the two dialogs.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dordeno.tschat.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * 红包弹窗
 */

public class RedPocketWeiboOpenDialog extends Dialog implements View.OnClickListener {

    private ImageView iv_open_pocket, iv_close;
    private GifImageView iv_open_pocket_gif;
    Context context;
    /**
     * The comment covers reward_money only; all three values are passed unchanged to the result
     * dialog, which uses reward_money to decide whether a reward is shown.
     */
    private String reward_money, winning_id, winning_code;//红包金额

    public RedPocketWeiboOpenDialog(Context context, String reward_money, String winning_id, String winning_code) {
        super(context, R.style.my_dialog);
        this.context = context;
        this.reward_money = reward_money;
        this.winning_id = winning_id;
        this.winning_code = winning_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_red_pocket_weibo_open);
        initView();
        initListener();
        //设置窗口大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Wrap-content in both directions with centre gravity sizes the window to its layout
        // rather than to the screen.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        iv_open_pocket = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_open_pocket);
        iv_close = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_close);
        iv_open_pocket_gif = (GifImageView) findViewById(com.dordeno.yulin.android.R.id.iv_open_pocket_gif);
    }

    private void initListener() {
        iv_open_pocket.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.dordeno.yulin.android.R.id.iv_open_pocket://红包拆开页面
                iv_open_pocket.setVisibility(View.GONE);
                iv_open_pocket_gif.setVisibility(View.VISIBLE);
                // Together with setCancelable(false) and the outside-touch setting made in show(),
                // this leaves no way to close the dialog during the delay, so the result dialog
                // always follows.
                iv_close.setClickable(false);
                setCancelable(false);//gif播放时按钮时无效
                //模拟gif播放过程
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The result dialog is shown before this one is dismissed, so the two
                        // overlap briefly instead of leaving a gap.
                        RedPocketWeiboOpenResultDialog redPocketRedTokenOpenResultDialog = new RedPocketWeiboOpenResultDialog(context, reward_money, winning_id, winning_code);
                        redPocketRedTokenOpenResultDialog.show();
                        iv_open_pocket_gif.setVisibility(View.GONE);
                        dismiss();
                    }
                }, 500);
                break;
            case com.dordeno.yulin.android.R.id.iv_close://关闭页面
                iv_open_pocket_gif.setVisibility(View.GONE);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        setCanceledOnTouchOutside(false);
        // The animation is set before super.show(), so it already applies when the window first
        // appears.
        getWindow().setWindowAnimations(com.dordeno.yulin.android.R.style.red_pocket_open_animation);
        super.show();
    }
}
