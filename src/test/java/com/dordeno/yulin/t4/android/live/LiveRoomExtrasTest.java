/*
 * Drives a live room through Robolectric against the test server, checking both what the screens
 * show and the rows the server writes to its store. Each UI test plays the host through
 * LiveRoomSupport.onAir and a viewer through LiveRoomSupport.watch, and switches the logged-in
 * user wherever the other side has to act. Server replies arrive asynchronously, so checks poll
 * with TestServer.await for up to 10 seconds rather than asserting at once. The last test calls
 * the server's endpoints directly through CirclesSupport.reply and compares "status:msg" strings,
 * which covers refusals the screens never reach.
 */
package com.dordeno.yulin.t4.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLuckyDraw;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLuckyDrawDetail;
import com.dordeno.yulin.t4.android.widget.wheel.WheelView;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.LiveRoomSupport;
import com.dordeno.yulin.testsupport.LiveSupport;
import com.dordeno.yulin.testsupport.MallSupport;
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


/** Goods and their live coupons, fans club, lottery and muting in a live room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class LiveRoomExtrasTest {

    @Before
    public void setUp() {
        // The server must be running before any activity starts; store() below calls the same
        // method whenever a test reads rows.
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // Grants READ_PHONE_STATE on the shadow application up front, so screens that check for it
        // find it already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Tests switch users with CirclesSupport.login, so whoever is logged in at the end is
        // logged out here and the next test starts with nobody signed in.
        CirclesSupport.logout();
    }

    /**
     * Reaches the server's store through TestServer.start(), so a test can read rows at any point
     * without holding a reference.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * Counts the rows of table whose key column, read as a long, equals value. For example,
     * rows("live_fans", "uid", viewer) == 1 means exactly one fans club row exists for that
     * viewer.
     */
    private static int rows(String table, String key, long value) {
        return store().count(table, r -> Store.asLong(r.get(key)) == value);
    }

    /**
     * The host adds his own shop's goods to the room, marks it as being explained and attaches a
     * live coupon to it. A viewer then sees the goods with the coupon button and opens its detail
     * with the coupon id in the intent.
     */
    @Test
    public void theHostPutsHisStoresGoodsInTheRoomAndAViewerSeesThem() throws Exception {
        long shop = MallSupport.newStore("锦鲤小铺");
        long host = MallSupport.sellerOf(shop);
        // The host id is appended so that LiveRoomSupport.shown(name) matches only this test's
        // goods and not rows left by other tests.
        String name = "红白锦鲤" + host;
        long goods = MallSupport.newGoods(shop, name, "", 88.0, 5);
        String title = "锦鲤带货" + host;
        TCLivePublisherActivity publisher = LiveRoomSupport.onAir(host, title);
        publisher.findViewById(R.id.btn_goods).performClick();
        CirclesSupport.tap(LiveSupport.find(R.id.ll_add_goods));
        CirclesSupport.tap(LiveSupport.find(R.id.tv_shop));
        // Waits until the shop's goods list has loaded and shows the name before ticking the
        // goods.
        TestServer.await(() -> LiveRoomSupport.shown(name), 10_000);
        CirclesSupport.tap(LiveSupport.find(R.id.lin_ck_goods));
        CirclesSupport.tap(LiveSupport.find(R.id.tv_add));
        // Adding the goods is recorded as a single live_talent_goods row for this goods id.
        TestServer.await(() -> rows("live_talent_goods", "goods_id", goods) == 1, 10_000);
        // The room's goods header counts the one goods once the list reloads, and the price 88.0
        // reads as 88.00.
        TestServer.await(() -> LiveRoomSupport.shown("商品橱窗（1/10）"), 10_000);
        assertEquals("88.00", ((TextView) LiveSupport.find(R.id.tv_price)).getText().toString());
        CirclesSupport.tap(LiveSupport.find(R.id.tv_action_talk));
        // The talk action sets is_explain to 1 on the goods' row; the lambda queries the store
        // again on every poll, so it sees the update.
        TestServer.await(() -> Store.asLong(store().where("live_talent_goods",
                r -> Store.asLong(r.get("goods_id")) == goods).get(0).get("is_explain")) == 1, 10_000);
        // A live coupon for the goods, set in the coupon dialog: from now to an hour (or minutes) on.
        CirclesSupport.idle(1000);
        Touch.tapCentre(LiveSupport.find(R.id.tv_action_coupon));
        ((EditText) LiveSupport.find(R.id.et_coupon_price)).setText("5");
        ((EditText) LiveSupport.find(R.id.et_coupon_num)).setText("20");
        ((EditText) LiveSupport.find(R.id.et_people_num)).setText("1");
        // The start time keeps the picker's preset and is accepted as it stands.
        Touch.tapCentre(LiveSupport.find(R.id.tv_start_time));
        CirclesSupport.tap(LiveSupport.find(R.id.tv_popup_ok));
        Touch.tapCentre(LiveSupport.find(R.id.tv_end_time));
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The end time is one hour on: the hour wheel (wheelview4) is set to the current hour + 1,
        // so at 14:xx it gets item 15. At 23:xx the next hour would fall on the next day, so the
        // minute wheel (wheelview5) is set to 59 instead.
        boolean late = now.get(java.util.Calendar.HOUR_OF_DAY) == 23;
        ((WheelView) LiveSupport.find(late ? R.id.wheelview5 : R.id.wheelview4))
                .setCurrentItem(late ? 59 : now.get(java.util.Calendar.HOUR_OF_DAY) + 1);
        CirclesSupport.tap(LiveSupport.find(R.id.tv_popup_ok));
        Touch.tapCentre(LiveSupport.find(R.id.tv_add));
        // The coupon row is found by goods_commonids holding the goods id as a string, and the
        // test waits for it before reading its scene.
        TestServer.await(() -> store().find("coupons", "goods_commonids", String.valueOf(goods)) != null, 10_000);
        assertEquals(4, Store.asLong(store().find("coupons", "goods_commonids", String.valueOf(goods)).get("scene")));
        // The room's goods now carry the coupon: the host's row offers to show it.
        TestServer.await(() -> LiveRoomSupport.shown("弹出专享券"), 10_000);

        // A new user joins the same room, found by its title, as a viewer.
        TCLivePlayerActivity room = LiveRoomSupport.watch(CirclesSupport.newUser("buyer"), title);
        Touch.tapCentre(room.findViewById(R.id.btn_goods));
        TestServer.await(() -> LiveRoomSupport.shown("直播商品（1）"), 10_000);
        assertTrue(LiveRoomSupport.shown(name));
        // With a coupon attached, the viewer's button offers to claim the coupon and order rather
        // than a plain order.
        assertEquals("领券下单", ((TextView) LiveSupport.find(R.id.tv_go)).getText().toString());
        // A tap on the goods' name opens its detail with the coupon.
        Touch.tapCentre(LiveSupport.find(R.id.tv_goods_name));
        // Robolectric records the started activity instead of running it, so its intent can be
        // read: both the goods id and the coupon id travel as strings.
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertEquals(com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew.class.getName(),
                detail.getComponent().getClassName());
        assertEquals(String.valueOf(goods), detail.getStringExtra("goods_commonid"));
        // The coupon id is read from the store as a long and turned into a string to match the
        // extra.
        assertEquals(String.valueOf(Store.asLong(store().find("coupons", "goods_commonids", String.valueOf(goods)).get("id"))),
                detail.getStringExtra("platform_coupon_rid"));
    }

    /**
     * A viewer joins the host's fans club by sending a gift paid from a funded wallet; opening the
     * club panel again then shows its tasks.
     */
    @Test
    public void aViewerJoinsTheFansClubWithAGiftThenSeesItsTasks() throws Exception {
        long host = CirclesSupport.newUser("clubhost");
        String title = "粉丝团" + host;
        LiveRoomSupport.onAir(host, title);
        long viewer = CirclesSupport.newUser("clubfan");
        // Funds the viewer's wallet through LiveSupport.wallet so that the joining gift can be
        // paid.
        LiveSupport.wallet(viewer, 0, 20, "");
        TCLivePlayerActivity room = LiveRoomSupport.watch(viewer, title);
        // The first tap opens the join prompt; confirming it leads to the gift panel, where the
        // option reading "10" is picked and sent.
        room.findViewById(R.id.ll_fans_club).performClick();
        CirclesSupport.tap(LiveSupport.find(R.id.tv_sure));
        CirclesSupport.tapTextAnywhere("10");
        CirclesSupport.tap(LiveSupport.find(R.id.btn_send_gift));
        // Joining writes one live_fans row for the viewer.
        TestServer.await(() -> rows("live_fans", "uid", viewer) == 1, 10_000);
        CirclesSupport.idle(300);
        room.findViewById(R.id.ll_fans_club).performClick();
        // For a member, the second tap opens the tasks view rather than the join prompt; the test
        // waits for its task text before reading the two counters.
        TestServer.await(() -> LiveRoomSupport.shown("观看直播"), 10_000);
        assertEquals("10", ((TextView) LiveSupport.find(R.id.tv1)).getText().toString());
        assertEquals("90", ((TextView) LiveSupport.find(R.id.tv2)).getText().toString());
    }

    /**
     * The host posts a password lottery, a viewer joins it, and the host stops it early. The only
     * joiner becomes the winner and appears in the room's lottery history and its detail.
     */
    @Test
    public void aPasswordLotteryIsJoinedDrawnAndKeptInTheRoomsHistory() throws Exception {
        long host = CirclesSupport.newUser("drawhost");
        String title = "抽奖专场" + host;
        String prize = "金鱼一对" + host;
        TCLivePublisherActivity publisher = LiveRoomSupport.onAir(host, title);
        // The lottery entry sits under the more menu; tv_lottery_draw_2 opens the password form,
        // whose fields carry the suffix 2.
        publisher.findViewById(R.id.btn_more).performClick();
        CirclesSupport.tapTextAnywhere("幸运抽奖");
        CirclesSupport.tap(LiveSupport.find(R.id.tv_lottery_draw_2));
        ((EditText) LiveSupport.find(R.id.et_prize_name2)).setText(prize);
        ((EditText) LiveSupport.find(R.id.et_prize_people_num2)).setText("1");
        ((EditText) LiveSupport.find(R.id.et_prize_word2)).setText("鱼缸好看");
        CirclesSupport.tap(LiveSupport.find(R.id.tv_prize_setting2));
        // Settings: all users may join, the period is one minute; ll_ok closes the settings and
        // tv_commit posts the lottery.
        CirclesSupport.tapTextAnywhere("全部用户");
        CirclesSupport.tapTextAnywhere("1分钟");
        CirclesSupport.tap(LiveSupport.find(R.id.ll_ok));
        CirclesSupport.tap(LiveSupport.find(R.id.tv_commit));
        // Prize names carry the host id, so finding the event by prize_name picks this test's
        // event.
        TestServer.await(() -> store().find("live_events", "prize_name", prize) != null, 10_000);
        long event = Store.asLong(store().find("live_events", "prize_name", prize).get("id"));

        long viewer = CirclesSupport.newUser("lucky");
        TCLivePlayerActivity room = LiveRoomSupport.watch(viewer, title);
        room.findViewById(R.id.ll_lottery_draw_v).performClick();
        CirclesSupport.tap(LiveSupport.find(R.id.tv_join));
        // The viewer's join is one live_event_joins row.
        TestServer.await(() -> rows("live_event_joins", "uid", viewer) == 1, 10_000);

        // Logs in as the host again, so the stop request from the publisher screen is made as the
        // host and not as the viewer.
        CirclesSupport.login(host);
        publisher.findViewById(R.id.ll_lottery_draw_v).performClick();
        CirclesSupport.tap(LiveSupport.find(R.id.tv_stop));
        CirclesSupport.tapInDialog("确定");
        // Stopping and confirming draws at once; the event's status turns to 1.
        TestServer.await(() -> Store.asLong(store().get("live_events", event).get("status")) == 1, 10_000);
        // With one joiner and one prize, that joiner is the single winner row.
        assertEquals(viewer, Store.asLong(store().find("live_event_winners", "event_id", event).get("uid")));

        // The history page is keyed by the event's room_id, passed as a string extra.
        String roomId = String.valueOf(Store.asLong(store().get("live_events", event).get("room_id")));
        ActivityLuckyDraw history = CirclesSupport.start(ActivityLuckyDraw.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLuckyDraw.class).putExtra("room_id", roomId));
        CirclesSupport.awaitText(history.getWindow().getDecorView(), prize);
        CirclesSupport.tapText(history.getWindow().getDecorView(), prize);
        ActivityLuckyDrawDetail detail = CirclesSupport.openStarted(history, ActivityLuckyDrawDetail.class);
        // The winner's user name must show in the draw's detail.
        CirclesSupport.awaitText(detail.getWindow().getDecorView(), CirclesSupport.uname(viewer));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theHostMutesAViewerWhoThenCannotSpeak() throws Exception {
        long host = CirclesSupport.newUser("mutehost");
        String title = "禁言测试" + host;
        TCLivePublisherActivity publisher = LiveRoomSupport.onAir(host, title);
        long viewer = CirclesSupport.newUser("noisy");
        // The room's IM group is the chat_room_id of the lives row with this title.
        String group = String.valueOf(store().find("lives", "title", title).get("chat_room_id"));
        // The viewer's phone says a line in the room; on the host's screen its row reads over the
        // video, and the host taps the viewer's name in it, which opens the viewer's card.
        sayInTheRoom(viewer, group, "主播好");
        android.widget.ListView chat = publisher.findViewById(R.id.im_msg_listview);
        TestServer.await(() -> CirclesSupport.shows(chat, "主播好"), 10_000);
        // readableChatRow picks the chat row whose text reads over the video, and the name inside
        // it is tapped like a finger would tap it.
        tapName(LiveRoomSupport.readableChatRow(chat, "主播好"), CirclesSupport.uname(viewer));
        // The viewer's card fills in after a load, so the test waits until the manage entry exists
        // and has a click listener before tapping it.
        TestServer.await(() -> LiveSupport.find(R.id.ll_manage) != null && LiveSupport.find(R.id.ll_manage).hasOnClickListeners(), 10_000);
        CirclesSupport.tap(LiveSupport.find(R.id.ll_manage));
        CirclesSupport.tapTextAnywhere("禁言");
        CirclesSupport.tap(LiveSupport.find(R.id.tv_ok));
        CirclesSupport.tapInDialog("确定");
        // Muting writes one live_disables row for the viewer.
        TestServer.await(() -> rows("live_disables", "uid", viewer) == 1, 10_000);

        TCLivePlayerActivity room = LiveRoomSupport.watch(viewer, title);
        room.findViewById(R.id.btn_message_input).performClick();
        LiveSupport.find(EditText.class).setText("还能说话吗");
        CirclesSupport.tapTextAnywhere("发送");
        // Sending as the muted viewer shows the muted toast, and the line never reaches the room's
        // group texts.
        CirclesSupport.awaitToast("你已被禁言");
        assertFalse(LiveSupport.groupTexts(group).contains("还能说话吗"));
    }

    /**
     * A line the viewer's app, on its own phone, says in the room (the test's one device stays the
     * host's): it joins the room's IM group and sends the line as a chat message (userAction 1).
     */
    private static void sayInTheRoom(long viewer, String group, String line) {
        // The group join carries the viewer's own id and a user signature made for that id by
        // ImModule, so the line is sent as the viewer and not as the user logged in on the device.
        String id = String.valueOf(viewer);
        com.dordeno.yulin.testsupport.AccountSupport.post("Im/joinGroup", "identifier", id,
                "usersig", com.dordeno.yulin.standin.modules.ImModule.userSig(TestServer.start(), id), "group_id", group);
        LiveRoomSupport.tellTheRoom(viewer, group, 1, line);
    }

    /**
     * Taps, as a finger does, the middle of name where the chat row's text shows it: a touch at that
     * place of the screen sent to the window's root; the place is on none of the row's badges.
     */
    private static void tapName(android.view.View row, String name) {
        TextView text = row.findViewById(R.id.tv_content);
        android.text.Layout layout = text.getLayout();
        // Locates name in the row's text; the layout positions of start and start + name.length()
        // bound it horizontally.
        int start = text.getText().toString().indexOf(name);
        int line = layout.getLineForOffset(start);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // x is the text's left edge in the window plus its left padding plus the midpoint of the
        // name's span. For example, with the text at 20, padding 8 and the name spanning 40 to 100
        // in the layout, x is 20 + 8 + 70 = 98.
        float x = at[0] + text.getTotalPaddingLeft()
                + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(start + name.length())) / 2;
        // y is the vertical middle of the line that holds the name's first character, measured the
        // same way from the text's top in the window.
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        // Each of the four badges is checked in turn: if it is shown and its rectangle contains
        // (x, y), the assertion fails and names that badge. This keeps the tap from landing on a
        // badge's own handler.
        for (int id : new int[]{R.id.iv_admin, R.id.iv_level, R.id.ll_fans_join_grade, R.id.iv_vip_level}) {
            android.view.View badge = row.findViewById(id);
            int[] b = new int[2];
            badge.getLocationInWindow(b);
            assertFalse(name + " at " + x + "," + y + " lies under " + badge.getResources().getResourceEntryName(id),
                    badge.isShown() && x >= b[0] && x < b[0] + badge.getWidth()
                    && y >= b[1] && y < b[1] + badge.getHeight());
        }
        // The touch goes to the root view in window coordinates, the same frame that
        // getLocationInWindow used.
        Touch.tapAt(text.getRootView(), x, y);
        // Idles briefly so the click is handled before the caller polls for the card.
        CirclesSupport.idle(100);
    }

    /**
     * Calls the server's endpoints directly and asserts each reply, both success and refusal, for
     * goods, lotteries, mutes and a gift lottery, switching between host and viewer logins.
     */
    @Test
    public void rules_goodsLotteriesAndMutesAreCheckedByTheServer() throws Exception {
        long shop = MallSupport.newStore("别家小铺");
        long others = MallSupport.newGoods(shop, "别家的鱼", "", 10.0, 3);
        long mine = MallSupport.newStore("规则小铺");
        long host = MallSupport.sellerOf(mine);
        long own = MallSupport.newGoods(mine, "自家的鱼", "", 20.0, 2);
        String title = "规则" + host;
        LiveRoomSupport.onAir(host, title);
        long room = Store.asLong(store().find("live_rooms", "uid", host).get("id"));
        // params_json lists one goods with type 1. Adding the host's own goods succeeds the first
        // time and is refused the second time because it is already in the room.
        String ownJson = "[{\"goods_commonid\":\"" + own + "\",\"type\":1}]";
        assertEquals("1:添加成功", CirclesSupport.reply("LiveTalentGoods", "setLiveTalentGoods", "room_id", room,
                "params_json", ownJson));
        assertEquals("0:商品已在直播间中", CirclesSupport.reply("LiveTalentGoods", "setLiveTalentGoods", "room_id", room,
                "params_json", ownJson));
        // The talent goods row id is kept so that the viewer's delete attempt later targets a real
        // row.
        long talent = Store.asLong(store().where("live_talent_goods", r -> Store.asLong(r.get("goods_id")) == own).get(0).get("id"));
        // Another shop's goods is refused with type 1 as not the host's own and with type 2 as not
        // in his showcase.
        assertEquals("0:只能添加自己店铺的商品", CirclesSupport.reply("LiveTalentGoods", "setLiveTalentGoods", "room_id", room,
                "params_json", "[{\"goods_commonid\":\"" + others + "\",\"type\":1}]"));
        assertEquals("0:商品不在您的橱窗中", CirclesSupport.reply("LiveTalentGoods", "setLiveTalentGoods", "room_id", room,
                "params_json", "[{\"goods_commonid\":\"" + others + "\",\"type\":2}]"));
        // A password lottery is posted; a second post, while the first is still undrawn, is
        // refused.
        assertEquals("1:抽奖已发起", CirclesSupport.reply("LiveEvent", "eventPost", "event_type", 2, "prize_name", "水草",
                "prize_num", 2, "join_type", 3, "time_step", 5, "join_password", "水草好"));
        assertEquals("0:当前还有抽奖未开奖", CirclesSupport.reply("LiveEvent", "eventPost", "event_type", 2, "prize_name", "水草",
                "prize_num", 2, "join_type", 1, "time_step", 5, "join_password", "再来"));
        long event = Store.asLong(store().find("live_events", "prize_name", "水草").get("id"));
        // A non-early draw (is_early 0) is refused before the time_step period has run.
        assertEquals("0:还未到开奖时间", CirclesSupport.reply("LiveEvent", "luckyTime", "event_id", event, "is_early", 0));

        long viewer = CirclesSupport.newUser("rulesfan");
        CirclesSupport.login(viewer);
        // As the viewer, every host-only call is refused, and so is the live callback with a bad
        // signature.
        assertEquals("0:无权操作", CirclesSupport.reply("LiveTalentGoods", "getLiveTalentGoods", "room_id", room, "is_anchor", 1));
        assertEquals("0:无权操作", CirclesSupport.reply("LiveTalentGoods", "delLiveTalentGoods", "talent_goods_id", talent));
        assertEquals("0:签名无效", CirclesSupport.reply("LiveCallBack", "liveOpenGoods", "room_id", room, "t", 1000,
                "sign", "0123456789abcdef0123456789abcdef"));
        assertEquals("0:无权操作", CirclesSupport.reply("LiveEvent", "luckyTime", "event_id", event, "is_early", 1));
        assertEquals("0:口令不正确", CirclesSupport.reply("LiveEvent", "messageJoin", "event_id", event, "join_password", "水草"));
        // With the right password, the viewer is still refused until he joins the host's fans
        // club.
        assertEquals("0:请先加入主播的粉丝团", CirclesSupport.reply("LiveEvent", "messageJoin", "event_id", event,
                "join_password", "水草好"));
        assertEquals("0:无权操作", CirclesSupport.reply("Live", "addDisable", "room_id", room, "uid", host, "duration", 60));
        CirclesSupport.login(host);
        // The host mutes the viewer for 60; muting him a second time is refused.
        assertEquals("1:禁言成功", CirclesSupport.reply("Live", "addDisable", "room_id", room, "uid", viewer, "duration", 60));
        assertEquals("0:该用户已被禁言", CirclesSupport.reply("Live", "addDisable", "room_id", room, "uid", viewer, "duration", 60));
        CirclesSupport.login(viewer);
        // With the same right password, a muted viewer now gets the mute refusal rather than the
        // fans club one, so the mute check comes first.
        assertEquals("0:您已被禁言", CirclesSupport.reply("LiveEvent", "messageJoin", "event_id", event, "join_password", "水草好"));

        // A gift lottery: joined by giving its gift, paid with fish coins; the giver joins the fans club.
        CirclesSupport.login(host);
        // An early draw with no joiners ends the first lottery, which lets a new lottery be
        // posted.
        assertEquals("1:已开奖，无人参与", CirclesSupport.reply("LiveEvent", "luckyTime", "event_id", event, "is_early", 1));
        // The gift is looked up by name in live_gifts; it shares the name of the earlier prize but
        // lives in a different table.
        long gift = Store.asLong(store().find("live_gifts", "gift_name", "水草").get("id"));
        assertEquals("1:抽奖已发起", CirclesSupport.reply("LiveEvent", "eventPost", "event_type", 1, "prize_name", "鱼食",
                "prize_num", 1, "join_type", 1, "time_step", 1, "live_gift_id", gift, "live_gift_num", 1));
        long gifts = Store.asLong(store().find("live_events", "prize_name", "鱼食").get("id"));
        String json = "[{\"gift_id\":" + gift + ",\"num\":1}]";
        CirclesSupport.login(viewer);
        // Without funds the gift join is refused; after LiveSupport.wallet gives the viewer 10, it
        // succeeds and leaves 0 fish coins.
        assertEquals("0:龙币不够", CirclesSupport.reply("LiveEvent", "giveGiftJoin", "event_id", gifts, "gift_json", json));
        LiveSupport.wallet(viewer, 0, 10, "");
        assertEquals("1:赠送成功", CirclesSupport.reply("LiveEvent", "giveGiftJoin", "event_id", gifts, "gift_json", json));
        assertEquals(0, LiveSupport.fishCoins(viewer));
        assertEquals(1, rows("live_event_joins", "event_id", gifts));
        // Giving the gift adds one join row for the event and also makes the giver a fans club
        // member.
        assertEquals(1, rows("live_fans", "uid", viewer));
    }
}
