package com.dordeno.yulin.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.widget.SecurityPasswordEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.Predicate;

/**
 * For the tests of the wallet, VIP, check-in and growth screens: a new logged-in user with money,
 * screens opened as the app opens them, the pay password typed into the app's password window,
 * and what dialogs and lists show.
 */
public final class WalletSupport {

    private WalletSupport() {
    }

    /** A new user with a phone, logged in as the app does after a login; its uid. */
    public static long newUser() {
        long uid = AccountSupport.newUser(AccountSupport.newPhone());
        AccountSupport.logIn(uid);
        return uid;
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** The user's wallet row (made empty when there is none). */
    public static Map<String, Object> wallet(long uid) {
        Store store = store();
        synchronized (WalletSupport.class) {
            if (store.find("wallets", "uid", uid) == null) {
                store.insert("wallets", Store.row("uid", uid, "balance", 0.0, "fish_coin", 0, "fish_ticket", 0,
                        "pay_password", "", "pay_errors", 0, "pay_locked_until", 0L));
            }
        }
        return store.find("wallets", "uid", uid);
    }

    /** Sets columns of the user's wallet (money that came in elsewhere, e.g. a refund). */
    public static void setWallet(long uid, Object... nameValues) {
        store().update("wallets", Store.asLong(wallet(uid).get("id")), Store.row(nameValues));
    }

    public static double balance(long uid) {
        return Double.parseDouble(String.valueOf(wallet(uid).get("balance")));
    }

    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Opens a screen with the intent the app builds for it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Destroys the screens the test opened (they unregister from the event bus as on leaving them). */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                OPENED.get(i).destroy();
            }
        }
        OPENED.clear();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that from started last (it must be of this type). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Clicks a view and waits until the condition holds. */
    public static void clickAndWait(View view, java.util.function.BooleanSupplier done) {
        view.performClick();
        TestServer.await(done, 10_000);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits for the pay password window and types the password into it. */
    public static void enterPayPassword(String password) {
        TestServer.await(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.et_pass) != null;
        }, 10_000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SecurityPasswordEditText) popup.getContentView().findViewById(R.id.et_pass)).getSecurityEdit().setText(password);
    }

    /** The texts of the dialogs showing, the last shown first, joined by newlines. */
    public static String dialogText() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        StringBuilder s = new StringBuilder();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                collect(shown.get(i).getWindow().getDecorView(), s);
            }
        }
        return s.toString();
    }

    private static void collect(View view, StringBuilder s) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), s);
            }
        }
    }

    /** The first view under root that matches. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under root, joined by newlines (list rows as laid out). */
    public static String texts(View root) {
        StringBuilder s = new StringBuilder();
        collect(root, s);
        return s.toString();
    }
}
