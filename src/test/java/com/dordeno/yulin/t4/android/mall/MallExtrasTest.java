/*
 * Robolectric tests that seed rows straight into the store returned by store(), drive mall and
 * second-hand screens, and then check both what the screens show and the rows the app's actions
 * leave behind. Each test opens an activity with open, waits with until for asynchronous loads,
 * clicks views, and moves to each newly started screen with follow. buyAndPay chains this through
 * order confirmation, pay-way selection and a balance payment. peek and the getNextStartedActivity
 * calls read the application's queue of started activities, so they only give a result after some
 * action has started an activity.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.refund.ActivityCSIntervention;
import com.dordeno.yulin.t4.android.commodity.refund.ActivityRefundDetails;
import com.dordeno.yulin.t4.android.commodity.show.ActivityDouble11Goods;
import com.dordeno.yulin.t4.android.commodity.show.ActivityNeighbourStreet;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityCommissionPromotionZhuLiRen;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenTuiGuang;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.SecondHandSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Mall and second-hand extras: the double-11 halls, customer service on a refund, the seckill reminder, the director's page. */
@RunWith(RobolectricTestRunner.class)
public class MallExtrasTest {

    @Test
    public void double11HallListsItsCategoryFromTheNeighbourhood() {
        StartSupport.startedBefore("1");
        long seller = SecondHandSupport.newSeller("双十一");
        // The seller's id is appended to each title, so titles differ between sellers.
        long fish = SecondHandSupport.goods(seller, "一对龙鱼" + seller, 900, 0, 1, 5);
        // Only the fish is re-filed under cat_id_0 1 / cat_id_1 12. The tank keeps whatever
        // goods() gave it, and the checks below expect the opened hall to list the tank first and
        // never the fish.
        store().update("sh_goods", fish, Store.row("cat_id_0", 1, "cat_id_1", 12));
        long tank = SecondHandSupport.goods(seller, "超白鱼缸" + seller, 300, 0, 1, 0);
        StartSupport.logIn(StartSupport.newUser("逛双十一"));

        ActivityNeighbourStreet street = open(ActivityNeighbourStreet.class, new Intent());
        View halls = street.findViewById(R.id.stacklayout_double11);
        // Waits until the hall strip is shown and holds three entries, because index 2 is clicked
        // next.
        until(() -> halls.isShown() && ((android.view.ViewGroup) halls).getChildCount() == 3);
        ((android.view.ViewGroup) halls).getChildAt(2).performClick();
        // follow hands back the activity that the click started, here the hall for the third
        // entry.
        ActivityDouble11Goods hall = follow(street, ActivityDouble11Goods.class);
        assertTrue(texts(hall.getWindow().getDecorView()).contains("双十一·器材专场"));
        GridView grid = ((PullToRefreshGridView) hall.findViewById(R.id.gv_double11_goods)).getRefreshableView();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // getGoods_id is compared as a String, so the numeric id is turned into text with "" +
        // tank.
        assertEquals("" + tank, ((ModelWeibo) grid.getAdapter().getItem(0)).getGoods_id());
        // Every loaded item is checked, not just the first, so the fish must be absent from the
        // whole grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            assertTrue(!("" + fish).equals(((ModelWeibo) grid.getAdapter().getItem(i)).getGoods_id()));
        }
    }

    @Test
    public void buyerCallsCustomerServiceInOnARefusedRefundOnce() {
        StartSupport.startedBefore("1");
        long seller = SecondHandSupport.newSeller("介入卖家");
        long goodsId = SecondHandSupport.goods(seller, "二手灯具", 60, 0, 0, 60);
        long buyer = StartSupport.newUser("介入买家");
        long now = StandInServer.now();
        // The order is written directly with order_state 30 and is_lock 1, so the test needs no
        // buy flow. order_sn is now * 1000 + 9; for example, now = 100 gives 100009.
        long orderId = store().insert("sh_orders", Store.row("goods_id", goodsId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", 60.0, "order_freight", 0.0, "order_state", 30, "is_lock", 1,
                "add_time", now, "order_sn", now * 1000 + 9, "shipping_type", 3));
        // The refund is seeded with status 50 and a seller_note. In this state the details page is
        // expected to fill btn_refund_left with a label that leads to ActivityCSIntervention.
        long refundId = store().insert("sh_refunds", Store.row("order_id", orderId, "buyer_uid", buyer, "seller_uid", seller,
                "goods_id", goodsId, "goods_num", 1, "refund_amount", 60.0, "return_type", 1, "buyer_note", "灯不亮",
                "status", 50, "seller_note", "发货时是好的", "ctime", now));
        StartSupport.logIn(buyer);
        // The order id travels as a String extra under "order_id".
        Intent details = new Intent(RuntimeEnvironment.getApplication(), ActivityRefundDetails.class).putExtra("order_id", "" + orderId);

        ActivityRefundDetails view = open(ActivityRefundDetails.class, details);
        // An empty label means the refund details have not loaded yet, so the click waits for it.
        until(() -> text(view, R.id.btn_refund_left).length() > 0);
        view.findViewById(R.id.btn_refund_left).performClick();
        ActivityCSIntervention cs = follow(view, ActivityCSIntervention.class);
        ((TextView) cs.findViewById(R.id.et_cs_name)).setText("李四");
        ((TextView) cs.findViewById(R.id.et_cs_tel)).setText("13812345678");
        // The first submit leaves et_send_content empty. It must be refused with the empty-reason
        // toast and must leave the screen open.
        cs.findViewById(R.id.btn_apply).performClick();
        assertEquals("申请理由不能为空", AccountSupport.lastToast());
        ((TextView) cs.findViewById(R.id.et_send_content)).setText("灯珠不亮，卖家不认");
        cs.findViewById(R.id.btn_apply).performClick();
        // Finishing the screen is the sign of a successful submit; the stored row is checked only
        // after that.
        until(cs::isFinishing);
        // store().find returns the single intervention row for this refund_id, with the phone and
        // message as typed.
        Map<String, Object> asked = store().find("sh_refund_interventions", "refund_id", refundId);
        assertEquals("13812345678", asked.get("phone"));
        assertEquals("灯珠不亮，卖家不认", asked.get("message"));

        // A second application is made from the same details screen. It must be answered with the
        // already-applied toast.
        view.findViewById(R.id.btn_refund_left).performClick();
        ActivityCSIntervention again = follow(view, ActivityCSIntervention.class);
        ((TextView) again.findViewById(R.id.et_cs_name)).setText("李四");
        ((TextView) again.findViewById(R.id.et_cs_tel)).setText("13812345678");
        ((TextView) again.findViewById(R.id.et_send_content)).setText("再问一次");
        again.findViewById(R.id.btn_apply).performClick();
        until(() -> "已申请客服介入，请耐心等待".equals(AccountSupport.lastToast()));
        // The count still being 1 shows that the second submit added no row.
        assertEquals(1, store().count("sh_refund_interventions", r -> Store.asLong(r.get("refund_id")) == refundId));
    }

    @Test
    public void seckillNotStartedTakesOneReminder() {
        long shop = newStore("秒杀水族");
        long goods = newGoods(shop, "秒杀虎皮鱼", "", 20.0, 10L);
        long now = StandInServer.now();
        // The seckill starts an hour from now (now + 3600 seconds) and ends an hour after that, so
        // it has not begun. The buy button is therefore expected to read 开售提醒 rather than offer a
        // purchase.
        long seckill = store().insert("seckills", Store.row("title", "晚八点秒杀", "live_starttime", now + 3600,
                "live_endtime", now + 7200));
        // The sign-up row prices spec 0 of the goods at 9.9; its id is what the reminder row must
        // point to.
        long signUp = store().insert("seckill_goods", Store.row("seckill_id", seckill, "goods_commonid", goods, "store_id", shop,
                "specs", List.of(Store.row("spec_id", specId(goods, 0), "price", 9.9)), "status", 0));
        long buyer = newUser("等秒杀");

        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(goods)));
        until(() -> "开售提醒".equals(text(detail, R.id.tv_buy)));
        detail.findViewById(R.id.tv_buy).performClick();
        until(() -> "设置成功，开售前将提醒您".equals(toast()));
        // Exactly one reminder row must match both the buyer's uid and this sign-up.
        assertEquals(1, store().count("seckill_reminders", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("seckill_goods_id")) == signUp));
        // Waits just over a second before clicking again. The second click must be answered with
        // the already-set toast.
        waitMillis(1100);
        detail.findViewById(R.id.tv_buy).performClick();
        until(() -> "您已设置过开售提醒".equals(toast()));
    }

    @Test
    public void directorOpensHisPlanAndSeesHisCommission() {
        long other = newUser("非主理人");
        // The first jump is made as a user with no mall_promoters row; it must start a page whose
        // title extra is 主理人计划.
        UnitSociax.adsAndNotificationJump(new ModelAds("director_info", ""), null, RuntimeEnvironment.getApplication());
        until(() -> peek() != null);
        // getNextStartedActivity removes the intent from the queue, so the wait at the second jump
        // sees only the newly started one.
        Intent web = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("主理人计划", web.getStringExtra("title"));

        long director = newUser("主理人");
        // The expiry is 30 days ahead in seconds (30 × 86400 = 2592000). The date check multiplies
        // it by 1000 because Date takes milliseconds.
        long expires = StandInServer.now() + 30L * 86400;
        // With a status-1 promoter row, the same director_info jump must now open
        // ActivityZhuLiRenTuiGuang instead of the titled page.
        store().insert("mall_promoters", Store.row("uid", director, "status", 1, "expired_time", expires));
        // One order credited to the director: total 200.0 at commission_proportion 10. The
        // commission page must then show an order count of "1" and a commission of 200 × 10% =
        // "20.00".
        store().insert("orders", Store.row("buyer_uid", other, "store_id", 0, "total", 200.0, "promotion_uid", director,
                "commission_proportion", 10, "status", 20));
        UnitSociax.adsAndNotificationJump(new ModelAds("director_info", ""), null, RuntimeEnvironment.getApplication());
        until(() -> peek() != null);
        Intent plan = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityZhuLiRenTuiGuang.class.getName(), plan.getComponent().getClassName());
        ActivityZhuLiRenTuiGuang page = open(ActivityZhuLiRenTuiGuang.class, plan);
        page.getTitleBar().findViewById(R.id.tv_right).performClick();
        ActivityCommissionPromotionZhuLiRen mine = follow(page, ActivityCommissionPromotionZhuLiRen.class);
        until(() -> text(mine, R.id.tv_name).length() > 0);
        assertEquals(store().find("users", "uid", director).get("uname"), text(mine, R.id.tv_name));
        // The date text uses the default time zone, the same zone the app is expected to use.
        assertEquals("有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(expires * 1000)), text(mine, R.id.tv_time));
        assertEquals("1", text(mine, R.id.tv_order_num));
        assertEquals("20.00", text(mine, R.id.tv_commission_price));
    }

    @Test
    public void groupBuyOpenedByOneIsJoinedFromItsListAndMade() {
        long shop = newStore("拼团水族");
        long goods = newGoods(shop, "拼团孔雀鱼", "", 30.0, 10L);
        long now = StandInServer.now();
        // A two-member campaign with a 24-hour group window. It began a minute ago and ends in a
        // day, so it is running.
        long campaign = store().insert("tourdiys", Store.row("title", "两人拼团", "activity_rule", "两人成团", "member_num", 2,
                "group_hours", 24, "live_starttime", now - 60, "live_endtime", now + 86400));
        // The group price of 19.9 is the ￥19.90 total that buyAndPay waits for.
        store().insert("tourdiy_goods", Store.row("tourdiy_id", campaign, "goods_commonid", goods,
                "specs", List.of(Store.row("spec_id", specId(goods, 0), "price", 19.9)), "status", 0));
        Intent page = new Intent().putExtra("goods_commonid", String.valueOf(goods));

        long sponsor = newUser("团长");
        newAddress(sponsor, "团长");
        // The wallet gets 100 and pay password 135790, the password buyAndPay enters. Paying 19.9
        // leaves 100 − 19.9 = 80.1.
        wallet(sponsor, 100, "135790");
        ActivityCommodityDetailNew mine = open(ActivityCommodityDetailNew.class, page);
        until(() -> "发起拼团".equals(text(mine, R.id.tv_buy)));
        mine.findViewById(R.id.tv_buy).performClick();
        // Clicking 发起拼团 opens a new group; buyAndPay returns that group's id from the pay screen's
        // intent.
        long group = buyAndPay(mine);
        assertEquals(80.1, balance(sponsor), 0.001);

        long joiner = newUser("团员");
        newAddress(joiner, "团员");
        wallet(joiner, 100, "135790");
        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class, page);
        View groups = detail.findViewById(R.id.ll_group_container);
        // With one of two members, the sponsor's group shows as still needing one person.
        until(() -> texts(groups).contains("还差1人拼成"));
        String sponsorName = String.valueOf(store().find("users", "uid", sponsor).get("uname"));
        assertTrue(texts(groups).contains(sponsorName));
        // The full group list opens in a new window, so later finds search the last window in
        // windows().
        detail.findViewById(R.id.tv_show_more_group).performClick();
        until(() -> onScreen("还差1人") != null);
        tap(find(windows().get(windows().size() - 1), v -> v.getId() == R.id.tv_fight_group));
        until(() -> onScreen("参加" + sponsorName + "的拼单") != null);
        assertTrue(onScreen("仅剩1个名额") != null);
        // the joiner, not yet in the group, is offered 参与拼单
        TextView join = find(windows().get(windows().size() - 1), v -> v.getId() == R.id.tv_group_confirm);
        assertEquals("参与拼单", join.getText().toString());
        com.dordeno.yulin.testsupport.Touch.tapCentre(join);
        // The joiner's payment must land in the sponsor's group, not a new one.
        assertEquals(group, buyAndPay(detail));
        // Status 1 after the second member's payment marks the group as made.
        assertEquals(1L, Store.asLong(store().get("tourdiy_groups", group).get("status")));
        // The joiner pays the group price of 19.9, not the goods' price.
        assertEquals(19.9, Double.parseDouble(String.valueOf(store().find("orders", "buyer_uid", joiner).get("total"))), 0.001);

        // a made group takes no one else
        try {
            // A direct confirmOrder naming the made group must be refused with 拼团不存在, showing a
            // made group takes no further members.
            org.json.JSONObject late = new org.json.JSONObject(com.dordeno.yulin.net.Request.post("MallOrder", "confirmOrder",
                    Map.of("buynow", "1", "goods_id", "" + specId(goods, 0), "goods_num", "1", "tourdiy_group_id", "" + group)));
            assertEquals("拼团不存在", late.getString("msg"));
        } catch (Exception e) {
            // Request and JSON failures are rethrown as an AssertionError, so they fail the test
            // with their cause.
            throw new AssertionError(e);
        }
    }

    /** From a goods' page to its order confirmation: submits and pays with the balance; the order's group. */
    private static long buyAndPay(Activity from) {
        // Expects the click just made on the goods page to have started ActivityOrderConfirmNew.
        com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew confirm =
                follow(from, com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew.class);
        // Waits for the one-item total of ￥19.90, so this helper fits only goods priced 19.9.
        until(() -> text(confirm, R.id.tv_total_price).equals("￥19.90"));
        // Waits for the address name to load; the buyer needs a saved address from newAddress
        // before calling this.
        until(() -> text(confirm, R.id.tv_select_address_name).length() > 0);
        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous; the pay screen counts as ready once the confirm screen has
        // started another activity.
        until(() -> org.robolectric.Shadows.shadowOf(confirm).peekNextStartedActivity() != null);
        com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity pay =
                follow(confirm, com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity.class);
        // The group id is read as an int extra, defaulting to 0 when the intent lacks it, then
        // widened to long.
        long group = pay.getIntent().getIntExtra("tourdiy_group_id", 0);
        MallBuyFlowTest.payWith(pay, "yulin_pay");
        // The password must match the one given to wallet for this buyer.
        MallBuyFlowTest.enterPayPassword(pay, "135790");
        until(() -> org.robolectric.Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        // started takes the activity that the payment started, so it does not linger in the queue.
        started(pay);
        return group;
    }

    /**
     * Unlike getNextStartedActivity, peekNextStartedActivity leaves the intent queued, so it can
     * be polled inside until.
     */
    private static Intent peek() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}
