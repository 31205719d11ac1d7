package com.dordeno.yulin.t4.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.chat.ActivityYulinTopLine;
import com.dordeno.yulin.t4.android.fragment.FragmentLiveAndCourse;
import com.dordeno.yulin.t4.android.fragment.FragmentMall2022;
import com.dordeno.yulin.t4.android.fragment.FragmentMyWithRefresh;
import com.dordeno.yulin.t4.android.fragment.FragmentQuanZi2022;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.t4.service.PopupPushActivity;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: its five tabs, select_tab, a push opening its target, a kick-out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The order matches the tab views clicked in theFiveTabsOpenAndSwitch, so index 0 is the home
     * tab, 2 the mall and 4 the my tab; every index a test asserts refers to this array.
     */
    private static final Class<?>[] TABS = {FragmentYuQuan.class, FragmentQuanZi2022.class,
            FragmentMall2022.class, FragmentLiveAndCourse.class, FragmentMyWithRefresh.class};

    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        StartSupport.logOut();
        // isActive is static, so a home left over from an earlier test would send a push straight
        // to the home instead of through the launcher.
        ActivityHome.isActive = false;
    }

    /** The index of the one tab whose fragment is shown. */
    private static int shownTab(ActivityHome home) {
        // -1 means no tab fragment is shown; the assert inside the loop fails as soon as a second
        // visible tab fragment is found.
        int shown = -1;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i].isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                    assertEquals("one tab shown", -1, shown);
                    shown = i;
                }
            }
        }
        return shown;
    }

    @Test
    public void theFiveTabsOpenAndSwitch() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        assertEquals(0, shownTab(home));
        int[] tabs = {R.id.tv_home_tab_home, R.id.tv_home_tab_quanzi, R.id.tv_home_tab_mall, R.id.tv_home_tab_live,
                R.id.tv_home_tab_my};
        // After each tab has been opened once, the sequence returns to tabs 0, 4 and 1, so
        // switching back to an already added fragment is checked as well as creating one.
        for (int i : new int[]{1, 2, 3, 4, 0, 4, 1}) {
            home.findViewById(tabs[i]).performClick();
            // The tab asks the stand-in server for its content (what isn't served yet is refused).
            long end = System.currentTimeMillis() + 1500;
            // The condition depends only on the clock, so this waits 1.5 s (5 s at most) and lets
            // the tab's server replies arrive before the check.
            TestServer.await(() -> System.currentTimeMillis() > end, 5_000);
            assertEquals(i, shownTab(home));
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void selectTabOpensTheNamedTab() {
        // As the asserts show, select_neighbor opens index 2 (mall), select_live opens 3 and
        // select_home opens 0.
        Intent mall = new Intent().putExtra("select_tab", "select_neighbor");
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class, mall).setup();
        assertEquals(2, shownTab(controller.get()));

        controller.newIntent(new Intent().putExtra("select_tab", "select_live"));
        // Idling the main looper runs whatever the home posted while handling the new intent
        // before the shown tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, shownTab(controller.get()));
        controller.newIntent(new Intent().putExtra("select_tab", "select_home"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownTab(controller.get()));
    }

    @Test
    public void aPushOpensItsTargetThroughTheLauncher() {
        // A weiba push with data 7 passes from the popup to the launcher (marked from=alipush),
        // then to the home, which opens circle 7 while staying on tab 0.
        Intent notice = new Intent().putExtra("ext", "{\"type\":\"weiba\",\"data\":\"7\"}");
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        Intent launch = shadowOf(popup).getNextStartedActivity();
        assertTrue(popup.isFinishing());
        assertEquals("alipush", launch.getStringExtra("from"));

        ThinksnsActivity launcher = Robolectric.buildActivity(ThinksnsActivity.class, launch).setup().get();
        Intent toHome = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), toHome.getComponent().getClassName());

        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, toHome).setup().get();
        Intent target = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityInterestQuanDetail.class.getName(), target.getComponent().getClassName());
        assertEquals(7, target.getIntExtra("weiba_id", 0));
        assertEquals(0, shownTab(home));
    }

    @Test
    public void aPushWhileTheHomeRunsOpensItsTargetAtOnce() {
        // With a home already running, the popup sends the home a select_tab equal to the push
        // type and starts nothing else.
        Robolectric.buildActivity(ActivityHome.class).setup();
        assertTrue(ActivityHome.isActive);
        Intent notice = new Intent().putExtra("ext", "{\"type\":\"select_live\"}");
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();

        Intent target = shadowOf(popup).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), target.getComponent().getClassName());
        assertEquals("select_live", target.getStringExtra("select_tab"));
        assertNull(shadowOf(popup).getNextStartedActivity());
    }

    /** 鱼林头条 on the home shows the official circle's newest post and opens the headlines. */
    @Test
    public void theHomeShowsTheHeadlines() {
        Store store = TestServer.start().store();
        long official = Store.asLong(store.find("weibas", "is_official", 1).get("id"));
        // The nanoTime suffix makes the title unique, so a post left by an earlier run cannot
        // satisfy the wait below.
        String title = "头条" + System.nanoTime() % 100000;
        // The post goes into the circle marked official; the wait then lasts until the home has
        // loaded it and shows its title.
        FeedSupport.post(1, title, title, "weiba_id", official);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        TestServer.await(() -> StartSupport.findText(home.getWindow().getDecorView(), title) != null, 10_000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_yulin_toutiao).getVisibility());
        StartSupport.findText(home.getWindow().getDecorView(), title).performClick();
        assertEquals(ActivityYulinTopLine.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beingLoggedOutElsewhereClearsTheUserAndOffersToLogInAgain() {
        StartSupport.logIn(StartSupport.newUser("被踢"));
        ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class).setup();
        assertTrue(Thinksns.isLogin());

        // login_out together with kick_out makes the home clear the login, return to tab 0 and
        // show a dialog whose 重新登录 button opens ActivityLogin.
        controller.newIntent(new Intent().putExtra("login_out", true).putExtra("kick_out", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Thinksns.isLogin());
        assertEquals(0, shownTab(controller.get()));
        android.widget.TextView again = StartSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录");
        assertNotNull(again);
        again.performClick();
        assertEquals(ActivityLogin.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
