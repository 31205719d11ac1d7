package com.dordeno.yulin.t4.android.live.redpocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.live.TCLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePublisherActivity;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.LiveRoomSupport;
import com.dordeno.yulin.testsupport.LiveSupport;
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
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** Red packets in a live room (host side, viewer side) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class RedPacketJobsTest {

    @Before
    public void setUp() {
        // Runs before each test; store() and goLive call TestServer.start() again to reach the
        // server's Store and base URL.
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Logs out whoever the test left logged in, so the next test does not inherit a user.
        CirclesSupport.logout();
    }

    private static Store store() {
        // Goes through TestServer.start() on every call, as setUp does, instead of keeping the
        // Store in a field.
        return TestServer.start().store();
    }

    /** The host (with a room) goes live as TCPublishSettingActivity starts the publisher; the live's row. */
    private static Map<String, Object> goLive(long host, TCLivePublisherActivity[] out) {
        // The host needs a live_rooms row before going live; its id is passed as the room_id extra
        // below.
        long room = store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        // The title is made unique with the host id, so the lives row can be found by title
        // afterwards. The cover points under the server's base URL, and the IM user signature is
        // computed by ImModule for the host.
        Intent go = new Intent(RuntimeEnvironment.getApplication(), TCLivePublisherActivity.class)
                .putExtra("room_title", "红包直播" + host).putExtra("cover_pic", TestServer.start().baseUrl() + "files/live/cover/" + host + ".jpg").putExtra("cover_pic_id", "1")
                .putExtra("user_id", String.valueOf(host)).putExtra("room_id", String.valueOf(room))
                .putExtra("user_sign", com.dordeno.yulin.standin.modules.ImModule.userSig(TestServer.start(), String.valueOf(host)))
                .putExtra("live_category_ids", "1");
        // The activity goes back through out[0] because the method's return value is the lives
        // row.
        out[0] = CirclesSupport.start(TCLivePublisherActivity.class, go);
        // Waits up to 10 s for the server to create the lives row with this title.
        TestServer.await(() -> store().find("lives", "title", "红包直播" + host) != null, 10_000);
        // The room's tools work once the app has the live (its UI set up from the reply).
        TextView redPacket = out[0].findViewById(R.id.tv_count_time);
        // Polls the view's text instead of using a fixed delay, so callers only click the
        // red-packet icon after the live's setup reply has been handled.
        TestServer.await(() -> "发红包".contentEquals(redPacket.getText()), 10_000);
        // Read again after setup, so callers get the row's id, room_id and chat_room_id as the
        // server stored them.
        return store().find("lives", "title", "红包直播" + host);
    }

    private static long tickets(long uid) {
        // Grabbed shares are credited to this fish_ticket field of the wallet row.
        return Store.asLong(store().find("wallets", "uid", uid).get("fish_ticket"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured by its glyphs, so a long chat line wraps as on a phone
    public void hostSendsARedPacketAViewerGrabsAShareTheRecordsListIt() {
        long host = CirclesSupport.newUser("redhost");
        // The host holds 50 coins, which the send form later shows as its amount hint.
        LiveSupport.wallet(host, 0, 50, "");
        TCLivePublisherActivity[] pub = new TCLivePublisherActivity[1];
        Map<String, Object> live = goLive(host, pub);
        long liveId = Store.asLong(live.get("id"));

        // Opens the host's red-packet dialog; tapping the text then leads to the send form.
        pub[0].findViewById(R.id.ll_redpocket_icon).performClick();
        CirclesSupport.tapTextAnywhere("包一个红包吧");
        EditText money = (EditText) LiveSupport.find(R.id.et_fish_money);
        // Idles the looper while polling, until the amount hint shows the 50-coin balance, so the
        // form has its wallet before anything is typed.
        TestServer.await(() -> { CirclesSupport.idle(20); return "50".contentEquals(money.getHint()); }, 10_000);
        // More than the 50 coins held: the app keeps the button off and says why.
        money.setText("60");
        ((EditText) LiveSupport.find(R.id.et_redpocket_num)).setText("3");
        // 60 coins in 3 shares exceeds the 50 held, so the send button must stay disabled.
        assertFalse(LiveSupport.find(R.id.btn_send_redpacket).isEnabled());
        assertEquals("龙币余额不足，请先充值", ((TextView) LiveSupport.find(R.id.tv_redpocket_tip1)).getText().toString());
        // 20 fits the balance, so sending should leave 50 - 20 = 30 coins.
        money.setText("20");
        CirclesSupport.tap(LiveSupport.find(R.id.btn_send_redpacket));
        TestServer.await(() -> LiveSupport.fishCoins(host) == 30, 10_000);
        // The packet row for this live, found by live_id; it is the only packet this live has.
        Map<String, Object> packet = store().find("live_red_packets", "live_id", liveId);
        // The packet is announced in the live's chat group. Backslashes are stripped so escaped
        // quotes in the stored text compare as plain ones, then the packet id is searched for as a
        // quoted field.
        TestServer.await(() -> LiveSupport.groupTexts(String.valueOf(live.get("chat_room_id"))).replace("\\", "")
                .contains("\"redpackage_id\":\"" + packet.get("id") + "\""), 10_000);

        // The five minutes' countdown is over; a viewer coming into the room grabs a share.
        store().update("live_red_packets", Store.asLong(packet.get("id")), Store.row("stime", StandInServer.now() - 1));
        // The packet's stime has just been moved into the past, so a viewer joining now sees it
        // open rather than counting down.
        long viewer = CirclesSupport.newUser("grabber");
        CirclesSupport.login(viewer);
        TCLivePlayerActivity room = CirclesSupport.start(TCLivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCLivePlayerActivity.class).putExtra("live_id", String.valueOf(liveId)));
        // The viewer's red-packet label switches to the grab label once the packet is open.
        TestServer.await(() -> { CirclesSupport.idle(20); return "抢红包".contentEquals(((TextView) room.findViewById(R.id.tv_count_time)).getText()); }, 10_000);
        // On joining, the room's chat shows the system line and the announcement, each readable over the video,
        // and the announcement, wrapped, without empty lines.
        ListView chat = room.findViewById(R.id.im_msg_listview);
        // Both the system line and the announcement must be in the chat list before their rows are
        // measured.
        TestServer.await(() -> { CirclesSupport.idle(20); return CirclesSupport.shows(chat, "系统消息") && CirclesSupport.shows(chat, "私下交易有风险"); }, 10_000);
        // The system line's row must lie on the screen.
        assertTrue(Touch.onScreen(LiveRoomSupport.readableChatRow(chat, "系统消息:  直播间严禁发布违法违规内容，请文明互动")));
        View notice = LiveRoomSupport.readableChatRow(chat, "官方公告：私下交易有风险");
        TextView words = notice.findViewById(R.id.tv_content);
        // A line as the glyphs set it (Chinese lines stand taller than the paint's own line height).
        int line = words.getLayout().getHeight() / words.getLineCount();
        // More than one line proves the announcement wraps. A row shorter than lineCount + 1 lines
        // (under 160 px for 3 lines of 40 px) leaves no room for a blank line.
        assertTrue(words.getLineCount() + " lines of " + line + " px in a row " + notice.getHeight() + " px high",
                words.getLineCount() > 1 && notice.getHeight() < (words.getLineCount() + 1) * line);
        // The viewer opens the dialog and taps the open button, then waits for the result view to
        // appear.
        room.findViewById(R.id.ll_redpocket_icon).performClick();
        CirclesSupport.idle(100);
        CirclesSupport.tap(LiveSupport.find(R.id.iv_open_pocket));
        TestServer.await(() -> LiveSupport.find(R.id.tv_yupiao_num) != null, 10_000);
        long got = tickets(viewer);
        // 20 coins in 3 shares, each of the other two taking at least 1, allows one share at most
        // 20 - 2 = 18.
        assertTrue(got >= 1 && got <= 18);
        // The amount shown on the result view must equal what was credited to the viewer's
        // tickets.
        assertEquals(String.valueOf(got), ((TextView) LiveSupport.find(R.id.tv_yupiao_num)).getText().toString());
        // A second grab of the same packet is refused.
        assertEquals("0:您已经抢过这个红包了", CirclesSupport.reply("Live", "grabRedPackage", "live_record_id", liveId,
                "redpackage_id", packet.get("id"), "room_id", live.get("room_id")));
        // The refused second grab leaves the viewer's ticket balance unchanged.
        assertEquals(got, tickets(viewer));

        // The host's records: the packet with one share taken, and who took what.
        CirclesSupport.login(host);
        // The publisher screen from goLive is still alive, so the host reopens the dialog there
        // after logging back in.
        pub[0].findViewById(R.id.ll_redpocket_icon).performClick();
        TestServer.await(() -> { CirclesSupport.idle(20); return LiveSupport.find(R.id.tv_redpocket_nums) != null; }, 10_000);
        // 3 shares with 1 taken leaves 2.
        assertEquals("共3份红包", ((TextView) LiveSupport.find(R.id.tv_redpocket_nums)).getText().toString());
        assertEquals("还剩2份", ((TextView) LiveSupport.find(R.id.tv_redpocket_status)).getText().toString());
        // Tapping the share count opens the per-share records.
        CirclesSupport.tap(LiveSupport.find(R.id.tv_redpocket_nums));
        TestServer.await(() -> { CirclesSupport.idle(20); return LiveSupport.find(R.id.tv_user_name) != null; }, 10_000);
        assertEquals(CirclesSupport.uname(viewer), ((TextView) LiveSupport.find(R.id.tv_user_name)).getText().toString());
        // Shares taken over shares sent, then the packet's full 20, not the viewer's part.
        assertEquals("1/3个红包，共20龙票", ((TextView) LiveSupport.find(R.id.tv_pocket_desc)).getText().toString());
    }

    @Test
    public void aPacketsCountdownShowsTheMinutesLeftInAHalfHourTimeZone() {
        // The default time zone is JVM-wide, so it is saved here and restored in finally for the
        // tests that follow.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, an offset that is not a whole number of hours.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            long host = CirclesSupport.newUser("tzhost");
            LiveSupport.wallet(host, 0, 10, "");
            long liveId = Store.asLong(goLive(host, new TCLivePublisherActivity[1]).get("id"));
            // Sent through the server with a 5-minute start delay: 4 coins in 2 shares, out of a
            // 10-coin wallet.
            assertEquals("1:红包发送成功", CirclesSupport.reply("Live", "sendRedPackage", "fish_money", 4, "num", 2, "minutes", 5, "live_id", liveId));
            CirclesSupport.login(CirclesSupport.newUser("tzviewer"));
            TCLivePlayerActivity room = CirclesSupport.start(TCLivePlayerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TCLivePlayerActivity.class).putExtra("live_id", String.valueOf(liveId)));
            // Waits until the viewer's red-packet icon is visible before opening the dialog.
            TestServer.await(() -> { CirclesSupport.idle(20); return room.findViewById(R.id.ll_redpocket_icon).getVisibility() == View.VISIBLE; }, 10_000);
            room.findViewById(R.id.ll_redpocket_icon).performClick();
            CirclesSupport.idle(100);
            // Five minutes to go read as 04:5x, not shifted by the zone's half hour.
            String left = ((TextView) LiveSupport.find(R.id.tv_time_countdown)).getText().toString();
            // The pattern accepts only 04 or 05 minutes, so a count shifted by the zone's extra 30
            // minutes fails it.
            assertTrue(left, left.matches("距离开抢还剩 0[45]:\\d\\d"));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void rules_coinsBeyondTheBalanceSharesOnceEachNoneWhenTakenOrExpired() {
        long host = CirclesSupport.newUser("rphost");
        // The room and an active live (status 1) are inserted directly, with no publisher screen;
        // the chat room id is built from the room id.
        long room = store().insert("live_rooms", Store.row("uid", host));
        long live = store().insert("lives", Store.row("room_id", room, "uid", host, "title", "规则" + host, "status", 1,
                "chat_room_id", "YULIN@" + room, "ctime", StandInServer.now()));
        // The host holds 10 coins for the sends below.
        LiveSupport.wallet(host, 0, 10, "");
        CirclesSupport.login(host);
        // 11 coins exceed the 10 held, so the reply is status -3 and nothing is sent.
        assertEquals("-3:龙币余额不足，请先充值", CirclesSupport.reply("Live", "sendRedPackage", "fish_money", 11, "num", 2, "minutes", 0, "live_id", live));
        // minutes 0 makes the packet open at once: 4 coins in 2 shares.
        assertEquals("1:红包发送成功", CirclesSupport.reply("Live", "sendRedPackage", "fish_money", 4, "num", 2, "minutes", 0, "live_id", live));
        // At this point only the first packet exists for this live, so find by live_id returns it.
        long first = Store.asLong(store().find("live_red_packets", "live_id", live).get("id"));
        assertEquals("1:红包发送成功", CirclesSupport.reply("Live", "sendRedPackage", "fish_money", 3, "num", 1, "minutes", 0, "live_id", live));
        // 10 - 4 - 3 = 3 coins remain after both sends.
        assertEquals(3, LiveSupport.fishCoins(host));

        long[] fans = {CirclesSupport.newUser("rpa"), CirclesSupport.newUser("rpb"), CirclesSupport.newUser("rpc")};
        // Three fans grab the first packet in turn. Its 2 shares go to the first two, and the
        // third gets the sold-out reply.
        for (int i = 0; i < 3; i++) {
            CirclesSupport.login(fans[i]);
            assertEquals(i < 2 ? "1:领取成功" : "0:红包已被抢完", CirclesSupport.reply("Live", "grabRedPackage",
                    "live_record_id", live, "redpackage_id", first, "room_id", room));
        }
        // The two shares add up to the packet's 4 coins, however they were split.
        assertEquals(4, tickets(fans[0]) + tickets(fans[1]));

        // The second packet expires untaken: no more grabs, and its coins go back to the host.
        long second = first + 0;
        // Takes the largest id among this live's packets, starting from first; the test treats
        // that as the second packet.
        for (Map<String, Object> p : store().where("live_red_packets", p -> Store.asLong(p.get("live_id")) == live)) {
            second = Math.max(second, Store.asLong(p.get("id")));
        }
        // Setting etime in the past expires the second packet with all of its share untaken.
        store().update("live_red_packets", second, Store.row("etime", StandInServer.now() - 1));
        assertEquals("0:红包已过期", CirclesSupport.reply("Live", "grabRedPackage", "live_record_id", live, "redpackage_id", second, "room_id", room));
        // The 3 coins left plus the second packet's 3 refunded gives 6.
        assertEquals(6, LiveSupport.fishCoins(host));
    }

    @Test
    public void aViewerOpensTheHostsCardInTheRoomAndReportsHimOnce() {
        long host = CirclesSupport.newUser("cardhost");
        Map<String, Object> on = goLive(host, new TCLivePublisherActivity[1]);
        long live = Store.asLong(on.get("id"));
        // The live's chat_room_id is the IM group the viewer must join.
        String group = String.valueOf(on.get("chat_room_id"));
        long viewer = CirclesSupport.newUser("reporter");
        CirclesSupport.login(viewer);
        TCLivePlayerActivity player = CirclesSupport.start(TCLivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCLivePlayerActivity.class).putExtra("live_id", String.valueOf(live)));
        // Waits until the server lists the viewer exactly once among the group's members. Both ids
        // are turned into strings before they are compared.
        TestServer.await(() -> store().count("im_members", m -> group.equals(m.get("group_id"))
                && String.valueOf(viewer).equals(String.valueOf(m.get("identifier")))) == 1, 10_000);
        // Tapping the head icon opens the host's card; the wait ends when its name field shows the
        // host's name.
        player.findViewById(R.id.iv_head_icon).performClick();
        TestServer.await(() -> { CirclesSupport.idle(20); View name = LiveSupport.find(R.id.tv_uname);
            return name != null && CirclesSupport.uname(host).contentEquals(((TextView) name).getText()); }, 10_000);
        // Reports through the card with one reason, then waits for the success toast.
        CirclesSupport.tap(LiveSupport.find(R.id.tv_denounce));
        CirclesSupport.tapTextAnywhere("言语低俗");
        CirclesSupport.awaitToast("举报成功");
        // Found by touid; this host has only this one report at this point.
        Map<String, Object> report = store().find("live_denounces", "touid", host);
        assertEquals("言语低俗", report.get("reason"));
        assertEquals(viewer, Store.asLong(report.get("uid")));
        assertEquals(live, Store.asLong(report.get("live_id")));
        // Once per reporter, user and live.
        CirclesSupport.tap(LiveSupport.find(R.id.tv_denounce));
        // A different reason from the same viewer still counts as a repeat report.
        CirclesSupport.tapTextAnywhere("冒充他人");
        CirclesSupport.awaitToast("您已经举报过了，请等待处理");
    }

    @Test
    public void theHostSetsHisRoomsIntroductionAndPicturesTheyComeBackOnTheNextVisit() {
        long host = CirclesSupport.newUser("roomset");
        // The host needs a room row before the settings can be saved.
        store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        com.dordeno.yulin.t4.android.live.TCPublishSettingActivity set = CirclesSupport.start(
                com.dordeno.yulin.t4.android.live.TCPublishSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.live.TCPublishSettingActivity.class));
        // Opens the more panel, then the announcement entry. openStarted returns the settings
        // activity it starts.
        set.findViewById(R.id.ll_live_more).performClick();
        CirclesSupport.idle(100);
        LiveSupport.find(R.id.ll_set_gonggao).performClick();
        com.dordeno.yulin.t4.android.live.ActivityLiveSetting page = CirclesSupport.openStarted(set,
                com.dordeno.yulin.t4.android.live.ActivityLiveSetting.class);
        androidx.recyclerview.widget.RecyclerView pics = page.findViewById(R.id.rv_pic);
        // findViewHolderForAdapterPosition only returns holders of laid-out items, so the list is
        // measured and laid out by hand at 1080 x 600 first.
        pics.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 1080, 600);
        // One picture is put in the album before the picker opens.
        CirclesSupport.picturesInAlbum(1);
        // The first cell opens the picker, and pickPictures chooses one picture from it.
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        CirclesSupport.pickPictures(page, 1);
        // The picture counts as uploaded once the host has exactly one attachment row.
        TestServer.await(() -> store().count("live_attachments", a -> Store.asLong(a.get("uid")) == host) == 1, 10_000);
        CirclesSupport.idle(300);
        ((EditText) page.findViewById(R.id.et_live_content)).setText("每晚八点讲孔雀鱼繁殖");
        // Tapping the finish text saves the introduction together with the picture.
        CirclesSupport.tapText(page.getWindow().getDecorView(), "完成");
        CirclesSupport.awaitToast("设置成功");
        Map<String, Object> saved = store().find("live_room_settings", "introduction", "每晚八点讲孔雀鱼繁殖");
        // Attachment ids are stored as a string; with one picture this is just that attachment's
        // id.
        assertEquals(String.valueOf(store().find("live_attachments", "uid", host).get("id")), saved.get("shoprealattach_ids"));

        // A fresh settings screen must load the saved introduction from the server.
        com.dordeno.yulin.t4.android.live.ActivityLiveSetting again = CirclesSupport.start(com.dordeno.yulin.t4.android.live.ActivityLiveSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.live.ActivityLiveSetting.class));
        CirclesSupport.awaitText(again.getWindow().getDecorView(), "每晚八点讲孔雀鱼繁殖");
        // Another shop's goods can't be recommended in this room.
        long shop = store().insert("stores", Store.row("uid", CirclesSupport.newUser("othershop"), "name", "别家"));
        // An on-sale item that belongs to another user's store.
        long goods = store().insert("goods", Store.row("store_id", shop, "title", "别家的鱼", "price", "9.90", "status", 1));
        // The saved attachment ids are sent back unchanged, yet the reply is refused with status 0
        // because of the goods.
        assertEquals("0:只能推荐自己在售的商品", CirclesSupport.reply("LiveRoom", "updateBusinessRoom", "introduction", "新的介绍",
                "rec_goodsids", goods, "shoprealattach_ids", saved.get("shoprealattach_ids")));
    }

    @Test
    public void theGrabsOfAPacketPastOnePageLoadOnceEachOnPullingUp() {
        long host = CirclesSupport.newUser("rpmany");
        // The room and live are inserted directly, as in the rules test.
        long room = store().insert("live_rooms", Store.row("uid", host));
        long live = store().insert("lives", Store.row("room_id", room, "uid", host, "title", "多人红包" + host, "status", 1,
                "chat_room_id", "YULIN@" + room, "ctime", StandInServer.now()));
        long now = StandInServer.now();
        // Started a minute ago and ending in an hour, so the packet is open: 25 coins over 25
        // shares.
        long packet = store().insert("live_red_packets", Store.row("live_id", live, "room_id", room, "uid", host,
                "fish_money", 25, "num", 25, "stime", now - 60, "etime", now + 3600, "refunded", 0, "ctime", now - 60));
        // 25 viewers took a share each: more than the 20 rows of a page.
        for (int i = 0; i < 25; i++) {
            // Each share is already taken, by a new user, with grab times one apart.
            store().insert("live_red_packet_shares", Store.row("packet_id", packet, "amount", 1,
                    "uid", CirclesSupport.newUser("rptaker"), "gtime", now - 50 + i));
        }
        CirclesSupport.login(host);
        // A blank activity exists only to host the dialog's window.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RedPocketRecordDetailDialog detail = new RedPocketRecordDetailDialog(screen, String.valueOf(live), String.valueOf(packet));
        detail.show();
        com.handmark.pulltorefresh.library.PullToRefreshListView pull = detail.findViewById(R.id.pull_refresh_list);
        // The list wraps its adapter in a HeaderViewListAdapter for the pull-to-refresh header and
        // footer. The wrapped adapter counts data rows only.
        android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first load brings one page of 20.
        TestServer.await(() -> { CirclesSupport.idle(20); return rows.getCount() == 20; }, 10_000);
        // setRefreshing runs the pull handler; the wait ends when refreshing stops.
        pull.setRefreshing();
        TestServer.await(() -> { CirclesSupport.idle(20); return !pull.isRefreshing(); }, 10_000);
        // 20 + 5 = 25: the second page adds exactly the rest, with nothing loaded twice.
        assertEquals(25, rows.getCount());
    }
}
