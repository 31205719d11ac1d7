/*
 * Robolectric tests of the second-hand trade: the seller's stall, a goods page, order
 * confirmation, payment, shipping, refunds, evaluation and the neighbourhood listing. They run
 * against the test server and assert on both the screens and store rows such as sh_goods,
 * sh_orders and sh_refunds. Orders are either placed through the screens or inserted in a chosen
 * order_state, mostly through soldOrder. Each screen is built with Robolectric, the next one is
 * taken from the intent it started, and every asynchronous step is awaited by polling a condition.
 * Buyer and seller share one app, so StartSupport.logIn switches the session before each side
 * acts.
 */
package com.dordeno.yulin.t4.android.commodity;

import static com.dordeno.yulin.testsupport.SecondHandSupport.next;
import static com.dordeno.yulin.testsupport.SecondHandSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.show.ActivityGoodsType;
import com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.SecondHandSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.commodity.order.ActivityOrderConfirm;
import com.dordeno.yulin.t4.android.commodity.order.ActivityOrderDetail;
import com.dordeno.yulin.t4.android.commodity.order.NormalTrafficActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.widget.Button;
import android.view.View;
import android.widget.PopupWindow;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The second-hand trade: my stall, a goods' page, buying and selling, the neighbourhood. */
@RunWith(RobolectricTestRunner.class)
public class SecondHandTradeTest {

    /**
     * order_state values as the trade moves them: buyPayShipAndConfirmAGoods walks an order 10 →
     * 20 → 30 → 40, and an agreed refund before shipping leaves it at 0.
     */
    private static final long STATE_UNPAID = 10, STATE_PAID = 20, STATE_SHIPPED = 30, STATE_RECEIVED = 40;

    @Before
    public void setUp() {
        StartSupport.startedBefore("1");
        StartSupport.logOut();
    }

    private static Store store() {
        return TestServer.start().store();
    }

