/*
 * Tests the limited-time discount flow end to end. Discounts are created by posting MallDiscount
 * add directly. The list, detail and setting screens are then driven by taps to change a goods'
 * discount price, and the stored discounts row is read back. After the start time is moved into
 * the past, a buyer opens the shop's home and its discount page and finds the goods. The second
 * test shows that an empty price closes the dialog and leaves the price as it was. shown counts
 * the visible views that match a test and is used to check the parts of the price popup.
 */
package com.dordeno.yulin.t4.android.commoditynew.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.LiveRoomSupport;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A seller's limited-time discount is listed, opened, a goods' discount price changed; buyers find it on the shop's page. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    @Test
    public void sellerChangesTheDiscountPriceOfAGoods() throws Exception {
        long uid = ShopSupport.newSeller("折扣");
        long goodsId = ShopSupport.goodsOnSale(uid, "折扣的鹦鹉鱼" + uid, 45);
        // goods_common is a JSON array of goods, each with its goods_commonid and a discount price
        // of 36 inside goods_data.
        String goods = "[{\"goods_commonid\":\"" + goodsId + "\",\"goods_data\":{\"discount_goods_price\":\"36\"}}]";
        // Both times lie in the future, so the discount is set up but not yet running.
        JSONObject added = ShopSupport.call("MallDiscount", "add", "title", "周末八折", "live_starttime", "2037-01-01 00:00:00",
                "live_endtime", "2037-02-01 00:00:00", "goods_common", goods);
        assertEquals("发布成功", added.optString("msg"));
        // The new discount's id comes back under data, and it keys the stored row read near the
        // end.
        long discountId = added.getJSONObject("data").getLong("discount_id");
        // The same goods in a second running discount is refused.
        assertEquals("商品已在其他限时折扣中", ShopSupport.call("MallDiscount", "add", "title", "再打折", "live_starttime",
                "2037-01-01 00:00:00", "live_endtime", "2037-02-01 00:00:00", "goods_common", goods).optString("msg"));

        ActivityDiscountList list = ShopSupport.open(ActivityDiscountList.class);
        List<?> shown = ShopSupport.field(list, "listdata");
        TestServer.await(() -> !shown.isEmpty(), 10_000);
        // The pull-to-refresh widget wraps the real ListView, which is the one that takes the item
        // click.
        ListView listView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The position equal to the header count opens the first listed discount.
        shadowOf(listView).performItemClick(listView.getHeaderViewsCount());
        ActivityDiscountDetail detail = ShopSupport.open(ActivityDiscountDetail.class, ShopSupport.started(list));
        List<?> rows = ShopSupport.field(detail, "list_data");
        TestServer.await(() -> !rows.isEmpty(), 10_000);
        ListView detailList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View row = null;
        // getChildAt walks only the rows on screen, and the loop stops at the first row that has
        // the setting link.
        for (int i = 0; i < detailList.getChildCount() && row == null; i++) {
            row = detailList.getChildAt(i).findViewById(R.id.tv_discount_setting);
        }
        row.performClick();
        ActivityDiscountSetting setting = ShopSupport.open(ActivityDiscountSetting.class, ShopSupport.started(detail));
        // tv_title carries the goods name once the setting screen has loaded the goods.
        TestServer.await(() -> ((android.widget.TextView) ShopSupport.field(setting, "tv_title")).getText().toString()
                .contains("折扣的鹦鹉鱼"), 10_000);
        // A goods without specs has no spec rows to set or select: no 设置折扣, no 全选 mark.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(setting.findViewById(R.id.tv_set).isShown());
        assertFalse(setting.findViewById(R.id.iv_all).isShown());
        // A discount of 8.5 on ¥45 shows its price to two places.
        Touch.tapCentre(setting.findViewById(R.id.lin_single_discount));
        // The popup is found by its confirm view.
        View discountPopup = ShopSupport.window(R.id.tv_ok);
        // It shows its words on a card of its own, one input and one 取消/确定 pair.
        assertEquals(1, shown(discountPopup, v -> v instanceof EditText));
        assertEquals(1, shown(discountPopup, v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString())));
        assertEquals(1, shown(discountPopup, v -> v instanceof TextView && "取消".equals(((TextView) v).getText().toString())));
        // Read over black, the worst screen beneath: only a card of its own lets its words read.
        LiveRoomSupport.readableOverVideo((TextView) ShopSupport.findText(discountPopup, "请输入您要设置的折扣"));
        ((EditText) discountPopup.findViewById(R.id.et_content)).setText("8.5");
        Touch.tapCentre(discountPopup.findViewById(R.id.tv_ok));
        TextView discountPrice = ShopSupport.field(setting, "tv_single_discount_price");
        // onScreen checks that the price lies within the visible screen, not just that its text is
        // set.
        assertTrue(Touch.onScreen(discountPrice));
        // 45 × 8.5 ÷ 10 = 38.25, which is the price shown with two decimals.
        assertEquals("38.25", discountPrice.getText().toString());
        // lin_single_money sets the discount price directly rather than through a rate.
        Touch.tapCentre(setting.findViewById(R.id.lin_single_money));
        View popup = ShopSupport.window(R.id.tv_ok);
        // The price popup may carry either input id, and whichever one is present receives the
        // text.
        EditText input = popup.findViewById(R.id.et_content) != null ? popup.findViewById(R.id.et_content)
                : popup.findViewById(R.id.et_denounce_content);
        input.setText("40");
        popup.findViewById(R.id.tv_ok).performClick();
        // A price typed directly shows as typed: 40, not 40.00.
        assertEquals("40", ((android.widget.TextView) ShopSupport.field(setting, "tv_single_discount_price")).getText().toString());
        // The title bar's right text saves, and its confirmation dialog must be accepted before
        // the screen finishes.
        setting.getTitleBar().findViewById(R.id.tv_right).performClick();
        ShopSupport.clickInDialog("确定");
        TestServer.await(setting::isFinishing, 10_000);

        Map<String, Object> discount = TestServer.start().store().get("discounts", discountId);
        // The stored discount nests goods, each with specs; the first spec of the first goods
        // holds the saved 40 in place of 36.
        Map<?, ?> spec = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) discount.get("goods")).get(0)).get("specs")).get(0);
        assertEquals(40.0, ((Number) spec.get("price")).doubleValue(), 0.001);

        // Once it runs, a buyer finds the goods on the discount page of the shop's home.
        TestServer.start().store().update("discounts", discountId, Store.row("live_starttime", StandInServer.now() - 60));
        // A buyer, not the seller, opens the shop page from here on.
        ShopSupport.newUser("折扣买家");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        // store_id is passed to the shop page as an int extra.
        ActivityShopIndex shop = ShopSupport.open(ActivityShopIndex.class, new Intent().putExtra("store_id", (int) storeId));
        ((View) ShopSupport.field(shop, "tv_discount_more")).performClick();
        // The discount page opens with the intent that the more link started.
        ActivityShopDiscount page = ShopSupport.open(ActivityShopDiscount.class, ShopSupport.started(shop));
        // The name follows the badge, after spaces.
        TestServer.await(() -> CirclesSupport.shows(page.getWindow().getDecorView(), "折扣的鹦鹉鱼" + uid), 10_000);
        // 打折 is the badge text shown beside the goods name.
        assertNotNull(ShopSupport.findText(page.getWindow().getDecorView(), "打折"));
    }

    @Test
    public void anEmptyPriceClosesThePriceDialogAndKeepsThePrice() throws Exception {
        long uid = ShopSupport.newSeller("空价");
        long goodsId = ShopSupport.goodsOnSale(uid, "空价的鹦鹉鱼" + uid, 45);
        // The discount is created directly with a price of 36, and the setting screen is opened
        // with type 1 and the two ids rather than through the list and detail screens.
        long discountId = ShopSupport.call("MallDiscount", "add", "title", "空价折扣", "live_starttime", "2037-01-01 00:00:00",
                "live_endtime", "2037-02-01 00:00:00", "goods_common", "[{\"goods_commonid\":\"" + goodsId
                        + "\",\"goods_data\":{\"discount_goods_price\":\"36\"}}]").getJSONObject("data").getLong("discount_id");
        ActivityDiscountSetting setting = ShopSupport.open(ActivityDiscountSetting.class, new Intent().putExtra("type", 1)
                .putExtra("discount_id", (int) discountId).putExtra("goods_commonid", (int) goodsId));
        TestServer.await(() -> ((TextView) ShopSupport.field(setting, "tv_title")).getText().toString().contains("空价的鹦鹉鱼"), 10_000);
        // The price shown before the popup is kept so it can be compared after the empty submit.
        String before = ((TextView) ShopSupport.field(setting, "tv_single_discount_price")).getText().toString();
        Touch.tapCentre(setting.findViewById(R.id.lin_single_money));
        View popup = ShopSupport.window(R.id.tv_ok);
        // Confirms with the input left empty.
        popup.findViewById(R.id.tv_ok).performClick();
        // The popup closes rather than staying open for input.
        assertFalse(popup.isAttachedToWindow());
        assertEquals(before, ((TextView) ShopSupport.field(setting, "tv_single_discount_price")).getText().toString());
    }

    /** How many views under root that show match. */
    private static int shown(View root, java.util.function.Predicate<View> match) {
        // A view counts when it and all its ancestors are visible, as isShown requires, and it
        // passes the test.
        int n = root.isShown() && match.test(root) ? 1 : 0;
        if (root instanceof android.view.ViewGroup) {
            // Children are added in recursively, so nested layouts count; a hidden branch adds
            // nothing because none of its views are shown.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                n += shown(((android.view.ViewGroup) root).getChildAt(i), match);
            }
        }
        return n;
    }
}
