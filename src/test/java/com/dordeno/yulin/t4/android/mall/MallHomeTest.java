package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J074: the mall tab: its search hint, category tabs, cart badge and goods; a goods opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MallHomeTest {

    @Test
    public void mallTabShowsGoodsAndOpensOne() {
        long shop = newStore("首页水族");
        long cat = store().insert("goods_categories", Store.row("cat_id", 0, "title", "观赏鱼首页分类", "parent_id", 0,
                "content_category_id", 0, "image", ""));
        store().update("goods_categories", cat, Store.row("cat_id", cat));
        long goods = newGoods(shop, "首页推荐的孔雀鱼", "", 15.0, 20L);
        long buyer = newUser("逛商城");
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(goods, 0), "goods_commonid", goods, "store_id", shop, "num", 1, "checked", 0));

        ActivityHome home = open(ActivityHome.class, new Intent());
        home.findViewById(R.id.tv_home_tab_mall).performClick();
        View root = home.getWindow().getDecorView();

        until(() -> withText(root, "首页推荐的孔雀鱼") != null);
        assertEquals("搜索七彩神仙、水草、过滤器", text(home, R.id.tv_search_goods));
        assertEquals("1", text(home, R.id.tv_shoppingcart_num));
        assertTrue(texts(root).contains("观赏鱼首页分类"));

        tap(withText(root, "首页推荐的孔雀鱼"));
        Intent detail = started(home);
        assertEquals(ActivityCommodityDetailNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(goods), detail.getStringExtra("goods_commonid"));
    }
}
