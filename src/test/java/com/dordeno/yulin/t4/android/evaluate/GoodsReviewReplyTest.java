/*
 * Covers the seller's answers to buyers' goods reviews. doneOrder seeds a finished order. The
 * first test adds a goods and the buyer's review, finds the review in ActivityGoodEvaluateManager
 * and opens its detail. It replies through ActivityGoodEvaluateReply with one album picture, then
 * checks the reply row and that a second reply is refused. The second test reminds the buyer of
 * one order twice on the same day and counts the notices.
 */
package com.dordeno.yulin.t4.android.evaluate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The seller reads buyers' reviews of the shop, replies once (with a picture), and reminds
 * buyers who have not reviewed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericAddresses.class)
public class GoodsReviewReplyTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** A finished order of a goods of the seller's store, as the buyer side leaves it. */
    private static long doneOrder(long buyer, long seller, long goodsId) {
        Store store = TestServer.start().store();
        List<Object> items = new ArrayList<>();
        // One piece at 15.0 gives the 15.0 total. The goods id comes from the caller, and the
        // remind test passes 0.
        items.add(Store.row("goods_id", goodsId, "spec_id", 0, "goods_name", "水榕", "goods_price", 15.0, "goods_num", 1));
        // Status 40 is the finished order these tests reply to and remind about.
        return store.insert("orders", Store.row("buyer_uid", buyer, "seller_uid", seller,
                "store_id", ShopSupport.storeOf(seller).get("id"), "items", items, "total", 15.0, "status", 40,
                "ctime", StandInServer.now()));
    }

    @Test
    public void sellerRepliesToABuyersReview() {
        long buyer = ShopSupport.newUser("评价买家");
        long seller = ShopSupport.newSeller("评价卖家");
        Store store = TestServer.start().store();
        long storeId = Store.asLong(ShopSupport.storeOf(seller).get("id"));
        long goodsId = store.insert("goods", Store.row("store_id", storeId, "uid", seller, "title", "水榕", "status", 1,
                "verify", 1, "images", new ArrayList<>()));
        long order = doneOrder(buyer, seller, goodsId);
        // The buyer's review, as the review act records it.
        long review = store.insert("goods_evaluates", Store.row("order_id", order, "goods_id", goodsId, "spec_id", 0,
                "store_id", storeId, "uid", buyer, "scores", 5, "content", "叶子很绿，包装用心", "images", new ArrayList<>(),
                "to_evaluate_id", 0, "group", 1, "is_del", 0, "ctime", StandInServer.now()));

        // The review was stored with group 1 and to_evaluate_id 0. The seller's reply below comes
        // back with group 2 and a to_evaluate_id that points at it.
        ActivityGoodEvaluateManager manager = ShopSupport.open(ActivityGoodEvaluateManager.class);
        TestServer.await(() -> ShopSupport.findText(manager.getWindow().getDecorView(), "叶子很绿，包装用心") != null, 10_000);

        ActivityGoodEvaluateDetail detail = ShopSupport.open(ActivityGoodEvaluateDetail.class,
                new Intent().putExtra("evaluate_id", (int) review));
        // tv_reply shows 回复 while the review has no reply; after replying, the same view is GONE.
        TestServer.await(() -> detail.findViewById(R.id.tv_reply).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("回复", ShopSupport.text(detail, R.id.tv_reply));
        detail.findViewById(R.id.tv_reply).performClick();
        ActivityGoodEvaluateReply reply = ShopSupport.open(ActivityGoodEvaluateReply.class, ShopSupport.started(detail));
        ((EditText) reply.findViewById(R.id.et_evaluate)).setText("感谢支持，欢迎再来");
        // One picture is placed in the album, tapping the grid's first cell opens the picker, and
        // pickPictures chooses that picture.
        CirclesSupport.picturesInAlbum(1);
        RecyclerView pictures = reply.findViewById(R.id.rv_publish);
        Touch.tapCentre(pictures.getChildAt(0));
        CirclesSupport.pickPictures(reply, 1);
        // Waits until the adapter holds the picture's id string; the 20-second limit leaves room
        // for the upload.
        TestServer.await(() -> !((PicSelectGridAdapter) pictures.getAdapter()).getImgIdStr().isEmpty(), 20_000);
        // The right title button sends the reply, and the screen then finishes.
        reply.getRightView().performClick();
        TestServer.await(reply::isFinishing, 10_000);

        // The reply row is found by its text, and then its link, picture count and group are
        // checked.
        Map<String, Object> answer = store.find("goods_evaluates", "content", "感谢支持，欢迎再来");
        assertEquals(review, Store.asLong(answer.get("to_evaluate_id")));
        assertEquals(1, ((List<?>) answer.get("images")).size());
        assertEquals(2L, Store.asLong(answer.get("group")));
        ActivityGoodEvaluateDetail again = ShopSupport.open(ActivityGoodEvaluateDetail.class,
                new Intent().putExtra("evaluate_id", (int) review));
        TestServer.await(() -> ShopSupport.findText(again.getWindow().getDecorView(), "感谢支持，欢迎再来") != null, 10_000);
        assertEquals(View.GONE, again.findViewById(R.id.tv_reply).getVisibility());
        // A second reply to the same review is refused with 您已回复过该评价.
        assertEquals("您已回复过该评价", ShopSupport.call("MallEvaluate", "toGoodsEvaluate1", "order_id", String.valueOf(order),
                "to_evaluate_id", String.valueOf(review), "content", "再说一次").optString("msg"));
    }

    @Test
    public void sellerRemindsABuyerOnceADay() {
        long buyer = ShopSupport.newUser("提醒买家");
        long seller = ShopSupport.newSeller("提醒卖家");
        long order = doneOrder(buyer, seller, 0);
        assertEquals("已提醒买家评价", ShopSupport.call("MallEvaluate", "sellerRemind", "order_id", String.valueOf(order)).optString("msg"));
        assertEquals("今天已提醒过了", ShopSupport.call("MallEvaluate", "sellerRemind", "order_id", String.valueOf(order)).optString("msg"));
        assertEquals(1, TestServer.start().store().count("notices", n -> Store.asLong(n.get("order_id")) == order));
    }
}
