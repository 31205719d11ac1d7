package com.dordeno.yulin.t4.unit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dordeno.yulin.t4.android.video.ToastUtils;

/**
 * Opens an app's page in an app store ("去评论"). {@link #launchAppDetail(Context, String, String)}
 * opens market://details?id=appPkg, in the store app marketPkg when one is named, otherwise in
 * whichever store the user picks; with no store installed it says so in a toast.
 */
public class MarketUtils {

    private MarketUtils() {
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        if (context == null || TextUtils.isEmpty(appPkg)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToastWithImg(context, "未找到应用市场", 20);
        }
    }
}
