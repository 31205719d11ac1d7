// Stand-in for Aliyun EMAS push's AliyunMessageIntentService (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * Receives push events as service intents (see PushEvent for the intent) and hands each to the
 * callback the app overrides, on the service's worker thread. There is no push cloud here, so
 * events arrive only when someone sends them.
 */
public abstract class AliyunMessageIntentService extends IntentService {
    private static final String TAG = "AliyunMessageIntentSvc";

    public AliyunMessageIntentService() {
        super("AliyunMessageIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = this;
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

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extra);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extra);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
                                                        Map<String, String> extraMap, int openType,
                                                        String openActivity, String openUrl);
}
