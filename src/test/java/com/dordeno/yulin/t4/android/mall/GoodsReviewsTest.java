/*
 * Covers writing and reading goods reviews. The first test finishes an order by setting status 40
 * in the store, opens its detail and goes on to the review screen. There it fills in the text and
 * the three star bars, checks that the video tile opens the recorder, picks one album picture and
 * publishes, then reads the goods_evaluates row. The second test seeds a buyer review and a seller
 * reply linked by to_evaluate_id, and checks that both show on the goods page and in the full
 * reviews list. rate drives a StarBar with raw touch events.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.adapter.PicAdapterGoodEvaluate;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateList;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.Touch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * The buyer of a finished order reviews its goods, with a picture; a goods' reviews,
 * with the seller's reply, on its page and in its reviews list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowNumericAddresses.class)
public class GoodsReviewsTest {

    @Test
    public void reviewBoughtGoods() {
        long shop = newStore("评价小铺");
        long goods = newGoods(shop, "虎皮鱼一群", "", 30.0, 9L);
        long buyer = newUser("评价人");
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 1);
        // Status 40 with payment and finish times makes the order finished, so its detail offers
        // 评价有奖 on btn_three.
        store().update("orders", Store.asLong(order.get("id")), Store.row("status", 40,
                "payment_time", StandInServer.now(), "finished_time", StandInServer.now()));

        // From the order, review it
        ActivityOrderDetailNew detail = open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(order.get("id"))));
        until(() -> text(detail, R.id.btn_three).equals("评价有奖"));
        detail.findViewById(R.id.btn_three).performClick();
        ActivityGoodEvaluatePublish publish = follow(detail, ActivityGoodEvaluatePublish.class);
        View root = publish.getWindow().getDecorView();
        // The review editor is found by id anywhere in the window, and the test waits for it
        // before typing.
        until(() -> find(root, v -> v.getId() == R.id.et_evaluate) != null);
        ((EditText) find(root, v -> v.getId() == R.id.et_evaluate)).setText("鱼很精神，包装也好");
        // All three bars get full marks, and the saved scores is then 5.
        rate(find(root, v -> v.getId() == R.id.rateStarBar));
        rate(find(root, v -> v.getId() == R.id.rateStarBarService));
        rate(find(root, v -> v.getId() == R.id.rateStarBarLogistics));
        // a picture from the album, uploaded
        CirclesSupport.picturesInAlbum(1);
        RecyclerView grid = find(root, v -> v.getId() == R.id.gv_preview);
        // 添加视频 shows beside 添加图片 from the start: a tap there opens the recorder
        shadowOf(publish.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tile 1 is 添加视频. Tapping it starts the recorder for a result, checked by its class name.
        Touch.tapCentre(grid.getChildAt(1));
        assertEquals(ActivityVideoRecordAndSelect.class.getName(),
                shadowOf(publish).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Tile 0 is 添加图片, and pickPictures hands one picture back to the screen.
        Touch.tapCentre(grid.getChildAt(0));
        CirclesSupport.pickPictures(publish, 1);
        // getImgIdStr stays empty until the picked picture has been uploaded and recorded.
        until(() -> !((PicAdapterGoodEvaluate) grid.getAdapter()).getImgIdStr().isEmpty());
        // the picture's tile shows no 封面 (that sign is only for a video's cover)
        assertNotNull(find(grid.getChildAt(0), v -> v.getId() == R.id.id_grid_img));
        assertTrue(withText(grid.getChildAt(0), "封面") == null);
        // the picture, 添加图片 and 添加视频 all within the strip
        assertTrue(grid.getChildCount() == 3 && grid.getChildAt(2).getRight() <= grid.getWidth());
        withText(root, "发布").performClick();
        until(() -> store().find("goods_evaluates", "order_id", order.get("id")) != null);
        Map<String, Object> review = store().find("goods_evaluates", "order_id", order.get("id"));
        // Full marks give scores 5. The review stores one image, and the order's evaluate_status
        // becomes 1.
        assertEquals(5L, Store.asLong(review.get("scores")));
        assertEquals(1, ((List<?>) review.get("images")).size());
        assertEquals(1L, Store.asLong(order(order.get("id")).get("evaluate_status")));
    }

    @Test
    public void readAGoodsReviewsWithTheSellersReply() {
        long shop = newStore("回复小铺");
        long goods = newGoods(shop, "孔雀鱼苗", "", 12.0, 50L);
        long reviewer = newUser("老买家");
        // The buyer's review: group 1, to_evaluate_id 0, 4 stars, tied to the first spec.
        long review = store().insert("goods_evaluates", Store.row("order_id", 0, "goods_id", goods,
                "spec_id", specId(goods, 0), "store_id", shop, "uid", reviewer, "scores", 4, "content", "苗子活泼，少了一条",
                "images", new java.util.ArrayList<>(), "to_evaluate_id", 0, "group", 1, "is_del", 0,
                "ctime", StandInServer.now()));
        // The seller's reply: group 2, posted by the shop's seller, pointing at the review through
        // to_evaluate_id.
        store().insert("goods_evaluates", Store.row("order_id", 0, "goods_id", goods, "store_id", shop,
                "uid", sellerOf(shop), "scores", 0, "content", "已补发一条", "to_evaluate_id", review, "group", 2,
                "is_del", 0, "ctime", StandInServer.now()));
        newUser("看评价");

        ActivityCommodityDetailNew page = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(goods)));
        View pageRoot = page.getWindow().getDecorView();
        until(() -> withText(pageRoot, "苗子活泼，少了一条") != null);
        // The reply shows under the review with the label 卖家留言：.
        assertNotNull(withText(pageRoot, "卖家留言：已补发一条"));
        find(pageRoot, v -> v.getId() == R.id.tv_all_evaluate).performClick();
        ActivityGoodEvaluateList reviews = follow(page, ActivityGoodEvaluateList.class);
        View list = reviews.getWindow().getDecorView();
        until(() -> withText(list, "苗子活泼，少了一条") != null);
        // In the full list the reviewer shows as 老买家 followed by the user id.
        assertNotNull(withText(list, "老买家" + reviewer));
        assertNotNull(withText(list, "卖家留言：已补发一条"));
    }

    /** Gives full marks on a star bar, as a tap at its right end does. */
    private static void rate(View stars) {
        // A DOWN then an UP at x 10,000 lies far past the right end of the bar, so the rating
        // reaches its top. Each event is recycled after being handed to the bar.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, 10_000f, 5f, 0);
            ((StarBar) stars).onTouchEvent(e);
            e.recycle();
        }
    }
}
