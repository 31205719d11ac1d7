package com.dordeno.yulin.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordeno.yulin.standin.Store;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * For the tests of archives, calculators, the encyclopedia and stores: a fresh logged-in user, the
 * next screen a screen opened and the result it hands back, a picture "picked" in the picture
 * selector, views of popup windows, and rows of the stand-in server.
 */
public final class ArchiveSupport {

    private ArchiveSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** A new user, logged in as the app does it; the uid. */
    public static long newUser() {
        long uid = AccountSupport.newUser("");
        AccountSupport.logIn(uid);
        return uid;
    }

    /** The screen from opened last (checked to be of type), created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("no screen opened", intent);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result child finished with back to parent, which opened it for a result. */
    public static void handBack(Activity parent, Activity child) {
        ShadowActivity.IntentForResult opened = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("nothing was opened for a result", opened);
        ShadowActivity result = shadowOf(child);
        shadowOf(parent).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
    }

    /** A small PNG file, as a camera or the gallery would give. */
    public static File pictureFile(String name) {
        try {
            File file = new File(app().getCacheDir(), name + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3399cc);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Picks (and crops) one picture in the picture selector the screen opened. */
    public static void pickPicture(String name) {
        assertNotNull("the picture selector is not open", PictureSelectionConfig.listener);
        File file = pictureFile(name);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setCutPath(file.getAbsolutePath());
        media.setCut(true);
        media.setMimeType("image/png");
        List<LocalMedia> picked = new ArrayList<>(Collections.singletonList(media));
        PictureSelectionConfig.listener.onResult(picked);
    }

    /** The windows on screen (activities, dialogs, popups), the one shown last first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            List<View> views = new ArrayList<>((List<View>) field.get(instance));
            Collections.reverse(views);
            return views;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this id in the window shown last that has one. */
    public static View inWindows(int id) {
        for (View root : windows()) {
            View found = root.findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " on screen");
    }

    /** The view showing text in the window shown last that has one. */
    public static View textInWindows(String text) {
        for (View root : windows()) {
            View found = withText(root, text);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no \"" + text + "\" on screen");
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until root shows every one of texts; fails naming what it shows. */
    public static String awaitTexts(View root, String... texts) {
        try {
            TestServer.await(() -> {
                String shown = texts(root);
                for (String t : texts) {
                    if (!shown.contains(t)) {
                        return false;
                    }
                }
                return true;
            }, 10_000);
        } catch (AssertionError e) {
            throw new AssertionError("waited for " + java.util.Arrays.toString(texts) + ", shown:\n" + texts(root));
        }
        return texts(root);
    }

    /** Clicks the item of the RecyclerView-like list (its direct child) that shows text. */
    public static void clickItem(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no item \"" + text + "\" in " + texts(list));
    }

    /** Clicks the row of list showing text (the row's own view). */
    public static void clickRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                // A row with its own click listener takes the tap; else the list's item click does.
                if (row.hasOnClickListeners()) {
                    row.performClick();
                    return;
                }
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** All texts shown under view, joined by newlines. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The rows of table whose column equals value (compared as text). */
    public static List<Map<String, Object>> rows(String table, String column, Object value) {
        return store().where(table, r -> String.valueOf(r.get(column)).equals(String.valueOf(value)));
    }

    /** Clicks the view holding the view that shows text (an item of a popup or a row). */
    public static void clickParentOfText(String text) {
        ((View) textInWindows(text).getParent()).performClick();
    }

    /** The data of a status-1 reply body, as a JSON object. */
    public static org.json.JSONObject data(String reply) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(reply);
            assertEquals(reply, 1, json.getInt("status"));
            return json.optJSONObject("data");
        } catch (org.json.JSONException e) {
            throw new AssertionError(reply, e);
        }
    }

    /** POSTs to an act as the user of the current oauth pair; the reply body. */
    public static String act(String modAct, String... nameValues) {
        String[] all = new String[nameValues.length + 4];
        System.arraycopy(nameValues, 0, all, 0, nameValues.length);
        all[nameValues.length] = "oauth_token";
        all[nameValues.length + 1] = com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN;
        all[nameValues.length + 2] = "oauth_token_secret";
        all[nameValues.length + 3] = com.dordeno.yulin.thinksnsbase.network.ApiHttpClient.TOKEN_SECRET;
        return AccountSupport.post(modAct, all);
    }
}
