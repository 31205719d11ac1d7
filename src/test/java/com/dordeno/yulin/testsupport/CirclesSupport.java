package com.dordeno.yulin.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.UsersModule;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Posting, circles and topics tests: fresh users, a login as the app completes it, pictures in
 * the device's media store for the album picker, finding views by their text, the last toast,
 * and handing a screen's result back to the screen that asked for it.
 */
public final class CirclesSupport {

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final List<File> PICTURES = new ArrayList<>();
    private static final Map<File, Long> VIDEOS = new java.util.LinkedHashMap<>();

    private CirclesSupport() {
    }

    /** A new user named prefix + a number of its own; its uid. */
    public static long newUser(String prefix) {
        StandInServer server = TestServer.start();
        Store store = server.store();
        synchronized (CirclesSupport.class) {
            long uid = 2000;
            for (Map<String, Object> u : store.all("users")) {
                uid = Math.max(uid, Store.asLong(u.get("uid")) + 1);
            }
            UsersModule.addUser(server, store, uid, prefix + SEQ.incrementAndGet() + "x" + (System.nanoTime() % 10000),
                    "137" + String.format("%08d", uid), "");
            return uid;
        }
    }

    public static String uname(long uid) {
        return String.valueOf(TestServer.start().store().find("users", "uid", uid).get("uname"));
    }

