// Stand-in for the Aliyun one-tap number login SDK's PreLoginResultListener (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

/** Receives the outcome of a number prefetch (accelerateLoginPage). */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
