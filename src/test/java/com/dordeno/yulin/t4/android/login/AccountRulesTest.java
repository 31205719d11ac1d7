package com.dordeno.yulin.t4.android.login;

import static com.dordeno.yulin.t4.android.login.LoginJobsTest.next;
import static com.dordeno.yulin.t4.android.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.modules.AccountModule;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The rules the account jobs rest on: passwords and SMS codes checked, codes kept secret, the other ways to log in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        // Clears the app's cached user as well as the server session, so no user from an earlier
        // test stays set.
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    @Test
    public void wrongPasswordAndEmptyAccountAreRefusedWithTheAppsMessage() {
        String phone = AccountSupport.newPhone();
        AccountSupport.newUser(phone);

        // An empty account with a valid password is refused before anything reaches the server.
        ActivityLogin empty = LoginJobsTest.logIn("", UsersModule.SEED_PASSWORD);
        assertEquals("账户或密码不能为空", AccountSupport.lastToast());
        // On the code form, asking for a code with the empty phone gets the phone-format message.
        empty.findViewById(R.id.tv_switch_login_mode).performClick();
        empty.findViewById(R.id.btn_get_login_code).performClick();
        assertEquals("请输入正确的手机号", AccountSupport.lastToast());

        // The seed password with a prefix is certain to be wrong.
        ActivityLogin wrong = LoginJobsTest.logIn(phone, "not-" + UsersModule.SEED_PASSWORD);
        TestServer.await(() -> "用户名或密码错误".equals(AccountSupport.lastToast()), 10_000);
        // The screen stays open and nobody is logged in.
        assertFalse(wrong.isFinishing());
        assertFalse(Thinksns.isLogin());
    }

    @Test
    public void wrongOrExpiredSmsCodeIsRefused() {
        String phone = AccountSupport.newPhone();
        ActivityTelRegister register = Robolectric.buildActivity(ActivityTelRegister.class).setup().get();
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_get_code).performClick();
        // Waits for the register code the server issued for this phone.
        String code = AccountSupport.awaitCode(phone, "register");
        // Picks a code other than the issued one: 000000, or 111111 when the issued code happens
        // to be 000000.
        type(register, R.id.et_verifycode, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_set_pwd, "Fish#tank2024");
        register.findViewById(R.id.btn_next_step).performClick();
        TestServer.await(() -> "验证码错误或已过期".equals(AccountSupport.lastToast()), 10_000);

        // The right code, ten minutes and a second after it was sent.
        Store store = TestServer.start().store();
        // sms_codes rows are keyed by the phone passed through StringToGQ35.phoneToGQ35, so the
        // same key is built here to find them.
        String key = StringToGQ35.phoneToGQ35(phone);
        // Every row for this phone gets a ctime of CODE_LIFETIME + 1 seconds ago, just past the
        // limit.
        for (Map<String, Object> row : store.where("sms_codes", r -> key.equals(r.get("phone_key")))) {
            store.update("sms_codes", Store.asLong(row.get("id")),
                    Store.row("ctime", StandInServer.now() - AccountModule.CODE_LIFETIME - 1));
        }
        type(register, R.id.et_verifycode, code);
        register.findViewById(R.id.btn_next_step).performClick();
        TestServer.await(() -> "验证码错误或已过期".equals(AccountSupport.lastToast()), 10_000);
        assertFalse(register.isFinishing());
        // Neither refused attempt created an account for the phone.
        assertNull(AccountSupport.userOfPhone(phone));
    }

    @Test
    public void anSmsCodeNeverAppearsInAReply() throws Exception {
        String phone = AccountSupport.newPhone();
        long uid = AccountSupport.newUser(phone);
        // A token pair for the existing user goes with every request below.
        String[] pair = TestServer.start().issueToken(uid);
        String fresh = AccountSupport.newPhone();
        // Each entry gives the endpoint, the phone it sends to, and the purpose under which the
        // server files the code. fresh has no account; phone has one.
        String[][] sends = {
                {"Oauth/send_register_code", fresh, "register"},
                {"Oauth/loginVerify", fresh, "login"},
                {"Oauth/sendCodeByPhone", phone, "findback"},
                {"Oauth/send_bind_code", fresh, "bind"},
                {"User/unphone_send_verify_code", phone, "old_phone"}};
        for (String[] send : sends) {
            // The phone is sent in its phoneToGQ35 form, along with the token pair.
            String reply = AccountSupport.post(send[0], "phone", StringToGQ35.phoneToGQ35(send[1]),
                    "oauth_token", pair[0], "oauth_token_secret", pair[1]);
            // The code is read from the store, then searched for in the reply; status 1 proves the
            // send happened.
            String code = AccountModule.issuedCode(TestServer.start().store(), send[1], send[2]);
            assertEquals(send[0], 1, new JSONObject(reply).getInt("status"));
            assertFalse(send[0] + " told the code", reply.contains(code));
        }
        // Checking a code must not echo it either.
        String check = AccountSupport.post("Oauth/check_register_code", "phone", fresh,
                "code", AccountModule.issuedCode(TestServer.start().store(), fresh, "register"));
        assertFalse(check.contains(AccountModule.issuedCode(TestServer.start().store(), fresh, "register")));
    }

    @Test
    public void passwordRulesOfTheForms() {
        String phone = AccountSupport.newPhone();
        AccountSupport.newUser(phone);
        ActivityTelRegister register = Robolectric.buildActivity(ActivityTelRegister.class).setup().get();
        type(register, R.id.et_phone, phone);
        // With a code typed but no password, the form stops at the password check.
        type(register, R.id.et_verifycode, "123456");
        register.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请设置密码", AccountSupport.lastToast());
        type(register, R.id.et_set_pwd, "123456");
        // The strength label follows the password: the lowest label for digits only, the highest
        // for a long mixed one.
        assertEquals("低", LoginJobsTest.text(register, R.id.text_strength));
        type(register, R.id.et_set_pwd, "Coral*Reef#Tank2024");
        assertEquals("超高", LoginJobsTest.text(register, R.id.text_strength));

        ActivityForgetPassword forget = Robolectric.buildActivity(ActivityForgetPassword.class).setup().get();
        type(forget, R.id.ed_phone, phone);
        forget.findViewById(R.id.btn_get_code).performClick();
        // The real findback code moves the reset form on to its second step.
        type(forget, R.id.ed_verifyCode, AccountSupport.awaitCode(phone, "findback"));
        forget.findViewById(R.id.bt_next_step).performClick();
        View stepTwo = forget.findViewById(R.id.ll_step_two);
        TestServer.await(() -> stepTwo.getVisibility() == View.VISIBLE, 10_000);
        // Submitting step two with both fields empty is refused.
        forget.findViewById(R.id.bt_next_step).performClick();
        assertEquals("密码不能为空", AccountSupport.lastToast());
        type(forget, R.id.ed_newpwd, "NewReef#88");
        // The two entries differ by one digit, so they are refused as a mismatch.
        type(forget, R.id.ed_newpwd_comfirm, "NewReef#89");
        forget.findViewById(R.id.bt_next_step).performClick();
        assertEquals("两次输入密码不一致", AccountSupport.lastToast());
        assertFalse(forget.isFinishing());

        // None of the refused attempts changed the password: the seed password still logs in.
        ActivityLogin old = LoginJobsTest.logIn(phone, UsersModule.SEED_PASSWORD);
        TestServer.await(old::isFinishing, 10_000);
    }

    @Test
    public void logInBySmsCodeRegistersANewNumber() {
        String phone = AccountSupport.newPhone();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The phone goes into the same account field that the password form uses.
        type(login, R.id.email, phone);
        login.findViewById(R.id.btn_get_login_code).performClick();
        type(login, R.id.et_login_code, AccountSupport.awaitCode(phone, "login"));
        login.findViewById(R.id.btn_login_code).performClick();
        // The code login is refused until the agreement box is ticked.
        assertEquals("请先同意并勾选《龙巅服务协议》", AccountSupport.lastToast());
        ((CheckBox) login.findViewById(R.id.cb_user_norm)).setChecked(true);
        login.findViewById(R.id.btn_login_code).performClick();
        TestServer.await(login::isFinishing, 10_000);

        // Logging in with a code for an unknown number created the account and logged it in.
        Map<String, Object> user = AccountSupport.userOfPhone(phone);
        assertNotNull(user);
        assertEquals(Store.asLong(user.get("uid")), Thinksns.getMy().getUid());
        // The login code is gone from the store once it has been used.
        assertNull(AccountModule.issuedCode(TestServer.start().store(), phone, "login"));
    }

    @Test
    public void weChatQqAndOneTapFallBackWithoutTheirClients() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // Runs the main looper's posted tasks, so the screen finishes its setup before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // No carrier gateway: the one-tap page is not offered, the SMS form stays.
        assertFalse(AutoLogin.getInstance().isCanShowAutoLogin());
        // The SMS code form stays visible because one-tap login is not offered.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_code).getVisibility());

        ((CheckBox) login.findViewById(R.id.cb_user_norm)).setChecked(true);
        // WeChat is refused at once with the install message, while the QQ failure toast only
        // appears after the looper runs.
        login.findViewById(R.id.img_login_weichat).performClick();
        assertEquals("请安装微信客户端", AccountSupport.lastToast());
        login.findViewById(R.id.img_login_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败", AccountSupport.lastToast());
        assertFalse(login.isFinishing());
        assertFalse(Thinksns.isLogin());
        // After both failures the screen is still open on the SMS form, with nobody logged in.
        assertTrue(login.findViewById(R.id.btn_login_code).isShown());
    }
}
