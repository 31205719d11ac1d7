package com.dordeno.yulin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login through the legacy (loopj) API: Api.Oauth.authorize against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiOauthTest {

    /**
     * Exactly one of these is expected to be set per test; both start null because JUnit builds a
     * new instance for every test.
     */
    private Object success;
    private Object error;

    private final ApiHttpClient.HttpResponseListener listener = new ApiHttpClient.HttpResponseListener() {
        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onError(Object err) {
            error = err;
        }
    };

    /**
     * Logging out before and after each test leaves ApiHttpClient.TOKEN empty at the start, which
     * the wrong-password test relies on when it asserts the token is still empty.
     */
    @Before
    public void setUp() {
        TestServer.start();
        TestServer.logout();
    }

    @After
    public void tearDown() {
        TestServer.logout();
    }

    @Test
    public void rightPasswordGivesTheUserAndItsOauthPair() {
        new Api.Oauth().authorize("七彩神仙", UsersModule.SEED_PASSWORD, listener);
        TestServer.await(() -> success != null || error != null, 10_000);

        assertNull(error);
        assertTrue(success instanceof ModelUser);
        assertFalse(ApiHttpClient.TOKEN.isEmpty());
        // The token the client now holds must match a row of the server's tokens table with uid 3,
        // so the stored pair belongs to the user who just logged in.
        assertEquals(3L, TestServer.start().store().find("tokens", "oauth_token", ApiHttpClient.TOKEN).get("uid"));
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        new Api.Oauth().authorize("七彩神仙", "not-the-password", listener);
        TestServer.await(() -> success != null || error != null, 10_000);

        assertNull(success);
        assertEquals("用户名或密码错误", error);
        // A refused login must not leave any token behind in the client.
        assertTrue(ApiHttpClient.TOKEN.isEmpty());
    }
}
