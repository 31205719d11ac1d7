/*
 * Click listener that requests external storage write permission through RxPermissions on every
 * click and runs onGrantedClick only once it is granted; a denial does nothing.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public abstract class PermissionOnClickListener implements View.OnClickListener{

    private RxPermissions rxPermissions;

    /**
     * Needs the Activity hosting the view, since a single RxPermissions instance is built from it
     * for the listener's lifetime.
     */
    public PermissionOnClickListener(Activity activity) {
        rxPermissions=new RxPermissions(activity);
    }

    /**
     * The view parameter is final so the anonymous Consumer can pass it on to onGrantedClick.
     */
    @Override
    public void onClick(final View v) {
        //申请权限
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // False means the permission was refused, and that result is dropped without any
                // callback.
                if (aBoolean){
                    onGrantedClick(v);
                }

            }
        });
    }

    public abstract void onGrantedClick(View v);
}
