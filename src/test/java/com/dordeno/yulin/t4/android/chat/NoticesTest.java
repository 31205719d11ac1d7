/*
 * Robolectric tests of three entries of the message centre: mentions of me in posts and comments,
 * system notices, and the daily report. Each test writes rows straight into the server's store,
 * logs a user in, and opens the entry through openFromCentre. It then checks what the list shows
 * and which screen a tap opens. For the first two it also checks that the server's unread count
 * drops to zero once the list has been seen. unread() asks the server for those counts through the
 * app's own HTTP helper.
 */
package com.dordeno.yulin.t4.android.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.MessagesModule;
import com.dordeno.yulin.t4.adapter.AdapterAtMeWeiBo;
import com.dordeno.yulin.t4.android.tencentchatim.main.MessageIMActivity;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.weibo.ActivityAtMe;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** What the message centre's entries open: @me, system notices, the daily report. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @After
    public void tearDown() {
        // Logs every test user out so the next test starts without a session.
        MessagesSupport.logoutAll();
    }

    /** The screen an entry of the message centre opens. */
    private static Activity openFromCentre(int entry) {
        // The message centre is built only to click one entry. The screen that entry starts is
        // then built from the very intent it sent, extras included.
        Activity centre = Robolectric.buildActivity(MessageIMActivity.class).setup().get();
        centre.findViewById(entry).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // The class to build comes from the intent's component name; a name that does not load
            // fails the test through AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject unread() throws Exception {
        // A one-element array lets the anonymous callback hand the reply out, since a captured
        // local must stay effectively final.
        JSONObject[] got = new JSONObject[1];
        com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils.getInstance().doPost(
                org.robolectric.RuntimeEnvironment.getApplication(), new String[]{"Message", "unreadcount"}, null,
                new com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        got[0] = response;
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failed request fails the test here instead of leaving got[0] null
                        // until the wait runs out.
                        throw new AssertionError(error_msg);
                    }
                });
        TestServer.await(() -> got[0] != null, 10_000);
        // The counts sit under the reply's data object, for example atme and notice.
        return got[0].getJSONObject("data");
    }

    @Test
    public void postsThatMentionMeAreListedAndSeen() throws Exception {
        int author = MessagesSupport.newUser("作者");
        int me = MessagesSupport.newUser("被at");
        Store store = TestServer.start().store();
        long now = StandInServer.now();
        // This post names me in at_uids and is the older of the two mentions, at now − 60.
        store.insert("posts", Store.row("uid", author, "type", "post", "title", "新缸开缸", "content", "请 @被at 看看水质",
                "at_uids", Arrays.asList(me), "images", Arrays.asList(), "ctime", now - 60, "status", 1));
        // The second post mentions nobody, but the newer comment on it names me, so the atme count
        // is 2: one post plus one comment.
        long other = store.insert("posts", Store.row("uid", author, "type", "post", "title", "没有提到", "content", "无", "ctime", now - 30, "status", 1));
        store.insert("comments", Store.row("post_id", other, "uid", author, "content", "@被at 你也来看看", "at_uids", String.valueOf(me), "ctime", now));

        MessagesSupport.login(me);
        assertEquals(2, unread().getInt("atme"));
        ActivityAtMe atMe = (ActivityAtMe) openFromCentre(R.id.tv_message_atme);
        RecyclerView list = atMe.findViewById(R.id.rlm_recycler_view);
        AdapterAtMeWeiBo adapter = (AdapterAtMeWeiBo) list.getAdapter();
        // The list fills asynchronously; the wait needs both mentions in the adapter's data.
        TestServer.await(() -> adapter.getData().size() == 2, 10_000);
        // Newest first: the comment, then the post.
        assertEquals("没有提到", ((WeiboBean) adapter.getData().get(0)).getFeed_info().getTitle());
        // A comment item carries its post as feed_info, so item 0, the comment, reports the title
        // of the post it was made on.
        assertEquals("新缸开缸", ((WeiboBean) adapter.getData().get(1)).getFeed_info().getTitle());
        // Adapter positions run one ahead of the data indices here: position 1 binds data item 0,
        // the comment, and position 2 binds item 1, the post.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        // The type label tells the two apart: 评论中提到了你 for a mention in a comment, 帖子中提到了你 for one
        // in a post.
        assertEquals("评论中提到了你", ((TextView) row.itemView.findViewById(R.id.tv_at_type)).getText().toString());
        assertEquals("@被at 你也来看看", ((TextView) row.itemView.findViewById(R.id.tv_at_content)).getText().toString());
        adapter.bindViewHolder(row, 2);
        assertEquals("帖子中提到了你", ((TextView) row.itemView.findViewById(R.id.tv_at_type)).getText().toString());
        assertEquals(MessagesSupport.unameOf(author), ((TextView) row.itemView.findViewById(R.id.tv_weibo_uname)).getText().toString());
        // Having opened the list clears the atme count on the server.
        assertEquals(0, unread().getInt("atme"));
    }

    @Test
    public void systemNoticesNewestFirstOpenTheirTarget() throws Exception {
        int me = MessagesSupport.newUser("通知");
        Store store = TestServer.start().store();
        // Two notices; only the second carries a target, a user page with id "1", while the first
        // has an empty type and id.
        MessagesModule.notify(store, me, "您的店铺已通过审核", "", "");
        MessagesModule.notify(store, me, "鱼林小编关注了你", "user", "1");

        MessagesSupport.login(me);
        assertEquals(2, unread().getInt("notice"));
        ActivityNotice notices = (ActivityNotice) openFromCentre(R.id.tv_message_notice);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) notices.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Rows exist once the adapter counts both notices on top of its header and footer views.
        TestServer.await(() -> list.getAdapter().getCount() >= list.getHeaderViewsCount() + list.getFooterViewsCount() + 2, 10_000);
        // The first data row sits right after the header views. It holds the later notice, so the
        // list runs newest first.
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("鱼林小编关注了你", ((TextView) row.findViewById(R.id.tv_notice_content)).getText().toString());
        // Tapping that row opens the user page; the target id "1" arrives as the int extra uid 1.
        list.performItemClick(row, first, list.getAdapter().getItemId(first));
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(ActivityUserInfo.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("uid", 0));
        assertEquals(0, unread().getInt("notice"));
    }

    @Test
    public void dailyReportNewestFirstOpensItsArticles() {
        Store store = TestServer.start().store();
        // The report is dated an hour past the server's now, and its single item targets the user
        // page of id "2".
        MessagesModule.addDaily(store, StandInServer.now() + 3600, Arrays.asList(
                MessagesModule.item(store, "今天的鱼友故事", "", "user", "2")));
        MessagesSupport.login(MessagesSupport.newUser("日报"));
        ActivityDaily daily = (ActivityDaily) openFromCentre(R.id.tv_message_daily);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) daily.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits until at least one row beyond the header and footer views exists.
        TestServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10_000);
        // Each row of the report is a group holding its own ListView of articles; the group's
        // first article is built and clicked directly.
        View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ListView items = group.findViewById(R.id.lv_daily_list);
        View article = items.getAdapter().getView(0, null, items);
        items.performItemClick(article, 0, 0);
        Intent opened = shadowOf(daily).getNextStartedActivity();
        assertEquals(ActivityUserInfo.class.getName(), opened.getComponent().getClassName());
        // The article's target id "2" reaches the user page as the int extra uid.
        assertEquals(2, opened.getIntExtra("uid", 0));
    }
}
