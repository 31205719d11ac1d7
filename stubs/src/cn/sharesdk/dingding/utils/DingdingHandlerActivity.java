// Stand-in for Mob ShareSDK's DingdingHandlerActivity (share service SDK that can't run here); a plain stand-in.
package cn.sharesdk.dingding.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity DingTalk returns to after a share (the app's ddshare.DDShareActivity). With no
 * DingTalk client on this host there is no share result to take over, so it closes as soon as it
 * is opened, leaving the screen that started the share in front.
 */
public class DingdingHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}
