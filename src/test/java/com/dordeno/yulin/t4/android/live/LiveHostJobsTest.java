/*
 * Drives the live-streaming features end to end in Robolectric: applying for live permission,
 * real-name verification, fan nameplates and entry shows, trailers, auction lots, and live
 * auctions from both the bidder's and the host's side. Each test puts users and rows straight into
 * the Store of the server that TestServer runs, logs a user in through CirclesSupport, opens
 * activities and taps their views. It then waits with TestServer.await until the server's rows or
 * the screen show the result. Server rules are also checked by calling endpoints directly,
 * comparing each reply as a code, a colon and a message. The helpers at the bottom drag, tap and
 * check that views lie on the screen.
 */
package com.dordeno.yulin.t4.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthLiveFirst;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationStatus;
import com.dordeno.yulin.t4.android.live.auth.ActivityRealNameAuthentication;
import com.dordeno.yulin.t4.android.live.mylive.ActivityApplyLive;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLivePermissionStatus;
import com.dordeno.yulin.t4.android.live.mylive.ActivityRequestLiveIdentify;
import com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail;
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

/** Becoming a host and the host's side pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class LiveHostJobsTest {

    /**
     * Runs before each test, so every test starts with the server running and the app status set
     * to STATUS_NORMAL before any activity is opened.
     */
    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    /**
     * Logs out after each test, so the next test's login does not start on top of the previous
     * user.
     */
    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    /**
     * Calls TestServer.start() on every use and reads its store. The tests rely on this being the
     * same store the pages talk to, since they insert rows here and then expect pages to show
     * them.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * Builds an explicit intent with the application context and no extras. Tests whose page needs
     * extras, such as trailer_id or live_id, call CirclesSupport.start directly instead.
     */
    private static <T extends android.app.Activity> T open(Class<T> cls) {
        return CirclesSupport.start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @Test
    public void applyForLivePermissionThenOpenTheRoomOnceTheRealNamePassed() {
        // newUser returns the new user's uid, which the test then uses both to log in and to find
        // its own rows in the store.
        long uid = CirclesSupport.newUser("apply");
        CirclesSupport.login(uid);
        ActivityRequestLiveIdentify identity = open(ActivityRequestLiveIdentify.class);
        // Picks the rl_fish_friend option on the identity page before tapping tv_request_live,
        // which starts the application form.
        identity.findViewById(R.id.rl_fish_friend).performClick();
        identity.findViewById(R.id.tv_request_live).performClick();
        // openStarted takes the activity that identity asked to start and opens it as
        // ActivityApplyLive. The fields below get a reason longer than the 50 characters the
        // server demands (see the rules test), and a phone number of 13800 plus six digits: uid %
        // 900000 + 100000 always lies in 100000..999999, so uid 42 gives 13800100042.
        ActivityApplyLive form = CirclesSupport.openStarted(identity, ActivityApplyLive.class);
        ((EditText) form.findViewById(R.id.et_live_reason)).setText(
                "我养七彩神仙十年，熟悉水质调理与繁殖，每周晒缸并解答鱼友的疑问，想通过直播带大家一起看鱼、学养鱼，分享开缸、换水、喂食的经验。");
        ((EditText) form.findViewById(R.id.et_phone_number)).setText("13800" + (100000 + uid % 900000));
        ((EditText) form.findViewById(R.id.et_weichat_number)).setText("fish" + uid);
        // Taps tv_choice, then submits the form with tv_finish.
        form.findViewById(R.id.tv_choice).performClick();
        form.findViewById(R.id.tv_finish).performClick();
        // The submission goes over the network, so the test waits up to ten seconds for the form
        // to start its next page before opening it.
        TestServer.await(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000);
        ActivityLivePermissionStatus state = CirclesSupport.openStarted(form, ActivityLivePermissionStatus.class);
        // The status page must show the message the server returned for a successful submission.
        assertEquals("提交成功，请等待管理员审核", ((TextView) state.findViewById(R.id.tv_commit_result)).getText().toString());

        // The real name passed (a reviewer's work): the open-live page opens the room.
        store().insert("real_name", Store.row("uid", uid, "status", 1));
        // Opened only after a real_name row with status 1 exists for the user. awaitText then
        // waits until the page has loaded that status and shows "已通过".
        ActivityAuthLiveFirst first = open(ActivityAuthLiveFirst.class);
        CirclesSupport.awaitText(first.getWindow().getDecorView(), "已通过");
        first.findViewById(R.id.tv_open_live).performClick();
        // The open-live tap calls the server, which must create exactly one live_rooms row for
        // this uid, and then starts TCPublishSettingActivity.
        TestServer.await(() -> shadowOf(first).peekNextStartedActivity() != null, 10_000);
        assertEquals(1, store().count("live_rooms", r -> Store.asLong(r.get("uid")) == uid));
        assertEquals(TCPublishSettingActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // By the end, the live_applies row made by the earlier form submission reads status 1.
        assertEquals(1L, Store.asLong(store().find("live_applies", "uid", uid).get("status")));
    }

    @Test
    public void submitTheAnchorsRealNameWithIdPhotos() {
        // A separate user keeps this test's real_name and photo rows apart from those of other
        // tests.
        long uid = CirclesSupport.newUser("realname");
        CirclesSupport.login(uid);
        // Puts pictures in the album, so that the picker opened by each upload slot has something
        // to choose.
        CirclesSupport.picturesInAlbum(2);
        ActivityAuthenticationKnows knows = open(ActivityAuthenticationKnows.class);
        knows.findViewById(R.id.btn_read).performClick();
        // The consent page starts the real-name form for a result. openStartedForResult opens that
        // form, and .activity is the opened activity.
        ActivityRealNameAuthentication form = CirclesSupport.openStartedForResult(knows, ActivityRealNameAuthentication.class).activity;
        ((EditText) form.findViewById(R.id.et_user_name)).setText("林小鱼");
        ((EditText) form.findViewById(R.id.et_user_id_number)).setText("11010519491231002X");
        // The three upload slots are the front and back of the ID card and the hand-held photo.
        // Each gets one picture, and the loop waits until this uid has i + 1 rows in
        // real_name_photos before tapping the next slot. So i = 0 waits for 1 row, and i = 2 waits
        // for 3.
        int[] slots = {R.id.iv_upload_idcard_front, R.id.iv_upload_idcard_back, R.id.iv_upload_idcard_hand_face};
        for (int i = 0; i < slots.length; i++) {
            // A final copy of the expected count, because the await lambda cannot capture the
            // changing loop variable i.
            final int uploaded = i + 1;
            form.findViewById(slots[i]).performClick();
            CirclesSupport.pickPictures(form, 1);
            TestServer.await(() -> store().count("real_name_photos", p -> Store.asLong(p.get("uid")) == uid) == uploaded, 10_000);
            // A short idle lets the form take the finished upload into its slot before the next
            // slot is tapped.
            CirclesSupport.idle(200);
        }
        // Drops the activities started while picking pictures, so the peek below sees only the
        // page started by the commit.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.btn_commit).performClick();
        // Commit posts the form. The wait ends once the form starts the status page, and by then
        // the server has stored the ID number.
        TestServer.await(() -> shadowOf(form).peekNextStartedActivity() != null, 10_000);
        assertEquals("11010519491231002X", store().find("real_name", "uid", uid).get("idcard"));
        ActivityAuthenticationStatus state = CirclesSupport.openStarted(form, ActivityAuthenticationStatus.class);
        // The status page's text is read from the auth_ing string resource rather than written
        // out, so the check follows that resource.
        String waiting = RuntimeEnvironment.getApplication().getString(R.string.auth_ing);
        CirclesSupport.awaitText(state.getWindow().getDecorView(), waiting);
    }

    @Test
    public void rules_applicationsAndRealNamesAreCheckedByTheServer() {
        // No pages are opened here; each assertion calls an endpoint as the logged-in user and
        // compares the whole reply.
        long uid = CirclesSupport.newUser("rules");
        CirclesSupport.login(uid);
        // A user with no passed real name is refused when initialising a room.
        assertEquals("0:请先通过实名认证", CirclesSupport.reply("LiveRoom", "initRoom"));
        // The server checks the format of the ID number and refuses this one with a format
        // message.
        assertEquals("0:身份证号格式不正确", CirclesSupport.reply("Live", "addVerified", "realname", "林小鱼",
                "idcard", "110105194912310021", "face_id", 1, "back_id", 2, "hand_face_id", 3));
        // The apply endpoint refuses info shorter than 50 characters; "想直播" is three.
        assertEquals("0:直播优势不得少于50字", CirclesSupport.reply("Live", "add_live_apply", "is_business", 0,
                "info", "想直播", "phone", "13800138000", "wx", "w"));
        // new char[60] is sixty '\0' characters, each replaced by '鱼', giving a 60-character
        // reason that clears the 50-character minimum.
        String reason = new String(new char[60]).replace('\0', '鱼');
        assertEquals("1:提交成功", CirclesSupport.reply("Live", "add_live_apply", "is_business", 0,
                "info", reason, "phone", "13800138000", "wx", "w"));
        // The same application sent again while the first is pending review is refused, so a user
        // holds at most one pending application.
        assertEquals("0:您的申请正在审核中，请耐心等待", CirclesSupport.reply("Live", "add_live_apply", "is_business", 0,
                "info", reason, "phone", "13800138000", "wx", "w"));
    }

    @Test
    public void wearAFansNameplateAndEnterRoomsWithIt() {
        long host = CirclesSupport.newUser("club");
        // The room's nameplate text depends on the host's id: host 1234 gives "鱼粉34". The later
        // checks rebuild the same string.
        long room = store().insert("live_rooms", Store.row("uid", host, "nameplate", "鱼粉" + host % 100));
        long fan = CirclesSupport.newUser("fan");
        // Makes the fan a member of the host's fan club with 250 exp and the nameplate not worn
        // (nameplate_status 0). club keeps the row id for the await below.
        long club = store().insert("live_fans", Store.row("room_id", room, "live_uid", host, "uid", fan, "exp", 250,
                "nameplate_status", 0, "etime", 0));
        CirclesSupport.login(fan);
        com.dordeno.yulin.t4.android.live.mylive.ActivityLiveDressUp dress = open(com.dordeno.yulin.t4.android.live.mylive.ActivityLiveDressUp.class);
        // ll_2 on the dress-up page opens the nameplate list, which is then taken from the started
        // activities.
        dress.findViewById(R.id.ll_2).performClick();
        com.dordeno.yulin.t4.android.live.mylive.ActivityMyNameplate plates = CirclesSupport.openStarted(dress,
                com.dordeno.yulin.t4.android.live.mylive.ActivityMyNameplate.class);
        CirclesSupport.awaitText(plates.getWindow().getDecorView(), "鱼粉" + host % 100);
        // Tapping "佩戴" makes the server set nameplate_status to 1 on this fan's row, and the page
        // then shows that nameplate as the worn one.
        CirclesSupport.tapText(plates.getWindow().getDecorView(), "佩戴");
        TestServer.await(() -> Store.asLong(store().get("live_fans", club).get("nameplate_status")) == 1, 10_000);
        assertEquals("鱼粉" + host % 100, ((TextView) plates.findViewById(R.id.tv_nameplate_text)).getText().toString());

        // Back on the same dress-up page, ll_1 opens the entry-show settings.
        dress.findViewById(R.id.ll_1).performClick();
        com.dordeno.yulin.t4.android.live.mylive.ActivitySetLiveJoinShow show = CirclesSupport.openStarted(dress,
                com.dordeno.yulin.t4.android.live.mylive.ActivitySetLiveJoinShow.class);
        // Picks the option in rl2 and confirms. The server stores it as show_id 2 in a
        // live_entry_shows row for the fan.
        show.findViewById(R.id.rl2).performClick();
        show.findViewById(R.id.tv_ok).performClick();
        TestServer.await(() -> store().find("live_entry_shows", "uid", fan) != null, 10_000);
        assertEquals(2L, Store.asLong(store().find("live_entry_shows", "uid", fan).get("show_id")));
        // Show 3 is refused for a user without membership; the fan is still logged in here.
        assertEquals("0:开通会员后才能使用会员进场特效", CirclesSupport.reply("LiveRoom", "setUserEntryShow", "show_id", 3));
        CirclesSupport.login(host);
        // The host has no live_fans row in this test, so he wears no nameplate and is refused show
        // 2, which the fan could set above.
        assertEquals("0:请先佩戴粉丝铭牌", CirclesSupport.reply("LiveRoom", "setUserEntryShow", "show_id", 2));
    }

    @Test
    public void aHostPublishesATrailerAndAViewerFollowsIt() {
        long host = CirclesSupport.newUser("trailer");
        // A live_rooms row makes the user a host, which the trailer pages need.
        store().insert("live_rooms", Store.row("uid", host));
        CirclesSupport.login(host);
        CirclesSupport.picturesInAlbum(1);
        com.dordeno.yulin.t4.android.live.mylive.ActivityMyLiveTrailerList mine = open(com.dordeno.yulin.t4.android.live.mylive.ActivityMyLiveTrailerList.class);
        // tv_finish stays disabled until the list page has loaded, so the test waits for it to
        // become enabled before tapping it.
        TestServer.await(() -> mine.findViewById(R.id.tv_finish).isEnabled(), 10_000);
        mine.findViewById(R.id.tv_finish).performClick();
        com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer form = CirclesSupport.openStarted(mine,
                com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer.class);
        // The title carries host % 1000 so that find by title hits this test's trailer; host 2345
        // gives "明晚开缸345".
        String title = "明晚开缸" + host % 1000;
        ((EditText) form.findViewById(R.id.et_trailer_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_trailer_introduction)).setText("新缸开缸全过程，水草造景");
        // Opens the time popup. LiveSupport.find looks the wheel up outside the form's own view
        // tree, and moving the first wheel to item 1 picks a time the server later stores as later
        // than now.
        form.findViewById(R.id.rl_select_time).performClick();
        ((com.dordeno.yulin.t4.android.widget.wheel.WheelView) LiveSupport.find(R.id.wheelview1)).setCurrentItem(1);
        CirclesSupport.tap(LiveSupport.find(R.id.tv_popup_ok));
        // Opens the category chooser, picks the "孔雀鱼" category and confirms, looking the texts up
        // in any window.
        form.findViewById(R.id.ll_choose).performClick();
        CirclesSupport.tapTextAnywhere("孔雀鱼");
        CirclesSupport.tapTextAnywhere("确定");
        // The cover grid is filled after the page sets up, so its first child, the add-picture
        // cell, is awaited before it is tapped.
        android.view.ViewGroup covers = form.findViewById(R.id.gv_preview);
        TestServer.await(() -> covers.getChildCount() > 0, 10_000);
        covers.getChildAt(0).performClick(); // 添加图片 (添加视频 beside it)
        CirclesSupport.pickPictures(form, 1);
        // Picking a picture uploads it. The wait for exactly one attaches row for the host gets a
        // longer fifteen seconds, then a short idle lets the form record the upload.
        TestServer.await(() -> store().count("attaches", a -> Store.asLong(a.get("uid")) == host) == 1, 15_000);
        CirclesSupport.idle(300);
        form.findViewById(R.id.tv_finish).performClick();
        TestServer.await(() -> store().find("live_trailers", "title", title) != null, 10_000);
        long trailer = Store.asLong(store().find("live_trailers", "title", title).get("id"));
        // The stored start time must be after the server's clock, as the time chosen in the popup
        // was in the future.
        assertTrue(Store.asLong(store().get("live_trailers", trailer).get("stime")) > StandInServer.now());

        long viewer = CirclesSupport.newUser("follower");
        CirclesSupport.login(viewer);
        // The detail page reads the trailer from the trailer_id extra, passed as a string.
        com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail page = CirclesSupport.start(
                com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.live.mylive.ActivityTrailerDetail.class)
                        .putExtra("trailer_id", String.valueOf(trailer)));
        CirclesSupport.awaitText(page.getWindow().getDecorView(), title);
        CirclesSupport.tap(LiveSupport.find(R.id.tv_subscribe_status));
        // Subscribing must add exactly one follow row for this trailer and viewer, not two.
        TestServer.await(() -> store().count("live_trailer_follows", f -> Store.asLong(f.get("trailer_id")) == trailer
                && Store.asLong(f.get("uid")) == viewer) == 1, 10_000);
        // replyAs logs the host back in before asking for a second trailer two hours ahead. It is
        // refused because the first has not yet gone live, and the host stays logged in
        // afterwards.
        assertEquals("0:您已有一个待开播的直播预告", replyAs(host, "Live", "add_live_trailer", "title", "再来一场",
                "introduction", "x", "stime", StandInServer.now() + 7200, "live_category_ids", "1",
                "attach_ids", store().find("attaches", "uid", host).get("id")));
    }

    @Test
    public void editingAnAuctionTrailerShowsItsLotPickedAndATapUnpicksIt() {
        long host = CirclesSupport.newUser("trailerlot");
        store().insert("live_rooms", Store.row("uid", host));
        String name = "红龙 一尾" + host;
        // A live lot (live 1) on sale (status 1) with no bids, to be named by the trailer below.
        long lot = store().insert("auction_goods", Store.row("seller_uid", host, "live", 1, "goods_name", name,
                "start_price", 100, "add_price", 10, "freight", 0, "is_assure_loss", 0, "status", 1, "auction_num", 0, "deleted", 0));
        // An auction trailer (is_auction 1) whose auction_goods_ids names only that lot, starting
        // two hours after the server's clock.
        long trailer = store().insert("live_trailers", Store.row("uid", host, "title", "红龙专场" + host, "introduction", "明晚开拍",
                "stime", StandInServer.now() + 7200, "category_ids", "1", "is_auction", 1, "auction_goods_ids", String.valueOf(lot),
                "attach_ids", "", "video_id", 0, "ctime", StandInServer.now()));
        CirclesSupport.login(host);
        // Stores true under the key the app reads for this host's auction permission, built as uid
        // plus the suffix, so host 7 gives "7liveAuctionPermissionSp". Without it the form may not
        // offer lot picking.
        com.dordeno.yulin.t4.android.video.PreferenceUtils.put(host + "liveAuctionPermissionSp", true);
        // Passing trailer_id opens the form on that existing trailer rather than on a blank one.
        com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer form = CirclesSupport.start(
                com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.live.mylive.ActivitySettingTrailer.class)
                        .putExtra("trailer_id", String.valueOf(trailer)));
        // The form must count the trailer's one lot as picked before the picker is opened.
        CirclesSupport.awaitText(form.getWindow().getDecorView(), "已选1件拍品");
        form.findViewById(R.id.rl_select_auction_goods).performClick();
        android.app.Activity picker = CirclesSupport.openStartedForResult(form,
                com.dordeno.yulin.t4.android.live.auction.ActivitySettingAuctionGoodsList.class).activity;
        android.view.View root = picker.getWindow().getDecorView();
        CirclesSupport.awaitText(root, name);
        // The trailer's lot comes back picked: its row is ticked, and a tap unpicks it.
        assertTrue(CirclesSupport.texts(root), CirclesSupport.text(root, "确定(1)") != null);
        // The ticked mark is a drawable from the tschat library's resources, not the app's own R,
        // so the ids are compared across packages.
        assertEquals(com.dordeno.tschat.R.drawable.btn_selected, tick(root, name));
        // Tapping the row's name toggles the pick: the count drops to 0 and the mark returns to
        // the empty circle.
        CirclesSupport.tapText(root, name);
        assertTrue(CirclesSupport.texts(root), CirclesSupport.text(root, "确定(0)") != null);
        assertEquals(R.drawable.ic_circle, tick(root, name));
    }

    @Test
    public void aLotDeletedWhileThePickerIsOpenLeavesItOnAPullDown() {
        long host = CirclesSupport.newUser("picker");
        String name = "黑白神仙 一对" + host;
        long lot = store().insert("auction_goods", Store.row("seller_uid", host, "live", 1, "goods_name", name,
                "start_price", 100, "add_price", 10, "freight", 0, "is_assure_loss", 0, "status", 1, "auction_num", 0, "deleted", 0));
        CirclesSupport.login(host);
        // The picker opens with no trailer, so it lists the host's live lots with nothing picked.
        android.app.Activity picker = open(com.dordeno.yulin.t4.android.live.auction.ActivitySettingAuctionGoodsList.class);
        android.view.View root = picker.getWindow().getDecorView();
        CirclesSupport.awaitText(root, name);
        // The host deletes his only lot (on his lot list), then pulls the picker down: no lot is left to pick.
        assertEquals("1:删除成功", CirclesSupport.reply("Auction", "del_goods", "goods_id", lot));
        // A drag rather than a direct refresh call, so the list's own pull-to-refresh runs and
        // reloads from the server.
        pullDown(picker.findViewById(R.id.pull_refresh_list));
        // The deleted lot must vanish from the reloaded list.
        TestServer.await(() -> !CirclesSupport.shows(root, name), 10_000);
    }

    /** A finger drags the list down from its top, as far as a third of the screen, and lets go. */
    private static void pullDown(android.view.View list) {
        // The drag starts at the list's horizontal centre, 10 pixels below its top in window
        // coordinates.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 10;
        long down = android.os.SystemClock.uptimeMillis();
        // The drag covers a third of the display height, so a height of 1280 pixels gives a span
        // of 426 after integer division.
        int span = list.getResources().getDisplayMetrics().heightPixels / 3;
        // Events go to the root view, so they reach the list through normal touch dispatch, as a
        // finger's would.
        android.view.View window = list.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each a tenth further down: step 5 is at y + span / 2 and step 10
        // at y + span, where the finger lifts at 220 ms.
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 20,
                    android.view.MotionEvent.ACTION_MOVE, x, y + span * step / 10f, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, x, y + span, 0));
        // Gives the refresh time to start its request before the caller waits on the result.
        CirclesSupport.idle(500);
    }

    /** The drawable resource of the pick mark on the lot row that shows name. */
    private static int tick(android.view.View root, String name) {
        // Climbs from the text view to the ancestor whose parent is the ListView, which is the
        // list row holding it. Its iv_select is the pick mark.
        android.view.View row = CirclesSupport.text(root, name);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (android.view.View) row.getParent();
        }
        android.widget.ImageView mark = row.findViewById(R.id.iv_select);
        // Robolectric's drawable shadow reports the resource id the drawable was created from,
        // which is compared with the expected mark.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappingAPictureAfterTheTrailersVideoOpensThatPicture() {
        long host = CirclesSupport.newUser("trailer");
        String base = TestServer.start().baseUrl();
        // The video attach has its own cover; the two picture attaches are listed in attach_ids,
        // and the video goes in video_id.
        long video = store().insert("attaches", Store.row("uid", host, "url", base + "files/t/v.mp4", "cover", base + "files/t/v.png"));
        long first = store().insert("attaches", Store.row("uid", host, "url", base + "files/t/1.png"));
        long second = store().insert("attaches", Store.row("uid", host, "url", base + "files/t/2.png"));
        long trailer = store().insert("live_trailers", Store.row("uid", host, "title", "开缸预告", "introduction", "水草造景",
                "stime", StandInServer.now() + 7200, "attach_ids", first + "," + second, "video_id", video, "ctime", StandInServer.now()));
        CirclesSupport.login(CirclesSupport.newUser("viewer"));
        ActivityTrailerDetail page = CirclesSupport.start(
                ActivityTrailerDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTrailerDetail.class)
                        .putExtra("trailer_id", String.valueOf(trailer)));
        CirclesSupport.awaitText(page.getWindow().getDecorView(), "开缸预告");
        ViewPager pager = page.findViewById(R.id.viewpager_attachs);
        // The pager is filled once the trailer loads; three pages means the video plus the two
        // pictures.
        TestServer.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10_000);
        // Page 1 is the first picture, the page after the video. It is set without animation so
        // the scroll position is final at once.
        pager.setCurrentItem(1, false);
        CirclesSupport.idle(100);
        // A nonzero width shows the pager has been laid out, so the children's positions below
        // mean something.
        assertTrue(pager.getWidth() > 0);
        View shown = null;
        // ViewPager's children are not in page order, so the child shown is the one whose left
        // edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                shown = child;
            }
        }
        shown.findViewById(R.id.iv_image_banner).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        // The picture viewer gets index 0. The pictures are counted without the video, so pager
        // page 1 maps to picture 0.
        assertEquals(0, viewer.getIntExtra("index", -1));
    }

    /**
     * Logs uid in before the call and leaves uid logged in afterwards; later steps in a test
     * depend on who that is.
     */
    private static String replyAs(long uid, String mod, String act, Object... keyValues) {
        CirclesSupport.login(uid);
        return CirclesSupport.reply(mod, act, keyValues);
    }

    @Test
    public void theAuctionMarketListsAuctionRoomsWithTheirLots() {
        long seller = CirclesSupport.newUser("auctioneer");
        long room = store().insert("live_rooms", Store.row("uid", seller));
        // This lot's row is already in the store before the test inserts anything; find returns it
        // by name, and its id is used.
        long lot = Store.asLong(store().find("auction_goods", "goods_name", "野生红绿灯 一对").get("id"));
        String title = "今晚捡漏" + seller;
        // A running (status 1) auction live in the room with that one lot. The chat room id is
        // "YULIN@" plus the room id, the same form the later tests use.
        long live = store().insert("lives", Store.row("room_id", room, "uid", seller, "title", title, "cover", "",
                "type", 0, "chat_room_id", "YULIN@" + room, "category_ids", "1", "status", 1, "is_auction", 1,
                "auction_goods_ids", String.valueOf(lot), "watch_count", 0, "ctime", StandInServer.now()));
        CirclesSupport.login(CirclesSupport.newUser("bidder"));
        com.dordeno.yulin.t4.android.commoditynew.ActivityAuctionList market = open(com.dordeno.yulin.t4.android.commoditynew.ActivityAuctionList.class);
        CirclesSupport.awaitText(market.getWindow().getDecorView(), title);
        // The market card counts the live's lots from auction_goods_ids: one id gives "拍品1件".
        assertTrue(CirclesSupport.texts(market.getWindow().getDecorView()).contains("拍品1件"));
        CirclesSupport.tapText(market.getWindow().getDecorView(), title);
        // Tapping the card's title starts the auction player, with the live's id as a string
        // extra.
        Intent opened = shadowOf(market).getNextStartedActivity();
        assertEquals(TCAuctionLivePlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(live), opened.getStringExtra("live_id"));
    }

    @Test
    public void aViewerBidsOnTheLotUnderTheHammerInAnAuctionLive() {
        long seller = CirclesSupport.newUser("hammer");
        long room = store().insert("live_rooms", Store.row("uid", seller));
        // Two lots as Auction/post_goods stores them (spec, goods_code; the description in goods_body).
        String name = "血红鹦鹉 一对" + seller;
        // The lot under the hammer: start 100, step 10, on sale (status 1), with the guarantee
        // flag set. A second lot, not yet on sale, follows it.
        long lot = store().insert("auction_goods", Store.row("seller_uid", seller, "live", 1, "goods_name", name,
                "goods_body", "三岁成鱼", "spec", "二十厘米", "goods_code", "XH" + seller, "start_price", 100, "add_price", 10,
                "freight", 0, "is_assure_loss", 1, "status", 1, "auction_num", 0, "deleted", 0));
        long next = store().insert("auction_goods", Store.row("seller_uid", seller, "live", 1, "goods_name", "金刚鹦鹉" + seller,
                "goods_body", "两岁", "spec", "十五厘米", "goods_code", "JG" + seller, "start_price", 50, "add_price", 5,
                "freight", 0, "is_assure_loss", 0, "status", 0, "auction_num", 0, "deleted", 0));
        // auction_index 0 points at the first id in auction_goods_ids, so the lot is number 1 of
        // 2.
        long live = store().insert("lives", Store.row("room_id", room, "uid", seller, "title", "鹦鹉专场" + seller, "cover", "",
                "type", 0, "chat_room_id", "YULIN@" + room, "category_ids", "1", "status", 1, "is_auction", 1,
                "auction_goods_ids", lot + "," + next, "auction_index", 0, "watch_count", 0, "ctime", StandInServer.now()));
        // The live's chat group and its owner row; the room messages sent later go through this
        // group.
        store().insert("im_groups", Store.row("group_id", "YULIN@" + room, "type", "AVChatRoom", "name", "鹦鹉专场",
                "owner", String.valueOf(seller), "face_url", "", "ctime", StandInServer.now()));
        store().insert("im_members", Store.row("group_id", "YULIN@" + room, "identifier", String.valueOf(seller),
                "role", "Owner", "join_time", StandInServer.now()));
        // The seller starts the auction on the first lot, as the host's app would.
        assertEquals("1:开拍成功", replyAs(seller, "Auction", "start_auction", "goods_id", lot, "room_id", room, "live_id", live));

        long bidder = CirclesSupport.newUser("bidder");
        // A paid deposit (status 1) lets this bidder bid; the user without one is refused below.
        store().insert("live_auction_bonds", Store.row("uid", bidder, "amount", 200, "status", 1));
        CirclesSupport.login(bidder);
        TCAuctionLivePlayerActivity player = CirclesSupport.start(TCAuctionLivePlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCAuctionLivePlayerActivity.class).putExtra("live_id", String.valueOf(live)));
        // The bid bar shows the start price once the player has loaded the lot.
        TestServer.await(() -> "100".equals(((TextView) player.findViewById(R.id.tv_price_show)).getText().toString()), 10_000);
        // Any window offering "继续观看" gets that button tapped, clearing a prompt that would cover
        // the room.
        for (android.view.View window : CirclesSupport.windows()) {
            if (CirclesSupport.text(window, "继续观看") != null) {
                CirclesSupport.tapInDialog("继续观看");
            }
        }

        // The room's top row, the lot card, the bid bar and the bottom buttons are all on the screen.
        TestServer.await(() -> player.findViewById(R.id.ll_auction_commodity).isShown()
                && CirclesSupport.shows(player.getWindow().getDecorView(), "当前第1件商品"), 10_000);
        assertOnScreen(player.findViewById(R.id.btn_close));
        assertOnScreen(player.findViewById(R.id.tv_host_name));
        assertOnScreen(player.findViewById(R.id.iv_auction_commodiy_img));
        // The counter reads lot position over lot count: index 0 of two lots gives "1/2".
        assertEquals("1/2", ((TextView) player.findViewById(R.id.tv_auction_commodiy_number)).getText().toString());
        assertOnScreen(player.findViewById(R.id.btn_offer_price_commit));
        assertOnScreen(player.findViewById(R.id.tv_price_show));
        assertOnScreen(player.findViewById(R.id.btn_message_input));
        // The lot card's title and prices sit in its description panel, which has to be open
        // before they can be read.
        openTheLotCard(player);
        assertOnScreen(player.findViewById(R.id.tv_auction_title));
        assertEquals(name, ((TextView) player.findViewById(R.id.tv_auction_title)).getText().toString());
        // The start and step prices are shown with a ¥ sign and no decimals, as stored: 100 and
        // 10.
        assertEquals("¥100", ((TextView) player.findViewById(R.id.tv_auction_starting)).getText().toString());
        assertEquals("¥10", ((TextView) player.findViewById(R.id.tv_auction_plus)).getText().toString());

        // Its dialog: the lot under the hammer, with its spec, code and description.
        Touch.tapCentre(player.findViewById(R.id.ll_auction_commodiy_desc));
        // The dialog's views live in another window, so they are found through LiveSupport.find
        // once it is up.
        TestServer.await(() -> LiveSupport.find(R.id.tv_goods_status) != null, 10_000);
        assertEquals("拍卖中", ((TextView) LiveSupport.find(R.id.tv_goods_status)).getText().toString());
        assertLabelled("起拍价", R.id.tv_goods_base_price, "¥100");
        assertLabelled("加价幅度", R.id.tv_goods_price_range, "¥10");
        // Freight 0 reads "包邮", and is_assure_loss 1 reads "是".
        assertLabelled("运费", R.id.tv_goods_freight, "包邮");
        assertLabelled("包活包损", R.id.tv_goods_live_or_bad, "是");
        assertTrue(LiveRoomSupport.shown("【规格】 二十厘米"));
        assertTrue(LiveRoomSupport.shown("【商品编码/芯片码】 XH" + seller));
        assertTrue(LiveRoomSupport.shown("【描述】 三岁成鱼"));
        // Closes the lot dialog so the bid bar underneath can be tapped.
        pressBack();

        // Two bids, each tapped on the bid bar and confirmed.
        Touch.tapCentre(player.findViewById(R.id.btn_offer_price_commit));
        // Each bid goes through a confirmation dialog. The first bid is placed at the start price,
        // 100, and the server records the bidder as the last bidder.
        CirclesSupport.tapInDialog("确定");
        TestServer.await(() -> Store.asLong(store().get("auction_goods", lot).get("auction_num")) == 1, 10_000);
        assertEquals(100L, Store.asLong(store().get("auction_goods", lot).get("auction_price")));
        assertEquals(bidder, Store.asLong(store().get("auction_goods", lot).get("last_auction_uid")));
        // After a bid of 100 the bar shows the next bid, 100 + 10 = 110, which the second tap
        // places.
        TestServer.await(() -> "110".equals(((TextView) player.findViewById(R.id.tv_price_show)).getText().toString()), 10_000);
        Touch.tapCentre(player.findViewById(R.id.btn_offer_price_commit));
        CirclesSupport.tapInDialog("确定");
        TestServer.await(() -> Store.asLong(store().get("auction_goods", lot).get("auction_num")) == 2, 10_000);
        assertEquals(110L, Store.asLong(store().get("auction_goods", lot).get("auction_price")));

        // Rules: a second bid must clear the step; no deposit, no bid; the host sells to the top bid.
        assertEquals("0:出价不能低于120元", replyAs(bidder, "Auction", "user_post_auction_price", "goods_id", lot,
                "live_id", live, "price", 115));
        // 115 is refused because, after a top bid of 110, the next bid must reach 110 + 10 = 120.
        // A new user with no deposit row is refused with code 101 even at 120.
        assertEquals("101:参与直播竞拍需先缴纳保证金", replyAs(CirclesSupport.newUser("nobond"), "Auction", "user_post_auction_price",
                "goods_id", lot, "live_id", live, "price", 120));
        // Selling makes the last bidder the winner and moves auction_index from 0 to 1, to the
        // second lot.
        assertEquals("1:成交", replyAs(seller, "Auction", "pass_auction", "goods_id", lot, "room_id", room, "live_id", live));
        assertEquals(bidder, Store.asLong(store().get("auction_goods", lot).get("winner_uid")));
        assertEquals(1L, Store.asLong(store().get("lives", live).get("auction_index")));

        // The host's app tells the room of the sale (the message it sends after pass_auction); this
        // device is the bidder's again.
        CirclesSupport.login(bidder);
        // The sale message carries the buyer's name and id, the price and the lot name as a JSON
        // string. tellTheRoom sends it to the chat group as message type 15 from the seller.
        String sold = "{\"auction_name\":\"" + CirclesSupport.uname(bidder) + "\",\"goodsPrice\":\"110\",\"goodsName\":\""
                + name + "\",\"auction_id\":\"" + bidder + "\"}";
        LiveRoomSupport.tellTheRoom(seller, "YULIN@" + room, 15, sold);
        TestServer.await(() -> LiveRoomSupport.shown("恭喜你成功拍下"), 10_000);
        // The congratulation dialog has to be closed before the room can be tapped again.
        CirclesSupport.tapInDialog("继续看直播");

        // The lot now reads sold at the top bid, and its bids are one tap away.
        openTheLotCard(player);
        Touch.tapCentre(player.findViewById(R.id.ll_auction_commodiy_desc));
        TestServer.await(() -> LiveSupport.find(R.id.tv_goods_status) != null, 10_000);
        // The dialog now shows the sold state with the winning price, and its record lists both
        // bids with the buyer's name.
        assertEquals("已成交¥110", ((TextView) LiveSupport.find(R.id.tv_goods_status)).getText().toString());
        Touch.tapCentre(LiveSupport.find(R.id.tv_show_record));
        TestServer.await(() -> LiveRoomSupport.shown("¥110") && LiveRoomSupport.shown("¥100"), 10_000);
        assertTrue(LiveRoomSupport.shown(CirclesSupport.uname(bidder)));
    }

    /** Opens the lot card's description beside its picture (tapping the picture) unless it is open. */
    private static void openTheLotCard(android.app.Activity room) {
        // Idles first, so a card still sliding is given time to settle before its visibility is
        // checked.
        android.view.View desc = room.findViewById(R.id.ll_auction_commodiy_desc);
        CirclesSupport.idle(100);
        // Taps the picture only while the description is hidden; when it is already open, the card
        // is left as it is.
        if (!desc.isShown()) {
            Touch.tapCentre(room.findViewById(R.id.iv_auction_commodiy_img));
        }
        // A translation of 0 means the slide-in has finished, so the on-screen check sees the
        // final position.
        TestServer.await(() -> desc.isShown() && desc.getTranslationX() == 0, 10_000);
        assertOnScreen(desc);
    }

    /** The lot dialog's value reads text on screen, with its label on screen in the same row. */
    private static void assertLabelled(String label, int valueId, String text) {
        // The value is looked up across windows, while the label is searched only among the
        // value's parent's children, so both must sit in the same row.
        TextView value = (TextView) LiveSupport.find(valueId);
        assertEquals(text, value.getText().toString());
        assertOnScreen(value);
        TextView name = CirclesSupport.text((android.view.View) value.getParent(), label);
        assertTrue(label, name != null);
        assertOnScreen(name);
    }

    /** The view lies wholly within the screen (360x640dp). */
    private static void assertOnScreen(android.view.View view) {
        // A short idle lets pending layout finish before the bounds are checked.
        CirclesSupport.idle(50);
        assertTrue("on screen", Touch.onScreen(view));
    }

    /** The Back key, to the window on top. */
    private static void pressBack() {
        // The last window in the list is taken as the top one, and Back goes to it. The idle lets
        // it close.
        java.util.List<android.view.View> roots = CirclesSupport.windows();
        Touch.back(roots.get(roots.size() - 1));
        CirclesSupport.idle(100);
    }

    @Test
    public void aBusinessHostGoesOnAirInAuctionModeAndEndsTheLive() throws Exception {
        long host = CirclesSupport.newUser("auctionhost");
        long room = store().insert("live_rooms", Store.row("uid", host));
        // An approved business application is what lets the host choose auction mode on the
        // settings page.
        store().insert("live_applies", Store.row("uid", host, "is_business", 1, "status", 1));
        CirclesSupport.login(host);
        TCPublishSettingActivity set = open(TCPublishSettingActivity.class);
        android.view.View lots = set.findViewById(R.id.rl_paimai);
        // The click is repeated on each poll until the lot row rl_paimai shows, so it lands once
        // the page is ready to switch modes.
        TestServer.await(() -> {
            set.findViewById(R.id.tv_auction_mode).performClick();
            return lots.isShown();
        }, 10_000);

        // The intent jumpToPublishActivity builds in auction mode, with two lots picked.
        long lot = store().insert("auction_goods", Store.row("seller_uid", host, "goods_name", "虎纹恐龙王" + host,
                "start_price", 100, "add_price", 10, "status", 1, "auction_num", 0, "deleted", 0));
        long next = store().insert("auction_goods", Store.row("seller_uid", host, "goods_name", "金头鹰嘴" + host,
                "start_price", 50, "add_price", 5, "status", 1, "auction_num", 0, "deleted", 0));
        com.dordeno.yulin.model.GoodsBean picked = new com.dordeno.yulin.model.GoodsBean();
        // GoodsBean keeps the lot id as an int, so the long row id is cast and must fit in an int.
        picked.setAuction_goods_id((int) lot);
        picked.setTitle("虎纹恐龙王" + host);
        com.dordeno.yulin.model.GoodsBean picked2 = new com.dordeno.yulin.model.GoodsBean();
        picked2.setAuction_goods_id((int) next);
        picked2.setTitle("金头鹰嘴" + host);
        // The publisher's user_sign comes from the server's Live/getGenSig reply, read from its
        // "data" field.
        String sig = new org.json.JSONObject(com.dordeno.yulin.net.Request.post("Live", "getGenSig",
                java.util.Collections.<String, String>emptyMap())).getString("data");
        String title = "恐龙王专场" + host;
        // A finger puts the screen in touch mode (Touch's taps go straight to the views and would
        // leave it in key mode, where the chat list keeps its first row selected and goes back to it).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Starts the publisher with the extras the settings page would pass in auction mode,
        // including both lot ids and the picked beans.
        TCAuctionLivePublisherActivity publisher = CirclesSupport.start(TCAuctionLivePublisherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TCAuctionLivePublisherActivity.class)
                        .putExtra("room_title", title).putExtra("cover_pic", TestServer.start().baseUrl() + "files/live/cover/c.jpg")
                        .putExtra("cover_pic_id", "1").putExtra("user_id", String.valueOf(host)).putExtra("user_sign", sig)
                        .putExtra("room_id", String.valueOf(room)).putExtra("live_category_ids", "1")
                        .putExtra("is_auction", true).putExtra("auction_goods_ids", lot + "," + next)
                        .putExtra("selected_auction_goods", new java.util.ArrayList<>(java.util.Arrays.asList(picked, picked2))));
        // Going on air makes the server create the lives row, found by this test's unique title.
        TestServer.await(() -> store().find("lives", "title", title) != null, 10_000);
        long live = Store.asLong(store().find("lives", "title", title).get("id"));
        assertEquals(1L, Store.asLong(store().get("lives", live).get("is_auction")));

        // The hammer puts the lot up: it keeps its bidding time (ten minutes), no closing countdown.
        TestServer.await(() -> publisher.findViewById(R.id.btn_auction).isShown(), 10_000);
        Touch.tapCentre(publisher.findViewById(R.id.btn_auction));
        TestServer.await(() -> Store.asLong(store().get("auction_goods", lot).get("status")) == 2, 10_000);
        // After two seconds of a ten-minute timer, the counter reads between 09:50 and 10:00, and
        // the ten-second closing countdown stays hidden.
        CirclesSupport.idle(2_000);
        String timer = ((TextView) publisher.findViewById(R.id.tv_auction_timer_counter)).getText().toString();
        assertTrue(timer, timer.matches("09:5\\d|10:00"));
        assertTrue(!publisher.findViewById(R.id.tv_count_down_10s).isShown());
        // The room's chat list tells the host (and the room) the lot is up.
        android.view.View chat = publisher.findViewById(R.id.im_msg_listview);
        // The chat list has to lie on screen, and readableChatRow then checks the announcement row
        // itself.
        assertOnScreen(chat);
        assertTrue(CirclesSupport.texts(chat), CirclesSupport.shows(chat, "现在开拍第1件拍品 虎纹恐龙王" + host));
        android.widget.ListView rows = (android.widget.ListView) chat;
        LiveRoomSupport.readableChatRow(rows, "现在开拍第1件拍品");

        // Two bids come in (each bidder's app bids, then tells the room) and the host closes early:
        // while the closing seconds run, the lot card, the bid count with the leader, the newest
        // chat row and the seconds are all on the screen.
        long bidder = CirclesSupport.newUser("hostbidder");
        store().insert("live_auction_bonds", Store.row("uid", bidder, "amount", 200, "status", 1));
        String group = String.valueOf(store().get("lives", live).get("chat_room_id"));
        store().insert("im_members", Store.row("group_id", group, "identifier", String.valueOf(bidder),
                "role", "Member", "join_time", StandInServer.now()));
        // Each price is bid through the server, then announced to the group as message type 12
        // carrying the price, as the bidder's app would.
        for (int price : new int[]{100, 110}) {
            assertEquals("出价成功", com.dordeno.yulin.testsupport.AuctionSupport.act(bidder, "Auction/user_post_auction_price",
                    "goods_id", String.valueOf(lot), "live_id", String.valueOf(live), "price", String.valueOf(price)).optString("msg"));
            LiveRoomSupport.tellTheRoom(bidder, group, 12, String.valueOf(price));
        }
        TextView offers = publisher.findViewById(R.id.tv_offer_count);
        // The offer line counts the bids and names the leader's price: two bids with 110 on top.
        TestServer.await(() -> offers.getText().toString().startsWith("共2次出价"), 10_000);
        assertTrue(offers.getText().toString(), offers.getText().toString().endsWith("¥110领先"));
        LiveRoomSupport.readableChatRow(rows, "出价100元");
        LiveRoomSupport.readableChatRow(rows, "出价110元");
        // Tapping the hammer again and confirming closes early, which starts the ten-second
        // countdown.
        Touch.tapCentre(publisher.findViewById(R.id.btn_auction));
        CirclesSupport.tapInDialog("确定");
        TestServer.await(() -> publisher.findViewById(R.id.tv_count_down_10s).isShown(), 5_000);
        assertOnScreen(publisher.findViewById(R.id.tv_count_down_10s));
        assertOnScreen(offers);
        assertOnScreen(publisher.findViewById(R.id.iv_auction_commodiy_img));
        openTheLotCard(publisher);
        assertEquals("虎纹恐龙王" + host, ((TextView) publisher.findViewById(R.id.tv_auction_title)).getText().toString());
        // The newest row is the last child, and the list must be scrolled to its last item with
        // that row wholly inside the list.
        android.view.View newest = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());
        assertTrue(CirclesSupport.texts(newest), CirclesSupport.shows(newest, "目前最高价110元"));
        assertTrue(newest.getBottom() <= rows.getHeight());
        assertOnScreen(newest);

        // The closing seconds run out: the lot is sold, the next comes up, and the host's chat
        // still shows who bought it, wholly within the list and readable.
        TestServer.await(() -> Store.asLong(store().get("auction_goods", lot).get("status")) == 3
                && CirclesSupport.shows(chat, "现在开拍第2件拍品 金头鹰嘴" + host), 30_000);
        // Once the countdown ends, the server marks the lot sold (status 3) and the second lot is
        // announced. The sale row names the buyer, price and lot, and must lie wholly within the
        // list.
        android.view.View sale = LiveRoomSupport.readableChatRow(rows, "成功拍下了虎纹恐龙王" + host);
        assertTrue(CirclesSupport.texts(sale), CirclesSupport.shows(sale,
                "恭喜" + CirclesSupport.uname(bidder) + "以110元的价格成功拍下了虎纹恐龙王" + host));
        assertTrue(sale.getTop() + ".." + sale.getBottom() + " in " + rows.getHeight(),
                sale.getTop() >= 0 && sale.getBottom() <= rows.getHeight());
        assertOnScreen(sale);

        // The more-button panel offers beauty settings, found outside the activity's own views.
        Touch.tapCentre(publisher.findViewById(R.id.btn_more));
        assertTrue(LiveSupport.find(R.id.tv_beauty) != null);
        // Closing and confirming ends the live, and the server sets its status to 2.
        Touch.tapCentre(publisher.findViewById(R.id.btn_close));
        CirclesSupport.tapInDialog("确定");
        TestServer.await(() -> Store.asLong(store().get("lives", live).get("status")) == 2, 10_000);
    }

    @Test
    public void aSellerPostsALiveLotAndFindsItInHisList() {
        long seller = CirclesSupport.newUser("lots");
        // Joins the three photo attachment ids with commas, giving for example "5,6,7" for the
        // attach_ids field.
        StringBuilder pictures = new StringBuilder();
        for (int n = 0; n < 3; n++) {
            pictures.append(n == 0 ? "" : ",").append(store().insert("sh_attachments", Store.row("uid", seller,
                    "url", TestServer.start().baseUrl() + "files/goods/" + seller + "-" + n + ".jpg", "kind", "photo")));
        }
        long video = store().insert("sh_attachments", Store.row("uid", seller, "url", TestServer.start().baseUrl() + "files/goods/v.mp4", "kind", "video"));
        String title = "黄金短鲷 一对" + seller;
        // With no pictures the post is refused, since at least three are required. replyAs leaves
        // the seller logged in for the calls below.
        assertEquals("0:至少添加三张拍品图片", replyAs(seller, "Auction", "post_goods", "title", title, "spec", "4cm",
                "goods_code", "A1", "content", "繁殖对", "attach_ids", "", "video_id", video, "start_price", 50,
                "add_price", 5, "freight", 0, "is_assure_loss", 1, "mobile", "13800138000"));
        // The same post with the three picture ids succeeds and creates an auction_goods row named
        // by the title.
        assertEquals("1:发布成功", CirclesSupport.reply("Auction", "post_goods", "title", title, "spec", "4cm",
                "goods_code", "A1", "content", "繁殖对", "attach_ids", pictures, "video_id", video, "start_price", 50,
                "add_price", 5, "freight", 0, "is_assure_loss", 1, "mobile", "13800138000"));
        // The seller's lot list must show the new lot, loaded from the server.
        com.dordeno.yulin.t4.android.live.auction.ActivityAuctionGoods lots = open(com.dordeno.yulin.t4.android.live.auction.ActivityAuctionGoods.class);
        CirclesSupport.awaitText(lots.getWindow().getDecorView(), title);
        long lot = Store.asLong(store().find("auction_goods", "goods_name", title).get("id"));
        // The seller can delete the lot. Another user asking to delete the same id is told the lot
        // does not exist.
        assertEquals("1:删除成功", CirclesSupport.reply("Auction", "del_goods", "goods_id", lot));
        assertEquals("0:拍品不存在", replyAs(CirclesSupport.newUser("other"), "Auction", "del_goods", "goods_id", lot));
    }
}