    /**
     * Sets the text directly, with no key events; setText still reaches any text watchers on the
     * field.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void publishAGoodsFromMyStall() {
        long seller = SecondHandSupport.newSeller("卖家");
        StartSupport.logIn(seller);
        ActivityFishFrienderTrade stall = Robolectric.buildActivity(ActivityFishFrienderTrade.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityFishFrienderTrade.class)).setup().get();
        LinearLayout selling = stall.findViewById(R.id.ll_selling_goods);
        // The stall fills its selling tiles after loading, and the first tile is the one that
        // publishes.
        TestServer.await(() -> selling.getChildCount() > 0, 10_000);
        // The first tile publishes: after the real-name check the picture picker opens.
        selling.getChildAt(0).performClick();
        // The picker is started for a result, and only after the real-name check, so the test
        // waits for it.
        TestServer.await(() -> shadowOf(stall).peekNextStartedActivityForResult() != null, 10_000);
        Intent picker = shadowOf(stall).getNextStartedActivityForResult().intent;
        assertEquals(ActivityVideoAndPicSelect.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(SecondHandSupport.picture("goods-" + seller));
        // Hands the stall the picture path under select_result with RESULT_OK, as the picker
        // would; the stall then starts the release form.
        shadowOf(stall).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));

        // The form is kept as a controller so that the category choice can later be delivered to
        // this same instance with newIntent.
        ActivityController<ActivityReleaseCommodity> form = Robolectric.buildActivity(ActivityReleaseCommodity.class,
                started(stall, ActivityReleaseCommodity.class)).setup();
        ActivityReleaseCommodity release = form.get();
        // The form uploads the picture; one sh_attachments row for the seller means the upload
        // finished.
        TestServer.await(() -> store().count("sh_attachments", r -> Store.asLong(r.get("uid")) == seller) == 1, 10_000);
        release.findViewById(R.id.ll_choose_category).performClick();
        ActivityGoodsType types = next(release, ActivityGoodsType.class);
        ListView tops = types.findViewById(R.id.lv_goods_type_top);
        // The top list holds three kinds. Position 2, the third, lists 鱼缸 first among its
        // subcategories.
        TestServer.await(() -> tops.getAdapter().getCount() == 3, 10_000);
        tops.performItemClick(null, 2, 2);
        ListView subs = types.findViewById(R.id.lv_goods_type_sub);
        assertEquals("鱼缸", ((com.dordeno.yulin.model.GoodsTypeBean) subs.getAdapter().getItem(0)).getCat_title());
        subs.performItemClick(null, 0, 0);
        // ActivityGoodsType starts the release form again with the choice. Passing that intent to
        // newIntent gives it to the existing form, which then shows the category name.
        form.newIntent(started(types, ActivityReleaseCommodity.class));
        assertEquals("鱼缸", ((TextView) release.findViewById(R.id.tv_category_name)).getText().toString());

        type(release, R.id.et_send_content, "九成新超白鱼缸，60厘米");
        type(release, R.id.et_price, "260");
        type(release, R.id.et_freight, "20");
        type(release, R.id.et_stock, "1");
        // Content, price 260, freight 20 and stock 1 are typed directly; publishing finishes the
        // form.
        release.findViewById(R.id.btn_release).performClick();
        TestServer.await(release::isFinishing, 10_000);

        List<Map<String, Object>> mine = store().where("sh_goods", r -> Store.asLong(r.get("uid")) == seller);
        assertEquals(1, mine.size());
        Map<String, Object> goods = mine.get(0);
        assertEquals("九成新超白鱼缸，60厘米", goods.get("content"));
        assertEquals(260.0, Double.parseDouble(String.valueOf(goods.get("price"))), 0.001);
        // The chosen third kind and its first subcategory are stored as cat_id_1 31.
        assertEquals(31L, Store.asLong(goods.get("cat_id_1")));
        // After publishing, the goods page is started with the new goods id as a string extra.
        Intent detail = started(release, ActivityCommodityDetail.class);
        assertEquals(String.valueOf(goods.get("id")), detail.getStringExtra("goods_id"));
        assertEquals("发布商品成功", AccountSupport.lastToast());
    }

    @Test
    public void commentLikeCollectReportAndContactTheSeller() {
        long seller = SecondHandSupport.newSeller("摊主");
        // This goods has price 40, freight 5 and stock 1.
        long goodsId = SecondHandSupport.goods(seller, "二手加热棒", 40, 5, 1, 60);
        long viewer = StartSupport.newUser("路人");
        StartSupport.logIn(viewer);
        ActivityCommodityDetail page = Robolectric.buildActivity(ActivityCommodityDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCommodityDetail.class).putExtra("goods_id", "" + goodsId)).setup().get();
        // The page has loaded once its description shows the goods' text.
        TestServer.await(() -> shows(page, R.id.tv_commodity_description, "二手加热棒"), 10_000);

        // ll_comment_btn opens the comment input. The comment and the like are both sent before a
        // single wait for their two rows.
        page.findViewById(R.id.ll_comment_btn).performClick();
        type(page, R.id.et_comment, "还能用多久？");
        page.findViewById(R.id.btn_send_comment).performClick();
        page.findViewById(R.id.ll_dig_btn).performClick();
        TestServer.await(() -> store().count("sh_comments", r -> Store.asLong(r.get("goods_id")) == goodsId) == 1
                && store().count("sh_diggs", r -> Store.asLong(r.get("uid")) == viewer) == 1, 10_000);
        assertEquals("还能用多久？", store().find("sh_comments", "goods_id", goodsId).get("content"));
        // The like count label is formatted from commodity_digs with 1, once the server's reply
        // comes back.
        TestServer.await(() -> shows(page, R.id.tv_dig_num, page.getString(R.string.commodity_digs, 1)), 10_000);

        // The title bar's share sheet collects and reports the goods.
        page.findViewById(R.id.iv_right).performClick();
        // The share sheet is a PopupWindow, taken as the latest one the application showed.
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.ll_goods_collection).performClick();
        TestServer.await(() -> store().count("sh_favorites", r -> Store.asLong(r.get("uid")) == viewer) == 1, 10_000);
        sheet.findViewById(R.id.ll_goods_denounce).performClick();
        // The report button raises a dialog, and the reason typed there is saved as reason in
        // sh_denounces.
        android.app.Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.et_denounce_content)).setText("图片与实物不符");
        report.findViewById(R.id.tv_ok).performClick();
        TestServer.await(() -> store().count("sh_denounces", r -> Store.asLong(r.get("uid")) == viewer) == 1, 10_000);
        assertEquals("图片与实物不符", store().find("sh_denounces", "uid", viewer).get("reason"));

        page.findViewById(R.id.btn_chat).performClick();
        Intent chat = started(page, com.dordeno.yulin.t4.android.tencentchatim.chat.ChatActivity.class);
        // The chat screen receives a ChatInfo whose id is the seller's uid as a string.
        assertEquals("" + seller, ((com.dordeno.yulin.t4.android.tencentchatim.modules.chat.base.ChatInfo) chat.getSerializableExtra("chatInfo")).getId());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp")
    public void browseTheNeighbourhoodByCategory() {
        // The fixed screen size gives the category grid and the tabs a real layout, which the taps
        // by position below depend on.
        long seller = SecondHandSupport.newSeller("街坊");
        long fish = SecondHandSupport.goods(seller, "一对七彩神仙" + seller, 300, 0, 1, 10);
        // The fish goes into category 11 under kind 1; the tank keeps the category goods() gave
        // it.
        store().update("sh_goods", fish, Store.row("cat_id_0", 1, "cat_id_1", 11));
        long tank = SecondHandSupport.goods(seller, "闲置鱼缸" + seller, 90, 0, 1, 5);
        // The tank gets the same coordinates the device reports next, so it is the nearest goods
        // with a place.
        store().update("sh_goods", tank, Store.row("last_latitude", "30.2741", "last_longitude", "120.1551"));
        com.dordeno.yulin.t4.unit.PrefUtils.setCurrentLatitude("30.2741");
        com.dordeno.yulin.t4.unit.PrefUtils.setCurrentLongitude("120.1551");
        StartSupport.logIn(StartSupport.newUser("邻居"));

        com.dordeno.yulin.t4.android.commodity.show.ActivityNeighbourStreet street =
                Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.show.ActivityNeighbourStreet.class).setup().get();
        // The category grid is in a header the list gets once the page's data is in.
        TestServer.await(() -> street.findViewById(R.id.gridview_classify) != null
                && ((android.widget.GridView) street.findViewById(R.id.gridview_classify)).getCount() == 4, 10_000);
        android.widget.GridView cats = street.findViewById(R.id.gridview_classify);
        // Running the main looper lets the grid lay out its children, so getChildCount counts the
        // tiles that show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("the header shows all four categories", 4, cats.getChildCount());
        assertEquals("更多", ((com.dordeno.yulin.model.GoodsTypeBean) cats.getAdapter().getItem(3)).getCat_title());
        // The four lie in one row; 更多, tapped where it shows, opens all the categories.
        assertEquals(cats.getChildAt(0).getTop(), cats.getChildAt(3).getTop());
        // The two tabs, tapped by their words: 附近 lists the goods with a place nearest the device, 全部 all goods.
        TextView all = street.findViewById(R.id.tv_all), near = street.findViewById(R.id.tv_local);
        assertEquals("全部", all.getText().toString());
        assertEquals("附近", near.getText().toString());
        // The tabs sit in a header row of the goods list, two parent levels below the ListView.
        ListView goods = (ListView) ((View) all.getParent()).getParent();
        TestServer.await(() -> goodsIds(goods).contains("" + tank), 10_000);
        com.dordeno.yulin.testsupport.Touch.tapCentre(near);
        // After 附近 the tank leads, and the fish, which was given no place, is not listed.
        TestServer.await(() -> !goodsIds(goods).isEmpty() && goodsIds(goods).get(0).equals("" + tank), 10_000);
        assertTrue(!goodsIds(goods).contains("" + fish));
        com.dordeno.yulin.testsupport.Touch.tapCentre(all);
        // 全部 lists both goods again, checked with no wait.
        assertTrue(goodsIds(goods).contains("" + fish) && goodsIds(goods).contains("" + tank));

        // Tapping the fourth tile, 更多, starts the category page; its intent is kept and built
        // later.
        com.dordeno.yulin.testsupport.Touch.tapCentre(cats.getChildAt(3));
        TestServer.await(() -> shadowOf(street).peekNextStartedActivity() != null, 10_000);
        Intent classify = started(street, com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyDetails.class);
        // A click on the first tile instead opens the goods list of category 11 directly.
        cats.performItemClick(null, 0, 0);
        assertEquals(11, started(street, com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyGoodsList.class).getIntExtra("cat_id", 0));
        // On 商品分类 the first kind's first category, 七彩神仙, tapped where it shows, lists its goods.
        Activity kinds = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyDetails.class, classify).setup().get();
        androidx.recyclerview.widget.RecyclerView sub = kinds.findViewById(R.id.rv_sub);
        // The subcategory list fills asynchronously; its first child is the first category of the
        // first kind.
        TestServer.await(() -> sub.getChildCount() > 0, 10_000);
        TextView first = sub.getChildAt(0).findViewById(R.id.txt_name);
        assertEquals("七彩神仙", first.getText().toString());
        com.dordeno.yulin.testsupport.Touch.tapCentre(first);
        Intent byCat = started(kinds, com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyGoodsList.class);
        // Tapping it passes cat_id 11 as an int extra.
        assertEquals(11, byCat.getIntExtra("cat_id", 0));

        Activity list = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.show.ActivityClassifyGoodsList.class, byCat).setup().get();
        android.widget.GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) list.findViewById(R.id.gv_classify_goods_list)).getRefreshableView();
        // The grid holds ModelWeibo items, and their goods ids are collected in order.
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10_000);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((com.dordeno.yulin.t4.model.ModelWeibo) grid.getAdapter().getItem(i)).getGoods_id());
        }
        assertEquals("" + fish, ids.get(0));
        assertTrue(!ids.contains("" + tank));
        assertEquals("七彩神仙", ((TextView) list.findViewById(R.id.tv_classify)).getText().toString());
        grid.performItemClick(null, 0, 0);
        // Clicking the first tile opens that goods' page by its id.
        assertEquals("" + fish, started(list, ActivityCommodityDetail.class).getStringExtra("goods_id"));
    }

    @Test
    public void aFiveTileStackOfMorePicturesLaysOutAgainAtANewWidth() {
        com.dordeno.yulin.t4.android.widget.StackLayout tiles = new com.dordeno.yulin.t4.android.widget.StackLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            tiles.addView(new android.widget.ImageView(RuntimeEnvironment.getApplication()));
        }
        // Five tiles for eight pictures leave 8 − 5 = 3 unshown, hence the one +3 view.
        tiles.setImgListSize(8);
        // Laying out at 620 and then at 1000 wide checks that the second pass adds no further
        // overlay and moves the tiles to the new width.
        for (int width : new int[]{620, 1000}) {
            tiles.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            tiles.layout(0, 0, width, tiles.getMeasuredHeight());
        }
        // One "+3" over the last tile, and both follow the new width.
        assertEquals(6, tiles.getChildCount());
        // The last tile and the overlay both end at the new right edge, 1000.
        assertEquals(1000, tiles.getChildAt(4).getRight());
        assertEquals(1000, tiles.getChildAt(5).getRight());
    }

    @Test
    public void theLastPieceSellsOnceAndALaterOrderIsRefused() {
        long seller = SecondHandSupport.newSeller("最后一件");
        // Only one piece is in stock.
        long goodsId = SecondHandSupport.goods(seller, "仅剩一个的水泵", 50, 0, 1, 60);
        long first = StartSupport.newUser("先下单");
        long second = StartSupport.newUser("后下单");
        SecondHandSupport.address(first);
        SecondHandSupport.address(second);
        // One intent serves both buyers; good_id carries the goods id as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOrderConfirm.class).putExtra("good_id", "" + goodsId);

        StartSupport.logIn(second);
        // The later buyer's confirmation is opened first, so it loads while the piece is still for
        // sale.
        ActivityOrderConfirm late = Robolectric.buildActivity(ActivityOrderConfirm.class, intent).setup().get();
        TestServer.await(() -> ((TextView) late.findViewById(R.id.tv_order_money)).getText().toString().contains("50"), 10_000);
        StartSupport.logIn(first);
        ActivityOrderConfirm early = Robolectric.buildActivity(ActivityOrderConfirm.class, intent).setup().get();
        TestServer.await(() -> ((TextView) early.findViewById(R.id.tv_order_money)).getText().toString().contains("50"), 10_000);
        // The first buyer's order goes through and takes the only piece.
        early.findViewById(R.id.tv_submit_order).performClick();
        TestServer.await(early::isFinishing, 10_000);

        // The session switches back so that the stale confirmation submits as the second buyer.
        StartSupport.logIn(second);
        late.findViewById(R.id.tv_submit_order).performClick();
        // The server refuses with 商品已售完 (sold out). The screen stays open, there is still just one
        // order, and the stock is 0.
        TestServer.await(() -> "商品已售完".equals(AccountSupport.lastToast()), 10_000);
        assertTrue(!late.isFinishing());
        assertEquals(1, store().count("sh_orders", r -> Store.asLong(r.get("goods_id")) == goodsId));
        assertEquals(0L, Store.asLong(SecondHandSupport.row("sh_goods", goodsId).get("stock_count")));
    }

    @Test
    public void aConfirmationLeftOpenOnASoldOutGoodsOutlivesAnAddressEdit() {
        long seller = SecondHandSupport.newSeller("已售罄");
        // Stock 0 here, so the confirmation opens on its error layout.
        long goodsId = SecondHandSupport.goods(seller, "卖完的水族灯", 30, 0, 0, 60);
        long buyer = StartSupport.newUser("来晚了");
        long home = SecondHandSupport.address(buyer);
        StartSupport.logIn(buyer);
        ActivityOrderConfirm confirm = Robolectric.buildActivity(ActivityOrderConfirm.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOrderConfirm.class).putExtra("good_id", "" + goodsId)).setup().get();
        TestServer.await(() -> confirm.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE, 10_000);

        // Meanwhile the buyer edits his address in the address book; the confirmation hears of it.
        Activity book = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.commodity.address.ActivityAddressList.class)).setup().get();
        ListView rows = book.findViewById(R.id.lv_address);
        // The buyer's single address is listed as one row.
        TestServer.await(() -> rows.getChildCount() == 1, 10_000);
        rows.getChildAt(0).findViewById(R.id.ll_address_edit).performClick();
        Activity edit = next(book, com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit.class);
        type(edit, R.id.et_address_detail, "文三路2号");
        edit.findViewById(R.id.btn_address_save).performClick();
        TestServer.await(edit::isFinishing, 10_000);
        // Idling the main looper delivers anything the saved address posted to the still-open
        // confirmation before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("文三路2号", SecondHandSupport.row("addresses", home).get("address"));
        assertTrue(!confirm.isFinishing());
    }

    @Test
    public void aRefundAskedBeforeShippingIsAgreedAndPaidBack() {
        long seller = SecondHandSupport.newSeller("退款卖家");
        // Price 100, freight 10 and stock 0, as the single piece is sold.
        long goodsId = SecondHandSupport.goods(seller, "二手氧气泵", 100, 10, 0, 60);
        SecondHandSupport.wallet(seller, 0);
        long buyer = StartSupport.newUser("退款买家");
        SecondHandSupport.wallet(buyer, 0);
        long now = com.dordeno.yulin.standin.StandInServer.now();
        // A paid order inserted directly. order_sn and pay_sn are derived from now so they differ,
        // and the buyer's address row is made on the spot.
        long orderId = store().insert("sh_orders", Store.row("goods_id", goodsId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", 100.0, "order_freight", 10.0, "order_state", STATE_PAID, "is_lock", 0,
                "evaluate_state", 0, "add_time", now, "pay_time", now, "order_sn", now * 1000, "pay_sn", now * 1000 + 1,
                "address", Store.row("add_id", SecondHandSupport.address(buyer), "name", "张三", "mobile", "13912345678", "info", "浙江省杭州市"),
                "shipping_type", 0));

        StartSupport.logIn(buyer);
        // For the buyer of a paid order, the left button offers 申请退款 (ask for a refund).
        ActivityOrderDetail paid = orderDetail("" + orderId);
        Button ask = paid.findViewById(R.id.btn_left);
        assertEquals("申请退款", ask.getText().toString());
        ask.performClick();
        com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity apply =
                next(paid, com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity.class);
        type(apply, R.id.et_refund_reason, "买错型号了");
        // A picture of the goods goes with the application.
        androidx.recyclerview.widget.RecyclerView grid = apply.findViewById(R.id.release_recyclerView);
        // The picture grid shows its add cell; clicking the first cell starts the picker for a
        // result.
        TestServer.await(() -> grid.getChildCount() > 0, 10_000);
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(List.of(SecondHandSupport.picture("refund-" + buyer)));
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Submitting waits until the single picture has fully uploaded (progress 100), so it has
        // an attach id.
        TestServer.await(() -> apply.mSelectPath.size() == 1 && apply.mSelectPath.get(0).getProgress() == 100, 10_000);
        apply.findViewById(R.id.btn_arrly_for).performClick();
        TestServer.await(apply::isFinishing, 10_000);
        Map<String, Object> refund = store().find("sh_refunds", "order_id", orderId);
        // The refund asked is the whole 100 + 10 freight = 110, and the order is locked while the
        // refund is open.
        assertEquals(110.0, Double.parseDouble(String.valueOf(refund.get("refund_amount"))), 0.001);
        assertEquals(1L, Store.asLong(SecondHandSupport.row("sh_orders", orderId).get("is_lock")));
        List<?> pictures = (List<?>) refund.get("attach_ids");
        // The refund keeps the uploaded picture's attach id.
        assertEquals(String.valueOf(apply.mSelectPath.get(0).getAttach_id()), String.valueOf(pictures.get(0)));

        // The buyer changes the application: the edit screen shows the picture again and keeps it.
        Intent details = started(apply, com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class);
        // The refund details intent started after submitting is reused for both the buyer's and
        // the seller's view.
        Activity buyerView = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class, details).setup().get();
        TestServer.await(() -> shows(buyerView, R.id.tv_refund_state, "等待卖家处理退款申请"), 10_000);
        // For the buyer, the right button reopens the application for editing.
        buyerView.findViewById(R.id.btn_refund_right).performClick();
        com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity edit =
                next(buyerView, com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity.class);
        TestServer.await(() -> edit.mSelectPath.size() == 1, 10_000);
        // The edit screen reloads the picture from the server, showing the stored attachment's url
        // as its path.
        assertEquals(SecondHandSupport.row("sh_attachments", Store.asLong(pictures.get(0))).get("url"), edit.mSelectPath.get(0).getPath());
        assertEquals("买错型号了", ((TextView) edit.findViewById(R.id.et_refund_reason)).getText().toString());
        edit.findViewById(R.id.btn_arrly_for).performClick();
        TestServer.await(edit::isFinishing, 10_000);
        // Resubmitting without changes keeps the same attach_ids.
        assertEquals(pictures, SecondHandSupport.row("sh_refunds", Store.asLong(refund.get("id"))).get("attach_ids"));

        StartSupport.logIn(seller);
        Activity sellerView = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class, details).setup().get();
        TestServer.await(() -> shows(sellerView, R.id.tv_refund_state, "等待卖家处理退款申请"), 10_000);
        // For the seller, the same button reads 同意 (agree).
        Button agree = sellerView.findViewById(R.id.btn_refund_right);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        AccountSupport.clickInLastDialog("确定");
        // An agreed refund sets order_state to 0. The buyer's wallet goes from 0 to 110 and the
        // goods' stock from 0 back to 1.
        TestServer.await(() -> state("" + orderId) == 0, 10_000);
        assertEquals(110.0, SecondHandSupport.balance(buyer), 0.001);
        assertEquals(1L, Store.asLong(SecondHandSupport.row("sh_goods", goodsId).get("stock_count")));
    }

    @Test
    public void aRefusedRefundIsAskedAgainThenWithdrawnAndTheOrderGoesOn() {
        long seller = SecondHandSupport.newSeller("拒退卖家");
        long goodsId = SecondHandSupport.goods(seller, "二手水泵", 80, 0, 0, 60);
        long buyer = StartSupport.newUser("拒退买家");
        long now = com.dordeno.yulin.standin.StandInServer.now();
        // A shipped, locked order with an open refund of status 10 and return_type 1.
        long orderId = store().insert("sh_orders", Store.row("goods_id", goodsId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", 80.0, "order_freight", 0.0, "order_state", STATE_SHIPPED, "is_lock", 1,
                "add_time", now, "order_sn", now * 1000 + 7, "shipping_type", 3));
        long refundId = store().insert("sh_refunds", Store.row("order_id", orderId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_id", goodsId, "goods_num", 1, "refund_amount", 80.0, "return_type", 1, "buyer_note", "不想要了",
                "status", 10, "ctime", now));
        Intent details = new Intent(RuntimeEnvironment.getApplication(),
                com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class).putExtra("order_id", "" + orderId);

        StartSupport.logIn(seller);
        Activity sellerView = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class, details).setup().get();
        TestServer.await(() -> shows(sellerView, R.id.tv_refund_state, "等待卖家处理退款申请"), 10_000);
        sellerView.findViewById(R.id.btn_refund_left).performClick();
        Activity refuse = next(sellerView, com.dordeno.yulin.t4.android.commodity.refund.RefuseRefundActivity.class);
        // An empty reason is refused on the screen with the toast below, and the screen stays
        // open.
        refuse.findViewById(R.id.btn_submit).performClick();
        assertEquals("拒绝理由不能为空", AccountSupport.lastToast());
        type(refuse, R.id.et_refuse_reason, "商品完好无损");
        refuse.findViewById(R.id.btn_submit).performClick();
        TestServer.await(refuse::isFinishing, 10_000);
        // The refusal reason is stored as seller_note on the same refund row.
        assertEquals("商品完好无损", SecondHandSupport.row("sh_refunds", refundId).get("seller_note"));

        StartSupport.logIn(buyer);
        Activity buyerView = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class, details).setup().get();
        TestServer.await(() -> shows(buyerView, R.id.tv_refund_state, "卖家拒绝了退款申请"), 10_000);
        // After a refusal, the buyer's right button offers 再次申请 (ask again).
        Button again = buyerView.findViewById(R.id.btn_refund_right);
        assertEquals("再次申请", again.getText().toString());
        again.performClick();
        Activity apply = next(buyerView, com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity.class);
        // The new application lowers the amount to 60 and updates the existing row, refundId,
        // rather than adding one.
        type(apply, R.id.et_refund_edit_price, "60");
        type(apply, R.id.et_refund_reason, "水泵噪音大");
        apply.findViewById(R.id.btn_arrly_for).performClick();
        TestServer.await(apply::isFinishing, 10_000);
        // The buyer's details screen shows the wait for the seller again once the application
        // screen closes.
        TestServer.await(() -> shows(buyerView, R.id.tv_refund_state, "等待卖家处理退款申请"), 10_000);
        assertEquals(60.0, Double.parseDouble(String.valueOf(SecondHandSupport.row("sh_refunds", refundId).get("refund_amount"))), 0.001);

        // The left button withdraws after a confirmation. The refund then reads 买家已撤销退款申请, the
        // order is unlocked, and it stays shipped.
        buyerView.findViewById(R.id.btn_refund_left).performClick();
        AccountSupport.clickInLastDialog("确定");
        TestServer.await(() -> shows(buyerView, R.id.tv_refund_state, "买家已撤销退款申请"), 10_000);
        assertEquals(0L, Store.asLong(SecondHandSupport.row("sh_orders", orderId).get("is_lock")));
        assertEquals(STATE_SHIPPED, state("" + orderId));
    }

    @Test
    public void polishOnceAnHourAndTakeDownFromMyList() {
        long seller = SecondHandSupport.newSeller("擦亮");
        // Price 30 and stock 1.
        long goodsId = SecondHandSupport.goods(seller, "旧滤材一箱", 30, 0, 1, 7200);
        StartSupport.logIn(seller);
        com.dordeno.yulin.t4.android.commodity.mycommodity.ActivityMyCommodity mine = Robolectric.buildActivity(
                com.dordeno.yulin.t4.android.commodity.mycommodity.ActivityMyCommodity.class).setup().get();
        androidx.fragment.app.Fragment selling = null;
        // The selling list lives in FragmentSelling; if several were present, the loop would keep
        // the last one.
        for (androidx.fragment.app.Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dordeno.yulin.t4.android.commodity.mycommodity.FragmentSelling) {
                selling = f;
            }
        }
        ListView list = ((PullToRefreshListView) selling.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for at least one row beyond the header and footer views.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10_000);
        int first = list.getHeaderViewsCount();
        // getView with a null convertView builds a fresh row bound to the first goods, and its
        // polish button is clicked.
        list.getAdapter().getView(first, null, list).findViewById(R.id.btn_commodity_fresh).performClick();
        TestServer.await(() -> "成功擦亮".equals(AccountSupport.lastToast()), 10_000);
        // Polishing sets xtime to the server's now, so it is less than 60 seconds old.
        assertTrue(com.dordeno.yulin.standin.StandInServer.now() - Store.asLong(SecondHandSupport.row("sh_goods", goodsId).get("xtime")) < 60);
        list.getAdapter().getView(first, null, list).findViewById(R.id.btn_commodity_fresh).performClick();
        // A second polish within the hour is refused with 一小时内只能擦亮一次 (only once an hour).
        TestServer.await(() -> "一小时内只能擦亮一次".equals(AccountSupport.lastToast()), 10_000);

        list.getAdapter().getView(first, null, list).findViewById(R.id.btn_commodity_delete).performClick();
        // The confirmed delete marks the goods is_del 1; the row itself stays in sh_goods.
        AccountSupport.clickInLastDialog("确定");
        TestServer.await(() -> Store.asLong(SecondHandSupport.row("sh_goods", goodsId).get("is_del")) == 1, 10_000);
    }

    @Test
    public void editingOnlyTheStockKeepsTheFreight() {
        long seller = SecondHandSupport.newSeller("改库存");
        // Freight 12.5 and stock 1.
        long goodsId = SecondHandSupport.goods(seller, "二手增氧泵", 45, 12.5, 1, 60);
        StartSupport.logIn(seller);
        // The type 41 extra with a goods id opens the form on an existing goods.
        ActivityReleaseCommodity edit = Robolectric.buildActivity(ActivityReleaseCommodity.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityReleaseCommodity.class)
                        .putExtra("type", 41).putExtra("goods_id", "" + goodsId)).setup().get();
        // Typing waits until the stored stock 1 has been filled in.
        TestServer.await(() -> "1".contentEquals(((TextView) edit.findViewById(R.id.et_stock)).getText()), 10_000);
        type(edit, R.id.et_stock, "3");
        edit.findViewById(R.id.btn_release).performClick();
        TestServer.await(edit::isFinishing, 10_000);
        Map<String, Object> goods = SecondHandSupport.row("sh_goods", goodsId);
        assertEquals(3L, Store.asLong(goods.get("stock_count")));
        // The stock becomes 3 while the freight stays 12.5.
        assertEquals(12.5, Double.parseDouble(String.valueOf(goods.get("freight"))), 0.001);
    }

    /** Editing a goods that was deleted meanwhile: the wait ends, the form is not left behind a dialog. */
    @Test
    public void editingADeletedGoodsEndsTheWait() {
        long seller = SecondHandSupport.newSeller("删后编辑");
        long goodsId = SecondHandSupport.goods(seller, "旧加热棒", 20, 0, 1, 60);
        // The goods is marked deleted before the form asks for it.
        store().update("sh_goods", goodsId, Store.row("is_del", 1));
        StartSupport.logIn(seller);
        Robolectric.buildActivity(ActivityReleaseCommodity.class, new Intent(RuntimeEnvironment.getApplication(), ActivityReleaseCommodity.class)
                .putExtra("type", 41).putExtra("goods_id", "" + goodsId)).setup();
        // The dialog shown last is the wait dialog the form raises while loading, and the test
        // passes once it stops showing.
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        TestServer.await(() -> !wait.isShowing(), 10_000);
    }

