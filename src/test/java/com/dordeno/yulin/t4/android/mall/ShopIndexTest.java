/*
 * Seeds a shop with two goods, a discount running on the first goods and one cart line for a
 * buyer, then reaches the shop page from the cart by tapping the line's shop name. The shop page
 * is checked for its name, the discount rank entry and the follow button, whose tap must add one
 * store_follows row. The goods list is then scrolled to reach the second goods.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * From a cart line the buyer visits its shop, sees its name, its goods at a running discount
 * (in the discount rank) and its goods, and follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopIndexTest {

    @Test
    public void visitShopFromCartAndFollowIt() {
        long shop = newStore("锦鲤之家");
        long koi = newGoods(shop, "红白锦鲤", "", 168.0, 4L);
        newGoods(shop, "昭和三色", "", 268.0, 2L);
        // The window starts a minute ago and ends a day later, so the discount is live when the
        // page loads; 134.4 on the first spec of a goods priced 168 is 80 percent, which the rank
        // shows as 8折.
        store().insert("discounts", Store.row("store_id", shop, "title", "开业折扣", "live_starttime", StandInServer.now() - 60,
                "live_endtime", StandInServer.now() + 86400, "deleted", 0, "goods", List.of(Store.row("goods_commonid", koi,
                        "specs", List.of(Store.row("spec_id", specId(koi, 0), "price", 134.4))))));
        long buyer = newUser("逛店");
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(koi, 0), "goods_commonid", koi, "store_id", shop, "num", 1, "checked", 0));

        ActivityShoppingCart cart = open(ActivityShoppingCart.class, new Intent());
        View cartRoot = cart.getWindow().getDecorView();
        // Only a shown store-name view is taken, so a hidden view with the same id is not clicked.
        until(() -> find(cartRoot, v -> v.getId() == R.id.tv_store_name && v.isShown()) != null);
        find(cartRoot, v -> v.getId() == R.id.tv_store_name && v.isShown()).performClick();
        ActivityShopIndex index = follow(cart, ActivityShopIndex.class);
        View root = index.getWindow().getDecorView();
        until(() -> "锦鲤之家".equals(text(index, R.id.shop_name)));
        View discountRank = index.findViewById(R.id.lin_discount_rank);
        until(() -> discountRank.isShown() && texts(discountRank).contains("红白锦鲤|¥134.40|8折"));
        assertEquals("+关注", text(index, R.id.tv_follow));
        index.findViewById(R.id.tv_follow).performClick();
        until(() -> "已关注".equals(text(index, R.id.tv_follow)));
        assertEquals(1, store().count("store_follows", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("store_id")) == shop));

        // the goods lie below the shop's header: the user scrolls down to them
        RecyclerView goods = index.findViewById(R.id.recyclerView);
        // The list must hold at least three items before position 2 can be scrolled to.
        until(() -> goods.getAdapter().getItemCount() >= 3);
        goods.scrollToPosition(2);
        until(() -> texts(root).contains("昭和三色"));
        assertTrue(texts(root).contains("红白锦鲤"));
    }
}
