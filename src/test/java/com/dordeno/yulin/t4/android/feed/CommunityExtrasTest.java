/*
 * Robolectric tests that drive the post detail screen, a circle post's comment thread and the
 * account-management screen, with the TestServer's Store both seeded and checked directly. Each
 * test inserts users, circles (weibas rows), posts or comments into the store and logs a user in.
 * It then clicks through the UI, waits with TestServer.await for the server's rows to change, and
 * asserts both the stored fields and the shown labels. setUp starts the server before any activity
 * is built, and tearDown logs out so no session carries into the next test. openPost and menu are
 * shared by the admin tests: one builds the detail screen from a pushed-link Intent, the other
 * opens its bt_more popup and taps an item by label.
 */
package com.dordeno.yulin.t4.android.feed;

import static com.dordeno.yulin.testsupport.FeedSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.android.wxapi.WXEntryActivity;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.setting.ActivityManageCount;
import com.dordeno.yulin.t4.android.setting.ActivitySetting;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** What a circle admin does to a post, reporting a comment of a circle post, binding WeChat / QQ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityExtrasTest {

    /**
     * Set in setUp from the running server; tests insert rows into it and poll it to see what the
     * app's requests changed.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        // Logging out here keeps one test's login from leaking into the next test's screens.
        FeedSupport.logout();
    }

    /** The post as a pushed link opens it (UnitSociax: type, and feed_id or a rich-text post's post_id). */
    private static ActivityPostDetailVideo openPost(String type, long id) {
        // The id goes into an int extra, so it must fit in an int; only the "postrichtext" type
        // uses the post_id key, and every other type uses feed_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetailVideo.class)
                .putExtra("type", type).putExtra("postrichtext".equals(type) ? "post_id" : "feed_id", (int) id);
        // setup() takes the activity through create, start and resume, and the idle after it lets
        // the detail's queued loading run before callers query its views.
        ActivityPostDetailVideo detail = Robolectric.buildActivity(ActivityPostDetailVideo.class, intent).setup().get();
        FeedSupport.idle(800);
        return detail;
    }

    /** Taps an item of the post's menu (bt_more) by its label; the menu's window. */
    private static View menu(ActivityPostDetailVideo detail, String label) {
        detail.findViewById(R.id.bt_more).performClick();
        FeedSupport.idle(200);
        // The menu is read as the latest popup window, so this must follow the bt_more click
        // directly, or an older popup would be searched.
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = text(menu, label);
        // Climbs from the label's TextView to the ancestor tagged with a ModelShareFunMore, the
        // row that reacts to clicks; the label must sit inside such a row, or the climb runs out
        // of Views and fails.
        while (!(item.getTag() instanceof com.dordeno.yulin.t4.model.ModelShareFunMore)) {
            item = (View) item.getParent();
        }
        item.performClick();
        FeedSupport.idle(300);
        return item;
    }

    @Test
    public void theCircleAdminStampsPinsAndDeletesAPostWithAReason() {
        long admin = FeedSupport.newUser("admin");
        // admin_uid is set to the user who logs in below, which is what makes the detail menu
        // offer the admin items.
        long weiba = store.insert("weibas", Store.row("name", "管理圈" + admin, "short_name", "管理", "cid", 1, "admin_uid", admin));
        long id = FeedSupport.post(FeedSupport.newUser("author"), "圈里的帖子", "正文", "weiba_id", weiba);
        FeedSupport.login(admin);
        ActivityPostDetailVideo detail = openPost("post", id);

        // The 图章 row is kept so that, after the stamp is set, its tv_fun label can be checked to
        // have turned into 取消图章.
        View stamp = menu(detail, "图章");
        // Picking 图章 opens a second popup, the wheel of stamps, which is now the latest popup
        // window.
        View wheel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.dordeno.yulin.t4.android.widget.wheel.WheelView) wheel.findViewById(R.id.wheelview)).setCurrentItem(1);
        wheel.findViewById(R.id.tv_popup_ok).performClick();
        // The stamp request is asynchronous, so stamp_id is polled until it is set before the
        // stamp's title is looked up through it.
        TestServer.await(() -> store.get("posts", id).get("stamp_id") != null, 10_000);
        assertEquals("干货", store.get("stamps", Store.asLong(store.get("posts", id).get("stamp_id"))).get("title"));
        FeedSupport.idle(200);
        // The same row toggles: once the post has a stamp its label offers to take the stamp off.
        assertEquals("取消图章", ((TextView) stamp.findViewById(R.id.tv_fun)).getText().toString());

        View top = menu(detail, "置顶");
        // Pinning writes is_top = 1; the row's label then flips to 取消置顶 in the same way as the
        // stamp row.
        TestServer.await(() -> Store.asLong(store.get("posts", id).get("is_top")) == 1, 10_000);
        FeedSupport.idle(200);
        assertEquals("取消置顶", ((TextView) top.findViewById(R.id.tv_fun)).getText().toString());

        menu(detail, "删除");
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.tv_pull_refresh_list).findViewById(android.R.id.list);
        // The delete dialog fills its reason list from the server, so the test waits until more
        // than three reasons are shown.
        TestServer.await(() -> list.getAdapter().getCount() > 3, 10_000);
        // Nothing is sent before a reason is chosen.
        reasons.findViewById(R.id.tv_do_delete).performClick();
        // status 1 is the post's normal state; it is still 1 because the delete was not sent.
        assertEquals(1, Store.asLong(store.get("posts", id).get("status")));
        View row = text(list, "重复发布相同相似内容");
        // performItemClick needs the row's adapter position and item id, both derived from the row
        // that shows the chosen reason.
        int at = list.getPositionForView(row);
        list.performItemClick(row, at, list.getAdapter().getItemId(at));
        reasons.findViewById(R.id.tv_do_delete).performClick();
        // A successful delete closes the detail screen, so isFinishing marks the end of the
        // request; the post is then stored with status -1 and the chosen text as del_reason.
        TestServer.await(detail::isFinishing, 10_000);
        assertEquals(-1L, Store.asLong(store.get("posts", id).get("status")));
        assertEquals("重复发布相同相似内容", store.get("posts", id).get("del_reason"));
    }

    @Test
    public void aReaderGetsNoAdminActionsAndTheServerRefusesThemToHim() {
        // The circle's admin is a different user from the reader who logs in.
        long weiba = store.insert("weibas", Store.row("name", "别人的圈", "cid", 1, "admin_uid", FeedSupport.newUser("admin")));
        long id = FeedSupport.post(FeedSupport.newUser("author"), "别人圈里的帖子", "正文", "weiba_id", weiba);
        FeedSupport.login(FeedSupport.newUser("reader"));
        ActivityPostDetailVideo detail = openPost("post", id);
        detail.findViewById(R.id.bt_more).performClick();
        FeedSupport.idle(200);
        View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String shown = CirclesSupport.texts(menu);
        // The joined menu text is the failure message, so a failing run shows what the reader was
        // offered.
        assertTrue(shown, shown.contains("举报") && !shown.contains("图章") && !shown.contains("置顶") && !shown.contains("删除"));

        // These calls go to the server directly, past the hidden menu, as the logged-in reader;
        // each must get the quoted refusal, and the asserts after them show the post kept its
        // stamp_id, is_top and status.
        assertEquals("0:没有权限", CirclesSupport.reply("Weiba", "setStamp", "post_id", id, "stamp_id", 1, "type", 1));
        assertEquals("0:没有权限", CirclesSupport.reply("Weiba", "top_admin", "weiba_id", weiba, "post_id", id, "type", 0));
        assertEquals("0:没有权限删除", CirclesSupport.reply("Weiba", "del_post", "post_id", id, "reason", "内容违反发帖规范"));
        assertEquals(null, store.get("posts", id).get("stamp_id"));
        assertEquals(0, Store.asLong(store.get("posts", id).get("is_top")));
        assertEquals(1, Store.asLong(store.get("posts", id).get("status")));
    }

    @Test
    public void aReaderReportsACommentOfACirclePostFromItsThread() {
        long author = FeedSupport.newUser("author");
        long weiba = store.insert("weibas", Store.row("name", "图文圈" + author, "cid", 1, "admin_uid", author));
        // A rich-text post, so openPost below passes its id under post_id.
        long id = FeedSupport.post(author, "图文帖", "<p>图文正文</p>", "type", "postrichtext", "weiba_id", weiba);
        // root_id and parent_id of 0 make this a top-level comment on the post, written by the
        // post's author.
        long comment = store.insert("comments", Store.row("post_id", id, "uid", author, "to_comment_id", 0, "to_uid", 0,
                "root_id", 0, "parent_id", 0, "content", "楼主的评论", "digg_count", 0, "is_topping", 0, "is_del", 0,
                "ctime", com.dordeno.yulin.standin.StandInServer.now()));
        long me = FeedSupport.newUser("reader");
        FeedSupport.login(me);
        ActivityPostDetailVideo detail = openPost("postrichtext", id);
        ListView comments = detail.findViewById(android.R.id.list);
        // Scrolling to the first row after the header views brings the comment rows into the
        // layout so their text can be found.
        comments.setSelection(comments.getHeaderViewsCount());
        FeedSupport.idle(100);
        TestServer.await(() -> !FeedSupport.texts(comments, "楼主的评论").isEmpty(), 10_000);
        text(comments, "楼主的评论").performClick();
        FeedSupport.idle(500);

        androidx.recyclerview.widget.RecyclerView thread = detail.findViewById(R.id.rlm_recycler_view);
        // Tapping the comment opened its thread; the thread's first child is that comment, and its
        // iv_more opens the action dialog.
        thread.getChildAt(0).findViewById(R.id.iv_more).performClick();
        ListView actions = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("举报", actions.getAdapter().getItem(0));
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        // The report dialog's input can have either of two ids, so whichever one exists is used.
        View input = report.findViewById(R.id.et_denounce_content) != null ? report.findViewById(R.id.et_denounce_content)
                : report.findViewById(R.id.et_content);
        ((TextView) input).setText("人身攻击");
        report.findViewById(R.id.tv_ok).performClick();
        // Waits until exactly one report of kind comment exists for this comment from this reader.
        TestServer.await(() -> store.count("reports", r -> "comment".equals(r.get("kind"))
                && Store.asLong(r.get("target_id")) == comment && Store.asLong(r.get("uid")) == me) == 1, 10_000);
        assertEquals("人身攻击", store.find("reports", "target_id", comment).get("reason"));
    }

    @Test
    public void bindWeChatInTheAccountSettingsAndUnbindIt() {
        long me = FeedSupport.newUser("bind");
        FeedSupport.login(me);
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        setting.findViewById(R.id.ll_manage_count).performClick();
        // openStarted builds the activity the settings click started, so the manage screen runs
        // with its real Intent.
        ActivityManageCount manage = CirclesSupport.openStarted(setting, ActivityManageCount.class);
        TextView weixin = manage.findViewById(R.id.tv_manage_weixin);
        // Both third-party rows are expected to start as 未绑定 for a new user.
        CirclesSupport.awaitText(manage.getWindow().getDecorView(), "未绑定");

        // No WeChat / QQ client on the device: neither sign-in can start.
        manage.findViewById(R.id.rl_manage_weixin).performClick();
        CirclesSupport.awaitToast("请安装微信客户端");
        manage.findViewById(R.id.rl_manage_qq).performClick();
        CirclesSupport.awaitToast("QQ授权失败");

        // WeChat's answer to the bind request (state account_bind) reaches the app's WeChat entry screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.state = "account_bind";
        answer.code = "wx-code-" + me;
        entry.onResp(answer);
        TestServer.await(() -> "已绑定".contentEquals(weixin.getText()), 10_000);
        // The bind stores the auth code from the reply in third_binds for this user.
        assertEquals("wx-code-" + me, store.find("third_binds", "uid", me).get("code"));
        assertEquals("绑定成功", FeedSupport.lastToast());
        // A second WeChat account is refused while one is bound.
        answer.code = "wx-other-" + me;
        entry.onResp(answer);
        CirclesSupport.awaitToast("已绑定微信，请先解除绑定");
        assertEquals(1, store.count("third_binds", r -> Store.asLong(r.get("uid")) == me));

        manage.findViewById(R.id.rl_manage_weixin).performClick();
        // Tapping the bound WeChat row offers 解除; after it the row reads 未绑定 again and the user
        // has no third_binds rows.
        CirclesSupport.tapTextAnywhere("解除");
        TestServer.await(() -> "未绑定".contentEquals(weixin.getText()), 10_000);
        assertTrue(store.where("third_binds", r -> Store.asLong(r.get("uid")) == me).isEmpty());
    }
}
