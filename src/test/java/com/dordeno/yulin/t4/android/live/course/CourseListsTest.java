/*
 * Checks two course lists outside the classroom by writing rows straight into the Store and then
 * opening the screen that should list them: the courses tab of an encyclopedia entry, and the
 * courses tab of a teacher's user page. Each test then sends the same endpoint an id of 0 through
 * CirclesSupport.reply and checks the refusal message. setUp starts the server and tearDown logs
 * out, as in the other screen tests.
 */
package com.dordeno.yulin.t4.android.live.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The course lists outside the classroom: an encyclopedia entry's courses and a teacher's courses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class CourseListsTest {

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
     * Gets the running server's Store through the same TestServer.start() call setUp makes.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /** A free course of teacher outside the classroom's tabs (the classroom tests count theirs); its id. */
    private static long course(long teacher, String title, String message) {
        // Writes the row with no charge, a price of 0 and category ids of 0, stamps ctime with
        // StandInServer.now(), and returns the id that insert hands back.
        return store().insert("courses", Store.row("title", title, "message", message, "video_url", "",
                "category_id", 0, "cat_id", 0,
                "is_charge", 0, "price", 0.0, "proportion", 0.0, "owner_uid", teacher, "ctime", StandInServer.now(),
                "cover", ""));
    }

    @Test
    public void anEntrysCoursesTabListsTheCoursesAboutIt() {
        // A suffix from System.nanoTime() % 100000 (0 to 99999) keeps the entry and its course
        // titles apart from those of earlier runs on the same store.
        String word = "黑壳虾" + System.nanoTime() % 100000;
        // topic_id comes from the first baike_topics row, so the store must already hold at least
        // one topic.
        long entry = store().insert("baike_entries", Store.row("topic_id", Store.asLong(store().all("baike_topics").get(0).get("id")),
                "title", word, "info", word + "简介", "content", "<p>" + word + "</p>", "cover", "", "digg_count", 0,
                "view_count", 0, "ctime", StandInServer.now()));
        long teacher = CirclesSupport.newUser("teacher");
        course(teacher, word + "繁殖全攻略", "从抱卵到幼虾");
        // substring(3) drops the three-character prefix and keeps only the number; e.g. "黑壳虾4217"
        // gives "草缸入门4217", a unique title that does not name the entry, so it must stay off the
        // entry's list.
        course(teacher, "草缸入门" + word.substring(3), "与虾无关");

        ActivityBaiKeDetail2022 detail = CirclesSupport.start(ActivityBaiKeDetail2022.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBaiKeDetail2022.class).putExtra("entry_id", entry + ""));
        View root = detail.getWindow().getDecorView();
        androidx.viewpager.widget.ViewPager tabs = detail.findViewById(R.id.vp_mall_fragment);
        // setCurrentItem is called only once the adapter holds both pages; before that, page 1
        // does not exist.
        TestServer.await(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 2, 10_000);
        tabs.setCurrentItem(1);
        CirclesSupport.awaitText(root, word + "繁殖全攻略");
        assertFalse(CirclesSupport.shows(root, "草缸入门" + word.substring(3)));
        // Row id 0 matches no entry, so the server refuses with 0.
        assertEquals("0:词条不存在", CirclesSupport.reply("Baike", "getProvideCourseList", "row_id", 0, "type", 2, "max_id", 0));
    }

    @Test
    public void aTeachersPageListsTheCoursesHeGives() {
        long teacher = CirclesSupport.newUser("teacher");
        // Appending the teacher's id keeps the title unique across runs.
        String title = "孔雀鱼选种课" + teacher;
        course(teacher, title, "看尾型与体色");
        CirclesSupport.login(CirclesSupport.newUser("student"));
        ActivityUserInfo page = CirclesSupport.start(ActivityUserInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserInfo.class).putExtra("uid", (int) teacher));
        TextView tab = page.findViewById(R.id.tv_ketang);
        // The courses tab becomes visible only after the page has loaded the user, so the click
        // waits for it.
        TestServer.await(() -> tab.getVisibility() == View.VISIBLE, 10_000);
        tab.performClick();
        CirclesSupport.awaitText(page.getWindow().getDecorView(), title);
        // User id 0 matches no user, so getUserCourse refuses with 0.
        assertEquals("0:用户不存在", CirclesSupport.reply("Course", "getUserCourse", "user_id", 0, "page", 1));
    }
}
