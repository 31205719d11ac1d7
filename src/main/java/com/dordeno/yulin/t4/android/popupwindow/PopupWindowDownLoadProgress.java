/*
 * Shows a modal, non-cancelable dialog with a 0–100 progress bar and a percentage label, centred
 * with a 25dp margin on each side. setProgress posts each update to the UI thread through the
 * owning Activity, so it can be called from a download thread once the dialog has been created.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class PopupWindowDownLoadProgress extends Dialog {
    private ProgressBar pb_download_progress;
    private TextView tv_download_progress;
    private Activity context;

    public PopupWindowDownLoadProgress(Context context) {
        super(context, R.style.my_dialog);
        // The context must be an Activity, or this cast throws; runOnUiThread in setProgress
        // relies on it.
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dordeno.yulin.android.R.layout.dialog_download_progress);
        initView();

        Window win = this.getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.gravity = Gravity.CENTER;
        // The width is the window width minus 25dp on each side: with a width of 1080 and 25dp
        // converting to 75px, this gives 1080 - 150 = 930.
        wl.width = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 25) * 2;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(wl);
    }

    private void initView() {
        pb_download_progress = (ProgressBar) findViewById(com.dordeno.yulin.android.R.id.pb_download_progress);
        // The maximum of 100 lets the value passed to setProgress be used directly as a
        // percentage.
        pb_download_progress.setMax(100);
        tv_download_progress = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_download_progress);

    }


    /**
     * The views are found in onCreate, so this must be called after the dialog has been shown. The
     * progress value is shown as given, for example 42 fills the bar to 42 of 100 and shows 42%.
     */
    public void setProgress(final int progress) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_download_progress.setProgress(progress);
                tv_download_progress.setText(progress + "%");

            }
        });
    }

    @Override
    public void show() {
        // Turns off back-key cancelling before every show, so the dialog can only be closed by
        // code.
        this.setCancelable(false);
        super.show();
    }
}
