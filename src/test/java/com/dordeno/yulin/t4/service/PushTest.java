/*
 * Robolectric tests that send broadcasts shaped like push-SDK events to the app's receiver, then
 * check which screen the app opens and what its unread markers show. Tests that build the home
 * screen keep it in the shared `home` field. tearDown winds that screen down and logs every user
 * out, so one test's state does not carry into the next. Running in the background is faked
 * through the shadow ActivityManager's process list.
 */
package com.dordeno.yulin.t4.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.modules.MessagesModule;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.chat.ActivityDaily;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** Push notifications (through the push stand-in's events) update the badges and open their target. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Left null when a test never builds the home screen, or fails before it does; tearDown checks
     * for that.
     */
    private ActivityController<ActivityHome> home;

    @After
    public void tearDown() {
        if (home != null) {
            // Takes the activity back down through its lifecycle in order, so it does not outlive
            // the test.
            home.pause().stop().destroy();
        }
        MessagesSupport.logoutAll();
    }

    /** A push event as the push SDK hands it to the app's receiver. */
    private void push(String event, String ext) {
        // setPackage limits the broadcast to this app's receivers. push_event picks the kind, such
        // as "opened" or "notification", and ext carries the JSON the app routes on.
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.PUSH_EVENT").setPackage(app.getPackageName())
                .putExtra("push_event", event).putExtra("title", "鱼林").putExtra("summary", "新消息").putExtra("ext", ext));
        // Lets queued work from the receiver run before the caller checks its effects.
        MessagesSupport.idle(100);
    }

    private void appInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // IMPORTANCE_CACHED marks this package's only listed process as not in the foreground. The
        // first test shows that a tapped push then goes through the launcher.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void openedInTheBackgroundTheAppStartsOntoItsTarget() {
        appInBackground();
        push("opened", "{\"type\":\"post\",\"data\":\"42\"}");
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The push opens the package's launch activity tagged "alipush", not the post itself.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());
        assertEquals("alipush", launch.getStringExtra("from"));

        // The launcher hands from/type/data on to the home screen, which opens the post.
        Intent toHome = new Intent(app, ActivityHome.class).putExtra("from", "alipush")
                .putExtra("type", launch.getStringExtra("type")).putExtra("data", launch.getStringExtra("data"));
        // setup creates, starts and resumes the activity. The home screen reads type "post" and
        // data "42" and opens the video post with feed_id 42.
        home = Robolectric.buildActivity(ActivityHome.class, toHome).setup();
        Intent target = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityPostDetailVideo.class.getName(), target.getComponent().getClassName());
        assertEquals(42, target.getIntExtra("feed_id", 0));
    }

    @Test
    public void aDailyPushMarksTheDailyEntryUntilOpened() {
        MessagesSupport.login(MessagesSupport.newUser("推送"));
        home = Robolectric.buildActivity(ActivityHome.class).setup();
        push("notification", "{\"type\":\"daily\"}");
        MessageIMActivity centre = Robolectric.buildActivity(MessageIMActivity.class).setup().get();
        // The daily push alone set this dot, since the user is fresh.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.view_message_daily_dot).getVisibility());

        // The system-channel notification opens the report while the home screen runs.
        Intent tapped = new Intent(app, PopupPushActivity.class).putExtra("title", "鱼林日报").putExtra("ext", "{\"type\":\"daily\"}");
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, tapped).setup().get();
        // The popup only relays: it starts ActivityDaily and finishes at once.
        assertTrue(popup.isFinishing());
        assertEquals(ActivityDaily.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        MessagesSupport.idle(100);
        MessageIMActivity again = Robolectric.buildActivity(MessageIMActivity.class).setup().get();
        // A freshly built message centre shows that opening the report cleared the dot.
        assertEquals(View.GONE, again.findViewById(R.id.view_message_daily_dot).getVisibility());
    }

    @Test
    public void aCountsPushRefreshesTheHomeBadge() {
        int me = MessagesSupport.newUser("角标");
        MessagesSupport.login(me);
        home = Robolectric.buildActivity(ActivityHome.class).setup();
        TextView badge = home.get().findViewById(R.id.tv_unread_message);
        MessagesSupport.idle(500);
        // A fresh user has nothing unread, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        MessagesModule.notify(TestServer.start().store(), me, "您的帖子被设为精华", "", "");
        // The notice stored just before this push gives an unread count of 1. The ext notice field
        // prompts the home screen to refetch counts, and the test waits up to 10_000 for the badge
        // to show "1".
        push("notification", "{\"notice\":\"1\"}");
        TestServer.await(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE, 10_000);
    }
}
