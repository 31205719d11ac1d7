/*
 * Server-level checks of auction rules: each refusal is asserted by the exact message in the
 * reply, and balances are checked to show that a refused step moved no money. The first test walks
 * one deposit through its life, from bidding before sign-up, to paying with a wrong password and
 * then the right one, to withdrawing too early, at the right time and twice. The second test
 * raises a category's required store bond after a lot was listed in it and checks that relisting
 * through the seller's screens stops at a top-up prompt without creating a lot. Logout after each
 * test keeps logins from leaking into the next one.
 */
package com.dordeno.yulin.t4.android.mallauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopBondBalance;
import com.dordeno.yulin.testsupport.AuctionSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules bids, deposits and listings rest on: refused with the message the app shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AuctionRulesTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Fails, with the whole reply in the message, unless status is something other than 1, then
     * returns the msg the app would show.
     */
    private static String refusal(JSONObject reply) {
        assertTrue(reply.toString(), reply.optInt("status") != 1);
        return reply.optString("msg");
    }

    @Test
    public void bidsAndDepositsAreRefusedWhereTheRulesSaySo() {
        long seller = AuctionSupport.seller("规则鱼场");
        // With a balance of 100 and the 30 passed here, the buyer can afford this lot's deposit.
        long lot = AuctionSupport.lot(seller, "规则 拍品 " + seller, 100, 10, 30, 24);
        String id = String.valueOf(lot);
        long buyer = AuctionSupport.buyer("规则买家", 100);
        // Bidding before signing up and paying the deposit is refused.
        assertEquals("请先报名并缴纳保证金", refusal(AuctionSupport.act(buyer, "MallAuctionGoods/userPostAuctionPrice",
                "auction_goods_id", id, "price", "110")));
        // The seller bidding on his own lot gets a different refusal.
        assertEquals("不能竞拍自己的拍品", refusal(AuctionSupport.act(seller, "MallAuctionGoods/userPostAuctionPrice",
                "auction_goods_id", id, "price", "110")));

        String address = String.valueOf(AuctionSupport.store().find("addresses", "uid", buyer).get("id"));
        String bond = AuctionSupport.act(buyer, "MallAuctionOrder/submitBond", "auction_goods_id", id, "add_id", address)
                .optJSONObject("data").optString("bond_order_id");
        // Only the start of the message is fixed, since the text goes on to give the remaining
        // tries.
        assertTrue(refusal(AuctionSupport.act(buyer, "MallAuctionOrder/payBond", "bond_order_id", bond, "paycode", "yulin_pay",
                "input_password", "000000")).startsWith("支付密码错误，您还可以输入"));
        // The balance still being 100 shows that the failed payment took nothing.
        assertEquals(100.0, AuctionSupport.balance(buyer), 0.001);
        assertEquals(1, AuctionSupport.act(buyer, "MallAuctionOrder/payBond", "bond_order_id", bond, "paycode", "yulin_pay",
                "input_password", AuctionSupport.PAY_PASSWORD).optInt("status"));
        // While the auction runs, a paid deposit cannot go back to the balance.
        assertEquals("该保证金暂不可提现", refusal(AuctionSupport.act(buyer, "MallAuctionOrder/bondToBalance", "bond_order_id", bond)));

        AuctionSupport.end(lot);
        // Once the lot has ended, bids are refused even from a buyer who paid his deposit.
        assertEquals("拍卖已结束", refusal(AuctionSupport.act(buyer, "MallAuctionGoods/userPostAuctionPrice",
                "auction_goods_id", id, "price", "110")));
        // Nobody bid: the lot is unsold and the deposit is the buyer's to withdraw.
        assertEquals(1, AuctionSupport.act(buyer, "MallAuctionOrder/bondToBalance", "bond_order_id", bond).optInt("status"));
        // The withdrawal returns the full deposit, so the balance is back at its starting 100.
        assertEquals(100.0, AuctionSupport.balance(buyer), 0.001);
        // A second withdrawal of the same bond order is refused as already done, so the money
        // cannot come back twice.
        assertEquals("该保证金已提现", refusal(AuctionSupport.act(buyer, "MallAuctionOrder/bondToBalance", "bond_order_id", bond)));
    }

    @Test
    public void relistingInACategoryAboveTheShopBondAsksForATopUp() {
        long seller = AuctionSupport.seller("罗汉鱼场");
        // The category name carries the seller id so this test's bond change touches no other
        // test's category.
        long category = AuctionSupport.category("罗汉" + seller, 0);
        long cover = AuctionSupport.picture(seller);
        String name = "金花罗汉 " + seller;
        // The lot is listed with the category still at the bond passed when it was created, so
        // listing succeeds before the bond is raised.
        JSONObject listed = AuctionSupport.act(seller, "MallStore/addAuctionGoods", "cat_id_2", String.valueOf(category),
                "goods_name", name, "goods_image", String.valueOf(cover), "goods_attach_ids", String.valueOf(AuctionSupport.picture(seller)),
                "goods_body_attach_ids", String.valueOf(cover), "freight_id", String.valueOf(AuctionSupport.freight(seller)),
                "auction_goods_type", "1", "start_price", "50", "add_price", "5", "auction_length", "24");
        long lot = listed.optJSONObject("data").optLong("auction_goods_id");
        AuctionSupport.end(lot);
        // The platform now asks 500 yuan of store bond for the category.
        Store store = AuctionSupport.store();
        // update takes the row's own id, so the category row is first found by cat_id and its id
        // passed on.
        store.update("goods_categories", Store.asLong(store.find("goods_categories", "cat_id", category).get("id")), Store.row("bond", 500.0));

        PeopleSupport.login(seller);
        ActivityAuctionGoodsManager manager = PeopleSupport.open(ActivityAuctionGoodsManager.class);
        View root = manager.getWindow().getDecorView();
        assertTrue(PeopleSupport.click(root, "已流拍"));
        TestServer.await(() -> PeopleSupport.shows(root, name), 10_000);
        assertTrue(PeopleSupport.click(root, "重新发布"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        ActivityAddAuctionGoods form = AuctionSupport.next(manager, ActivityAddAuctionGoods.class);
        TestServer.await(() -> name.equals(((android.widget.EditText) form.findViewById(R.id.et_goods_title)).getText().toString()), 10_000);
        // Submitting the relist form unchanged is what triggers the shop bond check against the
        // raised 500.
        form.getTitleBar().findViewById(R.id.tv_right).performClick();
        // The dialog gives the required 500.00 and the current balance of 0.00, so the seller sees
        // how far short he is.
        TestServer.await(() -> PeopleSupport.shows(PeopleSupport.dialog(), "不能少于500.00元"), 10_000);
        assertTrue(PeopleSupport.shows(PeopleSupport.dialog(), "您当前余额为0.00元"));
        // Choosing 立即充值 must lead to the shop bond balance screen.
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "立即充值"));
        assertEquals(ActivityShopBondBalance.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Still exactly one row with this name: the refused relist saved nothing.
        assertEquals(1, store.count("auction_goods", r -> name.equals(r.get("goods_name"))));
    }
}
