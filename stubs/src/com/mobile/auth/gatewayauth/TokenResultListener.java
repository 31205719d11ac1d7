// Stand-in for the Aliyun one-tap number login SDK's TokenResultListener (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

/** Receives results of the number-auth helper as TokenRet JSON strings. */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
