/*
 * Robolectric tests of account cancellation that walk the real screens: settings, the agreement
 * page, the check screen, SMS verification and the success page. Afterwards they inspect the
 * server's users and tokens rows. Each test makes and logs in its own new phone and user, and
 * checks() is their shared path to the check screen. The first test completes a cancellation and
 * shows that a later password login only offers to undo it. The second adds an open order and
 * shows that both the check screen and a direct submit request refuse.
 */
package com.dordeno.yulin.t4.android.cancelaccount;

import static com.dordeno.yulin.testsupport.SecondHandSupport.next;
import static com.dordeno.yulin.testsupport.SecondHandSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.setting.ActivityManageCount;
import com.dordeno.yulin.t4.android.setting.ActivitySetting;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.SecondHandSupport;
import com.dordeno.yulin.testsupport.StartSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Cancelling my account: agreement, checks, SMS code, done; refused while orders are open. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountTest {

    @Before
    public void setUp() {
        // Each test begins logged out and logs in its own new user, so no session carries over
        // from another test.
        StartSupport.startedBefore("1");
        StartSupport.logOut();
    }

    /** The cancellation's check screen as the account screen reaches it (agreement, then next). */
    private static ActivityCancelAccount checks() {
        ActivitySetting setting = Robolectric.buildActivity(ActivitySetting.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
        setting.findViewById(R.id.ll_manage_count).performClick();
        ActivityManageCount manage = next(setting, ActivityManageCount.class);
        manage.findViewById(R.id.rl_cancel_account).performClick();
        WebViewWithNextActivity agreement = next(manage, WebViewWithNextActivity.class);
        // The agreement page is a WebView, so the test reads the last URL it loaded and fetches
        // that page from the test server itself; the page text must mention the seven-day
        // cancellation period.
        String url = shadowOf((WebView) agreement.findViewById(R.id.general_WebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.start().baseUrl() + "index.php?app=wap&mod=UserCancel&act=agreement"));
        assertTrue(SecondHandSupport.page(url).contains("七天注销期"));
        // Tapping next before the box is ticked must start nothing; the null check fails if any
        // screen was started.
        agreement.findViewById(R.id.btn_delete_next).performClick();
        assertNull("next works only once agreed", shadowOf(agreement).getNextStartedActivity());
        CheckBox agree = agreement.findViewById(R.id.check_delete_account);
        // performClick toggles the box to checked, and only then does the second tap on next start
        // the check screen.
        agree.performClick();
        agreement.findViewById(R.id.btn_delete_next).performClick();
        return next(agreement, ActivityCancelAccount.class);
    }

    private static boolean shown(ActivityCancelAccount screen, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cancelAnAccountAndItsLoginFails() {
        String phone = AccountSupport.newPhone();
        long uid = AccountSupport.newUser(phone);
        AccountSupport.logIn(uid);
        ActivityCancelAccount check = checks();
        // The server runs the five checks. The fifth success mark is awaited first, and the other
        // four are expected to be showing by then.
        TestServer.await(() -> shown(check, R.id.tv_success5), 10_000);
        for (int id : new int[]{R.id.tv_success1, R.id.tv_success2, R.id.tv_success3, R.id.tv_success4}) {
            assertTrue(shown(check, id));
        }
        assertTrue(check.findViewById(R.id.btn_next).isEnabled());
        check.findViewById(R.id.btn_next).performClick();

        ActivityCancelAccountVerify verify = next(check, ActivityCancelAccountVerify.class);
        // The verify screen masks the middle of the number: the first three digits, four stars,
        // then everything from index 7, so 13800001111 shows as 138****1111.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
                ((TextView) verify.findViewById(R.id.tv_phone_num)).getText().toString());
        // tv_getVerify asks the server to send a code; the code is then read back for this phone
        // under the "old_phone" kind and typed in.
        verify.findViewById(R.id.tv_getVerify).performClick();
        ((TextView) verify.findViewById(R.id.et_verifycode)).setText(AccountSupport.awaitCode(phone, "old_phone"));
        verify.findViewById(R.id.btn_cancel_account).performClick();
        // The cancel button only raises a confirmation dialog; the request goes out once its 确认注销
        // button is tapped, and the verify screen finishes when it succeeds.
        AccountSupport.clickInLastDialog("确认注销");
        TestServer.await(verify::isFinishing, 10_000);

        ActivityCancelAccountSuccess done = next(verify, ActivityCancelAccountSuccess.class);
        // A positive cancel_time on the user's row is how the server marks the account as
        // cancelled.
        assertTrue(Store.asLong(TestServer.start().store().find("users", "uid", uid).get("cancel_time")) > 0);
        done.findViewById(R.id.btn_close).performClick();
        // Closing the success page sends the app to the home screen.
        assertEquals(ActivityHome.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // Logging in again with the password: the app offers to undo the cancellation, nobody is logged in.
        StartSupport.logOut();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup().get();
        // Switches the login screen to password mode; the checkbox and both fields are then set
        // directly.
        login.findViewById(R.id.tv_switch_login_mode).performClick();
        ((CheckBox) login.findViewById(R.id.cb_user_norm)).setChecked(true);
        ((TextView) login.findViewById(R.id.email)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(UsersModule.SEED_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends only when the latest dialog is showing and contains the 放弃注销 (give up
        // cancelling) button text.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StartSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃注销") != null, 10_000);
        // The login screen stays open and no user is stored, so the cancelled account does not get
        // straight back in.
        assertFalse(login.isFinishing());
        assertFalse(Thinksns.isLogin());
        assertNull(Thinksns.getMy());
    }

    @Test
    public void anAccountWithAnOpenOrderCannotBeCancelled() throws Exception {
        String phone = AccountSupport.newPhone();
        long buyer = AccountSupport.newUser(phone);
        long seller = SecondHandSupport.newSeller("卖家");
        // SecondHandSupport.goods here gets price 50, freight 0 and stock 1.
        long goods = SecondHandSupport.goods(seller, "二手水泵", 50, 0, 1, 60);
        // An order with this user as buyer, order_state 20 and is_lock 0 is what counts as
        // unfinished in this test.
        TestServer.start().store().insert("sh_orders", Store.row("goods_id", goods, "buyer_uid", buyer, "seller_uid", seller,
                "goods_num", 1, "order_price", 50.0, "order_freight", 0.0, "order_state", 20, "is_lock", 0));
        AccountSupport.logIn(buyer);
        ActivityCancelAccount check = checks();
        // With the open order, the fifth check shows tv_manage5 in place of its success mark while
        // the first check still passes, and next stays disabled.
        TestServer.await(() -> shown(check, R.id.tv_manage5), 10_000);
        assertFalse(shown(check, R.id.tv_success5));
        assertTrue(shown(check, R.id.tv_success1));
        assertFalse(check.findViewById(R.id.btn_next).isEnabled());
        check.findViewById(R.id.tv_manage5).performClick();
        // tv_manage5 leads to the order screen, which shows why cancelling is refused.
        ActivityCancelAccountOrder orders = next(check, ActivityCancelAccountOrder.class);
        assertEquals("您还有未完成的订单，需等订单完成后才能注销账号",
                ((TextView) orders.findViewById(R.id.tv_order_tips)).getText().toString());

        // Nor does the server take the request, even with the right code.
        AccountSupport.post("User/unphone_send_verify_code", "phone", com.dordeno.yulin.t4.unit.StringToGQ35.phoneToGQ35(phone),
                "oauth_token", com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN,
                "oauth_token_secret", com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN_SECRET);
        // Skipping the screens, a code is first requested for the phone (sent in the form
        // phoneToGQ35 gives). That code is then submitted straight to UserCancel/submit with the
        // app's current token pair.
        JSONObject reply = new JSONObject(AccountSupport.post("UserCancel/submit", "code", AccountSupport.awaitCode(phone, "old_phone"),
                "oauth_token", com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN,
                "oauth_token_secret", com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN_SECRET));
        // Status 0 with the open-order message is the refusal. cancel_time stays 0 and the buyer's
        // tokens row is still there, so the session survives.
        assertEquals(0, reply.getInt("status"));
        assertEquals("您还有未完成的订单，请处理完成后再申请注销", reply.getString("msg"));
        assertEquals(0L, Store.asLong(TestServer.start().store().find("users", "uid", buyer).get("cancel_time")));
        assertNotNull(TestServer.start().store().find("tokens", "uid", buyer));
    }
}
