/*
 * Bottom-anchored dialog that lists notes shown before a signing step and reports the user's
 * confirmation through OnChooseOkListener. The constructor inflates the layout, styles the window
 * and fills in the tip text, so everything is ready before show. onCreate only adjusts soft-input
 * behaviour. The close area and cancel just dismiss, while OK calls the listener and then
 * dismisses.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

public class DialogToWeChatQianYueTips extends Dialog implements View.OnClickListener {
    private Context context;
    private View view;
    private LinearLayout ll_close;
    private TextView tv_cancel;
    private TextView tv_ok;
    private TextView tv_tips;                     //注意事项
    /**
     * Set through setOnLiveCouponSetListener; while it is null, tapping OK does nothing and the
     * dialog stays open.
     */
    private OnChooseOkListener onChooseOkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    public DialogToWeChatQianYueTips(Context context) {
        super(context, R.style.MedalDialog);
        this.context = context;
        // Runs in the constructor rather than onCreate, so the views, listeners and tip text exist
        // before the dialog is first shown.
        initView();
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_to_wechat_qianyue_tips, null);
        setContentView(view);
        tv_tips = findViewById(R.id.tv_tips);
        tv_ok = findViewById(R.id.tv_ok);
        ll_close = findViewById(R.id.ll_close);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        ll_close.setOnClickListener(this);
        setDialogStyle();//设置位置、宽高、动画
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        setTips();
    }

    private void setTips() {
        // The red span is applied by fixed character offsets, from 82 inclusive to 101 exclusive,
        // into this exact string, so rewording anything before or inside that range moves the
        // highlighted part.
        SpannableString tipTxt = new SpannableString("1.青禾将为您代提交资料给微信支付侧进行签约之前的实名审核。\n2.提交直至审核结束前，您将无法修改资料和变更主体。\n3.若审核通过，您将需要完成微信支付的实名签约。如不签约会导致您的店铺微信支付不可用。\n4.若审核失败，请您配合根据相关提示进行材料的修改和提交。");
        //不签约的后果标红
        tipTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.dordeno.tschat.R.color.text_red)),
                82, 101, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(tipTxt);
    }

    @Override
    public void onClick(View v) {
        // The close area and the cancel text share one branch and behave the same way.
        switch (v.getId()) {
            case R.id.ll_close:
            case R.id.tv_cancel:
                //关闭弹窗
                dismiss();
                break;
            case R.id.tv_ok:
                if(onChooseOkListener != null){
                    onChooseOkListener.chooseOk();
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after every show; it currently has no body.
        initData();
    }

    private void initData() {

    }

    //Dialog位置,动画,宽,高
    private void setDialogStyle() {
        // Anchors the window to the bottom at full width and content height, with the AnimBottom
        // animation; the edited attributes only take effect once setAttributes is called at the
        // end.
        Window window = getWindow();
        //设置位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // 设置宽高
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置动画
        getWindow().setWindowAnimations(R.style.AnimBottom);
        window.setAttributes(wl);
    }
    /**
     * 显示位置
     */
    public void showOrientationDialog() {
        // Reapplies the same position and size already set in initView, then shows the dialog.
        setDialogStyle();//设置位置、宽高、动画
        show();
    }


    /**
     * The only setter for onChooseOkListener, whatever its name suggests.
     */
    public void setOnLiveCouponSetListener(OnChooseOkListener listener) {
        this.onChooseOkListener = listener;
    }

    public interface OnChooseOkListener {
        void chooseOk();
    }
}
