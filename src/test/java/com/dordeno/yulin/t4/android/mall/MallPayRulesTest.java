/*
 * Each test opens the payment screen of a fresh unpaid order through payScreen, which also fills
 * the goods, buyer and order fields that status() and the assertions read afterwards, so payScreen
 * must run first in every test. A payment is then tried with the balance, WeChat or Alipay. The
 * test checks the refusal the screen shows, and that the buyer's balance, the order's status of 10
 * and the goods' stock are left as they were. The screens are the real activities under
 * Robolectric, driven by the MallSupport and MallBuyFlowTest helpers against the Store.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.pingplusplus.android.PingppPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The rules of paying a mall order: the pay password (wrong, locked), the balance, stock at
 * payment time, and the payment services, which leave the order unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class MallPayRulesTest {

    /**
     * Set by payScreen and read by status() and the assertions; JUnit builds a new instance for
     * each test, so these never carry over between tests.
     */
    private long goods;
    private long buyer;
    private Map<String, Object> order;

    /** An unpaid order of 2 x 40 yuan; its payment screen opened from its detail. */
    private SelectPayWayActivity payScreen(double balance, long stock) {
        long shop = newStore("鱼缸小铺");
        goods = newGoods(shop, "三湖慈鲷", "", 40.0, stock);
        buyer = newUser("规则买家");
        // The wallet password 112233 is the right one; the order of 2 pieces at 40.0 costs 80,
        // which a balance of 200 covers and a balance of 50 does not.
        wallet(buyer, balance, "112233");
        order = unpaidOrder(buyer, specId(goods, 0), 2);
        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        // Waiting for 立即付款 makes sure the detail has loaded the order before its third button is
        // tapped.
        until(() -> text(detail, R.id.btn_three).equals("立即付款"));
        detail.findViewById(R.id.btn_three).performClick();
        return follow(detail, SelectPayWayActivity.class);
    }

    private long status() {
        // Reads the order again from the Store on each call, so it sees whatever the payment
        // request changed.
        return Store.asLong(order(order.get("id")).get("status"));
    }

    @Test
    public void wrongPayPasswordIsRefusedWithTheAppsMessage() {
        SelectPayWayActivity pay = payScreen(200, 5);
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        // 999999 is not the wallet's 112233.
        MallBuyFlowTest.enterPayPassword(pay, "999999");
        until(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("支付密码错误"));
        String shown = texts(dialog().getWindow().getDecorView());
        // The first wrong password leaves 4 tries, and the dialog offers both 忘记密码 and 重新输入.
        assertTrue(shown, shown.contains("您还可以输入4次") && shown.contains("忘记密码") && shown.contains("重新输入"));
        assertEquals(200.0, balance(buyer), 0.001);
        // A refused payment moves nothing: balance 200, status 10 and stock 5 stay as payScreen
        // set them.
        assertEquals(10L, status());
        assertEquals(5L, stock(goods, 0));
    }

    @Test
    public void tooSmallBalanceIsRefused() {
        // 50 is below the order's 80 (2 × 40), so even the right password meets the balance
        // refusal.
        SelectPayWayActivity pay = payScreen(50, 5);
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        MallBuyFlowTest.enterPayPassword(pay, "112233");
        until(() -> "您的余额不足，请选择其他支付方式".equals(toast()));
        assertEquals(50.0, balance(buyer), 0.001);
        assertEquals(10L, status());
    }

    @Test
    public void stockSoldMeanwhileIsRefusedAtPayment() {
        SelectPayWayActivity pay = payScreen(200, 3);
        // The stock is lowered after the payment screen is open. The first spec is copied with
        // stock 1 and written back through update as the only spec, so the order's 2 pieces no
        // longer fit.
        Map<String, Object> spec = (Map<String, Object>) ((java.util.List<?>) store().get("goods", goods).get("specs")).get(0);
        java.util.List<Object> specs = new java.util.ArrayList<>();
        Map<String, Object> sold = new java.util.LinkedHashMap<>(spec);
        sold.put("stock", 1);
        specs.add(sold);
        store().update("goods", goods, Store.row("specs", specs));
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        MallBuyFlowTest.enterPayPassword(pay, "112233");
        until(() -> toast() != null && toast().contains("库存不足"));
        assertEquals(200.0, balance(buyer), 0.001);
        assertEquals(10L, status());
    }

    @Test
    public void fivePasswordErrorsLockPaying() {
        SelectPayWayActivity pay = payScreen(200, 5);
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        // Four wrong passwords, 000004 down to 000001. After each one the dialog counts the tries
        // left as i, from 4 down to 1, and 重新输入 closes it for the next try.
        for (int i = 4; i > 0; i--) {
            MallBuyFlowTest.enterPayPassword(pay, "00000" + i);
            String tries = "还可以输入" + (i - 1 == 0 ? 0 : i) + "次";
            // A copy of i, because the lambda below can only capture an effectively final local.
            int left = i;
            until(() -> dialog() != null && dialog().isShowing()
                    && texts(dialog().getWindow().getDecorView()).contains("还可以输入" + left + "次"));
            withText(dialog().getWindow().getDecorView(), "重新输入").performClick();
        }
        // The fifth wrong password brings the lock toast instead of another count.
        MallBuyFlowTest.enterPayPassword(pay, "000000");
        until(() -> "密码错误超限，请24小时后再试或联系客服人员".equals(toast()));
        // locked: even the right password is refused now
        assertTrue(store().find("wallets", "uid", buyer).get("pay_locked_until") != null);
        // The right password is sent straight to MallPayment, without the screen, and is still
        // refused with status -1; any exception from the request or JSON becomes a test failure.
        try {
            org.json.JSONObject reply = new org.json.JSONObject(com.dordeno.yulin.net.Request.post("MallPayment", "yulin_pay",
                    Map.of("order_id", String.valueOf(order.get("id")), "input_password", "112233")));
            assertEquals(-1, reply.getInt("status"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(200.0, balance(buyer), 0.001);
        assertEquals(10L, status());
    }

    @Test
    public void weChatPayLeavesTheOrderUnpaid() {
        SelectPayWayActivity pay = payScreen(200, 5);
        MallBuyFlowTest.payWith(pay, "wx");
        // Waits until a payment row for this order exists before settle() runs.
        until(() -> store().find("payments", "order_ids", String.valueOf(order.get("id"))) != null);
        settle();
        assertEquals(10L, status());
        // Even after settle() the payment row is at status 0, and the order, balance and stock are
        // unchanged.
        assertEquals(0L, Store.asLong(store().find("payments", "order_ids", String.valueOf(order.get("id"))).get("status")));
        assertEquals(200.0, balance(buyer), 0.001);
        assertEquals(5L, stock(goods, 0));
    }

    @Test
    public void alipayThroughPingppComesBackUnpaid() {
        SelectPayWayActivity pay = payScreen(200, 5);
        MallBuyFlowTest.payWith(pay, "alipay");
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // Alipay goes through PingppPayActivity. Coming back from it gives the cancelled toast,
        // and the order is still unpaid.
        PingppPayActivity pingpp = follow(pay, PingppPayActivity.class);
        returnTo(pay, pingpp);
        assertEquals("您已取消支付", toast());
        assertEquals(10L, status());
        assertEquals(200.0, balance(buyer), 0.001);
    }
}
