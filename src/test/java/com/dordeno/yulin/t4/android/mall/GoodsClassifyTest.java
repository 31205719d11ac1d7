/*
 * Opens the categories screen over a two-level tree stored in goods_categories. It taps the top
 * kind, then a sub-category, and checks that the search intent started carries both category ids.
 * It then opens that search and checks that it lists only the sub-category's goods. The category
 * helper stores each row with its own id as cat_id.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivityGoodsClassify;
import com.dordeno.yulin.t4.android.commoditynew.search.ActivitySearchGoodsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The categories page: a sub-category opens the goods of that category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GoodsClassifyTest {

    /** A goods category of the kind named kind (as the server's own categories name theirs). */
    private static long category(String title, long parent, String kind) {
        // Inserted with cat_id 0, then updated to its row id, so cat_id and the row id agree.
        // content_title holds the kind's title, the same text as the content_categories row.
        long id = store().insert("goods_categories", Store.row("cat_id", 0, "title", title, "parent_id", parent,
                "content_title", kind, "image", ""));
        store().update("goods_categories", id, Store.row("cat_id", id));
        return id;
    }

    @Test
    public void subCategoryListsItsGoods() {
        // 海水礁岩 is the kind tapped first below, and every category here carries it as
        // content_title.
        store().insert("content_categories", Store.row("title", "海水礁岩"));
        long reef = category("海水观赏鱼", 0, "海水礁岩");
        long clown = category("小丑鱼类", reef, "海水礁岩");
        long tang = category("倒吊类", reef, "海水礁岩");
        long shop = newStore("海水鱼店");
        long nemo = newGoods(shop, "公子小丑一对", "", 120.0, 4L);
        // Both goods share the top category reef but differ in cat_id, so only nemo belongs to
        // 小丑鱼类.
        store().update("goods", nemo, Store.row("cat_id_1", reef, "cat_id", clown));
        long blue = newGoods(shop, "蓝吊", "", 260.0, 2L);
        store().update("goods", blue, Store.row("cat_id_1", reef, "cat_id", tang));
        newUser("分类");

        ActivityGoodsClassify classify = open(ActivityGoodsClassify.class, new Intent());
        View root = classify.getWindow().getDecorView();
        until(() -> withText(root, "海水礁岩") != null);
        tap(withText(root, "海水礁岩"));
        until(() -> withText(root, "小丑鱼类") != null);
        tap(withText(root, "小丑鱼类"));
        // The sub-category tap starts a search whose extras carry the ids as strings: cat_id_1 for
        // the top category and cat_id_2 for the sub-category.
        Intent search = started(classify);
        assertEquals(String.valueOf(reef), search.getStringExtra("cat_id_1"));
        assertEquals(String.valueOf(clown), search.getStringExtra("cat_id_2"));

        // The captured intent is opened directly as the search result screen, so the result
        // depends only on these extras.
        ActivitySearchGoodsResult result = open(ActivitySearchGoodsResult.class, search);
        View list = result.getWindow().getDecorView();
        until(() -> withText(list, "公子小丑一对") != null);
        assertNull(withText(list, "蓝吊"));
    }
}
