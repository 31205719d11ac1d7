// Stand-in for the Aliyun one-tap number login SDK's log reporter (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

import android.util.Log;

/** The number-auth helper's log: lines go to logcat only while logging is enabled. */
public class AuthLogReporter {
    private static final String TAG = "PhoneNumberAuth";
    private volatile boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        this.loggerEnable = enable;
    }

    void log(String message) {
        if (loggerEnable) {
            Log.d(TAG, message);
        }
    }
}
