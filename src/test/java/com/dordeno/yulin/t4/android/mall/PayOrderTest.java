/*
 * The tests pay an unpaid order from its detail screen in two ways. With the balance and pay
 * password, payment leads through the wait page to the reward page. By bank transfer, the buyer
 * reports the money sent, and the seller, logged in afterwards, confirms it. A third test opens
 * the transfer page straight from an order number to check that its call button dials the shop.
 * Each test first builds its shops, goods, buyer and order in the Store, then drives the
 * activities and checks the order row, stock and balances.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.ActivityBandZhuanZhang;
import com.dordeno.yulin.t4.android.commodity.order.ActivityCommodityPaySuccess;
import com.dordeno.yulin.t4.android.commodity.order.ActivityPayWaitResult;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * An unpaid order paid from its detail with the balance; the result page confirms it and
 * leads to the reward page, which shows the coupons the buyer still holds and goods to look at.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOrderTest {

    @Test
    public void unpaidOrderPaidWithTheBalance() {
        long shop = newStore("草缸工作室");
        long goods = newGoods(shop, "莫斯水草", "", 25.5, 4L);
        long buyer = newUser("付款人");
        // 100 covers the order of 2 × 25.5 = 51.
        wallet(buyer, 100, "246810");
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 2);
        // A second shop with goods and a claimed coupon gives the reward page a held coupon and
        // goods to show.
        long other = newStore("鱼粮铺");
        newGoods(other, "薄片鱼粮", "", 12.0, 10L);
        claimCoupon(newCoupon(other, "鱼粮满50减5", 5, 50, 10));

        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        until(() -> text(detail, R.id.btn_three).equals("立即付款"));
        detail.findViewById(R.id.btn_three).performClick();
        SelectPayWayActivity pay = follow(detail, SelectPayWayActivity.class);
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        MallBuyFlowTest.enterPayPassword(pay, "246810");
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityPayWaitResult waiting = follow(pay, ActivityPayWaitResult.class);

        // Paying takes 51 off, so 100 − 51 = 49; the order reaches status 20 and the stock drops
        // from 4 to 2.
        assertEquals(49.0, balance(buyer), 0.001);
        assertEquals(20L, Store.asLong(order(order.get("id")).get("status")));
        assertEquals(2L, stock(goods, 0));
        // The wait page moves on to the reward page without a tap.
        until(() -> shadowOf(waiting).peekNextStartedActivity() != null);
        ActivityCommodityPaySuccess reward = follow(waiting, ActivityCommodityPaySuccess.class);
        // The one usable coupon is the 满50减5 one claimed for the other shop.
        until(() -> onScreen("您还有1张优惠券可用") != null);
        View root = reward.getWindow().getDecorView();
        assertNotNull(withText(root, "满50减5"));
        assertNotNull(withText(root, "去使用"));
        until(() -> withText(reward.findViewById(R.id.recyclerView), "薄片鱼粮") != null);
    }

    /**
     * Paying by bank transfer: the seller's card is shown, the buyer says the money went (the goods
     * are held) and the seller confirms it arrived from the order's page.
     */
    @Test
    public void bankTransferConfirmedByTheSeller() {
        long shop = newStore("转账水族");
        // The bank and province ids are derived from the shop id, so shops made in different tests
        // get different ids.
        long bank = 9000 + shop;
        store().insert("banks", Store.row("bank_id", bank, "bank_name", "鱼林测试银行"));
        long province = 990000 + shop;
        store().insert("areas", Store.row("area_id", province, "title", "浙江省", "pid", 0));
        // The card points at the bank and province rows by id; tvBankLoc must read 浙江省 alone when
        // city and area are 0.
        store().insert("store_bank_cards", Store.row("store_id", shop, "seller_uid", sellerOf(shop), "bank_card_name", "李掌柜",
                "bank_id", bank, "bank_card_number", "6222020200112233445", "province", province, "city", 0, "area", 0,
                "open_bank_name", "杭州西湖支行"));
        long goods = newGoods(shop, "红绿灯鱼", "", 3.0, 50L);
        long buyer = newUser("转账人");
        // 10 pieces at 3.0 each, with 50 in stock.
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 10);

        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        until(() -> text(detail, R.id.btn_three).equals("立即付款"));
        detail.findViewById(R.id.btn_three).performClick();
        SelectPayWayActivity pay = follow(detail, SelectPayWayActivity.class);
        MallBuyFlowTest.payWith(pay, "bank_pay");
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        ActivityBandZhuanZhang transfer = follow(pay, ActivityBandZhuanZhang.class);
        until(() -> text(transfer, R.id.tvBankNum).equals("6222020200112233445"));
        assertEquals("鱼林测试银行", text(transfer, R.id.tvBankName));
        assertEquals("浙江省", text(transfer, R.id.tvBankLoc));
        // The amount shown is the order row's total, formatted with two decimals.
        assertEquals(String.format("%.2f", Double.parseDouble(String.valueOf(order.get("total")))),
                text(transfer, R.id.tvPayMoney));
        transfer.findViewById(R.id.tvConfirmPay).performClick();
        until(() -> onScreen("确定") != null);
        onScreen("确定").performClick();
        // Once the buyer says the money went, the order is at status 11 and the 10 pieces are
        // held, so the stock goes from 50 to 40.
        until(() -> Store.asLong(order(order.get("id")).get("status")) == 11);
        assertEquals(40L, stock(goods, 0));

        // The same order is opened again as its seller, whose third button reads 确认收款; tapping it
        // moves the order to status 20.
        loginAs(sellerOf(shop));
        ActivityOrderDetailNew sellerView = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        until(() -> text(sellerView, R.id.btn_three).equals("确认收款"));
        sellerView.findViewById(R.id.btn_three).performClick();
        until(() -> Store.asLong(order(order.get("id")).get("status")) == 20);
    }

    /** On the bank transfer page the buyer asks to call: the shop's own number is dialled. */
    @Test
    public void bankTransferPageCallsTheShop() {
        long shop = newStore("来电水族");
        store().update("stores", shop, Store.row("tel", "13611112222"));
        // This card names its bank directly by bank_name, with no bank or area rows behind it.
        store().insert("store_bank_cards", Store.row("store_id", shop, "seller_uid", sellerOf(shop), "bank_card_name", "王掌柜",
                "bank_name", "鱼林测试银行", "bank_card_number", "6222020200998877665", "open_bank_name", "杭州滨江支行"));
        long buyer = newUser("想问问");
        Map<String, Object> order = unpaidOrder(buyer, specId(newGoods(shop, "斑马鱼", "", 2.0, 20L), 0), 3);

        // Opened straight with the order_sn extra, without going through the payment screen.
        ActivityBandZhuanZhang transfer = open(ActivityBandZhuanZhang.class,
                new Intent().putExtra("order_sn", String.valueOf(order.get("order_sn"))));
        until(() -> text(transfer, R.id.tvBankNum).equals("6222020200998877665"));
        onScreen("联系客服").performClick();
        // The contact dialog's phone row starts an ACTION_DIAL intent for the shop's tel
        // 13611112222.
        dialog().findViewById(R.id.layout_phone).performClick();
        Intent dial = started(transfer);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13611112222", dial.getData().toString());
    }

    /** The logged-in user claims a coupon, as the coupon centre does. */
    static void claimCoupon(long couponId) {
        // Exceptions from the request or the JSON parsing fail the test. The AssertionError from
        // assertEquals is not an Exception, so it passes through the catch unchanged with the
        // reply as its message.
        try {
            JSONObject reply = new JSONObject(Request.post("MallCoupon", "coupon_get",
                    Map.of("coupon_id", String.valueOf(couponId))));
            assertEquals(reply.toString(), 1, reply.optInt("status"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
