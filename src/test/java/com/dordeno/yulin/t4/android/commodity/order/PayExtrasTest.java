/*
 * Drives app screens under Robolectric against a local test server through five flows: paying for
 * a second-hand order, labelling the steps of an order status bar, a seller reminding a buyer to
 * confirm receipt, a store choosing a brand circle, and posting a comment with an uploaded
 * picture. Each test seeds data through the support helpers and builds each next screen from the
 * intent the previous screen started. Server replies arrive asynchronously, so the tests poll with
 * await or until. They check what is on screen, the toasts, and the rows in the test server's
 * store.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.physicalstore.ActivityAgentBrandApply;
import com.dordeno.yulin.t4.android.physicalstore.ActivitySelectBrand;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.OrderStatusBar;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.ArchiveSupport;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.FeedSupport;
import com.dordeno.yulin.testsupport.MallSupport;
import com.dordeno.yulin.testsupport.SecondHandSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pingplusplus.android.PingppPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Paying a second-hand order by WeChat (the charge goes to the payment SDK, which answers unpaid),
 * the seller's reminder to confirm receipt of a mall order, and a store picking a brand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericAddresses.class)
public class PayExtrasTest {

    @Test
    public void aSecondHandOrderPaidByWeChatStaysUnpaid() throws Exception {
        StartSupport.startedBefore("1");
        long seller = SecondHandSupport.newSeller("卖水草灯");
        long goodsId = SecondHandSupport.goods(seller, "二手水草灯", 80, 10, 1, 3600);
        long buyer = StartSupport.newUser("微信买家");
        // The wallet is seeded with 200, and the last assertion checks that it still holds exactly
        // that.
        SecondHandSupport.wallet(buyer, 200);
        SecondHandSupport.address(buyer);
        StartSupport.logIn(buyer);
        ActivityCommodityDetail page = Robolectric.buildActivity(ActivityCommodityDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCommodityDetail.class).putExtra("goods_id", "" + goodsId)).setup().get();
        // The detail page fills in asynchronously, so the buy button is pressed only after shown()
        // finds the goods' description bound.
        TestServer.await(() -> shown(page, "二手水草灯"), 10_000);
        page.findViewById(R.id.btn_buy).performClick();
        ActivityOrderConfirm confirm = SecondHandSupport.next(page, ActivityOrderConfirm.class);
        // The confirm page must show a total containing 90, which the charge below carries as
        // 9000.
        TestServer.await(() -> ((TextView) confirm.findViewById(R.id.tv_order_money)).getText().toString().contains("90"), 10_000);
        confirm.findViewById(R.id.tv_submit_order).performClick();
        // Submitting creates the order on the server, and the confirm page then finishes. The
        // intent it started for the pay-way screen carries the new order's id as a string.
        TestServer.await(confirm::isFinishing, 10_000);
        Intent payIntent = SecondHandSupport.started(confirm, SelectPayWayActivity.class);
        long orderId = Long.parseLong(payIntent.getStringExtra("order_id"));

        // The pay screen is built from the same intent the confirm page started, so it works on
        // the order just created.
        SelectPayWayActivity pay = Robolectric.buildActivity(SelectPayWayActivity.class, payIntent).setup().get();
        ListView ways = ((PullToRefreshListView) pay.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pay ways come from the server, so the test waits for a wx row before clicking to
        // avoid an empty adapter.
        TestServer.await(() -> position(ways, "wx") >= 0, 10_000);
        int wx = position(ways, "wx");
        ways.performItemClick(null, wx, ways.getAdapter().getItemId(wx));
        // A one-element array lets the lambda record the captured intent, because locals used in a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        TestServer.await(() -> {
            // Each poll takes the next started-for-result intent from the shadow's queue and
            // discards any that is not for the payment SDK activity, so polling continues until
            // that activity appears.
            ShadowActivity.IntentForResult next = shadowOf(pay).getNextStartedActivityForResult();
            if (next != null && PingppPayActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 10_000);
        ShadowActivity.IntentForResult sdk = started[0];
        JSONObject charge = new JSONObject(sdk.intent.getStringExtra("com.pingplusplus.android.CHARGE"));
        assertEquals("wx", charge.getString("channel"));
        // The charge amount is in hundredths of the shown total: 90 on the confirm page becomes
        // 9000.
        assertEquals(9000, charge.getLong("amount"));
        // The SDK activity is actually run, and its own result code and result intent are fed back
        // to the pay screen, rather than invented ones.
        PingppPayActivity channel = Robolectric.buildActivity(PingppPayActivity.class, sdk.intent).setup().get();
        shadowOf(pay).receiveResult(sdk.intent, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());

        // The pay screen reads that result as a cancelled payment: it shows a toast and stays
        // open.
        TestServer.await(() -> "您已取消支付".equals(AccountSupport.lastToast()), 10_000);
        assertFalse(pay.isFinishing());
        // The order's state is still 10 and the balance is still 200, so the failed payment
        // changed neither the order nor the wallet.
        assertEquals(10L, Store.asLong(SecondHandSupport.row("sh_orders", orderId).get("order_state")));
        assertEquals(200.0, SecondHandSupport.balance(buyer), 0.001);
    }

    @Test
    public void theOrderStatusBarDrawsItsStepsWithoutInsideText() {
        OrderStatusBar bar = new OrderStatusBar(RuntimeEnvironment.getApplication());
        bar.setProText(Arrays.asList("拍下", "付款", "发货", "收货", "评价"));
        bar.setReachedText(Arrays.asList("已拍下", "已付款", "已发货", "已收货", "已评价"));
        bar.setPosition(1);
        // The width is exactly 720 px and the height is unspecified, so the bar chooses its own
        // height; the bitmap below uses that measured height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 720, bar.getMeasuredHeight());
        List<String> labels = new ArrayList<>();
        // The canvas subclass records every non-empty string in draw order while still drawing it.
        bar.draw(new Canvas(Bitmap.createBitmap(720, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (!text.isEmpty()) {
                    labels.add(text);
                }
                super.drawText(text, x, y, paint);
            }
        });
        // With position 1, steps 0 and 1 show their reached text and the others their plain text.
        // No other non-empty text is drawn.
        assertEquals(Arrays.asList("已拍下", "已付款", "发货", "收货", "评价"), labels);
    }

    @Test
    public void theSellerRemindsTheBuyerOnceADay() {
        long shop = MallSupport.newStore("提醒小铺");
        long goods = MallSupport.newGoods(shop, "过滤棉", "", 15.0, 5L);
        long buyer = MallSupport.newUser("待收货人");
        Map<String, Object> order = MallSupport.unpaidOrder(buyer, MallSupport.specId(goods, 0), 1);
        long id = Store.asLong(order.get("id"));
        // The unpaid order is moved straight to status 30 with payment and shipping times set, the
        // state in which the seller's detail page offers 提醒收货 on btn_three.
        MallSupport.store().update("orders", id, Store.row("status", 30, "payment_time", StandInServer.now(),
                "shipping_time", StandInServer.now()));

        MallSupport.loginAs(MallSupport.sellerOf(shop));
        ActivityOrderDetailNew detail = MallSupport.open(ActivityOrderDetailNew.class,
                new Intent().putExtra("order_id", String.valueOf(id)));
        MallSupport.until(() -> MallSupport.text(detail, R.id.btn_three).equals("提醒收货"));
        detail.findViewById(R.id.btn_three).performClick();
        MallSupport.until(() -> "提醒成功".equals(MallSupport.toast()));
        // The reminder is stored as a notice addressed to the buyer.
        assertTrue(String.valueOf(MallSupport.store().find("notices", "uid", buyer).get("body"))
                .contains("卖家提醒您确认收货"));

        // Even after a pause of over a second, a second press on the same day is refused with its
        // own toast.
        MallSupport.waitMillis(1100);
        detail.findViewById(R.id.btn_three).performClick();
        MallSupport.until(() -> "今天已经提醒过买家了".equals(MallSupport.toast()));
    }

    @Test
    public void aStorePicksABrandCircle() {
        TestServer.start();
        ArchiveSupport.newUser();
        ActivitySelectBrand select = Robolectric.buildActivity(ActivitySelectBrand.class,
                new Intent(ArchiveSupport.app(), ActivitySelectBrand.class)).setup().get();
        AdapterView<?> grid = select.findViewById(R.id.gv_brand);
        // awaitTexts waits for both names and returns the texts shown; they serve as the failure
        // message if 七彩神仙圈 also appears.
        String shown = ArchiveSupport.awaitTexts(grid, "森海鱼缸", "清流过滤");
        assertFalse(shown, shown.contains("七彩神仙圈"));
        ArchiveSupport.clickRow(grid, "清流过滤");
        // The title bar's right view confirms the pick. The apply screen receives the chosen
        // circle as a serializable ModelWeiba under selectWeiba.
        select.getRightView().performClick();
        ActivityAgentBrandApply apply = ArchiveSupport.next(select, ActivityAgentBrandApply.class);
        assertEquals("清流过滤", ((ModelWeiba) apply.getIntent().getSerializableExtra("selectWeiba")).getWeiba_name());
    }

    /** A comment with a picture: the upload is filed as an attach of the user, the comment names it. */
    @Test
    public void aCommentWithAPictureUploadedThroughTheObjectStore() {
        TestServer.start();
        com.dordeno.yulin.app.AppStatusManager.getInstance().setAppStatus(com.dordeno.yulin.app.AppStatusManager.STATUS_NORMAL);
        long post = FeedSupport.post(FeedSupport.newUser("author"), "带图评论的帖子", "正文");
        long me = CirclesSupport.newUser("commenter");
        CirclesSupport.login(me);
        // Puts one picture in the album, which pickPictures then selects from the comment box.
        CirclesSupport.picturesInAlbum(1);
        ActivityPostDetailVideo detail = Robolectric.buildActivity(ActivityPostDetailVideo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetailVideo.class)
                        .putExtra("type", "post").putExtra("feed_id", (int) post)).setup().get();
        FeedSupport.idle(800);
        detail.findViewById(R.id.tv_comment).performClick();
        detail.findViewById(R.id.tv_upload_img).performClick();
        CirclesSupport.pickPictures(detail, 1);
        Store store = TestServer.start().store();
        // The upload counts as done only when an attach row exists for the user and the success
        // toast has been shown; up to 20 seconds are allowed.
        TestServer.await(() -> store.find("attaches", "uid", me) != null
                && "上传成功".equals(AccountSupport.lastToast()), 20_000);
        long attach = Store.asLong(store.find("attaches", "uid", me).get("id"));
        ((TextView) detail.findViewById(R.id.et_comment)).setText("看我的缸");
        detail.findViewById(R.id.tv_send).performClick();
        TestServer.await(() -> store.find("comments", "content", "看我的缸") != null, 10_000);
        // The comment's attach_ids, compared as a string, equals the single attach id uploaded
        // above.
        assertEquals(String.valueOf(attach), String.valueOf(store.find("comments", "content", "看我的缸").get("attach_ids")));
        FeedSupport.logout();
    }

    /** Whether the goods' page shows text as its description (laid out as on a phone). */
    private static boolean shown(Activity screen, String text) {
        // The whole window is measured and laid out at 1080 by 1920 before the text is read, so
        // the views are sized as on a phone.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView view = screen.findViewById(R.id.tv_commodity_description);
        // A missing view counts as not shown. contentEquals compares the given text with the
        // view's CharSequence directly.
        return view != null && text.contentEquals(view.getText());
    }

    /**
     * Returns the adapter index of the first ModelPayWay whose paycode matches, or -1 if none
     * does; items of any other type are skipped. The result is an adapter position and is passed
     * as is to performItemClick.
     */
    private static int position(ListView list, String paycode) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ModelPayWay && paycode.equals(((ModelPayWay) item).getPaycode())) {
                return i;
            }
        }
        return -1;
    }
}
