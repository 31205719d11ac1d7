/*
 * Drives the seller's commission screen and the promoter's showcase screens under Robolectric
 * against the test server, then reads the server's stored rows back. promotedShop is the setup the
 * tests share: it makes a seller, opens the commission screen as a shop, waits for the not-started
 * state, enters a 30 percent rate through the popup and switches the promotion on. After each of
 * those steps it waits for the screen to show the server's answer before going on. Each test logs
 * out afterwards, so the next one starts with no one signed in.
 */
package com.dordeno.yulin.t4.android.commoditynew.commissionpromotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A seller sets the shop's commission and starts promotion; a promoter puts the goods in the showcase. */
@RunWith(RobolectricTestRunner.class)
public class CommissionShowcaseTest {

    /**
     * Logs out after each test so no signed-in user carries into the next one.
     */
    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** The seller's shop with a 30% commission, switched on through the commission screen. */
    private static long promotedShop(String name) {
        long uid = ShopSupport.newSeller(name);
        // As the marketing page opens it for a shop (type 1).
        ActivityCommissionPromotion screen = ShopSupport.open(ActivityCommissionPromotion.class,
                new android.content.Intent().putExtra("type", 1));
        // The check label reads 未开始 (not started) once the shop's commission state has loaded;
        // tapping earlier would act on a screen still waiting for the server.
        TestServer.await(() -> "未开始".equals(ShopSupport.text(screen, R.id.tv_check)), 10_000);
        screen.findViewById(R.id.lin_proportion).performClick();
        View popup = ShopSupport.window(R.id.tv_ok);
        // The rate popup may carry either input id, and whichever one is present receives the
        // text.
        EditText input = popup.findViewById(R.id.et_content) != null ? popup.findViewById(R.id.et_content)
                : popup.findViewById(R.id.et_denounce_content);
        input.setText("30");
        popup.findViewById(R.id.tv_ok).performClick();
        // The label shows 30% only after the server has accepted the rate, so the switch below
        // acts on a saved rate.
        TestServer.await(() -> "30%".equals(ShopSupport.text(screen, R.id.tv_proportion)), 10_000);
        screen.findViewById(R.id.iv_check).performClick();
        // Switching on asks for confirmation, and 进行中 (in progress) then confirms that the server
        // turned the promotion on.
        ShopSupport.clickInDialog("确定");
        TestServer.await(() -> "进行中".equals(ShopSupport.text(screen, R.id.tv_check)), 10_000);
        return uid;
    }

    @Test
    public void sellerSetsCommissionAndStartsThePromotion() {
        long uid = promotedShop("分销");
        Map<String, Object> shop = ShopSupport.storeOf(uid);
        // commis_used of 1 marks the promotion as on, and commis_rate keeps the 30 typed into the
        // popup.
        assertEquals(1L, Store.asLong(shop.get("commis_used")));
        assertEquals(30.0, ((Number) shop.get("commis_rate")).doubleValue(), 0.001);
        // A rate out of range is refused with the server's message.
        assertEquals("佣金比例须在1%-50%之间",
                ShopSupport.call("MallCommission", "setStoreProportion", "commis_rate", "80").optString("msg"));
    }

    @Test
    public void aRefusedShopRateIsNotShownOnceThePromotionIsSwitched() {
        // A second screen on the same shop starts from the state promotedShop saved, not from the
        // first screen's views.
        promotedShop("拒比例");
        ActivityCommissionPromotion screen = ShopSupport.open(ActivityCommissionPromotion.class,
                new android.content.Intent().putExtra("type", 1));
        TestServer.await(() -> "进行中".equals(ShopSupport.text(screen, R.id.tv_check)), 10_000);
        String rate = ShopSupport.text(screen, R.id.tv_proportion);
        // Stripping the % sign and comparing within 0.001 accepts both 30% and a form with
        // decimals such as 30.00%.
        assertEquals(30.0, Double.parseDouble(rate.replace("%", "")), 0.001);
        screen.findViewById(R.id.lin_proportion).performClick();
        View popup = ShopSupport.window(R.id.tv_ok);
        EditText input = popup.findViewById(R.id.et_content) != null ? popup.findViewById(R.id.et_content)
                : popup.findViewById(R.id.et_denounce_content);
        input.setText("80");
        popup.findViewById(R.id.tv_ok).performClick();
        // A rate of 80 lies outside 1–50, so the server refuses it and the toast carries the
        // server's message.
        TestServer.await(() -> "佣金比例须在1%-50%之间".equals(ShopSupport.toast()), 10_000);
        screen.findViewById(R.id.iv_check).performClick();
        ShopSupport.clickInDialog("确定");
        // Tapping the switch again turns the promotion off, back to 未开始.
        TestServer.await(() -> "未开始".equals(ShopSupport.text(screen, R.id.tv_check)), 10_000);
        // The label still reads the text captured before the refused 80, so the refusal left no
        // trace after the switch.
        assertEquals(rate, ShopSupport.text(screen, R.id.tv_proportion));
    }

