/*
 * Checks the message notification screen reached from the settings. open taps its row, builds the
 * started screen and waits until the lin_all container becomes visible, which marks the settings
 * as loaded. The test flips the follow switch and the offline push switch, waits for both to reach
 * the server's user_notice_settings and im_push rows, then opens the screen again and checks that
 * it shows the saved values and not the defaults.
 */
package com.dordeno.yulin.t4.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The notification switches are the server's, and a switch flipped is kept there. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMessageNotificationTest {

    @After
    public void tearDown() {
        MessagesSupport.logoutAll();
    }

    /** Settings > 消息通知. */
    private static ActivityMessageNotification open() {
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        settings.findViewById(R.id.message_notification).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ActivityMessageNotification screen = Robolectric.buildActivity(ActivityMessageNotification.class, intent).setup().get();
        TestServer.await(() -> screen.findViewById(R.id.lin_all).getVisibility() == View.VISIBLE, 10_000);
        return screen;
    }

    private static CompoundButton switchOf(ActivityMessageNotification screen, int id) {
        return screen.findViewById(id);
    }

    @Test
    public void switchesFlippedAreKept() {
        int me = MessagesSupport.newUser("设置");
        MessagesSupport.login(me);
        MessagesSupport.imLogin(me);
        ActivityMessageNotification screen = open();
        assertTrue(switchOf(screen, R.id.switch_follow).isChecked());
        assertFalse(switchOf(screen, R.id.switch_night).isChecked());
        // The offline push switch is waited for, not read at once, since it is expected on only
        // after its state has loaded.
        TestServer.await(() -> switchOf(screen, R.id.offline_push).isChecked(), 10_000);

        switchOf(screen, R.id.switch_follow).performClick();
        switchOf(screen, R.id.offline_push).performClick();
        Store store = TestServer.start().store();
        // Both rows must exist before reading: the follow switch writes user_notice_settings and
        // offline push writes im_push under the user's id as a string.
        TestServer.await(() -> store.find("user_notice_settings", "uid", me) != null
                && store.find("im_push", "identifier", String.valueOf(me)) != null, 10_000);
        Map<String, Object> saved = store.find("user_notice_settings", "uid", me);
        assertEquals(0L, Store.asLong(saved.get("follow")));
        // Only follow was flipped, so comment keeps its value of 1.
        assertEquals(1L, Store.asLong(saved.get("comment")));
        TestServer.await(() -> "设置成功".equals(MessagesSupport.toastText()), 10_000);

        ActivityMessageNotification again = open();
        assertFalse(switchOf(again, R.id.switch_follow).isChecked());
        assertTrue(switchOf(again, R.id.switch_live).isChecked());
        // Waits 1.5 seconds so the push switch's asynchronous load has run before it is checked to
        // be off.
        MessagesSupport.idle(1500);
        assertFalse(switchOf(again, R.id.offline_push).isChecked());
    }
}
