/*
 * Checks the search screen end to end against the test server. Each test seeds posts, goods,
 * shops, topics, encyclopedia entries or circles whose text carries a fresh word, logs in a
 * separate searcher, types the word and fires the keyboard's search action, then waits until the
 * result views show it. tabView finds a result tab's view among the child fragments of the
 * fragment tagged FragmentSearchResult, so tab contents are read only once the pager has created
 * that fragment. Later tests also check that a new word replaces old results and that rows in the
 * mixed tab open the right detail screens.
 */
package com.dordeno.yulin.t4.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.baike.ActivityBaiKeDetail2022;
import com.dordeno.yulin.t4.android.yuquan.ActivityInterestQuanDetail;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search a word; each result tab shows what matches it; the history keeps the word. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ActivitySearchTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Returns the view of the first child fragment of the given class, or null while the pager has
     * not yet created that tab; the awaits that call it keep retrying until it appears.
     */
    private static View tabView(ActivitySearch search, Class<?> tab) {
        for (Fragment fragment : search.getSupportFragmentManager().findFragmentByTag("FragmentSearchResult")
                .getChildFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsMatchAndTheHistoryKeepsTheWord() {
        // The suffix is nanoTime modulo 100000, so it ranges from 0 to 99999; a value ending in
        // 12345 gives 锦鲤12345. Rows seeded under another suffix then do not match this search.
        String word = "锦鲤" + (System.nanoTime() % 100000);
        long author = PeopleSupport.newUser(word + "玩家");
        PeopleSupport.post(author, word + "的繁殖记录", "开缸三个月");
        // A goods row with status on and stock 5, which the goods results are expected to list.
        PeopleSupport.store().insert("goods", Store.row("store_id", 1, "uid", author, "title", word + "专用饲料",
                "price", "19.90", "stock", 5, "status", "on", "images", new java.util.ArrayList<String>(), "ctime", StandInServer.now()));
        PeopleSupport.store().insert("brand_stores", Store.row("uid", 0, "store_name", word + "水族馆", "verify", 1,
                "read_count", 0, "ctime", StandInServer.now()));
        // The searcher is a different user from the author, so the results come from the server's
        // search and not from the searcher's own content.
        PeopleSupport.login(PeopleSupport.newUser("搜索者"));

        ActivitySearch search = PeopleSupport.open(ActivitySearch.class);
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText(word);
        // Firing IME_ACTION_SEARCH on the box is what starts the search, the same as pressing
        // search on the keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View root = search.findViewById(R.id.fl_container);
        // Results arrive asynchronously, so the test waits up to 10 seconds for the post before
        // checking the author and goods rows that share the same response view.
        TestServer.await(() -> PeopleSupport.shows(root, word + "的繁殖记录"), 10_000);
        assertTrue(PeopleSupport.shows(root, PeopleSupport.uname(author)));
        assertTrue(PeopleSupport.shows(root, word + "专用饲料"));
        // The shop row gets a wait of its own and is not asserted at once, since it may appear
        // later than the other rows.
        TestServer.await(() -> PeopleSupport.shows(root, word + "水族馆"), 5_000);

        ViewPager pager = search.findViewById(R.id.viewpager);
        // Each entry holds the pager index, the fragment class expected at that index and the text
        // it must show: index 3 is posts, 5 is people and 6 is goods.
        Object[][] tabs = {{3, FragmentSearchWeibo.class, word + "的繁殖记录"}, {5, FragmentSearchFriends.class, PeopleSupport.uname(author)},
                {6, FragmentSearchGoods.class, word + "专用饲料"}};
        for (Object[] tab : tabs) {
            pager.setCurrentItem((Integer) tab[0]);
            TestServer.await(() -> PeopleSupport.shows(tabView(search, (Class<?>) tab[1]), (String) tab[2]), 10_000);
        }

        // A fresh search screen is opened so the history list is read as loaded anew, not as left
        // by the first screen.
        ActivitySearch again = PeopleSupport.open(ActivitySearch.class);
        View history = again.findViewById(R.id.rlv_search_history);
        TestServer.await(() -> PeopleSupport.shows(history, word), 5_000);
    }

    /** A search opened on the 话题 tab (type 5, as a topic screen opens it) searches that tab. */
    @Test
    public void aSearchOpenedOnTheTopicTabShowsTheMatchingTopics() {
        // The topic row carries type 1 and zero counts. The intent below opens the search on pager
        // item 4 without typing anything.
        String word = "水草" + (System.nanoTime() % 100000);
        PeopleSupport.store().insert("topics", Store.row("name", word + "造景", "des", "", "uid", 1, "weiba_id", 0, "type", 1,
                "positive_describe", "", "negative_describe", "", "is_recommend", 0, "follow_count", 0, "post_count", 0,
                "view_count", 0, "ctime", StandInServer.now()));
        PeopleSupport.login(PeopleSupport.newUser("搜索者"));

        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("type", 5);
        intent.putExtra("search_words", word);
        ActivitySearch search = PeopleSupport.open(ActivitySearch.class, intent);
        // Opening with type 5 must land the pager on item 4, so the extra's value and the page
        // index differ by one.
        assertEquals(4, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        TestServer.await(() -> {
            View topics = tabView(search, FragmentSearchTopic.class);
            // The topic tab may not exist yet when the search opens, so a null view counts as not
            // shown, and the wait goes on.
            return topics != null && PeopleSupport.shows(topics, word + "造景");
        }, 10_000);
    }

    /** On the 综合 tab a second word shows none of the first word's posts or goods. */
    @Test
    public void aSecondWordShowsNoneOfTheFirstWordsPostsOrGoods() {
        long n = System.nanoTime() % 100000;
        String first = "孔雀" + n;
        String second = "斑马" + n;
        long author = PeopleSupport.newUser(first + "玩家");
        PeopleSupport.post(author, first + "的繁殖记录", "开缸三个月");
        // Two goods share the first word's title, so the first search must show exactly two
        // matching rows; a third row carries the second word.
        for (String title : new String[]{first + "饲料", first + "饲料", second + "饲料"}) {
            PeopleSupport.store().insert("goods", Store.row("store_id", 1, "uid", author, "title", title, "price", "19.90",
                    "stock", 5, "status", "on", "images", new java.util.ArrayList<String>(), "ctime", StandInServer.now()));
        }
        PeopleSupport.login(PeopleSupport.newUser("搜索者"));

        ActivitySearch search = PeopleSupport.open(ActivitySearch.class);
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText(first);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = search.findViewById(R.id.fl_container);
        TestServer.await(() -> PeopleSupport.shows(root, first + "的繁殖记录")
                && PeopleSupport.texts(root).stream().filter(t -> t.contains(first + "饲料")).count() == 2, 10_000);

        box.setText(second);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> PeopleSupport.shows(root, second + "饲料")
                && PeopleSupport.texts(root).stream().noneMatch(t -> t.contains(first)), 10_000);
    }

    /** A second word that matches no goods leaves the goods tab without the first word's goods. */
    @Test
    public void aWordWithoutGoodsClearsTheGoodsTab() {
        String word = "龙鱼" + (System.nanoTime() % 100000);
        long seller = PeopleSupport.newUser(word + "店主");
        PeopleSupport.store().insert("goods", Store.row("store_id", 1, "uid", seller, "title", word + "鱼粮",
                "price", "9.90", "stock", 5, "status", "on", "images", new java.util.ArrayList<String>(), "ctime", StandInServer.now()));
        PeopleSupport.login(PeopleSupport.newUser("搜索者"));

        ActivitySearch search = PeopleSupport.open(ActivitySearch.class);
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The pager is looked up only after the search has built it, then moved to index 6, the
        // goods tab.
        TestServer.await(() -> search.findViewById(R.id.viewpager) != null, 10_000);
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(6);
        TestServer.await(() -> PeopleSupport.shows(tabView(search, FragmentSearchGoods.class), word + "鱼粮"), 10_000);

        // The new word extends the old one, so it matches no goods row; the wait passes only once
        // the goods tab no longer shows the first row.
        box.setText(word + "无货");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.await(() -> !PeopleSupport.shows(tabView(search, FragmentSearchGoods.class), word + "鱼粮"), 10_000);
    }

    /** On the 综合 tab, a 百科 entry and a circle still open after scrolling has loaded the second page of posts. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aBaikeEntryStillOpensAfterThePostsSecondPage() {
        String word = "虎鱼" + (System.nanoTime() % 100000);
        long author = PeopleSupport.newUser("虎鱼玩家");
        // Twenty-one posts are made so that a single page cannot hold them all, and scrolling to
        // the end has to load more.
        for (int i = 0; i < 21; i++) {
            PeopleSupport.post(author, word + "日记" + i, "换水");
        }
        long entry = PeopleSupport.store().insert("baike_entries", Store.row("topic_id", 0, "title", word + "饲养", "info", "",
                "content", "<p>" + word + "</p>", "cover", "", "digg_count", 0, "view_count", 0, "ctime", StandInServer.now()));
        long circle = PeopleSupport.store().insert("weibas", Store.row("name", word + "圈", "cid", 1));
        PeopleSupport.login(PeopleSupport.newUser("搜索者"));

        ActivitySearch search = PeopleSupport.open(ActivitySearch.class);
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = search.findViewById(R.id.fl_container);
        TestServer.await(() -> PeopleSupport.shows(root, word + "饲养"), 10_000);

        RecyclerView grid = root.findViewById(R.id.rlm_recycler_view);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The count must reach at least 23 after scrolling to the last item, which the test takes
        // as the second page having loaded.
        TestServer.await(() -> grid.getAdapter().getItemCount() >= 23, 10_000);
        grid.scrollToPosition(0);
        TestServer.await(() -> PeopleSupport.shows(root.findViewById(R.id.baike_listview), word + "饲养"), 5_000);

        View[] row = new View[1];
        int[] at = new int[2];
        int[] list = new int[2];
        TestServer.await(() -> { // the entry lies below the header's other sections: scroll it toward mid-screen
            // until, laid out, it lies wholly within the list's part of the screen (its row found afresh each time)
            row[0] = FeedSupport.row(root.findViewById(R.id.baike_listview), word + "饲养");
            row[0].getLocationOnScreen(at);
            // Scrolling by the row's top minus 320 moves that top toward y 320, half of the 640
            // high screen; a row whose top is at 900 gives a scroll of 580.
            grid.scrollBy(0, at[1] - 320);
            boolean shown = Touch.onScreen(row[0]);
            row[0].getLocationOnScreen(at);
            grid.getLocationOnScreen(list);
            // The row counts as shown only when its top and bottom both lie within the grid's own
            // top and bottom on screen, so the tap lands on the row and not on something over it.
            return shown && at[1] >= list[1] && at[1] + row[0].getHeight() <= list[1] + grid.getHeight();
        }, 5_000);
        Touch.tapCentre(row[0]);
        TestServer.await(() -> shadowOf(search).peekNextStartedActivity() != null, 2_000); // a list clicks after its pressed state
        android.content.Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityBaiKeDetail2022.class.getName(), opened.getComponent().getClassName());
        // The entry id must arrive as a string extra, while the circle's id below is read as an
        // int extra.
        assertEquals(entry + "", opened.getStringExtra("entry_id"));

        View circleRow = FeedSupport.row(root.findViewById(R.id.quanzi_listview), word + "圈");
        // No scroll is done for the circle: its row must already be on screen after the entry's
        // scroll.
        assertTrue(Touch.onScreen(circleRow));
        Touch.tapCentre(circleRow);
        TestServer.await(() -> shadowOf(search).peekNextStartedActivity() != null, 2_000);
        opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityInterestQuanDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals(circle, opened.getIntExtra("weiba_id", 0));
    }
}
