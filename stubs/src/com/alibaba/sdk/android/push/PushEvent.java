// Stand-in for Aliyun EMAS push's event delivery to the app (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One push event as the receiver / intent service gets it. The stand-in has no push cloud; events
 * come only from whoever sends this intent (tests, adb): action ACTION, extra EXTRA_EVENT naming the
 * event (EVENT_*), and the event's fields as string extras (EXTRA_TITLE, EXTRA_SUMMARY, EXTRA_EXT = the
 * extra key/values as a JSON object, EXTRA_MSG_ID, EXTRA_OPEN_TYPE (int), EXTRA_OPEN_ACTIVITY,
 * EXTRA_OPEN_URL).
 */
final class PushEvent {
    static final String ACTION = "com.alibaba.sdk.android.push.PUSH_EVENT";

    static final String EXTRA_EVENT = "push_event";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_SUMMARY = "summary";
    static final String EXTRA_EXT = "ext";
    static final String EXTRA_MSG_ID = "msg_id";
    static final String EXTRA_OPEN_TYPE = "open_type";
    static final String EXTRA_OPEN_ACTIVITY = "open_activity";
    static final String EXTRA_OPEN_URL = "open_url";

    static final String EVENT_NOTIFICATION = "notification";
    static final String EVENT_MESSAGE = "message";
    static final String EVENT_OPENED = "opened";
    static final String EVENT_CLICKED_NO_ACTION = "clicked_no_action";
    static final String EVENT_REMOVED = "removed";
    static final String EVENT_RECEIVED_IN_APP = "received_in_app";

    /** Receives the parsed event. */
    interface Target {
        void notification(String title, String summary, Map<String, String> extraMap);

        void message(CPushMessage message);

        void opened(String title, String summary, String extJson);

        void clickedWithNoAction(String title, String summary, String extJson);

        void removed(String messageId);

        void receivedInApp(String title, String summary, Map<String, String> extraMap, int openType,
                           String openActivity, String openUrl);
    }

    private PushEvent() {
    }

    /** Hands a push event intent to the target; false for anything that isn't one. */
    static boolean dispatch(Intent intent, Target target) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return false;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String ext = intent.getStringExtra(EXTRA_EXT);
        if (EVENT_NOTIFICATION.equals(event)) {
            target.notification(title, summary, toMap(ext));
        } else if (EVENT_MESSAGE.equals(event)) {
            target.message(new CPushMessage(intent.getStringExtra(EXTRA_MSG_ID), title, summary));
        } else if (EVENT_OPENED.equals(event)) {
            target.opened(title, summary, ext == null ? "{}" : ext);
        } else if (EVENT_CLICKED_NO_ACTION.equals(event)) {
            target.clickedWithNoAction(title, summary, ext == null ? "{}" : ext);
        } else if (EVENT_REMOVED.equals(event)) {
            target.removed(intent.getStringExtra(EXTRA_MSG_ID));
        } else if (EVENT_RECEIVED_IN_APP.equals(event)) {
            target.receivedInApp(title, summary, toMap(ext), intent.getIntExtra(EXTRA_OPEN_TYPE, 0),
                    intent.getStringExtra(EXTRA_OPEN_ACTIVITY), intent.getStringExtra(EXTRA_OPEN_URL));
        } else {
            return false;
        }
        return true;
    }

    /** The extra key/values of a JSON object string; empty when there are none. */
    static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.length() == 0) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            // not a JSON object: no extras
        }
        return map;
    }
}
