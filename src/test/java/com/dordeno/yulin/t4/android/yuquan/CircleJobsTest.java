/*
 * Drives the app's circle screens under Robolectric against a local test server, checking both
 * what the screens show and the rows the server's store ends up holding. Each test seeds the store
 * directly (users, circles, posts, goods, follows), logs a user in, opens an activity, taps views,
 * and then polls with TestServer.await until the UI or the store reaches the expected state. setUp
 * starts the server and marks the app status as normal before any screen opens, and tearDown logs
 * out so no session leaks into the next test. The static helpers (open, post, newCircle, findList,
 * auditList) are shared by the tests here.
 */
package com.dordeno.yulin.t4.android.yuquan;

import static com.dordeno.yulin.testsupport.CirclesSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.InfoWeibaNew;
import com.dordeno.yulin.model.WeibaBean;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.adapter.AdapterNewQuanTags;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.fragment.FragmentQuanZi2022;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Circles through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CircleJobsTest {

    @Before
    public void setUp() {
        // The server must be running before any activity is built, because screens start their
        // requests while being set up.
        TestServer.start();
        // Screens are built directly rather than through the launcher, so the app status is set to
        // normal here first.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        // Logging out after each test keeps one test's user from being seen as logged in by the
        // next.
        CirclesSupport.logout();
    }

    /**
     * Reaches the seeded data through TestServer.start(), the same call setUp makes, so helpers
     * can use the store without holding a server field.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * Builds an intent from alternating key and value arguments, runs the activity through its
     * full setup, and then lets pending work settle with idle(100).
     */
    static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // The condition i + 1 < extras.length pairs keys with values two at a time, so a trailing
        // key with no value is skipped.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object v = extras[i + 1];
            // Only Integer values become int extras; every other value is put as
            // String.valueOf(v). For example, open(X, "weiba_id", 1) puts the int 1, but a long id
            // would arrive as the string "7", which is why callers cast ids with (int).
            if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) v);
            } else {
                intent.putExtra((String) extras[i], String.valueOf(v));
            }
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(100);
        return activity;
    }

    /** The circles tab of the home screen, after its circles arrived. */
    private static FragmentQuanZi2022 circlesTab(ActivityHome home) {
        // The fragment is looked up only after the tab is clicked and idle has run, since until
        // then the fragment manager may not hold "home_tab_1".
        home.findViewById(R.id.tv_home_tab_quanzi).performClick();
        idle(100);
        FragmentQuanZi2022 tab = (FragmentQuanZi2022) home.getSupportFragmentManager().findFragmentByTag("home_tab_1");
        // "全部" is the tab page that is present even when nothing is followed, so its presence
        // shows the circle list has loaded.
        TestServer.await(() -> tabNames(tab).contains("全部"), 10_000);
        return tab;
    }

    /**
     * Reads the names from the ViewPager adapter's data, not from the visible tab strip, so the
     * order is the adapter's own order.
     */
    private static List<String> tabNames(FragmentQuanZi2022 tab) {
        List<String> names = new ArrayList<>();
        // Returns an empty list while the fragment or its view is missing, so the method can be
        // polled by await before the tab is created.
        if (tab == null || tab.getView() == null) {
            return names;
        }
        ViewPager pager = tab.getView().findViewById(R.id.vp_my_all);
        // When the adapter is not yet an AdapterNewQuanTags, the result is empty rather than a
        // cast failure.
        if (pager.getAdapter() instanceof AdapterNewQuanTags) {
            for (InfoWeibaNew info : ((AdapterNewQuanTags) pager.getAdapter()).getData()) {
                names.add(info.getWeiba_name_short());
            }
        }
        return names;
    }

    /** Taps the join / leave mark of the circle shown as shortName in the all-circles grid. */
    private static void toggleJoin(Activity allCircles, String shortName) {
        // The grid cell is located by its visible text, and the join mark is assumed to be a
        // sibling of that text under the same parent.
        TextView name = CirclesSupport.text(allCircles.getWindow().getDecorView(), shortName);
        assertNotNull("no circle " + shortName, name);
        ((View) name.getParent()).findViewById(R.id.iv_join).performClick();
        idle(100);
    }

    @Test
    public void joinTwoCirclesAndLeaveOneThenTheCirclesTabShowsTheOneLeft() {
        // A fresh user follows nothing, so the circles tab starts with only "全部".
        long me = CirclesSupport.newUser("joiner");
        CirclesSupport.login(me);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FragmentQuanZi2022 tab = circlesTab(home);
        assertEquals(List.of("全部"), tabNames(tab));

        // ll_all_quan opens the all-circles grid, which the helper picks up as the next started
        // activity.
        tab.getView().findViewById(R.id.ll_all_quan).performClick();
        ActivityAllQuan all = CirclesSupport.openStarted(home, ActivityAllQuan.class);
        // Waiting for "七彩" makes sure the grid has been filled before any join mark is tapped.
        TestServer.await(() -> CirclesSupport.text(all.getWindow().getDecorView(), "七彩") != null, 10_000);
        toggleJoin(all, "龙鱼");
        // The preference "subscribeWeibaIds" mirrors the follows as a comma list with the newest
        // first: joining 龙鱼 (id 1) gives "1", joining 七彩 (id 2) gives "2,1", and leaving 龙鱼 gives
        // "2". Each step waits for the preference so the taps do not overlap with requests still
        // in flight.
        TestServer.await(() -> "1".equals(PreferenceUtils.getString("subscribeWeibaIds", "")), 10_000);
        toggleJoin(all, "七彩");
        TestServer.await(() -> "2,1".equals(PreferenceUtils.getString("subscribeWeibaIds", "")), 10_000);
        toggleJoin(all, "龙鱼");
        TestServer.await(() -> "2".equals(PreferenceUtils.getString("subscribeWeibaIds", "")), 10_000);

        // The store must agree with the preference: only circle 2 is still followed by this user.
        assertEquals(List.of(2L), com.dordeno.yulin.standin.modules.CirclesModule.subscribedIds(store(), me));
        try {
            // If the wait times out, the assertEquals in the catch reports the actual tab names
            // instead of a bare timeout.
            TestServer.await(() -> tabNames(tab).equals(List.of("七彩", "全部")), 10_000);
        } catch (AssertionError e) {
            assertEquals(List.of("七彩", "全部"), tabNames(tab));
        }
        // The visible tab strip is checked too, since tabNames only reads the adapter's data.
        assertTrue(CirclesSupport.shows(tab.getView().findViewById(R.id.tabs), "七彩"));
        assertFalse(CirclesSupport.shows(tab.getView().findViewById(R.id.tabs), "龙鱼"));
    }

    @Test
    public void joiningACircleWithoutLoggingInSendsTheUserToLogIn() {
        // Logging out explicitly makes the user anonymous even though setUp does not log anyone
        // in.
        CirclesSupport.logout();
        // Circle 1 is expected to be 龙鱼圈; its title appearing shows the detail request finished
        // before the follow button is tapped.
        ActivityInterestQuanDetail circle = open(ActivityInterestQuanDetail.class, "weiba_id", 1);
        TestServer.await(() -> CirclesSupport.shows(circle.getWindow().getDecorView(), "龙鱼圈"), 10_000);
        circle.findViewById(R.id.tv_guanzhu).performClick();
        // The follow tap must start the login screen instead of sending a follow request.
        Intent next = shadowOf(circle).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
    }

    /** A new interest circle run by admin (category 3); its id. */
    static long newCircle(String name, long admin) {
        // Every column the circle screens read is filled in, so no screen meets a missing value;
        // content_category_id 3 makes it an interest circle, and is_brand 0 keeps it out of the
        // brand lists.
        long id = store().insert("weibas", Store.row("name", name, "short_name", name, "intro", name + "的圈子",
                "cid", 1, "is_brand", 0, "content_category_id", 3, "brand_cat_id", 0, "admin_uid", admin,
                "store_id", 0, "mobile", "", "follower_count", 0, "post_count", 0, "is_official", 0, "logo", "", "cover", ""));
        return id;
    }

    @Test
    public void circleRules() {
        long admin = CirclesSupport.newUser("ruler");
        long member = CirclesSupport.newUser("member");
        // The admin id is added to the circle name so names stay distinct across tests that share
        // the store.
        long circle = newCircle("规矩圈" + admin, admin);
        // Only a circle's admin runs its black room; the admin cannot be put in; nor anyone twice.
        CirclesSupport.login(member);
        // Replies come back as "code:message" strings. A non-admin member adding to the black room
        // gets code 0.
        assertEquals("0:你不是该圈子的管理员", CirclesSupport.reply("WeibaManage", "blacklist_add", "weiba_id", circle,
                "user_id", admin, "reason", "刷屏"));
        CirclesSupport.login(admin);
        assertEquals("0:不能把圈主关进小黑屋", CirclesSupport.reply("WeibaManage", "blacklist_add", "weiba_id", circle,
                "user_id", admin, "reason", "刷屏"));
        // charAt(0) - '0' turns the leading digit into a number, so a reply such as "1:..." counts
        // as success whatever its message text says.
        assertEquals(1, CirclesSupport.reply("WeibaManage", "blacklist_add", "weiba_id", circle, "user_id", member,
                "reason", "刷屏").charAt(0) - '0');
        // A second add of the same member is refused, so the black room never holds duplicates.
        assertEquals("0:该用户已在小黑屋中", CirclesSupport.reply("WeibaManage", "blacklist_add", "weiba_id", circle,
                "user_id", member, "reason", "刷屏"));
        // Refusing goods needs a reason.
        long goods = store().insert("goods", Store.row("store_id", 0, "uid", member, "title", "鱼粮", "price", 12,
                "stock", 3, "images", new ArrayList<String>(), "status", "on", "weiba_id", circle, "weiba_verify", 10));
        // A reason of a single space counts as empty for a refusal (verify_type 2).
        assertEquals("0:请填写不通过的理由", CirclesSupport.reply("WeibaManage", "verifyWeibaGoods", "weiba_id", circle,
                "goods_commonid", goods, "verify_type", 2, "goods_verifyremark", " "));
        // The refused-without-reason goods keep weiba_verify 10, so a failed refusal changes
        // nothing in the store.
        assertEquals(10L, Store.asLong(store().get("goods", goods).get("weiba_verify")));
        // Following: at most 16 circles, at least one; leaving needs following.
        StringBuilder seventeen = new StringBuilder();
        // Builds a comma list of 17 new circle ids, one more than the limit the reply names, e.g.
        // "41,42,...,57".
        for (int i = 0; i < 17; i++) {
            seventeen.append(i == 0 ? "" : ",").append(newCircle("多圈" + admin + "-" + i, 1));
        }
        assertEquals("0:最多只能选择16个", CirclesSupport.reply("Weiba", "setUserSubscribe", "weiba_ids", seventeen));
        // The user logged in at this point is the admin, so these follow checks act on the admin's
        // follows.
        assertEquals(1, CirclesSupport.reply("Weiba", "setUserSubscribe", "weiba_ids", circle).charAt(0) - '0');
        // Circle 1 was never followed by the admin, so cancelling it fails with "not following".
        assertEquals("0:你还没有关注该圈子", CirclesSupport.reply("Weiba", "cancelUserSubscribe", "weiba_id", 1));
        // The admin now follows only one circle, so cancelling it is refused: at least one follow
        // must remain.
        assertEquals("0:最少关注一个圈子~", CirclesSupport.reply("Weiba", "cancelUserSubscribe", "weiba_id", circle));
        assertEquals(1, store().count("weiba_follows", f -> Store.asLong(f.get("uid")) == admin));
    }

    @Test
    public void adminPutsAMemberInTheBlackRoomAndTakesThemOut() {
        long admin = CirclesSupport.newUser("admin");
        long member = CirclesSupport.newUser("member");
        long circle = newCircle("黑屋测试圈" + admin, admin);
        CirclesSupport.login(admin);

        // From the member's profile: 小黑屋 in its menu -> pick the circle and a reason -> 确定.
        com.dordeno.yulin.t4.android.user.ActivityUserInfo profile = open(com.dordeno.yulin.t4.android.user.ActivityUserInfo.class,
                "uid", (int) member);
        // Waiting for the user name shows the profile has loaded before its menu is opened.
        TestServer.await(() -> ((TextView) profile.findViewById(R.id.tv_uname)).length() > 0, 10_000);
        profile.findViewById(R.id.ib_more_gray).performClick();
        // The menu entry is searched for across all windows, since the menu is not part of the
        // profile's own view tree.
        CirclesSupport.tapTextAnywhere("小黑屋");
        ActivityAddYuquanBlackRoom add = CirclesSupport.openStarted(profile, ActivityAddYuquanBlackRoom.class);
        View root = add.getWindow().getDecorView();
        // The admin's circles load in the background, so the circle row is waited for before it is
        // tapped.
        TestServer.await(() -> CirclesSupport.text(root, "黑屋测试圈" + admin) != null, 10_000);
        CirclesSupport.tapText(root, "黑屋测试圈" + admin);
        // One of the offered reasons is chosen; the request is sent by 确定 on the next line.
        CirclesSupport.tapText(root, "多次违规拒不整改");
        CirclesSupport.tapText(root, "确定");
        CirclesSupport.awaitToast("已移入小黑屋");
        // On success the add screen finishes itself, which isFinishing confirms.
        assertTrue(add.isFinishing());
        // Exactly one row for this member in this circle shows the add was stored once.
        assertEquals(1, store().count("weiba_black", b -> Store.asLong(b.get("weiba_id")) == circle
                && Store.asLong(b.get("uid")) == member));

        // The circle's black room lists the member; 移出 lets them out.
        ActivityQuanBlackList room = open(ActivityQuanBlackList.class, "weiba_id", (int) circle);
        String name = CirclesSupport.uname(member);
        TestServer.await(() -> CirclesSupport.text(room.getWindow().getDecorView(), name) != null, 10_000);
        TextView row = CirclesSupport.text(room.getWindow().getDecorView(), name);
        ((View) row.getParent().getParent()).findViewById(R.id.delete_from_black).performClick();
        CirclesSupport.awaitToast("移除成功");
        // The row disappearing shows the list reloads after removal rather than only showing a
        // toast.
        TestServer.await(() -> CirclesSupport.text(room.getWindow().getDecorView(), name) == null, 10_000);
        assertEquals(0, store().count("weiba_black", b -> Store.asLong(b.get("weiba_id")) == circle));
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Wraps await so a timeout names the missing text and lists every text on screen, which makes
     * failing UI waits readable.
     */
    private static void awaitShown(Activity a, String text) {
        try {
            TestServer.await(() -> CirclesSupport.shows(root(a), text), 10_000);
        } catch (AssertionError e) {
            throw new AssertionError("not shown: " + text + " in " + CirclesSupport.texts(root(a)));
        }
    }

    /** A post of uid in the circle, as the posting screens store it; its id. */
    static long post(long uid, long weiba, String title, Object... more) {
        // Defaults give a plain, visible post with zero counters and status 1; the current server
        // time is used for ctime so the post sorts as newest.
        java.util.Map<String, Object> values = Store.row("uid", uid, "weiba_id", weiba, "title", title, "content", title,
                "type", "post", "images", new ArrayList<String>(), "video", "", "topic_ids", "", "at_uids", "",
                "goods_ids", "", "digg_count", 0, "comment_count", 0, "read_count", 0, "collect_count", 0,
                "is_digest", 0, "is_top", 0, "ctime", com.dordeno.yulin.standin.StandInServer.now(), "status", 1);
        // Extra key/value pairs override the defaults, e.g. post(u, c, "t", "digg_count", 9)
        // stores digg_count 9 instead of 0.
        values.putAll(Store.row(more));
        return store().insert("posts", values);
    }

    @Test
    public void theCirclesTabHasAPagePerFollowedCircleWithItsPosts() {
        long me = CirclesSupport.newUser("tabber");
        long writer = CirclesSupport.newUser("writer");
        long mine = newCircle("我的观赏虾圈" + me, writer);
        post(writer, mine, "水晶虾抱蛋了");
        // The follow rows' seq values set their order: the user's own new circle first, then
        // circle 2.
        store().insert("weiba_follows", Store.row("weiba_id", mine, "uid", me, "seq", 0));
        store().insert("weiba_follows", Store.row("weiba_id", 2, "uid", me, "seq", 1));
        CirclesSupport.login(me);
        // The preference is set to match the store so the tab built from it sees the same two
        // circles in the same order.
        PreferenceUtils.put("subscribeWeibaIds", mine + ",2");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FragmentQuanZi2022 tab = circlesTab(home);
        // Tab names follow the follow order, with "全部" last.
        assertEquals(List.of("我的观赏虾圈" + me, "七彩", "全部"), tabNames(tab));
        // The first page is the first circle: its posts.
        TestServer.await(() -> CirclesSupport.shows(tab.getView(), "水晶虾抱蛋了"), 10_000);
    }

    @Test
    public void anInterestCircleShowsPostsHotPostsInfoIndexAndRanking() {
        long admin = CirclesSupport.newUser("keeper");
        long fan = CirclesSupport.newUser("fan");
        long circle = newCircle("孔雀鱼圈" + admin, admin);
        // digg_count 9 against the default 0 makes this post the top hot post, which tv_hot1 must
        // show.
        post(fan, circle, "孔雀鱼的尾巴", "digg_count", 9);
        post(admin, circle, "新人报到");
        // Contributions of 30 and 10 make the fan rank first, which the ranking screen is checked
        // for at the end.
        com.dordeno.yulin.standin.modules.CirclesModule.addContribution(store(), circle, fan, 30);
        com.dordeno.yulin.standin.modules.CirclesModule.addContribution(store(), circle, admin, 10);
        CirclesSupport.login(fan);
        ActivityInterestQuanDetail page = open(ActivityInterestQuanDetail.class, "weiba_id", (int) circle);
        awaitShown(page, "孔雀鱼圈" + admin);
        awaitShown(page, "新人报到");
        // The hot slot is read right after the posts are shown, relying on the same load filling
        // both.
        assertEquals("孔雀鱼的尾巴", ((TextView) page.findViewById(R.id.tv_hot1)).getText().toString());
        // The title bar's … and 发帖 -> 长帖, each tapped where it shows.
        Touch.tapCentre(page.findViewById(R.id.ib_more_gray));
        CirclesSupport.tapTextAnywhere("圈子资料");
        // Opening the info screen from the menu only records a started activity; the page itself
        // stays current for the next taps.
        CirclesSupport.openStarted(page, ActivityInterestQuanInfo.class);
        Touch.tapCentre(page.findViewById(R.id.fab_release));
        Touch.tapCentre(page.findViewById(R.id.iv_create_rich_weibo));
        // The long-post editor must be started with this circle's id as an int extra; 0 is the
        // fallback when the extra is missing.
        assertEquals((int) circle, shadowOf(page).getNextStartedActivity().getIntExtra("weiba_id", 0));

        page.findViewById(R.id.tv_hot_more).performClick();
        ActivityInterestQuanHot hot = CirclesSupport.openStarted(page, ActivityInterestQuanHot.class);
        awaitShown(hot, "孔雀鱼的尾巴");

        // Switching to the 资料 tab loads the circle's data, where the admin's name is expected.
        CirclesSupport.tapText(root(page), "资料");
        awaitShown(page, CirclesSupport.uname(admin));
        page.findViewById(R.id.ll_quan_zhishu).performClick();
        ActivityQuanZhiShu index = CirclesSupport.openStarted(page, ActivityQuanZhiShu.class);
        // The index screen's title is the circle's name followed by 指数.
        awaitShown(index, "孔雀鱼圈" + admin + "指数");

        // The ranking screen is opened directly with the circle id rather than through the page.
        ActivityQuanContributionList rank = open(ActivityQuanContributionList.class, "weiba_id", (int) circle);
        awaitShown(rank, CirclesSupport.uname(fan));
    }

    @Test
    public void aBrandCircleShowsItsOwnPostsTheFansPostsItsGoodsAndInfo() {
        long brand = CirclesSupport.newUser("brand");
        long fan = CirclesSupport.newUser("fan");
        // A store owned by the brand user holds the goods the brand page is expected to list.
        long storeId = store().insert("stores", Store.row("uid", brand, "name", "品牌旗舰店" + brand));
        store().insert("goods", Store.row("store_id", storeId, "uid", brand, "title", "超白鱼缸60cm", "price", 399,
                "stock", 5, "images", new ArrayList<String>(), "status", "on"));
        long circle = newCircle("品牌圈" + brand, brand);
        // cid 3, is_brand 1 and the store id turn the new circle into a brand circle tied to that
        // store.
        store().update("weibas", circle, Store.row("cid", 3, "is_brand", 1, "store_id", storeId));
        post(brand, circle, "新品上市");
        post(fan, circle, "买家秀");
        long room = store().insert("live_rooms", Store.row("uid", brand));
        // A live with status 1 and a trailer two hours ahead (now + 7200) give the page one live
        // and one upcoming entry to show.
        store().insert("lives", Store.row("room_id", room, "uid", brand, "title", "新品直播", "cover", "", "type", 0,
                "chat_room_id", "YULIN@" + room, "status", 1, "ctime", com.dordeno.yulin.standin.StandInServer.now()));
        long trailer = store().insert("live_trailers", Store.row("uid", brand, "title", "新品预告", "introduction", "明晚", "stime",
                com.dordeno.yulin.standin.StandInServer.now() + 7200, "attach_ids", "", "video_id", 0));
        // is_show_live 1 is set before the page opens, since the test expects the live section
        // only when this preference is on.
        PreferenceUtils.putInt("is_show_live", 1);
        ActivityBrandQuanDetail page = open(ActivityBrandQuanDetail.class, "weiba_id", (int) circle);
        awaitShown(page, "品牌圈" + brand);
        awaitShown(page, "新品直播");
        awaitShown(page, "新品预告");
        Touch.tapCentre(page.findViewById(R.id.tv_more_live));
        // "More lives" opens a screen with select_tab "select_live".
        assertEquals("select_live", shadowOf(page).getNextStartedActivity().getStringExtra("select_tab"));
        CirclesSupport.tapText(root(page), "新品预告");
        // The trailer row starts a screen carrying the trailer id as a string extra, so it is
        // compared with String.valueOf(trailer).
        assertEquals(String.valueOf(trailer), shadowOf(page).getNextStartedActivity().getStringExtra("trailer_id"));
        awaitShown(page, "新品上市");
        awaitShown(page, "超白鱼缸60cm");
        ((ViewPager) page.findViewById(R.id.vp_list)).setCurrentItem(1);
        awaitShown(page, "买家秀");

        ActivityBrandQuanInfo info = open(ActivityBrandQuanInfo.class, "weiba_id", (int) circle);
        // The info screen shows the intro newCircle stored, the name followed by 的圈子.
        awaitShown(info, "品牌圈" + brand + "的圈子");
    }

    @Test
    public void aRefreshShowsEveryHotPostOfTheCircle() {
        long admin = CirclesSupport.newUser("hotter");
        long circle = newCircle("热帖圈" + admin, admin);
        post(admin, circle, "第一篇热帖", "digg_count", 9);
        CirclesSupport.login(admin);
        ActivityInterestQuanDetail page = open(ActivityInterestQuanDetail.class, "weiba_id", (int) circle);
        // With a single post only tv_hot1 is filled and the second slot stays hidden.
        TestServer.await(() -> "第一篇热帖".equals(((TextView) page.findViewById(R.id.tv_hot1)).getText().toString()), 10_000);
        assertFalse(page.findViewById(R.id.ll_hot2).isShown());

        // Two more posts, then a pull to refresh: all three hot slots show.
        post(admin, circle, "第二篇热帖", "digg_count", 5);
        post(admin, circle, "第三篇热帖", "digg_count", 3);
        // onRefresh is called directly to run the pull-to-refresh path without a swipe gesture.
        page.onRefresh();
        TestServer.await(() -> CirclesSupport.shows(page.findViewById(R.id.ll_hot3), "第三篇热帖"), 10_000);
        assertTrue(CirclesSupport.shows(page.findViewById(R.id.ll_hot2), "第二篇热帖"));
    }

    @Test
    public void followingABrandCircleWhoseIdIsPartOfAFollowedCirclesIdFollowsBoth() {
        long me = CirclesSupport.newUser("brandfan");
        // The brand circle is taken from the seeded data by its short name 森海.
        long brand = Store.asLong(store().find("weibas", "short_name", "森海").get("id"));
        // A followed circle whose id holds the brand circle's id, e.g. 15 for 5.
        long followed;
        // New circles are created until one's decimal id contains the brand's id as text, e.g. 15
        // for 5, so a text match of the brand id against the followed ids would wrongly find it.
        do {
            followed = newCircle("关注圈" + me, 1);
        } while (!String.valueOf(followed).contains(String.valueOf(brand)));
        // The store and the preference both record the user as following only that circle before
        // the brand page opens.
        store().insert("weiba_follows", Store.row("weiba_id", followed, "uid", me, "seq", 0));
        CirclesSupport.login(me);
        PreferenceUtils.put("subscribeWeibaIds", String.valueOf(followed));

        ActivityBrandQuanDetail page = open(ActivityBrandQuanDetail.class, "weiba_id", (int) brand);
        // The follow button is waited for until shown, since it appears only after the page knows
        // the follow state.
        TestServer.await(() -> page.findViewById(R.id.tv_guanzhu).isShown(), 10_000);
        page.findViewById(R.id.tv_guanzhu).performClick();
        CirclesSupport.awaitToast("关注成功");
        // The new follow is added after the existing one; both ids must be present, in that order.
        assertEquals(List.of(followed, brand), com.dordeno.yulin.standin.modules.CirclesModule.subscribedIds(store(), me));
    }

    @Test
    public void followingAChoicestCircleWhoseIdIsPartOfAFollowedCirclesIdFollowsBoth() {
        long me = CirclesSupport.newUser("choicefan");
        long circle = Store.asLong(store().find("weibas", "short_name", "龙鱼").get("id"));
        // A followed circle whose id holds the other circle's id, e.g. 11 for 1.
        long followed;
        do {
            // Same construction as for the brand circle, here with 龙鱼's id, e.g. 11 for 1.
            followed = newCircle("精选关注圈" + me, 1);
        } while (!String.valueOf(followed).contains(String.valueOf(circle)));
        store().insert("weiba_follows", Store.row("weiba_id", followed, "uid", me, "seq", 0));
        CirclesSupport.login(me);
        PreferenceUtils.put("subscribeWeibaIds", String.valueOf(followed));

        // A bare FragmentActivity hosts FragmentMyQuan, and commitNow creates its view at once so
        // the list can be read right away.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMyQuan mine = FragmentMyQuan.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        RecyclerView list = mine.getView().findViewById(R.id.recyclerView3);
        BaseQuickAdapter<?, ?> choicest = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestServer.await(() -> !choicest.getData().isEmpty(), 10_000);
        // Adapter positions include header views, so the data index is the row minus the header
        // count; the loop advances until it reaches the row for the 龙鱼 circle.
        int row = choicest.getHeaderLayoutCount();
        while (((WeibaBean) choicest.getData().get(row - choicest.getHeaderLayoutCount())).getWeiba_id() != circle) {
            row++;
        }
        // findViewHolderForAdapterPosition gives null for rows not laid out, so the row is
        // scrolled to and idle lets the layout run first.
        list.scrollToPosition(row);
        idle(100);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_guanzhu).performClick();
        CirclesSupport.awaitToast("关注成功");
        assertEquals(List.of(followed, circle), com.dordeno.yulin.standin.modules.CirclesModule.subscribedIds(store(), me));
    }

    @Test
    public void searchCirclesByName() {
        ActivitySearchQuanZi search = open(ActivitySearchQuanZi.class);
        android.widget.EditText box = search.findViewById(R.id.et_search_content);
        box.setText("珊瑚");
        // Only an ACTION_DOWN of ENTER is sent, which is enough to submit the search here.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // The first RecyclerView in the screen is taken as the results list.
        androidx.recyclerview.widget.RecyclerView results = findList(root(search));
        try {
            TestServer.await(() -> ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) results.getAdapter()).getData().size() > 0, 10_000);
        } catch (AssertionError e) {
            // A timeout reports the last toast and the list size, which tells a failed request
            // apart from a list with no room to show rows.
            throw new AssertionError("no results; toast " + CirclesSupport.lastToast() + " list " + results.getWidth() + "x" + results.getHeight());
        }
        awaitShown(search, "海水珊瑚圈");
        // The search for 珊瑚 must leave out circles whose names lack it.
        assertFalse(CirclesSupport.shows(root(search), "龙鱼圈"));
        CirclesSupport.tapText(root(search), "海水珊瑚圈");
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityInterestQuanDetail.class.getName(), next.getComponent().getClassName());
        // The result opens the interest-circle detail with weiba_id 3 as an int extra.
        assertEquals(3, next.getIntExtra("weiba_id", 0));
    }

    @Test
    public void brandCirclesByCategory() {
        ActivityBrandQuanClassify classify = open(ActivityBrandQuanClassify.class);
        awaitShown(classify, "器材");
        awaitShown(classify, "森海鱼缸");
        // Tapping the 过滤 category replaces the listed brands with that category's brands.
        CirclesSupport.tapText(root(classify), "过滤");
        awaitShown(classify, "清流过滤");
    }

    @Test
    public void theAdminAuditsTheGoodsPostedInTheCircle() {
        long admin = CirclesSupport.newUser("auditor");
        long circle = newCircle("审核圈" + admin, admin);
        // weiba_verify 10 marks the goods as waiting for the circle's audit, the state the goods
        // tab lists under 10.
        long goods = store().insert("goods", Store.row("store_id", 0, "uid", admin, "title", "待审核的鱼粮", "price", 12,
                "stock", 3, "images", new ArrayList<String>(), "status", "on", "weiba_id", circle, "weiba_verify", 10));
        long lot = com.dordeno.yulin.testsupport.AuctionSupport.lot(com.dordeno.yulin.testsupport.AuctionSupport.seller("lotter"),
                "待审核的拍品", 50, 5, 10, 24);
        // The auction lot is tied to the same circle and also set to waiting.
        store().update("auction_goods", lot, Store.row("weiba_id", circle, "weiba_verify", 10));
        CirclesSupport.login(admin);
        com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager audit =
                open(com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager.class, "weiba_id", (int) circle);
        awaitShown(audit, "待审核的鱼粮");

        // The lot, with its prices, and its detail show 通过 / 拒绝 as well.
        audit.findViewById(R.id.tv_auction).performClick();
        awaitShown(audit, "¥50");
        CirclesSupport.tapText(root(audit), "待审核的拍品");
        Activity lotDetail = CirclesSupport.openStarted(audit, com.dordeno.yulin.t4.android.mallauction.ActivityAuctionDetailNew.class);
        // Both detail screens show the audit bar ll_auditing_daishenhe when opened from the
        // auditing list.
        TestServer.await(() -> lotDetail.findViewById(R.id.ll_auditing_daishenhe).isShown(), 10_000);

        // The goods detail opened from the list: 通过 -> 确定.
        audit.findViewById(R.id.tv_goods).performClick();
        CirclesSupport.tapText(root(audit), "待审核的鱼粮");
        Activity detail = CirclesSupport.openStarted(audit, com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew.class);
        TestServer.await(() -> detail.findViewById(R.id.ll_auditing_daishenhe).isShown(), 10_000);
        detail.findViewById(R.id.tv_tongguo).performClick();
        CirclesSupport.tapInDialog("确定");
        // Passing sets weiba_verify from 10 to 1 in the store.
        TestServer.await(() -> Store.asLong(store().get("goods", goods).get("weiba_verify")) == 1, 10_000);
        // 待审核 no longer lists it; 已通过 does.
        com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager again =
                open(com.dordeno.yulin.t4.android.commoditynew.ActivityAuditingManager.class, "weiba_id", (int) circle);
        // Waiting on the passed list first makes sure its data has arrived before the waiting list
        // is checked to lack the goods.
        TestServer.await(() -> auditList(again, 1).contains("待审核的鱼粮"), 10_000);
        assertFalse(auditList(again, 10).contains("待审核的鱼粮"));
    }

    @Test
    public void theBrandAdminAcceptsAStoresApplication() {
        long admin = CirclesSupport.newUser("brandadmin");
        long circle = newCircle("加盟圈" + admin, admin);
        store().update("weibas", circle, Store.row("cid", 3, "is_brand", 1));
        // An application with verify 0 is pending; the address fields are filled because the
        // detail screen shows them.
        long apply = store().insert("brand_store_applies", Store.row("weiba_id", circle, "uid", 1, "store_name", "蓝海水族" + admin,
                "reason", "想成为加盟店", "verify", 0, "remark", "", "ctime", com.dordeno.yulin.standin.StandInServer.now(),
                "province_name", "广东", "city_name", "广州", "area_name", "天河", "address", "1号"));
        CirclesSupport.login(admin);
        // type 1 lists pending applications, and type 2 later lists the handled records.
        ActivityStoreApplyList list = open(ActivityStoreApplyList.class, "weiba_id", (int) circle, "type", 1);
        awaitShown(list, "蓝海水族" + admin);
        CirclesSupport.tapText(root(list), "蓝海水族" + admin);
        ActivityBrandStoreApplyApply detail = CirclesSupport.openStarted(list, ActivityBrandStoreApplyApply.class);
        awaitShown(detail, "想成为加盟店");
        detail.findViewById(R.id.tv_confirm).performClick();
        CirclesSupport.tapInDialog("确定");
        // Accepting sets verify from 0 to 1.
        TestServer.await(() -> Store.asLong(store().get("brand_store_applies", apply).get("verify")) == 1, 10_000);
        ActivityStoreApplyList records = open(ActivityStoreApplyList.class, "weiba_id", (int) circle, "type", 2);
        awaitShown(records, "蓝海水族" + admin);
    }

    @Test
    public void circleWelfare() {
        // A nanoTime suffix varies the circle name between runs; the admin is user 1.
        long circle = newCircle("福利圈" + System.nanoTime() % 1000, 1);
        store().insert("weiba_welfare", Store.row("weiba_id", circle, "title", "会员专享换水券", "image", "", "type", "weiba",
                "data", String.valueOf(circle)));
        com.dordeno.yulin.t4.android.task.ActivityWelfare welfare =
                open(com.dordeno.yulin.t4.android.task.ActivityWelfare.class, "weiba_id", (int) circle);
        // The activities are banners; each row carries its activity.
        TestServer.await(() -> CirclesSupport.hasTag(root(welfare), t -> t instanceof com.dordeno.yulin.t4.model.ModelAds
                && "会员专享换水券".equals(((com.dordeno.yulin.t4.model.ModelAds) t).getTitle())), 10_000);
    }

    @Test
    public void theHeadlinesListTheOfficialCirclesPosts() {
        // The headlines screen is expected to list posts of the circle marked is_official 1.
        long official = Store.asLong(store().find("weibas", "is_official", 1).get("id"));
        // A nanoTime suffix gives a title that only this run's post can match.
        String title = "今日头条" + System.nanoTime() % 100000;
        post(1, official, title);
        com.dordeno.yulin.t4.android.chat.ActivityYulinTopLine lines = open(com.dordeno.yulin.t4.android.chat.ActivityYulinTopLine.class);
        awaitShown(lines, title);
    }

    @Test
    public void adminEditsTheIntroAndTheBackground() throws Exception {
        long admin = CirclesSupport.newUser("editor");
        long circle = newCircle("简介圈" + admin, admin);
        CirclesSupport.login(admin);

        // The intro editor gets the current text in data and the field label in data_name_short,
        // both as string extras.
        ActivityQuanAddDescription intro = open(ActivityQuanAddDescription.class, "weiba_id", (int) circle,
                "data", "旧的介绍", "data_name_short", "简介");
        ((android.widget.EditText) intro.findViewById(R.id.et_description)).setText("新的圈子介绍");
        CirclesSupport.tapText(root(intro), "提交");
        CirclesSupport.awaitToast("修改成功");
        // The store's intro must hold the new text after the 修改成功 toast.
        assertEquals("新的圈子介绍", store().get("weibas", circle).get("intro"));

        // 更换背景: the picture picked and cropped in the system picker, uploaded, then 保存.
        ActivityQuanChangeBackground background = open(ActivityQuanChangeBackground.class, "weiba_id", (int) circle);
        // Tapping the background opens the picker; its result is delivered below through the
        // picker's static listener.
        background.findViewById(R.id.iv_yuquan_bg).performClick();
        // One picture is placed in the album so a real file path can be handed to the upload.
        String picture = CirclesSupport.picturesInAlbum(1).get(0);
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(picture);
        // The path and the cut path are the same file and the media is marked as cut, as a cropped
        // pick would be.
        media.setCutPath(picture);
        media.setCut(true);
        // Calling the static result listener directly delivers the pick to the screen, which then
        // uploads the file.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        CirclesSupport.awaitToast("上传成功");
        CirclesSupport.tapText(root(background), "保存");
        // After 保存 the circle's cover must point under /files/weiba/bg/, the upload path of the
        // new background.
        TestServer.await(() -> String.valueOf(store().get("weibas", circle).get("cover")).contains("/files/weiba/bg/"), 10_000);
        // The screen finishes itself once the save succeeds.
        TestServer.await(background::isFinishing, 10_000);
    }

    /** The goods names the auditing page's goods tab lists for a state (10 waiting, 1 passed, 0 refused). */
    static List<String> auditList(Activity audit, int state) {
        // Walks the activity's fragments and each one's child fragments, keeping only goods-list
        // fragments (type 0) for the given auctionType whose views exist, and collects their
        // adapters' goods names.
        List<String> names = new ArrayList<>();
        for (Fragment outer : ((FragmentActivity) audit).getSupportFragmentManager().getFragments()) {
            for (Fragment f : outer.getChildFragmentManager().getFragments()) {
                // getArguments is read without a null check, so these list fragments are expected
                // to always carry their arguments.
                if (f instanceof com.dordeno.yulin.t4.android.commoditynew.FragmentAuditingGoodsAndAuction
                        && f.getArguments().getInt("auctionType") == state && f.getArguments().getInt("type") == 0
                        && f.getView() != null) {
                    androidx.recyclerview.widget.RecyclerView list = findList(f.getView());
                    for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                        // Items are read as CommonBean goods names; with no matching fragment the
                        // list is empty.
                        names.add(((com.dordeno.yulin.model.CommonBean) o).getGoods_name());
                    }
                }
            }
        }
        return names;
    }

    /**
     * Depth-first, pre-order search: v itself counts, then each child in order, returning the
     * first RecyclerView found or null when there is none.
     */
    static androidx.recyclerview.widget.RecyclerView findList(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
