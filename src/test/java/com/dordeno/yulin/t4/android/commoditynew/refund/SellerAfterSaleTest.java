/*
 * Checks the seller's side of after-sale requests. request() seeds a paid order with return_status
 * 1 and a refund row with status 10 for the seller's store. The tests then agree through
 * ActivityRefundDetail, refuse through ActivityAfterSaleReject, or call the MallAfterSale acts
 * directly, and read the refund, order and wallet rows back. Agreeing moves the refund into the
 * buyer's wallet; refusing stores the reason and clears the order's return_status.
 */
package com.dordeno.yulin.t4.android.commoditynew.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The seller answers after-sale requests: agree (refund to the buyer's balance) or refuse with a reason. */
@RunWith(RobolectricTestRunner.class)
public class SellerAfterSaleTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** A paid order and the buyer's refund request on it, as the buyer side's acts leave them. */
    private static long request(long buyer, long seller, double total) {
        Store store = TestServer.start().store();
        long storeId = Store.asLong(ShopSupport.storeOf(seller).get("id"));
        List<Object> items = new ArrayList<>();
        // A single line priced at the whole total, so the order and the refund carry the same
        // amount.
        items.add(Store.row("goods_id", 1, "spec_id", 1, "goods_name", "草缸套餐", "goods_price", total, "goods_num", 1));
        long order = store.insert("orders", Store.row("buyer_uid", buyer, "seller_uid", seller, "store_id", storeId,
                "items", items, "total", total, "status", 20, "return_status", 1, "add_time", StandInServer.now()));
        // return_amount is the full order total, so agreeing refunds all of it.
        return store.insert("refunds", Store.row("order_id", order, "buyer_uid", buyer, "seller_uid", seller,
                "store_id", storeId, "return_type", 1, "return_amount", total, "buyer_note", "拍错了", "status", 10,
                "add_time", StandInServer.now()));
    }

    @Test
    public void sellerAgreesToARefundAndTheBuyerGetsTheMoney() {
        long buyer = ShopSupport.newUser("退款买家");
        // The buyer starts with 10.0, so the 88.0 refund leaves 98.0.
        TestServer.start().store().insert("wallets", Store.row("uid", buyer, "balance", 10.0, "pay_password", ""));
        long seller = ShopSupport.newSeller("退款卖家");
        long returnId = request(buyer, seller, 88.0);

        ActivityRefundRecordSeller records = ShopSupport.open(ActivityRefundRecordSeller.class);
        // Reads the tab fragments and the first tab's datas list by field name, so the pending
        // rows are checked as data rather than as views.
        List<FragmentRefundRecord> tabs = ShopSupport.field(records, "mFragments");
        List<com.dordeno.yulin.model.AfterSaleBean> pending = ShopSupport.field(tabs.get(0), "datas");
        // The first tab fills asynchronously; waiting for a row avoids reading an empty list.
        TestServer.await(() -> !pending.isEmpty(), 10_000);
        assertEquals(returnId, pending.get(0).getReturn_id());
        assertEquals("88.00", pending.get(0).getReturn_amount());

        // The request's detail, as a row opens it: the seller agrees there.
        ActivityRefundDetail detail = ShopSupport.open(ActivityRefundDetail.class,
                new Intent().putExtra("return_id", (int) returnId).putExtra("tab_id", 3));
        // The return id is put as an int. The wait needs both the confirm button and the reason
        // text, which come with the loaded request.
        TestServer.await(() -> detail.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE
                && !ShopSupport.text(detail, R.id.tv_aftersale_reson).isEmpty(), 10_000);
        assertEquals("拍错了", ShopSupport.text(detail, R.id.tv_aftersale_reson));
        assertEquals("退款金额：¥88.00", ShopSupport.text(detail, R.id.tv_aftersale_price));
        // Confirm asks again in a dialog; its 确定 button sends the agreement, and the screen then
        // closes.
        detail.findViewById(R.id.tv_confirm).performClick();
        ShopSupport.clickInDialog("确定");
        TestServer.await(detail::isFinishing, 10_000);

        Store store = TestServer.start().store();
        // The refund reads 40 after agreeing, the buyer's wallet holds 10 + 88 = 98, and the
        // order's status becomes 0.
        assertEquals(40L, Store.asLong(store.get("refunds", returnId).get("status")));
        assertEquals(98.0, (Double) store.find("wallets", "uid", buyer).get("balance"), 0.001);
        Map<String, Object> order = store.get("orders", Store.asLong(store.get("refunds", returnId).get("order_id")));
        assertEquals(0L, Store.asLong(order.get("status")));
        // Agreeing again to the same request is refused with 该售后单已处理.
        assertEquals("该售后单已处理", ShopSupport.call("MallAfterSale", "sellerAgree", "return_id",
                String.valueOf(returnId)).optString("msg"));
    }

    @Test
    public void sellerRefusesWithAReasonAndOnlyTheSellerMayAnswer() {
        long buyer = ShopSupport.newUser("拒绝买家");
        long seller = ShopSupport.newSeller("拒绝卖家");
        long returnId = request(buyer, seller, 50.0);

        ActivityAfterSaleReject reject = ShopSupport.open(ActivityAfterSaleReject.class,
                new Intent().putExtra("return_id", (int) returnId));
        // Committing with an empty reason only shows a toast, which is read at once without
        // waiting.
        reject.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入拒绝原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) reject.findViewById(R.id.et_reject_reson)).setText("商品已发出，请收货后申请退货");
        reject.findViewById(R.id.tv_commit).performClick();
        TestServer.await(reject::isFinishing, 10_000);

        Store store = TestServer.start().store();
        Map<String, Object> refund = store.get("refunds", returnId);
        // The refund reads 50 and keeps the seller's note, and the order's return_status goes back
        // to 0.
        assertEquals(50L, Store.asLong(refund.get("status")));
        assertEquals("商品已发出，请收货后申请退货", refund.get("seller_note"));
        assertEquals(0L, Store.asLong(store.get("orders", Store.asLong(refund.get("order_id"))).get("return_status")));

        // The buyer cannot answer the request.
        long other = request(buyer, seller, 20.0);
        // A second request is made and the buyer signs in. To the buyer that request does not
        // exist, and the buyer, who never had a wallet in this test, still has none.
        ShopSupport.loginAs(String.valueOf(store.find("users", "uid", buyer).get("uname")));
        assertEquals("售后单不存在", ShopSupport.call("MallAfterSale", "sellerAgree", "return_id",
                String.valueOf(other)).optString("msg"));
        assertNull(store.find("wallets", "uid", buyer));
    }

    @Test
    public void aRefusalTheServerTurnsDownKeepsTheScreenAndTheReason() {
        long buyer = ShopSupport.newUser("撤回买家");
        long seller = ShopSupport.newSeller("撤回卖家");
        long returnId = request(buyer, seller, 30.0);

        ActivityAfterSaleReject reject = ShopSupport.open(ActivityAfterSaleReject.class,
                new Intent().putExtra("return_id", (int) returnId));
        // The buyer withdraws the request while the seller writes the reason.
        TestServer.start().store().update("refunds", returnId, Store.row("status", 50, "finished_time", StandInServer.now()));
        ((EditText) reject.findViewById(R.id.et_reject_reson)).setText("鱼已发出");
        // The refund was set to 50 after the screen opened, so the commit reaches a request that
        // has already been answered.
        reject.findViewById(R.id.tv_commit).performClick();
        // Waits for this exact toast, because the server's reply is asynchronous.
        TestServer.await(() -> "该售后已处理".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10_000);

        // After that refusal the screen stays open and keeps the typed reason.
        assertFalse(reject.isFinishing());
        assertEquals("鱼已发出", ((EditText) reject.findViewById(R.id.et_reject_reson)).getText().toString());
    }
}
