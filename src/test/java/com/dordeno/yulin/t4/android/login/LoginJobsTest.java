package com.dordeno.yulin.t4.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.app.AppStatusManager;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.testsupport.AccountSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Log in with the password, register with phone and SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
        Thinksns.setMy(null);
        AppStatusManager.getInstance().setAppStatus(AppStatusManager.STATUS_NORMAL);
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The login screen as every "please log in" entry opens it, switched to its password form. */
    static ActivityLogin passwordLogin() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)).setup().get();
        // The screen opens on another form; this click switches to the password form. The
        // agreement box is ticked so the agreement check does not stop the login.
        login.findViewById(R.id.tv_switch_login_mode).performClick();
        ((CheckBox) login.findViewById(R.id.cb_user_norm)).setChecked(true);
        return login;
    }

    /** Logs in on the password form; true when the screen closed with the user set. */
    static ActivityLogin logIn(String account, String password) {
        // Returns right after the click without waiting; callers await isFinishing or a toast.
        ActivityLogin login = passwordLogin();
        type(login, R.id.email, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent the shadow recorded for the last screen started and asserts its class.
        // The next screen is then built from that same intent, so its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = AccountSupport.newPhone();
        long uid = AccountSupport.newUser(phone);

        ActivityLogin login = logIn(phone, UsersModule.SEED_PASSWORD);
        TestServer.await(login::isFinishing, 10_000);

        // The user cached in Thinksns must be the one that owns the phone.
        assertEquals(uid, Thinksns.getMy().getUid());
        assertTrue(Thinksns.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The token the client now holds must belong to the same user on the server.
        Map<String, Object> token = TestServer.start().store().find("tokens", "oauth_token", ApiHttpClient.TOKEN);
        assertEquals(uid, Store.asLong(token.get("uid")));
    }

    @Test
    public void registerWithPhoneAndSmsCode() {
        String phone = AccountSupport.newPhone();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        // The register button starts ActivityTelRegister, which next then builds.
        login.findViewById(R.id.btn_register).performClick();
        ActivityTelRegister register = next(login, ActivityTelRegister.class);

        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_get_code).performClick();
        type(register, R.id.et_verifycode, AccountSupport.awaitCode(phone, "register"));
        type(register, R.id.et_set_pwd, "Fish#tank2024");
        register.findViewById(R.id.btn_next_step).performClick();
        TestServer.await(register::isFinishing, 10_000);

        assertEquals("注册成功！开启龙巅之旅吧", AccountSupport.lastToast());
        // Once registration succeeds, the home screen is started.
        assertEquals(ActivityHome.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        Map<String, Object> user = AccountSupport.userOfPhone(phone);
        assertEquals(Store.asLong(user.get("uid")), Thinksns.getMy().getUid());
        assertEquals(user.get("uname"), Thinksns.getMy().getUserName());
        // The password is not stored as it was typed.
        assertNotEquals("Fish#tank2024", user.get("password"));
    }

    @Test
    public void resetForgottenPasswordBySmsThenLogIn() {
        String phone = AccountSupport.newPhone();
        long uid = AccountSupport.newUser(phone);
        ActivityLogin login = passwordLogin();
        login.findViewById(R.id.btn_login_forget).performClick();
        // The forget link on the password form starts the reset screen.
        ActivityForgetPassword forget = next(login, ActivityForgetPassword.class);

        type(forget, R.id.ed_phone, phone);
        forget.findViewById(R.id.btn_get_code).performClick();
        type(forget, R.id.ed_verifyCode, AccountSupport.awaitCode(phone, "findback"));
        // The verified code reveals the form's second step.
        forget.findViewById(R.id.bt_next_step).performClick();
        View stepTwo = forget.findViewById(R.id.ll_step_two);
        TestServer.await(() -> stepTwo.getVisibility() == View.VISIBLE, 10_000);
        type(forget, R.id.ed_newpwd, "NewReef#88");
        type(forget, R.id.ed_newpwd_comfirm, "NewReef#88");
        forget.findViewById(R.id.bt_next_step).performClick();
        TestServer.await(forget::isFinishing, 10_000);
        // Only the toast's ending is compared.
        assertTrue(AccountSupport.lastToast().endsWith("请妥善保管好您的新密码"));

        // The new password logs in as the same user.
        ActivityLogin again = logIn(phone, "NewReef#88");
        TestServer.await(again::isFinishing, 10_000);
        assertEquals(uid, Thinksns.getMy().getUid());
    }
}
