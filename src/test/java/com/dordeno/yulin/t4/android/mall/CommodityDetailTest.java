/*
 * Exercises the goods detail screen, using rows put straight into the store. The first test gives
 * a two-spec goods a video, checks that the video is the first of two pages and that its play icon
 * starts a screen with the video URL, then adds the second spec to the cart through the spec
 * dialog. The second test checks that tapping the chosen spec again resets the buy count to one.
 * The third seeds a category with three goods of different sales, then checks the rank line and
 * the ranking screen it opens.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityRank;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A goods' detail (its video first); a spec chosen in the spec dialog goes to the cart. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailTest {

    @Test
    public void chosenSpecGoesToTheCart() {
        long shop = newStore("七彩水族");
        // Two specs: index 0 is 红色 at 88 with stock 5, and index 1 is 蓝色 at 98 with stock 3.
        // specId(goods, 1) later names the blue spec.
        long goods = newGoods(shop, "红白七彩神仙", "红色", 88.0, 5L, "蓝色", 98.0, 3L);
        store().update("goods", goods, Store.row("video", Store.row("video_id", 1, "url", "http://127.0.0.1/fish.mp4",
                "cover", "http://127.0.0.1/fish.jpg")));
        long buyer = newUser("买家");
        // The goods id goes in as a string extra named goods_commonid.
        Intent intent = new Intent().putExtra("goods_commonid", String.valueOf(goods));
        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class, intent);
        // The title stays empty until the detail has loaded, so a non-empty title shows the data
        // has arrived.
        until(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("红白七彩神仙", text(detail, R.id.tv_title));
        // the video comes first among the pictures; its play icon shows and plays it
        assertEquals("1/2", text(detail, R.id.tv_page_count));
        Touch.tapCentre(find(detail.getWindow().getDecorView(), v -> v.getId() == R.id.img_video_play && v.isShown()));
        // started(detail) gives the intent the detail launched. Its video_url extra must be the
        // url stored for the goods' video.
        assertEquals("http://127.0.0.1/fish.mp4", started(detail).getStringExtra("video_url"));

        // The cart button brings up the spec dialog instead of adding to the cart directly.
        detail.findViewById(R.id.tv_shopping_cart).performClick();
        Dialog specs = dialog();
        assertNotNull(specs);
        withText(specs.getWindow().getDecorView(), "蓝色").performClick();
        // Once 蓝色 (98) is chosen the price no longer shows 88. This proves the choice took effect
        // before confirming.
        until(() -> !textOf(specs.findViewById(R.id.tv_price)).contains("88"));
        specs.findViewById(R.id.tv_confirm).performClick();
        until(() -> !store().where("carts", r -> Store.asLong(r.get("uid")) == buyer).isEmpty());

        List<Map<String, Object>> cart = store().where("carts", r -> Store.asLong(r.get("uid")) == buyer);
        // The cart row must hold the blue spec's id, not the goods id, with quantity 1.
        assertEquals(specId(goods, 1), Store.asLong(cart.get(0).get("goods_id")));
        assertEquals(1L, Store.asLong(cart.get(0).get("num")));
        until(() -> "加入购物车成功".equals(toast()));
    }

    /** Clearing the chosen spec in the spec dialog sets the count shown back to one. */
    @Test
    public void clearingTheChosenSpecShowsTheCountOfOneAgain() {
        long goods = newGoods(newStore("蓝鱼水族"), "蓝底七彩神仙", "红色", 88.0, 5L, "蓝色", 98.0, 3L);
        newUser("买家");
        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(goods)));
        until(() -> text(detail, R.id.tv_title).length() > 0);
        detail.findViewById(R.id.tv_shopping_cart).performClick();
        Dialog specs = dialog();
        withText(specs.getWindow().getDecorView(), "蓝色").performClick();
        until(() -> !textOf(specs.findViewById(R.id.tv_price)).contains("88"));
        // Two taps on plus raise the count from 1 to 3, which is the blue spec's whole stock.
        specs.findViewById(R.id.iv_plus).performClick();
        specs.findViewById(R.id.iv_plus).performClick();
        assertEquals("3", textOf(specs.findViewById(R.id.tv_buy_num)));
        // A second tap on 蓝色 clears the choice, and the count falls back to 1.
        withText(specs.getWindow().getDecorView(), "蓝色").performClick();
        assertEquals("1", textOf(specs.findViewById(R.id.tv_buy_num)));
    }

    /** The goods' rank: a best seller's page shows its place; the bar opens its category's hot-sale list. */
    @Test
    public void bestSellerShowsItsPlaceAndTheRanking() {
        // Inserted with cat_id 0, then given its own row id as cat_id, so the goods can point at
        // it by that number.
        long cat = store().insert("goods_categories", Store.row("cat_id", 0, "title", "灯科鱼", "parent_id", 0,
                "content_category_id", 0, "image", ""));
        store().update("goods_categories", cat, Store.row("cat_id", cat));
        long shop = newStore("灯鱼小铺");
        // Sales of 30, 120 and 0. 宝莲灯 comes second behind 红绿灯's 120, hence 第2名. 黑线灯 has no sales
        // and must not appear in the ranking list.
        long[] sold = {30, 120, 0};
        String[] names = {"宝莲灯", "红绿灯", "黑线灯"};
        long[] ids = new long[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = newGoods(shop, names[i], "", 2.0, 100L);
            store().update("goods", ids[i], Store.row("cat_id", cat, "salenum", sold[i]));
        }
        newUser("看榜单");
        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(ids[0])));
        until(() -> text(detail, R.id.tv_rank_num).length() > 0);
        assertEquals("灯科鱼热卖榜·第2名", text(detail, R.id.tv_rank_num));
        detail.findViewById(R.id.ll_rank).performClick();
        ActivityCommodityRank rank = follow(detail, ActivityCommodityRank.class);
        View list = rank.findViewById(R.id.recyclerView);
        until(() -> withText(list, "红绿灯") != null);
        assertNotNull(withText(list, "宝莲灯"));
        assertEquals(null, withText(list, "黑线灯"));
        // This tv_title id comes from com.dordeno.tschat.R, not the app's own R.
        assertEquals("灯科鱼排行榜", text(rank, com.dordeno.tschat.R.id.tv_title));
    }

    /**
     * Casts without a check. A view that is not a TextView throws ClassCastException, and a null
     * view throws NullPointerException.
     */
    private static String textOf(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }
}
