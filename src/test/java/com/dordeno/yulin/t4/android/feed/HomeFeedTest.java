/*
 * Robolectric tests of the home screen's first tab (FragmentYuQuan inside ActivityHome) and the
 * screens its cards open, run against TestServer's Store. Each test seeds users and posts, logs
 * in, calls openHome, switches feeds by clicking rows of rv_first_tab, and finds the child
 * FragmentWeiboHome built for a feed type by its "type" argument. It then awaits the adapter's
 * data before asserting order, visibility and the rows the app's requests wrote. openHome sets the
 * shared home field that clickTab, openEditor and several tests use, so it must run first in a
 * test. titles reads the adapter's data rather than the views, so it also sees items that are not
 * laid out yet.
 */
package com.dordeno.yulin.t4.android.feed;

import static com.dordeno.yulin.testsupport.FeedSupport.text;
import static com.dordeno.yulin.testsupport.FeedSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterYuQuanTab;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.fragment.FragmentHomeNew;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome;
import com.dordeno.yulin.t4.android.tikTok.TikTokActivityByTabs;
import com.dordeno.yulin.t4.android.weibo.ActivityWEiBoYuLan;
import com.dordeno.yulin.t4.android.widget.DragLayout.CommentDragLayout;
import com.dordeno.yulin.t4.android.yuquan.ActivitySettingQuanList;
import com.dordeno.yulin.t4.android.yuquan.ActivityPostDiggestVerifingList;
import com.dordeno.yulin.t4.android.weibo.FragmentWeiBoFaxian;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import com.dordeno.yulin.t4.android.video.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home tab's feeds (FragmentYuQuan in ActivityHome) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {

    /**
     * Set by openHome and used by clickTab, openEditor and the tests; it is null until openHome
     * runs.
     */
    private ActivityHome home;

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        FeedSupport.logout();
    }

    private FragmentYuQuan openHome() {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FeedSupport.idle(200);
        // The first home tab's fragment is found by its tag; the cast fails if that tag holds
        // another fragment type.
        return (FragmentYuQuan) home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
    }

    /** The page of the home tab made for type (FragmentWeiboHome's "type" argument). */
    private static FragmentWeiboHome page(FragmentYuQuan yuquan, String type) {
        // Only pages already added to the tab's child fragment manager are found, so the feed's
        // tab must be shown first; otherwise the AssertionError names the missing type.
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiboHome && type.equals(f.getArguments().getString("type"))) {
                return (FragmentWeiboHome) f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static List<String> titles(FragmentWeiboHome page) {
        List<String> out = new ArrayList<>();
        // Copies the titles in adapter order, which is the order the feed shows.
        for (WeiboBean w : page.getMAdapter().getData()) {
            out.add(w.getTitle());
        }
        return out;
    }

    private void clickTab(String name) {
        // Tabs are picked by their label's row in rv_first_tab, and the short idle lets the page
        // switch settle.
        FeedSupport.clickRow(home.findViewById(R.id.rv_first_tab), name);
        FeedSupport.idle(100);
    }

    @Test
    public void followingFeedListsTheFollowedUsersPostsAndDotsNewOnes() {
        long me = FeedSupport.newUser("me");
        long a = FeedSupport.newUser("a");
        long b = FeedSupport.newUser("b");
        long other = FeedSupport.newUser("c");
        FeedSupport.follow(me, a);
        FeedSupport.follow(me, b);
        FeedSupport.post(a, "关注甲的帖子", "甲");
        FeedSupport.post(other, "陌生人的帖子", "丙");
        FeedSupport.post(b, "关注乙的帖子", "乙");
        FeedSupport.login(me);
        // A returning user: the first-login dot on 关注 (which reloads the page as it opens) was seen before.
        PreferenceUtils.putBoolean("is_show_home_red", false);
        FragmentYuQuan yuquan = openHome();

        clickTab("关注");
        FragmentWeiboHome following = page(yuquan, "friend");
        // Waits for the two followed users' posts; the stranger's post must not be among them.
        TestServer.await(() -> following.getMAdapter().getData().size() >= 2, 10_000);
        FeedSupport.idle(300);

        // b posted after a, so newest first puts b's post before a's.
        assertEquals(List.of("关注乙的帖子", "关注甲的帖子"), titles(following));
        RecyclerView list = following.getView().findViewById(R.id.rlm_recycler_view);
        // The views are checked as well as the data: the followed post is drawn and the stranger's
        // is not.
        assertFalse(texts(list, "关注乙的帖子").isEmpty());
        assertTrue(texts(list, "陌生人的帖子").isEmpty());

        // A newer post of a followed user lights the dot on 关注; choosing the tab shows it.
        AdapterYuQuanTab tabs = (AdapterYuQuanTab) ((RecyclerView) home.findViewById(R.id.rv_first_tab)).getAdapter();
        // The dot is cleared first so that the await below shows the new post turned it on.
        tabs.setShowRedDot(false);
        FeedSupport.post(a, "甲的新帖", "新");
        yuquan.stopTimer();
        // The timer is restarted after the new post exists so that its check finds the post.
        yuquan.startTimer();
        TestServer.await(tabs::isShowRedDot, 10_000);
        clickTab("关注");
        // Choosing 关注 reloads it with the new post first, and the dot is expected to be cleared.
        TestServer.await(() -> "甲的新帖".equals(titles(following).get(0)), 10_000);
        assertFalse(tabs.isShowRedDot());
    }

    @Test
    public void latestListsEveryPostNewestFirst() {
        long a = FeedSupport.newUser("a");
        long b = FeedSupport.newUser("b");
        long c = FeedSupport.newUser("c");
        FeedSupport.post(a, "最新一", "1");
        FeedSupport.post(b, "最新二", "2");
        FeedSupport.post(c, "最新三", "3");
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();

        clickTab("最新");
        FragmentWeiboHome latest = page(yuquan, "news_zuixin");
        TestServer.await(() -> latest.getMAdapter().getData().size() >= 3, 10_000);

        // Only the first three titles are compared; c posted last, so 最新三 leads.
        assertEquals(List.of("最新三", "最新二", "最新一"), titles(latest).subList(0, 3));
    }

    /** The recommended home (FragmentHomeNew) and its page of the column type. */
    private static FragmentHomeNew homeNew(FragmentYuQuan yuquan) {
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentHomeNew) {
                return (FragmentHomeNew) f;
            }
        }
        throw new AssertionError("no 推荐 page");
    }

    private static FragmentWeiboHome column(FragmentHomeNew homeNew, String type) {
        for (Fragment f : homeNew.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiboHome && type.equals(f.getArguments().getString("type"))) {
                return (FragmentWeiboHome) f;
            }
        }
        throw new AssertionError("no column " + type);
    }

    private FragmentWeiboHome recommended(FragmentYuQuan yuquan, String title) {
        FragmentHomeNew homeNew = homeNew(yuquan);
        // column throws if the recommended page's children are not added yet, so this waits for
        // them first.
        TestServer.await(() -> homeNew.getChildFragmentManager().getFragments().size() > 0, 10_000);
        FragmentWeiboHome page = column(homeNew, "recommend_list");
        // The recommend_list page loads from the server, so the test waits until the seeded post's
        // title is in its data.
        TestServer.await(() -> titles(page).contains(title), 10_000);
        FeedSupport.idle(300);
        return page;
    }

    @Test
    public void recommendedHomeShowsIconsBrandWallColumnsAndHotPosts() {
        long a = FeedSupport.newUser("hot");
        FeedSupport.post(a, "推荐的热帖", "很多人赞", "digg_count", 50_000);
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();

        FragmentWeiboHome page = recommended(yuquan, "推荐的热帖");
        FragmentHomeNew homeNew = homeNew(yuquan);

        List<Integer> diggs = new ArrayList<>();
        for (WeiboBean w : page.getMAdapter().getData()) {
            // Only real posts are compared: items with no feed_id and ads are skipped, since they
            // don't follow the hot order.
            if (w.getFeed_id() > 0 && w.getIs_ad() == 0) {
                diggs.add(w.getDigg_count());
            }
        }
        List<Integer> hottestFirst = new ArrayList<>(diggs);
        hottestFirst.sort(java.util.Collections.reverseOrder());
        // The digg counts must already be in descending order: for [50000, 3, 0], sorting in
        // reverse gives the same list.
        assertEquals(hottestFirst, diggs);
        // The results of these text lookups are unused; the lookups serve as checks that the
        // category icon and column labels are shown.
        text(homeNew.getView().findViewById(R.id.gv_home_category), "找圈子");
        RecyclerView columns = homeNew.getView().findViewById(R.id.rv_first_tab);
        text(columns, "推荐");
        text(columns, "精华");
        android.widget.ViewFlipper brands = homeNew.getView().findViewById(R.id.viewFlipper);
        assertEquals(android.view.View.VISIBLE, brands.getVisibility());
        assertTrue(brands.getChildCount() > 0);
    }

    @Test
    public void inFeedAdShowsAndClosesFromItsLongPressLayer() {
        FeedSupport.post(FeedSupport.newUser("hot"), "广告旁的热帖", "热", "digg_count", 60_000);
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentWeiboHome page = recommended(openHome(), "广告旁的热帖");
        RecyclerView list = page.getView().findViewById(R.id.rlm_recycler_view);

        // The ad is carried by the item at index 1, on its insert_ads; its first plan idea's title
        // is the text the card shows.
        assertEquals("新款鱼粮八折", page.getMAdapter().getData().get(1).getInsert_ads().getPlan_ideas().get(0).getIdea_title());
        // The long-press goes to the ad's ll_insert_ads container, found by climbing from the ad's
        // text, and opens the layer holding 关闭这个广告.
        FeedSupport.up(text(list, "新款鱼粮八折"), R.id.ll_insert_ads).performLongClick();
        FeedSupport.idle(100);
        text(list, "关闭这个广告").performClick();
        FeedSupport.idle(100);

        assertTrue(texts(list, "新款鱼粮八折").isEmpty());
        // Closing the ad removes it from the data too, not only from the views: no item carries
        // insert_ads afterwards.
        assertTrue(page.getMAdapter().getData().stream().noneMatch(w -> w.getInsert_ads() != null));
    }

    @Test
    public void shieldingAnAuthorFromACardRemovesTheirPosts() {
        long pest = FeedSupport.newUser("pest");
        FeedSupport.post(pest, "不想看的热帖", "烦", "digg_count", 70_000);
        FeedSupport.post(pest, "不想看的另一帖", "烦", "digg_count", 69_000);
        FeedSupport.post(FeedSupport.newUser("nice"), "想看的帖子", "好", "digg_count", 68_000);
        long me = FeedSupport.newUser("me");
        FeedSupport.login(me);
        FragmentWeiboHome page = recommended(openHome(), "不想看的热帖");
        RecyclerView list = page.getView().findViewById(R.id.rlm_recycler_view);

        // The long-press goes to the card's rl_weibo_item, which opens the layer that offers to
        // shield the author.
        FeedSupport.up(text(list, "不想看的热帖"), R.id.rl_weibo_item).performLongClick();
        FeedSupport.idle(100);
        text(list, "不看此人帖子").performClick();
        TestServer.await(() -> "此人已屏蔽，刷新后立即生效".equals(FeedSupport.lastToast()), 10_000);
        // One shields row must link this user to the shielded author.
        assertEquals(1, TestServer.start().store().count("shields",
                r -> Store.asLong(r.get("uid")) == me && Store.asLong(r.get("shield_uid")) == pest));

        // The pull-down on the home tab (its OnRefreshListener runs myRefresh).
        FragmentYuQuan yq = (FragmentYuQuan) home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        // Shielding takes effect only on a reload; both of the author's posts then go, and the
        // other author's post stays.
        yq.myRefresh();
        TestServer.await(() -> !titles(page).contains("不想看的热帖"), 10_000);
        assertFalse(titles(page).contains("不想看的另一帖"));
        assertTrue(titles(page).contains("想看的帖子"));
    }

    @Test
    public void discoverListsTheHottestPostsFirst() {
        FeedSupport.post(FeedSupport.newUser("d"), "发现次热", "2", "digg_count", 80_000);
        FeedSupport.post(FeedSupport.newUser("d"), "发现最热", "1", "digg_count", 90_000);
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();

        clickTab("发现");
        // The discover fragment is found by class; if none were added, discover stays null and the
        // getView call below fails.
        FragmentWeiBoFaxian discover = null;
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiBoFaxian) {
                discover = (FragmentWeiBoFaxian) f;
            }
        }
        RecyclerView list = discover.getView().findViewById(R.id.recyclerView);
        TestServer.await(() -> list.getAdapter().getItemCount() >= 2, 10_000);
        // The adapter is cast to BaseQuickAdapter to read its WeiboBean data; the order is the one
        // the list shows.
        List<WeiboBean> shown = ((com.chad.library.adapter.base.BaseQuickAdapter<WeiboBean, ?>) list.getAdapter()).getData();

        assertEquals("发现最热", shown.get(0).getTitle());
        assertEquals("发现次热", shown.get(1).getTitle());
    }

    @Test
    public void moderatorReviewsTheLatestPostsFromTheReviewTab() {
        long a = FeedSupport.newUser("a");
        long good = FeedSupport.post(a, "审帖好帖", "好");
        long bad = FeedSupport.post(a, "审帖违规帖", "坏");
        long mod = FeedSupport.newUser("mod");
        Store store = TestServer.start().store();
        // The moderator's users row is found by uid and updated by its own id; the test relies on
        // this group id to make the 审帖 tab available.
        store.update("users", Store.asLong(store.find("users", "uid", mod).get("id")), Store.row("user_group_ids", "8"));
        FeedSupport.login(mod);
        FragmentYuQuan yuquan = openHome();

        clickTab("审帖");
        FragmentWeiboHome review = page(yuquan, "news_tuijanchi");
        TestServer.await(() -> titles(review).contains("审帖违规帖"), 10_000);
        FeedSupport.idle(300);
        RecyclerView list = review.getView().findViewById(R.id.rlm_recycler_view);
        // tv_add_tuijianchi on the good post's card sets is_recommend_pool to 1; tv_add_weigui on
        // the other card sets is_bad_post to 1.
        FeedSupport.up(text(list, "审帖好帖"), R.id.rl_weibo_item).findViewById(R.id.tv_add_tuijianchi).performClick();
        TestServer.await(() -> Store.asLong(store.get("posts", good).get("is_recommend_pool")) == 1, 10_000);
        FeedSupport.up(text(list, "审帖违规帖"), R.id.rl_weibo_item).findViewById(R.id.tv_add_weigui).performClick();
        TestServer.await(() -> Store.asLong(store.get("posts", bad).get("is_bad_post")) == 1, 10_000);

        // A bad post is gone from everybody's lists but its author's.
        review.doAutoRefresh();
        TestServer.await(() -> !titles(review).contains("审帖违规帖"), 10_000);
        // The post added to the pool stays in the review list after the refresh.
        assertTrue(titles(review).contains("审帖好帖"));
    }

    @Test
    public void previewOpensFromAPictureCardAndItsLikeCounts() {
        long a = FeedSupport.newUser("pic");
        // The image URL points at the test server's files, so the card loads it from there.
        long id = FeedSupport.post(a, "有图的帖子", "看图", "type", "postimage",
                "images", List.of(TestServer.start().baseUrl() + "files/pic/1.png"));
        Store store = TestServer.start().store();
        store.insert("comments", Store.row("post_id", id, "uid", a, "to_comment_id", 0, "to_uid", 0, "root_id", 0,
                "parent_id", 0, "content", "作者的评论", "digg_count", 0, "is_topping", 0, "is_del", 0,
                "ctime", com.dordeno.yulin.standin.StandInServer.now()));
        // The post's comment_count is raised by one to go with the comment inserted above.
        store.increment("posts", id, "comment_count", 1);
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();
        clickTab("最新");
        FragmentWeiboHome latest = page(yuquan, "news_zuixin");
        TestServer.await(() -> titles(latest).contains("有图的帖子"), 10_000);
        FeedSupport.idle(300);
        RecyclerView list = latest.getView().findViewById(R.id.rlm_recycler_view);

        FeedSupport.up(text(list, "有图的帖子"), R.id.rl_weibo_item).findViewById(R.id.rl_pic).performClick();
        // The card's click only records the started Intent, so the preview activity is built from
        // it here.
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWEiBoYuLan.class.getName(), opened.getComponent().getClassName());
        ActivityWEiBoYuLan preview = Robolectric.buildActivity(ActivityWEiBoYuLan.class, opened).setup().get();
        FeedSupport.idle(500);
        RecyclerView cards = preview.findViewById(R.id.recyclerView);
        android.view.View card = FeedSupport.up(text(cards, "看图"), R.id.rl_weibo_item);
        card.findViewById(R.id.ll_do_digg).performClick();

        android.widget.TextView diggs = card.findViewById(R.id.tv_digg_count);
        // The card counts the like once the app has the server's answer, after the store has it.
        TestServer.await(() -> Store.asLong(store.get("posts", id).get("digg_count")) == 1
                && !"点赞".equals(diggs.getText().toString()), 10_000);
        assertEquals("1", diggs.getText().toString());

        // 评论 on the card slides up the comment layer (the reply layer stays closed, below the
        // screen); a comment written there shows in it beside the author's and opens its reply layer.
        CommentDragLayout comments = preview.findViewById(R.id.commentDragLayout);
        CommentDragLayout replies = preview.findViewById(R.id.commentDragLayout2);
        // Before the tap no 写评论 text is on screen: both comment layers start out of view.
        assertTrue(texts(preview.getWindow().getDecorView(), "写评论").stream().noneMatch(Touch::onScreen));
        Touch.tapCentre(card.findViewById(R.id.ll_do_comment));
        TestServer.await(() -> !texts(comments.findViewById(R.id.recycler_view), "作者的评论").isEmpty(), 10_000);
        FeedSupport.idle(500);
        assertTrue(comments.isOpen());
        assertFalse(replies.isOpen());
        assertTrue(Touch.onScreen(comments.findViewById(R.id.tv_comment_second)));
        assertFalse(Touch.onScreen(replies.findViewById(R.id.tv_comment_second)));
        // The open comment layer shows neither of these two labels.
        assertTrue(texts(comments, "顶部").isEmpty());
        assertTrue(texts(comments, "内容").isEmpty());

        Touch.tapCentre(comments.findViewById(R.id.tv_comment_second));
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(input.isShowing());
        ((android.widget.TextView) input.findViewById(R.id.et_comment)).setText("预览里写的评论");
        Touch.tapCentre(input.findViewById(R.id.tv_send));
        TestServer.await(() -> store.find("comments", "content", "预览里写的评论") != null, 10_000);
        RecyclerView commentList = comments.findViewById(R.id.recycler_view);
        TestServer.await(() -> !texts(commentList, "预览里写的评论").isEmpty(), 10_000);
        FeedSupport.idle(300);
        // With the author's comment and the new one, the layer shows 2条回复; the lookup serves as
        // the check.
        text(commentList, "2条回复");
        // A comment row starts with its author: it holds none of the header's title and sort row.
        assertNull(FeedSupport.row(commentList, "作者的评论").findViewById(R.id.title));

        Touch.tapCentre(text(commentList, "预览里写的评论"));
        FeedSupport.idle(500);
        assertTrue(replies.isOpen());
        assertTrue(Touch.onScreen(replies.findViewById(R.id.tv_comment_second)));
        TestServer.await(() -> !texts(replies.findViewById(R.id.recycler_view), "预览里写的评论").isEmpty(), 10_000);
        Touch.tapCentre(replies.findViewById(R.id.tv_comment_second));
        android.app.Dialog reply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tapping the reply layer's input opens a new dialog, not the one used for the comment.
        assertTrue(reply != input && reply.isShowing());

        // Back (after the one that cancels the input) closes the reply layer, then the comment
        // layer, keeping the preview; with no layer open it leaves.
        reply.cancel();
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        FeedSupport.idle(500);
        assertFalse(Touch.onScreen(replies.findViewById(R.id.tv_comment_second)));
        assertTrue(comments.isOpen());
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        FeedSupport.idle(500);
        assertFalse(comments.isOpen());
        assertFalse(Touch.onScreen(comments.findViewById(R.id.tv_comment_second)));
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    /** A full post card (the circle admin's digest review list): a touch on its like likes the post. */
    @Test
    public void aFullCardIsLikedByATouchOnItsLike() {
        Store store = TestServer.start().store();
        long admin = FeedSupport.newUser("admin");
        long weiba = store.insert("weibas", Store.row("name", "赞圈" + admin, "short_name", "赞", "cid", 1, "admin_uid", admin));
        long author = FeedSupport.newUser("author");
        long id = FeedSupport.post(author, "卡片上点赞的帖子", "正文", "weiba_id", weiba);
        // A pending digest application (status 0) for the post puts it into the circle admin's
        // review list.
        store.insert("digest_applies", Store.row("post_id", id, "weiba_id", weiba, "uid", author, "status", 0, "ctime", 1L));
        FeedSupport.login(admin);
        // The circle id goes in as an int extra, so it must fit in an int.
        android.app.Activity reviews = Robolectric.buildActivity(ActivityPostDiggestVerifingList.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPostDiggestVerifingList.class)
                        .putExtra("weiba_id", (int) weiba)).setup().get();
        android.view.View list = reviews.findViewById(R.id.pull_refresh_list);
        TestServer.await(() -> !texts(list, "卡片上点赞的帖子").isEmpty(), 10_000);

        Touch.tapCentre(FeedSupport.up(text(list, "卡片上点赞的帖子"), R.id.rl_weibo_item).findViewById(R.id.ll_do_digg));
        // Waits for exactly one post_diggs row for this admin and post; the card is then found
        // again so its current digg count is read.
        TestServer.await(() -> store.count("post_diggs", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == admin) == 1, 10_000);
        android.view.View card = FeedSupport.up(text(list, "卡片上点赞的帖子"), R.id.rl_weibo_item);
        assertEquals("1", ((android.widget.TextView) card.findViewById(R.id.tv_digg_count)).getText().toString());
        assertEquals(1, Store.asLong(store.get("posts", id).get("digg_count")));
    }

    /**
     * After 保存 the editor still shows the two picks once each; back on the home screen (the
     * editor closed, as back closes it) the 圈子 tab shows them as its tabs; the editor opened again
     * shows them once each, and saving again keeps each once. (The 圈子 tab's first page tells every
     * open editor the user's circles: tapped while the editor was still open, it doubled them.)
     */
    @Test
    public void circlesChosenInTheEditorBecomeTheCirclesTabs() {
        long me = FeedSupport.newUser("me");
        FeedSupport.login(me);
        openHome();
        org.robolectric.android.controller.ActivityController<ActivitySettingQuanList> opened = openEditor();
        ActivitySettingQuanList editor = opened.get();
        androidx.viewpager.widget.ViewPager pages = editor.findViewById(R.id.vp_yuquan);
        // 编辑 switches the editor into the mode where circles can be picked.
        text(editor.getWindow().getDecorView(), "编辑").performClick();
        android.widget.GridView circles = ((com.dordeno.yulin.t4.adapter.AdapterTabsPage) pages.getAdapter())
                .getFragmentAtPosition(0).getView().findViewById(R.id.gv_yuquan);
        // The circles come from the server, so the test waits until the grid's adapter exists and
        // holds at least three.
        TestServer.await(() -> circles.getAdapter() != null && circles.getAdapter().getCount() >= 3, 10_000);
        FeedSupport.idle(300);
        for (String name : new String[]{"七彩", "龙鱼"}) {
            android.view.View row = text(circles, name);
            // Climbs to the grid's direct child, the row the grid positions; its position is the
            // first visible position plus its child index, e.g. 0 + 2 = 2, which is also passed as
            // the id.
            while (row.getParent() != circles) {
                row = (android.view.View) row.getParent();
            }
            int position = circles.getFirstVisiblePosition() + circles.indexOfChild(row);
            circles.performItemClick(row, position, position);
        }
        FeedSupport.idle(200);
        // The counter shows two picks out of 16, and the lookup serves as the check.
        text(editor.getWindow().getDecorView(), "我的圈子（2/16）");
        Store store = TestServer.start().store();
        // The expected weiba_customize_ids joins the two circles' ids with a comma, in the order
        // they were picked.
        String ids = store.find("weibas", "name", "七彩神仙圈").get("id") + "," + store.find("weibas", "name", "龙鱼圈").get("id");
        saveAndCheck(editor, me, ids);

        Touch.back(editor.getWindow().getDecorView());
        assertTrue(editor.isFinishing());
        // The controller takes the finished editor through pause, stop and destroy, so no editor
        // is open when the 圈子 tab loads.
        opened.pause().stop().destroy();
        home.findViewById(R.id.tv_home_tab_quanzi).performClick();
        FeedSupport.idle(300);
        android.view.View circlesTab = home.getSupportFragmentManager().findFragmentByTag("home_tab_1").getView();
        TestServer.await(() -> !texts(circlesTab.findViewById(R.id.tabs), "七彩").isEmpty(), 10_000);
        // The first child of tabs is the strip of labels, each a TextView: the two picks, then 全部.
        android.widget.LinearLayout strip = (android.widget.LinearLayout) ((android.view.ViewGroup) circlesTab.findViewById(R.id.tabs)).getChildAt(0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            shown.add(((android.widget.TextView) strip.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("七彩", "龙鱼", "全部"), shown);

        home.findViewById(R.id.tv_home_tab_home).performClick();
        FeedSupport.idle(300);
        ActivitySettingQuanList again = openEditor().get();
        text(again.getWindow().getDecorView(), "编辑").performClick();
        // The editor opened again must hold the same two circles once each, and saving again keeps
        // the same ids.
        saveAndCheck(again, me, ids);
    }

    /** The circle editor the home tab's + opens, once its category pages are in. */
    private org.robolectric.android.controller.ActivityController<ActivitySettingQuanList> openEditor() {
        // The + on the home tab starts the editor; the Intent it started is taken and the editor
        // is built from it.
        home.getSupportFragmentManager().findFragmentByTag("home_tab_0").getView().findViewById(R.id.iv_add_yuquan).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ActivitySettingQuanList> editor =
                Robolectric.buildActivity(ActivitySettingQuanList.class, opened).setup();
        androidx.viewpager.widget.ViewPager pages = editor.get().findViewById(R.id.vp_yuquan);
        // The test waits until the pager holds more than one category page before the editor is
        // used.
        TestServer.await(() -> pages.getAdapter().getCount() > 1, 10_000);
        FeedSupport.idle(300);
        return editor;
    }

    /** 保存 in the editor: the server keeps ids, and the editor lists the two circles once each. */
    private static void saveAndCheck(ActivitySettingQuanList editor, long me, String ids) {
        // Old toasts are cleared so the await below needs a new 关注成功 from this save.
        org.robolectric.shadows.ShadowToast.reset();
        text(editor.getWindow().getDecorView(), "保存").performClick();
        TestServer.await(() -> "关注成功".equals(FeedSupport.lastToast()), 10_000);
        FeedSupport.idle(300);
        // The stored value is turned into a string before it is compared with the comma-joined
        // ids.
        assertEquals(ids, String.valueOf(TestServer.start().store().find("users", "uid", me).get("weiba_customize_ids")));
        android.view.View page = editor.getWindow().getDecorView();
        text(page, "我的圈子（2/16）");
        RecyclerView mine = editor.findViewById(R.id.recy);
        // Exactly two circles in the editor's list, each label shown once.
        assertEquals(2, mine.getAdapter().getItemCount());
        assertEquals(1, texts(mine, "七彩").size());
        assertEquals(1, texts(mine, "龙鱼").size());
    }

    @Test
    public void videoFromTheLatestFeedOpensTheSwipePlayerWithTheNextVideos() {
        long a = FeedSupport.newUser("v");
        String files = TestServer.start().baseUrl() + "files/video/";
        FeedSupport.post(a, "较早的视频", "一", "type", "postvideo", "video", files + "1.mp4");
        long newer = FeedSupport.post(a, "较新的视频", "二", "type", "postvideo", "video", files + "2.mp4");
        FeedSupport.login(FeedSupport.newUser("me"));
        FragmentYuQuan yuquan = openHome();
        clickTab("最新");
        FragmentWeiboHome latest = page(yuquan, "news_zuixin");
        TestServer.await(() -> titles(latest).contains("较新的视频"), 10_000);
        FeedSupport.idle(300);
        RecyclerView list = latest.getView().findViewById(R.id.rlm_recycler_view);

        FeedSupport.up(text(list, "较新的视频"), R.id.rl_weibo_item).findViewById(R.id.rl_video).performClick();
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        // The video card starts the player with jumpType 14; reading it with a default of 0 makes
        // a missing extra fail.
        assertEquals(14, opened.getIntExtra("jumpType", 0));
        TikTokActivityByTabs player = Robolectric.buildActivity(TikTokActivityByTabs.class, opened).setup().get();
        RecyclerView videos = player.findViewById(R.id.rv);
        // The player loads its list from the server, so the test waits for at least two videos:
        // the opened one and the older one.
        TestServer.await(() -> videos.getAdapter().getItemCount() >= 2, 10_000);
        FeedSupport.idle(300);
        // The opened video first, then the older ones of the latest feed.
        text(videos.getChildAt(0), "较新的视频");

        // ll_zan likes the shown video; the post's digg_count reaches 1 and the tv_zan count shows
        // it.
        videos.getChildAt(0).findViewById(R.id.ll_zan).performClick();
        Store store = TestServer.start().store();
        TestServer.await(() -> Store.asLong(store.get("posts", newer).get("digg_count")) == 1, 10_000);
        FeedSupport.idle(200);
        assertEquals("1", ((android.widget.TextView) videos.getChildAt(0).findViewById(R.id.tv_zan)).getText().toString());

        // The video's comment button slides up the comment drawer; back closes it and keeps the player.
        com.yanxuwen.mydrawer.BaseDragLayout drawer = player.findViewById(R.id.includ_text_drag);
        // The comment button opens the drawer; the first back press closes it and leaves the
        // player open.
        Touch.tapCentre(videos.getChildAt(0).findViewById(R.id.ll_comment));
        FeedSupport.idle(500);
        assertTrue(drawer.isOpen() && Touch.onScreen(drawer.findViewById(R.id.tv_reply)));
        player.onBackPressed();
        assertFalse(player.isFinishing());
        FeedSupport.idle(500);
        assertFalse(drawer.isOpen() || Touch.onScreen(drawer.findViewById(R.id.tv_reply)));
        assertFalse(player.isFinishing());

        // Swiping on to the next video ends this one's play: counted on the post.
        videos.scrollBy(0, videos.getHeight());
        TestServer.await(() -> Store.asLong(store.get("posts", newer).get("play_count")) == 1, 10_000);
        assertEquals(1, store.count("video_plays", r -> Store.asLong(r.get("post_id")) == newer));
    }

    @Test
    public void emptyFollowingFeedShowsTheEmptyView() {
        FeedSupport.login(FeedSupport.newUser("lonely"));
        FragmentYuQuan yuquan = openHome();

        clickTab("关注");
        FragmentWeiboHome following = page(yuquan, "friend");
        // With nobody followed there is nothing to wait for, so a fixed idle lets the empty load
        // finish before the checks.
        FeedSupport.idle(1500);

        assertTrue(following.getMAdapter().getData().isEmpty());
        // The empty view's text must be shown in the page; the lookup serves as the check.
        text(following.getView(), "没有数据~");
    }
}
