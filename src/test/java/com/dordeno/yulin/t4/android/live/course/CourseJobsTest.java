/*
 * Drives the course screens under Robolectric against TestServer, then checks both what the
 * screens show and the rows left in the server's Store. Each test logs in a user fresh from
 * CirclesSupport.newUser, so per-user counts such as watched() start at zero. setUp starts the
 * server before any screen opens, and tearDown logs out. The helpers find a course id by its
 * title, count a user's class_learns rows to tell whether a lesson play reached the server, and
 * find the lesson row or on-screen text to tap. Server rules are also checked directly through
 * CirclesSupport.reply, whose answers read "code:message".
 */
package com.dordeno.yulin.t4.android.live.course;

import static com.dordeno.yulin.testsupport.CirclesSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.LiveSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Courses through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class CourseJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    /**
     * Gets the running server's Store through TestServer.start(), the same call setUp makes, so
     * the tests read the same rows the app writes.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * Looks up the course row whose title matches and reads its id through Store.asLong, so the
     * tests need no fixed ids.
     */
    private static long courseId(String title) {
        return Store.asLong(store().find("courses", "title", title).get("id"));
    }

    /**
     * Counts the class_learns rows of one uid: a lesson play that reaches the server adds one,
     * which is why the purchase test expects 1 after the trial lesson and 2 after the paid one.
     */
    private static int watched(long uid) {
        return store().count("class_learns", l -> Store.asLong(l.get("uid")) == uid);
    }

    /** The lesson row of the list that shows title. */
    private static View lessonRow(View root, String title) {
        // Waits for the title first, then climbs from its text view up through the parents until a
        // view contains R.id.lin_play, so the play button found belongs to that lesson and not to
        // another row.
        CirclesSupport.awaitText(root, title);
        View v = CirclesSupport.text(root, title);
        while (v.findViewById(R.id.lin_play) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown TextView under root reading text that lies on the screen (not in a page beside it), or null. */
    private static TextView onScreen(View root, String text) {
        // contentEquals needs an exact text match, and getGlobalVisibleRect returns false for a
        // view laid out outside the window, such as a ViewPager page kept attached beside the
        // current one.
        return com.dordeno.yulin.testsupport.MallSupport.find(root, v -> v instanceof TextView
                && text.contentEquals(((TextView) v).getText()) && v.isShown()
                && v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private static ActivityCourseDetail openCourse(long courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetail.class);
        // The id travels as a String extra, and the classroom test compares it as a string the
        // same way.
        intent.putExtra("course_id", courseId + "");
        return CirclesSupport.start(ActivityCourseDetail.class, intent);
    }

    @Test
    public void theClassroomTabListsCoursesOfItsCategoriesAndOpensOne() {
        CirclesSupport.login(CirclesSupport.newUser("pupil"));
        // The "select_live" extra opens the home screen on its live tab, where vp_live_course is.
        com.dordeno.yulin.t4.android.ActivityHome home = CirclesSupport.start(com.dordeno.yulin.t4.android.ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.ActivityHome.class)
                        .putExtra("select_tab", "select_live"));
        View root = home.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager pager = home.findViewById(R.id.vp_live_course);
        CirclesSupport.tapText(root, "课堂");
        // The pager slides to 课堂 as the screen draws its frames (Robolectric draws none by itself).
        TestServer.await(() -> {
            CirclesSupport.render(home, 16);
            return pager.getScrollX() == pager.getWidth();
        }, 10_000);
        // The first tab (养鱼课堂) lists its courses, not those of the other tab. Only what lies on the
        // screen counts: the 直播 page stays attached beside it, and its 推荐 list ends in all courses.
        TestServer.await(() -> onScreen(root, "新手开缸七步") != null, 10_000);
        // A course of the other tab must not be laid out on screen.
        assertFalse(onScreen(root, "草缸造景大师课") != null);
        CirclesSupport.tap(onScreen(root, "新手开缸七步"));
        // getNextStartedActivity only reads the intent the tap sent; the detail screen is not
        // started here.
        Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityCourseDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(courseId("新手开缸七步")), opened.getStringExtra("course_id"));
    }

    @Test
    public void paidLessonLockedUntilTheCourseIsBoughtWithTheBalance() {
        long me = CirclesSupport.newUser("learner");
        CirclesSupport.login(me);
        // The wallet gets a balance of 50, a second amount of 0 and the pay password 123456 that
        // is typed later.
        LiveSupport.wallet(me, 50, 0, "123456");
        ActivityCourseDetail detail = openCourse(courseId("草缸造景大师课"));
        View root = detail.getWindow().getDecorView();
        // The price shows only once the course has loaded, so the join button text is read after
        // it.
        CirclesSupport.awaitText(root, "¥29.90");
        assertEquals("加入学习", ((TextView) detail.findViewById(R.id.tv_join)).getText().toString());

        // The free trial lesson plays; a paid one asks to buy first.
        lessonRow(root, "构图入门").findViewById(R.id.lin_play).performClick();
        // The trial lesson's play reaches the server as one class_learns row.
        TestServer.await(() -> watched(me) == 1, 10_000);
        View paid = lessonRow(root, "水草的选择");
        assertEquals("观看", ((TextView) paid.findViewById(R.id.tv_play)).getText().toString());
        paid.findViewById(R.id.lin_play).performClick();
        // Idles so a play request, if one were sent, would have time to land; the count staying at
        // 1 shows the paid lesson was not played.
        idle(300);
        assertEquals(1, watched(me));
        CirclesSupport.tapInDialog("去购买");

        ActivityCourseOrderConfirm confirm = CirclesSupport.openStarted(detail, ActivityCourseOrderConfirm.class);
        // The confirm screen formats the same price as "¥29.9", not "¥29.90".
        CirclesSupport.awaitText(confirm.getWindow().getDecorView(), "¥29.9");
        confirm.findViewById(R.id.btn_submit_order).performClick();
        SelectPayWayActivity pay = CirclesSupport.openStarted(confirm, SelectPayWayActivity.class);
        CirclesSupport.awaitText(pay.getWindow().getDecorView(), "余额支付");
        CirclesSupport.tapText(pay.getWindow().getDecorView(), "余额支付");
        // The password field appears in a window of its own, so LiveSupport.find searches for it
        // instead of the pay screen's views.
        TestServer.await(() -> LiveSupport.find(SecurityPasswordEditText.class) != null, 10_000);
        LiveSupport.find(SecurityPasswordEditText.class).getSecurityEdit().setText("123456");
        // The pay screen finishes once the six digits are in and the payment is answered.
        TestServer.await(pay::isFinishing, 10_000);

        // 50 minus the 29.90 price leaves 20.10 in the balance.
        assertEquals(20.10, LiveSupport.balance(me), 0.001);
        assertEquals(1, store().count("course_learns", l -> Store.asLong(l.get("uid")) == me));
        // Gives the detail screen time to refresh after the purchase before its bottom bar is
        // checked.
        idle(200);
        assertEquals(View.GONE, detail.findViewById(R.id.lin_bottom).getVisibility());
        // Bought: the paid lesson opens.
        paid.findViewById(R.id.lin_play).performClick();
        TestServer.await(() -> watched(me) == 2, 10_000);
    }

    @Test
    public void aCourseWithACommissionGivesAnInvitationCard() {
        long me = CirclesSupport.newUser("promoter");
        CirclesSupport.login(me);
        ActivityCourseDetail detail = openCourse(courseId("草缸造景大师课"));
        // The commission text shows only after the course has loaded, so the share button is
        // tapped after it.
        CirclesSupport.awaitText(detail.getWindow().getDecorView(), "赚 ¥ 3.00");
        detail.findViewById(R.id.rel_share_make_money).performClick();
        ActivityInvitationCard card = CirclesSupport.openStarted(detail, ActivityInvitationCard.class);
        assertEquals("草缸造景大师课", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(CirclesSupport.uname(me), ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // A drawable in iv_erweima shows the card's image was made.
        assertTrue(((android.widget.ImageView) card.findViewById(R.id.iv_erweima)).getDrawable() != null);
    }

    @Test
    public void payingRefusesAWrongPasswordAndAShortBalance() {
        long me = CirclesSupport.newUser("buyer");
        CirclesSupport.login(me);
        long course = courseId("草缸造景大师课");
        LiveSupport.wallet(me, 10, 0, "654321");
        // A wrong password is refused with -2 before the balance is looked at.
        assertEquals("-2:支付密码错误", CirclesSupport.reply("Course", "submitOrder", "course_id", course,
                "paycode", "yulin_pay", "input_password", "111111"));
        // The right password but a balance of 10 against the 29.90 price is refused with -3, and
        // the next line shows nothing was taken.
        assertEquals("-3:您的余额不足", CirclesSupport.reply("Course", "submitOrder", "course_id", course,
                "paycode", "yulin_pay", "input_password", "654321"));
        assertEquals(10.0, LiveSupport.balance(me), 0.001);
        // courseFreeLearn refuses a paid course and subscribes to a free one, while submitOrder
        // refuses to sell a free course.
        assertEquals("0:该课程为付费课程，需购买后才可观看", CirclesSupport.reply("Course", "courseFreeLearn", "course_id", course));
        long free = courseId("新手开缸七步");
        assertEquals("1:订阅成功", CirclesSupport.reply("Course", "courseFreeLearn", "course_id", free));
        assertEquals("0:免费课程无需购买", CirclesSupport.reply("Course", "submitOrder", "course_id", free,
                "paycode", "yulin_pay", "input_password", "654321"));
    }
}
