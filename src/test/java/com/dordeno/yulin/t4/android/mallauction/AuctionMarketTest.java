/*
 * Robolectric tests that drive the auction screens against a test server: the helper classes seed
 * sellers, lots and buyers, and each test then checks what a screen shows and which rows land in
 * the backing store. Setup calls such as signing up, bidding and following go straight to the
 * server through AuctionSupport.act rather than through screens. A screen is opened only after the
 * right user is logged in. Lists fill asynchronously, so every check of loaded content polls with
 * TestServer.await before asserting. Each lot name ends with the seller's id, so tests that share
 * the store only ever match their own rows.
 */
package com.dordeno.yulin.t4.android.mallauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.ActivityMyAuction;
import com.dordeno.yulin.t4.android.commodity.show.ActivityShowBigImage;
import com.dordeno.yulin.t4.android.wallet.ActivityMallBond;
import com.dordeno.yulin.t4.android.wallet.ActivityMyBond;
import com.dordeno.yulin.testsupport.AuctionSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The auction home and the search of lots, a buyer's auctions, a seller's lots (relisting, ending a 标场 at a bid), deposits in the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AuctionMarketTest {

    /**
     * Runs after every test so the next one starts logged out, whichever user this one logged in.
     */
    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Looks up the address row the store finds for this uid and returns its id; signing up for a
     * lot needs it as add_id.
     */
    private static long address(long uid) {
        return Store.asLong(AuctionSupport.store().find("addresses", "uid", uid).get("id"));
    }

    /** The buyer signs up for the lot (paying its deposit from his balance when it has one) and bids price. */
    private static void signUpAndBid(long buyer, long lot, int price) {
        // The sign-up reply decides the next step: its data carries is_need_pay and, when payment
        // is needed, the bond_order_id to pay.
        org.json.JSONObject bond = AuctionSupport.act(buyer, "MallAuctionOrder/submitBond", "auction_goods_id",
                String.valueOf(lot), "add_id", String.valueOf(address(buyer)));
        // Payment is skipped when is_need_pay is anything but 1, so lots whose deposit needs no
        // payment go straight to the bid.
        if (bond.optJSONObject("data").optInt("is_need_pay") == 1) {
            assertEquals(1, AuctionSupport.act(buyer, "MallAuctionOrder/payBond", "bond_order_id",
                    bond.optJSONObject("data").optString("bond_order_id"), "paycode", "yulin_pay",
                    "input_password", AuctionSupport.PAY_PASSWORD).optInt("status"));
        }
        // Bidding is checked only through status 1 in the reply; callers assert any balance or
        // deposit effects themselves.
        assertEquals(1, AuctionSupport.act(buyer, "MallAuctionGoods/userPostAuctionPrice", "auction_goods_id",
                String.valueOf(lot), "price", String.valueOf(price)).optInt("status"));
    }

    @Test
    public void theHomeListsBiddingLotsAndTheSearchFindsOneByName() {
        long seller = AuctionSupport.seller("金龙渔场");
        // The seller id in the name keeps the search and list checks below from matching lots that
        // other tests created.
        String name = "红尾金龙 " + seller;
        long lot = AuctionSupport.lot(seller, name, 300, 30, 0, 24);
        ActivityAuctionHome home = PeopleSupport.open(ActivityAuctionHome.class);
        View root = home.getWindow().getDecorView();
        // The home list loads asynchronously, so the test waits up to 10 s for the lot's name
        // before checking the other home text.
        TestServer.await(() -> PeopleSupport.shows(root, name), 10_000);
        assertTrue(PeopleSupport.shows(root, "即将结束"));

        home.findViewById(R.id.tv_search_aucgoods).performClick();
        ActivityAucGoodsSearch search = AuctionSupport.next(home, ActivityAucGoodsSearch.class);
        EditText box = search.findViewById(R.id.et_search_content);
        // The query is "金龙 <seller id>", a substring of the lot name "红尾金龙 <seller id>", so the
        // search has to match part of a name.
        box.setText("金龙 " + seller);
        // Firing IME_ACTION_SEARCH on the box is how the keyboard's search key submits; the result
        // screen is then taken from the search activity's started intents.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ActivityAucGoodsSearchResult found = AuctionSupport.next(search, ActivityAucGoodsSearchResult.class);
        View list = found.findViewById(R.id.rl_container);
        TestServer.await(() -> PeopleSupport.shows(list, name), 10_000);
        // Exactly one shown text may contain the query, so the same lot must not appear twice in
        // the results.
        assertEquals(1, PeopleSupport.texts(list).stream().filter(t -> t.contains("金龙 " + seller)).count());
        assertTrue(PeopleSupport.click(list, name));
        // The row click should start the lot's detail screen with the lot id passed as a String
        // extra, not a number.
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(String.valueOf(lot), detail.getStringExtra("auction_goods_id"));
    }

    /**
     * The buyer is created with a 0 balance; signUpAndBid still works when the reply says no
     * deposit payment is needed.
     */
    @Test
    public void aBuyerSeesTheLotsHeBidsOnAndTheOnesHeFollows() {
        long seller = AuctionSupport.seller("水族老铺");
        long bidOn = AuctionSupport.lot(seller, "虎纹恐龙王 " + seller, 100, 10, 0, 24);
        long followed = AuctionSupport.lot(seller, "白金恐龙 " + seller, 500, 50, 0, 24);
        long buyer = AuctionSupport.buyer("老李", 0);
        signUpAndBid(buyer, bidOn, 110);
        // Following a lot through subscriptionGoods is what should make it appear under the 我的关注
        // tab below.
        assertEquals(1, AuctionSupport.act(buyer, "MallAuctionGoods/subscriptionGoods", "auction_goods_id",
                String.valueOf(followed)).optInt("status"));

        PeopleSupport.login(buyer);
        ActivityMyAuction mine = PeopleSupport.open(ActivityMyAuction.class);
        View root = mine.getWindow().getDecorView();
        TestServer.await(() -> PeopleSupport.shows(root, "虎纹恐龙王 " + seller), 10_000);
        // The bid-on lot appears on the default tab, and the followed one only after switching to
        // 我的关注.
        assertTrue(PeopleSupport.click(root, "我的关注"));
        TestServer.await(() -> PeopleSupport.shows(root, "白金恐龙 " + seller), 10_000);
        assertTrue(PeopleSupport.click(root, "白金恐龙 " + seller));
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(String.valueOf(followed), detail.getStringExtra("auction_goods_id"));
    }

    @Test
    public void theLosersDepositIsWithdrawnToHisBalance() {
        long seller = AuctionSupport.seller("观赏鱼场");
        String name = "银龙 幼体 " + seller;
        // With a 500 balance, each buyer drops to 460 once he signs up, and 40 is what later shows
        // as withdrawable, so 40 is this lot's deposit.
        long lot = AuctionSupport.lot(seller, name, 100, 10, 40, 24);
        long loser = AuctionSupport.buyer("阿明", 500);
        long winner = AuctionSupport.buyer("阿亮", 500);
        signUpAndBid(loser, lot, 110);
        signUpAndBid(winner, lot, 130);
        // 500 - 40 = 460: the deposit is deducted when paid, before the auction ends.
        assertEquals(460.0, AuctionSupport.balance(loser), 0.001);
        // Ending the lot with bids of 110 and 130 leaves the loser's deposit free to withdraw and
        // the winner's held.
        AuctionSupport.end(lot);

        PeopleSupport.login(loser);
        ActivityMyBond bonds = PeopleSupport.open(ActivityMyBond.class);
        bonds.findViewById(R.id.ll_mall_bond).performClick();
        ActivityMallBond mall = AuctionSupport.next(bonds, ActivityMallBond.class);
        View root = mall.getWindow().getDecorView();
        // The withdrawable entries sit under the 可提现 filter, so it is selected before waiting for
        // the lot's row.
        assertTrue(PeopleSupport.click(root, "可提现"));
        TestServer.await(() -> PeopleSupport.shows(root, name), 10_000);
        assertTrue(PeopleSupport.shows(root, "可提现：¥40"));
        assertTrue(PeopleSupport.click(root, "提现"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        TestServer.await(() -> "提现成功".equals(PeopleSupport.toast()), 10_000);
        // After the withdrawal the loser is back at 460 + 40 = 500, while the winner stays at 460
        // because his deposit is not returned.
        assertEquals(500.0, AuctionSupport.balance(loser), 0.001);
        assertEquals(460.0, AuctionSupport.balance(winner), 0.001);
        // The test expects the loser's auction_bonds row to end in status 3 after the withdrawal.
        assertEquals(3L, Store.asLong(AuctionSupport.store().find("auction_bonds", "uid", loser).get("status")));
    }

    /**
     * Runs on a 640dp-high screen instead of the class's 2000dp, so the lower part of the form
     * starts off screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSellerRelistsHisUnsoldLotThroughTheLotForm() {
        long seller = AuctionSupport.seller("斗鱼繁殖场");
        String name = "泰国斗鱼 " + seller;
        // Ending a lot that got no bids is what puts it under the seller's 已流拍 tab.
        long lot = AuctionSupport.lot(seller, name, 80, 5, 0, 24);
        AuctionSupport.end(lot);
        PeopleSupport.login(seller);
        ActivityAuctionGoodsManager manager = PeopleSupport.open(ActivityAuctionGoodsManager.class);
        View root = manager.getWindow().getDecorView();
        // The 结束价 check below shows the unsold tab's rows carry an ending price.
        assertTrue(PeopleSupport.click(root, "已流拍"));
        TestServer.await(() -> PeopleSupport.shows(root, name), 10_000);
        assertTrue(PeopleSupport.shows(root, "结束价"));
        assertTrue(PeopleSupport.click(root, "重新发布"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        ActivityAddAuctionGoods form = AuctionSupport.next(manager, ActivityAddAuctionGoods.class);
        EditText title = form.findViewById(R.id.et_goods_title);
        TestServer.await(() -> name.equals(title.getText().toString()), 10_000);
        // The form is filled in from the old lot, so the title and the 增价拍 auction type must both
        // appear before any edits.
        assertEquals("增价拍", ((android.widget.TextView) form.findViewById(R.id.tv_auction_type)).getText().toString());
        title.setText(name + " 再拍");
        ((EditText) form.findViewById(R.id.et_start_price)).setText("60");
        // On a phone's screen: the picture strip shows the lot's pictures, the form scrolls down to the deposit.
        Touch.tapCentre(form.findViewById(R.id.id_grid_img));
        // Tapping the picture strip must open the big-image viewer, which proves the copied lot
        // pictures are in the strip and take touches.
        assertEquals(ActivityShowBigImage.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        EditText bond = form.findViewById(R.id.et_auction_bond_money);
        // With immediate=true, the field's scrolling ancestors bring it into view at once, so the
        // centre tap that follows lands on the field rather than off screen.
        bond.requestRectangleOnScreen(new Rect(0, 0, bond.getWidth(), bond.getHeight()), true);
        Touch.tapCentre(bond);
        // Focus after the tap shows the touch really reached the field.
        assertTrue(bond.isFocused());
        bond.setText("20");
        // The form's submit button is the right-hand view of its title bar.
        form.getTitleBar().findViewById(R.id.tv_right).performClick();
        TestServer.await(() -> "添加成功".equals(PeopleSupport.toast()), 10_000);
        // The relist is checked as a new row found by the edited name.
        java.util.Map<String, Object> relisted = AuctionSupport.store().find("auction_goods", "goods_name", name + " 再拍");
        assertEquals(seller, Store.asLong(relisted.get("seller_uid")));
        // Start price 80 became 60 and the deposit 0 became 20 through the edits, while the bid
        // step of 5 is carried over unchanged from the old lot.
        assertEquals(60L, Store.asLong(relisted.get("start_price")));
        assertEquals(5L, Store.asLong(relisted.get("add_price")));
        assertEquals(20L, Store.asLong(relisted.get("bond")));
    }

    /** Relisting, the seller adds a detail picture, then moves the lot's own one below it. */
    @Test
    @Config(shadows = com.dordeno.yulin.testsupport.ShadowNumericAddress.class)
    public void aSellerMovesHisLotsDetailPictureBelowANewOne() {
        long seller = AuctionSupport.seller("鹦鹉繁殖场");
        String name = "血鹦鹉 " + seller;
        // The lot is ended with no bids so it can be relisted from the 已流拍 tab, as in the test
        // above.
        AuctionSupport.end(AuctionSupport.lot(seller, name, 80, 5, 0, 24));
        PeopleSupport.login(seller);
        ActivityAuctionGoodsManager manager = PeopleSupport.open(ActivityAuctionGoodsManager.class);
        View root = manager.getWindow().getDecorView();
        assertTrue(PeopleSupport.click(root, "已流拍"));
        TestServer.await(() -> PeopleSupport.shows(root, name), 10_000);
        assertTrue(PeopleSupport.click(root, "重新发布"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        ActivityAddAuctionGoods form = AuctionSupport.next(manager, ActivityAddAuctionGoods.class);
        TestServer.await(() -> name.equals(((EditText) form.findViewById(R.id.et_goods_title)).getText().toString()), 10_000);
        // The detail-picture editor is a separate screen that the form opens from its goods_detail
        // row.
        form.findViewById(R.id.goods_detail).performClick();
        ActivityAuctionGoodsDetail detail = AuctionSupport.next(form, ActivityAuctionGoodsDetail.class);
        // photoList is the editor's own list, so the assertions below read its live state rather
        // than a copy.
        java.util.List<com.dordeno.yulin.model.PhotoModel> photos = ShopSupport.field(detail, "photoList");
        // Before anything is added, index 0 holds the picture carried over from the old lot.
        String lotPicture = photos.get(0).getPath();
        detail.findViewById(R.id.add_picture).performClick();
        // The picker's started intent is answered with RESULT_OK and one picked picture, as a real
        // picker would answer.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                ShopSupport.picked(ShopSupport.picture("tank" + seller)));
        // The new picture counts as done only once it is second in the list and its upload
        // progress reaches 100.
        TestServer.await(() -> photos.size() == 2 && photos.get(1).getProgress() == 100, 20_000);
        // Several rows can hold an ll_move_down view, so the test looks for the first shown one
        // instead of using findViewById, which can return a hidden one.
        TestServer.await(() -> visible(detail.findViewById(R.id.mylist), R.id.ll_move_down) != null, 10_000);
        visible(detail.findViewById(R.id.mylist), R.id.ll_move_down).performClick();
        // After the move, the old lot's picture has gone from index 0 to index 1, below the new
        // one.
        assertEquals(lotPicture, photos.get(1).getPath());
    }

    /** A detail picture the upload refuses (a HEIC photo) picked before a good one: the good one still uploads. */
    @Test
    @Config(shadows = com.dordeno.yulin.testsupport.ShadowNumericAddress.class)
    public void aRefusedDetailPictureLeavesTheNextPickUploading() throws Exception {
        long seller = AuctionSupport.seller("灯鱼繁殖场");
        PeopleSupport.login(seller);
        ActivityAuctionGoodsDetail detail = PeopleSupport.open(ActivityAuctionGoodsDetail.class);
        java.util.List<com.dordeno.yulin.model.PhotoModel> photos = ShopSupport.field(detail, "photoList");
        // The file goes into the activity's cache directory with a .heic name; the seller id keeps
        // the name unique between runs.
        java.io.File heic = new java.io.File(detail.getCacheDir(), "photo" + seller + ".heic");
        java.nio.file.Files.write(heic.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'h', 'e', 'i', 'c', 0, 0, 0, 0});
        detail.findViewById(R.id.add_picture).performClick();
        // Both paths come back in one pick result with the refused file first, so the good one is
        // handled after the refusal.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                ShopSupport.picked(heic.getPath(), ShopSupport.picture("neon" + seller)));
        // The refused file must not stay in the list: exactly one photo, fully uploaded, is the
        // expected end state.
        TestServer.await(() -> photos.size() == 1 && photos.get(0).getProgress() == 100, 20_000);
    }

    /** The first shown view with this id under root. */
    private static View visible(View root, int id) {
        // isShown is true only when this view and all its ancestors are visible, so a row inside a
        // hidden parent does not match.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // Searches depth-first in child order, so the earliest matching row in the list wins.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view has the id, which the await above relies on to keep polling.
        return null;
    }

    @Test
    public void theSellerOfASealedLotEndsItAtABidOfHisChoice() {
        long seller = AuctionSupport.seller("七彩标场");
        long cover = AuctionSupport.picture(seller);
        String name = "蓝钻七彩 标场 " + seller;
        // The sealed lot is listed through the server directly with auction_goods_type 2 and no
        // add_price, and the same picture id serves as cover and body picture.
        org.json.JSONObject listed = AuctionSupport.act(seller, "MallStore/addAuctionGoods", "cat_id_2",
                String.valueOf(AuctionSupport.category("斗鱼", 0)), "goods_name", name, "goods_image", String.valueOf(cover),
                "goods_attach_ids", String.valueOf(AuctionSupport.picture(seller)), "goods_body_attach_ids", String.valueOf(cover),
                "freight_id", String.valueOf(AuctionSupport.freight(seller)), "auction_goods_type", "2", "start_price", "300",
                "auction_length", "24");
        // The new lot's id comes from the reply's data.
        long lot = listed.optJSONObject("data").optLong("auction_goods_id");
        // Four new buyers, each with a 0 balance, sign up and bid 300, 320, 350 and 310; each bid
        // should get its own 选择成交 button in the bid log.
        int[] prices = {300, 320, 350, 310};
        for (int i = 0; i < prices.length; i++) {
            signUpAndBid(AuctionSupport.buyer("投标人" + i, 0), lot, prices[i]);
        }
        PeopleSupport.login(seller);
        ActivityAuctionDetailNew page = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        View more = page.findViewById(R.id.tv_jinpaijilu_more);
        TestServer.await(() -> more.getVisibility() == View.VISIBLE, 10_000);
        more.performClick();
        ActivityAuctionBond log = AuctionSupport.next(page, ActivityAuctionBond.class);
        View records = log.findViewById(R.id.recycler_view);
        // Waiting for exactly 4 buttons makes sure all four bids are listed before one is chosen.
        TestServer.await(() -> PeopleSupport.texts(records).stream().filter("选择成交"::equals).count() == 4, 10_000);
        // This clicks the first 选择成交 found; the checks below do not assume which bid that is.
        assertTrue(PeopleSupport.click(records, "选择成交"));
        // Choosing a bid asks for confirmation, since it ends the auction early.
        assertTrue(PeopleSupport.shows(PeopleSupport.dialog(), "提前结束拍卖吗"));
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        // The lot's status reaching 3 marks that the seller ended it; it is polled because the end
        // is processed asynchronously.
        TestServer.await(() -> Store.asLong(AuctionSupport.lotRow(lot).get("status")) == 3, 10_000);
        java.util.Map<String, Object> row = AuctionSupport.lotRow(lot);
        // The lot row points to the order it created through mall_order_id.
        java.util.Map<String, Object> order = AuctionSupport.store().get("orders", Store.asLong(row.get("mall_order_id")));
        long price = Store.asLong(row.get("auction_price"));
        // Exactly one bid on this lot may match both the lot's auction_price and the order's
        // buyer, so the sale went to a real bidder at his own price.
        assertEquals(1, AuctionSupport.store().count("auction_bids", b -> Store.asLong(b.get("auction_goods_id")) == lot
                && Store.asLong(b.get("price")) == price && Store.asLong(b.get("uid")) == Store.asLong(order.get("buyer_uid"))));
        // Once the lot has ended, the log must drop its 选择成交 buttons.
        TestServer.await(() -> !PeopleSupport.shows(records, "选择成交"), 10_000);
    }
}
