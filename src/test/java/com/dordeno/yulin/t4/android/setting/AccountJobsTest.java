/*
 * Runs account flows against the test server, driving real screens with Robolectric. Each test
 * starts from a logged-out state with no current user and a normal app status. The next helper
 * takes the next intent the previous screen started, checks its target and builds that screen, so
 * each flow chains from screen to screen in the order the app opens them. The tests cover
 * verifying a phone after a third-party login, changing the bound phone with codes sent to both
 * numbers, logging out from the settings, and being kicked out when the same account logs in to
 * the chat elsewhere, each checked in both the app and the server store.
 */
package com.dordeno.yulin.t4.android.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.ImModule;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.login.ActivityPassLogin;
import com.dordeno.yulin.t4.android.login.ActivityVerifyMobile;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.model.ModelThirdLogin;
import com.dordeno.yulin.utils.JsonUtil;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Verify a phone after a third-party login, change the bound phone, log out / be kicked offline. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        // Clearing the current user and setting the app status to normal keeps state left by an
        // earlier test from steering the screens under test.
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Each call takes the intent off the queue, so a second call sees the next screen started. The
     * assertion fails when nothing was started or the wrong screen was.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ActivitySetting settings() {
        return Robolectric.buildActivity(ActivitySetting.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySetting.class)).setup().get();
    }

    @Test
    public void verifyMobileAfterThirdPartyLogin() {
        // An account made by a QQ / WeChat login: no phone yet, to be verified.
        long uid = AccountSupport.newUser("");
        Store store = TestServer.start().store();
        // Setting is_verify_mobile to 1 marks the account as still needing a phone, which the test
        // later expects to read 0.
        store.update("users", Store.asLong(store.find("users", "uid", uid).get("id")), Store.row("is_verify_mobile", 1));
        // A token and secret are issued for this user, and go into the same JSON shape a
        // third-party login reply has.
        String[] pair = TestServer.start().issueToken(uid);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The reply of a third-party login (UcLogin) for this account.
        ActivityPassLogin.onThirdLoginSuccess(login, JsonUtil.getInstance().parseJson("{\"status\":1,\"uid\":\"" + uid
                + "\",\"oauth_token\":\"" + pair[0] + "\",\"oauth_token_secret\":\"" + pair[1] + "\"}", ModelThirdLogin.class));
        TestServer.await(login::isFinishing, 10_000);
        // The login screen must finish before the verify screen is read from its started intents.
        ActivityVerifyMobile verify = next(login, ActivityVerifyMobile.class);

        String phone = AccountSupport.newPhone();
        type(verify, R.id.et_phone, phone);
        verify.findViewById(R.id.tv_getVerify).performClick();
        // The code is awaited by phone and purpose, here bind, and typed in as a user would.
        type(verify, R.id.et_verifycode, AccountSupport.awaitCode(phone, "bind"));
        verify.findViewById(R.id.btn_ok).performClick();
        TestServer.await(verify::isFinishing, 10_000);

        Map<String, Object> user = store.find("users", "uid", uid);
        assertEquals(phone, user.get("phone"));
        assertEquals(0L, Store.asLong(user.get("is_verify_mobile")));
        assertTrue(Thinksns.isLogin());
    }

    @Test
    public void changeTheBoundPhone() {
        String oldPhone = AccountSupport.newPhone();
        long uid = AccountSupport.newUser(oldPhone);
        AccountSupport.logIn(uid);
        ActivitySetting setting = settings();
        setting.findViewById(R.id.ll_manage_count).performClick();
        ActivityManageCount manage = next(setting, ActivityManageCount.class);
        TextView shownPhone = manage.findViewById(R.id.tv_manage_phone);
        // The shown phone is masked, so only its tail from index 7 is compared; for 13812345678
        // that tail is 5678.
        TestServer.await(() -> shownPhone.getText().toString().endsWith(oldPhone.substring(7)), 10_000);
        manage.findViewById(R.id.rl_manage_phone).performClick();

        ActivityVerifyOldPhone verifyOld = next(manage, ActivityVerifyOldPhone.class);
        type(verifyOld, R.id.et_phone, oldPhone);
        verifyOld.findViewById(R.id.tv_getVerify).performClick();
        type(verifyOld, R.id.et_verifycode, AccountSupport.awaitCode(oldPhone, "old_phone"));
        verifyOld.findViewById(R.id.btn_next_step).performClick();

        ActivityBindPhone bind = next(verifyOld, ActivityBindPhone.class);
        String newPhone = AccountSupport.newPhone();
        type(bind, R.id.et_phone, newPhone);
        bind.findViewById(R.id.tv_getVerify).performClick();
        type(bind, R.id.et_verifycode, AccountSupport.awaitCode(newPhone, "bind"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        TestServer.await(bind::isFinishing, 10_000);

        ActivityBindTelStatus status = next(bind, ActivityBindTelStatus.class);
        // The tip masks the middle of the number: 13812345678 is shown as 138****5678.
        assertEquals("您可以使用" + newPhone.substring(0, 3) + "****" + newPhone.substring(7) + "来登录、找回密码和身份验证",
                ((TextView) status.findViewById(R.id.tv_bind_tips)).getText().toString());
        assertEquals(newPhone, TestServer.start().store().find("users", "uid", uid).get("phone"));
        // After the change no user is found by the old phone.
        assertNull(AccountSupport.userOfPhone(oldPhone));
    }

    @Test
    public void logOutFromTheSettings() {
        long uid = AccountSupport.newUser(AccountSupport.newPhone());
        AccountSupport.logIn(uid);
        // The token is read while still logged in, so the server's token row can be checked for
        // removal after logout.
        String token = ApiHttpClient.TOKEN;
        ActivitySetting setting = settings();
        setting.findViewById(R.id.btn_exit).performClick();
        AccountSupport.clickInLastDialog("确定");

        ActivityHome home = next(setting, ActivityHome.class);
        // The settings screen must finish and the home screen open, with no current user left in
        // the app.
        assertTrue(setting.isFinishing());
        assertFalse(Thinksns.isLogin());
        assertNull(Thinksns.getMy());
        // The server side removes the token asynchronously, so the test waits for the row to
        // disappear.
        TestServer.await(() -> TestServer.start().store().find("tokens", "oauth_token", token) == null, 10_000);
        assertFalse(home.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceKicksBackToLogin() {
        long uid = AccountSupport.newUser(AccountSupport.newPhone());
        AccountSupport.logIn(uid);
        String token = ApiHttpClient.TOKEN;
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        // The home screen logs in to the chat on its own; the test waits until the chat's login
        // user is this uid.
        TestServer.await(() -> String.valueOf(uid).equals(TIMManager.getInstance().getLoginUser()), 10_000);

        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent started so far, so the next one seen is the kick-out intent alone.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home screen opened itself
        }
        // The same account logs in to the chat on another device.
        String identifier = String.valueOf(uid);
        // The same identifier logs in to the chat again with a fresh signature, as a second device
        // would.
        AccountSupport.post("Im/login", "identifier", identifier, "usersig", ImModule.userSig(TestServer.start(), identifier));
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        Intent kicked = shadowOf(app).getNextStartedActivity();
        assertTrue(kicked.getBooleanExtra("kick_out", false));
        // The kick intent is delivered to the running home screen, which is expected to log out
        // and clear the chat user.
        home.newIntent(kicked);

        assertFalse(Thinksns.isLogin());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        TestServer.await(() -> TestServer.start().store().find("tokens", "oauth_token", token) == null, 10_000);
        AccountSupport.clickInLastDialog("重新登录");
        // Tapping the dialog's re-login button must open the login screen.
        assertEquals(ActivityLogin.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
