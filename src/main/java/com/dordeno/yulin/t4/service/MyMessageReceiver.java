/*
 * Receives Aliyun push callbacks and turns them into app broadcasts and navigation. onNotification
 * converts the extras map to JSON. Without a "type" key it builds a ModelNotification and
 * broadcasts it under the unread-message action if it is valid; with type "order" it sends
 * update_order and update_refund, and with "daily" it sends daily_push. onNotificationOpened
 * parses the extra string. In the background it launches the app with from, type and data extras;
 * in the foreground it jumps at once through adsAndNotificationJump. The remaining callbacks only
 * log.
 */
package com.dordeno.yulin.t4.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelNotification;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "MyMessageReceiver";

    @Override
    public void onNotification(Context context, String s, String s1, Map<String, String> extraMap) {
        if (extraMap != null) {
            Set<Map.Entry<String, String>> entrySet = extraMap.entrySet();
            // Every custom key and value is logged before any of them is interpreted.
            Iterator<Map.Entry<String, String>> it = entrySet.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
            try {
                Gson g = new Gson();
                // Gson turns the string map into a flat JSON object, so every value can be read
                // back with getString.
                String extrasJson = g.toJson(extraMap);
                ModelNotification content = null;
                if (!NullUtil.isStringEmpty(extrasJson)) {
                    try {
                        JSONObject json = new JSONObject(extrasJson);
                        // The "type" key chooses the path: a ModelNotification is built only when
                        // the key is absent, and typed pushes only send broadcasts.
                        if (!json.has("type")) {
                            content = new ModelNotification(json);
                        } else {
                            String type = json.getString("type");
                            // One order push refreshes both order and refund listeners; types
                            // other than "order" and "daily" do nothing.
                            if ("order".equals(type)) {
                                context.sendBroadcast(new Intent("update_order"));
                                context.sendBroadcast(new Intent("update_refund"));
                            } else if ("daily".equals(type)) {
                                context.sendBroadcast(new Intent("daily_push"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // content stays null for typed pushes and on a parse failure, so only valid
                // untyped payloads reach the unread-message broadcast.
                if (content != null && content.checkValid()) {
                    Intent ntfIntent = new Intent();
                    ntfIntent.putExtra("content", content);
                    ntfIntent.setAction("com.zhishisort.sociax.t4.service.ServiceUnReadMessage");
                    context.sendBroadcast(ntfIntent);
                }
            } catch (Exception e) {
            }
        } else {
            // A notification without custom extras is only logged.
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + s + ", summary:" + s1);
    }

    /**
     * app处于前台时通知到达回调
     *
     * @param s      标题
     * @param s1     内容
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int openType, String s2, String s3) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ：  : " + s + " : " + s1 + "  " + map + " : " + openType + " : " + s2 + " : " + s3);

    }

    @Override
    public void onMessage(Context context, CPushMessage pushMessage) {
        Log.i(REC_TAG, "收到一条推送消息 ： " + pushMessage.getTitle() + ", content:" + pushMessage.getContent());
    }
    /**
     * 推送通知被打开
     */
    @Override
    public void onNotificationOpened(Context context, String s, String s1, String extra) {
        Log.i(REC_TAG, "onNotificationOpened ：  : " + s + " : " + s1 + " : " + extra);
        try {
            // extra must be a JSON object string; if it is malformed, the JSONException is logged
            // and nothing is launched.
            JSONObject json = new JSONObject(extra.toString());
            // An unread-count push opens the app with type "message" only when the app is in the
            // background.
            if (json.has("unread_digg_weibapost") && !UnitSociax.isRunningForeground(context)) {
                // This is the app's own launcher intent, so the entry screen receives the from,
                // type and data extras and does the routing.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                launchIntent.putExtra("from", "alipush");
                launchIntent.putExtra("type", "message");
                context.startActivity(launchIntent);
            }
            if (json.has("type")) {
                if (!UnitSociax.isRunningForeground(context)) {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.putExtra("from", "alipush");
                    launchIntent.putExtra("type", json.getString("type"));
                    if (json.has("data")) {
                        // data is copied as a string, so a nested object arrives as its JSON text.
                        launchIntent.putExtra("data", json.getString("data"));
                    }
                    context.startActivity(launchIntent);
                } else {
                    //start activity
                    String type = json.getString("type");
                    // In the foreground the jump happens at once; data stays null when the payload
                    // has none.
                    if (!NullUtil.isStringEmpty(type)) {
                        String data = null;
                        if (json.has("data")) {
                            data = json.getString("data");
                        }
                        ModelAds advModel = new ModelAds(type, data);
                        UnitSociax.adsAndNotificationJump(advModel, null, context);
                    }
                    // A daily push also sends daily_push_clear after the jump, but only on the
                    // foreground path.
                    if ("daily".equals(type)) {
                        context.sendBroadcast(new Intent("daily_push_clear"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送通知被删除
     */
    @Override
    public void onNotificationRemoved(Context context, String s) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + s);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ：  : " + s + " : " + s1 + " : " + s2);
    }
}
