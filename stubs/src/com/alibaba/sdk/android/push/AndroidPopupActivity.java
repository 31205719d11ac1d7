// Stand-in for Aliyun EMAS push's AndroidPopupActivity (push cloud SDK that can't run here); a plain stand-in.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

/**
 * The activity a tapped system-channel notification opens. It reads the notice from its intent
 * (string extras PushEvent.EXTRA_TITLE, EXTRA_SUMMARY and EXTRA_EXT = extra key/values as a JSON
 * object) and hands it to onSysNoticeOpened, on creation and on every new intent.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        String title = intent == null ? null : intent.getStringExtra(PushEvent.EXTRA_TITLE);
        String summary = intent == null ? null : intent.getStringExtra(PushEvent.EXTRA_SUMMARY);
        String ext = intent == null ? null : intent.getStringExtra(PushEvent.EXTRA_EXT);
        onSysNoticeOpened(title, summary, PushEvent.toMap(ext));
    }

    /** The notice that opened this activity: title, summary and its extra key/values. */
    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