    /** A sold goods of seller and its order by buyer in a state, as the trade leaves them; the order id. */
    private static long soldOrder(long seller, long buyer, double price, double freight, long state, int shippingType) {
        // Each call makes its own goods with stock 0, its title made unique by the buyer id.
        long goodsId = SecondHandSupport.goods(seller, "二手水族用品" + buyer, price, freight, 0, 60);
        long now = com.dordeno.yulin.standin.StandInServer.now();
        // order_sn and pay_sn combine now with the goods id, so two orders made in the same second
        // still differ: with now 5 and goods 7, order_sn is 5007 and pay_sn 500007.
        return store().insert("sh_orders", Store.row("goods_id", goodsId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", price, "order_freight", freight, "order_state", state, "is_lock", 0,
                "evaluate_state", 0, "add_time", now, "pay_time", now, "order_sn", now * 1000 + goodsId, "pay_sn", now * 100000 + goodsId,
                "address", Store.row("add_id", SecondHandSupport.address(buyer), "name", "张三", "mobile", "13912345678", "info", "浙江省杭州市"),
                "shipping_type", shippingType));
    }

    @Test
    public void theSellerChangesOnlyThePriceAndTheFreightStays() {
        long seller = SecondHandSupport.newSeller("改价卖家");
        long buyer = StartSupport.newUser("改价买家");
        // An unpaid order of 100 with freight 12.5.
        long orderId = soldOrder(seller, buyer, 100, 12.5, STATE_UNPAID, 0);
        StartSupport.logIn(seller);
        ActivityOrderDetail unpaid = orderDetail("" + orderId);
        // For the seller of an unpaid order, the right button reads 修改价格 (change price).
        Button change = unpaid.findViewById(R.id.btn_right);
        assertEquals("修改价格", change.getText().toString());
        change.performClick();
        Activity modify = next(unpaid, com.dordeno.yulin.t4.android.commodity.order.ActivityPriceModify.class);
        type(modify, R.id.et_modify_price, "90");
        modify.findViewById(R.id.btn_modify_ok).performClick();
        TestServer.await(modify::isFinishing, 10_000);
        Map<String, Object> order = SecondHandSupport.row("sh_orders", orderId);
        assertEquals(90.0, Double.parseDouble(String.valueOf(order.get("order_price"))), 0.001);
        assertEquals(12.5, Double.parseDouble(String.valueOf(order.get("order_freight"))), 0.001);
    }

