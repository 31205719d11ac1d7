/*
 * Runs one purchase through the cart, order confirmation, new-address, payment and after-sale
 * screens, checking the store after each stage. Seeded carts and user_coupons rows feed the
 * confirm screen, which launches the address screens and then the pay screen. The test follows
 * each launched intent and goes back to the screen that asked. payWith, wayAt and payList choose a
 * pay method in SelectPayWayActivity's list. enterPayPassword types into fields of the content
 * fragment reached through field(), and pick chooses an item in the latest alert dialog. The
 * totals work out as 98 + 30 = 128, less the 10 coupon, which gives 118, and a balance of 500
 * falls to 382.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit;
import com.dordeno.yulin.t4.android.commodity.address.ActivitySelectAddress;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.commodity.order.ActivityPayWaitResult;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityApplyRefund;
import com.dordeno.yulin.t4.android.commoditynew.refund.ActivityRefundRecordSeller;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;
import com.dordeno.yulin.model.ModelPayWay;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * A whole purchase as a new user does it: two goods (one in a chosen spec) in the cart,
 * ordered with a new address and a coupon, paid with the balance and the pay password; the
 * balance falls by the total, the order is paid in my orders, a refund request reaches the seller.
 */
@RunWith(RobolectricTestRunner.class)
public class MallBuyFlowTest {

