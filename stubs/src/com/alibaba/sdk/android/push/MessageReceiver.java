// Stand-in for Aliyun EMAS push's MessageReceiver (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Receives push events as broadcasts (see PushEvent for the intent) and hands each to the callback
 * the app overrides. There is no push cloud here, so events arrive only when someone sends them.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = "MessageReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        boolean handled = PushEvent.dispatch(intent, new PushEvent.Target() {
            @Override
            public void notification(String title, String summary, Map<String, String> extraMap) {
                onNotification(context, title, summary, extraMap);
            }

            @Override
            public void message(CPushMessage message) {
                onMessage(context, message);
            }

            @Override
            public void opened(String title, String summary, String extJson) {
                onNotificationOpened(context, title, summary, extJson);
            }

            @Override
            public void clickedWithNoAction(String title, String summary, String extJson) {
                onNotificationClickedWithNoAction(context, title, summary, extJson);
            }

            @Override
            public void removed(String messageId) {
                onNotificationRemoved(context, messageId);
            }

            @Override
            public void receivedInApp(String title, String summary, Map<String, String> extraMap, int openType,
                                      String openActivity, String openUrl) {
                onNotificationReceivedInApp(context, title, summary, extraMap, openType, openActivity, openUrl);
            }
        });
        if (!handled) {
            Log.w(TAG, "not a push event: " + intent);
        }
    }

    /** A notification arrived (title, summary, extra key/values). */
    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /** A pass-through message arrived. */
    protected abstract void onMessage(Context context, CPushMessage message);

    /** The user opened a notification; extra is the extra key/values as a JSON object. */
    protected abstract void onNotificationOpened(Context context, String title, String summary, String extra);

    /** The user tapped a notification that opens nothing; extra as in onNotificationOpened. */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra);

    /** The user removed the notification with this message id. */
    protected abstract void onNotificationRemoved(Context context, String messageId);

    /** A notification arrived while the app is in front, with what it would open. */
    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);
}
