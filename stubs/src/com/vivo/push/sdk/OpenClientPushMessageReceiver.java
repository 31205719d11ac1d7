// Stand-in for the vivo push SDK's OpenClientPushMessageReceiver (push service SDK that can't run here); a plain stand-in.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Base of the receiver the vivo push system sends this app's push events to. There is no vivo
 * push system here, so whatever arrives is only written to the log (action and extras).
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "VivoPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder line = new StringBuilder("push event ");
        line.append(intent == null ? null : intent.getAction());
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                line.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        Log.i(TAG, line.toString());
    }
}
