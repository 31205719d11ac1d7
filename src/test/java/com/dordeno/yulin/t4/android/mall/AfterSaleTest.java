/*
 * Checks a buyer's after-sale request from both the buyer's and the seller's screens. requested()
 * fills the shared fields shop, buyer and order: a 60-yuan goods, an order marked paid (status 20)
 * and a refund request posted through the app's Request client. It returns the new refunds row id.
 * Each test calls it first. One test withdraws the request from the buyer's record list and
 * detail. The other has the seller agree, then opens the buyer's completed tab. The assertions
 * read the refunds, orders and balance values in the store, not only the screens.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundDetail;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundRecordBuyer;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundRecordSeller;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Following an after-sale request as the buyer: it is listed while in progress with its
 * detail; withdrawn it is closed; agreed by the seller the money comes back to the balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AfterSaleTest {

    /**
     * Set by requested(). The seller test needs shop and buyer again after switching logins.
     */
    private long shop;
    private long buyer;
    private Map<String, Object> order;

    /** A paid order of 60 yuan and the buyer's request for a refund of 60 (money only: return_type 1). */
    private long requested() {
        shop = newStore("退款小铺");
        long goods = newGoods(shop, "斑马鱼", "", 60.0, 3L);
        buyer = newUser("退款人");
        // The balance starts at 0 (pay password 121212), so any balance seen later comes only from
        // the refund.
        wallet(buyer, 0, "121212");
        order = unpaidOrder(buyer, specId(goods, 0), 1);
        // Marks the order paid by setting status 20 and a payment time directly, so the request
        // below is made against a paid order without going through the pay screens.
        store().update("orders", Store.asLong(order.get("id")), Store.row("status", 20, "payment_time", StandInServer.now()));
        try {
            // Posted through the network client instead of the apply screen. Any exception becomes
            // an AssertionError, so the test fails without needing a throws clause.
            com.dordeno.yulin.net.Request.post("MallAfterSale", "addAfterSale", Map.of("order_id", String.valueOf(order.get("id")),
                    "return_type", "1", "return_amount", "60", "buyer_note", "不想要了"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The refund is found by its order id. If find returned null, calling get on it would
        // throw NullPointerException.
        return Store.asLong(store().find("refunds", "order_id", order.get("id")).get("id"));
    }

    @Test
    public void inProgressWithDetailThenWithdrawn() {
        long refund = requested();
        ActivityRefundRecordBuyer records = open(ActivityRefundRecordBuyer.class, new Intent());
        View root = records.getWindow().getDecorView();
        String sn = String.valueOf(store().get("refunds", refund).get("return_sn"));
        // The list counts as loaded once the row shows its service number, the refund's return_sn
        // after the label 服务单号:.
        until(() -> withText(root, "服务单号:" + sn) != null);

        // The goods of the row open its detail as the rest of the row does.
        Touch.tapCentre(withText(root, "斑马鱼"));
        ActivityRefundDetail detail = follow(records, ActivityRefundDetail.class);
        until(() -> texts(detail.getWindow().getDecorView()).contains("不想要了"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("待发货"));
        // The apply time is the refund's add_time, formatted by TimeHelper.getCompletedTime and
        // shown after the label 申请时间：.
        assertEquals("申请时间：" + TimeHelper.getCompletedTime(Store.asLong(store().get("refunds", refund).get("add_time"))),
                text(detail, R.id.tv_apply_aftersale_time));

        // The isShown test skips views with this id that are hidden.
        View cancel = find(root, v -> v.getId() == R.id.tv_cancel_refund && v.isShown());
        cancel.performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        // Withdrawing sets the refund's status to 50 and puts the order's return_status back to 0.
        until(() -> Store.asLong(store().get("refunds", refund).get("status")) == 50);
        assertEquals(0L, Store.asLong(order(order.get("id")).get("return_status")));
        until(() -> "取消成功".equals(toast()));
    }

    @Test
    public void agreedBySellerPaysTheBuyerBack() {
        long refund = requested();
        // Logs in as the shop's seller before opening the seller's refund records.
        loginAs(sellerOf(shop));
        ActivityRefundRecordSeller seller = open(ActivityRefundRecordSeller.class, new Intent());
        View root = seller.getWindow().getDecorView();
        // The agree button is looked up twice. The wait only proves it is shown, and the second
        // find returns the current view to click.
        until(() -> find(root, v -> v.getId() == R.id.tv_tab3_agree && v.isShown()) != null);
        find(root, v -> v.getId() == R.id.tv_tab3_agree && v.isShown()).performClick();
        withText(dialog().getWindow().getDecorView(), "确定").performClick();
        // Agreeing sets the refund's status to 40 and raises the buyer's balance from 0 to the
        // full 60. It also leaves the order's status at 0.
        until(() -> Store.asLong(store().get("refunds", refund).get("status")) == 40);
        assertEquals(60.0, balance(buyer), 0.001);
        assertEquals(0L, Store.asLong(order(order.get("id")).get("status")));

        // Back as the buyer, the 售后完成 tab lists the finished request with the seller-refund note.
        loginAs(buyer);
        ActivityRefundRecordBuyer records = open(ActivityRefundRecordBuyer.class, new Intent());
        View mine = records.getWindow().getDecorView();
        withText(mine, "售后完成").performClick();
        until(() -> texts(mine).contains("已完成 | 商家退款，请注意查收"));
    }
}