    @Test
    public void theBuyerTapsTheTrackingOfAParcelWhoseCarrierIsGone() {
        long seller = SecondHandSupport.newSeller("快递卖家");
        long buyer = StartSupport.newUser("快递买家");
        // A shipped order with shipping_type 1.
        long orderId = soldOrder(seller, buyer, 60, 0, STATE_SHIPPED, 1);
        // The carrier it was sent with is no longer among the expresses.
        store().update("sh_orders", orderId, Store.row("shipping_express_id", 987654, "shipping_code", "SF20240001",
                "shipping_time", com.dordeno.yulin.standin.StandInServer.now()));
        StartSupport.logIn(buyer);
        ActivityOrderDetail sent = orderDetail("" + orderId);
        // The page has loaded as the buyer's view of a shipped order.
        assertEquals("确认收货", ((Button) sent.findViewById(R.id.btn_right)).getText().toString());
        sent.findViewById(R.id.fl_logistics).performClick();
        // Tapping the tracking panel must leave the page open even though the carrier id matches
        // no express.
        assertTrue(!sent.isFinishing());
    }

    @Test
    public void aGoodsBackRefundChangedByTheBuyerStaysAGoodsBackRefund() {
        long seller = SecondHandSupport.newSeller("退货卖家");
        long buyer = StartSupport.newUser("退货买家");
        // A shipped order, locked by the goods-back refund (return_type 2) and its log entry
        // inserted next.
        long orderId = soldOrder(seller, buyer, 80, 0, STATE_SHIPPED, 3);
        store().update("sh_orders", orderId, Store.row("is_lock", 1));
        long now = com.dordeno.yulin.standin.StandInServer.now();
        long refundId = store().insert("sh_refunds", Store.row("order_id", orderId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_id", SecondHandSupport.row("sh_orders", orderId).get("goods_id"), "goods_num", 1, "refund_amount", 80.0,
                "return_type", 2, "buyer_note", "鱼缸漏水", "attach_ids", new ArrayList<>(), "status", 10, "ctime", now));
        store().insert("sh_refund_logs", Store.row("refund_id", refundId, "uid", buyer, "status", 10, "return_type", 2,
                "msg", "买家申请退货退款", "content", Store.row("refund_amount", 80.0, "buyer_note", "鱼缸漏水",
                        "attachInfo", new ArrayList<>()), "ctime", now));
        Intent details = new Intent(RuntimeEnvironment.getApplication(),
                com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class).putExtra("order_id", "" + orderId);

        StartSupport.logIn(buyer);
        Activity buyerView = Robolectric.buildActivity(com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails.class, details).setup().get();
        TestServer.await(() -> shows(buyerView, R.id.tv_refund_state, "等待卖家处理退款申请"), 10_000);
        buyerView.findViewById(R.id.btn_refund_right).performClick();
        Activity edit = next(buyerView, com.dordeno.yulin.t4.android.commodity.refund.ApplyForRefundActivity.class);
        // The edit screen is filled from the refund, so the test waits for the stored reason to
        // appear.
        TestServer.await(() -> "鱼缸漏水".contentEquals(((TextView) edit.findViewById(R.id.et_refund_reason)).getText()), 10_000);
        // The return kind shows as 退货退款 (goods back and refund).
        assertEquals("退货退款", ((TextView) edit.findViewById(R.id.tv_refund_content)).getText().toString());
        type(edit, R.id.et_refund_reason, "鱼缸漏水，退回");
        edit.findViewById(R.id.btn_arrly_for).performClick();
        TestServer.await(edit::isFinishing, 10_000);
        Map<String, Object> refund = SecondHandSupport.row("sh_refunds", refundId);
        assertEquals("鱼缸漏水，退回", refund.get("buyer_note"));
        // return_type is still 2 after the buyer's edit.
        assertEquals(2L, Store.asLong(refund.get("return_type")));
    }

