package com.dordeno.yulin.t4.android.feed;

import static com.dordeno.yulin.testsupport.FeedSupport.text;
import static com.dordeno.yulin.testsupport.FeedSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboHome;
import com.dordeno.yulin.t4.android.fragment.FragmentYuQuan;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A post opened from the home feed (ActivityPostDetailVideo) and what is done on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostDetailTest {

    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        FeedSupport.logout();
    }

    /** Opens the post from the 最新 tab of the home screen, as a reader does. */
    private ActivityPostDetailVideo openFromFeed(String title) {
        // Builds the home screen, then taps 最新 in the top tab list so that the fragment found
        // under tag home_tab_0 creates its child feeds.
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        FeedSupport.idle(200);
        FragmentYuQuan yuquan = (FragmentYuQuan) home.getSupportFragmentManager().findFragmentByTag("home_tab_0");
        FeedSupport.clickRow(home.findViewById(R.id.rv_first_tab), "最新");
        FragmentWeiboHome latest = null;
        // Among that fragment's children, the feed whose type argument is news_zuixin is the one
        // searched; if several match, the last one seen is kept.
        for (Fragment f : yuquan.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentWeiboHome && "news_zuixin".equals(f.getArguments().getString("type"))) {
                latest = (FragmentWeiboHome) f;
            }
        }
        RecyclerView list = latest.getView().findViewById(R.id.rlm_recycler_view);
        // The feed loads from the server after the tab switch, so the title is awaited for up to
        // 10 s before it is tapped.
        TestServer.await(() -> !texts(list, title).isEmpty(), 10_000);
        // The click goes to the rl_weibo_item reached from the title's text, and Robolectric does
        // not start the next screen by itself: the test takes the intent the home started, checks
        // its target and builds the activity in open.
        FeedSupport.up(text(list, title), R.id.rl_weibo_item).performClick();
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPostDetailVideo.class.getName(), opened.getComponent().getClassName());
        return open(opened);
    }

    private static ActivityPostDetailVideo open(Intent intent) {
        // setup() creates, starts and resumes the activity; the 800 ms idle gives its first server
        // calls time to return before tests read its views.
        ActivityPostDetailVideo detail = Robolectric.buildActivity(ActivityPostDetailVideo.class, intent).setup().get();
        FeedSupport.idle(800);
        return detail;
    }

    private static View root(ActivityPostDetailVideo detail) {
        // Text lookups run over the decor view, so every view in the activity's window is
        // searched, not only the content area.
        return detail.getWindow().getDecorView();
    }

    @Test
    public void readAPostWithItsRecommendedPostsGoodsAndAd() {
        long author = FeedSupport.newUser("author");
        // The goods row is linked to the post through goods_ids, and the author's second post
        // gives the detail screen a recommended post, so the screen has both to show.
        long goods = store.insert("goods", Store.row("title", "帖子里的鱼缸", "price", "199.00", "stock", 5,
                "images", List.of(), "status", 1, "store_id", 0, "uid", author));
        FeedSupport.post(author, "作者的另一帖", "另一帖");
        long id = FeedSupport.post(author, "要读的帖子", "帖子正文内容", "goods_ids", String.valueOf(goods));
        // The reader is a different user from the author, so the read and the funnel step are
        // recorded against the reader.
        long reader = FeedSupport.newUser("reader");
        FeedSupport.login(reader);

        ActivityPostDetailVideo detail = openFromFeed("要读的帖子");
        FeedSupport.idle(1000);
        // The other post appearing marks the recommendations as loaded; the next two text calls
        // are used only as presence checks for the author's name and the goods title.
        TestServer.await(() -> !texts(root(detail), "作者的另一帖").isEmpty(), 10_000);

        text(root(detail), FeedSupport.uname(author));
        text(root(detail), "帖子里的鱼缸");
        // The ad's text, 水族灯具限时特惠, comes in separately and has its own wait.
        TestServer.await(() -> !texts(root(detail), "水族灯具限时特惠").isEmpty(), 10_000);
        // One open of the post gives a read_count of exactly 1.
        assertEquals(1, Store.asLong(store.get("posts", id).get("read_count")));
        // Opening a post is a step of the purchase funnel (500 + 10), sent as the app records it.
        assertEquals(1, store.count("funnel_steps", r -> Store.asLong(r.get("step_id")) == 510 && Store.asLong(r.get("uid")) == reader));
    }

    /** The post as a pushed link or ad opens it (UnitSociax: type and feed_id). */
    private static ActivityPostDetailVideo openPost(long id) {
        // The extras are type "post" and feed_id as an int, so the long id is narrowed and only
        // ids within int range reach the screen unchanged.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPostDetailVideo.class);
        intent.putExtra("type", "post");
        intent.putExtra("feed_id", (int) id);
        return open(intent);
    }

    private static void comment(ActivityPostDetailVideo detail, String text) {
        // Opens the input with tv_comment, fills et_comment and sends with tv_send, then waits
        // until the text shows. scrolledToComments is called on each poll, so rows below the post
        // header get laid out.
        detail.findViewById(R.id.tv_comment).performClick();
        ((TextView) detail.findViewById(R.id.et_comment)).setText(text);
        detail.findViewById(R.id.tv_send).performClick();
        TestServer.await(() -> !texts(scrolledToComments(detail), text).isEmpty(), 10_000);
    }

    /** The comment list, scrolled down past the post (as a reader swipes). */
    private static android.widget.ListView scrolledToComments(ActivityPostDetailVideo detail) {
        // The list's first positions are its headers, so selecting the header count lands on the
        // first comment row; with two headers, for example, that is position 2.
        android.widget.ListView list = detail.findViewById(android.R.id.list);
        list.setSelection(list.getHeaderViewsCount());
        FeedSupport.idle(100);
        return list;
    }

    static long idOf(Store store, String content) {
        // Takes the first stored comment with exactly this content, so tests give each comment a
        // distinct text.
        return Store.asLong(store.find("comments", "content", content).get("id"));
    }

    private List<Map<String, Object>> commentsOn(long post) {
        // Only rows with is_del 0 count, so deleted comments drop out of the sizes the tests
        // assert.
        return store.where("comments", c -> Store.asLong(c.get("post_id")) == post && Store.asLong(c.get("is_del")) == 0);
    }

    @Test
    public void commentsReplyLikeAndDeleteShowOnTheServerAndOnReopening() {
        long id = FeedSupport.post(FeedSupport.newUser("author"), "可评论的帖子", "正文");
        long me = FeedSupport.newUser("reader");
        FeedSupport.login(me);
        ActivityPostDetailVideo detail = openPost(id);
        comment(detail, "第一条评论");
        comment(detail, "第二条评论");
        // Both sends were stored, and the post's comment_count is 2.
        assertEquals(2, commentsOn(id).size());
        assertEquals(2, Store.asLong(store.get("posts", id).get("comment_count")));

        // first is the content view of the first comment's row; its parent holds that row's
        // iv_like button.
        View first = FeedSupport.up(text(scrolledToComments(detail), "第一条评论"), R.id.tv_content);
        long firstId = PostDetailTest.idOf(store, "第一条评论");
        ((View) first.getParent()).findViewById(R.id.iv_like).performClick();
        // The like is stored on that comment, so its digg_count becomes 1 after one tap.
        TestServer.await(() -> Store.asLong(store.get("comments", firstId).get("digg_count")) == 1, 10_000);

        // Tapping the comment opens its thread, where the second-level input (tv_comment_second,
        // et_comment_second, tv_send_second) sends a reply.
        first.performClick();
        FeedSupport.idle(300);
        detail.findViewById(R.id.tv_comment_second).performClick();
        ((TextView) detail.findViewById(R.id.et_comment_second)).setText("回复第一条");
        detail.findViewById(R.id.tv_send_second).performClick();
        TestServer.await(() -> commentsOn(id).size() == 3, 10_000);
        // The reply is a third comment on the post, and its to_comment_id points at the first
        // comment.
        assertEquals(firstId, Store.asLong(store.find("comments", "content", "回复第一条").get("to_comment_id")));

        // A second detail screen for the same post shows what was stored: both top comments, the
        // reply drawn as uname:text inside ll_second_comment_container, and the like count 1 in
        // the row that holds it.
        ActivityPostDetailVideo again = openPost(id);
        TestServer.await(() -> !texts(scrolledToComments(again), "第二条评论").isEmpty(), 10_000);
        text(again.findViewById(android.R.id.list), "第一条评论");
        View row = (View) FeedSupport.up(text(again.findViewById(android.R.id.list), FeedSupport.uname(me) + ":回复第一条"),
                R.id.ll_second_comment_container).getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());

        // Deleting my first comment from its thread takes its reply with it.
        row.findViewById(R.id.tv_content).performClick();
        FeedSupport.idle(500);
        // In the thread's list, child 0 is the first comment itself. Its iv_more opens a dialog
        // menu whose item 0 must read 删除.
        RecyclerView thread = again.findViewById(R.id.rlm_recycler_view);
        thread.getChildAt(0).findViewById(R.id.iv_more).performClick();
        android.widget.ListView menu = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("删除", menu.getAdapter().getItem(0));
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Deleting the first comment removes its reply as well, so of the three comments only
        // 第二条评论 is left (3 − 2 = 1).
        TestServer.await(() -> commentsOn(id).size() == 1, 10_000);
        assertEquals("第二条评论", commentsOn(id).get(0).get("content"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndNothingIsStored() {
        long id = FeedSupport.post(FeedSupport.newUser("author"), "空评论的帖子", "正文");
        FeedSupport.login(FeedSupport.newUser("reader"));
        ActivityPostDetailVideo detail = openPost(id);
        // Three spaces count as empty: the screen shows the 请输入评论内容 toast and stores no comment
        // row for the post.
        detail.findViewById(R.id.tv_comment).performClick();
        ((TextView) detail.findViewById(R.id.et_comment)).setText("   ");
        detail.findViewById(R.id.tv_send).performClick();
        FeedSupport.idle(300);
        assertEquals("请输入评论内容", FeedSupport.lastToast());
        assertTrue(commentsOn(id).isEmpty());
    }

    /** Taps an item of the share menu (bt_more) by its label. */
    private static void shareMenu(ActivityPostDetailVideo detail, String label) {
        // bt_more opens a popup window. The label is found in its content view, and the loop
        // climbs parents up to the view whose tag is a ModelShareFunMore, which is then clicked
        // instead of the label.
        detail.findViewById(R.id.bt_more).performClick();
        FeedSupport.idle(200);
        View menu = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = text(menu, label);
        while (!(item.getTag() instanceof com.dordeno.yulin.t4.model.ModelShareFunMore)) {
            item = (View) item.getParent();
        }
        item.performClick();
        FeedSupport.idle(300);
    }

    @Test
    public void likeCollectAndReportAPost() {
        long id = FeedSupport.post(FeedSupport.newUser("author"), "要点赞的帖子", "正文");
        long me = FeedSupport.newUser("reader");
        FeedSupport.login(me);
        ActivityPostDetailVideo detail = openPost(id);
        // One tap on ll_like_new sets the post's digg_count to 1 on the server; the idle lets
        // tv_like_count_new show "1" before it is read.
        detail.findViewById(R.id.ll_like_new).performClick();
        TestServer.await(() -> Store.asLong(store.get("posts", id).get("digg_count")) == 1, 10_000);
        FeedSupport.idle(300);
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like_count_new)).getText().toString());

        // 收藏 stores exactly one post_collects row for this post and this reader.
        shareMenu(detail, "收藏");
        TestServer.await(() -> store.count("post_collects", r -> Store.asLong(r.get("post_id")) == id
                && Store.asLong(r.get("uid")) == me) == 1, 10_000);

        // 举报 opens a dialog whose lv_select list holds the reasons; the wait covers both the
        // dialog and the list being present.
        shareMenu(detail, "举报");
        TestServer.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_select) != null, 10_000);
        android.widget.ListView reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        // The reason is found by its label, not by a fixed position. at stays -1 if the label is
        // missing, and if the label appears more than once the last match is used.
        int at = -1;
        for (int i = 0; i < reasons.getAdapter().getCount(); i++) {
            if ("包含明显广告宣传等内容".equals(reasons.getAdapter().getItem(i))) {
                at = i;
            }
        }
        reasons.performItemClick(reasons.getAdapter().getView(at, null, reasons), at, at);
        // The report is stored with target_id equal to the post's id and keeps the chosen label as
        // its reason.
        TestServer.await(() -> store.find("reports", "target_id", id) != null, 10_000);
        assertEquals("包含明显广告宣传等内容", store.find("reports", "target_id", id).get("reason"));
    }

    @Test
    public void theAuthorDeletesHisOwnPostFromItsMenu() {
        long me = FeedSupport.newUser("author");
        long id = FeedSupport.post(me, "要删除的帖子", "正文");
        // The logged-in user is the author, so the share menu offers 删除. Confirming it in the
        // dialog sets the post's status to -1, and the row is still there to read.
        FeedSupport.login(me);
        ActivityPostDetailVideo detail = openPost(id);
        shareMenu(detail, "删除");
        text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        TestServer.await(() -> Store.asLong(store.get("posts", id).get("status")) == -1, 10_000);
    }

    @Test
    public void shareAsACardImageShowsThePostAndTheAuthorsDays() {
        long author = FeedSupport.newUser("author");
        long id = FeedSupport.post(author, "分享的帖子", "值得分享的正文");
        FeedSupport.login(FeedSupport.newUser("reader"));
        ActivityPostDetailVideo detail = openPost(id);
        // 分享图 starts ActivityShareWeiBo, which the test builds from the started intent in the same
        // way open does.
        shareMenu(detail, "分享图");
        Intent opened = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo.class.getName(), opened.getComponent().getClassName());
        android.app.Activity card = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareWeiBo.class, opened).setup().get();
        TextView days = card.findViewById(R.id.tv_days);
        // The days line is filled in after a server reply; for an author created in this test it
        // reads day 1.
        TestServer.await(() -> days.getText().toString().startsWith("兴趣发光的第"), 10_000);
        assertEquals("兴趣发光的第1天", days.getText().toString());
        assertEquals(FeedSupport.uname(author), ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        // The card (lin_share) holds what was filled in; 微信 in the share row draws it and hands it on.
        ViewGroup linShare = card.findViewById(R.id.lin_share);
        assertTrue(linShare.getHeight() > 0 && linShare.getChildCount() > 0);
        // A touch at the centre of the first cell in the share row. No such client is installed
        // under Robolectric, so the screen answers with its not-installed toast.
        Touch.tapCentre(((RecyclerView) card.findViewById(R.id.recycler_view)).getChildAt(0));
        TestServer.await(() -> "您没有安装微信客户端~".equals(FeedSupport.lastToast()), 10_000);
    }

    @Test
    public void aPostsRedPacketOpensAndPaysIntoTheWallet() {
        // The post holds one packet of 5.00 in total. Opening it shows 5.00 in tv_yupiao_num and
        // puts 5.0 into the reader's wallet balance.
        long id = FeedSupport.post(FeedSupport.newUser("author"), "有红包的帖子", "正文", "red_packet_num", 1, "red_packet_total", "5.00");
        long me = FeedSupport.newUser("reader");
        FeedSupport.login(me);
        openPost(id);
        // Opening the post shows the packet dialog without any tap; after the click, the result is
        // read from whichever dialog is now the latest.
        android.app.Dialog packet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        packet.findViewById(R.id.iv_open_pocket).performClick();
        FeedSupport.idle(800);
        android.app.Dialog result = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("5.00", ((TextView) result.findViewById(R.id.tv_yupiao_num)).getText().toString());
        assertEquals(5.0, ((Number) store.find("wallets", "uid", me).get("balance")).doubleValue(), 0.001);

        // After the packet has been taken, reopening must not show an open packet: the check
        // passes if the latest dialog has no iv_open_pocket or is not showing.
        openPost(id);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.iv_open_pocket) != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theCircleAdminPassesADigestApplicationFromTheReviewList() {
        long admin = FeedSupport.newUser("admin");
        // The admin owns the circle through admin_uid, and the post's digest application starts
        // with status 0 in digest_applies.
        long weiba = store.insert("weibas", Store.row("name", "审核圈" + admin, "short_name", "审核", "cid", 1, "admin_uid", admin));
        long author = FeedSupport.newUser("author");
        long id = FeedSupport.post(author, "申请精华的帖子", "正文", "weiba_id", weiba);
        store.insert("digest_applies", Store.row("post_id", id, "weiba_id", weiba, "uid", author, "status", 0, "ctime", 1L));
        FeedSupport.login(admin);
        // weiba_id is passed as an int, like feed_id in openPost.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dordeno.yulin.t4.android.yuquan.ActivityPostDiggestVerifingList.class).putExtra("weiba_id", (int) weiba);
        android.app.Activity list = Robolectric.buildActivity(com.dordeno.yulin.t4.android.yuquan.ActivityPostDiggestVerifingList.class, intent).setup().get();
        TestServer.await(() -> !texts(list.findViewById(R.id.pull_refresh_list), "申请精华的帖子").isEmpty(), 10_000);
        // Tapping the application row starts the detail screen, which is built here from that
        // intent.
        FeedSupport.clickRow(list.findViewById(android.R.id.list), "申请精华的帖子");
        Intent opened = Shadows.shadowOf(list).getNextStartedActivity();
        ActivityPostDetailVideo detail = open(opened);
        // Both taps are touches at the views' centres, first on iv_guide_weibo_shareimg and then
        // on ll_diggest_post_pass. Confirming with 确定 sets is_digest to 1 and the application's
        // status to 1.
        Touch.tapCentre(detail.findViewById(R.id.iv_guide_weibo_shareimg));
        Touch.tapCentre(detail.findViewById(R.id.ll_diggest_post_pass));
        text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        TestServer.await(() -> Store.asLong(store.get("posts", id).get("is_digest")) == 1, 10_000);
        assertEquals(1, Store.asLong(store.find("digest_applies", "post_id", id).get("status")));
    }
}
