/*
 * Robolectric tests for the points mall, the task centre, the growth centre and the creator
 * centre. Each test makes a user through WalletSupport, seeds or reads rows in the TestServer
 * store, opens screens and waits for server-backed text before asserting. Setup resets the server
 * login, the cached user and the app status before every test, and teardown closes the screens
 * WalletSupport opened. setPoints opens the growth centre before it overwrites the score, so the
 * value a test sets is the one the screens later show.
 */
package com.dordeno.yulin.t4.android.task;

import static com.dordeno.yulin.testsupport.WalletSupport.next;
import static com.dordeno.yulin.testsupport.WalletSupport.open;
import static com.dordeno.yulin.testsupport.WalletSupport.store;
import static com.dordeno.yulin.testsupport.WalletSupport.text;
import static com.dordeno.yulin.testsupport.WalletSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.model.IntegralShoppingGoods;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.checkin.ActivityYuLinCheckIn;
import com.dordeno.yulin.t4.android.commoditynew.commissionpromotion.ActivityGoodsChuChuang;
import com.dordeno.yulin.t4.android.creativecenter.ActivityCreateCenter;
import com.dordeno.yulin.t4.android.creativecenter.ActivityIncomeDetails;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralConfirm;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralGoods;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralPaySuccess;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralShopping;
import com.dordeno.yulin.t4.android.integral.ActivityTaskCenter;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.testsupport.WalletSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The points mall, the task centre, growth, the creator centre. */
@RunWith(RobolectricTestRunner.class)
public class GrowthJobsTest {

