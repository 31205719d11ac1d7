package com.dordeno.yulin.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * For the auction tests: sellers with an open shop, buyers with money in the wallet, a pay password
 * and an address, a category and a freight template to list in, lots listed as the seller's app
 * lists them, and moving a lot's end into the past.
 */
public final class AuctionSupport {

    public static final String PAY_PASSWORD = "135790";

    private AuctionSupport() {
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** A new user with an open shop (no store bond); his uid. */
    public static long seller(String name) {
        long uid = PeopleSupport.newUser(name);
        store().insert("stores", Store.row("uid", uid, "store_name", name + uid + "的小店", "state", 1, "store_type", 1,
                "store_bond", 0.0, "store_commission", 0.0, "city_name", "广州市", "ctime", StandInServer.now()));
        return uid;
    }

    /** A new user with balance yuan in the wallet, the pay password and a default address; his uid. */
    public static long buyer(String name, double balance) {
        long uid = PeopleSupport.newUser(name);
        store().insert("wallets", Store.row("uid", uid, "balance", balance, "fish_coin", 0, "fish_ticket", 0,
                "pay_password", PAY_PASSWORD, "pay_errors", 0, "pay_locked_until", 0L));
        store().insert("addresses", Store.row("uid", uid, "real_name", "李四", "mobile", "13912345678", "area_id_0", 1,
                "area_title_0", "广东省", "area_title_1", "广州市", "area_title_2", "天河区", "address", "水族街" + uid + "号",
                "is_default", 1));
        return uid;
    }

    public static double balance(long uid) {
        return Double.parseDouble(String.valueOf(store().find("wallets", "uid", uid).get("balance")));
    }

    /** The leaf category (cat_id) named title under a first level, with the store bond it needs. */
    public static long category(String title, double bond) {
        synchronized (AuctionSupport.class) {
            Map<String, Object> found = store().find("goods_categories", "title", title);
            if (found != null) {
                return Store.asLong(found.get("cat_id"));
            }
            long content = store().insert("content_categories", Store.row("title", "拍卖" + title));
            long parent = 90000 + store().count("goods_categories", r -> true) * 2L;
            store().insert("goods_categories", Store.row("cat_id", parent, "title", title + "类", "parent_id", 0,
                    "content_category_id", content, "type", 1, "bond", 0.0));
            store().insert("goods_categories", Store.row("cat_id", parent + 1, "title", title, "parent_id", parent,
                    "content_category_id", content, "type", 1, "bond", bond));
            return parent + 1;
        }
    }

    /** A free-shipping freight template of the seller's shop; its id. */
    public static long freight(long seller) {
        Map<String, Object> shop = store().find("stores", "uid", seller);
        return store().insert("freight_templates", Store.row("store_id", shop.get("id"), "title", "包邮", "is_2pay", 0,
                "price", 0.0, "num", "1", "add_num", "1", "add_price", 0.0, "dateline", StandInServer.now()));
    }

    public static long picture(long uid) {
        return store().insert("mall_attachments", Store.row("uid", uid, "kind", "image",
                "url", TestServer.start().baseUrl() + "files/auction/" + uid + ".png"));
    }

    /** A 增价拍 lot the seller lists (MallStore/addAuctionGoods as his app sends it), bidding at once; its id. */
    public static long lot(long seller, String name, int start, int step, int bond, int hours) {
        long cover = picture(seller);
        long side = picture(seller);
        JSONObject reply = act(seller, "MallStore/addAuctionGoods", "cat_id_2", String.valueOf(category("斗鱼", 0)),
                "goods_name", name, "goods_image", String.valueOf(cover), "goods_attach_ids", String.valueOf(side),
                "goods_body", name, "goods_body_attach_ids", String.valueOf(side), "freight_id", String.valueOf(freight(seller)),
                "auction_goods_type", "1", "start_price", String.valueOf(start), "add_price", String.valueOf(step),
                "reserve_price", "0", "capped_price", "0", "bond", String.valueOf(bond), "repeat_num", "1",
                "preview_length", "0", "auction_length", String.valueOf(hours));
        if (reply.optInt("status") != 1) {
            throw new AssertionError("lot not listed: " + reply);
        }
        return reply.optJSONObject("data").optLong("auction_goods_id");
    }

    /** Moves the lot's end (and start) into the past: its auction is over when it is read next. */
    public static void end(long lot) {
        long now = StandInServer.now();
        store().update("auction_goods", lot, Store.row("start_time", now - 7200, "end_time", now - 1));
    }

    public static Map<String, Object> lotRow(long lot) {
        return store().get("auction_goods", lot);
    }

    /** An act called with a fresh oauth pair of uid; the reply. */
    public static JSONObject act(long uid, String modAct, String... nameValues) {
        String[] pair = TestServer.start().issueToken(uid);
        try {
            StringBuilder body = new StringBuilder("oauth_token=" + pair[0] + "&oauth_token_secret=" + pair[1]);
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                body.append('&').append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(TestServer.start().baseUrl() + "api/" + modAct).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
            }
        } catch (java.io.IOException | JSONException e) {
            throw new AssertionError("request " + modAct + " failed", e);
        }
    }

    /** The screen the last one started (built, started and resumed as the app starts it). */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
