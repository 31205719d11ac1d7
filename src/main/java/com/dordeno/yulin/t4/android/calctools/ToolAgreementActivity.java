/*
 * Shows the terms of service for the calculation tools in a WebView, under a tinted status bar.
 * Accepting stores a preference flag and moves on to FreshWaterActivity. Declining or going back
 * just closes the screen.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;

public class ToolAgreementActivity  extends FragmentActivity implements View.OnClickListener {

    protected SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The translucent status flag exists only from API 19 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        // With the status bar translucent, the tint manager paints the area behind it in nav_bg.
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.nav_bg);

        setContentView(R.layout.calculate_tool_agreement);

        LinearLayout back_button = (LinearLayout) findViewById(R.id.back_button);
        TextView content_title = (TextView) findViewById(R.id.content_title);
        LinearLayout agreement_bottom = (LinearLayout) findViewById(R.id.agreement_bootom);
        TextView agree = (TextView) findViewById(R.id.agree);
        TextView no_agree = (TextView) findViewById(R.id.no_agree);
        WebView wv = (WebView) findViewById (R.id.agreement);

        content_title.setText("常用工具服务条款");
        // The terms content is loaded from a remote page, not from local resources.
        wv.loadUrl("http://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=30");
        agree.setOnClickListener(this);
        no_agree.setOnClickListener(this);
        back_button.setOnClickListener(this);

    }


    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.agree) {
            // The flag is saved before navigating. finish() then removes this screen from the back
            // stack, so back from FreshWaterActivity does not return here.
            PreferenceUtils.putBoolean("is_agree_caluc",true);
            Intent intent = new Intent (ToolAgreementActivity.this,FreshWaterActivity.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.no_agree) {
            finish();
        }
    }
}