    @Test
    public void aPhotoOfOneEvaluationDoesNotGoWithTheNextOrdersEvaluation() {
        long seller = SecondHandSupport.newSeller("评价卖家");
        long buyer = StartSupport.newUser("评价买家");
        // Two received orders between the same seller and buyer, each evaluated on a screen of its
        // own.
        long first = soldOrder(seller, buyer, 50, 0, STATE_RECEIVED, 3);
        long second = soldOrder(seller, buyer, 70, 0, STATE_RECEIVED, 3);
        StartSupport.logIn(buyer);

        com.dordeno.yulin.t4.android.commodity.order.EvaluateDealActivity withPhoto = evaluate(first);
        androidx.recyclerview.widget.RecyclerView grid = withPhoto.findViewById(R.id.release_recyclerView);
        TestServer.await(() -> grid.getChildCount() > 0, 10_000);
        grid.getChildAt(0).performClick();
        Intent picker = shadowOf(withPhoto).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>(List.of(SecondHandSupport.picture("evaluate-" + buyer)));
        shadowOf(withPhoto).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Waits for the photo's upload to finish so that its attach id is known.
        TestServer.await(() -> withPhoto.mSelectPath.size() == 1 && withPhoto.mSelectPath.get(0).getProgress() == 100, 10_000);
        type(withPhoto, R.id.et_evaluate_content, "鱼很精神");
        withPhoto.findViewById(R.id.btn_submit).performClick();
        TestServer.await(withPhoto::isFinishing, 10_000);
        // The first evaluation stores exactly that one attach id.
        assertEquals(String.valueOf(withPhoto.mSelectPath.get(0).getAttach_id()),
                String.valueOf(store().find("sh_evaluations", "order_id", first).get("attach_ids")));

        com.dordeno.yulin.t4.android.commodity.order.EvaluateDealActivity plain = evaluate(second);
        type(plain, R.id.et_evaluate_content, "包装很好");
        plain.findViewById(R.id.btn_submit).performClick();
        TestServer.await(plain::isFinishing, 10_000);
        Map<String, Object> evaluation = store().find("sh_evaluations", "order_id", second);
        assertEquals("包装很好", evaluation.get("content"));
        // The second evaluation stores an empty attach_ids, so the photo did not carry over.
        assertEquals("", String.valueOf(evaluation.get("attach_ids")));
    }

