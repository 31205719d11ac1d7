// Stand-in for the Aliyun one-tap number login SDK's AuthUIControlClickListener (carrier sign-in SDK that can't run here); a plain stand-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/** Told about taps on the auth page's own controls: an event code and a JSON detail. */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
