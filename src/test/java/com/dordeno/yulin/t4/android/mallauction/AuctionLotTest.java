/*
 * Three tests open the lot page as a logged-in buyer and check what it shows and where it leads.
 * The first works through a rising lot without a deposit: remind, anonymous, sign-up, a bid
 * through the price panel, bids by others made straight on the server through AuctionSupport.act,
 * the bid log and the share poster. The second checks the panel's first figure, and the third
 * lists a lot through the seller's API and shows its invite list. Each step waits with
 * TestServer.await for the server's answer to be drawn, and AuctionDepositTest.field reaches the
 * page's private panel.
 */
package com.dordeno.yulin.t4.android.mallauction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.AuctionSupport;
import com.dordeno.yulin.testsupport.PeopleSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A buyer looks at a lot, asks to be reminded, bids under a number plate, raises the price in
 * the bid panel, sees the price log, opens the share poster; on a 标场 he sees who invited friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AuctionLotTest {

    @After
    public void tearDown() {
        PeopleSupport.logout();
    }

    /**
     * Reads the text of a TextView on the page; the id must name a TextView.
     */
    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aBuyerRemindsBidsUnderANumberPlateAndSeesThePriceLogAndPoster() {
        long seller = AuctionSupport.seller("龙鱼馆");
        // Start price 200, step 20 and no deposit, so the buyer's balance of 100 is not touched by
        // signing up.
        long lot = AuctionSupport.lot(seller, "过背金龙 45cm", 200, 20, 0, 24);
        long buyer = AuctionSupport.buyer("阿强", 100);
        PeopleSupport.login(buyer);
        ActivityAuctionDetailNew page = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        TestServer.await(() -> "过背金龙 45cm".equals(text(page, R.id.tv_title)), 10_000);
        assertEquals("增价拍", text(page, R.id.tvl1));
        assertEquals("¥200", text(page, R.id.tvr1));
        assertEquals("¥20", text(page, R.id.tvr2));
        assertEquals("当前价", text(page, R.id.tv_price_state));
        assertEquals("正在进行", text(page, R.id.tv_state));

        page.findViewById(R.id.ll_remind).performClick();
        TestServer.await(() -> "已提醒".equals(text(page, R.id.tv_collect)), 10_000);
        assertEquals(1, AuctionSupport.store().count("auction_reminders", r -> Store.asLong(r.get("uid")) == buyer));
        page.findViewById(R.id.ll_niming).performClick();
        TestServer.await(() -> "已匿名".equals(text(page, R.id.tv_niming)), 10_000);
        // Going anonymous shows the plate 号牌101, the name the bid log lists him under later.
        assertEquals("号牌101", text(page, R.id.tv_hao_ma_pai));

        // No deposit on this lot: signing up needs only the address.
        page.findViewById(R.id.ll_ok).performClick();
        ActivityAuctionToBond toBond = AuctionSupport.next(page, ActivityAuctionToBond.class);
        // The address must be drawn before the box is checked and the sign-up submitted; with no
        // deposit, the sign-up page finishes without a pay page.
        TestServer.await(() -> toBond.findViewById(R.id.ll_address_info).getVisibility() == View.VISIBLE, 10_000);
        ((CheckBox) toBond.findViewById(R.id.choose)).setChecked(true);
        toBond.findViewById(R.id.tv_submit_order).performClick();
        TestServer.await(toBond::isFinishing, 10_000);
        AuctionSupport.returnResult(toBond, page);
        assertEquals("出个价", text(page, R.id.tv_ok));

        page.findViewById(R.id.ll_ok).performClick();
        Dialog panel = (Dialog) AuctionDepositTest.field(page, "offerPriceDialog");
        EditText price = panel.findViewById(R.id.et_input_price);
        // The panel starts at 200 + 20 = 220; add raises it one step to 240, and two subtracts go
        // 240 → 220 → 220, not below the lowest allowed bid.
        assertEquals("220", price.getText().toString());
        panel.findViewById(R.id.iv_add).performClick();
        assertEquals("240", price.getText().toString());
        panel.findViewById(R.id.iv_subtract).performClick();
        panel.findViewById(R.id.iv_subtract).performClick();
        assertEquals("220", price.getText().toString());
        panel.findViewById(R.id.tv_confrim).performClick();
        // Confirming needs the 确定 of the dialog that follows.
        assertTrue(PeopleSupport.click(PeopleSupport.dialog(), "确定"));
        TestServer.await(() -> "竞拍记录 (1)".equals(text(page, R.id.tv_people_buy_num)), 10_000);
        TestServer.await(() -> PeopleSupport.shows(page.findViewById(R.id.lv_have_people), "¥220"), 10_000);
        assertTrue(PeopleSupport.shows(page.findViewById(R.id.lv_have_people), "领先"));

        // Others outbid him; the page's refresh brings the price and the newest bids.
        for (int i = 0; i < 3; i++) {
            long other = AuctionSupport.buyer("跟拍" + i, 0);
            // Each other buyer signs up with his own address and bids 240, 260 and 280 in turn,
            // each a step above the last, straight through the API; each call must answer status
            // 1.
            AuctionSupport.act(other, "MallAuctionOrder/submitBond", "auction_goods_id", String.valueOf(lot),
                    "add_id", String.valueOf(AuctionSupport.store().find("addresses", "uid", other).get("id")));
            assertEquals(1, AuctionSupport.act(other, "MallAuctionGoods/userPostAuctionPrice", "auction_goods_id",
                    String.valueOf(lot), "price", String.valueOf(240 + 20 * i)).optInt("status"));
        }
        // After the refresh the page must show 280 and four records.
        page.findViewById(R.id.tv_refresh).performClick();
        TestServer.await(() -> "¥280".equals(text(page, R.id.tv_price)), 10_000);
        assertEquals("竞拍记录 (4)", text(page, R.id.tv_people_buy_num));
        page.findViewById(R.id.tv_look_more).performClick();
        ActivityAuctionBond log = AuctionSupport.next(page, ActivityAuctionBond.class);
        View records = log.findViewById(R.id.recycler_view);
        TestServer.await(() -> PeopleSupport.shows(records, "号牌101"), 10_000);
        // Of the four bids in the log, only the 280 leads; the other three, his 220 among them,
        // are out.
        assertEquals(1, PeopleSupport.texts(records).stream().filter("领先"::equals).count());
        assertEquals(3, PeopleSupport.texts(records).stream().filter("出局"::equals).count());
        assertTrue(PeopleSupport.shows(records, "¥280"));

        // The share poster of the lot.
        page.findViewById(R.id.ib_share).performClick();
        assertTrue(PeopleSupport.click(PeopleSupport.popup(), "图片分享"));
        // The poster is built from the intent the popup's tap started, since Robolectric does not
        // launch a started activity by itself.
        Intent posterIntent = shadowOf(page).getNextStartedActivity();
        ActivityAuctionShareAndSavePic2022 poster = Robolectric.buildActivity(ActivityAuctionShareAndSavePic2022.class, posterIntent).setup().get();
        View posters = poster.findViewById(R.id.viewPager);
        assertTrue(PeopleSupport.shows(posters, "过背金龙 45cm"));
        assertTrue(PeopleSupport.shows(posters, "正在拍卖"));
        // The poster takes the lot as the page first read it (a refresh redraws only the price shown).
        assertTrue(PeopleSupport.shows(posters, "当前价"));
    }

    /** A rising lot opens with its price now (sent with cents) and the lowest next bid filled in. */
    @Test
    public void aRisingLotOpensWithTheNextBidFilledIn() {
        // Start 150 and step 10: the price shows as ¥150, and the panel holds 150 + 10 = 160.
        long lot = AuctionSupport.lot(AuctionSupport.seller("锦鲤场"), "红白锦鲤 30cm", 150, 10, 0, 24);
        PeopleSupport.login(AuctionSupport.buyer("阿明", 0));
        ActivityAuctionDetailNew page = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        TestServer.await(() -> "红白锦鲤 30cm".equals(text(page, R.id.tv_title)), 10_000);
        assertEquals("¥150", text(page, R.id.tv_price));
        // The panel is read without tapping the bid button, so it must already be filled once the
        // lot has loaded.
        Dialog panel = (Dialog) AuctionDepositTest.field(page, "offerPriceDialog");
        assertEquals("160", ((EditText) panel.findViewById(R.id.et_input_price)).getText().toString());
    }

    @Test
    public void aSealedLotShowsWhoInvitedFriends() {
        long seller = AuctionSupport.seller("七彩繁殖场");
        Store store = AuctionSupport.store();
        // The store starts with 200 of commission; listing with commission_amount 100 must leave
        // 200 − 100 = 100.
        store.update("stores", Store.asLong(store.find("stores", "uid", seller).get("id")), Store.row("store_commission", 200.0));
        long cover = AuctionSupport.picture(seller);
        org.json.JSONObject listed = AuctionSupport.act(seller, "MallStore/addAuctionGoods", "cat_id_2",
                String.valueOf(AuctionSupport.category("斗鱼", 0)), "goods_name", "红松石七彩 标场", "goods_image", String.valueOf(cover),
                "goods_attach_ids", String.valueOf(AuctionSupport.picture(seller)), "goods_body_attach_ids", String.valueOf(cover),
                "freight_id", String.valueOf(AuctionSupport.freight(seller)), "auction_goods_type", "2", "start_price", "300",
                "reserve_price", "500", "bond", "20", "is_commission", "1", "commission_amount", "100", "auction_length", "24");
        // The new lot's id comes back in data.auction_goods_id of the listing's answer.
        long lot = listed.optJSONObject("data").optLong("auction_goods_id");
        assertEquals(100.0, Double.parseDouble(String.valueOf(store.find("stores", "uid", seller).get("store_commission"))), 0.001);
        // Friends who came through the shared page (recorded by the web page).
        for (int i = 0; i < 4; i++) {
            // Four inviters with 4, 3, 2 and 1 invited friends; the list is checked for the first
            // and the last of them.
            store.insert("auction_invites", Store.row("auction_goods_id", lot, "invite_uid", PeopleSupport.newUser("推手" + i),
                    "invite_num", 4 - i, "invite_commission", 10, "ctime", StandInServer.now()));
        }
        PeopleSupport.login(AuctionSupport.buyer("围观者", 0));
        ActivityAuctionDetailNew page = PeopleSupport.open(ActivityAuctionDetailNew.class,
                new Intent().putExtra("auction_goods_id", String.valueOf(lot)));
        TestServer.await(() -> "红松石七彩 标场".equals(text(page, R.id.tv_title)), 10_000);
        // The bond of 20 and the reserve of 500 given at listing show as 保证金 20 元 and a plain 有
        // for the reserve, without its amount.
        assertEquals("保证金 20 元", text(page, R.id.tv_biaochang_baozhengjin));
        assertEquals("保留价 有", text(page, R.id.tv_biaochang_baoliujia));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_yaoqing_biaochang).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_yaoqing_more).getVisibility());
        page.findViewById(R.id.tv_yaoqing_more).performClick();
        ActivityAuctionInvite invites = AuctionSupport.next(page, ActivityAuctionInvite.class);
        View list = invites.findViewById(R.id.recycler_view);
        TestServer.await(() -> PeopleSupport.shows(list, "邀请4个好友"), 10_000);
        assertTrue(PeopleSupport.shows(list, "邀请1个好友"));
    }
}
