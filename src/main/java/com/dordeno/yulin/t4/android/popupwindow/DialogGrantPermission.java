/*
 * A permission prompt that cannot be cancelled by back or outside taps. It shows a row for storage
 * access and a row for location, each only when its constructor flag is true. Both buttons close
 * the dialog and end in the listener's nextStep. The close button calls it at once. The open
 * button first asks the system for storage-write and fine-location permission through
 * RxPermissions and calls nextStep whatever the user answers.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordeno.yulin.android.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 授予应用权限弹窗，授予权限有读写文件权限、定位权限
 */
public class DialogGrantPermission extends Dialog {
    private ImageView iv_close;
    private Button btn_open;
    private Activity activity;
    private GrantPermissionListener grantPermissionListener;

    private RelativeLayout rl_read_write_permission;
    private RelativeLayout rl_location_permission;
    /**
     * These flags only control which explanation rows are visible. They do not affect which
     * permissions are requested.
     */
    private boolean needReadWrite;
    private boolean needLocation;

    public DialogGrantPermission(Activity activity, boolean needReadWrite, boolean needLocation, int themeResId, GrantPermissionListener grantPermissionListener) {
        super(activity, themeResId);
        this.activity = activity;
        this.needReadWrite = needReadWrite;
        this.needLocation = needLocation;
        this.grantPermissionListener = grantPermissionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grant_permission);
        // Both cancel paths are blocked, so the only exits are the two buttons, and each of them
        // calls nextStep.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rl_read_write_permission = findViewById(R.id.rl_read_write_permission);
        rl_location_permission = findViewById(R.id.rl_location_permission);
        rl_read_write_permission.setVisibility(needReadWrite ? View.VISIBLE : View.GONE);
        rl_location_permission.setVisibility(needLocation ? View.VISIBLE : View.GONE);

        iv_close = findViewById(R.id.iv_close);
        btn_open = findViewById(R.id.btn_open);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the request still lets the caller continue its flow.
                dismiss();
                if (grantPermissionListener != null) {
                    grantPermissionListener.nextStep();
                }
            }
        });

        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                RxPermissions rxPermission = new RxPermissions(activity);
                // Both permissions are requested together, whichever rows are shown. The emitted
                // Boolean is true only when both are granted.
                rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The granted flag is ignored here, so callers must check the
                                // permissions themselves before using them.
                                if (grantPermissionListener != null) {
                                    grantPermissionListener.nextStep();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Callback that resumes the caller's flow after the prompt closes, whether or not permission
     * was granted.
     */
    public interface GrantPermissionListener {
        void nextStep();
    }
}