    @Test
    public void cartToPaidOrderToRefund() {
        long shop = newStore("七彩水族");
        long fish = newGoods(shop, "红白七彩神仙", "红色", 88.0, 5L, "蓝色", 98.0, 3L);
        long food = newGoods(shop, "神仙鱼粮", "", 30.0, 10L);
        // 10 off orders of 100 or more, so the 128 order qualifies.
        long coupon = newCoupon(shop, "满100减10", 10, 100, 50);
        long buyer = newUser("新买家");
        // Starts with a balance of 500 and the pay password 135790, which is typed in later.
        wallet(buyer, 500, "135790");
        // the goods in the cart (the detail pages' add-to-cart is CommodityDetailTest's)
        store().insert("user_coupons", Store.row("uid", buyer, "coupon_id", coupon, "store_id", shop, "title", "满100减10",
                "price", 10.0, "full_price", 100.0, "starttime", 0, "endtime", 0, "goods_commonids", "", "scene", 0,
                "status", 0, "order_id", 0, "get_time", 0, "use_time", 0));
        // The blue spec (index 1, price 98) and the food (price 30), one of each. Both have
        // checked 0, so the cart starts with nothing selected.
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(fish, 1), "goods_commonid", fish, "store_id", shop, "num", 1, "checked", 0));
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(food, 0), "goods_commonid", food, "store_id", shop, "num", 1, "checked", 0));

        ActivityShoppingCart cart = open(ActivityShoppingCart.class, new Intent());
        until(() -> text(cart, R.id.tv_sum_num).equals("0"));
        cart.findViewById(R.id.iv_all_select).performClick();
        // Select-all raises the selected count from 0 to 2, and only then can the order be applied
        // for.
        until(() -> text(cart, R.id.tv_sum_num).equals("2"));
        cart.findViewById(R.id.btn_apply).performClick();
        ActivityOrderConfirmNew confirm = follow(cart, ActivityOrderConfirmNew.class);
        // The confirm screen must count the two lines before the address is changed.
        until(() -> text(confirm, R.id.tv_total_count).equals("2"));

        // a new address: confirm -> select address -> add
        confirm.findViewById(R.id.ll_edit_address).performClick();
        ActivitySelectAddress select = follow(confirm, ActivitySelectAddress.class);
        select.findViewById(R.id.ll_address_add).performClick();
        ActivityAddressEdit edit = follow(select, ActivityAddressEdit.class);
        ((EditText) edit.findViewById(R.id.et_address_receiver)).setText("林小鱼");
        ((EditText) edit.findViewById(R.id.et_address_tel)).setText("13712345678");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("文三路100号");
        // The area picker shows one list dialog per level. Each must be showing before its item is
        // picked: province, then city, then district.
        edit.findViewById(R.id.rl_address_area).performClick();
        for (String area : new String[]{"浙江省", "杭州市", "西湖区"}) {
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            pick(area);
        }
        until(() -> text(edit, R.id.tv_city_name).equals("浙江省杭州市西湖区"));
        edit.findViewById(R.id.btn_address_save).performClick();
        // Saving finishes the edit screen, and the new row is then in addresses for this user.
        until(edit::isFinishing);
        Map<String, Object> address = store().find("addresses", "uid", buyer);
        assertEquals("林小鱼", address.get("real_name"));
        comeBack(select);
        ListView list = select.findViewById(R.id.lv_select_address);
        // The select list must hold exactly the new address before its row is clicked.
        until(() -> list.getAdapter().getCount() == 1);
        // Clicks the first row's view as built by the adapter.
        list.getAdapter().getView(0, null, list).performClick();
        // Going back to confirm makes it show the chosen receiver, 林小鱼.
        returnTo(confirm, select);
        until(() -> text(confirm, R.id.tv_select_address_name).equals("林小鱼"));
        // 118.00 is 98 + 30, less the 10 coupon.
        until(() -> text(confirm, R.id.tv_total_price).equals("￥118.00"));

        // submit, pay with the balance and the pay password
        confirm.findViewById(R.id.btn_submit).performClick();
        // Waits for a launched screen, since the submit does not start one at once.
        until(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        SelectPayWayActivity pay = follow(confirm, SelectPayWayActivity.class);
        // yulin_pay is the paycode of the balance way in the pay list.
        payWith(pay, "yulin_pay");
        enterPayPassword(pay, "135790");
        until(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(ActivityPayWaitResult.class.getName(), started(pay).getComponent().getClassName());
        // 500 − 118 = 382. Stock falls by one per line: blue from 3 to 2, food from 10 to 9.
        assertEquals(382.0, balance(buyer), 0.001);
        assertEquals(2, stock(fish, 1));
        assertEquals(9, stock(food, 0));
        Map<String, Object> order = store().find("orders", "buyer_uid", buyer);
        // The paid order has status 20 and a total of 118. The coupon row's status has gone from 0
        // to 1.
        assertEquals(20L, Store.asLong(order.get("status")));
        assertEquals(118.0, Double.parseDouble(String.valueOf(order.get("total"))), 0.001);
        assertEquals(1L, Store.asLong(store().find("user_coupons", "uid", buyer).get("status")));

        // my orders: the order is paid, waiting to be sent
        ActivityOrderLists orders = open(ActivityOrderLists.class, new Intent().putExtra("person_status", 1));
        until(() -> texts(orders.getWindow().getDecorView()).contains("等待发货"));
        // The order list shows the total as ¥118|.
        assertTrue(texts(orders.getWindow().getDecorView()).contains("¥118|"));

        // the order's detail: after-sale, a refund of the money
        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        // A paid order offers 申请售后 on btn_two.
        until(() -> text(detail, R.id.btn_two).equals("申请售后"));
        detail.findViewById(R.id.btn_two).performClick();
        ActivityApplyRefund apply = follow(detail, ActivityApplyRefund.class);
        // The refund amount 98 equals the blue spec's price.
        apply.findViewById(R.id.ll_select2).performClick();
        ((EditText) apply.findViewById(R.id.et_refund_price)).setText("98");
        ((EditText) apply.findViewById(R.id.et_refund_reason)).setText("鱼到了颜色不对");
        apply.findViewById(R.id.tv_commit).performClick();
        until(() -> store().find("refunds", "order_id", order.get("id")) != null);
        // A new refund request is stored with status 10.
        assertEquals(10L, Store.asLong(store().find("refunds", "order_id", order.get("id")).get("status")));

        // the seller sees it waiting
        loginAs(sellerOf(shop));
        ActivityRefundRecordSeller seller = open(ActivityRefundRecordSeller.class, new Intent());
        // The seller counts as seeing the request when either the buyer's reason or a service
        // number shows.
        until(() -> texts(seller.getWindow().getDecorView()).contains("鱼到了颜色不对")
                || texts(seller.getWindow().getDecorView()).contains("服务单号"));
    }

    /** Taps a way to pay in the list of SelectPayWayActivity. */
    public static void payWith(SelectPayWayActivity pay, String paycode) {
        // Waits until the list exists and holds the paycode. It then clicks through
        // performItemClick with a null view, which hands the list's item click listener the
        // position and the adapter's item id.
        until(() -> payList(pay) != null && wayAt(payList(pay), paycode) >= 0);
        ListView list = payList(pay);
        int i = wayAt(list, paycode);
        list.performItemClick(null, i, list.getAdapter().getItemId(i));
    }

    /**
     * Returns the first adapter position whose item is a ModelPayWay with this paycode, or -1.
     * Items of other types are skipped.
     */
    private static int wayAt(ListView list, String paycode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ModelPayWay && paycode.equals(((ModelPayWay) item).getPaycode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The pay list is told apart from other lists in the window by an adapter with more than two
     * items.
     */
    private static ListView payList(SelectPayWayActivity pay) {
        return find(pay.getWindow().getDecorView(), v -> v instanceof ListView && ((ListView) v).getAdapter() != null
                && ((ListView) v).getAdapter().getCount() > 2);
    }

    /** Types the pay password into the password window FragmentPayWay shows. */
    static void enterPayPassword(SelectPayWayActivity pay, String password) {
        // The content fragment's passwordWindow holds popupWindow and et_pass, both read through
        // field(). The popup must be showing before the password is typed.
        Fragment fragment = pay.getSupportFragmentManager().findFragmentById(R.id.ll_content);
        until(() -> field(field(fragment, "passwordWindow"), "popupWindow") instanceof PopupWindow
                && ((PopupWindow) field(field(fragment, "passwordWindow"), "popupWindow")).isShowing());
        SecurityPasswordEditText pass = (SecurityPasswordEditText) field(field(fragment, "passwordWindow"), "et_pass");
        // The whole password is set at once, with no confirm tap after it. Entering it is what
        // leads on to the pay result screen in this flow.
        pass.getSecurityEdit().setText(password);
    }

    private static void pick(String item) {
        // Compares String.valueOf of each adapter item with the name and clicks the first match
        // through the shadow. If nothing matches, the AssertionError names the missing item.
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = d.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }
}