    /**
     * Every test starts with the server logged out, no cached user in Thinksns and the app status
     * set to normal.
     */
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        // Closes every screen opened through WalletSupport so none carries into the next test.
        WalletSupport.closeAll();
    }

    /** Gives the logged-in user uid points, after what was already done is paid (the growth centre reads it). */
    private static void setPoints(long uid, long score) {
        // Waiting for the name lets the growth centre's load settle the user's growth row,
        // including points for tasks already done. The score is written only afterwards, so no
        // later payout adds to it; find returns null, and the chain fails, if no row exists.
        ActivityGrowthCenter centre = open(ActivityGrowthCenter.class);
        TestServer.await(() -> !text(centre, R.id.tv_name).isEmpty(), 10_000);
        store().update("growth", Store.asLong(store().find("growth", "uid", uid).get("id")), Store.row("score", score));
    }

    /** Clicks the list row (the RecyclerView's own child) showing text. */
    private static void clickRow(View root, String text) {
        // Climbs from the matching TextView to the item view whose parent is the RecyclerView,
        // since the list's click handling is on the item, not the inner text. If the text is not
        // inside a RecyclerView, the climb reaches a parent that is not a View and the cast fails.
        View v = WalletSupport.find(root, x -> x instanceof TextView && ((TextView) x).getText().toString().contains(text));
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void redeemGoodsInThePointsMall() {
        long uid = WalletSupport.newUser();
        // A default address lets the confirm screen fill in the receiver's name without a picking
        // step.
        store().insert("addresses", Store.row("uid", uid, "real_name", "王鱼友", "mobile", "13800000000",
                "area_title_0", "浙江省", "area_title_1", "杭州市", "address", "西湖路1号", "is_default", 1));
        setPoints(uid, 100);
        // Stock is read first so the order can be shown to take exactly one: stock − 1 afterwards.
        long stock = Store.asLong(store().find("credit_goods", "title", "鱼食试用装").get("goods_num"));
        ActivityIntegralShopping mall = open(ActivityIntegralShopping.class);
        View root = mall.getWindow().getDecorView();
        TestServer.await(() -> texts(root).contains("鱼食试用装"), 10_000);
        assertEquals("100", text(mall, R.id.tv_jifen));
        clickRow(root, "鱼食试用装");
        ActivityIntegralGoods goods = next(mall, ActivityIntegralGoods.class);
        TestServer.await(() -> texts(goods.getWindow().getDecorView()).contains("100g"), 10_000);
        goods.findViewById(R.id.btn_duihuan).performClick();
        ActivityIntegralConfirm confirm = next(goods, ActivityIntegralConfirm.class);
        TestServer.await(() -> text(confirm, R.id.tv_select_address_name).equals("王鱼友"), 10_000);
        assertEquals("30积分", text(confirm, R.id.tv_jifen));
        confirm.findViewById(R.id.btn_submit).performClick();
        AccountSupport.clickInLastDialog("确定");
        TestServer.await(confirm::isFinishing, 10_000);
        next(confirm, ActivityIntegralPaySuccess.class);
        // 100 points less the 30 shown on the confirm screen leaves 70.
        assertEquals(70L, Store.asLong(store().find("growth", "uid", uid).get("score")));
        assertEquals(stock - 1, Store.asLong(store().find("credit_goods", "title", "鱼食试用装").get("goods_num")));
        assertEquals(uid, Store.asLong(store().find("credit_orders", "uid", uid).get("uid")));
    }

    @Test
    public void theMessageToTheSellerGoesWithThePointsOrder() {
        long uid = WalletSupport.newUser();
        store().insert("addresses", Store.row("uid", uid, "real_name", "李鱼友", "mobile", "13800000001",
                "area_title_0", "浙江省", "area_title_1", "杭州市", "address", "西湖路2号", "is_default", 1));
        setPoints(uid, 100);
        long goodsId = Store.asLong(store().find("credit_goods", "title", "鱼食试用装").get("id"));
        // Opens the confirm screen straight from the goods id, passed as an int extra cast from
        // the stored long.
        ActivityIntegralConfirm confirm = open(ActivityIntegralConfirm.class,
                new android.content.Intent().putExtra("credit_goods_id", (int) goodsId));
        TestServer.await(() -> text(confirm, R.id.tv_select_address_name).equals("李鱼友"), 10_000);
        WalletSupport.type(confirm, R.id.et_memo, "请周末送");
        confirm.findViewById(R.id.btn_submit).performClick();
        AccountSupport.clickInLastDialog("确定");
        TestServer.await(confirm::isFinishing, 10_000);
        assertEquals("请周末送", store().find("credit_orders", "uid", uid).get("note"));
    }

    @Test
    public void switchingTabsQuicklyShowsOnlyTheLastTabsGoods() {
        WalletSupport.newUser();
        ActivityIntegralShopping mall = open(ActivityIntegralShopping.class);
        View root = mall.getWindow().getDecorView();
        // 好礼, then back to 好物 before any page has come in.
        mall.findViewById(R.id.ll_haoli).performClick();
        mall.findViewById(R.id.ll_haowu).performClick();
        TestServer.await(() -> texts(root).contains("鱼食试用装"), 10_000);
        CirclesSupport.idle(1000);
        RecyclerView list = mall.findViewById(R.id.recycler_view);
        for (Object goods : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            assertEquals(1, ((IntegralShoppingGoods) goods).getGoods_type());
        }
    }

    @Test
    public void tasksWinPointsAndLeadToTheirScreens() {
        long uid = WalletSupport.newUser();
        ActivityTaskCenter tasks = open(ActivityTaskCenter.class);
        View root = tasks.getWindow().getDecorView();
        // Notifications are on: the open_msg task is reported and rewarded on opening.
        TestServer.await(() -> texts(root).contains("开启推送通知"), 10_000);
        // The open_msg task pays 10 points, shown on the screen and stored as the score.
        TestServer.await(() -> text(tasks, R.id.tv_jifen).equals("10"), 10_000);
        assertEquals(10L, Store.asLong(store().find("growth", "uid", uid).get("score")));
        View checkIn = WalletSupport.find(root, x -> x instanceof TextView && ((TextView) x).getText().toString().startsWith("每日签到"));
        View row = (View) checkIn.getParent();
        // Climbs from the label until an ancestor holds tv_submit, the button of that task's row.
        while (row.findViewById(R.id.tv_submit) == null) {
            row = (View) row.getParent();
        }
        assertEquals("去完成", ((TextView) row.findViewById(R.id.tv_submit)).getText().toString());
        row.findViewById(R.id.tv_submit).performClick();
        next(tasks, ActivityYuLinCheckIn.class);
    }

    @Test
    public void growthLevelExperienceShellsAndRights() {
        long uid = WalletSupport.newUser();
        // 40 points set through setPoints must show as 40 shells in the growth centre.
        setPoints(uid, 40);
        ActivityGrowthCenter centre = open(ActivityGrowthCenter.class);
        TestServer.await(() -> text(centre, R.id.tv_shell).equals("40"), 10_000);
        assertEquals(String.valueOf(store().find("users", "uid", uid).get("uname")), text(centre, R.id.tv_name));
        GridView rights = centre.findViewById(R.id.gv_view);
        // The rights grid lists five rights.
        assertEquals(5, rights.getAdapter().getCount());
        centre.findViewById(R.id.lin_shell).performClick();
        ActivityMyShell shells = next(centre, ActivityMyShell.class);
        TestServer.await(() -> texts(shells.getWindow().getDecorView()).contains("40"), 10_000);
        centre.findViewById(R.id.lin_experience).performClick();
        ActivityMyExperience experience = next(centre, ActivityMyExperience.class);
        TestServer.await(() -> texts(experience.getWindow().getDecorView()).contains("还需"), 10_000);
        centre.findViewById(R.id.tv_right).performClick();
        ActivityGainRewards rewards = next(centre, ActivityGainRewards.class);
        TestServer.await(() -> texts(rewards.getWindow().getDecorView()).contains("每日签到"), 10_000);
        // Position 1 is the second right, the Lv2 one, which a new user has not reached.
        rights.performItemClick(null, 1, rights.getAdapter().getItemId(1));
        ActivityTaskCenterRightsAndInterests right = next(centre, ActivityTaskCenterRightsAndInterests.class);
        // The grid and the strip list the rights by level: the second is Lv2's, not yet mine.
        TestServer.await(() -> texts(right.getWindow().getDecorView()).contains("签到获得更多积分"), 10_000);
        assertTrue(texts(right.getWindow().getDecorView()).contains("LV2及以上\n您尚未获得"));
    }

    @Test
    public void theCreatorCentre() {
        long uid = WalletSupport.newUser();
        ActivityCreateCenter plain = open(ActivityCreateCenter.class);
        // A user with no talents row is shown as 未认证, with the certify button visible.
        TestServer.await(() -> text(plain, R.id.tv_简介).equals("未认证"), 10_000);
        assertEquals(View.VISIBLE, plain.findViewById(R.id.去认证达人按钮).getVisibility());

        // A creator: the circle named, the fans, the income and its details by kind.
        long fan = AccountSupport.newUser(AccountSupport.newPhone());
        // Seeds a talents row, one follower and one window_profit record of 12.50, all read back
        // on the next opening of the centre.
        store().insert("talents", Store.row("uid", uid, "weiba_name", "草缸达人"));
        store().insert("follows", Store.row("uid", fan, "fid", uid));
        store().insert("create_profits", Store.row("uid", uid, "type", "window_profit", "amount", "12.50",
                "uname", "买家" + fan, "ctime", System.currentTimeMillis() / 1000));
        ActivityCreateCenter centre = open(ActivityCreateCenter.class);
        TestServer.await(() -> text(centre, R.id.tv_简介).equals("草缸达人"), 10_000);
        assertEquals("1", text(centre, R.id.粉丝数));
        assertEquals("12.50", text(centre, R.id.创作收益));
        centre.findViewById(R.id.tv_收益明细).performClick();
        ActivityIncomeDetails income = next(centre, ActivityIncomeDetails.class);
        TestServer.await(() -> texts(income.getWindow().getDecorView()).contains("买家" + fan), 10_000);
        assertEquals("12.50", text(income, R.id.tv_chuchuang));
        // The record's own amount shows the server's text, cents and all.
        assertEquals("12.50", text(income, R.id.tv_money));

        // The showcase: its goods show without placeholder words and open when tapped.
        long goods = store().insert("goods", Store.row("store_id", 0, "uid", 1, "title", "水草泥3L装", "price", 59,
                "stock", 20, "images", new java.util.ArrayList<String>(), "status", "on"));
        store().insert("window_goods", Store.row("uid", uid, "goods_id", goods));
        // The first showcase cell is scrolled on screen so the centred tap lands on it. The start
        // may be posted, so the test waits until a started activity is queued.
        View showcaseCell = ((GridView) centre.findViewById(R.id.gv创作变现)).getChildAt(0);
        showcaseCell.requestRectangleOnScreen(new android.graphics.Rect(0, 0, showcaseCell.getWidth(), showcaseCell.getHeight()), true);
        Touch.tapCentre(showcaseCell);
        TestServer.await(() -> shadowOf(centre).peekNextStartedActivity() != null, 10_000);
        ActivityGoodsChuChuang showcase = next(centre, ActivityGoodsChuChuang.class);
        View shown = showcase.getWindow().getDecorView();
        TestServer.await(() -> texts(shown).contains("水草泥3L装"), 10_000);
        // 文本 must not appear among the showcase texts, so no placeholder words are left in its
        // cells.
        assertFalse(texts(shown).contains("文本"));
        Touch.tapCentre(showcase.findViewById(R.id.ll_all));
        // The goods id travels to the next screen as the goods_commonid string extra.
        assertEquals(String.valueOf(goods), shadowOf(showcase).getNextStartedActivity().getStringExtra("goods_commonid"));
    }

    @Test
    public void tappingAnIncomeRecord() {
        long uid = WalletSupport.newUser();
        store().insert("talents", Store.row("uid", uid, "weiba_name", "草缸达人"));
        store().insert("create_profits", Store.row("uid", uid, "type", "window_profit", "amount", "8.00",
                "uname", "买家" + uid, "ctime", System.currentTimeMillis() / 1000));
        ActivityCreateCenter centre = open(ActivityCreateCenter.class);
        TestServer.await(() -> text(centre, R.id.tv_简介).equals("草缸达人"), 10_000);
        centre.findViewById(R.id.tv_收益明细).performClick();
        ActivityIncomeDetails income = next(centre, ActivityIncomeDetails.class);
        View root = income.getWindow().getDecorView();
        TestServer.await(() -> texts(root).contains("买家" + uid), 10_000);
        // The row holds an income record: the tap opens the creator centre instead of crashing.
        clickRow(root, "买家" + uid);
        next(income, ActivityCreateCenter.class);
    }
}
