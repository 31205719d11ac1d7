/*
 * Drives the seller's paid shop features against the test server: the small shop and sincerity
 * store purchases, the bond top-up, withdrawing commission into the wallet, and the bank name on
 * the transfer card. Each test creates a seller with ShopSupport.newSeller and seeds a wallet row
 * with wallet(). It then either clicks through the screens until they start SelectPayWayActivity,
 * or calls the server acts directly with a parameter_data value built by payment(). Results are
 * read back from the store through balance() and ShopSupport.storeOf, so each money assertion is
 * the seeded balance minus the price. tearDown logs out after every test.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.wallet.ActivityCommissionBond;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paid small shop, the sincerity store, the bond and commission balances: the shop
 * screens start the payment with the price; the payment acts take the wallet balance after the pay
 * password; other channels get a charge the payment stand-in never pays. Also the transfer card's bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPaymentsTest {

    /**
     * Pay password written into every wallet that wallet() seeds; the acts accept it, and one test
     * shows 000000 refused with 支付密码错误.
     */
    private static final String PASSWORD = "135790";

    /**
     * JUnit runs this after each test, including a failed one, so the next test does not start
     * with the previous seller signed in.
     */
    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** A wallet with a balance and a pay password, as the wallet's acts leave it. */
    private static void wallet(long uid, double balance) {
        // Inserts the wallets row with fish_coin 0 and PASSWORD as its pay password. The balance
        // is passed as a double so that balance() can cast it back to Double.
        TestServer.start().store().insert("wallets", Store.row("uid", uid, "balance", balance, "fish_coin", 0,
                "pay_password", PASSWORD));
    }

    private static double balance(long uid) {
        // Reads the balance column of the uid's wallet row; the cast relies on the value being a
        // Double, as wallet() stores it.
        return (Double) TestServer.start().store().find("wallets", "uid", uid).get("balance");
    }

    /** parameter_data as the payment screen (FragmentPayWay) builds it. */
    private static String payment(String... nameValues) {
        // LinkedHashMap keeps the pairs in the order the caller gave them, so the JSON lists the
        // fields in that order. A repeated name keeps its last value.
        Map<String, String> data = new LinkedHashMap<>();
        // Takes the arguments two at a time, name then value. The i + 1 bound drops a trailing
        // name that has no value, so three arguments give one pair.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            data.put(nameValues[i], nameValues[i + 1]);
        }
        // The map is turned into JSON, and AesUtils encrypts that JSON into the string sent as
        // parameter_data.
        return AesUtils.aesEncrypt(JsonUtil.getInstance().toJson(data));
    }

    @Test
    public void seniorTalentPaysTheSmallShopFromTheBalance() throws Exception {
        long uid = ShopSupport.newSeller("小店");
        wallet(uid, 500);
        // The level is stored under the uid followed by the literal text getTalent().getLevel().
        // With level 3 the open screen asks 365.00, the price checked below.
        PreferenceUtils.putInt(uid + "getTalent().getLevel()", 3);
        ActivitySmallShopOpenStatus open = ShopSupport.open(ActivitySmallShopOpenStatus.class);
        // pay_value is only set once the screen's price request has answered. Clicking waits for
        // it so that the started payment carries the price.
        TestServer.await(() -> ShopSupport.field(open, "pay_value") != null, 10_000);
        open.findViewById(R.id.tv_ok).performClick();
        Intent pay = ShopSupport.started(open);
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("365.00", pay.getStringExtra("pay_price"));
        // The price travels as a string extra and pay_type as an int extra. The 0 default would
        // only show if the extra were missing.
        assertEquals(714, pay.getIntExtra("pay_type", 0));

        // WeChat: a charge for the payment stand-in, which never pays; nothing opens.
        JSONObject wx = ShopSupport.call("MallSmallStore", "step2", "parameter_data", payment("pay_way", "wx"));
        // The data field of the wx reply is itself a JSON string, hence the second parse.
        // small_store_time stays 0 because nothing pays that charge.
        assertEquals("wx", new JSONObject(wx.getString("data")).getString("channel"));
        assertEquals(0L, Store.asLong(ShopSupport.storeOf(uid).get("small_store_time")));
        // The wrong password is refused before any money moves. The final balance proves it: it is
        // 500 minus a single 365.
        assertEquals("支付密码错误", ShopSupport.call("MallSmallStore", "step2", "parameter_data",
                payment("pay_way", "yulin_pay", "input_password", "000000")).optString("msg"));

        assertEquals(1, ShopSupport.call("MallSmallStore", "step2", "parameter_data",
                payment("pay_way", "yulin_pay", "input_password", PASSWORD)).getInt("status"));
        // 500 - 365 = 135; the 0.001 tolerance absorbs floating point rounding.
        assertEquals(135.0, balance(uid), 0.001);
        // The check only needs the end time to be more than 364 days of seconds ahead. A one-year
        // term counted from the payment passes this even after the test's own seconds have gone
        // by.
        assertTrue(Store.asLong(ShopSupport.storeOf(uid).get("small_store_time")) > StandInServer.now() + 364L * 86400);
        ActivityShopManage manage = ShopSupport.open(ActivityShopManage.class);
        // Waiting until tv_kaitong reads 查看特权 means the manage screen has loaded the opened shop
        // before tv_xiaodian_endtime is read.
        TestServer.await(() -> "查看特权".equals(ShopSupport.text(manage, R.id.tv_kaitong)), 10_000);
        assertTrue(ShopSupport.text(manage, R.id.tv_xiaodian_endtime).startsWith("已开通"));
    }

    /**
     * The price is 1000 against a balance of 800, so the payment is refused with 余额不足 and
     * is_sencerity stays 0. After the balance is raised to 1200, the same call succeeds and leaves
     * 200.
     */
    @Test
    public void theSincerityStoreIsPaidFromTheBalanceOnlyWhenItSuffices() {
        long uid = ShopSupport.newSeller("诚信");
        wallet(uid, 800);
        ActivityOpenSincereStore open = ShopSupport.open(ActivityOpenSincereStore.class);
        open.findViewById(R.id.tv_open).performClick();
        Intent pay = ShopSupport.started(open);
        assertEquals(709, pay.getIntExtra("pay_type", 0));
        assertEquals("1000", pay.getStringExtra("pay_price"));

        // A one-element array lets the anonymous handler pass the reply back to the test, where
        // the await loop polls it.
        final JSONObject[] reply = new JSONObject[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                reply[0] = response;
            }
        };
        // Calls Api.MallApi directly with the yulin_pay way and the right password, instead of
        // clicking through the payment screen.
        new Api.MallApi().paySencerity("yulin_pay", PASSWORD, handler);
        TestServer.await(() -> reply[0] != null, 10_000);
        assertEquals("余额不足", reply[0].optString("msg"));
        assertEquals(0L, Store.asLong(ShopSupport.storeOf(uid).get("is_sencerity")));

        // The wallet row is updated by its id, which is found through the uid.
        TestServer.start().store().update("wallets", Store.asLong(TestServer.start().store().find("wallets", "uid", uid)
                .get("id")), Store.row("balance", 1200.0));
        // Cleared so that the await below waits for the second reply instead of returning on the
        // first one.
        reply[0] = null;
        new Api.MallApi().paySencerity("yulin_pay", PASSWORD, handler);
        TestServer.await(() -> reply[0] != null, 10_000);
        assertEquals(1, reply[0].optInt("status"));
        assertEquals(1L, Store.asLong(ShopSupport.storeOf(uid).get("is_sencerity")));
        // 1200 - 1000 = 200.
        assertEquals(200.0, balance(uid), 0.001);
    }

    /**
     * Tops up a bond of 600 from a wallet of 1000 through the bond dialog and the payment act,
     * then shows that a second payment of the same order is refused. Finally it withdraws 100 of
     * 120.5 in commission back into the wallet.
     */
    @Test
    public void sellerTopsUpTheBondAndTakesCommissionBack() throws Exception {
        long uid = ShopSupport.newSeller("保证金");
        wallet(uid, 1000);
        ActivityShopBondBalance bond = ShopSupport.open(ActivityShopBondBalance.class);
        // 0.00 shows that the screen has loaded the seller's empty bond before the top-up dialog
        // is opened.
        TestServer.await(() -> "0.00".equals(ShopSupport.text(bond, R.id.tv_bond_balance)), 10_000);
        bond.findViewById(R.id.goto_pay).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("600");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The payment screen is started asynchronously after the dialog's OK, so the test waits
        // for a started activity instead of reading it at once.
        TestServer.await(() -> org.robolectric.Shadows.shadowOf(bond).peekNextStartedActivity() != null, 10_000);
        Intent pay = ShopSupport.started(bond);
        assertEquals(712, pay.getIntExtra("pay_type", 0));
        // bond_order_id arrives as an int extra, but the act takes it as text inside
        // parameter_data.
        String order = String.valueOf(pay.getIntExtra("bond_order_id", 0));
        assertEquals(1, ShopSupport.call("MallStore", "payStoreBond", "parameter_data",
                payment("bond_order_id", order, "paycode", "yulin_pay", "input_password", PASSWORD)).getInt("status"));
        // Repeating the payment of the same order is refused with 订单已支付. That is why the balance
        // is 1000 - 600 = 400 and not 1000 - 1200.
        assertEquals("订单已支付", ShopSupport.call("MallStore", "payStoreBond", "parameter_data",
                payment("bond_order_id", order, "paycode", "yulin_pay", "input_password", PASSWORD)).optString("msg"));
        assertEquals(400.0, balance(uid), 0.001);
        // A fresh screen is opened so that the new bond, 600.00, is loaded from the server.
        ActivityShopBondBalance again = ShopSupport.open(ActivityShopBondBalance.class);
        TestServer.await(() -> "600.00".equals(ShopSupport.text(again, R.id.tv_bond_balance)), 10_000);

        // Commission earned by promoters' sales comes back to the wallet.
        Store store = TestServer.start().store();
        // The commission is seeded directly on the store row as 120.5.
        store.update("stores", Store.asLong(ShopSupport.storeOf(uid).get("id")), Store.row("store_commission", 120.5));
        ActivityCommissionBond commission = ShopSupport.open(ActivityCommissionBond.class);
        TestServer.await(() -> "120.50".equals(ShopSupport.text(commission, R.id.tv_bond_balance)), 10_000);
        assertTrue(commission.findViewById(R.id.btn_tixian).isEnabled());
        // Asking for 200 out of 120.5 is refused, and 100 then succeeds. The wallet gets 400 + 100
        // = 500, and 120.5 - 100 = 20.5 stays as commission.
        assertEquals("提取金额不能大于佣金余额", ShopSupport.call("MallStore", "storeCommissionExtract", "amount", "200",
                "pay_password", PASSWORD).optString("msg"));
        assertEquals(1, ShopSupport.call("MallStore", "storeCommissionExtract", "amount", "100",
                "pay_password", PASSWORD).getInt("status"));
        assertEquals(500.0, balance(uid), 0.001);
        assertEquals(20.5, (Double) ShopSupport.storeOf(uid).get("store_commission"), 0.001);
    }

    /**
     * The card row keeps only a bank_id, so the screen has to show the name of that id from the
     * banks table. Here the id is looked up from the name.
     */
    @Test
    public void theTransferCardShowsTheBankOfTheBankList() {
        long uid = ShopSupport.newSeller("农行");
        Store store = TestServer.start().store();
        // A card bound to a bank of the wallet's bank list (Purse/bank_list), as bindBankCard stores it.
        long bank = Store.asLong(store.find("banks", "bank_name", "中国农业银行").get("bank_id"));
        store.insert("store_bank_cards", Store.row("store_id", ShopSupport.storeOf(uid).get("id"), "seller_uid", uid,
                "bank_card_name", "李四", "bank_id", bank, "bank_card_number", "6228480000005678",
                "open_bank_name", "天河支行", "phone", "13900005678", "ctime", StandInServer.now()));
        ActivityBankSetting card = ShopSupport.open(ActivityBankSetting.class);
        // rl2 becomes visible once the card has loaded, so the bank name is read only after that.
        TestServer.await(() -> card.findViewById(R.id.rl2).getVisibility() == android.view.View.VISIBLE, 10_000);
        assertEquals("中国农业银行", ShopSupport.text(card, R.id.tv_bank_name2));
    }
}
