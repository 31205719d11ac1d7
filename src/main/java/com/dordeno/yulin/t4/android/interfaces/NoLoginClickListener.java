/*
 * Subclasses put the logged-in action in onNoLoginClick; a tap while logged out only opens
 * ActivityLogin and does not run that action afterwards.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.login.ActivityLogin;

/**
 * 未登录时点击跳转登录页，已登录时执行点击
 *
 */
public abstract class NoLoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if(!Thinksns.isLogin()) {
            // Uses the clicked view's context, so the listener keeps no Activity reference.
            v.getContext().startActivity(new Intent(v.getContext(), ActivityLogin.class));
        }else{
            onNoLoginClick(v);
        }
    }

    public abstract void onNoLoginClick(View v);
}
