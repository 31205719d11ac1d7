package com.dordeno.yulin.t4.unit;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dordeno.yulin.utils.LogUtil;

/**
 * Aliyun push helpers. {@link #removeAlias()} removes every alias of this device from the push
 * service (on log-out, account cancellation and kick-out), so pushes for the user who left
 * stop reaching it. The result is only logged.
 */
public class ALiUtil {

    private static final String TAG = "ALiUtil";

    private ALiUtil() {
    }

    public static void removeAlias() {
        PushServiceFactory.getCloudPushService().removeAlias(null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "removeAlias success: " + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.e(TAG, "removeAlias failed: " + errorCode + " " + errorMessage);
            }
        });
    }
}
