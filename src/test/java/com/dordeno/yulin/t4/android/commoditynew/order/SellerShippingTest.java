/*
 * Walks a seller through shipping. order() seeds a goods, its spec and an order in the store.
 * ActivityWaitShippingGoods picks the goods line, and ActivityShippingDetail takes a carrier from
 * ActivitySelectLogistics and a tracking number from CaptureActivity. ShopSupport.started and
 * returnResult pass the intents and results between these screens in that order, and sending marks
 * the order shipped. The second test keeps the order unpaid: shipping is refused while the price
 * stays editable, until the order is set to paid.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.ActivitySelectLogistics;
import com.dordeno.yulin.t4.android.erweima.CaptureActivity;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The seller ships a paid order with a carrier and a scanned tracking number; price changes of unpaid ones. */
@RunWith(RobolectricTestRunner.class)
public class SellerShippingTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** A goods of the seller's store and an order of it by the buyer, as the buyer side's acts leave them. */
    static long order(long buyer, long seller, int status) {
        // Builds the goods, spec and order rows in the order their ids need.
        Store store = TestServer.start().store();
        Map<String, Object> shop = ShopSupport.storeOf(seller);
        long storeId = Store.asLong(shop.get("id"));
        // The goods is inserted with an empty spec list first, because the spec row needs the
        // goods id. The list then gets that spec and is written back with update.
        List<Object> specs = new ArrayList<>();
        long goodsId = store.insert("goods", Store.row("store_id", storeId, "uid", seller, "title", "黑壳虾 20只",
                "price", 30.0, "stock", 10, "status", 1, "verify", 1, "specs", specs));
        long specId = store.insert("goods_specs", Store.row("goods_id", goodsId));
        specs.add(Store.row("spec_id", specId, "name", "20只", "price", 30.0, "stock", 10L));
        store.update("goods", goodsId, Store.row("specs", specs));
        List<Object> items = new ArrayList<>();
        // Two pieces at 30.0 make the 60.0 total_price; adding the 8.0 delivery fee gives the 68.0
        // total.
        items.add(Store.row("goods_id", goodsId, "spec_id", specId, "goods_name", "黑壳虾 20只", "spec_name", "20只",
                "goods_price", 30.0, "goods_num", 2, "goods_image", ""));
        // Only a status of 20 or more gets a payment time. The tests pass 20 for the paid order
        // and 10 for the unpaid one.
        return store.insert("orders", Store.row("buyer_uid", buyer, "seller_uid", seller, "store_id", storeId,
                "items", items, "total", 68.0, "total_price", 60.0, "delivery_fee", 8.0, "status", status,
                "ctime", StandInServer.now(), "payment_time", status >= 20 ? StandInServer.now() : 0));
    }

    @Test
    public void sellerShipsAPaidOrderWithAScannedTrackingNumber() {
        long buyer = ShopSupport.newUser("买虾");
        long seller = ShopSupport.newSeller("卖虾");
        long orderId = order(buyer, seller, 20);

        ActivityWaitShippingGoods goods = ShopSupport.open(ActivityWaitShippingGoods.class,
                new Intent().putExtra("order_id", String.valueOf(orderId)));
        // The pull-to-refresh widget wraps the real ListView whose rows are clicked.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                goods.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestServer.await(() -> ShopSupport.findText(goods.getWindow().getDecorView(), "黑壳虾 20只") != null, 10_000);
        // Row positions include header views, so getHeaderViewsCount() is the first goods row.
        // Selecting it makes the button read 完成(1).
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals("完成(1)", ShopSupport.text(goods, R.id.btn_send_ok));
        goods.findViewById(R.id.btn_send_ok).performClick();
        Intent ship = ShopSupport.started(goods);
        ActivityShippingDetail detail = ShopSupport.open(ActivityShippingDetail.class, ship);
        // The detail screen is loaded once it shows 快递运输 as the shipping type; the carrier and
        // code steps come after that.
        TestServer.await(() -> "快递运输".equals(ShopSupport.text(detail, R.id.tv_shipping_type)), 10_000);

        // The carrier, from the carrier list.
        detail.findViewById(R.id.rl_select_express).performClick();
        Intent carriers = ShopSupport.started(detail);
        ActivitySelectLogistics logistics = ShopSupport.open(ActivitySelectLogistics.class, carriers);
        ListView often = logistics.getWindow().getDecorView().findViewById(R.id.lv_often_logistics);
        // Three entries in the often-used carrier list show it has loaded; clicking the first one
        // gives 顺丰速运.
        TestServer.await(() -> often.getAdapter() != null && often.getAdapter().getCount() == 3, 10_000);
        shadowOf(often).performItemClick(0);
        // Passes the logistics screen's result back to the detail screen for the carriers intent
        // it started.
        ShopSupport.returnResult(logistics, detail, carriers);
        assertEquals("顺丰速运", ShopSupport.text(detail, R.id.tv_express_name));

        // The tracking number, from the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission was granted just before, so the scan button starts
        // CaptureActivity. The start is awaited rather than read at once.
        detail.findViewById(R.id.ib_qc_code).performClick();
        TestServer.await(() -> shadowOf(detail).peekNextStartedActivity() != null, 10_000);
        Intent scan = ShopSupport.started(detail);
        CaptureActivity capture = ShopSupport.open(CaptureActivity.class, scan);
        ((EditText) capture.findViewById(R.id.et_capture_code)).setText("SF1400123456");
        // The right title button confirms the typed code as the scan result.
        capture.getRightView().performClick();
        ShopSupport.returnResult(capture, detail, scan);
        assertEquals("SF1400123456", ((EditText) detail.findViewById(R.id.et_express_code)).getText().toString());

        // Sending closes the screen with RESULT_OK and the 发货成功 toast.
        detail.findViewById(R.id.btn_send).performClick();
        TestServer.await(detail::isFinishing, 10_000);
        assertEquals("发货成功", ShopSupport.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // The buyer's order is shipped, with its tracking number.
        Map<String, Object> order = TestServer.start().store().get("orders", orderId);
        // The order moves from 20 to 30 and keeps both the carrier name and the tracking code.
        assertEquals(30L, Store.asLong(order.get("status")));
        assertEquals("SF1400123456", order.get("shipping_code"));
        assertEquals("顺丰速运", order.get("express_name"));
    }

    /**
     * With status 10 the ship button stays hidden and the server refuses shipping. The price
     * screen sets the goods to 50 and the freight to 0, so the total is 50 + 0 = 50 instead of 68.
     * Once the order is set to 20, editOrder refuses.
     */
    @Test
    public void theSellerChangesAnUnpaidOrdersPriceButCannotShipIt() {
        long buyer = ShopSupport.newUser("砍价");
        long seller = ShopSupport.newSeller("改价");
        long orderId = order(buyer, seller, 10);

        ActivityWaitShippingGoods goods = ShopSupport.open(ActivityWaitShippingGoods.class,
                new Intent().putExtra("order_id", String.valueOf(orderId)));
        // Waits for the loaded order to leave the ship button GONE.
        TestServer.await(() -> goods.findViewById(R.id.btn_send_ok).getVisibility() == View.GONE, 10_000);
        // Even a direct sellerShipping call is refused with 订单未付款 while the order is unpaid.
        assertEquals("订单未付款", ShopSupport.call("MallOrder", "sellerShipping", "order_id", String.valueOf(orderId),
                "goods_ids", "1", "shipping_type", "1").optString("msg"));

        // The old price and freight are passed as strings, matching the order's 60.00 and 8.00.
        ActivityEditPrice edit = ShopSupport.open(ActivityEditPrice.class, new Intent().putExtra("order_id",
                String.valueOf(orderId)).putExtra("order_price", "60.00").putExtra("order_freight", "8.00"));
        ((EditText) edit.findViewById(R.id.et_modify_price)).setText("50");
        ((EditText) edit.findViewById(R.id.et_modify_freight)).setText("0");
        edit.findViewById(R.id.btn_ok).performClick();
        TestServer.await(edit::isFinishing, 10_000);
        Map<String, Object> order = TestServer.start().store().get("orders", orderId);
        assertEquals(50.0, (Double) order.get("total"), 0.001);

        // Paid, its price stays.
        TestServer.start().store().update("orders", orderId, Store.row("status", 20));
        assertEquals("只能修改未付款订单的价格", ShopSupport.call("MallOrder", "editOrder", "order_id",
                String.valueOf(orderId), "total_price", "1", "delivery_fee", "0").optString("msg"));
        assertTrue(ShopSupport.toast() != null);
    }
}
