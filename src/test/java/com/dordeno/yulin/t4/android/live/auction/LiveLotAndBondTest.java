/*
 * Covers live auction lots and the live deposit, through Robolectric screens and direct calls
 * against the test server. The first test posts a lot through the create form with uploaded
 * pictures and a video, sells it to the higher of two bidders by server calls, and then reads the
 * sold lot in the seller's list, on its page and in its bid log. The deposit tests pay the 200
 * deposit from the wallet balance with the pay password PW and move it back: once through the
 * screens and once by calling Auction endpoints and reading "status:msg".
 */
package com.dordeno.yulin.t4.android.live.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapter;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.wallet.ActivityLiveBond;
import com.dordeno.yulin.t4.android.wallet.ActivityMyBond;
import com.dordeno.yulin.testsupport.AuctionSupport;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.ShadowNumericAddresses;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.testsupport.WalletSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The live auctions' lots (the create form, the lot's page, its bids) and deposit against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNumericAddresses.class)
public class LiveLotAndBondTest {

    /**
     * The pay password set on each wallet and typed at every password prompt; the wrong-password
     * case uses 000000 instead.
     */
    private static final String PW = "246810";

    @Before
    public void setUp() {
        TestServer.start();
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @After
    public void tearDown() {
        CirclesSupport.logout();
    }

    private static Store store() {
        // Reaches the server's store through TestServer.start(), so rows can be inserted and read
        // during a test.
        return TestServer.start().store();
    }

    @Test
    public void aSellerPostsALiveLotWithPicturesAndVideoThenReadsItsPageAndBids() {
        long seller = CirclesSupport.newUser("lotform");
        CirclesSupport.login(seller);
        // Granting camera, audio and storage up front keeps picture picking and video recording
        // from stopping at permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A business host (as the my tab keeps it) opens his lots from my auctions, then the form.
        com.dordeno.yulin.t4.android.video.PreferenceUtils.putInt("getLive_info().getIs_business", 1);
        com.dordeno.yulin.t4.android.commodity.ActivityMyAuction mine = CirclesSupport.start(com.dordeno.yulin.t4.android.commodity.ActivityMyAuction.class,
                new Intent(RuntimeEnvironment.getApplication(), com.dordeno.yulin.t4.android.commodity.ActivityMyAuction.class));
        mine.findViewById(R.id.tv_live).performClick();
        // Picks the visible view with the auction manage id, skipping any hidden view with the
        // same id.
        WalletSupport.<View>find(mine.getWindow().getDecorView(), v -> v.getId() == R.id.rl_auction_manage && v.getVisibility() == View.VISIBLE).performClick();
        ActivityAuctionGoods lots = CirclesSupport.openStarted(mine, ActivityAuctionGoods.class);
        lots.getRightView().performClick();
        ActivityCreateAuctionGoods form = CirclesSupport.openStarted(lots, ActivityCreateAuctionGoods.class);
        EditText phone = form.findViewById(R.id.et_phone);
        String own = String.valueOf(store().find("users", "uid", seller).get("phone"));
        // The form prefills the phone from the seller's user row; the test waits until it matches,
        // so the later mobile check compares against that value.
        TestServer.await(() -> own.equals(phone.getText().toString()), 10_000);

        // Three pictures from the album, then a video (its recorder hands back the file), each uploaded.
        RecyclerView grid = form.findViewById(R.id.recyclerView_goods_imgs);
        // The adapter is kept so the test can poll its upload state and the uploaded ids.
        PicSelectGridAdapter pictures = (PicSelectGridAdapter) grid.getAdapter();
        CirclesSupport.picturesInAlbum(3);
        Touch.tapCentre(grid.findViewHolderForAdapterPosition(0).itemView);
        CirclesSupport.pickPictures(form, 3);
        // Pictures count as done once uploads are complete and getImgIdStr holds three
        // comma-separated ids; uploads get a 20 second limit.
        TestServer.await(() -> pictures.checkUploadComplete() && pictures.getImgIdStr().split(",").length == 3, 20_000);
        String video = CirclesSupport.videoInAlbum(6000);
        // A frame is registered for the video so a thumbnail can be taken from it; the saved lot's
        // video_image_path is later expected to end in .jpg.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video, 1,
                android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888));
        Touch.tapCentre(grid.findViewHolderForAdapterPosition(4).itemView);
        // Instead of running the recorder, the test reads the intent it was started with, checks
        // its target and hands back video_path with RESULT_OK.
        org.robolectric.shadows.ShadowActivity.IntentForResult recorder = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(com.dordeno.yulin.t4.android.video.ActivityVideoRecordAndSelect.class.getName(),
                recorder.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(recorder.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("video_path", video));
        TestServer.await(() -> pictures.haveVideo() && pictures.checkUploadComplete() && !pictures.getVideoIdStr().isEmpty(), 20_000);

        String title = "红白锦鲤 三龄" + seller;
        ((EditText) form.findViewById(R.id.et_auctiongoods_name)).setText(title);
        ((EditText) form.findViewById(R.id.et_auctiongoods_spec)).setText("35cm");
        ((EditText) form.findViewById(R.id.et_auctiongoods_code)).setText("KX" + seller);
        ((EditText) form.findViewById(R.id.et_auctiongoods_content)).setText("体型饱满 白底干净");
        ((EditText) form.findViewById(R.id.et_base_price)).setText("100");
        ((EditText) form.findViewById(R.id.et_add_price)).setText("10");
        ((EditText) form.findViewById(R.id.et_freight)).setText("0");
        form.findViewById(R.id.tv_is_assure_loss).performClick();
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((com.dordeno.yulin.t4.android.widget.wheel.WheelView) wheel.findViewById(R.id.wheelview)).setCurrentItem(1);
        wheel.findViewById(R.id.tv_popup_ok).performClick();
        assertEquals("是", ((TextView) form.findViewById(R.id.tv_is_assure_loss)).getText().toString());
        ((CheckBox) form.findViewById(R.id.cb_yes_ido)).setChecked(true);
        form.getRightView().performClick();
        // The form submits through its right view; once the lot row exists, the dialog's cancel
        // button closes the form.
        TestServer.await(() -> store().find("auction_goods", "goods_name", title) != null, 10_000);
        CirclesSupport.idle(300);
        CirclesSupport.tapInDialog("取消");
        assertTrue(form.isFinishing());

        Map<String, Object> lot = store().find("auction_goods", "goods_name", title);
        long id = Store.asLong(lot.get("id"));
        // The saved lot holds three attachment ids, the prefilled phone as mobile, insured loss 1
        // and a .jpg video thumbnail.
        assertEquals(3, String.valueOf(lot.get("goods_attach_ids")).split(",").length);
        assertEquals(own, lot.get("mobile"));
        assertEquals(1L, Store.asLong(lot.get("is_assure_loss")));
        assertTrue(String.valueOf(lot.get("video_image_path")).endsWith(".jpg"));

        // Sold in the seller's live room to the higher of two bidders.
        long first = CirclesSupport.newUser("bidA");
        long second = CirclesSupport.newUser("bidB");
        // A live auction room is inserted straight into the store, with this lot as its only
        // auction_goods_ids entry at index 0.
        long live = store().insert("lives", Store.row("uid", seller, "is_auction", 1, "status", 1, "auction_goods_ids",
                String.valueOf(id), "auction_index", 0, "ctime", StandInServer.now()));
        for (long bidder : new long[]{first, second}) {
            // Each bidder gets a deposit row of 200 inserted directly, so neither has to pay
            // through the wallet.
            store().insert("live_auction_bonds", Store.row("uid", bidder, "bond_type", 1, "amount", 200, "status", 1));
        }
        assertEquals(1, AuctionSupport.act(seller, "Auction/start_auction", "goods_id", "" + id, "live_id", "" + live).optInt("status"));
        AuctionSupport.act(first, "Auction/user_post_auction_price", "goods_id", "" + id, "live_id", "" + live, "price", "100");
        AuctionSupport.act(second, "Auction/user_post_auction_price", "goods_id", "" + id, "live_id", "" + live, "price", "110");
        // Bids of 100 and then 110 match the base price 100 and step 10; passing the lot sells it
        // to the leader at 110.
        assertEquals(1, AuctionSupport.act(seller, "Auction/pass_auction", "goods_id", "" + id, "live_id", "" + live).optInt("status"));

        // 已成交 in his lots when he comes back to them; the lot's page, then all its bids.
        CirclesSupport.close(lots);
        // The first lots screen is closed and a new one started, so the list reloads with the
        // sale.
        ActivityAuctionGoods again = CirclesSupport.start(ActivityAuctionGoods.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAuctionGoods.class));
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
        TestServer.await(() -> CirclesSupport.shows(again.getWindow().getDecorView(), title), 10_000);
        ListView list = null;
        // Page 2 of the view pager holds the fragment whose mStatus argument is 3; its ListView
        // sits inside the pull-to-refresh view.
        for (androidx.fragment.app.Fragment f : again.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAuctionGoods && f.getArguments().getInt("mStatus") == 3) {
                list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            }
        }
        int row = list.getHeaderViewsCount();
        // Header rows shift the adapter positions, so the first real item is at
        // getHeaderViewsCount().
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        ActivityAuctionDetail page = CirclesSupport.openStarted(again, ActivityAuctionDetail.class);
        TextView price = page.findViewById(R.id.price);
        TestServer.await(() -> price.getText().toString().startsWith("已成交"), 10_000);
        // The sold price reads 110.0, the start price 100, and freight 0 shows as free shipping.
        assertEquals("已成交￥110.0", price.getText().toString());
        assertTrue(CirclesSupport.shows(page.getWindow().getDecorView(), " 【名称】 " + title));
        assertEquals("￥100", ((TextView) page.findViewById(R.id.startPrice)).getText().toString());
        assertEquals("是", ((TextView) page.findViewById(R.id.is_assure_loss)).getText().toString());
        assertEquals("包邮", ((TextView) page.findViewById(R.id.freight)).getText().toString());
        assertEquals("1/4", ((TextView) page.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.auction_head).getVisibility());
        page.findViewById(R.id.getMore).performClick();
        android.app.Dialog log = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Keeps the last shown AuctionPriceLogDialog that is still showing; the ternary leaves
            // an earlier match in place when d is not one.
            log = d instanceof AuctionPriceLogDialog && d.isShowing() ? d : log;
        }
        // Copied into a variable that is never reassigned, so the lambda below can use it.
        android.app.Dialog bids = log;
        TestServer.await(() -> CirclesSupport.shows(bids.getWindow().getDecorView(), CirclesSupport.uname(first)), 10_000);
        assertTrue(CirclesSupport.shows(bids.getWindow().getDecorView(), CirclesSupport.uname(second)));
        assertTrue(CirclesSupport.shows(bids.getWindow().getDecorView(), "110"));
    }

    /**
     * Pays the live deposit from the balance through the deposit page and the pay-way screen, and
     * then withdraws it back to the balance.
     */
    @Test
    public void payTheLiveDepositFromTheBalanceThenMoveItBack() {
        long uid = CirclesSupport.newUser("bond");
        CirclesSupport.login(uid);
        WalletSupport.setWallet(uid, "balance", 500.0, "pay_password", PW);
        ActivityMyBond mine = CirclesSupport.start(ActivityMyBond.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMyBond.class));
        mine.findViewById(R.id.ll_live_bond).performClick();
        ActivityLiveBond bond = CirclesSupport.openStarted(mine, ActivityLiveBond.class);
        View root = bond.getWindow().getDecorView();
        TestServer.await(() -> button(root, R.id.btn_pay_bond) != null, 10_000);
        assertEquals("缴纳保证金200元", ((TextView) button(root, R.id.btn_pay_bond)).getText().toString());
        button(root, R.id.btn_pay_bond).performClick();

        CirclesSupport.Opened<SelectPayWayActivity> pay = CirclesSupport.openStartedForResult(bond, SelectPayWayActivity.class);
        com.dordeno.yulin.t4.android.mall.MallBuyFlowTest.payWith(pay.activity, "yulin_pay");
        WalletSupport.enterPayPassword(PW);
        TestServer.await(pay.activity::isFinishing, 10_000);
        // Paying the 200 deposit from a 500 balance leaves 300.
        assertEquals(300.0, WalletSupport.balance(uid), 0.001);
        // Handing the pay screen's result back makes the deposit page reload into its paid state,
        // which shows the withdraw button.
        pay.returnResult();
        TestServer.await(() -> button(root, R.id.btn_withdraw) != null, 10_000);
        assertTrue(((TextView) WalletSupport.find(root, v -> v.getId() == R.id.tv_bond_balance)).getText().toString().contains("200"));

        button(root, R.id.btn_withdraw).performClick();
        WalletSupport.enterPayPassword(PW);
        // Withdrawing returns 300 + 200 = 500; the wait checks > 499 so that it doesn't depend on
        // exact equality of doubles.
        TestServer.await(() -> WalletSupport.balance(uid) > 499, 10_000);
        assertEquals(500.0, WalletSupport.balance(uid), 0.001);
        TestServer.await(() -> button(root, R.id.btn_pay_bond) != null, 10_000);
        // After the withdrawal, the deposit row's status is 3 and the pay button shows again.
        assertEquals(3L, Store.asLong(store().find("live_auction_bonds", "uid", uid).get("status")));
    }

    /** The user deposit page's button of this id, when it shows. */
    private static View button(View root, int id) {
        // Finds a visible view with this id. The pay button must also carry the Integer tag 0, so
        // a view with a null or other tag is skipped, while the withdraw button is matched by id
        // and visibility alone.
        return WalletSupport.find(root, v -> v.getId() == id && v.getVisibility() == View.VISIBLE
                && (id == R.id.btn_withdraw || Integer.valueOf(0).equals(v.getTag())));
    }

    /**
     * Calls Auction/payBond and Auction/bond_to_balance directly, covering a short balance, a
     * wrong password, paying twice, a wrong withdraw type and a lot the user still leads.
     */
    @Test
    public void liveDepositRules_balancePasswordTypeAndALeadingBid() {
        long uid = CirclesSupport.newUser("bondrule");
        WalletSupport.setWallet(uid, "balance", 150.0, "pay_password", PW);
        // Too little left: refused with the wallet's message; a wrong password counts down.
        assertEquals("-3:您的余额不足", status(AuctionSupport.act(uid, "Auction/payBond", "bond_type", "1", "paycode", "yulin_pay",
                "input_password", PW)));
        // Raising the balance to 450 covers the 200 deposit, so only the password can fail now.
        WalletSupport.setWallet(uid, "balance", 450.0);
        assertEquals("-2:支付密码错误，您还可以输入4次", status(AuctionSupport.act(uid, "Auction/payBond", "bond_type", "1",
                "paycode", "yulin_pay", "input_password", "000000")));
        assertEquals("1:支付成功", status(AuctionSupport.act(uid, "Auction/payBond", "bond_type", "1", "paycode", "yulin_pay",
                "input_password", PW)));
        assertEquals("0:保证金已缴纳", status(AuctionSupport.act(uid, "Auction/payBond", "bond_type", "1", "paycode", "yulin_pay",
                "input_password", PW)));
        // Paying 200 from 450 leaves 250; the second payment was refused and took nothing.
        assertEquals(250.0, WalletSupport.balance(uid), 0.001);
        // A seller's deposit goes back through the helper only; none while he leads a lot under the hammer.
        assertEquals("-4:错误的提现类型", status(AuctionSupport.act(uid, "Auction/bond_to_balance", "to_balance_type", "2", "password", PW)));
        // A live lot in status 2 whose last_auction_uid is this user blocks the withdrawal.
        long lot = store().insert("auction_goods", Store.row("seller_uid", 2, "live", 1, "goods_name", "lead", "status", 2,
                "last_auction_uid", uid, "deleted", 0));
        assertEquals("205:您有正在竞拍的拍品，暂不能提现", status(AuctionSupport.act(uid, "Auction/bond_to_balance",
                "to_balance_type", "1", "password", PW)));
        // Moving the lot to status 3 lifts the block; the withdrawal then returns 250 + 200 = 450.
        store().update("auction_goods", lot, Store.row("status", 3));
        assertEquals("1:提现成功", status(AuctionSupport.act(uid, "Auction/bond_to_balance", "to_balance_type", "1", "password", PW)));
        assertEquals(450.0, WalletSupport.balance(uid), 0.001);
    }

    /**
     * Joins the reply's status and msg as "status:msg", so each case is a single string compare.
     */
    private static String status(org.json.JSONObject reply) {
        return reply.optInt("status") + ":" + reply.optString("msg");
    }
}
