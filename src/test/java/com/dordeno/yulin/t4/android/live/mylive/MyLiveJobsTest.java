/*
 * Tests the host side of live streaming under Robolectric against TestServer: publishing a live
 * through TCPublishSettingActivity and playing it back once ended, then the pages reached from
 * ActivityMyLive and the publish screen's controls. liveOnAir writes an on-air live straight into
 * the Store, so most tests skip the publish flow. myLive logs the host in and returns the room
 * screen once the room id shows. nextStarted picks out a screen the app starts, wherever it starts
 * it, and answers a data-usage prompt on the way. Server rules are checked through
 * CirclesSupport.reply, whose answers read "code:message".
 */
package com.dordeno.yulin.t4.android.live.mylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.findpeople.ActivitySearchUser;
import com.dordeno.yulin.t4.android.live.TCAuctionLivePlayerActivity;
import com.dordeno.yulin.t4.android.live.TCLivePublisherActivity;
import com.dordeno.yulin.t4.android.live.TCPublishSettingActivity;
import com.dordeno.yulin.testsupport.CirclesSupport;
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

/** A live's replay and my live room's pages: records, fans club, nameplate, admins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class MyLiveJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        // Grants READ_PHONE_STATE to the application before every test, so the app's checks for
        // that permission pass.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    /**
     * Gets the running server's Store through the same TestServer.start() call setUp makes.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A live on air in host's room (as createLiveRecord leaves it); its id. */
    private static long liveOnAir(long host, String title) {
        // Reuses the host's room if one exists and otherwise inserts one holding only uid, so
        // calling this twice for one host puts both lives in one room.
        java.util.Map<String, Object> room = store().find("live_rooms", "uid", host);
        long roomId = room != null ? Store.asLong(room.get("id")) : store().insert("live_rooms", Store.row("uid", host));
        // status 1 and a ctime 600 before StandInServer.now() give a live already under way;
        // chat_room_id is built from the room id, e.g. room 12 gives "YULIN@12".
        return store().insert("lives", Store.row("room_id", roomId, "uid", host, "title", title, "cover", "",
                "type", 0, "chat_room_id", "YULIN@" + roomId, "category_ids", "1", "status", 1,
                "watch_count", 0, "admire_count", 0, "danmu_count", 0, "ctime", StandInServer.now() - 600));
    }

    /** My live room as the host opens it (FragmentLiveAndCourse -> ActivityMyLive), once loaded. */
    private static ActivityMyLive myLive(long host) {
        CirclesSupport.login(host);
        ActivityMyLive mine = CirclesSupport.start(ActivityMyLive.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMyLive.class));
        // The host must already have a live_rooms row; the callers create it through liveOnAir
        // first. The "ID:" text appears once the room has loaded.
        long room = Store.asLong(store().find("live_rooms", "uid", host).get("id"));
        CirclesSupport.awaitText(root(mine), "ID:" + room);
        return mine;
    }

    /**
     * The screen of class cls that the app starts within 10 s (from anywhere; screens started
     * before it are passed over); a data-usage prompt on the way is answered "继续直播".
     */
    private static <T extends android.app.Activity> T nextStarted(Class<T> cls) {
        // Polls for up to 10 s of wall time.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Drains the application's started intents: any intent of another class is read and
            // dropped, so a later call will not see it.
            for (Intent next; (next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(next.getComponent().getClassName())) {
                    return CirclesSupport.start(cls, next);
                }
            }
            // The prompt can sit in any window, so every window is searched, and a tap on "继续直播"
            // lets the start go ahead.
            for (View window : CirclesSupport.windows()) {
                if (CirclesSupport.text(window, "继续直播") != null) {
                    CirclesSupport.tap(CirclesSupport.text(window, "继续直播"));
                }
            }
            // Idles between passes so the main looper runs and queued starts and dialogs appear.
            CirclesSupport.idle(100);
        }
        throw new AssertionError("no " + cls.getSimpleName() + " started");
    }

    @Test
    public void aHostsLiveCountsArriveAndOnceEndedItIsPlayedBack() throws Exception {
        long host = CirclesSupport.newUser("replay");
        String title = "回放" + host;
        // The room row exists before publishing, so the live created is tied to it.
        store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        TCPublishSettingActivity set = CirclesSupport.start(TCPublishSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCPublishSettingActivity.class));
        // The cover tap opens the picture selector; the test then hands its result listener one
        // cut picture from the album directly, as if the user had chosen it.
        set.findViewById(R.id.iv_cover).performClick();
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        String picture = CirclesSupport.picturesInAlbum(1).get(0);
        media.setPath(picture);
        media.setCutPath(picture);
        media.setCut(true);
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        // The upload toast shows the cover reached the server before the rest of the form is
        // filled in.
        CirclesSupport.awaitToast("上传成功");
        ((EditText) set.findViewById(R.id.live_title)).setText(title);
        set.findViewById(R.id.ll_choose).performClick();
        // Picks a category in the chooser window and confirms it.
        CirclesSupport.tapTextAnywhere("孔雀鱼");
        CirclesSupport.tapTextAnywhere("确定");
        ((android.widget.CheckBox) set.findViewById(R.id.cb_readed_items)).setChecked(true);
        set.findViewById(R.id.btn_publish).performClick();
        // Publishing starts the publisher screen, possibly after the data-usage prompt that
        // nextStarted answers.
        TCLivePublisherActivity publisher = nextStarted(TCLivePublisherActivity.class);
        // The lives row is looked up by title only after the server has created it.
        TestServer.await(() -> store().find("lives", "title", title) != null, 10_000);
        long live = Store.asLong(store().find("lives", "title", title).get("id"));

        // Every 30 s the host's counts go to the server under the live's id.
        java.lang.reflect.Field seconds = TCLivePublisherActivity.class.getDeclaredField("mSecond");
        seconds.setAccessible(true);
        seconds.setLong(publisher, 29);
        TestServer.await(() -> Store.asLong(store().get("lives", live).get("duration")) >= 30, 10_000);

        // A viewer's gift makes him a fan: the host's fans list of the room shows him among today's.
        long fan = CirclesSupport.newUser("fan");
        // The fan's wallet gets a second amount of 10 and no pay password before he sends a gift.
        LiveSupport.wallet(fan, 0, 10, "");
        CirclesSupport.login(fan);
        CirclesSupport.reply("Live", "giveGift", "gift_id", Store.asLong(store().find("live_gifts", "gift_name", "水草").get("id")),
                "live_id", live, "num", 1);
        // While the live is still on air, the server refuses a playback request with 0.
        assertEquals("0:直播尚未结束，暂无回放", CirclesSupport.reply("Live", "getPlayBackInfo", "id", live));
        CirclesSupport.login(host);
        publisher.findViewById(R.id.ll_fans_club).performClick();
        // The fans list opens in a window other than the publisher's own, so each other window is
        // searched for the fan's name.
        TestServer.await(() -> CirclesSupport.windows().stream().anyMatch(w -> w != root(publisher) && CirclesSupport.shows(w, CirclesSupport.uname(fan))), 10_000);
        publisher.findViewById(R.id.btn_close).performClick();
        CirclesSupport.tapInDialog("确定");
        // Closing and confirming ends the live; status 2 is what the server leaves on an ended
        // live.
        TestServer.await(() -> Store.asLong(store().get("lives", live).get("status")) == 2, 10_000);
        String video = String.valueOf(store().get("lives", live).get("video_url"));
        // Robolectric's MediaMetadataRetriever shadow gives the replay's video a duration of 65000
        // ms, which the player shows as "/00:01:05" (65 s is 1 min 5 s).
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
                org.robolectric.shadows.util.DataSource.toDataSource(video, new java.util.HashMap<>()),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        CirclesSupport.login(CirclesSupport.newUser("watcher"));
        TCAuctionLivePlayerActivity player = CirclesSupport.start(TCAuctionLivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCAuctionLivePlayerActivity.class)
                        .putExtra("live_id", String.valueOf(live)).putExtra("play_type", 2));
        TextView progress = player.findViewById(R.id.progress_time);
        TestServer.await(() -> progress.getText().toString().endsWith("/00:01:05"), 10_000);
        assertEquals("正在回放", ((TextView) player.findViewById(R.id.tv_live_hot)).getText().toString());
        // The host name is expected cut to 5 by the same TCUtils.getLimitString the player uses.
        assertEquals(com.dordeno.yulin.t4.android.live.TCUtils.getLimitString(CirclesSupport.uname(host), 5),
                ((TextView) player.findViewById(R.id.tv_host_name)).getText().toString());
        player.findViewById(R.id.btn_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void recordsListMyFinishedLivesAndTheRankItsGivers() {
        long host = CirclesSupport.newUser("records");
        long ended = liveOnAir(host, "昨晚开缸" + host);
        CirclesSupport.login(host);
        // Ending the first live leaves it in the records, while the second live stays on air and
        // must not be listed.
        CirclesSupport.reply("Live", "liveEnd", "live_id", ended);
        long giver = CirclesSupport.newUser("giver");
        long onAir = liveOnAir(host, "正在直播" + host);
        LiveSupport.wallet(giver, 0, 30, "");
        CirclesSupport.login(giver);
        long gift = Store.asLong(store().find("live_gifts", "gift_name", "水草").get("id"));
        // The gift is sent to the live still on air, so the giver shows up in the contribution
        // rank.
        assertEquals("1:赠送成功", CirclesSupport.reply("Live", "giveGift", "gift_id", gift, "live_id", onAir, "num", 2));

        ActivityMyLive mine = myLive(host);
        // Touch.tapCentre sends a touch at the view's centre rather than calling performClick, so
        // it checks that the row answers a real touch.
        Touch.tapCentre(mine.findViewById(R.id.ll_live_record));
        ActivityLiveRecord records = CirclesSupport.openStarted(mine, ActivityLiveRecord.class);
        CirclesSupport.awaitText(root(records), "昨晚开缸" + host);
        // A live still on air is not among the records.
        assertFalse(CirclesSupport.shows(root(records), "正在直播" + host));

        Touch.tapCentre(mine.findViewById(R.id.ll_contribute));
        ActivityContributeRank rank = CirclesSupport.openStarted(mine, ActivityContributeRank.class);
        CirclesSupport.awaitText(root(rank), CirclesSupport.uname(giver));
    }

    @Test
    public void giftsMakeFansOfMyClubAndIAskForItsName() {
        long host = CirclesSupport.newUser("club");
        long live = liveOnAir(host, "粉丝团" + host);
        long fan = CirclesSupport.newUser("fan");
        LiveSupport.wallet(fan, 0, 30, "");
        CirclesSupport.login(fan);
        long gift = Store.asLong(store().find("live_gifts", "gift_name", "水草").get("id"));
        CirclesSupport.reply("Live", "giveGift", "gift_id", gift, "live_id", live, "num", 1);
        // Two gifts, of 1 and 2, before the fans page is opened.
        CirclesSupport.reply("Live", "giveGift", "gift_id", gift, "live_id", live, "num", 2);

        ActivityMyLive mine = myLive(host);
        // The fans row is visible on the room page once the room has fans.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_my_fans).getVisibility());
        Touch.tapCentre(mine.findViewById(R.id.ll_my_fans));
        ActivityMyFansClubRank fans = CirclesSupport.openStarted(mine, ActivityMyFansClubRank.class);
        CirclesSupport.awaitText(root(fans), CirclesSupport.uname(fan));
        assertTrue(CirclesSupport.shows(root(fans), "亲密度30"));

        fans.findViewById(R.id.tv_setting).performClick();
        ActivityFansSetting setting = CirclesSupport.openStartedForResult(fans, ActivityFansSetting.class).activity;
        // The right view reads "提交" only once the settings screen has loaded, so the name is typed
        // after that.
        TestServer.await(() -> "提交".contentEquals(((TextView) setting.getRightView()).getText()), 10_000);
        ((EditText) setting.findViewById(R.id.et_nameplate)).setText("鱼粉团");
        Touch.tapCentre(setting.getRightView());
        TestServer.await(setting::isFinishing, 10_000);
        // The nameplate is saved with status 0, and while it is under review a second request is
        // refused.
        assertEquals(0L, Store.asLong(store().find("live_nameplates", "nameplate", "鱼粉团").get("status")));
        assertEquals("0:审核中，不可进行任何修改", CirclesSupport.reply("LiveRoom", "addLiveRoomNameplate", "nameplate", "鱼粉"));
        CirclesSupport.login(fan);
        // The fan has no live room of his own, so the same request is refused for him with a
        // different message.
        assertEquals("0:您还没有直播间", CirclesSupport.reply("LiveRoom", "addLiveRoomNameplate", "nameplate", "鱼粉"));
    }

    @Test
    public void iAppointAnAdminFromASearchAndRevokeHim() {
        long host = CirclesSupport.newUser("admins");
        liveOnAir(host, "房管" + host);
        long helper = CirclesSupport.newUser("房管候选");
        ActivityMyLive mine = myLive(host);
        Touch.tapCentre(mine.findViewById(R.id.ll_room_admin));
        ActivityRoomAdmin admins = CirclesSupport.openStarted(mine, ActivityRoomAdmin.class);
        admins.getRightView().performClick();
        ActivitySearchUser search = CirclesSupport.openStarted(admins, ActivitySearchUser.class);
        EditText box = search.findViewById(R.id.et_search);
        box.setText(CirclesSupport.uname(helper));
        // Sends the search action the keyboard would send, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CirclesSupport.awaitText(root(search), "任命");
        CirclesSupport.tapText(root(search), "任命");
        long room = Store.asLong(store().find("live_rooms", "uid", host).get("id"));
        // Waits for exactly one admin row of this room and this user.
        TestServer.await(() -> store().count("live_room_admins", a -> Store.asLong(a.get("room_id")) == room
                && Store.asLong(a.get("uid")) == helper) == 1, 10_000);

        // A fresh ActivityRoomAdmin loads the list again, now with the new admin in it.
        ActivityRoomAdmin again = CirclesSupport.start(ActivityRoomAdmin.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityRoomAdmin.class));
        CirclesSupport.awaitText(root(again), CirclesSupport.uname(helper));
        CirclesSupport.tap(again.findViewById(R.id.tv_cancel_admin));
        CirclesSupport.tapInDialog("确定");
        // After revoking, the list shows its empty message and the room has no admin rows left.
        CirclesSupport.awaitText(root(again), "还没有设置房间管理员哦~");
        assertEquals(0, store().count("live_room_admins", a -> Store.asLong(a.get("room_id")) == room));

        // Rules: no more than 3 admins, not oneself, only an admin is revoked.
        for (int i = 0; i < 3; i++) {
            assertEquals("1:任命成功", CirclesSupport.reply("LiveRoom", "addRoomAdmin", "uid", CirclesSupport.newUser("adm")));
        }
        assertEquals("0:最多设置3个房间管理员", CirclesSupport.reply("LiveRoom", "addRoomAdmin", "uid", helper));
        assertEquals("0:不能任命自己为房间管理员", CirclesSupport.reply("LiveRoom", "addRoomAdmin", "uid", host));
        // helper was revoked above, so he is not an admin and cannot be revoked again.
        assertEquals("0:该用户不是房间管理员", CirclesSupport.reply("LiveRoom", "delRoomAdmin", "uid", helper));
    }

    @Test
    public void myTrailersAndLotteryAndTheLiveSetupControlsAnswerATouch() {
        long host = CirclesSupport.newUser("touch");
        liveOnAir(host, "触控" + host);
        ActivityMyLive mine = myLive(host);
        Touch.tapCentre(mine.findViewById(R.id.ll_my_trailer));
        CirclesSupport.openStarted(mine, ActivityMyLiveTrailerList.class);
        Touch.tapCentre(mine.findViewById(R.id.ll_lucky_draw));
        long room = Store.asLong(store().find("live_rooms", "uid", host).get("id"));
        // The lottery screen receives the room id as a String extra.
        assertEquals(String.valueOf(room), CirclesSupport.openStarted(mine, ActivityLuckyDraw.class).getIntent().getStringExtra("room_id"));

        // The live setup: screen direction, camera and quality switch; auction mode needs the right.
        TCPublishSettingActivity set = CirclesSupport.start(TCPublishSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCPublishSettingActivity.class));
        Touch.tapCentre(set.findViewById(R.id.ll_horizontal_and_vertical_screens));
        // Each tap switches the setting, and the label shows the new value.
        assertEquals("横屏", ((TextView) set.findViewById(R.id.tv_horizontal_and_vertical_screens)).getText().toString());
        Touch.tapCentre(set.findViewById(R.id.ll_reverse_camera));
        assertEquals("后置", ((TextView) set.findViewById(R.id.tv_reverse_camera)).getText().toString());
        Touch.tapCentre(set.findViewById(R.id.ll_qing_xi_du));
        CirclesSupport.tapTextAnywhere("蓝光");
        assertEquals("蓝光", ((TextView) set.findViewById(R.id.tv_qing_xi_du)).getText().toString());
        Touch.tapCentre(set.findViewById(R.id.tv_auction_mode));
        // Without the right to auction, auction mode is refused with this toast.
        CirclesSupport.awaitToast(set.getString(R.string.tip_auction_permission));
        Touch.tapCentre(set.findViewById(R.id.tv_live_mode));
        // Choosing live mode gives it this background resource, which the shadow of the drawable
        // reports as its source id.
        assertEquals(R.drawable.roundbackground_transparent_black_50, org.robolectric.Shadows.shadowOf(
                set.findViewById(R.id.tv_live_mode).getBackground()).getCreatedFromResId());
        Touch.tapCentre(set.findViewById(R.id.ll_customer_service));
        assertEquals(com.dordeno.yulin.t4.android.tencentchatim.chat.ChatActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        Touch.tapCentre(set.findViewById(R.id.ll_live_more));
        // The more panel opens in its own window, so LiveSupport.find searches for ll_set_gonggao
        // anywhere.
        TestServer.await(() -> LiveSupport.find(R.id.ll_set_gonggao) != null, 10_000);

        // A host granted live as a seller may choose auction mode: the auction goods row shows.
        store().insert("live_applies", Store.row("uid", host, "is_business", 1, "status", 1));
        TCPublishSettingActivity seller = CirclesSupport.start(TCPublishSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCPublishSettingActivity.class));
        // Auction mode is tapped only once the new screen has loaded, which "添加封面" shows.
        CirclesSupport.awaitText(root(seller), "添加封面");
        Touch.tapCentre(seller.findViewById(R.id.tv_auction_mode));
        assertTrue(seller.findViewById(R.id.rl_paimai).isShown());
    }
}
