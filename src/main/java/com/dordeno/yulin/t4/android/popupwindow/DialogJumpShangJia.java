/*
 * A small prompt that sends the user to a separate merchant app. The close icon dismisses it. The
 * go button launches the app whose package name is stored in the constant below, and when the host
 * is ActivityBrandQuanDetail it first records a "brand_download" click event. The dialog stays
 * open after the launch.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

/**
 * 跳转商家版
 */
public class DialogJumpShangJia extends Dialog {

    /**
     * The package name handed to UnitSociax.launchapp.
     */
    public static final String APP_PACKAGE_NAME_SHANGJIABAN = "com.yulin.merchant";

    //关闭按钮
    private ImageView iv_close;
    //去使用商家版
    private TextView tv_go;

    /**
     * Kept as an Activity so the click handler can check its type and pass it to the launch and
     * tracking helpers.
     */
    private Activity mActivity;

    public DialogJumpShangJia(Activity context, int themeResId) {
        super(context, themeResId);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jump_shangjia);
        iv_close = findViewById(R.id.iv_close);
        tv_go = findViewById(R.id.tv_go);

        iv_close.setOnClickListener(v -> dismiss());
        tv_go.setOnClickListener(v -> {
            // Only the brand detail screen logs this click event; other hosts go straight to the
            // launch.
            if(mActivity instanceof ActivityBrandQuanDetail){
                SDKUtil.UMengClick(mActivity, "brand_download");
            }
            //去使用商家版
            UnitSociax.launchapp(mActivity, APP_PACKAGE_NAME_SHANGJIABAN);
        });
    }
}
