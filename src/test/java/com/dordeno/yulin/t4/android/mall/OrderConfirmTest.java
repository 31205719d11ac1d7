/*
 * One test walks buying now from a goods' page to the payment screen. It sets up a shop whose pump
 * uses a freight template, and a buyer with an address and two claimed coupons. It then checks the
 * confirmation's totals, drops the coupon, submits, and reads the new order back from the Store.
 * Amounts are checked on screen, in the payment intent and in the order row, so a change in
 * freight or coupon handling shows up in each.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Buying now from a goods' page: the confirmation brings the default address, the freight of
 * the goods' template and the best coupon; the buyer drops the coupon and submits.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Test
    public void buyNowWithFreightAndCouponChoice() {
        long shop = newStore("器材铺");
        // With one pump bought, the freight comes to 8.0, the template's price, which the footer
        // and the order row both check.
        long freight = store().insert("freight_templates", Store.row("store_id", shop, "title", "快递", "is_2pay", 0,
                "num", 1, "price", 8.0, "add_num", 1, "add_price", 2.0, "sub_list", new java.util.ArrayList<>()));
        long pump = newGoods(shop, "静音水泵", "", 60.0, 5L);
        store().update("goods", pump, Store.row("freight_id", freight));
        long buyer = newUser("买水泵");
        newAddress(buyer, "林大鱼");
        // Both coupons are claimed by the logged-in buyer through MallCoupon; a failed request
        // fails the test.
        for (long coupon : new long[]{newCoupon(shop, "满50减5", 5, 50, 10), newCoupon(shop, "满100减15", 15, 100, 10)}) {
            try {
                com.dordeno.yulin.net.Request.post("MallCoupon", "coupon_get", Map.of("coupon_id", String.valueOf(coupon)));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(pump)));
        until(() -> text(detail, R.id.tv_title).equals("静音水泵"));
        detail.findViewById(R.id.tv_buy).performClick();
        ActivityOrderConfirmNew confirm = follow(detail, ActivityOrderConfirmNew.class);
        // 63.00 is 5 below the 68.00 shown once the coupon is dropped, so the confirmation opens
        // with the 满50减5 coupon applied to 60 + 8.
        until(() -> text(confirm, R.id.tv_total_price).equals("￥63.00"));
        until(() -> confirm.findViewById(R.id.tv_select_address_name) != null
                && text(confirm, R.id.tv_select_address_name).equals("林大鱼"));
        // the footer (below the goods) shows the freight
        assertEquals("¥8.00", ((android.widget.TextView) field(confirm, "tv_daofu_price_total")).getText().toString());

        // the store's coupons: no coupon
        View more = find(confirm.getWindow().getDecorView(), v -> v.getId() == R.id.ll_more_coupon && v.isShown());
        // Only a shown view with that id is taken, so a hidden view that shares the id is not the
        // one tapped.
        more.performClick();
        // The coupon list opens in a new window, so the last entry of windows() is searched for
        // the no-coupon choice.
        until(() -> onScreen("不使用") != null || find(windows().get(windows().size() - 1), v -> v.getId() == R.id.iv_select_no_coupon) != null);
        find(windows().get(windows().size() - 1), v -> v.getId() == R.id.iv_select_no_coupon).performClick();
        // Without the coupon the total is the pump's 60 plus freight 8 = 68.
        until(() -> text(confirm, R.id.tv_total_price).equals("￥68.00"));

        // the submit button reads 提交订单, and a tap on it places the order
        assertEquals("提交订单", text(confirm, R.id.btn_submit));
        com.dordeno.yulin.testsupport.Touch.tapCentre(confirm.findViewById(R.id.btn_submit));
        until(() -> org.robolectric.Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        // The submit tap starts SelectPayWayActivity, whose intent carries the price as the text
        // 68.00 and the out_sn used to find the new order row.
        Intent pay = started(confirm);
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("68.00", pay.getStringExtra("pay_price"));
        Map<String, Object> order = store().find("orders", "out_sn", pay.getStringExtra("out_sn"));
        assertEquals(68.0, Double.parseDouble(String.valueOf(order.get("total"))), 0.001);
        assertEquals(8.0, Double.parseDouble(String.valueOf(order.get("freight"))), 0.001);
        // After an order placed without a coupon, none of this buyer's coupons is at status 1.
        assertEquals(0, store().count("user_coupons", r -> Store.asLong(r.get("uid")) == buyer && Store.asLong(r.get("status")) == 1));
    }
}
