/*
 * Two buyers with wallets of 500 sign up for a lot with a deposit of 50, paying it from their
 * balance, then bid against each other. Low bids are refused either by the page or by the server,
 * and after the lot ends the higher bidder finds it won and opens its order. signUp, bid and
 * balanceRow walk the pages as a user would, while field reads private views and dialogs by
 * reflection. PeopleSupport.login sets which buyer acts, so a page opened earlier can be used
 * again after logging that buyer back in. A second test checks that an empty bid is refused.
 */
package com.dordeno.yulin.t4.android.mallauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.ActivityMyAuction;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;
import com.dordeno.yulin.testsupport.AuctionSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Two buyers sign up for a lot with its deposit paid from the wallet and bid
 * in turn; a bid below the price now plus the step is refused; when the lot ends the higher bidder
 * sees it won in his auctions and goes on to its order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AuctionDepositTest {

    @After
    public void tearDown() {
        // Logs out after each test, so the next test starts with nobody logged in.
        PeopleSupport.logout();
    }

    @Test
    public void twoBuyersPayTheDepositAndBidAndTheHigherOneWins() {
        long seller = AuctionSupport.seller("鱼场老板");
        // Start price 100, step 10 and deposit 50: the first valid bid is 100 + 10 = 110, and
        // signing up takes 50 from a balance of 500, leaving 450.
        long lot = AuctionSupport.lot(seller, "斗鱼 半月 公母一对", 100, 10, 50, 24);
        long first = AuctionSupport.buyer("老张", 500);
        long second = AuctionSupport.buyer("小王", 500);

        ActivityAuctionDetailNew firstPage = signUp(first, lot);
        assertEquals(450.0, AuctionSupport.balance(first), 0.001);
        bid(firstPage, "110");
        assertEquals("出价成功", PeopleSupport.toast());
        assertEquals("¥110", ((TextView) firstPage.findViewById(R.id.tv_price)).getText().toString());

        ActivityAuctionDetailNew secondPage = signUp(second, lot);
        // Below the price now plus the step: the app refuses it.
        bid(secondPage, "115");
        assertEquals("出价不符合规定", PeopleSupport.toast());
        bid(secondPage, "130");
        assertEquals("出价成功", PeopleSupport.toast());

        // The first buyer's page still shows 110: the server refuses 120 as below 130 + 10.
        PeopleSupport.login(first);
        // The stale page lets 120 through to the server, so the refusal has to be awaited; the
        // stored price stays at 130.
        bid(firstPage, "120");
        TestServer.await(() -> PeopleSupport.toast().startsWith("出价不符合规定，"), 10_000);
        assertEquals("出价不符合规定，当前最低出价¥140", PeopleSupport.toast());
        assertEquals(130L, Store.asLong(AuctionSupport.lotRow(lot).get("auction_price")));

        AuctionSupport.end(lot);
        PeopleSupport.login(second);
        // The winner reopens the lot after it ends and waits for the sold state before the price
        // and the order row are checked.
        ActivityAuctionDetailNew ended = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        TextView state = ended.findViewById(R.id.tv_countdown_type);
        TestServer.await(() -> "拍品已成交".equals(state.getText().toString()), 10_000);
        assertEquals("¥130", ((TextView) ended.findViewById(R.id.tv_price)).getText().toString());
        Map<String, Object> order = AuctionSupport.store().get("orders", Store.asLong(AuctionSupport.lotRow(lot).get("mall_order_id")));
        assertEquals(second, Store.asLong(order.get("buyer_uid")));
        assertEquals(10L, Store.asLong(order.get("status")));
        assertEquals(130.0, Double.parseDouble(String.valueOf(order.get("total"))), 0.001);

        // In his auctions the lot is won and waits to be paid: he goes on to its order.
        ActivityMyAuction mine = PeopleSupport.open(ActivityMyAuction.class);
        android.view.View root = mine.getWindow().getDecorView();
        assertTrue(PeopleSupport.click(root, "已中拍"));
        TestServer.await(() -> PeopleSupport.shows(root, "待支付"), 10_000);
        assertTrue(PeopleSupport.shows(root, "斗鱼 半月 公母一对"));
        assertTrue(PeopleSupport.click(root, "待支付"));
        // The order page is read from the intent the tap started rather than opened.
        Intent orderPage = org.robolectric.Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(ActivityOrderDetailNew.class.getName(), orderPage.getComponent().getClassName());
        assertEquals(String.valueOf(order.get("id")), orderPage.getStringExtra("order_id"));
        // The other bidder's deposit is his to withdraw; the winner's stays until he has paid.
        assertEquals(2L, Store.asLong(AuctionSupport.store().find("auction_bonds", "uid", first).get("status")));
        assertEquals(1L, Store.asLong(AuctionSupport.store().find("auction_bonds", "uid", second).get("status")));
    }

    @Test
    public void anEmptyBidIsRefused() {
        long seller = AuctionSupport.seller("虎鱼场");
        long lot = AuctionSupport.lot(seller, "泰国虎 一条", 100, 10, 50, 24);
        ActivityAuctionDetailNew page = signUp(AuctionSupport.buyer("老李", 500), lot);
        bid(page, "");
        assertEquals("出价金额不可为0", PeopleSupport.toast());
    }

    /** The buyer opens the lot, signs up with his default address and pays the deposit from his balance. */
    private static ActivityAuctionDetailNew signUp(long buyer, long lot) {
        PeopleSupport.login(buyer);
        ActivityAuctionDetailNew page = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        TextView ok = page.findViewById(R.id.tv_ok);
        TestServer.await(() -> "立即报名".equals(ok.getText().toString()), 10_000);
        page.findViewById(R.id.ll_ok).performClick();
        ActivityAuctionToBond toBond = AuctionSupport.next(page, ActivityAuctionToBond.class);
        TextView receiver = toBond.findViewById(R.id.tv_address_receiver);
        TestServer.await(() -> "李四".equals(receiver.getText().toString()), 10_000);
        // The default address and the deposit of 50 must show before the box is checked and the
        // sign-up submitted.
        assertEquals("¥50", ((TextView) toBond.findViewById(R.id.tv_money)).getText().toString());
        ((CheckBox) toBond.findViewById(R.id.choose)).setChecked(true);
        toBond.findViewById(R.id.tv_submit_order).performClick();
        SelectPayWayActivity pay = AuctionSupport.next(toBond, SelectPayWayActivity.class);
        Fragment ways = pay.getSupportFragmentManager().findFragmentById(R.id.ll_content);
        TestServer.await(() -> balanceRow(ways.getView()) != null, 10_000);
        // The balance row is tapped at its drawn centre; the password popup it opens is read from
        // the fragment's passwordWindow field.
        Touch.tapCentre(balanceRow(ways.getView()));
        Object window = field(ways, "passwordWindow");
        TestServer.await(() -> ((PopupWindow) field(window, "popupWindow")).isShowing(), 10_000);
        ((SecurityPasswordEditText) field(window, "et_pass")).getSecurityEdit().setText(AuctionSupport.PAY_PASSWORD);
        TestServer.await(pay::isFinishing, 10_000);
        // returnResult carries each finishing page's result back to the page that started it:
        // first from pay to toBond, then from toBond to the detail page, whose button then reads
        // 出个价.
        AuctionSupport.returnResult(pay, toBond);
        assertTrue(toBond.isFinishing());
        AuctionSupport.returnResult(toBond, page);
        assertEquals("出个价", ok.getText().toString());
        return page;
    }

    /** Opens the bid panel, types the price and confirms it. */
    private static void bid(ActivityAuctionDetailNew page, String price) {
        page.findViewById(R.id.ll_ok).performClick();
        Dialog panel = (Dialog) field(page, "offerPriceDialog");
        assertTrue(panel.isShowing());
        ((EditText) panel.findViewById(R.id.et_input_price)).setText(price);
        // The toast from before the confirm is kept so that a new toast can be told apart from it.
        String before = PeopleSupport.toast();
        panel.findViewById(R.id.tv_confrim).performClick();
        // Only a bid the page lets through brings up the confirm dialog; the wait then ends when
        // the server's toast replaces the old one or the panel closes. A bid refused on the page
        // returns at once, with its toast already shown.
        if (PeopleSupport.click(PeopleSupport.dialog(), "确定")) {
            TestServer.await(() -> !PeopleSupport.toast().equals(before) || !panel.isShowing(), 10_000);
        }
    }

    /** The row of the balance pay way (shown once the ways to pay came). */
    private static android.view.View balanceRow(android.view.View view) {
        // Searches the view tree depth first. In a list, child i is matched to the adapter item at
        // the first visible position plus i, and the row with pay code yulin_pay is returned. The
        // result is null until the pay ways have been laid out, which is why callers await it.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof ModelPayWay && "yulin_pay".equals(((ModelPayWay) item).getPaycode())) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = balanceRow(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Object field(Object owner, String name) {
        // Looks for the named field from the object's own class up through its superclasses, so
        // the most derived declaration wins, and fails the test if no class declares it.
        // AuctionLotTest uses it too.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
