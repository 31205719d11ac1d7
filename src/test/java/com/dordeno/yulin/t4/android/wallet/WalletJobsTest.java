/*
 * Drives the wallet screens under Robolectric against the in-process test server, checking what
 * they show and what the server writes. Each test seeds wallet values, bank cards, logs, profit
 * sharing or bonds into the store and opens an activity. It then clicks and types, polls with
 * TestServer.await until the screen or the store reflects the server's reply, and checks the
 * stored balances. For the month picker, drawnTexts records every text line a view draws onto a
 * canvas, and pickByDrawnText drags a WheelView with synthetic touch events until the wanted value
 * is the one drawn nearest its vertical centre. Results of activities started for a result are
 * handed back by hand through Robolectric shadows.
 */
package com.dordeno.yulin.t4.android.wallet;

import static com.dordeno.yulin.testsupport.WalletSupport.balance;
import static com.dordeno.yulin.testsupport.WalletSupport.enterPayPassword;
import static com.dordeno.yulin.testsupport.WalletSupport.next;
import static com.dordeno.yulin.testsupport.WalletSupport.open;
import static com.dordeno.yulin.testsupport.WalletSupport.setWallet;
import static com.dordeno.yulin.testsupport.WalletSupport.store;
import static com.dordeno.yulin.testsupport.WalletSupport.text;
import static com.dordeno.yulin.testsupport.WalletSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PingppPayActivity;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.testsupport.WalletSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My wallet, its detail, withdrawing, bank cards, the pay password, 龙币, 鱼票, deposits. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    /** A bank card bound earlier (as ActivityBindBankCard binds one); its id. */
    static long card(long uid, String phone) {
        // The card number ends in 1234, the tail that the wallet and card screens show. The phone
        // must be the user's own phone whenever a test later passes the identity check of the
        // forgotten pay password with this card.
        return store().insert("bank_cards", Store.row("uid", uid, "bank_id", 1, "card_number", "6222020200001234",
                "realname", "王鱼友", "idcard", "110101199001011234", "phone", phone, "card_type", "储蓄卡", "ctime", 0));
    }

    @After
    public void tearDown() {
        WalletSupport.closeAll();
    }

    @Test
    public void myWallet() {
        long uid = WalletSupport.newUser();
        // 88.5 is shown padded to two decimals as 88.50, and 15 coins as 15.
        setWallet(uid, "balance", 88.5, "fish_coin", 15);
        // Any profit-sharing row makes the wallet show the WeChat merchant's cash row, with the
        // sum not padded (12.3).
        store().insert("profit_sharing", Store.row("uid", uid, "amount", 12.3, "ctime", now()));
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> text(wallet, R.id.tv_fish_balance).equals("15"), 10_000);
        assertEquals("88.50", text(wallet, R.id.tv_cash_balance));
        // With no pay password and no bound card, both rows show their set-up prompts.
        assertEquals("设置支付密码", text(wallet, R.id.tv_set_payword));
        assertEquals("绑定银行卡", text(wallet, R.id.tv_card_name));
        TestServer.await(() -> wallet.findViewById(R.id.rl_wx_cash).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("12.3", text(wallet, R.id.tv_wx_balance));
    }

    @Test
    public void setChangeAndResetThePayPassword() {
        long uid = WalletSupport.newUser();
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> text(wallet, R.id.tv_set_payword).equals("设置支付密码"), 10_000);
        wallet.findViewById(R.id.rl_set_pay_password).performClick();
        ActivitySetPayPassword set = next(wallet, ActivitySetPayPassword.class);
        // Without the havePassword extra the screen sets a first password, so the old-password
        // field is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.ll_old_pass).getVisibility());
        type(set, R.id.et_new_pass, "135790");
        type(set, R.id.et_confirm_pass, "135790");
        // The title bar's right text saves; the screen finishes once the server accepts.
        set.getTitleBar().getRightText().performClick();
        TestServer.await(set::isFinishing, 10_000);
        assertEquals("135790", WalletSupport.wallet(uid).get("pay_password"));

        // Changing it: a wrong old password is refused with the server's message.
        ActivitySetPayPassword change = open(ActivitySetPayPassword.class,
                new android.content.Intent(wallet, ActivitySetPayPassword.class).putExtra("havePassword", true));
        // The havePassword extra shows the old-password field, and a wrong old password is entered
        // first.
        type(change, R.id.et_old_pass, "111111");
        type(change, R.id.et_new_pass, "246802");
        type(change, R.id.et_confirm_pass, "246802");
        change.getTitleBar().getRightText().performClick();
        // The toast carries the server's message with the number of tries left.
        TestServer.await(() -> "支付密码错误，您还可以输入4次".equals(AccountSupport.lastToast()), 10_000);
        // Only the old password is retyped; the new and confirm fields keep their text from the
        // refused attempt.
        type(change, R.id.et_old_pass, "135790");
        change.getTitleBar().getRightText().performClick();
        TestServer.await(change::isFinishing, 10_000);
        assertEquals("246802", WalletSupport.wallet(uid).get("pay_password"));

        // Forgotten: the identity check of the bound card lets a new one be set.
        String phone = String.valueOf(store().find("users", "uid", uid).get("phone"));
        // The card is bound with the user's own phone, so the phone, the code, the card number and
        // the ID number typed below all match the server's records.
        card(uid, phone);
        ActivitySetPayPassword again = open(ActivitySetPayPassword.class,
                new android.content.Intent(wallet, ActivitySetPayPassword.class).putExtra("havePassword", true));
        again.findViewById(R.id.tv_forget_pay_pwd).performClick();
        ActivityForgetPayPassword forget = next(again, ActivityForgetPayPassword.class);
        type(forget, R.id.et_phone_number, phone);
        forget.findViewById(R.id.btn_send_verification_code).performClick();
        // The verification code is read from the server for this phone and the "purse" purpose.
        type(forget, R.id.et_verification_code, AccountSupport.awaitCode(phone, "purse"));
        type(forget, R.id.et_bankcard_number, "6222020200001234");
        type(forget, R.id.et_idcard_number, "110101199001011234");
        forget.findViewById(R.id.btn_verificate).performClick();
        TestServer.await(forget::isFinishing, 10_000);
        // A passed check finishes the forgot screen and starts the set screen, where a new
        // password is set without the old one.
        ActivitySetPayPassword reset = next(forget, ActivitySetPayPassword.class);
        type(reset, R.id.et_new_pass, "975310");
        type(reset, R.id.et_confirm_pass, "975310");
        reset.getTitleBar().getRightText().performClick();
        TestServer.await(reset::isFinishing, 10_000);
        assertEquals("975310", WalletSupport.wallet(uid).get("pay_password"));
    }

    @Test
    public void bindAndUnbindABankCard() {
        long uid = WalletSupport.newUser();
        // With a pay password set, the wallet shows the change label, and unbinding the card can
        // ask for the password.
        setWallet(uid, "pay_password", "135790");
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> text(wallet, R.id.tv_set_payword).equals("修改支付密码"), 10_000);
        wallet.findViewById(R.id.rl_bind_card).performClick();
        ActivityBindBankCard bind = next(wallet, ActivityBindBankCard.class);
        type(bind, R.id.et_name, "王鱼友");
        type(bind, R.id.et_idcard, "110101199001011234");
        bind.findViewById(R.id.ll_select_bank).performClick();
        ActivitySelectBank banks = next(bind, ActivitySelectBank.class);
        // The pull-to-refresh widget wraps a plain ListView, which holds the rows, headers and
        // footers.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) banks.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull list's own header frame comes first: the first bank is the row after it.
        int first = list.getHeaderViewsCount();
        // Waits until the adapter holds more rows than its headers and footers, that is, at least
        // one bank.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount(), 10_000);
        // Clicking a bank sets ActivitySelectBank's result.
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        // Robolectric does not deliver results by itself, so the for-result intent, the result
        // code and the data are handed to the bind screen here.
        org.robolectric.Shadows.shadowOf(bind).receiveResult(
                org.robolectric.Shadows.shadowOf(bind).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(banks).getResultCode(), org.robolectric.Shadows.shadowOf(banks).getResultIntent());
        // The first bank row the server lists is shown as the chosen bank.
        assertEquals("中国工商银行", text(bind, R.id.tv_bank_name));
        String phone = AccountSupport.newPhone();
        type(bind, R.id.et_card_number, "6222020200005678");
        type(bind, R.id.et_phone, phone);
        bind.findViewById(R.id.btn_send_verification_code).performClick();
        type(bind, R.id.et_verification_code, AccountSupport.awaitCode(phone, "purse"));
        bind.findViewById(R.id.btn_bind_bank_card).performClick();
        TestServer.await(bind::isFinishing, 10_000);
        // The wallet reloads and shows the bank with the last four digits of the new card.
        TestServer.await(() -> text(wallet, R.id.tv_card_name).equals("中国工商银行(尾号5678)"), 10_000);

        wallet.findViewById(R.id.rl_bind_card).performClick();
        ActivityMyBankCard cards = next(wallet, ActivityMyBankCard.class);
        ListView cardList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cards.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Data rows are the adapter count minus header and footer rows; the single bound card must
        // be the only one.
        TestServer.await(() -> cardList.getAdapter() != null && cardList.getAdapter().getCount() - cardList.getHeaderViewsCount() - cardList.getFooterViewsCount() == 1, 10_000);
        assertTrue(WalletSupport.texts(cards.getWindow().getDecorView()).contains("**** **** **** 5678"));
        // The title's right button starts unbinding, which needs confirming and the pay password.
        cards.getCustomTitle().getRight().performClick();
        AccountSupport.clickInLastDialog("确定");
        enterPayPassword("135790");
        TestServer.await(() -> "解绑银行卡成功".equals(AccountSupport.lastToast()), 10_000);
        // No bank_cards row is left for this user.
        assertEquals(0, store().count("bank_cards", r -> Store.asLong(r.get("uid")) == uid));
    }

    @Test
    public void unbindingTheCardLeavesNoCardListed() {
        long uid = WalletSupport.newUser();
        setWallet(uid, "pay_password", "135790");
        card(uid, AccountSupport.newPhone());
        ActivityMyBankCard cards = open(ActivityMyBankCard.class);
        ListView cardList = ((PullToRefreshListView) cards.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Counts only data rows. It is called only after the adapter is known to be set.
        java.util.function.IntSupplier rows = () -> cardList.getAdapter().getCount() - cardList.getHeaderViewsCount() - cardList.getFooterViewsCount();
        TestServer.await(() -> cardList.getAdapter() != null && rows.getAsInt() == 1, 10_000);
        cards.getCustomTitle().getRight().performClick();
        AccountSupport.clickInLastDialog("确定");
        enterPayPassword("135790");
        TestServer.await(() -> "解绑银行卡成功".equals(AccountSupport.lastToast()), 10_000);
        // The list is loaded again from its first page, which has no card now.
        TestServer.await(() -> rows.getAsInt() == 0, 10_000);
        assertTrue(!WalletSupport.texts(cards.getWindow().getDecorView()).contains("**** **** **** 1234"));
    }

    @Test
    public void withdrawToTheBankCard() {
        long uid = WalletSupport.newUser();
        setWallet(uid, "balance", 100.0, "pay_password", "135790");
        card(uid, AccountSupport.newPhone());
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        // Waits until the wallet has loaded the seeded card, whose number ends in 1234.
        TestServer.await(() -> text(wallet, R.id.tv_card_name).endsWith("(尾号1234)"), 10_000);
        wallet.findViewById(R.id.rl_withdraw_cash).performClick();
        ActivityWithdrawCash withdraw = next(wallet, ActivityWithdrawCash.class);
        assertEquals("¥100.00", text(withdraw, R.id.tv_balance));

        // Above what can be withdrawn: refused with the app's message, nothing is sent.
        type(withdraw, R.id.et_withdraw_money, "150");
        withdraw.findViewById(R.id.btn_bank_withdraw).performClick();
        assertTrue(WalletSupport.dialogText().contains("不可大于可提现金额"));
        // The refused amount leaves the stored balance at 100.00.
        assertEquals(100.0, balance(uid), 0.001);

        type(withdraw, R.id.et_withdraw_money, "30");
        withdraw.findViewById(R.id.btn_bank_withdraw).performClick();
        enterPayPassword("135790");
        TestServer.await(withdraw::isFinishing, 10_000);
        next(withdraw, ActivityWithdrawCashSuccess.class);
        // 100.00 − 30.00 = 70.00.
        assertEquals(70.0, balance(uid), 0.001);
        // The wallet screen, still open underneath, reloads its balance.
        TestServer.await(() -> text(wallet, R.id.tv_cash_balance).equals("70.00"), 10_000);

        // The detail list shows the withdrawal.
        wallet.getTitleBar().getRightText().performClick();
        ActivityBalanceList detail = next(wallet, ActivityBalanceList.class);
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        TestServer.await(() -> WalletSupport.texts(rows).contains("-30.00"), 10_000);
        assertTrue(WalletSupport.texts(rows).contains("提现到中国工商银行(1234)"));
        // The withdrawal row is listed as still being processed.
        assertTrue(WalletSupport.texts(rows).contains("处理中"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void balanceAndProfitSharingByMonth() {
        long uid = WalletSupport.newUser();
        // Day 10 exists in every month, so the day is valid whatever today is; for example, on
        // March 31 minusMonths(1) gives February 28, and then February 10. The same zone is used
        // for the epoch second, so the log falls in that month in that zone.
        LocalDate lastMonth = LocalDate.now(Growth_ZONE).minusMonths(1).withDayOfMonth(10);
        long then = lastMonth.atStartOfDay(Growth_ZONE).toEpochSecond();
        // One refund dated last month and one coin purchase dated now, so the month filter can
        // keep one and drop the other.
        store().insert("wallet_logs", Store.row("uid", uid, "amount", 8.0, "balance", 8.0, "note", "订单退款", "status", "", "ctime", then));
        store().insert("wallet_logs", Store.row("uid", uid, "amount", -3.0, "balance", 5.0, "note", "购买龙币", "status", "", "ctime", now()));
        store().insert("profit_sharing", Store.row("uid", uid, "amount", 12.3, "ctime", now()));
        ActivityBalanceList detail = open(ActivityBalanceList.class);
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        TestServer.await(() -> WalletSupport.texts(rows).contains("订单退款"), 10_000);
        // The newest entry is listed first, so the current purchase comes before last month's
        // refund.
        assertTrue(WalletSupport.texts(rows).indexOf("购买龙币") < WalletSupport.texts(rows).indexOf("订单退款"));

        // Last month only, picked by the values the wheels draw: each wanted value is dragged to
        // the middle of its wheel, where the wheel must draw it, then 确定.
        detail.findViewById(R.id.iv_calendar).performClick();
        // The calendar opens a popup, whose content view holds the year and month wheels.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pickByDrawnText((WheelView) wheels.findViewById(R.id.wheelview1), lastMonth.getYear() + "年");
        // Months are drawn with two digits, for example "03月" for March.
        pickByDrawnText((WheelView) wheels.findViewById(R.id.wheelview2), String.format("%02d月", lastMonth.getMonthValue()));
        Touch.tapCentre(wheels.findViewById(R.id.tv_popup_ok));
        // Once filtered to last month, only the refund (+8.00) remains.
        TestServer.await(() -> WalletSupport.texts(rows).contains("+8.00") && !WalletSupport.texts(rows).contains("购买龙币"), 10_000);
        // The chosen month is shown as year-month, for example "…-03" for March.
        assertEquals(String.format("%d-%02d", lastMonth.getYear(), lastMonth.getMonthValue()), text(detail, R.id.tv_show_date));

        // The WeChat merchant's profit sharing.
        TestServer.await(() -> detail.findViewById(R.id.ll_tab).getVisibility() == View.VISIBLE, 10_000);
        // A moment later (the list sets its empty view 800 ms after it is made).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        // textview2 is the tab that lists the WeChat merchant's profit sharing.
        detail.findViewById(R.id.textview2).performClick();
        // The 12.3 share is shown signed and padded to two decimals.
        TestServer.await(() -> WalletSupport.texts(rows).contains("+12.30"), 10_000);
        assertTrue(WalletSupport.texts(rows).contains("入账"));
    }

    /** A text a view drew, and the height of its baseline within the view. */
    private record Drawn(String text, float y) {
    }

    /** Draws the view onto a bitmap as it shows and returns the texts it drew wholly within itself. */
    private static List<Drawn> drawnTexts(View view) {
        // Runs pending main-thread work, such as layout and scroll updates, so the drawing
        // reflects the view's current state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Drawn> drawn = new ArrayList<>();
        // A TextView draws each line of its text through drawText(CharSequence, ...).
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                float[] at = {x, y};
                // Maps the point through the canvas's current matrix into view coordinates, taking
                // in the translations applied while drawing the view.
                getMatrix().mapPoints(at);
                String line = text.subSequence(start, end).toString();
                // Keeps non-blank lines that start and end within the view's width and whose
                // baseline lies within its height. For example, in a view 300 wide, a line at x
                // 250 that measures 80 ends at 330 and is dropped.
                if (!line.isBlank() && at[0] >= 0 && at[0] + paint.measureText(line) <= view.getWidth() && at[1] >= 0 && at[1] <= view.getHeight()) {
                    drawn.add(new Drawn(line, at[1]));
                }
                // Still draws the text, so drawing goes on as usual.
                super.drawText(text, start, end, x, y, paint);
            }
        });
        return drawn;
    }

    /**
     * Drags the wheel, as a finger does, until it draws the wanted value in its middle: that value
     * to the middle when it is drawn, else the farthest one drawn towards it (values in text order).
     */
    private static void pickByDrawnText(WheelView wheel, String wanted) {
        // At most 20 drags; if the value is still not in the middle, the loop ends in the
        // AssertionError below.
        for (int step = 0; step < 20; step++) {
            List<Drawn> drawn = drawnTexts(wheel);
            assertTrue("the wheel draws its values within it", !drawn.isEmpty());
            // Sorted by baseline from top to bottom, so the first and last entries are the top and
            // bottom values drawn.
            drawn.sort(java.util.Comparator.comparingDouble(Drawn::y));
            float centre = wheel.getHeight() / 2f;
            // The value whose baseline is nearest the vertical centre; for example, with height
            // 300 and baselines 90, 150 and 210, it is the one at 150.
            Drawn middle = drawn.stream().min(java.util.Comparator.comparingDouble(d -> Math.abs(d.y() - centre))).get();
            if (middle.text().equals(wanted)) return;
            // If the wanted value is drawn, it is the value to drag. Otherwise, when the wanted
            // value sorts after the middle value as a String, the bottom value is dragged, else
            // the top one; for example, with "05月" in the middle and "03月" wanted, the top value
            // is dragged.
            Drawn to = drawn.stream().filter(d -> d.text().equals(wanted)).findFirst()
                    .orElse(drawn.get(wanted.compareTo(middle.text()) > 0 ? drawn.size() - 1 : 0));
            int[] at = new int[2];
            // The events go through the root view, which takes window coordinates, so the wheel's
            // window position is added to its own offsets.
            wheel.getLocationInWindow(at);
            // All events of one drag share the same down time.
            long down = SystemClock.uptimeMillis();
            // A slow drag, held still before it ends, so the wheel rests where it is let go.
            float[][] moves = {{MotionEvent.ACTION_DOWN, 0, to.y()}, {MotionEvent.ACTION_MOVE, 10, middle.y()},
                    {MotionEvent.ACTION_MOVE, 1000, middle.y()}, {MotionEvent.ACTION_UP, 1000, middle.y()}};
            for (float[] move : moves) {
                // Each row gives the action, the milliseconds after the down event and the y
                // within the wheel; x stays at the wheel's horizontal centre.
                MotionEvent event = MotionEvent.obtain(down, down + (long) move[1], (int) move[0],
                        at[0] + wheel.getWidth() / 2f, at[1] + move[2], 0);
                // Dispatched from the root view, so the events pass through the usual touch
                // dispatch down to the wheel.
                wheel.getRootView().dispatchTouchEvent(event);
                event.recycle();
            }
        }
        throw new AssertionError("the wheel never drew " + wanted + " in its middle");
    }

    @Test
    public void withdrawTheWeChatMerchantBalance() {
        long uid = WalletSupport.newUser();
        // A 50.00 profit-sharing sum gives the WeChat merchant balance that is withdrawn below.
        store().insert("profit_sharing", Store.row("uid", uid, "amount", 50.0, "ctime", now()));
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> wallet.findViewById(R.id.rl_wx_cash).getVisibility() == View.VISIBLE, 10_000);
        wallet.findViewById(R.id.rl_wx_cash).performClick();
        ActivityWxCash cash = next(wallet, ActivityWxCash.class);
        TestServer.await(() -> text(cash, R.id.tv_withdraw_tobank_tips).equals("还没有绑定银行卡，请先绑定"), 10_000);
        // Without a settlement card the tip invites binding one, and the withdraw button is
        // disabled.
        assertTrue(!cash.findViewById(R.id.btn_bank_withdraw).isEnabled());
        cash.findViewById(R.id.tv_withdraw_tobank_tips).performClick();
        ActivityBindBankCardAboutWX bind = next(cash, ActivityBindBankCardAboutWX.class);
        bind.findViewById(R.id.tv_select_type).performClick();
        AccountSupport.clickInLastDialog("个人账户");
        bind.findViewById(R.id.tv_bank_name).performClick();
        ActivitySelectBankAboutWX banks = next(bind, ActivitySelectBankAboutWX.class);
        ListView list = ((PullToRefreshListView) banks.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull list's own header frame comes first: the first bank is the row after it.
        int first = list.getHeaderViewsCount();
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount(), 10_000);
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        // As with the wallet's own card, the chosen bank's result is handed back by hand.
        shadowOf(bind).receiveResult(shadowOf(bind).getNextStartedActivityForResult().intent,
                shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        bind.findViewById(R.id.tv_bank_local).performClick();
        TestServer.await(() -> WalletSupport.dialogText().contains("城市选择"), 10_000);
        // Accepts the city dialog's initial selection, which the next line checks.
        AccountSupport.clickInLastDialog("确定");
        assertEquals("广东省 广州市", text(bind, R.id.tv_bank_local));
        type(bind, R.id.et_card_number, "4111111111111111");
        bind.findViewById(R.id.btn_bind_bank_card).performClick();
        TestServer.await(bind::isFinishing, 10_000);
        // The server records the bound account as verified in the settlements row.
        assertEquals("VERIFY_SUCCESS", row("settlements", uid).get("verify_result"));

        // A fresh screen, given the 50.00 balance in its extra, loads the account just bound.
        ActivityWxCash again = open(ActivityWxCash.class,
                new android.content.Intent(wallet, ActivityWxCash.class).putExtra("balance", 50.0));
        TestServer.await(() -> again.findViewById(R.id.btn_bank_withdraw).isEnabled(), 10_000);
        // Shows the bank and the last four digits of the card number typed above.
        assertEquals("提现到中国工商银行 尾号1111", text(again, R.id.tv_withdraw_tobank_tips));
        type(again, R.id.et_withdraw_money, "20");
        again.findViewById(R.id.btn_bank_withdraw).performClick();
        TestServer.await(again::isFinishing, 10_000);
        assertEquals("提现申请提交成功", AccountSupport.lastToast());
        // Exactly one withdrawal for this user, made by the "fund" way.
        assertEquals(1, store().count("withdrawals", r -> Store.asLong(r.get("uid")) == uid && "fund".equals(r.get("way"))));
    }

    @Test
    public void rechargeFishCoins() {
        long uid = WalletSupport.newUser();
        setWallet(uid, "balance", 50.0, "pay_password", "135790");
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> text(wallet, R.id.tv_fish_balance).equals("0"), 10_000);
        wallet.findViewById(R.id.rl_my_fish).performClick();
        ActivityRechargeFish recharge = next(wallet, ActivityRechargeFish.class);
        GridView packages = recharge.findViewById(R.id.gv_recharge_yubi);
        // Waits for the four coin packages and for the balance way of paying to show.
        TestServer.await(() -> packages.getAdapter().getCount() == 4
                && recharge.findViewById(R.id.ll_balance_pay).getVisibility() == View.VISIBLE, 10_000);
        packages.performItemClick(null, 1, packages.getAdapter().getItemId(1));
        recharge.findViewById(R.id.btn_recharge_yubi).performClick();
        enterPayPassword("135790");
        // The second package adds 310 coins and costs 30.00: 50.00 − 30.00 = 20.00.
        TestServer.await(() -> text(recharge, R.id.tv_fish_balance).equals("310"), 10_000);
        assertEquals("充值成功", AccountSupport.lastToast());
        assertEquals(20.0, balance(uid), 0.001);

        // Paying by WeChat goes to the payment SDK, which pays nothing: no coins come.
        recharge.findViewById(R.id.ll_wechat_pay).performClick();
        recharge.findViewById(R.id.btn_recharge_yubi).performClick();
        // Choosing WeChat creates a recharge row at status 0 before the payment SDK opens.
        TestServer.await(() -> store().count("fish_recharges", r -> Store.asLong(r.get("uid")) == uid
                && Store.asLong(r.get("status")) == 0) == 1, 10_000);
        // Peeks without taking the activity out of the shadow's queue, until the started activity
        // is the SDK's payment screen.
        TestServer.await(() -> {
            android.content.Intent next = shadowOf(recharge).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(recharge).peekNextStartedActivityForResult().intent;
            return next != null && next.getComponent().getClassName().equals(PingppPayActivity.class.getName());
        }, 10_000);
        // The coin count stays at the 310 from the balance recharge.
        assertEquals(310L, Store.asLong(WalletSupport.wallet(uid).get("fish_coin")));
    }

    @Test
    public void exchangeTicketsForBalanceAndCoinsForExperience() {
        long uid = WalletSupport.newUser();
        setWallet(uid, "pay_password", "135790", "fish_ticket", 50, "fish_coin", 5);
        // A value of 1 shows live rooms, so the wallet's gift row opens the exchange for balance.
        PreferenceUtils.putInt("is_show_live", 1);
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        TestServer.await(() -> text(wallet, R.id.tv_live_gift_balance).equals("50"), 10_000);
        wallet.findViewById(R.id.rl_live_gift).performClick();
        ActivityFishExchange exchange = next(wallet, ActivityFishExchange.class);
        TestServer.await(() -> exchange.findViewById(R.id.btn_exchange).isEnabled(), 10_000);
        // The exchange screen offers 2.00 of balance for the seeded tickets.
        assertEquals("2.00", text(exchange, R.id.tv_available_exchange));
        exchange.findViewById(R.id.btn_exchange).performClick();
        enterPayPassword("135790");
        TestServer.await(() -> text(exchange, R.id.tv_in_fish).equals("6"), 10_000);
        // The exchanged 2.00 lands in the wallet balance.
        assertEquals(2.0, balance(uid), 0.001);
        exchange.getTitleBar().getRightText().performClick();
        ActivityFishExchangeList records = next(exchange, ActivityFishExchangeList.class);
        RecyclerView rows = records.findViewById(R.id.recycler_view);
        // The exchange record is listed in the history with its success status.
        TestServer.await(() -> WalletSupport.texts(rows).contains("44龙票"), 10_000);
        assertTrue(WalletSupport.texts(rows).contains("兑换成功"));

        // Without live rooms the 龙币 become experience, 20 each.
        PreferenceUtils.putInt("is_show_live", 0);
        ActivityMyWallet wallet2 = open(ActivityMyWallet.class);
        // With live rooms off, the same row shows a value of 100 and opens the experience
        // exchange.
        TestServer.await(() -> text(wallet2, R.id.tv_live_gift_balance).equals("100"), 10_000);
        wallet2.findViewById(R.id.rl_live_gift).performClick();
        ActivityExperienceExchange toExp = next(wallet2, ActivityExperienceExchange.class);
        assertEquals("100", text(toExp, R.id.tv_available_exchange));
        toExp.findViewById(R.id.btn_exchange).performClick();
        enterPayPassword("135790");
        TestServer.await(() -> "兑换成功".equals(AccountSupport.lastToast()), 10_000);
        // The experience lands in the user's growth row.
        assertEquals(100L, Store.asLong(row("growth", uid).get("experience")));
    }

    @Test
    public void myDeposits() {
        long uid = WalletSupport.newUser();
        // Bonds of lots no longer listed (id 0): the list shows the names the bonds keep.
        store().insert("auction_bonds", Store.row("uid", uid, "auction_goods_id", 0, "goods_name", "红龙鱼拍品",
                "amount", 200.0, "status", 2, "is_breach", 0, "ctime", now()));
        store().insert("auction_bonds", Store.row("uid", uid, "auction_goods_id", 0, "goods_name", "金龙鱼拍品",
                "amount", 100.0, "status", 1, "is_breach", 0, "ctime", now()));
        ActivityMyWallet wallet = open(ActivityMyWallet.class);
        wallet.findViewById(R.id.rl_bond).performClick();
        ActivityMyBond bonds = next(wallet, ActivityMyBond.class);
        // The mall tab lists deposits kept for auction lots.
        bonds.findViewById(R.id.ll_mall_bond).performClick();
        ActivityMallBond mall = next(bonds, ActivityMallBond.class);
        View pages = mall.findViewById(R.id.viewpager);
        // The first page lists the bond with status 1, and the second page the one with status 2.
        TestServer.await(() -> WalletSupport.texts(pages).contains("金龙鱼拍品"), 10_000);
        ((androidx.viewpager.widget.ViewPager) pages).setCurrentItem(1);
        TestServer.await(() -> WalletSupport.texts(pages).contains("红龙鱼拍品"), 10_000);
        // Takes the first withdraw button that is shown, as the pages can each hold a view with
        // this id.
        View go = WalletSupport.find(pages, v -> v.getId() == R.id.tv_go_withdraw && v.isShown());
        go.performClick();
        AccountSupport.clickInLastDialog("确定");
        TestServer.await(() -> "提现成功".equals(AccountSupport.lastToast()), 10_000);
        // The bond's 200.00 goes to the wallet balance.
        assertEquals(200.0, balance(uid), 0.001);
    }

    /**
     * The zone that fixes which month a timestamp falls in for the month-filter test.
     */
    private static final java.time.ZoneId Growth_ZONE = java.time.ZoneId.of("Asia/Shanghai");

    /**
     * Unix seconds, the unit of the store's ctime columns.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Finds the row of the table whose uid column matches.
     */
    static Map<String, Object> row(String table, long uid) {
        return store().find(table, "uid", uid);
    }
}
