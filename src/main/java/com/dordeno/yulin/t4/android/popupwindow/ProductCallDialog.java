/*
 * Shows a contact dialog with two entries, a phone entry and the layout_sx entry, and passes taps
 * on them to a MyOnClick set by the caller; the close image dismisses it. Callers set the two
 * visibility flags and the listener before calling show(). show() then either displays the dialog
 * with only the enabled entries or, when both are off, shows a toast and never opens the dialog.
 * The views exist only after onCreate, which the Dialog base runs during the first super.show(),
 * so all view work in show() comes after that call.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;

public class ProductCallDialog extends Dialog {
    /**
     * Kept as an Activity because show() uses it as the toast context when no entry is available.
     */
    private Activity activity;
    private LinearLayout layout_sx;
    private LinearLayout layout_phone;
    private ImageView img_close;
    private MyOnClick myOnClick;
    /**
     * Both flags default to true, so a caller that sets neither gets both entries.
     */
    private boolean isShowIm = true;
    private boolean isShowPhone = true;

    public ProductCallDialog(Activity context, int theme) {
        super(context, theme);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_product_call);
        initView();
    }


    private void initView() {
        img_close = (ImageView) findViewById(R.id.img_close);
        layout_sx = (LinearLayout) findViewById(R.id.layout_sx);
        layout_phone = (LinearLayout) findViewById(R.id.layout_phone);

        layout_sx.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The listener may never be set; taps then do nothing instead of throwing.
                if (myOnClick != null) {
                    myOnClick.onSx();
                }
            }
        });

        layout_phone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onPhone();
                }
            }
        });

        img_close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * 调用电话入口是否显示
     *
     * @param isShowPhone
     */
    public void setPhoneInVision(boolean isShowPhone) {
        // Only read in show(), so a change made while the dialog is showing takes effect at the
        // next show() call.
        this.isShowPhone = isShowPhone;
    }

    /**
     * 即时通讯入口是否显示
     *
     * @param isShowIm
     */
    public void setImInVision(boolean isShowIm) {
        this.isShowIm = isShowIm;
    }

    @Override
    public void show() {
        // With both entries off there is nothing to tap, so the dialog stays closed and only a
        // toast appears.
        if (!isShowPhone && !isShowIm) {
            ToastUtils.showToastWithImg(activity, "未获取到联系方式", 20);
        } else {
            // Must come before the visibility calls: onCreate, which looks up layout_phone and
            // layout_sx, runs inside the first super.show(), and before that those fields are
            // still null.
            super.show();
            if (isShowPhone) {
                layout_phone.setVisibility(View.VISIBLE);
            } else {
                layout_phone.setVisibility(View.GONE);
            }

            if (isShowIm) {
                layout_sx.setVisibility(View.VISIBLE);
            } else {
                layout_sx.setVisibility(View.GONE);
            }

            Window window = this.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.AnimBottom);
            WindowManager.LayoutParams wl = this.getWindow().getAttributes();
            // Full width with content height, plus the decor padding cleared below, makes the
            // window span the screen edge to edge.
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(wl);

            // Outside taps do not close it; the close image or the back key still can.
            this.setCanceledOnTouchOutside(false);
        }
    }


    public void setMyOnClick(MyOnClick myOnClick) {
        this.myOnClick = myOnClick;
    }

    /**
     * onSx fires for layout_sx and onPhone for layout_phone, each only while a listener is set.
     */
    public interface MyOnClick {
        void onSx();

        void onPhone();
    }

}
