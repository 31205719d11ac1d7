/*
 * Exercises the encyclopedia screens against the test server's store. They are a fish's home page
 * with its drawer of related fish, an entry's detail with likes and contributors, search, a
 * special with its users' posts, and contributing a post to an entry. The static helpers seed what
 * a test needs: they look up or insert circles, find seeded entries and specials by title, and
 * insert posts. Screens are built from intents carrying ids, and each test waits for the texts it
 * expects rather than reading the screen right after setup. Two tests first contribute a post
 * through the Baike/contributePost call so that it shows on the entry or special.
 */
package com.dordeno.yulin.t4.android.baike;

import static com.dordeno.yulin.testsupport.ArchiveSupport.app;
import static com.dordeno.yulin.testsupport.ArchiveSupport.next;
import static com.dordeno.yulin.testsupport.ArchiveSupport.rows;
import static com.dordeno.yulin.testsupport.ArchiveSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The encyclopedia - a fish's page, an entry, search, a special, contributing a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BaikeJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Screens here are built directly from intents, and the app status is set to normal before
        // each one.
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    /** The circle named name (the circles area seeds them; added here when it has not). */
    static long circle(String name) {
        // Returns the first circle with exactly that name, or inserts one with is_brand 0, cid 1
        // and the name as intro, so repeated calls share one row.
        List<Map<String, Object>> found = rows("weibas", "name", name);
        if (!found.isEmpty()) {
            return Store.asLong(found.get(0).get("id"));
        }
        return store().insert("weibas", Store.row("name", name, "is_brand", 0, "cid", 1, "intro", name));
    }

    static long entryId(String title) {
        // Takes the first row with the title; the title must already be seeded, or get(0) throws.
        return Store.asLong(rows("baike_entries", "title", title).get(0).get("id"));
    }

    static long topicId(String title) {
        return Store.asLong(rows("baike_topics", "title", title).get(0).get("id"));
    }

    /** A post of the user in the circle (what the posting area stores); its id. */
    static long postOf(long uid, long weibaId, String content) {
        // Inserts a published post (status 1) with zero counts, no pictures or video and the
        // server's current time; only uid, circle and content vary.
        return store().insert("posts", Store.row("uid", uid, "weiba_id", weibaId, "title", "", "content", content,
                "type", "post", "images", new java.util.ArrayList<String>(), "video", "", "digg_count", 0,
                "comment_count", 0, "read_count", 0, "ctime", com.dordeno.yulin.standin.StandInServer.now(), "status", 1,
                "archive_id", 0, "attach_ids", ""));
    }

    static ActivityBaiKeDetail2022 openEntry(String title) {
        // The id goes as a string extra, and the wait ends once the name view shows the title.
        Intent intent = new Intent(app(), ActivityBaiKeDetail2022.class).putExtra("entry_id", entryId(title) + "");
        ActivityBaiKeDetail2022 detail = Robolectric.buildActivity(ActivityBaiKeDetail2022.class, intent).setup().get();
        TestServer.await(() -> title.contentEquals(((TextView) detail.findViewById(R.id.tv_baike_name)).getText()), 10_000);
        return detail;
    }

    @Test
    public void browseAFishPageWithItsSpecialsAndStoresThenAnotherFish() {
        long arowana = circle("龙鱼圈");
        circle("七彩神仙圈");
        // weiba_id goes as an int extra, so the long id is cast.
        Intent intent = new Intent(app(), ActivityBaiKeHome.class).putExtra("weiba_id", (int) arowana);
        ActivityBaiKeHome home = Robolectric.buildActivity(ActivityBaiKeHome.class, intent).setup().get();
        ListView list = home.findViewById(R.id.list_view);
        ArchiveSupport.awaitTexts(list, "龙鱼", "饲养知识", "金龙鱼饲养", "疾病防治", "龙鱼常见病", "海珠水族馆");

        home.findViewById(R.id.iv_fingerling).performClick();
        android.widget.GridView kinds = home.findViewById(R.id.gv_fish_type);
        // The drawer lists the fish of the same category (tropical fish, not the water plants).
        TestServer.await(() -> kinds.getAdapter().getCount() == 2, 10_000);
        // The drawer slides in on drawing frames, which this host does not run: tap the fish in its grid.
        int discus = -1;
        // Finds the position of 七彩神仙 in the grid; it stays -1 if absent, and with duplicates the
        // last one wins.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            if ("七彩神仙".equals(((com.dordeno.yulin.model.BaiKeBean) kinds.getAdapter().getItem(i)).getFl_title())) {
                discus = i;
            }
        }
        // Clicked with no view, using the found index as both position and id; the list then shows
        // that fish's special and store.
        kinds.performItemClick(null, discus, discus);
        ArchiveSupport.awaitTexts(list, "七彩神仙入门", "天河七彩鱼坊");
    }

    @Test
    public void readAnEntryLikeItAndSeeItsContributors() {
        long uid = ArchiveSupport.newUser();
        long circle = circle("龙鱼圈");
        long post = postOf(uid, circle, "我家金龙三岁终于发色了");
        // Contributes the post to the entry through the API first, so it shows among the entry's
        // content.
        ArchiveSupport.data(ArchiveSupport.act("Baike/contributePost", "weiba_id", "" + circle, "feed_id", "" + post,
                "entry_id", "" + entryId("金龙鱼发色")));

        ActivityBaiKeDetail2022 detail = openEntry("金龙鱼发色");
        ArchiveSupport.awaitTexts(detail.getWindow().getDecorView(), "金龙鱼饲养", "百科", "我家金龙三岁终于发色了", "龙鱼增色饲料新品上市");
        androidx.viewpager.widget.ViewPager tabs = detail.findViewById(R.id.vp_mall_fragment);
        assertEquals(2, tabs.getAdapter().getCount());
        android.view.View likes = detail.findViewById(R.id.ll_like_baike);
        // The digg count is read before the tap; once the like row for this user appears, the
        // count must be exactly one higher.
        long before = Store.asLong(store().get("baike_entries", entryId("金龙鱼发色")).get("digg_count"));
        likes.performClick();
        TestServer.await(() -> !rows("baike_entry_diggs", "uid", uid).isEmpty(), 10_000);
        assertEquals(before + 1, Store.asLong(store().get("baike_entries", entryId("金龙鱼发色")).get("digg_count")));

        detail.findViewById(R.id.ll_gongxianzhe_all).performClick();
        ActivityBaiKeCiTiaoGongXianZhe contributors = next(detail, ActivityBaiKeCiTiaoGongXianZhe.class);
        // The contributors list shows the user under 鱼友 followed by the uid.
        ArchiveSupport.awaitTexts(contributors.getWindow().getDecorView(), "鱼友" + uid);
    }

    @Test
    public void searchTheEncyclopediaAndOpenAnEntry() {
        ActivityBaiKeHome home = Robolectric.buildActivity(ActivityBaiKeHome.class,
                new Intent(app(), ActivityBaiKeHome.class)).setup().get();
        home.findViewById(R.id.tv_search).performClick();
        ActivityBaikeSearchHistory search = next(home, ActivityBaikeSearchHistory.class);
        EditText input = search.findViewById(R.id.et_search_content);
        input.setText("白点");
        // The editor action with IME_ACTION_SEARCH submits the text as the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ActivityBaikeSearchHistoryResult result = next(search, ActivityBaikeSearchHistoryResult.class);
        // The results sit in a pull-to-refresh wrapper; the rows are in its inner ListView.
        ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) result.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ArchiveSupport.awaitTexts(found, "白点病");
        ArchiveSupport.clickRow(found, "白点病");
        ActivityBaiKeDetail2022 entry = next(result, ActivityBaiKeDetail2022.class);
        TestServer.await(() -> "白点病".contentEquals(((TextView) entry.findViewById(R.id.tv_baike_name)).getText()), 10_000);
        ArchiveSupport.awaitTexts(entry.getWindow().getDecorView(), "龙鱼常见病");
    }

    @Test
    public void readASpecialAndTheUsersPostsAboutIt() {
        long uid = ArchiveSupport.newUser();
        long circle = circle("七彩神仙圈");
        long post = postOf(uid, circle, "七彩每天喂三次汉堡");
        ArchiveSupport.data(ArchiveSupport.act("Baike/contributePost", "weiba_id", "" + circle, "feed_id", "" + post,
                "entry_id", "" + entryId("七彩神仙喂食")));

        // The special's id goes as a string extra.
        Intent intent = new Intent(app(), ActivitySpecialDetail.class).putExtra("baike_topic_id", topicId("七彩神仙入门") + "");
        ActivitySpecialDetail special = Robolectric.buildActivity(ActivitySpecialDetail.class, intent).setup().get();
        ArchiveSupport.awaitTexts(special.getWindow().getDecorView(), "七彩神仙水质", "七彩神仙喂食", "七彩每天喂三次汉堡");
        special.findViewById(R.id.tv_see_more_weibo).performClick();
        ActivityFriendWeibo posts = next(special, ActivityFriendWeibo.class);
        ArchiveSupport.awaitTexts(posts.getWindow().getDecorView(), "七彩每天喂三次汉堡");
        // Refreshed, the list shows its first page again in place of what it showed, not twice.
        android.view.ViewGroup postList = posts.findViewById(R.id.rlm_recycler_view);
        ((com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter<?>)
                ((androidx.recyclerview.widget.RecyclerView) postList).getAdapter()).doAutoRefresh();
        // The refreshing header shows right after doAutoRefresh, and the wait lasts until it is
        // gone.
        assertTrue(ArchiveSupport.texts(postList).contains("正在刷新"));
        TestServer.await(() -> !ArchiveSupport.texts(postList).contains("正在刷新"), 10_000);
        // Counts the lines 鱼友uid followed by a newline. The -1 limit keeps trailing empty pieces,
        // so pieces minus one is the count even when the text ends on a match. For example,
        // 'x鱼友7\ny鱼友7\n' splits into 3 pieces, meaning 2 copies, which would fail the expected 1.
        assertEquals(1, ArchiveSupport.texts(postList).split("鱼友" + uid + "\n", -1).length - 1);
        // The title bar's right view leads back to the encyclopedia home.
        Touch.tapCentre(special.getRightView());
        next(special, ActivityBaiKeHome.class);
    }

    @Test
    public void contributeMyPostToAnEntry() {
        long uid = ArchiveSupport.newUser();
        long circle = circle("水草造景圈");
        long post = postOf(uid, circle, "二氧化碳一秒两泡，草长得飞快");
        // Both ids go as int extras.
        Intent intent = new Intent(app(), ActivityBaikeContribute.class).putExtra("weiba_id", (int) circle)
                .putExtra("feed_id", (int) post);
        ActivityBaikeContribute contribute = Robolectric.buildActivity(ActivityBaikeContribute.class, intent).setup().get();
        android.view.ViewGroup entries = contribute.findViewById(R.id.recycler_view_right);
        // The left list must show 水草造景基础 and the right one the entries 二氧化碳添加 and 水草缸开缸.
        ArchiveSupport.awaitTexts(contribute.findViewById(R.id.recycler_view_left), "水草造景基础");
        ArchiveSupport.awaitTexts(entries, "二氧化碳添加", "水草缸开缸");
        // Taps ll_contribute only inside the right-list row whose text includes 二氧化碳添加.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (ArchiveSupport.withText(entries.getChildAt(i), "二氧化碳添加") != null) {
                entries.getChildAt(i).findViewById(R.id.ll_contribute).performClick();
            }
        }
        // A contribution row for the post then exists and points at that entry, and the row shows
        // 已投稿.
        TestServer.await(() -> !rows("baike_contributions", "feed_id", post).isEmpty(), 10_000);
        assertEquals(entryId("二氧化碳添加"), Store.asLong(rows("baike_contributions", "feed_id", post).get(0).get("entry_id")));
        ArchiveSupport.awaitTexts(entries, "已投稿");
    }
}
