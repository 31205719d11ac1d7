/*
 * Drives the VIP screens under Robolectric against the in-process test server and its row store,
 * checking both what each screen shows and which rows the server writes. Each test seeds users and
 * vip_members rows, often through member(), logs in, and opens an activity. It then clicks and
 * types, and polls with TestServer.await, because every screen fills only when the server's reply
 * arrives. setUp restarts the server logged out with no cached current user, so no test inherits
 * another's session. Commission is held in the store in fen (hundredths of a yuan) and shown on
 * screen in yuan.
 */
package com.dordeno.yulin.t4.android.vip;

import static com.dordeno.yulin.testsupport.WalletSupport.enterPayPassword;
import static com.dordeno.yulin.testsupport.WalletSupport.next;
import static com.dordeno.yulin.testsupport.WalletSupport.open;
import static com.dordeno.yulin.testsupport.WalletSupport.setWallet;
import static com.dordeno.yulin.testsupport.WalletSupport.store;
import static com.dordeno.yulin.testsupport.WalletSupport.text;
import static com.dordeno.yulin.testsupport.WalletSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.WalletSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The VIP centre, buying VIP, its privileges, the team, rankings and commission. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    /**
     * Unix seconds, the unit of the store's valid_time and expire_time columns, which member()
     * sets as now() plus or minus whole days of 86400 seconds.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A user who bought a membership earlier (running for days more), who entered parent's invite code. */
    static Map<String, Object> member(long uid, long days, long growth, long commissionFen, long parent) {
        // Gives the user its own code "V"+uid, and stores "V"+parent as the code it entered; a
        // parent of 0 leaves that code empty. Tests type codes of the same form into the buy
        // screen's invite field.
        store().update("users", Store.asLong(store().find("users", "uid", uid).get("id")), Store.row("my_invite_code", "V" + uid, "invite_code", parent > 0 ? "V" + parent : ""));
        // The membership started a day ago. A days value of 0 stores expire_time 0, which the
        // tests use for a user with no running membership; otherwise, for example, 30 days gives
        // now() + 2,592,000.
        store().insert("vip_members", Store.row("uid", uid, "vip_type", 1, "valid_time", now() - 86400,
                "expire_time", days == 0 ? 0 : now() + days * 86400, "growth_value", growth, "commission", commissionFen,
                "parent_uid", 0, "parent_upper_uid", 0, "is_buy_cycle", 0, "mall_vip_reduce", 0));
        // Returns the row as read back from the store, not the map that was inserted.
        return store().find("vip_members", "uid", uid);
    }

    @After
    public void tearDown() {
        WalletSupport.closeAll();
    }

    @Test
    public void theVipCentre() {
        WalletSupport.newUser();
        ActivityVipCenter centre = open(ActivityVipCenter.class);
        // A user with no running membership gets the not-yet-opened description and an open button
        // once the server replies, with up to 10 seconds allowed.
        TestServer.await(() -> text(centre, R.id.tv_vip_desc).equals("龙巅会员暂未开通"), 10_000);
        assertEquals("立即开通", text(centre, R.id.btn_vip_action));
        assertEquals(4, ((GridView) centre.findViewById(R.id.gv_vip_function)).getAdapter().getCount());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_vip_gift).getVisibility());
        // The action button must start ActivityBuyVip, which next() picks up as the started
        // activity.
        centre.findViewById(R.id.btn_vip_action).performClick();
        next(centre, ActivityBuyVip.class);

        // A member: the renewal, the level and the commission that can be withdrawn.
        long uid = AccountSupport.newUser(AccountSupport.newPhone());
        // A running membership of 30 days with 150 growth and 2000 fen of commission, and no
        // inviter.
        member(uid, 30, 150, 2000, 0);
        AccountSupport.logIn(uid);
        ActivityVipCenter mine = open(ActivityVipCenter.class);
        TestServer.await(() -> text(mine, R.id.btn_vip_action).equals("立即续费"), 10_000);
        assertTrue(text(mine, R.id.tv_vip_desc).startsWith("有效期至"));
        // With 150 growth still short of the next level, that level begins at 300 growth.
        assertEquals("Lv3", text(mine, R.id.tv_next_level));
        assertEquals("还差150成长值", text(mine, R.id.tv_short_growth_value));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_vip_balance).getVisibility());
        // 2000 fen is shown as 20 yuan in the withdrawable balance.
        assertTrue(text(mine, R.id.tv_vip_balance).contains("20"));
        // The cached current user was refreshed from the server with a current VIP status of 1.
        assertEquals(1, Thinksns.getMy().getVip_info().getCurrent_vip_status());
    }

    @Test
    public void buyingVipWithAlipayLeavesItUnbought() {
        long inviter = AccountSupport.newUser(AccountSupport.newPhone());
        // The inviter holds a running membership and the code "V"+inviter, which the buyer types
        // in below.
        member(inviter, 30, 0, 0, 0);
        String code = "V" + inviter;
        long uid = WalletSupport.newUser();
        ActivityBuyVip buy = open(ActivityBuyVip.class);
        ViewGroup packages = buy.findViewById(R.id.ll_vip_package);
        // The package list is built from the server's reply, so the test waits until three package
        // views are present.
        TestServer.await(() -> packages.getChildCount() == 3, 10_000);
        assertTrue(texts(packages).contains("连续包月") && texts(packages).contains("首月¥9.9"));

        buy.findViewById(R.id.btn_buy_vip).performClick();
        // Without the agreement checkbox ticked, the purchase stops at this toast.
        assertEquals("请阅读并同意以下协议", AccountSupport.lastToast());
        ((CheckBox) buy.findViewById(R.id.cb_check)).setChecked(true);
        WalletSupport.type(buy, R.id.et_invite_id, code);
        buy.findViewById(R.id.btn_buy_vip).performClick();
        // After the agreement is ticked and the code typed, the auto-renew notice dialog appears,
        // and by then the server has saved the typed code as the buyer's invite_code.
        TestServer.await(() -> WalletSupport.dialogText().contains("自动续费"), 10_000);
        assertEquals(code, store().find("users", "uid", uid).get("invite_code"));
        AccountSupport.clickInLastDialog("同意并支付");
        TestServer.await(() -> WalletSupport.dialogText().contains("¥9.9"), 10_000);
        AccountSupport.clickInLastDialog("确认支付");
        // The Alipay step ends with the payment-cancelled toast.
        TestServer.await(() -> "您已取消支付".equals(AccountSupport.lastToast()), 10_000);

        // An order waits unpaid; the membership has not started.
        Map<String, Object> order = store().find("vip_orders", "uid", uid);
        // The order stays at status 0, and its amount of 990 fen is the 9.9-yuan first month.
        assertEquals(0L, Store.asLong(order.get("status")));
        assertEquals(990L, Store.asLong(order.get("amount")));
        // The buyer's membership row still has expire_time 0, so no membership started.
        assertEquals(0L, Store.asLong(store().find("vip_members", "uid", uid).get("expire_time")));
    }

    @Test
    public void renewingVipWithTheBalancePaysTheInviters() {
        long upper = AccountSupport.newUser(AccountSupport.newPhone());
        member(upper, 30, 0, 0, 0);
        long inviter = AccountSupport.newUser(AccountSupport.newPhone());
        member(inviter, 30, 0, 0, upper);
        long uid = WalletSupport.newUser();
        // A chain of three users: upper invited inviter, who invited uid. uid's own membership is
        // not running (expire_time 0).
        member(uid, 0, 0, 0, inviter);
        setWallet(uid, "balance", 50.0, "pay_password", "135790");
        ActivityBuyVip buy = open(ActivityBuyVip.class);
        ViewGroup packages = buy.findViewById(R.id.ll_vip_package);
        TestServer.await(() -> packages.getChildCount() == 3, 10_000);
        // Because uid already entered an inviter's code, the screen shows a referrer tip instead
        // of a code field.
        assertEquals("我的推荐人", text(buy, R.id.tv_invite_tip));
        // Picks the second package; the balance drop below shows that it costs 18.00.
        packages.getChildAt(1).performClick();
        ((CheckBox) buy.findViewById(R.id.cb_check)).setChecked(true);
        buy.findViewById(R.id.btn_buy_vip).performClick();
        SelectPayWayActivity pay = next(buy, SelectPayWayActivity.class);
        // Chooses the wallet-balance way of paying, which then asks for the pay password.
        com.dordeno.yulin.t4.android.mall.MallBuyFlowTest.payWith(pay, "yulin_pay");
        enterPayPassword("135790");
        TestServer.await(() -> "支付完成，会员开通成功！".equals(AccountSupport.lastToast()), 10_000);
        next(buy, ActivityVipCenter.class);
        // 50.00 − 18.00 = 32.00 left in the wallet.
        assertEquals(32.0, WalletSupport.balance(uid), 0.001);
        assertTrue(Store.asLong(store().find("vip_members", "uid", uid).get("expire_time")) > now() + 30 * 86400);
        // 20% of 18.00 to the inviter, 5% to the inviter's inviter.
        assertEquals(360L, Store.asLong(store().find("vip_members", "uid", inviter).get("commission")));
        assertEquals(90L, Store.asLong(store().find("vip_members", "uid", upper).get("commission")));

        ActivityBuyList list = open(ActivityBuyList.class);
        TestServer.await(() -> texts(list.getWindow().getDecorView()).contains("钻石会员专享"), 10_000);
        assertTrue(texts(list.getWindow().getDecorView()).contains("1个月"));
    }

    @Test
    public void theVipPrivileges() {
        long uid = WalletSupport.newUser();
        ActivityVipCenter centre = open(ActivityVipCenter.class);
        GridView grid = centre.findViewById(R.id.gv_vip_function);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10_000);
        // The second privilege tile starts ActivityVipRight; its intent is taken from the shadow
        // and opened so that any extras it carries apply.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent intent = org.robolectric.Shadows.shadowOf(centre).getNextStartedActivity();
        ActivityVipRight rights = open(ActivityVipRight.class, intent);
        ViewPager pages = rights.findViewById(R.id.vp_vip_fun);
        // Four privilege pages come from the server.
        TestServer.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4, 10_000);
        assertTrue(texts(rights.getWindow().getDecorView()).contains("钻石会员：佩戴会员专属头饰"));
        // Switching the tab reloads the pages for the other membership tier.
        rights.findViewById(R.id.ll_super_vip_tab).performClick();
        TestServer.await(() -> texts(rights.getWindow().getDecorView()).contains("至尊会员：商城会员商品享专属会员价"), 10_000);
        // Browsing privileges leaves the logged-in user as it was.
        assertEquals(uid, Thinksns.getMy().getUid());
    }

    @Test
    public void myTeamRankingsAndCommission() {
        long me = AccountSupport.newUser(AccountSupport.newPhone());
        // me has 500 growth and 1200 fen of commission; direct and plain entered me's code, and
        // indirect entered direct's.
        member(me, 30, 500, 1200, 0);
        long direct = AccountSupport.newUser(AccountSupport.newPhone());
        member(direct, 30, 100, 0, me);
        long indirect = AccountSupport.newUser(AccountSupport.newPhone());
        member(indirect, 30, 50, 0, direct);
        long plain = AccountSupport.newUser(AccountSupport.newPhone());
        member(plain, 0, 0, 0, me);
        // The commission record the commission screen lists: 1200 fen contributed by direct.
        store().insert("vip_commissions", Store.row("uid", me, "from_uid", direct, "amount", 1200, "title", "直接会员开通", "ctime", now()));
        AccountSupport.logIn(me);
        setWallet(me, "pay_password", "135790");
        String meName = String.valueOf(store().find("users", "uid", me).get("uname"));
        String directName = String.valueOf(store().find("users", "uid", direct).get("uname"));

        ActivityMyTeamVip team = open(ActivityMyTeamVip.class);
        ViewPager tabs = team.findViewById(R.id.viewpager);
        // The first tab lists the members me invited, plain included.
        TestServer.await(() -> texts(tabs).contains(String.valueOf(store().find("users", "uid", plain).get("uname"))), 10_000);
        tabs.setCurrentItem(1);
        // (The next page, loaded ahead, names the direct member too: wait for this page's commission.)
        TestServer.await(() -> texts(tabs).contains("￥12.00"), 10_000);
        assertTrue(texts(tabs).contains(directName) && texts(tabs).contains("贡献佣金"));
        tabs.setCurrentItem(2);
        // The third tab lists indirect, together with the name of its inviter, direct.
        TestServer.await(() -> texts(tabs).contains("邀请人：" + directName), 10_000);

        ActivityVipRankList ranks = open(ActivityVipRankList.class);
        TestServer.await(() -> text(ranks, R.id.tv_vip_growth_value).equals("500"), 10_000);
        // Two users entered me's code, direct and plain; indirect counts for direct.
        assertEquals("2", text(ranks, R.id.tv_invite_num));
        TestServer.await(() -> texts(ranks.findViewById(R.id.viewpager)).contains(meName), 10_000);

        ActivityVipWithdraw commission = open(ActivityVipWithdraw.class);
        // 1200 fen shown as 12.00 yuan.
        TestServer.await(() -> text(commission, R.id.tv_money).equals("12.00"), 10_000);
        TestServer.await(() -> texts(commission.findViewById(R.id.viewpager)).contains("直接会员开通"), 10_000);
        commission.findViewById(R.id.tv_to_withdraw).performClick();
        ActivityVipGoToWithdraw withdraw = next(commission, ActivityVipGoToWithdraw.class);
        assertEquals("12.00", text(withdraw, R.id.tv_money));
        // Withdraws 5 of the 12.00 yuan to the wallet, with the pay password.
        WalletSupport.type(withdraw, R.id.et_price, "5");
        withdraw.findViewById(R.id.btn_ok).performClick();
        enterPayPassword("135790");
        TestServer.await(withdraw::isFinishing, 10_000);
        assertEquals("提现成功，已转入钱包余额", AccountSupport.lastToast());
        assertEquals(5.0, WalletSupport.balance(me), 0.001);
        // 1200 − 500 fen = 700 fen of commission left, while the wallet balance gains the 5.00.
        assertEquals(700L, Store.asLong(store().find("vip_members", "uid", me).get("commission")));
    }
}
