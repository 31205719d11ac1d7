package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.shoppingcart.ActivityShoppingCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The cart: more of a line, another spec for it, removing a line. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

    @Test
    public void changeQuantityAndSpecThenRemove() {
        long shop = newStore("水草小铺");
        // Two specs: index 0 is 小份 at 12.0 and index 1 is 大份 at 20.0, as specId(grass, 0) and
        // specId(grass, 1) address them.
        long grass = newGoods(shop, "鹿角苔", "小份", 12.0, 6L, "大份", 20.0, 4L);
        long stone = newGoods(shop, "青龙石", "", 8.0, 9L);
        long buyer = newUser("购物车");
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(grass, 0), "goods_commonid", grass, "store_id", shop, "num", 1, "checked", 0));
        // Two stones at 8.0 make 16.00 of the total checked at the end.
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(stone, 0), "goods_commonid", stone, "store_id", shop, "num", 2, "checked", 0));

        ActivityShoppingCart cart = open(ActivityShoppingCart.class, new Intent());
        View root = cart.getWindow().getDecorView();
        until(() -> find(root, v -> v.getId() == R.id.iv_plus) != null);
        assertTrue(texts(root).contains("鹿角苔"));
        // one more moss
        View mossRow = rowOf(root, "鹿角苔");
        mossRow.findViewById(R.id.iv_plus).performClick();
        until(() -> lineNum(buyer, grass) == 2);
        // the moss in the other spec
        until(() -> ((TextView) rowOf(root, "鹿角苔").findViewById(R.id.tv_buy_num)).getText().toString().equals("2"));
        // The spec tap comes 1.1 s after the plus tap.
        waitMillis(1100);
        rowOf(root, "鹿角苔").findViewById(R.id.ll_goods_guige).performClick();
        until(() -> field(cart, "addShoppingTagDialog") != null);
        Object tagDialog = field(cart, "addShoppingTagDialog");
        View chips = (View) field(tagDialog, "fl_specices_container");
        until(() -> withText(chips, "大份") != null);
        withText(chips, "大份").performClick();
        // The dialog's price reads ¥20 only once 大份 is the chosen spec.
        until(() -> ((TextView) field(tagDialog, "tv_price")).getText().toString().equals("¥20"));
        ((View) field(tagDialog, "tv_confirm")).performClick();
        until(() -> store().where("carts", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("goods_id")) == specId(grass, 1)).size() == 1);

        // select all, edit, delete
        until(() -> texts(root).contains("大份"));
        cart.findViewById(R.id.iv_all_select).performClick();
        // the new spec's line takes the count chosen in the spec dialog (1)
        until(() -> text(cart, R.id.tv_sum_num).equals("3"));
        assertEquals("¥ 36.00", text(cart, R.id.tv_sum));
        withText(root, "编辑").performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        until(() -> store().where("carts", r -> Store.asLong(r.get("uid")) == buyer).isEmpty());
        until(() -> "删除成功".equals(toast()));
    }

    @Test
    public void aLineTakenOffTheShelfShowsItsPriceGrey() {
        long shop = newStore("水草小铺");
        long moss = newGoods(shop, "莫斯", "", 9.0, 5L);
        long buyer = newUser("购物车");
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(moss, 0), "goods_commonid", moss, "store_id", shop, "num", 1, "checked", 0));
        // taken off the shelf: the cart shows the line as invalid
        store().update("goods", moss, Store.row("status", 0));

        ActivityShoppingCart cart = open(ActivityShoppingCart.class, new Intent());
        View root = cart.getWindow().getDecorView();
        until(() -> withText(root, "莫斯") != null);
        TextView price = rowOf(root, "莫斯").findViewById(R.id.tv_price);
        // The expected grey comes from the color_ccc resource of the tschat module.
        assertEquals(cart.getResources().getColor(com.dordeno.tschat.R.color.color_ccc), price.getCurrentTextColor());
    }

    /**
     * Returns the count on the buyer's first carts row for the goods under any spec, or 0 when
     * there is none.
     */
    private static long lineNum(long buyer, long goods) {
        List<Map<String, Object>> rows = store().where("carts", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("goods_commonid")) == goods);
        return rows.isEmpty() ? 0 : Store.asLong(rows.get(0).get("num"));
    }

    /** The cart row (a goods line) showing the goods' name. */
    private static View rowOf(View root, String name) {
        // Climbs from the name's view through its parents to the first one that holds a plus
        // button, which is the whole line; the name must be shown, or the walk has no start.
        View title = withText(root, name);
        View row = title;
        while (row.findViewById(R.id.iv_plus) == null) {
            row = (View) row.getParent();
        }
        return row;
    }
}