    /** The buyer's evaluation screen of a received order, opened from the order's page. */
    private static com.dordeno.yulin.t4.android.commodity.order.EvaluateDealActivity evaluate(long orderId) {
        ActivityOrderDetail received = Robolectric.buildActivity(ActivityOrderDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetail.class).putExtra("order_id", "" + orderId)).setup().get();
        Button single = received.findViewById(R.id.btn_single);
        // Once the received order has loaded, its single button offers 立即评价 (evaluate now).
        TestServer.await(() -> "立即评价".contentEquals(single.getText()), 10_000);
        single.performClick();
        return next(received, com.dordeno.yulin.t4.android.commodity.order.EvaluateDealActivity.class);
    }

    /** Types the pay password into the password window shown last. */
    private static void enterPayPassword() {
        // The password window is the latest PopupWindow, and it must be showing before anything is
        // typed.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no password window", window != null && window.isShowing());
        SecurityPasswordEditText pass = window.getContentView().findViewById(R.id.et_pass);
        // The password goes into the inner edit field; no confirm button is tapped afterwards.
        pass.getSecurityEdit().setText(SecondHandSupport.PAY_PASSWORD);
    }

    private static ActivityOrderDetail orderDetail(String orderId) {
        ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetail.class).putExtra("order_id", orderId)).setup().get();
        Button right = detail.findViewById(R.id.btn_right);
        // A non-empty right button label means the order has loaded.
        TestServer.await(() -> right.getText().length() > 0, 10_000);
        return detail;
    }

    private static long state(String orderId) {
        // Reads order_state from the order row, found by its numeric id.
        return Store.asLong(SecondHandSupport.row("sh_orders", Long.parseLong(orderId)).get("order_state"));
    }

    @Test
    public void buyPayShipAndConfirmAGoods() {
        long seller = SecondHandSupport.newSeller("卖鱼缸");
        // Price 120, freight 10 and stock 2.
        long goodsId = SecondHandSupport.goods(seller, "二手过滤桶", 120, 10, 2, 3600);
        SecondHandSupport.wallet(seller, 0);
        long buyer = StartSupport.newUser("买家");
        SecondHandSupport.wallet(buyer, 500);
        SecondHandSupport.address(buyer);
        StartSupport.logIn(buyer);

        ActivityCommodityDetail page = Robolectric.buildActivity(ActivityCommodityDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCommodityDetail.class).putExtra("goods_id", "" + goodsId)).setup().get();
        TextView buy = page.findViewById(R.id.btn_buy);
        TestServer.await(() -> shows(page, R.id.tv_commodity_description, "二手过滤桶"), 10_000);
        buy.performClick();
        ActivityOrderConfirm confirm = next(page, ActivityOrderConfirm.class);
        TextView total = confirm.findViewById(R.id.tv_order_money);
        // The confirmation total is 120 + 10 = 130.
        TestServer.await(() -> total.getText().toString().contains("130"), 10_000);
        confirm.findViewById(R.id.tv_submit_order).performClick();
        TestServer.await(confirm::isFinishing, 10_000);

        Intent payIntent = started(confirm, SelectPayWayActivity.class);
        String orderId = payIntent.getStringExtra("order_id");
        // Placing the order leaves it unpaid but already takes one piece, so stock goes from 2 to
        // 1.
        assertEquals(STATE_UNPAID, state(orderId));
        assertEquals(1L, Store.asLong(SecondHandSupport.row("sh_goods", goodsId).get("stock_count")));
        SelectPayWayActivity pay = Robolectric.buildActivity(SelectPayWayActivity.class, payIntent).setup().get();
        ListView ways = ((PullToRefreshListView) pay.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Waits for the wallet pay way yulin_pay to be listed, then clicks its row.
        TestServer.await(() -> position(ways, "yulin_pay") >= 0, 10_000);
        int wallet = position(ways, "yulin_pay");
        ways.performItemClick(null, wallet, ways.getAdapter().getItemId(wallet));
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10_000);
        enterPayPassword();
        TestServer.await(pay::isFinishing, 10_000);
        assertEquals(STATE_PAID, state(orderId));
        // 500 − 130 = 370 is left in the buyer's wallet.
        assertEquals(370.0, SecondHandSupport.balance(buyer), 0.001);
        // Paying opens the order page for the same order id.
        assertEquals(orderId, started(pay, ActivityOrderDetail.class).getStringExtra("order_id"));

        // The seller ships by air.
        StartSupport.logIn(seller);
        ActivityOrderDetail sold = orderDetail(orderId);
        assertEquals("立即发货", ((Button) sold.findViewById(R.id.btn_right)).getText().toString());
        sold.findViewById(R.id.btn_right).performClick();
        // 立即发货 raises a dialog of shipping ways, and position 2 is chosen.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        choices.performItemClick(null, 2, 2);
        NormalTrafficActivity ship = next(sold, NormalTrafficActivity.class);
        // The flight and the waybill number are typed before sending.
        type(ship, R.id.et_logistics, "CA1234");
        type(ship, R.id.et_express_no, "TH778899");
        ship.findViewById(R.id.btn_send).performClick();
        TestServer.await(ship::isFinishing, 10_000);
        assertEquals(STATE_SHIPPED, state(orderId));

        // The buyer confirms with his pay password; the money goes to the seller.
        StartSupport.logIn(buyer);
        ActivityOrderDetail bought = orderDetail(orderId);
        Button receive = bought.findViewById(R.id.btn_right);
        assertEquals("确认收货", receive.getText().toString());
        receive.performClick();
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10_000);
        enterPayPassword();
        TestServer.await(() -> state(orderId) == STATE_RECEIVED, 10_000);
        // The seller's wallet goes from 0 to 130, the price plus freight.
        assertEquals(130.0, SecondHandSupport.balance(seller), 0.001);
        // After receipt, the single button offers the evaluation.
        TestServer.await(() -> "立即评价".contentEquals(((Button) bought.findViewById(R.id.btn_single)).getText()), 10_000);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theSellerOpensHisOrdersToShipByTheCountUnderWhatHeSold() {
        long seller = SecondHandSupport.newSeller("摊位卖家");
        long goodsId = SecondHandSupport.goods(seller, "二手水草灯", 60, 0, 1, 60);
        long buyer = StartSupport.newUser("摊位买家");
        long now = com.dordeno.yulin.standin.StandInServer.now();
        // A paid order awaiting shipping.
        store().insert("sh_orders", Store.row("goods_id", goodsId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", 60.0, "order_freight", 0.0, "order_state", STATE_PAID, "is_lock", 0,
                "evaluate_state", 0, "add_time", now, "pay_time", now, "order_sn", now * 1000 + 3, "shipping_type", 0));
        StartSupport.logIn(seller);
        ActivityFishFrienderTrade stall = Robolectric.buildActivity(ActivityFishFrienderTrade.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityFishFrienderTrade.class)).setup().get();
        LinearLayout sold = stall.findViewById(R.id.ll_sell_out_orders);
        // The four count tiles sit under 我卖出的.
        TestServer.await(() -> sold.getChildCount() == 4, 10_000);
        // The four counts stand in a row under 我卖出的, each wholly on the screen; the second is the order to ship.
        TextView toShip = (TextView) sold.getChildAt(1);
        // Each tile shows its count, a line break, then its label; 待发货 counts the one paid order.
        assertEquals("1\n待发货", toShip.getText().toString());
        com.dordeno.yulin.testsupport.Touch.tapCentre(toShip);
        assertTrue(com.dordeno.yulin.testsupport.Touch.onScreen(toShip));
        Intent opened = started(stall, com.dordeno.yulin.t4.android.commodity.order.ActivityMySelled.class);
        // The second tile opens the sold-orders list with index_page 2.
        assertEquals(2, opened.getIntExtra("index_page", 0));
    }

    /** The goods_ids the list shows, in order. */
    private static List<String> goodsIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items that are not ModelWeibo, such as header rows, are skipped.
            if (list.getAdapter().getItem(i) instanceof com.dordeno.yulin.t4.model.ModelWeibo) {
                ids.add(((com.dordeno.yulin.t4.model.ModelWeibo) list.getAdapter().getItem(i)).getGoods_id());
            }
        }
        return ids;
    }

    /** Whether the screen shows text in the view id (which may not be there yet). */
    private static boolean shows(Activity screen, int id, String text) {
        // Each call first runs a full measure and layout of the window at a fixed 1080 × 1920.
        // findViewById then returns null while the view is not yet in the tree.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        TextView view = screen.findViewById(id);
        return view != null && text.contentEquals(view.getText());
    }

    /** The list position of the pay way paycode, -1 while it is not there. */
    private static int position(ListView ways, String paycode) {
        // The loop stops at once while the adapter is null, so callers get −1 until the list has
        // data.
        for (int i = 0; ways.getAdapter() != null && i < ways.getAdapter().getCount(); i++) {
            Object item = ways.getAdapter().getItem(i);
            if (item instanceof ModelPayWay && paycode.equals(((ModelPayWay) item).getPaycode())) {
                return i;
            }
        }
        return -1;
    }
}
