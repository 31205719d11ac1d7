/*
 * Acts as the popup activity for Aliyun push; its onSysNoticeOpened receives the tapped
 * notification's title, summary and extras. The extras are handled in two passes before the
 * activity finishes. The first pass matches MyMessageReceiver.onNotification: an untyped payload
 * becomes an unread-message broadcast, and "order" or "daily" types send their refresh broadcasts.
 * The second pass matches onNotificationOpened, but it tests ActivityHome.isActive instead of
 * whether the app is in the foreground. The activity shows no content of its own and always closes
 * itself.
 */
package com.dordeno.yulin.t4.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelNotification;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated and set before the SDK delivers the opened notification.
        setContentView(View.inflate(this, R.layout.activity_popup_push, null));
    }

    /**
     * @param title 标题
     * @param summary 内容
     * @param extMap 扩展信息
     */
    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extMap) {
        Log.d("OnMiPushSysNoticeOpened", title + " + title + " + summary + " + summary + " + extMap + " + extMap");
        Gson g = new Gson();
        // Gson writes a null map as the text "null", which JSONObject rejects; that exception is
        // caught, so the extras are skipped.
        String extrasJson = g.toJson(extMap);
        if (!NullUtil.isStringEmpty(extrasJson)) {
            try {
                // First pass: this sends broadcasts only and does not navigate.
                JSONObject json = new JSONObject(extrasJson);
                if (!json.has("type")) {
                    ModelNotification content = new ModelNotification(json);
                    if (content.checkValid()) {
                        Intent ntfIntent = new Intent();
                        ntfIntent.putExtra("content", content);
                        ntfIntent.setAction("com.zhishisort.sociax.t4.service.ServiceUnReadMessage");
                        sendBroadcast(ntfIntent);
                    }
                } else {
                    String type = json.getString("type");
                    // An order push refreshes both order and refund listeners; other types send
                    // nothing here.
                    if ("order".equals(type)) {
                        sendBroadcast(new Intent("update_order"));
                        sendBroadcast(new Intent("update_refund"));
                    } else if ("daily".equals(type)) {
                        sendBroadcast(new Intent("daily_push"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same JSON is parsed again in its own try, so navigation follows the broadcasts
            // of the first pass.
            try {
                JSONObject json = new JSONObject(extrasJson);
                // An unread-count push starts the app with type "message" only when ActivityHome
                // is not active.
                if (json.has("unread_digg_weibapost") && !ActivityHome.isActive) {
                    LogUtil.d("alipush_result","activityhome没有开启（未读消息数量的推送）");
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    launchIntent.putExtra("from", "alipush");
                    launchIntent.putExtra("type", "message");
                    startActivity(launchIntent);
                }
                if (json.has("type")) {
                    if (!ActivityHome.isActive) {
                        LogUtil.d("alipush_result","activityhome没有开启（跳转的推送）");
                        // When ActivityHome is not active, the launcher intent carries type and
                        // data so the entry screen can route.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                        launchIntent.putExtra("from", "alipush");
                        launchIntent.putExtra("type", json.getString("type"));
                        if (json.has("data")) {
                            launchIntent.putExtra("data", json.getString("data"));
                        }
                        startActivity(launchIntent);
                    } else {
                        LogUtil.d("alipush_result","activityhome开启（跳转的推送）");
                        //start activity
                        String type = json.getString("type");
                        if (!NullUtil.isStringEmpty(type)) {
                            String data = null;
                            if (json.has("data")) {
                                data = json.getString("data");
                            }
                            ModelAds advModel = new ModelAds(type, data);
                            // This activity is passed as the context for the jump, which starts
                            // before finish runs.
                            UnitSociax.adsAndNotificationJump(advModel, null, this);
                        }
                        if ("daily".equals(type)) {
                            // daily_push_clear is sent only on the path where ActivityHome is
                            // active.
                            sendBroadcast(new Intent("daily_push_clear"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // finish runs whether or not the extras were handled, so the activity never stays on
        // screen.
        finish();
    }
}