    /** Logs the user in as the app does after a login: the oauth pair, then Thinksns.setMy(User/show). */
    public static ModelUser login(long uid) {
        TestServer.loginAs(uname(uid));
        Object[] got = new Object[1];
        new Api.Users().show(new ModelUser((int) uid, uname(uid), "", ApiHttpClient.TOKEN, ApiHttpClient.TOKEN_SECRET),
                new ApiHttpClient.HttpResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        got[0] = result;
                    }

                    @Override
                    public void onError(Object err) {
                        got[0] = err == null ? "error" : err;
                    }
                });
        TestServer.await(() -> got[0] != null, 10_000);
        ModelUser user = (ModelUser) ((ListData<?>) got[0]).get(0);
        Thinksns.setMy(user);
        return user;
    }

    public static void logout() {
        Thinksns.setMy(null);
        TestServer.logout();
    }

    /** Runs the main looper for about ms of real time (replies and posted work arrive). */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Draws the window for about ms, frame by frame (what the screen does; Robolectric itself does
     * not draw): animations that advance while drawing, such as a drawer sliding open, run.
     */
    public static void render(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(
                Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(frame);
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps a view as a finger would: the nearest view up from it that reacts to clicks, or the row
     * of the list it is in (AdapterView item click), whichever comes first.
     */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                idle(50);
                return;
            }
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle(50);
                return;
            }
        }
        throw new AssertionError("nothing reacts to a tap on " + view);
    }

    /** Taps the text in a dialog on screen (a button of PopUpWindowAlertDialog, a choice of a list sheet). */
    public static void tapInDialog(String text) {
        idle(100);
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        StringBuilder seen = new StringBuilder();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = shown.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                TextView view = text(dialog.getWindow().getDecorView(), text);
                if (view != null) {
                    tap(view);
                    return;
                }
                seen.append(texts(dialog.getWindow().getDecorView()));
            }
        }
        throw new AssertionError("no dialog with " + text + " among: " + seen);
    }

    /** The root views of every window on screen: activities, dialogs, popups (BasePopup, PopupWindow). */
    public static List<View> windows() {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** Taps the shown text in whichever window holds it, the window opened last first. */
    public static void tapTextAnywhere(String text) {
        idle(100);
        List<View> roots = windows();
        StringBuilder seen = new StringBuilder();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView view = text(roots.get(i), text);
            if (view != null) {
                tap(view);
                return;
            }
            seen.append(texts(roots.get(i))).append(" || ");
        }
        throw new AssertionError("no window shows " + text + ": " + seen);
    }

    /** Taps the shown text under root (see tap). */
    public static void tapText(View root, String text) {
        idle(100);
        TextView view = text(root, text);
        if (view == null) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
        tap(view);
    }

    /** The texts under root, for failure messages: shown ones as they are, hidden ones in (). */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        dump(root, out);
        return out.toString();
    }

    private static void dump(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(v.isShown() ? "" : "(").append(((TextView) v).getText()).append(v.isShown() ? "" : ")").append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Whether some view under root carries a tag (setTag) that matches. */
    public static boolean hasTag(View root, java.util.function.Predicate<Object> matches) {
        if (root.getTag() != null && matches.test(root.getTag())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasTag(((ViewGroup) root).getChildAt(i), matches)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until a TextView under root shows text (all of it); the texts there when it does not. */
    public static void awaitText(View root, String text) {
        try {
            TestServer.await(() -> text(root, text) != null, 10_000);
        } catch (AssertionError e) {
            throw new AssertionError("no text " + text + " in " + texts(root));
        }
    }

    /** Whether some shown TextView under root holds part. */
    public static boolean shows(View root, String part) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part) && root.isShown()) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the toast shown last: its own text, or the texts of its view (ToastUtils' toasts). */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            StringBuilder texts = new StringBuilder();
            collectTexts(toast.getView(), texts);
            if (texts.length() > 0) {
                return texts.toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collectTexts(View v, StringBuilder out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        try {
            TestServer.await(() -> text.equals(lastToast()), 10_000);
        } catch (AssertionError e) {
            throw new AssertionError("no toast " + text + ", last: " + lastToast());
        }
    }

    /**
     * count PNG pictures (real files) in the device's media store, as the album picker reads it;
     * their paths, newest first.
     */
    public static List<String> picturesInAlbum(int count) {
        List<String> paths = new ArrayList<>();
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "DCIM");
            dir.mkdirs();
            synchronized (PICTURES) {
                for (int i = 0; i < count; i++) {
                    File f = new File(dir, "fish" + SEQ.incrementAndGet() + ".png");
                    BufferedImage img = new BufferedImage(40 + i, 30, BufferedImage.TYPE_INT_RGB);
                    img.setRGB(1, 1, 0x3366ff);
                    ImageIO.write(img, "png", f);
                    PICTURES.add(0, f);
                    paths.add(f.getAbsolutePath());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());
        return paths;
    }

    /**
     * A video of durationMs in the device's media store (an MP4 file; its length as the device's
     * media reader reports it); its path.
     */
    public static String videoInAlbum(long durationMs) {
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "Movies");
            dir.mkdirs();
            File f = new File(dir, "clip" + SEQ.incrementAndGet() + ".mp4");
            byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            byte[] body = new byte[4096];
            System.arraycopy(head, 0, body, 0, head.length);
            java.nio.file.Files.write(f.toPath(), body);
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(f.getAbsolutePath(),
                    android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
            synchronized (PICTURES) {
                VIDEOS.put(f, durationMs);
            }
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());
            return f.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The media store of the device: the pictures made by picturesInAlbum, the videos of videoInAlbum. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().contains("video")) {
                synchronized (PICTURES) {
                    long id = 1;
                    for (Map.Entry<File, Long> v : VIDEOS.entrySet()) {
                        Object[] row = new Object[projection.length];
                        for (int i = 0; i < projection.length; i++) {
                            row[i] = MediaStore.MediaColumns._ID.equals(projection[i]) ? (Object) id
                                    : MediaStore.MediaColumns.DATA.equals(projection[i]) ? v.getKey().getAbsolutePath()
                                    : MediaStore.Video.Media.DURATION.equals(projection[i]) ? (Object) v.getValue() : null;
                        }
                        cursor.addRow(row);
                        id++;
                    }
                }
            }
            if (uri.toString().contains("images")) {
                synchronized (PICTURES) {
                    long id = PICTURES.size();
                    for (File f : PICTURES) {
                        if (f.isFile()) {
                            cursor.addRow(new Object[]{id--, f.getAbsolutePath()});
                        }
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A screen started by another one for a result, and the intent it was started with. */
    public static final class Opened<T extends Activity> {
        public final T activity;
        final Intent intent;
        final Activity caller;

        Opened(T activity, Intent intent, Activity caller) {
            this.activity = activity;
            this.intent = intent;
            this.caller = caller;
        }

        /** Hands the result the screen finished with back to its caller (onActivityResult). */
        public void returnResult() {
            org.robolectric.shadows.ShadowActivity shadow = shadowOf(activity);
            shadowOf(caller).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
            idle(100);
        }
    }

    /** Opens the screen the caller just started for a result (it must be of class cls). */
    public static <T extends Activity> Opened<T> openStartedForResult(Activity caller, Class<T> cls) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        if (next == null) {
            throw new AssertionError("nothing started for a result by " + caller);
        }
        if (!cls.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + next.intent.getComponent().getClassName() + ", not " + cls.getName());
        }
        T activity = start(cls, next.intent);
        return new Opened<>(activity, next.intent, caller);
    }

    /** Opens the screen the caller just started (it must be of class cls). */
    public static <T extends Activity> T openStarted(Activity caller, Class<T> cls) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing started by " + caller);
        }
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName() + ", not " + cls.getName());
        }
        return start(cls, next);
    }

    private static final Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS =
            new java.util.IdentityHashMap<>();

    /** Starts the screen with intent (setup: created, started, resumed, shown). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(cls, intent);
        T activity = controller.setup().get();
        CONTROLLERS.put(activity, controller);
        idle(100);
        return activity;
    }

    /** Ends a screen that finished as the system would: paused, stopped, destroyed. */
    public static void close(Activity activity) {
        org.robolectric.android.controller.ActivityController<?> controller = CONTROLLERS.remove(activity);
        if (controller != null) {
            controller.pause().stop().destroy();
            idle(50);
        }
    }

    /**
     * The album picker (ActivityVideoAndPicSelect) the caller just opened: ticks the newest count
     * pictures, presses 完成 / 下一步 and hands the choice back to the caller.
     */
    public static void pickPictures(Activity caller, int count) {
        Opened<com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect> picker =
                openStartedForResult(caller, com.dordeno.yulin.t4.android.video.ActivityVideoAndPicSelect.class);
        androidx.recyclerview.widget.RecyclerView grid = picker.activity.findViewById(com.dordeno.yulin.android.R.id.recycler_view);
        TestServer.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > count, 10_000);
        for (int position = 1; position <= count; position++) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            grid.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(com.dordeno.yulin.android.R.id.iv_selected).performClick();
            idle(50);
        }
        picker.activity.findViewById(com.dordeno.yulin.android.R.id.btn_local_next).performClick();
        picker.returnResult();
        close(picker.activity);
    }

    /**
     * An act called as the app's screens call it (OKhttpUtils, as the logged-in user); the reply's
     * status and msg, "status:msg".
     */
    public static String reply(String mod, String act, Object... keyValues) {
        Map<String, String> params = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        String[] out = new String[1];
        com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils.getInstance().doPost(RuntimeEnvironment.getApplication(),
                new String[]{mod, act}, params, new com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, org.json.JSONObject response) {
                        out[0] = response.optInt("status") + ":" + response.optString("msg");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        out[0] = "failed:" + msg;
                    }
                });
        TestServer.await(() -> out[0] != null, 10_000);
        return out[0];
    }
}
