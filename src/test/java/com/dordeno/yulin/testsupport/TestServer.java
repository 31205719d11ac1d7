package com.dordeno.yulin.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * For tests that talk to the stand-in API server through the app's own classes.
 * start(): starts the server once per JVM at the app's setting api_host (res/values/config_api.xml)
 * and gives the API classes the application context they read the setting from.
 * loginAs(uname): a fresh oauth pair of that user in ApiHttpClient (as after a login); logout() clears it.
 * await(done, ms): runs the main looper (where replies are delivered) until done() or the time is up.
 */
public final class TestServer {

    private TestServer() {
    }

    public static StandInServer start() {
        Application app = RuntimeEnvironment.getApplication();
        Api.mContext = app;
        try {
            return StandInServer.start(app.getString(R.string.api_host));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public static void loginAs(String uname) {
        String[] pair = start().login(uname);
        ApiHttpClient.TOKEN = pair[0];
        ApiHttpClient.TOKEN_SECRET = pair[1];
    }

    public static void logout() {
        ApiHttpClient.TOKEN = "";
        ApiHttpClient.TOKEN_SECRET = "";
    }

    /** Runs the main looper (10 ms of its clock at a time) until done() holds; fails after timeoutMillis. */
    public static void await(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply within " + timeoutMillis + " ms");
            }
            // Bounded: a screen with an endless animation never lets idle() return.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting for a reply");
            }
        }
    }
}
