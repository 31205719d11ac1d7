/*
 * Drives the app's first start through Robolectric and checks what each step leaves in preferences
 * and in the test server's store. The steps are launching the launcher activity, answering the
 * privacy dialog, walking the four-page guide, and choosing circles on the interest picker. Each
 * test begins from setUp, which starts the test server and logs out, and launch() builds the
 * launcher activity the way the home screen would start it. The picker tests seed circles with a
 * time-based suffix in their names and wait for them to show before tapping. The last test skips
 * the screens and checks the subscribe call on its own.
 */
package com.dordeno.yulin.t4.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.login.ActivityNewUserSettingWeiba2022;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The first start: the privacy policy, the guide and the interest picker. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so each one sees the server started and no user logged in; only the
     * test that needs a user logs one in itself.
     */
    @Before
    public void setUp() {
        TestServer.start();
        StartSupport.logOut();
    }

    private static ThinksnsActivity launch() {
        // An ACTION_MAIN intent in the launcher category, as the home screen sends it; setup()
        // takes the activity through create, start and resume, so the privacy dialog is already up
        // when launch returns.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ThinksnsActivity.class, intent).setup().get();
    }

    @Test
    public void agreeingToThePolicyStartsTheAppAtTheGuide() {
        ThinksnsActivity activity = launch();
        // Right after launch the latest dialog is the privacy policy; its buttons and text are
        // checked before anything is tapped.
        Dialog policy = ShadowDialog.getLatestDialog();
        TextView disagree = policy.findViewById(R.id.tv_negative1);
        TextView agree = policy.findViewById(R.id.tv_positive1);
        assertEquals("不同意", disagree.getText().toString());
        assertEquals("同意", agree.getText().toString());
        assertTrue(((TextView) policy.findViewById(R.id.tv_top_text)).getText().toString().contains("《隐私政策》"));

        agree.performClick();
        // Runs the work the click posted to the main looper, so the dialog has closed and the
        // guide is built before the checks below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(policy.isShowing());
        // Agreeing stores true under this preference key; the disagree test checks that the same
        // key stays false.
        assertTrue(PreferenceUtils.getBoolean("is_first_privacy_olicy", false));
        assertNotNull(activity.findViewById(R.id.pag));
    }

    @Test
    public void disagreeingAsksAgainThenExits() {
        ThinksnsActivity activity = launch();
        Dialog policy = ShadowDialog.getLatestDialog();
        // Disagreeing once does not quit: it opens a second dialog, found by its 温馨提示 text.
        policy.findViewById(R.id.tv_negative1).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(StartSupport.findText(ask.getWindow().getDecorView(), "温馨提示"));

        // 取消 there goes back to the policy dialog, which is still showing, and the activity keeps
        // running.
        StartSupport.findText(ask.getWindow().getDecorView(), "取消").performClick();
        assertTrue(policy.isShowing());
        assertFalse(activity.isFinishing());

        // A second disagree followed by 退出 ends the activity without saving agreement and without
        // starting any other screen.
        policy.findViewById(R.id.tv_negative1).performClick();
        StartSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出").performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PreferenceUtils.getBoolean("is_first_privacy_olicy", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theGuideShowsFourPagesOnceAndItsLastPageGoesToThePicker() {
        ThinksnsActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pag);
        assertEquals(4, pager.getAdapter().getCount());

        // Passing false jumps straight to the last page without a smooth scroll; the idle lets the
        // pager lay that page out.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps the current page and its neighbours as children; the last child with a
        // click listener is taken as the tappable last page.
        View last = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        // Tapping it starts the picker and finishes the launcher activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityNewUserSettingWeiba2022.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second launch after that builds no guide and starts another activity at once, so the
        // guide shows only on the first start.
        ThinksnsActivity again = launch();
        assertNull(again.findViewById(R.id.pag));
        assertNotNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pickingCirclesSubscribesTheUserAndOpensHome() {
        // start() hands back the running server here as well; its store is where the circle is
        // seeded and where the results are read back.
        Store store = TestServer.start().store();
        // The nanoTime suffix keeps the name apart from circles other tests left behind; a
        // nanoTime ending in 123456789 gives the suffix 56789.
        String name = "七彩神仙" + System.nanoTime() % 100000;
        long weibaId = store.insert("weibas", Store.row("name", name, "cid", 1, "content_category_id", 1));
        long uid = StartSupport.newUser("新鱼友");
        StartSupport.logIn(uid);
        ActivityNewUserSettingWeiba2022 picker = Robolectric.buildActivity(ActivityNewUserSettingWeiba2022.class).setup().get();
        View window = picker.getWindow().getDecorView();
        // The seeded circle may not be on screen when setup returns, so the test waits, within its
        // 10_000 limit, for the name before touching the list.
        TestServer.await(() -> StartSupport.findText(window, name) != null, 10_000);
        assertNotNull(StartSupport.findText(window, "淡水鱼"));

        ((View) StartSupport.findText(window, name).getParent()).performClick();
        // The tile tapped above is the parent of the name's text view; with one circle picked the
        // button reads 完成.
        Button finish = picker.findViewById(R.id.btn_finish);
        assertEquals("完成", finish.getText().toString());
        finish.performClick();
        // peek waits without taking the started intent; getNextStartedActivity below then takes
        // it.
        TestServer.await(() -> shadowOf(picker).peekNextStartedActivity() != null, 10_000);

        assertEquals(ActivityHome.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // One picked circle is saved three ways: the preference holds a single id with no comma,
        // the user's row holds the same id, and exactly one follow row joins this user and circle.
        assertEquals(String.valueOf(weibaId), PreferenceUtils.getString("subscribeWeibaIds", ""));
        assertEquals(String.valueOf(weibaId), store.find("users", "uid", uid).get("weiba_customize_ids"));
        assertEquals(1, store.count("weiba_follows", f -> Store.asLong(f.get("uid")) == uid
                && Store.asLong(f.get("weiba_id")) == weibaId));
    }

    @Test
    public void goingOnWithNothingPickedStaysOnThePicker() {
        Store store = TestServer.start().store();
        String name = "草缸" + System.nanoTime() % 100000;
        store.insert("weibas", Store.row("name", name, "cid", 1, "content_category_id", 3));
        // No user logs in here; the logout from setUp still holds.
        ActivityNewUserSettingWeiba2022 picker = Robolectric.buildActivity(ActivityNewUserSettingWeiba2022.class).setup().get();
        View window = picker.getWindow().getDecorView();
        TestServer.await(() -> StartSupport.findText(window, name) != null, 10_000);
        Button finish = picker.findViewById(R.id.btn_finish);
        // With nothing picked the button starts disabled.
        assertFalse(finish.isEnabled());

        View circle = (View) StartSupport.findText(window, name).getParent();
        // Two taps pick and then unpick the same circle, leaving none picked, so the button shows
        // the at-least-one text and stays disabled.
        circle.performClick();
        circle.performClick();
        assertEquals("至少关注1个兴趣", finish.getText().toString());
        assertFalse(finish.isEnabled());
        // Clicking it anyway must start nothing, save no ids and leave the picker open.
        finish.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals("", PreferenceUtils.getString("subscribeWeibaIds", ""));
        assertFalse(picker.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void withSixteenPickedOneCanStillBeUnpicked() {
        Store store = TestServer.start().store();
        // The trailing dash sits between the shared name and each circle's index, giving suffixes
        // -0 through -15.
        String name = "满圈" + System.nanoTime() % 100000 + "-";
        java.util.List<Long> circles = new java.util.ArrayList<>();
        for (int i = 0; i < 16; i++) {
            circles.add(store.insert("weibas", Store.row("name", name + i, "cid", 1, "content_category_id", 1)));
        }
        try {
            ActivityNewUserSettingWeiba2022 picker = Robolectric.buildActivity(ActivityNewUserSettingWeiba2022.class).setup().get();
            View window = picker.getWindow().getDecorView();
            // Waits for the last of the sixteen, name + 15, before tapping any.
            TestServer.await(() -> StartSupport.findText(window, name + 15) != null, 10_000);
            // Sixteen taps pick every circle; the tap after the loop on circle 0 must still unpick
            // it at that count.
            for (int i = 0; i < 16; i++) {
                ((View) StartSupport.findText(window, name + i).getParent()).performClick();
            }
            ((View) StartSupport.findText(window, name + 0).getParent()).performClick();
            picker.findViewById(R.id.btn_finish).performClick();

            // Splitting the saved comma-separated ids gives 15: sixteen picked minus the one
            // unpicked.
            assertEquals(15, PreferenceUtils.getString("subscribeWeibaIds", "").split(",").length);
        } finally {
            // Off the picker again, so the other pickers here see their circles on the first page.
            circles.forEach(id -> store.update("weibas", id, Store.row("is_del", 1)));
        }
    }

    @Test
    public void aNewChoiceOfCirclesReplacesTheOldOne() {
        Store store = TestServer.start().store();
        // follower_count starts at 0 on both circles, so the counts checked at the end are exact.
        long first = store.insert("weibas", Store.row("name", "龙鱼圈", "cid", 1, "follower_count", 0));
        long second = store.insert("weibas", Store.row("name", "锦鲤圈", "cid", 1, "follower_count", 0));
        long uid = StartSupport.newUser("换圈");
        StartSupport.logIn(uid);
        // The subscribe call is posted directly as the logged-in user, first with both ids and
        // then with only the second, and each call answers status 1.
        assertEquals(1, StartSupport.post("Weiba/setUserSubscribe", "weiba_ids", first + "," + second).optInt("status"));
        assertEquals(1, StartSupport.post("Weiba/setUserSubscribe", "weiba_ids", String.valueOf(second)).optInt("status"));

        // The second call replaces the first: no follow row for the first circle remains, and its
        // count goes 0, 1, back to 0. The second circle's count is 1 after two subscribes, not 2,
        // and the user's saved ids hold only the second.
        assertEquals(0, store.count("weiba_follows", f -> Store.asLong(f.get("uid")) == uid
                && Store.asLong(f.get("weiba_id")) == first));
        assertEquals(0L, Store.asLong(store.get("weibas", first).get("follower_count")));
        assertEquals(1L, Store.asLong(store.get("weibas", second).get("follower_count")));
        Map<String, Object> user = store.find("users", "uid", uid);
        assertEquals(String.valueOf(second), user.get("weiba_customize_ids"));
    }
}
