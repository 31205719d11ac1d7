/*
 * Robolectric UI tests that put rows into the server store through PeopleSupport, log one user in,
 * open the personal list screens and check which texts appear or go away. Every text a test looks
 * for ends with that user's numeric id, so rows left by other tests or other users can neither
 * meet a check nor spoil it. Each test logs in before it opens any screen, and tearDown logs out
 * afterwards. Lists load asynchronously, so a check polls with TestServer.await for up to ten
 * seconds before it asserts.
 */
package com.dordeno.yulin.t4.android.weibo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** My posts, my favourites (posts and goods) and my history (viewed, liked, commented). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyPostsAndHistoryTest {

    @After
    public void tearDown() {
        // Logging out after every test stops a session from reaching the next test's screens.
        PeopleSupport.logout();
    }

    @Test
    public void myPostsShowNewestFirstAndNotOthers() {
        // The returned id also serves as the unique suffix of every text this test searches for.
        long me = PeopleSupport.newUser("写手");
        PeopleSupport.post(me, "旧帖子" + me, "一");
        PeopleSupport.post(me, "新帖子" + me, "二");
        // This post belongs to another user but carries the same suffix, so it would show up if
        // the list were not limited to my own posts.
        PeopleSupport.post(PeopleSupport.newUser("别人"), "别人的帖子" + me, "三");
        PeopleSupport.login(me);

        ActivityMyWeibo screen = PeopleSupport.open(ActivityMyWeibo.class);
        View root = screen.getWindow().getDecorView();
        // The list loads asynchronously; texts() is only read after this wait, once the posts are
        // on screen.
        TestServer.await(() -> PeopleSupport.shows(root, "旧帖子" + me), 10_000);
        List<String> texts = PeopleSupport.texts(root);
        // Texts are read in view order, so the newer post, created second, must have the smaller
        // index.
        assertTrue(texts.indexOf("新帖子" + me) < texts.indexOf("旧帖子" + me));
        assertFalse(PeopleSupport.shows(root, "别人的帖子" + me));
    }

    @Test
    public void favouritesAndHistoryShowWhatIKeptAndDid() {
        long me = PeopleSupport.newUser("收藏家");
        long author = PeopleSupport.newUser("作者");
        // There are four posts by another author, one for each list the user reaches later:
        // collected, viewed, liked and commented.
        long collected = PeopleSupport.post(author, "收藏的帖" + me, "");
        long viewed = PeopleSupport.post(author, "看过的帖" + me, "");
        long liked = PeopleSupport.post(author, "赞过的帖" + me, "");
        long commented = PeopleSupport.post(author, "评过的帖" + me, "");
        // Favourites, likes, comments and goods favourites are written straight into the store;
        // only the viewing is done through a screen.
        Store store = PeopleSupport.store();
        long now = StandInServer.now();
        store.insert("post_collects", Store.row("post_id", collected, "uid", me, "ctime", now));
        store.insert("post_diggs", Store.row("post_id", liked, "uid", me, "ctime", now));
        store.insert("comments", Store.row("post_id", commented, "uid", me, "content", "拍得真好" + me, "ctime", now));
        // Goods sit in a separate table; the insert returns the new row id, which the favourite
        // row below refers to.
        long goods = store.insert("goods", Store.row("store_id", 1, "uid", author, "title", "收藏的鱼粮" + me, "price", "9.90",
                "stock", 3, "status", "on", "ctime", now));
        store.insert("goods_favorites", Store.row("uid", me, "goods_commonid", goods, "ctime", now));
        // Second-hand goods have their own table and their own favourites table, and they show on
        // another tab.
        long used = store.insert("sh_goods", Store.row("uid", author, "content", "收藏的二手缸" + me, "price", "50", "ctime", now, "xtime", now));
        store.insert("sh_favorites", Store.row("goods_id", used, "uid", me, "ctime", now));
        PeopleSupport.login(me);
        // Read once (as a pushed link opens it), the post goes to 浏览.
        View read = PeopleSupport.open(ActivityPostDetailVideo.class, new android.content.Intent().putExtra("type", "post")
                .putExtra("feed_id", (int) viewed)).getWindow().getDecorView();
        // The detail page must finish loading this post before history opens, because the 浏览 tab
        // is expected to list it.
        TestServer.await(() -> PeopleSupport.shows(read, "看过的帖" + me), 10_000);

        ActivityCollectedWeibo favourites = PeopleSupport.open(ActivityCollectedWeibo.class);
        // fragmentView finds the page by its fragment class, so each check looks only at that
        // tab's views.
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.fragmentView(favourites, FragmentCollectedWeibo.class), "收藏的帖" + me), 10_000);
        ((ViewPager) favourites.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Tab 1 of the outer pager holds goods favourites; its inner pager vp_goods is then moved
        // to its second tab for second-hand goods.
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.fragmentView(favourites, FragmentFavoriteMallGoodsNew.class), "收藏的鱼粮" + me), 10_000);
        ((ViewPager) favourites.findViewById(R.id.vp_goods)).setCurrentItem(1);
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.fragmentView(favourites, FragmentFavoriteGoodsNew.class), "收藏的二手缸" + me), 10_000);

        ActivityMyWeiBoHistory history = PeopleSupport.open(ActivityMyWeiBoHistory.class);
        ViewPager pages = history.findViewById(R.id.viewpager);
        // The pager is moved through tabs 0, 1 and 2 in order: viewed, liked, then commented.
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.fragmentView(history, FragmentMyWeiBoHistory.class), "看过的帖" + me), 10_000);
        pages.setCurrentItem(1);
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.fragmentView(history, FragmentMyDiggWeiBoHistory.class), "赞过的帖" + me), 10_000);
        pages.setCurrentItem(2);
        View comments = PeopleSupport.fragmentView(history, FragmentUserCommentListNew.class);
        // The comments tab must show both the post and my comment's own text.
        TestServer.await(() -> PeopleSupport.shows(comments, "评过的帖" + me) && PeopleSupport.shows(comments, "拍得真好" + me), 10_000);
        assertFalse(PeopleSupport.shows(comments, "赞过的帖" + me));
    }

    @Test
    public void favouritesRefreshedAfterTheLastIsRemovedShowNone() throws Exception {
        long me = PeopleSupport.newUser("清空收藏");
        long collected = PeopleSupport.post(PeopleSupport.newUser("作者"), "取消收藏的帖" + me, "");
        Store store = PeopleSupport.store();
        // There is exactly one favourite, so removing it leaves the list empty.
        store.insert("post_collects", Store.row("post_id", collected, "uid", me, "ctime", StandInServer.now()));
        PeopleSupport.login(me);

        ActivityCollectedWeibo favourites = PeopleSupport.open(ActivityCollectedWeibo.class);
        View posts = PeopleSupport.fragmentView(favourites, FragmentCollectedWeibo.class);
        TestServer.await(() -> PeopleSupport.shows(posts, "取消收藏的帖" + me), 10_000);
        // This removes the favourite on the server side only; the screen still shows it until it
        // reloads.
        store.delete("post_collects", r -> Store.asLong(r.get("uid")) == me);
        // The reload is started the way a pull-down gesture would start it.
        pullDown(posts);
        // This passes once the reloaded, empty result has replaced the old rows.
        TestServer.await(() -> !PeopleSupport.shows(posts, "取消收藏的帖" + me), 10_000);
    }

    @Test
    public void aDeletedPostLeavesMyCommentHistory() {
        long me = PeopleSupport.newUser("评论者");
        long author = PeopleSupport.newUser("作者");
        long kept = PeopleSupport.post(author, "还在的帖" + me, "");
        long deleted = PeopleSupport.post(author, "被删的帖" + me, "");
        Store store = PeopleSupport.store();
        long now = StandInServer.now();
        store.insert("comments", Store.row("post_id", kept, "uid", me, "content", "留着" + me, "ctime", now));
        store.insert("comments", Store.row("post_id", deleted, "uid", me, "content", "删掉" + me, "ctime", now));
        PeopleSupport.login(me);

        ActivityMyWeiBoHistory history = PeopleSupport.open(ActivityMyWeiBoHistory.class);
        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(2);
        View comments = PeopleSupport.fragmentView(history, FragmentUserCommentListNew.class);
        // Both commented posts must be on screen before the event, so that the later disappearance
        // can only come from the event.
        TestServer.await(() -> PeopleSupport.shows(comments, "被删的帖" + me) && PeopleSupport.shows(comments, "还在的帖" + me), 10_000);
        // The post's page deletes it and tells the lists (as PostDetailHandlePresenter does).
        WeiboBean gone = new WeiboBean();
        gone.setPost_id((int) deleted);
        // Only post_id and event type 20 are set on the bean; the comment list is expected to drop
        // the entry for that id.
        gone.setEventBusType(20);
        EventBus.getDefault().post(gone);
        TestServer.await(() -> !PeopleSupport.shows(comments, "被删的帖" + me), 10_000);
        // The other post must survive, which shows that entries are removed by post id and the
        // list is not just cleared.
        assertTrue(PeopleSupport.shows(comments, "还在的帖" + me));
    }

    /** The pull-down on a list page: its SmartRefreshLayout's OnRefreshListener runs. */
    private static void pullDown(View page) throws Exception {
        // The page must hold a SmartRefreshLayout with id smartRefreshLayout, otherwise
        // findViewById returns null and reading the field fails.
        SmartRefreshLayout layout = page.findViewById(R.id.smartRefreshLayout);
        // The listener has no public getter, so reflection reads the private field; if the library
        // renames it, this throws NoSuchFieldException.
        Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(layout)).onRefresh(layout);
    }
}
