/*
 * Drives topic screens and the Topic API against the test server. It creates a topic with a cover,
 * follows it and posts into it through the composer, and checks the server's rules on duplicate
 * names, PK sides and repeat follows. It also shows a PK topic's page and hot tab with one vote
 * per user, and browses, filters by circle and searches topics. setUp starts the server and sets
 * the app status to normal before each test; tearDown logs out. newTopic seeds circle 4 topics
 * straight into the store, and the tests check each outcome by reading tables such as topics,
 * topic_follows, topic_votes and posts.
 */
package com.dordeno.yulin.t4.android.topic;

import static com.dordeno.yulin.testsupport.CirclesSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.weibo.ActivityCreateBaseNew;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Topics through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class TopicJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Sets the normal app status before any screen is started in the test.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    private static Store store() {
        // TestServer.start is called each time to reach the running server's store.
        return TestServer.start().store();
    }

    private static View root(android.app.Activity a) {
        // The decor view is the window's root, so text searches from it cover everything the
        // activity's window shows.
        return a.getWindow().getDecorView();
    }

    @Test
    public void createATopicWithACoverFollowItAndPostIntoIt() {
        long me = CirclesSupport.newUser("creator");
        CirclesSupport.login(me);
        // What the 我的 page stores of a talent (达人) of circle 4, level 3.
        PreferenceUtils.putInt(me + "getTalent().getWeiba_id()", 4);
        PreferenceUtils.putInt(me + "getTalent().getLevel()", 3);
        // Puts one picture in the album, so the picker has something for pickPictures to choose.
        CirclesSupport.picturesInAlbum(1);
        String name = "我的草缸日记" + me;

        ActivityCreateTopic create = CirclesSupport.start(ActivityCreateTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCreateTopic.class));
        create.findViewById(R.id.rl_cover).performClick();
        CirclesSupport.pickPictures(create, 1);
        // The cover upload must finish, with its toast, within 15 s before the form is filled.
        TestServer.await(() -> "上传成功".equals(CirclesSupport.lastToast()), 15_000);
        create.findViewById(R.id.ll_topic_type).performClick();
        CirclesSupport.tapInDialog("普通话题");
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_des)).setText("记录草缸的每一天");
        create.findViewById(R.id.tv_create_topic).performClick();
        CirclesSupport.awaitToast("创建成功");
        Map<String, Object> topic = store().find("topics", "name", name);
        // The cover is stored as a server files path, and the circle 4 that was never chosen on
        // screen comes from the talent preferences set above.
        assertTrue(String.valueOf(topic.get("cover")).contains("/files/"));
        assertEquals(4L, Store.asLong(topic.get("weiba_id")));

        // Its page (with a post listed): 关注, then post into it (图文) choosing the circle in the composer's drawer.
        long first = store().insert("posts", Store.row("uid", 1, "weiba_id", 4, "title", "开缸第一帖", "content", name,
                "type", "post", "images", List.of(), "topic_ids", String.valueOf(topic.get("id")), "ctime", 1L, "status", 1));
        ActivityTopic page = CirclesSupport.start(ActivityTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTopic.class).putExtra("topic_name", name));
        TestServer.await(() -> CirclesSupport.text(root(page), name) != null, 10_000);
        TestServer.await(() -> TopicPageLists.firstPostId(page) == first, 10_000);
        page.findViewById(R.id.ll_follow).performClick();
        CirclesSupport.awaitToast("关注成功");
        // Following from the page must store exactly one follow for this user and topic.
        assertEquals(1, store().count("topic_follows", f -> Store.asLong(f.get("uid")) == me
                && Store.asLong(f.get("topic_id")) == Store.asLong(topic.get("id"))));

        // Opens the page's new-post menu and its picture-post entry, then picks one picture; the
        // composer is then built from the Intent the page started.
        Touch.tapCentre(page.findViewById(R.id.ib_new));
        Touch.tapCentre(page.findViewById(R.id.iv_create_weibo));
        CirclesSupport.pickPictures(page, 1);
        ActivityCreateBaseNew composer = CirclesSupport.openStarted(page, ActivityCreateBaseNew.class);
        // fish_club opens the circle drawer; the category and then the circle are each tapped only
        // after their text appears.
        composer.findViewById(R.id.fish_club).performClick();
        CirclesSupport.render(composer, 600);
        CirclesSupport.awaitText(root(composer), "水草造景");
        CirclesSupport.tapText(root(composer), "水草造景");
        CirclesSupport.awaitText(root(composer), "水草造景圈");
        CirclesSupport.tapText(root(composer), "水草造景圈");
        CirclesSupport.render(composer, 600);
        ((EditText) composer.findViewById(R.id.et_send_content)).setText("第一天开缸");
        // Publish is clicked only after every picture has reached 100 and has an attach id, within
        // 20 s.
        TestServer.await(() -> uploaded(composer), 20_000);
        composer.findViewById(R.id.right_word).performClick();
        CirclesSupport.awaitToast("发布成功");
        CirclesSupport.close(composer);
        List<Map<String, Object>> mine = store().where("posts", p -> Store.asLong(p.get("uid")) == me);
        assertEquals(1, mine.size());
        // The post carries the topic's id in topic_ids and the circle chosen in the drawer.
        assertEquals(String.valueOf(topic.get("id")), mine.get(0).get("topic_ids"));
        assertEquals(4L, Store.asLong(mine.get(0).get("weiba_id")));
    }

    private static void awaitShown(android.app.Activity a, String text) {
        try {
            TestServer.await(() -> CirclesSupport.shows(root(a), text), 10_000);
        } catch (AssertionError e) {
            // On timeout, rethrows with every text on screen, so the failure shows what was shown
            // instead.
            throw new AssertionError("not shown: " + text + " in " + CirclesSupport.texts(root(a)));
        }
    }

    /** A topic of circle 4 (type 2: a PK with two sides); its id. */
    static long newTopic(String name, int type) {
        // Non-PK topics get empty side descriptions; each seeded topic has an empty cover,
        // is_recommend 1 and zero counts.
        return store().insert("topics", Store.row("name", name, "des", name + "的介绍", "cover", "", "uid", 1,
                "weiba_id", 4, "type", type, "positive_describe", type == 2 ? "赞成" : "", "negative_describe",
                type == 2 ? "反对" : "", "is_recommend", 1, "follow_count", 0, "post_count", 0, "view_count", 0,
                "ctime", com.dordeno.yulin.standin.StandInServer.now()));
    }

    @Test
    public void topicRules() {
        long me = CirclesSupport.newUser("topicruler");
        String name = "规矩话题" + me;
        newTopic(name, 1);
        CirclesSupport.login(me);
        // Names are unique; a PK topic needs both sides; one follow per user.
        assertEquals("0:该话题已存在", CirclesSupport.reply("Topic", "addTopic", "weiba_id", 4, "type", 1,
                "topic_name", "#" + name + "#", "des", "又一个"));
        // A PK topic (type 2) with an empty negative_describe is refused.
        assertEquals("0:请填写观点", CirclesSupport.reply("Topic", "addTopic", "weiba_id", 4, "type", 2,
                "topic_name", "新PK" + me, "des", "选一边", "positive_describe", "赞成", "negative_describe", ""));
        // Follows by topic name; the reply's first character is the status, 1 for success.
        assertEquals(1, CirclesSupport.reply("Topic", "doFollowTopic", "topic_id", name).charAt(0) - '0');
        assertEquals("0:你已经关注了该话题", CirclesSupport.reply("Topic", "doFollowTopic", "topic_id", name));
        assertEquals(1, store().count("topic_follows", f -> Store.asLong(f.get("uid")) == me));
        // The refused PK topic was not stored.
        assertEquals(0, store().count("topics", t -> String.valueOf(t.get("name")).startsWith("新PK")));
    }

    @Test
    public void aTopicPageShowsItsPostsAndTakesAVote() {
        long me = CirclesSupport.newUser("voter");
        String name = "换水频率之争" + me;
        // A PK topic, so the page must show its 赞成 side.
        long topic = newTopic(name, 2);
        long post = store().insert("posts", Store.row("uid", 1, "weiba_id", 4, "title", "我一周换一次", "content", "#" + name + "#",
                "type", "post", "images", new java.util.ArrayList<String>(), "topic_ids", String.valueOf(topic),
                "digg_count", 0, "comment_count", 0, "ctime", com.dordeno.yulin.standin.StandInServer.now(), "status", 1));
        CirclesSupport.login(me);
        ActivityTopic page = CirclesSupport.start(ActivityTopic.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTopic.class).putExtra("topic_name", name));
        awaitShown(page, name + "的介绍");
        awaitShown(page, "赞成");
        TestServer.await(() -> TopicPageLists.firstPostId(page) == post, 10_000);
        // 热门 gets its first page with the topic's info.
        page.findViewById(R.id.tv_plaza).performClick();
        TestServer.await(() -> hotPosts(page).contains(post), 10_000);

        // A positive vote is stored with side 1 for this user and topic.
        page.findViewById(R.id.tv_do_positive).performClick();
        TestServer.await(() -> store().count("topic_votes", v -> Store.asLong(v.get("topic_id")) == topic
                && Store.asLong(v.get("uid")) == me && Store.asLong(v.get("side")) == 1) == 1, 10_000);
        // One vote per user.
        page.findViewById(R.id.tv_do_negative).performClick();
        CirclesSupport.awaitToast("你已经投过票了");
    }

    /** The ids of the posts the topic page's 热门 tab (tab_type 0) lists. */
    private static List<Long> hotPosts(ActivityTopic page) {
        List<Long> ids = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only FragmentTopicWeibo instances with tab_type 0 and a created view are read; other
            // tabs and fragments are skipped.
            if (f instanceof FragmentTopicWeibo && f.getArguments().getInt("tab_type") == 0 && f.getView() != null) {
                for (Object w : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((FragmentTopicWeibo) f).getRecyclerView()
                        .getAdapter()).getData()) {
                    // Each adapter item is a WeiboBean, and its post id is cast to long so it can
                    // be compared with the store's ids.
                    ids.add((long) ((com.dordeno.yulin.model.WeiboBean) w).getPost_id());
                }
            }
        }
        return ids;
    }

    @Test
    public void browseSearchAndFollowTopics() {
        long me = CirclesSupport.newUser("browser");
        String name = "南美短鲷" + me;
        newTopic(name, 1);
        CirclesSupport.login(me);
        ActivityTopicListNew list = CirclesSupport.start(ActivityTopicListNew.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTopicListNew.class));
        awaitShown(list, "#" + name + "#");
        // By circle: the topics of 水草造景圈.
        CirclesSupport.tapText(root(list), "水草造景圈");
        awaitShown(list, "#" + name + "#");
        android.widget.TextView row = CirclesSupport.text(root(list), "#" + name + "#");
        ((View) row.getParent().getParent()).findViewById(R.id.tv_follow).performClick();
        CirclesSupport.awaitToast("关注成功");
        long topic = Store.asLong(store().find("topics", "name", name).get("id"));
        assertEquals(1, store().count("topic_follows", f -> Store.asLong(f.get("uid")) == me
                && Store.asLong(f.get("topic_id")) == topic));

        ActivityTopicListSearch search = CirclesSupport.start(ActivityTopicListSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTopicListSearch.class));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("南美短鲷");
        // Fires the keyboard's search action instead of a button, as typing and pressing search
        // would.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        awaitShown(search, "#" + name + "#");
    }

    /** Whether the composer's pictures are all uploaded and filed. */
    static boolean uploaded(ActivityCreateBaseNew composer) {
        try {
            // photoList is private, so it is read by reflection.
            java.lang.reflect.Field f = ActivityCreateBaseNew.class.getDeclaredField("photoList");
            f.setAccessible(true);
            List<?> photos = (List<?>) f.get(composer);
            // An empty list counts as not uploaded, so waiting cannot pass before the pictures
            // have been added.
            if (photos.isEmpty()) {
                return false;
            }
            for (Object o : photos) {
                com.dordeno.yulin.model.PhotoModel p = (com.dordeno.yulin.model.PhotoModel) o;
                // Every picture must be at progress 100 and have an attach id.
                if (p.getProgress() < 100 || p.getAttach_id() == null) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
