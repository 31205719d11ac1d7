/*
 * Robolectric tests of the daily check-in against the test server, whose day CheckinModule shifts
 * by whole days so one test can check in on several days. checkIn opens the check-in screen on a
 * chosen day and taps the button. The tests then read the reward dialog, the streak counter, the
 * history list, the mall total and the points stored in the growth row.
 */
package com.dordeno.yulin.t4.android.checkin;

import static com.dordeno.yulin.testsupport.WalletSupport.next;
import static com.dordeno.yulin.testsupport.WalletSupport.open;
import static com.dordeno.yulin.testsupport.WalletSupport.store;
import static com.dordeno.yulin.testsupport.WalletSupport.text;
import static com.dordeno.yulin.testsupport.WalletSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.CheckinModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralShopping;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.WalletSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

/** Check in daily, see the history, make up a missed day. */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobsTest {

    /**
     * Dates are computed in this zone so that day() produces the same dates the history list
     * shows.
     */
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        // Puts the server's day back to today; without it a later test would start on the last day
        // a test moved to.
        CheckinModule.setClockDays(store(), 0);
        WalletSupport.closeAll();
    }

    /** Opens the check-in screen on the server's day daysAgo days back and checks in there. */
    private static ActivityYuLinCheckIn checkIn(long daysAgo) {
        // The shift is negative, so checkIn(1) puts the server one day back.
        CheckinModule.setClockDays(store(), -daysAgo);
        ActivityYuLinCheckIn screen = open(ActivityYuLinCheckIn.class);
        // The label 签到领积分 means the screen has loaded and the day is not yet checked in. The later
        // label 已签到 confirms the check-in went through.
        TestServer.await(() -> text(screen, R.id.btn_checkin_new).equals("签到领积分"), 10_000);
        screen.findViewById(R.id.btn_checkin_new).performClick();
        TestServer.await(() -> text(screen, R.id.btn_checkin_new).equals("已签到"), 10_000);
        return screen;
    }

    private static String day(long daysAgo) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which is what the history text is
        // searched for.
        return LocalDate.now(CHINA).minusDays(daysAgo).toString();
    }

    @Test
    public void checkInOnTwoDaysAndSeeThePointsAndHistory() {
        long uid = WalletSupport.newUser();
        ActivityYuLinCheckIn yesterday = checkIn(1);
        // The first day of a streak gives 5 points and a streak count of 1.
        assertTrue(WalletSupport.dialogText().contains("+5积分"));
        assertEquals("1", text(yesterday, R.id.tv_con_num));

        ActivityYuLinCheckIn today = checkIn(0);
        // The second consecutive day gives one point more, 6, and also 10 growth.
        assertTrue(WalletSupport.dialogText().contains("+6积分"));
        assertTrue(WalletSupport.dialogText().contains("+10成长值"));
        assertEquals("2", text(today, R.id.tv_con_num));
        assertEquals("已累计签到2天", text(today, R.id.tv_checkin_days));

        // Checking in again the same day is refused by the screen itself.
        today.findViewById(R.id.btn_checkin_new).performClick();
        // The toast says the day is already checked in.
        assertEquals("今天已经签过到了", com.dordeno.yulin.testsupport.AccountSupport.lastToast());

        // The title bar's right text opens the check-in history.
        today.getTitleBar().getRightText().performClick();
        ActivityCheckInDetail history = next(today, ActivityCheckInDetail.class);
        View list = history.getWindow().getDecorView();
        TestServer.await(() -> texts(list).contains(day(1)), 10_000);
        String shown = texts(list);
        // Today's date appears before yesterday's, so the history runs newest first, each with its
        // shell reward.
        assertTrue(shown.indexOf(day(0)) < shown.indexOf(day(1)));
        assertTrue(shown.contains("贝壳+6") && shown.contains("贝壳+5"));

        // The points: 5 + 6 for the check-ins, 2 for today's check-in task.
        today.findViewById(R.id.fl_shell_mall).performClick();
        ActivityIntegralShopping mall = next(today, ActivityIntegralShopping.class);
        // The mall shows the total followed by a line break, and the growth row holds the same 13.
        TestServer.await(() -> texts(mall.getWindow().getDecorView()).contains("13\n"), 10_000);
        assertEquals(13L, Store.asLong(store().find("growth", "uid", uid).get("score")));
    }

    /** The row of the history showing text (the list's own child). */
    private static View row(View root, String text) {
        View label = WalletSupport.find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.isShown());
        View row = label;
        // Climbs from the label until its parent is the ListView, so the label must sit inside a
        // list row; that row is what gets clicked.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void makingUpAMissedDayCostsPointsAndJoinsTheStreak() {
        long uid = WalletSupport.newUser();
        // A check-in two days back gives 5 points and leaves yesterday missed, which the history
        // offers to make up with 去补签.
        checkIn(2);
        // Back to today before the history opens, so yesterday counts as a past missed day.
        CheckinModule.setClockDays(store(), 0);
        ActivityCheckInDetail history = open(ActivityCheckInDetail.class);
        View root = history.getWindow().getDecorView();
        TestServer.await(() -> texts(root).contains("去补签"), 10_000);
        assertTrue(texts(root).contains(day(1)));

        // 5 points are too few for the 20 a make-up costs.
        row(root, "去补签").performClick();
        // With 5 points the make-up is refused, and the dialog shows the current 5.
        TestServer.await(() -> WalletSupport.dialogText().contains("积分不足，无法补签"), 10_000);
        assertTrue(WalletSupport.dialogText().contains("\n5积分\n"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // Raises the score to 25 so the make-up can be paid: 25 − 20 leaves the 5 checked below.
        store().update("growth", Store.asLong(store().find("growth", "uid", uid).get("id")), Store.row("score", 25));
        row(root, "去补签").performClick();
        TestServer.await(() -> WalletSupport.dialogText().contains("25积分"), 10_000);
        // The confirmation dialog shows the balance of 25 and a figure of 2 days.
        assertTrue(WalletSupport.dialogText().contains("2天"));
        com.dordeno.yulin.testsupport.AccountSupport.clickInLastDialog("确认补签");
        TestServer.await(() -> WalletSupport.dialogText().contains("消耗20积分"), 10_000);
        // After the make-up the row reads 已补签, and no row offers 去补签 any more.
        TestServer.await(() -> texts(root).contains("已补签"), 10_000);
        assertFalse(texts(root).contains("去补签"));
        assertEquals(5L, Store.asLong(store().find("growth", "uid", uid).get("score")));

        ActivityYuLinCheckIn screen = open(ActivityYuLinCheckIn.class);
        // The check-in two days back plus the made-up yesterday form a streak of 2.
        TestServer.await(() -> text(screen, R.id.tv_con_num).equals("2"), 10_000);
    }
}