    @Test
    public void promoterPutsAPromotedGoodsInTheShowcase() {
        long seller = promotedShop("橱窗店");
        // The goods carries the seller id in its name, so it stays distinct from goods made by
        // other tests.
        long goodsId = ShopSupport.goodsOnSale(seller, "橱窗里的七彩" + seller, 8888);
        // The showcase steps below act for this promoter, as the window_goods check on promoter's
        // uid shows.
        long promoter = ShopSupport.newUser("推广员");

        ActivityGoodsChuChuang showcase = ShopSupport.open(ActivityGoodsChuChuang.class);
        showcase.findViewById(R.id.tv_add).performClick();
        // tv_add starts the goods picker, which is opened with the exact intent the showcase
        // started.
        ActivityShareMakeMoney goods = ShopSupport.open(ActivityShareMakeMoney.class, ShopSupport.started(showcase));
        List<CommonBean> offered = ShopSupport.field(goods, "list");
        // list fills asynchronously from the server, and the wait ends once any goods are offered.
        TestServer.await(() -> !offered.isEmpty(), 10_000);
        int index = -1;
        // Finds the offered row whose goods_commonid matches the seller's goods.
        for (int i = 0; i < offered.size(); i++) {
            if (String.valueOf(goodsId).equals(offered.get(i).getGoods_commonid())) {
                index = i;
            }
        }
        ListView listView = ShopSupport.field(goods, "mListView");
        // ListView positions count header views, so the adapter index is shifted by the number of
        // headers.
        shadowOf(listView).performItemClick(index + listView.getHeaderViewsCount());
        ShopSupport.clickInDialog("确定");
        // Exactly one window_goods row for this promoter and this goods shows that the add reached
        // the server once.
        TestServer.await(() -> TestServer.start().store().count("window_goods",
                w -> Store.asLong(w.get("uid")) == promoter && Store.asLong(w.get("goods_id")) == goodsId) == 1, 10_000);
        TestServer.await(() -> "已加入橱窗".equals(ShopSupport.toast()), 10_000);

        ActivityGoodsChuChuang again = ShopSupport.open(ActivityGoodsChuChuang.class);
        // A fresh showcase screen reloads from the server, and its header counts one goods out of
        // ten.
        TestServer.await(() -> "商品橱窗（1/10）".equals(ShopSupport.text(again, R.id.tv_num)), 10_000);
        List<CommonBean> shown = ShopSupport.field(again, "datas");
        assertEquals("橱窗里的七彩" + seller, shown.get(0).getGoods_name());
        // The post composer's goods chooser shows the showcase goods with the rate they earn.
        ActivityDaRenChooseGoods chooser = ShopSupport.open(ActivityDaRenChooseGoods.class);
        // The chooser's rate view exists only after the showcase goods have loaded.
        TestServer.await(() -> chooser.findViewById(R.id.tv_estimate_proportion) != null, 10_000);
        assertEquals(ShopSupport.storeOf(seller).get("commis_rate") + "%", ShopSupport.text(chooser, R.id.tv_estimate_proportion));
        // The same goods twice is refused.
        assertEquals("商品已在橱窗中", ShopSupport.call("MallWindowGoods", "setWindowGoods",
                "goods_commonid", String.valueOf(goodsId)).optString("msg"));
    }
}
