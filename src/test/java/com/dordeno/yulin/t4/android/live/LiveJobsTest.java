package com.dordeno.yulin.t4.android.live;

import static com.dordeno.yulin.testsupport.CirclesSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyNameplate;
import com.dordeno.yulin.t4.android.wallet.ActivityRechargeFish;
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

/** Live rooms through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class LiveJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    private static Store store() {
        return TestServer.start().store();
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    /** A host with live permission (a room) starts a live titled title; the live's row. */
    private static TCLivePublisherActivity publisher;

    private static Map<String, Object> startLive(long host, String title) {
        store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        TCPublishSettingActivity set = CirclesSupport.start(TCPublishSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCPublishSettingActivity.class));
        set.findViewById(R.id.iv_cover).performClick();
        String picture = CirclesSupport.picturesInAlbum(1).get(0);
        com.luck.picture.lib.entity.LocalMedia media = new com.luck.picture.lib.entity.LocalMedia();
        media.setPath(picture);
        media.setCutPath(picture);
        media.setCut(true);
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(media));
        CirclesSupport.awaitToast("上传成功");
        ((EditText) set.findViewById(R.id.live_title)).setText(title);
        set.findViewById(R.id.ll_choose).performClick();
        CirclesSupport.tapTextAnywhere("孔雀鱼");
        CirclesSupport.tapTextAnywhere("确定");
        ((CheckBox) set.findViewById(R.id.cb_readed_items)).setChecked(true);
        set.findViewById(R.id.btn_publish).performClick();
        idle(300);
        if (CirclesSupport.text(CirclesSupport.windows().get(CirclesSupport.windows().size() - 1), "继续直播") != null) {
            CirclesSupport.tapTextAnywhere("继续直播");
        }
        publisher = CirclesSupport.openStarted(set, TCLivePublisherActivity.class);
        TestServer.await(() -> store().find("lives", "title", title) != null, 10_000);
        return store().find("lives", "title", title);
    }

    /** A live on air of host (as createLiveRecord leaves it), with the tag of id tag; its id. */
    private static long liveOnAir(long host, String title, long tag) {
        long room = store().insert("live_rooms", Store.row("uid", host));
        return store().insert("lives", Store.row("room_id", room, "uid", host, "title", title, "cover", "",
                "type", 0, "chat_room_id", "YULIN@" + room, "category_ids", String.valueOf(tag), "status", 1,
                "watch_count", 0, "admire_count", 0, "danmu_count", 0, "ctime", StandInServer.now()));
    }

    @Test
    public void theLiveTabListsRoomsOnAirAndOpensOne() {
        long host = CirclesSupport.newUser("onair");
        String title = "锦鲤直播" + host;
        long live = liveOnAir(host, title, Store.asLong(store().find("live_categories", "title", "锦鲤").get("id")));
        // The host's next live announced, and a new course: the tab lists them with the lives.
        String trailer = "锦鲤预告" + host;
        store().insert("live_trailers", Store.row("uid", host, "title", trailer, "introduction", "明晚继续",
                "stime", StandInServer.now() + 7200, "category_ids", "1", "is_auction", 0, "auction_goods_ids", "",
                "attach_ids", "", "video_id", 0, "ctime", StandInServer.now()));
        String course = "锦鲤入门课" + host;
        store().insert("courses", Store.row("title", course, "message", "选鱼与开缸", "video_url", "", "cover", "",
                "category_id", 0, "cat_id", 0, "is_charge", 0, "price", 0.0, "proportion", 0.0, "owner_uid", host,
                "ctime", StandInServer.now()));
        CirclesSupport.login(CirclesSupport.newUser("fan"));
        ActivityHome home = CirclesSupport.start(ActivityHome.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityHome.class).putExtra("select_tab", "select_live"));
        CirclesSupport.awaitText(root(home), title);
        CirclesSupport.tapText(root(home), title);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TCLivePlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(live), opened.getStringExtra("live_id"));

        // Scrolling on: the trailers after the first live, the courses at the end.
        View row = CirclesSupport.text(root(home), title);
        while (!(row instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        android.widget.ListView lives = (android.widget.ListView) row;
        lives.setSelection(lives.getHeaderViewsCount() + 1);
        CirclesSupport.awaitText(root(home), trailer);
        lives.setSelection(lives.getCount() - lives.getFooterViewsCount() - 1);
        CirclesSupport.awaitText(root(home), course);
    }

    @Test
    public void myLiveRoomShowsItsIdAndThisMonthsCoins() {
        long host = CirclesSupport.newUser("myroom");
        long live = liveOnAir(host, "我的直播" + host, 1);
        long room = Store.asLong(store().get("lives", live).get("room_id"));
        long fan = CirclesSupport.newUser("giver");
        store().insert("live_gift_logs", Store.row("live_id", live, "room_id", room, "uid", fan, "live_uid", host,
                "gift_id", 3, "num", 2, "coins", 200, "ctime", StandInServer.now()));
        CirclesSupport.login(host);
        com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive mine = CirclesSupport.start(
                com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive.class));
        CirclesSupport.awaitText(root(mine), "ID:" + room);
        assertEquals("200", ((android.widget.TextView) mine.findViewById(R.id.tv_local_month_yupiao)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: where the sender's name begins
    public void hostStartsViewerChatsAndGivesGiftsCoinsFallAndRank() throws Exception {
        long host = CirclesSupport.newUser("host");
        String title = "周末晒缸" + host;
        Map<String, Object> live = startLive(host, title);
        assertEquals(1L, Store.asLong(live.get("status")));
        assertTrue(String.valueOf(live.get("cover")).contains("/files/live/cover/"));

        // The host's 美颜 (in his tools) opens the beauty sheet: its second switch button (美白) and the
        // level 3, tapped where they show, set the whitening that goes to the pusher (twice the label).
        Touch.tapCentre(publisher.findViewById(R.id.btn_more));
        CirclesSupport.tapTextAnywhere("美颜");
        android.view.ViewGroup kinds = (android.view.ViewGroup) LiveSupport.find(R.id.ll_switch_btn);
        Touch.tapCentre(kinds.getChildAt(1));
        Touch.tapCentre(((android.view.ViewGroup) LiveSupport.find(R.id.ll_beauty)).getChildAt(3));
        java.lang.reflect.Field white = TCLivePublisherActivity.class.getDeclaredField("mWhiteLabel");
        white.setAccessible(true);
        assertEquals("美白", ((TextView) kinds.getChildAt(1)).getText().toString());
        assertEquals(3, white.getInt(publisher));
        Touch.back(kinds.getRootView());

        String group = String.valueOf(live.get("chat_room_id"));

        long viewer = CirclesSupport.newUser("viewer");
        LiveSupport.wallet(viewer, 0, 15, "");
        // The viewer wears the fans nameplate of the host's room (as LiveRoom/wearFansNameplate leaves it).
        long hostRoom = Store.asLong(live.get("room_id"));
        store().update("live_rooms", hostRoom, Store.row("nameplate", "缸友"));
        store().insert("live_fans", Store.row("room_id", hostRoom, "live_uid", host, "uid", viewer, "exp", 250,
                "nameplate_status", 1, "etime", 0));
        CirclesSupport.login(viewer);
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), TCLivePlayerActivity.class);
        watch.putExtra("live_id", String.valueOf(Store.asLong(live.get("id"))));
        TCLivePlayerActivity room = CirclesSupport.start(TCLivePlayerActivity.class, watch);
        TestServer.await(() -> store().count("im_members", m -> group.equals(m.get("group_id"))
                && String.valueOf(viewer).equals(String.valueOf(m.get("identifier")))) == 1, 10_000);

        // A chat line goes to the room's group, where the host's chat reads it.
        room.findViewById(R.id.btn_message_input).performClick();
        EditText line = LiveSupport.find(EditText.class);
        line.setText("主播的鱼缸真漂亮");
        CirclesSupport.tapTextAnywhere("发送");
        TestServer.await(() -> LiveSupport.groupTexts(group).contains("主播的鱼缸真漂亮"), 10_000);
        // The host's chat can't hear it here: the stand-in IM keeps one session per process, which the
        // viewer's room took over, and a session isn't sent its own messages. The viewer's room shows it:
        // readable, the level and nameplate badges over the start of the row before the viewer's name.
        android.widget.ListView chat = room.findViewById(R.id.im_msg_listview);
        badgesOverTheStart(LiveRoomSupport.readableChatRow(chat, "主播的鱼缸真漂亮"), CirclesSupport.uname(viewer), "缸友");

        // 粉丝团 opens the fan's club sheet; 我的铭牌 on it, tapped where it shows, opens My nameplate.
        Touch.tapCentre(room.findViewById(R.id.ll_fans_club));
        TestServer.await(() -> LiveRoomSupport.shown("观看直播"), 10_000);
        View sheet = LiveSupport.find(R.id.tv_choose_fans);
        Touch.tapCentre(sheet);
        assertEquals(ActivityMyNameplate.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        Touch.back(sheet.getRootView());

        // The host's card (a tap on his avatar): his name, counts and 关注/主页 read on the card over the video.
        Touch.tapCentre(room.findViewById(R.id.iv_head_icon));
        TestServer.await(() -> LiveSupport.find(R.id.tv_uname) != null
                && CirclesSupport.uname(host).equals(((TextView) LiveSupport.find(R.id.tv_uname)).getText().toString()), 10_000);
        for (int id : new int[]{R.id.tv_uname, R.id.tv_following_count, R.id.tv_follower_count, R.id.tv_send_count,
                R.id.tv_fish_count, R.id.btn_left, R.id.btn_right}) {
            LiveRoomSupport.readableOverVideo((TextView) LiveSupport.find(id));
        }
        assertEquals("关注", ((TextView) LiveSupport.find(R.id.btn_left)).getText().toString());
        Touch.tapCentre(LiveSupport.find(R.id.ib_close));

        // A gift of 10 coins: the coins fall, the host hears of it, the rank shows the viewer.
        room.findViewById(R.id.btn_gift).performClick();
        CirclesSupport.tapTextAnywhere("10");
        CirclesSupport.tap(LiveSupport.find(R.id.btn_send_gift));
        TestServer.await(() -> LiveSupport.fishCoins(viewer) == 5, 10_000);
        TestServer.await(() -> LiveSupport.groupTexts(group).contains("水草"), 10_000);
        // (The room's chat, for the same reason: the gift's line, readable and one line high.)
        LiveRoomSupport.readableChatRow(chat, CirclesSupport.uname(viewer) + "送了1个水草");
        room.findViewById(R.id.btn_contribution_list).performClick();
        TestServer.await(() -> CirclesSupport.texts(CirclesSupport.windows().get(CirclesSupport.windows().size() - 1))
                .contains(CirclesSupport.uname(viewer)), 10_000);

        // A gift beyond the coins left sends the viewer to recharge.
        CirclesSupport.tapTextAnywhere("100");
        CirclesSupport.tap(LiveSupport.find(R.id.btn_send_gift));
        CirclesSupport.tapInDialog("去充值");
        assertEquals(ActivityRechargeFish.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, LiveSupport.fishCoins(viewer));

        // The host ends the live and sees its summary with the coins received.
        CirclesSupport.login(host);
        publisher.findViewById(R.id.btn_close).performClick();
        CirclesSupport.tapInDialog("确定");
        TestServer.await(() -> Store.asLong(store().get("lives", Store.asLong(live.get("id"))).get("status")) == 2, 10_000);
        // The summary opens once the app has the stop's reply (screens started before it are passed over).
        android.content.Intent[] toOver = new android.content.Intent[1];
        TestServer.await(() -> {
            for (android.content.Intent i; (i = shadowOf(publisher).getNextStartedActivity()) != null; ) {
                toOver[0] = LiveOverActivity.class.getName().equals(i.getComponent().getClassName()) ? i : toOver[0];
            }
            return toOver[0] != null;
        }, 10_000);
        LiveOverActivity over = CirclesSupport.start(LiveOverActivity.class, toOver[0]);
        assertEquals("10", ((android.widget.TextView) over.findViewById(R.id.tv_fish_count)).getText().toString());
    }

    /**
     * The badges a chat row shows (the sender's level, the nameplate worn) sit in one row over the
     * start of its text's first line and end before the sender's name, which stays readable.
     */
    private static void badgesOverTheStart(View row, String sender, String nameplate) {
        android.widget.TextView text = row.findViewById(R.id.tv_content);
        android.widget.TextView plate = row.findViewById(R.id.tv_fans_join_grade);
        assertEquals(nameplate, plate.getText().toString());
        int[] t = new int[2];
        text.getLocationOnScreen(t);
        android.text.Layout lines = text.getLayout();
        int left = t[0] + text.getTotalPaddingLeft();
        int top = t[1] + text.getTotalPaddingTop();
        float name = left + lines.getPrimaryHorizontal(text.getText().toString().indexOf(sender + "："));
        int end = left;
        for (int id : new int[]{R.id.iv_level, R.id.ll_fans_join_grade}) {
            View badge = row.findViewById(id);
            int[] b = new int[2];
            badge.getLocationOnScreen(b);
            assertTrue(CirclesSupport.texts(row), badge.isShown());
            assertEquals("badge starts where the one before ends", end, b[0]);
            assertTrue("badge within the first line", b[1] >= top + lines.getLineTop(0)
                    && b[1] + badge.getHeight() <= top + lines.getLineBottom(0));
            end = b[0] + badge.getWidth();
        }
        assertTrue("badges end at " + end + ", the name begins at " + name, end <= name);
    }

    @Test
    public void aViewerJoiningAFullAvatarRowScrolledToItsEndIsShownInStep() {
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView row = new androidx.recyclerview.widget.RecyclerView(screen);
        row.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(screen, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        TCUserAvatarListAdapter avatars = new TCUserAvatarListAdapter(screen, "1");
        row.setAdapter(avatars);
        screen.setContentView(row);
        // A hundred viewers (the most the row keeps); the row is scrolled to its end.
        for (int i = 0; i < 100; i++) {
            avatars.addItem(new TCSimpleUserInfo(String.valueOf(1000 + i), "", "", "1"));
        }
        row.scrollToPosition(99);
        idle(100);
        // One more joins: the last of the hundred makes room, and the row lays out as the list reads.
        assertTrue(avatars.addItem(new TCSimpleUserInfo("2000", "", "", "1")));
        idle(100);
        assertEquals(100, avatars.getItemCount());
    }

    @Test
    public void aViewerJoiningARowFullOfContributorsIsNotInsertedPastItsEnd() {
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView row = new androidx.recyclerview.widget.RecyclerView(screen);
        row.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(screen, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        TCUserAvatarListAdapter avatars = new TCUserAvatarListAdapter(screen, "1");
        row.setAdapter(avatars);
        screen.setContentView(row);
        // The room's member list brings a hundred contributors (as the player loads it), then one
        // more contributor joins: the row keeps a hundred, the contributors are 101.
        java.util.LinkedList<TCSimpleUserInfo> members = new java.util.LinkedList<>();
        for (int i = 0; i < 100; i++) {
            TCSimpleUserInfo member = new TCSimpleUserInfo(String.valueOf(1000 + i), "", "", "1");
            member.setFish_sum(500 - i);
            members.add(member);
        }
        avatars.addContributeData(new java.util.LinkedList<>(members));
        avatars.addData(members);
        TCSimpleUserInfo giver = new TCSimpleUserInfo("1500", "", "", "1");
        giver.setFish_sum(1000);
        assertTrue(avatars.addContributeItem(giver));
        row.scrollToPosition(99);
        idle(100);
        // A viewer joins: he goes after the ranked avatars, and the row stays a hundred long.
        assertTrue(avatars.addItem(new TCSimpleUserInfo("2000", "", "", "1")));
        idle(100);
        assertEquals(100, avatars.getItemCount());
    }
}
