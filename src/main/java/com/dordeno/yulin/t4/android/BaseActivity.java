/*
 * A base for activities that, after the normal creation, reads the app status and calls protectApp
 * when the status is -1. By default protectApp starts ThinksnsActivity.
 */
package com.dordeno.yulin.t4.android;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.yulin.app.AppStatusManager;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取当前的状态
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            protectApp();
        }
    }

    /**
     * 异常情况将进入这个方法
     */
    protected void protectApp() {
        Intent intent = new Intent(this, ThinksnsActivity.class);
        // If a ThinksnsActivity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
