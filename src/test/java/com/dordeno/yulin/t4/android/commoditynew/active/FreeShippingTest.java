/*
 * Checks a seller's free-shipping campaign screens against the test server: creating a campaign
 * through the list and the add form, seeing it listed, stopping it, and a server refusal that
 * leaves the form open with its input. The form's area picker and goods chooser are never run;
 * fill() answers them by injecting their results through receiveResult. Some rules are checked by
 * calling the server directly through ShopSupport.call. Each test logs out afterwards.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A seller sets up free shipping over an amount for a goods and area, and closes it. */
@RunWith(RobolectricTestRunner.class)
public class FreeShippingTest {

    @After
    public void tearDown() {
        // Logs out after each test so that the next test's seller login starts fresh.
        TestServer.logout();
    }

    @Test
    public void sellerSetsUpFreeShippingAndClosesIt() {
        long uid = ShopSupport.newSeller("包邮");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        long goodsId = ShopSupport.goodsOnSale(uid, "包邮的灯鱼", 30);
        // Uses the first area row with pid 0, a top-level area, for both the form and the direct
        // server calls.
        Map<String, Object> province = TestServer.start().store().find("areas", "pid", 0L);

        ActivityFreeShipping list = ShopSupport.open(ActivityFreeShipping.class);
        list.findViewById(R.id.tv_add_baoyou).performClick();
        Intent addIntent = ShopSupport.started(list);
        ActivityAddManBaoYou form = ShopSupport.open(ActivityAddManBaoYou.class, addIntent);
        fill(form, "满99包邮", "99", province, goodsId, "包邮的灯鱼");
        // The area name from the injected picker result must appear on the form.
        assertEquals(province.get("title"), ShopSupport.text(form, R.id.tv_diqu));
        form.getTitleBar().findViewById(R.id.tv_right).performClick();
        ShopSupport.clickInDialog("确定");
        TestServer.await(form::isFinishing, 10_000);
        assertEquals("创建成功", ShopSupport.toast());

        Map<String, Object> row = TestServer.start().store().find("full_packages", "store_id", storeId);
        // The stored campaign carries the price limit of 99 and the goods as the first entry of
        // goods_commonids.
        assertEquals(99.0, ((Number) row.get("price_limit")).doubleValue(), 0.001);
        assertEquals(goodsId, Store.asLong(((List<?>) row.get("goods_commonids")).get(0)));

        // Listed; the seller stops it.
        ActivityFreeShipping again = ShopSupport.open(ActivityFreeShipping.class);
        // Reopening the list must show the new campaign by its name.
        TestServer.await(() -> ShopSupport.findText(again.getWindow().getDecorView(), "满99包邮") != null, 10_000);
        // The same goods cannot be in a second open campaign.
        assertEquals("商品已在其他包邮活动中：包邮的灯鱼", ShopSupport.call("MallFullPackage", "setFullPackage", "title", "再包邮",
                "price_limit", "50", "area_ids", String.valueOf(province.get("area_id")), "goods_commonids",
                String.valueOf(goodsId)).optString("msg"));
        again.findViewById(R.id.tv_stop_baoyou).performClick();
        ShopSupport.clickInDialog("确定");
        // Stopping the campaign after confirming sets the row's state to 0.
        TestServer.await(() -> Store.asLong(TestServer.start().store().find("full_packages", "store_id", storeId).get("state")) == 0, 10_000);
    }

    @Test
    public void aCampaignTheServerRefusesKeepsTheFormAndWhatWasEntered() {
        long uid = ShopSupport.newSeller("包邮二");
        long goodsId = ShopSupport.goodsOnSale(uid, "已在包邮的水草", 20);
        // A campaign is created directly for this goods first, and its reply status must be 1, so
        // that the form's later submit for the same goods is refused.
        Map<String, Object> province = TestServer.start().store().find("areas", "pid", 0L);
        // The goods is already in an open campaign of the shop.
        assertEquals(1, ShopSupport.call("MallFullPackage", "setFullPackage", "title", "满50包邮", "price_limit", "50",
                "area_ids", String.valueOf(Store.asLong(province.get("area_id"))), "goods_commonids", String.valueOf(goodsId)).optInt("status"));

        ActivityFreeShipping list = ShopSupport.open(ActivityFreeShipping.class);
        list.findViewById(R.id.tv_add_baoyou).performClick();
        ActivityAddManBaoYou form = ShopSupport.open(ActivityAddManBaoYou.class, ShopSupport.started(list));
        fill(form, "满30包邮", "30", province, goodsId, "已在包邮的水草");
        form.getTitleBar().findViewById(R.id.tv_right).performClick();
        ShopSupport.clickInDialog("确定");
        // The refusal arrives as a toast naming the goods.
        TestServer.await(() -> "商品已在其他包邮活动中：已在包邮的水草".equals(ShopSupport.toast()), 10_000);

        // After the refusal the form does not finish and keeps the name that was typed.
        assertFalse(form.isFinishing());
        assertEquals("满30包邮", ShopSupport.text(form, R.id.et_name));
    }

    /** Names the campaign and its price; the area picker and the goods chooser hand back their picks. */
    private static void fill(ActivityAddManBaoYou form, String name, String price, Map<String, Object> province, long goodsId, String goodsName) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_price)).setText(price);
        // Clicking the area row starts the picker. Its intent is answered with one area built from
        // the store's area row, as a serializable list under areaList.
        form.findViewById(R.id.ll_diqu).performClick();
        List<ModelAreaInfo> areas = new ArrayList<>();
        areas.add(new ModelAreaInfo(String.valueOf(Store.asLong(province.get("area_id"))), String.valueOf(province.get("title"))));
        shadowOf(form).receiveResult(ShopSupport.started(form), Activity.RESULT_OK,
                new Intent().putExtra("areaList", (java.io.Serializable) areas));
        ShopSupport.pause(1100);
        // The goods chooser is answered the same way, with one checked CommonBean under
        // choose_list.
        form.findViewById(R.id.tv_add_goods).performClick();
        CommonBean picked = new CommonBean();
        picked.setGoods_commonid(String.valueOf(goodsId));
        picked.setGoods_name(goodsName);
        picked.setSign_check(true);
        List<CommonBean> chosen = new ArrayList<>();
        chosen.add(picked);
        shadowOf(form).receiveResult(ShopSupport.started(form), Activity.RESULT_OK,
                new Intent().putExtra("choose_list", (java.io.Serializable) chosen));
    }
}
