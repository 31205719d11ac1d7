/*
 * Tests of mall rules through the app's own Request.post calls, with no screens involved. Each
 * test seeds rows, posts module/action pairs through post, and checks the returned status or msg
 * and the rows left in the store. Requests run as the user last made by newUser until loginAs
 * switches to another, such as a shop's seller.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.standin.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The rules the cart, orders, coupons and after-sale rest on, through the app's own requests: a
 * claimed coupon serves one order and only above its threshold, stock and limits hold, goods
 * off the shelf or of one's own store can't be bought, a refund can't exceed what was paid, a
 * shop is followed once and never by its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderRulesTest {

    /**
     * Builds the parameters from alternating name/value arguments, each turned into text with
     * String.valueOf. For example, ("a", 1, "b") gives {a="1"}: a trailing name without a value is
     * dropped because the loop needs i + 1 < length. A repeated name keeps its last value.
     */
    private static JSONObject post(String mod, String act, Object... nameValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            params.put(String.valueOf(nameValues[i]), String.valueOf(nameValues[i + 1]));
        }
        try {
            // Request failures and unparsable replies become an AssertionError, so callers need no
            // checked handling.
            return new JSONObject(Request.post(mod, act, params));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCouponServesOneOrderAboveItsThreshold() throws Exception {
        long shop = newStore("规则店");
        long goods = newGoods(shop, "过滤棉", "", 40.0, 20L);
        // The checks treat this as a coupon of 10 off above 100: below it at 80, applied at 120
        // for a total of 110.
        long coupon = newCoupon(shop, "满100减10", 10, 100, 5);
        long buyer = newUser("规则");
        long address = newAddress(buyer, "林");
        // The first claim gives status 1; the same coupon claimed again is refused.
        assertEquals(1, post("MallCoupon", "coupon_get", "coupon_id", coupon).getInt("status"));
        assertEquals("您已领取过该优惠券", post("MallCoupon", "coupon_get", "coupon_id", coupon).getString("msg"));
        // The user_coupons row id is what order_json names as use_coupon_rid.
        long rid = Store.asLong(store().find("user_coupons", "uid", buyer).get("id"));

        // 2 x 40 = 80: below the threshold, no coupon; naming it is refused
        JSONObject quote = post("MallOrder", "confirmOrder", "buynow", 1, "goods_id", specId(goods, 0), "goods_num", 2);
        // At 2 × 40 = 80, neither a platform coupon nor a store coupon is suggested.
        assertTrue(quote.getJSONObject("data").isNull("plat_solution_coupon"));
        assertTrue(quote.getJSONObject("data").getJSONArray("store_goods_list").getJSONObject(0).isNull("solution_coupon"));
        assertEquals("优惠券不可用", post("MallOrder", "submitOrder", "buynow", 1, "goods_id", specId(goods, 0), "goods_num", 2,
                "add_id", address, "order_json", "[{\"store_id\":" + shop + ",\"use_coupon_rid\":" + rid + "}]").getString("msg"));

        // 3 x 40 = 120: the coupon applies, once
        JSONObject first = post("MallOrder", "submitOrder", "buynow", 1, "goods_id", specId(goods, 0), "goods_num", 3,
                "add_id", address, "order_json", "[]");
        assertEquals(110.0, Double.parseDouble(String.valueOf(store().find("orders", "out_sn", first.getString("out_sn")).get("total"))), 0.001);
        // Once the coupon has served the first order, naming it for a second one is refused.
        JSONObject second = post("MallOrder", "submitOrder", "buynow", 1, "goods_id", specId(goods, 0), "goods_num", 3,
                "add_id", address, "order_json", "[{\"store_id\":" + shop + ",\"use_coupon_rid\":" + rid + "}]");
        assertEquals("优惠券不可用", second.getString("msg"));
    }

    @Test
    public void stockLimitsShelfAndOwnGoods() throws Exception {
        long shop = newStore("限购店");
        long goods = newGoods(shop, "限量版鱼缸", "", 500.0, 2L);
        // The spec gets stock 2 and limitation 1, so quantity 2 is within stock but over the
        // limit.
        store().update("goods", goods, Store.row("specs", java.util.List.of(Store.row("spec_id", specId(goods, 0), "name", "",
                "price", 500.0, "stock", 2, "limitation", 1))));
        long buyer = newUser("抢购");
        long address = newAddress(buyer, "林");
        // Adding 2 to the cart is refused with status 10003; a buy-now order for 2 is refused with
        // the limit message.
        JSONObject tooMany = post("MallCart", "addUpdateCart", "goods_id", specId(goods, 0), "quantity", 2, "spec_id", 1);
        assertEquals(10003, tooMany.getInt("status"));
        assertEquals("商品“限量版鱼缸”限购1件", post("MallOrder", "submitOrder", "buynow", 1, "goods_id", specId(goods, 0),
                "goods_num", 2, "add_id", address, "order_json", "[]").getString("msg"));

        // Status 0 takes the goods off the shelf; the cart answers 10002 and orders name the goods
        // as off the shelf.
        store().update("goods", goods, Store.row("status", 0));
        assertEquals(10002, post("MallCart", "addUpdateCart", "goods_id", specId(goods, 0), "quantity", 1, "spec_id", 1).getInt("status"));
        assertEquals("商品“限量版鱼缸”已下架", post("MallOrder", "submitOrder", "buynow", 1, "goods_id", specId(goods, 0),
                "goods_num", 1, "add_id", address, "order_json", "[]").getString("msg"));

        // The goods go back on the shelf, so the only remaining refusal comes from the buyer being
        // the shop's own seller.
        store().update("goods", goods, Store.row("status", 1));
        loginAs(sellerOf(shop));
        assertEquals("不能购买自己店铺的商品", post("MallCart", "addUpdateCart", "goods_id", specId(goods, 0), "quantity", 1,
                "spec_id", 1).getString("msg"));
    }

    @Test
    public void refundsStayWithinWhatWasPaid() throws Exception {
        long shop = newStore("退款规则店");
        long goods = newGoods(shop, "水草泥", "", 35.0, 9L);
        long buyer = newUser("退款规则");
        wallet(buyer, 100, "123123");
        // An unpaid order for one unit at 35.0; after-sale is refused until it is paid.
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 1);
        Object id = order.get("id");
        assertEquals("该订单不能申请售后", post("MallAfterSale", "addAfterSale", "order_id", id, "return_type", 2,
                "return_amount", 35, "buyer_note", "未付款").getString("msg"));
        JSONObject step1 = post("MallPayment", "pay_step1", "paycode", "yulin_pay", "from", 2, "out_sn", order.get("out_sn"),
                "order_sn", order.get("order_sn"));
        assertEquals("35.00", step1.getJSONObject("data").getString("amount"));
        assertEquals(1, post("MallPayment", "yulin_pay", "order_id", id, "amount", "35.00", "input_password", "123123").getInt("status"));
        // Paying twice is refused, and the balance is 100 − 35 = 65, so only the first payment was
        // taken.
        assertEquals("订单已支付", post("MallPayment", "yulin_pay", "order_id", id, "input_password", "123123").getString("msg"));
        assertEquals(65.0, balance(buyer), 0.001);

        // 36 is above the 35 paid, so it is refused; 35 is accepted, and then any further request,
        // even for 1, is refused.
        assertEquals("退款金额超出范围", post("MallAfterSale", "addAfterSale", "order_id", id, "return_type", 2,
                "return_amount", 36, "buyer_note", "太贵").getString("msg"));
        assertEquals(1, post("MallAfterSale", "addAfterSale", "order_id", id, "return_type", 2,
                "return_amount", 35, "buyer_note", "不要了").getInt("status"));
        assertEquals("该订单已在售后中", post("MallAfterSale", "addAfterSale", "order_id", id, "return_type", 2,
                "return_amount", 1, "buyer_note", "再来").getString("msg"));
    }

    /** Following a shop (its page's button, the followed-shops list): once, never one's own, and undone with type 0. */
    @Test
    public void followingAShop() throws Exception {
        long shop = newStore("关注规则店");
        long fan = newUser("店铺粉丝");
        // type 1 follows the shop and type 0 undoes it; following twice is refused.
        assertEquals(1, post("MallStore", "followStore", "store_id", shop, "type", 1).getInt("status"));
        assertEquals(1, store().count("store_follows", r -> Store.asLong(r.get("uid")) == fan
                && Store.asLong(r.get("store_id")) == shop));
        assertEquals("已关注该店铺", post("MallStore", "followStore", "store_id", shop, "type", 1).getString("msg"));
        assertEquals(1, post("MallStore", "followStore", "store_id", shop, "type", 0).getInt("status"));
        // Counts by uid alone, so the fan must have no follow rows left at all.
        assertEquals(0, store().count("store_follows", r -> Store.asLong(r.get("uid")) == fan));
        loginAs(sellerOf(shop));
        assertEquals("不能关注自己的店铺", post("MallStore", "followStore", "store_id", shop, "type", 1).getString("msg"));
    }

    /** A bank transfer only to a shop with a card, and confirmed only by its seller after the buyer's word. */
    @Test
    public void bankTransferNeedsTheShopsCardAndTheBuyersWord() throws Exception {
        long shop = newStore("无卡小店");
        long goods = newGoods(shop, "黑壳虾", "", 2.0, 30L);
        long buyer = newUser("转账规则");
        // Five units at 2.0 each, taken from a stock of 30.
        Map<String, Object> order = unpaidOrder(buyer, specId(goods, 0), 5);
        String sn = String.valueOf(order.get("order_sn"));
        assertEquals("该店铺未开通银行转账", post("MallPayment", "buyerBankPay", "order_sn", sn).getString("msg"));
        // Before the shop has a card, the pay codes returned for it must not contain bank_pay.
        assertEquals(-1, post("Pay", "get_pay_code", "store_id", shop).toString().indexOf("bank_pay"));
        // A card row for the shop and its seller makes bank transfer available.
        store().insert("store_bank_cards", Store.row("store_id", shop, "seller_uid", sellerOf(shop), "bank_id", 1,
                "bank_card_name", "王", "bank_card_number", "6222000011112222"));
        loginAs(sellerOf(shop));
        // The seller cannot confirm before the buyer has declared the transfer.
        assertEquals("买家还未确认转账", post("MallOrder", "bankPay", "order_id", sn).getString("msg"));
        loginAs(buyer);
        // The buyer calling the seller's confirm action is told the order does not exist.
        assertEquals("订单不存在", post("MallOrder", "bankPay", "order_id", sn).getString("msg"));
        assertEquals(1, post("MallPayment", "buyerBankPay", "order_sn", sn).getInt("status"));
        assertEquals("订单已支付", post("MallPayment", "buyerBankPay", "order_sn", sn).getString("msg"));
        // Stock for spec 0 ends at 30 − 5 = 25.
        assertEquals(25L, stock(goods, 0));
    }
}
