/*
 * Acts as the Aliyun push intent service, receiving notification and message callbacks from the
 * SDK. Each callback only writes its arguments to the log under TAG. None of them changes app
 * state, sends a broadcast or starts an activity.
 */
package com.dordeno.yulin.t4.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

public class MyMessageIntentService extends AliyunMessageIntentService {
    /**
     * Every callback below uses this tag, so all of them can be filtered together in logcat.
     */
    private static final String TAG = "MyMessageIntentService";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
    }

    @Override
    protected void onMessage(Context context, CPushMessage pushMessage) {
        // Only the title and content are logged; other fields of the message are not read.
        Log.i(TAG, "收到一条推送消息 ： " + pushMessage.getTitle() + ", content:" + pushMessage.getContent());
    }
    /**
     * 推送通知被打开
     */
    @Override
    protected void onNotificationOpened(Context context, String s, String s1, String s2) {
        Log.i(TAG, "onNotificationOpened ：  : " + s + " : " + s1 + " : " + s2);
    }

    /**
     * 推送通知被打开
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
        Log.i(TAG, "onNotificationClickedWithNoAction ：  : " + s + " : " + s1 + " : " + s2);
    }

    /**
     * 推送通知被删除
     */
    @Override
    protected void onNotificationRemoved(Context context, String s) {
        Log.i(TAG, "onNotificationRemoved ： " + s);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {
        // Every argument is joined into one line, with the map logged through its toString.
        Log.i(TAG, "onNotificationReceivedInApp ：  : " + s + " : " + s1 + "  " + map + " : " + i + " : " + s2 + " : " + s3);

    }
}
