package com.dordeno.yulin.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * For the tests of the second-hand trade, settings, help and account cancellation: users who passed
 * the real-name check, a wallet with a pay password, an address, a published goods, a picture file
 * on the device, the user's page, a page of the server, and the screen a screen opened next.
 */
public final class SecondHandSupport {

    /** The pay password the wallets made here have (as the app sends it). */
    public static final String PAY_PASSWORD = "135790";

    private SecondHandSupport() {
    }

    private static Store store() {
        return TestServer.start().store();
    }

    /** A new user who passed the real-name check; its uid. */
    public static long newSeller(String name) {
        long uid = StartSupport.newUser(name);
        store().insert("real_name", Store.row("uid", uid, "status", 1, "ctime", StandInServer.now()));
        return uid;
    }

    /** Gives uid a wallet holding balance yuan with the pay password PAY_PASSWORD. */
    public static void wallet(long uid, double balance) {
        Store store = store();
        store.delete("wallets", r -> Store.asLong(r.get("uid")) == uid);
        store.insert("wallets", Store.row("uid", uid, "balance", balance, "fish_coin", 0, "pay_password", PAY_PASSWORD));
    }

    public static double balance(long uid) {
        return Double.parseDouble(String.valueOf(store().find("wallets", "uid", uid).get("balance")));
    }

    /** A default delivery address of uid (as the address book keeps it); its add_id. */
    public static long address(long uid) {
        return store().insert("addresses", Store.row("uid", uid, "real_name", "张三", "mobile", "13912345678",
                "area_id_0", 11, "area_title_0", "浙江省", "area_id_1", 1101, "area_title_1", "杭州市",
                "area_id_2", 110102, "area_title_2", "西湖区", "address", "文三路1号", "is_default", 1));
    }

    /**
     * A goods of seller on sale (published secondsAgo seconds ago): price and freight in yuan,
     * stock pieces, with one picture; its goods_id.
     */
    public static long goods(long seller, String content, double price, double freight, int stock, long secondsAgo) {
        Store store = store();
        long attach = store.insert("sh_attachments", Store.row("uid", seller, "url", TestServer.start().baseUrl()
                + "files/goods/seed.jpg", "kind", "photo", "width", 0, "height", 0));
        long time = StandInServer.now() - secondsAgo;
        return store.insert("sh_goods", Store.row("uid", seller, "content", content, "price", price, "freight", freight,
                "stock_count", stock, "cat_id_0", 3, "cat_id_1", 31, "address", "浙江省杭州市西湖区文三路",
                "area_title_0", "浙江省", "area_title_1", "杭州市", "area_title_2", "西湖区",
                "attach_ids", new java.util.ArrayList<>(Arrays.asList(attach)), "view_count", 0, "is_del", 0,
                "ctime", time, "xtime", time));
    }

    public static Map<String, Object> row(String table, long id) {
        return store().get(table, id);
    }

    /** A small JPEG picture in the app's cache directory; its path. */
    public static String picture(String name) {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            image.setRGB(3, 3, 0x3366cc);
            ImageIO.write(image, "jpg", file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new AssertionError("cannot write a picture", e);
        }
    }

    /** The home screen switched to its "my" tab (the user's page). */
    public static com.dordeno.yulin.t4.android.ActivityHome myTab() {
        com.dordeno.yulin.t4.android.ActivityHome home = Robolectric.buildActivity(com.dordeno.yulin.t4.android.ActivityHome.class).setup().get();
        home.findViewById(com.dordeno.yulin.android.R.id.tv_home_tab_my).performClick();
        TestServer.await(() -> home.findViewById(com.dordeno.yulin.android.R.id.gv_other) != null, 10_000);
        return home;
    }

    /** Taps the cell of a grid of the user's page whose label is name. */
    public static void tapCell(android.widget.GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View cell = grid.getChildAt(i);
            if (name.contentEquals(((android.widget.TextView) cell.findViewById(com.dordeno.yulin.android.R.id.tv_function_name)).getText())) {
                grid.performItemClick(cell, i, i);
                return;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    /** The text the server answers at url (a web page the app loads). */
    public static String page(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("cannot load " + url, e);
        }
    }

    /** The intent of the screen from opened last, which must be type. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that from opened last, which must be type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
