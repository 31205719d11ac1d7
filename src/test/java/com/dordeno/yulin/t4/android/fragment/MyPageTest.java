package com.dordeno.yulin.t4.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.commoditynew.coupon.ActivityMarketingPromotion;
import com.dordeno.yulin.t4.android.creativecenter.ActivityCreateCenter;
import com.dordeno.yulin.t4.android.live.mylive.ActivityMyLive;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.topic.ActivityCreateTopic;
import com.dordeno.yulin.t4.android.wallet.ActivityMyWallet;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import com.dordeno.yulin.t4.android.popupwindow.AppEvaluateDialog;
import com.dordeno.yulin.t4.android.popupwindow.DialogJumpShangJia;
import com.dordeno.yulin.t4.android.setting.ActivityFeedBack;
import com.dordeno.yulin.testsupport.MessagesSupport;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My page: the user's counts and sections from User/show and User/myHome, its shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        StartSupport.logOut();
    }

    private static ActivityHome openMyTab() {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        home.findViewById(R.id.tv_home_tab_my).performClick();
        // Waits until gv_other exists, which shows the tab's layout is in place before tests read
        // its views.
        TestServer.await(() -> home.findViewById(R.id.gv_other) != null, 10_000);
        return home;
    }

    /** Taps the cell of the grid whose label is name. */
    private static void tapCell(GridView grid, String name) {
        // Only laid-out children are searched, and the child index i is passed as the adapter
        // position, which holds while the grid's first visible item is item 0. A missing label
        // fails the test with an AssertionError.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.contentEquals(((TextView) cell.findViewById(R.id.tv_function_name)).getText())) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    @Test
    public void myPageShowsTheUsersCountsAndSectionsAndItsShortcutsOpen() {
        Store store = TestServer.start().store();
        long uid = StartSupport.newUser("我的页");
        long fan = StartSupport.newUser("粉丝");
        // One follows row with fid equal to uid gives one follower, so tv_count_followed reads 1
        // and tv_count_follow reads 0; the two posts make tv_count_weibo read 2.
        store.insert("follows", Store.row("uid", fan, "fid", uid));
        store.insert("posts", Store.row("uid", uid, "title", "开缸第一天", "status", 1, "ctime", StandInServer.now()));
        store.insert("posts", Store.row("uid", uid, "title", "换水", "status", 1, "ctime", StandInServer.now()));
        // The user administers one circle, so ll_interest_quan becomes visible and its grid's
        // adapter reports 3 items.
        store.insert("weibas", Store.row("name", "我管的圈" + uid, "cid", 1, "admin_uid", uid));
        StartSupport.logIn(uid);
        ActivityHome home = openMyTab();

        TextView name = home.findViewById(R.id.tv_my_username);
        assertEquals(store.find("users", "uid", uid).get("uname"), name.getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_count_weibo)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_count_follow)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_count_followed)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_is_login).getVisibility());
        View circles = home.findViewById(R.id.ll_interest_quan);
        TestServer.await(() -> circles.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(3, ((GridView) home.findViewById(R.id.gv_interest_quan)).getAdapter().getCount());
        // With no stores row for this user, ll_my_shop stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.ll_my_shop).getVisibility());

        // When logged in, 我的钱包 starts ActivityMyWallet directly.
        tapCell(home.findViewById(R.id.gv_shopping), "我的钱包");
        assertEquals(ActivityMyWallet.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The screen the tap started, built as the app starts it. */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // peek leaves the intent queued until it appears; get then removes it, so each tap's
        // intent is read once.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The entries a member, a level-3 talent, a host and an approved store owner with a shop find there. */
    @Test
    public void aMemberTalentHostAndStoreOwnerFindTheirEntries() {
        Store store = TestServer.start().store();
        long uid = StartSupport.newUser("多面手");
        long now = StandInServer.now();
        // commission 2000 shows as 20.00元可提现, so it is read in hundredths. expire_time lies 30
        // days (30 × 86400 s) ahead of now, so the membership is current.
        store.insert("vip_members", Store.row("uid", uid, "vip_type", 1, "growth_value", 0, "commission", 2000,
                "expire_time", now + 30 * 86400L));
        store.insert("weibas", Store.row("name", "达人圈" + uid, "cid", 1, "admin_uid", 1));
        // The talent row names a circle that exists and has level 3. The live_rooms row, the
        // stores row with state 1 and the brand_stores row with verify 1 make the user a host, a
        // shop owner and an approved store owner.
        store.insert("talents", Store.row("uid", uid, "weiba_name", "达人圈" + uid, "level", 3));
        store.insert("live_rooms", Store.row("uid", uid, "ctime", now));
        store.insert("stores", Store.row("uid", uid, "store_name", "小店" + uid, "state", 1));
        store.insert("brand_stores", Store.row("uid", uid, "store_name", "门店" + uid, "verify", 1));
        StartSupport.logIn(uid);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The home says whether live shows; the my page's live entries follow it.
        TestServer.await(() -> PreferenceUtils.getInt("is_show_live", 0) == 1, 10_000);
        home.findViewById(R.id.tv_home_tab_my).performClick();
        TestServer.await(() -> home.findViewById(R.id.tv_vip_text) != null, 10_000);
        TextView vip = home.findViewById(R.id.tv_vip_text);
        // Member data arrives after the tab opens; the text starts with 会员有效期： once it has loaded.
        TestServer.await(() -> vip.getText().toString().startsWith("会员有效期："), 10_000);
        assertEquals("20.00元可提现", ((TextView) home.findViewById(R.id.tv_withdraw_amount)).getText().toString());

        // Each tapped cell starts its screen, which next checks and builds before the following
        // tap; the screen opened by 推广 must show lin_commission_promotion.
        tapCell(home.findViewById(R.id.gv_live), "我的直播");
        next(home, ActivityMyLive.class);
        tapCell(home.findViewById(R.id.gv_my_shop), "推广");
        assertEquals(View.VISIBLE, next(home, ActivityMarketingPromotion.class).findViewById(R.id.lin_commission_promotion).getVisibility());
        tapCell(home.findViewById(R.id.gv_other), "门店入驻");
        next(home, ActivityStoreDetail.class);

        tapCell(home.findViewById(R.id.gv_daily), "创作中心");
        ActivityCreateCenter centre = next(home, ActivityCreateCenter.class);
        GridView rights = centre.findViewById(R.id.gv);
        TestServer.await(() -> rights.getAdapter() != null && rights.getAdapter().getCount() > 0, 10_000);
        // Clicks the first item of the rights grid with no view and the adapter's own id for it,
        // which starts ActivityCreateTopic.
        rights.performItemClick(null, 0, rights.getAdapter().getItemId(0));
        ActivityCreateTopic topic = next(centre, ActivityCreateTopic.class);
        // The talent's circle and level pass; the form's own checks come next.
        topic.findViewById(R.id.tv_create_topic).performClick();
        assertEquals("请选择话题类型", MessagesSupport.toastText());
    }

    @Test
    public void aGuestIsAskedToLogInByTheShortcuts() {
        // No user logs in after setUp's logOut, so the tab shows ll_no_login and hides
        // rl_is_login, and 购物车 leads to ActivityLogin.
        ActivityHome home = openMyTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_is_login).getVisibility());

        tapCell(home.findViewById(R.id.gv_shopping), "购物车");
        assertEquals(ActivityLogin.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** After 20 starts the My page asks once for a rating; the merchant-app entry offers that app. */
    @Test
    public void theRatingDialogShowsOnceAfterTwentyStartsAndTheMerchantEntryOffersTheApp() {
        StartSupport.logIn(StartSupport.newUser("老用户"));
        // A start count of 20 with is_show_evaluation set to true makes the tab show
        // AppEvaluateDialog as it opens.
        PreferenceUtils.put("app_start_count", 20);
        PreferenceUtils.putBoolean("is_show_evaluation", true);
        ActivityHome home = openMyTab();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppEvaluateDialog);
        // Choosing tv_spit opens ActivityFeedBack and stores is_show_evaluation as false. Reading
        // it with default true proves that false was written, which keeps the dialog to a single
        // showing.
        Touch.tapCentre(ShadowDialog.getLatestDialog().findViewById(R.id.tv_spit));
        assertEquals(ActivityFeedBack.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtils.getBoolean("is_show_evaluation", true));

        // ll_to_shangJiaBan opens DialogJumpShangJia. With the merchant app not installed, tv_go
        // answers with the 未安装该应用 toast.
        home.findViewById(R.id.ll_to_shangJiaBan).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogJumpShangJia);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();
        assertEquals("未安装该应用", MessagesSupport.toastText());
    }
}
