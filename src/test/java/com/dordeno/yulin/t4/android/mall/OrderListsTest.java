/*
 * Two tests drive the buyer's order pages. One puts a shipping row on an order and follows the
 * detail to its parcel list; the other cancels an unpaid order from the list and confirms receipt
 * of a sent one with the pay password. Orders are made by unpaidOrder and then moved to status 30
 * by writing the Store directly, with payment and shipping times. The list page's pop-up windows
 * are private fields of FragmentOrderLists, so the tests reach them by reflection through field().
 * passwordWindow searches the list's fragments for the one whose password window is showing.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityPackageList;
import com.dordeno.yulin.t4.android.commoditynew.order.FragmentOrderLists;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * My orders: an unpaid order cancelled from the list gives its coupon back; a sent order's
 * receipt confirmed with the pay password finishes it and pays the seller.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /** The parcels: a sent order's detail leads to its parcels, each with its carrier and goods. */
    @Test
    public void parcelsOfASentOrder() {
        long shop = newStore("发货小铺");
        long goods = newGoods(shop, "水族灯架", "", 60.0, 5L);
        long buyer = newUser("查物流");
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 1);
        long id = Store.asLong(order.get("id"));
        // Marks the order as status 30 with payment and shipping times written straight into the
        // Store, skipping payment and shipping in the app.
        store().update("orders", id, Store.row("status", 30, "payment_time", StandInServer.now(), "shipping_time", StandInServer.now()));
        // One parcel row for the order, whose item_keys name the goods' first spec; its row id is
        // what the parcel list must hand on.
        long parcel = store().insert("order_shippings", Store.row("order_id", id, "store_id", shop, "shipping_type", 1,
                "express_name", "顺丰速运", "shipping_code", "SF10086", "item_keys", java.util.List.of(String.valueOf(specId(goods, 0))),
                "ctime", StandInServer.now()));

        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class, new Intent().putExtra("order_id", String.valueOf(id)));
        // Waits for the logistics row to become visible before tapping it.
        until(() -> detail.findViewById(R.id.rl_logistics_info).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.rl_logistics_info).performClick();
        ActivityPackageList parcels = follow(detail, ActivityPackageList.class);
        View list = parcels.getWindow().getDecorView();
        until(() -> withText(list, "运单编号：SF10086") != null);
        assertEquals("物流服务：顺丰速运", ((android.widget.TextView) withText(list, "物流服务：顺丰速运")).getText().toString());
        tap(withText(list, "运单编号：SF10086"));
        // Tapping the waybill starts the next screen with shipping_id set to the parcel row's id;
        // a missing extra would read as the default 0.
        assertEquals(parcel, started(parcels).getIntExtra("shipping_id", 0));
    }

    @Test
    public void cancelUnpaidAndConfirmReceipt() {
        long shop = newStore("龟龟屋");
        long turtle = newGoods(shop, "黄耳龟", "", 35.0, 5L);
        long lamp = newGoods(shop, "晒背灯", "", 50.0, 5L);
        long buyer = newUser("收货人");
        // Only the pay password 778899 matters here; the balance is 0.
        wallet(buyer, 0, "778899");
        long coupon = newCoupon(shop, "满30减3", 3, 30, 5);
        try {
            com.dordeno.yulin.net.Request.post("MallCoupon", "coupon_get", Map.of("coupon_id", String.valueOf(coupon)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Map<String, Object> unpaid = unpaidOrder(buyer, specId(turtle, 0), 1);
        // Placing the unpaid order sets the claimed coupon's status to 1, and cancelling must
        // bring it back to 0.
        assertEquals(1L, Store.asLong(store().find("user_coupons", "uid", buyer).get("status")));
        Map<String, Object> sent = unpaidOrder(buyer, specId(lamp, 0), 1);
        // paid and sent by the seller
        store().update("orders", Store.asLong(sent.get("id")), Store.row("status", 30, "payment_time", StandInServer.now(),
                "shipping_time", StandInServer.now()));

        // Opened with person_status 1. Waiting for 确认收货 makes sure the sent order has loaded
        // before the 待付款 tab is tapped.
        ActivityOrderLists orders = open(ActivityOrderLists.class, new Intent().putExtra("person_status", 1));
        View root = orders.getWindow().getDecorView();
        until(() -> withText(root, "确认收货") != null);
        // the unpaid one under 待付款
        withText(root, "待付款").performClick();
        until(() -> withText(root, "取消订单") != null);

        // cancel: the first reason of the wheel
        withText(root, "取消订单").performClick();
        // The cancel wheel is the content view of the closeOrderWindow of whichever
        // FragmentOrderLists has it showing; if none shows it, wheel stays null and the tap below
        // fails.
        View wheel = null;
        for (Object f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrderLists
                    && ((android.widget.PopupWindow) field(field(f, "closeOrderWindow"), "popupWindow")).isShowing()) {
                wheel = (View) field(field(f, "closeOrderWindow"), "popContentView");
            }
        }
        // OK takes the reason the wheel starts on, and the order then reaches status 0.
        wheel.findViewById(R.id.tv_popup_ok).performClick();
        until(() -> Store.asLong(order(unpaid.get("id")).get("status")) == 0);
        assertEquals(0L, Store.asLong(store().find("user_coupons", "uid", buyer).get("status")));

        // confirm receipt with the pay password
        waitMillis(1100);
        until(() -> withText(root, "确认收货") != null);
        withText(root, "确认收货").performClick();
        // passwordWindow returns null until the window opened by the tap is showing.
        until(() -> passwordWindow(orders) != null);
        Object shown = passwordWindow(orders);
        ((SecurityPasswordEditText) field(shown, "et_pass")).getSecurityEdit().setText("778899");
        // Typing the six digits into the window's box is all that sends the confirmation; the
        // order then reaches status 40.
        until(() -> Store.asLong(order(sent.get("id")).get("status")) == 40);
        // The seller's wallet receives 50.0, the lamp's price for the one piece sold.
        assertEquals(50.0, Double.parseDouble(String.valueOf(store().find("wallets", "uid", sellerOf(shop)).get("balance"))), 0.001);
        until(() -> "确认收货成功".equals(toast()));
    }

    /** The pay password window a list page shows, or null. */
    private static Object passwordWindow(ActivityOrderLists orders) {
        // Only FragmentOrderLists instances are read; the first whose password popup is showing is
        // returned.
        for (Object f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrderLists) {
                Object w = field(f, "passwordWindow");
                if (((android.widget.PopupWindow) field(w, "popupWindow")).isShowing()) {
                    return w;
                }
            }
        }
        return null;
    }
}
